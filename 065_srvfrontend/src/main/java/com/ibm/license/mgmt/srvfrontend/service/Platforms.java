/*
 * Lists platform identifiers whose printed form swaps underscores for hyphens.
 */
package com.ibm.license.mgmt.srvfrontend.service;

public enum Platforms {
	all, 
	aix, 
	hp_itanium, 
	hp_parisc, 
	linux_390, 
	linux_ppc, 
	linux_x86, 
	sun_sparc, 
	sun_x86, 
	win;
	
	@Override
	public String toString() {
		// hp_itanium prints as "hp-itanium"; valueOf still needs the underscored name().
		return name().replace('_', '-');
	}
}
