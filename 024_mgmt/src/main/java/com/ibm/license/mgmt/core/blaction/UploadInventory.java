/*
 * Parses an agent's software scan and writes the results to the database in three stages: the
 * inventory, then the use signatures, then the registry software the scan did not recognize. The
 * parse reads the payload of the first message. It fills matchedSignatures (occurrences keyed by
 * signature GUID) and unmatchedRegistrySoftware. Both execute variants then load the agent and
 * build compSigs from the matched GUIDs, dropping components with no recognition signature. The
 * private upload methods read these fields, so parsing and the compSigs step must come first.
 * setMessage must have set the inherited scan times from the file name before any upload runs.
 */
package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentInventoryBO;
import com.ibm.license.mgmt.bl.AgentUseBO;
import com.ibm.license.mgmt.bl.SharedDiskInvBO;
import com.ibm.license.mgmt.bl.swcat.CompSigRelBO;
import com.ibm.license.mgmt.bl.swcat.SignatureBO;
import com.ibm.license.mgmt.core.actions.agent.CalculateAgentSWScanStatusAction;
import com.ibm.license.mgmt.core.actions.agent.GetAgentConfAction;
import com.ibm.license.mgmt.core.parser.SwScanSaxParser;
import com.ibm.license.mgmt.core.parser.swscan.SignatureInfo;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * This class uploads the inventory of a computer.
 */

public class UploadInventory extends UploadMessage {

    protected AgentBO agent = null;
    /**
     * Maps each signature GUID to the occurrences the parser matched, and its keys select the
     * components to look up. getAgentInventory prunes these lists in place, so uploadUseSignatures
     * later sees the pruned lists.
     */
    protected Map<String, List<SignatureInfo>> matchedSignatures = null;
    protected List<UploadUnknowsSoftware.UnrecognizedPOJO> unmatchedRegistrySoftware = null;
    /**
     * Maps a component id to its component-signature relations. After the filtering in execute it
     * holds only components with at least one recognition signature, and both inventory and use
     * uploads iterate over it.
     */
    Map<Long, List<CompSigRelBO>> compSigs = null;
    
    @Override
    public boolean execute(String dataSource) {
        trace.entry("execute");
        trace.entry("The software scan's result is being uploaded by the agent: " + message.get(0).getAgentId());
        
        // Parsing happens before any transaction begins, so a malformed payload returns false
        // without touching the database; parseSwScan has already set return code -999.
        if (!parseSwScan()) {
            trace.jdebug("execute", 
                    "Unexpected problems during parsing scan results");
            return false;
        }
        
        try {
            tm.begin(dataSource);
            agent = new AgentBO();
            agent.load(message.get(0).getAgentId());
            compSigs = CompSigRelBO.findComponentsBySignatureGuids(
                    new ArrayList<String>(matchedSignatures.keySet()));
            // Components are removed through the iterator itself, which is the only way to drop
            // map entries while iterating without a ConcurrentModificationException.
            Iterator<Long> it = compSigs.keySet().iterator();
            while (it.hasNext()) {
                Long componentId = it.next();
                if (!SwScanUtil.hasAtLeastOneRecognitionSignature(compSigs.get(componentId))) {
                    trace.jtrace("execute", "Component " + componentId + "has no recognition signatures.");
                    it.remove();
                }
            }
            // A false result here means a component was missing (return code -1), so the inventory
            // is rolled back and the later stages are skipped.
            if (!uploadInventory()) {
                tm.rollback();
                return false;
            }
            tm.commit();
        
            // The inventory is committed before use signatures are built. A failed
            // unmatched-software upload only leads to a rollback after those commits, and execute
            // still returns true in that case.
            uploadUseSignatures();
            tm.commit();
            
            if (uploadUnmatchedRegistrySoftware()) {
                tm.commit();
            } else {
                tm.rollback();
            }
            
        } catch (TransactionException e) {
            tm.rollback();
            trace.error(e);
            setReturnCode(-999);
            return false;
        } catch (SlmException e) {
            tm.rollback();
            trace.error(e);
            setReturnCode(-999);
            return false;
        } finally {
            tm.end(dataSource);
        }
        trace.exit("execute");
        return true;
    }
    
    @Override
    public boolean executeNoTransaction() {
        trace.entry("executeNoTransaction");
        
        // Runs the same stages as execute without beginning or committing, so the caller's
        // transaction holds all the writes; parsing is inside the try here.
        try {
            if (!parseSwScan()) {
                trace.jdebug("execute", 
                    "Unexpected problems during parsing scan results");
                return false;
            }
            
            agent = new AgentBO();
            agent.load(message.get(0).getAgentId());
            compSigs = CompSigRelBO.findComponentsBySignatureGuids(
                    new ArrayList<String>(matchedSignatures.keySet()));
            Iterator<Long> it = compSigs.keySet().iterator();
            while (it.hasNext()) {
                Long componentId = it.next();
                if (!SwScanUtil.hasAtLeastOneRecognitionSignature(compSigs.get(componentId))) {
                    trace.jtrace("executeNoTransaction", "Component " + componentId + "has no recognition signatures.");
                    it.remove();
                }
            }
            if (!uploadInventory()) {
                return false;
            }
            
            uploadUseSignatures();
            
            // Unlike execute, a failed unmatched-software upload makes this variant return false.
            if (!uploadUnmatchedRegistrySoftware()) {
                return false;
            }
        } catch (SlmException e) {
            tm.rollback();
            trace.error(e);
            setReturnCode(-999);
            return false;  
        }
        
        trace.exit("executeNoTransaction");
        return true;
    }
    
    /**
     * Not used by this action; always returns false.
     */
    @Override
    public final boolean doAction() throws SlmException {
        // The inherited execute() delegates to the overridden execute(String), so the upload
        // stages run there and this method is not reached through that path.
        return false;
    }
    
    /**
     * Method that parses scan result.
     */
    private boolean parseSwScan() {
        trace.entry("parseSwScan"); 
        
        // Only the first message in the list is parsed; any further entries are ignored.
        byte[] bytes = this.message.get(0).getPayload();
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        SwScanSaxParser swScanSaxParser = new SwScanSaxParser();
        
        try {
            // Any parser exception, not just SAXParseException, yields return code -999 and leaves
            // the result fields unchanged.
            swScanSaxParser.init(bais);
        } catch (SAXParseException  e) {
            trace.jdebug("parseSwScan", "Invalid XML file");
            setReturnCode(-999);
            return false;
        } catch (Exception e) {
            trace.jdebug("parseSwScan", 
                            "Unexpected exception occured during parsing of XML file.");
            setReturnCode(-999);
            return false;
        }
        matchedSignatures = swScanSaxParser.getMatchedSignatures();
        unmatchedRegistrySoftware = swScanSaxParser.getUnmatchedRegistrySoftware();
        
        trace.exit("parseSwScan");
        return true;
    }
    
    /**
     * Method that uploads scan results to database.
     * @throws SlmException if the upload fails
     */
    private boolean uploadInventory() throws SlmException {
        trace.entry("uploadInventory");
        
        try {
            // Local and shared-disk inventory entries are merged into one list so a single upload
            // call writes both for this scan.
            List<AgentInventoryBO> agentInv = getAgentInventory(agent);
            agentInv.addAll(getAgentInventoryForSD(agent));
            
            // The Date values come from the inherited millisecond fields, which setMessage rounds
            // down to whole minutes.
            AgentInventoryBO.uploadAgentInv(agent, agentInv, new Date(serverScanTime), 
                    new Date(agentScanTime), standaloneMode);
            AgentBO.updateAgentScanTimes(agent.getOid(), serverScanTime, agentScanTime);
            AgentBO.updateAgentEvent(agent.getOid(), serverScanTime);
            
            // Scan status is recalculated only after the scan times and event have been updated
            // for this agent.
            CalculateAgentSWScanStatusAction calculateAction = new CalculateAgentSWScanStatusAction();
            calculateAction.setAgentId(agent.getOid());
            calculateAction.executeNoTransaction();
        } catch (SlmException e) {
            // CODIF8129E: a component was not found in the database
            if (e.getErrorCode().equals("CODIF8129E")) {
                trace.jdebug("uploadInventory", 
                        "At least one component was not found in DB");
                setReturnCode(-1);
                return false;
            } else {
                throw e;
            }
        }
        
        trace.exit("uploadInventory");
        
        return true;
    }
    
    /**
     * This method uploads to the server software installed on an agent hosted
     * system that was not recognized during the scan.
     */
    private boolean uploadUnmatchedRegistrySoftware() {
        trace.entry("uploadUnmatchedRegistrySoftware");
        
        // A null or empty list counts as success and uploads nothing.
        if ((unmatchedRegistrySoftware != null) &&
                unmatchedRegistrySoftware.size() > 0) {
            UploadUnknowsSoftware uploadUnknowsSoftware = new UploadUnknowsSoftware();
            uploadUnknowsSoftware.setAgentId(agent.getOid());
            uploadUnknowsSoftware.setUnknownSoftware(unmatchedRegistrySoftware);
            
            // The nested action runs without its own transaction, so its writes belong to the
            // caller's transaction.
            if (!uploadUnknowsSoftware.executeNoTransaction()) {
                trace.jlog("uploadUnmatchedRegistrySoftware",
                        "Some errors occured during upload of unknown " +
                        "registry scan");
                return false;
            }
        }
        
        trace.exit("uploadUnmatchedRegistrySoftware");
        return true;
    }
    
    /**
     * Method that uploads use information to the database.
     * @throws SlmException if uploading use signatures fails
     */
    private void uploadUseSignatures() throws SlmException {
        trace.entry("uploadUseSignatures");
        // Agent configuration is read only to obtain the use_scan_enabled flag.
        GetAgentConfAction getAgentCfgAction = new GetAgentConfAction();
        getAgentCfgAction.setAgentIds(new long[] {agent.getOid()});
        getAgentCfgAction.executeNoTransaction();
        
        String use_scan_enabled = (String) getAgentCfgAction
                .getAgentConfResultsMap().get("use_scan_enabled");
        
        // Use signatures are uploaded only when the flag parses to 1. A missing flag skips the
        // whole stage, and a non-numeric value throws NumberFormatException from Integer.parseInt.
        if ((use_scan_enabled != null)
                && (Integer.parseInt(use_scan_enabled) == 1)) {
            List<AgentUseBO> useSignatures = new LinkedList<AgentUseBO>();
            Iterator<List<CompSigRelBO>> it = compSigs.values().iterator();
            while (it.hasNext()) {
                List<CompSigRelBO> compSigList = it.next();
                Iterator<CompSigRelBO> compSigIt = compSigList.iterator();
                while (compSigIt.hasNext()) {
                    CompSigRelBO sigBO = compSigIt.next();
                    // Relations with scope 1 are skipped. Every other relation adds one use record
                    // per matched occurrence, carrying that occurrence's path and file name.
                    if (sigBO.getSignatureScope() != 1) {
                        List<SignatureInfo> siList = matchedSignatures.get(sigBO.getSignatureGuid());
                        Iterator<SignatureInfo> siIt = siList.iterator();
                        while (siIt.hasNext()) {
                            SignatureInfo si = siIt.next();
                            AgentUseBO au = new AgentUseBO();
                            au.setAgentOid(agent.getOid());
                            au.setSignatureGuid(si.getGuid());
                            au.setPath(si.getPath());
                            au.setFileName(si.getFileName());
                            useSignatures.add(au);
                        }
                    }
                }
            }
            
            //add AgentUse for utilization signatures on iSeries
            if (agent.getOsName().equals("i5/OS")) {
                Iterator<Long> componentIds = compSigs.keySet().iterator();
                while (componentIds.hasNext()) {
                    Long componentId = componentIds.next();
                    List<CompSigRelBO> utilSigs = (List<CompSigRelBO>) (List) CompSigRelBO.findUsageSignaturesByComponentId(componentId);
                    Iterator<CompSigRelBO> utilSigsIt = utilSigs.iterator();
                    while (utilSigsIt.hasNext()) {
                        CompSigRelBO utilSig = utilSigsIt.next();
                        List<SignatureInfo> matchedSigInfoList = matchedSignatures.get(utilSig.getSignatureGuid());
                        // Usage signatures present in the scan results are skipped. Each one not
                        // found in the scan gets a record with an empty path and no file name.
                        if (matchedSigInfoList != null) {
                            continue;
                        }
                        AgentUseBO agentUse = new AgentUseBO();
                        agentUse.setAgentOid(agent.getOid());
                        agentUse.setSignatureGuid(utilSig.getSignatureGuid());
                        agentUse.setPath("");
                        useSignatures.add(agentUse);
                    }
                }
            }
            
            // The upload call is reached even when the list is empty.
            AgentUseBO.uploadUseSignatures(agent, useSignatures);
        }
        trace.exit("uploadUseSignatures");
    }
    
    /**
     * Method that prepares inventory to be uploaded to database.
     * @return inventory to be uploaded 
     */
    private List<AgentInventoryBO> getAgentInventory(AgentBO agent) {
        List<AgentInventoryBO> agentInv = new LinkedList<AgentInventoryBO>();
        
        Iterator<Long> mapIt = compSigs.keySet().iterator();
        int i = 0;
        while (mapIt.hasNext()) {
            Long componentOid = mapIt.next();
            List<CompSigRelBO> compSigs2 = compSigs.get(componentOid);
            // The MI reason computed for a component chooses the branch. MI_ENABLED builds entries
            // per relation and occurrence; any other value yields one plain entry for the
            // component.
            int miReason = SwScanUtil.getMiReason(compSigs2, matchedSignatures);
            if (miReason == SwScanUtil.MI_ENABLED) {
                Iterator<CompSigRelBO> it = compSigs2.iterator();
                while (it.hasNext()) {
                    CompSigRelBO compSig = it.next();
                    List<SignatureInfo> matchedSignaturesForCompSig = 
                        matchedSignatures.get(compSig.getSignatureGuid());
                    
                    boolean multiInstance = false;
                    // Multi-instance holds when the relation's status is true, or when the status
                    // is unset and the system reports isHSId; an explicit false always disables
                    // it.
                    if ((compSig.getMiStatus() != null && compSig.getMiStatus()) 
                         || (compSig.getMiStatus() == null && SlmSystem.getInstance().isHSId())) {
                        multiInstance = true;
                    }
                                        
                    /*
                     * Remove matched signatures whose path overlaps
                     * the path of another matched signature
                     */
                    if (compSig.getSignatureScope() != 2) {
                        List<SignatureInfo> innerPathElementsToRemove = new ArrayList<SignatureInfo>();
                        for (SignatureInfo si : matchedSignaturesForCompSig) {
                            if (si.getPath() == null) {
                                continue;
                            }
                            for (SignatureInfo innerSi : matchedSignaturesForCompSig) {
                                if (si == innerSi || innerSi.getPath() == null) {
                                    continue;
                                }
                                if (si.getPath().startsWith(innerSi.getPath())) {
                                    innerPathElementsToRemove.add(si);
                                } else if (innerSi.getPath().startsWith(si.getPath())) {
                                    innerPathElementsToRemove.add(innerSi);
                                }
                            }
                        }
                        // Each pair is visited in both orders, so an element can be listed twice;
                        // removeAll drops it either way. The list is the one stored in
                        // matchedSignatures, so the pruning is visible to later stages.
                        matchedSignaturesForCompSig.removeAll(innerPathElementsToRemove);
                    }
                                        
                    /**
                     * Go through all matched signatures for the component
                     * and add an inventory entry for each, or only for the
                     * first one when multi-instance is disabled
                     */
                    Iterator<SignatureInfo> sigsIt = matchedSignaturesForCompSig.iterator();
                    
                    while (sigsIt.hasNext()) {
                        SignatureInfo sig = sigsIt.next();
                        String path = sig.getPath();
                        AgentInventoryBO ai = new AgentInventoryBO();
                        ai.setAgentId(agent.getOid());
                        ai.setCustomerId(agent.getCustomerOid());
                        ai.setComponentId(compSig.getComponentId());
                        ai.setScanTime(new Timestamp(serverScanTime));
                        ai.setMiReason(miReason);
                        
                        // A multi-instance entry is scoped by its path. The scope id is the
                        // positive MD5-derived integer of the path as a string, and it stays unset
                        // when the path is null.
                        if (multiInstance) {
                            ai.setScope(path);
                            if (path != null) {
                                ai.setScopeId("" + EncryptionAlgorithm.md5HashPositiveInt(path));
                            }
                        }
                        ai.setRemote(false);
                        
                        // An occurrence with no scope of its own inherits the relation's scope,
                        // and that value is written back into the shared SignatureInfo.
                        if (sig.getScope() == null) {
                            sig.setScope(SignatureBO.SigScope.getByValue(compSig.getSignatureScope()));
                        }
                        
                        // Occurrences with scope 2 produce no entry, but the loop still reaches
                        // the break below. When multi-instance is off and the first occurrence has
                        // scope 2, the relation therefore adds nothing.
                        if (sig.getScope().getValue() != 2) {
                            agentInv.add(ai);
                        }
                        
                        // Without multi-instance only the first remaining occurrence is
                        // considered, so at most one entry is added per relation.
                        if (!multiInstance) {
                            trace.jdebug("getAgentInventory", "Because multi-instance is disabled return only one instance of found component");
                            break;
                        }
                    }
                }
            } else {
                // Multi-instance is not enabled: a single entry for the component
                AgentInventoryBO ai = new AgentInventoryBO();
                // Unlike the MI_ENABLED path, neither scope nor remote flag is set on this entry.
                ai.setAgentId(agent.getOid());
                ai.setCustomerId(agent.getCustomerOid());
                ai.setComponentId(componentOid);
                ai.setScanTime(new Timestamp(serverScanTime));
                ai.setMiReason(miReason);
                agentInv.add(ai);
            }
        }
        return agentInv;
    }
    
    /**
     * Method that prepares remote inventory to be uploaded to database.
     * @return remote inventory to be uploaded 
     * @throws SlmException if finding shared disks for agent fails
     */
    private List<AgentInventoryBO> getAgentInventoryForSD(AgentBO agent) 
        throws SlmException {
        // Each shared-disk inventory record for the agent becomes a remote entry with its own
        // scope and MI reason. The scope id is hashed the same way as for local multi-instance
        // entries, so equal paths get equal ids.
        List<SharedDiskInvBO> sdInvs = SharedDiskInvBO.findForAgent(agent);
        List<AgentInventoryBO> agentInv = new LinkedList<AgentInventoryBO>();
        
        Iterator<SharedDiskInvBO> it = sdInvs.iterator();
        
        while (it.hasNext()) {
            SharedDiskInvBO sdInv = it.next();
            AgentInventoryBO ai = new AgentInventoryBO();
            ai.setAgentId(agent.getOid());
            ai.setCustomerId(agent.getCustomerOid());
            ai.setComponentId(sdInv.getComponentOid());
            ai.setScanTime(new Timestamp(serverScanTime));
            
            ai.setScope(sdInv.getScope());
            
            if (sdInv.getScope() != null) {
                ai.setScopeId("" 
                        + EncryptionAlgorithm.md5HashPositiveInt(sdInv.getScope()));
            }
            
            ai.setRemote(true);
            ai.setMiReason(sdInv.getMiReason());
            
            agentInv.add(ai);
        }
        
        return agentInv;
    }
}
