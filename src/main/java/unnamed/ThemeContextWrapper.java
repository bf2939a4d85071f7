/*
 * Wraps a context so that its resources and assets come from a k3 built over the base resources.
 * wrap leaves a context as it is when it is already wrapped or its resources are k3 or r3. On API
 * 21 and up it only calls r3.a() and returns the context unwrapped. Below 21 it reuses the wrapper
 * for the same base context from a static list of weak references guarded by LOCK, or records a
 * new one.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThemeContextWrapper extends ContextWrapper {
	public static final Object LOCK = new Object();

	public static ArrayList<WeakReference<ThemeContextWrapper>> wrappers;

	public final Resources wrappedResources;

	public final Resources.Theme theme;

	public ThemeContextWrapper(Context context) {
		super(context);
		r3.a();
		wrappedResources = new k3(this, context.getResources());
		// theme is final and null, so getTheme and setTheme always use the base ContextWrapper's
		// theme.
		theme = null;
	}

	public static Context wrap(Context context) {
		boolean doWrap = !(context instanceof ThemeContextWrapper);
		if (doWrap && context.getResources() instanceof k3) {
			doWrap = false;
		}
		if (doWrap && context.getResources() instanceof r3) {
			doWrap = false;
		}
		if (doWrap) {
			if (Build.VERSION.SDK_INT >= 21) {
				r3.a();
			} else {
				synchronized (LOCK) {
					if (wrappers == null) {
						wrappers = new ArrayList<>();
					} else {
						// remove all invalid entries
						for (int i = wrappers.size() - 1; i >= 0; --i) {
							WeakReference<ThemeContextWrapper> wr = wrappers.get(i);
							if (wr == null || wr.get() == null) {
								wrappers.remove(i);
							}
						}
						// is wrapped context in list?
						for (int i = wrappers.size() - 1; i >= 0; --i) {
							WeakReference<ThemeContextWrapper> wr = wrappers.get(i);
							ContextWrapper w = (wr != null ? wr.get() : null);
							// == compares identity, so only the very same base context reuses a
							// wrapper.
							if (w != null && w.getBaseContext() == context) {
								return w;
							}
						}
					}
					ThemeContextWrapper w = new ThemeContextWrapper(context);
					// A weak reference lets the wrapper be collected once nothing else holds it; a
					// later call then prunes its entry.
					wrappers.add(new WeakReference<>(w));
					return w;
				}
			}
		}
		return context;
	}

	@Override public AssetManager getAssets() {
		return wrappedResources.getAssets();
	}

	@Override public Resources getResources() {
		return wrappedResources;
	}

	@Override public Resources.Theme getTheme() {
		return (theme == null ? super.getTheme() : theme);
	}

	@Override public void setTheme(int resid) {
		if (theme == null) {
			super.setTheme(resid);
		} else {
			theme.applyStyle(resid, true);
		}
	}
}
