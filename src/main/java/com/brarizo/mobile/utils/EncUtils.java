/*
 * Hex MD5 digests and three byte-level encodings (DES, Base64, RSA) of request bodies. The digest
 * and cipher methods return null on failure instead of throwing, so callers must check the result.
 */
package com.brarizo.mobile.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Digests and the request encodings chosen by mEnc (1 DES, 2 Base64, 3 RSA). The keys are the ones
 * the callers pass.
 */
public class EncUtils {

	/**
	 * @return the lower-case hex MD5 of the string's UTF-8 bytes
	 */
	public static String md5(String str) {
		try {
			// A null str also gives null, because the NullPointerException is caught here.
			return md5(str.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @return the lower-case hex MD5 of the parts one after another (body, then the two secret parts)
	 */
	public static String md5(byte[] data, byte[] first, byte[] second) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(data, 0, data.length);
		bos.write(first, 0, first.length);
		bos.write(second, 0, second.length);
		return md5(bos.toByteArray());
	}

	private static String md5(byte[] bytes) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest(bytes)) {
				// Masking with 0xff makes negative bytes print as two hex digits, e.g. -1 becomes
				// "ff"; the 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * DES (ECB, PKCS5 padding) with the first 8 bytes of key.
	 * 
	 * @return the encrypted body, or null when it cannot be encrypted
	 */
	public static byte[] desEncCrypto(byte[] body, String key) {
		try {
			// DESKeySpec reads only the first 8 bytes of the key; a key shorter than 8 bytes
			// throws, and the method returns null.
			SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			return cipher.doFinal(body);
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] base64Crypto(byte[] body) {
		// NO_WRAP keeps the whole output on one line with no line breaks.
		return Base64.encode(body, Base64.NO_WRAP);
	}

	/**
	 * RSA (PKCS1 padding) with key as a Base64 X.509 public key, block by block.
	 * 
	 * @return the encrypted body, or null when key is no such key
	 */
	public static byte[] rsaCrypto(byte[] body, String key) {
		try {
			PublicKey publicKey = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// PKCS1 padding uses 11 bytes of each block, so a block carries key size minus 11
			// bytes: with a 2048-bit key the output size is 256 and block is 245.
			int block = cipher.getOutputSize(0) - 11;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Each block is encrypted on its own and the outputs are joined; e.g. 600 bytes with
			// 245-byte blocks become parts of 245, 245 and 110, giving 768 output bytes. An empty
			// body gives empty output.
			for (int i = 0; i < body.length; i += block) {
				byte[] part = cipher.doFinal(body, i, Math.min(block, body.length - i));
				bos.write(part, 0, part.length);
			}
			return bos.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
