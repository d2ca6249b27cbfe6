/*
 * Static one-time setup of database access. initialize opens a test connection through JNDI and
 * records the database product and version. It checks that the schema version stored in
 * adm.control matches what this code expects, obtains the shared ASConnectionPooler and, once
 * SlmInit reports it is initialized, compares server and database clocks. Each failure it detects
 * is stored as the last error message, readable through getErrorMessage, and thrown as
 * SlmException. All state lives in static fields, and the initialized flag makes repeated calls do
 * nothing until terminate clears the pooler and the flag.
 */
package com.ibm.license.mgmt.core.pooler;

import com.ibm.icu.text.DateFormat;
import com.ibm.license.mgmt.core.common.pooler.ConnectionPooler;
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

import javax.sql.DataSource;

/**
 * The pooler factory checks the database product, the database version and
 * the time alignment with the server, and creates the application server
 * connection pooler.
 */

public class SlmPoolerFactory {
	static final String COPYRIGHT = 
		Copyright.COPYRIGHT_2007;

	/**
	 * 0 means the product was not recognised, and initialize stops when it sees that value.
	 */
	private static int dbProductName = 0;

	private static String dbProductVersion = null;

	/**
	 * Only the first column of the first returned row is used by compareDatabaseVersion.
	 */
	private static final String ADMIN_DATABASE_VERSION_QUERY =
		"SELECT value FROM adm.control WHERE name = 'DATABASE_VERSION' ";

	private static com.ibm.license.mgmt.core.common.pooler.ConnectionPooler
		connectionPooler = null;

	private static String JNDI_NAME = "jdbc/DA_DS_Ref";

	/**
	 * Set only after every check in initialize has passed; while false, each initialize call
	 * repeats all checks.
	 */
	private static boolean initialized = false;

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			com.ibm.license.mgmt.core.pooler.SlmPoolerFactory.class);
	/**
	 * Last error raised by this class, kept so callers can fetch it through getErrorMessage after
	 * catching the exception; each failure overwrites it and nothing resets it.
	 */
	private static CmnMessage msg = null;
	private static MessageGenerator.MessageFeeder feeder = null;
	/**
	 * Parameters of the last clock-mismatch message, replaced on each failed time check.
	 */
	private static Object[] messageParms = null;

	/**
	 * Only static members are used; no instances are created.
	 */
	private SlmPoolerFactory() {
	}

	/**
	 * Initializes the pooler factory.
	 * Check DB version/product name.
	 *
	 * @param maxNumberOfPoolers not used
	 *
	 * @exception SlmException if database product is unknown or
	 *                                  database version is incompatible
	 */
	public static final synchronized void initialize(
		int maxNumberOfPoolers)	throws SlmException {

		// Delegates while holding the class lock, which the no-argument initialize does not take
		// itself.
		initialize();
	}

	/**
	 * Resolves dbJndiName under java:comp/env with an explicitly named initial context factory,
	 * then opens one connection with auto-commit off, so the checks in initialize share one
	 * transaction. A naming failure is logged and becomes an SlmException stored in msg; SQL
	 * errors from getConnection propagate to the caller.
	 */
	private static Connection getInitialConnection(String dbJndiName)
		throws SQLException, SlmException {
		Connection testConnection = null;
		DataSource ds = null;
		javax.naming.Context ctx = null;

		trace.trace("Initializing data source...");

		try {
			java.util.Hashtable env = new java.util.Hashtable();

			env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY,
					"com.ibm.websphere.naming.WsnInitialContextFactory");

			ctx = ((javax.naming.Context) new javax.naming.InitialContext(
					env).lookup("java:comp/env"));

			trace.data("Looking up data source {0}...", dbJndiName);
			ds = (javax.sql.DataSource) ctx.lookup(dbJndiName);

			// The naming context is closed once the DataSource is obtained; the connection is then
			// opened from the DataSource alone.
			ctx.close();
		} catch (javax.naming.NamingException ne) {
			trace.log("Error during external pooler creation: "+
			"Naming exception occurred.");
			trace.data("Data source with JNDI name ={0} was not found.", dbJndiName);
			trace.error(ne);
			msg = new SlmException("CODIF6011E");
            feeder = new MessageGenerator.MessageFeeder(
                com.ibm.license.mgmt.core.pooler.SlmPoolerFactory.class);
            throw ((SlmException) msg);
		}

		testConnection = ds.getConnection();
		trace.assertion(testConnection != null, "DB Connection detection succeded");
		testConnection.setAutoCommit(false);

		return testConnection;
	}

	public static void initialize() throws SlmException {
		trace.entry("initialize(int,long)");
		// After a successful run this guard skips every check and only traces.
		if(!initialized) {
			Connection testConn = null;

			try {
				testConn = getInitialConnection(JNDI_NAME);

				// Database product must be a known one.
				trace.trace("Retrieving used Database...");

				// A product code of 0 stops initialization before any version is read.
				dbProductName = DbAccess.retrieveDatabaseProductName(testConn);
				if (dbProductName == 0) {
					msg = new SlmException("CODIF6009E");
		            feeder = new MessageGenerator.MessageFeeder(
		                com.ibm.license.mgmt.core.pooler.SlmPoolerFactory.class);
		            throw ((SlmException) msg);
				}

				dbProductVersion=DbAccess.retrieveDatabaseProductVersion(testConn);

				trace.trace("Checking TLM DB version...");

				/*
				 * We have to check if the database its compatible with this version
				 * of the TLM
				 */
				if(0>compareDatabaseVersion(testConn)) {
					// A negative comparison, including -1 when no version row or a null value is
					// found, aborts with the connection rolled back.
					msg = new SlmException("CODIF6008E");
		            feeder = new MessageGenerator.MessageFeeder(
		                com.ibm.license.mgmt.core.pooler.SlmPoolerFactory.class);
					testConn.rollback();
		            throw ((SlmException) msg);

	            /* We have to check if the database version is greater than the database version
	             * needed by this TLM server                
	             */
				} else if(0<compareDatabaseVersion(testConn)) {
					// A positive result also aborts, with a different message, so only an exact
					// match (0) reaches the commit; this branch runs the version query a second
					// time.
					msg = new SlmException("CODIF0014I");
		            feeder = new MessageGenerator.MessageFeeder(
		                com.ibm.license.mgmt.core.pooler.SlmPoolerFactory.class);
					testConn.rollback();
		            throw ((SlmException) msg);
				}

				// Commit ends the transaction opened by the checks before the connection is
				// closed.
				testConn.commit();
			} catch (SQLException sqle) {
				// SQL failures from any step above are logged, the transaction is rolled back with
				// any rollback error ignored, and a generic SlmException is thrown.
				SqlUtilityForExceptions.traceSQLException(sqle, "initialize()");
				msg = new SlmException("CODIF6011E");
                feeder = new MessageGenerator.MessageFeeder(
                com.ibm.license.mgmt.core.pooler.SlmPoolerFactory.class);
				try {
					if(null != testConn) {
						testConn.rollback();
					}
				} catch (SQLException sqle2) {
				}
				throw ((SlmException) msg);	
			} finally {
				// The test connection is closed here whether the checks passed or threw; close
				// errors are ignored.
				try {
					if(null != testConn) {
						testConn.close();
					}
				} catch (SQLException sqle) {
				}
			}

			// The pooler is created once and survives a failed time check, so a later initialize
			// reuses it; only terminate sets it back to null.
			if(connectionPooler == null) {
				trace.trace("Creating the db connection pooler...");
				// The JNDI name is handed to ASConnectionPooler before the instance is obtained,
				// matching the data source that passed the checks above.
				ASConnectionPooler.setDbJndiName(JNDI_NAME);
				try {
					connectionPooler = ASConnectionPooler.getInstance();
				} catch (CmnException ce) {
					trace.jlog("initialize", "Error creating connection pooler");
					trace.jerror("initialize", ce);
					feeder = new MessageGenerator.MessageFeeder(
						com.ibm.license.mgmt.core.pooler.SlmPoolerFactory.class);
					msg = new SlmException("CODIF6011E");
		            throw ((SlmException) msg);	
				}
			}

			// The clock check runs only when SlmInit reports it is initialized; otherwise
			// initialization completes without it.
			if(SlmInit.isInizialized()) {
				// check time alignment
				trace.trace("Checking time alignment between server and TLM DB ...");
				checkTimeAligned();
			}

			initialized = true;

		} else {
			trace.jtrace("initialize", "Already initialized");
		}
		trace.exit("initialize(int,long)");
	}

	/**
	 * Returns null until initialize has created the pooler, and again after terminate.
	 */
	public static final ConnectionPooler getConnectionPooler() {
		return connectionPooler;
	}

	/**
	 * Shuts the pooler down only if it is a ConnectionPoolerManager and logs any error there. The
	 * pooler reference and flag are cleared in every case, so the next initialize redoes all
	 * checks and creates a new pooler.
	 */
	public static final synchronized void terminate() {
		trace.entry("terminate()");
		try {
			if(connectionPooler instanceof com.ibm.license.mgmt.core.common.pooler.
					ConnectionPoolerManager) {
				((com.ibm.license.mgmt.core.common.pooler.ConnectionPoolerManager)
					connectionPooler).shutdown();
			}
		} catch (Exception e) {
			trace.jlog("terminate()", "Error closing connection pooler");
			trace.jerror("terminate()", e);
		}
		connectionPooler = null;
		initialized = false;
		trace.exit("terminate()");
	}

	public final static int getDbProductName() {
		return dbProductName;
	}

	public final static String getDbProductVersion() {
		return dbProductVersion;
	}
	
	public final static CmnMessage getErrorMessage() {
		return msg;
	}

	/**
	 * Returns Version.compareCurrentDBVersion for the value in adm.control, or -1 when no row or a
	 * null value comes back, and logs any non-zero result as a mismatch. Statement and result set
	 * are closed in finally with close errors ignored, while SQL errors from the query propagate.
	 */
	private static final int compareDatabaseVersion(Connection conn)
		throws SQLException {

		Statement stmt = null;
		ResultSet rs = null;
		int result = -1;
		String databaseVersion = null;
        
		try {
			// get the database version
			stmt = conn.createStatement();
			rs = stmt.executeQuery(ADMIN_DATABASE_VERSION_QUERY);
		
			if (rs.next()) {
				databaseVersion = rs.getString(1);
			}
		        
			if (null != databaseVersion) {
				result = Version.compareCurrentDBVersion(databaseVersion);
			}
			
			if(0 != result) {
				trace.log("WARNING!!! Invalid TLM DB version: " + databaseVersion + 
						" - It should be " + "7.2.2.211");
				trace.log("The access to the TLM DB will be denied.");	
				
			} else {
				trace.trace("The TLM DB version {0} is OK!", databaseVersion);
			}
			

		} finally {
			try {
				if (null != rs) {
					rs.close();
				}
				if (null != stmt) {
					stmt.close();
				}
			} catch (SQLException se) {
				// do nothing
			}
		}
		
		return result;
	}
	
	/**
	 * When the clocks differ by more than the limit, throws SlmException with both times formatted
	 * in a short date and long time style, plus the allowed offset in seconds; otherwise returns
	 * silently.
	 */
	public static final void checkTimeAligned() throws SlmException {
		CheckTimeBean timeBean = getCheckTimeBean();
		
		if(!timeBean.isAligned) {
		    DateFormat df= DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.LONG);
		    
		    messageParms = new Object[] {
				df.format(new Date(timeBean.currentTime)),
				df.format(new Date(timeBean.dbTime)),
				new Long(timeBean.maxTimeOffset / 1000)
		    };
		    
		    msg = new SlmException("CODIF6014E", messageParms);
		    feeder = new MessageGenerator.MessageFeeder(
		    com.ibm.license.mgmt.core.pooler.SlmPoolerFactory.class);
		    throw ((SlmException) msg);     
		}
	}

    /**
     * Compares TimeManager.getTime with the database's current GMT timestamp, both in
     * milliseconds, against the dbMaxTimeOffset property given in seconds. Example: with
     * dbMaxTimeOffset 300 the limit is 300000 ms, so a difference of 300001 ms fails while exactly
     * 300000 ms passes. A non-numeric property value makes Long.parseLong throw
     * NumberFormatException.
     */
    private static final CheckTimeBean getCheckTimeBean() throws SlmException {
		CheckTimeBean timeBean = new CheckTimeBean();
		
		long currentTime = TimeManager.getTime();
		long dbTime = SqlUtility.getCurrentGmtTimestamp().getTime();
		long maxTimeOffset = Long.parseLong(SlmSystem.getInstance().getProperty(
		"dbMaxTimeOffset")) * 1000;

		if (Math.abs(currentTime - dbTime) > maxTimeOffset) {			
			trace.jlog("isTimeAligned", "WARNING!!! TLM DB and server "+
			"timestamps are not synchronized. " +
			" - TLM DB timestamp: " + SqlUtility.formatDate(new Date(dbTime)) +
			" - server timestamp: " + SqlUtility.formatDate(new Date(currentTime)) + "" +
			" - max time offset: " + (maxTimeOffset/1000) + "s.");        
			trace.jlog("isTimeAligned", "The access to the TLM DB will be denied.");	
			
			// Fields are filled only in the misaligned case; when aligned they keep their defaults
			// and isAligned stays true.
			timeBean.currentTime = currentTime;
			timeBean.dbTime = dbTime;
			timeBean.maxTimeOffset = maxTimeOffset;
			timeBean.isAligned = false;
		} else {
			trace.jtrace("isTimeAligned", "The TLM DB and server timestamps are correctly aligned.");	
		}

		return timeBean;
    }

    /**
     * Result holder for getCheckTimeBean: times are in milliseconds, and maxTimeOffset has already
     * been multiplied by 1000.
     */
    private static class CheckTimeBean 
    {
    	long currentTime = 0;
    	
    	long dbTime = 0;
    	
    	long maxTimeOffset = 0;
    	
    	boolean isAligned = true;
    }
}
