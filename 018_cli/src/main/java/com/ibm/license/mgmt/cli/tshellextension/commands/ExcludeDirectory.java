/*
 * Asks the CLI service to apply a directory exclusion to one target: a host given by -h, an agent
 * given by its numeric id in -d, or a platform given by -p. The optional -v value is passed as the
 * key. executeCommand takes the first parsed flag in that order and falls through to the platform
 * call when neither -h nor -d was given. A non-numeric agent id prints CODCL7574E and service or
 * remote errors are printed; each of these throws EdiException, and success prints CODCL0033I.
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

public class ExcludeDirectory extends AbstractCliCommand
{
   public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

   private static final String HOSTNAME_FLAG = "h";
   private static final String AGENT_ID_FLAG = "d";
   private static final String PLATFORM_NAME_FLAG = "p";
   private static final String KEY_VALUE_FLAG = "v";

   private ParameterDefinitionTemplate hostnameFlag        = null;
   private ParameterDefinitionTemplate agentIdFlag         = null;
   private ParameterDefinitionTemplate platformFlag        = null;
   private ParameterDefinitionTemplate keyValueFlag        = null;

   private static final String EXCLUDE_DIRECTORY_SYNTAX_MSG = "excludedir.syntax";

   //----------------------------------------------------------------
   // Constructor
   //----------------------------------------------------------------
   /**
    * Constructor
    */
   public ExcludeDirectory(String[] args)
   {
      super(args);

      trace = new TraceHandler.TraceFeeder(SetServerConfig.class);
      trace.entry("ExcludeDirectory");

      //------ Parameters ------//
      commandSyntaxMessageId = EXCLUDE_DIRECTORY_SYNTAX_MSG;

      dependencyList = new FlagDependencyList();
      // -h, -d and -p are grouped in one dependency entry with count 1, while -v is added outside
      // the group.
      dependencyList.addMember(new String[] {HOSTNAME_FLAG, AGENT_ID_FLAG, PLATFORM_NAME_FLAG},
                               1);

      hostnameFlag  = new ParameterDefinitionTemplate(HOSTNAME_FLAG, true, true,null);
      agentIdFlag   = new ParameterDefinitionTemplate(AGENT_ID_FLAG, true, true,null);
      platformFlag  = new ParameterDefinitionTemplate(PLATFORM_NAME_FLAG, true, true, null);
      keyValueFlag  = new ParameterDefinitionTemplate(KEY_VALUE_FLAG, false, true, null);

      parametersList = new ParameterTemplateList();
      parametersList.addFlag(hostnameFlag);
      parametersList.addFlag(agentIdFlag);
      parametersList.addFlag(platformFlag);
      parametersList.addFlag(keyValueFlag);

      trace.exit("ExcludeDirectory");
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
      // key stays null when -v is absent, and that null is passed unchanged to whichever exclude
      // call runs.
      String key = null;

      if(keyValueFlag.hasBeenParsed())
         key = keyValueFlag.getValue();

      try
      {
         CLIService service = getCliService();

         // Order decides the target when several flags are parsed: hostname first, then agent id,
         // then platform as the fallback.
         if (hostnameFlag.hasBeenParsed())
         {
             service.excludeDirectoryForAgent(hostnameFlag.getValue(), key);
         }
         else if(agentIdFlag.hasBeenParsed())
         {
            // Long.parseLong rejects text such as 12a, which lands in the NumberFormatException
            // handler below instead of reaching the service.
            service.excludeDirectoryForAgent_1(Long.parseLong(agentIdFlag.getValue()), key);
         }
         else
         {
            service.excludeDirectoryForPlatform(platformFlag.getValue(), key);
         }
      }
      catch(NumberFormatException e)
      {
         // Unlike the other messages here, this call passes the command object itself, not its
         // class name, as the source.
         CmdMessagePrinter.printMessage("CODCL7574E", null,
                                       this, "executeCommand");
         throw new EdiException();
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

      CmdMessagePrinter.printMessage("CODCL0033I", null,
                                    this.getClass().getName(), "executeCommand");
      trace.exit("executeCommand");
   }
}
