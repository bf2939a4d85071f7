/*
 * Controls video zoom for a player screen from a zoom button and a chooser dialog. A short click
 * steps through modes: inside to stretch to crop to 100%. From 100% or a custom size it first
 * enlarges by half steps while the enlarged video still fits the window, and only then returns to
 * inside. A long click opens a single-choice list of the four modes, the factors that fit, and a
 * custom entry. Each change goes through setZoom, which saves a changed mode, stores fixedWidth
 * and fixedHeight (0 meaning no custom size) and calls applyZoom. The adapter also supplies the
 * dialog's rows from zoomOptions, which only showZoomDialog fills.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ZoomButton;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Zoom modes: 0 stretch, 1 inside, 2 original size (100%), 3 crop.
 */
public final class ZoomDialogAdapter extends BaseAdapter implements View.OnClickListener,
        View.OnLongClickListener, DialogInterface.OnClickListener, ZoomController {

    public final Context context;
    public final DialogPresenter dialogPresenter;
    public final ZoomButton zoomButton;
    public final PlayerHost player;
    /**
     * Built by showZoomDialog; getCount, getView and the dialog click handler all read it, so it
     * must be filled before the dialog shows.
     */
    public ArrayList<ZoomOption> zoomOptions;
    /**
     * minWidth and minHeight are the lower bounds that adjustWidth, adjustHeight and zoomBy clamp
     * to.
     */
    public double minWidth, minHeight, cropWidth, cropHeight, insideWidth, insideHeight;
    public double fixedWidth, fixedHeight, reserveWidth, reserveHeight;
    public int itemLayoutRes, zoomMode;
    /**
     * Sizes the screen works out for the current picture: fit inside the window, fill the
     * window, and the largest size a pinch may reach.
     */
    public double fitWidth, fitHeight, fillWidth, fillHeight, maxWidth, maxHeight;
    public LayoutInflater inflater;

    /**
     * The long-click listener is registered only when a dialog presenter exists, because
     * showZoomDialog throws without one.
     */
    public ZoomDialogAdapter(ZoomButton zoomButton, PlayerHost player, int mode) {
        zoomMode = mode;
        this.zoomButton = zoomButton;
        this.player = player;
        context = player.getContext();
        dialogPresenter = this.player.getDialogPresenter();
        if (dialogPresenter != null) {
            zoomButton.setOnLongClickListener(this);
        }
        zoomButton.setOnClickListener(this);
    }

    /**
     * Returns the zoom button's drawable level for a mode: the mode a click moves to.
     */
    public final int resolveZoomMode(int mode) {
        // Mirrors the short-click switch in onClick, so the button shows the mode the next click
        // will select. For example, stretch (0) shows crop (3).
        switch (mode) {
            case 0:
                return 3;
            case 1:
                return 0;
            case 3:
                return 2;
        }
        if (!AppConfig.zoomEnlargeDisabled) {
            PlaybackEngine mediaInfo = player.getMediaInfo();
            final int winW = player.getWindowWidth(), winH = player.getWindowHeight();
            final int srcW = ((PlaybackEngine) mediaInfo).videoWidth, srcH = ((PlaybackEngine) mediaInfo).videoHeight;
            if (srcW > 0) {
                // With no custom size the first step is 1.5. Otherwise the step is the current
                // factor plus 0.5; for example, fixedWidth 1280 over srcW 640 gives 2.5.
                double scale = fixedWidth == 0.0 ? 1.5 : fixedWidth / srcW + ZOOM_FACTOR_STEP;
                // Both scaled sides must be strictly smaller than the window after truncation. For
                // example, 640x360 at 3.0 gives 1920x1080, which does not fit a 1920x1080 window,
                // so the result falls to 1.
                if ((int) (srcW * scale) < winW && (int) (srcH * scale) < winH) {
                    return 2;
                }
            }
        }
        return 1;
    }

    public final void applyZoom() {
        if (!player.ignoresCustomZoom()) {
            // A custom size wins over the mode unless the player ignores it. Returning here leaves
            // the button's drawable level unchanged.
            if (fixedWidth != 0.0 && fixedHeight != 0.0) {
                player.setDisplaySize((int) fixedWidth, (int) fixedHeight);
                return;
            }
        }
        switch (zoomMode) {
            case 0: {
                player.setDisplaySize(player.getWindowWidth(), player.getWindowHeight());
                break;
            }
            case 2: {
                PlaybackEngine mediaInfo = player.getMediaInfo();
                // Mode 2 shows the video at its own pixel size.
                player.setDisplaySize(((PlaybackEngine) mediaInfo).videoWidth, ((PlaybackEngine) mediaInfo).videoHeight);
                break;
            }
            case 3: {
                player.setDisplaySize((int) fillWidth, (int) fillHeight);
                break;
            }
            default: {
                // Inside (1) and any unlisted mode use the fit size.
                player.setDisplaySize((int) fitWidth, (int) fitHeight);
            }
        }
        if (zoomButton != null) {
            zoomButton.getDrawable().setLevel(resolveZoomMode(zoomMode));
        }
    }

    public double getAspectRatio() {
        // These are doubles, so a zero target height gives Infinity or NaN rather than an
        // exception.
        return getTargetWidth() / getTargetHeight();
    }

    public double getTargetHeight() {
        // A fixed size of 0 means no custom size, so the player's current display size is used
        // instead.
        return fixedHeight != 0.0 ? fixedHeight : player.getDisplayHeight();
    }

    public double getTargetWidth() {
        return fixedWidth != 0.0 ? fixedWidth : player.getDisplayWidth();
    }

    public boolean showZoomDialog() {
        if (dialogPresenter == null) {
            throw new IllegalStateException(player + " can't hold dialog.");
        }
        PlaybackEngine playback = (PlaybackEngine) player.getMediaInfo();
        // Returns false rather than throwing when there is nothing to zoom. Videos with either
        // side at 8 pixels or less are also refused.
        if (!playback.isPrepared() || !playback.hasVideo() || player.isFinishing()) {
            return false;
        }
        int width = playback.videoWidth, height = playback.videoHeight;
        if (width <= 8 || height <= 8) {
            return false;
        }
        // The list is rebuilt on each call. The first four rows hold modes 1, 0, 3 and 2 in that
        // order, which is why the checked row below is mapped rather than equal to the mode.
        zoomOptions = new ArrayList<>();
        zoomOptions.add(new ZoomOption(context.getString(StringResources.zoom_inside), 1));
        zoomOptions.add(new ZoomOption(context.getString(StringResources.zoom_stretch), 0));
        zoomOptions.add(new ZoomOption(context.getString(StringResources.zoom_crop), 3));
        zoomOptions.add(new ZoomOption("100%", 2));

        int checked;
        if (fixedWidth == 0.0) {
            switch (zoomMode) {
                case 0:
                    checked = 1;
                    break;
                case 1:
                    checked = 0;
                    break;
                case 2:
                    checked = 3;
                    break;
                case 3:
                    checked = 2;
                    break;
                default:
                    checked = -1;
            }
        } else {
            // A custom size starts with no row checked; the factor loop may still match it to a
            // listed factor.
            checked = -1; /* Custom size */
        }

        int winW = player.getWindowWidth(), winH = player.getWindowHeight();
        double scale = 1.5;
        // Lists factors from 1.5 in steps of 0.5 while the scaled video is strictly inside the
        // window. For example, 640x360 in a 1920x1080 window lists 150%, 200% and 250%, then stops
        // at 3.0.
        while (width * scale < winW && height * scale < winH) {
            if (checked == -1 && width * scale == fixedWidth) {
                /* The custom size matches this listed factor. */
                checked = zoomOptions.size();
            }
            // (int)(scale / 0.5) * 50 equals scale * 100 for these half steps; for example, 1.5
            // gives 3 * 50, which is 150%.
            zoomOptions.add(new ZoomOption(Integer.toString((int) (scale / ZOOM_FACTOR_STEP) * 50) + '%', scale));
            scale += ZOOM_FACTOR_STEP;
        }
        // The custom row has mode -1 and factor 0, which the dialog click handler reads as a
        // request for the zoom bar.
        zoomOptions.add(new ZoomOption(context.getString(StringResources.custom)));

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
        dialogBuilder.setTitle(StringResources.zoom);
        dialogBuilder.setSingleChoiceItems(this, checked, this);
        Dialog dialog = dialogBuilder.create();

        // Row layout comes from the dialog style's single-choice item layout, falling back to the
        // platform's single-choice layout. It and the inflater are set before showDialog because
        // getView needs both.
        TypedArray typed = context.obtainStyledAttributes(null, R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
        itemLayoutRes = typed.getResourceId(R.styleable.AlertDialog_singleChoiceItemLayout, android.R.layout.select_dialog_singlechoice);
        typed.recycle();
        inflater = dialog.getLayoutInflater();

        dialogPresenter.showDialog(dialog);
        return true;
    }

    @Override
    public int getCount() {
        return zoomOptions.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are identified only by position; zoomOptions holds the data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutRes, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(zoomOptions.get(position).label);
        return textView;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until the video is prepared; the pan offset is reset before any size
        // change.
        PlaybackEngine media = player.getMediaInfo();
        PlaybackEngine playback = (PlaybackEngine) media;
        if (!playback.isPrepared() || !playback.hasVideo()) {
            return;
        }
        player.prepareZoomChange();
        player.setPanOffset(0, 0);
        int mode;
        String text;
        switch (zoomMode) {
            case 0:
                mode = 3;
                text = context.getString(StringResources.zoom_crop).toUpperCase(Locale.getDefault());
                break;
            case 1:
                mode = 0;
                text = context.getString(StringResources.zoom_stretch).toUpperCase(Locale.getDefault());
                break;
            case 3:
                mode = 2;
                text = "100%";
                break;
            default:
                if (!AppConfig.zoomEnlargeDisabled) {
                    PlaybackEngine mediaInfo = player.getMediaInfo();
                    final int winW = player.getWindowWidth(), winH = player.getWindowHeight();
                    final int srcW = ((PlaybackEngine) mediaInfo).videoWidth, srcH = ((PlaybackEngine) mediaInfo).videoHeight;
                    if (srcW > 0) {
                        /* Step the custom zoom factor up while the enlarged size fits the window. */
                        double scale = fixedWidth == 0.0 ? 1.5 : fixedWidth / srcW + ZOOM_FACTOR_STEP;
                        // The fixed size is stored before the fit test. When it doesn't fit,
                        // setZoomMode below clears it back to 0 and switches to inside.
                        fixedWidth = srcW * scale;
                        fixedHeight = srcH * scale;
                        if (fixedWidth < winW && fixedHeight < winH) {
                            // This path sets the display size directly without going through
                            // setZoom. zoomMode keeps its value, so the next click takes this
                            // branch again and steps further.
                            player.setDisplaySize((int) fixedWidth, (int) fixedHeight);
                            text = Integer.toString((int) (scale / ZOOM_FACTOR_STEP) * 50) + '%';
                            player.setOverlayText(text);
                            if (zoomButton != null) {
                                zoomButton.getDrawable().setLevel(resolveZoomMode(2));
                            }
                            player.hideOverlayDelayed(500);
                            return;
                        }
                    }
                }
                mode = 1;
                text = context.getString(StringResources.zoom_inside).toUpperCase(Locale.getDefault());
        }
        setZoomMode(mode);
        player.setOverlayText(text);
        player.hideOverlayDelayed(500);
    }

    @Override
    public boolean onLongClick(View v) {
        return showZoomDialog();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first, so the dialog closes even when playback isn't ready.
        dialog.dismiss();
        PlaybackEngine media = player.getMediaInfo();
        PlaybackEngine playback = (PlaybackEngine) media;
        if (!playback.isPrepared() || !playback.hasVideo()) {
            return;
        }
        ZoomOption zoomOption = zoomOptions.get(which);
        // Mode rows are checked first, then factor rows; only the custom row has neither a mode of
        // 0 or more nor a positive factor.
        if (zoomOption.mode >= 0) {
            String text;
            switch (zoomOption.mode) {
                case 3:
                    text = context.getString(StringResources.zoom_crop)
                            .toUpperCase(Locale.getDefault());
                    break;
                case 1:
                    text = context.getString(StringResources.zoom_inside)
                            .toUpperCase(Locale.getDefault());
                    break;
                case 0:
                    text = context.getString(StringResources.zoom_stretch)
                            .toUpperCase(Locale.getDefault());
                    break;
                default:
                    text = "100%";
            }
            player.setPanOffset(0, 0);
            setZoomMode(zoomOption.mode);
            player.setOverlayText(text);
            player.hideOverlayDelayed(500);
        } else if (zoomOption.factor > 0.0) {
            player.setPanOffset(0, 0);
            setZoomSize(playback.videoWidth * zoomOption.factor, playback.videoHeight * zoomOption.factor);
            // The label is the factor in percent; for example, 2.5 gives 250%.
            String text = Integer.toString((int) (zoomOption.factor * 100)) + '%';
            player.setOverlayText(text);
            player.hideOverlayDelayed(500);
        } else /* custom size */ {
            player.showBar(ViewIds.zoom_bar);
        }
    }

    /**
     * Grows or shrinks only the height by ratio times the video height and keeps the current
     * target width, so the aspect ratio changes. For example, target height 720, video height 360
     * and ratio 0.1 give 756. The result is clamped to minHeight and applied only when it differs
     * from fixedHeight. A non-positive width, height or video height makes this a no-op.
     */
    public void adjustHeight(double ratio) {
        int vh = ((PlaybackEngine) player.getMediaInfo()).videoHeight;
        double w = getTargetWidth(), h = getTargetHeight();
        if (!(w > 0 && h > 0 && vh > 0)) {
            return;
        }
        h = h + vh * ratio;
        if (h < minHeight) {
            h = minHeight;
        }
        if (h != fixedHeight) {
            setZoomSize(w, h);
        }
    }

    public final void setZoom(int mode, double width, double height) {
        // The mode is compared before zoomMode is overwritten below; preferences are written only
        // when the mode changes, and apply saves asynchronously.
        if (this.zoomMode != mode) {
            SharedPreferences.Editor editor = AppContext.preferences.edit();
            editor.putInt("video_zoom", mode);
            editor.apply();
        }
        this.fixedWidth = width;
        this.fixedHeight = height;
        this.zoomMode = mode;
        // Must come after the fields are stored, because applyZoom reads fixedWidth, fixedHeight
        // and zoomMode.
        applyZoom();
    }

    public void setZoomMode(int mode) {
        // Clears any custom size so the mode's own sizing takes effect.
        setZoom(mode, 0, 0);
    }

    /**
     * Width counterpart of adjustHeight: adds ratio times the video width, clamps to minWidth and
     * keeps the current height.
     */
    public void adjustWidth(double ratio) {
        int vw = ((PlaybackEngine) player.getMediaInfo()).videoWidth;
        double w = getTargetWidth(), h = getTargetHeight();
        if (!(w > 0 && h > 0 && vw > 0)) {
            return;
        }
        w = w + vw * ratio;
        if (w < minWidth) {
            w = minWidth;
        }
        if (w != fixedWidth) {
            setZoomSize(w, h);
        }
    }

    public void setZoomSize(double w, double h) {
        // Keeps the current mode; the custom size overrides it in applyZoom unless the player
        // ignores custom zoom.
        setZoom(zoomMode, w, h);
    }

    public void reapplyZoom() {
        // Drops any custom size and lays out the current mode again.
        setZoom(zoomMode, 0, 0);
    }

    /**
     * Resizes while keeping the current aspect ratio.
     */
    public void zoomBy(double factor) {
        int vw = ((PlaybackEngine) player.getMediaInfo()).videoWidth;
        double w = getTargetWidth(), h = getTargetHeight();
        if (!(w > 0 && h > 0 && vw > 0)) {
            return;
        }
        // Height follows width in proportion. For example, target 1280x720, video width 640 and
        // factor 0.5 give 1600x900, and the overlay shows 1600 * 100 / 640, which is 250%.
        double zoomedW = w + vw * factor;
        if (zoomedW < minWidth) {
            zoomedW = minWidth;
        }
        double zoomedH = h * zoomedW / w;
        if (zoomedW != fixedWidth || zoomedH != fixedHeight) {
            setZoomSize(zoomedW, zoomedH);
            double percent = this.fixedWidth * 100;
            String text = Integer.toString((int) (percent / vw)) + '%';
            player.setOverlayText(text);
            player.hideOverlayDelayed(500);
        }
    }

    /**
     * The step between listed and clicked enlargement factors; the percent labels rely on
     * multiples of this step.
     */
    private final static double ZOOM_FACTOR_STEP = 0.5;

    /**
     * Holds one dialog row. Exactly one of three shapes applies: a mode row (mode 0 or more), a
     * factor row (mode -1 with a positive factor), or the custom row (mode -1, factor 0).
     */
    public static class ZoomOption {
        public final CharSequence label;
        /**
         * Negative for factor and custom options.
         */
        public final int mode;
        public final double factor;

        public ZoomOption(CharSequence label, double factor) {
            this.label = label;
            mode = -1;
            this.factor = factor;
        }

        public ZoomOption(CharSequence label, int mode) {
            this.label = label;
            this.mode = mode;
            factor = 0.0;
        }

        public ZoomOption(CharSequence label) {
            this.label = label;
            mode = -1;
            factor = 0.0;
        }
    }
}
