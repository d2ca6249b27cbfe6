/*
 * Builds an in-memory snapshot of agent, division, platform, catalog and control-time parameters
 * from the database and answers per-agent lookups from it. refreshCache fills a fresh
 * AgentsParametersCache in a fixed order, with divisions first because agent entries read each
 * division's license properties. It then replaces the static cache and sets the initialized flag
 * only after every part is built. getAgentParameters throws TryLaterException until the first
 * refresh finishes. For an agent that is not cached, it loads that one agent in a short
 * read-uncommitted transaction and adds it to the current map. It then merges agent, division,
 * platform, control and catalog values into one AgentParameters.
 */
package com.ibm.license.mgmt.core.runtime.cache;

import com.ibm.license.mgmt.bl.CatalogVersionBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.core.actions.agent.GetAgentConfAction;
import com.ibm.license.mgmt.core.runtime.cache.AgentsParametersCache.AgentUniqueParameters;
import com.ibm.license.mgmt.core.runtime.cache.AgentsParametersCache.DivisionParameters;
import com.ibm.license.mgmt.core.runtime.cache.AgentsParametersCache.PlatformParameters;
import com.ibm.license.mgmt.core.runtime.cache.AgentsParametersCache.SharedFileSystems;
import com.ibm.license.mgmt.dao.AgentDAO.AgentCacheVO;
import com.ibm.license.mgmt.dao.CatalogDAO.CatalogVO;
import com.ibm.license.mgmt.dao.ConfCITScanAttributeDateDAO.ConfCITScanAttributeDateVO;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler.TraceFeeder;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and serves the agents parameters cache (AgentsParametersCache), which keeps agent, division, platform,
 * catalog and control parameters in memory.
 * 
 */
public class AgentsParametersCacheManager {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	private static TraceFeeder trace = new TraceFeeder(AgentsParametersCacheManager.class);

	/** instance of agent parameters cache. */
	private static AgentsParametersCache cache;

	/**
	 * Set by the first completed refreshCache and never cleared here; while it is false,
	 * getAgentParameters rejects every call with TryLaterException.
	 */
	private static boolean isInitialized = false;

	/**
	 * The snapshot is built in a local object, so an SlmException part-way through leaves the
	 * previous cache and flag as they were. Divisions must be loaded before agents because
	 * refreshAgentsMap looks up each agent's division license properties in this same temporary
	 * cache.
	 */
	public static void refreshCache() throws SlmException {
		trace.entry("refreshCache");
		long startTime = System.currentTimeMillis();
		AgentsParametersCache cacheTEMP = new AgentsParametersCache();
		refreshDivisionsPropertiesMap(cacheTEMP);
		long time1 = System.currentTimeMillis();
		trace.jlog("refreshCache", "refreshDivisionsPropertiesMap took " + (time1 - startTime) + " milliseconds");
		refreshAgentsMap(cacheTEMP);
		long time2 = System.currentTimeMillis();
		trace.jlog("refreshCache", "refreshAgentsMap took " + (time2 - time1) + " milliseconds");
		refreshPlatformPropertiesMap(cacheTEMP);
		refreshCatalog(cacheTEMP);
		refreshControlValues(cacheTEMP);
		// time1 is reused as the end time, so the total logged below covers all five refresh
		// steps.
		time1 = System.currentTimeMillis();
		trace.jlog("refreshCache", "refresh the rest took " + (time1 - time2) + " milliseconds");
		// The new cache is published only after all maps are filled, and the flag is set after the
		// assignment, so a caller that passes the flag check reads a non-null cache.
		cache = cacheTEMP;
		isInitialized = true;
		trace.jlog("refreshCache", "Total time : " + (time1 - startTime) + " milliseconds");
		trace.exit("refreshCache");
	}

	/**
	 * Loads every agent row and keys a new AgentUniqueParameters by agent oid; a later row with
	 * the same oid replaces an earlier one.
	 */
	private static void refreshAgentsMap(AgentsParametersCache cache) throws SlmException {
		List<AgentCacheVO> vos = DAOFactory.getAgentDAO().findAllForCache();
		Map<Long, AgentUniqueParameters> agentsMap = new HashMap<Long, AgentUniqueParameters>();
		for (Iterator<AgentCacheVO> iter = vos.iterator(); iter.hasNext();) {
			AgentCacheVO vo = iter.next();
			AgentUniqueParameters agent = new AgentUniqueParameters();
			agent.setDivisionId(vo.getDivisionOid());
			agent.setOsName(vo.getOsName());
			agent.setRemoteSwScanConfigTime(vo.getRemoteSwScanConfigTime());
			agent.setSwScanConfigTime(vo.getSwScanConfigTime());
			agent.setUseSignaturesTime(vo.getUseSignaturesTime());
			// Full hardware scan is disabled when the VM type is 2 or 3, or when the node name
			// begins with the literal "TLM_VM_"; a null VM type or a null node name counts as no
			// match. Example: VM type 1 with node name "TLM_VM_a" gives true, and VM type 1 with
			// "a" gives false.
			boolean disableFullHwScan = (vo.getVmType() != null && (vo.getVmType().shortValue() == 2 || vo
					.getVmType().shortValue() == 3)) || (vo.getNodeName() != null && vo.getNodeName().startsWith("TLM_VM_"));
			agent.setDisableFullHwScan(disableFullHwScan);

			Map<String, String> licProperties = cache.getDivisionsPropertiesMap().get(vo.getDivisionOid()).getLicProperties();
			// Shared file systems are fetched for each agent only when the division's
			// remote_scan_enabled value is exactly "1"; otherwise sharedDisks stays unset.
			if (licProperties.containsKey("remote_scan_enabled")) {
				if (licProperties.get("remote_scan_enabled") != null && licProperties.get("remote_scan_enabled").equals("1"))
					agent.setSharedDisks(convertToSharedFileSystemsCache(SharedFileSystemBO.findByAgentID(vo.getOid())));
			}
			agentsMap.put(vo.getOid(), agent);
		}
		cache.setAgentsMap(agentsMap);
	}

	/**
	 * Copies only the host name and exported directory from each BO. Null or empty input returns
	 * null rather than an empty list, so agents without shared disks carry null sharedDisks.
	 */
	private static List<SharedFileSystems> convertToSharedFileSystemsCache(List<SharedFileSystemBO> bos) {
		if (bos == null || bos.size() == 0)
			return null;
		List<SharedFileSystems> result = new ArrayList<SharedFileSystems>();
		SharedFileSystems s;
		for (SharedFileSystemBO bo : bos) {
			s = new SharedFileSystems();
			s.setHostname(bo.getHostName());
			s.setExportedDirectory(bo.getExportedDirectory());
			result.add(s);
		}
		return result;
	}

	/**
	 * Maps each platform name to its scan-config time; a later row for the same platform replaces
	 * the earlier one.
	 */
	private static void refreshPlatformPropertiesMap(AgentsParametersCache cache) throws SlmException {
		List<ConfCITScanAttributeDateVO> vos = DAOFactory.getConfCITScanAttributeDateDAO().findAllScanAttributeDates();
		Map<String, PlatformParameters> platformPropertiesMap = new HashMap<String, PlatformParameters>();
		for (Iterator<ConfCITScanAttributeDateVO> iter = vos.iterator(); iter.hasNext();) {
			ConfCITScanAttributeDateVO vo = iter.next();
			PlatformParameters p = new PlatformParameters();
			p.setConfCitPlatformTime(vo.getSwScanConfigTime());
			platformPropertiesMap.put(vo.getPlatform(), p);
		}

		// every platform time is raised to at least the time of the JVM attribute
		Date jvm = platformPropertiesMap.get("JVM").getConfCitPlatformTime();
		for (Iterator<PlatformParameters> iter = platformPropertiesMap.values().iterator(); iter.hasNext();) {
			PlatformParameters pp = iter.next();
			if (jvm.after(pp.getConfCitPlatformTime())) {
				pp.setConfCitPlatformTime(jvm);
			}
		}
		cache.setPlatformPropertiesMap(platformPropertiesMap);
	}

	/**
	 * Keys update times as platform + "|" + version, which matches the key that getAgentParameters
	 * builds from the agent's OS name and the requested catalog version. For example, platform P
	 * with version 3 gives "P|3".
	 */
	private static void refreshCatalog(AgentsParametersCache cache) throws SlmException {
		List<CatalogVO> vos = DAOFactory.getCatalogDAO().findAllForCache();
		Map<String, Long> catalogUpdateTimes = new HashMap<String, Long>();
		for (Iterator<CatalogVO> iter = vos.iterator(); iter.hasNext();) {
			CatalogVO vo = iter.next();
			catalogUpdateTimes.put(vo.getPlatform() + "|" + vo.getVersion(), vo.getUpdateTime());
		}
		cache.setCatalogUpdateTimes(catalogUpdateTimes);
		CatalogVersionBO catalogVersionBO = CatalogVersionBO.findLatestVersion();
		// When no latest version is found, both the major and the minor version are cached as 0.
		cache.setCatalogMajorVersion(catalogVersionBO == null ? 0 : catalogVersionBO.getMajorVersion());
		cache.setCatalogMinorVersion(catalogVersionBO == null ? 0 : catalogVersionBO.getMinorVersion());
	}

	/**
	 * Reads five named control rows and parses each value with DB2Utility.parseDate into the
	 * matching global control time.
	 */
	private static void refreshControlValues(AgentsParametersCache cache) throws SlmException {
		ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
		ControlHandlerDAO.ControlVO controlVO = (ControlHandlerDAO.ControlVO) controlHandlerDAO.load("SW_SCAN_CONFIG_TIME");
		cache.setControlSwScanConfigTime(DB2Utility.parseDate(controlVO.getValue()));
		controlVO = (ControlHandlerDAO.ControlVO) controlHandlerDAO.load("REMOTE_SW_SCAN_CONFIG_TIME");
		cache.setControlRemoteSwScanConfigTime(DB2Utility.parseDate(controlVO.getValue()));
		controlVO = (ControlHandlerDAO.ControlVO) controlHandlerDAO.load("HW_SCAN_CONFIG_TIME");
		cache.setControlHwScanConfigTime(DB2Utility.parseDate(controlVO.getValue()));
		controlVO = (ControlHandlerDAO.ControlVO) controlHandlerDAO.load("FULL_HW_SCAN_CONFIG_TIME");
		cache.setControlFullHwScanConfigTime(DB2Utility.parseDate(controlVO.getValue()));
		controlVO = (ControlHandlerDAO.ControlVO) controlHandlerDAO.load("USE_SCAN_CONFIG_TIME");
		cache.setControlUseScanConfigTime(DB2Utility.parseDate(controlVO.getValue()));
	}

	/**
	 * Only divisions of customer oid 1 are loaded, and each one's agent configuration is resolved
	 * under the organization name DEFAULT_CUSTOMER. A single GetAgentConfAction is reused: only
	 * its division name changes before each executeNoTransaction, and its results are read right
	 * away, before the next iteration replaces them.
	 */
	private static void refreshDivisionsPropertiesMap(AgentsParametersCache cache) throws SlmException {
		Map<Long, DivisionParameters> divisionsPropertiesMap = new HashMap<Long, DivisionParameters>();
		List<DivisionBO> boList = DivisionBO.findAllByCustomer(Long.valueOf(1));
		GetAgentConfAction confAction = new GetAgentConfAction();
		confAction.setOrganizationName("DEFAULT_CUSTOMER");
		for (Iterator<DivisionBO> iter = boList.iterator(); iter.hasNext();) {
			DivisionBO bo = iter.next();
			confAction.setDivision(bo.getName());
			confAction.executeNoTransaction();
			Map<String, String> licProperties = convertToMap(confAction.getAgentConfResults());
			DivisionParameters div = new DivisionParameters();
			div.setLicProperties(licProperties);
			div.setRemoteSwScanConfigTime(bo.getRemoteSwScanConfigTime());
			div.setSwScanConfigTime(bo.getSwScanConfigTime());
			divisionsPropertiesMap.put(bo.getOid(), div);
		}
		cache.setDivisionsPropertiesMap(divisionsPropertiesMap);
	}

	/**
	 * Merges global control times and catalog versions, the agent's own times and flags, its
	 * division's license properties and times, and its platform time. TryLaterException is thrown
	 * before the first refresh, when the agent is still absent after a direct load, or when its
	 * division, its division properties or its platform entry is missing.
	 */
	public static AgentParameters getAgentParameters(Long agentId, String catalogVersion) throws TryLaterException {
		trace.jtrace("getAgentParameters (" + agentId + "," + catalogVersion + ")", "entry");
		if (!isInitialized) {
			throw new TryLaterException();
		}
		AgentParameters result = new AgentParameters();
		AgentUniqueParameters uniq = cache.getAgentsMap().get(agentId);
		if (uniq == null) {
			// agent not cached yet: load it directly from the db and add it to the cache
			tryToAddTheAgentToAgentsMap(agentId);
			// try to retrieve the entry once again after the attempt to populate the agentsMap
			uniq = cache.getAgentsMap().get(agentId);
			if (uniq == null) {
				throw new TryLaterException();
			}
		}
		DivisionParameters div = cache.getDivisionsPropertiesMap().get(uniq.getDivisionId());
		PlatformParameters platform = cache.getPlatformPropertiesMap().get(uniq.getOsName());
		if (div == null || div.getLicProperties() == null || platform == null) {
			throw new TryLaterException();
		}

		result.setControlRemoteSwScanConfigTime(cache.getControlRemoteSwScanConfigTime());
		result.setControlSwScanConfigTime(cache.getControlSwScanConfigTime());
		result.setControlFullHwScanConfigTime(cache.getControlFullHwScanConfigTime());
		result.setControlHwScanConfigTime(cache.getControlHwScanConfigTime());
		result.setCatalogMajorVersion(cache.getCatalogMajorVersion());
		result.setCatalogMinorVersion(cache.getCatalogMinorVersion());
		result.setControlUseScanConfigTime(cache.getControlUseScanConfigTime());

		result.setUseSignaturesTime(uniq.getUseSignaturesTime());
		result.setRemoteSwScanConfigTime(uniq.getRemoteSwScanConfigTime());
		result.setSwScanConfigTime(uniq.getSwScanConfigTime());
		result.setDisableFullHwScan(uniq.isDisableFullHwScan());
		result.setSharedDisks(uniq.getSharedDisks());

		result.setLicProperties(div.getLicProperties());
		result.setDivisionSwScanConfigTime(div.getSwScanConfigTime());
		result.setDivisionRemoteSwScanConfigTime(div.getRemoteSwScanConfigTime());

		result.setConfCitPlatformTime(platform.getConfCitPlatformTime());

		// Null when no catalog row matches the agent's OS name and the requested version.
		result.setCatalogUpdateTime(cache.getCatalogUpdateTimes().get(uniq.getOsName() + "|" + catalogVersion));

		trace.jtrace("getAgentParameters", "exit");
		return result;
	}

	/**
	 * This method is used as part of the getAgentParameters call. It tries to add the agent to the agentsMap data in
	 * the cache if it wasn't already added.
	 * 
	 * @param agentId
	 *            - the id of the agent to add to the agentsMap
	 * @throws TryLaterException
	 *             - thrown when reading the agent data from the database fails
	 */
	private static void tryToAddTheAgentToAgentsMap(Long agentId) throws TryLaterException {
		// Runs its own transaction on msgDataSource. The finally block rolls back unless the
		// commit succeeded, restores the saved isolation level while ignoring any failure, then
		// ends the transaction.
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		// This default is restored if begin fails before the current level is read.
		int transactionIsolationLevel = Connection.TRANSACTION_READ_COMMITTED;
		boolean success = false;
		try {
			// read with uncommitted isolation, restoring the previous level afterwards
			tx_mgr.begin("msgDataSource");
			transactionIsolationLevel = tx_mgr.getIsolation();
			tx_mgr.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			// get agent directly from the db
			AgentCacheVO vo = DAOFactory.getAgentDAO().findONEForCache(agentId);
			// When no row is found, nothing is added, so the caller's second lookup misses and it
			// throws TryLaterException.
			if (vo != null) {
				AgentUniqueParameters agent = new AgentUniqueParameters();
				agent.setDivisionId(vo.getDivisionOid());
				agent.setOsName(vo.getOsName());
				agent.setRemoteSwScanConfigTime(vo.getRemoteSwScanConfigTime());
				agent.setSwScanConfigTime(vo.getSwScanConfigTime());
				agent.setUseSignaturesTime(vo.getUseSignaturesTime());
				// Uses the same derivation as refreshAgentsMap; the two must stay in step so that
				// a lazily added agent matches one loaded by a full refresh.
				boolean disableFullHwScan = (vo.getVmType() != null && (vo.getVmType().shortValue() == 2 || vo
						.getVmType().shortValue() == 3))
						|| (vo.getNodeName() != null && vo.getNodeName().startsWith("TLM_VM_"));
				agent.setDisableFullHwScan(disableFullHwScan);
				Map<String, String> licProperties = cache.getDivisionsPropertiesMap().get(vo.getDivisionOid()).getLicProperties();
				// Unlike the full refresh, a null property map is accepted here and simply leaves
				// sharedDisks unset.
				if (licProperties != null && licProperties.containsKey("remote_scan_enabled")) {
					if (licProperties.get("remote_scan_enabled") != null && licProperties.get("remote_scan_enabled").equals("1"))
						agent.setSharedDisks(convertToSharedFileSystemsCache(SharedFileSystemBO.findByAgentID(vo.getOid())));
				}

				// The entry is stored in the map of the currently published cache, so it lasts
				// until the next refreshCache replaces that cache.
				cache.getAgentsMap().put(agentId, agent);
			}
			tx_mgr.commit();
			success = true;
		} catch (SlmException slme) {
			trace.jlog("tryToAddTheAgentToAgentsMap", "Some error occured during getting data from the database for agent with ID : " + agentId);
			trace.jerror("tryToAddTheAgentToAgentsMap", slme);
			throw new TryLaterException();
		} catch (TransactionException te) {
			trace.jlog("tryToAddTheAgentToAgentsMap", "Some error occured during getting data from the database for agent with ID : " + agentId);
			trace.jerror("tryToAddTheAgentToAgentsMap", te);
			throw new TryLaterException();
		} finally {
			if (!success) {
				tx_mgr.rollback();
			}
			try {
				tx_mgr.setIsolation(transactionIsolationLevel);
			} catch (TransactionException e) {
			}
			tx_mgr.end("msgDataSource");
		}
	}

	/**
	 * Keeps the configuration keys in result order. Each value is the effective value's toString,
	 * and a repeated key keeps its last value.
	 */
	private static Map<String, String> convertToMap(KeyValueBean[] agentConfResults) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < agentConfResults.length; i++) {
			map.put(agentConfResults[i].getKey(), agentConfResults[i].getEffectiveValue().toString());
		}
		return map;
	}
}
