/*
 * Brings the stored SAN adapters for a computer in line with the freshly built list. It loads the
 * stored ones by computer id and pairs each new adapter with a stored one through equals. Adapters
 * with no stored match are created, and matched ones are updated only if deepEquals finds a
 * difference. Stored adapters left without a match are deleted.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.SANAdapterProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.ISANAdapterDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.SANAdapterDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.List;

public class SANAdapterImporterBuilder extends ImporterBuilder {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved."; //$NON-NLS-1$

	@Override
	void build(AgentStateProperties agentState, HeavyComputerProperties computer)
			throws HardwareInventoryManagerException {
		try{
			ISANAdapterDAO dao = SANAdapterDAOFactory.getSANAdapterDAO();
			
			List<SANAdapterProperties> newAdapters = computer.getSanAdapters();
			List<SANAdapterProperties> oldAdapters = dao.findByComputerId(computer.getId());
			
			List<SANAdapterProperties> createList = new ArrayList<SANAdapterProperties>();
			List<SANAdapterProperties> updateList = new ArrayList<SANAdapterProperties>();
			
			for (SANAdapterProperties newAdapter : newAdapters) {
				// Example: stored [A, B] and new [A', C], where A' equals A but deepEquals is
				// false. A' is updated, C is created and B is deleted.
				int idx = oldAdapters.indexOf(newAdapter);
				if(-1 != idx) {
					// Removing the match keeps it off the delete list, and stops a second new
					// adapter from pairing with the same stored one.
					SANAdapterProperties oldAdapter = oldAdapters.remove(idx);
					if(!newAdapter.deepEquals(oldAdapter)) {
						updateList.add(newAdapter);
					}
				} else {
					createList.add(newAdapter);
				}
			}
			
			//oldAdapter objects left in list are to be deleted
			
			dao.create(createList);
			// All three calls share one try, so a DAOException from create skips the update and
			// delete.
			dao.update(updateList);
			dao.delete(oldAdapters);
			
		} catch (DAOException exception) {
			// DAO failures reach callers only as HardwareInventoryManagerException, with the
			// DAOException kept as its cause.
			throw new HardwareInventoryManagerException(exception);
		}
	}

}
