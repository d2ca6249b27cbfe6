/*
 * Builds a log bundle on the local machine for the retrievelogs command. doAction first resolves
 * source paths from the configuration location, the Tivoli common log directories of the admin and
 * message-handler components, and the ewas.root system property. It then derives a timestamped
 * staging directory beside the admin logs and copies each category enabled by the five extract
 * flags into it. Finally it zips that directory into a sibling .zip file and deletes the
 * directory. getLogsAsByteArray reads the zip back, so it works only after doAction. Source and
 * destination paths live in static nested classes, so all instances share them and every run
 * overwrites them.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.system.SlmRoot;
import com.ibm.license.mgmt.cli.tshellextension.util.ITLMServerCLITools;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.msgandtrace.trace.TivoliCommonDir;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 *
 * Collects the logs locally and zips them for the retrieve logs command.
 */
class StatusInfoLocalAction {
    final static String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(StatusInfoLocalAction.class);

    /**
     * All five categories start disabled, and copyLogs skips any category whose flag is still
     * false.
     */
    private boolean extractTraces = false;

    private boolean extractMessages = false;

    private boolean extractConfiguration = false;

    private boolean extractEvents = false;

    private boolean extractWAS = false;

    /**
     * Holds the trace, event and message log directories of one component.
     *
     */
    private static class LogDirectories {
        /**
         * Each path stays null until setSourceDirectories or setDestinationDirectories fills it
         * for the current run.
         */
        String trace = null;

        String event = null;

        String message = null;
    }

    /**
     * Static class containing fields referenced to the log source directories. Operation of retrieve logs command are conduct
     * on directories referenced in this file.
     *
     */
    private static class SourceDirectories {
        /**
         * These fields are static, so one set of source paths is shared by every instance. Each
         * doAction rewrites them before copyLogs reads them.
         */
        static String config = null;

        static LogDirectories adminLogs = new LogDirectories();

        static LogDirectories msghandlerLogs = new LogDirectories();

        /**
         * Built from the ewas.root system property followed by /profiles/TIPProfile/logs.
         */
        static String was = null;
    }

    /**
     *
     * Static class containing fields referenced to the log destination directories. Operation of retrieve logs command are
     * conduct on directories referenced in this file.
     *
     */
    private static class DestinationDirectories {
        /**
         * These are the destination counterparts of SourceDirectories, all placed under
         * statusInfoDir and shared statically in the same way.
         */
        static String config = null;

        static LogDirectories adminLogs = new LogDirectories();

        static LogDirectories msghandlerLogs = new LogDirectories();

        static String was = null;
    }

    /**
     * This log directory, as reported by TivoliCommonDir, also anchors the staging directory in
     * setDestinationDirectories.
     */
    private String adminTivoliCommonDir = null;

    private String msghandlerTivoliCommonDir = null;

    /**
     * This is the timestamped staging directory; its path with .zip appended names the archive.
     */
    private String statusInfoDir = null;

    /**
     * Assigned by zipLogs and read by getLogsAsByteArray; it stays null until a zip has been
     * attempted.
     */
    private File statusInfoZip = null;

    /**
     * Executes doAction method.
     * @throws EdiException
     */
    protected void doAction() throws EdiException {
        trace.entry("doAction");
        // The order matters. Destinations depend on adminTivoliCommonDir from
        // setSourceDirectories, copying needs both sets of paths, and zipping needs the copied
        // tree. The tree is deleted only after the zip exists, while the zip file itself is kept
        // for getLogsAsByteArray.
        setSourceDirectories();
        setDestinationDirectories();
        copyLogs();
        zipLogs();
        deleteDir(new File(statusInfoDir));
        trace.exit("doAction");
    }

    /**
     * Sets source logs directories
     * @throws EdiException
     */
    private void setSourceDirectories() throws EdiException {
        trace.entry("setSourceDirectories");
        // The configuration source is whatever location SlmRoot reports for the configuration
        // files.
        StatusInfoLocalAction.SourceDirectories.config = SlmRoot.getInstance()
                .getConfFileLocation();
        try {
            /*
            Use the Tivoli Common Directory code to figure out log locations.
            */
            TivoliCommonDir.getInstance().setComponent(TivoliCommonDir.ADMIN_COMPONENT_ID);
            // TivoliCommonDir is a single instance switched by setComponent, so each
            // getLogDirectory call must directly follow the setComponent for its component. The
            // instance is left set to the message handler afterwards.
            adminTivoliCommonDir = TivoliCommonDir.getInstance().getLogDirectory();
            TivoliCommonDir.getInstance().setComponent(TivoliCommonDir.MSG_HANDLER_ID);
            msghandlerTivoliCommonDir = TivoliCommonDir.getInstance().getLogDirectory();
        } catch (Exception e) {
            trace.error(e);
            throw new EdiException(e.getMessage());
        }
        // Each component directory gets trace, event and message subdirectories appended with the
        // platform separator, for example <adminDir>/trace and <adminDir>/event.
        StatusInfoLocalAction.SourceDirectories.adminLogs.trace = adminTivoliCommonDir
                + File.separator + "trace";
        StatusInfoLocalAction.SourceDirectories.adminLogs.event = adminTivoliCommonDir
                + File.separator + "event";
        StatusInfoLocalAction.SourceDirectories.adminLogs.message = adminTivoliCommonDir
                + File.separator + "message";
        StatusInfoLocalAction.SourceDirectories.msghandlerLogs.trace = msghandlerTivoliCommonDir
                + File.separator + "trace";
        StatusInfoLocalAction.SourceDirectories.msghandlerLogs.event = msghandlerTivoliCommonDir
                + File.separator + "event";
        StatusInfoLocalAction.SourceDirectories.msghandlerLogs.message = msghandlerTivoliCommonDir
                + File.separator + "message";
        StatusInfoLocalAction.SourceDirectories.was = System.getProperty("ewas.root")
                + "/profiles/TIPProfile/logs";
        trace.exit("setSourceDirectories");
    }

    /**
     * Sets destinaton status info directories
     */
    private void setDestinationDirectories() {
        trace.entry("setDestinationDirectories");

        // The current timestamp keeps each run's staging directory apart from earlier runs with a
        // different timestamp.
        String timeStamp = ITLMServerCLITools.getCurrTimeStamp();

        // The staging root is everything before the first occurrence of logs in the admin log
        // path. For /var/tcd/logs/admin the prefix is /var/tcd/, so statusInfoDir becomes
        // /var/tcd/statusinfo/<timestamp>. The search matches the first occurrence anywhere in the
        // path, including inside a longer name.
        int index = adminTivoliCommonDir.indexOf("logs");
        statusInfoDir = adminTivoliCommonDir.substring(0, index);
        statusInfoDir = statusInfoDir.concat("statusinfo" + File.separator + timeStamp);
        trace.jlog("setDestinationDirectories", "directory of status info: " + statusInfoDir);

        // The layout groups by category, then by component: traceLogs/admin, traceLogs/msghandler,
        // and likewise for eventLogs and messageLogs. configuration and wasLogs sit directly under
        // statusInfoDir.
        StatusInfoLocalAction.DestinationDirectories.config = statusInfoDir + File.separator
                + "configuration";
        StatusInfoLocalAction.DestinationDirectories.adminLogs.trace = statusInfoDir
                + File.separator + "traceLogs" + File.separator + "admin";
        StatusInfoLocalAction.DestinationDirectories.adminLogs.event = statusInfoDir
                + File.separator + "eventLogs" + File.separator + "admin";
        StatusInfoLocalAction.DestinationDirectories.adminLogs.message = statusInfoDir
                + File.separator + "messageLogs" + File.separator + "admin";
        StatusInfoLocalAction.DestinationDirectories.msghandlerLogs.trace = statusInfoDir
                + File.separator + "traceLogs" + File.separator + "msghandler";
        StatusInfoLocalAction.DestinationDirectories.msghandlerLogs.event = statusInfoDir
                + File.separator + "eventLogs" + File.separator + "msghandler";
        StatusInfoLocalAction.DestinationDirectories.msghandlerLogs.message = statusInfoDir
                + File.separator + "messageLogs" + File.separator + "msghandler";
        StatusInfoLocalAction.DestinationDirectories.was = statusInfoDir + File.separator
                + "wasLogs";
        trace.exit("setDestinationDirectories");
    }

    /**
     * Copies logs from source to destination status info directories.
     */
    private void copyLogs() {
        trace.entry("copyLogs");
        // Categories are copied independently. A true result from FilteredCompleteCopy is traced
        // as a copy error and the method carries on, so whatever was copied still gets zipped.
        // Every copy passes an empty third argument.
        if (isExtractConfiguration()) {
            trace.jlog("copyLogs", "Copying the configuration.");
            if (ITLMServerCLITools.CompleteCopier.FilteredCompleteCopy(
                    SourceDirectories.config, DestinationDirectories.config, "")) {
                trace.jlog("copyLogs",
                        "Error occurs during server configuration files copy. Application will continue.");
            }
        }
        if (isExtractWAS()) {
            trace.jlog("copyLogs", "Copying WAS logs.");
            if (ITLMServerCLITools.CompleteCopier.FilteredCompleteCopy(
                    SourceDirectories.was, DestinationDirectories.was, "")) {
                trace.jlog("copyLogs", "Error occurs during WAS logs copy. Application will continue.");
            }
        }
        // Events, messages and traces each copy two directories, admin first and then msghandler,
        // and a failure in the first does not stop the second.
        if (isExtractEvents()) {
            trace.jlog("copyLogs", "Copying event logs.");
            if (ITLMServerCLITools.CompleteCopier.FilteredCompleteCopy(
                    SourceDirectories.adminLogs.event, DestinationDirectories.adminLogs.event,
                    "")) {
            	trace.jlog("copyLogs",
            	"Error occurs during admin event logs copy. Application will continue.");
            }

            if (ITLMServerCLITools.CompleteCopier.FilteredCompleteCopy(
                    SourceDirectories.msghandlerLogs.event,
                    DestinationDirectories.msghandlerLogs.event, "")) {
            	trace.jlog("copyLogs",
                "Error occurs during msghandler event logs copy. Application will continue.");
            }
        }
        if (isExtractMessages()) {
            trace.jlog("copyLogs", "Copying message logs.");
            if (ITLMServerCLITools.CompleteCopier.FilteredCompleteCopy(
                    SourceDirectories.adminLogs.message,
                    DestinationDirectories.adminLogs.message, "")) {
            	trace.jlog("copyLogs",
                "Error occurs during admin message logs copy. Application will continue.");
            }

            if (ITLMServerCLITools.CompleteCopier.FilteredCompleteCopy(
                    SourceDirectories.msghandlerLogs.message,
                    DestinationDirectories.msghandlerLogs.message, "")) {
                trace.jlog("copyLogs",
                        "Error occurs during msghandler message logs copy. Application will continue.");
            }
        }
        if (isExtractTraces()) {
            trace.jlog("copyLogs", "Copying trace logs.");
            if (ITLMServerCLITools.CompleteCopier.FilteredCompleteCopy(
                    SourceDirectories.adminLogs.trace, DestinationDirectories.adminLogs.trace,
                    "")) {
            	trace.jlog("copyLogs",
                "Error occurs during admin trace logs copy. Application will continue.");
            }

            if (ITLMServerCLITools.CompleteCopier.FilteredCompleteCopy(
                    SourceDirectories.msghandlerLogs.trace,
                    DestinationDirectories.msghandlerLogs.trace, "")) {
            	trace.jlog("copyLogs",
                "Error occurs during msghandler trace logs copy. Application will continue.");
            }
        }
        trace.exit("copyLogs");
    }

    /**
     * Zips status info logs
     * @throws EdiException
     */
    private void zipLogs() throws EdiException {
        trace.entry("zipLogs");
        ArrayList<File> files = new ArrayList<File>();
        // The only input is the staging directory. The archive is written beside it under the same
        // path plus .zip, for example /var/tcd/statusinfo/<timestamp>.zip.
        files.add(new File(statusInfoDir));
        statusInfoZip = new File(statusInfoDir + ".zip");
        try {
            new ZipUtility().zip(files, statusInfoZip);
        } catch (Exception e) {
            throw new EdiException(e.getMessage());
        }
        trace.exit("zipLogs");
    }

    /**
     * Deletes a directory in recurrence.
     * @param dir Directory to delete
     * @return True if the directory has been removed. False in other case.
     */
    private boolean deleteDir(File dir) {
        trace.entry("deleteDir");
        // The walk is depth-first, removing children before their parent, because File.delete
        // removes only empty directories. The first child that cannot be deleted stops the walk
        // and returns false without tracing the exit. doAction ignores the result.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        trace.exit("deleteDir");
        return dir.delete();
    }

    /**
     * Gets the result of the StatusInfo command as a byte array.
     * @return byte[]
     * @throws EdiException
     */
    public byte[] getLogsAsByteArray() throws EdiException {
        byte[] buffer = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(statusInfoZip);
            // The buffer is sized from the zip's length cast to int and filled by a single read
            // call. If zipLogs never ran, statusInfoZip is null, opening the stream fails and the
            // failure becomes an EdiException.
            buffer = new byte[(int) statusInfoZip.length()];
            fis.read(buffer, 0, buffer.length);
        } catch (Exception e) {
            throw new EdiException(e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    // A failed close is only traced, and the buffer already read is still
                    // returned.
                    fis.close();
                } catch (IOException e) {
                    trace.jerror("getLogsAsByteArray", e);
                }
            }
        }
        return buffer;
    }

    /**
     * If this flag is true, then also log configuration data must be extracted.
     *
     *
     */
    public boolean isExtractConfiguration() {
        return this.extractConfiguration;
    }

    /**
     * Setters only store the flag, which takes effect when copyLogs runs during the next doAction.
     */
    public void setExtractConfiguration(boolean extractConfiguration) {
        this.extractConfiguration = extractConfiguration;
    }

    public boolean isExtractEvents() {
        return this.extractEvents;
    }

    public void setExtractEvents(boolean extractEvents) {
        this.extractEvents = extractEvents;
    }

    public boolean isExtractMessages() {
        return this.extractMessages;
    }

    public void setExtractMessages(boolean extractMessages) {
        this.extractMessages = extractMessages;
    }

    public boolean isExtractTraces() {
        return this.extractTraces;
    }

    public void setExtractTraces(boolean extractTraces) {
        this.extractTraces = extractTraces;
    }

    public boolean isExtractWAS() {
        return this.extractWAS;
    }

    public void setExtractWAS(boolean extractWAS) {
        this.extractWAS = extractWAS;
    }
}
