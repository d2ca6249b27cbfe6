/*
 * Reconciles the PCI devices built from a scan with the rows already stored for the same computer
 * id. Each incoming device is looked up in the stored list with List.indexOf, so matching follows
 * the equals method of PCIDeviceProperties. A matched device is queued for update only when
 * deepEquals reports a difference, and an unmatched one is queued for creation. Stored devices
 * left unmatched after the loop are deleted, and any DAOException is rethrown as
 * HardwareInventoryManagerException.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.PCIDeviceProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IPCIDeviceDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.PCIDeviceDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PCIDeviceImporterBuilder extends ImporterBuilder {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Synchronizes the PCI devices of the computer with the DB:
     * creates new ones, updates changed ones and deletes missing ones.
     * 
     * @param agentState agent state
     * @param computer computer to save
     * @throws HardwareInventoryManagerException
     */
    @Override
    public void build(AgentStateProperties agentState,
                      HeavyComputerProperties computer)
        throws HardwareInventoryManagerException {
        try {
            IPCIDeviceDAO dao = PCIDeviceDAOFactory.getPCIDeviceDAO();
            List pciDevicesNew = computer.getPciDevices();
            // pciDevicesOld is a working list that the loop consumes; once the loop ends it holds
            // only the rows with no incoming counterpart.
            List pciDevicesOld = dao.findByComputer(computer.getId());

            List createList = new ArrayList();
            List updateList = new ArrayList();
            
            Iterator pciDevicesNewIter = pciDevicesNew.iterator();
            while (pciDevicesNewIter.hasNext()) {
            	PCIDeviceProperties pciDeviceNew = (PCIDeviceProperties) pciDevicesNewIter.next();
            	int index = pciDevicesOld.indexOf(pciDeviceNew);
            	
            	if (index != -1) {
            		// Removing the match instead of only reading it keeps matched rows out of the
            		// delete batch and stops a second equal incoming device from matching the same
            		// row. Example: stored [A, B, C] and incoming [A, D] compare A, create D and
            		// delete [B, C].
            		PCIDeviceProperties pciDeviceOld = 
            			(PCIDeviceProperties) pciDevicesOld.remove(index);
            		if (!pciDeviceNew.deepEquals(pciDeviceOld)) {
            			updateList.add(pciDeviceNew);
            		}
            	} else {
            		createList.add(pciDeviceNew);
            	}
            }

            // The batches are written in create, update, delete order, and each call gets the
            // whole list even when it is empty.
            dao.create(createList);
            dao.update(updateList);
            dao.delete(pciDevicesOld);
        } catch (DAOException exception) {
            throw new HardwareInventoryManagerException(exception);
        }
    }
}
