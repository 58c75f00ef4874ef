/*
 * A bare View subclass with only the constructor for code; it draws and handles nothing itself.
 */
package com.gartezo.community.business.lisener;

import android.content.Context;
import android.view.View;

/** A wheel to pick from (the province, city and district wheels of the address form). */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}
}
