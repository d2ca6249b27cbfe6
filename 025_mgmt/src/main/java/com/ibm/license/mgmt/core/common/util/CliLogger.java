package com.ibm.license.mgmt.core.common.util;

import com.ibm.license.mgmt.msgandtrace.trace.TivoliCommonDir;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.log.FileHandler;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;
import com.ibm.log.PDXMLFormatter;
import com.ibm.log.util.MessageCatalog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/**
 * This class is used to log a message into command line interface log file.
 *
 */
public class CliLogger
{
    static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

    // costants used to identify the component to be logged
    public static final int ADMIN_CLI_COMP = 0;
    /**
     * Each component constant is an index into bundleName, tcdCompId and componentString, so the
     * three arrays must keep this order; an id outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    public static final int MSG_HANDLER_CLI_COMP = 1;
    public static final int CATMAN_CLI_COMP = 2;
    
    // used to get message files.
    private static String bundleName[] = {"adminCommands", "runtimeCommands", "catmanCommands"};
    
    // array used to get component id for TivoliCommonDir.
    private static String tcdCompId[] = {TivoliCommonDir.ADMIN_COMPONENT_ID, 
    					 TivoliCommonDir.MSG_HANDLER_ID, 
					 TivoliCommonDir.CATMAN_COMPONENT_ID};
    
    // values for the component field in message header.					 
    private static String componentString[] = {"Admin CLI", "Runtime CLI", "Catalog Manager CLI"};
    
    // name of the lock file that must be created when writing in log file.
    private static final String LOCK_FILE_NAME = ".lock";
    // constants used by lock management algorithm.
    private static final long LOCK_MAX_AGE = 1000;
    /**
     * A lock file older than 1000 ms counts as stale and is deleted; a younger one makes this
     * caller wait 100 ms. With 3 tries that are all blocked by a young lock, getLock sleeps three
     * times, about 300 ms, then throws IOException. Deleting a stale lock uses up a try without
     * sleeping.
     */
    private static final long RETRY_TIMEOUT = 100;
    private static final int MAX_TRIES = 3;
    
    // default values for number of files and max dimension of each of them.
    private static final int MAX_FILES_DEFAULT = 2;
    /**
     * These defaults give at most 2 files of 1024 bytes each, used whenever log.properties cannot
     * be read.
     */
    private static final int MAX_FILE_BYTES_DEFAULT = 1024;
    
    // name and directory for files.
    private static final String FILE_NAME_DEFAULT = "msg.log";
    private static String MESSAGE_LOG_DIR = "message" + File.separator + "cli";
    private static String CONF_DIR = 
		File.separator + "WEB-INF" + File.separator + "conf" + File.separator;
    
    // name of the properties file.
    private static final String propFileName = "log.properties";
    
    // key for getting the max number of file.
    private static final String MAX_FILES_KEY = "cli.maxFiles";
    // key for getting the max dimension of each file.
    private static final String MAX_FILE_BYTES_KEY = "cli.maxFileBytes";
    
    // name of itlm base path parameter.
    private static final String ITLM_BASE_PATH = "itlm.basepath";
        
    // id of warning message that is displayed when the loadConfig method fails.
    private static final String CONF_FILE_CORRUPTED_WARNING = "logParameterError";
        
    // id of warning message that is displayed when the TivoliCommonDir method
    // fails.
    private static final String MISSING_TCD_WARNING = "viewer.missingtcd";
    
    /* ---------------------------- INSTANCE VARIABLES ---------------------------- */
    
    // the component for witch messages are logged.
    private int componentId;
    
    // logging objects.
    private PDLogger logger;
    private FileHandler fileHandler;
    
    // log diractory and file.
    private String loggingDir;
    private int maxFileBytes;
    private int maxFiles;
    
    // Configuration dir path
    private String confDirPath;
    
    /* ------------------------------- METHODS ------------------------------------ */
    
    /**
     * This method creates an instance of CliLogger and use it to write
     * a message into log file.
     * 
     * @param level the level of the message.
     * @param loggingClass the class from which the message is logged.
     * @param loggingMethod the method from which the message is logged.
     * @param key the bundle key of the message.
     * @param inserts an array of objects to be inserted into the message.
     * @param componentId the id of the component for witch validation is done.
     *		  It must be one of ADMIN_CLI_COMP, MSG_HANDLER_CLI_COMP 
     *		  or CATMAN_CLI_COMP.
     * @return true if everything's ok, false if the method fail.
     * 		during logging.
     */
    public static boolean logMessage(Level level, Object loggingClass, 
		String loggingMethod, String key, Object[] inserts, int componentId) {
	return logMessage(level, loggingClass, loggingMethod, key, inserts, componentId, null);
    }

    /**
     * This method creates an instance of CliLogger and use it to write
     * a message into log file.
     * 
     * @param level the level of the message.
     * @param loggingClass the class from witch the message is logged.
     * @param loggingMethod the method from witch the message is logged.
     * @param key the bundle key of the message.
     * @param inserts an array of objects that are substituted 
     * 			into the message.
     * @param componentId the id of the component for witch validation is done.
     *		  It must be one of ADMIN_CLI_COMP, MSG_HANDLER_CLI_COMP 
     *		  or CATMAN_CLI_COMP.
     * @param confDirPath the configuration direcotry path
     * @return true if everything's ok, false if the method fail.
     * 		during logging.
     */
    public static boolean logMessage(Level level, Object loggingClass, 
		String loggingMethod, String key, Object[] inserts, int componentId,String confDirPath) {
	// When no log directory can be found, nothing is logged and false is returned.
	String loggingDir = getLoggingDir(componentId);
	if(loggingDir != null) {
	    CliLogger cliLogger = 
		new CliLogger(componentId, loggingDir, confDirPath);
	    try {
		cliLogger.logMessage(level, loggingClass, loggingMethod, key, inserts);
	    }
	    catch(IOException e) {
	    	return false;
	    }
	    finally {
		// Every call builds its own handler and closes it here, so the log file is opened and
		// closed once per message, even when the write fails.
		cliLogger.closeListeners();
	    }
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * The constructor.
     * @param componentId the id of the component for witch validation is done.
     *		  It must be one of ADMIN_CLI_COMP, MSG_HANDLER_CLI_COMP 
     *		  or CATMAN_CLI_COMP.
     * @param loggingDir the directory in witch log file must be written.
     * @param confDirPath the configuration directory path.
     */
    protected CliLogger(int componentId, String loggingDir, String confDirPath) {
	this.componentId = componentId;
	this.loggingDir = loggingDir;
	maxFiles = MAX_FILES_DEFAULT;
	maxFileBytes = MAX_FILE_BYTES_DEFAULT;
        this.confDirPath = confDirPath;
	// loadConfig must run before the file handler is configured because it sets maxFiles and
	// maxFileBytes. If only the second key fails to parse, maxFiles keeps the value from the file
	// and maxFileBytes keeps its default.
	boolean bLoadSuccess = loadConfig();

	PDXMLFormatter formatter = new PDXMLFormatter();
	formatter.setSingleComponent(false);
	formatter.setSingleProductId(false);
	formatter.setSingleProductInstance(false);
	formatter.setSingleServer(false);

        fileHandler = new FileHandler();
        fileHandler.setEncoding("UTF8");
        fileHandler.setAppending(true);
	fileHandler.setFormatter(formatter);
	fileHandler.setMaxFiles(maxFiles);
	fileHandler.setMaxFileBytes(maxFileBytes);
	fileHandler.setFileNameAndDir(FILE_NAME_DEFAULT, loggingDir);
	fileHandler.setFormatter(formatter);

	try {
	    fileHandler.open();
	}
	catch (Exception e) {
	    // Bad thing, but this is logging !?!
	}

	logger = new PDLogger();
	logger.setProduct("COD");
	logger.setComponent(componentString[componentId]);
	logger.setServerFormat("IP");
	logger.setMessageFile(bundleName[componentId]);
        logger.addLogEventListener(fileHandler);
        // The warning is issued after the file listener is attached, so it reaches the log file.
        if(!bLoadSuccess) {
           logger.message(Level.WARN, this, "CliLogger", CONF_FILE_CORRUPTED_WARNING);
        }
    }

    /**
     * This method is used to let the logger to write a message. Synchronization
     * is needed in order to avoid more than a jvm to write into log file.
     * 
     * @param level the level of the message.
     * @param loggingClass the class from witch the message is logged.
     * @param loggingMethod the method from witch the message is logged.
     * @param key the bundle key of the message.
     * @param inserts an array of objects that are substituted 
     * 			into the message.
     */ 
    private void logMessage(Level level, 
		Object loggingClass, String loggingMethod, String key, Object[] inserts) 
		throws IOException {
	// If the wait in getLock is interrupted, the message is not written, yet the method returns
	// normally and the static logMessage reports true.
	boolean bLocked = false;
	try {
	    getLock();
	    bLocked = true;
	    logger.message(level, loggingClass, loggingMethod, key, inserts);
	}
	catch(IOException exc) {
	    throw exc;
	}
	catch(InterruptedException e) {
	    // not a bad thing ... just stop synchronizing.
	}
	finally {
	    // The lock file is deleted in finally, so it is removed even when the write throws.
	    if(bLocked) {
		releaseLock();
	    }
	}
    }
    
    /**
     * Thie method closes every listener.
     */
    protected void closeListeners() {
        fileHandler.close();
    }
    
    /**
     * This method creates the lock file that must be created when writing
     * a message into the log file. This is needed in order to avoid that more
     * than a jvm can write in log file. 
     * @throws IOException if an exception occurs.
     * @throws InterruptedException if an exception occurs.
     */
    private void getLock() 
    		throws IOException, InterruptedException {
    	File lockFile = new File(loggingDir, LOCK_FILE_NAME);
	int left = MAX_TRIES;
	boolean bLocked;
	do {
		// createNewFile checks and creates the file in one step, so only one process can win it
		// and hold the lock.
		bLocked = lockFile.createNewFile();
		if(!bLocked) {
		    Date now = new Date();
		    if ((now.getTime() - lockFile.lastModified()) > LOCK_MAX_AGE) {
			lockFile.delete();
		    }	
		    else {
			Thread.sleep(RETRY_TIMEOUT);
		    }
		}
	}
	while(bLocked != true && --left > 0);
	if(bLocked != true) {
	    throw new IOException();
	}
	// If the JVM exits while holding the lock, the file is still removed.
	lockFile.deleteOnExit();
    }
    
    /**
     * This method removes the lock file. 
     */
    private void releaseLock() {
    	File lockFile = new File(loggingDir, LOCK_FILE_NAME);
	lockFile.delete();
    }
    
    /**
     * This method loads parameters from properties file into
     * maxFiles and maxFileBytes.
     * @return true if everything's ok, false if an exception occurs.
     */
    private boolean loadConfig() 
    {
	File confFile = guessConfFile();
	if(confFile == null) {
	    return false;
	}
	Properties props = new Properties();
	try {
	    FileInputStream fis = new FileInputStream(confFile);
	    props.load(fis);
	    fis.close();
	    // A missing key gives null, and parseInt then throws; the exception is caught below and
	    // leads to a false result.
	    maxFiles = Integer.parseInt(props.getProperty(MAX_FILES_KEY));
	    maxFileBytes = Integer.parseInt(props.getProperty(MAX_FILE_BYTES_KEY));
	}
	catch(Exception e) {
	    return false;
	}
	return true;
    }
    
    /**
     * This method searches for the logging directory of the desired
     * component.
     * @param componentId the identifier of the component for which the logging
     * 		     directory is searched.
     * @return a string with the logging directory or null if an
     * 	       exception occurs.
     */
    private static String getLoggingDir(int componentId) {
	String messageLogDir = null;
	MessageCatalog catalog;
	try {
	    TivoliCommonDir tcd = TivoliCommonDir.getInstance();
	    tcd.setComponent(tcdCompId[componentId]);
	    messageLogDir = tcd.getLogDirectory();
	} 
	catch (Exception e) {
	    // When the common directory cannot be read, a warning goes to standard error and null is
	    // returned.
	    catalog = new MessageCatalog(bundleName[componentId]);
	    System.err.println(catalog.getMessage(MISSING_TCD_WARNING));
	}
	if (messageLogDir != null) {
	    messageLogDir += File.separator + MESSAGE_LOG_DIR;
	}
	return messageLogDir;
    }
    
    /**
     * This method creates a File object containing the path to configuration
     * file (log.properties).
     * @return a  File object with the above information or null if an
     * 		    exception occurs.
     */
    private File guessConfFile() {
	String confFilePath = null;
        if(confDirPath==null){
	    // With no explicit directory, the admin and runtime components read log.properties from
	    // the WEB-INF/conf folder under the itlm.basepath system property; if that property is
	    // unset, the defaults are used. The catalog manager reads log.properties relative to the
	    // working directory.
	    if(componentId == ADMIN_CLI_COMP || componentId == MSG_HANDLER_CLI_COMP) {
	        String itlmBasePath = System.getProperty(ITLM_BASE_PATH);
	        if(itlmBasePath != null) {
		    confFilePath = itlmBasePath + CONF_DIR + propFileName;
	        }
	    }
	    else {
	        confFilePath = propFileName; // in the path.
	    }
        }else{
            //set the configuration path passed as argument
            confFilePath = confDirPath + File.separator + propFileName;
        }
	return confFilePath == null ? null : new File(confFilePath);
    }
}
