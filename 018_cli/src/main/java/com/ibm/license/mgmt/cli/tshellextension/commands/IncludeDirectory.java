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

import java.rmi.RemoteException;

/**
 * This Class removes directory exclusions for an agent, given by host name or ID,
 * or for a platform.
 */
public class IncludeDirectory extends AbstractCliCommand {

	//---------------------------------------
    // CONSTANTS
    //---------------------------------------
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    
	/** flag that specifies the host name */
	private static final String HOSTNAME_FLAG = "h";
	
	/** flag that specifies the agent ID */
	private static final String AGENT_ID_FLAG = "d";
	
	/** flag that specifies the platform name */
	private static final String PLATFORM_NAME_FLAG = "p";
	
	/** flag that specifies the key value */
	private static final String KEY_VALUE_FLAG = "v";
	
	/** definition of the -h hostname flag */
	private ParameterDefinitionTemplate hostnameFlag = null;
	
	/** definition of the -d agentId flag */
	private ParameterDefinitionTemplate agentIdFlag = null;
	
	/** definition of the -p platform flag */
	private ParameterDefinitionTemplate platformFlag = null;
	
	/** definition of the -v keyname flag */
	private ParameterDefinitionTemplate keyValueFlag = null;
	
	/** pointer to the set of messages for the includedir command */
    private static final String INCLUDE_DIRECTORY_SYNTAX_MSG = "includedir.syntax";

    
    
	/**
	 * Constructor. Prepares the list of command's flags.
	 */
	public IncludeDirectory(String[] args) {
		super(args);
	
		trace = new TraceHandler.TraceFeeder(SetServerConfig.class);
		trace.entry("IncludeDirectory");
		
		commandSyntaxMessageId = INCLUDE_DIRECTORY_SYNTAX_MSG;

		// Specify flag dependencies
		dependencyList = new FlagDependencyList();
		// Groups the three target flags in one dependency entry with the value 1. executeCommand
		// falls back to the platform delete without checking -p, so it depends on one of these
		// flags being present.
		dependencyList.addMember(new String[]{HOSTNAME_FLAG, AGENT_ID_FLAG, PLATFORM_NAME_FLAG}, 1);
		
		
		// Create flags of the command
    	hostnameFlag = new ParameterDefinitionTemplate(HOSTNAME_FLAG, true, true, null);
    	agentIdFlag = new ParameterDefinitionTemplate(AGENT_ID_FLAG, true, true, null);
    	platformFlag = new ParameterDefinitionTemplate(PLATFORM_NAME_FLAG, true, true, null);
    	keyValueFlag = new ParameterDefinitionTemplate(KEY_VALUE_FLAG, false, true, null);
		// Add flags to the list
    	parametersList = new ParameterTemplateList();   	    	
    	parametersList.addFlag(hostnameFlag);
    	parametersList.addFlag(agentIdFlag);
    	parametersList.addFlag(platformFlag);
    	parametersList.addFlag(keyValueFlag);
    	
    	trace.exit("IncludeDirectory");
	}

	/**
	 * This method retrieves parameters' values and deletes the matching exclusion
	 * for the given host name, agent ID or platform.
	 */
	public void executeCommand() throws EdiException {
		
		// Stays null when -v is not given, and is passed on unchanged to whichever delete call
		// runs.
		String key = null;
		
		if (keyValueFlag.hasBeenParsed()) {
			key = keyValueFlag.getValue();
		}
		
		try {	
			final CLIService service = getCliService();
			// Host name wins over agent ID, and agent ID over platform. If more than one is given,
			// only the first in that order is used.
			if (hostnameFlag.hasBeenParsed()) {
				service.deleteExclusionForAgent_1(hostnameFlag.getValue(), key);
			} else if (agentIdFlag.hasBeenParsed()) {
				// The agent ID must parse as a long; a value such as "12a" raises
				// NumberFormatException and is reported as CODCL7574E.
				service.deleteExclusionForAgent(Long.parseLong(agentIdFlag.getValue()), key);
			} else {
				service.deleteExclusionForPlatform(platformFlag.getValue(), key);
			}
		} catch (NumberFormatException e) {
			CmdMessagePrinter.printMessage("CODCL7574E", null, this, "executeCommand");
			throw new EdiException();
			
		} catch (final ServiceException e) {
			printError(e);
			throw new EdiException();
		} catch (final RemoteException e) {
			printError(e);
			throw new EdiException();
		}
		
		CmdMessagePrinter.printMessage("CODCL0033I", null, 
				this.getClass().getName(), "executeCommand");
		trace.exit("executeCommand");
	}
}
