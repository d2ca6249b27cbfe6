package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.VMManagerDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * VMManagerBO:
 * Business Object (BO) that handles the access to the DB layer
 * and to the VMManager.VO object.
 */
public class VMManagerBO extends BO {

    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " + 
            "All rights reserved.";	

    /**
     * Status of VM Manager: works (updateStatus is successful).
     */
    public static final int STATUS_OK = 1;
            
	/**
     * Status of VM Manager: Connection failed (Host is down, or firewall 
     * between them, etc), but we still have credentials, and credentials
     * are probably right (they should be right, assuming we successfully
     * defined it in the past, and those credentials have not change since).
     * I.e. the word "Failed" here does not mean the attempt fails. 
     */   
	public static final int STATUS_CONNECTION_FAILED = 2;
	
	/**
	 * Status of VM Manager: Trying to approach the server, or try to
	 * run the get usage. But credentials to it are invalid (did change). 
	 */   
	public static final int STATUS_INVALID_CREDENTIALS_ATTEMPTING = 3;
	
	/**
	 * Status of VM Manager: Trying to approach the server, or try to
	 * run the get usage. But credentials to it are invalid (did change). 
	 * And now it will he suspended from getting usage until it get fixed.
	 */   
	public static final int STATUS_INVALID_CREDENTIALS_SUSPENDED = -1;
		
	/**
	 * Incomplete vm manager information (missing some details).
	 */   
	public static final int STATUS_INCOMPLETE_DEFINITION = 5;
	
	/**
	 * VM manager did not do anything successfully yet so it is pending.
	 * Alternatively - it was reported as failed (status 2, or 3) but
	 * then it was changed with its definition and credentials (so there
	 * is a chance we would succeed). 
	 */   
	public static final int STATUS_PENDING = 0;
	
    /**
     * Status of VM Manager: IP is duplicated.
     * (IP already exists among non-deleted vm managers). 
     */   
    public static final int STATUS_DUPLICATED_IP = 6;
    
    /**
     * Something unknown caused this problem.
     */
    public static final int STATUS_UNKNOWN_PROBLEM = 99;
	
	/**
	 * These are the statuses that mean there is a problem.
	 * This does not include cases of pending, or OK, etc.
	 */
	public static final Integer [] PROBLEM_STATUSES =  VMManagerDAO.PROBLEM_STATUSES;
	
	/**
	 * Holds a VMManager.VO object that is encapsulated by this object.
	 */
	private VMManagerDAO.VMManagerVO vo = null;
	
	/**
	 * VM manager types supported - only 3 as of now:
	 * WCA, VMWare_v_sphere and microsoft_hyper_v.
	 */
	public static enum VMManagerType
	{
	    /**
	     * These numbers are what the VO stores as the type, and getType maps them back through
	     * findByNum. Changing or reusing a number changes how stored managers are read.
	     */
	    VMWARE_V_SPHERE(2),
	    MICROSOFT_HYPER_V(1),
	    WCA(0);
	    
	    private int num;
	    
	    private VMManagerType(int num)
	    {
	        this.num = num;
	    }
	    

	    public int getNum()
	    {
	        return num;
	    }
	    
	    /**
	     * Linear search over all constants. If two constants shared a number, the first declared
	     * would win.
	     */
	    public static VMManagerType findByNum(int num)
	    {
	        for (VMManagerType currType : VMManagerType.values())
	        {
	            if (currType.getNum() == num)
	            {
	                return currType;
	            }
	        }
	        // An unknown number is not mapped to a default. It throws, which also makes getType
	        // throw.
	        throw new IllegalArgumentException(
                    String.format("Unable to find enumeration for value %d", num));
	    }
	}

    /**
	 * Constructor. 
	 * @param vo
	 */
	public VMManagerBO(VMManagerDAO.VMManagerVO vo)
	{
        this.vo = vo;
	}

	/**
	 * Constructor. 
	 */
	public VMManagerBO()
    {
        vo = new VMManagerDAO.VMManagerVO();
    }
	
	/**
	 * Get vm manger by its database unique identifier.
	 * @param oid The database ID of the object.
	 * @return The VMManager that exists with that Oid, 
	 * 			or null if none exists.
	 * @throws SlmException in case of error.
	 */
	public static VMManagerBO findById(long oid) throws SlmException {
        
        VMManagerDAO.VMManagerVO vo = DAOFactory.getVMManagerDAO().findById(oid);
        
        VMManagerBO retObj = null;
        // An OID with no match gives null rather than an exception.
        if (vo != null) {            
            retObj = new VMManagerBO(vo);
        }
        return retObj;
    }

	/**
	 * Get a list of VM managers belonging to this customer with specified
	 * filter options.
	 * @param customerId
	 * @param filters
	 * @throws SlmException in case of error.
	 */
	public static VMManagerBO[] findByCustomer(long customerId, 
			FiltersContainer filters) throws SlmException {		    
	    
	    VMManagerDAO.VMManagerVO[] vos = 
	        DAOFactory.getVMManagerDAO().findByCustomer(customerId, filters);
	    
	    // The array has the same length and order as the DAO result; an empty result gives an
	    // empty array.
	    VMManagerBO[] bos = new VMManagerBO[vos.length];
	    
	    for (int i = 0; i < vos.length; i++) {
	        bos[i] = new VMManagerBO(vos[i]);
	    }
		return bos;
	}
	
	/**
	 * Get a list of VM managers belonging within specified
     * filter options.
     * @param filters
     * @return The VM managers matching the filters.
     * @throws SlmException
	 */
    public static List<VMManagerBO> findAll(FiltersContainer filters) throws SlmException {
        List<VMManagerDAO.VMManagerVO> vo = DAOFactory.getVMManagerDAO().findAll(filters);
        // The list is sized to the DAO result and keeps its order.
        List<VMManagerBO> result = new ArrayList<VMManagerBO>(vo.size());
        for (VMManagerDAO.VMManagerVO vmManagerVO : vo) {
            result.add(new VMManagerBO(vmManagerVO));
        }
        return result;
    }
	
	/**
	 * Counts how many non deleted VM Managers exists for a customer
	 * with the given filters.
	 * @param custId The customerId.
	 * @param filtersContainer The filter container containing filters to use.
	 * @return The number of non deleted VM Managers for the customer with 
	 * 		the given filters. 
	 */
	public static int countByCustomer(long custId, 
			FiltersContainer filtersContainer) throws SlmException
	{
		return DAOFactory.getVMManagerDAO().countByCustomer(custId, 
				filtersContainer);
	}
    
    /**
     * Get vm manger by specifying its url.
     * @param url - The url supplied by the user as its vm manager address.
     * @return VMManager with that url (if such exists), null otherwise.
     * @throws SlmException in case of error
     */
    public static VMManagerBO findByUrl(String url) throws SlmException {
        
        VMManagerDAO.VMManagerVO vo = DAOFactory.getVMManagerDAO().findByUrl(url);
        
        VMManagerBO retObj = null;
        if (vo != null) {            
            retObj = new VMManagerBO(vo);
        }
        return retObj;
    }
    
    /**
     * Find VM Managers by their IP and type.
     * @param ip IP as given in the GUI.
     * @param type The type of the VM Manager.
     * @return The list of matching VM Managers.
     * @throws SlmException
     */
    public static List<VMManagerBO> findByIPAndType(String ip, 
            VMManagerConstants.VMManagerType type) 
            throws SlmException {
                
        // Only the type's number reaches the DAO.
        List<VMManagerDAO.VMManagerVO> vo = DAOFactory.getVMManagerDAO().findByIPAndType(ip, type.getNum());
        
        List<VMManagerBO> retList = new ArrayList<VMManagerBO>();
        for (VMManagerDAO.VMManagerVO manager : vo) {
            retList.add(new VMManagerBO(manager));
        }
        return retList;
    }

	
	/**
	 * Deletes a VM Manager by its OID.
	 * @param oid
	 * @throws SlmException in case of error.
	 */
	public static void deleteById(long oid) throws SlmException {
		// Only marks the row deleted. The record stays, and save can bring it back.
		DAOFactory.getVMManagerDAO().markDeleted(oid);
	}

	/**
	 * Inserts a VM manager with the oid already set on the given data (a stand-alone VM manager
	 * keeps the id it reports).
	 * @param vo the VM manager data
	 * @return the inserted VM manager
	 * @throws SlmException in case of error
	 */
	public static VMManagerBO insert(VMManagerDAO.VMManagerVO vo) throws SlmException {
		DAOFactory.getVMManagerDAO().insertWithKnownOID(vo);
		return new VMManagerBO(vo);
	}

	/**
	 * Inserts the VM manager data to the database.
	 * @throws SlmException in case of error
	 */

	public void save() throws SlmException {
		VMManagerDAO dao = DAOFactory.getVMManagerDAO();

		// A deleted manager has its deleted mark cleared before it is saved, so saving it restores
		// it.
		if(this.vo.isDeleted())
			dao.markNotDeleted(this.vo.getOid());
		dao.save(this.vo);
	}
	
	/**
	 * Fills the BO with VMManager table row with the row specified by the 
	 * PK which is the column oid.
	 * Note that the DAO is responsible to mark that this object is
	 * persistent, so the caller may assume it.
	 * @throws SlmException In case of error.
	 */
	public void load() throws SlmException {
		// Replaces the whole VO with the row for the current OID, so unsaved changes are lost. The
		// OID must be set before calling this.
		this.vo = 
			(VMManagerDAO.VMManagerVO) DAOFactory. getVMManagerDAO().load(this.vo.getOid());
	}
	
	/**
	 * Gets the host name for the vm manager.
	 * @return hostName
	 */
	public String getHostName()	{
		return this.vo.getHostName();
	}
	

	/**
	 * Gets the date of the last successful operation.
	 * @return lastSuccessfulOperation
	 */
	public Date getLastSuccessfullOperation() {
		return this.vo.getLastSuccessfullOperation();
	}

    /**
     * Getter for the Oid of the VM manager.
     * @return oid.
     */
    public long getOid() {
        return vo.getOid();
    }

	/**
	 * Gets the password for the vm manager.
	 * @return password
	 */
	public String getPassword()	{
		return this.vo.getPassword();
	}
	
	/**
     * Gets the status for the vm manager.
     * @return status - one of the statuses.
     */
    public int getStatus()    {
        return this.vo.getStatus();
    }
    
    /**
     * Gets the type of the vm manager.
     * @return VMManagerType - one of the types.
     */
    public VMManagerConstants.VMManagerType getType()    {
        // Throws IllegalArgumentException if the stored type number matches no VMManagerType.
        return VMManagerConstants.VMManagerType.findByNum(this.vo.getType());
    }
	
	/**
	 * Gets the user name for the vm manager.
	 * @return userName
	 */
	public String getUserName()	{
		return this.vo.getUserName();
	}
	
    /**
     * Gets the customerId of the vm manager.
     * @return customerId.
     */
    public long getCustomerId() {
        return this.vo.getCustomerId();
    }
	
	/**
     * Gets the number of failures for the vm manager.
     * @return numberOfFailures.
     */
    public int getNumberOfFailures()  {
        return this.vo.getNumberOfFailures();
    }
    
    /**
     * Gets whether credentials are shared.
     * @return is shared or not.
     */
    public boolean isShareCredentials()  {
        return this.vo.isShareCredentials();
    }

    /**
     * Sets the number of failures of the vm manager.
     * @param numOfFailures The number of failures of the vm manager.
     */
    public void setNumberOfFailures(int numOfFailures)	{
        this.vo.setNumberOfFailures(numOfFailures);
    }
    
    /**
     * Increments the number of failures.
     */
    public void incrementNumberOfFailures() {
        // Changes only the in-memory count; the new value reaches the database on save.
        this.vo.setNumberOfFailures(vo.getNumberOfFailures() + 1);
    }
	
	/**
	 * Sets the host name of the VM Manager.
	 * @param hostName The host name of the VM Manager.
	 */
	public void setHostName(String hostName)	{
		this.vo.setHostName(hostName);
	}
	

    /**
     * Sets the password of the VM Manager.
     * @param password The password of the VM Manager.
     */
    public void setPassword(String password)  {
        this.vo.setPassword(password);
    }
	
	/**
     * Sets the user name of the VM Manager.
     * @param userName The user name of the VM Manager.
     */
    public void setUserName(String userName)  {
        this.vo.setUserName(userName);
    }
    
    /**
     * Sets the customerId of the VM Manager.
     * @param customerId The customerId of the VM Manager.
     */
    public void setCustomerId(long customerId)  {
        this.vo.setCustomerId(customerId);
    }
	
    /**
     * Sets the Oid of the VM Manager.
     * @param oid The Oid of the VM Manager.
     */
    public void setOid(long oid)  {
        this.vo.setOid(oid);
    }
	
	/**
     * Sets the user status of the VM Manager.
     * @param status The status of the VM Manager.
     */
    public void setStatus(int status)  {
        this.vo.setStatus(status);
    }
    
    /**
     * Sets the last successfull operation of the VM Manager.
     * @param date The date of the last operation.
     */
    public void setLastSuccessfullOperation(Date date)  {
        this.vo.setLastSuccessfullOperation(date);
    }
    
    /**
     * @param type
     */
    public void setType(VMManagerConstants.VMManagerType type) {
        // Stores the type's number, which getType turns back into the enum.
        this.vo.setType(type.getNum());    
    }
    
    /**
     * @param shareCredentials Whether credentials are shared.
     */
    public void setShareCredentials(boolean shareCredentials)  {
        this.vo.setShareCredentials(shareCredentials);
    }

    /**
     * @return The parameters of the VM Manager.
     */
    public String[] getParams() {
        return vo.getParams();
    }

    /**
     * @param params The parameters to set.
     */
    public void setParams(String[] params) {
        vo.setParams(params);
    }
    
    
    /**
     * Checks if the VM Manager is persistent.
     * @return true if the VM Manager is persistent.
     */
    public boolean isPersistent()
    {
        return vo.isPersistent();
    }
    

    /**
     * @return The IPs of the VM Manager.
     */
    public String getIP() {
        return vo.getIP();
    }
    

    /**
     * @param ip The IPs to set in this VMManager.
     */
    public void setIP(String ip) {
        vo.setIP(ip);
    }
    
    /**
     * Returns if the VM Manager is deleted or not.
     * @return True if the VM Manager is deleted, false if not.
     */
    public boolean isDeleted() {
        return vo.isDeleted();
    }

    /**
     * @return the mode of the VM manager (1 for a stand-alone VM manager)
     */
    public int getMode() {
        return vo.getMode();
    }

    /**
     * @param mode the mode of the VM manager
     */
    public void setMode(int mode) {
        vo.setMode(mode);
    }

    /**
     * @return scan date of the last data of this VM manager that was merged, null if none
     */
    public Date getLastMergeTime() {
        return vo.getLastMergeTime();
    }

    /**
     * @param lastMergeTime scan date of the last data of this VM manager that was merged
     */
    public void setLastMergeTime(Date lastMergeTime) {
        vo.setLastMergeTime(lastMergeTime);
    }

}
