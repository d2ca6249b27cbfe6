package com.ibm.license.mgmt.core.cli.tshellextension.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  
 *         Helper tools for the server CLI: filtered copy of directory
 *         structures, physical file copy and current timestamp formatting.
 * 
 */
public class ITLMServerCLITools implements ITLMServerCLIDefs {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            ITLMServerCLITools.class);

    /**
     * Matches the suffix without regard to case, so ".log" accepts "trace.LOG". The dir argument
     * is ignored, which is why callers pass null.
     */
    public static class FileSuffixFilter implements FilenameFilter {
        private String suffix;

        FileSuffixFilter(String filter) {
            this.suffix = filter;
        }

        public boolean accept(File dir, String name) {
            final String upperCaseName = name.toUpperCase();
            return upperCaseName.endsWith(suffix.toUpperCase());
        }
    }

    public static class CompleteCopier {

        /**
         * Shared by all calls and only ever set to true. After any warning, every later call also
         * returns true.
         */
        private static boolean warning = false;

        /**
         * copies all the files and dir structure from source to dest including
         * only the filetype identified by filter
         * 
         * 
         * @param source_path
         *            the path of the source dir
         * @param destination_path
         *            the copy destination
         * @param filter
         *            the suffix of the files to copy
         * @return true, in case a warning should be signaled
         */
        public static boolean FilteredCompleteCopy(final String source_path,
                String destination_path, final String filter) {
            // Copies nothing when the source is unreadable or the destination cannot be created,
            // and returns the warning flag.
            trace.entry("FilteredCompleteCopy");
            if (CompleteCopier.setSourceDir(source_path)
                    && CompleteCopier.setDestDir(destination_path)) {

                destination_path += ITLMServerCLIDefs.SEP;

                try {
                    /*
                     * the source dir
                     */
                    final File dir = new File(source_path);
                    /*
                     * the content of the source dir
                     */
                    final File[] files = dir.listFiles();

                    for (int i = 0; i < files.length; i++) {

                        // A subdirectory is copied only if it directly holds a matching file. A
                        // directory whose matches sit only deeper down is skipped.
                        if (files[i].isDirectory()) {

                            /*
                             * directory structure is copied only if at least
                             * one file of the filtered type exists in the given
                             * directory
                             */
                            File[] filesInner = files[i].listFiles();
                            boolean exist = false;
                            for (int k = 0; k < filesInner.length; k++) {

                                /*
                                 * check if the file matches the filter
                                 */
                                FileSuffixFilter logFilter = new FileSuffixFilter(
                                        filter);
                                if (logFilter.accept(null, filesInner[k]
                                        .getName())) {

                                    exist = true;

                                }
                            }

                            if (exist) {
                                // The recursive result is not read. Warnings from deeper levels
                                // still reach the caller through the static flag.
                                FilteredCompleteCopy(files[i].getAbsolutePath(),
                                        destination_path + File.separator
                                                + files[i].getName()
                                                + File.separator, filter);
                            }
                        } else {

                            FileSuffixFilter logFilter = new FileSuffixFilter(
                                    filter);
                            if (logFilter.accept(null, files[i].getName())) {

                                makePhysicalCopy(files[i].getAbsolutePath(),
                                        destination_path.concat(files[i]
                                                .getName()));
                            }
                        }
                    }
                    trace.exit("FilteredCompleteCopy");
                } catch (Exception e) {

                    // Any exception, including a failed file copy or an unlistable subdirectory,
                    // stops processing of this directory. The method then returns true.
                    trace.jerror("FilteredCompleteCopy", e);
                    warning = true;

                    return true;
                }
            }

            return warning;
        }

        private static boolean setSourceDir(final String from) {

            final File fromFile = new File(from);

            // listFiles returns null when the path is not a directory or cannot be listed.
            if (!fromFile.canRead() || fromFile.listFiles() == null) {

                CmdMessagePrinter.printMessage("warnCollectSource", // NOPMD
                        new Object[] { from }, CompleteCopier.class,
                        "setSourceDir");
                warning = true;
                return false;
            }

            return true;

        }

        private static boolean setDestDir(final String to) {

            final File toFile = new File(to);
            // The result of mkdirs is ignored. exists() decides, so a destination that already
            // exists passes.
            toFile.mkdirs();
            try {

                if (toFile.exists()) {

                    return true;

                }
                trace.jdebug("setDestDir", "mkdirs failed: {0}", to);
                CmdMessagePrinter.printMessage("warnCollectDest", // NOPMD
                        new Object[] { to }, CompleteCopier.class,
                        "setDestDir");
                warning = true;
            } catch (SecurityException e) {

                trace.jerror("setTo", e);
                CmdMessagePrinter.printMessage("warnCollectDest", // NOPMD
                        new Object[] { to }, CompleteCopier.class,
                        "setDestDir");
                warning = true;
                return false;
            }

            return false;
        }

    }

    /**
     * makes a physical copy of a single file from the source to the
     * destination
     * 
     * @param srcFileName
     *            the source file
     * @param dstFileName
     *            the desination
     * @throws IOException
     */
    public static void makePhysicalCopy(final String srcFileName,
            final String dstFileName) throws IOException {

        /*
         * source file as input stream
         */
        FileChannel srcChannel = null;
        /*
         * destination as ouput stream
         */
        FileChannel dstChannel = null;
        // The source is opened first. A missing source therefore never creates or truncates the
        // destination file.
        try {
            /*
             * create the streams
             */
            srcChannel = new FileInputStream(srcFileName).getChannel();
        } catch (FileNotFoundException e) {
            CmdMessagePrinter.printMessage("warnCollectSource", // NOPMD
                    new Object[] { srcFileName }, CompleteCopier.class,
                    "makePhysicalCopy");
            throw e;
        }
        try {
            // FileOutputStream truncates an existing destination file.
            dstChannel = new FileOutputStream(dstFileName).getChannel();
        } catch (FileNotFoundException e) {
            CmdMessagePrinter.printMessage("warnCollectDest", // NOPMD
                    new Object[] { dstFileName }, CompleteCopier.class,
                    "makePhysicalCopy");
            throw e;
        }
        try {
            /*
             * use java optimised methods to acctually invoke the copy
             */
            dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
            srcChannel.close();
            dstChannel.close();
        } catch (IOException e) {
            CmdMessagePrinter.printMessage("someErr", // NOPMD
                    new Object[] { dstFileName }, CompleteCopier.class,
                    "makePhysicalCopy");
            throw e;
        }

        // all done gracefuly
        trace.jdebug("makePhysicalCopy", "exiting happy path");

    }

    /**
     * A new formatter on each call, using local time. The result is four-digit year, month and day
     * separated by dots, a hyphen, then hour, minute and second separated by dots.
     */
    public static String getCurrTimeStamp() {

        final SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy.MM.dd'-'HH.mm.ss");
        final Date date = new Date();
        return formatter.format(date);

    }

}
