/*
 * Holds the name, required parameter string, eligible roles and supported formats of one
 * exportable report, filled by the four-argument constructor or setters, and sorts by report name
 * through compareTo.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * This bean keeps reports details for Export configuration tab
 */

public class ExportedReportDetails implements Comparable<ExportedReportDetails> {

	private String         reportName;

	private String         requiredReportParameters;

	/**
	 * The array reference is stored and returned as given, so later changes a caller makes to the
	 * array show through this bean.
	 */
	private String[]       eligibleRoles;

	private String[]       supportedFormats;

	/**
	* Creates an instance of ExportedReportDetails.
	* 
	* @param reportName report name
	* @param requiredParameters parameters
	* @param eligibleRoles eligible roles
	* @param supportedFormats supported formats
	*/
	public ExportedReportDetails(final String reportName, final String requiredParameters, final String[] eligibleRoles,
			final String[] supportedFormats) {
		this.reportName = reportName;
		requiredReportParameters = requiredParameters;
		this.eligibleRoles = eligibleRoles;
		this.supportedFormats = supportedFormats;
	}
	
	/**
	 * Default constructor
	 */
	public ExportedReportDetails() {
	}
	

	public String[] getEligibleRoles() {
		return eligibleRoles;
	}

	public void setEligibleRoles(final String[] eligibleRoles) {
		this.eligibleRoles = eligibleRoles;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(final String reportName) {
		this.reportName = reportName;
	}

	public String getRequiredReportParameters() {
		return requiredReportParameters;
	}

	public void setRequiredReportParameters(final String requiredParameters) {
		requiredReportParameters = requiredParameters;
	}

	@Override
	public int compareTo(final ExportedReportDetails object) {
		// Rejects a null argument with NullPointerException, as the Comparable contract requires
		// for compareTo(null).
		if (object == null) {
			throw new NullPointerException();
		}
		// Case-sensitive lexicographic order by UTF-16 code units, so "Audit" sorts before
		// "audit"; a null reportName on either bean throws NullPointerException.
		return reportName.compareTo(object.reportName);

	}

	public String[] getSupportedFormats() {
		return supportedFormats;
	}

	public void setSupportedFormats(final String[] supportedFormats) {
		this.supportedFormats = supportedFormats;
	}
}
