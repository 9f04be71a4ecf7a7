/*
 * Both entry points take the current Unix time in seconds and call sign with the path and the
 * fields. enrtyptPostJsonValue puts the fields, the timestamp and the sign into a JSON body.
 * enrtyptGetValue rebuilds the fields from the url's query and appends the timestamp and sign to
 * the url.
 */
package com.torvenia.lznews.util;

import org.json.JSONObject;

import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters. The request carries the fields, "Timestamp" (seconds) and "Sign": the
 * MD5 (lower-case hex) of the path, then each field as key=value sorted by key and joined with "&",
 * then the timestamp. A GET carries both as query parameters, signed over the url's path and its
 * (decoded) query parameters.
 */
public class EncryptUtils {

	public static JSONObject enrtyptPostJsonValue(Map<String, String> params, String path) {
		JSONObject object = new JSONObject();
		// Whole seconds, so two calls within the same second sign with the same timestamp.
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				object.put(entry.getKey(), entry.getValue());
			}
			object.put("Timestamp", timestamp);
			// Signs the params map, not the JSON object, so Timestamp and Sign are not part of the
			// signed text.
			object.put("Sign", sign(path, params, timestamp));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public static String enrtyptGetValue(String url) {
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		URI uri = URI.create(url);
		Map<String, String> params = new TreeMap<String, String>();
		if (uri.getRawQuery() != null) {
			// For "/api/list?b=2&a=1" the map becomes {a=1, b=2} and sign hashes
			// "/api/lista=1&b=2" followed by the timestamp.
			for (String pair : uri.getRawQuery().split("&")) {
				int i = pair.indexOf('=');
				// A pair without "=" maps to an empty value, and a repeated key keeps only its
				// last value.
				params.put(decode(i < 0 ? pair : pair.substring(0, i)), decode(i < 0 ? "" : pair.substring(i + 1)));
			}
		}
		// The timestamp and sign are digits and hex and need no encoding; the url itself is
		// appended to exactly as it was given.
		return url + (url.contains("?") ? "&" : "?") + "Timestamp=" + timestamp + "&Sign="
				+ sign(uri.getRawPath(), params, timestamp);
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static String sign(String path, Map<String, String> params, String timestamp) {
		// No separator goes between the path and the first field or between the last field and the
		// timestamp.
		StringBuilder sb = new StringBuilder(path);
		boolean first = true;
		// A copy in a TreeMap sorts the keys whatever order the caller's map has.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			sb.append(first ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
			first = false;
		}
		sb.append(timestamp);
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			StringBuilder hex = new StringBuilder();
			for (byte b : md5.digest(sb.toString().getBytes("UTF-8"))) {
				// %02x on a byte prints its unsigned value, so -1 becomes "ff" and 10 becomes
				// "0a", giving 32 lowercase hex characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// An empty sign is returned if hashing fails.
			return "";
		}
	}
}
