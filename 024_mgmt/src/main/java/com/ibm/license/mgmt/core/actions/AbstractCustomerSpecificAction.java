package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This class is a base class for the actions operating on a certain customer. 
 * It supports both customer name and customer id. 
 */
public abstract class AbstractCustomerSpecificAction extends AbstractAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /**
     * At most one of these is non-null, because each setter clears the other. The last setter
     * called decides how getCustomerId resolves the customer.
     */
    protected Long customerId = null;
    protected String customerName = null;

    /**
     * Setter method for customer id
     * @param customerId id of customer that we wish to operate on  
     */   
    public void setCustomerId(long customerId) {
        trace.entry("setCustomerId");
        this.customerId = customerId;
        customerName = null;
        trace.exit("setCustomerId");
    }
    
    /**
     * Setter method for customer name
     * @param customerName name of customer that we wish to operate on
     */  
    public void setCustomerName(String customerName) {
        trace.entry("setCustomerName");
        this.customerName = customerName;
        customerId = null;
        trace.exit("setCustomerName");
    }
    
    /**
     * Getter method for customerId. 
     * If the client set customer name, the actual id will be read from database.
     * @return customer id of actual or an exception will be thrown if no customer exits in database with a given parameters
     * @throws SlmException if there is no such customer in database 
     */
    public long getCustomerId() throws SlmException {
        // A set name is resolved by a database lookup on every call. Unlike the id, it is never
        // cached.
        if (customerName != null)
        {
            CustomerBO custBo = CustomerBO.findByName(customerName);
            if (custBo == null) {
                //No such customer
                throw new SlmException("CODIF8034E");
            }else{
                return custBo.getOid();
            }
        }
        else
        {
            // Nothing set and an unknown name produce the same error code.
            if (customerId == null) {
                //No such customer
                throw new SlmException("CODIF8034E");
            }else{
                return customerId;
            }
        }
    }
}
