/*
 * Reconciles a computer's stored IP addresses with the ones just read from a scan. The new list
 * comes from HeavyComputerProperties and the stored list comes from the DAO for the same computer
 * id. Each new entry is looked up among the stored ones with indexOf, so equals decides which
 * entries are the same address and deepEquals decides whether a matched one changed. Matched
 * stored entries are removed as they are consumed, so only stale ones remain to be deleted.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.IPAddressProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IIPAddressDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.IPAddressDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stores the IP addresses of a computer, creating, updating and deleting as needed.
 **/

public class IPAddressImporterBuilder extends ImporterBuilder{

	/** copyright */
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	public void build (AgentStateProperties agentState, HeavyComputerProperties heavyComputerProperties) 
	                                               throws HardwareInventoryManagerException{
		
		try{
			IIPAddressDAO dao = IPAddressDAOFactory.getIPAddressDAO();
		
			//list of new IpAddresses that must be checked and stored
			List IPAddresssNew = heavyComputerProperties.getIpAddresses();
	
			//get old addresses list, for further upating
			List IPAddresssOld = dao.findByComputer(heavyComputerProperties.getId());
	
			List createList = new ArrayList();
			List updateList = new ArrayList();
	
			for (Iterator IPAddresssNewIter = IPAddresssNew.iterator(); IPAddresssNewIter.hasNext();) {
				IPAddressProperties IPAddressNew = (IPAddressProperties) IPAddresssNewIter.next();
	
				// Example: stored {A, B}, new {A2, C}, where A2 equals A but is not deepEquals. A2
				// goes to updateList, C goes to createList, and B is left in the stored list and
				// deleted. Repeated equal new entries are not collapsed here: once the first has
				// consumed the stored match, the next goes to createList.
				int index = IPAddresssOld.indexOf(IPAddressNew);
				if (index != -1){
					IPAddressProperties IPAddressOld = (IPAddressProperties) IPAddresssOld.remove(index);
					if (!IPAddressNew.deepEquals(IPAddressOld)){
						updateList.add(IPAddressNew);
					}
				} else {
					createList.add(IPAddressNew);
				}
			}
			
			dao.create(createList);		
			dao.update(updateList);		
			dao.delete(IPAddresssOld);
		} catch (DAOException exception) {
			throw new HardwareInventoryManagerException(exception);
		} 
		
	
	
	}
}
