/*
 * Builds one PcSysParamsProperties record from three sections of the hardware document: PC system
 * params, SMBIOS and scan info. Only the PC system params section is required. Without it, build
 * returns without setting a record, and the SMBIOS fields and uptime are then ignored even if
 * present. When the record is built, SMBIOS values and uptime are added only when their sections
 * exist. The record then replaces the computer's PC system params.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.PcSysParamsProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.PCSystemParamsType;
import com.ibm.license.mgmt.hwinfo.sdo.SMBIOSType;
import com.ibm.license.mgmt.hwinfo.sdo.ScanInfoType;

import java.math.BigInteger;

/**
 * Builds <code>PcSysParamsProperties</code> from the hardware XML.
 */
class PcSysParamsBuilder extends Builder {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Parsed hardware document; as in PartitionBuilder, the agent state is accepted but not kept.
     */
    private DocumentRoot root;

    PcSysParamsBuilder(AgentStateProperties agentState,
                         DocumentRoot root) {
        this.root = root;
    }

    @Override
    HeavyComputerProperties build(HeavyComputerProperties computer) {
        PCSystemParamsType pcSystemParams = root.getHardware().getPCSystemParams();
        ScanInfoType scanInfo = root.getHardware().getScanInfo();
        SMBIOSType smbios = root.getHardware().getSMBIOS();

        // Returning here sets no record on the computer; if the computer then holds none,
        // PcSysParamsImporterBuilder deletes the stored row for that computer.
        if (pcSystemParams == null) {
            return computer;
        }

        PcSysParamsProperties pcSysParamsProperties = new PcSysParamsProperties();
        // The record is keyed by the computer's own id, and the importer looks it up by that same
        // key.
        pcSysParamsProperties.setId(computer.getId());
        pcSysParamsProperties.setUserName(pcSystemParams.getUserName());
        pcSysParamsProperties.setDomainName(pcSystemParams.getDomainName());
        pcSysParamsProperties.setWorkgroupName(pcSystemParams.getWorkgroupName());
        pcSysParamsProperties.setIeVers(pcSystemParams.getIEVersion());
        
        // Field names and sources differ: biosString takes the BIOS version, manufacturerId takes
        // the system manufacturer, and biosModel takes the system product name.
        if (smbios != null) {
        	pcSysParamsProperties.setBiosId(smbios.getBIOSID());
        	pcSysParamsProperties.setBiosIdBytes(smbios.getBIOSIDBytes());
        	pcSysParamsProperties.setBiosDate(smbios.getBIOSDate());
        	pcSysParamsProperties.setBiosString(smbios.getBIOSVersion());
        	pcSysParamsProperties.setManufacturerId(smbios.getSystemManufacturer());
        	pcSysParamsProperties.setBiosManufacturer(smbios.getBIOSManufacturer());
        	pcSysParamsProperties.setBiosModel(smbios.getSystemProductName());
        	pcSysParamsProperties.setBiosSerNum(smbios.getSystemSerialNumber());
        }
        
        if (scanInfo != null) {
        	// Uptime is narrowed with BigInteger.intValue, which keeps only the low 32 bits. A
        	// missing scan-info section or uptime leaves it unset.
        	BigInteger upTime = scanInfo.getUptime();
        	if (upTime != null) {
        		pcSysParamsProperties.setUpTime(new Integer(upTime.intValue()));
            }	
        }  

        computer.setPcSysParams(pcSysParamsProperties);
        return computer;
    }
}
