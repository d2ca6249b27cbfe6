/*
 * Runs external commands through Runtime.exec and returns their exit code and trimmed stdout and
 * stderr text in a CmdResult. Every public execute overload first records the command, with one
 * argument masked if asked, in the trace log and the current details document, then starts the
 * process and passes it to the shared _execute. That method starts one CaptureStream thread per
 * output stream, waits for the process, tells both threads to stop, joins them and logs the
 * result. The overloads that take Documents also show output in them while the command runs.
 */
package com.ibm.license.mgmt.install.patch.utils;

import com.ibm.license.mgmt.install.patch.framework.DetailsDocument;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * utility class to execute commands and return the results
 */
public class ExecuteCmd {

    public static final String TIMEOUT_FLAG = "executeCmd.timeout";

    /**
     * Filled by _execute after the process ends; stdout and stderr are trimmed there, so they are
     * non-null by the time logResult reads them.
     */
    public static class CmdResult {
        public int rc = 0;
        public String stdout = null;
        public String stderr = null;
    }

    /**
     * Class to {@link #fetch()} data from a stream, dynamically update document
     */
    private static class CaptureStream extends Thread {
        /**
         * Cleared by setStop or by an interrupt during the sleep; run then leaves its loop and
         * still does one last fetch.
         */
        private boolean running = true;
        private InputStream stream;
        private StringBuffer buffer;
        private Document doc;
        private PatchLogger log;
        /**
         * Read chunk of 128 bytes; remainder counts bytes at the front of buf that were carried
         * over from the previous chunk as the start of an incomplete character.
         */
        private byte[] buf = new byte[128];
        private int remainder = 0;

        CaptureStream(PatchLogger log, InputStream stream, StringBuffer buffer, Document doc) {
            this.stream = stream;
            this.buffer = buffer;
            this.doc = doc;
            this.log = log;
        }

        /**
         * fetch returns only when read reports end of stream or throws, so the first call usually
         * takes all output; later calls return at once on the closed stream.
         */
        public void run() {
            try {
                while (running) {
                    fetch();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        log.traceException(e);
                        running = false;
                    }
                }

                // last fetch (just in case)
                fetch();
            } catch (Exception ioe) {
                log.traceInfo(ioe.getMessage());
            }
        }

        private void fetch() throws IOException {
            int c;
            // New bytes land after the carried-over ones, and c counts only the new bytes; with
            // remainder 2 and 126 bytes read, bytesInBuf is 128.
            while ((c = stream.read(buf, remainder, buf.length - remainder)) >= 0) {
                // first detect multi-byte characters - if last part of the buf, keep and insert again in next
                // round
                String text = "";
                try {
                    // remainder is the count of trailing bytes that form an incomplete character;
                    // 1 to 3 of them are moved to the front of buf and read again with the next
                    // chunk, other counts are dropped.
                    int bytesInBuf = c + remainder;
                    // Malformed or unmappable input is replaced rather than failing; decoding with
                    // endOfInput false leaves a trailing partial sequence unconsumed in the input
                    // buffer, which becomes the next remainder.
                    CharsetDecoder decoder = Charset.defaultCharset().newDecoder()
                            .onMalformedInput(CodingErrorAction.REPLACE)
                            .onUnmappableCharacter(CodingErrorAction.REPLACE);
                    ByteBuffer in = ByteBuffer.wrap(buf, 0, bytesInBuf);
                    // Sized from maxCharsPerByte plus one so the whole chunk's text fits in one
                    // decode call.
                    CharBuffer out = CharBuffer.allocate((int) (bytesInBuf * decoder.maxCharsPerByte()) + 1);
                    decoder.decode(in, out, false);
                    out.flip();
                    text = out.toString();
                    remainder = in.remaining();
                    if (remainder > 0) {
                        if (remainder > 3) {
                            // highly unlikely (i.e. unused code path) but it will add clarity to catch this scenario
                            // rather than getting an exception
                            log.traceError("incorrect remainder size: " + remainder + " text:" + text);
                            remainder = 0;
                        } else {
                            // Moves the undecoded tail to the start of buf; for example, if the
                            // last 2 of 128 bytes begin a multi-byte character, they go to buf[0]
                            // and buf[1] and the next read fills from index 2.
                            System.arraycopy(buf, bytesInBuf - remainder, buf, 0, remainder);
                        }
                    } else {
                        remainder = 0;
                    }
                } catch (Exception e) {
                    log.traceException(e);
                    text = new String(buf, 0, c);
                }
                // removing the form-feed character
                text = text.replaceAll(new String(new byte[]{(byte)12}), "");
                buffer.append(text);
                if (doc != null) {
                    try {
                        // Appends at the end of the document from this capture thread, so a view
                        // on it grows as output arrives.
                        doc.insertString(doc.getLength(), text, null);
                    } catch (BadLocationException e) {
                        log.traceException(e);
                    }
                }
            }
        }

        /**
         * Only ends the polling loop; output not yet read is still picked up by the final fetch in
         * run.
         */
        public void setStop() {
            this.running = false;
        }
    }

    public static CmdResult execute(PatchLogger log, String command) throws IOException, InterruptedException {
        logExec(log, command);
        Process p = Runtime.getRuntime().exec(command);
        return _execute(log, p);
    }

    public static CmdResult execute(PatchLogger log, String[] command) throws IOException, InterruptedException {
        // Index -1 matches no argument, so nothing is masked in the logged text.
        String cmd = StrArrayToStr(command, -1);
        logExec(log, cmd);
        Process p = Runtime.getRuntime().exec(command);
        return _execute(log, p);
    }

    /**
     * Execute command while hiding one argument.
     * 
     * Needed when password has to be passed as command line parameter
     */
    public static CmdResult execute(PatchLogger log, String[] command, int hideArg) throws IOException, InterruptedException {
        String cmd = StrArrayToStr(command, hideArg);
        logExec(log, cmd);
        Process p = Runtime.getRuntime().exec(command);
        return _execute(log, p);
    }

    /**
     * workDir must not be null, since its path is logged before the process starts.
     */
    public static CmdResult execute(PatchLogger log, String[] command, File workDir) throws IOException, InterruptedException {
        log.traceInfo("Executing command in working dir: " + workDir.getAbsolutePath());
        logExec(log, StrArrayToStr(command, -1));

        // A null environment array makes the child inherit this process's environment.
        Process p = Runtime.getRuntime().exec(command, null, workDir);

        return _execute(log, p);
    }

    /**
     * Records the return code as a string and adds stdout or stderr to the details document only
     * when it is non-empty after trimming.
     */
    private static void logResult(PatchLogger log, CmdResult result) {
        log.traceInfo("Command completed --------------------------");
        log.traceInfo("return Code " + result.rc);
        log.traceInfo("Stdout " + result.stdout);
        log.traceInfo("Stderr " + result.stderr);
        log.traceInfo("--------------------------------------------");

        DetailsDocument.appendToCurrent("details.exec.rc", new Object[] { "" + result.rc });
        if (result.stdout.length() > 0) {
            DetailsDocument.appendStdoutToCurrent(result.stdout);
        }

        if (result.stderr.length() > 0) {
            DetailsDocument.appendStderrToCurrent(result.stderr);
        }
    }

    private static void logExec(PatchLogger log, String command) {
        log.traceInfo("Executing command: " + command);
        DetailsDocument.appendToCurrent("details.exec", new Object[] { command });
    }

    /**
     * Without documents the output is only collected into the result.
     */
    private static CmdResult _execute(PatchLogger log, Process p) throws IOException, InterruptedException {
        return _execute(log, p, null, null);
    }

    /**
     * Print content of string array for logging - enclose each value in []
     * NB: separation between values is with empty space
     */
    private static String StrArrayToStr(String[] arr, int hideIdx) {
        // Example: {"cmd","-p","pw"} with hideIdx 2 gives "[cmd] [-p] [*****] ", with a trailing
        // space; a null array gives "".
        StringBuffer ret = new StringBuffer();
        if (arr == null) {
            return "";
        }

        for (int i = 0; i < arr.length; i++) {
            String arg = (i == hideIdx ? "*****" : arr[i]);
            ret.append("[" + arg + "] ");
        }

        return ret.toString();
    }

    /**
     * Execute command with dynamically updating event document
     */
    public static CmdResult execute(PatchLogger log, String command, Document docStdout, Document docStderr) throws IOException,
            InterruptedException {
        logExec(log, command);
        Process p = Runtime.getRuntime().exec(command);
        return _execute(log, p, docStdout, docStderr);
    }

    public static CmdResult execute(PatchLogger log, String[] command, Document docStdout, Document docStderr) throws IOException,
            InterruptedException {
        String cmd = StrArrayToStr(command, -1);
        logExec(log, cmd);
        Process p = Runtime.getRuntime().exec(command);
        return _execute(log, p, docStdout, docStderr);
    }

    /**
     * Execute command while hiding one argument - with dynamically updating event document
     */
    public static CmdResult execute(PatchLogger log, String[] command, int hideArg, Document docStdout, Document docStderr)
            throws IOException, InterruptedException {
        String cmd = StrArrayToStr(command, hideArg);
        logExec(log, cmd);
        Process p = Runtime.getRuntime().exec(command);
        return _execute(log, p, docStdout, docStderr);
    }

    public static CmdResult execute(PatchLogger log, String[] command, File workDir, Document docStdout, Document docStderr)
            throws IOException, InterruptedException {
        log.traceInfo("Executing command: " + "in working dir: " + workDir.getAbsolutePath());
        logExec(log, StrArrayToStr(command, -1));

        Process p = Runtime.getRuntime().exec(command, null, workDir);

        return _execute(log, p, docStdout, docStderr);
    }

    private static CmdResult _execute(PatchLogger log, Process p, Document docStdout, Document docStderr) throws IOException,
            InterruptedException {
        // Both capture threads start before waitFor so the child's output pipes keep being
        // drained; a child whose pipe buffer fills can block and never exit.
        CmdResult result = new CmdResult();
        StringBuffer stderr = new StringBuffer();
        CaptureStream threadStderrCapture = new CaptureStream(log, p.getErrorStream(), stderr, docStderr);
        StringBuffer stdout = new StringBuffer();
        CaptureStream threadStdoutCapture = new CaptureStream(log, p.getInputStream(), stdout, docStdout);

        threadStdoutCapture.start();
        threadStderrCapture.start();

        // wait for the process to finish
        p.waitFor();

        // Stop flags are set only after the process has exited; join then waits for each thread's
        // final fetch, so both buffers are complete before toString.
        threadStdoutCapture.setStop();
        threadStderrCapture.setStop();

        threadStdoutCapture.join();
        threadStderrCapture.join();

        // Safe to read here because waitFor has returned; exitValue would throw while the process
        // was still running.
        result.rc = p.exitValue();
        result.stdout = stdout.toString().trim();
        result.stderr = stderr.toString().trim();

        logResult(log, result);

        return result;
    }
}
