package com.torvonex.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import com.torvonex.media.FFPlayer;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.PlaybackController;
import com.torvonex.videoplayer.widget.ScreenVerticalBar;
import com.torvonex.widget.StrokeView;
import java.util.List;

import unnamed.DialogManager;
import unnamed.Dimens;
import unnamed.AnalyticsPrefs;
import unnamed.AudioSettings;
import unnamed.PlaybackListener;
import unnamed.HostActivity;
import unnamed.OpenRequest;
import unnamed.Strings;
import unnamed.ControlListener;
import unnamed.MediaListener;
import unnamed.RateUtils;
import unnamed.PlaylistItem;
import unnamed.PlaylistAdapter;
import unnamed.ActionListener;
import unnamed.PlaybackEngine;
import unnamed.PlaybackController2;
import unnamed.ScreenCallback;
import unnamed.ZoomDialogAdapter;
import unnamed.Subtitle;
import unnamed.ActivityListener;
import unnamed.JointPlayer;
import unnamed.BaseActivity3;
import unnamed.KeyAction;

@TargetApi(14) public class ActivityScreen extends BaseActivity3 implements SubView.Listener, PlaybackListener, SurfaceHolder.Callback, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, PlaybackController.Listener, SubtitlePanel.Listener, ControlListener.Callback, PlayService.Client, HostActivity.OptionSelectionListener, PlaybackEngine.Client, ActionBar.a, Handler.Callback, DialogManager.Listener, AnalyticsPrefs.PreferenceListener, MediaListener.Callback, ScreenCallback.Listener, ActionListener.Callback, MediaButtonReceiver.Listener, View.OnSystemUiVisibilityChangeListener, PlaybackController2, PlaylistAdapter.Callback, ActivityListener{
  public static final RelativeSizeSpan smallSizeSpan=new RelativeSizeSpan(0.65f);
  public SeekBar seekBar;
  public SubView subView;
  public boolean seekPaused;
  public ContentLoadingProgressBar loadingBar;
  public ControlListener menuController;
  public int decodeFlags;
  public int lastHeight;
  public TopLayout topLayout;
  public boolean controlsLocked;
  public boolean controlsVisible2;
  public boolean hasSubtitleWindow;
  public PlaybackEngine player;
  public LockTargetController gestureDetector;
  public int systemUiMode;
  public TextView titleView;
  public boolean rotationLocked;
  public View statusView;
  public int lastDimension;
  public boolean batteryClockInTitleBar;
  public TextView durationText;
  public TextView durationView;
  public boolean isHdmiPlugged;
  public RelativeLayout rootLayout;
  public PlaybackController playbackController;
  public RecyclerView recyclerView;
  public int controlsHidden;
  public List<PlaylistItem> playlistItems;
  public ZoomDialogAdapter barState;
  public int lastPosition2;
  public int cursorIndex;
  public int screenWidth;
  public Animation fadeAnimation;
  public PlaylistItem currentShortcut;
  public int brightnessLevel;
  public OpenRequest subtitleInfo;
  public PlaylistItem lastItem;
  public int currentItemIndex;
  public View controlsPanel;
  public ImageView imageView;
  public boolean controlsLocked3;
  public TextView titleView2;
  public SurfaceView surfaceView;
  public boolean showLeftTime;
  public byte decoderMode;
  public boolean usesStatusBarHeight;
  public boolean autoHideInterface;
  public KeyAction bottomSlideOut;
  public ViewGroup controlsContainer;
  public int topMargin;
  public final Handler handler=new Handler(this);
  public String defaultTitle=ActivityScreen.emptyTimeText;
  public int lastKeyCode=0;
  public int cachedPosition=Integer.MIN_VALUE;
  public int cachedDuration=Integer.MIN_VALUE;
  public int cachedAudioIndex=Integer.MIN_VALUE;
  public int cachedSubtitleIndex=Integer.MIN_VALUE;
  public int lastRequestedOrientation=Integer.MIN_VALUE;
  public final int[] location=new int[2];

  public class ControlClickListener implements View.OnClickListener, View.OnLongClickListener {
    public ControlClickListener(){
    }
    @Override public void onClick(View view){
      player.togglePlay(false);
    }
    @Override public boolean onLongClick(View view){
      PlaybackEngine engine=player;
      // A long press opens options only while the engine is unlocked. Otherwise it returns false
      // and the press is not consumed.
      if(!engine.locked){
        isAudioMuted=true;
        updateLockState(false);
        player.showOptions();
        return true;
      }
      return false;
    }
  }

  public class FadingTextView extends AppCompatTextView implements Animation.AnimationListener{
    public Animation animation;
    public boolean removeOnAnimationEnd;
    public FadingTextView(Context context){
      super(context);
    }
    public void setTextAndReset(CharSequence text){
      // Clearing the flag stops a pending animation end from removing the view that now shows new
      // text.
      removeOnAnimationEnd=false;
      super.setText(text);
    }
    @Override public void onAnimationEnd(Animation animation){
      // The flag is set from outside. The view is removed and the field cleared only at the end of
      // a fade marked for removal.
      if(removeOnAnimationEnd){
        uiLayout.removeView(animatedMessage);
        animatedMessage=null;
      }
    }
    @Override public void onAnimationRepeat(Animation animation){
    }
    @Override public void onAnimationStart(Animation animation){
    }
  }

  @SuppressLint("NewApi") public final boolean onKeyEvent(int action, int keyCode, KeyEvent evt){
        L.sb.setLength(0);
        L.sb.append("Key pressed - action:").append(action).append(" code:").append(keyCode);
        if (evt != null)
            L.sb.append(" repeat:").append(evt.getRepeatCount()).append(" meta:").append(evt.getMetaState());
        Log.v("MX.Screen", L.sb.toString());
        if (action == KeyEvent.ACTION_DOWN) {
            lastKeyCode = keyCode;
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (this.handleDpadKey(keyCode))
                        return true;
                    break;

                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (evt != null && evt.isCtrlPressed())
                    {
                        // Ctrl + up/down changes the playback speed.
                        JointPlayer localJointPlayer = this.player.jointPlayer;
                        if (localJointPlayer != null && (localJointPlayer.getMediaFlags() & 8) != 0)
                        {
                            // Each press steps the rate by 0.05, for example 1.00 to 1.05, and
                            // then clamps it. Bit 8 of the media flags must be set for this.
                            double d = RateUtils.clampRate(localJointPlayer.getPlaybackRate() + (keyCode == KeyEvent.KEYCODE_DPAD_UP ? 0.05D : -0.05D));
                            // An unchanged rate, such as one already at the clamp limit, shows
                            // nothing, but the key is still consumed.
                            if (this.player.getSpeed() != d)
                            {
                                setRate(d);
                                scheduleHide(500);
                            }
                        }
                        return true;
                    }
                    if (evt != null && evt.isShiftPressed())
                    {
                        ScreenVerticalBar localScreenVerticalBar2;
                        if ((AudioSettings.brightnessKeyMode == 1) && AudioSettings.isBrightnessEnabled())
                            localScreenVerticalBar2 = this.findBrightnessBar();
                        else
                            localScreenVerticalBar2 = this.showSoundBar();
                        if (localScreenVerticalBar2 != null)
                        {
                            localScreenVerticalBar2.show();
                            localScreenVerticalBar2.adjustLevel(keyCode == KeyEvent.KEYCODE_DPAD_UP ? 1 : -1);
                            AudioSettings.lastBarLevel = -1;
                            this.playItem(currentShortcut, false, false);
                        }
                        // This breaks instead of returning, so the key goes on to the media-button
                        // check below.
                        break;
                    }
                    if (!this.hasOpenOverlay())
                    {
                        // An intent extra of 1 makes up and down step through the playlist instead
                        // of adjusting a bar.
                        if (this.getIntent().getIntExtra("keys.dpad_up_down", 0) == 1)
                        {
                            if ((keyCode == KeyEvent.KEYCODE_DPAD_UP ? this.player.movePrevious(false) : this.player.moveNext()) != null)
                            {
                                this.showMessage((CharSequence) this.getDisplayTitle(L.sb));
                                this.scheduleHide(500);
                            }
                        }
                        else
                        {
                            ScreenVerticalBar localScreenVerticalBar1;
                            if ((AudioSettings.brightnessKeyMode == 2) && AudioSettings.isBrightnessEnabled())
                                localScreenVerticalBar1 = this.findBrightnessBar();
                            else
                                localScreenVerticalBar1 = this.showSoundBar();
                            if (localScreenVerticalBar1 != null)
                            {
                                localScreenVerticalBar1.show();
                                localScreenVerticalBar1.adjustLevel(keyCode == KeyEvent.KEYCODE_DPAD_UP ? 1 : -1);
                                if (this.isListAllowed())
                                {
                                    AudioSettings.lastBarLevel = -1;
                                    this.playItem(currentShortcut, false, false);
                                }
                            }
                        }
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT :
                case KeyEvent.KEYCODE_DPAD_RIGHT :
                    // With an overlay open, left and right reach the overlay unless the seek bar
                    // holds focus.
                    if (this.hasOpenOverlay() && !this.seekBar.hasFocus())
                        break;
                    this.getKeyAction(keyCode).onKeyDown(evt);
                    return true;

                default :
                {
                    KeyAction keyAction = this.getKeyAction(keyCode);
                    if (keyAction != null)
                    {
                        keyAction.onKeyDown(evt);
                        return true;
                    }
                    break;
                }
            }
        }
        else if (action == KeyEvent.ACTION_UP && (evt == null || evt.getRepeatCount() == 0))
        {
            // A key released without a matching press is handled as pressed first.
            if (lastKeyCode != keyCode)
                onKeyEvent(KeyEvent.ACTION_DOWN, keyCode, null);
            // This is reset before dispatch, so the next press is recorded afresh.
            lastKeyCode = 0;
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_SPACE :
                    player.togglePlay(true);
                    return true;
                case KeyEvent.KEYCODE_BUTTON_START :
                    player.togglePlay(true);
                    return true;
                case KeyEvent.KEYCODE_ESCAPE :
                    if (this.isControlsFullyVisible())
                    {
                        playbackController.setVisibleParts(0, 0, false);
                        return true;
                    }
                    break;
                // Rewind and fast forward are left to the media-button check below on both press
                // and release.
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    break;
                // This mirrors onControllerKey: the release is swallowed only when the app, not
                // the system, owns volume keys.
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (!Dimens.systemVolumeKeys && AudioSettings.handleVolumeKeys)
                        return true;
                    break;
                case KeyEvent.KEYCODE_ENTER :
                case KeyEvent.KEYCODE_DPAD_CENTER :
                    if (!this.hasOpenOverlay())
                    {
                        this.onSelectAction();
                        return true;
                    }
                    break;
                default :
                {
                    KeyAction keyAction = this.getKeyAction(keyCode);
                    if (keyAction != null && keyAction.onKeyUp())
                    {
                        return true;
                    }
                    break;
                }
            }
        }

        // This runs for keys the switch did not consume, and also for every other action code.
        if (AudioSettings.handleMediaButtons && MediaButtonReceiver.isMediaKey(keyCode)) {
            this.handleKeyEvent(action, keyCode, evt);
            return true;
        } else
        {
            return false;
        }
    }
    @Override public boolean onControllerKey(ControlListener controller, KeyEvent keyEvent){
        int action = keyEvent.getAction();
        int code = keyEvent.getKeyCode();
        switch(code){
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (!Dimens.skipCenterKey)
                {
                    controller.select();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN)
                    return this.handleDpadKey(code);
                if (action == KeyEvent.ACTION_UP)
                    return !Dimens.systemVolumeKeys && AudioSettings.handleVolumeKeys;
                // Volume actions other than down and up are consumed without effect.
                return true;
            default:
                if (AudioSettings.handleMediaButtons && MediaButtonReceiver.isMediaKey(code))
                {
                    this.handleKeyEvent(action, code, keyEvent);
                    return true;
                }
                // Every key not handled above closes the controller with mode 2. This method never
                // returns false.
                controller.hide(2);
                return true;
        }
    }
    @Override @SuppressLint("ClickableViewAccessibility") public final boolean onControllerTouch(ControlListener controller, View view, MotionEvent evt){
      handleTouch(view, evt, 0);
      return true;
    }
    @Override public void onControllerHidden(ControlListener controller, boolean completely){
        // The reference is cleared first, so updateLayout stops using the size gate while the rest
        // runs.
        menuController = null;
        // Fullscreen is dropped only in UI mode 2 and only when controls are not locked.
        if ((rootLayout != null) && (systemUiMode == 2) && ! controlsLocked)
          setFullscreen(false);
        LockTargetController target = gestureDetector;
        // Bit 2 of the target's flags asks to release the auto-rotate lock when the controller
        // closes.
        if ((target != null) && ((target.flags & 2) != 0))
          setAutoRotateLock(false);
        if (completely)
          onSelectAction();
    }
    @Override public final int getTopHeight(){
      return topLayout.getHeight();
    }
    public final void showTime(int millis, boolean refresh){
        int seconds = millis / 1000;
        int left;
        if (showLeftTime)
          left = seconds - screenWidth;
        else
          left = screenWidth;
        // Each view keeps its own cached pair. The Integer.MIN_VALUE start values force the first
        // call to write both.
        if (refresh && seconds == cachedPosition && left == cachedDuration)
          refresh = false;
        boolean changed2;
        // The title text is refreshed whenever its own pair changed, even when refresh is false.
        if (titleView != null && (seconds != cachedAudioIndex || left != cachedSubtitleIndex))
          changed2 = true;
        else
          changed2 = false;
        if (refresh || changed2){
            // The position is turned into a String before formatTime runs again, because both
            // calls reuse L.sb.
            String position = formatTime(L.sb, seconds);
            String left2;
            if (showLeftTime){
              left2 = formatTime(L.sb, left);
            }else{
              left2 = defaultTitle;
            }
            if (refresh){
               durationText.setText(position, TextView.BufferType.NORMAL);
               if (showLeftTime)
                 durationView.setText(left2, TextView.BufferType.NORMAL);
               cachedPosition = seconds;
               cachedDuration = left;
            }
            if (changed2){
              L.sb.setLength(0);
              titleView.setText(L.sb.append(position).append(" / ").append(left2).toString(), TextView.BufferType.NORMAL);
              cachedAudioIndex = seconds;
              cachedSubtitleIndex = left;
            }
        }
    }
    /**
     * A negative value is formatted without its sign, then '-' is prefixed. The result is read
     * back from L.sb, so str must be L.sb.
     */
    public final String formatTime(StringBuilder str, int seconds){
        if (seconds < 0){
            DateUtils.formatElapsedTime(str, -seconds);
            str.insert(0, '-');
            return L.sb.toString();
           }else{
            return DateUtils.formatElapsedTime(str, seconds);
        }
    }
    public static void updateLayout(ActivityScreen activityScreen, View targetView){
      if(!activityScreen.isFinishing()){
        int width=activityScreen.topLayout.getWidth();
        int height=activityScreen.topLayout.getHeight();
        if(activityScreen.rootLayout!=null&&activityScreen.menuController!=null){
          // While the menu controller is shown, layout is redone only when width or height grows
          // beyond the largest seen so far.
          if(width<=activityScreen.decodeFlags&&height<=activityScreen.lastHeight)
            return;
          activityScreen.decodeFlags=width;
          activityScreen.lastHeight=height;
        }
        // Under the keyguard only the flag is set, and no zoom is done.
        if(L.keyguardManager.inKeyguardRestrictedInputMode()){
          activityScreen.isHdmiPlugged=true;
        }else{
          SurfaceView surface=activityScreen.surfaceView;
          // Index 13 is RelativeLayout.CENTER_IN_PARENT. The orientation check runs only when the
          // surface is not centred in its parent.
          if(surface!=null&&(((RelativeLayout.LayoutParams)surface.getLayoutParams()).getRules()[13]==0)){
            int nSurfWidth = activityScreen.surfaceView.getWidth();
            int nSurfHeight = activityScreen.surfaceView.getHeight();
            // The surface still has the old orientation: lay out with a shifted value, then again later.
            if (nSurfWidth > 4 && nSurfHeight > 4 && ((width > height) != (nSurfWidth > nSurfHeight) || (width == height) != (nSurfWidth == nSurfHeight))) {
                // The 4 is taken off only for this one zoom pass and then restored. Message 12
                // lays out again with the real value.
                activityScreen.lastPosition2 -= 4;
                activityScreen.updateZoom();
                activityScreen.lastPosition2 += 4;
                // Removing message 12 before sending keeps at most one relayout pending.
                activityScreen.handler.removeMessages(12);
                activityScreen.handler.sendEmptyMessage(12);
            }else
              activityScreen.updateZoom();
          }else
            activityScreen.updateZoom();
        }
      }
    }
    @Override public final void onPlaybackStateChanged(PlaybackController controller){
        if ((this.systemUiMode == 2 || AudioSettings.fullscreenMode == 2) && !usesFullscreenLayout() && !handler.hasMessages(6))
          updateSystemUi(false);
    }
    @Override public void onPlaybackUpdate(PlaybackController controller, int currentPos, int duration, boolean restoreNavBar){
        if (!isOnlyFirstPartVisible()){
            updateChromeVisibility(currentPos, duration);
            if (usesFullscreenLayout()){
              if (!restoreNavBar)
                seekPaused=true;
              updateSystemUi(false);
         }else
              updateSystemUi(!restoreNavBar);
        }
        // In this callback currentPos is a bit set: bit 1 redraws the time and bit 2 the clock.
        if ((currentPos & 1)!= 0){
          if(player.isPrepared())
            updateTimeDisplay(player.getPosition(), false);
        }
        if ((currentPos & 2)!= 0){
          if(batteryClockInTitleBar)
            updateClock(true);
        }
        // The playlist auto-hides only when the controls are not fully shown.
        if(!isControlsFullyVisible()&&isListAllowed())
          if(playlistItems!=null&&recyclerView!=null&&AudioSettings.autoHidePlaylist){
            deselectCurrentItem();
            recyclerView.setVisibility(View.INVISIBLE);
          }
      }
    @Override public void onPartsChanged(PlaybackController controller, int parts){
        updateChromeVisibility(controller.getVisibleParts(), 0);
    }
    public static String describeStream(FFPlayer ffplayer, int index){
        String codec = ffplayer.getStreamCodec(index, 0);
        if(codec!= null){
         String prof = ffplayer.getStreamProfile(index);
         // This gives "codec@profile" when both are known, the codec alone when the profile is
         // null, and null when the codec is null.
         if(prof!=null)
          return Strings.concatThree(codec, "@", prof);
        }
        return codec;
    }
    @Override public final void onThumbnailsReady(List<Subtitle> subtitles, Bitmap bitmap, Uri other){
        // Message 13 and the notifier text are cleared even when the player is not prepared.
        handler.removeMessages(13);
        showNotifierText((CharSequence) null);
        if(!player.isPrepared())
          return;
        if(!player.hasVideoFrame())
          updateFrameBitmap();
        if(subtitles != null){
          applySubtitleList(subtitles, this.player.media, getSubtitleUris(), AudioSettings.autoLoadSubtitles ? 1 : 0);
         }
    }
    public final void alignTextView(TextView textView, RelativeLayout.LayoutParams layoutParams){
        boolean flag = false;
        int value;
        if (!AudioSettings.centerHorizontally||!controlsLocked3)
          value = 0;
        else
          value = -1;
        int[] rules = layoutParams.getRules();
        // Index 12 is ALIGN_PARENT_BOTTOM and 14 is CENTER_HORIZONTAL, where -1 means set. The
        // view is always bottom-aligned and is centred only when both settings hold.
        if(rules[12]!=-1){
           rules[12]=-1;
           flag=true;
        }
        if(rules[14] != value){
           rules[14] = value;
           flag=true;
        }if(flag)
          textView.requestLayout();
    }
    public final void lockRotation(boolean lock, int orientation){
        if (lock){
            // Locking needs a recorded orientation, which is saved in lastDimension so unlocking
            // can restore it.
            if (this.lastRequestedOrientation == Integer.MIN_VALUE){
                Log.w("MX.Screen", "Can't lock rotation since last-requested-orientation is null.");
                return;
            }
            this.lastDimension = this.lastRequestedOrientation;
            this.rotationLocked = true;
            this.applyOrientation(orientation);
        }else{
            this.rotationLocked = false;
            this.applyOrientation(this.lastDimension);
        }
        LockTargetController gd = this.gestureDetector;
        if (gd != null)
            gd.update();
    }
    @Override public final void showMessage(CharSequence message){
        this.showOverlayMessage(message, null, true, null);
    }
    @Override public final void showMessage(CharSequence message, Drawable icon, boolean animate){
        this.showOverlayMessage(message, icon, animate, null);
    }
    @SuppressLint("NewApi") public final void showOverlayMessage(CharSequence message, Drawable icon, boolean animate, Object tag){
        // A pending message 4 is cancelled first, so an earlier timer cannot act on the new text.
        this.handler.removeMessages(4);
        if (message != null){
            // Any error from cancelling the running fade is ignored so the new message still
            // shows.
            try{
                this.fadeAnimation.cancel();
            }
            catch (Throwable ignored){
            }
            this.imageView.setImageDrawable(icon);
            this.titleView2.setText(message);
            TextView tv_msg = this.titleView2;
            // With no tag given, the message itself becomes the tag, which lets callers tell which
            // message is showing.
            if (tag == null)
                tag = message;
            tv_msg.setTag(tag);
            this.controlsPanel.setVisibility(View.VISIBLE);
            if (this.hasSubtitleWindow)
                this.loadingBar.a();
        }else{
            this.titleView2.setTag(null);
            // A null message only clears the tag when the panel is already hidden. Otherwise it
            // fades or hides at once.
            if (this.controlsPanel.getVisibility() == View.VISIBLE)
            {
                if (animate){
                    this.fadeAnimation.reset();
                    this.controlsPanel.startAnimation(this.fadeAnimation);
                }else{
                    this.hideOverlay();
                }
            }
        }
    }
    @Override public final void setScreenBrightness(float value){
        Dimens.setBrightness(this.getWindow(), value);
        ControlListener localMenuControl = this.menuController;
        if (localMenuControl != null){
            ((WindowManager.LayoutParams)localMenuControl.contentView.getLayoutParams()).screenBrightness = value;
            localMenuControl.contentView.requestLayout();
        }
        // Bit 1 is set before the delayed hide check is posted.
        this.currentItemIndex |= 1;
        this.postDelayedHideCheck();
    }
    public final void showTimeDifference(int time1, int time2, Object obj)
    {
        int total = time1 / 1000;
        int diff = time2 / 1000;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The result is two lines, for example 125000 and -10000 giving "02:05" and "[-00:10]"
        // below it.
        if (total >= 0){
            sb.append(DateUtils.formatElapsedTime(L.sb, total));
        }else{
            sb.append('-').append(DateUtils.formatElapsedTime(L.sb, -total));
        }
        int start = sb.length();
        sb.append('\n').append('[');
        if (diff >= 0){
            sb.append('+').append(DateUtils.formatElapsedTime(L.sb, diff));
        }else{
            sb.append('-').append(DateUtils.formatElapsedTime(L.sb, -diff));
        }
        sb.append(']');
        // 0x21 is SPAN_EXCLUSIVE_INCLUSIVE, and it shrinks the bracketed line to 0.65 size.
        sb.setSpan(smallSizeSpan, start, sb.length(), 0x21);
        if (obj != null)
            sb.setSpan(obj, 0, 0, 0x11);
        this.showOverlayMessage(sb, null, true, null);
    }
    // Whether a screen point lies on the subtitle text, allowing the given slop around it.
    public final boolean isTouchInSubtitle(float x, float y, float slop){
        this.subView.getLocationOnScreen(this.location);
        int[] location = this.location;
        float relX = x - location[0];
        float relY = y - location[1];
        // With a background drawn, any point at or below the view's top minus slop counts as a
        // hit, and the text bounds are not checked.
        if ((this.subView.getBackground() != null) && (relY >= -slop))
            return true;
        ViewSwitcher swi = this.subView;
        StrokeView sv = (StrokeView)swi.getCurrentView();
        float localX = relX + swi.getPaddingTop();
        float localY = relY + swi.getPaddingLeft();
        boolean hit = false;
        // Empty text or a text view not yet laid out never hits.
        if ((sv.textView.length() != 0)){
            Layout layout = sv.textView.getLayout();
            if ((layout != null)){
                float textY = localY - (sv.getPaddingTop() + sv.textView.getTotalPaddingTop());
                if (!(textY < -slop) && !(textY >= sv.textView.getHeight() - sv.textView.getTotalPaddingBottom() - sv.getPaddingBottom() + slop)){
                    textY += sv.textView.getScrollY();
                    float textX = localX - (sv.getPaddingLeft() + sv.textView.getTotalPaddingLeft());
                    if (!(textX < -slop) && !(textX >= sv.textView.getWidth() - sv.textView.getTotalPaddingRight() - sv.getPaddingRight() + slop)){
                        textX += sv.textView.getScrollX();
                        // This builds one box around all lines, using the least left and top and
                        // the greatest right and bottom, so gaps beside short lines still count as
                        // inside.
                        int i = layout.getLineCount() - 1;
                        float f1 = Float.MAX_VALUE;
                        float f2 = Float.MAX_VALUE;
                        float f3 = 0;
                        float f4 = 0;
                        while(i >= 0){
                            f1 = Math.min(f1, layout.getLineLeft(i));
                            f2 = Math.min(f2, (float)layout.getLineTop(i));
                            f3 = Math.max(f3, layout.getLineRight(i));
                            f4 = Math.max(f4, (float)layout.getLineBottom(i));
                            --i;
                        }
                        // The slop widens the box on every side. Left and top are inclusive and
                        // right and bottom exclusive.
                        if ((f1 - slop <= textX)&&(textX < f3 + slop)){
                          if ((f2 - slop <= textY)&&(textY < f4 + slop))
                            hit = true;
                        }
                    }
                }
            }
        }
        return hit;
    }
    // Returns 1 for up, 2 for down, 3 for left, 4 for right, or 0 when no clear swipe.
    public final int swipeDirection(float startX, float startY, float endX, float endY, double threshold){
      double d3 = endX - startX;
      double d4 = endY - startY;
      if (d3 != 0 || d4 != 0){
        // The threshold is the straight-line length of the drag, not a per-axis distance.
        if (Math.sqrt(d4 * d4 + d3 * d3) >= threshold){
                double radian = Math.atan2(d4, d3);
                // atan2 takes dy first and screen y grows downward, so a positive angle means
                // downward motion. Left is beyond 150 degrees either way (5π/6), and right is
                // within 30 degrees (π/6) of the x axis.
                if (2.6179938779914944 < radian || radian < -2.6179938779914944){
                    return 3;
                }
                if (-0.5235987755982988 < radian && radian < 0.5235987755982988){
                    return 4;
                }
                // Down is 60 to 120 degrees (π/3 to 2π/3), and up is the mirrored negative range.
                // Diagonals between these bands fall through to 0. For example, dx=0 and dy=50
                // gives π/2, which is 2.
                if (1.0471975511965976 < radian && radian < 2.0943951023931953){
                    return 2;
                }
                if (-2.0943951023931953 < radian && radian < -1.0471975511965976){
                    return 1;
                }
            }
        }
        return 0;
    }
}
