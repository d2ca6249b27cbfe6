package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AgentUseDAO;
import com.ibm.license.mgmt.dao.AgentUseDAO.AgentUseVO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * This class represents the business object of the AgentUse table
 */
public class AgentUseBO extends BO {
    
    public static final String COPYRIGHT = "(C) Copyright Example Software 2001,2010. All rights reserved."; 
    
    /**
     * Each BO starts with its own empty vo. The finders below replace it with the vo returned from
     * the DAO.
     */
    private AgentUseVO vo = new AgentUseVO();
    
    
    /**
     * Save the given list (boList) of use signatures that were uploaded in the agent package
     * for the specified agent
     * @param agentBo bo of the agent
     * @param boList list of use signatures to be saved
     * @throws SlmException on error
     */
    public static void uploadUseSignatures(AgentBO agentBo, List<AgentUseBO> boList) 
                                                                      throws SlmException {
        
        // Makes the stored signatures of the agent match the uploaded list. Matching uses
        // AgentUseVO equals and hashCode, so fields outside those play no part here.
        AgentUseDAO agentUseDAO = DAOFactory.getAgentUseDAO();
        Set existingVOs = agentUseDAO.findByAgentId(agentBo.getOid());
        // Duplicates in boList collapse in this set, so a signature uploaded twice is inserted
        // once.
        Set newVOs = new HashSet();
        for (Iterator iterator = boList.iterator(); iterator.hasNext();) {
            AgentUseBO agentUseBo = (AgentUseBO) iterator.next();
            newVOs.add(agentUseBo.vo);
        }
        
        List toInsert = new LinkedList();
        List toDelete = new LinkedList();

        // Rows stored but not uploaded are deleted, and rows uploaded but not stored are inserted.
        // Rows in both are left alone. An empty boList therefore deletes every stored signature of
        // the agent.
        for (Iterator iterator = existingVOs.iterator(); iterator.hasNext();) {
            AgentUseVO vo = (AgentUseVO) iterator.next();
            if (!newVOs.contains(vo)) {
                toDelete.add(vo);
            } 
        }
        for (Iterator iterator = newVOs.iterator(); iterator.hasNext();) {
            AgentUseVO vo = (AgentUseVO) iterator.next();
            if (!existingVOs.contains(vo)) {
                toInsert.add(vo);
            }
        }
        
        // Deletes run before inserts. Each is skipped when its list is empty.
        if (toDelete.size() > 0) {
            agentUseDAO.deleteAll(toDelete);
        }
        if (toInsert.size() > 0) {
            agentUseDAO.insertAll(toInsert);
        }        
        // modify the use signatures time of the agent only if there are differences between 
        // the old list and the uploaded list
        if (toDelete.size() > 0 || toInsert.size() > 0) {
            AgentBO.updateUseSignaturesTime(agentBo.getOid());
        }
    }

    
    /**
     * finds all the uses signatures sent by an agent
     * @param agentOid the agent's oid
     * @return set of the agent's use signatures
     * @throws SlmException on error
     */
    public static Set<AgentUseBO> findByAgentId(long agentOid) throws SlmException {
        
        // Each vo is wrapped without copying. Because BO equality follows vo equality, the result
        // holds as many entries as the vo set.
        Set vos = DAOFactory.getAgentUseDAO().findByAgentId(agentOid);
        
        Set bos = new HashSet();
        for (Iterator iterator = vos.iterator(); iterator.hasNext();) {
            AgentUseVO vo = (AgentUseVO) iterator.next();
            AgentUseBO bo = new AgentUseBO();
            bo.vo = vo;
            bos.add(bo);
        }
        return  bos;
    }
    
    /**
     * find use signatures for given agent oid and use signature guid
     * @param agentOid agent oid
     * @param signatureGuid use signatures' guid
     * @return set of the agent's specified use signatures
     * @throws SlmException on error
     */
    public static Set<AgentUseBO> findUseSignaturesByAgentId(long agentOid, String signatureGuid)   
                                                                           throws SlmException  {
     
        Set vos = DAOFactory.getAgentUseDAO().findUseSignaturesByAgentId(agentOid, signatureGuid);
        
        Set bos = new HashSet();
        for (Iterator iterator = vos.iterator(); iterator.hasNext();) {
            AgentUseVO vo = (AgentUseVO) iterator.next();
            AgentUseBO bo = new AgentUseBO();
            bo.vo = vo;
            bos.add(bo);
        }
        return  bos;
     
    }
    
    /**
     * finds all the uses signatures sent by an agent
     * @param agentOid the agent's oid
     * @return set of the agent's use signatures
     * @throws SlmException on error
     */
    public static Set<AgentUseBO> findUseSignaturesByAgentId(long agentOid) throws SlmException {
        
        Set vos = DAOFactory.getAgentUseDAO().findUseSignaturesByAgentId(agentOid);
        
        Set bos = new HashSet();
        for (Iterator iterator = vos.iterator(); iterator.hasNext();) {
            AgentUseVO vo = (AgentUseVO) iterator.next();
            AgentUseBO bo = new AgentUseBO();
            bo.vo = vo;
            bos.add(bo);
        }
        return  bos;
    }
    
    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Delegates to the vo so BOs wrapping equal vos hash alike. With a null vo the result is
        // 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((vo == null) ? 0 : vo.hashCode());
        return result;
    }


    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // Two BOs are equal when both vos are null or the vos are equal, matching hashCode. The
        // getClass check means an instance of a subclass never equals an AgentUseBO.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AgentUseBO other = (AgentUseBO) obj;
        if (vo == null) {
            if (other.vo != null) {
                return false;
            }
        } else if (!vo.equals(other.vo)) {
            return false;
        }
        return true;
    }


    /**
     * Returns the agentOid.
     * @return long
     */
    public long getAgentOid() {
        return vo.getAgentOid();
    }

    /**
     * Returns the path.
     * @return String
     */
    public String getPath() {
        return vo.getPath();
    }

    /**
     * Returns the signatureGuid.
     * @return String
     */
    public String getSignatureGuid() {
        return vo.getSignatureGuid();
    }

    /**
     * Returns the fileName.
     * @return String
     */
    public String getFileName() {
        return vo.getFileName();
    }


    /**
     * Sets the agentOid.
     * @param agentOid The agentOid to set
     */
    public void setAgentOid(long agentOid) {
        vo.setAgentOid(agentOid);
    }

    /**
     * Sets the path.
     * @param path The path to set
     */
    public void setPath(String path) {
        vo.setPath(path);
    }

    /**
     * Sets the signatureGuid.
     * @param signatureGuid the signatureGuid to set
     */
    public void setSignatureGuid(String signatureGuid) {
        vo.setSignatureGuid(signatureGuid);
    }

    /**
     * Sets the fileName.
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        vo.setFileName(fileName);
    }
    
}
