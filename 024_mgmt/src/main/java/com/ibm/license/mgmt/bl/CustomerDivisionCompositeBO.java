package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.CustomerDivisionCompositeDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * business object representing primary keys of a Division in the database
 * 
 */
public class CustomerDivisionCompositeBO extends BO {
	
	/** Copyright statement to be used by the build process */
	final static String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * hashCode delegates to this VO, so BOs wrapping equal VOs hash alike.
	 */
	private CustomerDivisionCompositeDAO.CustomerDivisionCompositeVO vo;

	/**
	 * constructor
	 * @param vo
	 */
	private CustomerDivisionCompositeBO(CustomerDivisionCompositeDAO.CustomerDivisionCompositeVO vo) {
		this.vo = vo;
	}
	
	/**
	 * This method returns a map whose keys are the customer divisions
	 * that have inactive agents, each mapped to the value reported for it by the DAO
	 * 
	 * @return Map map keyed by the customer divisions that have inactive agents
	 * @throws SlmException
	 */
	public static Map<CustomerDivisionCompositeBO, Integer> getAllDivisionsWithInactiveAgents() 
	throws SlmException {
		// The keys are division VOs, and the values are looked up below with the same VO keys.
		Map agentsOfDiv = 
			DAOFactory.getCustomerDivisionCompositeDAO().getAllDivisionsWithInactiveAgents();
		
		Map<CustomerDivisionCompositeBO, Integer> customerDivisionInfos = 
			new HashMap<CustomerDivisionCompositeBO, Integer>();
		
		Iterator iter = agentsOfDiv.keySet().iterator();
		
		while (iter.hasNext()) {
			CustomerDivisionCompositeDAO.CustomerDivisionCompositeVO vo =
				(CustomerDivisionCompositeDAO.CustomerDivisionCompositeVO) iter.next();
			
			// Each value is cast to Integer, so a non-Integer value from the DAO raises
			// ClassCastException here. A fresh BO is created per key.
			customerDivisionInfos.put(new CustomerDivisionCompositeBO(vo), 
					                  (Integer)agentsOfDiv.get(vo));	
		}
		
		return customerDivisionInfos;
	}
	
	//----------------------------------------------------------------------
	// Accessors
	//----------------------------------------------------------------------
	
	public String getCustomerName(){
		return vo.getCustomerName();
	}
	
	public String getDivisionName(){
		return vo.getDivisionName();
	}
	
	//----------------------------------------------------------------------
	// Utilities
	//----------------------------------------------------------------------
	
	/**
	 * @return hashCode
	 */
	@Override
	public int hashCode() {
		// Hashing follows the wrapped VO, so BOs built from equal VOs fall into the same map
		// bucket.
		return vo.hashCode();
	}
}
