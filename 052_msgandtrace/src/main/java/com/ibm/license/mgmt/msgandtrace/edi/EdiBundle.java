/*
 * Gathers, as string constants, the message identifiers and resource keys that command handlers
 * use to report errors, warnings, information, syntax help and labelled output, plus fixed tokens
 * for agent states, GUID rules and entity kinds. Callers can pass an identifier to printMessage,
 * which forwards it, its arguments and the caller's class and method names to CmdMessagePrinter.
 * Callers can also read a token value directly. No state is kept, so call order does not matter.
 * Every field is a static final String set from a literal, which makes it a compile-time constant:
 * its value is copied into calling classes when they compile, so a changed value takes effect only
 * after those callers are rebuilt.
 */
package com.ibm.license.mgmt.msgandtrace.edi;

import com.ibm.log.Level;

/**
 * Final, and every member is static, so the class serves only as a namespace. No constructor is
 * declared, so Java supplies a public default one, though nothing here needs an instance.
 */
public final class EdiBundle {
    /**
     * Package-private, unlike the other constants, so only classes in this package can read it
     * directly.
     */
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    /**
     * Each value in these groups is passed to printMessage as its messageId. Keep values distinct
     * across the whole class so that every condition keeps an identifier of its own.
     */
    public static final String INVALID_NUMBER_FORMAT_MSG = "CODCL7040E";
    public static final String INVALID_NUMBER_VALUE_MSG = "CODCL7554E";
    public static final String ERROR_READING_ENTITY_FILE_MSG = "CODCL7041E";
    public static final String ERROR_WRITING_ENTITY_FILE_MSG = "CODCL7042E";
    public static final String GO_TO_NEXT_ENTITY_MSG = "CODCL7043E";
    public static final String ERROR_LOADING_CUSTOMER_MSG = "CODCL7044E";
    public static final String ERROR_LOADING_DIVISION_MSG = "CODCL7544E";
    public static final String ERROR_CUSTOMER_INVALID_MSG = "CODCL7045E";
    public static final String ENTITY_NAME_NOT_VALID_MSG = "CODCL7047E";
    public static final String DATE_PARSING_ERROR_MSG = "CODCL7048E";
    public static final String WRONG_NUMBER_OF_ARGUMENTS_MSG = "CODCL7049E";
    public static final String PATH_NOT_EXIST_MSG = "CODCL7050E";
    public static final String WRONG_COMMAND_ARG_MSG = "CODCL7051E";
    public static final String ENTITY_FIELD_UNKNOWN = "CODCL7052E";
    public static final String ERROR_INIT_TRACE = "CODCL7510E";
    public static final String INTERNAL_ERROR_MSG = "CODCL7053E";
    public static final String TIME_PARSING_ERROR_MSG = "CODCL7540E";
    public static final String HWSCANCONF_TIME_VALUE_ERROR = "CODCL7557E";
    
    
    // DB Access
    public static final String ERROR_DB_GET_CUSTOMER_NAME = "CODCL7019E";
    /**
     * The constants under this heading are not in numeric order, and their numbers sit among those
     * of the other groups. Search the whole class for a number before reusing it.
     */
    public static final String ERROR_DB_INITIALIZATION = "CODCL7020E";
    public static final String ERROR_LOADING_ENTITY_MSG = "CODCL7021E";
    public static final String WRONG_OUTPUT_FORMAT_MSG = "CODCL7025E";
    public static final String CUSTOMER_NAME_FILTER_ASSIGNED_TWICE_MSG = "CODCL7026E";
    public static final String ERROR_SAVING_ENTITY_MSG = "CODCL7015E";
    public static final String ERROR_IMPORTING_DISABLED_PRODUCT_MAPPING = "CODCL7123E";
    public static final String ERROR_SAVING_ENTITY_WRONG_TYPE = "CODCL7595E";
    public static final String ERROR_SAVING_ENTITY_CHANGED_TYPE = "CODCL7596E";
    public static final String ERROR_DB_ACCESS = "CODCL7548E";

    // ExcelExporter
    public static final String EE_FILE_NOT_FOUND = "CODCL7060E";
    public static final String EE_FILE_CORRUPTED_OR_EMPTY_OR_MISSING_PERMISSION =
        "CODCL7077E";
    public static final String ERROR_EE_DUP_FLAGS = "CODCL7076E";

    // VutIDmatcher
    public static final String VUT_IMPORT_FAILURE_ON_BL_SIDE = "CODCL7117E";
    public static final String VUT_OLD_VERSION = "CODCL7118E";
    public static final String VUT_VERSION_NOT_SUPPORTED = "CODCL7116E";


    public static final String VIEWER_EMPY_LOGDIR_ERROR = "CODCL7069E";
    public static final String ERROR_LOADING_AGENTS_MSG = "CODCL7532E";
    public static final String ERROR_XML_WRITER_INITIALIZATION_MSG = "CODCL7057E";

    public static final String WARNING_NO_INPUT_FILES = "CODCL7059E";
    public static final String NOT_SUPPORTED_FORMAT = "CODCL7054E";
    public static final String ERROR_ACCESSING_FILE = "CODCL7550E";

    // conf manager and common messages
    public static final String REPORT_PARAMETERS_INVALID = "CODIF8146E";

    public static final String CONF_MANAGER_NOT_EXIST = "CODIF7561E";
    public static final String CONF_MANAGER_WARNING = "CODIF7558E";
    public static final String CONF_MANAGER_UNKNOW_PROPERTY = "CODIF7564E";
    public static final String CONF_MANAGER_INVALID_PROPERTY = "CODIF7565E";
    public static final String CONF_MANAGER_VALUE_NOT_FOUND = "CODIF7566E";
    public static final String CONF_MANAGER_INVALIDFLAG = "CODIF7560E";
    public static final String CONF_MANAGER_NO_LOWER_NODES = "CODIF7568E";
    public static final String CONF_MANAGER_CANT_SET_VALUE_WARNING = "CODIF7580E";
    public static final String CONF_MANAGER_FLAG_INVALID_FOR_PARENT_FLAG =
        "CODIF7563E";
    /**
     * Sits under the conf manager heading but carries the CODCL prefix used by the general command
     * identifiers, not the CODIF prefix of its neighbours.
     */
    public static final String MISSING_FLAG_VALUE_MSG = "CODCL7562E";

    public static final String WRONG_SYNTAX = "CODCL7034E";
    /**
     * Shares the number 7563 with CONF_MANAGER_FLAG_INVALID_FOR_PARENT_FLAG, but the prefixes
     * differ, so the two strings are distinct. Code that looks these up must compare whole
     * strings, not just the numeric part.
     */
    public static final String MISSING_REQUIRED_FLAG_MSG = "CODCL7563E";

    public static final String EMPTY_CERTIFICATE_DIRECTORY = "CODCL7111E";
    public static final String INVALID_CERTIFICATE_FILE_NAME_ENTRIES =
        "CODCL7112E";

    // EDI update-multiple-agent-list 
    public static final String ERROR_INVALID_AGENT_LIST_XML_FORMAT =
        "CODCL7103E";

    public static final String AUTHENTICATION_FAILED = "CODCL7586E";

    public static final String FILE_ALREADY_EXISTS = "CODCL7598E";
    // warning messages
    public static final String NO_DEPLOYMENT_WARNING_MSG = "CODCL7257W";
    public static final String WS_USER_LOGIN_WARNING_MSG = "CODCL7258W";
    public static final String MAPPING_RULE_NOT_SPECIFIED = "CODCL7259W";
    public static final String DATA_IMPORT_WARNING_MSG = "CODCL7260W";
    public static final String IMPORTED_DATA_TRUNCATED = "CODCL7261W";
    
   


    // info messages
    public static final String GUID_RULE = "CODCL0034I";
    public static final String FILE_SAVED = "CODIF0035I";
    
    // message keys without message codes
    public static final String VUT_IMPORT_SYNTAX = "vutableimp.syntax";

    // AgtDelCommandHandler Messages CmdAgtDel
    public static final String AGTDEL_SYNTAX_MSG = "agtdel.syntax";
    /**
     * These agtdel values are dotted keys with no message code, yet they go through printMessage
     * the same way as the coded identifiers.
     */
    public static final String AGTDEL_CMD_DELETED_MSG = "agtdel.Deleted";
    public static final String AGTDEL_CMD_FAILED_MSG = "agtdel.Failed";
    public static final String AGTDEL_CMD_UNKNWON_MSG = "agtdel.Unknown";
    public static final String AGTDEL_CMD_OUTPUT_MSG = "agtdel.Output";
    public static final String AGTDEL_STATUS_DELETED = "agtdel.AgentStatusDeleted";
    public static final String AGTDEL_STATUS_SKIPPED = "agtdel.AgentStatusSkipped";
    public static final String AGTDEL_STATUS_FAILED = "agtdel.AgentStatusFailed";

    // for CmdDataImport

    public static final String NUMBER_OF_FILES_PROCESSED_MSG = "edi.numberOfsuccessfullyProcessedFiles";
    /**
     * The processed count and the three not-processed counts each have their own key, so each
     * total can be reported on its own.
     */
    public static final String NUMBER_OF_FILES_NOT_PROCESSED_FILTERED_OUT_ERR_MSG = "edi.numberOfNotProcessedFilesDueToFilteringOut";
    public static final String NUMBER_OF_FILES_NOT_PROCESSED_PARSE_ERR_MSG = "edi.numberOfNotProcessedFilesDueToParseErrors";
    public static final String NUMBER_OF_FILES_NOT_PROCESSED_DB_ERR_MSG = "edi.numberOfNotProcessedFilesDueToDBErrors";

    // for CmdHwScanStatus
    public static final String HWSCANSTATUS_SYNTAX_MSG = "hwscanstatus.syntax";

    // for CmdHwScanConf
    public static final String HWSCANCONF_SYNTAX_MSG = "hwscanconf.syntax";

    // for CmdHwScanShow
    public static final String HWSCANSHOW_SYNTAX_MSG = "hwscanshow.syntax";

    // for CmdSetHwScanGuidRule
    public static final String SETHWSCANGUIDRULE_SYNTAX_MSG = "sethwscanguidrule.syntax";

    // for CmdGetHwScanGuidRule
    public static final String GETHWSCANGUIDRULE_SYNTAX_MSG = "gethwscanguidrule.syntax";

    // for CmdSetConf
    public static final String SETCONFKEY_HOST_NAME = "setconf.hostName";
    /**
     * The constant's name and its key spell the field differently. Code refers to the constant
     * name, while output uses the key value setconf.orgName.
     */
    public static final String SETCONFKEY_ORGANANIZATION_NAME = "setconf.orgName";
    public static final String SETCONFKEY_DIVISION_NAME = "setconf.divisionName";
    public static final String SETCONFKEY_AGENT_ID = "setconf.agentID";
    public static final String SETCONFKEY_DIVISION_ID = "setconf.divisionID";

    // for CmdGetConf
    public static final String GET_CONF_KEY_NAME = "getconf.keyName";
    public static final String GET_CONF_KEY_VALUE = "getconf.keyValue";
    public static final String GET_CONF_KEY_STATE = "getconf.keyState";
    public static final String GET_CONF_KEY_STATE_ACTIVE = "getconf.active";
    public static final String GET_CONF_KEY_STATE_INACTIVE = "getconf.inactive";
    /**
     * These metadata keys use the getconfkeymetainfo prefix rather than getconf, although they sit
     * under the same CmdGetConf heading as the keys above.
     */
    public static final String GET_CONF_KEY_METAINFO_PREDEFINED = "getconfkeymetainfo.predefined";
    public static final String GET_CONF_KEY_METAINFO_MIN_RANGE = "getconfkeymetainfo.minRange";
    public static final String GET_CONF_KEY_METAINFO_MAX_RANGE = "getconfkeymetainfo.maxRange";
    public static final String GET_CONF_KEY_METAINFO_VALUE_TYPE = "getconfkeymetainfo.valueType";
    public static final String GET_CONF_KEY_METAINFO_VALUE_UNITS = "getconfkeymetainfo.valueUnits";
    public static final String GET_CONF_KEY_METAINFO_IS_INHERITABLE = "getconfkeymetainfo.isInheritable";
    public static final String GET_CONF_KEY_METAINFO_UNITS = "getconfkeymetainfo.units";
    public static final String GET_CONF_KEY_METAINFO_DESCRIPTION = "getconfkeymetainfo.description";
    public static final String GET_CONF_KEY_METAINFO_AGENT_VERSION = "getconfkeymetainfo.agentVersion";

    // for CmdGetRep
    public static final String GET_REP_REPORT_NAME = "getrep.reportName";
    public static final String GET_REP_REQUIRED_PARAMS = "getrep.requiredParams";
    public static final String GET_REP_ELIGIBLE_ROLES = "getrep.eligibleRoles";
    public static final String GET_REP_SUPPORTED_FORMATS = "getrep.supportedFormats";
    
     
    // for CmdAgentUIKeys
    public static final String AGENTS_OK = "ok";
    /**
     * Unlike the dotted keys above, these values are single lowercase words or words joined by
     * underscores. Any text matched against them with String.equals must use the exact spelling
     * and case, for example not_connecting rather than NOT_CONNECTING.
     */
    public static final String AGENTS_INITIALIZING = "initializing";
    public static final String AGENTS_NOT_CONNECTING = "not_connecting";
    public static final String AGENTS_FAILED = "failed";
    public static final String AGENTS_UNKNOWN = "unknown";
    public static final String AGENTS_ALL = "all";

    // for CmdHwScanShow
    public static final String GUID_NONE = "None";
    /**
     * These GUID tokens are mixed case, so None, CSProduct and PrimaryMACAddress must match
     * exactly under a case-sensitive comparison.
     */
    public static final String GUID_CSPRODUCT = "CSProduct";
    public static final String GUID_PRIMARYMACADDRESS = "PrimaryMACAddress";

    /**
     * These entity tokens are upper case. BUNDLEDEPLOYMENT holds DEPLOYMENT, so its name and value
     * differ, and anything written or matched through it uses DEPLOYMENT.
     */
    public static final String DIVISION = "DIVISION";
    public static final String USER = "USER";
    public static final String NODE = "NODE";
    public static final String TOPOLOGY = "TOPOLOGY";
    public static final String BUNDLEDEPLOYMENT = "DEPLOYMENT";

    // agent hierarchy

    public static final String AGENT_ID = "agentId.text";
    public static final String PATH = "path.text";
    public static final String PLATFORM = "platform.text";

    // the level is ignored; messages are printed the same way regardless of it
    public static void printMessage(String messageId, Object[] args,
        Level level, String className, String method) {
        // Hands messageId, args, className and method to CmdMessagePrinter unchanged, so null
        // arguments or an unknown identifier behave exactly as they do there. This parameter is
        // the only use of the imported Level type.
        CmdMessagePrinter.printMessage(messageId, args, className, method);
    }
    /**
     * The overload without a Level makes the same call as the one above. Choosing either overload
     * gives the same result, and switching between them needs no other change.
     */
    public static void printMessage(final String messageId, final Object[] args,
            final String className, final String method) {
            CmdMessagePrinter.printMessage(messageId, args, className, method);
    }
}
