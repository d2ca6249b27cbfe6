package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.hwinfo.business.impl.HardwareInventoryManagerDelegate;
import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class is responsible for storing the XML structured full hardware
 * inventory information of a specific agent, uploaded by the agent to the
 * server.
 */

public class UploadFullHwScan extends UploadMessage {

	/** Type of the virtual machine */
	private String vmType = null;

	/**
	 * TRUE if the parser is in the VirtualMachineGuest section. This variable
	 * is set to TRUE once start of VirtualMachineGuest is detected.
	 */
	private boolean virtualMachineGuestSection = false;

	/**
	 * If virtualMachineGuestSection is TRUE and this variable is TRUE, vmType
	 * variable should be read from processed characters.
	 */
	private boolean hypervisorTypeSection = false;

	@Override
	public boolean doAction() throws SlmException {

		trace.entry("doAction");
		trace.entry("The full hardware scan's result is being uploaded by the agent: " + message.get(0).getAgentId());
		// Shadows the inherited message list; only the first file of the upload is processed.
		MessageInfo message = this.message.get(0);

		/*
		 * Read type of virtual machine from the message content.
		 */
		readVMTypeFromFile(message.getPayload());

		// The hypervisor type was read above, and malformed XML makes that read throw before the
		// agent is loaded or saved. A reported type of 0 is raised to 1 only when the
		// HypervisorType text equals a VirtualizationType name exactly.
		short virtualCompType = (short) message.getVirtualCompType();
		if (vmType != null && virtualCompType == 0) {
			for (VirtualizationType type : VirtualizationType.values()) {
				if (type.getName().equals(vmType)) {
					virtualCompType = 1;
					break;
				}
			}
		}
		HardwareInventoryManagerDelegate delegate = new HardwareInventoryManagerDelegate();
		AgentStateProperties state = new AgentStateProperties();
		boolean atLeastOneError = false;

		/*
		 * Fetch value of Computer ID GUID rule.
		 */
		ControlHandlerBO ch = new ControlHandlerBO();
		String guidRule = ch.getValue("COMPUTER_GUID_RULE");

		String layerHash = null;
		layerHash = VMBO.getLayerHashByAgentId(message.getAgentId());

		/*
		 * Get agent's node OID
		 */
		AgentBO agent = new AgentBO();
		agent.load(message.getAgentId());

		state.setId(message.getAgentId());
		state.setLayerHash(layerHash);
		state.setStatusCode(virtualCompType);
		state.setNodeId(agent.getNodeOid());

		Date hwScanTime = null;
		try {
			// A failure here is held until after the agent is saved, so the scan times below are
			// still stored.
			hwScanTime = delegate.processInventory(state, new ByteArrayInputStream(message.getPayload()), guidRule);
		} catch (Exception exception) {
			/*
			 * Error while processing the file; reported after the agent is
			 * saved.
			 */
			trace.jlog("doAction()", "Exception occured processing this xml file:" + message.getFileName() + ", file seems corrupted!");
			trace.error(exception);
			atLeastOneError = true;
		}

		if (hwScanTime != null)
			agent.setHwScanTime(hwScanTime);
		else
			agent.setHwScanTime(new Date(agentScanTime));

		/*
		 * If the agent did not send the scan time in server timezone, derive it
		 * from the agent's scan time.
		 */
		if (serverScanTime != null) {
			agent.setHwScanServerTime(new Date(serverScanTime));
		} else {
			trace.jlog("doAction()", String.format("Agent %d did not send full hardware scan time in server timezone.", message.getAgentId()));

			long agentLocalTimestamp = agent.getHwScanTime().getTime();
			// Subtracts the server default time zone's offset in effect at that instant; with an
			// offset of +1 hour, 3,600,000 ms are taken off.
			long time = agentLocalTimestamp - TimeZone.getDefault().getOffset(agentLocalTimestamp);
			agent.setHwScanServerTime(new Date(time));
		}

		// Saved before the deferred error is thrown, so a corrupt inventory still updates the
		// agent's scan times.
		agent.save();
		if (atLeastOneError)
			throw new SlmException("CODIF8150E");
		return true;
	}

	/**
	 * Reads the type of the virtual machine.
	 * 
	 * @param payload
	 *            Content of the xml file.
	 * @throws SlmException
	 */
	private void readVMTypeFromFile(byte[] payload) throws SlmException {
		trace.entry("readVMTypeFromFile");

		try {
			XMLReader reader = XMLReaderFactory.createXMLReader();
			// the payload comes from the agent; do not resolve external entities
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setContentHandler(new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
					// Names are compared as qualified names, so a namespace prefix on the element
					// prevents a match.
					if (qName.equals("VirtualMachineGuest")) {
						/*
						 * VirtualMachineGuest section is started.
						 */
						virtualMachineGuestSection = true;
					}
					if (virtualMachineGuestSection && qName.equals("HypervisorType")) {
						/*
						 * HypervisorType inside VirtualMachineGuest section;
						 * its text is the type of the virtual machine.
						 */
						hypervisorTypeSection = true;
					}
				}

				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException {
					if (qName.equals("VirtualMachineGuest")) {
						/*
						 * VirtualMachineGuest section was closed.
						 */
						virtualMachineGuestSection = false;
					}
				}

				@Override
				public void characters(char[] ch, int start, int length) throws SAXException {
					// The flag is cleared after the first callback, so vmType holds only the
					// untrimmed text delivered in that one call.
					if (hypervisorTypeSection) {
						/*
						 * Setting vmType variable.
						 */
						vmType = new String(ch, start, length);
						hypervisorTypeSection = false;
					}
				}
			});
			InputStream is = new ByteArrayInputStream(payload);
			reader.parse(new InputSource(is));
		} catch (SAXException e) {
			trace.jerror("readVMTypeFromFile", e);
			throw new SlmException("CODIF8150E");
		} catch (IOException e) {
			trace.jerror("readVMTypeFromFile", e);
			throw new SlmException("CODIF8150E");
		}
		trace.exit("readVMTypeFromFile");
	}
}
