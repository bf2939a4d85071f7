package com.torvonex.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.widget.ContentLoadingProgressBar;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.PlaybackController;
import com.torvonex.videoplayer.widget.ScreenVerticalBar;
import java.text.DateFormat;

import unnamed.ActionListener;
import unnamed.ActivityListener;
import unnamed.AnalyticsPrefs;
import unnamed.AppConfig;
import unnamed.AppContext2;
import unnamed.BaseActivity3;
import unnamed.CastDrawables;
import unnamed.ControlListener;
import unnamed.DialogManager;
import unnamed.Dimens;
import unnamed.HostActivity;
import unnamed.MediaInfo2;
import unnamed.MediaListener;
import unnamed.PlaybackController2;
import unnamed.PlaybackEngine;
import unnamed.PlaybackListener;
import unnamed.PlaybackSpeed;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistItem;
import unnamed.ScreenCallback;
import unnamed.Subtitle;
import unnamed.ZoomDialogAdapter;

@TargetApi(14)
public class ActivityScreen
	extends BaseActivity3
	implements SubView.Client, PlaybackListener,
	   SurfaceHolder.Callback, View.OnTouchListener,
	   SeekBar.OnSeekBarChangeListener,
	   PlaybackController.Listener, SubtitlePanel.Client,
	   ControlListener.Callback, PlayService.Client,
	   HostActivity.OptionSelectionListener,
	   PlaybackEngine.Listener,
	   ActionBar.a, Handler.Callback,
	   DialogManager.Listener, AnalyticsPrefs.PreferenceListener,
	   MediaListener.Callback, ScreenCallback.Client, ActionListener.Callback,
	   MediaButtonReceiver.Client, View.OnSystemUiVisibilityChangeListener,
	   PlaybackController2, PlaylistAdapter.Callback,
	   ActivityListener
{
	public SubView mSubView;
	public ContentLoadingProgressBar progressBar;
	public ControlListener controlListener;
	public TopLayout topLayout;
	public boolean showControllerOnTap;
	public UILayout uiLayout;
	public boolean lockRequested;
	public PlaybackEngine player;
	public float seekSpeed;
	public int touchX;
	public boolean displaySeekPosition;
	public int touchY;
	public int touchX2;
	public int touchY2;
	public PlaybackController controller;
	public long lastTapTime;
	public ZoomDialogAdapter videoZoom;
	public ScreenVerticalBar sideBar;
	public int offsetX;
	public double slideStartValue;
	public int offsetY;
	public int pinchWidth;
	public boolean doubleTapZoomed;
	public DateFormat dateFormat;
	public int pinchHeight;
	public int startOffsetX;
	public int displayFlags;
	public StateHolder stateHolder;
	public int startOffsetY;
	public PlaylistItem currentShortcut;
	public MediaInfo2 mediaInfo;
	public boolean subtitlePressed;
	public int startFlags;
	public int startPaddingBottom;
	public float startTextSize;
	public int layoutFlags;
	public float startSubtitleScale;
	public Drawable textSizeIcon;
	public Drawable paddingIcon;
	public TextView infoText;
	public SurfaceView surfaceView;
	public byte screenState;
	public boolean pendingUpdate;
	public int viewFlags;
	public int savedState;
	public int pendingState;
	public final Handler handler = new Handler(this);
	public String currentTag = ActivityScreen.defaultTag;
	public int selectedIndex = -1;
	public int seekStartPosition = -1;
	public int retryCount = 0;
	public int touchMode = 0;
	public int lastTouchMode = 0;
	public final int[] viewLocation = new int[2];
	public final int[] subtitleLocation = new int[2];

	public static class UILayout
		extends RelativeLayout
	{
		public PlaybackController controller;

		public ActivityScreen activity;

		public UILayout(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// The controller stays visible while a finger is down and is released on up or cancel.
			switch (ev.getAction()) {
			  case MotionEvent.ACTION_DOWN:
				this.controller.holdVisible();
				break;
			  case MotionEvent.ACTION_UP:
			  case MotionEvent.ACTION_CANCEL:
				this.controller.releaseVisible();
				break;
			}
			return super.dispatchTouchEvent(ev);
		}

		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			ActivityScreen watchdog = this.activity;
			// Size changes before an activity is attached are ignored.
			if (watchdog == null)
				return;
			checkLayout(watchdog, this);
		}

		public void setController(PlaybackController controller) {
			this.controller = controller;
		}

		public UILayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public UILayout(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
	}

	/**
	 * Handles the touch gestures on the screen: seeking, the side bars, playback speed,
	 * subtitle adjustment, video zoom and taps. valid_contexts is the bit mask of the
	 * gestures allowed on the touched view.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public final boolean onTouch(View v, MotionEvent event, int valid_contexts) {
		int action = event.getAction();
		v.getLocationOnScreen(this.viewLocation);
		switch (action) {
		  case MotionEvent.ACTION_DOWN:
			if (this.touchMode == 0) {
				// Touch points are kept in screen coordinates by adding the view's screen
				// position. This keeps them comparable across the different views that forward
				// events here.
				this.touchX = (int)event.getX() + viewLocation[0];
				this.touchY = (int)event.getY() + viewLocation[1];

				if (
					(valid_contexts & 0x200) != 0 &&
					this.mSubView.getVisibility() != View.GONE &&
					this.hitsSubtitle(
						this.touchX, this.touchY,
						SubView.touchMargin
					)
				) {
					this.subtitlePressed = true;
					this.mSubView.setTextBackColor(1625152989);
					this.mSubView.beginEdit();
				}
			}
			break;

		  case MotionEvent.ACTION_MOVE:
			switch (this.touchMode) {
			  case 0:
				// no gesture yet: decide which one starts
				if (event.getPointerCount() == 1) {
					int currentX = (int)event.getX() + viewLocation[0];
					int currentY = (int)event.getY() + viewLocation[1];
					int type = this.swipeDirection(
						this.touchX, this.touchY,
						currentX, currentY, Dimens.touchSlop
					);
					if (type == 1 || type == 2) {
						// vertical swipe
						this.touchY = currentY;
						if (
							(valid_contexts & 0x200) != 0 &&
							this.subtitlePressed
						) {
							this.touchMode = 34;
							this.startPaddingBottom = this.mSubView.getPaddingBottom();
							return true;
						}

						boolean leftBarEnabled =
							AppConfig.isLeftGestureEnabled() &&
							(valid_contexts & 0x20) != 0;
						boolean rightBarEnabled =
							(valid_contexts & 0x10) != 0;
						if (leftBarEnabled && rightBarEnabled) {
							// When both bars are allowed, a touch in the left half of the layout
							// picks the left bar.
							if (this.touchX < this.uiLayout.getWidth()/2)
								this.sideBar = this.leftSideBar();
							else
								this.sideBar = this.rightSideBar();
						} else if (leftBarEnabled) {
							this.sideBar = this.leftSideBar();
						} else {
							if (!rightBarEnabled)
								return true;
							this.sideBar = this.rightSideBar();
						}
						ScreenVerticalBar bar = this.sideBar;
						if (bar != null) {
							this.touchMode = 2;
							bar.show();
							this.sideBar.startTracking();
							// The bar's value at the start is the base for all later moves in mode
							// 2.
							this.slideStartValue = this.sideBar.getCurrent();
							if (rightBarEnabled && isListAllowed()) {
								AppConfig.presetIndex = -1;
								this.applyPreset(this.currentShortcut, false, false);
								return true;
							}
						}
						return true;
					}
					if (type != 3 && type != 4)
						return true;

					// horizontal swipe
					this.touchX = currentX;
					if (this.player.isPrepared() && this.player.hasVideo()) {
						if ((valid_contexts & 0x80) != 0 && this.mSubView.getVisibility() != View.GONE) {
							this.mSubView.getLocationOnScreen(this.subtitleLocation);
							if (currentY >= this.subtitleLocation[1]) {
								this.touchMode = 33;
								this.mSubView.beginEdit();
								return true;
							}
						}
						if ((valid_contexts & 8) != 0) {
							this.player.pause(7);
							this.touchMode = 1;
							this.onSeekStart();
							this.controller.holdVisible();
							// During the seek the controller is held visible. If no part is
							// showing, part 1 is shown so the position is visible.
							if (!hasVisibleParts()) {
								this.controller.setVisibleParts(1, 0, false);
							}
							return true;
						}
					}
					return true;
				}
				if (event.getPointerCount() >= 2) {
					float x1 = event.getX(0) + viewLocation[0];
					float x2 = event.getX(1) + viewLocation[0];
					float y1 = event.getY(0) + viewLocation[1];
					float y2 = event.getY(1) + viewLocation[1];

					float dx1 = x1 - this.touchX;
					float dy1 = y1 - this.touchY;
					double dist1 = Math.sqrt(dy1*dy1 + dx1*dx1);
					float dx2 = x2 - this.touchX2;
					float dy2 = y2 - this.touchY2;
					// The two fingers must move a combined touchSlop before any two-finger gesture
					// is chosen.
					if (Math.sqrt(dy2*dy2 + dx2*dx2) + dist1 < Dimens.touchSlop)
						return true;

					int type1 = this.swipeDirection(
						this.touchX, this.touchY,
						x1, y1, 0.0
					);
					int type2 = this.swipeDirection(
						this.touchX2, this.touchY2,
						x2, y2, 0.0
					);
					if ((valid_contexts & 0x800) != 0 &&
						sameValues(type1, type2, 1, 2))
					{
						this.touchMode = 3;
						this.touchY = (int)y1;
						this.showSpeed(this.slideStartValue = this.player.getSpeed());
						return true;
					}

					// Resizing a subtitle needs the two fingers on different direction types, each
					// being 0, 3 or 4, and both at or below the top of the subtitle view.
					if ((valid_contexts & 0x100) != 0
						&& this.mSubView.getVisibility() != View.GONE
						&& type1 != type2
						&& (type1 == 0 || type1 == 4 || type1 == 3)
						&& (type2 == 0 || type2 == 4 || type2 == 3)) {
						Subtitle s = this.mSubView.getFirstVisibleSubtitle();
						if (s != null) {
							this.mSubView.getLocationOnScreen(this.subtitleLocation);
							if (y1 >= this.subtitleLocation[1] && y2 >= this.subtitleLocation[1]) {
								this.touchX  = (int)x1;
								this.touchY  = (int)y1;
								this.touchX2 = (int)x2;
								this.touchY2 = (int)y2;

								this.pinchWidth  = (int)Math.abs(x1 - x2);
								this.pinchHeight = (int)Math.abs(y1 - y2);

								// A zero span on either axis would make the later ratio divide by
								// zero, so the edit only starts when both spans are positive.
								if (this.pinchWidth > 0 && this.pinchHeight > 0) {
									// Subtitles with any bit of 0x500000 set are resized by the
									// global scale. Others are resized by text size in
									// scaled-density units.
									if ((s.getFlags() & 0x500000) != 0) {
										this.startSubtitleScale = AppConfig.subtitleScale;
										this.touchMode = 37;
									} else {
										this.startTextSize = this.mSubView.getTextSize() / Dimens.scaledDensity;
										this.touchMode = 36;
									}
									this.mSubView.beginEdit();
								}
								return true;
							}
						}
					}

					if (!this.player.hasVideo())
						return true;
					int zoomFlags = valid_contexts & 7;
					if (zoomFlags == 0)
						return true;
					SurfaceView surface = this.surfaceView;
					if (surface == null)
						return true;
					PlaybackEngine engine = this.player;
					int videoWidth = engine.videoWidth;
					int videoHeight = engine.videoHeight;
					if (videoWidth <= 0 || videoHeight <= 0)
						return true;
					this.touchX  = (int)x1;
					this.touchY  = (int)y1;
					this.touchX2 = (int)x2;
					this.touchY2 = (int)y2;
					this.startOffsetX = this.offsetX;
					this.startOffsetY = this.offsetY;

					this.pinchWidth  = surface.getWidth();
					this.pinchHeight = this.surfaceView.getHeight();

					if ((valid_contexts & 4) != 0) {
						this.touchMode = 19;
						return true;
					}
					if (zoomFlags == 3) {
						// fingers moving in parallel pan the video, others zoom it
						if (Math.abs(Dimens.normalizeAngle(Math.atan2(dy1, dx1) - Math.atan2(dy2, dx2))) < 0.6283185307179586) {
							this.touchMode = 18;
							return true;
						}
						// A zoom starts only if the two fingers are not both on the vertical types
						// (1, 2) or both on the horizontal types (4, 3). Otherwise the mode stays
						// 0.
						if (!sameValues(type1, type2, 1, 2) &&
						    !sameValues(type1, type2, 4, 3))
						{
							this.touchMode = 17;
						}
						return true;
					}
					if ((valid_contexts & 1) != 0) {
						if (!sameValues(type1, type2, 1, 2) &&
						    !sameValues(type1, type2, 4, 3))
						{
							this.touchMode = 17;
						}
						return true;
					}
					this.touchMode = 18;
					return true;
				}
				return true;

			  case 1: {
				// seek
				if (this.player.isPrepared()) {
					// The finger travel in pixels is divided by pixels per metre (xdpi inches
					// times 39.3701), and seekSpeed is applied per metre of travel. For example,
					// at 400 xdpi, 400 px is 0.0254 m. The result is clamped to 0 through duration
					// - 1.
					int position = (int)(this.seekSpeed
						* ((event.getX() + viewLocation[0] - this.touchX) / (Dimens.xdpi * 39.3701))
						+ this.seekStartPosition);
					int duration = this.player.duration;
					if (position < 0) {
						position = 0;
					} else if (position >= duration) {
						position = duration - 1;
					}
					this.setSeekPosition(position, false);

					if (this.displaySeekPosition) {
						this.showTimeDifference(
							position,
							position - this.seekStartPosition,
							(Object)null
						);
					}

					if (this.player.hasVideo() && this.isInstantSeek()) {
						this.seekTo(position);
						return true;
					}
				}
				return true;
			  }

			  case 2: {
				// side bar
				ScreenVerticalBar bar = this.sideBar;
				double s1 = this.slideStartValue;
				// The upward travel is converted to dp. Each dp moves 0.4% of the bar's range, so
				// 250 dp covers it fully. For example, with max 15, 125 dp up adds 7.5, which
				// truncates to start + 7.
				double diff = bar.getMax() * ((this.touchY - event.getY() - this.viewLocation[1]) / Dimens.density) * 0.004F;
				bar.setValue((int)(s1 + diff));
				return true;
			  }

			  case 3: {
				// playback speed
				if (event.getPointerCount() < 2)
					return true;
				double base = this.slideStartValue;
				// Upward dp times 0.004 times 30 is truncated to whole steps, and each step is
				// 0.05x. For example, 250 dp gives 30 steps, or +1.5x. One step takes about 8.3
				// dp.
				double val = (int)((
					this.touchY - event.getY() - this.viewLocation[1]
				) / Dimens.density * 0.004F * 30.0F);
				double value = PlaybackSpeed.normalize(val*0.05 + base);
				// The speed is only changed and shown when normalize gives a different value. This
				// avoids repeated updates while the finger moves within one step.
				if (this.player.getSpeed() != value) {
					this.showSpeed(value);
					this.changeSpeed(value);
				}
				return true;
			  }

			  case 34: {
				// subtitle bottom padding
				float f_padding = (this.startPaddingBottom + this.touchY
					- event.getY() - this.viewLocation[1]) / Dimens.density;
				if (orientation == 1) {
					// When orientation is 1, the dp distance is scaled by shortSide/longSide
					// before clamping.
					f_padding = Dimens.shortSide * f_padding / Dimens.longSide;
				}

				if (f_padding < 0f) {
					f_padding = 0f;
				} else {
					int maxPadding = AppConfig.maxSubtitlePadding;
					if (f_padding > maxPadding) {
						f_padding = maxPadding;
					}
				}
				AppConfig.subtitleBottomPadding = Math.round(f_padding);
				float paddingPixels = f_padding * Dimens.density;
				this.mSubView.setSubtitlePadding(paddingPixels);
				if (this.paddingIcon == null) {
					this.paddingIcon = this.getResources().getDrawable(CastDrawables.supreme_updown);
				}
				Config.stringBuilder.setLength(0);
				this.showOverlayMessage(Config.stringBuilder.append(' ').append(AppConfig.subtitleBottomPadding).toString(), this.paddingIcon, false, null);
				return true;
			  }

			  case 36:
			  case 37: {
				// subtitle text size (36) or scale (37)
				if (event.getPointerCount() < 2)
					return true;
				float delta_x = Math.abs(event.getX(0) - event.getX(1));
				float delta_y = Math.abs(event.getY(0) - event.getY(1));
				float ratio;
				if (delta_x > delta_y) {
					ratio = delta_x / this.pinchWidth;
				} else {
					ratio = delta_y / this.pinchHeight;
				}
				Config.stringBuilder.setLength(0);
				if (this.touchMode == 36) {
					float f_val = this.startTextSize * ratio;
					// The text size is kept between 16 and 60.
					if (f_val < 16f)       f_val = 16f;
					else
					if (f_val > 60f) f_val = 60f;
					this.mSubView.setTextSize(f_val);
					Config.stringBuilder.append(' ').append(Math.round(f_val));
				} else {
					float f_val = AppConfig.clampSubtitleScale(this.startSubtitleScale * ratio);
					this.applySubtitleScale(f_val);
					Config.stringBuilder.append(' ').append(Math.round(f_val * 100.0F)).append('%');
				}
				if (this.textSizeIcon == null) {
					this.textSizeIcon = this.getResources().getDrawable(CastDrawables.supreme_text_size);
				}
				this.showOverlayMessage(Config.stringBuilder.toString(), this.textSizeIcon, false, null);
				return true;
			  }

			  case 17:
			  case 18:
			  case 19: {
				// zoom (17), pan (18) or both (19)
				if (this.player.hasVideo() && this.surfaceView != null) {
					int videoWidth = this.player.videoWidth;
					if (videoWidth <= 0)
						return true;
					ZoomDialogAdapter zoom = this.videoZoom;
					double w_old = zoom.width;
					double h_old = zoom.height;

					if ((this.touchMode == 17 || this.touchMode == 19)
						&& event.getPointerCount() >= 2) {
						float delta_x = Math.abs(event.getX(0) - event.getX(1));
						float delta_y = Math.abs(event.getY(0) - event.getY(1));
						float newWidth;
						float newHeight;
						if (delta_x > delta_y) {
							// The new width is the starting surface width plus the change in
							// finger span along the dominant axis. For example, a 1000 px surface
							// with fingers going from 200 to 300 px apart gives 1100. The height
							// follows from the aspect ratio.
							newWidth = this.pinchWidth + delta_x - Math.abs(this.touchX - this.touchX2);
							newHeight = (float)(newWidth / zoom.aspectRatio());
						} else {
							newHeight = this.pinchHeight + delta_y - Math.abs(this.touchY - this.touchY2);
							newWidth = (float)(newHeight * zoom.aspectRatio());
						}
						// After clamping to minWidth or maxWidth, the height is recomputed so the
						// aspect ratio is kept.
						if (newWidth < zoom.minWidth) {
							newWidth = (float)zoom.minWidth;
							newHeight = (float)(newWidth / zoom.aspectRatio());
						} else if (newWidth > zoom.maxWidth) {
							newWidth = (float)zoom.maxWidth;
							newHeight = (float)(newWidth / zoom.aspectRatio());
						}

						// The percent text is only updated when the integer size changes. It is
						// width times 100 over the video width, so 1920 px on a 1280 px video
						// shows 150%.
						if ((int)w_old != (int)newWidth ||
							(int)h_old != (int)newHeight
						) {
							w_old = newWidth;
							h_old = newHeight;
							Config.stringBuilder.setLength(0);
							Config.stringBuilder.append((int)w_old * 100 / videoWidth).append('%');
							zoom.host.showText(Config.stringBuilder.toString());
						}
					}
					if (this.touchMode == 18 || this.touchMode == 19) {
						this.offsetX = this.startOffsetX + (int)(event.getX(0) + this.viewLocation[0] - this.touchX);
						this.offsetY = this.startOffsetY + (int)(event.getY(0) + this.viewLocation[1] - this.touchY);
					}
					// setSize runs in pan-only mode too, with the unchanged size, so the new
					// offsets take effect.
					zoom.setSize(w_old, h_old);
				}
				return true;
			  }

			  default:
				return true;
			}

		  case MotionEvent.ACTION_POINTER_DOWN:
		  case MotionEvent.ACTION_POINTER_2_DOWN:
			if (event.getPointerCount() == 2) {
				float x1 = event.getX(0) + viewLocation[0];
				float x2 = event.getX(1) + viewLocation[0];
				float y1 = event.getY(0) + viewLocation[1];
				float y2 = event.getY(1) + viewLocation[1];
				int mode = this.touchMode;
				// Only the zoom and pan modes 17, 18 and 19 (0x11 to 0x13) have bit 0x10 set. The
				// subtitle modes 33 to 37 use bit 0x20 instead.
				if ((mode & 0x10) != 0) {
					SurfaceView surface = this.surfaceView;
					if (surface != null) {
						PlaybackEngine engine = this.player;
						if (engine.videoWidth > 0 && engine.videoHeight > 0) {
							this.touchX  = (int)x1;
							this.touchY  = (int)y1;
							this.touchX2 = (int)x2;
							this.touchY2 = (int)y2;
							// When a second finger lands, the pinch baseline restarts from the
							// current offsets and surface size, so the next move does not apply
							// the whole gesture again.
							this.startOffsetX = this.offsetX;
							this.startOffsetY = this.offsetY;
							this.pinchWidth  = surface.getWidth();
							this.pinchHeight = this.surfaceView.getHeight();
						}
					}
				} else if (mode == 36 || mode == 37) {
					this.touchX  = (int)x1;
					this.touchY  = (int)y1;
					this.touchX2 = (int)x2;
					this.touchY2 = (int)y2;
					this.pinchWidth  = (int)Math.abs(x1 - x2);
					this.pinchHeight = (int)Math.abs(y1 - y2);
					if (this.pinchWidth > 0 && this.pinchHeight > 0) {
						if (this.touchMode == 37) {
							this.startSubtitleScale = AppConfig.subtitleScale;
						} else {
							this.startTextSize = this.mSubView.getTextSize() / Dimens.scaledDensity;
						}
					}
				} else if (mode == 3) {
					this.touchX  = (int)x1;
					this.touchY  = (int)y1;
					this.touchX2 = (int)x2;
					this.touchY2 = (int)y2;
					this.slideStartValue = this.player.getSpeed();
				} else if (mode == 0) {
					this.touchX2 = (int)x2;
					this.touchY2 = (int)y2;
				}
			}
			break;

		  case MotionEvent.ACTION_POINTER_UP:
		  case MotionEvent.ACTION_POINTER_2_UP:
			if (event.getPointerCount() == 2 && (this.touchMode & 0x10) != 0) {
				// continue panning with the pointer that stays down
				int other = 1;
				// The pointer index of a pointer-up event sits in the action bits. When index 1
				// lifts, the remaining finger is index 0, and otherwise index 1. This only holds
				// because exactly two pointers are down here.
				if (((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 1)
					other = 0;

				this.touchX = (int)event.getX(other) + viewLocation[0];
				this.touchY = (int)event.getY(other) + viewLocation[1];
				// The pan is rebased on the finger that stays down, so the video does not jump
				// when one of two fingers lifts.
				this.startOffsetX = this.offsetX;
				this.startOffsetY = this.offsetY;
			}
			break;

		  case MotionEvent.ACTION_UP:
		  case MotionEvent.ACTION_CANCEL:
			switch (this.touchMode) {
			  case 0:
				if (action == MotionEvent.ACTION_UP) {
					long now = SystemClock.uptimeMillis();
					if (v instanceof UILayout) {
						// A double tap needs a plain tap before it (lastTouchMode 0) within 400
						// ms, and a tapAction of 2.
						boolean is_double_click =
							(valid_contexts & 0x440) != 0 &&
							this.lastTouchMode == 0 &&
							now < this.lastTapTime + 400L &&
							AppConfig.tapAction == 2;
						if (is_double_click) {
							if ((valid_contexts & 0x40) != 0) {
								this.player.togglePlayback(true);
							} else {
								ZoomDialogAdapter zoom = this.videoZoom;
								// A non-zero zoom size means a zoom is active, so a double tap
								// resets it and clears the pan.
								if (zoom.width != 0.0 && zoom.height != 0.0) {
									this.offsetY = 0;
									this.offsetX = 0;
									this.doubleTapZoomed = false;
									zoom.reset();
								} else {
									// zoom in twice around the tapped point
									int tapX = (int)event.getX(0) + viewLocation[0];
									int tapY = (int)event.getY(0) + viewLocation[1];
									int canvasWidth = this.topLayout.getWidth();
									int canvasHeight = this.topLayout.getHeight();
									Point point;
									// The base size depends on the zoom mode: display size, video
									// size, crop size, or inside size.
									switch (zoom.mode) {
									 case 0:
										point = new Point(zoom.host.getDisplayWidth(), zoom.host.getDisplayHeight());
										break;
									 case 2: {
										PlaybackEngine engine = (PlaybackEngine)zoom.host.getPlayer();
										point = new Point(engine.videoWidth, engine.videoHeight);
										break;
									 }
									 case 3:
										point = new Point((int)zoom.cropWidth, (int)zoom.cropHeight);
										break;
									 default:
										point = new Point((int)zoom.insideWidth, (int)zoom.insideHeight);
										break;
									}
									int scaled_w = point.x*2;
									int scaled_h = point.y*2;
									// The zoom doubles the base size and moves the tapped point
									// toward the centre. It is clamped so the enlarged frame still
									// covers the canvas. For example, on a 1000 px canvas with an
									// 800 px base, a tap at x=700 gives -400. The right edge would
									// then be at 900, so the offset becomes the margin of -300 and
									// the right edge lands at 1000.
									int newOffsetX = this.offsetX = -(tapX - canvasWidth/2)*2;
									int newOffsetY = this.offsetY = -(tapY - canvasHeight/2)*2;
									int marginX = (canvasWidth - scaled_w)/2;
									int marginY = (canvasHeight - scaled_h)/2;
									int left = newOffsetX + marginX;
									int top = newOffsetY + marginY;
									if (left > 0)
										this.offsetX = -marginX;
									else if (left + scaled_w < canvasWidth)
										this.offsetX = marginX;
									if (top > 0)
										this.offsetY = -marginY;
									else if (top + scaled_h < canvasHeight)
										this.offsetY = marginY;
									this.doubleTapZoomed = true;
									this.videoZoom.setSize(scaled_w, scaled_h);
								}
								this.onZoomChanged();
							}
						} else {
							this.lastTapTime = now;
							int tapAction = AppConfig.tapAction;
							if (tapAction == 1) {
								if (this.isInTapZone(this.touchX, this.touchY)) {
									this.toggleControls();
								} else {
									this.player.togglePlayback(true);
								}
							} else if (tapAction == 2) {
								if (this.isInterfaceShown()) {
									this.controller.setVisibleParts(0, 2, false);
								} else {
									this.toggleControls();
								}
							} else if (tapAction == 3) {
								if (this.isInTapZone(this.touchX, this.touchY)) {
									this.toggleControls();
								} else {
									PlaybackEngine engine = this.player;
									if (engine.playing) {
										engine.pause(0);
									} else {
										engine.play();
										this.controller.setVisibleParts(0, 2, false);
									}
								}
							} else {
								if (this.isInterfaceShown()) {
									this.player.togglePlayback(true);
								} else {
									this.toggleControls();
								}
							}
						}
					} else if (this.showControllerOnTap) {
						this.controller.setVisibleParts(3, 0, false);
						this.controller.hideLater();
					}
				}
				break;

			  case 1:
				this.controller.releaseVisible();
				if (this.shouldHideAfterSeek()) {
					this.controller.setVisibleParts(0, 0, false);
				}
				this.showOverlayMessage(null, null, false, null);
				this.finishSeek();
				break;

			  case 2:
				this.sideBar.stopTracking();
				this.sideBar.scheduleHide(true);
				this.sideBar = null;
				break;

			  case 3:
				this.setMessage((CharSequence)null);
				break;

			  case 33:
				// horizontal swipe over the subtitle moves to the previous or next one
				this.mSubView.endEdit();
				if (action == MotionEvent.ACTION_UP) {
					double distance = event.getX() + this.viewLocation[0] - this.touchX;
					float threshold = SubView.swipeThreshold;
					// Swiping right by at least swipeThreshold goes to the previous subtitle, and
					// swiping left goes to the next one.
					if (distance >= threshold) {
						this.mSubView.seekSubtitle(-1);
					} else if (distance <= -threshold) {
						this.mSubView.seekSubtitle(1);
					}
				}
				break;

			  case 34:
				this.setMessage((CharSequence)null);
				if (action == MotionEvent.ACTION_UP) {
					SharedPreferences.Editor editor = AppContext2.prefs.edit();
					// The padding is saved only on ACTION_UP. A cancel keeps the in-memory value
					// without saving it.
					editor.putInt("subtitle_bottom_padding.2", AppConfig.subtitleBottomPadding);
					editor.apply();
				}
				break;

			  case 36:
			  case 37:
				this.mSubView.endEdit();
				this.setMessage((CharSequence)null);
				if (action == MotionEvent.ACTION_UP) {
					SharedPreferences.Editor editor = AppContext2.prefs.edit();
					if (this.touchMode == 36)
						editor.putFloat("subtitle_text_size.2", this.mSubView.getTextSize()/Dimens.scaledDensity);
					else
						editor.putFloat("subtitle_scale", AppConfig.subtitleScale);
					editor.apply();
				}
				break;

			  case 17:
			  case 18:
			  case 19:
				this.setMessage((CharSequence)null);
				break;

			  default:
				break;
			}

			// The finished mode is recorded so that only a tap following another tap counts as a
			// double tap.
			this.lastTouchMode = this.touchMode;
			this.touchMode = 0;
			// The subtitle highlight is cleared on every up or cancel, whatever gesture ran.
			if (this.subtitlePressed) {
				this.subtitlePressed = false;
				this.mSubView.setTextBackColor(0);
				this.mSubView.endEdit();
			}
			break;
		}
		return true;
	}
}
