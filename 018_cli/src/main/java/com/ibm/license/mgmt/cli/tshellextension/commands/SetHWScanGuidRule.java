/*
 * Sends the hardware scan GUID rule chosen with -r to the server for the fixed customer
 * DEFAULT_CUSTOMER. The constructor registers the single -r flag, limited to None, CSProduct or
 * PrimaryMACAddress. executeCommand forwards its value through setHardwareScanGuidRule, prints
 * CODCL0033I on success, and on a service or remote failure reports the error and throws
 * EdiException.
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

import java.rmi.RemoteException;

/**
 * This is a command class for sethwscanguidrule command
 */

public class SetHWScanGuidRule extends AbstractCliCommand 
{

     static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    /**
     * Message Id use to print usage/help.
     */
     private static final String SETHWSCANGUIDRULE_SYNTAX_MSG = "sethwscanguidrule.syntax";

    private ParameterDefinitionTemplate ruleFlag = null;
 
    public static final String RULE_FLAG = "r";
    

    
    /**
     * Constructor.
     * 
     * @param args command arguments
     */
    public SetHWScanGuidRule( String[] args )
    {
        super( args );
        commandSyntaxMessageId = SETHWSCANGUIDRULE_SYNTAX_MSG;
        // The allowed-values list limits -r to these three words, spelled exactly as shown.
        ruleFlag = new ParameterDefinitionTemplate(RULE_FLAG,false,true,null,new String[]{"None","CSProduct","PrimaryMACAddress"});
        parametersList = new ParameterTemplateList();
        parametersList.addFlag( ruleFlag );
        // The dependency list is created but given no members; -r is the only flag.
        dependencyList = new FlagDependencyList();    
    }

    /**
     * @see com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand#executeCommand()
     */
    @Override
    public void executeCommand() throws EdiException
    {
        trace.entry( "executeCommand" );
        try
        {
            CLIService service = getCliService();
            // Only the rule text comes from the command line; the customer name is hard-coded.
            service.setHardwareScanGuidRule( "DEFAULT_CUSTOMER", ruleFlag.getValue() );
        }
        catch( ServiceException e )
        {
            printError( e );
            throw new EdiException();
        }
        catch( RemoteException e )
        {
            printError( e );
            throw new EdiException();
        }
        CmdMessagePrinter.printMessage( "CODCL0033I", null, this.getClass().getName(),
                "executeCommand" );
        trace.exit( "executeCommand" );  
    }
}
