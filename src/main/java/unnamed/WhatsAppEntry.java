/*
 * List entry that opens WhatsAppActivity instead of standing for a media file: it has no URI,
 * size, date, file or album, can't be selected, matches no query and removes nothing, and all
 * instances are equal. A stored preference makes compareByRange return 2 until the entry is first
 * opened and 4 afterwards. bindView reads that value to decide whether to add a styled "New" tag
 * to the title, and refresh sets the preference when it launches the activity.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torvonex.media.directory.MediaFile;
import com.torvonex.videoplayer.list.MediaListFragment;
import com.torvonex.videoplayer.whatsapp.WhatsAppActivity;

import java.util.List;

public class WhatsAppEntry extends MediaListItem {
    public WhatsAppEntry(MediaListFragment fragment) {
        super(Uri.EMPTY, fragment, 0);
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int removeUris(List<Uri> list) {
        return 0;
    }

    @Override
    public int compareByRange(long startPos, long endPos) {
        // Ignores both positions; bindView tests bit 2 of the result, which is set only before the
        // preference is written.
        return AppContext.appSettings.preferences.getBoolean("has_shown_whats_app_entry_new", false) ? 4 : 2;
    }

    @Override
    public boolean matchesQuery(String query) {
        return false;
    }

    @Override
    public String loadTitle() {
        return this.fragment.getResources().getString(StringResources.title_download_whats_app_status);
    }

    @Override
    public String loadDisplayName() {
        return null;
    }

    @Override
    public long loadSize() {
        return 0;
    }

    @Override
    public long loadDateModified() {
        return 0;
    }

    @Override
    public int hashCode() {
        // A constant hash matches equals treating every WhatsAppEntry as equal, so a hash set
        // holds at most one.
        return -479452678;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WhatsAppEntry;
    }

    @Override
    public MediaFile getMediaFile() {
        return null;
    }

    @Override
    public String getAlbum() {
        return null;
    }

    @Override
    public void refresh() {
        // Does nothing when the fragment's activity isn't alive.
        if (ActivityChecks.isAlive(this.fragment.getActivity())) {
            Analytics.track(new EventMessage("statusDownloaderClicked", AnalyticsConstants.DEFAULT));
            FragmentActivity activity = this.fragment.getActivity();
            Class launchClass = null;
            MediaListFragment mediaListFragment = this.fragment;
            // A launch class is taken from the fragment extra only when the fragment is an
            // ExtendedListFragment and the extra is a Class; otherwise null is passed.
            if (mediaListFragment instanceof ExtendedListFragment) {
                Object whatsAppLaunchClass = ((ExtendedListFragment) mediaListFragment).getExtra("whats_app_launch_class");
                if (whatsAppLaunchClass instanceof Class) {
                    launchClass = (Class) whatsAppLaunchClass;
                }
            }
            WhatsAppActivity.start(activity, launchClass);
            // Written after launching, so the next bind no longer adds the tag.
            AppContext.appSettings.edit().putBoolean("has_shown_whats_app_entry_new", true).apply();
        }
    }

    @Override
    public void bindView(View view) {
        Log.d("WhatsAppEntry", "============");
        TextView tv = (TextView) view.findViewById(ViewIds.title);
        SpannableStringBuilder sb = new SpannableStringBuilder(getTitle());
        // The tag is added only while bit 2 is set.
        if ((compareByRange(0, 0) & 2) != 0) {
            ListResources helper = this.fragment.listResources;
            int tagNewText = R.attr.tagNewText;
            int tagNew = R.attr.tagNew;
            // Spans for the "New" tag are cached per style on the list helper.
            ListResources.SpanKey key = new ListResources.SpanKey("New", tagNewText, tagNew, false);
            Object span = helper.spanCache.get(key);
            if (span == null) {
                TypedArray array = helper.activity.obtainStyledAttributes(new int[]{tagNewText, tagNew, R.attr.tagGrayText});
                try {
                    // A drawable from tagNew becomes a baseline-aligned image span sized to its
                    // intrinsic bounds; failing that, the tagNewText style becomes a
                    // text-appearance span.
                    Drawable drawable = array.getDrawable(1);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        span = new ImageSpan(drawable, 1);
                    } else {
                        int resourceId = array.getResourceId(0, 0);
                        if (resourceId != 0) {
                            span = new TextAppearanceSpan(helper.activity, resourceId);
                        }
                    }
                } finally {
                    array.recycle();
                }
                helper.spanCache.put(key, span);
            }
            // The tag is appended only when the span isn't already in this text.
            if (sb.getSpanStart(span) < 0) {
                int len = sb.length();
                // A space separates the tag from a title that doesn't already end in whitespace.
                if (len > 0 && !Character.isWhitespace(sb.charAt(len - 1))) {
                    sb.append(' ');
                }
                sb.append("New");
                // Flag 33 is exclusive at both ends and covers just "New", e.g. title "Status"
                // becomes "Status New " with the span on 7 to 10.
                sb.setSpan(span, sb.length() - 3, sb.length(), 33);
                sb.append(' ');
            }
        }
        tv.setText(sb, TextView.BufferType.SPANNABLE);
    }
}
