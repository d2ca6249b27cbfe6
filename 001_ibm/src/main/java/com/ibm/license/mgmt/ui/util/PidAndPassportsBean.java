package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Bean that holds a PID with its passports, comments and import indicators
 */
public class PidAndPassportsBean {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * The passports property
	 */
	private String[] passports;

	/**
	 * The PID property
	 */
	private String pid;

	/**
	 * The Comments property
	 */
	private String[] comments;

	/**
	 * array of indicators that shows which passports for the product was
	 * imported.
	 */
	private Boolean[] isImported;

	/**
	 * Constructor
	 * 
	 * @param pid
	 * @param passports
	 * @param comments
	 * @param isImported 
	 */
	public PidAndPassportsBean(String pid, String[] passports, String[] comments, Boolean[] isImported) {
		// Arrays are kept by reference, not copied, and the getters return the same arrays. A
		// change made through either side shows in this bean. The array lengths are not compared
		// here.
		this.passports = passports;
		this.pid = pid;
		this.comments = comments;
		this.isImported = isImported;

	}

	/**
	 * Getter for 'passports'
	 * 
	 * @return the passports
	 */
	public String[] getPassports() {
		return passports;
	}

	/**
	 * Getter for 'pid'
	 * 
	 * @return the pid
	 */
	public String getPid() {
		return pid;
	}

	/**
	 * Getter for 'comments'
	 * 
	 * @return the comments
	 */
	public String[] getComments() {
		return comments;
	}

	/**
	 * Getter for 'isImported'
	 * @return the isImported indicators
	 */
	public Boolean[] isImported() {
		return isImported;
	}
	
	
}
