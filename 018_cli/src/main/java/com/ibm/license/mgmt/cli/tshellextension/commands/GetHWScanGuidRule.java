/*
 * Implements a command-line command that asks the CLI service for the hardware-scan GUID rule and
 * prints it as a message. Service and remote failures are printed and rethrown as EdiException.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.rmi.RemoteException;

/**
 * A command which extracts the Guid rule used for hardware scans
 * Usage: gethwscanguidrule
 */
public class GetHWScanGuidRule extends AbstractCliCommand
{
    /** The copyright statement. */
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    private static final String GETHWSCANGUIDRULE_SYNTAX_MSG = "gethwscanguidrule.syntax";
    
    public GetHWScanGuidRule(String[] arguments)
    {
        super(arguments);
        commandSyntaxMessageId = GETHWSCANGUIDRULE_SYNTAX_MSG;
        // The template list is left empty, so no parameter templates are registered for this
        // command.
        parametersList = new ParameterTemplateList();
    }

    /**
     * Implementation of the execute method 
     * 
     * @throws EdiException if any error occured.
     * @see AbstractCliCommand#executeCommand()
     */
    @Override
    public void executeCommand() throws EdiException
    {
        trace.entry("executeCommand");

        try 
        {
        	CLIService service = getCliService();
        	// The rule is always looked up for the fixed customer key "DEFAULT_CUSTOMER", never
        	// one taken from the arguments.
        	String guidRule = service.getHardwareScanGuidRule("DEFAULT_CUSTOMER");
        	CmdMessagePrinter.printMessage("CODCL0034I", new Object[] {guidRule}, this.getClass(),
			 "executeCommand");
	    } 
        catch (ServiceException e) 
        {
        	printError(e);
        	// Keeps the service's message code in the rethrown exception; remote failures below
        	// carry no code.
        	throw new EdiException(e.getMessageCode());
	    }
        catch (RemoteException e) 
        {
            printError(e);
            throw new EdiException();
	    }
        // Reached only on success, since both catch blocks throw, so trace.exit is skipped on
        // errors.
        CmdMessagePrinter.printMessage("CODCL0033I", null, getClass().getName(), "executeCommand");
        trace.exit("executeCommand");
    }
}
