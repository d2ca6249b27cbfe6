package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyInstSmbiosDataProperties;
import com.ibm.license.mgmt.hwinfo.dto.SmbiosDataProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.SMBIOSType;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Translates the <code>SMBIOSType</code> sdo object of the hardware
 * XML into a <code>HeavyInstSmbiosDataProperties</code> business object
 * attached to the computer.</p>
 */
class SmbiosDataBuilder extends Builder {
	private AgentStateProperties agentState;
	private DocumentRoot root;

	private static ITracer tracer = LoggingHandler.getInstance()
			.getTracer(SmbiosDataBuilder.class);

	/**
	 * <p>Constructor for SmbiosDataBuilder.</p>
	 * 
	 * @param agentState
	 *            reference to the object containing the agent attributes
	 * @param root
	 *            reference to the root of the XML sdo data model
	 */
	SmbiosDataBuilder(AgentStateProperties agentState, DocumentRoot root) {
		super();
		this.agentState = agentState;
		this.root = root;
	}

	/**
	 * <p>Translates the SMBIOS data of the XML sdo data model into
	 * business objects and sets them on the computer. Data without an
	 * ID is skipped.</p>
	 * 
	 * @param computer
	 *            the computer receiving the SMBIOS data
	 * 
	 * @return the same computer
	 */
	@Override
	HeavyComputerProperties build(HeavyComputerProperties computer) {

		SMBIOSType xmlSmbiosData = this.root.getHardware().getSMBIOS();
		List smbiosData = new ArrayList();
		// The empty list is set first. Without an SMBIOS element, or with one lacking an ID, the
		// computer gets an empty list and the importer deletes its stored installed SMBIOS data.
		computer.setSmbiosData(smbiosData);
		// The ID is the lookup key for both records, so data without it is not stored. The list
		// holds at most one element.
		if (xmlSmbiosData != null && xmlSmbiosData.getID() != null) {

			SmbiosDataProperties smbios = new SmbiosDataProperties();
			HeavyInstSmbiosDataProperties instSmbios = new HeavyInstSmbiosDataProperties();

			// The computer ID comes from the agent state, not from the computer passed in.
			instSmbios.setComputerId(this.agentState.getId());
			instSmbios.setSmbiosId(xmlSmbiosData.getID());
			instSmbios.setBiosDate(xmlSmbiosData.getBIOSDate());
			instSmbios.setSysSerialNumber(xmlSmbiosData.getSystemSerialNumber());
			instSmbios.setSysUUID(xmlSmbiosData.getSystemUUID());
			instSmbios.setBoardSerialNumber(xmlSmbiosData.getBoardSerialNumber());
			instSmbios.setCaseSerialNumber(xmlSmbiosData.getEnclosureSerialNumber());
			instSmbios.setCaseAssetTag(xmlSmbiosData.getEnclosureAssetTag());
			instSmbios.setPowerOnPassword(xmlSmbiosData.getPowerOnPassword());

			// The same ID keys the shared SMBIOS row that the installed record points to.
			smbios.setSmbiosId(xmlSmbiosData.getID());
			smbios.setBiosVendor(xmlSmbiosData.getBIOSVendor());
			smbios.setBiosVersion(xmlSmbiosData.getBIOSVersion());
			smbios.setBiosSize(xmlSmbiosData.getBIOSSize());
			smbios.setSysManufacturer(xmlSmbiosData.getSystemManufacturer());
			smbios.setSysProductName(xmlSmbiosData.getSystemProductName());
			smbios.setSysVersion(xmlSmbiosData.getSystemVersion());
			smbios.setBoardManufacturer(xmlSmbiosData.getBoardManufacturer());
			smbios.setBoardProduct(xmlSmbiosData.getBoardProduct());
			smbios.setBoardVersion(xmlSmbiosData.getBoardVersion());
			smbios.setCaseManufacturer(xmlSmbiosData.getEnclosureManufacturer());
			smbios.setCaseType(xmlSmbiosData.getEnclosureType());
			smbios.setCaseVersion(xmlSmbiosData.getEnclosureVersion());
			
			instSmbios.setSmbiosData(smbios);
			smbiosData.add(instSmbios);
		}else if(xmlSmbiosData != null && xmlSmbiosData.getID() == null){
			// This is only traced; the build continues with an empty list.
			tracer.log("build", "Bios ID returned by xml is null. It will not be inserted into Database.");
		}

		return computer;
	}
}
