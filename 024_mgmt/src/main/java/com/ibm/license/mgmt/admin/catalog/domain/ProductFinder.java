/*
 * Lookup contract for Product objects by local OID, given boxed or as a primitive long, or by
 * external OID.
 */
package com.ibm.license.mgmt.admin.catalog.domain;

public interface ProductFinder 
{
    public Product findByLocalOID(Long p_LocalOID);
    public Product findByLocalOID(long p_LocalOID);
    public Product findByExternalOID(String p_ExternalOID);
}
