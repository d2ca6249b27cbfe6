/*
 * Reads the product inventory records to be excluded for a customer, starting from a set of chosen
 * inventory ids. getAllTargetsToBeExcluded loads those ids into a temporary session table on the
 * same connection, splices a select from that table into the query, binds the report group and
 * customer, and runs it. Each result row becomes a value object through createVOFromResultSet.
 * Rows that share a product, component and host key are merged in memory. The insert, load and
 * update operations of the base DAO are refused, so the class only reads.
 */
package com.ibm.license.mgmt.dao.swinv;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.util.DAOUtil;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.CollectionUtils;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides methods for fetching the prod_inv records that are to be excluded.
 */
public class TargetsToBeExcludedDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; 
    
    /**
     * Marker inside SQL_GET_ALL_TARGETS that is replaced by a "SELECT id FROM SESSION..." subquery
     * before the statement is prepared; it holds no regex metacharacters, so replaceFirst matches
     * it literally.
     */
    private static String IN_CLAUSE = "%IN_CLAUSE%";

    /**
     * The temp CTE collects the (agent, product) pairs of the chosen records, so every record with
     * the same agent and product is selected, not just the chosen ids. Those records must be in
     * the given report group, have end_time at or after the group's FIRST_TIMESTAMP, and sit on an
     * agent of the given customer. Each group yields one row with the highest id and latest
     * last_modified.
     */
    private static final String SQL_GET_ALL_TARGETS = 
        " WITH " +
        "	temp(agent_id, product_id) AS (" +
        "     SELECT agent_id, product_id " +
        "     FROM adm.prod_inv " +
        "     WHERE id IN (" + IN_CLAUSE + ")" +
        "   ) " +
        " SELECT p.display_name || ' ' || p.version, c.name || ' ' ||  c.version, a.hostname, MAX(pi.id), MAX(pi.last_modified) " +
        " FROM adm.prod_inv pi " +
        " INNER JOIN " + "ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP" + " FNST " +        
        "	ON pi.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID " +
		" INNER JOIN swcat.swproduct p ON pi.product_id = p.id " +
		" INNER JOIN swcat.component c ON pi.component_id = c.id " +
		" INNER JOIN adm.agent_full_distinct_v a ON pi.agent_id = a.id " +
		" INNER JOIN temp ON temp.agent_id = pi.agent_id AND temp.product_id = pi.product_id " +
		" WHERE pi.report_group_id = ? AND pi.end_time >= FNST.FIRST_TIMESTAMP AND a.customer_id = ? " +
		" GROUP BY p.display_name, p.version, c.name, c.version, a.hostname ";
    
    /**
     * Gets list of all the prod_inv records that are to be excluded.
     * @param prodInvIds ids of the chosen product installations
     * @param customerId current customer id
     * @param reportGroupId report group id of the current customer
     * @return list of targets to be excluded, one per product, component and host
     * @throws SlmException if the database access fails
     */
    public List<TargetsToBeExcludedVO> getAllTargetsToBeExcluded(long [] prodInvIds, long customerId, long reportGroupId) throws SlmException {
        
        // Keyed by generateKey, so each product, component and host text combination gives one
        // entry in the returned list.
        Map<String, TargetsToBeExcludedVO> map = new HashMap<String, TargetsToBeExcludedDAO.TargetsToBeExcludedVO>();
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection();
            // Converting to a set drops repeated ids before they are inserted. The temporary table
            // is declared on con, the connection that then runs the query, and its rows are
            // deleted at commit, so they must be read before the transaction commits. With no ids
            // the subquery is empty and an empty list comes back.
            Set<Long> prodInvIdsSet = CollectionUtils.toSet(prodInvIds);
            stmt = con.prepareStatement(SQL_GET_ALL_TARGETS.replaceFirst(IN_CLAUSE, DAOUtil.createSessionTableWithLongAndReturnSelect(con, prodInvIdsSet)));
            
            // The IN clause subquery has no parameters, so the report group and customer ids are
            // parameters 1 and 2, in WHERE clause order.
            DB2Utility.setLong(stmt, 1, reportGroupId);            
            DB2Utility.setLong(stmt, 2, customerId);
            
            rs = stmt.executeQuery();
            
            while (rs.next()) {
                TargetsToBeExcludedVO vo = (TargetsToBeExcludedVO) createVOFromResultSet(rs);
                String key = generateKey(vo);
                // keep the highest id and latest update time per key
                if (map.containsKey(key)) {
                    TargetsToBeExcludedVO value = map.get(key);
                    // The highest id and the latest time are kept separately, so they can come
                    // from different rows: (id 10, time 500) merged with (id 12, time 300) gives
                    // id 12 and time 500. Keys can repeat because SQL groups by five separate
                    // columns while the key joins texts that already combine name and version,
                    // e.g. display name "X 1", version "2" and display name "X", version "1 2".
                    if (value.getProdInvId() < vo.getProdInvId()) {
                        value.setProdInvId(vo.getProdInvId());
                    }
                    if (value.getUpdatedTime() < vo.getUpdatedTime()) {
                        value.setUpdatedTime(vo.getUpdatedTime());
                    }
                } else {
                    map.put(key, vo);
                }
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        
        // HashMap iteration sets the order, so the list has no defined ordering.
        return new ArrayList<TargetsToBeExcludedVO>(map.values());
    }

    @Override
    protected PersistentVO createVOFromResultSet(ResultSet rs) throws SQLException {
        
        TargetsToBeExcludedVO vo = new TargetsToBeExcludedVO();
        
        // Column positions follow the SELECT list: product text, component text, hostname,
        // MAX(pi.id), MAX(pi.last_modified).
        vo.productName = DB2Utility.getString(rs, 1);
        vo.componentName = DB2Utility.getString(rs, 2);
        vo.hostName = DB2Utility.getString(rs, 3);
        vo.prodInvId = DB2Utility.getLong(rs, 4);
        // updatedTime keeps the epoch milliseconds of the Timestamp read from the
        // MAX(last_modified) column.
        Timestamp updatedTime = DB2Utility.getGmtTimestamp(rs,5);
        vo.updatedTime = updatedTime.getTime();
        
        return vo;
    }

    @Override
    protected void doInsert(Connection con, List<PersistentVO> os) throws SlmException {

        // The DAO only reads; the base class insert, load and update paths throw
        // UnsupportedOperationException for it.
        throw new UnsupportedOperationException("doInsert is not supported by TargetsToBeExcludedDAO.");
    }

    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        
        throw new UnsupportedOperationException("doLoad is not supported by TargetsToBeExcludedDAO.");
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> os) throws SlmException {
        throw new UnsupportedOperationException("doUpdate is not supported by TargetsToBeExcludedDAO.");
        
    }

    /**
     * The "|" separator keeps product, component and host apart; a null part appears as the text
     * "null" in the key.
     */
    private static String generateKey(TargetsToBeExcludedVO vo) {
        return vo.getProductName() + "|" + vo.getComponentName() + "|" + vo.getHostName();        
    }
    
    /**
     * One row of the result: names as text plus the inventory id and last-modified time in epoch
     * milliseconds, which the DAO may raise while merging.
     */
    public static class TargetsToBeExcludedVO extends PersistentVO {
        
        private String componentName;
        private String productName;
        private String hostName;
        private long prodInvId;
        private long updatedTime;
        
        public String getComponentName() {
            return componentName;
        }
        public void setComponentName(String componentName) {
            this.componentName = componentName;
        }
        public String getProductName() {
            return productName;
        }
        public void setProductName(String productName) {
            this.productName = productName;
        }
        public String getHostName() {
            return hostName;
        }
        public void setHostName(String hostName) {
            this.hostName = hostName;
        }
        public long getProdInvId() {
            return prodInvId;
        }
        public void setProdInvId(long prodInvId) {
            this.prodInvId = prodInvId;
        }
        public long getUpdatedTime() {
            return updatedTime;
        }
        public void setUpdatedTime(long updatedTime) {
            this.updatedTime = updatedTime;
        }        
        @Override
        public String toString() {
            return "componentName=" + componentName + " productName=" + productName +
                   " hostName=" + hostName + " prodInvId=" + prodInvId + " updatedTime=" + updatedTime;               
        }        
    }
}
