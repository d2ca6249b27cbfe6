package com.ibm.license.mgmt.util.system;

import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.StringTokenizer;

/**
 * Static helpers for dotted version strings. compareVersion defines the ordering that the other
 * methods rely on.
 */
public class Version {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	/**
	 * build version - YYYYMMDD-HHmm
	 */
	  public static final String BUILD_VERSION = "20140306-1607"; //$NON-NLS-1$
	 
	/**
	 * base stdas version
	 */
	public static final String STDAS_VERSION = "7.5.0.10"; //$NON-NLS-1$
		
	/* ====================================================================
	 * All predefined versions
	 * ====================================================================*/
	
	public static final String VERSION_1_0 = "1.0"; //$NON-NLS-1$
	public static final String VERSION_1_1 = "1.1"; //$NON-NLS-1$
	public static final String VERSION_1_1_1 = "1.1.1"; //$NON-NLS-1$
	public static final String VERSION_2_1 = "2.1"; //$NON-NLS-1$
	public static final String VERSION_2_2 = "2.2"; //$NON-NLS-1$
	public static final String VERSION_2_3 = "2.3"; //$NON-NLS-1$
	public static final String VERSION_2_3_1 = "2.3.0.10"; //$NON-NLS-1$
	public static final String VERSION_2_3_2 = "2.3.0.20"; //$NON-NLS-1$	
	public static final String VERSION_2_3_4 = "2.3.0.40"; //$NON-NLS-1$
	public static final String VERSION_7_1 = "7.1"; //$NON-NLS-1$
	public static final String VERSION_7_1_2 = "7.1.0.2"; //$NON-NLS-1$
	public static final String VERSION_7_2 = "7.2"; //$NON-NLS-1$
	public static final String VERSION_7_2_1 = "7.2.1"; //$NON-NLS-1$
	public static final String VERSION_7_2_2 = "7.2.2"; //$NON-NLS-1$
	public static final String VERSION_IF7 = "7.2.2.27";
	public static final String VERSION_7_5 = "7.5"; //$NON-NLS-1$	
	public static final String VERSION_7_5_0_10 = "7.5.0.10"; //$NON-NLS-1$
	/**
	 * This is the upper bound of the last range in getVersionMapping. Any later version passes
	 * through that method unchanged.
	 */
	public static final String CURRENT_VERSION = "7.5.0.118";
	
	
	/**
	 * Prevents instantiation.
	 */
	private Version() {
		// private constructor
	} 	
	
	/**
	 * Compare 2 versions
	 * @param ver1
	 * @param ver2
	 * @return 0 if both are the same
	 *         <0 if ver1 < ver2
	 *         >0 if ver1 > ver2
	 */
    public final static int compareVersion(String ver1, String ver2) {
	    									// A null argument makes StringTokenizer throw
	    									// NullPointerException. Consecutive dots produce no
	    									// empty token, so "7..5" compares equal to "7.5".
	    									StringTokenizer st1 = new StringTokenizer(ver1, ".");
	    									StringTokenizer st2 = new StringTokenizer(ver2, ".");
	    									boolean has1 = false;
	    									boolean has2 = false;
	    									String stoken1 = null;
	    									String stoken2 = null;
	    									int val = 0;
	    									do {
	    										has1 = st1.hasMoreElements();
	    										has2 = st2.hasMoreElements();
	    										// The string that runs out of parts first is the
	    										// smaller one, so "7.5" < "7.5.0" even though the
	    										// extra part is zero.
	    										if (!has1 && has2)
	    											return -1;
	    										if (has1 && !has2)
	    											return 1;
	    										if (!has1 && !has2)
	    											return 0;
	    										stoken1 = st1.nextToken().trim().toLowerCase();
	    										stoken2 = st2.nextToken().trim().toLowerCase();
	    										// Numeric parts compare by value, so "7.2.10" >
	    										// "7.2.9". If either part is not an integer, both
	    										// fall back to case-insensitive string order.
	    										try {
	    											int i1 = Integer.parseInt(stoken1);
	    											int i2 = Integer.parseInt(stoken2);
	    											val = i1 - i2;
	    										} catch (NumberFormatException e) {
	    											val = stoken1.compareTo(stoken2);
	    										}
	    									} while (val == 0);
	    									// This normalises the result to -1 or 1. val cannot be
	    									// 0 here because the loop only exits on a nonzero
	    									// value.
	    									return val/Math.abs(val);
	    								}
    
    
	/**
	 * Compare version to the current client version
	 * 
	 * @param version
	 * @return 0 if both are the same
	 *         <0 if version < Client version
	 *         >0 if version > Client version
	 * 
	 * @throws NumberFormatException
	 */
	public final static int compareCurrentVersion(final String version)throws NumberFormatException 
	{
	    return compareVersion(version, CURRENT_VERSION);
	}
	
	/**
	 * Get MSP version from the client version.
	 * 
	 * 
	 * @param providedVersion
	 * @return the version that will be used by the MSP server side
	 */
	public final static String getVersionMapping(final String providedVersion) 
	{
	    String versionToCompare = null;
	    
	    // A missing version is treated as the current one.
	    if (providedVersion == null) {
	        return (CURRENT_VERSION);
	    } else {
        	versionToCompare = providedVersion.trim();
        	
        	if (versionToCompare.equals(VERSION_2_3)) {
        	    // if BASIC version is specified then return 2.2
        		return (VERSION_2_2);
    		} else if (providedVersion.startsWith(VERSION_2_2)) {
        		// if 2.2 is specified then return 2.2
    		    return (VERSION_2_2);
    		} else if (versionToCompare.startsWith(VERSION_2_1)) {
    			// if 2.1 is specified then return 2.1
    		    return (VERSION_2_1);
        	} else if (compareVersion(providedVersion, VERSION_2_3) >= 0 &&
        	           compareVersion(providedVersion, VERSION_2_3_4) < 0) {
        		// returns correct tlm version for indirect 2.3.0.20
    		    return VERSION_2_3_2;
        	} else if (compareVersion(providedVersion, VERSION_2_3_4) >= 0 &&
        			   compareVersion(providedVersion, VERSION_7_1) < 0) {
        		// returns correct tlm version for indirect 2.3.0.40
    		    return VERSION_2_3_4;        	
        	} else if (compareVersion(providedVersion, VERSION_7_1) >= 0 &&
        			   compareVersion(providedVersion, VERSION_7_2) < 0) {
        		// returns correct tlm version for indirect 7.1
    		    return VERSION_7_1;
        	} else if (compareVersion(providedVersion, VERSION_7_2) >= 0 &&
        			   compareVersion(providedVersion, VERSION_7_2_1) < 0) {
        		// returns correct tlm version for indirect 7.2
    		    return VERSION_7_2;        	
        	} else if (compareVersion(providedVersion, VERSION_7_2_1) >= 0 &&
        			   compareVersion(providedVersion, VERSION_7_2_2) < 0) {
        		// returns correct tlm version for indirect 7.2.1
        		return VERSION_7_2_1;
        	} else if (compareVersion(providedVersion, VERSION_7_2_2) >= 0 &&
        			   compareVersion(providedVersion, VERSION_7_5 ) < 0) {	
        		//returns correct tlm version for indirect 7.2.2
        		return VERSION_7_2_2;
        	} else if (compareVersion(providedVersion, VERSION_7_5 ) >= 0 &&
        			   compareVersion(providedVersion, VERSION_7_5_0_10 ) < 0) {	
        		//returns correct tlm version for indirect 7.5
        		return VERSION_7_5;
        	} else if (compareVersion(providedVersion, VERSION_7_5_0_10 ) >= 0 &&
            		   compareVersion(providedVersion, CURRENT_VERSION ) <= 0) {	
            		//returns correct tlm version for indirect 7.5.0.10
            		return VERSION_7_5_0_10;
        	}
        	
	    	return versionToCompare;
	    }
	}
	/**
	 * Cut the Version string at its last dot (.), removing the last part;
	 * returns an empty string if there is no dot
	 * removeLastDigit(7.2.1.0) = 7.2.1
	 * removeLastDigit(7.2.0) = 7.2
	 * 
	 * @param providedVersion Version string
	 * @return Version without the last part
	 */
	public final static String removeLastDigit(final String providedVersion) {
		if (providedVersion == null) {
			return null;
		}
		String versionStr = providedVersion.trim();
		int pos = versionStr.lastIndexOf('.');
		if (-1 != pos) {
			versionStr = versionStr.substring(0, pos);
		} else {
			versionStr = "";
		}
		return versionStr;
	}

	/**
	 * Add a dot plus a zero (.0) to a version string until we get to the
	 * required 4 digits
	 * @param providedVersion Version string
	 * @return addDigits(7.2.1) = 7.2.1.0
	 */
	public final static String addDigits(final String providedVersion) {
		if (providedVersion == null) {
			return null;
		}
		String versionStr = providedVersion.trim();
		if (versionStr.matches("\\d+\\.\\d+")) {
			versionStr += ".0.0";
		} else if (versionStr.matches("\\d+\\.\\d+\\.\\d+")) {
			versionStr += ".0";
		}
		return versionStr;
	}
	
	
}
