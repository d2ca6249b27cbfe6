package com.ibm.license.mgmt.core.handler;

import com.ibm.license.mgmt.core.handler.utils.CommonServiceParametersBean;
import com.ibm.license.mgmt.core.util.KeyValueParser;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.agentId.AgentIDThreadLocalContainer;

import java.util.List;
import java.util.Map;

/**
 * An abstract class to store the input of the handler and to enforce general handler methods and parameters
 */
public abstract class AbstractHandler {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * Created per instance from getClass(), so trace output is attributed to the concrete handler
	 * subclass rather than to AbstractHandler.
	 */
	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	protected static TraceHandler.TraceFeeder staticTrace = new TraceHandler.TraceFeeder(
			AbstractHandler.class);

	//This variable represents the protocol version of this Object
	private String protocolVersion;
	
	private CommonServiceParametersBean commonParameters;
	
	/**
	 * Until a subclass sets them, getStatus() reports false and getReturnCode() reports -999, so a
	 * caller reading them before handleInput completes sees a failure state.
	 */
	private boolean status = false; // execution status, updated by handleInput
									// in each handler	
	private int returnCode = -999;

	
	public AbstractHandler(String protocolVersion, CommonServiceParametersBean commonParameters) {
		this.protocolVersion = protocolVersion;
		this.commonParameters = commonParameters;
	}

	/**
	 * Get the protocol version
	 * 
	 * @return the protocol version
	 */
	public String getProtocolVersion() {
		return protocolVersion;
	}

	/**
	 * Get result of the execution
	 * 
	 * @return true if the execution was completed successfully, false otherwise
	 */
	public boolean getStatus() {
		return status;
	}
	
	/**
	 * Get return code of the execution
	 * 
	 * @return the return code of the execution
	 */
	public int getReturnCode() {
		return returnCode;
	}

	/**
	 * Getter for common parameters bean
	 * 
	 * @return the common parameters bean
	 */
	public CommonServiceParametersBean getCommonParameters() {
		return commonParameters;
	}

	/**
	 * Set return code of the execution
	 * 
	 * @param code the return code of the execution
	 */
	
	protected void setReturnCode(int code) {
		this.returnCode = code;
	}

	/**
	 * Set status of the execution.
	 * 
	 * @param status true if the execution was completed successfully, false otherwise
	 */
	
	protected void setStatus(boolean status) {
		this.status = status;
	}
	
	/**
	 * Handle the input in the handler
	 * @throws SlmException 
	 */
	public abstract void handleInput() throws SlmException;

	public enum CommonKey {
		TIMESTAMP("timestamp", true), CUSTOMER("customer", true), AGENT_ID(
				"agentId", true), AGENT_STATUS("agentStatus", true),
				SERVER_GUID("serverGUID", false), AGENT_VERSION("agentVersion", false);

		private CommonKey(String name, boolean required) {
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
	 * Rejects any key whose isRequired() is true when its value is absent or empty, and names that
	 * key in CODIF8147E. Keys not marked required are not checked here.
	 */
	private static void checkCommonKeys(Map<String, String> map) throws SlmException {
		for (CommonKey key : CommonKey.values()) {
			if (key.isRequired()) {
				String str = map.get(key.getName());
				if (str == null || str.length() == 0) {
						throw new SlmException("CODIF8147E",
								new Object[] { key.getName() });
				}
			}
		}
	}
	
	public static CommonServiceParametersBean parseCommonParameters(List<String> keyValue) throws SlmException {
		
		// A list with fewer than five entries is rejected before any parsing. A null list is
		// traced as a count of 0.
		if (null == keyValue || keyValue.size() < 5) {
			staticTrace.jlog("parseCommonParameters",
					"Number of parameters should be 5, actual number "
							+ ((keyValue == null) ? "0" : keyValue.size()));
			throw new SlmException("CODIF8149E",
					new Object[] {});
		}
		
		CommonServiceParametersBean commonParameters = new CommonServiceParametersBean();
		
		Map<String, String> map = KeyValueParser.getKeyValueMap(keyValue);
		checkCommonKeys(map);
		String customer = (String) map.get(CommonKey.CUSTOMER.getName());

		// For a non-numeric agentId, agentStatus or timestamp, Long.parseLong throws
		// NumberFormatException rather than SlmException.
		long agentId = Long.parseLong((String) map.get(CommonKey.AGENT_ID.getName()));
		// The agent id goes into the thread-local container before agentStatus and timestamp are
		// parsed. It is therefore already set on this thread if either of those parses fails.
		AgentIDThreadLocalContainer.agentIdContainer.set(Long.valueOf(agentId));
		
		long agentStatus = Long.parseLong((String) map.get(CommonKey.AGENT_STATUS.getName()));
		// serverGUID and agentVersion are passed through as found and may be null.
		String serverGuid = (String)map.get(CommonKey.SERVER_GUID.getName());
		long timestamp = Long.parseLong((String) map.get(CommonKey.TIMESTAMP.getName()));
		
		commonParameters.setAgentId(agentId);
		commonParameters.setAgentStatus(agentStatus);
		commonParameters.setCustomerName(customer);
		commonParameters.setServerGUID(serverGuid);
		commonParameters.setTimestamp(timestamp);
		commonParameters.setAgentVersion((String) map.get(CommonKey.AGENT_VERSION.getName()));
		return commonParameters;
	}
}
