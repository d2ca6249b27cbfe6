package com.ibm.license.mgmt.util.system;

import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.StringTokenizer;

/**
 * Version provides the version and the build time.
 *
 */
public class Version {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    public static final String BUILD_VERSION = "20130327-1224";
    public static final String STDAS_VERSION = "7.5.0.10";

    public static final String VERSION_1_0 = "1.0";
    
    public static final String VERSION_1_1_1 = "1.1.1";

    public static final String VERSION_1_1 = "1.1";
    public static final String VERSION_2_1 = "2.1";
    public static final String VERSION_2_2 = "2.2";
    public static final String VERSION_2_3 = "2.3";
    public static final String VERSION_2_3_1 = "2.3.0.10";
    public static final String VERSION_2_3_2 = "2.3.0.20";
    public static final String VERSION_2_3_4 = "2.3.0.40";
    public static final String VERSION_7_1 = "7.1";
    public static final String VERSION_7_1_2 = "7.1.0.2";
    public static final String VERSION_7_2 = "7.2";
    public static final String VERSION_7_2_1 = "7.2.1";
    public static final String VERSION_7_2_2 = "7.2.2";
    public static final String VERSION_IF7 = "7.2.2.27";
    public static final String VERSION_7_5 = "7.5";
    public static final String VERSION_7_5_0_10 = "7.5.0.10";

    /** Current version: 7.5.0.18. */
    public static final String CURRENT_VERSION = "7.5.0.18";

    private Version() {
    }
    
    /**
     * Compares two versions. 
     * Supports following formats: a.b.c.d
     * Version parts are separated by dot characters and trimmed before comparison.
	 *
     * 
     * Return values:
     *  1: version1 is higher then version 2; 
     *  0: version1 equals version 2;
     * -1: version1 is less then version 2
     *
     * Assumed that any version with greater count of parts is higher then version with less count of parts 
     * if previous parts are equals. If a pair of parts is not numeric, a case-insensitive string comparison
     * is performed on them.
     *
     * versions formats: the following are correct and supported versions format
     * 		1) ?.?.?.? 
     * 		2) ?.?
     * 		3) ?.?.?
     * 		4) 3.2.?
     * 		5) 3.2.?.?
     * 
     * @param version1
     * @param version2
     * @return 
     */
    public static final int compareVersion(String version1, String version2) { 

    	// StringTokenizer skips empty parts, so "7..5" compares equal to "7.5", and an empty
    	// string has no parts and is lower than any non-empty version.
    	StringTokenizer v1 = new StringTokenizer(version1, ".");
    	StringTokenizer v2 = new StringTokenizer(version2, ".");
    	
    	// if there are elements in v1
    	boolean hasMoreElements1 = false;
    	// if there are elements in v2
    	boolean hasMoreElements2 = false;
    	
    	String v1token = null;
    	String v2token = null;
    	
    	int result = 0;
    	
    	while (true) {
    		
    		// The parts are equal so far. If only one side has parts left, that side is higher, so
    		// "7.5" is less than "7.5.0" even though the extra part is zero.
    		hasMoreElements1 = v1.hasMoreElements();
    		hasMoreElements2 = v2.hasMoreElements();
    		
    		if ((!hasMoreElements1) && hasMoreElements2){
    			return -1;
    		}
    		if (hasMoreElements1 && !hasMoreElements2){
    			return 1;
    		}
    		if ((!hasMoreElements1) && (!hasMoreElements2)){
    			return 0;
    		}
    
    		// Trimming lets " 7.5" equal "7.5", and lower-casing makes the string fallback
    		// case-insensitive.
    		v1token = v1.nextToken().trim().toLowerCase();
    		v2token = v2.nextToken().trim().toLowerCase();
    				
    		try {
    			int v1_value = Integer.parseInt(v1token);
    			int v2_value = Integer.parseInt(v2token);
    			/**
    			 * TODO: Need to be changed to (v1_value/abs(v1_value) - v2_value/abs(v2_value)) 
    			 * 			if (long is used)
    			 * 			if (v1_value - v2_value) -> 0 from big negative v1 and big positive v2
    			 */
    			result = (v1_value - v2_value);
    		} catch(NumberFormatException e) {
    			// This is reached when either part is not numeric, so "10" and "a" are compared as
    			// strings.
    			result = v1token.compareTo(v2token);      
    		}		
    		
    		// A non-zero difference is reduced to its sign, giving 1 or -1.
    		if (0 == result) {
    			continue;
    		}
    		
    		// 1, 0, -1
    		return result/(Math.abs(result));
    	}
    }

    /**
     * Compare passed version with current version
     *
     * see comparison rules in the <function>compareVersion<function>
     *
     * Return values:
     *  1: version is higher then currentVersion;
     *  0: version equals currentVersion;
     * -1: version is less then currentVersion
     *
     */  
    public static final int compareCurrentVersion(String version)
    throws NumberFormatException {
    	return compareVersion(version, CURRENT_VERSION);  		
    }

    /**
     * Get the standardized version string.
     * Versions are mapped to the known version level they fall into;
     * versions above the current version are returned as they are.
     * A null version maps to the current version.
     *
     */
    public static final String getVersionMapping(String versionToCompare) {

    	if (null == versionToCompare) {
    		return CURRENT_VERSION;
    	}
    	
    	String versionStr = versionToCompare.trim();

    	// "2.3" and the whole "2.2.*" are returned as 2.2, "2.1.*" as 2.1
    	if (versionStr.equals(VERSION_2_3) || versionToCompare.startsWith(VERSION_2_2)) {
    		return VERSION_2_2;
    	}
    	if (versionStr.startsWith(VERSION_2_1)) {
    		return VERSION_2_1;
    	}

    	if (compareVersion(versionToCompare, VERSION_2_3) >= 0 
    			&& compareVersion(versionToCompare, VERSION_2_3_4) < 0) {
    		return VERSION_2_3_2;
    	} else if (compareVersion(versionToCompare, VERSION_2_3_4) >= 0 
    			&& compareVersion(versionToCompare, VERSION_7_1) < 0) {
    		return VERSION_2_3_4;
    	} else if (compareVersion(versionToCompare, VERSION_7_1) >= 0
    			&& compareVersion(versionToCompare, VERSION_7_2) < 0) {
    		return VERSION_7_1;
    	}else if (compareVersion(versionToCompare, VERSION_7_2) >= 0
    			&& compareVersion(versionToCompare, VERSION_7_2_1) < 0) {
    		return VERSION_7_2;
    	}else if (compareVersion(versionToCompare, VERSION_7_2_1) >= 0
    			&& compareVersion(versionToCompare, VERSION_7_2_2) < 0) {
    		return VERSION_7_2_1;
    	}else if (compareVersion(versionToCompare, VERSION_7_2_2) >= 0
    			&& compareVersion(versionToCompare, VERSION_7_5) < 0) {
    		return VERSION_7_2_2;
    	}else if (compareVersion(versionToCompare, VERSION_7_5) >= 0
    			&& compareVersion(versionToCompare, VERSION_7_5_0_10) < 0) {
    		return VERSION_7_5;
    	} else if (compareVersion(versionToCompare, VERSION_7_5_0_10) >= 0
    			&& compareVersion(versionToCompare, CURRENT_VERSION) <= 0) {
    		return VERSION_7_5_0_10;    	
    	}
    	
    	// Versions above CURRENT_VERSION are returned as passed, not trimmed.
    	return versionToCompare;
    }

    /**
     * @description Cuts the given version string at its last '.'.
     * @param providedVersion The given version string
     * @return The leading part of the string,
     *         an empty string if it does not contain '.'.
     */
    public static final String removeLastDigit (String providedVersion) {
    	if (null == providedVersion) {
    		return null;
    	}
    	
    	providedVersion = providedVersion.trim();
    	int pos = providedVersion.lastIndexOf('.');
    	if (-1 != pos) {
    		providedVersion = providedVersion.substring(0, pos); 
    	} else {
    		providedVersion = "";
    	}
    	
		return providedVersion;
    }
    
    /**
     * @description The method add version string suffix.
     * @param providedVersion
     * @return
     * TODO: currently only support 'x.x'/'x.x.x' type of version string.
     *       If do not match, providedVersion will not change.
     */
	public static final String addDigits(String providedVersion) {
		if (null == providedVersion) {
			return null;
		}

		providedVersion = providedVersion.trim();
		if (providedVersion.matches("\\d+\\.\\d+")) {
			providedVersion = providedVersion + ".0.0";
		} else if (providedVersion.matches("\\d+\\.\\d+\\.\\d+")) {
			providedVersion = providedVersion + ".0";
		}
		return providedVersion;
	}
}
