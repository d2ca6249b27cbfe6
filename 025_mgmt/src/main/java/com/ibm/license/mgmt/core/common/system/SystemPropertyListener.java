/*
 * Callback that receives a SystemPropertyEvent with the name of the changed property.
 */
package com.ibm.license.mgmt.core.common.system;

import java.util.EventListener;

/**
 * Told when a system property changes.
 */
public interface SystemPropertyListener extends EventListener {

    void updateProperty(SystemPropertyEvent event);
}
