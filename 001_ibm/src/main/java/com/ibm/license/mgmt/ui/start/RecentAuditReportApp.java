/*
 * Renders the recent audit report panel: it loads a RecentAuditReportPanelBean, builds a two-value
 * chart from its confirmed and unconfirmed counts, and wraps the bean in a UserTaskManager with a
 * link listener. Any Throwable while building or invoking the task manager is traced and replaced
 * by an error page.
 */
package com.ibm.license.mgmt.ui.start;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Properties;
import java.util.ResourceBundle;

/**
 * 
 * Application class for Recent Audit Report panel
 *
 */
public class RecentAuditReportApp extends MultiTaskWebApplicationAdapter implements RecentAuditReportElement{

	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(RecentAuditReportApp.class);
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	public void render(String mode) {
		tracer.entry("render");
		// Uses the current user's locale to read the chart labels.
		ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, getUserContext().getLocale());
		DataBean[] dbArray;
		UserTaskManager utm;
		
		tracer.jlog("render","creating and loading panel bean");
		RecentAuditReportPanelBean panelBean = new RecentAuditReportPanelBean(getUserContext().getLocale());
		// The bean must be loaded before the chart, which reads its confirmed and unconfirmed
		// values.
		panelBean.load();

		tracer.jtrace("render","creating offering chart");
		DashboardChart chartOffering = new DashboardChart("green", "white");
		chartOffering.setChartData(panelBean.getBundleConfirmedValue(), panelBean.getBundleUnconfirmedValue());
		chartOffering.setLabels(bundle.getString(BUNDLE_CONFIRMED_CHART_TEXT),bundle.getString(BUNDLE_UNCONFIRMED_CHART_TEXT));
		panelBean.setChartOffering(chartOffering);

		dbArray = new DataBean[] {
			panelBean
		  };
		
		Properties props = new Properties();
		// The chart is passed to the task manager in its properties under the chart key with an
		// ELEMENTMANAGER suffix.
		props.put(CHART_BUNDLE + ".ELEMENTMANAGER", chartOffering);
		
		try {
			tracer.jlog("render","creating UTM");
			utm = new UserTaskManager(APP_FULL_PATH, props, PANEL_NAME, dbArray, this.getUserContext()
					.getLocale(), this.getUserContext());
			utm.addTaskActionListener(new RecentAuditReportListener(getUserContext().getLocale()));
			
			tracer.jlog("render","set notification information visibility");
			utm.setCaptionImageSrc(LABEL_NOTIFICATION, "images/stateWarning_obj.gif");
			utm.setHintText(LABEL_NOTIFICATION, CommonMessages.getMessage(
					"WarningIcon", getUserContext().getLocale()));
			// The notification group is shown only when notifications are not set up.
			utm.setShown(GROUP_NOTIFICATION, !panelBean.isNotificationSetUp());
			
			tracer.jlog("render","set visibility of label \"number of unconfirmed instances\" ");
			// The unconfirmed instances label is shown only when the bean reports any unconfirmed
			// instance.
			utm.setShown(LABEL_NUMBER_OF_UNCONFIRMED_INSTANCES, panelBean.isAnyUnconfirmedInstance());
						
			// add messages from the panel bean queue to utm as task 
			// information
			com.ibm.license.mgmt.ui.util.InlineMessageHelper
					.addMessagesToUserTaskManager(utm, panelBean
							.getMessageQueue());
			
			// The bean gets the task manager only after it exists and its messages are queued.
			panelBean.setUserTaskManager(utm);
			addTask(utm);
			
			tracer.jlog("render","invoking UTM");
			// Invoked last, after every element and message is set up.
			utm.invoke();	
		} catch (Throwable e) {
			tracer.jerror("render", e);
			ErrorPanel.displayErrorPage(getUserContext());
		}
		tracer.exit("render");
	}

}
