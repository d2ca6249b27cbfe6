/*
 * Implements the tier table version command. It asks the CLI service for the tier table's version
 * as a Calendar, formats it as a medium-style date and prints it under the TIER_TABLE_VERSION
 * label, followed by CODCL0033I. Service and remote errors are printed and rethrown as
 * EdiException.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * @see com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand
 * Class executing the tier table version command.
 */
public class TierTableVersion extends AbstractCliCommand {

    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";

    /**
     * This is the label key passed to CmdMessagePrinter.getLabelString, with the formatted date as
     * its only argument.
     */
    private String TIER_TABLE_VERSION = "TIER_TABLE_VERSION";

    /**
     * Class constructor.
     */
    public TierTableVersion() {
        // The constructor takes no arguments; it only sets the inherited trace feeder and
        // registers no flags.
        trace = new TraceHandler.TraceFeeder(TierTableVersion.class);
    }

    /**
     * @see com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand#executeCommand()
     */
    @Override
    public void executeCommand() throws EdiException {
        try {
            Calendar tierTableVersion = getCliService().getTierTableVersion();
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            // The formatter's calendar is set to UTC, so the printed day is the UTC date of the
            // version instant. For example, an instant at 01:00 UTC shows that day even where
            // local time is still the previous evening. The date style follows the JVM's default
            // locale.
            df.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("UTC")));
            df.setLenient(false);
            String tierTableDateString = df.format(tierTableVersion.getTime());
            System.out.println(CmdMessagePrinter.getLabelString(TIER_TABLE_VERSION,
                    new Object[] { tierTableDateString }, new String[0]));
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
