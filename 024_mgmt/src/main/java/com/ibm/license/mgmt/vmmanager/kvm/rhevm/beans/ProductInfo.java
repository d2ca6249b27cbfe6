/*
 * JAXB binding of the product_info element: name, vendor and a nested Version, each null when
 * absent. The checkProductInfo method of RhevmInfo checks the version before it uses these values.
 */
package com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Name, vendor and version of the RHEV-M product.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ProductInfo {

    private String name;

    private String vendor;

    private Version version;

    public String getName() {
        return name;
    }

    public String getVendor() {
        return vendor;
    }

    public Version getVersion() {
        return version;
    }
}
