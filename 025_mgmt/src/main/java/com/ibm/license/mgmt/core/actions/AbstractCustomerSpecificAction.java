package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Action class that uses customerId or customerName as its parameter. If customerName is specified, it is then used to
 * recieve customerId. Subclasses should retrive customerId by calling getCustomerId().
 *
 */
public abstract class AbstractCustomerSpecificAction extends AbstractAction {
    /**
     * Denotes the copyright.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * The oid of the customer on which the action will take place.
     */
    protected Long customerId;

    /**
     * The name of the customer on which the action will take place.
     */
    protected String customerName;

    /**
     * Sets the customer Id.
     *
     * @param customerId The customer ID
     */
    public void setCustomerId(long customerId) {
        trace.entry("setCustomerId");
        this.customerId = customerId;
        // Setting the id clears the name and vice versa, so whichever setter ran last decides how
        // getCustomerId resolves.
        this.customerName = null;
        trace.exit("setCustomerId");
    }

    /**
     * Sets the customer name.
     *
     * @param customerName The customer name
     */
    public void setCustomerName(String customerName) {
        trace.entry("setCustomerName");
        this.customerName = customerName;
        this.customerId = null;
        trace.exit("setCustomerName");
    }

    /**
     * Internal method for getting customer ID. If user set only <code>customerName</code>, his oid is extracted from
     * database.
     *
     * @return The customer oid
     * @throws SlmException if customer can not be found
     */
    public long getCustomerId() throws SlmException {
        // With a name set, the oid comes from a database lookup on each call, not from customerId;
        // an unknown name fails with the same code as having set neither.
        if (customerName != null) {
            final CustomerBO cbo = CustomerBO.findByName(customerName);
            if (cbo == null) {
                throw new SlmException("CODIF8034E");
            } else {
                return cbo.getOid();
            }
        }
        // customerId stays null until setCustomerId has been called.
        if (customerId == null) {
            throw new SlmException("CODIF8034E");
        }
        else {
            return customerId.longValue();
        }
    }
}
