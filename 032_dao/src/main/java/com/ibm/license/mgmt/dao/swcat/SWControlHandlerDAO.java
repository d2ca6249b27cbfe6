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
 *  Access SwCat Control variables.
 */
public class SWControlHandlerDAO extends DAO {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

//SQL constants ===============================================================

//basic validation queries
	private static final String SQL_SWCAT_GET_VALUE =
		"SELECT ctrl_value FROM adm.swcat_control WHERE name = ?";

	private static final String SQL_SWCAT_SET_VALUE =
		"UPDATE adm.swcat_control " +
		"SET ctrl_value = ? " +
		"WHERE name = ?";


	/**
	 * Being static, it is usable from the static getOptValue. Instance methods also use the
	 * inherited trace.
	 */
	static TraceHandler.TraceFeeder strace = new TraceHandler.TraceFeeder(SWControlHandlerDAO.class);
	  
//access method(s) ===================================================================
/**
 * Creates a new DAO object. Defaults to using the appropriate schema
 */
public SWControlHandlerDAO() {
	tableName = "adm.swcat_control";	//schema part for where clauses
}
  
  
/**
 * Get the control value for name
 * 
 * @param name    : the name of the entry to read
 * @param c       : the conenction to perform the queries with
 * @return the control value
 * @throws SlmException
 */
public String getValue(String name, Connection c) throws SlmException {
	strace.debug("getValue( " + name + ", connection )");
	strace.jdata("getValue", name);
    String result = null;

    PreparedStatement stmt = null;
    ResultSet rs = null;
    
    try {
    	stmt = c.prepareStatement( SQL_SWCAT_GET_VALUE );

//read the control value
		stmt.setString(1, name);
		rs = stmt.executeQuery();
		// Unlike getOptValue, this does not test rs.next() itself. It relies on
		// DB2Utility.forceNextResultSet to position the cursor before column 1 is read.
		DB2Utility.forceNextResultSet(rs);	//should be one or empty
		result = rs.getString(1);
		strace.jdata("getValue", result); 
	} catch( SQLException e ) {
		throw SqlUtility.sqlToSlmException( e );
	} finally {
		DB2Utility.close( rs );
		DB2Utility.close( stmt );
	} 
    return result;
}
  
/**
 * Get the control value for name
 * Unlike getValue the connection is created/freed here
 * 
 * @param name    : the name of the entry to read
 * @return the value found, or null
 * @throws SlmException
 */
public static String getOptValue(String name) throws SlmException {
	strace.debug("getOptValue( " + name + ")");
	strace.jdata("getOptValue", name);
	String result = null;

	PreparedStatement stmt = null;
	ResultSet rs = null;
	// Obtains and releases its own connection, so it can run without an instance or a caller's
	// connection.
	Connection c = getConnection();
	try {
		stmt = c.prepareStatement( SQL_SWCAT_GET_VALUE );

//      read the control value
	    stmt.setString(1, name);
	    rs = stmt.executeQuery();
	    // A missing row gives null here, while a present row is read with DB2Utility.getString.
	    if (! rs.next())
	   	   	 result = null;
	    else {
	       result = DB2Utility.getString(rs, 1);
	    }
	    strace.jdata("getOptValue", result); 
	} catch( SQLException e ) {
	    throw SqlUtility.sqlToSlmException( e );
    } finally {
       DB2Utility.close( rs );
       DB2Utility.close( stmt );
	   releaseConnection(c);
	} 
	return result;
}
  
  
/**
 * Update the given name to the given value
 * 
 * @param conn    : the connection to perform the queries with
 * @param name    : the name of the entry to update
 * @param value   : the value to set
 * @throws SlmException
 */
public void setValue(Connection conn, String name, String value) throws SlmException {
	strace.debug("setValue( connection, " + name + ", " + value + " )");

	PreparedStatement controlStatement = null;

	try {
		controlStatement = conn.prepareStatement( SQL_SWCAT_SET_VALUE );
		controlStatement.setString(1, value);
		controlStatement.setString(2, name);
		// The update count is not checked. A name with no row changes nothing and raises no error,
		// and rows are never created here.
		controlStatement.executeUpdate();
	} catch( SQLException e ) {
		throw SqlUtility.sqlToSlmException( e );
	} finally {
		DB2Utility.close( controlStatement );
	}
}

 

/**
 * Inserts VOs
 * @param con the connection to insert with
 * @param pVOs the list of VOs to insert
 * @throws SlmException if there is a problem inserting
 */
@Override
protected void doInsert( Connection con, List<PersistentVO> pVOs ) throws SlmException {
	throw new UnsupportedOperationException( "Insert not supported for ControlHandlerDAO" );
}


/**
 * Load by numeric oid is not supported
 * @param con the connection to load from
 * @param oid the oid to load
 * @throws UnsupportedOperationException always
 */
@Override
protected PersistentVO doLoad( Connection con, long oid )
throws SlmException {
	throw new UnsupportedOperationException( "Load not supported for ControlHandlerDAO" );
}



/**
 * Updates VOs
 * @param con the connection to update with
 * @param pVOs the list of VOs to update
 * @throws SlmException if there is a problem updating
 */
@Override
protected void doUpdate( Connection con, List<PersistentVO> pVOs ) throws SlmException {

//update each control entry
	for( PersistentVO pVO : pVOs ) {
		SWControlVO controlVO = null;
		// Entries that are not SWControlVO are skipped without error.
		if ( pVO instanceof SWControlVO) {
			controlVO = (SWControlVO) pVO;
			// One UPDATE runs per entry on the caller's connection. A failing entry stops the loop
			// with earlier entries already applied.
			this.setValue(con, controlVO.getName(), controlVO.getValue());
		}
	}
}


/**
 * Load by numeric oid is not supported, use load(String) instead.
 * @param oid the oid to load
 * @throws UnsupportedOperationException always
 */
@Override
public PersistentVO load( long oid )
throws SlmException {
 	// Controls are keyed by name, so a numeric oid has no meaning here.
 	throw new UnsupportedOperationException( "load(long oid) not supported for ControlHandlerDAO " +
			 "use load(String oid) instead");
}


/**
 * General purpose load given name
 * @param oid the name to load
 * @return the PersistentVO for the control value found
 * @throws SlmException if there is a problem loading the vo
 */
public PersistentVO load(String oid) throws SlmException {
	strace.debug("load(" + oid + ")");
	PersistentVO pvo = null;
	Connection con = null;

	try {
		con = getConnection();	//get a connection
		// Calls the String overload of doLoad; the long overload always throws.
		pvo = doLoad( con, oid );	//run default impl
	} finally {
		releaseConnection( con );
	}

	return pvo;
}


/**
 * Update the given rows in the database
 * @param pVO the value object to update
 * @throws SlmException if there is a problem updating
 */
@Override
public void update( PersistentVO pVO ) throws SlmException {
	Connection con = null;
  
	try {
		con = getConnection();	//get a connection
	  
//create a list with a single member
		ArrayList<PersistentVO> list = new ArrayList<PersistentVO>();
		// Wraps the single VO in a list so doUpdate, which loops over a list, can be reused.
		list.add( pVO );
		doUpdate( con, list );
	} finally {
		releaseConnection( con );
	}
}

  
/**
 * Loads a control VO given its name
 * @param con the connection to load with
 * @param oid the name of the control to load
 * @return a SWControlVO for the control with the given name
 * @throws SlmException if there is a problem loading the vo
 */
protected PersistentVO doLoad( Connection con, String oid ) throws SlmException {
    String value = getValue(oid, con);
    // The VO carries only name and value, and this class never assigns its oid.
    DAO.PersistentVO pvo = new SWControlVO( oid, value );
    return pvo;
}

  
/**
 * Loads a VO given it's oid
 * Unlike load this runs in its own transaction
 * @param oid the name of the control to load
 * @return a PersistentVO for the db2 control with the given name
 * @throws SlmException if there is a problem loading the vo
 */
public PersistentVO loadWithTransaction( String oid )
throws SlmException {
	strace.debug("loadWithTransaction(" + oid + ")");
	ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
	PersistentVO pvo = null;
	Connection con = null;
	try {
		// Commit happens only after doLoad returns. After rollback, an SlmException is rethrown
		// unchanged, while a TransactionException becomes CODDB2005E.
		tx_mgr.begin();
	    con = getConnection();	//get a connection
	    pvo = doLoad( con, oid );
	    tx_mgr.commit();
	} catch( SlmException e ) {
		tx_mgr.rollback();
		trace.jerror( "loadWithTransaction(" + oid + ")", e );
		throw e;
	} catch( TransactionException e ) {
		tx_mgr.rollback();
		trace.jerror( "loadWithTransaction(" + oid + ")", e );
		throw new SlmException( "CODDB2005E" );	//server error
	} finally {
		// Runs on every path, releasing the connection before tx_mgr.end().
		releaseConnection( con );
		tx_mgr.end();
	}

	return pvo;
}


  //SWControlVO, value object  ----------------------------------------------------
public static class SWControlVO extends DAO.PersistentVO  {
	private String name;
	private String value;

//setter methods ----------------------------------------------------------
	public void setValue( String value ) { this.value = value; }

//getter methods ----------------------------------------------------------
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getValue() { return value; }

//other methods ---------------------------------------------------------
	@Override
	public String toString () {
		return "(name=" + name + ", value=" + value + ")";
	}
	  
	/**
	 * This is the only constructor, so every SWControlVO starts with a name and value.
	 */
	public SWControlVO( String name, String value ) {
		this.name = name;
		this.value = value;
	}
}
}
