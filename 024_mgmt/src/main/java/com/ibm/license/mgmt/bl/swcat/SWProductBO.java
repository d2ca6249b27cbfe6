/*
 * Wraps one software-product value object for business logic and also offers static queries over
 * products through the DAO from DAOFactory. Most finders turn each returned value object into a
 * wrapper, or return null when none is found. findById instead checks existence first and then
 * loads into a fresh instance. Products sit at tree level 1, 2 or 3, and findParent uses that
 * level to pick the DAO query for the parent. Getters and setters work on the held value object,
 * and save passes it back to the DAO.
 */
package com.ibm.license.mgmt.bl.swcat;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swcat.SWProductDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class SWProductBO extends BO {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	////////////////////////////// Fields //////////////////////////////
	
	private SWProductDAO.SWProductVO vo = null;
	/**
	 * Shared by all instances; isIBMSameValue uses it to record its input array and its result.
	 */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SWProductBO.class);
	
	////////////////////////////// Constructors //////////////////////////////

	public SWProductBO() {
		vo = new SWProductDAO.SWProductVO();
	}
	
	/**
	 * Private, so only the static finders here wrap an existing value object, which is kept by
	 * reference rather than copied.
	 */
	private SWProductBO(final SWProductDAO.SWProductVO vo) {
		this.vo = vo;
	}

	////////////////////////////// Methods //////////////////////////////

	public static boolean checkExistence(final long oid)	throws SlmException {
		final SWProductDAO productDao = DAOFactory.getSWProductDAO();		
		// Answers by OID without building a value object; findById relies on it to skip loading an
		// unknown OID.
		return productDao.checkExistence(oid);		
	}

	public void load(final long oid) throws SlmException {
		final SWProductDAO productDao = DAOFactory.getSWProductDAO();
		// Replaces the held value object with the DAO's result, cast to SWProductVO, so any
		// earlier setter edits on this instance are dropped.
		vo = (SWProductDAO.SWProductVO) productDao.load(oid);
    }

	public void save() throws SlmException {
		// Setters only change the held object; nothing reaches the DAO until this call.
		DAOFactory.getSWProductDAO().save(vo);
	}
	
	public static String removeExtIdPrefix(final String extId) {
		// Same rule as SWComponentBO.removeExtIdPrefix with the prefix written inline: one leading
		// copy is stripped, anything else is returned as is, and a null extId throws
		// NullPointerException.
		if (extId.startsWith("IBM_")) {
			return extId.substring("IBM_".length());
		} else
			return extId;
	}
	
	/**
	 * @return true if all the given products have the same IBM flag
	 *         (always true for at most one product)
	 */
	public static boolean isIBMSameValue(final long[] productOIDs) 
		throws SlmException {
		trace.jtrace("isIBMSameValue", "productOids=", productOIDs);
		boolean isIBMSame;
		// Zero or one OID trivially agree, so the DAO is not queried. An empty array or {7}
		// returns true, while {7, 9} is decided by the DAO.
		if (productOIDs.length <= 1) {
			isIBMSame = true;
		} else {
			isIBMSame = DAOFactory.getSWProductDAO().isIBMSameValue(productOIDs);
		}
		trace.jdata("isIBMSameValue", "isIBMSameValue=", isIBMSame);
		return isIBMSame;
	}	
	
	public static SWProductBO findByGuid(final String guid) 
	throws SlmException {
		final SWProductDAO.SWProductVO vo = DAOFactory
			.getSWProductDAO().findByGuid(guid);
		return vo==null ? null : new SWProductBO(vo);
	}

	public static List<SWProductBO> findByGuid(final String guid,
			final boolean deleted) throws SlmException {
		final List<SWProductDAO.SWProductVO> voList = DAOFactory
				.getSWProductDAO().findByGuid(guid,	deleted);
		final List<SWProductBO> boList = new ArrayList<SWProductBO>(voList.size());
		for (SWProductDAO.SWProductVO vo : voList) {
			boList.add(new SWProductBO(vo));
		}
		return boList;
	}
	
	/**
	 * Find the parent product of this version or release.
	 * @throws IllegalArgumentException if this is on product level or the
	 * tree level is unknown
	 * @throws SlmException
	 */
	public SWProductBO findParent() throws SlmException {
		SWProductDAO sPdao = DAOFactory.getSWProductDAO();
		SWProductBO product = null; 
		
		// Level 1 is the root and has no parent. Levels 2 and 3 each use their own DAO query keyed
		// by this product's OID, and any other level is rejected.
		switch (vo.getTreeLevel()) {
		case 1: // product level
			throw new IllegalArgumentException("Products on product level have no parent by definition");
		case 2: // version level
			product = new SWProductBO(sPdao.findParentForVersion(vo.getOid()));
			break;
		case 3: // release level
			product = new SWProductBO(sPdao.findParentForRelease(vo.getOid()));
			break;
		default:
			throw new IllegalArgumentException("Incorrect tree level value");
		}
		
		return product;		
	}

	public static SWProductBO findByNameVersion(final String productName,
			final String productVersion) throws SlmException {
		final SWProductDAO sPDao = DAOFactory.getSWProductDAO();
		SWProductBO product = null;
		// The wrapper is built before the null test, but it is discarded and null returned when
		// the DAO finds no match.
		final SWProductDAO.SWProductVO vo =sPDao.findByNameVersion(productName, productVersion);
		product = new SWProductBO();
		product.vo = vo;
		return vo == null ? null : product;
	}
	
	public static List<SWProductBO> findByDisplayName(final String displayName)
		throws SlmException {
		final List<SWProductBO> retVal = new ArrayList<SWProductBO>();
		final List<SWProductDAO.SWProductVO> swpList = DAOFactory
			.getSWProductDAO().findByDisplayName(displayName);
		// One wrapper per DAO result, in DAO order, since several products can share a display
		// name.
		for (SWProductDAO.SWProductVO swp : swpList) {
			retVal.add(new SWProductBO(swp));
		}		
		return retVal;
	}
	
	public static SWProductBO findByExtID(final String extId) 
		throws SlmException {
		final SWProductDAO.SWProductVO vo = DAOFactory
			.getSWProductDAO().findByExtID(extId);
		return vo == null ? null : new SWProductBO(vo);
	}
	
	public static SWProductBO findById(long oid) throws SlmException {
		SWProductBO productBO = null;
		// Costs two DAO calls, an existence check and then a load into a new instance; an unknown
		// OID gives null.
		if (checkExistence(oid) ) {
			productBO = new SWProductBO();
			productBO.load(oid);
		}
		return productBO;
	}
	
	public static void markNonUsageProducts() throws SlmException {
		DAOFactory.getSWProductDAO().markNonUsageProducts();
	}
	
	public static Set<Long> findUsageProducts(final long[] selectedIds) 
		throws SlmException {
		// Returns the DAO's set of OIDs unchanged.
		return DAOFactory.getSWProductDAO().findUsageProducts(selectedIds);
	}
	
	public boolean isIBM() {
		// The stored flag is numeric, so any nonzero value reads as true; setIBM writes the raw
		// short without normalising it.
		return vo.isIBM() != 0 ? true : false;
	}

	//////////////////////// Property getters /////////////////////////
	
	public String getDescription() {
		return vo.getDescription();
	}

	public String getExtId() {
		return vo.getExtId();
	}

	public Date getLastModified() {
		return vo.getLastModified();
	}

	public Short getLicenseType() {
		return vo.getLicenseType();
	}

	public String getName() {
		return vo.getName();
	}
	
	public String getDisplayName() {
		return vo.getDisplayName();
	}

	public long getOID() {
		return vo.getOid();
	}

	public Integer getReleaseNumber() {
		return vo.getReleaseNumber();
	}

	public short getStatus() {
		return vo.getStatus();
	}

	public int getTreeLevel() {
		return vo.getTreeLevel();
	}

	public short getType() {
		return vo.getType();
	}

	public long getVendorOid() {
		return vo.getVendorOid();
	}

	public String getVersion() {
		return vo.getVersion();
	}

	public Integer getVersionNumber() {
		return vo.getVersionNumber();
	}

	public boolean isPVUPriced() {
		return vo.isPvuPriced();
	}

	public boolean isSubCap() {
		return vo.isSubCap();
	}
	
	public boolean isSTGPriced() {
		return vo.isStgPriced();
	}
	
	public boolean isMonitored() {
		return vo.isMonitored();
	}
	
	//////////////////////// Property setters /////////////////////////
	
	public void setDescription(String description) {
		vo.setDescription(description);
	}

	public void setExtId(String extId) {
		vo.setExtId(extId);
	}

	public void setIBM(short ibm) {
		vo.setIBM(ibm);
	}

	public void setLicenseType(Short licenseType) {
		vo.setLicenseType(licenseType);
	}

	public void setName(String name) {
		vo.setName(name);
	}

	public void setDisplayName(final String displayName) {
		vo.setDisplayName(displayName);
	}
	
	public void setOID(long oid) {
		vo.setOid(oid);
	}

	public void setPVUPriced(boolean pvuPriced) {
		vo.setPvuPriced(pvuPriced);
	}
	
	public void setSTGPriced(boolean stgPriced) {
		vo.setStgPriced(stgPriced);
	}

	public void setReleaseNumber(Integer releaseNumber) {
		vo.setReleaseNumber(releaseNumber);
	}

	public void setStatus(short status) {
		vo.setStatus(status);
	}
	
	public void setSubCap(boolean subCap) {
		vo.setSubCap(subCap);
	}

	public void setTreeLevel(int treeLevel) {
		// findParent accepts only levels 2 and 3, so setting 1 or any other value makes it throw
		// IllegalArgumentException.
		vo.setTreeLevel(treeLevel);
	}

	public void setType(short type) {
		vo.setType(type);
	}

	public void setVendorOid(long vendorOid) {
		vo.setVendorOid(vendorOid);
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
	 
	public boolean isDeleted() {
		return vo.isDeleted();
	}

	public void setDeleted(boolean deleted) {
		vo.setDeleted(deleted);
	}
	
	public String getStgGroup() {
		return vo.getStgGroup();
	}

	public void setStgGroup(String stgGroup) {
		vo.setStgGroup(stgGroup);
	}

	/*---- To String ----*/
	
	public String toString() {
		// Falls back to the class name when vo is null; otherwise it uses the value object's own
		// toString.
		return vo == null ? String.format("%s", this.getClass().getName()) : vo.toString();
	}
}
