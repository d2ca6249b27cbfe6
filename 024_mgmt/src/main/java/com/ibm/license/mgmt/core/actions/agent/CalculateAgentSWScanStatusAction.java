/*
 * Recalculates the software scan status of agents and saves only the statuses that changed.
 * doAction chooses the scope from the configured ids, loads the calculation data and passes it to
 * calculateAndStoreStatus. For each agent that method builds a SwScanStatusCalculationAlgorithm
 * from the scan dates, the schedule, the grace period and a clock-skew allowance that depends on
 * the agent version. The property-backed values are read once per action instance and then reused
 * from fields.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentScanStatusBO;
import com.ibm.license.mgmt.bl.SwScanStatusCalculationAlgorithm;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.util.system.Version;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalculateAgentSWScanStatusAction extends AbstractAction {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			CalculateAgentSWScanStatusAction.class);		

	
	/**
	 * A value of -1 means not set for the ids and not yet loaded for the hour values.
	 */
	private long agentId = -1;
	private long divisionId = -1;
	/**
	 * Optional fixed server time; when it is null, getCurrentServerTime uses the current clock.
	 */
	private Date _currentSrvTime;
	private int softwareScanGracePeriodHours = -1;
	private int allowedEarlyScanStartPeriodHours = -1;
	private int allowedEarlyScanStartPeriod23AgentHours = -1;
	
	@Override
	protected void doAction() throws SlmException {
		tracer.entry("doAction");
		
		// An agent id takes precedence over a division id, and with neither set every agent is
		// recalculated.
		if (agentId != -1) 
			calculateAgentSwScanStatusForAgent();
		else if (divisionId != -1)
			calculateAgentSwScanStatusForDivision();
		else 
			calculateAgentSwScanStatusForAll();
		
		tracer.exit("doAction");
	}
	
	public void calculateAgentSwScanStatusForAgent() throws SlmException {
		Date currentSrvTime = getCurrentServerTime();
		List<AgentScanStatusBO> agentDataList = AgentScanStatusBO.findCalculationDataByAgentId(agentId);
		calculateAndStoreStatus(agentDataList, currentSrvTime);
	}
		
	public void calculateAgentSwScanStatusForDivision() throws SlmException {
		Date currentSrvTime = getCurrentServerTime();
		List<AgentScanStatusBO> agentDataList = AgentScanStatusBO.findCalculationDataByDivisionId(divisionId);
		calculateAndStoreStatus(agentDataList, currentSrvTime);					
	}
	
	public void calculateAgentSwScanStatusForAll() throws SlmException {
		Date currentSrvTime = getCurrentServerTime();
		List<AgentScanStatusBO> agentDataList = AgentScanStatusBO.findCalculationDataAll();	
		calculateAndStoreStatus(agentDataList, currentSrvTime);			
	}
	
	/**
	 * Changed records are collected and written in one updateStatus call at the end, so agents
	 * whose status is unchanged are not written.
	 */
	private void calculateAndStoreStatus(List<AgentScanStatusBO> agentDataList, Date currentSrvTime) throws SlmException {
		List<AgentScanStatusBO> updatedAgentDataList = new ArrayList<AgentScanStatusBO>();
		for (AgentScanStatusBO agentData : agentDataList) {
			// Uses the last successful scan in agent time, converted through LocalDate, when it is
			// known; otherwise it falls back to the server-time value.
			Date lastScan = agentData.getLastSuccessfullScanAgtTime() != null ?  
					new LocalDate(agentData.getLastSuccessfullScanAgtTime().getTime()).getDateAsLocal() : agentData.getLastSuccessfullScanSrvTime(); 
			Date firstScheduledScay = new LocalDate(agentData.getFirstScheduledScanAgtTime().getTime()).getDateAsLocal();
			// The same currentSrvTime is passed for every agent, so one run judges all agents
			// against a single instant.
			SwScanStatusCalculationAlgorithm algorithm = new SwScanStatusCalculationAlgorithm(
				lastScan, 
				agentData.getLastSuccessfullScanSrvTime(),
				agentData.getFirstAgentPluginSrvTime(), 
				agentData.getSoftwareScanStatus(), 
				agentData.isSoftwareScanRescheduled(), 
				firstScheduledScay, 
				agentData.getSoftwareScanFrequencyUnit(), 
				agentData.getSoftwareScanFrequencyValue(), 
				getSoftwareScanGracePeriodHours(), 
				getAllowedEarlyScanStartPeriodHours(agentData.getAgentVersion()), 
				currentSrvTime, 
				agentData.getSoftwareScanRescheduledTime());
			
			tracer.jdebug("calculateAndStoreStatus", "Calculating status for agent " + agentData.getAgentId() +
					" with following variables: " + algorithm.toString());
			int status = algorithm.calculateStatus();
			tracer.jdebug("calculateAndStoreStatus", "Calculated status for agent " + agentData.getAgentId() +
					": " + status + " Old status: " + agentData.getSoftwareScanStatus());
			// A record is queued for update only when the new status differs from the stored one.
			if (status != agentData.getSoftwareScanStatus()) {
				agentData.setSoftwareScanStatus(status);
				updatedAgentDataList.add(agentData);
			}
		}		
		AgentScanStatusBO.updateStatus(updatedAgentDataList);
	}
	
	/**
	 * Versions compared as 7.1 or higher use inventoryScanAllowedClockSkew; lower versions use
	 * inventoryScanAllowedClockSkewTLCM23Agent. Each value is loaded once and cached in its own
	 * field.
	 */
	private int getAllowedEarlyScanStartPeriodHours(String agentVersion) throws SlmException {
		int minVer23AgentPluginVer71Agent = Version.compareVersion(agentVersion, "7.1");
		if (minVer23AgentPluginVer71Agent >= 0) {
			// agent version 7.1 or greater
			if (allowedEarlyScanStartPeriodHours == -1) {
				allowedEarlyScanStartPeriodHours = loadIntProperty("inventoryScanAllowedClockSkew");	
			}
			return allowedEarlyScanStartPeriodHours;		
		} else {
			// agent version lower than 7.1
			if (allowedEarlyScanStartPeriod23AgentHours == -1) {
				allowedEarlyScanStartPeriod23AgentHours = loadIntProperty("inventoryScanAllowedClockSkewTLCM23Agent");	
			}
			return allowedEarlyScanStartPeriod23AgentHours;		
		}		
	}

	/**
	 * A missing property yields 0, which is then cached; text that is not numeric raises
	 * CODDB3013E.
	 */
	private int loadIntProperty(String propName) throws SlmException {
		String propertyStr;
		int hours = 0;
		try{
			propertyStr = SlmSystem.getInstance().getProperty(propName);	
			if (propertyStr != null)
				hours = Integer.parseInt(propertyStr);
		} catch(NumberFormatException e){
			trace.error(e);
			throw new SlmException("CODDB3013E");
		}
	    return hours;
	}
	
	/**
	 * A missing property reaches Integer.parseInt as null, which throws NumberFormatException, so
	 * it also ends in CODDB3013E.
	 */
	private int getSoftwareScanGracePeriodHours() throws SlmException {
		String propertyStr;
		try{
			if (softwareScanGracePeriodHours == -1) {
				propertyStr = SlmSystem.getInstance().getProperty("inventoryScanGracePeriod");
				softwareScanGracePeriodHours = Integer.parseInt(propertyStr);			
			}		
		} catch(NumberFormatException e){
			trace.error(e);
			throw new SlmException("CODDB3013E");
		}
	    return softwareScanGracePeriodHours;
	}
	
	/**
	 * Each scope method calls this once per run.
	 */
	private Date getCurrentServerTime() throws SlmException {
		Date currentServerTime;
		if (_currentSrvTime == null) {
			currentServerTime = new Date();
		} else {
			currentServerTime = _currentSrvTime;
		}
		return currentServerTime;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public void setServerTime(Date srvTime) {
		this._currentSrvTime = srvTime;
	}

	public void setDivisionId(long divisionId) {
		this.divisionId = divisionId;
	}
}
