/*
 * Inflates layout views by reflection through the (Context, AttributeSet) constructor, first
 * swapping six layout tags for compat subclasses. It then re-reads text for multi-language
 * activities and remaps resources for a custom skin. createView picks the path by thread. The main
 * thread uses createViewFromTag with viewConstructorArgs and prefixedConstructorCache. Other
 * threads use the synchronized createViewByName with viewConstructorArgsAlt and the locked
 * constructorCache. Both caches are static and keyed by the bare tag name, without any prefix.
 */
package com.torvonex;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatViewInflater;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;

import java.lang.reflect.Constructor;
import java.util.Map;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TintableCompoundButton;

import unnamed.MultiLanguageActivity;
import unnamed.IconMapper;
import com.torvonex.videoplayer.prr.R;
import unnamed.IconIdResolver;

public class SkinViewInflater extends AppCompatViewInflater {
    /**
     * The two-argument constructor shape that layout inflation calls, so a view class must declare
     * a public constructor with exactly these parameters.
     */
    public static final Class<?>[] CONSTRUCTOR_SIGNATURE = new Class[] {
            Context.class, AttributeSet.class
    };
    /**
     * Tried in this order for tags without a dot, and the first class that loads wins. For
     * example, "View" fails as android.widget.View and then loads as android.view.View.
     */
    public static final String[]                     VIEW_PACKAGE_PREFIXES          = {
            "android.widget.", "android.view.", "android.webkit."
    };

    /**
     * Read and written without a lock, and createView reaches it only on the main thread.
     */
    public static final Map<String, Constructor<? extends View>> prefixedConstructorCache = new ArrayMap<>();
    /**
     * Shared by all off-main-thread callers, so every get and put holds its monitor.
     */
    public static final Map<String, Constructor<? extends View>> constructorCache = new ArrayMap<>();
    /**
     * Filled just before a main-thread construction and nulled in a finally block, so the array
     * does not keep the Context alive between inflations.
     */
    public final Object[] viewConstructorArgs = new Object[2];
    public final Object[] viewConstructorArgsAlt = new Object[2];
    /**
     * Captured once at construction and compared against the calling thread's id in createView.
     */
    public final long mainThreadId;

    public SkinViewInflater() {
        mainThreadId = Looper.getMainLooper().getThread().getId();
    }

    /**
     * Unwraps at most 10 ContextWrapper layers looking for an Activity. It returns null for a
     * plain Context, for a null base context, or when the chain is deeper than that. For example,
     * a ContextThemeWrapper around an Activity returns the Activity on the second pass.
     */
    public static Activity toActivity(Context context) {
        for (int i = 0; i < 10; i++) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper)context).getBaseContext();
            } else {
                return null;
            }
            if (context == null) {
                return null;
            }
        }
        return null;
    }

    /**
     * Off-main-thread counterpart of createViewFromTag. It is synchronized on this instance
     * because viewConstructorArgsAlt is shared between calls.
     */
    public final synchronized View createViewByName(Context context, String name, AttributeSet attributeSet) {
        // A "view" tag names its real class in the unprefixed class attribute.
        if (name.equals("view")) {
            name = attributeSet.getAttributeValue(null, "class");
        }

        switch (name) {
            case "RelativeLayout": {
                name = "com.torvonex.widget.compat.MXRelativeLayout";
                break;
            }
            case "LinearLayout": {
                name = "com.torvonex.widget.compat.MXLinearLayout";
                break;
            }
            case "FrameLayout": {
                name = "com.torvonex.widget.compat.MXFrameLayout";
                break;
            }
            case "androidx.constraintlayout.widget.ConstraintLayout": {
                name = "com.torvonex.widget.compat.MXConstraintLayout";
                break;
            }
            case "androidx.coordinatorlayout.widget.CoordinatorLayout": {
                name = "com.torvonex.widget.compat.MXCoordinatorLayout";
                break;
            }
            case "androidx.swiperefreshlayout.widget.SwipeRefreshLayout": {
                name = "com.torvonex.widget.compat.MXSwipeRefreshLayout";
                break;
            }
        }
        try {
            viewConstructorArgsAlt[0] = context;
            viewConstructorArgsAlt[1] = attributeSet;
            // A name with no dot is a framework short name, so each package prefix is tried.
            if (-1 == name.indexOf('.')) {
                for (int i = 0; i < VIEW_PACKAGE_PREFIXES.length; i++) {
                    final View view = createViewWithCachedConstructor(context, name, VIEW_PACKAGE_PREFIXES[i]);
                    if (view != null) {
                        return view;
                    }
                }
                // Every prefix failed to load or construct.
                return null;
            } else {
                return createViewWithCachedConstructor(context, name, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Clears the shared arguments even when construction throws, so the next caller starts
            // from an empty array.
            viewConstructorArgsAlt[0] = null;
            viewConstructorArgsAlt[1] = null;
        }
    }

    /**
     * Views that come back non-null go through applySkin. Any exception from creation or skinning
     * makes this return null.
     */
    @Override
    public View createView(Context context, String name, AttributeSet attributeSet) {
        View view;

        // Off the main thread a separate argument array and constructor cache are used
        final boolean isMainThread = Thread.currentThread().getId() == mainThreadId;
        try {
            if (isMainThread) {
                view = createViewFromTag(context, name, attributeSet);
            } else {
                view = createViewByName(context, name, attributeSet);
            }
            if (view != null) {
                applySkin(context, view, attributeSet);
            }
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    /**
     * Returns the cached constructor for the bare name, or loads prefix plus name and caches it. A
     * class that is not a View fails at asSubclass, and the error is printed and null returned.
     * The caller must have filled viewConstructorArgs first.
     */
    public final View createViewByPrefix(Context context, String name, String prefix) {
        Constructor<? extends View> cachedConstructor = prefixedConstructorCache.get(name);
        try {
            if (cachedConstructor == null) {
                ClassLoader classLoader = context.getClassLoader();
                Class clazz = classLoader.loadClass(prefix != null ? (prefix + name) : name);
                cachedConstructor = clazz.asSubclass(View.class).getConstructor(CONSTRUCTOR_SIGNATURE);
                // The key omits the prefix. Once "TextView" resolves under android.widget, later
                // lookups reuse that constructor without retrying any prefixes.
                prefixedConstructorCache.put(name, cachedConstructor);
            }
            cachedConstructor.setAccessible(true);
            return cachedConstructor.newInstance(viewConstructorArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Main-thread creation path, matching createViewByName but with its own argument array and
     * cache.
     */
    public final View createViewFromTag(Context context, String name, AttributeSet attributeSet) {
        if (name.equals("view")) {
            name = attributeSet.getAttributeValue(null, "class");
        }
        switch (name) {
            case "RelativeLayout": {
                name = "com.torvonex.widget.compat.MXRelativeLayout";
                break;
            }
            case "LinearLayout": {
                name = "com.torvonex.widget.compat.MXLinearLayout";
                break;
            }
            case "FrameLayout": {
                name = "com.torvonex.widget.compat.MXFrameLayout";
                break;
            }
            case "androidx.constraintlayout.widget.ConstraintLayout": {
                name = "com.torvonex.widget.compat.MXConstraintLayout";
                break;
            }
            case "androidx.coordinatorlayout.widget.CoordinatorLayout": {
                name = "com.torvonex.widget.compat.MXCoordinatorLayout";
                break;
            }
            case "androidx.swiperefreshlayout.widget.SwipeRefreshLayout": {
                name = "com.torvonex.widget.compat.MXSwipeRefreshLayout";
                break;
            }
        }
        try {
            // Must be set before createViewByPrefix runs, because that method reads the array
            // directly.
            viewConstructorArgs[0] = context;
            viewConstructorArgs[1] = attributeSet;
            View view;
            if (-1 == name.indexOf('.')) {
                for (String prefix : VIEW_PACKAGE_PREFIXES) {
                    view = createViewByPrefix(context, name, prefix);
                    if (view != null) {
                        return view;
                    }
                }
                return null;
            } else {
                return createViewByPrefix(context, name, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            viewConstructorArgs[0] = null;
            viewConstructorArgs[1] = null;
        }
    }

    /**
     * Cache reads and writes each hold the cache lock, while class loading runs outside it. Two
     * threads missing at once may both load the class, and the later put replaces the earlier
     * entry. The constructor reads viewConstructorArgsAlt, so createViewByName must fill it first.
     */
    public final View createViewWithCachedConstructor(Context context, String name, String prefix) {
        Constructor<? extends View> cachedConstructor;
        synchronized (constructorCache) {
            cachedConstructor = constructorCache.get(name);
        }
        try {
            if (cachedConstructor == null) {
                ClassLoader classLoader = context.getClassLoader();
                Class clazz = classLoader.loadClass(prefix != null ? (prefix + name) : name);
                cachedConstructor = clazz.asSubclass(View.class).getConstructor(CONSTRUCTOR_SIGNATURE);
                synchronized (constructorCache) {
                    constructorCache.put(name, cachedConstructor);
                }
            }
            cachedConstructor.setAccessible(true);
            return cachedConstructor.newInstance(viewConstructorArgsAlt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs in two stages. First, a TextView in a MultiLanguageActivity with support turned on gets
     * its android:text re-resolved. Second, skin remapping runs only when the current skin is
     * custom and the view sets mxSkin. Each set bit in mxSkin selects one attribute to remap.
     */
    public final void applySkin(Context context, View view, AttributeSet attrs) {
        if (view instanceof TextView) {
            Activity activity = toActivity(context);
            if (activity instanceof MultiLanguageActivity) {
                if (((MultiLanguageActivity) activity).isMultiLanguageSupported()) {
                    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiLanguageSupport);
                    // Zero means android:text was a literal or absent, so the inflated text is
                    // kept.
                    int resId = typedArray.getResourceId(R.styleable.MultiLanguageSupport_android_text, 0);
                    typedArray.recycle();
                    if (resId != 0) {
                        ((TextView) view).setText(context.getResources().getText(resId));
                    }
                }
            }
        }

        //check skin state
        boolean skinDisabled = !IconIdResolver.getInstance().getSkin().isCustom();
        if (skinDisabled) {
            return;
        }
        // A default of -1 marks a view that is not opted in. For example, mxSkin="5" sets bits 1
        // and 4, so only android:src and android:textColor are remapped.
        int mxSkin = attrs.getAttributeIntValue(SKIN_FLAG_NAMESPACE, SKIN_FLAG_NAME, -1);
        if (mxSkin == -1) return;

        final IconMapper skin = IconIdResolver.getInstance().getSkin();
        // Recycled in the finally block, after all flags are handled or one throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinSupport);

        try {
            // Comparing against zero is sound because every flag is a single bit below the sign
            // bit.
            if ((mxSkin & FLAG_ANDROID_BACKGROUND) > 0) {
                final int backgroundId = typedArray.getResourceId(R.styleable.SkinSupport_android_background, 0);
                if (backgroundId != 0) {
                    // mapId returning the same id means the skin has no override, so the inflated
                    // background is left as it is.
                    int newId = skin.mapId(backgroundId);
                    if (newId != backgroundId) view.setBackgroundResource(newId);
                }
            }

            if ((mxSkin & FLAG_ANDROID_FOREGROUND) > 0) {
               applyForegroundSkin(skin, context, view, typedArray);
            }

            if ((mxSkin & FLAG_ANDROID_SRC) > 0) {
                // The cast assumes the flag was set only on an ImageView. Otherwise the
                // ClassCastException reaches the outer catch, and the later flags are not applied.
                ImageView imageView = (ImageView) view;
                final int drawableId = typedArray.getResourceId(R.styleable.SkinSupport_android_src, 0);
                if (drawableId != 0) {
                    final int newId = skin.mapId(drawableId);
                    if (newId != drawableId) imageView.setImageResource(newId);
                }
            }

            if ((mxSkin & FLAG_ANDROID_TINT) > 0) {
                ImageView imageView = (ImageView) view;
                final int tintId = typedArray.getResourceId(R.styleable.SkinSupport_android_tint, 0);
                if (tintId != 0) {
                    final int newId = skin.mapId(tintId);
                    if (newId != tintId) {
                        // If the mapped color cannot be loaded, the tint is cleared instead of
                        // keeping the inflated one.
                        try {
                            ImageViewCompat.setImageTintList(imageView, AppCompatResources.getColorStateList(context, newId));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ImageViewCompat.setImageTintList(imageView, (ColorStateList) null);
                        }
                    }
                }
            }

            if ((mxSkin & FLAG_ANDROID_TEXT_COLOR) > 0) {
                applyTextColorSkin(skin, context, (TextView) view, typedArray);
            }

            // The view must be a Toolbar, and the icon is replaced only when the skin maps the id
            // to another resource.
            if ((mxSkin & FLAG_TOOLBAR_NAVIGATION_ICON) > 0) {
                Toolbar toolbar = (Toolbar) view;
                int navigationIconId = typedArray.getResourceId(R.styleable.SkinSupport_navigationIcon, 0);
                if (navigationIconId != 0) {
                    int newId = skin.mapId(navigationIconId);
                    if (newId != navigationIconId)
                        toolbar.setNavigationIcon(newId);
                }
            }
            // The mapped id is loaded as a color state list. A load failure here goes to the outer
            // catch.
            if ((mxSkin & FLAG_CARDVIEW_BG_COLOR) > 0) {
                CardView cardView = (CardView) view;
                final int cardBackgroundColorId = typedArray.getResourceId(R.styleable.SkinSupport_cardBackgroundColor, 0);
                if (cardBackgroundColorId != 0) {
                    final int newColorId = skin.mapId(cardBackgroundColorId);
                    if (newColorId != cardBackgroundColorId) {
                        cardView.setCardBackgroundColor(AppCompatResources.getColorStateList(context, newColorId));
                    }
                }
            }
            if ((mxSkin & FLAG_BACKGROUND_TINT) > 0) {
                final int backgroundTintId = typedArray.getResourceId(R.styleable.SkinSupport_backgroundTint, 0);
                if (backgroundTintId != 0) {
                    final int newColorId = skin.mapId(backgroundTintId);
                    if (newColorId != backgroundTintId) {
                        try {
                            // Applied through ViewCompat so it works on views and API levels
                            // without a native background tint setter.
                            ViewCompat.setBackgroundTintList(view, AppCompatResources.getColorStateList(context, newColorId));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ViewCompat.setBackgroundTintList(view, (ColorStateList) null);
                        }
                    }
                }
            }

            // Thumb and track are separate bits, so a SwitchCompat can remap either one alone.
            if ((mxSkin & FLAG_SWITCH_THUMB) > 0) {
                SwitchCompat switchCompat = (SwitchCompat) view;
                final int switchThumbId = typedArray.getResourceId(R.styleable.SkinSupport_android_thumb, 0);
                if (switchThumbId != 0) {
                    final int newThumbId = skin.mapId(switchThumbId);
                    if (newThumbId != switchThumbId) {
                        switchCompat.setThumbResource(newThumbId);
                    }
                }
            }

            if ((mxSkin & FLAG_SWITCH_TRACK) > 0) {
                SwitchCompat switchCompat = (SwitchCompat) view;
                final int switchTrackId = typedArray.getResourceId(R.styleable.SkinSupport_android_track, 0);
                if (switchTrackId != 0) {
                    final int newTrackId = skin.mapId(switchTrackId);
                    if (newTrackId != switchTrackId) {
                        switchCompat.setTrackResource(newTrackId);
                    }
                }
            }
            // Any failure is swallowed, so the hint keeps its inflated color.
            if ((mxSkin & FLAG_ANDROID_TEXT_COLOR_HINT) > 0) {
                final TextView textView = (TextView) view;
                final int textHintColorId = typedArray.getResourceId(R.styleable.SkinSupport_android_textColorHint, 0);
                if (textHintColorId != 0) {
                    final int newColor = skin.mapId(textHintColorId);
                    if (newColor != textHintColorId) {
                        try {
                            textView.setHintTextColor(AppCompatResources.getColorStateList(context, newColor));
                        } catch (Exception ignore) {
                        }
                    }
                }
            }

            if ((mxSkin & FLAG_BUTTON_TINT) > 0) {
                // The view must implement TintableCompoundButton, as the AppCompat compound
                // buttons do.
                final TintableCompoundButton buttonTintView = (TintableCompoundButton) view;
                final int tintId = typedArray.getResourceId(R.styleable.SkinSupport_android_buttonTint, 0);
                if (tintId != 0) {
                    final int newTintId = skin.mapId(tintId);
                    if (newTintId != tintId) {
                        try {
                            buttonTintView.setSupportButtonTintList(AppCompatResources.getColorStateList(context, newTintId));
                        } catch (Exception e) {
                            e.printStackTrace();
                            buttonTintView.setSupportButtonTintList(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * From API 23 any view can take a foreground. Earlier releases only handle FrameLayout, and
     * other views are left unchanged. If the mapped drawable fails to load, null is set, which
     * removes the foreground.
     */
    public final void applyForegroundSkin(IconMapper skin, Context context, View view, TypedArray typedArray) {
        final int foregroundId = typedArray.getResourceId(R.styleable.SkinSupport_android_foreground, 0);
		if (foregroundId == 0) return;

        int newId = skin.mapId(foregroundId);
        if (newId == foregroundId) return;

        if (Build.VERSION.SDK_INT >= 23) {
            Drawable foreground = null;
            try {
                foreground = context.getResources().getDrawable(newId);
            } catch (Exception ignore) {
            }
            view.setForeground(foreground);
        } else if (view instanceof FrameLayout) {
            Drawable foreground = null;
            try {
                foreground = context.getResources().getDrawable(newId);
            } catch (Exception ignore) {
            }
            FrameLayout frameLayout = (FrameLayout) view;
            frameLayout.setForeground(foreground);
        }
    }

    /**
     * Tries AppCompatResources first and falls back to Resources.getColorStateList. If the
     * fallback also throws, the exception propagates to applySkin's outer catch.
     */
    public final void applyTextColorSkin(IconMapper skin, Context context, TextView textView, TypedArray typedArray) {
        final int colorListId = typedArray.getResourceId(R.styleable.SkinSupport_android_textColor, 0);
        if (colorListId == 0) return;

        final int newColor = skin.mapId(colorListId);
        if (newColor == colorListId) return;

        try {
            textView.setTextColor(AppCompatResources.getColorStateList(context, newColor));
        } catch (Exception ignore) {
            textView.setTextColor(context.getResources().getColorStateList(newColor));
        }
    }

    /**
     * Read from the app (res-auto) namespace as an integer bitmask on each view in a layout.
     */
    public static final String SKIN_FLAG_NAME = "mxSkin";
    public static final String SKIN_FLAG_NAMESPACE = "http://schemas.android.com/apk/res-auto";
    /**
     * Bits combine with OR in the mxSkin value. Declaration order differs from bit order, and bit
     * 11 is not assigned.
     */
    public static final int FLAG_ANDROID_SRC = 1;
    public static final int FLAG_ANDROID_TINT = 1 << 1;
    public static final int FLAG_ANDROID_TEXT_COLOR = 1 << 2;
    public static final int FLAG_TOOLBAR_NAVIGATION_ICON = 1 << 3;
    public static final int FLAG_CARDVIEW_BG_COLOR = 1 << 4;
    public static final int FLAG_ANDROID_BACKGROUND = 1 << 6;
    public static final int FLAG_BACKGROUND_TINT = 1 << 5;
    public static final int FLAG_SWITCH_THUMB = 1 << 7;
    public static final int FLAG_SWITCH_TRACK = 1 << 8;
    public static final int FLAG_BUTTON_TINT = 1 << 10;
    public static final int FLAG_ANDROID_FOREGROUND = 1 << 9;
    public static final int FLAG_ANDROID_TEXT_COLOR_HINT = 1 << 12;
}
