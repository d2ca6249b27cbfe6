/*
 * Session binding listener that, on unbind, removes the software inventory view's session
 * attributes. These cover confidence filter bounds, sort order, quick filter, column visibility
 * for each view type, view type, saved start and end dates, and tree table filters. Binding does
 * nothing.
 */
package com.ibm.license.mgmt.ui.softinv;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import com.ibm.license.mgmt.ui.web.ServletUtil;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * SoftwareInventoryPortletListener provides necessary methods for unloading
 * session attributes used only by Software Inventory portlet.
 * 
 */
public class SoftwareInventoryPortletListener implements
		HttpSessionBindingListener {

	/** copyright */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved."; //$NON-NLS-1$

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			SoftwareInventoryPortletListener.class);

	/**
	 * Empty, so the binding done in SoftwareInventoryApp.setPortletRequest has no side effect.
	 */
	@Override
	public void valueBound(HttpSessionBindingEvent event) {
		//not used
	}

	@Override
	public void valueUnbound(HttpSessionBindingEvent event) {
		trace.jdebug("valueUnbound", "Software Inventory portlet has been closed, "
				+ "removing not needed properties from session.");
		// Attributes are removed from the session the listener was bound to, taken from the event.
		HttpSession session = event.getSession();
		//remove all session attributes used by the Software Inventory portlet
		session.removeAttribute("confFilterMin");
		session.removeAttribute("confFilterMax");
		session.removeAttribute("sortOrder");
		session.removeAttribute("quickFilter");
		// One column visibility attribute per view type, named by ServletUtil, so every enum value
		// is covered, including ones added later.
		for (SoftwareInventoryViewType type : SoftwareInventoryViewType.values()) {
			session.removeAttribute(ServletUtil.getColumnVisibilityAttributeName(
					type.toString()));
		}		
		session.removeAttribute("viewType");
		session.removeAttribute("savedStartDate");
		session.removeAttribute("savedEndDate");
		session.removeAttribute("treeTableFilters");		
	}

}
