/*
 * Wraps the database behind a license-management install for patch steps: it resolves connection
 * settings, opens one shared DB2JDBCConnection on demand and runs catalog and control-table
 * queries. Settings come either from three JNDI data sources looked up on the application server
 * of an SLMRootInstance, or from fixed local settings plus driver jars under the execution home.
 * In the first case only the main data source feeds the IDataSource, and its stored password is
 * decoded through a class loaded by name. Every query method first calls getDB2JDBCConnection,
 * which builds the connection once and adds the driver jars to the runtime class path. Without a
 * connection they return null or false at once.
 */
package com.ibm.license.mgmt.install.patch.utils;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.was.WASJDBCDataSource;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class SLMRootDataSource {

	public static final String LMT_JDBC_PROVIDER = "LMT_JDBC_Provider";

	/**
	 * JNDI names looked up on the server; only LMT_JNDI_NAME feeds the IDataSource, the other two
	 * are only handed out through getters.
	 */
	public static final String LMT_JNDI_NAME = "jdbc/TLMA";
	public static final String LMT_JNDI_NAME_MH = "jdbc/TLMA_MsgHandler";
	public static final String LMT_JNDI_NAME_HW = "jdbc/TLMHW";

	private PatchLogger log;
	private IDataSource ds;
	private WASJDBCDataSource dataSource;
	private WASJDBCDataSource dataSourceMsgHandler;
	private WASJDBCDataSource dataSourceTLMHW;

	private SLMRootInstance slmRoot;
	/**
	 * Set once every jar from the server's plugins and lib directories has been added to the class
	 * path, so later decodes skip the scan.
	 */
	private boolean extLoaded = false;
	/**
	 * Cache for the decoded password of the main data source; stays null while dataSource is null.
	 */
	private String encodedPassword = null;
	/**
	 * Created on first use by getDB2JDBCConnection and then reused by every query method.
	 */
	private DB2JDBCConnection db2JDBCConnection = null;

	/**
	 * Needs an slmRoot whose deployed application's server hosts the three data sources.
	 * dataSource must be assigned before getEncodedPassword runs, because that call reads its
	 * stored password.
	 */
	public SLMRootDataSource(SLMRootInstance slmRoot) {
		this.slmRoot = slmRoot;
		log = slmRoot.getLog();

		dataSource = WASJDBCDataSource.lookup(this.log, slmRoot.getWasApp().getWASServer(), LMT_JNDI_NAME, LMT_JDBC_PROVIDER);
		dataSourceMsgHandler = WASJDBCDataSource.lookup(this.log, slmRoot.getWasApp().getWASServer(), LMT_JNDI_NAME_MH,
				LMT_JDBC_PROVIDER);
		dataSourceTLMHW = WASJDBCDataSource.lookup(this.log, slmRoot.getWasApp().getWASServer(), LMT_JNDI_NAME_HW, LMT_JDBC_PROVIDER);
		ds = new SimpleDataSource(dataSource.getClasspath(), dataSource.getServerName(), dataSource.getPortNumber(),
				dataSource.getDatabaseName(), dataSource.getDbUserName(), getEncodedPassword());
	}

	/**
	 * Builds settings for a database on localhost with empty port, user and password, using the
	 * two driver jars under the execution home. slmRoot and the server data sources stay null, so
	 * getEncodedPassword returns null without reaching decodePassword, which needs slmRoot.
	 */
	public SLMRootDataSource(PatchExecutionEnv env, String database) {
		Vector<String> classpath = new Vector<String>();
		final String path = env.getHome() + "/FILES/jdbcdrivers";
		classpath.add(path + "/db2jcc.jar");
		classpath.add(path + "/db2jcc_license_cu.jar");

		slmRoot = null;
		log = env.getLog();
		ds = new SimpleDataSource(classpath, "localhost", "", database, "", "");
	}

	public PatchLogger getLog() {
		return log;
	}

	public IDataSource getDataSource() {
		return ds;
	}

	public WASJDBCDataSource getDataSourceMH() {
		return dataSourceMsgHandler;
	}

	public WASJDBCDataSource getDataSourceHW() {
		return dataSourceTLMHW;
	}

	public SLMRootInstance getSlmRoot() {
		return slmRoot;
	}

	/**
	 * Decodes a stored password by invoking the static passwordDecode method of a class loaded by
	 * name. On the first call it adds every .jar and .zip from the server install's plugins and
	 * lib directories to the class path so that class can be found. Any exception is traced and
	 * yields an empty string.
	 */
	private String decodePassword(String passwd) {
		try {
			if (!extLoaded) {
				final String basePath = slmRoot.getWasApp().getWASServer().getNode().getCell().getProfile().getWas().getPath()
						+ File.separator;
				String dirs[] = { basePath + "plugins", basePath + "lib" };
				for (String dir : dirs) {
					File fDir = new File(dir);
					File[] jars = fDir.listFiles(new FilenameFilter() {
						public boolean accept(File folder, String fileName) {
							final String test = fileName.toLowerCase();
							return test.endsWith(".jar") || test.endsWith(".zip");
						}
					});

					for (File jar : jars) {
						PatchExecutionEnv.getInstance().addJARToClassPath(jar);
					}
				}

				// Set only after both directories are scanned, so a scan that throws is repeated
				// on the next call.
				extLoaded = true;
			}

			Class decoder = Class.forName("com.ibm.ISecurityUtilityImpl.PasswordUtil");
			Method decode = decoder.getMethod("passwordDecode", String.class);

			return (String) decode.invoke(null, passwd);

		} catch (Exception e) {
			log.traceException(e);
		}
		return "";
	}

	/**
	 * Returns decodePassword applied to the main data source's stored password, computed once and
	 * cached; an empty result from a failed decode is cached too and not retried.
	 */
	public String getEncodedPassword() {
		if ((encodedPassword == null) && (dataSource != null)) {
			encodedPassword = decodePassword(dataSource.getDbUserPassword());
		}
		return encodedPassword;
	}

	/**
	 * Builds the connection from the IDataSource settings on first use, then adds each classpath
	 * entry to the runtime class path; later calls return the same object. Returns null only when
	 * ds is null.
	 */
	public DB2JDBCConnection getDB2JDBCConnection() {
		if ((db2JDBCConnection == null) && (ds != null)) {
			db2JDBCConnection = new DB2JDBCConnection(log, ds.getServerName(), ds.getPortNumber(), ds.getDatabaseName(),
					ds.getDbUserName(), ds.getDbUserPassword());

			Vector<String> cp = ds.getClasspath();
			for (int idx = 0; idx < cp.size(); idx++) {
				PatchExecutionEnv.getInstance().addJARToClassPath(new File(cp.elementAt(idx)));
			}
		}
		return db2JDBCConnection;
	}

	/**
	 * Reads the DATABASE_VERSION row of adm.control and parses it into a VRMF. A query
	 * SQLException propagates to the caller; a format error is traced and gives null.
	 */
	public VRMF getDBVersion() throws SQLException {
		String version = null;
		ResultSet rs = null;

		log.entering("DB2JDBCConnection", "getDBVersion");
		DB2JDBCConnection conn = getDB2JDBCConnection();
		if (conn == null) {
			log.exiting("DB2JDBCConnection", "getDBVersion");
			return null;
		}

		String query = "SELECT value FROM adm.control where name='DATABASE_VERSION'";
		rs = conn.executeQuery(query);
		if ((rs != null) && rs.next()) {
			version = rs.getString(1);
		}

		VRMF ver = null;
		try {
			ver = VRMF.valueOf(version);
		} catch (VRMFFormatException e) {
			log.traceException(e);
		}
		log.exiting("DB2JDBCConnection", "getDBVersion", ver);
		return ver;
	}

	/**
	 * Returns the DATABASE_SCHEMA_VERSION value from ADM.CONTROL, or null if it is not available.
	 */
	public String getReleaseVersion() throws SQLException {
		// Query errors are traced here instead of thrown, and the raw string is returned without
		// parsing into a VRMF.
		log.entering("SLMRootDataSource", "getReleaseVersion");
		DB2JDBCConnection conn = getDB2JDBCConnection();
		if (conn == null) {
			log.exiting("SLMRootDataSource", "getReleaseVersion");
			return null;
		}

		String version = null;
		String query = "SELECT value FROM adm.control where name='DATABASE_SCHEMA_VERSION'";

		try {
			ResultSet rs = conn.executeQuery(query);

			if ((rs != null) && rs.next()) {
				version = rs.getString(1);
			} else {
				log.warning("ADM.CONTROL does not contain DATABASE_SCHEMA_VERSION entry");
			}
		} catch (SQLException e) {
			log.traceException(e);
		}

		return version;

	}

	/**
	 * Returns the schema version, including the build version when present.
	 */
	public VRMF getSchemaVersion() throws SQLException {
		log.entering("DB2JDBCConnection", "getSchemaVersion");
		DB2JDBCConnection conn = getDB2JDBCConnection();
		if (conn == null) {
			log.exiting("DB2JDBCConnection", "getSchemaVersion");
			return null;
		}

		String version = "";
		String query = "SELECT value FROM adm.control where name='DATABASE_SCHEMA_VERSION'";
		ResultSet rs = conn.executeQuery(query);
		if ((rs != null) && rs.next()) {
			version = rs.getString(1);

			// Try to also read the BUILD_VERSION
			query = "SELECT value FROM adm.control where name='BUILD_VERSION'";
			rs = conn.executeQuery(query);
			if (rs.next()) {
				version += " " + rs.getString(1);
			}
		} else {
			// try previous schema version
			query = "SELECT value FROM adm.control where name='DATABASE_VERSION'";
			rs = conn.executeQuery(query);
			if ((rs != null) && rs.next()) {
				version = rs.getString(1);
			}
		}

		VRMF ver = null;
		try {
			ver = VRMF.valueOf(version);
		} catch (VRMFFormatException e) {
			log.traceException(e);
		}
		log.exiting("DB2JDBCConnection", "getSchemaVersion", ver);
		return ver;
	}

	/**
	 * Returns what the shared connection reports as the current user, or null when there is no
	 * connection.
	 */
	public String getCurrentUser() {
		log.entering("DB2JDBCConnection", "getCurrentUser");
		DB2JDBCConnection conn = getDB2JDBCConnection();
		if (conn == null) {
			log.exiting("DB2JDBCConnection", "getCurrentUser");
			return null;
		}

		return conn.getCurrentUser();
	}

	/**
	 * Returns the owner recorded for the ADM schema in SYSCAT.SCHEMATA; an empty string means no
	 * row or a traced query error, and null means no connection.
	 */
	public String getADMSchemaOwner() {
		log.entering("DB2JDBCConnection", "getSchemaOwner");

		DB2JDBCConnection conn = getDB2JDBCConnection();

		if (conn == null) {
			log.exiting("DB2JDBCConnection", "getSchemaOwner");
			return null;
		}
		String owner = "";	

		try {
			String query = " SELECT owner FROM SYSCAT.SCHEMATA where schemaname = 'ADM' ";
			ResultSet rs = conn.executeQuery(query);

			if ((rs != null)&& rs.next()) {
				owner = rs.getString(1);
			} else {
				log.warning("User not found");
			}
		} catch (SQLException e) {
			log.traceException(e);
		}

		log.exiting("DB2JDBCConnection", "getSchemaOwner");

		return owner;
	}
	
	/**
	 * Returns the first user granted the given role in SYSCAT.ROLEAUTH, or an empty string when
	 * none is found. An error caused by that catalog view being absent is dropped without a trace;
	 * other SQL errors are traced.
	 */
	public String getUserNameForRole(String role) {
		log.entering("DB2JDBCConnection", "getUserNameForRole", role);
		DB2JDBCConnection conn = getDB2JDBCConnection();
		if (conn == null) {
			log.exiting("DB2JDBCConnection", "getUserNameForRole");
			return null;
		}
		String admin = "";
		String query = "select grantee from SYSCAT.ROLEAUTH where granteetype='U' and rolename='" + quoteLiteral(role) + "'";

		try {
			ResultSet rs = conn.executeQuery(query);
			if ((rs != null) && rs.next()) {
				admin = rs.getString(1);
			} else {
				log.warning("User not found");
			}
		} catch (SQLException e) {
			if (!isSyscatRoleauthTableNotAvailable(query, e)) {
				log.traceException(e);
			}
		}

		log.exiting("DB2JDBCConnection", "getUserNameForRole", admin);
		return admin;
	}

	/**
	 * True when the user holds the privilege, plain or grantable, on the table; type forms the
	 * prefix of the auth column name. Example: schema ADM, table CONTROL, type SELECT, user dbuser
	 * queries selectauth in ('G','Y') with grantee 'DBUSER'.
	 */
	public boolean checkPrivilage(String schema, String table, String type, String user) {
		log.entering("DB2JDBCConnection", "checkPrivilage", new String[] { schema, table, type, user });

		boolean ret = false;
		DB2JDBCConnection conn = getDB2JDBCConnection();
		if (conn == null) {
			log.exiting("DB2JDBCConnection", "checkPrivilage");
			return false;
		}

		try {
			// Catalog grantee names are compared in upper case, so the user is upper-cased first.
			user = user.toUpperCase();
			String query = "select * from syscat.tabauth where tabschema='" + quoteLiteral(schema) + "' and tabname='" + quoteLiteral(table) + "' and " + type
					+ "auth in ('G','Y') and grantee='" + quoteLiteral(user) + "'";
			ResultSet rs = conn.executeQuery(query);
			if ((rs != null) && rs.next()) {
				ret = true;
			}
		} catch (SQLException e) {
			log.traceException(e);
		}
		log.exiting("DB2JDBCConnection", "checkPrivilage", ret);
		return ret;
	}

	/**
	 * Runs a GRANT: with a non-empty table, type SELECT on ADM.CONTROL gives "GRANT SELECT on
	 * ADM.CONTROL to user"; with an empty table it grants on the schema itself. The values are put
	 * into the statement without quoteLiteral.
	 */
	public boolean grantMissingRights(String schema, String table, String type, String user) {
		log.entering("DB2JDBCConnection", "grantMissingRights", new String[] { schema, table, type, user });

		boolean ret = false;
		DB2JDBCConnection conn = getDB2JDBCConnection();
		if (conn == null) {
			log.exiting("DB2JDBCConnection", "grantMissingRights");
			return false;
		}

		try {
			String command = table.length() > 0 ? "GRANT " + type + " on " + schema + "." + table + " to " + user
					: "GRANT " + type + " on schema " + schema + " to " + user;
			log.info("Running: " + command);
			int rc = conn.executeUpdate(command);
			// Returns true only when executeUpdate reports 0; both outcomes return before the exit
			// trace, which runs only after a traced SQLException.
			if (rc != 0) {
				return false;
			} else {
				return true;
			}
		} catch (SQLException e) {
			log.traceException(e);
		}
		log.exiting("DB2JDBCConnection", "grantMissingRights", ret);
		return ret;
	}

	/**
	 * Returns the first grantee with database administration authority in SYSCAT.DBAUTH; empty
	 * when there is none or on a traced error.
	 */
	public String getAdminName() {
		log.entering("DB2JDBCConnection", "getAdminName");

		DB2JDBCConnection conn = getDB2JDBCConnection();
		if (conn == null) {
			log.exiting("DB2JDBCConnection", "getAdminName");
			return null;
		}
		String admin = "";

		try {
			String query = "select grantee from SYSCAT.DBAUTH where dbadmauth='Y'";
			ResultSet rs = conn.executeQuery(query);
			if ((rs != null) && rs.next()) {
				admin = rs.getString(1);
			} else {
				log.warning("User not found");
			}
		} catch (SQLException e) {
			log.traceException(e);
		}

		log.exiting("DB2JDBCConnection", "getAdminName", admin);
		return admin;
	}

	/**
	 * Reads the flag value from swcat.control and returns its negation: "true" in any letter case
	 * gives false, any other value gives true. Null means no connection, no row or a traced query
	 * error.
	 */
	public Boolean isCommercial() {
		log.entering("SLMRootDataSource", "isCommercial");
		DB2JDBCConnection conn = getDB2JDBCConnection();
		if (conn == null) {
			log.warning("connection not valid");
			log.exiting("SLMRootDataSource", "isCommercial");
			return null;
		}

		String flag = null;

		try {
			String query = " select CTRL_VALUE from swcat.control  where name like 'IBM_USE_ONLY' ";
			ResultSet rs = conn.executeQuery(query);
			if ((rs != null) && rs.next()) {
				flag = rs.getString(1);
			} else {
				log.warning("IBM_USE_ONLY flag not found");
			}
		} catch (SQLException e) {
			log.traceException(e);
		}

		log.exiting("SLMRootDataSource", "isCommercial");

		if (flag == null) {
			return null;
		}

		return !new Boolean(flag);
	}

	@Override
	public String toString() {
		return "SLMRootDataSource [dataSource=" + dataSource + ", dataSourceMsgHandler=" + dataSourceMsgHandler + ", dataSourceTLMHW="
				+ dataSourceTLMHW + ", db2JDBCConnection=" + db2JDBCConnection + ", extLoaded=" + extLoaded + "]";
	}

	/*
	 * Check privilege from SYSCAT.SCHEMAAUTH
	 */

	public boolean checkSchemaPrivilege(String schema, String type, String user) {
		// Same pattern as checkPrivilage but against SYSCAT.SCHEMAAUTH; the entry trace reuses the
		// checkPrivilage name with *SCHEMA* in the table slot.
		log.entering("DB2JDBCConnection", "checkPrivilage", new String[] { schema, "*SCHEMA*", type, user });

		boolean ret = false;
		DB2JDBCConnection conn = getDB2JDBCConnection();
		if (conn == null) {
			log.exiting("DB2JDBCConnection", "checkSchemaPrivilege");
			return false;
		}

		try {
			user = user.toUpperCase();
			String query = "select * from syscat.schemaauth where schemaname='" + quoteLiteral(schema) + "' and " + type + "auth in ('Y','G')  and grantee='"
					+ quoteLiteral(user) + "'";
			ResultSet rs = conn.executeQuery(query);
			if ((rs != null) && rs.next()) {
				ret = true;
			}
		} catch (SQLException e) {
			log.traceException(e);
		}
		log.exiting("DB2JDBCConnection", "checkPrivilage", ret);
		return ret;
	}

	/**
	 * Tells a missing SYSCAT.ROLEAUTH view apart from other errors: the statement must name that
	 * view, compared in upper case, and the error code must be -204.
	 */
	private boolean isSyscatRoleauthTableNotAvailable(String sql, SQLException e) {
		log.entering("SQLScript", "isSyscatRoleauthTableNotAvailable", sql);
		boolean ret = false;
		sql = sql.toLowerCase().trim();

		final String SYSCAT_ROLEAUTH = "SYSCAT.ROLEAUTH";
		final int ERROR_CODE = -204;

		if (sql.toUpperCase().contains(SYSCAT_ROLEAUTH) && e.getErrorCode() == ERROR_CODE) { // TABLE-NOT-FOUND
			ret = true;
		}
		log.exiting("SQLScript", "isSyscatRoleauthTableNotAvailable", ret);
		return ret;
	}

	// Escapes single quotes for use inside an SQL string literal.
	private static String quoteLiteral(String value) {
		// Doubling quotes keeps the value inside the literal, e.g. a'b becomes a''b; null passes
		// through and ends up concatenated as the text null.
		return value == null ? null : value.replace("'", "''");
	}

}
