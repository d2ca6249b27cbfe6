/*
 * Ties each of three inventory view kinds to a qualified view name. getViewTableName returns the
 * string fixed in the constant's constructor call, such as "adm.pvu_prod_inv" for PVU_PRODUCTS.
 */
package com.ibm.license.mgmt.srvfrontend.service.props.swinv;

/**
 * Enumeration that lists the qualified names of the software inventory views
 */
public enum SoftwareInventoryViewType {
    ALL_PRODUCTS("adm.prod_inv"), 
    PVU_PRODUCTS("adm.pvu_prod_inv"), 
    STG_PRODUCTS("adm.stg_prod_inv");
    
    final static String COPYRIGHT = 
        "(C) Copyright Example Vendor 2001, 2013. " +
        "All rights reserved.";
    
    private String viewTableName;
    
    SoftwareInventoryViewType(String viewTableName) {
        this.viewTableName = viewTableName;
    }
    
    public String getViewTableName() {
        return viewTableName;
    }
}
