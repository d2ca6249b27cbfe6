/*
 * Constants naming the SCP protocol version strings, used as the keys and values of the catalog
 * version table and as the plugin's default agent version.
 */
package com.ibm.license.mgmt.core.util;

/**
 *
 * Description: Enumerate LMT Server SCP protocol versions
 *
 */
public interface ScpVersion {
  public static final String SCPVERSION_7_1 = "7.1";
  public static final String SCPVERSION_7_2 = "7.2";
  public static final String SCPVERSION_7_2_1 = "7.2.1";
  public static final String SCPVERSION_7_2_2 = "7.2.2";
  public static final String SCPVERSION_7_2_2_20IF11 = "7.2.2.211";
  public static final String SCPVERSION_7_5 = "7.5";
  public static final String SCPVERSION_7_5_0_10 = "7.5.0.10";
  public static final String SCPVERSION_7_5_0_10IF = "7.5.0.111";
  public static final String SCPVERSION_2_3_1 = "2.3.1";
  public static final String SCPVERSION_2_3_2 = "2.3.2";
  public static final String SCPVERSION_2_3_3 = "2.3.3";
  public static final String SCPVERSION_2_3 = "2.3";
  public static final String SCPVERSION_2_2_0_1 = "2.2.0.1";
  public static final String SCPVERSION_7_5_0_10IF8 = "7.5.0.18";
  public static final String SCPVERSION_7_5_0_121 = "7.5.0.121";
  
  public static final String CURRENT_SCPVERSION = SCPVERSION_7_5_0_10IF;

}
