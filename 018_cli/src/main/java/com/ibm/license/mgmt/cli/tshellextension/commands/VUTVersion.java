/*
 * Prints the date of the value unit table held by the server, then the command's success message.
 * The version number from the service is taken as milliseconds since the epoch and shown as a
 * medium-length date in UTC; a service or remote error is printed and turned into EdiException,
 * skipping the success message.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class VUTVersion extends AbstractCliCommand {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    private static final String VUT_VERSION = "VUTVersion";

    public VUTVersion() {
        super();
        trace = new TraceHandler.TraceFeeder(VUTVersion.class);
    }

    public void executeCommand() throws EdiException {

        trace.entry("executeCommand");
        
        try {
            long vutVersion = getCliService().getValueUnitTableVersion();
            
            Date   pvuDate = new Date(vutVersion);
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            // Formatting in UTC keeps the shown day independent of the local time zone; otherwise
            // a version at midnight UTC would show the previous day in zones west of UTC.
            df.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("UTC")));
            df.setLenient(false);
            String pvuDateString = df.format(pvuDate);            
            
            // The formatted date fills the VUT_VERSION label, which is printed straight to
            // standard output.
            System.out.println(CmdMessagePrinter.getLabelString(VUT_VERSION, new Object[]{pvuDateString}, new String[] {}));

        } catch (ServiceException e) {
            printError(e);
            throw new EdiException();
        } catch (RemoteException e) {
            printError(e);
            throw new EdiException();
        } 
      
        CmdMessagePrinter.printMessage("CODCL0033I",
                    									 null, getClass().getName(), "executeCommand");
        trace.exit("executeCommand");
    }    
}
