/*
 * Validates the plug-in lines of an agent request and builds an AgentBO from them and from the
 * common parameters. It then hands the AgentBO, with the division and catalog values, to an
 * AgentPlugin business action. handleInput reads the lines, packet IP address, expected catalog
 * version and standalone flag, so these setters are called first. Standalone mode takes the
 * plug-in time from the agent's timestamp instead of the server clock, and runs the action through
 * doAction instead of execute. It also stores custom data equal to the empty marker as an empty
 * string. Afterwards getPlugin exposes the action, and the inherited status and return code hold
 * its outcome.
 */
package com.ibm.license.mgmt.core.handler;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.core.blaction.AgentPlugin;
import com.ibm.license.mgmt.core.handler.utils.CommonServiceParametersBean;
import com.ibm.license.mgmt.core.util.KeyValueParser;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.constants.OsName;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class AgentPluginHandler extends AbstractHandler {
	
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	/**
	 * In handleInput, a required key may be missing only when it is hostname.
	 */
	public enum Key {
		VERSION ("agentVersion", true),
		DIVISION_NAME ("scanGroupName", true),
		SECURITY_LEVEL ("securityLevel", true),
		OS_NAME ("osName", true),
		FORCE_DENIED_PLUGIN ("forceDeniedPlugin", true),
		CUSTOM_DATA1 ("userdata1", false),
		CUSTOM_DATA2 ("userdata2", false), 
		CUSTOM_DATA3 ("userdata3", false),
		CATALOG_MAJOR ("catalogMajorVersion", true),
		CATALOG_MINOR ("catalogMinorVersion", true),
		CATALOG_HASH ("catalogHash", true),
		DSD_ENABLED ("dsdEnabled", false),
		HOSTNAME ("hostname", true),
		;
		
		private String name;
		private boolean required;
		
		Key(String name, boolean required) {
			this.name = name;
			this.required = required;
		}
		public String getName() {
			return name;
		}
		public boolean isRequired() {
			return required;
		}
	}
	
	/**
	 * Marker that removeEmptyTag turns into an empty string, in standalone mode only.
	 */
	static final String EMPTY_STRING = "&es";

	private List<String> lines;	
	private boolean standaloneMode = false; //by default we expect connection to work as a service
	private String packetIpAddress;
	private String expectedCatalogVersion;
	private AgentPlugin businnessService;
	
	public AgentPluginHandler(String protoVersion, CommonServiceParametersBean commonParameters) {
		super(protoVersion,commonParameters);
	}

	@Override
	public void handleInput() throws SlmException {
		trace.jlog("handleInput","begin with standalone mode = " + standaloneMode);
		
		// Built from the lines given to setLines; the loop below may add a hostname entry to this
		// map.
		Map<String, String>keyValueMap = KeyValueParser.getKeyValueMap(lines);
		
		for (Key k : Key.values()) {
			if (k.isRequired()) {
				String value = keyValueMap.get(k.getName());
				if(value == null || value.length() == 0) {
					// a missing hostname is tolerated and stored as "Unknown"
					if (! k.getName().equals(Key.HOSTNAME.getName())) {
						throw new SlmException ("CODIF8147E", new Object[] {k.getName()});
					} else {
						keyValueMap.put(k.getName(), "Unknown");
					}
				}
			}
		}
	
		String customerName = getCommonParameters().getCustomerName();
		long agentId = getCommonParameters().getAgentId();
		String serverGuid = getCommonParameters().getServerGUID(); 
		String version = keyValueMap.get(Key.VERSION.getName());

		String divisionName = keyValueMap.get(Key.DIVISION_NAME.getName());
		
		// These throw NumberFormatException on non-numeric text; Short.parseShort also throws
		// outside -32768..32767.
		short securityLevel = Short.parseShort(keyValueMap.get(Key.SECURITY_LEVEL.getName()));
		int agentCatalogMajor = Integer.parseInt(keyValueMap.get(Key.CATALOG_MAJOR.getName()));
		int agentCatalogMinor = Integer.parseInt(keyValueMap.get(Key.CATALOG_MINOR.getName()));
		long agentCatalogHash = Long.parseLong(keyValueMap.get(Key.CATALOG_HASH.getName()));
		
		// Boolean.valueOf gives true only for "true" in any case, so "yes" or "1" read as false
		// here.
		boolean forceDeniedPlugin = Boolean.valueOf(keyValueMap.get(Key.FORCE_DENIED_PLUGIN.getName()));
		String customData1 = keyValueMap.get(Key.CUSTOM_DATA1.getName());
		String customData2 = keyValueMap.get(Key.CUSTOM_DATA2.getName());
		String customData3 = keyValueMap.get(Key.CUSTOM_DATA3.getName());
		String osName = keyValueMap.get(Key.OS_NAME.getName());
		boolean dsdEnabled = false;
		String dsdEnabledStr = keyValueMap.get(Key.DSD_ENABLED.getName());
		
		// True only when the optional flag is present, the full OS name is one of the two SPARC
		// Solaris names, and the flag is y, yes or true in any case, or exactly 1. For example,
		// Solaris_x86 with dsdEnabled=yes stays false.
		if (dsdEnabledStr != null 
				&& (osName.equals("Solaris_SPARC32")
					|| osName.equals("Solaris_SPARC64"))
				&& (dsdEnabledStr.equalsIgnoreCase("y") 
						|| dsdEnabledStr.equalsIgnoreCase("yes") 
						|| dsdEnabledStr.equalsIgnoreCase("true")
						|| dsdEnabledStr.equals("1"))) {
			dsdEnabled = true;
		}

		String hostname=keyValueMap.get(Key.HOSTNAME.getName());

		AgentBO agent = new AgentBO();
		agent.setVersion(version);
		agent.setDivisionOid(0L);
		agent.setSecurityLevel(securityLevel);
		long pluginTime;
		if (standaloneMode) {// we need to translate agent's time stamp to server ms
			pluginTime = getCommonParameters().getTimestamp()*1000;
		} else { // we use server's time;
			pluginTime = System.currentTimeMillis();
		}
		//we need to make sure we do not have seconds

		pluginTime = pluginTime/60000;		
		// Dividing by 60000 and multiplying back truncates to the whole minute. For example,
		// 1,700,000,123,456 ms becomes 28,333,335 minutes, then 1,700,000,100,000 ms, dropping
		// 23,456 ms.
		agent.setPluginTime(new Date(pluginTime * 60000));
		// Creation time gets the same minute-truncated value.
		agent.setCreationTime(agent.getPluginTime());
		// The general platform derived by OsName is stored alongside the full name the agent sent.
		agent.setOsName(OsName.getGeneralPlatform(osName));
		agent.setOsNameFull(osName);
		agent.setCustomData1(removeEmptyTag(customData1));
		agent.setCustomData2(removeEmptyTag(customData2));
		agent.setCustomData3(removeEmptyTag(customData3));
		agent.setDsdEnabled(dsdEnabled);
		agent.setStatus(getCommonParameters().getAgentStatus());
		agent.setPacketIpAddress(packetIpAddress);
		
		agent.setHostname(hostname);
		 
		// Created anew on each call, so getPlugin returns the action of the latest handleInput.
		businnessService = new AgentPlugin(agentId, agent, null, divisionName, customerName, this.expectedCatalogVersion);
		businnessService.setStandaloneMode(standaloneMode);
		
		businnessService.setForceDeniedPlugin(forceDeniedPlugin);
		businnessService.setAgentCatalogMajorVersion(agentCatalogMajor);
		businnessService.setAgentCatalogMinorVersion(agentCatalogMinor);
		businnessService.setAgentCatalogHash(agentCatalogHash);
		businnessService.setServerGuid(serverGuid);
		// The action's boolean result becomes this handler's status; its return code is copied
		// right after.
		setStatus(standaloneMode ? businnessService.doAction()
				: businnessService.execute());
		setReturnCode(businnessService.getReturnCode());
		trace.jlog("handleInput", "end");
	}

	/**
	 * The plug-in run by handleInput, for the division and catalog values of the answer.
	 */
	public AgentPlugin getPlugin() {
		return businnessService;
	}

	public void setExpectedCatalogVersion(String expectedCatalogVersion) {
		this.expectedCatalogVersion = expectedCatalogVersion;
	}
	
	public void setLines(List<String> lines) {
		this.lines = lines;
	}
	
	public void setPacketIpAddress(String packetIpAddress) {
		this.packetIpAddress = packetIpAddress;
	}
	
	public void setStandaloneMode(boolean standaloneMode) {
		this.standaloneMode = standaloneMode;
	}
	
	public boolean isStandaloneMode() {
		return this.standaloneMode;
	}
	
	private String removeEmptyTag(String s) {
		// Only the exact marker, and only in standalone mode, becomes ""; null and any other value
		// pass through unchanged.
		return standaloneMode && EMPTY_STRING.equals(s) ? "" : s;
	}
}
