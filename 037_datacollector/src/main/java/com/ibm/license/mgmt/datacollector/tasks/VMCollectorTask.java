/*
 * Runs one scheduled collection for a single VM manager configuration. It loads or creates the
 * stored status and stops early for duplicate configurations. Otherwise it either only tests the
 * connection, or connects, retrieves manager info and the virtualization hierarchy, rebuilds,
 * preprocesses and UUID-filters it as configured, and records success or failure in the status.
 * The hierarchy, or null after a failure or lock, becomes a capacity report that is hashed and,
 * unless unchanged within the transfer period, gzip-written to the cache folder and moved into the
 * scan output directory. The file name carries a seconds timestamp kept unique through static
 * state shared by every task: a descending set of timestamps and a call counter, reset by
 * setupStaticFields and after each round of vmCollectorsCount calls.
 */
package com.ibm.license.mgmt.datacollector.tasks;

import com.ibm.license.mgmt.datacollector.configuration.ConfigurationHelper;
import com.ibm.license.mgmt.datacollector.configuration.ConfigurationManager;
import com.ibm.license.mgmt.datacollector.configuration.DataCollectorProperties;
import com.ibm.license.mgmt.datacollector.configuration.VMConfiguration;
import com.ibm.license.mgmt.datacollector.dto.converter.ConverterUtils;
import com.ibm.license.mgmt.datacollector.dto.model.CapacityReport;
import com.ibm.license.mgmt.datacollector.dto.model.ReportType;
import com.ibm.license.mgmt.datacollector.dto.model.Source;
import com.ibm.license.mgmt.datacollector.dto.model.Status;
import com.ibm.license.mgmt.datacollector.dto.resource.JaxbValidator;
import com.ibm.license.mgmt.datacollector.dto.resource.Parser;
import com.ibm.license.mgmt.datacollector.exception.AbstractVMMANException;
import com.ibm.license.mgmt.datacollector.exception.DataCollectorException;
import com.ibm.license.mgmt.datacollector.status.StatusUtils;
import com.ibm.license.mgmt.datacollector.status.impl.XmlPersistenceStatusManager;
import com.ibm.license.mgmt.datacollector.status.model.VMStatus;
import com.ibm.license.mgmt.datacollector.util.CLILogger;
import com.ibm.license.mgmt.datacollector.util.OS;
import com.ibm.license.mgmt.datacollector.util.TextTools;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;
import com.ibm.license.mgmt.vmmanager.Connector;
import com.ibm.license.mgmt.vmmanager.ConnectorFactory;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.ManagerInfo;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;
import com.ibm.license.mgmt.vmmanager.preprocessing.PreprocessorUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import javax.xml.datatype.DatatypeConfigurationException;

/**
 * The class VMCollectorTask is responsible for invoking VM Manager API to
 * retrieve the data, this class extends {@link CollectorTask}
 * 
 */
public class VMCollectorTask extends CollectorTask {
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(VMCollectorTask.class);
    private VMConfiguration configuration;
    private String scanOutputDir;
    /**
     * When true, processTask only connects, reads manager info and disconnects, logging the result
     * without touching status or writing any report.
     */
    private boolean ifTestConnectionOnly = false;
    /**
     * Sent to the connector as the ignoreCert entry of the connection parameters.
     */
    private boolean ignoreCertificate = false;

    /**
     * An output file name is this prefix, a ten-digit seconds timestamp and the suffix below, e.g.
     * tlm_hw_<seconds>-1000000000.gz; the directory scan reads exactly the ten characters after
     * the prefix back as a number.
     */
    private static String scanFileNamePrefix = "tlm_hw_";
    private static String scanFileNameSuffix = "-1000000000.gz";
    /**
     * Timestamps already used in the current round or found in the output directory, kept in
     * descending order by the reversed comparator; add returning false is how a name collision is
     * detected.
     */
    private static Set<Long> timestamps = new TreeSet<Long>(new Comparator<Long>() {

        public int compare(Long first, Long second) {
            return second.compareTo(first);
        }
    });
    /**
     * Number of names handed out in the current round; when it reaches vmCollectorsCount, the set
     * above is cleared and the next call rescans the directory.
     */
    private static int createUniqueGZIPFileNameMethodExecutionCount = 0;
    /**
     * Round size, set only through setupStaticFields; while it is 0, every call meets the reset
     * condition and clears the shared state.
     */
    private static int vmCollectorsCount;

    /**
     * Constructor for the VMCollectorTask class.
     * 
     * @param configuration
     *            - an input argument of the type VMConfiguration.
     * @param scanOutputDir
     *            - an input argument of the type String.
     * @param intervalInMinutes
     *            - an input argument of the type int.
     * @param ifTestConnectionOnly
     *            - an input argument of the type boolean.
     */
    public VMCollectorTask(VMConfiguration configuration, String scanOutputDir,
        int intervalInMinutes, boolean ifTestConnectionOnly)
        {
        // The interval is handled entirely by CollectorTask; this class only stores the
        // configuration, output directory and test flag.
        super(intervalInMinutes);
        this.configuration = configuration;
        this.scanOutputDir = scanOutputDir;
        this.ifTestConnectionOnly = ifTestConnectionOnly;
        }

    /**
     * The method processTask() is responsible for implementing VM Manager API
     * to retrieve data.
     */
    @Override
    public void processTask() throws Exception
        {
        // Status is looked up by configuration file name; when nothing is stored yet, a new record
        // is created so this first run still has something to update and persist.
        VMStatus status = XmlPersistenceStatusManager.getVMStatus(configuration.getFileName());
        if (status == null)
            {
            status = new VMStatus();
            status.setFileName(configuration.getFileName());
            }

        // A configuration whose address duplicates another is never contacted: the status records
        // the duplicated address, is persisted and logged, and the task ends.
        if (configuration.isDuplicate())
            {
            status.setStatus(Status.DUPLICATED_ADDRESS);
            status.setLastScanAttempt(new Date());
            status.setParams(configuration.getDuplicatedAddress());
            XmlPersistenceStatusManager.persist(status);
            trace.jdebug("processTask(", "Marking " + configuration.getUrl() + " as duplicate");
            CLILogger.printAndLogMessage("CODSV0015I", new Object[] { configuration.getFileName(),
                    configuration.getFileNameOfDuplicatedConfig() }, "processTask()"); //$NON-NLS-1$
            return;
            }
        // Same early exit for a duplicated ID, except the params hold the file name of the other
        // configuration instead of an address.
        if (configuration.isDuplicatedID())
            {
            status.setStatus(Status.DUPLICATED_ID);
            status.setLastScanAttempt(new Date());
            status.setParams(configuration.getFileNameOfDuplicatedConfig());
            XmlPersistenceStatusManager.persist(status);
            trace.jdebug("processTask(", "Marking " + configuration.getUrl() + " as duplicated ID");
            CLILogger.printAndLogMessage("CODSV0016I", new Object[] { configuration.getFileName(),
                    configuration.getFileNameOfDuplicatedConfig() }, "processTask()"); //$NON-NLS-1$        
            return;
            }

        String url = configuration.getUrl();
        String login = configuration.getLogin();
        String password = null;

        try
            {
            // A password that cannot be read is logged with the URL and rethrown, so the run ends
            // before any status change or connection.
            password = configuration.getPassword();
            }
        catch (Exception e)
            {
            CLILogger.printAndLogMessage("CODSV0023E", new Object[] { url }, "processTask()"); //$NON-NLS-1$
            throw e;
            }
        
        // The configured value is multiplied by 1000 before use, e.g. 30 becomes 30000, and the
        // result goes both into the parameter map and into connect.
        int timeout = configuration.getConnectionTimeOut() * 1000;
        boolean shareCredentials = configuration.isClusterInfoWithSharedCredentials();
        Short communicationInterface;
        VMManagerConstants.VMManagerType managerType = configuration.getManagerType();
        communicationInterface = configuration.getCommunicationInterface();
        // the configured interface is overridden, protocol 0 is always used
        communicationInterface = 0;

        // These parameters are passed to ConnectorFactory, while URL, login, password and timeout
        // are also passed again to connect; the protocol entry is added only for the manager type
        // compared below.
        Map<String, Object> connParamsMap = new HashMap<String, Object>();
        connParamsMap.put("hostname", url);
        connParamsMap.put("login", login);
        connParamsMap.put("password", password);
        connParamsMap.put("timeout", timeout);
        connParamsMap.put("shareCred", shareCredentials);
        connParamsMap.put("ignoreCert", ignoreCertificate);
        if (managerType.equals(VMManagerConstants.VMManagerType.MICROSOFT_HYPER_V))
            {
            connParamsMap.put("protocol", communicationInterface);
            }

        // Test mode opens and closes a connection and reports success or the error code, then
        // returns without updating status or writing a file.
        if (ifTestConnectionOnly)
            {
            try
                {
                Connector connector = ConnectorFactory.createConnector(managerType,
                        connParamsMap, true);
                connector.connect(url, login, password, timeout);
                connector.retrieveInfo();
                connector.disconnect();
                CLILogger.printAndLogMessage("CODUI0046I", new Object[] { configuration.getFileName() },
                        "processTask"); //$NON-NLS-1$
                }
            catch (Exception e)
                {
                trace.jlog(
                        "processTask()", String.format("(%s): Exception while testing connection to VM Manager URL: %s", configuration.getFileName(), url));//$NON-NLS-1$ //$NON-NLS-2$ 
                trace.jerror("processTask()", e); //$NON-NLS-1$
                // A VmManagerException supplies its own message code; any other exception is
                // reported with the generic CODVM0000E code.
                CLILogger.printAndLogMessage(
                        (e instanceof VmManagerException) ? ((VmManagerException) e).getErrorCode()
                                : "CODVM0000E", new Object[] { configuration.getFileName() }, "processTask()");//$NON-NLS-1$ //$NON-NLS-2$
                }
            return;
            }
        else
            {
            Root root = null;
            ManagerInfo managerInfo = null;
            // One date serves as the last scan attempt, the success time, the report timestamp and
            // the base of the transfer-period cutoff in saveResultsIntoFile.
            Date scanDate = new Date();

            status.setLastScanAttempt(scanDate);

            // A locked configuration is not contacted. Setting lastDataTransfer to the scan time
            // first means saveResultsIntoFile writes the empty report only when its hash changed,
            // no hash is stored, or the transfer period is 0.
            if (configuration.isCommunicationLocked())
                {
                trace.jlog(
                        "processTask()", String.format("(%s): Communication with VM Manager: %s, is locked due to continuous invalid credentials or hard timeout", configuration.getFileName(), url));//$NON-NLS-1$ //$NON-NLS-2$
                CLILogger.printAndLogMessage("CODSV0010I", new Object[] { configuration.getFileName() }, "processTask()"); //$NON-NLS-1$  
                status.setLastDataTransfer(scanDate);
                //save empty capacity reports
                saveResultsIntoFile(null, status);
                return;
                }     
            try
                {
                // Order matters: connect, read info and hierarchy, disconnect, then preprocess and
                // filter the hierarchy, and only then mark success. An exception from any of these
                // steps, including process, lands in the failure branch.
                Connector connector = ConnectorFactory.createConnector(managerType,
                        connParamsMap, true);
                connector.connect(url, login, password, timeout);
                managerInfo = connector.retrieveInfo();
                root = connector.retrieveHierarchy();
                connector.disconnect();
                process(root); //apply UUID filters and preprocessing
                updateManagerSuccess(status, scanDate);

                }
            catch (Exception e)
                {
                trace.jlog(
                        "processTask()", String.format("(%s): Exception while processing VM Manager URL: %s", configuration.getFileName(), url));//$NON-NLS-1$ //$NON-NLS-2$ 
                trace.jerror("processTask()", e); //$NON-NLS-1$
                CLILogger.printAndLogMessage(
                        (e instanceof VmManagerException) ? ((VmManagerException) e).getErrorCode()
                                : "CODVM0000E", new Object[] { configuration.getFileName() }, "processTask()"); //$NON-NLS-1$  //$NON-NLS-2$
                // On failure, the status derived from the exception is written into an empty
                // report, carrying the failure status and params, and the status is then
                // persisted.
                updateManagerFailure(status, e);
                //save empty capacity reports
                saveResultsIntoFile(null, status);
                XmlPersistenceStatusManager.persist(status);
                return;
                }
            // False means the report could not be named or written; the outcome is then
            // overwritten with UNKNOWN_PROBLEM before persisting.
            boolean res = saveResultsIntoFile(root, status);
            if (!res)
                {
                status.setStatus(Status.UNKNOWN_PROBLEM);
                XmlPersistenceStatusManager.persist(status);
                return;
                }
            // Persisting after the save keeps the scan hash and lastDataTransfer set by
            // saveResultsIntoFile, which the next run compares against.
            XmlPersistenceStatusManager.persist(status);
            trace.jlog("processTask()", String.format("(%s): Virtualization hierarchy successfully retrieved from VM Manager at %s (%s)", configuration.getFileName(), url, managerType.toString())); //$NON-NLS-1$
           
            trace.jlog("processTask()", String.format("(%s): VM Manager info: %s", configuration.getFileName(), managerInfo)); //$NON-NLS-1$
            trace.jdebug("processTask()", String.format("(%s): Retrieved the following hierarchy: %s ", configuration.getFileName(), root.toString())); //$NON-NLS-1$
            CLILogger.printAndLogMessage("CODSV0001I", new Object[] { configuration.getFileName(), url }, "processTask"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

    /**
     * This method is responsible for saving capacity reports into the XML file.
     * 
     * @return boolean
     */
    private boolean saveResultsIntoFile(Root root, VMStatus status)
        {
        File tmpFile = null;
        File destFile = null;
        try
            {
            // One name is used for both the cache file and the destination, so the rename keeps
            // the unique timestamp. If naming throws, nothing has been written yet and false is
            // returned.
            String name = getUniqueGZIPFileName(scanOutputDir);
            destFile = new File(scanOutputDir + File.separator + name);
            tmpFile = new File(ConfigurationHelper.getCachePath() + File.separator + name);
            }
        catch (Exception e)
            {
            trace.jlog(
                    "saveResultsIntoFile()", String.format("(%s): Exception while saving capacity reports into output directory: %s", configuration.getFileName(), destFile == null ? null : destFile.getName())); //$NON-NLS-1$ //$NON-NLS-2$
            trace.jerror("saveResultsIntoFile()", e); //$NON-NLS-1$
            CLILogger.printAndLogMessage("CODSV0063E", new Object[] { configuration.getFileName(), scanOutputDir }, "saveResultsIntoFile"); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
            }

        BufferedOutputStream out = null;
        try
            {

        // Root is null on the failure and locked paths; the header fields taken from status and
        // configuration then carry the outcome.
        CapacityReport report = convertRootIntoCapacityReport(root, status);
            report.setId(configuration.getId());
            
            // This hash is compared with the one stored in the status to detect whether the scan
            // content changed since the last written report.
            BigInteger hash = CapacityReport.md5HashCode(report);
            // The cutoff is the scan attempt minus the transfer period in minutes, in UTC. For
            // example, a scan at 12:00 with a period of 60 gives 11:00, so a last transfer at
            // 10:30 forces a write even for an unchanged report.
            Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
            cal.setTime(status.getLastScanAttempt());
            cal.add(Calendar.MINUTE, -ConfigurationManager.getConfiguration().getMainConfiguration()
                    .getTransferPeriod());
            //there scan results didn't change since the last scan - don't transfer them to agent
            //unless transfer period reached
            if (ConfigurationManager.getConfiguration().getMainConfiguration().getTransferPeriod() == 0
                    || status.getScanHash() == null
                    || !(new BigInteger(status.getScanHash())).equals(hash)
                    || status.getLastDataTransfer() == null 
                    || status.getLastDataTransfer().before(cal.getTime())
                    //If system date has been changed to more than the date of the last uploaded scan 
                    || status.getLastDataTransfer().after(new Date()))
                {
                // Hash and transfer time are recorded before writing; if anything below throws,
                // the catch clears the hash so the next scan writes regardless of content.
                status.setScanHash(hash.toString());
                status.setLastDataTransfer(status.getLastScanAttempt());
                // The report is written to the cache folder first and moved afterwards. Validation
                // runs before marshalling, so an invalid report throws into the catch and produces
                // no file.
                out = new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(tmpFile)));
                JaxbValidator.validateRequiredRecursive(report);
                                    
                (new Parser()).marshallCapacityReport(report, out);
                // Closing completes the gzip stream before the file is moved, so the output
                // directory never receives a truncated archive through the rename.
                out.flush();
                out.close();

                // if rename fails - copy
                if (!tmpFile.renameTo(destFile))
                    {
                    trace.jlog("saveResultsIntoFile()",
                            "An error occured when ranameing the file stored in cache folder to a file in agent upload dir, trying to copy the file byte by byte..."); //$NON-NLS-1$
                    // renameTo can fail, for instance across file systems; the byte copy still
                    // produces the destination file, and the finally block removes the cache copy.
                    OS.copyFile(tmpFile, destFile);
                    }
                }
            else
                {
                trace.jlog("saveResultsIntoFile()",
                        "There is no changes in the current scan results in comparison to the previous scan" +  //$NON-NLS-1$
                        " - scan results not transfered to the agent"); //$NON-NLS-1$
                }
            }
        catch (Exception e)
            {
            trace.jlog(
                    "saveResultsIntoFile()", String.format("(%s): Exception while saving capacity reports into file: %s", configuration.getFileName(), destFile == null ? null : destFile.getName())); //$NON-NLS-1$                   
            trace.jerror("saveResultsIntoFile()", e); //$NON-NLS-1$ 
            CLILogger.printAndLogMessage("CODSV0062E", new Object[] { configuration.getFileName(),
                    destFile == null ? null : destFile.getName() }, "saveResultsIntoFile"); //$NON-NLS-1$ 
            // nothing was transferred, so the next scan writes its report even if unchanged
            status.setScanHash(null);
            try
                {
                // The stream is closed so the temporary file can be deleted, and the destination
                // is removed so no partial copy is left for upload.
                if (out != null)
                    {
                    out.close();
                    }
                }
            catch (Exception e1)
                {
                //do nothing
                }
            try
                {
                destFile.delete();
                }
            catch (Exception e1)
                {
                //do nothing
                }
            return false;
            }
        finally
            {
            try
                {
                // Runs on every path; after a successful rename the cache file no longer exists
                // and delete simply returns false.
                tmpFile.delete();
                }
            catch (Exception e1)
                {
                //do nothing
                }
            }
        return true;
        }

    /**
     * @return String
     * @throws IOException
     */
    private static synchronized String getUniqueGZIPFileName(String scanOutputDirName)
        throws IOException
        {
        // Synchronized on the class because every task shares the static set and counter. At the
        // start of a round, the set is seeded with timestamps of files already in the output
        // directory.
        StringBuilder uniqueFileName = new StringBuilder(scanFileNamePrefix);

        if (createUniqueGZIPFileNameMethodExecutionCount == 0)
            {
            File scanOutputDirectory = new File(scanOutputDirName);
            // Creates the output directory if needed, so listing here and the later move both have
            // a target.
            scanOutputDirectory.mkdirs();

            String[] fileNameList = scanOutputDirectory.list(new FilenameFilter()
                {
                    public boolean accept(File directory, String fileName)
                        {
                        return fileName.startsWith(scanFileNamePrefix)
                                && fileName.endsWith(scanFileNameSuffix);
                        } });
            if (fileNameList != null)
                {
                for (int i = 0; i < fileNameList.length; ++i)
                    {
                    long timestamp;
                    try
                        {
                        // The ten characters after the prefix are parsed as seconds; a name whose
                        // characters there are not digits is logged and skipped, leaving the set
                        // unchanged.
                        timestamp = Long.parseLong(fileNameList[i].substring(
                                scanFileNamePrefix.length(), scanFileNamePrefix.length() + 10));
                        timestamps.add(timestamp);
                        }
                    catch (NumberFormatException e)
                        {
                        trace.jlog("createUniqueGZIPFile()", String.format("(%s): Cannot parse timestamp in file: ", scanOutputDirName + File.separator + fileNameList[i]));//$NON-NLS-1$ //$NON-NLS-2$ 
                        trace.jerror("createUniqueGZIPFile()", e); //$NON-NLS-1$
                        }
                    }
                }
            }

        // Current time in seconds; when it is already taken, it is increased until free. For
        // example, with 100 and 101 in the set and a current time of 100, the name uses 102.
        long newTimestamp = (new Date().getTime()) / 1000;
        if (!timestamps.add(newTimestamp))
            {
            do
                {
                ++newTimestamp;
                }
            while (!timestamps.add(newTimestamp));
            }
        uniqueFileName.append(newTimestamp);
        uniqueFileName.append(scanFileNameSuffix);
        String uniqueFileNameString = uniqueFileName.toString();

        // After vmCollectorsCount names, e.g. the third call when there are three collectors, the
        // set and counter reset, and the next call reads the directory again.
        ++createUniqueGZIPFileNameMethodExecutionCount;
        if (createUniqueGZIPFileNameMethodExecutionCount >= vmCollectorsCount)
            {
            timestamps.clear();
            createUniqueGZIPFileNameMethodExecutionCount = 0;
            }
        return uniqueFileNameString;
        }

    /**
     * Fills the report header: virtualization type derived from the manager type, fixed source,
     * protocol version 1 and FULL type, the scan attempt as timestamp, and the status params as
     * comment. The hierarchy is added last.
     */
    private CapacityReport convertRootIntoCapacityReport(Root root, VMStatus status) throws DatatypeConfigurationException, ParseException
        {
        CapacityReport report = new CapacityReport();

        report.setVirtualTechnology(VirtualizationType.getVirtualTypeFromVMManagerType(configuration.getManagerType()));
        report.setSource(Source.STDC);
        report.setProtocolVersion(1);
        report.setReportType(ReportType.FULL);
        report.setTimestamp(status.getLastScanAttempt());
        report.setLogin(configuration.getLogin());
        report.setStatus(status.getStatus());
        report.setUrl(configuration.getUrl());
        report.setComment(status.getParams());
        ConverterUtils.fillRootIntoCapacityReport(root, report);

        return report;
        }

    /**
     * This method is responsible for success scanning of a specific VM Manager
     * 
     * @throws DataCollectorException
     */
    private void updateManagerSuccess(VMStatus status, Date scanDate) throws DataCollectorException
        {
        // Success clears the failure count and params, so earlier credential or connection details
        // no longer appear in the status or the report comment.
        status.setStatus(Status.OK);
        status.setLastSuccessfullScan(scanDate);
        status.setParams(null);
        status.setFailuresNumber(0);
        }

    /**
     * This method is responsible for failing to scan of a specific VM Manager
     * 
     * @param vmStatus
     *            - an input argument of the VMStatus class.
     * @param e
     *            - an input argument of the Exception class.
     * @throws AbstractVMMANException
     */
    private void updateManagerFailure(VMStatus vmStatus, Exception e) throws AbstractVMMANException
        {
        Status status;

        // Only a VmManagerException is mapped by StatusUtils, which also receives the current
        // status; every other exception becomes UNKNOWN_PROBLEM.
        if (e instanceof VmManagerException)
            status = StatusUtils.convertExceptionToStatus(((VmManagerException) e), vmStatus);
        else
            status = Status.UNKNOWN_PROBLEM;

        vmStatus.setStatus(status);
        // The other branch only yields UNKNOWN_PROBLEM, so reaching these statuses means e is a
        // VmManagerException and the casts below hold. Credential statuses also increase the
        // failure count.
        if ((status == Status.INVALID_CREDENTIALS_ATTEMPTING)
                || (status == Status.INVALID_CREDENTIALS_SUSPENDED))
            {
            vmStatus.incrementNumberOfFailures();
            setParams(vmStatus, (VmManagerException) e);
            }
        else if ((status == Status.CONNECTION_FAILED) || (status == Status.HARD_TIMEOUT_SUSPENDED))
            {
            setParams(vmStatus, (VmManagerException) e);
            }
        else
            {
            // Any other status clears the params, so an earlier error detail is not carried into
            // this report's comment.
            vmStatus.setParams(null);
            }
        
        // Suspended statuses lock communication and rewrite the configuration file, so later runs
        // take the locked path in processTask without connecting.
        if ((status == Status.INVALID_CREDENTIALS_SUSPENDED)
                || (status == Status.HARD_TIMEOUT_SUSPENDED))
            {
            configuration.setCommunicationLocked(true);
            DataCollectorProperties.writeVMConfiguration(new File(ConfigurationHelper
                    .getConfigurationFolderPath()
                    + File.separator + configuration.getFileName()), configuration);
            }
        }

    /**
     * This method is responsible for setting the parameters in the VMStatus
     * class
     * 
     * @param vmStatus
     *            - an input argument of the type VMStatus.
     * @param e
     *            - an input argument of the type VmManagerException.
     */
    private void setParams(VMStatus vmStatus, VmManagerException e)
        {
        // For the manager type compared here, the params come from the exception and are set only
        // when it carries exactly one; otherwise the previous params stay. Every other type
        // records the URL.
        if (configuration.getManagerType().equals(VMManagerConstants.VMManagerType.MICROSOFT_HYPER_V))
            {
            if (e.getParams().length == 1)
                {
                vmStatus.setParams((String) e.getParams()[0]);
                }
            }
        else
            {
            vmStatus.setParams(configuration.getUrl());
            }            
        }

    /**
     * This method returns the hashcode of Vmcollector task.
     */
    @Override
    public int hashCode()
        {
        // Identity is the concatenation of URL, login and manager type, so two tasks for the same
        // manager and account produce the same hash.
        StringBuilder sb = new StringBuilder(configuration.getUrl());
        sb.append(configuration.getLogin());
        sb.append(configuration.getManagerType().toString());
        return sb.toString().hashCode();
        }

    /**
     * This method checks whether hashcode of the given object is equal to the
     * hashcode of Vmcollector task.
     * 
     * @param obj
     *            - an input argument of the type Object.
     * @return boolean
     */
    @Override
    public boolean equals(Object obj)
        {
        // Equality is decided by the hash codes alone, matching the URL, login and type identity
        // built in hashCode.
        return ((obj instanceof VMCollectorTask) && (hashCode() == ((VMCollectorTask) obj)
                .hashCode()));
        }

    /**
     * This method gets the string representing the Vmcollector task name
     */
    public String getName()
        {
        // Produces e.g. "VM Data Collection for the vmmanager(<url>,<interval>)", with the
        // interval text supplied by CollectorTask.
        return new StringBuilder("VM Data Collection for the vmmanager(").append(
                configuration.getUrl()).append(",").append(getIntervalPropertyAsString()).append(
                ")").toString();//$NON-NLS-1$ //$NON-NLS-2$
        }

    /**
     * This method initializes the Vmcollector task once with the values in the
     * properties.
     * 
     * @param vmCollectorsCount
     *            - an input argument of the type int.
     */
    public static void setupStaticFields(int vmCollectorsCount)
        {
        // Sets the round size and resets the shared naming state, so the first name request
        // afterwards rescans the output directory.
        VMCollectorTask.vmCollectorsCount = vmCollectorsCount;
        timestamps.clear();
        createUniqueGZIPFileNameMethodExecutionCount = 0;
        }
    
    /**
     * Does nothing when both preprocessing and UUID filtering are disabled; any exception reaches
     * the failure branch of processTask.
     */
    private void process(Root root) throws DataCollectorException {
        
        if (!(ConfigurationManager.getConfiguration().getMainConfiguration().isPreprocessingEnabled() 
                || ConfigurationManager.getConfiguration().getMainConfiguration().isUuidFilteringEnabled()))
        {
            trace.jdebug("process()", "nothing to do...");
            // There is nothing to do
            return;
        }

        long startTime = System.currentTimeMillis();
        // The rebuild runs before either step whenever at least one is enabled, and its duration
        // is traced.
        root.rebuild();
        trace.jtrace("process()", "Root rebuild finished, time: " + (System.currentTimeMillis() - startTime) + "ms");

        if (ConfigurationManager.getConfiguration().getMainConfiguration().isPreprocessingEnabled())
        {
            PreprocessorUtil.applyPreprocessors(root);
        }
        else
        {
            trace.jdebug("applyPreprocessors()", "preprocessing disabled");
        }

        applyUUIDfilters(root);
    }
    
    /**
     * Cleans up the model by remove all entries which not match the UUID filter set
     * (<code>ConfigurationManager.getConfiguration().getFilters()</code>).
     * 
     * @param root
     *          root for cleanup
     */
    void applyUUIDfilters(Root root) throws DataCollectorException
    {
        // Filtering is controlled separately from preprocessing, so it is checked again here even
        // when process already tested it.
        if (!ConfigurationManager.getConfiguration().getMainConfiguration().isUuidFilteringEnabled()) {
            trace.jdebug("applyUUIDfilters()", "UUID filtering disabled");
            return;
        }
        
        trace.jdebug("applyUUIDfilters()", "start UUID filtering");
        long startTime = System.currentTimeMillis();
        // A guest is kept only if its normalized external ID is in this set; an empty set removes
        // every guest, and with them every host and cluster.
        Set<String> filters = ConfigurationManager.getConfiguration().getFilters();
        
        {
            // Loops run over copies of the live collections so that removing guests, hosts and
            // clusters during iteration does not disturb it.
            Set<Cluster> clusters = new HashSet<Cluster>(root.getClusters());
            for (Cluster cluster : clusters)
            { 
                Set<Host> hosts = new HashSet<Host>(cluster.getHosts());
                for (Host host : hosts)
                {                    
                    Set<Guest> guests = new HashSet<Guest>(host.getVMs());
                    for (Guest guest : guests)
                    {
                        if (!filters.contains(TextTools.normalizeUUID(guest.getExtId())))
                        {
                            host.remove(guest);
                            trace.jdebug("applyUUIDfilters()", "removed guest " + guest.getExtId());
                        }
                    }
                    
                    // A host left without guests is removed from its cluster, including one that
                    // had no guests to start with; a cluster left without hosts is then removed
                    // from the root.
                    if (0 == host.getVMs().size())
                    {
                        cluster.remove(host);
                        trace.jdebug("applyUUIDfilters()", "removed empty host " +
                                host.getExtId());
                    }
                }
                
                if (0 == cluster.getHosts().size())
                {
                    root.remove(cluster);
                    trace.jdebug("applyUUIDfilters()", "removed empty cluster " +
                            cluster.getExtId());
                }
            }   
        }
        
        {
            // Second pass for hosts attached directly to the root rather than to a cluster, using
            // the same guest test and empty-host removal.
            Set<Host> hosts = new HashSet<Host>(root.getHosts());
            for (Host host : hosts)
            {
                Set<Guest> guests = new HashSet<Guest>(host.getVMs());
                for (Guest guest : guests)
                {
                    if (!filters.contains(TextTools.normalizeUUID(guest.getExtId())))
                    {
                        host.remove(guest);
                        trace.jdebug("applyUUIDfilters()", "removed guest " + guest.getExtId());
                    }
                }
                
                if (0 == host.getVMs().size())
                {
                    root.remove(host);
                    trace.jdebug("applyUUIDfilters()", "removed empty host " +
                            host.getExtId());
                }
            }
        }
        trace.jtrace("applyUUIDfilters()", "UUID filtering finished, time: " + (System.currentTimeMillis() - startTime) + "ms");
    }
}
