/*
 * Logs the user in to the server: credentials come from the u and p flags or from prompts, are
 * stored in the shared UserNameToken instance, and service.login is then called. customSyntaxCheck
 * runs first and rejects giving only one of the two flags. A FailedAuthentication fault leads to a
 * new prompt and another try, up to three attempts in total; any other error, or a third failed
 * authentication, is printed and ends the command with EdiException.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshell.util.PasswordMasker;
import com.ibm.license.mgmt.cli.tshell.util.UserNameToken;
import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.ws.webservices.engine.WebServicesFault;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;

public class WSLogin extends AbstractCliCommand {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	private static final String USER_NAME_FLAG = "u";
	private static final String PASSWORD_FLAG = "p";
	private ParameterDefinitionTemplate userNameFlag = null;
	private ParameterDefinitionTemplate passwordFlag = null;
	private static final String WSLOGIN_SYNTAX_MSG = "login.syntax";

	public WSLogin(String[] args) {

		super(args);
		trace = new TraceHandler.TraceFeeder(WSLogin.class);
		trace.entry("WSLogin");

		commandSyntaxMessageId = WSLOGIN_SYNTAX_MSG;

		dependencyList = new FlagDependencyList();

		// The dependency list created above has no members; the rule that u and p come together is
		// kept by customSyntaxCheck instead.
		userNameFlag = new ParameterDefinitionTemplate(USER_NAME_FLAG, true, true, null);
		passwordFlag = new ParameterDefinitionTemplate(PASSWORD_FLAG, true, true, null);

		parametersList = new ParameterTemplateList();
		parametersList.addFlag(userNameFlag);
		parametersList.addFlag(passwordFlag);

		trace.exit("WSLogin");
	}

	public void executeCommand() throws EdiException {

		trace.entry("executeCommand");

		customSyntaxCheck();

		// customSyntaxCheck has already passed, so u being parsed means p was parsed too.
		if (userNameFlag.hasBeenParsed()) {
			UserNameToken tok = UserNameToken.instance();
			tok.setUserName(userNameFlag.getValue());
			tok.setUserPass(passwordFlag.getValue());
		} else {
			promptForMissingUserData();
		}
		
		final int maxRetries = 3;
		
		// Attempt 0 uses the credentials set above; attempts 1 and 2 prompt again first. A
		// successful login prints the success message and leaves the loop.
		for (int attempt = 0; attempt < maxRetries; attempt++) {
			if (attempt != 0) {
				promptForMissingUserData();					
			}
			try {							
				CLIService service = getCliService();
				service.login();
				CmdMessagePrinter.printMessage("CODCL0033I", null, getClass().getName(), "executeCommand");				
				break;
			} catch (RemoteException e) {
				trace.error(e);
				if (e instanceof WebServicesFault) {
					QName qn = ((WebServicesFault)e).getFaultCode();
					
					// Only a FailedAuthentication fault allows another try; on attempts 0 and 1
					// the loop goes on to a new prompt.
					if (qn.getLocalPart().equals("FailedAuthentication")) {
						CmdMessagePrinter.printMessage("CODIF1100E", new Object[] {UserNameToken.instance().getUserName()}, this, "executeCommand");
						// the third failed attempt ends the command as failed
						if (attempt == maxRetries - 1) {
							throw new EdiException();
						}
					}
					else {
						printError(e);
						throw new EdiException();
					}					
				} else {
					// Remote errors that are not web service faults, like service errors below,
					// end the command at once with no retry.
					printError(e);
					throw new EdiException();
				}
			} catch (ServiceException e) {
				trace.error(e);
				printError(e);
				throw new EdiException();
			}
		}

		trace.exit("executeCommand");

	}

	private void customSyntaxCheck() throws EdiException {

		trace.entry("customSyntaxCheck");

		// True when exactly one of u and p was given; giving both or neither passes.
		if ((userNameFlag.hasBeenParsed() && !passwordFlag.hasBeenParsed())
				|| (!userNameFlag.hasBeenParsed() && passwordFlag
						.hasBeenParsed())) {
			CmdMessagePrinter.printMessage("CODCL7034E", null, getClass()
					.getName(), "customSyntaxCheck");
			CmdMessagePrinter.printLabelString(commandSyntaxMessageId);
			throw new EdiException();

		}

		trace.exit("customSyntaxCheck");

	}

	private void promptForMissingUserData() {
		trace.entry("promptForMissingUserData");
		// A new reader on System.in for each prompt round, shared by the user name and password
		// prompts.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				System.in));

		promptForUserName(reader);
		promptForUserPass(reader);

		trace.exit("promptForMissingUserData");
	}

	private void promptForUserName(BufferedReader reader) {
		trace.entry("promptForUserName");

		System.out.print(CmdMessagePrinter.getLabelString("tshell.UserNamePromptText", new String[0])+" ");

		try {
			// If reading fails the user name keeps its earlier value; at end of input readLine
			// returns null, which is stored as it is.
			UserNameToken.instance().setUserName(reader.readLine());
		} catch (IOException e) {
			// do nothing, and just continue
		}

		trace.exit("promptForUserName");
	}

	private void promptForUserPass(BufferedReader reader) {
		trace.entry("promptForUserPass");

		System.out.print(CmdMessagePrinter.getLabelString("tshell.UserPassPromptText", new String[0])+" ");

		PasswordMasker masker = new PasswordMasker();

		// The password is read through PasswordMasker from the same reader and stored in the
		// shared token, where executeCommand also puts the p flag value.
		UserNameToken.instance().setUserPass(masker.getPassword(reader));

		trace.exit("promptForUserPass");
	}

}
