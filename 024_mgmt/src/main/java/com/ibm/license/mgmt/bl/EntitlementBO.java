/*
 * Wraps one entitlement value object that pairs a product with a customer, and reaches storage
 * through EntitlementDAO, either through DAOFactory or its static lookups. Static finders return
 * BOs around the VOs found, and findByProductsCustomer merges several entitlements into one
 * result. Batch save stamps each entitlement with a catalog update sequence number kept as a
 * control value. That number is read before the save and written back after it.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.bl.swcat.SWProductBO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.EntitlementDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EntitlementBO extends BO {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder ( EntitlementBO.class.getName() );

	// storage: 0 is last used;
	// 1 is summary
	// and trend;
	// 2 is detailed
	public static final int		USAGE_COLLECTION_LEVEL_LAST_USED			= 0;
	public static final int		USAGE_COLLECTION_LEVEL_SUMMARY_AND_TREND	= 1;
	public static final int		USAGE_COLLECTION_LEVEL_DETAILED				= 2;

	/**
	 * The held entitlement. The no-argument constructor gives an empty one, and create, load and
	 * the finders replace it.
	 */
	private EntitlementDAO.EntitlementVO vo = null;

	/**
	 * 
	 * @return int - Catalog update time
	 * @throws NumberFormatException
	 * @throws SlmException
	 */
	private static int getCatalogUpdateTime() throws NumberFormatException,
			SlmException {
		// The control value is parsed as an int, so a non-numeric value surfaces as
		// NumberFormatException in save.
		int catalogUpdateTime;
		ControlHandlerBO chbo = new ControlHandlerBO();
		String updTime = chbo
				.getValue("CATALOG_UPDATE_SEQ_NUMBER");
		catalogUpdateTime = Integer.parseInt(updTime);
		return catalogUpdateTime;
	}

	/**
	 * Store the catalog update time
	 * 
	 * @param catalogUpdateTime
	 * @throws SlmException
	 */
	private static void setCatalogUpdateTime(int catalogUpdateTime)
			throws SlmException {
		// Stores the number as its decimal string, the form getCatalogUpdateTime parses back.
		ControlHandlerBO chbo = new ControlHandlerBO();
		chbo.setValue("CATALOG_UPDATE_SEQ_NUMBER", ""
				+ catalogUpdateTime);
	}

	public EntitlementBO() {
		vo = new EntitlementDAO.EntitlementVO();
	}

	/**
	 * Hands the new product and customer pairing to the DAO's save before returning the BO.
	 */
	public static EntitlementBO create(long swPrdOid, long con)
			throws SlmException {
		trace.debug("create product/customer: " + swPrdOid + "/" + con);
		EntitlementBO bo = new EntitlementBO();
		bo.vo = new EntitlementDAO.EntitlementVO(swPrdOid, con);
		DAOFactory.getEntitlementDAO().save(bo.vo);

		return bo;
	}

	public void load(long oid) throws SlmException {
		vo = (EntitlementDAO.EntitlementVO) DAOFactory
				.getEntitlementDAO().load(oid);
	}

	public static EntitlementBO findByProductsCustomer(long[] swPrdOid, long con)
			throws SlmException {
		trace.debug("findByProductsCustomer customer: " + con);
		EntitlementBO bo = new EntitlementBO();

		// find out the tree level of the product
		int level;

		SWProductBO spBO = new SWProductBO();
		// Only the first product sets the tree level, so the array needs at least one oid and
		// every product is searched at that level.
		spBO.load(swPrdOid[0]); // choose the level only from the first product
		level = spBO.getTreeLevel();
		trace.trace("tree level " + level);

		EntitlementDAO.EntitlementVO entitlement = null;

		List list = EntitlementDAO.retrieveEntitlements(swPrdOid, con, level);
		// With no entitlement found, a fresh default VO stands in, which needs the DAO's list to
		// accept additions.
		if (list.size() == 0) {
			// Add default entitlement
			list.add(new EntitlementDAO.EntitlementVO());
			trace.trace("Addeng default entitlement");
		}
		Iterator i = list.iterator();
		entitlement = (EntitlementDAO.EntitlementVO) i.next();

		bo.vo = entitlement;
		bo.vo.setActive(entitlement.isActive());

		// scan the remaining entitlements for a different MiStatus
		while (i.hasNext()) {
			entitlement = (EntitlementDAO.EntitlementVO) i.next();
			// Any later entitlement whose MI status differs from the result's sets it to false and
			// ends the scan. Example: true, true, false gives false; all true stays true.
			if (bo.isMIStatus() != entitlement.isMiStatus()) {
				// An entitlement was found with a different MiStatus.
				// Set the result entitlement's MiStatus to false
				bo.setMIStatus(false);
				trace.trace("setting ProductMonitorEnabled to null");
				break;
			}
		}
		// merge with the default entitlement if it is required
		if (EntitlementDAO
				.checkDefaultEntitlementRequired(swPrdOid, con, level)) {
			bo.vo.setMiStatus(false);
			trace.trace("merge with default");
		}

		return bo;
	}

	public static boolean checkExistence(long swPrdOid, long con)
			throws SlmException {

		return null != EntitlementDAO.findByProductCustomer(swPrdOid, con);
	}

	/**
	 * Returns null when no entitlement exists for this product and customer.
	 */
	public static EntitlementBO findByProductCustomer(long swPrdOid, long con)
			throws SlmException {
		EntitlementBO bo = null;
		EntitlementDAO.EntitlementVO v = null;

		v = EntitlementDAO.findByProductCustomer(swPrdOid, con);
		if (null != v) {
			trace.trace("found entitlement for productOid/customerOid: "
					+ swPrdOid + "/" + con);
			bo = new EntitlementBO();
			bo.vo = v;
		}

		return bo;
	}

	/**
	 * Insert or update a list of entitilements
	 * 
	 * @param entList
	 * @throws SlmException
	 */
	public static void save(List<EntitlementBO> entList) throws SlmException {
		EntitlementDAO dao = DAOFactory.getEntitlementDAO();
		List voList = new ArrayList();

		// The counter rises once per call, not once per entitlement. Example: stored 41 and three
		// entitlements stamps each with 42 and stores 42. An empty list stamps nothing and writes
		// 41 back.
		int catalogUpdateTime = getCatalogUpdateTime();

		if ((entList != null) && (entList.size() > 0))
			catalogUpdateTime++;

		for (EntitlementBO ent : entList) {
			ent.setUpdateTime(catalogUpdateTime);
			voList.add(ent.vo);
		}

		dao.saveAll(voList);
		// Written only after saveAll returns, so a failing save leaves the stored counter
		// unchanged.
		setCatalogUpdateTime(catalogUpdateTime);
	}

	@Override
	public String toString() {
		return "" + vo.getOid() + " " + vo.getCustomerOid() + " " + vo.getProductOid() + " " + vo.isActive() + " "	+ vo.isDefault() + " " + vo.getUsageCollectionLevel()    + " " + vo.isMiStatus();
	}

	public long getOid() {
		return vo.getOid();
	}

	public boolean isActive() {
		return vo.isActive();
	}

	public void setActive(boolean active) {
		vo.setActive(active);
	}

	public boolean isInvStatus() {
		return vo.isInvStatus();
	}

	public void setInvStatus(boolean invStatus) {
		vo.setInvStatus(invStatus);
	}

	public boolean isMIStatus() {
		return vo.isMiStatus();
	}

	public void setMIStatus(boolean mIStatus) {
		vo.setMiStatus(mIStatus);
	}

	public int getUsageCollectionLevel() {
		return vo.getUsageCollectionLevel();
	}

	public void setUsageCollectionLevel(int usageCollectionLevel) {
		vo.setUsageCollectionLevel(usageCollectionLevel);
	}

	public void setCustomerId(long contractorId) {
		vo.setCustomerOid(contractorId);
	}

	public long getCustomerId() {
		return vo.getCustomerOid();
	}

	public void setProductId(long oid) {
		vo.setProductOid(oid);
	}

	public long getProductId() {
		return vo.getProductOid();
	}

	public int getUpdateTime() {
		return vo.getUpdateTime();
	}

	public void setUpdateTime(int updateTime) {
		vo.setUpdateTime(updateTime);
	}
}
