/*
 * Runs two inventory maintenance jobs, each inside a transaction from the transaction manager:
 * moving dependency discovery data up to a given inventory execution time, and automatic bundling.
 * Automatic bundling walks the active report groups that have a first-not-signed date. For each
 * group it asks the rule engine for target products of the group's instances and keeps only the
 * results whose best match differs from the current assignment. It then reassigns those instances
 * in batches through a temporary table. A TransactionException is rolled back, traced and rethrown
 * as an SlmException with code CODDB2005E, and the finally block ends the transaction in every
 * case.
 */
package com.ibm.license.mgmt.admin.inventory.builder;

import com.ibm.license.mgmt.bl.AggregationPerReportGroupBO;
import com.ibm.license.mgmt.bl.AutomaticBundleBO;
import com.ibm.license.mgmt.bl.RuleDependencyDiscoveryBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.BundleDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ReportGroupDAO;
import com.ibm.license.mgmt.dao.TempRebundleInfoDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.InventoryInstanceBean;
import com.ibm.license.mgmt.rule.RuleConfidenceBean;
import com.ibm.license.mgmt.rule.RuleEngineContext;
import com.ibm.license.mgmt.rule.RuleEngineFacade;
import com.ibm.license.mgmt.rule.RuleEngineResult;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BundleManager {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved."; //$NON-NLS-1$
	
	/**
	 * Largest number of instances handed to one reassign batch. Each batch creates, fills and
	 * drops the temporary table, with a commit after each step, so this value bounds how much work
	 * lands in one commit.
	 */
	private static final int REASSIGN_INSTANCES_LIMIT = 50000; 

	private static final TraceHandler.TraceFeeder trace =
		new TraceHandler.TraceFeeder(BundleManager.class);

	/**
	 * Moves the data in a single begin/commit. Only a TransactionException leads to rollback; an
	 * SlmException from moveData propagates, with just end() and the exit trace run by the finally
	 * block.
	 */
	public static void moveDependencyDiscoveryData(Date lastInventoryExecTime) throws SlmException {
		String METHOD_SIGNATURE = "moveDependencyDiscoveryData(" + lastInventoryExecTime + ")";

		trace.entry(METHOD_SIGNATURE);

		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();

		try {
			tx_mgr.begin();

			RuleDependencyDiscoveryBO.moveData(lastInventoryExecTime);

			tx_mgr.commit();
		}
		catch (TransactionException te) {
			tx_mgr.rollback();

			trace.jerror(METHOD_SIGNATURE, te);
			throw new SlmException("CODDB2005E"); //$NON-NLS-1$
		}
		finally {
			tx_mgr.end();

			trace.exit(METHOD_SIGNATURE);
		}
	}


	/**
	 * Handles report groups one after another under one begin/end span but with several commits
	 * inside it. If a later group fails, the reassignments already committed for earlier groups or
	 * batches stay in place; only the uncommitted part is rolled back.
	 */
	public static void runAutomaticBundling() throws SlmException {
		String METHOD_SIGNATURE = "runAutomaticBundling()";

		trace.entry("runAutomaticBundling()");
						
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		
		try {
			tx_mgr.begin();
			
			long customerId = 1;
			RuleEngineFacade ruleEngineFacade = RuleEngineFacade.newInstance();
			
			ReportGroupDAO rgDAO = (ReportGroupDAO) DAOFactory.getOrCreate(ReportGroupDAO.class.getName());
			
			final Map<Long, Date> firstNotSignedMap = IBMReportBO.getFirstNotSignedDatesForAllReportGroups();
			List<ReportGroupDAO.ReportGroupVO> allActiveReportGroups = rgDAO.findAllActive();
			Map<Long, AggregationPerReportGroupBO> aggregationPerReportGroupMap = null;
			
			// The per-group aggregation map is loaded only when scheduled full auto bundling is
			// enabled. When the map stays null, every group is later treated as having a full run
			// scheduled.
			if ( SlmSystem.getInstance().isSchedulingFullAutoBundlingEnabled()) {
				 aggregationPerReportGroupMap = AggregationPerReportGroupBO.findAllMap();
			}
			
			long rgst = System.currentTimeMillis();
			
			for (ReportGroupDAO.ReportGroupVO rgvo : allActiveReportGroups) {
				// The first-not-signed date feeds both the rule engine context and the instance
				// query, so a group without one is skipped with a warning instead of bundled.
				if (firstNotSignedMap.get(rgvo.getId()) == null) {
					trace.jlog("runAutomaticBundling()", "IB: WARNING - First not signed date is null for report group id = " + rgvo.getId() + ". Autobundling will not run for this report group.");
					continue;
				}
				
				RuleEngineContext context = new RuleEngineContext(rgvo.getId(), firstNotSignedMap.get(rgvo.getId()));
				long abst = System.currentTimeMillis();
				
				// The third argument is true when no aggregation map was loaded; otherwise it is
				// the group's own scheduled flag. That lookup requires every active group to have
				// an entry in the map.
				List<RuleEngineResult> bundlingOptions = ruleEngineFacade.computeTargetProductsForInstances(
						getDefaultBundlingBeans(firstNotSignedMap.get(rgvo.getId()), rgvo.getId(), 
								aggregationPerReportGroupMap == null ? true : aggregationPerReportGroupMap.get(rgvo.getId()).isFullAutoBundlingScheduled()),
						context, false, true);
				
				trace.jlog("runAutomaticBundling()", "IB: Computing bundling options for report group ID " + rgvo.getId() + " in time: " + (System.currentTimeMillis() - abst) + " ms.");
				
				List<TempRebundleInfoDAO.TempRebundleInfoVO> tempRebundleInfo = convertToTempRebundleInfoList(bundlingOptions);
				// Clearing the reference leaves only the filtered list reachable while the batches
				// run, so the raw engine results can be garbage collected.
				bundlingOptions = null;
				
				trace.jlog("runAutomaticBundling()", "IB: There are " + tempRebundleInfo.size() + " instances to reassign in report group ID " + rgvo.getId());
				
				long rst = System.currentTimeMillis();
				
				int start = 0;
			    // Batches are half-open ranges of the filtered list. For 120000 instances they are
			    // [0,50000), [50000,100000) and [100000,120000). For an empty list end is 0 and
			    // the loop body never runs.
			    int end = REASSIGN_INSTANCES_LIMIT > tempRebundleInfo.size() ? tempRebundleInfo.size() : REASSIGN_INSTANCES_LIMIT;
				
			    while (start < tempRebundleInfo.size()) {
			    	long bst = System.currentTimeMillis();
			    	List<TempRebundleInfoDAO.TempRebundleInfoVO> subList = tempRebundleInfo.subList(start, end);
			    	// Each batch creates the temporary table, reassigns the sublist and drops the
			    	// table, committing after every one of these three steps.
			    	AutomaticBundleBO.createTempRebundleInfoTable();
			    	tx_mgr.commit();
			    	
			    	AutomaticBundleBO.reassignInstances(customerId, subList, firstNotSignedMap);
			    	tx_mgr.commit();

			    	AutomaticBundleBO.dropTempRebundleInfoTable();
			    	tx_mgr.commit();
			    	
			     	// end is capped at the list size, so the final subList call stays within
			     	// range.
			     	start = end;
			    	end = (end + REASSIGN_INSTANCES_LIMIT) > tempRebundleInfo.size() ? tempRebundleInfo.size()
			    	 	   : end + REASSIGN_INSTANCES_LIMIT;
			    	
			    	trace.jlog("runAutomaticBundling()", "IB: Reassigned " + subList.size() + " instances in time: " + (System.currentTimeMillis() - bst) + " ms.");
			    }
			    
			    // Once a group's scheduled full run has completed, its flag is cleared and saved,
			    // so later runs pass false for this group.
			    if (aggregationPerReportGroupMap != null && aggregationPerReportGroupMap.get(rgvo.getId()).isFullAutoBundlingScheduled()) {
			    	AggregationPerReportGroupBO bo = aggregationPerReportGroupMap.get(rgvo.getId());
			    	bo.setFullAutoBundlingScheduled(false);
			    	AggregationPerReportGroupBO.update(bo);
			    }

			    
				trace.jlog("runAutomaticBundling()", "IB: Reassign instances total time: " + (System.currentTimeMillis() - rst) + " ms.");
			}
			
			trace.jlog("runAutomaticBundling()", "IB: Autobundling for all report groups total time: " + (System.currentTimeMillis() - rgst) + " ms.");
		}
		catch (TransactionException te) {
			tx_mgr.rollback();

			trace.jerror(METHOD_SIGNATURE, te);
			throw new SlmException("CODDB2005E"); 
		}
		finally {
			tx_mgr.end();

			trace.exit("runAutomaticBundling()");
		}
	}
	
	
	/**
	 * Turns engine results into reassignment rows. A result is dropped when it has no
	 * highest-confidence bean or its confidence is negative. It is also dropped when product,
	 * confidence and combined rules all equal the current assignment. Example: old product 7 at
	 * confidence 80 with the same rules, best bean product 7 at 80, is skipped. If the best bean
	 * is product 9 instead, a row is kept that records the old product, branch and branch type
	 * next to the new ones.
	 */
	private static List<TempRebundleInfoDAO.TempRebundleInfoVO> convertToTempRebundleInfoList(List<RuleEngineResult> bundlingOptions) {
		List<TempRebundleInfoDAO.TempRebundleInfoVO> tempRebundleInfoList = new ArrayList<TempRebundleInfoDAO.TempRebundleInfoVO>(bundlingOptions.size());
		
		for (RuleEngineResult engineResult: bundlingOptions) {
			RuleConfidenceBean confidenceBean = engineResult.getBeanWithHighestConfidence();
			
			if (confidenceBean == null || confidenceBean.getConfidenceLevel() < 0) {
				continue;  
			}
			
			
			if (confidenceBean.getNewProductId() == engineResult.getOldProductId()
					&& confidenceBean.getConfidenceLevel() == engineResult.getOrigConfidence()
					&& EqualsUtil.areEqual(confidenceBean.getCombinedRules(), engineResult.getOrigBundleRules())) {
				continue;
			}
			
			TempRebundleInfoDAO.TempRebundleInfoVO triVO = new TempRebundleInfoDAO.TempRebundleInfoVO();
			
			triVO.setProdInvId(engineResult.getProductInventoryId());
			triVO.setProductId(confidenceBean.getNewProductId());
			triVO.setConfidenceLevel(confidenceBean.getConfidenceLevel());
			triVO.setBundleRules(confidenceBean.getCombinedRules());
			triVO.setComponentId(engineResult.getComponentId());
			triVO.setLastModified(engineResult.getLastModified());
			triVO.setOldProductId(engineResult.getOldProductId());
			triVO.setOldBranchId(engineResult.getOldBranchId());
			triVO.setOldBranchType(engineResult.getOldBranchType());
			triVO.setAgentId(engineResult.getAgentId());
			triVO.setBorderLastSignedReport(engineResult.isBorderLastSignedReport());
			tempRebundleInfoList.add(triVO);
		}
		
		return tempRebundleInfoList;
	}
	
	
	/**
	 * Loads one report group's instances eligible for autobundling, using the first-not-signed
	 * date and the full-run flag. It copies each row one-to-one into an InventoryInstanceBean,
	 * including the current product, branch, stored confidence level and combined rules.
	 */
	private static List<InventoryInstanceBean> getDefaultBundlingBeans(Date firstNotSignedDate, long reportGroupId, boolean isFullAutoBundlingScheduled) throws SlmException {
		List<BundleDAO.BundleVO> entities = DAOFactory.getBundleDAO().getInstancesForAutobundling(firstNotSignedDate, reportGroupId, isFullAutoBundlingScheduled);

		List<InventoryInstanceBean> invInstBeans = new ArrayList<InventoryInstanceBean>(entities.size());

		for (BundleDAO.BundleVO vo: entities) {
			InventoryInstanceBean bean = new InventoryInstanceBean(vo.getProdInvId(),
																				vo.getAgentInvId(),
																				vo.getComponentId(),
																				vo.getScopeId(),
																				vo.getScope(),
																				vo.isRemote(),
																				vo.isValidRemote(),
																				vo.getAgentId(),
																				vo.getHostname(),
																				vo.getProductId(),
																				vo.getBranchId(),
																				vo.getBranchType(),
																				vo.getLastModified(),
																				vo.isBorderLastSignedReport(),
																				vo.getBpConfidenceLevel(),
																				vo.getBpCombinedRules());
			invInstBeans.add(bean);
		}

		return invInstBeans;
	}
}
