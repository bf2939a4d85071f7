/*
 * An overlay that shows either volume feedback or seek feedback over the player, and sends volume
 * changes to the current cast session. The constructor inflates the layout and looks up its parts.
 * LocalPlayerView then decides which parts are visible and calls setControllerHidden and
 * setRemoteVolume.
 */
package com.torvonex.cast.controller.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.tokaracamara.android.verticalslidevar.VerticalSeekBar;

import java.io.IOException;

import unnamed.AppUtils;
import unnamed.CastSessionHolder;
import com.torvonex.videoplayer.prr.R;
import unnamed.RemotePlayer;
import unnamed.ViewIds;

/**
 * Gesture controller overlay for touch actions
 * - Volume and Sound
 * - Seek
 */
public class GestureControllerView extends FrameLayout {

    public VerticalSeekBar volumeSeekBar;
    public VerticalSeekBar backgroundSeekBar;
    public ViewGroup soundLayout;
    public RelativeLayout volumeBar;
    public AppCompatImageView volumeIcon;
    public AppCompatTextView contentText;

    public Drawable volumeDrawable;
    public Drawable muteDrawable;
    public FrameLayout controllerLayout;


    public GestureControllerView(Context context) {
        this(context, null);
    }

    public GestureControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureControllerView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);

        // Inflating with a root attaches the layout and returns that root, so controllerLayout is
        // this view; hiding it hides the whole overlay.
        controllerLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.cast_super_controller_layout, this);
        if (controllerLayout != null) {
            soundLayout = controllerLayout.findViewById(ViewIds.sound_layout);
            volumeSeekBar = controllerLayout.findViewById(ViewIds.bar_progress);
            backgroundSeekBar = controllerLayout.findViewById(ViewIds.bar_background);
            volumeBar = controllerLayout.findViewById(ViewIds.volume_bar);
            volumeIcon = controllerLayout.findViewById(ViewIds.icon_volume);
            contentText = controllerLayout.findViewById(ViewIds.tv_content);

            // A max of 100 matches onVolumeChanged in LocalPlayerView, which maps a volume from
            // 0.0 to 1.0 onto 0 to 100, so 0.37 becomes 37.
            volumeSeekBar.setMax(100);
            // The background bar is set to full, so it stays at its end whatever the volume is.
            backgroundSeekBar.setProgress(100);
            //VolumeDrawable
            if (volumeDrawable == null) {
                volumeDrawable = getContext().getResources().getDrawable(R.drawable.supreme_volume);
            }
            if (muteDrawable == null) {
                muteDrawable = getContext().getResources().getDrawable(R.drawable.supreme_volume_mute);
            }
        }
    }

    public void setControllerHidden(boolean hidden) {
        if (controllerLayout == null) return;
        if (hidden) {
            controllerLayout.setVisibility(View.GONE);
        } else {
            controllerLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setRemoteVolume(double volume)
    {
        // The session is reached through the shared RemotePlayer instance; with no player, holder
        // or session the call does nothing.
        RemotePlayer playerController = RemotePlayer.Holder.INSTANCE;
        if (playerController != null) {
            CastSessionHolder holder = playerController.sessionHolder;
            if (holder != null && holder.session != null) {
                try {
                    AppUtils.buildLogMessage(holder, "setVolume", "volume ->" + volume);
                    // The Cast framework's setVolume can throw IOException; it is printed here and
                    // not passed on, so the overlay has already shown a volume the session may not
                    // have taken.
                    holder.session.setVolume(volume);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
