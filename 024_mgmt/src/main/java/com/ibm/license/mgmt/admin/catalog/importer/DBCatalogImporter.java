package com.ibm.license.mgmt.admin.catalog.importer;

import com.ibm.license.mgmt.admin.catalog.DBCorruptedException;
import com.ibm.license.mgmt.admin.catalog.domain.AbstractElement;
import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.domain.ComponentSignatureLink;
import com.ibm.license.mgmt.admin.catalog.domain.PID;
import com.ibm.license.mgmt.admin.catalog.domain.PartNumber;
import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.Product;
import com.ibm.license.mgmt.admin.catalog.domain.Release;
import com.ibm.license.mgmt.admin.catalog.domain.Supersede;
import com.ibm.license.mgmt.admin.catalog.domain.Vendor;
import com.ibm.license.mgmt.admin.catalog.domain.Version;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.SignatureNaturalKey;
import com.ibm.license.mgmt.admin.catalog.persistence.PORegistry;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceFacade;
import com.ibm.license.mgmt.admin.catalog.persistence.ProductHierManager;
import com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractProductMapper;
import com.ibm.license.mgmt.admin.catalog.persistence.mappers.MapperFactory;
import com.ibm.license.mgmt.admin.catalog.persistence.mappers.PIDMapper;
import com.ibm.license.mgmt.admin.catalog.persistence.mappers.PartNumberMapper;
import com.ibm.license.mgmt.admin.catalog.persistence.mappers.SignatureMapper;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.bl.AggrPendingBO;
import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.IProgressListener;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Imports catalog metadata into the database.
 */
public class DBCatalogImporter extends BaseCatalogImporter {

	static final String COPYRIGHT = "(C) Copyright Example Org 2001,2010. All rights reserved.";
	
	// Element names max length
	private static final int NAME_MAX_LEN = 254;
	private long skippedComponents = 0;	
	
	/**
	 * Stamped on signatures and components and passed to augmentProducts. It stays 1 until
	 * preloadData loads the stored value.
	 */
	private int catalogUpdateTime = 1;
	
	/**
	 * External OIDs of components skipped as simple, looked up by isSimpleComponent.
	 */
	private Set simpleComponentIDs;
	
	/**
	 * Signature external OIDs treated as conflicting when component links are merged.
	 */
	private HashSet conflictingSignaturesExternalOIDs;
	
	private final String IBM_IMPORT = "_IBM";
	private final String IBM_DELETED = "_DELETED";
	/**
	 * Set once the first non-simple component import has loaded the signature types.
	 */
	boolean bComponents = false;
	
	public DBCatalogImporter(IProgressListener theListener) {
		super(theListener);
		conflictingSignaturesExternalOIDs = new HashSet();
		simpleComponentIDs = new HashSet();
	}

	/**
	 * Marks all releases, versions, products, components and signatures as deleted.
	 */
	public void deleteAll() throws PersistenceException {
		// Releases are handled first, and their element lists are cleared. The deleted flag is set
		// up the chain of release, version and product, but only the outermost object present is
		// passed to update.
		List releases = PersistenceFacade.loadAllReleases();
		for (Iterator iter = releases.iterator(); iter.hasNext();) {
			Release release = (Release)iter.next();			
			release.setDeleted(true);
			release.setElements(new ArrayList());
			Version version = release.getVersion();
			if (version == null) {
				PersistenceFacade.update(release);
				continue;
			}
			version.setDeleted(true);
			Product product = version.getProduct();
			if (product == null) {
				PersistenceFacade.update(version);
				continue;
			}
			product.setDeleted(true);
			PersistenceFacade.update(product);
		}
		
		List versions = PersistenceFacade.loadAllVersions();	
		for (Iterator iter = versions.iterator(); iter.hasNext();) {
			Version version = (Version)iter.next();			
			version.setDeleted(true);
			Product product = version.getProduct();
			if (product == null) {
				PersistenceFacade.update(version);
				continue;
			}
			product.setDeleted(true);
			PersistenceFacade.update(product);
		}
		
		List products = PersistenceFacade.loadAllProducts();
		for (Iterator iter = products.iterator(); iter.hasNext();) {
			Product product = (Product)iter.next();
			product.setDeleted(true);
			PersistenceFacade.update(product);
		}
		
		List components = PersistenceFacade.loadAllComponents();
		for (Iterator iter = components.iterator(); iter.hasNext();) {
			Component component = (Component)iter.next();
			// Signature links are cleared before the component is marked deleted.
			component.setSignatureLinks(new HashSet());
			component.setDeleted(true);
			PersistenceFacade.update(component);
		}			
		
		List signatures = PersistenceFacade.loadAllSignatures();
		for (Iterator iter = signatures.iterator(); iter.hasNext();) {
			Signature signature = (Signature)iter.next();
			signature.setDeleted(true);
			PersistenceFacade.update(signature);
		}					
	}	
	
	/**
	 * A complete import first marks every stored element deleted; an incremental import leaves
	 * stored elements as they are.
	 */
	public void doInitialSteps(boolean isComplete) throws PersistenceException {
		if (isComplete) {
			deleteAll();
		}		
	}
	
	@Override
	public void importPlatform(Platform platform) throws PersistenceException {
		super.importPlatform(platform);
		
		ImportStatus status = importStatus.get("Platforms");
				
		try {	
			// get platform from registry
			Platform existingPlatform = null;					
			existingPlatform = PORegistry.getPlatform(platform.getName());					
			
			// An existing platform is only re-registered with its local OID. Unlike vendors,
			// changed fields are not written.
			if (existingPlatform != null) {
				// it exists
				platform.setLocalOID(existingPlatform.getLocalOID());
				PORegistry.add(platform);
			}else {
				// it doesnt exist
				// persist the passed in platform							
				PersistenceFacade.insert(platform);	
				status.increaseNewCount();
			}				
		}catch(PersistenceException pe) {
			trace.jlog("importPlatform", platform.toString());
			trace.jerror("importPlatform", pe);
			throw pe;
		}
		catch(RuntimeException e) {		
			trace.jlog("importPlatform", platform.toString());
			throw e;
	    }			
		importStatus.put("Platforms", status);
	}	
		
	@Override
	public void importVendor(Vendor vendor) throws PersistenceException {
		super.importVendor(vendor);
		
		ImportStatus status = importStatus.get("Vendors");
						
		try {	
			// get vendor from registry
			Vendor existingVendor = null;					
			existingVendor = PORegistry.getVendor(vendor.getName());					
			
			if (existingVendor != null) {
				// it exists
				vendor.setLocalOID(existingVendor.getLocalOID());
				PORegistry.add(vendor);
				if(!vendor.equals(existingVendor)) {
					// update
					PersistenceFacade.update(vendor);
					status.increaseUpdateCount();
				}
			}else {
				// it doesnt exist
				// persist the passed in vendor							
				PersistenceFacade.insert(vendor);		
				status.increaseNewCount();
			}
		}catch(PersistenceException pe) {
			
			trace.jlog("importVendor", vendor.toString());
			trace.jerror("importVendor", pe);
			throw pe;
		}
		catch(RuntimeException e) {
		
			trace.jlog("importVendor", vendor.toString());
			throw e;
	    }			
		importStatus.put("Vendors", status);

	}
	
	@Override
	public void importSignature(Signature signature) throws PersistenceException {
		super.importSignature(signature);
	
		ImportStatus status = importStatus.get("Signatures");

		try {											
			Signature existingSignature = PersistenceFacade.searchForExistingSignature(signature, null);
			
			// The update time moves only when the incoming signature differs from the stored one,
			// which includes the case where none is stored.
			if(!signature.equals(existingSignature)) {
				signature.setUpdateTime(catalogUpdateTime);
			}
			
			// Deleted entries are never inserted. A stored match is removed from both the database
			// and the registry, and no counter changes.
			if(signature.isDeleted()) {
				if(existingSignature == null) {
					trace.jlog("importSignature", String.format("Signature is to be skipped: %s ",signature));
				} else {
					trace.jlog("importSignature", String.format("Signature is to be deleted from db: %s",signature));
					PersistenceFacade.delete(existingSignature);
					PORegistry.remove(existingSignature);
				}				
				return;				
			}	
				
			// Update the update time of existing signature if it's going to be replaced entirely by
			// a new signature of different ClassType
			if(existingSignature != null && !signature.getClass().equals(existingSignature.getClass())) {
				existingSignature.setUpdateTime(catalogUpdateTime);
			}
			
			if (existingSignature != null && !signature.equals(existingSignature)) {
				signature.setLocalOID(existingSignature.getLocalOID());
				PersistenceFacade.update(signature);
				status.increaseUpdateCount();
			} else if(null == existingSignature) {
				// the signature does not exist - insert it
				PersistenceFacade.insert(signature);		
				status.increaseNewCount();
			} else {
				// Unchanged: nothing is written, and only the registry learns the incoming object
				// under the stored local OID.
				signature.setLocalOID(existingSignature.getLocalOID());
				PORegistry.add(signature);
			}
		}catch(PersistenceException pe) {
			
			trace.jlog("importSignature", signature.toString());
			trace.jerror("importSignature", pe);				
			throw pe;
		}
		catch(RuntimeException e) {
		
			trace.jlog("importSignature", signature.toString());
			throw e;
	    }
	    
		importStatus.put("Signatures", status);
			
		
	}
	
	@Override
	public void importComponent(Component component) throws PersistenceException {
		super.importComponent(component);
		// Simple components are never stored. Their IDs are kept for isSimpleComponent, and the
		// skip count is only traced.
		if(component.isSimple()) {
			trace.jdebug("importComponent", "Component '" + component.getExternalOID() + "' is simple: skipping import");
			simpleComponentIDs.add(component.getExternalOID());
			trace.jdebug("importComponent", "Currently skipped components: " + ++skippedComponents);
			trace.jdebug("importComponent", "exit: " + component.getExternalOID());
			return;
		}
		// Signature types are loaded once per importer, on the first non-simple component.
		if(!bComponents) {
			trace.jdata("importComponent", "calling SignatureMapper.loadAllSignatureTypes");
			SignatureMapper m =(SignatureMapper)MapperFactory.getMapper(Signature.class);
			m.loadAllSignatureTypes();
			bComponents = true;
		}
		
		ImportStatus signStatus = importStatus.get("Signatures");
		ImportStatus compStatus = importStatus.get("Components");
		Set conflictingSignatures = null;
		String cOID = component.getExternalOID();
		
		try {					
			Component existingComponent = PersistenceFacade.loadComponent(cOID);
			boolean updateComponent = false;
			
			// Reconcile the signature links with those of the persisted component
			conflictingSignatures = updateComponentSignatureLinks(component,existingComponent);
						
			// The incoming component takes the stored local OID, so the update below writes over
			// the stored row.
			if(null != existingComponent) {
				component.setLocalOID(existingComponent.getLocalOID());
				if(!component.equals(existingComponent)) {
					updateComponent = true;
				}
			}

			// The component doesn't exist, or it does and it or its signature links have changed.
			// We need to check its name in order to make sure it's unique
			if(existingComponent == null || updateComponent || conflictingSignatures.size() != 0 ) {
				checkAndRenameElement(component,NAME_MAX_LEN);
			}					
			
			// Every imported non-simple component gets the current catalog update time, whether or
			// not it is written.
			component.setUpdateTime(catalogUpdateTime);
					
			if (null != existingComponent) {
				if (!component.equals(existingComponent)) {
					// not both of them are deleted
					if (!(component.isDeleted() && existingComponent.isDeleted())) {					
						// update
						PersistenceFacade.update(component);
						compStatus.increaseUpdateCount();
					}					
				}				
			} else {
				// the component does not exist - save it
				PersistenceFacade.insert(component);
				compStatus.increaseNewCount();
			}					
									
		}catch(PersistenceException pe) {
			
			trace.jlog("importComponent", component.toString());
			trace.jerror("importComponent", pe);
			throw pe;
		}
		catch(RuntimeException e) {
		
			trace.jlog("importComponent", component.toString());
			throw e;
	    }
	    
	    // signStatus is put back unchanged; this method counts only components.
	    importStatus.put("Signatures", signStatus);
		importStatus.put("Components", compStatus);
		
	}
	
	
	/**
	 * Clones are added so the ID rewriting below does not change the entries in allFromDB. That
	 * list still serves as the stored state for the insert and delete diff.
	 */
	private List cloneSuperSedes(List l){
		Vector v = new Vector(l.size());
		for(int i = 0; i < l.size(); i++){
			v.add(((Supersede)(l.get(i))).cloneMe());
		}
		return v;
	}

	
	@Override
	public void importSupersedes(Supersede[] supsLoaded) throws PersistenceException {
		super.importSupersedes(supsLoaded);
				
		try {
			// Get all supersedes from DB
			List allFromDB = new Vector(Arrays.asList(PersistenceFacade.loadAllSuperSedes()));
			
			List fromCatalog = null;
			supsLoaded = PersistenceFacade.fillWithLocalIDs(supsLoaded);
			fromCatalog = new Vector(Arrays.asList(supsLoaded));
			
			// What remains are catalog entries not yet stored. If there are none, the stored set
			// is left untouched, including rows no longer in the catalog.
			fromCatalog.removeAll(allFromDB);
			
			if(fromCatalog.isEmpty()) {
				return; // nothing to do
			}
			// if we have deployed supersedes in the db, we need to remove them
			// from the list otherwise they will appear as not aligned and 
			// will be marked as superseded and we will lose them.
			for(int i = allFromDB.size() - 1; i >= 0; i--) {
				Supersede smInDb = (Supersede)allFromDB.get(i);
				if(smInDb.deployed() == true) {
					allFromDB.remove(i);
				}
			}
			
			// now put all the ones remaining in db into the new supersedes
			fromCatalog.addAll(cloneSuperSedes(allFromDB));
			
			// Both arrays hold the same objects, so an ID change made through oldSupersedes is
			// also seen through newSupersedes.
			Supersede[] newSupersedes = (Supersede[] )(fromCatalog.toArray(new Supersede[0]));
			Supersede[] oldSupersedes = (Supersede[] )(fromCatalog.toArray(new Supersede[0]));
			
			// following two loops are to get a list of non redundant supersedes
			// set new ids according to old ids
			for(short i = 0; i < newSupersedes.length; i++) {
				// The limit counts UTF-8 bytes, not characters, and the mark's length is reserved
				// first. With maxLen 254 and the mark "_IBM", a name over 250 bytes is cut to its
				// first 250 bytes, so the result has at most 254. The marks used here are ASCII,
				// so their character count equals their byte count.
				for(short j = 0; j < oldSupersedes.length; j++) {
					// Collapses chains. With A->B and B->C, the first entry becomes A->C, for both
					// the local and the external new ID.
					if(newSupersedes[i].getOldID()==oldSupersedes[j].getNewID()) {
						oldSupersedes[j].setNewID(newSupersedes[i].getNewID());
						oldSupersedes[j].setEXTNewID(newSupersedes[i].getEXTNewID());
					}
				}
			}
			
			
			//re-fill new supersedes without duplicates
			fromCatalog.clear();
			// contains uses equals, so entries made equal by the collapse are kept only once.
			for(short i = 0; i < newSupersedes.length; i++) {
				if (!fromCatalog.contains(newSupersedes[i])){
					fromCatalog.add(newSupersedes[i]);
				}
			}
			
			Vector supersedesToInsert = new Vector(fromCatalog);
			supersedesToInsert.removeAll(allFromDB);
			
			// Stored non-deployed rows missing from the rebuilt list are deleted. Deployed rows
			// were taken out of allFromDB, so they are never deleted here.
			Vector supersedesToDelete = new Vector(allFromDB);
			supersedesToDelete.removeAll(fromCatalog);
			
			if(!supersedesToDelete.isEmpty()) {
				PersistenceFacade.deleteSuperSedes((Supersede[])supersedesToDelete.toArray(new Supersede[0]));
			}
			
			if(!supersedesToInsert.isEmpty()) {
				PersistenceFacade.insertSupersede((Supersede[])supersedesToInsert.toArray(new Supersede[0]));
			}			
			 
			trace.jdata("importSupersedes", 
					supersedesToInsert.size() + " elements must be marked as superseded");
			for (Iterator it = supersedesToInsert.iterator(); it.hasNext();) {
				Supersede superSede = (Supersede) it.next();
				trace.jdata("importSupersedes", 
							"marking " + superSede.getExternalOID());
				// Only newly inserted supersedes mark their old element, looked up by its external
				// ID.
				PersistenceFacade.markSuperseded(superSede.getEXTOldID());
			}
		}
		catch(PersistenceException pe) {
			trace.jerror("importSupersedes", pe);				
			throw pe;
		}				
	}
		
	
	@Override
	public void importPartNumber(PartNumber partNumber) throws PersistenceException {
		super.importPartNumber(partNumber);
		
		try {
			PartNumberMapper mapper=(PartNumberMapper) MapperFactory.getMapper(PartNumber.class);
			Long id=null;
			id=mapper.exists(partNumber);
			if(id!=null){
				partNumber.setLocalOID(id);
				PersistenceFacade.update(partNumber);
				
			}
			else{
				// insert returns the new local OID, which the part number keeps.
				id=PersistenceFacade.insert(partNumber);
				partNumber.setLocalOID(id);
			}
			// Both update and insert count as new.
			importStatus.get("PartNumbers").increaseNewCount();
						
		}
		catch(PersistenceException pe) {
		
			trace.jlog("importPartNumber", partNumber.toString());
			throw pe;
		}
		catch(RuntimeException e) {
		
			trace.jlog("importPartNumber", partNumber.toString());
			throw e;
	    }
			
	}

	@Override
	public void importPID(PID pid) throws PersistenceException {
		super.importPID(pid);
		
		try {
			PIDMapper mapper=(PIDMapper) MapperFactory.getMapper(PID.class);
			Long id=null;
			id=mapper.exists(pid);
			if(id != null) {
				pid.setLocalOID(id);
				PersistenceFacade.update(pid);
				
			} else {
				PersistenceFacade.insert(pid);
			}
			// Both update and insert count as new.
			importStatus.get("PIDs").increaseNewCount();
						
		}
		catch(PersistenceException pe) {
		
			trace.jlog("importPID", pid.toString());
			throw pe;
		}
		catch(RuntimeException e) {
		
			trace.jlog("importPID", pid.toString());
			throw e;
	    }
	}
		
	@Override
	public void deleteUnusedPIDsAndPNs() throws PersistenceException {
		PIDMapper mapper=(PIDMapper) MapperFactory.getMapper(PID.class);
		mapper.deleteUnusedPIDs();
		
		PartNumberMapper partNumMapper=(PartNumberMapper) MapperFactory.getMapper(PartNumber.class);
		partNumMapper.deleteUnusedPNs();
	}

	@Override
	public void importProduct(Product product) throws PersistenceException {
		super.importProduct(product);
		
		ImportStatus status = importStatus.get("Products");
		Connection conn = null;		
		try{
			// see if the product will be deleted
			String idToDelete = checkForDeletion(product);
			// Deletion targets the highest deleted level and marks that subtree. Nothing else of
			// this product is written, and the deletion counts as an update.
			if(idToDelete != null) {
				trace.jdata("importProduct", "product with external id " +
										idToDelete + " must be deleted");
				ProductHierManager.markTreeDeleted(idToDelete);
				status.increaseUpdateCount();
				return;
			}

			
			// get from DB -by ExternalOid
			Product existingProduct = (Product)PersistenceFacade.load(product.getExternalOID(), Product.class);
						
			if (existingProduct != null) {
				product.setLocalOID(existingProduct.getLocalOID());
			}
			
			Version sentVersion = null;
			Version existingVersion = null;
			Release sentRelease = null;
			Release existingRelease = null;
			
			if(product.hasVersion())	{							
				sentVersion = product.getVersion();					
				existingVersion = (Version)PersistenceFacade.load(sentVersion.getExternalOID(), Version.class);				
				
				if(existingVersion != null){				
					sentVersion.setLocalOID(existingVersion.getLocalOID());
				}
				
				if ((sentVersion != null) && (sentVersion.hasRelease())) {
					sentRelease = sentVersion.getRelease();						
					existingRelease = (Release)PersistenceFacade.load(sentRelease.getExternalOID(), Release.class);
					
					if(existingRelease != null) {
						sentRelease.setLocalOID(existingRelease.getLocalOID());
					}
				}								
			}
			
			// work on copies of the loaded objects, linked to each other
			if(existingProduct!=null) {
				// The clones leave the loaded objects unchanged. The release is cloned only when
				// the product and version were found too; otherwise existingRelease stays the
				// loaded object.
				existingProduct = (Product)existingProduct.clone();
				if(existingVersion != null){
					existingVersion = (Version)existingVersion.clone();
					existingVersion.setProduct(existingProduct);
					if(existingRelease != null){
						existingRelease = (Release)existingRelease.clone();
						existingRelease.setVersion(existingVersion);
					}
				}
			}

			// Unchanged product: only the release branches and PID relations are refreshed, and
			// renaming, insert and update are skipped.
			if (existingProduct != null && product.equals(existingProduct)) {				
				if(product.hasVersion() && product.getVersion().hasRelease()) {
					//if product is unchanged, the release (if there is any) may have changed
					PersistenceFacade.updateBranches(product.getVersion().getRelease());
				}
				
				AbstractProductMapper mapper=(AbstractProductMapper) MapperFactory.product();

				try {
					conn = DatabaseManager.getConnection();

					mapper.updatePIDRelIfNeeded(conn, product);
					
					mapper.updatePIDRelIfNeeded(conn, sentVersion);
					
					// sentVersion and sentRelease are null when the product has no version or
					// release, and they are passed as they are.
					mapper.updatePIDRelIfNeeded(conn, sentRelease);
				}
				catch(SQLException e) {
					throw new PersistenceException("Unable to update existing object.", e);
				}finally{
					// The connection is released on every path, including a failed update.
					DatabaseManager.cleanUp(conn);
				}
			} else {
	
				// get from product the release
				Version version = product.getVersion();
				Release release = null;
				if(version!=null)
					release = version.getRelease();				 			
				// The release and the version are name-checked only when new or changed. The
				// product is checked on every write path.
				if(release != null && (existingRelease == null || !release.equals(existingRelease)) ) {// the release changed
					checkAndRenameElement(release, NAME_MAX_LEN);
				}			
				// we will have to rename
				if(version != null && (existingVersion == null || !version.equals(existingVersion)) ) {
					checkAndRenameElement(version, NAME_MAX_LEN);
				}				
					
				checkAndRenameElement(product, NAME_MAX_LEN);

				// True only when a stored release exists and its PVU or sub-capacity flag changed,
				// so a new release never triggers recalculation.
				boolean pvuChanged = existingRelease != null && release != null && !release.equals(existingRelease)
						&& (release.isPVU()!=existingRelease.isPVU() || release.isSubCap()!=existingRelease.isSubCap());

				if(pvuChanged){
					//recalculate agent inventory
					try{
					// One pending recalculation task is queued per agent found for the stored
					// release, each starting at the date returned here.
					Date recalculateAfter=IBMReportBO.getFirstNotSignedDate(1L);
					Long[] agentIds=ProductInventoryBO.findAgentsByProductId(existingRelease.getLocalOID(), recalculateAfter);
					
					List todoTasks=new ArrayList();
					for (int i = 0; i < agentIds.length; i++) {
						AggrPendingBO task=new AggrPendingBO();
						task.setCustomerId(1L);
						task.setMainAggrTask(false);
						task.setTargetId(agentIds[i]);
						task.setProdId(existingRelease.getLocalOID());
						task.setTargetType((short) 1);
						task.setRecalcType(AggrPendingBO.RECALC_BUNDLING_CHANGED_INVENTORY);
						task.setStartDate(recalculateAfter);
						todoTasks.add(task);					
					}
					
					// All tasks are inserted in one call. An SlmException is rethrown as a
					// PersistenceException.
					AggrPendingBO.insertAll(todoTasks);
					}
					catch (SlmException e) {
						throw new PersistenceException("Unable to update existing object.", e);
					}
					
				}
				
				if (existingProduct != null) {					
					if (!product.equals(existingProduct)) {
						// update
						PersistenceFacade.update(product);
						status.increaseUpdateCount();
					}
				}else {
					// the product does not exist - save it
					PersistenceFacade.insert(product);		
					status.increaseNewCount();
				}
			}	
		}catch(PersistenceException pe) {
			trace.jerror("importProduct", pe);				
			throw pe;
		}
	}
	
		
	
	public void doFinalSteps() throws PersistenceException, DBCorruptedException {
		PersistenceFacade.fixComplexProducts();
		
		PersistenceFacade.fixUnlinkedComponents();		
		
		PersistenceFacade.augmentProducts(catalogUpdateTime);
		
		PersistenceFacade.fixUnlinkedSignatures();
			
	}
	

	/**
	 *  Update the metadata : persisted_time, import start time, scheme time, signature time and CapIQ XSD file name
	 */
	public void updateMetadata(String persistedTime, long importStartTime,
			String schemeTime, String signatureTime, String capIqXsdFileName) throws PersistenceException {
		
		PersistenceFacade.updateMetadata(persistedTime, importStartTime, schemeTime, signatureTime, capIqXsdFileName);
	}
		
	/**
	 * Modifies the name of a provided element
	 * @param ae The element to modify
	 * @param mark The mark to add to the name of the element
	 * @param maxLen The maximum length of the resulting name
	 */
	private void modifyElementName(AbstractElement ae, String mark, int maxLen) {
		try {
			String name = ae.getName();
			byte[] nameBytes = name.getBytes("UTF-8");
			if (nameBytes.length > maxLen - (mark.length())) {
				// Subtract length of mark from max length to avoid exceeding max length of name column+mark
				name = new String(nameBytes, 0, maxLen - mark.length(), "UTF-8");
			}
			ae.setName(name + mark);
		}
		catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard charset on every Java platform, so this path is not expected; if
			// it is taken, the element keeps its old name and the error is only traced.
			trace.error(e);
		}
	}
	
	
	/**
	 * Matches the signature links of the incoming component with those of the
	 * persisted component, if any, and updates the links of the incoming component.
	 * @param component The incoming component.
	 * @param persistedComponent The persisted component, if any.
	 * @return the external OIDs of conflicting signatures that have no disabled link on the persisted component
	 */
	private Set updateComponentSignatureLinks(Component component, Component persistedComponent) {
		// Separate the signatures from the component - They will be treated separately..
		
		Map conflictingSignatures = new HashMap();
		Map nonConflictingSignatures = new HashMap();
		
		// Enabled links of the persisted component whose signatures are not linked by the incoming component
		Set nonConflictingNewSignatures = new HashSet();
		
		Set signatureLinks= component.getSignatureLinks();
		
		// Incoming links are split by whether their signature's external OID is in
		// conflictingSignaturesExternalOIDs. When that set is empty, every link is non-conflicting
		// and the returned set is empty.
		for(Iterator i = signatureLinks.iterator(); i.hasNext(); ) {
			ComponentSignatureLink link = (ComponentSignatureLink)i.next();
			String signatureOid = link.getLinkedSignature().getExternalOID();
			if(conflictingSignaturesExternalOIDs.contains(signatureOid)) {
				conflictingSignatures.put(signatureOid, link);
			} else {
				nonConflictingSignatures.put(signatureOid, link);
			}
		}
		
		// Keep copies of the enabled links of the persisted component
		// whose signatures are not already linked by the incoming component.
		if(persistedComponent != null) {
			Set oldLinks = persistedComponent.getSignatureLinks();
			for(Iterator i = oldLinks.iterator(); i.hasNext(); ) {
				ComponentSignatureLink oldLink = (ComponentSignatureLink)i.next();
				Signature oldSignature = oldLink.getLinkedSignature();
				SignatureNaturalKey signatureKey = oldSignature.getNaturalKey();
				
				// Signatures from the IBM source are ignored.
				if(oldSignature.isIbmSource()) {
					continue;
				}
				
				// If the incoming component already links the signature, don't create a new link.	
				ComponentSignatureLink newLink = component.getSignatureLinkFromSignatureKey(signatureKey, true);
				if(newLink != null) {
					continue;					
				}
				
				// Disabled links are not taken over.
				if(!oldLink.isEnabled()) {
					continue;
				}
				// The new link points to a clone of the signature, so no signature object is
				// shared with the persisted component. These links are added only after both loops
				// below, so those loops never remove them.
				nonConflictingNewSignatures.add(new ComponentSignatureLink((Signature)oldLink.getLinkedSignature().clone()));
			}				
		}
		
		// New signatures to consider..
		Set newSignaturesToLink = new HashSet();
		
		// Deal with all conflicting signatures
		for(Iterator i = conflictingSignatures.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry entry = (Map.Entry)i.next();
			ComponentSignatureLink newLink = (ComponentSignatureLink)entry.getValue();
			Signature newSignature = newLink.getLinkedSignature();
			
			
			ComponentSignatureLink persistedEnabledLink = null;
			ComponentSignatureLink persistedDisabledLink = null;
		
			if(persistedComponent != null) {
				
				persistedEnabledLink = persistedComponent.getSignatureLinkFromSignatureKey(newSignature.getNaturalKey(), true);
				persistedDisabledLink = persistedComponent.getSignatureLinkFromSignatureKey(newSignature.getNaturalKey(), false);			
			}			
			
			// Get rid of the link from the incoming component
			signatureLinks.remove(newLink);
			if(persistedDisabledLink == null) {
				newSignaturesToLink.add(newSignature.getExternalOID());
			} else {
				// Reuse the persisted disabled link
				ComponentSignatureLink clonedLink =(ComponentSignatureLink)persistedDisabledLink.clone();
				clonedLink.setDisabledScopeFromSignatureScope(newSignature.getScope());
				signatureLinks.add(clonedLink);
			}
			if(persistedEnabledLink != null) {
				signatureLinks.add(new ComponentSignatureLink(persistedEnabledLink.getLinkedSignature()));
			}
		}
		
		// Deal with all non conflicting signatures
		for(Iterator i = nonConflictingSignatures.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry entry = (Map.Entry)i.next();
			ComponentSignatureLink newLink = (ComponentSignatureLink)entry.getValue();
			Signature newSignature = newLink.getLinkedSignature();
			ComponentSignatureLink persistedDisabledLink = null;
		
			if(persistedComponent != null) {
								
				persistedDisabledLink = persistedComponent.getSignatureLinkFromSignatureKey(newSignature.getNaturalKey(), false);
			
			}		
			
			// Disabled on the persisted component: keep it disabled
			if(persistedDisabledLink != null) {
				// The incoming link is replaced by a disabled link to the new signature that
				// carries its scope, so a link disabled on the persisted component stays disabled.
				signatureLinks.remove(newLink);
				ComponentSignatureLink clonedNewLink = new ComponentSignatureLink(newSignature);											
				clonedNewLink.setEnabled(false);
				clonedNewLink.setDisabledScopeFromSignatureScope(newSignature.getScope());
				signatureLinks.add(clonedNewLink);
			}			
		}
		
		signatureLinks.addAll(nonConflictingNewSignatures);	
		// Set back explicitly so the component holds the merged links whether or not the getter
		// returned its own set.
		component.setSignatureLinks(signatureLinks);
		
		return newSignaturesToLink;	
		
	}
	
	/**
	 * This method checks the name of an element against the database and, if another element
	 * with a different external oid has it, renames either the element or the deleted one in the database
	 * @param element the element to be checked
	 * @throws PersistenceException 
	 */
	private void checkAndRenameElement(AbstractElement element, final int MAX_LEN) throws PersistenceException {
		//Check if the same element is in the DB
		AbstractElement elementInDB = (AbstractElement) PersistenceFacade.load(element);
		int ind = 1;
		// Only a clash with a different external OID counts; finding the element itself under its
		// own name needs no rename.
		if (elementInDB != null && !element.getExternalOID().equals(elementInDB.getExternalOID())) {
			// A live holder keeps the name and the incoming element gets the "_IBM" mark. A
			// deleted holder gives the name up instead.
			if (!elementInDB.isDeleted()) {
				modifyElementName(element, IBM_IMPORT, MAX_LEN);
				return;
			} else {
				// rename the one in the DB
				modifyElementName(elementInDB, IBM_DELETED, MAX_LEN);
				// Retry until the deleted element's new name is free, restarting from the incoming
				// element's name each time. For example, "Foo" gives "Foo_DELETED", then
				// "Foo_DELETED_1", then "Foo_DELETED_2", and so on.
				while (PersistenceFacade.load(elementInDB) != null){
					elementInDB.setName(element.getName());
					modifyElementName(elementInDB, IBM_DELETED + "_" + ind++, MAX_LEN);
				}
				// Only the deleted element is written here. The incoming element is saved by the
				// caller.
				PersistenceFacade.update(elementInDB);
			}
			
		}
		return;
	}

	
	/**
	 * This method determines whether the product passed is meant for deletion and if so,
	 * decides what is the highest level at which it sees that deletion happen
	 * @param p the product to decide on
	 * @return the external oid of the level killed or <code>null</code> if nothing to delete
	 */
	private String checkForDeletion(Product p) {
		// Checked top down, so a deleted product takes precedence over its version. A release is
		// looked at only when its version is not deleted.
		if(p.isDeleted()) {
			return p.getExternalOID();
		}
				
		if(p.hasVersion()) {
			Version v = p.getVersion();
			if(v.isDeleted()) {
				return v.getExternalOID();
			} else {
				if(v.hasRelease()) {
					Release r = v.getRelease();
					if(r.isDeleted()) {
						return r.getExternalOID();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Preloads Platforms, Vendors and Signatures and loads the catalog update time.
	 * @throws PersistenceException
	 */
	public void preloadData() throws PersistenceException {
		trace.entry("preloadData");
		trace.jlog("preloadData", "preloading platforms");
		PersistenceFacade.loadAllPlatforms();
		trace.jlog("preloadData", "preloading vendors");
		PersistenceFacade.loadAllVendors();
		trace.jlog("preloadData", "preloading signatures");
		PersistenceFacade.loadAllSignatures();
		catalogUpdateTime = PersistenceFacade.loadCatalogUpdateTime();
		trace.exit("preloadData");
	}
	
	/**
	 * This is used to look up a simple component that it's not deployed 
	 * @param externalID is the component external OID
	 * @return true if correspond component was not deployed because is simple, false otherwise
	 */
	public boolean isSimpleComponent(String externalID) {
		return simpleComponentIDs.contains(externalID);
	}
}
