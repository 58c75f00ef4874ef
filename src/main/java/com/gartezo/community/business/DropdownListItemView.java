/*
 * A TextView used as a row: bind sets the text and shows the highlight through the view's selected
 * state.
 */
package com.gartezo.community.business;

import android.content.Context;
import android.widget.TextView;

/** A row of a {@link DropdownListView}: its text, highlighted when it is the current choice. */
public class DropdownListItemView extends TextView {

	public DropdownListItemView(Context context) {
		super(context);
	}

	public void bind(String text, boolean highlight) {
		setText(text);
		setSelected(highlight);
	}
}
