/*
 * Holds one shared-disk inventory record and keeps the stored inventory of a shared disk in step
 * with a new scan. uploadSharedDiskInv compares the incoming records with those stored for the
 * disk and writes only the differences. findForAgent loads records for an agent, and instances
 * simply forward field access to their value object.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SharedDiskInvDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SharedDiskInvBO extends BO
{
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. " + //NOT-TRANSLATABLE
        "All rights reserved."; //NOT-TRANSLATABLE
    
    /**
     * Created fresh so that the no-argument constructor yields a writable record; findForAgent
     * replaces it with a loaded one.
     */
    private SharedDiskInvDAO.SharedDiskInvVO vo = 
        new SharedDiskInvDAO. SharedDiskInvVO(); 

    /**
     * Both maps are keyed by value object, so matching relies on the value object's equals and
     * hashCode, and the reason is compared separately from the key. For example, stored {A:1, B:2}
     * against new {A:1, B:3, C:0} updates B, inserts C and deletes nothing. An empty sdsInv
     * deletes every stored record. Writes run as update, then delete, then insert, and each DAO
     * call is skipped when its list is empty.
     */
    public static void uploadSharedDiskInv ( 
            SharedFileSystemBO sdBO, List<SharedDiskInvBO> sdsInv) 
        throws SlmException
    {
        SharedDiskInvDAO sdsDAO = DAOFactory.getSharedDiskInvDAO(); 
        Map<SharedDiskInvDAO.SharedDiskInvVO, Integer> existingEntries = 
            sdsDAO.findBySdId(sdBO.getOid());
        Map<SharedDiskInvDAO.SharedDiskInvVO, Integer> newEntries = 
            new HashMap<SharedDiskInvDAO.SharedDiskInvVO, Integer>();
        for(SharedDiskInvBO bo : sdsInv)
        {
            // If two inputs have equal value objects, HashMap keeps the first key and the later
            // reason, so only one record survives.
            newEntries.put(bo.vo, bo.getMiReason());
        }
        List<DAO.PersistentVO> entriesForInsert = new LinkedList<DAO.PersistentVO>();
        List<DAO.PersistentVO> entriesForUpdate = new LinkedList<DAO.PersistentVO>();
        List<DAO.PersistentVO> entriesForDelete = new LinkedList<DAO.PersistentVO>();
        for (Map.Entry<SharedDiskInvDAO.SharedDiskInvVO, Integer> entry : 
                 newEntries.entrySet()) {
            if (existingEntries.containsKey(entry.getKey()))
            {
                Integer existingReason = 
                    existingEntries.get(entry.getKey());
                // A stored record with the same key and the same reason needs no write at all.
                if (!existingReason.equals(entry.getValue()))
                    entriesForUpdate.add(entry.getKey());
            }
            else
                entriesForInsert.add(entry.getKey());            
        }
        for (SharedDiskInvDAO.SharedDiskInvVO bo : existingEntries.keySet()) 
        {            
            if (!newEntries.containsKey(bo)) 
                entriesForDelete.add(bo);           
        }
        if(entriesForUpdate.size() > 0)
            sdsDAO.updateMiReasons ( entriesForUpdate );
        if(entriesForDelete.size() > 0)
            sdsDAO.deleteAll(entriesForDelete);
        if(entriesForInsert.size() > 0)
            sdsDAO.insertAll(entriesForInsert);
       
    }

    /**
     * Looks records up by the agent's oid together with its OS name, and wraps each one in a new
     * object in the DAO's order.
     */
    public static List<SharedDiskInvBO> findForAgent ( AgentBO agentBO ) 
        throws SlmException
    {
        ArrayList<SharedDiskInvBO> sharedDiskInvList;
        List<SharedDiskInvDAO.SharedDiskInvVO> voList = DAOFactory.getSharedDiskInvDAO( 
                ).findByAgentIdAndPlatform( 
                        agentBO.getOid (), agentBO.getOsName () );
        sharedDiskInvList = new ArrayList<SharedDiskInvBO>(voList.size());
        for(SharedDiskInvDAO.SharedDiskInvVO vo:voList)
        {
            SharedDiskInvBO bo = new SharedDiskInvBO ( );
            bo.vo = vo;
            sharedDiskInvList.add( bo );
        }
        return sharedDiskInvList;
    }

    /**
     * Takes a value object rather than another business object, and compares it with the wrapped
     * one using the value object's equals.
     */
    public boolean equals ( SharedDiskInvDAO.SharedDiskInvVO sdi )
    {
        return this.vo.equals ( sdi );
    }
    
    public int hashCode () 
    {
        return vo.hashCode ();
    }

    public long getComponentOid () 
    {
        return vo.getComponentOid ();
    }

    public int getMiReason () 
    {
        return vo.getMiReason ();
    }

    public Timestamp getScanTime () 
    {
        return vo.getScanTime ();
    }

    public String getScope () 
    {
        return vo.getScope ();
    }

    public long getSdOid () 
    {
        return vo.getSdOid ();
    }

    public void setComponentOid ( long componentOid ) 
    {
        vo.setComponentOid ( componentOid );
    }

    public void setMiReason ( int miReason ) 
    {
        vo.setMiReason ( miReason );
    }

    public void setScanTime ( Timestamp time ) 
    {
        vo.setScanTime (time );
    }

    public void setScope (String scope ) 
    {
        vo.setScope ( scope );
    }
    
    public String getScopeId()
    {
        return vo.getScopeId();
    }
    
    public void setScopeId(String scopeId)
    {
        vo.setScopeId(scopeId);
    }

    public void setSdOid ( long sdOid ) 
    {
        vo.setSdOid ( sdOid );
    }

    public void setSignatureId ( long signatureId ) 
    {
        vo.setSignatureId ( signatureId );
    }

    public String getDestinationPlatform()
    {
        return vo.getDestinationPlatform();
    } 
    
    public void setDestinationPlatform(String destPlatf)
    {
        vo.setDestinationPlatform(destPlatf);
    }
}
