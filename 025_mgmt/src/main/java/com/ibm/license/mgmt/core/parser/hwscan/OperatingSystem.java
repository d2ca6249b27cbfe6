package com.ibm.license.mgmt.core.parser.hwscan;

/**
 * OperatingSystem is part of hwresult.xml file and contains information about the Operating System.
 * 
 * OperatingSystem part of hwresult.xml <OperatingSystem Name="Windows XP 5.1" OSArch="x86" Type="Windows" MajorVersion="5"
 * MinorVersion="1" OSName="Windows" SubVersion=""/>
 * 
 */
public class OperatingSystem extends HwScanXmlElement {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

	/**
	 * Operating system name.
	 */
	public static final String NAME = "Name";
	/**
	 * The processor architecture. x86, right now is only architecture supported, but later we can add more architectures and change
	 * this attribute to be part of the PROCESSOR VALUES or something like that.
	 */
	public static final String OS_ARCH = "OSArch";
	/**
	 * Operating system type. OS types are: windows, unix and other
	 */
	public static final String TYPE = "Type";
	/**
	 * Major version of the operating system. Few important combinations: For Windows: 6 - Windows Vista, 5 - Windows XP, Windows
	 * Server 2003, Windows Server 2008, 4 - Windows 2000, Windows 98 For Linux: 2.6 - Linux 2.6 kernel... 2.4 - Linux 2.4 kernel...
	 */
	public static final String MAJOR_VERSION = "MajorVersion";
	/**
	 * Minor version of the operating system. For Windows: 2 - Windows XP 64Bit 1 - Windows Vista, 1 - Windows XP, Windows Server 2003,
	 * Windows Server 2008, 0 - Windows 2000, Windows 98 For Linux: some of the subversion number whenever we add a new package or a
	 * feature we change the minor version number.
	 */
	public static final String MINOR_VERSION = "MinorVersion";
	/**
	 * System name.
	 */
	public static final String OS_NAME = "OSName";
	/**
	 * Sub-version of the operating system..
	 */
	public static final String SUB_VERSION = "SubVersion";
	/**
	 * Array with all supported attribute names.
	 */
	private static final String[] SUPPORTED_ATTRIBUTES = { NAME, OS_ARCH, TYPE, MAJOR_VERSION, MINOR_VERSION, OS_NAME, SUB_VERSION };

	/**
	 * Only these seven names are supported, so isAttributeSupported returns false for any other
	 * attribute on the tag.
	 */
	@Override
	public String[] getSupportedAttributes() {
		return SUPPORTED_ATTRIBUTES;
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of Name
	 */
	public String getName() {
		return getAttribute(NAME);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of Os arch
	 */
	public String getOsArch() {
		return getAttribute(OS_ARCH);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of Type
	 */
	public String getType() {
		// Type is returned as written, with no case change; the sample holds "Windows".
		return getAttribute(TYPE);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of Major Version
	 */
	public String getMajorVersion() {
		// Versions are returned as strings because values such as "2.6" are not integers. Compared
		// as strings, "10" sorts before "5", so numeric ordering needs parsing by the caller.
		return getAttribute(MAJOR_VERSION);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of Minor Version
	 */
	public String getMinorVersion() {
		return getAttribute(MINOR_VERSION);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of Os Name
	 */
	public String getOsName() {
		return getAttribute(OS_NAME);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of Sub Version
	 */
	public String getSubVersion() {
		// SubVersion may be present but empty, as in the sample SubVersion="", so both "" and null
		// mean no value.
		return getAttribute(SUB_VERSION);
	}

	/**
	 * No attribute is required, so an OperatingSystem never makes the data inconsistent.
	 */
	@Override
	public boolean isConsistent() {
		return true;
	}

}
