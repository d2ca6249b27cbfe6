package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CatalogBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.core.util.CatalogVersionMappings;
import com.ibm.license.mgmt.core.util.SlmTempFileManager;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

/*
 * Class used to perform checks on Agent and to save it
 * 
 * Return code: -9 -> Hash Mismatch, force plugin before upload catalog -10 ->
 * Time Mismatch, force plugin before upload catalog
 * 
 */
public class AgentPlugin extends BlActTransaction {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2008. All rights reserved.";

    /**
     * The identifier specified will be assigned to the agent if and only if it
     * is a valid identifier (i.e. a strictly positive long integer); otherwise
     * an error will be propagated to the agent.
     */
    private final long agentID;

    /**
     * The agent that is be plugged.
     */
    private final AgentBO agent;

    /**
     * The node that will be associated to the agent.
     */
    private final NodeBO node;

    /**
     * The customer name retrieved by scp encoding.
     */
    private String customerName;

    /**
     * The division name of the customer.
     */
    private String divisionName;

    /**
     * The SCP Version specified in the Presentation message.
     */
    private final String agentSCP_V;

    /**
     * The catalog; if the one of the agent is aligned, the update time will be
     * used as agent catalog time; if the one of the agent is not aligned, the
     * hash value will be used to compare with that one in catalog in DB and
     * agent ID ; if mismatches are found, we specify that the catalog the agent
     * uses is not synchronized with that we have in DB.
     */
    private CatalogBO catalog;

    /**
     * The agent's force plugin flag.
     */
    private boolean forceDeniedPlugin;

    /**
     * The time of the catalogued that agent is using.
     */
    private long agentCatalogTime;

    /**
     * The hash of the catalogued that agent is using.
     */
    private long agentCatalogHash;

    /**
     * If this constant is used in place of the node ID of an agent for an
     * "autocreate agent" message, it means that node ID was not provided.
     */
    public static final long NO_MEANINGFUL_NODE_ID = 0;

    /**
     * Whether more than one customer is supported; otherwise only the default
     * customer is accepted.
     */
    private boolean multiCustomerEnabled = false;

    /**
     * Plugin levels read from the "divisionPluginLevel" system property in doAction. This one
     * never falls back to the customer's Default division, so an unknown division name ends with
     * -2.
     */
    public static final int NEVER_PLUGIN_TO_DEFAULT = 0;

    /**
     * Falls back to Default only when no division with the given name exists for the agent's
     * customer. retrieveDivision also treats any level other than 0 and 2 this way.
     */
    public static final int PLUGIN_TO_DEFAULT_IF_DIVISION_DOES_NOT_EXIST = 1;

    /**
     * New agents always go to Default and the division name is ignored. An agent that already
     * exists keeps its stored division at every level.
     */
    public static final int ALWAYS_PLUGIN_TO_DEFAULT = 2;

    /**
     * Directly populates the fields.
     * 
     * Attention: agent, node, divisionId are not necessarily the BOs
     * corresponding to the specified ids.
     * 
     * @param agentID
     * @param agent
     * @param node
     * @param divisionName
     * @param customerName
     * @param agentSCP_V
     */
    public AgentPlugin(long agentID, AgentBO agent, NodeBO node,
            String divisionName, String customerName, String agentSCP_V) {
        trace.log("AgentPlugin(" + agent + "," + node + "," + divisionName
                + "," + agentSCP_V + ")");
        this.agentID = agentID;
        this.agent = agent;
        this.node = node;
        this.divisionName = divisionName;
        this.customerName = customerName;
        this.agentSCP_V = agentSCP_V;

    }

    public void setMultiCustomerEnabled(boolean multiCustomerEnabled) {
        this.multiCustomerEnabled = multiCustomerEnabled;
    }

    public void setForceDeniedPlugin(boolean forceDeniedPlugin) {
        this.forceDeniedPlugin = forceDeniedPlugin;
    }

    public void setAgentCatalogTime(long agentCatalogTime) {
        this.agentCatalogTime = agentCatalogTime;
    }

    public void setAgentCatalogHash(long agentCatalogHash) {
        this.agentCatalogHash = agentCatalogHash;
    }

    public long getDivisionID() {
        return agent.getDivisionOid();
    }

    public long getCatalogTime() {
        return catalog.getUpdateTime();
    }

    public long getCatalogHash() {
        return catalog.getHash();
    }

    /** Performs checks on Agent, returns true if everything is ok. */
    @Override
    public boolean doAction() throws SlmException {
        // Assigned only at the end of the success path. Every rejection returns false before it,
        // and each sets its own return code first.
        boolean result;
        trace.entry("doAction()");
        trace.jlog("doAction", String.format("Agent with id = %d and division name = %s is trying to plug-in", agentID, divisionName));
        try {
	        // check if agent has an OS supported:
	        if (!AgentBO.isSupportedPlatform(agent.getOsName())) {
	            // -503 is the generic rejection used by most checks here and in saveNode and
	            // saveAgent.
	            setReturnCode(-503);
	            trace.jtrace("doAction", "Agent's platform not supported: "
	                    + agent.getOsName());
	            return false;
	        }
	
	        // check if agent 's ID is valid:
	        if (agentID <= 0) {
	            trace.jdata("doAction",
	                    "The identifier specified is not valid: {0}", agent
	                            .getOid());
	            setReturnCode(-503);
	            return false;
	        }
	
	        /*
	         * check if customer exists and set it to the objects
	         */
	        if (!handleCustomer()) {
	            trace.jlog("doAction", String.format(
	                    "Unable to find customer with name '%s' in database",
	                    customerName));
	            setReturnCode(-503);
	            return false;
	        }
	
	        // check if the division can be retrieved
	        DivisionBO division = retrieveDivision(Integer
	                .valueOf(SlmSystem.getInstance().getProperty("divisionPluginLevel")));
	        // Null only when the name lookup found nothing and the plugin level is
	        // NEVER_PLUGIN_TO_DEFAULT, so -2 means the division name is unknown.
	        if (division == null) {
	            trace.jdebug("doAction", "Division {0} unknown",divisionName);
	            setReturnCode(-2);
	            return false;
	        }
	
	        // The resolved division is stamped on the incoming agent. saveAgent copies it onto an
	        // existing record or checks its customer for a new one.
	        agent.setDivisionOid(division.getOid());
	
	        /*
	         * Check if a catalog can be found for the OS and protocol specified
	         * by the agents
	         */
	        catalog = new CatalogBO();
	        try {
	            // The agent's protocol version is mapped to a catalog version first. The catalog
	            // is then looked up by OS name and that version, and a failed lookup rejects with
	            // -503.
	            String catalogVersion = CatalogVersionMappings
	                    .mapAgentProtocolToCatVersion(agentSCP_V);
	            catalog.load(agent.getOsName(), catalogVersion);
	        } catch (SlmException e) {
	            // if not found, ERROR
	            trace
	                    .jtrace("doAction",
	                            "Catalog for given OS name and protocol version could have not been found");
	            setReturnCode(-503);
	            return false;
	        }
	
	        // if catalog is not ready, ERROR
	        if (catalog.getHash() == 0) {
	            // A zero server hash is taken as a catalog not yet ready. The agent gets -506
	            // before any agent or node data is written.
	            trace.jtrace("doAction()", "CATALOG NOT READY");
	            setReturnCode(-506);
	            return false;
	        }
	
	        // Aligned means equal hashes only; the time is not compared. The -9 branch below reads
	        // this flag.
	        agent.setCatalogAligned(new Boolean(isAlignedCatalog()));
	
	        /*
	         * we cannot manage node/vm if an agent of this has plugged-in for the
	         * first time. For this reason, before saving the BO we call an utility
	         * function.
	         */
	        boolean managedByManager = false;
	        try {
	            // Any SlmException from this lookup, not only "not found", leaves managedByManager
	            // false. The node is then saved from the agent's data.
	            AgentBO searchedAgent = AgentBO.findByID(agentID);
	            managedByManager = searchedAgent.isManagedByManager();
	        } catch (SlmException e) {
	            // if the agent is not present, i m in the 1st case: we can
	            // manage the node/vm (if present)
	            trace.jlog("doAction",
	                    "Agent cannot be managed as it is plugging-in for the 1st time to LMT server");
	        }
	
	        /*
	         * if an agent is not managed by a manager, then we can use node/vm
	         * information... else the information may be false
	         */
	        if (!managedByManager) {
	            /*
	             * save Node; to have a valid node, here I check if agent is
	             * carrying a meaningful information (false = information is a
	             * default one)
	             */
	            NodeBO existingOrNewNode = saveNode(node, agent);
	
	            // saveNode has already set -503 when it returns null.
	            if (existingOrNewNode == null)
	                return false;
	
	            // Set only for unmanaged agents. saveAgent rejects an unmanaged agent whose node
	            // OID is still NO_MEANINGFUL_NODE_ID.
	            agent.setNodeOid(existingOrNewNode.getOid());
	        }
	
	        /*
	         * I get the last modification date... from the DB-> Replace this as
	         * soon as possible: it's not an exact modification date!
	         */
	        ControlHandlerBO controlHandler = new ControlHandlerBO();
	
	        // CATALOG SYNC with multiple catalogs!!!!
	        if (agentCatalogTime == catalog.getUpdateTime()) {
	            // since the catalogs match (from DB and from agent), we simply
	            // use the
	            // last modification date
	            String value = controlHandler
	                    .getValue("LAST_DATA_MODIFICATION");
	            // An empty LAST_DATA_MODIFICATION counts as missing, just like null.
	            if (value == null || value.length() == 0)
	                // if null, fall back to the CATALOG_UPDATE value
	                value = controlHandler
	                        .getValue("CATALOG_UPDATE");
	            agent.setCatalogTime(DB2Utility.parseDate(value));
	        } else if (agentCatalogTime > catalog.getUpdateTime()
	                && !agent.getCatalogAligned()) {
	            // the agent updated its catalog, but i received it over
	            // presentation message :(
	            // the best option is here to fail and let the
	            // force plugin do his job when the agent calls again the pres
	            trace.jtrace("doAction()",
	                    "Agent catalog time is newer than server catalog time and hashes are different");
	            // Example: agent time 2000, server time 1000, hashes differ gives -9 and no save.
	            // With equal hashes the same times fall through, and the agent's catalog time is
	            // left untouched.
	            setReturnCode(-9);
	            return false;
	        }
	        // else: the agent carries a lesser timestamp, and for this reason
	        // i can align to his
	        // the best thing to do is here to keep agent catalogtime ==null
	
	        if (saveAgent(agentID, agent, division, managedByManager) == null) {
	            // saveAgent sets the return code on every null path.
	            return false;
	        }
	
	        result = true;
        } finally {
        	try {
        		// Runs on every exit, including early returns and exceptions. The temp file is
        		// keyed by the agent OID.
        		SlmTempFileManager
        		.getInstance()
        		.deleteTempFile(String.valueOf(agent.getOid()));
        	} catch (SlmException e) {
        		// A failed delete is only traced, so it never changes the result or the return
        		// code.
        		trace.trace("doAction", "unable to delete the temporally file, some problem occurred : " + e.getMessage());
        	}
        }
        trace.exit("doAction");
        return result;
    }

    /**
     * Retrieves the division specified through the search parameters or
     * (depending on the {@code pluginToDefault} flag) plugs the agent in the
     * customer's "Default" division.
     * 
     * @throws SlmException
     *             if the lookup in the DB fails.
     */
    private DivisionBO retrieveDivision(int pluginToDefault) throws SlmException {
        DivisionBO result = null;
        /** Searched division. */
        DivisionBO searchedDiv =null;
        try {
            /*
             * Is the agent already managed? The existing agent may have been
             * manually changed to be under another division than what the GUID
             * specified; in particular, it could have been manually changed to
             * be under the "Default" division: for this reason we give priority
             * to the current agent's division over what is specified in the
             * guid.
             */
            searchedDiv = DivisionBO.findByDivisionId(AgentBO
                    .findByID(agentID).getDivisionOid());
            if (searchedDiv != null) {
                return searchedDiv;
            }
        } catch (SlmException e) {
            // CODIF8032E is taken as "agent not found" and the method goes on as for a new agent.
            // Any other lookup error aborts the plugin.
            if (!"CODIF8032E".equals(e.getErrorCode())) {
                trace.jerror("retrieveDivision(boolean pluginToDefault)", e);
                throw e;
            }
            // It's a new agent, so nothing should be done
        }

        if (pluginToDefault == ALWAYS_PLUGIN_TO_DEFAULT) {
            searchedDiv = getDefaultDivision(agent.getCustomerOid());
        } else {
            trace
                    .jdata(
                            "retrieveDivision(boolean pluginToDefault)",
                            String
                                    .format(
                                            "Searching for division name %s and customer ID %d",
                                            divisionName, agent
                                                    .getCustomerOid()));
            searchedDiv = DivisionBO.findByNameCustomer(divisionName, agent
                    .getCustomerOid());

            // Any level other than NEVER_PLUGIN_TO_DEFAULT gets here, including values outside
            // 0..2.
            if (searchedDiv == null && pluginToDefault != NEVER_PLUGIN_TO_DEFAULT) {
                // Division does not exists (or it does not belong to the same
                // customer as the agent claims to), so we move it to "Default"
                searchedDiv = getDefaultDivision(agent.getCustomerOid());
            }
        }

        result = searchedDiv;
        return result;
    }

    /**
     * @throws SlmException
     *             that could have happened in the DB query.
     */
    private DivisionBO getDefaultDivision(long customerOid)
            throws SlmException {
        DivisionBO result = null;
        // Lookup errors are rethrown after tracing. Under execute they roll back the transaction
        // and give -999.
        try {
            DivisionBO searchedDiv = DivisionBO
                    .findDefaultDivision(customerOid);
            trace.jdebug("getDefaultDivision", "Division {0} unknown",
                    divisionName);
            trace.jdebug("getDefaultDivision",
                    "Agent was plugged in to default division {0}",
                    searchedDiv.getName());
            result = searchedDiv;
        } catch (SlmException ex) {
            trace.jdebug("getDefaultDivision",
                    "Division {0} unknown; plugin to default division failed",
                    divisionName);
            throw ex;
        }
        return result;
    }

    /**
     * Checks consistence of Node and save it. It returns the node, NULL on
     * error
     */
    private NodeBO saveNode(NodeBO newNode, AgentBO agent)
            throws SlmException {
        trace.debug("saveNode(" + newNode + "," + agent + ")");

        // First lookup uses the full node hash sent by the agent.
        NodeBO existingOrNewNode = NodeBO.findByHash(newNode.getHash());
        boolean isNodeRenamed = false;

        if (existingOrNewNode == null) {
            // this could be a case of renamed node (comparison by hash at
            // least)

            /*
             * we generate here the hash of the name only, which is inefficient
             * if the other parameters are different; but it's an edge case,
             * because it's only when the server was not notified about the node
             * being renamed
             */
            existingOrNewNode = NodeBO.findByHash(SlmUtility.generateHash(newNode.getName()));
            // A match only on the hash of the name marks the node as renamed. Its VM hashes are
            // refreshed below.
            if (existingOrNewNode != null) {
                isNodeRenamed = true;
            }
        }

        if (existingOrNewNode != null) {
            // A node may move to another customer only when countByNode(oid, 2) reports no agents.
            // Otherwise the plugin is rejected with -503.
            if (existingOrNewNode.getCustomerOid() != agent.getCustomerOid()) {
                // different customer: agent moved to another customer?
                trace.jtrace("", "Node is already present with different customer id: " + existingOrNewNode.getCustomerOid());
                // count the list of agent active plugged on this node
                int countAgent = AgentBO.countByNode(
                        existingOrNewNode.getOid(), 2);

                // if this is > 0 then i have to square errors.
                if (countAgent > 0) {
                    trace.jdebug("nodeChecks", "There are " + countAgent
                            + " agent active on the node");
                    trace.jlog("nodeChecks",
                            "Node customer is not consistent with server one - nodeId="
                            + existingOrNewNode.getOid());
                    setReturnCode(-503);
                    return null;
                }
                trace.jdebug("nodeChecks",
                        "No agents are plugged on the node, so change node customer id");
            }
            // set customer ID:
            existingOrNewNode.setCustomerOid(newNode.getCustomerOid());

            // if not the same node, update all node data to new
            existingOrNewNode.setPluginTime(newNode.getPluginTime());
            existingOrNewNode.setPlatform(newNode.getPlatform());
            existingOrNewNode.setName(newNode.getName());
            existingOrNewNode.setName(newNode.getName());
            existingOrNewNode.setHardwareModel(newNode.getHardwareModel());
            existingOrNewNode.setHardwareManufacturer(newNode
                    .getHardwareManufacturer());
            existingOrNewNode.setHardwareType(newNode.getHardwareType());
            // The stored node takes the new full hash, so the next plugin matches on the first
            // lookup. The stored OID is kept.
            existingOrNewNode.setHash(newNode.getHash());
        } else {
            // No match: the incoming node is saved as a new row.
            existingOrNewNode = newNode;
        }

        if (isNodeRenamed) {
            // Runs before save and uses the OID of the node that was found.
            VMBO.updateVmHash(existingOrNewNode.getOid(), existingOrNewNode
                    .getNodePart());
        }

        // save
        existingOrNewNode.save();
        trace.jdebug("saveNode", "Node (" + existingOrNewNode.getOid()
                + ") successfully saved");
        return existingOrNewNode;
    }

    /**
     * Checks consistence and saves the agent. It returns the agent, NULL if
     * tests failed or some other error.
     */
    private AgentBO saveAgent(long agentId, AgentBO agent,
            DivisionBO searchedDiv, boolean managedByManager)
            throws SlmException {
        trace.debug("saveAgent(" + agent + "," + searchedDiv + ")");

        // to have a valid node, here I check if agent is carrying a
        // meaningful information (false = information is a default
        // one)
        if (agent.getNodeOid() == NO_MEANINGFUL_NODE_ID && !managedByManager) {
            trace.jlog(
                    "saveAgent",
                    String
                            .format(
                                    "Agent %d does not carry meaningful information about node it is deployed on",
                                    agentId));
            // Manager-managed agents skip this check because their node is never taken from the
            // message.
            setReturnCode(-503);
            return null;
        }
        boolean persistent = false;
        AgentBO searchedAgent = null;
        try {
            // An existing agent keeps its stored record. Only the fields below are overwritten,
            // and the node OID only when the agent is not manager-managed.
            searchedAgent = AgentBO.findByID(agentId);
            // update the agent
            searchedAgent.setHostname(agent.getHostname());
            searchedAgent.setOsName(agent.getOsName());
            searchedAgent.setOsVersion(agent.getOsVersion());
            searchedAgent.setVersion(agent.getVersion());
            searchedAgent.setIpAddress(agent.getIpAddress());
            searchedAgent.setPluginTime(agent.getPluginTime());
            if (!managedByManager) {
                searchedAgent.setNodeOid(agent.getNodeOid());
            }
            searchedAgent.setDivisionOid(agent.getDivisionOid());
            searchedAgent.setActive(agent.getActive());
            searchedAgent.setSecurityLevel(agent.getSecurityLevel());
            searchedAgent.setInventorySynced(agent.getInventorySynced());
            // if the agent carries an older catalog, we do not overwrite the
            // update time in the BO, because we want to persist a timestamp
            // newer then the catalog the agent carries
            if (agent.getCatalogTime() != null)
                searchedAgent.setCatalogTime(agent.getCatalogTime());
            // reset the force plugin flag
            searchedAgent.setForcePlugIn((short) 0);
            // The force plugin flag was just reset to 0. CheckAgent answers -1 while it is
            // nonzero.
            searchedAgent.setCustomData1(agent.getCustomData1());
            searchedAgent.setCustomData2(agent.getCustomData2());
            searchedAgent.setCustomData3(agent.getCustomData3());

            // The stored record replaces the incoming one, so save() below updates the existing
            // row.
            agent = searchedAgent;
            persistent = true;
        } catch (SlmException ex) {
            // A manager-managed agent must already exist. A missing one aborts with the lookup
            // error, just like any error other than not-found.
            if (!"CODIF8032E".equals(ex.getErrorCode()) || managedByManager) {
                // other problems than missing agent: throw it
                throw ex;
            }
            // else: agent was not found: let us see why:
            if (isCatalogInSync() && forceDeniedPlugin) {
                // agent flagged as "denied in force plugin" (because he flagged
                // that for the corresponding presentation):
                //
                // -> has the presentation message carrying a catalog older
                // (time) than the one in DB but with a hash mismatching
                // with the one in DB? => ERROR CODE: -11
                trace.jdebug("saveAgent()", "Plugin failed: Force a denied plugin ");
                // Reached only when isCatalogInSync is true. Force-denied agents get -11 here,
                // while isCatalogInSync itself may already have set -9 or -10.
                setReturnCode(-11);
                
            }
            // Any nonzero code at this point (-9, -10 or -11) stops creation of the new agent.
            if (getReturnCode() != 0) {
                trace.jdebug("saveAgent()", "Plugin failed");
                return null;
            }

            // there is no entry in the DB: we put the node after checking
            // customer (moved to another customer??)
            if (searchedDiv.getCustomerOid() != agent.getCustomerOid()) {
                // ERROR: different customers between agent and division
                setReturnCode(-503);
                // Only new agents are checked here. An existing agent's division customer is not
                // compared.
                trace.jlog("saveAgent",
                        "Division customer is not consistent with server one");
                return null;
            }
        }

        // save
        if (persistent) {
            agent.save();
        } else {
            // this method is used to save "hard-coded" IDs (oids) and it
            // does work like "save".
            agent.insertByOid(agentId);
        }
        // Return code 1 means the agent was created. An updated agent leaves the code at 0.
        if (searchedAgent == null) {
            // agent has been Created
            setReturnCode(1);
        }// else: agent has been saved

        return agent;
    }

    /**
     * Retrieves the customer by looking at the name decoded by the scp encoding
     * and puts it into the objects.
     * 
     * @throws SlmException
     *             if something got wrong.
     */
    private boolean handleCustomer() throws SlmException {
        CustomerBO customer = null;
        boolean found = false;

        if (!multiCustomerEnabled) {
            // case only 1 customer enabled, so the customer OID is always the
            // same
            customer = CustomerBO.getDefaultCustomer();
            if (customer != null) {
            	// Single-customer mode accepts the default customer's name or its migration name.
            	// The match is exact and case-sensitive.
            	if (customerName.equals(customer.getName()) || customerName.equals(customer.getMigrationName())) {
                    found = true;
            	}
            }
        } else {
            customer = CustomerBO.findByName(customerName);
            found = true;
        }
        if (found) {
            // Both agent and node get the customer OID. saveNode and saveAgent compare customers
            // against this value.
            agent.setCustomerOid(customer.getOid());
            node.setCustomerOid(customer.getOid());
        }
        return found;
    }

    private boolean isAlignedCatalog() {
        if (catalog.getHash() != agentCatalogHash) {
            trace.jlog("alignedCatalog()", "Catalog Hash Mismatch");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sets return code in case catalog is not aligned, else 0 is the returnCode
     * and return true.
     */
    private boolean isCatalogInSync() {
        // An agent hash of 0 is treated as a first plugin and passes without any time check.
        if (agentCatalogHash == 0) {
            // first plugin
            trace.jdebug("alignedCatalog()", "first plugin");
            return true;
        } else if (!isAlignedCatalog()) {
            trace.jdebug("alignedCatalog()", "Catalog Hash Mismatch");
            // Hash mismatch: -9, the same code doAction uses to ask for a force plugin.
            setReturnCode(-9);
            return false;
        } else if (agentCatalogTime != catalog.getUpdateTime()) {
            // the Catalog is the same, so we have problems using the timestamp
            // to align catalogs: we send the time we have in DB
            trace.jdebug("alignedCatalog()", "Catalog Time Mismatch");
            // Equal hashes but different times, e.g. agent 1500 against server 1000, give -10.
            setReturnCode(-10);
            return false;
        } else {
            return true;
        }
    }
}
