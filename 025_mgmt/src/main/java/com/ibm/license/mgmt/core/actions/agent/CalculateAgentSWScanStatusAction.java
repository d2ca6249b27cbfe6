/*
 * Recomputes each agent's software scan status and writes back only the statuses that changed.
 * doAction picks the scope from the setters: an agent id takes precedence over a division id, and
 * with neither set every agent is processed. Each scope loads AgentScanStatusBO records and a
 * single current server time, then hands them to calculateAndStoreStatus. That method builds a
 * SwScanStatusCalculationAlgorithm per record, compares the result with the stored status and
 * saves the changed records in one updateStatus call. Configuration values are read lazily and
 * cached in instance fields, and setServerTime lets a caller fix the time used for the
 * calculation.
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

public class CalculateAgentSWScanStatusAction extends AbstractAction
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(CalculateAgentSWScanStatusAction.class);
    /**
     * -1 marks "not set"; doAction checks agentId before divisionId, so if both are set only the
     * agent is processed.
     */
    private long agentId = -1L;
    private long divisionId = -1L;
    /**
     * Optional fixed time from setServerTime; when null, each calculation uses the moment it runs.
     */
    private Date _currentSrvTime;
    /**
     * The three hour values use -1 as a "not loaded yet" marker, so each property is read at most
     * once per action instance unless the property itself is -1.
     */
    private int softwareScanGracePeriodHours = -1;
    private int allowedEarlyScanStartPeriodHours = -1;
    private int allowedEarlyScanStartPeriod23AgentHours = -1;
    
   
    @Override
    protected void doAction() throws SlmException
    {
        tracer.entry("doAction");

        if (agentId != -1L)
        {
            // We are calculating and storing status for a single agent.
            calculateAgentSwScanStatusForAgent();
        }
        else if (divisionId != -1L)
        {
            // We are calculating and storing status for all agents in a division.
            calculateAgentSwScanStatusForDivision();
        }
        else
        {
            // We are calculating and storing status for all agents.
            calculateAgentSwScanStatusForAll();
        }           
        tracer.exit("doAction");
    }
    
    public void calculateAgentSwScanStatusForAgent() throws SlmException
    {
        // The time is taken once before the loop, so every record in the batch is judged against
        // the same timestamp.
        Date currentSrvTime = getCurrentServerTime();
        List<AgentScanStatusBO> scanStatusBoList = AgentScanStatusBO.findCalculationDataByAgentId(agentId);
        calculateAndStoreStatus(scanStatusBoList, currentSrvTime);
    }
    
    public void calculateAgentSwScanStatusForDivision() throws SlmException
    {
        Date currentSrvTime = getCurrentServerTime();
        List<AgentScanStatusBO> scanStatusBoList = AgentScanStatusBO.findCalculationDataByDivisionId(divisionId);
        calculateAndStoreStatus(scanStatusBoList, currentSrvTime);
    }
    
    public void calculateAgentSwScanStatusForAll() throws SlmException
    {
        Date currentSrvTime = getCurrentServerTime();
        List<AgentScanStatusBO> scanStatusBoList = AgentScanStatusBO.findCalculationDataAll();
        calculateAndStoreStatus(scanStatusBoList, currentSrvTime);
    }

    /**
     * Calculate status for each BO in list and store calulated
     * status if it differs from the current one.
     * 
     * @param scanStatusBoList - list of BOs for which status should be calculated and stored
     * @param currentSrvTime - current date and time to be used as value of current server timestamp.
     * @throws SlmException
     */
    private void calculateAndStoreStatus(List<AgentScanStatusBO> scanStatusBoList, Date currentSrvTime)
            throws SlmException
    {
        // Collects only records whose status actually changed, so the update at the end writes no
        // unchanged rows.
        List<AgentScanStatusBO> chagnedStatusBoList = new ArrayList<AgentScanStatusBO>();
        
        // Each record must carry a first scheduled scan agent time, because it is dereferenced
        // without a null check when the algorithm inputs are built.
        for (AgentScanStatusBO bo : scanStatusBoList)
        {
            // Without an agent time of the last successful scan, the server time is used instead
            Date lastSuccessfullScanAgtTime = bo.getLastSuccessfullScanAgtTime()!=null ? 
                    new LocalDate(bo.getLastSuccessfullScanAgtTime().getTime()).getDateAsLocal()
                        : bo.getLastSuccessfullScanSrvTime();
            
            // First scheduled scan date in agent local time
            Date firstScheduledScanAgtTime = 
                new LocalDate(bo.getFirstScheduledScanAgtTime().getTime()).getDateAsLocal();
            
            // Combines the record's scan history and schedule with the configured grace period,
            // the early-start allowance chosen by agent version, and the shared server time.
            SwScanStatusCalculationAlgorithm algorithm = new SwScanStatusCalculationAlgorithm(
                    lastSuccessfullScanAgtTime,
                    bo.getLastSuccessfullScanSrvTime(),
                    bo.getFirstAgentPluginSrvTime(),
                    bo.getSoftwareScanStatus(),
                    bo.isSoftwareScanRescheduled(),
                    firstScheduledScanAgtTime,
                    bo.getSoftwareScanFrequencyUnit(),
                    bo.getSoftwareScanFrequencyValue(),
                    getSoftwareScanGracePeriodHours(),
                    getAllowedEarlyScanStartPeriodHours(bo.getAgentVersion()),
                    currentSrvTime,
                    bo.getSoftwareScanRescheduledTime()
                    );
            
            tracer.jdebug("calculateAndStoreStatus", "Calculating status for agent " + bo.getAgentId() + " with following variables: " + algorithm.toString());
            
            int status = algorithm.calculateStatus();
            
            tracer.jdebug("calculateAndStoreStatus", "Calculated status for agent " + bo.getAgentId() + ": " + status + " Old status: "+bo.getSoftwareScanStatus());
            
            // The new status is stored on the record only when it differs from the stored one;
            // otherwise the record is left out of the update.
            if (status != bo.getSoftwareScanStatus())
            {
                bo.setSoftwareScanStatus(status);
                
                chagnedStatusBoList.add(bo);
            }
        }
        
        // All changes from the batch are persisted in one call after the loop, so a failure inside
        // the loop stops the action before anything is written.
        AgentScanStatusBO.updateStatus(chagnedStatusBoList);
    }

    private int getAllowedEarlyScanStartPeriodHours(String agentVersion) throws SlmException
    {
        // A negative comparison against "7.1" selects the older-agent clock skew property; for
        // example, "7.0" uses inventoryScanAllowedClockSkewTLCM23Agent and "7.1" uses
        // inventoryScanAllowedClockSkew.
        boolean tlcm23Agent = Version.compareVersion(agentVersion, "7.1") < 0;
        if (tlcm23Agent)
        {
            // Each version branch caches its own value, so a mixed batch reads at most two
            // properties.
            if (allowedEarlyScanStartPeriod23AgentHours == -1)
            {
                
                allowedEarlyScanStartPeriod23AgentHours = loadIntProperty("inventoryScanAllowedClockSkewTLCM23Agent");
            }
            return allowedEarlyScanStartPeriod23AgentHours;
        }
        // Agents at version 7.1 or later use the regular clock skew property
        if (allowedEarlyScanStartPeriodHours == -1)
        {
            
            allowedEarlyScanStartPeriodHours = loadIntProperty("inventoryScanAllowedClockSkew");
        }
        return allowedEarlyScanStartPeriodHours;
    }

    private int loadIntProperty(String key) throws SlmException
    {
        try {
            String value = SlmSystem.getInstance().getProperty(key);
            
            // A missing property counts as 0 hours; a non-numeric value is logged and raised as
            // CODDB3013E.
            return (value != null) ? Integer.parseInt(value) : 0;            
        }
        catch(NumberFormatException ex)
        {
            trace.error(ex);
            throw new SlmException("CODDB3013E");
        }
    }

    private int getSoftwareScanGracePeriodHours() throws SlmException
    {
       
        try {
            if (softwareScanGracePeriodHours == -1)
            {
                // Unlike loadIntProperty, a missing grace period property is an error here,
                // because Integer.parseInt(null) throws NumberFormatException and leads to
                // CODDB3013E.
                softwareScanGracePeriodHours = Integer.parseInt(SlmSystem.getInstance().getProperty("inventoryScanGracePeriod"));
            }
        }
        catch(NumberFormatException ex)
        {
            trace.error(ex);
            throw new SlmException("CODDB3013E");
        }
        return softwareScanGracePeriodHours;
    }
    private Date getCurrentServerTime() throws SlmException
    {   
        Date currentSrvTime ;
        // Without a fixed time, a new Date is created on each call; with one, the same Date object
        // is returned to every scope method.
        if (_currentSrvTime == null)
        {
            currentSrvTime = new Date();
        }else
        {
            currentSrvTime=_currentSrvTime;
        }
        return currentSrvTime;
    }

    public void setAgentId(long agentId) 
    {                                
        this.agentId = agentId;      
    }                                

    public void setServerTime(Date currentSrvTime) 
    {                                
        this._currentSrvTime = currentSrvTime;      
    }   

    public void setDivisionId(long divisionId) 
    {                                
        this.divisionId = divisionId;      
    }                                
}
