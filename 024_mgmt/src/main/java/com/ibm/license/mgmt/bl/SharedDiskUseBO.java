/*
 * Holds one file-signature use record found on a shared disk and keeps the stored use records of a
 * disk in step with a new scan. uploadUseSignatures treats stored and new records as sets, writes
 * only the difference and reports whether anything changed. The two finders load records by disk
 * or by agent. Equality and hashing follow the wrapped value object, which lets these objects live
 * in hash sets.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AgentUseDAO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SharedDiskUseDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SharedDiskUseBO extends BO { 
    
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. " + 
        "All rights reserved.";
    
    /**
     * Created fresh so that setters work on a no-argument instance; findBySdId replaces it with a
     * loaded one.
     */
    private SharedDiskUseDAO.SharedDiskUseVO vo = new SharedDiskUseDAO.SharedDiskUseVO();
    

    /**
     * Set membership uses the value object's equals and hashCode, so duplicates in useInv
     * collapse. For example, stored {X, Y} against new {Y, Z} deletes X, inserts Z and returns
     * true, while identical sets write nothing and return false. Deletes run before inserts, and
     * an empty useInv deletes every stored record.
     */
    public static boolean uploadUseSignatures(SharedFileSystemBO sdBO, Date scanTime, 
                                                     List<SharedDiskUseBO> useInv) 
        throws SlmException
    {       
        SharedDiskUseDAO dao = DAOFactory.getSharedDiskUseDAO();
        boolean changed = false;
        
        Set<SharedDiskUseDAO.SharedDiskUseVO> existingEntries = dao.findBySdId(sdBO.getOid());
        Set<SharedDiskUseDAO.SharedDiskUseVO> newEntries = new HashSet<SharedDiskUseDAO.SharedDiskUseVO>();
        for(SharedDiskUseBO bo : useInv)
        {
            newEntries.add(bo.vo);
        }
        
        List<DAO.PersistentVO> entriesForInsert = new LinkedList<DAO.PersistentVO>();
        List<DAO.PersistentVO> entriesForDelete = new LinkedList<DAO.PersistentVO>(); 
        
        for (SharedDiskUseDAO.SharedDiskUseVO bo : newEntries) 
        {            
            if (!existingEntries.contains(bo)) 
                entriesForInsert.add(bo);           
        }
           
        for (SharedDiskUseDAO.SharedDiskUseVO bo : existingEntries) 
        {
            if (!newEntries.contains(bo)) 
                entriesForDelete.add(bo);          
        }
          
        if(entriesForDelete.size() > 0)
        {
            dao.deleteAll(entriesForDelete);
            changed = true;
        }
        if(entriesForInsert.size() > 0)
        {
            dao.insertAll(entriesForInsert);
            changed = true;
        }
        return changed;  
    }

    /**
     * Wraps each value object from the DAO set. Since equality follows the value object, the
     * result holds as many objects as the DAO set.
     */
    public static Set<SharedDiskUseBO> findBySdId(long sdId) throws SlmException {
        Set<SharedDiskUseDAO.SharedDiskUseVO> vos = 
            DAOFactory.getSharedDiskUseDAO().findBySdId(sdId);
        Set<SharedDiskUseBO> bos = new HashSet<SharedDiskUseBO>();
        for(SharedDiskUseDAO.SharedDiskUseVO vo : vos)
        {
            SharedDiskUseBO bo = new SharedDiskUseBO();
            bo.vo = vo;
            bos.add(bo);
        }
        return bos;
    }
    
    
    /**
     * Copies the agent oid, path, file name and signature GUID from each DAO row into a new
     * AgentUseBO; no other field is carried over.
     */
    public static Set<AgentUseBO> findByAgentId(long agentId ) throws SlmException {        
        Set<AgentUseDAO.AgentUseVO> vos = 
            DAOFactory.getSharedDiskUseDAO().findByAgentId(agentId);
        Set<AgentUseBO> bos = new HashSet<AgentUseBO>();
        for(AgentUseDAO.AgentUseVO vo : vos)
        {
            AgentUseBO bo = new AgentUseBO();
            bo.setAgentOid(vo.getAgentOid());
            bo.setPath(vo.getPath());
            bo.setFileName(vo.getFileName());
            bo.setSignatureGuid(vo.getSignatureGuid());            
            bos.add(bo);
        }
        return bos;
    }

    /**
     * Equals 31 plus the value object's hash, or 31 when the value object is null, so objects that
     * are equal under equals below hash alike.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((vo == null) ? 0 : vo.hashCode());
        return result;
    }
    
    

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so an instance of a subclass never equals a
        // SharedDiskUseBO; two null value objects count as equal.
        if (getClass() != obj.getClass())
            return false;
        final SharedDiskUseBO other = (SharedDiskUseBO) obj;
        if (vo == null) {
            if (other.vo != null)
                return false;
        } else if (!vo.equals(other.vo))
            return false;
        return true;
    }

    public long getSdOid()
    {
        return vo.getSdOid();
    }
    
    public String getPath()
    {
        return vo.getPath();
    }

    public String getSignatureGuid()
    {
        return vo.getSignatureGuid();
    }

    public void setSdOid(long sdOid)
    {
         this.vo.setSdOid(sdOid);
    }

    public void setPath(String path)
    {
        this.vo.setPath(path);
    }

    public void setSignatureGuid(String signatureGuid)
    {
        this.vo.setSignatureGuid(signatureGuid);
    }    
    
    public void setFileName(String fileName)
    {
        this.vo.setFileName(fileName);
    }

    public String getFileName()
    {
        return this.vo.getFileName();
    }
           
}
