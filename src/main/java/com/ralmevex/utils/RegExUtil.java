package com.ralmevex.utils;

import java.util.regex.Pattern;

/**
 * String checks and splitting.
 */
public class RegExUtil {

	/**
	 * True for null or "".
	 */
	public static boolean isNull(String str) {
		return str == null || str.equals("");
	}

	/**
	 * Splits src at each occurrence of sep, taken literally.
	 */
	public static String[] split(String src, String sep) {
		return src.split(Pattern.quote(sep));
	}
}
