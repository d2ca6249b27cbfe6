/*
 * Immutable holder of a customer id. Only code in this package can construct one, and equals is
 * not overridden, so two instances with the same id count as different.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

/**
 * A customer of the aggregation cache. The cache holds one instance per id, and the filter
 * handlers key their per-customer maps by it.
 */
public class Customer {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private final Long id;

	Customer(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public String toString() {
		return "Customer (" + id + ")";
	}
}
