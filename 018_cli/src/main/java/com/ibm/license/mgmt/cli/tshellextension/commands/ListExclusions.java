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
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentExclusionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.PlatformExclusionBean;

import java.rmi.RemoteException;

/**
 * Class responsible for running the listexclusions command (listing exclude folders)
 */
public class ListExclusions extends AbstractCliCommand {
    // the copyright string to be included with the class files
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    // Name for the 'hostname filter' flag
    private static final String HOSTNAME_FLAG = "h";
    // Name for the 'Agent ID filter' flag
    private static final String AGENT_ID_FLAG = "d";
    // Name for the 'Platform filter' flag
    private static final String PLATFORM_NAME_FLAG = "p";
    
    // The hostname flag object
    private ParameterDefinitionTemplate hostnameFlag = null;
    // The agent ID flag object
    private ParameterDefinitionTemplate agentIdFlag = null;
    // The platform flag object
    private ParameterDefinitionTemplate platformFlag = null;

    // The message id for the listexclusions command syntax
    private static final String EXCLIDE_DIRECTORY_SYNTAX_MSG =
        "listexclusions.syntax";

    /**
     * The constructor of ListExclusions command class
     */
    public ListExclusions(String[] commandLineElements) {
        super(commandLineElements);
 
        trace = new TraceHandler.TraceFeeder(SetServerConfig.class);
        trace.entry("IncludeDirectory");

        commandSyntaxMessageId = EXCLIDE_DIRECTORY_SYNTAX_MSG;

        // Create flag dependencies list
        dependencyList = new FlagDependencyList();
        // The hostname, agent ID and platform filters are registered together as one dependency
        // group, so they are checked as a set rather than one by one.
        dependencyList.addMember(new String[] {HOSTNAME_FLAG, AGENT_ID_FLAG, PLATFORM_NAME_FLAG}, 1);
        
        // Support parsing a hostname flag
        hostnameFlag = 
            new ParameterDefinitionTemplate(HOSTNAME_FLAG, true, true, null);

        // Support parsing an Agent ID flag
        agentIdFlag = 
            new ParameterDefinitionTemplate(AGENT_ID_FLAG, true, true, null);
        
        // Support parsing a platform flag
        platformFlag = 
            new ParameterDefinitionTemplate(PLATFORM_NAME_FLAG, true, true, null);

        // Add the flags to the list
        parametersList = new ParameterTemplateList();
        // executeCommand reads these same template objects after parsing, so the fields must stay
        // the instances added to the list here.
        parametersList.addFlag(hostnameFlag);
        parametersList.addFlag(agentIdFlag);
        parametersList.addFlag(platformFlag);
        
        trace.exit("IncludeDirectory");
    }

    /**
     * Preforms listexclusions command
     *  
     * @see com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand#executeCommand()
     */
    @Override
    public void executeCommand() throws EdiException {
        
        try {
            CLIService service = getCliService();
            
            // listing exclude folders for a single agent given by hostname
            if (hostnameFlag.hasBeenParsed()) {
                // If several filters were parsed, hostname takes precedence over agent ID, and
                // agent ID over platform. If none was parsed, nothing is listed and the success
                // message is still printed.
                AgentExclusionBean[] beans = service.listExclusionsForAgent_1(hostnameFlag.getValue());
                printAgentExclusionsInfo(beans);
            } else if (agentIdFlag.hasBeenParsed()) {
                // listing exclude folders for a single agent given by agent ID
                AgentExclusionBean[] beans = service.listExclusionsForAgent(Long.parseLong(agentIdFlag.getValue()));
                printAgentExclusionsInfo(beans);
            } else if (platformFlag.hasBeenParsed()) {
                // listing exclude folders for all agents of specified platform
                PlatformExclusionBean[] beans = service.listExclusionsForPlatform(platformFlag.getValue());
                printPlatformExclusionsInfo(beans);                
            }
        } catch (NumberFormatException nfe) {
            // Reached when the agent ID value is not a valid long, for example "12a". It is
            // reported as CODCL7574E before any service call is made.
            CmdMessagePrinter.printMessage("CODCL7574E", null, this, "executeCommand");
            throw new EdiException();
        } catch (ServiceException se) {
            // The error is printed and then rethrown as EdiException, so the success message is
            // skipped.
            printError(se);
            throw new EdiException();
        } catch (RemoteException re) {
            printError(re);
            throw new EdiException();
        }
        
        // Successful command execution message ("CODCL0033I")
        CmdMessagePrinter.printMessage("CODCL0033I", null, getClass().getName(), "executeCommand");

        trace.exit("executeCommand");
    }

    /**
     * Prints agent exclusion beans info
     * @param beans Exclusion beans
     */
    private void printAgentExclusionsInfo(AgentExclusionBean[] beans) throws EdiException {
        
        // A null array is an error (CODCL7519E) and aborts the command. An empty array prints
        // nothing and the command still reports success.
        if (null != beans) {
            for (AgentExclusionBean bean : beans) {
                // Each exclusion prints as agent ID, hostname and path, then a blank line that
                // separates entries.
                System.out.println(CmdMessagePrinter.getLabelString("agentId.text", 
                                                                new Object[] {Long.valueOf(bean.getAgentId())}));
                
                System.out.println(CmdMessagePrinter.getLabelString("setconf.hostName", new Object[] {bean.getHostname()}));
                
                System.out.println(CmdMessagePrinter.getLabelString("path.text", new Object[] {bean.getExclusionPath()}));
                System.out.println();
            }
        } else {
            CmdMessagePrinter.printMessage("CODCL7519E", 
                                            null, this, "printExclusionsInfo");
            throw new EdiException();
        }
    }    

    /**
     * Prints platform exclusion beans info
     * @param beans Platform exclusion beans
     */
    private void printPlatformExclusionsInfo(PlatformExclusionBean[] beans) throws EdiException {
        
        // Same rule as for agent exclusions: null aborts with CODCL7519E, empty prints nothing.
        if (null != beans) {
            for (PlatformExclusionBean bean : beans) {
                // Each platform exclusion prints as platform and path, then a blank separating
                // line.
                System.out.println(CmdMessagePrinter.getLabelString("platform.text", 
                                                                new Object[] {bean.getPlatform()}));
                
                System.out.println(CmdMessagePrinter.getLabelString("path.text", new Object[] {bean.getExclusionPath()}));
                System.out.println();
            }
        } else {
            CmdMessagePrinter.printMessage("CODCL7519E", 
                                            null, this, "printExclusionsInfo");
            throw new EdiException();
        }
    }
    
} /* end of class ListExclusions */
