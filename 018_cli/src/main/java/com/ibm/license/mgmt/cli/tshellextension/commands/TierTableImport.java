/*
 * Implements the tiertableimp command. It reads the file named by the f flag fully into memory,
 * compresses the bytes with ZipUtility and sends them to the CLI service's importTierTable. Open
 * and read errors print CODCL7050E or CODCL7053E, service and remote errors go through printError,
 * and each ends in an EdiException. On success CODCL0033I is printed.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

/**
 * 
 * Class executing tiertableimp command.
 */
public class TierTableImport extends AbstractCliCommand {

    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";

    private static final String SYNTAX_MESSAGE = "tiertableimp.syntax";

    private ParameterDefinitionTemplate fileNameFlag = null;

    private static final String FILENAME_FLAG = "f";

    /**
     * @param args
     *            Arrays of command and parameters
     */
    public TierTableImport(String[] args) {
        super(args);
        trace.entry("TierTableImport(String[] args)");
        commandSyntaxMessageId = SYNTAX_MESSAGE;
        dependencyList = new FlagDependencyList();
        // Only the f flag is registered, and the dependency list is left empty.
        fileNameFlag = new ParameterDefinitionTemplate(FILENAME_FLAG, false, true, null);
        parametersList = new ParameterTemplateList();
        parametersList.addFlag(fileNameFlag);
        trace.exit("TierTableImport(String[] args)");
    }

    /**
     * @see com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand#executeCommand()
     */
    @Override
    public void executeCommand() throws EdiException {

        //XML with content of file
        byte[] xmlContents = null;

        // When f was not parsed the read is skipped, and xmlContents stays null for the service
        // call.
        if (fileNameFlag.hasBeenParsed()) {

            File file = new File(fileNameFlag.getValue());
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                trace.error(e);
                // The absolute path is reported, so a relative name shows the directory it was
                // resolved against.
                CmdMessagePrinter.printMessage("CODCL7050E",
                        new Object[] { file.getAbsolutePath() }, getClass().getName(),
                        "executeCommand");
                throw new EdiException();
            }

            // The buffer is sized from the file length cast to int and filled by one read call.
            // The stream is then closed before the upload.
            xmlContents = new byte[(int) file.length()];
            try {
                fis.read(xmlContents, 0, xmlContents.length);
                fis.close();
            } catch (IOException e) {
                trace.error(e);
                CmdMessagePrinter.printMessage("CODCL7053E", null, getClass().getName(),
                        "executeCommand");
                throw new EdiException();
            }
        }
        CLIService service = null;
        try {
            service = getCliService();

            // The service receives the compressed form produced by ZipUtility.compress, not the
            // raw file bytes.
            service.importTierTable(ZipUtility.compress(xmlContents));

        } catch (ServiceException e) {
            printError(e);
            throw new EdiException();
        } catch (RemoteException e) {
            printError(e);
            throw new EdiException();
        }

        CmdMessagePrinter.printMessage("CODCL0033I", null, getClass().getName(), "executeCommand");
        trace.exit("executeCommand");
    }
}
