package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.dao.util.DAOUtil;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * This class is responsible for all DB access operations related to finding
 * "special" links of agents: the same component deployed on the same scope
 * by 2 or more different links (add instance), and links that were reinstalled.
 */

public class LinkSpecialDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    


	/*
	 * Keeps values used in DB for each kind of link type
	 */
    private static final short LINK_ADD_INSTANCE = 1;
    private static final short LINK_REINSTALL    = 2;
    
    /**
     * Placeholder for the agent filter, spliced in by String.replaceAll. Both queries contain it
     * twice (in add_instance and in reinstall), so replacing every occurrence is required. The
     * replacement is read as a regex replacement, so any "$" or "\" in it would be interpreted
     * rather than copied.
     */
    private final static String IN_CLAUSE = "%inclaussse%";

    

    /**
     * Each dbType must equal the literal type column that the matching SQL branch selects, because
     * rows are mapped back by comparing against it.
     */
    public static enum SpecialLinkType {
    	ADD_INSTANCE(LINK_ADD_INSTANCE),
    	REINSTALL(LINK_REINSTALL);
    	
    	private short dbType;
    	private SpecialLinkType(short type) {
    		dbType = type;
    	}
    	
    	public short getDbType() {
    		return dbType;
    	}
    }
    


 	/**
     * This is the part of the WITH clause that looks for reinstalled links.
     */
    private static final String REINSTALL_PART =
        " reinstall(" +
        "  link_id " +
        " ) as (" +
        "     select" +
        "     pi.link_id" +
        "     from adm.link l" +
        "     inner join adm.prod_inv pi on l.id=pi.link_id and l.report_group_id = pi.report_group_id" +
        "     where l.agent_id "+IN_CLAUSE+
        "    group by pi.link_id," +
        "pi.agent_id, pi.component_id, pi.scope_id, pi.branch_id, pi.type" +
        " having count(pi.id) > 1 " +
        " ) ";

	/**
	 * This is the SELECT statement that looks for all special cases for the links for the given list
	 * of agent ID's: multiple deployment on the same scope (add instance) and reinstalled links.
	 */
	private static final String SQL_GET_ADD_INSTANCE_REINSTALL_LINKS =
			" with add_instance(" +
			"  link_id " +
			" ) as (" +
			"     select" +
			"     distinct l1.id" +
			"     from adm.link l1" +
			"     inner join adm.link l2 on l1.agent_id = l2.agent_id" +
			"     and l1.report_group_id = l2.report_group_id" +
			"     and l1.component_id = l2.component_id" +
			"     and (l1.scope_id = l2.scope_id or (l1.scope_id is null and l2.scope_id is null)) and" +
			"     l1.id <> l2.id" +
			"     inner join swcat.branch b on l2.branch_id = b.id" +
			"     where b.deleted = 0 and l1.agent_id "+IN_CLAUSE+" ), " +
			REINSTALL_PART +
			" select" +
			"  pi.id," +
			"  l.agent_id," +
			"  l.component_id," +
			"  l.scope_id," +
			"  l.product_id," +
			"  " + LINK_ADD_INSTANCE +
			" from adm.prod_inv pi" +
			"  inner join add_instance ai on pi.link_id = ai.link_id" +
			"  inner join adm.link l on ai.link_id = l.id " +
			" union" +
			"  all" +
			"  select" +
			"  pi.id," +
			"  l.agent_id," +
			"  l.component_id," +
			"  l.scope_id," +
			"  l.product_id," +
			"  " + LINK_REINSTALL +
			" from adm.prod_inv pi" +
			"  inner join reinstall ri on pi.link_id = ri.link_id" +
			"  inner join adm.link l on ri.link_id = l.id ";
	
	/**
	 * This is the SELECT statement that looks for the given agents'
     * links that have a reinstall since the first not signed date of their report group
	 */
	
	private static final String SQL_GET_REINSTALLED_LINKS =
			" WITH " +
			REINSTALL_PART +
			" SELECT" +
			"  pi.id," +
			"  l.agent_id," +
			"  l.component_id," +
			"  l.scope_id," +
			"  l.product_id," +
			"  " + LINK_REINSTALL  + ","  +
			"  pi.last_modified," +
			"  pi.report_group_id " +
			" FROM adm.prod_inv pi " +
			" INNER JOIN ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST "+
			"\tON pi.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID " +
			" INNER JOIN reinstall ri ON pi.link_id = ri.link_id " +
			" INNER JOIN adm.link l ON ri.link_id = l.id " +
			" WHERE pi.end_time >= FNST.FIRST_TIMESTAMP ";


    /**
     * Returns the re-installed links of the agent. The query already limits them to the instances
     * open at the first not signed date of their own report group, which takes the place of the
     * date given by callers that have one date for the customer.
     */
    public List<LinkSpecialVO> getReinstalledLinksForAgent(long agentId, Date firstNotSignedDate)
		throws SlmException {
    	return getReinstalledLinksForAgent(agentId);
    }

    /**
     * returns all the re-installed links for the agent, since the first not signed date
     * of the report group.
     * 
     * @param agentId
     * @return list of the reinstalled links of the agent
     * @throws SlmException
     */
    public List<LinkSpecialVO> getReinstalledLinksForAgent(long agentId)
		throws SlmException {

    	Connection conn = getConnection();
    	PreparedStatement stmt = null;
        ResultSet rs = null;
        List<LinkSpecialVO> result = new ArrayList<LinkSpecialVO>();
    	
    	try {
    		List<Long> aid = new ArrayList<Long>();
    		aid.add(agentId);
       		// A single-element list reuses the same IN-clause builder that the multi-agent query
       		// uses.
       		stmt = conn.prepareStatement(SQL_GET_REINSTALLED_LINKS.replaceAll(IN_CLAUSE,
       				DbUtility.buildInClauseNums(aid, 0l)));
			rs = stmt.executeQuery();
			while (rs.next()){
				// Columns are read by position with a running index, so the read order must match
				// the SELECT list: type is column 6, last_modified 7 and report_group_id 8.
				int i=1;
				final long productInventoryId = DB2Utility.getLong(rs, i++);
				final long agtId = DB2Utility.getLong(rs, i++);
				final long componentId = DB2Utility.getLong(rs, i++);
				final String scopeId = DB2Utility.getString(rs, i++);
				final long productId = DB2Utility.getLong(rs, i++);
				final int linkType = DB2Utility.getInteger(rs, i++);
				// This query selects only LINK_REINSTALL as the type column, so REINSTALL is the
				// default.
				SpecialLinkType slt = SpecialLinkType.REINSTALL; // Only one value used in this method
				if (SpecialLinkType.ADD_INSTANCE.getDbType() == linkType) {
					slt = SpecialLinkType.ADD_INSTANCE;
				}
				// This read must come after the type column. Moving it would shift every later
				// index.
				final Timestamp lastModified = DB2Utility.getGmtTimestamp(rs,i++);
				final long reportGroupId = DB2Utility.getLong(rs,i++);

				result.add(new LinkSpecialVO(
								productInventoryId,
								agtId,
								componentId,
								scopeId,
								productId,
								slt,
								lastModified,
								reportGroupId));
				}
    		
    	} catch (SQLException e) {
    		throw SqlUtilityForExceptions.sqlToSlmException(e);
    	} finally {
    		DB2Utility.close(stmt);
    		DB2Utility.close(rs);
    		releaseConnection(conn);
    	}

    	return result;
    }
    

	/**
	 * Returns a list of entries that identify special links for the given
	 * list of agent ID's: the same component deployed on the same scope for an
	 * endpoint by 2 or more different links, and reinstalled links.
	 *
     * @throws SlmException if there is an error
	 */
	public List<LinkSpecialVO> getLinksForAgents(final Set<Long> agentIds)
		throws SlmException {
		Connection conn = getConnection();

		PreparedStatement stmt = null;
		ResultSet rs = null;
		String tempTableName = null;

        List<LinkSpecialVO> result = new ArrayList<LinkSpecialVO>();

		try {
	        // Agent IDs go into a session table so the IN clause is a subquery rather than an
	        // inline list, whatever the size of the set.
	        tempTableName = DAOUtil.createSessionTableWithLongAndReturnItsName(conn, agentIds);

			String inSql = " IN ( SELECT id FROM " + tempTableName + " ) ";
	        // A link counts as add instance when another link on the same agent, report group,
	        // component and scope exists (two null scopes match), and that other link's branch is
	        // not deleted. A reinstall is more than one prod_inv row for the same link, agent,
	        // component, scope, branch and type.
	        String sql =  SQL_GET_ADD_INSTANCE_REINSTALL_LINKS.replaceAll(IN_CLAUSE, inSql);


			stmt = conn.prepareStatement(sql.toString());
			rs = stmt.executeQuery();

			while (rs.next()){
				int i=1;
				final long productInventoryId = DB2Utility.getLong(rs, i++);
				final long agentId = DB2Utility.getLong(rs, i++);
				final long componentId = DB2Utility.getLong(rs, i++);
				final String scopeId = DB2Utility.getString(rs, i++);
				final long productId = DB2Utility.getLong(rs, i++);
				final int linkType = DB2Utility.getInteger(rs, i++);
				// UNION ALL keeps duplicates, so one prod_inv id can appear twice: once as
				// ADD_INSTANCE and once as REINSTALL.
				SpecialLinkType slt = SpecialLinkType.ADD_INSTANCE;
				if (SpecialLinkType.REINSTALL.getDbType() == linkType) {
					slt = SpecialLinkType.REINSTALL;
				}

				// This constructor leaves reportGroupId at 0 and lastModified null, because this
				// query does not select them.
				result.add(new LinkSpecialVO(
								productInventoryId,
								agentId,
								componentId,
								scopeId,
								productId,
								slt,
								null));
			}

			// The return happens inside try, but finally still drops the table and releases the
			// connection.
			return result;

		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
            // The session table belongs to this connection, so it is dropped before the connection
            // is released.
            DAOUtil.dropSessionTableByName(conn, tempTableName);
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
			releaseConnection(conn);
		}
	}
	
    
	// Implementation of DAO methods
	@Override
	protected void doInsert(Connection con, List<PersistentVO> os) throws SlmException {
		// Insert, load and update through the generic DAO path always throw; this DAO only reads.
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> os) throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	/*
	 * Modified VO used by this DAO
	 */
	public static class LinkSpecialVO extends PersistentVO {
		/**
		 * lastModified is not declared here; it is the field inherited from PersistentVO.
		 */
		long productInventoryId;
		long agentId;
		long componentId;
		String scopeId;
		long productId;
		SpecialLinkType linkType;
		long reportGroupId;


        /**
         * reportGroupId keeps its default of 0 with this constructor.
         */
        public LinkSpecialVO (
        		final long productInventoryId,
        		final long agentId,
        		final long componentId,
        		final String scopeId,
        		final long productId,
        		final SpecialLinkType linkType,
        		final Timestamp lastModified){
        	this.productInventoryId = productInventoryId;
        	this.agentId = agentId;
        	this.componentId = componentId;
        	this.scopeId = scopeId;
        	this.productId = productId;
        	this.linkType = linkType;
        	this.lastModified = lastModified;
        }
        
        public LinkSpecialVO (
        		final long productInventoryId,
        		final long agentId,
        		final long componentId,
        		final String scopeId,
        		final long productId,
        		final SpecialLinkType linkType,
        		final Timestamp lastModified,
        		final long reportGroupId){
        	this.productInventoryId = productInventoryId;
        	this.agentId = agentId;
        	this.componentId = componentId;
        	this.scopeId = scopeId;
        	this.productId = productId;
        	this.linkType = linkType;
        	this.lastModified = lastModified;
        	this.reportGroupId = reportGroupId;
        }
        
        /**
         * lastModified and reportGroupId are not printed.
         */
        @Override
        public String toString() {
     	   StringBuilder sb = new StringBuilder ("LinkSpecialVO ");
     	   sb.append("productInventoryId=");   sb.append(productInventoryId);
     	   sb.append(" agentId=");             sb.append(agentId);
     	   sb.append(" componentId=");         sb.append(componentId);
     	   sb.append(" scopeId=");             sb.append(scopeId);
     	   sb.append(" productId=");           sb.append(productId);
     	   sb.append(" linkType=");            sb.append(linkType);
     	   
     	   return sb.toString();
        }

		public long getProductInventoryId() {
			return productInventoryId;
		}

		public void setProductInventoryId(long productInventoryId) {
			this.productInventoryId = productInventoryId;
		}

		public long getAgentId() {
			return agentId;
		}

		public void setAgentId(long agentId) {
			this.agentId = agentId;
		}

		public long getComponentId() {
			return componentId;
		}

		public void setComponentId(long componentId) {
			this.componentId = componentId;
		}

		public String getScopeId() {
			return scopeId;
		}

		public void setScopeId(String scopeId) {
			this.scopeId = scopeId;
		}

		public long getProductId() {
			return productId;
		}

		public void setProductId(long productId) {
			this.productId = productId;
		}

		public SpecialLinkType getLinkType() {
			return linkType;
		}

		public void setLinkType(SpecialLinkType linkType) {
			this.linkType = linkType;
		}

		/**
		 * Read-only access to the inherited lastModified; this class has no setter for it.
		 */
		public Timestamp getLastModifiedTimestamp() {
			return this.lastModified;
		}
		
		public long getReportGroupId() {
			return reportGroupId;
		}

		public void setReportGroupId(long reportGroupId) {
			this.reportGroupId = reportGroupId;
		}
	}
}
