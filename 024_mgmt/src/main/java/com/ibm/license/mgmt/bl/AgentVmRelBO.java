package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AgentVmRelDAO;
import com.ibm.license.mgmt.dao.AgentVmRelDAO.AgentVmRelVO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents business object of the AGENT_VM_REL table.<br>
 * This table is used to store relations between Agents and VMs.
 */
public class AgentVmRelBO extends BO {

    static final String COPYRIGHT = "(C) Copyright Example Software 2001,2010. All rights reserved."; 

    private AgentVmRelVO vo;

    /**
     * @param vo the wrapped value object
     */
    private AgentVmRelBO(AgentVmRelVO vo) {
        // The constructor is private, so instances come only from the static finders below and
        // always wrap a vo returned by the DAO.
        super();
        this.vo = vo;
    }
    
    public static AgentVmRelBO findLayerNameEndsWith(String nodeName,
            String layerName) throws SlmException{
        // Returns null, not an empty BO, when the DAO finds no matching relation, so callers must
        // check for null.
        AgentVmRelVO vo = DAOFactory.getAgentVmRelDAO().findLayerNameEndsWith(nodeName, layerName);
        AgentVmRelBO bo = null;
        if (vo != null){
            bo = new AgentVmRelBO(vo);
        }
        return bo;
    }

    /**
     * Finds every open relation of a VM layer with one of the two names (all the agents on one
     * guest), the most recently alive agent first. Empty when none matches.
     */
    public static List<AgentVmRelBO> findLayersNameEndsWith(String nodeName,
            String layerName) throws SlmException {
        List<AgentVmRelBO> boList = new ArrayList<AgentVmRelBO>();
        for (AgentVmRelVO vo : DAOFactory.getAgentVmRelDAO().findLayersNameEndsWith(nodeName, layerName)) {
            boList.add(new AgentVmRelBO(vo));
        }
        return boList;
    }

    
  /**
   * Finds the relations for the given node name, layer name and hypervisor type
   * that are current at this moment.
   */    
    public static List<AgentVmRelBO> findCurrentByNodeNameLayerName(String nodeName,String layerName, 
            short hypType) throws SlmException {
        // The current time is the moment at which the relations must be current.
        return findByNodeNameLayerName(nodeName, layerName, hypType, new Date());
    }
    
    
    /**
     * Finds the relations for the given node name, layer name and hypervisor type
     * that are current at the given date.
     */    
    public static List<AgentVmRelBO> findByNodeNameLayerName(String nodeName,String layerName, 
            short hypType, Date currentDate) throws SlmException {
        AgentVmRelDAO agentVmRelDAO =  DAOFactory.getAgentVmRelDAO();        
        // Each vo becomes one BO in the DAO's order. An empty DAO result gives an empty list.
        List voList = agentVmRelDAO.findCurrentByNodeNameLayerName(nodeName, layerName, hypType, currentDate);
        List boList = new ArrayList(voList.size());
        for (Iterator iter = voList.iterator(); iter.hasNext();) {
            AgentVmRelVO vo = (AgentVmRelVO) iter.next();
            AgentVmRelBO bo = new AgentVmRelBO(vo);
            boList.add(bo);
        }
        return boList;
    }
        
    /**
     * Returns the current agent vm relation of the given agent.
     * Returns null if no such relation exists
     * @param agentOid
     * @return AgentVmRelBO
     * @throws SlmException on error
     */
    public static AgentVmRelBO findCurrentByAgentId(long agentOid) throws SlmException{
        // Gives null when the agent has no current relation.
        AgentVmRelVO vo = DAOFactory.getAgentVmRelDAO().findCurrentByAgentId(agentOid);
        AgentVmRelBO bo = null;
        if (vo != null){
            bo = new AgentVmRelBO(vo);
        }
        return bo;
    }
    
    /**
     * Returns the relation current now for the given VM, or null if none exists
     * (or no VM is given).
     */
    public static AgentVmRelBO findCurrentByVmId(Long vmOid) throws SlmException{
        if (vmOid == null) {
            return null;
        }
        AgentVmRelVO vo = DAOFactory.getAgentVmRelDAO().findCurrentByVmId(vmOid);
        return vo == null ? null : new AgentVmRelBO(vo);
    }

    /**
     * deletes the vm relation that corresponds to this bo's vo.
     * @throws SlmException on error
     */
    public void delete() throws SlmException{
        // Passes the wrapped vo, so the row removed is the one this BO was loaded as.
        DAOFactory.getAgentVmRelDAO().delete(vo);
    }
    
    /**
     * Equals
     * @see java.lang.Object#equals(java.lang.Object)
     * @param o reference object with which to compare.
     * @return true if the obj argument is an AgentVmRelBO whose wrapped vo equals this one's; false otherwise.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AgentVmRelBO)) {
            return false;
        }
        return vo.equals(((AgentVmRelBO) o).vo);        
    }

    /**
     * get agent OID
     * @return agent oid
     */
    public long getAgentOid() {
        return vo.getAgentOid();        
    }

    /**
     * get end time
     * @return end time
     */
    public Timestamp getEndTime() {
        return vo.getEndTime();        
    }

    /**
     * get last modified time
     * @return last modified time
     */
    public Date getLastModified() {
        return vo.getLastModified();        
    }

    /**
     * get oid
     * @return oid
     */
    public long getOid() {
        return vo.getOid();        
    }


    /**
     * get start time
     * @return start time
     */
    public Timestamp getStartTime() {
        return vo.getStartTime();        
    }

    /**
     * get VM oid
     * @return VM oid
     */
    public long getVmOid() {
        return vo.getVmOid();        
    }

    /**
     * HashCode
     * @return hash code
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Delegates to the vo, so BOs over equal vos share a hash code.
        return vo.hashCode();
    }

    /**
     *  returns whether the this Object was loaded from DB.
     * @return true if the this Object was loaded from DB, else false 
    */    
    public boolean isPersistent() {
        return vo.isPersistent();
    }

    /**
     * set agent oid
     * @param agentOid oid
     */
    public void setAgentOid(long agentOid) {
        vo.setAgentOid(agentOid);
    }

    /**
     * set end time
     * @param endTime end time
     */
    public void setEndTime(Timestamp endTime) {
        vo.setEndTime(endTime);
    }

    /**
     * set start time
     * @param startTime startTime
     */
    public void setStartTime(Timestamp startTime) {
        vo.setStartTime(startTime);
    }

    /**
     * set VM oid
     * @param vmOid VM oid
     */
    public void setVmOid(long vmOid) {
        vo.setVmOid(vmOid);
    }

    /**
     * toString
     * @see java.lang.Object#toString()
     * @return to string
     */
    public String toString() {
        // Same text as the wrapped vo.
        return vo.toString();
    }

}
