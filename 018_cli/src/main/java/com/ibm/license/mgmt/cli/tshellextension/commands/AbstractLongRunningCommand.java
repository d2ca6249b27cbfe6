package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean;
import com.ibm.license.mgmt.ws.serialization.service.util.SerializationUtil;

import java.rmi.RemoteException;

/**
 * Utility class for the long running commands
 * 
 */
public abstract class AbstractLongRunningCommand extends AbstractCliCommand {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$
    
    /**
     * Polling interval in milliseconds between status requests.
     */
    static final int DEFAULT_TASK_SLEEP = 2000;

    static final String DEFAULT_PROGRESS = "."; //$NON-NLS-1$

    public AbstractLongRunningCommand(){
        super();
    }

    public AbstractLongRunningCommand(String[] params){
        super(params);
    }


    /**
     * Checks the work status of the action specified by the id.
     * 
     * @param service cli service
     * @param id action id
     * @throws EdiException if action has finished with some errors
     * or error has occured during the status retrieval
     * @throws ServiceException if action has finished with some errors
     * or error has occured during the status retrieval
     */
    void checkWorkStatus( CLIService service, String id ) throws EdiException, ServiceException  {
        // Polls until getWorkStatus is non-zero; zero means the work is still running. It sleeps
        // after every poll, including the last. An interrupt is only traced, and polling
        // continues.
        trace.entry("checkWorkStatus"); //$NON-NLS-1$

        CmdMessagePrinter.printMessage("CODCL0035I", null, this.getClass().getName(), "checkWorkStatus"); //$NON-NLS-1$ //$NON-NLS-2$
        
        WorkStatusBean wsBean = null;
        do {
            try {
                trace.jtrace("checkWorkStatus", "getting work status"); //$NON-NLS-1$ //$NON-NLS-2$
                wsBean = service.getWorkStatus( id );
                trace.jtrace("checkWorkStatus", "work status successfully loaded");  //$NON-NLS-1$//$NON-NLS-2$

                // Progress is printed only when a status bean came back.
                if (null != wsBean) 
                    System.out.print(getProgress(wsBean));
                
                try { 
                    Thread.sleep( getTaskSleep() ); 
                } catch (InterruptedException e) { 
                    trace.error(e); 
                }

            } catch (RemoteException e) {
                trace.error(e);
                printError(e);
                throw new EdiException();
            } catch (ServiceException e) {
                trace.error(e);
                printError(e);
                throw new EdiException();
            }
        } while ( null == wsBean || WorkStatusBean.IN_PROGRESS == wsBean.getWorkStatus() );
        
        // Ends the progress line so later messages start on a new line.
        System.out.println();
        // The final status message is always printed first. A code ending in E or W then fails the
        // command; any other code is informational only.
        if (null != wsBean.getStatusCode()) {
            CmdMessagePrinter.printMessage( wsBean.getStatusCode(), 
                        SerializationUtil.msgParams2Objects( 
                                            wsBean.getStatusCodeParams() ), 
                    this.getClass().getName(), "checkWorkStatus" ); //$NON-NLS-1$
            
            /* if ERROR or WARNING */
            if (wsBean.getStatusCode().endsWith("E") || wsBean.getStatusCode().endsWith("W")) { //$NON-NLS-1$ //$NON-NLS-2$
                throw new EdiException();
            }   
        }
        trace.exit("checkWorkStatus"); //$NON-NLS-1$
    }

    /**
     * @return sleep time for the work status checker
     */
    int getTaskSleep() {
        return DEFAULT_TASK_SLEEP;
    }

    /**
     * @param wsBean
     * @return progress message
     */
    String getProgress(WorkStatusBean wsBean) {
        return DEFAULT_PROGRESS;
    }
}
