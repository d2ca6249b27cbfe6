/*
 * Progress-tracked base for merging compared pairs. Callers set the total with setLenght and may
 * reset current. Each mergeElements call logs the pair through trace and adds one unit.
 */
package com.ibm.license.mgmt.admin.catalog.importer;

import com.ibm.license.mgmt.admin.catalog.model.comparator.ComparablePair;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

public class BaseCatalogMerger implements IMonitorableTask
{
   static final String COPYRIGHT = Copyright.COPYRIGHT_2001;
	
   private TraceHandler.TraceFeeder trace;
	
	/**
	 * length is the expected number of pairs, and current counts the merges done so far.
	 */
	private int length = 0;	
	private int current = 0;
	
	public BaseCatalogMerger()
	{
		trace = new TraceHandler.TraceFeeder(this);
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.catalog.importer.IMonitorableTask#setLenght(int)
	 */
	@Override
	public void setLenght(int length) {
		this.length = length;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.catalog.importer.IMonitorableTask#getLenght()
	 */
	@Override
	public int getLenght() {
		return this.length;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.catalog.importer.IMonitorableTask#setCurrent(int)
	 */
	@Override
	public void setCurrent(int current) {
		// Replaces the counter, and later mergeElements calls keep incrementing from this value.
		this.current = current;	
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.catalog.importer.IMonitorableTask#getCurrent()
	 */
	@Override
	public int getCurrent() {
		return this.current;
	}

	/*
	 * Base merge step: traces the pair and advances the progress counter.
	 */
	public void mergeElements(ComparablePair pair) throws PersistenceException
	{   		
		trace.jdata("mergeElements", "Merging '{0}'", pair);
		// Every pair counts one unit whatever it holds, so with length 10, current reaches 4 after
		// four merges.
		this.current += 1;
	}
}
