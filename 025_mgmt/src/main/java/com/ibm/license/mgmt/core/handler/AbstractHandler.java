/*
 * Base for request handlers. A subclass is built with a protocol version and a common-parameter
 * bean, runs handleInput, and reports the outcome through getStatus and getReturnCode, which it
 * fills in with the protected setters. The static parseCommonParameters turns the raw key=value
 * lines into that bean. It first checks that every required common key is present and non-empty.
 * As a side effect it records the agent id in a thread-local holder for the current thread.
 */
package com.ibm.license.mgmt.core.handler;

import com.ibm.license.mgmt.core.handler.utils.CommonServiceParametersBean;
import com.ibm.license.mgmt.core.util.KeyValueParser;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.agentId.AgentIDThreadLocalContainer;

import java.util.List;
import java.util.Map;

public abstract class AbstractHandler {
	
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * Bound to the runtime subclass, so trace entries name the concrete handler; staticTrace
	 * serves the static parsing code, which has no instance.
	 */
	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());
	protected static TraceHandler.TraceFeeder staticTrace = new TraceHandler.TraceFeeder(AbstractHandler.class);

	private String protocolVersion;

	/**
	 * Required keys are enforced by checkCommonKeys; optional ones may be absent and then read as
	 * null.
	 */
	public enum CommonKey {
		TIMESTAMP ("timestamp", true),
		CUSTOMER ("customer", true),
		AGENT_ID ("agentId", true),
		AGENT_STATUS ("agentStatus", true),
		SERVER_GUID("serverGUID", false),
		AGENT_VERSION ("agentVersion", false);

		private String name;
		private boolean required;
		CommonKey(String name, boolean required) {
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
	 * Both stay at false and -999 until handleInput calls the setters, so a handler that throws
	 * earlier reports these values.
	 */
	private boolean status = false;
	private int returnCode = -999;
	private CommonServiceParametersBean commonParameters;

	public AbstractHandler(String protocolVersion, CommonServiceParametersBean commonParameters) {
		this.protocolVersion = protocolVersion;
		this.commonParameters = commonParameters;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public boolean getStatus() {
		return status;
	}

	public int getReturnCode() {
		return returnCode;
	}
	
	public CommonServiceParametersBean getCommonParameters() {
		return commonParameters;
	}

	protected void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
	
	protected void setStatus(boolean status) {
		this.status = status;
	}

	public abstract void handleInput() throws SlmException;
		
	/**
	 * Checks keys in declaration order and throws on the first required key that is missing or
	 * empty, naming it in the exception.
	 */
	private static void checkCommonKeys(Map<String, String>keyValueMap) throws SlmException {
		for (CommonKey ck : CommonKey.values()) {
			if (ck.isRequired()) {
				String value = keyValueMap.get(ck.getName());
				if(value == null || value.length() == 0){
					
					throw new SlmException ("CODIF8147E", new Object[] {ck.getName()});
				}
			}
		}
	}
	
	public static CommonServiceParametersBean parseCommonParameters(List<String> lines) throws SlmException {
		// A null list, or one with fewer than five lines, is rejected before any parsing.
		if (null == lines || lines.size() < 5){
			staticTrace.jlog("parseCommonParameters", "Number of parameters should be 5, actual number " + (lines == null ? "0" : lines.size()));
			throw new SlmException("CODIF8149E", new Object[0]);
		}
		
		CommonServiceParametersBean parameters = new CommonServiceParametersBean();
		Map<String, String> keyValueMap = KeyValueParser.getKeyValueMap(lines);
		checkCommonKeys(keyValueMap);

		String customerName = keyValueMap.get(CommonKey.CUSTOMER.getName());
		// A non-numeric agentId makes Long.parseLong throw NumberFormatException rather than
		// SlmException.
		long agentId = Long.parseLong(keyValueMap.get(CommonKey.AGENT_ID.getName()));
		// Set before the remaining fields are parsed, so the thread-local stays set even if a
		// later parse throws.
		AgentIDThreadLocalContainer.agentIdContainer.set(new Long(agentId));
		long agentStatus = Long.parseLong(keyValueMap.get(CommonKey.AGENT_STATUS.getName()));
		// Optional, so it is stored as null when absent.
		String serverGUID = keyValueMap.get(CommonKey.SERVER_GUID.getName());
		
		long timestamp = Long.parseLong(keyValueMap.get(CommonKey.TIMESTAMP.getName()));
		
		parameters.setAgentId(agentId);
		parameters.setAgentStatus(agentStatus);
		parameters.setCustomerName(customerName);
		parameters.setServerGUID(serverGUID);
		parameters.setTimestamp(timestamp);

		//here we parse coming agentVersion parameter
		parameters.setAgentVersion(keyValueMap.get(CommonKey.AGENT_VERSION.getName()));
		return parameters;
	}

}
