/*
 * Calls the CLI service's agent-configuration delete operations for the key given by -k, either
 * through the -all variant or within the division named by -d. The optional -r flag switches the
 * topology behaviour argument from 0 to 1. Service and remote failures are printed and rethrown as
 * EdiException; otherwise the command ends with the CODCL0033I message.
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

import java.rmi.RemoteException;

/*
 * Module: DelAgentConfig.java
 * 
 * Purpose: Remove configuration definition.
 * 
 */
public class DelAgentConfig extends AbstractCliCommand
{
   //----------------------------------------------------------------
   // Class Variables
   //----------------------------------------------------------------
   static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. " +
                                   "All rights reserved.";

   private static final String ALL_FLAG            = "all";
   private static final String T_DIVISION_FLAG     = "d";
   private static final String KEY_NAME_FLAG       = "k";
   private static final String TOPO_REMOVE_FLAG    = "r";

   private ParameterDefinitionTemplate allFlag        = null;
   private ParameterDefinitionTemplate divisionFlag   = null;
   private ParameterDefinitionTemplate keyNameFlag    = null;
   private ParameterDefinitionTemplate topoRemoveFlag = null;

   private static final String DELAGENTCONF_SYNTAX_MSG = "delagentconf.syntax";

   //----------------------------------------------------------------
   // Constructor
   //----------------------------------------------------------------
   /**
    * Constructor
    */
   public DelAgentConfig(String[] args)
   {
      super(args);

      trace = new TraceHandler.TraceFeeder(DelAgentConfig.class);
      trace.entry("DelAgentConfig");

      //------ Parameters ------//
      commandSyntaxMessageId = DELAGENTCONF_SYNTAX_MSG;

      // -all and -d are registered together in one dependency group with count 1; -k and -r stay
      // outside it.
      dependencyList = new FlagDependencyList();
      dependencyList.addMember(new String[] {ALL_FLAG, T_DIVISION_FLAG},
                               1);

      // allFlag and topoRemoveFlag are only tested with hasBeenParsed, while executeCommand reads
      // the values of divisionFlag and keyNameFlag.
      allFlag        = new ParameterDefinitionTemplate(ALL_FLAG, true, false, null);
      divisionFlag   = new ParameterDefinitionTemplate(T_DIVISION_FLAG, true, true,null);
      keyNameFlag    = new ParameterDefinitionTemplate(KEY_NAME_FLAG, false, true, null);
      topoRemoveFlag = new ParameterDefinitionTemplate(TOPO_REMOVE_FLAG, true, false, null);

      parametersList = new ParameterTemplateList();
      parametersList.addFlag(allFlag);
      parametersList.addFlag(divisionFlag);
      parametersList.addFlag(keyNameFlag);
      parametersList.addFlag(topoRemoveFlag);
      trace.exit("DelAgentConfig");
   }

   //----------------------------------------------------------------
   // Method: executeCommand (inherited from AbstractCliCommand)
   //----------------------------------------------------------------
   /**
    * @see AbstractCliCommand#executeCommand()
    */
   @Override
   public void executeCommand() throws EdiException
   {
      trace.entry("executeCommand");

      try
      {
         CLIService service = getCliService();

         // Defaults to 0 and becomes 1 only when -r was given. The same int is passed as the last
         // argument to whichever delete call runs.
         int lowerTopologyNodesBehavior = 0;

         if(topoRemoveFlag.hasBeenParsed())
            lowerTopologyNodesBehavior = 1;

         // -all is checked first, so when both -all and -d are parsed the division value is never
         // read and delAgentConf__5 runs.
         if(allFlag.hasBeenParsed())
         {
            // The -all call passes no division. Both calls pass null in the argument position just
            // before the behaviour flag.
            service.delAgentConf__5(keyNameFlag.getValue(),null, lowerTopologyNodesBehavior);
         }
         else if(divisionFlag.hasBeenParsed())
         {
            service.delAgentConf__4(keyNameFlag.getValue(), divisionFlag.getValue(),null, lowerTopologyNodesBehavior);
         }
      }
      catch(ServiceException e)
      {
         printError(e);
         throw new EdiException();
      }
      catch(RemoteException e)
      {
         printError(e);
         throw new EdiException();
      }

      // Reached only when nothing above threw, since both catch blocks rethrow.
      CmdMessagePrinter.printMessage("CODCL0033I", null,
                                    this.getClass().getName(), "executeCommand");
      trace.exit("executeCommand");
   }
}
