/*
 * Fills the manager information from the product info of the REST entry point and rejects versions
 * that the connector cannot read. checkProductInfo is the only code here that sets the fields. It
 * must therefore run before the getters or getTypeString are used.
 */
package com.ibm.license.mgmt.vmmanager.kvm.rhevm.model;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans.ProductInfo;
import com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans.Version;
import com.ibm.license.mgmt.vmmanager.model.ManagerInfo;

/**
 * Information about a Red Hat Enterprise Virtualization Manager, read from the product
 * information of its REST API entry point.
 */
public class RhevmInfo extends ManagerInfo {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

    /**
     * The REST API read by the connector is the one of RHEV-M 3.0 and later.
     */
    private static final int MIN_MAJOR_VERSION = 3;

    /**
     * Takes name, vendor and version from the product information and checks that the version
     * is one whose REST API the connector reads.
     * 
     * @param productInfo product information of the API entry point
     * @throws VmManagerException CODVM0001E when the version is missing or not supported
     */
    public void checkProductInfo(ProductInfo productInfo) throws VmManagerException {
        // A null productInfo is treated like a missing version, and both lead to CODVM0001E.
        Version ver = productInfo == null ? null : productInfo.getVersion();
        if (ver == null || ver.getMajor() == null || ver.getMinor() == null) {
            trace.jlog("checkProductInfo", "No product version returned by RHEV-M.");
            throw new VmManagerException("CODVM0001E");
        }
        // The fields are set before the major version is checked, so the trace for an unsupported
        // version can print the full version, and the fields stay filled even when the exception
        // is thrown.
        this.managerName = productInfo.getName();
        this.description = productInfo.getVendor();
        this.shortVersion = ver.getMajor() + "." + ver.getMinor();
        this.version = shortVersion + "." + (ver.getBuild() == null ? 0 : ver.getBuild()) + "."
                + (ver.getRevision() == null ? 0 : ver.getRevision());
        if (ver.getMajor().intValue() < MIN_MAJOR_VERSION) {
            trace.jlog("checkProductInfo", String.format("Unsupported RHEV-M version: %s", version));
            throw new VmManagerException("CODVM0001E");
        }
    }

    @Override
    public String getTypeString() {
        // Built from the name and the short version, which are both null unless checkProductInfo
        // got past its first check.
        return getManagerName() + " " + getShortVersion();
    }
}
