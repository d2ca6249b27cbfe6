/*
 * Reads and updates per-customer name/value settings in adm.customer_control, where a row is keyed
 * by both customer_id and name. getValue and setValue run on a Connection the caller passes in, so
 * they can join a transaction. load(long, String) and update get a pooled connection, delegate
 * through doLoad and doUpdate, and release the connection in a finally block. Loads return a
 * nested CustomerControlVO carrying the key and the value. Insert and load by a single numeric oid
 * are refused with an SlmException.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CustomerControlDAO extends DAO {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /** SQL to read the value of the customer_control table */
	private static final String SQL_GET_VALUE =
	    "SELECT value " + 
        "FROM adm.customer_control " +  
        "WHERE customer_id = ? " + 
        "AND name = ?";
    /** SQL to update the value of the customer_control table */
	private static final String SQL_SET_VALUE =
	    "UPDATE adm.customer_control " +
        "SET value = ? " +
        "WHERE customer_id = ? " + 
        "AND name = ?";
    
	/** Trace Utility */
	static TraceHandler.TraceFeeder strace = new TraceHandler.TraceFeeder( CustomerControlDAO.class);
	
	/*******************************************************************************
	 * Constructor
	 ******************************************************************************/
	protected CustomerControlDAO() {
		// The name is kept in the base class field, while the SQL constants above repeat the table
		// name in their text.
		tableName = "adm.customer_control";
    }
	
    /** 
     * Read the value of a row in the customer_control table.
     * The DB2 connection is supplied as argument. This allows
     * use in transaction block.
     *  
     * throws SlmException 
     */
    public String getValue(long customerId, String name, Connection c) throws SlmException {
        strace.debug("getValue(" + customerId + ", " + name + ", connection )");
        String result = null;
		PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = c.prepareStatement(SQL_GET_VALUE);
            // Bind order follows the WHERE clause; for example, getValue(42, "n", c) reads the row
            // where customer_id = 42 and name = 'n'.
            stmt.setLong(1, customerId);
            stmt.setString(2, name);
            rs = stmt.executeQuery();
            // rs.next() is not called here; moving to the row and the case of no match are left to
            // DB2Utility.forceNextResultSet.
            DB2Utility.forceNextResultSet(rs);
            // A SQL NULL in the value column is returned as null.
            result = rs.getString(1);
            strace.jdata("getValue", result);
        } catch (SQLException e) {
        	strace.jerror( "getValue", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            // The caller's connection is left open; only the objects created here are closed.
            DB2Utility.close(stmt);
        }
        return result;
    }

    /** 
     * Update the value of a row in the customer_control table.
     * The DB2 connection is supplied as argument. This allows to
     * use this method in a transction block.
     * @throws SlmException 
     */
    public void setValue(Connection conn, long customerId, String name, String value) throws SlmException {
        strace.debug("setValue( connection, " + customerId + ", " + name + ", " + value + " )");        
		PreparedStatement controlStatement = null;
        try {
            controlStatement = conn.prepareStatement(SQL_SET_VALUE);
            // Because SET comes before WHERE, value is bound to 1, customerId to 2 and name to 3;
            // changing the SQL text means changing these indices as well.
            controlStatement.setString(1, value);
            controlStatement.setLong(2, customerId);
            controlStatement.setString(3, name);
            // The update count is ignored, so a customer and name pair with no row changes nothing
            // and raises no error.
            controlStatement.executeUpdate();
            strace.jdata("setValue( connection, " + customerId + ", " + name + ", " + value + " )", "update executed");
        } catch (SQLException e) {
        	strace.jerror( "setValue", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(controlStatement);
        }
    }

	
    /*******************************************************************************
     * The following code implements the DAO Pattern
     ******************************************************************************/

	@Override
	protected void doInsert( Connection con, List<PersistentVO> pVOs ) throws SlmException {
		// Inserts are refused with a checked SlmException, code CODIF0667E, which is traced before
		// it is thrown; ControlHandlerDAO refuses inserts with an unchecked exception instead.
		SlmException e = new SlmException("CODIF0667E");
		strace.jerror( "doInsert", e);
		throw e;
	}

	@Override
	protected PersistentVO doLoad( Connection con, long oid) throws SlmException {
		// A single numeric oid cannot identify a row with a two-part key, so this path is refused
		// the same way; load(long, String) is the supported read.
		SlmException e = new SlmException("CODIF0667E");
		strace.jerror( "doLoad", e);
		throw e;		
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
	    // Items that are not CustomerControlVO are skipped without error; each matching item
	    // issues one UPDATE keyed by its own customerId and name, in list order.
	    for (PersistentVO pVO : pVOs) {
	    	CustomerControlVO customerControlVO = null;
            if( pVO instanceof CustomerControlVO ) {
                customerControlVO = (CustomerControlVO) pVO;
                setValue(con, customerControlVO.getCustomerId(), customerControlVO.getName(), 
                        customerControlVO.getValue());	
            }
	    }
		
	}	
	
    /** 
     * Load the CUSTOMER_CONTROL row identified by customerId and name.
     * @throws SlmException 
     */
	protected PersistentVO doLoad( Connection con, long customerId, String name ) throws SlmException {
 	   // A new object is returned even when the stored value is null, so the caller still receives
 	   // the key.
 	   String value = getValue(customerId, name, con );
	   CustomerControlVO customerControlVO = new CustomerControlVO( customerId, name, value );
       return customerControlVO;		
	}

    /** 
     * Load the CUSTOMER_CONTROL row identified by customerId and name.
     * @throws SlmException 
     */
    public PersistentVO load(long customerId, String name) throws SlmException {
        strace.debug("load(" + customerId + ", " + name + ")" );

        PersistentVO pvo = null;
        Connection con = null;
        try {
            con = getConnection();
            // This calls the three-argument doLoad, and the connection is released whether or not
            // the read throws.
            pvo = doLoad(con, customerId, name );
        } finally {
            releaseConnection(con);                 
        }
		return pvo;

    }
	
	@Override
	public void update(PersistentVO pvo) throws SlmException {
	    
		Connection con = null;
        try {
            con = getConnection();
    		// Wrapping the object in a list reuses the doUpdate loop; for example, update(new
    		// CustomerControlVO(42, "n", "v")) runs setValue(con, 42, "n", "v").
    		ArrayList<PersistentVO> list = new ArrayList<PersistentVO>();
    		list.add( pvo );
            doUpdate(con, list);
        } finally {
        	releaseConnection(con);            
        }
	}

	
    /*******************************************************************************
     * CUSTOMER_CONTROL VO class
	 ******************************************************************************/	
	
	public static class CustomerControlVO extends PersistentVO {
		
        /**
         * customerId and name together form the row key, and value is the stored setting.
         */
        private long customerId;
		private String name;
		private String value;
		
		public CustomerControlVO(long customerId, String name, String value ) {
		    this.customerId = customerId;
			this.name = name;
			this.value = value;
		}
		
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

        /**
         * @return Returns the customerId.
         */
        public long getCustomerId() {
            return customerId;
        }

        /**
         * @param customerId The customerId to set.
         */
        public void setCustomerId(long customerId) {
            // Changing customerId or name changes which row a later update writes, because
            // doUpdate uses these fields as the WHERE key.
            this.customerId = customerId;
        }
        
        @Override
        public String toString() {
            return "(customerId=" + this.customerId + ", name=" + this.name + 
                    ", value=" + this.value + ")";
        }
		
	}
	
}
