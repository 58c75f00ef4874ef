/*
 * A shared LinkMovementMethod that consumes only touches landing on a ClickableSpan, firing the
 * span on finger up. Elsewhere it returns false, so the TextView's own click and long-click
 * handling gets the event.
 */
package com.gartezo.community.common;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Opens a link in a text on a tap; a touch outside the links is left to the view, so the row's own
 * click and long click still work.
 */
public class LongClickLinkMovementMethod extends LinkMovementMethod {

	private static LongClickLinkMovementMethod sInstance;

	public static MovementMethod getInstance() {
		if (sInstance == null)
			sInstance = new LongClickLinkMovementMethod();
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		// Padding is subtracted and scroll added, so the touch point maps to the right character
		// even in a padded or scrolled view.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		if (layout == null)
			return false;
		int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
		if (links.length == 0) {
			Selection.removeSelection(buffer);
			return false;
		}
		// Down and move over a link are consumed without action, so the link fires once, on
		// release.
		if (event.getAction() == MotionEvent.ACTION_UP)
			links[0].onClick(widget);
		return true;
	}
}
