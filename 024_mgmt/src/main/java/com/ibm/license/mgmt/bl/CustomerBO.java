package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.CustomerDAO;
import com.ibm.license.mgmt.dao.CustomerDAO.CustomerVO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * This class inherits from com.ibm.license.mgmt.bl.BO.
 * It implements the access methods to the ADM.CUSTOMER table.
 */
public class CustomerBO extends BO {
	
	/** Copyright statement to be used by the build process */
	final static String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	/**
	 * All accessors and mutators delegate to this object, and insert and save persist it as is.
	 */
	private CustomerDAO.CustomerVO customerVO = null;
	/**
	 * This is cached per instance. getAdminCustomerUUID fills it lazily, and checkAdminUUID always
	 * overwrites it with a fresh ID2 read.
	 */
	private String adminUUID = null;

	/**
	 * Constructor
	 */
	public CustomerBO() {
		customerVO = new CustomerVO();
	}
	
	/**
	 * constructor taking CustomerVO as an argument
	 * @param customerVO
	 */
	private CustomerBO(CustomerDAO.CustomerVO customerVO) {
		this.customerVO = customerVO;
	}

	/**
	 * Inserts the CustomerBO into the database ADM.CUSTOMER table
	 * @throws SlmException 
	 */
	public void insert() throws SlmException {
		// The limit keeps getAdminCustomerUUID's four-digit suffix fixed-width. Oid 10000 would
		// format as "10000", one digit too many. Negative oids are not rejected here.
		if (customerVO.getOid() > 9999) {
			trace.log("Customer ID cannot exceed 9999");
			throw new SlmException("CODDB2102E");
		}
		DAOFactory.getCustomerDAO().insert(customerVO);
	}

	/**
	 * Loads a CustomerBO from the database ADM.CUSTOMER table
	 * for a given customer OID
	 * @param customerId
	 * @throws SlmException 
	 */
	public void load(long customerId) throws SlmException {
		// This replaces the wrapped VO, discarding any unsaved changes made through the mutators.
		customerVO = (CustomerVO) DAOFactory.getCustomerDAO().load(customerId);
	}
	
	/**
	 * Updates the CustomerBO data into the database ADM.CUSTOMER table
	 * @throws SlmException 
	 */
	public void save() throws SlmException {
		DAOFactory.getCustomerDAO().save(customerVO);
	}
	
	
	/**
	 * Loads a CustomerBO from the database ADM.CUSTOMER table
	 * This method returns instance of the class
	 * @param customerId
	 * @throws SlmException
	 */
	public static CustomerBO findById(long customerId) throws SlmException{
		CustomerVO customVO = DAOFactory.getCustomerDAO().findById(customerId);
		// This returns null for an unknown id instead of an empty object, so callers must check.
		return (customVO == null)?null:(new CustomerBO(customVO));
	}
	
	/**
	 * Checks existence of a CustomerBO in the database ADM.CUSTOMER table
	 * @param customerId
	 * @return true if customer exists, false otherwise
	 * @throws SlmException
	 */
	public static boolean checkExistence(long customerId) throws SlmException{
		return (DAOFactory.getCustomerDAO().findById(customerId) != null);
	}
	
	/**
	 * Loads the entire set of CustomerBO from the database
	 * @return List
	 * @throws SlmException
	 */
	public static List<CustomerBO> findAll() throws SlmException{
		List customersVO = DAOFactory.getCustomerDAO().findAll();		
		List<CustomerBO> customersBO = new ArrayList<CustomerBO>();
		Iterator iter = customersVO.iterator();
		while (iter.hasNext()) {
			CustomerVO customVO = (CustomerVO) iter.next();
			customersBO.add(new CustomerBO(customVO));
		}
		return customersBO;
	}	
	
	public static Enumeration findAllEnum() throws SlmException{
		return DAOFactory.getCustomerDAO().findAllIDs().elements();
		
	}
	
	/**
	 * Retrieves a Customer by name
	 * @param customerName
	 * @return CustomerBO
	 * @throws SlmException
	 */
	public static CustomerBO findByName(String customerName) throws SlmException{
		CustomerBO customerBO = null;
		CustomerVO customerVO = DAOFactory.getCustomerDAO().findByName(customerName);
		if (customerVO != null) {
			customerBO = new CustomerBO(customerVO);
		}
		return customerBO;
	}
	
	/**
	 * This is the id looked up by getDefaultCustomer.
	 */
	public static final int UniversalCustomerID = 1;
	
	/**
	 * Retrieves the default Customer (ID 1)
	 * @return CustomerBO
	 * @throws SlmException
	 */
	public static CustomerBO getDefaultCustomer() throws SlmException{
		CustomerBO customerBO = null;
		CustomerVO customerVO = DAOFactory.getCustomerDAO().findById(UniversalCustomerID);
		if (customerVO != null) {
			customerBO = new CustomerBO(customerVO);
		}
		return customerBO;
	}
	
	/**
	 * This method fetches the adminUUID from ADM control table and appends customer ID
	 * @return String - adminUUID
	 * @throws SlmException
	 */
	public String getAdminCustomerUUID() throws SlmException{
		
		String EncUUID = null;
		
		// An empty cached value also triggers a fresh read of ID2.
		if ( adminUUID == null || adminUUID.length() == 0 ) {
		
			ControlHandlerBO controlHandler = new ControlHandlerBO();
			adminUUID = controlHandler.getValue("ID2");
		}
		
		// With adminUUID "X" and oid 7 the result is "X0007". The pattern pads to four digits but
		// never truncates.
		EncUUID = adminUUID + (new DecimalFormat("0000").format(customerVO.getOid()));
		
		return EncUUID;
	}
	
	/**
	 * This method checks if the admin UUID is correct.
	 * @return boolean
	 * @throws SlmException
	 */
	public boolean checkAdminUUID() throws SlmException {
		
		String hashUUID = null;
		String shouldBeUUID = null;
			
		ControlHandlerBO controlHandler = new ControlHandlerBO();
		// ID1 holds the expected hex MD5 of the ID2 value.
		shouldBeUUID = controlHandler.getValue("ID1");

		// This assigns the cache even when the check fails, so a later getAdminCustomerUUID uses
		// this value.
		adminUUID = controlHandler.getValue("ID2");	
		hashUUID = EncryptionAlgorithm.md5HashHexString(adminUUID);
		// The comparison is exact and case-sensitive, so a hash in different hex case is rejected.
		if (hashUUID.compareTo(shouldBeUUID) == 0) {
			// ID is accepted
			trace.debug("Admin UUID is correct");
			return true;
		} else {
			trace.log("ID crypted:" + shouldBeUUID);
			trace.log("ID uncripted:" + hashUUID);
			trace.log("Admin UUID is incorrect");
			return false;
		}
	}
	
	// ---------------------------------------------------------------------
    // Accessors
	// ---------------------------------------------------------------------
	
	public String getAccountID() {
		return customerVO.getAccountID();
	}
	public long getCheckPeriod() {
		return customerVO.getCheckPeriod();
	}
	public String getCountryCode() {
		return customerVO.getCountryCode();
	}
	public String getDescription() {
		return customerVO.getDescription();
	}
	public Date getLastModified() {
		return customerVO.getLastModified();
	}
	public String getName() {
		return customerVO.getName();
	}
	public String getMigrationName() {
		return customerVO.getMigrationName();
	}
	public long getOid() {
		return customerVO.getOid();
	}
	public int getRequestScope() {
		return customerVO.getRequestScope();
	}
	
	// ---------------------------------------------------------------------
    // Mutators
	// ---------------------------------------------------------------------
	
	public void setAccountID(String string) {
		customerVO.setAccountID(string);
	}
	public void setCheckPeriod(long l) {
		customerVO.setCheckPeriod(l);
	}
	public void setCountryCode(String string) {
		customerVO.setCountryCode(string);
	}
	public void setDescription(String string) {
		customerVO.setDescription(string);
	}
	public void setName(String string) {
		customerVO.setName(string);
	}
	public void setMigrationName(String string) {
		customerVO.setMigrationName(string);
	}
	public void setRequestScope(int l) {
		customerVO.setRequestScope(l);
	}
	public boolean isUnlicensedFeature() {
		return customerVO.isUnlicensedFeature();
	}
	
	public void setUnlicensedFeature(boolean b) {
		customerVO.setUnlicensedFeature(b);
	}	
}
