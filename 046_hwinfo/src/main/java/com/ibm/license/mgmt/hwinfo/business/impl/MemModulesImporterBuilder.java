/*
 * Reconciles a computer's stored memory modules with those from the latest scan. The scanned list
 * comes from HeavyComputerProperties and the stored list from the DAO by computer id.
 * MemModuleProperties.equals decides which scanned and stored modules correspond. A match is
 * removed from the stored list and is updated only if deepEquals finds a difference. Scanned
 * modules without a match are created, and stored modules left over are deleted.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.MemModuleProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IMemModuleDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.MemModuleDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stores the memory modules of a computer, creating, updating and deleting as needed.
 **/

public class MemModulesImporterBuilder extends ImporterBuilder{

	/** copyright */
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	public void build(AgentStateProperties agentState ,HeavyComputerProperties heavyComputerProperties)
	  throws HardwareInventoryManagerException {
		try{
			IMemModuleDAO dao = MemModuleDAOFactory.getMemModuleDAO();
		
			//list of new memory modules that must be checked and stored
			List memModulesNew = heavyComputerProperties.getMemModules();
	
			//get old memory modules list, for further upating
			List memModulesOld = dao.findByComputer(heavyComputerProperties.getId());
	
			List createList = new ArrayList();
			List updateList = new ArrayList();
	
			for (Iterator memModulesNewIter = memModulesNew.iterator(); memModulesNewIter.hasNext();) {
				MemModuleProperties memModuleNew = (MemModuleProperties) memModulesNewIter.next();
	
				// Example: stored {M1, M2}, scanned {M1b, M3}, where M1b equals M1 but has a
				// different size. M1b is updated, M3 is created and M2 is deleted. Two equal
				// scanned modules are not collapsed: the second finds no stored match left and
				// goes to createList.
				int index = memModulesOld.indexOf(memModuleNew);
				if (index != -1){
					MemModuleProperties memModuleOld = (MemModuleProperties) memModulesOld.remove(index);
					if (!memModuleNew.deepEquals(memModuleOld)){
						updateList.add(memModuleNew);
					}
				} else {
					createList.add(memModuleNew);
				}
			}
			
			dao.create(createList);		
			dao.update(updateList);		
			// Only stored modules that no scanned module matched remain in this list, because each
			// match was removed in the loop.
			dao.delete(memModulesOld);
		} catch (DAOException exception) {
			throw new HardwareInventoryManagerException(exception);
		} 
		
	
	
	}
}
