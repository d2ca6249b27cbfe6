/*
 * Reads and updates named text values in adm.swcat_control, where each row is found by its name
 * rather than a numeric id. load(String) and loadWithTransaction both go through
 * doLoad(Connection, String), which reads with getValue and wraps the name and value in a
 * SWControlVO. update and doUpdate write through setValue. The inherited numeric-key load and
 * doLoad, along with doInsert, throw UnsupportedOperationException. getValue and setValue work on
 * a connection the caller supplies and keeps, while getOptValue obtains and releases its own
 * connection.
 */
package com.ibm.license.mgmt.dao.swcat;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * SWControlHandler provides database access for SW control. The value of a SW
 * control is stored in the column named "ctrl_value".
 */
public class SWControlHandlerDAO extends DAO
{
    static final String        COPYRIGHT              = Copyright.COPYRIGHT_2007;

    
    private static final String SQL_SWCAT_GET_VALUE =
        "SELECT ctrl_value FROM adm.swcat_control WHERE name = ?";

    private static final String SQL_SWCAT_SET_VALUE =
        "UPDATE adm.swcat_control SET ctrl_value = ? WHERE name = ?";
    
    /**
     * Static so that the static getOptValue can trace. Instance methods also use the inherited
     * trace field.
     */
    static TraceHandler.TraceFeeder   strace                 = new TraceHandler.TraceFeeder(
                                                            SWControlHandlerDAO.class);

    public SWControlHandlerDAO()
    {
        tableName = "adm.swcat_control";
    }

    /**
     * Gets the value of a SWCAT control.
     * 
     * @param ctrlName
     *            The name of SWCAT control parameter
     * @return The value of the parameter.
     */
    public String getValue(String ctrlName, Connection conn) throws SlmException
    {
        strace.debug("getValue( " + ctrlName +", connection )");
        strace.jdata("getValue", ctrlName);

        // The connection belongs to the caller and is not released here.
        String value = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try
        {
            stmt = conn.prepareStatement(SQL_SWCAT_GET_VALUE);
            stmt.setString(1, ctrlName);
            rs = stmt.executeQuery();
            // Positions on the result row through DB2Utility.forceNextResultSet, instead of
            // testing rs.next() as getOptValue does.
            DB2Utility.forceNextResultSet(rs);
            value = rs.getString(1);
            strace.jdata("getValue", value);
        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }

        return value;
    }
    
    /**
     * Gets the value of a SWCAT control.
     * 
     * @param ctrlName
     *            The name of SWCAT control parameter
     * @return The value of the parameter or null, if it does not exist.
     */
    public static String getOptValue(String ctrlName) throws SlmException
    {
        strace.debug("getOptValue( " + ctrlName + ")");
        strace.jdata("getOptValue", ctrlName);

        String value = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Acquired before the try, so if getConnection fails nothing is released. Calling it from
        // this static method means getConnection is static in the base DAO.
        Connection conn = getConnection();
        try
        {
            stmt = conn.prepareStatement(SQL_SWCAT_GET_VALUE);
            stmt.setString(1, ctrlName);
            rs = stmt.executeQuery();
            // A name with no row yields null instead of an error.
            if (!rs.next())
            {
                value = null;
            }
            else
            {
                value = DB2Utility.getString(rs, 1);
            }
            strace.jdata("getOptValue", value);
        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            // Releases the connection this method acquired, after the result set and statement are
            // closed.
            releaseConnection(conn);
        }

        return value;
    }

    /**
     * Sets the value of a SWCAT control.
     * 
     * @param ctrlName
     *            The name of SWCAT control parameter
     * @param value
     *            The value of the parameter
     */
    public void setValue(Connection con, String ctrlName, String value)
            throws SlmException
    {
        // Binds the value first and the name second, matching the UPDATE text. The update count is
        // not checked, so an unknown name changes nothing and raises no error.
        strace.debug("setValue( connection, " + ctrlName +", " + value + " )");
        PreparedStatement stmt = null;
        try
        {
            stmt = con.prepareStatement(SQL_SWCAT_SET_VALUE);
            stmt.setString(1, value);
            stmt.setString(2, ctrlName);
            stmt.executeUpdate();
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

    @Override
    protected void doInsert(Connection con, List<PersistentVO> list)
            throws SlmException
    {
        // Rows cannot be created through this DAO; setValue only updates existing names.
        throw new UnsupportedOperationException(
                "Insert not supported for ControlHandlerDAO");

    }

    @Override
    protected PersistentVO doLoad(Connection con, long vKey)
            throws SlmException
    {
        // Numeric keys are not used for controls; doLoad(Connection, String) is the working
        // overload.
        throw new UnsupportedOperationException(
                "Load not supported for ControlHandlerDAO");
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> list)
            throws SlmException
    {
        // Items that are not SWControlVO are skipped without error. Each control is written with
        // its own UPDATE on the given connection.
        for (PersistentVO vo : list)
        {
            SWControlVO controlVO = null;
            if (vo instanceof SWControlVO)
            {

                controlVO = (SWControlVO) vo;
                setValue(con, controlVO.getName(), controlVO.getValue());
            }
        }
    }

    /**
     * Overriding DAO's load method because 'oid' is actually a string.
     */
    @Override
    public PersistentVO load(long vKey) throws SlmException
    {
        throw new UnsupportedOperationException(
                "load(long oid) not supported for ControlHandlerDAO use load(String oid) instead");
    }

    /**
     * Loads a control by name, since 'oid' is actually a string.
     */
    public PersistentVO load(String name) throws SlmException
    {
        // Reads on a fresh connection without starting a transaction; loadWithTransaction is the
        // variant that does.
        strace.debug("load(" + name + ")");
        PersistentVO vo = null;

        Connection connection = null;
        try
        {
            connection = getConnection();
            vo = doLoad(connection, name);
        }
        finally
        {
            releaseConnection(connection);
        }

        return vo;
    }

    /**
     * Overriding DAO's update method because 'oid' is actually a string.
     */
    @Override
    public void update(PersistentVO vo) throws SlmException
    {
        // Wraps the single VO in a list and runs doUpdate on a connection obtained here, which is
        // released in the finally block.
        Connection conn = null;
        try
        {
            conn = getConnection();
            List<PersistentVO> l = new ArrayList<PersistentVO>();
            l.add(vo);
            doUpdate(conn, l);
        }
        finally
        {
            releaseConnection(conn);
        }
    }

    /**
     * Reads the value of a control and wraps it in a SWControlVO object.
     */
    protected PersistentVO doLoad(Connection con, String vKey)
            throws SlmException
    {
        // Uses the given connection, and the VO's name is the key that was passed in.
        String value = getValue(vKey, con);
        return new SWControlVO(vKey, value);
    }

    /**
     * Loads a SWCAT control parameter. Within a transaction.
     * 
     * @param vKey
     *            The name of SWCAT control parameter.
     * @return The loaded control.
     */
    public PersistentVO loadWithTransaction(String vKey) throws SlmException
    {
        strace.debug("loadWithTransaction(" + vKey + ")");
        ITransactionManager tranMan = TransactionManagerFactory
                .getTransactionManager();
        PersistentVO vo = null;
        Connection connection = null;
        
        try
        {
            // The transaction begins before the connection is obtained, and commit follows the
            // read.
            tranMan.begin();

            connection = getConnection();
            vo = doLoad(connection, vKey);

            tranMan.commit();

        }
        catch (SlmException e)
        {
            // Rolls back and rethrows the same SlmException after tracing it.
            tranMan.rollback();
            trace.jerror("loadWithTransaction(" + vKey + ")", e);
            throw e;
        }
        catch (TransactionException e)
        {
            tranMan.rollback();
            trace.jerror("loadWithTransaction(" + vKey + ")", e);
            // Transaction failures are rolled back and reported as the CODDB2005E SlmException.
            throw new SlmException("CODDB2005E");
        }
        finally
        {
            // Releases the connection before ending the transaction.
            releaseConnection(connection);
            tranMan.end();
        }
        return vo;
    }

    /**
     * This class represents value-object for the SWCAT control table.
     */
    public static class SWControlVO extends PersistentVO
    {

        /**
         * The control's name serves as its key in place of a numeric oid.
         */
        private String name;
        private String value;

        public void setValue(String string)
        {
            value = string;

        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getValue()
        {
            return value;
        }

        @Override
        public String toString()
        {
            return "(name=" + name + ", value=" + value + ")";
        }

        /**
         * Takes the control name and its current value. doLoad builds one from the name it was
         * given and the value read from the table.
         */
        public SWControlVO(String name, String value)
        {
            super();
            this.name = name;
            this.value = value;

        }
    }

}
