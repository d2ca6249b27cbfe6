package com.ibm.license.mgmt.msgandtrace.access;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.trace.TivoliCommonDir;
import com.ibm.log.Level;
import com.ibm.log.LogEventListener;
import com.ibm.log.PDLogger;
import com.ibm.log.mgr.DataStoreConfig;
import com.ibm.log.mgr.LogManager;
import com.ibm.log.util.LogException;
import com.ibm.tivoli.svc.commondir.CommonDirNotDefinedException;
import com.ibm.tivoli.svc.commondir.CommonDirUtil;
import com.ibm.tivoli.svc.commondir.MissingWin32libTCDException;
import com.ibm.tivoli.svc.commondir.UnableToCreateDirException;
import com.tivoli.log.FileCopyHandler;
import com.tivoli.log.JLogSnapHandler;
import com.tivoli.log.MsgIdFilter;
import com.tivoli.log.SnapMemoryHandler;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class is a singleton responsible for implementing logmanager
 * capabilities related to trace and messages.<br>
 *
 */
public class ItlmLogManager {

  static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

  /**
   * The component subdirectory used under the FFDC directory for the Runtime Server.
   */
  private static final String RUNTIME_SUBDIR = "runtime";

  /**
   * The component subdirectory used under the FFDC directory for the Admin Server.
   */
  private static final String ADMIN_SUBDIR = "admin";

  /**
   * The product identifier used in the FFDC directory path.
   */
  private static final String PRODUCT_ID = "COD";

  /**
   * The subdirectory under "path_to_CommonDirectory" [e.g. ../Common/COD] where the FFDC files are written.
   */
  private static final String FFDC_SUBDIR = "ffdc";

  /**
   * Set only by the constructor, from the component type.
   */
  private static String componentSubDir;

  static final String SEP = File.separator;

  static final String DQUOTE = "\"";

  static final String BLANK = " ";

  /**
   * Assigned before the component type is validated, so it holds the passed value even when
   * construction fails.
   */
  public static int componentIdentifier;

  /**
   * The instance of this class.
   */
  private static ItlmLogManager itlmlogmanager = null;

  /**
   * The trace logger.
   */
  private static PDLogger traceLogger = null;

  /**
   * The message logger.
   */
  private static ItlmPDLogger messageLogger = null;

  /**
   * The log.properties file name.
   */
  private static String logPropertiesFileName = null;

  /**
   * The log manager for this component.
   */
  private static LogManager logmanager = null;

  /**
   * The directory where the trace local file will be saved.
   */
  private static String traceFileDir;

  /**
   * The directory where the message local file will be saved.
   */
  private static String messageFileDir;

  /**
   * The base location of the logging directories used by this application.
   */
  private static String baseLogDir;

  /**
   * The directory where the FFDC files will be collected. 
   */
  private static String ffdcDir;

  /**
   * The list of FFDC files that will be collected each time an error will occur. 
   */
  private static String listOfFiles;

  /**
   * The maximum number of trace log files to be copied in the FFDC directory. 
   */
  private static int numOfTraceLogFilesToCopy;

  /**
   * The maximum number of message log files to be copied. 
   */
  private static int numOfMessageLogFilesToCopy;

  /**
   * The maximum number of message log files that can be copied by default.
   */
  private static int defaultNumOfMessageLogFilesToCopy = 15;

  /**
   * The maximum number of trace log files that can be copied by default.
   */
  private static int defaultNumOfTraceLogFilesToCopy = 20;

  /**
   * The name of the trace logger objects.
   */
  private static final String TRACE_LOGGER = "itlm.tracelogger";
  
  /**
   * The name of the message logger object.
   */
  private static final String MESSAGE_LOGGER = "itlm.messagelogger";

  /**
   * The name of the trace file handler.
   */
  private static final String TRACE_FILE_HANDLER = "itlm.tracefilehandler";

  /**
   * The name of the message file handler.
   */
  private static final String MESSAGE_FILE_HANDLER = "itlm.messagefilehandler";

  /**
   * Property name for directory.
   */
  private static final String FILEDIR_PROPERTY = "fileDir";

  /**
   * Property name for identifying the component.
   */
  private static final String COMPONENT_PROPERTY = "component";

  /**
   * Property name for the maximum size (in bytes) of the trace and message log files.
   */
  private static final String MAX_FILEBYTES_PROPERTY = "maxFileBytes";

  /**
   * Property name for the maximum number of log files for the trace and message.
   */
  private static final String MAX_FILES_PROPERTY = "maxFiles";

  /**
   * Property name.
   */
  private static final String LEVEL_PROPERTY = "level";

  /**
   * The minimum size (in bytes) of a log file.
   */
  private static final int MIN_FILE_BYTES = 1024;

  /**
   * The minimum number of log files.
   */
  private static final int MIN_FILES = 0;

  /**
   * The default size (in bytes) of a log file.
   */
  private static final int DEFAULT_FILE_BYTES = 512000;

  /**
   * The default number of Trace log files.
   */
  private static final int DEFAULT_TRACELOG_FILES = 10;

  /**
   * The default number of Message log files.
   */
  private static final int DEFAULT_MSGLOG_FILES = 5;

  /**
   * The default level.
   */
  private static final String DEFAULT_TRACE_LEVEL = "DEBUG_MID";

  /**
   * Identify whether the trace maxFileBytes has been defaulted.
   */
  public static boolean traceFileBytesDefaulted = false;

  /**
   * Identify whether the message maxFileBytes has been defaulted.
   */
  public static boolean messageFileBytesDefaulted = false;

  /**
   * Identify whether the trace maxFiles has been defaulted.
   */
  public static boolean traceMaxFilesDefaulted = false;

  /**
   * Identify whether the message maxFiles has been defaulted.
   */
  public static boolean messageMaxFilesDefaulted = false;

  /**
   * Identify whether the trace level has been defaulted.
   */
  public static boolean traceLevelDefaulted = false;

  public static final String TRACE_FILE_NAME = "trace.log";

  public static final String MESSAGE_FILE_NAME = "msg.log";

  /**
   * The name of the log properties file.
   */
  public static final String LOG_PROPERTY_FILE_NAME = "log.properties";

  /**
   * The identifier that is used for the Admin Server Component.
   */
  public static final int ADMIN_SERVER_COMPONENT = 0;

  /**
   * The identifier that is used for the Runtime Server Component.
   */
  public static final int RUNTIME_SERVER_COMPONENT = 1;

  public static final String ADMIN_COMPONENT_LABEL = "Admin Server";

  public static final String RUNTIME_COMPONENT_LABEL = "Runtime Server";

  //=======================================================
  // The following fields are related to FFDC capabilities.
  //=======================================================

  private static JLogSnapHandler jlogsnaphandler = null;

  private static SnapMemoryHandler snapmemoryhandler = null;

  private static FileCopyHandler itlmfilecopyhandler = null;

  private static MsgIdFilter messageidfilter = null;

  private static String msgTriggeringFFDC = null;

  private static final String JLOG_SNAP_HANDLER = "itlm.jlogsnaphandler";

  private static final String SNAP_MEMORY_HANDLER = "itlm.snapmemoryhandler";

  private static final String FILE_COPY_HANDLER = "itlm.filecopyhandler";

  private static final String MESSAGE_ID_FILTER = "itlm.messageidfilter";

  private static final String BASE_DIR_PROPERTY = "baseDir";

  private static final String FILES_TO_COPY_PROPERTY = "filesToCopy";

  private static final String MSGIDS_PROPERTY = "msgIds";

  /**
   * Starts empty, so appending to it never produces the text "null".
   */
  private static String additionalFilesForFFDC = "";

  /**
   * The constructor for this singleton.
   *
   * @throws InitializationException
   * @throws IOException 
   * @throws LogException 
   */
  private ItlmLogManager(String traceFileLocation, String messageFileLocation, String logPropertiesFileLocation, int componentType)
    throws InitializationException, IOException, LogException {

    // This assignment happens before any argument check.
    componentIdentifier = componentType;

    if(logPropertiesFileLocation != null) {
      logPropertiesFileName = logPropertiesFileLocation + File.separator + LOG_PROPERTY_FILE_NAME;

      //----------------------------------------------
      // Define the subdirectory and the label string
      // based on the type of the component.
      //----------------------------------------------
      String componentLabel;

      if(componentType == ADMIN_SERVER_COMPONENT) {
        componentLabel = ADMIN_COMPONENT_LABEL;
        componentSubDir = ADMIN_SUBDIR;
      }
      else if(componentType == RUNTIME_SERVER_COMPONENT) {
        componentLabel = RUNTIME_COMPONENT_LABEL;
        componentSubDir = RUNTIME_SUBDIR;
      }
      else {
        throw new InitializationException("Component must be assigned (admin/runtime/catmanager).");
      }

      if(traceFileLocation != null) {
        traceFileDir = traceFileLocation;
      }
      else {
        throw new InitializationException("Trace file directory cannot be null.");
      }

      if(messageFileLocation != null) {
        messageFileDir = messageFileLocation;
      }
      else {
        throw new InitializationException("Message file directory cannot be null.");
      }

      // A missing or zero-length file is rejected before LogManager ever reads it.
      File logPropFile = new File(logPropertiesFileName);

      if(!logPropFile.exists()) {
        throw new InitializationException("The log.properties file does not exist.");
      }
      else if(logPropFile.length() == 0) {
        throw new InitializationException("The log.properties file is empty.");
      }
      else {
        // Get an instance of a LogManager using the log.properties file.
        // LogManager is a singleton.
        JLogDataStore datastore= new JLogDataStore(logPropertiesFileName);
        logmanager = LogManager.getManager(datastore, false);

        // Check the values that can be out of range.
        checkOutOfRanges(datastore);

        // The first manager was built from the file as written, and checkOutOfRanges then
        // corrected the datastore in place. The manager is dropped and rebuilt from that corrected
        // datastore, so the loggers start with the defaulted values rather than the bad ones.
        LogManager.deleteManager();

        // Re-create the log manager taking into consideration
        // the original log.properties and those properties that
        // were possibly out of range and be reset by the
        // checkOutOfRanges method.
        logmanager = LogManager.getManagerWithMergedDataStore(datastore, false);

        //------------------------------------------------------//
        // Define trace and message file directories & component
        // label to be appended before each message.
        // Get a Logger from the logMgr by name 
        //------------------------------------------------------//
        setLogProperty(TRACE_FILE_HANDLER, FILEDIR_PROPERTY, traceFileLocation);
        // These properties are set after the rebuild, so the directories and component label
        // passed in take precedence over anything log.properties says for them.
        setLogProperty(MESSAGE_FILE_HANDLER, FILEDIR_PROPERTY, messageFileLocation);
        setLogProperty(TRACE_LOGGER, COMPONENT_PROPERTY, componentLabel);
        setLogProperty(MESSAGE_LOGGER, COMPONENT_PROPERTY, componentLabel);

        // On first creation traceLogger was still null while the checkers ran, so they could only
        // set the *Defaulted flags. The flags are reported below once the trace logger exists.
        traceLogger = logmanager.getLogger(TRACE_LOGGER);

        if(traceLogger == null) {
          throw new InitializationException("The trace logger, as retrieved by the logmanager, is null.");
        }

        // If any of the trace-related properties has been defaulted
        // add a debug statement in the trace logger.
        if(traceLevelDefaulted == true) {
          traceLogger.text(Level.DEBUG_MIN , ItlmLogManager.class.getName(), "ItlmLogManager()",
                                             "Bad Trace Logging Parameter level. DEFAULTED.");
        }

        if(traceFileBytesDefaulted == true) {
          traceLogger.text(Level.DEBUG_MIN , ItlmLogManager.class.getName(), "ItlmLogManager()",
                                             "Bad Trace Logging Parameter maxFileBytes. DEFAULTED.");
        }

        if(traceMaxFilesDefaulted == true) {
          traceLogger.text(Level.DEBUG_MIN , ItlmLogManager.class.getName(), "ItlmLogManager()",
                                             "Bad Trace Logging Parameter maxFiles. DEFAULTED.");
        }

        // The cast succeeds only if log.properties configures the message logger with the
        // ItlmPDLogger class; any other class gives a ClassCastException here.
        messageLogger = (ItlmPDLogger)logmanager.getLogger(MESSAGE_LOGGER);

        if(messageLogger == null) {
          throw new InitializationException("The message logger, as retrieved by the logmanager, is null.");
        }

        //------------------------------------------------------------------------------//
        // If there are bad-formatted values for the Message logging parameters,
        // a debug statement is displayed in the Trace logger informing that these value
        // have been defaulted.
        //------------------------------------------------------------------------------//
        if(messageFileBytesDefaulted == true) {
          traceLogger.text(Level.DEBUG_MIN , ItlmLogManager.class.getName(), "ItlmLogManager()",
                                             "Bad Message Logging Parameter maxFileBytes. DEFAULTED.");
        }

        if(messageMaxFilesDefaulted == true) {
          traceLogger.text(Level.DEBUG_MIN , ItlmLogManager.class.getName(), "ItlmLogManager()",
                                             "Bad Message Logging Parameter maxFiles. DEFAULTED.");
        }
      }
    }
    else {
      throw new InitializationException("log.properties file was not found.");
    }
  }

  /**
   * Factory method that instantiates the unique object of this singleton.
   * @param traceFileLocation, messageFileLocation, logPropertiesFileLocation, componentType, additionalFiles.
   */
  public static void createInstance(String traceFileLocation, String messageFileLocation, String logPropertiesFileLocation,
                                    int componentType, String additionalFiles) throws LogException, IOException, InitializationException {

    // Only the first call builds anything. Later calls ignore all their arguments, including
    // additionalFiles, until deleteInstance clears the instance.
    if(itlmlogmanager == null) {
      itlmlogmanager = new ItlmLogManager(traceFileLocation, messageFileLocation, logPropertiesFileLocation, componentType);

      if(ItlmLogManager.isTraceActive()) {
        traceLogger.text(Level.DEBUG_MAX, ItlmLogManager.class.getName(), "ItlmLogManager() constructor",
                         "Creating instance of the TraceHandler.");
      }

      // These are reached only if the constructor returned. If it threw, itlmlogmanager stays null
      // and neither TraceHandler nor MessageGenerator is created.
      TraceHandler.createInstance();

      if(ItlmLogManager.isTraceActive()) {
        traceLogger.text(Level.DEBUG_MAX, ItlmLogManager.class.getName(), "ItlmLogManager() constructor",
                         "Creating instance of the MessageGenerator.");
      }

      MessageGenerator.createInstance(componentType);

      if(additionalFiles != null) {
        // Backslashes are turned into slashes so these paths match the form of the generated log
        // file paths.
        if(SEP.equals("\\")) {
          additionalFiles = backSlashtoSlash(additionalFiles);
        }
        // Nothing is inserted between the strings, so the caller's value must already be in the
        // quoted, blank-terminated form that retrieveAdditionalFiles produces.
        additionalFilesForFFDC = additionalFilesForFFDC + additionalFiles;
      }
    }
  } // end of method

  /**
   * Deletes the singleton object.
   */
  public static void deleteInstance() {
    // Only the instance reference is cleared. The static loggers, logmanager and
    // additionalFilesForFFDC keep their values, so isTraceActive stays true, and a later
    // createInstance appends its additionalFiles to the existing list.
    MessageGenerator.deleteInstance();
    TraceHandler.deleteInstance();
    itlmlogmanager = null;
  } // end of method

  /**
   * Getter for this singleton's unique object instance.
   * @return the unique object instance for this singleton class.
   */
  public static final ItlmLogManager getInstance() {
    return itlmlogmanager;
  } // end of method

  /**
   * Getter for this singleton's messages logger.
   * @return messagesLogger (ItlmPDLogger)
   */
  public ItlmPDLogger getMessageLogger() {
    return messageLogger;
  } // end of method

  /**
   * Getter for this singleton's traceLogger.
   * @return traceLogger (PDLogger)
   */
  public PDLogger getTraceLogger() {
    return traceLogger;
  } // end of method

  /**
   * This method performs any necessary final tasks and then
   * returns this logger to the log manager factory.
   */
  public void disposeTraceLogger() {

    // perform any "finalization" specific to this application class.
    traceLogger.text(Level.DEBUG_MAX , ItlmLogManager.class.getName(),
                     "cleanTraceLogger()",
                     "Returning traceLogger to the Log Manager.");

    // return the logger to the factory.
    logmanager.returnLogger(traceLogger);
  }

  /**
   * This method performs any necessary final tasks and then
   * returns this logger to the log manager factory.
   */
  public void disposeMessageLogger() {

    // perform any "finalization" specific to this application class.
    traceLogger.text(Level.DEBUG_MAX , ItlmLogManager.class.getName(),
                     "cleanMessageLogger()",
                     "Returning messageLogger to the Log Manager.");

    // return the logger to the factory
    logmanager.returnLogger(messageLogger);
  }

  /**
   * Re-initialize the logging system from a new datastore.
   * Also force overriding of existing file name and directories properties.
   * 
   * @param newdatastore the datastore holding the new configuration
   * @param reloadFFDC whether the FFDC handlers are reconfigured as well
   */
  private static void reInitLoggingSystem(JLogDataStore newdatastore, boolean reloadFFDC) {

    if(isTraceActive()) {
      traceLogger.entry(Level.DEBUG_MID, ItlmLogManager.class.getName(),
                        "reInitLoggers()");
    }

    if(isTraceActive()) {
      traceLogger.text(Level.DEBUG_MAX , ItlmLogManager.class.getName(),
                       "reInitLoggers()", "reload path");
    }

    // Only the manager is replaced. The existing traceLogger and messageLogger objects are kept
    // and reconfigured in place, so references already handed out by getTraceLogger and
    // getMessageLogger stay valid.
    LogManager.deleteManager();

    //--------------------------------
    // Get an enriched Log Manager and
    // get new configuration.
    //--------------------------------
    logmanager = LogManager.getManagerWithMergedDataStore(newdatastore, false);
    
    //---Get configuration for the savable objects, some properties will be overwritten by new values.---//
    Properties traceFileHandlerProps = logmanager.getObject("itlm.tracefilehandler").getConfig();
    Properties messageFileHandlerProps = logmanager.getObject("itlm.messagefilehandler").getConfig();

    //--Get configuration for the loggers.--//
    Properties traceLoggerProps = logmanager.getLogger("itlm.tracelogger").getConfig();
    Properties messageLoggerProps = logmanager.getLogger("itlm.messagelogger").getConfig();

    //---Set the configurations on the logger listeners, that is, their handlers:---//
    LogEventListener[] traceloggerlisteners = traceLogger.getLogEventListeners();
    // This relies on the listener order set in log.properties. Index 0 of the trace logger is the
    // trace file handler, and index 1 is the snap memory handler.
    traceloggerlisteners[0].setConfig(traceFileHandlerProps);

    //---same sort of work, if reload is set:---//
    if(reloadFFDC == true) {
      Properties snapMemoryHandlerProps = logmanager.getObject("itlm.snapmemoryhandler").getConfig();
      traceloggerlisteners[1].setConfig(snapMemoryHandlerProps);
    }

    //---Set the configuration on the logger:---//
    traceLogger.setConfig(traceLoggerProps);

    //---Set the configurations on the logger listeners, that is, their handlers:---//
    LogEventListener[] msglisteners = messageLogger.getLogEventListeners();
    // On the message logger, index 0 is the message file handler and index 1 is the
    // JLogSnapHandler, again by log.properties order.
    msglisteners[0].setConfig(messageFileHandlerProps);

    //---same sort of work, if reload is set:---//
    if(reloadFFDC == true) {
      // jlogsnaphandler is assigned only in initFFDC, so a reload with reloadFFDC set needs
      // initFFDC to have run first. Its listener at index 0 is the file copy handler.
      LogEventListener[] jlogsnaphandlerlisteners = jlogsnaphandler.getLogEventListeners();

      // filecopyhandler
      Properties fileCopyHandlerProps = logmanager.getObject("itlm.filecopyhandler").getConfig();
      jlogsnaphandlerlisteners[0].setConfig(fileCopyHandlerProps);

      // jlogsnaphandler
      Properties jlogSnapHandlerProps = logmanager.getObject("itlm.jlogsnaphandler").getConfig();
      msglisteners[1].setConfig(jlogSnapHandlerProps);
    }

    //---Set the configuration on the logger:---//
    messageLogger.setConfig(messageLoggerProps);

    if(isTraceActive()) {
      traceLogger.text(Level.DEBUG_MAX , ItlmLogManager.class.getName(),
                                         "reInitLoggingSystem()", "work done");
      traceLogger.text(Level.DEBUG_MAX , ItlmLogManager.class.getName(),
                                         "reInitLoggingSystem()", "trace logger properties: " + traceLogger);
      traceLogger.text(Level.DEBUG_MAX , ItlmLogManager.class.getName(),
                                         "reInitLoggingSystem()", "message logger properties: " + messageLogger);
    }

    if(isTraceActive()) {
      traceLogger.exit(Level.DEBUG_MID, ItlmLogManager.class.getName(),
                       "reInitLoggingSystem()");
    }
  }

  /**
   * Returns the logmanager.
   */
  public static LogManager getLogmanager() {
    return logmanager;
  }

  /**
   * This becomes true once the constructor fetches traceLogger. Until then the range checks record
   * flags instead of logging.
   */
  public static boolean isTraceActive() {
    return (traceLogger != null);
  }

  public static boolean isMessagingActive() {
    return (messageLogger != null);
  }

  /**
   * Reloads the logging configuration from the log.properties file.
   * @param reloadFFDC whether the FFDC handlers are reconfigured as well
   */
  public static void reload(boolean reloadFFDC) throws InitializationException {
    try {
      //--------------------------------------------------------
      // Re-create the datastore from the log.properties file.
      //--------------------------------------------------------
      JLogDataStore newdatastore = new JLogDataStore(logPropertiesFileName);

      //--------------------------------------------------------------------------------------------------
      // Each non-null element of the returned array is the message text of a parameter that was
      // bad-formatted or out of range and has been set to its default value.
      //--------------------------------------------------------------------------------------------------
      String[] outOfranges = checkOutOfRanges(newdatastore);

      // If several parameters were defaulted, only the last message is kept, in checkOutOfRanges
      // order. For example, with a bad level and a bad message maxFileBytes, the message
      // maxFileBytes text is reported.
      boolean outranges = false;
      String message = null;

      for(int i = 0; i < outOfranges.length; i++) {
        if(outOfranges[i] != null) {
          outranges = true;
          message = outOfranges[i];
        }
      }

      // The directories are reset to the values given at creation, so editing fileDir in
      // log.properties cannot move the logs on reload.
      newdatastore.getConfig(TRACE_FILE_HANDLER).setProperty("fileDir", traceFileDir);

      newdatastore.getConfig(MESSAGE_FILE_HANDLER).setProperty("fileDir", messageFileDir);

      if(reloadFFDC == true) {
        //-----------
        // FFDC part
        //-----------

        //----------------------------------------------------
        // The FileCopyHandler and the jlogsnaphandler should
        // have property baseDir set to ffdcDir.
        //----------------------------------------------------
        newdatastore.getConfig(FILE_COPY_HANDLER).setProperty(BASE_DIR_PROPERTY, ffdcDir);
        // This call also rebuilds msgTriggeringFFDC as a side effect, and the msgIds property
        // below uses it. Here the built-in log files come before the additional files, the reverse
        // of initFFDC.
        listOfFiles = retrieveAdditionalFiles(null);
        listOfFiles = listOfFiles + additionalFilesForFFDC;
        newdatastore.getConfig(FILE_COPY_HANDLER).setProperty(FILES_TO_COPY_PROPERTY, listOfFiles);
        newdatastore.getConfig(JLOG_SNAP_HANDLER).setProperty(BASE_DIR_PROPERTY, ffdcDir);
        newdatastore.getConfig(MESSAGE_ID_FILTER).setProperty(MSGIDS_PROPERTY, msgTriggeringFFDC);

        // The new configuration is applied before the defaulted-values exception is thrown, so the
        // defaults are already active when the caller sees it.
        reInitLoggingSystem(newdatastore, reloadFFDC);

        if(outranges == true) {
          throw new InitializationException(message, true);
        }
      }
      else {
        reInitLoggingSystem(newdatastore, reloadFFDC);

        if(outranges == true) {
          throw new InitializationException(message, true);
        }
      }
    }
    catch(Throwable e) {
      // An InitializationException at this point means the reload took effect with defaults, and
      // it keeps the true flag. Any other Throwable, including Errors, is wrapped without the
      // flag.
      if(e instanceof InitializationException) {
        throw new InitializationException(e.getMessage(), true);
      }
      throw new InitializationException(e.getMessage());
    }
  }

  /**
   * Set a property in the log manager's datastore.
   * 
   * @param objName 
   * @param key 
   * @param value 
   */
  private static void setLogProperty(String objName, String key, String value) {
    // This writes into the live manager's datastore and pushes the change with updateConfig, so it
    // is usable only after logmanager has been created.
    DataStoreConfig objConfig = logmanager.getDataStore().getConfig(objName);
    objConfig.setProperty(key, value);
    logmanager.getDataStore().updateConfig(objConfig);
  }

  /**
   * Set a property for a DataStoreConfig
   * 
   * @param objName
   * @param key
   * @param value
   */
  private static void setLogPropertyDS(String objName, String key, String value, JLogDataStore ds) {
    DataStoreConfig objConfig = ds.getConfig(objName);
    objConfig.setProperty(key, value);
    ds.updateConfig(objConfig);
  }


  //---------------------------------------------------------------------------------------------//
  // This method checks if:
  // - There are bad-formatted values for the Logging parameters
  // - The values of some parameters are out of range: number of files less than 0,
  //   maximum file size less than minimum limit (MIN_FILE_BYTES)  
  // If any of these cases is true, then the loggers are forced to use the default values.
  // 
  // The returned array has one element per checked parameter; an element is not null
  // when that parameter has been defaulted, and holds the corresponding message text.
  //---------------------------------------------------------------------------------------------//
  private static String[] checkOutOfRanges(JLogDataStore ds) {

    // The index order here decides which message reload reports: 0 level, 1 trace maxFiles, 2
    // message maxFiles, 3 trace maxFileBytes, 4 message maxFileBytes.
    String[] checkOnRangesResult = {null, null, null, null, null};

    checkOnRangesResult[0] = checkTraceLoggerLevel(ds);
    checkOnRangesResult[1] = checkTraceLoggerMaxFiles(ds);
    checkOnRangesResult[2] = checkMessageLoggerMaxFiles(ds);
    checkOnRangesResult[3] = checkTraceLoggerMaxFileBytes(ds);
    checkOnRangesResult[4] = checkMessageLoggerMaxFileBytes(ds);

    return checkOnRangesResult;
  } //-----> end of checkOutOfRanges

  
  //-----------------------------------------------------------------------------------------------//
  // This method checks one of the possibly defaulted Trace logging parameters: the level.
  //-----------------------------------------------------------------------------------------------//
  private static String checkTraceLoggerLevel(JLogDataStore ds) {

    //-----------------------------------------------
    // Reset Trace logging parameter: the trace level.
    //-----------------------------------------------
    String traceLevel = null;
    String checkOnRangesResult = null;

    try {
      // DEBUG_MIN, DEBUG_MID and DEBUG_MAX are accepted in any case, and a valid value is written
      // back in the case it was given.
      traceLevel = ds.getConfig(TRACE_LOGGER).getProperty(LEVEL_PROPERTY);

      // If the trace level is set to null, or if its value does equal neither
      // DEBUG_MIN, DEBUG_MID nor DEBUG_MAX, then it is forced to DEFAULT_TRACE_LEVEL (=DEBUG_MID).
      if((traceLevel == null) || ((traceLevel != null) && !(traceLevel.equalsIgnoreCase("DEBUG_MIN")) && !(traceLevel.equalsIgnoreCase("DEBUG_MID")) && !(traceLevel.equalsIgnoreCase("DEBUG_MAX")))) {

        // When the trace logger is active, the problem is logged directly and the flag is left
        // unchanged; otherwise only the flag records it.
        if(isTraceActive()) {
          traceLogger.text(Level.DEBUG_MIN, ItlmLogManager.class.getName(), "checkOutOfRanges()",
                                            "Trace Logging Parameter: level is invalid. DEFAULTED.");
        }
        else {
          traceLevelDefaulted = true;
        }

        traceLevel = DEFAULT_TRACE_LEVEL;

        checkOnRangesResult = new String("The trace level has been defaulted.");
      }
    }
    catch(NumberFormatException e) {

      if(isTraceActive()) {
        traceLogger.text(Level.DEBUG_MIN, ItlmLogManager.class.getName(), "checkOutOfRanges()",
                                          "Trace Logging Parameter: level is bad-formatted. DEFAULTED.");
      }
      else {
        traceLevelDefaulted = true;
      }

      traceLevel = DEFAULT_TRACE_LEVEL;
      checkOnRangesResult = new String("The trace level has been defaulted to " + DEFAULT_TRACE_LEVEL + ".");
    }

    // The level is always written back, so a missing level becomes an explicit DEBUG_MID in the
    // datastore.
    setLogPropertyDS(TRACE_LOGGER, LEVEL_PROPERTY, traceLevel, ds);

    return checkOnRangesResult;
  } //------> end of checkTraceLoggerLevel


  //-----------------------------------------------------------------------------------------------//
  // This method checks one of the possibly defaulted Trace logging parameters: the maxFiles.
  //-----------------------------------------------------------------------------------------------//
  private static String checkTraceLoggerMaxFiles(JLogDataStore ds) {

    //-----------------------------------------------
    // Reset Trace logging parameter: the maxFiles
    //-----------------------------------------------
    int traceMaxNumOfFiles = DEFAULT_TRACELOG_FILES;
    String checkOnRangesResult = null;

    try {
      // Integer.parseInt(null) throws NumberFormatException, so a missing maxFiles is defaulted as
      // well. 0 is kept, because MIN_FILES is 0.
      traceMaxNumOfFiles = Integer.parseInt(ds.getConfig(TRACE_FILE_HANDLER).getProperty(MAX_FILES_PROPERTY));

      // If the maxFiles is negative (< MIN_FILES = 0), then it is forced to DEFAULT_TRACELOG_FILES. (=10)
      if(traceMaxNumOfFiles < MIN_FILES) {

        if(isTraceActive()) {
          traceLogger.text(Level.DEBUG_MIN, ItlmLogManager.class.getName(), "checkOutOfRanges()",
                                            "Trace Logging Parameter: maxFiles is less than 0. DEFAULTED.");
        }
        else {
          traceMaxFilesDefaulted = true;
        }

        traceMaxNumOfFiles = DEFAULT_TRACELOG_FILES;
        checkOnRangesResult = new String("The maximum number of trace log files has been defaulted.");
      }
    }
    catch(NumberFormatException e) {

      if(isTraceActive()) {
        traceLogger.text(Level.DEBUG_MIN, ItlmLogManager.class.getName(), "checkOutOfRanges()",
                                          "Trace Logging Parameter: maxFiles is bad-formatted. DEFAULTED.");
      }
      else {
        traceMaxFilesDefaulted = true;
      }

      traceMaxNumOfFiles = DEFAULT_TRACELOG_FILES;
      checkOnRangesResult = new String("The maximum number of trace log files has been defaulted.");
    }

    setLogPropertyDS(TRACE_FILE_HANDLER, MAX_FILES_PROPERTY, Integer.toString(traceMaxNumOfFiles), ds);
    // This count also drives how many trace files FFDC copies; see retrieveAdditionalFiles.
    numOfTraceLogFilesToCopy = traceMaxNumOfFiles;
    return checkOnRangesResult;
  }  //------> end of checkTraceLoggerMaxFiles


  //-----------------------------------------------------------------------------------------------//
  // This method checks one of the possibly defaulted Trace logging parameters: the maxFileBytes.
  //-----------------------------------------------------------------------------------------------//
  private static String checkTraceLoggerMaxFileBytes(JLogDataStore ds) {

    //-----------------------------------------------
    // Reset Trace logging parameter: the maxFileBytes
    //-----------------------------------------------
    int traceMaxFileBytes = DEFAULT_FILE_BYTES;
    String checkOnRangesResult = null;

    try {
      // For example, 1023 becomes 512000 while 1024 is kept. A missing property is defaulted
      // through the catch.
      traceMaxFileBytes = Integer.parseInt(ds.getConfig(TRACE_FILE_HANDLER).getProperty(MAX_FILEBYTES_PROPERTY));

      // If the maxFileBytes is negative or less than the minimum limit (MIN_FILE_BYTES), then it is forced to
      // DEFAULT_FILE_BYTES. (= 512*1000 = 512000)
      if(traceMaxFileBytes < MIN_FILE_BYTES) {

        if(isTraceActive()) {
          traceLogger.text(Level.DEBUG_MIN, ItlmLogManager.class.getName(), "checkOutOfRanges()",
                                         "Trace Logging Parameter: maxFileBytes is less than 1024. DEFAULTED.");
        }
        else {
          traceFileBytesDefaulted = true;
        }

        traceMaxFileBytes = DEFAULT_FILE_BYTES;
        checkOnRangesResult = new String("The maximum size of trace log files has been defaulted.");
      }
    }
    catch(NumberFormatException e) {

      if(isTraceActive()) {
        traceLogger.text(Level.DEBUG_MIN, ItlmLogManager.class.getName(), "checkOutOfRanges()",
                                          "Trace Logging Parameter: maxFileBytes is bad-formatted. DEFAULTED.");
      }
      else {
        traceFileBytesDefaulted = true;
      }

      traceMaxFileBytes = DEFAULT_FILE_BYTES;
      checkOnRangesResult = new String("The maximum size of trace log files has been defaulted.");
    }

    setLogPropertyDS(TRACE_FILE_HANDLER, MAX_FILEBYTES_PROPERTY, Integer.toString(traceMaxFileBytes), ds);

    return checkOnRangesResult;
  } //------> end of checkTraceLoggerMaxFileBytes


  //-------------------------------------------------------------------------------------------------//
  // This method checks one of the possibly defaulted Message logging parameters: the maxFiles.
  //-------------------------------------------------------------------------------------------------//
  private static String checkMessageLoggerMaxFiles(JLogDataStore ds) {

    //-----------------------------------------------
    // Reset Message logging parameter: the maxFiles
    //-----------------------------------------------
    int messageMaxNumOfFiles = DEFAULT_MSGLOG_FILES;
    String checkOnRangesResult = null;

    try {
      // 0 is kept, a negative value becomes 5, and a missing or non-numeric value also becomes 5.
      messageMaxNumOfFiles = Integer.parseInt(ds.getConfig(MESSAGE_FILE_HANDLER).getProperty(MAX_FILES_PROPERTY));

      // If the maxFiles is negative, or less than the minimum limit, then it is forced to
      // DEFAULT_MSGLOG_FILES. (= 5)
      if(messageMaxNumOfFiles < MIN_FILES) {

        if(isTraceActive()) {
          traceLogger.text(Level.DEBUG_MIN, ItlmLogManager.class.getName(), "checkOutOfRanges()",
                            "Message Logging Parameter: maxFiles is less than 0. DEFAULTED.");
        }
        else {
          messageMaxFilesDefaulted = true;
        }

        messageMaxNumOfFiles = DEFAULT_MSGLOG_FILES;
        checkOnRangesResult = new String("The minimum number of message log files has been defaulted.");
      }
    }
    catch(NumberFormatException e) {

      if(isTraceActive()) {
        traceLogger.text(Level.DEBUG_MIN, ItlmLogManager.class.getName(), "checkOutOfRanges()",
                                          "Message Logging Parameter: maxFiles is bad-formatted. DEFAULTED.");
      }
      else {
        messageMaxFilesDefaulted = true;
      }

      messageMaxNumOfFiles = DEFAULT_MSGLOG_FILES;
      checkOnRangesResult = new String("The minimum number of message log files has been defaulted.");
    }

    setLogPropertyDS(MESSAGE_FILE_HANDLER, MAX_FILES_PROPERTY, Integer.toString(messageMaxNumOfFiles), ds);
    // This count also drives how many message files FFDC copies.
    numOfMessageLogFilesToCopy = messageMaxNumOfFiles;
    return checkOnRangesResult;
  }  //------> end of checkMessageLoggerMaxFiles


  //-------------------------------------------------------------------------------------------------//
  // This method checks one of the possibly defaulted Message logging parameters: the maxFileBytes.
  //-------------------------------------------------------------------------------------------------//
  private static String checkMessageLoggerMaxFileBytes(JLogDataStore ds) {

    //-----------------------------------------------
    // Reset Message logging parameter: the maxFileBytes
    //-----------------------------------------------
    int messageMaxFileBytes = DEFAULT_FILE_BYTES;
    String checkOnRangesResult = null;

    try {
      // The same bounds as the trace file size apply: values below 1024 or non-numeric values
      // become 512000.
      messageMaxFileBytes = Integer.parseInt(ds.getConfig(MESSAGE_FILE_HANDLER).getProperty(MAX_FILEBYTES_PROPERTY));

      // If the maxFileBytes is negative or less than the minimum limit (MIN_FILE_BYTES), then it is forced to
      // DEFAULT_FILE_BYTES. (= 512*1000 = 512000)
      if(messageMaxFileBytes < MIN_FILE_BYTES) {

        if(isTraceActive()) {
          traceLogger.text(Level.DEBUG_MIN, ItlmLogManager.class.getName(), "checkOutOfRanges()",
                            "Message Logging Parameter: maxFileBytes is less than 1024. DEFAULTED.");
        }
        else {
          messageFileBytesDefaulted = true;
        }

        messageMaxFileBytes = DEFAULT_FILE_BYTES;
        checkOnRangesResult = new String("The maximum size of message log files has been defaulted.");
      }
    }
    catch(NumberFormatException e) {

      if(isTraceActive()) {
        traceLogger.text(Level.DEBUG_MIN, ItlmLogManager.class.getName(), "checkOutOfRanges()",
                                          "Message Logging Parameter: maxFileBytes is bad-formatted. DEFAULTED.");
      }
      else {
        messageFileBytesDefaulted = true;
      }

      messageMaxFileBytes = DEFAULT_FILE_BYTES;
      checkOnRangesResult = new String("The maximum size of message log files has been defaulted.");
    }

    setLogPropertyDS(MESSAGE_FILE_HANDLER, MAX_FILEBYTES_PROPERTY, Integer.toString(messageMaxFileBytes), ds);

    return checkOnRangesResult;
  } //------> end of checkMessageLoggerMaxFileBytes


  /**
   * Sets up the FFDC directory, the files to be collected and the
   * message ids that trigger an FFDC event.
   */
  public static void initFFDC(int compType, String[] moreFilesToBeCopied) throws InitializationException, IOException,
                                                                                 CommonDirNotDefinedException, UnableToCreateDirException, MissingWin32libTCDException {

    // Get the log directory and the common directory under which
    // the FFDC information will be saved.
    baseLogDir = TivoliCommonDir.getInstance().getLogDirectory();

    // For the admin component this yields <commonDir>/COD/ffdc/admin. componentSubDir comes from
    // the constructor, so initFFDC must follow createInstance.
    String ffdcBaseDir = CommonDirUtil.getCommonDir().getAbsolutePath();
    //------------------------------------------------------
    // Create the FFDC directory string and the actual file.
    //------------------------------------------------------
    ffdcDir = ffdcBaseDir.concat(SEP
                    + PRODUCT_ID + SEP
                    + FFDC_SUBDIR
                    + SEP
                    + componentSubDir);

    File ffdcDirFile = new File(ffdcDir);

    if(!ffdcDirFile.exists()) {
      ffdcDirFile.mkdirs();
    }

    //-----------
    // FFDC part
    //-----------

    // jlogsnaphandler should have property baseDir set
    // to ffdcDir. In addition, a FileCopyHandler has to be
    // associated with this ffdc dir jlogsnaphandler.
    setLogProperty(JLOG_SNAP_HANDLER, BASE_DIR_PROPERTY, ffdcDir);

    // add all additional files to the list of files collected.
    listOfFiles = additionalFilesForFFDC;

    // This call also fills msgTriggeringFFDC, which the msgIds property set below depends on, so
    // it must come before that. It also needs baseLogDir set above and the file counts recorded by
    // checkOutOfRanges during construction.
    listOfFiles = listOfFiles + retrieveAdditionalFiles(moreFilesToBeCopied);

    setLogProperty(FILE_COPY_HANDLER, FILES_TO_COPY_PROPERTY, listOfFiles);

    setLogProperty(FILE_COPY_HANDLER, BASE_DIR_PROPERTY, ffdcDir);

    itlmfilecopyhandler = (FileCopyHandler)logmanager.getObject(FILE_COPY_HANDLER);
    jlogsnaphandler = (JLogSnapHandler)logmanager.getObject(JLOG_SNAP_HANDLER);
    snapmemoryhandler = (SnapMemoryHandler)logmanager.getObject(SNAP_MEMORY_HANDLER);

    //-------------------------------------------------------------//
    // Set the Message ids that trigger an FFDC event.
    //-------------------------------------------------------------//
    setLogProperty(MESSAGE_ID_FILTER, MSGIDS_PROPERTY, msgTriggeringFFDC);

    messageidfilter = (MsgIdFilter)logmanager.getObject(MESSAGE_ID_FILTER);

  }

  /**
   * Replaces the backslashes of the given string with slashes.
   * 
   * @param inString 
   * @return outString
   */
  public static String backSlashtoSlash(String inString) {

    // StringTokenizer treats a run of backslashes as one separator and drops leading and trailing
    // ones. For example, C:\a\\b\ becomes C:/a/b, and \\host\share becomes host/share. An empty
    // string, or one made only of backslashes, throws NoSuchElementException at nextToken.
    StringTokenizer st = new StringTokenizer(inString, "\\");
    String outString = st.nextToken();

    while(st.hasMoreTokens()) {
      outString += "/";
      outString += st.nextToken();
    }

    return outString;
  }

  /**
   * Builds the quoted, blank-separated list of trace, message and additional
   * files to be copied for FFDC, and sets the message ids triggering FFDC.
   * 
   * @param moreFilesToBeCopied 
   */
  private static String retrieveAdditionalFiles(String[] moreFilesToBeCopied) {

    String[] tracefiles = null;

    // The count is used as-is only from 1 to 19; 0 or 20 and above gives 20. With maxFiles=10 the
    // list is trace.log plus trace1.log to trace9.log.
    if((numOfTraceLogFilesToCopy > 0) && (numOfTraceLogFilesToCopy < defaultNumOfTraceLogFilesToCopy)) {
      tracefiles = new String[numOfTraceLogFilesToCopy];
    }
    else {
      tracefiles = new String[defaultNumOfTraceLogFilesToCopy];
    }

    String[] messagefiles = null;

    // The same clamp applies with limit 15. The default of 5 gives msg.log plus msg1.log to
    // msg4.log.
    if((numOfMessageLogFilesToCopy > 0) && (numOfMessageLogFilesToCopy < defaultNumOfMessageLogFilesToCopy)) {
      messagefiles = new String[numOfMessageLogFilesToCopy];
    }
    else {
      messagefiles = new String[defaultNumOfMessageLogFilesToCopy];
    }

    // Slot 0 is the active file; the rotated files are numbered from 1, for example
    // <baseLogDir>/trace/trace2.log.
    tracefiles[0] = baseLogDir + SEP + "trace" + SEP + TRACE_FILE_NAME;

    for(int i = 1; i < tracefiles.length; i++) {
      tracefiles[i] = baseLogDir + SEP + "trace" + SEP + "trace" + i + ".log";
    }

    messagefiles[0] = baseLogDir + SEP + "message" + SEP + MESSAGE_FILE_NAME;

    for(int i = 1; i < messagefiles.length; i++) {
      messagefiles[i] = baseLogDir + SEP + "message" + SEP + "msg" + i + ".log";
    }

    if(SEP.equals("\\")) {
      for(int i = 0; i < tracefiles.length; i++) {
        tracefiles[i] = backSlashtoSlash(tracefiles[i]);
      }

      for(int i = 0; i < messagefiles.length; i++) {
        messagefiles[i] = backSlashtoSlash(messagefiles[i]);
      }
    }

    // Every entry is wrapped in double quotes and followed by one blank, for example
    // "<baseLogDir>/trace/trace.log" with a trailing space, so paths containing blanks stay single
    // entries.
    String additionalFiles = DQUOTE + tracefiles[0] + DQUOTE + BLANK;

    for(int i = 1; i < tracefiles.length; i++) {
      additionalFiles = additionalFiles + DQUOTE + tracefiles[i] + DQUOTE + BLANK;
    }

    for(int i = 0; i < messagefiles.length; i++) {
      additionalFiles = additionalFiles + DQUOTE + messagefiles[i] + DQUOTE + BLANK;
    }

    // The ids come from adminTriggeringMsgIds for both component types. The array needs at least
    // one element, because index 0 is read unconditionally.
    msgTriggeringFFDC = FfdcTriggeringMsgIds.adminTriggeringMsgIds[0] + BLANK;

    for(int i = 1; i < FfdcTriggeringMsgIds.adminTriggeringMsgIds.length; i++) {
      msgTriggeringFFDC = msgTriggeringFFDC + FfdcTriggeringMsgIds.adminTriggeringMsgIds[i] + BLANK;
    }

    if(moreFilesToBeCopied != null) {
      for(int i = 0; i < moreFilesToBeCopied.length; i++) {
        if(SEP.equals("\\")) {
          // On Windows the caller's array is rewritten in place with slashes.
          moreFilesToBeCopied[i] = backSlashtoSlash(moreFilesToBeCopied[i]);
        }
        additionalFiles = additionalFiles + DQUOTE + moreFilesToBeCopied[i] + DQUOTE + BLANK;
      }
    }

    return additionalFiles;
  }

  /**
   * Lists the absolute paths of the .xml files in the given directory.
   * 
   * @param path 
   */
  public static String[] dirList(String path) throws IOException {

    File pathFile = new File(path);

    try {

      // A missing path throws IOException. A path that exists but is not a directory makes
      // listFiles return null, which is returned as is.
      if(pathFile.exists() == false) {

        IOException ex = new IOException("The given directory does not exist.");
        throw ex; 
      }

      //only files that ends with the extension .xml will be returned 
      File[] listOfFiles = pathFile.listFiles(new XmlFileFilter());

      if(listOfFiles == null) {
        return null;
      }

      String[] listOfFileStrings = new String[listOfFiles.length];

      for(int i = 0; i < listOfFiles.length; i++) {
        // Only the top level is listed, and File.listFiles guarantees no order.
        listOfFileStrings[i] = new String(listOfFiles[i].getAbsolutePath());

        if(File.separator.equals("\\"))
          listOfFileStrings[i] = backSlashtoSlash(listOfFileStrings[i]);
      }

      return listOfFileStrings;
    }
    catch(SecurityException e) {
      // A SecurityException is traced and reported as a null result rather than thrown.
      TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ItlmLogManager.class);
      tracer.jerror("dirList", e);
      return null;
    }
  }

  /**
   * Accepts only files whose name ends with .xml.
   */
  private static class XmlFileFilter implements FileFilter {

    /**
     * 
     * @param pathname 
     */
    @Override
    public boolean accept(File pathname) {

      // The suffix match is case-sensitive, so .XML is excluded, and directories are excluded even
      // if their names end in .xml.
      if((pathname.isFile() == true) && (pathname.getName()).endsWith(".xml")) {
        return true;
      }

      return false;
    }
  }

  /**
   * These expose the same limits and defaults that checkOutOfRanges applies, so callers can
   * validate against identical values.
   */
  public static int getDefaultLogfileBytes() {
    return DEFAULT_FILE_BYTES;
  }

  public static int getDefaultMsglogFilesNum() {
    return DEFAULT_MSGLOG_FILES;
  }

  public static int getDefaultTracelogFilesNum() {
    return DEFAULT_TRACELOG_FILES;
  }

  public static int getMinLogFileBytes() {
    return MIN_FILE_BYTES;
  }

  public static int getMinNumOfLogFiles() {
    return MIN_FILES;
  }

  public static String getDefaultTraceLevel() {
    return DEFAULT_TRACE_LEVEL;
  }
} // end of class
