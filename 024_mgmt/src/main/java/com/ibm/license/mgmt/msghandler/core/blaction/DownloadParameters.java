/*
 * Builds the list of response lines a managed agent downloads to learn its inventory, scan, update
 * and reporting settings. Callers set the agent id, protocol version and catalog version, run
 * doAction, then read getResponse. doAction first derives version flags from the protocol version,
 * then loads the agent's effective configuration into a map and, depending on version, catalog
 * times, shared disks, scan-config timestamps and the latest catalog version. createResponse then
 * turns those fields into lines, with the set of lines chosen by the flags. Agents at 7.2.2 or
 * later get key/value lines; older agents get value-only lines.
 */
package com.ibm.license.mgmt.msghandler.core.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CatalogBO;
import com.ibm.license.mgmt.bl.CatalogVersionBO;
import com.ibm.license.mgmt.bl.ConfCITScanAttributeDateBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.core.actions.agent.GetAgentConfAction;
import com.ibm.license.mgmt.core.blaction.BlActTransaction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.NodeDAO;
import com.ibm.license.mgmt.dao.VMDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.core.scp.util.CommunicationSkeletonHelper;
import com.ibm.license.mgmt.msghandler.core.scp.util.ScpContainer;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.util.constants.AgentParams;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.system.Version;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance keeps per-call state in fields, so the setters must run before doAction, and
 * getResponse is only filled once doAction reaches createResponse.
 */
public class DownloadParameters extends BlActTransaction implements AgentParams {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Used by minutes2Seconds, since periods are stored in minutes but sent in seconds.
	 */
	private final static int SECONDS_IN_MINUTE = 60;

	/**
	 * True only for protocol versions from 2.3.3 up to but not including 7.1; its only use is
	 * sending NATIVE_SCAN_ENABLED as 0.
	 */
	private boolean isVersion2_3_3;

	/**
	 * Each version flag is computed at the start of doAction and read by createResponse,
	 * getUpdateEnabled and putFormattedLine, so none of those may run before doAction.
	 */
	private boolean isAtLeastVersion2_3_2;

	private boolean isAtLeastVersion2_3_1;

	private boolean isAtLeastVersion7_1;

	private boolean isAtLeastVersion7_2;

	private boolean isAtLeastVersion7_2_1;

	/**
	 * The main switch: at 7.2.2 and later, lines carry their keys and several legacy lines are
	 * replaced by scan-config versions.
	 */
	private boolean isAtLeastVersion7_2_2;

	/**
	 * Values sent for yes/no style flags; TW_TAG is sent only for update_enabled "2" to agents at
	 * 2.3.2 or later.
	 */
	private static final String YES_TAG = "yes"; //$NON-NLS-1$

	private static final String NO_TAG = "no"; //$NON-NLS-1$

	private static final String TW_TAG = "tw"; //$NON-NLS-1$

	private long agentOid;

	/**
	 * Configuration key to effective value as text, in the order the configuration action returned
	 * them; a missing key reads as null.
	 */
	private Map<String, String> licParameters;

	private String protocolVersion;

	private List<String> response;

	/**
	 * Catalog update time, loaded only for agents below 7.2.2 and sent as CATALOG_VERSION.
	 */
	private long updateTime;

	/**
	 * Both catalog numbers stay 0 when no catalog version is found.
	 */
	private long catalogMajorVersion;

	private long catalogMinorVersion;

	/**
	 * Supplied by the caller and used only to load the catalog for agents below 7.2.2.
	 */
	private String catalogVersion;

	/**
	 * Loaded only when the agent is at 7.1 or later and remote_scan_enabled is exactly "1";
	 * otherwise it stays null.
	 */
	private List<SharedFileSystemBO> sharedDisks;
	/**
	 * A null value in this or the following date fields is sent as 0 by optDate2Long.
	 */
	private Date useSignaturesTime;

	private Date hwScanConfigTime;

	/**
	 * Set only for 7.2.2 and later agents; true means HW_SCAN_ENABLED is sent as "no".
	 */
	private boolean disableFullHwScan;

	private Date fullHwScanConfigTime;

	private Date swScanConfigTime;

	private Date remoteSwScanConfigTime;
	
	/**
	 * Read from the control value ADMIN_ID and sent as SERVER_GUID.
	 */
	private String adminId;

	private String runtimeSecLevel;

	/**
	 * Returns false and sets return code -999 if reading the configuration, checking the VM or
	 * building the response fails; otherwise returns true with the response filled.
	 */
	public boolean doAction() throws SlmException {

		trace.entry("doAction"); //$NON-NLS-1$
		trace
				.entry("The download parameters' service is executed by the agent: " + agentOid); //$NON-NLS-1$

		// For example, protocol "7.2.1" gives isVersion2_3_3 false, the 2.3.x, 7.1, 7.2 and 7.2.1
		// flags true, and isAtLeastVersion7_2_2 false.
		isVersion2_3_3 = Version.compareVersion(protocolVersion, "2.3.3") >= 0
				&& Version.compareVersion(protocolVersion, "7.1") < 0; //$NON-NLS-1$
		isAtLeastVersion2_3_2 = Version.compareVersion(protocolVersion,
				"2.3.2") >= 0; //$NON-NLS-1$
		isAtLeastVersion2_3_1 = Version.compareVersion(protocolVersion,
				"2.3.1") >= 0; //$NON-NLS-1$
		isAtLeastVersion7_1 = Version.compareVersion(protocolVersion, "7.1") >= 0; //$NON-NLS-1$
		isAtLeastVersion7_2 = Version.compareVersion(protocolVersion, "7.2") >= 0; //$NON-NLS-1$
		isAtLeastVersion7_2_1 = Version.compareVersion(protocolVersion, "7.2.1") >= 0; //$NON-NLS-1$
		isAtLeastVersion7_2_2 = Version.compareVersion(protocolVersion, "7.2.2") >= 0; //$NON-NLS-1$

		GetAgentConfAction action = new GetAgentConfAction();
		// The configuration query is scoped to the agent's customer name and this one agent id.
		AgentBO bo = AgentBO.findByID(agentOid);
		action.setOrganizationName(CustomerBO.findById(bo.getCustomerOid())
				.getName());
		action.setAgentIds(new long[] { bo.getOid() });
		try {
			action.executeNoTransaction();
			licParameters = convertToMap(action.getAgentConfResults());
		} catch (SlmException e) {
			trace.log("doAction() Exception during getting configuration"); //$NON-NLS-1$
			trace.jerror("doAction", e); //$NON-NLS-1$
			setReturnCode(-999);
			return false;
		}

		// Must run before createResponse, which sends it to agents below 2.3.2.
		runtimeSecLevel = getSecurityLevel();

		if (!isAtLeastVersion7_2_2) {
			CatalogBO catalogBO = new CatalogBO();
			catalogBO.load(bo.getOsName(), catalogVersion);
			updateTime = catalogBO.getUpdateTime();
		}

		// Shared disks are only needed when remote scanning is switched on, either to list them or
		// to turn remote scanning off when none exist.
		if (isAtLeastVersion7_1) {
			String key = "remote_scan_enabled";
			if (licParameters.containsKey(key)
					&& licParameters.get(key) != null
					&& licParameters.get(key).equals("1")) {
				sharedDisks = SharedFileSystemBO.findByAgentID(agentOid);
			}
		}
		
		// Each config version sent to 7.2.2 agents is the latest of several sources, so a change
		// at the agent, platform, division or global control level raises the version the agent
		// sees.
		if (isAtLeastVersion7_2_2) {
			useSignaturesTime = bo.getUseSignaturesTime();
			Date swScanConfigTime = bo.getSwScanConfigTime();
			Date platformAndJVMLastChangeSwScanConfigTime = ConfCITScanAttributeDateBO.getPlatformAndJVMLastChangeSwScanConfigTime(bo.getOsName());
			DivisionBO divisionBO = new DivisionBO();
			divisionBO.load(bo.getDivisionOid());
			Date divisionSwScanConfigTime = divisionBO.getSwScanConfigTime();
			ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
			// The global value is stored as a DB2-formatted string and parsed into a Date here.
			Date controlHandlerSwScanConfigTime = DB2Utility.parseDate(((ControlHandlerDAO.ControlVO) controlHandlerDAO.load("SW_SCAN_CONFIG_TIME")).getValue());
			this.swScanConfigTime = getTheLatestDate(swScanConfigTime,platformAndJVMLastChangeSwScanConfigTime,divisionSwScanConfigTime,controlHandlerSwScanConfigTime);
			Date remoteSwScanConfigTime = bo.getRemoteSwScanConfigTime();
			Date divisionRemoteSwScanConfigTime = divisionBO.getRemoteSwScanConfigTime();
			Date controlHandlerRemoteSwScanConfigTime = DB2Utility.parseDate(((ControlHandlerDAO.ControlVO) controlHandlerDAO.load("REMOTE_SW_SCAN_CONFIG_TIME")).getValue());
			// Unlike the software scan time, the remote scan time has no platform-level source.
			this.remoteSwScanConfigTime = getTheLatestDate(remoteSwScanConfigTime,controlHandlerRemoteSwScanConfigTime,divisionRemoteSwScanConfigTime);
			ControlHandlerBO controlHandlerBO = new ControlHandlerBO();
			hwScanConfigTime = controlHandlerBO.getDateTimeValue("HW_SCAN_CONFIG_TIME");
			disableFullHwScan = false;
			// Any value other than exactly "0", including a missing key, triggers the VM check:
			// the full hardware scan is disabled when the agent's VM type is 2 or 3 or its node
			// name starts with "TLM_VM_".
			if(!"0".equals(licParameters.get("virtual_hw_scan_disabled"))) {
				try {
					VMDAO.VMVO vm = DAOFactory.getVMDAO().getVMByAgentId(this.agentOid);
					NodeDAO.NodeVO node = bo.getNodeOid() == null ?  null : (NodeDAO.NodeVO) DAOFactory.getNodeDAO().load(bo.getNodeOid().longValue());
					disableFullHwScan = (vm != null && (vm.getType() == 2 || vm.getType() == 3) || (node != null && node.getName().startsWith("TLM_VM_")));
				}
				catch (SlmException e) {
					trace.log("doAction() Exception while getting VM type"); //$NON-NLS-1$
					trace.jerror("doAction", e); //$NON-NLS-1$
					setReturnCode(-999);
					return false;
				}
			}
			// Applied after the VM check, so a disabled hardware scan wins regardless of the VM
			// result.
			if("0".equals(licParameters.get("hw_scan_enabled"))) {
				disableFullHwScan = true;
			}
			fullHwScanConfigTime = controlHandlerBO.getDateTimeValue("FULL_HW_SCAN_CONFIG_TIME");
			adminId = controlHandlerBO.getValue("ADMIN_ID");
			CatalogVersionBO catalogVersionBO = 
				CatalogVersionBO.findLatestVersion();
			// A missing catalog version gives major and minor 0 rather than failing.
			this.catalogMajorVersion = (catalogVersionBO == null) ? 0 : catalogVersionBO.getMajorVersion();
			this.catalogMinorVersion = (catalogVersionBO == null) ? 0 : catalogVersionBO.getMinorVersion();
		}

		try {
			// ParseException comes from parsing stored date strings into times.
			createResponse();
		} catch (ParseException e) {
			trace.log("doAction() Exception during creating the response"); //$NON-NLS-1$
			trace.jerror("doAction", e); //$NON-NLS-1$
			setReturnCode(-999);
			return false;
		}

		trace.exit("doAction"); //$NON-NLS-1$
		return true;
	}



	/**
	 * Returns the latest non-null date, or null when all are null or none are given; null entries
	 * are skipped. For example (null, 5 Jan, 3 Jan) starts with null, takes 5 Jan, then keeps it
	 * since 5 Jan is after 3 Jan.
	 */
	private Date getTheLatestDate(Date... dates) {
		Date result = null;
		for(Date date : dates) {
			if(result == null) {
				result = date;
			}
			else if(date != null) {
				result = (result.after(date)) ? result : date;
			}
		}
		return result;
	}



	/**
	 * A later entry with the same key overwrites an earlier one; insertion order is kept.
	 */
	private Map<String, String> convertToMap(KeyValueBean[] config) {
		
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (int i = 0; i < config.length; i++) {
			result.put(config[i].getKey(), config[i].getEffectiveValue().toString());
		}
		return result;
	}

	/**
	 * Reads the server-wide property and returns it unchanged; level 2 only changes the trace
	 * message. A missing or non-numeric property makes Short.parseShort throw
	 * NumberFormatException.
	 */
	private String getSecurityLevel() {
		String runtimeSecLevel = SlmSystem.getInstance().getProperty(
				"agentToServerSecurityLevel"); //$NON-NLS-1$
		if (Short.parseShort(runtimeSecLevel) == 2){
				trace
						.jdebug(
								"getSecurityLevel()", "DLP - Runtime MAX Security Level - agent forced to have MAX sec level"); //$NON-NLS-1$                    
		} else {
			trace
					.jdebug(
							"getSecurityLevel()", "DLP - Runtime Security Level NOT MAX - agent remains at the level " + runtimeSecLevel); //$NON-NLS-1$ //$NON-NLS-2$                    
		}		
				
		return runtimeSecLevel;
	}

	/**
	 * Method used to convert update_enabled info from DB format to agent format
	 * 
	 * @param update_enabled
	 *            String flag stored in DB
	 * @return String flag necessary for agent (2 is TW for agents with version >
	 *         2.3.1)
	 */
	private String getUpdateEnabled(String update_enabled) {
		String result;
		String testString = null;
		// A null flag throws NullPointerException here; any value other than "0", "1" or a
		// supported "2" maps to yes.
		if (update_enabled.equals("0")) { //$NON-NLS-1$
			testString = NO_TAG;
		} else if (update_enabled.equals("1")) { //$NON-NLS-1$
			testString = YES_TAG;
		} else if (update_enabled.equals("2") && isAtLeastVersion2_3_2) { //$NON-NLS-1$
			testString = TW_TAG;
		} else {
			testString = YES_TAG;
		}
		result = testString;
		return result;
	}

	/**
	 * Method used to create the response from parameters.
	 * 
	 * @throws ParseException
	 * @throws java.text.ParseException
	 */
	private void createResponse() throws ParseException {
		response = new ArrayList<String>();
		// Stored dates are parsed to epoch milliseconds before sending.
		response.add(putFormattedLine(
				ResponseParam.SW_INV_START_DATE,
				LocalDate.parseDBString(licParameters.get("inv_start_date")).getTime())); //$NON-NLS-1$
		response.add(putFormattedLine(ResponseParam.SW_INV_RATE_TYPE,
				licParameters.get("inv_rate_type"))); //$NON-NLS-1$
		response.add(putFormattedLine(ResponseParam.SW_INV_RATE_VALUE,
				licParameters.get("inv_rate_value"))); //$NON-NLS-1$
		if (!isAtLeastVersion7_2_2) {
			response.add(putFormattedLine("resend_times", //$NON-NLS-1$
					licParameters.get("resend_times"))); //$NON-NLS-1$
		}
		// For example a stored ping_period of "30" is sent as "1800".
		response.add(putFormattedLine(ResponseParam.PING_PERIOD,
				minutes2Seconds(licParameters.get("ping_period")))); //$NON-NLS-1$
		response.add(putFormattedLine(ResponseParam.PARAM_PERIOD,
				minutes2Seconds(licParameters.get("down_parms_period")))); //$NON-NLS-1$
		if (!isAtLeastVersion7_2_2) {
			response.add(putFormattedLine(ResponseParam.CATALOG_VERSION,
					updateTime));
			response
					.add(putFormattedLine("upload_unk_period", //$NON-NLS-1$
							minutes2Seconds(licParameters
									.get("upload_unk_period")))); //$NON-NLS-1$
		}
		response.add(putFormattedLine(ResponseParam.UPDATE_ENABLED,
				getUpdateEnabled(licParameters.get("update_enabled")))); //$NON-NLS-1$
		response.add(putFormattedLine(ResponseParam.UPDATE_PERIOD,
				minutes2Seconds(licParameters.get("update_period")))); //$NON-NLS-1$
		// Only agents below 2.3.2 receive the security level.
		if (!isAtLeastVersion2_3_2) {
			response.add(putFormattedLine(ResponseParam.SECURITY_LEVEL,
					runtimeSecLevel));
		}
		response.add(putFormattedLine(ResponseParam.UPLOAD_DATA_PERIOD,
				minutes2Seconds(licParameters.get("upload_usage_period"))));
		// These versions are epoch milliseconds, or 0 when no time was found.
		if (isAtLeastVersion7_2_2) {
			response.add(putFormattedLine(ResponseParam.USE_SIGNATURES_VERSION,
					optDate2Long(useSignaturesTime)));
			response.add(putFormattedLine(ResponseParam.HW_SCAN_CONFIG_VERSION,
					optDate2Long(hwScanConfigTime)));
			response.add(putFormattedLine(ResponseParam.FULL_HW_SCAN_CONFIG_VERSION,
					optDate2Long(fullHwScanConfigTime)));
			response.add(putFormattedLine(ResponseParam.SW_SCAN_CONFIG_VERSION,
					optDate2Long(swScanConfigTime)));
			response.add(putFormattedLine(ResponseParam.REMOTE_SW_SCAN_CONFIG_VERSION,
					optDate2Long(remoteSwScanConfigTime)));
			response.add(putFormattedLine(ResponseParam.USE_SCAN_ENABLED,
					licParameters.get("use_scan_enabled")));
			response.add(putFormattedLine(ResponseParam.SERVICE_TIMEOUT,
					licParameters.get("service_timeout")));
			response.add(putFormattedLine(ResponseParam.SERVER_GUID,adminId));
			response.add(putFormattedLine(ResponseParam.CATALOG_MAJOR_VERSION,catalogMajorVersion));
			response.add(putFormattedLine(ResponseParam.CATALOG_MINOR_VERSION,catalogMinorVersion));
		}
		// proc_list_period and use_snapshot_period are sent as stored, while use_report_period is
		// converted from minutes to seconds.
		if (!isAtLeastVersion7_2_2) {
			response.add(putFormattedLine(ResponseParam.PROC_LIST_PERIOD,
					licParameters.get("proc_list_period"))); //$NON-NLS-1$ 
		} else {
			response
					.add(putFormattedLine(ResponseParam.USE_SNAPSHOT_PERIOD,
							licParameters.get("use_snapshot_period"))); //$NON-NLS-1$
			response
					.add(putFormattedLine(ResponseParam.USE_REPORT_PERIOD,
							minutes2Seconds(licParameters
									.get("use_report_period")))); //$NON-NLS-1$
		}
		// Regardless of agent version!!
		response.add(putFormattedLine(ResponseParam.SYS_CONF_UPDATE_PERIOD,
				minutes2Seconds(licParameters.get("sys_update_period")))); //$NON-NLS-1$
		if (!isAtLeastVersion7_2_2) {
			response.add(putFormattedLine(ResponseParam.WAS_CHECK_PERIOD,
					minutes2Seconds(licParameters.get("was_check_period")))); //$NON-NLS-1$ 
		}

		// Hardware inventory lines go only to agents at 2.3.1 or later.
		if (isAtLeastVersion2_3_1) {
			response
					.add(putFormattedLine(ResponseParam.HW_INV_START_DATE,
							LocalDate.parseDBString(
									licParameters.get("hw_inv_start_date"))
									.getTime())); //$NON-NLS-1$
					response.add(putFormattedLine(ResponseParam.HW_INV_RATE_TYPE,licParameters.get("hw_inv_rate_type")));
			response
					.add(putFormattedLine(ResponseParam.HW_INV_RATE_VALUE,
							licParameters.get("hw_inv_rate_value"))); //$NON-NLS-1$
			if (!isAtLeastVersion7_2_2) {					
				// Only an exact "0" gives "no"; a missing key gives "yes".
				String hwScanEnabled = "0".equals(licParameters.get("hw_scan_enabled")) ? NO_TAG : YES_TAG;	
				response
					.add(putFormattedLine(ResponseParam.HW_SCAN_ENABLED, hwScanEnabled));
				String virtualHwScanDisabled = "0".equals(licParameters.get("virtual_hw_scan_disabled")) ? NO_TAG : YES_TAG;
				response.add(putFormattedLine(ResponseParam.VIRTUAL_HW_SCAN_DISABLED, virtualHwScanDisabled));
			}
			else {
				// Uses the flag computed in doAction from the VM check and hw_scan_enabled.
				String hwScanEnabled = disableFullHwScan ? NO_TAG : YES_TAG;	
				response
					.add(putFormattedLine(ResponseParam.HW_SCAN_ENABLED, hwScanEnabled));
			}						
		}
		if (isAtLeastVersion2_3_2) {
			response.add(putFormattedLine(ResponseParam.UPDATE_START,
					LocalDate.parseDBString(licParameters.get("update_start"))
							.getTime())); //$NON-NLS-1$
			response.add(putFormattedLine(ResponseParam.UPDATE_INTERVAL_IN_HOURS,
					licParameters.get("update_interval")));
		}
		// Agents from 7.2 up to 7.2.2 get the stored value, agents from 2.3.3 up to 7.1 get 0, and
		// others get no line; for example 7.1.5 matches neither branch.
		if (isAtLeastVersion7_2 && !isAtLeastVersion7_2_2){
			response.add(putFormattedLine(
					ResponseParam.NATIVE_SCAN_ENABLED, licParameters
							.get("native_scan_enabled")));
		} else if (isVersion2_3_3){
			response.add(putFormattedLine(
					ResponseParam.NATIVE_SCAN_ENABLED, 0L));
		}
		
		if (isAtLeastVersion7_2_1 && !isAtLeastVersion7_2_2){
			response.add(putFormattedLine(ResponseParam.SW_SCAN_TIMEOUT, //$NON-NLS-1$
					minutes2Seconds(licParameters.get("sw_scan_timeout")))); //$NON-NLS-1$
		}
		if (isAtLeastVersion7_1) {
			String remoteScanEnabled = licParameters.get("remote_scan_enabled");
			// For 7.2.2 agents, remote scanning is reported as "0" when it is enabled but no
			// shared disks are assigned.
			if (remoteScanEnabled != null
					&& remoteScanEnabled.equals("1")
					&& isAtLeastVersion7_2_2
					&& (sharedDisks == null || sharedDisks.size() == 0))
				remoteScanEnabled = "0";
			response.add(putFormattedLine(ResponseParam.REMOTE_SCAN_ENABLED, remoteScanEnabled)); //$NON-NLS-1$
			// Older agents get a table of host name and exported directory pairs; it is opened and
			// closed even when empty.
			if (!isAtLeastVersion7_2_2){
				ScpContainer columns = new ScpContainer();
				response.add(openTable("sharedDisks")); //$NON-NLS-1$
				if (sharedDisks != null && sharedDisks.size() > 0) {
					trace.data("{0} shared disks assigned to scan",
							new Object[] { Integer.valueOf(sharedDisks.size()) });
					for (SharedFileSystemBO bo : sharedDisks) {
						// One container is reused for every row, so it is cleared before each
						// disk.
						columns.removeAllElements();
						columns.add(bo.getHostName());
						columns.add(bo.getExportedDirectory());
						response.add(putComplexLine(columns.iterator()));
						trace.data("Host name={0}, exported directory={1}",
								new Object[] { bo.getHostName(), bo.getExportedDirectory() });
					}
				}
				response.add(closeTable("sharedDisks")); //$NON-NLS-1$
			}
		}
	}

	private String putComplexLine(Iterator<Object> iterator) {
		return CommunicationSkeletonHelper.putComplexLine(iterator);
	}

	/**
	 * The key is always written to the trace but only written into the line for agents at 7.2.2 or
	 * later.
	 */
	private String putFormattedLine(String key, String value) {
		String result;
		if (isAtLeastVersion7_2_2){
			result = CommunicationSkeletonHelper.putKeyValueLine(key, value);
		} else {
			result = CommunicationSkeletonHelper.putLine(value);
		}
		trace.data(key + "=" + value); //$NON-NLS-1$
		return result;
	}

	/**
	 * Method used to create the proper line for the response.
	 * 
	 * @param key
	 *            key to be written in the file
	 * @param value
	 *            value to be written in the file
	 * @return line
	 */
	private String putFormattedLine(ResponseParam key, String value) {
		return putFormattedLine(key.getResponseParamName(), value);
	}
	
	/**
	 * Numeric values such as epoch-millisecond times and catalog numbers are sent as decimal text.
	 */
	private String putFormattedLine(ResponseParam key, long value) {
		return putFormattedLine(key, Long.toString(value));
	}

	private String openTable(String tableName) {
		return CommunicationSkeletonHelper.openTable(tableName);
	}

	private String closeTable(String tableName) {
		return CommunicationSkeletonHelper.closeTable(tableName);
	}

	/**
	 * Method used to convert minutes to seconds.
	 * 
	 * @param value
	 *            numeric string representing minutes
	 * @return numeric string representing seconds
	 */
	private String minutes2Seconds(String value) {
		// A null or non-numeric value throws NumberFormatException; for example "15" becomes
		// "900".
		return String.valueOf(Long.valueOf(value).longValue() * SECONDS_IN_MINUTE);
	}

	private long optDate2Long(Date date) {
		// Lets a missing time reach the agent as 0 instead of failing.
		return date == null ? 0 : date.getTime();
	}

	public void setAgentOid(long agentOid) {
		this.agentOid = agentOid;
	}

	public void setCatalogVersion(String catalogVersion) {
		this.catalogVersion = catalogVersion;
	}

	/**
	 * Must be set before doAction, since every version flag is derived from it.
	 */
	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	/**
	 * Null before doAction, or when doAction failed before building the response.
	 */
	public List<String> getResponse() {
		return response;
	}

	/**
	 * Maps each parameter to the key written for 7.2.2 agents. Each upper-case name passed to
	 * putFormattedLine here goes only into lines for agents below 7.2.2, where the key is dropped,
	 * so those names appear only in the trace.
	 */
	public enum ResponseParam {
		SW_INV_START_DATE("swInvStartDate"),
		SW_INV_RATE_TYPE("swInvRateType"),
		SW_INV_RATE_VALUE("swInvRateValue"),
		HW_SCAN_ENABLED("hwScanEnabled"),
		HW_INV_START_DATE("hwInvStartDate"),
		HW_INV_RATE_TYPE("hwInvRateType"),
		HW_INV_RATE_VALUE("hwInvRateValue"),
		PING_PERIOD("pingPeriod"),
		PARAM_PERIOD("paramPeriod"),
		SYS_CONF_UPDATE_PERIOD("sysConfUpdatePeriod"),
		UPDATE_ENABLED("updateEnabled"),
		UPDATE_PERIOD("updatePeriod"),
		UPDATE_START("updateStart"),
		UPDATE_INTERVAL_IN_HOURS("updateIntervalInHours"),		
		UPLOAD_DATA_PERIOD("uploadDataPeriod"),
		USE_SIGNATURES_VERSION("useSignaturesVersion"),
		HW_SCAN_CONFIG_VERSION("hwScanConfigVersion"),
		FULL_HW_SCAN_CONFIG_VERSION("fullHwScanConfigVersion"),
		SW_SCAN_CONFIG_VERSION("swScanConfigVersion"),
		REMOTE_SW_SCAN_CONFIG_VERSION("remoteSwScanConfigVersion"),
		CATALOG_MAJOR_VERSION("catalogMajorVersion"),
		CATALOG_MINOR_VERSION("catalogMinorVersion"),
		USE_SCAN_ENABLED("useScanEnabled"),
		SERVICE_TIMEOUT("serviceTimeout"),
		SERVER_GUID("serverGUID"),
		USE_SNAPSHOT_PERIOD("useSnapshotPeriod"),
		USE_REPORT_PERIOD("useReportPeriod"),
		REMOTE_SCAN_ENABLED("remoteScanEnabled"),
		CATALOG_VERSION("CATALOG_VERSION"),
		UPLOAD_UNK_PERIOD("UPLOAD_UNK_PERIOD"),
		PROC_LIST_PERIOD("PROC_LIST_PERIOD"),
		SECURITY_LEVEL("SECURITY_LEVEL"),
		WAS_CHECK_PERIOD("WAS_CHECK_PERIOD"),
		VIRTUAL_HW_SCAN_DISABLED("VIRTUAL_HW_SCAN_DISABLED"),
		NATIVE_SCAN_ENABLED("NATIVE_SCAN_ENABLED"),
		SW_SCAN_TIMEOUT("SW_SCAN_TIMEOUT");
		
		private String responseParamName;

		private ResponseParam(String name) {
			this.responseParamName = name;
		}

		public String getResponseParamName() {
			return responseParamName;
		}
	}
}
