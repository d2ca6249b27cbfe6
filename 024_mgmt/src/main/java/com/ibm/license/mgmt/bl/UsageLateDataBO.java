package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.UsageLateDataDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * UsageLateDataBO:
 * Business Object (BO) that handles the access to the DB layer
 * and to the UsageLateDataVO object when using late data.
 */
public class UsageLateDataBO extends BO {

    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " + 
            "All rights reserved.";
	
	/**
	 * Holds a UsageLateDataDAO.VO object that is encapsulated by this object.
	 */
	private UsageLateDataDAO.UsageLateDataVO vo = null;
	
	/**
	 * Constructor.
	 * @param vo 
	 */
	private UsageLateDataBO(UsageLateDataDAO.UsageLateDataVO vo)
	{
        // Wraps the given VO without copying it. insert relies on this so the list holds this
        // object's own VO.
        this.vo = vo;
	}
	
	/**
	 * Converts a list of UsageLateDataBO into a list of UsageLateDataDAO.VO
	 * This is done in order to call the dao layer.
	 * @param listBO List of UsageLateDataBO
	 * @return List of UsageLateDataDAO.VO
	 */
	private static List<DAO.PersistentVO> convertToVOList(List<UsageLateDataBO> listBO) {
		
		List<DAO.PersistentVO> listVO = new ArrayList<DAO.PersistentVO>();
		
		// loop on the BO
		for(UsageLateDataBO currBO : listBO){
			// The VO itself goes to the DAO, not a copy, so the DAO works on the object this BO
			// holds.
			listVO.add(currBO.vo);
		}
		
		return listVO;
	}	

	/**
	 * Constructor. 
	 */
	public UsageLateDataBO()
    {
        vo = new UsageLateDataDAO.UsageLateDataVO();
    }

	/**
	 * Deletes  the usage with PK in the range (minId, maxId)
	 * from UsageLateData table.
	 * @param minId Lower limit.
	 * @param maxId Upper limit.
	 * @throws SlmException In case of error.
	 */
	public static void deleteForRange(long minId, long maxId)
		throws SlmException {
		DAOFactory.getUsageLateDataDAO().deleteForRange(minId, maxId);
	}
	
	/**
	 * Gets the lower limit for the PK in the LateData table.
	 * This is in order to know the minimal ID value of an entry 
	 * in the LateData table, so that this ID will be 
	 * transfered to the TooLateData table during the move.
	 * @return minimal ID value.
	 * @throws SlmException In case of any error.
	 */
	public static long getMinID() throws SlmException {
		return DAOFactory.getUsageLateDataDAO().getMinID();
	}


	/**
	 * Inserts the UsageLateData data to the database.
	 * @throws SlmException in case of error
	 */

	public void insert() throws SlmException {
		List<UsageLateDataBO> list =
				new ArrayList<UsageLateDataBO>(); 
		// A new BO sharing this object's VO is put in a one-element list. A single insert
		// therefore takes the same batch path as insertAll and writes this object's data.
		list.add(new UsageLateDataBO(this.vo));
		insertAll(list);
	}
	

	/**
	 * Inserts a list of late usage data to the late data table.
	 * @param listBOs The usage list to insert.
	 * @throws SlmException In case of error.
	 */
	public static void insertAll(List<UsageLateDataBO> listBOs)
			throws SlmException {

        // The whole list goes to the DAO in one call; an empty list is passed on as it is.
        DAOFactory.getUsageLateDataDAO().insertAll(convertToVOList(listBOs));            
        
	}
	
	
	
	/**
	 * Getter for the PK of the LateData table row.
	 * @return PK
	 */
	public long getOid() {
		return vo.getOid();
	}
	
	/**
	 * Getter for the agent id of the transaction related to this usage.  
	 * @return Agent ID.
	 */
	public long getAgentId() {
		return vo.getAgentId();
	} 
	
    /**
     * Getter for the generic user name of the transaction related to this usage.  
     * @return Generic user name of the transaction related to this usage.
     */
    public String getUserName() {
        return vo.getUserName();
    } 
	
	/**
	 * Setter for the agent ID of the transaction related to this usage.
	 * @param agentId Agent ID.
	 */
	public void setAgentId(long agentId) {
		vo.setAgentId(agentId);
	}
	
	/**
	 * Setter for the ID of the transaction related to this usage.
	 * @param agtTransactionId Transaction ID.
	 */
	public void setAgtTransactionId(long agtTransactionId) {
		vo.setAgtTransactionId(agtTransactionId);
	}
	
	/**
	 * Setter for the TCT component OID related to this usage.
     * @param componentoid component OID.
	 */
	public void setComponentId(long componentoid) {
		// The same value is called componentOid in UsageCompBO, which copies it here through
		// getComponentId.
		vo.setComponentId(componentoid);
	}
	
	/**
	 * Setter for the usage end-time.
	 * @param endTime Usage end-time.
	 */
	public void setEndTime(Timestamp endTime) {
		// Takes a Timestamp, not a Date, so UsageCompBO converts its dates before calling this.
		vo.setEndTime(endTime);
	}
	
	/**
	 * Setter for the usage scope OID.
	 * @param scopeOid Scope OID.
	 */
	public void setScopeId(String scopeOid) {
		vo.setScopeId(scopeOid);
	}

	/**
	 * Setter for the usage start-time.
	 * @param startTime Usage start-time.
	 */
	public void setStartTime(Timestamp startTime) {
		vo.setStartTime(startTime);
	}
	
    /**
     * Setter for the generic user name of the usage. 
     * @param userName Generic user name.
     */
    public void setUserName(String userName)       {
        vo.setUserName(userName);
    }
	
	/**
	 * Getter for the usage end-time.
	 * @return Usage end-time.
	 */
	public Timestamp getEndTime() {
		return vo.getEndTime(); 
	}
	
	/**
	 * Getter for the usage start-time.
	 * @return Usage start-time.
	 */
	public Timestamp getStartTime(){
		return vo.getStartTime();
	}
	
	/**
	 * Getter for the ID of the TCT component related to this usage.
     * @return TCT component OID.
	 */
	public long getComponentId() {
		return vo.getComponentId();
	}
    
    /**
     * Getter for the scope ID related to this usage.
     */
     public String getScopeId() {
        return vo.getScopeId();
    }	

	/**
	 * Getter for the ID of the transaction related to this usage.
	 */
	public long getAgtTransactionId() {
		return vo.getAgtTransactionId();
	}
}
