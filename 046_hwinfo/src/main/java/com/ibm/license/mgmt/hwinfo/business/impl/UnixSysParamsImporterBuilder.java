/*
 * Keeps a computer's single stored UNIX system parameter record, keyed by computer id, in step
 * with the scanned one. If nothing is stored, the scanned record is created when present. If both
 * exist, the stored record is updated only when deepEquals reports a difference. If the scan has
 * none, the stored record is deleted. DAO failures surface as HardwareInventoryManagerException.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.UnixSysParamsProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IUnixSysParamsDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.UnixSysParamsDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

/**
 * Importer builder for UnixSysParams
 */
public class UnixSysParamsImporterBuilder extends ImporterBuilder {
	public static final String COPYRIGHT =
		"(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	////////////////////
	// Public methods
	////////////////////

	/**
	 * Builds and returns the UnixSysParams of the HeavyComputerProperties.
	 * @param computer, the computer
	 * @throws HardwareInventoryManagerException
	 */
	public void build(AgentStateProperties agentState, HeavyComputerProperties computer) 
	       throws HardwareInventoryManagerException {	
		try {
			IUnixSysParamsDAO dao = UnixSysParamsDAOFactory.getUnixSysParamsDAO();
			
			UnixSysParamsProperties UnixSysParamsNew = computer.getUnixSysParams();
			// The params share the computer's id, so the computer id is their primary key.
			UnixSysParamsProperties UnixSysParamsOld = dao.findByPrimaryKey(computer.getId());
			
			// Create, update or delete the stored params depending on what exists
			if (UnixSysParamsOld == null) {
				if (UnixSysParamsNew != null) { 
					dao.create(UnixSysParamsNew);
				}
			} else {
				if (UnixSysParamsNew != null) {
					// An identical record causes no write.
					if (!UnixSysParamsNew.deepEquals(UnixSysParamsOld)) {
						dao.update(UnixSysParamsNew);
					}
				} else {
					// Deletes by computer id, because the scan no longer reports these params.
					dao.delete(computer.getId());
				}
			}

		} catch (DAOException exception) {
			throw new HardwareInventoryManagerException(exception);
		}
		

	}

}
