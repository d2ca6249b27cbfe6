/*
 * Builds and shows the agents report panel, but only in "view" mode. It creates a listener and a
 * bean for the user's locale, optionally limits the bean to the agent id given in the request,
 * loads it, and attaches report link groups. A UserTaskManager is then built from the panel
 * definition plus properties merged from those groups, and its actions and table selection are
 * switched on or off by the user's role. Finally the task is registered and invoked, and any
 * Throwable on the way shows the error page instead.
 */
package com.ibm.license.mgmt.ui.agent;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Properties;

import javax.portlet.RenderRequest;

public class AgentsReportApp extends MultiTaskWebApplicationAdapter implements AgentsReportElement {

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AgentsReportApp.class);

    static final String COPYRIGHT = "(C) Copyright Example Company 2001,2012. All rights reserved.";

    public void render(final String mode) {
        trace.entry("render");
        if ("view".equals(mode)) {
            try {
                AgentsReportListener agentsReportListener = new AgentsReportListener(getUserContext()
                        .getLocale());
                AgentsReportBean agentsReportBean = new AgentsReportBean(getUserContext().getLocale());

                // Only the first value of agentid is used, and it is set before load so that load
                // sees it.
                if (getApplicationParms().containsKey("agentid")) {
                    // Show agent by id
                    String strAgentId = getApplicationParms().get("agentid")[0];
                    trace.jtrace("render", "Received request to show agent by id: " + strAgentId);
                    agentsReportBean.setAgentId(strAgentId);
                }
                agentsReportBean.load();
                agentsReportListener.setAgentsReportBean(agentsReportBean);

                // Only the first group's UTM properties get the filter-row setting below.
                ReportLinkGroup[] reportLinkGroups = {
                new ReportLinkGroup("AgentsReport", null, getUserContext().getLocale(), "landscape"),
                new ReportLinkGroup("AgentsReport", new HashMap(), getUserContext().getLocale(),
                        2) };
                agentsReportBean.setReportLinkGroup(reportLinkGroups);

                DataBean dbArray[] = { agentsReportBean };

                // This must happen before the merge loop below; a property added afterwards would
                // not reach the UserTaskManager.
                if (agentsReportBean.isShowFilterRow()) {
                    // shows filter row
                    reportLinkGroups[0].getUtmProperties().put("@PanelAgentsReport.TableAgentsList", "ALLOW-FILTERING:TRUE-SHOW-BAR;");
                }

                String fileName = "com.ibm.license.mgmt.ui.agent.AgentsReport";
                String panelName = "PanelAgentsReport";
                Properties properties = new Properties();
                // putAll overwrites on equal keys, so a later group's value wins over an earlier
                // one's.
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    properties.putAll(reportLinkGroup.getUtmProperties());
                }
                UserTaskManager utm = new UserTaskManager(fileName, properties, panelName, dbArray, null,
                        getUserContext());

                utm.addTaskActionListener(agentsReportListener);

                // The inactive-agents label is visible only when the bean shows agent status.
                utm.setShown("LabelNumberOfInactiveAgents", agentsReportBean.showAgentStatus());

                InlineMessageHelper
                        .addMessagesToUserTaskManager(utm, agentsReportBean.getMessageQueue());

                // evaluate user roles and set buttons accordingly
                RenderRequest renderRequest = (RenderRequest) ((DrPortletUser) utm.getUserContext())
                        .getWebApplicationAdapter().getRequest();

                // A request with no auth type is treated like an inventoryadministrator and gets
                // the unregister and change-scan-group actions, the software scans button and
                // MULTIPLE on the table.
                if ((renderRequest.getAuthType() == null)
                        || renderRequest.isUserInRole("inventoryadministrator")) {
                    utm.setEnabled("ContextMenuAgentsReport.ItemUnregister", true);
                    utm.setEnabled("ContextMenuAgentsReport.ItemChangeScanGroup", true);
                    utm.setShown("ButtonSoftwareScans", true);
                    utm.setAttribute("TableAgentsList", 16, "MULTIPLE");
                } else {
                    utm.setEnabled("ContextMenuAgentsReport.ItemUnregister", false);
                    utm.setEnabled("ContextMenuAgentsReport.ItemChangeScanGroup", false);
                    utm.setShown("ButtonSoftwareScans", false);
                    utm.setAttribute("TableAgentsList", 16, "NONE");
                }

                // Gives the bean a reference to the UserTaskManager it is displayed in.
                agentsReportBean.setUtm(utm);

                // The task is registered before invoke runs it.
                addTask(utm);

                utm.invoke();

            } catch (Throwable e) {
                trace.jerror("render()", e);
                ErrorPanel.displayErrorPage(getUserContext());
            }
        }
        trace.exit("render");
    }
}
