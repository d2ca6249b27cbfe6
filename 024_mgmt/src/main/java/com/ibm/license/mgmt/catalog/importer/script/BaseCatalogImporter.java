/*
 * Base for importers that report progress and timing while domain objects of several types are
 * imported. Each updateCount call advances a progress counter and passes the object's tracking
 * class to updateProgress. That method notices a switch of type, logs how long the previous type
 * took and pushes the counter to the listener.
 */
package com.ibm.license.mgmt.catalog.importer.script;

import com.ibm.license.mgmt.catalog.importer.domain.DomainObject;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.Signature;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.exception.PersistenceException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.IProgressListener;

public abstract class BaseCatalogImporter {

	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	protected IProgressListener listener;
	
	protected Class<? extends DomainObject> importedClazz;
	protected double current = -1;
	private long startTime = System.currentTimeMillis();
	
	private double increment = 0;
	

	/**
	 * Progress starts at 100 and spreads 150 units over the expected entities: 300 entities give
	 * 0.5 per object, ending at 250; a count of zero makes the increment infinite.
	 */
	public BaseCatalogImporter(IProgressListener listener, int entitiesToImport) {
		super();
		this.listener = listener;
		this.current  = 100;
		increment = 150.0/entitiesToImport;
	}

	public void updateCount(DomainObject object) throws ImportException {
		
		current += increment;
			
		updateProgress(getValidClass(object));
	}

	
	@SuppressWarnings("nls")
	protected void onElementTypeChange() throws PersistenceException {
		
		trace.jlog("onElementTypeChange", String.format("All %s(s) have been imported in %f s", importedClazz.getSimpleName(), ((double)(System.currentTimeMillis() - startTime)/1000)));
		startTime = System.currentTimeMillis();
	}
	
	@SuppressWarnings("nls")
	protected void updateProgress(Class<? extends DomainObject> clazz) throws ImportException {
		// onElementTypeChange must run before importedClazz is reassigned, because it reports the
		// type just finished and resets the timer for the next one.
		if (this.importedClazz != clazz) {
			
			if (this.importedClazz != null) {
				onElementTypeChange();
			}
			
			this.importedClazz = clazz;
			
			trace.jlog("updateProgress", String.format("Started %s elements import", clazz.getName()));
		}
		
		listener.setStatus((int)current);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Class<? extends DomainObject> getValidClass(DomainObject object) {
		Class<? extends DomainObject>  clazz = object.getClass();
		Class  superClazz = clazz.getSuperclass();
		
		// signature subtypes are all tracked as the common Signature type
		if (superClazz != null && superClazz.equals(Signature.class)) {
			return superClazz;
		}
		return clazz;
	}
}
