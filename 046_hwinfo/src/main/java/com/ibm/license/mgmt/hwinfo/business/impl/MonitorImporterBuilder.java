package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.MonitorProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IMonitorDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.MonitorDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * MonitorImporterBuilder class
 *
 */
public class MonitorImporterBuilder extends ImporterBuilder {

    // Identify the copyright string inside the code.
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Constructor for the MonitorImporterBuilder class
     */
    public MonitorImporterBuilder() {}

    /**
     * Sets db representation for the Monitor parameter of the dto.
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

            // get an instance of MonitorDAO
            IMonitorDAO dao = MonitorDAOFactory.getMonitorDAO();

            // get the records of existing monitors from the table
            List monitorsNew = computer.getMonitors();
            // This list is changed below; matched rows are removed so that only the rows to delete
            // remain.
            List monitorsOld = dao.findByComputer(computer.getId());

            List createList = new ArrayList();
            List updateList = new ArrayList();

            // compare monitorsNew monitors and monitorsOld monitors:
            // check if any changed or need to be created
            Iterator monitorsNewIter = monitorsNew.iterator();
            while (monitorsNewIter.hasNext()) {
                MonitorProperties monitorNew = (MonitorProperties) monitorsNewIter.next();

                // indexOf uses MonitorProperties.equals to pair an imported monitor with its row;
                // deepEquals then decides whether the row changed.
                int index = monitorsOld.indexOf(monitorNew);
                if(index != -1 ) {
                    // Removing the match lets each row pair with one import only and keeps it out
                    // of the delete.
                    MonitorProperties MonitorOld = (MonitorProperties) monitorsOld.remove(index);
                    if ( ! monitorNew.deepEquals(MonitorOld)) {
                        updateList.add(monitorNew);
                    }
                    continue;
                }

                // The monitor was not found in the database
                // create the monitor representation
                createList.add(monitorNew);
            }

            // Make the update or creation
            dao.create(createList);
            // An empty import leaves monitorsOld whole, so every monitor of the computer is
            // deleted.
            dao.update(updateList);
            // delete the last monitors in the monitorsOld list
            dao.delete(monitorsOld);

        } catch (DAOException exception) {
            // rethrow it as an HWI-exception
            throw new HardwareInventoryManagerException(exception);
        }
    }
}
