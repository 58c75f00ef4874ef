/*
 * Adds an emoji grid to EnterLayout's input bar. The grid shows one picture for each name in
 * EmojiTranslate.sEmojiMap. A tap inserts that name as :name: at the cursor, the same form
 * CommonUtil.encodeInput sends. The emoji button switches between the grid and the keyboard:
 * opening the grid hides the keyboard, and closeEnterPanel hides the grid and brings the keyboard
 * back.
 */
package com.gartezo.community.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.gartezo.community.R;
import com.gartezo.community.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The input bar with an emoji panel: where the layout has the button R.id.popEmoji and the grid
 * R.id.emojiKeyboardLayout, the button opens the panel and a tap on an emoji types its ":name:".
 */
public class EnterEmojiLayout extends EnterLayout {

	public enum EmojiType {
		SmallOnly
	}

	private final GridView mEmojiPanel;

	public EnterEmojiLayout(Activity activity, View.OnClickListener sendClick) {
		// The short constructor passes the only values the two enums have.
		this(activity, sendClick, Type.TextOnly, EmojiType.SmallOnly);
	}

	public EnterEmojiLayout(Activity activity, View.OnClickListener sendClick, Type type, EmojiType emojiType) {
		super(activity, sendClick);
		mEmojiPanel = (GridView) activity.findViewById(R.id.emojiKeyboardLayout);
		View pop = activity.findViewById(R.id.popEmoji);
		// On a layout without the grid or its button, nothing more is set up, and the bar works as
		// a plain EnterLayout.
		if (mEmojiPanel == null || pop == null)
			return;
		// The names are copied once into a list so that grid positions keep a fixed order for
		// getItem and the click handler; that order comes from the HashMap and is not
		// alphabetical.
		final List<String> names = new ArrayList<String>(EmojiTranslate.sEmojiMap.values());
		mEmojiPanel.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return names.size();
			}

			@Override
			public Object getItem(int position) {
				return names.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused; new cells are plain ImageViews with no size set.
				ImageView v = convertView != null ? (ImageView) convertView : new ImageView(mActivity);
				// An unknown name gives a null drawable and leaves the cell empty.
				v.setImageDrawable(new EmojiconSpan(mActivity, names.get(position)).getDrawable());
				return v;
			}
		});
		mEmojiPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Inserts at the start of the selection without replacing it, so selected text
				// stays and the code goes in front of it.
				content.getText().insert(content.getSelectionStart(), ":" + names.get(position) + ":");
			}
		});
		pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap on the button closes the grid and shows the keyboard again.
				if (isEnterPanelShowing()) {
					closeEnterPanel();
				} else {
					hideKeyboard();
					mEmojiPanel.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public boolean isEnterPanelShowing() {
		return mEmojiPanel != null && mEmojiPanel.getVisibility() == View.VISIBLE;
	}

	public void closeEnterPanel() {
		if (mEmojiPanel != null)
			mEmojiPanel.setVisibility(View.GONE);
		// Always shows the keyboard, even when the grid was already closed.
		CommonUtil.popSoftkeyboard(mActivity, content, true);
	}
}
