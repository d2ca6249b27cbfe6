/*
 * Stand-in for the logging toolkit's file handler: writes formatted events to
 * <fileDir>/<fileName>. When a write would pass maxFileBytes the file is rotated: name.ext becomes
 * name1.ext, name1.ext becomes name2.ext, ..., keeping maxFiles files in all (with maxFiles 0 or 1
 * the file is started over). Configuration properties: fileName, fileDir, maxFiles, maxFileBytes,
 * appending, encoding, formatterName, filterNames.
 */
package com.ibm.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;

public class FileHandler extends Handler {

    private String fileName = "trace.log";
    private String fileDir = ".";
    private int maxFiles = 1;
    private int maxFileBytes = 0;
    private boolean appending = true;
    private Writer out;
    private long size;

    public FileHandler() {
    }

    public synchronized void setFileNameAndDir(String name, String dir) {
        close();
        fileName = name;
        fileDir = dir;
        remember("fileName", name);
        remember("fileDir", dir);
    }

    public synchronized void setMaxFiles(int maxFiles) {
        this.maxFiles = maxFiles;
        remember("maxFiles", Integer.valueOf(maxFiles));
    }

    public synchronized void setMaxFileBytes(int maxFileBytes) {
        this.maxFileBytes = maxFileBytes;
        remember("maxFileBytes", Integer.valueOf(maxFileBytes));
    }

    public synchronized void setAppending(boolean appending) {
        this.appending = appending;
        remember("appending", Boolean.valueOf(appending));
    }

    public File getFile() {
        return new File(fileDir, fileName);
    }

    @Override
    protected synchronized void applyConfig(Properties p) {
        super.applyConfig(p);
        String oldPath = getFile().getPath();
        if (p.getProperty("fileName") != null) {
            fileName = p.getProperty("fileName").trim();
        }
        if (p.getProperty("fileDir") != null) {
            fileDir = p.getProperty("fileDir").trim();
        }
        maxFiles = integer(p, "maxFiles", maxFiles);
        maxFileBytes = integer(p, "maxFileBytes", maxFileBytes);
        appending = bool(p, "appending", appending);
        if (!oldPath.equals(getFile().getPath())) {
            close();
        }
    }

    /** Opens the file now (it is otherwise opened by the first write). */
    public synchronized void open() throws IOException {
        if (out != null) {
            return;
        }
        File f = getFile();
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        size = appending && f.exists() ? f.length() : 0;
        out = new OutputStreamWriter(new FileOutputStream(f, appending), getEncoding());
    }

    @Override
    protected synchronized void write(LogEvent event) {
        String text = getFormatter().format(event);
        try {
            open();
            long len = text.getBytes(getEncoding()).length;
            if (maxFileBytes > 0 && size > 0 && size + len > maxFileBytes) {
                rotate();
            }
            out.write(text);
            out.flush();
            size += len;
        } catch (IOException e) {
            System.err.println("Cannot write log file " + getFile() + ": " + e);
        }
    }

    private void rotate() throws IOException {
        close();
        int dot = fileName.lastIndexOf('.');
        String base = dot < 0 ? fileName : fileName.substring(0, dot);
        String ext = dot < 0 ? "" : fileName.substring(dot);
        if (maxFiles > 1) {
            new File(fileDir, base + (maxFiles - 1) + ext).delete();
            for (int i = maxFiles - 2; i >= 1; i--) {
                new File(fileDir, base + i + ext).renameTo(new File(fileDir, base + (i + 1) + ext));
            }
            getFile().renameTo(new File(fileDir, base + 1 + ext));
        }
        boolean keep = appending;
        appending = false;
        try {
            open();
        } finally {
            appending = keep;
        }
    }

    @Override
    public synchronized void close() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // nothing more to write
            }
            out = null;
        }
    }
}
