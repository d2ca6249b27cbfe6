/*
 * Fetches every audit report from the CLI service and prints each one as a block of localized
 * label lines. executeCommand obtains the service and calls listAuditReports(null), then hands the
 * array to printReports. Service and remote failures are reported through printError and turned
 * into a bare EdiException, so the success message is only printed after all reports have been
 * written. printReports formats the period and signature dates, and calls getStatusText to turn
 * each numeric status into a label.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiBundle;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The list audit reports CLI command implementation
 */
public class ListAuditReports extends AbstractCliCommand {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

    /**
     * These are label keys for CmdMessagePrinter.getLabelString, not display text. The STATUS_*
     * keys are chosen only by getStatusText. ANONYMOUS_USER_NAME is looked up without arguments,
     * and each of the others fills one argument into its line.
     */
    private static final String REPORT_ID = "listreports.reportID",
                                START_DATE = "listreports.startDate",
                                END_DATE = "listreports.endDate",
                                APPROVER = "listreports.approver",
                                SIGN_DATE = "listreports.signatureDate",
                                COMMENT = "listreports.comment",
                                STG_COMMENT = "listreports.comment_stg",
                                STATUS = "listreports.status",
                                ANONYMOUS_USER_NAME = "listreports.anonymousUserName",
                                STATUS_SIGNED = "listreports.status.signed",
                                STATUS_SIGNING_AVAILABLE = "listreports.status.signingavailable",
                                STATUS_VIEW_ONLY = "listreports.status.viewonly",
                                STATUS_NON_CONTIGUOUS = "listreports.status.noncontiguous",
                                STATUS_PENDING = "listreports.status.pending",
                                STATUS_RUNNING = "listreports.status.running",
                                STATUS_WAITING = "listreports.status.waiting";

    /**
     * Constructor
     */
    public ListAuditReports() {
        // The inherited trace field must be set here, because executeCommand and getStatusText
        // both use it. Without it they would hit a null reference.
        trace = new TraceHandler.TraceFeeder(ListAuditReports.class);
    }

    /**
     * Executes the list audit reports command.
     *
     * @see com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand#executeCommand()
     */
    @Override
    public void executeCommand() throws EdiException {

        trace.entry("executeCommand");

        AuditReportStatusBean[] reportBeans = null;
        try {
            CLIService service = getCliService();
            // A null array returned here is not an error: printReports prints nothing, and the
            // success message still follows.
            reportBeans = service.listAuditReports(null);
            printReports(reportBeans);
        } catch (ServiceException se) {
            printError(se);
            // The failure has already been printed by printError, so the exception carries no
            // message. trace.exit is skipped on this path.
            throw new EdiException();
        } catch (RemoteException re) {
            printError(re);
            throw new EdiException();
        }

        // Successful command execution message ("CODCL0033I")
        EdiBundle.printMessage("CODCL0033I",
                               null,
                               getClass().getName(),
                               "executeCommand");

        trace.exit("executeCommand");
    }

    /**
     * Formats & Prints the Audit Reports details
     * @param reportBeans array of ReportBeans to print
     */
    private void printReports(AuditReportStatusBean[] reportBeans) {

        if (null != reportBeans) {
            // A new formatter is built for each call and fixed to GMT, so a timestamp prints as
            // its UTC calendar day in any local time zone. For example, 0 prints as 1970-01-01.
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
            formater.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Reports print in array order, and the format depends only on each bean's own fields.
            for (AuditReportStatusBean bean : reportBeans) {
                if (null == bean) {
                    // null entries are skipped
                     continue;
                } else {
                    System.out.println(CmdMessagePrinter.getLabelString(REPORT_ID, new Object[]{Long.valueOf(bean.getReportId())}));
                    System.out.println(CmdMessagePrinter.getLabelString(STATUS, new Object[]{getStatusText(bean.getStatus())}));
                    System.out.println(CmdMessagePrinter.getLabelString(START_DATE, new Object[]{formater.format(new Date(bean.getPeriodBegin()))}));
                    System.out.println(CmdMessagePrinter.getLabelString(END_DATE, new Object[]{formater.format(new Date(bean.getPeriodEnd()))}));
                    // signature details are printed for signed reports only
                    if (bean.getStatus() == AuditReportStatusBean.STATUS_SIGNED) {
                        // A null or zero-length approver is shown as the localized anonymous user
                        // label, so the line is never printed blank.
                        String approver = (bean.getApprover() == null || bean.getApprover().length() == 0) ?
                                CmdMessagePrinter.getLabelString(ANONYMOUS_USER_NAME) : bean.getApprover();
                        System.out.println(CmdMessagePrinter.getLabelString(APPROVER, new Object[]{approver}));    
                        // A signature date of 0 prints an empty value instead of 1970-01-01.
                        String signatureDate = bean.getSignatureDate() == 0 ? "" : formater.format(new Date(bean.getSignatureDate()));
                        System.out.println(CmdMessagePrinter.getLabelString(SIGN_DATE, new Object[]{signatureDate}));
                        // Null comments print as empty text, so the label line itself always
                        // appears.
                        String comment = bean.getComment() == null ? "" : bean.getComment();
                        System.out.println(CmdMessagePrinter.getLabelString(COMMENT, new Object[]{comment}));
                        String comment_stg = bean.getSystemsComment() == null ? "" : bean.getSystemsComment();
                        System.out.println(CmdMessagePrinter.getLabelString(STG_COMMENT, new Object[]{comment_stg}));
                    }
                    // The blank line separates one report block from the next.
                    System.out.println();
                }
            }
        }
    }

    /**
     * Translates the given statusId to a status string
     * @param statusId The statusId to be translated to a string
     * @return statusText matching the status
     */
    private String getStatusText(int statusId) {
        // An unknown id leaves this key empty. The id is only logged to the trace, and the empty
        // key is still passed to getLabelString rather than causing an exception.
        String statusKey = "";
        switch (statusId) {
        case AuditReportStatusBean.STATUS_SIGNED:
            statusKey = STATUS_SIGNED;
            break;
        case AuditReportStatusBean.STATUS_SIGNING_AVAILABLE:
            statusKey = STATUS_SIGNING_AVAILABLE;
            break;
        case AuditReportStatusBean.STATUS_VIEW_ONLY:
            statusKey = STATUS_VIEW_ONLY;
            break;
        case AuditReportStatusBean.STATUS_NON_CONTIGUOUS:
            statusKey = STATUS_NON_CONTIGUOUS;
            break;
        case AuditReportStatusBean.STATUS_PENDING:
            statusKey = STATUS_PENDING;
            break;
        case AuditReportStatusBean.STATUS_RUNNING:
            statusKey = STATUS_RUNNING;
            break;
        case AuditReportStatusBean.STATUS_WAITING:
            statusKey = STATUS_WAITING;
            break;
        default:
            trace.jlog("getStatusText", "no status text was found for status id: " + statusId);
        }

        // Each known status id maps to exactly one label key, and the text comes from the same
        // message bundle used by printReports.
        return CmdMessagePrinter.getLabelString(statusKey);
    }

}
