/*
 * Holds version strings as shared constants; as interface fields they are implicitly public,
 * static and final, so any class can read them directly or inherit them by implementing the
 * interface.
 */
package com.ibm.license.mgmt.core.util;

public interface ScpVersion {
    public static final String SCPVERSION_7_1 = "7.1";

    public static final String SCPVERSION_7_2 = "7.2";

    public static final String SCPVERSION_7_2_1 = "7.2.1";

    public static final String SCPVERSION_7_2_2 = "7.2.2";

    public static final String SCPVERSION_7_5 = "7.5";

    public static final String SCPVERSION_7_5_0_10 = "7.5.0.10";

    public static final String SCPVERSION_7_5_0_10IF = "7.5.0.18";

    public static final String SCPVERSION_2_3_1 = "2.3.1";
    public static final String SCPVERSION_2_3_2 = "2.3.2";
    public static final String SCPVERSION_2_3_3 = "2.3.3";
    public static final String SCPVERSION_2_3 = "2.3";

    public static final String SCPVERSION_2_2_0_1 = "2.2.0.1";

    /**
     * Same text as SCPVERSION_7_5_0_10IF and CURRENT_SCPVERSION, so an equals comparison cannot
     * tell these three apart.
     */
    public static final String SCPVERSION_7_5_0_10IF8 = "7.5.0.18";

    public static final String CURRENT_SCPVERSION = "7.5.0.18";
}
