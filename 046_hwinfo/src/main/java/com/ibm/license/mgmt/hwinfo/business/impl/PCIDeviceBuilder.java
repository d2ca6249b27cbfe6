package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.PCIDeviceProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.PCIDeviceType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  PCIDeviceBuilder class
 *
 */
class PCIDeviceBuilder extends Builder{
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private DocumentRoot root;

    /**
    * Constructor for the PCIDeviceBuilder class
    * @param agentState AgentStateProperties object associated with the builder
    * @param root XML object resulted from unmarshalling
    */
    PCIDeviceBuilder(final AgentStateProperties agentState,
        final DocumentRoot root) {
        // agentState is not stored; this builder reads only the document and the computer id.
        this.root = root;
    }

    /**
     * Update the HeavyComputerProperties with the PCIDeviceProperties
     * @param computer HeavyComputerProperties to be updated
     * @return The updated computer object
     */
    @Override
    HeavyComputerProperties build(final HeavyComputerProperties computer) {

        List xmlPCIDevices = root.getHardware().getPCIDevice();

        List pciDevices = new ArrayList();
        // The empty list is attached before the null check, so the computer always carries a
        // device list, empty when the document lists none.
        computer.setPciDevices(pciDevices);

        // If root.getHardware().getPCIDevice() returns null than this
        // means that no PCI devices was installed, so adjust that
        if (xmlPCIDevices == null) {
            return computer;
        }

        Iterator iter = xmlPCIDevices.iterator();
        while(iter.hasNext()) {

            // Index and Name are read without a null check, so every PCI entry must carry both.
            PCIDeviceType xmlPCIDevice = (PCIDeviceType) iter.next();

            PCIDeviceProperties pciDeviceProperties = new PCIDeviceProperties();

            // the computer ID is used as the device ID
            pciDeviceProperties.setId(computer.getId());

            // All devices of one computer share the id, so the index tells them apart.
            pciDeviceProperties.setIndex(xmlPCIDevice.getIndex().getValue().intValue());
            pciDeviceProperties.setDeviceName(xmlPCIDevice.getName().getValue());
            pciDeviceProperties.setDeviceRevision(xmlPCIDevice.getRevision());

            pciDevices.add(pciDeviceProperties);
        }
        return computer;
    }
}
