/*
 * Static helpers shared by the screens. They cover the server addresses read from system
 * properties, dp-to-pixel conversion with the density MyApp sets, and showing or hiding the soft
 * keyboard. They also turn cents into yuan, colour the links in a text, and encode emoji in text
 * before it is sent.
 */
package com.gartezo.community.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.view.inputmethod.InputMethodManager;

import com.gartezo.community.widget.EmojiTranslate;

import java.math.BigDecimal;
import java.util.Map;
import java.util.regex.Matcher;

public class CommonUtil {

	/** The server's address: the setting community.host (a system property), this machine by default. */
	public static final String HOST = System.getProperty("community.host", "http://127.0.0.1:8080");
	public static final String HOST_API = HOST + "/api";
	/** Where the map searches go: the setting community.maphost, the server by default. */
	public static final String MAP_HOST = System.getProperty("community.maphost", HOST);

	/** Screen density, set by MyApp at start. */
	public static float density = 1;

	public static int dpToPx(int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 15 dp at
		// density 1.5 is 22.5, which gives 23.
		return (int) (dp * density + 0.5f);
	}

	public static void popSoftkeyboard(Context context, View view, boolean show) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			// The view takes focus first, because showSoftInput acts on the focused view.
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Hiding needs only the window token, so focus is left where it is.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** An amount kept in cents, in yuan with its cents: 1999 gives 19.99, 3900 gives 39. */
	public static String centsToYuan(int cents) {
		// valueOf(cents, 2) puts the point two digits in, and stripTrailingZeros drops zero cents
		// (150 gives 1.5). toPlainString keeps 1000 as 10 rather than 1E+1.
		return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
	}

	/** The picture at url for a square of px pixels: the server keeps one size, so the same URL. */
	public static String makeSmallUrlSquare(String url, int px) {
		return url;
	}

	/** The text with its web links coloured and tappable. */
	public static CharSequence changeHyperlinkColor(String text) {
		// A null text gives an empty result rather than an exception.
		SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
		Matcher m = Patterns.WEB_URL.matcher(sb);
		while (m.find()) {
			// Each match gets two spans over the same range: a URLSpan whose URL is the matched
			// text itself, and a span with the fixed link colour.
			sb.setSpan(new URLSpan(m.group()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(new ForegroundColorSpan(Color.parseColor("#3bbd79")), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}

	/** prefix and the text as sent: each emoji the app draws becomes its code ":name:". */
	public static String encodeInput(String prefix, String text) {
		// Every occurrence of each key is replaced, so a heart character becomes :heart:. None of
		// the keys is part of another, so the HashMap's unordered walk always gives the same text.
		for (Map.Entry<String, String> e : EmojiTranslate.sEmojiMap.entrySet())
			text = text.replace(e.getKey(), ":" + e.getValue() + ":");
		return prefix + text;
	}

	/** The file path of a picture's file:// URI (the scaled copies are files). */
	public static String getPath(Context context, Uri uri) {
		return uri.getPath();
	}

	/** True when the field holds nothing but spaces. */
	public static boolean isEmptyContainSpace(EditText edit) {
		// trim drops every character up to a space, so a field holding only line breaks also
		// counts as empty.
		return edit.getText().toString().trim().isEmpty();
	}
}
