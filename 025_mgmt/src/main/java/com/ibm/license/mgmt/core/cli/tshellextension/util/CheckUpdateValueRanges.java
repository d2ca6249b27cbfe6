package com.ibm.license.mgmt.core.cli.tshellextension.util;

import com.ibm.license.mgmt.configmgr.business.impl.ConfigurationManagerDelegate;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
import com.ibm.license.mgmt.configmgr.exceptions.ConfigurationManagerException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

/**
 *         Checks the ranges of the update values
 * 
 */
public class CheckUpdateValueRanges { // NOPMD
    private static final String UPDATE_INTERVAL = "update_interval";

    private static final String UPDATE_START = "update_start";

    private static final String UPDATE_ENABLED = "update_enabled";

    private static final String DOWN_PARMS_PERIOD = "down_parms_period";

    /**
     * Shared timestamp pattern used both to check a new update_start and to read update_start in
     * calculateRange, for example 2005-03-01-14.30.00.000000.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd-HH.mm.ss.SSSSSS"); // NOPMD

    /**
     * Called with the candidate string value before it is applied; it returns normally when the
     * node or key is out of scope, so only the three update keys are checked.
     */
    public static void checkUpdateValueRanges(
            ConfigurationManagerDelegate confManagerDelegate,
            TopologyNodeProperties topologyNodeIdentifier, String keyName,
            String value) throws ConfigurationManagerException {
        if (topologyNodeIdentifier.getTopologyNodeType() == 0
                && topologyNodeIdentifier.getVersion().equals("2.3.0.20")
                && (keyName.equals(UPDATE_INTERVAL)
                        || keyName.equals(UPDATE_START)
                        || keyName.equals(UPDATE_ENABLED))) {// NOPMD
            // update_interval and update_enabled must be integer numbers
            if (keyName.equals(UPDATE_INTERVAL)
                    || keyName.equals(UPDATE_ENABLED)) {
                // A non-numeric value such as "abc" fails here with the invalidpropertytype.E key,
                // before any configuration is read.
                try {
                    Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    throw new ConfigurationManagerException(
                            "invalidpropertytype.E");
                }
            }
            // update_start must be a date
            if (keyName.equals(UPDATE_START)) {
                try {
                    sdf.parse(value);
                } catch (ParseException e) {
                    throw new ConfigurationManagerException(
                            "invalidpropertytype.E");
                }
            }
            // get effective values -> some of them could be inherited
            Collection effectiveValues = confManagerDelegate
                    .getEffectiveConfiguration(topologyNodeIdentifier);

            // Check that the update period ends after the down_parms_period
            String updateEnabled = getEffectiveValueElement(UPDATE_ENABLED,
                    effectiveValues);
            // The new value is not yet in the effective configuration, so each branch pairs the
            // candidate with the stored values of the other settings. The first two branches
            // require the stored update_enabled to be "2"; the third requires the new
            // update_enabled to be 2.
            if (updateEnabled.equals("2")
                    && keyName.equals(UPDATE_INTERVAL)) {
                // get update_start and down_parms_period
                int updateInterval = Integer.parseInt(value);
                String update_start = getEffectiveValueElement(UPDATE_START,
                        effectiveValues);
                String down_parms_period = getEffectiveValueElement(
                        DOWN_PARMS_PERIOD, effectiveValues);
                // Example: update_start 10:00 and a value of 3 give 13:00; with down_parms_period
                // 60 at 11:30 the bound is 12:30, so the interval is accepted.
                if (!calculateRange(update_start, down_parms_period,
                        updateInterval)) {
                    throw new ConfigurationManagerException(
                            "Invalid Update Interval");
                }
            } else if (updateEnabled.equals("2")
                    && keyName.equals(UPDATE_START)) {
                // get down_parms_period
                String down_parms_period = getEffectiveValueElement(
                        DOWN_PARMS_PERIOD, effectiveValues);
                // get update_interval
                String update_interval = getEffectiveValueElement(
                        UPDATE_INTERVAL, effectiveValues);
                // The stored update_interval is parsed here, since only the new update_start was
                // type-checked above.
                int updateInterval = Integer.parseInt(update_interval);
                // calculate range ( updateStart + updateInterval >
                // now + down_parms_period )
                if (!calculateRange(value, down_parms_period, updateInterval)) {
                    throw new ConfigurationManagerException(
                            "Invalid Update Interval");
                }
            } else if (keyName.equals(UPDATE_ENABLED)
                    && Integer.parseInt(value) == 2) {
                // get down_parms_period
                String down_parms_period = getEffectiveValueElement(
                        DOWN_PARMS_PERIOD, effectiveValues);
                // get update_interval
                String update_interval = getEffectiveValueElement(
                        UPDATE_INTERVAL, effectiveValues);
                // Same window check, but update_start, update_interval and down_parms_period all
                // come from stored values, because the new value only switches update_enabled to
                // 2.
                int updateInterval = Integer.parseInt(update_interval);
                // get update_start
                String update_start = getEffectiveValueElement(UPDATE_START,
                        effectiveValues);
                // calculate range ( updateStart + updateInterval >
                // now + down_parms_period )
                if (!calculateRange(update_start, down_parms_period,
                        updateInterval)) {
                    throw new ConfigurationManagerException(
                            "Invalid Update Interval");
                }
            }
        }
    }

    /**
     * Overload for a state change rather than a value. It acts only when state is 0 for
     * update_enabled, and re-checks the window from stored values alone if the effective
     * update_enabled is "2".
     */
    public static void checkUpdateValueRanges(
            ConfigurationManagerDelegate confManagerDelegate,
            TopologyNodeProperties topologyNodeIdentifier, String keyName,
            short state) throws ConfigurationManagerException {
        if (topologyNodeIdentifier.getTopologyNodeType() == 0
                && topologyNodeIdentifier.getVersion().equals("2.3.0.20")
                && keyName.equals(UPDATE_ENABLED) && state == 0) {// NOPMD
            // get effective values -> some of them could be inherited
            Collection effectiveValues = confManagerDelegate
                    .getEffectiveConfiguration(topologyNodeIdentifier);

            // Check that the update period ends after the down_parms_period
            String updateEnabled = getEffectiveValueElement(UPDATE_ENABLED,
                    effectiveValues);
            if (updateEnabled.equals("2")) {
                // get down_parms_period
                String down_parms_period = getEffectiveValueElement(
                        DOWN_PARMS_PERIOD, effectiveValues);
                // get update_interval
                String update_interval = getEffectiveValueElement(
                        UPDATE_INTERVAL, effectiveValues);
                int updateInterval = Integer.parseInt(update_interval);
                // get update_start
                String update_start = getEffectiveValueElement(UPDATE_START,
                        effectiveValues);
                // calculate range ( updateStart + updateInterval >
                // now + down_parms_period )
                if (!calculateRange(update_start, down_parms_period,
                        updateInterval)) {
                    throw new ConfigurationManagerException(
                            "Invalid Update Interval");
                }

            }
        }
    }

    /**
     * Returns true when update_start plus updateInterval hours is strictly later than the current
     * time plus down_parms_period minutes; a result exactly equal to that bound fails.
     */
    private static boolean calculateRange(String update_start,
            String down_parms_period, int updateInterval) { // NOPMD
        // today Now
        Calendar now = Calendar.getInstance();
        // add the download parms period
        int dpp = Integer.parseInt(down_parms_period);
        // down_parms_period is added as minutes while updateInterval is added as hours, so 120 and
        // 2 move each side by the same two hours.
        now.add(Calendar.MINUTE, dpp);
        // update start
        Calendar updateInt = Calendar.getInstance();
        try {
            updateInt.setTime(sdf.parse(update_start)); // NOPMD
        } catch (ParseException e) {
            // do nothing
        }
        // and add the update interval
        updateInt.add(Calendar.HOUR_OF_DAY, updateInterval);
        return (updateInt.after(now));
    }

    /**
     * Searches the effective configuration in order for the first entry with exactly this key name
     * and returns its value, or null when no entry matches.
     */
    private static String getEffectiveValueElement(String keyName, // NOPMD
            Collection effectiveValues) { // NOPMD
        Iterator effectiveValuesIT = effectiveValues.iterator();
        while (effectiveValuesIT.hasNext()) {
            ConfKeyValueProperties element2 = (ConfKeyValueProperties) effectiveValuesIT
                    .next();
            if (element2.getKeyName().equals(keyName)) {
                return element2.getKeyValue();
            }
        }
        return null;
    }
}
