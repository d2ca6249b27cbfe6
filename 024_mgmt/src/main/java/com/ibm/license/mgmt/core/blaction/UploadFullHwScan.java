/*
 * Handles an agent's upload of a full hardware scan, using only the first message. First, a SAX
 * pass over the XML payload takes the HypervisorType text found inside VirtualMachineGuest. That
 * text can raise the status code to 1 when the message's virtual comp type is 0 and the text
 * matches a VirtualizationType name. HardwareInventoryManagerDelegate.processInventory then
 * processes the payload with the agent state, the GUID rule and the layer hash. The agent's scan
 * times are set and saved before a processing error is reported. The three fields are state that
 * the anonymous SAX handler shares with doAction.
 */
package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.hwinfo.business.impl.HardwareInventoryManagerDelegate;
import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class UploadFullHwScan extends UploadMessage {

    /**
     * Holds the text that the SAX handler captured for HypervisorType and stays null when the
     * payload has no such element inside VirtualMachineGuest.
     */
    private String vmType = null;
    private boolean virtualMachineGuestSection = false;
    private boolean hypervisorTypeSection = false;

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.core.blaction.BlAction#doAction()
     */
    public boolean doAction() throws SlmException {
        this.trace.entry("doAction");

        this.trace.entry("The full hardware scan's result is being uploaded by the agent: " + this.message.get(0).getAgentId());
        // Only the first message in the list is read, and any others are ignored.
        MessageInfo messageInfo = this.message.get(0);
        
        // VM info is needed for calling full HW scan implementation.
        this.readVMTypeFromFile(messageInfo.getPayload());
        // The status code starts as the virtual comp type narrowed to short. It becomes 1 only if
        // it was 0 and vmType equals a VirtualizationType name exactly, case included.
        short statusCodeTmp = (short) messageInfo.getVirtualCompType();
        if (vmType != null && statusCodeTmp == 0) {
            VirtualizationType[] types = VirtualizationType.values();
            for (VirtualizationType t : types) {
                if (t.getName().equals(vmType)) {
                    statusCodeTmp = 1;
                    break;
                }
            }
        }

        HardwareInventoryManagerDelegate impl = new HardwareInventoryManagerDelegate();
        AgentStateProperties state = new AgentStateProperties();
        boolean parseError = false;
        ControlHandlerBO handler = new ControlHandlerBO();
        // The computer GUID rule from the control values and the agent's VM layer hash are both
        // passed on to the inventory processing.
        String guidRule = handler.getValue("COMPUTER_GUID_RULE");
        String layerHash = VMBO.getLayerHashByAgentId(messageInfo.getAgentId());
        
        AgentBO agent = new AgentBO();
        agent.load(messageInfo.getAgentId());
        state.setId(messageInfo.getAgentId());
        state.setLayerHash(layerHash);
        state.setStatusCode(statusCodeTmp);
        state.setNodeId(agent.getNodeOid());
        
        Date fullHwScanTime = null;
        
        // Every exception is caught here so that the agent record is still updated; the failure is
        // remembered in parseError and reported after the save.
        try {
            fullHwScanTime = impl.processInventory(state, new ByteArrayInputStream(messageInfo.getPayload()), guidRule);
        } catch (Exception e1) {
            this.trace.jlog("doAction()", "Exception occured processing this xml file:" + messageInfo.getFileName() + ", file seems corrupted!");
            this.trace.error(e1);
            parseError = true;
        }
        
        // When processing failed or returned no time, the agent-reported scan time (agentScanTime,
        // in milliseconds) is used.
        if (fullHwScanTime != null) {
            agent.setHwScanTime(fullHwScanTime);
        } else {
            agent.setHwScanTime(new Date(this.agentScanTime));
        }
        
        if (serverScanTime != null) {
            agent.setHwScanServerTime(new Date(serverScanTime));
        } else {
            trace.jlog("doAction()", String.format("Agent %d did not send full hardware scan time in server timezone.",
                                              messageInfo.getAgentId()));
            long hwScanTime = agent.getHwScanTime().getTime();
            // Subtracts the server default time zone's offset at that instant. For example, at a
            // UTC+2 offset of 7,200,000 ms, the stored server time is two hours earlier than the
            // hardware scan time.
            long adjustedTime = hwScanTime - TimeZone.getDefault().getOffset(hwScanTime);
            agent.setHwScanServerTime(new Date(adjustedTime));
        }
        
        // The save comes before the parse-error throw, so the scan times are written even when the
        // payload could not be processed.
        agent.save();

        if (parseError) {
            throw new SlmException("CODIF8150E");
        }

        return true;
    }

    private void readVMTypeFromFile(byte[] payload) throws SlmException {
        this.trace.entry("readVMTypeFromFile");
        XMLReader xmlReader;
        try {
            xmlReader = XMLReaderFactory.createXMLReader();
            // external entities are not resolved
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    
            xmlReader.setContentHandler(new DefaultHandler() {
    
                public void startElement(	final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
                    if (qName.equals("VirtualMachineGuest")) {
                        virtualMachineGuestSection = true;
                    }
                    // A HypervisorType element counts only while the parser is inside a
                    // VirtualMachineGuest element.
                    if (virtualMachineGuestSection && qName.equals("HypervisorType")) {
                        hypervisorTypeSection = true;
                    }
                }
    
                public void endElement(final String uri, final String localName, final String qName) throws SAXException {
                    if (qName.equals("VirtualMachineGuest")) {
                        virtualMachineGuestSection = false;
                    }
                }
    
                // Only the first characters callback after the HypervisorType start tag is kept,
                // because the flag is cleared right after vmType is set.
                public void characters(final char ch[], final int start, final int length) throws SAXException {
                    if (hypervisorTypeSection) {
                        vmType = new String(ch, start, length);
                        hypervisorTypeSection = false;
                    }
                }
            });
    
            ByteArrayInputStream xmlStream = new ByteArrayInputStream(payload);
            // SAX and I/O failures both become CODIF8150E, which stops doAction before any agent
            // data is loaded.
            xmlReader.parse(new InputSource(xmlStream));
        } catch (SAXException e) {
            trace.jerror("readVMTypeFromFile", e);
            throw new SlmException("CODIF8150E");
        } catch (IOException e) {
            trace.jerror("readVMTypeFromFile", e);
            throw new SlmException("CODIF8150E");
        }

        this.trace.exit("readVMTypeFromFile");
    }
}
