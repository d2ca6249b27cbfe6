package com.ibm.license.mgmt.dao.migration;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * This class is a DAO used for the migration of the PVU product inventory.
 */
public class Migration72DAO
    extends
    DAO
{
    /**
     * Kept as a string constant in the class; no method here reads it.
     */
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /** SQL for inserting data into table PVU_PROD_INV */
    // @formatter:off
    private static String SQL_POPULATE_PVU_PROD_INV = 
    		// Copy the inventory of PVU products
    		"INSERT INTO ADM.PVU_PROD_INV ("
		+ "	ID, SCOPE, SCOPE_ID, AGENT_ID,"
		+ "	COMPONENT_ID,"
		+ "	PRODUCT_ID, "
		+ "LINK_ID, "
		+ "TYPE,"
		+ "	START_TIME,"
		+ "END_TIME,"
		+ "	IS_REMOTE, "
		+ "LAST_MODIFIED"
		+ ")"
		+ "( "
		+ "	SELECT "
		+ "	N.ID, N.SCOPE, N.SCOPE_ID, "
		+ "			N.AGENT_ID, N.COMPONENT_ID, "
		+ "			N.PRODUCT_ID, "
		+ "			N.LINK_ID, N.TYPE, "
		+ "			N.START_TIME, N.END_TIME, "
		+ "			N.IS_REMOTE, N.LAST_MODIFIED "
		+ "  FROM  ADM.PROD_INV N JOIN SWCAT.SWPRODUCT SP ON    "
		+ "	N.PRODUCT_ID = SP.ID AND"
		+ "        SP.TREE_LEVEL = 3 AND"
		+ "        SP.IS_PVU =1 "
		+ ")";
    // @formatter:on

    @Override
    protected void doInsert(Connection con, List<PersistentVO> voList)
        throws SlmException
    {
        // This DAO only runs the bulk copy in insertPvuProdInv, so every generic insert, load and
        // update call fails with this error.
        throw new SlmException("CODIF0667E");
    }

    /**
     * Load by oid is not supported here either.
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid)
        throws SlmException
    {
        // Same error as doInsert.
        throw new SlmException("CODIF0667E");
    }

    /**
     * Update is not supported here either.
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> voList)
        throws SlmException
    {
        // Same error as doInsert.
        throw new SlmException("CODIF0667E");
    }

    /**
     * <p>
     * Runs SQL to populate the table PVU_PROD_INV with the PVU products of PROD_INV. 
     * </p>
     * 
     * @throws SlmException if the query execution fails
     */
    public void insertPvuProdInv()
        throws SlmException
    {
    	PreparedStatement psql = null;
        // Obtained before the try, so the finally block releases only a connection that was
        // actually acquired.
        Connection con = getConnection();
        try
        {
            // get the statement
            psql = con.prepareStatement(SQL_POPULATE_PVU_PROD_INV);
            // Copies only rows whose product is a tree level 3 PVU catalog entry, and keeps their
            // PROD_INV IDs. The row count is not used.
            psql.executeUpdate();
        }
        catch (SQLException ex)
        {
            throw SqlUtility.sqlToSlmException(ex);
        }
        finally
        {
            // The statement is closed before the connection is released.
            DB2Utility.close(psql);
            releaseConnection(con);
        }
    }
}
