/*
 * Checks that Regexp.isREMatch returns 0 for a match and 1 for none, and that its third argument
 * passes Pattern flags.
 */
package com.ibm.itim.regexp.oracle;

import static org.junit.Assert.assertEquals;

import java.util.regex.Pattern;

import org.junit.Test;

public class RegexpTest {

    @Test
    public void matchGivesZero() {
        // "^" matches after the newline, so anchors apply to each line.
        assertEquals(0, Regexp.isREMatch("^uid=\\w+$", "cn=x\nuid=jdoe", 0));
        assertEquals(1, Regexp.isREMatch("^UID=", "uid=jdoe", 0));
        assertEquals(0, Regexp.isREMatch("^UID=", "uid=jdoe", Pattern.CASE_INSENSITIVE));
    }
}
