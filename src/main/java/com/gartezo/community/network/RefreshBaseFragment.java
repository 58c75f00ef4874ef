/*
 * Does the same wiring as RefreshBaseActivity for fragments built on BaseFragment, so their
 * replies are dropped once the fragment is detached.
 */
package com.gartezo.community.network;

import android.support.v4.widget.SwipeRefreshLayout;

import com.gartezo.community.R;

/** A fragment with pull to refresh (R.id.swipeRefreshLayout) and a paging footer. */
public class RefreshBaseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	protected FootUpdate mFootUpdate = new FootUpdate();
	private SwipeRefreshLayout swipeRefreshLayout;

	protected void initRefreshLayout() {
		// getView() is null until onCreateView has returned a view, so call this only after that.
		swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(this);
	}

	protected void setRefreshing(boolean refreshing) {
		// Null until initRefreshLayout runs, so earlier calls are ignored.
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
