/*
 * Holds one component connection (agent, agent inventory, source and destination IP and port,
 * scope) in a ComponentConnectionVO and exposes its fields through getters and setters. The static
 * insertNewRecords filters a batch and writes it in one insertAll call, while loadAll wraps every
 * stored VO in a new business object. The guid is the only value kept on the object itself rather
 * than in the VO.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.ComponentConnectionDAO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.AddressIpUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class ComponentConnectionBO extends BO {
    /**
     * A string containing the copyright information
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

    /**
     * Backing record for every accessor except the guid ones; the object passed to insertAll is
     * this same instance.
     */
    private ComponentConnectionDAO.ComponnentConnectionVO vo = null;
    
    /**
     * Not part of the VO, so it is not among the values handed to the DAO on insert, and it stays
     * null for objects built by loadAll.
     */
    private String guid;

    public ComponentConnectionBO() {
        vo = new ComponentConnectionDAO.ComponnentConnectionVO();
    }

    /**
     * Wraps the given VO without copying it, so later setter calls change that same object.
     */
    public ComponentConnectionBO(ComponentConnectionDAO.ComponnentConnectionVO vo) {
        this.vo = vo;
        // don't set guid.
    }
    
    public long getAgentId() {
        return vo.getAgentId();
    }
    
    public void setAgentId(long agentId) {
        vo.setAgentId(agentId);
    }
    
    public void setAgentInvId(long agtInvId) {
    	vo.setAgtInvId(agtInvId);
    }
    
    public long getAgentInvId() {
    	return vo.getAgtInvId();
    }
    
    /**
     * The address is normalized before storing, so getSrcIp returns the normalized form and the
     * existence check sees it too; setDestIp does the same.
     */
    public void setSrcIp(String srcIp) {
        vo.setSrcIp(AddressIpUtil.normalizeIp(srcIp));
    }

    public String getSrcIp() {
        return vo.getSrcIp();
    }

    public void setSrcPort(String srcPort) {
        vo.setSrcPort(srcPort);
    }

    public String getSrcPort() {
        return vo.getSrcPort();
    }
    
    public void setDestIp(String destIp) {
        vo.setDestIp(AddressIpUtil.normalizeIp(destIp));
    }

    public String getDestIp() {
        return vo.getDestIp();
    }

    public void setDestPort(String destPort) {
        vo.setDestPort(destPort);
    }

    public String getDestPort() {
        return vo.getDestPort();
    }
    
    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setScope(String scope) {
        vo.setScope(scope);
    }

    public String getGuid() {
        return guid;
    }
    
    public String getScope() {
        return vo.getScope();
    }
    public Timestamp getInserted() {
        return vo.getInserted();
    }

    /**
     * @param boList
     * @return returns the list of connections that have been inserted into the DB
     *         boList is not modified
     * @throws SlmException
     */
    public static List<ComponentConnectionBO> insertNewRecords(List<ComponentConnectionBO> boList) throws SlmException {
        // A null list yields null, not an empty list, so callers must check before iterating.
        if (boList == null)
            return null;

        ComponentConnectionDAO dao = (ComponentConnectionDAO) DAOFactory.getOrCreate(ComponentConnectionDAO.class.getName());
        List<DAO.PersistentVO> voList = new ArrayList<DAO.PersistentVO>();
        List<ComponentConnectionBO> returnList = new ArrayList<ComponentConnectionBO>();
        
        for(ComponentConnectionBO bo : boList) {
            // only connections with an agent inventory that are not stored yet
            if(bo.getAgentInvId() > 0 && !dao.checkExistence(bo.vo)) {
                voList.add(bo.vo);
                returnList.add(bo);
            }
        }

        // When nothing qualifies, insertAll is not called and an empty list is returned.
        if(!voList.isEmpty()) {
            dao.insertAll(voList);
        }
        return returnList;
    }

    /**
     * Uses no state of this object; a null result from the DAO gives an empty list.
     */
    public List<ComponentConnectionBO> loadAll() throws SlmException {
        ComponentConnectionDAO dao = (ComponentConnectionDAO) DAOFactory.getOrCreate(ComponentConnectionDAO.class.getName());
        List<ComponentConnectionDAO.ComponnentConnectionVO> volist = dao.loadAll();
        List<ComponentConnectionBO> returnList = new ArrayList<ComponentConnectionBO>();
        if(volist != null) {
            for(ComponentConnectionDAO.ComponnentConnectionVO vo : volist) {
                returnList.add(new ComponentConnectionBO(vo));
            }
        }
        return returnList;
    }

    /**
     * Leaves out the agent id, scope and guid.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer(100);
        buff.append("agentInvId:");
        buff.append(getAgentInvId());
        buff.append(" srcIp:");
        buff.append(getSrcIp());
        buff.append(" srcPort:");
        buff.append(getSrcPort());
        buff.append( " destIp:");
        buff.append( getDestIp());
        buff.append( " destPort:");
        buff.append( getDestPort());

        return buff.toString();
    }
}
