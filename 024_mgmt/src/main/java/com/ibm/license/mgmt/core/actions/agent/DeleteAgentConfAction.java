/*
 * Deletes one configuration key for the scope chosen through the inherited setters. doAction
 * resolves that scope with setupTopologyIDs and validates the key for type 1 divisions. It then
 * calls deleteAgentConf once for the organization or division node, or once for each selected
 * agent id.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.configmgr.business.impl.ConfigurationManagerDelegate;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
import com.ibm.license.mgmt.configmgr.exceptions.ConfigurationManagerException;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class DeleteAgentConfAction extends AbstractAgentConfAction {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private String keyName = null;
	/**
	 * Only the value 1 makes organization and division deletions also clear the key on lower
	 * nodes.
	 */
	private int lowerTopologyNodesBehavior = 0;// default
												// value

	public void setLowerTopologyNodesBehavior(int behavior) {
		lowerTopologyNodesBehavior = behavior;
	}

	public void setDeletedKey(String deletedKey) {
		this.keyName = deletedKey;
	}

	private boolean isRemoveFromUnderlyingNodes() {
		if (lowerTopologyNodesBehavior != 1)
			return false;
		else
			return true;
	}

	/**
	 * Builds the node properties from the id, the inherited topologyNodeType and the level, then
	 * removes the key through the configuration manager.
	 */
	private void deleteAgentConf(boolean isAgent, long topologyNodeID, short level, String key) throws SlmException {
		try {
			// delete configuration key value from topology node
			ConfigurationManagerDelegate delegate = new ConfigurationManagerDelegate();
			TopologyNodeProperties props = new TopologyNodeProperties();
			props.setTopologyNodeId(topologyNodeID);
			props.setTopologyNodeType(topologyNodeType);
			props.setLevel(level);
			delegate.deleteConfKey(key, props);

			// The removal from lower nodes never runs for agent targets.
			if (!isAgent && isRemoveFromUnderlyingNodes()) {
				// delete configuration key value from lower, underlying
				// topology nodes
				delegate.deleteConfKeyReferencesDefinedAtLowerNodes(key, props);
			}

		} catch (ConfigurationManagerException cmexc) {
			// Configuration manager error codes are translated into message codes; CODDB3018E is
			// passed through unchanged, and any code not listed is wrapped in CODIF0666E with the
			// original code as its argument.
			if (cmexc.getErrorCode().equals("unknownproperty.E") || cmexc.getErrorCode().equals("propertymetainfonotfound.E")) {
				throw new SlmException("CODIF7564E", new Object[] { key });
			} else if (cmexc.getErrorCode().equals("propertyvaluenotfound.E")) {
				throw new SlmException("CODIF7566E", new Object[] { key });
			} else if (cmexc.getErrorCode().equals("nolowernodes.E")) {
				throw new SlmException("CODIF7568E");
			} else if (cmexc.getErrorCode().equals("invaildnodetype.E")) {
				throw new SlmException("CODIF7560E", new Object[] { key });
			} else if (cmexc.getErrorCode().equals("CODDB3018E")) {
				throw new SlmException("CODDB3018E");
				// E0666=Invalid error code {0} received from Configurationn
				// Manager.
			} else {
				throw new SlmException("CODIF0666E", new Object[] { cmexc.getErrorCode() });
			}
		}
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// This order is required because validateForStandaloneDivision reads the topologyNodeId
		// that setupTopologyIDs sets. The levels passed below are 1 for the organization, 2 for a
		// division and 0 for agents.
		setupTopologyIDs();
		validateForStandaloneDivision(keyName);

		if (selectAll) {
			deleteAgentConf(false, topologyNodeId, (short) 1, keyName);
		} else if (divisionName != null) {
			deleteAgentConf(false, topologyNodeId, (short) 2, keyName);
		} else {
			for (Long id : selectedIDs) {
				deleteAgentConf(true, id, (short) 0, keyName);
			}
		}
		trace.exit("doAction");

	}
}
