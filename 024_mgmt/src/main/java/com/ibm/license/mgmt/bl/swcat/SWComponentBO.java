/*
 * Wraps one software-component value object for the business layer. Static finders ask the DAO
 * from DAOFactory for value objects and wrap each one in a new instance. Getters and setters read
 * and write that object directly, and save and delete hand the same object back to the DAO. The vo
 * field is set once in a constructor and never replaced, so setter changes reach the DAO only when
 * save is called afterwards.
 */
package com.ibm.license.mgmt.bl.swcat;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swcat.SWComponentDAO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.constants.OsName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SWComponentBO extends BO {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	////////////////////////////// Fields //////////////////////////////
	private SWComponentDAO.SWComponentVO vo;
	/**
	 * Matched case-sensitively and only at the very start of an external ID by removeExtIdPrefix.
	 */
	private static final String PREFIX_EXT_ID = "IBM_";

	////////////////////////////// Constructors //////////////////////////////
	SWComponentBO(SWComponentDAO.SWComponentVO ds) {
		// Package-private, so only code in this package can wrap an existing value object. The
		// object is kept by reference, so setters here also change the caller's instance.
		vo = ds;
	}
	
	public SWComponentBO() {
		// Starts from an empty value object whose fields keep SWComponentVO's defaults until
		// setters fill them.
		vo = new SWComponentDAO.SWComponentVO();
	}

	////////////////////////////// Methods //////////////////////////////
	public void save() throws SlmException {
		// Setters only change the wrapped object, so nothing is passed to the DAO until this call.
		DAOFactory.getSWComponentDAO().save(vo);
	}
	
	public static String removeExtIdPrefix(final String extId) {
		// A null extId throws NullPointerException. Only one leading copy is removed:
		// PREFIX_EXT_ID + "42" becomes "42", and an ID without the prefix comes back unchanged.
		if (extId.startsWith(PREFIX_EXT_ID)) {
			return extId.substring(PREFIX_EXT_ID.length());
		} else
			return extId;
	}
	
	//////////////////////////// Find Methods /////////////////////////////
	public static SWComponentBO findByGuid(final String guid) 
			throws SlmException {
		final SWComponentDAO.SWComponentVO vo = DAOFactory
			.getSWComponentDAO().findByGuid(guid);
		return new SWComponentBO(vo);
	}

	public static SWComponentBO findByID(final long id) throws SlmException {
		final SWComponentDAO.SWComponentVO vo = DAOFactory
				.getSWComponentDAO().load(id);
		// A missing row is reported as null rather than as a wrapper, so callers must check before
		// calling any getter; the same holds for the two finders below.
		if (vo == null) return null;
		return new SWComponentBO(vo);
	}
	
	public static SWComponentBO findByNameVersionOs(final String name,
			final String version, final String os) throws SlmException {
		final SWComponentDAO.SWComponentVO vo = DAOFactory
			.getSWComponentDAO().findByNameVersionOs(name, version, os);
		if (vo == null) return null;
		return new SWComponentBO(vo);
	}
	
	public static SWComponentBO findByExtID(final String extId) 
			throws SlmException {
		final SWComponentDAO.SWComponentVO vo = DAOFactory
			.getSWComponentDAO().findByExtID(extId);
		if (vo == null) return null;
		return new SWComponentBO(vo);
	}
	
	public static List<SWComponentBO> getOwnerComponentsBySignature(
			final long sigOid) throws SlmException {
		// Each value object returned for the signature OID becomes its own wrapper, in the DAO's
		// order.
		final List<SWComponentDAO.SWComponentVO> components = DAOFactory
			.getSWComponentDAO().getOwnerComponents(sigOid);
		final List<SWComponentBO> retVal = new ArrayList<SWComponentBO>();
		for (SWComponentDAO.SWComponentVO vo : components) {
			retVal.add(new SWComponentBO(vo));
		}
		return retVal;
	}
	
	public static List<SWComponentBO> findComponentsBySignatureOS(
			final long signatureOid, final String osName) throws SlmException {
		// The OS name is first widened by OsName.getAllMatchingPlatforms, so the query covers
		// every platform that helper returns for it, not just the literal name.
		final List<SWComponentDAO.SWComponentVO> voList = DAOFactory
			.getSWComponentDAO().findComponentsBySignatureOS(
					signatureOid, OsName.getAllMatchingPlatforms(osName));
		// Presized because exactly one wrapper is added per value object.
		List<SWComponentBO> boList = new ArrayList<SWComponentBO>(voList.size());
		for (SWComponentDAO.SWComponentVO vo : voList) {
			boList.add(new SWComponentBO(vo));
		}
		return boList;
	}
	
	public static List<SWComponentBO> findComponentsBySignatureGuid(
			final String guid) throws SlmException {
		final List<SWComponentDAO.SWComponentVO> voList = DAOFactory
			.getSWComponentDAO().findComponentsBySignatureGuid(guid);
		List<SWComponentBO> boList = new ArrayList<SWComponentBO>(voList.size());
		for (SWComponentDAO.SWComponentVO vo : voList) {
			boList.add(new SWComponentBO(vo));
		}
		return boList;
	}
	
	//////////////////////////// Delete Methods /////////////////////////////
	
	public void delete() throws SlmException {
		// Passes the same wrapped object to the DAO, which decides what deletion does to it.
		DAOFactory.getSWComponentDAO().delete(vo);
	}
	
	//////////////////////// Property getters /////////////////////////
	public String getDescription() {
		return vo.getDescription();
	}

	public String getExtID() {
		return vo.getExtID();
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

	public long getVendorID() {
		return vo.getVendorID();
	}

	public String getVersion() {
		return vo.getVersion();
	}

	public boolean isDeleted() {
		return vo.isDeleted();
	}

	public int getUpdateTime() {
		return vo.getUpdateTime();
	}

	public boolean isPersistent() {
		return vo.isPersistent();
	}

	//////////////////////// Property setters /////////////////////////
	public void setOid(long oid) {
		vo.setOid(oid);
	}

	public void setDeleted(boolean deleted) {
		vo.setDeleted(deleted);
	}

	public void setDescription(String description) {
		vo.setDescription(description);
	}

	public void setExtID(String extID) {
		vo.setExtID(extID);
	}

	public void setName(String name) {
		vo.setName(name);
	}

	public void setPlatform(String platform) {
		vo.setPlatform(platform);
	}

	public void setUpdateTime(int updateTime) {
		vo.setUpdateTime(updateTime);
	}

	public void setVendorID(long vendorID) {
		vo.setVendorID(vendorID);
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
	
	public String getSignatureName() {
		return vo.getSignatureName();
	}

	public String toString() {
		// Builds a one-line summary straight from the value object, e.g. "SWComponent (5):
		// name=..., version=...". Null fields print as "null" through StringBuilder.append.
		final StringBuilder sb = new StringBuilder();
		sb.append("SWComponent (").append(vo.getOid()).append("): ");
		sb.append("name=").append(vo.getName()).append(", ");
		sb.append("version=").append(vo.getVersion()).append(", ");
		sb.append("platform=").append(vo.getPlatform()).append(", ");
		sb.append("description=").append(vo.getDescription()).append(", ");
		sb.append("vendorID=").append(vo.getVendorID()).append(", ");
		sb.append("extID=").append(vo.getExtID()).append(", ");
		sb.append("deleted=").append(vo.isDeleted()).append(", ");
		sb.append("guid=").append(vo.getGuid()).append(", ");
		sb.append("lastModified=").append(vo.getLastModified());
		return sb.toString();
	}
	
}
