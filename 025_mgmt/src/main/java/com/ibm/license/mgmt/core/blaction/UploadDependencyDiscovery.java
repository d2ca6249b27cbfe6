package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentIpBO;
import com.ibm.license.mgmt.bl.ComponentConnectionBO;
import com.ibm.license.mgmt.bl.DiscoveryComponentBO;
import com.ibm.license.mgmt.bl.VMGuestBO;
import com.ibm.license.mgmt.bl.depdiscovery.DependencyDiscoveryBO;
import com.ibm.license.mgmt.core.parser.DepDiscoverySaxParser;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.TextUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

/**
 * Class to handle dependency discovery scans results by the agent.
 * An agent resides on a VM guest provides this file to the server.
 * The server parses it and inserts relevant information into the connection records.
 *  
 *
 */
public class UploadDependencyDiscovery extends UploadMessage {

    /**
     * Copyright information
     */
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2011. All rights reserved.";

  /**
   * @return true if execution finished normally 
   * @throws com.ibm.license.mgmt.msgandtrace.system.SlmException
   */
  @Override
  public boolean doAction() throws SlmException {
      trace.entry("doAction");
      // The agent ID is read from the first message only and applies to every payload in this
      // upload, so all messages are assumed to come from the same VM guest.
      long agentId = message.get(0).getAgentId();   // The Agent ID of the VM Guest where the scan results states are uploaded to. 
      // Without a dependency discovery record for this agent, the scan is dropped. Returning true
      // still commits the transaction, but nothing has been written.
      if (DependencyDiscoveryBO.findByAgent(agentId) == null) {
          trace.jlog("doAction", "Dependency discovery was not yet initiated for agent " + agentId + ". DD scan results are discarded.");
          trace.exit("doAction");
          return true;
      }
      
      // Collects the uploading agent and the agents owning any potential component. Every agent in
      // this set gets its scan-received mark after all messages are handled.
      Set<Long> agents = new HashSet<Long>();
      agents.add(agentId);
      
      for (MessageInfo messageInfo : message) {        
        // Handle files from storage, returns a <ComponentConnectionBO> list
        List<ComponentConnectionBO> fileResult = handleFiles(messageInfo.getPayload(), agentId);         
        // Find from a data base table all potential components with logged instantiation for the VM Guest of interest.
        // (A potential component is the one which logged at least one instantiation on the given VM guest) 
        List<DiscoveryComponentBO> potentialComponents = DiscoveryComponentBO.findByAgent(agentId);
        // The set grows across messages, so later payloads also see agents that were added by
        // earlier ones.
        for (DiscoveryComponentBO bo : potentialComponents) {
          agents.add(bo.getAgentId());
        }
        // Update the items of the list <fileResult> with the dedicated components info,
        // (including AgentInvId data base ID which is an agent inventory ID - an extension of a logged instantiation (PK of DiscoveryComponentBO))
        updateAgentInvId(fileResult, potentialComponents);
        
        // This must run after updateAgentInvId, because it relies on the agent ID that step
        // assigns to each connection. The stripped scope is the value that gets inserted.
        updatePaths(agentId, agents, fileResult);
        // Insert changes to a data base table
        List<ComponentConnectionBO> inserted = ComponentConnectionBO.insertNewRecords(fileResult);
        // Only rows actually inserted are considered, so connections that were not inserted do not
        // trigger the 2nd stage.
        enable2ndStage(inserted);
      }
      
      // The scan-received mark is set once per agent, after every message has been processed.
      for(Long currentAgentId : agents) {
          DependencyDiscoveryBO.updateScanReceived(currentAgentId);
      }
      trace.exit("doAction");
      return true;
  }
  
  /**
   * Goes over all server IPs that connection was established with them.
   * If we find any new server we check if dependency discovery is enabled on it.
   * If dependency discovery is enabled on the server we change its status to 2nd stage.
   * @param inserted new connections inserted to db.
   * @throws SlmException if DB exception occurs.
   */
  private void enable2ndStage(List<ComponentConnectionBO> inserted) throws SlmException {
        trace.entry("enable2ndStage");
        if (inserted == null) {
            // if none was inserted - sends empty list.
            return;
        }
        // Each destination IP is resolved first as an agent's own IP, then through the agent IP
        // table. Unresolved IPs are skipped.
        for (ComponentConnectionBO bo : inserted) {
            String ip = bo.getDestIp();
            AgentBO agent = AgentBO.findByIp(ip);
            if (agent == null) {
                AgentIpBO agentIp = AgentIpBO.findByIp(ip);
                if (agentIp != null) {
                    agent = AgentBO.findByID(agentIp.getAgentId());
                }
            }
            if (agent != null) {
                trace.jlog("enable2ndStage", "Enable 2nd dependency discovery for agent " + agent.getOid());
                DependencyDiscoveryBO.enableDiscoveryForAgent(agent, false);
            }
        }
        trace.exit("enable2ndStage");
  }
  

  /**
   * Parse a dependency discovery file content  
   * @param bytes The data content of a dependency scan file to parse.
   * @param agentId current agent id.
   * @return a list of all component connections discovered
   * @throws SlmException if invalid parameter configuration or "Agent File is corrupted" 
   */
  public List<ComponentConnectionBO> handleFiles(byte[] bytes, long agentId) throws SlmException {
    trace.entry("handleFiles");

    // A SAX parse error maps to CODIF8150E, which execute turns into return code -804. Any other
    // parser failure maps to CODDB3013E and return code -999.
    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    DepDiscoverySaxParser parser = new DepDiscoverySaxParser();
    parser.setAgentId(agentId);
    try {
      parser.init(bais);
    } catch (SAXParseException e) {
      trace.jerror("handleFiles", e);
      throw new SlmException("CODIF8150E"); // Agent File is corrupted
    } catch (Exception e) {
      trace.jerror("handleFiles", e);
      throw new SlmException("CODDB3013E"); // Invalid parameter configuration
    }

    trace.exit("handleFiles");
    return parser.getResults();
  }

    /**
     * This method is to update items of a component connections list with a component assembly ID of the
     * potential component (an extension of the component assembly) obtained from the DiscoveryComponentBO table
     * @param fileResult  Parsed items from a file content uploaded by the agent. 
     * @param potentialComponents  A list of potential components for the current VM guest. (That could logged instantiation for a specific agent (VM Guest))
     * 
     * The caller is the doAction() method, which inserts the items of the list fileResult into the data base
     * by invoking the method insertNewRecords()
     */
    public void updateAgentInvId(List<ComponentConnectionBO> fileResult, List<DiscoveryComponentBO> potentialComponents) {
        // Null lists leave every connection unchanged. A connection with no matching component
        // keeps its agent inventory ID unset.
        if (fileResult != null) {
            for (ComponentConnectionBO compConnectionBo : fileResult) {
                if (potentialComponents != null) {
                    List<DiscoveryComponentBO> matchingComponents = new ArrayList<DiscoveryComponentBO>();
                    // A match needs an equal GUID, and a scope equal, ignoring case, to usePath
                    // followed by exeName. For example, usePath "/opt/app/" plus exeName "srv"
                    // matches the scope "/OPT/APP/srv".
                    for (DiscoveryComponentBO potentialDiscCompBo : potentialComponents) {
                        // find all matching components to the given compConnectionBo
                        if (compConnectionBo.getGuid().equals(potentialDiscCompBo.getGuid()) )
                          if (compConnectionBo.getScope().equalsIgnoreCase(potentialDiscCompBo.getUsePath() + potentialDiscCompBo.getExeName())) {
                              matchingComponents.add(potentialDiscCompBo);
                          }
                    }
                    // either only one discovered
                    if (matchingComponents.size() != 0) {
                        // With exactly one match, its IDs are taken directly without looking at
                        // invPath.
                        if (matchingComponents.size() == 1) {
                            compConnectionBo.setAgentInvId(matchingComponents.get(0).getOid());
                            compConnectionBo.setAgentId(matchingComponents.get(0).getAgentId());
                        } else {
                            // or more than one discovered -> find the best match and update with it's ids 
                            if (matchingComponents.size() > 1) {
                                updateAgentInvIdUsingPaths(compConnectionBo, matchingComponents);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Private method to discover the best matching component out of several component with distinct invPath-s.
     * The method counts the common prefixes of the invPath string of each component against the scope string of 
     * the connection.
     * The matching component is the one with the longest commone prefix.
     * Null invPaths ignored.
     * 
     * @param compConnectionBo: the connection that the best matching component needs to be found for.
     * @param matchingComponents: the list of components matching the connection so far 
     *                            (i.e.exeName and exePath-s are the same as the scope of the connection)
     */
    private void updateAgentInvIdUsingPaths(ComponentConnectionBO compConnectionBo, List<DiscoveryComponentBO> matchingComponents) {
        
        // The first component with a non-null invPath wins even with a zero prefix. A later one
        // replaces it only with a strictly longer prefix, so ties keep the earlier one. For
        // example, with scope "/opt/app/bin", invPath "/opt" (4) loses to "/opt/app" (8).
        DiscoveryComponentBO winningDiscCompBo = null;
        int theLongestCommonPrefix = 0;
        
        for (DiscoveryComponentBO matchingDiscCompBo : matchingComponents) {
            // Ignore component with null invPath
            if (matchingDiscCompBo.getInvPath() == null) {
                continue;
            }
            // If no winning component is chosen yet or the current comp has larger commone prefix, choose it.
            if ( (winningDiscCompBo == null) ||        
                 (TextUtil.getCommonPrefixSize(compConnectionBo.getScope(), matchingDiscCompBo.getInvPath()) > theLongestCommonPrefix) ){  
                // the new winning component
                winningDiscCompBo = matchingDiscCompBo;
                // update the len of the longest common prefix found up to know
                theLongestCommonPrefix = TextUtil.getCommonPrefixSize(compConnectionBo.getScope(), matchingDiscCompBo.getInvPath());  
            } 
        }
        // When every invPath is null, the connection is left without IDs.
        if (winningDiscCompBo != null) {
            compConnectionBo.setAgentInvId(winningDiscCompBo.getOid());
            compConnectionBo.setAgentId(winningDiscCompBo.getAgentId());
        }
    }

    /**
     * Removes a guest's mount point from the front of the scope of connections attributed to that
     * guest. For example, with mount point "/mnt/g2", the scope "/mnt/g2/opt/app" becomes
     * "/opt/app".
     */
    private void updatePaths(long agentId, Set<Long> agents, List<ComponentConnectionBO> components) throws SlmException {
        if (agents.size() > 1) { //then there are also guests on the same Hypervisor.
            Map<Long, String> mountPoints = new HashMap<Long, String>();
            for (Long currentAgent : agents) {
                // Only other agents that have a VM guest record with a mount point contribute.
                if (currentAgent != agentId) {
                    VMGuestBO vmGuest = VMGuestBO.findByGuest(currentAgent);
                    if ((vmGuest != null) && (vmGuest.getMountPoint() != null))
                    {
                        mountPoints.put(currentAgent, vmGuest.getMountPoint());
                    }
                }
            }
            for (ComponentConnectionBO ccBO : components) {
                // Connections of the uploading agent keep their scope as parsed.
                if (ccBO.getAgentId() == agentId) {
                    continue;
                }
                String mountPoint = mountPoints.get(ccBO.getAgentId());
                if (mountPoint != null && ccBO.getScope() != null && ccBO.getScope().startsWith(mountPoint)) {
                    ccBO.setScope(ccBO.getScope().substring(mountPoint.length()));
                }
            }
        }
       
    }

}
