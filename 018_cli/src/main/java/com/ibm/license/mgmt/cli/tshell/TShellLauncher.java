package com.ibm.license.mgmt.cli.tshell;

import com.ibm.license.mgmt.cli.tshell.util.UserNameToken;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;

import java.lang.reflect.Method;

/**
 * Processor of T.Shell pluggable extensions.
 *
 */
public class TShellLauncher implements TShellDefs {

    //Copyright
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2014. All rights reserved.";

    private static final String CLI__SYNTAX_MSG = "lmtcli.syntax";
    private static final String U__FLAG         = "-u";
    private static final String P__FLAG         = "-p";
    private static final String C__FLAG         = "-c";

    //Interaction type (CLI/Non-CLI)
    private boolean interactionNeeded = true;

    //Extension name
    private String extensionOption = "ITLCMAdminServer";

    //Supply user credential
    private String userNameOption;
    /**
     * Both stay null unless -u is given, and are then passed on as null.
     */
    private String userPasswordOption;

    //Supported Non-CLI command structures
    private String commandOption   = "";
    
    //Package name
    private String packageName = TShellLauncher.class.getPackage().getName();

    /**
     * Constructor.
     * Responds for checking options passed and their position on the
     * command line, for processing the command itself.
     *
     * @param  options     String[]: the options as passed in the command line string
     */
     public TShellLauncher(String[] options){
         try
         {
             parseAndValidateInput(options);
         } catch (Exception e) {
             // Selects the CLI bundle before the labels below are looked up.
             CmdMessagePrinter.setMessageBundle(TSHELL_RESOURCES);
             CmdMessagePrinter.printLabelString("copyright",
                                                new Object[]{System.getProperty(OS_NAME)});
             System.out.println(CmdMessagePrinter.getMessageString("CODCL7034E", null));
             System.out.println();
             CmdMessagePrinter.printLabelString(CLI__SYNTAX_MSG);
             System.exit(1);
         }

     }

     /**
     * Parses input options and selects or discards the most coherent configurations.
     *
     * @param  cli__args   String[]  : the command line arguments (as passed in the command line string)
     * @throws Exception
     */
     private void parseAndValidateInput(String[] cli__args) throws Exception{
         for(int i = 0; i < cli__args.length; i++){
             // -u is accepted only as the first argument and must be followed by the user name, -p
             // and the password, in that order.
             if ( cli__args[i].equals(U__FLAG) && i == 0 ){
                //<USER>
                i++;
                userNameOption = cli__args[i];
                // The credentials are also stored in the UserNameToken singleton, besides being
                // passed to the service.
                UserNameToken.instance().setUserName(userNameOption);
                //-p flag
                i++;
                if ( !cli__args[i].equals(P__FLAG) ) {
                    throw new Exception();
                }
                //<PASSWORD>
                i++;
                userPasswordOption = cli__args[i];
                UserNameToken.instance().setUserPass(userPasswordOption);
            } else if( cli__args[i++].equals(C__FLAG) ){ //Advance to the next argument
                 //At least a 'command-option' followed this 'C__FLAG' option
                 interactionNeeded = false;
                 // -c takes every argument after it as the command, so it must come last; nothing
                 // after -c ends in the usage exit. Example: -u u1 -p pw -c help list gives "help
                 // list ", trailing space included.
                 do {
                     //Arguments are added each followed by the standard 'space' delimiter
                     //NOTE: if a command argument itself contains a space, it should come quoted!
                     if(cli__args[i].indexOf(" ")!=-1){
                       // An argument containing a space is wrapped in quotes so the interpreter's
                       // quote handling keeps it as one parameter, e.g. a b becomes "a b" followed
                       // by a space.
                       commandOption += "\"" + cli__args[i++] + "\" ";
                     }else{
                       commandOption += cli__args[i++] + " ";
                     }
                 }while(i < cli__args.length);

            } else {
                 //Unrecognized option
                   throw new Exception();
            }

         }
     } // end command line options processing



    /** ==============================================================================
     *  STARTING PART
     *  ============================================================================== */

    /**
     * This is the main for the Terminal Shell (T.Shell).
     * Optionally the user login and password and the command to execute
     * can be passed, otherwise T.Shell will start waiting for input.
     *
     *
     * @param  args String[]  : command line arguments
     */
    public static void main(String[] args) {
        //Process command line options loading passwords and user names eventually
        TShellLauncher launcher = null;

        // The constructor exits the process on invalid options, so main goes on only with parsed
        // input.
        launcher = new TShellLauncher(args);

        //After CLI parameters processing, Instantiate the right TSHService
        //and set it to start processing
        Class tShellServiceClass = null;
        // TShellService is loaded by name from this class's own package.
        String tShellServiceClassName = launcher.getPackageName() + "."
                                        + TSHELL_SERVICE_CLASS;
        try {
            ClassLoader actualClassLoader = Thread.currentThread().getContextClassLoader();
            tShellServiceClass = actualClassLoader.loadClass(tShellServiceClassName);
        } catch (Exception exception) {
            exception.printStackTrace();
            System.exit(1);
        }

        //Setting up interaction type and operation type to be accomplished
        String methodToInvoke = null;
        Class[] methodArgsClasses = null;
        Object[] serviceArgs = null;

        if(launcher.isInteractionNeeded()) {
            methodToInvoke = TSHELL_SERVICE_RUN_INTERACTIVE_METHOD;
            methodArgsClasses = new Class [] {String.class,      //Extension name
                                              String.class,      //Username
                                              String.class       //Password
                                              };
            // extensionOption is never changed in this class, so the default name is always
            // passed.
            serviceArgs = new Object[] { launcher.getExtensionOption(),
                                         launcher.getUserNameOption(),
                                         launcher.getUserPasswordOption()
                                        };
        } else {
            methodToInvoke = TSHELL_SERVICE_RUN_COMMAND_METHOD;
            methodArgsClasses = new Class [] {String.class,        //Extension name
                                              String.class,        //Username
                                              String.class,        //Password
                                              String.class         //Commands
                                              };
            serviceArgs = new Object[] { launcher.getExtensionOption(),
                                         launcher.getUserNameOption(),
                                         launcher.getUserPasswordOption(),
                                         launcher.getCommandOption()
                                       };
        }

        //Extract the interactive/non-interactive method
        try{
            // runInteractive and runNonInteractive must be public static, as invoke gets a null
            // target, and take exactly these String parameters.
            Method tShellService = tShellServiceClass.getMethod(methodToInvoke, methodArgsClasses);
            //Directly invoke the extracted method using reflection
            tShellService.invoke(null, serviceArgs);
        } catch (Exception exception) {
            exception.printStackTrace();
            System.exit(1);
        }
    }


    /** ACCESSOR METHODS */

    /**
     * Command option string getter.
     *
     * @return String   : the command passed with a Non-CLI configuration
     */
     public String getCommandOption() {
         return commandOption;
     }

     /**
     * Interaction Needed flag getter.
     *
     * @return boolean : TRUE if the 'C__FLAG' wasn't found on the command line.
     */
     public boolean isInteractionNeeded() {
         return interactionNeeded;
     }

     /**
     * Package name getter.
     *
     * @return String  : the package name
     */
     public String getPackageName(){
         return packageName;
     }

     /** Getter for the Extension key */
     public String getExtensionOption()        {
         return extensionOption;
     }

     /** Getter for the user passed */
     public String getUserNameOption() {
         return userNameOption;
     }

     /** Getter for the user password passed */
     public String getUserPasswordOption() {
         return userPasswordOption;
     }

}
