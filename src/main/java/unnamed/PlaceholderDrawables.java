package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.torvonex.videoplayer.prr.R;

/**
 * Image loader options for list thumbnails: a video or an audio placeholder while loading, for an empty uri
 * and on failure. Built once each.
 */
public final class PlaceholderDrawables {
    public static DisplayImageOptions video;
    public static DisplayImageOptions audio;

    public static synchronized DisplayImageOptions videoPlaceholder() {
        if (video == null) {
            video = build(R.drawable.video);
        }
        return video;
    }

    public static synchronized DisplayImageOptions audioPlaceholder() {
        if (audio == null) {
            audio = build(R.drawable.audio);
        }
        return audio;
    }

    public static DisplayImageOptions build(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();
    }
}
