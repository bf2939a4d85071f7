/*
 * Controls playback on a cast device from the phone screen: it shows the cover, the title, a cast
 * route button and a gesture overlay, and steps through a playlist. The constructor builds a
 * LocalPlayerController and hooks it and a callback into the shared RemotePlayer instance.
 * loadMedia wraps playUri in a CastMediaEntity, setupPlayer hands that to RemotePlayer, and
 * onMediaReady starts playback and picks the screen orientation. Touches go through onTouch to a
 * GestureDetector that drives the seek and volume callbacks. release undoes the RemotePlayer
 * hookup and drops the references.
 */
package com.torvonex.cast.controller.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.torvonex.cast.exception.MediaLoadException;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.AppUtils;
import unnamed.CastButtonController;
import unnamed.CastListenerRegistry;
import unnamed.CastMediaEntity;
import unnamed.CastSetup;
import unnamed.CastUtils;
import com.torvonex.videoplayer.prr.R;
import com.torvonex.videoplayer.widget.LabelledIcon;
import unnamed.LocalPlayerController;
import unnamed.MediaCastPlayer;
import unnamed.PlayerController;
import unnamed.PlayerGestureListener;
import unnamed.RemotePlayer;
import unnamed.RouteButtonHelper;
import unnamed.StringResources;
import unnamed.ViewIds;

public class LocalPlayerView extends FrameLayout
    implements View.OnClickListener,
    LocalPlayerController.Listener, View.OnTouchListener, PlayerGestureListener.Callback, CastMediaEntity.Listener
{
    public Uri playUri;
    /**
     * A raw list of Uri items; entries are cast to Uri when read. playIndex is the position of
     * playUri in it, or -1 when playUri is not in the list.
     */
    public List playlist;
    public int playIndex;
    /**
     * Size cached by the activity; playNext wraps on this value, not on playlist.size().
     */
    public int playlistSize;
    public PlaybackListener listener;
    public CastMediaEntity mediaInfo;
    /**
     * While true, playNext and playPrevious do nothing; it is set on back, on window detach and by
     * the activity before release.
     */
    public boolean detached;

    public ImageView coverView;
    public TextView titleView;

    public ControllerCallback controllerCallback;
    public GestureDetector gestureDetector;
    public PlayerGestureListener gestureListener;

    public PlayerController playbackController;
    public RouteButtonHelper routeButtonHelper;
    public RemotePlayer remotePlayer;
    public CastButtonController castSupport;
    public MediaRouteButton mediaRouteButton;

    /**
     * Implemented by the hosting activity: onFinishRequested closes it after unsupported media,
     * and onBackRequested runs when the back button is clicked.
     */
    public interface PlaybackListener
    {
        void onFinishRequested();
        void onBackRequested();
    }

    public LocalPlayerView(final Context context)
    {
        this(context, null);
    }
    public LocalPlayerView(final Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    public LocalPlayerView(final Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // This view is the gesture listener's callback target, and the detector is fed the events
        // that onTouch receives.
        gestureListener = new PlayerGestureListener(this, context);
        gestureDetector = new GestureDetector(context, gestureListener);

        // Inflating with this view as root attaches the layout and returns this view itself.
        FrameLayout rootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(
            R.layout.cast_local_controller_layout, this
        );
        if (rootView != null) {
            coverView = rootView.findViewById(ViewIds.iv_cover);
            coverView.setTag("cover");
            FrameLayout controllerLayout = rootView.findViewById(ViewIds.cast_controller);
            ImageView backButton = controllerLayout.findViewById(ViewIds.back);
            // the placeholder icon has no word of its own: the button's word is written under it
            LabelledIcon.label(backButton, R.string.back, 0xFFFFFFFF);
            titleView = controllerLayout.findViewById(ViewIds.tv_title);
            GestureControllerView controllerView = controllerLayout.findViewById(
                ViewIds.super_controller_layout
            );
            castSupport = new CastButtonController();
            Context appContext = this.getContext();
            // The route button is stored on castSupport, and the Cast framework sets it up to pick
            // cast routes.
            CastButtonFactory.setUpMediaRouteButton(appContext, castSupport.routeButton =
                (MediaRouteButton) controllerLayout.findViewById(ViewIds.media_route_button));
            // A weak reference, so the button controller does not keep the context alive.
            castSupport.contextRef = new WeakReference<>(appContext);
            castSupport.init();
            mediaRouteButton = castSupport.routeButton;
            backButton.setOnClickListener(this);
            LocalPlayerController controller = new LocalPlayerController(
                controllerLayout, gestureListener
            );
            playbackController = controller;
            // The controller reports back to this view through LocalPlayerController.Listener.
            controller.listener = this;
            if (controllerView != null) {
                controller.gestureView = controllerView;
            }
            remotePlayer = RemotePlayer.Holder.INSTANCE;
            // RemotePlayer is shared and outlives this view, so it holds the controller only
            // weakly; release clears this reference unless the player is still active.
            remotePlayer.controllerRef = new WeakReference<>(playbackController);
            if (playbackController != null) {
                playbackController.onAttach();
            }
            controllerCallback = new ControllerCallback();
            remotePlayer.callback = controllerCallback;
            mediaRouteButton.setVisibility(VISIBLE);
            this.routeButtonHelper = new RouteButtonHelper(this.mediaRouteButton, this.getContext());
            // When the helper has an animation, it is started and CastUtils records that the
            // button has been animated.
            if (routeButtonHelper.animation != null) {
                CastUtils.markButtonAnimated();
                routeButtonHelper.animation.start();
            }
            this.routeButtonHelper.update();
            // Registering the view as its own touch listener routes every touch through onTouch
            // before the gesture detector.
            setOnTouchListener(this);
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        setDetachedFromWindow(false);
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Navigation through the playlist stops once the view leaves the window;
        // onAttachedToWindow clears the flag again.
        setDetachedFromWindow(true);
    }

    @Override
    public void onClick(final View v)
    {
        if (v.getId() == ViewIds.back) {
            // Set before the listener is notified, because the activity's back handling releases
            // this view.
            setDetachedFromWindow(true);
            if (listener != null) {
                listener.onBackRequested();
            }
        }
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent)
    {
        // At the end of a gesture, a horizontal scroll commits the previewed seek; then the
        // overlay is hidden and the gesture type is reset.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP
            || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            if (playbackController != null) {
                LocalPlayerController controller = (LocalPlayerController) playbackController;
                if (controller.gestureListener.gestureType == PlayerGestureListener.GestureType.HORIZONTAL_SCROLL) {
                    if (controller.player != null) {
                        // The seek is sent only when seekState is not active.
                        if (!controller.seekState.active) {
                            controller.player.seekTo(controller.seekPosition);
                        }
                    }
                }
                if (controller.gestureView != null) {
                    controller.gestureView.setControllerHidden(true);
                }
                if (controller.gestureListener != null) {
                    controller.gestureListener.gestureType = PlayerGestureListener.GestureType.NONE;
                }
            }
        }
        // Every event, including UP and CANCEL, still reaches the detector, and its result is
        // returned.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void playNext()
    {
        // Needs a non-empty playlist, an attached view and a connected session; otherwise nothing
        // happens.
        if (playlist != null && playlistSize != 0 && !detached) {
            if (CastUtils.isCastConnected()) {
                resetPlayback();
                // A one-item playlist whose media is unsupported goes to the error path instead of
                // reloading the same item.
                if (this.playlistSize == 1 && mediaInfo != null && !mediaInfo.isSupportedFormat()) {
                    showUnsupportedError();
                    return;
                }
                // Wraps from the last item to the first: with size 3, index 2 goes to 0, and index
                // -1 (playUri not in the list) also goes to 0.
                if (playIndex == playlistSize - 1) {
                    playIndex = 0;
                } else {
                    playIndex += 1;
                }
                playUri = (Uri) playlist.get(playIndex);
                AppUtils.buildLogMessage(this, "onNext",
                    "index -> " + playIndex, "  size -> " + playlistSize, " playUri ->" + playUri);
                loadMedia();
            }
        }
    }

    @Override
    public void playPrevious()
    {
        // Steps back from playIndex and wraps from the first (or from -1, an item not in the
        // playlist) to the last: with size 3, index 0 goes to 2.
        if (playlist != null && playlist.size() != 0 && !detached && CastUtils.isCastConnected()) {
            // The remote position is reset before loading, as in playNext.
            resetPlayback();
            int index = playIndex;
            if (index <= 0) {
                index = playlistSize - 1;
            } else {
                index--;
            }
            // playNext steps on from playIndex
            playUri = (Uri) playlist.get(playIndex = index);
            loadMedia();
        }
    }

    @Override
    public void onScrollStart()
    {
        if (playbackController != null) {
            LocalPlayerController controller = (LocalPlayerController) playbackController;
            LocalPlayerController.SeekState seekState = controller.seekState;
            // Activation happens only when seekState is inactive, so later calls in the same
            // gesture keep the first start position.
            if (!seekState.active) {
                LocalPlayerController.SeekState.activate(seekState);
                if (controller.player != null) {
                    // Remember where the seek gesture started
                    controller.startPosition = controller.player.position;
                }
            }
        }
    }

    @Override
    public void onHorizontalScroll(float percent)
    {
        if (playbackController != null) {
            LocalPlayerController controller = (LocalPlayerController) playbackController;
            LocalPlayerController.SeekState seekState = controller.seekState;
            // Runs only when a seek bar exists and seekState is inactive, and marks it active
            // before updating.
            if (!seekState.active && controller.seekBar != null) {
                seekState.setActive(true);
                // A full swipe covers at most two minutes
                long offset = (long) (percent * (controller.duration < 120000L ? controller.duration : 120000.0F));
                // The target is clamped to 0 through duration: with duration 60000, start 50000
                // and percent 0.5, the offset is 30000 and 80000 clamps to 60000; with duration
                // 600000, percent 0.25 uses the 120000 cap and gives 30000.
                controller.seekPosition = controller.startPosition + offset;
                if (controller.seekPosition >= controller.duration) {
                    controller.seekPosition = controller.duration;
                }
                if (controller.seekPosition <= 0L) {
                    controller.seekPosition = 0L;
                }

                // The seek bar and time labels show the previewed position; the player itself
                // moves only in onTouch when the finger lifts.
                controller.setProgress(controller.seekPosition);
                controller.updateTime(Long.valueOf(controller.seekPosition), Long.valueOf(controller.duration));
                GestureControllerView controllerView = controller.gestureView;
                if (controllerView != null) {
                    controllerView.setControllerHidden(false);
                    long position = controller.seekPosition;
                    long duration = controller.duration;
                    if (position >= 0L) {
                        // When the target lands on either end, the offset shown becomes zero
                        // instead of the unclamped swipe distance.
                        if (position == 0L) {
                            offset = 0L;
                        }
                        if (position == duration) {
                            offset = 0L;
                        }
                        // Seek mode: the volume bars and icon are hidden and the text label shows
                        // the time instead.
                        controllerView.volumeSeekBar.setVisibility(View.INVISIBLE);
                        controllerView.backgroundSeekBar.setVisibility(View.INVISIBLE);
                        controllerView.volumeIcon.setVisibility(View.GONE);
                        TextView contentText = controllerView.contentText;
                        if (contentText != null) {
                            contentText.setVisibility(View.VISIBLE);
                        }
                        String sign;
                        // The formatter always gets a non-negative value and the direction goes
                        // into the sign: an offset of -15000 becomes "-" and 15000.
                        if (offset >= 0L) {
                            sign = "+";
                        } else {
                            offset = -offset;
                            sign = "-";
                        }
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        // The text is the target time, a line break, then the signed offset in
                        // brackets.
                        builder.append(AppUtils.getTimeFormatter().format(position)).append("\n").append("[")
                            .append(sign).append(AppUtils.getTimeFormatter().format(offset)).append("]");
                        builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, builder.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Only the first five characters, the start of the formatted position, are
                        // enlarged 1.5 times.
                        builder.setSpan(new RelativeSizeSpan(1.5F), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        controllerView.contentText.setText(builder);
                    }
                }
            }
        }
    }

    @Override
    public void onVolumeChanged(double volume)
    {
        if (playbackController != null) {
            GestureControllerView controllerView = ((LocalPlayerController) playbackController).gestureView;
            if (controllerView != null) {
                controllerView.setControllerHidden(false);
                // The reverse of the seek overlay: volume parts shown, seek text hidden.
                controllerView.volumeSeekBar.setVisibility(View.VISIBLE);
                controllerView.backgroundSeekBar.setVisibility(View.VISIBLE);
                controllerView.volumeIcon.setVisibility(View.VISIBLE);
                if (controllerView.contentText != null) {
                    controllerView.contentText.setVisibility(View.GONE);
                }
                // Volume runs from 0.0 to 1.0 against a bar max of 100, so 0.42 shows as 42.
                controllerView.volumeSeekBar.setProgress((int) Math.round(volume * 100));
                // The change is sent to the cast session as well as being shown on the bar.
                controllerView.setRemoteVolume(volume);
            }
        }
    }

    @Override
    public void onPlaybackEnded()
    {

    }

    @Override
    public void onPlaybackPaused()
    {

    }

    /**
     * Builds the media entity for playUri and passes it to setupPlayer. When building fails, the
     * exception still carries a media object. The user is told the media is unsupported, and the
     * view is hidden unless that media asks to stay visible. That media is still set up, and
     * showUnsupportedError then asks the listener to finish.
     */
    public final void loadMedia()
    {
        try {
            mediaInfo = new CastMediaEntity(playUri, null, "castactivity", getContext());
        } catch (MediaLoadException e) {
            e.printStackTrace();
            AppUtils.showToastGlobal(
                getContext().getResources().getString(StringResources.cast_unsupport_toast), false
            );
            mediaInfo = e.media;
            if (!mediaInfo.keepVisible) {
                setVisibility(View.INVISIBLE);
            }
            setupPlayer();
            showUnsupportedError();
            return;
        }
        setupPlayer();
    }

    /**
     * Resets the shared RemotePlayer and sets its position to 0; when a remote media client
     * exists, remote playback is also sought to 0 and the player refreshed.
     */
    public final void resetPlayback()
    {
        if (remotePlayer != null) {
            remotePlayer.resetState();
            remotePlayer.position = 0;
            if (remotePlayer.remoteMediaClient != null) {
                remotePlayer.position = 0L;
                remotePlayer.remoteMediaClient.seek(remotePlayer.position);
                remotePlayer.refresh();
            }
        }
    }
    /**
     * Needs both a media entity and RemotePlayer. It registers this view as the entity's listener,
     * gives the entity to RemotePlayer, shows the title and cover, and restarts from position 0.
     */
    public final void setupPlayer()
    {
        if (mediaInfo != null && remotePlayer != null) {
            mediaInfo.listener = this;
            remotePlayer.media = mediaInfo;
            setTitle(mediaInfo);
            resetPlayback();
            Bitmap previewBitmap = mediaInfo.cover;
            if (previewBitmap != null) {
                coverView.setImageBitmap(previewBitmap);
            }
            AppUtils.buildLogMessage(this, "setupPLayer", "position ->" + remotePlayer.position);
        }
    }

    public void setListener(final PlaybackListener listener1) {
        this.listener = listener1;
    }

    public void setDetachedFromWindow(boolean property)
    {
        detached = property;
    }

    @Override
    public void onMediaReady(final CastMediaEntity mediaInfo) {
        // Returns early on a null entity or context; with an unsupported format, playback is never
        // started.
        if (mediaInfo == null || getContext() == null) {
            return;
        }
        if (!mediaInfo.isSupportedFormat()) {
            //It is an unsupported media! Tell user that we can't cast this
            showUnsupportedError();
            return;
        }
        if (remotePlayer != null) {
            remotePlayer.startPlayback();
        }
        Context context = this.getContext();
        Bitmap mPreviewBitmap = mediaInfo.cover;
        // Portrait only when a cover exists and is taller than it is wide, e.g. 720x1280; no
        // cover, or a square one, gives landscape.
        boolean isPortrait =
            mPreviewBitmap != null && mPreviewBitmap.getWidth() < mPreviewBitmap.getHeight();
        // The cast to Activity requires this view to live in an activity context.
        if (!isPortrait) {
            ((Activity) context).setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            );
        } else {
            ((Activity) context).setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            );
        }
        if (gestureListener != null && getContext() != null) {
            PlayerGestureListener listener1 = gestureListener;
            // The gesture listener's area becomes the screen width and the display height,
            // replacing any earlier values.
            int width = AppUtils.getScreenWidth(getContext());
            int height = getContext().getResources().getDisplayMetrics().heightPixels;
            listener1.viewWidth = width;
            listener1.viewHeight = height;
        }
    }

    private void setTitle(final CastMediaEntity castMediaEntity) {
        // A null entity or an empty file name changes nothing, so the previous title stays.
        if (castMediaEntity == null || TextUtils.isEmpty(castMediaEntity.getFileName())) {
            return;
        }

        if (titleView != null) {
            titleView.setText(castMediaEntity.getFileName());
        }
    }

    /**
     * Tells the user the media cannot be cast, refreshes the remote player and asks the host to
     * finish; with no listener the view stays open.
     */
    public final void showUnsupportedError() {
        AppUtils.showToastGlobal(
            getContext().getResources().getString(StringResources.cast_unsupport_toast), false
        );

        if (remotePlayer != null) {
            remotePlayer.refresh();
        }
        if (listener != null) {
            listener.onFinishRequested();
        }
    }

    /**
     * Installed as RemotePlayer's callback in the constructor and cleared in release; it declares
     * no members of its own.
     */
    public class ControllerCallback implements MediaCastPlayer.Callback {
    }

    /**
     * Undoes the constructor's hookup to the shared RemotePlayer, hides the view and drops the
     * references it holds. Afterwards remotePlayer, playbackController and castSupport are null,
     * so the null-checked methods above do nothing.
     */
    public void release()
    {
        if (remotePlayer != null) {
            remotePlayer.callback = controllerCallback;
            remotePlayer.callback = null;
            remotePlayer.position = 0;
            remotePlayer.media = null;
            if (remotePlayer.remoteMediaClient != null) {
                // Removes RemotePlayer from the remote client's media callbacks and progress
                // listeners.
                remotePlayer.remoteMediaClient.unregisterCallback(remotePlayer);
                remotePlayer.remoteMediaClient.removeProgressListener(remotePlayer);
            }
            if (remotePlayer.media != null) {
                remotePlayer.media = null;
            }
            // The controller reference is kept while RemotePlayer is still active.
            if (!remotePlayer.isActive()) {
                remotePlayer.controllerRef = null;
            }
            if (remotePlayer.timer != null) {
                remotePlayer.timer.cancel();
            }
            // The shared player is marked released before its final refresh, and this view then
            // lets go of it.
            remotePlayer.released = true;
            remotePlayer.refresh();
            remotePlayer = null;
        }
        if (listener != null) {
            listener = null;
        }
        // The view is hidden right away, before the remaining references are dropped.
        setVisibility(View.GONE);
        if (playlist != null) {
            playlist = null;
        }
        if (playbackController != null) {
            LocalPlayerController controller = (LocalPlayerController) playbackController;
            if (controller.player != null) {
                controller.player = null;
            }
            playbackController = null;
        }
        if (castSupport != null) {
            if (castSupport.routeButton != null) {
                castSupport.routeButton = null;
            }
            if (((CastSetup.Config) null).current != null) {
                CastListenerRegistry.getInstance().listeners.remove(castSupport);
            }
            castSupport = null;
        }
        if (mediaRouteButton != null) {
            mediaRouteButton = null;
        }
        if (routeButtonHelper != null) {
            if (routeButtonHelper.routeButton != null) {
                routeButtonHelper.routeButton = null;
            }
            if (routeButtonHelper.animation != null) {
                routeButtonHelper.animation = null;
            }
            routeButtonHelper = null;
        }
    }
}
