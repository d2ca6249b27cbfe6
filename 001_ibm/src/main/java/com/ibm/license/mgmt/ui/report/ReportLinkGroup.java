package com.ibm.license.mgmt.ui.report;

import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * A manager class for a collection of links for a report. This class is the one
 * that is to be instantiated and then used with the panel. For example:
 * 
 * ReportLinkGroup reportLinkGroup = new ReportLinkGroup(
 * reportName, reportParameters, locale);
 * 
 * jutm.setProperties(reportLinkGroup.getUtmProperties());
 * 
 */

public class ReportLinkGroup {

	/**
	 * Copies kept alongside the link; the setters below update both sides so they stay equal.
	 */
	private String reportName;
	private Map<String,String> reportParameters;

	// The links
	private ReportLink downloadReportLink;

	// UTM element name
	public static final String DOWNLOAD_REPORT_LINK_NAME = "DOWNLOAD_REPORT_LINK";
	public static final String DOWNLOAD_REPORT_LINK_CSV_NAME = "DOWNLOAD_REPORT_LINK_CSV";
	/**
	 * Registry key is the element name plus ".ELEMENTMANAGER", for example
	 * "DOWNLOAD_REPORT_LINK.ELEMENTMANAGER".
	 */
	public static final String ELEMENTMANAGER_DOWNLOAD_REPORT_LINK = DOWNLOAD_REPORT_LINK_NAME
			+ ".ELEMENTMANAGER";
	public static final String ELEMENTMANAGER_DOWNLOAD_REPORT_LINK_CSV = DOWNLOAD_REPORT_LINK_CSV_NAME
			+ ".ELEMENTMANAGER";

	// Container for the UTM properties
	private Properties utmProperties;

	static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved.";

	/**
	 * Always creates a PDF link and registers it under the PDF key.
	 */
	public ReportLinkGroup(String reportName, Map<String,String> reportParameters, Locale locale) {

		this.reportName = reportName;
		this.reportParameters = reportParameters;

		// instantiate the links
		this.downloadReportLink = ReportLink.createDownloadReportLink(reportName, reportParameters, locale);

		// the UTM properties for the report links
		this.utmProperties = new Properties();
		this.utmProperties.put(ELEMENTMANAGER_DOWNLOAD_REPORT_LINK, downloadReportLink);
	}

	public ReportLinkGroup(String reportName, Map<String,String> reportParameters, Locale locale, int reportType) {

		this.reportName = reportName;
		this.reportParameters = reportParameters;

		// instantiate the links
		this.downloadReportLink = ReportLink.createDownloadReportLink(reportName, reportParameters, locale, reportType);

		// the UTM properties for the report links
		this.utmProperties = new Properties();

		// The registry key follows the type. For any type other than 1 or 2 nothing is registered
		// and getUtmProperties is empty.
		if (reportType == 1) { // PDF
			this.utmProperties.put(ELEMENTMANAGER_DOWNLOAD_REPORT_LINK, downloadReportLink);
		} else if (reportType == 2) { // CSV
			this.utmProperties.put(ELEMENTMANAGER_DOWNLOAD_REPORT_LINK_CSV, downloadReportLink);
		}
	}


	public ReportLinkGroup(
			String reportName, 
			Map<String,String> reportParameters, 
			Locale locale, 
			String  reportOrientation) {

		// This works after construction because the properties hold the same ReportLink object,
		// not a copy.
		this(reportName, reportParameters, locale);
		this.downloadReportLink.setReportOrientation(reportOrientation);
	}

	/**
	 * Registers nothing: the caller must add keys through setUtmProperty.
	 */
	public ReportLinkGroup(ReportLink downloadReportLink) {
		this.downloadReportLink = downloadReportLink;
		this.reportParameters = downloadReportLink.getReportParameters();
		this.reportName = downloadReportLink.getReportName();
		this.utmProperties = new Properties();
	}

	/**
	 * Return the UTM properties for the report link group
	 */
	public Properties getUtmProperties() {
		return utmProperties;
	}

	/**
	 * Adds another utm property to the report link group map
	 * 
	 * @param element
	 */
	public void setUtmProperty(String element) {
		// Every key added here maps to the same single link object.
		utmProperties.put(element, downloadReportLink);
	}

	/**
	 * @param reportName The report name to set.
	 */
	public void setReportName(String reportName) {
		this.reportName = reportName;
		this.downloadReportLink.setReportName(reportName);
	}
	/**
	 * @return Returns the report name.
	 */
	public String getReportName() {
		return this.reportName;
	}

	/**
	 * @param reportParameters Parameters to set.
	 */
	public void setReportParameters(Map<String,String> reportParameters) {
		this.reportParameters = reportParameters;
		this.downloadReportLink.setReportParameters(reportParameters);
	}
	/**
	 * @return Returns the report parameters.
	 */
	public Map<String,String> getReportParameters() {
		return this.reportParameters;
	}
	/**
	 * @param reportOrientation The reportOrientation to set.
	 */
	public void setReportOrientation(String reportOrientation) {
		// Orientation has no field here; it is read from and written to the link only.
		this.downloadReportLink.setReportOrientation(reportOrientation);
	}
	/**
	 * @return Returns the reportOrientation.
	 */
	public String getReportOrientation() {
		return this.downloadReportLink.getReportOrientation();
	}

}
