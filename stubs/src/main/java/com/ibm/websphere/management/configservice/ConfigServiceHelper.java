// Stand-in for the application server's configuration helper: builds the query pattern for a
// configuration object type.
package com.ibm.websphere.management.configservice;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ConfigServiceHelper {

    public static ObjectName createObjectName(ObjectName scope, String type) {
        try {
            return new ObjectName("config:type=" + ObjectName.quote(type) + ",*");
        } catch (MalformedObjectNameException e) {
            throw new IllegalArgumentException(type, e);
        }
    }
}
