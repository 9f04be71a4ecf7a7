/*
 * A public byte array of fixed size, allocated at construction; only code in the same package can
 * create one.
 */
package welvilio.httpparser;

/**
 * Bytes collected by HttpResponseParser (its headers, then its body).
 */
public final class ByteBuffer {
    public byte[] data;

    ByteBuffer(int size) {
        data = new byte[size];
    }
}
