/*
 * Wires the layout's SwipeRefreshLayout to this activity and keeps a FootUpdate for the list
 * footer; subclasses override onRefresh and initSetting.
 */
package com.gartezo.community.network;

import android.support.v4.widget.SwipeRefreshLayout;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;

/** A screen with pull to refresh (R.id.swipeRefreshLayout) and a paging footer. */
public class RefreshBaseActivity extends BackActivity implements SwipeRefreshLayout.OnRefreshListener {

	protected FootUpdate mFootUpdate = new FootUpdate();
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Call this after setContentView. The layout must contain that id, or findViewById returns
	 * null and this line throws.
	 */
	protected void initRefreshLayout() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(this);
	}

	protected void setRefreshing(boolean refreshing) {
		// Guarded so that calls made before initRefreshLayout do nothing.
		if (swipeRefreshLayout != null)
			swipeRefreshLayout.setRefreshing(refreshing);
	}

	@Override
	public void onRefresh() {
	}

	/** Starts the list over; subclasses reset their cursor. */
	protected void initSetting() {
	}
}
