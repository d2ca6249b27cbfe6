package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.ComponentProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.ComponentDAOFactory;
import com.ibm.license.mgmt.hwinfo.integration.dao.IComponentDAO;
import com.ibm.license.mgmt.util.exceptions.DAOException;

/**
 * 
 * Component importer builder class
 */
public class ComponentImporterBuilder extends ImporterBuilder
{
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	/**
	 * Persists the component object: creates it, updates it if changed, or deletes the stored one if no longer present
	 * @param computer computer object
	 * @throws HardwareInventoryManagerException if a problem occurs while interacting with the database
	 */
	public void build(AgentStateProperties agentState, HeavyComputerProperties computer) throws HardwareInventoryManagerException
	{
		try
		{
			Long nodeId = agentState.getNodeId();
			
			// Without a node id there is no key, so no component is created, updated or deleted.
			if (nodeId == null)
				return;
			
			IComponentDAO dao = ComponentDAOFactory.getComponentDAO();

			ComponentProperties componentOld = dao.findByPrimaryKey(nodeId);
			// Creates the component when none is stored, and updates it only when it differs.
			// Deletes the stored one when the new inventory has no component.
			if (componentOld == null)
			{
				if (computer.getComponent() != null)
					dao.create(computer.getComponent());
			} else
			{
				if (computer.getComponent() != null)
				{
					if (!computer.getComponent().deepEquals(componentOld))
						dao.update(computer.getComponent());
				} else 
				{
					dao.delete(componentOld);
				}
			}
		} catch (DAOException exception)
		{
			throw new HardwareInventoryManagerException(exception);
		}
	}
}
