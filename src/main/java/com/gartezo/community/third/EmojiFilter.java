package com.gartezo.community.third;

import android.content.Context;
import android.widget.Toast;

import com.gartezo.community.widget.EmojiTranslate;

/** Finds emoji characters in a text before it is sent, and tells the user when it refuses one. */
public class EmojiFilter {

	/** True, with a toast, when the text holds any emoji character. */
	public static boolean containsEmoji(Context context, String text) {
		for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
			if (isEmoji(text.codePointAt(i))) {
				Toast.makeText(context, "不支持输入表情", Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return false;
	}

	/** True, with a toast, when the text holds an emoji that the app has no picture for. */
	public static boolean containsEmptyEmoji(Context context, String text) {
		for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
			int cp = text.codePointAt(i);
			if (isEmoji(cp) && !EmojiTranslate.sEmojiMap.containsKey(new String(Character.toChars(cp)))) {
				Toast.makeText(context, "不支持该表情", Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return false;
	}

	private static boolean isEmoji(int cp) {
		return cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF);
	}
}
