/*
 * Opens, navigates to and closes portal pages for the user whose context a UserTaskManager holds.
 * The constructor resolves two portlet services through JNDI once. The public methods first store
 * any parameters as portlet context attributes, then pass a Runnable to the web application
 * adapter's runOnRequestThread, so the real work in doOpenPage or doCloseCurrentPage runs there.
 * Those workers read the current ActionRequest and ActionResponse from the user context and obtain
 * a DynamicUICtrl. They then either create a page and redirect to it, or remove the current page.
 * Failures are traced and swallowed, so callers receive no error.
 */
package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.mdr.DrPortletUser;
import com.ibm.portal.ObjectID;
import com.ibm.portal.dynamicui.DynamicUICtrl;
import com.ibm.portal.dynamicui.DynamicUIManagementException;
import com.ibm.portal.jndi.Constants;
import com.ibm.portal.portlet.service.DynamicUIManagerFactoryService;
import com.ibm.portal.portlet.service.PortletServiceHome;
import com.ibm.portal.portlet.service.PortletServiceUnavailableException;
import com.ibm.portal.portlet.service.URLGeneratorFactoryService;
import com.ibm.portal.state.EngineURL;
import com.ibm.portal.state.RedirectURLGenerator;
import com.ibm.portal.state.exceptions.StateException;
import com.ibm.ui.framework.UserTaskManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;

public class PageLauncher {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(PageLauncher.class);
	/**
	 * Set in the constructor only when the JNDI lookup finds a service home; otherwise it stays
	 * null.
	 */
	private DynamicUIManagerFactoryService m_dynamicUIManagerFactoryService;
	private URLGeneratorFactoryService m_urlGeneratorFactoryService;
	/**
	 * Source of the user context from which every method reads the current request, response and
	 * web application adapter.
	 */
	private UserTaskManager utm = null;

	/**
	 * Constructor
	 */
	public PageLauncher(UserTaskManager utm) {
		trace.entry("PageLauncher");
		this.utm = utm;
		// NamingException and PortletServiceUnavailableException are traced and not rethrown, so
		// construction always completes, possibly with one or both service fields left null.
		try {
			Context ctx = new InitialContext();
			// setup dynamic UI manager
			PortletServiceHome dynamicUIManagerFactoryServiceHome = (PortletServiceHome) ctx
					.lookup("portletservice/"
							+ DynamicUIManagerFactoryService.class.getName());
			// A missing home only produces a trace entry; the URL generator lookup below still
			// runs.
			if (dynamicUIManagerFactoryServiceHome == null) {
				trace.jtrace("PageLauncher()",
						"no dynamicUIManagerFactoryService Home");
			} else {
				m_dynamicUIManagerFactoryService = (DynamicUIManagerFactoryService) dynamicUIManagerFactoryServiceHome
						.getPortletService(DynamicUIManagerFactoryService.class);
			}
			// setup URL generator
			PortletServiceHome urlGeneratorFactoryServiceHome = (PortletServiceHome) ctx
					.lookup("portletservice/"
							+ URLGeneratorFactoryService.class.getName());
			if (urlGeneratorFactoryServiceHome == null) {
				trace.jtrace("PageLauncher()",
						"no urlGeneratorFactoryService Home");
			} else {
				m_urlGeneratorFactoryService = (URLGeneratorFactoryService) urlGeneratorFactoryServiceHome
						.getPortletService(URLGeneratorFactoryService.class);
			}
		} catch (NamingException e) {
			trace.jerror("PageLauncher()", e);
		} catch (PortletServiceUnavailableException e) {
			trace.jerror("PageLauncher()", e);
		}
		trace.exit("PageLauncher");

	}

	/**
	 * Requests the control for the current request and response under a fixed name. When the
	 * manager throws, the error is traced and null is returned, so each caller checks for null
	 * before using it.
	 */
	private DynamicUICtrl getDynamicUIControl(ActionRequest request,
			ActionResponse response) {
		DynamicUICtrl dynamicUICtrl = null;
		try {
			dynamicUICtrl = m_dynamicUIManagerFactoryService.getDynamicUICtrl(
					request, response, "isc.tasklaunch");
		} catch (DynamicUIManagementException e) {
			trace.jerror("getDynamicUIControl()", e);
		}
		return dynamicUICtrl;
	}

	/**
	 * Get the current ActionRequest from the user context
	 * 
	 * @return the ActionRequest
	 */
	private ActionRequest getActionRequest() {
		// Assumes the user context is a DrPortletUser and that the adapter's current request is an
		// action request; otherwise the casts throw ClassCastException.
		DrPortletUser ctx = ((DrPortletUser) utm.getUserContext());
		return (ActionRequest) ctx.getWebApplicationAdapter().getRequest();
	}

	/**
	 * This method navigate to a specified portal resource page
	 * 
	 * @param pageUid The page UID
	 * @param parameters the navigation parameters (stored as portlet context attributes).
	 */
	public void navigateTo(String pageUid, Map<String, String> parameters) {
		trace.entry("navigateTo");
		ActionRequest request = getActionRequest();
		// parameters must not be null, since its key set is iterated directly; a key already
		// present in the portlet context is overwritten with the new value.
		Iterator<String> i = parameters.keySet().iterator();
		while (i.hasNext()) {
			String key = i.next();
			trace.jlog("navigateTo", "add parameter key:" + key + " value:"
					+ parameters.get(key));
			request.getPortletSession().getPortletContext()
					.setAttribute(key, parameters.get(key));
		}
		// Parameters are stored before the page is opened, so the target page can read them from
		// the portlet context.
		navigateTo(pageUid);
		trace.exit("navigateTo");
	}

	/**
	 * This method navigate to a specified portal resource page
	 * 
	 * @param pageUid The page UID
	 */
	public void navigateTo(String pageUid) {

		trace.entry("navigateTo");

		// Copied into a final local because the anonymous Runnable can only capture final local
		// variables.
		final String finalPageUid = pageUid;
		((DrPortletUser) utm.getUserContext()).getWebApplicationAdapter()
				.runOnRequestThread(new Runnable() {
					public void run() {
						doOpenPage(finalPageUid, false);
					}
				});

		trace.exit("navigateTo");

	}

	/**
	 * This method open a specified portal resource page in modal state
	 * 
	 * @param pageUid The page UID
	 * @param parameters the navigation parameters (stored as portlet context attributes).
	 */
	public void openModalPage(String pageUid, Map<String, Object> parameters) {
		trace.entry("openModalPage");
		ActionRequest request = getActionRequest();
		Iterator<String> i = parameters.keySet().iterator();
		while (i.hasNext()) {
			String key = i.next();
			trace.jlog("openModalPage", "add parameter key:" + key + " value:"
					+ parameters.get(key));
			request.getPortletSession().getPortletContext()
					.setAttribute(key, parameters.get(key));
		}

		// Same final copy as in navigateTo; the only difference from that path is the true modal
		// flag passed to doOpenPage.
		final String finalPageUid = pageUid;
		((DrPortletUser) utm.getUserContext()).getWebApplicationAdapter()
				.runOnRequestThread(new Runnable() {
					public void run() {
						doOpenPage(finalPageUid, true);
					}
				});
		trace.exit("openModalPage");
	}
	/**
	 * Perform open page
	 * 
	 * @param pageUid
	 * @param modal if 'true' open in modal state.
	 */
	private void doOpenPage(String pageUid, boolean modal) {
		trace.entry("doNavigateTo");
		DrPortletUser ctx = (DrPortletUser) utm.getUserContext();
		ActionRequest request = getActionRequest();
		ActionResponse response = (ActionResponse) ctx
				.getWebApplicationAdapter().getResponse();
		// get a uniquename resource for definition of pageUid
		try {
			// Builds the name "portal:uniquename" followed by pageUid and looks it up in the
			// portal naming context to get the page definition's ObjectID. When the lookup returns
			// null, nothing is opened and no redirect is sent.
			Context namingCtx = new InitialContext(Constants.ENV);
			Name uniqueName = new CompositeName("portal:uniquename");
			uniqueName.add(pageUid);
			ObjectID pageDefinitionID = (ObjectID) namingCtx
					.lookup(uniqueName);
			if (pageDefinitionID != null) {
				// create (shared) page based on definition
				DynamicUICtrl dynamicUICtrl = getDynamicUIControl(request,
						response);
				// The trace exit is written here as well, so the entry and exit records stay
				// paired on this early return.
				if (dynamicUICtrl == null) {
					trace.exit("doNavigateTo");
					return;
				}
				// Modal requests create the page with addPage and others with addSharedPage; both
				// pass only the definition ID, with null for the other two arguments.
				ObjectID newPageID = null;
				// now do the page creation
				if (modal)
					newPageID = dynamicUICtrl.addPage(pageDefinitionID, null, null);
				else
					newPageID = dynamicUICtrl.addSharedPage(pageDefinitionID, null,
							null);
				// redirect to the new page
				RedirectURLGenerator redirector = m_urlGeneratorFactoryService.getURLGenerator(request,response);
				// The URL points at the newly created page, and sendRedirect on the action
				// response sends the browser to it.
				EngineURL redirectURL = redirector.createPageURL(newPageID);
				response.sendRedirect(redirectURL.toString());
			}
		} catch (DynamicUIManagementException e) {
			// Every failure along this path is only traced. If the URL step throws after the page
			// was added, the page exists but no redirect is sent.
			trace.jerror("navigateTo()", e);
		} catch (StateException e) {
			trace.jerror("navigateTo()", e);
		} catch (NamingException e) {
			trace.jerror("navigateTo()", e);	
		} catch (IOException e) {
			trace.jerror("navigateTo()", e);		}
		trace.exit("doNavigateTo");
	}
	
	/**
	 * Closes the current page, if it can be closed
	 */
	public void closeCurrentPage() {
		((DrPortletUser) utm.getUserContext()).getWebApplicationAdapter()
				.runOnRequestThread(new Runnable() {
					public void run() {
						doCloseCurrentPage();
					}
				});
	}
	/**
	 * Perform close page
	 */
	private void doCloseCurrentPage() {
		DrPortletUser ctx = (DrPortletUser) utm.getUserContext();
		ActionRequest request = getActionRequest();
		ActionResponse response = (ActionResponse) ctx
				.getWebApplicationAdapter().getResponse();
		DynamicUICtrl dynamicUICtrl = getDynamicUIControl(request, response);
		// Returns quietly when no control could be obtained.
		if (dynamicUICtrl == null)
			return;
		ObjectID id = dynamicUICtrl.getCurrentPage();
		try {
			// A page that canPageBeClosed rejects is left open without any message; an exception
			// from the check or the removal is only traced.
			if (dynamicUICtrl.canPageBeClosed(id))
				dynamicUICtrl.removePage(id);
		} catch (DynamicUIManagementException e) {
			trace.jerror("closeCurrentPage()", e);
		}
	}

}
