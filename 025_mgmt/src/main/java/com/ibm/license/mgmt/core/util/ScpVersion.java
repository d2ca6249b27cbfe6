package com.ibm.license.mgmt.core.util;

/**
 * This interface contains the current SCP version and also it is used to
 * reference the SCP supported versions.
 */
public interface ScpVersion {

	String SCPVERSION_7_1 = "7.1";
	String SCPVERSION_7_2 = "7.2";
	String SCPVERSION_7_2_1 = "7.2.1";
	String SCPVERSION_7_2_2 = "7.2.2";
	/**
	 * CURRENT_SCPVERSION refers to this constant, so changing this value also changes the current
	 * version.
	 */
	String SCPVERSION_7_2_2_20IF11 = "7.2.2.211";
    String SCPVERSION_2_3_1 = "2.3.1";
    String SCPVERSION_2_3_2 = "2.3.2";
    String SCPVERSION_2_3_3 = "2.3.3";
    String SCPVERSION_2_3   = "2.3";
    String SCPVERSION_2_2_0_1 = "2.2.0.1";
	
    /*
     * Current scp version
     **/
    String CURRENT_SCPVERSION =SCPVERSION_7_2_2_20IF11; 
}
