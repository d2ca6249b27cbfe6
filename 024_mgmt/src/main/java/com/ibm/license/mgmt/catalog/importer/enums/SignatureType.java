/*
 * Maps each signature type between the name read from XML and the int stored in the database.
 * getByDbValue scans the constants for a matching int, while registry and install-registry names
 * are resolved through two private nested enums whose constants each point at one SignatureType
 * constant. Every lookup throws IllegalArgumentException when nothing matches, so callers must
 * pass names or values listed here. getBOType bridges to the BO layer by reusing the database int.
 */
package com.ibm.license.mgmt.catalog.importer.enums;

import com.ibm.license.mgmt.bl.swcat.SignatureBO;

/**
 * <p>Represents type of signature.</p>
 * 
 * <p>Each type is read from associated name and saved to database with specific int value.</p>
 * 
 */
public enum SignatureType {

	/**
	 * Database ints are grouped by family: the 100s for Windows registry value types and the 150s
	 * for install registry sources. All are distinct, so getByDbValue can return only one
	 * constant.
	 */
	TYPE_FILE("FILE", 0),
	TYPE_XSLM_ID("XSLM_ID", 10),
	TYPE_WIN_REG_STRING("string", 100),
	TYPE_WIN_REG_MULTI_STRING("multi_string", 101),
	TYPE_WIN_REG_EXPANDABLE_STRING("expand_string", 102),
	TYPE_WIN_REG_DWORD("dword", 103),
	TYPE_WIN_REG_BINARY("binary", 104),
	TYPE_INST_REG_ANY("Any", 150),
	TYPE_INST_REG_ISMP("ISMP", 151),
	TYPE_INST_REG_OS("OS", 152),
	TYPE_APP_SERVER("APP_SERVER", 200),
	TYPE_J2EE_APP("J2EE_APP", 300),
	TYPE_EXTENDED("EXTENDED", 400);
	
	/**
	 * Value read from XML file for this signature type.
	 */
	private final String xmlName;
	
	/**
	 * Value being stored in database for this signature type.
	 */
	private final int dbValue;
	
	SignatureType(String xmlName, int dbValue) {
		
		this.xmlName = xmlName;
		this.dbValue = dbValue;
	}
	
	/**
	 * Linear scan over values(); for example, 103 returns TYPE_WIN_REG_DWORD, while 5 matches
	 * nothing and throws.
	 */
	public static SignatureType getByDbValue(final int dbValue) throws IllegalArgumentException {
        for (SignatureType sigType : values()) {
            if (sigType.dbValue == dbValue) {
                return sigType;
            }
        }
        throw new IllegalArgumentException("Illegal value passed as parameter");
    }
	
	/**
	 * For example, "dword" resolves to REGISTRY_DWORD and then to TYPE_WIN_REG_DWORD. A null or
	 * unknown name throws from RegistryType.getByXmlName, since equals on the stored name is false
	 * for null.
	 */
	public static SignatureType getByRegistryTypeName(final String xmlName) {
		return RegistryType.getByXmlName(xmlName).getSigType();
	}
	
	/**
	 * Matching is case-sensitive, so "Any" is accepted but "any" throws.
	 */
	public static SignatureType getByInstallRegistrySourceName(final String xmlName) {
		return InstallRegistrySourceType.getByXmlName(xmlName).getSigType();
	}

	public int getDbValue() {
		return this.dbValue;
	}
	
	public String getXmlName() {
		return xmlName;
	}
	
	/**
	 * Returns associated BO type for this signature type.
	 * Uses fact that SigType in BO layer (SignatureBO) has the same values as signature type in server DB. 
	 */
	public SignatureBO.SigType getBOType() {
		// The cast to short keeps the value intact only while database ints stay within short
		// range; the largest here is 400.
		return SignatureBO.SigType.getByValue((short)this.dbValue);
	}
	
	
	/**
	 * These names repeat the xmlName of the matching TYPE_WIN_REG constants, so renaming one side
	 * means renaming both.
	 */
	private enum RegistryType {
		REGISTRY_STRING ("string", SignatureType.TYPE_WIN_REG_STRING),
		REGISTRY_MULTI_STRING ("multi_string", SignatureType.TYPE_WIN_REG_MULTI_STRING),
		REGISTRY_EXPAND_STRING ("expand_string", SignatureType.TYPE_WIN_REG_EXPANDABLE_STRING),
		REGISTRY_DWORD ("dword", SignatureType.TYPE_WIN_REG_DWORD),
		REGISTRY_BINARY ("binary", SignatureType.TYPE_WIN_REG_BINARY);
		
		private final SignatureType sigType;
		private final String xmlName;
		
		RegistryType(String xmlName, SignatureType sigType){
			this.xmlName = xmlName;
			this.sigType = sigType;
		}
		public SignatureType getSigType() {
			return sigType;
		}
		public String getXmlName() {
			return xmlName;
		}
		public static RegistryType getByXmlName(final String xmlName) {
	        for (RegistryType registryType : values()) {
	            if (registryType.xmlName.equals(xmlName)) {
	                return registryType;
	            }
	        }
	        throw new IllegalArgumentException("Unknown xmlName passed as an argument");
	    }
		
	};
	
	private enum InstallRegistrySourceType {
		INSTALL_REGISTRY_ANY ("Any", SignatureType.TYPE_INST_REG_ANY),
		INSTALL_REGISTRY_ISMP ("ISMP", SignatureType.TYPE_INST_REG_ISMP),
		INSTALL_REGISTRY_OS ("OS", SignatureType.TYPE_INST_REG_OS);
		
		private final SignatureType sigType;
		private final String xmlName;
		
		InstallRegistrySourceType(String xmlName, SignatureType sigType){
			this.xmlName = xmlName;
			this.sigType = sigType;
		}
		public SignatureType getSigType() {
			return sigType;
		}
		public String getXmlName() {
			return xmlName;
		}
		public static InstallRegistrySourceType getByXmlName(final String xmlName) {
	        for (InstallRegistrySourceType irst : values()) {
	            if (irst.xmlName.equals(xmlName)) {
	                return irst;
	            }
	        }
	        throw new IllegalArgumentException("Unknown xmlName passed as an argument");
	    }
		
	};
}
