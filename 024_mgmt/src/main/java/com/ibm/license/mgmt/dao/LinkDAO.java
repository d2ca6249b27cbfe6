package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for rows of adm.link. Every query in this class reads or writes that table, joined
 * where needed with adm.base_property, adm.agent_inv, adm.branch or adm.entitlement. Branch type
 * 20 marks a property link throughout the class.
 */
public class LinkDAO extends DAO
{

    /**
     * SQL statement to retrieve Link information from a link id.
     * Parameters to be filled: <ol>
     *      <li>Link id</li>
     * </ol>
     * Result description : <ol>
     *      <li>scope</li>
     *      <li>scope_id</li>
     *      <li>component_id</li>
     *      <li>agent_id</li>
     *      <li>type</li>
     *      <li>branch_id</li>
     *      <li>customer_id</li>
     *      <li>product_id</li>
     *      <li>branch_del</li>
     *      <li>last_modified</li>
     * </ol>
     */
    private static final String SQL_LOAD = " SELECT "
            + " scope, "
            + " scope_id, "
            + " component_id, "
            + " agent_id, "
            + " type, "
            + " branch_id, "
            + " customer_id, "
            + " product_id, "
            + " branch_del, "
            + " last_modified "
            + " FROM "
            + "adm.link"
            + " WHERE id = ?";

    /**
     * SQL statement to retrieve Link information for a given agent id.
     * Parameters to be filled: <ol>
     *      <li>Agent id</li>
     * </ol>
     * Result description : <ol>
     *      <li>id</li>
     *      <li>scope</li>
     *      <li>scope_id</li>
     *      <li>component_id</li>
     *      <li>type</li>
     *      <li>branch_id</li>
     *      <li>customer_id</li>
     *      <li>product_id</li>
     *      <li>branch_del</li>
     * </ol>
     */
    private static final String SQL_FIND_BY_AGENT_ID = " SELECT "
            + " id, "
            + " scope, "
            + " scope_id, "
            + " component_id, "
            + " type, "
            + " branch_id, "
            + " customer_id, "
            + " product_id, "
            + " branch_del "
            + " FROM "
            + "adm.link"
            + " WHERE agent_id = ?";

    /**
     * SQL statement to retrieve Link information for a given agent id with checking
     * confirmation.
     * Parameters to be filled: <ol>
     *      <li>Agent id</li>
     * </ol>
     * Result description : <ol>
     *      <li>id</li>
     *      <li>scope</li>
     *      <li>scope_id</li>
     *      <li>component_id</li>
     *      <li>type</li>
     *      <li>branch_id</li>
     *      <li>customer_id</li>
     *      <li>product_id</li>
     *      <li>branch_del</li>
     *      <li>last_modified</li>
     *      <li>0 or 1 if link is confirmed by user</li>
     * </ol>
     */
    private static final String SQL_FIND_BY_AGENT_ID_WITH_CHECKING_CONFIRMATION =
                " SELECT " +
                "	l.id, " +
                "	l.scope, " +
                "	l.scope_id, " +
    		    "	l.component_id, " +
                "	l.type, " +
                "	l.branch_id, " +
                "	l.customer_id, " +
    		    "	l.product_id, " +
    		    "	l.branch_del, " +
    		    "	l.last_modified, " +
    		    "   CASE " +
    		    "		WHEN bp.type = " + BasePropertyDAO.TYPE_USER_DEFINED_LINK + " THEN 1 " +
    		    "		ELSE 0 " +
    		    "   END AS confirmed " +
    	        " FROM " +
    		    "	adm.link l " +
    		    " INNER JOIN " +
    		    "	adm.base_property bp " +
    		    " ON " +
    		    "		bp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK + " " +
    		    "	AND	bp.owner_id = l.id " +
    		    " WHERE " +
    		    "	l.agent_id = ?";

    /**
     * Search for a Link defined with given agentId, branchId and scopeId
     * Parameters to be filled: <ol>
     *      <li>Agent id</li>
     *      <li>Branch id</li>
     *      <li>Scope id</li>
     * </ol>
     * Result description : <ol>
     *      <li>id</li>
     * </ol>
     */
    private static final String SQL_FIND_BY_AGENT_BRANCH_SCOPE =
        " SELECT id"
        + " FROM adm.link"
        + " WHERE agent_id = ?"
        + "   AND branch_id = ?"
        + "   AND scope_id = ? ";

    /**
     * Search for a Link defined with given agentId, componentId, branchId and type
     * Parameters to be filled: <ol>
     *      <li>Agent id</li>
     *      <li>Component id</li>
     *      <li>Branch id</li>
     *      <li>Type</li>
     * </ol>
     * Result description : <ol>
     *      <li>id</li>
     * </ol>
     */
    private static final String SQL_FIND_BY_AGENT_COMPONENT_BRANCH_TYPE =
        "SELECT "
        + "		id"
        + " FROM "
        + "		adm.link"
        + " WHERE "
        + "			agent_id = ?"
        + "		AND	component_id = ? "
        + "  	AND branch_id = ? "
        + "  	AND type = ? ";

    /**
     * SQL statement to count Links with a specific scope id
     * for a pair of (Agent, Component).
     * Parameters to be filled: <ol>
     *      <li>Agent id</li>
     *      <li>Component id</li>
     * </ol>
     */
    private static final String SQL_COUNT_SPECIFIC_BY_AGENT_COMPONENT =
        "SELECT COUNT(id) FROM adm.link"
        + " WHERE agent_id = ?"
        + "   AND component_id = ?"
        + "   AND scope_id IS NOT NULL"
        + "   AND branch_del = 0";

    /**
     * SQL statement to count Links with a given scope id
     * for a pair of (Agent, Component).
     * Parameters to be filled: <ol>
     *      <li>Agent id</li>
     *      <li>Component id</li>
     *      <li>Scope id</li>
     * </ol>
     */
	private static final String SQL_COUNT_SPECIFIC_BY_AGENT_COMPONENT_SCOPE =
	    "SELECT COUNT(id) FROM adm.link"
		+ " WHERE agent_id = ?"
		+ "   AND component_id = ?"
		+ "   AND scope_id = ?"
		+ "   AND branch_del = 0";

	/**
     * SQL statement to count Links with a specific scope id
     * for a triplet (Agent, Component, Product).
     * Parameters to be filled: <ol>
     *      <li>Agent id</li>
     *      <li>Component id</li>
     *      <li>Product id</li>
     * </ol>
     */
	private static final String SQL_COUNT_SPECIFIC_BY_AGENT_COMPONENT_PRODUCT =
	    "SELECT COUNT(id) FROM adm.link"
        + " WHERE agent_id = ?"
        + "   AND component_id = ?"
        + "   AND product_id = ?"
        + "   AND scope_id IS NOT NULL"
        + "   AND branch_del = 0";

	/**
     * SQL statement to count Links with no scope id
     * for a pair of (Agent, Component).
     * Parameters to be filled: <ol>
     *      <li>Agent id</li>
     *      <li>Component id</li>
     * </ol>
     */
	private static final String SQL_COUNT_GENERIC_BY_AGENT_COMPONENT =
	    "SELECT COUNT(id) FROM adm.link"
		+ " WHERE agent_id = ?"
		+ "   AND component_id = ?"
		+ "   AND scope_id IS NULL"
		+ "   AND branch_del = 0";

	/**
     * SQL statement to count Links with no scope id
     * for a triplet (Agent, Component, Product).
     * Parameters to be filled: <ol>
     *      <li>Agent id</li>
     *      <li>Component id</li>
     *      <li>Product id</li>
     * </ol>
     */
	private static final String SQL_COUNT_GENERIC_BY_AGENT_COMPONENT_PRODUCT =
	    "SELECT COUNT(id) FROM adm.link"
        + " WHERE agent_id = ?"
        + "   AND component_id = ?"
        + "   AND product_id = ?"
        + "   AND scope_id IS NULL"
        + "   AND branch_del = 0";

    /**
     * SQL statement to retrieve the list of the non managed links (ie non property link) applying
     * to a given agent.
     * Parameters to be filled: <ol>
     *      <li>agent_inv_id</li>
     * </ol>
     * Result description : <ol>
     *      <li>adm.link.id</li>
     *      <li>adm.link.scope</li>
     *      <li>adm.link.scope_id</li>
     *      <li>adm.link.component_id</li>
     *      <li>adm.link.agent_id</li>
     *      <li>adm.link.type</li>
     *      <li>adm.link.branch_id</li>
     *      <li>adm.link.customer_id</li>
     *      <li>adm.link.product_id</li>
     *      <li>adm.link.branch_del</li>
     * </ol>
     * If the agent_inv_id does not exist, the query returns an empty set and does not return null.
     */
    private static final String SQL_GET_APPLIABLE_NOT_MANAGED_LINKS_BY_AGENT_ID =
            "SELECT adm.link.id, "
            + "adm.link.scope, "
            + "adm.link.scope_id, "
            + "adm.link.component_id, "
            + "adm.link.agent_id, "
            + "adm.link.type, "
            + "adm.link.branch_id, "
            + "adm.link.customer_id, "
            + "adm.link.product_id, "
            + "adm.link.branch_del "
            + "FROM adm.link "
            + "INNER JOIN adm.agent_inv  "
            + " ON (adm.link.agent_id = adm.agent_inv.agent_id "
            + " AND adm.link.component_id = adm.agent_inv.component_id) "
            + " WHERE adm.agent_inv.id = ? "
            + "   AND adm.link.type <> 20"
            + "   AND ( adm.link.scope_id = adm.agent_inv.scope_id "
            + "     OR ( adm.link.scope_id IS NULL "
            + "          AND ( adm.agent_inv.scope_id IS NULL "
            + "                OR NOT EXISTS "
            + "(SELECT 1 FROM adm.link link2 "
            + "                                WHERE link2.agent_id = adm.agent_inv.agent_id "
            + "                                  AND link2.component_id = adm.agent_inv.component_id "
            + "                                  AND link2.scope_id = adm.agent_inv.scope_id "
            + "                                 AND link2.type <> 20"
            + "                         )"
            + "             )"
            + "       )"
            + "      )";

    /**
     * SQL statement to retrieve the list of the property links applying
     * to a given agent.
     * Parameters to be filled: <ol>
     *      <li>agent_inv_id</li>
     * </ol>
     * Result description : <ol>
     *      <li>adm.link.id</li>
     *      <li>adm.link.scope</li>
     *      <li>adm.link.scope_id</li>
     *      <li>adm.link.component_id</li>
     *      <li>adm.link.agent_id</li>
     *      <li>adm.link.type</li>
     *      <li>adm.link.branch_id</li>
     *      <li>adm.link.customer_id</li>
     *      <li>adm.link.product_id</li>
     *      <li>adm.link.branch_del</li>
     * </ol>
     * If the agent_inv_id does not exist, the query returns an empty set and does not return null.
     */
    private static final String SQL_GET_APPLIABLE_MANAGED_LINKS_BY_AGENT_ID =
            "SELECT adm.link.id, "
            + "adm.link.scope, "
            + "adm.link.scope_id, "
            + "adm.link.component_id, "
            + "adm.link.agent_id, "
            + "adm.link.type, "
            + "adm.link.branch_id, "
            + "adm.link.customer_id, "
            + "adm.link.product_id, "
            + "adm.link.branch_del "
            + "FROM adm.link "
            + "INNER JOIN adm.agent_inv  "
            + " ON (adm.link.agent_id = adm.agent_inv.agent_id "
            + " AND adm.link.component_id = adm.agent_inv.component_id) "
            + " WHERE adm.agent_inv.id = ? "
            + "   AND adm.link.type = 20"
            + "   AND ( adm.link.scope_id = adm.agent_inv.scope_id "
            + "     OR ( adm.link.scope_id IS NULL "
            + "          AND ( adm.agent_inv.scope_id IS NULL "
            + "                OR NOT EXISTS "
            + "(SELECT 1 FROM adm.link link2 "
            + "                                WHERE link2.agent_id = adm.agent_inv.agent_id "
            + "                                  AND link2.component_id = adm.agent_inv.component_id "
            + "                                  AND link2.scope_id = adm.agent_inv.scope_id "
            + "                                 AND link2.type = 20"
            + "                         )"
            + "             )"
            + "       )"
            + "      )";

    /**
     * SQL statement to checks if a link is a complex link : ie if the entitlement
     * corresponding to this link is based on two or more products included in an offering.
     * The complex of the link depends of the product and the customer entitled by the link.
     * Parameters to be filled: <ol>
     *      <li>Link id</li>
     * </ol>
     */
    private static final String SQL_CHECK_LINK_IS_COMPLEX =
        "SELECT " +
        "	L.id " +
        "FROM " +
        "	adm.branch B " +
        "INNER JOIN " +
        "	adm.link L " +
        "ON " +
        "		B.component_id = L.component_id " +
        "   AND B.deleted = 0 " +
        "   AND B.type IN (10, 11) " +
        "   AND B.id <> L.branch_id " +
        "LEFT OUTER JOIN " +
        "	adm.entitlement E " +
        "ON " +
        "		B.product_id = E.product_id " +
        "   AND E.customer_id = L.customer_id " +
        "WHERE " +
        "   L.id = ? " +
        "	AND (E.inv_status <> 0 OR E.inv_status IS NULL)";

    /**
     * SQL statements to create a link.
     *
     * Parameters to be filled: <ol>
     *      <li>agent_id, component_id, product_id, branch_id, type, scope_id, scope,
     *      customer_id, branch_del, id</li>
     * </ol>
     */
    private static final String SQL_INSERT = "INSERT INTO adm.link"
            + " (agent_id, component_id, product_id, branch_id, type, scope_id, scope, customer_id,branch_del,id ) "
            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * The SET order and the id-last position mirror SQL_INSERT, so doInsert and doUpdate bind
     * values in the same sequence.
     */
    private static final String SQL_UPDATE =
    	"UPDATE adm.link"
    	+ " SET agent_id = ?,"
    	+ " component_id = ?,"
    	+ " product_id = ?,"
    	+ " branch_id = ?,"
    	+ " type = ?,"
    	+ " scope_id = ?,"
    	+ " scope = ?,"
    	+ " customer_id = ?,"
    	+ " branch_del = ?"
    	+ " WHERE id = ?";

    /**
     * DAO constructor.
     */
    protected LinkDAO()
    {
        super();
        // Names the table this DAO works on; every statement in the class targets adm.link.
        tableName = "adm.link";
    }

 // ---- Generic methods from DAO

    @Override
    protected void doInsert(Connection con, List<PersistentVO> list) throws SlmException
    {
        PreparedStatement stmt = null;
        try
        {
            // The connection belongs to the caller and is not released here. Only the statement is
            // closed.
            stmt = con.prepareStatement(SQL_INSERT);

            for (PersistentVO obj : list)
            {
                LinkVO o = null;
                // Every element must be a LinkVO. Any other type throws before executeBatch, so
                // none of the rows already added to the batch are executed by this statement.
                if (obj instanceof LinkVO)
                {
                    o = (LinkVO) obj;
                }
                else
                {
                    throw objectTypeIncorrectSlmException();
                }

                // Placeholders are bound in the column order of SQL_INSERT, with the id last.
                // Reordering these calls without changing SQL_INSERT writes values into the wrong
                // columns.
                int fieldIdx = 1;

                DB2Utility.setLong(stmt, fieldIdx++, o.getAgentId());
                DB2Utility.setLong(stmt, fieldIdx++, o.getComponentId());
                DB2Utility.setLong(stmt, fieldIdx++, o.getProductId());
                DB2Utility.setLong(stmt, fieldIdx++, o.getBranchId());

                // Branch type
                DB2Utility.setShort(stmt, fieldIdx++, o.getBranchType());

                // Scope id
                DB2Utility.setOptString(stmt, fieldIdx++, o.getScopeId());

                // Scope
                DB2Utility.setOptString(stmt, fieldIdx++, o.getScope());

                // Customer id
                DB2Utility.setLong(stmt, fieldIdx++, o.getCustomerId());

                // Branch deleted
                DB2Utility.setBoolean(stmt, fieldIdx++, o.isBranchDel());

                // Unique id
                o.oid = getNextOid();

                // The new id is stored in the VO as well as bound, so callers such as insertLink
                // can read it once insert returns. It stays on the VO even if executeBatch later
                // fails.
                DB2Utility.setLong(stmt, fieldIdx++, o.oid);

                stmt.addBatch();
            }

            // All rows of the list are sent in one batch on one prepared statement.
            stmt.executeBatch();
        }
        catch (final SQLException e)
        {
            DB2Utility.traceSQLException(e, "insert");
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(stmt);
        }
    }

    @Override
    protected LinkVO doLoad(Connection con, long id) throws SlmException
    {
    	trace.jtrace("load", "(" + id + ")");

        PreparedStatement stmt = null;
        ResultSet rs = null;

        LinkVO linkVO = null;

        try
        {
            stmt = con.prepareStatement(SQL_LOAD);
            // Only the id is selected on, so the result columns start with scope at index 1.
            stmt.setLong(1, id);

            rs = stmt.executeQuery();

            DB2Utility.forceNextResultSet(rs);

            // SQL_LOAD does not select id, so the requested id is reused. The column numbers
            // follow SQL_LOAD's select list.
            linkVO =
                new LinkVO(
                        Long.valueOf(id), // id
                            DB2Utility.getString(rs, 1), // scope
                            DB2Utility.getString(rs, 2), // scopeId
                            DB2Utility.getLong(rs, 3), // componentId
                            DB2Utility.getLong(rs, 4), // agentId
                            DB2Utility.getShort(rs, 5), // type
                            DB2Utility.getLong(rs, 6), // branchId
                            DB2Utility.getLong(rs, 7), // customerId
                            DB2Utility.getLong(rs, 8), // product id
                            (DB2Utility.getShort(rs, 9).shortValue() != 0)); // branch deleted

            // lastModified is filled only here and in
            // findActiveLinkByAgentWithCheckingConfirmation. The other finders leave it unset.
            linkVO.lastModified = DB2Utility.getGmtTimestamp(rs, 10); // last modified

        }
        catch (final SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }

        trace.jdata("load", "Loaded object " + linkVO);
        return linkVO;
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> list) throws SlmException
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = con.prepareStatement(SQL_UPDATE);

            for (PersistentVO obj : list)
            {
                LinkVO o = null;
                if (obj instanceof LinkVO)
                {
                    o = (LinkVO) obj;
                }
                else
                {
                    throw objectTypeIncorrectSlmException();
                }

                // The binding order matches SQL_UPDATE: the nine columns first, then the oid for
                // the WHERE clause.
                int fieldIdx = 1;

                DB2Utility.setLong(stmt, fieldIdx++, o.getAgentId());
                DB2Utility.setLong(stmt, fieldIdx++, o.getComponentId());
                DB2Utility.setLong(stmt, fieldIdx++, o.getProductId());
                DB2Utility.setLong(stmt, fieldIdx++, o.getBranchId());

                // Branch type
                DB2Utility.setShort(stmt, fieldIdx++, o.getBranchType());

                // Scope id
                DB2Utility.setOptString(stmt, fieldIdx++, o.getScopeId());

                // Scope
                DB2Utility.setOptString(stmt, fieldIdx++, o.getScope());

                // Customer id
                DB2Utility.setLong(stmt, fieldIdx++, o.getCustomerId());

                // Branch deleted
                DB2Utility.setBoolean(stmt, fieldIdx++, o.isBranchDel());

                // Unique id
                DB2Utility.setLong(stmt, fieldIdx++, o.getOid());

                stmt.addBatch();
            }

            // The update counts are ignored, so a LinkVO whose oid matches no row updates nothing
            // and raises no error.
            stmt.executeBatch();
        }
        catch (final SQLException e)
        {
            DB2Utility.traceSQLException(e, "update");
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(stmt);
        }
    }

// ---- Specific methods for Link

    /**
     * Gets the Links in the table LINK for a given agent id.
     *
     * @param agentId The agent id to search for
     * @return active Link definitions
     * @throws SlmException
     */
    public List<LinkVO> findActiveLinkByAgent(long agentId) throws SlmException
    {
    	trace.debug("findActiveLinkByAgent(" + agentId + ")");

        List<LinkVO> activeLinkList = new ArrayList<LinkVO>();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        // The connection is taken before the try block, so if getConnection throws there is
        // nothing to release.
        Connection con = getConnection();
        try
        {
            // The query does not filter on branch_del, so links with branch_del set are returned
            // as well. An agent with no links gives an empty list.
            stmt = con.prepareStatement(SQL_FIND_BY_AGENT_ID);
            stmt.setLong(1, agentId);

            rs = stmt.executeQuery();

            while (rs.next())
            {
                // agent_id is not selected, so the argument is reused and the column numbers shift
                // by one against SQL_LOAD. lastModified is not set here.
                LinkVO linkVO =
                    new LinkVO(
                            Long.valueOf(DB2Utility
                                    .getLong(rs, 1)), // id
                            DB2Utility.getString(rs, 2), // scope
                            DB2Utility.getString(rs, 3), // scopeId
                            DB2Utility.getLong(rs, 4), // componentId
                            agentId,
                            DB2Utility.getShort(rs, 5).shortValue(), // type
                            DB2Utility.getLong(rs, 6), // branchId
                            DB2Utility.getLong(rs, 7), // customerId
                            DB2Utility.getLong(rs, 8), // product id
                            (DB2Utility.getShort(rs, 9).shortValue() != 0)); // branch
                // deleted
                activeLinkList.add(linkVO);
            }
        }
        catch (final SQLException e)
        {
            DB2Utility.traceSQLException(e, "findActiveLinkByAgent");
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            // The connection is released even when the query throws.
            releaseConnection(con);
        }

        return activeLinkList;
    }

    /**
     * Gets the Links in the table LINK for a given agent id with additional information
     * indicating if the link is confirmed.
     *
     * @param agentId The agent id to search for
     * @return active Link definitions
     * @throws SlmException
     */
    public List<LinkVO> findActiveLinkByAgentWithCheckingConfirmation(long agentId) throws SlmException
    {
    	trace.debug("findActiveLinkByAgentWithCheckingConfirmation(" + agentId + ")");

        List<LinkVO> activeLinkList = new ArrayList<LinkVO>();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        Connection con = getConnection();
        try
        {
            // Because of the INNER JOIN, links with no base_property row of the link owner type
            // are left out, and a link with several such rows is returned once per row. The
            // confirmed column is 1 only for a property of the user-defined link type.
            stmt = con.prepareStatement(SQL_FIND_BY_AGENT_ID_WITH_CHECKING_CONFIRMATION);
            stmt.setLong(1, agentId);

            rs = stmt.executeQuery();

            while (rs.next())
            {
                LinkVO linkVo =
                    new LinkVO(
                            DB2Utility.getLong(rs, 1), // id
                            DB2Utility.getString(rs, 2), // scope
                            DB2Utility.getString(rs, 3), // scopeId
                            DB2Utility.getLong(rs, 4), // componentId
                            agentId,
                            DB2Utility.getShort(rs, 5), // type
                            DB2Utility.getLong(rs, 6), // branchId
                            DB2Utility.getLong(rs, 7), // customerId
                            DB2Utility.getLong(rs, 8), // product id
                            (DB2Utility.getShort(rs, 9).shortValue() != 0)); // branch
                // deleted
                linkVo.lastModified = DB2Utility.getGmtTimestamp(rs, 10);
                // Column 11 is the 0/1 value computed by the CASE in the query.
                linkVo.setConfirmed(DB2Utility.getBoolean(rs, 11));

                activeLinkList.add(linkVo);
            }
        }
        catch (final SQLException e)
        {
            DB2Utility.traceSQLException(e, "findActiveLinkByAgentWithCheckingConfirmation");
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }

        return activeLinkList;
    }

    /**
     * Inserts a new Link and its Link property.
     *
     * @param linkVO The information to insert
     * @param linkProperty Link property value
     * @return long The link id
     * @throws SlmException
     */
    public long insertLink(LinkVO linkVO, String linkProperty) throws SlmException
    {
        // insert assigns the oid (see doInsert), which the property row then uses as its owner id.
        // Nothing here undoes the link insert if the property insert throws.
        insert(linkVO);
        long id = linkVO.getOid();
        DAOFactory.getBasePropertyDAO().insertLinkProperty(id, linkProperty);

        return id;
    }

	/**
	 * Finds and returns the list of the valid links (managed or not depending
	 * on the branchType parameter value) applying to this agent_inv.
	 * @param agentInvId the id of the InventoryAgentVO
	 * @param branchType the type of the links we look for.
	 * @return the selected links.
	 */
    public List<LinkVO> getValidLinks(long agentInvId, short branchType) throws SlmException
    {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = getConnection();
		String sqlQuery;
		// Only 20 selects the property-link query. Every other value, whatever it is, selects the
		// query for all non-20 link types.
		if (branchType == 20)
		{
			sqlQuery = SQL_GET_APPLIABLE_MANAGED_LINKS_BY_AGENT_ID;
		}
		else
		{
			sqlQuery = SQL_GET_APPLIABLE_NOT_MANAGED_LINKS_BY_AGENT_ID;
		}
		List<LinkVO> validLinks = new ArrayList<LinkVO>(1);
		try
		{
			// A link applies to the agent_inv when agent_id and component_id match and either the
			// scope ids are equal, or the link has a NULL scope_id and the agent_inv either has no
			// scope or has no link of the same kind with its exact scope. For example, take an
			// agent_inv with scope 'S'. If a type-20 link with scope 'S' exists, the managed query
			// returns it and not the type-20 links with a NULL scope; if none exists, the
			// NULL-scope links are returned. An unknown agentInvId gives an empty list.
			stmt = con.prepareStatement(sqlQuery);
			DB2Utility.setLong(stmt, 1, agentInvId);
			rs = stmt.executeQuery();
			while (rs.next())
			{
				int col = 1;
				LinkVO linkVO = new LinkVO(
						Long.valueOf(DB2Utility.getLong(rs, col++)), // id
						DB2Utility.getString(rs, col++), // scope
						DB2Utility.getString(rs, col++), // scopeId
						DB2Utility.getLong(rs, col++), // componentId
						DB2Utility.getLong(rs, col++), // agentId
						DB2Utility.getShort(rs, col++).shortValue(), // type
						DB2Utility.getLong(rs, col++), // branchId
						DB2Utility.getLong(rs, col++), // customerId
						DB2Utility.getLong(rs, col++), // product id
						(DB2Utility.getShort(rs, col++).shortValue() != 0) // branchDel
                        );
				validLinks.add(linkVO);
			}
		}
		catch (final SQLException e)
		{
		    DB2Utility.traceSQLException(e, "getValidLinks");
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		// Traced only on success, after the connection has been released.
		trace.jdata("getValidLinks", "for the agent_inv " + agentInvId + ", valid links are: " + validLinks);
		return validLinks;
	}

	/**
     * Retrieves the Link Id if it exists, for an agent_id branch_id and scope_id
     * @param link the Link with agentId, branchId and scopeId filled.
     * @return The link id
     * @throws SlmException
     */
	public Long getLinkId(LinkVO link) throws SlmException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Long linkId = null;
		Connection con = getConnection();
		try
		{
		    stmt = con.prepareStatement(SQL_FIND_BY_AGENT_BRANCH_SCOPE);
		    DB2Utility.setLong(stmt, 1, link.getAgentId());
		    DB2Utility.setLong(stmt, 2, link.getBranchId());
		    // The query compares scope_id with '=', and in SQL that never matches a row whose
		    // scope_id is NULL. The overload below appends IS NULL for that case.
		    DB2Utility.setOptString(stmt, 3, link.getScopeId());

			rs = stmt.executeQuery();

			if (rs.next())
			{
				// Only the first matching row is read. The result is null when no row matches.
				linkId = DB2Utility.getOptLong(rs, 1);
			}
		}
		catch (final SQLException e)
		{
		    DB2Utility.traceSQLException(e, "getLinkId");
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
        trace.jdata("getLinkId", "LinkId = " + linkId);
		return linkId;
	}

    /**
     * Retrieves the Link Id if it exists, for an agent_id, component_id, branch_id, scope_id and type
     * @return The link id
     * @throws SlmException
     */
    public Long getLinkId(long componentId, long agentId, String scopeId, long branchId, short type) throws SlmException
    {
        Connection connection = getConnection();

        PreparedStatement stmt = null;
        ResultSet resultset = null;
        Long result = null;

        try {

            String sql = SQL_FIND_BY_AGENT_COMPONENT_BRANCH_TYPE;

            // The scope clause is chosen at run time because 'scope_id = ?' can never match a NULL
            // scope_id. With a null scopeId only rows with a NULL scope_id match.
            if(scopeId == null)
            {
                sql +=  " AND scope_id IS NULL";
            }
            else
            {
                sql += " AND scope_id = ?";
            }


            stmt = connection.prepareStatement(sql);

            // The binding order follows the query (agent, component, branch, type, scope), not the
            // order of the method parameters.
            DB2Utility.setLong(stmt, 1, agentId);
            DB2Utility.setLong(stmt, 2, componentId);
            DB2Utility.setLong(stmt, 3, branchId);
            DB2Utility.setShort(stmt, 4, type);
            if (scopeId != null)
            {
                // The fifth placeholder exists only when scopeId is non-null, so it is bound under
                // the same condition.
                DB2Utility.setOptString(stmt, 5, scopeId);
            }

            resultset = stmt.executeQuery();

            if (resultset.next())
            {
                // Only the first matching row is used. The result stays null when none matches.
                Long id = DB2Utility.getLong(resultset, 1);
                result = id;
            }

        } catch (final SQLException e) {
            DB2Utility.traceSQLException(e, "getLinkId");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(resultset);
            DB2Utility.close(stmt);
            releaseConnection(connection);
        }

        return result;
    }

    /**
	 * Checks whether the LinkVO is a simplified link or not.
	 * @param linkVO the linkVO to check.
	 * @return true if the link is simplified and false if it is complex.
	 */
    public boolean isSimplified(LinkVO linkVO)
    	throws SlmException
    {
    	trace.jdebug("isSimplified", "linkId=" + linkVO.getOid());

        // A property link (branch type 20) is never simplified
        if (linkVO.getBranchType() == 20)
        {
            return false;
        }
        else
        {
            // The query returns a row, making the link complex, when its component has another
            // non-deleted branch of type 10 or 11. That branch's product must also have no
            // entitlement for the link's customer, or an entitlement whose inv_status is not 0 or
            // is NULL. The LEFT OUTER JOIN is what lets a missing entitlement count.
            if (sqlCheck(SQL_CHECK_LINK_IS_COMPLEX, new long[]{linkVO.getOid()}, null, null))
            {
                return false;
            }
            else
            {
            	return true;
            }
        }
    }

    /**
     * Counts the specific (ie with a not null scope id) links for a given
     * Agent & Component.
     * @param agentId The agent id
     * @param componentId the component id
     * @return 0 if there is no specific link for this pair of (Agent, Component).
     * @throws SlmException
     */
    public int countSpecificLinkByAgentComponent(long agentId, long componentId)
    	throws SlmException
    {
		trace.jtrace("countSpecificLinkByAgentComponent", "agentId=" + agentId + ", componentId=" + componentId);
		// Only rows with branch_del = 0 are counted, and "specific" means scope_id is not NULL.
		return sqlCount(SQL_COUNT_SPECIFIC_BY_AGENT_COMPONENT,
			new long[]{agentId, componentId}, null, null);
    }

    /**
     * Gets the number of links with a given scope id for a pair of (Agent, Component).
     * @param agentId The agent id
     * @param componentId the component id
     * @param scopeId the scope id
     * @return 0 if there is no such link for this pair of (Agent, Component).
     * @throws SlmException
     */
    public int countSpecificLinkByAgentComponentScopeId(long agentId, long componentId, String scopeId)
    	throws SlmException
    {
		trace.jtrace("countSpecificLinkByAgentComponent", "agentId=" + agentId
				+ ", componentId=" + componentId + ", scopeId=" + scopeId);
		// scope_id is compared with '=', so rows with a NULL scope_id are never counted.
		// countGenericLinkByAgentComponent counts those.
		return sqlCount(SQL_COUNT_SPECIFIC_BY_AGENT_COMPONENT_SCOPE,
			new long[]{agentId, componentId}, new String[]{scopeId}, null);
    }

    /**
     * Counts the specific (ie with a not null scope id) links for a given
     * Agent, Component & Product.
     * @param agentId The agent id
     * @param componentId the component id
     * @param productId the product id
     * @return 0 if there is no specific link for this triplet (Agent, Component, Product).
     * @throws SlmException
     */
    public int countSpecificLinkByAgentComponentProduct(long agentId, long componentId, long productId)
    	throws SlmException
    {
		trace.jtrace("countSpecificLinkByAgentComponentProduct", "agtId=" + agentId + ","
				+ "cmpId=" + componentId + ",prdId=" + productId);
		// Same filters as countSpecificLinkByAgentComponent, further restricted to one product.
		return sqlCount(SQL_COUNT_SPECIFIC_BY_AGENT_COMPONENT_PRODUCT,
			new long[]{agentId, componentId, productId}, null, null);
    }

    /**
     * Counts the generic (ie with a null scope id) links for a given
     * Agent & Component.
     * @param agentId The agent id
     * @param componentId the component id
     * @return 0 if there is no generic link for this pair of (Agent, Component).
     * @throws SlmException
     */
    public int countGenericLinkByAgentComponent(long agentId, long componentId)
    	throws SlmException
    {
		trace.jtrace("countGenericLinkByAgentComponent", "agentId=" + agentId
				+ ", componentId=" + componentId);
		// Counts only rows with a NULL scope_id and branch_del = 0, the complement of
		// countSpecificLinkByAgentComponent within the pair.
		return sqlCount(SQL_COUNT_GENERIC_BY_AGENT_COMPONENT,
			new long[]{agentId, componentId}, null, null);
    }

    /**
     * Counts the generic (ie with a null scope id) links for a given
     * Agent, Component & Product.
     * @param agentId The agent id
     * @param componentId the component id
     * @param productId the product id
     * @return 0 if there is no generic link for this triplet (Agent, Component, Product).
     * @throws SlmException
     */
    public int countGenericLinkByAgentComponentProduct(long agentId, long componentId, long productId)
    	throws SlmException
    {
		trace.jtrace("countGenericLinkByAgentComponentProduct", "agtId=" + agentId + ","
				+ "cmpId=" + componentId + ",prdId=" + productId);
		return sqlCount(SQL_COUNT_GENERIC_BY_AGENT_COMPONENT_PRODUCT,
			new long[]{agentId, componentId, productId}, null, null);
    }

    /**
     * Link Value Object Class.
     *
     */
    public static class LinkVO extends PersistentVO
    {

    	/**
    	 * The scope of the link.
    	 */
        private String scope;

        /**
         * The scope id of the link.
         */
        private String scopeId;

        /**
         * The component id the link applies on.
         */
        private long componentId;

        /**
         * The agent id the link applies to.
         */
        private long agentId;

        /**
         * The branch type.
         */
        private short branchType;

        /**
         * The branch id
         */
        private long branchId;

        /**
         * The customer id
         */
        private long customerId;

        /**
         * The product id
         */
        private long productId;

        /**
         * The deleted attribute of the link.
         */
        private boolean branchDel;

        /**
         * Indicates if link is confirmed by user
         */
        private boolean confirmed;

        /**
         * Constructor.
         * @param oid The id of this object. May be null.
         * @param scope The link's scope
         * @param scopeId The link's scope id
         * @param componentId The link's component id
         * @param agentId The link's agent id
         * @param branchType the branch type
         * @param branchId The branch id
         * @param customerId The customer id
         * @param productId The product id
         * @param branchDel The deleted attribute of the link
         */
        public LinkVO(
                Long oid,
                String scope,
                String scopeId,
                long componentId,
                long agentId,
                short branchType,
                long branchId,
                long customerId,
                long productId,
                boolean branchDel)
        {
            super();

            // A null oid leaves the inherited oid as it is, as for a link not yet inserted;
            // doInsert then assigns it.
            if (oid != null)
            {
        	this.oid = oid.longValue();
            }
            this.scope = scope;
            this.scopeId = scopeId;
            this.componentId = componentId;
            this.agentId = agentId;
            this.branchType = branchType;
            this.branchId = branchId;
            this.customerId = customerId;
            this.productId = productId;
            this.branchDel = branchDel;
        }

        /**
         * Used in trace output. It lists neither confirmed nor lastModified.
         */
        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append("LinkVO");
            sb.append(" oid=");
            sb.append(oid);
            sb.append(" scope=");
            sb.append(scope);
            sb.append(" scopeId=");
            sb.append(scopeId);
            sb.append(" componentId=");
            sb.append(componentId);
            sb.append(" agentId=");
            sb.append(agentId);
            sb.append(" branchType=");
            sb.append(branchType);
            sb.append(" branchId=");
            sb.append(branchId);
            sb.append(" customerId=");
            sb.append(customerId);
            sb.append(" productId=");
            sb.append(productId);
            sb.append(" branchDel=");
            sb.append(branchDel);
            return sb.toString();
        }

		/**
		 * @return the agentId
		 */
		public long getAgentId()
		{
			return agentId;
		}

		/**
		 * @return the branchDel
		 */
		public boolean isBranchDel()
		{
			return branchDel;
		}

		/**
		 * @return the branchId
		 */
		public long getBranchId()
		{
			return branchId;
		}

		/**
		 * @return the branchType
		 */
		public short getBranchType()
		{
			return branchType;
		}

		/**
		 * @return the componentId
		 */
		public long getComponentId()
		{
			return componentId;
		}

		/**
		 * @return the customerId
		 */
		public long getCustomerId()
		{
			return customerId;
		}

		/**
		 * @return the productId
		 */
		public long getProductId()
		{
			return productId;
		}

		/**
		 * @return the scope
		 */
		public String getScope()
		{
			return scope;
		}

		/**
		 * @return the scopeId
		 */
		public String getScopeId()
		{
			return scopeId;
		}

		/**
		 * @param agentId the agentId to set
		 */
		public void setAgentId(long agentId)
		{
			this.agentId = agentId;
		}

		/**
		 * @param customerId the customerId to set
		 */
		public void setCustomerId(long customerId)
		{
			this.customerId = customerId;
		}

		/**
		 * @param branchType the branchType to set
		 */
		public void setBranchType(short branchType)
		{
			this.branchType = branchType;
		}

		/**
		 * @param branchId the branchId to set
		 */
		public void setBranchId(long branchId)
		{
			this.branchId = branchId;
		}

		/**
		 * @param componentId the componentId to set
		 */
		public void setComponentId(long componentId)
		{
			this.componentId = componentId;
		}

		/**
		 * @param productId the productId to set
		 */
		public void setProductId(long productId)
		{
			this.productId = productId;
		}

		/**
		 * @return the confirmed
		 */
		public boolean isConfirmed() {
			return confirmed;
		}

		/**
		 * @param confirmed the confirmed to set
		 */
		public void setConfirmed(boolean confirmed) {
			this.confirmed = confirmed;
		}

		/**
		 * @param branchDel the branchDel to set
		 */
		public void setBranchDel(boolean branchDel) {
			this.branchDel = branchDel;
		}

    }
}
