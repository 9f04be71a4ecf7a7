/*
 * Converts byte arrays to and from Base64. It sizes an output buffer, hands the whole input to a
 * coder in one final pass, and returns the coder's buffer.
 */
package welvilio.com.welvilio.agent.android.util;

public class Base642 {
    private static boolean assertionsDisabled;

    static {
        // Set once at class load; only when assertions are enabled is the encoder's filled length
        // checked against the predicted size.
        assertionsDisabled = !Base642.class.desiredAssertionStatus();
    }

    private Base642() {
    }

    public static byte[] decode(byte[] buf, int flags) {
        int len = buf.length;
        // Room for three output bytes per four input bytes, so 8 chars give 6. Padding can leave
        // less, so the result is trimmed to bufferLength, and a false return throws.
        Base64Decoder decoder = new Base64Decoder(0, new byte[((len * 3) / 4)]);
        if (decoder.process(buf, 0, len, true)) {
            if (decoder.bufferLength != decoder.buffer.length) {
                byte[] b = new byte[decoder.bufferLength];
                System.arraycopy(decoder.buffer, 0, b, 0, decoder.bufferLength);
                return b;
            }
            return decoder.buffer;
        }
        throw new IllegalArgumentException("bad base-64");
    }

    public static byte[] encode(byte[] input, int flags) {
        int len = input.length;
        Base64Encoder encoder = new Base64Encoder(0, null);
        // Exact output size: full groups, the padded or partial tail, and line breaks every 57 input bytes
        int output_len = (len / 3) * 4;
        // E.g. 10 input bytes: 12 for three full groups, plus 4 when padded, or plus 2 for the
        // one-byte tail when not.
        if (encoder.padding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
            }
        }
        if (encoder.lineBreaks && len > 0) {
            output_len += ((((len - 1) / 57) + 1) * (encoder.newlineCrlf ? 2 : 1));
        }
        encoder.buffer = new byte[output_len];
        encoder.process(input, 0, len, true);
        if (assertionsDisabled || encoder.bufferLength == output_len) {
            return encoder.buffer;
        }
        throw new AssertionError();
    }
}
