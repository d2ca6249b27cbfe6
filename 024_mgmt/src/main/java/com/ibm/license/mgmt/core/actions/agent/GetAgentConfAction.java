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
 * GetAgentConfAction retrieves a set of KeyName and KeyValue for
 * the particular installed Agent.
 * <br>
 * The retrieved information can be accessed in different data structures
 * KeyValueBean[] -> returned via getAgentConfResults()<br>
 * Map&lt;String,String&gt; returned via getAgentConfResultsMap()<br>
 * <br>
 * At the moment the key for the Maps is the KeyName
 * <br>
 * The parameters allow the caller to specify
 * <ul>
 * <li> KeyName to be retrieved, or </li>
 * <li> The Organization/Division for which values will be retrieved, or </li>
 * <li> A set of Agents (topology IDs) for which the values will be retrieved </li>
 * </ul>
 */
public class GetAgentConfAction extends AbstractAgentConfAction {
    /**
     * The copyright statement for this Java file.
     */
    static final String COPYRIGHT = "(C) Copyright Sample Vendor Inc. 2001,2010. " +
        "All rights reserved.";
    
    /**
     * Null means every key is returned; a non-null name narrows the result to that single key, or
     * fails with CODIF7564E when the key is not found.
     */
    private String retrievedKeyName = null;
    
    /**
     * Stays null until doAction has run; the result getters rely on that null to mean "not run
     * yet".
     */
    private List <KeyValueBean> agentConfKeyValues = null;
    /* Date formats tried in this order when parsing date type values. */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSSSSS",Locale.US);
    /**
     * Both formats belong to this action instance, and SimpleDateFormat is not thread-safe, so one
     * action must not parse dates from several threads at once. The full pattern is tried first
     * and the minute-precision pattern second.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd-HH.mm",Locale.US);
    
    

    /**
     * Retrieve the get results associated with the GetAgentConfAction
     *
     * @return the retrieved key values, or null if the action has not been run
     */
    public KeyValueBean[] getAgentConfResults() {
        if (agentConfKeyValues == null) {
            return null;
        } else {
            // Returns a new array on every call, so changing the array does not change the stored
            // list, but the beans in it are the same objects.
            return agentConfKeyValues.toArray(new KeyValueBean[agentConfKeyValues.size()]);
        }
    }
    
    /**
     * Get results from the action and check whether the result is supported. 
     * @return - supported by HS agent configuration KeyValues
     * @throws SlmException 
     */
    public KeyValueBean[] getSupportedAgentConfResults() throws SlmException {
        trace.entry("getSupportedAgentConfResults");
        if (agentConfKeyValues == null) {
            return null;
        }
        List <KeyValueBean> results = null;
        // Without the HS id, keys listed in LMTUnsupportedParameters are dropped. If that drops
        // everything from a non-empty result, the first key is reported as unknown (CODIF7564E)
        // rather than returning an empty array.
        if (!SlmSystem.getInstance().isHSId()) {
            results = getSupportedConfKeyValues();
            if ((results.size() == 0) && (agentConfKeyValues.size() > 0)) {
                    throw new SlmException("CODIF7564E",
                            new Object[] { agentConfKeyValues.get(0).getKey() });
            }   
        } else {
            // With the HS id, the full list is returned without filtering.
            results = agentConfKeyValues;
        }
        trace.exit("getSupportedAgentConfResults");
        return results.toArray(new KeyValueBean[results.size()]);
    }

    /**
     * Get the get results in a Map.
     *
     * @return the retrieved key values as a map, or null if the action has not been run
     */
    public Map <String,String> getAgentConfResultsMap() {
        Map <String,String> map = null;
        KeyValueBean[] tab = getAgentConfResults();
        // There is no results...
        if (tab == null) {
            return null;
        } else {
            // The map keeps the order of the result list, and a key that appears for several nodes
            // keeps only its last value.
            map = convertToMap(tab);
            return map;
        }
    }
    
    /**
     * Use this method to set a KeyName to be retrieved
     *
     * @param retrievedKeyName is a KeyName for retrieved value
     */
    public void setRetrievedKeyname(String retrievedKeyName) {
        // Pass null to retrieve all keys.
        this.retrievedKeyName = retrievedKeyName;
    }

	
	/**
	 * Method to reuse existing methods to get the KeyValueBean as otherwise
	 * the code has to be replicated.
	 * 
	 * @param confManager - configuration
	 * @param tnProperties - node properties
	 * @param setOfConfKVP - a set of keys
	 * 
	 * @return HashMap<String,KeyValueBean>
	 * @throws ConfigurationManagerException 
	 */
	private HashMap <String,KeyValueBean> getKeyAndEffectiveValues
			(ConfigurationManagerDelegate confManager, 
			TopologyNodeProperties tnProperties, 
			Collection setOfConfKVP, 
            Collection setOfEffectiveConfKVP, String targetName) 
			throws ConfigurationManagerException {
        // Merges configured and effective values into one bean per key name. A key that has only
        // an effective value still gets a bean of its own.
        trace.entry("getKeyAndEffectiveValues");
		Iterator i;
		HashMap<String,KeyValueBean> toBeReturnedResult = new HashMap<String,KeyValueBean>();
		HashMap<String,KeyValueBean> keyConfValues = retrieveKVB(confManager, tnProperties, setOfConfKVP,
                    targetName, false);
		HashMap<String,KeyValueBean> keyEffectiveValues = retrieveKVB(confManager, tnProperties, 
                setOfEffectiveConfKVP, targetName, true);
		KeyValueBean kvBeanTemp;

		// Configured beans go in first so the effective pass below finds them and adds to them
		// instead of replacing them.
		for (i = keyConfValues.values().iterator(); i.hasNext();) {
			kvBeanTemp = (KeyValueBean)i.next();
			toBeReturnedResult.put(kvBeanTemp.getKey(), kvBeanTemp);
		}

		// Put the effective values in the map returned
		for (i = keyEffectiveValues.values().iterator(); i.hasNext();) {
			kvBeanTemp = (KeyValueBean)i.next();
			KeyValueBean temp = (KeyValueBean) toBeReturnedResult.get(kvBeanTemp.getKey());
			
			if (temp == null) {
				temp = new KeyValueBean(kvBeanTemp.getKey(), kvBeanTemp
						.getValue());	
			}
			// Only the effective value and its level are copied, so a configured bean keeps its
			// own active flag, value and target name.
			temp.setEffectiveValue(kvBeanTemp.getValue());
			temp.setEffectiveValueLevel(kvBeanTemp.getEffectiveValueLevel());
			toBeReturnedResult.put(kvBeanTemp.getKey(), temp);
		}
        trace.exit("getKeyAndEffectiveValues");
		return toBeReturnedResult;
	}


    /**
     * Get the appropriate {@link ValueBean} corresponding to the
     * {@code valueType}.
     *
     * @param valueType The value type associated with the value
     * @param actualValue The value for which the bean is returned
     *
     * @return ConfKeyValue value bean wrapping the given {@code actualValue}
     */
    private ValueBean getConfKeyValue(short valueType, String actualValue) {
        // Type 0 is parsed as a long; a non-numeric value throws NumberFormatException, which
        // getKeyValues does not catch. Type 2 is a date, and every other type is kept as the raw
        // string.
        ValueBean result = null;
        switch (valueType) {
            // integer type
            case 0:
                result = new ValueBean(Long.valueOf(Long.parseLong(actualValue)));
                break;
                
            // date type
            case 2:
                // For example, "2010-05-01-13.45" fails the full pattern because the seconds are
                // missing, then parses with the minute pattern. If both patterns fail, the value
                // is kept as a string and date stays null, so the block below is skipped.
                Date date = null;
                try {
                    int fractionEnd = actualValue.lastIndexOf('.') + 4;
                    // Only the first three fraction digits are milliseconds; finer digits are dropped.
                    date = sdf.parse(fractionEnd > 3 && fractionEnd < actualValue.length()
                            ? actualValue.substring(0, fractionEnd) : actualValue);
                } catch (ParseException pe1) {
                    try {
                        date = sdf2.parse(actualValue);
                    } catch (ParseException pe2) {
                        trace.jlog("getConfKeyValue","Problem while retrieving date type value. Passing it as string.");
                        result = new ValueBean(actualValue);
                    }
                }
                if (date != null) {
                    LocalDate ldate = LocalDate.parseDateAsLocal(date);
                    result = new ValueBean();
                    result.setValueDate(ldate.getTime());
                    // The no-argument constructor is used here, so type 2 must be set explicitly.
                    result.setValueType(2);
                }
                break;
            default:
                result = new ValueBean(actualValue);
        }
        return result;
    }
    
    /**
     * This method retrieves the KeyValue pairs which are present in the 
     * targetname node.
     *
     * @param confManager - configuration
     * @param tnProperties - node properties
     * @param keyConfValuesList - list of keys-values
     * @param targetName - name of node root
     * @param effective - set to true if values are effective else false
     *
     * @return HashMap<String,KeyValueBean> - key value bean
     * @throws ConfigurationManagerException
     */
	private HashMap <String,KeyValueBean> retrieveKVB(ConfigurationManagerDelegate confManager, 
			TopologyNodeProperties tnProperties, 
			Collection keyConfValuesList, 
			String targetName, 
			boolean effective) 
			throws ConfigurationManagerException {
        // Each properties object is changed in place to point at the given node before its
        // metadata is read. Only the first metadata entry is used, and at least one must be
        // present. A repeated key name replaces the earlier bean.
        trace.entry("retrieveKVB");
		Iterator i;
        HashMap <String, KeyValueBean> keyConfValues = new HashMap<String, KeyValueBean>();
		for (i = keyConfValuesList.iterator(); i.hasNext();) {
            ConfKeyValueProperties confkeyProps = (ConfKeyValueProperties) i.next();
            confkeyProps.setTopologyNodeIdentifier(tnProperties);
            List confMetaInfoColection = confManager.getConfKeyMetaInfo(confkeyProps);
            ConfKeyMetaInfo confMetaInfo = (ConfKeyMetaInfo) confMetaInfoColection.get(0);
            KeyValueBean kvBean = new KeyValueBean(confkeyProps.getKeyName(), confkeyProps.getKeyValue());
            KeyValueBean temp = null;
            // state 1 marks an inactive value
            if (confkeyProps.getKeyValueState() == 1) {
                temp = kvBean;
                temp.setActive(false);
            } else {
                temp = kvBean;
                temp.setActive(true);
            }
            temp.setTargetName(targetName);
            // Get the value of the conf key according to its value type.
            ValueBean confKeyValue = getConfKeyValue(
                    confMetaInfo.getConfKeyMetaInfoValue().getValueType(), confkeyProps.getKeyValue());
            // An effective read stores the value as the effective value, with the visibility
            // height as its level; otherwise it stores it as the plain value.
            if (effective) {
                temp.setEffectiveValueLevel(confkeyProps.getVisibilityHeight());
                temp.setEffectiveValue(confKeyValue);
            } else {
                temp.setValue(confKeyValue);
            }
            keyConfValues.put(temp.getKey(), temp);
		}
        trace.exit("retrieveKVB");
		return keyConfValues;
	}
    
    /**
     * Get the list of KeyName and KeyValue pairs...
     *
     * @param keyName the name of the property, or null for all properties
     * @param forThisNode true to read the node itself, false to read its underlying nodes
     * @param topologyNodeType topology node type
     * @param topologyNodeId topology node id
     * @param targetName name set as target on the returned beans
     * @param version agent version
     *
     * @return List - key value pair
     * @throws SlmException - error while getting key value 
     */
    private List <KeyValueBean> getKeyValues(String keyName, boolean forThisNode, 
            short topologyNodeType, long topologyNodeId, String targetName, String version) 
            throws SlmException {
        // forThisNode reads the node itself; false reads its underlying nodes. A null keyName
        // returns every key, sorted by name.
        trace.entry("getKeyValues");
        HashMap <String,KeyValueBean> keyConfValues = null;
        try {
            Collection setOfConfKVP = null;
            Collection setOfEffectiveConfKVP = null;
            ConfigurationManagerDelegate confManager = new ConfigurationManagerDelegate();
            TopologyNodeProperties tnProperties = new TopologyNodeProperties();
            tnProperties.setTopologyNodeId(topologyNodeId);
            tnProperties.setTopologyNodeType(topologyNodeType);
            tnProperties.setVersion(version);
            if (forThisNode) {
                setOfConfKVP = confManager.getConfiguration(tnProperties);
                setOfEffectiveConfKVP = confManager.getEffectiveConfiguration(tnProperties);
            } else {
                setOfConfKVP = confManager.getConfigurationForUnderlyingNodes(tnProperties);
                setOfEffectiveConfKVP = confManager.getEffectiveConfigurationForUnderlyingNodes(tnProperties);
            }
            keyConfValues = getKeyAndEffectiveValues(confManager, tnProperties, setOfConfKVP, setOfEffectiveConfKVP, targetName);
        } catch (ConfigurationManagerException e) {
            // The first two codes carry keyName, which is null when all keys were requested. Any
            // code not listed here is wrapped in CODIF0666E together with the original code.
            if  (e.getErrorCode().equals("unknownproperty.E")) {
                throw new SlmException("CODIF7564E",
                        new Object[] { keyName });
            }
            if (e.getErrorCode().equals("propertyvaluenotfound.E")) {
                throw new SlmException("CODIF7566E",
                        new Object[] { keyName });
            } 
            if (e.getErrorCode().equals("CODDB3018E")) {
                throw new SlmException("CODDB3018E");
            }
            throw new SlmException("CODIF0666E",
                new Object[] { e.getErrorCode() });       
        } 
        
        List <KeyValueBean> results = new ArrayList<KeyValueBean>();
        // A named key missing from the merged values is reported with the same code as an unknown
        // property.
        if (keyName != null) {
            KeyValueBean temp = keyConfValues.get(keyName);
            if (temp == null) {
                throw new SlmException("CODIF7564E",
                        new Object[] {keyName});
            } else {
                results.add(temp);
            }
        } else {
            results = sortResult(keyConfValues);
        }
        trace.exit("getKeyValues");
        return results;
    }
    
    /**
     * Create list from given map by sorting by Key
     *
     * @param keyConfValues hashMap storing given Key with key values
     *
     * @return sorted list
     */
    private List <KeyValueBean> sortResult(HashMap <String, KeyValueBean> keyConfValues) {
        List <KeyValueBean> results = new ArrayList<KeyValueBean>();
        // Keys are Strings, so they sort in natural, case-sensitive order; for example "Zeta"
        // comes before "alpha".
        Object keysArray[] = keyConfValues.keySet().toArray();
        Arrays.sort(keysArray);
        for (int count = 0; count < keysArray.length; ++count) {
            results.add(keyConfValues.get(keysArray[count]));
        }
        return results;
    }

    /**
     * Actual execution of the GetAgentConfaction
     *
     * @exception SlmException there in case of error
     */
    protected void doAction() throws SlmException {
       // The branches are exclusive: selectAll takes precedence over divisionName, and only when
       // neither is set are the selected IDs read one by one.
       trace.entry("doAction");
       setupTopologyIDs();
       validateForStandaloneDivision(retrievedKeyName);
       if (selectAll) {
            agentConfKeyValues = getKeyValues(retrievedKeyName, false, topologyNodeType,
                topologyNodeId, organizationName, versionMap.get(topologyNodeId));
       } else if (divisionName != null) {
            agentConfKeyValues = getKeyValues(retrievedKeyName, false, topologyNodeType,
                    topologyNodeId, divisionName, versionMap.get(topologyNodeId));
           // Remove keys not applicable for a standalone division.
           removeNotApplicableFotStandalone(agentConfKeyValues);       
       } else {
            // This local variable hides the inherited topologyNodeId inside this branch.
            long topologyNodeId;
            agentConfKeyValues = new ArrayList<KeyValueBean>();
            for (Iterator<Long> it = selectedIDs.iterator(); it.hasNext();) {
                // Each node is labelled with its ID in decimal, for example 42 becomes "42".
                // Results are appended in selectedIDs order and are not re-sorted across nodes. A
                // requested key that one node lacks fails the whole action.
                topologyNodeId = it.next();
                List <KeyValueBean> keyValuesList = getKeyValues(retrievedKeyName,true, 
                        topologyNodeType, topologyNodeId, Long.valueOf(topologyNodeId)
                        .toString(), versionMap.get(topologyNodeId));
                agentConfKeyValues.addAll(keyValuesList);
            }
        } 
       trace.exit("doAction");
    }
  
    /**
     * Get only supported keys.
     * @return list of parameters values supported by HS agent.
     */
    private List <KeyValueBean> getSupportedConfKeyValues() {
        trace.entry("getSupportedConfKeyValues");
        // Keeps the order of the original list.
        List <KeyValueBean> results = new LinkedList<KeyValueBean>();
        for (KeyValueBean bean : agentConfKeyValues) {
            if (!AgentParams.LMTUnsupportedParameters.contains(bean.getKey())) {
                results.add(bean);
            }
        }
        trace.exit("getSupportedConfKeyValues");
        return results;
    }
    
    /**
     * Convert KeyValueBeans to Map.
     *
     * @param tab KeyValueBean array to be converted
     *
     * @return Map<String,String> map based on KeyValueBean
     */
    private Map <String,String> convertToMap(KeyValueBean tab[]) {
        Map <String,String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < tab.length; i++) {
            // Each bean must have a non-null value, because toString is called on it.
            map.put(tab[i].getKey(),tab[i].getValue().toString());
        }
        return map;
    }
}
