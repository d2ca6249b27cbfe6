/*
 * Copies the monitor entries of an unmarshalled hardware document into MonitorProperties objects
 * and attaches them as a new list on the computer dto. Only the document root is kept; the agent
 * state given to the constructor is ignored. The computer id must be set before build runs, since
 * each monitor copies it. MonitorImporterBuilder later reads this list through getMonitors and
 * matches it against the stored rows for the computer.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.MonitorProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.MonitorType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * MonitorBuilder class for monitor
 *
 */
class MonitorBuilder extends Builder{
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Document root whose hardware section supplies the monitor entries read in build.
     */
    private DocumentRoot root;

    /**
     * Constructor for the MonitorBuilder class
     * @param agentState AgentStateProperties object associated with the builder
     * @param root XML object resulted from unmarshalling
     */
    MonitorBuilder(final AgentStateProperties agentState, final DocumentRoot root) {
        this.root = root;
    }

    /**
     * Update the HeavyComputerProperties with the monitors
     * @param computer HeavyComputerProperties to be updated
     * @return The updated computer object
     */
    @Override
    HeavyComputerProperties build(final HeavyComputerProperties computer) {

        List xmlMonitors = root.getHardware().getMonitor();
        List monitors = new ArrayList();
        // The list is attached before the null check, so a document without monitors still leaves
        // an empty, non-null list; the importer then creates nothing and deletes every stored
        // monitor of this computer.
        computer.setMonitors(monitors);
        // If root.getHardware().getMonitor() returns null than this
        // means that no monitors was installed, so adjust that
        if (xmlMonitors == null) {
            return computer;
        }

        Iterator iter = xmlMonitors.iterator();
        while(iter.hasNext()) {

            MonitorType xmlMonitor = (MonitorType) iter.next();
            // Entries without an index are dropped; for example, three entries whose second lacks
            // an index yield a list of two monitors.
            if(xmlMonitor.getIndex() == null) {
                continue;
            }

            MonitorProperties monitorProperties = new MonitorProperties();
            // the computer ID is used as the monitor ID
            monitorProperties.setId(computer.getId());

            // Reused for each optional numeric field; a field whose value is absent in the
            // document is simply left unset on the dto.
            BigInteger integerValue = null;
            // BigInteger.intValue keeps only the low 32 bits, so an index beyond the int range
            // would wrap.
            monitorProperties.setIndex(xmlMonitor.getIndex().getValue().intValue());
            monitorProperties.setManufacturerCodename(xmlMonitor.getManufacturerCodename());
            monitorProperties.setName(xmlMonitor.getName());
            integerValue = xmlMonitor.getWeekManufactured();
            if (integerValue != null) {
                monitorProperties.setWeekManufactured(new Integer(integerValue.intValue()));
            }
            integerValue = xmlMonitor.getYearManufactured();
            if (integerValue != null) {
                monitorProperties.setYearManufactured(new Integer(integerValue.intValue()));
            }
            monitorProperties.setSerialNumber(xmlMonitor.getSerialNumber());
            integerValue = xmlMonitor.getApproxSizeInches();
            if (integerValue != null) {
                monitorProperties.setSizeInches(new Integer(integerValue.intValue()));
            }
            integerValue = xmlMonitor.getMinVertScanFreqHz();
            if (integerValue != null) {
                monitorProperties.setMinVScanFreq(new Integer(integerValue.intValue()));
            }
            integerValue = xmlMonitor.getMaxVertScanFreqHz();
            if (integerValue != null) {
                monitorProperties.setMaxVScanFreq(new Integer(integerValue.intValue()));
            }
            integerValue = xmlMonitor.getMinHorizScanFreqkHz();
            if (integerValue != null) {
                monitorProperties.setMinHScanFreq(new Integer(integerValue.intValue()));
            }
            integerValue = xmlMonitor.getMaxHorizScanFreqkHz();
            if (integerValue != null) {
                monitorProperties.setMaxHScanFreq(new Integer(integerValue.intValue()));
            }
            integerValue = xmlMonitor.getPixelClockMHz();
            if (integerValue != null) {
                monitorProperties.setPixelClockMHz(new Integer(integerValue.intValue()));
            }

            // Monitors are appended in document order.
            monitors.add(monitorProperties);
        }

        // The same computer object is returned, changed in place.
        return computer;
    }

}
