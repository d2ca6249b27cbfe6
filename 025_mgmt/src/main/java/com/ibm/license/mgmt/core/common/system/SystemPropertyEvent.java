/*
 * Event telling listeners, by name, which system property changed, with the holder of the
 * properties as its source; it carries no old or new value.
 */
package com.ibm.license.mgmt.core.common.system;

import java.util.EventObject;

/**
 * A system property has changed.
 */
public class SystemPropertyEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String propertyName;

    /**
     * @param source the object holding the system properties
     * @param propertyName name of the changed property
     */
    public SystemPropertyEvent(Object source, String propertyName) {
        super(source);
        this.propertyName = propertyName;
    }

    public String getPropertyName() {
        return propertyName;
    }
}
