package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.configmgr.business.impl.ConfigurationManagerDelegate;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyMetaInfo;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
import com.ibm.license.mgmt.configmgr.exceptions.ConfigurationManagerException;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.srvfrontend.service.beans.ValueBean;
import com.ibm.license.mgmt.util.constants.AgentParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Retrieves agent configuration values.
 */
public class GetAgentConfAction extends AbstractAgentConfAction {

	/**
	 *  Copyright message.
	 */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /**
     * Internal variables.
     */
	private String retrievedKeyName = null;
	private List<KeyValueBean> agentConfKeyValues = null;
	/**
	 * Both formats are per-instance SimpleDateFormat objects, which keep parse state, so one
	 * action instance should not parse dates from several threads at once.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSSSSS", Locale.US);
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd-HH.mm", Locale.US);
	
	/**
	 * Returns the key value objects that represent the results of the action.
	 * 
	 * @return all of the results
	 */
	public KeyValueBean[] getAgentConfResults() {
        // The list is null until doAction has run, so callers get null rather than an empty array.
        if (agentConfKeyValues == null) {
           return null; 
        }
		return agentConfKeyValues.toArray(new KeyValueBean[agentConfKeyValues.size()]);
	}
	
	/**
	 * Returns the key value objects that represent the results of the action.
	 * Checks that the action can be supported in the current system mode.
     * If not - throws a meaning SlmException.
	 * 
	 * @return all of the result
	 * @throws SlmException
	 */
	public KeyValueBean[] getSupportedAgentConfResults() throws SlmException {
	    trace.entry("getSupportedAgentConfResults");
	    
        // Null means doAction has not run yet; null is returned instead of an empty array.
        if (agentConfKeyValues == null) {
            return null; 
        }
		
        List<KeyValueBean> values = null;
        // Outside HS mode, keys listed in LMTUnsupportedParameters are dropped. If that empties a
        // non-empty result, the first key is reported as unknown, e.g. a single requested
        // unsupported key yields CODIF7564E naming that key.
        if (!SlmSystem.getInstance().isHSId()) {
            values = getSupportedConfKeyValues();
            if ((values.size() == 0) && (agentConfKeyValues.size() > 0)) {
                throw new SlmException("CODIF7564E", 
                        new Object[] { agentConfKeyValues.get(0).getKey() });
            }
        } else {
            // In HS mode every retrieved value is returned unfiltered.
            values = agentConfKeyValues;
        }
        
        trace.exit("getSupportedAgentConfResults");
        
		return values.toArray(new KeyValueBean[values.size()]);
	}
	
	/**
	 * Returns agent configuration values in 
     * the form of key/value pairs map
     *    Keys: names of configuration parameters
     *    Values: values of configuration parameters
	 * 
	 * @return agent configuration values
	 */
	public Map<String, String> getAgentConfResultsMap() {
	    KeyValueBean[] beans = getAgentConfResults();
	    // A null bean array gives a null map, not an empty one.
	    return beans == null ? null : convertToMap(beans);
	}
	
	/**
	 * Setter method for retrieved key name value.
	 * 
	 * @param keyName
	 *            The keyName to set
	 */
	public void setRetrievedKeyname(String keyName) {
		retrievedKeyName = keyName;
	}
	
	/**
	 * Extracts and properly merges configured values and effective values 
	 * (blended result from all configurations from all levels).
	 * Return the results as HashMap.
	 * 
	 * @param confMgrDelegate
	 * @param topologyNodeIdentifier
	 * @param keyCollection
	 * @param effectiveValueCollection 
	 * @param targetName
	 * @return configured values and effective values
	 * 		   in the form of HashMap
	 * @throws ConfigurationManagerException
	 */
	private HashMap<String, KeyValueBean> getKeyAndEffectiveValues(
			ConfigurationManagerDelegate confMgrDelegate,
			TopologyNodeProperties topologyNodeIdentifier,
			Collection keyCollection, Collection effectiveValueCollection,
			String targetName) throws ConfigurationManagerException {
		trace.entry("getKeyAndEffectiveValues");

		HashMap<String, KeyValueBean> results = new HashMap<String, KeyValueBean>();
		HashMap<String, KeyValueBean> keyValues = retrieveKVB(confMgrDelegate,
				topologyNodeIdentifier, keyCollection, targetName, false);
		HashMap<String, KeyValueBean> effValues = retrieveKVB(confMgrDelegate,
				topologyNodeIdentifier, effectiveValueCollection, targetName,
				true);
		// Configured values go in first so that the effective values below can be laid over them
		// by key.
		for (KeyValueBean kvb : keyValues.values()) {
			results.put(kvb.getKey(), kvb);
		}
		for (KeyValueBean kvb : effValues.values()) {
			KeyValueBean kvbToUpdate = results.get(kvb.getKey());
			// A key with only an effective value gets a new bean built from the effective bean's
			// key and raw value.
			if (kvbToUpdate == null) {
				kvbToUpdate = new KeyValueBean(kvb.getKey(), kvb.getValue());
			}
			// The effective value and level always overwrite the bean, whether or not it had a
			// configured value.
			kvbToUpdate.setEffectiveValue(kvb.getValue());
			kvbToUpdate.setEffectiveValueLevel(kvb.getEffectiveValueLevel());
			results.put(kvb.getKey(), kvbToUpdate);
		}

		trace.exit("getKeyAndEffectiveValues");
		return results;
	}

	/**
	 * Converts a raw configuration value into a value bean of the given type
	 * (0 - integer, 1 - string, 2 - date). Dates that cannot be parsed are
	 * passed as strings.
	 * 
	 * @param confKeyValueType
	 * @param confKeyValue
	 * @return the value bean
	 */
	private ValueBean getConfKeyValue(short confKeyValueType, String confKeyValue) {
		
		ValueBean vb = null;
		// The type code comes from the key's meta info: 0 is parsed as a long, 1 is kept as a
		// string, 2 is parsed as a date, and any other code is kept as a string.
		switch (confKeyValueType) {
		case 0:
			// A non-numeric value makes Long.parseLong throw NumberFormatException, which is
			// unchecked and leaves this method.
			vb = new ValueBean(
				Long.valueOf(Long.parseLong(confKeyValue)));
			break;
		case 1:
			vb = new ValueBean(confKeyValue);
			break;
		case 2:
			Date d = null;
			try {
				// The full timestamp pattern is tried first and the minute-precision pattern
				// second. For example, "2010-05-01-13.45" fails the first and parses with the
				// second.
				int fractionEnd = confKeyValue.lastIndexOf('.') + 4;
				// Only the first three fraction digits are milliseconds; finer digits are dropped.
				d = sdf.parse(fractionEnd > 3 && fractionEnd < confKeyValue.length()
						? confKeyValue.substring(0, fractionEnd) : confKeyValue);
			} catch (ParseException pe) {
				try {
					d = sdf2.parse(confKeyValue);
				} catch (ParseException pe2) {
					trace.jlog("getConfKeyValue", "Problem while retrieving date type value. Passing it as string.");
					vb = new ValueBean(confKeyValue);
					// This break leaves the whole switch, so the date conversion below is skipped
					// and the raw string is kept.
					break;
				}
			}
			// d is set whenever one of the parses succeeded, because parse either returns a date
			// or throws.
			if (d != null) {
				LocalDate ld = LocalDate.parseDateAsLocal(d);
				vb = new ValueBean();
				vb.setValueDate(ld.getTime());
				// A type of 2 marks the bean as a date so that valueDate is read rather than a
				// string or number.
				vb.setValueType(ValueBean.VALUE_DATE);
			}
			break;
		default:
			vb = new ValueBean(confKeyValue);
		}
		
		return vb;
	}
	
	/**
	 * Builds key value beans from the configuration values of the collection,
	 * either as configured values or as effective values.
	 * 
	 * @param confManagerDelegate
	 * @param topologyNodeIdentifier
	 * @param keyCollection
	 * @param targetName
	 * @param isEffectiveValueSet
	 * @return key value beans by key name
	 * @throws ConfigurationManagerException
	 */
	private HashMap<String, KeyValueBean> retrieveKVB(
			ConfigurationManagerDelegate confManagerDelegate,
			TopologyNodeProperties topologyNodeIdentifier,
			Collection keyCollection, String targetName,
			boolean isEffectiveValueSet) throws ConfigurationManagerException {

		trace.entry("retrieveKVB");

		HashMap<String, KeyValueBean> keyValues = new HashMap<String, KeyValueBean>();
		ConfKeyValueProperties element;
		KeyValueBean kvb;
		short valueState;
		ConfKeyMetaInfo metaInfo = null;
		Iterator valuesIt = keyCollection.iterator();
		
		while (valuesIt.hasNext()) {
			element = (ConfKeyValueProperties) valuesIt.next();
			// The caller's element is changed in place so that the meta-info lookup is made for
			// this topology node.
			element.setTopologyNodeIdentifier(topologyNodeIdentifier);
			// Only the first meta-info entry is used; its value type decides how getConfKeyValue
			// parses the value.
			metaInfo = (ConfKeyMetaInfo) confManagerDelegate.
				getConfKeyMetaInfo(element).get(0);			
			kvb = new KeyValueBean(element.getKeyName(), element
				.getKeyValue());
			valueState = element.getKeyValueState();
			// State 1 marks the value inactive; every other state counts as active.
			if (valueState == 1) {
				kvb.setActive(false);
			} else {
				kvb.setActive(true);
			}
			kvb.setTargetName(targetName);

			ValueBean vb = getConfKeyValue(
					metaInfo.getConfKeyMetaInfoValue().getValueType(),
					element.getKeyValue());
			// The same element fills either the effective value and its level, or the configured
			// value. The constructor's raw string stays on the bean in both cases.
			if (isEffectiveValueSet) {
				kvb.setEffectiveValueLevel(element.getVisibilityHeight());
				kvb.setEffectiveValue(vb);
			} else {
				kvb.setValue(vb);
			}
			// If a key name repeats in the collection, the later element replaces the earlier one.
			keyValues.put(kvb.getKey(), kvb);
		}

		trace.exit("retrieveKVB");
		return keyValues;
	}

	/**
	 * Retrieves agent configuration values.
	 * 
	 * @param key - configuration parameter name
	 * @param isAgent 
	 * @param nodeType - node type either agent or custom node
	 * @param nodeId - id of the topology node
	 * @param targetName - name of the target
	 * @param version - agent's version
	 * @return list of agent configuration key/value pairs
	 * @throws SlmException
	 */
	private List<KeyValueBean> getKeyValues(String key, boolean isAgent,
			short nodeType, long nodeId, String targetName, String version)
			throws SlmException {
		trace.entry("getKeyValues");
		HashMap<String, KeyValueBean> resultsMap = null;
		try {
			Collection keyCollection = null;
			Collection effectiveValues = null;

			ConfigurationManagerDelegate confManagerDelegate = 
				new ConfigurationManagerDelegate();
			TopologyNodeProperties topologyNodeIdentifier = new TopologyNodeProperties();
			topologyNodeIdentifier.setTopologyNodeId(nodeId);
			topologyNodeIdentifier.setTopologyNodeType(nodeType);
			topologyNodeIdentifier.setVersion(version);

			// Agents read their own configuration; organization and division nodes read the
			// configuration of their underlying nodes.
			if (isAgent) {
				keyCollection = confManagerDelegate
						.getConfiguration(topologyNodeIdentifier);
				effectiveValues = confManagerDelegate
						.getEffectiveConfiguration(topologyNodeIdentifier);
			} else {
				keyCollection = confManagerDelegate
						.getConfigurationForUnderlyingNodes(topologyNodeIdentifier);
				effectiveValues = confManagerDelegate
						.getEffectiveConfigurationForUnderlyingNodes(topologyNodeIdentifier);
			}
			resultsMap = getKeyAndEffectiveValues(confManagerDelegate, topologyNodeIdentifier,
					keyCollection, effectiveValues, targetName);
		} catch (ConfigurationManagerException e) {
			// The key may be null when all keys were requested, so the message argument can be
			// null.
			if (e.getErrorCode().equals("unknownproperty.E")) {
				throw new SlmException("CODIF7564E", new Object[] { key });
			} else if (e.getErrorCode().equals("propertyvaluenotfound.E")) {
				throw new SlmException("CODIF7566E", new Object[] { key });
			} else if (e.getErrorCode().equals(
					"CODDB3018E")) {
				throw new SlmException("CODDB3018E");
			} else {
				throw new SlmException("CODIF0666E", new Object[] { e
						.getErrorCode() });
			}
		}

		List<KeyValueBean> results = new ArrayList<KeyValueBean>();

		// With a key name only that one bean is returned, and a missing key is an error. Without
		// one, all beans are returned sorted.
		if (key != null) {
			KeyValueBean selectedKey = resultsMap.get(key);
			if (selectedKey == null) {
				throw new SlmException("CODIF7564E", new Object[] { key });
			} else {
				results.add(selectedKey);
			}

		} else {
			results = sortResult(resultsMap);
		}
		trace.exit("getKeyValues");
		return results;
	}
	
	/** 
	 * Returns the values of the map ordered by their keys.
	 * 
	 * @param result
	 * @return the sorted values
	 */
	private List<KeyValueBean> sortResult(HashMap<String, KeyValueBean> result) {
		List<KeyValueBean> sortedResult = new ArrayList<KeyValueBean>();
		Object[] keys = result.keySet().toArray();
		// Keys are Strings, so this is case-sensitive natural order: "Zeta" sorts before "alpha".
		Arrays.sort(keys);

		for (int i = 0; i < keys.length; i++) {
			sortedResult.add(result.get(keys[i]));
		}
		return sortedResult;
	}

	/**
	 * Retrieves the configuration for the organization, the division or
	 * each of the selected agents.
	 * 
	 * @throws SlmException
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		// This runs before the branches, which read the topology fields and versionMap.
		setupTopologyIDs();
		validateForStandaloneDivision(retrievedKeyName);
		
		if (selectAll) {
			// When all nodes are selected, the organization name is used as the target name.
			agentConfKeyValues = getKeyValues(retrievedKeyName, false,
					topologyNodeType, topologyNodeId, organizationName,
					versionMap.get(topologyNodeId));
		} else if (divisionName != null){
			agentConfKeyValues = getKeyValues(retrievedKeyName, false,
					topologyNodeType, topologyNodeId, divisionName,
					versionMap.get(topologyNodeId));
			// Division results are pruned for a standalone division after retrieval.
			removeNotApplicableFotStandalone(agentConfKeyValues);
		} else {
			agentConfKeyValues = new ArrayList<KeyValueBean>();
			// Results are appended agent by agent in selection order, each agent's block sorted by
			// key. The agent id as text is the target name. A requested key missing on any agent
			// aborts the whole action.
			for (long agentId : selectedIDs) {
				List<KeyValueBean> results = getKeyValues(retrievedKeyName,
						true, topologyNodeType, agentId,
						Long.valueOf(agentId).toString(),
						versionMap.get(Long.valueOf(agentId)));
				agentConfKeyValues.addAll(results);
			}
		}

		trace.exit("doAction");
	}

    /**
     * Retrieves the list of agent configuration key-value pairs, 
     * that are supported by Stand Alone LMT and Hub Sentinel.
     * 
     * @return list of KeyValueBeans
     */
    private List<KeyValueBean> getSupportedConfKeyValues() {
        trace.entry("getSupportedConfKeyValues");
        
        List<KeyValueBean> supportedConfKeyValues = 
            new LinkedList<KeyValueBean>();
        Iterator<KeyValueBean> iter = agentConfKeyValues.iterator();
        while (iter.hasNext()) {
            KeyValueBean bean = iter.next();
            // A bean is kept unless its key name is in the unsupported set.
            if (!AgentParams.LMTUnsupportedParameters.contains(
                    bean.getKey())) {
                supportedConfKeyValues.add(bean);    
            }
        }
        
        trace.exit("getSupportedConfKeyValues");
        return supportedConfKeyValues;
    }
    
    /**
     * Converts the array of key/value pairs in the Map of key/value pairs.
     * 
     * @param agentConfResults
     * @return a map of configuration parameters in the form 
     *         key(name of configuration parameter)/value(value of configuration parameter)
     */
    private Map<String, String> convertToMap(KeyValueBean[] agentConfResults) {
        // LinkedHashMap keeps the array order. A key repeated by several agents keeps its first
        // position but takes the last value.
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < agentConfResults.length; i++) {
            map.put(agentConfResults[i].getKey(), agentConfResults[i].getValue().toString());
        }
        
        return map;
    }
}
