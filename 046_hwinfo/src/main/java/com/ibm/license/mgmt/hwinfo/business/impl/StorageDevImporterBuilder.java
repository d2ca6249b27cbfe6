package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyInstStorageDeviceProperties;
import com.ibm.license.mgmt.hwinfo.dto.InstStorageDevProperties;
import com.ibm.license.mgmt.hwinfo.dto.StorageDevProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IInstStorageDeviceDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.IStorageDeviceDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.StorageDeviceDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stores Storage Device data in the database.
 */
public class StorageDevImporterBuilder extends ImporterBuilder {

    public static final String COPYRIGHT = "(C) Copyright Example Vendor Ltd 2001,2010. All rights reserved.";

    /**
     * 
     * <p>Creates, updates and deletes the storage devices and installed
     * storage devices in the database so that they match the storage
     * devices of the computer.</p>
     * 
     * @param agentState
     *            reference to the object containing the agent attributes
     * @param computer
     *            reference to the <code>Computer</code> business object built by
     *            the importer builder
     * @throws HardwareInventoryManagerException
     *             if a database access fails
     */
    @Override
    public void build(AgentStateProperties agentState, HeavyComputerProperties computer) throws HardwareInventoryManagerException {
        // Changes are collected first and then written in batches, one DAO call per list.
        ArrayList storageBeingCreate = new ArrayList();
        ArrayList storageBeingUpdate = new ArrayList();
        ArrayList instStorageBeingCreate = new ArrayList();
        ArrayList instStorageBeingUpdate = new ArrayList();
        try {
            IStorageDeviceDAO dao = StorageDeviceDAOFactory.getStorageDeviceDAO();
            // This is reassigned on every pass, so no value carries over from one device to the
            // next.
            StorageDevProperties storageDevDb = null;

            // First pass: storage device rows keyed by device ID. An existing row is rewritten
            // only when deepEquals finds a difference.
            for (Iterator itr = computer.getStorages().iterator(); itr.hasNext();) {
                StorageDevProperties storageDev = ((HeavyInstStorageDeviceProperties) itr.next()).getStorage();
                storageDevDb = dao.findByPrimaryKey(storageDev.getId());

                if (storageDevDb != null) {
                    if (!storageDev.deepEquals(storageDevDb))
                        storageBeingUpdate.add(storageDev);
                } else if (!storageBeingCreate.contains(storageDev)) {
                    // Devices with the same ID are queued once; contains relies on equals.
                    storageBeingCreate.add(storageDev);
                }
            }
            // Device rows are written before the installed devices that refer to them by ID.
            dao.create(storageBeingCreate);
            dao.update(storageBeingUpdate);
            IInstStorageDeviceDAO idao = StorageDeviceDAOFactory.getInstStorageDeviceDAO();
            List dbStorages = idao.findByComputer(computer.getId());

            for (Iterator itr = computer.getStorages().iterator(); itr.hasNext();) {
                InstStorageDevProperties instStorage = (InstStorageDevProperties) itr.next();
                // Matching relies on equals of the installed device. A matched row is removed, so
                // each database row pairs at most once and the rows left over are deleted below.
                int index = dbStorages.indexOf(instStorage);

                if (index == -1) {
                    instStorageBeingCreate.add(instStorage);
                } else {
                    InstStorageDevProperties dbInstStorage = (InstStorageDevProperties) dbStorages.remove(index);

                    if (!instStorage.deepEquals(dbInstStorage))
                        instStorageBeingUpdate.add(instStorage);
                }
            }
            idao.create(instStorageBeingCreate);
            idao.update(instStorageBeingUpdate);
            // what is left in the database list no longer belongs to the computer
            idao.delete(dbStorages);
        } catch (DAOException exception) {
            // Any DAO failure stops the remaining steps and surfaces as
            // HardwareInventoryManagerException.
            throw new HardwareInventoryManagerException(exception);
        }
    }

}
