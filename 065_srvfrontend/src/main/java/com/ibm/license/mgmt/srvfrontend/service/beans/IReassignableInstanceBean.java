package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * An instance of this bean is a reference to a product which can be reassigned.
 */
public interface IReassignableInstanceBean {
	/**
	 * Implementations present themselves as a GroupedProductInstanceBean, whose equality rests on
	 * agent, product, bundle and scope ids.
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2013. All rights reserved.";

	/**
	 * This method returns a GroupedProductInstanceBean.
	 * 
	 * @return the equivalent GroupedProductInstanceBean
	 */
	public GroupedProductInstanceBean toGroupedProductInstanceBean();
}
