package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
import com.ibm.license.mgmt.msgandtrace.access.InitializationException;
import com.ibm.license.mgmt.msgandtrace.access.ItlmLogManager;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.rmi.RemoteException;

/**
 * Class representing logreload command (reloading log level)
 */
public class Logreload extends AbstractCliCommand {

    // The copyright string to be included with the class files
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Class constructor.
     */
    public Logreload() {
        trace = new TraceHandler.TraceFeeder(Logreload.class);
    }

    /**
     * Preforms logreload command
     * 
     * @see com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand#executeCommand()
     */
    @Override
    public void executeCommand() throws EdiException {
        trace.entry("executeCommand");

        try {
            CLIService service = getCliService();
            // The server reloads first and the local CLI log second. If the server call fails, the
            // CLI log is not reloaded.
            service.logReload();
            ItlmLogManager.reload(true); // reload CLI log file too
        } catch (ServiceException se) {
            printError(se);
            throw new EdiException();
        } catch (RemoteException re) {
            printError(re);
            throw new EdiException();
        } catch (InitializationException ie) {
            // Catch the case of ItlmLogManager.reload failing.
            CmdMessagePrinter.printMessage("CODCL7519E", null, getClass(), "executeCommand");
            // An InitializationException comes only from the local reload, so the server has
            // already reloaded when CODCL7519E is reported.
            throw new EdiException();
        }

        // Successful command execution message ("CODCL0033I")
        CmdMessagePrinter.printMessage("CODCL0033I", null,
                                       getClass().getName(), "executeCommand");

        trace.exit("executeCommand");
    } // end of executeCommand()

}
