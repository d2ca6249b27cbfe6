package com.ibm.license.mgmt.cli.tshell;

/**
 * This class collects identifiers needed by the 'TShellService'
 * in order to support the pluggable setup facility.
 *
 */
public interface TShellDefs {

    /** Copyright notice */
    String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2014. All rights reserved.";

    /** KEYWORDS **/

    /** System property listing Extensions to load */
    String TSHELL_EXTCLASSES_PROPERTY_KEY = "tshell.extensions.classes";
    /** Core Extension name **/
    String TSHELL_CORE_EXTENSION_NAME = "CoreExtension";
    /** Core Extension class name **/
    String TSHELL_CORE_EXTENSION_CLASS = 
            "com.ibm.license.mgmt.cli.tshell.coreextension.TShellCoreExtension";
    /**Core Extension prompt **/
    String TSHELL_CORE_EXTENSION_PROMPT = "CoreEXT";

    /** Name of the static field in extension indicating its name **/
    String EXTENSION_NAME_FIELD = "EXTENSION_NAME";
    /** Name of the static field in extension indicating the prompt **/
    String EXTENSION_PROMPT_FIELD = "EXTENSION_PROMPT";
    /** Name of the class the extension have to implement */
    String TSHELL_EXTENSION_CLASS = 
            "com.ibm.license.mgmt.cli.tshell.TShellExtension";
    /**CLI Prompt string**/
    String TSHELL_PROMPT = "lmt>";
    /**CLI MessageBundle name**/
    String TSHELL_RESOURCES        = "adminCommands";//is used in TShellLauncher.java too;
    /**CLI MessageBundle name for Core Extension**/
    String TSHELL_CORE_EXTENSION_RESOURCES = "adminCommands";
    /**Name of TShell Service class implementing:
     * - plugging tags reading
     * - loading transferred from Extensions to Core
     * - processing thread set-up
     * - input processing loop
     **/
    String TSHELL_SERVICE_CLASS  ="TShellService";
    /** Name of 'runInteractive' method of TShellService class **/
    String  TSHELL_SERVICE_RUN_INTERACTIVE_METHOD ="runInteractive";
    /** Name of 'runNonInteractive' method of TShellService class **/
    String  TSHELL_SERVICE_RUN_COMMAND_METHOD ="runNonInteractive";
    /** Name of 'extensionFinalization' method of TShellExtension class **/
    String  TSHELL_EXTENSION_FINALIZATION_METHOD ="extensionFinalization";


    /** Termination codes */
    int  TSHELL_ERROR              = 1;
    /**
     * Result codes: TSHELL_OK (0) is the only success value. runCommand returns a command's own
     * int result, so a command signals success by returning 0, and commandExists is true only when
     * methodExists returns TSHELL_OK. TSHELL_ERROR (1) is what the interpreter itself returns for
     * an unknown command, a wrong parameter count or a failed invocation.
     */
    int  TSHELL_OK                 = 0;

    //Operating system identifier
    /**Operating System property key**/
    String OS_NAME                 = "os.name";

    /**Exception during command execution**/
    String EXCEPTION_RUNNING_COMMAND ="CODCL7519E";
    /**Property not found**/
    String PROPERTY_NOT_FOUND       = "CODCL7516E";
    /**Extension bean not found**/
    String EXTENSION_NOT_FOUND      = "CODCL7518E";
    /**Command line arguments not recognized**/
    String UNRECOGNIZED_OPTIONS    = "CODCL7515E";
    /**Error reading command**/
    String DASH_EXT_NEEDS_FOLLOWING_EXTENTION_BEAN  ="CODCL7511E";
    /**Error reading command**/
    String DASH_C_NEEDS_FOLLOWING_COMMAND  ="CODCL7512E";
    /**Error reading command**/
    String USER_REQUIRES_ARG  ="CODCL7514E";
    /**Error reading command**/
    String PASSWORD_REQUIRES_ARG  ="CODCL7513E";
    /** Error accessing the Extension structure **/
    String EXT_TABLE_ERROR ="CODCL7517E";
    /** Error finalization **/
    String EXCEPTION_FINALIZING_EXTENSION  ="CODCL7520E";
    /** No extensions plugged in **/
    String NOEXTENSIONSPLUGGED = "CODCL7521E";
    /** Some extensions plugged in **/
    String EXTENSIONSPLUGGED   = "CODCL7522E";
    /** Error establishing connection, user and password check **/
    String ERROR_SERVER_CONNECTION ="CODCL7571E";
    /** No input typed  **/
    String ERROR_NO_USER_DATA ="CODCL7572E";
    /** Error during reading user input **/
    String IO_ERROR_DURING_READING_COMMAND ="CODCL7573E";
    
    // Invalid parameters
    String INVALID_PARAMETER = "CODCL7574E";
    
    //Resource bundle keys
    String USAGE_HELP              = "tshell.help";
    /**
     * Resource bundle keys, like USAGE_HELP: they name the texts to look up, not the texts
     * themselves.
     */
    String USER_NAME_PROMPT = "tshell.UserNamePromptText";
    String USER_PASS_PROMPT = "tshell.UserPassPromptText";


    //Core Extension messages
    /* Core extension keywords */
    /** Error if help command is executed with incorrect or missing options **/
    String HELP_BADCOMMAND = "CODCL7509E";
    /** Core extension keyword added to the tag, indicates that the following text is the command syntax **/
    String HELP = "tshell.coreext.help";
    /** Core extension keyword added to the tag, indicates that the following text
     * is the command "copyright" message text **/
    String COREXT_COPYRIGHT = "tshell.coreext.copyright";
    /** Core extension keyword indicating the command description **/
    String CMD_INFO_SUFFIX = ".description";
    /** Core extension keyword indicating the command syntax **/
    String CMD_SYNTAX_SUFFIX = ".syntax";

}
