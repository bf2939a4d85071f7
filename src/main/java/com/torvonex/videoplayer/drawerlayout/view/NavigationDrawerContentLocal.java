/*
 * Drawer content using the global-user layout. It adds a theme entry on non-tablet devices and
 * sends every click through a pending-click gate before it reaches the base class handler.
 */
package com.torvonex.videoplayer.drawerlayout.view;

import android.app.Activity;
import android.view.View;

import com.torvonex.videoplayer.drawerlayout.NavigationDrawerContentBase;

import unnamed.AppContext;
import unnamed.ViewIds;
import com.torvonex.videoplayer.prr.R;
import unnamed.ViewUtils;

public class NavigationDrawerContentLocal extends NavigationDrawerContentBase {

	@Override
    public int getLayoutID() {
		return R.layout.layout_drawerlayout_content_global_user;
	}

	public NavigationDrawerContentLocal(Activity activity) {
		super(activity);
	}
	
	@Override
	public void initViews() {
		super.initViews();
		// On tablets the theme view gets no listener, so it keeps its layout visibility and its
		// clicks never reach onClick.
		if(!AppContext.app.isTablet()){
			View tvAppThemeView = findViewById(ViewIds.tv_app_theme);
			tvAppThemeView.setVisibility(View.VISIBLE);
			tvAppThemeView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks are handled only while clickPending is true. Otherwise the view is recorded
		// through setClickView, which clears the flag and notifies the listener.
		if (!clickPending) {
			setClickView(view);
			return;
		}
		clickPending = false;
		if (view.getId() == ViewIds.tv_app_theme) {
			if (drawerListener != null) {
				drawerListener.openThemes();
			}
			ViewUtils.trackClick("themes");
		} else {
			super.onClick(view);
		}
	}
}
