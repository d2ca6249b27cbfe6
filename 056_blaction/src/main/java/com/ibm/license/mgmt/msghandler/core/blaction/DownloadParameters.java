/*
 * Builds the list of parameter lines that an agent downloads from the server. A caller sets the
 * agent OID, catalog version and protocol version, then calls doAction, which derives version
 * flags, loads the agent's cached parameters and has createResponse turn them into formatted lines
 * that getResponse hands back. The version flags and loaded parameters are fields written by
 * doAction and read by createResponse and putFormattedLine, so the setters must run first. The
 * protocol version decides both which fields are sent and whether lines carry keys. Older agents
 * receive values without keys, so the order of additions fixes the line sequence they receive.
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
import com.ibm.license.mgmt.util.constants.AgentParams;
import com.ibm.license.mgmt.util.system.Version;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This is the main class purpose of which is to send the parameters required by agent to work properly
 *
 */

public class DownloadParameters extends BlActTransaction implements AgentParams {

    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    /**
     * Multiplier used by minutes2Seconds; for example "15" minutes becomes "900".
     */
    private static final int SECONDS_IN_MINUTE = 60;
    
    /**
     * True only for protocol versions from 2.3.3 up to, but not including, 7.1; such agents get a
     * fixed NATIVE_SCAN_ENABLED value of 0.
     */
    private boolean isVersion2_3_3;
    // those values are useful for determining compatibility with old agents
    private boolean isAtLeastVersion2_3_2;

    private boolean isAtLeastVersion2_3_1;

    private boolean isAtLeastVersion7_1;

    private boolean isAtLeastVersion7_2;

    private boolean isAtLeastVersion7_2_1;
    
    /**
     * When true, putFormattedLine writes key-value lines and createResponse sends the newer set of
     * scan-configuration fields in place of several older ones.
     */
    private boolean isAtLeastVersion7_2_2;

    private static final String YES_TAG = "yes";

    private static final String NO_TAG = "no";

    private static final String TW_TAG = "tw";

    /**
     * Key used to look up this agent's cached parameters and shown in trace messages.
     */
    private long agentOid;

    /**
     * Compared against fixed version strings with Version.compareVersion at the start of doAction;
     * it must be set before doAction runs.
     */
    private String protocolVersion;

    /**
     * Stays null until createResponse runs, so it is still null after doAction returns early on a
     * cache miss.
     */
    private List<String> response;

    /**
     * Passed to the cache manager along with agentOid when loading the agent's parameters.
     */
    private String catalogVersion;

    /**
     * Computed only for 7.2.2 or later agents; it is forced to true when the license property
     * hw_scan_enabled is "0", whatever the cached flag says.
     */
    private boolean disableFullHwScan;
    
    /**
     * Latest of four software-scan configuration times, or null when all are null; it is sent as 0
     * in that case.
     */
    private Date swScanConfigTime;
    
    /**
     * Latest of three remote software-scan configuration times, or null when none is set.
     */
    private Date remoteSwScanConfigTime;
    
    /**
     * Loaded by doAction; createResponse dereferences it throughout, so it must only run after a
     * successful load.
     */
    private AgentParameters params;

    /**
     * Sent as SECURITY_LEVEL only to agents older than 2.3.2.
     */
    private String runtimeSecLevel;

    /**
     * The names are the keys written for 7.2.2 or later agents, so the mixed camel-case and
     * upper-case spellings are the literal keys on the wire. Older agents never see them, because
     * their lines carry only values.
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
        CPU_THRESHOLD("cpuThreshold"),
        CATALOG_VERSION("CATALOG_VERSION"),
        UPLOAD_UNK_PERIOD("UPLOAD_UNK_PERIOD"),
        PROC_LIST_PERIOD("PROC_LIST_PERIOD"),
        SECURITY_LEVEL("SECURITY_LEVEL"),
        WAS_CHECK_PERIOD("WAS_CHECK_PERIOD"),
        VIRTUAL_HW_SCAN_DISABLED("VIRTUAL_HW_SCAN_DISABLED"),
        NATIVE_SCAN_ENABLED("NATIVE_SCAN_ENABLED"),
        SW_SCAN_TIMEOUT("SW_SCAN_TIMEOUT");
        
        private String responseParamName;
        
        private ResponseParam(String responseParamName) {
            this.responseParamName = responseParamName;
        }
        
        public String getResponseParamName() {
            return responseParamName;
        }
    };

    /**
     * Returns false with code -506 when the cache has no data for the agent yet, and -999 when a
     * date property cannot be parsed. Otherwise it returns true with the response built.
     */
    public boolean doAction() throws SlmException {
        trace.entry("doAction");
        
        trace.entry("The download parameters' service is executed by the agent: "+ agentOid);
        
        // setting compatibility values
        isVersion2_3_3 = Version.compareVersion(protocolVersion, "2.3.3") >= 0 && Version.compareVersion(protocolVersion, "7.1") < 0;
        
        // Example: protocol "7.2.1" sets the 2.3.1, 2.3.2, 7.1, 7.2 and 7.2.1 flags, leaves the
        // 7.2.2 flag false and makes isVersion2_3_3 false because it is not below 7.1.
        isAtLeastVersion2_3_2 = Version.compareVersion(protocolVersion, "2.3.2") >= 0;

        isAtLeastVersion2_3_1 = Version.compareVersion(protocolVersion, "2.3.1") >= 0;

        isAtLeastVersion7_1 = Version.compareVersion(protocolVersion, "7.1") >= 0;

        isAtLeastVersion7_2 = Version.compareVersion(protocolVersion, "7.2") >= 0;

        isAtLeastVersion7_2_1 = Version.compareVersion(protocolVersion, "7.2.1") >= 0;
        
        isAtLeastVersion7_2_2 = Version.compareVersion(protocolVersion, "7.2.2") >= 0;

        // loading agent parameter cache
        try {
            // A TryLaterException means the cache is not filled for this agent; the -506 code
            // gives the agent a try-again answer instead of a partial response.
            params = AgentsParametersCacheManager.getAgentParameters(agentOid, catalogVersion);
        } catch (TryLaterException e){
            trace.log("doAction() There is no data in cache for agent " + agentOid + " yet, returning 'try again' response ");
            setReturnCode(-506);
            return false;
        }
        

        // Read before the response is built because createResponse uses the field directly.
        runtimeSecLevel = getSecurityLevel();

        // Only 7.2.2 or later agents receive the merged configuration times and the full hardware
        // scan flag. For older agents these fields keep their defaults (null and false).
        if (isAtLeastVersion7_2_2) {
            
            // Example: with null, March, null and May passed in, the result is May; a null control
            // time does not hide a newer division time.
            swScanConfigTime = getTheLatestDate(
                    params.getSwScanConfigTime(),
                    params.getConfCitPlatformTime(),
                    params.getDivisionSwScanConfigTime(),
                    params.getControlSwScanConfigTime()
                                  );
            
            remoteSwScanConfigTime = getTheLatestDate(
                    params.getRemoteSwScanConfigTime(),
                    params.getControlRemoteSwScanConfigTime(),
                    params.getDivisionRemoteSwScanConfigTime()    
                                  );
            
            disableFullHwScan = params.isDisableFullHwScan();
            
            // Missing or other values leave the cached flag unchanged; only the exact string "0"
            // forces the full hardware scan off.
            if ("0".equals(params.getLicProperties().get("hw_scan_enabled"))) {
                disableFullHwScan = true;
            }
            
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
     * Returns the latest date from the given ones being not null
     * 
     * @param dates dates
     * 
     * @return the latest date from the given ones being not null
     */
    private Date getTheLatestDate(Date... dates) {
        
        // Null entries are skipped: while result is null each next value replaces it, so the first
        // non-null date seeds the comparison. With no arguments, or only nulls, the method returns
        // null.
        Date result = null;
        
        for (Date d : dates) {
            if (result == null) {
                result = d;
            } else if (d != null) {
                // When both dates are equal, after returns false and d is kept, which holds the
                // same time.
                result = result.after(d) ? result : d;
            }
        }
        
        return result;
    }

    /**
     * Both branches return the same value, so the property is passed through unchanged.
     * Short.parseShort throws NumberFormatException if the property is null or not numeric, and
     * that escapes doAction.
     */
    private String getSecurityLevel() {
        String runtimeSecLevel = SlmSystem.getInstance().getProperty("agentToServerSecurityLevel");

        if (Short.parseShort(runtimeSecLevel) == 2) {
            trace
            .jdebug("getSecurityLevel()",
            "DLP - Runtime MAX Security Level - agent forced to have MAX sec level");
            return runtimeSecLevel;
        }
        // runtime security level is not max
        trace
        .jdebug("getSecurityLevel()",
        "DLP - Runtime Security Level NOT MAX - agent remains at the level " + runtimeSecLevel);
        return runtimeSecLevel;
    }

    /**
     * Maps the stored flag: "0" gives no, "1" gives yes, "2" gives tw only for 2.3.2 or later
     * agents, and anything else, including "2" for older agents, gives yes. A null argument throws
     * NullPointerException from equals.
     */
    private String getUpdateEnabled(String updateEnabledFromDb) {
        String updateEnabledValue = null;
        if (updateEnabledFromDb.equals("0")) {
            updateEnabledValue = NO_TAG;
        } else if (updateEnabledFromDb.equals("1")) {
            updateEnabledValue = YES_TAG;
        } else if (updateEnabledFromDb.equals("2") && isAtLeastVersion2_3_2) { // TW
            updateEnabledValue = TW_TAG;
        } else {
            updateEnabledValue = YES_TAG; // used as default value
        }
        return updateEnabledValue;
    }

    /**
     * Creates a response ready to send it to the client
     * 
     * @throws ParseException
     */
    private void createResponse() throws ParseException {

        // A new list on each call, so a repeated doAction replaces rather than appends.
        response = new ArrayList<String>();

        // The database date string is parsed and sent as epoch milliseconds. A ParseException here
        // propagates to doAction, which sets -999.
        response.add(putFormattedLine(ResponseParam.SW_INV_START_DATE, LocalDate.parseDBString(
                params.getLicProperties().get("inv_start_date")).getTime()));
        response.add(putFormattedLine(ResponseParam.SW_INV_RATE_TYPE, params.getLicProperties().get(
        "inv_rate_type")));
        response.add(putFormattedLine(ResponseParam.SW_INV_RATE_VALUE, params.getLicProperties().get(
        "inv_rate_value")));
        // This key is a plain string rather than an enum entry; it is only sent to pre-7.2.2
        // agents, whose lines carry no key, so only its value is written.
        if (!isAtLeastVersion7_2_2) {
            response.add(putFormattedLine("resend_times", params.getLicProperties().get(
            "resend_times")));
        }
        // Stored periods are minutes; agents receive seconds, and a non-numeric value throws
        // NumberFormatException from minutes2Seconds.
        response.add(putFormattedLine(ResponseParam.PING_PERIOD, minutes2Seconds(params.getLicProperties()
                .get("ping_period"))));
        response.add(putFormattedLine(ResponseParam.PARAM_PERIOD, minutes2Seconds(params.getLicProperties()
                .get("down_parms_period"))));
        
        // Catalog version and unknown-file upload period are only sent to agents older than 7.2.2.
        if (!isAtLeastVersion7_2_2) {
            response.add(putFormattedLine(ResponseParam.CATALOG_VERSION, params.getCatalogUpdateTime()));
            response.add(putFormattedLine("upload_unk_period", minutes2Seconds(params
                    .getLicProperties().get("upload_unk_period"))));
        }

        response.add(putFormattedLine(ResponseParam.UPDATE_ENABLED, getUpdateEnabled(params.getLicProperties()
                .get("update_enabled"))));
        response.add(putFormattedLine(ResponseParam.UPDATE_PERIOD, minutes2Seconds(params.getLicProperties().get(
        "update_period"))));

        // Only pre-2.3.2 agents are told the runtime security level.
        if (!isAtLeastVersion2_3_2) {
            response.add(putFormattedLine(ResponseParam.SECURITY_LEVEL, runtimeSecLevel));
        }

        response.add(putFormattedLine(ResponseParam.UPLOAD_DATA_PERIOD, minutes2Seconds(params.getLicProperties()
                .get("upload_usage_period"))));

        // The configuration versions below are times in milliseconds, and optDate2Long turns an
        // unset time into 0.
        if (isAtLeastVersion7_2_2) {
            response.add(putFormattedLine(ResponseParam.USE_SIGNATURES_VERSION, optDate2Long(params.getUseSignaturesTime())));
            response.add(putFormattedLine(ResponseParam.HW_SCAN_CONFIG_VERSION, optDate2Long(params.getControlHwScanConfigTime())));
            response.add(putFormattedLine(ResponseParam.FULL_HW_SCAN_CONFIG_VERSION, optDate2Long(params.getControlFullHwScanConfigTime())));
            response.add(putFormattedLine(ResponseParam.SW_SCAN_CONFIG_VERSION, optDate2Long(swScanConfigTime)));
            response.add(putFormattedLine(ResponseParam.REMOTE_SW_SCAN_CONFIG_VERSION, optDate2Long(remoteSwScanConfigTime)));
            
            response.add(putFormattedLine(ResponseParam.USE_SCAN_ENABLED, params.getLicProperties().get("use_scan_enabled")));
            response.add(putFormattedLine(ResponseParam.SERVICE_TIMEOUT, params.getLicProperties().get("service_timeout")));
            // The server GUID sent to the agent is the system admin id.
            response.add(putFormattedLine(ResponseParam.SERVER_GUID, SlmSystem.getInstance().getAdminId()));
            response.add(putFormattedLine(ResponseParam.CATALOG_MAJOR_VERSION, params.getCatalogMajorVersion()));
            response.add(putFormattedLine(ResponseParam.CATALOG_MINOR_VERSION, params.getCatalogMinorVersion()));
            
            response.add(putFormattedLine(ResponseParam.CPU_THRESHOLD, params.getLicProperties().get("cpu_threshold")));
        }
        
        // Pre-7.2.2 agents get the process list period unconverted; newer agents get the snapshot
        // period unconverted and the report period in seconds.
        if (!isAtLeastVersion7_2_2) {
            response.add(putFormattedLine(ResponseParam.PROC_LIST_PERIOD, params.getLicProperties().get(
            "proc_list_period")));
        } else {
            response.add(putFormattedLine(ResponseParam.USE_SNAPSHOT_PERIOD, params.getLicProperties().get(
            "use_snapshot_period")));
            response.add(putFormattedLine(ResponseParam.USE_REPORT_PERIOD, minutes2Seconds(params.getLicProperties().get(
            "use_report_period"))));
        }

        response.add(putFormattedLine(ResponseParam.SYS_CONF_UPDATE_PERIOD, minutes2Seconds(params
                .getLicProperties().get("sys_update_period"))));
        
        // The WAS check period is sent only to agents older than 7.2.2.
        if (!isAtLeastVersion7_2_2) {
            response.add(putFormattedLine(ResponseParam.WAS_CHECK_PERIOD, minutes2Seconds(params.getLicProperties()
                    .get("was_check_period"))));
        }

        /* New supported fields from 2.3.1 communication version */

        if (isAtLeastVersion2_3_1) {
            // Hardware inventory fields start with protocol 2.3.1; this date parse can also raise
            // the ParseException handled in doAction.
            response.add(putFormattedLine(ResponseParam.HW_INV_START_DATE, LocalDate.parseDBString(
                    params.getLicProperties().get("hw_inv_start_date")).getTime()));
            response.add(putFormattedLine(ResponseParam.HW_INV_RATE_TYPE, params.getLicProperties().get(
            "hw_inv_rate_type")));
            response.add(putFormattedLine(ResponseParam.HW_INV_RATE_VALUE, params.getLicProperties().get(
            "hw_inv_rate_value")));
            // Older agents get both flags straight from the license properties, where any value
            // other than "0" means yes. Newer agents get the hardware flag from disableFullHwScan,
            // computed in doAction, and no virtual flag.
            if (!isAtLeastVersion7_2_2) {
                String hwScanEnabled = "0".equals(params.getLicProperties().get("hw_scan_enabled")) ? NO_TAG : YES_TAG;
                response.add(putFormattedLine(ResponseParam.HW_SCAN_ENABLED, hwScanEnabled));
                String virtualHwScanDisabled = "0".equals(params.getLicProperties().get("virtual_hw_scan_disabled")) ? NO_TAG : YES_TAG;
                response.add(putFormattedLine(ResponseParam.VIRTUAL_HW_SCAN_DISABLED, virtualHwScanDisabled));
            } else {
                String hwScanEnabled = disableFullHwScan ? NO_TAG : YES_TAG;
                response.add(putFormattedLine(ResponseParam.HW_SCAN_ENABLED, hwScanEnabled));
            }
        }

        if (isAtLeastVersion2_3_2) {
            // Update start and update interval start with protocol 2.3.2; the interval is sent as
            // stored, in hours.
            response.add(putFormattedLine(ResponseParam.UPDATE_START, LocalDate.parseDBString(
                    params.getLicProperties().get("update_start")).getTime()));
            response.add(putFormattedLine(ResponseParam.UPDATE_INTERVAL_IN_HOURS, params.getLicProperties().get(
            "update_interval")));
        }
        
        // The two branches never both apply, because isVersion2_3_3 excludes 7.1 and later. Agents
        // from 7.1 up to 7.2 get no NATIVE_SCAN_ENABLED line, and neither do 7.2.2 or later
        // agents.
        if (isAtLeastVersion7_2 && !isAtLeastVersion7_2_2){
            response.add(putFormattedLine(ResponseParam.NATIVE_SCAN_ENABLED, params.getLicProperties().get("native_scan_enabled")));
        } else if (isVersion2_3_3) {
            // 2.3.3 agents always get 0 here
            response.add(putFormattedLine(ResponseParam.NATIVE_SCAN_ENABLED, 0L));
        }
        // Only agents from 7.2.1 up to, but not including, 7.2.2 get the software scan timeout,
        // converted to seconds.
        if (isAtLeastVersion7_2_1 && !isAtLeastVersion7_2_2) {
            response.add(putFormattedLine(ResponseParam.SW_SCAN_TIMEOUT, minutes2Seconds(params.getLicProperties().get("sw_scan_timeout"))));
        }
        
        if (isAtLeastVersion7_1) {
            String remoteScanEnabled = params.getLicProperties().get("remote_scan_enabled");
            // For 7.2.2 or later agents, a stored "1" is sent as "0" when the agent has no shared
            // disks, so remote scanning is not requested with nothing to scan.
            if (remoteScanEnabled != null && remoteScanEnabled.equals("1") && isAtLeastVersion7_2_2 
                    && (params.getSharedDisks() == null || params.getSharedDisks().size() == 0)) {
                // disable remote scan for agent 7.2.2 or later if no shared disks assigned.
                remoteScanEnabled = "0";
            }
            response.add(putFormattedLine(ResponseParam.REMOTE_SCAN_ENABLED, remoteScanEnabled));
            // Pre-7.2.2 agents receive the disks themselves as a sharedDisks table. The table is
            // always opened and closed, so an agent with no disks gets an empty table.
            if (!isAtLeastVersion7_2_2) {
                ScpContainer data = new ScpContainer();
                response.add(openTable("sharedDisks"));
                
                if (params.getSharedDisks() != null && params.getSharedDisks().size() > 0) {
                    
                    trace.data("{0} shared disks assigned to scan", new Object[] {params.getSharedDisks().size()});
                    
                    for (AgentsParametersCache.SharedFileSystems disk : params.getSharedDisks()) {
                        // The same container is reused for every disk, so it is cleared first to
                        // keep each line to exactly a hostname and an exported directory.
                        data.removeAllElements();
                        data.add(disk.getHostname());
                        data.add(disk.getExportedDirectory());
                        response.add(putComplexLine(data.iterator()));
                        
                        trace.data("Host name={0}, exported directory={1}", new Object[] {disk.getHostname(), disk.getExportedDirectory()});
                    }
                }
                
                response.add(closeTable("sharedDisks"));
            }
        }

    }

    private String putComplexLine(Iterator<Object> i) {
        return CommunicationSkeletonHelper.putComplexLine(i);
    }
    
    /**
     * For pre-7.2.2 agents the key is dropped and only the value is written, but the trace always
     * records key=value for diagnosis.
     */
    private String putFormattedLine(String key, String value) {
        String line;
        
        if (isAtLeastVersion7_2_2) {
            line = CommunicationSkeletonHelper.putKeyValueLine(key, value);
        } else {
            line = CommunicationSkeletonHelper.putLine(value);
        }
       
        trace.data(key + "=" + value);
        
        return line;
    }
    
    private String putFormattedLine(ResponseParam key, String value) {
        return putFormattedLine(key.getResponseParamName(), value);
    }
    
    /**
     * Lets dates already converted to milliseconds and constant numbers use the same path as
     * string values.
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
     * Converts minutes to seconds
     * 
     * @param minutes
     * @return seconds
     */
    private String minutes2Seconds(String minutes) {
        // Example: "5" gives "300". Long.valueOf throws NumberFormatException on null or
        // non-numeric text, which is not caught in doAction.
        return String.valueOf(Long.valueOf(minutes) * SECONDS_IN_MINUTE);
    }
    
    /**
     * Converts a date to a long value. Returns 0 if null was specified
     * 
     * @param date
     * 
     * @return a long representation of a date
     */
    private long optDate2Long(Date date) {
        // Unset configuration times are reported to the agent as 0.
        if (date == null) {
            return 0;
        }
        return date.getTime();
    }

    /**
     * Sets agent OID to be processed
     * 
     * @param agentOid
     */
    public void setAgentOid(long agentOid) {
        // Must be called before doAction, which uses it as the cache key.
        this.agentOid = agentOid;
    }

    /**
     * Sets agent catalog version
     * 
     * @param catalogVersion
     */
    public void setCatalogVersion(String catalogVersion) {
        // Passed to the cache lookup along with the agent OID.
        this.catalogVersion = catalogVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * Gives the response to be sent to the client
     * 
     * @return response entity
     */
    public List<String> getResponse() {
        // Null if doAction has not run or stopped before building the response.
        return response;
    }

}
