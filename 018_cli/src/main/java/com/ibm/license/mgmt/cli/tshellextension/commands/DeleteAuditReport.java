/*
 * Deletes audit reports through the CLI service for a date range taken from -start and -end,
 * optionally narrowed to the report group named by -reportGroupName. Each date is checked by
 * DateHelper.customDateValidation before any service call, and the two Date values are sent as
 * epoch milliseconds. A bad date, a service error or a remote error prints a message and throws
 * EdiException; success prints CODCL0033I.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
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
import java.util.Date;

public class DeleteAuditReport extends AbstractCliCommand
{
   //----------------------------------------------------------------
   // Class Variables
   //----------------------------------------------------------------
   static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. " +
                                   "All rights reserved.";

   private static final String START_DATE_FLAG = "start";
   private static final String END_DATE_FLAG = "end";
   private static final String REPORT_GROUP_NAME = "reportGroupName";

   private ParameterDefinitionTemplate startDateFlag = null;
   private ParameterDefinitionTemplate endDateFlag = null;
   private ParameterDefinitionTemplate reportGroupNameFlag = null;

   private static final String DELETE_REPORT_SYNTAX_MSG = "deletereport.syntax";

   //----------------------------------------------------------------
   // Constructor
   //----------------------------------------------------------------
   /**
    * Constructor
    */
   public DeleteAuditReport(String[] args)
   {
      super(args);

      trace = new TraceHandler.TraceFeeder(DeleteAuditReport.class);
      trace.entry("DeleteAuditReport");

      //------ Parameters ------//
      commandSyntaxMessageId = DELETE_REPORT_SYNTAX_MSG;

      // The dependency list is created empty, so no flag grouping is declared for this command.
      dependencyList = new FlagDependencyList();

      // Start and end are built alike, with false as the second argument, while the report group
      // name uses true. executeCommand always reads the two dates but reads the group name only
      // when it was parsed.
      startDateFlag = new ParameterDefinitionTemplate(START_DATE_FLAG, false, true, null);
      endDateFlag = new ParameterDefinitionTemplate(END_DATE_FLAG, false, true,null);
      reportGroupNameFlag = new ParameterDefinitionTemplate(REPORT_GROUP_NAME, true, true,null);

      parametersList = new ParameterTemplateList();
      parametersList.addFlag(startDateFlag);
      parametersList.addFlag(endDateFlag);
      parametersList.addFlag(reportGroupNameFlag);

      trace.exit("DeleteAuditReport");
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

      Date startDate = null;
      Date endDate = null;

      try
      {
         // The two dates are validated in separate try blocks so that CODCL7048E names the exact
         // value and flag that failed. For example, an unparseable -start value is reported
         // together with the text start.
         startDate = DateHelper.customDateValidation(startDateFlag.getValue());
      }
      catch (ParseException e)
      {
         CmdMessagePrinter.printMessage("CODCL7048E",
               new Object[] { startDateFlag.getValue(), START_DATE_FLAG },
                             this.getClass().getName(), "executeCommand");
            throw new EdiException();
      }

      try
      {
         endDate = DateHelper.customDateValidation(endDateFlag.getValue());
      }
      catch (ParseException e)
      {
         CmdMessagePrinter.printMessage("CODCL7048E",
               new Object[] { endDateFlag.getValue(), END_DATE_FLAG },
                             this.getClass().getName(), "executeCommand");
            throw new EdiException();
      }

      // Stays null when -reportGroupName is absent, and that null is passed to the service as is.
      String rpGroupName = null;

      if(reportGroupNameFlag.hasBeenParsed())
      {
         rpGroupName = reportGroupNameFlag.getValue();
      }

      try
      {
         CLIService service = getCliService();
         // getTime converts each Date to milliseconds since the epoch; the third argument is
         // always null here.
         service.deleteAuditReport(startDate.getTime(), endDate.getTime(), null, rpGroupName);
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

      CmdMessagePrinter.printMessage("CODCL0033I", null, this.getClass().getName(), "executeCommand");
      trace.exit("executeCommand");
   }
}
