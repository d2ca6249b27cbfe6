package com.ibm.license.mgmt.core.common.io;

/**
 * The instances of this class are compared in CyclingFileOutputStream class
 * during the sorting of the list.
 * 
 */
public class ComparableFile implements Comparable {

    /**
     * Copyright notice.
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * File time stamp
     */
    private long timeStamp;

    /**
     * File name
     */
    private String name;

    /**
     * file size
     */
    private long fileSize;

    /**
     * Gets this File's name.
     * 
     * @return the name of this file.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets file's time stamp
     * 
     * @return this file's time stamp.
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Gets this File's size
     * 
     * @return the size of this file.
     */
    public long getSize() {
        return fileSize;
    }

    /**
     * Constructor: Creates a 'proto file' case- must be compared with other
     * instances of this class.
     * 
     * @param fileName
     *            name of the file
     * @param timeStamp
     *            last modification date of 'this' file
     * @param fileSize
     *            file size
     */
    public ComparableFile(String fileName, long timeStamp, long fileSize) {
        this.timeStamp = timeStamp;
        this.name = fileName;
        this.fileSize = fileSize;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public final int compareTo(Object o) {
        // Ordering uses only the time stamp, so Arrays.sort puts the oldest file first. Two files
        // with the same stamp compare as 0 even when equals() is false. Any other type throws
        // ClassCastException.
        ComparableFile comp = (ComparableFile) o;
        if (timeStamp == comp.timeStamp) {
            return 0;
        } else if (timeStamp < comp.timeStamp) {
            return -1;
        }
        return +1;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ComparableFile)) {
            return false;

        } else {
            ComparableFile comp = (ComparableFile) obj;

            return name.equals(comp.getName())
                    && (timeStamp == comp.getTimeStamp())
                    && (fileSize == comp.getSize());
        }
    }

    public int hashCode() {
        // Each cast keeps only the low 32 bits of the long. Any zero factor, such as an empty
        // file, gives a hash of 0.
        return ((int) timeStamp) * ((int) fileSize) * name.hashCode();
    }
}
