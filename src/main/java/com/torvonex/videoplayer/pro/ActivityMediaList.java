package com.torvonex.videoplayer.pro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torvonex.videoplayer.prr.R;

import com.torvonex.videoplayer.audio.IBassBoost;
import com.torvonex.videoplayer.audio.IEqualizer;
import com.torvonex.videoplayer.audio.IPresetReverb;
import com.torvonex.videoplayer.audio.IVirtualizer;
import com.torvonex.videoplayer.drawerlayout.dialog.AppThemeBaseDialog;
import com.torvonex.videoplayer.drawerlayout.view.NavigationDrawerContentLocal;
import com.torvonex.videoplayer.drawerlayout.view.NavigationDrawerTipsView;
import com.torvonex.videoplayer.list.MediaListFragment;
import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;
import com.torvonex.videoplayer.smb.ActivityRemoteList;
import com.torvonex.videoplayer.widget.LabelledIcon;

import java.util.ArrayList;

import unnamed.AudioEffects;
import unnamed.DrawerListener;
import unnamed.EqualizerDialog;
import unnamed.ExtendedListFragment;
import unnamed.PlaybackEngine;
import unnamed.StringResources;
import unnamed.ThemeDialog;
import unnamed.ThemedActivity;
import unnamed.ViewIds;

/**
 * The home screen: the media list in the content frame and the navigation drawer beside it. The
 * drawer's entries that need the home are opened here; a click on an entry first closes the drawer.
 */
public class ActivityMediaList extends ThemedActivity implements DrawerListener {

    public DrawerLayout drawer;
    public NavigationDrawerContentLocal content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_list);
        if (savedInstanceState == null) {
            // Added at once, so the drawer content below finds the list and its extras.
            getSupportFragmentManager().beginTransaction().add(ViewIds.content, new ExtendedListFragment()).commitNow();
        }
        drawer = findViewById(ViewIds.drawer_layout);
        content = new NavigationDrawerContentLocal(this);
        content.setDrawerListener(this);
        ((ViewGroup) findViewById(ViewIds.navigation)).addView(content);
    }

    /**
     * Once the list's view is in place: the first-run tip goes over it (it stays empty once
     * dismissed), and the list's own toolbar gets the button that opens the drawer (view id
     * drawer_toggle), again each time the home list comes back from a folder with a new toolbar.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ((ViewGroup) findViewById(ViewIds.content)).addView(new NavigationDrawerTipsView(this));
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                addDrawerButton();
            }
        });
        addDrawerButton();
    }

    public void addDrawerButton() {
        Fragment list = getSupportFragmentManager().findFragmentById(ViewIds.content);
        if (!(list instanceof ExtendedListFragment) || ((MediaListFragment) list).titleBar == null) {
            return;
        }
        Toolbar bar = ((MediaListFragment) list).titleBar;
        // the placeholder icon has no word of its own: the button's name is written under it
        bar.setNavigationIcon(LabelledIcon.of(this, getDrawable(R.drawable.mxskin__ic_drawer_navigation__light),
                getString(R.string.drawer_open), 0xFF212121));
        bar.setNavigationContentDescription(R.string.drawer_open);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        ArrayList<View> found = new ArrayList<View>();
        bar.findViewsWithText(found, bar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View button : found) {
            button.setId(R.id.drawer_toggle);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
    }

    /** An entry was clicked: the drawer closes and the entry acts. */
    @Override
    public void notifyClickView() {
        View view = content.clickView;
        drawer.closeDrawer(GravityCompat.START, false);
        content.clickPending = true;
        content.onClick(view);
    }

    @Override
    public void openThemes() {
        new ThemeDialog(this, new AppThemeBaseDialog(this) {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                super.onDismiss(dialog);
                // A new theme: the home takes its colours now (its stop then has nothing left to compare).
                if (unnamed.AppConfig.getThemeResId() != themeState.themeResId) {
                    themeState = null;
                    recreate();
                }
            }
        }).show();
    }

    @Override
    public void openLocalNetwork() {
        ActivityRemoteList.start(this, "drawer");
    }

    @Override
    public void openFileTransfer() {
        startActivity(new Intent(this, ActionActivity.class));
    }

    /** Asks for a network address and plays it in the player. */
    @Override
    public void openStream() {
        View view = getLayoutInflater().inflate(R.layout.dialog_open_url, null);
        final EditText input = view.findViewById(ViewIds.edit);
        new AlertDialog.Builder(this)
                .setTitle(StringResources.open_url)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String url = input.getText().toString().trim();
                    if (!url.isEmpty()) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url), this, ActivityScreen.class));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The equalizer dialog over the device's output mix (audio session 0); its settings are stored
     * and the player applies them.
     */
    @Override
    public void openEqualizer() {
        try {
            // the output mix's effects (session 0) with the stored settings, as the player's are made
            final AudioEffects effects = new AudioEffects(0);
            showDialog(new EqualizerDialog(this, new PlaybackEngine(this), "drawer") {
                @Override
                public IEqualizer getEqualizer() {
                    return effects.getEqualizer();
                }

                @Override
                public IBassBoost getBassBoost() {
                    return effects.getBassBoost();
                }

                @Override
                public IVirtualizer getVirtualizer() {
                    return effects.getVirtualizer();
                }

                @Override
                public IPresetReverb getPresetReverb() {
                    return effects.getPresetReverb();
                }
            });
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            Toast.makeText(this, R.string.equalizer_unavailable, Toast.LENGTH_SHORT).show();
        }
    }
}
