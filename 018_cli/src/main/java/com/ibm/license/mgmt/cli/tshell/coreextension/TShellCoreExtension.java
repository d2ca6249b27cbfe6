package com.ibm.license.mgmt.cli.tshell.coreextension;

import com.ibm.license.mgmt.cli.tshell.TShellDefs;
import com.ibm.license.mgmt.cli.tshell.TShellExtension;
import com.ibm.license.mgmt.cli.tshell.coreextension.commands.ExtList;
import com.ibm.license.mgmt.msgandtrace.access.CliLogger;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.util.copyright.Copyright;

public class TShellCoreExtension
extends TShellExtension
implements TShellDefs {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

	/** error processing messages*/
	private static final String WRONGNUMBEROFPARMS = "CODCL7049E";

	public static String EXTENSION_NAME = "CoreExtension";

	public static String EXTENSION_PROMPT = "CoreEXT";

	private String userName = null;

	private String userPassword = null;

	public TShellCoreExtension () {
		super ();
		loggingInitialization();

		CmdMessagePrinter.printLabelString ("tshell.coreext.copyright", 
				new Object[] {System.getProperty("os.name")});;
	}

	public TShellCoreExtension (String user, String password) {
		userName = user;
		userPassword = password;
		loggingInitialization();
		
		CmdMessagePrinter.printLabelString ("tshell.coreext.copyright", 
				new Object[] {System.getProperty("os.name")});
	}

	/**
	 * Returns resource bundle name used in other extensions.
	 * 
	 * @return String - name of resource bundle
	 */
	public String retrieveResourceBundle () {
		return "adminCommands";
	}

	/**
	 * Returns extension ID.
	 * 
	 * @return int - extension ID
	 */
	public int retrieveExtensionID () {
		return -1;
	}

	/** Required by interface; not used */
	public String retrieveLogFileDirPath () {
		return null;
	}

	/** Required by interface; not used */
	public String retrieveMsgFileDirPath () {
		return null;
	}

	/** Required by interface; not used */
	public String retrieveLogConfFilePath () {
		return null;
	}

	public void loggingInitialization () {
		// resourceBundleName is not declared in this class; the value held by the base class is
		// used.
		CmdMessagePrinter.setMessageBundle (resourceBundleName);
	}

	public int extensionFinalization () {
		return 0;
	}

	/**
	 * Runs when extension is invoked with 'help' command.
	 * 
	 * @see com.ibm.license.mgmt.cli.tshell.TShellExtension#help()
	 * 
	 * @return <code>0</code> - command successfully executed<p>
	 *         <code>1</code> - the help text could not be read
	 */
	public int help () {
		String message = null;

		// A null label means the help text could not be read. Nothing is printed and 1 is
		// returned.
		message = CmdMessagePrinter.getLabelString("tshell.coreext.help", new String [] {});
		if (message != null) {
			System.out.println ();
			System.out.println (message);
			System.out.println ();
			return 0;
		}
		return 1;
	}

	/**
	 * Prints description and syntax of the given command.
	 * 
	 * @see com.ibm.license.mgmt.cli.tshell.TShellExtension#help()
	 * 
	 * @return <code>0</code> - command successfully executed<p>
	 *         <code>1</code> - description or syntax of the command could not be read
	 */
	public int help (String cmd) {
		String messageSyntax = null; 
		// Both keys are built from cmd, e.g. "extlist" gives "extlist.description" and
		// "extlist.syntax". Both must resolve or nothing is printed.
		String messageInfo = CmdMessagePrinter.getLabelString(cmd + ".description", new String [] {});
		messageSyntax = CmdMessagePrinter.getLabelString(cmd + ".syntax", new String [] {});

		if (messageInfo != null && messageSyntax != null) {
			System.out.println ();
			System.out.println (messageInfo);
			System.out.println(messageSyntax);
			System.out.println ();
			return 0;
		}
		return 1;
	}
	
	/**
	 * Prints on CLI message when bad command invoked
	 * 
	 * @see com.ibm.license.mgmt.cli.tshell.TShellExtension#help()
	 * 
	 * @return <code>1</code> - as bad command - command not supported
	 */
	public int issueBadCommandMessage () {		
		String message = null; 
        message = CmdMessagePrinter.getMessageString("CODCL7509E");
                
        if (message != null) {        	
           System.out.println ();
           System.out.println (message);
           CliLogger.logMessage(getClass().getName(), "issueBadCommandMessage", "CODCL7509E", null);
           System.out.println ();
        }    
        // Always 1, even when the message could not be read and nothing was printed or logged.
        return 1;
	}
	/**
	 * Prints and logs only when both the parameter-count message and the command's syntax label
	 * resolve. It returns 1 in every case.
	 */
	public int issueSyntaxErrorMessage (String cmd, String numberparms) {		
		String messageSyntax = null; 
        String message = CmdMessagePrinter.getMessageString(WRONGNUMBEROFPARMS, new Object [] {numberparms});
        messageSyntax = CmdMessagePrinter.getLabelString(cmd + ".syntax", new String [] {});
                
        if (message != null && messageSyntax != null) {        	
           System.out.println ();
           System.out.println (message);
           System.out.println(messageSyntax);
           CliLogger.logMessage(getClass().getName(), "issueSyntaxErrorMessage", WRONGNUMBEROFPARMS, new Object[] { numberparms });
           System.out.println ();
        }    
        return 1;
	}
		
	/**
	 * Called by the commands interpreter before each command, as on every extension; the core
	 * commands run the same way in both modes.
	 */
	public void setInteractive(Boolean isInteractive) {
	}

	public int extlist() {
		ExtList command = null;
		try 
		{
			command = new ExtList();
		}
		catch (Exception e)
		{
		   e.printStackTrace();
		}
		
		// Construction fails when tshell.extensions.classes is not set. The stack trace is printed
		// and 1 is returned.
		if (command == null)
			return 1;
		return command.run(); 
	}
}
