/*
 * Supplies the about panel's data: load fetches server and build version strings from the server
 * service and the full release name from ReleaseVersion, and the getters expose them. setUtm must
 * run before load, because a failing service call is reported by adding an inline task message to
 * that UserTaskManager. The message is built from the exception's code and parameters and the
 * manager's locale.
 */
package com.ibm.license.mgmt.ui.aboutpage;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ServerInfoStatusBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

public class InformationPanelBean implements DataBean {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
	
	/**
	 * These fields start null and change only through load or the setters, so a fresh bean whose
	 * load failed returns null from every getter.
	 */
	private String m_sProductVersion;
	
	private String m_sBuildNumber;
	

	private UserTaskManager utm;
	
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			InformationPanelBean.class);

	public void setProductVersion(String productVersion) throws IllegalUserDataException {
		m_sProductVersion = productVersion;
	}

	public String getProductVersion() {
		return m_sProductVersion;
	}

	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {
	}

	public void setBuildNumber(String buildNumber) throws IllegalUserDataException {
		m_sBuildNumber = buildNumber;
	}

	public String getBuildNumber() {
		return m_sBuildNumber;
	}

	private String m_sProductName;

	public void setProductName(String productName) throws IllegalUserDataException {
		m_sProductName = productName;
	}

	public String getProductName() {
		return m_sProductName;
	}

	public void load() {
		trace.entry("load");
		try {
			// A ServiceException from info() skips all three assignments, including the release
			// name that does not come from the service, so the fields keep their earlier values.
			ServerInfoStatusBean bean = ServiceFactory.getServerService().info();

			m_sProductVersion = bean.getServerVer();
			m_sBuildNumber = bean.getBuildVer();
			m_sProductName = ReleaseVersion.getFullReleaseName();

		} catch (ServiceException e) {
			trace.jerror("load", e);
			utm
					.addTaskInformation(InlineMessageHelper
							.createTaskInformation(e.getMessageCode(), e
									.getMessageParameters(), utm.getLocale()));
		}
		trace.exit("load");
	}

	public void save() {
	}

	public void setUtm(UserTaskManager utm) {
		this.utm = utm;
	}
}
