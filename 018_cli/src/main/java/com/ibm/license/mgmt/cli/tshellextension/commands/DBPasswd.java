/*
 * Reads a new database password twice from standard input through a masking reader and, if both
 * entries match, sends it to the server with the current CLI user's name and password. Both
 * prompts and the comparison come before any service call, so a mismatch prints CODCL7028E and
 * throws EdiException without contacting the server. Service failures are printed and rethrown as
 * EdiException, and only a successful call prints the completion message.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshell.util.PasswordMasker;
import com.ibm.license.mgmt.cli.tshell.util.UserNameToken;
import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.rmi.RemoteException;

public class DBPasswd extends AbstractCliCommand {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;


	private static final String NEW__PASSWD_PROMPT = "enterNewPassword";

	private static final String CONFIRM__PASSWD_PROMPT = "confirmPassword";

	private static final String CONFIRM_PASSWD_ERROR = "CODCL7028E";

	

	/**
	 * Takes no arguments and builds no parameter list, so this command accepts no flags.
	 */
	public DBPasswd() {
		super();
		trace = new TraceHandler.TraceFeeder(DBPasswd.class);
	}

	/**
	 * @throws EdiException
	 */
	@Override
	public void executeCommand() throws EdiException {

		trace.entry("executeCommand");

		String newPassword = getDBPassword(NEW__PASSWD_PROMPT);

		String confirmPassword = getDBPassword(CONFIRM__PASSWD_PROMPT);

		// The comparison is exact and case-sensitive, so entries that differ only in letter case
		// are rejected.
		if (!newPassword.equals(confirmPassword)) {
			CmdMessagePrinter.printMessage(
				CONFIRM_PASSWD_ERROR, // confirm password doesn't match
				null, 
				this.getClass().getName(), 
				"executeCommand");
			throw new EdiException();
		} // if-else ok

		try {
			CLIService service = getCliService();
			// The caller's credentials come from the shared UserNameToken instance and are joined
			// as name, newline, password. For example, the name admin and the password pw become
			// "admin\npw".
			UserNameToken userToken = UserNameToken.instance();
			String userNameAndPassword = userToken.getUserName() + "\n"
					+ userToken.getUserPass();
			service.setDatabasePassword(userNameAndPassword, newPassword);
		} // end try
		catch (ServiceException e) 
		{
			printError(e);
			throw new EdiException();
		}
		catch (RemoteException e)
		{
			printError(e);
			throw new EdiException();
		}

		CmdMessagePrinter.printMessage( // Database password changed successful
				"CODCL0033I", null, 
				this.getClass().getName(), "executeCommand");
		trace.exit("executeCommand");
	} // executeCommand

	/**
	 * This method asks for user's password, reading it through a password masker.
	 * 
	 * @param prompt the label key of the prompt to show
	 * @return String the password entered
	 */
	private String getDBPassword(String prompt) {

		// A new reader over System.in is built on each call, which means once per prompt. The
		// prompt label is looked up by key and printed without a line break, so the password is
		// typed on the same line.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				System.in));

		System.out.print(CmdMessagePrinter.getLabelString(prompt, new String[] {}) + ": ");

		PasswordMasker masker = new PasswordMasker();

		return masker.getPassword(reader);

	}// getDBPassword

} // DBPasswd
