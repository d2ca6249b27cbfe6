/*
 * Reads configuration-key metadata (value type, range bounds, predefined value, units, agent
 * version) from the configuration manager delegate and turns each entry into a KeyMetaInfoBean. A
 * caller sets the optional key name and agent version, and doAction then rejects an unsupported
 * key, resolves the version, loads metadata through getAgentMetadata and prunes unsupported keys.
 * The keyName field is shared by all these steps: it chooses the lookup and fills every error
 * message. The result list stays null until doAction runs, so getKeyMetaInfoList must be called
 * after it.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.configmgr.business.impl.ConfigurationManagerDelegate;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyMetaInfo;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyMetaInfoValue;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
import com.ibm.license.mgmt.configmgr.exceptions.ConfigurationManagerException;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyMetaInfoBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ValueBean;
import com.ibm.license.mgmt.util.constants.AgentParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * GetAgentConfMetaInfo retrieves the meta-data(valued type, min and max value, ...) 
 * for ConfKey (Agent configuration key)
 */

public class GetAgentConfMetaInfo extends AbstractAgentConfAction {
    /**
     * The copyright statement for this Java file.
     */
    static final String COPYRIGHT = "(C) Copyright Sample Vendor Inc. 2001,2010. " +
        "All rights reserved.";
    
    private String agentVersion = null;
    /**
     * When set, only this key's metadata is requested; when null, every key for the version is
     * requested.
     */
    private String keyName = null;
    /**
     * Created in doAction; null before the first run.
     */
    private List <KeyMetaInfoBean> keyMetaInfoList = null;
    
    /**
     * Method sets the agent version.
     * @param agentVersion
     */
    public void setAgentVersion(String agentVersion) {
        this.agentVersion = agentVersion;
    }
    
    /**
     * Method sets the key name  of current action.
     * @param keyName
     */
    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }
    
    /**
     * Method returns the list of meta info beans.
     * @return KeyMetaInfoBean list.
     */
    public KeyMetaInfoBean[] getKeyMetaInfoList() {
        // Throws NullPointerException if doAction has not run yet, because the list is only
        // created there.
        return (KeyMetaInfoBean[])keyMetaInfoList.toArray(new KeyMetaInfoBean[0]);
    }
    
    /**
     * Method returns the available agent meta-data for only one version of the agent.
     * 
     * @param agentVersion
     * @return List<KeyMetaInfoBean> 
     * @throws SlmException
     */
    private List <KeyMetaInfoBean> getAgentMetadata(String agentVersion) throws SlmException {  
        // This local list shadows the field; doAction decides whether it is appended to the field
        // or replaces it.
        List <KeyMetaInfoBean> keyMetaInfoList = new ArrayList<KeyMetaInfoBean>();
        Collection setOfKeyMetaInfo = null;
                
        try {
            ConfigurationManagerDelegate delegate = new ConfigurationManagerDelegate();
            // A key name selects the per-key lookup through a ConfKeyValueProperties whose
            // topology node carries only the version; otherwise the whole version is looked up.
            if (keyName != null) {
                ConfKeyValueProperties prop = new ConfKeyValueProperties();
                TopologyNodeProperties tProp = new TopologyNodeProperties();
                tProp.setVersion(agentVersion);
                prop.setKeyName(keyName);
                prop.setTopologyNodeIdentifier(tProp);
                setOfKeyMetaInfo = delegate.getConfKeyMetaInfo(prop);       
            } else {
                setOfKeyMetaInfo = delegate.getConfKeyMetaInfo(agentVersion);
            }
        
            Iterator iter = setOfKeyMetaInfo.iterator();
            while (iter.hasNext()) {
                ConfKeyMetaInfo keyMetaInfo = (ConfKeyMetaInfo) iter.next();
                KeyMetaInfoBean keyMetaInfoBean = new KeyMetaInfoBean(keyMetaInfo.getName());
                ConfKeyMetaInfoValue metaInfoValue = keyMetaInfo.getConfKeyMetaInfoValue();
                short type = metaInfoValue.getValueType();
                ValueBean minValue = null;
                ValueBean maxValue = null;
                // Range bounds arrive as strings and are converted by value type: 0 as integer, 2
                // as date, any other type kept as text.
                String maxString = metaInfoValue.getValueRangeMax();
                String minString = metaInfoValue.getValueRangeMin();
                keyMetaInfoBean.setAgentVersion(metaInfoValue.getAgentVersion());
                keyMetaInfoBean.setPreDefinedValue(metaInfoValue.getPreDefinedValue());
                switch (type) {
                    // integer type
                    case 0:
                        // A missing or non-numeric bound is left null instead of failing the whole
                        // request.
                        try {
                            // Integer.parseInt also throws NumberFormatException on null, so both
                            // a missing bound and text such as "abc" leave the bound null, while
                            // "15" becomes a ValueBean of 15.
                            minValue = new ValueBean(Integer.valueOf(Integer.parseInt(minString)));
                        } catch (NumberFormatException e1) {
                            // it is not an integer
                        }
                        try {
                            maxValue = new ValueBean(Integer.valueOf(Integer.parseInt(maxString)));
                        } catch (NumberFormatException e1) {
                            // it is not an integer
                        }
                        break;
                    // date type
                    case 2:
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS",Locale.US);
                        try {
                            minValue = new ValueBean(dateFormat.parse(minString));
                        } catch (ParseException e1) {
                            // it is a not a date
                        }
                        try {
                            maxValue = new ValueBean(dateFormat.parse(maxString));
                        } catch (ParseException e1) {
                            // it is not a date
                        }
                        break;
                    default:
                        // The raw strings are wrapped as they are, including null.
                        minValue = new ValueBean(minString);
                        maxValue = new ValueBean(maxString);
                } 
                // Bounds are set even when they are null, so callers must expect missing limits.
                keyMetaInfoBean.setMaxValue(maxValue);
                keyMetaInfoBean.setMinValue(minValue);
                keyMetaInfoBean.setUnits(metaInfoValue.getUnits());

                keyMetaInfoList.add(keyMetaInfoBean);
            }
        } catch (ConfigurationManagerException e) {
            // An unknown key and metadata not supported for the version both become CODIF7564E
            // with the key name, which is null for a version-wide lookup; CODDB3018E passes
            // through, and any other code is wrapped in CODIF0666E.
            if  (e.getErrorCode().equals("unknownproperty.E")) {
                throw new SlmException("CODIF7564E",
                        new Object[] { keyName });
            } else if (e.getErrorCode().equals("metainfonotsupportedforversion.E")) {
                throw new SlmException("CODIF7564E",
                    new Object[] { keyName });
            } else if (e.getErrorCode().equals("CODDB3018E")) {
                throw new SlmException("CODDB3018E");
            } else {
                throw new SlmException("CODIF0666E",
                    new Object[] { e.getErrorCode() });
            }
        }
        return keyMetaInfoList;
    }
    
    /**
     * The main execution method for the GetAgentConfMetaInfo class
     * @throws SlmException
     */
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        // Runs first so that an unsupported key is rejected before any configuration lookup.
        isCommandSupported();
        List <KeyMetaInfoBean> agentMetaInfoList = null;
        // A fresh list on each run, so repeated runs do not accumulate earlier results.
        keyMetaInfoList = new ArrayList <KeyMetaInfoBean>();
        // A null or whitespace-only version skips the supported-version check entirely.
        if (agentVersion == null || agentVersion.trim().equals("")) {
            agentMetaInfoList = getAgentMetadata("");
            keyMetaInfoList.addAll(agentMetaInfoList);
        } else {
            Set <String> supportedAgentVersionSet = new HashSet <String>();
            supportedAgentVersionSet.addAll(Arrays.asList(AgentParams.SUPPORTED_AGENT_VERSIONS));
            // The field itself is overwritten, so the expanded form is both checked against the
            // supported versions and used for the lookup.
            if (agentVersion.equals("2.3")) {
                agentVersion = "2.3.0.40";
            }
            if (supportedAgentVersionSet.contains(agentVersion)) {
                // Here the field is replaced by the returned list instead of being appended to.
                keyMetaInfoList = getAgentMetadata(agentVersion);
            } else {
                throw new SlmException("CODIF8047E",
                    new Object[] {agentVersion});
            }
        }    
        // Runs after both branches, so pruning applies whether or not a version was given.
        removeUnsupported();
        trace.exit("doAction");
    }
    
    /**
     * Method removes confKeys which are not applicable for standalone division.
     * @throws SlmException 
     */
    private void removeUnsupported() throws SlmException {
        trace.entry("removeUnsupported");
        // Pruning happens only when isHSId is false; otherwise the list is kept unchanged.
        if (!SlmSystem.getInstance().isHSId()) {    
            for (Iterator<KeyMetaInfoBean> i = keyMetaInfoList.iterator(); 
                i.hasNext();) {
                KeyMetaInfoBean bean = i.next();
                if (AgentParams.LMTUnsupportedParameters.contains(bean.getKey())) {
                    // Removing through the iterator avoids ConcurrentModificationException while
                    // looping.
                    i.remove();
                }
            }
            // An empty list after pruning, whether because every key was unsupported or none was
            // found, is reported as CODIF7564E with the possibly null key name.
            if (keyMetaInfoList.isEmpty()) {
                throw new SlmException("CODIF7564E",
                        new Object[] { keyName });
            }
        }
        trace.exit("removeUnsupported");
    }
    
    /**
     * Method checks that the requested key is supported and throws if it is not.
     * @throws SlmException 
     */   
    private void isCommandSupported() throws SlmException {
        trace.entry("isCommandSupported");
        // Only a non-blank key is checked, and only when isHSId is false; a null or blank key
        // passes here, and removeUnsupported prunes the full list later.
        if (!SlmSystem.getInstance().isHSId() && (keyName != null) && (keyName.trim().length() > 0)) {
            if (AgentParams.LMTUnsupportedParameters.contains(keyName)) {
                throw new SlmException("CODIF7564E",
                        new Object[] {keyName});
            }      
        }
        trace.exit("isCommandSupported");
    }
}
