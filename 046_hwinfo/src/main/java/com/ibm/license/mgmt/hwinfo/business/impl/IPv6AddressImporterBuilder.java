/*
 * Reconciles a computer's stored IPv6 addresses with those from the latest scan. Scanned entries
 * come from HeavyComputerProperties and stored entries come from the DAO for the same computer id.
 * A scanned entry that equals a stored one consumes it and is queued for update only when
 * deepEquals reports a change. A scanned entry with no match is queued for creation, and stored
 * entries never matched are deleted after creation and update.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.IPv6AddressProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IIPv6AddressDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.IPv6AddressDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IPv6AddressImporterBuilder extends ImporterBuilder {

	/** copyright */
	public final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	
	public void build(AgentStateProperties agentState ,HeavyComputerProperties heavyComputerProperties)
	  throws HardwareInventoryManagerException {
		
		try {
			IIPv6AddressDAO dao = IPv6AddressDAOFactory.getIPv6AddressDAO();
		
			//list of new IPv6Addreeses that must be checked and stored
			List IPv6AddresesNew = heavyComputerProperties.getIpv6Addresses();
	
			//get old addresses list, for further upating
			List IPv6AddresesOld = dao.findByComputer(heavyComputerProperties.getId());
	
			List createList = new ArrayList();
			List updateList = new ArrayList();
	
			for (Iterator IPv6AddresesNewIter = IPv6AddresesNew.iterator(); IPv6AddresesNewIter.hasNext();) {
				IPv6AddressProperties IPv6AddressNew = (IPv6AddressProperties) IPv6AddresesNewIter.next();
	
				// Example: stored {P, Q}, scanned {P2, R}, where P2 equals P but differs in some
				// field. P2 goes to updateList, R goes to createList, and Q remains and is
				// deleted. Equal scanned entries are not merged: the second one finds no stored
				// match left and is created.
				int index = IPv6AddresesOld.indexOf(IPv6AddressNew);
				if (index != -1){
					IPv6AddressProperties IPv6AddressOld = (IPv6AddressProperties) IPv6AddresesOld.remove(index);
					if (!IPv6AddressNew.deepEquals(IPv6AddressOld)){
						updateList.add(IPv6AddressNew);
					}
				} else {
					createList.add(IPv6AddressNew);
				}
			}

			/*
			 * create list is a new list of IPv6 addreses 
			 */
			dao.create(createList);		
			dao.update(updateList);		
			dao.delete(IPv6AddresesOld);
		} catch (DAOException exception) {
			throw new HardwareInventoryManagerException(exception);
		} 
		
	
	
	}
}
