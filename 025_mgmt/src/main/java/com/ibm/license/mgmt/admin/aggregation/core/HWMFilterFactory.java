/*
 * Chooses which HWM filters aggregate one product on one charged entity. createFilters sends PVU
 * products to createPVUFilters and every other type to createSTGFilters. Both always put a
 * concurrent full-capacity filter first. A sub-capacity product gets a second filter; for PVU on
 * an x86 platform it is the x86 sub-capacity filter, otherwise the concurrent sub-capacity filter.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.util.properties.business.Platform;

import java.util.ArrayList;
import java.util.List;

public class HWMFilterFactory {
	
	/**
	 * Copyright
	 */
	static final String COPYRIGHT = 
		"(C) Copyright Example Corp 2001,2010. All rights reserved.";
	
	/**
	 * Creates the list of HWM filter objects for given software
	 * and charged entity.
	 * 
	 * @param software (IN) software.
	 * @param chargedEntity (IN) charged entity.
	 * @return list of filter objects
	 */
	public static List<AbstractFilter> createFilters(final AggrSoftware software,
													 final AbstractChargedEntity chargedEntity)
	{
		// Any type other than PVU, including a null type, falls through to the storage filters.
		if (software.getType() == AggrProductType.PVU) {
			return createPVUFilters(software, chargedEntity);
		}
		else {
			return createSTGFilters(software, chargedEntity);
		}
	}
	
	public static List<AbstractFilter> createPVUFilters(final AggrSoftware software,
														final AbstractChargedEntity chargedEntity)
	{
		final ArrayList<AbstractFilter> filters = new ArrayList<AbstractFilter>();
		
		boolean x86Aggregation = false;
		
		// The x86 choice depends on the charged entity's platform, not on the software.
		if (Platform.isX86(chargedEntity.getPlatform())) {
			x86Aggregation = true;
		}
		
		// Full capacity HWM for PVU
		filters.add(new ConcurrentFullCapacityHWMFilter());
		
		if (software.isSubCap()) {
			if (x86Aggregation) {
				filters.add(new x86SubCapacityHWMFilter());
			}
			else {
				filters.add(new ConcurrentSubCapacityHWMFilter());
			}
		}
		
		return filters;
	}
	
	public static List<AbstractFilter> createSTGFilters(final AggrSoftware software,
														final AbstractChargedEntity chargedEntity)
	{
		final ArrayList<AbstractFilter> filters = new ArrayList<AbstractFilter>();
		
		// Both branches add the full-capacity filter first, so the list holds one filter for
		// full-capacity products and two, full then sub, for sub-capacity ones.
		if (software.isSubCap()) {
			filters.add(new ConcurrentFullCapacityHWMFilter());
			filters.add(new ConcurrentSubCapacityHWMFilter());
		}
		else {
			filters.add(new ConcurrentFullCapacityHWMFilter());
		}
		
		return filters;
	}
}
