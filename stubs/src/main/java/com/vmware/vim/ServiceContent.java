/*
 * Stand-in for the VMware VI SDK (not served by any registry): the service content returned when a session starts.
 */
package com.vmware.vim;

public class ServiceContent {

    private AboutInfo about;

    private ManagedObjectReference rootFolder;

    private ManagedObjectReference propertyCollector;

    private ManagedObjectReference sessionManager;

    public ServiceContent(AboutInfo about, ManagedObjectReference rootFolder,
            ManagedObjectReference propertyCollector, ManagedObjectReference sessionManager) {
        this.about = about;
        this.rootFolder = rootFolder;
        this.propertyCollector = propertyCollector;
        this.sessionManager = sessionManager;
    }

    public AboutInfo getAbout() {
        return about;
    }

    public ManagedObjectReference getRootFolder() {
        return rootFolder;
    }

    public ManagedObjectReference getPropertyCollector() {
        return propertyCollector;
    }

    public ManagedObjectReference getSessionManager() {
        return sessionManager;
    }
}
