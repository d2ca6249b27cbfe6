/*
 * Builds, owns and tunes a component's trace and message loggers. init checks the arguments and
 * loads the configuration file into a LogPropertyDataStore whose keys start with the given prefix.
 * It writes in the directories and the component label, fills defaults for the runtime-editable
 * settings, then asks a LogManager for the loggers named prefix.tracelogger and
 * prefix.messagelogger. getTracer and getMessageLogger wrap whichever loggers init or initExternal
 * supplied in per-class TracerImpl and MessageLoggerImpl objects. Every runtime getter and setter,
 * and enable/disable, edits the same datastore and is accepted only after a successful init, which
 * managesLoggersConfiguration records.
 */
package com.ibm.license.mgmt.util.logging.impl;

import com.ibm.license.mgmt.util.exceptions.LogInitializationException;
import com.ibm.license.mgmt.util.exceptions.LoggerException;
import com.ibm.license.mgmt.util.logging.IMessageLogger;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.msg.IErrorCodes;
import com.ibm.license.mgmt.util.logging.msg.MessageBundle;
import com.ibm.log.PDLogger;
import com.ibm.log.mgr.LogManager;

import java.io.File;
import java.util.Locale;

public class LoggingHandler extends FFDCHandler implements ILogConstants, IErrorCodes {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved."; 

    /**
     * Created only by init; release, getDataStore and every runtime getter and setter reach the
     * shared datastore through it.
     */
    private LogManager logmanager = null;
    private PDLogger tracePDLogger = null;
    private PDLogger messagePDLogger = null;
    /**
     * Every property key is this prefix plus "." plus a fixed name; a prefix of "abc" gives keys
     * such as "abc.tracelogger" and "abc.tracefilehandler".
     */
    private String loggingConfigurationPrefix = null;    
    
    /**
     * Shared instance handed out by getInstance.
     */
    private static LoggingHandler singleInstance = null;
    
    /**
     * Stays null until setBundleNames is called, and message loggers receive whatever value it
     * holds when they are created.
     */
    private MessageBundle bundle =null;
    /**
     * Becomes true only as the last step of a successful init and is set false by initExternal, so
     * the configuration methods reject calls before init, after a failed init and after external
     * loggers are installed.
     */
    private boolean managesLoggersConfiguration;
    
    /**
     * Creates the instance on the first call and returns that same object afterwards; it logs
     * nothing until init or initExternal has supplied loggers.
     */
    public static LoggingHandler getInstance() {
        if (singleInstance == null){
            singleInstance = new LoggingHandler();
        }
        return singleInstance;
    }
    
    /**
     * Protected, so outside this package and its subclasses the instance is obtained only through
     * getInstance.
     */
    protected LoggingHandler() {       
        super();
    }       

    /**
     * Validates parameters that are necessary for the logging
     * initialization
     *
     */
    private static void validateInitializationParameters(String traceFileLocation, String messageFileLocation, String ffdcFilesLocation, String logConfigurationFile) throws LogInitializationException{
    	
    	// ffdcFilesLocation is not checked, because init treats a null value as "skip FFDC setup".
    	if (logConfigurationFile == null){
            throw (new LogInitializationException(logConfigurationFile + " file not found" ));
        }
    	
    	if (traceFileLocation == null) {
            throw (new LogInitializationException("Trace file directory is null"));
        }
        
        if (messageFileLocation == null) {
            throw (new LogInitializationException("Message file directory is null"));
        }
        
                
        /* check the empty log configuration file */
        File logPropFile = new File(logConfigurationFile);
        
        // The file must exist and hold at least one byte before the datastore is built from it.
        if (!logPropFile.exists()){
            throw (new LogInitializationException(logConfigurationFile + " does not exist"));
        }
        
        if (logPropFile.length() == 0){
            throw(new LogInitializationException(logConfigurationFile + " is empty"));
        }
    
    }
    
	/**
	 * Enables all the loggers configured through this logging handler
	 *@throws LoggerException 
	 */
	public void enableLogging() throws LoggerException {

	    // Logging can be switched only when this handler built the loggers itself; with loggers
	    // from initExternal the call fails.
	    if (!managesLoggersConfiguration){
	        throw (new LoggerException("CODDB3013E"));
        }
	    
	    // Sets the "logging" property to "true" for both the trace logger and the message logger
	    // in the shared datastore.
	    if (logmanager != null) {
	        
	        ((LogPropertyDataStore)logmanager.getDataStore())
	           .setConfigProperty(loggingConfigurationPrefix+"."+"tracelogger", "logging", "true");
            
	        ((LogPropertyDataStore)logmanager.getDataStore()).setConfigProperty(loggingConfigurationPrefix+"."+"messagelogger", "logging", "true");

        } else {
            throw (new LoggerException("CODDB3013E"));
        }
    }
	
	/**
	 * 
	 * Disables all the loggers configured through this logging handler
	 *@throws LoggerException 
	 */
	public void disableLogging() throws LoggerException {
        
	    // Mirror of enableLogging; it writes "false" to the same two keys under the same guards.
	    if (!managesLoggersConfiguration){
	        throw (new LoggerException("CODDB3013E"));
        }
	    
	    if (logmanager != null) {
	        
	        ((LogPropertyDataStore)logmanager.getDataStore()).setConfigProperty(loggingConfigurationPrefix+"."+"tracelogger", "logging", "false");
	        
	        ((LogPropertyDataStore)logmanager.getDataStore()).setConfigProperty(loggingConfigurationPrefix+"."+"messagelogger", "logging", "false");

        } else {
            throw (new LoggerException("CODDB3013E"));
        }	    
	}
	
    
    /**
     * Sets all the properties that are editable at runtime. If they are already present in the
     * property file, the initial values are kept. 
     *
     */
    private void configurablePropertiesInitialization(LogPropertyDataStore datastore){
        
        //set the default tracelevel
        if (datastore.getConfigProperty(loggingConfigurationPrefix + "."+"tracelogger", "level") == null) {
            // With no level in the file, tracing starts at DEBUG_MAX, so TracerImpl.debug output
            // is written as well.
            datastore.setConfigProperty(loggingConfigurationPrefix + "." + "tracelogger", "level", "DEBUG_MAX");
        }
        
        //set default maxFiles for trace file handler
        if (datastore.getConfigProperty(loggingConfigurationPrefix + "."+"tracefilehandler", "maxFiles") == null) {
            datastore.setConfigProperty(loggingConfigurationPrefix
                    + "." + "tracefilehandler", "maxFiles", "10");
        }
        
        //set default maxFileBytes for trace file handler
        if (datastore.getConfigProperty(loggingConfigurationPrefix + "."+"tracefilehandler", "maxFileBytes") == null) {
            // Defaults to ten trace files of 1024000 bytes each.
            datastore.setConfigProperty(loggingConfigurationPrefix
                    + "." + "tracefilehandler", "maxFileBytes", "1024000");
        }

        //set default maxFiles for message file handler
        if (datastore.getConfigProperty(loggingConfigurationPrefix + "."+"messagefilehandler", "maxFiles") == null) {
            // Message files default to five files of 1024000 bytes each.
            datastore.setConfigProperty(loggingConfigurationPrefix
                    + "." + "messagefilehandler", "maxFiles", "5");
        }
        
        //set default maxFileBytes for message file handler
        if (datastore.getConfigProperty(loggingConfigurationPrefix + "."+"messagefilehandler", "maxFileBytes") == null) {
            datastore.setConfigProperty(loggingConfigurationPrefix
                    + "." + "messagefilehandler", "maxFileBytes", "1024000");
        }
            
    }
    
	/**
	 * The order of steps matters. The prefix is stored first because the datastore, the defaults
	 * and the logger names all use it, and the LogManager is created only after every property is
	 * in place. The directory and component arguments overwrite any values in the file, whereas
	 * the defaults step fills only keys that are still missing.
	 */
	public void init(String confPrefix, String componentLabel, String traceFileLocation, String messageFileLocation,  String ffdcFilesLocation, String logConfigurationFile) throws LogInitializationException {

        loggingConfigurationPrefix = confPrefix;
	    
		validateInitializationParameters(traceFileLocation, messageFileLocation, ffdcFilesLocation, logConfigurationFile);
        
        try {
            // Any exception while building the datastore or the manager is reported as one
            // LogInitializationException carrying a fixed message key.
            LogPropertyDataStore datastore = new LogPropertyDataStore(logConfigurationFile, loggingConfigurationPrefix);
            
            datastore.setConfigProperty(loggingConfigurationPrefix
                    + "." + "tracefilehandler", "fileDir" , traceFileLocation);
            datastore.setConfigProperty(loggingConfigurationPrefix
                    + "." + "messagefilehandler", "fileDir" , messageFileLocation);
            
            datastore.setConfigProperty(loggingConfigurationPrefix
                    + "." + "tracelogger", "component" , componentLabel);
            datastore.setConfigProperty(loggingConfigurationPrefix
                    + "." + "messagelogger", "component" , componentLabel);
            
            configurablePropertiesInitialization(datastore);
            
            logmanager = LogManager.getManager(datastore,false);
        } catch (Exception ex) {        
            throw (new LogInitializationException("CODDB3013E" ));
        }    
            
        // Logger names must match the property keys written above, or the manager has no
        // configuration to apply to them.
        tracePDLogger = logmanager.getLogger(loggingConfigurationPrefix + "." + "tracelogger");
            
        if (tracePDLogger == null) {
            throw (new LogInitializationException("Trace logger unavailable"));
        }
        
        messagePDLogger = logmanager.getLogger(loggingConfigurationPrefix + "." + "messagelogger");
        
        if (messagePDLogger == null) {
            throw (new LogInitializationException("Message logger unavailable"));
        }
        
        // FFDC initialisation runs only when an FFDC directory is given; the other arguments are
        // passed on unchanged.
        if (ffdcFilesLocation != null)
            super.init(loggingConfigurationPrefix, traceFileLocation, messageFileLocation, ffdcFilesLocation, logConfigurationFile);
        
        // Set last, so a failure in any earlier step leaves the configuration methods disabled.
        managesLoggersConfiguration= true;
	}
	
	/**
	 * Supports external initialization with already configured loggers.
	 * 
	 * @param tracePDLogger
	 * @param messagePDLogger
	 */
	public void initExternal(PDLogger tracePDLogger, PDLogger messagePDLogger){
	    // Either logger may be null; the matching getTracer or getMessageLogger call then returns
	    // null.
	    this.tracePDLogger = tracePDLogger;
	    this.messagePDLogger = messagePDLogger;

	    //NOTE: the LogManager is never initialized so we cannot call logmanager.stop() method!!!
	    managesLoggersConfiguration = false;
	}
	
	
	/**
	 * Hands the loggers back to the manager only when init created them; external loggers are left
	 * alone. The fields are not cleared, so later getTracer calls still wrap the returned loggers.
	 */
	public void release() {
        if (managesLoggersConfiguration && logmanager != null) {
            if (tracePDLogger != null) {
                logmanager.returnLogger(tracePDLogger);
            }
            if (messagePDLogger != null) {
                logmanager.returnLogger(messagePDLogger);
            }
        }
	}
	
    /**
     * The array order is errors, warnings, information, matching indices 0, 1 and 2, which
     * MessageLoggerImpl maps to ERROR, WARN and INFO.
     */
    public void setBundleNames(String errorsBundle, String warningsBundle, String informationBundle, Locale locale) throws LoggerException {
        String[] bundleNames = new String[3];
        bundleNames[0] = errorsBundle;
        bundleNames[1] = warningsBundle;
        bundleNames[2] = informationBundle;

        bundle = new MessageBundle(bundleNames,locale);
    }
    
    /**
     * Returns a new wrapper on each call, or null when no trace logger has been supplied yet.
     */
    public ITracer getTracer (Class callingClass) {
        ITracer tracer = null;
        
        if (tracePDLogger != null) {
            tracer = new TracerImpl(callingClass, tracePDLogger);
        } 
            
        return tracer;
    }
    
    /**
     * The bundle is captured when the wrapper is created, so setBundleNames must run before this
     * call for messages to resolve their text.
     */
    public IMessageLogger getMessageLogger (Class callingClass) {
        IMessageLogger msgLogger = null;
        
        if (messagePDLogger != null) {
            msgLogger = new MessageLoggerImpl(callingClass, messagePDLogger, bundle);
        } 

        
        return msgLogger;
    }

	/**
	 * Gives FFDCHandler access to the shared datastore; it depends on logmanager, which only init
	 * sets.
	 */
	@Override
	protected LogPropertyDataStore getDataStore(){
	    return (((LogPropertyDataStore)logmanager.getDataStore()));
	}
	
    /**
     * Returns current trace logger level
     * @return
     * @throws LoggerException 
     */
    public String getTraceLevel() throws LoggerException {
        
        // The stored value is returned as is; after init it is DEBUG_MAX unless the configuration
        // file set another level.
        if (!managesLoggersConfiguration){
            throw (new LoggerException("CODDB3013E"));
        }
    
        LogPropertyDataStore datastore =  (LogPropertyDataStore)logmanager.getDataStore();
        return datastore.getConfigProperty(loggingConfigurationPrefix + "."+"tracelogger", "level");
    }
    
    /**
     * Every setter follows the same steps: check the guard, validate the string with the
     * datastore, store it, then record the change through the trace logger. The new level
     * therefore affects later output, and the log call uses DEBUG_MIN so it is written at any
     * level.
     */
    public void setTraceLevel(String traceLevel) throws LoggerException{
        
        if (!managesLoggersConfiguration){
            throw (new LoggerException("CODDB3013E"));
        }
        
        LogPropertyDataStore datastore =  (LogPropertyDataStore)logmanager.getDataStore();
        
        if (datastore.traceLoggerLevelIsValid(traceLevel)){
            datastore.setConfigProperty(loggingConfigurationPrefix + "."+"tracelogger", "level", traceLevel);
            
            // getTracer is non-null here, since the guard passes only after init has confirmed
            // that the trace logger exists.
            ITracer tracer = getTracer(LoggingHandler.class);
            tracer.log("setTraceLevel", "Trace level was set to {0}", traceLevel);
        }
        else
            throw (new LoggerException("invalidparamvalue.E"));
    }
    
    public String getTraceMaxFiles() throws LoggerException {
        
        if (!managesLoggersConfiguration){
            throw (new LoggerException("CODDB3013E"));
        }
    
        LogPropertyDataStore datastore =  (LogPropertyDataStore)logmanager.getDataStore();
        // After init this is "10" unless the configuration file set a value.
        return datastore.getConfigProperty(loggingConfigurationPrefix + "."+"tracefilehandler", "maxFiles");
    }
    
    public void setTraceMaxFiles(String maxFiles) throws LoggerException{
        
        if (!managesLoggersConfiguration){
            throw (new LoggerException("CODDB3013E"));
        }
        
        LogPropertyDataStore datastore =  (LogPropertyDataStore)logmanager.getDataStore();
        
        // The datastore decides which strings are acceptable; a rejected value leaves the stored
        // setting unchanged.
        if (datastore.traceLoggerMaxFilesIsValid(maxFiles)){
            datastore.setConfigProperty(loggingConfigurationPrefix + "."+"tracefilehandler", "maxFiles", maxFiles);
            
            ITracer tracer = getTracer(LoggingHandler.class);
            tracer.log("setTraceMaxFiles", "Trace max files was set to {0}", maxFiles);
        }
        else
            throw (new LoggerException("invalidparamvalue.E"));
    }
    
    public String getTraceMaxFileBytes() throws LoggerException {
        
        if (!managesLoggersConfiguration){
            throw (new LoggerException("CODDB3013E"));
        }
    
        LogPropertyDataStore datastore =  (LogPropertyDataStore)logmanager.getDataStore();
        // After init this is "1024000" unless the configuration file set a value.
        return datastore.getConfigProperty(loggingConfigurationPrefix + "."+"tracefilehandler", "maxFileBytes");
    }
    
    public void setTraceMaxFileBytes(String maxFileBytes) throws LoggerException{
        
        if (!managesLoggersConfiguration){
            throw (new LoggerException("CODDB3013E"));
        }
        
        LogPropertyDataStore datastore =  (LogPropertyDataStore)logmanager.getDataStore();
        
        if (datastore.traceLoggerMaxFileBytesIsValid(maxFileBytes)){
            datastore.setConfigProperty(loggingConfigurationPrefix + "."+"tracefilehandler", "maxFileBytes", maxFileBytes);
            
            ITracer tracer = getTracer(LoggingHandler.class);
            tracer.log("setTraceMaxFileBytes", "Trace max file bytes was set to {0}", maxFileBytes);
        }
        else
            throw (new LoggerException("invalidparamvalue.E"));
    }
    
    public String getMessageMaxFiles() throws LoggerException {
        
        if (!managesLoggersConfiguration){
            throw (new LoggerException("CODDB3013E"));
        }

        LogPropertyDataStore datastore =  (LogPropertyDataStore)logmanager.getDataStore();
        // After init this is "5" unless the configuration file set a value.
        return datastore.getConfigProperty(loggingConfigurationPrefix + "."+"messagefilehandler", "maxFiles");
    }
    
    public void setMessageMaxFiles(String maxFiles) throws LoggerException{
        
        if (!managesLoggersConfiguration){
            throw (new LoggerException("CODDB3013E"));
        }

        LogPropertyDataStore datastore =  (LogPropertyDataStore)logmanager.getDataStore();
        
        // Changes only the message file handler; the trace file handler's maxFiles is a separate
        // key.
        if (datastore.messageLoggerMaxFilesIsValid(maxFiles)){
            datastore.setConfigProperty(loggingConfigurationPrefix + "."+"messagefilehandler", "maxFiles", maxFiles);
            
            ITracer tracer = getTracer(LoggingHandler.class);
            tracer.log("setMessageMaxFiles", "Message max files was set to {0}", maxFiles);
        }
        else
            throw (new LoggerException("invalidparamvalue.E"));
    }

    public String getMessageMaxFileBytes() throws LoggerException {
        
        if (!managesLoggersConfiguration){
            throw (new LoggerException("CODDB3013E"));
        }

        LogPropertyDataStore datastore =  (LogPropertyDataStore)logmanager.getDataStore();
        // After init this is "1024000" unless the configuration file set a value.
        return datastore.getConfigProperty(loggingConfigurationPrefix + "."+"messagefilehandler", "maxFileBytes");
    }
    
    public void setMessageMaxFileBytes(String maxFileBytes) throws LoggerException{
        
        if (!managesLoggersConfiguration){
            throw (new LoggerException("CODDB3013E"));
        }
        
        LogPropertyDataStore datastore =  (LogPropertyDataStore)logmanager.getDataStore();
        
        if (datastore.messageLoggerMaxFileBytesIsValid(maxFileBytes)){
            datastore.setConfigProperty(loggingConfigurationPrefix + "."+"messagefilehandler", "maxFileBytes", maxFileBytes);
            
            ITracer tracer = getTracer(LoggingHandler.class);
            tracer.log("setMessageMaxFileBytes", "Message max files was set to {0}", maxFileBytes);
        }
        else
            throw (new LoggerException("invalidparamvalue.E"));
    }


}
