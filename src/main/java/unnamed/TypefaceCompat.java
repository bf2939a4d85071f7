/*
 * Creates typefaces through an implementation chosen once for the running Android version. It
 * keeps created ones in a 16-entry cache keyed by resource package, id and style.
 * createFromResourceFile loads from a file. createFromRequest either asks a font provider or
 * builds from a resource family entry, reports the result to an optional callback, and caches any
 * result that is not null.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

public class TypefaceCompat {
    public static TypefaceCompatBaseImpl impl;
    public static final ResourceTypefaceCache<String, Typeface> typefaceCache;

    static {
        if (Build.VERSION.SDK_INT >= 28) {
            impl = new TypefaceCompatApi28Impl();
        } else if (Build.VERSION.SDK_INT >= 26) {
            impl = new TypefaceCompatApi26Impl();
        } else {
            // On API 24 and 25, the API 24 implementation is used only if its reflected private
            // method was found; otherwise the API 21 implementation is used.
            boolean api24Usable = false;
            if (Build.VERSION.SDK_INT >= 24) {
                if (TypefaceCompatApi24Impl.privateMethod == null) {
                    Log.w("TypefaceCompatApi24Impl",
                            "Unable to collect necessary private methods.Fallback to legacy implementation.");
                }
                api24Usable = TypefaceCompatApi24Impl.privateMethod != null;
            }
            if (api24Usable) {
                impl = new TypefaceCompatApi24Impl();
            } else if (Build.VERSION.SDK_INT >= 21) {
                impl = new TypefaceCompatApi21Impl();
            } else {
                impl = new TypefaceCompatBaseImpl();
            }
        }
        typefaceCache = new ResourceTypefaceCache<>(16);
    }

    public static String createCacheKey(Resources resources, int resId, int style) {
        // Example: package "app", id 42 and style 1 give the key "app-42-1".
        return resources.getResourcePackageName(resId) + "-" + resId + "-" + style;
    }

    public static Typeface createFromResourceFile(Context context, Resources resources, int id, 
            String path, int style) {

        Typeface typeface;
        typeface = impl.createFromFile(context, resources, id, path, style);
        if (typeface != null) {
            typefaceCache.put(createCacheKey(resources, id, style), typeface);
        }
        return typeface;
    }

    public static Typeface createFromRequest(final Context context, final BaseFontEntry entry, 
            final Resources resources, final int id,
            final int style, final FontResultCallback fontResultCallback,
            final Handler handler, final boolean isBlocking) {

        Typeface typeface;
        final boolean shouldCache;
        if (entry instanceof ProviderFontEntry) {
            final ProviderFontEntry providerEntry = (ProviderFontEntry) entry;
            // Blocking requests are cached only with fetch strategy 0; asynchronous ones are
            // cached only when no callback is waiting.
            shouldCache = isBlocking ? providerEntry.fetchStrategy == 0 : fontResultCallback == null;
            // Non-blocking requests pass -1 as the timeout.
            final int timeout = isBlocking ? providerEntry.timeout : -1;
            typeface = FontProviderBuilder.requestFont(context, providerEntry.request, 
                    fontResultCallback, handler,  shouldCache, timeout, style);
        } else {
            typeface = impl.createFromFamilyEntry(context, (ResourceFontEntry) entry, resources, style);
            if (fontResultCallback != null) {
                if (typeface != null) {
                    fontResultCallback.deliverTypeface(typeface, handler);
                } else {
                    // -3 is the failure code delivered when the family entry yields no typeface.
                    fontResultCallback.deliverFailure(-3, handler);
                }
            }
        }
        // Null results are not cached.
        if (typeface != null) {
            typefaceCache.put(createCacheKey(resources, id, style), typeface);
        }
        return typeface;
    }
}
