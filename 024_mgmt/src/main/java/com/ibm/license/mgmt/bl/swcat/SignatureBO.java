/*
 * Wraps one signature value object and adds signature-specific logic around it. Finders and bulk
 * operations go through the DAO from DAOFactory, and getters and setters work on the wrapped
 * object. Two nested enums translate the numeric type and scope codes stored on that object.
 * generateAgentInternalGuid derives an identifier from type-specific fields.
 * findWithNullAgentInternalGuid and updateAgentInternalGuid let callers fetch signatures lacking
 * that identifier and store new values as a batch. The scope enum also fills a shared map so a
 * scope can be parsed from its code string or its kbName.
 */
package com.ibm.license.mgmt.bl.swcat;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swcat.SignatureDAO;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @see com.ibm.license.mgmt.dao.swcat.SignatureDAO
 */
public class SignatureBO extends BO {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	////////////////////////////// Fields //////////////////////////////
	
	private SignatureDAO.SignatureVO vo;
	/**
	 * Maps each SigScope code, written as a decimal string ("0", "1", "2"), to that scope's
	 * kbName. It is filled by the SigScope constructor and read only by
	 * SigScope.getByValue(String).
	 */
	private static final Map<String, String> signatureScopes = 
		new HashMap<String, String>();
	
	////////////////////////////// Constructors //////////////////////////////
	private SignatureBO(SignatureDAO.SignatureVO sigVO) {
		// Private, so only this class's finders wrap an existing value object, which is kept by
		// reference.
		vo = sigVO;
	}
	
	private static List<SignatureDAO.SignatureVO> convertBOToVOList(
			List<SignatureBO> signatures) {
		// Unwraps each wrapper into its own value object, keeping list order. The DAO receives the
		// very instances the wrappers hold, so values set through the wrappers are what it sees.
		final List<SignatureDAO.SignatureVO> voList = new ArrayList<SignatureDAO.SignatureVO>();
		for (SignatureBO bo : signatures) {
			voList.add(bo.vo);
		}
		return voList;
	}
	
	/*---- Public Methods ----*/
	public SignatureBO() {
		vo = new SignatureDAO.SignatureVO();
	}
	
	public SignatureBO(final String name, final long fileSize, 
			final String platform, final String sigValue, final int sigType,
			final short sigScope, final boolean enabled, 
			final String description, final String version, 
			final boolean ibmSource, final int updateTime, final String guid,
			String agentInternalGuid) {
		// this() must run first to create the empty value object that the setters below fill.
		// sigType and sigScope are stored here as raw codes, unlike setSigType and setSigScope,
		// which take the enums.
		this();
		vo.setName(name);
		vo.setFileSize(fileSize);
		vo.setPlatform(platform);
		vo.setSigValue(sigValue);
		vo.setSigType(sigType);
		vo.setSigScope(sigScope);
		vo.setEnabled(enabled);
		vo.setDescription(description);
		vo.setVersion(version);
		vo.setIbmSource(ibmSource);
		vo.setUpdateTime(updateTime);
		vo.setGuid(guid);
		vo.setAgentInternalGuid(agentInternalGuid);
	}
	
	/*---- SAVE ----*/
	public void save() throws SlmException {
		// Nothing set on this instance reaches the DAO until this call.
		DAOFactory.getSignatureDAO().save(vo);
	}
	
	/*---- FINDERS ----*/
	public static SignatureBO findByID(long OID) throws SlmException {
		final SignatureDAO.SignatureVO vo = DAOFactory
			.getSignatureDAO().load(OID);
		return new SignatureBO(vo);
	}
	
	public static SignatureBO findByGuid(String guid) throws SlmException {
		final SignatureDAO.SignatureVO vo = DAOFactory
			.getSignatureDAO().findByGuid(guid);
		SignatureBO retVal = null;
		// An unknown GUID gives null rather than a wrapper; findByAgentGuid below behaves the same
		// way.
		if (vo != null) {
			retVal = new SignatureBO(vo);
		}
		return retVal;
	}
	
	public static SignatureBO findByAgentGuid(String agentGuid)
			throws SlmException {
		final SignatureDAO.SignatureVO vo = DAOFactory
				.getSignatureDAO().findByAgentGuid(agentGuid);
		SignatureBO retVal = null;
		if (vo != null) {
			retVal = new SignatureBO(vo);
		}
		return retVal;
	}
	
	public static List<SignatureBO> findWithNullAgentInternalGuid(int limitSize)
		throws SlmException {
		final List<SignatureDAO.SignatureVO> vos = DAOFactory
			.getSignatureDAO().findWithNullAgentInternalGuid(limitSize);
		final List<SignatureBO> retVal = new ArrayList<SignatureBO>();
		// Each returned value object is wrapped in DAO order; limitSize is passed to the DAO
		// unchanged.
		for (SignatureDAO.SignatureVO vo : vos) {
			retVal.add(new SignatureBO(vo));
		}
		return retVal;
	}
	
	public static int countSignatureModules(final String moduleName, 
			final long fileSize, final String platform) throws SlmException {
		final int retVal = DAOFactory
			.getSignatureDAO().countSignatureModules(moduleName, fileSize, platform);
		return retVal;
	}
	
	public static String generateAgentInternalGuid(final SigType signatureType, 
			final String signatureName, final String signatureSubName, final long fileSize, 
			final String signatureGuid) {		
		// The source string depends on the type, and every hashed source ends with a '\0'
		// character. The result is EncryptionAlgorithm.md5HashInHex of that string, and fileSize
		// takes part only for file signatures.
		String sumSource = "";
		if (signatureType == SigType.TYPE_EXTENDED) {
			// extended signatures use their own guid
			return signatureGuid;
		} else if (signatureType == SigType.TYPE_FILE) {
			// e.g. name "app.exe" with fileSize 2048 hashes "app.exe/2048\0".
			sumSource = signatureName + "/" + fileSize + "\0";
		} else if (signatureType == SigType.TYPE_WIN_REG_STRING
				|| signatureType == SigType.TYPE_WIN_REG_MULTI_STRING
				|| signatureType == SigType.TYPE_WIN_REG_EXPANDABLE_STRING
				|| signatureType == SigType.TYPE_WIN_REG_DWORD
				|| signatureType == SigType.TYPE_WIN_REG_BINARY) {
			// Registry types join name and sub-name with '/' and drop both when the sub-name is
			// null. ("Key", "Val") gives "Key/Val\0", and ("Key", null) gives "Key\0".
			if (signatureSubName == null) {
				sumSource = signatureName + "\0";
			} else {
				sumSource = signatureName + "/" + signatureSubName + "\0";
			}
		} else if (signatureType == SigType.TYPE_INST_REG_ANY 
				|| signatureType == SigType.TYPE_INST_REG_ISMP
				|| signatureType == SigType.TYPE_INST_REG_OS) {
			// The order is reversed here: sub-name first, then a space, then name. Name "X" with
			// sub-name "Y" gives "Y X\0", and a null name leaves "Y\0".
			if (signatureName == null) {
				sumSource = signatureSubName + "\0";
			} else {
				sumSource = signatureSubName + " " + signatureName  + "\0";
			}
		} else if (signatureType == SigType.TYPE_APP_SERVER
				|| signatureType == SigType.TYPE_J2EE_APP
				|| signatureType == SigType.TYPE_XSLM_ID) {
			// These types hash the name alone, e.g. "srv" gives "srv\0".
			sumSource = signatureName + "\0";
		}
		
		return EncryptionAlgorithm.md5HashInHex(sumSource);
	}
	
	public static void updateAgentInternalGuid(
			List<SignatureBO> signatures) throws SlmException {
		// The whole list goes to the DAO in one call as the wrappers' own value objects.
		DAOFactory
				.getSignatureDAO()
				.updateAgentInternalGuid(
						SignatureBO.convertBOToVOList(signatures));
	}

	/*---- PROPERTY GETTERS ----*/
	public String getDescription() {
		return vo.getDescription();
	}

	public long getFileSize() {
		return vo.getFileSize();
	}

	public Date getLastModified() {
		return vo.getLastModified();
	}

	public String getName() {
		return vo.getName();
	}

	public long getOid() {
		return vo.getOid();
	}

	public String getPlatform() {
		return vo.getPlatform();
	}

	public SigScope getSigScope() {
		// Translates the stored short code; any code other than 0, 1 or 2 makes
		// SigScope.getByValue throw IllegalArgumentException.
		return SigScope.getByValue(vo.getSigScope());
	}

	public SigType getSigType() {
		// The stored type is an int narrowed to short before the lookup. Every defined code (0 to
		// 400) fits, and an unknown code throws IllegalArgumentException.
		return SigType.getByValue((short)vo.getSigType());
	}

	public String getSigValue() {
		return vo.getSigValue();
	}

	public String getVersion() {
		return vo.getVersion();
	}

	public boolean isEnabled() {
		return vo.isEnabled();
	}

	public boolean isIbmSource() {
		return vo.isIbmSource();
	}
	
	/*---- PROPERTY SETTERS ----*/
	public void setDescription(String description) {
		vo.setDescription(description);
	}

	public void setEnabled(boolean isEnabled) {
		vo.setEnabled(isEnabled);
	}

	public void setFileSize(long fileSize) {
		vo.setFileSize(fileSize);
	}

	public void setIbmSource(boolean ibmSource) {
		vo.setIbmSource(ibmSource);
	}

	public void setName(String name) {
		vo.setName(name);
	}

	public void setOid(long oid) {
		vo.setOid(oid);
	}

	public void setPlatform(String platform) {
		vo.setPlatform(platform);
	}

	public void setSigScope(SigScope sigScope) {
		// Stores the enum's numeric code; a null sigScope throws NullPointerException.
		vo.setSigScope(sigScope.getValue());
	}

	public void setSigType(SigType sigType) {
		// Stores the enum's numeric code; a null sigType throws NullPointerException.
		vo.setSigType(sigType.getValue());
	}

	public void setSigValue(String value) {
		vo.setSigValue(value);
	}

	public void setUpdateTime(int updateTime) {
		vo.setUpdateTime(updateTime);
	}
	
	public int getUpdateTime() {
		return vo.getUpdateTime();
	}
	
	public void setVersion(String version) {
		vo.setVersion(version);
	}
	
	public String getGuid() {
		return vo.getGuid();
	}

	public void setGuid(String guid) {
		vo.setGuid(guid);
	}
	
	public String getAgentInternalGuid() {
		return vo.getAgentInternalGuid();
	}

	public void setAgentInternalGuid(String agentInternalGuid) {
		vo.setAgentInternalGuid(agentInternalGuid);
	}

	/*---- TO STRING ----*/
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Prints the raw numeric type and scope codes rather than enum names.
		sb.append("Signature (").append(vo.getOid()).append("): ");
		sb.append("name=").append(vo.getName()).append(", ");
		sb.append("fileSize=").append(vo.getFileSize()).append(", ");
		sb.append("platform=").append(vo.getPlatform()).append(", ");
		sb.append("sigValue=").append(vo.getSigValue()).append(", ");
		sb.append("sigType= ").append(vo.getSigType()).append(", ");
		sb.append("sigScope=").append(vo.getSigScope()).append(", ");
		sb.append("enabled=").append(vo.isEnabled()).append(", ");
		sb.append("description=").append(vo.getDescription()).append(", ");
		sb.append("version=").append(vo.getVersion()).append(", ");
		sb.append("IBMSource=").append(vo.isIbmSource()).append(", ");
		sb.append("GUID=").append(vo.getGuid()).append(", ");
		sb.append("lastModified=").append(vo.getLastModified()).append(", ");
		sb.append("agentInternalGuid=").append(vo.getAgentInternalGuid());
		return sb.toString();
	}
	
	/**
	 * Scope codes stored on signatures, each paired with the kbName string that the string-based
	 * lookups match against.
	 */
	public static enum SigScope {
		/**
		 * Signature used in both recognition and monitoring phases
		 */
		 SCOPE_ANY((short) 0, "BOTH"),

		/**
		 * Indicates that during recognition phases this signature may be scanned
		 */
		SCOPE_RECOGINITION((short) 1, "RECOGNITION"),

		/**
		 * Indicates that during monitoring phases this signature may be scanned
		 */
		SCOPE_MONITORING((short) 2, "MONITORING");

		///////////////// PRIVATE:
		private SigScope(final short value, final String kbName) {
			this.value = value;
			this.kbName = kbName;
			// Each constant registers its code as a string key. The constants are built when
			// SigScope is initialized, so the map is full before any SigScope static method runs.
			signatureScopes.put("" + value, kbName);
		}

		///////////////// STATIC:
		/**
		 * Get the signature scope attached to a given value
		 * 
		 * @throws IllegalArgumentException
		 */
		public static SigScope getByValue(final short code)
				throws IllegalArgumentException {
			// Linear scan over the three constants; an unknown code throws.
			for (SigScope sd : SigScope.values()) {
				if (sd.getValue() == code) {
					return sd;
				}
			}
			throw new IllegalArgumentException("Illegal value passed as parameter");
		}

		/**
		 * Get the sigScope attached to a given value string or kbName
		 * 
		 * @throws IllegalArgumentException
		 */
		public static SigScope getByValue(String kbName)
				throws IllegalArgumentException {
			// Accepts a code string or a kbName. "1" is first mapped to "RECOGNITION", while
			// "RECOGNITION" is not a key and passes through unchanged; both then resolve to
			// SCOPE_RECOGINITION.
			if (SignatureBO.signatureScopes.containsKey(kbName)) {
				kbName = SignatureBO.signatureScopes.get(kbName);
			}

			return getByXmlName(kbName);
		}

		/**
		 * Get the signature scope attached to a given kbName
		 * 
		 * @throws IllegalArgumentException
		 */
		public static SigScope getByXmlName(final String kbName)
				throws IllegalArgumentException {
			for (SigScope sd : SigScope.values()) {
				// Exact, case-sensitive match, so "both" does not find SCOPE_ANY. A null kbName
				// matches nothing and ends in IllegalArgumentException.
				if (sd.getKbName().equals(kbName)) {
					return sd;
				}
			}
			throw new IllegalArgumentException("Illegal value passed as parameter");
		}

		////////////// PUBLIC:
		/**
		 * @return the value
		 */
		public short getValue() {
			return value;
		}

		/**
		 * @return the kbName
		 */
		public String getKbName() {
			return kbName;
		}

		///////////// PRIVATE FIELDS:
		private final short value;

		private final String kbName;
	};	
	
	/**
	 * Type codes stored on signatures; the codes 100 to 104 and 150 to 152 form the groups that
	 * generateAgentInternalGuid handles together.
	 */
	public static enum SigType {
		/**
		 * Represents a signature based on file presence
		 */
		TYPE_FILE((short)0, "FILE"),

		/**
		 * Type representing an XSLM_ID signature
		 */
		TYPE_XSLM_ID((short)10, "XSLM_ID"),

		/**
		 * Type representing a signature based on a registry string
		 */
		TYPE_WIN_REG_STRING((short) 100, "string"),

		/**
		 * Type representing a signature based on a registry multi string
		 */
		TYPE_WIN_REG_MULTI_STRING((short) 101, "multi_string"),

		/**
		 * Type representing a signature based on a registry expandable string
		 */
		TYPE_WIN_REG_EXPANDABLE_STRING((short) 102, "expand_string"),

		/**
		 * Type representing a signature based on a registry DWORD
		 */
		TYPE_WIN_REG_DWORD((short) 103, "dword"),

		/**
		 * Type representing a signature based on a registry binary
		 */
		TYPE_WIN_REG_BINARY((short) 104, "binary"),

		/**
		 * Installation registry signature of any kind
		 */
		TYPE_INST_REG_ANY((short)150, "Any"),

		/**
		 * Installation registry signature of ISMP kind
		 */
		TYPE_INST_REG_ISMP((short)151, "ISMP"),

		/**
		 * Installation registry signature of OS kind
		 */
		TYPE_INST_REG_OS((short)152, "OS"),

		/**
		 * Type representing an application server signature
		 */
		TYPE_APP_SERVER((short) 200, "APP_SERVER"),

		/**
		 * Indicates that a signature is a part of a J2EE Application
		 */
		TYPE_J2EE_APP((short) 300, "J2EE_APP"),

		/**
		 * Extended signature type
		 */
		TYPE_EXTENDED((short) 400, "EXTENDED");

		/**
		 * Unlike SigScope, building these constants registers nothing in signatureScopes, so types
		 * can only be looked up by numeric code.
		 */
		private SigType(final short value, final String kbName) {
			this.value = value;
			this.kbName = kbName;
		}
		
		////////////////////////STATIC MEMBERS/////////////////////////
		/**
		 * Gets the signature type by its short value
		 */
		public static SigType getByValue(final short code) 
			throws IllegalArgumentException {
			// Linear scan over all thirteen constants; an unknown code throws
			// IllegalArgumentException.
			for (SigType sd : SigType.values()) {
				if (sd.getValue() == code) {
					return sd;
				}
			}

			throw new IllegalArgumentException("Illegal value passed as parameter");
		}	
		
		/////////////////////////PUBLIC METHODS/////////////////////////
		/**
		 * @return the value
		 */
		public short getValue() {
			return value;
		}

		public String getKbName() {
			return kbName;
		}
		
		///////////////////////ATTRIBUTES///////////////////////////////
		private final short value;
		private final String kbName;
	}
}
