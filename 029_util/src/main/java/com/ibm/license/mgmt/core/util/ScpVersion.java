/*
 * Groups version strings as constants; CURRENT_SCPVERSION selects one of them.
 */
package com.ibm.license.mgmt.core.util;

public interface ScpVersion {
	
	public static final String SCPVERSION_7_1 = "7.1";
	public static final String SCPVERSION_7_2 = "7.2";
	public static final String SCPVERSION_7_2_1 = "7.2.1";
	public static final String SCPVERSION_7_2_2 = "7.2.2";
	public static final String SCPVERSION_7_2_2_20IF11 = "7.2.2.211";
	public static final String SCPVERSION_7_5 = "7.5";
	public static final String SCPVERSION_7_5_0_10 = "7.5.0.10";
	public static final String SCPVERSION_7_5_0_10IF = "7.5.0.110";
	public static final String SCPVERSION_2_3_1 = "2.3.1";
	public static final String SCPVERSION_2_3_2 = "2.3.2";
	public static final String SCPVERSION_2_3_3 = "2.3.3";
	public static final String SCPVERSION_2_3 = "2.3";
	public static final String SCPVERSION_2_2_0_1 = "2.2.0.1";
	public static final String SCPVERSION_7_5_0_10IF8 = "7.5.0.18";

	/**
	 * Because it references another constant, changing the current version only means pointing
	 * this at a different field.
	 */
	public static final String CURRENT_SCPVERSION = SCPVERSION_7_5_0_10IF;
}
