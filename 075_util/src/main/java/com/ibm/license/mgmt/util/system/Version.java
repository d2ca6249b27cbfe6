package com.ibm.license.mgmt.util.system;

import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.StringTokenizer;

public class Version {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	public static final String BUILD_VERSION = "20140414-2200";		 //$NON-NLS-1$

	/**
	 * STDAS_VERSION contains the version of the complete package.
	 */
	public static final String STDAS_VERSION = "7.5.0.10";		 //$NON-NLS-1$
    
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
	public static final String VERSION_IF7 = "7.2.2.27"; //$NON-NLS-1$
	public static final String VERSION_7_5 = "7.5"; //$NON-NLS-1$
	public static final String VERSION_7_5_0_10 = "7.5.0.10"; //$NON-NLS-1$
	/**
	 * This is the inclusive upper bound of the last getVersionMapping range. Raising it widens
	 * what maps to VERSION_7_5_0_10.
	 */
	public static final String CURRENT_VERSION = "7.5.0.119"; //$NON-NLS-1$

	/**
	 * The database version this server works with: the DATABASE_VERSION row of adm.control must
	 * hold it.
	 */
	public static final String CURRENT_DB_VERSION = CURRENT_VERSION;
	
	private Version(){
		//dont allow instantialization
	}

	/**
	 * Compares two version strings.
	 * Use this instead of comparing version Strings directly!
	 *
	 * @param version1 First string to compare.
	 * @param version2 Second string to compare.
	 * @return <code>-1</code> - if <code>version1 < version2</code><br>
	 * <code>0</code> - if <code>version1 == version2</code><br>
	 * <code>1</code> - if <code>version1 > version2</code>
	 */
	public static final int compareVersion(String version1, String version2) {
		// StringTokenizer skips empty parts, so "7..5" compares equal to "7.5".
		StringTokenizer st1 = new StringTokenizer(version1, "."); //$NON-NLS-1$
		StringTokenizer st2 = new StringTokenizer(version2, "."); //$NON-NLS-1$
		boolean hasMore1 = false;
		boolean hasMore2 = false;
		String stoken1 = null;
		String stoken2 = null;
		int val;
		do {
			hasMore1 = st1.hasMoreElements();
			hasMore2 = st2.hasMoreElements();
			// When all shared parts are equal, the version with fewer parts is smaller. So "7.5" <
			// "7.5.0", because trailing zeros count.
			if ( hasMore1 == false && hasMore2 == true ) {
				return -1;
			}
			if ( hasMore1 == true && hasMore2 == false ) {
				return 1;
			}
			if ( hasMore1 == false && hasMore2 == false ) {
				return 0;
			}
			stoken1 = st1.nextToken().trim().toLowerCase();
			stoken2 = st2.nextToken().trim().toLowerCase();
			try {
				// If either part is not a number, both parts are compared as strings, so "10" vs
				// "9a" gives negative.
				int i1 = Integer.parseInt(stoken1);
				int i2 = Integer.parseInt(stoken2);
				val = i1 - i2;
			}
			catch(NumberFormatException e) {
				val = stoken1.compareTo(stoken2);
			}
		} while(val == 0);
		// val is nonzero here, so this reduces it to -1 or 1. Example: 10 - 119 = -109 gives -1.
		return val / Math.abs(val);
	}

	/**
	 * Compares the arguement with current version.
	 *
	 * @param version Version to compare versions with.
	 * @return <code>-1</code> - if <code>version < CURRENT_VERSION</code><br>
	 * <code>0</code> - if <code>version == CURRENT_VERSION</code><br>
	 * <code>1</code> - if <code>version > CURRENT_VERSION</code>
	 */
	public static final int compareCurrentVersion(String version) throws NumberFormatException {
		return compareVersion(version, CURRENT_VERSION);
	}
	
	/**
	 * Compares the argument with the current database version.
	 *
	 * @param version Version to compare versions with.
	 * @return <code>-1</code> - if <code>version < CURRENT_DB_VERSION</code><br>
	 * <code>0</code> - if <code>version == CURRENT_DB_VERSION</code><br>
	 * <code>1</code> - if <code>version > CURRENT_DB_VERSION</code>
	 */
	public static final int compareCurrentDBVersion(String version) throws NumberFormatException {
		return compareVersion(version, CURRENT_DB_VERSION);
	}
	
	/**
	 * Returns mapped strings from given one,
	 * according to internal product versions.
	 *
	 * @param version version to be mapped
	 * @return mapped string, according table:<br>
	 * null  => CURRENT_VERSION<br>
	 * 2.2.x and 2.3    => VERSION_2_2<br>
	 * 2.3.0 - 2.3.0.39 => VERSION_2_3_2<br>
	 * 2.3.0.40 - 7.0.0.xx  => VERSION_2_3_4<br>
	 */
	public static final String getVersionMapping( String version ) {
	    	if ( version == null ) {
            return CURRENT_VERSION;
        }
        String ver = version.trim();
		// The exact "2.3" is tested before the ranges, so it maps to VERSION_2_2, not
		// VERSION_2_3_2.
		if ( ver.equals( VERSION_2_3 ) ||
			 version.startsWith( VERSION_2_2 ) ) {
			return VERSION_2_2;
		}
        if ( ver.startsWith( VERSION_2_1  ) ) {
          return VERSION_2_1;
        }
        if ( compareVersion( version, VERSION_2_3 ) >= 0 
        		&& compareVersion( version, VERSION_2_3_4 ) < 0){
        	return VERSION_2_3_2;
        }
        if ( compareVersion( version, VERSION_2_3_4 ) >= 0 
        		&& compareVersion( version, VERSION_7_1 ) < 0){
        	return VERSION_2_3_4;
        }
        if ( compareVersion( version, VERSION_7_1 ) >= 0 
        		&& compareVersion( version, VERSION_7_2 ) < 0){
        	return VERSION_7_1;
        }
        if ( compareVersion( version, VERSION_7_2 ) >= 0 
        		&& compareVersion( version, VERSION_7_2_1 ) < 0){
        	return VERSION_7_2;
        }
        if ( compareVersion( version, VERSION_7_2_1 ) >= 0 
        		&& compareVersion( version, VERSION_7_2_2 ) < 0){
        	return VERSION_7_2_1;
        }
        if ( compareVersion( version, VERSION_7_2_2 ) >= 0 
        		&& compareVersion( version, VERSION_7_5 ) < 0){
        	return VERSION_7_2_2;
        }
        if ( compareVersion( version, VERSION_7_5 ) >= 0 
        		&& compareVersion( version, VERSION_7_5_0_10 ) < 0){
        	return VERSION_7_5;
        }
        // This upper bound is inclusive, so CURRENT_VERSION maps to VERSION_7_5_0_10. Anything
        // higher is returned trimmed but otherwise unchanged.
        if ( compareVersion( version, VERSION_7_5_0_10 ) >= 0 
        		&& compareVersion( version, CURRENT_VERSION ) <= 0){
        	return VERSION_7_5_0_10;
        }
		return ver;
	}
	
	public static final String removeLastDigit(String version){
		if(version == null){
			return null;
		}
		String newVersion = version.trim();
		int pos = newVersion.lastIndexOf('.');
		
		if(-1 != pos){
			newVersion = newVersion.substring(0,pos);	
		}else{
			newVersion ="";
		}
		return newVersion;
		
	}
	
	/*
	 * for example if the version is in format x.x, it will
	 * add .0.0 eg. 2.0 -> 2.0.0.0 
	 * if the version is in format x.x.x, it will
	 * add .0 eg. 2.0.0 -> 2.0.0.0
	 */
	public static final String addDigits(String version){
		if(version == null){
			return null;
		}
		String newVersion = version.trim();
		if(newVersion.matches("\\d+\\.\\d+")){ //$NON-NLS-1$
			newVersion +=".0.0";			 //$NON-NLS-1$
		}else if(newVersion.matches("\\d+\\.\\d+\\.\\d+")){ //$NON-NLS-1$
			newVersion +=".0";				 //$NON-NLS-1$
		}
		return newVersion;
		
	}
}
