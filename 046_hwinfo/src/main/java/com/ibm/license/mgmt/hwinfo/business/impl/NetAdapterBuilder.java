package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.NetAdapterProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.NetworkAdapterType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * NetAdapterBuilder class
 *
 */
class NetAdapterBuilder extends Builder{
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private DocumentRoot root;

    /**
     * Constructor for the NetAdapterBuilder class
     * @param agentState AgentStateProperties object associated with the builder
     * @param root XML object resulted from unmarshalling
     */
    NetAdapterBuilder(final AgentStateProperties agentState, final DocumentRoot root) {
        // agentState is not stored; this builder reads only the document and the computer id.
        this.root = root;
    }

    /**
     * Update the HeavyComputerProperties with the network adapters
     * @param computer HeavyComputerProperties to be updated
     * @return The updated computer object
     */
    @Override
    HeavyComputerProperties build(final HeavyComputerProperties computer) {

        List xmlNetAdapters = root.getHardware().getNetworkAdapter();
        List netAdapters = new ArrayList();
        // The empty list is attached before the null check, so the computer always carries an
        // adapter list, empty when the document lists none.
        computer.setNetAdapters(netAdapters);
        // If root.getHardware().getNetworkAdapter() returns null than this
        // means that no netAdapters was installed, so adjust that
        if (xmlNetAdapters == null) {
            return computer;
        }

        Iterator iter = xmlNetAdapters.iterator();
        while(iter.hasNext()) {

            NetworkAdapterType xmlNetAdapter = (NetworkAdapterType) iter.next();
            // Entries without an index are dropped, since the index is dereferenced below.
            if(xmlNetAdapter.getIndex() == null) {
                continue;
            }

            NetAdapterProperties netAdapterProperties = new NetAdapterProperties();
            // the computer ID is used as the adapter ID
            netAdapterProperties.setId(computer.getId());

            // All adapters of one computer share the id, so the index tells them apart. The index
            // is read directly, not through getValue().
            netAdapterProperties.setIndex(xmlNetAdapter.getIndex().intValue());
            // Both addresses and the install date are copied as given, with no format conversion.
            netAdapterProperties.setPermanentMacAddress(xmlNetAdapter.getPermanentAddress());
            netAdapterProperties.setCurrentAddress(xmlNetAdapter.getCurrentAddress());
            netAdapterProperties.setAdapterType(xmlNetAdapter.getType_());
            netAdapterProperties.setAdapterModel(xmlNetAdapter.getModel());
            netAdapterProperties.setManufacturer(xmlNetAdapter.getManufacturer());
            netAdapterProperties.setInstallDate(xmlNetAdapter.getInstallDate());

            netAdapters.add(netAdapterProperties);
        }


        return computer;
    }

}
