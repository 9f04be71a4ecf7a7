/*
 * Decodes Base64 in one pass into the caller's buffer. Each alphabet character adds six bits,
 * every four characters write three bytes, and a trailing two or three characters write one or two
 * bytes. Decoding stops at the first '='.
 */
package welvilio.com.welvilio.agent.android.util;

/**
 * Base642's decoder: standard Base64; characters outside the alphabet (line breaks) are skipped and
 * the padding may be left out. Base642 hands it the whole input in one call.
 */
class Base64Decoder extends Base64Coder {

    Base64Decoder(int flags, byte[] output) {
        // flags is not read; output must hold at least three bytes for every four input
        // characters.
        buffer = output;
    }

    public boolean process(byte[] input, int offset, int len, boolean finish) {
        int op = 0;
        int bits = 0;
        int count = 0;
        for (int p = offset; p < offset + len && input[p] != '='; p++) {
            int d = Base64Encoder.ALPHABET.indexOf(input[p]);
            if (d < 0) {
                continue;
            }
            bits = bits << 6 | d;
            if (++count == 4) {
                buffer[op++] = (byte) (bits >> 16);
                buffer[op++] = (byte) (bits >> 8);
                buffer[op++] = (byte) bits;
                bits = 0;
                count = 0;
            }
        }
        // One leftover character carries only six bits, less than a byte, so the input is
        // rejected.
        if (count == 1) {
            return false;
        }
        if (count == 2) {
            // Two characters hold 12 bits and the top 8 form the byte. For "QQ", Q is 16, so bits
            // = 16<<6|16 = 1040, and 1040>>4 = 65, which is 'A'.
            buffer[op++] = (byte) (bits >> 4);
        } else if (count == 3) {
            // Three characters hold 18 bits; the two bytes are bits 17..10 and 9..2, and the low
            // two bits are dropped.
            buffer[op++] = (byte) (bits >> 10);
            buffer[op++] = (byte) (bits >> 2);
        }
        bufferLength = op;
        return true;
    }
}
