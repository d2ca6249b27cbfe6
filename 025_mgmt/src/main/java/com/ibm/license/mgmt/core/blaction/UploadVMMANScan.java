/*
 * Takes capacity scan reports uploaded by an agent for stand-alone VM managers, parses and
 * validates each message payload, and stores it as a VM manager record plus raw scan data.
 * doAction first requires stand-alone mode, then loads the agent named by the first message and
 * loops over every message. For each message, handleFiles parses the report, and reports not newer
 * than the last allowed date are only logged. Otherwise the manager record keyed by the report id
 * is inserted or updated from convertIntoVMManager, and the converted Root model is stored under
 * that record's oid. A disabled mode, a parse failure or a validation failure each end in
 * SlmException with the same code.
 */
package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.vmman.VMMANUtils;
import com.ibm.license.mgmt.core.actions.vmman.collector.RawPersistenceManager;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.VMManagerDAO;
import com.ibm.license.mgmt.datacollector.dto.converter.ConverterUtils;
import com.ibm.license.mgmt.datacollector.dto.model.CapacityReport;
import com.ibm.license.mgmt.datacollector.dto.model.Status;
import com.ibm.license.mgmt.datacollector.dto.resource.JaxbValidator;
import com.ibm.license.mgmt.datacollector.dto.resource.Parser;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.StringUtil;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;
import com.ibm.license.mgmt.vmmanager.model.Root;

import java.io.ByteArrayInputStream;
import java.util.Date;

import javax.xml.bind.JAXBException;

public class UploadVMMANScan extends UploadMessage {

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.core.blaction.UploadMessage#doAction()
     */
    @Override
    public boolean doAction() throws SlmException {
        trace.entry("doAction");
        trace.entry("The stand-alone VM Manager scan results is being uploaded by the agent: " + message.get(0).getAgentId());

        //check if SAM mode is enabled at the moment
        if (SlmSystem.getInstance().isVMManagersStandAloneModeEnabled()) {
            Date lastAllowedDate = VMMANUtils.getLastAllowedDate();

            AgentBO agent = new AgentBO();
            // Only the first message's agent is loaded, so every message in the batch is
            // attributed to that agent.
            agent.load(message.get(0).getAgentId());
            //check if this vmman is registered on server
            for (MessageInfo messageInfo : message) {
                Root root = new Root();
                CapacityReport report = handleFiles(messageInfo);
                Date scanDate = report.getTimestampAsDate();
                // The comparison is strict, so a scan stamped exactly at the last allowed date is
                // discarded as too old.
                if (scanDate.after(lastAllowedDate)) {


                    // The lookup uses the report id, which convertIntoVMManager also sets as the
                    // oid, so repeated uploads of one manager update the same record.
                    VMManagerBO vmManText = VMManagerBO.findById(report.getId());
                    //convert to obj model
                    ConverterUtils.fillCapacityReportIntoRoot(report, root);
                    //special content in params
                    VMManagerDAO.VMManagerVO vmInt = convertIntoVMManager(report, 1, agent);
                    if (vmManText == null) {
                        vmManText = VMManagerBO.insert(vmInt);
                    } else {
                        //update the existing manager
                        vmManText.setHostName(vmInt.getHostName());
                        // The IP always comes from convertIntoVMManager, where it is an empty
                        // string, so an update clears any stored IP; the password is not copied
                        // here.
                        vmManText.setIP(vmInt.getIP());
                        vmManText.setLastSuccessfullOperation(vmInt.getLastSuccessfullOperation());
                        vmManText.setMode(vmInt.getMode());
                        vmManText.setNumberOfFailures(vmInt.getNumberOfFailures());
                        vmManText.setParams(vmInt.getParams());
                        vmManText.setStatus(vmInt.getStatus());
                        // The value object holds the type as an integer, while the business object
                        // takes the enum, hence the findByNum conversion.
                        vmManText.setType(VMManagerConstants.VMManagerType.findByNum(vmInt.getType()));
                        vmManText.setUserName(vmInt.getUserName());

                        // The setters only change the loaded object, and save() writes those
                        // changes back.
                        vmManText.save();
                    }

                    RawPersistenceManager persistenceManager = new RawPersistenceManager();
                    // vmManText is either the newly inserted record or the updated existing one,
                    // so its oid always points at a stored manager.
                    persistenceManager.store(vmManText.getOid(), root);
                } else {
                    trace.jlog("doAction", new StringBuilder().append("The data from stand-alone VMManager [").append(
                            report.getUrl()).append(":").append(report.getId()).append("] are too old and").append(
                            " will be discarted. The scan date is ").append(scanDate.toString()).append(
                            " while the last allowed date is ").append(lastAllowedDate).toString());                    
                }
            }
        } else {
            trace.jlog("doAction","The stand-alone mode is not enabled - discarding the scan.");
            throw new SlmException("CODIF8150E");
        }
        // Stale reports are skipped without failing the upload, so true is returned whenever
        // stand-alone mode is enabled.
        return true;
    }


    /*
     * Converts CapacityReport object into VMManagerVO object
     */
    public VMManagerDAO.VMManagerVO convertIntoVMManager(CapacityReport report, int customerID, AgentBO agent) {
        VMManagerDAO.VMManagerVO result = new VMManagerDAO.VMManagerVO();
        //truncate strings if necesary
        result.setHostName(StringUtil.subsrt(report.getUrl(), 200));
        result.setUserName(StringUtil.subsrt(report.getLogin(), 200));
        result.setPassword("");
        result.setStatus(Status.toInteger(report.getStatus()));
        result.setType(com.ibm.license.mgmt.vmmanager.model.VirtualizationType.toInteger(report.getVirtualTechnology()));
        result.setLastSuccessfullOperation(report.getTimestampAsDate());
        result.setNumberOfFailures(0);
        // doAction always passes 1 as the customer id.
        result.setCustomerId(customerID);
        result.setShareCredentials(false);
        // Params holds the agent host name cut to 1000 characters, or null when no agent is given;
        // doAction always supplies one.
        result.setParams(agent == null ? null : new String[]{ StringUtil.subsrt(agent.getHostname(), 1000)} );
        result.setIP("");
        result.setMode(1);
        result.setDeleted(false);
        // The record's oid is the scanned manager's id, not a generated key.
        result.setOid(report.getId());
        return result;
    }

    /*
     * Parse data from message
     */
    private CapacityReport handleFiles(MessageInfo messageInfo) throws SlmException {        
        CapacityReport capacityReport = null;
        byte[] bytes = messageInfo.getPayload();
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        Parser parser = new Parser();

        try {
            capacityReport = parser.unmarshallCapacityReport(bais, true);
            // Missing required elements are caught here, before doAction reads the timestamp and
            // id.
            JaxbValidator.validateRequiredRecursive(capacityReport);
        } catch (JAXBException e1) {
            trace.jerror("handleFiles, file name: " + messageInfo.fileName, e1);
            // Both failure types map to the same code, and the file name and cause survive only in
            // the trace.
            throw new SlmException("CODIF8150E");
        } catch (JaxbValidator.ValidationException e2) {
            trace.jerror("handleFiles, file name: " + messageInfo.fileName, e2);
            throw new SlmException("CODIF8150E");
        }

        return capacityReport;
    }
}
