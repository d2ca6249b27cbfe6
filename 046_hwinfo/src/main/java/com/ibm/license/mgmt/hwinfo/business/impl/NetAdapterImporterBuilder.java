package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.NetAdapterProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.INetAdapterDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.NetAdapterDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * NetAdapterImporterBuilder class
 *
 */
public class NetAdapterImporterBuilder extends ImporterBuilder {

    // Identify the copyright string inside the code.
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Constructor for the NetAdapterImporterBuilder class
     */
    public NetAdapterImporterBuilder() {}

    /**
     * Sets db representation for the NetAdapters parameter of the dto.
     * @param agentState The AgentProperties object
     * @param computer Heavy agent HeavyComputerProperties object
     * @throws HardwareInventoryManagerException HWI exception
     */
    @Override
    public void build(final AgentStateProperties agentState,
            final HeavyComputerProperties computer)
            throws HardwareInventoryManagerException {
        // A DAOException stops the remaining steps; writes already made are not undone here.
        try {

            // get an instance of NetAdapterDAO
            INetAdapterDAO dao = NetAdapterDAOFactory.getNetAdapterDAO();

            // get the records of existing netAdapters from the table
            List netAdaptersNew = computer.getNetAdapters();
            // This list is changed below; matched rows are removed so that only the rows to delete
            // remain.
            List netAdaptersOld = dao.findByComputer(computer.getId());

            List createList = new ArrayList();
            List updateList = new ArrayList();

            // compare netAdaptersNew netAdapters and netAdaptersOld netAdapters:
            // check if any changed or need to be created
            Iterator netAdaptersNewIter = netAdaptersNew.iterator();
            while (netAdaptersNewIter.hasNext()) {
                NetAdapterProperties netAdapterNew = (NetAdapterProperties) netAdaptersNewIter.next();

                // indexOf uses NetAdapterProperties.equals to pair an imported adapter with its
                // row; deepEquals then decides whether the row changed.
                int index = netAdaptersOld.indexOf(netAdapterNew);
                if(index != -1 ) {
                    // Removing the match lets each row pair with one import only and keeps it out
                    // of the delete.
                    NetAdapterProperties NetAdapterOld = (NetAdapterProperties) netAdaptersOld.remove(index);
                    if ( ! netAdapterNew.deepEquals(NetAdapterOld)) {
                        updateList.add(netAdapterNew);
                    }
                    continue;
                }

                // The netAdapter was not found in the database
                // create the netAdapter representation
                createList.add(netAdapterNew);
            }

            // Make the update or creation
            dao.create(createList);
            // An empty import leaves netAdaptersOld whole, so every adapter of the computer is
            // deleted.
            dao.update(updateList);
            // delete the last netAdapters in the netAdaptersOld list
            dao.delete(netAdaptersOld);

        } catch (DAOException exception) {
            // rethrow it as an HWI-exception
            throw new HardwareInventoryManagerException(exception);
        }
    }
}
