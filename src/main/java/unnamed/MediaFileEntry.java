/*
 * Represents one local media file as a list entry. It supplies the title, subtitle, size, date and
 * extension, and binds a list row with either a thumbnail or a type icon, title styling, tag chips
 * and an info line. It also drives background loading of media info and thumbnails. queueLoad
 * records the requested bits in pendingFlags and counts them in pendingLoads; onStateChanged takes
 * each result, clears its bits, stores track counts, the subtitle mask, duration and video size,
 * and then rebinds the row through refreshItem. bindView and requestInfo choose which bits to
 * request from the thumbnail cache state, coverFile and loadFailed. showProperties loads play info
 * on a worker under a timeout before opening a dialog, and rename moves the file together with its
 * subtitle and cover files.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.flexbox.FlexboxLayout;
import com.torvonex.io.Files;
import com.torvonex.media.FFPlayer;
import com.torvonex.media.directory.MediaFile;
import com.torvonex.videoplayer.L;
import com.torvonex.videoplayer.list.MediaListFragment;
import com.torvonex.videoplayer.list.MediaListItemLayout;
import com.torvonex.videoplayer.prr.R;
import androidx.fragment.app.FragmentActivity;
import com.torvonex.videoplayer.widget.CheckableConstraintLayout;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class MediaFileEntry extends BaseListEntry implements ThumbShaper.ThumbShaperCallback, StateHolder.StateListener {

    /**
     * Optional cover image for this file. When it is non-null, loads also request bit 8, and
     * getFiles and rename include it.
     */
    public MediaFile coverFile;
    public final MediaFile mediaFile;
    /**
     * Filled by onStateChanged when an update carries info bit 1. They choose the fallback icon in
     * bindView and the return value of addUris.
     */
    public byte videoTrackCount, audioTrackCount;
    public byte subtitleCount;
    /**
     * Bit i set means embedded subtitle format i is present. The bit index selects from
     * TAG_INBOUND_TYPES, TAG_NAMES and FFPlayer.SUBTITLE_FORMAT_NAMES.
     */
    public int subtitleMask;
    /**
     * External subtitle files. Each is shown as a tag through PathUtils.getSubtitleIndex into
     * SUBTITLE_EXTENSIONS, and they are listed by getFiles and moved by rename.
     */
    public MediaFile[] subtitleFiles;
    /**
     * Loader started by showProperties, kept so that a later call can cancel it before starting a
     * new one.
     */
    public PlayInfoLoader thumbnailLoader;
    /**
     * infoLoaded becomes true once an update carries info bit 1. loadFailed is set by a failed
     * update and cleared only by requestThumbnail; while it is set, bit 4 is never added
     * automatically.
     */
    public boolean infoLoaded, loadFailed;
    /**
     * pendingLoads counts queued loads not yet answered. pendingFlags is the OR of requested bits
     * not yet cleared by an update. Both are zeroed by resetCounters.
     */
    public int pendingLoads, pendingFlags;

    public MediaFileEntry(MediaFile mediaFile, MediaListFragment fragment) {
        super(mediaFile.getUri(), fragment, 16711692);
        this.mediaFile = mediaFile;
    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public int getStateFlags(long position, long lastPlayedDate) {
        int result = 0;
        if (lastPlayed == position) {
            result |= 1;
        }
        if (pendingOffset < 0) {
            // The reference date is resumeTime, falling back to the file's modified date when
            // resumeTime is zero.
            long lastRunnableDate = resumeTime == 0
                    ? getDateModified() : resumeTime;
            if (lastPlayed < 0 && lastPlayedDate < lastRunnableDate + AppConfig.resumeThreshold) {
                result |= 2;
            }
        } else {
            result |= 4;
        }
        return result;
    }

    @Override
    public String getTitle() {
        String title = mediaFile.getTitle();
        // A null title becomes an empty string, so callers need no null check.
        return title != null ? title : "";
    }

    @Override
    public String getSubtitle() {
        String title;
        // Bit 0x10 of AppConfig.flags selects the full title over the short name. Either way, the
        // text is formatted with the list's uriFormat.
        if ((AppConfig.flags & 0x10) != 0) {
            title = mediaFile.getFullTitle();
        } else {
            title = mediaFile.getShortName();
        }
        return UriUtils.formatDisplay(title, fragment.listResources.uriFormat);
    }

    @Override
    public long getSize() {
        return mediaFile.getSize();
    }

    @Override
    public long getDateAdded() {
        return mediaFile.getDateAdded();
    }

    @Override
    public MediaFile getMediaFile() {
        return mediaFile;
    }

    @Override
    public String getExtension() {
        // The extension is taken after the last dot, so "clip.part.mkv" yields "mkv". A name
        // without a dot leaves the stored extension as it was. A null name falls back to
        // Files.getExtension on the path.
        MediaFile file = mediaFile;
        // The extension is resolved once and cached in the media file.
        if (!file.extensionParsed) {
            // The flag is set before parsing, so a file with no extension is not parsed again on
            // every call.
            file.extensionParsed = true;
            String name = file.name;
            if (name != null) {
                int dot = name.lastIndexOf('.');
                if (dot >= 0) {
                    file.extension = file.name.substring(dot + 1);
                }
            } else {
                file.extension = Files.getExtension(file.path);
            }
        }
        return file.extension;
    }

    @Override
    public MediaFile[] getMediaFiles() {
        return new MediaFile[] { mediaFile };
    }

    @Override
    public void resetCounters() {
        // Clearing both counters lets requestInfo and bindView queue loads again even if earlier
        // replies never arrived.
        pendingFlags = 0;
        pendingLoads = 0;
    }

    public static String getStatusKey(int flags) {
        // The order of the checks decides ties: a new status wins first, then bit 1, then bit 4.
        // Flags with both bits 1 and 4 yield "last_played".
        if (ListResources.isNewStatus(flags)) {
            return "new";
        } else if ((flags & 1) != 0) {
            return "last_played";
        } else if ((flags & 4) != 0) {
            return "finished";
        } else {
            return "none";
        }
    }

    @Override
    public void play() {
        // The status key and the "local" source are recorded before playback is handed to the
        // fragment.
        Analytics.track(getStatusKey(state), "local");
        fragment.playUri(uri, null, false, (byte) 0);
    }

    @Override
    public Uri getCoverUri() {
        return coverFile != null ? coverFile.getUri() : null;
    }

    @Override
    public void requestThumbnail() {
        // Clears loadFailed so that bit 4 can be requested again. The request is 12 (bits 8 and 4)
        // with a cover and 4 without one. Bits already pending are removed, so nothing is queued
        // if they are all in flight.
        loadFailed = false;
        int flags = coverFile != null ? 12 : 4;
        flags &= ~pendingFlags;
        if (flags != 0) {
            queueLoad(flags, null, false);
        }
    }

    @Override
    public void showProperties() {
        final Activity activity = fragment.listResources.activity;
        if (!ActivityChecks.isUsable(activity)) {
            return;
        }
        // The previous loader is marked canceled and its handler's pending callbacks, including
        // its timeout, are dropped.
        PlayInfoLoader previous = thumbnailLoader;
        if (previous != null) {
            previous.canceled = true;
            previous.handler.removeCallbacksAndMessages(null);
        }
        // Both callbacks open the dialog. A failure passes an EmptyMediaInfo and a null result, so
        // the dialog still appears.
        PlayInfoLoader loader = new PlayInfoLoader(activity, mediaFile.path, true, new PlayInfoLoader.Callback() {
            @Override
            public void onLoaded(MediaInfoReader reader, BasicMediaInfo mediaInfo, MediaInfoResult result) {
                showRenameDialog(MediaFileEntry.this, activity, uri, mediaInfo, result);
            }

            @Override
            public void onFailed(Throwable error) {
                showRenameDialog(MediaFileEntry.this, activity, uri, new EmptyMediaInfo(), null);
            }
        });
        thumbnailLoader = loader;
        PlayInfoLoader.Worker worker = PlayInfoLoader.worker;
        // The load task runs on the shared worker's handler, while the loader itself is posted on
        // its own handler as the timeout.
        worker.handler.post(new PlayInfoLoadTask(worker, loader.activity, loader));
        // Give up after 15 seconds.
        loader.handler.postDelayed(loader, 15000L);
    }

    public final PlayItem toPlayItem() {
        // Carries the URI, full title, file, display title, lastPosition as the duration, and
        // frameRate.
        return new PlayItem(uri, null, mediaFile.getFullTitle(), mediaFile.getFile(), getDisplayTitle(), null,
                lastPosition, frameRate);
    }

    /**
     * Queues loading of the media info when nothing was loaded or is pending yet.
     *
     * @return whether a load was queued.
     */
    public boolean requestInfo() {
        boolean needLoad = false;
        // Runs only when info is not loaded and nothing is pending. In cached-thumbnail mode
        // (AppConfig.flags bit 1), a missing or unloaded cache entry forces a thumbnail load.
        // Example: cover present, loadFailed false, cache miss gives 9 | 4 = 13.
        if (!infoLoaded && pendingFlags == 0 && pendingLoads == 0) {
            Bitmap bitmap = null;
            ThumbnailDrawable drawable;
            if ((AppConfig.flags & 1) != 0) {
                drawable = L.thumbnailCache.getThumbnail(uri, coverFile);
                if (drawable == null || !drawable.loaded) {
                    needLoad = true;
                }
            } else {
                drawable = null;
            }
            int flags;
            if (needLoad) {
                flags = coverFile != null ? 9 : 1;
                if (!loadFailed) {
                    flags |= 4;
                }
            } else {
                flags = 1;
            }
            // A cached bitmap is passed on for reuse. Without one, bits 8 and 4 are added when
            // neither is set yet. Example: the entry is loaded but holds no bitmap, there is no
            // cover and loadFailed is false, so flags go from 1 to 5.
            if ((AppConfig.flags & 1) != 0) {
                Bitmap cached;
                if (drawable != null && (cached = drawable.bitmap) != null) {
                    bitmap = cached;
                } else if ((flags & 0xc) == 0) {
                    if (coverFile != null) {
                        flags |= 8;
                    }
                    if (!loadFailed) {
                        flags |= 4;
                    }
                }
            }
            // The fast path skips fragment.prepareLoad.
            queueLoad(flags, bitmap, true);
            return true;
        }
        return false;
    }

    public final void refreshItem() {
        // Skipped while the fragment is frozen or its list is empty. The entry is found by
        // identity, and the adapter is notified only if that index is within its item count.
        if (!fragment.frozen && !fragment.items.isEmpty()) {
            int position = -1;
            for (int i = 0; i < fragment.items.size(); i++) {
                if (fragment.items.get(i).entry == this) {
                    position = i;
                    break;
                }
            }
            if (position >= 0 && position < fragment.adapter.getItemCount()) {
                fragment.adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public int addUris(List<Uri> list) {
        // The own URI is always appended. The result is 2 for video, 1 for audio only, and
        // otherwise the base implementation's value.
        list.add(uri);
        if (videoTrackCount > 0) {
            return 2;
        }
        if (audioTrackCount > 0) {
            return 1;
        }
        return super.addUris(null);
    }

    /**
     * Indexed by the bit position in subtitleMask. -1 marks formats that get no tag. Its length of
     * 24 bounds the mask loops, so higher bits are ignored.
     */
    public static final int[] TAG_INBOUND_TYPES;

    static {
        int[] array = new int[24];
        array[0] = R.attr.tagInboundDvd;
        array[1] = R.attr.tagInboundDvb;
        array[2] = R.attr.tagInboundTxt;
        array[3] = R.attr.tagInboundXsub;
        array[4] = R.attr.tagInboundSsa;
        array[5] = R.attr.tagInboundTxt;
        array[6] = R.attr.tagInboundPgs;
        array[7] = R.attr.tagInboundTel;
        array[8] = R.attr.tagInboundSrt;
        array[9] = -1;
        array[10] = -1;
        array[11] = -1;
        array[12] = -1;
        array[13] = -1;
        array[14] = -1;
        array[15] = -1;
        array[16] = R.attr.tagInboundSrt;
        array[17] = R.attr.tagInboundVtt;
        array[18] = -1;
        array[19] = -1;
        array[20] = -1;
        array[21] = R.attr.tagInboundSsa;
        array[22] = -1;
        array[23] = -1;
        TAG_INBOUND_TYPES = array;
    }

    /**
     * Parallel to TAG_INBOUND_TYPES. Slots holding -1 there stay null here.
     */
    public static final String[] TAG_NAMES = new String[24];
    /**
     * Indexed by PathUtils.getSubtitleIndex. "SUB" appears twice, so two indices share one label.
     */
    public static final String[] SUBTITLE_EXTENSIONS = new String[] { "SRT", "SSA", "SUB", "SMI", "TXT", "SUB", "MPL",
            "VTT", "PSB", "PJS", "PGS" };

    static {
        TAG_NAMES[0] = "DVD";
        TAG_NAMES[1] = "DVB";
        TAG_NAMES[2] = "TXT";
        TAG_NAMES[3] = "XSUB";
        TAG_NAMES[4] = "SSA";
        TAG_NAMES[5] = "TXT";
        TAG_NAMES[6] = "PGS";
        TAG_NAMES[7] = "TEL";
        TAG_NAMES[8] = "SRT";
        TAG_NAMES[16] = "SRT";
        TAG_NAMES[17] = "VTT";
        TAG_NAMES[21] = "SSA";
    }

    @Override
    public void bindView(View fileItem) {
        Log.d("FileEntry", "============");
        ListResources res = fragment.listResources;
        ThumbnailDrawable drawable;
        boolean needLoad;
        // needLoad is true when the cache has no entry or the entry is not loaded. Outside cached
        // mode, nothing is looked up.
        if ((AppConfig.flags & 1) != 0) {
            // Look up a cached thumbnail.
            drawable = L.thumbnailCache.getThumbnail(uri, coverFile);
            needLoad = drawable == null || !drawable.loaded;
        } else {
            drawable = null;
            needLoad = false;
        }

        ListResources.prepareFlags(state);

        String title = getDisplayTitle();
        SpannableStringBuilder text = new SpannableStringBuilder(title);
        StringBuilder info = new StringBuilder();

        ImageView icon = fileItem.findViewById(ViewIds.icon);
        ImageView iconCard = fileItem.findViewById(ViewIds.thumb);
        TextView titleView = fileItem.findViewById(ViewIds.title);
        TextView infoView = fileItem.findViewById(ViewIds.info);
        TextView newText = fileItem.findViewById(ViewIds.new_title);
        FlexboxLayout tagsLayout = fileItem.findViewById(ViewIds.file_info);
        ImageView selectedIcon = fileItem.findViewById(ViewIds.selected);
        MediaListItemLayout couterView = fileItem.findViewById(ViewIds.list_item);
        CheckableConstraintLayout uiContainer = fileItem.findViewById(ViewIds.origin_ui_container);
        CardView cardView = fileItem.findViewById(ViewIds.card);
        View iconFrame = fileItem.findViewById(ViewIds.icon_frame);

        // Playback duration view.
        TextView durationView = fileItem.findViewById(ViewIds.duration);
        TextView sourceView = fileItem.findViewById(ViewIds.subtitle);
        if (Dimens.moreHidden) {
            View moreView = fileItem.findViewById(ViewIds.more);
            moreView.setVisibility(View.GONE);
        }

        // The listener receives every view whose look changes when the row is checked.
        couterView.setOnViewCheckedListener(
                new FileItemCheckedListener(this, uiContainer, selectedIcon, icon, iconFrame, iconCard));
        // Show status flag if new.
        Resources resources = res.resources;
        // Bit 2 is the same bit getStateFlags sets for a recently added, unplayed file.
        if ((state & 2) != 0) {
            newText.setVisibility(View.VISIBLE);
        } else {
            newText.setVisibility(View.GONE);
        }

        // Load thumbnail or icon.
        if ((AppConfig.flags & 1) != 0) {
            // Without a cache entry, the drawable kept in the card's tag from an earlier bind is
            // reused. Failing that, one placeholder per ListResources is created and wrapped, and
            // the wrapper is stored in the tag.
            Drawable defaultDrawable = drawable != null ? drawable :
                    (Drawable) iconCard.getTag();
            if (defaultDrawable == null) {
                if (res.placeholder == null) {
                    res.placeholder = res.thumbShaper.createPlaceholder(null, null);
                }
                iconCard.setTag(defaultDrawable = new ThumbnailDrawable(
                        resources, res.placeholder, null, false, false));
            }
            iconCard.setImageDrawable(defaultDrawable);
            iconCard.setVisibility(View.VISIBLE);
            cardView.setCardElevation(ListResources.dp(2.0f));
            icon.setVisibility(View.GONE);
        } else {
            iconCard.setVisibility(View.GONE);
            cardView.setCardElevation(0.0f);

            // Video outranks audio. Each icon bitmap is decoded once and shared through
            // ListResources by all rows.
            int video = videoTrackCount;
            int audio = audioTrackCount;
            if (video > 0) {
                if (res.movieIcon == null) {
                    res.movieIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_file_movie);
                }
                icon.setImageBitmap(res.movieIcon);
            } else if (audio > 0) {
                if (res.audioIcon == null) {
                    res.audioIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_file_audio);
                }
                icon.setImageBitmap(res.audioIcon);
            } else {
                if (res.otherIcon == null) {
                    res.otherIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_file_others);
                }
                icon.setImageBitmap(res.otherIcon);
            }
            icon.setVisibility(View.VISIBLE);
        }

        // Set file name.
        ColorStateList color;
        int typefaceStyle = Typeface.NORMAL;
        // Bit 1 wins over bit 4 and also applies AppConfig.highlightStyle; other states keep a
        // normal typeface.
        if ((state & 1) != 0) {
            color = res.activeColor;
            typefaceStyle = AppConfig.highlightStyle;
        } else if ((state & 4) != 0) {
            color = res.selectedColor;
        } else {
            color = res.normalColor;
        }
        titleView.setTextColor(color);
        titleView.setTypeface(titleView.getTypeface(), typefaceStyle);
        titleView.setText(text);

        String playedAgo = null;

        // Full mode: tags, info text and duration. The compact branch below shows only one source
        // label.
        if (!fragment.compactMode) {

            // Re-Bind metadata (if available) only in normal mode.
            if (tagsLayout != null) {
                // Rows are reused, so the previous entry's tags must be removed. A null layout is
                // reported rather than thrown.
                tagsLayout.removeAllViews();
            } else {
                CrashReports.record(new IllegalStateException("view shouldn't be null file."));
            }

            boolean overrideSubtitleSources = false;
            // One embedded tag is added per set mask bit whose format name is non-null and whose
            // tag entry is not -1. If no bit qualifies, a single "CAP" tag is shown. Example: mask
            // 1 << 9 alone maps to -1, so only "CAP" appears.
            if (subtitleCount > 0) {
                for (int i = 0; i < TAG_INBOUND_TYPES.length; i++) {
                    if ((subtitleMask & (1 << i)) != 0) {
                        String format = FFPlayer.SUBTITLE_FORMAT_NAMES[i];
                        int resId = TAG_INBOUND_TYPES[i];
                        String tagText = TAG_NAMES[i];
                        if (format != null && resId >= 0) {
                            overrideSubtitleSources = true;
                            res.addTag(tagsLayout, tagText, 50);
                        }
                    }
                }
                if (!overrideSubtitleSources) {
                    res.addTag(tagsLayout, "CAP", 50);
                }
            }
            // External subtitles get style 51, unlike 50 for embedded ones. Paths with a negative
            // index are skipped.
            if (subtitleFiles != null) {
                for (MediaFile mediaFile : subtitleFiles) {
                    int index = PathUtils.getSubtitleIndex(mediaFile.path);
                    if (index >= 0) {
                        res.addTag(tagsLayout, SUBTITLE_EXTENSIONS[index], 51);
                    }
                }
            }

            // Layouts at least 500 wide use the longer resolution and frame-rate text.
            boolean largeScreen = Dimens.smallestWidth(res.resources) >= 500;
            boolean showResolution = (AppConfig.flags & 0x40) != 0 && hasVideoInfo();
            boolean showFps = (AppConfig.flags & 0x80) != 0 && frameRate > 0;
            boolean showDate = (AppConfig.flags & 4) != 0;
            boolean showSize = (AppConfig.flags & 2) != 0;

            // On a large screen this gives "1920 x 1080p @<fps>fps", and on a small one
            // "1080p@<fps>". Without resolution it gives "<fps> fps". A null interlaced value adds
            // no letter.
            if (showResolution) {
                if (largeScreen) {
                    info.append(width);
                    info.append(" x ");
                    info.append(height);
                } else {
                    info.append(height);
                }
                Boolean progressive = interlaced;
                if (progressive != null) {
                    if (progressive) {
                        info.append('i');
                    } else {
                        info.append('p');
                    }
                }
            }
            if (showFps) {
                String fps = UriUtils.formatFrameRate(frameRate, 1);
                if (showResolution) {
                    if (largeScreen) {
                        info.append(" @").append(fps).append("fps");
                    } else {
                        info.append('@').append(fps);
                    }
                } else {
                    info.append(fps).append(" fps");
                }
            }
            // Resolution and frame rate share one tag; size and date each get their own, reusing
            // info as scratch space.
            if (showFps || showResolution) {
                res.addTag(tagsLayout, info.toString(), 52);
            }

            if (showSize) {
                if (info.length() > 0) {
                    info.setLength(0);
                }
                info.append(Formatter.formatShortFileSize(res.activity, getFileSize()).toUpperCase());
                res.addTag(tagsLayout, info.toString(), 52);
            }

            if (showDate) {
                if (info.length() > 0) {
                    info.setLength(0);
                }
                info.append(Dimens.formatRelativeDate(res.activity, getDateModified(), System.currentTimeMillis()));
                res.addTag(tagsLayout, info.toString(), 52);
            }

            // Emptied so the info line below starts blank.
            if (info.length() > 0) {
                info.setLength(0);
            }

            // With thumbStyle 1 the duration is hidden, with 3 it moves into the info line, and
            // otherwise it shows in durationView.
            playedAgo = ListResources.formatLastPlayed(lastPosition);
            if (playedAgo != null) {
                if (AppConfig.thumbStyle == 1) {
                    durationView.setVisibility(View.GONE);
                } else if (AppConfig.thumbStyle == 3) {
                    durationView.setVisibility(View.GONE);
                    info.append(playedAgo);
                } else {
                    durationView.setText(playedAgo);
                    durationView.setVisibility(View.VISIBLE);
                }
            } else {
                durationView.setVisibility(View.GONE);
            }

            // With AppConfig.flags bit 0x20 and a positive lastPlayed, this appends relative
            // played text and sets res.nextRefreshTime to the wall-clock time at which that text
            // changes. Example: 150000 ms elapsed gives count 2 in minutes and a refresh at
            // playedAt + 180000. From 30 days on, an absolute span is shown and no refresh is
            // scheduled.
            if ((AppConfig.flags & 0x20) != 0 && lastPlayed > 0) {
                long now = System.currentTimeMillis();
                if (info.length() > 0) {
                    info.append(" | ");
                }
                long playedAt = lastPlayed;
                long elapsed = now - playedAt;
                String played;
                if (elapsed < 60000L) {
                    res.nextRefreshTime = playedAt + 60000L;
                    played = resources.getString(StringResources.played_now);
                } else if (elapsed < 2592000000L) {
                    int count;
                    int pluralId;
                    if (elapsed < 3600000L) {
                        count = (int) (elapsed / 60000L);
                        pluralId = R.plurals.count_minutes;
                        res.nextRefreshTime = (count + 1) * 60000L + playedAt;
                    } else if (elapsed < 86400000L) {
                        count = (int) (elapsed / 3600000L);
                        pluralId = R.plurals.count_hours;
                        res.nextRefreshTime = (count + 1) * 3600000L + playedAt;
                    } else {
                        count = (int) (elapsed / 86400000L);
                        pluralId = R.plurals.count_days;
                        res.nextRefreshTime = (count + 1) * 86400000L + playedAt;
                    }
                    played = ResourceStrings.getString(StringResources.played_ago,
                            ResourceStrings.getQuantityString(pluralId, count, count));
                } else {
                    res.nextRefreshTime = Long.MAX_VALUE;
                    played = ResourceStrings.getString(StringResources.played_at_no_preposition,
                            DateUtils.getRelativeTimeSpanString(res.activity, playedAt, true));
                }
                info.append(played);
                // Schedule a refresh for when the relative time text changes.
                if (fragment.listResources.nextRefreshTime != Long.MAX_VALUE) {
                    // The wall-clock target is converted to an uptime base for postAtTime. The
                    // fragment, acting as the Runnable, is rescheduled only when this target is
                    // earlier, and the old callback is removed only if one was posted
                    // (nextUpdateTime not MAX_VALUE).
                    long uptime = SystemClock.uptimeMillis();
                    long refreshAt = fragment.listResources.nextRefreshTime - now + uptime;
                    long scheduled = fragment.nextUpdateTime;
                    if (refreshAt < scheduled) {
                        if (scheduled != Long.MAX_VALUE) {
                            fragment.listResources.handler.removeCallbacks(fragment);
                        }
                        fragment.nextUpdateTime = refreshAt;
                        fragment.listResources.handler.postAtTime(fragment, refreshAt);
                    }
                }
            }

            // Needs AppConfig.flags bit 8 with settings bit 0x100 clear. A newline keeps the extra
            // info on its own line.
            boolean showExtraInfo = (AppConfig.flags & 8) != 0 && (fragment.settings.flags & 0x100) == 0;
            if (showExtraInfo) {
                if (info.length() > 0) {
                    info.append('\n');
                }
                info.append(getExtraInfo());
            }

            // The info view is hidden when nothing was appended.
            if (info.length() > 0) {
                infoView.setText(info);
                infoView.setVisibility(View.VISIBLE);
            } else {
                infoView.setVisibility(View.GONE);
            }
        } else {
            // The duration always uses durationView here. The source label first shows the first
            // recognized external subtitle in blue, then the first qualifying embedded format in
            // green, or "CAP" in green. A later choice overwrites an earlier one.
            playedAgo = ListResources.formatLastPlayed(lastPosition);
            if (playedAgo != null) {
                durationView.setText(playedAgo);
                durationView.setVisibility(View.VISIBLE);
            } else {
                durationView.setVisibility(View.GONE);
            }
            sourceView.setVisibility(View.GONE);

            if (subtitleFiles != null) {
                for (MediaFile mediaFile : subtitleFiles) {
                    int index = PathUtils.getSubtitleIndex(mediaFile.path);
                    if (index >= 0) {
                        sourceView.setVisibility(View.VISIBLE);
                        sourceView.setText(SUBTITLE_EXTENSIONS[index]);
                        res.styleTag(sourceView, R.color.tag_blue);
                        break;
                    }
                }
            }

            if (subtitleCount > 0) {
                boolean overrideSubtitleSources = false;
                for (int i = 0; i < TAG_INBOUND_TYPES.length; i++) {
                    if ((subtitleMask & (1 << i)) != 0) {
                        String format = FFPlayer.SUBTITLE_FORMAT_NAMES[i];
                        int resId = TAG_INBOUND_TYPES[i];
                        String tagText = TAG_NAMES[i];
                        if (format != null && resId >= 0) {
                            overrideSubtitleSources = true;
                            sourceView.setVisibility(View.VISIBLE);
                            sourceView.setText(tagText);
                            res.styleTag(sourceView, R.color.tag_green);
                            break;
                        }
                    }
                }
                if (!overrideSubtitleSources) {
                    sourceView.setVisibility(View.VISIBLE);
                    sourceView.setText("CAP");
                    res.styleTag(sourceView, R.color.tag_green);
                }
            }
        }

        // Load thumbnail if needed.
        if (fragment.thumbsEnabled) {
            // Requests info bit 1 until it is loaded, plus bits 8 and 4 on a cache miss. Pending
            // bits are removed, so repeated binds during a load do not queue duplicates.
            int uncheckedFlags = !infoLoaded ? 1 : 0;
            if (needLoad) {
                if (coverFile != null) {
                    uncheckedFlags |= 8;
                }
                if (!loadFailed) {
                    uncheckedFlags |= 4;
                }
            }
            if (uncheckedFlags != 0) {
                uncheckedFlags &= ~pendingFlags;
                if (uncheckedFlags != 0) {
                    Bitmap bitmap = null;
                    // Same top-up as in requestInfo: without a cached bitmap, bits 8 and 4 are
                    // added when neither is set.
                    if ((AppConfig.flags & 1) != 0) {
                        if (drawable == null || (bitmap = drawable.bitmap) == null) {
                            if ((uncheckedFlags & 0xc) == 0) {
                                if (coverFile != null) {
                                    uncheckedFlags |= 8;
                                }
                                if (!loadFailed) {
                                    uncheckedFlags |= 4;
                                }
                            }
                        }
                    }
                    // Not fast, so the fragment is prepared for the new load.
                    queueLoad(uncheckedFlags, bitmap, false);
                }
            } else if ((AppConfig.flags & 1) != 0 &&
                    AppConfig.thumbStyle == 2 && lastPosition > 0 &&
                    (drawable == null || !drawable.failed)) {
                // Nothing needs loading, but style 2 shows the duration over the thumbnail, so the
                // cached bitmap is reshaped on a lazily started shaper thread. The task counts as
                // a pending load.
                Bitmap bitmap;
                if (drawable != null) {
                    bitmap = drawable.bitmap;
                } else {
                    bitmap = null;
                }

                ThumbShaper tb = res.thumbShaper;
                String duration = AppConfig.thumbStyle == 2 ?
                        ListResources.formatLastPlayed(lastPosition) : null;
                if (tb.thread == null) {
                    tb.thread = new HandlerThread("App.ThumbShaper");
                    tb.thread.start();
                    tb.handler = new Handler(tb.thread.getLooper());
                }
                tb.handler.post(tb.new ShapeTask(bitmap, duration, this, uri, coverFile));
                pendingLoads++;
            }
        }
    }

    /**
     * Queues loading of thumbnail components.
     *
     * @param flags  Components to load.
     * @param scaled Bitmap already at hand, if any.
     * @param fast   Skips preparing the fragment for a new load.
     */
    public final void queueLoad(int flags, Bitmap scaled, boolean fast) {
        // Outside fast mode with caching on, thumbnails are shaped with the cover and duration
        // label; all other calls take the plain load. An info request (bit 1) is parked in
        // queuedRequests, keyed by this entry, while two or more entries are loading. A repeat
        // replaces the earlier parked request.
        if ((AppConfig.flags & 1) != 0 && !fast) {
            MediaFile cover = coverFile;
            String duration = AppConfig.thumbStyle == 2 ? ListResources.formatLastPlayed(lastPosition) : null;
            fragment.prepareLoad();
            if ((flags & 1) != 0 && fragment.loadingEntries.size() >= 2) {
                fragment.queuedRequests.put(this,
                        new MediaListFragment.ShapedLoadRequest(flags, mediaFile, cover, duration, scaled));
            } else {
                fragment.listResources.thumbLoader.loadThumbnail(flags, mediaFile, cover, duration, scaled,
                        fragment, this, AppConfig.thumbStyle == 2);
                fragment.loadingEntries.add(this);
            }
        } else {
            MediaFile cover = coverFile;
            if (!fast) {
                fragment.prepareLoad();
            }
            if ((flags & 1) != 0 && fragment.loadingEntries.size() >= 2) {
                fragment.queuedRequests.put(this, new MediaListFragment.LoadRequest(flags, mediaFile, cover));
            } else {
                fragment.listResources.thumbLoader.load(flags, mediaFile, cover, fragment, this, 0);
                fragment.loadingEntries.add(this);
            }
        }
        // Bits are recorded even when the request is parked, so other callers do not request them
        // again.
        pendingFlags |= flags;
        pendingLoads++;
    }

    @Override
    public void onStateChanged(StateHolder info, StateHolder.StateUpdate update) {
        // The counter never drops below zero. Only the bits the update names in clearFlags are
        // released.
        if (pendingLoads > 0) {
            --pendingLoads;
        }
        pendingFlags &= ~update.clearFlags;

        if ((update.infoFlags & 1) != 0) {
            infoLoaded = true;
            videoTrackCount = update.videoTracks;
            audioTrackCount = update.audioTracks;
            subtitleCount = update.subtitles;
            subtitleMask = update.subtitleMask;
            // lastPosition receives the loaded duration, which bindView later formats as the
            // played length.
            lastPosition = update.duration;
            frameRate = update.frameRate;
            width = update.width;
            height = update.height;
            interlaced = update.interlaced;
            // Only the first status rule is read: 64 or -64 plays when the duration is positive,
            // and 16, 32, -16 or -32 play when both dimensions are positive. Other values or an
            // empty rule list do nothing.
            int[] rules = AppConfig.statusRules;
            if (rules.length > 0) {
                switch (rules[0]) {
                    case -64:
                    case 64:
                        if (lastPosition > 0) {
                            fragment.play(true);
                        }
                        break;
                    case -32:
                    case -16:
                    case 16:
                    case 32:
                        if (width > 0 && height > 0) {
                            fragment.play(true);
                        }
                        break;
                }
            }
        }
        if (update.loadFailed) {
            loadFailed = true;
        }
        // Rebinding may queue further loads for bits still missing.
        refreshItem();
    }


    public void setMoreVisible(View more, boolean inbounds) {
        // Does nothing if no more view exists. INVISIBLE keeps its layout space, unlike GONE.
        if (more.findViewById(ViewIds.more) != null) {
            if (inbounds) {
                more.findViewById(ViewIds.more).setVisibility(View.VISIBLE);
            } else {
                more.findViewById(ViewIds.more).setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public Collection<MediaFile> getFiles(int flags, boolean deep) {
        // Flags bit 2 adds the cover and bit 1 adds the subtitles. A non-deep call keeps only
        // subtitles that Files.isDirectChild accepts for the media title. The result is empty when
        // neither bit applies.
        LinkedList<MediaFile> files = new LinkedList<MediaFile>();
        if ((flags & 2) != 0 && coverFile != null) {
            files.add(coverFile);
        }
        if ((flags & 1) != 0 && subtitleFiles != null) {
            if (deep) {
                files.addAll(Arrays.asList(subtitleFiles));
            } else {
                String directChild = mediaFile.getTitle();
                for (MediaFile file : subtitleFiles) {
                    if (Files.isDirectChild(file.path, directChild)) {
                        files.add(file);
                    }
                }
            }
        }
        return files;
    }


    @Override public boolean rename(String newName) {
        // A name equal to the current one or empty returns false without touching any file.
        // Otherwise only the name component changes, and the subtitle and cover files are passed
        // along so UriUtils.renameFiles can move them with the media file.
        Files.PathComponents components = Files.parsePath(mediaFile.path);
        if (components.name.equals(newName) || newName.isEmpty()) {
            return false;
        }
        components.name = newName;
        File newFile = components.toFile();
        FragmentActivity activity = fragment.listResources.activity;
        File oldFile = mediaFile.getFile();
        File[] subtitleFiles;
        int index = 0;
        if (this.subtitleFiles != null) {
            subtitleFiles = new File[this.subtitleFiles.length];
            for (MediaFile subtitleFile : this.subtitleFiles) {
                subtitleFiles[index++] = subtitleFile.getFile();
            }
        } else {
            subtitleFiles = null;
        }
        File coverFile = this.coverFile != null ? this.coverFile.getFile() : null;

        return UriUtils.renameFiles(activity, oldFile, newFile, subtitleFiles, coverFile);
    }

    public static void showRenameDialog(final MediaFileEntry file, Activity activity, Uri uri, BasicMediaInfo mediaInfo, MediaInfoResult result) {
        // Nothing happens for an unusable activity. Past that check, mediaInfo is closed in every
        // outcome, and any exception is recorded rather than thrown.
        if (!ActivityChecks.isUsable(activity)) {
            return;
        }
        try {
            // The session is closed once show returns, even when building or showing the dialog
            // fails.
            final DatabaseSession session = DatabaseSession.open();
            try {
                ConfirmDialog dlg = new ConfirmDialog(activity, uri, mediaInfo, result, file, session, 7, -1);

                dlg.setCanceledOnTouchOutside(true);
                DialogManager manager = DialogManager.from(activity);
                if (manager != null) {
                    // When a DialogManager exists, it tracks the dialog and is told when it is
                    // dismissed.
                    dlg.setOnDismissListener(manager);
                    manager.dialogs.add(dlg);
                    manager.onDialogAdded(dlg);
                }
                // The OK button has no listener, so it only dismisses the dialog.
                dlg.setButton(DialogInterface.BUTTON_POSITIVE, file.fragment.listResources.resources.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
                dlg.show();
            } finally {
                session.close();
            }
        } catch (Exception e) {
            CrashReports.record(e);
        } finally {
            mediaInfo.close();
        }
    }

}
