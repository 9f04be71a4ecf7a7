/*
 * Feeds raw response bytes to HttpResponseParser in pieces and checks its state field after each
 * feed: a status line cut inside the version, a Content-Length body that arrives over two reads, a
 * chunked body in one read, and a banner that is not HTTP.
 */
package welvilio.httpparser;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The network collector's HTTP parser: its states follow the bytes, even split across reads. */
public class HttpResponseParserTest {

    private static byte[] b(String s) {
        // US-ASCII maps each character to one byte, so byte counts match character counts.
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void statusLineSplitInsideTheVersionThenBodyByLength() {
        HttpResponseParser p = new HttpResponseParser();
        p.feed(b("HTTP/1"), 0, false);
        assertEquals(ParseState.HEADER_INCOMPLETE_WAITDOT, p.state);
        // Content-Length is 5 but only "hel" (3 bytes) has arrived, so the parser must keep
        // waiting; the 2 bytes of "lo" make 5 and complete it.
        p.feed(b(".1 200 OK\r\nContent-Length: 5\r\n\r\nhel"), 0, false);
        assertEquals(ParseState.WAIT_FOR_DATA_LENGTH, p.state);
        p.feed(b("lo"), 0, false);
        assertEquals(ParseState.COMPLETE, p.state);
    }

    @Test
    public void chunkedBodyAndOtherProtocols() {
        HttpResponseParser p = new HttpResponseParser();
        // The header is in mixed case, and the 3-byte chunk followed by the zero-length chunk must
        // complete the body.
        p.feed(b("HTTP/1.1 200 OK\r\ntransfer-encoding: Chunked\r\n\r\n3\r\nabc\r\n0\r\n\r\n"), 0, false);
        assertEquals(ParseState.COMPLETE, p.state);

        HttpResponseParser other = new HttpResponseParser();
        other.feed(b("SSH-2.0-OpenSSH\r\n"), 0, true);
        assertEquals(ParseState.NOT_HTTP, other.state);
    }
}
