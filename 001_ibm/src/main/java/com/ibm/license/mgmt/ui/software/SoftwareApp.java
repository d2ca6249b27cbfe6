/*
 * Builds and shows the software inventory panel when the portlet renders in view mode. render
 * creates a SoftwarePanelBean for the user's locale and, if a guid application parameter is
 * present, narrows it to one product. It then loads the bean and builds the task manager
 * properties: the filter bar and the report links. A UserTaskManager is wired to a
 * SoftwareListener that holds the same bean. Before the task is registered and invoked, the bean
 * receives the manager, the report link groups and an actions-visibility flag from a role check.
 * Any failure in this sequence is traced and replaced by the error page.
 */
package com.ibm.license.mgmt.ui.software;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Properties;

import javax.portlet.RenderRequest;

/**
 * Software application class for products panel.
 */
public class SoftwareApp extends MultiTaskWebApplicationAdapter implements 
        SoftwareElement
{
    /**
     * The trace feeder.
     */
    private static TraceHandler.TraceFeeder trace = 
        new TraceHandler.TraceFeeder(SoftwareApp.class);

    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    /**
     * Renders applications depending on mode.
     * 
     * @param mode
     *            portlet render mode (currently only view)
     */
    public void render(String mode)
    {
        trace.entry("render");

        // Only view mode produces output; any other mode, including null, falls through to the
        // exit trace and nothing is rendered.
        if ("view".equals(mode))
        {
            try
            {
                trace.jtrace("render", "creating and loading software panel bean");
                SoftwarePanelBean softwarePanelBean = 
                    new SoftwarePanelBean(getUserContext().getLocale());
                
                // Only the first value of a repeated guid parameter is used, and it is set on the
                // bean before load() is called.
                if (getApplicationParms().containsKey(GUID_PARAM_KEY))
                {
                     String guid = getApplicationParms().get(GUID_PARAM_KEY)[0];
                     trace.jtrace("render", "Received request to show offering by " +
                            GUID_PARAM_KEY + ": " + guid);
                     softwarePanelBean.setProductGuid(guid);
                }
                
                softwarePanelBean.load();

                trace.jtrace("render", "creating software listener");
                // The listener receives this same bean instance, so selections and criteria it
                // reads are those of the panel being rendered.
                SoftwareListener softwareListener = new SoftwareListener(
                        getUserContext().getLocale(), softwarePanelBean);

                DataBean[] dbArray =
                { softwarePanelBean };
                Properties props = new Properties();
                // The property key takes the form @PanelSoftwareInventory.TableProductList, which
                // targets the products table within the panel and turns on its filter bar.
                if (softwarePanelBean.isShowFilterRow())
                {
                    props.put("@" + SOFTWARE_INVENTORY_PANEL_NAME
                            + '.' + TABLE_PRODUCTS,
                            "ALLOW-FILTERING:TRUE-SHOW-BAR;");
                }
                /* Add links to reports */
                final ReportLinkGroup reportLinkGroups[] =
                { new ReportLinkGroup("ProductsReport", null, getUserContext().getLocale()), 
                  new ReportLinkGroup("ProductsReport", null, getUserContext().getLocale(), 2) };   
                        
                // Both groups are for the same report, and the second is built with the extra
                // argument 2; their properties merge into one Properties object, so a key present
                // in both keeps the second group's value.
                for(ReportLinkGroup reportLinkGroup : reportLinkGroups)
                {
                    props.putAll(reportLinkGroup.getUtmProperties());
                }
                
                trace.jlog("render", "creating User Task Manager");
                UserTaskManager utm = new UserTaskManager(BUNDLE_NAME, props,
                        SOFTWARE_INVENTORY_PANEL_NAME, dbArray, 
                        getUserContext().getLocale(), getUserContext());
                
                utm.addTaskActionListener(softwareListener);
                trace.jlog("render", "adding (if exists), messages to UTM");
                InlineMessageHelper.addMessagesToUserTaskManager(utm, 
                        softwarePanelBean.getMessageQueue());
                // The manager and the report links are set on the bean after it was loaded,
                // because neither existed when load() ran.
                softwarePanelBean.setUserTaskManager(utm);
                softwarePanelBean.setReportLinkGroups(reportLinkGroups);
                /* Role check */
                RenderRequest renderRequest = 
                    (RenderRequest) ((DrPortletUser)utm.getUserContext()).getWebApplicationAdapter().getRequest();
                // A request with no authentication type counts as permitted; otherwise the user
                // must hold the softwareassetmanager role for the actions to be visible.
                final boolean userInRole = 
                                (renderRequest.getAuthType()==null) ||
                                (renderRequest.isUserInRole("softwareassetmanager")); 
                softwarePanelBean.setActionsVisibility(userInRole);
                
                addTask(utm);         
                trace.jlog("render", "invoking User Task Manager");
                utm.invoke();
            } catch (Throwable e)
            {
                // Catching Throwable means that errors from bean loading, the role lookup or the
                // request cast also end on the error page instead of escaping render.
                trace.jerror("render()", e);
                ErrorPanel.displayErrorPage(getUserContext());
            }
        }
        trace.exit("render");
    }
}
