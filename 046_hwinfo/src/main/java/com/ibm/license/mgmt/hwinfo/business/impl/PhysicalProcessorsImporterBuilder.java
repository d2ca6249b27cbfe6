/*
 * Reconciles the physical processors built from a scan with those stored for the computer. Stored
 * rows are loaded by computer id, and each incoming processor is matched through List.indexOf,
 * meaning by equals. Changed matches are updated, new processors are created, and stored
 * processors never matched are deleted. DAO lookup and reading the incoming list happen before the
 * try block, so only the DAO calls inside it are wrapped into HardwareInventoryManagerException.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.PhysicalProcessorProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IPhysicalProcessorDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.PhysicalProcessorDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhysicalProcessorsImporterBuilder extends ImporterBuilder {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";


    /**
     * Synchronizes the physical processors of the computer with the DB:
     * creates new ones, updates changed ones and deletes missing ones.
     * 
     * @param agentState agent state
     * @param computer computer to save
     * @throws HardwareInventoryManagerException
     */
    @Override
    void build(AgentStateProperties agentState,
               HeavyComputerProperties computer)
        throws HardwareInventoryManagerException {

        IPhysicalProcessorDAO dao = 
        	PhysicalProcessorDAOFactory.getPhysicalProcessorDAO();

        List processorsNew = computer.getPhysicalProcessors();

        try {
            // processorsOld is consumed by the loop; after the loop it contains just the stale
            // processors.
            List processorsOld = 
                dao.findByComputer(computer.getId());
            List createList = new ArrayList();
            List updateList = new ArrayList();
            Iterator processorsNewIter = processorsNew.iterator();
            while (processorsNewIter.hasNext()) {
            	PhysicalProcessorProperties processorNew = 
            	                     (PhysicalProcessorProperties) processorsNewIter.next();
            	int index = processorsOld.indexOf(processorNew);
            	
            	if (index != -1) {
            		// Removing the match ensures that it is compared once and excluded from
            		// deletion. Example: stored [X, Y] and incoming [Y, Z] compare Y, create Z and
            		// delete X.
            		PhysicalProcessorProperties processorOld = 
            			(PhysicalProcessorProperties) processorsOld.remove(index); 
               		// Only matches that differ by deepEquals are rewritten; identical ones cause
               		// no DAO call.
               		if (!processorNew.deepEquals(processorOld)) {
               			updateList.add(processorNew);
               		}
            	} else {
            		createList.add(processorNew);
            	}
            }

            // The batches are written in the same create, update, delete order as the other
            // importers.
            dao.create(createList);
            dao.update(updateList);
            dao.delete(processorsOld);
        } catch (DAOException exception) {
            throw new HardwareInventoryManagerException(exception);
        }
    }
}
