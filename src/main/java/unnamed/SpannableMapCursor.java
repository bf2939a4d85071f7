/*
 * Text cursor over a SeekableNativeStringMap. moveTo, next and previous hand navigation straight
 * to the map, and getValue turns the configured column into styled text.
 */
package unnamed;

import android.net.Uri;
import android.text.SpannableStringBuilder;

import com.torvonex.collection.SeekableNativeStringMap;
import com.torvonex.subtitle.PolishStylizer;

public abstract class SpannableMapCursor extends BaseTextCursor {

    public final SeekableNativeStringMap seekableMap;
    public final int textColumn;

    public SpannableMapCursor(
            Uri uri,
            PlayerControl player,
            SeekableNativeStringMap map,
            int textColumn) {
        super(uri, player);
        this.seekableMap = map;
        this.textColumn = textColumn;
    }

    /**
     * Reads the entry returned by begin() and does not look up index, which only reaches
     * TextFormatter.format. A missing value yields null; otherwise italic spans are added to the
     * formatted builder.
     */
    @Override
    public Object getValue(int index) {
        String value =
                seekableMap.get(seekableMap.begin(), textColumn);
        if (value != null) {
            SpannableStringBuilder text = SpannableStringBuilder.valueOf(TextFormatter.format(value, index));
            PolishStylizer.applyItalicSpans(text);
            return text;
        } else {
            return null;
        }
    }

    @Override
    public final boolean moveTo(int index) {
        return seekableMap.seek(index);
    }

    @Override
    public final int next() {
        return seekableMap.next();
    }

    @Override
    public final int previous() {
        return seekableMap.previous();
    }
}
