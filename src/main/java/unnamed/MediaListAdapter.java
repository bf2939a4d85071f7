/*
 * Fills recycled media rows or grid cells from PrivateFileEntry items and wires their more-button,
 * click and long-click listeners to the adapter's PrivateFolderCallbacks. Each bind first picks
 * between a loaded thumbnail and a type icon, then applies the selection look, title color and
 * style, and subtitle and info tags. Last, it asks MediaInfoLoader to probe items that have no
 * probe result yet, skipping paths already recorded in requestedPaths. List rows build their text
 * in the static L.infoBuilder, which every bind shares, so each use clears it first. Selection
 * colors and icon filters come from the theme once per holder.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvonex.media.FFPlayer;
import com.torvonex.media.MediaExtensions;
import com.torvonex.media.directory.MediaFile;
import com.torvonex.videoplayer.L;
import com.torvonex.videoplayer.list.MediaListItemLayout;
import com.torvonex.videoplayer.widget.CheckableConstraintLayout;
import com.torvonex.widget.CheckableRelativeLayout;

/**
 * Binds PrivateFileEntry items into list rows or grid cells. AppConfig.isGridMode picks the layout when
 * a holder is created and picks which fields are filled when it is bound.
 */
public class MediaListAdapter extends BaseRecyclerAdapter {

    /**
     * Caches the child views of one row or cell plus its theme colors, so binding does no view
     * lookups. A view absent from the inflated layout stays null, which is why fileInfoLayout is
     * null-checked before use.
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder {

        public final View moreButton;
        public final ImageView iconView;
        public final ImageView thumbView;
        public final TextView titleView;
        public final TextView infoView;
        public final TextView newTitleView;
        public final FlexboxLayout fileInfoLayout;
        public final ImageView selectedView;
        public final MediaListItemLayout listItemLayout;
        public final CheckableConstraintLayout checkableContainer;
        public final CardView cardView;
        public final View iconFrame;
        public final TextView durationView;
        public final TextView subtitleView;
        /**
         * Title colors for normal items, for items with state bit 1 and for items with state bit
         * 4, all read from the theme.
         */
        public final ColorStateList normalTitleColor;
        public final ColorStateList lastTitleColor;
        public final ColorStateList finishTitleColor;
        /**
         * Unselected and selected backgrounds for the icon frame; both fall back to 0 when the
         * attribute is missing.
         */
        public final int gridBackgroundColor;
        public final int gridBackgroundSelectedColor;
        /**
         * Stays null when the theme attribute is missing, and setColorFilter(null) then leaves the
         * icon untinted.
         */
        public ColorFilter gridIconFilter;
        public PorterDuffColorFilter gridIconSelectedFilter;
        public Context context;

        public MediaViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            moreButton = itemView.findViewById(ViewIds.more);
            iconView = itemView.findViewById(ViewIds.icon);
            thumbView = itemView.findViewById(ViewIds.thumb);
            titleView = itemView.findViewById(ViewIds.title);
            infoView = itemView.findViewById(ViewIds.info);
            newTitleView = itemView.findViewById(ViewIds.new_title);
            fileInfoLayout = itemView.findViewById(ViewIds.file_info);
            selectedView = itemView.findViewById(ViewIds.selected);
            listItemLayout = itemView.findViewById(ViewIds.list_item);
            checkableContainer = itemView.findViewById(ViewIds.origin_ui_container);
            cardView = itemView.findViewById(ViewIds.card);
            iconFrame = itemView.findViewById(ViewIds.icon_frame);
            durationView = itemView.findViewById(ViewIds.duration);
            subtitleView = itemView.findViewById(ViewIds.subtitle);
            // Recycled in finally so the TypedArray is released even if a lookup throws; every
            // value needed is copied out before that.
            TypedArray listAppearance = context.obtainStyledAttributes(R.styleable.ListAppearance);

            ColorStateList gridIconColor, gridIconSelectedColor;
            try {
                gridIconColor = listAppearance.getColorStateList(R.styleable.ListAppearance_gridFileIconColor);
                gridBackgroundColor = listAppearance.getColor(R.styleable.ListAppearance_gridFileBackgroundColor, 0);
                gridBackgroundSelectedColor = listAppearance.getColor(R.styleable.ListAppearance_gridFileBackgroundSelectedColor, 0);

                normalTitleColor = listAppearance.getColorStateList(R.styleable.ListAppearance_listTitleNormalColor);
                lastTitleColor = listAppearance.getColorStateList(R.styleable.ListAppearance_listTitleLastColor);
                finishTitleColor = listAppearance.getColorStateList(R.styleable.ListAppearance_listTitleFinishColor);
                gridIconSelectedColor = listAppearance.getColorStateList(R.styleable.ListAppearance_gridFileIconSelectedColor);
            } finally {
                listAppearance.recycle();
            }

            // Keeps only the RGB bits of the default color and forces alpha to opaque, so SRC_IN
            // paints the glyph solidly; for example 0x80112233 becomes 0xff112233.
            if (gridIconColor != null) {
                gridIconFilter = new PorterDuffColorFilter(0xff000000 | gridIconColor.getDefaultColor() & 0x00ffffff, PorterDuff.Mode.SRC_IN);
            }
            if (gridIconSelectedColor != null) {
                gridIconSelectedFilter = new PorterDuffColorFilter(0xff000000 | gridIconSelectedColor.getDefaultColor() & 0x00ffffff, PorterDuff.Mode.SRC_IN);
            }
        }

        /**
         * Clearing the listener before setChecked means a checked-change notification raised by
         * this programmatic update has no listener to reach. The look is then applied directly,
         * and the fresh listener keeps it in step with later user toggles.
         */
        public void bindItem(PrivateFileEntry item) {
            listItemLayout.setOnViewCheckedListener(null);
            listItemLayout.setChecked(item.selected);
            updateCheckedState(item.selected);
            listItemLayout.setOnViewCheckedListener(new CheckableRelativeLayout.OnViewCheckedListener() {
                @Override
                public void onViewChecked(View view, boolean isChecked) {
                    updateCheckedState(isChecked);
                }
            });
        }

        /**
         * Changes only whichever of icon or thumbnail is currently visible, so it must run after
         * the bind has set their visibility and drawable.
         */
        public void updateCheckedState(boolean isChecked) {
            checkableContainer.setChecked(isChecked);
            if (!isChecked) {
                selectedView.setVisibility(View.INVISIBLE);
                if (iconView.getVisibility() == View.VISIBLE) {
                    ImageView icon = iconView;
                    iconFrame.setBackgroundColor(gridBackgroundColor);
                    icon.setBackgroundColor(gridBackgroundColor);
                    Drawable drawable = icon.getDrawable();
                    if (drawable != null) {
                        // mutate gives this drawable its own state, so the filter does not spread
                        // to other drawables loaded from the same resource.
                        drawable.mutate().setColorFilter(gridIconFilter);
                    }
                }

                if (thumbView.getVisibility() == View.VISIBLE) {
                    // Resets the overlay applied when the thumbnail was selected, so a recycled
                    // thumbnail does not keep it.
                    thumbView.setColorFilter(0);
                }
            } else {
                selectedView.setVisibility(View.VISIBLE);
                if (iconView.getVisibility() == View.VISIBLE) {
                    ImageView icon = iconView;
                    iconFrame.setBackgroundColor(gridBackgroundSelectedColor);
                    icon.setBackgroundColor(0);
                    Drawable drawable = icon.getDrawable();
                    if (drawable != null) {
                        drawable.mutate().setColorFilter(gridIconSelectedFilter);
                    }
                }

                if (thumbView.getVisibility() == View.VISIBLE) {
                    // Selected thumbnails get a fixed color overlay instead of the background
                    // change used for icons.
                    thumbView.setColorFilter(0x993C8CF0);
                }
            }
        }

        /**
         * Video takes priority: counts (1,1) give the movie icon, (0,2) the audio icon and (0,0)
         * the generic one.
         */
        public void setIconPlaceholder(ImageView imageView, int videoStreamCount, int audioStreamCount) {
            if (videoStreamCount > 0) {
                imageView.setImageResource(R.drawable.ic_file_movie);
            } else if (audioStreamCount > 0) {
                imageView.setImageResource(R.drawable.ic_file_audio);
            } else {
                imageView.setImageResource(R.drawable.ic_file_others);
            }
        }

        // type: 50 = green tag, 51 = blue tag, 52 = box
        @SuppressWarnings("SameParameterValue")
        public void addTag(FlexboxLayout layout, String text, int type) {
            // A null layout, empty text or unknown type adds nothing, so callers can pass optional
            // values directly.
            if (layout == null || text == null || text.isEmpty()) {
                return;
            }

            TextView view;
            switch (type) {
                case 50:
                    view = (TextView) ViewGroup.inflate(layout.getContext(), R.layout.item_tag, null);
                    tintView(view, R.color.tag_green);
                    break;
                case 51:
                    view = (TextView) ViewGroup.inflate(layout.getContext(), R.layout.item_tag, null);
                    tintView(view, R.color.tag_blue);
                    break;
                case 52:
                    view = (TextView) ViewGroup.inflate(layout.getContext(), R.layout.item_box, null);
                    break;
                default:
                    view = null;
                    break;
            }
            if (view == null) {
                return;
            }

            view.setText(text);
            // Reveals the tag area on its first tag; nothing in this method hides it again.
            if (layout.getVisibility() != View.VISIBLE) {
                layout.setVisibility(View.VISIBLE);
            }
            layout.addView(view);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // Margins scale with screen density. At density 2.0, margin is 4 px, giving left 0,
            // top 4, right 8 and bottom 4.
            final int margin = (int) (2.0f * layout.getContext().getResources().getDisplayMetrics().density);
            params.setMargins(0, margin, margin * 2, margin);
            view.setLayoutParams(params);
        }

        public void tintView(View view, int backgroundIdRes) {
            Context context = view.getContext();
            // The color resource is resolved into a single-color ColorStateList for the background tint.
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(context.getResources().getColor(backgroundIdRes)));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Reads the same flag as getLayoutId, so the two agree as long as the flag is unchanged
        // between calls.
        return new MediaViewHolder(context, inflater.inflate(AppConfig.isGridMode ? R.layout.list_grid_media : R.layout.list_row_media, parent, false));
    }

    @Override
    public int getLayoutId() {
        return AppConfig.isGridMode ? R.layout.list_grid_media : R.layout.list_row_media;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, Object value) {
        final MediaViewHolder holder = (MediaViewHolder) vh;

        final PrivateFileEntry media = (PrivateFileEntry) value;
        final FragmentManager fm = fragmentManager;
        final PrivateFolderCallbacks listCallback = callback;
        // Position captured at bind time for the long-click listener.
        final int pos = holder.getAdapterPosition();
        StateHolder.StateUpdate probeResult = media.probeInfo;

        if (Dimens.isTablet) {
            holder.moreButton.setVisibility(View.GONE);
        }

        // Display bit 1 selects thumbnails loaded from the file URI. Format type 320 gets the
        // video placeholder and any other type gets the audio one.
        if ((AppConfig.displayFlags & 1) != 0) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            String uri = Uri.fromFile(media.file).toString();
            int formatType;
            // Closed in finally around the single lookup, so it is released even when
            // getFormatType throws.
            MediaExtensions mediaExtensions = MediaExtensions.acquire();
            try {
                formatType = mediaExtensions.getFormatType(media.name);
            } finally {
                mediaExtensions.close();
            }
            imageLoader.displayImage(uri, holder.thumbView, formatType == 320 ? PlaceholderDrawables.videoPlaceholder() : PlaceholderDrawables.audioPlaceholder());
            holder.thumbView.setVisibility(View.VISIBLE);

            holder.cardView.setCardElevation(ListResources.dpToPx(2.0f));

            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.thumbView.setVisibility(View.GONE);

            holder.cardView.setCardElevation(0.0f);

            // Unprobed items show the generic icon until a probe result exists.
            if (probeResult == null) {
                holder.setIconPlaceholder(holder.iconView, 0, 0);
            } else {
                holder.setIconPlaceholder(holder.iconView, probeResult.videoTracks, probeResult.audioTracks);
            }
            holder.iconView.setVisibility(View.VISIBLE);
        }

        // updateCheckedState sees the thumbnail and icon visibility and drawable set by the
        // branch above.
        holder.bindItem(media);

        long lastPosition = media.lastPosition;
        long lastTime = media.size;

        // state bits: 1 = last, 2 = new, 4 = finished
        int stateFlag = 0;
        // Bit 1 needs a positive size equal to lastPosition, so a zero size never sets it.
        if (lastTime > 0 && lastTime == lastPosition) {
            stateFlag |= 1;
        }

        // A positive modifiedTime sets bit 4; only otherwise can bit 2 be set, so bits 2 and 4
        // never coexist. Bit 2 needs a size of at most zero and now within recentThresholdMillis
        // after addedTime, which falls back to the file's lastModified when it is 0.
        if (media.modifiedTime <= 0) {
            long addedTime = media.addedTime;
            if (addedTime == 0) {
                addedTime = media.file.lastModified();
            }

            if (media.size <= 0) {
                if (System.currentTimeMillis() < addedTime + AppConfig.recentThresholdMillis) {
                    stateFlag |= 2;
                }
            }
        } else {
            stateFlag |= 4;
        }

        TextView textView;
        ColorStateList textColor;
        int textStyle;

        textView = holder.titleView;
        // Bit 1 wins over bit 4 when both are set. Bit 2 does not affect the title and only
        // reaches the click listener.
        if ((stateFlag & 1) != 0) {
            textColor = holder.lastTitleColor;
            textStyle = AppConfig.unreadTypefaceStyle;
        } else if ((stateFlag & 4) != 0) {
            textColor = holder.finishTitleColor;
            textStyle = Typeface.NORMAL;
        } else {
            textColor = holder.normalTitleColor;
            textStyle = Typeface.NORMAL;
        }
        textView.setTextColor(textColor);
        // Passing the current typeface keeps its family and changes only the style.
        textView.setTypeface(textView.getTypeface(), textStyle);
        textView.setText(AppUtils.getOriginalName(media));

        holder.newTitleView.setVisibility(View.GONE);

        if (AppConfig.isGridMode) {
            // Duration
            String durationString = ListResources.formatDuration(probeResult == null ? 0 : probeResult.duration);
            if (!TextUtils.isEmpty(durationString)) {
                holder.durationView.setText(durationString);
                holder.durationView.setVisibility(View.VISIBLE);
            }

            // Subtitle
            holder.subtitleView.setVisibility(View.GONE);
            if (probeResult != null && probeResult.subtitles > 0) { // If has subtitle
                boolean found = false;
                // Scans the 24 low mask bits in order and shows only the first bit whose format
                // name exists and whose inbound type is non-negative. For example, mask 0b110 with
                // both bits qualifying shows TAG_NAMES[1].
                for (int i = 0 ; i < 24 ; ++i) {
                    if ((probeResult.subtitleMask & (1 << i)) != 0) {
                        String desc = FFPlayer.SUBTITLE_FORMAT_NAMES[i];

                        int index = MediaFileEntry.TAG_INBOUND_TYPES[i];
                        String title = MediaFileEntry.TAG_NAMES[i];

                        if (desc != null && index >= 0) {
                            holder.subtitleView.setVisibility(View.VISIBLE);
                            holder.subtitleView.setText(title);
                            holder.tintView(holder.subtitleView, R.color.tag_green);
                            found = true;
                            break;
                        }
                    }
                }

                // A positive subtitle count with no qualifying bit still gets the generic CAP
                // badge.
                if (!found) {
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText("CAP");
                    holder.tintView(holder.subtitleView, R.color.tag_green);
                }
            }
        } else {
            if (holder.fileInfoLayout != null) {
                // Removes the previous item's tags from the recycled row before any new ones are
                // added.
                holder.fileInfoLayout.removeAllViews();
            }
            // Subtitle
            if (probeResult != null && probeResult.subtitles > 0) { // If has subtitle
                boolean found = false;
                // Unlike grid mode, every qualifying bit adds its own green tag, so mask 0b110
                // with both bits qualifying yields two tags.
                for (int i = 0 ; i < 24 ; ++i) {
                    if ((probeResult.subtitleMask & (1 << i)) != 0) {
                        String desc = FFPlayer.SUBTITLE_FORMAT_NAMES[i];

                        int index = MediaFileEntry.TAG_INBOUND_TYPES[i];
                        String title = MediaFileEntry.TAG_NAMES[i];

                        if (desc != null && index >= 0) {
                            holder.addTag(holder.fileInfoLayout, title, 50);
                            found = true;
                        }
                    }
                }

                if (!found) {
                    holder.addTag(holder.fileInfoLayout, "CAP", 50);
                }
            }

            boolean showDate = (AppConfig.displayFlags & 4) != 0;
            boolean showSize = (AppConfig.displayFlags & 2) != 0;
            // Here the wide format depends on a smallest width of at least 500 dp, separately from
            // the Dimens.isTablet check used for the more button.
            boolean isTablet = Dimens.getSmallestWidthDp(holder.context.getResources()) >= 500;
            // Each of these needs its display bit and a usable probe value, so unprobed items get
            // neither tag.
            boolean showDimension = (AppConfig.displayFlags & 0x40) != 0 && (probeResult != null && probeResult.width > 0 && probeResult.height > 0);
            boolean showFrameRate = (AppConfig.displayFlags & 0x80) != 0 && (probeResult != null && probeResult.frameRate > 0);

            // Clears text left in the shared builder by earlier use.
            if (L.infoBuilder.length() > 0) {
                L.infoBuilder.setLength(0);
            }

            // Wide screens show width and height, narrow screens only the height. The Boolean
            // interlaced flag then adds i or p, and null adds nothing; for example, 1920x1080
            // progressive gives "1920 x 1080p" or "1080p".
            if (showDimension) {
                if (isTablet) {
                    L.infoBuilder.append(probeResult.width).append(" x ").append(probeResult.height);
                } else {
                    L.infoBuilder.append(probeResult.height);
                }

                if (probeResult != null && probeResult.interlaced != null) {
                    if (probeResult.interlaced) {
                        L.infoBuilder.append('i');
                    } else {
                        L.infoBuilder.append('p');
                    }
                }
            }

            // The rate joins the dimension text as " @<rate>fps" on wide screens or "@<rate>" on
            // narrow ones, or stands alone as "<rate> fps".
            if (showFrameRate) {
                String text = UriUtils.formatFrameRate(probeResult.frameRate, 1);
                if (showDimension) {
                    if (isTablet) {
                        L.infoBuilder.append(" @").append(text).append("fps");
                    } else {
                        L.infoBuilder.append('@').append(text);
                    }
                } else {
                    L.infoBuilder.append(text).append(" fps");
                }
            }

            // Dimension and frame rate share one box tag.
            if (showFrameRate || showDimension) {
                holder.addTag(holder.fileInfoLayout, L.infoBuilder.toString(), 52);
            }

            if (showSize) {
                if (L.infoBuilder.length() > 0) {
                    L.infoBuilder.setLength(0);
                }
                // The size is read from the file on disk, not from media.size, shortened and
                // uppercased.
                L.infoBuilder.append(Formatter.formatShortFileSize(holder.context, media.file.length()).toUpperCase());
                holder.addTag(holder.fileInfoLayout, L.infoBuilder.toString(), 52);
            }

            if (showDate) {
                if (L.infoBuilder.length() > 0) {
                    L.infoBuilder.setLength(0);
                }
                L.infoBuilder.append(Dimens.formatRelativeTime(holder.context, media.file.lastModified(), System.currentTimeMillis()));
                holder.addTag(holder.fileInfoLayout, L.infoBuilder.toString(), 52);
            }

            // From here on the builder holds infoView's text, so it must start empty.
            if (L.infoBuilder.length() > 0) {
                L.infoBuilder.setLength(0); // reset
            }

            String durationString = ListResources.formatDuration(probeResult == null ? 0 : probeResult.duration);
            if (!TextUtils.isEmpty(durationString)) {
                // Mode 1 hides the duration, mode 3 moves it into the info line, and any other
                // mode shows it in durationView.
                int labelMode = AppConfig.playedLabelMode;
                if (labelMode == 1) {
                    holder.durationView.setVisibility(View.GONE);
                } else if (labelMode == 3) {
                    holder.durationView.setVisibility(View.GONE);
                    L.infoBuilder.append(durationString);
                } else {
                    holder.durationView.setText(durationString);
                    holder.durationView.setVisibility(View.VISIBLE);
                }
            }

            // Display bit 0x20 adds a played-time phrase when lastTime is positive, separated by "
            // | " from a duration already in the builder.
            if ((AppConfig.displayFlags & 0x20) != 0 && lastTime > 0) {
                long currentTime = System.currentTimeMillis();

                if (L.infoBuilder.length() > 0) {
                    L.infoBuilder.append(" | ");
                }

                CharSequence playedString;
                final Context context = holder.context;
                final long delta = currentTime - lastTime;
                // Under a minute reads as played now. Under 30 days counts whole minutes, hours or
                // days, truncated by integer division; for example, a delta of 5,400,000 ms gives
                // 1 hour. Anything older shows a relative date span.
                if (delta < 60 * 1000) {
                    playedString = context.getResources().getString(StringResources.played_now);
                } else if (delta < 30L * 24 * 60 * 60 * 1000) {
                    int unitResId;
                    int count;
                    if (delta < 60L * 60 * 1000) {
                        unitResId = R.plurals.count_minutes;
                        count = (int) (delta / (60 * 1000));
                    } else if (delta < 24L * 60 * 60 * 1000) {
                        unitResId = R.plurals.count_hours;
                        count = (int) (delta / (60 * 60 * 1000));
                    } else {
                        unitResId = R.plurals.count_days;
                        count = (int) (delta / (24 * 60 * 60 * 1000));
                    }

                    playedString = StringFormatter.format(StringResources.played_ago, StringFormatter.formatPlural(unitResId, count, count));
                } else {
                    playedString = StringFormatter.format(StringResources.played_at_no_preposition, DateUtils.getRelativeTimeSpanString(context, lastTime, true));
                }
                L.infoBuilder.append(playedString);
            }

            // With nothing to show, infoView is hidden so the row reserves no space for it.
            if (L.infoBuilder.length() > 0) {
                holder.infoView.setText(L.infoBuilder);
                holder.infoView.setVisibility(View.VISIBLE);
            } else {
                holder.infoView.setVisibility(View.GONE); // remove space
            }
        }

        // Listeners are rebuilt on every bind so they capture this item, holder, position and
        // stateFlag, not those of a recycled row's previous item.
        holder.moreButton.setOnClickListener(new MoreClickListener(holder, media, listCallback, fm));

        holder.itemView.setOnClickListener(
                new PrivateItemClickListener(holder, listCallback, media, stateFlag));

        holder.itemView.setOnLongClickListener(
                new ItemLongClickListener(holder, listCallback, media, pos));

        // Request media info once for items that have not been probed yet
        PrivateFolderCallbacks currentCallback = this.callback;
        // A probe is requested only while a callback is attached and the item has no probe result.
        // The path is recorded right after the request, so later binds of the same item skip it.
        if (currentCallback != null) {
            MediaInfoLoader infoLoader = this.infoLoader;
            if (media.probeInfo == null && !infoLoader.requestedPaths.contains(media.absolutePath())) {
                MediaFile file = new MediaFile(media.absolutePath(), 304);
                infoLoader.infoRequester.load(5, file, null, null, new MediaInfoResultListener(infoLoader, media), 4);
                infoLoader.requestedPaths.add(media.absolutePath());
            }
        }
    }

    public Context context;
    public FragmentManager fragmentManager;
    public PrivateFolderCallbacks callback;
    /**
     * Created with this adapter when the adapter is constructed, before the constructor body
     * assigns context, callback and fragmentManager.
     */
    public final MediaInfoLoader infoLoader = new MediaInfoLoader(this);

    public MediaListAdapter(Context context, PrivateFolderCallbacks callback, FragmentManager fragmentManager) {
        this.context = context;
        this.callback = callback;
        this.fragmentManager = fragmentManager;
    }
}
