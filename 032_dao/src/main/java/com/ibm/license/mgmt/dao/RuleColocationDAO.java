/*
 * Finds the product instances confirmed on a set of agents, or across the whole inventory for a
 * set of components, for one report group and report end date. Both public entry points convert
 * the date to a Timestamp and delegate to one private query method. That method writes the ids
 * into a session table and substitutes a subquery over it into a shared SQL template. It binds
 * four parameters, turns each row into a value object and groups them by agent id or product id.
 * Remote rows are kept only when their effective usage is recent enough, and are merged in after
 * the local rows.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.util.DAOUtil;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.DateUtil;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  Read-only DAO: insert, load and update are not implemented.
 *
 */
public class RuleColocationDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    /**
     * Placeholder text that is swapped, through String.replaceAll, for an IN subquery over the
     * session table holding the requested ids; it contains no regex metacharacters, so it matches
     * literally.
     */
    private static final String SQL_IN_CLAUSE = "%innClausse%";
    
    /**
     * Selects no bind parameters, so the branch join of the whole-system variant can sit between
     * this part and PART2 without shifting parameter indices; DISTINCT spans month, days and
     * is_remote too, so one agent/product/component can come back on several rows.
     */
    private static final String SQL_GET_COLOC_BUNDLES_PART1 = 
        "SELECT distinct  pi.agent_id, pi.component_id, pi.PRODUCT_ID,  pi.is_remote,  eff.month,  eff.days, c.name  FROM adm.prod_inv pi " +
        "inner join swcat.component c on pi.component_id = c.id ";
    
    // Parameter 1 is the minimum month of the effective usage
    private static final String SQL_GET_COLOC_BUNDLES_PART2 = 
    	" left outer join adm.base_property bp ON pi.link_id = bp.owner_id \t\t\t" +
    		  			 " and bp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK +                            
    	                 "\t\t\t and ( bp.type = " + BasePropertyDAO.TYPE_USER_DEFINED_LINK + " OR bp.value_str = '" +                                
    											           "SIMPLIFIED" + "' )" +
    					 
    						 " LEFT OUTER JOIN adm.eff_prod_inv eff ON " +
    						"\teff.agent_id = pi.agent_id " +
    						" \tAND eff.prod_id = pi.product_id " +
    						"   AND eff.component_id = pi.component_id " +
    						"   AND eff.report_group_id = pi.report_group_id " +
    						"\tAND (eff.scope_id = pi.scope_id OR (eff.scope_id IS NULL AND pi.scope_id IS NULL) ) " +
     						" \tAND eff.month >= ? " +
    						    
                             
    						" LEFT OUTER JOIN adm.excluded_targets et ON " + 
    						"   et.target_id = pi.agent_id AND " + 
    						"   et.report_group_id = pi.report_group_id AND " + 
    						"   et.prod_id = pi.product_id AND " + 
    						"   et.target_type = " + 1 + " AND " + 
 						    "   et.end_date > ? " + 
    						
    						" WHERE " + 			
    						" pi.report_group_id = ? AND " +
        					" pi.end_time > ? AND " +
    						" et.reason IS NULL AND " +
    						// Equivalent of is_simplified = 1. We reject
    						// all links that are marked as not simplified
    						// in base_prop (which means, a row with value_str 'SIMPLIFIED" does not exist)
    						" ((pi.link_id is null and bp.type is null) or" +
    			            "(pi.link_id is not null and bp.type is not null)) ";

    /**
     * Agent variant: keeps only inventory rows whose agent id is in the supplied set.
     */
    private static final String SQL_GET_COLOC_BUNDLES_BY_AGENT_ID = SQL_GET_COLOC_BUNDLES_PART1 + 
                                                               SQL_GET_COLOC_BUNDLES_PART2 + 
                                                               " and pi.AGENT_ID " + SQL_IN_CLAUSE;
    
    /**
     * Whole-system variant: joins branches that are not deleted and whose type is not 20, and
     * filters on the branch's component id rather than the inventory's.
     */
    private static final String SQL_GET_COLOC_BUNDLES_FOR_WHOLE_SYSTEM_BY_COMP_ID = SQL_GET_COLOC_BUNDLES_PART1 + 
																					   " inner join swcat.branch br on pi.product_id = br.product_id " + 
																					   " and br.deleted = 0 " +
																					   "  and br.type <> " + 20 +
                                                                                       SQL_GET_COLOC_BUNDLES_PART2 +
                                                                                       " and br.component_id " + SQL_IN_CLAUSE;
    
    /**
     * Immutable value for one confirmed instance; equality and hash use the same four fields, so
     * rows that differ only in month, days or remoteness collapse to one set element.
     */
    public static class RuleColocationVO extends PersistentVO {
        private long agentId;
        private long productId;
        private long componentId;
        private String componentName;
        
        public RuleColocationVO(final long argAgentId, final long argProductId, 
                                final long argComponentId, final String argComponentName) {
            agentId = argAgentId;
            productId = argProductId;
            componentId = argComponentId;
            componentName = argComponentName;
        }

        /**
         * @see java.lang.Object#toString()
         */
        public String toString() {
            StringBuilder sb = new StringBuilder("RuleColocationVO ");
            sb.append("agentId=");
            sb.append(agentId);
            sb.append(" productId=");
            sb.append(productId);
            sb.append(" componentId=");
            sb.append(componentId);
            sb.append(" componentName=");
            sb.append(componentName);
            return sb.toString();
        }

        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object o) {
            if ( this == o ) return true;
            if ( ! (o instanceof RuleColocationVO) ) return false;

            RuleColocationVO rcvo = (RuleColocationVO)o;
            return (agentId == rcvo.agentId) && (componentId == rcvo.componentId) && (productId == rcvo.productId) &&
                   EqualsUtil.areEqual(componentName, rcvo.componentName);
        }

        /**
         * @see java.lang.Object#hashCode()
         */
        public int hashCode() {
            int seed = 23;
            seed = HashCodeUtil.hash(seed, agentId);
            seed = HashCodeUtil.hash(seed, componentId);
            seed = HashCodeUtil.hash(seed, productId);
            seed = HashCodeUtil.hash(seed, componentName);
            return seed;
        }

        /**
         * Gets the agentId
         * 
         * @return Returns the agentId.
         */
        public long getAgentId() {
            return agentId;
        }

        /**
         * Gets the productId
         * 
         * @return Returns the productId.
         */
        public long getProductId() {
            return productId;
        }

        /**
         * Gets the componentId
         * 
         * @return Returns the componentId.
         */
        public long getComponentId() {
            return componentId;
        }

        /**
         * Gets the componentName
         * 
         * @return Returns the componentName.
         */
        public String getComponentName() {
            return componentName;
        }        
    }


    /**
     * Returns agent id to instances found on those agents; a null reportEndDate fails with
     * NullPointerException at getTime.
     */
    public Map<Long, Set<RuleColocationVO>> getConfirmedInstancesPerAgent(final Date reportEndDate,
                                                                          final Set<Long> agentIds,
                                                                          final long reportGroupId)
                                                                                   throws SlmException {

        return getConfirmedInstancesForAgentOrSystem(new Timestamp(reportEndDate.getTime()),
                                                       agentIds, false, reportGroupId);
    }
    
    
    /**
     * Returns product id to instances of any product whose non-deleted branch includes one of the
     * given components, across all agents of the report group.
     */
    public Map<Long, Set<RuleColocationVO>> getConfirmedInstancesInWholeInventoryForComponents(
                                                                          final Date reportEndDate,
                                                                          final Set<Long> componentIds,
                                                                          final long reportGroupId)
                                                                                   throws SlmException {

        return getConfirmedInstancesForAgentOrSystem(new Timestamp(reportEndDate.getTime()),
                                                 componentIds, true, reportGroupId);
    }

    /**
     * Shared query path; the ids are treated as agent ids or component ids depending on
     * wholeSystemFlag, which also decides whether results are keyed by agent or by product.
     */
    private Map<Long, Set<RuleColocationVO>> getConfirmedInstancesForAgentOrSystem(final Timestamp reportEndDate,
                                                                           final Set<Long> ids, final boolean wholeSystemFlag,
                                                                           final long reportGroupId)
                                                                            throws SlmException {
        // Sized at twice the id count; a null id set fails here with NullPointerException before
        // any connection is taken.
        Map<Long, Set<RuleColocationVO>> result = new HashMap<Long, Set<RuleColocationVO>>(ids.size()*2);

        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String tempTableName = null;

        try {
            connection = getConnection();

            // The session table lives on this connection, so the same connection must run the
            // query and later drop the table.
            tempTableName = DAOUtil.createSessionTableWithLongAndReturnItsName(
                                                                              connection, ids);
            
            String inClause = " IN (SELECT id FROM " + tempTableName + ")";
            String sql = wholeSystemFlag ? SQL_GET_COLOC_BUNDLES_FOR_WHOLE_SYSTEM_BY_COMP_ID.replaceAll(SQL_IN_CLAUSE, inClause)
                                        : SQL_GET_COLOC_BUNDLES_BY_AGENT_ID.replaceAll(SQL_IN_CLAUSE, inClause);
            
            pstmt = connection.prepareStatement(sql);
            
            // Normalizes the report end to midnight GMT on day 1 of its month, for example any
            // instant inside a month becomes the start of that month; this is the lower bound for
            // effective usage months.
            Calendar gmtCalendar = DateUtil.gmtCalendar(reportEndDate.getTime());
            DateUtil.trimHours(gmtCalendar);
            DateUtil.setDay(gmtCalendar, 1);

            Timestamp normalizedReportTime = new Timestamp(gmtCalendar.getTimeInMillis());

            // Order follows the placeholders in PART2: minimum usage month, exclusion end date,
            // report group id, inventory end time; the last two both compare against the exact
            // report end, not the normalized month.
            DB2Utility.setGmtTimestamp(pstmt, 1, normalizedReportTime);
            DB2Utility.setGmtTimestamp(pstmt, 2, reportEndDate);
            DB2Utility.setLong(pstmt, 3, reportGroupId);
            DB2Utility.setGmtTimestamp(pstmt, 4, reportEndDate);
            
            rs = pstmt.executeQuery();

            // We're going to remember all remote instances in a map,
            // and add them in one go at the end
            Map<String, Set<RuleColocationVO>> remoteMap = new HashMap<String, Set<RuleColocationVO>>();

            while ( rs.next() ) {
                int index = 1;
                Long agentId = DB2Utility.getLong(rs, index++);
                long componentId = DB2Utility.getLong(rs, index++);
                Long productId = DB2Utility.getLong(rs, index++);
                boolean isRemote = DB2Utility.getBoolean(rs, index++);
                Timestamp month = DB2Utility.getOptGmtTimestamp(rs, index++);
                // A missing days value from the outer join counts as zero.
                int days = DB2Utility.getOptInt(rs, index++, 0);                
                String componentName = DB2Utility.getString(rs, index++);

                RuleColocationVO rcvo = new RuleColocationVO(agentId, productId, 
                                                             componentId, componentName);
                // Remote instances count only if the usage check against the report end and its
                // month start passes; local instances are always kept.
                if (isRemote) {
                    boolean validUsage = EffProdInvDAO.isEffUsageOccuredAfterDate(reportEndDate, 
                                                                                  normalizedReportTime, 
                                                                                  month, 
                                                                                  days);

                    if (!validUsage) {
                        // Remote instances without valid usage are skipped
                        continue;
                    }
                    
                    // Remote instances are grouped under the effective-usage key built from agent,
                    // product and component with no scope.
                    String key = EffProdInvDAO.createEffKey(agentId, productId, componentId, null);  
                    
                    Set<RuleColocationVO> rcvoSet = remoteMap.get(key);
                    if (rcvoSet == null) {
                        rcvoSet = new HashSet<RuleColocationVO>();
                        remoteMap.put(key, rcvoSet);                    
                    }
                    rcvoSet.add(rcvo);
                    
                } else {
                    // Same keying rule as the merge loop below, so local and remote instances of
                    // one agent or product land in one set.
                    Long key = wholeSystemFlag ? productId : agentId;
                    
                    Set<RuleColocationVO> set = result.get(key);
                    if (set == null) {
                        set = new HashSet<RuleColocationVO>();
                        result.put(key, set);
                    }
                    set.add(rcvo);
                }            
            }   
            
            // Remote instances should be added to regular map
            for(Set<RuleColocationVO> set: remoteMap.values()) {
                for (RuleColocationVO rcvo : set) {
                    Long key = wholeSystemFlag ? rcvo.productId : rcvo.agentId;
                    
                    Set<RuleColocationVO> mapSet = result.get(key);
                    if (mapSet == null) {
                        mapSet = new HashSet<RuleColocationVO>();
                        result.put(key, mapSet);
                    }
                    mapSet.add(rcvo);                    
                }                
            }
        } catch (SQLException e) {
            // Only SQLException is converted; SlmException from the connection or session-table
            // helpers propagates unchanged.
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            // Runs before releaseConnection because it needs the same connection that created the
            // table; it is reached even when creation failed and tempTableName is still null.
            DAOUtil.dropSessionTableByName(connection, tempTableName);

            DB2Utility.close(pstmt);
            DB2Utility.close(rs);
            releaseConnection(connection);
        }

        return result;
    }

    /**
     * The three persistence hooks all fail with the same message code, so only the query methods
     * of this DAO can be used.
     */
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    protected void doInsert(Connection con, List<PersistentVO> os) throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    protected void doUpdate(Connection con, List<PersistentVO> os) throws SlmException {
        throw new SlmException("CODIF0667E");
    }
}
