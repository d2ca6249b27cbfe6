/*
 * Fills a ServerInfoStatusBean with the install path, a fixed database name, fixed server and
 * build version strings, the first unsigned-report date, the database creation day and the release
 * name. The dates are stored as millisecond values obtained through getTime. The bean is rebuilt
 * on each run and returned by getServerInfo.
 */
package com.ibm.license.mgmt.core.actions.server;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ServerInfoStatusBean;

/**
 * Collects server information: install path, database name, versions,
 * first report start date, install date and release name.
 */
public class ServerInfoAction extends AbstractAction {

	public static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Package-private and null until doAction runs.
     */
    ServerInfoStatusBean serverInfo = null;

	@Override
	protected void doAction() throws SlmException {
		serverInfo = new ServerInfoStatusBean();
		serverInfo.setInstallPath(SlmRoot.getInstance().getInstallPath());
		// These three values are literals in the code, not read from the database or system
		// properties.
		serverInfo.setDbName("TLMA");
		serverInfo.setServerVer("7.2.2.12");
		serverInfo.setBuildVer("201106221244");
		// The start date comes from getFirstNotSignedDate called with 1L, converted to
		// milliseconds.
		serverInfo.setStartDateForFirstReport(IBMReportBO.getFirstNotSignedDate(1L).getTime());
		ControlHandlerBO controlHandlerBO = new ControlHandlerBO();
		// The install date is the DB_CREATION control's day value.
		serverInfo.setInstallDate(controlHandlerBO.getDayValue("DB_CREATION").getTime());
		serverInfo.setServerReleaseName(SlmSystem.getInstance().getReleaseName());
	}

	public ServerInfoStatusBean getServerInfo() {
		return this.serverInfo;
	}

}
