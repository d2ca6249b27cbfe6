/*
 * Copies the product inventory rows of PVU-flagged catalog products into ADM.PVU_PROD_INV with one
 * INSERT ... SELECT statement, run by insertPvuProdInv. The generic insert, load and update hooks
 * inherited from DAO all throw, so that method is the only operation this DAO performs.
 */
package com.ibm.license.mgmt.dao.migration;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

public class Migration72DAO extends DAO {

    static final String COPYRIGHT = 
        "(C) Copyright Example Software Ltd 2001,2010. All rights reserved.";

    /**
     * Copies each selected column unchanged, IDs included; the inner join keeps only inventory
     * rows whose product exists in SWCAT.SWPRODUCT with TREE_LEVEL 3 and IS_PVU 1.
     */
    private static String SQL_POPULATE_PVU_PROD_INV = 
        "INSERT INTO ADM.PVU_PROD_INV (" +
        "\tID, SCOPE, SCOPE_ID, AGENT_ID," +
        "\tCOMPONENT_ID," +
        "\tPRODUCT_ID, LINK_ID, TYPE," +
        "\tSTART_TIME,END_TIME," +
        "\tIS_REMOTE, LAST_MODIFIED" +
        ")( " +
    "\tSELECT " +
    "\tN.ID, N.SCOPE, N.SCOPE_ID, " +
    "\t\t\tN.AGENT_ID, N.COMPONENT_ID, " +
    "\t\t\tN.PRODUCT_ID, " +
    "\t\t\tN.LINK_ID, N.TYPE, " +
    "\t\t\tN.START_TIME, N.END_TIME, " +
    "\t\t\tN.IS_REMOTE, N.LAST_MODIFIED "+
    "  FROM " +
    " ADM.PROD_INV N" +
    " JOIN SWCAT.SWPRODUCT SP ON " +
    "   \tN.PRODUCT_ID = SP.ID AND"+
    "        SP.TREE_LEVEL = 3 AND" +
    "        SP.IS_PVU =1 "+
    ")";

    /**
     * Each single-object hook throws SlmException with code CODIF0667E.
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
        throw new SlmException("CODIF0667E");
    }


    /**
     * Runs the copy in one statement; SQL errors are converted to SlmException, and the statement
     * is closed and the connection released on every path.
     */
    public void insertPvuProdInv() throws SlmException {
        PreparedStatement stmt  = null;
        Connection        con   = getConnection();

        try {
            stmt = con.prepareStatement(SQL_POPULATE_PVU_PROD_INV);            
            stmt.executeUpdate();
        } catch (SQLException sqle) {
            throw SqlUtility.sqlToSlmException(sqle);          
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }


}
