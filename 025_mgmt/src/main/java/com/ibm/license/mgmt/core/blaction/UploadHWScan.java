package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan;
import com.ibm.license.mgmt.core.handler.HwScanPlatformMapping;
import com.ibm.license.mgmt.core.handler.utils.CapacityBean;
import com.ibm.license.mgmt.core.parser.HwScanSaxParser;
import com.ibm.license.mgmt.core.parser.hwscan.HwResultInfo;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import org.xml.sax.SAXParseException;

/**
 * This class is responsible for storing and updating the hardware info in DL of
 * a specific agent. The agent uploads the following files to the server.<br>
 * tlm_hw files store information about the hardware of the computer on which
 * the agent is running.<br>
 * tlm_mobility files store information about computer mobility.<br>
 * tlm_subcapacity files store information about sub-capacity.
 */

public class UploadHWScan extends UploadMessage {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	// mobility information
	private short mobility = 0;

	// sub-capacity information
	private CapacityBean bean = null;
	private HwResultInfo hwResult = null;

	/**
	 * Uploads the results received from hardware scan.
	 * 
	 * @return true on success, false otherwise
	 * @throws SlmException
	 */
	@Override
	public boolean doAction() throws SlmException {
		trace.entry("doAction");
		trace.entry("The hardware scan's result is being uploaded by the agent: " + message.get(0).getAgentId());

		// get agent information
		AgentBO agent = new AgentBO();
		agent.load(message.get(0).getAgentId());

		// Checked before any file is read, because the full OS name also selects the platform
		// handler below. -1 is reported as the return code.
		if (agent.getOsNameFull() == null || agent.getOsNameFull().length() == 0) {
			trace.jlog("doAction", "Unknown operating system of the agent. Plug-in is needed.");
			setReturnCode(-1);
			return false;
		}

		// extract information from files and store it in objects
		for (MessageInfo messageInfo : message) {
			handleFiles(messageInfo, agent.getOsName());
		}

		// choose proper class to handle the upload
		AbstractHwScan hwScan = HwScanPlatformMapping.getClassToHandleRequest(agent.getOsNameFull());
		hwScan.setAgent(agent);
		hwScan.setHwResult(hwResult);
		hwScan.setCapacityBean(bean);
		hwScan.setMobility(mobility);
		hwScan.setScanDate(new Date(serverScanTime));
		hwScan.setStandaloneMode(standaloneMode);
		// A non-zero code from the platform handler becomes this action's return code.
		int returnCode = hwScan.upload();
		if (returnCode != 0) {

			trace.jdebug("doAction", "Upload failed with return code: " + returnCode);
			setReturnCode(returnCode);
			return false;
		}

		trace.exit("doAction");
		return true;
	}

	/**
	 * Extracts information about sub-capacity and hardware from messageInfo
	 * param and puts it in {@link #bean} and {@link #hwResult}.
	 * 
	 * @param messageInfo
	 *            MessageInfo
	 * @param osName
	 *            operating system name
	 * @throws SlmException
	 */
	private void handleFiles(MessageInfo messageInfo, String osName) throws SlmException {
		trace.entry("handleFiles with osname " + osName);

		String fileName = messageInfo.getFileName();

		// File names are matched by prefix, in this order.
		if (fileName.startsWith("tlm_mobility")) {
			/*
			 * Mobility files need no processing here.
			 */
		} else if (fileName.startsWith("tlm_subcapacity")) {
			bean = handleSubCapacity(messageInfo, osName);
		} else if (fileName.startsWith("tlm_hw")) {
			hwResult = handleHwScan(messageInfo);
			if (!hwResult.isHwScanDataConsistent()) {
				trace.jlog("handleFiles",
						"The HW scan file received from agent is not consistent, discarding the HW scan results...If no other detailed information is traced earlier, the problem may be in missing 'Lpar' group in HW scan output.");
				throw new SlmException("CODIF8150E");
			}
		} else {
			trace.jlog("handleFiles", "Wrong file name: " + fileName);
			throw new SlmException("CODIF8148E");
		}

		trace.exit("handleFiles");
	}

	/**
	 * Creates CapacityBean based on given information in messageInfo payload.
	 * 
	 * @param messageInfo
	 *            MessageInfo
	 * @param osName
	 *            name of the operating system
	 * @return instance of CapacityBean
	 * @throws SlmException
	 */
	private CapacityBean handleSubCapacity(MessageInfo messageInfo, String osName) throws SlmException {
		CapacityBean bean = null;

		/*
		 * Sub-capacity data from Solaris agents is not in properties format;
		 * it is passed to CapacityBean as trimmed text.
		 */
		if (osName.equals("Solaris")) {
			// The bytes are decoded with the platform default charset.
			String capacity = (new String(messageInfo.payload)).trim();
			try {
				bean = new CapacityBean(capacity);
			} catch (SlmException e) {
				trace.jerror("handleSubCapacity", e);
				throw e;
			}
		} else {
			/*
			 * For other systems the file is in properties format and we use
			 * Properties class to process the information.
			 */
			InputStream stream = new ByteArrayInputStream(messageInfo.payload);
			Properties props = new Properties();
			try {
				props.load(stream);
				bean = new CapacityBean(props);
			} catch (IOException e) {
				trace.jerror("handleSubCapacity", e);
				throw new SlmException("CODIF1501E");
			} catch (NumberFormatException e) {
				trace.jerror("handleSubCapacity", e);
				throw new SlmException("CODIF8150E");
			} catch (IllegalArgumentException e) {
				trace.jerror("handleSubCapacity", e);
				throw new SlmException("CODIF8150E");
			}
		}

		return bean;
	}

	/**
	 * Parses XML based on given information in messageInfo payload.
	 * 
	 * @param messageInfo
	 *            MessageInfo
	 * @return instance of HwResultInfo
	 * @throws SlmException
	 */
	private HwResultInfo handleHwScan(MessageInfo messageInfo) throws SlmException {
		trace.entry("handleHwScan with " + messageInfo.fileName);
		HwResultInfo hwResult = null;

		byte[] bytes = messageInfo.getPayload();
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		HwScanSaxParser parser = new HwScanSaxParser();
		// Only SAXParseException counts as a malformed file; any other failure from the parser is
		// reported with CODDB3013E.
		try {
			parser.init(bais);
		} catch (SAXParseException e) {
			trace.jerror("handleHwScan", e);
			throw new SlmException("CODIF8150E");
		} catch (Exception e) {
			trace.jerror("handleHwScan", e);
			throw new SlmException("CODDB3013E");
		}
		trace.exit("handleHwScan");

		hwResult = parser.getHwResult();

		return hwResult;
	}
}
