/*
 * Maps rows of the adm.tier table to TierVO objects and back through JDBC. The insert, load,
 * update and delete hooks use a connection supplied by the caller, while findAll takes and
 * releases its own connection. Every read selects the same column list and passes the row to
 * createVOFromResultSet, which reads columns by position, so that list and that method must change
 * together. Inserts fill each object's oid from the id the database generates, and updates and
 * deletes then find rows by that oid.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TierDAO extends DAO {
    
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    
    /**
     * Column list shared by SQL_SELECT_ALL and SQL_LOAD. Its order, with id first and description
     * last, is the positional order createVOFromResultSet reads, so reordering or adding a column
     * here needs the same change there.
     */
    private static final String ALL =   
        " id, " +
        " name, " +
        " system_model, " +
        " stg_group, " +
        " start_date, " +
        " end_date, " +
        " description ";
    
    private static final String SQL_SELECT_ALL =         
        "SELECT " + ALL +
        " FROM adm.tier";    
        
    /**
     * The id column is left out so the database supplies it, and doInsert asks for it back as a
     * generated key.
     */
    private static final String SQL_INSERT = 
        " INSERT INTO adm.tier " +
        " (name, system_model, stg_group, start_date, end_date, description) " +
        " VALUES " +
        " (?, ?, ?, ?, ?, ?)";       
    
    /**
     * Parameters 1 to 6 take the same fields in the same order as SQL_INSERT, and parameter 7 is
     * the oid that picks the row.
     */
    private static final String SQL_UPDATE =
        " UPDATE adm.tier " +
        " SET " +
        " 	name = ?, " +
        " 	system_model = ?, " +
        " 	stg_group = ?, " +
        " 	start_date = ?, " +
        " 	end_date = ?, " +
        " 	description = ?" +
        " WHERE" +
        "	id = ? ";        
    
    private static final String SQL_DELETE =
        " DELETE FROM adm.tier " +
        " WHERE" +
        "	id = ? ";

    private static final String SQL_LOAD =         
        " SELECT " + ALL +
        " FROM adm.tier " +
        " WHERE " +
        " 	id = ?";   
    
    /**
     * Default constructor for TierDAO
     */
    public TierDAO() {
        // Sets the inherited table name to the same table that every SQL string here uses.
        tableName = "adm.tier";
    }

    /**
     * Inserts each TierVO one at a time rather than in a batch, because the generated id is read
     * back after each execute and stored in that object's oid. An element that is not a TierVO
     * throws, and this method does not undo rows already inserted for earlier elements. An empty
     * list prepares the statement and inserts nothing.
     */
    @Override
    protected void doInsert( Connection con, List<PersistentVO> os ) throws SlmException {
        PreparedStatement statement = null;
        ResultSet rs = null;
        
        try {
            // Naming the id column here is what makes getGeneratedKeys return it after each
            // execute.
            statement = con.prepareStatement( SQL_INSERT, new String[]{"id"} );        
            for ( PersistentVO persistentVO : os ) {
                TierVO vo = null;            
                if( persistentVO instanceof TierVO ) {
                    vo = (TierVO)persistentVO;                    
                } else {
                    throw objectTypeIncorrectSlmException();
                }
                
                // set values
                int i = 1; 
                // The bind order must match the column order in SQL_INSERT. The two dates are
                // bound through setDay and read back through getDay.
                DB2Utility.setString( statement, i++, vo.name );
                DB2Utility.setString( statement, i++, vo.systemModel ); 
                DB2Utility.setString( statement, i++, vo.stgGroup ); 
                DB2Utility.setDay( statement, i++, vo.startDate );
                DB2Utility.setDay( statement, i++, vo.endDate ); 
                DB2Utility.setString( statement, i++, vo.description ); 
               
                // execute
                statement.execute();
                // The key result holds the new id in column 1. It is closed right after reading so
                // the next iteration can open its own.
                rs = statement.getGeneratedKeys();
                DB2Utility.forceNextResultSet( rs );
                vo.oid = rs.getLong( 1 );	
                DB2Utility.close( rs );		                
            }
        } catch (SQLException e) {
            trace.jerror( "doInsert", e );
            throw SqlUtility.sqlToSlmException( e );
        } finally {	      
            DB2Utility.close( statement );  
            // Closing rs here also covers an exception thrown between getGeneratedKeys and the
            // close inside the loop.
            DB2Utility.close( rs );
        }
    }

    @Override
    protected TierVO doLoad( Connection con, long oid ) throws SlmException {
        // Returns the row with the given oid, or null when no row matches. A database error is
        // traced and rethrown as an SlmException.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        TierVO vo = null;
        try {                 
            stmt = con.prepareStatement( SQL_LOAD );             
            DB2Utility.setLong( stmt, 1, oid );  
            rs = stmt.executeQuery();
            // When no row matches, vo stays null. doDelete relies on this to detect an unknown
            // oid.
            if( rs.next() ) {
                vo = createVOFromResultSet( rs );
            }
        } catch (SQLException e) { 
            trace.jerror( "doLoad", e );
            throw SqlUtility.sqlToSlmException( e );
        } finally {
            DB2Utility.close( stmt );
            DB2Utility.close( rs );
        }
        return vo;
    }

    /**
     * Each object's seven values are queued with addBatchUpdate, and sendBatchUpdate is called
     * once after the loop. An element that is not a TierVO throws before sendBatchUpdate is
     * reached.
     */
    @Override
    protected void doUpdate( Connection con, List<PersistentVO> os ) throws SlmException {
        PreparedStatement stmt = null;
        try {               
            stmt = con.prepareStatement( SQL_UPDATE );     
            for (PersistentVO persistentVO : os) {
                TierVO vo = null;
                if( persistentVO instanceof TierVO ) {
                    vo = (TierVO)persistentVO;                    
                } else {
                    throw objectTypeIncorrectSlmException();
                }
                int i = 1;
                DB2Utility.setString( stmt, i++, vo.name );
                DB2Utility.setString( stmt, i++, vo.systemModel ); 
                DB2Utility.setString( stmt, i++, vo.stgGroup ); 
                DB2Utility.setDay( stmt, i++, vo.startDate );
                DB2Utility.setDay( stmt, i++, vo.endDate ); 
                DB2Utility.setString( stmt, i++, vo.description );
                // The oid is bound last because it fills the WHERE id = ? placeholder, which is
                // parameter 7.
                DB2Utility.setLong( stmt, i++, vo.oid );
                DB2Utility.addBatchUpdate( stmt );
            }
            DB2Utility.sendBatchUpdate( stmt );
        } catch (SQLException e) {
            trace.jerror( "doUpdate", e );
            throw SqlUtility.sqlToSlmException( e );
        } finally {
            DB2Utility.close( stmt );
        }    
    }
    
    /**
     * Writes the given objects to the database table in list order, each one
     * to the existing row with its oid. If an oid does not exist in database,
     * an SlmException will be thrown. The operation is not transactional,
     * i.e. some rows may have been updated if an exception has been thrown.
     *
     * @param con
     *            The connection to use to access the database.
     * @param list
     *            The objects to write to the database.
     * @exception SlmException
     *                if the table does not contain all rows with given oids
     *                or if a problem occurs accessing the database.
     */
    @Override
    protected void doDelete( Connection con, List<PersistentVO> list )
        throws SlmException {
        PreparedStatement statement = null;

        try {
            statement = con.prepareStatement(SQL_DELETE);
            
            // Each object is looked up with doLoad before it is deleted, so an unknown oid throws
            // CODDB2002E. Rows deleted for earlier objects stay deleted, because nothing here
            // rolls them back. doLoad opens its own statement on the same connection while this
            // delete statement stays open.
            for (PersistentVO persistentVO : list) {
                TierVO vo = null;            
                if( persistentVO instanceof TierVO ) {
                    vo = (TierVO)persistentVO;                    
                } else {
                    throw objectTypeIncorrectSlmException();
                }
                // check that the row exists
                TierVO existing = doLoad( con, vo.getOid() );
                if( null != existing  ) {    
                    // set the id
                    DB2Utility.setLong( statement, 1, existing.oid );
                    // execute
                    statement.execute();                 
                } else {
                    // not found, throw exception
                    throw new SlmException("CODDB2002E");
                }                
            }                 
        } catch (SQLException e) {
            trace.jerror( "doDelete", e );
            throw SqlUtility.sqlToSlmException( e );
        } finally {
            DB2Utility.close( statement );            
        } 
    }
    
    /**
     * Returns all tiers
     * @return List of TierVO objects.
     * @throws SlmException
     */
    public List<TierVO> findAll() throws SlmException{
        // Unlike the do* methods, this method takes its own connection from getConnection and
        // always hands it back through releaseConnection in finally. The query has no ORDER BY, so
        // the list keeps whatever order the database returns. An empty table gives an empty list,
        // never null.
        List<TierVO> list = new ArrayList<TierVO>();
        PreparedStatement stmt = null;
        Connection conn = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(SQL_SELECT_ALL);
            rs = stmt.executeQuery();            
            while( rs.next() ) {
                list.add( createVOFromResultSet( rs ) );
            }
        } catch (SQLException sqle) {
            trace.jerror("findAll", sqle);
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return list;
    }

    /** 
     * {@inheritDoc} 
     */
    @Override
    public boolean isUsingLastModifiedDate() {        
        return false;
    }

    /** 
     * {@inheritDoc} 
     */    
    @Override
    protected TierVO createVOFromResultSet( ResultSet rs ) throws SQLException {
        // Reads columns strictly by position, matching ALL. Column 1 is id into oid, 2 is name, 3
        // is system_model, 4 is stg_group, 5 and 6 are the dates through getDay, and 7 is
        // description.
        TierVO vo = new TierVO(); 
        int i = 1;
        vo.oid = DB2Utility.getLong( rs, i++ );
        vo.name = DB2Utility.getString( rs, i++ );
        vo.systemModel = DB2Utility.getString( rs, i++ );
        vo.stgGroup = DB2Utility.getString( rs, i++ );        
        vo.startDate = DB2Utility.getDay( rs, i++ );
        vo.endDate = DB2Utility.getDay( rs, i++ );
        vo.description = DB2Utility.getString( rs, i++ );        
        return vo;
    }    
    
    /**
     * Holds one tier row. The DAO reads and writes its private fields directly, which Java allows
     * because the class is nested. The six-argument constructor sets only the data fields, not
     * oid, which is filled by doInsert or when a row is loaded.
     */
    public static class TierVO extends PersistentVO {
        
        private String systemModel;
        private String stgGroup;
        private String name;
        /**
         * Both dates are written with setDay and read with getDay.
         */
        private Date startDate;
        private Date endDate;
        private String description;
        
        public TierVO() {
            // empty
        }
        
        /**
         * Constructor for TierVO
         * 
         * @param systemModel
         * @param stgGroup
         * @param name
         * @param startDate
         * @param endDate
         * @param description
         */
        public TierVO( String systemModel, String stgGroup, String name, Date startDate, Date endDate, String description ) {
            this.systemModel = systemModel;
            this.stgGroup = stgGroup;
            this.name = name;
            this.startDate = startDate;
            this.endDate = endDate;
            this.description = description;
        }


        /**
         * Getter for systemModel
         * 
         * @return the systemModel
         */
        public String getSystemModel() {
            return systemModel;
        }


        /**
         * Setter for systemModel
         * 
         * @param systemModel the systemModel to set
         */
        public void setSystemModel( String systemModel ) {
            this.systemModel = systemModel;
        }


        /**
         * Getter for stgGroup
         * 
         * @return the stgGroup
         */
        public String getStgGroup() {
            return stgGroup;
        }


        /**
         * Setter for stgGroup
         * 
         * @param stgGroup the stgGroup to set
         */
        public void setStgGroup( String stgGroup ) {
            this.stgGroup = stgGroup;
        }


        /**
         * Getter for name
         * 
         * @return the name
         */
        public String getName() {
            return name;
        }


        /**
         * Setter for name
         * 
         * @param name the name to set
         */
        public void setName( String name ) {
            this.name = name;
        }


        /**
         * Getter for startDate
         * 
         * @return the startDate
         */
        public Date getStartDate() {
            return startDate;
        }


        /**
         * Setter for startDate
         * 
         * @param startDate the startDate to set
         */
        public void setStartDate( Date startDate ) {
            this.startDate = startDate;
        }


        /**
         * Getter for endDate
         * 
         * @return the endDate
         */
        public Date getEndDate() {
            return endDate;
        }


        /**
         * Setter for endDate
         * 
         * @param endDate the endDate to set
         */
        public void setEndDate( Date endDate ) {
            this.endDate = endDate;
        }


        /**
         * Getter for description
         * 
         * @return the description
         */
        public String getDescription() {
            return description;
        }


        /**
         * Setter for description
         * 
         * @param description the description to set
         */
        public void setDescription( String description ) {
            this.description = description;
        }     
        
        /** {@inheritDoc} */
        @Override
        public String toString() {         
            return "Oid: " + this.oid
                + " name: " + this.name
                + " systemModel: " + this.systemModel
                + " stgGroup " + this.stgGroup
                + " name: " + this.name
                + " startDate: " + this.startDate
                + " endDate:  " + this.endDate
                + " description: " + this.description;
        }        
    }
}
