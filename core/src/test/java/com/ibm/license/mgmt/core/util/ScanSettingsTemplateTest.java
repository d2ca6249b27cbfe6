/*
 * Generates the hardware scan settings for each agent platform and for the full hardware scan,
 * decodes the bytes as UTF-8, and checks each result with assertSettings. A generator with no
 * platform set must fail with error code CODDB3013E. generateFile must come before getFileContent.
 */
package com.ibm.license.mgmt.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.license.mgmt.core.actions.filegenerators.FullHardwareScanFileGenerator;
import com.ibm.license.mgmt.core.actions.filegenerators.HardwareScanFileGenerator;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import org.junit.Test;

/**
 * The hardware scan settings the file download service sends: one template per agent platform,
 * read from the class path, with the CPU limit placeholder filled in (here with nothing, as for a
 * request that names no agent).
 */
public class ScanSettingsTemplateTest {

    @Test
    public void everyPlatformHasItsSettings() throws Exception {
        // The names are passed to setPlatform exactly as written, including the slash in i5/OS.
        for (String platform : new String[] { "AIX", "HPUX", "i5/OS", "Linux", "Solaris", "Windows" }) {
            // Each platform gets a new generator, so no output carries over from the previous one.
            HardwareScanFileGenerator generator = new HardwareScanFileGenerator();
            generator.setPlatform(platform);
            generator.generateFile();
            assertSettings(platform, new String(generator.getFileContent(), "UTF-8"));
        }
        FullHardwareScanFileGenerator full = new FullHardwareScanFileGenerator();
        full.generateFile();
        assertSettings("full", new String(full.getFileContent(), "UTF-8"));

        HardwareScanFileGenerator none = new HardwareScanFileGenerator();
        try {
            // setPlatform was never called on this generator, so generation is refused.
            none.generateFile();
            fail("no platform");
        } catch (SlmException e) {
            assertEquals("CODDB3013E", e.getErrorCode());
        }
    }

    /**
     * which labels the failure with the platform being checked.
     */
    private static void assertSettings(String which, String file) {
        assertTrue(which, file.startsWith("<?xml"));
        // The element must be followed by CRLF, not by a bare LF.
        assertTrue(which, file.contains("<HardwareScan />\r\n"));
        // Any remaining "${" means a placeholder was left unfilled.
        assertFalse(which, file.contains("${"));
    }
}
