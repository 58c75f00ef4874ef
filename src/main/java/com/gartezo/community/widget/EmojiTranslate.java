/*
 * Lists the emoji that the app turns into text codes and draws from its own pictures.
 */
package com.gartezo.community.widget;

import java.util.HashMap;
import java.util.Map;

/** The emoji characters that the app draws itself, to the names of their pictures (drawable emoji_<name>). */
public class EmojiTranslate {

	/**
	 * Read by CommonUtil.encodeInput and by the emoji panel; a new entry also needs a drawable
	 * emoji_<name>, or it shows no picture.
	 */
	public static Map<String, String> sEmojiMap = new HashMap<String, String>();

	static {
		sEmojiMap.put("\uD83D\uDE04", "smile");
		sEmojiMap.put("\uD83D\uDE06", "laughing");
		sEmojiMap.put("\uD83D\uDE22", "cry");
		sEmojiMap.put("\u2764", "heart");
		sEmojiMap.put("\uD83D\uDC4D", "thumbsup");
	}
}
