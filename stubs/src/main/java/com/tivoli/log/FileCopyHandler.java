/*
 * Stand-in for the FFDC file copier: copies the files listed in "filesToCopy" (blank separated,
 * each may be double quoted) into a snapshot directory under "baseDir". Missing files are skipped.
 */
package com.tivoli.log;

import com.ibm.log.Handler;
import com.ibm.log.LogEvent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileCopyHandler extends Handler {

    private static final Pattern ENTRY = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private String baseDir = ".";
    private List<String> files = new ArrayList<String>();

    @Override
    protected synchronized void applyConfig(Properties p) {
        super.applyConfig(p);
        if (p.getProperty("baseDir") != null) {
            baseDir = p.getProperty("baseDir").trim();
        }
        if (p.getProperty("filesToCopy") != null) {
            List<String> l = new ArrayList<String>();
            Matcher m = ENTRY.matcher(p.getProperty("filesToCopy"));
            while (m.find()) {
                l.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            files = l;
        }
    }

    /** Copies into a new directory under baseDir, named after the event's time. */
    @Override
    protected void write(LogEvent event) {
        File dir = new File(baseDir, JLogSnapHandler.snapName(event));
        dir.mkdirs();
        copyFiles(dir);
    }

    public synchronized void copyFiles(File targetDir) {
        for (String f : files) {
            File src = new File(f);
            if (!src.isFile()) {
                continue;
            }
            try {
                Files.copy(src.toPath(), new File(targetDir, src.getName()).toPath(),
                           StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                System.err.println("Cannot copy " + src + " to " + targetDir + ": " + e);
            }
        }
    }
}
