/*
 * Hosts a full-screen LocalPlayerView that controls media on a cast device. The media to play is
 * read from the static pendingUri and playlist, which all instances share. setupPlayerView wires
 * the view, and applyPendingMedia hands it the media on create, on a new intent and when a session
 * connects. The activity registers with CastListenerRegistry for session events. It finishes on
 * disconnect, on back, or when the view asks to finish; back and disconnect also clear the static
 * media.
 */
package com.torvonex.cast;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.cast.framework.CastSession;
import com.torvonex.cast.controller.view.LocalPlayerView;

import java.util.Arrays;

import unnamed.ActivityListener;
import unnamed.CastListenerRegistry;
import unnamed.CastTracker;
import unnamed.CastUtils;
import com.torvonex.videoplayer.prr.R;
import unnamed.LocalPlayerController;
import unnamed.PlayerController;
import unnamed.PlayerModes;
import unnamed.ViewIds;

public class CastActivity extends FragmentActivity implements LocalPlayerView.PlaybackListener, ActivityListener {
    public LocalPlayerView localPlayerView;
    /**
     * Static, so it outlives any one activity; once cleared, applyPendingMedia loads nothing until
     * it is set again.
     */
    public static Uri pendingUri = null;
    public static Uri[] playlist = null;
    public static void clearPendingMedia() {
        playlist = null;
        pendingUri = null;
    }

    @Override
    public void onBackRequested() {
        onBackPressed();
    }

    public final void setupPlayerView() {
        // When the layout has no such view, localPlayerView stays null and applyPendingMedia below
        // does nothing.
        localPlayerView = this.findViewById(ViewIds.cast_layout);
        if (localPlayerView != null) {
            localPlayerView.setListener(this);
            // With no connected session the controller switches to its disconnected display; the
            // cast holds because the view's constructor builds a LocalPlayerController.
            if (!CastUtils.isCastConnected()) {
                PlayerController controller = localPlayerView.playbackController;
                if (controller != null) {
                    ((LocalPlayerController) controller).showDisconnected();
                }
            }
        }
        applyPendingMedia();
    }

    public final void applyPendingMedia() {
        final LocalPlayerView playerView = localPlayerView;
        final Uri data = CastActivity.pendingUri;
        final Uri[] uris = CastActivity.playlist;
        if (playerView != null) {
            if (data != null) {
                playerView.playUri = data;
                // Without a playlist, the view keeps whatever list, index and size it already had.
                if (uris != null) {
                    playerView.playlist = Arrays.asList(uris);
                    // indexOf gives -1 when playUri is not in the list; playNext then moves to
                    // item 0 and playPrevious to the last item.
                    playerView.playIndex = playerView.playlist.indexOf(playerView.playUri);
                    playerView.playlistSize = playerView.playlist.size();
                }
                playerView.loadMedia();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        clearPendingMedia();

        // Marking the view detached stops playNext and playPrevious from loading more media while
        // the activity closes.
        if (localPlayerView != null) {
            localPlayerView.setDetachedFromWindow(true);
            localPlayerView.release();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call stays ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_cast);
        // Paired with the removal in onDestroy, so the registry stops calling this activity once
        // it is destroyed.
        CastListenerRegistry.getInstance().addListener(this);
        setupPlayerView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        CastListenerRegistry.getInstance().listeners.remove(this);
        if (localPlayerView != null) {
            localPlayerView.release();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads from the static fields, not from the new intent's data.
        setupPlayerView();
    }

    @Override
    public void onSessionStarting(CastSession session) {
    }

    @Override
    public void onSessionConnected(CastSession session) {
        applyPendingMedia();
    }

    @Override
    public void onSessionDisconnected(CastSession session, int cause) {
        clearPendingMedia();
        // The tracker is told that playback is back in local mode, with the disconnect cause, only
        // when tracking is on and a callback is set.
        CastTracker.Callback tracker = CastTracker.callback;
        if (CastUtils.isTrackingEnabled() && tracker != null) {
            tracker.onModeChanged(PlayerModes.Mode.LOCAL, cause);
        }
        finish();
    }

    @Override
    public void onFinishRequested() {
        finish();
    }
}
