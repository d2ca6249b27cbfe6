/*
 * Stand-in for the VMware VI SDK (not served by any registry): the properties retrieved for one managed object.
 */
package com.vmware.vim;

public class ObjectContent {

    private ManagedObjectReference obj;

    private DynamicProperty[] propSet;

    public ObjectContent(ManagedObjectReference obj, DynamicProperty[] propSet) {
        this.obj = obj;
        this.propSet = propSet;
    }

    public ManagedObjectReference getObj() {
        return obj;
    }

    public DynamicProperty[] getPropSet() {
        return propSet;
    }
}
