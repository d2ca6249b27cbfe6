/*
 * Turns the optional -start and -end command-line values into dates and asks the server, through
 * the CLI service, to create an audit report for that range. The constructor registers both flags
 * in the parameter list so the shared parser can fill them before executeCommand runs.
 * executeCommand then validates the start value and then the end value, and stops at the first one
 * that fails to parse. It passes both dates to the service as millisecond timestamps and prints
 * the completion message only if the call ends without a ServiceException or RemoteException.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
import com.ibm.license.mgmt.cli.tshellextension.util.DateHelper;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Date;

/**
 * CreateAuditReport command
 * 
 */
public class CreateAuditReport extends AbstractCliCommand {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

	
	private static final String START_DATE_FLAG = "start";
	private static final String END_DATE_FLAG = "end";

	/**
	 * Each flag is optional and takes exactly one value, the text after -start or -end, which the
	 * parser stores here.
	 */
	private ParameterDefinitionTemplate startDateFlag = null;
	private ParameterDefinitionTemplate endDateFlag = null;


	private static final String CREATE_REPORT_SYNTAX_MSG = "createreport.syntax";

	/**
	 * Constructor called to parse command line
	 * 
	 * @param args
	 *            the command line arguments array
	 */
	public CreateAuditReport(String[] args) {
		super(args);
		trace = new TraceHandler.TraceFeeder(CreateAuditReport.class);
		trace.entry("CreateAuditReport");
		commandSyntaxMessageId = CREATE_REPORT_SYNTAX_MSG;
		dependencyList = new FlagDependencyList(); // No dependencies for this
		// flag.

		startDateFlag = new ParameterDefinitionTemplate(START_DATE_FLAG, false,
				true, null);
		endDateFlag = new ParameterDefinitionTemplate(END_DATE_FLAG, false,
				true, null);

		// list of flags and their parameters
		parametersList = new ParameterTemplateList();
		parametersList.addFlag(startDateFlag);
		parametersList.addFlag(endDateFlag);

		trace.exit("CreateAuditReport");
	}// CreateAuditReport()

	/**
	 * @see com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand#executeCommand()
	 */
	@Override
	public void executeCommand() throws EdiException {
		trace.entry("executeCommand");

		Date startDate = null;
		Date endDate = null;

		try {
			// A value that DateHelper rejects with ParseException ends the command here, so the
			// end date is never checked and the server is never called. The message carries both
			// the bad value and the flag name so the user can tell which flag was wrong.
			startDate = DateHelper
					.customDateValidation(startDateFlag.getValue());
		} catch (ParseException e) {
			CmdMessagePrinter.printMessage("CODCL7048E", new Object[] {
					startDateFlag.getValue(), START_DATE_FLAG }, getClass()
					.getName(), "executeCommand");
			throw new EdiException();
		}

		try {
			endDate = DateHelper
					.customDateValidation(endDateFlag.getValue());
		} catch (ParseException e) {
			CmdMessagePrinter.printMessage("CODCL7048E", new Object[] {
					endDateFlag.getValue(), END_DATE_FLAG }, getClass().getName(),
					"executeCommand");
			throw new EdiException();
		}
		// call Server to create the report
		try {
			CLIService service = getCliService();
			// The dates are sent to the server as epoch milliseconds, obtained from
			// Date.getTime().
			service.createAuditReport(startDate.getTime(), endDate.getTime(),
					null);
		} catch (ServiceException e) {
			// Both kinds of service failure are reported the same way and turned into
			// EdiException, so the caller sees one failure type.
			printError(e);
			throw new EdiException();
		} catch (RemoteException e) {
			printError(e);
			throw new EdiException();
		}
		CmdMessagePrinter.printMessage("CODCL0033I", null, getClass().getName(),
				"executeCommand");
		trace.exit("executeCommand");

	} // executeCommand
} // CreateAuditReport
