/*
 * Turns numeric agent status, scan group type and software scan status ids into localized texts
 * from a ResourceBundle and into image paths for the agents report. Every method is a static
 * switch on the id: a known id picks a bundle key or a path, and an unknown id is traced and
 * answered with an empty string rather than an exception. The only shared state is the static
 * tracer, so the methods can be called in any order.
 */
package com.ibm.license.mgmt.ui.agent;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.ResourceBundle;

public class AgentHelper implements AgentsReportElement {

	static final String COPYRIGHT = "(C) Copyright Example Company 2001,2012. All rights reserved.";

	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(AgentHelper.class);

	public static String getAgentStatusText(final int agentStatusId,
			ResourceBundle bundle) {

		// Starts empty so that the default branch returns "" for any id without a key.
		String text = "";
		String textKey = "";

		// The ids are not contiguous: 3, 5 and anything above 9 fall to default, and 0 has a text
		// here but no icon in getAgentStatusIconPath. For example, id 5 logs an error and returns
		// "".
		switch (agentStatusId) {
		case 0:
			textKey = "PanelAgentsReport.TableAgentsList.Status.NoStatus.Text";
			break;
		case 1:
			textKey = "PanelAgentsReport.TableAgentsList.Status.OK.Text";
			break;
		case 8:
			textKey = "PanelAgentsReport.TableAgentsList.Status.Initializing.Text";
			break;
		case 2:
			textKey = "PanelAgentsReport.TableAgentsList.Status.NotConnecting.Text";
			break;
		case 4:
			textKey = "PanelAgentsReport.TableAgentsList.Status.Unknown.Text";
			break;
		case 6:
			textKey = "PanelAgentsReport.TableAgentsList.Status.Incomplete.Text";
			break;
		case 7:
			textKey = "PanelAgentsReport.TableAgentsList.Status.MissingScan.Text";
			break;
		case 9:
			textKey = "PanelAgentsReport.TableAgentsList.Status.MissingHwScan.Text";
			break;
		default:
			// The Throwable is only handed to the tracer to record the bad id with a stack trace;
			// it is never thrown, so callers must cope with "".
			tracer.jerror("getAgentStatusText()", new Throwable(
					"no text was found for agent status id: " + agentStatusId));
			return text;
		}

		// Reached only for known ids, so a null bundle matters only then. A key absent from the
		// bundle makes getString throw MissingResourceException to the caller.
		text = bundle.getString(textKey);

		tracer.jtrace("getAgentStatusText()", "for status id: " + agentStatusId
				+ " text is " + text);

		return text;
	}

	public static String getAgentStatusIconPath(final int agentStatusId) {

		String iconPath = "";

		// There is no case 0 here, so status 0 gets text from getAgentStatusText but an empty icon
		// path.
		switch (agentStatusId) {
		case 1:
			iconPath = "images/agentstatusOk_obj.gif";
			break;
		case 8:
			iconPath = "images/agentstatusInitializing_obj.gif";
			break;
		case 2:
			iconPath = "images/agentstatusNotConnecting_obj.gif";
			break;
		case 6:
			iconPath = "images/agentstatusIncomplete_obj.gif";
			break;
		case 4:
			iconPath = "images/agentstatusUnknown_obj.gif";
			break;
		case 7:
			iconPath = "images/agentMissingScan_obj.gif";
			break;
		case 9:
			iconPath = "images/agentstatusMissingHwScan_obj.gif";
			break;
		default:
			// Unlike the text methods, an unknown id is traced at trace level, not as an error.
			tracer.jtrace("getIconPath()", "no icon was found for status id: "
					+ agentStatusId);
			return iconPath;
		}

		tracer.jtrace("getIconPath()", "for statusid: " + agentStatusId
				+ " iconPath is " + iconPath);

		return iconPath;
	}

	/**
	 * Returns translated scan group type string. String is translated to a
	 * locale passed as an input parameter.
	 */
	public static String getScanGroupTypeText(final int typeId,
			ResourceBundle bundle) {

		String text = "";
		String textKey = "";

		// Only 0 and 1 are mapped; any other type id yields "".
		switch (typeId) {
		case 0:
			textKey = "PanelAgentsReport.ScanGroupType.Standard";
			break;
		case 1:
			textKey = "PanelAgentsReport.ScanGroupType.Standalone";
			break;
		default:
			tracer.jerror("getScanGroupTypeText()", new Throwable(
					"no text was found for scan group type id: " + typeId));
			return text;
		}

		text = bundle.getString(textKey);

		tracer.jtrace("getScanGroupTypeText()",
				"for scan group type id: " + typeId + " text is " + text);

		return text;
	}

	/**
	 * Returns the hint text for a software scan status.
	 * 
	 * @param swScanStatusId
	 *            Software scan status id for a given agent
	 * @param bundle
	 *            Resource bundle used for localization
	 * @return hint text
	 */
	public static String getSwScanStatusHintText(int swScanStatusId,
			ResourceBundle bundle) {

		String text = "";
		String textKey = "";

		switch (swScanStatusId) {
		case 1:
			// Status 1 reuses the agent status OK key, so an OK software scan shows the same text
			// as an OK agent.
			textKey = "PanelAgentsReport.TableAgentsList.Status.OK.Text";
			break;
		case 2:
			textKey = "PanelAgentsReport.AgentSwScanProblem.HintText";
			break;
		case 3:
			textKey = "PanelAgentsReport.TableAgentsList.Status.Pending.HintText";
			break;
		default:
			tracer.jerror("getSwScanStatusText()", new Throwable(
					"no text was found for status id: " + swScanStatusId));
			return text;
		}

		text = bundle.getString(textKey);

		tracer.jtrace("getSwScanStatusText()", "for status id: "
				+ swScanStatusId + " text is " + text);

		return text;
	}

	/**
	 * Path to the image which represent software scan status for a given agent
	 * 
	 * @param swScanStatusId
	 *            Software scan status id for given agent
	 * @return Path to image
	 */
	public static String getSwScanStatusIconPath(int swScanStatusId) {
		switch (swScanStatusId) {
		case 1:
			return "images/softwarescanOk_obj.gif";

		case 2:
			// Status 2 reuses the missing-scan icon that agent status 7 uses.
			return "images/agentMissingScan_obj.gif";

		case 3:
			return "images/softwarescanPending_obj.gif";

		default:
			String exceptionMessage = "The image for the software scan status is unavailable. The software scan status is: "
					+ swScanStatusId;
			// The exception only carries the message to the tracer and is not thrown; the caller
			// receives "".
			tracer.jerror("getSwScanStatusImage()", new NullPointerException(
					exceptionMessage));
			return "";
		}
	}
}
