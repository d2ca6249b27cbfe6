/*
 * Resolves where the collector's config, resources, lib, cache and key store live, and where its
 * main and filter property files and status file are. Every getter reads the home path system
 * property again on each call; when that property is empty it falls back to paths relative to the
 * working directory. The folder getters use the home location only if that folder exists, is a
 * directory and can be read. The key store getter only needs the file to exist and be readable.
 * The cache and status getters prepend the home path with no check. getTivoliCommonDir is
 * separate: it asks the common directory library for the log folder and wraps each of its failures
 * in one error code.
 */
package com.ibm.license.mgmt.datacollector.configuration;

import static com.ibm.license.mgmt.datacollector.common.CollectorCodes.ERROR_SERVICE_UNEXPECTED;

import com.ibm.license.mgmt.datacollector.exception.DataCollectorException;
import com.ibm.license.mgmt.datacollector.util.TextTools;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.trace.TivoliCommonDir;
import com.ibm.tivoli.svc.commondir.CommonDirNotDefinedException;
import com.ibm.tivoli.svc.commondir.CommonDirUtil;
import com.ibm.tivoli.svc.commondir.MissingWin32libTCDException;
import com.ibm.tivoli.svc.commondir.UnableToCreateDirException;

import java.io.File;
import java.io.IOException;

/**
 * Helper class for configurations.
 */
public class ConfigurationHelper {
	
    /**
     * Trace object.
     */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ConfigurationHelper.class);

    /**
     * Home directory property. None of these getters caches it, so setting it at runtime changes
     * what later calls return.
     */
    private static final String SYSTEM_PROPERTY_HOME_PATH = "com.ibm.license.mgmt.datacollector.home.path";
    
    private static final String CONFIG_FOLDER_NAME = "config";
    private static final String RESOURCES_FOLDER_NAME = "resources";
    private static final String CACHE_FOLDER_NAME = "cache";
    private static final String STATUS_FILENAME = "status.xml";
    public static final String KEY_STORE_FOLDER = "keydb";
    public static final String KEY_STORE_FILE = "keys.jceks";
    private static final String LIB_FOLDER_NAME = "lib";
    
    /**
     * Fallback folders relative to the working directory, for example "./config" where the
     * separator is "/".
     */
    private static final String CONFIG_PATH = "." + File.separator + CONFIG_FOLDER_NAME;
    private static final String RESOURCES_PATH = "." + File.separator + RESOURCES_FOLDER_NAME;
    private static final String LIB_PATH = "." + File.separator + LIB_FOLDER_NAME;
	private static final String OUT_PATH = "";
    
    private static final String MAIN_PROPERTY_FILE = "vmmmainconf.properties";
    private static final String FILTER_PROPERTY_FILE = "vmmfilterconf.properties";

	// VM Manager's conf file prefix
	final static String VM_CONF_FILE_PREFIX = "vmmconf_";
	// VM Manager's conf file suffix
	final static String VM_CONF_FILE_SUFFIX = ".properties";
	// VM Manager's template conf file name
	final static String VM_TEMPLATE_CONF_NAME = VM_CONF_FILE_PREFIX + "template" + VM_CONF_FILE_SUFFIX;
	
	/**
	 * Gives the same result as getConfigurationFolderPath but writes no trace entries. For
	 * example, home /opt/dc with a readable /opt/dc/config returns that absolute path, and
	 * otherwise returns "./config".
	 */
	public static String getConfigurationFolderPathNotLogged(){
		String result = CONFIG_PATH;
        String value = System.getProperty(SYSTEM_PROPERTY_HOME_PATH);
        if (!TextTools.isEmpty(value)) {
            value = value + File.separator + CONFIG_FOLDER_NAME;
            File confDir = new File(value);
            if (confDir.exists() && confDir.isDirectory() && confDir.canRead()) {
            	// system property with configuration location
            	result = confDir.getAbsolutePath();
            } 
        }
        return result;
	}
	
	/**
	 * Full path to the key store file (file which contains Data Collectors 
	 * private and public keys and VM Manager password encrypted with those keys) 
	 * @return path to the key store file
	 */
	public static String getKeyStoreFilePath(){
		// The default "keydb/keys.jceks" is relative. If the home path is set but that file is
		// absent or unreadable, this relative default is returned, resolved against the working
		// directory and not the home path.
		String result = ConfigurationHelper.KEY_STORE_FOLDER + File.separator + ConfigurationHelper.KEY_STORE_FILE;
		String value = System.getProperty(SYSTEM_PROPERTY_HOME_PATH);
        if (!TextTools.isEmpty(value)) {
            value = value + File.separator + result;
            File file = new File(value);
            // No isDirectory check is made here, unlike the folder getters; existence and read
            // access are all it requires.
            if (file.exists() && file.canRead()) {
            	// system property with configuration location
            	result = file.getAbsolutePath();
            }
        }
        return result;
	}
	
	/**
	 * Full path to status.xml file.
	 * @return path to status.xml file.
	 */
	public static String getStatusFilePath(){
		// The home prefix is added without checking whether the file exists, so the path can name
		// a file not yet written, e.g. /opt/dc/cache/status.xml. The result is not made absolute,
		// so a relative home stays relative.
		String result = CACHE_FOLDER_NAME + File.separator + STATUS_FILENAME;
		String value = System.getProperty(SYSTEM_PROPERTY_HOME_PATH);
        if (!TextTools.isEmpty(value)) {
            result = value + File.separator + result;
        }
        return result;
	}

	/**
	 * Full path to cache directory.
	 * @return full path to cache directory.
	 */
	public static String getCachePath(){
		// Same as the status path: the folder is not checked, and with no home set the result is
		// just "cache".
		String result = CACHE_FOLDER_NAME;
		String value = System.getProperty(SYSTEM_PROPERTY_HOME_PATH);
        if (!TextTools.isEmpty(value)) {
            result = value + File.separator + result;
        }
        return result;
	}

    public static String getConfigurationFolderPath() {
    	trace.entry("getConfigurationFolderPath()");
        String result = CONFIG_PATH;  // default behavior
        String value = System.getProperty(SYSTEM_PROPERTY_HOME_PATH);
        if (!TextTools.isEmpty(value)) {
            value = value + File.separator + CONFIG_FOLDER_NAME;
            File confDir = new File(value);
            // All three checks must pass; otherwise the reason is traced and the default
            // "./config" is kept, even when the property is set.
            if (confDir.exists() && confDir.isDirectory() && confDir.canRead()) {
            	// system property with configuration location
            	trace.jtrace("getConfigurationFolderPath()", "Found system property with configuration located in folder: "+confDir.getAbsolutePath());
            	result = confDir.getAbsolutePath();
            } else {
            	trace.jtrace("getConfigurationFolderPath()", "Can not read configuration folder: "+confDir.getAbsolutePath()+". Using default folder.");
            }
        } else {
        	trace.jtrace("getConfigurationFolderPath()", "System property with configuration location is empty. Using default folder.");
        }
        trace.exit("getConfigurationFolderPath()");
        return result;
    }

    public static String getResourcesFolderPath() {
    	trace.entry("getResourcesFolderPath()");
        String result = RESOURCES_PATH;  // default behavior
        String value = System.getProperty(SYSTEM_PROPERTY_HOME_PATH);
        if (!TextTools.isEmpty(value)) {
            value = value + File.separator + RESOURCES_FOLDER_NAME;
            File confDir = new File(value);
            // Same three-step check as the configuration folder, with fallback to "./resources".
            if (confDir.exists() && confDir.isDirectory() && confDir.canRead()) {
            	// system property with resources location
            	trace.jtrace("getResourcesFolderPath()", "Found system property with resources located in folder: "+confDir.getAbsolutePath());
            	result = confDir.getAbsolutePath();
            } else {
            	trace.jtrace("getResourcesFolderPath()", "Can not read resources folder: "+confDir.getAbsolutePath()+". Using default folder.");
            }
        } else {
        	trace.jtrace("getResourcesFolderPath()", "System property with resources location is empty. Using default folder.");
        }
        trace.exit("getResourcesFolderPath()");
        return result;
    }


	public static String getLibPath() {
        String result = LIB_PATH;
        String value = System.getProperty(SYSTEM_PROPERTY_HOME_PATH);
        // Same resolution as the resources folder but with no tracing, falling back to "./lib".
        if (!TextTools.isEmpty(value)) {
            value = value + File.separator + LIB_FOLDER_NAME;
            File confDir = new File(value);
            if (confDir.exists() && confDir.isDirectory() && confDir.canRead()) {
            	// system property with lib location
            	result = confDir.getAbsolutePath();
            }
        }
        return result;
	}
    
    public static String getMainConfigurationPropertyFilePath() {
    	trace.entry("getMainConfigurationPropertyFilePath()");
    	// The exit trace is written before getConfigurationFolderPath runs, so that method's trace
    	// lines appear after this method's exit.
    	trace.exit("getMainConfigurationPropertyFilePath()");
    	// The returned file is not checked for existence; callers see a missing file only when
    	// they open it.
    	return getConfigurationFolderPath() + File.separator + MAIN_PROPERTY_FILE;
    }

    public static String getFilterConfigurationPropertyFilePath() {
    	trace.entry("getFilterConfigurationPropertyFilePath()");
    	trace.exit("getFilterConfigurationPropertyFilePath()");
    	// Built on the same configuration folder as the main property file, so both always share
    	// one directory.
    	return getConfigurationFolderPath() + File.separator + FILTER_PROPERTY_FILE;
    }
 
    public static String getScanOutputDir(){
    	return OUT_PATH;
    }
    

    /**
     * Retrieves home path (value of system property <code>SYSTEM_PROPERTY_HOME_PATH</code>), 
     * or if not found relative path of user's current working directory ("."), 
     * made absolute, with last "." removed if it doesn't end with ".." and trailing separator removed.
     * @return properly formatted home path 
     */
    public static String getHomePath() {
    	// Defaults to ".", whose absolute form is the working directory plus "/.". For working
    	// directory /home/u, "." becomes "/home/u/." and then "/home/u/", and ends as "/home/u".
    	String homePath = System.getProperty(SYSTEM_PROPERTY_HOME_PATH, ".");
    	File hp = new File(homePath);
    	homePath = hp.getAbsolutePath();
    	// remove last "." sign
    	if (homePath.length() > 1 && homePath.endsWith(".") && !homePath.endsWith("..")) {
    		// A path ending in ".." is left as it is, so "/home/u/.." keeps its parent reference.
    		homePath = homePath.substring(0, homePath.length() - 1);
    	}
    	// remove last separator sign
    	if (homePath.length() > 1 && homePath.endsWith(File.separator)) {
    		// The length guard keeps a bare root such as "/" from being cut to an empty string.
    		homePath = homePath.substring(0, homePath.length() - 1);
    	}
		return homePath;
    }

	/**
	 * Searches in platform-dependent location for a LogDir for this 
	 * ProductID/ComponentID and returns its absolute path.
	 * @return absolute path of the log directory from the Common Directory 
	 * @throws DataCollectorException
	 */
	public static String getTivoliCommonDir() throws DataCollectorException {
		final String METHOD_SIGNATURE = "getTivoliCommonDir()";
		String logFileLocation = null;
		try {
			// Looks up the log folder for the product and component ids and returns its absolute
			// path.
			logFileLocation = CommonDirUtil.getLogDir(TivoliCommonDir.TIVOLI_PRODUCT_ID, TivoliCommonDir.VMMAN_COLLECTOR_COMPONENT_ID).getAbsolutePath();
		} catch (CommonDirNotDefinedException e) {
			// Each of the four exception types is traced and then rethrown the same way, with the
			// unexpected-service code and only the exception's message as its argument.
			trace.jerror(METHOD_SIGNATURE, e);
			throw new DataCollectorException(ERROR_SERVICE_UNEXPECTED, e.getMessage());
		} catch (UnableToCreateDirException e) {
			trace.jerror(METHOD_SIGNATURE, e);
			throw new DataCollectorException(ERROR_SERVICE_UNEXPECTED, e.getMessage());
		} catch (MissingWin32libTCDException e) {
			trace.jerror(METHOD_SIGNATURE, e);
			throw new DataCollectorException(ERROR_SERVICE_UNEXPECTED, e.getMessage());
		} catch (IOException e) {
			trace.jerror(METHOD_SIGNATURE, e);
			throw new DataCollectorException(ERROR_SERVICE_UNEXPECTED, e.getMessage());
		}
		return logFileLocation;
	}
}
