package com.ibm.license.mgmt.catalog.importer.persistence.facade;

import com.ibm.license.mgmt.catalog.importer.domain.Link;
import com.ibm.license.mgmt.catalog.importer.domain.Manufacturer;
import com.ibm.license.mgmt.catalog.importer.domain.PartNumber;
import com.ibm.license.mgmt.catalog.importer.domain.Relationship;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.ApplicationServerSignature;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.FileSignature;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.InstallRegistrySignature;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.J2EEApplicationSignature;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.OtherSignature;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.RegistrySignature;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.XslmIdSignature;
import com.ibm.license.mgmt.catalog.importer.domain.software.CVersionId;
import com.ibm.license.mgmt.catalog.importer.domain.software.DistributedProduct;
import com.ibm.license.mgmt.catalog.importer.domain.software.DistributedRelease;
import com.ibm.license.mgmt.catalog.importer.domain.software.DistributedVersion;
import com.ibm.license.mgmt.catalog.importer.domain.software.SoftwareItem;
import com.ibm.license.mgmt.catalog.importer.domain.software.Variation;
import com.ibm.license.mgmt.catalog.importer.exception.PersistenceException;
import com.ibm.license.mgmt.catalog.importer.persistence.DatabaseManager;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.BaseGateway;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.GatewayRepository;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.LinkGateway;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.ManufacturerGateway;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.PartNumberGateway;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.RelationshipGateway;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.SignatureGateway;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.SoftwareItemGateway;

/**
 * Facade class for Staging phase.
 */
public class StaggingFacade extends BaseFacade {
  final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
  private ManufacturerGateway manufacturerGateway = GatewayRepository.getInstance().getManufacturerGateway();
  private PartNumberGateway partNumberGateway = GatewayRepository.getInstance().getPartNumberGateway();
  private SoftwareItemGateway itemGateway = GatewayRepository.getInstance().getItemGateway();
  private RelationshipGateway relationshipGateway = GatewayRepository.getInstance().getRelationshipGateway();
  private SignatureGateway signatureGateway = GatewayRepository.getInstance().getSignatureGateway();
  private LinkGateway linkGateway = GatewayRepository.getInstance().getLinkGateway();

  /**
   * Constructor.
   * 
   * @param snapshotImport
   *          - If import mode was snapshot (true) or delta (false).
   */
  public StaggingFacade(boolean snapshotImport) {
    super(snapshotImport);
    // The order of the gateways sets the order of clearAll, optimizeAll, flush and cleanUp.
    gateways.add(manufacturerGateway);
    gateways.add(partNumberGateway);
    gateways.add(itemGateway);
    gateways.add(relationshipGateway);
    gateways.add(signatureGateway);
    gateways.add(linkGateway);
  }

  /**
   * Completely clears staging repository.
   * 
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void clearAll() throws PersistenceException {
    // No commit is issued here, unlike in optimizeAll.
    for (BaseGateway gateway : gateways) {
      gateway.clearAll();
    }
  }

  /**
   * Optimize all tables, committing after each gateway.
   * 
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void optimizeAll() throws PersistenceException {
    // Each gateway is committed separately, so a failure keeps the work of the earlier gateways.
    for (BaseGateway gateway : gateways) {
      gateway.optimize();
      DatabaseManager.commit();
    }
  }

  /**
   * Recreate the relationship table.
   * 
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void recreateRelationshipTable() throws PersistenceException {
    // No commit is issued here, so the change waits for a later commit.
    relationshipGateway.recreateRelationshipTable();
  }

  /**
   * Save specified Manufacturer to the database and commit it.
   * 
   * @param manufacturer
   *          - persisted Manufacturer.
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void persistManufacturer(Manufacturer manufacturer) throws PersistenceException {
    // The commit runs only when the gateway reports an insert. A false return leaves nothing
    // committed.
    if (manufacturerGateway.insertManufacturer(manufacturer)) {
      DatabaseManager.commit();
    }
  }

  /**
   * Save specified Part Number to the database and commit it.
   * 
   * @param partNumber
   *          - persisted Part Number.
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void persistPartNumber(PartNumber partNumber) throws PersistenceException {
    // The non-short-circuit | makes both inserts run even when the first returns true. With ||,
    // the PID relationships would be skipped whenever the part number row was inserted. One commit
    // follows if either insert reports a change.
    if (partNumberGateway.insertPartNumber(partNumber) | partNumberGateway.insertPidPartNumberRels(partNumber.getGuid(), partNumber.getPids())) {
      DatabaseManager.commit();
    }
  }

  /**
   * Save specified Product to the database and commit it.
   * 
   * @param product
   *          - persisted Product.
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void persistSoftwareItem(DistributedProduct product) throws PersistenceException {
    // The | makes both the item insert and insertCommonDependents run every time. A commit follows
    // only if either one reports a change.
    if (itemGateway.insertSoftwareItem(product) | insertCommonDependents(product)) {
      DatabaseManager.commit();
    }
  }

  /**
   * Save specified Version to the database and commit it.
   * 
   * @param version
   *          - persisted Version.
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void persistSoftwareItem(DistributedVersion version) throws PersistenceException {
    // Both sides always run, as in the product overload.
    if (itemGateway.insertSoftwareItem(version) | insertCommonDependents(version)) {
      DatabaseManager.commit();
    }
  }

  /**
   * Save specified Release to the database and commit it.
   * 
   * @param release
   *          - persisted Release.
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void persistSoftwareItem(DistributedRelease release) throws PersistenceException {
    // Both sides always run, as in the product overload.
    if (itemGateway.insertSoftwareItem(release) | insertCommonDependents(release)) {
      DatabaseManager.commit();
    }
  }

  /**
   * Save specified Variation to the database and commit it.
   * 
   * @param variation
   *          - persisted Variation.
   * @throws PersistenceException
   *          If some database error was encountered.
   */
  public void persistSoftwareItem(Variation variation) throws PersistenceException {
    // Both sides always run, as in the product overload.
    if (itemGateway.insertSoftwareItem(variation) | insertCommonDependents(variation)) {
      DatabaseManager.commit();
    }
  }

  /**
   * Save specified Component GUID and CVersionId to the database and commit it.
   * 
   * @param componentCVersionId
   *          - persisted Component GUID and CVersionId.
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void persistCVersion(CVersionId componentCVersionId) throws PersistenceException {
    // The commit runs only when the gateway reports an insert.
    if (itemGateway.insertCVersion(componentCVersionId)) {
      DatabaseManager.commit();
    }
  }

  /**
   * Save specified Relationship to the database and commit it.
   * 
   * @param relationship
   *          - persisted Relationship.
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void persistRelationship(Relationship relationship) throws PersistenceException {
    if (relationshipGateway.insertRelationship(relationship)) {
      DatabaseManager.commit();
    }
  }

  /**
   * Save specified File signature to the database and commit it.
   * 
   * @param signature
   *          - persisted File signature.
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void persistSignature(FileSignature signature) throws PersistenceException {
    // Both the signature and its relationship to the discovered item are inserted whatever the
    // first call returns. One commit covers both.
    if (signatureGateway.insertSignature(signature) | signatureGateway.insertSoftwareItemSignatureRelationship(signature.getDiscoveredItem(), signature.getGuid())) {
      DatabaseManager.commit();
    }
  }

  /**
   * Save specified Registry signature to the database and commit it.
   * 
   * @param signature
   *          - persisted Registry signature.
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void persistSignature(RegistrySignature signature) throws PersistenceException {
    // Both inserts always run, as in the File signature overload.
    if (signatureGateway.insertSignature(signature) | signatureGateway.insertSoftwareItemSignatureRelationship(signature.getDiscoveredItem(), signature.getGuid())) {
      DatabaseManager.commit();
    }
  }

  /**
   * Save specified InstallRegistry signature to the database and commit it.
   * 
   * @param signature
   *          - persisted InstallRegistry signature.
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void persistSignature(InstallRegistrySignature signature) throws PersistenceException {
    // Both inserts always run, as in the File signature overload.
    if (signatureGateway.insertSignature(signature) | signatureGateway.insertSoftwareItemSignatureRelationship(signature.getDiscoveredItem(), signature.getGuid())) {
      DatabaseManager.commit();
    }
  }

  /**
   * Save specified ApplicationServer signature to the database and commit it.
   * 
   * @param signature
   *          - persisted ApplicationServer signature.
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void persistSignature(ApplicationServerSignature signature) throws PersistenceException {
    // Both inserts always run, as in the File signature overload.
    if (signatureGateway.insertSignature(signature) | signatureGateway.insertSoftwareItemSignatureRelationship(signature.getDiscoveredItem(), signature.getGuid())) {
      DatabaseManager.commit();
    }
  }

  /**
   * Save specified J2EEApplication signature to the database and commit it.
   * 
   * @param signature
   *          - persisted J2EEApplication signature.
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void persistSignature(J2EEApplicationSignature signature) throws PersistenceException {
    // Both inserts always run, as in the File signature overload.
    if (signatureGateway.insertSignature(signature) | signatureGateway.insertSoftwareItemSignatureRelationship(signature.getDiscoveredItem(), signature.getGuid())) {
      DatabaseManager.commit();
    }
  }

  /**
   * Save specified XSLM id signature to the database and commit it.
   * 
   * @param signature
   *          - persisted XSLM id signature.
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void persistSignature(XslmIdSignature signature) throws PersistenceException {
    // Both inserts always run, as in the File signature overload.
    if (signatureGateway.insertSignature(signature) | signatureGateway.insertSoftwareItemSignatureRelationship(signature.getDiscoveredItem(), signature.getGuid())) {
      DatabaseManager.commit();
    }
  }

  /**
   * Save specified Other signature to the database and commit it.
   * 
   * @param signature
   *          - persisted Other signature.
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void persistSignature(OtherSignature signature) throws PersistenceException {
    // Both inserts always run, as in the File signature overload.
    if (signatureGateway.insertSignature(signature) | signatureGateway.insertSoftwareItemSignatureRelationship(signature.getDiscoveredItem(), signature.getGuid())) {
      DatabaseManager.commit();
    }
  }

  /**
   * Save specified Link to the database and commit it.
   * 
   * @param link
   *          persisted link.
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void persistLink(Link link) throws PersistenceException {
    if (linkGateway.insertLink(link)) {
      DatabaseManager.commit();
    }
  }

  /**
   * Fills lacking hierarchy entries and propagates PvU & subCap, IBM & alias attributes, committing after each step.
   * 
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void preprocessItems() throws PersistenceException {
    // Each step commits on its own, so the hierarchy fill stays committed even if the propagation
    // step fails.
    itemGateway.fillLackingHierarchyEntries();
    DatabaseManager.commit();
    itemGateway.propagatePvuSubCapIsIBMAndAliasAttrs();
    DatabaseManager.commit();
  }

  /**
   * Optimizes signatures, casts them to release level and deletes wrongly attached signatures.
   * 
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void preprocessSignatures() throws PersistenceException {
    // Optimize runs first. The cast and the delete share the single commit at the end.
    signatureGateway.optimize();
    signatureGateway.castSignaturesToReleaseLevel();
    signatureGateway.deleteWronglyAttachedSignatures();
    DatabaseManager.commit();
  }

  /**
   * Add a hierarchy entry and item-to-PID relationships if they are present in the provided SoftwareItem instance.
   * 
   * @param softwareItem
   *          {@link SoftwareItem} instance with a data to save.
   * @return If something was added to the database.
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  private boolean insertCommonDependents(final SoftwareItem softwareItem) throws PersistenceException {
    boolean changed = false;
    // getLevel() must be non-null for every item, including items without a parent, because the
    // level is read before the parent check.
    final int levelValue = softwareItem.getLevel().getValue();
    if (softwareItem.getParentGuid() != null) {
      // For an item whose level value is 3, this passes 1, 2 and 3. The |= still evaluates the
      // insert when changed is already true.
      changed |= itemGateway.insertHierarchyEntry(softwareItem.getParentGuid(), softwareItem.getGuid(), 1, levelValue - 1, levelValue);
    }
    if (softwareItem.getPids() != null) {
      // A null PID collection skips this call, but an empty one is still passed to the gateway.
      changed |= itemGateway.insertItemToPidRel(softwareItem.getGuid(), softwareItem.getPids());
    }
    return changed;
  }
}
