package com.torvonex.videoplayer.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The licence failure screen shows its message and link; a picked account opens the media list. */
@RunWith(RobolectricTestRunner.class)
public class MessengerTest {

    @Test
    public void accountPickOpensMediaList() {
        Intent intent = new Intent()
                .putExtra("message", "Not verified {read_more}")
                .putExtra("readmore_url", "https://www.example.com/help")
                .putExtra("package_uris", new String[] { "market://details?id=x", "https://www.example.com/buy" })
                .putExtra("fail_message", "No app");
        ActivityMessenger activity = Robolectric.buildActivity(ActivityMessenger.class, intent).setup().get();
        assertEquals("Not verified Read more",
                ((TextView) activity.findViewById(android.R.id.message)).getText().toString());

        activity.accountButton.performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);

        // An account without a valid e-mail is refused and asked again.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "nobody"));
        assertEquals("The account picked has no valid e-mail address.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.awaitingAccount);
        assertFalse(activity.isFinishing());
        pick = shadow.getNextStartedActivityForResult();

        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
        assertEquals(ActivityMediaList.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
