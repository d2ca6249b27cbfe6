package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.ComputerSysMemProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.ComputerSysMemDAOFactory;
import com.ibm.license.mgmt.hwinfo.integration.dao.IComputerSysMemDAO;
import com.ibm.license.mgmt.util.exceptions.DAOException;

/**
 * 
 * Computer system memory importer builder class
 */
public class ComputerSysMemImporterBuilder extends ImporterBuilder
{
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	/**
	 * Persists the computer system memory object: creates it, updates it if changed, or deletes the stored one if no longer present
	 * @param computer computer object
	 * @throws HardwareInventoryManagerException if a problem occurs while interacting with the database
	 */
	public void build(AgentStateProperties agentState, HeavyComputerProperties computer) throws HardwareInventoryManagerException
	{
		try
		{
			IComputerSysMemDAO dao = ComputerSysMemDAOFactory.getComputerSysMemDAO();

			ComputerSysMemProperties computerSysMemNew = computer.getComputerSysMem();
			// Looked up by computer id. A missing new record deletes the stored one by id, and an
			// equal record is not written again.
			ComputerSysMemProperties computerSysMemOld = dao.findByPrimaryKey(computer.getId());
			if (computerSysMemOld == null)
			{
				// Neither stored nor reported: nothing to do.
				if (computerSysMemNew != null)
					dao.create(computerSysMemNew);
			} else
			{
				if (computerSysMemNew != null)
				{
					if (! computerSysMemNew.deepEquals(computerSysMemOld))
						dao.update(computerSysMemNew);
				} else 
				{
					dao.delete(computer.getId());
				}
			}
		} catch (DAOException exception)
		{
			throw new HardwareInventoryManagerException(exception);
		}
	}
}
