/*
 * Detects the host operating system and architecture from the os.name and os.arch system
 * properties, and reads Windows program-folder environment variables. getInstance hands out one
 * shared instance created under a lock. The constructor classifies the OS once, while the
 * architecture is classified on the first getArchType call and cached. isWindows and
 * getDefaultScriptExtension both derive from the OS classification.
 */
package com.ibm.license.mgmt.install.patch.utils;

public class OSInfo {

	public static final int INTERP_UNKNOWN = -1;
	public static final int INTERP_WINDOWS = 0;
	public static final int INTERP_AIX = 1;
	public static final int INTERP_SOLARIS = 2;
	public static final int INTERP_HP = 3;
	public static final int INTERP_LINUX = 4;
	
	public static final int ARCH_UNKNOWN = -1;
	public static final int ARCH_OTHER = 0;
	public static final int ARCH_s390 = 1;
	public static final int ARCH_PPC = 2;
	public static final int ARCH_AMD = 3;
	
	public static final int LINUX_DISTR_UNKNOWN = -1;
	public static final int LINUX_DISTR_OTHER = 0;
	public static final int LINUX_DISTR_SUSE = 1;
	public static final int LINUX_DISTR_RH_2 = 2;
	public static final int LINUX_DISTR_RH_3 = 3;

	
	public static final String INTERP_UNKNOWN_NAME = "unknown";
	private String osName;
	private String osArch;
	private int interp = INTERP_UNKNOWN;
	private int arch = ARCH_UNKNOWN;
	
	private static Object semaphore = new Object();
	private static OSInfo instance = null;

	public static OSInfo getInstance()
	{
		// The lock makes concurrent first calls share one instance; the public constructor can
		// still build separate ones.
		synchronized (OSInfo.semaphore)
		{
			if (OSInfo.instance == null)
			{
				OSInfo.instance = new OSInfo();
			}
		}
		return OSInfo.instance;
	}

	public OSInfo()
	{
		osName = System.getProperty("os.name");
		osArch = System.getProperty("os.arch");
		initializeInterpInfo();
	}
	
    public boolean isWindows()
    {
        return getInterpType() == INTERP_WINDOWS;
    } // isWindows
    
    public String getDefaultScriptExtension()
    {
    	return getInterpType() == INTERP_WINDOWS ? "bat" : "sh";
    }

	public int getInterpType()
	{
		return interp;
	}
	
	public int getArchType()
	{
		if (arch == ARCH_UNKNOWN)
		{
			// These are substring checks, so "s390x" counts as s390 and "ppc64" as PPC. Only
			// "amd64" maps to ARCH_AMD, and everything else maps to ARCH_OTHER.
			if (osArch.indexOf("s390") >= 0)
			{
				arch = ARCH_s390;
			}
			else if (osArch.indexOf("ppc") >= 0)
			{
				arch = ARCH_PPC;
			}
			else if (osArch.indexOf("amd64") >=0)
			{
				arch = ARCH_AMD;
			}
			else
			{
				arch = ARCH_OTHER;
			}
		}
		return arch;
	}

	public String getArch()
	{
		return osArch;
	}
	
	@Override
	public String toString()
	{
		return osName + " " + osArch;
	}
	
	public void initializeInterpInfo()
	{
		// Checked in this order and the first match wins. A name matching none leaves interp at
		// INTERP_UNKNOWN, so isWindows is false and the script extension is "sh".
		if (osName.indexOf("Windows") >= 0)
		{
			interp = INTERP_WINDOWS;
		}
		else if (osName.indexOf("AIX") >= 0)
		{
			interp = INTERP_AIX;
		}
		else if (osName.indexOf("Solaris") >= 0 || osName.indexOf("SunOS") >= 0)
		{
			interp = INTERP_SOLARIS;
		}
		else if (osName.indexOf("Linux") >= 0)
		{
			interp = INTERP_LINUX;
		}
		else if (osName.indexOf("HP-UX") >= 0)
		{
			interp = INTERP_HP;
		}
	}
	
	public String getProgramFiles()
	{
		return System.getenv("ProgramFiles");
	}
	
	public String getProgramFiles32()
	{
		return System.getenv("ProgramFiles(x86)");
	}

	public String getProgramFiles64()
	{
		String ret = System.getenv("ProgramFiles");
		if (ret != null)
		{
			// Removes "(x86)" with any spaces before it; e.g. "C:\Program Files (x86)" becomes
			// "C:\Program Files". An unset variable returns null.
			ret = ret.replaceAll("[ ]*\\(x86\\)", "");
		}
		return ret;
	}
	

	public String getCommonFiles()
	{
		return System.getenv("CommonProgramFiles");
	}
	
	public String getCommonFiles32()
	{
		return System.getenv("CommonProgramFiles(x86)");
	}
	
	public String getCommonFiles64()
	{
		String ret = System.getenv("CommonProgramFiles");
		if (ret != null)
		{
			ret = ret.replaceAll("[ ]*\\(x86\\)", "");
		}
		return ret;
	}
}
