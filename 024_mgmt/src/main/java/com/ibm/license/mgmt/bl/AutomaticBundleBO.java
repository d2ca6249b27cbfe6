package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AgentInventoryDAO;
import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.EffProdInvDAO;
import com.ibm.license.mgmt.dao.LinkDAO;
import com.ibm.license.mgmt.dao.ProductInventoryDAO;
import com.ibm.license.mgmt.dao.TempRebundleInfoDAO;
import com.ibm.license.mgmt.dao.TempUIRebundleInfoDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.DateUtil;
import com.ibm.license.mgmt.util.EqualsUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rebundles product inventory instances from rows staged in a temporary table. Every later step
 * reads that table by name, so it must be prepared and filled before the instances are touched.
 */
public class AutomaticBundleBO extends BO {

	/**
	 * A string containing the copyright information
	 */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Create temporary table for rebundle information.
	 */
	public static void createTempRebundleInfoTable() throws SlmException {
		// The table is dropped before it is prepared, so each call starts from a table holding no
		// rows from an earlier run.
		TempRebundleInfoDAO triDAO = (TempRebundleInfoDAO)DAOFactory.getOrCreate(TempRebundleInfoDAO.class.getName());
		triDAO.dropTable();
		triDAO.prepareTable();
	}

	/**
	 * Drop temporary table for rebundle information.
	 */
	public static void dropTempRebundleInfoTable() throws SlmException {
		TempRebundleInfoDAO triDAO = (TempRebundleInfoDAO)DAOFactory.getOrCreate(TempRebundleInfoDAO.class.getName());
		triDAO.dropTable();
	}
	
	/**
	 * Create temporary table for UI rebundle information.
	 */
	public static void createTempUIRebundleInfoTable() throws SlmException {
		// Unlike the rebundle table, the UI table is only prepared here and is never dropped
		// first.
		TempUIRebundleInfoDAO triDAO = (TempUIRebundleInfoDAO)DAOFactory.getOrCreate(TempUIRebundleInfoDAO.class.getName());
		triDAO.prepareTable();
	}	
	
	/**
	 * Re-assign instances based on specified rebundle information.
	 * 
	 * 
	 * @param customerId
	 * @param tempRebundleInfo
	 * @param lastSignedReportDate - report date of last signed report
	 * @throws SlmException
	 */
	public static void reassignInstances(long customerId, List<TempRebundleInfoDAO.TempRebundleInfoVO> tempRebundleInfo, Date lastSignedReportDate) throws SlmException {
		// The steps run in a fixed order. Staged rows are inserted and pruned first. Split
		// instances are then closed and copied, and the staged rows are repointed to the copies.
		// Removed instances and their dependent rows are deleted next. The rebundle updates and
		// the PVU and STG alignment run last.
		TempRebundleInfoDAO triDAO = (TempRebundleInfoDAO)DAOFactory.getOrCreate(TempRebundleInfoDAO.class.getName());
		ProductInventoryDAO piDAO = DAOFactory.getProductInventoryDAO();
		LinkDAO linkDAO = DAOFactory.getLinkDAO();
		AgentInventoryDAO aiDAO = DAOFactory.getAgentInventoryDAO();
		EffProdInvDAO effpiDAO = DAOFactory.getEffProdInvDAO();
		/*
		 * insert rebundle information into temporary table
		 */
		triDAO.insertTempNewRecords(tempRebundleInfo);
		/*
		 * remove modified entries from temporary table
		 */
		triDAO.removeModified();
		/*
		 * update branch info
		 */
		triDAO.updateBranchInfo();
		
		/*
		 * Collect full records about instance for splitting, and version of the instance before splitting.
		 */
		List<DAO.PersistentVO> instancesForSplitting = piDAO.getInstancesForSplitting(triDAO.getTableName());
		// Each instance to split is closed, and a copy starting at lastSignedReportDate takes its
		// place.
		if (instancesForSplitting.size() > 0) {
			/*
			 * Instances for splitting has to closed.
			 * Start time of new splitted records will be lastSignedReportDate
			 */
			Set<Long> instancesToClose = new HashSet<Long>();      
			// The closed originals end at this time, derived from lastSignedReportDate, while
			// their copies start exactly at lastSignedReportDate.
			Timestamp endTime =  DateUtil.getPreviousDayBeforeMidnight(lastSignedReportDate);
			List<AggrPendingBO> aggrPendingRecords = new ArrayList<AggrPendingBO>(instancesForSplitting.size());
			for (DAO.PersistentVO persistentVO : instancesForSplitting) {
				/*
				 *  close instances for spliting
				 */
				instancesToClose.add(persistentVO.getOid());
				/*
				 * adjust start time
				 */
				ProductInventoryDAO.ProductInventoryVO prodInvVO = (ProductInventoryDAO.ProductInventoryVO)persistentVO;
				// Only the loaded VO is changed here. The same list is later handed to
				// insertSplittedInstances, so the inserted copies carry this start time, while the
				// stored originals keep theirs.
				prodInvVO.setStartTime(new Timestamp(lastSignedReportDate.getTime()));
				// One recalculation record per split instance, covering only the
				// lastSignedReportDate day.
				AggrPendingBO aggrPending = AutomaticBundleBO.getUseRecalculationRecord(customerId, lastSignedReportDate, persistentVO.getOid());
				aggrPendingRecords.add(aggrPending);
			}
			if (aggrPendingRecords.size() > 0) {
				AggrPendingBO.insertAll(aggrPendingRecords);
			}
			if (instancesToClose.size() > 0) {
				piDAO.updateEndTimes(new ArrayList<Long>(instancesToClose), endTime);
			}
			// The returned id mapping is written back to the temp table, so the rebundle steps
			// below act on the new copies and not on the closed originals.
			Map<Long, Long> splittedProdIdsMapping = piDAO.insertSplittedInstances(instancesForSplitting);
			triDAO.updateProdInvIds(splittedProdIdsMapping);
		}
		
		/*
		 * Collect full records about instance to remove
		 */
		List<DAO.PersistentVO> instancesToRemove = piDAO.getInstancesToRemove(triDAO.getTableName());
		// The products to recalculate are read now, before removal and rebundling change the
		// tables. They are inserted only as the last step.
		List<AggrPendingBO> productsForRecalculation = AggrPendingBO.findRebundledProductForRecalculation(triDAO.getTableName(), lastSignedReportDate, customerId);
		
		
		// Every dependent row is collected in one pass, so each kind is removed in a single batch
		// call.
		if (instancesToRemove.size() > 0) {
			/*
			 * Links associated with instance must be removed
			 */
			Set<Long> linksToRemove = new HashSet<Long>(instancesToRemove.size());
			/*
			 * Agent Inventory records should get recalculation of links number
			 */ 
			Set<Long> agentInvsToUpdate = new HashSet<Long>(instancesToRemove.size());
			/*
			 * Instance records should be removed
			 */
			List<Long> prodInvIdsToRemove = new ArrayList<Long>(instancesToRemove.size());
			/*
			 * Instances with second link umust be updated. in Base table Property
			 */
			Map<Long, Long> linksToConvert = new HashMap<Long, Long>();
			/*
			 * Remote instances which must be reomved from effketive product instance table
			 */
			List<Long> effIdsToRemove = new ArrayList<Long>();
			for (DAO.PersistentVO persistentVO : instancesToRemove) {
				prodInvIdsToRemove.add(persistentVO.getOid());
				ProductInventoryDAO.ProductInventoryVO prodInvVO = (ProductInventoryDAO.ProductInventoryVO)persistentVO;
				Long linkId = prodInvVO.getLinkId();
				// A null link id or one of zero or less is not removed.
				if (linkId != null && linkId > 0)
					linksToRemove.add(linkId);
				// This is a set, so an agent inventory shared by several removed instances appears
				// only once in the -1 update below.
				agentInvsToUpdate.add(prodInvVO.getAgentInvId());
				Long linkIdForSecondInstance = prodInvVO.getLinkIdForSecondInstance();
				// Only instances that have a second link get that link's base property converted.
				if (linkIdForSecondInstance != null) {
					linksToConvert.put(prodInvVO.getOid(), linkIdForSecondInstance);
				}
				// Remote instances also have a row in the effective product inventory table, which
				// is removed before the instances themselves.
				if (prodInvVO.isRemote())
					effIdsToRemove.add(prodInvVO.getOid());
			}
			/*
			 * Recalculate agent inventory 
			 */
			if (agentInvsToUpdate.size() > 0) {
				// This runs only when at least one agent inventory id was collected.
				aiDAO.incrementAgentInvLinksForMultipleInstances(new ArrayList<Long>(agentInvsToUpdate), -1);
			}
			/*
			 * update base properties
			 */
			updateBaseProperty(linksToConvert);
			/*
			 * remove links
			 */
			linkDAO.deleteByIds(linksToRemove);
			/*
			 * remove remote instances
			 */
			if (effIdsToRemove.size() > 0)
				effpiDAO.removeEffProdInvs(effIdsToRemove);
			/*
			 * remove product inventory instances
			 */
			piDAO.deleteAll(instancesToRemove);
		}
		/*
		 * re-align effctive Product inventory table
		 */
		effpiDAO.updateEffProdInvForRebundled(triDAO.getTableName());
		/*
		 * update instance
		 */
		triDAO.rebundle();
		/*
		 * update links
		 */
		triDAO.updateLinksForRebundled();
		/*
		 * update base properties
		 */
		triDAO.updateBasePropertiesForRebundled();
		/*
		 * align PVU priced instances after reassignment
		 */
		piDAO.alignPVUPricedInstanceAfterReassign(triDAO.getTableName());
		/*
		 * align STG priced instances after reassignment
		 */
		piDAO.alignSTGPricedInstanceAfterReassign(triDAO.getTableName()); 
		/*
		 * Information about rebundling must be stored to trigger aggregation recalculation.
		 */
		AggrPendingBO.insertAll(productsForRecalculation);
	}
	
	/**
	 * Update instances by targets instances when information about confidence level is not available. 
	 * 
	 * @param customerId
	 * @param tempRebundleInfo
	 * @param lastSignedReportDate - report date of last signed report
	 * @throws SlmException
	 */
	public static void reassignInstancesWithoutConfidence(long customerId, List<TempUIRebundleInfoDAO.TempUIRebundleInfoVO> tempRebundleInfo, Date lastSignedReportDate) throws SlmException {
		// This follows the same sequence as reassignInstances, but uses the UI temp table. Base
		// properties are converted without confidence data, and the targets of excluded instances
		// are updated after rebundling.
		TempUIRebundleInfoDAO triDAO = (TempUIRebundleInfoDAO)DAOFactory.getOrCreate(TempUIRebundleInfoDAO.class.getName());
		ProductInventoryDAO piDAO = DAOFactory.getProductInventoryDAO();
		LinkDAO linkDAO = DAOFactory.getLinkDAO();
		AgentInventoryDAO aiDAO = DAOFactory.getAgentInventoryDAO();
		EffProdInvDAO effpiDAO = DAOFactory.getEffProdInvDAO();
		/*
		 * insert rebundle information into temporary table
		 */
		triDAO.insertTempNewRecords(tempRebundleInfo);
		/*
		 * remove modified entries from temporary table
		 */
		triDAO.removeModified();
		/*
		 * update branch info
		 */
		triDAO.updateBranchInfo();
		
		/*
		 * Collect full records about instance for splitting, and version of the instance before splitting.
		 */
		List<DAO.PersistentVO> instancesForSplitting = piDAO.getInstancesForSplitting(triDAO.getTableName());
		if (instancesForSplitting.size() > 0) {
			/*
			 * Instances for splitting has to closed.
			 * Start time of new splitted records will be lastSignedReportDate
			 */
			Set<Long> instancesToClose = new HashSet<Long>();      
			// The closed originals end at this time, while their copies start exactly at
			// lastSignedReportDate.
			Timestamp endTime =  DateUtil.getPreviousDayBeforeMidnight(lastSignedReportDate);
			List<AggrPendingBO> aggrPendingRecords = new ArrayList<AggrPendingBO>(instancesForSplitting.size());
			for (DAO.PersistentVO persistentVO : instancesForSplitting) {
				/*
				 *  close instances for spliting
				 */
				instancesToClose.add(persistentVO.getOid());
				/*
				 * adjust start time
				 */
				ProductInventoryDAO.ProductInventoryVO prodInvVO = (ProductInventoryDAO.ProductInventoryVO)persistentVO;
				// Only the loaded VO is changed, and it is then passed to insertSplittedInstances,
				// so the copies get this start time.
				prodInvVO.setStartTime(new Timestamp(lastSignedReportDate.getTime()));
				AggrPendingBO aggrPending = AutomaticBundleBO.getUseRecalculationRecord(customerId, lastSignedReportDate, persistentVO.getOid());
				aggrPendingRecords.add(aggrPending);
			}
			if (aggrPendingRecords.size() > 0) {
				AggrPendingBO.insertAll(aggrPendingRecords);
			}
			if (instancesToClose.size() > 0) {
				piDAO.updateEndTimes(new ArrayList<Long>(instancesToClose), endTime);
			}
			Map<Long, Long> splittedProdIdsMapping = piDAO.insertSplittedInstances(instancesForSplitting);
			triDAO.updateProdInvIds(splittedProdIdsMapping);
		}
		
		/*
		 * Collect full records about instance to remove
		 */
		List<DAO.PersistentVO> instancesToRemove = piDAO.getInstancesToRemove(triDAO.getTableName());
		// This is read before the tables change and inserted as the last step.
		List<AggrPendingBO> productsForRecalculation = AggrPendingBO.findRebundledProductForRecalculation(triDAO.getTableName(), lastSignedReportDate, customerId);
		
		
		if (instancesToRemove.size() > 0) {
			/*
			 * Links associated with instance must be removed
			 */
			Set<Long> linksToRemove = new HashSet<Long>(instancesToRemove.size());
			/*
			 * Agent Inventory records should get recalculation of links number
			 */ 
			Set<Long> agentInvsToUpdate = new HashSet<Long>(instancesToRemove.size());
			/*
			 * Instance records should be removed
			 */
			List<Long> prodInvIdsToRemove = new ArrayList<Long>(instancesToRemove.size());
			/*
			 * Instances with second link umust be updated. in Base table Property
			 */
			Map<Long, Long> linksToConvert = new HashMap<Long, Long>();
			/*
			 * Remote instances which must be reomved from effketive product instance table
			 */
			List<Long> effIdsToRemove = new ArrayList<Long>();
			for (DAO.PersistentVO persistentVO : instancesToRemove) {
				prodInvIdsToRemove.add(persistentVO.getOid());
				ProductInventoryDAO.ProductInventoryVO prodInvVO = (ProductInventoryDAO.ProductInventoryVO)persistentVO;
				Long linkId = prodInvVO.getLinkId();
				if (linkId != null && linkId > 0)
					linksToRemove.add(linkId);
				agentInvsToUpdate.add(prodInvVO.getAgentInvId());
				Long linkIdForSecondInstance = prodInvVO.getLinkIdForSecondInstance();
				if (linkIdForSecondInstance != null) {
					linksToConvert.put(prodInvVO.getOid(), linkIdForSecondInstance);
				}
				if (prodInvVO.isRemote())
					effIdsToRemove.add(prodInvVO.getOid());
			}
			/*
			 * Recalculate agent inventory 
			 */
			if (agentInvsToUpdate.size() > 0) {
				aiDAO.incrementAgentInvLinksForMultipleInstances(new ArrayList<Long>(agentInvsToUpdate), -1);
			}
			/*
			 * update base properties
			 */
			updateBasePropertyWithoutConfidence(linksToConvert);
			/*
			 * remove links
			 */
			linkDAO.deleteByIds(linksToRemove);
			/*
			 * remove remote instances
			 */
			if (effIdsToRemove.size() > 0)
				effpiDAO.removeEffProdInvs(effIdsToRemove);
			/*
			 * remove product inventory instances
			 */
			piDAO.deleteAll(instancesToRemove);
		}
		/*
		 * re-align effctive Product inventory table
		 */
		effpiDAO.updateEffProdInvForRebundled(triDAO.getTableName());
		/*
		 * update instance
		 */
		triDAO.rebundle();
		/*
		 * update targets for instances without confidience
		 */
		triDAO.updateExcludedTargets(new Timestamp(lastSignedReportDate.getTime()));
		/*
		 * update links
		 */
		triDAO.updateLinksForRebundled();
		/*
		 * update base properties
		 */
		triDAO.updateBasePropertiesForRebundled();
		/*
		 * align PVU priced instances after reassignment
		 */
		piDAO.alignPVUPricedInstanceAfterReassign(triDAO.getTableName());
		/*
		 * align STG priced instances after reassignment
		 */
		piDAO.alignSTGPricedInstanceAfterReassign(triDAO.getTableName()); 
		/*
		 * Information about rebundling must be stored to trigger aggregation recalculation.
		 */
		AggrPendingBO.insertAll(productsForRecalculation);
	}
	
	/**
	 * This method updates base property according to new binding information.
	 * Properties of the given links that are not user defined are converted to
	 * server defined ones with the confidence level and bundle rules of the rebundle information.
	 *
	 * @param linksToConvert map of product inventory id to link id
	 * @throws SlmException
	 */
	private static void updateBaseProperty(Map<Long, Long> linksToConvert) throws SlmException {
		// The rebundle info is looked up by product inventory id, so the staged rows must still be
		// present when this runs.
		TempRebundleInfoDAO triDAO = (TempRebundleInfoDAO)DAOFactory.getOrCreate(TempRebundleInfoDAO.class.getName());
		BasePropertyDAO bpDAO = DAOFactory.getBasePropertyDAO();
		// An empty map returns without loading anything.
		if (linksToConvert.size() > 0) {
			/*
			 * rebundle information by product inventory id
			 */
			Map<Long, TempRebundleInfoDAO.TempRebundleInfoVO> rebundleInfoMap = triDAO.findByIds(new ArrayList<Long>(linksToConvert.keySet()));
			/*
			 * base properties by link id
			 */
			Map<Long, BasePropertyDAO.BasePropertyVO> properties = bpDAO.loadPropertiesOfLinks(new ArrayList<Long>(linksToConvert.values()));
			/*
			 * Collect changed base properties
			 */
			List<DAO.PersistentVO> propertiesToUpdate = new ArrayList<DAO.PersistentVO>();
			for (Long prodInvId :linksToConvert.keySet()) {
				Long linkId = linksToConvert.get(prodInvId);
				TempRebundleInfoDAO.TempRebundleInfoVO tmpRebundleInfo = rebundleInfoMap.get(prodInvId);
				BasePropertyDAO.BasePropertyVO bp = properties.get(linkId);
				// User defined link properties are never overwritten.
				if (bp.getBasePropertyType() != BasePropertyDAO.TYPE_USER_DEFINED_LINK.shortValue()) {
					// A property is rewritten if any of the type, confidence, bundle rules or
					// value string differs from the target. A property that already matches all
					// four is skipped, so unchanged rows are not updated.
					boolean update = !EqualsUtil.areEqual(Short.valueOf(bp.getBasePropertyType()), BasePropertyDAO.TYPE_SERVER_DEFINED_LINK) ||
					!EqualsUtil.areEqual(bp.getConfidenceLevel(), Short.valueOf(tmpRebundleInfo.getConfidenceLevel())) ||
					!EqualsUtil.areEqual(bp.getBundleRules(), tmpRebundleInfo.getBundleRules()) ||
					!"DEFAULT".equals(bp.getBasePropertyValueStr());
					if (update) {
						bp.setConfidenceLevel(tmpRebundleInfo.getConfidenceLevel());
						bp.setBundleRules(tmpRebundleInfo.getBundleRules());
						bp.setBaseValueStr("DEFAULT");
						bp.setBaseType(BasePropertyDAO.TYPE_SERVER_DEFINED_LINK);
						propertiesToUpdate.add(bp);
					}
				}
			}
			if (propertiesToUpdate.size() > 0)
				bpDAO.updateAll(propertiesToUpdate);
		}
	}
	
	/**
	 * Updates base properties when information about confidence level is not available. 
	 * 
	 * @param linksToConvert map of product inventory id to link id
	 * @throws SlmException
	 */
	private static void updateBasePropertyWithoutConfidence(Map<Long, Long> linksToConvert) throws SlmException {
		// Only the type and the value string are compared and reset here.
		BasePropertyDAO bpDAO = DAOFactory.getBasePropertyDAO();
		if (linksToConvert.size() > 0) {
			/*
			 * base properties by link id
			 */
			Map<Long, BasePropertyDAO.BasePropertyVO> properties = bpDAO.loadPropertiesOfLinks(new ArrayList<Long>(linksToConvert.values()));
			/*
			 * Collect changed base properties
			 */
			List<DAO.PersistentVO> propertiesToUpdate = new ArrayList<DAO.PersistentVO>();
			for (Long prodInvId :linksToConvert.keySet()) {
				Long linkId = linksToConvert.get(prodInvId);
				BasePropertyDAO.BasePropertyVO bp = properties.get(linkId);
				// User defined link properties are left as they are.
				if (bp.getBasePropertyType() != BasePropertyDAO.TYPE_USER_DEFINED_LINK.shortValue()) {
					boolean update = !EqualsUtil.areEqual(Short.valueOf(bp.getBasePropertyType()), BasePropertyDAO.TYPE_SERVER_DEFINED_LINK) ||
					!"DEFAULT".equals(bp.getBasePropertyValueStr());
					if (update) {
						bp.setBaseValueStr("DEFAULT");
						bp.setBaseType(BasePropertyDAO.TYPE_SERVER_DEFINED_LINK);
						propertiesToUpdate.add(bp);
					}
				}
			}
			if (propertiesToUpdate.size() > 0)
				bpDAO.updateAll(propertiesToUpdate);
		}
	}
	
	/**
	 * Receives information about 1 product instance for splitting (i.e. about product instance to close))
	 * Creates corresponding AggrPendingBO to schedule aggregation recalculation
	 *
	 * @param customerId
	 * @param lastSignedReportDate - report date of last signed report
	 * @param prodInvId
	 * @return AggregationPending business object
	 */
	private static AggrPendingBO getUseRecalculationRecord(long customerId, Date lastSignedReportDate, long prodInvId) {
		// This builds a split recalculation record, not the main aggregation task. Start and end
		// are both lastSignedReportDate, so the window is that one date.
		AggrPendingBO aggrPending = new AggrPendingBO();
		aggrPending.setCustomerId(customerId);
		aggrPending.setMainAggrTask(false);
		aggrPending.setRecalcType(AggrPendingBO.RECALC_INSTANCE_SPLIT);
		aggrPending.setProdInvId(prodInvId);
		aggrPending.setStartDate(lastSignedReportDate);
		aggrPending.setEndDate(lastSignedReportDate);
		return aggrPending;
	}
}
