/*
 * Writes one server configuration entry: the -k name and -v value are passed unchanged to the
 * service's setServerConf, with null as the third argument. The constructor registers both flags
 * with identical definitions and leaves the dependency list empty. executeCommand reports a
 * service or remote failure through printError and throws EdiException. On success it prints two
 * messages, CODCL0033I and then CODCL0039I.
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

import java.rmi.RemoteException;

/**
 * SetServerConfig is a class which executes SetServerConf operation on server.
 * 
 */
public class SetServerConfig extends AbstractCliCommand
{

     static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    
    /**
     * Name-value key. Used to retrieve relevant object from associated with it list
     */
    private static final String KEY_NAME_FLAG = "k";

    /**
     * Value key. Used to retrieve relevant object from associated with it list
     */
    private static final String KEY_VALUE_FLAG = "v";

    /**
     * Flag listed in command syntax.
     */
    private ParameterDefinitionTemplate keyNameFalg = null;

    /**
     * The definition for -v; like -k, it is built with false as the second argument and true as
     * the third.
     */
    private ParameterDefinitionTemplate keyValueFalg = null;

    
    /**
     * Message Id use to print usage/help.
     */
    private static final String SETSERVERCONF_SYNTAX_MSG = "setserverconf.syntax";

    /**
     * Constructor.
     * 
     * @param args command arguments
     */
    public SetServerConfig( String[] args )
    {
        super( args );
        trace = new TraceHandler.TraceFeeder( SetServerConfig.class );
        trace.entry( "SetServerConfig" );
        commandSyntaxMessageId = SETSERVERCONF_SYNTAX_MSG;
        // No members are added to the dependency list, so this class sets no rules between -k and
        // -v.
        dependencyList = new FlagDependencyList();

        keyNameFalg = new ParameterDefinitionTemplate( KEY_NAME_FLAG, false, true, null );
        keyValueFalg = new ParameterDefinitionTemplate( KEY_VALUE_FLAG, false, true, null );

        parametersList = new ParameterTemplateList();
        parametersList.addFlag( keyNameFalg );
        parametersList.addFlag( keyValueFalg );

        trace.exit( "SetServerConfig" );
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
            // Both values are sent as the text that was parsed; this class makes no check on the
            // key name or the value.
            service.setServerConf( keyNameFalg.getValue(), keyValueFalg.getValue(), null );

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
        // CODCL0039I is printed only after a successful write, right after the general success
        // message.
        CmdMessagePrinter.printMessage( "CODCL0039I", null, this.getClass().getName(),
                "executeCommand" );

        trace.exit( "executeCommand" );

    }
}
