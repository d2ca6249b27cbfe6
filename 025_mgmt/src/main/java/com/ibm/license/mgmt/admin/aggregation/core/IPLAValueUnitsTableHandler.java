package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.bl.MasterVUT;
import com.ibm.license.mgmt.bl.ProcessorTypeBO;
import com.ibm.license.mgmt.bl.VUTBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.admin.ProcessorValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the value unit table entries that are valid at one aggregation date. The static find
 * methods read from this data, so it must be built before aggregation looks anything up.
 */
public class IPLAValueUnitsTableHandler
{
	/** a field containing copyright text */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			IPLAValueUnitsTableHandler.class);
	
	private static IPLAValueUnitsTableHandler instance;
	/**
	 * Static maps shared by every caller. Each constructor call replaces them, but getInstance
	 * constructs only once.
	 */
	private static Map<ProcessorValue,ProcessorValue> refDateProcFromMasterVUT;
	private static Map<ProcessorValue,VUTBO> refDateVUTEntry;
	
	private IPLAValueUnitsTableHandler() {
		this.refDateProcFromMasterVUT = new HashMap<>();
		this.refDateVUTEntry = new HashMap<>();
	}

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls create only one.
	 */
	public synchronized static IPLAValueUnitsTableHandler getInstance() {
		if( instance == null) {
			instance = new IPLAValueUnitsTableHandler();
		}
		return instance;
	}
	
	/**
	 * After this, every find returns null until the table is rebuilt.
	 */
	public void cleanup() {
		this.refDateProcFromMasterVUT.clear();
		this.refDateVUTEntry.clear();
	}
	
    /**
     * Builds the table inside its own transaction. An SlmException rolls the transaction back and
     * is rethrown, a TransactionException is rethrown as SlmException, and end() runs in every
     * case.
     */
    public void buildVUTAtDate(final Date aggDate) throws SlmException {
        trace.entry("buildVUTAtDate(Date)");

        final ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
        try {
            tx_mgr.begin();

            this.buildVUTatDateNoTransaction(aggDate);

            tx_mgr.commit();
        } catch( SlmException e ) {

            tx_mgr.rollback();

            throw e;

        } catch( TransactionException e ) {

            throw new SlmException(e.getMessage());

        } finally {

            tx_mgr.end();

        }
        trace.exit("buildVUTAtDate(Date)");
    }
	
	/**
	 * Uses the static instance, so getInstance must have been called first. The maps are emptied
	 * before rebuilding, so entries from an earlier date never survive.
	 */
	public void buildVUTatDateNoTransaction(final Date aggDate) throws SlmException {
		
		instance.cleanup();
		final java.sql.Date sqlDate = new java.sql.Date(aggDate.getTime());

		final List<VUTBO> vutIds = VUTBO.findVUTByIncludingDate(sqlDate);
		final MasterVUT refTable = VUTBO.getCachedMasterVUT();
		
		for (final Iterator iterOnVUT = refTable.getEntries().iterator(); iterOnVUT.hasNext();) {
			final VUTBO entry = (VUTBO) iterOnVUT.next();
			// Keeps only master table entries that are also valid at the date. remove takes the id
			// out, so each id is matched at most once.
			if (vutIds.remove(entry)) {
				final ProcessorTypeBO typeBO = entry.getProcessorType();
				final ProcessorValue value = new ProcessorValue(typeBO.getOid(), typeBO.getVendorInternalValue(), 
						typeBO.getBrandInternalValue(), typeBO.getTypeInternalValue(), 
						typeBO.getModelInternalValue(), new Long(entry.getValueUnits()));
				// The key and the value are the same object, so a lookup with an equal searcher
				// returns the stored table entry and its value units, not the searcher.
				refDateProcFromMasterVUT.put(value, value);
				refDateVUTEntry.put(value, entry);
			}
		}
	}

	// This method is to call during aggregation
	public static ProcessorValue find(final String vendor, final String brand, final String type, final String model) throws SlmException
	{
		// The searcher's oid 1 and value units -1 are placeholders; the matched entry supplies the
		// real values.
		final ProcessorValue searcher = new ProcessorValue(1L, vendor, brand, type, model, new Long(-1L));
		return find(searcher);
	}

	// This method is to call during aggregation
	public static ProcessorValue find(final String vendor, final String brand, final String type) throws SlmException
	{
		final ProcessorValue searcher = new ProcessorValue(1L, vendor, brand, type, null, new Long(-1L));
		return find(searcher);
	}

	// This method is to call during aggregation
	public static ProcessorValue find(final String vendor, final String brand) throws SlmException
	{
		final ProcessorValue searcher = new ProcessorValue(1L, vendor, brand, null, null, new Long(-1L));
		return find(searcher);
	}

	private static ProcessorValue find(final ProcessorValue searcher)
	{
		trace.jdata("find", "findAndUpdate(ProcessorValue)");
		// Plain map read with no locking; the table must not be rebuilding while finds run.
		final ProcessorValue matchedVal = refDateProcFromMasterVUT.get(searcher);
		return matchedVal;
	}	
}
