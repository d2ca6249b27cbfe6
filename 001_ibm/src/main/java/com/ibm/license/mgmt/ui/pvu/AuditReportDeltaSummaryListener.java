/*
 * Handles the commands raised on an audit report's delta summary panel. Two commands move up the
 * task hierarchy, one opens a per-product delta details sub-task, and any other command shows an
 * inline error. The report id and title given at construction feed the details panel bean, its
 * link parameters, the new task's caption and the child listener. To open details, the code reads
 * the product bean from the first selected table row, then builds, loads, registers and invokes a
 * child UserTaskManager.
 */
package com.ibm.license.mgmt.ui.pvu;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaSummaryProductBean;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.pvu.delta.DeltaReportDetailsOfferingListener;
import com.ibm.license.mgmt.ui.pvu.delta.DeltaReportDetailsOfferingPanelBean;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class AuditReportDeltaSummaryListener implements TaskActionListener, AuditReportDeltaSummaryElement {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    /**
     * One trace feeder shared by all instances, used for entry, exit and error tracing in the
     * methods below.
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
                                                          AuditReportDeltaSummaryListener.class);

    /**
     * Given to the details panel bean, sent as the "rptid" link parameter, and handed to the child
     * listener.
     */
    private long reportId;
    /**
     * Shown as the caption of "ButtonAuditReportSummary" on the new task and handed to the child
     * listener.
     */
    private String reportTitle;
    
    
     
    /**
     * Creates a new listener object for the given pvu report.
     * @param reportId - the report id
     * @param reportTitle - the report title
     */
    public AuditReportDeltaSummaryListener(long reportId, String reportTitle) 
    {
        this.reportId = reportId;
        this.reportTitle = reportTitle;
    }


    /**
     * Picks exactly one branch by command text; at most one navigation or panel opening happens
     * per event.
     */
    @Override
    public void actionPerformed(TaskActionEvent event) {
        trace.entry("actionPerformed");
        String command = event.getActionCommand();
        trace.jlog("actionPerformed", "Command " + command + " was performed");
        UserTaskManager utm = (UserTaskManager)event.getSource();
        // Clears earlier inline messages before every command, so the page shows only the outcome
        // of this one.
        utm.removeAllTaskInformation();

        // Navigate to parent task - Audit Report Summary
        if ("LinkParentPanel".equals(command)) 
        {
            trace.jlog("actionPerformed", 
                    "Navigating to parent task - Audit Report Summary panel");
            MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
        }
        
        // Navigate to root task - Audit Reports
        else if ("LinkGrandParentPanel".equals(command)) 
        {
            trace.jlog("actionPerformed", "Navigating to root task - Audit Reports panel");
            MultiTaskWebApplicationAdapter.getInstance(utm).displayRootTask();
        }
        
        // Open the Delta Report Details - Offering menu
        else if(command.contains("ActionAuditReportDeltaDetails")) 
        {            
            trace.jlog("actionPerformed", "Opening Delta Report Details - Offering panel");
            openDeltaReportDetailsPanel(utm);
        }

        // Unknown action
        else 
        {
            // For an unrecognised command the only effects are a traced error and message
            // CODUI7003E in the current task's locale; the view stays where it is.
            trace.jerror("actionPerformed", new Throwable("action " + command + " not found"));
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, 
                    utm.getLocale()));
        }
        trace.exit("actionPerformed");
    }


    /**
     * Open the panel for delta report details - Offering panel
     * @param utm
     */
    private void openDeltaReportDetailsPanel(UserTaskManager utm) 
    {
        trace.entry("openDeltaReportDetailsPanel");
        try
        {
            Locale locale = utm.getLocale();

            // A null result means no row was selected; the method reports CODUI7003E and returns
            // before any bean or task is created.
            ReportDeltaSummaryProductBean selectedBean = getSelectedBean(utm);      
            if (selectedBean == null) 
            {
                trace.jerror("openDeltaReportDetailsPanel", new NullPointerException("selected bean is null"));
                utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
                return;
            }
            
            DeltaReportDetailsOfferingPanelBean bean = new DeltaReportDetailsOfferingPanelBean(locale,
                    reportId, selectedBean.getProductId());
            DataBean[] dbArray = {bean};
            
            // Ids go in as decimal strings, e.g. report 42 and product 7 give "rptid"="42" and
            // "prodid"="7".
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("rptid", Long.toString(reportId));
            params.put("prodid", Long.toString(selectedBean.getProductId()));
            
            // Both groups point at the same target; the second differs only by the extra argument
            // 2.
            ReportLinkGroup[] reportLinkGroups = { 
                    new ReportLinkGroup("AuditReportDeltaDetails", 
                            params, 
                            locale), 
                    new ReportLinkGroup("AuditReportDeltaDetails", 
                            (Map)params.clone(), // need to pass a copy of the map
                            locale, 
                            2) 
            };           
            // Merges the task properties of both link groups; if both define a key, the second
            // group's value wins because putAll overwrites.
            Properties utmProps = new Properties();
            for (ReportLinkGroup reportLinkGroup : reportLinkGroups) 
            {
                utmProps.putAll(reportLinkGroup.getUtmProperties()); 
            }
            
            // The new task opens on "PanelMain" with the details bean as its only data bean, and
            // takes the current task as its last argument.
            UserTaskManager newUtm = new UserTaskManager("com.ibm.license.mgmt.ui.pvu.delta.DeltaReportDetailsOffering", 
                    utmProps, "PanelMain", dbArray, locale, utm);
            // The bean gets its task manager and link groups before load(), and the messages
            // queued while loading are copied into the new task afterwards.
            bean.setUtm(newUtm);
            bean.setReportLinkGroups(reportLinkGroups);
            bean.load();
            
            newUtm.setCaptionText("ButtonAuditReportSummary",reportTitle);
            DeltaReportDetailsOfferingListener lsnr = 
                  new DeltaReportDetailsOfferingListener(reportId,
                          selectedBean.getProductId(), selectedBean.getProductName(), reportTitle);
                                                                      
            // Actions on the new task go to a listener that knows the report, the selected
            // product's id and name, and the title.
            newUtm.addTaskActionListener(lsnr);
            // Copy inline messages (if necessary) 
            InlineMessageHelper.addMessagesToUserTaskManager(newUtm, bean.getMessageQueue());
                    
            // Add the UTM as a sub-task of the current UTM to the web adapter
            MultiTaskWebApplicationAdapter.getInstance(utm).addTask(newUtm);
            trace.jtrace("openDeltaReportDetailsPanel", "Invoking Delta Report Details - Offering UTM");
            // The task is added to the adapter first, then invoked, and then the adapter processes
            // its flow.
            newUtm.invoke();
            MultiTaskWebApplicationAdapter.getInstance(utm).proccessFlow();
        } 
        catch (Exception e) 
        {
            // Any exception while building, loading or invoking is traced and shown as an error
            // page on the current task; it is caught here, so the exit trace still runs.
            trace.jerror("openDeltaReportDetailsPanel", e);
            ErrorPanel.displayErrorPage(utm);
        }
        trace.exit("openDeltaReportDetailsPanel");
    }
    
    

    /**
     * @param utm
     * @return Product bean, embedded in the delta summary table's first selected row cell of the parameter utm, 
     * null in case no row is selected.
     */
    private ReportDeltaSummaryProductBean getSelectedBean(UserTaskManager utm) 
    {
        int[] selectedRows = utm.getSelectedRows("TableDeltaSummary");

        // Only the first selected row is used, and its first cell must hold the product bean as
        // its user object for the cast to succeed.
        if (selectedRows.length > 0) {
            ItemDescriptor[] cells = utm.getRow("TableDeltaSummary", selectedRows[0]);
            return (ReportDeltaSummaryProductBean) cells[0].getUserObject();
        }
        // Reached only when no row is selected: the exception is traced and not thrown, and the
        // caller handles the null.
        trace.jerror(
                    "getSelectedBean",
                    new NullPointerException(
                            "Server bean (embedded in Server Table as user object) not found.  "));
        return null;
    }

}
