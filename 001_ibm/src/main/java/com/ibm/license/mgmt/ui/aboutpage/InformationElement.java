/*
 * Holds the about page's panel name and task resource path, which equal the literals
 * InformationApp hands its UserTaskManager.
 */
package com.ibm.license.mgmt.ui.aboutpage;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

public interface InformationElement {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	public static final String PANEL_NAME = "PanelInformation";
	public static final String APP_FULL_PATH = "com.ibm.license.mgmt.ui.aboutpage.Information";
}
