/*
 * Chooses the HWM filters for one product on one charged entity. The product type picks the PVU or
 * the storage list. Every list starts with a full-capacity filter and adds at most one
 * sub-capacity filter, only for sub-capacity products.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.util.properties.business.Platform;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the HWM filters matching a product type and a charged entity.
 * 
 */
public class HWMFilterFactory {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	public static List<AbstractFilter> createFilters(AggrSoftware aggrSoft,
			AbstractChargedEntity agent) {
		// Any type other than PVU falls through to the storage filters.
		return aggrSoft.getType() == AggrProductType.PVU ? createPVUFilters(
				aggrSoft, agent) : createSTGFilters(aggrSoft, agent);
	}

	public static List<AbstractFilter> createPVUFilters(
			AggrSoftware aggrSoft, AbstractChargedEntity agent) {
		List<AbstractFilter> filters = new ArrayList<AbstractFilter>();
		boolean x86 = false;
		if (Platform.isX86(agent.getPlatform())) {
			x86 = true;
		}
		boolean subcapaware = aggrSoft.isSubCap();

		// The full-capacity filter is always first, so a full-capacity HWM is tracked for both
		// sub-capacity and full-capacity products.
		filters.add(new ConcurrentFullCapacityHWMFilter());

		if (subcapaware) {
			// On x86 platforms the x86 sub-capacity filter is used instead of the concurrent one;
			// the storage list never checks the agent.
			if (x86) {
				filters.add(new x86SubCapacityHWMFilter());
			} else {
				filters.add(new ConcurrentSubCapacityHWMFilter());
			}
		}
		return filters;
	}

	public static List<AbstractFilter> createSTGFilters(
			AggrSoftware aggrSoft, AbstractChargedEntity agent) {
		List<AbstractFilter> filters = new ArrayList<AbstractFilter>();
		if (aggrSoft.isSubCap()) {
			// add sub capacity aware stg filter
			filters.add(new ConcurrentFullCapacityHWMFilter());
			filters.add(new ConcurrentSubCapacityHWMFilter());
		} else {
			filters.add(new ConcurrentFullCapacityHWMFilter());
		}
		return filters;
	}

}
