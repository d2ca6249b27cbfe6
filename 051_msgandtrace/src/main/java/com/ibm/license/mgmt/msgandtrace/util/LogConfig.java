/*
 * Holds one process-wide LogConfig for a single properties file: createInstance builds and reads
 * it once, getInstance hands it out, and getUpdatedInformations rereads the file on demand,
 * refreshing both sizes and the public static Defaulted flags. Readers then take the values
 * through the synchronized getters.
 */
package com.ibm.license.mgmt.msgandtrace.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The event log settings, read from the event log properties file (event.log.properties):
 * eventFileSize, the size of one event log file, and eventFilesNumber, the number of files kept.
 * A missing or bad value gets its default and sets the matching "Defaulted" flag.
 */
public final class LogConfig {

    public static final String EVENT_FILE_SIZE_KEY = "eventFileSize";

    public static final String EVENT_FILES_NUMBER_KEY = "eventFilesNumber";

    public static final int DEFAULT_EVENT_FILE_SIZE = 30;

    public static final int DEFAULT_EVENT_FILES_NUMBER = 10;

    /** Set when the last read defaulted eventFileSize. */
    public static boolean fileSizeDefaulted = false;

    /** Set when the last read defaulted eventFilesNumber. */
    public static boolean filesNumberDefaulted = false;

    private static LogConfig instance = null;

    private final String propertiesFileName;

    private int eventFileSize = DEFAULT_EVENT_FILE_SIZE;

    private int eventFilesNumber = DEFAULT_EVENT_FILES_NUMBER;

    private LogConfig(String propertiesFileName) {
        this.propertiesFileName = propertiesFileName;
    }

    /**
     * Creates the instance for the given file and reads it; a file that cannot be read leaves the
     * defaults.
     */
    public static synchronized LogConfig createInstance(String propertiesFileName) {
        // Only the first call creates; a later call with another file name returns the existing
        // instance and ignores that name until deleteInstance clears it.
        if (instance == null) {
            instance = new LogConfig(propertiesFileName);
            try {
                instance.getUpdatedInformations();
            } catch (IOException e) {
                fileSizeDefaulted = true;
                filesNumberDefaulted = true;
            }
        }
        return instance;
    }

    /** The instance, or null before createInstance. */
    public static synchronized LogConfig getInstance() {
        return instance;
    }

    public static synchronized void deleteInstance() {
        instance = null;
    }

    /**
     * Reads the file again.
     *
     * @return the properties of the file
     * @throws FileNotFoundException when the file is missing or empty; its message is the file's
     *         name (e.g. "event.log.properties")
     */
    public synchronized Properties getUpdatedInformations() throws FileNotFoundException, IOException {
        File file = new File(propertiesFileName);
        // A directory or an empty file is rejected before loading, just like a missing one.
        if (!file.isFile() || file.length() == 0) {
            throw new FileNotFoundException(file.getName());
        }
        Properties props = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        // Fields change only after load succeeds, so a failed reread keeps the previous values and
        // flags.
        eventFileSize = positive(props.getProperty(EVENT_FILE_SIZE_KEY));
        // Example: eventFileSize=0 gives -1 here, so the flag is set and the size becomes 30;
        // eventFileSize=25 keeps 25 with the flag cleared.
        fileSizeDefaulted = eventFileSize < 0;
        if (fileSizeDefaulted) {
            eventFileSize = DEFAULT_EVENT_FILE_SIZE;
        }
        eventFilesNumber = positive(props.getProperty(EVENT_FILES_NUMBER_KEY));
        filesNumberDefaulted = eventFilesNumber < 0;
        if (filesNumberDefaulted) {
            eventFilesNumber = DEFAULT_EVENT_FILES_NUMBER;
        }
        return props;
    }

    /** The value when it is a positive number, else -1. */
    private static int positive(String value) {
        try {
            // A missing key gives null, whose trim throws a NullPointerException; that, and a
            // NumberFormatException for text such as "abc" or "12x", are both caught below and
            // give -1.
            int v = Integer.parseInt(value.trim());
            return v > 0 ? v : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public synchronized int getEventFileSize() {
        return eventFileSize;
    }

    public synchronized int getEventFilesNumber() {
        return eventFilesNumber;
    }
}
