/*
 * Stand-in for the VMware VI SDK (not served by any registry): reference to a managed object on the VM manager: its type and id.
 */
package com.vmware.vim;

public class ManagedObjectReference {

    private String type;

    private String _value;

    public ManagedObjectReference() {
    }

    public ManagedObjectReference(String type, String value) {
        this.type = type;
        this._value = value;
    }

    public String getType() {
        return type;
    }

    public String get_value() {
        return _value;
    }
}
