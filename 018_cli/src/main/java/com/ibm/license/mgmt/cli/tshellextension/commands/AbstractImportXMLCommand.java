package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

/**
 * Abstract for param feeding from data file
 * 
 */
public abstract class AbstractImportXMLCommand extends AbstractLongRunningCommand { 

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

    public static final String FILE_NAME_FLAG = "f"; //$NON-NLS-1$

    /* handlers to keep instances of command parameters */
    protected ParameterDefinitionTemplate fileNameFlag = null;

    // sleep time (in ms) between work status checks
    static final int TASK_PERIOD = 1000;

    // progress string
    static String PROGRESS = "\r["+ "{0}" +"]";

    /**
     * Replaces the parameter and dependency lists with its own; -f is the only flag, and there are
     * no dependencies between flags.
     */
    public AbstractImportXMLCommand(String[] params, String syntax ) {
        super(params);
        trace = new TraceHandler.TraceFeeder(AbstractImportXMLCommand.class);
        trace.entry("AbstractImportXMLCommand"); //$NON-NLS-1$

        commandSyntaxMessageId = syntax;

        /* specification for command line params */
        /* 
         *****************************************
         * Dependencies                          * 
         ***************************************** 
         */
        dependencyList = new FlagDependencyList();
        /* no dependencies */

        /* 
         ***************************************** 
         * Flags                                 *
         ***************************************** 
         */
        /* flags allowed to be input */
        fileNameFlag = new ParameterDefinitionTemplate(FILE_NAME_FLAG, false, true, null);

        parametersList = new ParameterTemplateList();
        parametersList.addFlag(fileNameFlag);

        trace.exit("AbstractImportXMLCommand"); //$NON-NLS-1$
    }

    public void executeCommand() throws EdiException {
        trace.entry("executeCommand"); //$NON-NLS-1$

        byte[] xmlContents = null;

        // Without -f, xmlContents stays null and startImport receives null.
        if( fileNameFlag.hasBeenParsed() ) {
            File file = null;
            FileInputStream fis = null;
            file = new File(fileNameFlag.getValue());
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                trace.error(e); 
                CmdMessagePrinter.printMessage("CODCL7050E", //$NON-NLS-1$
                        new Object[] {file.getAbsolutePath()}, this.getClass().getName(), "executeCommand"); //$NON-NLS-1$
                throw new EdiException();
            }

            // The buffer is sized from the file length taken as an int, so this assumes a file
            // below 2 GiB.
            xmlContents = new byte[(int)file.length()];
            try {
                fis.read(xmlContents, 0, xmlContents.length);
                fis.close();
            } catch (IOException e) { 
                trace.error(e);
                CmdMessagePrinter.printMessage("CODCL7053E", null, this.getClass().getName(), "executeCommand"); //$NON-NLS-1$ //$NON-NLS-2$
                throw new EdiException();
            } 
        }

        String workId = null;
        CLIService service = null;
        try {
            // Starts the import, then blocks until the server reports completion. An E or W status
            // from checkWorkStatus is thrown as EdiException and propagates unchanged.
            service = getCliService();

            /* start importer service */
            workId = startImport(service, xmlContents);

            /* wait until the work has been finished */
            checkWorkStatus( service, workId );

        } catch (ServiceException e) {
            printError(e);
            throw new EdiException();
        } catch (RemoteException e) {
            printError(e);
            throw new EdiException();
        } 

        CmdMessagePrinter.printMessage("CODCL0033I", null, this.getClass().getName(), "executeCommand"); //$NON-NLS-1$ //$NON-NLS-2$

        trace.exit("executeCommand"); //$NON-NLS-1$
    }

    /**
     * Starts import operation.
     * 
     * @param service cli service
     * @param xmlContents content of the XML file
     * @return work id. The work id
     * is a string that uniquely identifies the import operation.
     * @throws ServiceException returned by the import operation.
     * @throws RemoteException problems with RMI - remote call.
     */
    abstract String startImport(CLIService service, byte[] xmlContents) throws ServiceException, RemoteException;

    @Override
    String getProgress(WorkStatusBean wsBean) {
        return MessageFormat.format(PROGRESS, new Object [] { NumberFormat.getPercentInstance().format(wsBean.getProgress() / 100.0) } );
    }

    @Override
    int getTaskSleep() {
        // Import polls every second instead of the base default of two seconds.
        return TASK_PERIOD;
    }

    /**
     * @return <code>true</code> - if during the import operation the
     * progress message is expected
     */
    abstract boolean isShowingProgress();

}
