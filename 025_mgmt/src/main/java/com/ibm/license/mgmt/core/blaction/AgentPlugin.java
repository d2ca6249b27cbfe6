package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentScanStatusBO;
import com.ibm.license.mgmt.bl.CatalogBO;
import com.ibm.license.mgmt.bl.CatalogVersionBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.bl.EventBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.core.util.SlmTempFileManager;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.system.Version;

/**
 * AgentPlugin class.
 * This class handles plug in requests from agents.
 */

public class AgentPlugin extends BlActTransaction {
	
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Compared with == against the agent's node OID, so it matches only a null node id.
     */
    public static final Long NO_MEANINGFUL_NODE_ID = null;

    /**
     * Allowed values of the divisionPluginLevel system property, interpreted by retrieveDivision.
     */
    public static final int NEVER_PLUGIN_TO_DEFAULT = 0;
    public static final int PLUGIN_TO_DEFAULT_IF_DIVISION_DOES_NOT_EXIST = 1;
    public static final int ALWAYS_PLUGIN_TO_DEFAULT = 2;

    /**
     * ID of the agent being plugged in.
     */
    private final long agentID;
    
    /**
     * The agent being plugged in.
     */
    private final AgentBO agent;
    
    /**
     * The node on which the agent is running.
     */
    private final NodeBO node;
    
    /**
     * the name of the Customer under which the agent is planned to be plugged-in.
     */
    private String customerName;

    /**
     * Division name descriptor.
     */
    private String divisionName;
    
    /**
     * Protocol Version.
     */
    private final String catalogVersion;

    /**
     * the requested Catalog for the give protocol version.
     */
    private CatalogBO catalog;
    
    /**
     * Force Plug In field of the agent, used to store the forceDNPlugin value.
     */
    private boolean forceDeniedPlugin;
    
    /**
     * Catalog Time.
     */
    private long agentCatalogTime;
    
    /**
     * Scripting Catalog Major Version.
     */
    private int agentCatalogMajorVersion;
    
    /**
     * Scripting Catalog Minor Version.
     */
    private int agentCatalogMinorVersion;

    /**
     * Catalog Hash.
     */
    private long agentCatalogHash;
    
    /**
     * Admin server guid.
     */
    private String serverGuid;

    /**
     * Indicates whether multi-customer support is enabled.
     */
    private boolean multiCustomerEnabled = false;

    
    
    /**
     * Indicates if the standalone mode is enabled or not. In standalone mode
     * agents will be always plugged into the special standalone divisions,
     * created for each customer.
     */
    private boolean standaloneMode = false;

    /**
     * Constructor.
     * 
     * @param agentID - The ID of the agent to be plugged in.
     * @param agent - descriptor of the agent which is planned to be plugged-in
     * @param node descriptor of the node on which the agent is running
     * @param divisionName descriptor of the division the agent and the node belong to
     * @param customerName descriptor of the customer the agent and the node are planned to be plugged
     * into.
     * @param catalogVersion the request protocol version.
     */
    public AgentPlugin(long agentID, final AgentBO agent, final NodeBO node, final String divisionName,
                final String customerName, final String catalogVersion) {
        // The constructor only stores the request. Customer, division and catalog are resolved in
        // doAction, and the setters below must be called before it.
        trace.log("AgentPlugin(" + agent + "," + node + "," + divisionName + "," + catalogVersion + ")");

        this.agentID         = agentID;
        this.agent           = agent;
        this.node            = node;
        this.divisionName    = divisionName;
        this.customerName    = customerName;
        this.catalogVersion  = catalogVersion; 
    }
    

    
    public void setMultiCustomerEnabled(boolean enable) {
    	multiCustomerEnabled = enable;
    }
    
    /**
     * Set <i>forceDeniedPlugin</i> attribute.
     * 
     * @param forceDeniedPlugin <i>true</i> if during last plug-in the agent
     * has been denied, <i>false</i> otherwise. 
     */
    public void setForceDeniedPlugin(boolean forceDeniedPlugin) {
        this.forceDeniedPlugin = forceDeniedPlugin;
    }

    /**
     * Sets <i>agentCatalogTime</i> attribute.
     * 
     * @param agentCatalogTime value of <i>agentCatalogTime</i> attribute 
     */
    public void setAgentCatalogTime(long agentCatalogTime) {
        this.agentCatalogTime = agentCatalogTime;
    }
    
    /**
     * Sets <i>agentCatalogMajorVersion</i> attribute.
     * 
     * @param agentCatalogMajorVersion value of <i>agentCatalogMajorVersion</i> attribute 
     */
    public void setAgentCatalogMajorVersion(int agentCatalogMajorVersion) {
        this.agentCatalogMajorVersion = agentCatalogMajorVersion;
    }
    
    /**
     * Sets <i>agentCatalogMinorVersion</i> attribute.
     * 
     * @param agentCatalogMinorVersion value of <i>agentCatalogMinorVersion</i> attribute 
     */
    public void setAgentCatalogMinorVersion(int agentCatalogMinorVersion) {
        this.agentCatalogMinorVersion = agentCatalogMinorVersion;
    }
    
    /**
     * Sets <i>agentCatalogHash</i> attribute.
     * 
     * @param agentCatalogHash value of <i>agentCatalogHash</i> attribute 
     */
    public void setAgentCatalogHash(long agentCatalogHash) {
        this.agentCatalogHash = agentCatalogHash;
    }
    
    /**
     * Sets <i>serverGuid</i> attribute.
     * 
     * @param guid value of <i>serverGuid</i> attribute 
     */
    public void setServerGuid(String guid) {
        this.serverGuid = guid;
    }
    
    /**
     * Get the Division ID of the agent.
     * 
     * @return the ID of the division the agent is plugged into
     */
    public long getDivisionID() {
        // Reflects the division chosen by doAction only after doAction has run.
        return this.agent.getDivisionOid();
    }
    
    /**
     * Get the Catalog creation time.
     * 
     * @return the internal catalog time
     */
    public long getCatalogTime() {
        // Valid only after doAction has loaded the catalog. Before that, catalog is null.
        return this.catalog.getUpdateTime();
    }
    
    /**
     * Get the Catalog created hash code.
     * 
     * @return the internal catalog hash code
     */
    public long getCatalogHash() {
        return this.catalog.getHash();
    }
    
    /**
     * Get the server guid.
     * 
     * @return the server guid
     */
    public String getServerGuid() {
        return this.serverGuid;
    }
    
    /**
     * Implement the BlActTransaction doAction method.
     * This method handles the plug in request
     *             
     */    
    public boolean doAction() throws SlmException {
        trace.entry("doAction()");
        
        trace.jlog("doAction", String.format("Agent with id = %d and division name = %s is trying to plug-in",
                                             agentID, divisionName));
        
        // Agents at version 7.2.2 or later are checked against the latest CatalogVersionBO for
        // their OS. Older agents are checked against the loaded catalog's hash and update time.
        boolean newAgentProcessing = Version.compareVersion(agent.getVersion(), "7.2.2") >= 0;
        
        
        //----------------------
        // PERFORM PLUGIN CHECKS
        //----------------------
        try{
        // Zero and negative IDs are refused before any database work.
        if (!(agentID > 0)) {
            trace.jdata("doAction", "The identifier specified is not valid: {0}", agent.getOid());
            setReturnCode(-503);
            return false;
        }
     
        if(!this.handleCustomer()){
        	trace.jlog("doAction", String.format("Unable to find customer with name '%s' in database",
                        this.customerName));
            setReturnCode(-503);
            return false;
        }
        
        // The property must hold one of the three plugin level constants. A missing or non-numeric
        // value throws NumberFormatException out of doAction.
        int divisionPluginLevel = Integer.valueOf(SlmSystem.getInstance().getProperty("divisionPluginLevel"));
        
        DivisionBO division = retrieveDivision(divisionPluginLevel);
        if (null == division) {
            trace.jdebug("doAction", "Division {0} unknown", divisionName);
            setReturnCode(-2);
            return false;
        }
        
        // saveAgent copies this division OID into the stored agent record.
        this.agent.setDivisionOid(division.getOid());
        boolean managed = false;
        
        if (!AgentBO.isSupportedPlatform(this.agent.getOsName())) {
            setReturnCode(-503);
            trace.jtrace("doAction", "Agent's platform not supported: " + this.agent.getOsName());
            return false;
        }

        // Check if we can retrieve the necessary Catalog for the given platform
        // and protocol Version.
        this.catalog = new CatalogBO();
        try {
            this.catalog.load(this.agent.getOsName(), catalogVersion);
        } catch (SlmException s) {
            trace.jtrace("doAction", "Catalog for given OS name and protocol version could have not been found");
            setReturnCode(-503);
            return false;
        }
        
        ControlHandlerBO ch = new ControlHandlerBO();
        // check hash code
        if (this.catalog.getHash() == 0) {
            trace.jtrace("doAction()", "CATALOG NOT READY");
            setReturnCode(-506);
            return false;
        }
    
        if (newAgentProcessing) {
            CatalogVersionBO cv = CatalogVersionBO.findLatestVersion(this.agent.getOsName());
            if (cv == null) {
                trace.jtrace("doAction()", "CATALOG NOT READY");
                setReturnCode(-506);
                return false;              
            }
            this.agent.setCatalogAligned(new Boolean(isAlignedCatalog722(cv)));
            
            // check time
            int updateTime = Integer.parseInt(ch.getValue("CATALOG_UPDATE_SEQ_NUMBER"));
      
            // The agent is current when its major and minor versions match the latest catalog
            // version and CATALOG_UPDATE_SEQ_NUMBER equals that version's update. Only then is a
            // catalog time stored for the agent.
            if ((this.agentCatalogMajorVersion == cv.getMajorVersion()) && 
                (this.agentCatalogMinorVersion == cv.getMinorVersion()) &&
                 updateTime == cv.getUpdate()) {
                String catalogVersionString = ch.getValue("LAST_DATA_MODIFICATION");
                // may be an older version if the update home has not been updated yet
                if (catalogVersionString == null || catalogVersionString.length() == 0) {
                 	// Without LAST_DATA_MODIFICATION, the update number itself is passed as the
                 	// date text.
                 	catalogVersionString = "" + cv.getUpdate();
                }
                this.agent.setCatalogTime(DB2Utility.parseDate(catalogVersionString));
            } else if (!this.agent.getCatalogAligned() && 
                      ((this.agentCatalogMajorVersion > cv.getMajorVersion()) || 
                      (this.agentCatalogMajorVersion == cv.getMajorVersion() &&
                       this.agentCatalogMinorVersion > cv.getMinorVersion()))) {
                trace.jtrace("doAction()", "Agent catalog time is newer than server catalog time and hashes are different");
                // agent catalog time newer than server catalog time and hashes are different
                setReturnCode(-9);
                return false;
            }   
            String serverGuid = ch.getValue("ADMIN_ID");
            
            // The GUID check applies only to an agent whose last plug-in was denied. An agent that
            // sends an empty GUID is let through.
            if (forceDeniedPlugin && !serverGuid.equalsIgnoreCase(this.serverGuid)) {
                // server GUID sent by the agent differs from this server's one
                // and plug-in has been denied
                if (!this.serverGuid.equals("")) {
                    StringBuilder msg = new StringBuilder("Server GUID sent by agent is wrong - ");
                    msg.append("actual value: ").append(this.serverGuid);
                    msg.append(", but GUID of current server is: ").append(serverGuid);
                    trace.jtrace("doAction()", msg.toString());
                    setReturnCode(-501);
                    return false;
                }
            }          
            
        } else {
            this.agent.setCatalogAligned(new Boolean(isAlignedCatalog()));
            
            try {
                // managed stays false when the agent is not yet stored, so a first plug-in always
                // goes through saveNode. For 7.2.2 and later agents managed is never set here.
                AgentBO dbAgent = AgentBO.findByID(agentID);
                managed = dbAgent.isManagedByManager();
            } catch(SlmException slme) {
                trace.jlog("doAction", "Agent cannot be managed as it is plugging-in "
                        + "for the 1st time to LMT server");
            }

            // Call "saveNode" method only if the agent is not managed by SMGR:
            // agents controlled by SMGR do not send meaningful information about the node
            if (!managed) {
                // saveNode has already set -503 when it returns null.
                NodeBO dbNode = saveNode(node, agent);
                if (dbNode == null) {
                    return false;
                }
                this.agent.setNodeOid(dbNode.getOid());
            }

            // An equal catalog time stores a catalog time for the agent. A newer time with a
            // different hash is rejected with -9, and an older time continues without storing one.
            if (this.agentCatalogTime == catalog.getUpdateTime()) {
                String catalogVersionString = ch.getValue("LAST_DATA_MODIFICATION");
                // if newer version is not available use old version 
                // may be an older version if the update home has not been updated yet   
                if (catalogVersionString == null || catalogVersionString.length() == 0) {
                    // CATALOG_UPDATE is the fallback when LAST_DATA_MODIFICATION is null or empty.
                    catalogVersionString = ch.getValue("CATALOG_UPDATE");
                }
                // set the catalog time to be stored in Agent table
                this.agent.setCatalogTime(DB2Utility.parseDate(catalogVersionString));
            } else if (this.agentCatalogTime > catalog.getUpdateTime() && !this.agent.getCatalogAligned()) {
                // agent catalog time newer than server catalog time and hashes are different
                setReturnCode(-9);
                trace.jtrace("doAction()", "Agent catalog time is newer than server catalog time and hashes are different");
                return false;
            }
        }
        
        // save the agent in the database
        AgentBO storedAgent = this.saveAgent(this.agentID, this.agent, division, managed);
        // When a specific code was already set, it is kept and no event is saved. Only an
        // unexplained refusal becomes -999.
        if (storedAgent == null) {        
            if (this.getReturnCode() == 0) {
                this.setReturnCode(-999);
                
                // save agent-related error event
                EventBO.saveAgentRelatedError(agentID,
                                              EventBO.EVENT_MSG.AGT_PLUGIN_1,
                                              "Plugin service completed with return code: "
                                              + this.getReturnCode(),
                                              null);
            }
            return false;
        }
            trace.exit("doAction");
            return true;
        }finally{
            // The temp file named after the agent OID is removed on every exit, including early
            // returns and exceptions. A failed delete is only traced, so it never replaces the
            // plug-in result.
            try{
                SlmTempFileManager.getInstance().deleteTempFile(String.valueOf(agent.getOid()));
            }catch(SlmException e){
                trace.trace("doAction", "unable to delete the temporally file, some problem occurred : " +e.getMessage());
            }
            
        }
    }
    
    /**
     * Retrieve the agent's division according to the agent's plugin 
     * level property.
     * 
     * @param divisionPluginLevel the division plugin level property value
     * @return the division the agent is plugged into, or null if none
     * @throws SlmException
     */
    private DivisionBO retrieveDivision(int divisionPluginLevel) throws SlmException {
        
        DivisionBO division = null;
        AgentBO dbAgent = null;
        try {
            // check if the agent is already known
            dbAgent = AgentBO.findByID(agentID);
            // in case the agent is already plugged in, get from database 
            // the agent's division
            DivisionBO previousDivision =
                DivisionBO.findByDivisionId(dbAgent.getDivisionOid());
            if (previousDivision != null) {
                return previousDivision;
            }
        } catch (SlmException e) { 
            // An agent already in the database keeps the division it was plugged into before,
            // whatever division name or plugin level this request carries. Only when no stored
            // division is found does the search below run.
            if (!"CODIF8032E".equals(e.getErrorCode())) {
                trace.jerror("retrieveDivision(boolean pluginToDefault)", e);
                throw e;
            } 
        }
        
        // ALWAYS_PLUGIN_TO_DEFAULT skips the name lookup entirely, so a new agent lands in the
        // default division even when the named one exists.
        if (divisionPluginLevel == ALWAYS_PLUGIN_TO_DEFAULT) {
          division = getDefaultDivision(agent.getCustomerOid());
          return division;
        }
        
        trace.jdata("retrieveDivision(boolean pluginToDefault)",
                    String.format("Searching for division name %s and customer ID %d",
                                  divisionName, agent.getCustomerOid()));
         
        // the agent is not plugged yet, get the agent's division from 
        // database
        division = DivisionBO.findByNameCustomer(
                    divisionName, agent.getCustomerOid());
        
        // The named division is replaced by the customer's default division in two cases. It is
        // not found and the level is not NEVER_PLUGIN_TO_DEFAULT, or it is found with a type other
        // than 0 outside standalone mode. Under NEVER_PLUGIN_TO_DEFAULT a missing name yields
        // null, which doAction reports as -2.
        if ((division == null && divisionPluginLevel != NEVER_PLUGIN_TO_DEFAULT) || 
            (null != division && !standaloneMode && 
            		division.getType() != 0)) {
            division = getDefaultDivision(agent.getCustomerOid());
        }
        
        return division;
      }

    /**
     * Retrieve the specified customer's default division.
     * 
     * @param customerOid the customer OID
     * @return the customer's default division
     * @throws SlmException
     */
    private DivisionBO getDefaultDivision(long customerOid) throws SlmException {

        DivisionBO division = null;
        
        try {
            // search first the default division
            division = DivisionBO.findDefaultDivision(customerOid,
                    (standaloneMode ? 1
                            : 0));
  
            trace.jdebug("getDefaultDivision", "Division {0} unknown", divisionName);
            trace.jdebug("getDefaultDivision", "Agent was plugged in to default division {0}", division.getName());
  
            // return division anyway
        } catch (SlmException slme) {
            trace.jdebug("getDefaultDivision", "Division {0} unknown; plugin to default division failed",
                         this.divisionName);
            throw slme;
        }
        return division;
      }
    
    /**
     * Save the node in the database. A node already stored with the same hash,
     * or with the hash of the node name, is updated; otherwise the given node is saved.
     * If the stored node belongs to another customer and has active agents,
     * nothing is saved.
     *  
     * @param node the node whose name has been discovered
     * @param agent the agent running on the node
     * @return the node object saved in the database, or null if not saved
     * @throws SlmException in case of an error occurs 
     */
    private NodeBO saveNode(NodeBO node, AgentBO agent) throws SlmException {
        trace.debug("saveNode(" + node + "," + agent + ")");

        // verify if the node has been already saved in the database 
        // based on hash code
        NodeBO dbNode = NodeBO.findByHash(node.getHash());

        // if hash has not been matched look for a node by "name" hash
        boolean updateVmHash = false;
        if (dbNode == null) {
            String nodeHash = SlmUtility.generateHash(node.getName());
            dbNode = NodeBO.findByHash(nodeHash);
            if (dbNode != null) {
                // A match by name hash means the VMs on that node must have their hash updated,
                // using the stored node's OID.
                updateVmHash = true;
            }
        }

        if (dbNode != null) {
            if (dbNode.getCustomerOid() != agent.getCustomerOid()) {
                trace.jtrace("", "Node is already present with different customer id: "
                                    + dbNode.getCustomerOid());
                // A node stored under another customer can move to this customer only while
                // countByNode finds no agents on it. Otherwise the node is left as is and -503 is
                // set.
                int numAgents = AgentBO.countByNode(dbNode.getOid(), 2);
                if (numAgents > 0) {
                    trace.jdebug("nodeChecks", "There are " + numAgents + " agent active on the node");
                    trace.jlog("nodeChecks", "Node customer is not consistent with server one - nodeId="
                                    + dbNode.getOid());
                    setReturnCode(-503);
                    return null;
                }
                trace.jdebug("nodeChecks", "No agents are plugged on the node, so change node customer id");
            }

            // a matching node is found, then update the node
            dbNode.setCustomerOid(node.getCustomerOid());
            dbNode.setPluginTime(node.getPluginTime());
            dbNode.setPlatform(node.getPlatform());
            dbNode.setName(node.getName());
            dbNode.setName(node.getName());
            dbNode.setHardwareModel(node.getHardwareModel());
            dbNode.setHardwareManufacturer(node.getHardwareManufacturer());
            dbNode.setHardwareType(node.getHardwareType());
            dbNode.setHash(node.getHash());
        } else {
            // save the new node in admin db
            dbNode = node;
        }
        
        // update VMs hash
        if (updateVmHash) {
            VMBO.updateVmHash(dbNode.getOid(), dbNode.getNodePart());
        }
        
        dbNode.save();
        trace.jdebug("saveNode", "Node (" + dbNode.getOid() + ") successfully saved");

        return dbNode;
    }
    
    /**
     * Save the agent in the database.
     * 
     * @param agentID OID of the agent 
     * @param agent agent object 
     * @param division division object 
     * @param managed indicates if the agent is managed by SMGR or not
     * @return the plugged agent object
     * @throws SlmException in case of an error occurs 
     */
    private AgentBO saveAgent(long agentID, AgentBO agent, final DivisionBO division,
                              boolean managed)
        throws SlmException {

        trace.debug("saveAgent(" + agent + "," + division + ")");
        AgentBO dbAgent = null;
        boolean version722orNewer = Version.compareVersion(agent.getVersion(), "7.2.2") >= 0;

        // A pre-7.2.2 agent that is not managed and has a null node id is refused. No return code
        // is set here, so doAction turns the null into -999 and records an error event.
        if (!version722orNewer && 
            NO_MEANINGFUL_NODE_ID == agent.getNodeOid() && 
            !managed) {
            // when the ID of the node on which an agent is running is not 
            // available, it means that the agent is just a child of another 
            // agent, as such the agent does not have any information about
            // the node on which its parent deployed
            // Do not plug-in those agents
            trace.jlog("saveAgent", String.format(
                       "Agent %d does not carry meaningful information about node it is deployed on",
                       agentID));
            return null;
        }

        boolean wasInDB = false;

        try {
            // try to get the detailed information for the agent from database
            dbAgent = AgentBO.findByID(agentID);

            // For 7.2.2 and later agents, a stored hostname is kept, and OS version, IP address
            // and node id are not taken from the request.
            if (version722orNewer) {
                // set hostname just from plug-in request info if not already found
                if (dbAgent.getHostname() == null) {
                    dbAgent.setHostname(agent.getHostname());
                }
                dbAgent.setDsdEnabled(agent.isDsdEnabled());
            } else {
	            // update agent properties
	            dbAgent.setHostname(agent.getHostname());	            
	            dbAgent.setOsVersion(agent.getOsVersion());
	            dbAgent.setIpAddress(agent.getIpAddress());
	            // A managed agent keeps its stored node id, because its plug-in data carries no
	            // meaningful node.
	            if (!managed) {
	                dbAgent.setNodeOid(agent.getNodeOid());
	            }
            }
            
            dbAgent.setOsName(agent.getOsName());
            dbAgent.setOsNameFull(agent.getOsNameFull());
        	dbAgent.setVersion(agent.getVersion());
            dbAgent.setPluginTime(agent.getPluginTime());
            dbAgent.setDivisionOid(agent.getDivisionOid());
            dbAgent.setActive(agent.getActive());
            dbAgent.setSecurityLevel(agent.getSecurityLevel());	
            dbAgent.setInventorySynced(agent.getInventorySynced());
            // A catalog time is present only when doAction found the agent's catalog current.
            // Otherwise the stored time is left unchanged.
            if (agent.getCatalogTime() != null) {
                dbAgent.setCatalogTime(agent.getCatalogTime());
            }
            // A successful plug-in clears the force plug-in flag.
            dbAgent.setForcePlugIn((short) 0);            
            dbAgent.setCustomData1(agent.getCustomData1());
            dbAgent.setCustomData2(agent.getCustomData2());
            dbAgent.setCustomData3(agent.getCustomData3());
            dbAgent.setPacketIpAddress(agent.getPacketIpAddress());
            // From here on, agent is the stored record, so updateForPlugin writes the merged
            // values.
            agent = dbAgent;
            wasInDB = true;
        } catch (SlmException e) {       	
            // A managed agent is expected to be stored already, so a missing record is not treated
            // as a new plug-in for it.
            if (!"CODIF8032E".equals(e.getErrorCode())
                || managed) {
                // managed agents can be plugged in correctly multiple times.
                throw e;
            }
            // OK, object not found, this is expected to be happen 
            // as we try to insert new record for the first time during agent plug-in
            if (isCatalogInSync(version722orNewer) && forceDeniedPlugin) {
                trace.jdebug("saveAgent()", "Plugin failed: Force a denied plugin ");
                setReturnCode(-11);
            }
            // Any nonzero code, whether set here or earlier in this request, leaves the new agent
            // uninserted.
            if (this.getReturnCode() != 0) {
                trace.jdebug("saveAgent()", "Plugin failed");
                return null;
            }
            // The division chosen must belong to the same customer that handleCustomer resolved
            // for the agent.
            if (division.getCustomerOid() != agent.getCustomerOid()) {
                setReturnCode(-503);
                trace.jlog("saveAgent", "Division customer is not consistent with server one");
                return null;
                
            }          
            
        }
      
        if (wasInDB) {
            agent.updateForPlugin();
        } else {
            // A missing OS version defaults to the OS name before insert.
            if (agent.getOsVersion() == null) {
                agent.setOsVersion(agent.getOsName());
            }
            agent.insertByOid(agentID);
            
            // Set "Scan requested" flag
            AgentScanStatusBO scanStatus = new AgentScanStatusBO(agentID);
            scanStatus.insert();
        }
        
        // a plug-in of an agent not yet in the database is new
        if (dbAgent == null) {
           // Return code 1 marks a first plug-in. A re-plugin leaves 0.
           setReturnCode(1);            
        }          

        return agent;
    }
    
    /**
     * Handle the passd Customer name.
     * 
     * @return <i>true</i> if the customer has been found and set, <i>false</i> if not. 
     * @throws SlmException
     */
    private boolean handleCustomer() throws SlmException {
    	CustomerBO customer = null;

    	// In single-customer mode the name must equal the default customer's name or its migration
    	// name. Otherwise the request fails with -503.
    	if (!multiCustomerEnabled) {
    		customer = CustomerBO.getDefaultCustomer();
    		if (customer == null || 
    		!(this.customerName.equals(customer.getName()) || this.customerName.equals(customer.getMigrationName()))) {
    			return false;
    		}
    	} else {
    		customer = CustomerBO.findByName(this.customerName);
    	}
        // The customer id is copied to the node as well, so saveNode can compare it with the
        // stored node's customer.
        this.agent.setCustomerOid(customer.getOid());
        // node may be null.
        if (this.node != null) {
        	this.node.setCustomerOid(customer.getOid());
        }
        return true;
    }
    
    /**
     * Check if current agent catalog and server catalog hash codes match.
     * 
     * @return <i>true</i> if hash values are the same, <i>false</i> if not.
     */
    private boolean isAlignedCatalog() {
	if (this.catalog.getHash() != this.agentCatalogHash) {
	    trace.jlog("alignedCatalog()", "Catalog Hash Mismatch" );
	    return false;
	}
	return true;
    }
    
    /**
     * Check if current agent catalog and latest catalog version hash codes match.
     * 
     * @return <i>true</i> if hash values are the same, <i>false</i> if not.
     */
    private boolean isAlignedCatalog722(CatalogVersionBO cv) {
	if (cv.getHash() != this.agentCatalogHash) {
	    trace.jlog("alignedCatalog()", "Catalog Hash Mismatch" );
	    return false;
	}
	return true;
    }
    
    /**
     * Check if the agent catalog is in sync with the server catalog,
     * setting the return code when it is not.
     */
    private boolean isCatalogInSync(boolean version722orNewer) throws SlmException {
    	// hash = 0 on first install
	if (this.agentCatalogHash == 0) {
	    trace.jdebug("alignedCatalog()", "first plugin");
	    return true;
	}
	
	// Older agents must match both the hash (-9 otherwise) and the update time (-10 otherwise).
	if (!version722orNewer) {
	    if (!isAlignedCatalog()) {
	        trace.jdebug("alignedCatalog()", "Catalog Hash Mismatch" );
	        setReturnCode(-9);
	        return false;
	    }
	    if (this.agentCatalogTime != this.catalog.getUpdateTime()) {
	        trace.jdebug("alignedCatalog()", "Catalog Time Mismatch" );
	        setReturnCode(-10);
	        return false;
	    }
	} else {
	    CatalogVersionBO cv = CatalogVersionBO.findLatestVersion(agent.getOsName());
	    // For 7.2.2 and later agents, a hash mismatch counts as out of sync only when the agent's
	    // major.minor is ahead of the latest catalog version. An equal or older version with a
	    // different hash is accepted.
	    if (!isAlignedCatalog722(cv)) {
		if ((agentCatalogMajorVersion == cv.getMajorVersion() && agentCatalogMinorVersion > cv.getMinorVersion()) || 
		     agentCatalogMajorVersion > cv.getMajorVersion()) {
	            trace.jdebug("alignedCatalog()", "Catalog Time Mismatch" );
	            setReturnCode(-10);
	            return false;
		}
	    }   
	}
	return true;
    }

    /**
     * Set the standalone mode true or false.
     * @param standaloneMode
     */
    public void setStandaloneMode(boolean standaloneMode) {
        this.standaloneMode = standaloneMode;
    }

    /**
     * Returns true if the standalone mode is enabled.
     * 
     * @return <i>true</i> if the standalone mode is enabled
     */
    public boolean isStandaloneMode()
    {
        return standaloneMode;
    }
}
