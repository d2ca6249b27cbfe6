/*
 * Covers LineAssembler and ProtocolEscaping. putComplexLine escapes each field and joins the
 * fields with '|'. getComplexLine splits a line for a protocol version and unescapes its fields
 * again. getSignatureCatalogLine builds one catalog line. Escapes are named entities, and
 * whole-field markers such as &nil; and &es; keep null and empty apart.
 */
package com.ibm.license.mgmt.msghandler.core.scp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.NoSuchElementException;

import org.junit.Test;

/**
 * The SCP line rules: fields are escaped, joined by '|' and ended by CRLF; a line read back gives
 * the same fields, null and the empty string included.
 */
public class ScpFramingTest {

    @Test
    public void fieldsSurviveALineRoundTrip() {
        ScpContainer fields = new ScpContainer();
        fields.add(7L);
        fields.add("a|b&<c>\r\n");
        fields.add((Object) null);
        fields.add("");

        String line = LineAssembler.putComplexLine(fields.iterator()).toString();
        // Each special character maps to its own entity: | to &vbar;, & to &amp;, CR to &cr; and
        // LF to &lf;. The line from putComplexLine carries no CRLF.
        assertEquals("7|a&vbar;b&amp;&lt;c&gt;&cr;&lf;|&nil;|&es;", line);

        ScpIterator read = LineAssembler.getComplexLine(line, "7.5.0.121");
        // Fields come back in the order written, and nextLong parses the first one back into a
        // Long.
        assertEquals(Long.valueOf(7), read.nextLong());
        assertEquals("a|b&<c>\r\n", read.next());
        assertNull(read.next());
        assertEquals("", read.next());
        assertFalse(read.hasNext());
        try {
            // Reading past the last field throws NoSuchElementException, as a plain Iterator does.
            read.next();
            fail("read past the last field");
        } catch (NoSuchElementException expected) {
        }
    }

    @Test
    public void unknownEscapeIsRefused() {
        // All three are refused: an entity outside the set, an & without its closing ';', and
        // &nil; inside other text, because it may only stand as a whole field.
        for (String bad : Arrays.asList("a&quot;b", "&amp", "x&nil;")) {
            try {
                ProtocolEscaping.decode(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void signatureLineHasScopeBeforeKeyAndSpaceSeparatedComponents() {
        // The arguments come in as 5, name, 1024, 1, k, null, 2, but the line puts the 2 before k;
        // the component ids 11 and 12 are joined by a space and the line ends with CRLF.
        String line = LineAssembler.getSignatureCatalogLine(5, "app.exe", 1024, 1, "k", null, 2,
                new Long[] { 11L, 12L });
        assertEquals("5|app.exe|1024|1|2|k|&nil;|11 12\r\n", line);
        // no linked component still fills the field, with one space
        assertEquals("5|app.exe|1024|1|2|k|x| \r\n",
                LineAssembler.getSignatureCatalogLine(5, "app.exe", 1024, 1, "k", "x", 2, new Long[0]));
    }
}
