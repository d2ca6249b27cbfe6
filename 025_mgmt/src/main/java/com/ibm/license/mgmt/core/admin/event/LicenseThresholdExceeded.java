package com.ibm.license.mgmt.core.admin.event;

import java.util.Date;

/**
 * Represents elements of a ThresholdExceeding event, that is the description,
 * component, quantity, threshold, daily peak and peak time of a license.
 * 
 */
public class LicenseThresholdExceeded {

	// used to build log event log string represented by toString()
	private static final String SEP = ", ";
	private static final String COL = ": ";
	private static final String PERCENT = "%";

	// description of the license for which the threshold has been exceeded
	private String description;

	// component name
	private String component;

	// actual number of licenses unallocated on the server
	private int quantity;

	// threshold
	private int threshold;

	// highest daily peak over threshold for the current day
	private long peak;

	// time when highest daily peak occurred
	private Date peakTime;

	/*
	 * master public methods
	 */

	public void setQuantity(int value) {
		this.quantity = value;
	}

	public void setThreshold(int value) {
		this.threshold = value;
	}

	public void setPeak(long value) {
		this.peak = value;
	}

	public void setPeakTime(Date value) {
		this.peakTime = value;
	}

	public void setComponent(String value) {
		this.component = value;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getThreshold() {
		return threshold;
	}

	public long getPeak() {
		return peak;
	}

	public Date getPeakTime() {
		return peakTime;
	}

	public String getComponent() {
		return component;
	}

	public String getDescription() {
		return description;
	}

	/*
	 * inherited public methods
	 */

	public String toString() {
		// Labels come from the resource bundle, so a missing bundle or key prints "null" in their
		// place. The threshold gets a "%" suffix (80 prints as "80%"). peakTime must be set first,
		// because formatting a null date throws. Only the GMT time of day is printed; the day
		// itself appears in ThresholdExceeding's header line.
		return LogHandler.getResource("field.license") + COL + description
				+ SEP + LogHandler.getResource("field.product") + COL + component
				+ SEP + LogHandler.getResource("field.quantity") + COL
				+ quantity + SEP + LogHandler.getResource("field.threshold")
				+ COL + threshold + PERCENT + SEP
				+ LogHandler.getResource("field.hwm") + COL + peak + SEP
				+ LogHandler.getResource("field.hwmtime") + COL
				+ LogHandler.getGmtTimeFormat().format(peakTime);
	}

}
