/*
 * Loads and reshapes the agent installation properties file kept in the configuration directory.
 * loadInstallProperties reads the file picked by getAgentInstallPropertiesFileName,
 * parseInstallProperties strips each key's prefix up to its first dot, and modifyInstallProperties
 * keeps only keys without an inner dot. getInstallationProperties caches the parsed default file
 * behind a PropertiesWrapper that remembers the file's modification time and rereads the file when
 * that time changes. Callers get clones, so they cannot alter the cache shared through the
 * getInstance singleton.
 */
package com.ibm.license.mgmt.msghandler.web.servlets.util;

import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Methods for the <CODE>AgentInstallUtility Class</CODE> class
 */
public final class AgentInstallUtility {
	
	/**
	 * Field COPYRIGHT
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * Trace Handler.
	 */
	private TraceHandler.TraceFeeder tracer = null;
	
	//	the property file name that is used by agent to get info during the installation. The file is placed in the conf file location
	public final static String INSTALL_AGENT_FILE_NAME  = "agent_install.properties";
	
	// the xml file that configures the installation for supported platform
	public static final String INSTALL_AGENT_XML_FILE_NAME  = "agent_install.xml";
	
	public static final String  PROPERTIES_EXTENSION = ".properties";
	public static final String XML_EXTENSION = ".xml";
	/**
	 * The first occurrence of this separator splits a key into its prefix and the name that is
	 * kept.
	 */
	private static final String PROPERTY_KEY_SEPARATOR = ".";
	
	
	/* The instance of the <CODE>AgentInstallUtility Class</CODE> class*/
	private static AgentInstallUtility instance = null;
	
	// the modifyed as expected in properties file for applet installation , the name of the properties is the same of the
	// property file name
	// the correct key-value will be only the one defined in the properties file
	private Properties agentInstallationProperties = null;
	
	// wrappes the agentInstallationProperties
	private PropertiesWrapper agentInstallationPropertiesWrapper = null;
	
	
	/**
	 * Private constructor for the singleton pattern implementation
	 */
	private AgentInstallUtility() {
		   tracer = new TraceHandler.TraceFeeder(AgentInstallUtility.class);
	}
	
	/**
	 * Created on the first call and returned unchanged afterwards, so the cached installation
	 * properties live on this one instance.
	 */
	public static AgentInstallUtility getInstance(){
		if(instance==null)
			instance= new AgentInstallUtility();
		
		return instance;
	} 
	
	/**
	 * 
	 * Load the agent installation properties 
	 * @param fileName the name of the properties file, if null or not ending with .properties
	 *                 the default agent_install.properties file is used
	 * @return  properties values read from the properties file,
     *          they are sufficient to run the installation of the agent
     * @throws CmnException 
     * @throws IOException 
	 */
    public Properties loadInstallProperties(String fileName) throws CmnException, IOException
	{
		tracer.entry("loadInstallProperties");
		
		// get the name of the properties file
		String filePathName = getAgentInstallPropertiesFileName(fileName);		
		
		tracer.trace("Loading agent installation properties from file " + filePathName + " .");
		
		File installPropertiesFile = new File(filePathName);
		
		boolean exist = installPropertiesFile.exists();
		// The assertion only traces the check; the explicit test below is what stops a missing
		// file.
		tracer.assertion(exist, "Checking the existence of the Agent installation properties file");

		// if the file was not found throws exception
		if (!exist) {
			tracer.debug("File [{0}], required for the agent installation does not exists or is in the wrong path.", filePathName);
			// A missing file is reported as this SlmException with the full path as its argument,
			// before any stream is opened.
			throw new SlmException("CODIF1500E", new Object[] { filePathName });
		}
		
		// Read the properties file
		Properties installProperties = new Properties();

		FileInputStream streamProps = new FileInputStream(installPropertiesFile);
		// Properties.load reads key=value lines; when a key appears twice the later line wins.
		installProperties.load(streamProps);
		FileUtils.closeStream(streamProps);
		
		tracer.exit("loadInstallProperties");
		
		return(installProperties);
		
	}
		
	/**
     * 
     * Modifyies the key of the properties exctracting a subset that
     * the applet will use 
     * @param properties contains the installation key-value from the properties file
     * @return an Hashtable with the riched values for the properties inportant for the apple installation
     * @throws SlmException 
	 */
	public final Properties modifyInstallProperties(Properties properties) throws SlmException
	{
		tracer.entry("modifyInstallProperties");
		
		Properties appletProperties = new Properties();
		
		 // Getting the enumeration of all properties' keys
        Enumeration keys =  properties.keys();
        
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            String value = properties.getProperty(key);
            // Keeps a key only when it has no dot or its single first dot is the last character:
            // installDir and win. are kept unchanged, while win.installDir and .x are dropped.
            int index = key.indexOf(PROPERTY_KEY_SEPARATOR);
            if(index==-1 || index==key.length()-1) {
            	appletProperties.setProperty(key, value);
            }
        }
        
		tracer.trace("Leaving the <modifyInstallProperties> method of " + this.getClass().getName() + " class.");
        
        return appletProperties;
	}
	
	/**
     * 
     * parses IsntallProperties
     * @param properties 
     * @return an Hashtable with the properties needed
     * @throws SlmException 
	 */
	public final Properties parseInstallProperties(Properties properties) throws SlmException {
	
		tracer.entry("parseInstallProperties");

		Properties appletProperties = new Properties();
		// Getting the enumeration of all properties' keys
		Enumeration keys = properties.keys();

		try {
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = properties.getProperty(key);
				// For win.installDir the first dot is at 3, so the new key is installDir; a.b.c
				// becomes b.c because only the first dot counts.
				int firstIndex = key.indexOf(PROPERTY_KEY_SEPARATOR);
				//the key must contain a . that is neither its first nor its last character
				if(firstIndex<=0 || firstIndex>=(key.length()-1)) {
					tracer.error(new Exception("Illegal key [" + key + "] in agent configuration file."));
					
					throw new SlmException("CODIF1501E");
				}
				String newKey = key.substring(firstIndex+1);
				// Keys that differ only in prefix, such as win.dir and aix.dir, collapse into dir,
				// and the one enumerated last wins; the Hashtable order is not fixed.
				appletProperties.setProperty(newKey, value);
			}
		} catch (SlmException e) {
			// Rethrown as it is, so the illegal-key error is not rewrapped by the generic handler
			// below, which takes other failures such as a non-String key.
			throw e;
		} catch (Exception e) {
			
			tracer.debug("An exception occurred while executing transaction in <parseInstallPropertiesMethod>.");
			
			throw new SlmException("CODIF1501E");
		}
		tracer.trace("Leaving the <parseInstallProperties> method of " + this.getClass().getName() + " class.");
		
		return appletProperties;
	}
	
	/**
	 * 
	 * getAgentInstallPropertiesFileName 
	 * @return the properties file name
	 */
	public String getAgentInstallPropertiesFileName(String fileName){
		String basePathName = SlmRoot.getInstance().getConfFileLocation();
		
		if (!basePathName.endsWith(File.separator)) {
			// Adds a trailing separator so the file name can be appended directly, for example
			// /opt/conf gives /opt/conf/agent_install.properties.
			basePathName = basePathName + File.separator;
		}
		
		// Only names ending in .properties are used: custom.properties gives
		// <conf>/custom.properties, while custom.txt or null falls back to the default file.
		if(fileName!=null && fileName.endsWith(PROPERTIES_EXTENSION)) {
			return basePathName.concat(fileName);
		} else {
			return basePathName.concat(INSTALL_AGENT_FILE_NAME);
		}
		
	}
	
	/**
	 * Provides a clone of the base agent installation properties by reading the file if necessary
	 * @return a clone of the installation properties
	 * @throws CmnException
	 */
	public final Properties getInstallationProperties() throws CmnException {
		// The file is read on the first call and again only when its modification time differs
		// from the one recorded when it was last read.
		if (agentInstallationPropertiesWrapper == null || agentInstallationPropertiesWrapper.isStale()) {
			// The wrapper takes the timestamp before the file is read, so a change made during the
			// read shows up as stale on the next call.
			agentInstallationPropertiesWrapper = this.new PropertiesWrapper(getAgentInstallPropertiesFileName(null));
			try {
				agentInstallationProperties = agentInstallationPropertiesWrapper.getUpdatedProperties();
			} catch (IOException ioe) {
				// Only IOException is wrapped here; other exceptions from loading or parsing, such
				// as the missing-file error, pass through unchanged.
				throw new SlmException("CODIF1501E");
			}
		}
		// A clone is returned so callers can modify their copy without changing the cached
		// properties.
		return (Properties)agentInstallationProperties.clone();
	}

	/**
	 * Wrapper class for storing the properties read from an external file to ensure that the content is fresh.
	 */
	class PropertiesWrapper {
		
		/**
		 * The backing properties source.
		 */
		File propertiesFile;
		
		/**
		 * The timestamp to test against.
		 */
		long timestamp;
		
		/**
		 * Trimmed constructor.
		 * @param propFileName the file name
		 */
		PropertiesWrapper(String propFileName) {
			propertiesFile = new File(propFileName);
			// File.lastModified returns 0 for a missing file, so a file that appears later makes
			// the wrapper stale.
			timestamp = propertiesFile.lastModified();
		}
		
		/**
		 * Tests the timestamp
		 * @return true if the timestamp is not the same.
		 */
		private boolean isStale() {
			// Any difference counts, so an older timestamp, for example from a restored file, also
			// forces a reread.
			return propertiesFile.lastModified() != timestamp;			
		}
		
		/**
		 * The updated properties.
		 * @return the updated properties
		 * @throws CmnException
		 * @throws IOException
		 */
		Properties getUpdatedProperties() throws CmnException, IOException {
			// Reads through loadInstallProperties(null), which resolves to the same default file
			// that propertiesFile was built from.
			return parseInstallProperties(loadInstallProperties(null));
		}
		
	}
	
	/**
	 * Removes spaces from a String
	 * @param string  String that may contain spaces to be removed
	 * @return        The transformed String without spaces
	 */
	public String removeSpaces(String string) {
		
		// Trims the String removing space '\t' chars before the first character
		// or after the last character
		string = string.trim();

		//removes spaces between the remaining parts
		StringTokenizer st = new StringTokenizer(string, " ");

		// Only the space character splits tokens, so " a b  c " becomes "abc", while a tab between
		// words is kept.
		StringBuffer sb = new StringBuffer();

		// Joining the tokens with no separator is what removes the inner spaces.
		while (st.hasMoreTokens()) {
			sb.append(st.nextToken());
		}		    
		
		// Trims the String removing space '\t' chars before the first character
		// or after the last character
		return sb.toString().trim();
		
	}
	

}
