package com.ibm.license.metric.internal.persistence;

import com.ibm.license.metric.MetricPersistenceException;
import com.ibm.license.metric.internal.Copyright;
import com.ibm.license.metric.internal.InternalDebugLogger;

import java.io.File;
import java.io.IOException;

/** Utility class for rolling the log files. */
public class FileRoller {

    static final String COPYRIGHT = Copyright.COPYRIGHT;

    /** Debug logger. */
    private static final InternalDebugLogger debugLogger = InternalDebugLogger
        .getInternalDebugLogger(FileRoller.class.getName());

    /**
     * Prevents creating instances of the utility class.
     */
    private FileRoller() {

    }

    /**
     * Retrieves the name of a file that is currently being written-to, which is
     * created directly from basic file name.
     *
     * @param fileBaseName file base name, without the extension part
     * @param fileExtension file extension, without the dot
     * @return the name of a base file without the number of a consecutive file
     *         appended
     */
    public static String getBaseFileName(String fileBaseName,
        String fileExtension) {
        // For example, "foo" and "txt" give "foo.txt".
        return fileBaseName + "." + fileExtension; //$NON-NLS-1$
    }

    /**
     * Retrieves the name of a file with a specified, consecutive number.
     *
     * @param fileBaseName file base name, without the extension part
     * @param fileExtension file extension, without the dot
     * @param number the number of a consecutive file which name is to be
     *            produced
     * @return the name of a file with the number of a consecutive file appended
     */
    private static String getRolledFileName(String fileBaseName,
        String fileExtension, int number) {
        // For example, "foo", "txt" and 2 give "foo_2.txt".
        return fileBaseName + '_' + number + "." + fileExtension; //$NON-NLS-1$
    }

    /**
     * Rolls over files stored in a directory. The oldest file is deleted.
     * <p>
     * Suppose the base file name used for rolling is 'foo' and the extension is 'txt'.
     *   <ul>
     *   <li>foo_{maxFileNumber-1}.txt is deleted
     *   <li>foo_{maxFileNumber-2}.txt becomes foo_{maxFileNumber-1}.txt
     *   <li>...
     *   <li>foo_1.txt becomes foo_2.txt
     *   <li>foo.txt becomes foo_1.txt
     * </ul>
     * If maxFileNumber is 1, foo.txt is deleted.
     *
     * @param fileBaseName base name of files to be rolled over, without the
     *            extension part
     * @param fileExtension file extension, without the dot
     * @param parentDir a directory that contains files to roll over
     * @param maxFileNumber maximum number of files to be kept, including the
     *            current one
     * @throws IOException an I/O exception occurred
     * @throws MetricPersistenceException maximum number of files is invalid
     */
    public static void rollOver(String fileBaseName, String fileExtension,
        File parentDir, int maxFileNumber) throws IOException,
        MetricPersistenceException {
        // Rejected before anything on disk is touched.
        if (maxFileNumber < 1) {
            throw new MetricPersistenceException(
                "Maximum file number cannot be lesser than 1."); //$NON-NLS-1$
        }
        // A directory that does not exist yet holds nothing to roll, which is not an error.
        if (!parentDir.exists()) {
            debugLogger.debug(
                "rollOver(String, String, File, int)", "The output directory does not exist. Nothing to roll over."); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        // N files are kept in total: the base file plus numbers 1 to N-1. With N = 3, foo_2.txt is
        // deleted, foo_1.txt becomes foo_2.txt, and foo.txt becomes foo_1.txt.
        if (maxFileNumber > 1) {
            deleteFile(new File(parentDir, getRolledFileName(fileBaseName,
                fileExtension, maxFileNumber - 1)));
        }
        // Runs from high to low numbers so each target name has already been freed before a file
        // is moved into it.
        for (int currentFileNr = maxFileNumber - 2; currentFileNr > 0; currentFileNr--) {
            renameFile(
                new File(parentDir, getRolledFileName(fileBaseName,
                    fileExtension, currentFileNr)), new File(parentDir,
                    getRolledFileName(fileBaseName, fileExtension,
                        currentFileNr + 1)));
        }
        final File currentFile = new File(parentDir,
            getBaseFileName(fileBaseName, fileExtension));
        if (currentFile.exists()) {
            if (maxFileNumber > 1) {
                renameFile(currentFile, new File(parentDir, getRolledFileName(
                    fileBaseName, fileExtension, 1)));
            } else {
                // With a limit of 1 there is no rolled slot, so the current file is discarded.
                deleteFile(currentFile);
            }
        }
    }

    /**
     * Deletes the specified file.
     *
     * @param file file to delete
     */
    private static void deleteFile(File file) {
        if (!file.exists()) {
            debugLogger.debug(
                "deleteFile(File)", "The file does not exist " + file.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        debugLogger.debug("deleteFile(File)", "Deleting file " + file.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
        file.delete();
    }

    /**
     * Renames the specified file.
     *
     * @param fileToRename the file to rename
     * @param newFile an instance of a file with the new name and parent dir
     * @throws MetricPersistenceException error renaming the file
     */
    private static void renameFile(File fileToRename, File newFile)
        throws MetricPersistenceException {
        // A missing source is skipped, so gaps in the numbering are tolerated.
        if (!fileToRename.exists()) {
            debugLogger.debug(
                "renameFile(File, File)", "The file does not exist " + fileToRename.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        debugLogger.debug(
            "renameFile(File, File)", "Renaming file " + fileToRename.getAbsolutePath() + " to " + newFile.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // The boolean result of renameTo is not used. Success is judged by the source being gone,
        // and a failure throws, which stops rolling part-way.
        fileToRename.renameTo(newFile);
        if (fileToRename.exists()) {
            throw new MetricPersistenceException("Renaming the " //$NON-NLS-1$
                + fileToRename.getAbsolutePath() + " file to " //$NON-NLS-1$
                + newFile.getAbsolutePath()
                + " failed. The file with original name still exists."); //$NON-NLS-1$
        }
    }

}
