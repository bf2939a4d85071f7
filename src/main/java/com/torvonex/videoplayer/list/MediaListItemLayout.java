/*
 * Loads two left-padding sizes from styled attributes when the checkable list row is built, and
 * tracks whether the latest input was a touch. A touch press records its screen X and sets
 * touchDown, while key and trackball events clear it, so code reading these public fields can tell
 * touch from other input.
 */
package com.torvonex.videoplayer.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.torvonex.widget.CheckableRelativeLayout;

import com.torvonex.videoplayer.prr.R;

public class MediaListItemLayout extends CheckableRelativeLayout {
	public int paddingLeft;
	public int paddingLeftNoThumb;
	public boolean touchDown;
	public float touchDownRawX;
	public int[] drawableState;

	/**
	 * Each of the four constructors calls this right after super, so both paddings are set before
	 * the view is used. A size absent from both XML and style yields 0. recycle returns the
	 * TypedArray to its pool, so it must come after the last read.
	 */
	private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MediaListItemLayout, defStyleAttr, defStyleRes);
		this.paddingLeft = a.getDimensionPixelSize(R.styleable.MediaListItemLayout_android_paddingLeft, 0);
		this.paddingLeftNoThumb = a.getDimensionPixelSize(R.styleable.MediaListItemLayout_paddingLeftNoThumb, 0);
		a.recycle();
	}

	public MediaListItemLayout(Context context) {
		super(context);
		readAttributes(context, null, 0, 0);
	}

	public MediaListItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0, 0);
	}

	public MediaListItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs, defStyleAttr, 0);
	}

	public MediaListItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(context, attrs, defStyleAttr, defStyleRes);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		touchDown = false;
		return super.dispatchKeyEvent(event);
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// getRawX is measured on the screen, not within this view, and only the press is
			// recorded. Later move or up events leave both fields as they are.
			touchDownRawX = event.getRawX();
			touchDown = true;
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	public boolean dispatchTrackballEvent(MotionEvent event) {
		touchDown = false;
		return super.dispatchTrackballEvent(event);
	}
}
