package com.ibm.license.mgmt.core.admin.event;

import java.util.Date;

/**
 * Information about a license whose enrollment has been exceeded by usage
 * 
 */
public class LicenseEnrollmentExceeded {
    
    /** Standard output ordered list elements separator */
    protected static final String SEP = ", "; //$NON-NLS-1$

    /** Standard output ordered list field separator */
    protected static final String COL = ": "; //$NON-NLS-1$

    /** Carriage return and line feed characters, to separate output lines */
    protected static final String CRLF = "\r\n"; //$NON-NLS-1$
    
    /**
     * Not an Event subclass, so it declares its own separators. CRLF here is always CR LF, unlike
     * Event.CRLF, which follows the platform.
     */
    private String description;
    private String component;
    private int quantity;
    /**
     * peak is a long while quantity is an int. Both are printed as given, with no comparison
     * between them.
     */
    private long peak;
    private Date peakTime;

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
     * Setter: enrollment peak
     * 
     * @param peak
     *            The enrollment peak
     */
    public void setPeak(long peak) {
        this.peak = peak;
    }

    /**
     * Setter: enrollment peak time
     * 
     * @param peakTime
     *            The enrollment peak time
     */
    public void setPeakTime(Date peakTime) {
        this.peakTime = peakTime;
    }

    /**
     * Setter: component
     * 
     * @param component
     *            The component for this event
     */
    public void setComponent(String component) {
        this.component = component;
    }

    /**
     * Setter: description
     * 
     * @param description
     *            The description for this event
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Getter: license quantity at aggregation time
     * 
     * @return quantity
     */
    public int getQuantity() {
        return quantity;
    }

    /**
     * Getter: enrollment peak
     * 
     * @return peak
     */
    public long getPeak() {
        return peak;
    }

    /**
     * Getter: enrollment peak time
     * 
     * @return peakTime
     */
    public Date getPeakTime() {
        return peakTime;
    }

    /**
     * Getter: component
     * 
     * @return component
     */
    public String getComponent() {
        return component;
    }

    /**
     * Getter: description
     * 
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /**
     * String representation of the data for this bean
     * 
     */
    public String toString() {
        // peakTime must be set before this is called, since it goes to the formatter unchecked.
        // Example: description "L1", component "P1", quantity 10, peak 12 gives "<license>: L1,
        // <product>: P1, <quantity>: 10, <hwm>: 12, <hwmtime>: <formatted time>", with labels from
        // the resources.
        return LogHandler.getResource(EventFields.LICENSE) + COL + description
                + SEP + LogHandler.getResource(EventFields.PRODUCT) + COL
                + component + SEP + LogHandler.getResource(EventFields.QUANTITY)
                + COL + quantity + SEP + LogHandler.getResource(EventFields.HWM)
                + COL + peak + SEP + LogHandler.getResource(EventFields.HWMTIME)
                + COL + LogHandler.getGmtTimeFormat().format(peakTime);
    }

}
