package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class MenuPopupHelper {
    public final Context context;
    public final MenuBuilder menu;
    public final boolean overflowOnly;
    public View anchorView;
    public final int popupStyleAttr;

    public MenuPresenter.Callback callback;

    public MenuPopup popup;

    public PopupWindow.OnDismissListener onDismissListener;
    public final int popupStyleRes;
    public boolean forceShowIcon;
    // Gravity.START
    public int gravity = 8388611;

    public final PopupWindow.OnDismissListener internalDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            MenuPopupHelper.this.handleDismiss();
        }
    };

    public MenuPopupHelper(Context context, MenuBuilder menuBuilder, View anchorView, boolean overflowOnly, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.menu = menuBuilder;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
    }

    public MenuPopup getPopup() {
        if (this.popup == null) {
            boolean useCascading;
            Display defaultDisplay = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            if (Math.min(point.x, point.y) >= this.context.getResources().getDimensionPixelSize(androidx.appcompat.R.dimen.abc_cascading_menus_min_smallest_width)) {
                useCascading = true;
            } else {
                useCascading = false;
            }
            MenuPopup menuPopup;
            if (useCascading) {
                menuPopup = new CascadingMenuPopup(this.context, this.anchorView, this.popupStyleAttr, this.popupStyleRes, this.overflowOnly);
            } else {
                menuPopup = new StandardMenuPopup(this.context, this.menu, this.anchorView, this.popupStyleAttr, this.popupStyleRes, this.overflowOnly);
            }
            menuPopup.addMenu(this.menu);
            menuPopup.setOnDismissListener(this.internalDismissListener);
            menuPopup.setAnchorView(this.anchorView);
            menuPopup.setCallback(this.callback);
            menuPopup.setForceShowIcon(this.forceShowIcon);
            menuPopup.setGravity(this.gravity);
            this.popup = menuPopup;
        }
        return this.popup;
    }

    public void setCallback(MenuPresenter.Callback callback) {
        this.callback = callback;
        if (this.popup != null) {
            this.popup.setCallback(callback);
        }
    }

    public boolean tryShow() {
        if (isShowing()) {
            return true;
        }
        if (this.anchorView == null) {
            return false;
        }
        showPopup(0, 0, false, false);
        return true;
    }

    public boolean isShowing() {
        return this.popup != null && this.popup.isShowing();
    }

    public final void showPopup(int x, int y, boolean useOffsets, boolean showTitle) {
        boolean alignRight = false;
        MenuPopup popup = getPopup();
        popup.setShowTitle(showTitle);
        if (useOffsets) {
            // Horizontal gravity resolved to RIGHT
            if ((Gravity.getAbsoluteGravity(this.gravity, ViewCompatHelper.getLayoutDirection(this.anchorView)) & 7) == 5) {
                alignRight = true;
            }
            if (alignRight) {
                x -= this.anchorView.getWidth();
            }
            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);
            // 48dp square centred on the requested position
            int halfSize = (int) ((this.context.getResources().getDisplayMetrics().density * 48.0f) / 2.0f);
            Rect rect = new Rect();
            rect.set(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
            popup.epicenterBounds = rect;
        }
        popup.show();
    }

    public void handleDismiss() {
        this.popup = null;
        if (this.onDismissListener != null) {
            this.onDismissListener.onDismiss();
        }
    }
}
