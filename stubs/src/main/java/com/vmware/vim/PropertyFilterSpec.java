/*
 * Stand-in for the VMware VI SDK (not served by any registry): property and object specs of one property collection.
 */
package com.vmware.vim;

public class PropertyFilterSpec {

    private PropertySpec[] propSet;

    private ObjectSpec[] objectSet;

    public void setPropSet(PropertySpec[] propSet) {
        this.propSet = propSet;
    }

    public PropertySpec[] getPropSet() {
        return propSet;
    }

    public void setObjectSet(ObjectSpec[] objectSet) {
        this.objectSet = objectSet;
    }

    public ObjectSpec[] getObjectSet() {
        return objectSet;
    }
}
