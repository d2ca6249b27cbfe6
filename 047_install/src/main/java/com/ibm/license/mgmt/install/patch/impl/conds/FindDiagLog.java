/*
 * Locates a DB2 diagnostic log by querying the database manager configuration for diagpath and
 * diagpath_resolved through the JDBC data source stored as a named object. It then checks for
 * db2diag.log under each path. The first file that exists and is below the size limit is published
 * as the JVM system property DB2_DIAGPATH and makes the result true. Otherwise, or on any
 * exception, the result is false.
 */
package com.ibm.license.mgmt.install.patch.impl.conds;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.ICondition;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.SLMRootDataSource;

import java.io.File;
import java.sql.ResultSet;

public class FindDiagLog implements ICondition {

	public static final String DB2_DIAGPATH = "DB2_DIAGPATH";
	/**
	 * 2^31 bytes; a log of this size or larger is not selected.
	 */
	final long MAX_FILE_SIZE = 2147483648L;
	final String DIAG_FILE = "db2diag.log";

	public boolean evaluate(PatchExecutionEnv env, StepDefinition paramStepDefinition)
	{
		env.getLog().entering("execute", "runScript");

		boolean ret = false;


		SLMRootDataSource jdbcDS = (SLMRootDataSource)env.getNamedObject("NAMED_OBJECT_LMT_JDBC");

		try {


			int connStatus = jdbcDS.getDB2JDBCConnection().open();
			// If the connection fails to open, the connection details and error category are
			// printed and false is returned before any query runs.
			if ( connStatus != DB2JDBCConnection.CONN_SUCCESS )
			{
				env.println("patch.steps.select.noconn", new Object[] { jdbcDS.getDataSource().getDatabaseName(),
		    			jdbcDS.getDataSource().getServerName(),
		    			jdbcDS.getDataSource().getPortNumber(),
		    			jdbcDS.getDataSource().getDbUserName() });

				env.printlnErr("patch.jdbc.open.error",
						new Object[] { jdbcDS.getDB2JDBCConnection().getProblemCategory(),
									   jdbcDS.getDB2JDBCConnection().getLastExceptionMsg() });

					env.getLog().severe("Could not open connection to database");


					env.getLog().exiting("RunSQLMigScript", "runScript", Boolean.valueOf(false));

				return false;

			}

			String diagPath = "";

			ResultSet rs = jdbcDS.getDB2JDBCConnection().executeQuery( "select value from SYSIBMADM.DBMCFG where name = 'diagpath'" );

			if ( rs.next() )
			{
				diagPath = rs.getString(1);
				// Removes every literal $m from the configured path before it is used as a
				// directory.
				diagPath = diagPath.replaceAll("\\$m", "");
				diagPath = diagPath.trim();
			}

			  rs.close();

			String diagPathOpt = "";

			ResultSet rso = jdbcDS.getDB2JDBCConnection().executeQuery( "select value from SYSIBMADM.DBMCFG where name = 'diagpath_resolved'" );

			if ( rso.next() )
			{
				diagPathOpt = rso.getString(1);
				diagPathOpt = diagPathOpt.replaceAll("\\$m", "");

			}

			rso.close();

			// Adds a trailing separator when it is missing. An empty diagPath is left as is,
			// because lastIndexOf gives -1 and length minus one is also -1, so db2diag.log is then
			// looked up in the working directory.
			if(diagPath.lastIndexOf(File.separator) != diagPath.length() - 1)
				diagPath += File.separator;

			File diagLogFile = new File(diagPath + DIAG_FILE);
			File diagLogFileOpt = new File(diagPathOpt + DIAG_FILE);

			// diagpath is preferred. diagpath_resolved is tried only when the first file is
			// missing or too large.
			if( diagLogFile.exists() && (diagLogFile.length() < MAX_FILE_SIZE) )
			{
				System.setProperty(DB2_DIAGPATH, diagPath + DIAG_FILE);

				ret = true;
			}
			else if( diagLogFileOpt.exists() && (diagLogFileOpt.length() < MAX_FILE_SIZE) )
			{
				System.setProperty(DB2_DIAGPATH, diagPathOpt + DIAG_FILE);

				ret = true;
			}

			jdbcDS.getDB2JDBCConnection().close();

		}
		catch (Exception e)
		{
			env.println("patch.steps.runmig.exception", e.getLocalizedMessage());
			env.getLog().traceException(e);

			ret = false;
		}

		env.getLog().exiting("execute", "runScript", Boolean.valueOf(ret));

		return ret;
	}

}
