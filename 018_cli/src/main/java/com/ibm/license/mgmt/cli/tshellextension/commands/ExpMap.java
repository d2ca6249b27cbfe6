/*
 * Export command for configuration mapping data. It declares an output-directory flag -d through
 * the inherited outputDirectoryFlag and an optional agent id flag -i, and it supplies the export
 * bytes by overriding retrieveExportData. That method turns -i into a long, calls
 * exportConfMapping on the CLI service and returns the resulting byte array.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.rmi.RemoteException;

/**
 * Issues 'exportConfMapping' API call to export database contents into
 * Configurations Mapping file.
 */
public class ExpMap extends AbstractExportCommand
{
   // ------------------------------------------------------------------------
   // static String COPYRIGHT
   // ------------------------------------------------------------------------
   static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. "
         + "All rights reserved.";

   //----------------------------------------------------------------
   // Class Variables
   //----------------------------------------------------------------

   public static final String AGENT_ID_FLAG = "i";

   /**
    * Kept as a field so retrieveExportData can test whether -i was parsed and read its value.
    */
   private ParameterDefinitionTemplate agentIDFlag = null;

   private static final String EXPMAP_SYNTAX_MSG = "expmap.syntax";

   //----------------------------------------------------------------
   // Constructor
   //----------------------------------------------------------------
   /**
    * Constructor
    */
   public ExpMap(String[] args)
   {
      super(args);

      trace = new TraceHandler.TraceFeeder(ExpMap.class);
      trace.entry("ExpMap");

      //------ Parameters ------//
      commandSyntaxMessageId = EXPMAP_SYNTAX_MSG;

      dependencyList = new FlagDependencyList();

      outputDirectoryFlag = new ParameterDefinitionTemplate("d", false, true, null);
      agentIDFlag = new ParameterDefinitionTemplate(AGENT_ID_FLAG, false, true,null);

      parametersList = new ParameterTemplateList();
      parametersList.addFlag(outputDirectoryFlag);
      parametersList.addFlag(agentIDFlag);

      trace.exit("ExpMap");
   }

   @Override
   protected byte[] retrieveExportData() throws EdiException, ServiceException, RemoteException
   {
      trace.entry("retrieveExportData()");

      // 0 is the agent id sent to exportConfMapping when -i is absent.
      long agentID = 0;

      try
      {
         // A value such as abc makes parseLong throw; CODCL7040E is then printed with that value
         // and -i before EdiException is thrown, and the message names executeCommand as its
         // source method.
         if(agentIDFlag.hasBeenParsed())
            agentID = Long.parseLong(agentIDFlag.getValue());
      }
      catch(NumberFormatException e)
      {
         CmdMessagePrinter.printMessage("CODCL7040E", new Object[] {agentIDFlag.getValue(), "-i"},
               this.getClass().toString(), "executeCommand");
         throw new EdiException();
      }

      CLIService service = getCliService();
      // The agent id is passed with null and true as the other two arguments, and the service's
      // array is returned unchanged.
      byte[] buffer = service.exportConfMapping(agentID, null, true);

      trace.exit("retrieveExportData()");

      return buffer;
   }

}
