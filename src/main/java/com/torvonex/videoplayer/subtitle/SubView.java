package com.torvonex.videoplayer.subtitle;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Subtitle;

/**
 * Shows the lines of the enabled subtitle tracks over the video. The player calls update with
 * its position; sync (ms, positive shows lines later) and speed map it to subtitle time.
 */
public class SubView extends TextView {

    /** One loaded track and whether it is shown. */
    public static final class Entry {
        public final Subtitle subtitle;
        public boolean enabled;

        public Entry(Subtitle subtitle, boolean enabled) {
            this.subtitle = subtitle;
            this.enabled = enabled;
        }
    }

    /** Told when a track is enabled or disabled. */
    public interface Listener {
        void onSubtitleChanged(SubView subView, Subtitle subtitle);
    }

    /** Extra touch area (px) around the text for subtitle gestures. */
    public static float touchMargin = 24;
    /** Horizontal distance (px) a swipe must cover to step to the next/previous line. */
    public static float swipeThreshold = 48;

    public final List<Entry> entries = new ArrayList<>();
    public final List<Subtitle> subtitles = new ArrayList<>();
    public Listener listener;
    /** Shift in ms: subtitle time = (position - sync) * speed. */
    public int sync;
    public float speed = 1f;
    /** Last player position given to update, -1 before the first. */
    public int position = -1;
    public boolean textBackgroundEnabled;
    public int textBackgroundColor = 0x80000000;
    public boolean borderEnabled;
    public int borderColor = 0xff000000;
    public float borderWidth = 2;

    public SubView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    public SubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void addSubtitle(Subtitle subtitle, boolean enabled) {
        entries.add(new Entry(subtitle, enabled));
        subtitles.add(subtitle);
        subtitle.setEnabled(enabled);
        refresh();
    }

    public void removeSubtitle(Subtitle subtitle) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).subtitle == subtitle) {
                entries.remove(i);
            }
        }
        subtitles.remove(subtitle);
        refresh();
    }

    /** Removes every track (closing none: their owner closes them). */
    public void clear() {
        entries.clear();
        subtitles.clear();
        setText(null);
    }

    public int getSubtitleCount() {
        return entries.size();
    }

    public Subtitle[] getAllSubtitles() {
        Subtitle[] all = new Subtitle[entries.size()];
        for (int i = 0; i < all.length; i++) {
            all[i] = entries.get(i).subtitle;
        }
        return all;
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

    public void setSubtitleEnabled(Subtitle subtitle, boolean enabled) {
        for (Entry entry : entries) {
            if (entry.subtitle == subtitle) {
                setSubtitleEnabled(entry, enabled);
                return;
            }
        }
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
        refresh();
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed > 0 ? speed : 1f;
        refresh();
    }

    /** Subtitle time for a player position. */
    public int toSubtitleTime(int position) {
        return (int) ((position - sync) * (double) speed);
    }

    /** Shows the lines of the enabled tracks at player position (ms). */
    public void update(int position) {
        this.position = position;
        int time = toSubtitleTime(position);
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (Entry entry : entries) {
            if (!entry.enabled) {
                continue;
            }
            entry.subtitle.update(time);
            Object content = entry.subtitle.content(time);
            if (content instanceof CharSequence && ((CharSequence) content).length() > 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append((CharSequence) content);
            }
        }
        setText(text.length() > 0 ? text : null);
        setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /** Shows again at the last position (after a change of tracks, sync or speed). */
    public void refresh() {
        if (position >= 0) {
            update(position);
        }
    }

    /** Player time (ms) of the next change of what is shown, or Integer.MAX_VALUE. */
    public int nextChange() {
        int next = Integer.MAX_VALUE;
        for (Entry entry : entries) {
            if (entry.enabled) {
                next = Math.min(next, entry.subtitle.next());
            }
        }
        return next == Integer.MAX_VALUE ? next : (int) (next / (double) speed) + sync;
    }

    /** True when a line is shown now. */
    public boolean isShowing() {
        CharSequence text = getText();
        return text != null && text.length() > 0 && getVisibility() == View.VISIBLE;
    }

    public boolean isSubtitleShown() {
        return getEnabledSubtitleCount() > 0;
    }

    public void setBold(boolean bold) {
        setTypeface(getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setTextBackgroundEnabled(boolean enabled) {
        textBackgroundEnabled = enabled;
        applyBackground();
    }

    public void setTextBackgroundColor(int color) {
        textBackgroundColor = color;
        applyBackground();
    }

    public void setTextBackColor(int color) {
        setTextBackgroundColor(color);
    }

    public void setBorderEnabled(boolean enabled) {
        borderEnabled = enabled;
        applyBorder();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        applyBorder();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        applyBorder();
    }

    public void setBorderThickness(float thickness) {
        setBorderWidth(thickness);
    }

    public void setShadowEnabled(boolean enabled) {
        setShadowLayer(enabled ? 3 : 0, enabled ? 2 : 0, enabled ? 2 : 0, 0xff000000);
    }

    /** Distance (px) of the text from the bottom of the video. */
    public void setSubtitlePadding(float padding) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) padding);
    }

    private void applyBackground() {
        if (textBackgroundEnabled) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(textBackgroundColor);
            setBackground(background);
        } else {
            setBackground(null);
        }
    }

    /** The text outline is drawn as a tight shadow in the border colour. */
    private void applyBorder() {
        if (borderEnabled) {
            setShadowLayer(borderWidth, 0, 0, borderColor);
        } else {
            setShadowLayer(0, 0, 0, 0);
        }
    }
}
