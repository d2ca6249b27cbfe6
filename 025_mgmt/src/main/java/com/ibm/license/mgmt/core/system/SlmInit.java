package com.ibm.license.mgmt.core.system;

import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.core.admin.event.LogHandler;
import com.ibm.license.mgmt.core.pooler.DB2HWInfoPoolerManager;
import com.ibm.license.mgmt.core.pooler.SlmPoolerFactory;
import com.ibm.license.mgmt.core.scheduler.CoreTasksManager;
import com.ibm.license.mgmt.core.scheduler.PeriodicTasksManager;
import com.ibm.license.mgmt.core.scheduler.RecalcTasksManager;
import com.ibm.license.mgmt.core.scheduler.WorkScheduler;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.msgandtrace.access.FfdcAdditionalFiles;
import com.ibm.license.mgmt.msgandtrace.access.ItlmLogManager;
import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.message.CmnMessage;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.trace.SlmTraceHandler;
import com.ibm.license.mgmt.msgandtrace.util.LogConfig;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2MsgHandlerPoolerManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2ResourceManager;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;
import com.ibm.license.mgmt.util.properties.business.Platform;
import com.ibm.license.mgmt.vmmanager.resources.ResourceManager;

import java.io.File;

import javax.servlet.ServletContext;

/**
 * This class provides Administration Server components initialization and termination.
 */
public class SlmInit
{
   /** Copyright notice */
   final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "+
                                   "All rights reserved.";

   /** <code>true</code> if the server is initialized */
   private static boolean initialized = false;             // Initialization completed flag
   /** A reference to the single instance of Trace Handler */
   private static TraceHandler.TraceFeeder trace = null;
   /** Administration Server has been properly initialized */
   public static final int NO_ERROR = 0;
   /** Error during database resources initialization */
   public static final int DB_CONNECTION_ERROR = 1;
   public static final int TRACE_INITIALIZATION_ERROR = 2;
   public static final int MESSAGER_INITIALIZATION_ERROR = 3;
   public static final int CORE_INITIALIZATION_ERROR = 4;
   public static final int JLOG_INITIALIZATION_ERROR = 5;
   public static final int SECURITY_INITIALIZATION_ERROR = 6;
   public static final int EVENT_LOG_INITIALIZATION_ERROR = 7;
   public static final int LOGIN_MODULES_INITIALIZATION_ERROR = 8;
   /**
    * Holds the last failure code. No path sets it back to NO_ERROR, so a retry that succeeds still
    * reports the earlier code.
    */
   private static int error_code = NO_ERROR;
   private static CmnMessage msg;
   private static MessageGenerator.MessageFeeder feeder;

   /**
    * Allows to retrieve initialization error code.<BR>
    * The defined codes are:
    * <ul>
    * <li>NO_ERROR
    * <li>DB_CONNECTION_ERROR
    * <li>CORE_INITIALIZATION_ERROR
    * <li>JLOG_INITIALIZATION_ERROR
    * <li>SECURITY_INITIALIZATION_ERROR
    * <li>EVENT_LOG_INITIALIZATION_ERROR
    * </ul>
    * @return An integer describing the cause of initialization failure.
    */
   public static int checkError()
   {
      // NO_ERROR does not prove a completed start, because a second call returns early without
      // touching it; isInizialized tells that apart.
      return error_code;
   }

   private static Object[] messageParms = null;

   /**
    * These stay null until initialize reaches them; on a message handler core and periodic stay
    * null for good.
    */
   private static CoreTasksManager coreTasksMgr = null;
   private static RecalcTasksManager recTasksMgr = null;
   private static PeriodicTasksManager periodicTasksMgr = null;

   /**
    * A reference to TLM own thread scheduler.
    */
   private static WorkScheduler workScheduler = null;

   /**
    * Private constructor.
    */
   private SlmInit()
   {
   }

   /**
    * Starts up the Administration Server by invoking the SlmRoot.
    * Before invoking the SlmRoot method, this method checks the existence of the event log properties file.
    * SLM must have already been launched with the property itlm.basepath pointing to the
    * base dir
    * 
    * @see SlmRoot
    */
   public final static synchronized void initialize()
   {
      initialize(System.getProperty("itlm.basepath"));
   }
   
   public final static synchronized void initialize(ServletContext context)
   {
      // getRealPath("") gives the web application root as the base path. The context is stored
      // even when initialize failed or was skipped. It can only be stored after SlmRoot.initialize
      // has created the instance.
      initialize(context.getRealPath(""));
      SlmRoot.getInstance().setContext(context);
   }

   /**
    * Starts up the Administration Server by invoking the SlmRoot
    * (with explicit base path). Before invoking the SlmRoot method,
    * this method checks the existence of event.log.properties.
    * 
    * @param extBasePath: base path, without trailing separator
    * @see SlmRoot
    */
   public final static synchronized void initialize(String extBasePath)
   {
      // initialized becomes true only after every step succeeds, so a failed start can be retried.
      // A second call after success only prints a warning.
      if (!initialized) // Not already initialized: can initialize
      {
         // Initialize the SlmRoot class:
         // provides principal directories discovery
         SlmRoot.initialize(extBasePath);
         // VM manager scripts (PowerShell) are read from the configuration directory
         ResourceManager.initialize(SlmRoot.getInstance().getConfFileLocation());

         //Check event.log.properties
         String eventLogPropertiesFileName = SlmRoot.getInstance().getConfFileLocation() +
                                             "event.log.properties";
         // These checks run before the loggers exist, so failures go to System.out, and trace and
         // feeder may still be null.
         File eventLogPropertiesFile = new File(eventLogPropertiesFileName);
         if (!eventLogPropertiesFile.exists()) {
             System.out.println(eventLogPropertiesFileName + " cannot be found. "
                 + "Unable to start.");
             error_code = EVENT_LOG_INITIALIZATION_ERROR;
             return;
         }
         if (eventLogPropertiesFile.length() == 0) {
             System.out.println(eventLogPropertiesFileName + " is empty. "
                 + "Unable to start.");
             error_code = EVENT_LOG_INITIALIZATION_ERROR;
             return;
         }

         // Initialize the Trace Handler
         initLoggers(eventLogPropertiesFileName);
         // The log manager could not be created: no trace is available
         if (trace == null)
         {
            // A null trace means ItlmLogManager could not be created and error_code already holds
            // JLOG_INITIALIZATION_ERROR. A LogHandler failure leaves trace set, so startup goes on
            // and can finish with initialized true and error_code non-zero.
            return;
         }

         // Initialize the database resources (Data Pooler)
         trace.log("Initializing Database resources...");
         try
         {
            SlmPoolerFactory.initialize();
         }
         catch(SlmException se)
         {
            trace.jtraceError(se, "initialize", "Error during inizialization "+
                                            "of Database resources..", true);
            error_code = DB_CONNECTION_ERROR;
            msg = SlmPoolerFactory.getErrorMessage();
            feeder.log(msg);
            return;
         }

         // A message handler needs two more poolers, registered under these exact names. A failure
         // in either stops startup; msg is not updated on this path.
         if (SlmSystem.getInstance().isMsgHandler()) {
             try {
                    trace.log("Initializing TLMHW Database resources...");
                    DB2ResourceManager.getInstance().registerPooler(
                            "hwScanDataSource",
                            new DB2HWInfoPoolerManager());

                    trace.log("Initializing MsgHandler Database resources...");
                    DB2ResourceManager.getInstance().registerPooler(
                            "msgDataSource",
                            new DB2MsgHandlerPoolerManager());
                } catch (Exception se) {
                    error_code = DB_CONNECTION_ERROR;
                    feeder.log(new SlmMessage("CODIF1514E", null));
                    return;
                }
            }

         
         // Properties are loaded only after all poolers are registered.
         SlmSystem.getInstance().loadProperties();
         
         //check time of TLM server and DB server
         trace.trace("Checking time alignment between server and TLM DB ...");
         try {
             SlmPoolerFactory.checkTimeAligned();
         } catch (SlmException se) {
            trace.jtraceError(se, "initialize", "Error during inizialization "+
                    "of Database resources..", true);
            error_code = DB_CONNECTION_ERROR;
            msg = SlmPoolerFactory.getErrorMessage();
            feeder.log(msg);
            return;
         }
         
         // The nodeTag property must be present, otherwise toUpperCase throws and initialize
         // aborts with no error code set.
         NodeBO.setNodeTagTemplate(SlmSystem.getInstance().getProperty("nodeTag").toUpperCase());
         //Set the additional X86 architeture names: for now they are read from configuration properties file
         Platform.setAdditionalX86(SlmSystem.getInstance().getProperty("additionalX86ArchNames"));

         // Initialize security algorithms
         trace.log("Initializing security algorithms and providers...");
         try
         {
             // Boolean.valueOf gives true only for "true" in any case. A missing or other value
             // selects non-FIPS mode.
             boolean fipsMode= Boolean.valueOf(SlmSystem.getInstance().getProperty("fipsEnabled")).booleanValue();
             EncryptionAlgorithm.init(fipsMode,SlmRoot.getInstance().getBasePath());
         }
         catch(Exception e)
         {
              trace.jtraceError(e, "initialize", "Error during inizialization "+
                                              "of security algorithms..", true);
              error_code = SECURITY_INITIALIZATION_ERROR;
              msg = new SlmMessage("CODIF6015E", messageParms);
              feeder.log(msg);
              return;
         }


         try {
            // Initialize work scheduler
            trace.jlog("initialize","Initializing TLM Administration Server threads...");

            // The recalculation manager runs for both component types. The scheduler, core and
            // periodic managers exist only on the admin server.
            recTasksMgr = RecalcTasksManager.getInstance();
            
            // If the instance is MsgHandler, only the recalculating tasks manager have to be initialized
            recTasksMgr.initialize();
            
            if(!SlmSystem.getInstance().isMsgHandler()) {
               
               workScheduler = WorkScheduler.getInstance();
               // Initialize Thread Scheduler 
               workScheduler.initialize();
               
               // Initialize the thread for Core tasks execution. In case of
               // failure an exception is thrown.
               coreTasksMgr = CoreTasksManager.getInstance();
               coreTasksMgr.initialize();   
               
               // Initialize the thread for Periodic tasks execution.
               periodicTasksMgr = PeriodicTasksManager.getInstance();
               periodicTasksMgr.initialize();
               
           }
           
           // Runs inside the try, after the task managers, because LogConfig has been created by
           // initLoggers.
           checkEventLogDefaulted();
      
         } catch (SlmException e) {
             trace.jtraceError(e, "initialize",
                     "Error during inizialization of TLM Administration Server threads...", true);
             error_code = CORE_INITIALIZATION_ERROR;
             msg = new SlmMessage("CODIF1514E", null);
             feeder.log(msg);
            return;
         }

         initialized = true;
         trace.jlog("initialize", "Initialization phase completed.");
      }
      else // Initialized method has been invoked again
      {
         System.err.println("WARNING: cannot invoke server initialization "+
                            "method again. Please check your code.");
      }
   }
   
   
   /**
    * Initialize both loggers
    * @param eventLogPropertiesFileName
    */
   private static void initLoggers(String eventLogPropertiesFileName)
   {
      // LogConfig must exist before the log manager; checkEventLogDefaulted later reads its flags.
      LogConfig.createInstance(eventLogPropertiesFileName);
      
      //Is this an Admin (0) or MsgH (1)?
      int componentType = SlmSystem.getInstance().isMsgHandler() ? 1 : 0;
      
      //Init Log Manager
      try {
          String additionalFiles = retrieveAdditionalFiles(componentType);
          
          ItlmLogManager.createInstance(SlmRoot.getInstance().getLogFileLocation()+"trace",
                                        SlmRoot.getInstance().getLogFileLocation()+"message",
                                        SlmRoot.getInstance().getConfFileLocation(),
                                        componentType,
                                        additionalFiles);
      } catch (Exception e1) {
          System.out.println(e1.getMessage());
          e1.printStackTrace();
          error_code = JLOG_INITIALIZATION_ERROR;
          return;
      }

      // Both feeders are created only after the log manager exists. On the early return above they
      // stay null, and initialize tests trace to detect that.
      trace = new TraceHandler.TraceFeeder(SlmInit.class);
      feeder = new MessageGenerator.MessageFeeder(SlmInit.class);

      //Init FFDC
      trace.jtrace("initLoggers", "Initializing the FFDC system.");
      try {
          // An FFDC failure is logged and its stack printed but is not fatal, and error_code is
          // left unchanged.
          ItlmLogManager.initFFDC(componentType, null);
      } catch (Exception e) {
          MessageGenerator.MessageFeeder messenger = new MessageGenerator.MessageFeeder(SlmInit.class);
          Object [] message = { e.getMessage() };
          SlmMessage msg = new SlmMessage("CODIF4000E", message);
          messenger.log(msg, "initLoggers");
          e.printStackTrace();
      }
      //	      Init other singletons
      
      trace.log("Initializing log handler...");

      //Init LoggingHandler with the already-initialized logs      
      LoggingHandler.getInstance().initExternal(ItlmLogManager.getInstance()
                                                               .getTraceLogger(),
                                                ItlmLogManager.getInstance()
                                                               .getMessageLogger());  
       
      
      try {
          // Called only to build the event log singleton. A failure records
          // EVENT_LOG_INITIALIZATION_ERROR but does not stop initialize.
          LogHandler.getInstance();
      } catch (SlmException e) {
          trace.jerror("initLoggers", e);
          error_code = EVENT_LOG_INITIALIZATION_ERROR;
      }
      
   }
   
   /**
    * When true, the admin server has been correctly initialized.
    *
    * @return <code>true</code> only if the server is initialized.
    */
   public static synchronized boolean isInizialized()
   {
      // True only between a fully successful initialize and terminate.
      return(initialized);
   }

   /**
    *  Terminates the Administration Server (stop the different threads).
    *
    *  @exception Exception If a thread does not shut down properly.
    */
   public final static synchronized void terminate() throws Exception
   {
      // Does nothing if initialization never completed, including after a failed start.
      if (initialized)
      {
         // Shutdown the Data Pooler
         trace.jlog("terminate", "Shutting down Database resources...");
         // The data pooler is shut down before any task thread is stopped.
         SlmPoolerFactory.terminate();

         trace.jlog("terminate", "Stopping user session cache updater thread...");

         // The message handler stops only the recalculation manager. On the admin server one
         // terminate that throws skips the ones after it in the same try.
         if (SlmSystem.getInstance().isMsgHandler()) {
            try {
                trace.jtraceLog("terminate","Stopping TLM Message Handler Server threads...",true);
                recTasksMgr.terminate();
                
            } catch (SlmException e) {
                trace.jtraceError(e, "terminate","Error stopping TLM Message Handler Server threads...",true);
            }
        } else {
           try {
               trace.jlog("terminate", "Stopping TLM Administration Server threads...");

               // Stop Core Tasks Thread
               coreTasksMgr.terminate();
               // Stop Recalculating Tasks Thread
               recTasksMgr.terminate();
               // Stop Periodic Tasks Thread
               periodicTasksMgr.terminate();
            } catch (SlmException e) {
               trace.jtraceError(e, "terminate","Error stopping TLM Administration Server threads...",true);
            }

           //LoggingHandler must release only in case of Admin
           LoggingHandler.getInstance().release();
       }
         
         trace.jlog("terminate", "Deleting message logger...");
         MessageGenerator.deleteInstance();
         LogHandler.getInstance().shutdown();
         trace.jlog("terminate", "Stopping trace handler...");
         // Trace is unusable after this, so the final message below goes to System.out.
         SlmTraceHandler.deleteInstance();
        LogConfig.deleteInstance();

         // Clearing the flag lets initialize run again.
         initialized = false;

         System.out.println("Termination phase completed.");
      }
   }
   
   /**
    * Initializes (stops and start) the periodic tasks read from the
    * specified properties file.
    * 
    * @param periodicTaskClasses  the classes to be stopped and start
    */
   public static void initializeCorePeriodicTasks(String[] periodicTaskClasses) 
       throws SlmException {
       // The manager is null until initialize creates it, and it is never created on a message
       // handler, so the call is then a no-op.
       if (coreTasksMgr != null) {
           coreTasksMgr.initializeTasks(periodicTaskClasses);
       }       
   }
   
   /**
    * Initializes (stops and start) the periodic tasks read from the
    * specified properties file.
    * 
    * @param periodicTaskClasses  the classes to be stopped and start
    */
   public static void initializePeriodicTasks(String[] periodicTaskClasses) 
       throws SlmException {
       // Null before initialize and always null on a message handler, making the call a no-op.
       if (periodicTasksMgr != null) {
           periodicTasksMgr.initializeTasks(periodicTaskClasses);
       }       
   }
   
   /**
    * Adds the given periodic tasks to those already started by initializePeriodicTasks.
    * 
    * @param periodicTaskClasses  the classes to be started
    */
   public static void initializePeriodicTasksNew(String[] periodicTaskClasses) 
       throws SlmException {
       if (periodicTasksMgr != null) {
           periodicTasksMgr.initializeNewTasks(periodicTaskClasses);
       }       
   }
   
   /**
    * Initializes (stops and start) the periodic tasks for the recalculation
    * read from the specified properties file.
    * 
    * @param periodicTaskClasses  the classes to be stopped and start
    */
   public static void initializePeriodicTasksForRecalculation(String[] periodicTaskClasses) 
       throws SlmException {
       // Null only before initialize, since both component types create this manager.
       if (recTasksMgr != null) {
           recTasksMgr.initializeTasks(periodicTaskClasses);
       }       
   }
   

   /**
    * This method gets called when a severe error occours 
    * that prevents TLM to work properly. It traces the
    * caller and then ends TLM.
    * 
    * @param caller the object requesting the termination
    */
   public final static void halt(Object caller)
   {
      // caller and trace must be non-null. System.exit(1) never returns.
      String callerName = caller.getClass().getName() ;
      trace.jtraceError("halt", "Abnormal termination requested by "+callerName, true);
      trace.jtraceError("halt", "Halting TLM Server...", true);
      System.exit(1);
   }

   /**
    * Gets a reference to message object.
    *
    * @return A reference to internationalizable <code>SlmMessage</code> object.
    */
   public final static CmnMessage getSlmMessage()
   {
      // Set only by the database, security and core-thread failure paths; otherwise null or left
      // from an earlier attempt.
      return(msg);
   }


   /**
    * Traces the event log parameters that have been defaulted.
    */
   public static void checkEventLogDefaulted() {
       if(LogConfig.fileSizeDefaulted) {
          // The default values are fixed here, not read from LogConfig.
          trace.jtrace ("initialize", "parameter eventFileSize has been defaulted to {0}", 30);        
       }
       if(LogConfig.filesNumberDefaulted) {
           trace.jtrace ("initialize", "parameter eventFilesNumber has been defaulted to {0}", 10);
       }
   }
   
   
   private static String retrieveAdditionalFiles(int componentType) {
      String additionalFiles = "";
      
      /**
       * Basic paths.
       */
      //Below dir is "admin" or "msghandler"
      String SlmBasePath = SlmRoot.getInstance().getBasePath();
      
      //Conf path
      String confPath = SlmRoot.getInstance().getConfFileLocation();
            
      //We use platform dependent separator here.
      
      /**
       * Application server logs
       */
      String wasLogsDir = null;
      // Component type 1 is the message handler and uses the "msghandler" subdirectory; any other
      // value uses "admin".
      if(componentType == 1) {
         wasLogsDir = 
                        SlmBasePath + 
                        SEP +
                        "msghandler" + 
                        SEP +
                        "was";
      } else {
         wasLogsDir = 
            SlmBasePath + 
            SEP +
            "admin" + 
            SEP +
            "was";
      }
      String wasfile1 = wasLogsDir + SEP + "stdout.txt";
      String wasfile2 = wasLogsDir + SEP + "stderr.txt";
       
         
      //Retrieve conf files
      String [] configFiles = null;
      String [] absFiles = null;
      if(componentType == 1) {
         configFiles = FfdcAdditionalFiles.MSG_HANDLER_CONFIG_FILES;
         absFiles = new String[configFiles.length];
      } else {
         configFiles = FfdcAdditionalFiles.ADMIN_CONFIG_FILES;
         absFiles = new String[configFiles.length];
      }
      // Example: conf path "/opt/x/conf" and file "a.properties" give "/opt/x/conf" + SEP +
      // "a.properties".
      for(int i=0; i<absFiles.length; i++) {
         absFiles[i] = confPath+SEP+configFiles[i];
      }

      //convert backslashes to slashes in the file names
      if(SEP.equals("\\")) {
         for(int i=0; i<absFiles.length; i++) {
            // Runs only when the separator is a backslash, so paths passed to the log manager use
            // forward slashes.
            absFiles[i] = ItlmLogManager.backSlashtoSlash(absFiles[i]);
         }
         wasfile1 = ItlmLogManager.backSlashtoSlash(wasfile1);
         wasfile2 = ItlmLogManager.backSlashtoSlash(wasfile2);
      }
      
      //Create the final string
      
      for(int i=0; i<absFiles.length; i++) {
         // Each path is quoted so embedded spaces survive, and each is followed by a blank.
         // Example: ""/c/a" "/w/stdout.txt" "/w/stderr.txt" ", with a trailing blank.
         additionalFiles += DQUOTE + absFiles[i] + DQUOTE + BLANK;
      }
      additionalFiles += DQUOTE + wasfile1 + DQUOTE + BLANK;
      additionalFiles += DQUOTE + wasfile2 + DQUOTE + BLANK;
      
      return additionalFiles;
   }
   
   static final String SEP = File.separator;
   static final String DQUOTE = "\"";
   static final String BLANK = " ";
}
