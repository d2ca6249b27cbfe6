/*
 * Loads the collector's main settings, a UUID filter list and one or more VM manager connection
 * files, turns each into a validated configuration object, and writes chosen values back into
 * those same files. getMainProperties stores the test-environment flag in a static field, and VM
 * file validation reads that field later, so the main file should be read before getVMProperties
 * for the flag to apply. readVMConfigurationProperties parses each VM file. When it has normalised
 * the URL, encrypted the password or changed the id, it writes the file back through
 * writeVMConfiguration and setProperties. setProperties edits the file line by line, so comments
 * and other keys stay as they are.
 */
package com.ibm.license.mgmt.datacollector.configuration;

import com.ibm.license.mgmt.datacollector.exception.AbstractVMMANException;
import com.ibm.license.mgmt.datacollector.exception.DataCollectorException;
import com.ibm.license.mgmt.datacollector.exception.DataCollectorSecurityException;
import com.ibm.license.mgmt.datacollector.security.impl.DataCollectorSecurityServiceImpl;
import com.ibm.license.mgmt.datacollector.util.ConfigurationSpecializedProperties;
import com.ibm.license.mgmt.datacollector.util.TextTools;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;
import com.ibm.license.mgmt.vmmanager.VmManagerIdGenerator;
import com.ibm.license.mgmt.vmmanager.VmManagerUrlConverter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Use to read/write configuration, filter and VM properties files.
 * 
 */
public class DataCollectorProperties {

    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            DataCollectorProperties.class);

    /**
     * Set by getMainProperties from the main file and read when VM connection timeouts are
     * validated; while true, numeric range checks are skipped. It stays false until the main file
     * has been read.
     */
    private static boolean testConfiguration = false;

    /**
     * Accepts per-manager files named vmmconf_<something>.properties and rejects the template file
     * that shares the pattern. For example, "vmmconf_a.properties" is accepted, while
     * "vmmconf_template.properties" and "vmmconf_a.txt" are not.
     */
    private static class VMPropertyFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return name != null
                    && !name.equals("vmmconf_template.properties")
                    && name.startsWith("vmmconf_")
                    && name.endsWith(".properties");
        }
    }

    /**
     * Reads the main properties file and builds a MainConfiguration from validated values. Read
     * failures are traced and rethrown; invalid values come out of the property validators as
     * DataCollectorException.
     */
    static MainConfiguration getMainProperties() throws IOException,
            DataCollectorException {
        String METHOD_SIGNATURE = "getMainProperties()";
        trace.entry(METHOD_SIGNATURE);
        final Properties mainProperties = new ConfigurationSpecializedProperties();

        String fileName = null;
        try {
            File file = new File(
                    ConfigurationHelper.getMainConfigurationPropertyFilePath());
            // The validators receive only the short file name, not the full path.
            fileName = file.getName();
            trace.jtrace(METHOD_SIGNATURE,
                    "Trying to read main configuration file from location: "
                            + file.getAbsolutePath());
            final FileInputStream stream = new FileInputStream(file);
            mainProperties.load(stream);
            stream.close();
        } catch (final IOException exc) {
            trace.jerror(METHOD_SIGNATURE, exc);
            throw exc;
        }

        // Read first because every following validateNumber call takes this flag; storing it in
        // the static field also makes it apply to VM files read later.
        testConfiguration = ConfigurationProperties.TEST_ENVIRONMENT_ENABLED
                .validateBoolean(fileName, mainProperties);

        int threadPoolSize = ConfigurationProperties.THREAD_POOL_SIZE
                .validateNumber(fileName, mainProperties, testConfiguration);

        int poolingTimeInterval = ConfigurationProperties.POOLING_TIME_INTERVAL
                .validateNumber(fileName, mainProperties, testConfiguration);

        int maxSubsequentLoginFailures = ConfigurationProperties.MAX_SUBSEQUENT_LOGIN_FAILURES
                .validateNumber(fileName, mainProperties, testConfiguration);

        String scanOutPutDir = ConfigurationProperties.SCAN_OUTPUT_DIR
                .validateString(fileName, mainProperties);

        int port = ConfigurationProperties.RMI_SSL_PORT.validateNumber(
                fileName, mainProperties, testConfiguration);

        int transferPeriod = ConfigurationProperties.DATA_TRANSFER_PERIOD.validateNumber(fileName, mainProperties, testConfiguration);

        boolean uuidFilteringEnabled = ConfigurationProperties.UUID_FILTERING_ENABLED
                .validateBoolean(fileName, mainProperties);

        boolean preprocessingEnabled = ConfigurationProperties.PREPROCESSING_ENABLED
                .validateBoolean(fileName, mainProperties);

        boolean checkUniquenessEnabled = ConfigurationProperties.CHECK_VM_UNIQUENESS
                .validateBoolean(fileName, mainProperties);

        // The address comes from InetAddress.getByName(null), which yields the loopback address,
        // not a value from the file.
        final MainConfiguration mainConf = new MainConfiguration(threadPoolSize,
                poolingTimeInterval, scanOutPutDir, InetAddress.getByName(null),
                port, uuidFilteringEnabled, preprocessingEnabled,
                maxSubsequentLoginFailures, checkUniquenessEnabled,
                transferPeriod);

        trace.jlog(METHOD_SIGNATURE, "Sucessfully read main configuration.");
        trace.exit(METHOD_SIGNATURE);
        return mainConf;
    }

    /**
     * Reads the filter file as UTF-8, one entry per line. After trimming, blank lines and lines
     * starting with # are skipped. Each remaining line is normalised with TextTools.normalizeUUID,
     * and the set collapses repeated entries into one.
     */
    static Set<String> getFilters() throws IOException {
        String METHOD_SIGNATURE = "getFilters()";
        trace.entry(METHOD_SIGNATURE);
        final Set<String> filters = new HashSet<String>();

        BufferedReader br = null;
        try {
            String filterFilePath = ConfigurationHelper
                    .getFilterConfigurationPropertyFilePath();
            trace.jtrace(METHOD_SIGNATURE,
                    "Trying to read main configuration file from location: "
                            + filterFilePath);
            FileInputStream fis = new FileInputStream(filterFilePath);
            br = new BufferedReader(new InputStreamReader(fis, Charset.forName("UTF-8")));

            String line = null;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (!line.equals("") && !line.startsWith("#")) {
                    filters.add(TextTools.normalizeUUID(line));
                }
            }

        } catch (FileNotFoundException e) {
            // A missing filter file is not treated as an error: it is only traced and an empty set
            // is returned, while other read errors are rethrown below.
            trace.jerror(METHOD_SIGNATURE, e);
        } catch (IOException e) {
            trace.jerror(METHOD_SIGNATURE, e);
            throw e;
        } finally {
            // Closing the reader also closes the underlying stream; a failure to close is ignored,
            // so it cannot replace the result or the exception already thrown.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignore) {
                }
            }
        }
        trace.jlog(METHOD_SIGNATURE, "Sucessfully read filters.");
        trace.exit(METHOD_SIGNATURE);
        return filters;
    }

    /**
     * When a file is given, returns a one-element list built from that file. When it is null,
     * reads every accepted vmmconf_ file in the configuration folder, and the list stays empty if
     * that folder is not a directory. A non-null password replaces the one stored in each file
     * read.
     */
    static List<VMConfiguration> getVMProperties(File configurationFile, String password)
            throws IOException, AbstractVMMANException {
        String METHOD_SIGNATURE = "getVMProperties(File,String)";
        trace.entry(METHOD_SIGNATURE);
        List<VMConfiguration> result = new ArrayList<VMConfiguration>();

        if (configurationFile != null) {
            trace.jtrace(METHOD_SIGNATURE,
                    "Trying to read VM configuration file from file: "
                            + configurationFile.getAbsolutePath());
            VMConfiguration configuration = readVMConfigurationProperties(
                    configurationFile, password);
            result.add(configuration);
        } else {
            File confDir = new File(
                    ConfigurationHelper.getConfigurationFolderPath());
            if (confDir.isDirectory()) {
                final File[] listFiles = confDir.listFiles(new VMPropertyFilter());
                for (File file : listFiles) {
                    trace.jtrace(METHOD_SIGNATURE,
                            "Trying to read VM configuration file from file: "
                                    + file.getAbsolutePath());
                    VMConfiguration configuration = readVMConfigurationProperties(
                            file, password);
                    result.add(configuration);
                }
            }
        }

        trace.jlog(METHOD_SIGNATURE, "Sucessfully read VM configurations.");
        trace.exit(METHOD_SIGNATURE);

        return result;
    }

    /**
     * Only the thread pool size, polling interval, output directory, login failure limit, UUID
     * filtering, preprocessing and transfer period keys are rewritten. The test flag, RMI port,
     * uniqueness check and every other line of the main file stay as they are.
     */
    public static void writeMainConfiguration(MainConfiguration configuration)
            throws DataCollectorException {
        String METHOD_SIGNATURE = "writeMainConfiguration(MainConfiguration)";
        trace.entry(METHOD_SIGNATURE);

        Map<String, String> map = new HashMap<String, String>();

        map.put(ConfigurationProperties.THREAD_POOL_SIZE.getPropertyName(),
                Integer.toString(configuration.getThreadPoolSize()));
        map.put(ConfigurationProperties.POOLING_TIME_INTERVAL
                .getPropertyName(), Integer.toString(configuration
                .getPoolingTimeInterval()));
        map.put(ConfigurationProperties.SCAN_OUTPUT_DIR.getPropertyName(),
                configuration.getScanOutputDir());
        map.put(ConfigurationProperties.MAX_SUBSEQUENT_LOGIN_FAILURES
                .getPropertyName(),
                Integer.toString(configuration.getMaxSubsequentLoginFailures()));
        map.put(ConfigurationProperties.UUID_FILTERING_ENABLED
                .getPropertyName(), Boolean.toString(configuration
                .isUuidFilteringEnabled()));
        map.put(ConfigurationProperties.PREPROCESSING_ENABLED
                .getPropertyName(), Boolean.toString(configuration
                .isPreprocessingEnabled()));
        map.put(
                ConfigurationProperties.DATA_TRANSFER_PERIOD.getPropertyName(),
                Integer.toString(configuration.getTransferPeriod()));
        File file = new File(
                ConfigurationHelper.getMainConfigurationPropertyFilePath());
        setProperties(file, map);

        trace.exit(METHOD_SIGNATURE);
    }

    /**
     * Writes all eight VM keys. The password is taken from getEncryptedPassword, which for
     * configurations built by readVMConfigurationProperties is the encrypted form.
     */
    public static void writeVMConfiguration(File file,
            VMConfiguration configuration) throws DataCollectorSecurityException,
            DataCollectorException {
        String METHOD_SIGNATURE = "writeVMConfiguration(File,VMConfiguration)";
        trace.entry(METHOD_SIGNATURE);

        Map<String, String> map = new HashMap<String, String>();
        map.put(ConfigurationProperties.URL.getPropertyName(),
                configuration.getUrl());
        map.put(ConfigurationProperties.VM_TYPE.getPropertyName(),
                configuration.getManagerType().toString());
        map.put(ConfigurationProperties.LOGIN.getPropertyName(),
                configuration.getLogin());
        map.put(ConfigurationProperties.PASSWORD.getPropertyName(),
                configuration.getEncryptedPassword());
        map.put(ConfigurationProperties.CONNECTION_TIMEOUT.getPropertyName(),
                Integer.toString(configuration.getConnectionTimeOut()));
        map.put(ConfigurationProperties.COMMUNICATION_LOCKED.getPropertyName(),
                Boolean.toString(configuration.isCommunicationLocked()));
        map.put(ConfigurationProperties.CLUSTER_INFO_WITH_SHARED_CREDENTIALS.getPropertyName(),
                Boolean.toString(configuration.isClusterInfoWithSharedCredentials()));
        map.put(ConfigurationProperties.VM_ID.getPropertyName(),
                Long.toString(configuration.getId()));

        setProperties(file, map);

        trace.exit(METHOD_SIGNATURE);
    }

    /**
     * Replaces values in place. Each line that begins exactly with key= becomes key=newValue, and
     * every other line is copied unchanged, so comments and order survive. Keys missing from the
     * file are not added, and a line written as "key = x" does not match. The file is read fully
     * into memory before it is reopened for writing, so the read ends before the file is
     * truncated. Example: with map {a -> b}, the line "a=old" becomes "a=b" and "# a=old" is kept
     * as is.
     */
    private static void setProperties(File file,
            Map<String, String> propertiesMap) throws DataCollectorException {
        String METHOD_SIGNATURE = "setProperties(File,Map<String,String>)";
        trace.entry(METHOD_SIGNATURE);

        BufferedReader in = null;
        PrintWriter out = null;
        try {
            in = new BufferedReader(new FileReader(file));

            StringBuilder b = new StringBuilder();
            String line = null;
            while ((line = in.readLine()) != null) {
                boolean found = false;
                // The loop breaks on the first key that matches, so no line is replaced twice.
                for (String key : propertiesMap.keySet()) {
                    if (line.startsWith(key + "=")) {
                        b.append(key + "=" + propertiesMap.get(key) + "\n");
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    b.append(line + "\n");
                }
            }
            in.close();
            in = null;

            // Opening the writer truncates the file; every line is written back with a \n ending.
            out = new PrintWriter(new File(file.getAbsolutePath()));
            out.print(b.toString());
            out.flush();

        } catch (IOException e) {
            // only the keys are logged, the values may contain the password
            trace.jlog(METHOD_SIGNATURE, "Failed change the value of properties " + 
                    propertiesMap.keySet() + " in configuration file: " + file.getAbsolutePath());
            trace.jerror(METHOD_SIGNATURE, e);
            // Any read or write failure is turned into CODSV0064E carrying the absolute path.
            throw new DataCollectorException("CODSV0064E", file.getAbsolutePath());
        } finally {
            // After a normal close, in was set to null, so it is closed here only when reading
            // stopped part way.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
            if (out != null) {
                out.close();
            }
        }

        trace.exit(METHOD_SIGNATURE);
    }

    /**
     * Parses one VM file into a VMConfiguration. A missing file becomes CODSV0009E and other read
     * errors are rethrown. The manager type is validated first because the URL conversion needs
     * it.
     */
    private static VMConfiguration readVMConfigurationProperties(File file,
            String password) throws IOException, AbstractVMMANException {
        String METHOD_SIGNATURE = "readVMConfigurationProperties()";
        String fileName = file.getName();
        final Properties vmProperties = new Properties();

        try {
            final FileInputStream stream = new FileInputStream(file);
            vmProperties.load(stream);
            stream.close();
        } catch (final IOException exc) {
            trace.jerror(METHOD_SIGNATURE, exc);
            if (exc instanceof FileNotFoundException) {
                throw new DataCollectorException("CODSV0009E", fileName);
            } else {
                throw exc;
            }
        }

        VMManagerConstants.VMManagerType managerType = ConfigurationProperties.VM_TYPE
                .validateEnum(fileName, vmProperties);

        String urlOrig = ConfigurationProperties.URL.validateString(fileName,
                vmProperties);
        VmManagerUrlConverter urlConverter = new VmManagerUrlConverter();
        String url = urlOrig;
        try {
            // The converter may rewrite the URL for the given manager type. A conversion failure
            // becomes a DataCollectorException carrying the converter's error code and the file
            // name.
            url = urlConverter.transform(urlOrig, managerType);
        } catch (SlmException e) {
            trace.jerror(METHOD_SIGNATURE, e);
            throw new DataCollectorException(e.getErrorCode(), fileName);
        }

        String login = ConfigurationProperties.LOGIN.validateString(fileName,
                vmProperties);
        // A password supplied by the caller takes precedence, and in that case the file's PASSWORD
        // key is not validated at all.
        String passwordOrig = (password != null ? password :
                ConfigurationProperties.PASSWORD.validateString(fileName,
                vmProperties));
        // An already encrypted password is kept as it is; otherwise the encrypted form is used,
        // which makes passwd differ from passwordOrig and triggers the write-back below.
        String passwd = DataCollectorSecurityServiceImpl.getInstance()
                .encryptIfNotEncrypted(passwordOrig);

        // Uses the static test flag, so the timeout range is enforced unless the main file enabled
        // the test environment.
        int connectionTimeOut = ConfigurationProperties.CONNECTION_TIMEOUT
                .validateNumber(fileName, vmProperties, testConfiguration);

        boolean communicationLocked = ConfigurationProperties.COMMUNICATION_LOCKED
                .validateBoolean(fileName, vmProperties);
        
        boolean clusterInfoWithSharedCredentials = ConfigurationProperties.
        		CLUSTER_INFO_WITH_SHARED_CREDENTIALS.validateBoolean(fileName, vmProperties);

        long idOrig = ConfigurationProperties.VM_ID.validateLong(fileName,
                vmProperties);
        // The generator receives the id read from the file and the file name; its result becomes
        // the configuration id, and a result different from idOrig is persisted below.
        long id = new VmManagerIdGenerator().generate(idOrig, file.getName());

        VMConfiguration vmConf = new VMConfiguration(fileName, url,
                managerType, login, passwd, connectionTimeOut,
                communicationLocked, clusterInfoWithSharedCredentials, id);

        // persist normalized url, encrypted password or generated id
        if ((!url.equals(urlOrig))
                || (!passwd.equals(passwordOrig)) || (id != idOrig)) {
            // Rewrites the VM keys from vmConf so the file matches the returned object; when none
            // of the three values changed, the file is left untouched.
            writeVMConfiguration(file, vmConf);
        }

        return vmConf;
    }
}
