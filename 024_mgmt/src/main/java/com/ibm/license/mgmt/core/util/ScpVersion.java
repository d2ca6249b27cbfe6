/*
 * Holds the SCP service version strings as constants, with CURRENT_SCPVERSION naming the one in
 * use, now 7.2.2.
 */
package com.ibm.license.mgmt.core.util;

/**
 * The values of the SCP service versions.
 */
public interface ScpVersion {
	
	public static final String SCPVERSION_7_1 = "7.1";
	public static final String SCPVERSION_7_2 = "7.2";
	public static final String SCPVERSION_7_2_1 = "7.2.1";
    public static final String SCPVERSION_7_2_2 = "7.2.2";
	public static final String SCPVERSION_2_3_1 = "2.3.1";
	public static final String SCPVERSION_2_3_2 = "2.3.2";
	public static final String SCPVERSION_2_3_3 = "2.3.3";
	public static final String SCPVERSION_2_3 = "2.3";
	public static final String SCPVERSION_2_2_0_1 = "2.2.0.1";

    /**
     * Refers to the constant rather than repeating its text, so the two always stay equal.
     */
    public static final String CURRENT_SCPVERSION = SCPVERSION_7_2_2;
}
