/*
 * Draws the label GIF in white at the lower left of the picture when the last URL given ends in
 * .gif.
 */
package com.gartezo.community.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A picture that marks itself "GIF" when its URL names a GIF. */
public class GifMarkImageView extends ImageView {

	private boolean mGif;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GifMarkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void showGifFlag(String url) {
		// The check ignores case, so .GIF also counts, and a null URL clears the mark; invalidate
		// redraws with the new flag.
		mGif = url != null && url.toLowerCase().endsWith(".gif");
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mGif)
			canvas.drawText("GIF", 4, getHeight() - 4, mPaint);
	}
}
