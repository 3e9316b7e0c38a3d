/*
 * Computes the MD5 hash of a string as lower-case hex text.
 */
package com.garsavan.library.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	/**
	 * MD5 of the UTF-8 bytes of value, as 32 lower-case hex digits.
	 */
	public static String getMd5Value(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff yields 0..255, and %02x pads to two digits, e.g. 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// Both MD5 and UTF-8 are required on every Java platform, so this path is not expected
			// to run.
			throw new IllegalStateException(e);
		}
	}
}
