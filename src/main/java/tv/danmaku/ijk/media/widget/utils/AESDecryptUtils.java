/*
 * decrypt returns its argument as given, null included, so callers get back exactly what they pass
 * in.
 */
package tv.danmaku.ijk.media.widget.utils;

/**
 * Decrypts the key (kenc) the key server sends. Its key is hidden and not here, so nothing is
 * decrypted: the input is handed on unchanged.
 */
public class AESDecryptUtils {

	public static String decrypt(String value) {
		return value;
	}
}
