/*
 * Builds and shows the reporting period panel when the framework renders the "view" event; any
 * other event only produces entry and exit trace. It creates a ReportingPeriodBean and a
 * ReportingPeriodListener for the user's locale and loads the bean. It then wraps the bean in a
 * UserTaskManager for the panel, links the manager back into the bean and the bean into the
 * listener, and registers the task before invoking it. Any failure during that setup is logged and
 * replaced by the common error page.
 */
package com.ibm.license.mgmt.ui.pvu;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

public class ReportingPeriodApp extends MultiTaskWebApplicationAdapter
        implements ReportingPeriodElement {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private static TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(ReportingPeriodApp.class);

    public ReportingPeriodApp() {
        super();
    }

    /* (non-Javadoc)
     * @see com.ibm.ui.framework.Application#render(java.lang.String)
     */
    public void render(String event) {
        trace.entry("render");

        if ("view".equals(event)) {
            try {
                ReportingPeriodListener listener = new ReportingPeriodListener(this.getUserContext().getLocale());
                ReportingPeriodBean bean = new ReportingPeriodBean(this.getUserContext().getLocale());
                // The bean is loaded before the manager exists, so load cannot publish its
                // messages itself; they are copied from the bean's queue a few lines below.
                bean.load();
                DataBean[] beans = new DataBean[1];
                beans[0] = bean;
                UserTaskManager utm = new UserTaskManager(APP_FULL_NAME, PANEL_NAME,
                                                          beans, this.getUserContext());
                // The advanced options section starts hidden, which matches the collapsed arrow
                // image and hint set on its toggle button.
                utm.setShown(INCLUDE_PANEL_ADVANCED_OPTIONS, false);
                bean.setUtm(utm);
                listener.setReportingPeriodBean(bean);
                utm.addTaskActionListener(listener);
                InlineMessageHelper.addMessagesToUserTaskManager(utm, bean.getMessageQueue());
                utm.setCaptionImageSrc(BUTTON_TOGGLE_ADVANCED_OPTION_PANEL,
                                       "images/arrow_collapsed.gif");
                utm.setHintText(BUTTON_TOGGLE_ADVANCED_OPTION_PANEL, CommonMessages.getMessage("CollapsedIcon", this
                        .getUserContext().getLocale()));
                this.addTask(utm);
                utm.invoke();
            } catch (Throwable t) {
                trace.jlog("render()", "Error " + t.getMessage());
                trace.jerror("render()", t);
                /* if error occurred display error page */
                ErrorPanel.displayErrorPage(this.getUserContext());
            }
        }
        trace.exit("render");
    }
}
