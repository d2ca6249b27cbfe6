/*
 * Parses the purge command's flags and asks the CLI service to delete database records of one
 * chosen type. The constructor declares the eight flags, the dependency rules between them, and
 * the table that maps each type word to the integer code the service expects. executeCommand then
 * reads the parsed flags and picks one of four service calls: by age in days, by a before date, by
 * agent or division for unrecognized software, or by type alone. Each call returns a work id that
 * is passed to the inherited checkWorkStatus before the success message prints; service and remote
 * failures are reported and rethrown as EdiException.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.DateHelper;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.HashMap;

/**
 * PurgeDatabase is a class which executes delete operation on database records.
 * 
 */
public class PurgeDatabase extends AbstractLongRunningCommand
{

     static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

    
    /**
     * Type key. Used to retrieve relevant object from associated with it list
     */
    public static final String TYPE_FLAG = "type";

    /**
     * Age key. Used to retrieve relevant object from associated with it list
     */
    public static final String AGE_FLAG = "age";

    /**
     * Before key. Used to retrieve relevant object from associated with it list
     */
    public static final String BEFORE_FLAG = "before";

    /**
     * F key. Used to retrieve relevant object from associated with it list
     */
    public static final String F_FLAG = "f";

    /**
     * Force key. Used to retrieve relevant object from associated with it list
     */
    public static final String FORCE_FLAG = "force";

    /**
     * Division key. Used to retrieve relevant object from associated with it list
     */
    public static final String DIVISION_NAME_FLAG = "d";
    
   
    /**
     * Flags that choose whose unrecognized software records are purged; they are read only in the
     * unrecognized_sw branch of executeCommand.
     */
    public static final String AGENT_ID_FLAG = "i";
    public static final String AGENT_NAME_FLAG = "n";
    
    /**
     * Flag listed in command syntax.
     */
    private ParameterDefinitionTemplate typeFlag = null;

    private ParameterDefinitionTemplate ageFlag = null;

    private ParameterDefinitionTemplate beforeFlag = null;

    private ParameterDefinitionTemplate fFlag = null;

    private ParameterDefinitionTemplate forceFlag = null;

    private ParameterDefinitionTemplate divisionNameFlag = null;
    
    private ParameterDefinitionTemplate agentIdFlag  = null;
        
    private ParameterDefinitionTemplate agentHostNameFlag  = null;
    
    /**
     * Constants for value of flag type, they are syntax oriented.
     */
    private static final String PURGE_TYPE_HIST = "hist";

    private static final String PURGE_TYPE_AGGR = "aggr";

    private static final String PURGE_TYPE_RAW = "raw";

    private static final String PURGE_TYPE_DISC = "disc";
    
    /**
     * The only type value that leads to purgeDatabase__3 instead of the age, date or plain calls,
     * and only when neither -age nor -before was parsed.
     */
    private static final String PURGE_TYPE_UNKNOWN_SOFTWARE = "unrecognized_sw";
    
    private static final String PURGE_TYPE_USAGE = "usage";

    /**
     * Message Id use to print usage/help.
     */
    private static final String PURGEDATABASE_SYNTAX_MSG = "purgedatabase.syntax";

    /**
     * It's used to get service purgeDatabase constant int value for rowType
     */
    private HashMap<String, Integer> tm;

    /**
     * Constructor
     * 
     * @param args command arguments
     */
    public PurgeDatabase( String[] args )
    {
        super( args );
        trace = new TraceHandler.TraceFeeder( PurgeDatabase.class );
        trace.entry( "PurgeDatabase" );
        // tm is created here and filled at the end of the constructor, after the flag definitions.
        tm = new HashMap<String, Integer>();
        commandSyntaxMessageId = PURGEDATABASE_SYNTAX_MSG;
        dependencyList = new FlagDependencyList();
        // Three groups of related flags are registered, each with the numeric argument 2: the two
        // date-style limits, the two spellings of force, and the division and agent selectors.
        dependencyList.addMember( new String[] { BEFORE_FLAG, AGE_FLAG }, 2 );
        dependencyList.addMember( new String[] { F_FLAG, FORCE_FLAG }, 2 );
        dependencyList.addMember( new String[] { DIVISION_NAME_FLAG, AGENT_ID_FLAG, AGENT_NAME_FLAG }, 2 );
        // Each -type value is paired with its own flag list: unrecognized_sw with the agent and
        // division flags, raw and usage with only -before and -age, and hist, aggr and disc with
        // both force spellings as well.
        dependencyList.addValueMember( TYPE_FLAG, PURGE_TYPE_UNKNOWN_SOFTWARE, new String[] {AGENT_ID_FLAG, AGENT_NAME_FLAG, DIVISION_NAME_FLAG} ); 
        dependencyList.addValueMember( TYPE_FLAG, PURGE_TYPE_AGGR, new String[] { FORCE_FLAG, F_FLAG,
                BEFORE_FLAG, AGE_FLAG } );
        dependencyList.addValueMember( TYPE_FLAG, PURGE_TYPE_DISC, new String[] { FORCE_FLAG, F_FLAG,
                BEFORE_FLAG, AGE_FLAG } );
        dependencyList.addValueMember( TYPE_FLAG, PURGE_TYPE_RAW, new String[] {BEFORE_FLAG, AGE_FLAG} );
        dependencyList.addValueMember( TYPE_FLAG, PURGE_TYPE_HIST, new String[] { FORCE_FLAG, F_FLAG,
                BEFORE_FLAG, AGE_FLAG } );
        dependencyList.addValueMember( TYPE_FLAG, PURGE_TYPE_USAGE, new String[] {BEFORE_FLAG, AGE_FLAG} );
        // The type flag is the only one here built with false as its second argument and a list of
        // allowed values; its six words are the keys stored in tm below.
        typeFlag = new ParameterDefinitionTemplate( TYPE_FLAG, false, true, null, new String[] {
                PURGE_TYPE_HIST, PURGE_TYPE_AGGR, PURGE_TYPE_RAW, PURGE_TYPE_DISC,
                PURGE_TYPE_UNKNOWN_SOFTWARE,
                PURGE_TYPE_USAGE } );
        ageFlag = new ParameterDefinitionTemplate( AGE_FLAG, true, true, null );
        beforeFlag = new ParameterDefinitionTemplate( BEFORE_FLAG, true, true, null );
        fFlag = new ParameterDefinitionTemplate( F_FLAG, true, false, null );
        forceFlag = new ParameterDefinitionTemplate( FORCE_FLAG, true, false, null );
        divisionNameFlag = new ParameterDefinitionTemplate( DIVISION_NAME_FLAG, true, true, null );
        agentIdFlag = new ParameterDefinitionTemplate( AGENT_ID_FLAG, true, true, null );
        agentHostNameFlag = new ParameterDefinitionTemplate( AGENT_NAME_FLAG, true, true, null );
        parametersList = new ParameterTemplateList();
        parametersList.addFlag( typeFlag );
        parametersList.addFlag( ageFlag );
        parametersList.addFlag( beforeFlag );
        parametersList.addFlag( fFlag );
        parametersList.addFlag( forceFlag );
        parametersList.addFlag( divisionNameFlag );
        parametersList.addFlag( agentIdFlag );
        parametersList.addFlag( agentHostNameFlag );
      

        // Integer row-type codes sent to the service; for example -type raw is looked up as 3
        // before purgeDatabase__0, __1 or __2 is called. Code 5 for unrecognized_sw is stored, but
        // that branch calls purgeDatabase__3 without it.
        tm.put( PURGE_TYPE_HIST, 1 );
        tm.put( PURGE_TYPE_AGGR, 2 );
        tm.put( PURGE_TYPE_RAW, 3 );
        tm.put( PURGE_TYPE_DISC, 4 );
        tm.put( PURGE_TYPE_UNKNOWN_SOFTWARE, 5 );
        tm.put( PURGE_TYPE_USAGE, 6 );
        
        trace.exit( "PurgeDatabase" );
    }

    /**
     * @see com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand#executeCommand()
     */
    @Override
    public void executeCommand() throws EdiException
    {
        trace.entry( "executeCommand" );
        int ageInDays = 0;
        long beforeDate = 0;
        // -age is checked first, so if both -age and -before were parsed, only the age is used,
        // both here and in the choice of service call below.
        if( ageFlag.hasBeenParsed() )
        {
            ageInDays = getRecordsToRemoveAge( ageFlag.getValue() );
        }
        else if( beforeFlag.hasBeenParsed() )
        {
            try
            {
                // The before value is validated by DateHelper and turned into a long through
                // getTime; an unparseable value prints CODCL7048E naming the value and the flag,
                // then aborts.
                beforeDate = DateHelper.customDateValidation( beforeFlag.getValue() ).getTime();
            }
            catch( ParseException e )
            {
                CmdMessagePrinter.printMessage( "CODCL7048E", new Object[] { beforeFlag.getValue(),
                        BEFORE_FLAG }, this.getClass().getName(), "executeCommand" );
                throw new EdiException();
            }
        }
        // -f and -force are interchangeable; either one sets force.
        boolean force = false;
        if( fFlag.hasBeenParsed() || forceFlag.hasBeenParsed() )
        {
            force = true;
        }
        String workId;
        try
        {
            CLIService service = getCliService();
            // Service calls in priority order: age, before date, unrecognized software by agent or
            // division, then type alone. The null arguments in the age, date and plain calls are
            // passed exactly as written.
            if( ageFlag.hasBeenParsed() )
            {
                workId = service.purgeDatabase__1( tm.get( typeFlag.getValue() ), null, ageInDays,
                        force );
            }
            else if( beforeFlag.hasBeenParsed() )
            {
                workId = service.purgeDatabase__2( beforeDate, tm.get( typeFlag.getValue() ), null,
                        force );
            }
            else if (typeFlag.getValue().equalsIgnoreCase( PURGE_TYPE_UNKNOWN_SOFTWARE )) 
            {
                // Both stay null when neither -i nor -n was parsed, and they are sent that way
                // along with the division value.
                Long agentId = null;
                String hostName = null;
                
                /*
                 * The agent ID given with the flag AGENT_ID_FLAG (-i) has to be a long value.
                 */
                
                if( agentIdFlag.hasBeenParsed() )
                {
                    {
                        try
                        {
                            
                            // Example: -i 1024 becomes 1024L, while -i abc throws, which prints
                            // CODCL7040E with the value and -i and then aborts the command.
                            agentId = Long.parseLong( agentIdFlag.getValue() );
                        }
                        catch( NumberFormatException e )
                        {
                            CmdMessagePrinter.printMessage( "CODCL7040E", new Object[] {
                                    agentIdFlag.getValue(), "-" + AGENT_ID_FLAG },
                                    this.getClass().toString(), "executeCommand" );
                            throw new EdiException();
                        }
                    }
                }
                else if(agentHostNameFlag.hasBeenParsed())
                {
                    // -n is read only when -i is absent, so when both are given, only the agent id
                    // is sent.
                    hostName = agentHostNameFlag.getValue();
                }
                // The customer name is fixed as DEFAULT_CUSTOMER; only the division, agent id and
                // host name come from the flags.
                workId = service.purgeDatabase__3( divisionNameFlag.getValue(), "DEFAULT_CUSTOMER", agentId, hostName);
            }
            else
            {
                workId = service.purgeDatabase__0( tm.get( typeFlag.getValue() ), null, force );
            }
            // Every branch produces a work id; the success message below is reached only after
            // checkWorkStatus returns without throwing.
            checkWorkStatus( service, workId );
        }
        catch( ServiceException e )
        {
            // Service and remote failures are both reported through printError and reach the
            // caller as EdiException.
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

    /**
     * Get number of days aged records to be removed.
     * 
     * @param value string value of '-age'
     * @return number of days aged records to be removed
     * @throws EdiException
     */
    private int getRecordsToRemoveAge( String value ) throws EdiException
    {
        int age = 0;
        try
        {
            // Integer.parseInt accepts any int with an optional sign: "30" gives 30 and "-5" gives
            // -5, while "30d" throws NumberFormatException.
            age = Integer.parseInt( value );
        }
        catch( NumberFormatException e )
        {
            // The message names the rejected text and the -age flag; the method then ends the
            // command by throwing.
            CmdMessagePrinter.printMessage( "CODCL7040E", new Object[] { value, "-" + AGE_FLAG },
                    this.getClass().toString(), "getRecordsToRemoveAge" );
            throw new EdiException();
        }
        return age;
    }
}
