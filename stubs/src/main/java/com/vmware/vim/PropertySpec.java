/*
 * Stand-in for the VMware VI SDK (not served by any registry): the properties to collect for objects of one type.
 */
package com.vmware.vim;

public class PropertySpec {

    private String type;

    private String[] pathSet;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setPathSet(String[] pathSet) {
        this.pathSet = pathSet;
    }

    public String[] getPathSet() {
        return pathSet;
    }
}
