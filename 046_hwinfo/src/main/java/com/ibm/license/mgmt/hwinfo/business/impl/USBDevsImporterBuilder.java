/*
 * Brings the database in line with the USB devices built from a scan, in two passes over the
 * computer's instance list. The first pass looks up each device description by id. Stored ones
 * that differ by deepEquals are queued for update, and missing ones are queued once for creation.
 * Both batches are written before the second pass. The second pass matches instances against the
 * computer's stored instances, queues creates and updates, and deletes the stored instances left
 * unmatched. Any DAOException is rethrown wrapped in HardwareInventoryManagerException.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyInstUSBDeviceProperties;
import com.ibm.license.mgmt.hwinfo.dto.InstUSBDeviceProperties;
import com.ibm.license.mgmt.hwinfo.dto.USBDeviceProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IInstUSBDevDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.IUSBDevDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.USBDevDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Importer builder for USBDevs
 */
public class USBDevsImporterBuilder extends ImporterBuilder {
    public static final String COPYRIGHT =
            "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    ////////////////////
    // Public methods
    ////////////////////

    /**
     * Builds and returns the USBDevs of the HeavyComputerProperties.
     * @param computer, the computer
     * @throws HardwareInventoryManagerException
     */
    public void build(AgentStateProperties agentState, HeavyComputerProperties computer) 
           throws HardwareInventoryManagerException {	
    	
        // Batches are collected first so that each DAO call receives a whole list.
        ArrayList usbDevBeingCreate = new ArrayList();
        ArrayList usbDevBeingUpdate = new ArrayList();
        ArrayList instUsbDevBeingCreate = new ArrayList();
        ArrayList instUsbDevBeingUpdate = new ArrayList();
    	
        try {
			IUSBDevDAO dao = USBDevDAOFactory.getUSBDevDAO();
			USBDeviceProperties usbDev = null;
			USBDeviceProperties usbDevDb = null;

			// Update and Create for USBDevice
			for (Iterator itr = computer.getUsbDevs().iterator(); itr.hasNext();) {
				usbDev = ((HeavyInstUSBDeviceProperties) itr.next()).getUsbDevice();

				// Lookup by the id that USBDevsBuilder copied from the scan's ID.
				usbDevDb = dao.findByPrimaryKey(usbDev.getId());
	
				if (usbDevDb != null) {
					if (!usbDev.deepEquals(usbDevDb)) {
						usbDevBeingUpdate.add(usbDev);
					}
				} else if (!usbDevBeingCreate.contains(usbDev)) {
					usbDevBeingCreate.add(usbDev);
				}
			}
			
			// Create new USBDevs in the db
			dao.create(usbDevBeingCreate);
			
			// Update USBDev in the db
			dao.update(usbDevBeingUpdate);
			
			// Runs only after the device creates and updates have been issued.
			IInstUSBDevDAO idao = USBDevDAOFactory.getInstUSBDevDAO();
            List dbUSBDevs = idao.findByComputer(computer.getId());
            
            // Create and Update USB device instances in database
            InstUSBDeviceProperties instUSBDev = null;
            InstUSBDeviceProperties instUSBDevOld = null;
            
            int index;
            
            for (Iterator itr = computer.getUsbDevs().iterator(); itr.hasNext();) {
                instUSBDev = (InstUSBDeviceProperties) itr.next();
                // Matching uses the instance DTO's equals, not deepEquals; deepEquals then decides
                // whether a matched row changed.
                index = dbUSBDevs.indexOf(instUSBDev);
                
                if (index == -1) {
                	instUsbDevBeingCreate.add(instUSBDev);
                } else {
                    // Removing the match means the list ends up holding only stored instances
                    // absent from the scan, and those are deleted below. A second scanned instance
                    // equal to the same stored row finds no match and is queued for creation.
                    instUSBDevOld = (InstUSBDeviceProperties) dbUSBDevs.remove(index);
                    if (!instUSBDev.deepEquals(instUSBDevOld)) {
                    	instUsbDevBeingUpdate.add(instUSBDev);
                    }
                }
            }
            
            // Create and Update USB devices instances in the database
            idao.create(instUsbDevBeingCreate);
            idao.update(instUsbDevBeingUpdate);
            
            // Delete USB devices instances in the database
            idao.delete(dbUSBDevs);
            
		} catch (DAOException exception) {
			// The cause is kept inside the wrapper. Earlier batches already issued are not undone
			// here.
			throw new HardwareInventoryManagerException(exception);
		}
        
    }    
}
