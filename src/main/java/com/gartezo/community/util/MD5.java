/*
 * Hashes text to a 32-character lowercase hex MD5 string.
 */
package com.gartezo.community.util;

import java.security.MessageDigest;

public class MD5 {

	/** The lowercase hex MD5 digest of the UTF-8 text. */
	public static String MD5Encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff makes the byte unsigned, so -1 prints as ff; %02x pads every byte to two
				// digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
