package com.ibm.license.mgmt.core.runtime.data;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.constants.AgentParams;
import com.ibm.license.mgmt.util.system.SlmPropertyNames;
import com.ibm.license.mgmt.util.system.Version;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TimeZone;
import java.util.zip.DataFormatException;

/**
 * <p>
 * AgentParameters is an Entity class that contains the configuration values for
 * a LMA. For each entity this class is created with the values received by DB
 * and for this reason there is a map containing all keys. The keys that haven't
 * a value will have an empty string as value.
 * </p>
 */
public class AgentParameters extends Entity implements SlmPropertyNames,
        AgentParams {

    /**
     * The agentVersion.
     */
    private String agentVersion = null;

    /**
     * The dateFormat to be used when getting dates with getParameterDateAsLong.
     */
    public static final String dateFormat = "yyyy-MM-dd-hh.mm";

    /**
     * The Trace feeder.
     */
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);

    /**
     * The configurationKeys is the collection of parameters, associated with
     * values (represented as String).
     */
    private Properties configurationKeys;

    /**
     * All parameters.
     */
    static final String[] allParameters = {
        "inv_start_date",
        "inv_rate_type",
        "inv_rate_value",
        "update_enabled",
        "ping_period",
        "down_parms_period",
        "upload_usage_period",
        "upload_unk_period",
        "update_period",
        "resend_times",
        "proc_list_period",
        "sys_update_period",
        "was_check_period",
        "hw_scan_enabled",
        "virtual_hw_scan_disabled",
        "hw_inv_start_date",
        "hw_inv_rate_type",
        "hw_inv_rate_value",
        "update_start",
        "update_interval"
    };

    /**
     * Constructor.
     * @param ID
     *        The ID of the LMA for which the parameters will be created
     */
    public AgentParameters(final long ID) {
        // Starts from the full allParameters key set, each with an empty value, so setParameter
        // succeeds for every known key.
        super(ID);
        this.configurationKeys = new Properties();

        // put empty values for all keys
        for (int i = 0; i < allParameters.length; i++) {
            // An empty value is not numeric: getParameterAsLong and getParameterAsInt throw
            // NumberFormatException on a key that was never set.
            addParameter(allParameters[i], "");
        }
    }

    /**
     * Constructor.
     * @param ID
     *        The ID of the LMA for which the parameters will be created
     * @param version
     *        The LMA version
     */
    public AgentParameters(final long ID, final String version) {
        super(ID);
        this.configurationKeys = new Properties();

        //keep the agent version
        this.agentVersion = version;

        // compare the version with given versions (for checking)
        boolean isAtLeastVersion_2_2 =
                Version.compareVersion(version, "2.2") >= 0;
        boolean isAtLeastVersion_2_3_1 =
                Version.compareVersion(version, "2.3.0.10") >= 0;
        boolean isAtLeastVersion_2_3_2 =
                Version.compareVersion(version, "2.3.0.20") >= 0;

        // add below parameters only for version 2.2 or later
        if (isAtLeastVersion_2_2) {
            // A version below 2.2 adds no keys at all, so every later setParameter returns -1 and
            // every getParameter finds no key.
            addParameter("inv_start_date", "");
            addParameter("inv_rate_type", "");
            addParameter("inv_rate_value", "");
            addParameter("update_enabled", "");
            addParameter("ping_period", "");
            addParameter("down_parms_period", "");
            addParameter("upload_usage_period", "");
            addParameter("upload_unk_period", "");
            addParameter("update_period", "");
            addParameter("resend_times", "");
            addParameter("proc_list_period", "");
            addParameter("sys_update_period", "");
            addParameter("was_check_period", "");
        }

        // add below parameters only for version 2.3.1 or later
        if (isAtLeastVersion_2_3_1) {
            addParameter("hw_scan_enabled", "");
            addParameter("virtual_hw_scan_disabled", "");
            addParameter("hw_inv_start_date", "");
            addParameter("hw_inv_rate_type", "");
            addParameter("hw_inv_rate_value", "");
        }

        // add below parameters only for version 2.3.2 or later
        if (isAtLeastVersion_2_3_2) {
            addParameter("update_start", "");
            addParameter("update_interval", "");
        }

    }

    /**
     * Constructor.
     * @param ID
     *        The ID to be set
     * @param keyNames
     *        The key names
     */
    public AgentParameters(final long ID, final String[] keyNames) {
        super(ID);
        this.configurationKeys = new Properties();

        // put empty values for all given keys
        for (int i = 0; i < keyNames.length; i++) {
            addParameter(keyNames[i], "");
        }
    }

    /**
     * Constructor. Creates an AgentParameters entity
     * @param ID
     *        The ID to be set
     * @param keys
     *        The properties that describes the entity
     */
    public AgentParameters(final long ID, final Properties keys) {
        super(ID);
        // The given Properties is kept as it is, not copied, so later setParameter calls also
        // change the caller's object.
        this.configurationKeys = keys;
    }

    /**
     * Set a value of parameter.
     * @param confKey
     *        parameter name
     * @param confKeyValue
     *        Value of parameter.
     * @return 0 if sucessfull, -1 otherwise
     */
    public int setParameter(final String confKey, final String confKeyValue) {
        int result = 0;
        // Only keys that already exist can be set; use addParameter to create a key. A null value
        // is rejected by Properties with a NullPointerException.
        if (configurationKeys.containsKey(confKey)) {
            configurationKeys.setProperty(confKey, confKeyValue);
        } else {
            // Entry not defined
            result = -1;
        }
        // The -1 result is the only sign that a key was unknown; no exception is thrown.
        return result;
    }

    /**
     * Retrieve parameter value.
     *
     * @param confKeyName name of the parameter
     *
     * @return the trimmed value of the parameter
     */
    public String getParameter(final String confKeyName) {
        // The key must exist: getProperty returns null for an absent key, and trim then throws a
        // NullPointerException. Surrounding blanks are removed, so " 5 " reads as "5".
        return configurationKeys.getProperty(confKeyName).trim();
    }

    /**
     * Creates a copy of this AgentParameters object.
     *
     * @return a copy of this AgentParameters object.
     */
    public AgentParameters copy() {
        // The copy starts from allParameters, not from this object's keys. Keys outside that list
        // are dropped, and listed keys missing here stay "" in the copy.
        final AgentParameters result = new AgentParameters(ID);
        // Both arguments are the same live Properties, and setParameters reads only the first. The
        // String values are shared, but the copy gets its own Properties map.
        result.setParameters(getParameters(), getParametersType());
        return result;
    }

    /**
     * Set the values for all parameters.
     *
     * @param confKeyValue config key and values
     * @param confKeyValueType types of config keys
     */
    public void setParameters(final Properties confKeyValue,
            final Properties confKeyValueType) {

        // retrieve the keys names
        Enumeration keyNames = confKeyValue.propertyNames();

        // for each key-value, set a corresponding parameter
        String key;
        // propertyNames also returns keys held in defaults. Keys unknown to this entity are
        // skipped silently, because the return code of setParameter is ignored.
        while (keyNames.hasMoreElements()) {
            key = (String) keyNames.nextElement();
            setParameter(key, confKeyValue.getProperty(key));
        }
    }

    /**
     * Get the configuration values (as Strings).
     *
     * @return the configuration values (as Strings)
     * Properties
     */
    public Properties getParameters() {
        // Returns the live map, not a copy, so changes to it change this entity.
        return configurationKeys;
    }

    /**
     * Get all the configuration value types.
     *
     * @return  the configuration values types as Properties
     */
    public Properties getParametersType() {
        // Returns the same object as getParameters; no separate type map is kept.
        return configurationKeys;
    }

    /**
     * Add a new configuration parameter (with value).
     *
     * @param confKeyName the parameter key name
     * @param confKeyValue the parameter value
     */
    public void addParameter(final String confKeyName,
            final String confKeyValue) {
        // A null name or null value is ignored silently, and no key is created.
        if ((confKeyName != null) && (confKeyValue != null)) {
            configurationKeys.setProperty(confKeyName, confKeyValue);
        }
    }

    /**
     * Get the value for a key 'confKeyName' and return a 'long' version of it.
     *
     * @param confKeyName the key name
     *
     * @return the value as a long
     */
    public long getParameterAsLong(final String confKeyName) {

        long result = 0;
        // Throws NumberFormatException for an empty or non-numeric value, and NullPointerException
        // for an absent key.
        result = Long.valueOf(getParameter(confKeyName)).longValue();
        return result;
    }

    /**
     * Get the value for a key 'confKeyName' and return a 'int' version of it.
     *
     * @param confKeyName the key name
     *
     * @return the value as an int
     */
    public int getParameterAsInt(final String confKeyName) {
        int result = 0;
        // Values outside the int range, such as "3000000000", also throw NumberFormatException.
        result = Integer.valueOf(getParameter(confKeyName)).intValue();
        return result;
    }

    /**
     * Parse the param for the given parameter.
     *
     * @param confKeyName the parameter key name
     *
     * @return the date value as a 'long'
     * @throws DataFormatException when the value is not a valid date
     */
    public long getParameterDateAsLong(final String confKeyName)
            throws DataFormatException {
        long result = 0;
        // create a date format for parsing the date
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = null;

        // retrieve the date parameter
        String strDate = getParameter(confKeyName);

        // try to parse the string
        try {
            // SimpleDateFormat is lenient by default and parses only a leading match, so text
            // after the minutes is ignored. An empty value throws ParseException.
            date = sdf.parse(strDate);
            result = date.getTime();
        } catch (ParseException e) {
            // the value is not a valid date
            trace.trace(e.getMessage());
            // The cause goes only to the trace; the DataFormatException carries no message.
            throw new DataFormatException();
        }
        return result;
    }

    /**
     * Same as getParameterDateAsLong(...) but for GMT dates.
     *
     * @param confKeyName the parameter key name
     *
     * @return the date value as a 'long'
     * @throws DataFormatException when the value is not a valid date
     */
    public long getParameterDateAsGmtLong(final String confKeyName)
            throws DataFormatException {
        long result = 0;
        // Parsing in UTC makes the result the same on every server, whatever the local time zone.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // create a date format for parsing the date
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // Must be set before parse, or the default zone is used.
        sdf.setTimeZone(timeZone);

        Date date = null;

        // retrieve the date parameter
        String strDate = getParameter(confKeyName);

        // try to parse the string
        try {
            date = sdf.parse(strDate);

            result = date.getTime();
        } catch (ParseException e) {
            // the value is not a valid date
            trace.trace(e.getMessage());
            throw new DataFormatException();
        }
        return result;
    }
}
