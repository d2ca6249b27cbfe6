package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.EffProdInvDAO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.DateUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class EffProdInvBO extends BO {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Copies into a new list because a List of EffProdInvVO cannot be passed where a List of
	 * PersistentVO is expected, even though each element is one. An empty input gives an empty
	 * list.
	 */
	private static List<DAO.PersistentVO> convertToVOList(List<EffProdInvDAO.EffProdInvVO> voList) {
		List<DAO.PersistentVO> rv = new ArrayList<DAO.PersistentVO>();
		for (EffProdInvDAO.EffProdInvVO tmpVO : voList) {
			rv.add(tmpVO);
		}
		return rv;
	}





	/**
	 * Tells whether a remotely installed instance has been used in the not signed period of its
	 * report group: at least one effective usage record of the instance (agent, component,
	 * product, scope) has usage on or after the first not signed day, as the bundle lists judge
	 * it. A local instance gives false.
	 */
	public static boolean checkRemoteUsageForProductInventory(ProductInventoryBO bo) throws SlmException {
		if (!bo.isRemote()) {
			return false;
		}
		Date firstNotSignedDate = IBMReportBO.getFirstNotSignedDatesForAllReportGroups().get(bo.getReportGroupId());
		if (firstNotSignedDate == null) {
			throw new SlmException("CODIF8125E");
		}
		Calendar monthOfDate = DateUtil.gmtCalendar(firstNotSignedDate.getTime());
		DateUtil.trimHours(monthOfDate);
		DateUtil.setDay(monthOfDate, 1);
		Timestamp monthStart = new Timestamp(monthOfDate.getTimeInMillis());
		Timestamp firstNotSigned = new Timestamp(firstNotSignedDate.getTime());
		List<EffProdInvDAO.EffProdInvVO> list = DAOFactory.getEffProdInvDAO().findAllForProductAgentComponentScopeAndDate(
				bo.getAgentId(), bo.getComponentId(), bo.getProductId(), bo.getScopeId(), firstNotSignedDate,
				bo.getEndTime());
		for (EffProdInvDAO.EffProdInvVO eff : list) {
			Timestamp month = eff.getMonth() == null ? null : new Timestamp(eff.getMonth().getTime());
			if (EffProdInvDAO.isEffUsageOccuredAfterDate(firstNotSigned, monthStart, month, eff.getDays())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves the effective usage records of one instance within its period from one report group
	 * to another.
	 */
	public static void updateReportGroupId(long agentId, long swComponentOid, long productId, String scope,
			Date startBillingDate, Date nextBillingDate, long oldReportGroupId, long newReportGroupId)
			throws SlmException {
		DAOFactory.getEffProdInvDAO().updateReportGroupId(agentId, swComponentOid, productId, scope,
				startBillingDate, nextBillingDate, oldReportGroupId, newReportGroupId);
	}

	/**
	 * Deletes every record matching the agent, component, product, scope and billing window.
	 * Nothing is deleted when none match.
	 */
	public static void deleteAll(long agentId, long swComponentOid, long productId, String scope,
			Date startBillingDate, Date nextBillingDate) throws SlmException {
		EffProdInvDAO dao = DAOFactory.getEffProdInvDAO();
		List<EffProdInvDAO.EffProdInvVO> list = dao.findAllForProductAgentComponentScopeAndDate(
				agentId, swComponentOid, productId, scope, startBillingDate, 
				nextBillingDate);
		dao.deleteAll(convertToVOList(list));
	}

	/**
	 * Update all matching records, change productId to newProductId.
	 * 
	 * @param agentId
	 * @param swComponentOid
	 * @param oldProductId
	 * @param scope
	 * @param startBillingDate
	 * @param nextBillingDate
	 * @param newProductId
	 * @throws SlmException
	 */
	public static void updateProductIdAll(long agentId, long swComponentOid, long oldProductId, String scope,
			Date startBillingDate, Date nextBillingDate, long newProductId) throws SlmException {
		EffProdInvDAO dao = DAOFactory.getEffProdInvDAO();
		List<EffProdInvDAO.EffProdInvVO> list = dao.findAllForProductAgentComponentScopeAndDate(
				agentId, swComponentOid, oldProductId, scope, startBillingDate, nextBillingDate);
		dao.updateProductIdAll(list, newProductId);
	}

	/**
	 * Insert new records for all matches of search criteria. Don't insert if a record already exists with the same product ID.
	 * 
	 * @param agentId
	 * @param swComponentOid
	 * @param oldProductId
	 * @param scope
	 * @param startBillingDate
	 * @param nextBillingDate
	 * @param newProductId
	 * @throws SlmException
	 */
	public static void insertRelyOnExistingRowAll(long agentId, long swComponentOid, long oldProductId, String scope,
			Date startBillingDate, Date nextBillingDate, long newProductId) throws SlmException {
		EffProdInvDAO dao = DAOFactory.getEffProdInvDAO();
		// Find all matching records
		List<EffProdInvDAO.EffProdInvVO> oldList = dao.findAllForProductAgentComponentScopeAndDate(
				agentId, swComponentOid, oldProductId, scope, startBillingDate, 
				nextBillingDate);
		// The Vector copies only the list. The VOs inside are the objects from the first search,
		// and this loop changes them.
		Vector<EffProdInvDAO.EffProdInvVO> newList = new Vector<EffProdInvDAO.EffProdInvVO>(oldList);
		for (EffProdInvDAO.EffProdInvVO vo: newList) {
			// Clear OIDs
			vo.clearOid();

			// Update product id
			vo.setProductId(newProductId);
		}

		// Find any existing records with the new product ID
		oldList = dao.findAllForProductAgentComponentScopeAndDate(
				agentId, swComponentOid, newProductId, scope, startBillingDate, 
				nextBillingDate);
		Vector<EffProdInvDAO.EffProdInvVO> existingList = new Vector<EffProdInvDAO.EffProdInvVO>(oldList);
		// removeAll matches by equals. The copies are compared only after their OID has been
		// cleared and their product ID replaced, so they are checked in the form they would be
		// inserted.
		newList.removeAll(existingList);

		// Insert the records that weren't already existing
		List<DAO.PersistentVO> saveList = new ArrayList<DAO.PersistentVO>();
		for (EffProdInvDAO.EffProdInvVO vo: newList) {
			// Clear OIDs
			vo.clearOid();

			// Update product id
			vo.setProductId(newProductId);

			saveList.add(vo);
		}

		// If every match already exists under the new product ID, an empty list is passed.
		dao.insertAll(saveList);
	}
}
