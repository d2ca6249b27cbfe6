/*
 * Takes one agent's software-scan XML payload and stores what it found on remotely mounted shared
 * disks. parseSwScan fills the signatures-by-guid map and the shared disk list.
 * createSharedDiskInfoMap matches each disk to a stored shared file system of the agent's customer
 * and attaches each signature group to a mount point. Components linked to the signature guids are
 * fetched, and components without a recognition signature are dropped. The rest are written as
 * agent inventory, per-disk inventory, per-platform scan-info rows and use-signature records. The
 * fields are filled in that order and read by later steps, so the call order must stay as it is.
 */
package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentInventoryBO;
import com.ibm.license.mgmt.bl.FSAssignmentBO;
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
import java.util.Set;

import org.xml.sax.SAXParseException;

/**
 * Responsible for receiving remote inventory
 */
public class UploadRemoteInventory extends UploadMessage {
	
	final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	/**
	 * Loaded from the first message's agent id. Its customer oid scopes the shared file system
	 * lookup, and the object is passed to the inventory upload.
	 */
	protected AgentBO agent = null;
	/**
	 * Set only when parseSwScan succeeds; createSharedDiskInfoMap iterates it.
	 */
	protected List<SharedDiskInfo> sharedDisks = null;             //These are processed from software scan's XML
	/**
	 * Keyed by signature guid. Each value holds every matched signature with that guid, and only
	 * the first entry's path is used to pick a shared disk.
	 */
	protected Map<String, List<SignatureInfo>> matchedSignatures = null; //These are processed from software scan's XML 
	/**
	 * Keyed by mount point, always ending in "/", and built by createSharedDiskInfoMap. Only disks
	 * found in the database get a key.
	 */
	private Map<String, SharedDiskSignatures> sharedDisksInfo = null;         //this is concrete combination of parsed sharedDisks and matchedSignatures
	
	/**
	 * Runs the whole upload inside a transaction named by the caller. Parsing happens before the
	 * transaction begins, so a bad payload returns false with code -999 without opening one. Any
	 * transaction or business failure after begin rolls back, sets -999 and returns false.
	 */
	public boolean execute(String transactionName) {
		trace.entry("execute");
		trace.entry("The software scan's result for shared disks is being uploaded by the agent: " + message.get(0).getAgentId());
		if (!parseSwScan()) {
			trace.jdebug("execute", "Unexpected problems during parsing scan results");
			return false;
		}
		try {
		    tm.begin(transactionName);
			agent = new AgentBO();
			// Must run before createSharedDiskInfoMap, which reads the agent's customer oid.
			agent.load(message.get(0).getAgentId());
			sharedDisksInfo = createSharedDiskInfoMap();
			if (sharedDisksInfo == null) {
			    tm.rollback();
			    return false;
			}
			//find components related to the matched signatures
			Map<Long, List<CompSigRelBO>> components = 
			    CompSigRelBO.findComponentsBySignatureGuids(new ArrayList<String>(matchedSignatures.keySet()));

			//remove components with no recognition signatures
			Set<Long> componentsToRemove = new HashSet<Long>();
			// Ids are collected first and removed afterwards, because removing from the map inside
			// this for-each would throw ConcurrentModificationException.
			for (Map.Entry<Long, List<CompSigRelBO>> entry : components.entrySet()) {
				if (!SwScanUtil.hasAtLeastOneRecognitionSignature(entry.getValue())) {
					Long componentId = entry.getKey();
					trace.jtrace("getInventory()", "Component " + componentId + "has no recognition signatures.");
					componentsToRemove.add(componentId);
				}
			}
			for (Long componentId : componentsToRemove) {
				components.remove(componentId);
			}
			// False here means a component was missing from the database (return code -1). The
			// rollback discards any partial writes.
			if (!uploadInventory(components)) {
			    tm.rollback();
			    return false;
			}
			tm.commit();
			// Writes use-signature records for the kept components, stamped with the server scan
			// time.
			Util.uploadUseSignatures(components, new Date(this.serverScanTime), matchedSignatures, this.sharedDisksInfo);
			tm.commit();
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
			// Reached on every path after begin, including the early false returns, so each begin
			// is paired with an end.
			tm.end(transactionName);
		}
		trace.exit("execute");
		return true;
	}
	
	/**
	 * Does the same steps as execute, but inside whatever transaction the caller already holds. A
	 * parse failure or a null disk map returns false without touching the transaction. A business
	 * exception calls rollback, sets -999 and returns false.
	 */
	public boolean executeNoTransaction() {
        trace.entry("executeNoTransaction");
        try {
            if (!parseSwScan()) {
                trace.jdebug("execute", "Unexpected problems during parsing scan results");
                return false;
            }
            agent = new AgentBO();
            agent.load(message.get(0).getAgentId());
            sharedDisksInfo = createSharedDiskInfoMap();
            if (sharedDisksInfo == null) {
                return false;
            }
            //find components related to the matched signatures
            Map<Long, List<CompSigRelBO>> components = 
                CompSigRelBO.findComponentsBySignatureGuids(new ArrayList<String>(matchedSignatures.keySet()));

            //remove components with no recognition signatures
            Set<Long> componentsToRemove = new HashSet<Long>();
            for (Map.Entry<Long, List<CompSigRelBO>> entry : components.entrySet()) {
                if (!SwScanUtil.hasAtLeastOneRecognitionSignature(entry.getValue())) {
                    Long componentId = entry.getKey();
                    trace.jtrace("getInventory()", "Component " + componentId + "has no recognition signatures.");
                    componentsToRemove.add(componentId);
                }
            }
            for (Long componentId : componentsToRemove) {
                components.remove(componentId);
            }
            if (!uploadInventory(components)) {
                return false;
            }
            Util.uploadUseSignatures(components, new Date(this.serverScanTime), matchedSignatures, this.sharedDisksInfo);
        } catch (SlmException e) {
            tm.rollback();
            trace.error(e);
            setReturnCode(-999);
            return false;
        }        
        trace.exit("executeNoTransaction");
        return true;
    }

    //must be overriden in order to compile
    public final boolean doAction() throws SlmException {
        return false;
    }

    /**
	 * Parses remote file system inventory and map paths to signatures
	 * 
     * @return true if the scan was parsed successfully
	 */
	private boolean parseSwScan() {
		// Reads only the first message's payload. On any exception from init it sets -999 and
		// returns false, leaving both parsed fields unassigned.
		trace.entry("parseSwScan");
		byte[] payload = message.get(0).getPayload();
		ByteArrayInputStream inputStream = new ByteArrayInputStream(payload);
		SwScanSaxParser parser = new SwScanSaxParser();
		try {
			parser.init(inputStream);
		} catch (SAXParseException e) {
			trace.jdebug("parseSwScan", "Invalid XML file");
			setReturnCode(-999);
			return false;
		} catch (Exception e) {
			trace.jdebug("parseSwScan", "Unexpected exception occured during parsing of XML file.");
			setReturnCode(-999);
			return false;
		}
		matchedSignatures = parser.getMatchedSignatures();
		sharedDisks = parser.getSharedDisks();
		trace.exit("parseSwScan");
		return true;
	}

	/**
	 * Builds the mount-point map in two passes. First each reported disk is resolved by address
	 * and export directory within the agent's customer, and the ids of the agents assigned to it
	 * are collected. Then each signature group is attached to the mount point Util.getMountPoint
	 * picks for its path. Disks not in the database, signatures without a path and signatures with
	 * no matching mount point are logged and skipped.
	 */
	private Map<String, SharedDiskSignatures> createSharedDiskInfoMap() throws SlmException {
		//load shared disks from DB and find agents to which it is assigned
		Map<String, SharedDiskSignatures> result = new HashMap<String, SharedDiskSignatures>();
		SharedFileSystemBO sharedFileSystem;
		for (SharedDiskInfo sd : this.sharedDisks) {
			sharedFileSystem = 
				SharedFileSystemBO.findByHostnameDirectory(sd.getIpAddress(), sd.getExportDir(), this.agent.getCustomerOid());
			// Skipping leaves no key for this disk, so signatures under its mount point find no
			// match in the second pass.
			if (sharedFileSystem == null) {
			    trace.jlog("createSharedDiskInfoMap()", 
			            "Shared file system with host=" + sd.getIpAddress() 
			            + " and exportDir=" + sd.getExportDir() + " was not found.");
			    continue;
			}
			List<Long> agentsId = FSAssignmentBO.findAgentsIdForSharedDisk(sharedFileSystem.getOid(), "7.2.2");
			Set<Long> agents = new HashSet<Long>();
			// Copying into a set drops duplicate agent ids.
			for (Long id : agentsId) {
				agents.add(id);
			}
			//add key with slash
			String mountPoint = sd.getMountPoint();
			// Normalizes the key so "/mnt/share" and "/mnt/share/" give the same entry
			// "/mnt/share/".
			if (!mountPoint.endsWith("/")) {
			    mountPoint += "/";
			}
			// If two reported disks share a mount point, the later one replaces the earlier.
			result.put(mountPoint, new SharedDiskSignatures(agents, sharedFileSystem));
		}
		//connect each signature with the proper shared disk
		for (String guid : matchedSignatures.keySet()) {
		    List<SignatureInfo> signatures = matchedSignatures.get(guid);
		    //path of first signature is enough as it is common for all signatures with the same guid
		    SignatureInfo sig = signatures.get(0);
            if (sig.getPath() == null) {
                trace.jlog("createSharedDiskInfoMap()", 
                        String.format("Signature with guid %s does not have path set, so it cannot be matched with shared disk!", 
                                sig.getGuid()));
                continue;
            }
		    // Returns one of the existing keys for this path, or null when none fits.
		    String mountPoint = Util.getMountPoint(sig.getPath(), result.keySet());
		    if (mountPoint == null) {
		        trace.jlog("createSharedDiskInfoMap()", 
                        String.format("There is no shared disk defined for signature with guid %s.", 
                                sig.getGuid()));
		        continue;
            }
		    // The whole group for this guid goes to one disk.
		    result.get(mountPoint).addSignatureInfo(signatures);
		}
		return result;
	}
	
	/**
	 * 
	 * @param components
	 * @return returns if upload action succedded or not
	 * @throws SlmException
	 */
	private boolean uploadInventory(Map<Long, List<CompSigRelBO>> components) throws SlmException {
		// Builds an Inventory from the kept components and parsed data, then writes it under a
		// class-wide lock. The lock serializes the agent inventory, each disk's inventory and the
		// scan-info rows across concurrent uploads of this class. A disk inventory is written only
		// for mount points present both in sharedDisksInfo and in the built inventory. Error code
		// CODIF8129E becomes return code -1 and false; any other SlmException propagates to the
		// caller.
		trace.entry("uploadInventory");
		try {
			Inventory inventory = Util.getInventory(components, this.agent, this.serverScanTime, 
			        this.matchedSignatures, this.sharedDisksInfo);
			synchronized (UploadRemoteInventory.class) {
				AgentInventoryBO.uploadAgentInvWithRemoteData(agent, 
				        inventory.getAgentInventory(), new Date(this.serverScanTime), new Date(this.agentScanTime), standaloneMode);
				for (String mountPoint : this.sharedDisksInfo.keySet()) {
				    if (inventory.getSharedDiskInventory().containsKey(mountPoint)) {
				        SharedDiskInvBO.uploadSharedDiskInv(this.sharedDisksInfo.get(mountPoint).getSd(), 
				                inventory.getSharedDiskInventory().get(mountPoint));
				    }
				}
				// Runs inside the same lock, after the inventories are stored.
				fillFsScanInfoTable();
			}
		} catch (SlmException e) {
		    //if a component is not found, report it through the return code
		    if (e.getErrorCode().equals("CODIF8129E")) {
		        trace.jdebug("uploadInventory", "At least one component was not found in DB");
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
	 * For each shared disk inventory fill FS_SCAN_INFO table with information
	 * @throws SlmException 
	 */
	private void fillFsScanInfoTable() throws SlmException {
		for (Map.Entry<String, SharedDiskSignatures> entry : this.sharedDisksInfo.entrySet()) {
			List<SignatureInfo> signatures = entry.getValue().getSignatures();
			if (signatures == null || signatures.size() <= 0) {
				continue;
			}
			Map<String,List<SignatureInfo>> platformSignatures = new HashMap<String, List<SignatureInfo>>();
			for (SignatureInfo signature : signatures) {
				SignatureBO signatureBO = SignatureBO.findByGuid(signature.getGuid());
				if (signatureBO != null) {
					// The raw double cast is needed because the platform lookup's result is used
					// as a list of strings.
					for (String platform : (List<String>) (List) OsName.getAllMatchingPlatformsForFsScanInfo(signatureBO.getPlatform())) {
						if (platformSignatures.get(platform) == null) {
							ArrayList<SignatureInfo> signatureList = new ArrayList<SignatureInfo>();
							signatureList.add(signature);
							platformSignatures.put(platform, signatureList);
						} else {
							platformSignatures.get(platform).add(signature);
						}
					}
				}
			}
			Set<Map.Entry<String, List<SignatureInfo>>> platformSignaturesSet = platformSignatures.entrySet();
			for (Map.Entry<String, List<SignatureInfo>> platformSignatureEntry : platformSignaturesSet) {
				RemoteInventoryMapper.getFSScanInfo(entry.getValue().getSd(), entry.getKey(), 
						platformSignatureEntry.getValue(), platformSignatureEntry.getKey(), this.serverScanTime).saveBySD(); 
			}

		}
	}

}
