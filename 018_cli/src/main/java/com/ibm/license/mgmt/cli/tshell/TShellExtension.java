package com.ibm.license.mgmt.cli.tshell;

import com.ibm.license.mgmt.msgandtrace.access.InitializationException;
import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * Base class of the T.Shell extensions, holding the common data structures
 * and declaring the methods every extension implements.
 *
 */
public abstract class TShellExtension {
    /**
     * Copyright 
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2001;
    
    /**
     * Name of the resource bundle
     */
    protected String resourceBundleName = retrieveResourceBundle();
        
    /**
     * Indicates the intended Extension to activate during TShell instantiation
     */
    protected int    extensionID;
    
    /**
     * Log file directory 
     */
    protected String logFileDirPath;
    
    /**
     * Message file directory
     */
    protected String msgFileDirPath;
    
    /** 
     * Path for the log4j configuration file
     */
    protected String logConfFilePath;
    
    /**
     * Constructor
     */
    public TShellExtension() {
        // These abstract calls run in the base constructor, before the subclass's field
        // initializers and constructor body, so implementations must not rely on subclass instance
        // fields. The plugger creates extensions through a public (String, String) constructor
        // taking user and password.
        extensionID = retrieveExtensionID();
        
        logFileDirPath = retrieveLogFileDirPath();
        msgFileDirPath = retrieveMsgFileDirPath();
        logConfFilePath = retrieveLogConfFilePath();
    }
    
    // ***************** initialization/finalization methods **************** 
    /**
     * Initialize the component ID (extension ID)
     */
    protected abstract int retrieveExtensionID();
    
    /**
     * Called from the initializer of resourceBundleName, which runs before this constructor's body
     * and so before retrieveExtensionID; returns the name of the resource bundle.
     */
    protected abstract String retrieveResourceBundle();
    
    /**
     * Initializes the Log file directory 
     * @return String : the log file directory
     */
    protected abstract String retrieveLogFileDirPath();
    /**
     * Initializes the Message file directory
     * @return String : the message file directory
     */
    protected abstract String retrieveMsgFileDirPath();
    /**
     * Initializes the path where to find the log4j configuration file
     * @return String : the log4j config file path
     */
    protected abstract String retrieveLogConfFilePath();
    
    /**
     * Initializes logging
     */
    protected abstract void loggingInitialization() throws InitializationException;
    
    /**
     * Finalization for the T.Shell extension.
     *
     * @return int  : operation result code
     */
    protected abstract int extensionFinalization();    
    
    // **************** commands handling methods ********************** 
    /**
     * help method for the T.Shell extension.
     *
     * @return int  : operation result code
     */
    public abstract int help();
    
    /**
     * help method for the T.Shell extension.
     *
     * @param  commandName  String  : the name of the command to describe
     * @return              int     : operation result code
     */
    public abstract int help(String commandName);
    
    /**
     * "bad command" notification method for the T.Shell extension.
     *
     * @return int  : operation result code
     */
    public abstract int issueBadCommandMessage();
    
    /**
     * "bad syntax" notification method for the T.Shell extension.
     * @param  cmdName         String   : the name of the command with wrong parameters number
     * @param  correctParamNum String   : the supplied number of parameters
     * @return                 int      : operation result code
     */
    public abstract int issueSyntaxErrorMessage(String cmdName, String correctParamNum);
}
