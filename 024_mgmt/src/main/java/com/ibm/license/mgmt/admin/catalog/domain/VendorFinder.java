/*
 * Lookup contract for vendors by local OID (boxed or primitive), by name returning a raw List of
 * matches, or for all vendors.
 */
package com.ibm.license.mgmt.admin.catalog.domain;

import java.util.List;

public interface VendorFinder 
{
    public Vendor findByLocalOID(Long p_LocalOID);
    public Vendor findByLocalOID(long p_LocalOID);
    public List findByName(String p_name);
    public List findAll();
}
