/*
 * Declares an empty record type with no fields or methods.
 */
package welvilio.com.welvilio.agent.android.harvest;

final class TraceRecord {
}
