package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyInstModemProperties;
import com.ibm.license.mgmt.hwinfo.dto.InstModemProperties;
import com.ibm.license.mgmt.hwinfo.dto.ModemProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IInstalledModemDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.IModemDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.ModemDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ModemsImporterBuilder class
 *
 */
public class ModemsImporterBuilder extends ImporterBuilder {

    // Identify the copyright string inside the code.
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Constructor for the ModemsImporterBuilder class
     */
    public ModemsImporterBuilder() {}

    /**
     * Sets db representation for the Modems parameter of the dto.
     * @param agentState The AgentProperties object
     * @param computer Heavy agent HeavyComputerProperties object
     * @throws HardwareInventoryManagerException HWI exception
     */
    @Override
    public void build(final AgentStateProperties agentState,
                                final HeavyComputerProperties computer)
        throws HardwareInventoryManagerException {

        // The lists used to create the database
        // representation for the modem
        ArrayList modemBeingCreate = new ArrayList();
        ArrayList modemBeingUpdate = new ArrayList();

        // The lists used to create the database
        // representation for the installed statement
        ArrayList instModemBeingCreate = new ArrayList();
        ArrayList instModemBeingUpdate = new ArrayList();

        // A DAOException at any step stops the remaining steps; writes already made are not undone
        // here.
        try {

            // Modem rows are written before the installed rows that name them by modem id.
            IModemDAO dao = ModemDAOFactory.getModemDAO();

            // Use the imported modems to create a list with modems
            // that need to be created or updated
            ModemProperties modemDb = null;
            Iterator itr = computer.getModems().iterator();
            while (itr.hasNext()) {
                ModemProperties modem =
                    ((HeavyInstModemProperties) itr.next()).getModem();
                // One primary key lookup is made per installed entry, including entries that share
                // a modem id.
                modemDb = dao.findByPrimaryKey(modem.getId());
                // Check if the modem does not exists
                if (modemDb == null) {
                    // Several installed entries can name the same modem; contains, using
                    // ModemProperties.equals, keeps a single create per modem.
                    if(!modemBeingCreate.contains(modem)) {
                        modemBeingCreate.add(modem);
                    }
                    continue;
                }
                // Here we are concern only if the modem changed some property used
                if (! modem.deepEquals(modemDb)) {
                    modemBeingUpdate.add(modem);
                }
            }

            // Make the update or creation of the modem
            dao.create(modemBeingCreate);
            dao.update(modemBeingUpdate);

            // Read all database contents for the installed
            // modem that are associated with the given computer
            IInstalledModemDAO idao = ModemDAOFactory.getInstalledModemDAO();
            // This list is changed below; matched rows are removed so that only the rows to delete
            // remain.
            List dbModems = idao.findByComputer(computer.getId());

            // Find out which installed modem must be created and which
            // must be updated; the ones left in dbModems are deleted
            Iterator itr1 = computer.getModems().iterator();
            while (itr1.hasNext()) {
                InstModemProperties installedModem = (InstModemProperties) itr1.next();
                // indexOf uses InstModemProperties.equals, which must match a row by identity and
                // not by every property, or changed rows would be recreated instead of updated.
                int index = dbModems.indexOf(installedModem);
                if (index == -1) {
                    // The installed modem is not in the database
                    instModemBeingCreate.add(installedModem);
                    // Continue because there is nothing to update
                    continue;
                }
                // Install modem from database
                InstModemProperties dbInstalledModem = (InstModemProperties) dbModems.remove(index);
                // At this point we are concerned only if some properties changed
                if (! installedModem.deepEquals(dbInstalledModem)) {
                    instModemBeingUpdate.add(installedModem);
                }
            }

            // Make the installed modem
            idao.create(instModemBeingCreate);
            idao.update(instModemBeingUpdate);
            // An empty import deletes every installed modem of the computer.
            idao.delete(dbModems);

            // done creating database representation for the modem

        } catch (DAOException exception) {
            // rethrow it as an HWI-exception
            throw new HardwareInventoryManagerException(exception);
        }
    }
}
