package com.ibm.license.mgmt.catalog.importer.persistence.facade;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.catalog.importer.exception.PersistenceException;
import com.ibm.license.mgmt.catalog.importer.persistence.DatabaseManager;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.GatewayRepository;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.LinkGateway;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.ManufacturerGateway;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.PartNumberGateway;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.RelationshipGateway;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.SignatureGateway;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.SoftwareItemGateway;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.IProgressListener;

/**
 * Facade class for Merging phase.
 */
public class MergingFacade extends BaseFacade {
  final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
  private ManufacturerGateway manufacturerGateway = GatewayRepository.getInstance().getManufacturerGateway();
  private PartNumberGateway partNumberGateway = GatewayRepository.getInstance().getPartNumberGateway();
  private SoftwareItemGateway itemGateway = GatewayRepository.getInstance().getItemGateway();
  private RelationshipGateway relationshipGateway = GatewayRepository.getInstance().getRelationshipGateway();
  private SignatureGateway signatureGateway = GatewayRepository.getInstance().getSignatureGateway();
  private LinkGateway linkGateway = GatewayRepository.getInstance().getLinkGateway();
  private IProgressListener listener;

  /**
   * Constructor.
   * 
   * @param snapshotImport
   *          - If import mode was snapshot (true) or delta (false).
   */
  public MergingFacade(boolean snapshotImport, long importId, IProgressListener listener) {
    // The order of the gateways here sets the order of flush and cleanUp in BaseFacade.
    super(snapshotImport);
    gateways.add(manufacturerGateway);
    gateways.add(partNumberGateway);
    gateways.add(itemGateway);
    gateways.add(relationshipGateway);
    gateways.add(signatureGateway);
    gateways.add(linkGateway);
    this.listener = listener;
  }

  /**
   * Merge Manufacturers from staging repository into distribution repository.
   * 
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void mergeManufacturers() throws PersistenceException {
    // GUIDs are applied first, so the snapshot-only marking and the merge below both run on rows
    // that already carry GUIDs.
    manufacturerGateway.applyGuids();
    if (isSnapshotMode()) {
      manufacturerGateway.markAsDeletedNotMatchingGuids();
    }
    manufacturerGateway.mergeByGuids();
    manufacturerGateway.insertNewManufacturers();
    DatabaseManager.commit();
  }

  /**
   * Merge Part Numbers from staging repository into distribution repository.
   * 
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void mergePartNumbers() throws PersistenceException {
    // In snapshot mode, the PID-part number relationships are deleted before the part numbers and
    // PIDs themselves.
    if (isSnapshotMode()) {
      partNumberGateway.deletePidPnRelationships();
      partNumberGateway.deleteNotMatchingPartNumbers();
      partNumberGateway.deleteNotMatchingPids();
    }
    partNumberGateway.mergePartNumbers();
    partNumberGateway.insertNewPartNumbers();
    partNumberGateway.insertNewPids();
    // This runs after the new part numbers and PIDs are inserted and before their relationships
    // are added.
    partNumberGateway.optimize();
    partNumberGateway.insertNewPidPartNumberRelationships();
    DatabaseManager.commit();
  }

  /**
   * Merge Software Items (components and products) from staging repository into distribution repository.
   * 
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void mergeSoftwareItems(long importId) throws PersistenceException {
    // Components are merged and committed before products, so the product merge starts from
    // committed components.
    mergeComponents(importId);
    DatabaseManager.commit();
    mergeProducts();
    DatabaseManager.commit();
  }

  /**
   * Merge Relationships from staging repository into distribution repository.
   * 
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void mergeRelationships() throws PersistenceException {
    /** STAGGING MODE */
    DatabaseManager.setMode(DatabaseManager.ImportMode.STAGGING_MODE);
    relationshipGateway.activateNotLoggedInitially();
    relationshipGateway.castRelationshipsToReleaseLevel();
    relationshipGateway.applyIdsToRelationships();
    relationshipGateway.removeRelationshipsOnNotReleaseLevel();
    relationshipGateway.propagateDeleteAttributeFromSoftwareItems();
    // Obsolete relationships are deleted in snapshot mode only, and before the expansion to
    // branches.
    if (isSnapshotMode()) {
      relationshipGateway.deleteObsoleteRelationships();
    }
    relationshipGateway.expandRelationshipsToBranches();
    // Each mode block ends with its own commit, and the mode is only switched after that commit.
    DatabaseManager.commit(); /** END: STAGGING MODE */

    /** MERGING MODE */
    DatabaseManager.setMode(DatabaseManager.ImportMode.MERGING_MODE);
    if (isSnapshotMode()) {
      // Branches are deleted in snapshot mode only. Delta imports just update and insert branches.
      relationshipGateway.deleteNotExistingBranches();
    }
    relationshipGateway.updateModifiedBranches();
    relationshipGateway.insertNewBranches();
    DatabaseManager.commit(); /** END: MERGING MODE */
  }

  /**
   * Merge Signatures from staging repository into distribution repository.
   * 
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void mergeSignatures(long importId) throws PersistenceException {
    signatureGateway.applyGuids(importId);
    if (isSnapshotMode()) {
      signatureGateway.deleteNotMatchingCompSigRelationships(importId);
      signatureGateway.deleteNotMatchingSignatures();
    }
    signatureGateway.mergeSignatures(importId);
    signatureGateway.insertNewSignatures(importId);
    signatureGateway.optimize();
    signatureGateway.insertNewCompSigRelationships(importId);
    DatabaseManager.commit();
  }

  /**
   * Merge Links from staging repository into distribution repository.
   * 
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  public void mergeLinks() throws PersistenceException {
    /** STAGGING MODE */
    DatabaseManager.setMode(DatabaseManager.ImportMode.STAGGING_MODE);
    linkGateway.preprocessLinks(isSnapshotMode());
    DatabaseManager.commit(); /** END: STAGGING MODE */

    /** MERGING MODE */
    DatabaseManager.setMode(DatabaseManager.ImportMode.MERGING_MODE);
    if (isSnapshotMode()) {
      linkGateway.deleteNotMatchingLinks();
    }
    linkGateway.insertNewLinks();
    relationshipGateway.optimize();
    linkGateway.markSupercededBranches();
    // A null listener from the constructor fails here with NullPointerException. By then the
    // staging-mode step of this method is already committed, while the merging-mode work above is
    // not.
    listener.setStatus(880);
    relationshipGateway.optimize();
    relationshipGateway.markComplexBranches();
    listener.setStatus(890);
    relationshipGateway.optimize();
    relationshipGateway.markDefaultBranches(isSnapshotMode());
    linkGateway.markSupercededProducts();
    linkGateway.addReplacementsToMovedReleases();
    // All merging-mode steps, including the marking passes, are committed together here. A failure
    // before this point leaves only the staging-mode work committed.
    DatabaseManager.commit(); /** END: MERGING MODE */
  }

  /**
   * Merge Components from staging repository with distribution repository.
   * 
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  private void mergeComponents(long importId) throws PersistenceException {
    itemGateway.applyGuidsToComponents(importId);
    // Duplicates are removed before the snapshot marking, the update and the insert.
    itemGateway.removeDuplicatedComponents(importId);
    if (isSnapshotMode()) {
      itemGateway.markDeletedNotMatchingComponents(importId);
    }
    itemGateway.updateChangedComponents(importId);
    itemGateway.insertNewComponents(importId);
  }

  /**
   * Merge Products from staging repository with distribution repository.
   * 
   * @throws PersistenceException
   *           If some database error was encountered.
   */
  private void mergeProducts() throws PersistenceException {
    itemGateway.applyGuidsToProducts();
    if (isSnapshotMode()) {
      itemGateway.markDeletedNotMatchingProducts();
    }
    itemGateway.updateStatusOfMovedProducts();
    // The control option is read from the database on every call. If the read fails, the merge
    // stops with PersistenceException after the earlier product steps ran without a commit.
    if (!isAggrRecBlocked()) {
      itemGateway.insertAggregationPending();
    }
    itemGateway.updateChangedProducts();
    itemGateway.insertNewProducts();
    // Exactly one of the two item-PID updates runs, chosen by the import mode.
    if (isSnapshotMode()) {
      itemGateway.updateItemPidReleationshipsSnapshot();
    } else {
      itemGateway.updateItemPidRelationshipsDelta();
    }
    itemGateway.insertAllNewHierarchies();
  }

  /**
   * Check from database if Aggregation/Recognition is blocked.
   * 
   * @return If Aggregation/Recognition is blocked.
   * @throws PersistenceException
   *           If the parameter could not be read.
   */
  private static boolean isAggrRecBlocked() throws PersistenceException {
    try {
      ControlHandlerBO controlHandler = new ControlHandlerBO();
      String isAggrRecBlockedValue = controlHandler.getOptValue("AGGR_REC_BLOCKED");
      // Only the exact, case-sensitive value "true" blocks. Null or any other value, such as
      // "TRUE", means not blocked.
      if (isAggrRecBlockedValue != null && isAggrRecBlockedValue.equals("true")) {
        return true;
      } else {
        return false;
      }
    } catch (SlmException e) {
      // SlmException is wrapped so that callers deal only with PersistenceException.
      throw new PersistenceException("Exception during reading AGGR_REC_BLOCKED parameter from db", e);
    }
  }
}
