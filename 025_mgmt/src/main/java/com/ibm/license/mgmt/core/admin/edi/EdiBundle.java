/*
 * Maps the edi command messages to fixed string keys and reads their text from the "edi" resource
 * bundle. The printMessage overloads print that text for the user. getCommandResource reads from
 * the bundle held here and never throws for an unknown key. Every printMessage overload instead
 * gets its text through CmdMessagePrinter. The two-argument and PrintWriter overloads fill in {n}
 * placeholders with MessageFormat before printing. Callers pass the public constants below as the
 * key or msgId, so each constant's value must match an entry exactly, case included.
 */
package com.ibm.license.mgmt.core.admin.edi;

import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.log.Level;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource bundle for the export/import utility. All LMS commands messages are taken from here.
 */
public final class EdiBundle
{
  static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

  /**
   * Base name given to ResourceBundle.getBundle, which searches the classpath for a matching
   * bundle for the default locale. For example, with a French default locale it tries "edi_fr"
   * before falling back to plain "edi".
   */
  private static final String COMMAND_FILE_NAME = "edi";

  /**
   * Loaded once, when the class is first initialized, and then shared by every caller. getBundle
   * throws MissingResourceException when no bundle matches the base name, so a missing bundle
   * makes class initialization fail instead of leaving this field null.
   */
  private static final ResourceBundle commandBundle =
    ResourceBundle.getBundle(COMMAND_FILE_NAME);

  /**
   * Text that getCommandResource returns in place of an exception, so a missing key shows this
   * phrase in the output rather than stopping the command.
   */
  private static final String UNAVAILABLE_COMMAND_RESOURCE = "Missing Command Resource";

  // add all resource keys for the edi module

  // for the LMSDiagnose command
  public static final String TRACE_DIR = "TRACE_DIR";
  /**
   * Like the entity names below, these keys carry no module prefix and no dot.
   */
  public static final String TRACE_FILTER = "TRACE_FILTER";

  // for entities names
  public static final String LICENSE = "LICENSE";
  /**
   * The constant's name and value differ: lookups and comparisons see "PROCUREDLICENSE", not the
   * name.
   */
  public static final String PLICENSE = "PROCUREDLICENSE";
  public static final String DIVISION = "DIVISION";
  public static final String USER = "USER";
  public static final String NODE = "NODE";
  public static final String CONTRACT = "CONTRACT";
  public static final String TOPOLOGY = "TOPOLOGY";
  /**
   * The value is "DEPLOYMENT", so any text that is matched against this constant must use that
   * word rather than the constant's name.
   */
  public static final String BUNDLEDEPLOYMENT = "DEPLOYMENT";

  /**
   * Message keys mostly take the form "module.Name", where the prefix groups the entries for one
   * command or area of the bundle.
   */
  public static final String INVALID_NUMBER_FORMAT_MSG = "edi.invalidNumberFormat";
  public static final String INVALID_NUMBER_MSG = "edi.invalidNumber";
  public static final String INVALID_NUMBER_VALUE_MSG = "edi.invalidNumberValue";

  // export error log
  public static final String ERROR_READING_ENTITY_FILE_MSG = "edi.errorReadingEntityFile";
  /**
   * Bundle keys are case-sensitive, so this key and the reading key above differ by more than
   * their second word: one starts "edi.Error…" and the other "edi.error…".
   */
  public static final String ERROR_WRITING_ENTITY_FILE_MSG = "edi.ErrorWritingEntityFile";

  // import error log
  public static final String GO_TO_NEXT_ENTITY_MSG = "edi.GoNextEntity";

  public static final String ERROR_LOADING_CUSTOMER_MSG = "edi.ErrorLoadingCustomer";
  public static final String ERROR_LOADING_DIVISION_MSG = "edi.ErrorLoadingDivision";
  public static final String ERROR_EMPTY_ARG = "edi.EmptyArg";
  public static final String ERROR_CUSTOMER_INVALID_MSG = "edi.InvalidCustomer";

  public static final String ENTITY_NAME_NOT_VALID_MSG = "edi.EntityNameNotValid";
  public static final String ENTITY_ID_NOT_VALID_MSG = "edi.EntityIDNotValid";
  public static final String DATE_PARSING_ERROR_MSG = "edi.ErrorParsingDate";
  /**
   * This key lives under the "hwscanconf" prefix although it is listed among the edi entries. Its
   * value shares the "ErrorParsingDate" suffix with the date key above, so only the prefix tells
   * them apart.
   */
  public static final String TIME_PARSING_ERROR_MSG = "hwscanconf.ErrorParsingDate";
  public static final String HWSCANCONF_TIME_VALUE_ERROR = "hwscanconf.ErrorTimeValue";
  public static final String WRONG_NUMBER_OF_ARGUMENTS_MSG = "edi.WrongNumberOfArguments";
  public static final String PATH_NOT_EXIST_MSG = "edi.PathNotExist";
  public static final String WRONG_COMMAND_ARG_MSG = "edi.WrongCommandArgs";
  public static final String WRONG_ARG_VALUE_MSG = "edi.WrongArgValue";
  public static final String ENTITY_FIELD_UNKNOWN = "edi.EntityFieldUnknown";
  public static final String INTERNAL_ERROR_MSG = "edi.InternalError";

  /**
   * These two keys use the "dataexp" prefix, so they belong to the export command's part of the
   * bundle.
   */
  public static final String ERROR_DB_GET_CUSTOMER_NAME
    = "dataexp.errorDbAccessGetCustomerName";
  public static final String ERROR_DB_INITIALIZATION
    = "dataexp.errorDbInitialization";

  // for mapping component IDs into component names
  public static final String ERROR_DB_ACCESS = "mapcomps.errorDbAccess";
  public static final String ERROR_LOADING_COMPONENT_MSG
    = "dataexp.ErrorLoadingComponent";
  public static final String NO_COMPONENT_ID_FOUND_MSG
    = "dataexp.NoComponentIdFound";
  public static final String NO_COMPONENT_NAME_FOUND_MSG
    = "dataexp.NoComponentNameFound";

  // errors when saving entity to DB
  public static final String ERROR_SAVING_ENTITY_MSG
    = "dataimp.ErrorSavingEntity";
  public static final String ERROR_IMPORTING_LICENSE_VUT_VERSION_MSG
    = "dataimp.LicenseVUTDateError";
  public static final String NO_COMPONENT_FOUND_MSG
    = "dataimp.NoComponentFound";
  /**
   * The keys under this comment use the "dataimp" prefix, like ERROR_SAVING_ENTITY_MSG above.
   */
  public static final String INVALID_HASH = "dataimp.InvalidHash";

  public static final String CONVERTION_XML_CSV_SYNTAX_MSG
    = "xml2csv.syntax";

  public static final String CONVERTION_CSV_XML_SYNTAX_MSG
    = "csv2xml.syntax";

  public static final String IMPORT_SYNTAX_MSG
    = "dataimp.syntax";

  public static final String EXPORT_SYNTAX_MSG
    = "dataexp.syntax";

  public static final String EEIMPORT_SYNTAX = "eeimport.syntax";

  public static final String EEIMPORT_SUCCESS = "eeimport.Success";

  /**
   * No module prefix here, as with MANDATORY_ARG_NOT_FOUND, ERROR_EE_DUP_FLAGS and WRONG_SYNTAX,
   * so lookups use the bare word.
   */
  public static final String INVALID_FLAG_NUMBER_FORMAT
    = "invalidFlagNumberFormat";

  public static final String ERROR_IMPORTING_DISABLED_PRODUCT_MAPPING
    = "dataimp.ErrorImportingDisabledProductMapping";

  /**
   * This key sits under the "catalogmgr" prefix rather than "eeimport", so it is shared with
   * entries outside this group.
   */
  public static final String EE_FILE_NOT_FOUND = "catalogmgr.fileerror";

  public static final String EE_FILE_CORRUPTED_OR_EMPTY_OR_MISSING_PERMISSION
    = "eeimport.eeFileCorruptOrEmptyOrNoRead";

  public static final String MANDATORY_ARG_NOT_FOUND
    = "MandatoryArgNotFound";

  public static final String ERROR_NOT_ALLOWED_DUP_EE
    = "eeimport.ErrorDupEeNotAllowed";

  public static final String WARN_ALLOWED_DUP_EE
    = "eeimport.WarnDupEeAllowed";

  public static final String WARN_PROTECTED_EE_FIELD
    = "eeimport.WarnProtectedEeField";

  public static final String EE_WRONG_DATE_FORMAT
    = "eeimport.WrongDateFormat";

  public static final String EE_VERSION_NOT_SUPPORTED
    = "eeimport.VersionNotSupported";

  public static final String EE_ALREADY_EXPIRED
    = "eeimport.AlreadyExpired";

  public static final String EE_FILE_DOESNT_MATCH_SCHEMA
    = "eeimport.SchemaMismatch";

  public static final String PROD_IN_EE_NOT_FOUND_IN_CATALOG
    = "eeimport.ProdInEeNotFoundInCatalog";

  public static final String ERROR_EE_DUP_FLAGS
    = "FlagsCannotBeDuplicated";

  public static final String ERROR_MISSING_FLAG_FOR_EMPTY_FIELD
    = "eeimport.EeMissingFlagForEmptyField";

  public static final String EE_IMPORT_FAILURE_ON_BL_SIDE
    = "eeimport.EeFailureForBL";

  public static final String EE_IMPORT_NEWER_VUT_VERSION
    = "eeimport.EeFailureForVUT";

  /**
   * This is the last of the "eeimport" keys; the VUT table group starts below.
   */
  public static final String EE_INCONSISTENCIES
    = "eeimport.EeInconsistent";

  // VUTable import/export
  public static final String VUT_IMPORT_SYNTAX
    = "vutableimp.syntax";

  public static final String VUT_IMPORT_SUCCESS
    = "vutableimp.Success";

  public static final String VUT_IMPORT_FAILURE_ON_BL_SIDE
    = "vutableimp.VutFailureForBL";

  public static final String VUT_OLD_VERSION
    = "vutableimp.OldVersion";

  public static final String VUT_VERSION_NOT_SUPPORTED
    = "vutableimp.VersionNotSupported";

  // ibm report import command
  public static final String IBM_REP_IMPORT_SYNTAX
    = "ibmreport.syntax";
  public static final String IBM_REP_WRONG_TIMEFRAME
    = "ibmreport.timeframe";
  public static final String IBM_REP_WRONG_BLTIMEFRAME
    = "ibmreport.bltimeframe";
  /**
   * Each "ibmreport" key pairs a syntax message with the specific validation failures reported by
   * that command.
   */
  public static final String IBM_REP_DUPLICATE_NODES
    = "ibmreport.duplicatenodes";

  // mapcomps command
  public static final String MAP_COMPS_SYNTAX = "mapcomps.syntax";

  // LMS Agent Ids to TME OIDs comprehensive report

  public static final String AGTREMAP_LABEL_AGENT_IDS_XML_COLLISIONS
    = "agtremap.AgentIdsXmlCollisions";
  /**
   * The "agtremap" keys are labels and message lines for one report that runs from
   * AGTREMAP_LABEL_REPORT_START to AGTREMAP_LABEL_REPORT_END.
   */
  public static final String AGTREMAP_LABEL_TME_OIDS_XML_COLLISIONS
    = "agtremap.TmeOidsXmlCollisions";

  public static final String AGTREMAP_LABEL_AGENT_IDS_VS_TME_IDS_DB_COLLISIONS
    = "agtremap.AgentIdsVsTmeIdsDbCollisions";

  public static final String AGTREMAP_LABEL_TME_IDS_NOT_FOUND_IN_DB
    = "agtremap.TmeIdsNotFoundInDb";

  public static final String AGTREMAP_LABEL_AGENT_IDS_NOT_IN_DEFAULT_DIVISION
    = "agtremap.AgentIdsNotInDefaultDivision";

  public static final String AGTREMAP_LABEL_AGENT_IDS_NOT_PERSISTED
    = "agtremap.AgentIdsNotPersisted";

  public static final String AGTREMAP_LABEL_REPORT_START
    = "agtremap.ReportStart";

  public static final String AGTREMAP_LABEL_REPORT_END
    = "agtremap.ReportEnd";

  public static final String AGTREMAP_MSG_AGENTID_DIVISIONS
    = "agtremap.AgentIdDivisions";

  public static final String AGTREMAP_MSG_TMEOID_DIVISIONS
    = "agtremap.TmeOidDivisions";

  public static final String AGTREMAP_MSG_AGENTID_TMEOID
    = "agtremap.AgentIdTmeOid";

  public static final String AGTREMAP_MSG_TMEOID = "agtremap.TmeOiD";

  public static final String AGTREMAP_MSG_AGENTID = "agtremap.AgentId";

  public static final String AGTREMAP_MSG_AGENTID_DB
    = "agtremap.AgentIdDb";

  // LMS Agent Delete utility

  // possible types of agentids
  public static final String AGENTS_NOT_ACTIVE = "inactive";
  /**
   * Unlike the dotted message keys, these six values are plain lowercase words with no module
   * prefix.
   */
  public static final String AGENTS_INCOMPLETE = "incomplete";
  public static final String AGENTS_ACTIVE = "active";
  public static final String AGENTS_PENDING = "pending";
  public static final String AGENTS_UNKNOWN = "unknown";
  public static final String AGENTS_ALL = "all";

  // command syntax
  public static final String AGTDEL_SYNTAX_MSG = "agtdel.syntax";

  /**
   * The key sits under the "agtdel" prefix like the command-output keys below, so it belongs to
   * the same command.
   */
  public static final String ERROR_LOADING_AGENTS_MSG = "agtdel.agentsLoadError";

  // command output
  public static final String AGTDEL_CMD_SUCCESS_MSG = "agtdel.Success";
  public static final String AGTDEL_CMD_DELETED_MSG = "agtdel.Deleted";
  public static final String AGTDEL_CMD_FAILED_MSG = "agtdel.Failed";
  public static final String AGTDEL_CMD_UNKNWON_MSG = "agtdel.Unknown";
  public static final String AGTDEL_CMD_OUTPUT_MSG = "agtdel.Output";

  // to inform user how many files were processed.

  public static final String NUMBER_OF_FILES_PROCESSED_MSG =
    "edi.numberOfsuccessfullyProcessedFiles";
  
  /**
   * Paired with the files-processed key above; both use the "edi" prefix and differ only in their
   * final word.
   */
  public static final String  NUMBER_OF_ENTITIES_PROCESSED_MSG =
    "edi.numberOfsuccessfullyProcessedEntities";

  // writer initialization errors
  public static final String ERROR_CSV_WRITER_INITIALIZATION_MSG =
    "edi.CSVWriterInitialization";

  public static final String ERROR_XML_WRITER_INITIALIZATION_MSG =
    "edi.XMLWriterInitialization";
  
  /**
   * Keys in this group are shared by the edi commands as a whole rather than tied to one of them.
   */
  public static final String ERROR_UNKNOWN_COMMAND = "edi.UnknownCommand";

  public static final String WARNING_NO_INPUT_FILES = "edi.NoInputFiles";

  public static final String INFO_COMMAND_TIME_ELAPSED = "edi.CommandTimeElapsed";
  
  public static final String NOT_SUPPORTED_FORMAT = "edi.NotSupported";

  public static final String NO_DEPLOYMENT_WARNING_MSG = "edi.nodeployment";
  
  // ConvertLic

  public static final String CONVERTLIC_SYNTAX_MSG = "convertlic.syntax";
  public static final String CONVERTLIC_SUCCESSFUL_MSG = "convertlic.successful";
  public static final String ERROR_VUT_MIGRATION_MSG = "convertlic.ErrorMigratingVUT";
  /**
   * Listed with the ConvertLic keys but uses the "edi" prefix, so its text lives with the general
   * edi entries.
   */
  public static final String ERROR_LOADING_INVALID_LICENSE_MSG = "edi.ErrorLoadingLicense";
  public static final String ERROR_ACCESSING_DATABASE_MSG = "convertlic.ErrorAccessingDatabase";
  
  /**
   * No module prefix, so this entry is looked up by the bare word exactly as written.
   */
  public static final String ERROR_ACCESSING_FILE = "errorAccesingFile";

  public static final String HWSCAN_WRONG_DIVISION = "hwscan.wrongdivision";
  public static final String HWSCAN_MULTIPLE_DIVISIONS = "hwscan.multipledivision";
  public static final String HWSCAN_ONE_PAR_REQUIRED = "hwscan.oneparrequired";
  public static final String HWSCAN_DISABLED = "hwscan.disabled";
  public static final String HWSCANCONF_SUCCESS = "hwscanconf.success";
  public static final String HWSCANSTATUS_SYNTAX_MSG = "hwscanstatus.syntax";
  public static final String HWSCANCONF_SYNTAX_MSG = "hwscanconf.syntax";
  public static final String HWSCANCONF_ARG_NOT_FOUND = "hwscanconf.argNotFound";
  public static final String HWSCANSHOW_SYNTAX_MSG = "hwscanshow.syntax";
  public static final String HWSCANSTATUS_SUCCESS = "hwscanstatus.success";
  public static final String HWSCANSHOW_SUCCESS = "hwscanshow.success";
  public static final String HWSCANENABLE_SYNTAX_MSG = "hwscanenable.syntax";
  /**
   * These two keys sit beside the hwscanenable syntax and success keys and carry the same prefix.
   */
  public static final String HWSCANENABLE_TCM_ERROR = "hwscanenable.tcm";
  public static final String HWSCANENABLE_IUO_ERROR = "hwscanenable.iuo";
  public static final String HWSCANENABLE_SUCCESS = "hwscanenable.success";
  public static final String HWSCANGUIDRULE_SYNTAX_MSG = "hwscanguidrule.syntax";
  public static final String HWSCANGUIDRULE_SUCCESS = "hwscanguidrule.success";
  public static final String HWSCAN_MISSING_OUTPUT_FORMAT = "hwscan.missingOutputFormat";

  public static final String SETCONFKEYVALUE_SYNTAX_MSG = "setconfkeyvalue.syntax";
  public static final String SETCONFKEYVALUESTATE_SYNTAX_MSG = "setconfkeyvaluestate.syntax";
  public static final String DELETECONFKEYVALUESTATE_SYNTAX_MSG = "delconfkeyvalue.syntax";
  public static final String GETCONF_SYNTAX_MSG = "getconf.syntax";
  public static final String GET_CONF_KEY_METAINFO_SYNTAX_MSG = "getconfkeymetainfo.syntax";
  /**
   * The other two keys in this group use the "getconfkeymetainfo" prefix even though the
   * "setconfkeyvalue" key sits between them.
   */
  public static final String SETCONFKEYVALUE_TIMESLOT = "setconfkeyvalue.timeSlot";
  public static final String GET_CONF_KEY_METAINFO_UNKNOWN_VERSION = "getconfkeymetainfo.unknownVersion";
  public static final String GET_CONF_KEY_METAINFO_UNKNOWN_KEY_FOR_VERSION = "getconfkeymetainfo.unknownKeyForVersion";

  /**
   * The "confmanager" keys cover results, warnings and validation failures for configuration
   * updates.
   */
  public static final String CONF_MANAGER_SUCCESS = "confmanager.success";
  public static final String CONF_MANAGER_NOT_EXIST = "confmanager.notExist";
  public static final String CONF_MANAGER_WARNING = "confmanager.warning";
  public static final String CONF_MANAGER_UNKNOW_PROPERTY = "confmanager.unkownProperty";
  public static final String CONF_MANAGER_INVALID_PROPERTY = "confmanager.invalidProperty";
  public static final String CONF_MANAGER_VALUE_NOT_FOUND = "confmanager.valueNotFound";
  public static final String CONF_MANAGER_STATE_WARNING = "confmanager.stateWarning";
  public static final String CONF_MANAGER_INVALIDFLAG = "confmanager.invalidFlag";
  public static final String CONF_MANAGER_NO_LOWER_NODES = "confmanager.noLowerNodes";
  public static final String CONF_MANAGER_CANT_SET_VALUE_WARNING = "confmanager.cantSetValue";

  public static final String MISSING_FLAG_VALUE_MSG = "edi.MissingValueForFlag";
  /**
   * Bare key with no prefix, placed between two "edi"-prefixed keys that report flag problems.
   */
  public static final String WRONG_SYNTAX = "WrongSyntax";
  public static final String MISSING_REQUIRED_FLAG_MSG = "edi.MissingRequiredFlag";

  /**
   * Field labels used when printing configuration details, not error messages.
   */
  public static final String SETCONFKEY_HOST_NAME = "setconf.hostName";
  public static final String SETCONFKEY_ORGANANIZATION_NAME = "setconf.orgName";
  public static final String SETCONFKEY_DIVISION_NAME = "setconf.divisionName";
  public static final String SETCONFKEY_AGENT_ID = "setconf.agentID";
  public static final String SETCONFKEY_DIVISION_ID = "setconf.divisionID";

  public static final String GET_CONF_KEY_NAME = "getconf.keyName";
  public static final String GET_CONF_KEY_VALUE = "getconf.keyValue";
  public static final String GET_CONF_KEY_STATE = "getconf.keyState";
  public static final String GET_CONF_KEY_EFFECTIVE_VALUE = "getconf.effectivevalue";
  public static final String GET_CONF_KEY_SET_AT = "getconf.setat";
  public static final String GET_CONF_KEY_THIS_NODE = "getconf.thisnode";
  public static final String GET_CONF_KEY_ORGANIZATION = "getconf.organization";
  public static final String GET_CONF_KEY_DIVISION = "getconf.division";

  public static final String GET_CONF_KEY_PREDEFINED = "getconf.predefined";
  
  /**
   * Labels for each line of the key metadata printed for the getconfkeymetainfo syntax above.
   */
  public static final String GET_CONF_KEY_METAINFO_MAX_VISIBILITY_HEIGHT = "getconfkeymetainfo.maxVisibilityHeight";
  public static final String GET_CONF_KEY_METAINFO_ONLY_INHERITABLE = "getconfkeymetainfo.onlyInheritable";
  public static final String GET_CONF_KEY_METAINFO_PREDEFINED = "getconfkeymetainfo.predefined";
  public static final String GET_CONF_KEY_METAINFO_MIN_RANGE = "getconfkeymetainfo.minRange";
  public static final String GET_CONF_KEY_METAINFO_MAX_RANGE = "getconfkeymetainfo.maxRange";
  public static final String GET_CONF_KEY_METAINFO_VALUE_TYPE = "getconfkeymetainfo.valueType";
  public static final String GET_CONF_KEY_METAINFO_IS_INHERITABLE  = "getconfkeymetainfo.isInheritable";
  public static final String GET_CONF_KEY_METAINFO_UNITS = "getconfkeymetainfo.units";
  
  /**
   * The "unlicevent" keys include a syntax message and labels for the event's name, state, scope
   * and entity.
   */
  public static final String UNLIC_EVENT_SYNTAX_MSG = "unlicevent.syntax";
  public static final String LIC_EVENT_NAME = "unlicevent.name";
  public static final String LIC_EVENT_ENABLED = "unlicevent.enabled";
  public static final String LIC_EVENT_DISABLED = "unlicevent.disabled";
  public static final String LIC_EVENT_STATUS = "unlicevent.status";
  public static final String LIC_EVENT_DIVISION = "unlicevent.division";
  public static final String LIC_EVENT_ORGANIZATION = "unlicevent.organization";
  public static final String LIC_EVENT_ENTITY = "unlicevent.entity";
  
  public static final String PURGE_DB_SYNTAX = "purgedatabase.syntax";

  /**
   * The private constructor stops anyone from creating an instance; every member is static, so
   * callers use the class name directly.
   */
  private EdiBundle()
  {
  }

  /**
   * Returns the bundle's text for key, or UNAVAILABLE_COMMAND_RESOURCE when the key is absent. For
   * example, "edi.UnknownCommand" returns that entry's text, while a key with no entry returns
   * "Missing Command Resource". A null key is not covered: ResourceBundle.getString throws
   * NullPointerException for null, and only MissingResourceException is caught.
   */
  public static String getCommandResource(String key)
  {
    try
    {
      // Only an error raised inside this try is caught; a failure while loading the bundle happens
      // earlier, during class initialization.
      return commandBundle != null ?
             commandBundle.getString(key) :
             UNAVAILABLE_COMMAND_RESOURCE;
    }
    catch (MissingResourceException mre)
    {
      // getString signals an absent key with MissingResourceException; turning it into fixed text
      // keeps a missing bundle entry from ending the command.
      return UNAVAILABLE_COMMAND_RESOURCE;
    }
  }

  /**
   * Prints the looked-up text as it comes back from CmdMessagePrinter, with no MessageFormat step
   * in this method. Use the overload that takes params when the message has {n} placeholders to
   * fill.
   */
  public static void printMessage(String msgId)
  {
      System.out.println(CmdMessagePrinter.getMessageString(msgId));
  }
  
  /**
   * Hands the message, its parameters and the calling class and method names to
   * CmdMessagePrinter.printMessage, which decides the output and its formatting.
   */
  public static void printMessage(String msgId, Object params[], Level level, String sourceClass, String sourceMethod)
  {
	  CmdMessagePrinter.printMessage(msgId, params, sourceClass, sourceMethod);
  }
  
  /**
   * Fills {n} placeholders from params by position, then prints to standard output.
   */
  public static void printMessage(String msgId, Object params[])
  {
      String pattern = CmdMessagePrinter.getMessageString(msgId);
      // MessageFormat replaces {0} with params[0]. For example, the pattern "Processed {0} files"
      // with params {3} prints "Processed 3 files". Numbers are formatted for the default locale,
      // so 1234 prints as "1,234" in an English locale. If params is null or shorter than the
      // highest index, the unfilled placeholder is left as literal "{n}". A single quote in the
      // pattern starts a quoted section, so a literal apostrophe must be written as two.
      System.out.println(MessageFormat.format(pattern, params));
  }

  /**
   * Same formatting as the two-argument overload, but writes to the supplied PrintWriter instead
   * of standard output.
   */
  public static void printMessage(PrintWriter pw, String msgId, Object params[], Level level, String sourceClass, String sourceMethod)
  {
      String pattern = CmdMessagePrinter.getMessageString(msgId);
      // The text appears at its destination only when pw flushes; PrintWriter.println flushes by
      // itself only if the writer was created with automatic flushing.
      pw.println(MessageFormat.format(pattern, params));
  }

}
