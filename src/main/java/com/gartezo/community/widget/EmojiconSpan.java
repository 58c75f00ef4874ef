/*
 * Draws a named emoji picture inline in text, looked up by resource name and sized to 20 dp.
 */
package com.gartezo.community.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/** The picture of the emoji ":name:" in a text; no picture for an unknown name. */
public class EmojiconSpan extends DynamicDrawableSpan {

	private final Context mContext;
	private final int mResId;

	public EmojiconSpan(Context context, String name) {
		mContext = context;
		// getIdentifier gives 0 when no drawable emoji_<name> exists, and getDrawable turns that 0
		// into null.
		mResId = context.getResources().getIdentifier("emoji_" + name, "drawable", context.getPackageName());
	}

	@Override
	public Drawable getDrawable() {
		if (mResId == 0)
			return null;
		Drawable d = mContext.getResources().getDrawable(mResId);
		// 20 dp in pixels, for example 40 at density 2.
		int size = (int) (20 * mContext.getResources().getDisplayMetrics().density);
		d.setBounds(0, 0, size, size);
		return d;
	}
}
