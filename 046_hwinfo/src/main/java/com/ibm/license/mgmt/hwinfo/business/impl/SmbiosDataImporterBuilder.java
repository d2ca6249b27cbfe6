package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyInstSmbiosDataProperties;
import com.ibm.license.mgmt.hwinfo.dto.InstSmbiosDataProperties;
import com.ibm.license.mgmt.hwinfo.dto.SmbiosDataProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IInstSmbiosDataDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.ISmbiosDataDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.SmbiosDataDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Stores SmbiosData data in the database.</p>
 */
public class SmbiosDataImporterBuilder extends ImporterBuilder {

    public static final String COPYRIGHT = "(C) Copyright Example Vendor Ltd 2001,2010. All rights reserved.";

    /**
     * 
     * <p>Creates, updates and deletes the SMBIOS data and installed
     * SMBIOS data in the database so that they match the SMBIOS data of
     * the computer.</p>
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
        ArrayList smbiosDataBeingCreated = new ArrayList();
        ArrayList smbiosDataBeingUpdated = new ArrayList();
        ArrayList instSmbiosDataBeingCreated = new ArrayList();
        ArrayList instSmbiosDataBeingUpdated = new ArrayList();
        try {
            // read SmbiosData beings
            ISmbiosDataDAO dao = SmbiosDataDAOFactory.getSmbiosDataDAO();

            // The builder supplies at most one element. An existing row is rewritten only when
            // deepEquals finds a difference.
            for (Iterator itr = computer.getSmbiosData().iterator(); itr.hasNext();) {
                SmbiosDataProperties smbiosData = ((HeavyInstSmbiosDataProperties) itr.next()).getSmbiosData();
                SmbiosDataProperties smbiosDataDb = dao.findByPrimaryKey(smbiosData.getSmbiosId());

                if (smbiosDataDb != null) {
                    if (!smbiosData.deepEquals(smbiosDataDb)) {
                        smbiosDataBeingUpdated.add(smbiosData);
                    }
                }else if(!smbiosDataBeingCreated.contains(smbiosData)){
                    // Contains, based on equals, keeps the same data from being queued for
                    // creation twice.
                    smbiosDataBeingCreated.add(smbiosData);
                }
            }
            // SMBIOS rows are written before the installed records that refer to them by ID.
            dao.create(smbiosDataBeingCreated);
            dao.update(smbiosDataBeingUpdated);
            // read InstSmbiosData beings
            IInstSmbiosDataDAO idao = SmbiosDataDAOFactory.getInstSmbiosDataDAO();
            List dbSmbiosData = idao.findByComputer(computer.getId());

            for (Iterator itr = computer.getSmbiosData().iterator(); itr.hasNext();) {
                // Elements are HeavyInstSmbiosDataProperties, read here through the
                // InstSmbiosDataProperties view.
                InstSmbiosDataProperties instSmbios = (InstSmbiosDataProperties) itr.next();
                // Matching relies on equals of the installed record. A matched row is removed from
                // the database list, so it pairs only once and is not deleted below.
                int index = dbSmbiosData.indexOf(instSmbios);

                if (index == -1) {
                    instSmbiosDataBeingCreated.add(instSmbios);
                }else{
                    InstSmbiosDataProperties dbSmbios = (InstSmbiosDataProperties) dbSmbiosData.remove(index);

                    if (!instSmbios.deepEquals(dbSmbios))
                        instSmbiosDataBeingUpdated.add(instSmbios);
                }
            }
            idao.create(instSmbiosDataBeingCreated);
            idao.update(instSmbiosDataBeingUpdated);
            // what is left in the database list no longer belongs to the computer
            idao.delete(dbSmbiosData);
        } catch (DAOException exception) {
            // Any DAO failure stops the remaining steps and surfaces as
            // HardwareInventoryManagerException.
            throw new HardwareInventoryManagerException(exception);
        }
    }

}
