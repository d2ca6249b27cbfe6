/*
 * Keeps an in-memory table of processor value units valid at a reference date, built from the
 * cached master value-unit table and the entries found as valid on that date. buildVUTAtDate, or
 * buildVUTatDateNoTransaction inside a caller's own transaction, fills the table that the static
 * find methods then search by vendor, brand and optionally type and model. Both maps are static
 * and shared by every caller, and each rebuild clears them before refilling.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.bl.ProcessorTypeBO;
import com.ibm.license.mgmt.bl.VUTBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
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

public class IPLAValueUnitsTableHandler {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(IPLAValueUnitsTableHandler.class);
    
    /**
     * Created lazily by getInstance; the constructor also creates the two shared maps, so they
     * stay null until the first getInstance call.
     */
    private static IPLAValueUnitsTableHandler instance;
    
    /**
     * Key and value are the same ProcessorValue, so a lookup with an equal probe returns the
     * stored instance carrying the value units.
     */
    private static Map<ProcessorValue, ProcessorValue> refDateProcFromMasterVUT;
    /**
     * Links each stored processor value to the master VUT entry it was built from.
     */
    private static Map<ProcessorValue, VUTBO> refDateVUTEntry;
    
    private IPLAValueUnitsTableHandler() {
        refDateProcFromMasterVUT = new HashMap<ProcessorValue, ProcessorValue>();
        refDateVUTEntry = new HashMap<ProcessorValue, VUTBO>();
    }
    
    /**
     * Synchronized on the class, so two first calls cannot create two instances and replace the
     * shared maps twice.
     */
    public synchronized static IPLAValueUnitsTableHandler getInstance() {
        if(instance == null) {
            instance = new IPLAValueUnitsTableHandler();
        }
        return instance;
    }

    public void cleanup() {
        refDateProcFromMasterVUT.clear();
        refDateVUTEntry.clear();
    }
    
	/**
	 * Runs the build in its own transaction: commit on success, rollback and rethrow on
	 * SlmException, and end in every case. A TransactionException is rethrown as an SlmException
	 * carrying only its message, with no rollback call on that path.
	 */
	public void buildVUTAtDate(Date referenceDate) throws SlmException {
		trace.entry("buildVUTAtDate(Date)");
		ITransactionManager txnManager = TransactionManagerFactory.getTransactionManager();

		/* Start a transaction */
		try {
			txnManager.begin();
			buildVUTatDateNoTransaction(referenceDate);
			txnManager.commit();
		} catch (SlmException re) {
			txnManager.rollback();
			throw re;
		} catch (TransactionException e) {
            // translate exception
			SlmException slme = new SlmException(e.getMessage());
			throw slme;
		} finally {
			txnManager.end();
		}
		
		trace.exit("buildVUTAtDate(Date)");
	}
	
	public void buildVUTatDateNoTransaction(Date referenceDate) throws SlmException {
	    // The static maps are cleared before refilling, so entries from an earlier reference date
	    // never remain.
	    instance.cleanup();
	    List refDateVUT = VUTBO.findVUTByIncludingDate(new java.sql.Date(referenceDate.getTime()));
        List<VUTBO> masterVUTList = (List<VUTBO>) (List) VUTBO.getCachedMasterVUT().getEntries();
        
        Iterator<VUTBO> iterator = masterVUTList.iterator();
        while(iterator.hasNext()) {
            VUTBO vutEntryBO = iterator.next();
            // Only master entries also present in the date's list are kept; remove both tests
            // membership by equals and takes that match out, so a second equal master entry finds
            // nothing left and is skipped.
            if(refDateVUT.remove(vutEntryBO)) {
            	long valUnits;
                ProcessorTypeBO refProcTypeBO = vutEntryBO.getProcessorType();
                // please note that there might be a VUT master entry not available at ref date
                // in this case the VUT entry will be skipped
                valUnits = vutEntryBO.getValueUnits();
                
                // The master entry's value units are stored together with the processor type's oid
                // and its vendor, brand, type and model internal values.
                ProcessorValue valUnitsAssignedValue = new ProcessorValue(refProcTypeBO.getOid(),
												                      refProcTypeBO.getVendorInternalValue(),
												                      refProcTypeBO.getBrandInternalValue(),
												                      refProcTypeBO.getTypeInternalValue(),
												                      refProcTypeBO.getModelInternalValue(),
												                      new Long(valUnits));

                refDateProcFromMasterVUT.put(valUnitsAssignedValue, valUnitsAssignedValue);
                refDateVUTEntry.put(valUnitsAssignedValue, vutEntryBO);
            }
        }
	}
	
	public static ProcessorValue find(String vendor, String brand, String type, String model) throws SlmException {
        // The probe carries an oid of 1 and value units of -1; whether those fields count toward a
        // match depends on ProcessorValue equality.
        ProcessorValue procValToSearch = new ProcessorValue(new Long(1), 
                                                            vendor, 
                                                            brand, 
                                                            type, 
                                                            model, 
                                                            new Long(-1));
	    
        return find(procValToSearch);
	}
	public static ProcessorValue find(String vendor, String brand, String type) throws SlmException { 
	    // Same lookup with the model passed as null.
	    ProcessorValue procValToSearch = new ProcessorValue(new Long(1), 
	                                                        vendor, 
	                                                        brand, 
	                                                        type, 
	                                                        null, 
	                                                        new Long(-1)); 
	        
	    return find(procValToSearch); 
	}
	public static ProcessorValue find(String vendor, String brand) throws SlmException { 
	    // Same lookup with both type and model passed as null.
	    ProcessorValue procValToSearch = new ProcessorValue(new Long(1), 
	                                                        vendor, 
	                                                        brand, 
	                                                        null, 
	                                                        null, 
	                                                        new Long(-1)); 
	        
	    return find(procValToSearch); 
	}
	
	   
	/**
	 * Returns the stored entry equal to the probe, or null when no built entry matches.
	 */
	private static ProcessorValue find(ProcessorValue procValToSearch) {
	    trace.jdata("find", "findAndUpdate(ProcessorValue)");
	    return refDateProcFromMasterVUT.get(procValToSearch);
	}
}
