package com.ibm.license.mgmt.core.actions.division;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Abstract division action.
 *
 */
public abstract class AbstractDivisionAction extends AbstractAction {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Only one of customerId and customerName is set at a time. Each setter clears the other, so
     * the last call wins.
     */
    Long customerId;
    
    String customerName;
    
    /**
     * Setter for customerId.
     * 
     * @param customerId
     */
    public void setCustomerId(long customerId) {
        trace.entry("setCustomerId");
        this.customerId = customerId;
        this.customerName = null;
        trace.exit("setCustomerId");
    }

    /**
     * Setter for customerName.
     * 
     * @param customerName
     */
    public void setCustomerName(String customerName) {
        trace.entry("setCustomerName");
        this.customerName = customerName;
        this.customerId = null;
        trace.exit("setCustomerName");
    }
    
    /**
     * Helper method function to get customerId.<br>
     * if customer name  not null gets customer by name from DB and verify
     * if it exists.<br> 
     * if customer id  not null just returns it.<br> 
     * if both null an exception is thrown (should never occur if presentation is good)
     * 
     * @return customerId of the customer
     * @throws SlmException
     * 
     * @exception SlmException - if customer by this name doesn't exist or both id and name are null.
     */
    long getCustomerId() throws SlmException {
        // A name means a database lookup on every call. An unknown name, or neither value set,
        // gives CODIF8034E.
        if (customerName != null) {
            CustomerBO cbo = CustomerBO.findByName(customerName);
            if (cbo == null) {
                throw new SlmException("CODIF8034E");
            }
            
            return cbo.getOid();
        } else if (customerId == null) {
            throw new SlmException("CODIF8034E");
        }
        return customerId;
    }
}
