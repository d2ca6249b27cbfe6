package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Base class for actions operating on single customer.
 * By default it is empty. User can allow the frontend to set customer id or customer name 
 * 
 */
public abstract class AbstractCustomerAction extends AbstractAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /**
     * At most one of customerId and customerName is non-null, because each setter clears the
     * other. The last setter called wins.
     */
    Long customerId = null;
    String customerName = null;
    
    /**
     * set customer id
     * this method will be called from the frontend
     * @param customerId id of customer that we wish to operate on  
     * 
     */
    public void setCustomerId(long customerId) {
        trace.entry("setCustomerId");
        this.customerId = customerId;
        customerName = null;
        trace.exit("setCustomerId");
    }
    
    /**
     * set customer name
     * this method will be called from the frontend
     * @param customerName name of the customer that we wish to operate on
     */
    public void setCustomerName(String customerName) {
        trace.entry("setCustomerName");
        this.customerName = customerName;
        customerId = null;
        trace.exit("setCustomerName");
    }
    
    /**
     * get the customer id, this method should be called from the underlying method whenever it need
     * the customer id. the method will check whether the client set customer id or customer name.
     * if it set the name, the method get the id from the data base (using the name as key)
     * if the server did not set customer name, then the server will set customer id and that
     * value is returned
     * @return customer id
     * @throws SlmException if the method cannot find the object.
     */
    protected long getCustomerId() throws SlmException {
        // A name takes precedence and is looked up in the database on every call, so the result
        // reflects the current data.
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
            // When neither value was set, the same error is thrown as for an unknown name.
            if (customerId == null) {
                //No such customer
                throw new SlmException("CODIF8034E");
            }else{
                return customerId;
            }
        }
    }
}
