/*
 * Mutable start and length pair into a byte array; both default to 0.
 */
package welvilio.httpparser;

/**
 * A range of a byte array: its start and length. The empty range has no value.
 */
final class ByteRange {
    int start;
    int length;

    ByteRange() {
        this(0, 0);
    }

    ByteRange(int start, int length) {
        this.start = start;
        this.length = length;
    }

    /**
     * A zero or negative length counts as no value, whatever start is.
     */
    boolean hasValue() {
        return length > 0;
    }
}
