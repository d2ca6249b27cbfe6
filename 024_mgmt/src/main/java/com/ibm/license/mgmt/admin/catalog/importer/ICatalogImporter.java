/*
 * Receives the elements of a parsed catalog one kind at a time. CatalogParser hands an
 * implementation to its root element handler, so parsing drives these calls, and each import
 * method can fail with a PersistenceException.
 */
package com.ibm.license.mgmt.admin.catalog.importer;

import com.ibm.license.mgmt.admin.catalog.DBCorruptedException;
import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.domain.PID;
import com.ibm.license.mgmt.admin.catalog.domain.PartNumber;
import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.Product;
import com.ibm.license.mgmt.admin.catalog.domain.Supersede;
import com.ibm.license.mgmt.admin.catalog.domain.Vendor;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;

import java.util.List;
import java.util.Map;

public interface ICatalogImporter
{
  public void doInitialSteps(boolean parserMode) throws PersistenceException;

  public void importPlatform(Platform newPlatform) throws PersistenceException;

  public void importVendor(Vendor newVendor) throws PersistenceException;

  public void importSignature(Signature newSignature) throws PersistenceException;

  public void importComponent(Component newComponent) throws PersistenceException;

  public void importPartNumber(PartNumber newPartNumber) throws PersistenceException;

  public void importPID(PID newPID) throws PersistenceException;

  public void deleteUnusedPIDsAndPNs() throws PersistenceException;

  public void importProduct(Product newProduct) throws PersistenceException;

  /**
   * Takes all supersede entries in one array, rather than one element per call like the other
   * import methods.
   */
  public void importSupersedes(Supersede supersedes[]) throws PersistenceException;

  /**
   * Besides persistence errors, the closing step can report a DBCorruptedException; it is the only
   * method here that declares it.
   */
  public void doFinalSteps() throws PersistenceException, DBCorruptedException;
  
  public void updateMetadata(String wsdl_pApplicationId, long wsdl_pReportInterval, String startTime, String lastSave, String revision) throws PersistenceException;
  
  /**
   * Returns a raw Map whose keys and values are left to the implementation.
   */
  public Map getImportStatus();
  
  /**
   * Answers from a component name alone and declares no exception, unlike the import methods.
   */
  public boolean isSimpleComponent(String componentName);
  
  public void importRDNLYVendor(List<Vendor> relayVendor) throws PersistenceException;
}
