/*
 * Imports a standalone scan package from a temporary directory. The package's plugin.properties is
 * read and parsed into shared parameters, then checked against the server id, the server version,
 * a known customer, the clock, the signed and locked report periods, and the agent's last plugin
 * time. After the checks it runs the agent plugin handler, and finally uploads the hardware, full
 * hardware and software scan files through the upload handler. doAction must run its steps in
 * order because each later step reads fields set by an earlier one: retCodes, serverGUID,
 * productVersion and then parameters. Any rejection or failure surfaces as an SlmException that
 * carries a message key.
 */
package com.ibm.license.mgmt.core.util;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.handler.AbstractHandler;
import com.ibm.license.mgmt.core.handler.AgentPluginHandler;
import com.ibm.license.mgmt.core.handler.UploadFileHandler;
import com.ibm.license.mgmt.core.handler.utils.CommonServiceParametersBean;
import com.ibm.license.mgmt.core.handler.utils.FileContent;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.TimePeriodLockDAO;
import com.ibm.license.mgmt.dao.report.IBMReportDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.IProgressListener;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.system.Version;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * This class incorporates the logic of stdas import, as manual upload of scan files.
 */
public class StdasImportAction extends AbstractAction {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    // Internal package-protected class for errors while importing data
    static class ErrorCode {
        /**
         * Message key reported to the user for a handler return code.
         */
        String message;

        /**
         * When true, processRetCode ignores this entry's key and reports the default key with the
         * agent id and raw return code as parameters.
         */
        boolean internal = false;

        public ErrorCode(String message) {
            this.message = message;
        }

        public ErrorCode(String message, boolean internal) {
            this.message = message;
            this.internal = internal;
        }

        boolean isInternal() {
            return internal;
        }

        String getMessage() {
            return message;
        }
    }

    /**
     * Name of the properties file expected directly inside tempDir; plugin() fails with CODIF8227E
     * if it cannot be read.
     */
    private static final String PLUGIN_PROPERTIES_FILE = "plugin.properties";

    /**
     * Receives the percentage milestones 15, 25, 40, 65 and 95 as the import advances.
     */
    private IProgressListener progress = null;

    /**
     * Each file name below is resolved against this directory, and a missing scan file simply
     * skips its upload.
     */
    private String tempDir = null;

    private String hwFile = null;

    private String swFile = null;

    private String fullhwFile = null;
    private String tlmSubcapacityFile = null;

    private CommonServiceParametersBean parameters = null;

    /**
     * Maps handler return codes to error codes; it stays null until prepareRetCodes runs, and
     * processRetCode depends on it.
     */
    private HashMap<Integer, ErrorCode> retCodes = null;

    // these are used in checking the time synchronization between server and agent
    private Long localTimestamp = null;

    /**
     * Package timestamp minus local time, set in plugin(); it must come out negative for the
     * import to continue.
     */
    private Long timeOffset = null;

    // product version
    private String productVersion = null;

    // server guid
    private String serverGUID = null;

    /**
     * Stores only the paths and listener; no file is touched until doAction runs.
     */
    public StdasImportAction(IProgressListener progress, String tempDir, String hwFile, String fullhwFile,
            String swFile, String tlmSubcapacityFile) {
        super();
        this.progress = progress;
        this.tempDir = tempDir;
        this.hwFile = hwFile;
        this.fullhwFile = fullhwFile;
        this.swFile = swFile;
        this.tlmSubcapacityFile = tlmSubcapacityFile;
    }

    @Override
    public void doAction() throws SlmException {
        // The order below is required: plugin() compares against serverGUID and productVersion,
        // loadFiles() uses the parameters that plugin() parses, and processRetCode reads retCodes.
        trace.jlog("importScans", "start");

        prepareRetCodes();
        getBasicData();
        plugin();
        loadFiles();

        trace.jlog("importScans", "end");
    }

    private void prepareRetCodes() {
        trace.jlog("prepareRetCodes", "start");

        retCodes = new HashMap<Integer, ErrorCode>();

        // mapping should look like:
        // retCodes.put(actual code from java util action, new ErrorCode("proper
        // message key", depending on if you want internal error or not));

        retCodes.put(0, new ErrorCode(""));
        // Entries flagged true all collapse to the default key. A code missing from the map, such
        // as 42, is handled the same way by processRetCode.
        retCodes.put(1, new ErrorCode("CODIF8225E", true));
        retCodes.put(2, new ErrorCode("CODIF8231E"));
        retCodes.put(3, new ErrorCode("CODIF8232E"));
        retCodes.put(510, new ErrorCode("CODIF8233E"));
        retCodes.put(-1, new ErrorCode("CODIF8234E"));
        retCodes.put(-2, new ErrorCode("CODIF8235E"));

        // Codes with no specific message are flagged internal, so the user sees the default key
        // with the agent id and numeric code instead.
        retCodes.put(-3, new ErrorCode("CODIF8225E", true));
        retCodes.put(-4, new ErrorCode("CODIF8225E", true));
        retCodes.put(-5, new ErrorCode("CODIF8225E", true));
        retCodes.put(-6, new ErrorCode("CODIF8225E", true));
        retCodes.put(-7, new ErrorCode("CODIF8225E", true));

        retCodes.put(-501, new ErrorCode("CODIF8225E", true));
        retCodes.put(-502, new ErrorCode("CODIF8225E", true));
        retCodes.put(-503, new ErrorCode("CODIF8236E"));
        retCodes.put(-504, new ErrorCode("CODIF8225E", true));
        retCodes.put(-505, new ErrorCode("CODIF8225E", true));
        retCodes.put(-506, new ErrorCode("CODIF8237E"));
        retCodes.put(-507, new ErrorCode("CODIF8225E", true));
        retCodes.put(-508, new ErrorCode("CODIF8225E", true));
        retCodes.put(-509, new ErrorCode("CODIF8225E", true));

        retCodes.put(-8, new ErrorCode("CODIF8225E", true));

        retCodes.put(-9, new ErrorCode("CODIF8238E"));

        retCodes.put(-10, new ErrorCode("CODIF8239E"));

        retCodes.put(-11, new ErrorCode("CODIF8225E", true));

        retCodes.put(-701, new ErrorCode("CODIF8225E", true));

        retCodes.put(-800, new ErrorCode("CODIF8240E"));
        retCodes.put(-801, new ErrorCode("CODIF8241E"));
        retCodes.put(-802, new ErrorCode("CODIF8242E"));
        // Two return codes may share one key; only the code value, not the key, has to be unique.
        retCodes.put(-803, new ErrorCode("CODIF8242E"));

        retCodes.put(-999, new ErrorCode("CODIF8225E", true));

        trace.jlog("prepareRetCodes", "end");
    }

    public void getBasicData() throws SlmException {
        trace.jlog("getBasicData", "start");

        ControlHandlerBO controlHandler = new ControlHandlerBO();

        // The server version is a fixed literal compared with the agent version in plugin(), and
        // the server id is read from the ADMIN_ID control value.
        productVersion = "7.2.2.211";
        serverGUID = controlHandler.getValue("ADMIN_ID");

        progress.setStatus(15);

        trace.jlog("getBasicData", "end");
    }

    /*
     * Loads and uploads the files in this order: hw file (together with the subcapacity file), full hw file,
     * software scan file.
     */
    public void loadFiles() throws SlmException {
        trace.jlog("loadFiles", "start");

        // Every scan path is built as directory plus separator plus name, so a null name yields a
        // path ending in "null" that is then not found.
        String tmpDir = addSeparator(tempDir);

        // The subcapacity file is uploaded only in the same batch as the hardware file; if the
        // hardware file is missing, neither is sent.
        processSingleFile(tmpDir + hwFile, tmpDir + tlmSubcapacityFile);
        progress.setStatus(40);

        processSingleFile(tmpDir + fullhwFile, null);
        progress.setStatus(65);

        processSingleFile(tmpDir + swFile, null);
        progress.setStatus(95);

        trace.jlog("loadFiles", "end");
    }

    /**
     * Reads the given file into a file content bean.
     */
    private FileContent createFileContent(File file) throws SlmException {
        trace.jlog("createFileContent", "start with: " + file.getAbsolutePath());
        byte[] data = readBinaryFile(file.getAbsolutePath());
        FileContent fileContent = new FileContent();
        fileContent.setFileName(file.getName());
        fileContent.setFileContent(data);

        trace.jlog("createFileContent", "end");
        return fileContent;
    }

    /**
     * Uploads the first file, together with the second one if it exists. Nothing is uploaded when the first file
     * does not exist.
     */
    private void processSingleFile(String filePath, String secondFilePath) throws SlmException {
        // Both paths are always non-null when called from loadFiles, because they are built by
        // string concatenation there.
        trace.jlog("loadFiles", "start with: " + filePath + ", and: " + secondFilePath);
        List<FileContent> files = new ArrayList<FileContent>();
        File file = null;
        // If the first file is absent nothing is uploaded and no error is raised, so a package may
        // omit any of the three scans.
        if (null != filePath && (file = new File(filePath)).exists()) {
            files.add(createFileContent(file));

            // The variable file is reassigned here whenever the second path is non-null, even if
            // that file is missing. So the message key chosen at the throw below comes from the
            // second path's name in that case.
            if (null != secondFilePath && (file = new File(secondFilePath)).exists()) {
                files.add(createFileContent(file));
            } else {
                trace.jlog("loadFiles", "File not found: " + secondFilePath);
            }

            // parameters is filled by plugin(), so this method can only run after a successful
            // plugin().
            UploadFileHandler businessService = new UploadFileHandler(parameters.getAgentVersion(), parameters);
            businessService.setStandaloneMode(true);
            businessService.setFiles(files);

            businessService.handleInput();
            boolean status = businessService.getStatus();
            int logicReturnCode = businessService.getReturnCode();
            trace.jlog("plugin", "Upload files handler has returned status = " + status + " , and return core = "
                    + logicReturnCode + " for file: " + filePath);
            // Unlike plugin(), a failed upload does not consult retCodes; it always reports a
            // scan-specific key with the agent id and the raw return code.
            if (!status) {
                throw new SlmException(getMessageForScan(file.getName()), new String[] {
                        Long.toString(parameters.getAgentId()), Integer.toString(logicReturnCode) });
            }
        } else {
            trace.jlog("loadFiles", "File not found: " + filePath);
        }

        trace.jlog("loadFiles", "end");
    }

    /*
     * Establishes the message key from the prefix of the file name.
     */
    private String getMessageForScan(String fileName) {
        // Names matching none of the prefixes fall back to the same key as "tlm_hw" files.
        String retVal = "CODIF8228E";
        if (fileName.startsWith("tlm_hw")) {
            retVal = "CODIF8228E";
        } else if (fileName.startsWith("tlm_fullhw")) {
            retVal = "CODIF8229E";
        } else if (fileName.startsWith("tlm_local_sw")) {
            retVal = "CODIF8230E";
        }
        return retVal;
    }

    /**
     * Tells whether the scan date is not before the first not signed report date of the given customer.
     * 
     * @param scanDate
     * @param customerId
     * @return true when given period is not signed
     * @throws SlmException
     */
    private boolean isInventoryInfoForUnsignedPeriod(Date scanDate, long customerId) throws SlmException {
        Date firstNotSignedDate = null;

        IBMReportDAO ibmReportDAO = DAOFactory.getIBMReportDAO();

        // A null result is taken to mean the customer has no unsigned report period recorded,
        // which accepts any scan date.
        firstNotSignedDate = ibmReportDAO.getFirstNotSignedDate(customerId);

        if (null != firstNotSignedDate) {
            trace.jlog("isInventoryInfoForUnsignedPeriod", "firstNotSignedDate:" + firstNotSignedDate + " scanDate:"
                    + scanDate);
        }

        // nothing signed yet, or the day is not before the first not signed date - the plugin is OK
        if (null == firstNotSignedDate) {
            return true;
        }

        // A scan dated exactly on the first not signed date passes. A scan one millisecond earlier
        // is before it, so the method returns false and plugin() rejects it with CODIF8226E.
        return !scanDate.before(firstNotSignedDate);
    }

    private boolean isInventoryInfoForPeriodNotBeingSigned(Date scanDate, long customerId) throws SlmException {
        TimePeriodLockDAO timePeriodLockDao = DAOFactory.getTimePeriodLockDAO();

        // The period from the scan date up to the current time is checked for a lock. A locked
        // period returns false, and plugin() rejects it.
        return !timePeriodLockDao.isTimePeriodLocked(customerId, scanDate, new Date());
    }

    /**
     * Imports the plugin properties in standalone mode. Checks the server guid, the version, the customer, the time
     * and the agent, then runs the agent plugin handler. Failures are thrown as SlmException.
     * 
     * @throws SlmException
     */
    private void plugin() throws SlmException {
        trace.jlog("plugin", "start");

        // The raw lines are kept because they are parsed here and also handed unchanged to the
        // agent plugin handler later.
        String pluginFile = addSeparator(tempDir) + PLUGIN_PROPERTIES_FILE;
        List<String> lines = loadFileToList(pluginFile);
        try {
            // Any parse failure, whatever its type, is traced and replaced by a single CODIF8246E,
            // and the original exception is not attached.
            parameters = AbstractHandler.parseCommonParameters(lines);
        } catch (Exception e) {
            trace.jlog("plugin", "Could not parse plugin properties");
            trace.error(e);

            throw new SlmException("CODIF8246E");
        }

        // check if the file is for the right server
        if (!serverGUID.equals(parameters.getServerGUID())) {
            // incorrect server
            trace.jlog("plugin", "Incorrect server: guid from the package = " + parameters.getServerGUID()
                    + " , server guid = " + serverGUID);
            throw new SlmException("CODIF8222E");
        }

        // the agent version cannot be higher than server version - version
        // mismatch
        if (0 > Version.compareVersion(productVersion, parameters.getAgentVersion())) {
            trace.jlog("plugin", "Incorrect versions: scan results = " + parameters.getAgentVersion()
                    + " , server = " + productVersion);
            // Rejection happens when compareVersion, given the server version first, returns a
            // negative value.
            throw new SlmException("CODIF8223E");
        }

        // retrieve the customer BO
        String customerName = parameters.getCustomerName();
        CustomerBO customerBO = CustomerBO.findByName(customerName);
        if (customerBO == null) {
            // the customer does not exist
            trace.jlog("plugin", "Unknown customer: " + customerName);
            throw new SlmException("CODIF8245E", new String[] { customerName });
        } else {

            // determine if the agent time is not behind the server time
            localTimestamp = TimeManager.getTime();
            // The package timestamp is treated as seconds elsewhere (it is multiplied by 1000 for
            // Date), so this subtraction assumes TimeManager.getTime() uses the same unit.
            timeOffset = parameters.getTimestamp() - localTimestamp;
            trace.jlog("plugin", "Fetched common parameters remoteTimestamp = "
                    + Long.toString(parameters.getTimestamp()) + ", customerName = " + parameters.getCustomerName()
                    + ", agentID = " + Long.toString(parameters.getAgentId()));

            // Zero or positive means the package is not older than local time. For example, remote
            // 1000 against local 1005 gives -5 and passes, but remote 1005 against local 1005
            // gives 0 and is rejected.
            if (timeOffset >= 0L) {
                trace.jlog("plugin", "Time not synchronized between server and agent.");
                throw new SlmException("CODIF8224E");
            }

            long customerId = customerBO.getOid();

            // check the plugin timestamp
            ControlHandlerBO controlHandlerBO = new ControlHandlerBO();
            // The control value is in days and converted to seconds; 3 becomes 259200. A
            // non-numeric value makes parseLong throw NumberFormatException, which is not an
            // SlmException.
            long maxWaitingTimeForAggrData = 24 * 60 * 60
                    * Long.parseLong(controlHandlerBO.getValue("MAX_WAITING_TIME_FOR_STDALONE_LATE_DATA"));
            long scanTime = parameters.getTimestamp();
            Date firstToAggregateScanDate = controlHandlerBO.getDayValue("FIRST_TO_AGGREGATE_DAY");
            // Trace of the threshold: a first-to-aggregate day at 864000 s minus a 259200 s window
            // gives 604800. A scan at 600000 is rejected, and one at 604800 is accepted.
            if (scanTime < firstToAggregateScanDate.getTime() / 1000 - maxWaitingTimeForAggrData) {
                trace.jlog("plugin", "Plugin timestamp too old, got: " + scanTime + ", oldest acceptable: "
                        + (firstToAggregateScanDate.getTime() / 1000 - maxWaitingTimeForAggrData));
                throw new SlmException("CODIF8226E");
            }

            // The seconds timestamp is turned into milliseconds for Date; both period checks use
            // the unrounded scan time.
            if (!isInventoryInfoForUnsignedPeriod(new Date(scanTime * 1000), customerId)) {
                trace.jlog("plugin", "Plugin timestamp is within signed report time");
                throw new SlmException("CODIF8226E");
            }

            if (!isInventoryInfoForPeriodNotBeingSigned(new Date(scanTime * 1000), customerId)) {
                trace.jlog("plugin", "Plugin timestamp is within signed or being-signed report time");
                throw new SlmException("CODIF8226E");
            }

            // Check agent existence in the system
            if (AgentBO.checkExistence(parameters.getAgentId())) {
                AgentBO agentBO = null;

                // agent already in the system so we may have to update the value of agent status
                trace.jlog("plugin", "Agent already exists.");
                // The agent exists, so its last plugin time is used to reject a package that was
                // already imported.
                agentBO = AgentBO.findByID(parameters.getAgentId());

                // agent already in the system so we have to compare
                // last plugin time and scan time
                long lastPlugin = agentBO.getPluginTime().getTime() / 1000;
                // round the scan time to the minutes
                scanTime = scanTime / 60 * 60;
                // scanTime was truncated to whole minutes just above, so 125 becomes 120. A last
                // plugin time of 120 or later then counts as already processed.
                trace.jlog("plugin", "Scan timestamp = " + scanTime + ", last plugin = " + lastPlugin);
                // Equality counts as already processed, so the same package imported twice is
                // rejected on the second import.
                if (lastPlugin >= scanTime) {
                    // the scan was already imported - do not import again
                    trace.jlog("plugin", "Plugin already processed.");
                    throw new SlmException("CODIF8226E");
                }

                // The status is saved before the plugin handler runs, so it stays saved even if
                // the handler later fails.
                agentBO.setStatus(parameters.getAgentStatus());
                agentBO.save();
            }
            // end of agent existance

            // catalog version is mapped from the agent version without its last digit
            String threeDigitVersion = Version.removeLastDigit(parameters.getAgentVersion());
            // The catalog version the handler expects comes from the agent version with its last
            // component dropped.
            String expectedCatalogVersion = CatalogVersionMappings.mapAgentProtocolToCatVersion(threeDigitVersion);
            trace.jlog("plugin", "expectedCatalogVersion = " + expectedCatalogVersion);

            // now can proceed with plugin per se
            AgentPluginHandler aph = new AgentPluginHandler(parameters.getAgentVersion(), parameters);
            aph.setStandaloneMode(true);
            aph.setExpectedCatalogVersion(expectedCatalogVersion);
            // The packet address is fixed to loopback because the data comes from local files
            // rather than a network packet.
            aph.setPacketIpAddress("127.0.0.1");
            // The handler receives the same lines already parsed into parameters, so both see
            // identical input.
            aph.setLines(lines);

            aph.handleInput();
            boolean status = aph.getStatus();
            int logicReturnCode = aph.getReturnCode();

            trace.jlog("plugin", "Agent plugin handler has returned status = " + status + " , and return core = "
                    + logicReturnCode);
            // This milestone is reported before the status check, even when the handler failed.
            progress.setStatus(25);

            if (!status) {
                // processRetCode always throws, so markAlive below runs only after a successful
                // plugin.
                processRetCode(parameters.getAgentId(), logicReturnCode);
            }

            // Seconds are converted to milliseconds, and the unrounded package timestamp is used.
            AgentBO.markAlive(parameters.getAgentId(), parameters.getTimestamp() * 1000);
        }

        trace.jlog("plugin", "end");
    }

    private void processRetCode(Long agentID, Integer returnCode) throws SlmException {
        trace.jlog("processRetCode", "start with agent: " + agentID + ", retCode: " + returnCode);

        // These defaults cover codes missing from retCodes and codes marked internal.
        String message = "CODIF8225E";
        // The agent id is taken from parameters rather than the agentID argument; the only caller
        // passes the same value.
        String[] params = new String[] { Long.toString(parameters.getAgentId()), Integer.toString(returnCode) };

        // Trace: -503 is not internal, so it throws CODIF8236E with no parameters. -501 is
        // internal, so it keeps CODIF8225E with the agent id and "-501".
        if (retCodes.containsKey(returnCode)) {
            ErrorCode code = retCodes.get(returnCode);
            if (!code.isInternal()) {
                message = code.getMessage();
                params = new String[] {};
            }
        }

        // Reached on every path, so a call never returns normally.
        throw new SlmException(message, params);
    }

    private List<String> loadFileToList(String fileName) throws SlmException {
        trace.jlog("loadFileToList", "start with " + fileName);

        List<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        FileReader fReader = null;
        try {
            // FileReader decodes with the platform default charset; each line is kept without its
            // line terminator.
            reader = new BufferedReader(fReader = new FileReader(fileName));

            // read the plugin file
            String line;
            while ((line = reader.readLine()) != null) {
                trace.jlog("loadFileToList", "line: " + line);
                lines.add(line);
            }
        } catch (FileNotFoundException e) {
            trace.traceError(e, "Error while reading file: " + e.getMessage(), false);
            // A missing file and a read error both produce the same key, with the file name and
            // the exception text as parameters.
            throw new SlmException("CODIF8227E", new Object[] { fileName, e.getLocalizedMessage() });
        } catch (IOException e) {
            trace.traceError(e, "Error while reading file: " + e.getMessage(), false);
            throw new SlmException("CODIF8227E", new Object[] { fileName, e.getLocalizedMessage() });
        } finally {
            // Both the wrapper and the inner reader are passed for closing, since the inner reader
            // is assigned before the BufferedReader is built.
            FileUtils.closeStream(reader);
            FileUtils.closeStream(fReader);
        }

        trace.jlog("loadFileToList", "end with " + lines.size());
        return lines;

    }

    private byte[] readBinaryFile(String file) throws SlmException {
        trace.jlog("readBinaryFile", "start with " + file);

        boolean exception = false;
        String localizedMsg = null;

        // The whole file is still held in memory; the buffer only limits how much each read call
        // copies at once.
        final int BUFFER_SIZE = 1024 * 1024; // Read the files by 1MB chunks
        byte[] readBuf = new byte[BUFFER_SIZE];
        FileInputStream stream = null;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        try {
            stream = new FileInputStream(file);
            // read returns -1 at end of file, and the loop also stops on a zero count.
            for (int count = 0; 0 < (count = stream.read(readBuf)); /*
                                                                     * read input file by
                                                                     * chunks of fixed size
                                                                     */
            ) {
                // keep reading input file and writing them to output stream
                outStream.write(readBuf, 0, count);
            }

        } catch (IOException e) {
            // The failure is recorded and thrown only after the streams are closed, so the close
            // in finally always runs first.
            exception = true;
            localizedMsg = e.getLocalizedMessage();
            trace.traceError(e, "Exception caught while loading " + file, false);
        } finally {
            // close both input and output streams
            try {
                if (null != stream) {
                    stream.close();
                }
            } catch (IOException e) {
                trace.traceError(e, "Exception caught while closing stream for " + file, false);
            }

            try {
                // Closing a ByteArrayOutputStream has no effect, and its bytes stay readable by
                // toByteArray below.
                if (null != stream) {
                    outStream.close();
                }
            } catch (IOException e) {
                trace.traceError(e, "Exception caught while closing stream for " + file, false);
            }
        }

        // Any bytes read before the error are discarded; the caller only gets the exception with
        // the file name and message.
        if (exception) {
            throw new SlmException("CODIF8227E", new Object[] { file, localizedMsg });
        }
        trace.jlog("readBinaryFile", "end");
        return outStream.toByteArray();
    }

    private String addSeparator(String path) {
        // A separator is appended only when missing: "/tmp/in" becomes "/tmp/in/", while
        // "/tmp/in/" is unchanged. Null and empty paths are returned as they are.
        if (null != path && path.length() > 0 && path.charAt(path.length() - 1) != File.separatorChar) {
            path += File.separator;
        }

        return path;
    }
}
