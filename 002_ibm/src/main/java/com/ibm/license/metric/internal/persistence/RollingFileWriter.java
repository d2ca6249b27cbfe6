package com.ibm.license.metric.internal.persistence;

import com.ibm.license.metric.MetricPersistenceException;
import com.ibm.license.metric.internal.Copyright;
import com.ibm.license.metric.internal.InternalDebugLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

/**
 * Simple rolling file writer. The rolling file writer writes characters in the
 * Java encoding specified in the constructor.
 * <p>
 * Assumptions:
 * <ul>
 * <li>Each file, apart from the text written to, contains also a file
 * beginning section describing the content of the file. The section is written
 * once at the start of each new file.
 * <li>Errors are not handled by the writer; the invoker should handle them.
 * <li>When the text together with the file beginning section does not fit in
 * the maximum file size, nothing is written and an error is reported.
 * </ul>
 */
public class RollingFileWriter {

    static final String COPYRIGHT = Copyright.COPYRIGHT;

    /** Debug logger. */
    private static final InternalDebugLogger debugLogger = InternalDebugLogger
        .getInternalDebugLogger(RollingFileWriter.class.getName());

    /**
     * The base file name, as provided by the invoker.
     */
    private String fileBaseName;
    /**
     * The file extension, as provided by the invoker.
     */
    private String fileExtension;

    /** The file currently being written to. */
    private File currentFile;
    /**
     * Parent directory of the output files, as specified by the invoker.
     */
    private File parentDir;
    /**
     * Maximum file number.
     */
    private int maxFileNumber;
    /**
     * Maximum size of a file in bytes.
     */
    private int maxFileSize;
    /**
     * Java character set used for writing files.
     */
    private String charset;
    /**
     * The file beginning section written at the start of each new file.
     */
    private String fileBeginningSection;
    /**
     * Size of the file beginning section provided, in bytes.
     */
    private int fileBeginningSectionSize;

    /**
     * Creates the instance of the rolling file writer with the file beginning
     * section provided.
     *
     * @param fileBaseName the base name for the output files
     * @param fileExtension the extension for the output files
     * @param storageDir the directory that will store the output files
     * @param maxFileNumber the maximum number of rolled files to be stored
     * @param maxFileSize the maximum size of a single file
     * @param charset Java encoding used for writing files
     * @param fileBeginningSection the begin section of the output file. Its
     *            length in bytes must be smaller than maximum file size.
     * @throws UnsupportedEncodingException file encoding is incorrect
     */
    public RollingFileWriter(String fileBaseName, String fileExtension,
        File storageDir, int maxFileNumber, int maxFileSize, String charset,
        String fileBeginningSection) throws UnsupportedEncodingException {
        this.fileBaseName = fileBaseName;
        this.fileExtension = fileExtension;
        this.parentDir = storageDir;
        this.maxFileNumber = maxFileNumber;
        this.maxFileSize = maxFileSize;
        this.charset = charset;
        this.fileBeginningSection = fileBeginningSection;
        // Writes always go to the base-named file. Numbered files are produced only by FileRoller.
        currentFile = new File(storageDir, FileRoller.getBaseFileName(
            fileBaseName, fileExtension));
        // Measured once, in bytes of the target charset rather than in characters. In UTF-8, "é"
        // counts as 2. An unknown charset fails here, at construction, before any file is written.
        fileBeginningSectionSize = fileBeginningSection.getBytes(charset).length;
    }

    /**
     * Writes text to the output file. The text is preceded with a new line
     * character.
     * <p>
     * Procedure:
     * <ol>
     * <li>Checks the validity of the text length. When the text cannot be
     * written to a single file, then report an error.
     * <li>If the output file does not exist, create the parent directory and
     * the file itself. Next write the file beginning section and the text and
     * end.
     * <li>If the text can be appended to the current output file, do that and
     * end.
     * <li>If the text cannot be written to the current output file, perform
     * file rolling and return to the point 1. Now the output file will not
     * exist, so the text is written as in the point 2.
     * </ol>
     *
     * @param text text to append to current output file
     * @throws IOException encoding error, file IO error or any other
     *             serialization error
     * @throws GeneralSecurityException error complying with security
     *             restrictions
     * @throws MetricPersistenceException error persisting or rolling files
     */
    public void write(String text) throws IOException,
        GeneralSecurityException, MetricPersistenceException {
        debugLogger.debug("write(String)", "Trying to write to file: " //$NON-NLS-1$ //$NON-NLS-2$
            + currentFile.getAbsolutePath() + ". Text:\n" + text); //$NON-NLS-1$
        // Checked against the worst case, a fresh file holding the section, a newline and the
        // text. Any text that passes therefore fits after rolling, so the recursive call below
        // ends in the new-file branch instead of rolling again.
        if (!isTextLengthValid("\n" + text)) { //$NON-NLS-1$
            throw new MetricPersistenceException("The provided text cannot be written. Length of the text together with the beginning file section is longer than specified maximum file size."); //$NON-NLS-1$
        }

        if (!currentFile.exists()) {
            debugLogger.debug("write(String)", "Output file does not exist. Creating a new file."); //$NON-NLS-1$ //$NON-NLS-2$
            final File parentDir = currentFile.getParentFile();
            if (!parentDir.exists()) {
                debugLogger.debug(
                    "write(String)", "Creating directory: " + parentDir.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
                if (!parentDir.mkdirs()) {
                    throw new MetricPersistenceException("The output directory for SLM tags cannot be created: " //$NON-NLS-1$
                        + parentDir.getAbsolutePath()
                        + ". Among possible reasons can be missing permissions and lack of disk space."); //$NON-NLS-1$
                }
            }
            currentFile.createNewFile();
            // No newline precedes the section. With section "S" and text "T", a new file holds
            // "S\nT".
            appendTextToFile(fileBeginningSection + '\n' + text);
        } else if (!isThereEnoughSpaceInCurrentFile('\n' + text)) {
            debugLogger.debug("write(String)", "Rolling files.");
            // After a roll the base file has been renamed or deleted, so the recursive call
            // creates a new one. A failed rename throws before the recursion is reached.
            FileRoller.rollOver(fileBaseName, fileExtension, parentDir,
                maxFileNumber);
            write(text);
        } else {
            debugLogger
                .debug(
                    "write(String)", "Adding the text to the output file that already exists and has enough space."); //$NON-NLS-1$ //$NON-NLS-2$
            appendTextToFile('\n' + text);
        }
    }

    /**
     * Checks whether the text length together with the file beginning section
     * does not exceed the limit for the output file.
     *
     * @param text text to store within a file
     * @return true, if the text together with the file beginning section fits
     *         within the maximum file size
     * @throws UnsupportedEncodingException the charset is not supported
     */
    private boolean isTextLengthValid(String text)
        throws UnsupportedEncodingException {
        // For example, with a 100-byte limit, a 40-byte section and a 61-byte "\n" + text, the
        // total is 101 and the text is rejected.
        final int textSize = fileBeginningSectionSize
            + text.getBytes(charset).length;
        debugLogger.debug("isTextLengthValid(String)", "MaxFileSize=" //$NON-NLS-1$ //$NON-NLS-2$
            + maxFileSize + ", text size=" + textSize + //$NON-NLS-1$
        ", file beginning section size=" + fileBeginningSectionSize); //$NON-NLS-1$
        // A total exactly equal to the limit is accepted.
        return (textSize <= maxFileSize);
    }

    /**
     * Appends the provided text to the current file, using file encoding set up
     * for the rolling file writer.
     *
     * @param text text to append to the current file
     * @throws UnsupportedEncodingException the {@link OutputStreamWriter}
     *             encoding is incorrect
     * @throws FileNotFoundException an error occurred while opening the file
     * @throws MetricPersistenceException writing to the output file produces an
     *             error
     */
    private void appendTextToFile(final String text)
        throws UnsupportedEncodingException, FileNotFoundException,
        MetricPersistenceException {
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(currentFile, true),
                    charset)));
            writer.write(text);
            // PrintWriter swallows IOExceptions. checkError flushes the buffers and reports
            // whether any write failed.
            if (writer.checkError()) {
                throw new MetricPersistenceException(
                    "An error occurred when writing to the file."); //$NON-NLS-1$
            }
        } finally {
            try {
                if (writer != null) {
                    // A failure while closing is only logged, so the write still counts as
                    // successful.
                    writer.close();
                }
            } catch (Exception e) {
                debugLogger
                    .error(
                        "appendTextToFile(String)", "An unexpected error occurred when closing PrintWriter object.", e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /**
     * Checks whether the provided text can be written to the current file
     * (whether it will fit within the maximum size of the file set up for the
     * instance).
     *
     * @param text text to check whether can be written to the current file
     * @return true, if the text can be written to the file, otherwise - false
     * @throws UnsupportedEncodingException encoding does not exist
     */
    private boolean isThereEnoughSpaceInCurrentFile(String text)
        throws UnsupportedEncodingException {
        final int textSize = text.getBytes(charset).length;
        debugLogger.debug(
            "isThereEnoughSpaceInCurrentFile(String)", "MaxFileSize=" + maxFileSize + ", file length=" //$NON-NLS-1$ //$NON-NLS-2$
            + currentFile.length() + ", text size=" + textSize); //$NON-NLS-1$
        // Uses the file's current length on disk. For example, a 90-byte file fits 10 more bytes
        // under a limit of 100, but 11 bytes trigger a roll.
        return ((currentFile.length() + textSize) <= maxFileSize);
    }

    /**
     * Sets the rolling file writer output directory.
     *
     * @param outputDirectory the output directory to set
     */
    public void setParentDir(File outputDirectory) {
        // currentFile must follow parentDir. Rolling uses parentDir while writing uses
        // currentFile, so a mismatch would roll in one directory and write in another.
        this.parentDir = outputDirectory;
        currentFile = new File(outputDirectory, FileRoller.getBaseFileName(
            fileBaseName, fileExtension));
    }

    /**
     * Sets the maximum number of files.
     *
     * @param maxFileNumber the maximum number of files to set
     */
    public void setMaxFileNumber(int maxFileNumber) {
        // Not validated here. A value below 1 fails only when a roll is attempted.
        this.maxFileNumber = maxFileNumber;
    }

    /**
     * Sets the maximum file size.
     *
     * @param maxFileSize the maximum file size to set
     */
    public void setMaxFileSize(int maxFileSize) {
        // Takes effect on the next write. A file already larger than the new limit rolls at that
        // write.
        this.maxFileSize = maxFileSize;
    }

}
