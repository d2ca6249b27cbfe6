/*
 * Implements a command-line command that sends an agent remapping XML file to the CLI service and
 * reports which agents were left unchanged. The constructor registers one flag whose value names
 * the file. executeCommand reads that file into a byte array, compresses it and passes it to the
 * service's import call, which returns a work id. That id is handed to checkWorkStatus from the
 * long-running base command, and the summary is then fetched with the same id, so the import must
 * come before both. File and service failures print a message and end in an EdiException.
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
import com.ibm.license.mgmt.util.ArrayToString;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

public class AgentRemap extends AbstractLongRunningCommand {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private static final String SYNTAX_MESSAGE = "agtremap.syntax";

    private ParameterDefinitionTemplate fileNameFlag = null;

    /**
     * Flag name registered in the parameter list; its parsed value is used as the path of the XML
     * file.
     */
    public static final String FILE_NAME_FLAG = "f";

    /**
     * Constructor
     * @param args contains the command arguments
     */
    public AgentRemap(String [] args) {
        super(args);
        // The trace feeder is created before the first entry call so that entry and exit are
        // recorded under this class.
        trace = new TraceHandler.TraceFeeder(AgentRemap.class);
        trace.entry("AgentRemap");
        this.commandSyntaxMessageId = SYNTAX_MESSAGE;
        dependencyList = new FlagDependencyList(); // no dependencies
        // Kept in a field because executeCommand later asks this flag whether it was parsed and
        // reads its value; it is the only entry added to the parameter list.
        fileNameFlag = new ParameterDefinitionTemplate(FILE_NAME_FLAG, false, true, null); // no default value
        (
                parametersList = new ParameterTemplateList()).addFlag(
                        fileNameFlag);
        trace.exit("AgentRemap");
    }

    @Override
    public void executeCommand() throws EdiException {
        trace.entry("executeCommand");

        // Stays null when the flag was not parsed, and is then passed unchanged to the compression
        // call.
        byte[] xmlContents = null;

        // Get XML content
        if (fileNameFlag.hasBeenParsed()) {
            // Get the XML file
            File file = new File(fileNameFlag.getValue());

            // Open the file stream
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e1) {
                // Trace and print error, and throw exception
                trace.error(e1);
                CmdMessagePrinter.printMessage("CODCL7050E", new Object[] {file.getAbsolutePath()}, this.getClass().getName(), "executeCommand");
                throw new EdiException();
            }

                // Create byte array for file content based on file length
                xmlContents = new byte[(int) file.length()];
                // Read file content to byte array
                try {
                    fis.read(xmlContents, 0,
                            xmlContents.length);
                    fis.close();
                } catch (IOException e) {
                    // Trace and print error, and throw exception
                    trace.error(e);
                    CmdMessagePrinter.printMessage("CODCL7053E", null, this.getClass().getName(), "executeCommand");
                    throw new EdiException();
                }

        }

        // Declared outside the try so the result printing after it can use the ids returned by the
        // summary call.
        long[] notUpdatedAgents = null;
        // The import, the status check and the summary share one work id, so they run in this
        // order, and the summary is requested only after checkWorkStatus returns.
        try {
            // Get CLI service
            CLIService service = getCliService();

            // Do agent remapping
            String workId = service.importAgentRemapingXML(ZipUtility
                    .compress(xmlContents));

            // Check the status of the work
            checkWorkStatus(service, workId);

            // Get Agent Remapping work summary
            notUpdatedAgents = service.getAgentRemapingSummary(workId);

        } catch (ServiceException e) {
            // Print error and throw exception
            printError( e);
            // Service and remote failures are both printed first and then turned into the
            // EdiException that this method declares.
            throw new EdiException();
        } catch (RemoteException e) {
            // Print error and throw exception
            printError( e);
            throw new EdiException();
        }

        // Print the results
        if (notUpdatedAgents != null && notUpdatedAgents.length > 0) {
            // A non-empty id list goes to the trace and to a warning message carrying the ids as
            // one string, so ids 5 and 9 give a single warning listing both; a null or empty list
            // falls through to the informational message.
            trace
                    .jtrace(
                            "executeCommand",
                            "agents with the following ids were not updated due to an incorrect id or already in designated scan group: "
                                    + ArrayToString
                                            .arrayToString(notUpdatedAgents));
            CmdMessagePrinter.printMessage("CODCL7262W", new Object[] {ArrayToString
                    .arrayToString(notUpdatedAgents)},this.getClass().getName(), "executeCommand");
        } else {
            CmdMessagePrinter.printMessage("CODCL0033I", null, this.getClass().getName(), "executeCommand");
        }

        trace.exit("executeCommand");

    }

}
