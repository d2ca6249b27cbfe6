package com.ibm.license.mgmt.datacollector.configuration;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.NetworkUtility;

import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Responsible for marking the configurations of VMManagers which are duplicates
 * of each other.
 * 
 */
public class VmConfigurationsUniquenessValidator {
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            VmConfigurationsUniquenessValidator.class);

    /**
     * Checks if any ID of a configuration is duplicated. If it is, the property
     * duplicatedID in the VMConfiguration is set to true for all such entries
     * and a String is set to the property fileNameOfDuplicatedConfig of them
     * which states which files have duplicated IDs.
     * 
     * @param mainConf
     *            The main configuration object.
     * @param vmConfigurations
     *            The list of VM configurations.
     */
    public static void checkUniquenessOfIDs(MainConfiguration mainConf, List<VMConfiguration> vmConfigurations) {
        // The ID check runs regardless of the uniqueness setting in mainConf. Map iteration order
        // is unspecified, but each group keeps the input order.
        Map<Long, List<VMConfiguration>> groupedByID = groupManagersPerID(vmConfigurations);
        for (List<VMConfiguration> list : groupedByID.values()) {
            // Every member of a duplicated-ID group is marked, including the first one, unlike the
            // URL check.
            if (list.size() > 1) {
                StringBuilder sb = new StringBuilder();
                sb.append("(");
                // The prefix is empty before the first name and ", " afterwards. For example,
                // files a.cfg and b.cfg give "(a.cfg, b.cfg)".
                String prefix = "";
                for (VMConfiguration vmManager : list) {
                    sb.append(prefix);
                    prefix = ", ";
                    sb.append(vmManager.getFileName());
                }
                sb.append(")");
                for (VMConfiguration vmManager : list) {
                    vmManager.setDuplicatedID(true);
                    vmManager.setFileNameOfDuplicatedConfig(sb.toString());
                }
            }
        }
    }

    /**
     * Verifies the uniqueness of IP with their Ports and type of the VM
     * configurations, unless the uniqueness check is disabled in the main
     * configuration. If there are two or more managers with the same IP [and
     * Port] and Type, the first one found in the list is OK and the property
     * duplicate is set to <code>true</code> for the rest of them.
     * 
     * @param mainConf
     *            The main configuration object.
     * @param vmConfigurations
     *            The list of VM configurations.
     */
    public static void checkUniquenessOfURLs(MainConfiguration mainConf, List<VMConfiguration> vmConfigurations) {
        // A null mainConf does not skip the check; only an explicit false setting does.
        if (mainConf != null && !mainConf.isCheckUniquenessEnabled()) {
            return;
        }
        Map<String, List<VMConfiguration>> managersMap = groupManagersPerIPAndType(vmConfigurations);
        for (Iterator<String> keys = managersMap.keySet().iterator(); keys.hasNext();) {
            List<VMConfiguration> managers = managersMap.get(keys.next());
            if (managers.size() > 1) {
                // For a group of three, this logs "marked 2" because the first manager is kept.
                trace.jlog("checkUniquenessOfVmConfigurations", "marked " + (managers.size() - 1)
                        + " manager(s) as duplicate(s) of " + managers.get(0).getUrl());
                // All members are marked first and the first one is then cleared. This order
                // leaves the earliest entry in the input list as the kept one, and it also clears
                // any marking it had from an earlier run.
                for (VMConfiguration vmManager : managers) {
                    vmManager.setDuplicate(true);
                    vmManager.setFileNameOfDuplicatedConfig(managers.get(0).fileName);
                    vmManager.setDuplicatedAddress(managers.get(0).getUrl());
                }
                managers.get(0).setDuplicate(false);
                managers.get(0).setFileNameOfDuplicatedConfig(null);
                managers.get(0).setDuplicatedAddress(null);
            }
        }
    }

    private static String createKey(String ip, String port, int type) {
        return ip + ':' + port + '-' + type;
    }

    private static Map<Long, List<VMConfiguration>> groupManagersPerID(
            List<VMConfiguration> vmConfigurations) {
        Map<Long, List<VMConfiguration>> managersMap = new HashMap<Long, List<VMConfiguration>>();
        for (VMConfiguration vmManagerConfiguration : vmConfigurations) {
            if (managersMap.containsKey(vmManagerConfiguration.getId())) {
                managersMap.get(vmManagerConfiguration.getId()).add(vmManagerConfiguration);
            } else {
                List<VMConfiguration> managers = new ArrayList<VMConfiguration>();
                managers.add(vmManagerConfiguration);
                managersMap.put(vmManagerConfiguration.getId(), managers);
            }
        }
        return managersMap;
    }

    private static Map<String, List<VMConfiguration>> groupManagersPerIPAndType(
            List<VMConfiguration> vmConfigurations) {
        NetworkUtility networkUtility = new NetworkUtility();
        Map<String, List<VMConfiguration>> managersMap = new HashMap<String, List<VMConfiguration>>();
        for (VMConfiguration vmManagerConfiguration : vmConfigurations) {
            try {
                String ipAddress = networkUtility.resolveIPFromURL(vmManagerConfiguration.getUrl());
                String port = networkUtility.resolvePortFromURL(vmManagerConfiguration.getUrl());
                // A configuration whose URL yields no IP, or raises one of the exceptions below,
                // is left out of every group. Such a configuration is never marked as a duplicate,
                // and the loop goes on with the next one.
                if (ipAddress != null) {
                    String key = createKey(ipAddress, port,
                            vmManagerConfiguration.getManagerType().getNum());
                    if (managersMap.containsKey(key)) {
                        List<VMConfiguration> managers = managersMap.get(key);
                        managers.add(vmManagerConfiguration);
                    } else {
                        List<VMConfiguration> managers = new ArrayList<VMConfiguration>();
                        managers.add(vmManagerConfiguration);
                        managersMap.put(key, managers);
                    }
                }
            } catch (MalformedURLException e) {
                trace.jerror("groupManagersPerIPAndType()", e);
            } catch (UnknownHostException e) {
                trace.jerror("groupManagersPerIPAndType()", e);
            }
        }
        return managersMap;
    }

}
