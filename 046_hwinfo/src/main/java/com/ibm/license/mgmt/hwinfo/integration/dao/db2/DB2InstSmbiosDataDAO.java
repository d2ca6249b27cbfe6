/*
 * Persists SMBIOS data gathered for a computer in TLMHW.INST_SMBIOS_DATA, where a row is keyed by
 * computer system ID and SMBIOS ID and carries BIOS date, serial numbers, UUID, case asset tag and
 * power-on password columns. Every method runs on the connection of the current DB2Transaction
 * from TransactionManagerFactory and leaves commit and rollback to the caller. Inserts and updates
 * are batched with one row per list element, and reads turn each result row into a new
 * InstSmbiosDataProperties. Deletion works differently: it builds a single DELETE whose IN list
 * has one parameter marker per element, with help from makeSmbiosDataIdsList, and runs it once.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.InstSmbiosDataProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IInstSmbiosDataDAO;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Inspected SMBIOS data DAO for DB2
 */
public class DB2InstSmbiosDataDAO implements IInstSmbiosDataDAO {

    /** Copyright information */
    @SuppressWarnings("unused")
    public static final String COPYRIGHT =
            "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    /** Used to log messages */
    private static ITracer tracer = LoggingHandler.getInstance().getTracer(
            DB2InstSmbiosDataDAO.class);

    /** SQL query to store SMBIOS data */
    private static String SQL_CREATE = //
    "INSERT INTO TLMHW.INST_SMBIOS_DATA(COMPUTER_SYS_ID, SMBIOS_ID, BIOS_DATE, SYS_SER_NUM, "
            + //
            "                                   SYS_UUID, BOARD_SER_NUM, CASE_SER_NUM, " + //
            "CASE_ASSET_TAG, POWERON_PASSWORD)"
            + //
            "        VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /** SQL query to update SMBIOS data */
    private static String SQL_UPDATE = //
    "UPDATE TLMHW.INST_SMBIOS_DATA SET BIOS_DATE=?, SYS_SER_NUM=?, SYS_UUID=?, "
            + //
            "                                  BOARD_SER_NUM=?, CASE_SER_NUM=?, CASE_ASSET_TAG=?, "
            + //
            "POWERON_PASSWORD=?"
            + //
            " WHERE COMPUTER_SYS_ID=? AND SMBIOS_ID=?";

    /** SQL query to find instrospected SMBIOS data */
    private static String SQL_FIND_BY_COMPUTER = //
    "SELECT SMBIOS_ID, BIOS_DATE, SYS_SER_NUM, SYS_UUID, " + //
            "       BOARD_SER_NUM, CASE_SER_NUM, CASE_ASSET_TAG, POWERON_PASSWORD" + //
            " FROM TLMHW.INST_SMBIOS_DATA WHERE COMPUTER_SYS_ID=?";

    /** Constructor */
    public DB2InstSmbiosDataDAO() {
        // Does nothing
    }

    /** {@inheritDoc} */
    public void create(List instSmbiosData) throws DAOException {
        // Check for empty list
        if (instSmbiosData.size() == 0) {
            // An empty list returns before a statement is prepared; a null list fails on size().
            return;
        }
        PreparedStatement insertStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

        try {
            insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
            InstSmbiosDataProperties instSmbios = null;
            for (Iterator itr = instSmbiosData.iterator(); itr.hasNext();) {
                // The index is declared inside the loop, so every element starts binding at 1
                // without an explicit reset.
                int i = 1;
                instSmbios = (InstSmbiosDataProperties) itr.next();
                insertStatement.setLong(i++, instSmbios.getComputerId());
                // The SMBIOS ID is bound with setString and every later column with setOptString,
                // each passing its own numeric argument; update passes the same values, so a
                // change here belongs in both methods.
                DB2Utility.setString(insertStatement, i++, instSmbios
                        .getSmbiosId(), 32);
                // Binding follows the INSERT column list, nine markers in all: computer ID, SMBIOS
                // ID, BIOS date, system serial, UUID, board serial, case serial, asset tag,
                // power-on password.
                DB2Utility.setOptString(insertStatement, i++, instSmbios
                        .getBiosDate(), 16);
                DB2Utility.setOptString(insertStatement, i++, instSmbios
                        .getSysSerialNumber(), 64);
                DB2Utility.setOptString(insertStatement, i++, instSmbios
                        .getSysUUID(), 36);
                DB2Utility.setOptString(insertStatement, i++, instSmbios
                        .getBoardSerialNumber(), 64);
                DB2Utility.setOptString(insertStatement, i++, instSmbios
                        .getCaseSerialNumber(), 64);
                DB2Utility.setOptString(insertStatement, i++, instSmbios
                        .getCaseAssetTag(), 64);
                DB2Utility.setOptString(insertStatement, i++, instSmbios
                        .getPowerOnPassword(), 64);
                // addBatch records this element's bindings as one row of the batch.
                insertStatement.addBatch();
            }

            // All queued inserts are sent together; any SQL error, such as a duplicate key, is
            // wrapped as DB2DAOException below.
            insertStatement.executeBatch();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(insertStatement);
        }
    }

    /** {@inheritDoc} */
    public void update(List instSmbiosData) throws DAOException {
        // Check for empty list
        if (instSmbiosData.size() == 0) {
            return;
        }
        PreparedStatement updateStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

        try {
            updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
            InstSmbiosDataProperties instSmbios = null;
            for (Iterator itr = instSmbiosData.iterator(); itr.hasNext();) {
                int i = 1;
                instSmbios = (InstSmbiosDataProperties) itr.next();
                // The SET columns bind to markers 1 to 7 and the WHERE keys, computer ID then
                // SMBIOS ID, to 8 and 9, matching the order of SQL_UPDATE.
                DB2Utility.setOptString(updateStatement, i++, instSmbios
                        .getBiosDate(), 16);
                DB2Utility.setOptString(updateStatement, i++, instSmbios
                        .getSysSerialNumber(), 64);
                DB2Utility.setOptString(updateStatement, i++, instSmbios
                        .getSysUUID(), 36);
                DB2Utility.setOptString(updateStatement, i++, instSmbios
                        .getBoardSerialNumber(), 64);
                DB2Utility.setOptString(updateStatement, i++, instSmbios
                        .getCaseSerialNumber(), 64);
                DB2Utility.setOptString(updateStatement, i++, instSmbios
                        .getCaseAssetTag(), 64);
                DB2Utility.setOptString(updateStatement, i++, instSmbios
                        .getPowerOnPassword(), 64);
                updateStatement.setLong(i++, instSmbios.getComputerId());
                DB2Utility.setString(updateStatement, i++, instSmbios
                        .getSmbiosId(), 32);
                // An entry whose key matches no row yields an update count of 0 and raises no
                // error.
                updateStatement.addBatch();
            }
            updateStatement.executeBatch();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(updateStatement);
        }
    }

    /** {@inheritDoc} */
    public List findByComputer(long computerId) throws DAOException {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        InstSmbiosDataProperties smbios = null;
        ArrayList smbiosData = new ArrayList();
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

        try {
            queryStatement = tx.getConnection().prepareStatement(
                    SQL_FIND_BY_COMPUTER);
            queryStatement.setLong(1, computerId);
            rs = queryStatement.executeQuery();
            while (rs.next()) {
                // Result columns are read in SELECT order starting at 1, with a fresh index for
                // each row.
                int i = 1;
                smbios = new InstSmbiosDataProperties();
                // COMPUTER_SYS_ID is not selected, so the argument fills it in for every object.
                smbios.setComputerId(computerId);
                smbios.setSmbiosId(rs.getString(i++));
                smbios.setBiosDate(DB2Utility.getOptString(rs, i++));
                smbios.setSysSerialNumber(DB2Utility.getOptString(rs, i++));
                smbios.setSysUUID(DB2Utility.getOptString(rs, i++));
                smbios.setBoardSerialNumber(DB2Utility.getOptString(rs, i++));
                smbios.setCaseSerialNumber(DB2Utility.getOptString(rs, i++));
                smbios.setCaseAssetTag(DB2Utility.getOptString(rs, i++));
                smbios.setPowerOnPassword(DB2Utility.getOptString(rs, i++));
                smbiosData.add(smbios);
            }

        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            // The result set is closed before its statement, and both are closed even when reading
            // fails.
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }
        // When no rows match, an empty list is returned, not null.
        return smbiosData;
    }

    /** {@inheritDoc} */
    public void delete(List instSmbiosData) throws DAOException {
        if (instSmbiosData.size() == 0) {
            return;
        }
        // The statement text depends on the list size, so it is built on every call instead of
        // being held in a constant; for three entries it ends in SMBIOS_ID IN(?, ?, ?).
        String SQL_DELETE = "DELETE FROM TLMHW.INST_SMBIOS_DATA WHERE COMPUTER_SYS_ID=? AND "
                + //
                "      SMBIOS_ID IN("
                + makeSmbiosDataIdsList(instSmbiosData)
                + ")";
        PreparedStatement deleteStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

        try {
            deleteStatement = tx.getConnection().prepareStatement(SQL_DELETE);
            // Only the first entry's computer ID is bound, so every SMBIOS ID in the list is
            // matched against that one computer; entries belonging to other computers are compared
            // with the first one's ID.
            deleteStatement.setLong(1, ((InstSmbiosDataProperties) instSmbiosData
                    .get(0)).getComputerId());
            // bind one SMBIOS ID per parameter marker of the IN list
            int i = 2;
            // Markers 2 to n+1 take the SMBIOS IDs in list order; with three entries they are
            // bound at 2, 3 and 4, one for each marker produced by makeSmbiosDataIdsList.
            for (Iterator itr = instSmbiosData.iterator(); itr.hasNext();) {
                deleteStatement.setString(i++, ((InstSmbiosDataProperties) itr
                        .next()).getSmbiosId());
            }
            // A single executeUpdate removes all matching rows at once, and IDs that have no row
            // are simply not matched by the IN filter.
            deleteStatement.executeUpdate();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(deleteStatement);
        }
    }

    /**
     * Creates a comma separated list of parameter markers, one per Smbios
     * Data ID
     * 
     * @param instSmbiosData
     *            List of Smbios Data
     * @return String containing one parameter marker per Smbios Data entry,
     *         separated by comma
     */
    private String makeSmbiosDataIdsList(List instSmbiosData) {
        StringBuffer string = new StringBuffer();
        // The loop only counts the entries; their values are bound later in delete.
        for (Iterator itr = instSmbiosData.iterator(); itr.hasNext();) {
            itr.next();
            string.append("?, ");
        }
        // Cutting the last two characters drops the trailing comma and space, so three entries
        // give "?, ?, ?, ", which becomes "?, ?, ?". An empty list would make the end index -2 and
        // throw, and delete returns before calling this on an empty list.
        return string.substring(0, string.length() - 2);
    }

}
