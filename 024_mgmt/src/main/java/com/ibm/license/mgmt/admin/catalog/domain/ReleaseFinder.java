package com.ibm.license.mgmt.admin.catalog.domain;

public interface ReleaseFinder 
{
    /**
     * Lookup by local ID, for both boxed Long and primitive long.
     */
    public Release findByLocalOID(Long p_LocalOID);
    public Release findByLocalOID(long p_LocalOID);
    public Release findByExternalOID(String p_ExternalOID);
}
