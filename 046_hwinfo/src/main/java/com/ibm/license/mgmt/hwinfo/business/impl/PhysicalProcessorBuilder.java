/*
 * Maps each physical processor element of a parsed hardware document to a
 * PhysicalProcessorProperties object in a new list. The list is placed on the computer before the
 * XML is read. The constructor keeps both the agent state and the document root, and the agent
 * state supplies each processor's computer id. Required fields are copied directly. Five optional
 * counts and cache sizes are copied only when the XML carries them.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.PhysicalProcessorProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.PhysicalProcessorType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhysicalProcessorBuilder extends Builder {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Source of the owner id written into each processor.
     */
    private AgentStateProperties agentState;
    private DocumentRoot root;

    PhysicalProcessorBuilder(AgentStateProperties agentState,
                                             DocumentRoot root) {
        this.agentState = agentState;
        this.root = root;
    }

    @Override
    HeavyComputerProperties build(HeavyComputerProperties computer) {
        List xmlPhysicalProcessors = root.getHardware().getPhysicalProcessor();
        List processors = new ArrayList();
        // The list is set before the null check, so a scan without processors still yields an
        // empty list, which the importer then reconciles by deleting every stored processor.
        computer.setPhysicalProcessors(processors);

        if (xmlPhysicalProcessors == null) {
            return computer;   
        }

        for (Iterator it = xmlPhysicalProcessors.iterator(); it.hasNext();) {
            PhysicalProcessorType physicalProcessorType =
                    (PhysicalProcessorType) it.next();
            PhysicalProcessorProperties processor =
                    new PhysicalProcessorProperties();

            // The owner id comes from agentState.getId(), not from computer.getId() as in
            // PartitionBuilder.
            processor.setComputerId(agentState.getId());
            // The id, CPU frequency and core-per-package count are dereferenced without null
            // checks, so every processor element must supply them.
            processor.setPhysicalProcessorID(physicalProcessorType.getId().getValue());
            processor.setProcessorManufacturer(physicalProcessorType.getManufacturer());
            processor.setBrandName(physicalProcessorType.getBrandname());
            processor.setProcessorFamily(physicalProcessorType.getFamily());
            processor.setProcessorType(physicalProcessorType.getType_());
            // The frequency is narrowed with longValue, which keeps the low 64 bits. The core
            // count uses intValue, which keeps only the low 32 bits.
            processor.setCpuFreq(new Long(physicalProcessorType.getCpuFreq().longValue()));
            processor.setCorePerPackageCount(new Integer(physicalProcessorType.getCorePerPackageCount().intValue()));
            processor.setIs64BitSupported(physicalProcessorType.getIs64BitSupported());
            processor.setSignature(physicalProcessorType.getSignature());
            
            // Logical processors per core, active cores, active processors and L2 and L3 cache
            // sizes are optional. A null value skips the setter, leaving the field unset.
            if (physicalProcessorType.getLogicalProcPerCore() != null) {
            	processor.setLogicalProcessorPerCore(
            			new Integer(physicalProcessorType.getLogicalProcPerCore().intValue()));
            }
            
            if (physicalProcessorType.getActiveCoreCount() != null) {
            	processor.setActiveCoreCount(new Integer(physicalProcessorType.getActiveCoreCount().intValue()));
            }
            
            if (physicalProcessorType.getActiveProcessorCount() != null) {
            	processor.setActiveProcessorCount(
                		new Integer(physicalProcessorType.getActiveProcessorCount().intValue()));
            }
            
            if (physicalProcessorType.getL2CacheSize() != null) {
            	processor.setL2CacheSize(new Long(physicalProcessorType.getL2CacheSize().longValue()));
            }
            
            if (physicalProcessorType.getL3CacheSize() != null) {
            	processor.setL3CacheSize(new Long(physicalProcessorType.getL3CacheSize().longValue()));
            }
            
            // Processors are added in XML document order.
            processors.add(processor);
        }

        return computer;
    }
}
