/*
 * Deletes agents on the server as a long-running CLI command, selecting them either by a status
 * keyword or by host names read one per line from a file. executeCommand checks the optional
 * output directory, reads the host names, starts the deletion on the CLI service, waits on it
 * through the inherited checkWorkStatus polling loop and then fetches a per-agent summary. That
 * summary is counted into deleted, unknown and failed totals on the console and, when a directory
 * is given, also written to a timestamped text file there. The progress and sleep overrides at the
 * end feed that inherited polling loop.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ITLMServerCLITools;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.DeleteAgentStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AgentDel extends AbstractLongRunningCommand { 

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved."; //$NON-NLS-1$

    public static final String STATUS_FLAG = "status"; //$NON-NLS-1$

    public static final String FILE_NAME_FLAG = "f"; //$NON-NLS-1$

    public static final String OUTPUT_DIRECTORY_FLAG = "d"; //$NON-NLS-1$

    /**
     * Prefix of the detail file name; generateFileName appends a timestamp and ".txt".
     */
    public static final String RESULTS_FILE_NAME = "agtdel_"; //$NON-NLS-1$

    /* handlers to keep instances of command parameters */
    private ParameterDefinitionTemplate statusFlag = null;
    private ParameterDefinitionTemplate fileNameFlag = null;
    private ParameterDefinitionTemplate outputDirectoryFlag = null;

    /**
     * Translates the status keyword typed by the user into the integer the deleteAgents call
     * expects; filled once in the constructor and only read afterwards.
     */
    private HashMap<String, Integer> agentStatusCodes = null;

    /**
     * Printed once per poll, so the console shows one dot for every status check.
     */
    static final String PROGRESS = "."; //$NON-NLS-1$

    /**
     * Milliseconds between status polls in the inherited checkWorkStatus loop.
     */
    static final int TASK_PERIOD = 2000;

    public AgentDel(String[] params) {
        super(params);
        trace = new TraceHandler.TraceFeeder(AgentDel.class);
        trace.entry("AgentDel"); //$NON-NLS-1$

        /* specification for command line params */
        statusFlag = new ParameterDefinitionTemplate(
                STATUS_FLAG, false, true, null,
                new String[] { "all", "ok", "initializing", "not_connecting", "failed", "unknown" } //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        );
        fileNameFlag = new ParameterDefinitionTemplate(FILE_NAME_FLAG, true, true, null);
        outputDirectoryFlag = new ParameterDefinitionTemplate(OUTPUT_DIRECTORY_FLAG, true, true, null);

        parametersList = new ParameterTemplateList();
        parametersList.addFlag(statusFlag);
        parametersList.addFlag(fileNameFlag);
        parametersList.addFlag(outputDirectoryFlag);

        commandSyntaxMessageId = "agtdel.syntax"; //$NON-NLS-1$

        // Left empty, so no flag requires or excludes another.
        dependencyList = new FlagDependencyList();

        // construct map between agent statuses and the values sent to the server
        agentStatusCodes = new HashMap<String, Integer>();
        // Keys must match the allowed values given to statusFlag; a keyword missing from this map
        // yields null. The values are the server's agent status codes (AgentReportBO.STATUS_*),
        // which its agent query filters on: 0 no filter, 1 active, 8 initializing, 2 inactive
        // (not connecting), 7 missing scan (the last software scan failed), 4 unknown.
        agentStatusCodes.put("all", Integer.valueOf(0));//$NON-NLS-1$
        agentStatusCodes.put("ok", Integer.valueOf(1)); //$NON-NLS-1$
        agentStatusCodes.put("initializing", Integer.valueOf(8)); //$NON-NLS-1$
        agentStatusCodes.put("not_connecting", Integer.valueOf(2)); //$NON-NLS-1$
        agentStatusCodes.put("failed", Integer.valueOf(7)); //$NON-NLS-1$
        agentStatusCodes.put("unknown", Integer.valueOf(4)); //$NON-NLS-1$

        trace.exit("AgentDel"); //$NON-NLS-1$
    }

    public void executeCommand() throws EdiException {
        trace.entry("executeCommand"); //$NON-NLS-1$
        // Becomes true only after checkWorkStatus returns without error; a later service or remote
        // failure then prints a warning instead of the original error, because the deletion itself
        // already finished.
        boolean successfyllyDeleted = false;
        try {
            CLIService service = getCliService();
            DeleteAgentStatusBean results[] = null;
            if (outputDirectoryFlag.hasBeenParsed()) {
                // Checked before any host file is read or deletion started, so a bad directory
                // stops the command before agents are touched.
                checkOutDirectory(outputDirectoryFlag.getValue());
            }

            String[] hostNames = getHostNames();
            // getHostNames returns null for an empty file, so a given but empty file skips the
            // server call and reports zero totals; without the file flag hostNames is null and the
            // status filter alone selects agents.
            if (fileNameFlag.hasBeenParsed() && (hostNames == null || hostNames.length == 0)) {
                trace.jtrace("executeCommand", "empty file provided - nothing was requested to be done - nothing has been done"); //$NON-NLS-1$ //$NON-NLS-2$
                results = new DeleteAgentStatusBean[0];
                successfyllyDeleted = true;
            } else {
                String id = service.deleteAgents(convertAgentStatusToInt(statusFlag.getValue()), hostNames, null);
                // Blocks until the work is no longer in progress; it throws EdiException itself on
                // a failed or warning status, which is not caught here and so skips the summary.
                checkWorkStatus(service, id);
                successfyllyDeleted = true;
                results = service.getDeleteAgentSummary(id);
            }
            printStatistics(results);
            if (outputDirectoryFlag.hasBeenParsed()) {
                saveDetailStatistics(outputDirectoryFlag.getValue(), results);
            }
        } catch (ServiceException e) {
            if (successfyllyDeleted) {
                displayWarning();
            } else {
                printError(e);
            }
            throw new EdiException();
        } catch (RemoteException e) {
            if (successfyllyDeleted) {
                displayWarning();
            } else {
                printError(e);
            }
            throw new EdiException();
        }
        CmdMessagePrinter.printMessage("CODCL0033I", null, this.getClass().getName(), "executeCommand"); //$NON-NLS-1$ //$NON-NLS-2$
        trace.exit("executeCommand"); //$NON-NLS-1$
    }

    private void displayWarning() {
        CmdMessagePrinter.printMessage("CODCL7264W", this.getClass().getName(), "executeCommand"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Reads each line of the host file verbatim, with no trimming and blank lines kept, so
     * "hostA", "", "hostB" gives three entries.
     */
    private String[] getHostNames() throws EdiException {
        trace.entry("getHostNames"); //$NON-NLS-1$
        List<String> hostNames = new LinkedList<String>();
        if (fileNameFlag.hasBeenParsed()) {
            BufferedReader input = null;
            String fileName = fileNameFlag.getValue();
            File file = new File(fileName);
            try {
                input = new BufferedReader(new FileReader(file));
                String line = null;
                while ((line = input.readLine()) != null) {
                    hostNames.add(line);
                    trace.jdata("getHostNames", "Readed host name from file " + line);//$NON-NLS-1$ //$NON-NLS-2$
                }
            } catch (FileNotFoundException e) {
                trace.error(e);
                CmdMessagePrinter.printMessage("CODCL7050E", new Object[] { file.getAbsolutePath() }, this, "getHostNames");;   //$NON-NLS-1$ //$NON-NLS-2$ 
                throw new EdiException();
            } catch (IOException e) {
                trace.error(e);
                CmdMessagePrinter.printMessage("CODCL7053E", null, this, "getHostNames");;   //$NON-NLS-1$ //$NON-NLS-2$
                throw new EdiException();
            } finally {
                try {
                    if (input != null) { 
                        input.close();
                    }
                } catch (IOException ex) {
                    // A failure while closing only prints a stack trace; the names already read
                    // are still returned.
                    ex.printStackTrace();

                }
            }
        }
        trace.exit("getHostNames"); //$NON-NLS-1$
        // An empty list becomes null rather than an empty array, which executeCommand relies on
        // for its empty-file check.
        return hostNames.size() > 0 ? hostNames.toArray(new String[hostNames.size()]) : null;
    }

    /**
     * Plain map lookup: "ok" gives 1, "failed" gives 7.
     */
    private Integer convertAgentStatusToInt(String agentStatus) {
        return agentStatusCodes.get(agentStatus);
    }

    /**
     * Counts summary entries by deletion status and prints the three totals; a null array prints
     * all zeros, and a status outside the three cases is not counted anywhere. For statuses
     * SUCCESS, SUCCESS, FAILED the output is 2 deleted, 0 unknown and 1 failed.
     */
    private void printStatistics(DeleteAgentStatusBean[] results) {
        trace.entry("printStatistics"); //$NON-NLS-1$
        int agentsDeleted = 0;
        int agentsSkipped = 0;
        int agentsFailed = 0;
        if (null != results) {
            for (DeleteAgentStatusBean result : results) {
                // 1 - deleted, 2 - skipped, 3 - failed
                switch (result.getDeletionStatus()) {
                    case DeleteAgentStatusBean.DELETE_STATUS_SUCCESS:
                        agentsDeleted++;
                        break;
                    case DeleteAgentStatusBean.DELETE_STATUS_AGENT_UNKNOWN:
                        agentsSkipped++;
                        break;
                    case DeleteAgentStatusBean.DELETE_STATUS_FAILED:
                        agentsFailed++;
                        break;
                }
            }
        }
        CmdMessagePrinter.printLabelString("agtdel.Deleted", new Object[] { new Integer(agentsDeleted) }); //$NON-NLS-1$
        CmdMessagePrinter.printLabelString("agtdel.Unknown", new Object[] { new Integer(agentsSkipped) }); //$NON-NLS-1$
        CmdMessagePrinter.printLabelString("agtdel.Failed", new Object[] { new Integer(agentsFailed) }); //$NON-NLS-1$
        trace.exit("printStatistics"); //$NON-NLS-1$
    }

    /**
     * Writes one line per summary entry as "agentId, hostname, status text" into a new timestamped
     * file inside dirName.
     */
    private void saveDetailStatistics(String dirName, DeleteAgentStatusBean[] results) throws EdiException {
        trace.entry("saveDetailStatistics"); //$NON-NLS-1$
        File outFile = new File(dirName, generateFileName());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outFile);
            PrintStream ps = new PrintStream(fos);
            String separator = ", "; //$NON-NLS-1$
            for (DeleteAgentStatusBean result : results) {
                ps.print(result.getAgentID() + separator);
                ps.print(result.getHostname() + separator);
                ps.println(getDeletionStatusMsg(result));
            }
        } catch (FileNotFoundException e) {
            trace.error(e);
            CmdMessagePrinter.printMessage("CODCL7050E", new Object[] { outFile.getAbsolutePath() }, this, "saveDetailStatistics");;   //$NON-NLS-1$ //$NON-NLS-2$ 
            throw new EdiException();
        } finally {
            if (fos != null) try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        trace.exit("saveDetailStatistics"); //$NON-NLS-1$
    }

    /**
     * Only existence is tested; whether the path is a directory and is writable shows up later,
     * when saveDetailStatistics opens the output file.
     */
    private void checkOutDirectory(String dirName) throws EdiException {
        trace.entry("checkOutDirectory"); //$NON-NLS-1$
        File outDir = new File(dirName);
        if (!outDir.exists()) {
            CmdMessagePrinter.printMessage("CODCL7050E", new Object[] { outDir.getAbsolutePath() }, this, "checkOutDirectory");;   //$NON-NLS-1$//$NON-NLS-2$ 
            throw new EdiException();
        }
        trace.exit("checkOutDirectory"); //$NON-NLS-1$
    }

    private String generateFileName() {
        return RESULTS_FILE_NAME + ITLMServerCLITools.getCurrTimeStamp() + ".txt"; //$NON-NLS-1$
    }

    /**
     * Maps a deletion status to its localized label; any other status leaves ret null, and println
     * then writes "null" in the detail file.
     */
    public String getDeletionStatusMsg(DeleteAgentStatusBean bean) {
        String ret = null;
        switch (bean.getDeletionStatus()) {
            case DeleteAgentStatusBean.DELETE_STATUS_SUCCESS:
                ret = CmdMessagePrinter.getLabelString("agtdel.AgentStatusDeleted",new String[] {}); //$NON-NLS-1$
                break;
            case DeleteAgentStatusBean.DELETE_STATUS_AGENT_UNKNOWN:
                ret = CmdMessagePrinter.getLabelString("agtdel.AgentStatusSkipped",new String[] {}); //$NON-NLS-1$
                break;
            case DeleteAgentStatusBean.DELETE_STATUS_FAILED:
                ret = CmdMessagePrinter.getLabelString("agtdel.AgentStatusFailed",new String[] {}); //$NON-NLS-1$
                break;
        }
        return ret;
    }

    /**
     * @param wsBean
     * @return progress message
     */
    String getProgress(WorkStatusBean wsBean) {
        // Ignores the bean and returns the same single dot each time, matching the base class
        // default.
        return PROGRESS;
    }

    /**
     * @return sleep time for the work status checker
     */
    int getTaskSleep() {
        // Equal to the base class default of 2000 ms, so polling behaves the same as in the
        // inherited loop.
        return TASK_PERIOD;
    }

}
