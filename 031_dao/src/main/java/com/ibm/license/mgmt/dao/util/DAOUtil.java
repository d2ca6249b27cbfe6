/*
 * Passes sets of longs or strings into SQL through declared global temporary tables with one NOT
 * NULL column. Each create method picks a random SESSION table name, declares the table on the
 * given connection, batch-inserts the values and returns the name. The ReturnSelect variants
 * prefix it with "SELECT id FROM " or "SELECT string FROM " so callers can embed it as an IN
 * subquery. The table belongs to the connection's session, so the caller must run its query on the
 * same connection before a commit clears the rows.
 */
package com.ibm.license.mgmt.dao.util;

import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Random;
import java.util.Set;

public class DAOUtil {

    /**
     * One shared generator for all table names.
     */
    private static final Random generator = new Random();
    
    private static final char [] SHORT_ALPHABET = 
        new char [] {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T'};
    
    private static final String TABLE_NAME_PLACEHOLDER = "%tababalenaname%";
    
    private static final String PRECISION_PLACEHOLDER = "%precisionPlchdlr%";
    
    /**
     * ON COMMIT DELETE ROWS and ON ROLLBACK DELETE ROWS empty the table when the transaction ends,
     * and NOT LOGGED skips logging for the inserts.
     */
    private static final String SQL_CREATE_LONG_TEMP_TABLE = 
        "DECLARE GLOBAL TEMPORARY TABLE " + TABLE_NAME_PLACEHOLDER + " ( " +
                   "   id        BIGINT     NOT NULL " +
        " ) ON COMMIT DELETE ROWS " +
        " NOT LOGGED ON ROLLBACK DELETE ROWS " +
        " ";
    
    private static final String SQL_CREATE_STRINGS_TEMP_TABLE = 
        "DECLARE GLOBAL TEMPORARY TABLE " + TABLE_NAME_PLACEHOLDER + " ( " +
                   "   string        VARCHAR(" + PRECISION_PLACEHOLDER + ")     NOT NULL " +
        " ) ON COMMIT DELETE ROWS " +
        " NOT LOGGED ON ROLLBACK DELETE ROWS " +
        " ";
        
    private static final String SQL_INSERT_LONGS = 
        "INSERT INTO " + TABLE_NAME_PLACEHOLDER + 
        " ( id ) VALUES (?) ";
    
    private static final String SQL_INSERT_STRINGS = 
        "INSERT INTO " + TABLE_NAME_PLACEHOLDER + 
        " ( string ) VALUES (?) ";
    
    private static final String SQL_SELECT_LONGS_FROM_TEMP_TABLE =  "SELECT id FROM ";
    private static final String SQL_SELECT_STRINGS_FROM_TEMP_TABLE =  "SELECT string FROM ";
                                                                                    
    /**
     * Returns "SELECT id FROM " plus the table name, e.g. "SELECT id FROM SESSION.C4C712", ready
     * to go inside an IN (...) clause.
     */
    public static String createSessionTableWithLongAndReturnSelect(Connection conn, Set<Long> ids) throws SQLException {        
        return SQL_SELECT_LONGS_FROM_TEMP_TABLE + createSessionTableWithLongAndReturnItsName(conn, ids);
    }
    
    public static String createSessionTableWithLongAndReturnItsName(Connection conn, Set<Long> ids) throws SQLException {        
        
        PreparedStatement stmt = null;
        String tableName = prepareRandomTableName();
        try {
            // The placeholder is replaced by the random name in the declare statement and again in
            // the insert statement, so both address the same table.
            stmt = conn.prepareStatement(SQL_CREATE_LONG_TEMP_TABLE.replaceAll(TABLE_NAME_PLACEHOLDER, tableName));
            stmt.executeUpdate();
            
            // The declare statement is closed before stmt is reused for the insert batch; the
            // finally block closes whichever statement stmt holds last.
            DB2Utility.close(stmt);
            
            stmt = conn.prepareStatement(SQL_INSERT_LONGS.replaceAll(TABLE_NAME_PLACEHOLDER, tableName));

            // One batched insert per set element, sent together in one round trip.
            for (Long id : ids) {
                DB2Utility.setLong(stmt, 1, id);
                
                DB2Utility.addBatchUpdate(stmt);
            }
            
            DB2Utility.sendBatchUpdate(stmt);
        } finally {
            
            DB2Utility.close(stmt);
        }
        
        return tableName;
    }    
    
    public static String createSessionTableWithStringsAndReturnSelect(Connection conn, int varcharLength, Set<String> strings) throws SQLException {
        return SQL_SELECT_STRINGS_FROM_TEMP_TABLE + createSessionTableWithStringsAndReturnItsName(conn, varcharLength, strings);
    }
    
    public static String createSessionTableWithStringsAndReturnItsName(Connection conn, int varcharLength, Set<String> strings) throws SQLException {
        
        PreparedStatement stmt = null;
        String tableName = prepareRandomTableName();
        try {
            // varcharLength becomes the VARCHAR width of the string column that the inserted
            // strings are stored in.
            stmt = conn.prepareStatement(SQL_CREATE_STRINGS_TEMP_TABLE.replaceAll(TABLE_NAME_PLACEHOLDER, tableName).
                    replaceAll(PRECISION_PLACEHOLDER, String.valueOf(varcharLength)));
            stmt.executeUpdate();
            
            DB2Utility.close(stmt);
            
            stmt = conn.prepareStatement(SQL_INSERT_STRINGS.replaceAll(TABLE_NAME_PLACEHOLDER, tableName));

            for (String str : strings) {
                DB2Utility.setString(stmt, 1, str);
                
                DB2Utility.addBatchUpdate(stmt);
            }
            
            DB2Utility.sendBatchUpdate(stmt);
        } finally {
            
            DB2Utility.close(stmt);
        }
        
        return tableName;
    }
    
    // builds a SESSION table name from a random number with one of its digits replaced by a letter
    private static String prepareRandomTableName() {        
        StringBuilder sb = new StringBuilder("SESSION.");

        // A non-negative number of one to ten digits, below Integer.MAX_VALUE.
        String partName = String.valueOf(generator.nextInt(Integer.MAX_VALUE));
        
        int index = generator.nextInt(partName.length());
        String numberToReplace = String.valueOf(partName.charAt(index));
        
        String letter = String.valueOf(SHORT_ALPHABET[generator.nextInt(SHORT_ALPHABET.length)]);
        
        sb.append(letter);
        
        // Every occurrence of the chosen digit becomes the letter, and the letter is also put in
        // front so the name begins with a letter. Example: 40712 with index 1 picks "0"; with
        // letter C this gives "SESSION.C4C712".
        sb.append(partName.replaceAll(numberToReplace, letter));
        
        return sb.toString();
    }
}
