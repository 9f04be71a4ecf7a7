/*
 * Parses an HTTP/1.x response from a series of byte arrays given to feed, which dispatches on the
 * public state field and can return the index just past a finished message when the same array
 * holds more data. Until the CRLFCRLF ending the headers is found, input is copied into
 * headerChunks, and the state records any partial terminator or partial version prefix at the
 * buffer end. Once the terminator is found, appendToHeaders joins everything into body and
 * parseHeaders picks the body framing from that joined text. Body bytes are then counted in
 * consumed, and chunk framing is tracked across calls through chunkSize, chunkPartial and
 * lineParts. Feeding in COMPLETE starts the next message, and reset returns every field to its
 * constructed state.
 */
package welvilio.httpparser;

import java.util.ArrayList;
import java.util.List;

/**
 * Incremental HTTP/1.x response parser fed with byte buffers.
 *
 * The start line and headers are cached in 'headerChunks' until the
 * terminating CRLFCRLF is seen, and are then joined into 'body'.
 *
 * The end of the message body is recognized by one of:
 *
 *   1. a Content-Length (or CL) header,
 *
 *   2. "Transfer-Encoding: chunked",
 *
 *   3. "Connection: close".
 *
 * After feed(), getAvailable() returns the header length plus the number
 * of body bytes consumed so far.
 */

public final class HttpResponseParser {
    /************************************************************************
     State machine data
    ************************************************************************/
    public ParseState state;

    /**
     * Bytes of the current message body counted so far. In chunked mode this includes the size
     * lines and CRLFs, so it counts framed bytes. getAvailable adds it to the header length.
     */
    private int consumed;
    /**
     * Value parsed from the length header, -1 while a chunked body is read, and 0 otherwise.
     * parseHeaders resets it for every message, and WAIT_FOR_DATA_LENGTH compares consumed against
     * it.
     */
    private int bodyLength;
    /**
     * Bytes of the current chunk already received after its size line, counting chunk data and any
     * of the closing CRLF, so WAIT_FOR_DATA_CHUNKED_2 can compute what remains as chunkSize + 2 -
     * chunkPartial.
     */
    private int chunkPartial;
    /**
     * Size from the last parsed chunk-size line. Zero, and the -1 that parseHexSize gives on
     * unparseable input, both take the last-chunk path.
     */
    private int chunkSize;
    /**
     * Number of non-blank bytes stashed in headerChunks while HEADER_INCOMPLETE_WAIT7 waits for
     * seven of them; zero means only blanks have been seen.
     */
    private int headerPartial;

    /**
     * Copied pieces of a chunk-size line that a buffer ended in the middle of, without a trailing
     * CR. They are joined with the rest of the line once its CRLF arrives.
     */
    private List lineParts;
    /**
     * Copies of header input received before the CRLFCRLF terminator; appendToHeaders empties it
     * when the terminator is found.
     */
    private List    headerChunks;
    /**
     * Copies of body bytes, chunk framing included, collected only when captureBody is 1. Nothing
     * in this class clears it except reset.
     */
    private List    bodyChunks;
    /**
     * Scratch target for joining lineParts with the rest of a chunk-size line before parseHexSize
     * reads it.
     */
    private ByteBuffer  chunkLine;
    private ByteBuffer  trailer;

    /**
     * Holds the start line and headers once they are joined, not the message body. findHeaderValue
     * searches it and getAvailable counts its length.
     */
    public  ByteBuffer  body;

    /**
     * Copied from every feed call. The method-token check, the WAIT_FOR_CLOSE completion and the
     * close branch of parseHeaders act only when it is set.
     */
    private boolean eof;
    /**
     * When 1, every consumed body range is also copied into bodyChunks; the constructors set it to
     * 0.
     */
    private int captureBody;


    /************************************************************************
     Constants for parsing
     ************************************************************************/


    private byte[] crlf = new byte[] { '\r', '\n' };

    /**
     * The header labels below are searched for in body by findHeaderValue through
     * IgnoreCaseMatcher, as its own comment says.
     */
    private byte[] contentLengthHeader = new byte[] {
        'C','o','n','t','e','n','t','-','L','e','n','g','t','h' };
    /**
     * Used as a second header label, looked up only when no Content-Length header is found.
     */
    private byte[] clHeaderValue = new byte[] { 'C', 'L' };
    /**
     * Checked only when neither length label is present; its value must begin with chunkedValue.
     */
    private byte[] transferEncodingHeader = new byte[] {
        'T','r','a','n','s','f','e','r','-', 'E','n','c','o','d','i','n','g' };

    private byte[] chunkedValue  = new byte[] {
        'c','h','u','n','k','e','d' };

    /**
     * Checked last; a value beginning with closeValue makes the body run until a feed call with
     * eof set.
     */
    private byte[] connectionHeader  = new byte[] {
        'C','o','n','n','e','c','t','i','o','n' };

    private byte[] closeValue  = new byte[] {
        'C','l','o','s','e' };


    /**
     * Headers are terminated by CRLFCRLF.
     */
    private byte[] headerEnd = new byte[] { '\r', '\n', '\r', '\n' };

    /** Request method tokens. */
    private byte[] getToken     = new byte[] {'G','E','T'}; // ASCII GET
    private byte[] headToken    = new byte[] {'H','E','A','D'}; // ASCII HEAD
    private byte[] postToken    = new byte[] {'P','O','S','T'}; // ASCII POST
    private byte[] putToken     = new byte[] {'P','U','T'};  // ASCII PUT
    private byte[] deleteToken  = new byte[] {'D','E','L','E','T','E'};  // ASCII DELETE
    private byte[] traceToken   = new byte[] {'T','R','A','C','E'}; // ASCII TRACE
    /**
     * OPTIONS and CONNECT are the longest tokens at seven bytes. That is why feed waits for seven
     * non-blank bytes before comparing, so compareRange never reads past the buffer.
     */
    private byte[] optionsToken = new byte[] {'O','P','T','I','O','N','S'}; // ASCII OPTIONS
    private byte[] connectToken = new byte[] {'C','O','N','N','E','C','T'}; // ASCII CONNECT
    private byte[] patchToken   = new byte[] {'P','A','T','C','H'}; // ASCII PATCH

    /*
     * Status-line version prefix "HTTP/*.*".
     */
    private byte[] httpVersionPrefix = new byte[] {
            'H', 'T', 'T', 'P', '/', '*', '.', '*'
    };

    /************************************************************************
     String operations
     ************************************************************************/

    /**
    * Forces lowercase ascii characters.
    */
    public static byte toLowerAscii(byte ch) {
        // below 'A'
        if (ch < 65) { return ch; }
        // above 'Z'
        else if (ch > 90) { return ch;}
        else {
            // force 'A'-'Z' to 'a'-'z'
            return (byte) (ch | 0x20);
        }
    }

    /************************************************************************
     Chunked body handler
     *
     * Parses chunked body data starting at 'headerEnd'. Returns the index
     * just past the terminating chunk when more data follows it, else -1.
     ************************************************************************/
    private int parseChunkedBody(byte[] buf, int headerEnd) {
        // Starts a fresh chunk sequence, resetting the state, the counters and chunkLine. This is
        // called right after the headers and also after a chunk finishes mid-buffer. Size lines
        // here are read straight from buf, not from lineParts.
        state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
        chunkPartial = 0;
        chunkSize = 0;
        chunkLine.data = new byte[]{};
        int chunkStartIndex = headerEnd;
        // Bytes from the current chunk start to the end of buf. Each branch sets it either to the
        // bytes after a complete chunk or to 0, which leaves the loop.
        int unprocessed = buf.length - chunkStartIndex;
        while (unprocessed > 0) {
            // Get chunk size.
            int index = indexOfSequence(buf, chunkStartIndex, crlf, new ExactByteMatcher(this));
            int bufLength = buf.length;
            // index is -1 when the size line's CRLF is not in this buffer, including a CRLF split
            // across the buffer boundary.
            if (index != -1) {
                // Hex digits are read up to a blank, ';' or the CRLF, so chunk extensions are
                // ignored; '1a;x' gives 26.
                chunkSize = parseHexSize(buf, new ByteRange(chunkStartIndex, index - chunkStartIndex), 16);
                if (chunkSize > 0) {
                    // A full chunk spans its size line, a CRLF, the data and a closing CRLF. For
                    // '5' CRLF 'hello' CRLF at offset 0, index is 1 and endIndex is 1 + 4 + 5 =
                    // 10. endOffset caps the sum at Integer.MAX_VALUE, so a huge size cannot wrap
                    // negative.
                    int endIndex = endOffset(crlf.length * 2 + index, chunkSize);
                    if (bufLength == endIndex) {
                        // Chunk ends exactly at the buffer end.
                        state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
                        lineParts.clear();
                        chunkPartial = 0;
                        // The whole chunk, size line and both CRLFs included, counts toward
                        // consumed.
                        consumed += endIndex - chunkStartIndex;
                        if (captureBody == 1) {
                            copyRangeTo(buf, new ByteRange(chunkStartIndex, endIndex - chunkStartIndex), bodyChunks);
                        }
                        unprocessed = 0;
                    } else if (bufLength >= endIndex) {
                        state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
                        lineParts.clear();
                        chunkPartial = 0;
                        unprocessed = bufLength - endIndex;
                        consumed += endIndex - chunkStartIndex;
                        if (captureBody == 1) {
                            copyRangeTo(buf, new ByteRange(chunkStartIndex, endIndex - chunkStartIndex), bodyChunks);
                        }
                        chunkStartIndex = endIndex;
                    } else {
                        // This chunk only partially complete.
                        state = ParseState.WAIT_FOR_DATA_CHUNKED_2;
                        // Counts what arrived after the size line's CRLF. For the 5-byte buffer
                        // '5' CRLF 'he', index is 1 and this adds 5 - 1 - 2 = 2.
                        // WAIT_FOR_DATA_CHUNKED_2 then expects 5 + 2 - 2 = 5 more bytes.
                        chunkPartial += bufLength - index - crlf.length;
                        consumed += bufLength - chunkStartIndex;
                        if (captureBody == 1) {
                            copyRangeTo(buf, new ByteRange(chunkStartIndex, bufLength - chunkStartIndex), bodyChunks);
                        }
                        unprocessed = 0;
                    }
                } else {
                    // A size of zero or an unparseable size is the last chunk; endIndex points
                    // just past its size line.
                    int endIndex = crlf.length + index;
                    // The buffer ends right after the last-chunk line, so the final CRLF is still
                    // to come, in WAIT_FOR_DATA_CHUNKED_4.
                    if (bufLength == endIndex) {
                        state = ParseState.WAIT_FOR_DATA_CHUNKED_4;
                        consumed += bufLength - chunkStartIndex;
                        if (captureBody == 1) {
                            copyRangeTo(buf, new ByteRange(chunkStartIndex, bufLength - chunkStartIndex), bodyChunks);
                        }
                        unprocessed = 0;
                    } else {
                        // Size zero means a final chunk (like EOF)
                        int terminatorIndex = indexOfSequence(buf, endIndex, crlf, new ExactByteMatcher(this));
                        if (terminatorIndex == -1) {
                            // No end yet. A trailing CR may be the first half of the final CRLF,
                            // which WAIT_FOR_DATA_CHUNKED_5 completes if the next buffer opens
                            // with LF.
                            if (buf[buf.length - 1] == '\r') {
                                state = ParseState.WAIT_FOR_DATA_CHUNKED_5;
                            } else {
                                state = ParseState.WAIT_FOR_DATA_CHUNKED_4;
                            }
                            consumed += bufLength - chunkStartIndex;
                            if (captureBody == 1) {
                                copyRangeTo(buf, new ByteRange(chunkStartIndex, bufLength - chunkStartIndex), bodyChunks);
                            }
                            unprocessed = 0;
                        } else {
                            // endIndex moves past the final CRLF. A return of endIndex tells feed
                            // where the next message starts in this buffer.
                            endIndex = terminatorIndex + crlf.length;
                            state = ParseState.COMPLETE;
                            consumed += endIndex - chunkStartIndex;
                            if (captureBody == 1) {
                                copyRangeTo(buf, new ByteRange(chunkStartIndex, endIndex - chunkStartIndex), bodyChunks);
                            }
                            if (bufLength > endIndex) {
                                return endIndex;
                            } else {
                                unprocessed = 0;
                            }
                        }
                    }
                }
            } else {
                // No CRLF terminal for chunk length.
                if (buf[buf.length - 1] == '\r') {
                    // The size line continues in the next buffer. The pre-decrement shortens the
                    // range by one, so a trailing CR is left out of lineParts, and
                    // WAIT_FOR_DATA_CHUNKED_1 takes the next byte as its LF.
                    state = ParseState.WAIT_FOR_DATA_CHUNKED_1;
                    lineParts.clear();
                    copyRangeTo(buf, new ByteRange(chunkStartIndex, --unprocessed), lineParts);
                } else {
                    state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
                    lineParts.clear();
                    copyRangeTo(buf, new ByteRange(chunkStartIndex, unprocessed), lineParts);
                }
                // These partial size-line bytes are counted now, because later states count only
                // the bytes they receive themselves.
                consumed += bufLength - chunkStartIndex;
                if (captureBody == 1) {
                    copyRangeTo(buf, new ByteRange(chunkStartIndex, bufLength - chunkStartIndex), bodyChunks);
                }
                unprocessed = 0;
            }
        }
        // -1 when the buffer is used up, whether or not the message completed in it.
        return -1;
    }

    /**
     * Returns the start of the version prefix, the negated number of
     * matched bytes when the buffer ends inside the prefix, or 0.
     */
    private int indexOfVersion(byte[] buf, int index, ByteMatcher matcher) {
        // Plain scan: from each start index, bytes are compared against httpVersionPrefix through
        // the matcher, and a mismatch moves the start one byte on.
        outer:
        while (index < buf.length) {
            int i = index;
            int j = 0;
            do {
                if (matcher.compare(buf[i], httpVersionPrefix[j]) != 0) {
                    index++;
                    continue outer;
                }
                i++;
                j++;
                if (j == httpVersionPrefix.length) {
                    return index;
                }
            } while (i != buf.length);
            // The buffer ran out while matching. j is at least 1 here, because a mismatch on the
            // first byte continues the outer loop. It is returned negated so feed can store it in
            // the state; a buffer ending in 'HTT' gives -3.
            return -j;
        }
        // Neither a full occurrence nor a partial one at the buffer end was found.
        return 0;
    }

    /**
     * Returns the first index at or after 'index' where seq occurs, compared through the matcher,
     * or -1. A match cut off by the buffer end also gives -1, so callers track partial terminators
     * through their own states. Searching for CRLF in 'a' CR LF from 0 gives 1.
     */
    private static int indexOfSequence(byte[] buf, int index, byte[] seq, ByteMatcher matcher) {
        // Too few bytes are left for seq to fit; this also covers an index at or past the end.
        if (buf.length - index < seq.length) {
            return -1;
        } else if (seq.length == 0) {
            // An empty seq matches at the start index.
            return index;
        } else {
            outer:
            while (index < buf.length) {
                int j = 0;
                int i = index;
                do {
                    if (matcher.compare(buf[i], seq[j]) != 0) {
                        index++;
                        continue outer;
                    }
                    i++;
                    j++;
                    if (j == seq.length) {
                        return index;
                    }
                } while (i != buf.length);
                // The buffer ended mid-match, and no later start could fit a full match either.
                return -1;
            }
            return -1;
        }
    }



    // -1 on unparse-able number.
    // radix 16 for chunk size, radix 10 for content-length.
    private static int parseHexSize(byte[] b, ByteRange r, int radix) {
        // Parses an unsigned number in the given radix. Leading spaces and tabs are skipped,
        // digits run until a space, tab, ';' or the range end, and any other byte gives -1. '
        // 1A;ext' in radix 16 gives 26, and '12' in radix 10 gives 12. Any exception, such as a
        // range outside the array, is caught and also gives -1.
        try {
            int end = r.start + r.length;

            int i = r.start;
            while (i < end && (b[i] ==  ' ' || b[i] == '\t')) {
                ++i; // Allow leading space.
            }
            // An empty range, or one holding only blanks, has no digits and gives -1.
            if (i - r.start >= r.length) {
                return -1;
            } else {
                int acc = 0;
                while (i < end && b[i] != ' ' && b[i] != '\t' && b[i] != ';') {
                    int digit;

                    // Read one byte at a time.
                    if (b[i] >= '0' && b[i] <= '9') {
                        digit = b[i] - '0';
                    } else {
                        // Letters are lowered first, so 'A'-'F' and 'a'-'f' both give 10 to 15.
                        int c = toLowerAscii(b[i]);
                        if (c >= 'a' && c <= 'f') {
                            digit = (((c - 'a') + 10));
                        } else {
                            return -1;
                        }
                    }
                    // Rejects the step if acc * radix + digit would exceed Integer.MAX_VALUE;
                    // dividing first keeps the check itself from overflowing. In radix 16, acc
                    // 0x7FFFFFF followed by 'f' is accepted as 0x7FFFFFFF, but any further digit
                    // is not.
                    if (acc > (Integer.MAX_VALUE - digit) / radix) {
                        return -1;
                    }
                    acc = acc * radix + digit;
                    i++;
                }
                // A run that stops at a blank or ';' returns the digits read so far, so ';' right
                // after the blanks gives 0.
                return acc;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    // Sum of 'base' and 'size', limited to Integer.MAX_VALUE.
    private static int endOffset(int base, int size) {
        // Adds in long, so base 10 and size Integer.MAX_VALUE give Integer.MAX_VALUE instead of a
        // negative int. Callers then see that chunk as not yet complete.
        long end = (long) base + size;
        return end > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) end;
    }

    /**
     * Compares the range bytes one by one against cmp and returns 1 or -1 at the first difference,
     * as the matcher reports it. It gives 0 when the range equals cmp and cmp is used up, and a
     * negative value when the range is shorter than cmp. feed always passes a range as long as the
     * token and inside buf, so 0 means the token is present.
     */
    private static int compareRange(byte[]buf,ByteRange range,byte[]cmp,ByteMatcher matcher) {
        int i=range.start;
        int res = 0;
        int c = 0;

        while (i < (range.start + range.length)) {
            res = matcher.compare(buf[i], cmp[c]);
            if (res > 0) {
                return 1;
            } else if (res < 0) {
                return -1;
            }
            i++;
            c++;
        }

        if (c < cmp.length) {
            return -cmp.length - c;
        } else {
            return 0;
        }
    }

    /**
     * Finds the value range of header 'hdr' (label matched ignoring case)
     * in the cached headers.
     */
    private ByteRange findHeaderValue(byte[] hdr) {
        // The search restarts after each rejected match, so label text inside another header or a
        // value does not end the search.
        int searchIndex = 0;

        while (true) {
            int hdrLabel = indexOfSequence(body.data, searchIndex, hdr, new IgnoreCaseMatcher(this));
            if (hdrLabel == -1) {
                // An empty ByteRange signals absence; callers test it with hasValue().
                return new ByteRange();
            }

            // Starts as accepted. The backward walk below rejects a label with any other byte
            // before it on its line, such as the 'Content-Length' inside 'X-Content-Length'.
            boolean headerFound = true;

            // Only whitespace may precede the label on its line.
            for (int i = hdrLabel - 1; i >= 0 && body.data[i] != '\n'; i--) {
                if (body.data[i] != ' ' && body.data[i] != '\t') {
                    headerFound = false;
                    break;
                }
            }

            int valueIndex = hdrLabel + hdr.length;
            // The value ends at the CRLF of the label's line. A label with no CRLF after it is
            // treated as absent rather than searched any further.
            int lineEnd = indexOfSequence(body.data, valueIndex, crlf, new ExactByteMatcher(this));
            if (lineEnd == -1) {
                return new ByteRange();
            }
            if (!headerFound) {
                // Skips the rest of this line and resumes the search on the next one.
                searchIndex = crlf.length + lineEnd;
                continue;
            }

            // Find the colon after the label.
            byte[] data = body.data;
            ByteMatcher matcher = new ExactByteMatcher(this);
            int colonIndex = -1;
            if (data.length > 0) {
                // The first colon after the label is taken even if it lies on a later line; the
                // check below rejects it unless it comes before this line's CRLF.
                for (int i = valueIndex; i < data.length; i++) {
                    if (matcher.compare(data[i], (byte) ':') == 0) {
                        colonIndex = i;
                        break;
                    }
                }
            }

            // The colon is on this line, and only blanks may sit between the label and it. For
            // 'Content-Length: 12' CRLF with the label at L, the colon is at L+14. The returned
            // range starts at L+15 with length 3, covering ' 12' with its leading blank.
            if (colonIndex != -1 && colonIndex <= lineEnd) {
                // Only whitespace may separate the label from the colon.
                for (; valueIndex < colonIndex; valueIndex++) {
                    if (body.data[valueIndex] != ' ' && body.data[valueIndex] != '\t') {
                        headerFound = false;
                        break;
                    }
                }
                if (!headerFound) {
                    searchIndex = crlf.length + lineEnd;
                    continue;
                }
                int valStart = colonIndex + 1;
                return new ByteRange(valStart, lineEnd - valStart);
            }
            // No colon on this line, so the label text was not a header name, and the search moves
            // on.
            searchIndex = crlf.length + lineEnd;
        }
    }

    /**
     * Replaces dest's data with bufs alone joined. It relies on the no-argument ByteRange having
     * length 0, since that length is added to the allocation size.
     */
    private static void joinBuffers(List bufs, ByteBuffer dest) {
        joinBuffersWithTail(bufs,null,new ByteRange(),dest);
    }

    // Replaces the target's data with the concatenation of 'bufs' followed by
    // the 'tailRange' bytes of 'finalBuf' (if any).
    //
    // "bufs" buffers' contents are *copied*
    private static void joinBuffersWithTail
            (List bufs, byte[] finalBuf, ByteRange tailRange, ByteBuffer target) {
        // Sums the size first so one array of exactly the right length is allocated; pieces of 3
        // and 5 bytes plus a 4-byte tail give 12.
        int count = tailRange.length;
        for (byte[] buf : (List<byte[]>)bufs) {
            count += buf.length;
        }

        // The target gets a new array, so any array it held before is not written to.
        target.data = new byte[count];

        int copied = 0;
        for (byte[] buf: (List<byte[]>)bufs) {
            System.arraycopy(buf,0,target.data,copied,buf.length);
            copied += buf.length;
        }

        if (finalBuf != null) {
            System.arraycopy(finalBuf,tailRange.start,target.data,copied,tailRange.length);
        }
    }

    //
    // Joins the cached header chunks and the given range into body.
    //
    private void appendToHeaders(byte[]buf, ByteRange range) {
        // The join has to run before the clear: the cached chunks are copied into body first, then
        // dropped, so the next message starts with an empty cache.
        joinBuffersWithTail(headerChunks, buf, range, body);
        headerChunks.clear();
    }

    /**
     * Stores a copy of the range, not the caller's array, so the caller can reuse buf after feed
     * returns without changing what was stored.
     */
    private static void copyRangeTo(byte[] src, ByteRange range, List dest) {
        byte[] buf = new byte[range.length];
        System.arraycopy(src, range.start, buf, 0, range.length);
        dest.add(buf);
    }

    ////

    private boolean headerMatches(byte[]hdr, byte[]val, ByteMatcher matcher) {
        // Reports whether the header's value, after leading blanks, begins with val as the matcher
        // compares it. It is a prefix test, so 'chunked' and 'chunked, x' match while 'gzip,
        // chunked' does not. A missing header gives false.
        boolean matches = false;
        ByteRange range = findHeaderValue(hdr);

        if (range.hasValue()) {
            int i = range.start;
            while (i < range.start + range.length) {
                if (body.data[i] == ' ' || body.data[i] == '\t') {
                    i++;
                } else {
                    break;
                }
            }

            int j = 0;
            while (i < range.start + range.length && j < val.length) {
                if (matcher.compare(body.data[i], val[j]) == 0) {
                    j++;
                    i++;
                } else {
                    break;
                }
            }

            if (j == val.length) {
                matches = true;
            } else {
                while (i < range.start + range.length) {
                    if (body.data[i] == ' ' ||
                            body.data[i] == '\t') {
                        i++;
                    } else {
                        break;
                    }
                }
            }
        }
        return matches;
    }

    ////
    private int parseHeaders(byte[]buf, int headerEnd) {
        // Every new message resets the body counters and lineParts. The caller has already joined
        // the headers into body, which is what findHeaderValue searches.
        state = ParseState.INIT_DEFAULT;
        consumed = 0;
        chunkPartial = 0;
        chunkSize = 0;
        bodyLength = 0;
        lineParts.clear();

        int ret = -1;

        ByteRange r = findHeaderValue(contentLengthHeader);

        // The CL label is a fallback, used only when no Content-Length header is found.
        if (!r.hasValue()) { r = findHeaderValue(clHeaderValue); }

        // Bytes of this buffer that follow the header terminator, where the body starts.
        int i = buf.length - headerEnd;

        // Detect length-delimited body.
        if (r.hasValue()) {
            // Parsed in radix 10; an unparseable value becomes -1.
            bodyLength = parseHexSize(body.data, r, 10);
            // Three cases against the declared length. Take headerEnd 20 and Content-Length 10: a
            // 30-byte buffer is exactly complete. A 25-byte one counts 5 and waits in
            // WAIT_FOR_DATA_LENGTH. A 35-byte one completes with 5 bytes left over.
            if (i == bodyLength) {
                consumed = bodyLength;
                if (captureBody == 1) {
                    copyRangeTo(buf, new ByteRange(headerEnd,i), bodyChunks);
                }
                state = ParseState.COMPLETE;
            } else if (i < bodyLength) {
                consumed = i;
                if (captureBody == 1) {
                    copyRangeTo(buf, new ByteRange(headerEnd,i), bodyChunks);
                }
                state = ParseState.WAIT_FOR_DATA_LENGTH;
            } else {
                // consumed was set to 0 above, so this is headerEnd + bodyLength, the index right
                // after the body; headerEnd 20 and length 10 in a 35-byte buffer give 30.
                ret = bodyLength + headerEnd - consumed;
                consumed = bodyLength;
                if (captureBody == 1 && bodyLength > 0) {
                    copyRangeTo(buf, new ByteRange(headerEnd,bodyLength), bodyChunks);
                }
                state = ParseState.COMPLETE;
                if (i <= bodyLength) {
                    ret = -1;
                }
            }
        }
        // Detect chunk-coded body.
        else if (headerMatches
                (transferEncodingHeader, chunkedValue, new IgnoreCaseMatcher(this))) {
            // -1 marks a body with no declared length while its chunks are parsed.
            bodyLength = -1;
            // A non-negative result is the index after the final chunk when more data follows it
            // in buf.
            ret = parseChunkedBody(buf, headerEnd);
        }
        // Detect connection-close body.
        else if (headerMatches
                (connectionHeader, closeValue, new IgnoreCaseMatcher(this))) {
            // Everything after the headers belongs to the body until the connection closes. If
            // this very call carries eof, the message is already complete.
            state = ParseState.WAIT_FOR_CLOSE;
            consumed = i;
            if (captureBody == 1) {
                copyRangeTo(buf, new ByteRange(headerEnd,i), bodyChunks);
            }

            if (eof) {
                state = ParseState.COMPLETE;
            }
        }
        // No body.
        else {
            // No framing header, so the message ends at the headers, and bytes after them are not
            // reported through the return value.
            consumed = 0;
            state = ParseState.COMPLETE;
        }

        return ret;
    }


    /************************************************************************
      Parser
    ************************************************************************/

    /**
    * Creates a parser in the initial state.
    */
    public HttpResponseParser() {
        ParseState state_default = ParseState.INIT_DEFAULT;
        // Every field that feed, getAvailable or reset dereferences is created here, so a new
        // parser can be fed at once.
        state = ParseState.INIT_DEFAULT;
        consumed = 0;
        bodyLength = 0;
        chunkPartial = 0;
        chunkSize = 0;
        headerPartial = 0;
        // The lists and buffers are created once. Afterwards they are only cleared or have their
        // data arrays replaced, by reset and the parsing paths.
        lineParts = new ArrayList();
        headerChunks = new ArrayList();
        bodyChunks = new ArrayList();
        chunkLine = new ByteBuffer(0);
        body = new ByteBuffer(0);
        trailer = new ByteBuffer(0);
        // With 0, consumed still counts body bytes, but bodyChunks receives no copies.
        captureBody = 0;
    }

    /**
     * Creates a parser in the initial state; the argument is not used.
     */
    public HttpResponseParser(int eofFrameSize) {
        ParseState state_default = ParseState.INIT_DEFAULT;
        // Sets up the same initial state as the no-argument constructor.
        state = ParseState.INIT_DEFAULT;
        consumed = 0;
        bodyLength = 0;
        chunkPartial = 0;
        chunkSize = 0;
        headerPartial = 0;
        lineParts= new ArrayList();
        headerChunks = new ArrayList();
        bodyChunks = new ArrayList();
        chunkLine = new ByteBuffer(0);
        body = new ByteBuffer(0);
        trailer = new ByteBuffer(0);
        captureBody = 0;
    }

    /**
     * Returns header bytes plus counted body bytes; 120 header bytes and consumed 30 give 150.
     */
    public final int getAvailable() {
        // Join cached header chunks if not done yet.
        if (headerChunks.size() > 0 && body.data.length == 0) {
            joinBuffers(headerChunks, body);
        }
        int result = consumed + body.data.length;
        return result;
    }

    /********************************************************************
     Input data feed.
     @param buf - response data; parsing starts at 'off'.
     @return  index of the first byte after a complete message when the
              buffer holds more data, else -1.
    ********************************************************************/
    public final int feed(byte[] buf, int off, boolean eof) {
        // Kept for this call only; the next feed overwrites it.
        this.eof = eof;

        // Stays -1 unless a message ends inside buf with more bytes after it.
        int nextReadPosition = -1;

        // Nothing to read, so the state is left unchanged.
        if (buf == null || buf.length==0 || off == buf.length) {
            nextReadPosition = -1;
        }
        else {
            ParseState init = state;
            int unprocessed = buf.length - off;

            // Label used by inner breaks that must leave the whole switch from inside a nested
            // switch or loop.
            switchLabel:
            switch (state) {
                // A new message starts both at first and after an earlier one completed. The
                // counters left from that message are reset by parseHeaders once the new headers
                // end.
                case INIT_DEFAULT:
                case COMPLETE: {
                    // Skip leading space and/or tab.
                    int i = off;
                    while (i < buf.length && (buf[i] == ' ' || buf[i] == '\t')) {
                        ++i;
                    }

                    // With eof and only blanks so far, the input is stashed, and the method-token
                    // check waits in HEADER_INCOMPLETE_WAIT7 with no non-blank bytes counted.
                    if (i == buf.length && this.eof) {
                        copyRangeTo(buf, new ByteRange(off,unprocessed), headerChunks);
                        headerPartial = 0;
                        state = ParseState.HEADER_INCOMPLETE_WAIT7;
                        nextReadPosition = -1;
                        break;
                    }
                    // With eof and fewer than seven non-blank bytes, the token check cannot run
                    // yet. headerPartial records how many non-blank bytes were stashed; 'GE' gives
                    // 2.
                    if (buf.length - i < 7 && this.eof) {
                        copyRangeTo(buf, new ByteRange(off,unprocessed), headerChunks);
                        headerPartial = buf.length - i;
                        state = ParseState.HEADER_INCOMPLETE_WAIT7;
                        nextReadPosition = -1;
                        break;
                    }
                    // Runs only when eof is set. If the text at i starts with none of the method
                    // tokens, compared through IgnoreCaseMatcher, the whole input is joined into
                    // body and the parser stops in NOT_HTTP. The guards above ensure seven bytes
                    // are present, enough for the longest token.
                    if (this.eof && (compareRange(buf, new ByteRange(i, getToken.length), getToken, new IgnoreCaseMatcher(this)) != 0)
                            && (compareRange(buf, new ByteRange(i, postToken.length), postToken, new IgnoreCaseMatcher(this)) != 0)
                            && (compareRange(buf, new ByteRange(i, headToken.length), headToken, new IgnoreCaseMatcher(this)) != 0)
                            && (compareRange(buf, new ByteRange(i, putToken.length), putToken, new IgnoreCaseMatcher(this)) != 0)
                            && (compareRange(buf, new ByteRange(i, deleteToken.length), deleteToken, new IgnoreCaseMatcher(this)) != 0)
                            && (compareRange(buf, new ByteRange(i, traceToken.length), traceToken, new IgnoreCaseMatcher(this)) != 0)
                            && (compareRange(buf, new ByteRange(i, optionsToken.length), optionsToken, new IgnoreCaseMatcher(this)) != 0)
                            && (compareRange(buf, new ByteRange(i, connectToken.length), connectToken, new IgnoreCaseMatcher(this)) != 0)
                            && (compareRange(buf, new ByteRange(i, patchToken.length), patchToken, new IgnoreCaseMatcher(this)) != 0)) {
                        appendToHeaders(buf, new ByteRange(off,unprocessed));
                        state = ParseState.NOT_HTTP;
                        nextReadPosition = -1;
                        break;
                    }
                    // Looks for the version prefix from i. A negative result means the buffer
                    // ended inside it. Zero or more, which includes a buffer with no prefix at
                    // all, goes on to the terminator scan.
                    int n = indexOfVersion(buf, i, new TokenMatcher(this));
                    if (n < 0) {
                        copyRangeTo(buf, new ByteRange(off,unprocessed), headerChunks);
                        // Lets the next call resume the prefix match: the state sits as many
                        // places after HEADER_INCOMPLETE_WAITH as bytes matched. This relies on
                        // the enum listing WAITT1, WAITT2, WAITP, WAITSLASH, WAITNUM1, WAITDOT and
                        // WAITNUM2 in that order right after it. A buffer ending in 'HTT' gives n
                        // = -3 and the state three places on.
                        state = ParseState.states()[ParseState.HEADER_INCOMPLETE_WAITH.ordinal() - n];
                        nextReadPosition = -1;
                        break;
                    }
                    state = ParseState.states()[ParseState.HEADER_INCOMPLETE_WAITH.ordinal()];
                    // Scan for CRLFCRLF-- end of header.
                    int scanLoc = indexOfSequence(buf, i, headerEnd, new ExactByteMatcher(this));

                    // The header range runs from off, leading blanks included, to just past the
                    // terminator. With off 0 and CRLFCRLF at 40 there are 44 header bytes, and the
                    // body starts at 44.
                    if (scanLoc != -1) {
                        appendToHeaders(buf, new ByteRange(off,headerEnd.length + scanLoc - off));
                        nextReadPosition = parseHeaders(buf, scanLoc + headerEnd.length);
                        break;
                    }
                    // Check buffer end for a partial terminator.
                    int last = buf.length - 1;
                    // Records how much of CRLFCRLF the buffer ends with, so the next call can
                    // finish it. Ending CR LF CR needs LF (HEADER_INCOMPLETE_0), ending CR LF
                    // needs CR LF (_1), a lone CR needs LF CR LF (_2), and anything else needs the
                    // full sequence (_3).
                    switch (buf[last]) {
                    case '\r':
                        // The three-byte look-back is done only when this call supplied at least
                        // three bytes, so it stays within this call's input.
                        if (unprocessed > 2) {
                            if (buf[last-1] == '\n' &&
                                    buf[last-2] == '\r') {
                                state = ParseState.HEADER_INCOMPLETE_0;
                            } else {
                                state = ParseState.HEADER_INCOMPLETE_2;
                            }
                        } else {
                            state = ParseState.HEADER_INCOMPLETE_2;
                        }
                        break;
                    case '\n':
                        if (unprocessed > 1) {
                            if (buf[last-1] == '\r') {
                                state = ParseState.HEADER_INCOMPLETE_1;
                            } else {
                                state = ParseState.HEADER_INCOMPLETE_3;
                            }
                        } else {
                            state = ParseState.HEADER_INCOMPLETE_3;
                        }
                        break;
                    default:
                        state = ParseState.HEADER_INCOMPLETE_3;
                    }

                    // The whole unread part is cached, not just the bytes up to a partial
                    // terminator; it is joined into body once the terminator is found.
                    copyRangeTo(buf, new ByteRange(off,unprocessed), headerChunks);
                    nextReadPosition = -1;
                    break;
                }
                case HEADER_INCOMPLETE_WAIT7: {
                    int i;
                    // Earlier calls stashed headerPartial non-blank bytes. Once this call brings
                    // the total to seven, the token is rebuilt from both.
                    if (headerPartial != 0) {
                        // Still short of seven, so this call's bytes are stashed and added to the
                        // count.
                        if (headerPartial + unprocessed < 7) {
                            copyRangeTo(buf, new ByteRange(off,unprocessed), headerChunks);
                            headerPartial += unprocessed;
                            state = ParseState.HEADER_INCOMPLETE_WAIT7;
                            nextReadPosition = -1;
                            break;
                        }
                        // Fills token from the last headerPartial stashed bytes, walking the
                        // chunks from the newest backwards. With headerPartial 3 split into chunks
                        // of 2 and 1 bytes, the 1-byte chunk goes to token[2] and the 2-byte chunk
                        // to token[0] and token[1].
                        byte[] token = new byte[7];
                        int remaining = headerPartial;
                        int chunkIndex = headerChunks.size() - 1;
                        while (chunkIndex >= 0) {
                            int length = ((byte[]) headerChunks.get(chunkIndex)).length;
                            if (remaining > length) {
                                System.arraycopy(headerChunks.get(chunkIndex), 0, token, remaining - length, length);
                                remaining -= length;
                                chunkIndex--;
                                continue;
                            }
                            try {
                                System.arraycopy(headerChunks.get(chunkIndex), length - remaining, token, 0, remaining);
                            } catch (Exception e) {
                            }
                            break;
                        }
                        // The rest of the seven bytes comes from the start of this buffer.
                        System.arraycopy(buf, off, token, headerPartial, 7 - headerPartial);
                        // The same eof-gated method-token test as for a fresh message, run on the
                        // rebuilt token.
                        if (this.eof && (compareRange(token, new ByteRange(0, getToken.length), getToken, new IgnoreCaseMatcher(this)) != 0)
                                && (compareRange(token, new ByteRange(0, postToken.length), postToken, new IgnoreCaseMatcher(this)) != 0)
                                && (compareRange(token, new ByteRange(0, headToken.length), headToken, new IgnoreCaseMatcher(this)) != 0)
                                && (compareRange(token, new ByteRange(0, putToken.length), putToken, new IgnoreCaseMatcher(this)) != 0)
                                && (compareRange(token, new ByteRange(0, deleteToken.length), deleteToken, new IgnoreCaseMatcher(this)) != 0)
                                && (compareRange(token, new ByteRange(0, traceToken.length), traceToken, new IgnoreCaseMatcher(this)) != 0)
                                && (compareRange(token, new ByteRange(0, optionsToken.length), optionsToken, new IgnoreCaseMatcher(this)) != 0)
                                && (compareRange(token, new ByteRange(0, connectToken.length), connectToken, new IgnoreCaseMatcher(this)) != 0)
                                && (compareRange(token, new ByteRange(0, patchToken.length), patchToken, new IgnoreCaseMatcher(this)) != 0)) {
                            appendToHeaders(buf, new ByteRange(off,unprocessed));
                            state = ParseState.NOT_HTTP;
                            nextReadPosition = -1;
                            break;
                        }
                        // The version search below scans only this buffer, starting at off.
                        i = off;
                    } else {
                        // Skip leading space and/or tab.
                        i = off;
                        while (i < buf.length && (buf[i] == ' ' || buf[i] == '\t')) {
                            ++i;
                        }
                        // Only blanks again, so stashing continues with no non-blank bytes
                        // counted; unlike the first state, this branch does not depend on eof.
                        if (i == buf.length) {
                            copyRangeTo(buf, new ByteRange(off,unprocessed),headerChunks);
                            headerPartial = 0;
                            state = ParseState.HEADER_INCOMPLETE_WAIT7;
                            nextReadPosition = -1;
                            break;
                        }
                        // Fewer than seven non-blank bytes, so they are stashed and counted toward
                        // the seven needed.
                        if (buf.length - i < 7) {
                            copyRangeTo(buf, new ByteRange(off,unprocessed), headerChunks);
                            int oldHeaderPartial = headerPartial;
                            headerPartial = buf.length-i + oldHeaderPartial;
                            state = ParseState.HEADER_INCOMPLETE_WAIT7;
                            nextReadPosition = -1;
                            break;
                        }
                        if (this.eof && (compareRange(buf, new ByteRange(i, getToken.length), getToken, new IgnoreCaseMatcher(this)) != 0)
                                && (compareRange(buf, new ByteRange(i, postToken.length), postToken, new IgnoreCaseMatcher(this)) != 0)
                                && (compareRange(buf, new ByteRange(i, headToken.length), headToken, new IgnoreCaseMatcher(this)) != 0)
                                && (compareRange(buf, new ByteRange(i, putToken.length), putToken, new IgnoreCaseMatcher(this)) != 0)
                                && (compareRange(buf, new ByteRange(i, deleteToken.length), deleteToken, new IgnoreCaseMatcher(this)) != 0)
                                && (compareRange(buf, new ByteRange(i, traceToken.length), traceToken, new IgnoreCaseMatcher(this)) != 0)
                                && (compareRange(buf, new ByteRange(i, optionsToken.length), optionsToken, new IgnoreCaseMatcher(this)) != 0)
                                && (compareRange(buf, new ByteRange(i, connectToken.length), connectToken, new IgnoreCaseMatcher(this)) != 0)
                                && (compareRange(buf, new ByteRange(i, patchToken.length), patchToken, new IgnoreCaseMatcher(this)) != 0)) {
                            appendToHeaders(buf, new ByteRange(off,unprocessed));
                            state = ParseState.NOT_HTTP;
                            nextReadPosition = -1;
                            break;
                        }
                    }
                    // From here the version and terminator handling matches the fresh-message
                    // case.
                    int n = indexOfVersion(buf, i, new TokenMatcher(this));
                    if (n < 0) {
                        copyRangeTo(buf, new ByteRange(off,unprocessed), headerChunks);
                        state = ParseState.states()[ParseState.HEADER_INCOMPLETE_WAITH.ordinal() - n];
                        nextReadPosition = -1;
                        break;
                    }
                    state = ParseState.states()[ParseState.HEADER_INCOMPLETE_WAITH.ordinal()];
                    // Scan for CRLFCRLF-- end of header.
                    int scanLoc = indexOfSequence(buf, i, headerEnd, new ExactByteMatcher(this));

                    if (scanLoc != -1) {
                        appendToHeaders(buf, new ByteRange(off,headerEnd.length + scanLoc - off));
                        nextReadPosition = parseHeaders(buf, scanLoc + headerEnd.length);
                        break;
                    }
                    // Check buffer end for a partial terminator.
                    int last = buf.length - 1;
                    switch (buf[last]) {
                    case '\r':
                        if (unprocessed > 2) {
                            if (buf[last-1] == '\n' &&
                                    buf[last-2] == '\r') {
                                state = ParseState.HEADER_INCOMPLETE_0;
                            } else {
                                state = ParseState.HEADER_INCOMPLETE_2;
                            }
                        } else {
                            state = ParseState.HEADER_INCOMPLETE_2;
                        }
                        break;
                    case '\n':
                        if (unprocessed > 1) {
                            if (buf[last-1] == '\r') {
                                state = ParseState.HEADER_INCOMPLETE_1;
                            } else {
                                state = ParseState.HEADER_INCOMPLETE_3;
                            }
                        } else {
                            state = ParseState.HEADER_INCOMPLETE_3;
                        }
                        break;
                    default:
                        state = ParseState.HEADER_INCOMPLETE_3;
                    }

                    copyRangeTo(buf, new ByteRange(off,unprocessed), headerChunks);
                    nextReadPosition = -1;
                    break;
                }
                case HEADER_INCOMPLETE_WAITH: {
                    // Match anywhere inside "HTTP/x.x"
                    int n = indexOfVersion(buf, off, new TokenMatcher(this));
                    // The buffer ends inside the prefix, so it is stashed and the state moves to
                    // the one that records how many prefix bytes matched.
                    if (n < 0) {
                        copyRangeTo(buf, new ByteRange(off,unprocessed), headerChunks);
                        state = ParseState.states()[ParseState.HEADER_INCOMPLETE_WAITH.ordinal() - n];
                        nextReadPosition = -1;
                        break;
                    }
                    state = ParseState.states()[ParseState.HEADER_INCOMPLETE_WAITH.ordinal()];
                    // Scan for CRLFCRLF-- end of header.
                    int scanLoc = indexOfSequence(buf, off, headerEnd, new ExactByteMatcher(this));

                    // The header range starts at off, because earlier input is already in
                    // headerChunks and appendToHeaders puts it first.
                    if (scanLoc != -1) {
                        appendToHeaders(buf, new ByteRange(off,headerEnd.length + scanLoc - off));
                        nextReadPosition = parseHeaders(buf, scanLoc + headerEnd.length);
                        break;
                    }
                    // Check buffer end for a partial terminator.
                    int last = buf.length - 1;
                    switch (buf[last]) {
                    case '\r':
                        if (unprocessed > 2) {
                            if (buf[last-1] == '\n' &&
                                    buf[last-2] == '\r') {
                                state = ParseState.HEADER_INCOMPLETE_0;
                            } else {
                                state = ParseState.HEADER_INCOMPLETE_2;
                            }
                        } else {
                            state = ParseState.HEADER_INCOMPLETE_2;
                        }
                        break;
                    case '\n':
                        if (unprocessed > 1) {
                            if (buf[last-1] == '\r') {
                                state = ParseState.HEADER_INCOMPLETE_1;
                            } else {
                                state = ParseState.HEADER_INCOMPLETE_3;
                            }
                        } else {
                            state = ParseState.HEADER_INCOMPLETE_3;
                        }
                        break;
                    default:
                        state = ParseState.HEADER_INCOMPLETE_3;
                    }

                    copyRangeTo(buf, new ByteRange(off,unprocessed), headerChunks);
                    nextReadPosition = -1;
                    break;
                }
                // Each of these states records how many prefix bytes the previous buffers already
                // matched.
                case HEADER_INCOMPLETE_WAITT1:
                case HEADER_INCOMPLETE_WAITT2:
                case HEADER_INCOMPLETE_WAITP:
                case HEADER_INCOMPLETE_WAITSLASH:
                case HEADER_INCOMPLETE_WAITNUM1:
                case HEADER_INCOMPLETE_WAITDOT:
                case HEADER_INCOMPLETE_WAITNUM2: {
                    // Continue matching the version prefix where the last buffer stopped.
                    ByteRange currentRange = new ByteRange(off,buf.length - off);
                    byte[] httpVersionPrefix = this.httpVersionPrefix;
                    // Prefix bytes already matched, read back from the state's distance to
                    // HEADER_INCOMPLETE_WAITH. Three places after it means 'HTT' was matched, so
                    // matching continues at prefix index 3.
                    int str_off2 = state.ordinal() - ParseState.HEADER_INCOMPLETE_WAITH.ordinal();
                    ByteMatcher matcher = new TokenMatcher(this);
                    int s = currentRange.start;
                    int n;
                    // Continues the comparison from str_off2 at the start of this buffer. n is 0
                    // when the rest of the prefix matched, and -str_off2 when the buffer ran out
                    // first, so the state takes the new count. A mismatch gives 1 or -1 by the
                    // sign of the matcher's result.
                    while (true) {
                        if (s < currentRange.start + currentRange.length) {
                            if (str_off2 < httpVersionPrefix.length) {
                                int c = matcher.compare(buf[s],httpVersionPrefix[str_off2]);
                                if (c > 0) {
                                    n = 1;
                                    break;
                                }
                                if (c < 0) {
                                    n = -1;
                                    break;
                                }
                                s++;
                                str_off2++;
                                continue;
                            }
                        } else if (str_off2 < httpVersionPrefix.length) {
                            n = -str_off2;
                            break;
                        }
                        n = 0;
                        break;
                    }
                    if (n < 0) {
                        copyRangeTo(buf, new ByteRange(off,unprocessed), headerChunks);
                        state = ParseState.states()[ParseState.HEADER_INCOMPLETE_WAITH.ordinal() - n];
                        nextReadPosition = -1;
                        break;
                    }
                    state =  ParseState.states()[ParseState.HEADER_INCOMPLETE_WAITH.ordinal()];
                    // Scan for CRLFCRLF-- end of header.
                    int scanLoc = indexOfSequence(buf, off, headerEnd, new ExactByteMatcher(this));

                    if (scanLoc != -1) {
                        appendToHeaders(buf, new ByteRange(off,headerEnd.length + scanLoc - off));
                        nextReadPosition = parseHeaders(buf, scanLoc + headerEnd.length);
                        break;
                    }
                    // Check buffer end for a partial terminator.
                    int last = buf.length - 1;
                    switch (buf[last]) {
                    case '\r':
                        if (unprocessed > 2) {
                            if (buf[last-1] == '\n' &&
                                    buf[last-2] == '\r') {
                                state = ParseState.HEADER_INCOMPLETE_0;
                            } else {
                                state = ParseState.HEADER_INCOMPLETE_2;
                            }
                        } else {
                            state = ParseState.HEADER_INCOMPLETE_2;
                        }
                        break;
                    case '\n':
                        if (unprocessed > 1) {
                            if (buf[last-1] == '\r') {
                                state = ParseState.HEADER_INCOMPLETE_1;
                            } else {
                                state = ParseState.HEADER_INCOMPLETE_3;
                            }
                        } else {
                            state = ParseState.HEADER_INCOMPLETE_3;
                        }
                        break;
                    default:
                        state = ParseState.HEADER_INCOMPLETE_3;
                    }

                    copyRangeTo(buf, new ByteRange(off,unprocessed), headerChunks);
                    nextReadPosition = -1;
                    break;
                }
                case HEADER_INCOMPLETE_0: { // headers so far end in CR LF CR
                    // First, check next char for newline.
                    if (buf[off] == '\n') {
                        // A single LF completes the terminator across the buffer boundary. The
                        // header range is that one byte, and the body starts at off + 1.
                        appendToHeaders(buf, new ByteRange(off,1));
                        nextReadPosition = parseHeaders(buf, off + 1);
                        break;
                    }

                    // Scan for CRLFCRLF-- end of header.
                    int scanLoc = indexOfSequence(buf, off, headerEnd, new ExactByteMatcher(this));

                    if (scanLoc != -1) {
                        appendToHeaders(buf, new ByteRange(off,headerEnd.length + scanLoc - off));
                        nextReadPosition = parseHeaders(buf, scanLoc + headerEnd.length);
                        break;
                    }
                    // Check buffer end for a partial terminator.
                    int last = buf.length - 1;
                    switch (buf[last]) {
                    case '\r':
                        if (unprocessed > 2) {
                            if (buf[last-1] == '\n' &&
                                    buf[last-2] == '\r') {
                                state = ParseState.HEADER_INCOMPLETE_0;
                            } else {
                                state = ParseState.HEADER_INCOMPLETE_2;
                            }
                        } else {
                            state = ParseState.HEADER_INCOMPLETE_2;
                        }
                        break;
                    case '\n':
                        if (unprocessed > 1) {
                            if (buf[last-1] == '\r') {
                                state = ParseState.HEADER_INCOMPLETE_1;
                            } else {
                                state = ParseState.HEADER_INCOMPLETE_3;
                            }
                            break;
                        }
                        appendToHeaders(buf, new ByteRange(off,1));
                        nextReadPosition = parseHeaders(buf, off + 1);
                        break switchLabel;
                    default:
                        state = ParseState.HEADER_INCOMPLETE_3;
                    }

                    copyRangeTo(buf, new ByteRange(off,unprocessed), headerChunks);
                    nextReadPosition = -1;
                    break;
                }
                case HEADER_INCOMPLETE_1: { // headers so far end in CR LF
                    // First, check next two chars for CR LF.
                    if (unprocessed>1 && buf[off] == '\r' && buf[off+1] == '\n') {
                        // CR LF at off completes CRLFCRLF after the stored CR LF; two header bytes
                        // come from this buffer.
                        appendToHeaders(buf, new ByteRange(off, 2));
                        nextReadPosition = parseHeaders(buf, off + 2);
                        break;
                    }

                    // Scan for CRLFCRLF-- end of header.
                    int scanLoc = indexOfSequence(buf, off, headerEnd, new ExactByteMatcher(this));

                    if (scanLoc != -1) {
                        appendToHeaders(buf, new ByteRange(off,headerEnd.length + scanLoc - off));
                        nextReadPosition = parseHeaders(buf, scanLoc + headerEnd.length);
                        break;
                    }
                    // Check buffer end for a partial terminator.
                    int last = buf.length - 1;
                    switch (buf[last]) {
                    case '\r':
                        // Here the look-back depends on unprocessed. One CR after a stored CR LF
                        // makes CR LF CR (_0). Two bytes ending in CR leave only a lone CR toward
                        // the terminator (_2). Three or more are checked within the buffer itself.
                        switch (unprocessed){
                            case 1:
                                state = ParseState.HEADER_INCOMPLETE_0;
                                break;
                            case 2:
                                state = ParseState.HEADER_INCOMPLETE_2;
                                break;
                            default:
                                if (buf[last-1] == '\n' && buf[last-2] == '\r') {
                                    state = ParseState.HEADER_INCOMPLETE_0;
                                } else {
                                    state = ParseState.HEADER_INCOMPLETE_2;
                                }
                                break;
                        }
                        break;
                    case '\n':
                        if (unprocessed > 1) {
                            if (buf[last-1] == '\r') {
                                state = ParseState.HEADER_INCOMPLETE_1;
                            } else {
                                state = ParseState.HEADER_INCOMPLETE_3;
                            }
                        } else {
                            state = ParseState.HEADER_INCOMPLETE_3;
                        }
                        break;
                    default:
                        state = ParseState.HEADER_INCOMPLETE_3;
                    }
                    copyRangeTo(buf, new ByteRange(off, unprocessed), headerChunks);
                    nextReadPosition = -1;
                    break;
                }
                case HEADER_INCOMPLETE_2: { // headers so far end in CR
                    // First, check next three chars for LF CR LF.
                    if (unprocessed>2 && buf[off] == '\n' && buf[off+1] == '\r' && buf[off+2] == '\n') {
                        // LF CR LF at off completes the terminator after the stored CR.
                        appendToHeaders(buf, new ByteRange(off, 3));
                        nextReadPosition = parseHeaders(buf, off + 3);
                        break;
                    }

                    // Scan for CRLFCRLF-- end of header.
                    int scanLoc = indexOfSequence(buf, off, headerEnd, new ExactByteMatcher(this));

                    if (scanLoc != -1) {
                        appendToHeaders(buf, new ByteRange(off,headerEnd.length + scanLoc - off));
                        nextReadPosition = parseHeaders(buf, scanLoc + headerEnd.length);
                        break;
                    }
                    // Check buffer end for a partial terminator.
                    int last = buf.length - 1;
                    switch (buf[last]) {
                    case '\r':
                        if (unprocessed > 2) {
                            if (buf[last-1] == '\n' &&
                                    buf[last-2] == '\r') {
                                state = ParseState.HEADER_INCOMPLETE_0;
                            } else {
                                state = ParseState.HEADER_INCOMPLETE_2;
                            }
                        } else {
                            state = ParseState.HEADER_INCOMPLETE_2;
                        }
                        break;
                    case '\n':
                        if (unprocessed > 1) {
                            if (buf[last-1] == '\r') {
                                state = ParseState.HEADER_INCOMPLETE_1;
                            } else {
                                state = ParseState.HEADER_INCOMPLETE_3;
                            }
                        } else {
                            // A lone LF after a stored CR makes CR LF, so the next call needs CR
                            // LF (_1).
                            state = ParseState.HEADER_INCOMPLETE_1;
                        }
                        break;
                    default:
                        state = ParseState.HEADER_INCOMPLETE_3;
                    }
                    copyRangeTo(buf, new ByteRange(off,unprocessed), headerChunks);
                    nextReadPosition = -1;
                    break;
                }
                case HEADER_INCOMPLETE_3: { // no partial terminator at the end so far
                    // Scan for CRLFCRLF-- end of header.
                    int scanLoc = indexOfSequence(buf, off, headerEnd, new ExactByteMatcher(this));

                    // No partial terminator is pending, so only a terminator wholly inside this
                    // buffer can end the headers here; one split across the boundary is caught by
                    // the tail check below.
                    if (scanLoc != -1) {
                        appendToHeaders(buf, new ByteRange(off,headerEnd.length + scanLoc - off));
                        nextReadPosition = parseHeaders(buf, scanLoc + headerEnd.length);
                        break;
                    }
                    // Check buffer end for a partial terminator.
                    int last = buf.length - 1;
                    switch (buf[last]) {
                    case '\r':
                        if (unprocessed > 2) {
                            if (buf[last-1] == '\n' &&
                                    buf[last-2] == '\r') {
                                state = ParseState.HEADER_INCOMPLETE_0;
                            } else {
                                state = ParseState.HEADER_INCOMPLETE_2;
                            }
                        } else {
                            state = ParseState.HEADER_INCOMPLETE_2;
                        }
                        break;
                    case '\n':
                        if (unprocessed > 1) {
                            if (buf[last-1] == '\r') {
                                state = ParseState.HEADER_INCOMPLETE_1;
                            } else {
                                state = ParseState.HEADER_INCOMPLETE_3;
                            }
                        } else {
                            state = ParseState.HEADER_INCOMPLETE_3;
                        }
                        break;
                    default:
                        state = ParseState.HEADER_INCOMPLETE_3;
                    }
                    copyRangeTo(buf, new ByteRange(off, unprocessed), headerChunks);
                    nextReadPosition = -1;
                    break;
                }


                // Length-based body mode.
                case WAIT_FOR_DATA_LENGTH: {
                    // Append until reaching content-length specified in header.
                    int inLength = bodyLength - consumed;

                    // The bytes still owed are bodyLength - consumed. Length 10 with 4 consumed
                    // owes 6: a 6-byte input completes, 3 bytes leave 3 owed, and 9 bytes complete
                    // with the next message at off + 6.
                    if (unprocessed == inLength) { // Done.
                        state = ParseState.COMPLETE;
                        consumed = bodyLength;
                        if (captureBody == 1) {
                            copyRangeTo(buf, new ByteRange(off,unprocessed), bodyChunks);
                        }
                        nextReadPosition = -1;
                    } else if (unprocessed < inLength) { // Accumulate more.
                        consumed += unprocessed;
                        if (captureBody == 1) {
                            copyRangeTo(buf, new ByteRange(off,unprocessed), bodyChunks);
                        }
                        nextReadPosition = -1;
                    } else { // More data follows the body.
                        state = ParseState.COMPLETE;
                        consumed = bodyLength;
                        if (captureBody == 1) {
                            copyRangeTo(buf, new ByteRange(off,inLength), bodyChunks);
                        }
                        // Points at the first byte after the body, where the caller should feed
                        // again.
                        nextReadPosition = inLength + off;
                    }

                    break;
                }

                // Chunk-coded body.
                case WAIT_FOR_DATA_CHUNKED_0: {
                    // Continues a chunk stream whose previous buffer ended between chunks or
                    // inside a size line held in lineParts.
                    int chunkStartIndex = off;

                    while (unprocessed > 0) {
                        // The chunk-size line may continue a line started in an earlier buffer.
                        int index = indexOfSequence(buf, chunkStartIndex, crlf, new ExactByteMatcher(this));
                        int bufLength = buf.length;
                        if (index != -1) {
                            // Joins the cached size-line pieces with the part of this buffer
                            // before the CRLF. A line split as '1' and then 'a' CRLF therefore
                            // parses as 0x1a, which is 26.
                            joinBuffersWithTail(lineParts, buf, new ByteRange(chunkStartIndex, index - chunkStartIndex), chunkLine);
                            chunkSize = parseHexSize(chunkLine.data, new ByteRange(0, chunkLine.data.length), 16);

                            if (chunkSize > 0) {
                                // The same span as in parseChunkedBody: size line, CRLF, data and
                                // closing CRLF.
                                int endIndex = endOffset(crlf.length * 2 + index, chunkSize);
                                if (bufLength == endIndex) {
                                    state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
                                    lineParts.clear();
                                    chunkPartial = 0;
                                    consumed += endIndex - chunkStartIndex;
                                    if (captureBody == 1) {
                                        copyRangeTo(buf, new ByteRange(chunkStartIndex, endIndex - chunkStartIndex), bodyChunks);
                                    }
                                    unprocessed = 0;
                                    continue;
                                }
                                if (bufLength < endIndex) {
                                    // This chunk only partially complete.
                                    state = ParseState.WAIT_FOR_DATA_CHUNKED_2;
                                    // Assigned rather than added, so it counts only the bytes
                                    // after this size line's CRLF.
                                    chunkPartial = bufLength - index - crlf.length;
                                    unprocessed = 0;
                                    consumed += bufLength - chunkStartIndex;
                                    if (captureBody == 1) {
                                        copyRangeTo(buf, new ByteRange(chunkStartIndex, bufLength - chunkStartIndex), bodyChunks);
                                    }
                                    continue;
                                }
                                state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
                                lineParts.clear();
                                chunkPartial = 0;
                                unprocessed = bufLength - endIndex;
                                consumed += endIndex - chunkStartIndex;
                                if (captureBody == 1) {
                                    copyRangeTo(buf, new ByteRange(chunkStartIndex, endIndex - chunkStartIndex), bodyChunks);
                                }
                                chunkStartIndex = endIndex;
                                continue;
                            }

                            int endIndex = crlf.length + index;
                            if (bufLength == endIndex) {
                                state = ParseState.WAIT_FOR_DATA_CHUNKED_4;
                                unprocessed = 0;
                                consumed += bufLength - chunkStartIndex;
                                if (captureBody == 1) {
                                    copyRangeTo(buf, new ByteRange(chunkStartIndex, bufLength - chunkStartIndex), bodyChunks);
                                }
                                continue;
                            }
                            // Size zero means a final chunk (like EOF)
                            int terminatorIndex = indexOfSequence(buf, endIndex, crlf, new ExactByteMatcher(this));
                            if (terminatorIndex != -1) {
                                // The message ends after the first CRLF that follows the
                                // last-chunk line.
                                nextReadPosition = terminatorIndex + crlf.length;
                                state = ParseState.COMPLETE;
                                consumed += nextReadPosition - chunkStartIndex;
                                if (captureBody == 1) {
                                    copyRangeTo(buf, new ByteRange(chunkStartIndex, nextReadPosition - chunkStartIndex), bodyChunks);
                                }
                                // Leaves at once with the index of the next message; falling out
                                // of the loop instead would reach the -1 below.
                                if (bufLength > nextReadPosition) {
                                    break switchLabel;
                                }
                                unprocessed = 0;
                            } else {
                                if (buf[bufLength - 1] == '\r') {
                                    state = ParseState.WAIT_FOR_DATA_CHUNKED_5;
                                } else {
                                    state = ParseState.WAIT_FOR_DATA_CHUNKED_4;
                                }
                                unprocessed = 0;
                                consumed += bufLength - chunkStartIndex;
                                if (captureBody == 1) {
                                    copyRangeTo(buf, new ByteRange(chunkStartIndex, bufLength - chunkStartIndex), bodyChunks);
                                }
                            }
                        } else {
                            // No CRLF terminal for chunk length.
                            if (buf[bufLength - 1] == '\r') {
                                // Same split handling as in parseChunkedBody: a trailing CR is
                                // kept out of lineParts, and CHUNKED_1 takes the next byte as its
                                // LF.
                                state = ParseState.WAIT_FOR_DATA_CHUNKED_1;
                                lineParts.clear();
                                copyRangeTo(buf, new ByteRange(chunkStartIndex, --unprocessed), lineParts);
                            } else {
                                state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
                                lineParts.clear();
                                copyRangeTo(buf, new ByteRange(chunkStartIndex, unprocessed), lineParts);
                            }
                            consumed += bufLength - chunkStartIndex;
                            if (captureBody == 1) {
                                copyRangeTo(buf, new ByteRange(chunkStartIndex, bufLength - chunkStartIndex), bodyChunks);
                            }
                            unprocessed = 0;
                        }
                    }
                    // A completion that used the buffer up exactly ends here with -1, since no
                    // next message is in it.
                    nextReadPosition = -1;
                    break;
                }

                case WAIT_FOR_DATA_CHUNKED_1: { // chunk-size line ended with CR
                    // The first byte is taken as the LF ending the size line without being
                    // checked, and is counted as body.
                    consumed += 1;
                    if (captureBody == 1) {
                        copyRangeTo(buf, new ByteRange(off, 1), bodyChunks);
                    }
                    int i = off + 1;

                    // lineParts holds the whole size line without its CR, so it parses on its own.
                    joinBuffers(lineParts, chunkLine);
                    chunkSize = parseHexSize(chunkLine.data, new ByteRange(0, chunkLine.data.length), 16);

                    int bufLength = buf.length;
                    if (chunkSize > 0) {
                        // After the LF, a chunk needs its data plus a closing CRLF. Size 5 with
                        // off 0 puts i at 1 and endIndex at 8, the end of 'hello' CR LF.
                        int endIndex = endOffset(crlf.length + i, chunkSize);
                        if (bufLength == endIndex) {
                            state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
                            lineParts.clear();
                            chunkPartial = 0;
                            consumed += endIndex - i;
                            if (captureBody == 1) {
                                copyRangeTo(buf, new ByteRange(i, endIndex - i), bodyChunks);
                            }
                            nextReadPosition = -1;
                        } else if (bufLength < endIndex) {
                            state = ParseState.WAIT_FOR_DATA_CHUNKED_2;
                            // Counts the data and closing bytes received after the size line's LF.
                            chunkPartial = bufLength - i;
                            consumed += bufLength - i;
                            if (captureBody == 1) {
                                copyRangeTo(buf, new ByteRange(i, bufLength - i), bodyChunks);
                            }
                            nextReadPosition = -1;
                        } else {
                            state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
                            lineParts.clear();
                            chunkPartial = 0;
                            consumed += endIndex - i;
                            if (captureBody == 1) {
                                copyRangeTo(buf, new ByteRange(i, endIndex - i), bodyChunks);
                            }
                            // Further chunks in this buffer are parsed from endIndex.
                            // parseChunkedBody resets the chunk state and may return the next
                            // message's index.
                            nextReadPosition = parseChunkedBody(buf, endIndex);
                        }
                    } else {
                        // The buffer ended right after the last-chunk line; the closing CRLF comes
                        // next.
                        if (bufLength == i) {
                            state = ParseState.WAIT_FOR_DATA_CHUNKED_4;
                            chunkPartial = 0;
                            nextReadPosition = -1;
                        } else {
                            // Looks for the CRLF that ends the message after the last-chunk line.
                            int j = indexOfSequence(buf, i, crlf, new ExactByteMatcher(this));
                            if (j == -1) {
                                if (buf[bufLength - 1] == '\r') {
                                    state = ParseState.WAIT_FOR_DATA_CHUNKED_5;
                                } else {
                                    state = ParseState.WAIT_FOR_DATA_CHUNKED_4;
                                }
                                chunkPartial = 0;
                                consumed += bufLength - i;
                                if (captureBody == 1) {
                                    copyRangeTo(buf, new ByteRange(i, bufLength - i), bodyChunks);
                                }
                                nextReadPosition = -1;
                            } else {
                                int endIndex = j + crlf.length;
                                state = ParseState.COMPLETE;
                                consumed += endIndex - i;
                                if (captureBody == 1) {
                                    copyRangeTo(buf, new ByteRange(i, endIndex - i), bodyChunks);
                                }
                                chunkPartial = 0;
                                if (bufLength > endIndex) {
                                    nextReadPosition = endIndex;
                                } else {
                                    nextReadPosition = -1;
                                }
                            }
                        }
                    }

                    break;
                }

                case WAIT_FOR_DATA_CHUNKED_2:
                case WAIT_FOR_DATA_CHUNKED_3: {
                    // Wait for the rest of the chunk data plus its CRLF.
                    int remaining = (int) Math.min((long) chunkSize + 2 - chunkPartial, Integer.MAX_VALUE);
                    // Exactly the rest arrived, so the chunk is done and the next call starts at a
                    // size line.
                    if (remaining == unprocessed) {
                        consumed += unprocessed;
                        if (captureBody == 1) {
                            copyRangeTo(buf, new ByteRange(off, unprocessed), bodyChunks);
                        }

                        // Wait for new chunk.
                        state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
                        chunkPartial = 0;
                        lineParts.clear();
                        nextReadPosition = -1;
                    } else if (remaining > unprocessed) {
                        consumed += unprocessed;
                        if (captureBody == 1) {
                            copyRangeTo(buf, new ByteRange(off, unprocessed), bodyChunks);
                        }
                        // Still inside the chunk, so this call's bytes are added to those
                        // received.
                        chunkPartial += unprocessed;

                        nextReadPosition = -1;
                    } else {
                        consumed += remaining;
                        if (captureBody == 1) {
                            copyRangeTo(buf, new ByteRange(off, remaining), bodyChunks);
                        }
                        // The chunk ends inside this buffer, and the rest is parsed as further
                        // chunks from endIndex.
                        int endIndex = remaining + off;
                        chunkPartial = 0;
                        lineParts.clear();
                        nextReadPosition = parseChunkedBody(buf, endIndex);
                    }
                    break;
                }
                case WAIT_FOR_DATA_CHUNKED_4: { // waiting for the CRLF after the last chunk
                    // Waits for the CRLF that ends the message after the last chunk; the bytes
                    // before it are counted as body.
                    int j = indexOfSequence(buf, off, crlf, new ExactByteMatcher(this));
                    int bufLength = buf.length;
                    if (j != -1) {
                        nextReadPosition = j + crlf.length;
                        state = ParseState.COMPLETE;
                        consumed += nextReadPosition - off;
                        if (captureBody == 1) {
                            copyRangeTo(buf, new ByteRange(off, nextReadPosition - off), bodyChunks);
                        }
                        chunkPartial = 0;
                        lineParts.clear();
                        // No bytes follow the message in buf, so there is no next position to
                        // report.
                        if (bufLength <= nextReadPosition) {
                            nextReadPosition = -1;
                        }
                        break;
                    }
                    // A trailing CR may begin the final CRLF, and WAIT_FOR_DATA_CHUNKED_5 finishes
                    // it if the next buffer opens with LF.
                    if (buf[bufLength - 1] == '\r') {
                        state = ParseState.WAIT_FOR_DATA_CHUNKED_5;
                    } else {
                        state = ParseState.WAIT_FOR_DATA_CHUNKED_4;
                    }
                    chunkPartial = 0;
                    consumed += unprocessed;
                    if (captureBody == 1) {
                        copyRangeTo(buf, new ByteRange(off, unprocessed), bodyChunks);
                    }
                    nextReadPosition = -1;
                    break;
                }
                case WAIT_FOR_DATA_CHUNKED_5: { // last-chunk trailer ended with CR
                    int bufLength = buf.length;
                    // An LF right after the stored CR completes the final CRLF, so the message
                    // ends after this one byte.
                    if (buf[off] == '\n') {
                        nextReadPosition = off + 1;
                        state = ParseState.COMPLETE;
                        consumed += 1;
                        if (captureBody == 1) {
                            copyRangeTo(buf, new ByteRange(off, 1), bodyChunks);
                        }
                        chunkPartial = 0;
                        lineParts.clear();
                        if (bufLength <= nextReadPosition) {
                            nextReadPosition = -1;
                        }
                        break;
                    }
                    // Otherwise the stored CR did not end the message, and a whole CRLF is
                    // searched for in this buffer.
                    int j = indexOfSequence(buf, off, crlf, new ExactByteMatcher(this));
                    if (j != -1) {
                        nextReadPosition = j + crlf.length;
                        state = ParseState.COMPLETE;
                        consumed += nextReadPosition - off;
                        if (captureBody == 1) {
                            copyRangeTo(buf, new ByteRange(off, nextReadPosition - off), bodyChunks);
                        }
                        chunkPartial = 0;
                        lineParts.clear();
                        if (bufLength <= nextReadPosition) {
                            nextReadPosition = -1;
                        }
                        break;
                    }
                    if (buf[bufLength - 1] == '\r') {
                        state = ParseState.WAIT_FOR_DATA_CHUNKED_5;
                    } else {
                        state = ParseState.WAIT_FOR_DATA_CHUNKED_4;
                    }
                    chunkPartial = 0;
                    consumed += unprocessed;
                    if (captureBody == 1) {
                        copyRangeTo(buf, new ByteRange(off, unprocessed), bodyChunks);
                    }
                    nextReadPosition = -1;
                    break;
                }

                // Body runs until the connection closes. Just keep collecting data.
                case WAIT_FOR_CLOSE:
                    // Every byte is body. Only a call made with eof set marks the message
                    // complete, and the return stays -1 because no framing marks where a next
                    // message would start.
                    consumed += unprocessed;
                    if (eof) {
                        state = ParseState.COMPLETE;
                    }
                    if (captureBody == 1) {
                        copyRangeTo(buf, new ByteRange(off, unprocessed), bodyChunks);
                    }
                    nextReadPosition = -1;
                    break;
                // Any other state, NOT_HTTP among them, ignores the input and returns -1, and the
                // state is kept until reset.
                default:
                    nextReadPosition = -1;
                    break;
            }
        }

        return nextReadPosition;
    }


    /**
     * Returns the parser to its constructed state for a new stream, dropping cached headers,
     * size-line pieces and collected body copies; eof and captureBody keep their values.
     */
    public final void reset() {
        state = ParseState.INIT_DEFAULT;

        consumed = 0;
        chunkPartial = 0;
        chunkSize = 0;
        bodyLength = 0;

        headerPartial = 0;

        lineParts.clear();
        headerChunks.clear();
        bodyChunks.clear();

        // The data arrays are replaced rather than the buffer objects, so getAvailable reports 0
        // until new input arrives.
        body.data = new byte[]{};
        trailer.data = new byte[]{};
        chunkLine.data = new byte[]{};
    }
}
