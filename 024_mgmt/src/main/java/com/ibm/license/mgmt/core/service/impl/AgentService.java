package com.ibm.license.mgmt.core.service.impl;

import com.ibm.license.mgmt.core.actions.ExcludeTargetAction;
import com.ibm.license.mgmt.core.actions.GetHardwareScanGuidRuleAction;
import com.ibm.license.mgmt.core.actions.IncludeTargetAction;
import com.ibm.license.mgmt.core.actions.SetHardwareScanGuidRuleAction;
import com.ibm.license.mgmt.core.actions.agent.CountAgentsByCustomerAction;
import com.ibm.license.mgmt.core.actions.agent.DeleteAgentConfAction;
import com.ibm.license.mgmt.core.actions.agent.DeleteInactiveAgentsAction;
import com.ibm.license.mgmt.core.actions.agent.DeleteSelectedAgentsAction;
import com.ibm.license.mgmt.core.actions.agent.GenerateAgentIDsAction;
import com.ibm.license.mgmt.core.actions.agent.GetAgentConfAction;
import com.ibm.license.mgmt.core.actions.agent.GetAgentConfMetaInfo;
import com.ibm.license.mgmt.core.actions.agent.GetAgentCountAction;
import com.ibm.license.mgmt.core.actions.agent.GetAgentDetailsAction;
import com.ibm.license.mgmt.core.actions.agent.GetAgentPartitionAssignmentAction;
import com.ibm.license.mgmt.core.actions.agent.GetAgentSummaryAction;
import com.ibm.license.mgmt.core.actions.agent.GetAgentSummaryListAction;
import com.ibm.license.mgmt.core.actions.agent.GetAgentsCountWithOutDatedCatalogAction;
import com.ibm.license.mgmt.core.actions.agent.GetAgentsSummaryStatusAction;
import com.ibm.license.mgmt.core.actions.agent.GetAgentsWithProductsAction;
import com.ibm.license.mgmt.core.actions.agent.GetCountOfAgentsWithProductsAction;
import com.ibm.license.mgmt.core.actions.agent.GetCountOfConnectionlessAgents;
import com.ibm.license.mgmt.core.actions.agent.GetDownloadParametersPeriodAction;
import com.ibm.license.mgmt.core.actions.agent.GetSkippedAgentsCountAction;
import com.ibm.license.mgmt.core.actions.agent.GetSkippedAgentsSummaryListAction;
import com.ibm.license.mgmt.core.actions.agent.SetAgentConfAction;
import com.ibm.license.mgmt.core.actions.agent.UpdateDivisionForAgentsAction;
import com.ibm.license.mgmt.core.actions.citAttribute.DeleteExclusionForAgentAction;
import com.ibm.license.mgmt.core.actions.citAttribute.DeleteExclusionForPlatformAction;
import com.ibm.license.mgmt.core.actions.citAttribute.GetAgentExclusionsAction;
import com.ibm.license.mgmt.core.actions.citAttribute.GetPlatformExclusionsAction;
import com.ibm.license.mgmt.core.actions.citAttribute.InsertExclusionForAgentAction;
import com.ibm.license.mgmt.core.actions.citAttribute.InsertExclusionsForPlatformAction;
import com.ibm.license.mgmt.core.scheduler.WorkScheduler;
import com.ibm.license.mgmt.core.scheduler.works.DeleteAgentsWork;
import com.ibm.license.mgmt.core.scheduler.works.ExportAgentIdsWork;
import com.ibm.license.mgmt.core.scheduler.works.RemapAgentsWork;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IAgentService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentDetailsBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentExclusionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentPartitionAssignmentBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentsStatusSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ClassificationBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ClassifiedAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.DeleteAgentStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyMetaInfoBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.PlatformExclusionBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ClassifiedAgentFilters;

import java.io.File;
import java.util.Date;

/**
 * 
 * The Agent Service.
 * 
 */
public class AgentService implements IAgentService {

	/**
	 *  Copyright notice for the package
	 */
	public static final String COPYRIGHT =
	    "(C) Copyright Example Corp 2001,2010. All rights reserved.";

	/**
	 * The tracer.
	 */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AgentService.class);

	/**
	 * Schedules an asynchronous work which deletes the agents with the
	 * given status and host names, and returns its work id.
	 */
	public String deleteAgents(int agentsStatus, String[] hostnames,
			String customerName) throws ServiceException {

		trace.entry("deleteAgents");

		WorkScheduler scheduler = WorkScheduler.getInstance();
		DeleteAgentsWork deleteAgentsWork = new DeleteAgentsWork();

		// All settings go on the work object before it is scheduled; nothing is set on it
		// afterwards.
		deleteAgentsWork.setCustomerName(customerName);
		deleteAgentsWork.setAgentsStatus(agentsStatus);
		deleteAgentsWork.setHostnames(hostnames);

		String response = null;
		try {
			// The returned work id is the handle for getAgentsDeleteSummary. This method does not
			// wait for the deletion to finish.
			response = scheduler.scheduleWork(deleteAgentsWork, 1L);
		} catch (SlmException e) {
			trace.jerror("deleteAgents",e);
			// convertSlmException returns the ServiceException that is thrown here after the error
			// trace, so the exit trace is skipped.
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("deleteAgents");
		return response;
	}
	
	
	/**
	 * Returns the status message parameters of the asynchronous work
	 * which deletes the specified agents.
	 */
	public DeleteAgentStatusBean[] getAgentsDeleteSummary(final String workId) throws ServiceException {

		trace.entry("getAgentsDeleteSummary");

		DeleteAgentStatusBean[] result = null;
		
		WorkScheduler scheduler;
		try {
			scheduler = WorkScheduler.getInstance();
			// The status message parameters are cast to DeleteAgentStatusBean[], so workId must be
			// one returned by deleteAgents(int, String[], String). An id of another work type
			// raises ClassCastException, which is not converted to ServiceException.
			result = (DeleteAgentStatusBean[]) scheduler.getWorkStatus(workId)
					.getStatusMessageParams();

		} catch (SlmException e) {
			trace.jerror("getAgentsDeleteSummary",e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAgentsDeleteSummary");
		return result;
	}
	
	
	/**
	 * Deletes the selected agents.
	 * 
	 * @param agentIds An array of agents ids.
	 * @throws ServiceException
	 */
	public void deleteAgents(long[] agentIds) throws ServiceException {

		trace.entry("deleteAgents");

		DeleteSelectedAgentsAction deleteSelectedAgentsAction = new DeleteSelectedAgentsAction();

		deleteSelectedAgentsAction.setIdsList(agentIds);

		try {
			deleteSelectedAgentsAction.execute();
		} catch (SlmException e) {
			// Converted without an error trace, as in several other action-based methods here. A
			// failed call leaves only its entry trace.
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("deleteAgents");
	}

	/**
	 * Deletes the given inactive agents and
	 * returns the number of deleted agents.
	 */
	public int deleteInactiveAgents (long[] agentIds, long divisionId) throws ServiceException {
		
		trace.entry("deleteInactiveAgents");

		DeleteInactiveAgentsAction deleteInactiveAgentsAction = new DeleteInactiveAgentsAction();
		deleteInactiveAgentsAction.setAgentIds (agentIds);

		int deletedAgentsCount = 0;
		try {
			deleteInactiveAgentsAction.execute ();
			// The count is read only after execute returns normally. On failure the method throws,
			// so the initial 0 is never returned.
			deletedAgentsCount = deleteInactiveAgentsAction.getDeletedAgentsCount();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("deleteInactiveAgents");
		return deletedAgentsCount;
		
	}
	
	
	/**
	 * Creates an asynchronous work which will perform the export of
	 * Agent Ids information and returns the work id of the
	 * asynchronous work.
	 * 
	 * @param noAgentsPerFile - Number of Agent Ids that will be exported
	 * per file.
	 * @param customerName
	 * @return the work id of the asynchronous work which will perform
	 * the export of Agent Ids information
	 * @throws ServiceException
	 */
	public String exportAgentIDs(int noAgentsPerFile, String customerName)
			throws ServiceException {

		trace.entry("exportAgentIDs");

		WorkScheduler scheduler = WorkScheduler.getInstance();
		ExportAgentIdsWork exportAgentIdsWork = new ExportAgentIdsWork();

		exportAgentIdsWork.setCustomerName(customerName);
		exportAgentIdsWork.setNoAgentsPerFile(noAgentsPerFile);

		String response = null;
		try {
			// The returned work id is what getExportAgentIDsXML expects.
			response = scheduler.scheduleWork(exportAgentIdsWork, 1L);
		} catch (SlmException e) {
			trace.jerror("exportAgentIDs",e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("exportAgentIDs");
		return response;
	}
	
	/**
	 * Returns the result of the Export Agent Ids asynchronous work.
	 * @param workId - the id of the asynchronous work which creates
	 * the Export Agent Ids package
	 * @return the result of the asynchronous work
	 * @throws ServiceException
	 */
	public byte [] getExportAgentIDsXML(String workId) throws ServiceException {

		trace.entry("getExportAgentIDsXML");

		WorkScheduler scheduler;
		byte [] exportResult  = null;
		try {
			scheduler = WorkScheduler.getInstance();
			
			// The work result is cast to byte[], so workId must be one returned by exportAgentIDs.
			// Any other work's result raises ClassCastException outside the SlmException handling.
			exportResult =  (byte []) scheduler.getWorkResult(workId);

		} catch (SlmException e) {
			trace.jerror("getExportAgentIDsXML",e);
			throw ServiceUtility.convertSlmException(e);
		}
		

		trace.exit("getExportAgentIDsXML");
		return exportResult;
	}
	
	   /**
	    * Generates the given number of agent ids for the customer and returns the action's zipped
	    * output. The password goes to the action as passed in. Failures come back as
	    * ServiceException, and the exit trace is written only on success.
	    */
	   public byte[] generateAgentIDs(String password, int idsNumber, String customerName) throws ServiceException
	    {
	        trace.entry("generateAgentIDs");
	        GenerateAgentIDsAction genAgentIDs = new GenerateAgentIDsAction();
	        genAgentIDs.setPassword(password);
	        genAgentIDs.setIdsNumber(idsNumber);
	        genAgentIDs.setCustomerName(customerName);
	        // The base path is joined to "WEB-INF" with no separator in between, so it must
	        // already end with one. With a base path of "/base/" and "/" as separator this gives
	        // "/base/WEB-INF/temp".
	        genAgentIDs.setOutputDir(SlmRoot.getInstance().getBasePath() + "WEB-INF" + File.separator + "temp");
	        byte[] zippedOutput = null;
	        try
	        {
	            genAgentIDs.execute();
	            zippedOutput = genAgentIDs.getZippedOutput();
	        }
	        catch(SlmException e)
	        {
	            throw ServiceUtility.convertSlmException(e);
	        }
	        trace.exit("generateAgentIDs");
	        return zippedOutput;
	    }

	    /**
	     * Takes explicit ids and host names instead of a count. Otherwise the action is set up and
	     * run the same way as the overload above.
	     */
	    public byte[] generateAgentIDs(String password, long ids[], String hostnames[], String customerName)
	        throws ServiceException
	    {
	        trace.entry("generateAgentIDs");
	        GenerateAgentIDsAction genAgentIDs = new GenerateAgentIDsAction();
	        genAgentIDs.setPassword(password);
	        genAgentIDs.setIDs(ids);
	        genAgentIDs.setHostnames(hostnames);
	        genAgentIDs.setCustomerName(customerName);
	        // Same rule as the count-based overload: the base path must end with a separator.
	        genAgentIDs.setOutputDir(SlmRoot.getInstance().getBasePath() + "WEB-INF" + File.separator + "temp");
	        byte[] zippedOutput = null;
	        try
	        {
	            genAgentIDs.execute();
	            zippedOutput = genAgentIDs.getZippedOutput();
	        }
	        catch(SlmException e)
	        {
	            throw ServiceUtility.convertSlmException(e);
	        }
	        trace.exit("generateAgentIDs");
	        return zippedOutput;
	    }
	
	/**
	 * Retrieves an agent summary list for the given customer.
	 * @param customerId 
	 * @return an array of AgentSummaryBean
	 */
	public AgentSummaryBean[] getAgentSummaryList(long customerId)
			throws ServiceException {
		
		trace.entry("getAgentSummaryList");
		
		GetAgentSummaryListAction getAgentSummaryListAction = new GetAgentSummaryListAction();
		getAgentSummaryListAction.setCustomerId(customerId);
		AgentSummaryBean[] agentSummaryBeans = null;
		try {
			// Several methods here run with isolation level argument 1: the summary list and its
			// count, the status summary, agent details, agent summary and the connectionless
			// count. The other actions use plain execute. Keep each list and its count on the same
			// call.
			getAgentSummaryListAction.executeWithChoosenIsolationLevel(1);
			agentSummaryBeans = getAgentSummaryListAction.getAgentSummaryList();
		} 
		catch(SlmException e) { 
			throw ServiceUtility.convertSlmException(e); 
		}
		
		trace.exit("getAgentSummaryList");
		return agentSummaryBeans;
	}
	
	/**
	 * Retrieves an agent summary list for the given customer, filtered.
	 * @param customerId - the customer id
	 * @param filters the filters for the content
	 * @return an array of AgentSummaryBean
	 * @throws ServiceException
	 */
	public AgentSummaryBean[] getAgentSummaryList(long customerId,
			AgentSummaryFilters filters) throws ServiceException {
		
		trace.entry("getAgentSummaryList");
		
		GetAgentSummaryListAction getAgentSummaryListAction = new GetAgentSummaryListAction();
		getAgentSummaryListAction.setCustomerId(customerId);
		getAgentSummaryListAction.setFilters(filters);
		AgentSummaryBean[] agentSummaryBeans = null;
		try {
			// Same isolation level argument as getAgentSummaryList_count, which counts with the
			// same filters.
			getAgentSummaryListAction.executeWithChoosenIsolationLevel(1);
			agentSummaryBeans = getAgentSummaryListAction.getAgentSummaryList();
		}
		catch(SlmException e) { 
			throw ServiceUtility.convertSlmException(e); 
		}
		
		trace.exit("getAgentSummaryList");
		return agentSummaryBeans;
	}
	
	
	/**
	 * Counts the agents of the given customer, filtered.
	 * @param customerId - the customer id
	 * @param filters the filters for the content
	 * @return the number of agents
	 * @throws ServiceException
	 */
	public int getAgentSummaryList_count(long customerId,
			AgentSummaryFilters filters) throws ServiceException {
		
		trace.entry("getAgentSummaryList_count");
		
		int agentsCount = 0;

		GetAgentCountAction getAgentCountAction = new GetAgentCountAction();
		getAgentCountAction.setCustomerId(customerId);
		getAgentCountAction.setFilters(filters);
		try	{
			getAgentCountAction.executeWithChoosenIsolationLevel(1);

			agentsCount = getAgentCountAction.getAgentsCount();
		}
		catch(SlmException e) {
			throw ServiceUtility.convertSlmException(e); 
		}

		trace.exit("getAgentSummaryList_count");
		return agentsCount;
	}
	
	
	/**
	 * Retrieves an agent summary list for the agents skipped in 
	 * the specified audit report 
	 * 
	 * @param reportId The id of the specified audit report.
	 * @return an array of AgentSummaryBean
	 */
	public AgentSummaryBean[] getAgentSkippedInAuditReportList(long reportId)
			throws ServiceException {
		
		// Trace entries for the skipped-agent list use the name getAgentsNotIncludedInAuditReport,
		// not the method name, so search logs under that name.
		trace.entry("getAgentsNotIncludedInAuditReport");
		
		GetSkippedAgentsSummaryListAction getSkippedAgentsListAction = 
			new GetSkippedAgentsSummaryListAction();
		getSkippedAgentsListAction.setReportId(reportId);

		AgentSummaryBean[] skippedAgentsSummaryBeans = null;
		try {
			getSkippedAgentsListAction.execute();
			skippedAgentsSummaryBeans = getSkippedAgentsListAction.getAgentSummaryList();
		} catch(SlmException e) { 
			throw ServiceUtility.convertSlmException(e); 
		}	
		
		trace.exit("getAgentsNotIncludedInAuditReport");
		return skippedAgentsSummaryBeans;
	}
	
	/**
	 * Retrieves an agent summary list for the agents skipped in 
	 * the specified audit report, filtered.
	 * 
	 * @param reportId The id of the specified audit report.
	 * @param filters the filters for the content
	 * @return an array of AgentSummaryBean
	 * @throws ServiceException
	 */
	public AgentSummaryBean[] getAgentSkippedInAuditReportList(long reportId, 
			AgentSummaryFilters filters) throws ServiceException {
		
		trace.entry("getAgentsNotIncludedInAuditReport");
		
		GetSkippedAgentsSummaryListAction getSkippedAgentsListAction = 
			new GetSkippedAgentsSummaryListAction();
		getSkippedAgentsListAction.setReportId(reportId);
		getSkippedAgentsListAction.setFilters(filters);
		
		AgentSummaryBean[] skippedAgentsSummaryBeans = null;
		try {
			getSkippedAgentsListAction.execute();
			
			skippedAgentsSummaryBeans = getSkippedAgentsListAction.getAgentSummaryList();
		} catch(SlmException e) { 
			throw ServiceUtility.convertSlmException(e); 
		}	
		
		trace.exit("getAgentsNotIncludedInAuditReport");
		return skippedAgentsSummaryBeans;
	}
	
	/**
	 * Counts the agents skipped in the specified audit report, filtered.
	 * 
	 * @param reportId
	 *            The id of the specified audit report.
	 * @param filters
	 *            the filters for the content
	 * @return the number of skipped agents
	 * @throws ServiceException
	 */
	public int getAgentSkippedInAuditReportList_count(long reportId,
			AgentSummaryFilters filters) throws ServiceException {
		
		// This count logs under getAgentsNotIncludedInAuditReport_count.
		trace.entry("getAgentsNotIncludedInAuditReport_count");
		
		GetSkippedAgentsCountAction getSkippedAgentsCountAction = 
			new GetSkippedAgentsCountAction();
		getSkippedAgentsCountAction.setReportId(reportId);
		getSkippedAgentsCountAction.setFilters(filters);
		int numberOfSkippedAgents = 0;
		try {
			getSkippedAgentsCountAction.execute();
			numberOfSkippedAgents = getSkippedAgentsCountAction.getAgentsCount();
			
		} catch(SlmException e) { 
			throw ServiceUtility.convertSlmException(e); 
		}	
		trace.exit("getAgentsNotIncludedInAuditReport_count");
		return numberOfSkippedAgents;
	}
	
	/**
	 * Count all agents for a specified customer.
	 * @param customerId 
	 */
	public int getCountByCustomer(long customerId) throws 
		ServiceException {
		trace.entry("getCountByCustomer");
		Integer agentCount = null;
        CountAgentsByCustomerAction countAgentsByCustomerAction = new CountAgentsByCustomerAction();
        countAgentsByCustomerAction.setCustomerId(customerId);
        try {
        	countAgentsByCustomerAction.execute();
        	agentCount = countAgentsByCustomerAction.getAgentsCount();
        }
        catch(SlmException e) {
        	throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getCountByCustomer");
        // Unboxing needs a non-null count from the action. A null would surface as
        // NullPointerException after the exit trace, not as ServiceException.
        return agentCount.intValue();
	}
	
	/**
	  * This method deletes a particular agent configuration setting by keyname.
	  * It skips the division, so the delete is done for all
	  * divisions and not a single one.
	  * 
	  * @param keyName The name of the setting to delete.
	  * @param customerName The organization name.
	  */
	public void delAgentConf(String keyName, String customerName, int lowerTopologyNodesBehavior)
	    throws ServiceException 
	{
		
	    trace.entry("delAgentConf");
    
        DeleteAgentConfAction deleteConfAction = new DeleteAgentConfAction();
        deleteConfAction.setDeletedKey(keyName);
        deleteConfAction.setOrganizationName(customerName);
        deleteConfAction.setLowerTopologyNodesBehavior(lowerTopologyNodesBehavior);
        // The javadoc relies on setSelectAll for deleting across all divisions. The division
        // overload below sets a division instead and never calls it.
        deleteConfAction.setSelectAll();
        try{
            deleteConfAction.execute();
        }catch(SlmException e){
            throw ServiceUtility.convertSlmException(e);
        }
	    trace.exit("delAgentConf");
	}

	/**
     * This method deletes a particular agent configuration setting by division
     * and keyname.
     */
    public void delAgentConf(String keyName, String division, String customerName, int lowerTopologyNodesBehavior)
        throws ServiceException
    {
        trace.entry("delAgentConf");
        
        DeleteAgentConfAction deleteConfAction = new DeleteAgentConfAction();
        deleteConfAction.setDeletedKey(keyName);
        deleteConfAction.setOrganizationName(customerName);
        // Restricts the delete to the named division; setSelectAll is not called on this path.
        deleteConfAction.setDivision(division);
        deleteConfAction.setLowerTopologyNodesBehavior(lowerTopologyNodesBehavior);
        try{
            deleteConfAction.execute();
        }catch(SlmException e){
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("delAgentConf");
    }
	
	/**
	 * This method returns a particular agent configuration setting by keyname.
	 * @param keyName The name of the desired setting.
	 * @param customerName The organization name.
	 */
	public KeyValueBean[] getAgentConf(String keyName, String customerName)
	    throws ServiceException {

		trace.entry("getAgentConf");
		

		GetAgentConfAction getAgentConfAction = new GetAgentConfAction();
		getAgentConfAction.setRetrievedKeyname(keyName);
		getAgentConfAction.setOrganizationName(customerName);
		// Same all-divisions selection as delAgentConf without a division. The overload below
		// narrows to one division.
		getAgentConfAction.setSelectAll();
		KeyValueBean[] result = null;
		try {
		    getAgentConfAction.execute();
		    result = getAgentConfAction.getSupportedAgentConfResults();
		} 
		catch(SlmException e) { 
		    throw ServiceUtility.convertSlmException(e); 
		}
		
		trace.exit("getAgentConf");
		return result;
	}
	
	/**
	 * This method returns a particular agent configuration setting by division and keyname. 
	 * @param keyName The name of the desired setting.
	 * @param division The division for which the setting is returned.
	 * @param customerName The organization name.
	 */
	public KeyValueBean[] getAgentConf(String keyName, String division, String customerName)
	    throws ServiceException {
	    
		trace.entry("getAgentConf");
		GetAgentConfAction getAgentConfAction = new GetAgentConfAction();
		getAgentConfAction.setRetrievedKeyname(keyName);
		getAgentConfAction.setOrganizationName(customerName);
		getAgentConfAction.setDivision(division);
		KeyValueBean[] keyValues = null;
		try {
		    getAgentConfAction.execute();
		    keyValues = getAgentConfAction.getSupportedAgentConfResults();
		} 
		catch(SlmException e) { 
		    throw ServiceUtility.convertSlmException(e); 
		}
		trace.exit("getAgentConf");
		return keyValues;
	}

	
	/**
	 * This method returns a particular agent configuration setting by agent id - keyname couple.
	 * @param agentIds the ids of the desired agents.
	 * @param keyName the name of the desired setting.
	 * @param customerName the customer name.
	 */
	public KeyValueBean[] getAgentConf(long[] agentIds, String keyName, String customerName) throws ServiceException {
		trace.entry("getAgentConf");
		GetAgentConfAction getAgentsConfAction = new GetAgentConfAction();
	    getAgentsConfAction.setRetrievedKeyname(keyName);
	    getAgentsConfAction.setOrganizationName(customerName);
	    // Selection is by agent ids; neither setSelectAll nor a division is set on this path.
	    getAgentsConfAction.setAgentIds(agentIds);
	    KeyValueBean[] result = null;
	    try {
	        getAgentsConfAction.execute();
	        result = getAgentsConfAction.getSupportedAgentConfResults();
	    } 
	    catch(SlmException e) { 
	        throw ServiceUtility.convertSlmException(e); 
	    }
	    trace.exit("getAgentConf");
	    return result;
	}
	
	
	/**
	 * This method returns a particular agent configuration setting by agent hostnames - keyname couple.
	 * @param agentHostNames the host names of the desired agents.
	 * @param keyName the name of the desired setting.
	 * @param customerName the customer name.
	 */
	public KeyValueBean[] getAgentConf(String[] agentHostNames, String keyName, String customerName)
	    throws ServiceException {
	    
		trace.entry("getAgentConf");
		GetAgentConfAction getAgentConfAction = new GetAgentConfAction();
		getAgentConfAction.setRetrievedKeyname(keyName);
		getAgentConfAction.setOrganizationName(customerName);
		// Selection is by host names; neither setSelectAll nor a division is set on this path.
		getAgentConfAction.setAgentHostNames(agentHostNames);
	    KeyValueBean[] result = null;
	    try {
	        getAgentConfAction.execute();
	        result = getAgentConfAction.getSupportedAgentConfResults();
	    }
	    catch(SlmException e) {
	        throw ServiceUtility.convertSlmException(e);
	    }
	    trace.exit("getAgentConf");
	    return result;
	}

	
	/**
	 * This method returns the meta information of an agent configuration key.
	 * @param version the agent version.
	 * @param keyName the name of the desired setting.
	 * @param organizationName the organization name.
	 */
	public KeyMetaInfoBean[] getAgentConfMetaInfo(String version,
	    String keyName, String organizationName) throws ServiceException {

		trace.entry("getAgentConfMetaInfo");
	    GetAgentConfMetaInfo getAgentConfMetaInfo = new GetAgentConfMetaInfo();
	    getAgentConfMetaInfo.setAgentVersion(version);
	    getAgentConfMetaInfo.setOrganizationName(organizationName);
	    getAgentConfMetaInfo.setKeyName(keyName);
	    KeyMetaInfoBean[] metaInfos = null;
	    try {
	        getAgentConfMetaInfo.execute();
	        metaInfos = getAgentConfMetaInfo.getKeyMetaInfoList();
	    }
	    catch(SlmException e) {
	        throw ServiceUtility.convertSlmException(e);
	    }
	    trace.exit("getAgentConfMetaInfo");
	    return metaInfos;
	}
	
	
	/**
	 * This method sets the required agent configuration. 
	 * @param keyValue The setting to set. 
	 * @param customerName The desired customerName.
	 */
	public void setAgentConf(KeyValueBean keyValue, String customerName, int lowerTopologyNodesBehavior)
	    throws ServiceException {

		trace.entry("setAgentConf");
		SetAgentConfAction setAgentConfAction = new SetAgentConfAction();
		setAgentConfAction.setKeyValue(keyValue);
		setAgentConfAction.setOrganizationName(customerName);
		// Applies the setting with the all-divisions selection. The division overload below sets a
		// division instead.
		setAgentConfAction.setSelectAll();
	    setAgentConfAction.setLowerTopologyNodesBehavior(lowerTopologyNodesBehavior);
		try {
		    setAgentConfAction.execute();
		}
		catch(SlmException e) {
		    throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("setAgentConf");
	}
	
	
	/**
	 * This method sets the required agent configuration for a division. 
	 * @param keyValue The setting to set. 
	 * @param division The division.
	 * @param customerName The desired customerName.
	 */
	public void setAgentConf(KeyValueBean keyValue, String division, String customerName, int lowerTopologyNodesBehavior)
	    throws ServiceException {
	    
		trace.entry("setAgentConf");
		SetAgentConfAction setAgentConfAction = new SetAgentConfAction();
		setAgentConfAction.setKeyValue(keyValue);
		setAgentConfAction.setOrganizationName(customerName);
		setAgentConfAction.setDivision(division);
	    setAgentConfAction.setLowerTopologyNodesBehavior(lowerTopologyNodesBehavior);
	    try {
	        setAgentConfAction.execute();
	    }
	    catch(SlmException e) {
		    throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("setAgentConf");
		
	}

	
	/**
	 * Updates the scan group of a list of agents. 
	 * 
	 * @param agentIDs
	 *            an array of the ids of the Agents.
	 * @param scanGrpId
	 *            the id of the target scan group.
	 * @param scanGrpName
	 * 			  the name of the target scan group.   
	 * @throws ServiceException
	 */
	public void updateDivisonForAgents(long[] agentIDs, long scanGrpId,
			String scanGrpName) throws ServiceException {

		trace.entry("updateDivisonForAgents");

		UpdateDivisionForAgentsAction updateDivisonForAgentsAction = new UpdateDivisionForAgentsAction();

		updateDivisonForAgentsAction.setAgentIDs(agentIDs);
		updateDivisonForAgentsAction.setScanGroupID(scanGrpId);
		updateDivisonForAgentsAction.setScanGroupName(scanGrpName);
		// Existence validation is switched on for this id-based update. The XML-based overload
		// below goes through RemapAgentsWork instead.
		updateDivisonForAgentsAction.setValidateAgentExistence(true);
		
		try {
			updateDivisonForAgentsAction.execute();
		} catch (SlmException e) {
			trace.jerror("updateDivisonForAgents",e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("updateDivisonForAgents");
	}
	
	/**
	 * Schedules an asynchronous work which remaps the agents described
	 * in the compressed XML and returns its work id.
	 * @throws ServiceException
	 * @param compressedXml
	 * @return response
	 */
	public String updateDivisonForAgents (byte[] compressedXml) throws ServiceException {
		
		trace.entry("updateDivisonForAgents");
		
		WorkScheduler scheduler = WorkScheduler.getInstance();
		RemapAgentsWork remapAgentsWork = new RemapAgentsWork();
		
		remapAgentsWork.setCompressedXMLcontent (compressedXml);
		
		String response = null;
		try {
			// The returned work id is what getAgentRemmapingSummary expects. The XML is handed to
			// the work still compressed.
			response = scheduler.scheduleWork (remapAgentsWork, 1L);
		} catch (SlmException e) {
			trace.jerror ("updateDivisonForAgents", e);
			throw ServiceUtility.convertSlmException (e);
		}
		
		trace.exit ("updateDivisonForAgents");
		return response;		
	}
	
/**
 * returns the result of agents remmapping work
 * @param workId
 * @return the result of the work
 * @throws ServiceException
 */
	public long[] getAgentRemmapingSummary (String workId) throws ServiceException {
		
		trace.entry("getAgentRemmapingSummary");
		
		long summary[] = null;
		
		WorkScheduler scheduler;
		try {
			scheduler = WorkScheduler.getInstance();
			// The result is cast to long[], so workId must be one returned by
			// updateDivisonForAgents(byte[]). Other work types raise ClassCastException, which is
			// not converted.
			summary = (long []) scheduler.getWorkResult(workId);
		} catch (SlmException e) {
			trace.jerror("getAgentRemmapingSummary", e);
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("getAgentRemmapingSummary");
		
		return summary;
	}
	
	/**
	 * Count the agents with an outdated catalog within a specified customer.
	 * @param customerId 
	 */
	public int getAgentsWithOutDatedCatalog_count(long customerId)
			throws ServiceException {
		
		trace.entry("getAgentsWithOutDatedCatalog_count");
		int agentsCount = 0;

		GetAgentsCountWithOutDatedCatalogAction getAgentsCountWithOutDatedCatalogAction = new GetAgentsCountWithOutDatedCatalogAction();
		getAgentsCountWithOutDatedCatalogAction.setCustomerId(customerId);
		// Null filters stand for the unfiltered count here. The overload below passes on the
		// caller's filters.
		getAgentsCountWithOutDatedCatalogAction.setFilters(null);
		try {
			getAgentsCountWithOutDatedCatalogAction.execute();

			agentsCount = getAgentsCountWithOutDatedCatalogAction
					.getAgentsCount();
		} catch (SlmException e) {
			trace.jerror("getAgentsWithOutDatedCatalog_count",e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAgentsWithOutDatedCatalog_count");
		return agentsCount;
	}
	
	
	/**
	 * Count the agents with an outdated catalog using selected filters.
	 */
	public int getAgentsWithOutDatedCatalog_count(long customerId, AgentSummaryFilters filters) throws ServiceException {
		
		trace.entry("getAgentsWithOutDatedCatalog_count");
		int agentsCount = 0;
		
		GetAgentsCountWithOutDatedCatalogAction getAgentsCountWithOutDatedCatalogAction = new GetAgentsCountWithOutDatedCatalogAction();
		getAgentsCountWithOutDatedCatalogAction.setCustomerId(customerId);
		getAgentsCountWithOutDatedCatalogAction.setFilters(filters);
		try	{
			getAgentsCountWithOutDatedCatalogAction.execute();
			
			agentsCount = getAgentsCountWithOutDatedCatalogAction.getAgentsCount();
		}
		catch(SlmException e) {
			trace.jerror("getAgentsWithOutDatedCatalog_count",e);
			throw ServiceUtility.convertSlmException(e); 
		}
		
		trace.exit("getAgentsWithOutDatedCatalog_count");
		return agentsCount;
	}
	
	/**
	 * This method gets the total count of all the agents of a customer.
	 * @param customerId 
	 */
	public int getAllAgents_count(long customerId)
			throws ServiceException {
		trace.entry("getAllAgents_count");
		
		// Delegates with null filters, so the total is whatever the filtered count returns with no
		// filter. The trace shows this entry wrapping getAgentSummaryList_count's own entry and
		// exit.
		int agentsCount = getAgentSummaryList_count(customerId, null);
		
		trace.exit("getAllAgents_count");
		return agentsCount;
	}
	
	/**
	 * This method retrieves the download parameters period, in minutes,
	 * for a particular division.
	 */
	public int getDownloadParametersPeriod(long divisionId) throws
		ServiceException {
		// Entry and exit traces spell the name getDownloadParamatersPeriod, while the error trace
		// uses getDownloadParametersPeriod.
		trace.entry("getDownloadParamatersPeriod");
		GetDownloadParametersPeriodAction action = new GetDownloadParametersPeriodAction();
		int result = 0;
		try {
		    action.setDivisionId(divisionId);
			action.execute();
			result = action.getDownloadParametersPeriodInMinutes();
		} catch(SlmException e) {
			trace.jerror("getDownloadParametersPeriod", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getDownloadParamatersPeriod");
		return result;
	}
	
	/*(non-Javadoc)
	 * @see com.ibm.license.mgmt.srvfrontend.service.IAgentService#getAgentsStatusSummary(long)
	 */
	public AgentsStatusSummaryBean getAgentsStatusSummary(long customerId)
	    throws ServiceException {
	    
		trace.entry("getAgentsStatusSummary");
		GetAgentsSummaryStatusAction getSummaryAction = new GetAgentsSummaryStatusAction();
		getSummaryAction.setCustomerId(customerId);
		try {
			getSummaryAction.executeWithChoosenIsolationLevel(1);
		} catch(SlmException e) {
			// The customer id is appended to the error trace label, for example
			// "getAgentsStatusSummary(42)".
			trace.jerror("getAgentsStatusSummary("+customerId+")", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAgentsStatusSummary");
		// The summary is read from the action only after execute succeeded, and after the exit
		// trace.
		return getSummaryAction.getAgentsStatusSummary();
	}
	
	
	/*(non-Javadoc)
	 * @see com.ibm.license.mgmt.srvfrontend.service.IAgentService#getAgentPartitionAssignment(long, java.util.Date)
	 */
	public AgentPartitionAssignmentBean [] getAgentPartitionAssignment(long customerId,
			Date prodLicenseClassification) throws ServiceException {
			    
		trace.entry("getAgentPartitionAssignment");
		
		// Customer and classification date go through the constructor rather than setters.
		GetAgentPartitionAssignmentAction action = 
			new GetAgentPartitionAssignmentAction(customerId, prodLicenseClassification);
		
		try {
			action.execute();
		} catch(SlmException e) {
			trace.jerror("getAgentPartitionAssignment", e);
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("getAgentPartitionAssignment");
		return action.getAgentPartitionAssignment();
	}
	

	/*(non-Javadoc)
	 * @see com.ibm.license.mgmt.srvfrontend.service.IAgentService#excludePartitions(ClassificationBean[], long, java.util.Date, long)
	 */
	public void excludePartitions(ClassificationBean[] classifications, 
			long customerId, Date cutoffTime, long scanGroupId)
	    throws ServiceException {
	    
		trace.entry("excludePartitions");
		
		// The action comes from a factory method given the classifications, customer, cutoff time
		// and scan group, and is run once.
		ExcludeTargetAction action = ExcludeTargetAction.createExcludeVmAction(
			classifications, customerId, cutoffTime, scanGroupId);
		
		try {
			action.execute();
		} catch(SlmException e) {
			trace.jerror("excludePartitions", e);
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("excludePartitions");
	}
	
	
	/*(non-Javadoc)
	 * @see com.ibm.license.mgmt.srvfrontend.service.IAgentService#includePartitions(ClassificationBean[], long, java.util.Date, long)
	 */
	public void includePartitions(ClassificationBean[] classifications, 
			long customerId, Date cutoffTime, long scanGroupId)
	    throws ServiceException {
	    
		trace.entry("includePartitions");
		
		// Built and run the same way as excludePartitions, through the include factory method.
		IncludeTargetAction action = IncludeTargetAction.createIncludeVmAction(
			classifications, customerId, cutoffTime, scanGroupId);
		
		try {
			action.execute();
		} catch(SlmException e) {
			trace.jerror("includePartitions", e);
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("includePartitions");
	}
	
	
	/*(non-Javadoc)
	 * @see com.ibm.license.mgmt.srvfrontend.service.IAgentService#setHardwareScanGuidRule(java.lang.String, java.lang.String)
	 */
	public void setHardwareScanGuidRule(String customerName, String guidRule)
	    throws ServiceException 
	{
	    trace.entry("setHardwareScanGuidRule");
	    
	    SetHardwareScanGuidRuleAction action = new SetHardwareScanGuidRuleAction();
	    action.setCustomerName(customerName);
	    action.setGuidRule(guidRule);
	    
	    try
	    {
	        action.execute();
	    }
	    catch(SlmException e)
	    {
	        trace.jerror("setHardwareScanGuidRule", e);
	        throw ServiceUtility.convertSlmException(e);
	    }
	    
	    trace.exit("setHardwareScanGuidRule");
	}
	
	
	/*(non-Javadoc)
	 * @see com.ibm.license.mgmt.srvfrontend.service.IAgentService#getHardwareScanGuidRule(java.lang.String)
	 */
	public String getHardwareScanGuidRule(String customerName) 
	    throws ServiceException
	{
	    String resultGuidRule = null;
        
        trace.entry("getHardwareScanGuidRule");
        
        GetHardwareScanGuidRuleAction action = new GetHardwareScanGuidRuleAction();
        action.setCustomerName(customerName);
        
        try
        {
            action.execute();
            resultGuidRule = action.getGuidRule();
        }
        catch(SlmException e)
        {
            trace.jerror("getHardwareScanGuidRule", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getHardwareScanGuidRule");
        
        return resultGuidRule;
	}
	
	
	/**
	 * @see com.ibm.license.mgmt.srvfrontend.service.IAgentService#
	 * getAgentsWithClassifiableProducts(long, com.ibm.license.mgmt.srvfrontend.service.filters.ClassifiedAgentFilters)
	 */
	public ClassifiedAgentBean[] getAgentsWithClassifiableProducts(long customerId, ClassifiedAgentFilters filters) throws ServiceException {
		
		trace.entry("getAgentsWithClassifiableProducts");
		
		GetAgentsWithProductsAction action  = new GetAgentsWithProductsAction();
		action.setCustomerId(customerId);
		action.setFilters(filters);
		// This list and the matching count both set onlyChargedProducts to true. Keep them equal
		// so the count covers the same agents the list returns.
		action.setOnlyChargedProducts(true);
		ClassifiedAgentBean[] agents = null;
		
		try	{
			action.execute();
			agents = action.getAgentList();
		}
		catch(SlmException e) {
			trace.jerror("getAgentsWithClassifiableProducts", e);
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("getAgentsWithClassifiableProducts");
		return agents;
	}
	
	
	/**
	 * @see com.ibm.license.mgmt.srvfrontend.service.IAgentService#
	 * getAgentsWithClassifiableProducts_count(long, com.ibm.license.mgmt.srvfrontend.service.filters.ClassifiedAgentFilters)
	 */
	public int getAgentsWithClassifiableProducts_count(long customerId, ClassifiedAgentFilters filters) throws ServiceException {
		
        // This count logs under the list method's name, getAgentsWithClassifiableProducts.
        trace.entry("getAgentsWithClassifiableProducts");

        GetCountOfAgentsWithProductsAction action = new GetCountOfAgentsWithProductsAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        // Must match the setting in getAgentsWithClassifiableProducts above.
        action.setOnlyChargedProducts(true);

        int agentCount = 0;
        try {
            action.execute();
            agentCount = action.getAgentCount();
        } catch (SlmException e) {
            trace.jerror("getAgentsWithClassifiableProducts", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getAgentsWithClassifiableProducts");
        return agentCount;
	}
	
    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IAgentService#getAgentDetails(long, long)
     */
    public AgentDetailsBean getAgentDetails(long agentId, long customerId) throws ServiceException
    {	
    	trace.entry("getAgentDetails");
    	
    	GetAgentDetailsAction getAgentDetailsAction = new GetAgentDetailsAction();
    	getAgentDetailsAction.setAgentId(agentId);
    	getAgentDetailsAction.setCustomerId(customerId);
    	
        try {
        	getAgentDetailsAction.executeWithChoosenIsolationLevel(1);
        } 
        catch (SlmException e) {        	
        	trace.jerror("getAgentDetails", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getAgentDetails");
        // Returns the action's custom data as the details bean; it is read only after a successful
        // run.
        return getAgentDetailsAction.getAgentCustomData();
    }
    
    
    /**
     * @see com.ibm.license.mgmt.srvfrontend.service.IAgentService#getAgentSummary(long, long)
     */
    public AgentSummaryBean getAgentSummary(long agentId, long customerId) throws ServiceException
    {	
    	trace.entry("getAgentSummary");
    	
    	GetAgentSummaryAction getAgentSummaryAction = new GetAgentSummaryAction();
    	getAgentSummaryAction.setAgentId(agentId);
    	getAgentSummaryAction.setCustomerId(customerId);
    	
        try {
        	getAgentSummaryAction.executeWithChoosenIsolationLevel(1);
        } 
        catch (SlmException e) {
        	trace.jerror("getAgentSummary", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        // Read only after a successful run. The exit trace follows, unlike getAgentDetails, which
        // traces exit before reading.
        AgentSummaryBean result = getAgentSummaryAction.getAgentSummaryBean();
    	trace.exit("getAgentSummary");
    	return result;
    }
    
    
    /**
     * See also IAgentService#getDefaultDownloadParametersPeriod
     */
    public int getDefaultDownloadParametersPeriod(long seletedCustomerId) throws ServiceException
    {
        // This method writes no entry or exit trace. The lookup is by customer id rather than by
        // organization name, and setSelectAll keeps it from being narrowed to one division.
        GetAgentConfAction getAgentConfAction = new GetAgentConfAction();
        
        getAgentConfAction.setCustomerId(seletedCustomerId);
        getAgentConfAction.setRetrievedKeyname("down_parms_period");
        getAgentConfAction.setSelectAll();
        KeyValueBean[] kvb = null;
        try
        {
            getAgentConfAction.execute();
            // This reads getAgentConfResults, whereas the other configuration lookups in this
            // class read getSupportedAgentConfResults.
            kvb = getAgentConfAction.getAgentConfResults();
        }
        catch(SlmException e)
        {
            throw ServiceUtility.convertSlmException(e);
        }
        // Only the first returned entry is used, and its effective value string is parsed as a
        // decimal int, so "60" gives 60. An empty result array, a missing effective value or a
        // non-numeric string raises a runtime exception here. That exception is not an
        // SlmException, so it reaches the caller without being converted to ServiceException.
        return Integer.valueOf(kvb[0].getEffectiveValue().getValueString());
    }
    
    /**
     * See also IAgentService#deleteExclusionForAgent
     */
    public void deleteExclusionForAgent (long agentID, String exclusionPath) throws ServiceException {
    	
    	// The id and name overloads build the same action type through different constructors.
    	DeleteExclusionForAgentAction action = new  DeleteExclusionForAgentAction(agentID, exclusionPath);
    	
    	try {
    		action.execute();
    	} catch (SlmException e) {
    		trace.jerror("deleteExclusionForAgent", e);
    		throw ServiceUtility.convertSlmException(e);
    	}
    	
    	
    }
    
    /**
     * See also IAgentService#deleteExclusionForAgent
     */
    public void deleteExclusionForAgent (String agentName, String exclusionPath) throws ServiceException {
    	
    	DeleteExclusionForAgentAction action = new  DeleteExclusionForAgentAction(agentName, exclusionPath);
    	
    	try {
    		action.execute();
    	} catch (SlmException e) {
    		trace.jerror("deleteExclusionForAgent", e);
    		throw ServiceUtility.convertSlmException(e);
    	}
    	
    	
    }
    
    /**
     * See also IAgentService#deleteExclusionForPlatform
     */
    public void deleteExclusionForPlatform (String platform, String exclusionPath) throws ServiceException {
    	
    	DeleteExclusionForPlatformAction action = new DeleteExclusionForPlatformAction (platform, exclusionPath);
    	
    	try {
    		action.execute();
    	} catch (SlmException e) {
    		trace.jerror("deleteExclusionForPlatform", e);
    		throw ServiceUtility.convertSlmException(e);
    	}
    	
    	
    }
    
    /**
     * See also IAgentService#excludeDirectoryForAgent
     */
    public void excludeDirectoryForAgent(String agentName, String path) throws ServiceException {
    	
    	InsertExclusionForAgentAction action = new InsertExclusionForAgentAction (agentName, path);
    	
    	try {
    		action.execute();
    	} catch (SlmException e) {
    		trace.jerror("excludeDirectoryForAgent", e);
    		throw ServiceUtility.convertSlmException(e);
    	}
    	
    }
    
    /**
     * See also IAgentService#excludeDirectoryForAgent
     */
    public void excludeDirectoryForAgent(long agentId, String path) throws ServiceException {
    	
    	InsertExclusionForAgentAction action = new InsertExclusionForAgentAction (agentId, path);
    	
    	try {
    		action.execute();
    	} catch (SlmException e) {
    		trace.jerror("excludeDirectoryForAgent", e);
    		throw ServiceUtility.convertSlmException(e);
    	}
    	
    }
    
    /**
     * See also IAgentService#excludeDirectoryForPlatform
     */
    public void excludeDirectoryForPlatform(String platform, String path) throws ServiceException {
    	
    	InsertExclusionsForPlatformAction action = new InsertExclusionsForPlatformAction (platform, path);
    	
    	try {
    		action.execute();
    	} catch (SlmException e) {
    		trace.jerror("excludeDirectoryForPlatform", e);
    		throw ServiceUtility.convertSlmException(e);
    	}
    	
    }
    
    /**
     * See also IAgentService#listExclusionsForAgent
     */
    public AgentExclusionBean[] listExclusionsForAgent(long agentId) throws ServiceException {
    	
    	GetAgentExclusionsAction action = new GetAgentExclusionsAction(agentId);
    	
    	try {
    		action.execute();
    		// The exclusions are returned from inside the try, so they are read only when execute
    		// succeeds.
    		return action.getExclusions();
    	} catch (SlmException e) {
    		trace.jerror("listExclusionsForAgent", e);
    		throw ServiceUtility.convertSlmException(e);
    	}
    }
    
    /**
     * See also IAgentService#listExclusionsForAgent
     */
    public AgentExclusionBean[] listExclusionsForAgent(String agentName) throws ServiceException {
    	
    	GetAgentExclusionsAction action = new GetAgentExclusionsAction(agentName);
    	
    	try {
    		action.execute();
    		return action.getExclusions();
    	} catch (SlmException e) {
    		trace.jerror("listExclusionsForAgent", e);
    		throw ServiceUtility.convertSlmException(e);
    	}
    }
    
    /**
     * See also IAgentService#listExclusionsForPlatform
     */
    public PlatformExclusionBean[] listExclusionsForPlatform(String platform) throws ServiceException {
    	
    	GetPlatformExclusionsAction action = new GetPlatformExclusionsAction(platform);
    	
    	// The platform argument is written to the trace as given, before the action runs.
    	trace.log(platform);
    	
    	try {
    		action.execute();
    		return action.getExclusions();
    	} catch (SlmException e) {
    		// The error trace is labelled listExclusionsForAgent even though this method lists
    		// platform exclusions.
    		trace.jerror("listExclusionsForAgent", e);
    		throw ServiceUtility.convertSlmException(e);
    	}
    }
    
    
    /**
     * See also IAgentService#getCountOfConnectionlessAgents
     */
    public int getCountOfConnectionlessAgents() throws ServiceException {
    	
    	trace.entry("getCountOfConnectionlessAgents");
    	GetCountOfConnectionlessAgents action = new GetCountOfConnectionlessAgents();
    	// Left unassigned on purpose. The catch always throws, so the compiler can prove
    	// agentCount is set before the return.
    	int agentCount;
    	
    	try {
    		action.executeWithChoosenIsolationLevel(1);
    		agentCount = action.getAgentCount();
    	} catch (SlmException e) {
    		throw ServiceUtility.convertSlmException(e);
    	}
    	
    	trace.exit("getCountOfConnectionlessAgents");
    	
    	return agentCount;
    }

}
