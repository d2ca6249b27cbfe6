package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.rmi.RemoteException;

public class ExportAgentID extends AbstractExportCommand {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2013. "
			+ "All rights reserved.";

	private static final String NUMBER_OF_AGENTS_FLAG = "n";
	private ParameterDefinitionTemplate numberOfAgentsFlag = null;

	private static final int DEF__NUM_OF_AGENTS_PER_FILE = 100;

	private static final String EXP_AGENT_ID_SYNTAX_MSG = "exportagentid.syntax";

	/**
	 * Constructor of the class: creates an ExportAgentID object and sets its
	 * properties.
	 * 
	 * @param args
	 *            - command arguments
	 */
	public ExportAgentID(final String[] args) {
		super(args);

		trace = new TraceHandler.TraceFeeder(ExportAgentID.class);
		trace.entry("ExportAgentID");
		this.commandSyntaxMessageId = EXP_AGENT_ID_SYNTAX_MSG;
		this.dependencyList = new FlagDependencyList();
		outputDirectoryFlag = new ParameterDefinitionTemplate("d", false, true,
				null);
		// The literal "n" must stay equal to NUMBER_OF_AGENTS_FLAG, which the parse error message
		// shows to the user as "-n".
		numberOfAgentsFlag = new ParameterDefinitionTemplate("n", true, true,
				null);

		parametersList = new ParameterTemplateList();
		parametersList.addFlag(outputDirectoryFlag);
		parametersList.addFlag(numberOfAgentsFlag);
		trace.exit("ExportAgentID");
	}

	/**
	 * Get the number of agents as parsed and validated from the flag's value.
	 * 
	 * @param value
	 *            Flag's value
	 * @return number of agents
	 * @throws EdiException
	 *             If the value is not a number.
	 */
	private int getNumberOfAgents(final String value) throws EdiException {
		trace.entry("getNumberOfAgents(String value)");
		int noAgents = 0;
		try {
			// Zero and negative numbers parse without error and are passed to the service
			// unchanged; only non-numeric text or values beyond the int range fail here.
			noAgents = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// The message names the rejected value and the flag; the exception thrown next carries
			// no text of its own.
			CmdMessagePrinter.printMessage("CODCL7040E", new Object[] { value,
					"-" + NUMBER_OF_AGENTS_FLAG }, getClass().toString(),
					"getNumberOfAgents");
			throw new EdiException();
		}
		trace.exit("getNumberOfAgents(String value)");
		return noAgents;
	}

	/**
	 * Retrieve the exported agents IDs
	 * 
	 * @return the exported data.
	 * @throws RemoteException
	 *             If a remote exception occurs.
	 * @throws ServiceException
	 *             If failed to retrieve the exported data.
	 * @throws EdiException
	 *             If the number of agents given is not a number.
	 */
	@Override
	protected byte[] retrieveExportData() throws EdiException,
			ServiceException, RemoteException {
		trace.entry("retrieveExportData()");
		int noAgentsPerFile = DEF__NUM_OF_AGENTS_PER_FILE;
		if (numberOfAgentsFlag.hasBeenParsed()) {
			// Without the -n flag the default of 100 agents per file is sent; a given value
			// replaces it.
			noAgentsPerFile = getNumberOfAgents(numberOfAgentsFlag.getValue());
		}
		CLIService service = getCliService();
		String workId = service.exportAgentIDs(noAgentsPerFile, null);
		// The status of the export work is checked before its result is fetched with the same work
		// ID.
		checkWorkStatus(service, workId);
		byte[] result = service.getExportedAgentIDs(workId);
		trace.exit("retrieveExportData()");
		return result;
	}

}
