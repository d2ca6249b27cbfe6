package com.ibm.license.mgmt.core.common.io;

import com.ibm.license.mgmt.core.common.filter.LogFileFilter;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * This class implements a FileOutputStream superset that rotates the storing
 * output over a predefined numbers of storing files.
 * 
 */

public class CyclingFileOutputStream extends FilterOutputStream {

    /**
     * Copyright notice.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

    /*
     * Path for storing files
     */
    private String filePath;

    /*
     * Base name for storing files
     */
    private String baseFileName;

    /*
     * Extension for storing files
     */
    private String fileExtension;

    /*
     * Maximum size (in bytes) for a single file
     */
    private long maxFileSize;

    /*
     * Number of files to store
     */
    private int numberOfFiles;

    /*
     * Number of bytes for currently writing operation
     */
    private int newBytes;

    /*
     * Current counter for the files numbering
     */
    private int currentFileNumber;

    /*
     * Size of the current file
     */
    private long currentFileSize;

    private boolean useTime;

    private String dateSeparator;

    /** Extensions of the files looked up in the storing path */
    private static final String[] LOG_FILE_LIST = { ".log" };

    /**
     * Kilo Bytes
     */
    private static final int K_SIZE = 1024;

    /*
     * Constructor: invokes the inherited constructor
     */
    public CyclingFileOutputStream(String filePath, String baseFileName,
            String fileExtension, int maxFileSize, int numberOfFiles,
            boolean useTime, String dateSeparator)
            throws FileNotFoundException, IOException {

        // No stream exists yet. Either checkLastModified or cycleOnFile sets out before any write.
        super(null);
        if (!filePath.endsWith(File.separator)) {
            this.filePath = filePath + File.separator;
        } else {
            this.filePath = filePath;
        }

        this.baseFileName = baseFileName;
        this.fileExtension = fileExtension;
        // The argument is in kilobytes, so 1024 becomes 1048576 bytes.
        this.maxFileSize = maxFileSize * K_SIZE;
        this.numberOfFiles = numberOfFiles;
        // One byte over the limit makes the first cycleOnFile open a fresh file when no earlier
        // log was found. Otherwise checkLastModified replaces this with the real size of the
        // newest file.
        this.currentFileSize = this.maxFileSize + (long) 1;

        // true if the bundle file name must contain also the datetime.
        this.useTime = useTime;

        // separator placed before the datetime and the file number.
        this.dateSeparator = dateSeparator;

        // Set the file counter with the correct value
        checkLastModified();

        // Create a new file if the specified one is full
        newBytes = 0;
        cycleOnFile();
    }

    /*
     * This method changes the output file in order to have the files rotating
     * automatically
     */
    protected void cycleOnFile() throws IOException {

        // This runs before every write, so the file is switched before the bytes that would push
        // it past the limit. A single write larger than the limit still goes whole into one new
        // file.
        if (isCurrentFileFull()) {
            // reset current file size
            currentFileSize = 0;

            if (out != null) {
                out.flush();
                out.close();
            }

            out = getNextFileOutputStream(true);
        } else {
            // Otherwise add new bytes number at the previous size
            currentFileSize += newBytes;
        }
    }

    /*
     * Returns true if current file becomes full
     */
    protected synchronized boolean isCurrentFileFull() {
        // if the maximum size limit is exceeded, the file is full
        return currentFileSize + newBytes > maxFileSize;
    }

    /*
     * This method sets the current file name and size according to file in the
     * current path
     */
    private void checkLastModified() throws FileNotFoundException {
        File f = new File(filePath);
        if (!f.exists()) {
            boolean succeded = f.mkdirs();
            if (!succeded) {
                throw new FileNotFoundException();
            }
        }

        // Only names that start with the base name and a hyphen and end in .log are considered.
        LogFileFilter filter = new LogFileFilter(LOG_FILE_LIST, baseFileName
                .concat("-"));
        File[] logFiles = f.listFiles(filter);

        // listFiles returns null when the path cannot be read as a directory.
        if (logFiles == null) {
            // Cannot access to dir
            throw new FileNotFoundException("Cannot access to dir: "
                    + f.getAbsolutePath());
        }
        int length = logFiles.length;
        // -1 makes the first increment in getNextFileOutputStream give file number 0.
        if (length == 0) {
            // This dir is empty
            currentFileNumber = -1;

            return;
        }
        // Create an instance of ComparableFile for sort operation
        ComparableFile[] compFiles = new ComparableFile[length];
        for (int i = 0; i < length; i++) {
            compFiles[i] = new ComparableFile(logFiles[i].getName(), logFiles[i]
                    .lastModified(), logFiles[i].length());
        }
        // Sorted oldest first, so the last entry is the most recently modified file.
        Arrays.sort(compFiles);
        int lastFileIndex = length - 1;

        String lastName = compFiles[lastFileIndex].getName();
        int index = lastName.lastIndexOf("-");
        int dotIndex = lastName.lastIndexOf(".");
        // The number is the text between the last hyphen and the last dot, e.g. "trace-3.log"
        // gives 3. A non-numeric part makes parseInt throw NumberFormatException.
        String fileNumber = lastName.substring(index + 1, dotIndex);
        currentFileNumber = Integer.parseInt(fileNumber);

        currentFileSize = compFiles[lastFileIndex].getSize();

        // Open the returned current file in append mode
        out = getNextFileOutputStream(false);
    }

    /*
     * Returns the current or the next file output stream
     */
    protected FileOutputStream getNextFileOutputStream(boolean isNew)
            throws FileNotFoundException {

        if (isNew) {
            // The current number always goes from 0 (included) to
            // numberOfFiles (excluded)
            currentFileNumber++;
            // The number wraps back to 0, e.g. with 5 files, number 4 is followed by 0 and that
            // file is overwritten. numberOfFiles must be positive or this throws
            // ArithmeticException.
            currentFileNumber %= numberOfFiles;
            if (useTime) {
                deleteTimedFiles(currentFileNumber);
            }
        }
        // The name is path, base name, the optional separator plus "MM-dd-HH.mm" time, the
        // separator, the number, then the extension. A new file is truncated and a reopened one is
        // appended to.
        String nowString;
        if (useTime) {
            Date now = TimeManager.getDate();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-HH.mm");
            nowString = dateSeparator + dateFormat.format(now);
        } else {
            nowString = "";
        }
        // Tries to create a new file output stream
        try {

            // Returns the new file output stream
            return new FileOutputStream(filePath + baseFileName + nowString
                    + dateSeparator + Integer.toString(currentFileNumber)
                    + fileExtension, !isNew);
        } catch (FileNotFoundException e) {
            System.out.println("Error cycling on next file");
            // If the file cannot be created throws an exception
            throw e;
        }
    }

    /*
     * Removes the time-stamped files that carry the given number
     */
    private void deleteTimedFiles(int number) {
        String prefix = baseFileName + dateSeparator;
        String suffix = dateSeparator + Integer.toString(number) + fileExtension;
        // "MM-dd-HH.mm" is 11 characters long
        int nameLength = prefix.length() + 11 + suffix.length();
        File[] oldFiles = new File(filePath).listFiles();
        if (oldFiles == null) {
            return;
        }
        for (int i = 0; i < oldFiles.length; i++) {
            String name = oldFiles[i].getName();
            if (name.length() == nameLength && name.startsWith(prefix)
                    && name.endsWith(suffix)) {
                oldFiles[i].delete();
            }
        }
    }

    /*
     * This method writes one byte
     */
    public void write(int b) throws IOException {

        newBytes = 1;
        cycleOnFile();

        out.write(b);
    }

    /*
     * This method writes an array of bytes
     */
    public void write(byte b[]) throws IOException {

        newBytes = b.length;
        cycleOnFile();

        out.write(b, 0, b.length);
    }

    /*
     * This method writes a specified array of bytes starting from the specified
     * offset and for the specified length
     */
    public void write(byte b[], int off, int len) throws IOException {

        // Overriding this keeps each array as one chunk. FilterOutputStream's own version would
        // pass it byte by byte through write(int).
        newBytes = len;
        cycleOnFile();

        out.write(b, off, len);
    }

    /**
     * This method allows to change the defined max file's size.
     * 
     * @param maxFileSize
     *            The new file size.
     */
    public synchronized void setFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize * K_SIZE;
    }

    /**
     * Allows to change the number of files.
     * 
     * @param number
     *            the number of files.
     */
    public synchronized void setFilesNumber(int number) {
        // Takes effect at the next rotation through the modulo.
        this.numberOfFiles = number;
    }

}
