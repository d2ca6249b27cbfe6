package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentScanStatusBO;
import com.ibm.license.mgmt.bl.CatalogBO;
import com.ibm.license.mgmt.bl.CatalogVersionBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.core.util.SlmTempFileManager;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.system.Version;

/**
 * Performs the plugin action
 * 
 */
public class AgentPlugin extends BlActTransaction {

	static final String COPYRIGHT = "(C) Copyright Example Ltd 2001,2010. All rights reserved.";

	/** Identifier used for the node when the agent does not carry any node information */
	public static final Long NO_MEANINGFUL_NODE_ID = null;

	/**
	 * Constant specifying no fallback to the default division when the desired division does not
	 * exist.
	 */
	public static final int NEVER_PLUGIN_TO_DEFAULT = 0;

	/**
	 * Constant specifying a plugin to the default division is the default behavior if a division does
	 * not exist; i.e. don't plugin to default division if desired division does exist.
	 */
	public static final int PLUGIN_TO_DEFAULT_IF_DIVISION_DOES_NOT_EXIST = 1;

	/**
	 * Constant specifying a plugin to the default division is always allowed, regardless of division
	 * name, even if division exists.
	 */
	public static final int ALWAYS_PLUGIN_TO_DEFAULT = 2;

	private final long agentID;

	private final AgentBO agent;

	private final NodeBO node;

	private String customerName;

	private String divisionName;

	private final String catalogVersion;

	private CatalogBO catalog;

	private boolean forceDeniedPlugin;

	private long agentCatalogTime;

	private int agentCatalogMajorVersion;

	private int agentCatalogMinorVersion;

	private long agentCatalogHash;

	private boolean multiCustomerEnabled = false;

	private boolean standaloneMode = false;

	private String serverGuid;

	/**
	 * Constructor for the AgentPlugin object
	 */
	public AgentPlugin(long agentID, AgentBO agent, NodeBO node, String divisionName, String customerName,
			String catalogVersion) {
		trace.log("AgentPlugin(" + agent + "," + node + "," + divisionName + "," + catalogVersion + ")");
		this.agentID = agentID;
		this.agent = agent;
		this.node = node;
		this.divisionName = divisionName;
		this.customerName = customerName;
		this.catalogVersion = catalogVersion;
	}

	/**
	 * Sets the multiCustomerEnabled attribute of the AgentPlugin object
	 * 
	 * @param multiCustomerEnabled The new multiCustomerEnabled value
	 */
	public void setMultiCustomerEnabled(boolean multiCustomerEnabled) {
		this.multiCustomerEnabled = multiCustomerEnabled;
	}

	public void setForceDeniedPlugin(boolean forceDeniedPlugin) {
		this.forceDeniedPlugin = forceDeniedPlugin;
	}

	/**
	 * Sets the agentCatalogTime attribute of the AgentPlugin object
	 * 
	 * @param agentCatalogTime The new agentCatalogTime value
	 */
	public void setAgentCatalogTime(long agentCatalogTime) {
		this.agentCatalogTime = agentCatalogTime;
	}

	/**
	 * Sets the agentCatalogMajorVersion attribute of the AgentPlugin object
	 * 
	 * @param agentCatalogMajorVersion The new agentCatalogMajorVersion value
	 */
	public void setAgentCatalogMajorVersion(int agentCatalogMajorVersion) {
		this.agentCatalogMajorVersion = agentCatalogMajorVersion;
	}

	/**
	 * Sets the agentCatalogMinorVersion attribute of the AgentPlugin object
	 * 
	 * @param agentCatalogMinorVersion The new agentCatalogMinorVersion value
	 */
	public void setAgentCatalogMinorVersion(int agentCatalogMinorVersion) {
		this.agentCatalogMinorVersion = agentCatalogMinorVersion;
	}

	/**
	 * Sets the agentCatalogHash attribute of the AgentPlugin object
	 * 
	 * @param agentCatalogHash The new agentCatalogHash value
	 */
	public void setAgentCatalogHash(long agentCatalogHash) {
		this.agentCatalogHash = agentCatalogHash;
	}

	public void setServerGuid(String serverGuid) {
		this.serverGuid = serverGuid;
	}

	/**
	 * Gets the divisionID attribute of the AgentPlugin object
	 * 
	 * @return The divisionID value
	 */
	public long getDivisionID() {
		return agent.getDivisionOid();
	}

	public long getCatalogTime() {
		return catalog.getUpdateTime();
	}

	public long getCatalogHash() {
		return catalog.getHash();
	}

	public String getServerGuid() {
		return serverGuid;
	}

	@Override
	public boolean doAction() throws SlmException {
		trace.entry("doAction()");
		trace.jlog("doAction", String.format("Agent with id = %d and division name = %s is trying to plug-in",
				agentID, divisionName));
		// Agents at exactly 7.2.2 count as new. The result picks which catalog scheme is checked
		// below and also gates the GUID check.
		boolean isVersion722orHigher = Version.compareVersion(agent.getVersion(), "7.2.2") >= 0;
		String object = null;
		try {

			if (agentID <= 0) {
				trace.jdata("doAction", "The identifier specified is not valid: {0}", agent.getOid());
				setReturnCode(-503);
				return false;
			}

			// Handles the Customer check
			if (handleCustomer() == false) {
				trace.jlog("doAction", String.format("Unable to find customer with name '%s' in database",
						customerName));
				setReturnCode(-503);
				return false;
			}

			DivisionBO tempDivision = retrieveDivision(Integer
					.valueOf(SlmSystem.getInstance().getProperty("divisionPluginLevel"))
					.intValue());

			if (tempDivision == null) {
				trace.jdebug("doAction", "Division {0} unknown", divisionName);
				setReturnCode(-2);
				return false;
			}
			// The division is stored on the agent before the catalog checks, because saveAgent
			// copies the division oid from this object.
			agent.setDivisionOid(tempDivision.getOid());

			boolean managedByManager = false;
			if (!AgentBO.isSupportedPlatform(agent.getOsName())) {
				setReturnCode(-503);
				trace.jtrace("doAction", "Agent's platform not supported: " + agent.getOsName());
				return false;
			}
			catalog = new CatalogBO();
			try {
				catalog.load(agent.getOsName(), catalogVersion);
			}
			catch (SlmException e) {
				trace.jtrace("doAction", "Catalog for given OS name and protocol version "
						+ "could have not been found");
				setReturnCode(-503);
				return false;
			}
			ControlHandlerBO handler = new ControlHandlerBO();
			// A hash of 0 means the catalog is not ready. That is rejected with -506 before any
			// version or hash comparison runs.
			if (catalog.getHash() == 0) {
				// catalog is not ready
				trace.jtrace("doAction()", "CATALOG NOT READY");
				setReturnCode(-506);
				return false;
			}

			// catalogs for v7.2.2+ have a totally changed scheme
			if (isVersion722orHigher) {
				// This local shadows the catalogVersion string field, which is the protocol
				// version passed to catalog.load above.
				CatalogVersionBO catalogVersion = CatalogVersionBO.findLatestVersion(agent.getOsName());

				if (catalogVersion == null) {
					trace.jtrace("doAction()", "CATALOG NOT READY");
					setReturnCode(-506);
					return false;
				}
				else {

					// we check a catalog version and check a catalog hash after that
					agent.setCatalogAligned(new Boolean(isAlignedCatalog722(catalogVersion)));
					int catalogUpdate = 0;
					String updateStr = handler.getValue("CATALOG_UPDATE_SEQ_NUMBER");
					// Throws NumberFormatException, not SlmException, if the stored value is
					// absent or not numeric.
					catalogUpdate = Integer.parseInt(updateStr);

					if ((agentCatalogMajorVersion != catalogVersion.getMajorVersion())
							|| (agentCatalogMinorVersion != catalogVersion.getMinorVersion())
							|| (catalogUpdate != catalogVersion.getUpdate())) {

						// The agent is rejected only when its hash differs and its major.minor is
						// newer than the server's. For example, agent 5.3 against server 5.2 gives
						// -9, while agent 5.1 against server 5.2 plugs in.
						if (!agent.getCatalogAligned()
								&& ((agentCatalogMajorVersion > catalogVersion.getMajorVersion()) || ((agentCatalogMajorVersion == catalogVersion
										.getMajorVersion()) && (agentCatalogMinorVersion > catalogVersion.getMinorVersion())))) {
							// catalog has been changed but hash is different
							// agent is newer that server
							// get out of plug-in

							trace.jtrace("doAction()",
									"Agent catalog time is newer than server catalog time and hashes are different");
							setReturnCode(-9);
							return false;
						}

					}
					else {
						// we should read LAST_DATA_MODIFICATION here, because
						// catalog update may not reflect the actual catalog
						object = handler.getValue("LAST_DATA_MODIFICATION");
						// With no modification date, the update number as text is what gets passed
						// to parseDate.
						if (object == null || object.length() == 0) {
							object = catalogVersion.getUpdate() + "";
						}
						agent.setCatalogTime(DB2Utility.parseDate(object));
					}

					// This local holds the server's own GUID, while this.serverGuid holds the
					// value sent by the agent. The match ignores case, and an empty GUID from the
					// agent skips the check.
					String serverGuid = handler.getValue("ADMIN_ID");

					if (forceDeniedPlugin
							&& (!serverGuid.equalsIgnoreCase(this.serverGuid) && !this.serverGuid.equals(""))) {
						StringBuilder sb = new StringBuilder("Server GUID sent by agent is wrong - actual value: ");
						sb.append(this.serverGuid).append(", but GUID of current server is: ").append(serverGuid);
						// log error
						trace.jtrace("doAction()", sb.toString());
						setReturnCode(-501);
						return false;
					}

				}

			}
			// checks for agents below 7.2.2
			else {
				agent.setCatalogAligned(new Boolean(isAlignedCatalog()));
				try {
					// A lookup failure leaves managedByManager false, so a first plugin always
					// saves the node.
					AgentBO agentBo = AgentBO.findByID(agentID);
					managedByManager = agentBo.isManagedByManager();
				}
				catch (SlmException se) {
					trace.jlog("doAction", "Agent cannot be managed as it is plugging-in for the 1st "
							+ "time to LMT server");
				}
				// plugin from a non LM even if not aligned catalog
				if (!managedByManager) {
					// saves the node information
					NodeBO realNode = saveNode(node, agent);
					// A null node means it belongs to another customer and still has active
					// agents; saveNode has already set -503.
					if (realNode != null) {
						agent.setNodeOid(realNode.getOid());
					}
					else {
						return false;
					}
				}

				// catalog is aligned - agent time equal to server time - hash match
				if (agentCatalogTime == catalog.getUpdateTime()) {
					object = handler.getValue("LAST_DATA_MODIFICATION");
					if (object == null || object.length() == 0) {
						object = handler.getValue("CATALOG_UPDATE");
					}
					agent.setCatalogTime(DB2Utility.parseDate(object));
				}
				// catalog has been changed and hash is different
				// agent is newer that server
				else if ((agentCatalogTime > catalog.getUpdateTime()) && !agent.getCatalogAligned()) {
					// get out of plug-in
					trace.jtrace("doAction()", "Agent catalog time is newer than server catalog time "
							+ "and hashes are different");
					setReturnCode(-9);
					return false;
				}
			}

			if (saveAgent(agentID, agent, tempDivision, managedByManager) == null) {
				// saveAgent can fail after setting a specific code. -999 is used only when nothing
				// more specific was recorded.
				if (getReturnCode() == 0) {
					setReturnCode(-999);
				}
				return false;
			}
			trace.exit("doAction");
			return true;
		}
		finally {
			// The temp file named by the agent oid is removed on every exit, including early
			// returns and exceptions. A delete failure is only traced, so it never replaces the
			// plugin result.
			try {
				SlmTempFileManager.getInstance().deleteTempFile(String.valueOf(agent.getOid()));
			}
			catch (SlmException e) {
				trace.trace("doAction", "unable to delete the temporally file, some problem occurred : "
						+ e.getMessage());
			}
		}
	}

	/**
	 * Retrieves the division the agent plugs in to: the one it already belongs to, otherwise the named
	 * division of its customer, falling back to the default division according to the plugin level.
	 * 
	 * @param divisionPluginLevel the division plugin level
	 * @return The division value
	 * @throws SlmException If an error occurs during division retrieval
	 **/
	private DivisionBO retrieveDivision(int divisionPluginLevel) throws SlmException {
		// The division the agent already belongs to always wins over the requested name.
		// CODIF8032E from either lookup falls through to the name search, and any other error is
		// rethrown.
		DivisionBO division = null;
		AgentBO agentTmp = null;
		try {
			agentTmp = AgentBO.findByID(agentID);
			division = DivisionBO.findByDivisionId(agentTmp.getDivisionOid());
			if (division != null) {
				return division;
			}
		}
		catch (SlmException se) {
			if (!"CODIF8032E".equals(se.getErrorCode())) {
				trace.jerror("retrieveDivision(boolean pluginToDefault)", se);
				throw se;
			}
		}

		// Level 2 skips the name lookup entirely.
		if (divisionPluginLevel == ALWAYS_PLUGIN_TO_DEFAULT) {
			return getDefaultDivision(agent.getCustomerOid());
		}

		trace.jdata("retrieveDivision(boolean pluginToDefault)", String.format(
				"Searching for division name %s and customer ID %d", divisionName, agent.getCustomerOid()));

		DivisionBO customerDivision = DivisionBO.findByNameCustomer(divisionName, agent.getCustomerOid());

		// division does not exist and fallback to default is allowed, or
		// division exists but is not of type 0 outside standalone mode
		if ((customerDivision == null && divisionPluginLevel != NEVER_PLUGIN_TO_DEFAULT)
				|| (customerDivision != null && !standaloneMode && customerDivision.getType() != 0)) {
			return getDefaultDivision(agent.getCustomerOid());
		}
		else {
			return customerDivision;
		}
	}

	private DivisionBO getDefaultDivision(long customerOid) throws SlmException {
		// division name not found: try to get the default division
		// for this customer
		DivisionBO curDivision = null;
		try {
			// The default division type searched is 1 in standalone mode and 0 otherwise.
			curDivision = DivisionBO.findDefaultDivision(customerOid, (standaloneMode) ? 1 : 0);
		}
		catch (SlmException e) {
			trace.jdebug("getDefaultDivision", "Division {0} unknown; plugin to default division failed",
					divisionName);
			throw e;
		}
		trace.jdebug("getDefaultDivision", "Division {0} unknown", divisionName);
		trace.jdebug("getDefaultDivision", "Agent was plugged in to default division {0}", curDivision.getName());
		return curDivision;
	}

	/**
	 * Inserts or updates the node
	 * 
	 * @param pNode the node sent by the agent
	 * @param agent the agent plugging in
	 * @return the saved node, or null if the node belongs to another customer with active agents
	 * @throws SlmException if the node cannot be read or saved
	 */
	private NodeBO saveNode(NodeBO pNode, AgentBO agent) throws SlmException {
		trace.debug("saveNode(" + pNode + "," + agent + ")");
		NodeBO node = NodeBO.findByHash(pNode.getHash());
		boolean hashNotChanged = false;

		// If the current hash does not match, the node is retried with the hash of its name. A
		// match that way still updates the record, and the VM hash is refreshed below.
		if (node == null) {
			// Lookup the node by calculating the node hash using the old algorithm
			// If a node record has this hash, then we must update the record in the same way
			// as if the hash is matched.
			String hname = SlmUtility.generateHash(pNode.getName());
			node = NodeBO.findByHash(hname);
			if (node != null) {
				hashNotChanged = true;
			}
		}

		if (node != null) {
			if (node.getCustomerOid() != agent.getCustomerOid()) {
				trace.jtrace("", "Node is already present with different customer id: " + node.getCustomerOid());
				// The node is handed to the new customer only when no agent counted with argument
				// 2 remains on it.
				int active = AgentBO.countByNode(node.getOid(), 2);
				if (active > 0) {
					trace.jdebug("nodeChecks", "There are " + active + " agent active on the node");
					trace.jlog("nodeChecks", "Node customer is not consistent with server one - nodeId="
							+ node.getOid());
					setReturnCode(-503);
					return null;
				}
				else {
					trace.jdebug("nodeChecks", "No agents are plugged on the node, so change node customer id");
				}
			}

			// call methods to set node attributes that could be
			// different from the current ones
			node.setCustomerOid(pNode.getCustomerOid());
			node.setPluginTime(pNode.getPluginTime());
			node.setPlatform(pNode.getPlatform());
			node.setName(pNode.getName());
			node.setName(pNode.getName());
			node.setHardwareModel(pNode.getHardwareModel());
			node.setHardwareManufacturer(pNode.getHardwareManufacturer());
			node.setHardwareType(pNode.getHardwareType());
			// The stored hash is overwritten with the agent's current hash, so a node found
			// through the name hash is then found directly next time.
			node.setHash(pNode.getHash());
		}
		// node does not exist - new node
		else {
			node = pNode;
		}

		// update VM for this node if node was found via alternative hash
		if (hashNotChanged) {
			// The VM update uses the existing node oid, so it only runs when a stored node was
			// matched.
			VMBO.updateVmHash(node.getOid(), node.getNodePart());
		}

		node.save(); // update or insert node
		trace.jdebug("saveNode", "Node (" + node.getOid() + ") successfully saved");
		return node;
	}

	/**
	 * Inserts or updates the agent
	 * 
	 * @param agentID the agent identifier
	 * @param agent the agent plugging in
	 * @param division the division the agent plugs in to
	 * @param managedByManager whether the agent is managed by a manager
	 * @return the saved agent, or null if the plugin failed
	 * @throws SlmException if the agent cannot be read or saved
	 */
	private AgentBO saveAgent(long agentID, AgentBO agent, DivisionBO division, boolean managedByManager)
			throws SlmException {
		trace.debug("saveAgent(" + agent + "," + division + ")");

		// Verify if agent is version v7.2.2 or beyond
		boolean is722orHigher = Version.compareVersion(agent.getVersion(), "7.2.2") >= 0;

		// A pre-7.2.2 agent that is not managed by a manager must have received a node oid from
		// saveNode in doAction.
		if (!is722orHigher && agent.getNodeOid() == NO_MEANINGFUL_NODE_ID && !managedByManager) {
			trace.jlog("saveAgent", String.format(
					"Agent %d does not carry meaningful information about node it is deployed on", agentID));
			return null;
		}

		boolean update = false;
		AgentBO tmpAgent = null;
		try {
			tmpAgent = AgentBO.findByID(agentID);
			// Only agents older than 7.2.2 refresh the hostname, OS version, IP address and node.
			// Newer agents keep the stored hostname and update only the DSD flag.
			if (!is722orHigher) {
				tmpAgent.setHostname(agent.getHostname());
				tmpAgent.setOsVersion(agent.getOsVersion());
				tmpAgent.setIpAddress(agent.getIpAddress());
				if (!managedByManager) {
					tmpAgent.setNodeOid(agent.getNodeOid());
				}
			}
			else {
				// keep the stored hostname if there is one
				if (tmpAgent.getHostname() == null) {
					tmpAgent.setHostname(agent.getHostname());
				}
				tmpAgent.setDsdEnabled(agent.isDsdEnabled());
			}
			tmpAgent.setOsName(agent.getOsName());
			tmpAgent.setOsNameFull(agent.getOsNameFull());
			tmpAgent.setVersion(agent.getVersion());
			tmpAgent.setPluginTime(agent.getPluginTime());
			tmpAgent.setDivisionOid(agent.getDivisionOid());
			tmpAgent.setActive(agent.getActive());
			tmpAgent.setSecurityLevel(agent.getSecurityLevel());
			tmpAgent.setInventorySynced(agent.getInventorySynced());
			// Catalog time is copied only when doAction set it; otherwise the stored time is kept.
			if (agent.getCatalogTime() != null) {
				tmpAgent.setCatalogTime(agent.getCatalogTime());
			}
			// The force flag is cleared on every successful update.
			tmpAgent.setForcePlugIn((short) 0);
			tmpAgent.setCustomData1(agent.getCustomData1());
			tmpAgent.setCustomData2(agent.getCustomData2());
			tmpAgent.setCustomData3(agent.getCustomData3());
			tmpAgent.setPacketIpAddress(agent.getPacketIpAddress());
			agent = tmpAgent;
			update = true;

		}
		catch (SlmException se) {

			// This error code, for an agent not managed by a manager, leads to the insert path.
			// Every other error is rethrown.
			if ("CODIF8032E".equals(se.getErrorCode()) && !managedByManager) {
				// isCatalogInSync runs first and may set -9 or -10. When the catalog is in sync
				// and a denied plugin is forced, the code becomes -11 instead.
				if (isCatalogInSync(is722orHigher) && forceDeniedPlugin) {
					trace.jdebug("saveAgent()", "Plugin failed: Force a denied plugin ");
					setReturnCode(-11);
					// continue; need to set return code
				}

				// Any nonzero return code set so far stops the insert.
				if (getReturnCode() != 0) {
					trace.jdebug("saveAgent()", "Plugin failed");
					return null;
				}

				// isCatalogInSync() raises exception in some cases and sets return value in
				// other cases

				if (division.getCustomerOid() != agent.getCustomerOid()) {
					setReturnCode(-503);
					trace.jlog("saveAgent", "Division customer is not consistent with server one");
					return null;
				}
			}
			else {
				throw se;
			}
		}

		if (update) {

			// set created user and updated user
			agent.updateForPlugin();
		}
		else {
			// insert row into agent
			if (agent.getOsVersion() == null) {
				agent.setOsVersion(agent.getOsName());
			}
			agent.insertByOid(agentID);

			// Insert new row in agent_scan_status
			(new AgentScanStatusBO(agentID)).insert();
		}
		// Return code 1 is set only when no stored agent was found, i.e. on the insert path.
		if (tmpAgent == null) {
			setReturnCode(1);
		}
		return agent;
	}

	/**
	 * Resolves the customer of the agent and of its node
	 * 
	 * @return false if the customer name does not match the default customer
	 * @throws SlmException if the customer cannot be read
	 */
	private boolean handleCustomer() throws SlmException {
		CustomerBO customer = null;
		// In single customer mode, the name must match the default customer's name or its
		// migration name. In multi-customer mode, findByName is used without a name check here.
		if (!multiCustomerEnabled) {
			customer = CustomerBO.getDefaultCustomer();
			if (customer != null
					&& (customerName.equals(customer.getName()) || customerName
							.equals(customer.getMigrationName()))) {
			}
			else {
				return false;
			}
		}
		else {
			customer = CustomerBO.findByName(customerName);
		}

		agent.setCustomerOid(customer.getOid());
		// The node can be null, so only a present node gets the customer oid.
		if (node != null) {
			node.setCustomerOid(customer.getOid());
		}
		return true;
	}

	private boolean isAlignedCatalog() {
		// check if catalog hash is equal to hash sent by agent
		if (catalog.getHash() != agentCatalogHash) {
			trace.jlog("alignedCatalog()", "Catalog Hash Mismatch");
			return false;
		}

		return true;
	}

	private boolean isAlignedCatalog722(CatalogVersionBO catalogVersion) {
		// check if catalog hash is equal to hash sent by agent
		if (catalogVersion.getHash() != agentCatalogHash) {
			trace.jlog("alignedCatalog()", "Catalog Hash Mismatch");
			return false;
		}

		return true;
	}

	private boolean isCatalogInSync(boolean is722orHigher) throws SlmException {

		// A hash of 0 from the agent is treated as a first plugin and counts as in sync for both
		// schemes.
		if (agentCatalogHash == 0) {
			// agent with no catalog - first plugin
			trace.jdebug("alignedCatalog()", "first plugin");
			return true;
		}
		// catalogs for v7.2.2+ have a totally changed scheme
		if (!is722orHigher) {
			// Pre-7.2.2 agents need both a matching hash (otherwise -9) and a matching update time
			// (otherwise -10).
			if (!isAlignedCatalog()) {
				trace.jdebug("alignedCatalog()", "Catalog Hash Mismatch");
				setReturnCode(-9);
				return false;
			}

			if (agentCatalogTime != catalog.getUpdateTime()) {
				trace.jdebug("alignedCatalog()", "Catalog Time Mismatch");
				setReturnCode(-10);
				return false;
			}
		}
		// >= 7.2.2
		else {

			CatalogVersionBO catalogVersion = CatalogVersionBO.findLatestVersion(agent.getOsName());

			// check if catalog hash is equal to hash sent by agent
			if (!isAlignedCatalog722(catalogVersion)) {

				// For 7.2.2+, a hash mismatch fails only when the agent's major.minor is newer
				// than the latest server version.
				if (((agentCatalogMajorVersion == catalogVersion.getMajorVersion()) && agentCatalogMinorVersion > catalogVersion
						.getMinorVersion()) || agentCatalogMajorVersion > catalogVersion.getMajorVersion()) {
					// check if catalog version is not correct
					trace.jdebug("alignedCatalog()", "Catalog Time Mismatch");
					setReturnCode(-10);
					return false;
				}
			}
		}

		return true;
	}

	public void setStandaloneMode(boolean standaloneMode) {
		this.standaloneMode = standaloneMode;
	}

	public boolean isStandaloneMode() {
		return standaloneMode;
	}
}
