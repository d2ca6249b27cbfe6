/*
 * Data bean behind the generate-scripts panel. It takes a DivisionScanBean and, on load, copies
 * the division name and a localized label for the division type into the fields the panel reads
 * through its getters. The resource bundle is resolved once, in the constructor, for the given
 * locale, and the type label is looked up in it through the static helper. Steps that touch the
 * task manager run only after setUserTaskManager has supplied one. save and verifyChanges do
 * nothing, and getCapabilities returns null.
 */
package com.ibm.license.mgmt.ui.swscan;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionScanBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class SoftwareScanGenerateScriptsPanelBean implements DataBean,
		SoftwareScanGenerateScriptsElement {

	private Locale locale;
	
	private ResourceBundle bundle;
	
	private List<TaskInformation> messageQueue;
	
	private UserTaskManager utm;
	
	private DivisionScanBean softwareScanBean;
	
	private String m_sDivisionName;
	private String m_sDivisionType;
	
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SoftwareScanGenerateScriptsPanelBean.class);
	
	public SoftwareScanGenerateScriptsPanelBean(Locale p_Locale, DivisionScanBean softwareScanBean) {
		
		this.softwareScanBean = softwareScanBean;
		this.locale = p_Locale;
		
		// ResourceBundle.getBundle falls back through the standard locale candidates and throws
		// MissingResourceException if no bundle of this base name exists, so construction fails in
		// that case.
		bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.swscan.SoftwareScanGenerateScripts", this.locale);

		messageQueue = new ArrayList<TaskInformation>();
	}

	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {
		
	}

	public void save() {
		
	}

	@Override
	public void load() {
		trace.entry("load");
		
		// The queue is emptied on every load, so messages from an earlier load are never shown
		// again.
		messageQueue.clear();
		
		// utm stays null until setUserTaskManager is called; a load before that skips both
		// task-manager steps and only refreshes the fields.
		if (utm != null) {
			utm.removeAllTaskInformation();
		}
		
		if (utm != null) {
			InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
		}
		
		m_sDivisionName = softwareScanBean.getDivisionName();
		// A type of 0 gives the Standard label and 1 gives the Standalone label; any other id
		// leaves the type as an empty string.
		m_sDivisionType = getScanGroupTypeText(softwareScanBean.getType(), bundle);
		
		trace.exit("load");
	}
	
	public List<TaskInformation> getMessageQueue() {
		return messageQueue;
	}

	public void setUserTaskManager(UserTaskManager p_utm) {
		utm = p_utm;
	}
	
	public void setDivisionName(String divisionName)
			throws IllegalUserDataException {
		m_sDivisionName = divisionName;
	}

	public String getDivisionName() {
		return m_sDivisionName;
	}

	public void setDivisionType(String divisionType)
			throws IllegalUserDataException {
		m_sDivisionType = divisionType;
	}

	public String getDivisionType() {
		return m_sDivisionType;
	}
	
	/**
	 * Returns the text corresponding to the given division type id.
	 * 
	 * @param typeId
	 *            a division type id
	 * @param bundle
	 *            a Resource Bundle object. The bundle must contain entries for
	 *            the division types in order to get the text.
	 */
	private static String getScanGroupTypeText(int typeId,
			ResourceBundle bundle) {
		String text = "";
		String textKey = "";
		// For example, typeId 1 selects the key "DivisionType.Standalone.TEXT", which is then
		// looked up in the bundle.
		switch (typeId) {
		case 0:
			textKey = "DivisionType.Standard.TEXT";
			break;
		case 1:
			textKey = "DivisionType.Standalone.TEXT";
			break;
		default:
			trace.jerror("getScanGroupTypeText",
					new Throwable(
							"no text was found for scan group type id: "
									+ typeId));
			// Unknown ids return early, so getString is reached only for the two known keys.
			return "";
		}
		// getString throws MissingResourceException if the bundle lacks the key, which would end
		// load() with that exception.
		text = bundle.getString(textKey);
		trace.jtrace("getScanGroupTypeText", "for scan group type id: "
				+ typeId + " text is " + text);
		return text;
	}
	
	public ResourceBundle getBundle() {
		return bundle;
	}
}
