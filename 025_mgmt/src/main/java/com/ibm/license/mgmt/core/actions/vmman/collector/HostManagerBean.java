/*
 * Pairs a VM manager business object with one host so both can be passed around as a single item,
 * read back through getters and shown as the manager's host name, a bar, then the host's name.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.vmmanager.model.Host;

/**
 * Item that associates host with VM manager.
 */
public class HostManagerBean {
    /** Copyright notice. */
    static final String COPYRIGHT =
        "(C) Copyright Example Software 2001,2010. " + "All rights reserved.";

    /**
     * Both fields are assigned only in the constructor and have no setters, so a pair never
     * changes after creation.
     */
    private VMManagerBO manager;
    private Host host;

    /**
     * Setter for managers and its hosts.
     * 
     * @param manager
     *            - VM manager the host on
     * @param host
     *            - host
     */
    public HostManagerBean(final VMManagerBO manager, final Host host) {
        this.manager = manager;
        this.host = host;
    }
    
    /**
     * Getter for key.
     * 
     * @return the host
     */
    public Host getHost() {
        return host;
    }

    /**
     * Getter for value.
     * 
     * @return the manager
     */
    public VMManagerBO getManager() {
        return manager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // For a manager host name "vc1" and host name "esx7", this yields "vc1 | esx7".
        return new StringBuilder(String.valueOf(manager.getHostName()))
            .append(" | ").append(host.getHostName()).toString();
    }
}
