/*
 * Shows a MenuBuilder's items in a drop-down popup anchored to a view and registers itself as that
 * menu's presenter. show needs a non-null anchor and works only until the first dismissal:
 * onDismiss sets dismissed for good, so isShowing then stays false and a later show throws. While
 * the popup is shown, a global layout listener on the anchor's view tree re-shows it on each
 * layout pass, or dismisses it once the anchor is no longer shown. An attach-state listener
 * removes that listener when the anchor leaves its window. A sub-menu opens in a new
 * MenuPopupHelper that takes over this popup's dismiss listener.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.widget.MenuPopupWindow;

public final class StandardMenuPopup extends MenuPopup implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener, MenuPresenter, View.OnKeyListener {
    /**
     * Row layout passed to MenuAdapter for every item.
     */
    public static final int ITEM_LAYOUT = R.layout.abc_popup_menu_item_layout;
    public final boolean   overflowOnly;
    public final MenuAdapter adapter;
    public final int       popupStyleAttr;
    public final int       popupStyleRes;

    public final MenuBuilder menu;
    public final int    contentWidth;
    public int    dropDownGravity;
    public final Context    context;
    public MenuPresenter.Callback   callback;
    public PopupWindow.OnDismissListener onDismissListener;
    public View       anchor, shownAnchor;
    public ViewTreeObserver   treeObserver;
    public final MenuPopupWindow popup;
    public boolean                  dismissed;
    public boolean menuMeasured;
    public int         measuredWidth;
    public boolean           showTitle;
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    public final View.OnAttachStateChangeListener attachStateListener;

    /**
     * Registering with the menu at the end lets the menu call updateMenuView and onCloseMenu on
     * this presenter.
     */
    public StandardMenuPopup(Context context, MenuBuilder menu, View anchor, int popupStyleAttr, int popupStyleRes, boolean overflowOnly) {
        this.dropDownGravity = 0;
        this.globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs only while the popup is showing and popup.C is false.
                if (isShowing() && !popup.C) {
                    final View anchor = shownAnchor;
                    if (anchor != null && anchor.isShown()) {
                        popup.show();
                    }
                    else {
                        dismiss();
                    }
                }
            }
        };
        this.attachStateListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (treeObserver != null) {
                    // A dead ViewTreeObserver cannot have listeners removed, so the view's current
                    // observer is used instead.
                    if (!treeObserver.isAlive()) {
                        treeObserver = v.getViewTreeObserver();
                    }
                    treeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
                }
                // The listener removes itself, so it fires at most once per show.
                v.removeOnAttachStateChangeListener(this);
            }
        };
        this.context = context;
        this.menu = menu;
        this.overflowOnly = overflowOnly;
        final LayoutInflater inflater = LayoutInflater.from(context);
        this.adapter = new MenuAdapter(menu, inflater, this.overflowOnly, ITEM_LAYOUT);
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
        final Resources res = context.getResources();
        // Example: a 1080 px wide screen and a dimension of 640 px give max(540, 640) = 640.
        this.contentWidth = Math.max(res.getDisplayMetrics().widthPixels / 2, res.getDimensionPixelSize(R.dimen.abc_config_prefDialogWidth));
        this.anchor = anchor;
        this.popup = new MenuPopupWindow(this.context, null, this.popupStyleAttr, this.popupStyleRes);
        menu.addMenuPresenter(this, context);
    }

    @Override
    public void b(final boolean forceIcons) {
        this.adapter.e = forceIcons;
    }

    @Override
    public void setGravity(final int dropDownGravity) {
        this.dropDownGravity = dropDownGravity;
    }

    @Override
    public void setHorizontalOffset(final int x) {
        this.popup.h = x;
    }

    @Override
    public void setVerticalOffset(final int y) {
        // Setting popup.k makes onSubMenuSelected use this value; until then it uses 0.
        this.popup.i = y;
        this.popup.k = true;
    }

    @Override
    public void setAnchorView(final View anchor) {
        this.anchor = anchor;
    }

    @Override
    public void setOnDismissListener(final PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public ListView getListView() {
        return this.popup.e;
    }

    @Override
    public boolean isShowing() {
        // False after any dismissal, even if the popup window itself were still showing.
        return !this.dismissed && this.popup.isShowing();
    }

    @Override
    public void show() {
        if (!this.isShowing()) {
            if (this.dismissed || this.anchor == null) {
                throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
            }
            this.shownAnchor = this.anchor;
            (this.popup.D).setOnDismissListener(this);
            this.popup.u = this;
            this.popup.a(true);
            final View anchor = this.shownAnchor;
            // The global layout listener is added only when no observer is held; onDismiss clears
            // the observer, so the listener is never registered twice.
            final boolean addGlobalListener = this.treeObserver == null;
            this.treeObserver = anchor.getViewTreeObserver();
            if (addGlobalListener) {
                this.treeObserver.addOnGlobalLayoutListener(this.globalLayoutListener);
            }
            anchor.addOnAttachStateChangeListener(this.attachStateListener);
            this.popup.t_2 = anchor;
            this.popup.n = this.dropDownGravity;
            // The width is measured once and cached; updateMenuView clears menuMeasured so the
            // next show measures again.
            if (!this.menuMeasured) {
                this.measuredWidth = measureIndividualMenuWidth(this.adapter, null, this.context, this.contentWidth);
                this.menuMeasured = true;
            }
            this.popup.a(this.measuredWidth);
            (this.popup.D).setInputMethodMode(2);
            this.popup.B = this.c;
            // This first show makes the list readable; the header is added before the adapter is
            // passed, and show runs again to apply both.
            this.popup.show();
            final ListView list = this.popup.e;
            list.setOnKeyListener(this);
            // A disabled, non-selectable header row shows the menu title when showTitle is set and
            // the title is non-null.
            if (this.showTitle && this.menu.m != null) {
                final LayoutInflater inflater = LayoutInflater.from(this.context);
                final FrameLayout titleItemView = (FrameLayout)inflater.inflate(R.layout.abc_popup_menu_header_item_layout, list, false);
                final TextView titleView = (TextView)titleItemView.findViewById(android.R.id.title);
                if (titleView != null) {
                    titleView.setText(this.menu.m);
                }
                titleItemView.setEnabled(false);
                list.addHeaderView(titleItemView, null, false);
            }
            this.popup.a(this.adapter);
            this.popup.show();
        }
    }

    @Override
    public void dismiss() {
        // Does nothing once dismissed; the popup's dismissal then reaches onDismiss, which does
        // the cleanup.
        if (this.isShowing()) {
            this.popup.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Set first, so if closing the menu calls back into onCloseMenu, dismiss sees isShowing
        // false and does nothing.
        this.dismissed = true;
        this.menu.close(true);
        if (this.treeObserver != null) {
            if (!this.treeObserver.isAlive()) {
                this.treeObserver = this.shownAnchor.getViewTreeObserver();
            }
            this.treeObserver.removeGlobalOnLayoutListener(this.globalLayoutListener);
            this.treeObserver = null;
        }
        // Depends on shownAnchor set by show, so this runs only after a show.
        this.shownAnchor.removeOnAttachStateChangeListener(this.attachStateListener);
        if (this.onDismissListener != null) {
            this.onDismissListener.onDismiss();
        }
    }

    @Override
    public void updateMenuView(final boolean cleared) {
        // Forces the width to be measured again on the next show, since items may have changed.
        this.menuMeasured = false;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCallback(final MenuPresenter.Callback cb) {
        this.callback = cb;
    }

    @Override
    public boolean onSubMenuSelected(final SubMenuBuilder subMenu) {
        // A sub-menu without visible items is left to the caller by returning false.
        if (subMenu.hasVisibleItems()) {
            final MenuPopupHelper subPopup = new MenuPopupHelper(this.context, subMenu, this.shownAnchor, this.overflowOnly, this.popupStyleAttr, this.popupStyleRes);
            subPopup.setPresenterCallback(this.callback);
            final boolean forceShowIcon = subPopup.h = MenuPopup.shouldPreserveIconSpacing(subMenu);
            final MenuPopup subMenuPopup = subPopup.j;
            if (subMenuPopup != null) {
                subMenuPopup.b(forceShowIcon);
            }
            // The dismiss listener moves to the sub-popup and is cleared here, so closing this
            // menu does not fire it.
            subPopup.k = this.onDismissListener;
            this.onDismissListener = null;
            this.menu.close(false);
            int horizontalOffset = this.popup.h;
            // The vertical offset is 0 unless setVerticalOffset was called.
            final int y = !this.popup.k ? 0 : this.popup.i;
            // Example: Gravity.END resolves to RIGHT (5) in a left-to-right layout, so an offset
            // of 0 with a 120 px anchor becomes 120, keeping the sub-menu at the anchor's right
            // edge.
            if ((Gravity.getAbsoluteGravity(this.dropDownGravity, ViewCompatHelper.getLayoutDirection(this.anchor)) & 0x7) == 0x5) {
                horizontalOffset = horizontalOffset + this.anchor.getWidth();
            }
            final boolean shown;
            if (subPopup.isShowing()) {
                shown = true;
            }
            else if (subPopup.f == null) {
                // The sub-menu has no anchor to show from.
                shown = false;
            }
            else {
                subPopup.a(horizontalOffset, y, true, true);
                shown = true;
            }
            // The callback hears of the sub-menu only when it is showing or was shown here.
            if (shown) {
                if (this.callback != null) {
                    this.callback.onOpenSubMenu(subMenu);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCloseMenu(final MenuBuilder menu, final boolean allMenusAreClosing) {
        // Closing any other menu is ignored; for this menu the popup is dismissed and then the
        // callback is told.
        if (menu != this.menu) {
            return;
        }
        this.dismiss();
        if (this.callback != null) {
            this.callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return null;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
    }

    @Override
    public void a(final MenuBuilder menu) {
        // Only the menu passed to the constructor is shown.
    }

    @Override
    public void setShowTitle(final boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // Releasing the menu key (ACTION_UP, KEYCODE_MENU) while the list has focus closes the
        // popup and consumes the event.
        if (event.getAction() == 1 && keyCode == 82) {
            this.dismiss();
            return true;
        }
        return false;
    }
}
