/*
 * Builds the parameter lines that the server sends back to an agent which asks for its
 * configuration. The caller sets the agent id, catalog version and protocol version, then calls
 * doAction, then reads getResponse. doAction turns the protocol version into a set of version
 * flags and loads the agent's cached parameters. For agents at 7.2.2 or later it also works out
 * the latest scan configuration times, and createResponse then builds the lines from all of this.
 * Agents at 7.2.2 or later get key/value lines, while older agents get value-only lines, so the
 * order in which lines are added is what older agents rely on.
 */
package com.ibm.license.mgmt.msghandler.core.blaction;

import com.ibm.license.mgmt.core.blaction.BlActTransaction;
import com.ibm.license.mgmt.core.runtime.cache.AgentParameters;
import com.ibm.license.mgmt.core.runtime.cache.AgentsParametersCache;
import com.ibm.license.mgmt.core.runtime.cache.AgentsParametersCacheManager;
import com.ibm.license.mgmt.core.runtime.cache.TryLaterException;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.core.scp.util.CommunicationSkeletonHelper;
import com.ibm.license.mgmt.msghandler.core.scp.util.ScpContainer;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.util.DateUtil;
import com.ibm.license.mgmt.util.constants.AgentParams;
import com.ibm.license.mgmt.util.system.Version;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Business logic action of the downloading parameters service.
 */
public class DownloadParameters extends BlActTransaction implements AgentParams {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2013. All rights reserved.";

    /**
     * Factor used by minutes2Seconds to turn the minute values stored in the properties into the
     * seconds sent to agents.
     */
    private static final int SECONDS_IN_MINUTE = 60;

    /**
     * True only for protocol versions from 2.3.3 up to but not including 7.1; it decides whether a
     * fixed zero native-scan line is sent.
     */
    private boolean isVersion2_3_3;

    private boolean isAtLeastVersion2_3_2;

    private boolean isAtLeastVersion2_3_1;

    private boolean isAtLeastVersion7_1;

    private boolean isAtLeastVersion7_2;

    private boolean isAtLeastVersion7_2_1;

    private boolean isAtLeastVersion7_2_2;

    private boolean isAtLeastVersion7_5;
    
    private static final String YES_TAG = "yes";

    private static final String NO_TAG = "no";

    private static final String TW_TAG = "tw";

    private long agentOid;

    /**
     * Set before doAction; every version flag is derived from this string.
     */
    private String protocolVersion;

    /**
     * Stays null until createResponse runs, and is filled in the order the lines are added.
     */
    private List<String> response;

    private String catalogVersion;
    
    /**
     * This and the other scan configuration times below are computed only for agents at 7.2.2 or
     * later, and are read only in createResponse branches for those agents.
     */
    private Date hwScanConfigTime;

    private boolean disableFullHwScan;

    private Date fullHwScanConfigTime; 

    private Date swScanConfigTime;

    private Date remoteSwScanConfigTime;
    
    private AgentParameters params;

	private String runtimeSecLevel;
	
    /**
     * The wire names of the response keys. Only agents at 7.2.2 or later receive the names
     * themselves; for older agents the name is only traced, because the line carries just the
     * value.
     */
    public enum ResponseParam {
        /*
         * Sent to agents of version 7.5 and later
         */
        DEPENDENCY_SCAN_ENABLED("dependencyScanEnabled"),
        DEPENDENCY_SCAN_SNAPSHOT_PERIOD("dependencySnapshotPeriod"),
        DEPENDENCY_SCAN_SNAPSHOT_COUNT("dependencySnapshotCount"),
        DEPENDENCY_SCAN_SNAPSHOT_CONFIG_VER("dependencyScanConfigVersion"),
        DEPENDENCY_SCAN_REPORT_PERIOD("dependencyReportPeriod"),
                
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
        
        CPU_THRESHOLD("cpuThreshold"),
        
        // parameters sent only to older agents
		CATALOG_VERSION("CATALOG_VERSION"),
		UPLOAD_UNK_PERIOD("UPLOAD_UNK_PERIOD"),
		PROC_LIST_PERIOD("PROC_LIST_PERIOD"),
		SECURITY_LEVEL("SECURITY_LEVEL"),
		WAS_CHECK_PERIOD("WAS_CHECK_PERIOD"),
        VIRTUAL_HW_SCAN_DISABLED("VIRTUAL_HW_SCAN_DISABLED"),
        NATIVE_SCAN_ENABLED("NATIVE_SCAN_ENABLED"),
        SW_SCAN_TIMEOUT("SW_SCAN_TIMEOUT");
        
        private String responseParamName;
        
        ResponseParam(String responseParamName) {
            this.responseParamName = responseParamName;
        }
        
        public String getResponseParamName() {
            return responseParamName;
        }        
    }

    /**
     * Returns false and sets a return code when the cached parameters cannot be read (-506) or a
     * date cannot be parsed (-999). In both cases getResponse does not hold a complete response.
     */
    public boolean doAction() throws SlmException {

        trace.entry("doAction");
        trace.entry("The download parameters' service is executed by the agent: "
                + agentOid);

        // Each flag is a comparison against a fixed version, with 0 or more meaning "at or above".
        // For example, "7.2.1" sets the 7.1, 7.2 and 7.2.1 flags but not 7.2.2, and isVersion2_3_3
        // is false because 7.2.1 is not below 7.1.
        isVersion2_3_3 = (Version.compareVersion(protocolVersion, "2.3.3") >= 0 &&
                Version.compareVersion(protocolVersion, "7.1") < 0);
        isAtLeastVersion2_3_2 = Version.compareVersion(protocolVersion, "2.3.2") >= 0;
        isAtLeastVersion2_3_1 = Version.compareVersion(protocolVersion, "2.3.1") >= 0;
        isAtLeastVersion7_1 = Version.compareVersion(protocolVersion, "7.1") >= 0;
        isAtLeastVersion7_2 = Version.compareVersion(protocolVersion, "7.2") >= 0;
        isAtLeastVersion7_2_1 = Version.compareVersion(protocolVersion, "7.2.1") >= 0;
        isAtLeastVersion7_2_2 = Version.compareVersion(protocolVersion, "7.2.2") >= 0;
        isAtLeastVersion7_5 = Version.compareVersion(protocolVersion, "7.5") >= 0;

        try {
            // The cache may refuse with TryLaterException. The action then stops before any
            // response is built, and response stays null.
            params = AgentsParametersCacheManager.getAgentParameters(agentOid, catalogVersion);    
        } catch (TryLaterException e) {
            trace.log("doAction() Some issue "  
            + " occurred during getting configuration for agent " + agentOid 
            + "  - cache need to be refreshed ...");
            setReturnCode(-506);
            return false;
        }
	    
		// Read security level from property manager
		runtimeSecLevel = getSecurityLevel();
        
        if (isAtLeastVersion7_2_2) {
            // The SW scan version sent to the agent is the newest of the agent, platform, division
            // and control times. Any later change at any of these levels therefore raises the
            // version.
            swScanConfigTime =  DateUtil.getTheLatestDate(new Date[]{
                    params.getSwScanConfigTime(), params.getConfCitPlatformTime(), 
                    params.getDivisionSwScanConfigTime(), params.getControlSwScanConfigTime()});
            remoteSwScanConfigTime = DateUtil.getTheLatestDate(new Date[]{
                    params.getRemoteSwScanConfigTime(), params.getControlRemoteSwScanConfigTime(), 
                    params.getDivisionRemoteSwScanConfigTime()});
            hwScanConfigTime =  DateUtil.getTheLatestDate(new Date[]{
                    params.getControlHwScanConfigTime(), params.getDivisionSwScanConfigTime(), params.getSwScanConfigTime()});

            // The two checks below run in this order, so when both properties are "0",
            // hw_scan_enabled wins and full HW scan ends up disabled.
            disableFullHwScan =  params.isDisableFullHwScan();
            
            // special cases for scan disabling -- many properties used
            if ("0".equals(params.getLicProperties().get("virtual_hw_scan_disabled"))) {
                disableFullHwScan = false;
            }
            if ("0".equals(params.getLicProperties().get("hw_scan_enabled"))) {
                disableFullHwScan = true;
            }
            
            fullHwScanConfigTime = DateUtil.getTheLatestDate(new Date[]{
                    params.getControlFullHwScanConfigTime(), params.getDivisionSwScanConfigTime(), params.getSwScanConfigTime()});
        }
        
        try {
            createResponse();
        } catch (ParseException e) {
            trace.log("doAction() Exception during creating the response");
            trace.jerror("doAction", e);
            setReturnCode(-999);
            return false;
        }
        trace.exit("doAction");

        return true;
    }

	/**
	 * Reads the property and returns it unchanged on both paths. The comparison with 2 only
	 * selects which debug message is traced. Short.parseShort throws NumberFormatException if the
	 * property is missing or not numeric.
	 */
	private String getSecurityLevel() {
		String runtimeSecLevel = SlmSystem.getInstance().getProperty(
			"agentToServerSecurityLevel");
		
		// If the maximum security level is set for the tool, the agent should, in any case, have the maximum security level   
		if( Short.parseShort(runtimeSecLevel) == 2 ) {
		trace.jdebug("getSecurityLevel()", 
			"DLP - Runtime MAX Security Level - agent forced to have MAX sec level");	
			return runtimeSecLevel;		
		}
		trace.jdebug("getSecurityLevel()", 
			"DLP - Runtime Security Level NOT MAX - agent remains at the level " + runtimeSecLevel);
		return runtimeSecLevel;
	}
	
    /**
     * Maps the stored value to a tag: "0" gives no, "1" gives yes, and "2" gives tw only for
     * agents at 2.3.2 or later. Every other value, including "2" from a 2.3.1 agent, gives yes. A
     * null argument throws NullPointerException.
     */
    private String getUpdateEnabled(String updateEnabledFromDb) {
        String updateEnabledValue = null;
        if (updateEnabledFromDb.equals("0")) {
            updateEnabledValue = NO_TAG;
        } else if (updateEnabledFromDb.equals("1")) {
            updateEnabledValue = YES_TAG;
        } else {// value 2 for agents 2.3.1 or earlier, or any other value
            if (updateEnabledFromDb.equals("2") &&
                  isAtLeastVersion2_3_2) {
                updateEnabledValue = TW_TAG;
            } else {
                updateEnabledValue = YES_TAG;
            }
        }
        return updateEnabledValue;
    }

    /**
     * The adds run in a fixed order, and most are guarded by version flags. Older agents read
     * values by position, so inserting or moving a line shifts every value after it. A
     * ParseException from a date leaves the lines added so far in response.
     */
    private void createResponse() throws ParseException {
        response = new ArrayList<String>();
        // The stored date string is parsed and sent as its getTime() number; an unparsable value
        // ends the whole response with ParseException.
        response.add(putFormattedLine(ResponseParam.SW_INV_START_DATE, 
            LocalDate.parseDBString((String) params.getLicProperties()
                .get("inv_start_date")).getTime()));
        response.add(putFormattedLine(ResponseParam.SW_INV_RATE_TYPE, 
            (String) params.getLicProperties().get("inv_rate_type")));
        response.add(putFormattedLine(ResponseParam.SW_INV_RATE_VALUE, 
            (String) params.getLicProperties().get("inv_rate_value")));
        if(  !isAtLeastVersion7_2_2) {
            // Sent only to agents below 7.2.2, which receive value-only lines, so this
            // plain-string key is never written to the wire and appears only in the trace.
            response.add(putFormattedLine("resend_times", 
                (String) params.getLicProperties().get("resend_times")));
        }
        // Periods are stored in minutes and sent in seconds, so a stored "15" becomes "900".
        response.add(putFormattedLine(ResponseParam.PING_PERIOD, 
            minutes2Seconds((String)params.getLicProperties() 
                .get("ping_period"))));
        response.add(putFormattedLine(ResponseParam.PARAM_PERIOD, 
            minutes2Seconds((String)params.getLicProperties() 
                .get("down_parms_period"))));
        if (! isAtLeastVersion7_2_2) { 
            response.add(putFormattedLine(ResponseParam.CATALOG_VERSION, 
                params.getCatalogUpdateTime().longValue()));
            response.add(putFormattedLine("upload_unk_period", 
                minutes2Seconds((String)params.getLicProperties() 
                    .get("upload_unk_period"))));
        }
        response.add(putFormattedLine(ResponseParam.UPDATE_ENABLED, 
            getUpdateEnabled((String) params.getLicProperties() 
                    .get("update_enabled"))));
        response.add(putFormattedLine(ResponseParam.UPDATE_PERIOD, 
            minutes2Seconds((String)params.getLicProperties() 
                .get("update_period"))));
        // Agents older than 2.3.2 receive the runtime security level read in doAction.
        if (!isAtLeastVersion2_3_2) {
            //earlier versions of agent get the runtime security level
            response.add(putFormattedLine(ResponseParam.SECURITY_LEVEL, 
                runtimeSecLevel));
        }
        response.add(putFormattedLine(ResponseParam.UPLOAD_DATA_PERIOD, 
            minutes2Seconds((String)params.getLicProperties() 
                .get("upload_usage_period"))));

        if (isAtLeastVersion7_2_2) {

            // A scan time that is null is sent as 0 through optDate2Long.
            response.add(putFormattedLine(ResponseParam.HW_SCAN_CONFIG_VERSION, optDate2Long(hwScanConfigTime)));
            response.add(putFormattedLine(ResponseParam.FULL_HW_SCAN_CONFIG_VERSION, optDate2Long(fullHwScanConfigTime)));
            response.add(putFormattedLine(ResponseParam.SW_SCAN_CONFIG_VERSION, optDate2Long(swScanConfigTime)));
            response.add(putFormattedLine(ResponseParam.REMOTE_SW_SCAN_CONFIG_VERSION, optDate2Long(remoteSwScanConfigTime)));
            response.add(putFormattedLine(ResponseParam.SERVICE_TIMEOUT, 
                    (String)params.getLicProperties().get("service_timeout")));
            response.add(putFormattedLine(ResponseParam.SERVER_GUID, 
                    SlmSystem.getInstance().getAdminId()));
            response.add(putFormattedLine(ResponseParam.CATALOG_MAJOR_VERSION, 
                    params.getCatalogMajorVersion()));
            response.add(putFormattedLine(ResponseParam.CATALOG_MINOR_VERSION, 
                    params.getCatalogMinorVersion()));

            response.add(putFormattedLine(ResponseParam.CPU_THRESHOLD, 
                    (String)params.getLicProperties().get("cpu_threshold")));

        }
        
        if (!isAtLeastVersion7_2_2) {        
            response.add(putFormattedLine(ResponseParam.PROC_LIST_PERIOD,
                         (String)params.getLicProperties().get("proc_list_period")));
        } else { 
            response.add(putFormattedLine(ResponseParam.USE_SNAPSHOT_PERIOD, 
                (String)params.getLicProperties().get("use_snapshot_period")));
            response.add(putFormattedLine(ResponseParam.USE_REPORT_PERIOD, 
                minutes2Seconds((String)params.getLicProperties().get("use_report_period"))));
            // On a platform where use scan is not supported, both the signatures version and the
            // enabled flag are sent as 0. This keeps the lines present without enabling the scan.
            if(isUseScanSupported(params.getOsName())){
                response.add(putFormattedLine(ResponseParam.USE_SIGNATURES_VERSION, 
                        optDate2Long(DateUtil.getTheLatestDate(new Date[]{
                                params.getUseSignaturesTime(), params.getControlUseScanConfigTime()}))));
                response.add(putFormattedLine(ResponseParam.USE_SCAN_ENABLED, 
                        (String)params.getLicProperties().get("use_scan_enabled")));
            } else {
                response.add(putFormattedLine(ResponseParam.USE_SIGNATURES_VERSION, 0L));
                response.add(putFormattedLine(ResponseParam.USE_SCAN_ENABLED, 0L));
            }
        }

        response.add(putFormattedLine(ResponseParam.SYS_CONF_UPDATE_PERIOD,
                     minutes2Seconds((String)params.getLicProperties()
                     .get("sys_update_period"))));

        if (!isAtLeastVersion7_2_2) {            
            response.add(putFormattedLine(ResponseParam.WAS_CHECK_PERIOD,
                    minutes2Seconds((String)params.getLicProperties()
                        .get("was_check_period"))));
        }
        if (isAtLeastVersion2_3_1) {
            response.add(putFormattedLine(ResponseParam.HW_INV_START_DATE, 
                LocalDate.parseDBString((String) params.getLicProperties()
                    .get("hw_inv_start_date")).getTime()));
            response.add(putFormattedLine(ResponseParam.HW_INV_RATE_TYPE, 
                (String) params.getLicProperties().get("hw_inv_rate_type")));
            response.add(putFormattedLine(ResponseParam.HW_INV_RATE_VALUE, 
                (String) params.getLicProperties().get("hw_inv_rate_value")));
            // Older agents get both HW flags straight from the properties. From 7.2.2 only the
            // single flag is sent, taken from disableFullHwScan as derived in doAction.
            if (! isAtLeastVersion7_2_2) {                
                String hwScanEnabled = "0".equals(params.getLicProperties().get(
                    "hw_scan_enabled")) ? NO_TAG : YES_TAG;
                response.add(putFormattedLine(ResponseParam.HW_SCAN_ENABLED, hwScanEnabled));
                String virtualHwScanDisabled = "0".equals(params.getLicProperties().get(
                    "virtual_hw_scan_disabled")) ? NO_TAG : YES_TAG;
                response.add(putFormattedLine(
                        ResponseParam.VIRTUAL_HW_SCAN_DISABLED, virtualHwScanDisabled));
            } else {
                String hwScanEnabled = disableFullHwScan ? NO_TAG : YES_TAG;
                response.add(putFormattedLine(ResponseParam.HW_SCAN_ENABLED, hwScanEnabled));
            }
        }
        if (isAtLeastVersion2_3_2) {
            response.add(putFormattedLine(ResponseParam.UPDATE_START,
                    LocalDate.parseDBString((String)params.getLicProperties()
                        .get("update_start")).getTime()));
            response.add(putFormattedLine(ResponseParam.UPDATE_INTERVAL_IN_HOURS,
                    (String)params.getLicProperties().get("update_interval")));
        }
        // Agents from 7.2 up to but not including 7.2.2 get the stored native scan value, and
        // 2.3.3 through 7.0.x agents get 0. A 7.1.x agent matches neither branch and gets no line.
        if (isAtLeastVersion7_2 && !isAtLeastVersion7_2_2) {
            response.add(putFormattedLine(ResponseParam.NATIVE_SCAN_ENABLED, 
                    (String)params.getLicProperties().get("native_scan_enabled")));
        } else if(isVersion2_3_3){
            response.add(putFormattedLine(ResponseParam.NATIVE_SCAN_ENABLED, 0L));
        }
        if(isAtLeastVersion7_2_1 && !isAtLeastVersion7_2_2) {
            response.add(putFormattedLine(ResponseParam.SW_SCAN_TIMEOUT, 
                    minutes2Seconds((String)params.getLicProperties().get("sw_scan_timeout"))));            
        }
        if(isAtLeastVersion7_1) {
            String remoteScanEnabled =(String)params.getLicProperties().get("remote_scan_enabled");
            // For 7.2.2 or later, a "1" is sent as "0" when the agent has no shared disks. A null
            // value is passed through as is.
            if (remoteScanEnabled!= null && remoteScanEnabled.equals("1") && 
            		isAtLeastVersion7_2_2 && (params.getSharedDisks() == null || params.getSharedDisks().size() == 0)) {
            	remoteScanEnabled = "0";
            }
            response.add(putFormattedLine(ResponseParam.REMOTE_SCAN_ENABLED, remoteScanEnabled));
            if (! isAtLeastVersion7_2_2) {
                // Agents from 7.1 up to but not including 7.2.2 get the shared disks as a table.
                // The table is opened and closed even when there are no disks. The container is
                // cleared for each disk so that each line holds only that disk's host name and
                // exported directory.
                ScpContainer data = new ScpContainer();
                response.add(openTable("sharedDisks"));
                if (params.getSharedDisks() != null && params.getSharedDisks().size() > 0) {
                    trace.data("{0} shared disks assigned to scan", 
                            new Object[]{params.getSharedDisks().size()});
                    for (AgentsParametersCache.SharedFileSystems disk
                        : params.getSharedDisks()) {
                        data.removeAllElements();
                        data.add(disk.getHostname());
                        data.add(disk.getExportedDirectory());
                        response.add(putComplexLine(data.iterator()));
                        trace.data("Host name={0}, exported directory={1}",
                            new Object[]{disk.getHostname(), disk.getExportedDirectory()});
                    }
                }
                response.add(closeTable("sharedDisks"));
            }
        }
        if(isAtLeastVersion7_5){
            // Only agents at 7.5 or later get the dependency scan settings, and the requested-scan
            // value is sent as its string form.
            response.add(putFormattedLine(ResponseParam.DEPENDENCY_SCAN_ENABLED, params.isDependencyScanEnabled() ? "yes" : "no"));
            response.add(putFormattedLine(ResponseParam.DEPENDENCY_SCAN_SNAPSHOT_PERIOD, (String)params.getLicProperties().get("dependency_scan_period")));
            response.add(putFormattedLine(ResponseParam.DEPENDENCY_SCAN_SNAPSHOT_COUNT, (String)params.getLicProperties().get("dependency_scan_count")));
            response.add(putFormattedLine(ResponseParam.DEPENDENCY_SCAN_SNAPSHOT_CONFIG_VER, "" + params.getScanRequested()));
            response.add(putFormattedLine(ResponseParam.DEPENDENCY_SCAN_REPORT_PERIOD, (String)params.getLicProperties().get("dependency_report_period")));
        }
    }
    
    /**
     * Returns formatted complex message line.
     * @param iterator collection of objects
     * @return formatted complex message line
     */
    private String putComplexLine(Iterator<Object> iterator) {
        return CommunicationSkeletonHelper.putComplexLine(iterator);
    }
    
    /**
     * Version 7.2.2 or later gets a key/value line, and older agents get a value-only line. The
     * trace always shows key=value.
     */
    private String putFormattedLine(String key, String value) {
        String line = "";
        if(isAtLeastVersion7_2_2) {
            line = CommunicationSkeletonHelper.putKeyValueLine(key, value);
        } else {
            line = CommunicationSkeletonHelper.putLine(value);
        }
        trace.data(key + "=" + value);
        return line;
    }

    private String putFormattedLine(ResponseParam key, 
            String value) {
        return putFormattedLine(key.getResponseParamName(), value);
    }    
    
    /**
     * Turns the number into its decimal string, so 0L becomes "0".
     */
    private String putFormattedLine(ResponseParam key, long value) {
        return putFormattedLine(key, Long.toString(value));
    }
    
    /**
     * Method for formatting open tag.
     * @param tableName name of the table
     * @return formatted line
     */
    private String openTable(String tableName) {
        return CommunicationSkeletonHelper.openTable(tableName);
    }

    /**
     * Method for formatting close tag.
     * @param tableName name of the table
     * @return formatted line
     */    
    private String closeTable(String tableName) {
        return CommunicationSkeletonHelper.closeTable(tableName);
    }
    
    /**
     * Long.valueOf throws NumberFormatException on a null or non-numeric value. A very large
     * number wraps around on multiplication.
     */
    private String minutes2Seconds(String minutes) {
        return String.valueOf(Long.valueOf(minutes)*SECONDS_IN_MINUTE);
    }

    /**
     * Returns millisecond representation of date. null value is accepted, and date
     * is assumed to be 0, if it's null.
     * @param date date or null
     * @return milliseconds since January 1, 1970, or 0 for null
     */
    private long optDate2Long(Date date) {
        if (date == null) {
            return 0L;
        } 
        return date.getTime();
    }
    
    /**
     * These setters provide the inputs doAction reads, so all three must be called before it.
     */
    public void setAgentOid(long agentOid) {
        this.agentOid = agentOid;
    }

    public void setCatalogVersion(String catalogVersion) {
        this.catalogVersion = catalogVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * Null if doAction stopped at the cache lookup or was never run.
     */
    public List<String> getResponse() {
        return response;
    }    
	
    /**
     * Checks whether the use scan is supported for the given platform.
     * @param generalAgentPlatform -- owner os name
     * @return true if use scan should be enabled
     */
    public boolean isUseScanSupported(String generalAgentPlatform) {
        // In HSId mode every platform is supported. Otherwise only i5/OS and Windows are refused,
        // so "Linux" or a null name gives true.
        return (SlmSystem.getInstance().isHSId()
                // i5/OS and Windows are supported only in HSId mode
                || !("i5/OS".equals(generalAgentPlatform)
                || "Windows".equals(generalAgentPlatform)));
    }

}
