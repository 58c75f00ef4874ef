package com.gartezo.community.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Makes popups that list texts. Every popup it makes shows the same ListView, so a listener set on
 * {@link #getListView()} serves them all.
 */
public class PopupWindowUtil {

	private final Context context;
	private final ListView listView;

	public PopupWindowUtil(Context context) {
		this.context = context;
		listView = new ListView(context);
		listView.setBackgroundColor(0xffffffff);
	}

	public PopupWindow getmPopupWindow(ArrayList<String> items, int width, int height, int animStyle) {
		if (listView.getParent() != null)
			((ViewGroup) listView.getParent()).removeView(listView);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		PopupWindow popup = new PopupWindow(listView, width, height, true);
		popup.setAnimationStyle(animStyle);
		popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		popup.setOutsideTouchable(true);
		return popup;
	}

	public ListView getListView() {
		return listView;
	}
}
