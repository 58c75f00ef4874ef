/*
 * Adds one footer view to a ListView and switches it between three looks. After init, showLoading,
 * showFail and dismiss only change visibilities. A tap on the failed look shows loading again and
 * calls loadMore.
 */
package com.gartezo.community.network;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.gartezo.community.R;

/**
 * The footer of a paged list: "loading" while more pages may come, "failed, tap to retry" after a
 * failed page, nothing once the list has ended. Its calls do nothing before {@link #init}.
 */
public class FootUpdate {

	public interface LoadMore {
		void loadMore();
	}

	private View mLayout;
	private View mLoading;
	private View mFail;

	public void init(ListView listView, LayoutInflater inflater, final LoadMore loadMore) {
		View footer = inflater.inflate(R.layout.listview_foot, listView, false);
		// Added as not selectable, so a tap on the footer row does not reach the list's item click
		// listener.
		listView.addFooterView(footer, null, false);
		mLayout = footer.findViewById(R.id.layoutFoot);
		mLoading = footer.findViewById(R.id.loading);
		mFail = footer.findViewById(R.id.loadingFail);
		mFail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading look is shown before loadMore is called, so the row changes at once
				// even when the request answers later.
				showLoading();
				loadMore.loadMore();
			}
		});
		// Hidden at the start; the screen shows it once paging begins.
		dismiss();
	}

	public void showLoading() {
		show(true);
	}

	public void showFail() {
		show(false);
	}

	private void show(boolean loading) {
		// Only init sets mLayout, so this guard is what makes calls before init harmless.
		if (mLayout == null)
			return;
		mLayout.setVisibility(View.VISIBLE);
		mLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFail.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	public void dismiss() {
		if (mLayout != null)
			mLayout.setVisibility(View.GONE);
	}
}
