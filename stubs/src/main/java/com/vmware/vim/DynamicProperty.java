/*
 * Stand-in for the VMware VI SDK (not served by any registry): a named property value of a managed object.
 */
package com.vmware.vim;

public class DynamicProperty {

    private String name;

    private Object val;

    public DynamicProperty(String name, Object val) {
        this.name = name;
        this.val = val;
    }

    public String getName() {
        return name;
    }

    public Object getVal() {
        return val;
    }
}
