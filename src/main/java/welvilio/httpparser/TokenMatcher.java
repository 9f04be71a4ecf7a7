package welvilio.httpparser;

/** Bytes match when equal; a '*' in the pattern matches any digit. */
final class TokenMatcher implements ByteMatcher {
    TokenMatcher(HttpResponseParser parser) {
    }

    public int compare(byte b, byte pattern) {
        if (pattern == '*') {
            if (b < '0') {
                return -1;
            }
            return b > '9' ? 1 : 0;
        }
        return b - pattern;
    }
}
