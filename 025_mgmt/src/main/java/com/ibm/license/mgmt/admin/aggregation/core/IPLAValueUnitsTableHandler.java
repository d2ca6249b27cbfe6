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

	/**
	 * Decorations left out of a processor brand string before it is compared with the table
	 * brands, and core count words left out of the table brands (as the VM manager's x86
	 * processor matcher does).
	 */
	private static final String BRAND_STRING_DECORATIONS = "(\\(tm\\))|(\\(r\\))|(\\s)";
	private static final String CORE_COUNT_WORDS = "(single\\-core)|(dual\\-core)|(quad\\-core)|(hexa\\-core)|(octi\\-core)|(deca\\-core)|(singlecore)|(dualcore)|(quadcore)|(hexacore)|(octicore)|(decacore)";

	/**
	 * Finds the entry of the table whose brand occurs in a processor brand string, as reported by
	 * the hardware (e.g. "Intel(R) Xeon(R) CPU E7-4870 @ 2.40GHz"). Only entries of the vendor and
	 * type of the qualifier are candidates (the vendor is searched in the brand string when the
	 * qualifier has none), and an entry with a model only when the model occurs in the brand
	 * string too. An entry whose brand carries a socket count ("brand; nS") is a candidate only
	 * when the socket count is known, and only for the count getApplicableSocketCount gives. The
	 * longest brand wins, then an entry with a socket count, then the longest model, then the
	 * lowest id.
	 * 
	 * @param brandString processor brand string
	 * @param qualifier processor parsed from the processor type measure, may be null
	 * @param socketCount number of sockets, -1 when unknown
	 * @return the table entry or null when none matches
	 */
	public static ProcessorValue find(final String brandString, final ProcessorValue qualifier,
			final int socketCount) {
		final String description = normalize(brandString);
		final String vendor = qualifier == null ? null : qualifier.getVendor();
		final String type = qualifier == null ? null : qualifier.getType();
		ProcessorValue found = null;
		int[] foundRank = null;
		for (final ProcessorValue entry : refDateProcFromMasterVUT.keySet()) {
			if (entry.getVendor() == null || entry.getBrand() == null) {
				continue;
			}
			if (vendor != null ? !vendor.equalsIgnoreCase(entry.getVendor())
					: description.indexOf(normalize(entry.getVendor())) == -1) {
				continue;
			}
			if (type != null && !type.equalsIgnoreCase(entry.getType())) {
				continue;
			}
			final String[] brandAndSockets = entry.getBrand().split(IPLAValueUnitsAlgorithm.QPI_SEPARATOR.trim());
			final String coreBrand = brandAndSockets[0].trim();
			final boolean perSocket = brandAndSockets.length > 1;
			if (perSocket) {
				final Integer applicable = socketCount <= 0 ? null : getApplicableSocketCount(socketCount,
						entry.getVendor(), coreBrand, entry.getType(), entry.getModel());
				if (applicable == null || !entry.getBrand().equalsIgnoreCase(
						IPLAValueUnitsAlgorithm.formatBrandWithSocketCount(coreBrand, applicable.intValue()))) {
					continue;
				}
			}
			final String brand = normalize(coreBrand).replaceAll(CORE_COUNT_WORDS, "");
			final String model = entry.getModel() == null ? "" : normalize(entry.getModel());
			if (brand.length() == 0 || description.indexOf(brand) == -1 || description.indexOf(model) == -1) {
				continue;
			}
			final int[] rank = { brand.length(), perSocket ? 1 : 0, model.length() };
			if (found == null || isBetter(rank, foundRank)
					|| (!isBetter(foundRank, rank) && entry.getOid() < found.getOid())) {
				found = entry;
				foundRank = rank;
			}
		}
		trace.jdata("find", "Brand string " + brandString + " matches " + found);
		return found;
	}

	private static String normalize(final String text) {
		return text.toLowerCase().replaceAll(BRAND_STRING_DECORATIONS, "");
	}

	private static boolean isBetter(final int[] rank, final int[] other) {
		for (int i = 0; i < rank.length; i++) {
			if (rank[i] != other[i]) {
				return rank[i] > other[i];
			}
		}
		return false;
	}

	/**
	 * The table gives some brands per socket count ("brand; nS": the value units of a server with
	 * up to n sockets). Returns, among the socket counts the table holds for the brand, vendor,
	 * type and model, the smallest one not below socketCount, or the largest one when socketCount
	 * is above all of them.
	 * 
	 * @return the socket count to look up, or null when the table has no socket count for the brand
	 */
	public static Integer getApplicableSocketCount(final int socketCount, final String vendor,
			final String coreBrand, final String type, final String model) {
		if (coreBrand == null) {
			return null;
		}
		final String prefix = (coreBrand + IPLAValueUnitsAlgorithm.QPI_SEPARATOR).toLowerCase();
		Integer applicable = null;
		Integer largest = null;
		for (final ProcessorValue entry : refDateProcFromMasterVUT.keySet()) {
			final String brand = entry.getBrand();
			if (brand == null || !brand.toLowerCase().startsWith(prefix)
					|| !brand.toUpperCase().endsWith(IPLAValueUnitsAlgorithm.QPI_SOCKET)
					|| !same(vendor, entry.getVendor()) || !same(type, entry.getType())
					|| !same(model, entry.getModel())) {
				continue;
			}
			final int sockets;
			try {
				sockets = Integer.parseInt(brand.substring(prefix.length(), brand.length() - 1).trim());
			} catch (NumberFormatException e) {
				continue;
			}
			if (largest == null || sockets > largest.intValue()) {
				largest = Integer.valueOf(sockets);
			}
			if (sockets >= socketCount && (applicable == null || sockets < applicable.intValue())) {
				applicable = Integer.valueOf(sockets);
			}
		}
		return applicable != null ? applicable : largest;
	}

	private static boolean same(final String a, final String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	private static ProcessorValue find(final ProcessorValue searcher)
	{
		trace.jdata("find", "findAndUpdate(ProcessorValue)");
		// Plain map read with no locking; the table must not be rebuilding while finds run.
		final ProcessorValue matchedVal = refDateProcFromMasterVUT.get(searcher);
		return matchedVal;
	}	
}
