/*
 * Pairs a VM manager record with one Host from the hierarchy that manager returned. Both
 * references are set only in the constructor and exposed through getters.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.vmmanager.model.Host;

/**
 * Storage for information about vm manager identified by host name and host return by that manager
 */
public class HostManagerBean {

    static final String COPYRIGHT = "(C) Copyright Example Software Ltd. 2001,2010. All rights reserved.";

    private VMManagerBO manager;
    private Host host;

    public HostManagerBean(VMManagerBO manager, Host host) {
        this.manager = manager;
        this.host = host;
    }

    public Host getHost() {
        return host;
    }

    public VMManagerBO getManager() {
        return manager;
    }

    @Override
    public String toString() {
        // Joins the manager host name and the host's own name with " | ". It throws
        // NullPointerException if either reference is null.
        return manager.getHostName() + " | " + host.getHostName();
    }
}
