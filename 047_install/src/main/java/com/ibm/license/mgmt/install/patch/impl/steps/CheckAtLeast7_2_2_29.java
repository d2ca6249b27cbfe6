/*
 * Gate step that reads the database version through the JDBC data source stored in the environment
 * and passes only when the fix number starts with 2 and its remaining digits are at least 9. A
 * failed connection or any exception just returns false. A low or malformed fix number also aborts
 * the patch run with STEP_FAILED through the environment singleton.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.ExitCodes;
import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.SLMRootDataSource;
import com.ibm.license.mgmt.install.patch.utils.VRMF;

import javax.swing.text.Document;

public class CheckAtLeast7_2_2_29 implements IStep 
{

	public boolean execute(PatchExecutionEnv env, StepDefinition sd) 
	{
		
		// Checks whether the DB version is 7.2.2.29 or newer.
		
		SLMRootDataSource jdbcDS = (SLMRootDataSource)env.getNamedObject("NAMED_OBJECT_LMT_JDBC");
			
		VRMF databaseVersion;
		
		try {
				// The version query needs an open connection, so a failed open reports the target
				// database details and the driver error before failing.
				if(jdbcDS.getDB2JDBCConnection().open() != DB2JDBCConnection.CONN_SUCCESS)
					
						{
							env.println("patch.steps.select.noconn",new Object[]{jdbcDS.getDataSource().getDatabaseName(),
																					jdbcDS.getDataSource().getServerName(),
																					jdbcDS.getDataSource().getPortNumber(),
																					jdbcDS.getDataSource().getDbUserName()
																					});
							env.printlnErr("patch.jdbc.open.error",new Object[]{jdbcDS.getDB2JDBCConnection().getProblemCategory(),
																				jdbcDS.getDB2JDBCConnection().getLastExceptionMsg()});	
							env.getLog().severe("Could not open connection to database - step failed");
							env.getLog().exiting("CheckFP1","execute",Boolean.valueOf(false));
							return false;
						}
				
					// A null version falls through to the check below, which fails the step
					// without aborting.
					databaseVersion=jdbcDS.getDBVersion();
					
					jdbcDS.getDB2JDBCConnection().close();
							
				} catch (Exception e) {
						env.getLog().severe("Could not fetch DB version");
						return false;
				}
				
				
				if (databaseVersion == null) return false;
				
				
				// Only the fix part is inspected, as its decimal string, so version, release and
				// modification play no part.
				int fpNumber = databaseVersion.getFix();
				
				String fpNumberString  = Integer.toString(fpNumber);
				
				if(fpNumberString != null && fpNumberString.length() > 0)
				{
					
					// For example, fix 30 gives "30", whose leading "3" aborts here.
					if (!"2".equals(fpNumberString.substring(0,1)))
					{
						PatchExecutionEnv.getInstance().abort(ExitCodes.STEP_FAILED, "patch.steps.lowerThan7_2_2_29");
						return false;
					}
					// Should be legal as it starts with 2
					String ifString = fpNumberString.substring(1);
					
					// Fix 2 alone leaves nothing after the leading digit and is rejected.
					if(ifString.length() == 0)
					{
						PatchExecutionEnv.getInstance().abort(ExitCodes.STEP_FAILED, "patch.steps.lowerThan7_2_2_29");
						return false;
					}
					
					int ifNumber = Integer.parseInt(ifString);
					
					// Fix 29 leaves "9" and passes, fix 210 leaves 10 and passes, and fix 28
					// leaves 8 and aborts.
					if (ifNumber<9)
					{
						PatchExecutionEnv.getInstance().abort(ExitCodes.STEP_FAILED, "patch.steps.lowerThan7_2_2_29");
						return false;
					}
					else
					{
						return true;
					}
							
				}
				else 
				{
					PatchExecutionEnv.getInstance().abort(ExitCodes.STEP_FAILED, "patch.steps.lowerThan7_2_2_29");
					return false;
					
				}
	
		
	}

	/**
	 * No captured output documents are provided for this step.
	 */
	public Document getStdOut() {
		return null;
	}

	public Document getStderr() {
		return null;
	}

}
