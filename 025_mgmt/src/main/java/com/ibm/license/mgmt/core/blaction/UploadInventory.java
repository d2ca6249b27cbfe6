package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentInventoryBO;
import com.ibm.license.mgmt.bl.AgentUseBO;
import com.ibm.license.mgmt.bl.EventBO;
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
 * Uploads one software scan message and only reads the first entry of message. The payload is
 * parsed before the agent is loaded. Inventory, use signatures and unregistered software are then
 * written in that order, because the later steps reuse compSigs and matchedSignatures as the
 * earlier steps leave them.
 */
public class UploadInventory extends UploadMessage {
    /**
     * Manages the uploading of both software scan service message and remote software scan service
     * message.
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    protected AgentBO agent = null;

    /**
     * Maps each signature GUID to its matches from the scan. getAgentInventory prunes these lists
     * in place, so uploadUseSignatures, which runs afterwards, sees the pruned lists.
     */
    protected Map<String, List<SignatureInfo>> matchedSignatures = null;

    protected List<UploadUnknowsSoftware.UnrecognizedPOJO> unmatchedRegistrySoftware = null;

    /**
     * Maps component id to its signature relations. After the filter in execute it holds only
     * components with at least one recognition signature, and both uploads iterate over exactly
     * that set.
     */
    Map<Long, List<CompSigRelBO>> compSigs = null;

    /**
     * This method is called by BL Action Executor. It calls other methods to perform uploading of
     * inventory and use scan signatures.
     * 
     * @param poolerName - name of the object pooler
     * 
     * @return true if the method was executed successfully, false otherwise.
     */
    @Override
    public boolean execute(final String poolerName) {
        // The final execute() of UploadMessage dispatches here, so the default pooler also runs
        // this flow rather than doAction.
        trace.entry("execute");

        // An empty message list throws IndexOutOfBoundsException here, before any parsing.
        trace.entry("The software scan's result is being uploaded by the agent: "
                + message.get(0).getAgentId());
        // parse XML with SAX parser
        if (!parseSwScan()) {
            // XML file is invalid or there are some other issues
            trace.jdebug("execute", "Unexpected problems during parsing scan results");
            // Parsing runs before tm.begin, so this return has no transaction to roll back or end.
            return false;
        }

        try {
            // From here on the finally block ends the transaction on every path, including the
            // early return after a rollback.
            tm.begin(poolerName);

            // if all information is present, then upload it
            agent = new AgentBO();
            agent.load(message.get(0).getAgentId());

            // find all recognition signatures for components
            compSigs = CompSigRelBO.findComponentsBySignatureGuids(new ArrayList<String>(
                    matchedSignatures.keySet()));

            // Removal goes through the key set's iterator, which is the only way to drop map
            // entries during this loop. Dropped components produce neither inventory nor use
            // records.
            final Iterator<Long> compIter = compSigs.keySet().iterator();
            while (compIter.hasNext()) {
                final Long compId = compIter.next();
                final List<CompSigRelBO> signatures = compSigs.get(compId);
                if (!SwScanUtil.hasAtLeastOneRecognitionSignature(signatures)) {
                    trace.jtrace("execute", "Component " + compId
                            + "has no recognition signatures.");
                    compIter.remove();
                }
            }

            // upload inventory
            if (!uploadInventory()) {
                tm.rollback();
                return false;
            }
            // Each step is committed on its own. A later exception rolls back only the uncommitted
            // step, and the inventory stays stored.
            tm.commit();

            // upload use signatures
            uploadUseSignatures();
            tm.commit();

            // upload unknown software
            if (uploadUnmatchedRegistrySoftware()) {
                tm.commit();
            } else {
                // Only the unknown software work is discarded. Inventory and use signatures are
                // already committed, and the method still clears the reset flag and returns true.
                tm.rollback();
                // anything has failed: we do not report any errors - parsing of message was ok
            }

            trace
                    .jlog("UploadInventory.execute",
                            String
                                    .format(
                                            "Agent's RESET_SW state is to be switched off [agentID=%d]",
                                            agent.getOid()));
            // The reset flag is cleared only after every upload step has run. Any earlier return
            // false leaves it set.
            agent.setResetSW(AgentBO.SwResetState.NO_RESET);
            agent.updateAgentHardwareStatus();
            tm.commit();
        } catch (final TransactionException te) {
            tm.rollback();
            trace.error(te);
            setReturnCode(-999);
            EventBO.saveAgentRelatedError(agent.getOid(),
                    EventBO.EVENT_MSG.AGT_SWSCAN_3,
                    "Upload service completed with return code: " + getReturnCode(), te);
            return false;
        } catch (final SlmException slme) {
            tm.rollback();
            trace.error(slme);
            setReturnCode(-999);
            EventBO.saveAgentRelatedError(agent.getOid(),
                    EventBO.EVENT_MSG.AGT_SWSCAN_3,
                    "Upload service completed with return code: " + getReturnCode(), slme);
            return false;
        } finally {
            tm.end(poolerName);
        }

        trace.exit("execute");
        return true;
    }

    /**
     * Same steps as execute(String), but no begin or commit, so the caller owns the transaction.
     * Unlike execute(String), a failed unknown software upload returns false here.
     */
    @Override
    public boolean executeNoTransaction() {
        trace.entry("executeNoTransaction");
        try {
            // parse XML with SAX parser
            if (!parseSwScan()) {
                // XML file is invalid or there are some other issues
                trace.jdebug("execute", "Unexpected problems during parsing scan results");
                return false;
            }

            // if all information is present, then upload it
            agent = new AgentBO();
            agent.load(message.get(0).getAgentId());

            // find all recognition signatures for components
            compSigs = CompSigRelBO.findComponentsBySignatureGuids(new ArrayList<String>(
                    matchedSignatures.keySet()));

            final Iterator<Long> compIter = compSigs.keySet().iterator();
            while (compIter.hasNext()) {
                final Long compId = compIter.next();
                final List<CompSigRelBO> signatures = compSigs.get(compId);
                if (!SwScanUtil.hasAtLeastOneRecognitionSignature(signatures)) {
                    trace.jtrace("executeNoTransaction", "Component " + compId
                            + "has no recognition signatures.");
                    compIter.remove();
                }
            }

            // upload inventory
            if (!uploadInventory()) {
                return false;
            }

            // upload use signatures
            uploadUseSignatures();

            // upload unknown software
            if (!uploadUnmatchedRegistrySoftware()) {
                return false;
            }

            trace
                    .jlog("UploadInventory.executeNoTransaction",
                            String
                                    .format(
                                            "Agent's RESET_SW state is to be switched off [agentID=%d]",
                                            agent.getOid()));
            agent.setResetSW(AgentBO.SwResetState.NO_RESET);
            agent.updateAgentHardwareStatus();
        } catch (final SlmException slme) {
            tm.rollback();
            trace.error(slme);
            setReturnCode(-999);
            EventBO.saveAgentRelatedError(agent.getOid(),
                    EventBO.EVENT_MSG.AGT_SWSCAN_3,
                    "Upload service completed with return code: " + getReturnCode(), slme);
            return false;
        }
        trace.exit("executeNoTransaction");
        return true;
    }

    /**
     * The method does nothing - this class does its work in <code>execute(String)</code>.
     * 
     * @return always false
     */
    @Override
    public final boolean doAction() throws SlmException {
        // Both execute paths are overridden in this class, so neither calls this method.
        return false;
    }

    private boolean parseSwScan() {
        trace.entry("parseSwScan");

        // read bytes from the message
        final byte[] bytes = message.get(0).getPayload();
        final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

        // initialize parser from the input stream
        final SwScanSaxParser parser = new SwScanSaxParser();
        try {
            // parsing
            parser.init(bais);
        } catch (final SAXParseException e) {
            trace.jdebug("parseSwScan", "Invalid XML file");
            setReturnCode(-999);
            // the agent is not loaded yet when parsing runs first
            if (agent != null) {
                EventBO.saveAgentRelatedError(agent.getOid(),
                        EventBO.EVENT_MSG.AGT_SWSCAN_1,
                        "Upload service completed with return code: " + getReturnCode(), e);
            }
            return false;
        } catch (final Exception e) {
            trace.jdebug("parseSwScan",
                    "Unexpected exception occured during parsing of XML file.");
            setReturnCode(-999);
            if (agent != null) {
                EventBO.saveAgentRelatedError(agent.getOid(),
                        EventBO.EVENT_MSG.AGT_SWSCAN_1,
                        "Upload service completed with return code: " + getReturnCode(), e);
            }
            return false;
        }

        // take the parsing results
        matchedSignatures = parser.getMatchedSignatures();
        unmatchedRegistrySoftware = parser.getUnmatchedRegistrySoftware();

        trace.exit("parseSwScan");
        return true;
    }

    /**
     * Method uploadInventory. This is the fundamental BL Action of upload scan service
     * 
     * @return true if the inventory was uploaded successfully, false otherwise
     * @throws SlmException
     */
    private boolean uploadInventory() throws SlmException {
        // Only the error code CODIF8129E becomes a false result with return code -1. Every other
        // SlmException propagates to the caller, which rolls back. serverScanTime and
        // agentScanTime must have been set by a matching file name, because unboxing a null Long
        // throws.
        trace.entry("uploadInventory");

        try {
            final List<AgentInventoryBO> inventory = getAgentInventory(agent);

            // inventory for shared disk
            inventory.addAll(getAgentInventoryForSD(agent));

            // software scan results upload
            AgentInventoryBO.uploadAgentInv(agent, inventory, new Date(serverScanTime), new Date(
                    agentScanTime), standaloneMode);

            // updating agent - setting new scan time
            AgentBO.updateAgentScanTimes(agent.getOid(), serverScanTime, agentScanTime);

            // update last event time for agent record
            AgentBO.updateAgentEvent(agent.getOid(), serverScanTime);

            // calculate changed status for agent
            CalculateAgentSWScanStatusAction calcStatusAction = new CalculateAgentSWScanStatusAction();
            calcStatusAction.setAgentId(agent.getOid());
            // Runs after the scan times are updated and inside the caller's transaction, so the
            // status is computed from the new times.
            calcStatusAction.executeNoTransaction();

            // the upload completed - report to event log
            EventBO.saveAgentRelatedInfo(agent.getOid(),
                    EventBO.EVENT_MSG.AGT_SWSCAN_4,
                    "Upload service completed successfuly - scan time: "
                            + new Date(agentScanTime));
        } catch (final SlmException slme) {
            if (slme.getErrorCode().equals("CODIF8129E")) {
                // at least one component was not found in the DB
                trace.jdebug("uploadInventory", "At least one component was not found in DB");
                setReturnCode(-1);
                EventBO.saveAgentRelatedError(agent.getOid(),
                        EventBO.EVENT_MSG.AGT_SWSCAN_2,
                        "Upload service completed with return code: " + getReturnCode(),
                        null);
                return false;
            } else {
                throw slme;
            }
        }

        trace.exit("uploadInventory");
        return true;
    }

    /**
     * Returns true when there is nothing to upload (null or empty list). It returns false only
     * when UploadUnknowsSoftware fails.
     */
    private boolean uploadUnmatchedRegistrySoftware() {
        trace.entry("uploadUnmatchedRegistrySoftware");

        if (unmatchedRegistrySoftware != null && unmatchedRegistrySoftware.size() > 0) {
            // at least one unmatched registry scan entry exists
            final UploadUnknowsSoftware businnessService = new UploadUnknowsSoftware();
            businnessService.setAgentId(agent.getOid());
            businnessService.setUnknownSoftware(unmatchedRegistrySoftware);
            final boolean execute = businnessService.executeNoTransaction();
            if (!execute) {
                // some errors occured during upload of unknown registry keys
                trace
                        .jlog("uploadUnmatchedRegistrySoftware",
                                "Some errors occured during upload of unknown registry scan");

                return false;
            }
        }

        trace.exit("uploadUnmatchedRegistrySoftware");
        return true;
    }

    /**
     * Use records are written only when the agent configuration value use_scan_enabled parses to
     * 1. A missing value skips the upload, and a non-numeric value throws NumberFormatException.
     */
    private void uploadUseSignatures() throws SlmException {
        trace.entry("uploadUseSignatures");

        // check whether use scan is enabled for the agent
        final GetAgentConfAction confAction = new GetAgentConfAction();
        confAction.setAgentIds(new long[] { agent.getOid() });
        confAction.executeNoTransaction();

        final String useScanEnabled = confAction.getAgentConfResultsMap().get(
                "use_scan_enabled");
        if ((useScanEnabled == null) || (Integer.parseInt(useScanEnabled) != 1)) {
            trace.exit("uploadUseSignatures");
            return;
        }

        final List<AgentUseBO> useSignatures = new LinkedList<AgentUseBO>();

        //add to the usedList all signatures except recognition signature
        for (List<CompSigRelBO> signaturesList : compSigs.values()) {
            for (CompSigRelBO compSigRel : signaturesList) {
                // Scope 1 marks recognition signatures. Every other relation contributes one use
                // record per scan match, carrying that match's path and file name.
                if (compSigRel.getSignatureScope() != 1) {
                    List<SignatureInfo> signatureInfoList = matchedSignatures
                            .get(compSigRel.getSignatureGuid());
                    for (SignatureInfo signatureInfo : signatureInfoList) {
                        AgentUseBO agentUse = new AgentUseBO();
                        agentUse.setAgentOid(agent.getOid());
                        agentUse.setSignatureGuid(signatureInfo.getGuid());
                        agentUse.setPath(signatureInfo.getPath());
                        agentUse.setFileName(signatureInfo.getFileName());
                        useSignatures.add(agentUse);
                    }
                }
            }
        }

        // On i5/OS, usage signatures of a found component that the scan did not match are added
        // too. Those records get an empty path and no file name, while matched ones are skipped
        // here.
        if (agent.getOsName().equals("i5/OS")) {
            // For every found component add to the used signature list
            // the usage signatures that didn't match the agent.
            for (Long l : compSigs.keySet()) {
                long componentId = l;
                List<CompSigRelBO> signaturesList = CompSigRelBO
                        .findUsageSignaturesByComponentId(componentId);
                for (CompSigRelBO compSigRelBO : signaturesList) {
                    List<SignatureInfo> signatureInfoList = matchedSignatures
                            .get(compSigRelBO.getSignatureGuid());
                    if (signatureInfoList == null) {
                        AgentUseBO agentUse = new AgentUseBO();
                        agentUse.setAgentOid(agent.getOid());
                        agentUse.setSignatureGuid(compSigRelBO.getSignatureGuid());
                        // such signatures are uploaded with an empty path
                        agentUse.setPath("");
                        useSignatures.add(agentUse);
                    } else {
                        continue;
                    }
                }
            }
        }
        AgentUseBO.uploadUseSignatures(agent, useSignatures);
        trace.exit("uploadUseSignatures");
    }

    /**
     * This method converts the matched signatures of the found components to the List of
     * AgentInventoryBO.
     * 
     * @param agent - agent, which sent scan to upload
     * @return List of AgentInventoryBO
     */
    private List<AgentInventoryBO> getAgentInventory(final AgentBO agent) {
        // create agent inventory
        final List<AgentInventoryBO> inventory = new LinkedList<AgentInventoryBO>();
        boolean miEnabled = false;

        for (Long compId : compSigs.keySet()) {
            final List<CompSigRelBO> signaturesList = compSigs.get(compId);
            // find the multi-instance reason
            // if multi-instance is enabled we need to create inventory record for
            // every found component's instance
            int miReason = SwScanUtil.getMiReason(signaturesList, matchedSignatures);

            if (miReason == SwScanUtil.MI_ENABLED) {
                for (CompSigRelBO compSigRel : signaturesList) {
                    final List<SignatureInfo> signaturesForGuid = matchedSignatures
                            .get(compSigRel.getSignatureGuid());
                    // determine multi-instance scope - we can't use multi-instance
                    // component status, because it may having null value
                    miEnabled = (compSigRel.getMiStatus() != null && compSigRel.getMiStatus())
                            || (compSigRel.getMiStatus() == null && SlmSystem.getInstance()
                                    .isHSId());

                    // make sure that we won't save signatures, which are already contained in
                    // other signatures, which have longer path
                    // (do not count processor architecture signatures)
                    if (compSigRel.getSignatureScope() != 2) {
                        // Among matches with paths, a match whose path starts with another match's
                        // path is dropped. For example, /opt/app and /opt/app/lib keep only
                        // /opt/app. Removals are collected first because removing from the list
                        // while iterating it would throw ConcurrentModificationException.
                        List<SignatureInfo> toRemove = new ArrayList<SignatureInfo>();
                        for (SignatureInfo si : signaturesForGuid) {
                            if (si.getPath() != null) {
                                for (SignatureInfo siWithPath : signaturesForGuid) {
                                    if (si != siWithPath && siWithPath.getPath() != null) {
                                        if (si.getPath().startsWith(siWithPath.getPath())) {
                                            toRemove.add(si);
                                        } else if (siWithPath.getPath().startsWith(si.getPath())) {
                                            toRemove.add(siWithPath);
                                        }
                                    }
                                }
                            }
                        }
                        // This changes the list stored in matchedSignatures, not a copy.
                        signaturesForGuid.removeAll(toRemove);
                    }

                    for (SignatureInfo signature : signaturesForGuid) {
                        String signaturePath = signature.getPath();
                        AgentInventoryBO agentInv = new AgentInventoryBO();
                        agentInv.setAgentId(agent.getOid());
                        agentInv.setCustomerId(agent.getCustomerOid());
                        agentInv.setComponentId(compSigRel.getComponentId());
                        agentInv.setSignatureId(compSigRel.getSignatureId());
                        agentInv.setScanTime(new Timestamp(serverScanTime));
                        agentInv.setMiReason(miReason);
                        if (miEnabled) {
                            agentInv.setScope(signaturePath);
                            if (signaturePath != null) {
                                // The scope id is set only for a non-null path. A null path leaves
                                // the scope null and the scope id unset.
                                agentInv.setScopeId("" + EncryptionAlgorithm.md5HashPositiveInt(signaturePath));
                            }
                        }
                        // we don't do it by shared disk scan
                        agentInv.setRemote(false);
                        // setup also signature scope that is not always sent by agent
                        if (signature.getScope() == null) {
                            // Writes the relation's scope back into the shared SignatureInfo, so
                            // later readers of matchedSignatures see it filled.
                            signature.setScope(SignatureBO.SigScope
                                    .getByValue(compSigRel.getSignatureScope()));
                        }
                        // processor architecture signatures should not be counted
                        if (signature.getScope().getValue() != 2) {
                            inventory.add(agentInv);
                        }
                        if (!miEnabled) {
                            trace
                                    .jdebug("getAgentInventory",
                                            "Because multi-instance is disabled return only one instance of found component");
                            // Leaves only the loop over matches. The next relation of the same
                            // component is still processed and can add its own record.
                            break;
                        }
                    }
                }
            } else {
                AgentInventoryBO agentInv = new AgentInventoryBO();
                agentInv.setAgentId(agent.getOid());
                agentInv.setCustomerId(agent.getCustomerOid());
                agentInv.setComponentId(compId);

                // don't set scope here (multi-instance info), because there is no multi-instance
                // find any signature for the record. 
                long signatureId = -1;
                // get recognition signature with highest priority
                for (CompSigRelBO csrb : signaturesList) {
                    if (csrb.getSignatureScope() == 1) {
                        signatureId = csrb.getSignatureId();
                        break;
                    }
                }
                // if there is no recognition signature, take any other signature
                if (signatureId == -1 && signaturesList.size() > 0) {
                    // The id stays -1 only when the component has no relations at all.
                    signatureId = signaturesList.get(0).getSignatureId();
                }
                agentInv.setSignatureId(signatureId);

                agentInv.setScanTime(new Timestamp(serverScanTime));
                agentInv.setMiReason(miReason);

                inventory.add(agentInv);
            }
        }
        return inventory;
    }

    /**
     * Builds one record per stored shared disk inventory entry for this agent. Each record is
     * marked remote, has no signature id, and copies its scope and multi-instance reason from the
     * stored entry.
     */
    private List<AgentInventoryBO> getAgentInventoryForSD(final AgentBO agent)
            throws SlmException {
        List<SharedDiskInvBO> sdInvList = SharedDiskInvBO.findForAgent(agent);
        List<AgentInventoryBO> inventory = new LinkedList<AgentInventoryBO>();
        for (SharedDiskInvBO sdInv : sdInvList) {
            AgentInventoryBO agentInv = new AgentInventoryBO();
            agentInv.setAgentId(agent.getOid());
            agentInv.setCustomerId(agent.getCustomerOid());
            agentInv.setComponentId(sdInv.getComponentOid());

            // signatureId is not set for shared disk inventory

            agentInv.setScanTime(new Timestamp(serverScanTime));
            agentInv.setScope(sdInv.getScope());
            if (sdInv.getScope() != null) {
                agentInv.setScopeId("" + EncryptionAlgorithm.md5HashPositiveInt(sdInv.getScope()));
            }
            agentInv.setRemote(true);
            agentInv.setMiReason(sdInv.getMiReason());

            inventory.add(agentInv);
        }
        return inventory;
    }
}
