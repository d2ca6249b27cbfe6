/*
 * Reads every row of adm.IGNORE_RULE as name, pattern and type strings into a list of IgnoreVO.
 * The table is read-only through this class: insert, load and update each trace and throw an
 * SlmException with code CODIF0667E. loadAll gets its own connection, maps each row with
 * fillVoFromRS by column position, and releases everything in its finally block.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IgnoreDAO extends DAO
{

    /**
     * Copyright
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /*----------------------------------------------------------
    *
    * SQL strings section
    *
    ---------------------------------------------------------*/

    /**
     * Load SQL stament
     */
    private static String SQL_LOAD = " SELECT name, pattern, type  FROM adm.IGNORE_RULE ";

    /**
     * Custom Ignore type 
     *
     */
    public static class IgnoreVO extends PersistentVO
    {
        /**
         * All three values are kept as the strings read from the row, with no checks.
         */
        private String name;
        private String pattern;
        private String type;
        
        public String toString()
        {
            String ret = "name " + name + ", pattern " + pattern + ", type " + type;
            return ret;
        }
        
        /**
         * @return the name
         */
        public String getName()
        {
            return name;
        }
        
        /**
         * @param name the name to set
         */
        public void setName(String name)
        {
            this.name = name;
        }
        
        /**
         * @return the pattern
         */
        public String getPattern()
        {
            return pattern;
        }
        
        /**
         * @param pattern the pattern to set
         */
        public void setPattern(String pattern)
        {
            this.pattern = pattern;
        }
        
        /**
         * @return the type
         */
        public String getType()
        {
            return type;
        }
        
        /**
         * @param type the type to set
         */
        public void setType(String type)
        {
            this.type = type;
        }
    }

    /*----------------------------------------------------------
    *
    * Class section
    *
    ---------------------------------------------------------*/

    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException
    {
        // The same message code is used by all three unsupported operations, and each traces it
        // under its own method name before throwing.
        SlmException e = new SlmException("CODIF0667E");
        trace.jerror("doInsert", e);
        throw e;
    }

    protected PersistentVO doLoad(Connection con, long oid) throws SlmException
    {
        SlmException e = new SlmException("CODIF0667E");
        trace.jerror("doLoad", e);
        throw e;
    }

    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException
    {
        SlmException e = new SlmException("CODIF0667E");
        trace.jerror("doUpdate", e);
        throw e;
    }

    public List<IgnoreVO> loadAll() throws SlmException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        IgnoreVO vo = null;
        Connection con = null;
        // The list is created before the query, so an empty table yields an empty list, never
        // null.
        List<IgnoreVO> ret = new ArrayList<IgnoreVO>();
        
        try
        {
            con = getConnection();
            stmt = con.prepareStatement(SQL_LOAD);
            rs = stmt.executeQuery();
            
            while(rs.next())
            {
                vo = new IgnoreVO();
                // Each pass uses a new value object, so list entries are never shared.
                IgnoreDAO.fillVoFromRS(vo, rs);
                ret.add(vo);
            }
        }
        catch (SQLException e)
        {
            trace.jerror("loadAll", e);
            // The SQLException is traced, then rethrown as an SlmException.
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            // Connection, result set and statement are all released here whether the query worked
            // or failed.
            this.releaseConnection(con);
            
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
        
        return ret;
    }
    
    private static void fillVoFromRS(IgnoreVO ignVo, ResultSet rs) throws SQLException
    {
        // Column positions match the SQL_LOAD select list: 1 name, 2 pattern, 3 type.
        ignVo.setName(DB2Utility.getString(rs, 1));
        ignVo.setPattern(DB2Utility.getString(rs, 2));
        ignVo.setType(DB2Utility.getString(rs, 3));
    }

}
