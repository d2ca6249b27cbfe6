/*
 * Brings the stored partitions of a computer in line with the list built from the scan. Incoming
 * partitions are matched to stored ones by equals through List.indexOf. Matches whose deepEquals
 * comparison fails are updated, and partitions with no stored match are created. Stored partitions
 * never matched are deleted. DAO errors are wrapped in HardwareInventoryManagerException.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.PartitionProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IPartitionDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.PartitionDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PartitionImporterBuilder extends ImporterBuilder {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Synchronizes the partitions of the computer with the DB:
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
            IPartitionDAO dao = PartitionDAOFactory.getPartitionDAO();
            List partitionsNew = computer.getPartitions();
            // Loaded once and then shrunk by the loop, so that what remains is exactly the delete
            // batch.
            List partitionsOld = dao.findByComputer(computer.getId());

            List createList = new ArrayList();
            List updateList = new ArrayList();
            
            Iterator partitionsNewIter = partitionsNew.iterator();
            while (partitionsNewIter.hasNext()) {
            	PartitionProperties partitionNew = (PartitionProperties) partitionsNewIter.next();
            	int index = partitionsOld.indexOf(partitionNew);
            	
            	if (index != -1) {
            		// Removing by index consumes the stored row; without it, unchanged rows would
            		// end up in the delete batch. Example: stored [P1, P2] and incoming [P1'] with
            		// P1' equal to P1 but differing in free size update P1' and delete P2.
            		PartitionProperties partitionOld = 
            			(PartitionProperties) partitionsOld.remove(index);
            		if (!partitionNew.deepEquals(partitionOld)) {
            			updateList.add(partitionNew);
            		}
            	} else {
            		createList.add(partitionNew);
            	}
            }

            // An empty batch is still passed to the DAO; the order is create, update, delete.
            dao.create(createList);
            dao.update(updateList);
            dao.delete(partitionsOld);
        } catch (DAOException exception) {
            throw new HardwareInventoryManagerException(exception);
        }
    }
}
