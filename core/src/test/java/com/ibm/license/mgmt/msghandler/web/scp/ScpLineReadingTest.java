/*
 * Feeds byte bodies to a minimal CommunicationSkeleton subclass and reads them with getLine,
 * getComplexLine and isWellEndedRequest. getLine returns null once it reaches the end tag or the
 * end of the stream. Only after that does isWellEndedRequest tell whether the tag was <request:ok>
 * with nothing after it.
 */
package com.ibm.license.mgmt.msghandler.web.scp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.license.mgmt.msghandler.core.scp.util.ScpIterator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * How a service reads the body of an SCP request: lines end only at CR LF, fields are unescaped,
 * and the end tag tells whether the request was complete.
 */
public class ScpLineReadingTest {

    /** The reading side every service inherits, with nothing of a service added. */
    private static class Reader extends CommunicationSkeleton {
        Reader(String body) throws IOException {
            // setStreams takes both ends, but only the input matters to these reads.
            setStreams(new ByteArrayInputStream(body.getBytes("UTF-8")), new ByteArrayOutputStream());
        }

        @Override
        protected String getVersionInUse() {
            // getComplexLine parses the fields for this version.
            return "7.5.0.121";
        }
    }

    @Test
    public void requestIsReadLineByLineUpToItsEndTag() throws IOException {
        // The body has four lines: a plain one, one with a lone LF inside, an escaped field line
        // and the ok end tag.
        Reader r = new Reader("1234\r\nab\ncd\r\na&vbar;b|&nil;|7\r\n<request:ok>\r\n");
        assertEquals("1234", r.getLine());
        // a lone LF does not end a line and is dropped
        assertEquals("abcd", r.getLine());
        ScpIterator fields = r.getComplexLine();
        assertEquals("a|b", fields.next());
        assertNull(fields.next());
        assertEquals(Long.valueOf(7), fields.nextLong());
        // The end tag line is consumed, not returned, so getLine gives null.
        assertNull(r.getLine());
        assertTrue(r.isWellEndedRequest());
    }

    @Test
    public void requestIsIncompleteWhenBytesFollowTheEndTagOrItReportsAnError() throws IOException {
        // Bytes after the end tag make the request not well ended, even though the tag is ok.
        Reader trailing = new Reader("x\r\n<request:ok>\r\nmore");
        trailing.getLine();
        assertNull(trailing.getLine());
        assertFalse(trailing.isWellEndedRequest());

        // The error tag also stops the reading, but it marks the request as not well ended.
        Reader failed = new Reader("x\r\n<request:error>\r\n");
        failed.getLine();
        assertNull(failed.getLine());
        assertFalse(failed.isWellEndedRequest());

        // a body cut before its end tag: no more lines, and the read is flagged as failed
        Reader cut = new Reader("x\r\ny");
        cut.getLine();
        assertNull(cut.getLine());
        // 2 is the local return code the reader sets when the stream ends without an end tag.
        assertEquals(2, cut.getLocalScpReturnCode());
    }
}
