/*
 * Builds the signing tokens that are appended to stream URLs. gen packs a version byte, the
 * current time in seconds and a folded digest of the URL path plus ip into one 16-byte block. It
 * encrypts that block with AES-CBC under the given key and returns upper-case hex, and liveSk
 * appends the version 2 token to the URL. urlSk instead digests a lower-cased text built from the
 * last path segment and the sorted query parameters, then appends it as a val parameter. getString
 * picks by flag the string that the network helpers decode into their fetch address.
 */
package tv.danmaku.ijk.media.widget.utils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LibSk {

    /**
     * 直播版本1的sk生成
     *
	 * @param url
	 * @param key
	 * @return
	 */
    public  String genByVersion1(String url, String key){
    	return gen(1,url,key,"");
    }
    
    /**
     * 直播版本2的sk生成
     * @param url
     * @param key
     * @param ip
     * @return
     */
    public static String genByVersion2(String url, String key,String ip) {
       return gen(2,url,key,ip);
    }
    
	public static String getString(int flag) {

		 return flag == 0 ?(             "" 
				):( 
				""                     );
	}

    
    
    private static  String gen(int version,String url, String key,String ip){
    	// Block layout: byte 0 is the version, bytes 1-2 are zero, bytes 3-6 hold the seconds,
    	// bytes 7-14 hold the folded digest and byte 15 is zero. The block is 16 bytes, exactly
    	// one AES block, which NoPadding requires.
    	byte[] sk_raw_byte = new byte[16];
        sk_raw_byte[0] = (byte) version;
        // Milliseconds divided by 1000 and cast to int, written big-endian because that is
        // ByteBuffer's default order.
        System.arraycopy(ByteBuffer.allocate(4).putInt((int) (new Date().getTime() / 1000)).array(), 0, sk_raw_byte, 3, 4);

        MessageDigest digest = null;
        try {
        	// gen hash
            digest = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // When no digest is available, gen returns null, and string concatenation in liveSk turns
        // that into the text null.
        if (digest != null) {
        	//get url
            digest.update((getURI(url)+ip).getBytes());
            byte[] bDgiest = digest.digest();

            // Folds the digest in half: for i from 0 to 7, byte i becomes byte i XOR byte i+8.
            // Only those first 8 bytes are copied, so this needs a digest of at least 16 bytes.
            for (int i = 0; i < 8; i++) {
                bDgiest[i] ^= bDgiest[i + 8];
            }

            System.arraycopy(bDgiest, 0, sk_raw_byte, 7, 8);

            byte[] sk = null;
            try {
                // key's bytes must be 16, 24 or 32 long for AES. Otherwise the exception is
                // logged, sk stays null and byteToHexString returns null.
                sk = encrypt(key.getBytes(), sk_raw_byte);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return byteToHexString(sk);
        } else {
            return null;
        }
    
    }
    /* encrypt using key */
    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        // Uses an all-zero IV one block long. With a single block, CBC then gives the same result
        // as encrypting that block directly.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    // Get URI from access URL
    private static String getURI(String url) {
        int idx = url.indexOf('?');
        String ret;
        if (idx == -1) {
            ret = url;
        } else {
            ret = url.substring(0, idx);
        }

        idx = ret.indexOf("//");
        if (idx == -1) {
            idx = 0;
        } else {
            idx += 2;
        }

        idx = ret.indexOf('/', idx);
        if (idx != -1) {
            ret = ret.substring(idx);
        }

        return ret;
    }
    
    /** Java byte[]轉16進制 */
    private static String byteToHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        // Writes two upper-case hex digits per byte, so the bytes 0x0A and 0xFF give 0AFF.
        String result = "",hax;
        for (int i=0;i<data.length;i++) {
            hax = Integer.toHexString(data[i] & 0xFF).toUpperCase();
            result += (hax.length() == 1 ? "0" + hax : hax);
        }
        return result;
    }

    public static String liveSk(String url, String key,String ip) {
        return url+""+ LibSk.genByVersion2(url, key, ip);
    }
    
    public static String urlSk(String url){
    	
    	// The digest is taken over the lower-cased text but appended to the original url. With a
    	// query, .../play?b=2&a=1 signs play!!?a-1+b-2 followed by the fixed suffix: the
    	// parameters are sorted, '=' becomes '-' and + joins them. Only the part between the first
    	// and second '?' is used.
    	String LowerUrl = url.toLowerCase();
    	String method = "";
    	
        //"?"作為URL和搜索字項分割符
        String[] urlArray = LowerUrl.split("\\?");
        
        if (urlArray.length>1) {
        	
        	String[] methodArray = urlArray[0].split("/");
            //取得method
        	method = method + methodArray[methodArray.length-1]; 
            
            //"&"作為搜索字項的分割符(后缀的分割符)
            String[] parameters = urlArray[1].split("&");
            Arrays.sort(parameters,new CustomComparator());
            
            for(int i=0; i< parameters.length;i++){
            	parameters[i] = parameters[i].replace('=', '-');
            	
            	if (i!=0) {
            		method = method + "+" + parameters[i];
				}else{
					method = method + "!!?" + parameters[i];
				}
            }
            method = method + "SIGN_SALT_PLACEHOLDER";
            
            MessageDigest digest = null;
            try {
            	// gen hash
                digest = MessageDigest.getInstance("");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            digest.update(method.getBytes());
            byte[] bDgiest = digest.digest();
            
            return url + "&val=" + byteToHexString(bDgiest);
		}
        else{
        	
        	// Without a query, only the last path segment and the fixed suffix are signed, and val
        	// opens the query with ?.
        	String[] methodArray = LowerUrl.split("/");
        	method = method + methodArray[methodArray.length-1];
        	
        	method = method + "!!?SIGN_SALT_PLACEHOLDER";
        	
        	MessageDigest digest = null;
            try {
            	// gen hash
                digest = MessageDigest.getInstance("");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            digest.update(method.getBytes());
            byte[] bDgiest = digest.digest();
            
            return url + "?val=" + byteToHexString(bDgiest);
        }
    }

}
