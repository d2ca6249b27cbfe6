package com.ibm.license.mgmt.msgandtrace.edi;

import com.ibm.log.Level;

/**
 * This class:
 * <ul>
 *      <li> holds the messages codes for trace handler </li>
 * </ul>
 */

public final class EdiBundle {


      /**
       * Message ids here end in E, W or I, and the two printMessage methods hand them to
       * CmdMessagePrinter. The dotted lowercase values further down are property keys, not message
       * ids. No two constants in this class share a value.
       */
      static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

      /**
       * CONF_MANAGER_FLAG_INVALID_FOR_PARENT_FLAG ("CODIF7563E") and MISSING_REQUIRED_FLAG_MSG
       * ("CODCL7563E") share their digits and differ only in prefix, so copy the full string when
       * reusing an id.
       */
      public final static String INVALID_NUMBER_FORMAT_MSG                 = "CODCL7040E";
      //Invalid number value, it should be greater than {0}
      public final static String INVALID_NUMBER_VALUE_MSG                  = "CODCL7554E";
      public final static String ERROR_READING_ENTITY_FILE_MSG             = "CODCL7041E";
      public final static String ERROR_WRITING_ENTITY_FILE_MSG             = "CODCL7042E";
      public final static String GO_TO_NEXT_ENTITY_MSG                     = "CODCL7043E";
      public final static String ERROR_LOADING_CUSTOMER_MSG                = "CODCL7044E";
//      Error loading division properties
      public final static String ERROR_LOADING_DIVISION_MSG                = "CODCL7544E";
      public final static String ERROR_CUSTOMER_INVALID_MSG                = "CODCL7045E";
      public final static String ENTITY_NAME_NOT_VALID_MSG                 = "CODCL7047E";
      public final static String DATE_PARSING_ERROR_MSG                    = "CODCL7048E";
      public final static String WRONG_NUMBER_OF_ARGUMENTS_MSG             = "CODCL7049E";
      public final static String PATH_NOT_EXIST_MSG                        = "CODCL7050E";
      public final static String WRONG_COMMAND_ARG_MSG                     = "CODCL7051E";
      public final static String ENTITY_FIELD_UNKNOWN                      = "CODCL7052E";

      public final static String ERROR_INIT_TRACE                          = "CODCL7510E";
      public final static String INTERNAL_ERROR_MSG                        = "CODCL7053E";

      //Time value {0} is not in the right format.
      //Proper format is HH:MM
      public final static String TIME_PARSING_ERROR_MSG                    = "CODCL7540E";
      public final static String HWSCANCONF_TIME_VALUE_ERROR               = "CODCL7557E";

   //Unable to get the customer name from the database
   public final static String ERROR_DB_GET_CUSTOMER_NAME                = "CODCL7019E";

   //Error initializing Database components
   public final static String ERROR_DB_INITIALIZATION                   = "CODCL7020E";

      //Error loading entity from the XML document
      public final static String ERROR_LOADING_ENTITY_MSG                  = "CODCL7021E";

   //output format specified is not supported
   public final static String WRONG_OUTPUT_FORMAT_MSG                   = "CODCL7025E";

   //Customer name filter assigned twice. This may cause Error
   public final static String CUSTOMER_NAME_FILTER_ASSIGNED_TWICE_MSG  = "CODCL7026E";

      //Error Saving Entity
      public final static String ERROR_SAVING_ENTITY_MSG                   = "CODCL7015E";

      //Error importing priority list - some product mapping rules were disabled.
      public final static String ERROR_IMPORTING_DISABLED_PRODUCT_MAPPING  = "CODCL7123E";

      //Error : cannot save entity {0} of type {1}, since an entity with the same ID already exist under a different type
      public final static String ERROR_SAVING_ENTITY_WRONG_TYPE            = "CODCL7595E";

      //Error : cannot save entity {0} since an entity with the same ID exists under type {1}
      public final static String ERROR_SAVING_ENTITY_CHANGED_TYPE          = "CODCL7596E";

      //Error accessing the database. Please try later.
      public final static String ERROR_DB_ACCESS                          = "CODCL7548E";

   //Exclusion/Entitle File does not exists
   public final static String EE_FILE_NOT_FOUND                         = "CODCL7060E";

   //Exclusion/Entitle XML file is corrupted or empty or missing read permission or copy permission
   public final static String EE_FILE_CORRUPTED_OR_EMPTY_OR_MISSING_PERMISSION  = "CODCL7077E";

   //Error: Duplicated flags in Exclusion/Entitle file.
   public final static String ERROR_EE_DUP_FLAGS                        = "CODCL7076E";

   //Customer error: SLM import of VUT file failed on BL side.
   public final static String VUT_IMPORT_FAILURE_ON_BL_SIDE             = "CODCL7117E";

   //Non backward compatible version {0} of VUT file. Please see previous option.
   public final static String VUT_OLD_VERSION                           = "CODCL7118E";

   //VUT file version is not supported.
   public final static String VUT_VERSION_NOT_SUPPORTED                 = "CODCL7116E";

   // Error: no access to log directory to write errors.
   public final static String VIEWER_EMPY_LOGDIR_ERROR                  = "CODCL7069E";

      //Error loading agents properties
      public final static String ERROR_LOADING_AGENTS_MSG                  = "CODCL7532E";
      //Error Initializing the classes writer
      public final static String ERROR_XML_WRITER_INITIALIZATION_MSG       = "CODCL7057E";

      //Provided path is empty or does not contain any xml file.
      public final static String WARNING_NO_INPUT_FILES                    = "CODCL7059E";

      //This agent type is not supported
      public final static String NOT_SUPPORTED_FORMAT                      = "CODCL7054E";

   //Error accessing file
   public final static String ERROR_ACCESSING_FILE                      = "CODCL7550E";

   //Report Parameters Invalid
   public final static String REPORT_PARAMETERS_INVALID                 = "CODIF8146E";

      /***************************************************************
       * Configuration Manager CLI errors                            *
       ***************************************************************
       */
   //Configuration Manager does not exist for agentID : {0}
   public final static String CONF_MANAGER_NOT_EXIST					= "CODIF7561E";
   //Configuration Manager warning: {0}
   public final static String CONF_MANAGER_WARNING						= "CODIF7558E";
   //The specified property is unknown
   public final static String CONF_MANAGER_UNKNOW_PROPERTY				= "CODIF7564E";
   //The specified property is invalid
   public final static String CONF_MANAGER_INVALID_PROPERTY				= "CODIF7565E";
   //the specified property value was not found
   public final static String CONF_MANAGER_VALUE_NOT_FOUND				= "CODIF7566E";
   //The specified flag is invalid for this operation
   public final static String CONF_MANAGER_INVALIDFLAG					= "CODIF7560E";
   //There are no lower level nodes under the specified node
   public final static String CONF_MANAGER_NO_LOWER_NODES				= "CODIF7568E";
   //Can't set value for the specified property
   public final static String CONF_MANAGER_CANT_SET_VALUE_WARNING		= "CODIF7580E";
   //The specifed flag is invalid for the specified parent flag
   public final static String CONF_MANAGER_FLAG_INVALID_FOR_PARENT_FLAG = "CODIF7563E";
   //Missing value for flag
   public final static String MISSING_FLAG_VALUE_MSG					= "CODCL7562E";
   //Wrong {0} syntax. use -h flag for help..
   public final static String WRONG_SYNTAX                              = "CODCL7034E";
   //Missing required flag
   public final static String MISSING_REQUIRED_FLAG_MSG                 = "CODCL7563E";
   
   //Warning: TDZCertificateDirectory {0} is empty 
   public final static String EMPTY_CERTIFICATE_DIRECTORY               =  "CODCL7111E";
   //Certificate file names in the certificate directory does not follow the requird file naming convention
   public final static String INVALID_CERTIFICATE_FILE_NAME_ENTRIES     =  "CODCL7112E";

   //Error Agents contained in agent list XML file have invalid format. See slm.log for more details
   public final static String ERROR_INVALID_AGENT_LIST_XML_FORMAT       =  "CODCL7103E";
   //Authentication Failed
   public final static String AUTHENTICATION_FAILED					    =  "CODCL7586E";
   
   //File {0} already exist. Use -f flag to overwrite
   public final static String FILE_ALREADY_EXISTS         			    =  "CODCL7598E";
   
   // ===== warning codes =========// 

   /* No Deplyment Found */
   public final static String NO_DEPLOYMENT_WARNING_MSG                 = "CODCL7257W";

   /*  User not login ws */
   public final static String WS_USER_LOGIN_WARNING_MSG                 = "CODCL7258W";

   /* Import Covered Word Mapping Rule not specified. Imported data will be inserted as customer names */
   public final static String MAPPING_RULE_NOT_SPECIFIED                = "CODCL7259W";

   /* Warning occurred during data import stage. Please se slm.log for details */
   public final static String DATA_IMPORT_WARNING_MSG                   = "CODCL7260W";

   /* This information is too long and was truncated from the database */
   public final static String IMPORTED_DATA_TRUNCATED                   = "CODCL7261W";




   //  ====================================================================================================================================
   //
   // Here is the information that is frequently used by EDI
   //
   //  ====================================================================================================================================

   public final static String GUID_RULE                  = "CODCL0034I";
   /**
    * CmnMessageImpl takes an id's last character as its type, so GUID_RULE and this id carry I,
    * where the codes above carry E or W.
    */
   public final static String FILE_SAVED                 = "CODIF0035I";



   //Indicate the properties contains VUT Import syntax text
   public static final String VUT_IMPORT_SYNTAX = "vutableimp.syntax";

   //Indicate the properties contains AGTDEL syntax text
   public static final String AGTDEL_SYNTAX_MSG = "agtdel.syntax";

   //Indicate the properties contains AGTDEL Command Deleted text
   public static final String AGTDEL_CMD_DELETED_MSG = "agtdel.Deleted";

   //Indicate the properties contains AGTDEL Command Failed text
   public static final String AGTDEL_CMD_FAILED_MSG = "agtdel.Failed";

   //Indicate the properties contains AGTDEL Command Unknown text
   public static final String AGTDEL_CMD_UNKNWON_MSG = "agtdel.Unknown";

   //Indicate the properties contains AGTDEL Command Output text
   public static final String AGTDEL_CMD_OUTPUT_MSG = "agtdel.Output";


   //Indicate the properties contains AGTDEL Agent Status Deleted text
   public static final String AGTDEL_STATUS_DELETED = "agtdel.AgentStatusDeleted";

   //Indicate the properties contains AGTDEL Agent Status Skipped text
   public static final String AGTDEL_STATUS_SKIPPED = "agtdel.AgentStatusSkipped";

   //Indicate the properties contains AGTDEL Agent Status Failed text
   public static final String AGTDEL_STATUS_FAILED = "agtdel.AgentStatusFailed";


         //Indicate the properties contains number of files successully processed
         public static final String NUMBER_OF_FILES_PROCESSED_MSG                 = "edi.numberOfsuccessfullyProcessedFiles";
         //Indicate the properties contains number of files that have not been processed due to filtering out
         public static final String NUMBER_OF_FILES_NOT_PROCESSED_FILTERED_OUT_ERR_MSG    = "edi.numberOfNotProcessedFilesDueToFilteringOut";
         //Indicate the properties contains number of files that have not been processed due to parse errors
         public static final String NUMBER_OF_FILES_NOT_PROCESSED_PARSE_ERR_MSG   = "edi.numberOfNotProcessedFilesDueToParseErrors";
         //Indicate the properties contains number of files that have not been processed due to database errors
         public static final String NUMBER_OF_FILES_NOT_PROCESSED_DB_ERR_MSG      = "edi.numberOfNotProcessedFilesDueToDBErrors";


   //Indicate the properties contains Hardware Scanner status syntax text
   public static final String HWSCANSTATUS_SYNTAX_MSG = "hwscanstatus.syntax";

   //Indicate the properties contains Hardware Scanner Configurator syntax text
   public static final String HWSCANCONF_SYNTAX_MSG = "hwscanconf.syntax";

   //Indicate the properties contains Hardware Scanner syntax text
   public static final String HWSCANSHOW_SYNTAX_MSG = "hwscanshow.syntax";

   //Indicate the properties contains Set HWScan GUID Rule syntax text
   public static final String SETHWSCANGUIDRULE_SYNTAX_MSG = "sethwscanguidrule.syntax";

   //Indicate the properties contains Get HWScan GUID Rule syntax text
   public static final String GETHWSCANGUIDRULE_SYNTAX_MSG = "gethwscanguidrule.syntax";



   //The machine name where SLM is installed (optional)
   public static final String SETCONFKEY_HOST_NAME = "setconf.hostName";

   //The customer (organization name) under which the agents will be registered
   public static final String SETCONFKEY_ORGANANIZATION_NAME = "setconf.orgName";

   //The customer division name under which the agents will be registered
   public static final String SETCONFKEY_DIVISION_NAME = "setconf.divisionName";

   //The customer division ID
   public static final String SETCONFKEY_DIVISION_ID = "setconf.divisionID";

   /**
    * Like the other properties keys, this value is the exact lookup text and is matched
    * case-sensitively, e.g. "setconf.agentID".
    */
   public static final String SETCONFKEY_AGENT_ID = "setconf.agentID";

   //Output text fields for GETCONFKEY command
   public static final String GET_CONF_KEY_NAME = "getconf.keyName";
   /**
    * Each getconf output field has its own key; the active and inactive states below are separate
    * keys, not one key with a parameter.
    */
   public static final String GET_CONF_KEY_VALUE = "getconf.keyValue";
   public static final String GET_CONF_KEY_STATE = "getconf.keyState";
   public static final String GET_CONF_KEY_STATE_ACTIVE = "getconf.active";
   public static final String GET_CONF_KEY_STATE_INACTIVE = "getconf.inactive";

   //Output text fields for getAgentConfKeysMetaInfo command
   public static final String GET_CONF_KEY_METAINFO_PREDEFINED = "getconfkeymetainfo.predefined";
   /**
    * VALUE_UNITS ("getconfkeymetainfo.valueUnits") and UNITS ("getconfkeymetainfo.units") are
    * different keys; swapping them changes which label is read.
    */
   public static final String GET_CONF_KEY_METAINFO_MIN_RANGE = "getconfkeymetainfo.minRange";
   public static final String GET_CONF_KEY_METAINFO_MAX_RANGE = "getconfkeymetainfo.maxRange";
   public static final String GET_CONF_KEY_METAINFO_VALUE_TYPE = "getconfkeymetainfo.valueType";
   public static final String GET_CONF_KEY_METAINFO_VALUE_UNITS      = "getconfkeymetainfo.valueUnits";
   public static final String GET_CONF_KEY_METAINFO_IS_INHERITABLE = "getconfkeymetainfo.isInheritable";
   public static final String GET_CONF_KEY_METAINFO_UNITS = "getconfkeymetainfo.units";
   public static final String GET_CONF_KEY_METAINFO_DESCRIPTION = "getconfkeymetainfo.description";
   public static final String GET_CONF_KEY_METAINFO_AGENT_VERSION = "getconfkeymetainfo.agentVersion";

   //Output text fields for getReport command   
   public static final String GET_REP_REPORT_NAME = "getrep.reportName";
   public static final String GET_REP_REQUIRED_PARAMS = "getrep.requiredParams";
   public static final String GET_REP_ELIGIBLE_ROLES = "getrep.eligibleRoles";
   public static final String GET_REP_SUPPORTED_FORMATS = "getrep.supportedFormats";
   //Agent status values
   public static final String AGENTS_OK = "ok";
   /**
    * These status values, like AGENTS_OK above, are literal strings, not property keys, so the
    * text itself is the value; "not_connecting" uses an underscore.
    */
   public static final String AGENTS_INITIALIZING = "initializing";
   public static final String AGENTS_NOT_CONNECTING = "not_connecting";
   public static final String AGENTS_FAILED = "failed";
   public static final String AGENTS_UNKNOWN = "unknown";
   public static final String AGENTS_ALL = "all";

   /**
    * GUID rule names are case-sensitive literals, e.g. "PrimaryMACAddress"; GUID_NONE is the
    * string "None", not null.
    */
   public static final String GUID_NONE = "None";
   public static final String GUID_CSPRODUCT = "CSProduct";
   public static final String GUID_PRIMARYMACADDRESS = "PrimaryMACAddress";

   /**
    * Upper-case literals used as values, not property keys.
    */
   public static final String DIVISION = "DIVISION";
   public static final String USER = "USER";
   public static final String NODE = "NODE";
   public static final String TOPOLOGY = "TOPOLOGY";
   /**
    * The value is "DEPLOYMENT", not the constant's name, so anything matching on the text must use
    * this value.
    */
   public static final String BUNDLEDEPLOYMENT = "DEPLOYMENT";

   /**
    * These three keys share the ".text" suffix and have no command prefix, unlike the keys above.
    */
   public static final String AGENT_ID = "agentId.text";
   public static final String PATH = "path.text";
   public static final String PLATFORM = "platform.text";
   /**
    * Prints a message string using the given message id.
    * 
    * @param messageId
    *            String message id
    * @param args
    *            Object[] arguments for formatting
    * @param level
    *            level of message priority
    * @param className
    *            String class name of logger
    * @param method
    *            String method name of logger
    */
   public static void printMessage(String messageId, Object[] args,
         Level level, String className, String method) {
      // level is not used, so output and logging are identical to the four-argument overload.
      // className is passed to CliLogger as the logging-class argument, so that argument is a
      // String, not a Class.
      CmdMessagePrinter.printMessage(messageId, args, className, method);
   }

   /**
    * Prints a message string using the given message id. The class name
    * and method are passed on to the command line logger.
    * 
    * @param messageId
    *            String message id
    * @param args
    *            Object[] arguments for formatting
    * @param className
    *            String class name of logger
    * @param method
    *            String method name of logger
    */
   public static void printMessage(String messageId, Object[] args,
         String className, String method) {
      // Passes straight to CmdMessagePrinter.printMessage; the String class name is passed on as
      // the logging-class argument.
      CmdMessagePrinter.printMessage(messageId, args, className, method);
   }
}
