/*
 * Reads and writes rows of ADM.CONF_CIT_SCAN_ATTRIBUTE_DATE, each pairing a platform with a
 * software scan configuration time. The base DAO reaches this table through the doInsert, doLoad
 * and doUpdate hooks, and findAllScanAttributeDatesByPlatform looks a row up by platform. Inserts
 * let the database generate the ID and copy it into the VO's oid, while updates match rows by
 * platform instead of by ID. createVOFromResultSet maps the ID, PLATFORM, SW_SCAN_CONFIG_TIME
 * select list back into a ConfCITScanAttributeDateVO for both lookups.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * This is the DAO layer class for the ADM.CONF_CIT_SCAN_ATTRIBUTE_DATE  
 */

public class ConfCITScanAttributeDateDAO extends DAO {
    
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. "
        + "All rights reserved.";

    /** Table names */
    private static final String TABLE_NAME = "ADM.CONF_CIT_SCAN_ATTRIBUTE_DATE";
    /** Column names */
    private static final String ID = "ID";
    private static final String PLATFORM = "PLATFORM";
    private static final String SW_SCAN_CONFIG_TIME = "SW_SCAN_CONFIG_TIME";
    
    /** SQL queries */
    private static final String ALL = ID + ", " + PLATFORM +
        ", " + SW_SCAN_CONFIG_TIME;
    
    /**
     * Names only PLATFORM and SW_SCAN_CONFIG_TIME. The database supplies ID, which doInsert reads
     * back as a generated key.
     */
    private static final String SQL_INSERT = " INSERT INTO ADM.CONF_CIT_SCAN_ATTRIBUTE_DATE"
            + " (PLATFORM, SW_SCAN_CONFIG_TIME) "
            + " VALUES "
            + " (?, ?)";

    
    /**
     * Used by doLoad. The columns come back in the order of ALL, which createVOFromResultSet reads
     * by position.
     */
    private static final String SQL_LOAD = " SELECT "
            + ALL + " FROM "
            + TABLE_NAME
            + " WHERE ID = ?";   
    
    /**
     * Matches by platform. If several rows share a platform, findAllScanAttributeDatesByPlatform
     * keeps only the first row returned.
     */
    private static final String SQL_LOAD_PLATFORM = " SELECT "
        + ALL + " FROM "
        + TABLE_NAME
        + " WHERE PLATFORM = ?";  
    
    // rows are matched by platform
    private static final String SQL_UPDATE = " UPDATE "
            + TABLE_NAME
            + " SET SW_SCAN_CONFIG_TIME = ? WHERE PLATFORM = ?";    
    
    /**
     * Constructor of the ConfCITScanAttributeDateDAO class
     */
    public ConfCITScanAttributeDateDAO()
    {
        super();
        // The inherited tableName receives the same name that the select and update text uses.
        tableName = TABLE_NAME;
    }

    /** 
     * Update of the ADM.CONF_CIT_SCAN_ATTRIBUTE_DATE
     * {@inheritDoc}
     */
    public void doUpdate(Connection conn, List<PersistentVO> confCitScanAttributeDateVOList)
                       throws SlmException
    {
        PreparedStatement stmt = null;
        try
        {
            // One statement serves every element. Each element is added as a batch entry, and all
            // entries are sent together by executeBatch.
            stmt = conn.prepareStatement(SQL_UPDATE);
            
            for ( PersistentVO perVO : confCitScanAttributeDateVOList )
            {
                ConfCITScanAttributeDateVO confCITScanAttribute = null;                
                // Any element that is not a ConfCITScanAttributeDateVO throws before executeBatch
                // runs, so nothing from this list is sent. For example, if the third of three
                // elements has another type, no row is updated.
                if (perVO instanceof ConfCITScanAttributeDateVO)
                {
                    confCITScanAttribute = (ConfCITScanAttributeDateVO)perVO;
                }
                else 
                {   
                    throw objectTypeIncorrectSlmException();
                }
                
                int col = 1;
                
                // The time goes first and the platform second, matching SET SW_SCAN_CONFIG_TIME =
                // ? WHERE PLATFORM = ?. The VO's oid plays no part, so one VO updates every row
                // that has its platform.
                DB2Utility.setOptDateTime(stmt, col++, confCITScanAttribute.getSwScanConfigTime());
                DB2Utility.setString(stmt, col++, confCITScanAttribute.getPlatform());
                stmt.addBatch();
            }
            
            // Update counts are not checked, so a platform with no row changes nothing and raises
            // no error.
            stmt.executeBatch();
        }
        catch (SQLException e)
        {       
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(stmt);
        }
    }
    
    /**
     * Checks if object is using a last modified column. Because the 
     * ConfCITScanAttributeDateVO doesn't have last modified column
     * then the method always return false
     * 
     * @see com.ibm.license.mgmt.dao.DAO#isUsingLastModifiedDate()
     */
    public boolean isUsingLastModifiedDate() 
    {
        return false;
    }

    /**
     * Returns the row from ADM.CONF_CIT_SCAN_ATTRIBUTE_DATE for the platform
     * 
     * @param platform
     * @return ConfCITScanAttributeDateVO or null if none is found
     * @throws SlmException
     */
    public ConfCITScanAttributeDateVO findAllScanAttributeDatesByPlatform(String platform) throws SlmException
    {
        
        ConfCITScanAttributeDateVO retVal = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = null;  
        try
        {           
            conn = getConnection();
            stmt = conn.prepareStatement(SQL_LOAD_PLATFORM);
            DB2Utility.setString(stmt, 1, platform);
            rs = stmt.executeQuery();
            // With no row the method returns null, and the finally block still closes the
            // statement and result set and releases the connection.
            if (!rs.next())
            {
                return  retVal;               
            }
            // Only the current, first matching row is turned into a VO.
            retVal = createVOFromResultSet(rs);
        }
        catch (SQLException e)
        {       
            trace.jerror("findAllScanAttributeDatesByPlatform", e); //NOTRANS
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(stmt);
            DB2Utility.close(rs);    
            releaseConnection(conn);
        }
        return retVal;
    }
    
    /** 
     * Insertion of the ConfCITScanAttributeDateVO-s
     * @param conn used connection 
     * @param confCitScanAttributeVOList list of values to insert 
     * @throws SlmException
     */
    protected void doInsert(Connection conn, List<PersistentVO> confCitScanAttributeVOList)
            throws SlmException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            // Naming the column "id" asks the driver to return that generated value, which is read
            // after each execute.
            stmt = conn.prepareStatement(SQL_INSERT, new String[]{"id"});
            
            for ( PersistentVO perVO : confCitScanAttributeVOList )
            {
                ConfCITScanAttributeDateVO confCITScanAttribute = null;                
                // A wrong element type throws objectTypeIncorrectSlmException after the earlier
                // elements of the list have already been inserted.
                if (perVO instanceof ConfCITScanAttributeDateVO)
                {
                    confCITScanAttribute = (ConfCITScanAttributeDateVO)perVO;
                }
                else 
                {
                    throw objectTypeIncorrectSlmException();
                }
                
                int col = 1;

                DB2Utility.setString(stmt, col++, confCITScanAttribute.getPlatform());
                DB2Utility.setOptDateTime(stmt, col++, confCITScanAttribute.getSwScanConfigTime());
                // Each row is executed on its own rather than in a batch, so its generated key can
                // be read before the next insert.
                stmt.execute(); 
                rs = stmt.getGeneratedKeys();
                // Moves to the key row. Its first column becomes the VO's oid, so an insert that
                // the database gives ID 42 leaves oid 42 on the caller's object.
                DB2Utility.forceNextResultSet(rs);
                confCITScanAttribute.oid = rs.getLong(1);
                // The key result set is closed for each row so that it is released before the next
                // insert reuses the statement.
                DB2Utility.close(rs);
            }
        }
        catch (SQLException e)
        {       
            trace.jerror("doInsert", e); //NOTRANS
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(stmt);
            DB2Utility.close(rs);            
        }
    }

    
    /**
     * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
     */
    protected PersistentVO doLoad(Connection conn, long id)
            throws SlmException
    {
        ConfCITScanAttributeDateVO retVal = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try
        {
            stmt = conn.prepareStatement(SQL_LOAD);
            DB2Utility.setLong(stmt, 1, id);
            
            rs = stmt.executeQuery();            
            // When no row has this id, the method returns null instead of a VO.
            if (rs.next())
            {
                retVal = createVOFromResultSet(rs); 
            }
        }
        catch (SQLException e)
        {       
            trace.jerror("doLoad", e); //NOTRANS
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(stmt);
            DB2Utility.close(rs);            
        }
        
        return retVal;
    }

    
    /**
     * Creates a Value Object
     * 
     * @param rs
     * @return ConfCITScanAttributeDateVO
     * @throws SQLException if data cannot be extracted
     */
    protected ConfCITScanAttributeDateVO createVOFromResultSet(ResultSet rs)
    	throws SQLException
    {
        ConfCITScanAttributeDateVO result = new ConfCITScanAttributeDateVO();

        int col = 1;
        // Reads positions 1 to 3 in the order of ALL: ID goes into the inherited oid, then the
        // platform, then the scan config time.
        result.oid = DB2Utility.getLong(rs, col++);
        result.setPlatform(DB2Utility.getString(rs, col++));
        result.setSwScanConfigTime(DB2Utility.getOptDateTime(rs, col++));
        
        return result;
    }  

    // --------------------------------------------------------------------//  
    /** 
     * Translates into ConfCITScanAttributeDateVO Value Object data items from
     * ADM.CONF_CIT_SCAN_ATTRIBUTE_DATE
     */
    public static class ConfCITScanAttributeDateVO extends PersistentVO {
        
        /**
         * The platform is the value that both the update and the platform lookup match rows by.
         */
        private String platform;
        private Date swScanConfigTime;
         
        public String toString()
        {
            // Prints the oid, platform and scan config time on one line.
            StringBuffer result = new StringBuffer(100);
            result.append("ConfCITScanAttributeDateVO");
            result.append(" Id:");
            result.append(oid);
            result.append(" Platform=");
            result.append(getPlatform());  
            result.append(" swScanConfigTime:");
            result.append(getSwScanConfigTime());
            return result.toString();
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getPlatform() {
            return platform;
        }

        public void setSwScanConfigTime(Date swScanConfigTime) {
            this.swScanConfigTime = swScanConfigTime;
        }

        public Date getSwScanConfigTime() {
            return swScanConfigTime;
        }
    }
}
