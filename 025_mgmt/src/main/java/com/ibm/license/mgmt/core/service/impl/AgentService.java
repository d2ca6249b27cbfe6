package com.ibm.license.mgmt.core.service.impl;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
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
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.MigratedAgentDAO;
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
import com.ibm.license.mgmt.srvfrontend.service.beans.MigratedAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.PlatformExclusionBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ClassifiedAgentFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.MigratedAgentFilters;

import java.io.File;
import java.sql.Connection;
import java.util.Date;
import java.util.List;

/**
 * Service facade for agent operations. Each method builds one action or one scheduled work, sets
 * its parameters, and runs it. A SlmException is converted into a ServiceException through
 * ServiceUtility. Read-only queries that use executeWithChoosenIsolationLevel run at
 * READ_UNCOMMITTED.
 */
public class AgentService implements IAgentService {

	public static final String COPYRIGHT = "(C) Copyright Example Software Ltd 2001,2010. All rights reserved.";

	/**
	 * One trace feeder is shared by all instances of the class.
	 */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AgentService.class);

	/**
	 * Schedules the deletion of the agents with the given status or host
	 * names.
	 * 
	 * @param agentsStatus
	 *            the status of the agents to be deleted
	 * @param hostNames
	 *            the host names of the agents to be deleted
	 * @param owner
	 *            the customer owning the agents
	 * @return the identifier of the scheduled work
	 * @throws ServiceException
	 */
	public String deleteAgents(int agentsStatus, String[] hostNames, String owner) throws ServiceException {
		trace.entry("deleteAgents");

		WorkScheduler cs = WorkScheduler.getInstance();
		DeleteAgentsWork work = new DeleteAgentsWork();
		work.setCustomerName(owner);
		work.setAgentsStatus(agentsStatus);
		work.setHostnames(hostNames);

		String workId = null;
		try {
			// The work is only scheduled here, not run. The returned id is the only handle for
			// reading the outcome later through getAgentsDeleteSummary.
			workId = cs.scheduleWork(work, 1L);
		} catch (SlmException e) {
			trace.jerror("importSoftwareCatalog", e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("importSoftwareCatalog");
		return workId;
	}

	/**
	 * Returns the status summary of a scheduled agent deletion.
	 * 
	 * @param workId
	 *            the identifier of the scheduled work.
	 * 
	 * @return the array containing status summary for all deleted agents.
	 * @throws ServiceException
	 */
	public DeleteAgentStatusBean[] getAgentsDeleteSummary(String workId) throws ServiceException {
		trace.entry("getAgentsDeleteSummary");

		DeleteAgentStatusBean[] messageParams = null;
		try {
			WorkScheduler cs = WorkScheduler.getInstance();
			WorkScheduler.StatusBean workMsg = cs.getWorkStatus(workId);
			// The cast assumes workId names a DeleteAgentsWork whose status parameters are a
			// DeleteAgentStatusBean array. The id of any other kind of work raises
			// ClassCastException here, not a ServiceException.
			messageParams = (DeleteAgentStatusBean[]) workMsg.getStatusMessageParams();
		} catch (SlmException e) {
			trace.jerror("getAgentsDeleteSummary", e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAgentsDeleteSummary");
		return messageParams;
	}

	/**
	 * Deletes the selected agents.
	 * 
	 * @param ids
	 *            The agents' IDs.
	 * @throws ServiceException
	 */
	public void deleteAgents(long[] ids) throws ServiceException {
		trace.entry("deleteAgents");
		DeleteSelectedAgentsAction action = new DeleteSelectedAgentsAction();
		action.setIdsList(ids);
		// execute the action
		try {
			action.execute();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("deleteAgents");
	}

	/**
	 * 
	 * Delete inactive Agents
	 * 
	 * @param ids
	 *            List of Agents
	 * @param customerId
	 *            The customer id
	 * 
	 * @throws ServiceException
	 * @return number of agents deleted
	 * 
	 */
	public int deleteInactiveAgents(long[] ids, long customerId) throws ServiceException {
		trace.entry("deleteInactiveAgents");

		DeleteInactiveAgentsAction action = new DeleteInactiveAgentsAction();
		action.setAgentIds(ids);

		int deletedAgentsCount = 0;
		try {
			action.execute();
			deletedAgentsCount = action.getDeletedAgentsCount();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("deleteInactiveAgents");
		return deletedAgentsCount;
	}

	/**
	 * Exports all agent identifiers.
	 * 
	 * @return The id from which the exported data can be retrieved
	 */
	public String exportAgentIDs(int idsPerFile, String ownerName) throws ServiceException {
		trace.entry("exportAgentIDs");

		WorkScheduler cs = WorkScheduler.getInstance();
		ExportAgentIdsWork work = new ExportAgentIdsWork();
		work.setCustomerName(ownerName);
		// Sets how many agent identifiers go into each exported file; the number of files follows
		// from the agent count.
		work.setNoAgentsPerFile(idsPerFile);

		String workId = null;
		try {
			// The exported bytes are fetched later with the returned id through
			// getExportAgentIDsXML.
			workId = cs.scheduleWork(work, 1L);
		} catch (SlmException e) {
			trace.jerror("exportAgentIDs", e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("exportAgentIDs");
		return workId;
	}

	/**
	 * Returns the bytes produced by the work that exportAgentIDs scheduled. The id passed in must
	 * be the one returned by that call.
	 */
	public byte[] getExportAgentIDsXML(String workId) throws ServiceException {
		trace.entry("getExportAgentIDsXML");

		byte[] xmlFile = null;
		try {
			WorkScheduler cs = WorkScheduler.getInstance();
			Object workResult = cs.getWorkResult(workId);
			// The work result is cast to a byte array, so workId must come from exportAgentIDs. A
			// result of another type raises ClassCastException, which the catch block does not
			// convert.
			xmlFile = (byte[]) workResult;
		} catch (SlmException e) {
			trace.jerror("getExportAgentIDsXML", e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getExportAgentIDsXML");
		return xmlFile;
	}

	/**
	 * Generates the given number of agent identifiers for a customer. The result is returned as
	 * zipped bytes, and the action uses the temporary folder under WEB-INF as its output
	 * directory.
	 */
	public byte[] generateAgentIDs(String oldPassword, int number, String customer) throws ServiceException {
		trace.entry("generateAgentIDs");

		GenerateAgentIDsAction action = new GenerateAgentIDsAction();
		action.setPassword(oldPassword);
		action.setIdsNumber(number);
		action.setCustomerName(customer);
		// The base path is joined to "WEB-INF" with no separator, so it must already end with one.
		// For example, a base of "/opt/slm/" gives "/opt/slm/WEB-INF/temp" on a Unix file system.
		String tempFolder = SlmRoot.getInstance().getBasePath() + "WEB-INF" + File.separator + "temp";
		action.setOutputDir(tempFolder);

		byte[] identifiers = null;

		try {
			action.execute();
			// The zipped output is read only after execute returns normally; on failure the method
			// throws and returns nothing.
			identifiers = action.getZippedOutput();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("generateAgentIDs");
		return identifiers;
	}

	/**
	 * Generates identifiers for chosen agents, given both by id and by host name, and returns them
	 * as zipped bytes. This is the same flow as the count-based overload.
	 */
	public byte[] generateAgentIDs(String oldPassword, long[] selectedIDs, String[] selectedHostnames, String customer)
			throws ServiceException {
		trace.entry("generateAgentIDs");

		GenerateAgentIDsAction action = new GenerateAgentIDsAction();
		action.setPassword(oldPassword);
		action.setIDs(selectedIDs);
		action.setHostnames(selectedHostnames);
		action.setCustomerName(customer);
		String tempFolder = SlmRoot.getInstance().getBasePath() + "WEB-INF" + File.separator + "temp";
		action.setOutputDir(tempFolder);

		byte[] identifiers = null;

		try {
			action.execute();
			identifiers = action.getZippedOutput();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("generateAgentIDs");
		return identifiers;
	}

	/**
	 * Gets the list of all the agents presented for a customer.
	 * 
	 * @param customerId
	 *            The identifier of the customer for which we want the list of
	 *            agents.
	 * @return The details of all the agent summary beans for the given
	 *         customer.
	 * @throws ServiceException
	 */
	public AgentSummaryBean[] getAgentSummaryList(long customerId) throws ServiceException {
		trace.entry("getAgentSummaryList");

		// create action
		GetAgentSummaryListAction action = new GetAgentSummaryListAction();
		action.setCustomerId(customerId);
		// execute action
		AgentSummaryBean[] agentsList = null;
		try {
			// READ_UNCOMMITTED lets this listing read rows that concurrent transactions have not
			// yet committed. The list may therefore include changes that are later rolled back.
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			agentsList = action.getAgentSummaryList();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAgentSummaryList");
		return agentsList;
	}

	/**
	 * Filtered variant of the agent summary list, also read at READ_UNCOMMITTED.
	 */
	public AgentSummaryBean[] getAgentSummaryList(long customerId, AgentSummaryFilters filters)
			throws ServiceException {
		trace.entry("getAgentSummaryList");

		// create action
		GetAgentSummaryListAction action = new GetAgentSummaryListAction();
		action.setCustomerId(customerId);
		action.setFilters(filters);
		// execute action
		AgentSummaryBean[] agentsList = null;
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			agentsList = action.getAgentSummaryList();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAgentSummaryList");
		return agentsList;
	}

	/**
	 * Counts the agents that getAgentSummaryList(customerId, filters) would return for the same
	 * filters. It uses the same isolation level so the count and the list are read alike.
	 */
	public int getAgentSummaryList_count(long customerId, AgentSummaryFilters filters) throws ServiceException {
		trace.entry("getAgentSummaryList_count");

		int agentsCount = 0;
		GetAgentCountAction action = new GetAgentCountAction();
		action.setCustomerId(customerId);
		action.setFilters(filters);
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			agentsCount = action.getAgentsCount();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAgentSummaryList_count");
		return agentsCount;
	}

	/**
	 * Lists the agents skipped in the given audit report. Unlike the customer listings, this runs
	 * with the action's default isolation level.
	 */
	public AgentSummaryBean[] getAgentSkippedInAuditReportList(long reportId) throws ServiceException {
		trace.entry("getAgentsNotIncludedInAuditReport");

		// create the action
		GetSkippedAgentsSummaryListAction action = new GetSkippedAgentsSummaryListAction();
		action.setReportId(reportId);
		// execute the action
		AgentSummaryBean[] agentsList = null;
		try {
			action.execute();
			agentsList = action.getAgentSummaryList();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAgentsNotIncludedInAuditReport");
		return agentsList;
	}

	/**
	 * Filtered variant of the skipped-agent listing for one report.
	 */
	public AgentSummaryBean[] getAgentSkippedInAuditReportList(long reportId, AgentSummaryFilters filters)
			throws ServiceException {
		trace.entry("getAgentsNotIncludedInAuditReport");

		// create the action
		GetSkippedAgentsSummaryListAction action = new GetSkippedAgentsSummaryListAction();
		action.setReportId(reportId);
		action.setFilters(filters);
		// execute the action
		AgentSummaryBean[] agentsList = null;
		try {
			action.execute();
			agentsList = action.getAgentSummaryList();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAgentsNotIncludedInAuditReport");
		return agentsList;
	}

	/**
	 * Counts the skipped agents of a report with the same filters as the filtered listing.
	 */
	public int getAgentSkippedInAuditReportList_count(long reportId, AgentSummaryFilters filters)
			throws ServiceException {
		trace.entry("getAgentsNotIncludedInAuditReport_count");
		// create the action
		GetSkippedAgentsCountAction action = new GetSkippedAgentsCountAction();
		action.setReportId(reportId);
		action.setFilters(filters);
		// execute the action
		int agentsCount = 0;
		try {
			action.execute();
			agentsCount = action.getAgentsCount();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAgentsNotIncludedInAuditReport_count");
		return agentsCount;
	}

	/**
	 * Counts the agents of one customer through CountAgentsByCustomerAction.
	 */
	public int getCountByCustomer(long id) throws ServiceException {
		trace.entry("getCountByCustomer");

		// create the action
		Integer cnt = null;
		CountAgentsByCustomerAction action = new CountAgentsByCustomerAction();
		action.setCustomerId(id);
		try {
			action.execute();
			cnt = action.getAgentsCount();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getCountByCustomer");
		return cnt;
	}

	/**
	 * Delete agent configuration settings table action
	 * 
	 * @param key
	 *            the key name
	 * @param customer
	 *            the customer linked to the event
	 * 
	 * @return void
	 * 
	 * @throws ServiceException
	 * 
	 * */

	public void delAgentConf(String key, String customer, int lowerTopologyNodesBehavior) throws ServiceException {
		trace.entry("delAgentConf");
		DeleteAgentConfAction action = new DeleteAgentConfAction();
		action.setDeletedKey(key);
		action.setOrganizationName(customer);
		action.setLowerTopologyNodesBehavior(lowerTopologyNodesBehavior);
		// Unlike the division overload, this variant calls setSelectAll and sets no division. The
		// two overloads are therefore not interchangeable when a null division is passed.
		action.setSelectAll();

		try {
			action.execute();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("delAgentConf");
	}

	/**
	 * Delete agent configuration settings table action
	 * 
	 * @param key
	 *            the key name
	 * @param customer
	 *            the customer linked to the event
	 * @param division
	 *            the division linked to the event
	 * 
	 * @return void
	 * 
	 * @throws ServiceException
	 * 
	 * */
	public void delAgentConf(String key, String division, String customer, int lowerTopologyNodesBehavior)
			throws ServiceException {
		trace.entry("delAgentConf");
		DeleteAgentConfAction action = new DeleteAgentConfAction();
		action.setDeletedKey(key);
		action.setOrganizationName(customer);
		action.setDivision(division);
		action.setLowerTopologyNodesBehavior(lowerTopologyNodesBehavior);

		try {
			action.execute();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("delAgentConf");
	}

	/**
	 * Get agent configuration settings table action
	 * 
	 * @param key
	 *            the configuration parameter key name
	 * @param customer
	 *            the customer name
	 * 
	 * @return the configuration parameter
	 * 
	 * @throws ServiceException
	 * 
	 * */
	public KeyValueBean[] getAgentConf(String key, String customer) throws ServiceException {
		trace.entry("getAgentConf");

		KeyValueBean[] result = null;
		GetAgentConfAction action = new GetAgentConfAction();
		action.setRetrievedKeyname(key);
		action.setOrganizationName(customer);
		// Same split as delAgentConf: this overload calls setSelectAll, while the division
		// overload sets only the division.
		action.setSelectAll();

		try {
			action.execute();
			result = action.getSupportedAgentConfResults();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAgentConf");
		return result;
	}

	/**
	 * Get agent configuration settings table action
	 * 
	 * @param key
	 *            the configuration parameter key name
	 * @param customer
	 *            the customer name
	 * @param division
	 *            the division parameter
	 * 
	 * @return the configuration parameter
	 * 
	 * @throws ServiceException
	 * 
	 * */
	public KeyValueBean[] getAgentConf(String key, String division, String customer) throws ServiceException {
		trace.entry("getAgentConf");

		KeyValueBean[] result = null;
		GetAgentConfAction action = new GetAgentConfAction();
		action.setRetrievedKeyname(key);
		action.setOrganizationName(customer);
		action.setDivision(division);

		try {
			action.execute();
			result = action.getSupportedAgentConfResults();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAgentConf");
		return result;
	}

	/**
	 * Get agent configuration settings table action
	 * 
	 * @param agentIds
	 *            the agent ids
	 * @param key
	 *            the configuration parameter key name
	 * @param customer
	 *            the customer name
	 * 
	 * @return the configuration parameter
	 * 
	 * @throws ServiceException
	 * 
	 * */
	public KeyValueBean[] getAgentConf(long[] agentIds, String key, String customer) throws ServiceException {
		trace.entry("getAgentConf");

		KeyValueBean[] result = null;
		GetAgentConfAction action = new GetAgentConfAction();
		action.setRetrievedKeyname(key);
		action.setOrganizationName(customer);
		action.setAgentIds(agentIds);

		try {
			action.execute();
			result = action.getSupportedAgentConfResults();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAgentConf");
		return result;
	}

	/**
	 * Get agent configuration settings table action
	 * 
	 * @param agentHostNames
	 *            the agent host names
	 * @param key
	 *            the configuration parameter key name
	 * @param customer
	 *            the customer name
	 * 
	 * @return the configuration parameter
	 * 
	 * @throws ServiceException
	 * 
	 * */
	public KeyValueBean[] getAgentConf(String[] agentHostNames, String key, String customer) throws ServiceException {
		trace.entry("getAgentConf");

		KeyValueBean[] result = null;
		GetAgentConfAction action = new GetAgentConfAction();
		action.setRetrievedKeyname(key);
		action.setOrganizationName(customer);
		action.setAgentHostNames(agentHostNames);

		try {
			action.execute();
			result = action.getSupportedAgentConfResults();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAgentConf");
		return result;
	}

	/**
	 * @param agentVersion
	 *            the agent version
	 * @param keyName
	 *            the configuration parameter key name
	 * @param customerName
	 *            the customer name
	 * @return an array of KeyMetaInfoBean
	 * @throws ServiceException
	 */
	public KeyMetaInfoBean[] getAgentConfMetaInfo(String agentVersion, String keyName, String customerName)
			throws ServiceException {
		trace.entry("getAgentConfMetaInfo");

		KeyMetaInfoBean[] result = null;
		GetAgentConfMetaInfo action = new GetAgentConfMetaInfo();
		action.setAgentVersion(agentVersion);
		action.setOrganizationName(customerName);
		action.setKeyName(keyName);

		try {
			action.execute();
			result = action.getKeyMetaInfoList();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAgentConfMetaInfo");
		return result;
	}

	/**
	 * Set agent configuration settings table action
	 * 
	 * @param keyAndValue
	 *            the configuration parameter
	 * 
	 * @param customer
	 *            the customer name
	 * 
	 * @return void
	 * 
	 * @throws ServiceException
	 * 
	 * */
	public void setAgentConf(KeyValueBean keyAndValue, String customer, int lowerTopologyNodesBehavior)
			throws ServiceException {
		trace.entry("setAgentConf");

		SetAgentConfAction action = new SetAgentConfAction();
		action.setKeyValue(keyAndValue);
		action.setOrganizationName(customer);
		// setSelectAll is used here in place of a division, mirroring the customer-only overloads
		// of getAgentConf and delAgentConf.
		action.setSelectAll();
		action.setLowerTopologyNodesBehavior(lowerTopologyNodesBehavior);

		try {
			action.execute();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("setAgentConf");
	}

	/**
	 * Set agent configuration settings table action
	 * 
	 * @param keyAndValue
	 *            the configuration parameter
	 * @param division
	 *            the name of the division
	 * 
	 * @param customer
	 *            the customer name
	 * 
	 * @return void
	 * 
	 * @throws ServiceException
	 * 
	 * */
	public void setAgentConf(KeyValueBean keyAndValue, String division, String customer, int lowerTopologyNodesBehavior)
			throws ServiceException {
		trace.entry("setAgentConf");

		SetAgentConfAction action = new SetAgentConfAction();
		action.setKeyValue(keyAndValue);
		action.setOrganizationName(customer);
		action.setDivision(division);
		action.setLowerTopologyNodesBehavior(lowerTopologyNodesBehavior);

		try {
			action.execute();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("setAgentConf");
	}

	/**
	 * Update the divisions for a list of agents
	 * 
	 * @param compressedXMLcontent
	 * @return the workId for the requested operation
	 * @throws ServiceException
	 */
	public String updateDivisonForAgents(byte[] compressedXMLcontent) throws ServiceException {
		trace.entry("updateDivisonForAgents");

		WorkScheduler cs = WorkScheduler.getInstance();
		RemapAgentsWork work = new RemapAgentsWork();
		// The division mapping arrives as compressed XML and is processed by the scheduled work.
		// The numeric result is read later through getAgentRemmapingSummary with the returned id.
		work.setCompressedXMLcontent(compressedXMLcontent);

		String workId = null;
		try {
			// Only the scheduling is done here; the remapping itself runs as scheduled work.
			workId = cs.scheduleWork(work, 1L);
		} catch (SlmException e) {
			trace.jerror("updateDivisonForAgents", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("updateDivisonForAgents");
		return workId;
	}

	/**
	 * Returns the result of a scheduled agent remapping.
	 * 
	 * @param workId
	 * @return array of long
	 * @throws ServiceException
	 */
	public long[] getAgentRemmapingSummary(String workId) throws ServiceException {
		trace.entry("getAgentRemmapingSummary");
		long[] result = null;
		try {
			// The cast expects the long array produced by the work scheduled in
			// updateDivisonForAgents(byte[]). A workId from other work raises ClassCastException
			// rather than a ServiceException.
			result = (long[]) WorkScheduler.getInstance().getWorkResult(workId);
		} catch (SlmException e) {
			trace.jerror("getAgentRemmapingSummary", e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.entry("getAgentRemmapingSummary");
		return result;
	}

	/**
	 * Update scan group for a list of agents
	 * 
	 * @param agentIDs
	 *            a list of agent ids
	 * @param scanGroupID
	 *            new scan group id
	 * @param scanGroupName
	 *            new scan group name
	 * @throws ServiceException
	 */
	public void updateDivisonForAgents(long[] agentIDs, long scanGroupID, String scanGroupName) throws ServiceException {
		// Synchronous counterpart of the XML-based remap: the given agents are moved to one scan
		// group in a single action.
		trace.entry("updateDivisonForAgents");
		UpdateDivisionForAgentsAction action = new UpdateDivisionForAgentsAction();
		action.setAgentIDs(agentIDs);
		action.setScanGroupID(scanGroupID);
		action.setScanGroupName(scanGroupName);
		// The action is told to validate that the agents exist; a failure is reported as
		// ServiceException.
		action.setValidateAgentExistence(true);

		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("updateDivisonForAgents", e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("updateDivisonForAgents");
	}

	/**
	 * Counts all agents of the customer with an outdated catalog, with no filter applied.
	 */
	public int getAgentsWithOutDatedCatalog_count(long customerId) throws ServiceException {
		trace.entry("getAgentsWithOutDatedCatalog_count");
		int count = 0;
		GetAgentsCountWithOutDatedCatalogAction action = new GetAgentsCountWithOutDatedCatalogAction();
		action.setCustomerId(customerId);
		// Null filters mean the count is not narrowed beyond the customer.
		action.setFilters(null);
		try {
			action.execute();
			count = action.getAgentsCount();
		} catch (SlmException e) {
			trace.jerror("getAgentsWithOutDatedCatalog_count", e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAgentsWithOutDatedCatalog_count");
		return count;
	}

	/**
	 * 
	 * @param customerId
	 * @param filters
	 * @return count of agents matching the filters
	 * @throws ServiceException
	 */
	public int getAgentsWithOutDatedCatalog_count(long customerId, AgentSummaryFilters filters) throws ServiceException {
		trace.entry("getAgentsWithOutDatedCatalog_count");
		int count = 0;
		GetAgentsCountWithOutDatedCatalogAction action = new GetAgentsCountWithOutDatedCatalogAction();
		action.setCustomerId(customerId);
		action.setFilters(filters);
		try {
			action.execute();
			count = action.getAgentsCount();
		} catch (SlmException e) {
			trace.jerror("getAgentsWithOutDatedCatalog_count", e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAgentsWithOutDatedCatalog_count");
		return count;
	}

	/**
	 * Total agent count for a customer, taken from the unfiltered summary count.
	 */
	public int getAllAgents_count(long customerId) throws ServiceException {
		trace.entry("getAllAgents_count");
		int count = 0;
		// A null filter set delegates to the filtered count, so the result is every agent of the
		// customer at READ_UNCOMMITTED.
		count = getAgentSummaryList_count(customerId, null);
		trace.exit("getAllAgents_count");
		return count;
	}

	/**
	 * Returns the parameter download period of a division, in minutes; for example, 1440 stands
	 * for one day.
	 */
	public int getDownloadParametersPeriod(long divisionId) throws ServiceException {
		trace.entry("getDownloadParamatersPeriod");
		GetDownloadParametersPeriodAction action = new GetDownloadParametersPeriodAction();
		int downloadParameterPeriod = 0;
		try {
			action.setDivisionId(divisionId);
			action.execute();
			downloadParameterPeriod = action.getDownloadParametersPeriodInMinutes();
		} catch (SlmException e) {
			trace.jerror("getDownloadParametersPeriod", e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getDownloadParamatersPeriod");
		return downloadParameterPeriod;
	}

	/**
	 * Reads the status summary of all agents of a customer at READ_UNCOMMITTED.
	 */
	public AgentsStatusSummaryBean getAgentsStatusSummary(long customerId) throws ServiceException {
		trace.entry("getAgentsStatusSummary");

		GetAgentsSummaryStatusAction action = new GetAgentsSummaryStatusAction();
		action.setCustomerId(customerId);
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jerror("getAgentsStatusSummary(" + customerId + ")", e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAgentsStatusSummary");
		// The summary is read from the action after the try block; it is reached only when execute
		// did not throw.
		return action.getAgentsStatusSummary();
	}

	/**
	 * Gets the partitions details for agent and connection date.
	 * 
	 * @param agentId
	 *            the agent identifier
	 * @param connectionDate
	 *            the connection date
	 * @return an array of partition assignment beans
	 * @throws ServiceException
	 */
	public AgentPartitionAssignmentBean[] getAgentPartitionAssignment(long agentId, Date connectionDate)
			throws ServiceException {
		trace.entry("getAgentPartitionAssignment");
		// The agent and the connection date go into the constructor, so each call needs a new
		// action.
		GetAgentPartitionAssignmentAction action = new GetAgentPartitionAssignmentAction(agentId, connectionDate);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("getAgentPartitionAssignment", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAgentPartitionAssignment");
		return action.getAgentPartitionAssignment();
	}

	/**
	 * Method for exclude partitions
	 * 
	 * @param partitionClassification
	 *            - the partitions that have to be excluded
	 * @param agentId
	 *            - server agentId 
	 * @param connectionDate
	 * @param customerId
	 * @throws ServiceException
	 */
	public void excludePartitions(ClassificationBean[] partitionClassification, long agentId, Date connectionDate,
			long customerId) throws ServiceException {
		trace.entry("excludePartitions");
		// The factory builds the action from the classification beans together with the agent, the
		// connection date and the customer. Only the execution is wrapped in exception conversion.
		ExcludeTargetAction excludeVmAction = ExcludeTargetAction.createExcludeVmAction(partitionClassification,
				agentId, connectionDate, customerId);
		try {
			excludeVmAction.execute();
		} catch (SlmException e) {
			trace.jerror("excludePartitions", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("excludePartitions");
	}

	/**
	 * Method for include partitions
	 * 
	 * @param partitionClassification
	 *            - the partitions that have to be included
	 * @param agentId
	 *            - server agentId
	 * @param connectionDate
	 * @param customerId
	 * @throws ServiceException
	 */
	public void includePartitions(ClassificationBean[] partitionClassification, long agentId, Date connectionDate,
			long customerId) throws ServiceException {
		trace.entry("includePartitions");
		// Built by the same kind of factory as excludePartitions, with the same four inputs.
		IncludeTargetAction includeVmAction = IncludeTargetAction.createIncludeVmAction(partitionClassification,
				agentId, connectionDate, customerId);
		try {
			includeVmAction.execute();
		} catch (SlmException e) {
			trace.jerror("includePartitions", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("includePartitions");
	}

	/**
	 * Stores the hardware scan GUID rule of a customer, given by name.
	 */
	public void setHardwareScanGuidRule(String customerName, String guidRule) throws ServiceException {
		trace.entry("setHardwareScanGuidRule");
		SetHardwareScanGuidRuleAction action = new SetHardwareScanGuidRuleAction();
		action.setCustomerName(customerName);
		action.setGuidRule(guidRule);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("setHardwareScanGuidRule", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("setHardwareScanGuidRule");
	}

	/**
	 * Reads back the GUID rule stored for the customer.
	 */
	public String getHardwareScanGuidRule(String customerName) throws ServiceException {
		trace.entry("getHardwareScanGuidRule");
		String guidRule = null;
		GetHardwareScanGuidRuleAction action = new GetHardwareScanGuidRuleAction();
		action.setCustomerName(customerName);
		try {
			action.execute();
			guidRule = action.getGuidRule();
		} catch (SlmException e) {
			trace.jerror("getHardwareScanGuidRule", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getHardwareScanGuidRule");
		return guidRule;
	}

	/**
	 * Lists agents that have classifiable products, limited to charged products.
	 */
	public ClassifiedAgentBean[] getAgentsWithClassifiableProducts(long customerId, ClassifiedAgentFilters filters)
			throws ServiceException {
		trace.entry("getAgentsWithClassifiableProducts");
		GetAgentsWithProductsAction action = new GetAgentsWithProductsAction();
		action.setCustomerId(customerId);
		action.setFilters(filters);
		// Both the list and the count of classifiable agents set onlyChargedProducts to true. Keep
		// the two in step, or the count will not match the list pages it sizes.
		action.setOnlyChargedProducts(true);

		ClassifiedAgentBean[] result = null;
		try {
			action.execute();
			result = action.getAgentList();
		} catch (SlmException e) {
			trace.jerror("getAgentsWithClassifiableProducts", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAgentsWithClassifiableProducts");
		return result;
	}

	/**
	 * Count companion of getAgentsWithClassifiableProducts with the same filter settings.
	 */
	public int getAgentsWithClassifiableProducts_count(long customerId, ClassifiedAgentFilters filters)
			throws ServiceException {
		trace.entry("getAgentsWithClassifiableProducts");
		GetCountOfAgentsWithProductsAction action = new GetCountOfAgentsWithProductsAction();
		action.setCustomerId(customerId);
		action.setFilters(filters);
		// Must match the onlyChargedProducts setting in getAgentsWithClassifiableProducts so that
		// the count and the list agree.
		action.setOnlyChargedProducts(true);

		int result = 0;
		try {
			action.execute();
			result = action.getAgentCount();
		} catch (SlmException e) {
			trace.jerror("getAgentsWithClassifiableProducts", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAgentsWithClassifiableProducts");
		return result;
	}

	/**
	 * Reads the details of one agent of a customer at READ_UNCOMMITTED. The result is fetched
	 * through getAgentCustomData after execution.
	 */
	public AgentDetailsBean getAgentDetails(long id, long customerId) throws ServiceException {
		trace.entry("getAgentDetails");

		GetAgentDetailsAction action = new GetAgentDetailsAction();
		action.setAgentId(id);
		action.setCustomerId(customerId);
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jerror("getAgentDetails", e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAgentDetails");
		return action.getAgentCustomData();
	}

	/**
	 * Reads one agent summary, scoped to the customer, at READ_UNCOMMITTED.
	 */
	public AgentSummaryBean getAgentSummary(long id, long customerId) throws ServiceException {
		trace.entry("getAgentSummary");

		GetAgentSummaryAction action = new GetAgentSummaryAction();
		action.setAgentId(id);
		action.setCustomerId(customerId);
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jerror("getAgentSummary", e);
			throw ServiceUtility.convertSlmException(e);
		}
		AgentSummaryBean agentBean = action.getAgentSummaryBean();

		trace.exit("getAgentSummary");
		return agentBean;
	}

	/**
	 * Returns the customer-wide value of the down_parms_period setting as an int, in the same unit
	 * as getDownloadParametersPeriod.
	 */
	public int getDefaultDownloadParametersPeriod(long customerId) throws ServiceException {
		GetAgentConfAction confAction = new GetAgentConfAction();
		confAction.setCustomerId(customerId);
		confAction.setRetrievedKeyname("down_parms_period");
		confAction.setSelectAll();
		try {
			confAction.execute();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		// Only the first configuration result is read, and its effective value string must be a
		// decimal integer: "60" gives 60. An empty result array raises
		// ArrayIndexOutOfBoundsException and a non-numeric value raises NumberFormatException.
		// Neither passes through the SlmException conversion, so callers see them unchecked.
		int downloadPeriod = Integer.valueOf(confAction.getAgentConfResults()[0].getEffectiveValue().getValueString());
		return downloadPeriod;
	}

	/**
	 * Delete an exclusion for a specified agent.
	 * 
	 * @param agtId
	 * @param exclusion
	 * @throws ServiceException
	 */
	public void deleteExclusionForAgent(long agtId, String exclusion) throws ServiceException {
		DeleteExclusionForAgentAction action = new DeleteExclusionForAgentAction(agtId, exclusion);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("deleteExclusionForAgent", e);
			throw ServiceUtility.convertSlmException(e);
		}
	}

	/**
	 * Delete an exclusion for a specified agent.
	 * 
	 * @param hostname
	 * @param exclusion
	 * @throws ServiceException
	 */
	public void deleteExclusionForAgent(String hostname, String exclusion) throws ServiceException {
		DeleteExclusionForAgentAction action = new DeleteExclusionForAgentAction(hostname, exclusion);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("deleteExclusionForAgent", e);
			throw ServiceUtility.convertSlmException(e);
		}
	}

	/**
	 * Delete an exclusion for a specified platform.
	 * 
	 * @param platform
	 * @param exclusion
	 * @throws ServiceException
	 */
	public void deleteExclusionForPlatform(String platform, String exclusion) throws ServiceException {
		DeleteExclusionForPlatformAction action = new DeleteExclusionForPlatformAction(platform, exclusion);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("deleteExclusionForPlatform", e);
			throw ServiceUtility.convertSlmException(e);
		}
	}

	/**
	 * Insert the specified directory as exclusion for the specified agent.
	 * 
	 * @param hostname
	 * @param exclusion
	 * @throws ServiceException
	 */
	public void excludeDirectoryForAgent(String hostname, String exclusion) throws ServiceException {
		InsertExclusionForAgentAction action = new InsertExclusionForAgentAction(hostname, exclusion);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("excludeDirectoryForAgent", e);
			throw ServiceUtility.convertSlmException(e);
		}
	}

	/**
	 * Insert the specified directory as exclusion for the specified agent.
	 * 
	 * @param agtId
	 * @param exclusion
	 * @throws ServiceException
	 */
	public void excludeDirectoryForAgent(long agtId, String exclusion) throws ServiceException {
		InsertExclusionForAgentAction action = new InsertExclusionForAgentAction(agtId, exclusion);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("excludeDirectoryForAgent", e);
			throw ServiceUtility.convertSlmException(e);
		}
	}

	/**
	 * Insert the specified directory as exclusion for the specified platform.
	 * 
	 * @param platform
	 * @param exclusion
	 * @throws ServiceException
	 */
	public void excludeDirectoryForPlatform(String platform, String exclusion) throws ServiceException {
		InsertExclusionsForPlatformAction action = new InsertExclusionsForPlatformAction(platform, exclusion);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("excludeDirectoryForPlatform", e);
			throw ServiceUtility.convertSlmException(e);
		}
	}

	/**
	 * List exclusion for a specified agent.
	 * 
	 * @param agtId
	 * @throws ServiceException
	 */
	public AgentExclusionBean[] listExclusionsForAgent(long agtId) throws ServiceException {
		GetAgentExclusionsAction action = new GetAgentExclusionsAction(agtId);
		try {
			action.execute();
			// The exclusions are returned from inside the try block; a SlmException from execute
			// is converted before anything is returned.
			return action.getExclusions();
		} catch (SlmException e) {
			trace.jerror("listExclusionsForAgent", e);
			throw ServiceUtility.convertSlmException(e);
		}
	}

	/**
	 * List exclusion for a specified agent.
	 * 
	 * @param hostname
	 * @throws ServiceException
	 */
	public AgentExclusionBean[] listExclusionsForAgent(String hostname) throws ServiceException {
		GetAgentExclusionsAction action = new GetAgentExclusionsAction(hostname);
		try {
			action.execute();
			return action.getExclusions();
		} catch (SlmException e) {
			trace.jerror("listExclusionsForAgent", e);
			throw ServiceUtility.convertSlmException(e);
		}
	}

	/**
	 * List exclusions for a specified platform.
	 * 
	 * @param platform
	 * @throws ServiceException
	 */
	public PlatformExclusionBean[] listExclusionsForPlatform(String platform) throws ServiceException {
		GetPlatformExclusionsAction action = new GetPlatformExclusionsAction(platform);
		// The platform name is written to the trace before the action runs.
		trace.log(platform);
		try {
			action.execute();
			return action.getExclusions();
		} catch (SlmException e) {
			trace.jerror("listExclusionsForAgent", e);
			throw ServiceUtility.convertSlmException(e);
		}
	}

	/**
	 * Get the number of connectionless agents.
	 * @return the number of connectionless agents
	 * @throws ServiceException
	 */
	public int getCountOfConnectionlessAgents() throws ServiceException {
		trace.entry("getCountOfConnectionlessAgents");
		int count = 0;
		GetCountOfConnectionlessAgents action = new GetCountOfConnectionlessAgents();
		try {
			// No customer is set, so the count covers connectionless agents across all customers,
			// read at READ_UNCOMMITTED.
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			count = action.getAgentCount();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getCountOfConnectionlessAgents");
		return count;
	}

	/**
	 * The agents of the customer that had more than one partition on one day, from the first not
	 * signed day on (one entry per agent and day).
	 * @param customerId the customer
	 * @param filters rows, order and filters of the page; null for all
	 * @throws ServiceException
	 */
	public MigratedAgentBean[] getMigratedAgents(long customerId, MigratedAgentFilters filters)
			throws ServiceException {
		trace.entry("getMigratedAgents");
		List<MigratedAgentDAO.MigratedAgentVO> vos;
		try {
			MigratedAgentDAO dao = DAOFactory.getOrCreate(MigratedAgentDAO.class.getName());
			vos = dao.findMigratedAfterDateByCustomer(customerId,
					IBMReportBO.getFirstNotSignedDate(customerId), filters);
		} catch (SlmException e) {
			trace.jerror("getMigratedAgents", e);
			throw ServiceUtility.convertSlmException(e);
		}
		MigratedAgentBean[] beans = new MigratedAgentBean[vos.size()];
		for (int i = 0; i < beans.length; i++) {
			MigratedAgentDAO.MigratedAgentVO vo = vos.get(i);
			beans[i] = new MigratedAgentBean();
			beans[i].setAgentId(vo.getAgentId());
			beans[i].setMigrationDate(vo.getMigrationDate());
			beans[i].setNetworkAddress(vo.getNetworkAddress());
			beans[i].setTotalPartitionsCount(vo.getTotalPartitionsCount());
			beans[i].setIncludedPartitionsCount(vo.getIncludedPartitionsCount());
			beans[i].setExcludedPartitionsCount(vo.getExcludedPartitionsCount());
		}
		trace.exit("getMigratedAgents");
		return beans;
	}

	/**
	 * The number of entries getMigratedAgents gives for the same customer and filters.
	 * @throws ServiceException
	 */
	public int getMigratedAgents_count(long customerId, MigratedAgentFilters filters)
			throws ServiceException {
		trace.entry("getMigratedAgents_count");
		int count;
		try {
			MigratedAgentDAO dao = DAOFactory.getOrCreate(MigratedAgentDAO.class.getName());
			count = dao.countMigratedAfterDateByCustomer(customerId,
					IBMReportBO.getFirstNotSignedDate(customerId), filters);
		} catch (SlmException e) {
			trace.jerror("getMigratedAgents_count", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getMigratedAgents_count");
		return count;
	}
}
