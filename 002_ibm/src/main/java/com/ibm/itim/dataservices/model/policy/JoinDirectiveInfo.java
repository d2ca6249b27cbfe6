/*
 * Holds one join directive as four strings set once by the constructor. From them it derives the
 * key that JoinDirectiveManagerBean stores and sorts it by.
 */
package com.ibm.itim.dataservices.model.policy;

import java.io.Serializable;

/**
 * A join directive: how the values several provisioning policies give one attribute of a service
 * profile (or of one service of it, when serviceName is set) are combined, such as "union" or
 * "priority".
 */
public class JoinDirectiveInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String profileName;
    private String serviceName;
    private String attributeName;
    private String directive;

    public JoinDirectiveInfo(String profileName, String serviceName, String attributeName, String directive) {
        this.profileName = profileName;
        this.serviceName = serviceName;
        this.attributeName = attributeName;
        this.directive = directive;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getDirective() {
        return directive;
    }

    /** profile/service/attribute, lower case; the service part is empty for a profile directive. */
    public String getKey() {
        // Lower-casing makes keys that differ only in case collide, so a later modify replaces the
        // earlier directive. For example, profile "Posix", no service and attribute "Shell" give
        // "posix//shell". A null profile or attribute appears as the text "null".
        return (profileName + "/" + (serviceName == null ? "" : serviceName) + "/" + attributeName).toLowerCase();
    }

    public String toString() {
        // Prints the lower-cased key, not the names as given, followed by the directive text.
        return getKey() + "=" + directive;
    }
}
