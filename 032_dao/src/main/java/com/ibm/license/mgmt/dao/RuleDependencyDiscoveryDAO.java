/*
 * Stores and reads dependency links between pairs of agent inventory records in
 * ADM.RULE_DEPENDENCY_DISCOVERY. doInsert writes pairs in batches and checkExistance probes one
 * pair at a time; both work on the ordered pair of ids held by RuleDependecyDiscoveryVO.
 * getDependenciesForInstances loads the given instance ids into a session table and runs one query
 * that reads each stored pair in both directions and classifies every link as CONFIRMED, SIMPLE or
 * UNCONFIRMED. It then expands each result row to one row per product inventory id of its source.
 * Loading and updating single records is refused with an SlmException.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.util.DAOUtil;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RuleDependencyDiscoveryDAO extends DAO {
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    /**
     * Column list shared by the insert and existence queries; its order fixes parameter positions
     * 1 and 2 used by doInsert and checkExistance.
     */
    private static final String ALL = "agent_inv_id_1, agent_inv_id_2 ";

    private static final String TABLE_NAME = " ADM.RULE_DEPENDENCY_DISCOVERY ";

    /**
     * Placeholder token in SQL_GET_DEPENDENCIES_FOR_INSTANCES; getDependenciesForInstances
     * replaces both of its occurrences with a subquery, so the token must not appear anywhere else
     * in that SQL.
     */
    private static final String IN_CLAUSE = "%inclaussse%";

    private static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + "(" + ALL + ")"
            + "VALUES (?, ?)";

    /**
     * Matches the pair only in the stored order: a row (5, 9) is found for ids (5, 9) but not for
     * (9, 5).
     */
    private static final String SQL_CHECK_EXISTANCE = " SELECT " + ALL + " FROM "
            + TABLE_NAME + " WHERE agent_inv_id_1 = ? AND agent_inv_id_2 = ? ";
    
    
    /**
     * Two mirrored selects joined by UNION ALL let each stored pair work in both directions. The
     * first returns rows whose agent_inv_id_1 is in the id set, with agent_inv_id_2 as the target.
     * The second returns rows whose agent_inv_id_2 is in the set, with agent_inv_id_1 as the
     * target. In each half pi is the target's product inventory and pi2 the source's, and both
     * must share the report group. The CASE yields SIMPLE when the target link has no base
     * property, CONFIRMED for a user defined link, SIMPLE for the value SIMPLIFIED, and
     * UNCONFIRMED otherwise.
     */
    private static final String SQL_GET_DEPENDENCIES_FOR_INSTANCES = "SELECT dd.agent_inv_id_1, dd.agent_inv_id_2, pi.component_id, pi.product_id, "
        + "(case when bp.owner_id is null "
        + "then " + RuleDependencyDiscoveryExtendedVO.DependencyLinkType.SIMPLE.getInternal() + " else "
        + " (case when bp.type = " + BasePropertyDAO.TYPE_USER_DEFINED_LINK + " then " + RuleDependencyDiscoveryExtendedVO.DependencyLinkType.CONFIRMED.getInternal()
        + "       when ( bp.value_str = '" + "SIMPLIFIED" +"') then " + RuleDependencyDiscoveryExtendedVO.DependencyLinkType.SIMPLE.getInternal()
        + "\t\telse " + RuleDependencyDiscoveryExtendedVO.DependencyLinkType.UNCONFIRMED.getInternal() + "  end) end) as link_type "
        + "FROM "
        + TABLE_NAME + " dd "
        + "INNER JOIN ADM.PROD_INV pi ON dd.agent_inv_id_2 = pi.agent_inv_id "
        + "INNER JOIN ADM.PROD_INV pi2 ON dd.agent_inv_id_1 = pi2.agent_inv_id "
        + " LEFT OUTER JOIN adm.excluded_targets et ON "  
        + "   et.report_group_id = pi.report_group_id AND "
        + "   et.target_id = pi.agent_id AND "
        + "   et.prod_id = pi.product_id AND "
        + "   et.target_type = " + 1 + " AND "
        + "   et.end_date > ? "
        + "LEFT OUTER JOIN "
        + "   ADM.BASE_PROPERTY bp ON"
        + "       pi.link_id = bp.owner_id "
		+ "\t\tAND bp.owner_type = "+ BasePropertyDAO.OWNER_TYPE_LINK + " "
        + "WHERE "
        + "   pi.report_group_id = ? AND "
        + "   pi.report_group_id = pi2.report_group_id AND "
        + "   pi.end_time > ? AND "
        + "   et.reason IS NULL AND "
        + "   dd.agent_inv_id_1 " + IN_CLAUSE + " "
        + "UNION ALL "
        + "SELECT "
        + "dd.agent_inv_id_2, "
        + "dd.agent_inv_id_1, "
        + "pi.component_id, "
        + "pi.product_id, "
        + "(case when bp.owner_id is null "
        + "then " + RuleDependencyDiscoveryExtendedVO.DependencyLinkType.SIMPLE.getInternal() + " else "
        + " (case "
        + "\t\twhen bp.type = " + BasePropertyDAO.TYPE_USER_DEFINED_LINK + " then " + RuleDependencyDiscoveryExtendedVO.DependencyLinkType.CONFIRMED.getInternal()
        + "       when ( bp.value_str = '" + "SIMPLIFIED" +"') then " + RuleDependencyDiscoveryExtendedVO.DependencyLinkType.SIMPLE.getInternal()
        + "\t\telse " + RuleDependencyDiscoveryExtendedVO.DependencyLinkType.UNCONFIRMED.getInternal() + "  end) end) as link_type "
        + "FROM "
        + TABLE_NAME + " dd "
        + "INNER JOIN ADM.PROD_INV pi ON dd.agent_inv_id_1 = pi.agent_inv_id "
        + "INNER JOIN ADM.PROD_INV pi2 ON dd.agent_inv_id_2 = pi2.agent_inv_id "
        + " LEFT OUTER JOIN adm.excluded_targets et ON "  
        + "   et.report_group_id = pi.report_group_id AND "
        + "   et.target_id = pi.agent_id AND "
        + "   et.prod_id = pi.product_id AND "
        + "   et.target_type = " + 1 + " AND "
        + "   et.end_date > ? "
        + "LEFT OUTER JOIN "
        + "   ADM.BASE_PROPERTY bp ON"
        + "       pi.link_id = bp.owner_id "
		+ "\t\tAND bp.owner_type = "+ BasePropertyDAO.OWNER_TYPE_LINK + " "
        + "WHERE "
        + "   pi.report_group_id = ? AND "
        + "   pi.report_group_id = pi2.report_group_id AND "
        + "   pi.end_time > ? AND "
        + "   et.reason IS NULL AND "
        + "   dd.agent_inv_id_2 " + IN_CLAUSE;
    
    /**
     * Returns one record per dependency link touching any of the given instances, with the
     * source's product inventory id filled in. Only target products whose end time is after
     * lastSignedReport are kept. A target is dropped when it has an exclusion that ends after
     * lastSignedReport and carries a reason. The method uses its own connection. Its finally block
     * drops the session table and releases the connection, including on failure.
     */
    public List<RuleDependencyDiscoveryExtendedVO> getDependenciesForInstances(final Set<Long> inventoryInstanceIds, final Timestamp lastSignedReport,
    		final long reportGroupId) throws SlmException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String tempTableName = null;
        ArrayList<RuleDependencyDiscoveryExtendedVO> result = new ArrayList<RuleDependencyDiscoveryExtendedVO>();
        try {
    		con = getConnection();
    		// Reverse lookup from the short code emitted by the SQL CASE to its enum constant, so
    		// each row's link_type column can be turned into a DependencyLinkType.
    		final Map<Short, RuleDependencyDiscoveryExtendedVO.DependencyLinkType> linkMap = new HashMap<Short, RuleDependencyDiscoveryExtendedVO.DependencyLinkType>(RuleDependencyDiscoveryExtendedVO.DependencyLinkType.values().length);
    		for(RuleDependencyDiscoveryExtendedVO.DependencyLinkType lType : RuleDependencyDiscoveryExtendedVO.DependencyLinkType.values()) {
    			linkMap.put(lType.getInternal(), lType);
    		}
    		// The id set goes into a session table rather than a literal IN list, so the SQL text
    		// stays the same size however many ids are passed.
    		tempTableName = DAOUtil.createSessionTableWithLongAndReturnItsName(con, inventoryInstanceIds);
    		// the instance ids are read from the session table through a subquery
    		final String sql = SQL_GET_DEPENDENCIES_FOR_INSTANCES.replaceAll(IN_CLAUSE, " IN ( SELECT id FROM " + tempTableName + " ) ");
    		stmt = con.prepareStatement(sql.toString());
    		// Bind order follows the placeholders in the SQL. Each half of the union takes the
    		// exclusion end date, then the report group id, then the product end time, so
    		// lastSignedReport fills four of the six slots.
    		int index = 1;
			DB2Utility.setGmtTimestamp(stmt, index++, lastSignedReport);
			DB2Utility.setLong(stmt, index++, reportGroupId);
			DB2Utility.setGmtTimestamp(stmt, index++, lastSignedReport);
			DB2Utility.setGmtTimestamp(stmt, index++, lastSignedReport);
    		DB2Utility.setLong(stmt, index++, reportGroupId);
			DB2Utility.setGmtTimestamp(stmt, index++, lastSignedReport);
			rs = stmt.executeQuery();
			// Collects the distinct source agent inventory ids, which drive the product inventory
			// lookup below.
			final Set<Long> agentInvIds = new HashSet<Long>();
    		while(rs.next()) {
    			int i = 1;
    			// Column order is source, target, target component, target product, link type,
    			// matching the select list of both union halves.
    			final long sourceAgentInventoryId = DB2Utility.getLong(rs, i++);
    			final long targetAgentInventoryId = DB2Utility.getLong(rs, i++);
    			final long targetComponentId = DB2Utility.getLong(rs, i++);
    			final long targetproductId = DB2Utility.getLong(rs, i++);
    			final Short linkType = DB2Utility.getShort(rs, i++);
    			agentInvIds.add(sourceAgentInventoryId);
    			// Every code the CASE can emit is an internal value of DependencyLinkType, so
    			// linkMap resolves the link type of each row.
    			result.add(new RuleDependencyDiscoveryExtendedVO(sourceAgentInventoryId,
    					targetAgentInventoryId, targetComponentId, targetproductId, linkMap.get(linkType)));
    		}
    		// every agent inv id is mapped into a list of prod inv ids; the first one fills the record, the rest get copies of it
    		final Map<Long, List<Long>> productInvIds = DAOFactory.getProductInventoryDAO().findProductInvIdsByAgentInvIds(con, agentInvIds, lastSignedReport);
    		// Copies are gathered separately and appended after the loop, because adding to result
    		// while iterating over it would make the iterator throw
    		// ConcurrentModificationException.
    		final List<RuleDependencyDiscoveryExtendedVO> additionalProdInvs = new ArrayList<RuleDependencyDiscoveryExtendedVO>();
    		for(Iterator<RuleDependencyDiscoveryExtendedVO> iter1 = result.iterator(); iter1.hasNext();) {
    			final RuleDependencyDiscoveryExtendedVO vo = iter1.next();
    			final List<Long> prodInvList = productInvIds.get(vo.getSourceAgentInventoryId());
    			// A row whose source has no product inventory entry is removed from the result.
    			if (prodInvList == null) {
    				iter1.remove();
    				
    			} else {
    				// Example: if source agent inventory 10 maps to [100, 101, 102], this record
    				// gets 100, and two copies with the same target data get 101 and 102.
    				Iterator<Long> iter2 = prodInvList.iterator();
    				vo.setSourceProductInventoryId(iter2.next().longValue());
    				while (iter2.hasNext()) {
    					final Long prodInvId = iter2.next();
    					RuleDependencyDiscoveryExtendedVO additionalVO = new RuleDependencyDiscoveryExtendedVO(vo.getSourceAgentInventoryId(),
    							vo.getTargetAgentInventoryId(), vo.getTargetComponentId(), vo.getTargetProductId(), vo.getTargetLinkType());
    					additionalVO.setSourceProductInventoryId(prodInvId);
    					additionalProdInvs.add(additionalVO);
    				}	
    			}
    		}
            // Copies land after all original records, so the records for one source are not
            // necessarily next to each other in the returned list.
            result.addAll(additionalProdInvs);
        } catch (SQLException e) {
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
        	// The session table is dropped whether the query succeeded or threw.
        	DAOUtil.dropSessionTableByName(con, tempTableName);
            DB2Utility.close(stmt);
            DB2Utility.close(rs);
            releaseConnection(con);
        }
        return result;
    }
    
    
    
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
        PreparedStatement stmt = null;
        
        try {
            stmt = con.prepareStatement(SQL_INSERT);
                
            RuleDependecyDiscoveryVO entVo = null;
            for (PersistentVO pVO : pVOs) {
                if (pVO instanceof RuleDependecyDiscoveryVO) {
                    entVo = (RuleDependecyDiscoveryVO) pVO;
                    DB2Utility.setLong(stmt, 1, entVo.agentInventoryId1);
                    DB2Utility.setLong(stmt, 2, entVo.agentInventoryId2);
                    stmt.addBatch();
                } else {
                    throw objectTypeIncorrectSlmException();
                }               
            }
            
            stmt.executeBatch();
            
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }       
    }
    
    
    /**
     * Returns true when at least one row holds exactly this ordered pair of agent inventory ids;
     * the method opens and releases its own connection.
     */
    public boolean checkExistance(RuleDependecyDiscoveryVO vo) throws SlmException {
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        boolean result = false;
        try {
            con = getConnection();
            stmt = con.prepareStatement(SQL_CHECK_EXISTANCE);
            DB2Utility.setLong(stmt, 1, vo.getAgentInventoryId1());
            DB2Utility.setLong(stmt, 2, vo.getAgentInventoryId2());   
            rs = stmt.executeQuery();
            if (rs.next()) {
                result = true;
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return result; 
    }

    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        throw new SlmException("CODIF0667E");//$NON-NLS-1$
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> os)
            throws SlmException {
        throw new SlmException("CODIF0667E");//$NON-NLS-1$
    }

    /**
     * Ordered pair of agent inventory ids forming one row of the dependency table.
     */
    public static class RuleDependecyDiscoveryVO extends PersistentVO {
        private long agentInventoryId1;
        private long agentInventoryId2;

        public RuleDependecyDiscoveryVO(long agentInventoryId1, long agentInventoryId2) {
            this.agentInventoryId1 = agentInventoryId1;
            this.agentInventoryId2 = agentInventoryId2;
        }
        
        /**
         * Combines both ids in order, consistent with equals, so (1, 2) and (2, 1) are different
         * keys.
         */
        public int hashCode() {
            int result = 23;
            result = HashCodeUtil.hash(result, agentInventoryId1);
            result = HashCodeUtil.hash(result, agentInventoryId2);
            return result;
        }
        
        public boolean equals(Object o) {
            if (this == o) {
				return true;
			}
            
            if (!(o instanceof RuleDependecyDiscoveryVO)) {
				return false;
			}
            
            RuleDependecyDiscoveryVO rdde = (RuleDependecyDiscoveryVO) o;
            
            return (agentInventoryId1 == rdde.agentInventoryId1
            		&& agentInventoryId2 == rdde.agentInventoryId2);
            
        }
        
        public String toString() {
            StringBuilder sb = new StringBuilder("RuleDependecyDiscoveryVO ");//$NON-NLS-1$
            sb.append("agentInvId1="); //$NON-NLS-1$
            sb.append(agentInventoryId1);
            sb.append(" agentInvId2="); //$NON-NLS-1$
            sb.append(agentInventoryId2);
            return sb.toString();
        }

        public long getAgentInventoryId1() {
            return agentInventoryId1;
        }

        public void setAgentInventoryId1(long agentInventoryId1) {
            this.agentInventoryId1 = agentInventoryId1;
        }

        public long getAgentInventoryId2() {
            return agentInventoryId2;
        }

        public void setAgentInventoryId2(long agentInventoryId2) {
            this.agentInventoryId2 = agentInventoryId2;
        }
        
    }
    
    
    /**
     * One dependency link as seen from a source instance. It adds the target's component, product
     * and link type, plus the source's product inventory id.
     */
    public static class RuleDependencyDiscoveryExtendedVO {
    	
    	/**
    	 * The internal codes are written into the SQL CASE and read back as link_type. Changing a
    	 * code changes both what the query emits and what linkMap resolves.
    	 */
    	public static enum DependencyLinkType { 
    		CONFIRMED((short) 1),
    		SIMPLE((short) 2),
    		UNCONFIRMED((short) 3);
    		private final short internal;
    		private DependencyLinkType(final short internal) {this.internal = internal;}
    		public short getInternal() { return internal; }
    	}
    	
    	// source and target agent inventory ids of the link
    	private RuleDependecyDiscoveryVO rddVO ;
    	
    	// product inventory id of the source, filled later
    	private long sourceProductInventoryId;
    	
    	// contains a component for linked instance
    	private long targetComponentId;
    	// contains a target product id for linked instance
    	private long targetProductId;
    	// contains a link type for one record
    	private DependencyLinkType targetLinkType;
    	
    	/**
    	 * sourceProductInventoryId stays 0 until setSourceProductInventoryId is called.
    	 */
    	public RuleDependencyDiscoveryExtendedVO(long sourceAgentInventoryId, long targetAgentInventoryId, long targetComponentId, long targetProductId, DependencyLinkType targetLinkType) {
    		this.rddVO = new RuleDependecyDiscoveryVO(sourceAgentInventoryId, targetAgentInventoryId);
    		this.targetComponentId = targetComponentId;
    		this.targetProductId = targetProductId;
    		this.targetLinkType = targetLinkType;
    	}
    	
        /**
         * Includes sourceProductInventoryId, so the per product inventory copies built in
         * getDependenciesForInstances are distinct from each other in sets and maps.
         */
        public int hashCode() {
            int result = 23;
            result = HashCodeUtil.hash(result, rddVO);
            result = HashCodeUtil.hash(result, sourceProductInventoryId);
            result = HashCodeUtil.hash(result, targetComponentId);
            result = HashCodeUtil.hash(result, targetLinkType);
            result = HashCodeUtil.hash(result, targetProductId);
            return result;
        }
        
        public boolean equals(Object o) {
            if (this == o) {
				return true;
			}
            
            if (!(o instanceof RuleDependencyDiscoveryExtendedVO)) {
				return false;
			}
            
            RuleDependencyDiscoveryExtendedVO rdde = (RuleDependencyDiscoveryExtendedVO) o;
            
            // rddVO and targetLinkType are compared null-tolerantly; the primitive fields are
            // compared by value.
            return ((rddVO == rdde.rddVO || (rddVO != null && rddVO.equals(rdde.rddVO)))
            		&& sourceProductInventoryId == rdde.sourceProductInventoryId
            		&& targetComponentId == rdde.targetComponentId
            		&& (targetLinkType == rdde.targetLinkType || (targetLinkType != null && targetLinkType.equals(rdde.targetLinkType)))
            		&& targetProductId == rdde.targetProductId);
            
        }
    	
    	public void setSourceProductInventoryId(final long sourceProductInventoryId) {
    		this.sourceProductInventoryId = sourceProductInventoryId;
    	}
    	
    	public long getSourceProductInventoryId() {
    		return sourceProductInventoryId;
    	}
    	
    	/**
    	 * Source and target are the first and second ids of the wrapped pair.
    	 */
    	public long getSourceAgentInventoryId() {
    		return rddVO.getAgentInventoryId1();
    	}
    	
    	public long getTargetAgentInventoryId() {
    		return rddVO.getAgentInventoryId2();
    	}
    	
    	public long getTargetComponentId() {
    		return targetComponentId;
    	}
    	
    	public long getTargetProductId() {
    		return targetProductId;
    	}

		public DependencyLinkType getTargetLinkType() {
			return targetLinkType;
		}

		public void setTargetLinkType(DependencyLinkType targetLinkType) {
			this.targetLinkType = targetLinkType;
		}
    	
    }
}
