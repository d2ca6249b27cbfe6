package com.ibm.license.mgmt.util.system;

import java.util.StringTokenizer;

/**
 * Holds only static constants and helpers. The private constructor blocks instances.
 */
public class Version {

	static final String COPYRIGHT =
	   "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	public static final String BUILD_VERSION = "20120905-1751"; // yyyymmdd-hhmm
 	public static final String STDAS_VERSION = "7.2.2.26";

	public static final String VERSION_1_0 = "1.0";
	
    public static final String VERSION_1_1 = "1.1";
    public static final String VERSION_1_1_1 = "1.1.1";
    public static final String VERSION_2_1 = "2.1";
    public static final String VERSION_2_2 = "2.2";
    public static final String VERSION_2_3 = "2.3";
    public static final String VERSION_2_3_1 = "2.3.0.10";
    public static final String VERSION_2_3_2 = "2.3.0.20";
    public static final String VERSION_2_3_4 = "2.3.0.40";
    public static final String VERSION_7_1 =  "7.1";
    public static final String VERSION_7_1_2 = "7.1.0.2";
    public static final String VERSION_7_2 =  "7.2";
    public static final String VERSION_7_2_1 =  "7.2.1";
    public static final String VERSION_7_2_2 =  "7.2.2";
    public static final String VERSION_7_2_2_1 =  "7.2.2.1";
    public static final String VERSION_7_2_2_12 =  "7.2.2.12";
    public static final String VERSION_7_2_2_2 =  "7.2.2.2";
    public static final String VERSION_7_2_2_21 =  "7.2.2.21";
    
    



	// The current version number alwyas in the format: x.y.z where x, y, z are integers that
    // stands for major and minor (z stands for minor2)
	// For the fix pack the name should be x.y.z.g where g is an integer (FIX Pack level)
	public static final String CURRENT_VERSION = VERSION_7_2_2_21;
	public static final String CURRENT_MAJOR_VERSION = VERSION_7_2_2_2;

	// centralized constant with the current data version
	public static final String CURRENT_DB_VERSION = CURRENT_VERSION;
	
	private Version() {} // prevent creating an object of this class 
	
	public static final int compareVersion( String ver1, String ver2)
	{
		StringTokenizer st1 = new StringTokenizer(ver1, ".");
		StringTokenizer st2 = new StringTokenizer(ver2, ".");
		
		boolean has1   = false;
		boolean has2   = false;
		String stoken1 = null;
		String stoken2 = null;
		
		while(true)
		{
			has1 = st1.hasMoreElements();
			has2 = st2.hasMoreElements();
			
			if(!has1 &&  has2) {return -1; }
			if( has1 && !has2) {return +1;}
			if(!has1 && !has2) {return 0;}
			
			stoken1 = st1.nextToken().trim().toLowerCase();
			stoken2 = st2.nextToken().trim().toLowerCase();
			int val;
			try
			{
				 int intver1 = Integer.parseInt(stoken1);
				 int intver2 = Integer.parseInt(stoken2);
				 val = intver1 - intver2;
			}
			catch(NumberFormatException nfe)
			{
				// defaults to comparison of names
				val = stoken1.compareTo(stoken2);
			}
			// Reduces the difference to its sign; for example, 12 - 2 = 10 gives 1.
			if(val != 0) {return val/Math.abs(val);}
		}		
	}
	
	public static final int compareCurrentVersion(String version) throws NumberFormatException 
	{
		int result = compareVersion(version, Version.CURRENT_VERSION);
		return result;
	}
	
	public static final int compareCurrentDBVersion(String version) throws NumberFormatException 
	{
		// CURRENT_DB_VERSION equals CURRENT_VERSION, so this matches compareCurrentVersion.
		return compareVersion(version, Version.CURRENT_DB_VERSION);
	}
	
	public static final String getVersionMapping(String providedVersion)
	{
		if(null==providedVersion)
		{
			return Version.CURRENT_MAJOR_VERSION;
		}
		String versionToCompare = providedVersion.trim();
		
		if(versionToCompare.equals(Version.VERSION_2_3) || providedVersion.startsWith(Version.VERSION_2_2))
		{
			//2.3 and all 2.2.x versions map to 2.2
			return Version.VERSION_2_2;
		}
		else if(versionToCompare.startsWith(Version.VERSION_2_1))
		{
			//All 2.1.x versions map to 2.1
			return Version.VERSION_2_1;
		}
		else if(compareVersion(providedVersion,Version.VERSION_2_3)>=0  &&
				compareVersion(providedVersion,Version.VERSION_2_3_4) < 0)
		{
			//2.3.0.x versions below 2.3.0.40 map to 2.3.0.20
			return Version.VERSION_2_3_2;
		}
		else if(compareVersion(providedVersion,Version.VERSION_2_3_4)>=0  &&
				compareVersion(providedVersion,Version.VERSION_7_1) < 0)
		{
			//Versions from 2.3.0.40 below 7.1 map to 2.3.0.40
			return Version.VERSION_2_3_4;
		}
		else if(compareVersion(providedVersion,Version.VERSION_7_1)>=0  &&
				compareVersion(providedVersion,Version.VERSION_7_2) < 0)
		{
			//All 7.1.x versions map to to 7.1
			return Version.VERSION_7_1;
		}
		else if(compareVersion(providedVersion,Version.VERSION_7_2)>=0  &&
				compareVersion(providedVersion,Version.VERSION_7_2_1) < 0)
		{
			//Versions from 7.2 below 7.2.1 map to 7.2
			return Version.VERSION_7_2;
		}
		else if(compareVersion(providedVersion,Version.VERSION_7_2_1)>=0  &&
				compareVersion(providedVersion,Version.VERSION_7_2_2) < 0)
		{
			//All 7.2.1.x versions map to to 7.2.1
			return Version.VERSION_7_2_1;
		}
		else if(compareVersion(providedVersion,Version.VERSION_7_2_2)>=0  &&
				compareVersion(providedVersion,Version.VERSION_7_2_2_2)< 0)
		{
			//Versions from 7.2.2 below 7.2.2.2 map to 7.2.2
			return Version.VERSION_7_2_2;
		}
		else if(compareVersion(providedVersion,Version.VERSION_7_2_2_2)>=0  &&
				compareVersion(providedVersion,Version.VERSION_7_2_2_21) <= 0)
		{
			//Versions from 7.2.2.2 up to 7.2.2.21 map to 7.2.2.2
			return Version.VERSION_7_2_2_2;
		}

		return versionToCompare;
	}
	
	public static final String removeLastDigit(String providedVersion)
	{
		if(null==providedVersion)
		{
			return null;
		}
		String versionToCompare = providedVersion.trim();
				
		int pos = versionToCompare.lastIndexOf('.');
		if(-1!=pos){
			versionToCompare = versionToCompare.substring(0,pos);
		}else{
			versionToCompare = "";
		}

		return versionToCompare;
	}

}
