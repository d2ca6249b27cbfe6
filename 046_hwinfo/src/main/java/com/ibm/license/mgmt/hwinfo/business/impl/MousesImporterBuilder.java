package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyInstMouseProperties;
import com.ibm.license.mgmt.hwinfo.dto.InstMouseProperties;
import com.ibm.license.mgmt.hwinfo.dto.MouseProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IInstMouseDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.IMouseDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.MouseDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * MousesImporterBuilder class
 *
 */
public class MousesImporterBuilder extends ImporterBuilder {

    // Identify the copyright string inside the code.
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Constructor for the MousesImporterBuilder class
     */
    public MousesImporterBuilder() {}

    /**
     * Sets db representation for the mouses parameter of the dto.
     * @param agentState The AgentProperties object
     * @param computer Heavy agent HeavyComputerProperties object
     * @throws HardwareInventoryManagerException HWI exception
     */
    @Override
    public void build(final AgentStateProperties agentState,
                                final HeavyComputerProperties computer)
        throws HardwareInventoryManagerException {

        // The lists used to create the database
        // representation for the mouse
        ArrayList mouseBeingCreate = new ArrayList();
        ArrayList mouseBeingUpdate = new ArrayList();

        // The list used to create the database
        // representation for the installed statement
        ArrayList instMouseBeingCreate = new ArrayList();

        // A DAOException stops the remaining steps; writes already made are not undone here.
        try {

            // Mouse rows are written before the installed rows that name them by mouse id.
            IMouseDAO dao = MouseDAOFactory.getMouseDAO();

            // Use the imported mouses to create a list with mouses
            // that need to be created or updated
            Iterator itr = computer.getMouses().iterator();
            while (itr.hasNext()) {
                MouseProperties mouse =
                    ((HeavyInstMouseProperties) itr.next()).getMouse();
                // One primary key lookup is made per installed entry, including entries that share
                // a mouse id.
                MouseProperties mouseDb = dao.findByPrimaryKey(mouse.getId());
                // Check if the mouse does not exists
                if (mouseDb == null) {
                    // Several installed entries can name the same mouse; contains, using
                    // MouseProperties.equals, keeps a single create per mouse.
                    if(!mouseBeingCreate.contains(mouse)) {
                        mouseBeingCreate.add(mouse);
                    }
                    continue;
                }
                // Here we are concern only if the mouse changed some property used
                if (! mouse.deepEquals(mouseDb)) {
                    mouseBeingUpdate.add(mouse);
                }
            }

            // Make the update or creation of the mouse
            dao.create(mouseBeingCreate);
            dao.update(mouseBeingUpdate);

            // Read all database contents for the installed
            // mouse that are associated with the given computer
            IInstMouseDAO idao = MouseDAOFactory.getInstMouseDAO();
            // This list is changed below; matched rows are removed so that only the rows to delete
            // remain.
            List dbMouses = idao.findByComputer(computer.getId());

            // Find out which installed mouse must be created;
            // the ones left in dbMouses are deleted
            Iterator itr1 = computer.getMouses().iterator();
            while (itr1.hasNext()) {
                InstMouseProperties instMouse = (InstMouseProperties) itr1.next();
                // indexOf uses InstMouseProperties.equals; a matched installed row is never
                // updated, so only its presence is kept in step.
                int index = dbMouses.indexOf(instMouse);
                if (index == -1) {
                    // This is a new mouse, create the instMouse representation
                    instMouseBeingCreate.add(instMouse);
                    // Continue because there is nothing to update
                    continue;
                }
                // Remove the item from the dbMouses installed
                // it will be used to delete the not existing
                // installed mouse
                dbMouses.remove(index);
            }

            // Make the installed mouse
            idao.create(instMouseBeingCreate);
            // An empty import deletes every installed mouse of the computer.
            idao.delete(dbMouses);

        } catch (DAOException exception) {
            // rethrow it as an HWI-exception
            throw new HardwareInventoryManagerException(exception);
        }
    }
}
