package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ServerInfoStatusBean;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.TimeZone;

/**
 * Retrieves and displays the version of the installed
 * Distributed SLM Server.
 */
public class Info extends AbstractCliCommand {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
        
	/** name of the info.slmVersion message */
    private static final String RELEASE_NAME_VERSION = "info.slmVersion";
    
    /** name of the info.installPath mesage */
    private static final String INSTALL_PATH = "info.installPath";
    
    /** name of the info.dbName message */
    private static final String DBNAME = "info.dbName";
    
    /** name of the info.buildVersion message */
    private static final String BUILD_VERSION = "info.buildVersion";
    
    /** name of the info.installDate message */
    private static final String INSTALL_DATE = "info.installDate";
    
    /** name of the info.startDateForFirstReport message */
    private static final String START_DATE_FOR_FIRST_REPORT = "info.startDateForFirstReport";
    

	/**
	 * @throws EdiException
	 * 
	 * Retrieves and displays the SLM Server version number, install date,
	 * database name, build version and start date for the first report.
	 * 
	 * No flags are used in this command.
	 */
	public void executeCommand() throws EdiException {
		trace.entry("Info.executeCommand()");
		
		try {
			final CLIService service = getCliService();
			final ServerInfoStatusBean bean = service.info();
			
			// initialize date formatter
			final DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
			// Formatting in GMT makes the install date and the first-report date show the same
			// calendar day whatever the time zone of the machine running the CLI.
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			
   			// Release name and version fill two parameters of a single label line.
   			System.out.println(CmdMessagePrinter.getLabelString(RELEASE_NAME_VERSION, 
					new Object[] { bean.getServerReleaseName(), bean.getServerVer() }));
   			System.out.println(CmdMessagePrinter.getLabelString(INSTALL_DATE,
   					new Object[] { formatter.format(bean.getInstallDate()) }));    			
   			System.out.println(CmdMessagePrinter.getLabelString(DBNAME,
   					new Object[] { bean.getDbName() }));
   			System.out.println(CmdMessagePrinter.getLabelString(BUILD_VERSION,
   					new Object[] { bean.getBuildVer()}));
   			System.out.println(CmdMessagePrinter.getLabelString(START_DATE_FOR_FIRST_REPORT,
   					new Object[] { formatter.format(bean.getStartDateForFirstReport()) }));
   			
		} catch (final ServiceException e) {
			printError(e);
			throw new EdiException();
		} catch (final RemoteException e) {
			printError(e);			
			throw new EdiException();
		}
		// Reached only when all five lines were printed without a service or remote error.
		CmdMessagePrinter.printMessage("CODCL0033I", null, 
				this.getClass().getName(), "executeCommand");
		trace.exit("Info.executeCommand()");
	}
	
    /**
     * Creates an instance of the Info
     */
    public Info() {
        // The command takes no arguments, so no flags or syntax message are set up; only the trace
        // feeder is created.
        super();
        trace = new TraceHandler.TraceFeeder(Info.class);
    }
}
