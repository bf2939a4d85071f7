package com.torvonex.videoplayer.drawerlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;

import com.torvonex.privatefolder.PrivateFolderActivity;
import com.torvonex.videoplayer.ActivityAbout;
import com.torvonex.videoplayer.AppLauncher;
import com.torvonex.videoplayer.DeviceAudioEffects;
import com.torvonex.videoplayer.WebViewActivity;
import com.torvonex.videoplayer.drawerlayout.view.NavigationDrawerTipsView;
import com.torvonex.videoplayer.help.HelpActivity;
import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;
import com.torvonex.videoplayer.preference.ActivityPreferences;
import com.torvonex.videoplayer.pro.ActivityMediaList;
import com.torvonex.videoplayer.pro.ActivityMessenger;
import com.torvonex.videoplayer.smb.ActivityRemoteList;
import com.torvonex.videoplayer.whatsapp.WhatsAppActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppContext;
import unnamed.ViewIds;

/** The home's drawer opens and each of its entries opens its screen or dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceAudioEffects.class, DeviceAudioEffects.OfEqualizer.class})
public class DrawerTest {

    /** Starts the home; the licence failure screen over it is closed with back. */
    static ActivityMediaList home(AppLauncher launcher) throws Exception {
        // the rate dialog the home offers from its third resume on was already answered
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("mx_play_pro", 0).edit().putBoolean("isRateDialogShowed", true).commit();
        launcher.start(launcher.intent(ActivityMediaList.class.getName(), null, null));
        if (launcher.top() instanceof ActivityMessenger) {
            launcher.step("back");
        }
        return launcher.find(ActivityMediaList.class);
    }

    static Activity open(AppLauncher launcher, String entry) throws Exception {
        openDrawer(launcher);
        return launcher.step("click:" + entry);
    }

    /** The toggle's click; the drawer slides in as frames are drawn (as the start command's screenshots do). */
    static void openDrawer(AppLauncher launcher) throws Exception {
        launcher.step("click:drawer_toggle");
        settle(launcher);
    }

    static void settle(AppLauncher launcher) throws Exception {
        View root = launcher.top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            launcher.step("wait:50");
            root.draw(new Canvas(bitmap));
        }
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        AppLauncher launcher = new AppLauncher();
        ActivityMediaList home = home(launcher);
        openDrawer(launcher);
        assertTrue(home.drawer.isDrawerOpen(GravityCompat.START));
        launcher.step("back");
        settle(launcher);
        assertFalse(home.drawer.isDrawerOpen(GravityCompat.START));

        String[] entries = {"tv_local_settings", "ll_local_network", "include_private_folder", "tv_whats_app_status"};
        Class<?>[] screens = {ActivityPreferences.class, ActivityRemoteList.class, PrivateFolderActivity.class,
                WhatsAppActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], screens[i], open(launcher, entries[i]).getClass());
            assertEquals(home, launcher.step("back"));
        }

        // Help, and from it the questions page and About.
        assertEquals(HelpActivity.class, open(launcher, "tv_help").getClass());
        assertEquals(WebViewActivity.class, launcher.step("click:Frequently asked questions").getClass());
        launcher.step("back");
        Activity about = launcher.step("click:About");
        assertEquals(ActivityAbout.class, about.getClass());
        assertTrue(launcher.texts().contains("Open-source licences"));
        launcher.step("back");
        assertEquals(home, launcher.step("back"));

        // File transfer: the drawer asks for its screen.
        home.drawer.openDrawer(GravityCompat.START, false);
        home.findViewById(ViewIds.ll_file_transfer).performClick();
        Intent transfer = shadowOf(home).getNextStartedActivity();
        assertEquals(ActionActivity.class.getName(), transfer.getComponent().getClassName());

        // Equalizer and language open their dialogs over the home.
        open(launcher, "tv_equalizer");
        Dialog equalizer = ShadowDialog.getLatestDialog();
        assertTrue(equalizer.isShowing());
        equalizer.dismiss();
        open(launcher, "tv_app_language");
        Dialog language = ShadowDialog.getLatestDialog();
        assertTrue(language != equalizer && language.isShowing());
        language.dismiss();
        assertFalse(home.drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void aPickedThemeIsStoredAndColoursTheHome() throws Exception {
        AppLauncher launcher = new AppLauncher();
        home(launcher);
        open(launcher, "tv_app_theme");
        launcher.step("click:#FFE91E63");
        assertEquals("#FFE91E63", AppContext.prefs.getString("list.theme", null));
        Activity home = launcher.step("click:OK");
        // The action bar is drawn in the theme's colour.
        View bar = home.findViewById(androidx.appcompat.R.id.action_bar_container);
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        assertEquals(0xFFE91E63, bitmap.getPixel(bar.getWidth() - 1, 1));
    }

    @Test
    public void tipsShowUntilTappedAndBadgesClearOneByOne() throws Exception {
        AppLauncher launcher = new AppLauncher();
        ActivityMediaList home = home(launcher);
        NavigationDrawerTipsView tips = tips(home);
        assertTrue(tips.getChildCount() > 0);
        tips.performClick();
        assertEquals(null, tips(home));

        open(launcher, "ll_local_network");
        launcher.step("back");
        assertEquals(View.GONE, home.findViewById(ViewIds.tv_local_network_new).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(ViewIds.tv_file_transfer_new).getVisibility());

        // A later start: no tip, and the cleared badge stays cleared.
        AppLauncher second = new AppLauncher();
        ActivityMediaList again = home(second);
        assertEquals(0, tips(again).getChildCount());
        assertEquals(View.GONE, again.findViewById(ViewIds.tv_local_network_new).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(ViewIds.tv_file_transfer_new).getVisibility());
    }

    @Test
    public void statusSaverEntryFollowsItsSetting() throws Exception {
        AppLauncher launcher = new AppLauncher();
        assertEquals(View.VISIBLE, home(launcher).findViewById(ViewIds.tv_whats_app_status).getVisibility());

        // turned off in the settings: the home is built again without the entry
        open(launcher, "tv_local_settings");
        launcher.step("click:Status saver");
        assertEquals(View.GONE, launcher.step("back").findViewById(ViewIds.tv_whats_app_status).getVisibility());
        assertFalse(AppContext.prefs.getBoolean("plugin_whats_app_downloader", true));
        AppLauncher second = new AppLauncher();
        assertEquals(View.GONE, home(second).findViewById(ViewIds.tv_whats_app_status).getVisibility());
    }

    static NavigationDrawerTipsView tips(ActivityMediaList home) {
        ShadowLooper.idleMainLooper();
        ViewGroup content = home.findViewById(ViewIds.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof NavigationDrawerTipsView) {
                return (NavigationDrawerTipsView) content.getChildAt(i);
            }
        }
        return null;
    }
}
