/*
 * Times queries against adm tables and then runs concurrent updates on adm.node to provoke
 * locking. execute opens the shared connection from the named object NAMED_OBJECT_LMT_JDBC and
 * runs three select timings and one update timing at 100 iterations each. It then starts 10
 * threads, each opening its own connection from the same data source settings, and joins all of
 * them before printing Done. Only a failed open returns false; exceptions are traced and the step
 * still returns true.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.SLMRootDataSource;

import javax.swing.text.Document;

public class testJDBCSpeed implements IStep
{
	public Document getStdOut()
	{
		return null;
	}

	public Document getStderr()
	{
		return null;
	}

	public boolean execute(final PatchExecutionEnv env, final StepDefinition definition)
	{
		boolean ret = true;

		SLMRootDataSource jdbcDS = (SLMRootDataSource)env.getNamedObject("NAMED_OBJECT_LMT_JDBC");
		
		try
		{
			// Every timing below reuses this one shared connection; the worker threads
			// deliberately do not share it.
			int jdbcRet = jdbcDS.getDB2JDBCConnection().open();
			if (jdbcRet == DB2JDBCConnection.CONN_SUCCESS)
			{
				final long noOfIterations = 100;
				
				env.println("Simple select adm.agent");
				jdbcDS.getDB2JDBCConnection().testExecuteQueryTime("select * from adm.agent", noOfIterations);
				env.println("Simple select adm.node");
				jdbcDS.getDB2JDBCConnection().testExecuteQueryTime("select * from adm.node", noOfIterations);
				env.println("Simple select adm.vm");
				jdbcDS.getDB2JDBCConnection().testExecuteQueryTime("select * from adm.vm", noOfIterations);

				env.println("Simple update adm.node");
				jdbcDS.getDB2JDBCConnection().testUpdateQueryTimeAdmNode(1000L, noOfIterations);
				
				
				env.println("Provoke lock on adm.node");
				final int threadCount = 10;
				Thread[] threads = new Thread[threadCount];
				for (int idx = 0;idx < threadCount;idx++)
				{
					// each thread updates adm.node over its own connection to provoke locking
					class RunUpdAdmNode extends Thread
					{
						long offset;
						long noOfIterations;
						PatchExecutionEnv env;

						public RunUpdAdmNode(PatchExecutionEnv _env, long _offset, long _noOfIterations)
						{
							env = _env;
							offset = _offset;
							noOfIterations = _noOfIterations;
						}
						
						public void run()
						{
							env.getLog().finer("Thread started (" + offset + ")");
							SLMRootDataSource jdbcDSOrg = (SLMRootDataSource)env.getNamedObject("NAMED_OBJECT_LMT_JDBC");
							// The connection is built from the shared data source's server, port,
							// database, user and encoded password, giving each thread its own
							// session.
							DB2JDBCConnection conn = new DB2JDBCConnection(env.getLog(),jdbcDSOrg.getDataSource().getServerName(), jdbcDSOrg.getDataSource().getPortNumber(), jdbcDSOrg.getDataSource().getDatabaseName(), jdbcDSOrg.getDataSource().getDbUserName(), jdbcDSOrg.getEncodedPassword());
							try
							{
								// A thread that cannot connect logs the failure and returns early;
								// the finally block still closes its connection.
								if (conn.open() != DB2JDBCConnection.CONN_SUCCESS)
								{
									env.getLog().severe("Could not open connection to database");
									env.getLog().exiting("thread","execute",false);
									return;
								}
								conn.testUpdateQueryTimeAdmNode(offset, noOfIterations);
							}
							catch (Exception e)
							{
								env.getLog().traceException(e);
							}
							finally
							{
								try
								{
									conn.close();
								}
								catch (Exception e)
								{
									env.getLog().traceException(e);
								}
								env.getLog().finer("Thread stoped (" + offset + ")");
							}
						}
					}
					// idx 0 to 9 gives offsets 2000 to 2009, one distinct offset per thread.
					threads[idx] = new RunUpdAdmNode(env, 2000+idx, noOfIterations);
					threads[idx].start();
				}
				// Joining every thread makes Done print only after all updates finish. An
				// InterruptedException from join goes to the outer catch, which leaves ret true.
				for (int idx = 0;idx < threadCount;idx++)
				{
					threads[idx].join();
				}
				env.println("Done");
				
			}
			else
			{
				// When the open fails, the connection parameters and the connection's problem
				// category are printed to help diagnose it.
				env.println("patch.steps.select.noconn", new Object[]{jdbcDS.getDataSource().getDatabaseName(), jdbcDS.getDataSource().getServerName(), jdbcDS.getDataSource().getPortNumber(), jdbcDS.getDataSource().getDbUserName()});
				env.printlnErr("patch.jdbc.open.error", new Object[]{jdbcDS.getDB2JDBCConnection().getProblemCategory(), jdbcDS.getDB2JDBCConnection().getLastExceptionMsg()});
				env.getLog().severe("Could not open connection to database");
				env.getLog().exiting("SelectLMT","execute",false);
				ret = false;
			}
		}
		catch (Exception e)
		{
			env.getLog().traceException(e);
		}
		finally
		{
			try
			{
				// The shared connection is closed on every path, including after a failed open; an
				// error while closing is only logged as a warning.
				jdbcDS.getDB2JDBCConnection().close();
			}
			catch (Exception e)
			{
				env.getLog().warning("error closing connection");
			}
		}
		return ret;
	}
}
