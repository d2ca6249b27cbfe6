/*
 * Stores and reads processor hardware records in the DB2 table TLMHW.PROCESSOR through JDBC
 * prepared statements. create and update take a list of ProcessorProperties and bind each entry's
 * fields by position onto one statement. Each entry is added as a batch row, and the batch runs
 * once at the end. findByPrimaryKey reads a single row back into a new ProcessorProperties. All
 * three methods get their connection from the current DB2Transaction, which the
 * TransactionManagerFactory supplies, and none of them commits or closes that connection. The
 * order of the values bound or read must match the column order of the matching SQL string
 * exactly, and any SQLException is rethrown as a DB2DAOException.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.ProcessorProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IProcessorDAO;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2DAOException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * Has no instance fields: the SQL text and the tracer are static, so every instance shares them
 * and keeps no state between calls.
 */
public class DB2ProcessorDAO implements IProcessorDAO {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * Tracer.
	 */
	private static ITracer tracer = LoggingHandler.getInstance().getTracer(DB2ProcessorDAO.class);

	/**
	 * SQL statement to create a processor
	 */
	private static String SQL_CREATE =
		"INSERT INTO TLMHW.PROCESSOR(PROCESSOR_ID, MANUFACTURER, PROCESSOR_MODEL, PROCESSOR_FEATURES, MAX_SPEED, CURRENT_SPEED, " +
		"       BUS_SPEED, CPU_INTERFACE, ECACHE_MB, CPU_IMPL, CPU_MASK, CHIP_FAMILY, CHIP_MODEL, CHIP_STEPPING, VIRT_MODE_EXT, " +
		"       PAGE_SIZE_EXT, TIME_STAMP_COUNTER, MODEL_SPECIFIC_REG, PHYSICAL_ADDR_EXT, MACHINECHECK_EXCPT, CMPXCHG8B_SUPP, " +
		"       ON_CHIP_APIC, MEM_TYPE_RANGE_REG, PAGE_GLOBAL_ENABLE, MACHINECHECK_ARCH, COND_MOVE_SUPP, MMX_TECHNOLOGY, ON_CHIP_FPU, " +
		"       DEBUG_EXT_PRESENT, FAST_SYS_CALL, PAGE_ATTR_TABLE, PAGE_SIZE_EXT36, SER_NUM_ENABLED, FAST_FLOAT_SAVE, SIMD_EXT_SUPP, " +
		"       NOW_3_D_ARCH) " +
		"        VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * SQL statement to update a processor, identified by PROCESSOR_ID
	 */
	private static String SQL_UPDATE =
		"UPDATE TLMHW.PROCESSOR SET MANUFACTURER=?, PROCESSOR_MODEL=?, PROCESSOR_FEATURES=?, MAX_SPEED=?, CURRENT_SPEED=?, " +
		"       BUS_SPEED=?, CPU_INTERFACE=?, ECACHE_MB=?, CPU_IMPL=?, CPU_MASK=?, CHIP_FAMILY=?, CHIP_MODEL=?, CHIP_STEPPING=?, VIRT_MODE_EXT=?, " +
		"       PAGE_SIZE_EXT=?, TIME_STAMP_COUNTER=?, MODEL_SPECIFIC_REG=?, PHYSICAL_ADDR_EXT=?, MACHINECHECK_EXCPT=?, CMPXCHG8B_SUPP=?, " +
		"       ON_CHIP_APIC=?, MEM_TYPE_RANGE_REG=?, PAGE_GLOBAL_ENABLE=?, MACHINECHECK_ARCH=?, COND_MOVE_SUPP=?, MMX_TECHNOLOGY=?, ON_CHIP_FPU=?, " +
		"       DEBUG_EXT_PRESENT=?, FAST_SYS_CALL=?, PAGE_ATTR_TABLE=?, PAGE_SIZE_EXT36=?, SER_NUM_ENABLED=?, FAST_FLOAT_SAVE=?, SIMD_EXT_SUPP=?, " +
		"       NOW_3_D_ARCH=? WHERE PROCESSOR_ID=?";

	/**
	 * SQL statement to find a processor by primary key (PROCESSOR_ID).
	 */
	private static String SQL_FIND_BY_PRIMARY_KEY =
		"SELECT MANUFACTURER, PROCESSOR_MODEL, PROCESSOR_FEATURES, MAX_SPEED, CURRENT_SPEED, " +
		"       BUS_SPEED, CPU_INTERFACE, ECACHE_MB, CPU_IMPL, CPU_MASK, CHIP_FAMILY, CHIP_MODEL, CHIP_STEPPING, VIRT_MODE_EXT, " +
		"       PAGE_SIZE_EXT, TIME_STAMP_COUNTER, MODEL_SPECIFIC_REG, PHYSICAL_ADDR_EXT, MACHINECHECK_EXCPT, CMPXCHG8B_SUPP, " +
		"       ON_CHIP_APIC, MEM_TYPE_RANGE_REG, PAGE_GLOBAL_ENABLE, MACHINECHECK_ARCH, COND_MOVE_SUPP, MMX_TECHNOLOGY, ON_CHIP_FPU, " +
		"       DEBUG_EXT_PRESENT, FAST_SYS_CALL, PAGE_ATTR_TABLE, PAGE_SIZE_EXT36, SER_NUM_ENABLED, FAST_FLOAT_SAVE, SIMD_EXT_SUPP, " +
		"       NOW_3_D_ARCH FROM TLMHW.PROCESSOR WHERE PROCESSOR_ID=?";

	/**
	 * @see com.ibm.license.mgmt.hwinfo.integration.dao.IProcessorDAO#create(java.util.List)
	 */
	public void create(List processors) throws DAOException {
		// An empty list returns at once, without fetching the transaction or preparing a
		// statement; a null list throws NullPointerException here because size() is called on it.
		if (processors.size() == 0)
			return;
		
		PreparedStatement insertStatement = null;
		// The cast requires the transaction manager to return a DB2Transaction. Preparing the
		// statement on its connection makes the inserts part of whatever transaction is active.
		DB2Transaction tx = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction(); 
		// i is the 1-based JDBC parameter index. Each setter post-increments it, so the 36 binds
		// below fill markers 1 to 36 in the column order of SQL_CREATE.
		int i = 1;
		try {
			insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
			ProcessorProperties processor = null;
			Iterator itr = processors.iterator();
			while (itr.hasNext()) {
				processor = (ProcessorProperties) itr.next();
				// PROCESSOR_ID is the first column of the INSERT, so it takes marker 1. It is
				// bound with plain setString, while the other columns go through DB2Utility
				// helpers.
				insertStatement.setString(i++, processor.getProcessorId());
				DB2Utility.setOptString(insertStatement, i++, processor.getManufacturer());
				DB2Utility.setOptString(insertStatement, i++, processor.getProcessorModel());
				DB2Utility.setOptInteger(insertStatement, i++, processor.getProcessorFeatures());
				DB2Utility.setOptInteger(insertStatement, i++, processor.getMaxSpeed());
				DB2Utility.setOptInteger(insertStatement, i++, processor.getCurrentSpeed());
				DB2Utility.setOptInteger(insertStatement, i++, processor.getBusSpeed());
				// These four columns pass an extra length argument to setOptString (32 here, 16
				// for the next three). update passes the same values, so change both methods
				// together.
				DB2Utility.setOptString(insertStatement, i++, processor.getCpuInterface(), 32);
				DB2Utility.setOptString(insertStatement, i++, processor.getEcacheMb(), 16);
				DB2Utility.setOptString(insertStatement, i++, processor.getCpuImpl(), 16);
				DB2Utility.setOptString(insertStatement, i++, processor.getCpuMask(), 16);
				DB2Utility.setOptInteger(insertStatement, i++, processor.getChipFamily());
				DB2Utility.setOptInteger(insertStatement, i++, processor.getChipModel());
				DB2Utility.setOptInteger(insertStatement, i++, processor.getChipStepping());
				DB2Utility.setOptCString(insertStatement, i++, processor.getVirtualModeExt());
				DB2Utility.setOptCString(insertStatement, i++, processor.getPageSizeExt());
				DB2Utility.setOptCString(insertStatement, i++, processor.getTimestampCounter());
				DB2Utility.setOptCString(insertStatement, i++, processor.getModelSpecificReg());
				DB2Utility.setOptCString(insertStatement, i++, processor.getPhysicalAddressExt());
				DB2Utility.setOptString(insertStatement, i++, processor.getMachineCheckExcpt());
				DB2Utility.setOptString(insertStatement, i++, processor.getCmpxch8BSupp());
				DB2Utility.setOptString(insertStatement, i++, processor.getOnChipApic());
				DB2Utility.setOptString(insertStatement, i++, processor.getMemTypeRangeReg());
				DB2Utility.setOptString(insertStatement, i++, processor.getPageGlobalEnable());
				DB2Utility.setOptString(insertStatement, i++, processor.getMachineCheckArch());
				DB2Utility.setOptString(insertStatement, i++, processor.getCondMoveSupp());
				DB2Utility.setOptString(insertStatement, i++, processor.getMmxTechnology());
				DB2Utility.setOptString(insertStatement, i++, processor.getOnChipFpu());			
				DB2Utility.setOptString(insertStatement, i++, processor.getDebugExtPresent());
				DB2Utility.setOptString(insertStatement, i++, processor.getFastSysCall());
				DB2Utility.setOptString(insertStatement, i++, processor.getPageAttrTable());
				DB2Utility.setOptString(insertStatement, i++, processor.getPageSizeExt36());
				DB2Utility.setOptString(insertStatement, i++, processor.getSerNumEnabled());
				DB2Utility.setOptString(insertStatement, i++, processor.getFastFloatSave());			
				DB2Utility.setOptString(insertStatement, i++, processor.getSimdExtSupp());
				DB2Utility.setOptString(insertStatement, i++, processor.getNow3dArch());
				// Resets the index so the next processor also binds from marker 1. Without the
				// reset, the second entry would start at marker 37, past the 36 markers of
				// SQL_CREATE, and the setter would throw SQLException.
				i = 1;
				// Records the current 36 bindings as one batch row. The bindings are then
				// overwritten by the next entry, and all rows are sent together when executeBatch
				// runs.
				insertStatement.addBatch();
			}
			// Sends every queued row in one call. If any row fails, the driver raises an
			// SQLException (BatchUpdateException is a subclass), which the catch below wraps.
			insertStatement.executeBatch();
		}
		catch (SQLException sqle) {
			// Wraps the JDBC error so that callers only see the DAOException type this method
			// declares.
			throw new DB2DAOException(sqle);
		}
		finally {
			// Runs on both success and failure, so the statement is always released. The
			// connection stays open because the transaction owns it.
			DB2Utility.close(insertStatement);
		}
	}

	/**
	 * @see com.ibm.license.mgmt.hwinfo.integration.dao.IProcessorDAO#update(java.util.List)
	 */
	public void update(List processors) throws DAOException {
		// Same early return as create: an empty list does nothing, and a null list throws
		// NullPointerException.
		if (processors.size() == 0)
			return;
		
		PreparedStatement updateStatement = null;
		DB2Transaction tx = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction(); 
		// Parameter index for SQL_UPDATE. Here the 35 SET columns take markers 1 to 35 and the
		// WHERE key takes marker 36, the reverse of create, where the id comes first.
		int i = 1;
		try {
			updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
			ProcessorProperties processor = null;
			Iterator itr = processors.iterator();
			while (itr.hasNext()) {
				processor = (ProcessorProperties) itr.next();
				// Binds start with MANUFACTURER because SQL_UPDATE lists the data columns first.
				// The processor id is bound last, after all the SET values.
				DB2Utility.setOptString(updateStatement, i++, processor.getManufacturer());
				DB2Utility.setOptString(updateStatement, i++, processor.getProcessorModel());
				DB2Utility.setOptInteger(updateStatement, i++, processor.getProcessorFeatures());
				DB2Utility.setOptInteger(updateStatement, i++, processor.getMaxSpeed());
				DB2Utility.setOptInteger(updateStatement, i++, processor.getCurrentSpeed());
				DB2Utility.setOptInteger(updateStatement, i++, processor.getBusSpeed());
				DB2Utility.setOptString(updateStatement, i++, processor.getCpuInterface(), 32);
				DB2Utility.setOptString(updateStatement, i++, processor.getEcacheMb(), 16);
				DB2Utility.setOptString(updateStatement, i++, processor.getCpuImpl(), 16);
				DB2Utility.setOptString(updateStatement, i++, processor.getCpuMask(), 16);
				DB2Utility.setOptInteger(updateStatement, i++, processor.getChipFamily());
				DB2Utility.setOptInteger(updateStatement, i++, processor.getChipModel());
				DB2Utility.setOptInteger(updateStatement, i++, processor.getChipStepping());
				DB2Utility.setOptString(updateStatement, i++, processor.getVirtualModeExt());
				DB2Utility.setOptString(updateStatement, i++, processor.getPageSizeExt());
				DB2Utility.setOptString(updateStatement, i++, processor.getTimestampCounter());
				DB2Utility.setOptString(updateStatement, i++, processor.getModelSpecificReg());
				DB2Utility.setOptString(updateStatement, i++, processor.getPhysicalAddressExt());
				DB2Utility.setOptString(updateStatement, i++, processor.getMachineCheckExcpt());
				DB2Utility.setOptString(updateStatement, i++, processor.getCmpxch8BSupp());
				DB2Utility.setOptString(updateStatement, i++, processor.getOnChipApic());
				DB2Utility.setOptString(updateStatement, i++, processor.getMemTypeRangeReg());
				DB2Utility.setOptString(updateStatement, i++, processor.getPageGlobalEnable());
				DB2Utility.setOptString(updateStatement, i++, processor.getMachineCheckArch());
				DB2Utility.setOptString(updateStatement, i++, processor.getCondMoveSupp());
				DB2Utility.setOptString(updateStatement, i++, processor.getMmxTechnology());
				DB2Utility.setOptString(updateStatement, i++, processor.getOnChipFpu());			
				DB2Utility.setOptString(updateStatement, i++, processor.getDebugExtPresent());
				DB2Utility.setOptString(updateStatement, i++, processor.getFastSysCall());
				DB2Utility.setOptString(updateStatement, i++, processor.getPageAttrTable());
				DB2Utility.setOptString(updateStatement, i++, processor.getPageSizeExt36());
				DB2Utility.setOptString(updateStatement, i++, processor.getSerNumEnabled());
				DB2Utility.setOptString(updateStatement, i++, processor.getFastFloatSave());	
				DB2Utility.setOptString(updateStatement, i++, processor.getSimdExtSupp());
				DB2Utility.setOptString(updateStatement, i++, processor.getNow3dArch());
				
				// After the 35 SET values, i is 36, which is the marker in WHERE PROCESSOR_ID=?,
				// so this value selects the row to change.
				updateStatement.setString(i++, processor.getProcessorId());
				// Resetting the index is required before the next entry. Otherwise the second
				// processor's manufacturer would be bound at marker 37 and fail.
				i = 1;
				// Each processor becomes one UPDATE in the batch, keyed by its own id.
				updateStatement.addBatch();
			}
			// The update counts returned by executeBatch are not checked. An id with no matching
			// row changes nothing and raises no error, so update never inserts missing rows; those
			// must go through create.
			updateStatement.executeBatch();
		}
		catch (SQLException sqle) {
			// Any failure while preparing, binding or running the batch surfaces as
			// DB2DAOException.
			throw new DB2DAOException(sqle);
		}
		finally {
			// Closes the statement on every path and leaves the transaction's connection open.
			DB2Utility.close(updateStatement);
		}
	}

	/**
	 * @see com.ibm.license.mgmt.hwinfo.integration.dao.IProcessorDAO#findByPrimaryKey(java.lang.String)
	 */
	public ProcessorProperties findByPrimaryKey(String key) throws DAOException {
		PreparedStatement queryStatement = null;
		ResultSet rs = null;
		// Stays null if no row matches, so callers get null rather than an exception for an
		// unknown key.
		ProcessorProperties processor = null;
		int i = 1;
		// Reads through the current transaction's connection, so rows that create or update added
		// earlier in the same transaction are visible here.
		DB2Transaction tx = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction(); 
		
		try {
			queryStatement = tx.getConnection().prepareStatement(SQL_FIND_BY_PRIMARY_KEY);
			// The key is the only parameter of SQL_FIND_BY_PRIMARY_KEY, so it binds at marker 1.
			queryStatement.setString(1, key);
			rs = queryStatement.executeQuery();
			// Only the first row is read. The WHERE clause matches on PROCESSOR_ID, so at most one
			// row is expected.
			if (rs.next()) {
				processor = new ProcessorProperties();
				// PROCESSOR_ID is not in the SELECT list, so the id is copied from the argument
				// instead of from the result set.
				processor.setProcessorId(key);
				// Result columns are read by 1-based position. Column 1 is MANUFACTURER and column
				// 35 is NOW_3_D_ARCH, so the setter order must follow the SELECT list exactly.
				processor.setManufacturer(DB2Utility.getOptString(rs, i++));
				processor.setProcessorModel(DB2Utility.getOptString(rs, i++));
				// Integer columns use getOptInteger and text columns use getOptString, mirroring
				// the setOptInteger and setOptString choices made when the row was written.
				processor.setProcessorFeatures(DB2Utility.getOptInteger(rs, i++));
				processor.setMaxSpeed(DB2Utility.getOptInteger(rs, i++));
				processor.setCurrentSpeed(DB2Utility.getOptInteger(rs, i++));
				processor.setBusSpeed(DB2Utility.getOptInteger(rs, i++));
				// The four columns bound with a length argument on write are read back with plain
				// getOptString.
				processor.setCpuInterface(DB2Utility.getOptString(rs, i++));
				processor.setEcacheMb(DB2Utility.getOptString(rs, i++));
				processor.setCpuImpl(DB2Utility.getOptString(rs, i++));
				processor.setCpuMask(DB2Utility.getOptString(rs, i++));
				processor.setChipFamily(DB2Utility.getOptInteger(rs, i++));
				processor.setChipModel(DB2Utility.getOptInteger(rs, i++));
				processor.setChipStepping(DB2Utility.getOptInteger(rs, i++));
				processor.setVirtualModeExt(DB2Utility.getOptString(rs, i++));
				processor.setPageSizeExt(DB2Utility.getOptString(rs, i++));
				processor.setTimestampCounter(DB2Utility.getOptString(rs, i++));
				processor.setModelSpecificReg(DB2Utility.getOptString(rs, i++));
				processor.setPhysicalAddressExt(DB2Utility.getOptString(rs, i++));
				processor.setMachineCheckExcpt(DB2Utility.getOptString(rs, i++));
				processor.setCmpxch8BSupp(DB2Utility.getOptString(rs, i++));
				processor.setOnChipApic(DB2Utility.getOptString(rs, i++));
				processor.setMemTypeRangeReg(DB2Utility.getOptString(rs, i++));
				processor.setPageGlobalEnable(DB2Utility.getOptString(rs, i++));
				processor.setMachineCheckArch(DB2Utility.getOptString(rs, i++));
				processor.setCondMoveSupp(DB2Utility.getOptString(rs, i++));
				processor.setMmxTechnology(DB2Utility.getOptString(rs, i++));
				processor.setOnChipFpu(DB2Utility.getOptString(rs, i++));			
				processor.setDebugExtPresent(DB2Utility.getOptString(rs, i++));
				processor.setFastSysCall(DB2Utility.getOptString(rs, i++));
				processor.setPageAttrTable(DB2Utility.getOptString(rs, i++));
				processor.setPageSizeExt36(DB2Utility.getOptString(rs, i++));
				processor.setSerNumEnabled(DB2Utility.getOptString(rs, i++));
				processor.setFastFloatSave(DB2Utility.getOptString(rs, i++));			
				processor.setSimdExtSupp(DB2Utility.getOptString(rs, i++));
				processor.setNow3dArch(DB2Utility.getOptString(rs, i++));
				i = 1;
			}
		}
		catch (SQLException sqle) {
			// Errors from preparing the statement, running the query or reading a column are all
			// wrapped the same way.
			throw new DB2DAOException(sqle);
		}
		finally {
			// The result set is closed before the statement that produced it, and both are closed
			// on every path.
			DB2Utility.close(rs);
			DB2Utility.close(queryStatement);
		}
		
		// Returns the filled object, or null when no row has this PROCESSOR_ID.
		return processor;
	}

}
