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
 * Class used to read main and specific configuration properties.
 * 
 */
public class DataCollectorProperties {

	/**
	 * Data Collector trace log feeder.
	 */
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(DataCollectorProperties.class);
	
	/**
	 * Specifies whether test configuration is allowed or not.
	 */
	private static boolean testConfiguration = false;
	
	/**
	 * Filter selecting VM configuration files.
	 */
	private static class VMPropertyFilter implements FilenameFilter {

		/**
		 * Method allows to read VM configuration file for any 
		 * VM manager, leaving out only template VM configuration 
		 * file.
		 * 
		 * @param dir
		 *            VMM configuration folder
		 * @param name
		 *            VM configuration file
		 * @return true if file name is not null, not a template,
		 * 		starts with vmmconf_ and ends with .properties
		 */
		@Override
		public boolean accept(final File dir, final String name) {
			// The match is case-sensitive and excludes only the exact template name. A file passed
			// directly to getVMProperties bypasses this filter.
			return name != null && !name.equals("vmmconf_template.properties") 
						&& name.startsWith("vmmconf_")
					&& name.endsWith(".properties");
		}

	};

	/**
	 * Method used to read main configuration properties.
	 * 
	 * @return data collector main configuration
	 * @throws IOException if main configuration file cannot be read, access denied
	 * @throws DataCollectorException if there is a problem with properties
	 */
	static MainConfiguration getMainProperties() throws IOException, DataCollectorException {
		final String METHOD_SIGNATURE = "getMainProperties()";
		trace.entry(METHOD_SIGNATURE);
		// file with data collector main configuration properties
		final Properties mainProperties = new ConfigurationSpecializedProperties();
        String fileName = null;
		try {
			final File file = new File(ConfigurationHelper.getMainConfigurationPropertyFilePath());
			fileName = file.getName();
			trace.jtrace(METHOD_SIGNATURE, "Trying to read main configuration file from location: " + file.getAbsolutePath());
			FileInputStream stream = new FileInputStream(file);
            mainProperties.load(stream);
            stream.close();
		} catch (IOException exc) {
			trace.jerror(METHOD_SIGNATURE, exc);
			throw exc;
		}

		// assign to working variables 
        testConfiguration = ConfigurationProperties.TEST_ENVIRONMENT_ENABLED.validateBoolean(fileName, mainProperties);
        // TEST_ENVIRONMENT_ENABLED is read first because every number check below uses it. VM
        // files read later also use it through the static field, so this method must run before
        // them.
        int threadPoolSize = ConfigurationProperties.THREAD_POOL_SIZE.validateNumber(fileName, mainProperties, testConfiguration);
        
		int poolingTimeInterval = ConfigurationProperties.POOLING_TIME_INTERVAL.validateNumber(fileName, mainProperties, testConfiguration);
		int maxSubsequentLoginFailures = ConfigurationProperties.MAX_SUBSEQUENT_LOGIN_FAILURES.validateNumber(fileName, mainProperties, testConfiguration);
		String scanOutPutDir = ConfigurationProperties.SCAN_OUTPUT_DIR.validateString(fileName, mainProperties);
		int port = ConfigurationProperties.RMI_SSL_PORT.validateNumber(fileName, mainProperties, testConfiguration);
		int transferPeriod = ConfigurationProperties.DATA_TRANSFER_PERIOD.validateNumber(fileName, mainProperties, testConfiguration);
		boolean uuidFilteringEnabled = ConfigurationProperties.UUID_FILTERING_ENABLED.validateBoolean(fileName, mainProperties);
		boolean preprocessingEnabled = ConfigurationProperties.PREPROCESSING_ENABLED.validateBoolean(fileName, mainProperties);
		boolean checkUniquenessEnabled = ConfigurationProperties.CHECK_VM_UNIQUENESS.validateBoolean(fileName, mainProperties);
		
		// InetAddress.getByName(null) yields the loopback address, so the main configuration is
		// always bound to the local host.
		MainConfiguration mainConf = new MainConfiguration(threadPoolSize, poolingTimeInterval, scanOutPutDir, 
				InetAddress.getByName(null), port, uuidFilteringEnabled, preprocessingEnabled, maxSubsequentLoginFailures, 
		        checkUniquenessEnabled, transferPeriod);
		trace.jlog(METHOD_SIGNATURE, "Sucessfully read main configuration.");
		trace.exit(METHOD_SIGNATURE);
		return mainConf;
	}
	
	/**
     * Method used to read filter configuration properties.
     * @throws IOException if filter configuration file cannot be read.
     */
    static Set<String> getFilters() throws IOException {
        final String METHOD_SIGNATURE = "getFilters()";
        trace.entry(METHOD_SIGNATURE);
        Set<String> filters = new HashSet<String>();
        BufferedReader br = null;
        try {
            final String filterFilePath = ConfigurationHelper.getFilterConfigurationPropertyFilePath();
            trace.jtrace(METHOD_SIGNATURE, "Trying to read main configuration file from location: " + filterFilePath);
            FileInputStream fis = new FileInputStream(filterFilePath);
            br = new BufferedReader(new InputStreamReader(fis, Charset.forName("UTF-8")));
            String line;
            // read filters line by line
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped. Normalising before adding
                // makes different spellings of one UUID count once.
                if (!line.equals("") && !line.startsWith("#")) {
                    filters.add(TextTools.normalizeUUID(line));
                }
            }
        } catch (FileNotFoundException e) {
            // missing filter file is not an error
            trace.jerror(METHOD_SIGNATURE, e);
        } catch (IOException e) {
            trace.jerror(METHOD_SIGNATURE, e);
            throw e;
        } finally {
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
	 * Method used to read VM configuration properties.
	 * 
	 * @return list of VM configurations (can be empty)
	 * @throws IOException if VM configuration file cannot be read, access denied
	 */
	static List<VMConfiguration> getVMProperties(final File configurationFile, final String password)
			throws IOException, AbstractVMMANException {
		final String METHOD_SIGNATURE = "getVMProperties(File,String)";
        trace.entry(METHOD_SIGNATURE);

        // result list
		List<VMConfiguration> result = new ArrayList<VMConfiguration>();
		// With an explicit file, only that file is read and the directory is not scanned.
		if(configurationFile != null) {
			// single configuration file
			trace.jtrace(METHOD_SIGNATURE, "Trying to read VM configuration file from file: " + configurationFile.getAbsolutePath());
			result.add(readVMConfigurationProperties(configurationFile, password));
		} else {
			File confDir = new File(ConfigurationHelper.getConfigurationFolderPath());
			// If the folder is not a directory, the result is an empty list. listFiles gives no
			// ordering guarantee.
			if(confDir.isDirectory()) {
				// get all files from this directory
				File[] listFiles = confDir.listFiles(new VMPropertyFilter());
				for (File file : listFiles) {
					// read configuration from each file
					trace.jtrace(METHOD_SIGNATURE, "Trying to read VM configuration file from file: " + file.getAbsolutePath());
					// An exception from any one file aborts the whole read, and the same password
					// override applies to every file.
					result.add(readVMConfigurationProperties(file, password));
				}
			}
		}
		trace.jlog(METHOD_SIGNATURE, "Sucessfully read VM configurations.");
		trace.exit(METHOD_SIGNATURE);
		return result;
	}
	
	/**
	 * Method writes main data collector properties to the file
	 * @param configuration values to be written
	 * @throws DataCollectorException if file write unsuccessful
	 */
	public static void writeMainConfiguration(MainConfiguration configuration) throws DataCollectorException {
		final String METHOD_SIGNATURE = "writeMainConfiguration(MainConfiguration)";
		trace.entry(METHOD_SIGNATURE);
		
		// Only these keys are rewritten. The port, test flag and uniqueness flag keep whatever
		// lines the file already has.
		Map<String, String> map = new HashMap<String, String>();
		map.put(ConfigurationProperties.THREAD_POOL_SIZE.getPropertyName(), Integer.toString(configuration.getThreadPoolSize()));
		map.put(ConfigurationProperties.POOLING_TIME_INTERVAL.getPropertyName(), Integer.toString(configuration.getPoolingTimeInterval()));
		map.put(ConfigurationProperties.SCAN_OUTPUT_DIR.getPropertyName(), configuration.getScanOutputDir());
		
		map.put(ConfigurationProperties.MAX_SUBSEQUENT_LOGIN_FAILURES.getPropertyName(), Integer.toString(configuration.getMaxSubsequentLoginFailures()));
		
		map.put(ConfigurationProperties.UUID_FILTERING_ENABLED.getPropertyName(), Boolean.toString(configuration.isUuidFilteringEnabled()));
		map.put(ConfigurationProperties.PREPROCESSING_ENABLED.getPropertyName(), Boolean.toString(configuration.isPreprocessingEnabled()));
		map.put(ConfigurationProperties.DATA_TRANSFER_PERIOD.getPropertyName(), Integer.toString(configuration.getTransferPeriod()));
		
		File file = new File(ConfigurationHelper.getMainConfigurationPropertyFilePath());
		setProperties(file, map);
		
		trace.exit(METHOD_SIGNATURE);
	}
	
	/**
	 * Method writes VM Manager configuration to the specified file 
	 * @param file VM configuration file
	 * @param configuration values to be written
	 * @throws DataCollectorException if write is unsuccessful
	 * @throws DataCollectorSecurityException if password is not encrypted and encryption is unsuccessful
	 */
	public static void writeVMConfiguration(File file, VMConfiguration configuration) throws DataCollectorSecurityException, DataCollectorException {
		final String METHOD_SIGNATURE = "writeVMConfiguration(File,VMConfiguration)";
		trace.entry(METHOD_SIGNATURE);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put(ConfigurationProperties.URL.getPropertyName(), configuration.getUrl());
		map.put(ConfigurationProperties.VM_TYPE.getPropertyName(), configuration.getManagerType().toString());
		if (configuration.getCommunicationInterface() != null) {
		}
		map.put(ConfigurationProperties.LOGIN.getPropertyName(), configuration.getLogin());
		// encrypted password
		map.put(ConfigurationProperties.PASSWORD.getPropertyName(), configuration.getEncryptedPassword());
		map.put(ConfigurationProperties.CONNECTION_TIMEOUT.getPropertyName(), Integer.toString(configuration.getConnectionTimeOut()));
		map.put(ConfigurationProperties.COMMUNICATION_LOCKED.getPropertyName(), Boolean.toString(configuration.isCommunicationLocked()));
		map.put(ConfigurationProperties.CLUSTER_INFO_WITH_SHARED_CREDENTIALS.getPropertyName(), Boolean.toString(configuration.isClusterInfoWithSharedCredentials()));
		map.put(ConfigurationProperties.VM_ID.getPropertyName(), Long.toString(configuration.getId()));
		
		// The communication interface is not written. The password written is the stored encrypted
		// form.
		setProperties(file, map);
		
		trace.exit(METHOD_SIGNATURE);
	}
	
	/**
	 * Method sets properties in the configuration file
	 * @param file configuration file
	 * @param propertiesMap map of properties - key -> property name, value -> property value
	 * @throws DataCollectorException if write is unsuccessful
	 */
	private static void setProperties(File file, Map<String, String> propertiesMap) throws DataCollectorException {
		final String METHOD_SIGNATURE = "setProperties(File,Map<String,String>)";
		trace.entry(METHOD_SIGNATURE);
		// file used to read content
		BufferedReader in = null;
		// file used for output
		PrintWriter out = null;
		// setProperties only replaces lines that already exist. A key missing from the file is not
		// appended. Comments and other lines are kept, and every line is ended with "\n".
		try {
			in = new BufferedReader(new FileReader(file));
			// string builder for content
			StringBuilder b = new StringBuilder();
			String line = null;
			// read lines one by one
			while((line = in.readLine()) != null) {
				boolean found = false;
				for(String key : propertiesMap.keySet()) {
					// if the property value is to be changed 
					if(line.startsWith(key + "=")) {
						// see key in properties and change its value
						b.append(key + "=" + propertiesMap.get(key) + "\n");
						found = true;
						break;
					}
				}
				if(!found) {
					// don't modify and add original row
					b.append(line + "\n");
				}
			}
			// finished reading
			in.close();
			in = null;
			
			// write to file
			out = new PrintWriter(new File(file.getAbsolutePath()));
			// Opening the PrintWriter truncates the file, which is why the whole content was
			// buffered and the reader closed first.
			out.print(b.toString());
			out.flush();
		} catch (IOException e) {
			// only property names are logged, values may contain credentials
			trace.jlog(METHOD_SIGNATURE, "Failed change the value of properties " + propertiesMap.keySet() + " in configuration file: " + file.getAbsolutePath());
			trace.jerror(METHOD_SIGNATURE, e);
			throw new DataCollectorException("CODSV0064E", file.getAbsolutePath());
		} finally {
			// close open resources
			if(in != null) {
				try {
					// Closing the reader is only needed on an error path, so a failure to close is
					// ignored.
					in.close();
				} catch (IOException ignore) {
					// ignore
				}
			}
			if(out != null) {
				out.close();
			}
		}
		trace.exit(METHOD_SIGNATURE);
	}
	
	/**
	 * Method used to read VM configuration properties from single file.
	 * 
	 * @param file VM configuration file
	 * @return VM manager configuration
	 * @throws IOException if VM configuration file cannot be read, access denied
	 */
	private static VMConfiguration readVMConfigurationProperties(final File file, String password) throws IOException, AbstractVMMANException {
		final String METHOD_SIGNATURE = "readVMConfigurationProperties()";
		String fileName = file.getName();
		// file with virtual machine configuration properties
		final Properties vmProperties = new Properties();
		try {
			FileInputStream stream = new FileInputStream(file);
			vmProperties.load(stream);
			stream.close();
		} catch (IOException exc) {
			trace.jerror(METHOD_SIGNATURE, exc);
			// A missing file is reported with code CODSV0009E. Other I/O errors are rethrown as
			// they are.
			if(exc instanceof FileNotFoundException) {
				// missing file is reported as data collector error
				throw new DataCollectorException("CODSV0009E", fileName);
			}
			throw exc;
		}

		// VM type
		VMManagerConstants.VMManagerType managerType = ConfigurationProperties.VM_TYPE.validateVMManagerType(fileName, vmProperties);
		
		// VM_TYPE is read before the URL because the converter needs the manager type.
		String urlOrig = ConfigurationProperties.URL.validateString(fileName, vmProperties);
		VmManagerUrlConverter urlConverter = new VmManagerUrlConverter();
		
		String url = urlOrig;
		try {
		    url = urlConverter.transform(urlOrig, managerType);
		} catch (SlmException e) {
		    trace.jerror(METHOD_SIGNATURE, e);
		    // The converter's error code is kept, with the file name as its argument.
		    throw new DataCollectorException(e.getErrorCode(), fileName);
		}
		
		// The communication interface is always NTLM; vmm_communication_interface is not read from
		// the file.
		Short communicationInterface = VMManagerConstants.VMManagerCommunicationInterface.NTLM.getNum();
		
		// login, password and connection timeout
		String login = ConfigurationProperties.LOGIN.validateString(fileName, vmProperties);
		String passwordOrig;
		// A non-null password argument overrides the one stored in the file.
		if (password != null) {
			passwordOrig = password;
		} else {
			passwordOrig = ConfigurationProperties.PASSWORD.validateString(fileName, vmProperties);
		}
		// If encryption changes the value, the check below rewrites the file. A password passed in
		// therefore replaces the file's password on disk.
		String passwd = DataCollectorSecurityServiceImpl.getInstance().encryptIfNotEncrypted(passwordOrig);
		
		// testConfiguration is static and stays false until getMainProperties has run.
		int connectionTimeOut = ConfigurationProperties.CONNECTION_TIMEOUT.validateNumber(fileName, vmProperties, testConfiguration);
		
		boolean communicationLocked = ConfigurationProperties.COMMUNICATION_LOCKED.validateBoolean(fileName, vmProperties);
		boolean clusterInfoWithSharedCredentials = ConfigurationProperties.CLUSTER_INFO_WITH_SHARED_CREDENTIALS.validateBoolean(fileName, vmProperties); 
		
		// vm id
		long idOrig = ConfigurationProperties.VM_ID.validateLong(fileName, vmProperties);
		// generate VM id
		long id = new VmManagerIdGenerator().generate(idOrig, file.getName());
		
		VMConfiguration vmConf = new VMConfiguration(fileName, url, managerType, login, passwd, 
				connectionTimeOut, communicationLocked, clusterInfoWithSharedCredentials, id, communicationInterface);
		
		// The file is rewritten when the URL was converted, the password was encrypted or the id
		// was generated. Because only existing lines are replaced, a file without a vmm_id line
		// never stores the id and triggers this on every read.
		if(!url.equals(urlOrig) || !passwd.equals(passwordOrig) || id != idOrig) {
			// something was modified and can be applied back to vm properties
			DataCollectorProperties.writeVMConfiguration(file, vmConf);
		}
		
		return vmConf;
	}

}
