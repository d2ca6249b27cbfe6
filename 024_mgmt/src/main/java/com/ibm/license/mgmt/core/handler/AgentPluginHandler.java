/*
 * Turns the key=value lines an agent sends into an AgentBO and passes it to an AgentPlugin action,
 * together with the agent's catalog details and the common parameters already parsed. The action's
 * outcome becomes this handler's status and return code. Callers configure the handler through its
 * setters, including setLines, before calling handleInput, because the lines, packet IP address,
 * expected catalog version and standalone flag are all read there. In standalone mode the plugin
 * time comes from the agent's timestamp instead of the server clock, "&es" custom data becomes an
 * empty string, and the action runs through doAction instead of execute.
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

/**
 * Handler whose handleInput() method handles registration and heartbeats from agents.
 */
public class AgentPluginHandler extends AbstractHandler {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * Placeholder an agent sends for a deliberately empty value; removeEmptyTag turns it into an
	 * empty string, but only in standalone mode.
	 */
	static final String EMPTY_STRING = "&es";

	/**
	 * Parameter names read from the lines. handleInput rejects a missing or empty value for each
	 * required key except hostname, which gets a default. agentVersion is required here, although
	 * the common parameter parsing treats it as optional.
	 */
	public enum Key {
		VERSION("agentVersion", true),
		DIVISION_NAME("scanGroupName", true), SECURITY_LEVEL("securityLevel", true),
		OS_NAME("osName", true), FORCE_DENIED_PLUGIN("forceDeniedPlugin", true),
		CUSTOM_DATA1("userdata1", false), CUSTOM_DATA2("userdata2", false),
		CUSTOM_DATA3("userdata3", false),
		CATALOG_MAJOR("catalogMajorVersion", true),
		CATALOG_MINOR("catalogMinorVersion", true),
		CATALOG_HASH("catalogHash", true),
		DSD_ENABLED("dsdEnabled", false),
		HOSTNAME("hostname", true);

		private Key(String name, boolean required) {
			this.name = name;
			this.required = required;
		}

		private String name;
		private boolean required;

		public String getName() {
			return name;
		}

		public boolean isRequired() {
			return required;
		}
	}

	/**
	 * Controls three things: whether the agent-supplied timestamp is used, whether "&es" is
	 * replaced, and whether doAction runs instead of execute. It stays false unless
	 * setStandaloneMode is called.
	 */
	private boolean standaloneMode = false;

	private String expectedCatalogVersion;

	/**
	 * Raw key=value lines from setLines, parsed only inside handleInput.
	 */
	private List<String> lines;
	
	private String packetIpAddress;

	/**
	 * Constructor for agent plugin handler
	 * 
	 * @param version
	 *            - protocol version
	 */
	public AgentPluginHandler(String version, CommonServiceParametersBean commonParameters) {
		super(version, commonParameters);
	}

	/**
	 * Handles the input corresponding to the given protocol version.
	 * 
	 * @throws SlmException
	 */
	public void handleInput() throws SlmException {
		trace.jlog("handleInput", "begin with standalone mode = " + standaloneMode);

		// ----------------------------------
		// parse input parameters
		// ----------------------------------
		Map<String, String> map = KeyValueParser.getKeyValueMap(lines);

		// Required keys are checked before any parsing, so the Short, Integer and Long conversions
		// below never receive null. A value that is present but not numeric still throws
		// NumberFormatException rather than SlmException.
		for (Key key : Key.values()) {
			if (key.isRequired()) {
				String str = (String) map.get(key.getName());

				// For hostname the map is updated in place, so the later lookup returns "Unknown"
				// instead of null or an empty string.
				if ((str == null) || (str.length() == 0)) {
					// a missing hostname is tolerated and replaced by a placeholder
					if (key.getName().equals(Key.HOSTNAME.getName()))
						map.put(key.getName(), "Unknown");
					else
						throw new SlmException("CODIF8147E", new Object[] { key.getName() });
				}
			}
		}
		String customerName = getCommonParameters().getCustomerName();
		long agentId = getCommonParameters().getAgentId();
		String serverGuid = getCommonParameters().getServerGUID();

		String version = (String) map.get(Key.VERSION.getName());
		String divisionName = (String) map.get(Key.DIVISION_NAME.getName());
		short securityLevel = Short.parseShort((String) map.get(Key.SECURITY_LEVEL.getName()));

		int catalogMajorVersion = Integer.parseInt((String) map.get(Key.CATALOG_MAJOR.getName()));
		int catalogMinorVersion = Integer.parseInt((String) map.get(Key.CATALOG_MINOR.getName()));

		long catalogHash = Long.parseLong((String) map.get(Key.CATALOG_HASH.getName()));
		
		// Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1" give
		// false here, unlike the dsdEnabled tag below.
		boolean forceDeniedPlugin = Boolean.valueOf((String) map.get(Key.FORCE_DENIED_PLUGIN.getName()));
		
		String customData1 = (String) map.get(Key.CUSTOM_DATA1.getName());
		String customData2 = (String) map.get(Key.CUSTOM_DATA2.getName());
		String customData3 = (String) map.get(Key.CUSTOM_DATA3.getName());

		String osName = (String) map.get(Key.OS_NAME.getName());
		String dsdEnabledTag = (String) map.get(Key.DSD_ENABLED.getName());
		String hostname = (String) map.get(Key.HOSTNAME.getName());

		// DSD is enabled only when osName is one of the two Solaris SPARC names and the tag is y,
		// yes or true in any case, or exactly 1. Any other platform or a missing tag leaves it
		// false. osName is a required key, so the equals calls never get null.
		boolean isDsdEnabled = false;
		if (dsdEnabledTag != null) {
			if ((osName.equals("Solaris_SPARC32") || osName
					.equals("Solaris_SPARC64"))
					&& (dsdEnabledTag.equalsIgnoreCase("y") || dsdEnabledTag
							.equalsIgnoreCase("yes")
							|| dsdEnabledTag.equalsIgnoreCase("true") || dsdEnabledTag
								.equals("1"))) {
				isDsdEnabled = true;
			}
		}

		// ----------------------------------
		// create local bean
		// ----------------------------------
		AgentBO agentBo = new AgentBO();
		agentBo.setVersion(version);
		// The division is passed to the plugin by name below, so the oid set on the bean stays 0.
		agentBo.setDivisionOid(0L);
		agentBo.setSecurityLevel(securityLevel);

		// * The time in AgentBO is rounded to minutes
		long timeNow = ((standaloneMode) ? (1000L * getCommonParameters().getTimestamp())
				: System.currentTimeMillis())
				/ 60000L;

		// timeNow holds whole minutes, and the standalone timestamp is in seconds, hence the
		// factor of 1000. Multiplying back drops the leftover seconds: a timestamp of 1000000090
		// gives 16666668 minutes and a plugin time of 1000000080000 ms, 10 seconds earlier.
		agentBo.setPluginTime(new Date(timeNow
				* 60000L));
		// Initialize creation time with the plugin time
		agentBo.setCreationTime(agentBo.getPluginTime());

		// The general platform group derived from the reported name is stored next to the full
		// name the agent reported.
		agentBo.setOsName(OsName.getGeneralPlatform(osName));
		agentBo.setOsNameFull(osName);

		agentBo.setCustomData1(removeEmptyTag(customData1));
		agentBo.setCustomData2(removeEmptyTag(customData2));
		agentBo.setCustomData3(removeEmptyTag(customData3));

		agentBo.setDsdEnabled(isDsdEnabled);
		agentBo.setStatus(getCommonParameters().getAgentStatus());
		agentBo.setPacketIpAddress(packetIpAddress);
		agentBo.setHostname(hostname);
	
		// ----------------------------------
		// plugin
		// ----------------------------------
		AgentPlugin plugin = new AgentPlugin(agentId, agentBo, null,
				divisionName, customerName, expectedCatalogVersion);
		plugin.setStandaloneMode(standaloneMode);
		plugin.setForceDeniedPlugin(forceDeniedPlugin);
		plugin.setAgentCatalogMajorVersion(catalogMajorVersion);
		plugin.setAgentCatalogMinorVersion(catalogMinorVersion);
		plugin.setAgentCatalogHash(catalogHash);
		plugin.setServerGuid(serverGuid);
		// The boolean result of the action becomes the handler status, and the plugin's return
		// code replaces the initial -999.
		setStatus((standaloneMode) ? plugin.doAction() : plugin.execute());
		setReturnCode(plugin.getReturnCode());

		trace.jlog("handleInput", "end");
	}

	/*
	 * ----------------------------------------- SETTERS
	 * -----------------------------------------
	 */

	/**
	 * Setter for the expectedCatalogVersion
	 * 
	 * @param expectedCatalogVersion
	 */
	public void setExpectedCatalogVersion(String expectedCatalogVersion) {
		this.expectedCatalogVersion = expectedCatalogVersion;
	}

	public void setLines(List<String> lines) {
		this.lines = lines;
	}
	
	public void setPacketIpAddress(String packetIpAddress) {
		this.packetIpAddress = packetIpAddress;
	}
	
	/**
	 * Sets the stand-alone flag.
	 * 
	 * @param standaloneMode
	 *            is running in stand-alone mode (true) or not (false)
	 */
	public void setStandaloneMode(boolean standaloneMode) {
		this.standaloneMode = standaloneMode;
	}

	/**
	 * @return true if running in stand-alone mode
	 */
	public boolean isStandaloneMode() {
		return standaloneMode;
	}

	/* **************************************************************** */
	/*                                                                  */
	/* ***************************** UTILITIES ************************** */
	/*                                                                  */
	/* **************************************************************** */

	/**
	 * @param fieldText
	 * @return empty string if in standalone and passed text is '&es', or passed
	 *         text otherwise
	 */
	private String removeEmptyTag(String fieldText) {
		// Only an exact "&es" in standalone mode is replaced; null and all other values pass
		// through unchanged.
		if (standaloneMode && EMPTY_STRING.equals(fieldText))
			fieldText = "";
		return fieldText;
	}

}
