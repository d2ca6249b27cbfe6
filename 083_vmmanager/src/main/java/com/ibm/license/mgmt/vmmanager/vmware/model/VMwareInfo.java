/*
 * Holds the name, version and description reported by a VMware manager and derives a major.minor
 * short version from the version string. The constructor rejects a version it cannot parse, and
 * getTypeString joins the name and short version.
 */
package com.ibm.license.mgmt.vmmanager.vmware.model;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.model.ManagerInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VMwareInfo extends ManagerInfo {
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";
    private TraceHandler.TraceFeeder trace;
    private static final String VERSION_REGEX = "(\\d+\\.\\d+)(\\.\\d+)?";

    public VMwareInfo(String name, String version, String description)
            throws VmManagerException {
        trace = new TraceHandler.TraceFeeder(this.getClass());
        this.managerName = name;
        this.version = version;
        this.description = description;
        Pattern pattern = Pattern.compile(VERSION_REGEX);
        Matcher matcher = pattern.matcher(version);
        if (matcher.matches()) {
            // short version keeps only the major.minor part
            this.shortVersion = matcher.group(1);
        } else {
            trace.jlog("getShortVersion",
                    String.format("Unable to match version string. "
                    + "Info retrieved from VM manager: " + "name=%s, " + "version=%s",
                                                               managerName, version));
            // A version that fails the pattern stops construction, so every built instance has a
            // short version.
            throw new VmManagerException("CODVM0001E");
        }
    }

    @Override
    public String getTypeString() {
        // With a version of "4.1.2" this yields the manager name followed by " 4.1".
        return getManagerName() + " " + getShortVersion();
    }
}
