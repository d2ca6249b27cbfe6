/*
 * Stand-in for the VMware VI SDK (not served by any registry): names a traversal to follow when properties are collected.
 */
package com.vmware.vim;

public class SelectionSpec {

    private String name;

    /**
     * This stub drops dynamicType and dynamicProperty, unlike the SDK class, which keeps both.
     */
    public SelectionSpec(String dynamicType, DynamicProperty[] dynamicProperty, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
