/*
 * Presents the object in the inherited field a, cast to l7, as an Android SubMenu. Each method
 * forwards its call unchanged, and the setters return this, so chained calls continue on the
 * wrapper rather than on the wrapped menu.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SubMenuWrapper extends e2 implements SubMenu {
	public SubMenuWrapper(Context context, l7 supportSubMenu) {
		super(context, supportSubMenu);
	}

	@Override
	public void clearHeader() {
		((l7) a).clearHeader();
	}

	@Override
	public SubMenu setHeaderIcon(int iconRes) {
		((l7) a).setHeaderIcon(iconRes);
		return this;
	}

	@Override
	public SubMenu setHeaderIcon(Drawable icon) {
		((l7) a).setHeaderIcon(icon);
		return this;
	}

	@Override
	public SubMenu setHeaderTitle(int titleRes) {
		((l7) a).setHeaderTitle(titleRes);
		return this;
	}

	@Override
	public SubMenu setHeaderTitle(CharSequence title) {
		((l7) a).setHeaderTitle(title);
		return this;
	}

	@Override
	public SubMenu setHeaderView(View view) {
		((l7) a).setHeaderView(view);
		return this;
	}

	@Override
	public SubMenu setIcon(int iconRes) {
		((l7) a).setIcon(iconRes);
		return this;
	}

	@Override
	public SubMenu setIcon(Drawable icon) {
		((l7) a).setIcon(icon);
		return this;
	}

	@Override
	public MenuItem getItem() {
		// The wrapped menu's item goes through the inherited a(...) before it is returned.
		return a(((l7) a).getItem());
	}
}
