package com.ibm.license.mgmt.core.admin.event;

import java.util.Date;

/**
 * Represent information about a Threshold Exceeded license
 * 
 */
public class LicenseThresholdExceeded {

    /** Standard output ordered list elements separator */
    private static final String SEP = ", "; //$NON-NLS-1$

    /** Standard output ordered list field separator */
    private static final String COL = ": "; //$NON-NLS-1$

    /** Standard output ordered list percentage marker */
    private static final String PERCENT = "%"; //$NON-NLS-1$
    
    /**
     * Separators are private here, where LicenseEnrollmentExceeded's are protected. There is no
     * CRLF because each bean prints as a single line.
     */
    private long peak;
    private Date peakTime;
    private String component;
    private String description;
    private int quantity;
    /**
     * Printed with a trailing "%", so it reads as a whole percentage: 80 prints as "80%". No range
     * is enforced.
     */
    private int threshold;

    /**
     * Setter: license quantity at aggregation
     * 
     * @param quantity
     *            The quantity at aggregation time
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Setter: Threshold for this license
     * 
     * @param threshold
     *            The threshold
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Setter: license peak
     * 
     * @param peak
     *            The peak
     */
    public void setPeak(long peak) {
        this.peak = peak;
    }

    /**
     * Setter: license peak time
     * 
     * @param peakTime
     *            The peak time
     */
    public void setPeakTime(Date peakTime) {
        this.peakTime = peakTime;
    }

    /**
     * Setter: component
     * 
     * @param component
     *            The component
     */
    public void setComponent(String component) {
        this.component = component;
    }

    /**
     * Setter: description
     * 
     * @param description
     *            The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Getter: license quantity
     * 
     * @return quantity
     */
    public int getQuantity() {
        return quantity;
    }

    /**
     * Getter: license threshold
     * 
     * @return threshold
     */
    public int getThreshold() {
        return threshold;
    }

    /**
     * Getter: license peak
     * 
     * @return peak
     */
    public long getPeak() {
        return peak;
    }

    /**
     * Getter: license peak time
     * 
     * @return peakTime
     */
    public Date getPeakTime() {
        return peakTime;
    }

    /**
     * Getter: license component
     * 
     * @return component
     */
    public String getComponent() {
        return component;
    }

    /**
     * Getter: license description
     * 
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /**
     * String representation of a single bean.
     * 
     */
    public String toString() {
        // Field order is license, product, quantity, threshold, peak, peak time. peakTime must be
        // set first, as it is formatted without a null check. Example: quantity 10, threshold 80,
        // peak 9 gives "..., <quantity>: 10, <threshold>: 80%, <hwm>: 9, ...".
        return LogHandler.getResource(EventFields.LICENSE) + COL + description
                + SEP + LogHandler.getResource(EventFields.PRODUCT) + COL
                + component + SEP + LogHandler.getResource(EventFields.QUANTITY)
                + COL + quantity + SEP
                + LogHandler.getResource(EventFields.THRESHOLD) + COL
                + threshold + PERCENT + SEP
                + LogHandler.getResource(EventFields.HWM) + COL + peak + SEP
                + LogHandler.getResource(EventFields.HWMTIME) + COL
                + LogHandler.getGmtTimeFormat().format(peakTime);
    }
}
