/*
 * Stores and reads rows of ADM.DEPENDENCY_DISCOVERY, each pairing an agent id with three
 * timestamps: scan requested, configuration sent and scan received. Insert, load and update use a
 * Connection passed in by the caller and leave it open, while findAllDependencyDiscoveries gets
 * and releases its own connection. Both read paths build objects through createVOFromResultSet,
 * which reads columns by position in the order fixed by ALL. The nested value object carries the
 * four column values between Java and the table.
 */
package com.ibm.license.mgmt.dao.depdiscovery;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Dependency Discovery Data Access Object.
 */
public class DependencyDiscoveryDAO extends DAO {
    
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001, 2014. All rights reserved.";
    
    private static final String TABLE_NAME = "ADM.DEPENDENCY_DISCOVERY";
    
    private static final String COLUMN_AGENT_ID = "AGENT_ID";
    private static final String COLUMN_SCAN_REQUESTED = "SCAN_REQUESTED";
    private static final String COLUMN_CONFIG_SENT = "CONFIG_SENT";
    private static final String COLUMN_SCAN_RECEIVED = "SCAN_RECEIVED";
    
    /**
     * ALL fixes the column order shared by the insert placeholders, both SELECTs and the
     * positional reads in createVOFromResultSet, so reordering it without changing those index
     * sequences would put values in the wrong fields.
     */
    private static final String ALL = COLUMN_AGENT_ID + ", " + COLUMN_SCAN_REQUESTED + ", "
            + COLUMN_CONFIG_SENT + ", " + COLUMN_SCAN_RECEIVED;
    
    private static final String SQL_INSERT = " INSERT INTO " + TABLE_NAME 
    + " (" + ALL + ")  VALUES  (?, ?, ?, ?)";
      
    private static final String SQL_LOAD = " SELECT " + ALL + " FROM " + TABLE_NAME 
        + " WHERE " + COLUMN_AGENT_ID + " = ?";
    
    private static final String SQL_LOAD_ALL = " SELECT " + ALL + " FROM " + TABLE_NAME;
    
    /**
     * The three timestamps come first and the agent id is the fourth parameter, in the WHERE
     * clause, so doUpdate binds the id last while doInsert binds it first.
     */
    private static final String SQL_UPDATE = " UPDATE " + TABLE_NAME 
        + " SET " + COLUMN_SCAN_REQUESTED + " = ?" + ", "
        + COLUMN_CONFIG_SENT + " = ?" + ", "
        + COLUMN_SCAN_RECEIVED + " = ? "
        + " WHERE " + COLUMN_AGENT_ID + " = ? ";
    
    
    /**
     * Executes the insert once per element rather than batching; if an element is not a
     * DependencyDiscoveryVO, the exception comes after earlier elements were already executed on
     * the caller's connection, whose transaction handling decides whether they persist.
     */
    @Override
    public void doInsert(Connection con, List<PersistentVO> os) throws SlmException
    {
        PreparedStatement statement = null;
        try
        {            
            statement = con.prepareStatement(SQL_INSERT);
            
            for(PersistentVO persistentVO : os)
            {
                DependencyDiscoveryVO vo = null;
                if (persistentVO instanceof DependencyDiscoveryVO) 
                {
                    vo = (DependencyDiscoveryVO)persistentVO;
                    int i = 1;
                    DB2Utility.setLong(statement, i++, vo.agent_id);
                    // The scan-requested time uses setGmtTimestamp while the other two use
                    // setOptGmtTimestamp, the same pairing of plain and Opt calls used when
                    // reading in createVOFromResultSet.
                    DB2Utility.setGmtTimestamp(statement, i++, vo.scan_requested);
                    DB2Utility.setOptGmtTimestamp(statement, i++, vo.config_sent);
                    DB2Utility.setOptGmtTimestamp(statement, i++, vo.scan_received);
                    statement.execute();                
                } 
                else 
                {
                    throw objectTypeIncorrectSlmException();
                }
            }
        }
        catch (SQLException e)
        {
            trace.jerror("doInsert", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(statement);
        }
    }
    
    
    /**
     * Returns every row of the table as a new list, which is empty when the table has no rows; the
     * connection is released in the finally block even when the query fails.
     */
    public List<DependencyDiscoveryVO> findAllDependencyDiscoveries() throws SlmException
    {
        List<DependencyDiscoveryVO> vos = new ArrayList<>();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        Connection con = null;
        try
        {            
            con = getConnection();
            stmt = con.prepareStatement(SQL_LOAD_ALL);

            rs = stmt.executeQuery();
            while (rs.next())
            {
                DependencyDiscoveryVO vo = createVOFromResultSet(rs);                
                vos.add(vo);
            }
        }
        catch (SQLException e)
        {
            trace.jerror("findAllScanAttributeDates", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(stmt);
            DB2Utility.close(rs);
            releaseConnection(con);
        }

        return vos;        
    }
    
    

    /**
     * Loads a Record from the  database.
     */
    @Override
    public PersistentVO doLoad(Connection con, long oid)
    throws SlmException 
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The oid is bound as the agent id; vo stays null and is returned as null when no row
        // matches, and when several rows match only the first is mapped.
        DependencyDiscoveryVO vo = null;

        try
        {
            
            stmt = con.prepareStatement(SQL_LOAD);
            DB2Utility.setLong(stmt, 1, oid);
            rs = stmt.executeQuery();
            if (rs.next())
            {
                vo = createVOFromResultSet(rs);
            }

        }
        catch (SQLException e)
        {
            trace.jerror("doLoad", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(stmt);
            DB2Utility.close(rs);
        }

        return vo;
    }
    
    /**
     * Reads columns 1 to 4 in ALL order, for example agent id 7, then the three timestamps. The
     * constructor first stamps scan_requested with the current GMT time, but the next line
     * overwrites it with the stored value, so a loaded object always reflects the database.
     */
    @Override
    protected DependencyDiscoveryVO createVOFromResultSet(ResultSet rset)
    throws SQLException
    {
        int i = 1;
        DependencyDiscoveryVO vo = new DependencyDiscoveryVO(rset.getLong(i++));
        vo.setScan_requested(DB2Utility.getGmtTimestamp(rset, i++));
        vo.setConfig_sent(DB2Utility.getOptGmtTimestamp(rset, i++));
        vo.setScan_received(DB2Utility.getOptGmtTimestamp(rset, i++));
        return vo;
    }    
    
    /**
     * Adds one parameter set per element to a batch and sends it with a single executeBatch; the
     * type check comes before binding, so a wrong element throws before executeBatch and none of
     * this call's updates is sent. Update counts are not inspected, so an agent id with no row
     * changes nothing without error.
     */
    @Override
    public void doUpdate(Connection con, List<PersistentVO> os)
    throws SlmException 
    {
        PreparedStatement stmt = null;
        try
        {
            
            stmt = con.prepareStatement(SQL_UPDATE);

            for (PersistentVO pVO : os)
            {
                DependencyDiscoveryVO vo = null;
                if (pVO instanceof DependencyDiscoveryVO)
                {
                    vo = (DependencyDiscoveryVO)pVO;
                }
                else
                {
                    throw objectTypeIncorrectSlmException();
                }

                int i = 1;

                DB2Utility.setGmtTimestamp(stmt, i++, vo.getScan_requested());
                DB2Utility.setOptGmtTimestamp(stmt, i++, vo.getConfig_sent());
                DB2Utility.setOptGmtTimestamp(stmt, i++, vo.getScan_received());
                DB2Utility.setLong(stmt, i++, vo.getAgent_id());

                stmt.addBatch();
            }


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
     * Persistent Value Object for ADM.DEPENDENCY_DISCOVERY table.
     */
    public static class DependencyDiscoveryVO extends PersistentVO 
    {

        private long agent_id;
        private Timestamp scan_requested;
        private Timestamp config_sent;
        private Timestamp scan_received;


        /**
         * A new object gets scan_requested set to the current GMT time from TimeManager, while
         * config_sent and scan_received start as null until set.
         */
        public DependencyDiscoveryVO(long agent_id) 
        {
            
            Calendar now = TimeManager.getGmtCalendar();
            Timestamp  timestamp  = new Timestamp(now.getTime().getTime());
            
            this.scan_requested = timestamp;
            this.agent_id = agent_id;
        }

        public void setScan_received(Timestamp scan_received) {
            this.scan_received = scan_received;
        }

        public Timestamp getScan_received() {
            return scan_received;
        }

        public void setConfig_sent(Timestamp config_sent) {
            this.config_sent = config_sent;
        }

        public Timestamp getConfig_sent() {
            return config_sent;
        }

        public void setScan_requested(Timestamp scan_requested) {
            this.scan_requested = scan_requested;
        }

        public Timestamp getScan_requested() {
            return scan_requested;
        }

        public void setAgent_id(long agent_id) {
            this.agent_id = agent_id;
        }

        public long getAgent_id() {
            return agent_id;
        }

        /**
         * Only the first pair is followed by a space, so an agent with id 7 and no other times
         * prints as "agent_id:7 scan_requested:<time>config_sent:nullscan_received:null".
         */
        @Override
        public String toString()
        {
            return "agent_id" + ":" + this.agent_id + " " +
           "scan_requested" + ":" + this.scan_requested + 
           "config_sent" + ":" + this.config_sent +
           "scan_received" + ":" + this.scan_received;
           
        }
        
    }
    
    
}
