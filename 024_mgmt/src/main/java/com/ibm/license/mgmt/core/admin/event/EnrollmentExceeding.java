package com.ibm.license.mgmt.core.admin.event;

import java.util.Date;
import java.util.List;

/**
 * Represents an internal event: usage has exceeded the enrollment of some
 * license in a customer
 * 
 */
public class EnrollmentExceeding extends EventCustomer {

    /**
     * Raw list. Every element must be a LicenseEnrollmentExceeded, or toString fails with
     * ClassCastException. The caller's list is stored as passed, not copied.
     */
    private List licenseEnrollmentList;
    private Date aggregationDate;
    /* (non-Javadoc) Profile number assigned for notification */    
    private static final int[] PROFILE_NOTIFICATION = { 2, 5 };

    /**
     * Constructor with basic information
     *
     */
    public EnrollmentExceeding(String customerName) {
	    super(PROFILE_NOTIFICATION, customerName, EventID.ENROLLMENT_EXCEEDING);        
	    this.name = LogHandler.getResource(EventNames.ENROLLMENT_EXCEEDING);
	    this.category = LogHandler.getResource(EventCategories.USAGE);
	    this.message = LogHandler.getResource(EventMessages.ENROLLMENT_EXCEEDING);
	    this.actions[EventActions.LOG_ACTION] = true;
    }

    /**
     * Setter: list of enrollment exceeded beans
     * 
     * @param licenseEnrollmentList
     *            The list of licenseEnrollmentList beans
     */
    public void setLicenseEnrollmentList(List licenseEnrollmentList) {
        this.licenseEnrollmentList = licenseEnrollmentList;
    }

    /**
     * Setter: aggregation day of this event
     * 
     * @param aggregationDate
     *            The date of aggregation
     */
    public void setAggregationDate(Date aggregationDate) {
        this.aggregationDate = aggregationDate;
    }    
    
    /**
     * Getter: Licence enrollment list
     * 
     * @return List of licence enrollment beans
     */    
    public List getLicenseEnrollmentList(){
        return licenseEnrollmentList;
    }
    
    /**
     * Getter: Aggregation date
     * 
     * @return The aggregation date
     */
    public Date getAggregationDate(){
        return aggregationDate;
    }
    
    /* (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.core.admin.event.Event#toString()
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append(super.toString());
        s.append(CRLF);
        // Both the list and the aggregation date must be set before toString, since neither is
        // null-checked. The customer name appears twice: once from EventCustomer and once here.
        s.append(LogHandler.getResource(EventFields.CUSTOMER) + COL
                + getCustomerName() + SEP);
        s.append(LogHandler.getResource(EventFields.HWMDAY) + COL
                + LogHandler.getGmtDateFormat().format(aggregationDate));

        // Each license goes on its own line after the header line, in list order.
        for (int i = 0; i < licenseEnrollmentList.size(); i++) {
            LicenseEnrollmentExceeded bean = 
                        (LicenseEnrollmentExceeded)(licenseEnrollmentList.get(i));
            s.append(CRLF);
            s.append(bean.toString());
        }
        return s.toString();
    }    
}
