package com.ibm.license.mgmt.msgandtrace.access;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.msgandtrace.trace.TivoliCommonDir;
import com.ibm.log.FileHandler;
import com.ibm.log.Level;
import com.ibm.log.PDXMLFormatter;
import com.ibm.log.util.MessageCatalog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/**
 * <p>Logs the messages issued by CLI in a file.</p>
 * <p>Encapsulates the ITLM message logging mechanism.</p>
 */
public class CliLogger {

	  static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Tracer for this class.
     */

    private static TraceHandler.TraceFeeder trace        = new TraceHandler.TraceFeeder(CliLogger.class);
    
    private static String tcdCompId       = TivoliCommonDir.ADMIN_COMPONENT_ID;
    private static String componentString = "Admin CLI";

    /**
     * Generic entity used to construct lock names and to build the
     * complete lock paths.
     */
    private static final String LOCK_FILE_NAME                  = ".lock";

    /**
     * Maximum age of the lock file in milliseconds.
     */
    private static final long   LOCK_MAX_AGE                    = 1000;

    /**
     * Timeout between two attempts to lock a file, in milliseconds.
     */
    private static final long   RETRY_TIMEOUT                   = 100;

    /**
     * Maximum number of attempts to lock a file.
     *
     */
    private static final int    MAX_TRIES                       = 3;

    /**
     * Maximum number of Java CLI message log files. Default vaule for logging CLI messages.
     *
     */
    private static final int    MAX_FILES_DEFAULT               = 2;

    /**
     * Maximum Java CLI message log file size in bytes. Default value for logging CLI messages.
     *
     */
    private static final int    MAX_FILE_BYTES_DEFAULT          = 1024;

    /**
     * Default name of log file.
     */
    private static final String FILE_NAME_DEFAULT               = "msg.log";

    /**
     * Relative path of directory where to log CLI messages
     */
    private static String MESSAGE_LOG_DIR                       = "message"
                                                                + File.separator
                                                                + "cli";

    /**
     * Name of configuration properties file.
     */
    private static final String propFileName                    = "log.properties";

    /**
     * Maximum Java CLI message log files number property name.
     */
    private static final String MAX_FILES_KEY                   = "cli.maxFiles";

    /**
     * Maximum Java CLI message log file size property name.
     */
    private static final String MAX_FILE_BYTES_KEY              = "cli.maxFileBytes";

    /**
     * ITLM configuration path property name.
     */
    private static final String ITLM_CONF_PATH                  = "itlm.confPath";

    /**
     * NLS message identifier for confguration files potentially corrupted.
     */
    private static final String CONF_FILE_CORRUPTED_WARNING     = "CODCL7004E";
    
    
    /**
     * NLS message identifier for missing TCD warning.
     */
    private static final String MISSING_TCD_WARNING     	    = "CODCL7074E";

    /**
     * ITLM Logger object.
     */
    private ItlmPDLogger logger;

    /**
     * LogEventListener object.
     */
    private FileHandler fileHandler;

    /**
     * Absolute path of directory where the log files are placed.
     */
    private String loggingDir;

    /**
     * Maximum log file size.
     */
    private int maxFileBytes;

    /**
     * Maximum number of log files.
     */
    private int maxFiles;

    /**
     * The path to the configuration file directory.
     */
    private String confDirPath;

    /**
     * Generates a message.
     *
     * @param loggingClass
     *                     information about the method where the class is called
     * @param loggingMethod
     *                      information about the method where the class is called
     * @param key
     *            message identifier
     * @param inserts
     *            array of inserts for the message text
     *
     * @return boolean
	 * 			   - true if the message has been successfully logged
	 * 			   - false if some problems encountered during the log attempt
     */
    public static boolean logMessage(Object loggingClass, String loggingMethod,
                                     String key, Object[] inserts) {

        // Builds a fresh CliLogger, and so a fresh file handler, for every message. It returns
        // false without logging when no logging directory could be found.
        String loggingDir = getLoggingDir();
        if (loggingDir != null) {
            // A null configuration directory makes guessConfFile fall back to the itlm.confPath
            // system property.
            CliLogger cliLogger = new CliLogger(loggingDir, null);
            try {
                cliLogger.logMessagePriv(loggingClass, loggingMethod, key, inserts);
            } catch (IOException exc) {
                trace.error(exc);
                return false;
            } finally {
            	// The handler is closed on every path, including after an IOException, so no open
            	// file is left behind by a single call.
            	cliLogger.closeListeners();
            }
        	return true;
        }
        
        return false;
    }

    /**
     * Creates a <tt>CliLogger</tt> instance that writes on a message log file placed in the given directory.
     *
     * @param loggingDir
     *                   the absolute path of the logging directory
     * @param confDirPath
     *                    the absolute path of the configuration directory
     */
    protected CliLogger(String loggingDir, String confDirPath) {

        // Instantiates Logger
        this.loggingDir = loggingDir;

        // Defaults are set before loadConfig so they stay in effect when the configuration file is
        // missing or cannot be parsed.
        this.maxFiles = MAX_FILES_DEFAULT;
        this.maxFileBytes = MAX_FILE_BYTES_DEFAULT;

        this.confDirPath = confDirPath;

        // This must run before the handler is configured below, which reads maxFiles and
        // maxFileBytes. A false result can mean maxFiles was read but maxFileBytes kept its
        // default.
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

        // Init FileHandler
        fileHandler.setMaxFiles(maxFiles);
        fileHandler.setMaxFileBytes(maxFileBytes);
        fileHandler.setFileNameAndDir(FILE_NAME_DEFAULT, loggingDir);
        fileHandler.setFormatter(formatter);


        // A failure to open is only traced, so the constructor still completes and the warning
        // below is still attempted.
        try {
            fileHandler.open();
        } catch(Exception exc) {
            trace.error(exc);
        }

        logger = new ItlmPDLogger();
        logger.setProduct("COD");
        logger.setComponent(componentString);
        logger.setServerFormat("IP");
        logger.addLogEventListener(fileHandler);

        // This is also reached when itlm.confPath is unset and no directory was given, not only
        // when the file content is bad.
        if (!bLoadSuccess) {
            /* write a warning: Configuration files are corrupted. */
            SlmMessage msg = new SlmMessage(CONF_FILE_CORRUPTED_WARNING, null);

            // The message file must be set from the message's resource before logging, so that the
            // key is looked up in the right bundle.
            logger.setMessageFile(msg.getResource());
            logger.message(Level.WARN, this, "CliLogger", CONF_FILE_CORRUPTED_WARNING);
        }
    }


    /**
     * Logs a message if the proper lock file has been obtained.
     *
     * @param loggingClass
     *                     information about the method where the class is called
     * @param loggingMethod
     *                      information about the method where the class is called
     * @param key
     *            message identifier
     * @param inserts
     *            array of inserts for the message text
     *
     * @throws IOException exc
     * 				- for exceptions raised during the message logging, see logMessage method
     */
    private void logMessagePriv(Object loggingClass, String loggingMethod,
                               String key, Object[] inserts) throws IOException {
        boolean bLocked = false;
        try {
        	SlmMessage msg = new SlmMessage(key,inserts);
        	logger.setMessageFile(msg.getResource());
            // The lock is taken only around the write, so CLI processes sharing this directory do
            // not write the log files at the same time.
            getLock();
            bLocked = true;
            logger.message(getLevel(msg.getType()), loggingClass, loggingMethod, key, inserts);
        } catch(IOException exc) {
            trace.error(exc);
            throw exc;
        } catch(InterruptedException exc) {
            trace.error(exc);
        } finally {
            // The lock is released only when this call holds it.
            if (bLocked) {
                releaseLock();
            }
        }
    }
    
    /**
     * Close the current LogEventListener
     */
    protected void closeListeners(){
        fileHandler.close();
    }

    /**
     * Gets the lock to access log files.
     *
     * @throws IOException
     *             if the lock cannot be acquired
     *
     * @throws InterruptedException
     *             if the thread has been otherwise interrupted
     */
    private void getLock() throws IOException, InterruptedException {
        // The lock is the file ".lock" in the logging directory, created with createNewFile so
        // only one caller can create it. With MAX_TRIES 3 and RETRY_TIMEOUT 100 ms, a held fresh
        // lock costs at most three sleeps, about 300 ms, before the IOException.
        File lockFile = new File(loggingDir, LOCK_FILE_NAME);
        int left = MAX_TRIES;
        boolean bLocked;
        do {
            bLocked = lockFile.createNewFile();
            if (!bLocked) {
                Date now = new Date();
                // A lock older than LOCK_MAX_AGE (1000 ms) is taken as stale and deleted, and the
                // next attempt follows without sleeping. If the file vanished meanwhile,
                // lastModified gives 0, so the age is large and the delete does nothing.
                if ((now.getTime() - lockFile.lastModified()) > LOCK_MAX_AGE) {
                    lockFile.delete();
                } else {
                    Thread.sleep(RETRY_TIMEOUT);
                }
            }
        } while (!bLocked && --left > 0);
        if (!bLocked) {
            throw new IOException();
        }
        // Removes the lock if the JVM exits before releaseLock runs.
        lockFile.deleteOnExit();
    }

    /**
     * Releases the lock on the log files.
     */
    private void releaseLock() {
        File lockFile = new File(loggingDir, LOCK_FILE_NAME);
        lockFile.delete();
    }


    /**
     * Loads the configuration.
     *
     * @return operation status: <tt>true</tt> if successful, <tt>false</tt>
     *         if configuration files are corrupted (see note below)
     *
     * Note: when the return code is false, the analyzed configuration might be a mix of new and default values: an attempt
     * to load attributes is done anyway. Hence, invoke this method at the beginning of the configuration phase, not at the end...
     *
     */
    private boolean loadConfig() {
        File confFile = guessConfFile();
        if (confFile == null) {
            return false;
        }
        Properties props = new Properties();
        try {
            FileInputStream fis = new FileInputStream(confFile);
            props.load(fis);
            fis.close();
            // A missing key passes null to parseInt, which throws NumberFormatException. That
            // lands in the catch below and returns false.
            maxFiles = Integer.parseInt(props.getProperty(MAX_FILES_KEY));
            maxFileBytes = Integer.parseInt(props.getProperty(MAX_FILE_BYTES_KEY));
        } catch(Exception exc) {
            trace.error(exc);
            return false;
        }
        return true;
    }

    /**
     * Returns the absolute path of the logging directory, inside the
     * Tivoli common directory.
     *
     * @return the absolute path of the logging directory if found, 
     * 			<tt>null</tt> if not found
     */
    private static String getLoggingDir() {
    	
    	String messageLogDir = null;

    	try {
    		// Any failure here leaves messageLogDir null, so logMessage returns false. The user
    		// sees only the catalog text on standard output.
    		TivoliCommonDir tcd = TivoliCommonDir.getInstance();
            tcd.setComponent(tcdCompId);           
            messageLogDir = tcd.getLogDirectory();
    	} catch(Exception exc){
    		
    		trace.error(exc);
    		
    		/* write a warning: TivoliCommonDir cannot be retrieved */
            MessageCatalog catalog = new MessageCatalog("errorMessages");
    		System.out.println(catalog.getMessage(MISSING_TCD_WARNING));
    	}

        if (messageLogDir != null) {
            // For example, a log directory "<tcd>/logs" becomes "<tcd>/logs/message/cli" on a
            // system using "/".
            messageLogDir += File.separator + MESSAGE_LOG_DIR;
        }
        
        return messageLogDir;
    }


    /**
     * Returns a reference to the configuration file to be used.
     *
     * @return reference to the configuration file to be used
     */
    private File guessConfFile() {
        String confFilePath = null;
        // An explicit confDirPath takes precedence over the system property. With neither, null is
        // returned and loadConfig reports failure.
        if (confDirPath == null) {
            // Get it from environment:
            String itlmConfPath = System.getProperty(ITLM_CONF_PATH);
            if (itlmConfPath != null) {
                confFilePath = itlmConfPath + File.separator + propFileName;
            }
        } else {
            confFilePath = confDirPath + File.separator + propFileName;
        }
        return confFilePath == null ? null : new File(confFilePath);
    }

    
    /**
     * Returns the logging level starting from message type.
     *
     * @param messageLevel
     *             message type/level
     *
     * @return the logging level
     */
    private static Level getLevel(String messageLevel) {    	
    	// Only "I" and "W" map to lower levels. Any other type, including null, is logged as
    	// ERROR.
    	if ("I".equals(messageLevel)) {
    		return Level.INFO;
    	} else {
    		if ("W".equals(messageLevel)) {
    			return Level.WARN;
    		} else {
    			return Level.ERROR;
    		}
    	}
    }
    
}
