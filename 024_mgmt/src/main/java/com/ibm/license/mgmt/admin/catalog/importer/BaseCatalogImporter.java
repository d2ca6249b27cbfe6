/*
 * Default import callbacks that store nothing and only advance a shared progress counter, then
 * report it to a progress listener. Each import method adds its weight to current and calls
 * updateProgress. updateProgress sends a message code the first time a new element type appears,
 * and otherwise sends just the count. The constructor also pre-fills a status map with zeroed
 * counts for eight element categories. Vendor rebuilding is passed straight to the persistence
 * layer.
 */
package com.ibm.license.mgmt.admin.catalog.importer;

import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.domain.PID;
import com.ibm.license.mgmt.admin.catalog.domain.PartNumber;
import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.Product;
import com.ibm.license.mgmt.admin.catalog.domain.Supersede;
import com.ibm.license.mgmt.admin.catalog.domain.Vendor;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceFacade;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.IProgressListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class BaseCatalogImporter implements ICatalogImporter, IMonitorableTask {

	protected TraceHandler.TraceFeeder trace;
	
	// Import structures
	protected Map<String, ImportStatus> importStatus = null;
	
	/**
	 * Total work units, set by callers through setLenght. The import methods only ever change
	 * current, not this value.
	 */
	private int length = 0;
	
	private int current = 0;
	
	protected IProgressListener listener;
	
	/**
	 * Element type that was last reported. It starts as null, so the first import of any type
	 * always takes the message branch in updateProgress.
	 */
	private Class<? extends PersistentObject> importedClazz;
	
	protected int importedElementsCount = 0;
	
	/**
	 * Message code sent to the listener when imports of a type begin. Supersede has no entry here.
	 */
	private Map<Class<? extends PersistentObject>, String> classToMessageMapping = new HashMap<Class<? extends PersistentObject>, String>();

	/**
	 * This constructor leaves listener null, so a listener must be set before any import method
	 * runs, because updateProgress calls it directly.
	 */
	public BaseCatalogImporter() {
		classToMessageMapping.put(Platform.class, "CODIC0004I");
		classToMessageMapping.put(Vendor.class, "CODIC0005I");
		classToMessageMapping.put(Signature.class, "CODIC0006I");
		classToMessageMapping.put(Component.class, "CODIC0007I");
		classToMessageMapping.put(PartNumber.class, "CODIC0009I");
		classToMessageMapping.put(PID.class, "CODIC0008I");
		classToMessageMapping.put(Product.class, "CODIC0010I");
		
		trace = new TraceHandler.TraceFeeder(this);
		createImportStatusMap();
	}

	public BaseCatalogImporter(IProgressListener listener) {
		// Delegating to the no-arg constructor first sets up the message map, trace and status
		// map, and only then stores the listener.
		this();
		this.listener = listener;
	}

	@Override
	public void importPlatform(Platform platform) throws PersistenceException {
		this.current += 1;
		updateProgress(Platform.class);
	}

	@Override
	public void importVendor(Vendor vendor) throws PersistenceException {
		
		this.current += 1;
		updateProgress(Vendor.class);
	}
	
	@Override
	public void importSignature(Signature signature)
			throws PersistenceException {
		
		this.current += 1;
		updateProgress(Signature.class);
	}

	@Override
	public void importComponent(Component component)
			throws PersistenceException {
		
		this.current += 1;
		updateProgress(Component.class);
	}
	
	@Override
	public void importPartNumber(PartNumber partNumber) throws PersistenceException {
		this.current += 1;
		updateProgress(PartNumber.class);
	}
	
	@Override
	public void importPID(PID pid) throws PersistenceException {
		this.current += 1;
		updateProgress(PID.class);
	}

	@Override
	public void deleteUnusedPIDsAndPNs() throws PersistenceException {}
	
	@Override
	public void importProduct(Product product) throws PersistenceException {
		// A product counts as four work units where every other type counts one. For example,
		// current goes from 3 to 7.
		this.current += 4;
		updateProgress(Product.class);
	}

	@Override
	public void importSupersedes(Supersede[] supSeds)
			throws PersistenceException {}

	@Override
	public void importRDNLYVendor(List<Vendor> rdnlyVendors) throws PersistenceException {
	    // Copying into a HashSet merges vendors that are equal by equals() before the rebuild.
	    PersistenceFacade.rebuildRDNLYVendors(new HashSet<Vendor>(rdnlyVendors));
    }

	@Override
	public Map<String, ImportStatus> getImportStatus() {
		// This is the live map created in the constructor, so callers can change the counts
		// directly.
		return this.importStatus;
	}

	@Override
	public void setLenght(int length) {
		this.length = length;
	}

	@Override
	public int getLenght() {
		return this.length;
	}

	@Override
	public void setCurrent(int current) {
		// Overwrites the counter, and the import methods keep adding from the new value.
		this.current = current;	
	}

	@Override
	public int getCurrent() {
		return this.current;
	}
	
	private void updateProgress(Class<? extends PersistentObject> importedElementClass){
		// Class objects are compared by reference. Importing Platform, Platform, Vendor in turn
		// gives setStatus(1, "CODIC0004I"), then setStatus(2), then setStatus(3, "CODIC0005I").
		if(importedClazz != importedElementClass){
			importedClazz = importedElementClass;
			listener.setStatus(this.current, classToMessageMapping.get(importedElementClass));
			trace.jlog("updateProgress", String.format("Started %s elements import", importedElementClass.getName()));
		}
		else{
			listener.setStatus(this.current);
		}
		
	}
	
	private void createImportStatusMap() {
		importStatus = new HashMap<String, ImportStatus>();
		
		// Every category starts at ImportStatus(0L, 0L). Supersedes is included even though it has
		// no progress message.
		importStatus.put("Platforms", new ImportStatus(0L, 0L));
		importStatus.put("Vendors", new ImportStatus(0L, 0L));
		importStatus.put("Signatures", new ImportStatus(0L, 0L));
		importStatus.put("Components", new ImportStatus(0L, 0L));
		importStatus.put("PartNumbers", new ImportStatus(0L, 0L));
		importStatus.put("PIDs", new ImportStatus(0L, 0L));
		importStatus.put("Products", new ImportStatus(0L, 0L));
		importStatus.put("Supersedes", new ImportStatus(0L, 0L));
	}
}
