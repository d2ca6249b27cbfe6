package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.ComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.ComputerDAOFactory;
import com.ibm.license.mgmt.hwinfo.integration.dao.IComputerDAO;
import com.ibm.license.mgmt.util.exceptions.DAOException;

/**
 * 
 * Computer importer builder class
 */
public class ComputerImporterBuilder extends ImporterBuilder
{
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	/**
	 * Persists the computer object: creates it if not present in the database, otherwise updates it if changed
	 * @param computer computer object
	 * @throws HardwareInventoryManagerException if a problem occurs while interacting with the database
	 */
	public void build(AgentStateProperties agentState, HeavyComputerProperties computer) throws HardwareInventoryManagerException
	{
		try
		{
			IComputerDAO dao = ComputerDAOFactory.getComputerDAO();

				// The stored computer is looked up by the id from the agent state. It is inserted
				// when absent and updated only when deepEquals reports a change. This builder
				// never deletes a computer.
				ComputerProperties computerOld = dao.findByPrimaryKey(computer.getId());
				if (computerOld == null)
				{
					dao.create(computer);
				} else
				{
					if (!computer.deepEquals(computerOld))
						dao.update(computer);
				}
		} catch (DAOException exception)
		{
			throw new HardwareInventoryManagerException(exception);
		}
	}
}
