package com.ibm.license.mgmt.admin.inventory.builder;

import com.ibm.license.mgmt.bl.AutomaticBundleBO;
import com.ibm.license.mgmt.bl.RuleDependencyDiscoveryBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.dao.BundleDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.TempRebundleInfoDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.InventoryInstanceBean;
import com.ibm.license.mgmt.rule.RuleConfidenceBean;
import com.ibm.license.mgmt.rule.RuleEngineFacade;
import com.ibm.license.mgmt.rule.RuleEngineResult;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class contains static methods that performs some initializations of the temporary tables
 */
public class BundleManager {
	
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2011. All rights reserved.";
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(BundleManager.class);
	
	/**
	 * Moves the data produced during inventory calculation to the dependency discovery schema
	 * 
	 * @exception SlmException
	 */
	public static void moveDependencyDiscoveryData(Date lastInventoryExecTime) throws SlmException {
		// The signature string is built once and reused for the entry, error and exit trace
		// records.
		final String METHOD_SIGNATURE = "moveDependencyDiscoveryData(" + lastInventoryExecTime + ")";
		trace.entry(METHOD_SIGNATURE);
		final ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		try {
			// The whole move is one unit of work. A TransactionException rolls it back and is
			// reported as CODDB2005E, and end() runs on every exit path.
			tx_mgr.begin(); 
			RuleDependencyDiscoveryBO.moveData(lastInventoryExecTime);
			tx_mgr.commit();
		} catch (TransactionException te) {
			tx_mgr.rollback();
			trace.jerror(METHOD_SIGNATURE, te);
			throw new SlmException("CODDB2005E");
		} finally {
			tx_mgr.end();
			trace.exit(METHOD_SIGNATURE);
		}
	}
	
	/**
	 * Runs the automatic bundling process
	 * 
	 * @throws SlmException
	 */
	public static void runAutomaticBundling() throws SlmException {
		final String METHOD_SIGNATURE = "runAutomaticBundling()";
		trace.entry("runAutomaticBundling()");
		final ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
        try {
        	tx_mgr.begin(); 
        	
        	// Do the automatic bundling
        	final long customerId = 1L;		// No multi-tenancy support so far
        	// getDefaultBundlingBeans also hard-codes customer 1, so the two ids must change
        	// together.
        	final Date lastSignedReportDate = IBMReportBO.getFirstNotSignedDate(customerId);
        	List<InventoryInstanceBean> inventory = getDefaultBundlingBeans(lastSignedReportDate);
        	final RuleEngineFacade ruleEngineFacade = RuleEngineFacade.newInstance();
			List<RuleEngineResult> bundlingOptions = ruleEngineFacade.computeTargetProductsForInstances(inventory, false, true);
			// This runs only after the instances were selected and evaluated with the date as
			// read. Any time-of-day removal therefore affects only the date handed to
			// reassignInstances.
			DB2Utility.removeTimeOfDayInUtcTimezone(lastSignedReportDate);
        	
        	// Prepare a list of beans to be stored in the database
        	final List<TempRebundleInfoDAO.TempRebundleInfoVO> tempRebundleInfo = convertToTempRebundleInfoList(bundlingOptions);
        	
        	// Generate the temporary table
        	AutomaticBundleBO.createTempRebundleInfoTable();
        	// Each step commits on its own. A later failure rolls back only the step in progress,
        	// and the temporary table created here stays until the drop below succeeds.
        	tx_mgr.commit();
        	
        	// Re-assign the data
        	AutomaticBundleBO.reassignInstances(customerId, tempRebundleInfo, lastSignedReportDate);
        	tx_mgr.commit(); 
        	
        	// Drop the temporary table
        	AutomaticBundleBO.dropTempRebundleInfoTable();
        	tx_mgr.commit(); 
    	} catch (TransactionException te) {
    		tx_mgr.rollback();
    		trace.jerror(METHOD_SIGNATURE, te);
    		throw new SlmException("CODDB2005E");
    	} finally {
    		tx_mgr.end();
    		trace.exit(METHOD_SIGNATURE);
    	}
	}
	
	/**
	 * Converts a list of RuleEngineResult objects to a list of TempRebundleInfoDAO.TempRebundleInfoVO objects
	 * 
	 * @param bundlingOptions
	 * @return the list of TempRebundleInfoDAO.TempRebundleInfoVO objects
	 */
	private static List<TempRebundleInfoDAO.TempRebundleInfoVO> convertToTempRebundleInfoList(List<RuleEngineResult> bundlingOptions) {
		// The capacity is only an upper bound. Results with no highest-confidence bean, or with a
		// negative confidence level, are dropped, so the list can be shorter than the input and is
		// empty for empty input.
		final List<TempRebundleInfoDAO.TempRebundleInfoVO> tempRebundleInfoList = new ArrayList<TempRebundleInfoDAO.TempRebundleInfoVO>(bundlingOptions.size());
		for (RuleEngineResult engineResult : bundlingOptions) {
			final RuleConfidenceBean confidenceBean = engineResult.getBeanWithHighestConfidence();
			// A confidence level of 0 still counts as a bundling option; only negative levels are
			// skipped.
			if ((confidenceBean != null) && (confidenceBean.getConfidenceLevel() >= 0)) {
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
		}
		return tempRebundleInfoList;
	}
	
	/**
	 * Get data of the instances eligible for any bundling rule, with the specified modification time
	 * 
	 * @param lastSignedReportDate
	 * @return the list of eligible instances
	 */
	private static List<InventoryInstanceBean> getDefaultBundlingBeans(Date lastSignedReportDate) throws SlmException {
		// Always get the instances that are modified more recently than the last signed report
		// If the last report is signed, also get the instances that are modified just before the last signed report
		final boolean reportSigned = (DAOFactory.getIBMReportDAO().getFirstNotSignedDate(1L) != null);
    	// reportSigned is true exactly when getFirstNotSignedDate returns a non-null date for
    	// customer 1.
    	final List<BundleDAO.BundleVO> entities = DAOFactory.getBundleDAO().getInstancesForAutobundling(lastSignedReportDate, reportSigned);
    	final List<InventoryInstanceBean> invInstBeans = new ArrayList<InventoryInstanceBean>(entities.size());
    	for (BundleDAO.BundleVO vo : entities) {
    		// Each BundleVO maps field for field to one bean, so the result has the same size and
    		// order as the query rows.
    		final InventoryInstanceBean bean = new InventoryInstanceBean(vo.getProdInvId(), vo.getAgentInvId(),
    				vo.getComponentId(), vo.getScopeId(), vo.getScope(), vo.isRemote(), vo.isValidRemote(), 
    				vo.getAgentId(), vo.getHostname(), vo.getProductId(), vo.getBranchId(), vo.getBranchType(),
    				vo.getLastModified(), vo.isBorderLastSignedReport());
    		invInstBeans.add(bean);
    	}
    	return invInstBeans;
    }

}
