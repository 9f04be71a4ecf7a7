/*
 * Every reader returns a default ("", 0 or false) for a null object, a missing key or a JSON null,
 * and otherwise uses the opt* readers, which convert values instead of throwing. validStringIsNull
 * adds URL decoding on top of validStringIsNullNoDecode. encode and decode form a UTF-8
 * form-encoding pair.
 */
package com.torvenia.lznews.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Reads fields of the server's JSON without throwing: a missing or null field gives "", 0 or false.
 * Text fields arrive URL-encoded; validStringIsNull decodes them, validStringIsNullNoDecode does not.
 */
public class JsonUtils {

	public static String validStringIsNull(JSONObject object, String key) throws org.json.JSONException {
		return decode(validStringIsNullNoDecode(object, key));
	}

	public static String validStringIsNullNoDecode(JSONObject object, String key) throws org.json.JSONException {
		if (object == null || !object.has(key) || object.isNull(key)) {
			return "";
		}
		// Numbers and booleans are turned into text, e.g. 5 gives "5".
		return object.optString(key, "");
	}

	public static int validIntIsNull(JSONObject object, String key) {
		if (object == null || !object.has(key) || object.isNull(key)) {
			return 0;
		}
		// A numeric text such as "12" gives 12, a fraction 2.9 gives 2, and text that is not a
		// number gives 0.
		return object.optInt(key, 0);
	}

	public static boolean validBooleanIsNull(JSONObject object, String key) {
		if (object == null || !object.has(key) || object.isNull(key)) {
			return false;
		}
		return object.optBoolean(key, false);
	}

	/**
	 * true when the text has content: not null, not empty and not "null".
	 */
	public static boolean checkStringIsNull(String str) {
		// "  NULL " counts as having no content because it is trimmed and compared ignoring case.
		return str != null && str.trim().length() > 0 && !"null".equalsIgnoreCase(str.trim());
	}

	public static String encode(String value) {
		try {
			// Spaces become "+", which decode turns back into spaces.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}

	private static String decode(String value) {
		try {
			// URLDecoder throws IllegalArgumentException for a "%" without two hex digits after
			// it, e.g. "100%".
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			// 不是合法的编码文本时原样返回
			return value;
		}
	}
}
