/*
 * Builds a ServerInfoStatusBean that describes the installed server: install path, database name,
 * server and build version, first report start date, install date and release name. The fix-level
 * number comes from the ACFS registry file and is kept in a static field shared by all instances.
 */
package com.ibm.license.mgmt.core.actions.server;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.actions.server.acfs.Registry;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ServerInfoStatusBean;

import java.io.File;

/**
 * The caller runs doAction() and then reads the result through getServerInfo().
 */
public class ServerInfoAction extends AbstractAction  {
	
	/** IBM copyright. */
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Stays null until doAction() has finished without error.
	 */
	ServerInfoStatusBean serverInfo = null;
    /**
     * Static, so after the first successful read every instance reuses the value; if the read
     * throws, it stays null and the next call tries again.
     */
    private static Integer infetimFixVersion = null;
    private static final String ACFS_FILE = "acfs" + File.separator + "registry_7222.xml";
    private static final Integer MAGIC_MYSTERIOUS_OFFESET = 5;
    /**
     * Static but not final, so any change is seen by every instance.
     */
    private static String UI_SERVER_VERSION = "7.2.2.2";

	@Override
	protected void doAction() throws SlmException {
		// the fix version is read once from the registry and then cached
		if (null == infetimFixVersion){
			// The base path is joined directly to the relative file path, so it must already end
			// with a separator.
			Registry r = new Registry(SlmRoot.getInstance().getBasePath() + ACFS_FILE);
		    r.read();
			// If getLastApplied() returns 8, the cached fix version is 8 minus
			// MAGIC_MYSTERIOUS_OFFESET, which is 3.
			infetimFixVersion =  r.getLastApplied() - MAGIC_MYSTERIOUS_OFFESET;
		}
		serverInfo = new ServerInfoStatusBean();
		serverInfo.setInstallPath(SlmRoot.getInstance().getInstallPath());
		serverInfo.setDbName("TLMA");
		// Plain string concatenation, so the fix number is added right after the version string
		// with no separator; a fix version of 3 adds the digit 3 to its end.
		serverInfo.setServerVer(UI_SERVER_VERSION + infetimFixVersion);
		serverInfo.setBuildVer("20130801-1158");
		serverInfo.setStartDateForFirstReport(IBMReportBO.getFirstNotSignedDate(1L).getTime());
		// The install date is the DB_CREATION day value kept by ControlHandlerBO.
		serverInfo.setInstallDate(new ControlHandlerBO().getDayValue("DB_CREATION").getTime());
		serverInfo.setServerReleaseName(SlmSystem.getInstance().getReleaseName());
	}
	
	public ServerInfoStatusBean getServerInfo() {
		return serverInfo;
	}
}
