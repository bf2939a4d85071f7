/*
 * Builds a subtitle picker with one checkbox per subtitle the SubView holds, writing each toggle
 * back to the SubView and to a shared auto-display preference. Bar swallows all touches and, on a
 * size change while its listener is set, posts the panel once onto the SubView. The panel's run
 * then fills the boxes and tells the PanelListener it is ready. populate does nothing until layout
 * is assigned, and clearCheckBoxes expects subtitleContainer to be set.
 */
package com.torvonex.videoplayer.subtitle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.File;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.DialogManager;
import com.torvonex.videoplayer.prr.R;
import unnamed.PathUtils;
import unnamed.Subtitle;

public final class SubtitlePanel implements CompoundButton.OnCheckedChangeListener, Runnable, View.OnClickListener {

    public static final class Bar extends RelativeLayout {

        public Bar(Context context) {
            super(context);
        }

        public Bar(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every touch is consumed so it never reaches views beneath the bar.
            return true;
        }

        public SubtitlePanel listener;

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            final SubtitlePanel panel = this.listener;
            if (null != panel) {
                // Posting defers populate to the SubView's queue instead of running it inside the
                // layout pass.
                panel.subView.post(panel);
                // Cleared so only the first resize after assignment triggers a post.
                this.listener = null;
            }
        }
    }

    public final ViewGroup parent;
    public final SubView subView;
    public final DialogManager manager;
    public final LayoutInflater inflater;
    public final PanelListener listener;

    public SubtitlePanel(
            ViewGroup parent, SubView subView, DialogManager manager,
            LayoutInflater inflater, PanelListener listener, Uri uri) {
        this.parent = parent;
        this.subView = subView;
        this.manager = manager;
        this.inflater = inflater;
        this.listener = listener;
        this.uri = uri;
    }

    public interface PanelListener {
        File getSubtitleFile();

        void onSubtitleSelected(File file, boolean select);

        void onOpen();

        void onPanelReady();
    }

    public final Uri uri;
    public Bar bar;
    public ViewGroup layout;
    public ViewGroup subtitleContainer;
    public ImageButton loadButton;
    public ImageButton closeButton;

    public final void clearCheckBoxes() {
        // Walks from the last child down so each removeViewAt does not shift indices still to
        // visit; children that are not CheckBoxes stay.
        for (int k = this.subtitleContainer.getChildCount() - 1; k >= 0; --k) {
            View view = this.subtitleContainer.getChildAt(k);
            if (view instanceof CheckBox) {
                ((CheckBox) view).setOnCheckedChangeListener(null);
                this.subtitleContainer.removeViewAt(k);
            }
        }
    }

    public void populate() {
        final ViewGroup panelView = this.layout;
        if (null == panelView) {
            return;
        }
        this.clearCheckBoxes();
        final int n = this.subView.getSubtitleCount();
        final Subtitle[] all = this.subView.getAllSubtitles();
        // IDs count up from this base, so three subtitles get 0x239f, 0x23a0 and 0x23a1.
        int id = 0x239f; // Unique ID
        for (int i = 0; i < n; ++i) {
            final Subtitle sub = this.subView.getSubtitle(i);
            // attachToRoot is false, so the container's layout params apply while the box is added
            // explicitly below.
            final CheckBox cbx = (CheckBox)this.inflater.inflate(R.layout.subtitle_check_button, this.subtitleContainer, false);
            cbx.setTag(sub);
            cbx.setOnCheckedChangeListener(this);
            cbx.setId(id++);
            cbx.setText(PathUtils.getDisplayName(sub, all));
            // The listener is already attached, so if this changes the box's state,
            // onCheckedChanged runs and may rewrite the auto-display preference.
            cbx.setChecked(this.subView.isSubtitleEnabled(i));
            // Unsupported subtitles are listed but cannot be toggled.
            if (!sub.isSupported()) {
                cbx.setEnabled(false);
            }
            this.subtitleContainer.addView(cbx);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton checkButton, boolean isChecked) {
        try {
            Subtitle sub = (Subtitle)checkButton.getTag();
            // Matches the tag by identity; if no entry matches, the SubView is left alone but the
            // preference below is still recomputed.
            for (SubView.Entry entry : subView.entries) {
                if (entry.subtitle == sub) {
                    subView.setSubtitleEnabled(entry, isChecked);
                    break;
                }
            }
            boolean enabled = subView.getEnabledSubtitleCount() > 0;
            // Written only when the state flips, e.g. unchecking the last enabled box turns
            // auto-display off.
            if (AppConfig.subtitleAutoDisplay != enabled) {
                AppConfig.subtitleAutoDisplay = enabled;
                SharedPreferences.Editor ed = AppContext.preferences.edit();
                ed.putBoolean("subtitle_auto_display", enabled);
                ed.apply();
            }
        } catch (IllegalStateException ex) {
            Log.e("MX", "", ex);
        }
    }

    /** The panel is closing: its boxes stop reporting and the bar no longer posts it. */
    public void dismiss() {
        // Either view may still be unset if the panel closes before it is built.
        if (this.subtitleContainer != null) {
            this.clearCheckBoxes();
        }
        if (this.bar != null) {
            this.bar.listener = null;
        }
    }

    @Override
    public void onClick(View v) {
        this.listener.onOpen();
    }

    @Override
    public void run() {
        this.populate();
        this.listener.onPanelReady();
    }
}
