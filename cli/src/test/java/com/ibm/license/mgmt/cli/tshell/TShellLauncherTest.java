/*
 * Runs the command-line shell as a separate java process per case and checks its exit code and
 * merged output for help, extension listing, build date, interactive input, the log viewer, the
 * error report, local log retrieval and bad arguments. Each test gets a fresh temporary folder
 * with copies of the two shipped property files and an empty common directory. run points the
 * child at both through system properties, feeds its stdin and waits for it. only, read, readAll
 * and copy then inspect and move the files the child leaves behind.
 */
package com.ibm.license.mgmt.cli.tshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The local jobs of the admin command line, each run as the program runs: TShellLauncher.main in
 * its own JVM (the shell ends with System.exit), with the admin extension, the shipped
 * configuration (conf/) and a log directory of its own.
 */
public class TShellLauncherTest {

    /**
     * Passed to the child as tshell.extensions.classes; the extlist test expects it listed beside
     * the core extension.
     */
    private static final String ADMIN_EXTENSION = "com.ibm.license.mgmt.cli.tshellextension.ITLCMAdminServer";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File conf;

    private File tcd;

    private String extensions = ADMIN_EXTENSION;

    @Before
    public void setUp() throws IOException {
        // The copies are read from conf/ relative to the test run's working directory, which must
        // hold both files; the child is pointed at this copy.
        conf = tmp.newFolder("conf");
        copy(new File("conf/cli.properties"), new File(conf, "cli.properties"));
        copy(new File("conf/log.properties"), new File(conf, "log.properties"));
        // The log paths read later, such as COD/logs/admin/message/cli/msg.log, lie under this
        // folder.
        tcd = tmp.newFolder("tcd");
    }

    @Test
    public void helpListsTheCommands() throws Exception {
        // Empty stdin with -c runs one command and exits; each assertion carries the whole output,
        // so a failure shows what the shell printed.
        Result r = run("", "-c", "help");
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("purgedatabase"));
        assertTrue(r.out, r.out.contains("CODCL0033I"));
    }

    @Test
    public void helpOfACommandShowsItsSyntaxAndAnUnknownOneFails() throws Exception {
        Result r = run("", "-c", "help", "agtdel");
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("agtdel -status all|ok|initializing|not_connecting|failed|unknown"));
        // An unknown command makes help exit with 1 and print the code checked below.
        r = run("", "-c", "help", "nosuchcommand");
        assertEquals(r.out, 1, r.exit);
        assertTrue(r.out, r.out.contains("CODCL7075E"));
    }

    @Test
    public void extlistOfTheCoreExtensionListsThePluggableExtensionsBesideTheAdminCommands() throws Exception {
        Result r = run("", "-c", "extlist");
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("> CoreExtension"));
        assertTrue(r.out, r.out.contains("> ITLCMAdminServer"));
        r = run("", "-c", "help", "extlist");
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("Lists the extensions"));
    }

    @Test
    public void builddatePrintsTheBuildDate() throws Exception {
        Result r = run("", "-c", "builddate");
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("Build date: 20140625-2201"));
    }

    @Test
    public void interactiveModeRunsCommandsUntilExitOrQuit() throws Exception {
        // Without -c the shell reads commands from stdin; the builddate after exit must not run.
        Result r = run("builddate\nexit\nbuilddate\n");
        assertEquals(r.out, 0, r.exit);
        // split with limit -1 keeps trailing pieces, so pieces minus one counts occurrences: one
        // "Build date" gives two pieces and a count of 1, a second run would give 2.
        assertEquals(r.out, 1, r.out.split("Build date", -1).length - 1);
        r = run("quit\n");
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("lmt>"));
    }

    @Test
    public void viewerWritesTheLogRecordsBesideTheLog() throws Exception {
        // This first run only leaves an error line in the message log for the viewer to read.
        run("", "-c", "help", "nosuchcommand");
        File log = new File(tcd, "COD/logs/admin/message/cli/msg.log");
        Result r = run("", "-c", "viewer", "-s", "text", "-l", log.getPath());
        assertEquals(r.out, 0, r.exit);
        // The viewer's output is a file starting msg.log_ in the log's own folder; only fails
        // unless exactly one is there.
        String view = read(only(log.getParentFile(), "msg.log_"));
        assertTrue(view, view.contains("Help for command does not exist: nosuchcommand"));
    }

    @Test
    public void pdtoolWritesTheErrorMessagesOfTheMessageLogs() throws Exception {
        run("", "-c", "help", "nosuchcommand");
        File messages = new File(tcd, "COD/logs/admin/message");
        // pdtool works on the message folder itself, so the shell's log under cli/ is copied up
        // one level first.
        copy(new File(messages, "cli/msg.log"), new File(messages, "msg.log"));
        Result r = run("", "-c", "pdtool");
        assertEquals(r.out, 0, r.exit);
        String html = read(only(messages, "msg.log_"));
        assertTrue(html, html.contains("<td>CODCL7075E</td>"));
        assertTrue(html, !html.contains("CODCL0033I"));
    }

    @Test
    public void retrievelogsLocalZipsTheConfigurationAndLogs() throws Exception {
        File zip = new File(tmp.getRoot(), "logs.zip");
        Result r = run("", "-c", "retrievelogs", "-local", "-f", zip.getPath());
        assertEquals(r.out, 0, r.exit);
        List<String> entries = new ArrayList<String>();
        // Only entry names are gathered; the stream is closed even when reading fails.
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                entries.add(e.getName());
            }
        } finally {
            in.close();
        }
        // The list's text form is searched, so each path only needs to appear inside some entry
        // name, whatever comes before it.
        assertTrue(entries.toString(), entries.toString().contains("/configuration/cli.properties"));
        assertTrue(entries.toString(), entries.toString().contains("/traceLogs/admin/cli/trace.log"));
    }

    @Test
    public void badArgumentsEndWithTheUsage() throws Exception {
        Result r = run("", "-x");
        assertEquals(r.out, 1, r.exit);
        assertTrue(r.out, r.out.contains("CODCL7034E"));
        assertTrue(r.out, r.out.contains("Usage: lmtcli"));
    }

    @Test
    public void aServerCommandWithoutCredentialsIsRefusedInNonInteractiveMode() throws Exception {
        // Outside interactive mode and with no credentials given, info is refused with exit code
        // 1.
        Result r = run("", "-c", "info");
        assertEquals(r.out, 1, r.exit);
        assertTrue(r.out, r.out.contains("CODCL7572E"));
    }

    /**
     * Exit code plus everything the child wrote to stdout and stderr, as one string.
     */
    private static final class Result {
        final int exit;
        final String out;

        Result(int exit, String out) {
            this.exit = exit;
            this.out = out;
        }
    }

    private Result run(String input, String... args) throws Exception {
        // surefire.test.class.path is used when set, otherwise this JVM's own class path, so the
        // child loads the same classes as the test.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // Options come before the class name so they become system properties of the child, not
        // shell arguments; conf serves both configuration path properties.
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dcom.ibm.license.mgmt.encryption.keyStorePassword=test-key-store",
                "-Dcli.confPath=" + conf.getPath(), "-Ditlm.confPath=" + conf.getPath(),
                "-Dtivoli.common.dir=" + tcd.getPath(), "-Dtshell.extensions.classes=" + extensions,
                "-cp", classPath, TShellLauncher.class.getName()));
        command.addAll(Arrays.asList(args));
        // stderr is merged into stdout so one stream holds all output and the child cannot stall
        // on a second unread pipe; relative paths resolve inside the temporary root.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).directory(tmp.getRoot());
        Process process = builder.start();
        OutputStream stdin = process.getOutputStream();
        stdin.write(input.getBytes(StandardCharsets.UTF_8));
        // Closing stdin gives the shell end of input instead of leaving it waiting for more.
        stdin.close();
        // Output is drained to end of stream before waitFor, so a child writing more than the pipe
        // buffer holds is not left blocked.
        String out = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
        return new Result(process.waitFor(), out);
    }

    /**
     * Returns the single file in dir whose name starts with prefix; no match or several matches
     * fail the test.
     */
    private static File only(File dir, final String prefix) {
        File[] files = dir.listFiles();
        File found = null;
        for (File f : files) {
            if (f.getName().startsWith(prefix)) {
                assertTrue("more than one " + prefix, found == null);
                found = f;
            }
        }
        assertTrue("no " + prefix + " in " + dir, found != null);
        return found;
    }

    private static String read(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Reads to end of stream in 8 KB chunks; closing the stream is left to the caller.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Replaces the target's content with the whole source; both streams are closed even on
     * failure.
     */
    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                out.write(readAll(in));
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
