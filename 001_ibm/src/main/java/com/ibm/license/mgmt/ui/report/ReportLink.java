package com.ibm.license.mgmt.ui.report;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.CustomLink;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.WebElementManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * A common Report Link which can be reused.
 * 
 * The report link is composed of the CustomLink and report parameters. The CustomLink points to the
 * report servlet (/WebReportServlet).
 */
public class ReportLink implements WebElementManager {

	private static final String KEY_DOWNLOAD_PDF = "link.downloadReportAsPDF.text";
	private static final String KEY_DOWNLOAD_CSV = "link.downloadReportAsCSV.text";

	private static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.report.report";
	static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved.";
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ReportLink.class);

	/**
	 * These fields become request parameters in render.
	 */
	protected String reportName;
	protected String reportGroup; // report group, taken from the report parameters; needed by the report servlet.
	protected String reportFormat;
	protected String reportOrientation;
	protected Map<String,String> reportParameters; 

	private CustomLink link;

	/**
	 * Report Link constructor, do not create directly, use the methods
	 * createDownloadReportLink instead.
	 */
	private ReportLink(String reportName, Map<String,String> reportParameters, String linkText, int reportType) {
		this.reportName = reportName;
		this.reportGroup = null; 
		if (null != reportParameters) {
			// Blank group names are treated as absent, so render sends no "rgrp" parameter for
			// them.
			this.reportGroup = reportParameters.get("rptgrname"); 
			if ((null != this.reportGroup) && (this.reportGroup.trim().length() == 0)) {
				this.reportGroup = null; 
			}
		}
		// Only 1 and 2 are accepted. Any other value is traced but not thrown, so reportFormat
		// stays null and "fmt" is sent as null.
		if (reportType == 1) { // PDF
			this.reportFormat = "pdf";
		} else if (reportType == 2) { // CSV
			this.reportFormat = "csv";
		} else {
			trace.jerror("ReportLink", new NullPointerException("Unexpected report type: " + reportType));
		}
		this.reportParameters = reportParameters;
		this.reportOrientation = "default";

		// The servlet path is relative: the web context path is prepended, parameters are encoded,
		// and the link opens in a new window.
		link = new CustomLink("/WebReportServlet", linkText);
		link.setOpenInNewWindow(true);
		link.setAppendContextPath(true);
		link.setEncode(true);
	}

	/**
	 * These WebElementManager callbacks do nothing; the link changes only through its setters.
	 */
	public void setValues(String s, HashMap hashmap) throws TaskManagerException, IllegalUserDataException {
	}

	public void load(String s) throws TaskManagerException {
	}

	public Object render(String name, UserTaskManager utm) throws TaskManagerException {

		// add report specific parameters
		HashMap<String,String> params = new HashMap<String,String>();

		params.put("rpt", reportName);
		if (reportGroup != null)
			params.put("rgrp", reportGroup);
		params.put("fmt", reportFormat);
		params.put("ornt", reportOrientation);

		if (reportParameters != null) {
			// Caller parameters are added last, so a caller key such as "rpt" or "fmt" overrides
			// the value set above.
			params.putAll(reportParameters);
		}

		link.setParameters(params);

		return link.render(name, utm);
	}

	public void store(String s) throws TaskManagerException, IllegalUserDataException {
	}

	/**
	 * Creates a link to the report servlet
	 * 
	 * @param reportType 1 for PDF, 2 for CSV
	 */
	public static ReportLink createDownloadReportLink(
			String 					reportName,
			Map<String,String> 		reportParameters, 
			Locale 					locale,
			int                      reportType) {

		// get link text
		ResourceBundle resources = ResourceBundle.getBundle(BUNDLE_NAME, locale);
		// For an unknown type the link text stays empty.
		String linkText = "";
		if (2 == reportType) {
			linkText = resources.getString(KEY_DOWNLOAD_CSV);
		} else if (1 == reportType) {
			linkText = resources.getString(KEY_DOWNLOAD_PDF);
		} else {
			trace.jerror("createDownloadReportLink", new NullPointerException("Unexpected report type: " + reportType));
		}

		ReportLink reportLink = new ReportLink(reportName, reportParameters, linkText, reportType);
		return reportLink;
	}
	public static ReportLink createDownloadReportLink(
			String 					reportName,
			Map<String,String> 		reportParameters, 
			Locale 					locale) {

		// Without a type the link is a PDF link (type 1).
		return createDownloadReportLink( reportName, reportParameters, locale, 1);
	}


	/**
	 * @return Returns the reportName.
	 */
	public String getReportName() {
		return reportName;
	}
	/**
	 * @param reportName The reportName to set.
	 */
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}
	/**
	 * @return Returns the reportParameters.
	 */
	public Map<String,String> getReportParameters() {
		return reportParameters;
	}
	/**
	 * @param reportParameters The reportParameters to set.
	 */
	public void setReportParameters(Map<String,String> reportParameters) {
		this.reportParameters = reportParameters;
	}
	/**
	 * @return Returns the linkText.
	 */
	public String getLinkText() {
		// The text lives in the CustomLink, not in a field of this class.
		return link.getText();
	}
	/**
	 * @param linkText The linkText to set.
	 */
	public void setLinkText(String linkText) {
		link.setText(linkText);
	}
	/**
	 * @return Returns the reportOrientation.
	 */
	public String getReportOrientation() {
		return reportOrientation;
	}
	/**
	 * @param reportOrientation The reportOrientation to set.
	 *            Default value is "default"
	 */
	public void setReportOrientation(String reportOrientation) {
		this.reportOrientation = reportOrientation;
	}
}
