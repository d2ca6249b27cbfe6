package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyInstProcessorProperties;
import com.ibm.license.mgmt.hwinfo.dto.InstProcessorProperties;
import com.ibm.license.mgmt.hwinfo.dto.ProcessorProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IInstProcessorDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.IProcessorDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.ProcessorDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Stores processors data in the database.</p>
 */
public class ProcessorsImporterBuilder extends ImporterBuilder {

    public static final String COPYRIGHT = "(C) Copyright Example Vendor Ltd 2001,2010. All rights reserved.";

    /**
     * 
     * <p>Creates, updates and deletes the processors and installed
     * processors in the database so that they match the processors of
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
        ArrayList processorBeingCreate = new ArrayList();
        ArrayList processorBeingUpdate = new ArrayList();
        ArrayList instProcessorBeingCreate = new ArrayList();
        ArrayList instProcessorBeingUpdate = new ArrayList();
        try {
            // read Processor beings
            IProcessorDAO dao = ProcessorDAOFactory.getProcessorDAO();

            // First pass: processor rows keyed by processor ID. An existing row is rewritten only
            // when deepEquals finds a difference.
            for (Iterator itr = computer.getProcessors().iterator(); itr.hasNext();) {
                ProcessorProperties processor = ((HeavyInstProcessorProperties) itr.next()).getProcessor();
                ProcessorProperties processorDb = dao.findByPrimaryKey(processor.getProcessorId());

                if (processorDb != null) {
                    if (!processor.deepEquals(processorDb))
                        processorBeingUpdate.add(processor);
                } else if (!processorBeingCreate.contains(processor)) {
                    // Several installed processors can carry the same processor. Contains, based
                    // on equals, keeps it from being created twice.
                    processorBeingCreate.add(processor);
                }
            }
            // Processor rows are written before the installed processors that refer to them by ID.
            dao.create(processorBeingCreate);
            dao.update(processorBeingUpdate);
            // read InstProcessor beings
            IInstProcessorDAO idao = ProcessorDAOFactory.getInstProcessorDAO();
            List dbProcessors = idao.findByComputer(computer.getId());
            for (Iterator itr = computer.getProcessors().iterator(); itr.hasNext();) {
                // Elements are HeavyInstProcessorProperties, read here through the
                // InstProcessorProperties view.
                InstProcessorProperties instProcessor = (InstProcessorProperties) itr.next();
                // Matching relies on equals of the installed processor. A matched row is removed,
                // so each database row pairs at most once and the rows left over are deleted
                // below.
                int index = dbProcessors.indexOf(instProcessor);

                if (index == -1) {
                    instProcessorBeingCreate.add(instProcessor);
                } else {
                    InstProcessorProperties instProcessorOld = (InstProcessorProperties) dbProcessors.remove(index);

                    if (!instProcessor.deepEquals(instProcessorOld))
                        instProcessorBeingUpdate.add(instProcessor);
                }
            }
            idao.create(instProcessorBeingCreate);
            idao.update(instProcessorBeingUpdate);
            // what is left in the database list no longer belongs to the computer
            idao.delete(dbProcessors);
        } catch (DAOException exception) {
            // Any DAO failure stops the remaining steps and surfaces as
            // HardwareInventoryManagerException.
            throw new HardwareInventoryManagerException(exception);
        }
    }

}
