/*
 * Holds the fields of an agent update message. setLines stores the raw message lines, and
 * handleInput parses them into a key/value map, looking each value up by its Key name. It copies
 * the OS name, agent version, OS architecture, force-update flag and two certificate dates into
 * fields that the getters read back. setLines must run before handleInput; until handleInput has
 * run, the getters return null or 0.
 */
package com.ibm.license.mgmt.msghandler.core.handler;

import com.ibm.license.mgmt.core.handler.AbstractHandler;
import com.ibm.license.mgmt.core.handler.utils.CommonServiceParametersBean;
import com.ibm.license.mgmt.core.util.KeyValueParser;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.List;
import java.util.Map;

public class AgentUpdateHandler extends AbstractHandler {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Keys used in the Agent Update message
	 */
	public enum Key {
		/**
		 * Each constant pairs the key name looked up in the parsed map with a required flag, and
		 * every key here is flagged required.
		 */
		AGENT_VERSION("agentVersion", true), OS_ARCH("osArch", true), OS_NAME(
				"osName", true), FORCE_UPDATE("forceUpdate", true), CERT_START_DATE(
				"certStartDate", true), CERT_EXP_DATE("certExpDate", true);

		private Key(String name, boolean required) {
			this.name = name;
			this.required = required;
		}

		public String getName() {
			return name;
		}

		public boolean isRequired() {
			return required;
		}

		private String name;
		private boolean required;
	}

	private List<String> lines;

	private String osName;

	private String agentVersion;

	private String osArch;

	private String forceUpdate;

	/**
	 * Both certificate values stay 0 until handleInput parses them from certStartDate and
	 * certExpDate.
	 */
	private long certificateStart;

	private long certificateEnd;

	public AgentUpdateHandler(String protocolVersion,
			CommonServiceParametersBean commonParameters) {
		super(protocolVersion, commonParameters);

	}

	/**
	 * A key absent from the map leaves its string field null. The two dates go through
	 * Long.parseLong, so a missing or non-numeric date throws NumberFormatException after the four
	 * string fields are already set.
	 */
	public void handleInput() throws SlmException {
		Map<String, String> values = KeyValueParser.getKeyValueMap(lines);
		setOsName(values.get(Key.OS_NAME.getName()));
		setAgentVersion(values.get(Key.AGENT_VERSION.getName()));
		setOsArch(values.get(Key.OS_ARCH.getName()));
		setForceUpdate(values.get(Key.FORCE_UPDATE.getName()));
		setCertificateStart(Long.parseLong(values.get(Key.CERT_START_DATE
				.getName())));
		setCertificateEnd(Long.parseLong(values.get(Key.CERT_EXP_DATE.getName())));

	}

	public void setLines(List<String> lines) {
		this.lines = lines;
	}

	/**
	 * The agent id comes from the common parameters given to the constructor, not from the message
	 * lines.
	 */
	public long getAgentId() {
		return getCommonParameters().getAgentId();
	}

	public void setOsArch(String osArch) {
		this.osArch = osArch;
	}

	public String getOsArch() {
		return osArch;
	}

	public void setForceUpdate(String forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getForceUpdate() {
		return forceUpdate;
	}

	public void setCertificateStart(long certificateStart) {
		this.certificateStart = certificateStart;
	}

	public long getCertificateStart() {
		return certificateStart;
	}

	public void setCertificateEnd(long certificateEnd) {
		this.certificateEnd = certificateEnd;
	}

	public long getCertificateEnd() {
		return certificateEnd;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsName() {
		return osName;
	}

	public void setAgentVersion(String agentVersion) {
		this.agentVersion = agentVersion;
	}

	public String getAgentVersion() {
		return agentVersion;
	}

}
