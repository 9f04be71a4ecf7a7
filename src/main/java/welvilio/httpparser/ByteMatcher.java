/*
 * A one-method interface, so exact, case-blind and digit-wildcard comparisons can share one call.
 */
package welvilio.httpparser;

/**
 * Compares a byte of the input with a byte of a pattern: 0 when they match, else the sign of the
 * difference.
 */
interface ByteMatcher {
    int compare(byte b, byte pattern);
}
