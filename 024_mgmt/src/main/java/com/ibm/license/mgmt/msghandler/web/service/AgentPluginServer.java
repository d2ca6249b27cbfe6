/*
 * Handles an agent plug-in request on the server: it reads the request lines, has the plug-in
 * registered, and answers with the division ID, catalog time and catalog hash. doProcess() picks
 * the path by protocol version. From 7.2.2 on, all lines are collected and passed to
 * AgentPluginHandler. Older agents send fixed positional lines that constructInputData turns into
 * the agent, node and catalog fields, which doProcess(boolean) hands to AgentPlugin. A business
 * failure is reported through the service return code, while scpReturnCode becomes 3 for a badly
 * ended request and 2 for any exception.
 */
package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.core.handler.AgentPluginHandler;
import com.ibm.license.mgmt.core.util.CatalogVersionMappings;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.web.blaction.AgentPlugin;
import com.ibm.license.mgmt.msghandler.web.scp.SCPerror;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.system.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Server side of the Agent plug in service.
 * Manages the plug in management calling the
 * plug in business object.
 * 
 */
public class AgentPluginServer extends ServiceSkeleton {
	
	static final String COPYRIGHT=Copyright.COPYRIGHT_2007;
	
	/**
	 * Instance field shared by all paths. It is only ever set to 3 or 2 here and never back to 0.
	 */
	private int scpReturnCode = 0;
	
	/**
	 * Filled by constructInputData and passed to AgentPlugin, so it is only valid after the input
	 * has been read.
	 */
	private String divisionName;

	private AgentBO agent;
	
	private NodeBO node;
	
	/**
	 * This field, agentCatalogHash and forceDeniedPlugin come from the request and are copied onto
	 * AgentPlugin before execute().
	 */
	private long agentCatalogTime;
	
	private long agentCatalogHash;
	
	private boolean forceDeniedPlugin;
	
	/**
	 * Creates the server side
	 */
	public AgentPluginServer() {
		super("2");
	}
	
	/**
	 * Process the plugin request, called by the abstract class
	 */
	@Override
	public int doProcess() {
		trace.entry("doProcess()");
		// Protocol 7.2.2 and later send the plug-in data as key=value lines, read by the handler.
		if (Version.compareVersion(scpRequest.getProtocolVersion(), "7.2.2") >= 0) {
			int rc = doProcess722orLater();
			trace.exit("doProcess");
			return rc;
		}
		boolean version23 = Version.compareVersion(scpRequest.getProtocolVersion(), "2.3") >= 0;
		int rc = doProcess(version23);
		trace.exit("doProcess");
		return rc;
	}
	
	/**
	 * version23 only decides whether the three custom data lines are read; the fields must be
	 * parsed before the end marker is checked.
	 */
	public int doProcess(boolean version23) {
		
		trace.entry("doProcess(" + version23 + ")");
		
		int serviceReturnCode = 0;
			trace.jlog("doProcess", String.format("Agent with version %s 2.3 is plugging-in", version23 ? "over" : "under"));
		try {
			
			constructInputData(version23);
			// The line after the last field must be the end marker, so one extra or missing field
			// moves it and the request fails with code 3.
			getLine(); //END_MARKER
			if (!isWellEndedRequest()) {
				trace.jdebug("doProcess", "Wrong end request : value {0}", getLastString()); 
				scpReturnCode = 3;
				closeResponseContent(scpReturnCode,serviceReturnCode,SCPerror.getMessage(scpReturnCode));
				return scpReturnCode;
			}
			//Business object creation
			final AgentPlugin plugin = new AgentPlugin(getAgentID(), agent, node, 
					divisionName, getCustomerName(), scpRequest.getProtocolVersion());
			plugin.setForceDeniedPlugin(forceDeniedPlugin);
			plugin.setAgentCatalogTime(agentCatalogTime);
			plugin.setAgentCatalogHash(agentCatalogHash);
			final boolean opOk = plugin.execute();
			serviceReturnCode = plugin.getReturnCode();
			// On a business failure scpReturnCode is left as it is, the plug-in return code
			// explains the failure, and no data lines are written.
			if (!opOk) {
					trace.jdebug("doProcess", "Error in business service execution...");
						//SCP content
					closeResponseContent(scpReturnCode,serviceReturnCode,SCPerror.getMessage(scpReturnCode));
					return scpReturnCode;
			}
			final long divisionID = plugin.getDivisionID();
			// The answer is division ID, catalog time and catalog hash in this order, the same
			// order the 7.2.2 path writes.
			putLine(Long.toString(divisionID));
			//Catalog response
			final long catalogTime = plugin.getCatalogTime();
			putLine(Long.toString(catalogTime));
			final long catalogHash = plugin.getCatalogHash();
			putLine(Long.toString(catalogHash));
			closeResponseContent(scpReturnCode, plugin.getReturnCode(),SCPerror.getMessage(scpReturnCode));
			trace.jdata("doProcess","Agent Plugged with divisionID={0} runtimeCatalogUpdateTime={1} runtimeCatalogHash={2}",new Object[] { Long.toString(divisionID), Long.toString(catalogTime), Long.toString(catalogHash) });
			trace.jtrace("doProcess", 
					"Agent Plugin successfull - scp return code={0} service return code={1}",new Object[] {Integer.toString(scpReturnCode), Integer.toString(serviceReturnCode)});
		} catch (Exception e) {
			trace.jerror("doProcess", e);
			trace.jlog("doProcess", "Exception during Agent Plugin execution...");
			// Reached by any exception, for example a NumberFormatException from a non-numeric
			// field while parsing.
			scpReturnCode = 2;
			closeResponseContent(scpReturnCode,serviceReturnCode,SCPerror.getMessage(scpReturnCode)+"/"+e);
			return scpReturnCode;
		}
		trace.exit("doProcess");
		return scpReturnCode;
	}

	/**
	 * Plug-in of a 7.2.2 or later agent: the key=value lines go to AgentPluginHandler; the answer
	 * has the same lines as for older agents.
	 */
	private int doProcess722orLater() {
		try {
			List<String> lines = new ArrayList<String>();
			String line;
			// Reads every remaining line until null; the lines are collected first and only
			// checked by the handler afterwards.
			while ((line = getLineInternal(true)) != null) {
				lines.add(line);
			}
			if (!isWellEndedRequest()) {
				trace.jdebug("doProcess722orLater", "Wrong end request : value {0}", getLastString());
				scpReturnCode = 3;
				closeResponseContent(scpReturnCode, 0, SCPerror.getMessage(scpReturnCode));
				return scpReturnCode;
			}
			final AgentPluginHandler handler = new AgentPluginHandler(getVersionInUse(), getCommonParameters());
			// The catalog version the handler expects is derived from the protocol version in use.
			handler.setExpectedCatalogVersion(CatalogVersionMappings.mapAgentProtocolToCatVersion(getVersionInUse()));
			handler.setPacketIpAddress(scpRequest.getPacketIpAddress());
			handler.setLines(lines);
			handler.handleInput();
			// The three data lines are written only when the handler reports success; otherwise
			// only its return code is sent.
			if (handler.getStatus()) {
				putLine(Long.toString(handler.getPlugin().getDivisionID()));
				putLine(Long.toString(handler.getPlugin().getCatalogTime()));
				putLine(Long.toString(handler.getPlugin().getCatalogHash()));
			}
			closeResponseContent(scpReturnCode, handler.getReturnCode(), SCPerror.getMessage(scpReturnCode));
		} catch (Exception e) {
			trace.jerror("doProcess722orLater", e);
			scpReturnCode = 2;
			closeResponseContent(scpReturnCode, 0, SCPerror.getMessage(scpReturnCode) + "/" + e);
		}
		// Stays 0 unless the end check or an exception changed it.
		return scpReturnCode;
	}

	/**
	 * Initialize business bean with client data
	 * 
	 * @throws SlmException
	 */
	private void constructInputData(boolean version23) throws SlmException, IOException {
		trace.log("constructInputData(" + version23 + ")");
		//AGENT DATA
		final String agVersion= getLine();
		final String hostname = getLine();
		final String ipAddress= getLine();
		final String osName= getLine();
		final String osVersion= getLine();
		//DIVISION DATA
		final long divisionId = Long.parseLong(getLine());
		final short securityLevel = Short.parseShort(getLine());
		divisionName = getLine();
		//NODE DATA
		final String nodeName = getLine();
		final String nodeHash = getLine();
		final String hardwarePlatform = getLine();
		//HARDWARE DATA
		final String model = getLine();
		final String type = getLine();
		final String manufacturer = getLine();
		final String inventorySyncedValue = getLine();
		// A missing line leaves inventorySynced null; "0" gives true, any other number such as "1"
		// gives false, and non-numeric text throws.
		final Boolean inventorySynced = inventorySyncedValue == null ? null : 
				new Boolean(Short.parseShort(inventorySyncedValue) == 0);
		//CATALOG
		agentCatalogTime = Long.parseLong(getLine());
		agentCatalogHash = Long.parseLong(getLine());
		// Boolean.valueOf is true only for "true" in any case; anything else, including null,
		// gives false.
		forceDeniedPlugin = Boolean.valueOf(getLine()).booleanValue();
		//CUSTOM DATA 
		final String customData1 = version23 ? getLine() : null;
		final String customData2 = version23 ? getLine() : null;
		final String customData3 = version23 ? getLine() : null;
		trace.jdata("doProcess", "Agent Plugin request parameters (1/4): " + 
				"agVersion={0}, hostname={1}, ipAddress={2}, osName={3}, osVersion={4}",
				new Object[] { agVersion, hostname, ipAddress, osName, osVersion });
		trace.jdata("doProcess", "Agent Plugin request parameters (2/4): " + 
				"divisionId={0}, securityLevel={1}, divisionName={2}",
				new Object[] { Long.toString(divisionId), Integer.toString(securityLevel), divisionName });
		trace.jdata("doProcess", "Agent Plugin request parameters (3/4): " + 
				"nodeName={0}, nodeHash={1}, hardwarePlatform={2}, " +
				"model={3}, type={4}, manufacturer={5}, inventorySynced={6}",
				new Object[] { nodeName, nodeHash, hardwarePlatform,
				model, type, manufacturer, inventorySynced });
		trace.jdata("doProcess", "Agent Plugin request parameters (4/4): " + 
				"agentCatalogTime={0}, agentCatalogHash={1}, forceDeniedPlugin={2}, " +
				"customData1={3}, customData2={4}, customData3={5}",
				new Object[] { Long.toString(agentCatalogTime), Long.toString(agentCatalogHash), Boolean.toString(forceDeniedPlugin),
				customData1, customData2, customData3} );
		// An empty or whitespace-only hostname is rejected before any business object is built.
		if (hostname == null || hostname.trim().equals("")) {
			trace.jdebug("doProcess", "Hostname cannot be null or empty");
			scpReturnCode = 3;
			closeResponseContent(scpReturnCode,0,SCPerror.getMessage(scpReturnCode));
			throw new SlmException("CODIN0909E");
		}
		agent = new AgentBO();
		agent.setHostname(hostname);
		agent.setIpAddress(ipAddress);
		agent.setVersion(agVersion);
		agent.setOsName(osName);
		agent.setOsVersion(osVersion);
		agent.setDivisionOid(divisionId);
		agent.setSecurityLevel(securityLevel);
		// The plug-in time is the server clock at parsing, not a value sent by the agent.
		agent.setPluginTime(new Date(System.currentTimeMillis()));
		agent.setInventorySynced(inventorySynced);
		agent.setCustomData1(customData1);
		agent.setCustomData2(customData2);
		agent.setCustomData3(customData3);
		node = new NodeBO();
		node.setHardwareModel(model);
		node.setHardwareManufacturer(manufacturer);
		node.setHardwareType(type);
		node.setName(nodeName);
		node.setHash(nodeHash);
		node.setPlatform(hardwarePlatform);
	}
	
}
