/*
 * JAXB root bound to the api element of the REST entry point. Only product_info is mapped, and
 * binding is by field, so getProductInfo returns null when that element is missing.
 */
package com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Entry point of the RHEV-M REST API (GET /api): the product information.
 */
@XmlRootElement(name = "api")
@XmlAccessorType(XmlAccessType.FIELD)
public class API {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    @XmlElement(name = "product_info")
    private ProductInfo productInfo;

    public ProductInfo getProductInfo() {
        return productInfo;
    }
}
