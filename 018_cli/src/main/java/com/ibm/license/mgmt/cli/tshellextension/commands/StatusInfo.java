/*
 * Implements the retrievelogs command, which gathers a zip of logs, configuration files and WAS
 * logs and saves it to disk. Without the local flag the bytes come from the remote CLI service;
 * with it, StatusInfoLocalAction builds them in this process. With f the zip is written to the
 * named file. With d it is written to a temporary ~cli file in that directory, unpacked there by
 * ZipUtility, and the temporary file is then deleted. The constructor registers the three flags
 * whose parsed state executeCommand reads. Each failure is printed through CmdMessagePrinter or
 * printError and ends in an EdiException.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;

/**
 * Class executing retrievelogs command.
 * 
 */

public class StatusInfo extends AbstractCliCommand {
    final static String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * This class's own trace feeder is created first in the constructor, so entry and exit records
     * name StatusInfo.
     */
    private TraceHandler.TraceFeeder trace;

    private final static String LOCAL_FLAG = "local";

    private final static String FILE_NAME_FLAG = "f";

    private final static String DIRECTORY_NAME_FLAG = "d";

    private ParameterDefinitionTemplate localFlag = null;

    private ParameterDefinitionTemplate fileNameFlag = null;

    private ParameterDefinitionTemplate directoryNameFlag = null;

    private final static String RETRIEVELOGS_SYNTAX_MSG = "retrievelogs.syntax";

    public StatusInfo(String[] args) {
        super(args);
        trace = new TraceHandler.TraceFeeder(StatusInfo.class);
        trace.entry("StatusInfo");
        commandSyntaxMessageId = RETRIEVELOGS_SYNTAX_MSG;
        dependencyList = new FlagDependencyList();
        // f and d are registered together as one dependency member with a count of 1.
        // executeCommand checks f first, so d is used only when f was not parsed.
        dependencyList.addMember(new String[] { FILE_NAME_FLAG, DIRECTORY_NAME_FLAG }, 1);

        localFlag = new ParameterDefinitionTemplate(LOCAL_FLAG, true, false, null);
        fileNameFlag = new ParameterDefinitionTemplate(FILE_NAME_FLAG, true, true,
                "Flag indicating retrieved logs file name");
        directoryNameFlag = new ParameterDefinitionTemplate(DIRECTORY_NAME_FLAG, true, true,
                "Flag indicating retrieved logs storage directory");
        parametersList = new ParameterTemplateList();
        parametersList.addFlag(localFlag);
        parametersList.addFlag(fileNameFlag);
        parametersList.addFlag(directoryNameFlag);

        trace.exit("StatusInfo");
    }

    /**
     * @see com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand#executeCommand()
     */
    @Override
    public void executeCommand() throws EdiException {
        trace.entry("executeCommand");
        byte[] buffer = null;
        // Both branches request all five categories (traces, messages, configuration, events and
        // WAS logs), so remote and local runs produce the same kind of zip.
        if (!localFlag.hasBeenParsed()) {
            try {
                CLIService service = getCliService();
                buffer = service.retrieveLogs(true, true, true, true, true);
            } catch (ServiceException e) {
                // Service and remote failures are printed and then turned into a bare
                // EdiException, so the caller sees a single failure type.
                printError(e);
                throw new EdiException();
            } catch (RemoteException e) {
                printError(e);
                throw new EdiException();
            }
        } else {
            buffer = retrieveLogsLocal(true, true, true, true, true);
        }

        File file = null;
        FileOutputStream fos = null;

        // If both flags were parsed, f wins: the zip goes to that file, the directory branch is
        // skipped and nothing is unzipped.
        if (fileNameFlag.hasBeenParsed()) {
            file = new File(fileNameFlag.getValue());
            fos = validateFile(file, fileNameFlag.getValue());
        } else
        if (directoryNameFlag.hasBeenParsed()) {
            final String FILE_PREFIX = "~cli";
            try {
                // createTempFile with a null suffix creates a new file named ~cli<random>.tmp
                // inside the given directory and never reuses an existing file. An unusable
                // directory is reported with CODCL7050E, naming the directory.
                file = File.createTempFile(FILE_PREFIX, null, new File(directoryNameFlag.getValue()));
            } catch (IOException e) {
                trace.error(e);
                CmdMessagePrinter.printMessage("CODCL7050E", new Object[] { directoryNameFlag.getValue() },
                        getClass().getName(), "executeCommand");
                throw new EdiException();
            }
            // The directory value, not the temporary file name, is passed so that it appears in
            // the error message if opening fails.
            fos = validateFile(file, directoryNameFlag.getValue());
        }

        try {
            // The whole zip is written in one call. The finally block closes the stream on both
            // the success and the failure path.
            fos.write(buffer, 0, buffer.length);
        } catch (IOException e) {
            trace.error(e);
            CmdMessagePrinter.printMessage("CODCL7053E", null, getClass().getName(), "executeCommand");
            throw new EdiException();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    //a failed close is only traced
                    trace.error(e);
                }
            }
        }

        // In the d case the saved zip is only a carrier: it is unpacked by ZipUtility.unzip and
        // then removed. A FileNotFoundException is reported with CODCL7050E and its message, and
        // any other failure with CODCL7053E. Both paths throw before the delete.
        if (directoryNameFlag.hasBeenParsed()) {
            try {
                new ZipUtility().unzip(file);
            } catch (FileNotFoundException fnfe) {
                trace.error(fnfe);
                CmdMessagePrinter.printMessage("CODCL7050E", new Object[] { fnfe.getMessage() },
                        getClass().getName(), "executeCommand");
                throw new EdiException();
            } catch (Exception e) {
                trace.error(e);
                CmdMessagePrinter.printMessage("CODCL7053E", null, getClass().getName(), "executeCommand");
                throw new EdiException();
            }
            file.delete();
        }

        // This is reached only when no step above threw, so the success message is printed once
        // per successful run.
        CmdMessagePrinter.printMessage("CODCL0033I", null, getClass().getName(), "executeCommand");
        trace.exit("executeCommand");
    }

    /**
     * Opens an output stream on the file.
     * @param f Sets the file to work with.
     * @param path Sets the path to the file.
     * @return FileOutputStream
     * @throws EdiException
     */
    private FileOutputStream validateFile(File f, String path) throws EdiException {
        // Opening a FileOutputStream creates the file or truncates an existing one. The path
        // argument is used only in the error message, which names executeCommand as its origin.
        trace.entry("validateFile");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            trace.error(e);
            CmdMessagePrinter.printMessage("CODCL7050E", new Object[] { path }, getClass().getName(),
                    "executeCommand");
            throw new EdiException();
        }
        trace.exit("validateFile");
        return fos;
    }

    /**
     * Retrieving local logs method
     * @param extractTraces Sets the flag to indicate if traces are to extract
     * @param extractMessages Sets the flag to indicate if messages are to extract
     * @param extractConfiguration Sets the flag to indicate if configuration files are to extract
     * @param extractEvents Sets the flat to indicate if event logs are to extract
     * @param extractWAS Sets the flag to indicate if WAS logs are to extract
     * @return byte[]
     * @throws EdiException
     */
    public byte[] retrieveLogsLocal(boolean extractTraces, boolean extractMessages,
            boolean extractConfiguration, boolean extractEvents, boolean extractWAS) throws EdiException {
        trace.entry("retrieveLogsLocal");
        // doAction copies the logs, zips them and removes the staging directory.
        // getLogsAsByteArray must come after it because it reads the zip file that doAction leaves
        // behind.
        StatusInfoLocalAction action = new StatusInfoLocalAction();
        action.setExtractConfiguration(extractConfiguration);
        action.setExtractEvents(extractEvents);
        action.setExtractMessages(extractMessages);
        action.setExtractTraces(extractTraces);
        action.setExtractWAS(extractWAS);
        action.doAction();
        trace.exit("retrieveLogsLocal");
        return action.getLogsAsByteArray();
    }
}
