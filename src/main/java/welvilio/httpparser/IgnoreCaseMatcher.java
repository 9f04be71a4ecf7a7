/*
 * Folds both bytes with HttpResponseParser.toLowerAscii before subtracting, so 'H' against 'h'
 * gives 0 while other differences keep their sign.
 */
package welvilio.httpparser;

/** Bytes match when equal after ASCII lowercasing. */
final class IgnoreCaseMatcher implements ByteMatcher {
    IgnoreCaseMatcher(HttpResponseParser parser) {
    }

    public int compare(byte b, byte pattern) {
        return HttpResponseParser.toLowerAscii(b) - HttpResponseParser.toLowerAscii(pattern);
    }
}
