package com.ibm.license.mgmt.cli.tshellextension.util;

import java.io.File;

/**
 * Constants shared by the admin CLI; implementing this interface brings them into scope
 * unqualified, as ITLMServerCLITools does with SEP and the message keys.
 */
public interface ITLMServerCLIDefs {
	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2014. All rights reserved.";

	public static final String ADMIN_EXTENSION_NAME = "ITLCMAdminServer";
	public static final String ADMIN_EXTENSION_PROMPT = "ITLCM Admin Server";
	// a generic SEParator for file paths (on Unix systems "/", in Windows
	// systems "\")
	public static final String SEP = File.separator;

	// return codes
	public static final int ITLM_SERVER_CLI_OK = 0;
	public static final int ITLM_SERVER_CLI_ERROR = 1;
	// subdirectories for log files
	public static final String TRACE_DIR = "trace";
	public static final String MSG_DIR = "message"; // message subdirectory
	public static final String CLI_DIR = "cli";

	public static final String ADMIN_COMP = "admin";
	public static final String ADMIN_RESOURCE_FILE_NAME = "adminCommands";
	public static final String CLI_SERVICE_PATH = "/ibm/lmt/services/CLIService";

	public static final int ADMIN_CLI_COMP = 0;

	// generic failure message
	public static final String GENERIC_FAILURE = "CODCL7012E";

	// MSG keys used when copying collected files
	public static final String COLLECTION_SOURCE_WARN = "CODCL7255W";

	public static final String COLLECTION_DEST_WARN = "CODCL7256W";

	/**
	 * These strings are message identifiers passed to the message printers, so each must match an
	 * entry in the message bundle.
	 */
	public static final String GENERIC_SUCCESS = "CODCL0033I";
	public static final String NEED_SERVER_RESTART = "CODCL0039I";
	public static final String HELP_BADCOMMAND = "CODCL7001E";
	public static final String WRONGNUMBEROFPARMS = "CODCL7049E";

	public static final String URL_MALFORMED = "CODCL7581E";
	public static final String AGENT_XML_PARSE_ERROR = "CODCL7582E";
	public static final String AGENT_REMAP_WARNING = "CODCL7262W";
	public static final String MISSING_SERVER_CONNECTION_CONFIG_E = "CODCL7585E";
	public static final String MISSING_SERVER_CONNECTION_CONFIG_W = "CODCL7263W";

	public static final String INTERNAL_ERROR = "CODCL7073E";
	public static final String HELP_FOR_COMMAND_DOES_NOT_EXIST = "CODCL7075E";

	public static final String AGENT_DELETED_SUMAMRY_WARNING = "CODCL7264W";

	public static final String COMMAND_STARTED = "CODCL0035I";

	// suffix identifying MSG key for command description msg on help.
	public static final String CMD_INFO_SUFFIX = ".description";
	// suffix identifying MSG key for command syntax msg on help.
	public static final String CMD_SYNTAX_SUFFIX = ".syntax";
	// MSG key for copyright on help
	public static final String CLICOPYRIGHT = "copyright";
	// internal value for HELP command
	public static final String HELP = "help";
	// suffix identifying MSG key for help syntax
	public static final String HELP_SYNTAX = "help.syntax";

	// key of the CLI conf directory in the cli.properties file
	public static final String CLI_CONF_DIR = "cli.confPath";
	/**
	 * File holding the cli.confPath and sslPropsPath keys defined here.
	 */
	public static final String CLI_PROPERTIES_FILE = "cli.properties";

	// key of the ssl configuration file path in the cli.properties file
	public static final String SSL_CONFIG_PROP = "sslPropsPath";
	// the following keys are used in the ssl configuration file
	public static final String TRUST_STORE_PATH_PROP = "trustStorePath";
	/**
	 * This is the name of a key in the SSL configuration file, not a password value.
	 */
	public static final String TRUST_STORE_CIPHER = "trustStorePassword";
	public static final String SECURE_ADMIN_PORT_PROP = "secureAdminPort";

}
