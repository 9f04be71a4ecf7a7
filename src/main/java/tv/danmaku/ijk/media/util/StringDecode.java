/*
 * Identity decode: decode returns its argument unchanged, null included.
 */
package tv.danmaku.ijk.media.util;

/**
 * Decoder of the hidden strings (LibSk.getString). They stay hidden: nothing is decoded, the input
 * is handed on unchanged.
 */
public class StringDecode {

	public static String decode(String value) {
		return value;
	}
}
