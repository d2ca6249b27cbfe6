package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.configmgr.business.impl.ConfigurationManagerDelegate;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
import com.ibm.license.mgmt.configmgr.exceptions.ConfigurationManagerException;
import com.ibm.license.mgmt.core.cli.tshellextension.util.CheckUpdateValueRanges;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ValueBean;
import com.ibm.license.mgmt.util.constants.AgentParams;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Sets one configuration key's value or state at one of three topology levels: all (1), a division
 * (2) or each selected agent (0).
 */
public class SetAgentConfAction extends AbstractAgentConfAction {

	final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. "
			+ "All rights reserved.";

	/**
	 * Must be set before doAction; the key, value, active flag and state-only flag all come from
	 * this bean.
	 */
	private KeyValueBean kvb = null;

	/**
	 * no lower topology nodes behavior set by default
	 */
	private int lowerTopologyNodesBehavior = 0;

	/**
	 * 
	 * Setter for lowerTopologyNodesBehavior attribute.
	 * 
	 * @param lowerNodesBehavior
	 *            possible values: 0 (not specified), 1 (remove values at lower
	 *            nodes) and 2 (hold values at lower nodes)
	 */
	public void setLowerTopologyNodesBehavior(int lowerNodesBehavior) {
		lowerTopologyNodesBehavior = lowerNodesBehavior;
	}

	public void setKeyValue(KeyValueBean keyValue) {
		kvb = keyValue;
	}

	/**
	 * Method to check if we should remove underlying node values.
	 * 
	 * @return true if underlying node values should be removed
	 */
	private boolean isRemoveFromUnderlyingNodes() {
		if (lowerTopologyNodesBehavior == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Method to check if we should hold underlying node values.
	 * 
	 * @return true if underlying node values should be kept
	 */
	private boolean isHoldOnUnderlyingNodes() {
		if (lowerTopologyNodesBehavior == 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Method to set underlying to default values.
	 * 
	 * @param cm
	 *            configuration manager to use
	 * @param ckvp
	 *            value to default
	 * @param removeFromUnderlyingNodes
	 *            true if values at lower nodes should be removed
	 * @param holdOnUnderlyingNodes
	 *            true if values at lower nodes should be kept
	 * @throws ConfigurationManagerException
	 */
	private void defaultOtherNodes(ConfigurationManagerDelegate cm,
			ConfKeyValueProperties ckvp, boolean removeFromUnderlyingNodes,
			boolean holdOnUnderlyingNodes) throws ConfigurationManagerException {

		// Removal is checked first, so it wins if both flags are true.
		if (removeFromUnderlyingNodes) {
			cm.defaultConfKeyValueDeletingAtLowerNodes(ckvp);
		} else if (holdOnUnderlyingNodes) {
			cm.defaultConfKeyValueHoldingAtLowerNodes(ckvp);
		}
	}

	/**
	 * method to set a specific configuration value
	 * 
	 * @param ignoreErrors
	 *            currently unused
	 * @param topologyNodeId
	 *            value of the topology node is to be set
	 * @param level
	 *            topology level of the value: 0 for an agent, 1 for all, 2
	 *            for a division
	 * @param keyValue
	 *            key and value to set
	 * @param version
	 *            version string
	 * @throws SlmException
	 */
	private void setValue(boolean ignoreErrors, long topologyNodeId,
			short level, KeyValueBean keyValue, String version)
			throws SlmException {

		String methodName = "setValue";

		// Runs before any configuration call, so an unsupported version fails with CODIF8047E and
		// nothing is written.
		isVersionSupported(version);

		String key = keyValue.getKey();
		try {
			ConfigurationManagerDelegate cm = new ConfigurationManagerDelegate();

			ConfKeyValueProperties ckvp = new ConfKeyValueProperties();

			TopologyNodeProperties tnp = new TopologyNodeProperties();

			tnp.setTopologyNodeId(topologyNodeId);
			tnp.setVersion(version);
			tnp.setTopologyNodeType(topologyNodeType);
			tnp.setLevel(level);
			ckvp.setKeyName(keyValue.getKey());
			ckvp.setKeyValue(keyValue.getValue().toString());
			ckvp.setTopologyNodeIdentifier(tnp);

			// state 0 is active, state 1 is inactive
			int keyValueStateShort = 1;
			Boolean isConfActive;

			// An explicit active flag decides the state; only a null flag falls back to the key's
			// current state at this node.
			if (keyValue.getActive() != null && keyValue.getActive() == true) {
				keyValueStateShort = 0;
			} else if (keyValue.getActive() != null
					&& keyValue.getActive() == false) {
				keyValueStateShort = 1;
			} else {
				// retain the current state of the setting
				isConfActive = isConfKeyStateActive(cm, ckvp);

				if (isConfActive != null && isConfActive == true) {
					keyValueStateShort = 0;
				} else if (isConfActive != null && isConfActive == false) {
					keyValueStateShort = 1;
				} else if (isConfActive == null) {
					// no known state, treat as inactive
					keyValueStateShort = 1;
				}
				trace.jlog(methodName, "The configuration value state of key: "
						+ keyValue.getValue()
						+ " will be retained as "
						+ keyValueStateShort);
			}
			ckvp.setKeyValueState((short) keyValueStateShort);

			// A state-only change never writes the request's value; a null key changes the state
			// of every key in the branch.
			if (keyValue.isStateOnly()) { //setting key value state only

				if (key == null) { // updating all values
					cm.setStateOfConfKeyValuesforBranch((short) keyValueStateShort, tnp);
				} else { //updating one key-value

					CheckUpdateValueRanges.checkUpdateValueRanges(cm, tnp, key,
							(short) keyValueStateShort);
								
					cm.setConfKeyValueState(key, tnp, (short) keyValueStateShort);
				}

				// ckvp is refreshed with the stored value so that defaultOtherNodes below works
				// with what this node actually holds, not the request's value.
				String currentValue = cm.getConfKeyValue(key, tnp);
				ckvp.setKeyValue(currentValue);
			} else { //updating value and state

				// The range check runs before the write, so an out-of-range value leaves the node
				// unchanged.
				CheckUpdateValueRanges.checkUpdateValueRanges(cm, tnp, keyValue.getKey(), keyValue.getValue().toString());
				
				trace.trace("setting current level");
				cm.setConfKeyValue(ckvp);
			}

			// Level 0 is an agent, which has no lower nodes to default.
			if (level != 0) {
				trace.trace("set subnodes");
				defaultOtherNodes(cm, ckvp, isRemoveFromUnderlyingNodes(),
						isHoldOnUnderlyingNodes());
			}

		} catch (ConfigurationManagerException cme) {
			// Maps configuration manager error codes to SlmException messages; any unlisted code
			// is wrapped in CODIF0666E carrying the original code.
			if (cme.getErrorCode().equals("propertyvaluenotfound.E")) {
				throw new SlmException("CODIF7566E", new Object[] { key });
			} else if (cme.getErrorCode().equals("unknownproperty.E")
					|| cme.getErrorCode().equals("propertymetainfonotfound.E")) {
				throw new SlmException("CODIF7564E", new Object[] { keyValue
						.getKey() });
			} else if (cme.getErrorCode().equals("invalidpropertyrange.E")
					|| cme.getErrorCode().equals("invalidpropertytype.E")) {
				throw new SlmException("CODIF7565E", new Object[] {
						keyValue.getValue().toString(), keyValue.getKey() });
			} else if (cme.getErrorCode().equals("invaildinputparameters.E")) { // this
				// is
				// for
				// an
				// invalid
				// value
				throw new SlmException("CODIF8086E", new Object[] {
						keyValue.getValue().toString(), keyValue.getKey() });
			} else if (cme.getErrorCode().equals("nolowernodes.E")) {
				throw new SlmException("CODIF7568E");
			}

			else if (cme.getErrorCode().equals("invaildnodetype.E")) {
				throw new SlmException("CODIF7560E",
						new Object[] { keyValue.getKey() });
			} else if (cme.getErrorCode().equals(
					"propertymetainfoonlydefaultable.E")
					|| cme
							.getErrorCode()
							.equals(
									"propertymetainfonotdefaultable.E")) {

				throw new SlmException("CODIF7560E",
						new Object[] { keyValue.getKey() });
			}
			else if (cme.getErrorCode().equals("CODDB3018E")) {
				throw new SlmException("CODDB3018E");
			} else {
				throw new SlmException("CODIF0666E",
						new Object[] { cme.getErrorCode() });
			}
		}
	}

	/**
	 * 
	 * Checks if the agent version indicates this is supported.
	 * 
	 * @param version
	 * @throws SlmException
	 */
	private void isVersionSupported(String version) throws SlmException {

		// Returns normally only when the version is listed in
		// AgentParams.SUPPORTED_AGENT_VERSIONS. The alias below changes only the local copy, so an
		// error for "2.3" reports the aliased form.
		Set<String> supportedVersionSet = new HashSet<String>();
		supportedVersionSet.addAll(Arrays
				.asList(AgentParams.SUPPORTED_AGENT_VERSIONS));

		// 2.3 agents are checked as version 2.3.0.40
		if (version.equals("2.3")) {
			version = "2.3.0.40";
		}

		if (!supportedVersionSet.contains(version)) {
			throw new SlmException("CODIF8047E", new Object[] { version });
		}

	}

	/**
	 * method to check if the configuration key is active
	 * 
	 * @return true if the key is active at this node, false if it is inactive
	 *         or active at a higher node, null if the state is unknown
	 */
	private Boolean isConfKeyStateActive(ConfigurationManagerDelegate cm,
			ConfKeyValueProperties confkey) throws ConfigurationManagerException {
		Collection confKeyValuesList = null;

		// Node type 0 reads the effective configuration, including inherited values; other node
		// types read the configuration of their underlying nodes.
		if (confkey.getTopologyNodeIdentifier().getTopologyNodeType() == 0) {
			confKeyValuesList = cm.getEffectiveConfiguration(confkey
					.getTopologyNodeIdentifier());
		} else {
			confKeyValuesList = cm
					.getConfigurationForUnderlyingNodes(confkey
							.getTopologyNodeIdentifier());
		}

		ConfKeyValueProperties matchingKey = getMatchingConfKey(confkey,
				confKeyValuesList);

		if (matchingKey == null) {
			return null;
		}

		// Visibility height: -1 unknown, 0 set at this node, above 0 set at a higher node.
		// Example: state 0 with height 2 is active but from a higher node, so this returns false
		// and the retained state becomes inactive.
		if (matchingKey.getVisibilityHeight() == -1) {
			return null;
		}

		if (matchingKey.getKeyValueState() == 1) {
			return false;
		} else if (matchingKey.getKeyValueState() == 0
				&& matchingKey.getVisibilityHeight() == 0) {
			return true;
		}
		// lock = active and greater than 0
		else if (matchingKey.getKeyValueState() == 0
				&& matchingKey.getVisibilityHeight() > 0) {
			return false;
		} else {
			return null;
		}

	}

	/**
	 * get a keyvalue from a list based on keyname
	 * 
	 * @param keyValue
	 *            descired key to match
	 * @param confKeyValueList
	 *            key-value collection to check
	 * @return ConfKeyValueProperties the key-value found else null
	 */
	private ConfKeyValueProperties getMatchingConfKey(
			ConfKeyValueProperties keyValue, Collection confKeyValueList) {

		Iterator iterator = confKeyValueList.iterator();
		ConfKeyValueProperties kvp;
		while (iterator.hasNext()) {
			kvp = (ConfKeyValueProperties) iterator.next();
			// Key names match case-insensitively and the first match wins; an empty collection
			// yields null.
			if (kvp.getKeyName().equalsIgnoreCase(keyValue.getKeyName())) {
				return kvp;
			}
		}
		return null;
	}

	@Override
	protected void doAction() throws SlmException {

		String methodName = "doAction";
		trace.entry(methodName);

		// Runs before the validations and writes, which use topologyNodeId, selectedIDs and
		// versionMap.
		setupTopologyIDs();

		validateForStandaloneDivision(kvb.getKey());
		validateDisableRemoteScan();
		if (!SlmSystem.getInstance().isHSId()) {
			validateHSIdOnlyProperties();
		}
		// Date validation applies only when a value is written; state-only changes skip it.
		if (!kvb.isStateOnly()) {
			validate();
		}

		// Target precedence: selectAll, then divisionName, then the selected agent IDs.
		if (selectAll) {
			setValue(false, topologyNodeId, (short) 1,
					kvb, versionMap.get(topologyNodeId));

			// The scan configuration times are refreshed only for keys listed in AgentParams, and
			// only after the value was written.
			if (ifSwScanTimeShouldBeUpdated()) {
				Date now = TimeManager.getDate();
				DAOFactory.getControlHandlerDAO().update(new ControlHandlerDAO.ControlVO("SW_SCAN_CONFIG_TIME", DB2Utility.formatDate(now)));
			}

			if (ifRemoteSwScanTimeShouldBeUpdated()) {
				Date now = TimeManager.getDate();
				DAOFactory.getControlHandlerDAO().update(new ControlHandlerDAO.ControlVO("REMOTE_SW_SCAN_CONFIG_TIME", DB2Utility.formatDate(now)));
			}
		} else if (divisionName != null) {

			// Rejected before any write, so a division-level attempt changes nothing.
			if (kvb.getKey().equals("remote_scan_enabled")) {
				trace
						.jlog(methodName,
								"remote_scan_enabled parameter cannot be changed on the scan group level.");
				throw new SlmException("CODIF7563E",
						new Object[] { new String("'-d'") });
			}

			setValue(false, topologyNodeId, 
					(short) 2, kvb,
					versionMap.get(topologyNodeId));

			// The customer and division are looked up after setValue, so CODIF8034E or CODIF8054E
			// here arrive with the value already written.
			if (ifSwScanTimeShouldBeUpdated()) {
				// Set configuration time for the division
				CustomerBO orgObj = CustomerBO.findByName(organizationName);
				if (orgObj == null) {
					throw new SlmException("CODIF8034E");
				}
				DivisionBO divisionBO = DivisionBO.findByNameCustomer(
						divisionName, orgObj.getOid());
				if (divisionBO == null) {
					throw new SlmException("CODIF8054E",
							new Object[] { divisionName });
				}
				divisionBO.setSwScanConfigTime(Calendar.getInstance().getTime());
				divisionBO.save();
			}

			if (ifRemoteSwScanTimeShouldBeUpdated()) {
				// Set configuration time for the division
				CustomerBO orgObj = CustomerBO.findByName(organizationName);
				if (orgObj == null) {
					throw new SlmException("CODIF8034E");
				}
				DivisionBO divisionBO = DivisionBO.findByNameCustomer(
						divisionName, orgObj.getOid());
				if (divisionBO == null) {
					throw new SlmException("CODIF8054E", new Object[] { divisionName });
				}
				divisionBO.setRemoteSwScanConfigTime(Calendar.getInstance()
						.getTime());
				divisionBO.save();
			}

		} else { // run on agent id
			// Each agent is written at level 0 with its own version; an empty selection writes
			// nothing.
			for (Long selectedId : selectedIDs) {
				setValue(true, selectedId, (short) 0, kvb,
						versionMap.get(selectedId));
			}
		}

		trace.exit(methodName);
	}

	private void validate() throws SlmException {
		String methodName = "validate";
		trace.entry(methodName);

		// Start dates may be no earlier than 24 hours before now. Example: a value 23 hours in the
		// past passes, one 25 hours in the past throws. The text is parsed in the JVM's default
		// zone; before() compares instants.
		if (kvb.getKey().equalsIgnoreCase("hw_inv_start_date")) {
			Date date = parse(kvb.getValue().getValueString());

			Calendar today = TimeManager.getGmtCalendar();
			
			today.add(Calendar.DAY_OF_YEAR, -1);
			if (date.before(today.getTime())) {
				throw new SlmException("CODIF8131E");
			}
		}

		else if (kvb.getKey().equalsIgnoreCase("inv_start_date")) {
			Date date = parse(kvb.getValue().getValueString());

			Calendar today = TimeManager.getGmtCalendar();
			today.add(Calendar.DAY_OF_YEAR, -1);
			if (date.before(today.getTime())) {
				throw new SlmException("CODIF8065E");
			}
		}

		trace.exit(methodName);
	}

	private Date parse(String value) throws SlmException {
		Date date = null;
		SimpleDateFormat shortFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm",
				Locale.US);

		SimpleDateFormat fullFormat = new SimpleDateFormat(
				"yyyy-MM-dd-HH.mm.ss.SSSSSS", Locale.US);

		try {
			// Only two lengths are accepted: up to 16 characters for the short pattern, or exactly
			// 26 for yyyy-MM-dd-HH.mm.ss.SSSSSS. A 20-character value is rejected here without
			// parsing.
			if (value.length() > shortFormat.toPattern().length()
					&& value.length() != 26) {
				throw new SlmException("CODIF8086E", new Object[] {
						kvb.getValue().toString(), kvb.getKey() });
			}

			// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
			// them over.
			shortFormat.setLenient(false);
			date = shortFormat.parse(value);
			// A short value is stored back in the full form with ".00.000000" appended, so it
			// reaches setValue as 26 characters.
			kvb.getValue().setValueString(fullFormat.format(date));

		} catch (ParseException pe) {// if invalid format
			try {
				if (value.length() > 26) {
					throw new SlmException("CODIF8086E", new Object[] {
							kvb.getValue().toString(), kvb.getKey() });
				}

				fullFormat.setLenient(false);
				date = fullFormat.parse(value);
			} catch (ParseException e1) { // still invalid format

				throw new SlmException("CODIF8086E", new Object[] {
						kvb.getValue().toString(), kvb.getKey() });
			}
		}
		return date;
	}

	/**
	 * Checks if the remote_scan_enabled is being updated with valid value. If
	 * the value set is 0 (disabled) it will only be allowed if there are no
	 * agents which use sharefiles on local computer.
	 */
	private void validateDisableRemoteScan() throws SlmException {
		String methodName = "validateDisableRemoteScan";
		trace.entry(methodName);

		// Checks run only when remote_scan_enabled is set to 0 as a value; state-only changes and
		// other keys pass untouched.
		int value = -1;
		ValueBean vb = kvb.getValue();

		if (!kvb.isStateOnly() && kvb.getKey().equals("remote_scan_enabled")) {
			// value type 1 is a string, 3 is an int
			if (vb.getValueType() == 1) {
				try {
					value = Integer.parseInt(vb.getValueString());
				} catch (NumberFormatException e) {
					throw new SlmException("CODIF8086E", new Object[] { vb.getValueString(), kvb.getKey() });
				}

			} else if (vb.getValueType() == 3) {
				value = vb.getValueInt();
			} else {
				// Any value type other than string or int is rejected.
				throw new SlmException("CODIF8086E");
			}

			// If remote scan enabled is set to 0 (false) then run
			// the following validation:
			// (1) If agent ID is given, the agent should not have any shared
			// files. Error if sharefile present.
			// (2) If division name is given then the agents of the
			// division should not use shared file system. Error if any of the
			// agents
			// use shared file system.
			// (3) If customer name is given then all the agents of the customer
			// should not use shared files.
			// (4) If all agents are selected then the agents of the customer
			// should not use shared files
			if (value == 0) {
				// Branch order follows the target: agent IDs or host names, then division or
				// organization, then all agents. The first agent found with a shared file system
				// aborts with its hostname.
				if (agentIds != null || hostNames != null) {
					for (long agentId : selectedIDs) {
						List<SharedFileSystemBO> sharedBOs = SharedFileSystemBO.findByAgentID(agentId);
						if (!sharedBOs.isEmpty()) {
							AgentBO agentBO = AgentBO.findByID(agentId);
							throw new SlmException("CODIF8072E", new Object[] { agentBO.getHostname() });
						}
					}
				} else if (divisionName != null || organizationName != null) {
					CustomerBO orgObj = CustomerBO.findByName(organizationName);
					if (orgObj == null) {
						throw new SlmException("CODIF8034E");
					}
					List<AgentBO> agents = null;
					if (divisionName != null) {
						DivisionBO divisionBO = DivisionBO.findByNameCustomer(divisionName, orgObj.getOid());
						if (divisionBO == null) {
							throw new SlmException("CODIF8054E", new Object[] { divisionName });
						}
						agents = AgentBO.findByDivision(divisionBO.getOid());
					} else {
						agents = AgentBO.findByCustomer(orgObj.getOid());
					}
					for (AgentBO agent : agents) {
						List<SharedFileSystemBO> sharedBOs = SharedFileSystemBO.findByAgentID(agent.getOid());
						if (!sharedBOs.isEmpty()) {
							throw new SlmException("CODIF8072E", new Object[] { agent.getHostname() });
						}
					}
				} else if (selectAll) {
					CustomerBO orgObj = CustomerBO.findByName(organizationName);
					if (orgObj == null) {
						throw new SlmException("CODIF8034E");
					}
					List<AgentBO> agents = AgentBO.findByCustomer(orgObj.getOid());
					for (AgentBO agent : agents) {
						List<SharedFileSystemBO> sharedBOs = SharedFileSystemBO.findByAgentID(agent.getOid());
						if (!sharedBOs.isEmpty()) {
							throw new SlmException("CODIF8072E", new Object[] { agent.getHostname() });
						}
					}
				}
			}
			trace.exit(methodName);
			return;
		}
	}

	/**
	 * Rejects parameters that are unsupported when the system is not HSId,
	 * throwing a validation error
	 */
	private void validateHSIdOnlyProperties() throws SlmException {
		String methodName = "validateHSIdOnlyProperties";
		trace.entry(methodName);
		// contains() compares the key exactly, unlike the case-insensitive checks in validate.
		if (AgentParams.LMTUnsupportedParameters.contains(kvb.getKey())) {
			throw new SlmException("CODIF7564E", new Object[] { kvb.getKey() });
		}
		trace.exit(methodName);
	}

	/**
	 * Checks if it should update the software scan configuration time because
	 * a parameter affecting software scans has been set
	 */
	private boolean ifSwScanTimeShouldBeUpdated() throws SlmException {
		boolean ifSwSCanTimeShouldBeUpdated = false;
		String methodName = "ifSwScanTimeShouldBeUpdated";
		trace.entry(methodName);

		// Membership in AgentParams.SwScanTimeChangeParameters decides whether the all-level
		// control time or the division's time is refreshed after a write.
		if (AgentParams.SwScanTimeChangeParameters.contains(kvb.getKey())) {
			ifSwSCanTimeShouldBeUpdated = true;
		}
		trace.exit(methodName);
		return ifSwSCanTimeShouldBeUpdated;
	}

	/**
	 * Checks if it should update the remote software scan configuration time
	 * because a parameter affecting remote software scans has been set
	 */
	private boolean ifRemoteSwScanTimeShouldBeUpdated() throws SlmException {
		boolean ifRemoteSwSCanTimeShouldBeUpdated = false;
		String methodName = "ifRemoteSwScanTimeShouldBeUpdated";
		trace.entry(methodName);

		if (AgentParams.RemoteSwScanTimeChangeParameters.contains(kvb.getKey())) {
			ifRemoteSwSCanTimeShouldBeUpdated = true;
		}
		trace.exit(methodName);
		return ifRemoteSwSCanTimeShouldBeUpdated;
	}
}
