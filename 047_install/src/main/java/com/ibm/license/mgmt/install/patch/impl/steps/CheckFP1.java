package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.SLMRootDataSource;

import javax.swing.text.Document;

/**
 * This Step checks that the database release version is the FP1 schema version
 * and aborts the patch otherwise.
 */
 
public class CheckFP1 implements IStep {

    /**
     * The release version must equal this string exactly; no ordering is applied, so any other
     * value, later or earlier, fails the check.
     */
    public final String FP1_SCHEMA = "7.5.0.10"; 
 
    /**
     * Implementation of the inherited abstract method. This is where the actual implementation logic for this particular step implementation
     * is written.
     * 
     * @param   env
     *              The reference to the execution environment; service methods used within the context must be called using
     *              this reference to the current environment.
     * @param   definition
     *              The step definition that contains the parameter values from the plan for this step
     */
    public boolean execute(PatchExecutionEnv env, StepDefinition definition) {
    	
    	String releaseVersion;
    	// Connect to the database and get version - must have FP1
        SLMRootDataSource jdbcDS = (SLMRootDataSource) env.getNamedObject("NAMED_OBJECT_LMT_JDBC");		
        try{
			 // A non-zero result from open() means failure; the connection settings and the
			 // driver's error are printed for the user.
			 if (jdbcDS.getDB2JDBCConnection().open() != DB2JDBCConnection.CONN_SUCCESS) {
		     	   	env.println("patch.steps.select.noconn", new Object[]{jdbcDS.getDataSource().getDatabaseName(),
		     	   			jdbcDS.getDataSource().getServerName(), jdbcDS.getDataSource().getPortNumber(), jdbcDS.getDataSource().getDbUserName()});
	        		env.printlnErr("patch.jdbc.open.error", new Object[]{jdbcDS.getDB2JDBCConnection().getProblemCategory(), 
	        			jdbcDS.getDB2JDBCConnection().getLastExceptionMsg()});
	        		env.getLog().severe("Could not open connection to database - step failed");		
	            	env.getLog().exiting("CheckFP1", "execute", Boolean.valueOf(false));
	        		return false;		 
			 }
			 releaseVersion = jdbcDS.getReleaseVersion();
			 
			 jdbcDS.getDB2JDBCConnection().close();			 
		}
		catch(Exception e) {
   		     env.getLog().severe("Could not fetch DB version");
   		     return false;
		}	
		
        // A null version is treated the same as a wrong one.
        if((releaseVersion != null) && releaseVersion.equals(FP1_SCHEMA)) {
            return true;
        }
        else {
            // Unlike the connection failures above, a version mismatch aborts the whole patch with
            // STEP_FAILED through the shared environment instance.
            PatchExecutionEnv.getInstance().abort(com.ibm.license.mgmt.install.patch.framework.ExitCodes.STEP_FAILED,
                    "patch.steps.noFP1");
            return false;		
        }
    }
    

    /**
     * Get the contents of the step's standard output; this step captures none.
     * 
     * @return null
     */    
    public Document getStdOut() {
        return null;
    }

    /**
     * Get the contents of the step's standard error; this step captures none.
     * 
     * @return null
     */
    public Document getStderr () { 
        return null;
    }
    
}
