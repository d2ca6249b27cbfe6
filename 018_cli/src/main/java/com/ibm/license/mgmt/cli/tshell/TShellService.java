package com.ibm.license.mgmt.cli.tshell;

import com.ibm.license.mgmt.cli.tshell.util.UserNameToken;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TShell engine
 *  - plugs extension
 *  - runs interactive/non-interactive commands
 */
public class TShellService implements TShellDefs {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
	
	private static final String INTERNAL_ERROR_MSG = "CODCL7073E";

	/**
	 * user name for authentication - engine proprerty passed to all extensions 
	 */
	private String userNameOption;      	
	
	/**
	 * password for authentication - engine proprerty passed to all extensions 
	 */
	private String userPasswordOption;    
	
    private String tshellPrompt;
	
    /**
     * local commands which do not require authorization
     */
	private String[] localCommands;
	
    private TShellCmdsInterpreter commandsInterpreter;
    private TShellExtensionsPlugger extensionsPlugger;

    private ShutdownHook shutdownHook;
    
    /*
     * Shutdown hook; clears the registered hook reference at JVM exit
     */
    private class ShutdownHook extends Thread {  
        public void run() {  
            synchronized (this) {  
               ShutdownHook hook = shutdownHook;  
               shutdownHook = null;  
               if (hook == null) {
                  return;  
               }   
            }  
        }  
    }  
      
    // TShell constructor method 
    public TShellService (String requestedExtension, String userName, String userPassword) throws Exception {
    	
    	// initialize global command line variables used in engine and in extensions
    	localCommands = new String[] {"help.*", "pdtool.*", "viewer.*", 
    			                      "builddate.*", "extlist.*", "retrievelogs -local.*"};
    	tshellPrompt = "lmt>";
    	userNameOption = null;
    	userPasswordOption = null;
    	
    	if (userName != null)     userNameOption = userName;
    	if (userPassword != null) userPasswordOption = userPassword;
    	    	
    	// get extension object
    	extensionsPlugger = new TShellExtensionsPlugger (requestedExtension,userNameOption, userPasswordOption); 
    	
    	// set the commands interpreter  
    	commandsInterpreter = new TShellCmdsInterpreter(extensionsPlugger.getLoadedExtClass());
    	
    	// Register a shutdown hook
        shutdownHook = new ShutdownHook();
        // The hook's run only clears the shutdownHook field.
        Runtime.getRuntime().addShutdownHook(shutdownHook);
    	
    	// sort local command list
        Arrays.sort(localCommands);
        
    } /// TShell constructor method
    
    /** 
     * TShell finalization method. Called by engine just after end of commands execution.
     * 
     *  <p>Calls an abstract method of an extension that actually does finalization actions.</p>
     */
    public void engineFinalization () {	    
    	// The name "extensionFinalization" goes through the interpreter like any other command,
    	// and a result of 1 is reported as a finalization failure of the loaded extension.
    	if (executeExtensionCommand("extensionFinalization", false) ==  1) {
    		CmdMessagePrinter.printMessage ("CODCL7520E", new Object[] {extensionsPlugger.getLoadedExtName()}, 
    				TShellService.class, "engineFinalization");
        }
	
    } /// TShellService.ExtensionFinalization */
    
    /**
	 * TShell run non-interactive mode method - runs single command.
	 * 
	 * <p>Executes parameter command from command line and exits immediately.</p>
	 * 
	 * @param command - non-interactive command to be executed from command line
	 */
    public static void runNonInteractive (String requestedExtension, 
    		                              String userName, 
    		                              String userPassword, 
    		                              String command) {
    	try {    		
        	// Starts at 1, so an unknown command, or missing user data for a command that needs
        	// it, exits with 1 without running anything.
        	int retCode = 1; 
        	TShellService tShellService = new TShellService (requestedExtension, userName, userPassword);
        	
        	if (tShellService.commandExists(command)) {
        		// Commands that match a localCommands pattern run without user data. All others
        		// need UserNameToken to report that user data was provided.
        		if (tShellService.commandNeedAuthentication(command) == true &&
               		UserNameToken.instance().isUserDataProvided() == false) {

                    CmdMessagePrinter.printMessage("CODCL7572E", 
              		       TShellService.class.getName(), "runNonInteractive");  

        		} 
        		else {
        		    // Finalization runs only after a command has actually run. Rejected or unknown
        		    // commands skip it.
        		    retCode = tShellService.executeExtensionCommand(command, false);
        		    tShellService.engineFinalization();
        		}        		
        	} 
        	// The command's return code becomes the process exit code.
        	System.exit(retCode);
    	}
        catch (Exception ex) {
            ex.printStackTrace();
            System.exit (1);
        }    
    } /// TShell.RunNonInteractive method

    /**
	 * TShell run interactive mode method.
	 * 
	 * <p>Fails if a password is given without a user name.
	 * 
	 * <p>Executes interactive commands till user decides to quit.</p>
	 */
  	public static void runInteractive (String requestedExtension, String userName, String userPassword) {
  		  		
		// check authentication data		
		try {
  		// A password without a user name ends the process with 1 before any extension is loaded.
  		if (userPassword != null && userName == null) {
  			// there is password but no user name
  			CmdMessagePrinter.printMessage("CODCL7572E", 
	     		       TShellService.class.getName(), "runInteractive");  
	        System.exit (1);
  		}
		
  		TShellService tShellService = new TShellService(requestedExtension, userName, userPassword);
  		tShellService.interactiveWelcome();
	    tShellService.executeInteractiveService();
	    tShellService.engineFinalization();
	   
		// Interactive mode exits with 0 whatever the individual commands returned.
		System.exit (0);
	   	}
	    catch (Exception ex) {
	        ex.printStackTrace();
	        System.exit (1);
	    }    
	} /// TShell.RunInteractive method
  	
  	private void interactiveWelcome () {
  	} /** TShell.interactiveWelcome method */    
 
  	/**
	 * Runs a command of the loaded extension.
	 * 
	 * @return return code of the command, 1 if the command is null
	 */
  	private int executeExtensionCommand(String command, boolean isInteractive) {
    	
    	int  retCode;

    	// A null command yields 1 without reaching the interpreter.
    	if (command == null)
    		retCode = 1; 
    	else {
    		retCode = commandsInterpreter.runCommand (extensionsPlugger.getLoadedExtInstance(), command, isInteractive);    
    	}
    	    		
    	return retCode;    	    	  	 
  	} /** TShell.executeExtensionCommand method */

    /**
     * Command loop of Interactive Mode
     */
  	private void executeInteractiveService () 
      throws UnsupportedEncodingException {
        InputStreamReader inputReader = null;
        inputReader = new InputStreamReader (System.in);
        BufferedReader bufferedReader = new BufferedReader (inputReader);
        try {

            String interactiveCommand = null;
            
            while (true) {               
                interactiveCommand = readInteractiveCommand (bufferedReader, System.out);
                // A null line means end of input and ends the loop the same way as quit.
                // readInteractiveCommand already maps "exit" to "quit".
                if (interactiveCommand == null || "quit".equals(interactiveCommand)) {
                    break;
                }
                else if (interactiveCommand.length() > 0 && commandExists(interactiveCommand)) {
                    executeExtensionCommand(interactiveCommand, true);
                }                    
                interactiveCommand = null;
            } 
        }   
        catch (Exception e) {
          // Any exception ends the loop after this message, and the caller still runs
          // engineFinalization.
          CmdMessagePrinter.printMessage (INTERNAL_ERROR_MSG, TShellService.class, "executeInteractiveService");
        }
    }
  	
  	public boolean commandExists (String interactiveCommand) {
  	    return commandsInterpreter.commandExists(extensionsPlugger.getLoadedExtInstance(),interactiveCommand);
  	}
  	
  	private String readInteractiveCommand (BufferedReader reader, PrintStream out) {
        String commandString = null;

        if (out != null) 
            out.print(tshellPrompt);

            try {
                // readLine returns null at end of stream. After an IOException commandString also
                // stays null, so the loop ends.
                if ((commandString = reader.readLine()) != null) {
                    // Trim off the white spaces, if any 
                    commandString = commandString.trim();
                }
            }
            catch (IOException e) {
              CmdMessagePrinter.printMessage ("CODCL7573E", TShellService.class, "readInteractiveCommand");
            }

            // "exit" and "quit" both end the interactive mode
            if ("exit".equals(commandString) || "quit".equals(commandString))
            	return "quit";
            
            return commandString;
    } /** TShellExtension.readInteractiveCommand method */	
  	
  	 private boolean commandNeedAuthentication (String command) {  
  	  	 for (String cmd : localCommands) {
           // Each pattern must match the whole command, because matches() is used and not find().
           // For example, "help" and "help foo" are local, and "retrievelogs -local" is local, but
           // "retrievelogs" alone needs authentication.
           Pattern pattern = Pattern.compile(cmd);
           Matcher matcher = pattern.matcher(command);  		 
           // Any single match makes the command local, so the order of localCommands does not
           // change the result.
           if (matcher.matches()) {
               return false;
           }
  	  	 }
  	  	 return true;
    } /// TShell.commandNeedAuthentication method
}
