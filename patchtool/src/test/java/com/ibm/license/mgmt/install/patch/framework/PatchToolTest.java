/*
 * Drives PatchTool.main with System.out captured and System.in fed with typed answers, using the
 * example definition under the example home. It covers the usage and version output, an
 * interactive run whose steps write notes, a report and a zip, and a response-file round trip: the
 * template that -genResponse writes is filled in and then drives a silent run. Each test swaps the
 * global streams, and tearDown always puts them back.
 */
package com.ibm.license.mgmt.install.patch.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The patch tool's jobs through PatchTool.main, which reads the definition and runs its steps
 * through StepList. The definition is the example shipped in patchtool/example.
 */
public class PatchToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The original streams are captured when the test instance is built, before setUp replaces
     * them.
     */
    private final PrintStream out = System.out;
    private final InputStream in = System.in;
    /**
     * A fresh buffer for each test, so each test's output starts empty.
     */
    private ByteArrayOutputStream captured;

    @Before
    public void setUp() {
        captured = new ByteArrayOutputStream();
        // Autoflush, so everything main prints is in the buffer when run reads it.
        System.setOut(new PrintStream(captured, true));
        // The execution environment is a singleton that outlives each test, and one test runs with
        // -silent, so every test starts with silent mode off.
        PatchExecutionEnv.getInstance().setSilentMode(false);
    }

    @After
    public void tearDown() {
        System.setOut(out);
        System.setIn(in);
    }

    private String run(String... args) {
        // The buffer is never cleared between calls, so a second run in the same test returns the
        // first run's output too.
        PatchTool.main(args);
        return new String(captured.toByteArray(), StandardCharsets.UTF_8);
    }

    private String read(File f) throws Exception {
        // Reads a whole file as UTF-8 text.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void noArgumentsPrintsUsage() {
        String text = run();
        assertTrue(text, text.contains("-home <dir>"));
        assertTrue(text, text.contains("-genResponse <file>"));
    }

    @Test
    public void helpPrintsBannerAndUsage() {
        String text = run("-help");
        assertTrue(text, text.contains("version 7.5.0.0"));
        assertTrue(text, text.contains("-definition <file>"));
    }

    @Test
    public void versionPrintsVersion() {
        // -version prints only the version string; trim drops the line end.
        assertEquals("7.5.0.0", run("-version").trim());
    }

    @Test
    public void definitionRunAsksAndRunsItsSteps() throws Exception {
        File dir = tmp.newFolder("out");
        // only OUTPUT_DIR is typed; the other answers take their defaults (MAKE_ZIP=true)
        System.setIn(new ByteArrayInputStream((dir.getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8)));
        // The log goes to a temporary file; -useRuntimeExc is passed on every run.
        String text = run("-home", "example", "-definition", "definition.xml", "-log", tmp.newFile("log").getPath(),
                "-useRuntimeExc");
        assertTrue(text, text.contains("completed successfully"));
        String notes = read(new File(dir, "notes.txt"));
        // notes.txt carries the running user's name as the user.name property gives it.
        assertTrue(notes, notes.contains("User:  " + System.getProperty("user.name")));
        assertTrue(read(new File(dir, "report.txt")).contains("[SYSTEM PROPERTIES BEGIN]"));
        // MAKE_ZIP took its default, so the zip step ran and left an archive that is not empty.
        assertTrue(new File(dir, "example.zip").length() > 0);
    }

    @Test
    public void generatedResponseFileDrivesASilentRun() throws Exception {
        File dir = tmp.newFolder("out");
        File rsp = new File(tmp.getRoot(), "example.rsp");
        String log = tmp.newFile("log").getPath();
        // -genResponse writes a template with an empty KEY= line for each question, including
        // step-scoped keys such as zip.ZIP_OUTPUT_DIR.
        run("-home", "example", "-genResponse", rsp.getPath(), "-log", log, "-useRuntimeExc");
        String template = read(rsp);
        assertTrue(template, template.contains("\nMAKE_ZIP=\n") && template.contains("\nzip.ZIP_OUTPUT_DIR=\n"));

        // String.replace changes every occurrence, so "OUTPUT_DIR=\n" also fills
        // zip.ZIP_OUTPUT_DIR; backslashes become slashes because a properties file treats a
        // backslash as an escape.
        String answers = template.replace("OUTPUT_DIR=\n", "OUTPUT_DIR=" + dir.getAbsolutePath().replace("\\", "/") + "\n")
                .replace("MAKE_ZIP=\n", "MAKE_ZIP=false\n");
        Files.write(rsp.toPath(), answers.getBytes(StandardCharsets.UTF_8));
        // With -response and -silent the run takes its answers from the file instead of the
        // console.
        String text = run("-home", "example", "-response", rsp.getPath(), "-silent", "-log", log, "-useRuntimeExc");
        assertTrue(text, text.contains("completed successfully"));
        // Notes and report come from steps without the zip condition, so they are written whatever
        // MAKE_ZIP says.
        assertTrue(new File(dir, "notes.txt").exists());
        assertTrue(new File(dir, "report.txt").exists());
        // MAKE_ZIP=false: the condition of the zip step is not met
        assertFalse(new File(dir, "example.zip").exists());
    }
}
