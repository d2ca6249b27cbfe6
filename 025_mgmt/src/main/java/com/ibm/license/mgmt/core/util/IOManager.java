package com.ibm.license.mgmt.core.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * This class helps the developer to handle temporary files and directories.
 * </p>
 * 
 * <p>
 * This class follow the Singleton pattern in order to supervise all IO resources under the same
 * JVM.
 * </p>
 */

public final class IOManager {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

    private final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(IOManager.class);

    private static final Object semaphore = new Object();

    private static IOManager uniqueInstance = null;

    private static final String TEMP_FOLDER_NAME = "tlmtmp";

    /** The list of all tmp directories. */
    private List tmpDirList = null;

    private static final String URLSeparator = "/";

    private static final char URLSeparatorChar = '/';

    private IOManager() {
        tmpDirList = new Vector();
    }

    // -------------------------------------------------------------
    // public methods
    // -------------------------------------------------------------

    /**
     * This method tries to create a tmp folder into the given folder. If the tmp folder already
     * exists, no new folder is created and no exceptions thrown.
     * 
     * @param parent the directory where we want to create the tmp folder
     * @return the tmp folder as a <code>File</code>, or null if the parent is not a directory
     * @throws IOException if something went wrong while creating the tmp folder
     */
    public final File createTmpDir(File parent) throws IOException {

        File file = null;

        // parent must not be null. A missing path also fails isDirectory, so null is returned and
        // nothing is registered.
        if (!parent.isDirectory()) {
            return null;
        }

        file = new File(parent, getTmpFolderName());

        // mkdir creates only the last level; the parent is already known to exist at this point.
        if (!file.exists() || !file.isDirectory()) {
            if (!file.mkdir() && !file.isDirectory()) {
                throw new IOException("Error. Unable to create the tmp folder.");  //$NON-NLS-1$
            }
        }

        // File.equals compares path strings, so the same path passed twice is registered once.
        // Relative and absolute spellings of one directory, however, count as two entries.
        if (!tmpDirList.contains(file)) {
            tmpDirList.add(file);
        }

        return file;
    }

    /**
     * This method tries to create a tmp folder into the given folder. If the tmp folder already
     * exists, no new folder is created and no exceptions thrown.
     * 
     * @param parentDirName the name of the directory where we want to create the tmp folder
     * @return the tmp folder as a <code>File</code>, or null if the parent is not a directory
     * @throws IOException if something went wrong while creating the tmp folder
     */
    public final File createTmpDir(String parentDirName) throws IOException {

        File parent = new File(parentDirName);

        return createTmpDir(parent);
    }

    /**
     * This method is supposed to be launched when all temporary files can be deleted (generally at
     * startup).
     * 
     * @throws SlmException if something went wrong in filesystem
     */
    public final void deleteAllTmpFiles() throws SlmException {

        if (tmpDirList.isEmpty()) {
            return;
        }

        File tmpDir = null;
        File[] files = null;
        int len = tmpDirList.size();

        // Only direct children are deleted. A non-empty subdirectory cannot be deleted, so its
        // IOException ends the whole pass with CODIF1501E and leaves later directories untouched.
        for (int i = 0; i < len; i++) {
            try {
                tmpDir = (File) tmpDirList.get(i);
                files = tmpDir.listFiles();

                for (int j = 0; j < files.length; j++) {
                    deleteFile(files[j]);
                }
            } catch (IOException ioe) {
                tracer.error(ioe);
                tracer.trace("A IOException [Message={0}] occurred while deleting all files.",  //$NON-NLS-1$
                             ioe.getMessage());
                throw new SlmException("CODIF1501E");
            }
        }
        tracer.trace("All temporary files deleted."); //$NON-NLS-1$
    }

    // -------------------------------------------------------------
    // private methods
    // -------------------------------------------------------------

    /**
     * This method can be used to remove a file from filesystem.
     * 
     * @param file the file to be physically removed
     * @throws IOException if something went wrong in filesystem
     */
    private final void deleteFile(File file) throws IOException {

        // Files that are already gone are skipped, so repeated cleanups do not fail on them.
        if (!file.exists()) {
            return;
        }

        if (!file.delete()) {
            tracer.trace("ERROR. Cannot delete file [{0}]", file.getCanonicalPath());    //$NON-NLS-1$
            // The file properties are traced after a failed delete to show why it could not be
            // removed.
            tracer.trace("File properties [Exists={0} CanRead={1} CanWrite={2} IsAbsolute={3} "  //$NON-NLS-1$
                + "IsDirectory={4} IsHidden={5}]",   //$NON-NLS-1$
                         new Object[]{new Boolean(file.exists()), 
                                      new Boolean(file.canRead()), new Boolean(file.canWrite()),
                                      new Boolean(file.isAbsolute()), 
                                      new Boolean(file.isDirectory()),
                                      new Boolean(file.isHidden())});
            throw new IOException("Error. Unable to delete a file from filesystem.");  //$NON-NLS-1$
        }
        tracer.trace("File {0} deleted.", file.getAbsolutePath());   //$NON-NLS-1$
    }

    // -------------------------------------------------------------
    // static methods
    // -------------------------------------------------------------

    /**
     * Returns the unique instance of this class. It is synchronized in order to prevent the
     * creation of several instances.
     * 
     * @return the unique instance of <code>IOManager</code>
     */
    public static final IOManager getInstance() {
        if (uniqueInstance == null) {
            synchronized (semaphore) {
                // Checked again inside the lock so that two threads passing the first check
                // together create only one instance.
                if (uniqueInstance == null) {
                    uniqueInstance = new IOManager();
                }
            }
        }

        return uniqueInstance;
    }

    /**
     * Initialize the tmp directory by creating it and release all (potential) files inside.
     * 
     * @param directoryName
     * @throws SlmException
     */
    public final void initializeTmpDir(String directoryName) throws SlmException {
        // The directory is created first so it is registered before cleanup. deleteAllTmpFiles
        // then empties every registered directory, not only this one.
        try {
            createTmpDir(directoryName);
            deleteAllTmpFiles();
        } catch (IOException ie) {
            tracer.error(ie);
            throw new SlmException("CODIF1501E");
        }
    }

    /**
     * @return Returns the TMP_FOLDER_NAME.
     */
    public static final String getTmpFolderName() {
        return TEMP_FOLDER_NAME;
    }
    
    /**
     * @return Returns the URLSeparator.
     */
    public static final String getURLSeparator() {
        return URLSeparator;
    }
    
    /**
     * @return Returns the URLSeparatorChar.
     */
    public static final char getURLSeparatorChar() {
        return URLSeparatorChar;
    }
}
