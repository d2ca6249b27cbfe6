/*
 * Handles a hardware scan upload that can carry several files. doAction loads the agent and
 * rejects an empty full OS name. It then sends each message to handleFiles, which chooses by
 * file-name prefix: subcapacity data goes into a CapacityBean, tlm_hw files are parsed into an
 * HwResultInfo, mobility files are skipped, and any other name fails. The gathered results are
 * handed to the platform-specific AbstractHwScan chosen from the full OS name, and its upload code
 * becomes the outcome. The fields carry results from handleFiles to doAction, and a later file of
 * the same kind overwrites an earlier one.
 */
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
import java.util.Date;
import java.util.Properties;

import org.xml.sax.SAXParseException;

/**
 * This class prepares and upload HW database depending on operating system.
 *
 */
public class UploadHWScan extends UploadMessage {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /**
     * This class never assigns mobility, so the platform handler always receives 0.
     */
    private short mobility = 0;
    /**
     * Both bean and hwResult stay null when no file of that kind arrived, and the null is passed
     * on to the handler.
     */
    private CapacityBean bean = null;
    private HwResultInfo hwResult = null;

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.core.blaction.BlAction#doAction()
     */
    public boolean doAction() throws SlmException {
        trace.entry("doAction");
        trace.entry("The hardware scan's result is being uploaded by the agent: " + message.get(0).getAgentId());
        AgentBO agent = new AgentBO();
        agent.load(message.get(0).getAgentId());
        // A null or empty full OS name ends the upload with return code -1 before any file is
        // parsed.
        if (agent.getOsNameFull() == null || agent.getOsNameFull().length() == 0) {
            trace.jlog("doAction", "Unknown operating system of the agent. Plug-in is needed.");
            setReturnCode(-1);
            return false;
        }
        for(MessageInfo messageInfo : message) {
            // The short OS name decides how subcapacity data is parsed, while the full OS name
            // chooses the platform handler.
            handleFiles(messageInfo, agent.getOsName());
        }
        
        AbstractHwScan hwScan = HwScanPlatformMapping.getClassToHandleRequest(agent.getOsNameFull());
        hwScan.setAgent(agent);
        hwScan.setHwResult(hwResult);
        hwScan.setCapacityBean(bean);
        hwScan.setMobility(mobility);
        // Without a server scan time, the current server time is used as the scan date.
        hwScan.setScanDate(serverScanTime != null ? new Date(serverScanTime) : new Date());
        hwScan.setStandaloneMode(standaloneMode);
        // A nonzero result from upload is copied into the return code, and doAction returns false.
        int uploadResult = hwScan.upload();

        if (uploadResult != 0) {
            trace.jdebug("doAction", "Upload failed with return code: " + uploadResult);
            setReturnCode(uploadResult);
            return false;
        }
        trace.exit("doAction");
        return true;
    }

    private void handleFiles(MessageInfo messageInfo, String osName) throws SlmException {
        trace.entry("handleFiles with osname " + osName);
        String fileName = messageInfo.getFileName();
        // The prefixes are checked in order and do not overlap. A name that matches none of them
        // aborts the whole upload with CODIF8148E.
        if(fileName.startsWith("tlm_mobility")) {
            // mobility files are ignored
        } else if(fileName.startsWith("tlm_subcapacity")) {
            bean = handleSubCapacity(messageInfo, osName);
        } else if(fileName.startsWith("tlm_hw")) {
            hwResult = handleHwScan(messageInfo); 
            // An inconsistent HW result aborts the upload with CODIF8150E instead of being stored.
            if (!hwResult.isHwScanDataConsistent()) {
                this.trace.jlog(
                                "handleFiles",
                                "The HW scan file received from agent is not consistent, "
                                                + "discarding the HW scan results..."
                                                + "If no other detailed information is traced earlier, the problem may "
                                                + "be in missing 'Lpar' group in HW scan output.");
                throw new SlmException("CODIF8150E");
            }
            
        } else {
            trace.jlog("handleFiles", "Wrong file name: " + fileName);
            throw new SlmException("CODIF8148E");
        }
        trace.exit("handleFiles");
    }

    private CapacityBean handleSubCapacity(MessageInfo messageInfo, String osName) throws SlmException {
        Properties props = null;
        CapacityBean bean;
        // On Solaris the payload is one trimmed text value for CapacityBean. Other systems send
        // Java Properties text, which is decoded with the platform default charset for the Solaris
        // case only.
        if (osName.equals("Solaris")) {
            String subCapacity = new String(messageInfo.payload).trim();
            try {
                bean = new CapacityBean(subCapacity);
            } catch(SlmException e) {
                trace.jerror("handleSubCapacity", e);
                throw e;
            }
        } else {
            ByteArrayInputStream ins = new ByteArrayInputStream(messageInfo.payload);
            props = new Properties();
            try {
                props.load(ins);
                bean = new CapacityBean(props);
            } catch (IOException e) {
                trace.jerror("handleSubCapacity", e);
                throw new SlmException("CODIF1501E");
            } catch(NumberFormatException e) {
                trace.jerror("handleSubCapacity", e);
                throw new SlmException("CODIF8150E");
            } catch(IllegalArgumentException e) {
                trace.jerror("handleSubCapacity", e);
                throw new SlmException("CODIF8150E");
            }
        }
        return bean;
    }
    
    private HwResultInfo handleHwScan(MessageInfo messageInfo) throws SlmException {
        trace.entry("handleHwScan with " + messageInfo.fileName);
        byte[] payload = messageInfo.getPayload();
        ByteArrayInputStream is = new ByteArrayInputStream(payload);
        HwScanSaxParser parser = new HwScanSaxParser();
        try {
            // SAXParseException must be caught before the general Exception. Malformed XML maps to
            // CODIF8150E, and any other parser failure maps to CODDB3013E.
            parser.init(is);
        } catch (SAXParseException spe) {
            trace.jerror("handleHwScan", spe);
            throw new SlmException("CODIF8150E");
        } catch (Exception e) {
            trace.jerror("handleHwScan", e);
            throw new SlmException("CODDB3013E");
        }
        trace.exit("handleHwScan");
        return parser.getHwResult();
    }
}
