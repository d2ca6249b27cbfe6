package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Contains the attributes like customer name and customer oid.
 *
*/
public abstract class AbstractCustomerAction extends AbstractAction {

	/**
	 * Denotes the copyright.
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * The oid of the customer on which the action will take place.
	 */
	Long customerId;

	/**
	 * The name of the customer on which the action will take place.
	 */
	String customerName;

	/**
	 * Sets the customer Id.
	 *
	 * @param customerId The customer ID
	 */
	public void setCustomerId(long customerId) {
		trace.entry("setCustomerId");
		this.customerId = customerId;
		// The two setters clear each other's field, so only the last one called counts.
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
	 * Internal method for getting customer ID. If user set only
	 * <code>customerName</code>, his oid is extracted from database.
	 *
	 * @return The customer oid
	 * @throws SlmException if customer can not be found
	 */
	protected long getCustomerId() throws SlmException {
		// A name takes precedence and is looked up in the database on every call; an unknown name
		// and an unset customer both give CODIF8034E.
		if (customerName != null) {
			final CustomerBO cbo = CustomerBO.findByName(customerName);
			if (cbo == null) {
				throw new SlmException("CODIF8034E");
			} else {
				return cbo.getOid();
			}
		}
		if (customerId == null) {
			throw new SlmException("CODIF8034E");
		} else {
			return customerId.longValue();
		}
	}
}
