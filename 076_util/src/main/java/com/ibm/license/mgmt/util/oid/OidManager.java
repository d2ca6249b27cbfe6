/*
 * Serves ids through one lazily created singleton. Its synchronized getNextOid keeps, per table, a
 * two-element block holding the next free id and the last reserved id. When a block is missing or
 * used up, reserveBlock suspends the caller's transaction, starts its own, loads every table's
 * block size once, asks the DAO for the next block, and commits before resuming the caller. Both
 * maps are touched only while the instance lock is held.
 */
package com.ibm.license.mgmt.util.oid;

import com.ibm.license.mgmt.util.dto.OidProperties;
import com.ibm.license.mgmt.util.exceptions.ITAMException;
import com.ibm.license.mgmt.util.exceptions.OidManagerException;
import com.ibm.license.mgmt.util.integration.dao.IOidDAO;
import com.ibm.license.mgmt.util.integration.dao.ITransaction;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.OidDAOFactory;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Hands out new ids (oids) for the tables listed in lic.oid. Ids are reserved from the database
 * a block at a time (block_size of the table's row) and then given out from memory, so only
 * one database round trip is made per block. The reservation runs in a transaction of its own
 * that is committed at once, so a block is never handed out twice even when the caller's
 * transaction is rolled back (the ids of such a block are then simply not used).
 */
public final class OidManager {

	private static OidManager instance = null;

	/** Block size per table name, read from lic.oid on first use. */
	private Map blockSizes = null;

	/** Next free id and last reserved id per table name. */
	private final Map blocks = new HashMap();

	private OidManager() {
	}

	public static synchronized OidManager getInstance() {
		if (instance == null) {
			instance = new OidManager();
		}
		return instance;
	}

	/**
	 * @param tableName the table_name of the lic.oid row, e.g. LIC.PROPERTY
	 * @return a new id for that table
	 * @throws OidManagerException when the table has no lic.oid row or the database fails
	 */
	public synchronized long getNextOid(String tableName) throws OidManagerException {
		long[] block = (long[]) blocks.get(tableName);
		// block[0] > block[1] means every reserved id has been handed out; e.g. block {101, 110}
		// serves 101 through 110, and then 111 > 110 triggers a new reservation.
		if (block == null || block[0] > block[1]) {
			block = reserveBlock(tableName);
			blocks.put(tableName, block);
		}
		// The post-increment returns the current id and advances the in-memory counter for the
		// next caller.
		return block[0]++;
	}

	private long[] reserveBlock(String tableName) throws OidManagerException {
		ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
		// Suspended so that the reservation's commit does not commit the caller's work; it is null
		// when the thread has no transaction.
		ITransaction callerTransaction = tm.suspend();
		try {
			tm.begin();
			IOidDAO dao = OidDAOFactory.getOidDAO();
			// Loaded once per process, so block sizes changed in the database afterwards are not
			// seen.
			if (blockSizes == null) {
				Map sizes = new HashMap();
				for (Iterator it = dao.findAll().iterator(); it.hasNext();) {
					OidProperties oid = (OidProperties) it.next();
					sizes.put(oid.getTableName(), new Integer(oid.getBlockSize()));
				}
				blockSizes = sizes;
			}
			Integer size = (Integer) blockSizes.get(tableName);
			// A table without a row (or with a block size below 1) is reserved one id at a time;
			// findNextBlockOid refuses a table without a row.
			int blockSize = (size == null || size.intValue() < 1) ? 1 : size.intValue();
			// The returned value is the last id of the new block.
			long last = dao.findNextBlockOid(tableName, blockSize);
			tm.commit();
			// Example: last id 110 with block size 10 gives {101, 110}.
			return new long[] { last - blockSize + 1, last };
		} catch (ITAMException e) {
			// On failure no block is stored, so the next call tries the reservation again.
			tm.rollback();
			throw new OidManagerException(e);
		} finally {
			// end and resume run on success and failure alike, so the caller's transaction is
			// always restored.
			tm.end();
			if (callerTransaction != null) {
				tm.resume(callerTransaction);
			}
		}
	}
}
