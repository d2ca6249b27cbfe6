/*
 * Static file-system helpers for the helpset build; problems are logged through the shared
 * UaLogger instead of thrown. prepEmptyDirectory clears a build directory recursively while
 * keeping filtered files. unloadJar streams each jar entry into the build root. drillClone copies
 * trees and keeps paths relative to a source root. listFilesInDirectory and sortComponentNames
 * give ordered inputs. Failures show up as false results or as entries in the remaining list.
 */
package com.ibm.psw.ua.build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * File handling of the helpset builder: emptying the build directories, unpacking the help jars
 * and copying directory trees. Problems are written to the build log.
 */
public final class UaFileManager {

    private static UaLogger logger_ = UaLogger.getLogger();

    /**
     * No instances; every member is static.
     */
    private UaFileManager() {
    }

    /**
     * Makes dir exist and empty, except for the files the filter accepts (and the directories
     * holding them). Returns the files left.
     */
    public static List prepEmptyDirectory(File dir, UaFileFilter filter) {
        List remaining = new ArrayList();
        if (!dir.exists()) {
            dir.mkdirs();
            // A directory just created holds nothing to clear, so the list is empty.
            return remaining;
        }
        empty(dir, filter, remaining);
        return remaining;
    }

    /**
     * Works depth first. A subdirectory is deleted only when everything below it went, and any
     * kept or undeletable file marks every directory above it non-empty. Returns whether dir ended
     * up empty; dir itself is never deleted here.
     */
    private static boolean empty(File dir, UaFileFilter filter, List remaining) {
        File[] files = dir.listFiles();
        boolean isEmpty = true;
        // listFiles gives null when dir cannot be listed, which counts as empty.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                if (empty(files[i], filter, remaining)) {
                    files[i].delete();
                } else {
                    isEmpty = false;
                }
            } else if (filter != null && filter.accept(files[i])) {
                // Reached only with a filter; with a null filter every file goes to delete.
                remaining.add(files[i]);
                isEmpty = false;
            } else if (!files[i].delete()) {
                // An undeletable file is returned alongside the kept ones.
                logger_.warning("Couldn't delete " + files[i].getPath());
                remaining.add(files[i]);
                isEmpty = false;
            }
        }
        return isEmpty;
    }

    /**
     * The jar names sorted by file name, each name once.
     */
    public static List sortComponentNames(List jarList, boolean verbose) {
        // The TreeSet drops duplicates and sorts by natural order, so the elements must be
        // mutually comparable, such as strings; e.g. [b.jar, a.jar, b.jar] gives [a.jar, b.jar],
        // and null gives an empty list.
        List sorted = new ArrayList(new TreeSet(jarList == null ? Collections.EMPTY_LIST : jarList));
        if (verbose) {
            logger_.write("Sorted jar list: " + sorted);
        }
        return sorted;
    }

    /**
     * Unpacks the jar into buildRoot; false (and an error in the log) when it cannot be read.
     */
    public static boolean unloadJar(String buildRoot, URL jar, boolean verbose) {
        File root = new File(buildRoot);
        JarInputStream in = null;
        try {
            in = new JarInputStream(jar.openStream());
            JarEntry entry;
            while ((entry = in.getNextJarEntry()) != null) {
                File target = new File(root, entry.getName());
                String rootPath = root.getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
                // Canonical paths resolve .. and links, so an entry that ends up outside the root
                // is skipped with an error. The separator suffix stops a sibling such as /build2
                // from matching a root of /build.
                if (!targetPath.equals(rootPath) && !targetPath.startsWith(rootPrefix)) {
                    logger_.error("Jar entry outside the build root skipped: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent directories are created because a jar may list a file before its
                // directory entry, or without one.
                makeSureTargetDirExists(target, false);
                // Reads only to the end of the current entry, since JarInputStream reports end of
                // stream at each entry boundary.
                copy(in, target);
                if (verbose) {
                    logger_.write("Unpacked " + entry.getName());
                }
            }
            logger_.write("Unloaded " + jar);
            return true;
        } catch (IOException e) {
            logger_.error("Couldn't unload jar " + jar + "\n" + e);
            // Entries written before the failure stay on disk.
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buff = new byte[8192];
            int n;
            while ((n = in.read(buff)) != -1) {
                out.write(buff, 0, n);
            }
        } finally {
            // Closes only the output; the jar stream stays open for the next entry.
            out.close();
        }
    }

    /**
     * Copies source (a file or directory under srcRoot) to the same relative place under
     * destRoot, with everything below it. Existing files are replaced only when overwrite is
     * true. Returns false when a file could not be copied.
     */
    public static boolean drillClone(File source, String srcRoot, String destRoot, boolean overwrite, boolean verbose) {
        if (!source.exists()) {
            // A missing source counts as success.
            return true;
        }
        String rootPath = new File(srcRoot).getAbsolutePath();
        String path = source.getAbsolutePath();
        // Keeps the path below srcRoot; e.g. source /b/src/en/a.xml with srcRoot /b/src gives
        // /en/a.xml, written to destRoot/en/a.xml. A source outside srcRoot lands directly in
        // destRoot under its bare name.
        String relative = path.startsWith(rootPath) ? path.substring(rootPath.length()) : source.getName();
        File target = new File(destRoot, relative);
        if (source.isDirectory()) {
            target.mkdirs();
            boolean ok = true;
            File[] files = source.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                // Keeps copying after a failure; &= makes the result false if any file failed.
                ok &= drillClone(files[i], srcRoot, destRoot, overwrite, verbose);
            }
            return ok;
        }
        if (target.exists() && !overwrite) {
            // An existing target left alone counts as success.
            return true;
        }
        try {
            makeSureTargetDirExists(target, false);
            // REPLACE_EXISTING is needed because an existing target reaches this line only when
            // overwrite is true.
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            if (verbose) {
                logger_.write("Copied " + path + " to " + target.getPath());
            }
            return true;
        } catch (IOException e) {
            logger_.error("Couldn't copy " + path + " to " + target.getPath() + "\n" + e);
            return false;
        }
    }

    /**
     * The files directly in dir whose names end with the suffix, sorted by name.
     */
    public static Vector listFilesInDirectory(String dir, String suffix) {
        Vector result = new Vector();
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return result;
        }
        // File sorts by path, which within one directory means by name.
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile() && files[i].getName().endsWith(suffix)) {
                result.add(files[i]);
            }
        }
        return result;
    }

    public static void makeSureTargetDirExists(File file, boolean verbose) {
        // Made absolute first, so a bare file name still yields a parent directory.
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
            if (verbose) {
                logger_.write("Created directory " + dir.getPath());
            }
        }
    }
}
