/*
 * Looks up signatures by local object ID, boxed or primitive, or lists every signature.
 */
package com.ibm.license.mgmt.admin.catalog.domain.signatures;

import java.util.List;

/**
 * Finder for the signatures of every type.
 */
public interface SignatureFinder
{
    public Signature findByLocalOID(Long localOID);
    public Signature findByLocalOID(long localOID);
    public List findAll();
}
