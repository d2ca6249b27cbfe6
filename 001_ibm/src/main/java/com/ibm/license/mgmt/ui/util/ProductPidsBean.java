package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Bean that holds PIDs and passports
 */
public class ProductPidsBean {

	final static String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * The pids property
	 */
	private PidAndPassportsBean[] pids;

	/**
	 * Constructor
	 * 
	 * @param pids
	 */
	public ProductPidsBean(PidAndPassportsBean[] pids) {       
		// The array is kept and returned by reference, not copied.
		this.pids = pids;
	}
	
	/**
	 * Getter for 'pids'
	 * 
	 * @return the pids
	 */
	public PidAndPassportsBean[] getPids() {
		return pids;
	}
}
