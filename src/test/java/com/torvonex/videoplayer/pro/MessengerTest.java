package com.torvonex.videoplayer.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.TextView;

import com.torvonex.videoplayer.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The licence failure screen shows its message and link; a picked account opens the media list. */
@RunWith(RobolectricTestRunner.class)
public class MessengerTest {

    @Test
    public void accountPickOpensMediaList() throws Exception {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(new Account("nobody", "com.google"));
        shadowOf(accounts).addAccount(new Account("user@example.com", "com.google"));
        AppLauncher launcher = new AppLauncher();
        Intent intent = launcher.intent(ActivityMessenger.class.getName(), null, null)
                .putExtra("message", "Not verified {read_more}")
                .putExtra("readmore_url", "https://www.example.com/help")
                .putExtra("package_uris", new String[] { "market://details?id=x", "https://www.example.com/buy" })
                .putExtra("fail_message", "No app");
        ActivityMessenger activity = (ActivityMessenger) launcher.start(intent);
        assertEquals("Not verified Read more",
                ((TextView) activity.findViewById(android.R.id.message)).getText().toString());

        // The phone's account chooser offers the device's accounts; one without a valid e-mail is refused and
        // the chooser comes again.
        launcher.step("click:Choose account");
        launcher.step("click:nobody");
        assertEquals("The account picked has no valid e-mail address.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.awaitingAccount);
        assertFalse(activity.isFinishing());

        launcher.step("click:user@example.com");
        assertTrue(activity.isFinishing());
        assertNotNull(launcher.find(ActivityMediaList.class));
    }
}
