/*
 * Wraps the dependency-discovery record loaded for one agent oid, with its scan requested, config
 * sent and scan received timestamps, and decides when that agent needs a new scan. The public
 * enableDiscoveryForAgent entry point skips null and i5/OS agents. It then checks the agent and,
 * when it is a VM guest, its host agent, using one GMT timestamp for both. Each check loads the
 * record through the DAO: it inserts a new record when none exists, otherwise it may move
 * scan_requested to now and write the record back. updateConfigSent and updateScanReceived set the
 * other two timestamps to the current GMT time.
 */
package com.ibm.license.mgmt.bl.depdiscovery;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.bl.VMGuestBO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.depdiscovery.DependencyDiscoveryDAO;
import com.ibm.license.mgmt.dao.depdiscovery.DependencyDiscoveryDAO.DependencyDiscoveryVO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler.TraceFeeder;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.configuration.business.impl.SystemConfigurationManagerDelegate;
import com.ibm.license.mgmt.util.configuration.dto.ConfigurationKeyProperties;
import com.ibm.license.mgmt.util.configuration.exceptions.ConfigurationException;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.sql.Timestamp;

public class DependencyDiscoveryBO extends BO {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, " +
			"2011. All rights reserved.";
	
	static TraceFeeder staticTrace = 
		new TraceFeeder(DependencyDiscoveryBO.class);
	
	private DependencyDiscoveryVO vo;
	
	/**
	 * Constructor
	 */
	public DependencyDiscoveryBO(long agent_id) {
		vo = new DependencyDiscoveryVO(agent_id);
	}
	
	protected DependencyDiscoveryBO(DependencyDiscoveryVO vo) {
		this.vo = vo;
	}
	
	public static void enableDiscoveryForAgent(AgentBO agent, boolean isNewInventory) 
	throws SlmException {		
		// The OS name is compared ignoring case, so "I5/OS" is skipped as well.
		if (agent == null || "i5/OS".equalsIgnoreCase(agent.getOsNameFull())) {
			return;
		}
		
		// One timestamp is taken here so the guest and its host get the same scan_requested value.
		Timestamp currentTimestamp = getCurrentGMTTimeStamp();
		enableDiscoveryForAgent(agent.getOid(), isNewInventory, currentTimestamp);
		// A non-null result means the agent is a VM guest, so the host's record gets the same
		// check.
		Long hostAgentId = VMGuestBO.findHostAgentByGuestAgent(agent.getOid());
		if (hostAgentId != null) {
			enableDiscoveryForAgent(hostAgentId.longValue(), isNewInventory, currentTimestamp);
		}
	}
	
	private static void enableDiscoveryForAgent(long oid, boolean isNewInventory, 
			Timestamp currentTimestamp) 
	throws SlmException {
		
		DependencyDiscoveryBO bo = findByAgent(oid);
		if (bo == null) { 
			// The new record is built from the oid alone, and nothing else is done for it in this
			// call.
			create(oid);
		}
		else {
			// For new inventory, a rescan is requested only when config_sent is set and
			// scan_requested is strictly earlier than it.
			if (isNewInventory) { 
				// for new inventory, config has been sent for the agent 
				// -> need to rescan if the current scan requested is before the config sent
				if (bo.getConfigSent() != null && bo.getScanRequested().before(bo.getConfigSent())) {
					bo.setScanRequested(currentTimestamp);
					update(bo);
				}
			}
			else { 
				// for update inventory, we do 2nd stage tunning check
				int enable2ndStagePeriod = get2ndStagePeriod();
				// the current scan received should be latter than dependencyDiscovery2ndStagePeriod days in the past.
				// otherwise, we need to rescan.
				Timestamp timestamp = bo.getScanReceived();
				// When no scan result has come back yet, the age is measured from the last request
				// instead.
				if (timestamp == null) {
					timestamp = bo.getScanRequested();
				}
				// 1000L makes the product a long. With a period of 7 it is 7*86,400,000 =
				// 604,800,000 ms, so a timestamp older than seven days before now triggers a new
				// request.
				if (timestamp.before(new Timestamp(currentTimestamp.getTime()
						- enable2ndStagePeriod*1000L*60L*60L*24L))
				) {
					bo.setScanRequested(currentTimestamp);
					update(bo);
				}
			}
		}
	}
	
	public static void update(DependencyDiscoveryBO bo) throws SlmException {
		DependencyDiscoveryDAO dao = (DependencyDiscoveryDAO)DAOFactory.getOrCreate(
				DependencyDiscoveryDAO.class.getName());
		// Setter changes on the business object reach storage only through this write of its
		// wrapped value object.
		dao.update(bo.vo);
	}
	

	public static void create(long oid) throws SlmException {
		DependencyDiscoveryDAO dao = (DependencyDiscoveryDAO) DAOFactory.getOrCreate(
				DependencyDiscoveryDAO.class.getName());
		DependencyDiscoveryVO vo = new DependencyDiscoveryVO(oid);
		dao.insert(vo);
	}
	
	public static DependencyDiscoveryBO findByAgent(long oid) throws SlmException {
		DependencyDiscoveryDAO dao = (DependencyDiscoveryDAO) DAOFactory.getOrCreate(
				DependencyDiscoveryDAO.class.getName());
		DependencyDiscoveryVO vo = (DependencyDiscoveryVO)dao.load(oid);
		// A missing row becomes a null business object, which enableDiscoveryForAgent takes as the
		// signal to create one.
		if (vo==null) {
			return null;
		}
		return new DependencyDiscoveryBO(vo);
	}
	
	
	/**
	 * API for DD layer to update config_sent timestamp
	 * @param agent_id	Agent's oid
	 * @throws SlmException
	 */
	public static void updateConfigSent(long agent_id) throws SlmException {
		DependencyDiscoveryDAO dao = (DependencyDiscoveryDAO) DAOFactory.getOrCreate(
				DependencyDiscoveryDAO.class.getName());
		DependencyDiscoveryVO vo = (DependencyDiscoveryVO)dao.load(agent_id);
		Timestamp currenttimestamp = getCurrentGMTTimeStamp();
		// Only config_sent changes; the other fields are written back as they were loaded.
		vo.setConfig_sent(currenttimestamp);
		dao.update(vo);
	}
	
	/**
	 * API for DD layer to update scan_received timestamp.
	 * @param agent_id	Agent's oid.
	 * @throws SlmException
	 */
	public static void updateScanReceived(long agent_id) throws SlmException {
		DependencyDiscoveryDAO dao = (DependencyDiscoveryDAO) DAOFactory.getOrCreate(
				DependencyDiscoveryDAO.class.getName());
		DependencyDiscoveryVO vo = (DependencyDiscoveryVO)dao.load(agent_id);
		Timestamp currenttimestamp = getCurrentGMTTimeStamp();
		// Only scan_received changes, so a later update inventory measures the rescan period from
		// this time.
		vo.setScan_received(currenttimestamp);
		dao.update(vo);
	}
	
	public long getAgentId() {
		return vo.getAgent_id();
	}

	public void setAgentId(long agent_id) {
		vo.setAgent_id(agent_id);
	}

	public Timestamp getScanRequested() {
		return vo.getScan_requested();
	}

	public void setScanRequested(Timestamp scan_requested) {
		vo.setScan_requested(scan_requested);
	}

	public Timestamp getConfigSent() {
		return vo.getConfig_sent();
	}

	public void setConfigSent(Timestamp config_sent) {
		vo.setConfig_sent(config_sent);
	}

	public Timestamp getScanReceived() {
		return vo.getScan_received();
	}

	public void setScanReceived(Timestamp scan_received) {
		vo.setScan_received(scan_received);
	}

	private static Timestamp getCurrentGMTTimeStamp() {
		// Takes the millisecond instant of the GMT calendar for comparison with stored timestamps.
		return new Timestamp(TimeManager.getGmtCalendar().getTime().getTime());
	}
	
	/**
	 * Get period of time to do the second stage tuning check, which is configured in system configuration.
	 * @throws SlmException 
	 */
	private static int get2ndStagePeriod() throws SlmException {
		SystemConfigurationManagerDelegate confManagerDelegate = new SystemConfigurationManagerDelegate();
		int secStagePeriod = 0;
		try {
			ConfigurationKeyProperties conf = confManagerDelegate
					.getParameterProperties("dependencyDiscovery2ndStagePeriod");
			// A missing parameter or value fails with the same CODDB3013E code as a configuration
			// exception.
			if (conf == null || conf.getValue() == null) {
				staticTrace.jdata("get2ndStagePeriod", 
						"dependencyDiscovery2ndStagePeriod couldn't be retrieved.");
				throw new SlmException("CODDB3013E");
			}
			// The value is read as a whole number of days, matching the day arithmetic in
			// enableDiscoveryForAgent.
			secStagePeriod = Integer.parseInt(conf.getValue());
			
		} catch (ConfigurationException e) {
			staticTrace.jdata("get2ndStagePeriod", "Configuration problem.");
			throw new SlmException("CODDB3013E", e);
		}
		return secStagePeriod;
	}
}
