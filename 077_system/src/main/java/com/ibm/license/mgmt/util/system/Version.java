package com.ibm.license.mgmt.util.system;

import java.util.StringTokenizer;

/*******************************************************************************
 * Version static utility class.<BR>
 *    
 ******************************************************************************/
public class Version {
	
   static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

   /** current build version */
   public static final String BUILD_VERSION 		= "20130801-1158"; //$NON-NLS-1$
   /** current STDAS version */
   public static final String STDAS_VERSION 		= "7.2.2.211"; //$NON-NLS-1$
   
   // Version numbers
   public static final String VERSION_1_0			= "1.0"; //$NON-NLS-1$
   public static final String VERSION_1_1			= "1.1"; //$NON-NLS-1$
   public static final String VERSION_1_1_1			= "1.1.1"; //$NON-NLS-1$
   public static final String VERSION_2_1			= "2.1"; //$NON-NLS-1$
   public static final String VERSION_2_2			= "2.2"; //$NON-NLS-1$
   public static final String VERSION_2_3			= "2.3"; //$NON-NLS-1$
   public static final String VERSION_2_3_1			= "2.3.0.10"; //$NON-NLS-1$
   public static final String VERSION_2_3_2			= "2.3.0.20"; //$NON-NLS-1$
   public static final String VERSION_2_3_4			= "2.3.0.40"; //$NON-NLS-1$
   public static final String VERSION_7_1			= "7.1"; //$NON-NLS-1$
   public static final String VERSION_7_1_2			= "7.1.0.2"; //$NON-NLS-1$
   public static final String VERSION_7_2		    = "7.2"; //$NON-NLS-1$
   public static final String VERSION_7_2_1			= "7.2.1"; //$NON-NLS-1$
   public static final String VERSION_7_2_2         = "7.2.2"; //$NON-NLS-1$
   public static final String VERSION_7_2_2_1       = "7.2.2.1"; //$NON-NLS-1$
   public static final String VERSION_7_2_2_12       = "7.2.2.12"; //$NON-NLS-1$
   public static final String VERSION_7_2_2_2       = "7.2.2.2"; //$NON-NLS-1$
   public static final String VERSION_7_2_2_21       = "7.2.2.21"; //$NON-NLS-1$
   public static final String VERSION_IF7           = "7.2.2.27"; //$NON-NLS-1$
   public static final String CURRENT_VERSION		= STDAS_VERSION;
   public static final String CURRENT_MAJOR_VERSION		= VERSION_7_2_2_2;
   public static final String CURRENT_DB_VERSION		= STDAS_VERSION;
   
   private Version() {
	   //No Instance
   }


   /*******************************************************************************
    *Compare 2 version numbers 
    * @param ver1 Product 1 version
    * @param ver2 Product 2 version
    * @return 0 - if both version numbers are same <br>
    *         1 - if first version number is above the second one <br>
    *        -1 - if second version number is above the first one
    *******************************************************************************/
   public static final int compareVersion(String ver1, String ver2) {
       // StringTokenizer skips empty parts between dots, so "7..2" compares equal to "7.2".
       StringTokenizer st1 = new StringTokenizer(ver1, "."); //$NON-NLS-1$
       StringTokenizer st2 = new StringTokenizer(ver2, "."); //$NON-NLS-1$
       boolean has1 = false;
       boolean has2 = false;
       String stoken1 = null;
       String stoken2 = null;
       int val;
       // going on until all the tokens are parsed or diversity on some of them
       do {
           // When one version runs out of parts first, it is the lower one, so "7.2" compares
           // below "7.2.0". Two strings with no parts at all compare equal.
           has1 = st1.hasMoreElements();
           has2 = st2.hasMoreElements();
           if (!has1 && has2) return -1;
           if (has1 && !has2) return 1;
           if (!has1 && !has2) return 0;
           
           // Parts are trimmed and lowercased, so " 7 . 2 " equals "7.2" and non-numeric parts
           // compare without regard to case.
           stoken1 = st1.nextToken().trim().toLowerCase();
           stoken2 = st2.nextToken().trim().toLowerCase();
           try {
               // consider that the compared parts of the version string are digits
               int i1 = Integer.parseInt(stoken1);
               int i2 = Integer.parseInt(stoken2);
               val = (i1 - i2);
           } catch (NumberFormatException e) {
               // if exception was thrown - the parts of the compared string
               // are not digits, so we should compare the version in an alphabetic manner
              val = stoken1.compareTo(stoken2); 
           }
       } while (val == 0);
       // if val != 0, returns the sign of the result value
       return (val / Math.abs(val));
   }


   /*******************************************************************************
    *Compare STDAS version number to the received version 
    * @param version Version number, for compare
    * @return result value of compareVersion function, comparing the version number <br>
    *         to the current STDAS version
    *******************************************************************************/
   public static final int compareCurrentVersion(String version) throws NumberFormatException {
       // The result is positive when the argument is newer than STDAS_VERSION.
       return compareVersion(version, STDAS_VERSION);
   }
   
   /*******************************************************************************
    *Compare STDAS version number to the received version 
    * @param version Version number, for compare
    * @return result value of compareVersion function, comparing the version number <br>
    *         to the current STDAS's database version
    *******************************************************************************/
   public static final int compareCurrentDBVersion(String version) throws NumberFormatException {
       // STDAS_VERSION has the same value as CURRENT_DB_VERSION.
       return compareVersion(version, STDAS_VERSION);
   }

   /***************************************************************************************
	* Returns the corresponding STDAS version number to the provided <code>providedVersion</code> version
	*****************************************************************************************/
   public static final String getVersionMapping(String providedVersion) {
      	// A null version maps to the same value as CURRENT_MAJOR_VERSION.
      	if (providedVersion == null) return VERSION_7_2_2_2;
		// we compare the provided version String to the known versions and return
		// the known version whose range contains it
		String versionToCompare = providedVersion.trim();
		// This runs before the range checks because "2.3" would otherwise fall into the 2.3 range
		// and map to 2.3.0.20. Exact "2.3" and anything starting with "2.2" map to 2.2.
		if (versionToCompare.equals(VERSION_2_3) || providedVersion.startsWith(VERSION_2_2)) return VERSION_2_2;
		// This is a prefix match, so "2.10" also maps to 2.1.
		if (versionToCompare.startsWith(VERSION_2_1)) return VERSION_2_1;
		if (compareVersion(providedVersion, VERSION_2_3) >= 0 &&
				compareVersion(providedVersion, VERSION_2_3_4) < 0) return VERSION_2_3_2;
		if (compareVersion(providedVersion, VERSION_2_3_4) >= 0 &&
				compareVersion(providedVersion, VERSION_7_1) < 0) return VERSION_2_3_4;
		if (compareVersion(providedVersion, VERSION_7_1) >= 0 &&
				compareVersion(providedVersion, VERSION_7_2) < 0) return VERSION_7_1;
		if (compareVersion(providedVersion, VERSION_7_2) >= 0 &&
				compareVersion(providedVersion, VERSION_7_2_1) < 0) return VERSION_7_2;
		if (compareVersion(providedVersion, VERSION_7_2_1) >= 0 &&
				compareVersion(providedVersion, VERSION_7_2_2) < 0) return VERSION_7_2_1;
		if (compareVersion(providedVersion, VERSION_7_2_2) >= 0 &&
		        compareVersion(providedVersion, VERSION_7_2_2_2) < 0) return VERSION_7_2_2;
		// The last range includes STDAS_VERSION itself. Anything above it, or anything below 2.3
		// that no prefix matched (such as "1.1"), is returned trimmed but otherwise unchanged.
		if (compareVersion(providedVersion, VERSION_7_2_2_2) >= 0 &&
		        compareVersion(providedVersion, STDAS_VERSION) <= 0) return VERSION_7_2_2_2;
		return versionToCompare;
   }
   
   /***************************************************************************************
	* Removes the last part from the <code>providedVersion</code> version String.<br>
	* Returns the String representation of the providedVersion without the last (right-most) dot-separated part. <br>
	* E.g. 5.1.0 will be returned, if 5.1.0.2 is provided. 
	*****************************************************************************************/
	static final public String removeLastDigit(String providedVersion) {
		if (providedVersion == null) return null;
		providedVersion = providedVersion.trim();
		int pos = providedVersion.lastIndexOf('.');
		if (-1 != pos){
			providedVersion = providedVersion.substring(0, pos);
		} else {
			// A version without a dot yields an empty string, so "5" gives "". Only null input
			// returns null.
			providedVersion = ""; //$NON-NLS-1$
		}
		return providedVersion;
	}


}
