/*
 * Stand-in check of the app's request signature (EncryptUtils): "Sign" is the MD5 (lower-case hex) of the
 * path, the other fields as key=value sorted by key and joined with "&", then "Timestamp". Routes that take
 * signed requests call valid(...) and refuse what fails.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class Sign {

    /** fields: every field sent, Timestamp and Sign among them. */
    public static boolean valid(String path, Map<String, String> fields) throws Exception {
        String sign = fields.get("Sign");
        String timestamp = fields.get("Timestamp");
        if (sign == null || timestamp == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder(path);
        String sep = "";
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (!e.getKey().equals("Sign") && !e.getKey().equals("Timestamp")) {
                sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
                sep = "&";
            }
        }
        sb.append(timestamp);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(sign);
    }
}
