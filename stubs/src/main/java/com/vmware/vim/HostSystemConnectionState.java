/*
 * Stand-in for the VMware VI SDK (not served by any registry): connection state of a host (connected, disconnected, notResponding).
 */
package com.vmware.vim;

public class HostSystemConnectionState {

    private String value;

    public HostSystemConnectionState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
