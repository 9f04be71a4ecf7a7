/*
 * Compares bytes by plain subtraction of their signed values; for example, 'a' against 'b' gives
 * -1.
 */
package welvilio.httpparser;

/** Bytes match when equal. */
final class ExactByteMatcher implements ByteMatcher {
    ExactByteMatcher(HttpResponseParser parser) {
    }

    public int compare(byte b, byte pattern) {
        return b - pattern;
    }
}
