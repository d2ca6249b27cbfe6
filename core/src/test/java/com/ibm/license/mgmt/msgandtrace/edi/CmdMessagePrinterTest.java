/*
 * Runs CmdMessagePrinter.main with a bundle name and a message id, then checks both outputs: the
 * formatted message on standard output and a logged entry under the directory that the
 * common-directory system property names.
 */
package com.ibm.license.mgmt.msgandtrace.edi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CmdMessagePrinterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainPrintsTheMessageAndLogsIt() throws Exception {
        File tcd = tmp.newFolder("tcd");
        // Set before main runs so that the log lands in the temporary folder, and cleared in
        // finally.
        System.setProperty("tivoli.common.dir", tcd.getPath());
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Standard output is swapped for a UTF-8 buffer and restored in finally, so a failing main
        // does not leave System.out redirected for other tests.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            CmdMessagePrinter.main(new String[] {"errorMessages", "CODCL0033I"});
        } finally {
            System.setOut(out);
            System.clearProperty("tivoli.common.dir");
        }
        assertEquals("CODCL0033I: The command completed successfully.", buf.toString("UTF-8").trim());
        // main is expected to write the log at this path below the common directory, with an XML
        // MessageId element per message.
        File log = new File(tcd, "COD/logs/admin/message/cli/msg.log");
        String logged = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(logged, logged.contains("<MessageId>CODCL0033I</MessageId>"));
    }
}
