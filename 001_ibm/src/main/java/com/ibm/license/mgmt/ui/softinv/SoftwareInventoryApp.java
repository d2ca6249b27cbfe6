/*
 * Sets up the software inventory web view. setPortletRequest stores the portlet window ID in the
 * session and binds one listener there, which clears the view's session attributes when it is
 * unbound. In "view" mode, render loads a panel bean, registers a tree table control for the
 * custom control, and builds a UserTaskManager over that bean. It then moves the bean's queued
 * messages into the manager, links the bean to the manager, registers the task and invokes it. Any
 * failure shows the error page.
 */
package com.ibm.license.mgmt.ui.softinv;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Properties;

import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

/**
 * <p>
 * This class will initiate the User Task Manager, if a Web Application is
 * used. 
 * <p>
 */
public class SoftwareInventoryApp extends MultiTaskWebApplicationAdapter implements SoftwareInventoryElement {

	static final String COPYRIGHT = SoftwareInventoryElement.COPYRIGHT;	
		
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SoftwareInventoryApp.class);
	
	/**
	 * One listener per app object; the null check in setPortletRequest binds it at most once per
	 * session.
	 */
	private SoftwareInventoryPortletListener softwareInventoryPortletListener = new SoftwareInventoryPortletListener();
	
	private static String SOFTWARE_INVENTORY_PORTLET_LISTENER_NAME = "SoftwareInventoryPortletListener";

	/**
	 * Default Constructor
	 */
	public SoftwareInventoryApp() {
		super();
	}
	
	/**
	 * This method is overridden in order to store the portlet window ID in the session
	 * and to register the listener that cleans up the session attributes.
	 */
	@Override
	protected void setPortletRequest(PortletRequest portletRequest) {
		super.setPortletRequest(portletRequest);
		PortletSession session = null;
		// getPortletSession(false) does not create a session, so with no request or no existing
		// session nothing is stored. The assignment inside the condition keeps the session for the
		// steps below.
		if ((portletRequest == null) || (null == (session = portletRequest.getPortletSession(false)))){
			return;
		}
		session.setAttribute("SoftwareInventoryAppId", portletRequest.getWindowID());	
		//listener responsible for removing the properties
		if (session.getAttribute(SOFTWARE_INVENTORY_PORTLET_LISTENER_NAME) == null){
			session.setAttribute(SOFTWARE_INVENTORY_PORTLET_LISTENER_NAME, softwareInventoryPortletListener);	
		}
	}
	
	public void render(String mode ) {
		trace.entry("render");
		
		//mode values in web application
		if ("view".equals(mode)){
			try {
				trace.jtrace("render", "creating and loading software inventory panel bean");
				
				SoftwareInventoryPanelBean panelBean = new SoftwareInventoryPanelBean();
				panelBean.load();


				trace.jtrace("render", "creating software inventory listener");
				Properties props = new Properties();
				TreeTableControl treeTableControl = new TreeTableControl();
				// The key is the control name plus ".ELEMENTMANAGER", i.e.
				// "CustomControlSoftwareInventoryTreeTable.ELEMENTMANAGER".
				props.put(SoftwareInventoryElement.CUSTOM_CONTROL_SOFTWARE_INVENTORY_TREE_TABLE + ".ELEMENTMANAGER", treeTableControl);
				trace.jlog("render", "creating User Task Manager");
				
				UserTaskManager utm = new UserTaskManager(
						SoftwareInventoryElement.BUNDLE_NAME,
						props,
						SoftwareInventoryElement.SOFTWARE_INVENTORY_PANEL_NAME,
						new DataBean[] { panelBean },
						getUserContext().getLocale(),
						getUserContext());
				trace.jlog("render", "adding (if exists), messages to UTM");
				// Order matters: messages queued before the manager existed are copied first.
				// After setUserTaskManager, the bean's addMessage sends new messages straight to
				// the manager.
				InlineMessageHelper.addMessagesToUserTaskManager(utm,
						panelBean.getMessageQueue());
				panelBean.setUserTaskManager(utm);
				addTask(utm);
				trace.jlog("render", "invoking User Task Manager");
				utm.invoke();
			} catch (Throwable e) {
				trace.jerror("render()", e);
				ErrorPanel.displayErrorPage(getUserContext());
			}
		}

		trace.exit("render");
	}
	
}
