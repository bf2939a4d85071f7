/*
 * Wraps a FontResultCallback so the TextStyleSpec is updated before the wrapped callback hears the
 * result. On success it stores a typeface in the spec's textStyle and applies the typeface to the
 * paint; on failure it builds a fallback font. In both cases fontResolved is set to true before
 * the wrapped callback runs.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.TextPaint;

public class TypefaceCallbackWrapper extends FontResultCallback {
    public final TextStyleSpec view;
    public final TextPaint paint;
    public final FontResultCallback callback;

    public TypefaceCallbackWrapper(TextStyleSpec view, TextPaint paint, FontResultCallback callback) {
        this.view = view;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public void onFontRetrieved(Typeface typeface) {
        view.font =
                Typeface.create(typeface, view.textStyle);
        view.applyTypeface(paint, typeface);
        view.fontResolved = true;
        callback.onFontRetrieved(typeface);
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        view.createFallbackFont();
        view.fontResolved = true;
        callback.onFontRetrievalFailed(reason);
    }
}
