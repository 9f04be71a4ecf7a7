/*
 * Output state shared by both coders: buffer and its filled length.
 */
package welvilio.com.welvilio.agent.android.util;

abstract class Base64Coder {
    public byte[] buffer;
    public int bufferLength;

    Base64Coder() {
    }
}
