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
import com.ibm.license.mgmt.util.system.Version;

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
 * Retrieves meta information of agent configuration parameters.
 */
public class GetAgentConfMetaInfo extends AbstractAgentConfAction {
	
	/**
	 *  Copyright message.
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * Internal variables
	 */
	private String agentVersion = null;
	private String keyName = null;
	/**
	 * This list stays null until doAction fills it.
	 */
	private List<KeyMetaInfoBean> keyMetaInfoList = null;

	/**
	 * Sets the agent version whose meta information is requested.
	 * 
	 * @param agentVersion
	 */
	public void setAgentVersion(String agentVersion) {
		this.agentVersion = agentVersion;
	}
	
	/**
	 * Sets the configuration parameter name whose meta information is requested.
	 * 
	 * @param keyName
	 */
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	/**
	 * Returns the retrieved meta information.
	 * 
	 * @return meta information of the configuration parameters
	 */
	public KeyMetaInfoBean[] getKeyMetaInfoList() {
		// Valid only after doAction has run, because the list is null before then.
		return keyMetaInfoList.toArray(new KeyMetaInfoBean[0]);
	}

	/**
	 * Retrieves the meta information of the configuration parameters
	 * for the given agent version.
	 * 
	 * @param agentVersion
	 * @return meta information of the configuration parameters
	 * @throws SlmException
	 */
	private List<KeyMetaInfoBean> getAgentMetadata(String agentVersion)
			throws SlmException {
		List<KeyMetaInfoBean> results = new ArrayList<KeyMetaInfoBean>();
		Collection keys = null;
		try {
			ConfigurationManagerDelegate confManagerDelegate = 
				new ConfigurationManagerDelegate();
			// With a key name only that key's meta info for the version is fetched; otherwise the
			// meta info of every key for the version is fetched.
			if (keyName != null) {
				ConfKeyValueProperties valueProperties = new ConfKeyValueProperties();
				TopologyNodeProperties topologyNodeIdentifier = 
					new TopologyNodeProperties();
				// Only the version is set on the node identifier, since meta info depends on
				// version, not on a node.
				topologyNodeIdentifier.setVersion(agentVersion);
				valueProperties.setKeyName(keyName);
				valueProperties
						.setTopologyNodeIdentifier(topologyNodeIdentifier);
				keys = confManagerDelegate.getConfKeyMetaInfo(valueProperties);

			} else {
				// doAction passes "" here when no version was requested.
				keys = confManagerDelegate.getConfKeyMetaInfo(agentVersion);
			}

			Iterator it = keys.iterator();
			while (it.hasNext()) {
				ConfKeyMetaInfo element = (ConfKeyMetaInfo) it.next();
				KeyMetaInfoBean kmib = new KeyMetaInfoBean(element.getName());
				ConfKeyMetaInfoValue info = element.getConfKeyMetaInfoValue();
				short valType = info.getValueType();
				ValueBean minValue = null;
				ValueBean maxValue = null;
				String rangeMax = info.getValueRangeMax();
				String rangeMin = info.getValueRangeMin();

				kmib.setAgentVersion(info.getAgentVersion());
				kmib.setPreDefinedValue(info.getPreDefinedValue());

				switch (valType) {
				case 0:
					// Integer limits are parsed as int. A non-numeric or null limit is left unset
					// instead of failing the whole request.
					try {
						minValue = new ValueBean(Integer.valueOf(Integer
								.parseInt(rangeMin)));
					} catch (NumberFormatException nfe) {
					}
					try {
						maxValue = new ValueBean(Integer.valueOf(Integer
								.parseInt(rangeMax)));
					} catch (NumberFormatException nfe) {
					}
					break;
				case 2:
					// Date limits use a millisecond pattern that differs from the one used for
					// configuration values.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd-HH.mm.ss.SSS", Locale.US);
					// Unparsable range limits are left unset.
					try {
						minValue = new ValueBean(sdf.parse(rangeMin));
					} catch (ParseException pe) {
					}
					try {
						maxValue = new ValueBean(sdf.parse(rangeMax));
					} catch (ParseException pe) {
					}
					break;
				default:
					// Other types keep the limits as raw strings.
					minValue = new ValueBean(rangeMin);
					maxValue = new ValueBean(rangeMax);
				}
 
				kmib.setMaxValue(maxValue);
				kmib.setMinValue(minValue);

				kmib.setUnits(info.getUnits());

				results.add(kmib);
			}

		} catch (ConfigurationManagerException e) {
			// Both an unknown key and a version without meta info are reported as CODIF7564E.
			// keyName may be null here.
			if (e.getErrorCode().equals("unknownproperty.E")) {
				throw new SlmException("CODIF7564E", new Object[] { keyName });
			} else if (e.getErrorCode().equals(
					"metainfonotsupportedforversion.E")) {
				throw new SlmException("CODIF7564E", new Object[] { keyName });
			} else if (e.getErrorCode().equals(
					"CODDB3018E")) {
				throw new SlmException("CODDB3018E");
			} else {
				throw new SlmException("CODIF0666E", new Object[] { 
						e.getErrorCode() });
			}
		}
		return results;
	}

    /** 
     * Retrieves the meta information for the requested agent version,
     * or for all versions when none is given.
     * 
     * @throws SlmException
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // This check comes before any lookup, so an unsupported key fails without querying the
        // configuration manager.
        isCommandSupported();

        this.keyMetaInfoList = new ArrayList<KeyMetaInfoBean>();

        // A null or blank version requests the meta info of all versions through "".
        if (this.agentVersion == null || this.agentVersion.trim().equals("")) {
            List<KeyMetaInfoBean> currentResults = getAgentMetadata("");
            keyMetaInfoList.addAll(currentResults);
        } else {
            Set<String> supportedVersions = new HashSet<String>();
            supportedVersions.addAll(
                    Arrays.asList(AgentParams.SUPPORTED_AGENT_VERSIONS));
            if (agentVersion.equals("2.3")) {
                agentVersion = "2.3.0.40"; 
            }
            // Support is checked on the mapped version, while the lookup below uses agentVersion
            // as given.
            if (!supportedVersions.contains(Version.getVersionMapping(
                    agentVersion))) { 
                throw new SlmException("CODIF8047E", 
                        new Object[] { agentVersion });
            }
            keyMetaInfoList = getAgentMetadata(agentVersion);
        }

        // The filtering applies to both branches.
        removeUnsupported();
        
        trace.exit("doAction");
    }

    /**
     * Removes parameters that are not supported by Stand Alone LMT, 
     * from the results of agent configuration parameter meta information query.
     * Throws SlmException to indicate that the command is not supported 
     * in the Stand Alone LMT environment.
     * 
     * @throws SlmException 
     */
    private void removeUnsupported() throws SlmException {
        trace.entry("removeUnsupported");
        
        // In HS mode all parameters are kept.
        if (!SlmSystem.getInstance().isHSId()) {
            Iterator<KeyMetaInfoBean> iter = keyMetaInfoList.iterator();
            while (iter.hasNext()) {
                KeyMetaInfoBean bean = iter.next();
                if (AgentParams.LMTUnsupportedParameters.contains(
                        bean.getKey())) {
                    iter.remove();
                }
            }
            // An empty list is an error, whether filtering removed every entry or the lookup
            // returned none.
            if (keyMetaInfoList.isEmpty()) {
                throw new SlmException("CODIF7564E", 
                        new Object[] { keyName });
            }
        }
        
        trace.exit("removeUnsupported");
    }
    
    /**
     * Checks if the action can be supported in the current product mode
     * i.e., in Stand Alone LMT mode, 
     * if the requested configuration parameter is not supported by Stand Alone LMT 
     * then throws SlmException.
     * 
     * @throws SlmException 
     */
    private void isCommandSupported() throws SlmException {
        trace.entry("isCommandSupported");
        
        if (!SlmSystem.getInstance().isHSId()) {
            // A null or blank key name skips the check; results are then filtered later by
            // removeUnsupported.
            if ((keyName != null) && (keyName.trim().length() > 0) && 
                    AgentParams.LMTUnsupportedParameters.contains(keyName)) {
                throw new SlmException("CODIF7564E", new Object[] {
                        keyName });
            }
        }
        
        trace.exit("isCommandSupported");
    }
}
