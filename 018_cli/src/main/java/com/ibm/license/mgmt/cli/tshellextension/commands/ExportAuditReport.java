/*
 * Writes a report for a date range to a new local file. The constructor registers the start, end,
 * file, type and group-name flags. executeCommand parses both dates, maps -type to a boolean and
 * refuses an existing target. It then opens the file, asks CLIService.exportReport for the bytes
 * and writes them in one call. The file is created before the service call, so an unwritable path
 * fails before any server work, and a service failure closes and deletes the still-empty file.
 * Every failure prints a message and ends with EdiException; success prints CODCL0033I.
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Date;

/**
 * Command which exports a date based report to a file.
 * 
 */
public class ExportAuditReport extends AbstractCliCommand {
	/**
	 * Copyright.
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, "
			+ "2014. All rights reserved.";

	/**
	 * flag of start date.
	 */
	private static final String START_DATE_FLAG = "start";
	/**
	 * flag of end date.
	 */
	private static final String END_DATE_FLAG = "end";
	/**
	 * flag of file name.
	 */
	private static final String FILE_NAME_FLAG = "f";

	/**
	 * flag of report type.
	 */
	private static final String REPORT_TYPE = "type";
	
	/**
	 * Name of the optional flag whose value goes to exportReport as the report group name; when it
	 * is absent, null is sent.
	 */
	private static final String REPORT_GROUP_NAME = "reportGroupName";
	/**
	 * start date definition.
	 */
	private ParameterDefinitionTemplate startDateFlag = null;
	/**
	 * end date definition.
	 */
	private ParameterDefinitionTemplate endDateFlag = null;
	/**
	 * file name definition.
	 */
	private ParameterDefinitionTemplate fileNameFlag = null;

	/**
	 * report type flag.
	 */
	private ParameterDefinitionTemplate reportTypeFlag = null;
	
	/**
	 * Template for the report group name flag; it is read only when hasBeenParsed reports it was
	 * given.
	 */
	private ParameterDefinitionTemplate reportGroupName = null;
	/**
	 * audit report type value.
	 */
	private static final String TYPE_PVU = "audit";
	/**
	 * system report type value.
	 */
	private static final String TYPE_STG = "system";
	/**
	 * The syntax of the command.
	 */
	private static final String EXPORT_REPORT_SYNTAX_MSG = "exportreport.syntax";

	/**
	 * @param arr
	 *            arguments
	 */
	public ExportAuditReport(String[] arr) {
		super(arr);
		trace = new TraceHandler.TraceFeeder(ExportAuditReport.class);
		trace.entry("ExportAuditReport");
		commandSyntaxMessageId = EXPORT_REPORT_SYNTAX_MSG;

		dependencyList = new FlagDependencyList();
		dependencyList.addMember(new String[] { 
		    REPORT_TYPE }, 2);

		// def parameter def. templates
		startDateFlag = new ParameterDefinitionTemplate(START_DATE_FLAG,
				false,
				true, null);
		endDateFlag = new ParameterDefinitionTemplate(END_DATE_FLAG,
				false,
				true, null);
		fileNameFlag = new ParameterDefinitionTemplate(FILE_NAME_FLAG,
				false,
				true, null);
		reportTypeFlag = new ParameterDefinitionTemplate(REPORT_TYPE,
				true,
				true, null);
		reportGroupName = new ParameterDefinitionTemplate(REPORT_GROUP_NAME,
		        true,
		        true, null);
		
		// add parameter def templates
		parametersList = new ParameterTemplateList();
		parametersList.addFlag(reportTypeFlag);
		parametersList.addFlag(startDateFlag);
		parametersList.addFlag(endDateFlag);
		parametersList.addFlag(fileNameFlag);
		parametersList.addFlag(reportGroupName);
		trace.exit("ExportAuditReport");
	}

	@Override
	public void executeCommand() throws EdiException {
		trace.entry("executeCommand");
		Date startDate = null;
		Date endDate = null;

		try {
			// Both dates go through DateHelper.customDateValidation. A ParseException prints
			// CODCL7048E with the raw value and the flag name, for example "xyz" and start, then
			// stops the command.
			startDate = DateHelper.customDateValidation(startDateFlag.getValue());
		} catch (ParseException e) {
			CmdMessagePrinter.printMessage("CODCL7048E", new Object[] {
					startDateFlag.getValue(), START_DATE_FLAG },
					getClass().getName(), "executeCommand");

			throw new EdiException();
		}

		try {
			endDate = DateHelper.customDateValidation(endDateFlag.getValue());
		} catch (ParseException e) {
			CmdMessagePrinter.printMessage("CODCL7048E", new Object[] {
					endDateFlag.getValue(), END_DATE_FLAG }, getClass()
					.getName(), "executeCommand");

			throw new EdiException();
		}

		// The audit report is the default: an absent -type, "audit" in any letter case, or any
		// other value such as "weekly" all leave isPVU true. Only "system", in any case, sets it
		// false.
		boolean isPVU = true;

		if (reportTypeFlag.hasBeenParsed()) {
			String value = reportTypeFlag.getValue();
			if (value.equalsIgnoreCase(TYPE_PVU)) {
				isPVU = true;
			} else if (value.equalsIgnoreCase(TYPE_STG)) {
				isPVU = false;
			}
		}
		
		String rpGroupName = null;
		if (reportGroupName.hasBeenParsed()) {
		    rpGroupName = reportGroupName.getValue();
		}

		// The -f value is used as given, so a relative name is resolved against the working
		// directory.
		File file = new File(fileNameFlag.getValue());

		// An existing file is never overwritten; its absolute path is reported with CODCL7598E.
		if (file.exists()) {
			CmdMessagePrinter.printMessage("CODCL7598E", new Object[] { file
					.getAbsolutePath() }, getClass().getName(), "executeCommand");
			throw new EdiException();
		}
		
		FileOutputStream fos = null;
		
		byte[] buffer = null;

		try {
			// Opening the stream creates the file. A missing directory or denied access surfaces
			// here as FileNotFoundException and is reported as CODCL7050E with the absolute path.
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			trace.error(e);

			CmdMessagePrinter.printMessage("CODCL7050E", new Object[] { file
					.getAbsolutePath() }, getClass().getName(), "executeCommand");
			throw new EdiException();
		}

		try {
			CLIService service = getCliService();
			// Dates are sent as milliseconds since the epoch via Date.getTime, together with the
			// report kind and the group name or null.
			buffer = service.exportReport(startDate.getTime(), endDate.getTime(), null, isPVU,
					rpGroupName);

		} catch (ServiceException e) {
			printError(e);
			// The file was created empty when the stream opened, so it is closed and removed
			// before failing. An IOException from close is ignored, and in that case the delete is
			// skipped.
			try {
				fos.close();
				file.delete();
			} catch (IOException e1) {
				// nothing to do here
			}
			throw new EdiException();
		} catch (RemoteException e) {
			printError(e);
			try {
				fos.close();
				file.delete();
			} catch (IOException e1) {
				// nothing to do here
			}
			throw new EdiException();
		}
		try {
			
			// The whole buffer is written with one call before the stream is closed; a failure in
			// either step prints CODCL7053E.
			fos.write(buffer, 0, buffer.length);

			fos.close();
			

		} catch (IOException e) {
			trace.error(e);
			CmdMessagePrinter.printMessage("CODCL7053E", null, getClass().getName(),
					"executeCommand");
			throw new EdiException();
		}

		CmdMessagePrinter.printMessage("CODCL0033I", null, getClass().getName(),
				"executeCommand");
		trace.exit("executeCommand");

	}

}
