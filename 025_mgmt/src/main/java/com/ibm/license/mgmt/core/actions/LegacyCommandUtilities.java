package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.system.Version;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helper methods for legacy commands.
 */
@SuppressWarnings("deprecation")
public class LegacyCommandUtilities {
	/** Copyright. */
	final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	/** static trace feeder. */
	protected static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(LegacyCommandUtilities.class);
	
	/**
	 * Returned for a null version and for versions ranked at or above 2.3 other than exactly
	 * "2.3".
	 */
	private static final String DUE_TRE_FP2 = "2.3.0.20";
	
	
	/**
	 * Identify the mapping version between CLI command and product version.
	 * Use this method in order to decouple the client and choose the expected server 
	 *  
	 * @param version a string contain the GET_LICENSES product version when used getLicenses 
	 * CLI command
	 */
	public static final String getVersionMapping(String version) {
		if (version == null)  return DUE_TRE_FP2;
		String versionToCompare = version.trim();
		if (!versionToCompare.equals("2.3") && 
			!version.startsWith("2.2")) 
			return (versionToCompare.startsWith("2.1"))? "2.1" : 
				(Version.compareVersion(version,"2.3") >= 0)? DUE_TRE_FP2 : versionToCompare;
		return "2.2";
	}
	
	/**
	 * remove double quote characters " in the filename.
	 * 
	 * @param param
	 *            is a command line parameter
	 * @return is a cleaned parameter
	 */
	public static String doubleQuoteParamCleaner(String param) {
		trace.debug("doubleQuoteParamCleaner param: " + param);

		// param must not be null. Only one enclosing pair is removed, for example "\"my host\""
		// becomes "my host". A value with a quote at just one end is returned as is.
		if ((param.startsWith("\"")) && (param.endsWith("\""))) {
			String infile = param.substring(1, param.length() - 1);
			param = infile;
		}
		return param;
	}
	
	
	/**
	 * validate an agent name and returns it.
	 * 
	 * @param hostname
	 *            is the Agent hostnamee to be validated
	 * @return an agent list for that name
	 * @throws SlmException
	 *             if the agent doesn't exist
	 */
	public static List<AgentBO> validateAgentName(String hostname) throws SlmException {
		List<AgentBO> agentIdList = null;
		try {
			trace.debug("validateAgentName: " + hostname);
			// One hostname can match several agents.
			agentIdList = AgentBO.findByHostName(doubleQuoteParamCleaner(hostname));
		} catch (SlmException exception) {
			trace.jlog("executeCommand", "Error loading hostname:" + hostname);
			throw exception;
		}
		return agentIdList;
	}
	
	/**
	 * validate an input Agent hostname and returns a unique AgentId.
	 * 
	 * @param hostname
	 *            is the Agent hostname to be validated
	 * @return Agent Id ids
	 * @throws SlmException
	 *             if the hostname doesn't exist
	 */
	public static Long[] checkAgentHostName(String hostname) throws SlmException {
		// validateAgentName strips quotes again, so a doubly quoted name loses two pairs.
		String hostName = doubleQuoteParamCleaner(hostname);

		List<AgentBO> agents = null;
		List<Long> foundIDs = new ArrayList<Long>();

		try {
			trace.debug("validateAgentHostName" + hostName);
			agents = LegacyCommandUtilities.validateAgentName(hostName);

			for (Iterator<AgentBO> iter = agents.iterator(); iter.hasNext();) {
				AgentBO agent = iter.next();
				foundIDs.add(Long.valueOf(agent.getOid()));
			}

			// Several matches are only traced; every id is returned.
			if (foundIDs.size() > 1) {
				trace.debug("One more agents exist for hostname: " + hostname);
			}
			if (foundIDs.isEmpty()) {
				trace.jlog("validateAgentHostName", "The hostName " + hostname
						+ " is not existent");
				// The error carries the hostname as passed in, quotes included. The catch below
				// logs it again and rethrows.
				throw new SlmException("CODIF8053E", new Object[] { hostname });
			}
		} catch (SlmException exception) {
			trace.jlog("validateAgentHostName", "Error loading hostname:" + hostName);
			throw exception;
		}

		return foundIDs.toArray(new Long[0]);
	}
	
	/**
	 * Validate the house NODE of type Agent and returns the input Id
	 * 
	 * @param agentId
	 *            is the  AgentId to be validated
	 * @return the validated agent id
	 * @throws SlmException
	 *             if the Agent doesn't exist
	 */
	public static long checkAgentId(long agentId) throws SlmException {
		trace.debug("validateAgentId: " + agentId);
		// Find the Agent
		AgentBO.findByID(agentId);
		// The agent found is discarded; the input id is returned as is once findByID returns.
		return agentId;
	}
	
	/**
	 * Retrieve the version corresponding to the input Id
	 * 
	 * @param isAgent
	 *            is true if you a refer to a version of Agent
	 * @param id
	 *            the node id
	 * @return String with the version value 
	 * @throws SlmException
	 *             if the Node Id doesn't exist
	 */
	public static String retrieveVersion(boolean isAgent, long id) throws SlmException {
		String version = null;
		// When isAgent is false nothing is loaded, and null is passed to
		// Version.getVersionMapping.
		if (isAgent == true) {
			AgentBO agent = null;
			try {
				agent = AgentBO.findByID(id);
				version = agent.getVersion();
			} catch (SlmException exception) {
				throw exception;
			}
		}
		// This is Version.getVersionMapping, not this class's getVersionMapping.
		return Version.getVersionMapping(version);
	}

	/**
	 * Check the organization name and return the correspondent topology node id
	 * @param name the organization name
	 * @return the topology node id of the organization node
	 * @throws SlmException
	 */
	public static long checkOrganizationName(String name) throws SlmException {
		String orgName = LegacyCommandUtilities.doubleQuoteParamCleaner(name);
		
		trace.debug("checkOrganizationName" + orgName);
		CustomerBO customer;
		try {
			customer = CustomerBO.findByName(orgName);
		} catch (SlmException exception) {
			trace.jlog("checkOrganizationName", "Error loading Organization Name:" + orgName);
			throw exception;
		}
		if (customer == null) {
			trace.jlog("checkOrganizationName", "The Organization Name " + orgName
					+ " is not existent");
			// Unlike the division and hostname errors, this one carries no name argument.
			throw new SlmException("CODIF8034E");
		}
		
		long topologyNodeId = customer.getOid();
		
		return topologyNodeId;
	}

	/**
	 * Check the division name and return the correspondent topology node id
	 * @param divisionName
	 * @param customerName
	 * @return the topology node id fo the division node 
	 * @throws SlmException
	 */
	public static long checkDivisionName(String divisionName, String customerName) throws SlmException {
		String divName = LegacyCommandUtilities.doubleQuoteParamCleaner(divisionName);
		
		trace.debug("checkDivisionName" + divName);
		// Get the Organization ID
		long customerOid = checkOrganizationName(customerName);
		
		DivisionBO division;
		try {
			division = DivisionBO.findByNameCustomer(divName, customerOid);
		} catch (SlmException exception) {
			trace.jlog("checkOrganizationName", "Error loading Division Name:" + divisionName);
			throw exception;
		}
		if (division == null) {
			trace.jlog("checkDivisionName", "The Division Name " + divisionName
					+ " is not existent");
			// The message uses the division name as passed in, not the quote-stripped one used for
			// the lookup.
			throw new SlmException("CODIF8054E", new Object[] { divisionName });
		}
		
		long topologyNodeId = division.getOid();
		
		return topologyNodeId;
	}
	
}
