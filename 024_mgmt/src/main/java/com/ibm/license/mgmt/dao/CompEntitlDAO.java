/*
 * Reads the rows of adm.comp_entitl that belong to one customer and whose ids appear in a given
 * list, and returns them in a map keyed by id. For each call, the query text is built by replacing
 * a placeholder with an IN list of the ids. The query is then bound with the customer id, and each
 * row is read column by column into a CompEntitlVO. The base DAO's insert, load and update hooks
 * all throw UnsupportedOperationException, so this lookup is the only operation the DAO supports.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to see the count of the customer component entitlements. 
 */

public class CompEntitlDAO extends DAO {
  
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. "
        + "All rights reserved.";

    /**
     * Marker that findCompEntitlsByComponentIds replaces, via replaceFirst, with the IN clause
     * built from the id list.
     */
    private static final String INCLAUSE = "%INCLAUSE%";
    
    /**
     * The select list order (id, product_id, customer_id, active, mi_status, last_modified,
     * update_time, count) is the order the reader uses for positions 1 to 8. Only customer_id is a
     * bind parameter; the id list is placed into the text.
     */
    private static final String SQL_GET_COMP_ENTITLEMENTS_BY_COMPONENTS =
        "SELECT " +
        " id, " +
        " product_id, " +
        " customer_id, " +
        " active, " +
        " mi_status, " +
        " last_modified, " +
        " update_time, " +
        " count " +
        "FROM  " +
        " adm.comp_entitl " + 
        "WHERE  " +
        " customer_id = ? AND  " +
        " id " + INCLAUSE;   
    
    /**
     * Loads the component entitlements of the given components for a customer.
     * @param componentIdList component ids
     * @param customerId customer id
     * @return map of all component ids and VO for given customer id
     * @throws SlmException 
     */
    public Map<Long, CompEntitlVO> findCompEntitlsByComponentIds(List<Long> componentIdList, long customerId) 
            throws SlmException {
        CompEntitlVO compEntitlFound = null;
        // Keys come from the id column of each returned row. Ids in the list with no row for the
        // customer are absent from the map, and an id listed twice still yields one entry.
        Map<Long, CompEntitlVO> compEntitls = 
            new HashMap<Long, CompEntitlVO>();
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = null;        
        
        try {
            // The connection is taken inside try, so the finally block below releases it together
            // with the result set and statement on success or failure.
            conn = getConnection(); 
            // The placeholder is replaced with the text DbUtility.buildInClauseNums produces from
            // the list before the statement is prepared, so each different list gives a different
            // statement text.
            stmt = conn.prepareStatement(SQL_GET_COMP_ENTITLEMENTS_BY_COMPONENTS.replaceFirst(
                    INCLAUSE, DbUtility.buildInClauseNums(componentIdList, null)));
            // After the IN list is placed into the text, the customer id is the only parameter
            // left, at position 1.
            stmt.setLong(1,customerId);
            rs = stmt.executeQuery();
            
            while (rs.next())
            {
                // A new VO is made for each row, so the map never shares one object between two
                // ids.
                compEntitlFound = new CompEntitlVO();
                compEntitlFound.setId(DB2Utility.getLong(rs, 1));
                compEntitlFound.setProductId(DB2Utility.getLong(rs, 2));
                compEntitlFound.setCustomerId(DB2Utility.getLong(rs, 3));
                compEntitlFound.setActive(DB2Utility.getBoolean(rs, 4));
                compEntitlFound.setMiStatus(DB2Utility.getBoolean(rs, 5));
                compEntitlFound.setLastModified(DB2Utility.getOptTimestamp(rs, 6));
                compEntitlFound.setUpdateTime(DB2Utility.getInteger(rs, 7));
                compEntitlFound.setCount(DB2Utility.getInteger(rs, 8));
                // Because the map is keyed by id, a later row with the same id would replace an
                // earlier one.
                compEntitls.put(compEntitlFound.getId(), compEntitlFound);                
            }    
        }
        catch (SQLException se) {
            throw SqlUtility.sqlToSlmException(se);
        }
        finally {
            DB2Utility.close(rs);            
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return compEntitls;
    }
    
    @Override
    protected void doInsert(Connection conn, List<PersistentVO> vos)
            throws SlmException {
        // Inserting through the base DAO is rejected; this DAO only reads.
        throw new UnsupportedOperationException("Not allowed");
    }

    @Override
    protected PersistentVO doLoad(Connection conn, long id)
            throws SlmException {
        // Loading a single row by id through the base DAO is rejected;
        // findCompEntitlsByComponentIds is the read path.
        throw new UnsupportedOperationException("Not allowed");
    }

    @Override
    protected void doUpdate(Connection conn, List<PersistentVO> vos)
            throws SlmException {
        // Updating through the base DAO is rejected as well.
        throw new UnsupportedOperationException("Not allowed");
    }
    
    /**
     * Class CompEntitlDAO is Value Object used for retrieving CompEntitlDAO data from DB.
     */
    public static class CompEntitlVO extends PersistentVO {
        
        /**
         * This field, not the inherited oid, is what findCompEntitlsByComponentIds keys its map by
         * and what toString prints first.
         */
        private long id;
        private long productId;
        private long customerId;
        private boolean active;
        private boolean miStatus;
        private Timestamp lastModified;
        private int updateTime;
        private int count;
        

        /**
         * @return id
         */
        public long getId() {
            return id;
        }

        /**
         * @param id value to set
         */
        public void setId(long id) {
            this.id = id;
        }

        
        /**
         * @return productId
         */
        public long getProductId() {
            return productId;
        }

        /**
         * @param productId value to set
         */
        public void setProductId(long productId) {
            this.productId = productId;
        }

        /**
         * @return customerId
         */
        public long getCustomerId() {
            return customerId;
        }

        /**
         * @param customerId value to set
         */
        public void setCustomerId(long customerId) {
            this.customerId = customerId;
        }

        /**
         * @return active
         */
        public boolean isActive() {
            return active;
        }

        /**
         * @param active value to set
         */
        public void setActive(boolean active) {
            this.active = active;
        }

        /**
         * @return miStatus
         */
        public boolean isMiStatus() {
            return miStatus;
        }

        /**
         * @param miStatus value to set
         */
        public void setMiStatus(boolean miStatus) {
            this.miStatus = miStatus;
        }
        
        /**
         * @return lastModified
         */
        @Override
        public Timestamp getLastModified() {
            // Overrides the base accessor so that code holding a PersistentVO sees the
            // last_modified value read from column 6.
            return lastModified;
        }

        /**
         * @param lastModified value to set
         */
        public void setLastModified(Timestamp lastModified) {
            this.lastModified = lastModified;
        }

        /**
         * @return updateTime
         */
        public int getUpdateTime() {
            return updateTime;
        }

        /**
         * @param updateTime value to set
         */
        public void setUpdateTime(int updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * @return count
         */
        public int getCount() {
            return count;
        }

        /**
         * @param count value to set
         */
        public void setCount(int count) {
            this.count = count;
        }    
        
        /**
         * <p>Returns the row values as String.</p>
         * 
         * @return row String
         */
        @Override
        public String toString() {
            // Prints the fields in the same order as the select list, which makes a printed row
            // easy to compare with the table.
            return "CompEntitlDAO row: (" + id + "," + productId + "," + customerId + ","
                + active + "," + miStatus + "," + lastModified + "," 
                + updateTime + "," + count + ")";
        }
        
    } // end of class CompEntitlVO
}
