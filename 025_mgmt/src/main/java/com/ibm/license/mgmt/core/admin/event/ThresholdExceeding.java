package com.ibm.license.mgmt.core.admin.event;

import java.util.Date;
import java.util.List;

/**
 * Notification customer for the event ThresholdExceeding.
 * 
 */
public class ThresholdExceeding extends EventCustomer {

	/*
	 * instance attributes
	 */

	// licenses whose threshold has been exceeded
	private List licenseThresholdList;

	// aggregation date
	private Date aggregationDate;

	// profile
	private static final int[] PROFILE_NOTIFICATION = { 2, 5, 7 };

	/*
	 * constructor
	 */

	/**
	 * Creates a notification customer for the event ThresholdExceeding.
	 */
	public ThresholdExceeding(String customerName) {

		super(PROFILE_NOTIFICATION, customerName, "Threshold Exceeding");

		// set name
		name = LogHandler.getResource("name.thresholdexceeding");

		// set category
		category = LogHandler.getResource("category.usage");

		// set message
		message = LogHandler.getResource("message.thresholdexceeding");

		// enable the log action
		actions[0] = true;

	}

	/*
	 * public methods
	 */

	public void setLicenseThresholdList(List licThre) {
		licenseThresholdList = licThre;
	}

	public void setAggregationDate(Date agDate) {
		aggregationDate = agDate;
	}

	public List getLicenseThresholdList() {
		return licenseThresholdList;
	}

	public Date getAggregationDate() {
		return aggregationDate;
	}

	/*
	 * inherited public methods
	 */

	public String toString() {
		// aggregationDate and the list must be set first, because a null for either fails here. An
		// empty list yields only the header and the day line.
		StringBuffer result = new StringBuffer();
		result.append(super.toString());
		result.append(CRLF);
		// The day is formatted in GMT, matching the GMT peak times on the license lines.
		result.append(LogHandler.getResource("field.hwmday") + ": "
				+ LogHandler.getGmtDateFormat().format(aggregationDate));
		// one line per license
		for (int i = 0; i < licenseThresholdList.size(); i++) {
			// Every element must be a LicenseThresholdExceeded, or this cast throws.
			LicenseThresholdExceeded lte = (LicenseThresholdExceeded) licenseThresholdList
					.get(i);
			result.append(CRLF);
			result.append(lte.toString());
		}
		return result.toString();
	}

}
