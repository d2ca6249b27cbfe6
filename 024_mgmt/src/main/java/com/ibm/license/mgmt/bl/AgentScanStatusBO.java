package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AgentScanStatusDAO;
import com.ibm.license.mgmt.dao.AgentScanStatusDAO.AgentScanStatusVO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents the business object of Agent software scan status table.
 */
public class AgentScanStatusBO extends BO {

    static final String COPYRIGHT = "(C) Copyright Example Software 2001,2010. All rights reserved."; 

    /**
     * All getters and setters read or write this object directly. updateStatus hands these same
     * instances to the DAO, so a status set through setSoftwareScanStatus is what gets written.
     */
    private AgentScanStatusDAO.AgentScanStatusVO vo;
    
    /**
     * Constructor.<br>
     * Sets the agentId only.
     * @param agentId the agentId
     */
    public AgentScanStatusBO(long agentId) {
        // Only the agent id is set. Every other field keeps whatever the no-argument
        // AgentScanStatusVO constructor gives it, so insert on such a BO writes a row with only
        // the agent id chosen by the caller.
        vo = new AgentScanStatusVO();
        vo.setAgentId(agentId);
    }
    
    public AgentScanStatusBO(AgentScanStatusVO vo) {
        // Wraps the given value object without copying it, so changes made through this BO are
        // seen by any other holder of the same vo.
        this.vo = vo;
    }
    
    /**
     * Gets the status of AgentScanStatus table according to given agent Id.
     * @param agentId the agent Id
     * @return List of status of AgentScanStatusBO
     * @throws SlmException on error
     */
    public static List<AgentScanStatusBO> findByAgentId(long agentId) throws SlmException {
        // Each vo from the DAO becomes one BO, kept in the DAO's order. An empty DAO result gives
        // an empty list, never null.
        List voList = DAOFactory.getAgentScanStatusDAO().findByAgentId(agentId);

        List boList = new ArrayList(voList.size());
        for (Iterator iter = voList.iterator(); iter.hasNext();) {
            AgentScanStatusVO vo = (AgentScanStatusVO) iter.next();
            AgentScanStatusBO bo = new AgentScanStatusBO(vo);
            boList.add(bo);
        }

        return boList;
    }
    
    /**
     * Gets the status of AgentScanStatus table according to given division id.<br>
     * 
     * @param divisionId the division Id
     * @return List of status of AgentScanStatusBO
     * @throws SlmException on error
     */
    public static List<AgentScanStatusBO> findByDivisionId(long divisionId)
            throws SlmException {
        // Division-level counterpart of findByAgentId; the conversion is identical.
        List voList = DAOFactory.getAgentScanStatusDAO().findByDivisionId(divisionId);

        List boList = new ArrayList(voList.size());
        for (Iterator iter = voList.iterator(); iter.hasNext();) {
            AgentScanStatusVO vo = (AgentScanStatusVO) iter.next();
            AgentScanStatusBO bo = new AgentScanStatusBO(vo);
            boList.add(bo);
        }

        return boList;
    }
    
    /**
     * Gets all the status in AgentScanStatus table.
     * @return List of all the status in AgentScanStatus table
     * @throws SlmException on error
     */
    public static List<AgentScanStatusBO> findAll() throws SlmException {
        List voList = DAOFactory.getAgentScanStatusDAO().findAll();

        List boList = new ArrayList(voList.size());
        for (Iterator iter = voList.iterator(); iter.hasNext();) {
            AgentScanStatusVO vo = (AgentScanStatusVO) iter.next();
            AgentScanStatusBO bo = new AgentScanStatusBO(vo);
            boList.add(bo);
        }

        return boList;
    }
    
    /**
     * Gets the data needed for agents calculation according to given agent id.<br>
     * @param agentId the agent Id
     * @return List of data for calculation of AgentScanStatusBO
     * @throws SlmException on error
     */
    public static List<AgentScanStatusBO> findCalculationDataByAgentId(long agentId)
            throws SlmException {
        // Same conversion as findByAgentId, but over the DAO query for calculation data. Which
        // fields are filled depends on that query.
        List voList = DAOFactory.getAgentScanStatusDAO().findCalculationDataByAgentId(agentId);

        List boList = new ArrayList(voList.size());
        for (Iterator iter = voList.iterator(); iter.hasNext();) {
            AgentScanStatusVO vo = (AgentScanStatusVO) iter.next();
            AgentScanStatusBO bo = new AgentScanStatusBO(vo);
            boList.add(bo);
        }

        return boList;
    }
    
    /**
     * Gets the data needed for agents calculation according to given division id.<br>
     * @param divisionId the division Id
     * @return List of data for calculation of AgentScanStatusBO
     * @throws SlmException on error
     */
    public static List<AgentScanStatusBO> findCalculationDataByDivisionId(long divisionId)
            throws SlmException {
        List voList = DAOFactory.getAgentScanStatusDAO().findCalculationDataByDivisionId(divisionId);

        List boList = new ArrayList(voList.size());
        for (Iterator iter = voList.iterator(); iter.hasNext();) {
            AgentScanStatusVO vo = (AgentScanStatusVO) iter.next();
            AgentScanStatusBO bo = new AgentScanStatusBO(vo);
            boList.add(bo);
        }

        return boList;
    }
    
    /**
     * Gets the data needed for agents calculation.
     * @return List of data for calculation of AgentScanStatusBO
     * @throws SlmException on error
     */
    public static List<AgentScanStatusBO> findCalculationDataAll() throws SlmException {
        List voList = DAOFactory.getAgentScanStatusDAO().findCalculationDataAll();

        List boList = new ArrayList(voList.size());
        for (Iterator iter = voList.iterator(); iter.hasNext();) {
            AgentScanStatusVO vo = (AgentScanStatusVO) iter.next();
            AgentScanStatusBO bo = new AgentScanStatusBO(vo);
            boList.add(bo);
        }

        return boList;
    }
    
    /**
     * Updates status data in the AgentScanStatus table.
     * @param boList List of AgentScanStatusBO
     * @throws SlmException on error
     */
    public static void updateStatus(List<AgentScanStatusBO> boList) throws SlmException {
        AgentScanStatusDAO agentScanStatusDAO = DAOFactory.getAgentScanStatusDAO();
        // Unwraps each BO into its own vo so the DAO can write the whole list in one call. An
        // empty list is still passed to the DAO.
        List voList = new ArrayList(boList.size());
        for (Iterator iter = boList.iterator(); iter.hasNext();) {
            AgentScanStatusBO bo = (AgentScanStatusBO) iter.next();
            voList.add(bo.vo);
        }

        agentScanStatusDAO.updateStatus(voList);
    }
    
    /**
     * Marks the Agents scan rescheduling as requested for all the Agents of given division.
     * @param divisionId divisionId to reschedule
     * @param time time of rescheduling request
     * @throws SlmException on error
     */
    public static void markSoftwareScanRescheduledForDivision(long divisionId, Date time) 
                                                                                throws SlmException {
        
        // Works on all agents of the division inside the DAO, so no BO is loaded or changed here.
        // BOs already in memory keep their old rescheduled flag and time.
        DAOFactory.getAgentScanStatusDAO().markSoftwareScanRescheduledForDivision(divisionId, time);
    }
    
    
    /**
     * Marks the Agents scan rescheduling as requested for the list of Agents.
     * @param agentIds List of agent ids to reschedule
     * @param time time of rescheduling request
     * @throws SlmException on error
     */
    public static void markSoftwareScanRescheduledForAgents(List<Long> agentIds, Date time) 
                                                                                throws SlmException {
        // Same as the division variant, limited to the given agent ids; in-memory BOs are not
        // refreshed.
        DAOFactory.getAgentScanStatusDAO().markSoftwareScanRescheduledForAgents(agentIds, time);
    }

    
    /**
     * Insert current row to the DB
     * @throws SlmException on error
     */
    public void insert() throws SlmException {
        // Writes the wrapped vo as a new row. For a BO built from the agentId constructor, only
        // the agent id has been set.
        DAOFactory.getAgentScanStatusDAO().insert(vo);
    }
    
    /**
     * get agentId
     * @return Returns the agentId.
     */
    public long getAgentId() {
        return vo.getAgentId();
    }

    /**
     * get lastSuccessfullScanAgtTime
     * @return Returns the lastSuccessfullScanAgtTime.
     */
    public Date getLastSuccessfullScanAgtTime() {
        return vo.getLastSuccessfullScanAgtTime();
    }

    /**
     * get lastSuccessfullScanSrvTime
     * @return Returns the lastSuccessfullScanSrvTime.
     */
    public Date getLastSuccessfullScanSrvTime() {
        return vo.getLastSuccessfullScanSrvTime();
    }

    /**
     * get firstAgentPluginSrvTime
     * @return Returns the firstAgentPluginSrvTime.
     */
    public Date getFirstAgentPluginSrvTime() {
        return vo.getFirstAgentPluginSrvTime();
    }

    /**
     * get softwareScanStatus
     * @return Returns the softwareScanStatus.
     */
    public int getSoftwareScanStatus() {
        return vo.getSoftwareScanStatus();
    }

    /**
     * @return Returns the isSoftwareScanRescheduled.
     */
    public boolean isSoftwareScanRescheduled() {
        return vo.isSoftwareScanRescheduled();
    }
    
    /**
     * get firstScheduledScanAgtTime
     * @return Returns the firstScheduledScanAgtTime.
     */
    public Date getFirstScheduledScanAgtTime() {
        return vo.getFirstScheduledScanAgtTime();
    }

    /**
     * get softwareScanFrequencyUnit
     * @return Returns the softwareScanFrequencyUnit.
     */
    public int getSoftwareScanFrequencyUnit() {
        return vo.getSoftwareScanFrequencyUnit();
    }

    /**
     * get softwareScanFrequencyValue
     * @return Returns the softwareScanFrequencyValue.
     */
    public int getSoftwareScanFrequencyValue() {
        return vo.getSoftwareScanFrequencyValue();
    }
    
    /**
     * set softwareScanStatus
     * @param softwareScanStatus The softwareScanStatus to set.
     */
    public void setSoftwareScanStatus(int softwareScanStatus) {
        vo.setSoftwareScanStatus(softwareScanStatus);
    }

    /**
     * get agentVersion
     * @return Returns the agentVersion.
     */
    public String getAgentVersion() {
        // Reads the field directly instead of through a getter like the other accessors.
        return vo.agentVersion;
    }

    /**
     * @return Returns the softwareScanRescheduledTime.
     */
    public Date getSoftwareScanRescheduledTime() {
        return vo.getSoftwareScanRescheduledTime();
    }
}
