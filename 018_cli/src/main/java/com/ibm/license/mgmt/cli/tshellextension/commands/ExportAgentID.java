/*
 * Exports agent IDs. The constructor registers three flags: the output directory, -n and -details.
 * retrieveExportData, the hook declared by AbstractExportCommand, turns those flags into one
 * signed count per file. A positive count asks for plain IDs and a negative one asks for the
 * detailed export, which is why getNumberOfAgents refuses anything below one. The export runs as
 * server work: exportAgentIDs returns a work ID, that ID is passed to checkWorkStatus, and only
 * then are the exported bytes fetched with it and returned.
 */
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

/**
* Command which exports agent IDs.
* 
*/

public class ExportAgentID extends AbstractExportCommand {
    /**
     * Copyright.
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. "
                            + "All rights reserved.";
    /**
     * Flag - number of agents.
     */
    private static final String NUMBER_OF_AGENTS_FLAG = "n";
    /**
     * Parameter template - number of agents.
     */
    private ParameterDefinitionTemplate numberOfAgentsFlag = null;
    /**
     * Flag - export details.
     */
    private static final String EXPORT_DETAILS_FLAG = "details";
    /**
     * Parameter template - export details.
     */
    private ParameterDefinitionTemplate exportDetailsFlag = null;
    
    /**
     * Default number of agent IDs per file.
     */
    private static final int DEF__NUM_OF_AGENTS_PER_FILE = 100;

    /**
     * The syntax of the command.
     */
    private static final String EXP_AGENT_ID_SYNTAX_MSG = "exportagentid.syntax";

    /**
     * @param arr
     *        arguments
     */
    public ExportAgentID(String[] arr) {
        super(arr);
        // Replaces the trace feeder so that entries and exits are recorded under ExportAgentID; it
        // must come before the first trace call below.
        trace = new TraceHandler.TraceFeeder(ExportAgentID.class);
        trace.entry("ExportAgentID");
        commandSyntaxMessageId = EXP_AGENT_ID_SYNTAX_MSG;
        // No dependency groups are added, so this command's dependency list stays empty.
        dependencyList = new FlagDependencyList();
        // initialise parameter definition templates
        outputDirectoryFlag = new ParameterDefinitionTemplate(
                        "d", false,
                        true, null);
        numberOfAgentsFlag = new ParameterDefinitionTemplate(
                        NUMBER_OF_AGENTS_FLAG, true,
                        true, null);
        exportDetailsFlag = new ParameterDefinitionTemplate(
        		EXPORT_DETAILS_FLAG, true,
        		false, null);
        // add parameter definition templates
        parametersList = new ParameterTemplateList();
        // A template only takes part once it is added to parametersList; retrieveExportData later
        // asks each one whether it was parsed.
        parametersList.addFlag(outputDirectoryFlag);
        parametersList.addFlag(numberOfAgentsFlag);
        parametersList.addFlag(exportDetailsFlag);
        trace.exit("ExportAgentID");
    }

    /**
     * Method retrieves the number of agents.
     * @param value
     *            value of the parameter
     * @return number of agents
     * @throws EdiException
     *             in case of a problem with the number of agents parameter
     */
    private int getNumberOfAgents(String value) throws EdiException {
        trace.entry("getNumberOfAgents(String value)");
        int noAgents = 0;
        try {
            // A non-numeric value such as "abc" ends here with CODCL7040E, naming the value and
            // -n.
            noAgents = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            CmdMessagePrinter.printMessage(
                            "CODCL7040E",
                            new Object[] {value, "-" + NUMBER_OF_AGENTS_FLAG},
                            this.getClass().toString(), "getNumberOfAgents");
            throw new EdiException();
        }
        // Zero and negative counts are refused with the same CODCL7040E message because the sign
        // is reserved as the details marker. For example, -n -5 together with -details would
        // otherwise flip into a plain export of 5.
        if (noAgents <= 0) {
            CmdMessagePrinter.printMessage(
                "CODCL7040E",
                new Object[] {value, "-" + NUMBER_OF_AGENTS_FLAG},
                this.getClass().toString(),
                "getNumberOfAgents");
            throw new EdiException();
        }
		trace.exit("getNumberOfAgents(String value)");
        return noAgents;
    }

    /**
     * Method retrieves the data for export.
     * @return the data which has to be exported
     * @throws EdiException
     *             in case an error occurs
     * @throws ServiceException
     *             in case an error occurs
     * @throws RemoteException
     *             in case an error occurs
     */
    @Override
    protected byte[] retrieveExportData() throws EdiException, ServiceException,
                    RemoteException {
        trace.entry("retrieveExportData()");

        // Without -n each file holds the default of 100 IDs.
        int noAgentsPerFile = DEF__NUM_OF_AGENTS_PER_FILE;
        if (numberOfAgentsFlag.hasBeenParsed()) {
            noAgentsPerFile = getNumberOfAgents(numberOfAgentsFlag.getValue());
        }
        
        // a negative count requests the detailed export
        if (exportDetailsFlag.hasBeenParsed()) {
        	// Example: -n 25 -details sends -25, and -details alone sends -100.
        	noAgentsPerFile = -noAgentsPerFile;
        }

        CLIService service = getCliService();

        String workId = service.exportAgentIDs(noAgentsPerFile,null);
        // The same work ID starts the export, is handed to checkWorkStatus, and then keys the
        // fetch of the finished bytes, in that order.
        checkWorkStatus(service, workId);
        byte[] result = service.getExportedAgentIDs(workId);

		trace.exit("retrieveExportData()");
        return result;
    }
}
