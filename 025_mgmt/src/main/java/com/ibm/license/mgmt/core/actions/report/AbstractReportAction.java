/*
 * Holds the customer a report action targets, given either as an id or as a name. Each setter
 * clears the other, so the last one called wins. getCustomerId resolves a name through a customer
 * lookup each time it is called.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public abstract class AbstractReportAction extends AbstractAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Boxed so that null can mean no id was set.
     */
    Long customerId;

    String customerName;

    /**
     * Report group of the report the action works on; subclasses set it from the loaded report.
     */
    protected long reportGroupId;

    public void setCustomerId(long custId) {
        trace.entry("setCustomerId");
        customerId = custId;
        customerName = null;
        trace.exit("setCustomerId");
    }

    public void setCustomerName(String custName) {
        trace.entry("setCustomerName");
        customerName = custName;
        customerId = null;
        trace.exit("setCustomerName");
    }

    /**
     * Throws CODIF8034E when the name matches no customer or when neither an id nor a name was
     * set.
     */
    long getCustomerId() throws SlmException {
        if (customerName != null) {
            CustomerBO cbo = CustomerBO.findByName(customerName);
            if (cbo == null) {
                throw new SlmException("CODIF8034E");
            }
            return cbo.getOid();
        } else if (customerId != null) {
            return customerId.longValue();
        } else {
            throw new SlmException("CODIF8034E");
        }
    }
}
