package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyInstStorageDeviceProperties;
import com.ibm.license.mgmt.hwinfo.dto.StorageDevProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.StorageType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Translates the <code>StorageType</code> sdo objects of the hardware
 * XML into <code>HeavyInstStorageDeviceProperties</code> business objects
 * attached to the computer.</p>
 */
class StorageDeviceBuilder extends Builder {
	private AgentStateProperties agentState;
	private DocumentRoot root;

	/**
	 * <p>Constructor for StorageDeviceBuilder.</p>
	 * 
	 * @param agentState
	 *            reference to the object containing the agent attributes
	 * @param root
	 *            reference to the root of the XML sdo data model
	 */
	StorageDeviceBuilder(AgentStateProperties agentState, DocumentRoot root) {
		super();
		this.agentState = agentState;
		this.root = root;
	}

	/**
	 * <p>Translates the storage devices of the XML sdo data model into
	 * business objects and sets them on the computer.</p>
	 * 
	 * @param computer
	 *            the computer receiving the storage devices
	 * 
	 * @return the same computer
	 */
	@Override
	HeavyComputerProperties build(HeavyComputerProperties computer) {

		List xmlStorages = this.root.getHardware().getStorage();
        List storages = new ArrayList();
        // The empty list is set before the null check. A document without storage leaves an empty
        // list, and the importer then deletes all installed storage devices of this computer.
        computer.setStorages(storages);
        if (xmlStorages == null)
            return computer;
		
		for (Iterator itr = xmlStorages.iterator(); itr.hasNext();) {
			StorageType storageType = (StorageType) itr.next();
			StorageDevProperties storage = new StorageDevProperties();
			HeavyInstStorageDeviceProperties instStorage = new HeavyInstStorageDeviceProperties();

			// The computer ID comes from the agent state, not from the computer passed in.
			instStorage.setComputerId(this.agentState.getId());
			// ID and Index are required. A missing one throws NullPointerException and aborts the
			// build.
			instStorage.setStorageId(storageType.getID().getValue());
			instStorage.setIndex(storageType.getIndex().getValue().intValue());
			instStorage.setManufacturer(storageType.getManufacturer());
			instStorage.setModel(storageType.getModel());
			instStorage.setSerialNumber(storageType.getSerialNumber());
			instStorage.setType(storageType.getType_());
			
			// The same ID keys the shared device row that the importer looks up.
			storage.setId(storageType.getID().getValue());
			// Geometry and size are optional; each is set only when present.
			if (storageType.getCylinders() != null) {
				storage.setCylinders(new Integer(storageType.getCylinders().intValue()));
			}
			if (storageType.getHeads() != null) {
				storage.setHeads(new Integer(storageType.getHeads().intValue()));
			}
			if (storageType.getSectors() != null) {
				storage.setSectors(new Integer(storageType.getSectors().intValue()));
			}
			if (storageType.getTotalSize() != null) {
				storage.setSize(new Long(storageType.getTotalSize().longValue()));
			}
			
			instStorage.setStorage(storage);
			storages.add(instStorage);
		}
		
		return computer;
	}
}
