/*
 * Reads and writes single name/value rows of the adm.control table, where each row is keyed by its
 * name. getValue and setValue work on a Connection the caller passes in, so they can run inside an
 * open transaction. load(String), update, loadWithTransaction and updateWithTransaction get a
 * pooled connection themselves and release it in a finally block. getOptValue is a static read
 * that returns null when no row matches. Loads build a nested ControlVO, updates pass a one-item
 * list to doUpdate, which calls setValue for each ControlVO, and insert or load by numeric oid are
 * rejected.
 */
package com.ibm.license.mgmt.dao;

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

public class ControlHandlerDAO extends DAO {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
    /** SQL to read the value of the control table */
	private static final String SQL_GET_VALUE =
	    "SELECT value FROM adm.control WHERE name = ?";
    /** SQL to update the value of the control table */
	private static final String SQL_SET_VALUE =
	    "UPDATE adm.control SET value = ? WHERE name = ?";
    
	/** Trace Utility */
	static TraceHandler.TraceFeeder strace = new TraceHandler.TraceFeeder(ControlHandlerDAO.class);
	
	/*******************************************************************************
	 * Constructor
	 ******************************************************************************/
	protected ControlHandlerDAO() {
		// The name is stored in the base class field, but the SQL constants above name the table
		// directly, so the two must be changed together.
		tableName = "adm.control";
    }
	
    /** 
     * Read the value of a row in the control table.
     * The DB2 connection is supplied as argument. This allows
     * use in transaction block.
     *  
     * throws SlmException 
     */
    public String getValue(String name, Connection c) throws SlmException {
        strace.debug("getValue( " + name + ", connection )");
        strace.jdata("getValue", name);
        String result = null;
		PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Only the statement and result set are closed in the finally block; the Connection
            // belongs to the caller and stays open.
            stmt = c.prepareStatement(SQL_GET_VALUE);
            stmt.setString(1, name);
            rs = stmt.executeQuery();
            // No rs.next() test is made here, unlike in getOptValue; moving to the row and
            // handling a name with no row are left to DB2Utility.forceNextResultSet.
            DB2Utility.forceNextResultSet(rs);
            // Column 1 is the single selected column, value; a SQL NULL is returned as a Java
            // null.
            result = rs.getString(1);
            strace.jdata("getValue", result);
        } catch (SQLException e) {
        	strace.jerror( "getValue", e);
            // SQL failures are traced and then converted, so callers only have to handle
            // SlmException.
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
        	DB2Utility.close(stmt);
        }
        return result;
    }

    /** 
     * Read the value of a row in the control table.
     * Connection will be fetch from DB2 Connection pool.
     *  
     * throws SlmException 
     */
	public static String getOptValue(String name) throws SlmException {
		strace.debug("getOptValue( " + name + ")");
        strace.jdata("getOptValue", name);
        String result = null;
		PreparedStatement stmt = null;
        ResultSet rs = null;
        // The connection is taken before the try, so the finally block only releases a connection
        // that was actually obtained.
        Connection c = getConnection();
        try {
            stmt = c.prepareStatement(SQL_GET_VALUE);
            stmt.setString(1, name);
            rs = stmt.executeQuery();
            
            // A missing name gives null instead of an error; for example, getOptValue("missing")
            // returns null and traces the text "null".
            if (!rs.next()) {
            	result = null; 
            } else {
                result = DB2Utility.getString(rs,1);
            }
            
           
            strace.jdata("getOptValue", (result != null ? result : "null"));
        } catch (SQLException e) {
        	strace.jerror( "getOptValue", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
        	DB2Utility.close(stmt);
        	// Released last, after the result set and statement that were opened on it have been
        	// closed.
        	DAO.releaseConnection(c);
        }
        return result;
	}
	
    /** 
     * Update the value of a row in the control table.
     * The DB2 connection is supplied as argument. This allows
     * use in transction block.
     * @throws SlmException 
     */
    public void setValue(Connection conn, String name, String value) throws SlmException {
        strace.debug("setValue( connection, " + name + ", " + value + " )");        
		PreparedStatement controlStatement = null;
        try {
            // Value is bound first and name second, matching SET value = ? WHERE name = ?; for
            // example, setValue(conn, "n", "v") binds "v" to 1 and "n" to 2.
            controlStatement = conn.prepareStatement(SQL_SET_VALUE);
            controlStatement.setString(1, value);
            controlStatement.setString(2, name);
            // The returned row count is not checked, so a name with no row changes nothing and
            // raises no error.
            controlStatement.executeUpdate();
            strace.jdata("setValue( connection, " + name + ", " + value + " )", "update executed");
        } catch (SQLException e) {
        	strace.jerror( "setValue", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(controlStatement);
        }
    }

	@Override
	protected void doInsert( Connection con, List<PersistentVO> pVOs) throws SlmException {
		// Rows are only read and updated by name here, so the generic insert path fails with an
		// unchecked exception.
		throw new UnsupportedOperationException("Insert not supported for ControlHandlerDAO");
		
	}

	@Override
	protected PersistentVO doLoad( Connection con, long oid) throws SlmException {
		// Control rows have no numeric oid; reads go through the String overload
		// doLoad(Connection, String).
		throw new UnsupportedOperationException("Load not supported for ControlHandlerDAO");
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
	    // Items that are not ControlVO are skipped silently, and each ControlVO becomes one UPDATE
	    // on the same connection, in list order.
	    for (PersistentVO pVO : pVOs) {
	    	ControlVO controlVO = null;
            if( pVO instanceof ControlVO ) {
                controlVO = (ControlVO) pVO;
                setValue(con, controlVO.getName(), controlVO.getValue());	
            }
	    }
		
	}
	
    /*******************************************************************************
     * The following code implements the DAO Pattern
     ******************************************************************************/
    
	@Override
	public PersistentVO load( long oid ) throws SlmException {
		strace.debug("load(" + oid + ")" );
        throw new UnsupportedOperationException("load(long oid) not supported " +
                "for ControlHandlerDAO use load(String oid) instead" );
	}
	
    public PersistentVO load(String oid) throws SlmException {
        strace.debug("load(" + oid + ")" );

        PersistentVO pvo = null;
        Connection con = null;
        try {
            con = getConnection();
        	// Because oid is a String, this calls the String overload; the base doLoad(Connection,
        	// long) would throw.
        	pvo = doLoad(con, oid);
        } finally {
            releaseConnection(con);                 
        }
        return pvo;

    }
	
	@Override
	public void update( PersistentVO pvo ) throws SlmException {	    
		Connection con = null;
        try {
            con = getConnection();
    		// Wrapping the object in a one-item list reuses the doUpdate loop; for example,
    		// update(new ControlVO("n", "v")) runs setValue(con, "n", "v"), and a non-ControlVO
    		// argument does nothing.
    		ArrayList<PersistentVO> list = new ArrayList<PersistentVO>();
    		list.add( pvo );
            doUpdate(con, list);
        } finally {
        	releaseConnection(con);            
        }
	}
	
    /** 
     * Load the ADM_CONTROL row identified by oid.
     * @throws SlmException 
     */
	protected PersistentVO doLoad( Connection con, String oid ) throws SlmException {
 	   // The oid is the control name; its value is read on the given connection and paired with
 	   // the name in a new ControlVO.
 	   String value = getValue( oid, con );
	   ControlVO controlVO = new ControlVO( oid, value );
       return controlVO;		
	}

    /** 
     * Load the ADM_CONTROL row identified by oid.
     * @throws SlmException 
     */
	public PersistentVO loadWithTransaction( String oid ) throws SlmException {
		strace.debug("loadWithTransaction(" + oid + ")" );
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
        PersistentVO pvo = null;
		Connection con = null;
		try {
			// begin runs before getConnection, and the finally block undoes them in reverse order,
			// releasing the connection before end.
			tx_mgr.begin();
			con = getConnection();
            pvo = doLoad(con, oid);
			tx_mgr.commit();
		}               
		catch(SlmException e) {
			// Any SlmException from the read is rolled back and then rethrown unchanged.
			tx_mgr.rollback();
			trace.jerror( "loadWithTransaction(" + oid + ")", e );	
			throw e;
		}
		catch(TransactionException e) {
			tx_mgr.rollback();
			trace.jerror( "loadWithTransaction(" + oid + ")", e );						
			// Transaction manager failures are rolled back and reported as SlmException with code
			// CODDB2005E, so callers only see SlmException.
			throw new SlmException("CODDB2005E");
		} finally {
			releaseConnection(con);			
			tx_mgr.end();
		}				
		return pvo;
	}
	
	
    /** 
     * Update the ADM_CONTROL row identified by oid with new value.
     * @throws SlmException 
     */
	public void updateWithTransaction( PersistentVO pvo ) throws SlmException {
		strace.debug("updateWithTransaction()"  );
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		Connection con = null;
		try {
			tx_mgr.begin();
			con = getConnection();
			ArrayList<PersistentVO> list = new ArrayList<PersistentVO>();
			list.add( pvo );
            // The object is wrapped in a one-item list as in update, and commit is called only if
            // doUpdate returns without an exception.
            doUpdate(con, list);
			tx_mgr.commit();
		}               
		catch(SlmException e) {
			tx_mgr.rollback();
			trace.jerror( "updateWithTransaction()", e );	
			throw e;
		}
		catch(TransactionException e) {
			tx_mgr.rollback();
			trace.jerror( "updateWithTransaction()", e );						
			throw new SlmException("CODDB2005E");
		} finally {
			releaseConnection(con);
			tx_mgr.end();
		}
	}	

	/*******************************************************************************
     * ADM_CONTROL VO class
	 ******************************************************************************/	
	
	public static class ControlVO extends PersistentVO {
		
		/**
		 * The name is the row key matched by WHERE name = ?, and value is the column that is read
		 * and written.
		 */
		private String name;
		private String value;
		
		public void setValue(String value) {
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}
		
		@Override
		public String toString() {
			// Used in trace output; null fields print as the text null.
			return "(name=" + this.name + ", value=" + this.value + ")";
		}
		
		public ControlVO(String name, String value ) {
			this.name = name;
			this.value = value;
		}
	}
	

}
