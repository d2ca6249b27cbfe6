package com.ibm.license.mgmt.catalog.importer.domain.software;

/**
 * Represents cVersionId item, which stores extId attribute,
 * and optional platformName and releaseGuid attributes.
 * 
 */
public class CVersionId {
	
	private static final String EXT_ID_PREFIX = "IBM_C";
	
	private String extId;
	private String platformName;
	private String releaseGuid;
	
	/**
	 * Returns extId with "IBM_C" prefix.
	 * If extId is null, then returns concatenation of releaseGuid and
	 * platformName (with lower-cased characters)
	 */
	public String getConvertedExtId() {
		// extId takes precedence even when releaseGuid and platformName are set. In the fallback a
		// null part is concatenated as the text "null" before lower-casing.
		if (extId != null) { 
			// The prefix is added as is, e.g. extId "123" gives "IBM_C123".
			return EXT_ID_PREFIX + extId;
		} else {
			// no extId - compose id from releaseGuid and platformName
			return (releaseGuid + platformName).toLowerCase();
		}
	}

	public String getExtId() {
		return extId;
	}
	
	public void setExtId(String extId) {
		this.extId = extId;
	}
	
	public String getPlatformName() {
		return platformName;
	}
	
	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}
	
	public String getReleaseGuid() {
		return releaseGuid;
	}
	
	public void setReleaseGuid(String releaseGuid) {
		this.releaseGuid = releaseGuid;
	}	
	
}
