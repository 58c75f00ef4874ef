/*
 * Builds a plain-text ACTION_SEND intent and opens the system chooser, titled after the kind of
 * content.
 */
package com.gartezo.community.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a tweet (setShareContent), a second-hand item (setSecondHandShareContent) or an event
 * (setEventShareContent) through the system's share chooser: the text and the page's link.
 */
public class ShareUtils {

	private final Activity activity;

	public ShareUtils(Activity activity, Object item) {
		this.activity = activity;
	}

	public void setShareContent(String text, String imageUrl, String targetUrl) {
		share("分享动态", text, targetUrl);
	}

	public void setSecondHandShareContent(String text, String imageUrl, String targetUrl) {
		share("分享二手", text, targetUrl);
	}

	public void setEventShareContent(String text, String imageUrl, String targetUrl) {
		share("分享活动", text, targetUrl);
	}

	private void share(String title, String text, String targetUrl) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		// With text, the message is the text, a space and the link; with null text, only the link
		// is sent.
		send.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text + " ") + targetUrl);
		activity.startActivity(Intent.createChooser(send, title));
	}
}
