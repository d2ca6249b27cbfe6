package com.ibm.license.mgmt.catalog.importer.script;

import com.ibm.license.mgmt.catalog.importer.domain.Link;
import com.ibm.license.mgmt.catalog.importer.domain.Manufacturer;
import com.ibm.license.mgmt.catalog.importer.domain.PartNumber;
import com.ibm.license.mgmt.catalog.importer.domain.Platform;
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
import com.ibm.license.mgmt.catalog.importer.domain.software.Variation;
import com.ibm.license.mgmt.catalog.importer.enums.ProductRole;
import com.ibm.license.mgmt.catalog.importer.enums.RelationshipType;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.exception.PersistenceException;
import com.ibm.license.mgmt.catalog.importer.persistence.DatabaseManager;
import com.ibm.license.mgmt.catalog.importer.persistence.facade.MergingFacade;
import com.ibm.license.mgmt.catalog.importer.persistence.facade.StaggingFacade;
import com.ibm.license.mgmt.catalog.importer.persistence.gateway.GatewayRepository;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swcat.SWControlHandlerDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.IProgressListener;

/**
 *Implementation of interface which should be
 *used to import any catalog item in the process of catalog update.
 *
 */
public class CatalogImporter extends BaseCatalogImporter
{
	static final String COPYRIGHT = "(C) Copyright Sample Vendor Inc. 2001,2010. All rights reserved."; //NON-NLS-1

	private StaggingFacade staggingFacade;
	private MergingFacade mergingFacade;
	private EntityCache cache = new EntityCache();
	/**
	 * The only constructor always overwrites both defaults.
	 */
	private boolean snapshotMode = true;
	private long updateTime = -1;

	/**
	 * Constructs <code>CatalogImporter</code> object with given progress listener. If {@code snapshotMode}
	 * parameter is set to true, the created importer will be in SNAPSHOT mode.
	 *
	 * @param listener	progress listener which will be called during import
	 * @param snapshotMode	defines, if importer will use additional schema as a buffer
	 */
	public CatalogImporter(IProgressListener listener, boolean snapshotMode, long updateTime, int cleanupCode)
	{
		super(listener,cleanupCode);
		this.snapshotMode = snapshotMode;
		this.updateTime = updateTime;
	}

	/**
	 * Creates and initializes any required components.
	 *
	 * @throws ImportException
	 */
	public void initialize() throws ImportException
	{
		// Both facades are built with the mode chosen in the constructor. This method must run
		// before any import or merge call, because those use the facades without a null check.
		staggingFacade = new StaggingFacade(snapshotMode);
		mergingFacade = new MergingFacade(snapshotMode, updateTime, listener);
		//clear tables
		staggingFacade.recreateRelationshipTable();
		staggingFacade.clearAll();
	}

	/**
	 * Returns actually used entity cache.
	 *
	 * @return	actually used entity cache
	 */
	public EntityCache getCache()
	{
		return cache;
	}

	/**
	 * Imports given platform to the catalog.
	 *
	 * @param platform	platform which should be imported
	 * @throws ImportException
	 */
	public void importPlatform(Platform platform) throws ImportException
	{
		super.updateCount(platform);
		try
		{
			// Platforms are only cached in memory. They are never staged or merged, so they do not
			// survive this importer.
			cache.addPlatform(platform);
		}
		catch (RuntimeException exc)
		{
			trace.jlog("importPlatform", String.format("Failed to import element: %s", platform)); //NON-NLS-1
			// Only RuntimeExceptions are logged here, with the failing element, and then rethrown
			// unchanged. An ImportException passes through without this log entry.
			throw exc;
		}
	}

	/**
	 * Imports given manufacturer to the catalog.
	 *
	 * @param manufacturer	manufacturer which should be imported
	 * @throws ImportException
	 */
	public void importManufacturer(Manufacturer manufacturer) throws ImportException
	{
		super.updateCount(manufacturer);
		try
		{
			staggingFacade.persistManufacturer(manufacturer);
		}
		catch (RuntimeException exc)
		{
			trace.jlog("importManufacturer", String.format("Failed to import element: %s", manufacturer)); //NON-NLS-1
			throw exc;
		}
	}

	/**
	 * Imports given part number to the catalog.
	 *
	 * @param partNumber	part number which should be imported
	 * @throws ImportException
	 */
	public void importPartNumber(PartNumber partNumber) throws ImportException
	{
		super.updateCount(partNumber);
		try
		{
			staggingFacade.persistPartNumber(partNumber);
		}
		catch (RuntimeException exc)
		{
			trace.jlog("importPartNumber", String.format("Failed to import element: %s", partNumber)); //NON-NLS-1
			throw exc;
		}
	}

	/**
	 * Imports given DistributedProduct to the catalog.
	 *
	 * @param dProduct	DistributedProduct which should be imported
	 * @throws ImportException
	 */
	public void importSoftwareItem(DistributedProduct dProduct) throws ImportException
	{
		super.updateCount(dProduct);
		try
		{
			staggingFacade.persistSoftwareItem(dProduct);
		}
		catch (RuntimeException exc)
		{
			trace.jlog("importSoftwareItem", String.format("Failed to import element: %s", dProduct)); //NON-NLS-1
			throw exc;
		}
	}

	/**
	 * Imports given DistributedVersion to the catalog.
	 *
	 * @param version	DistributedVersion which should be imported
	 * @throws ImportException
	 */
	public void importSoftwareItem(DistributedVersion version) throws ImportException
	{
		super.updateCount(version);
		try
		{
			staggingFacade.persistSoftwareItem(version);
		}
		catch (RuntimeException exc)
		{
			trace.jlog("importSoftwareItem", String.format("Failed to import element: %s", version)); //NON-NLS-1
			throw exc;
		}
	}

	/**
	 * Imports given DistributedRelease to the catalog.
	 *
	 * @param release	DistributedRelease which should be imported
	 * @throws ImportException
	 */
	public void importSoftwareItem(DistributedRelease release) throws ImportException
	{
		super.updateCount(release);
		try
		{
			staggingFacade.persistSoftwareItem(release);
			// A SOFTWARE_PRODUCT release is stored twice: once as imported, and once as a
			// generated COMPONENT copy linked back to it by a CHARGED relationship. Other roles
			// are stored only once.
			if (release.getRole() == ProductRole.SOFTWARE_PRODUCT)
			{
				// >>>>>> work around: saving COMPONENT version for SOFTWARE_PRODUCT <<<<<<
				DistributedRelease componentRelease = new DistributedRelease(release);
				// The copy takes the release name plus a suffix, so "Foo" becomes "Foo (SP)". Its
				// version GUID, pids and ccId are cleared, so it carries none of those identifiers
				// from the original.
				componentRelease.setName(release.getName() + " (SP)"); //$NON-NLS-1$
				componentRelease.setDescription("[INTERNAL] Automatically generated component"); //$NON-NLS-1$
				componentRelease.setRole(ProductRole.COMPONENT);
				componentRelease.setVersionGuid(null);
				componentRelease.setPids(null);
				componentRelease.setCcId(null);

				Relationship relationship = new Relationship();
				// The release is the source and the generated component is the sink. The sink GUID
				// is read from the copy after it is built.
				relationship.setSourceGuid(release.getGuid());
				relationship.setSinkGuid(componentRelease.getGuid());
				relationship.setType(RelationshipType.CHARGED);
				relationship.setTargetType(ProductRole.COMPONENT);

				// The component is persisted before the relationship that refers to it.
				staggingFacade.persistSoftwareItem(componentRelease);
				staggingFacade.persistRelationship(relationship);
				// >>>>>> end of work around <<<<<<
			}
		}
		catch (RuntimeException exc)
		{
			trace.jlog("importSoftwareItem", String.format("Failed to import element: %s", release)); //NON-NLS-1
			throw exc;
		}
	}

	/**
	 * Imports given Variation to the catalog.
	 *
	 * @param variation	Variation which should be imported
	 * @throws ImportException
	 */
	public void importSoftwareItem(Variation variation) throws ImportException
	{
		super.updateCount(variation);
		try
		{
			staggingFacade.persistSoftwareItem(variation);
		}
		catch (RuntimeException exc)
		{
			trace.jlog("importSoftwareItem", String.format("Failed to import element: %s", variation)); //NON-NLS-1
			throw exc;
		}
	}

	/**
	 * Imports given CVersionId to the catalog.
	 *
	 * @param cVersionId	CVersionId which should be imported
	 * @throws ImportException
	 */
	public void importCVersion(CVersionId cVersionId) throws ImportException
	{
		try
		{
			staggingFacade.persistCVersion(cVersionId);
		}
		catch (RuntimeException exc)
		{
			trace.jlog("importSoftwareItem", String.format("Failed to import element: %s", cVersionId)); //NON-NLS-1
			throw exc;
		}
	}

	/**
	 * Imports given relationship to the catalog.
	 *
	 * @param relationship	relationship which should be imported
	 * @throws ImportException
	 */
	public void importRelationship(Relationship relationship) throws ImportException
	{
		super.updateCount(relationship);
		try
		{
			staggingFacade.persistRelationship(relationship);
		}
		catch (RuntimeException exc)
		{
			trace.jlog("importRelationship", String.format("Failed to import element: %s", relationship)); //NON-NLS-1
			throw exc;
		}
	}

	/**
	 * Imports given file signature to the catalog.
	 *
	 * @param signature	file signature which should be imported
	 * @throws ImportException
	 */
	public void importSignature(FileSignature signature) throws ImportException
	{
		super.updateCount(signature);
		try
		{
			staggingFacade.persistSignature(signature);
		}
		catch (RuntimeException exc)
		{
			trace.jlog("importSignature", String.format("Failed to import element: %s", signature)); //NON-NLS-1
			throw exc;
		}
	}

	/**
	 * Imports given registry signature to the catalog.
	 *
	 * @param signature	registry signature which should be imported
	 * @throws ImportException
	 */
	public void importSignature(RegistrySignature signature) throws ImportException
	{
		super.updateCount(signature);
		try
		{
			staggingFacade.persistSignature(signature);
		}
		catch (RuntimeException exc)
		{
			trace.jlog("importSignature", String.format("Failed to import element: %s", signature)); //NON-NLS-1
			throw exc;
		}
	}

	/**
	 * Imports given installation registry signature to the catalog.
	 *
	 * @param signature	installation registry signature which should be imported
	 * @throws ImportException
	 */
	public void importSignature(InstallRegistrySignature signature) throws ImportException
	{
		super.updateCount(signature);
		try
		{
			staggingFacade.persistSignature(signature);
		}
		catch (RuntimeException exc)
		{
			trace.jlog("importSignature", String.format("Failed to import element: %s", signature)); //NON-NLS-1
			throw exc;
		}
	}

	/**
	 * Imports given application server signature to the catalog.
	 *
	 * @param signature	application server signature which should be imported
	 * @throws ImportException
	 */
	public void importSignature(ApplicationServerSignature signature) throws ImportException
	{
		super.updateCount(signature);
		try
		{
			staggingFacade.persistSignature(signature);
		}
		catch (RuntimeException exc)
		{
			trace.jlog("importSignature", String.format("Failed to import element: %s", signature)); //NON-NLS-1
			throw exc;
		}
	}

	/**
	 * Imports given J2EE application signature to the catalog.
	 *
	 * @param signature	J2EE application signature which should be imported
	 * @throws ImportException
	 */
	public void importSignature(J2EEApplicationSignature signature) throws ImportException
	{
		super.updateCount(signature);
		try
		{
			staggingFacade.persistSignature(signature);
		}
		catch (RuntimeException exc)
		{
			trace.jlog("importSignature", String.format("Failed to import element: %s", signature)); //NON-NLS-1
			throw exc;
		}
	}

	/**
	 * Imports given XSLM id signature to the catalog.
	 *
	 * @param signature	XSLM id signature which should be imported
	 * @throws ImportException
	 */
	public void importSignature(XslmIdSignature signature) throws ImportException
	{
		super.updateCount(signature);
		try
		{
			staggingFacade.persistSignature(signature);
		}
		catch (RuntimeException exc)
		{
			trace.jlog("importSignature", String.format("Failed to import element: %s", signature)); //NON-NLS-1
			throw exc;
		}
	}

	/**
	 * Imports given other signature to the catalog.
	 *
	 * @param signature	other signature which should be imported
	 * @throws ImportException
	 */
	public void importSignature(OtherSignature signature) throws ImportException
	{
		super.updateCount(signature);
		try
		{
			staggingFacade.persistSignature(signature);
		}
		catch (RuntimeException exc)
		{
			trace.jlog("importSignature", String.format("Failed to import element: %s", signature)); //NON-NLS-1
			throw exc;
		}
	}

	/**
	 * Imports given link to the catalog.
	 *
	 * @param link	link which should be imported
	 * @throws ImportException
	 */
	public void importLink(Link link) throws ImportException
	{
		super.updateCount(link);
		try
		{
			staggingFacade.persistLink(link);
		}
		catch (RuntimeException exc)
		{
			trace.jlog("importLink", String.format("Failed to import element: %s", link)); //NON-NLS-1
			throw exc;
		}
	}

	/**
	 * Performs operations in imported data, which must be performed by importer,
	 * such as preprocessing, etc.
	 *
	 * @throws PersistenceException
	 */
	public void mergeCatalog() throws PersistenceException
	{
		// Without this call, the last batch of staged elements would never be flushed before
		// preprocessing and optimizing.
		onElementTypeChange(); //one extra call of onElementTypeChange - to flush remaining stagging data
		// Preprocessing and optimizing run on the staging schema, so both must finish before the
		// commit and the switch to merging mode below.
		preprocessStagging();
		//optimize stagging tables - after that we will work with merging schema
		staggingFacade.optimizeAll();

		//commit stagging schema
		try
		{
			// The staging data is committed before the mode switch, so merging reads committed
			// data. A failed commit is wrapped and no merging starts.
			DatabaseManager.commit();
		}
		catch (PersistenceException exc)
		{
			throw new PersistenceException("Unable to commit changes performed in stagging schema", exc); //NON-NLS-1
		}

		trace.jlog("mergeCatalog", String.format("Importing raw data to stagging schema finished successfully")); //NON-NLS-1

		// From here on, DatabaseManager works with the merging schema instead of the staging one.
		DatabaseManager.setMode(DatabaseManager.ImportMode.MERGING_MODE);

		// Status values rise from 250 to 900 in the order of the merge steps. Keep them increasing
		// if steps are added or reordered.
		listener.setStatus(250, "CODIC0005I");
		mergingFacade.mergeManufacturers();
		listener.setStatus(275, "CODIC0009I");
		mergingFacade.mergePartNumbers();
		listener.setStatus(325, "CODIC0010I");
		mergingFacade.mergeSoftwareItems(updateTime);
		listener.setStatus(600, "CODIC0025I");
		// Relationships name software items by GUID, so items are merged before them.
		mergingFacade.mergeRelationships();
		listener.setStatus(750, "CODIC0006I");
		mergingFacade.mergeSignatures(updateTime);
		listener.setStatus(850, "CODIC0023I");
		mergingFacade.mergeLinks();

		trace.jlog("mergeCatalog", String.format("Merging catalog data finished")); //NON-NLS-1

		// The gateways are released once all merge steps have finished, before the attributes are
		// written.
		GatewayRepository.release();

		listener.setStatus(900, "CODIC0024I");

		// The catalog attributes are written only after every merge step succeeded. Any field that
		// setCatalogAttributes never set is passed as null.
		persistCatalogAttributes();
	}

	/**
	 * Performs any required cleanup.
	 */
	public void cleanUp()
	{
		// Null checks let cleanup run even when initialize was never called or failed partway
		// through.
		if (staggingFacade != null)
			staggingFacade.cleanUp();
		if (mergingFacade != null)
			mergingFacade.cleanUp();
	}

	/**
	 * These values stay null until setCatalogAttributes is called, and they are read only by
	 * persistCatalogAttributes.
	 */
	private String catalogUpdate;
	private String dataVersion;
	private String lastDataModification;
	private String instanceId;
	private String instanceName;

	public void setCatalogAttributes(String catalogUpdate, String dataVersion, String lastDataModification, String instanceId, String instanceName)
	{
		this.catalogUpdate = catalogUpdate;
		this.dataVersion = dataVersion;
		this.lastDataModification = lastDataModification;
		this.instanceId = instanceId;
		this.instanceName = instanceName;
	}

	protected void persistCatalogAttributes() throws com.ibm.license.mgmt.catalog.importer.exception.PersistenceException
	{
		// update the catalog version attributes
		try
		{
			SWControlHandlerDAO controlHandler = DAOFactory.getSWControlHandlerDAO();
			// By this point the database is in merging mode, so each value is written through the
			// merging connection.
			controlHandler.setValue(DatabaseManager.getConnection(), "CATALOG_UPDATE", catalogUpdate);
			controlHandler.setValue(DatabaseManager.getConnection(), "DATA_VERSION", dataVersion);
			controlHandler.setValue(DatabaseManager.getConnection(), "LAST_DATA_MODIFICATION", lastDataModification);
			controlHandler.setValue(DatabaseManager.getConnection(), "DATABASE_INSTANCE_ID", instanceId);
			controlHandler.setValue(DatabaseManager.getConnection(), "DATABASE_INSTANCE_NAME", instanceName);

		}
		catch (SlmException exc)
		{
			// A DAO failure is logged and rethrown as the importer's PersistenceException, which
			// aborts mergeCatalog.
			trace.jerror("persistCatalogAttributes", exc); //NON-NLS-1
			throw new PersistenceException("Exception while updating catalog version attributes", exc); //NON-NLS-1
		}
	}

	@Override
	protected void onElementTypeChange() throws PersistenceException
	{
		// Staged elements of the previous type are flushed before the base class handles the type
		// change.
		staggingFacade.flush();
		super.onElementTypeChange();
	}

	/**
	 * Performs preprocessing of imported data.
	 *
	 * @throws PersistenceException
	 */
	protected void preprocessStagging() throws PersistenceException
	{
		trace.jlog("preprocessStagging", String.format("Preprocessing phase started...")); //NON-NLS-1
		long start = System.currentTimeMillis();

		//preprocess signatures and other data, which requires preprocessing
		staggingFacade.preprocessItems();
		// Items are preprocessed before signatures.
		staggingFacade.preprocessSignatures();

		// Elapsed milliseconds are shown in seconds, for example 2500 ms is logged as 2.500000 s.
		trace.jlog("preprocessStagging", String.format("Preprocessing phase finished successfully in %f s", (System.currentTimeMillis() - start) / 1000.0)); //NON-NLS-1
	}
}
