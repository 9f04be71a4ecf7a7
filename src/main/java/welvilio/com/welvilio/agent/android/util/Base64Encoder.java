/*
 * Encodes bytes to Base64 in one pass. Each group of up to three input bytes becomes a 24-bit
 * value, written as n+1 characters for n bytes, plus '=' for the rest when padding is on. With
 * line breaks on, a newline follows every 57 input bytes and the last group.
 */
package welvilio.com.welvilio.agent.android.util;

/**
 * Base642's encoder: standard Base64, flags as android.util.Base64's (1 no padding, 2 no line
 * breaks, 4 CRLF); the default pads and ends each 76-character line and the output with LF.
 * Base642 hands it the whole input in one call.
 */
class Base64Encoder extends Base64Coder {
    static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public final boolean padding;
    public final boolean lineBreaks;
    public final boolean newlineCrlf;

    Base64Encoder(int flags, byte[] output) {
        padding = (flags & 1) == 0;
        lineBreaks = (flags & 2) == 0;
        newlineCrlf = (flags & 4) != 0;
        buffer = output;
    }

    public boolean process(byte[] input, int offset, int len, boolean finish) {
        int op = 0;
        for (int p = offset; p < offset + len; p += 3) {
            int n = Math.min(3, offset + len - p);
            // The missing bytes of a short final group count as zero.
            int v = (input[p] & 0xff) << 16 | (n > 1 ? (input[p + 1] & 0xff) << 8 : 0) | (n > 2 ? input[p + 2] & 0xff : 0);
            for (int i = 0; i < 4; i++) {
                // For n = 1, only i = 0 and 1 are written. Example: 'A' (65) gives v = 65<<16,
                // written as Q and Q, then "==" when padding is on.
                if (i <= n) {
                    buffer[op++] = (byte) ALPHABET.charAt((v >> (18 - 6 * i)) & 63);
                } else if (padding) {
                    buffer[op++] = '=';
                }
            }
            // p - offset is 54 at the start of the 19th group, so a line ends after 57 bytes,
            // which is 76 characters; the second test ends the last line. Empty input writes
            // nothing, not even a newline.
            if (lineBreaks && ((p - offset) % 57 == 54 || p + 3 >= offset + len)) {
                if (newlineCrlf) {
                    buffer[op++] = '\r';
                }
                buffer[op++] = '\n';
            }
        }
        bufferLength = op;
        return true;
    }
}
