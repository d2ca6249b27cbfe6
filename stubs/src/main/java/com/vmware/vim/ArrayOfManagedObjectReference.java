/*
 * Stand-in for the VMware VI SDK (not served by any registry): array wrapper of managed object references.
 */
package com.vmware.vim;

public class ArrayOfManagedObjectReference {

    private ManagedObjectReference[] managedObjectReference;

    public ArrayOfManagedObjectReference(ManagedObjectReference[] managedObjectReference) {
        this.managedObjectReference = managedObjectReference;
    }

    public ManagedObjectReference[] getManagedObjectReference() {
        return managedObjectReference;
    }
}
