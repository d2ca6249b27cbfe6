/*
 * Reconciles a computer's stored IPX addresses with those from the latest scan. It first collapses
 * equal entries in the scanned list and then matches each remaining entry against the DAO's stored
 * list for the computer id. A stored entry that matches is removed from that list and queued for
 * update only if deepEquals shows a difference. Unmatched scanned entries are created, and stored
 * entries left unmatched are deleted, in that order.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.IPXAddressProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IIPXAddressDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.IPXAddressDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Stores the IPX addresses of a computer, creating, updating and deleting as needed.
 **/

public class IPXAddressImporterBuilder extends ImporterBuilder{

	/** copyright */
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	public void build (AgentStateProperties agentState ,HeavyComputerProperties heavyComputerProperties)
	                                               throws HardwareInventoryManagerException{
		try{
			IIPXAddressDAO dao = IPXAddressDAOFactory.getIPXAddressDAO();
		
				//list of new IpxAddresses that must be checked and stored
			List IPXAddresssNew = heavyComputerProperties.getIpxAddresses();
	
			//get old addresses list, for further upating
			List IPXAddresssOld = dao.findByComputer(heavyComputerProperties.getId());
	
			// remove duplicates in the list of current IPX addresses
			Set set = new HashSet(IPXAddresssNew);
			// Without this step, two equal scanned entries would both be processed: the first
			// would consume the stored match, and the second, finding none, would be created as a
			// duplicate. IPXAddressProperties equality and hashing decide what counts as a
			// duplicate. The rebuilt list follows HashSet iteration order, not scan order.
			IPXAddresssNew = new ArrayList(set);

	
			List createList = new ArrayList();
			List updateList = new ArrayList();
	
			for (Iterator IPXAddresssNewIter = IPXAddresssNew.iterator(); IPXAddresssNewIter.hasNext();) {
				IPXAddressProperties IPXAddressNew = (IPXAddressProperties) IPXAddresssNewIter.next();
	
				int index = IPXAddresssOld.indexOf(IPXAddressNew);
				if (index != -1){
					// Removing the match means the next scanned entry cannot pair with it again,
					// and what is left at the end is exactly the set to delete.
					IPXAddressProperties IPXAddressOld = (IPXAddressProperties) IPXAddresssOld.remove(index);
					if (!IPXAddressNew.deepEquals(IPXAddressOld)){
						updateList.add(IPXAddressNew);
					}
				} else {
					createList.add(IPXAddressNew);
				}
			}
			
			dao.create(createList);		
			dao.update(updateList);		
			dao.delete(IPXAddresssOld);
		} catch (DAOException exception) {
			throw new HardwareInventoryManagerException(exception);
		} 
		
	}
}
