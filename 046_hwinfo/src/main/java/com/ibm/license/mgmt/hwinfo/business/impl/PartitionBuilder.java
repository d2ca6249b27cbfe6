/*
 * Copies the partition elements of a parsed hardware document into PartitionProperties objects
 * attached to the computer. The constructor keeps only the document root. build installs a fresh
 * list on the computer before reading the XML, then adds one object per partition element, in
 * document order. Size values are copied only when present, so absent sizes stay unset on the DTO.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.PartitionProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.PartitionType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds <code>PartitionProperties</code> from the hardware XML.
 */
class PartitionBuilder extends Builder {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
   
    /**
     * Parsed hardware document that build reads; the agent state passed to the constructor is not
     * stored.
     */
    private DocumentRoot root;

    PartitionBuilder(AgentStateProperties agentState,
                                        DocumentRoot root) {
        this.root = root;
    }

    @Override
    HeavyComputerProperties build(HeavyComputerProperties computer) {
        List xmlPartitions = root.getHardware().getPartition();
        List partitions = new ArrayList();
        // The list is set before the null check, so a document without partition data still leaves
        // the computer with an empty, non-null list, which PartitionImporterBuilder iterates.
        computer.setPartitions(partitions);

        if (xmlPartitions == null) {
            return computer;   
        }

        for (Iterator iter = xmlPartitions.iterator(); iter.hasNext();) {
            PartitionType xmlPartition = (PartitionType) iter.next();
            PartitionProperties partitionProperties = new PartitionProperties();

            // Every partition carries the computer's id as its owner key.
            partitionProperties.setId(computer.getId());
            // The access point, the mount point and, further down, the index are dereferenced
            // without null checks, so each partition element must supply them.
            partitionProperties.setFsAccessPoint(
                    xmlPartition.getFSAccessPoint().getValue());
            partitionProperties.setFsMountPoint(
                    xmlPartition.getFSMountPoint().getValue());
            partitionProperties.setDeviceName(
                    xmlPartition.getDeviceName());
            partitionProperties.setPartitionType(
                    xmlPartition.getType_());
            partitionProperties.setMediaType(
                    xmlPartition.getMediaType());
            // Each size is narrowed with BigInteger.longValue, which keeps only the low 64 bits. A
            // null size skips the setter. The same variable is reused for all three sizes.
            BigInteger value = xmlPartition.getPhysicalSize();
            if (value != null) {
                partitionProperties.setPhysicalSizeKB(
                        new Long(value.longValue()));
            }
            partitionProperties.setFsType(
                    xmlPartition.getFSType());
            value = xmlPartition.getFSTotalSize();
            if (value != null) {
                partitionProperties.setFsTotalSizeKB(
                        new Long(value.longValue()));
            }
            value = xmlPartition.getFSFreeSize();
            if (value != null) {
                partitionProperties.setFsFreeSizeKB(
                        new Long(value.longValue()));
            }

            // The index element's BigInteger value is narrowed to a primitive long.
            partitionProperties.setIndex(xmlPartition.getIndex().getValue().longValue());

            partitions.add(partitionProperties);
        }

        return computer;
    }
}
