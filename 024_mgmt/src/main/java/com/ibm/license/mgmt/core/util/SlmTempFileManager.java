package com.ibm.license.mgmt.core.util;

import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;

/**
 * SlmTempFileManager is used to manage temporary files. It is a singleton
 * and the tmp folder where the temp files are stored has to be initialized
 * with initializeTmpDir.
 */
public final class SlmTempFileManager {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2005. All rights reserved.";

    /** tracer */
    private final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
            SlmTempFileManager.class);

    private static final Object semaphore = new Object();
    /**
     * Created lazily by getInstance under the semaphore lock. The constructor is private.
     */
    private static SlmTempFileManager uniqueInstance = null; // NOPMD

    // in the rare case that it wouldn't work at first try (e.g. two
    // processes request a tmp file with same name), we'll try this
    // many tries to generate a nonexisting name
    /** constant */
    private static final int attempts = 10;
    private static final String DOT = ".";

    public static final String TEMP_FOLDER_NAME = "agentUpgrade";

    // Charsets & String utility
    /** constant */
    private static final String UTF_8_ENCODING = "UTF8";
    /** constant */
    private static final String KEY_VALUE_SEPARATOR = " = ";
    private static final String UNIX_SEPARATOR = "/";

    /**
     * Set only by initializeTmpDir after the folder is prepared. Once it is non-null, later
     * initializeTmpDir calls do nothing.
     */
    private String folderName = null;

    /**
     * Null until createTmpDir runs. While it is null, file names resolve against the working
     * directory and temp-file deletions are skipped.
     */
    private File parent = null;

    // Charset & Strings utilities
    /** constant */
    private static final String WINDOWS_LINE_SEPARATOR = "\r\n";
    /** constant */
    private static final String UNIX_LINE_SEPARATOR = "\n";

    /**
     * constructor.
     */
    private SlmTempFileManager() {
        /* this should be private because the SlmTempFileMgr class is a singleton */
    }

    /**
     * This method returns a not yet existing temporary File with specified
     * prefix and suffix in the folder specified by initializeTmpDir.
     *
     * @param prefix
     *            the prefix string to be used in generating the file's name; ;
     * @param suffix
     *            the stringsuffix is the extension string to be appended to the
     *            file's name.
     * @throws IOException -
     * @return File the temp file
     */

    public File createTmpFile(String prefix, String suffix) throws IOException {
        // Seeded from the clock, so calls made in the same millisecond draw the same sequence of
        // ids.
        Random generator = new Random(System.currentTimeMillis());
        String filename = null;
        File tmpfile = null;
        int attempt = 0;

        while (attempt < attempts) {
            int id = generator.nextInt();

            // Math.abs(Integer.MIN_VALUE) stays negative, so remapping keeps a minus sign out of
            // the name.
            if (id == Integer.MIN_VALUE) {
                id = Integer.MAX_VALUE;
            }
            
            // E.g. prefix "scan", id -42 and suffix "xml" give "scan42.xml". The dot is always
            // added, even for an empty suffix.
            filename = prefix.concat(Integer.toString(Math.abs(id))).concat(
                    DOT).concat(suffix);
            
            if (parent != null) {
                tmpfile = new File(parent, filename);
            } else {
                tmpfile = new File(filename);
            }
            
            // Only existence is checked and nothing is created, so the name is known to be free
            // only at this moment.
            if (!tmpfile.exists()) {
                // we've found the non-used filename
                break;
            }
            attempt++;
        }

        // Reached when all 10 generated names already existed.
        if (attempt >= attempts) {
            throw new IOException("Error. Cannot create file. TIMEOUT.");
        }
        return tmpfile;
    }
    
    /**
     * This method returns a temporary file with a given name.
     * 
     * @param fileName
     * @return
     */
    public File createTmpFile(String fileName) {
        // There is no existence check, so an existing file of that name is returned as is.
        if (parent != null) {
            return new File(parent, fileName);
        } else {
            return new File(fileName);
        }
    }

    /**
     * return the web doc location of the temporary folder
     *
     * @return the web doc file location followed by the temp folder name
     */
    public String getWebDocTempLocation() {

        // Always ends with a forward slash, whatever the platform separator.
        return SlmRoot.getInstance().getWebDocFileLocation().concat(
                TEMP_FOLDER_NAME).concat(UNIX_SEPARATOR);
    }

    /**
     * create local temporary folder
     */
    private final File createTmpDir(File providedFolder) throws IOException { // NOPMD
        // isDirectory is also false for a path that does not exist.
        if (!providedFolder.isDirectory()) {
            throw new IOException(providedFolder.getCanonicalPath()
                    + " is not a valid folder ");
        }

        File temp = new File(providedFolder, TEMP_FOLDER_NAME);
        if (!(temp.exists() && temp.isDirectory())) {
            temp.mkdir();
        }
        parent = temp;
        return temp;
    }
    
    public final File createTmpDir (String pathname)
    throws IOException
    {
        return createTmpDir(new File(pathname));
        
    }

    /**
     * create a temp file and store the content of the propeties on the file.
     *
     * @param suffix -
     *            the suffix
     * @param parameters -
     *            the properties you want to save on the file
     * @throws IOException -
     * @throws UnsupportedEncodingException -
     * @return file name
     */

    public final String writeOnFile(final String suffix,
            final Properties parameters, boolean unixLineSeparator)
            throws UnsupportedEncodingException, IOException {

        Enumeration values;
        String data;
        String output_element;

        File temp = null;
        PrintWriter output = null;
        FileOutputStream fos;

        // The one-argument overload is used, so suffix becomes the whole file name.
        // FileOutputStream truncates any existing file of that name.
        temp = createTmpFile(suffix);

        // Write all properties to the temp file
        fos = new FileOutputStream(temp);
        output = new PrintWriter(new OutputStreamWriter(fos, UTF_8_ENCODING));

        // Properties.keys gives hash-table order, not insertion or sorted order. A non-String key
        // fails the cast.
        for (values = parameters.keys(); values.hasMoreElements();) {

            output_element = (String) values.nextElement();
            data = parameters.getProperty(output_element);
            // Keys and values are written raw, with no escaping, unlike Properties.store.
            output.print(output_element + KEY_VALUE_SEPARATOR + data);
            if (unixLineSeparator) {
                output.print(UNIX_LINE_SEPARATOR);
            } else {
                output.print(WINDOWS_LINE_SEPARATOR);
            }
        }
        FileUtils.closeStream(output);
        // Only the name is returned. serializeFileOnString resolves it against the same parent.
        return temp.getName();
    }

    /**
     * read the content of the file and return the string representation
     *
     * @param input
     *            -
     * @throws IOException -
     * @return -
     */
    public final String serializeFileOnString (final String input) throws IOException {

        File fileToSend;
        
        if (parent != null) {
            fileToSend = new File (parent, input);
        }
        else {
            fileToSend = new File (input);
        }
        
        ByteBuffer buffer = null;
        FileChannel fc = new FileInputStream(fileToSend).getChannel();
        // The whole file is buffered, and its size is cast to int.
        buffer = ByteBuffer.allocate((int) fc.size());
        fc.read(buffer);
        fc.close();

        // We have read file content. Now delete file from disk
        try {
            // deleteTempFile returns without deleting when parent is null, so in that case the
            // file stays on disk.
            deleteTempFile (input);
        }
        catch (SlmException ex1) {
            tracer.trace ("An error occurred when deleting the temp file "+fileToSend.getCanonicalPath());
        }

        // Decoded as UTF-8, matching the encoding writeOnFile uses.
        return new String(buffer.array(), UTF_8_ENCODING);
        
    }

    /**
     * This method delete all files stored into parent folder. Directory is not
     * removed.
     *
     * @throws SlmException
     */
    public final void deleteAllTmpFiles() throws SlmException {

        if (parent == null) {
            return;
        }

        // Energize the cleaning : delete all files inside parent directory
        File[] files = parent.listFiles();
        int numFiles = files.length;

        if (numFiles == 0) {
            return;
        }

        int i;

        try {
            // The first delete failure ends the loop, so later files are left in place.
            for (i = 0; i < numFiles; i++) {
                deleteFile(files[i]);
            }
        } catch (IOException x) {
            tracer.error(x);
            throw new SlmException("CODIF1501E");
        }

        tracer.trace("All files have been deleted.");
    }

    /**
     * Delete the specified temporary file
     *
     * @param file
     * @throws SlmException
     */

    public final void deleteTempFile (final String file) throws SlmException {

        if (parent == null) {
            return;
        }
        
        File toBeDeleted = null;
        try {
            toBeDeleted = new File(parent, file);
            deleteFile(toBeDeleted);
        } catch (IOException x) {
            tracer.error(x);
            throw new SlmException("CODIF1501E");
        }

        tracer.trace ("File {0} deleted.", toBeDeleted.getAbsolutePath());

    }
    
    /**
     * Delete specified File from filesystem
     * @param file
     * @throws IOException
     */
    private final void deleteFile(final File file) throws IOException {
        // A missing file counts as already deleted.
        if (!file.exists())
            return;
        
        if (!file.delete()) {
            tracer.trace ("ERROR. Cannot delete file [{0}]", file
                    .getCanonicalPath());
            tracer
                    .trace (
                            "File properties [Exists={0} CanRead={1} CanWrite={2} IsAbsolute={3} IsDirectory={4} IsHidden={5}]",
                            new Object[] { new Boolean(file.exists()),
                                    new Boolean(file.canRead()),
                                    new Boolean(file.canWrite()),
                                    new Boolean(file.isAbsolute()),
                                    new Boolean(file.isDirectory()),
                                    new Boolean(file.isHidden()) });
            throw new IOException(
                    "Error. Unable to delete a file from filesystem.");
        }
        else {
            tracer.trace ("File {0} deleted.", file.getAbsolutePath());
        }
    }

    /**
     * Get this singleton class
     *
     * @return SlmTempFileManagerInstance
     */
    public static final SlmTempFileManager getInstance() {
        if (uniqueInstance == null) {
            synchronized (semaphore) {
                if (uniqueInstance == null) {
                    uniqueInstance = new SlmTempFileManager();
                }
            }

        }
        return uniqueInstance;
    }

    /**
     * initialise the manager setting the specified path as prefix for temp dirs
     *
     * @throws SlmException
     */
    public final synchronized void initializeTmpDir(String tmp) throws SlmException {
        // Only the first successful call takes effect. After a failure folderName stays null, so a
        // retry is possible.
        if (folderName != null) {
            return;
        }
        try {
            createTmpDir(tmp);
        } catch (IOException x) {
            tracer.error(x);
            throw new SlmException("CODIF1501E");
        }
        
        // E.g. with "/" as separator, both "/opt/tmp" and "/opt/tmp/" give
        // "/opt/tmp/agentUpgrade".
        folderName = tmp.endsWith(File.separator) ? tmp.concat(TEMP_FOLDER_NAME)
                : tmp.concat(File.separator).concat(TEMP_FOLDER_NAME);
    }

    /**
     * return the temporary folder name
     * 
     * @return a string representing the temporary folder name
     */
    public static final String getTmpFolderName() {
        // Only the folder name, not its full path.
        return TEMP_FOLDER_NAME;
    }
}
