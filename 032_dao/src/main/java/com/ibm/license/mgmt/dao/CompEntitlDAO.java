/*
 * Reads the component entitlement rows of one customer from adm.comp_entitl for a given list of
 * IDs and returns them keyed by ID. The ID list becomes an IN clause spliced into the SQL text,
 * and the customer ID is bound as a statement parameter. The base DAO hooks for insert, load and
 * update all throw UnsupportedOperationException, so this DAO can only query.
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

public class CompEntitlDAO extends DAO {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Marker in SQL_GET_COMP_ENTITLEMENTS_BY_COMPONENTS that findCompEntitlsByComponentIds
     * replaces with the clause built from the ID list.
     */
    private static final String INCLAUSE = "%INCLAUSE%";

    /**
     * The numbered getters in findCompEntitlsByComponentIds rely on this column order, from 1 for
     * id to 8 for count.
     */
    private static final String SQL_GET_COMP_ENTITLEMENTS_BY_COMPONENTS =
                                    "SELECT  id, " +
                                    " product_id, " +
                                    " customer_id, " +
                                    " active, " +
                                    " mi_status, " +
                                    " last_modified, " +
                                    " update_time, " +
                                    " count " +
                                    "FROM   adm.comp_entitl " +
                                    "WHERE   customer_id = ? AND " +
                                    "  id %INCLAUSE%";

    /**
     * Find the component entitlements that apply to a list of component IDs. Use the
     * customer ID to restrict the search to a single customer.
     *
     * @param componentIds List of component IDs.
     * @param customerId Only return entitlements for the specified customer. This is not
     *                      optional.
     * @return Map of component entitlements keyed by their ID.
     * @throws SlmException If an error is detected.
     */
    public Map<Long, CompEntitlVO> findCompEntitlsByComponentIds(List<Long> componentIds, long customerId) throws SlmException {
        Map<Long, CompEntitlVO> compEntitlSet = new HashMap<Long, CompEntitlDAO.CompEntitlVO>();
        CompEntitlVO compEntitlVO = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = null;

        try {
            con = getConnection();

            // replaceFirst treats its first argument as a regular expression, but the marker has
            // no special characters and so matches literally. The statement is prepared only after
            // the substitution, so the IN values are part of the SQL text itself.
            stmt = con.prepareStatement(SQL_GET_COMP_ENTITLEMENTS_BY_COMPONENTS.
                replaceFirst(INCLAUSE, DbUtility.buildInClauseNums(componentIds, null)));

            // The customer filter is bound as parameter 1, the first placeholder in the statement.
            stmt.setLong(1, customerId);

            rs = stmt.executeQuery();

            // Each row becomes a new VO keyed by its id, so a repeated id replaces the earlier
            // entry, and no rows gives an empty map rather than null.
            while (rs.next()) {
                compEntitlVO = new CompEntitlDAO.CompEntitlVO();
                compEntitlVO.setId(DB2Utility.getLong(rs, 1));
                compEntitlVO.setProductId(DB2Utility.getLong(rs, 2));
                compEntitlVO.setCustomerId(DB2Utility.getLong(rs, 3));
                compEntitlVO.setActive(DB2Utility.getBoolean(rs, 4));
                compEntitlVO.setMiStatus(DB2Utility.getBoolean(rs, 5));
                compEntitlVO.setLastModified(DB2Utility.getOptTimestamp(rs, 6));
                compEntitlVO.setUpdateTime(DB2Utility.getInteger(rs, 7));
                compEntitlVO.setCount(DB2Utility.getInteger(rs, 8));
                compEntitlSet.put(compEntitlVO.getId(), compEntitlVO);
            }
         } catch (SQLException e){
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }

        return compEntitlSet;
    }

    /**
     * Holder for one adm.comp_entitl row; the query fills its own id field, not the oid inherited
     * from PersistentVO.
     */
    public static class CompEntitlVO extends PersistentVO {
        private long id;
        private long productId;
        private long customerId;
        private boolean active;
        private boolean miStatus;
        private Timestamp lastModified;
        /**
         * update_time is read with getInteger into an int, not as a timestamp.
         */
        private int updateTime;
        private int count;
        public long getId() {
            return id;
        }
        public void setId(long id) {
            this.id = id;
        }
        public long getProductId() {
            return productId;
        }
        public void setProductId(long productId) {
            this.productId = productId;
        }
        public long getCustomerId() {
            return customerId;
        }
        public void setCustomerId(long customerId) {
            this.customerId = customerId;
        }
        public boolean isActive() {
            return active;
        }
        public void setActive(boolean active) {
            this.active = active;
        }
        public boolean isMiStatus() {
            return miStatus;
        }
        public void setMiStatus(boolean miStatus) {
            this.miStatus = miStatus;
        }
        public Timestamp getLastModified() {
            return lastModified;
        }
        public void setLastModified(Timestamp lastModified) {
            this.lastModified = lastModified;
        }
        public int getUpdateTime() {
            return updateTime;
        }
        public void setUpdateTime(int updateTime) {
            this.updateTime = updateTime;
        }
        public int getCount() {
            return count;
        }
        public void setCount(int count) {
            this.count = count;
        }
        /**
         * Prints the fields in the same order as the query columns.
         */
        public String toString() {
            return new StringBuilder().
                        append("CompEntitlDAO row: (").
                        append(id).append(",").
                        append(productId).append(",").
                        append(customerId).append(",").
                        append(active).append(",").
                        append(miStatus).append(",").
                        append(lastModified).append(",").
                        append(updateTime).append(",").
                        append(count).append(")").
                        toString();
        }
    }

    /**
     * Writing and loading by oid are refused with the unchecked UnsupportedOperationException
     * rather than an SlmException.
     */
    protected void doInsert(Connection con, List<PersistentVO> t)
            throws SlmException {
        throw new UnsupportedOperationException("Not allowed");
    }

    protected PersistentVO doLoad(Connection con, long oid)
            throws SlmException {
        throw new UnsupportedOperationException("Not allowed");
    }

    protected void doUpdate(Connection con, List<PersistentVO> t)
            throws SlmException {
        throw new UnsupportedOperationException("Not allowed");
    }
}
