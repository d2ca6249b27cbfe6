/*
 * Classifies platform name strings as x86, Power or cluster, and renders the x86 names as a quoted
 * list. isX86 and getX86PlatformsCommaDellimited both read the built-in x86 names plus a static,
 * process-wide extra list. setAdditionalX86 replaces that extra list, so one call to it changes
 * the results of both methods for every caller.
 */
package com.ibm.license.mgmt.util.properties.business;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Platform {

  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

  //Windows
  public static final String IA32ONWIN64 = "IA32ONWIN64";
  public static final String AMD64 = "AMD64";

  //  Linux
  public static final String x86 = "x86";
  public static final String i386 = "i386";
  public static final String i586 = "i586";
  public static final String i686 = "i686";
  public static final String x86_64 = "x86_64";
  public static final String PPC = "ppc";
  public static final String PPC64 = "ppc64";

  //  AIX
  public static final String POWERPC = "PowerPC";
  public static final String POWERPC64 = "PowerPC64";
  
  //  Cluster
  public static final String CLUSTER = "CLUSTER";
  
  /**
   * Both uppercase and lowercase AMD64 appear because the set built from this array compares
   * case-sensitively, while isX86 ignores case.
   */
  public static final String[] x86Platforms = {

    // Windows
    Platform.IA32ONWIN64, 
    Platform.AMD64,
    Platform.AMD64.toLowerCase(Locale.US), 

    // Linux
    Platform.x86, 
    Platform.i386, 
    Platform.i586, 
    Platform.i686, 
    Platform.x86_64
  };

  public static final String[] PowerPlatforms = {
    Platform.PPC, 
    Platform.PPC64, 
    Platform.POWERPC, 
    Platform.POWERPC64
  };

  /**
   * Unmodifiable and case-sensitive: contains("amd64") is true but contains("I386") is false.
   */
  public static final Set X86_PLATFORMS_SET = 
    Collections.unmodifiableSet(new HashSet((Collection) Arrays.asList(x86Platforms)));

  public static final Set POWER_PLATFORMS_SET = 
    Collections.unmodifiableSet(new HashSet((Collection) Arrays.asList(PowerPlatforms)));
  
  /**
   * Starts empty, so until setAdditionalX86 runs, only the built-in names count as x86.
   */
  private static String[] additionalX86 = new String[] {};
  
  public static boolean isCluster(final String platform) {
  	return CLUSTER.equalsIgnoreCase(platform);
  }

  /**
   * Compares ignoring case, so "X86_64" matches. Null returns false, and the built-in names are
   * checked before the extra ones.
   */
  public static boolean isX86(final String platform) {

  	if (platform == null) {
  		return false;
  	}

  	for (int i = 0; i < x86Platforms.length; i++) {
  		if (x86Platforms[i].equalsIgnoreCase(platform)) {
  			return true;
  		}
  	}

  	for (int i = 0; i < additionalX86.length; i++) {
  		if (additionalX86[i].equalsIgnoreCase(platform)) {
  			return true;
  		}
  	}

  	return false;
  }
  
  /**
   * Returns the stored array itself, not a copy.
   */
  public static String[] getAdditionalX86() {
  	return additionalX86;
	}

	/**
	 * Null or empty input clears the extra list. Otherwise the input is split on commas without
	 * trimming, so "ia64, s390" stores "ia64" and " s390", and the second entry will not match
	 * "s390".
	 */
	public static void setAdditionalX86(final String x86Additional) {
		if (x86Additional == null || x86Additional.length() == 0) {
			additionalX86 = new String[0];
		} else {
			additionalX86 = x86Additional.split(",");
		}
	}
	
	/**
	 * Each name is wrapped in single quotes and followed by ", ". CLUSTER always closes the list
	 * with no trailing separator, so with no extras the result ends in 'x86_64', 'CLUSTER'.
	 */
	public static String getX86PlatformsCommaDellimited() {
		String retVal = "";
  	for (int i = 0; i < x86Platforms.length; i++) {
  		retVal = retVal.concat("'" + x86Platforms[i] + "', ");
  	}
  	for (int i = 0; i < additionalX86.length; i++) {
  		retVal = retVal.concat("'" + additionalX86[i] + "', ");
  	}
  	retVal = retVal.concat("'" + CLUSTER + "'");
  	return retVal;
	}
}
