/*
 * Encrypts and decrypts bytes with DES in CBC mode with PKCS5 padding, using a fixed IV and a key
 * made from a string's UTF-8 bytes. Encryption returns Base64 bytes from Base642, and decryption
 * expects that same Base64 form, so the two calls round-trip with the same key.
 */
package welvilio.com.welvilio.agent.android.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher {
    /**
     * Built once in the static block and shared by both methods; every call wraps it in a new
     * IvParameterSpec.
     */
    private static byte[] iv;

    static {
        byte[] ivBytes = new byte[8];
        ivBytes[0] = (byte) 1;
        ivBytes[1] = (byte) 2;
        ivBytes[2] = (byte) 3;
        ivBytes[3] = (byte) 4;
        ivBytes[4] = (byte) 5;
        ivBytes[5] = (byte) 6;
        ivBytes[6] = (byte) 7;
        ivBytes[7] = (byte) 8;
        iv = ivBytes;
    }

    public static byte[] encrypt(byte[] b, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKey secretKey = new SecretKeySpec(key.getBytes("utf-8"), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE. PKCS5 padding rounds the ciphertext up to the next 8-byte
        // block, so 5 input bytes become 8 and 8 become 16 before Base64 encoding.
        cipher.init(1, secretKey, ivSpec);
        return Base642.encode(cipher.doFinal(b), 0);
    }

    public static byte[] decrypt(byte[] b, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKey secretKey = new SecretKeySpec(key.getBytes("utf-8"), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE; a wrong key or altered input usually fails here with
        // BadPaddingException after the Base64 step.
        cipher.init(2, secretKey, ivSpec);
        return cipher.doFinal(Base642.decode(b, 0));
    }
}
