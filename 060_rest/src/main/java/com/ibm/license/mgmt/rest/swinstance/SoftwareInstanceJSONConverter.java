/*
 * Maps a SoftwareInstance to a flat JSON object keyed by lowercased field names, and maps such an
 * object back. beanToJSONObject writes every field the bean exposes. It renders the discovery
 * times with Date.toString and the last modified time with the pattern FORMAT. jsonObjectToBean
 * reads back only six keys: the instance id, report group id, product GUID, confirmed flag, last
 * modified time and overwrite flag. Each converter keeps two SimpleDateFormat objects with the
 * same pattern: the writing one has no zone set, and the reading one is fixed to UTC by the
 * constructor.
 */
package com.ibm.license.mgmt.rest.swinstance;

import com.ibm.json.java.JSONObject;
import com.ibm.license.mgmt.model.entities.SoftwareInstance;
import com.ibm.license.mgmt.rest.AbstractJSONConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class performs converting of SoftwareInstance bean model to JSON format and back.
 */
public class SoftwareInstanceJSONConverter extends AbstractJSONConverter<SoftwareInstance> {

    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. "
        + "All rights reserved.";

    /**
     * Keys are lowercased with Locale.US so they are the same under any default locale; for
     * example "SoftwareInstanceId" becomes "softwareinstanceid", the key both conversion methods
     * use.
     */
    private static final String PROD_INV_ID = "SoftwareInstanceId".toLowerCase(Locale.US);

    private static final String AGENT_ID = "AgentId".toLowerCase(Locale.US);

    private static final String COMPONENT_ID = "ComponentId".toLowerCase(Locale.US);

    private static final String PRODUCT_ID = "ProductId".toLowerCase(Locale.US);

    private static final String REPORT_GROUP_ID = "ReportGroupId".toLowerCase(Locale.US);

    private static final String COMPONENT_GUID = "ComponentGuid".toLowerCase(Locale.US);

    private static final String COMPONENT_VENDOR = "ComponentVendor".toLowerCase(Locale.US);

    private static final String COMPONENT_NAME = "ComponentName".toLowerCase(Locale.US);

    private static final String COMPONENT_VERSION = "ComponentVersion".toLowerCase(Locale.US);

    private static final String HOSTNAME = "HostName".toLowerCase(Locale.US);

    private static final String SCAN_GROUP_ID = "ScanGroupId".toLowerCase(Locale.US);

    private static final String SCAN_GROUP_NAME = "ScanGroupName".toLowerCase(Locale.US);

    /**
     * The JSON key is "servername" while the value comes from the bean's node tag.
     */
    private static final String NODE_TAG = "ServerName".toLowerCase(Locale.US);

    private static final String INSTALL_PATH = "InstallPath".toLowerCase(Locale.US);

    private static final String START_TIME = "DiscoveryStartTime".toLowerCase(Locale.US);

    private static final String END_TIME = "DiscoveryEndTime".toLowerCase(Locale.US);

    private static final String CONFIDENCE_LEVEL = "ConfidenceLevel".toLowerCase(Locale.US);

    private static final String CONFIRMED = "Confirmed".toLowerCase(Locale.US);

    private static final String PRODUCT_GUID = "ProductGuid".toLowerCase(Locale.US);

    private static final String PRODUCT_VENDOR = "ProductVendor".toLowerCase(Locale.US);

    private static final String PRODUCT_NAME = "ProductName".toLowerCase(Locale.US);

    private static final String PRODUCT_VERSION = "ProductVersion".toLowerCase(Locale.US);

    private static final String REPORT_GROUP_NAME = "ReportGroupName".toLowerCase(Locale.US);

    private static final String LAST_MODIFIED = "LastModified".toLowerCase(Locale.US);

    private static final String OVERWRITE = "Overwrite".toLowerCase(Locale.US);

    /**
     * Date format used in JSON messages.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * UTC zone applied only to dateFormatUTC, so incoming last modified strings are read as UTC
     * wall-clock times.
     */
    private static final TimeZone TZ = TimeZone.getTimeZone("UTC");

    private static final Calendar GMT_CAL = Calendar.getInstance(TZ);

    /**
     * Date format used to convert Date field values to JSON format date.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT);

    /**
     * Same pattern as dateFormat but switched to UTC in the constructor; only jsonObjectToBean
     * uses it, so a value such as "yyyy-MM-dd 13:07:09.042" is read as that time of day in UTC.
     */
    private SimpleDateFormat dateFormatUTC = new SimpleDateFormat(FORMAT);

    /**
     * Creates new instance of SoftwareInstanceJSONConverter.
     */
    public SoftwareInstanceJSONConverter() {
        dateFormatUTC.setTimeZone(TZ);
    }

    @Override
    public JSONObject beanToJSONObject(SoftwareInstance si) {
        JSONObject jo = new JSONObject();
        jo.put(PROD_INV_ID, si.getProdInvId());
        jo.put(AGENT_ID, si.getAgentId());
        jo.put(COMPONENT_GUID, si.getComponentGuid());
        jo.put(COMPONENT_ID, si.getComponentId());
        jo.put(PRODUCT_GUID, si.getProductGuid());
        jo.put(PRODUCT_ID, si.getProductId());
        jo.put(REPORT_GROUP_ID, si.getReportGroupId());
        jo.put(COMPONENT_VENDOR, si.getComponentVendor());
        jo.put(COMPONENT_NAME, si.getComponentName());
        jo.put(COMPONENT_VERSION, si.getComponentVersion());
        jo.put(HOSTNAME, si.getHostname());
        jo.put(SCAN_GROUP_ID, si.getScanGroupId());
        jo.put(SCAN_GROUP_NAME, si.getScanGroupName());
        jo.put(NODE_TAG, si.getNodeTag());
        jo.put(INSTALL_PATH, si.getInstallPath());
        // getStartTime and getEndTime must be non-null because getTime is called on them; copying
        // into a plain Date makes the text follow java.util.Date's "EEE MMM dd HH:mm:ss zzz yyyy"
        // form in the JVM default zone.
        jo.put(START_TIME, new Date(si.getStartTime().getTime()).toString());
        jo.put(END_TIME, new Date(si.getEndTime().getTime()).toString());
        jo.put(CONFIRMED, si.getConfirmed());
        jo.put(CONFIDENCE_LEVEL, si.getConfidenceLevel());
        jo.put(PRODUCT_VENDOR, si.getProductVendor());
        jo.put(PRODUCT_NAME, si.getProductName());
        jo.put(PRODUCT_VERSION, si.getProductVersion());
        jo.put(REPORT_GROUP_NAME, si.getReportGroupName());
        // dateFormat has no zone set, so this text is in the JVM default zone with millisecond
        // precision.
        jo.put(LAST_MODIFIED, dateFormat.format(si.getLastModified()));
        jo.put(OVERWRITE, si.isOverwrite());
        return jo;
    }

    @Override
    public SoftwareInstance jsonObjectToBean(JSONObject jo) {
        // Only the keys read below are copied; every other field keeps whatever the no-argument
        // SoftwareInstance constructor left there.
        SoftwareInstance si = new SoftwareInstance();
        si.setProdInvId(getLongFromObject(jo.get(PROD_INV_ID)));
        si.setReportGroupId(getLongFromObject(jo.get(REPORT_GROUP_ID)));
        si.setProductGuid(getStringFromObject(jo.get(PRODUCT_GUID)));
        si.setConfirmed(getStringFromObject(jo.get(CONFIRMED)));
        String lastModified = getStringFromObject(jo.get(LAST_MODIFIED));
        Date lastModifiedDate = null;
        try {
        	// When getStringFromObject returns null, parsing is skipped and the last modified date
        	// stays null.
        	if (lastModified != null) {
        		lastModifiedDate = dateFormatUTC.parse(lastModified);
        	}
        } catch (ParseException e) {
        	// an unparseable value leaves the last modified date unset
        }
        // Reached after a successful parse, a null string or a ParseException, so the setter
        // always runs, with null in the last two cases.
        si.setLastModified(lastModifiedDate);
        si.setOverwrite(getBooleanFromObject(jo.get(OVERWRITE)));
        
        return si;
    }
}
