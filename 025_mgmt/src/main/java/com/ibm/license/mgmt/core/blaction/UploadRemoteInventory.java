/*
 * Processes one agent's uploaded software-scan payload. The XML payload is parsed into matched
 * signatures (by guid) and reported shared disks. Each known shared disk is keyed by its mount
 * point, normalized to end in "/", and each signature is attached to the disk whose mount point
 * Util.getMountPoint picks for its path. Components are then looked up for all matched guids, and
 * those without a recognition signature are dropped. Agent and shared-disk inventory, FSScanInfo
 * rows and use signatures are uploaded from that data. The fields carry state between steps, so
 * parsing, then loading the agent, then building the disk map must run in that order.
 */
package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentInventoryBO;
import com.ibm.license.mgmt.bl.EventBO;
import com.ibm.license.mgmt.bl.FSAssignmentBO;
import com.ibm.license.mgmt.bl.FSScanInfoBO;
import com.ibm.license.mgmt.bl.SharedDiskInvBO;
import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.bl.swcat.CompSigRelBO;
import com.ibm.license.mgmt.bl.swcat.SignatureBO;
import com.ibm.license.mgmt.core.blaction.upload.Inventory;
import com.ibm.license.mgmt.core.blaction.upload.SharedDiskSignatures;
import com.ibm.license.mgmt.core.blaction.upload.Util;
import com.ibm.license.mgmt.core.parser.SwScanSaxParser;
import com.ibm.license.mgmt.core.parser.swscan.SharedDiskInfo;
import com.ibm.license.mgmt.core.parser.swscan.SignatureInfo;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.constants.OsName;
import com.ibm.license.mgmt.util.exceptions.TransactionException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.xml.sax.SAXParseException;

/**
 * This class represents a server side of process of receiving remote agents
 * inventory
 */
public class UploadRemoteInventory extends UploadMessage {
  static final String COPYRIGHT =
    "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

  /**
   * Loaded from the first message's agent id; its customer oid scopes the shared-disk lookup, and
   * it is passed into the inventory build.
   */
  protected AgentBO agent = null;
  protected List<SharedDiskInfo> sharedDisks = null;
  /**
   * Guid to every SignatureInfo reported for it; filled by parseSwScan, and its keys drive the
   * component lookup.
   */
  protected Map<String, List<SignatureInfo>> matchedSignatures = null;
  /**
   * Keyed by mount point, always ending in "/"; read by uploadInventory, fillFsScanInfoTable and
   * the use-signature upload.
   */
  private Map<String, SharedDiskSignatures> sharedDisksInfo = null;

  /**
   * Process message in operation specified transaction
   */
  public boolean execute(String transactionName) {
    // Parsing happens before tm.begin, so a malformed payload never opens a transaction; every
    // path after begin reaches tm.end in the finally block.
    trace.entry("execute"); //$NON-NLS-1$
    // Only the first message in the batch is used, here and everywhere else in this class.
    trace.entry("The software scan's result for shared disks is being " +
    		"uploaded by the agent: " + message.get(0).getAgentId()); //$NON-NLS-1$

    // initialize parser and parse message
    if (!parseSwScan()) {
      trace.jdebug("execute", "Unexpected problems during parsing scan results"); //$NON-NLS-1$
      return false;
    }

    try {
      tm.begin(transactionName);
      agent = new AgentBO();
      agent.load(message.get(0).getAgentId());
      // Must follow agent.load, because the lookup inside uses the agent's customer oid.
      sharedDisksInfo = createSharedDiskInfoMap();

      if (sharedDisksInfo == null) {
        tm.rollback();
        return false;
      }

      // Components are found for all matched guids, including signatures that no shared disk
      // claimed.
      Map<Long, List<CompSigRelBO>> compSigs = CompSigRelBO
          .findComponentsBySignatureGuids(new ArrayList<String>(matchedSignatures
              .keySet()));

      // Ids are collected first and removed afterwards, because removing from compSigs while
      // iterating its entry set would throw ConcurrentModificationException.
      Set<Long> toRemove = new HashSet<Long>();
      for (Entry<Long, List<CompSigRelBO>> entry : compSigs.entrySet()) {
        if (!SwScanUtil.hasAtLeastOneRecognitionSignature(entry.getValue())) {
          Long compId = entry.getKey();
          trace.jtrace("getInventory()", "Component " + compId //$NON-NLS-1$ //$NON-NLS-2$
              + "has no recognition signatures."); //$NON-NLS-1$
          toRemove.add(compId);
        }
      }

      for (Long componentId : toRemove) {
        compSigs.remove(componentId);
      }

      // upload inventory to db
      if (!uploadInventory(compSigs)) {
        tm.rollback();
        return false;
      }
      // Inventory is committed before the use-signature step, which gets its own commit; a failure
      // in that step triggers a rollback after this commit.
      tm.commit();

      //-- perform upload scan with use signatures table
      Util.uploadUseSignatures(compSigs, new Date(serverScanTime), matchedSignatures, sharedDisksInfo);
      tm.commit();
    } catch (TransactionException te) {
      tm.rollback();
      trace.error(te);
      setReturnCode(-999);
      return false;
    } catch (SlmException slme) {
      tm.rollback();
      trace.error(slme);
      setReturnCode(-999);
      return false;
    } finally {
      tm.end(transactionName);
    }

    trace.exit("execute"); //$NON-NLS-1$
    return true;
  }

  /**
   * Same pipeline as execute, but without begin, commit or end, so the caller owns the
   * transaction; on SlmException it rolls back, sets -999 and returns false.
   */
  public boolean executeNoTransaction() {
    trace.entry("executeNoTransaction");

    try {

      // initialize parser and parse message
      if (!parseSwScan()) {
        trace.jdebug("execute", "Unexpected problems during parsing scan results"); //$NON-NLS-1$
        return false;
      }

      agent = new AgentBO();
      agent.load(message.get(0).getAgentId());
      sharedDisksInfo = createSharedDiskInfoMap();

      if (sharedDisksInfo == null) {
        return false;
      }

      Map<Long, List<CompSigRelBO>> compSigs = CompSigRelBO
          .findComponentsBySignatureGuids(new ArrayList<String>(matchedSignatures
              .keySet()));

      Set<Long> toRemove = new HashSet<Long>();
      for (Entry<Long, List<CompSigRelBO>> entry : compSigs.entrySet()) {
        if (!SwScanUtil.hasAtLeastOneRecognitionSignature(entry.getValue())) {
          Long compId = entry.getKey();
          trace.jtrace("getInventory()", "Component " + compId //$NON-NLS-1$ //$NON-NLS-2$
              + "has no recognition signatures."); //$NON-NLS-1$
          toRemove.add(compId);
        }
      }

      for (Long componentId : toRemove) {
        compSigs.remove(componentId);
      }


      // upload inventory to db
      if (!uploadInventory(compSigs)) {
        return false;
      }

      //-- perform upload scan with use signatures table

      Util.uploadUseSignatures(compSigs, new Date(serverScanTime), matchedSignatures, sharedDisksInfo);

    } catch (SlmException slme) {
      tm.rollback();
      trace.error(slme);
      setReturnCode(-999);
      return false;
    }

    trace.exit("executeNoTransaction");
    return true;
  }

  /**
   * Always returns false; the work of this action is done by execute and executeNoTransaction.
   */
  public final boolean doAction() throws SlmException {
    return false;
  }

  /**
   * <p>
   * Perform software scan result parsing
   * </p>
   *
   * <p>
   * Error messages generated in this method are severe.
   */
  private boolean parseSwScan() {
    trace.entry("parseSwScan"); //$NON-NLS-1$
    // The payload bytes are the scan XML, parsed fully in memory.
    byte[] bytes = message.get(0).getPayload();
    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

    SwScanSaxParser parser = new SwScanSaxParser();
    try {
      parser.init(bais);
    } catch (SAXParseException e) {
      trace.jdebug("parseSwScan", "Invalid XML file"); //$NON-NLS-1$
      setReturnCode(-999);
      setReturnCode(-999);
      EventBO.saveAgentRelatedError(message.get(0).getAgentId(),
              EventBO.EVENT_MSG.AGT_REMOTE_INV_1,
    		        "Upload remot inventory service completed with return code: " + getReturnCode(),
    		        e);

      return false;
    } catch (Exception e) {
      trace
          .jdebug("parseSwScan", "Unexpected exception occured during parsing of XML file."); //$NON-NLS-1$
      setReturnCode(-999);
      EventBO.saveAgentRelatedError(message.get(0).getAgentId(),
              EventBO.EVENT_MSG.AGT_REMOTE_INV_1,
    		        "Upload remot inventory service completed with return code: " + getReturnCode(),
    		        e);
      return false;
    }
    // These fields are assigned only after a successful parse, which every later step relies on.
    matchedSignatures = parser.getMatchedSignatures();
    sharedDisks = parser.getSharedDisks();

    trace.exit("parseSwScan"); //$NON-NLS-1$
    return true;
  }

  /**
   * Matches signatures for remote shared disk with signatures => create Map
   * where key = mount point and value: SharedDiskSignatures = entry with
   * SharedDisk and its signatures
   *
   * @return Returns the map of mount points to shared disk signatures
   */
  private Map<String, SharedDiskSignatures> createSharedDiskInfoMap() throws SlmException {

    // Two passes: the first registers every shared disk known in the database, the second attaches
    // signatures to them; the map may be empty.
    Map<String, SharedDiskSignatures> sdInfoMap = new HashMap<String, SharedDiskSignatures>();

    for (SharedDiskInfo sdInfo : sharedDisks) {

      // Disks are matched by reported IP address and export directory within the agent's customer;
      // an unknown disk is skipped, so signatures under its path find no mount point later.
      SharedFileSystemBO sharedDisk = SharedFileSystemBO
          .findByHostnameDirectory(sdInfo.getIpAddress(), sdInfo.getExportDir(),
              agent.getCustomerOid());

      if (sharedDisk == null) {
        //-- shared disk was not defined
        trace.jlog("createSharedDiskInfoMap()", "Shared file system with host=" //$NON-NLS-1$ //$NON-NLS-2$
            + sdInfo.getIpAddress() + " and exportDir=" //$NON-NLS-1$
            + sdInfo.getExportDir() + " was not found."); //$NON-NLS-1$
        continue;
      }

      List<Long> agentIdsFromAssignments = FSAssignmentBO.
                findAgentsIdForSharedDisk(sharedDisk.getOid(), "7.2.2");
      // Copying into a set drops agent ids that appear in more than one assignment.
      Set<Long> agents = new HashSet<Long>();
      for (Long agentId : agentIdsFromAssignments) {
        agents.add(agentId);
      }

      // mount point must end with a slash
      String mountPoint = sdInfo.getMountPoint();
      if (! mountPoint.endsWith("/")) {
        mountPoint += "/";
      }
      sdInfoMap.put(mountPoint, new SharedDiskSignatures(agents, sharedDisk));

    }

    for (String guid : matchedSignatures.keySet()) {
      List<SignatureInfo> signaturesForGuid = matchedSignatures.get(guid);
      // Only the first instance's path decides the disk, but the whole list for the guid is
      // attached below.
      SignatureInfo signature = signaturesForGuid.get(0); //-- these signatures are remote,
                                                          //-- only the first instance is used

      if (signature.getPath() == null) {
        trace.jlog("createSharedDiskInfoMap()",
                   String.format("Signature with guid %s does not have path set, so it cannot be matched with shared disk!",
                                  signature.getGuid()));
        continue;
      }

      // Null means no registered mount point was chosen for this path, so the signature is left
      // out of every disk.
      String mountPoint = Util.getMountPoint(signature.getPath(), sdInfoMap.keySet());
      if (mountPoint == null) {
        //-- there is no shared disk for this signature
        trace.jlog("createSharedDiskInfoMap()",
                             String.format("There is no shared disk defined for signature with guid %s.",
                                            signature.getGuid()));
        continue;
      }

      SharedDiskSignatures sdSig = sdInfoMap.get(mountPoint);
      sdSig.addSignatureInfo(signaturesForGuid);
    }


    return sdInfoMap;
  }

  /**
   * Upload inventory to db
   *
   * @param compSigs
   *          Map with components and signatures
   * @return Returns true if upload was successful, otherwise false
   */
  private boolean uploadInventory(Map<Long, List<CompSigRelBO>> compSigs)
          throws SlmException {
    trace.entry("uploadInventory"); //$NON-NLS-1$

    try {
        Inventory inventory = Util.getInventory(compSigs, agent, serverScanTime,
        		                                    matchedSignatures, sharedDisksInfo);

        // Locking on the class object serializes these inventory writes across all instances in
        // this JVM.
        synchronized (UploadRemoteInventory.class) {

          // Agent inventory is written with both the server and the agent scan times.
          AgentInventoryBO.uploadAgentInvWithRemoteData(
        		                 agent, inventory.getAgentInventory(),
        		                 new Date(serverScanTime),
        		                 new Date(agentScanTime),
        		                 standaloneMode);

          // Only disks for which the built inventory holds an entry get a shared-disk upload.
          for (String key : sharedDisksInfo.keySet()) {
            if (inventory.getSharedDiskInventory().containsKey(key)) {
              SharedDiskInvBO.uploadSharedDiskInv(sharedDisksInfo.get(key).getSd(),
            	                                  (List) inventory.getSharedDiskInventory().get(key));
            }
          }

          fillFsScanInfoTable();

        }

    } catch (SlmException slme) {
      // Only error code CODIF8129E is absorbed: it sets return code -1 and returns false so the
      // caller rolls back; any other SlmException propagates to the caller's catch.
      if (!slme.getErrorCode().equals("CODIF8129E")) {
        throw slme;
      }
      trace.jdebug("uploadInventory", "At least one component was not found in DB"); //$NON-NLS-1$
      setReturnCode(-1);
      return false;
    }
    trace.exit("uploadInventory"); //$NON-NLS-1$
    return true;
  }

  /**
   * 
   * Method for adding records to the table FSSCANINFO.
   * 
   */
  private void fillFsScanInfoTable() throws SlmException {

    for (Entry<String, SharedDiskSignatures> entry : sharedDisksInfo
        .entrySet()) {

      // Disks that received no signatures produce no FSScanInfo rows.
      List<SignatureInfo> signatureInfoList = entry.getValue().getSignatures();

      if (signatureInfoList != null && signatureInfoList.size() > 0) {

        /*
          Group the signatures by matching platform.
        */
        Map<String, List<SignatureInfo>> sigInfoPlatformMap =
          new HashMap<String, List<SignatureInfo>>();

        for (SignatureInfo si : signatureInfoList) {

          // Signatures whose guid is absent from the catalog are skipped.
          SignatureBO sb = SignatureBO.findByGuid(si.getGuid());

          if (sb != null) {

            // One signature can match several platforms, so it can land in several groups; a
            // signature matching platforms A and B yields two lists, and hence two FSScanInfo rows
            // for that disk.
            List<String> platforms = OsName.getAllMatchingPlatformsForFsScanInfo(sb.getPlatform());

            for (String platform : platforms) {

              if (sigInfoPlatformMap.get(platform) == null) {

                ArrayList<SignatureInfo> newList = new ArrayList<SignatureInfo>();
                newList.add(si);
                sigInfoPlatformMap.put(platform, newList);

              } else {

                sigInfoPlatformMap.get(platform).add(si);

              }
            }
          }
        }

        /*
          One FSScanInfo entity is created and saved for each group of
          signatures of the same platform.
        */
        for (Entry<String, List<SignatureInfo>> sigOnPlatform :
            sigInfoPlatformMap.entrySet()) {

          // One record is built per mount point and platform pair, stamped with serverScanTime,
          // and saved against the shared disk.
          FSScanInfoBO fsScanInfo = RemoteInventoryMapper.getFSScanInfo(entry.getValue().getSd(),
              entry.getKey(), sigOnPlatform.getValue(), sigOnPlatform.getKey(),
              serverScanTime);

          fsScanInfo.saveBySD();

        }

      }
    }
  }
}
