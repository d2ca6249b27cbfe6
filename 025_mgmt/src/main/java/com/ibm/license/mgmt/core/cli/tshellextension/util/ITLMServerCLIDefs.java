/*
 * Holds the shared constants for the server command-line extensions: service and application
 * names, per-platform start, stop and status script names, numeric return codes, component
 * identifiers, directory and resource file names, installation path keys and message keys. Nothing
 * here runs code or keeps changing state, because every interface field is implicitly public,
 * static and final, so each value is fixed once the interface is initialised.
 */
package com.ibm.license.mgmt.core.cli.tshellextension.util;

import java.io.File;

public interface ITLMServerCLIDefs {

    // defines the current copyright
    public static final String IBMCOPYRIGHT =
            "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    // defines the three services used by TLM server
    public static final String ADMIN_WASSERVICE = "IBM_TLCM_Administration_Server";
    public static final String RUNTIME_WASSERVICE = "IBM_TLCM_Runtime_Server";
    public static final String COLOCATED_WASSERVICE = "IBM_TLCM_Solution_Server";

    public static final String ADMIN_APPLICATION = "SLM_Admin_Application";
    public static final String RUNTIME_APPLICATION = "SLM_Runtime_Application";

    // the following are the name of the scripts used to manage the admin and
    // runtime servers
    public static final String WASWindowsServerStatusCmd = "serverStatus.bat";
    /**
     * The Windows set ends in .bat and the Unix set in .sh, with one status, start and stop script
     * in each; ITLM_SERVER_CLI_UNKNOWN_OS is a separate return code for a platform matching
     * neither naming.
     */
    public static final String WASWindowsServerStartCmd = "startServer.bat";
    public static final String WASWindowsServerStopCmd = "stopServer.bat";
    public static final String WASUnixServerStatusCmd = "serverStatus.sh";
    public static final String WASUnixServerStartCmd = "startServer.sh";
    public static final String WASUnixServerStopCmd = "stopServer.sh";

    //extension names
    public static final String ADMIN_EXTENSION_NAME = "ITLCMAdminServer";
    public static final String ADMIN_EXTENSION_PROMPT = "ITLCM Admin Server";
    public static final String RTM_EXTENSION_NAME = "ITLCMRuntimeServer";
    public static final String RTM_EXTENSION_PROMPT = "ITLCM Runtime Server";

    public static final String ITLM_PRODUCT_CODE = "COD";
    public static final String ITLM_SERVER_CLI_PACKAGE = "com.ibm.it.rome.slm.cli";
    public static final String ITLM_DEFAULT_DB_USER_NAME = "tlmsrv";
    public static final String ITLM_DEFAULT_DB_NAME = "tlma";

    /**
     * File.separator is read once, when the interface is initialised, giving a backslash on
     * Windows and a slash on Unix-like systems; for example, TRACE_DIR + SEP + CLI_DIR gives
     * trace/cli on Unix.
     */
    public static final String SEP = File.separator;
    public static final String BLANK = " ";
    /**
     * Although this field is not declared final, an interface field is implicitly final, so it
     * always stays null and no class can assign it.
     */
    public static String ffdcServerDir = null;

    public static final String sqlQueryScript = "dump_db.sql";

    // defines the return codes
    public static final int ITLM_SERVER_CLI_OK = 0;
    /**
     * The return codes run from 0 to 12, and each value is distinct, so a code names exactly one
     * outcome; 8 to 12 form a DB2-specific group, whose own OK value is 8 rather than 0.
     */
    public static final int ITLM_SERVER_CLI_ERROR = 1;
    public static final int ITLM_SERVER_CLI_UNKNOWN_OS = 2;
    public static final int ITLM_SERVER_CLI_DIR_DOESNT_EXIST = 3;
    public static final int ITLM_SERVER_CLI_CANNOT_CREATE_DIR = 4;
    public static final int ITLM_SERVER_CLI_WARNING = 5;
    public static final int ITLM_SERVER_CLI_DIR_ALREADY_EXISTING = 6;
    public static final int ITLM_SERVER_CLI_WRONG_SYNTAX = 7;
    public static final int ITLM_SERVER_CLI_DB2_OK = 8;
    public static final int ITLM_SERVER_CLI_DB2_NO_ROWS_RETURNED = 9;
    public static final int ITLM_SERVER_CLI_DB2_WARNING = 10;
    public static final int ITLM_SERVER_CLI_DB2_ERROR = 11;
    public static final int ITLM_SERVER_CLI_DB2_CLP_SYS_ERROR = 12;

    public static final String TRACE_DIR = "trace";
    public static final String MSG_DIR = "message";
    public static final String CLI_DIR = "cli";
    public static final String ADMIN_COMP = "admin";
    public static final String RTM_COMP = "runtime";
    public static final String CAT_COMP = "catman";
    public static final String ADMIN_RESOURCE_FILE_NAME = "adminCommands";
    public static final String RTM_RESOURCE_FILE_NAME = "runtimeCommands";

    /**
     * The component identifiers 0, 1 and 2 follow the same order as ADMIN_COMP, RTM_COMP and
     * CAT_COMP above.
     */
    public static final int ADMIN_CLI_COMP = 0;
    public static final int RUNTIME_CLI_COMP = 1;
    public static final int CATMAN_CLI_COMP = 2;

    //keys for installation paths
    public static final String DB2_PROFILE_DIR_KEY = "itlm.db2profiledir";
    public static final String ITLM_BASEPATH_KEY = "itlm.basepath";
    public static final String ITLM_ROOTPATH_KEY = "itlm.rootpath";

    //group names
    public static final String ADMINISTRATOR_GROUP = "windowsAdminGroup";

    //message keys
    public static final String LOCKED = "locked";

    /**
     * The key string is statusInfo and is unrelated to the constant's name, so anything matching
     * on it must use the value shown.
     */
    public static final String FILE_COPYING = "statusInfo";
    public static final String GENERIC_FAILURE = "someErr";

    public static final String BACKUP_FAILURE = "backupError";
    public static final String BACKUP_SUCCESS = "backupSuccess";
    public static final String DIR_CREATION_FAILURE = "cannotCreateDir";
    public static final String PERMISSIONS_ERROR = "permissionError";

    public static final String RESTORE_FAILURE = "restoreError";
    public static final String RESTORE_SUCCESS = "restoreSuccess";

    public static final String COLLECTION_SUCCESS = "successCollect";
    public static final String COLLECTION_SOURCE_WARN = "warnCollectSource";
    public static final String COLLECTION_DEST_WARN = "warnCollectDest";

    public static final String START_FAILURE = "startFailed";
    public static final String RT_START_FAILURE = "rtstartFailed";
    public static final String START_SUCCESS = "startSuccess";
    public static final String GENERIC_SUCCESS = "generic.success";
    public static final String RT_START_SUCCESS = "rtstartSuccess";

    public static final String STOP_FAILURE = "cantstop";
    public static final String STOP_FAILURE_NO_SECURITY = "cantstopnosecure";
    public static final String STOP_SUCCESS = "stopped";
    public static final String RT_STOP_SUCCESS = "rtstopped";

    public static final String HELP = "help";
    public static final String HELP_SYNTAX = "help.syntax";
    public static final String HELP_BADCOMMAND = "help.badcmd";
    public static final String RTHELP = "rthelp";
    /**
     * These suffixes form per-command keys by concatenation; for example, HELP + CMD_SYNTAX_SUFFIX
     * gives help.syntax, which equals HELP_SYNTAX.
     */
    public static final String CMD_INFO_SUFFIX = ".description";
    public static final String CMD_SYNTAX_SUFFIX = ".syntax";

    public static final String CLICOPYRIGHT = "copyright";

    /**
     * This holds the same string as LOG_SYSTEM_ERR, so the two constants compare equal and give
     * the same key wherever they are used by value.
     */
    public static final String TRACEERR = "tshell.traceerr";
    public static final String WRONGNUMBEROFPARMS = "edi.WrongNumberOfArguments";

    public static final String POOLER_INIT_FAILURE = "dataexp.errorDbInitialization";

    //defs for purge table cli
    public static final String PURGE_TABLE_FAILURE = "purgeTableFailure";
    public static final String PURGE_TABLE_START = "purgeTableStart";
    public static final String PURGE_DATABASE_INVALID_AGE = "purgeDatabaseInvalidAge";
    public static final String PURGE_DATABASE_SUCCESS = "purgeDatabaseSuccess";
    public static final String PURGE_DATABASE_FAILURE = "purgeDatabaseFailure";
    public static final String PURGE_DATABASE_USER_EXIT = "purgeDatabaseUserExit";
    /**
     * This has the same value as TRACEERR; changing one without the other would make them give
     * different keys.
     */
    public static final String LOG_SYSTEM_ERR = "tshell.traceerr";

}
