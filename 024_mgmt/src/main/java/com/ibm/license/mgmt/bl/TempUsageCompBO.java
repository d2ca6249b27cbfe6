/*
 * Gathers temporary usage records into value objects and hands them to the data-access layer,
 * which stores a set of them in one batch or deletes them by agent. Each business object owns one
 * value object made in its constructor, and every setter writes straight through to it. Equality
 * and hashing come only from that value object.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.TempUsageCompDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class TempUsageCompBO extends BO {
    // ==================================
    // Static variables
    // ==================================
    static final String COPYRIGHT =
	"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";	

    // ==================================
    // Private fields
    // ==================================
    private TempUsageCompDAO.TempUsageCompVO vo = null;
    
    // ==================================
    // Constructors
    // ==================================
    public TempUsageCompBO(){    	
    	// Created here so the setters below always have an object to write to.
    	vo = new TempUsageCompDAO.TempUsageCompVO();
    }
    // ==================================
    // Public static methods
    // ==================================

    public static void insert(Set<TempUsageCompBO> toups) throws SlmException {
	// Sized to the set so the list never grows while copying; an empty set sends an empty list to
	// the DAO.
	List<TempUsageCompDAO.TempUsageCompVO> dataObjects = new ArrayList<TempUsageCompDAO.TempUsageCompVO>(toups.size());
	for (TempUsageCompBO tempUsageCompBO : toups) {
	   	dataObjects.add(tempUsageCompBO.vo);
	   }
	// Batch Insert
	DAOFactory.getTempUsageCompDAO().insertAll(dataObjects);
    }
    public static void deleteByAgent(long agentOID) throws SlmException {
    	DAOFactory.getTempUsageCompDAO().deleteByAgent(agentOID);
    } 
    
    public void setAgentOid(long agentOid) {
    	vo.setAgentOid(agentOid);
    }
    
    
    public void setComponentOid(long componentOid) {
	vo.setComponentOid(componentOid);
    }
    
    public void setEndTime(Date endTime) {
	vo.setEndTime(endTime);
    }
    
    public void setLate(boolean late) {
	vo.setLate(late);
    }
     
    public void setScopeOid(String scopeOid) {
	vo.setScopeOid(scopeOid);
    }
    
    public void setStartTime(Date startTime) {
	vo.setStartTime(startTime);
    }
    
    public void setUserName(String userName) {
	vo.setUserName(userName);
    }

    public void setPid(long pid) {
	vo.setPid(pid);
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	// With a null value object the result is 31 * 1 + 0 = 31.
	result = prime * result + ((vo == null) ? 0 : vo.hashCode());
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	// Comparing exact classes means an instance of a subclass never equals an instance of this
	// class.
	if (getClass() != obj.getClass())
	    return false;
	final TempUsageCompBO other = (TempUsageCompBO) obj;
	if (vo == null) {
	    if (other.vo != null)
		return false;
	} else if (!vo.equals(other.vo))
	    return false;
	return true;
    }    
}
