package com.torvonex.videoplayer.subtitle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ViewSwitcher;

import com.torvonex.widget.StrokeView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.PlaybackEngine;
import unnamed.Subtitle;

/**
 * Shows the lines of the enabled subtitle tracks over the video. It switches between two
 * StrokeViews (the next line goes into the hidden one, so a line can fade out while the next
 * shows). The player position maps to subtitle time by the delay (ms, positive shows lines later)
 * and the rate fps: subtitle time = (position - delay) * fps. Picture subtitles (bitmaps) go to a
 * SubtitleOverlay the listener gives.
 */
public class SubView extends ViewSwitcher {

    /** One track the view knows and whether it is shown; owned when the view added it itself. */
    public static final class Entry {
        public final Subtitle subtitle;
        public boolean enabled;
        public boolean owned;

        public Entry(Subtitle subtitle, boolean enabled) {
            this.subtitle = subtitle;
            this.enabled = enabled;
        }
    }

    /** The screen: told when a track is enabled or disabled, and gives the picture overlay. */
    public interface Listener {
        void onSubtitleChanged(SubView subView, Subtitle subtitle);

        SubtitleOverlay getSubtitleOverlay(SubView subView);

        void onSubtitleOverlayRemoved(SubView subView, SubtitleOverlay overlay);
    }

    /** Extra touch area (px) around the text for subtitle gestures. */
    public static float touchMargin = 24;
    /** Horizontal distance (px) a swipe must cover to step to the next/previous line. */
    public static float swipeThreshold = 48;

    public final List<Entry> entries = new ArrayList<>();
    /** The tracks of entries, in the same order. */
    public final List<Subtitle> subtitles = new ArrayList<>();
    public Listener listener;
    public PlaybackEngine player;
    /** Sync shift in ms. */
    public int delay;
    /** Subtitle speed: subtitle ms per player ms. */
    public double fps = 1.0;
    /** Extra distance (px) the text is lifted from the bottom. */
    public int offset;
    /** Duration of the media (ms), 0 when unknown; bounds seekSubtitle. */
    public int duration;
    /** 0 normally; above 0 while the user edits the subtitle by gesture (lines stay still). */
    public int syncState;
    /** Whether italic tags are shown as italic. */
    public boolean italicTag = true;
    /** Last player position shown, -1 before the first. */
    public int position = -1;
    /** The player's decoder draws the embedded tracks; the view shows the others. */
    public boolean hardwareRendering;
    public boolean fadeOut;
    public SubtitleOverlay overlay;

    public float textSize = 20;
    public int textColor = 0xffffffff;
    public boolean borderEnabled;
    public int borderColor = 0xff000000;
    public float borderWidth = 2;
    public boolean shadowEnabled;
    public boolean textBackgroundEnabled;
    public int textBackgroundColor = 0x80000000;
    public int textBackColor;
    public int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    public CharSequence shownText;

    public SubView(Context context) {
        this(context, null);
    }

    public SubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new StrokeView(context));
        addView(new StrokeView(context));
        applyStyle();
        setVisibility(View.INVISIBLE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Hands the view the player; hardware is true when the decoder draws the embedded tracks. */
    public void setPlayer(boolean hardware, PlaybackEngine player) {
        this.player = player;
        this.hardwareRendering = hardware;
        refresh();
    }

    public int getSubtitleCount() {
        return entries.size();
    }

    public Subtitle[] getAllSubtitles() {
        return subtitles.toArray(new Subtitle[0]);
    }

    public Subtitle getSubtitle(int index) {
        return entries.get(index).subtitle;
    }

    public boolean isSubtitleEnabled(int index) {
        return entries.get(index).enabled;
    }

    public int getEnabledSubtitleCount() {
        int count = 0;
        for (Entry entry : entries) {
            if (entry.enabled) {
                count++;
            }
        }
        return count;
    }

    public boolean isSubtitleShown() {
        return getEnabledSubtitleCount() > 0;
    }

    public void setSubtitleEnabled(Entry entry, boolean enabled) {
        if (entry.enabled == enabled) {
            return;
        }
        entry.enabled = enabled;
        entry.subtitle.setEnabled(enabled);
        refresh();
        if (listener != null) {
            listener.onSubtitleChanged(this, entry.subtitle);
        }
    }

    /** Enables or disables subtitle; a track the view does not know yet is added (and owned). */
    public void setSubtitleEnabled(Subtitle subtitle, boolean enabled) {
        for (Entry entry : entries) {
            if (entry.subtitle == subtitle) {
                setSubtitleEnabled(entry, enabled);
                return;
            }
        }
        Entry entry = new Entry(subtitle, false);
        entry.owned = true;
        entries.add(entry);
        recalc();
        setSubtitleEnabled(entry, enabled);
    }

    /** Removes every track (closing none: their owner closes them). */
    public void clear() {
        entries.clear();
        subtitles.clear();
        show(null, null);
    }

    /** Rebuilds subtitles from entries (after entries changed) and shows again. */
    public void recalc() {
        subtitles.clear();
        for (Entry entry : entries) {
            subtitles.add(entry.subtitle);
        }
        refresh();
    }

    public void invalidateLayout() {
        requestLayout();
        invalidate();
    }

    /** Forgets the position and the shown line before the next media. */
    public void reset() {
        position = -1;
        syncState = 0;
        show(null, null);
    }

    public int getSync() {
        return delay;
    }

    public void setSync(int sync) {
        delay = sync;
        updateTiming();
    }

    public float getSpeed() {
        return (float) fps;
    }

    public void setSpeed(float speed) {
        fps = speed > 0 ? speed : 1.0;
        updateTiming();
    }

    /** Shows the line of the new timing (after delay or fps changed). */
    public void updateTiming() {
        refresh();
    }

    /** Subtitle time for a player position. */
    public int toSubtitleTime(int position) {
        return (int) ((position - delay) * fps);
    }

    /** Player position of a subtitle time. */
    public int toPlayerTime(int time) {
        return (int) (time / fps) + delay;
    }

    /** Shows the lines of the enabled tracks at player position (ms). */
    public void update(int position) {
        this.position = position;
        render(toSubtitleTime(position), 0, false, false);
    }

    /**
     * Shows the lines at subtitle time. While the user edits (syncState above 0) nothing changes
     * unless force.
     */
    public void render(int time, int flags, boolean animate, boolean force) {
        if (syncState > 0 && !force) {
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        Bitmap picture = null;
        for (Entry entry : entries) {
            if (!entry.enabled || (hardwareRendering && (entry.subtitle.flags() & Subtitle.INTERNAL) != 0)) {
                continue;
            }
            entry.subtitle.update(time);
            Object content = entry.subtitle.content(time);
            if (content instanceof CharSequence && ((CharSequence) content).length() > 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append((CharSequence) content);
            } else if (content instanceof Bitmap && picture == null) {
                picture = (Bitmap) content;
            }
        }
        if (!italicTag) {
            for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
                if (span.getStyle() == Typeface.ITALIC) {
                    text.removeSpan(span);
                }
            }
        }
        show(text.length() > 0 ? text : null, picture);
    }

    private void show(CharSequence text, Bitmap picture) {
        boolean same = text == null ? shownText == null : shownText != null && text.toString().equals(shownText.toString());
        if (!same) {
            shownText = text;
            StrokeView current = (StrokeView) getCurrentView();
            if (fadeOut && current.getText().length() > 0) {
                // The next line goes into the hidden child; the shown one fades out.
                StrokeView next = (StrokeView) getNextView();
                next.setText(text);
                showNext();
            } else {
                current.setText(text);
            }
            setVisibility(text != null ? View.VISIBLE : View.INVISIBLE);
        }
        if (picture != null) {
            if (overlay == null && listener != null) {
                overlay = listener.getSubtitleOverlay(this);
            }
            if (overlay != null) {
                overlay.setBitmap(picture);
            }
        } else if (overlay != null) {
            SubtitleOverlay removed = overlay;
            overlay = null;
            removed.setBitmap(null);
            if (listener != null) {
                listener.onSubtitleOverlayRemoved(this, removed);
            }
        }
    }

    /** Shows again at the last position (after a change of tracks, timing or style). */
    public void refresh() {
        if (position >= 0) {
            update(position);
        }
    }

    /** Brings the shown line in step with player; force shows it even during an edit. */
    public void sync(boolean force, PlaybackEngine player) {
        if (player == null || !player.isPrepared()) {
            return;
        }
        position = player.getCurrentPosition();
        render(toSubtitleTime(position), 0, false, force);
    }

    /** The user starts moving or resizing the subtitle: the shown line stays until endEdit. */
    public void beginEdit() {
        syncState++;
    }

    public void endEdit() {
        if (syncState > 0) {
            syncState--;
        }
        if (syncState == 0) {
            refresh();
        }
    }

    /**
     * Seeks the player to the start of the previous (direction below 0) or next line of the
     * enabled tracks.
     */
    public void seekSubtitle(int direction) {
        PlaybackEngine player = this.player;
        if (player == null || !player.isPrepared()) {
            return;
        }
        int time = toSubtitleTime(player.getCurrentPosition());
        int target = direction < 0 ? -1 : Integer.MAX_VALUE;
        for (Entry entry : entries) {
            if (!entry.enabled) {
                continue;
            }
            entry.subtitle.update(time);
            if (direction < 0) {
                target = Math.max(target, entry.subtitle.previous());
            } else {
                target = Math.min(target, entry.subtitle.next());
            }
        }
        if (target < 0 || target == Integer.MAX_VALUE) {
            return;
        }
        int pos = Math.max(0, toPlayerTime(target));
        if (duration > 0 && pos > duration) {
            return;
        }
        player.seekTo(pos, player.getSeekTimeout());
        update(pos);
    }

    /** The first enabled track whose line is shown now, or null. */
    public Subtitle getFirstVisibleSubtitle() {
        if (position < 0) {
            return null;
        }
        int time = toSubtitleTime(position);
        for (Entry entry : entries) {
            if (entry.enabled && entry.subtitle.content(time) != null) {
                return entry.subtitle;
            }
        }
        return null;
    }

    /** True when a line is shown now. */
    public boolean isShowing() {
        return shownText != null && getVisibility() == View.VISIBLE;
    }

    /** Whether the view sits in the video's layout (and so follows its size) rather than the screen's. */
    public boolean followsVideo() {
        return AppConfig.clipToLayout;
    }

    /**
     * How far (px) the shown lines reach into a box width px wide at the view's right edge; 0
     * when they keep clear of it or nothing is shown.
     */
    public int computeOffset(int width) {
        StrokeView view = (StrokeView) getCurrentView();
        Layout layout = view.textView.getLayout();
        if (!isShowing() || layout == null) {
            return offset;
        }
        float right = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            right = Math.max(right, layout.getLineRight(i));
        }
        int overlap = (int) (view.textView.getTotalPaddingLeft() + right) - (getWidth() - width);
        return Math.max(0, overlap) + offset;
    }

    public void setEnableFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
        if (fadeOut) {
            Animation out = new AlphaAnimation(1f, 0f);
            out.setDuration(300);
            setOutAnimation(out);
        } else {
            setOutAnimation(null);
        }
    }

    /** Text size in scaled pixels. */
    public void setTextSize(float size) {
        textSize = size;
        applyStyle();
    }

    /** Text size in pixels. */
    public float getTextSize() {
        return ((StrokeView) getCurrentView()).getTextSize();
    }

    public void setTextColor(int color) {
        textColor = color;
        applyStyle();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        applyStyle();
    }

    public void setTypeface(Typeface typeface) {
        for (int i = 0; i < getChildCount(); i++) {
            ((StrokeView) getChildAt(i)).setTypeface(typeface);
        }
    }

    public void setBold(boolean bold) {
        for (int i = 0; i < getChildCount(); i++) {
            ((StrokeView) getChildAt(i)).setBold(bold);
        }
    }

    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
        applyStyle();
    }

    public void setBorderEnabled(boolean enabled) {
        borderEnabled = enabled;
        applyStyle();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        applyStyle();
    }

    /** Outline width: text is the width of the text outline, frame that of picture subtitles. */
    public void setBorderWidth(float text, float frame) {
        borderWidth = text;
        applyStyle();
    }

    /** Outline thickness as a fraction of the text size (0.08 is 8 %), for text and frame. */
    public void setBorderThickness(float text, float frame) {
        setBorderWidth(text * textSize * getResources().getDisplayMetrics().scaledDensity, frame);
    }

    /** Colour behind the text itself, e.g. while the user presses on it (0 for none). */
    public void setTextBackColor(int color) {
        textBackColor = color;
        applyStyle();
    }

    public void setTextBackgroundEnabled(boolean enabled) {
        textBackgroundEnabled = enabled;
        applyBackground();
    }

    public void setTextBackgroundColor(int color) {
        textBackgroundColor = color;
        applyBackground();
    }

    /** Distance (px) of the text from the bottom of the video. */
    public void setSubtitlePadding(float padding) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) padding + offset);
    }

    private void applyBackground() {
        if (textBackgroundEnabled) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(textBackgroundColor);
            for (int i = 0; i < getChildCount(); i++) {
                ((StrokeView) getChildAt(i)).textView.setBackground(background);
            }
        } else {
            applyStyle();
        }
    }

    private void applyStyle() {
        for (int i = 0; i < getChildCount(); i++) {
            StrokeView view = (StrokeView) getChildAt(i);
            view.setTextSize(textSize);
            view.setTextColor(textColor);
            view.setGravity(gravity);
            view.setShadow(shadowEnabled);
            view.setBorder(borderEnabled, borderColor, borderWidth);
            if (!textBackgroundEnabled) {
                view.setTextBackColor(textBackColor);
            }
        }
        requestLayout();
    }
}
