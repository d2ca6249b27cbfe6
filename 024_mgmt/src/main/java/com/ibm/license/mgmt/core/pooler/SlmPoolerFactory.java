package com.ibm.license.mgmt.core.pooler;

import com.ibm.icu.text.DateFormat;
import com.ibm.license.mgmt.core.common.pooler.ConnectionPooler;
import com.ibm.license.mgmt.core.common.pooler.ConnectionPoolerManager;
import com.ibm.license.mgmt.core.common.pooler.impl.ASConnectionPooler;
import com.ibm.license.mgmt.core.system.SlmInit;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.core.system.SqlUtility;
import com.ibm.license.mgmt.dao.DbAccess;
import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.message.CmnMessage;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.system.Version;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * <p>
 * This class initializes database connectivity, a.k.a. the persistence engine,
 * through a data source looked up via JNDI and the application server
 * connection pooler.
 * </p>
 */
public class SlmPoolerFactory {

	final static String COPYRIGHT = Copyright.COPYRIGHT_2007;

	// database product name that database connectivity is connected to
	private static int dbProductName = 0;
	private static String dbProductVersion = null;
	
	// query for DB version returned from database
	private static final String ADMIN_DATABASE_VERSION_QUERY = "SELECT value"
			+ " FROM adm.control" + " WHERE name = 'DATABASE_VERSION' ";
	
	// the connection pooler object
	private static ConnectionPooler connectionPooler = null;

	private static String JNDI_NAME = "jdbc/DA_DS_Ref";   

	// inits done
	private static boolean initialized = false;

	// TraceFeeder: used for loggeing
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			SlmPoolerFactory.class);

	/**
	 * Holds the last error built by any method and is shared across all callers. getErrorMessage
	 * returns it, and it is never cleared on success or by terminate.
	 */
	private static CmnMessage msg; 
	private static MessageGenerator.MessageFeeder feeder;
	private static Object[] messageParms = null;
	
	private SlmPoolerFactory() {
	}

	/**
	 * <p>
	 * Initializes the persistence engine; the argument is ignored.
	 * </p>
	 * 
	 * @throws SlmException
	 *             if some error has occurred
	 */
	public static final synchronized void initialize(int maxConnections) 
			throws SlmException {
		// maxConnections is not used.
		initialize();
	}

	/**
	 * Takes one connection straight from the data source, with autocommit off, for the startup
	 * checks. The caller must commit or roll back and then close it.
	 */
	private static Connection getInitialConnection(String JndiName) throws SQLException,
			SlmException {

		Connection connection = null;
		Context ctx = null;
		DataSource ds = null;
	
		trace.trace("Initializing data source...");

		try {
		    
			Hashtable<String, String> env = new Hashtable<String, String>();
			// The lookup goes through java:comp/env, so JNDI_NAME is resolved as a resource
			// reference of the component.
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
			
			Context initialContext = new InitialContext(env);
			ctx = (Context) initialContext.lookup("java:comp/env");
			
			trace.data("Looking up data source {0}...", JndiName);
			// Gets the data source
			ds = (DataSource) ctx.lookup(JndiName);
			ctx.close();
		} catch (NamingException e) {
			trace
					.log("Error during external pooler creation: Naming exception occurred.");
			trace.data("Data source with JNDI name ={0} was not found.",
					JndiName);
			trace.error(e);
			
			// A naming failure uses the same CODIF6011E as an SQL failure during startup.
			msg = new SlmException("CODIF6011E");
			feeder = new MessageGenerator.MessageFeeder(SlmPoolerFactory.class);
			
			throw (SlmException) msg;   
	
}
		// Get connection from the pool
		connection = ds.getConnection();

		trace.assertion(connection != null, "DB Connection detection succeded");

		// Turn on transactions
		connection.setAutoCommit(false);

		return connection;
	}		
	/**
	 * <p>
	 * The initialize method to be called upon receiving initialized event
	 * </p>
	 * 
	 * @exception SlmException
	 *                if some exception has occurred <br>
	 *                CODIF6009E if the database product is not recognized <br>
	 *                CODIF6008E if the database version is older that that it
	 *                should be
	 */
	public static void initialize() throws SlmException {
		// entry trace
		trace.entry("initialize(int,long)");
		if (!initialized) {
			Connection con = null;
			try {
				con = getInitialConnection(JNDI_NAME);

				// retrieving Database Product Name
				trace.trace("Retrieving used Database...");
				dbProductName = DbAccess.retrieveDatabaseProductName(con);
				
				if (dbProductName == 0) {
					msg = new SlmException("CODIF6009E");
					feeder = new MessageGenerator.MessageFeeder(SlmPoolerFactory.class);
					
					throw (SlmException) msg;   
				}
								
				// retrieving Database Product Version
				dbProductVersion = DbAccess.retrieveDatabaseProductVersion(con);

				// compare db version with expected
				trace.trace("Checking TLM DB version...");
				// Any non-zero result stops initialization. A missing or older version throws
				// CODIF6008E, and a newer version throws CODIF0014I.
				if (0 > compareDatabaseVersion(con)) {
					// the DB version is older than expected
					msg = new SlmException("CODIF6008E");
					feeder = new MessageGenerator.MessageFeeder(SlmPoolerFactory.class);
					
					con.rollback();
					throw (SlmException) msg;
				} else if (0 < compareDatabaseVersion(con)) {
					// the DB version is newer than expected
					msg = new SlmException("CODIF0014I");
					feeder = new MessageGenerator.MessageFeeder(SlmPoolerFactory.class);
					
					con.rollback();
					throw (SlmException) msg;
				}

				// Reached only when the versions match exactly; every other outcome rolls back and
				// throws.
				con.commit();
			} catch (SQLException e) {
				SqlUtilityForExceptions.traceSQLException(e, "initialize()");
				
				msg = new SlmException("CODIF6011E");
				feeder = new MessageGenerator.MessageFeeder(SlmPoolerFactory.class);
				
				// A failing rollback is ignored so that CODIF6011E is the error the caller sees.
				try {
					if (null != con) {
						con.rollback();
					}
				} catch (SQLException e1) {
				}
				
				throw (SlmException) msg;
			} finally {
				// Runs after the SlmException throws as well, so the startup connection is always
				// released. Close failures are ignored.
				try {
					if (null != con) {
						con.close();
					}
				} catch (SQLException e) {
				}
			}

			// initialize main ConnectionPooler
			if (connectionPooler == null) {

				// The pooler is created only after the database product and version checks
				// succeed, so a database that fails them never gets a pooler.
				trace.trace("Creating the db connection pooler...");
				ASConnectionPooler.setDbJndiName(JNDI_NAME);
				try {
					connectionPooler = ASConnectionPooler.getInstance();
				} catch (CmnException e) {
					trace.jlog("initialize", "Error creating connection pooler");
					trace.jerror("initialize", e);
					
					feeder = new MessageGenerator.MessageFeeder(SlmPoolerFactory.class);
					msg = new SlmException("CODIF6011E");
					
					throw (SlmException) msg;
				}				
			}

			// check alignment of time between server and DB
			// this check is possible only after SlmInit
			if (SlmInit.isInizialized()) {
				// When SlmInit is not yet initialized, this check is skipped. Because initialized
				// is still set to true, later calls to initialize will not run it.
				trace.trace("Checking time alignment between server and TLM DB ...");
				checkTimeAligned();
			}
			// Set only after every check passes. Any exception leaves it false, so the next call
			// repeats the connection, version and pooler steps.
			initialized = true;
		} else {
			trace.jtrace("initialize", "Already initialized");
		}
		// exit trace
		trace.exit("initialize(int,long)");
	}

	/**
	 * <p>
	 * Returns the connection pooler used by platform.
	 * </p>
	 * 
	 * @return The ConnectionPooler
	 */
	public static final ConnectionPooler getConnectionPooler() {
		// Null before initialize succeeds and after terminate.
		return connectionPooler;
	}

	/**
	 * <p>
	 * This method should be called when the TLM server is shutting down in
	 * order to terminate all connections held by connection pooler and clear
	 * the internal state of this class.
	 * </p>
	 */
	public static final synchronized void terminate() {
		// entry trace
		trace.entry("terminate()");
		try {

			// instanceof is false for null, so calling terminate before initialize only resets the
			// flags.
			if (connectionPooler instanceof ConnectionPoolerManager) {
				((ConnectionPoolerManager) connectionPooler).shutdown();
			}
		} catch (Exception e) {
			trace.jlog("terminate()", "Error closing connection pooler");
			trace.jerror("terminate()", e);
		}

		// After this reset, the next initialize repeats every check and builds a new pooler. The
		// database product name and version are left as they were.
		connectionPooler = null;
		initialized = false;

		// exit trace
		trace.exit("terminate()");
	}

	/**
	 * <p>
	 * Returns the code used to identify the RDMS type used to manage persistent
	 * data.
	 * </p>
	 * 
	 * @return The DatabaseProduct code
	 */
	public static final int getDbProductName() {
		return dbProductName;
	}

	/**
	 * <p>
	 * Returns the string used to identify the version of the RDMS type used to
	 * manage persistent data.
	 * </p>
	 * 
	 * @return The database product version string
	 */
	public static final String getDbProductVersion() {
		return dbProductVersion;
	}
	
	public static final CmnMessage getErrorMessage() {
		return msg;
	}

	/** 
	 * <p>
	 * This method compare the current database version with the expected one.
	 * </p>
	 * 
	 * @param con
	 *            DB connection to retrieve database version
	 * @return a negative value if the database version is older than expected
	 *         or not found, 0 if the versions are the same, a positive value if
	 *         the database version is newer than expected
	 */
	private static final int compareDatabaseVersion(Connection con) throws SQLException {
		// the variables used during DB operations
		Statement stmt = null;
		ResultSet rs = null;

		// default value
		int compareVersionsResult = -1;
		
		// retrieved version
		String retrievedDatabaseVersion = null; 
		
		// operate with DB
		try {
			stmt = con.createStatement();
			rs = stmt.executeQuery(ADMIN_DATABASE_VERSION_QUERY);
			// Only the first row is read.
			if (rs.next()) {
				// there is at least one row in the table
				retrievedDatabaseVersion = rs.getString(1);
			}
			// No row, or a null value, leaves the default of -1 in place, and that is treated as
			// an older database.
			if (null != retrievedDatabaseVersion) {
				compareVersionsResult = Version.compareCurrentDBVersion(retrievedDatabaseVersion);
			} 	

			if (0 != compareVersionsResult) {
				// the DB version is not the one it should be
				trace
						.log("WARNING!!! Invalid TLM DB version: "
								+ retrievedDatabaseVersion + " - It should be "
								+ "7.2.2.1");
				trace.log("The access to the TLM DB will be denied.");
			} else {
				trace.trace("The TLM DB version {0} is OK!",
						retrievedDatabaseVersion);
			}
		} finally {
			try {
				// close the RS
				if (rs != null) {
					rs.close();
				}
				// close the statement
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException sql) {
			}
		}
		return compareVersionsResult;
	}

	/**
	 * <p>
	 * Checks that the TLM DB date and TLM Server date are aligned.
	 * </p>
	 * 
	 * @throws SlmException
	 *             CODIF6014 - the TLM DB date and TLM Server date are not
	 *             aligned
	 */
	public static final void checkTimeAligned() throws SlmException {
		CheckTimeBean checkTime = getCheckTimeBean();
		
		if (!checkTime.isAligned) {
            // TLM DB and server timestamps are not synchronized
           DateFormat dateFormat = DateFormat.getDateTimeInstance(
                        DateFormat.SHORT, DateFormat.LONG);
            // The message parameters are the server time, the database time and the allowed offset
            // in seconds.
            messageParms = new Object[] {
                    dateFormat.format(new Date(checkTime.currentTime)),
                    dateFormat.format(new Date(checkTime.dbTime)),
                    new Long(checkTime.maxTimeOffset / 1000) };
            
            msg = new SlmException("CODIF6014E", messageParms);
            feeder = new MessageGenerator.MessageFeeder(SlmPoolerFactory.class);
            
            throw (SlmException) msg;
		}
	}

	/**
	 * The defaults describe an aligned result. The time fields are filled only when the check
	 * fails.
	 */
	private static class CheckTimeBean {
		// timestamp obtained  with TimpeManager.getTime()
		long currentTime = 0;
		// TLM DB timestamp
		long dbTime = 0;
		// accepted offset between currentTime and dbTime
		long maxTimeOffset = 0;
		// indicates is the time is aligned
		boolean isAligned = true;
	}
	
	/**
	 * The dbMaxTimeOffset property is in seconds and is converted to milliseconds. For example,
	 * "300" gives 300000, so clocks 301 s apart fail the check. A missing or non-numeric property
	 * throws NumberFormatException.
	 */
	private static final CheckTimeBean getCheckTimeBean() throws SlmException {
	    CheckTimeBean checkTime = new CheckTimeBean ();
	    
		// get the current time from Java 
        long currentTime = TimeManager.getTime();
        // convert retrieved timestamp to milliseconds
        long dbTime = SqlUtility.getCurrentGmtTimestamp().getTime();
        // retrieve maximum accepted offset
        long maxTimeOffset = Long.parseLong(
        		SlmSystem.getInstance().getProperty("dbMaxTimeOffset")) * 1000;
        
        // Math.abs makes drift in either direction count. A difference exactly equal to the offset
        // still counts as aligned.
        if (Math.abs(currentTime - dbTime) > maxTimeOffset) {
            // TLM DB and server timestamps are not synchronized
            trace.jlog("isTimeAligned", "WARNING!!! TLM DB and server timestamps "
                            + "are not synchronized. "
                            + " - TLM DB timestamp: "
                            + SqlUtility.formatDate(new Date(dbTime))
                            + " - server timestamp: "
                            + SqlUtility.formatDate(new Date(currentTime))
                            + ""
                            + " - max time offset: "
                            + (maxTimeOffset / 1000)
                            + "s.");
            trace.jlog("isTimeAligned",
                    "The access to the TLM DB will be denied.");
            
			checkTime.currentTime = currentTime;
			checkTime.dbTime = dbTime;
			checkTime.maxTimeOffset = maxTimeOffset;
			checkTime.isAligned = false;
        } else {
            trace.jtrace("isTimeAligned",
                    "The TLM DB and server timestamps are correctly aligned.");        
		}
		return checkTime;
	}

}
