/*
 * Lookup contract for Version objects by local OID, given boxed or as a primitive long, or by
 * external OID.
 */
package com.ibm.license.mgmt.admin.catalog.domain;

public interface VersionFinder 
{
    public Version findByLocalOID(Long p_LocalOID);
    public Version findByLocalOID(long p_LocalOID);
    public Version findByExternalOID(String p_ExternalOID);
}
