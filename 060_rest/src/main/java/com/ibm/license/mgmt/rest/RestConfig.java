/*
 * Registers the JAX-RS resources of this REST module: the runtime calls getClasses and creates
 * each listed class per request, so the @Context fields the resources declare are injected fresh
 * each time.
 */
package com.ibm.license.mgmt.rest;

import com.ibm.license.mgmt.rest.bundling.BundlingOptionsResource;
import com.ibm.license.mgmt.rest.reportgroup.ReportGroupContainerResource;
import com.ibm.license.mgmt.rest.reportgroup.ReportGroupResource;
import com.ibm.license.mgmt.rest.swinstance.SoftwareInstanceContainerResource;
import com.ibm.license.mgmt.rest.swinstance.SoftwareInstanceResource;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public class RestConfig extends Application {
    public final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001, 2014. All rights reserved.";

    public RestConfig() {
        super();
    }

    @Override
    public Set<Class<?>> getClasses() {
        // A resource left out of this set is not served at all; the set has no order that matters.
        Set<Class<?>> classes = new HashSet<Class<?>>();
        classes.add(ReportGroupResource.class);
        classes.add(ReportGroupContainerResource.class);
        classes.add(SoftwareInstanceResource.class);
        classes.add(SoftwareInstanceContainerResource.class);
        classes.add(BundlingOptionsResource.class);
        return classes;
    }
}
