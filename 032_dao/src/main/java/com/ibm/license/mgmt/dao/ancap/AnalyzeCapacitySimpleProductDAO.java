package com.ibm.license.mgmt.dao.ancap;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/** DAO for looking up the product of a software release */
public class AnalyzeCapacitySimpleProductDAO extends DAO {
    static final String COPYRIGHT =
        "(C) Copyright Sample Corporation 2001,2010. All rights reserved.";

    // If this query returns more than one product it is a data model error, and the first product will be taken 
    private static final String SQL_FIND_PRODUCT_FOR_RELEASE =
            "SELECT" +
            "\t\thier.product_id" +
            "\tFROM" +
            "\t\tswcat.swprod_hier hier" +
            "\tINNER JOIN " +
            "swcat.swproduct rel" +
            "\t\tON rel.id = hier.release_id " +
            "\tAND rel.name || ' ' || rel.version = ?" +
            "\t";
    
    
    /* DAO Hooks Implementation */
    
    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, java.util.List)
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs)
            throws SlmException {
        // This DAO is read-only: doInsert, doLoad and doUpdate always throw SlmException.
        trace.jlog("doInsert", "doInsert() is not supported for AnalyzeCapacityProductDAO");
        throw new SlmException("CODIF0667E");
    }
    
    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        trace.jlog("doLoad", "doLoad() is not supported for AnalyzeCapacityProductDAO");
        throw new SlmException("CODIF0667E");
    }
    
    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, java.util.List)
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs)
            throws SlmException {
        trace.jlog("doUpdate", "doUpdate() is not supported for AnalyzeCapacityProductDAO");
        throw new SlmException("CODIF0667E");
    }
    
    // If this query returns more than one product it is a data model error, and the first product will be taken 
    public Long findProductForRelease(String releaseName) throws SlmException { 
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Long productId = null;
        Connection con = null;
        try {
            con = getConnection();
            // The query matches name and version joined by one space, so "Foo 1.0" matches name
            // "Foo" with version "1.0". Its fragments rely on embedded tabs as token separators.
            stmt = con.prepareStatement(SQL_FIND_PRODUCT_FOR_RELEASE);
            DB2Utility.setString(stmt, 1, releaseName);
            rs = stmt.executeQuery();
            // Only the first row is used, and the query has no ORDER BY, so with several matches
            // the product is whichever row the database returns first. No match returns null.
            if (rs.next()) {
                productId = DB2Utility.getLong(rs, 1);
            }
        } catch (SQLException e){
            trace.jerror("findProductForRelease", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally {
            releaseConnection(con);
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
        return productId;
    }
    
}
