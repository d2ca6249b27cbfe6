/*
 * Applies rebundle decisions to product inventory by staging them in a temporary table and then
 * rewriting inventory, links and bundle properties to match. Each full reassignment path loads its
 * rows into the temp table and normalises them. It then splits instances at a report group's
 * signed boundary and deletes instances the temp table marks for removal, together with their
 * links, agent link counts and effective inventory rows. It ends by rebundling, realigning priced
 * instances and queueing recalculation records. The create methods set up the temporary tables,
 * which the reassign methods fill and then query by table name.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AgentInventoryDAO;
import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.BasePropertyDAO.BasePropertyVO;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.ControlHandlerDAO.ControlVO;
import com.ibm.license.mgmt.dao.DAO.PersistentVO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.EffProdInvDAO;
import com.ibm.license.mgmt.dao.LinkDAO;
import com.ibm.license.mgmt.dao.ProductInventoryDAO;
import com.ibm.license.mgmt.dao.ProductInventoryDAO.ProductInventoryVO;
import com.ibm.license.mgmt.dao.TempRebundleInfoDAO;
import com.ibm.license.mgmt.dao.TempRebundleInfoDAO.TempRebundleInfoVO;
import com.ibm.license.mgmt.dao.TempUIRebundleInfoDAO;
import com.ibm.license.mgmt.dao.TempUIRebundleInfoDAO.TempUIRebundleInfoVO;
import com.ibm.license.mgmt.dao.swcat.SWControlHandlerDAO;
import com.ibm.license.mgmt.dao.swcat.SWControlHandlerDAO.SWControlVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.DateUtil;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class AutomaticBundleBO extends BO {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/**
	 * Dropping before preparing discards rows left by an earlier run, so they cannot mix into the
	 * next reassignment.
	 */
	public static void createTempRebundleInfoTable() throws SlmException {
		TempRebundleInfoDAO triDAO = (TempRebundleInfoDAO) DAOFactory.getOrCreate(TempRebundleInfoDAO.class.getName());
		triDAO.dropTable();
		triDAO.prepareTable();
	}

	public static void dropTempRebundleInfoTable() throws SlmException {
		TempRebundleInfoDAO triDAO = (TempRebundleInfoDAO) DAOFactory.getOrCreate(TempRebundleInfoDAO.class.getName());
		triDAO.dropTable();
	}

	/**
	 * Unlike the non-UI variant, no drop comes first, so whether old rows survive depends on what
	 * prepareTable does.
	 */
	public static void createTempUIRebundleInfoTable() throws SlmException {
		TempUIRebundleInfoDAO triDAO = (TempUIRebundleInfoDAO) DAOFactory.getOrCreate(TempUIRebundleInfoDAO.class
				.getName());
		triDAO.prepareTable();
	}

	/**
	 * Full reassignment for decisions that carry confidence levels. Every split instance's report
	 * group needs an entry in lastSignedMap. Otherwise get returns null and getTime throws a
	 * NullPointerException before anything is written for that instance.
	 */
	public static void reassignInstances(long customerId, List<TempRebundleInfoVO> tempRebundleInfo,
			Map<Long, Date> lastSignedMap) throws SlmException {
		TempRebundleInfoDAO triDAO = (TempRebundleInfoDAO) DAOFactory.getOrCreate(TempRebundleInfoDAO.class.getName());
		ProductInventoryDAO piDAO = DAOFactory.getProductInventoryDAO();
		LinkDAO linkDAO = DAOFactory.getLinkDAO();
		AgentInventoryDAO aiDAO = DAOFactory.getAgentInventoryDAO();
		EffProdInvDAO effpiDAO = DAOFactory.getEffProdInvDAO();

		// Set when a removed instance has a product inventory link for a second instance but no
		// second-instance link id to convert. It triggers the inventory-time reset further down.
		boolean invalidLinksExist = false;

		// updating temp table with rebundle info
		triDAO.insertTempNewRecords(tempRebundleInfo);
		// The temp rows are pruned, deduplicated and given branch info before any product
		// inventory query below reads the table by name. Those queries therefore see only the
		// final set of decisions.
		triDAO.removeModified();
		triDAO.fixDuplicatedRecords();
		triDAO.updateBranchInfo();

		// Each instance to split is closed at the end of its group's previous day, gets a copy
		// starting at the last signed date, and gets a one-day recalculation record.
		List<PersistentVO> instancesForSplitting = piDAO.getInstancesForSplitting(triDAO.getTableName());
		if (instancesForSplitting.size() > 0) {

			List<AggrPendingBO> aggrPendingRecords = new ArrayList<AggrPendingBO>(instancesForSplitting.size());
			Map<Timestamp, Set<Long>> instancesToCloseMap = new HashMap<Timestamp, Set<Long>>();

			// generate start times
			for (PersistentVO persistentVO : instancesForSplitting) {
				ProductInventoryVO prodInvVO = (ProductInventoryVO) persistentVO;

				// Overwriting the start time on the loaded VO is what makes
				// insertSplittedInstances create the copy from that date rather than from the
				// original start.
				prodInvVO.setStartTime(new Timestamp(lastSignedMap.get(prodInvVO.getReportGroupId()).getTime()));

				AggrPendingBO aggrPending = getUseRecalculationRecord(customerId,
						lastSignedMap.get(prodInvVO.getReportGroupId()), persistentVO.getOid(), prodInvVO.getReportGroupId()); 
				aggrPendingRecords.add(aggrPending);

				// The closing time is derived from the same last signed date that starts the copy,
				// so both halves of the split share one boundary per report group.
				Timestamp endTime = DateUtil.getPreviousDayBeforeMidnight(lastSignedMap.get(prodInvVO.getReportGroupId()));
				// Instances are grouped by end time so each distinct end time needs a single
				// updateEndTimes call. Groups signed on the same date share one set.
				if (instancesToCloseMap.containsKey(endTime)) {
					instancesToCloseMap.get(endTime).add(persistentVO.getOid());
				} else {
					Set<Long> instancesToClose = new HashSet<Long>();
					instancesToClose.add(persistentVO.getOid());
					instancesToCloseMap.put(endTime, instancesToClose);
				}
			}

			if (aggrPendingRecords.size() > 0) {
				AggrPendingBO.insertAll(aggrPendingRecords);
			}

			if (instancesToCloseMap.size() > 0) {
				for (Entry<Timestamp, Set<Long>> entry : instancesToCloseMap.entrySet()) {
					if (entry.getValue().size() > 0) {
						piDAO.updateEndTimes(entry.getValue(), entry.getKey());
					}
				}
			}

			// Runs only after the originals are closed. The returned id mapping is written back
			// into the temp table so later steps refer to the split instances.
			Map<Long, Long> splittedProdIdsMapping = piDAO.insertSplittedInstances(instancesForSplitting);
			triDAO.updateProdInvIds(splittedProdIdsMapping);
		}

		List<PersistentVO> instancesToRemove = piDAO.getInstancesToRemove(triDAO.getTableName());
		// Both lists are read before any deletion or rebundling changes the tables. The
		// recalculation records are inserted only at the very end.
		List<AggrPendingBO> productsForRecalculation = AggrPendingBO.findRebundledProductForRecalculation(triDAO
				.getTableName(), customerId);
		if (instancesToRemove.size() > 0) {

			Set<Long> linksToRemove = new HashSet<Long>(instancesToRemove.size());
			Set<Long> agentInvsToUpdate = new HashSet<Long>(instancesToRemove.size());
			List<Long> prodInvIdsToRemove = new ArrayList<Long>(instancesToRemove.size());
			Map<Long, Long> linksToConvert = new HashMap<Long, Long>();
			Set<Long> effIdsToRemove = new HashSet<Long>();

			for (PersistentVO persistentVO : instancesToRemove) {
				prodInvIdsToRemove.add(persistentVO.getOid());
				ProductInventoryVO prodInvVO = (ProductInventoryVO) persistentVO;

				Long linkId = prodInvVO.getLinkId();
				// Only positive link ids are deleted. Null, zero and negative ids are skipped.
				if (linkId != null && linkId > 0) {
					linksToRemove.add(linkId);
				}
				// Because this is a set, an agent inventory shared by several removed instances is
				// decremented once, by one.
				agentInvsToUpdate.add(prodInvVO.getAgentInvId());

				Long linkIdForSecondInstance = prodInvVO.getLinkIdForSecondInstance();
				// A second-instance link gets its base property converted. If only the product
				// inventory side of that link is present, the invalid-link flag is raised instead.
				if (linkIdForSecondInstance != null) {
					linksToConvert.put(prodInvVO.getOid(), linkIdForSecondInstance);
				} else {
					Long prodInvLinkIdForSecondInstance = prodInvVO.getProdInvLinkIdForSecondInstance();
					if (prodInvLinkIdForSecondInstance != null) {
						invalidLinksExist = true;
					}
				}

				// Remote instances also have effective inventory rows, removed below by product
				// inventory id.
				if (prodInvVO.isRemote()) {
					effIdsToRemove.add(persistentVO.getOid());
				}
			}

			if (agentInvsToUpdate.size() > 0) {
				aiDAO.incrementAgentInvLinksForMultipleInstances(agentInvsToUpdate, -1);
			}
			// Base properties are converted and links deleted before the product inventory rows
			// themselves. deleteAll therefore runs last, after everything referring to those rows
			// has been handled.
			updateBaseProperty(linksToConvert);
			linkDAO.deleteByIds(linksToRemove);

			if (effIdsToRemove.size() > 0) {
				effpiDAO.removeEffProdInvs(effIdsToRemove);
			}
			piDAO.deleteAll(instancesToRemove);
		}

		// Sets LAST_INVENTORY_EXEC_TIME to the catalog's last modification time shifted back by
		// addTime(-1, 0, 0), so the stored time lies before that catalog update.
		if (invalidLinksExist) {
			SWControlHandlerDAO swControlHandlerDAO = DAOFactory.getSWControlHandlerDAO();
			SWControlVO SWcontrolVO = (SWControlVO) swControlHandlerDAO
					.loadWithTransaction("CATALOG_LAST_MODIFIED");
			Timestamp lastCatalogUpdate = DB2Utility.parseTimestamp(SWcontrolVO.getValue());
			ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
			ControlVO controlVO = new ControlVO("LAST_INVENTORY_EXEC_TIME", DB2Utility.formatDate(DB2Utility
					.addTime(lastCatalogUpdate, -1, 0, 0)));
			controlHandlerDAO.updateWithTransaction(controlVO);
		}
		// Effective inventory is adjusted only after splits and removals, so it works against the
		// surviving and newly split instances.
		effpiDAO.updateEffProdInvForRebundled(triDAO.getTableName());

		// re-creating bundle structures
		triDAO.rebundle();
		// Links and base properties are rebuilt from the temp table after rebundle has re-created
		// the bundle structures.
		triDAO.updateLinksForRebundled();
		triDAO.updateBasePropertiesForRebundled();

		// Attempt to change priced instance according NF scope if created
		// instance fits current situation.
		piDAO.alignPVUPricedInstanceAfterReassign(triDAO.getTableName());
		piDAO.alignSTGPricedInstanceAfterReassign(triDAO.getTableName());

		// Attempt to change priced instance according NF scope if created
		// instance fits current situation.
		piDAO.alignRVUPricedInstanceAfterReassign(triDAO.getTableName());
		// Uses the list read before deletions. An empty list is passed through here without the
		// size check used for the split records.
		AggrPendingBO.insertAll(productsForRecalculation);
	}

	/**
	 * Lighter variant with no splitting, removal or recalculation queueing. It normalises the temp
	 * rows, fixes effective inventory, rebundles, and passes type and valueStr on to the base
	 * property update.
	 */
	public static void reassignInstances(List<TempRebundleInfoVO> tempRebundleInfo, Short type, String valueStr) throws SlmException {
		TempRebundleInfoDAO triDAO = (TempRebundleInfoDAO) DAOFactory.getOrCreate(TempRebundleInfoDAO.class.getName());
		ProductInventoryDAO piDAO = DAOFactory.getProductInventoryDAO();
		EffProdInvDAO effpiDAO = DAOFactory.getEffProdInvDAO();

		// updating temp table with rebundle info
		triDAO.insertTempNewRecords(tempRebundleInfo);
		triDAO.removeModified();
		triDAO.fixDuplicatedRecords();
		triDAO.updateBranchInfo();

		// fixing bundle information for all remaining products
		effpiDAO.updateEffProdInvForRebundled(triDAO.getTableName());

		// re-creating bundle structures
		triDAO.rebundle();
		triDAO.updateLinksForRebundled();
		triDAO.updateBasePropertiesForRebundled(type, valueStr);

		// Attempt to change priced instance according NF scope if created
		// instance fits current situation.
		piDAO.alignPVUPricedInstanceAfterReassign(triDAO.getTableName());
		piDAO.alignSTGPricedInstanceAfterReassign(triDAO.getTableName());

		// Attempt to change priced instance according NF scope if created
		// instance fits current situation.
		piDAO.alignRVUPricedInstanceAfterReassign(triDAO.getTableName());
	}

	/**
	 * Variant driven by the UI temp table. It calls prepareIndex instead of removeModified and
	 * fixDuplicatedRecords, and uses each report group's first not-signed date as the split point.
	 * Each split instance's report group must be a key in firstNotSignedDatePerReportGroup, or
	 * getTime throws on null.
	 */
	public static void reassignInstancesWithoutConfidence(long customerId, List<TempUIRebundleInfoVO> tempRebundleInfo,
			Map<Long, Date> firstNotSignedDatePerReportGroup) throws SlmException {
		TempUIRebundleInfoDAO triDAO = (TempUIRebundleInfoDAO) DAOFactory.getOrCreate(TempUIRebundleInfoDAO.class
				.getName());
		ProductInventoryDAO piDAO = DAOFactory.getProductInventoryDAO();
		LinkDAO linkDAO = DAOFactory.getLinkDAO();
		AgentInventoryDAO aiDAO = DAOFactory.getAgentInventoryDAO();
		EffProdInvDAO effpiDAO = DAOFactory.getEffProdInvDAO();

		boolean invalidLinksExist = false;

		// updating temp table with rebundle info
		triDAO.insertTempNewRecords(tempRebundleInfo);
		triDAO.prepareIndex();
		triDAO.updateBranchInfo();

		List<PersistentVO> instancesForSplitting = piDAO.getInstancesForSplitting(triDAO.getTableName());
		if (instancesForSplitting.size() > 0) {

			Map<Long, Set<Long>> instancesToClosePerReportGroup = new HashMap<Long, Set<Long>>();

			Map<Long, Timestamp> endTimesPerReportGroup = new HashMap<Long, Timestamp>();
			// End times are computed once per report group, not once per instance, and looked up
			// by group when the originals are closed.
			for (Entry<Long, Date> entry : firstNotSignedDatePerReportGroup.entrySet()) {
				endTimesPerReportGroup.put(entry.getKey(), DateUtil.getPreviousDayBeforeMidnight(entry.getValue()));
			}

			List<AggrPendingBO> aggrPendingRecords = new ArrayList<AggrPendingBO>(instancesForSplitting.size()); 

			// generate start times
			for (PersistentVO persistentVO : instancesForSplitting) {
				ProductInventoryVO prodInvVO = (ProductInventoryVO) persistentVO;
				Long reportGroupId = prodInvVO.getReportGroupId();
				// Instances are grouped by report group because, in this variant, the end time is
				// keyed by group rather than by timestamp.
				if (instancesToClosePerReportGroup.get(reportGroupId) == null) {
					Set<Long> instancesToClose = new HashSet<Long>();
					instancesToClose.add(prodInvVO.getOid());
					instancesToClosePerReportGroup.put(reportGroupId, instancesToClose);
				} else {
					instancesToClosePerReportGroup.get(reportGroupId).add(prodInvVO.getOid());
				}

				prodInvVO.setStartTime(new Timestamp(firstNotSignedDatePerReportGroup.get(reportGroupId).getTime()));

				// The recalculation date is the first not-signed date, where the split copy
				// starts.
				AggrPendingBO aggrPending = getUseRecalculationRecord(customerId,
						firstNotSignedDatePerReportGroup.get(reportGroupId), persistentVO.getOid(), reportGroupId); 
				aggrPendingRecords.add(aggrPending);
			}

			if (aggrPendingRecords.size() > 0) {
				AggrPendingBO.insertAll(aggrPendingRecords);
			}

			if (instancesToClosePerReportGroup.size() > 0) {
				for (Entry<Long, Set<Long>> entries : instancesToClosePerReportGroup.entrySet()) {
					if (entries.getValue().size() > 0) {
						// A group whose key is missing from endTimesPerReportGroup would pass a
						// null end time. In practice the start-time line above has already failed
						// for such a group.
						piDAO.updateEndTimes(entries.getValue(), endTimesPerReportGroup.get(entries.getKey()));
					}
				}
			}

			Map<Long, Long> splittedProdIdsMapping = piDAO.insertSplittedInstances(instancesForSplitting);
			triDAO.updateProdInvIds(splittedProdIdsMapping);
		}

		List<PersistentVO> instancesToRemove = piDAO.getInstancesToRemove(triDAO.getTableName());
		List<AggrPendingBO> productsForRecalculation = AggrPendingBO.findRebundledProductForRecalculation(triDAO
				.getTableName(), customerId);

		if (instancesToRemove.size() > 0) {

			Set<Long> linksToRemove = new HashSet<Long>(instancesToRemove.size());
			Set<Long> agentInvsToUpdate = new HashSet<Long>(instancesToRemove.size());
			List<Long> prodInvIdsToRemove = new ArrayList<Long>(instancesToRemove.size());
			Map<Long, Long> linksToConvert = new HashMap<Long, Long>();
			Set<Long> effIdsToRemove = new HashSet<Long>();

			for (PersistentVO persistentVO : instancesToRemove) {
				prodInvIdsToRemove.add(persistentVO.getOid());
				ProductInventoryVO prodInvVO = (ProductInventoryVO) persistentVO;

				Long linkId = prodInvVO.getLinkId();
				// Unlike the confidence variant, the invalid-link check runs only when there is no
				// positive link id, whether or not a second-instance link id exists.
				if (linkId != null && linkId > 0) {
					linksToRemove.add(linkId);
				} else {
					Long prodInvLinkIdForSecondInstance = prodInvVO.getProdInvLinkIdForSecondInstance();
					if (prodInvLinkIdForSecondInstance != null) {
						invalidLinksExist = true;
					}
				}
				agentInvsToUpdate.add(prodInvVO.getAgentInvId());
				// A second-instance link is queued for conversion independently of the
				// invalid-link check above.
				Long linkIdForSecondInstance = prodInvVO.getLinkIdForSecondInstance();
				if (linkIdForSecondInstance != null) {
					linksToConvert.put(prodInvVO.getOid(), linkIdForSecondInstance);
				}
				if (prodInvVO.isRemote()) {
					effIdsToRemove.add(persistentVO.getOid());
				}
			}

			if (agentInvsToUpdate.size() > 0) {
				aiDAO.incrementAgentInvLinksForMultipleInstances(agentInvsToUpdate, -1);
			}
			updateBasePropertyWithoutConfidence(linksToConvert);
			linkDAO.deleteByIds(linksToRemove);

			if (effIdsToRemove.size() > 0) {
				effpiDAO.removeEffProdInvs(effIdsToRemove);
			}
			piDAO.deleteAll(instancesToRemove);
		}

		if (invalidLinksExist) {
			SWControlHandlerDAO swControlHandlerDAO = DAOFactory.getSWControlHandlerDAO();
			SWControlVO SWcontrolVO = (SWControlVO) swControlHandlerDAO
					.loadWithTransaction("CATALOG_LAST_MODIFIED");
			Timestamp lastCatalogUpdate = DB2Utility.parseTimestamp(SWcontrolVO.getValue());
			ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
			ControlVO controlVO = new ControlVO("LAST_INVENTORY_EXEC_TIME", DB2Utility.formatDate(DB2Utility
					.addTime(lastCatalogUpdate, -1, 0, 0)));
			controlHandlerDAO.updateWithTransaction(controlVO);
		}
		effpiDAO.updateEffProdInvForRebundled(triDAO.getTableName());

		triDAO.rebundle();
		// Only this variant updates excluded targets. It runs between rebundling and the link and
		// base property rebuild.
		triDAO.updateExcludedTargets();
		triDAO.updateLinksForRebundled();
		triDAO.updateBasePropertiesForRebundled();

		piDAO.alignPVUPricedInstanceAfterReassign(triDAO.getTableName());
		piDAO.alignSTGPricedInstanceAfterReassign(triDAO.getTableName());
		piDAO.alignRVUPricedInstanceAfterReassign(triDAO.getTableName());
		AggrPendingBO.insertAll(productsForRecalculation);
	}

	/**
	 * For each removed instance with a second-instance link, loads its temp rebundle row by
	 * product inventory id and the base property of that link. Each key needs a temp row and each
	 * link a loaded property, or the lookups below yield null and dereferencing throws. Changed
	 * properties are saved in one updateAll call.
	 */
	private static void updateBaseProperty(Map<Long, Long> linksToConvert) throws SlmException {
		TempRebundleInfoDAO triDAO = (TempRebundleInfoDAO) DAOFactory.getOrCreate(TempRebundleInfoDAO.class.getName());
		BasePropertyDAO bpDAO = DAOFactory.getBasePropertyDAO();

		if (linksToConvert.size() > 0) {
			Map<Long, TempRebundleInfoVO> rebundleInfoMap = triDAO.findByIds(linksToConvert.keySet());
			Map<Long, BasePropertyVO> properties = bpDAO.loadPropertiesOfLinks(new HashSet<Long>(linksToConvert.values()));

			List<PersistentVO> propertiesToUpdate = new ArrayList<PersistentVO>();

			for (Long prodInvId : linksToConvert.keySet()) {
				Long linkId = linksToConvert.get(prodInvId);
				TempRebundleInfoVO tmpRebundleInfo = rebundleInfoMap.get(prodInvId);

				BasePropertyVO bp = properties.get(linkId);

				// User-defined link properties are never overwritten.
				if (bp.getBasePropertyType() != BasePropertyDAO.TYPE_USER_DEFINED_LINK.shortValue()) { 
					// The property is rewritten unless it is already server-defined, with the temp
					// row's confidence and bundle rules and the value DEFAULT. For example, a
					// server-defined DEFAULT property whose confidence differs from the temp row
					// is updated.
					boolean update = !EqualsUtil.areEqual(Short.valueOf(bp.getBasePropertyType()), BasePropertyDAO.TYPE_SERVER_DEFINED_LINK)
							|| !EqualsUtil.areEqual(bp.getConfidenceLevel(), Short.valueOf(tmpRebundleInfo.getConfidenceLevel()))
							|| !EqualsUtil.areEqual(bp.getBundleRules(), tmpRebundleInfo.getBundleRules())
							|| !"DEFAULT".equals(bp.getBasePropertyValueStr());

					if (update) {
						bp.setConfidenceLevel(tmpRebundleInfo.getConfidenceLevel());
						bp.setBundleRules(tmpRebundleInfo.getBundleRules());
						bp.setBaseValueStr("DEFAULT");
						bp.setBaseType(BasePropertyDAO.TYPE_SERVER_DEFINED_LINK);
						propertiesToUpdate.add(bp);
					}
				}
			}

			if (propertiesToUpdate.size() > 0) {
				bpDAO.updateAll(propertiesToUpdate);
			}
		}
	}

	/**
	 * Same conversion as updateBaseProperty but without confidence or bundle rules, so no temp
	 * table row is read. Only the type and the DEFAULT value decide whether to update.
	 */
	private static void updateBasePropertyWithoutConfidence(Map<Long, Long> linksToConvert) throws SlmException {
		BasePropertyDAO bpDAO = DAOFactory.getBasePropertyDAO();

		if (linksToConvert.size() > 0) {
			Map<Long, BasePropertyVO> properties = bpDAO.loadPropertiesOfLinks(new HashSet<Long>(linksToConvert.values()));

			List<PersistentVO> propertiesToUpdate = new ArrayList<PersistentVO>();

			for (Long prodInvId : linksToConvert.keySet()) {
				Long linkId = linksToConvert.get(prodInvId);

				BasePropertyVO bp = properties.get(linkId);

				if (bp.getBasePropertyType() != BasePropertyDAO.TYPE_USER_DEFINED_LINK.shortValue()) { 
					boolean update = !EqualsUtil.areEqual(Short.valueOf(bp.getBasePropertyType()), BasePropertyDAO.TYPE_SERVER_DEFINED_LINK)
							|| !"DEFAULT".equals(bp.getBasePropertyValueStr());

					if (update) {
						bp.setBaseValueStr("DEFAULT");
						bp.setBaseType(BasePropertyDAO.TYPE_SERVER_DEFINED_LINK);
						propertiesToUpdate.add(bp);
					}
				}
			}

			if (propertiesToUpdate.size() > 0) {
				bpDAO.updateAll(propertiesToUpdate);
			}
		}
	}
	
	/**
	 * Builds a non-main recalculation record of type RECALC_INSTANCE_SPLIT for one product
	 * inventory instance. Start and end are both set to the given date, so it covers a single
	 * date.
	 */
	private static AggrPendingBO getUseRecalculationRecord(long customerId, Date lastSignedReportDate,
			long prodInvId, long reportGroupId) {
		AggrPendingBO aggrPending = new AggrPendingBO(); 
		aggrPending.setCustomerId(customerId);

		aggrPending.setMainAggrTask(false);

		aggrPending.setRecalcType(AggrPendingBO.RECALC_INSTANCE_SPLIT);

		aggrPending.setProdInvId(prodInvId);

		aggrPending.setStartDate(lastSignedReportDate);
		aggrPending.setEndDate(lastSignedReportDate);

		aggrPending.setReportGroupId(reportGroupId);

		return aggrPending;
	}
}
