/*
 * Drives a vertical volume bar, with an optional second bar for extra volume above the main range.
 * updateVolume turns bar levels into a volume, stored either on the system music stream or as a
 * soft value in AppConfig. It then notifies the SoundBarHost controller and sets the indicator
 * text and icon. refreshProgress works the other way: it reads the stored volume, splits it into
 * main and extra levels, sets both bars and feeds the levels back into updateVolume. It runs
 * whenever the view is made visible.
 */
package com.torvonex.videoplayer.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.torvonex.videoplayer.Config;
import com.tokaracamara.android.verticalslidevar.VerticalSeekBar;

import unnamed.AppConfig;
import unnamed.AppUtils;
import com.torvonex.videoplayer.prr.R;
import unnamed.SoundBarHost;
import unnamed.StringResources;
import unnamed.Strings;

public final class SoundBar extends ScreenVerticalBar {

    public Drawable volumeIcon;
    public Drawable muteIcon;
    public VerticalSeekBar volumeSeekBar;
    public SoundBarHost controller;

    public SoundBar(Context context) {
        super(context);
    }

    public SoundBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Consumes every touch event without passing it on, so neither this bar nor its children react
     * to touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        return true;
    }

	/**
	 * Takes levels, not raw volume: volume is the main bar level and extra the second bar level,
	 * and each is multiplied by Config.volumeStep before it is stored.
	 */
	@Override
	public void	updateVolume(int volume, int extra)
	{
        // The owner must be a SoundBarHost, or this cast throws.
        if (controller == null) controller = (SoundBarHost)owner;

		// The stored raw volume is divided by volumeStep before comparing. With step 2, a stream
		// volume of 7 gives level 3, so a request for 3 skips the volume write.
		int level = AppConfig.systemVolumeEnabled ? Config.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
			: AppConfig.softVolume;
		if (level / Config.volumeStep != volume)
		{
            boolean di;
			adjust:
			if (AppConfig.systemVolumeEnabled) {
                // The system volume UI is shown, and the change time recorded, only while the host
                // is playing and not busy.
                if (controller.isPlaying() && !controller.isBusy()) {
                    AppConfig.lastVolumeChangeTime = SystemClock.uptimeMillis();
                    di = true;
                } else
                    di = false;
                int index = volume * Config.volumeStep;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            // Under Do Not Disturb total silence, a toast is shown and break
                            // adjust skips every write, but notifyVolumeChanged below still runs.
                            int currentZenMode = Settings.Global.getInt(getContext().getContentResolver(), "zen_mode");
                            // do not disturb set to total silence
                            if (currentZenMode == 2) {
                                String toast = getContext().getResources().getString(StringResources.dnd_mode);
                                AppUtils.showToastGlobal(toast, true);
                                break adjust;
                            }
                        } catch (Settings.SettingNotFoundException ignored) {
                            Log.w("MX.SoundBar", "Ignoring the exception thrown while checking DND status");
                        }
                    }
                    try {
                        Config.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, di ? AudioManager.FLAG_SHOW_UI : 0);
                        // If the stream did not take the exact index, a second set with the UI
                        // flag is tried, but only while the host is neither playing nor busy.
                        if (index != Config.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                            if (!controller.isPlaying() && !controller.isBusy()) {
                                Config.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_SHOW_UI);
                                AppConfig.onVolumeAdjusted();
                            }
                        }
                    } catch (SecurityException e) {
                        String toast = getContext().getResources().getString(StringResources.dnd_mode);
                        AppUtils.showToast(getContext(), toast, true);
                        Log.w("MX.SoundBar", "Ignoring the volume change request as SecurityException is thrown");
                        break adjust;
                    }
                    int currentVolume;
                    // If the volume is still off target, it is stepped one unit at a time toward
                    // index. A target of 8 from 5 gives up to three raises, stopping early once
                    // the reading reaches or passes the target.
                    if (Config.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != index) {
                        int index2 = index - Config.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        int direction;
                        if (index2 < 0) {
                            index2 = -index2;
                            direction = AudioManager.ADJUST_LOWER;
                        } else
                            direction = AudioManager.ADJUST_RAISE;
                        for (int i = 0; i < index2; i++) {
                            Config.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, di ? AudioManager.FLAG_SHOW_UI : 0);
                            currentVolume = Config.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (direction == AudioManager.ADJUST_LOWER) {
                                if (currentVolume <= index) {
                                    if (currentVolume != index)
                                        Log.w("MX.SoundBar", "WARNING:Volume adjustment cancelled.Because current volume(" + currentVolume + ") is lower than target volume(" + index + ").");
                                    break;
                                }
                            } else if (direction == AudioManager.ADJUST_RAISE && currentVolume >= index) {
                                if (currentVolume != index)
                                    Log.w("MX.SoundBar", "WARNING:Volume adjustment cancelled.Because current volume(" + currentVolume + ") is greater than target volume(" + index + ").");
                                break;
                            }
                        }
                        if (index == 0) {         // one extra step down when the target is zero
                            Config.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, di ? AudioManager.FLAG_SHOW_UI : 0);
                        }

                    }
                }catch(Exception e){
                        Log.e("MX.SoundBar", "", e);
                    }
			} else {
                AppConfig.softVolume = volume * Config.volumeStep;
            }
			controller.notifyVolumeChanged();
		}

		// Extra volume is tracked only when a second bar exists, and the host is told only when
		// the stored raw value changes.
		if ((secondaryBar != null) &&
			(AppConfig.extraVolume != extra * Config.volumeStep)) {
			AppConfig.extraVolume = extra * Config.volumeStep;
			controller.notifyExtraChanged();
		}

		// Icons load on first use and stay cached. With a second bar the text shows the sum of
		// both levels, and level 0 shows the mute icon with no text.
		if (volume > 0)
		{
			if (volumeIcon == null) volumeIcon = getContext().getResources().
				getDrawable(R.drawable.supreme_volume);
			setIndicator(Strings.concat(" ", secondaryBar != null? volume+extra: volume), volumeIcon);
		}
		else
		{
			if (muteIcon == null) muteIcon = getContext().getResources().
				getDrawable(R.drawable.supreme_volume_mute);
			setIndicator("", muteIcon);
		}
	}

	public void	refreshProgress()
	{
		int volume = AppConfig.systemVolumeEnabled ?
			Config.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : AppConfig.softVolume;
		// At or above extraThreshold the raw volume is rebuilt from the saved extra volume, so the
		// part past the threshold comes from AppConfig.extraVolume, not from the stream.
		if (volume >= Config.extraThreshold) volume =
			AppConfig.extraVolume + Config.extraThreshold;
		int extraBar;
		int level = volume / Config.volumeStep;
		// Levels beyond maxLevel spill onto the second bar: with step 1, maxLevel 15 and volume
		// 20, the main level is 15 and the extra level 5.
		if (level > Config.maxLevel) {
			extraBar = level - Config.maxLevel;
			level = Config.maxLevel;
		}else
			extraBar = 0;
		volumeBar.setProgress(level);
		if (secondaryBar != null) secondaryBar.setProgress(extraBar);
		updateVolume(level, extraBar);
	}

	@Override public void	onFinishInflate()
	{
		super.onFinishInflate();
		
		// volumeSeekBar is the same object as secondaryBar, and both bars run from 0 to
		// Config.maxLevel.
		volumeSeekBar = secondaryBar;
		
		volumeBar.setMax(Config.maxLevel);
		secondaryBar.setMax(Config.maxLevel);
	}

	@Override public void	setVisibility(int visibility)
	{
		// Refreshing before the view is shown keeps it from appearing with stale levels.
		if (visibility == View.VISIBLE)
			refreshProgress();		
		super.setVisibility(visibility);
	}
}
