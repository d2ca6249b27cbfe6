package com.ibm.license.mgmt.msghandler.web.applet.util;

import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * 
 * Collection of OS-specific parameters for the SPB.
 */

public class SlmEnvironment {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	private String osName;
	private String osVersion;

	private String osArch; // System architecture (JVM)
	private String fileSeparator;
	private String userHome;
	/**
	 * Never assigned in this class, so it is null unless set elsewhere.
	 */
	private String jvmVersion; // A string of JVM version (Ex.: "1.3.1_03-b02").
	/**
	 * Null until setPrerequisiteCheckFileName is called.
	 */
	private String prerequisiteCheckFileName = null; //prerequisites check file name

	public static final String UNIX_SEPARATOR = "/";

	/**
	 *
	 * Constructor.
	 * 
	 * @param osName - name of the OS
	 * @param osVersion - version of the OS
	 * @param osArch - OS architecture
	 * @param fileSeparator - separator to be used
	 */
	public SlmEnvironment(final String osName, final String osVersion, final String osArch, final String fileSeparator) {
		// The separator is stored as given and not derived from osName. isUnix depends only on
		// this value.
		this.osVersion = osVersion;
		this.osName = osName;
		this.osArch = osArch;
		this.fileSeparator = fileSeparator;
	}

	/**
	 * Encloses Win32 paths in quotes before passing to a command
	 * as Windows doesn't like paths with spaces in commands.
	 * 
	 * @param command the text to enclose
	 * @return the supplied command enclosed with double quotes
	 */
	private static String encloseInQuotes(final String command) {
		// A null command gives the six characters "null" inside quotes, not an empty string.
		StringBuffer sb = new StringBuffer("\"");
		sb.append(command);
		sb.append("\"");
		return sb.toString();
	}
	/**
	 * @return true if OS is UNIX.
	 */
	public final boolean isUnix() {
		// Only the separator decides this. "/" gives true and "\" gives false. A null separator
		// throws NullPointerException.
		return this.fileSeparator.equals(UNIX_SEPARATOR);
	}

	/**
	 * @return the osVersion
	 */
	public final String getOSVersion() {
		return this.osVersion;
	}

	/**
	 * @param version the osVersion to set
	 */
	public final void setOSVersion(final String version) {
		this.osVersion = version;
	}

	/**
	 * @return the osName
	 */
	public final String getOSName() {
		return this.osName;
	}

	/**
	 * @param name the osName to set
	 */
	public final void setOSName(final String name) {
		this.osName = name;
	}

	/**
	 * @return the osArch
	 */
	public final String getOSArch() {
		return this.osArch;
	}

	/**
	 * @param osArch the osArch to set
	 */
	public final void setOSArch(final String osArch) {
		this.osArch = osArch;
	}

	/**
	 * @return the jvmVersion
	 */
	public final String getJavaVersion() {
		return this.jvmVersion;
	}

	/**
	 * @return the userHome
	 */
	public final String getUserHome() {
		return this.userHome;
	}
	
	/**
	 * @return the userHome Win32 path enclosed in quotes.  
	 */
	public final String getWinUserHome() {
		// userHome is not set by the constructor. Before setUserHome is called, this returns a
		// quoted "null".
		return encloseInQuotes(this.userHome);
	}

	/**
	 * @param home the userHome to set
	 */
	public final void setUserHome(final String home) {
		this.userHome = home;
	}

	/**
	 * @return the fileSeparator
	 */
	public final String getFileSeparator() {
		return this.fileSeparator;
	}

	/**
	 * fillOsInfo.
	 *
	 * @param osName1 String
	 * @param osVersion1 String
	 * @param osArch1 String
	 */
	public final void fillOsInfo(final String osName1, final String osVersion1, final String osArch1) {
		// The three setters are independent, so the order of these calls does not matter.
		setOSName(osName1);
		setOSArch(osArch1);
		setOSVersion(osVersion1);
	}
	/**
     * @return Returns the prerequisiteCheckFileName.
     */
    public String getPrerequisiteCheckFileName() {
        return this.prerequisiteCheckFileName;
    }
    /**
     * @param prerequisiteCheckFileName The prerequisiteCheckFileName to set.
     */
    public void setPrerequisiteCheckFileName(final String prerequisiteCheckFileName) {
        this.prerequisiteCheckFileName = prerequisiteCheckFileName;
    }
}
