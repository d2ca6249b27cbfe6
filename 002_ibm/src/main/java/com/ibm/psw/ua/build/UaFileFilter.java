/*
 * FileFilter that picks regular files by the end of their name.
 */
package com.ibm.psw.ua.build;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose names end with a given string, such as ".log".
 */
public class UaFileFilter implements FileFilter {

    private String endString = null;

    public void setEndString(String endString) {
        this.endString = endString;
    }

    public boolean accept(File file) {
        // With no end string nothing matches, and directories never match; e.g. ".log" accepts
        // build.log but not a directory named x.log.
        return endString != null && file.isFile() && file.getName().endsWith(endString);
    }
}
