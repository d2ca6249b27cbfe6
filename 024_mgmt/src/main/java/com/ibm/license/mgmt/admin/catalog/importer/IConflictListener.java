/*
 * Callback through which an import reports component and signature conflicts by name and passes on
 * signatures that are new or updated.
 */
package com.ibm.license.mgmt.admin.catalog.importer;

import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;

public interface IConflictListener 
{
  public void componentConflict(String cname, String csigname);
  
  public void signatureConflict(String sigName);
  
  public void newSignature(Signature signature);
  
  public void updatedSignature(Signature signature);
}
