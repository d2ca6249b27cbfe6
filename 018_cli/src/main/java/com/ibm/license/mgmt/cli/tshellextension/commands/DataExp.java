/*
 * Exports one kind of server data, chosen by the -entity flag, and supplies the bytes through
 * retrieveExportData, which overrides a method of AbstractExportCommand, the class that also
 * declares the -d output directory flag. The constructor maps each allowed entity word to the
 * integer code sent to the server. retrieveExportData looks up that word, starts the export, waits
 * on checkWorkStatus, and then fetches the result with the same work id.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.rmi.RemoteException;
import java.util.HashMap;

public class DataExp extends AbstractExportCommand {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";


	private static final String ENTITY_FLAG = "entity";
	private ParameterDefinitionTemplate entityFlag = null;

	// message keys
	private static final String DATAEXP_SYNTAX_MSG = "dataexp.syntax";
	/**
	 * These are the codes sent to the server for each entity: scangroup is 1, node is 2 and
	 * topology is 3.
	 */
	private static final Integer SCAN_GROUP_ENTITY = 1;
	private static final Integer NODE_ENTITY = 2;
	private static final Integer TOPOLOGY_ENTITY = 3;

	private HashMap<String, Integer> entityCodes = null;

	public DataExp(String[] args) {
		super(args);
		trace = new TraceHandler.TraceFeeder(DataExp.class);
		trace.entry("DataExp");
		commandSyntaxMessageId = DATAEXP_SYNTAX_MSG;
		dependencyList = new FlagDependencyList(); // No dependencies for this
		// flag.

		// properties template construction

		entityFlag = new ParameterDefinitionTemplate(ENTITY_FLAG, false, true,
				null, new String[] { "scangroup", "node", "topology" });
		// Fills the inherited output directory field with an optional -d flag that takes one
		// argument, and registers it next to -entity.
		outputDirectoryFlag = new ParameterDefinitionTemplate("d", false,
				true, null);

		// list of flags and their parameters
		parametersList = new ParameterTemplateList();
		parametersList.addFlag(entityFlag);
		parametersList.addFlag(outputDirectoryFlag);

		// The keys must match the allowed values given to entityFlag exactly, because the lookup
		// in retrieveExportData uses the raw flag value. For example, "node" maps to 2.
		entityCodes = new HashMap<String, Integer>();
		entityCodes.put("scangroup", SCAN_GROUP_ENTITY);
		entityCodes.put("node", NODE_ENTITY);
		entityCodes.put("topology", TOPOLOGY_ENTITY);

		trace.exit("DataExp");
	}

	@Override
	protected byte[] retrieveExportData() throws EdiException,
			ServiceException, RemoteException {

		trace.entry("retrieveExportData()");

		CLIService service = getCliService();

		// The order export, wait, fetch matters: getExportedData asks for the work id's data only
		// after checkWorkStatus has returned.
		String workId = service.dataExport(entityCodes.get(
				entityFlag.getValue()).intValue(), null);

		// start polling for status
		checkWorkStatus(service, workId);
		byte[] buffer = service.getExportedData(workId);
		trace.exit("retrieveExportData()");
		return buffer;
	} // retrieveExportData
}
