package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.util.ArrayToString;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

/**
 * Command that sends an agent remapping file to the server, waits for the long-running import to
 * finish, then reports any agents the server left unchanged.
 */
public class AgentRemap extends AbstractLongRunningCommand {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	// message constants
	private static final String SYNTAX_MESSAGE = "agtremap.syntax";

	private ParameterDefinitionTemplate fileNameFlag = null;

	public final static String FILE_NAME_FLAG = "f";

	/**
	 * Constructor called to parse command line
	 * 
	 * @param args
	 *            the command line arguments array
	 */
	public AgentRemap(String[] args) {
		super(args);
		trace = new TraceHandler.TraceFeeder(AgentRemap.class);
		trace.entry("AgentRemap");
		commandSyntaxMessageId = SYNTAX_MESSAGE;
		dependencyList = new FlagDependencyList(); // No dependencies for this
													// flag.

		// properties template construction
		fileNameFlag = new ParameterDefinitionTemplate(FILE_NAME_FLAG, // flag
				// name
				false, // not a mandatory flag
				true, // has one argument
				null);

		// list of flags and their parameters
		parametersList = new ParameterTemplateList();
		parametersList.addFlag(fileNameFlag);
		trace.exit("AgentRemap");
	}// AgentRemap()

	@Override
	public void executeCommand() throws EdiException {
		trace.entry("executeCommand");
		byte[] xmlContents = null;

		// read file name from command line
		if (fileNameFlag.hasBeenParsed()) {
			// The -f flag is optional, so the file is read only when it was given on the command
			// line.
			File file = new File(fileNameFlag.getValue());
			// create file input stream
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
			}
			// file does not exists
			catch (FileNotFoundException e) {
				trace.error(e);
				CmdMessagePrinter.printMessage("CODCL7050E", // Cannot access
																// the file
																// {0}
						new Object[] { file.getAbsolutePath() }, getClass()
								.getName(), "executeCommand");
				// The user-facing message is printed before throwing; the bare EdiException only
				// tells the caller that the command failed.
				throw new EdiException();
			}

			// initialize array to fill from file
			xmlContents = new byte[(int) file.length()];
			// read file into byte array
			try {
				fis.read(xmlContents, 0, xmlContents.length);
				fis.close();
			} catch (IOException e) {
				trace.error(e);
				CmdMessagePrinter.printMessage("CODCL7053E", // An internal
																// error
																// occurred
																// while
																// running
																// the command
																// - check your
																// log for more
																// information
						null, getClass().getName(), "executeCommand");
				throw new EdiException();
			}
		}

		// call Server to import the remapping
		long[] notUpdatedAgents = null;
		try {
			CLIService service = getCliService();
			// compress data before sending to server
			String workId = service.importAgentRemapingXML(ZipUtility
					.compress(xmlContents));
			// start polling for status
			checkWorkStatus(service, workId);

			// The summary is requested only after checkWorkStatus returns, so it describes the
			// finished import, not one still in progress.
			notUpdatedAgents = service.getAgentRemapingSummary(workId);

		} catch (ServiceException e) {
			printError(e);
			throw new EdiException();
		} catch (RemoteException e) {
			printError(e);
			throw new EdiException();
		}

		// print warning with ids of the non updated agents
		if (notUpdatedAgents != null && notUpdatedAgents.length > 0) {
			trace
					.jtrace(
							"executeCommand",
							"some agents with following id were not updated due to incorrect id or already in designated scan group: "
									+ ArrayToString
											.arrayToString(notUpdatedAgents));

			CmdMessagePrinter.printMessage("CODCL7262W",
					new Object[] { ArrayToString
							.arrayToString(notUpdatedAgents) }, getClass()
							.getName(), "executeCommand");
		} else {
			CmdMessagePrinter.printMessage("CODCL0033I", null, getClass()
					.getName(), "executeCommand");
		}
		trace.exit("executeCommand");
	}
}
