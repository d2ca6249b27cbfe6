package com.ibm.license.mgmt.core.blaction.hwscan.vut;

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
 * <b>IPLAValueUnitsTableHandler</b> represents an API to manage the value
 * units table data by using a helper class.
 *
 */
public class IPLAValueUnitsTableHandler {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";
    /**
     * TraceFeeder class initialized for <code>IPLAValueUnitsTableHandler</code>.
     **/
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(IPLAValueUnitsTableHandler.class);

    /**
     * The stored key and value are the same instance, so a lookup returns the table's own oid and
     * value units. Searchers carry only placeholder oid and value units, so a hit depends on
     * ProcessorValue equality ignoring those fields.
     */
    private Map<ProcessorValue, ProcessorValue> refDateProcFromMasterVUT = new HashMap<ProcessorValue, ProcessorValue>();
    private Map<ProcessorValue, VUTBO> refDateVUTEntry = new HashMap<ProcessorValue, VUTBO>();

	/**
	 * Prevents direct instantiation.
	 */
    private IPLAValueUnitsTableHandler() {
    }

    /**
     * Creates a new instance of the class
     * and builds its internal cache from the VUT information for the specific date.
     *
     * @param aggDate
     * @return the new handler
     * @throws SlmException
     */
    public synchronized static IPLAValueUnitsTableHandler getInstance(Date aggDate) throws SlmException {
        // Every call builds a fresh handler that is not shared between calls. The lock only
        // serializes cache builds. The build opens no transaction of its own.
        IPLAValueUnitsTableHandler instance = new IPLAValueUnitsTableHandler();
        instance.buildVUTatDateNoTransaction(aggDate);
        return instance;
    }

    /**
     * Clears the internal cache.
     */
    private void cleanup() {
        refDateProcFromMasterVUT.clear();
        refDateVUTEntry.clear();
    }

    /**
     * Builds the internal cache from the VUT information for the specific date
     * by calling an internal method within a transaction.
     *
     * @param aggDate
     * @throws SlmException
     */
    private void buildVUTAtDate(Date aggDate) throws SlmException {
        trace.entry("buildVUTAtDate(Date)");

        ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();

        try {
            tx_mgr.begin();
            buildVUTatDateNoTransaction(aggDate);
            tx_mgr.commit();
        } catch (SlmException e) {
            tx_mgr.rollback();
            throw e;
        } catch (TransactionException e) {
            throw new SlmException(e.getMessage());
        } finally {
            tx_mgr.end();
        }
        trace.exit("buildVUTAtDate(Date)");
    }

    /**
     * Builds the internal cache from the VUT information for the specific date.
     *
     * @param aggDate
     * @throws SlmException
     */
    private void buildVUTatDateNoTransaction(Date aggDate) throws SlmException {
        // The lookup takes a java.sql.Date, which keeps the same millisecond time.
        java.sql.Date sqlDate = new java.sql.Date(aggDate.getTime());

        List<VUTBO> vutIds = VUTBO.findVUTByIncludingDate(sqlDate);

        // get the master VUT data from cache rather then looking it up in the database for each VUT ID
        MasterVUT refTable = VUTBO.getCachedMasterVUT();

        VUTBO entry;
        ProcessorTypeBO typeBO;
        ProcessorValue value;
        for (Iterator iterOnVUT = refTable.getEntries().iterator();
            iterOnVUT.hasNext();) {
            entry = (VUTBO) iterOnVUT.next();
            // keep only master entries that belong to the VUT valid at the date
            if (vutIds.remove(entry)) {
                typeBO = entry.getProcessorType();
                value = new ProcessorValue(typeBO.getOid(),
                    typeBO.getVendorInternalValue(),
                    typeBO.getBrandInternalValue(),
                    typeBO.getTypeInternalValue(),
                    typeBO.getModelInternalValue(),
                    new Long(entry.getValueUnits()));
                // If two entries yield equal processor values, the later one overwrites the
                // earlier in both maps.
                refDateProcFromMasterVUT.put(value, value);
                refDateVUTEntry.put(value, entry);
            }
        }
    }

    /**
     * Finds the cached entry matching vendor, brand, type and model.
     *
     * @param vendor
     * @param brand
     * @param type
     * @param model
     * @return the matching entry, or null
     */
    public ProcessorValue find(String vendor, String brand, String type,
        String model) {
        // Oid 1 and value units -1 are placeholders. Only vendor, brand, type and model are meant
        // to select the entry.
        ProcessorValue searcher = new ProcessorValue(1L, vendor, brand, type, model, new Long(
            -1L));
        return find(searcher);
    }

    /**
     * Finds the cached entry matching vendor, brand and type.
     *
     * @param vendor
     * @param brand
     * @param type
     * @return the matching entry, or null
     */
    public ProcessorValue find(String vendor, String brand, String type) {
        // The model is passed as null, so a hit needs a stored entry equal to a searcher with no
        // model.
        ProcessorValue searcher = new ProcessorValue(1L, vendor, brand, type, null, new Long(
            -1L));
        return find(searcher);
    }

    /**
     * Finds the cached entry matching vendor and brand.
     *
     * @param vendor
     * @param brand
     * @return the matching entry, or null
     */
    public ProcessorValue find(String vendor, String brand) {
        // Both type and model are passed as null.
        ProcessorValue searcher = new ProcessorValue(1L, vendor, brand, null, null, new Long(
            -1L));
        return find(searcher);
    }

    /**
     * Looks up the processor value equal to the searcher in the local cache.
     *
     * @param searcher
     * @return the matching entry, or null
     */
    private ProcessorValue find(ProcessorValue searcher) {
        trace.jdata("find", "findAndUpdate(ProcessorValue)");

        // Returns the cached instance itself, or null when the date's table has no equal entry.
        ProcessorValue matchedVal = refDateProcFromMasterVUT.get(searcher);

        return matchedVal;
    }
}
