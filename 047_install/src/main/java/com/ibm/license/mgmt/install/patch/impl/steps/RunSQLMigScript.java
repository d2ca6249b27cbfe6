/*
 * Runs one SQL migration script through the data source that SelectDatabase stored. The
 * credentials come from the database authority named by the step's auth parameter, or else from
 * the environment's global authority. The resolved script path must exist. While the script runs,
 * the user.dir system property points to the script's directory and is restored afterwards.
 * runScript connects with the user and password only when both are non-empty, otherwise with the
 * data source's default credentials, then runs the script and closes the connection.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.ACFS.Authority;
import com.ibm.license.mgmt.install.patch.framework.ACFS.IterationDeliverable;
import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.SLMRootDataSource;

import java.io.File;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

public class RunSQLMigScript implements IStep {

    private Document stdout = new DefaultStyledDocument();
    private Document stderr = new DefaultStyledDocument();

    public boolean execute(PatchExecutionEnv env, StepDefinition definition) {
        env.getLog().entering("RunSQLMigScript", "execute");
        String script = definition.getParams().getProperty("script");
        env.getLog().fine("script = " + script);
        // Only null is rejected here; an empty value goes on to resolve and fails at the existence
        // check.
        if (script == null) {
            env.getLog().traceError("parameter script must be set");
            env.getLog().exiting("RunSQLMigScript", "execute", false);
            return false;
        }
        script = env.resolve(script);
        env.getLog().fine("resolved script = " + script);
        
        String auth = definition.getParams().getProperty("auth");
        env.getLog().fine("auth = " + auth);
        
        String user = null;
        String pswd = null;
        if (auth != null) {
            try {
                IterationDeliverable deliverable = (IterationDeliverable)env.getNamedObject("THE_DELIVERABLE");
                // The loop does not stop at a match, so if several database authorities share the
                // value, the last one wins. If none matches, user and pswd stay null and runScript
                // falls back to the default credentials.
                for (Authority dbAuth : deliverable.getAuthorities()) {
                    if (dbAuth.getType() == Authority.TYPE.DB && dbAuth.getValue().toString().equals(auth)) { 
                        user = dbAuth.getUser();
                        pswd = dbAuth.getPasswd();                        
                    }
                }
            } catch (Exception e) {
                env.getLog().traceException(e);
                env.getLog().exiting("RunSQLMigScript", "execute", false);
                return false;
            }
            
        } else {
            // if privileges required by step are not explicitly specified use global authority
            Authority globalAuth = env.getGlobalAuthority();
            // With no global authority both stay null, which also leads to the default-credential
            // open.
            if (globalAuth != null) {
                user = globalAuth.getUser();
                pswd = globalAuth.getPasswd();
            }
        }
        // In DB-only mode the authority holds no password, so runScript uses the default open.
        if (!env.isDbOnly()) {
            env.getLog().fine("authority represented by user "+user+((pswd==null || pswd.length()==0)?" with empty paswd":" with non-empty paswd"));
        } else {
            env.getLog().fine("authority not provided explicitly - using local OS credentials");
        }
        File fScript = new File(script);
        if (!fScript.exists()) {
            env.printlnErr("patch.steps.runsql.noscript", script);
            env.getLog().exiting("RunSQLMigScript", "execute", false);
            return false;
        }
        
        String sOldWorkDir = System.getProperty("user.dir");
        // set working dir to script location while the script runs
        System.setProperty("user.dir", fScript.getParentFile().getAbsolutePath());
        
        boolean ret = runScript(env, script, user, pswd);  
        
        // Restored once runScript returns. runScript turns its connection and script exceptions
        // into false.
        System.setProperty("user.dir", sOldWorkDir);
        
        env.getLog().exiting("RunSQLMigScript", "execute", ret);
        return ret;
    }

    private boolean runScript(PatchExecutionEnv env, String script, String user, String pswd) {
        env.getLog().entering("RunSQLMigScript", "runScript", new Object[]{script, user});
        
        boolean ret = false;
        SLMRootDataSource jdbcDS = (SLMRootDataSource)env.getNamedObject(SelectDatabase.NAMED_OBJECT_LMT_JDBC);
        try {
            int connStatus=DB2JDBCConnection.NOT_ATTEMPTED;
            // Both values must be non-null and non-empty. A user with an empty password, for
            // example, falls back to open() with the default credentials.
            if (user!=null && pswd!=null && user.length()>0 && pswd.length()>0) {
                connStatus = jdbcDS.getDB2JDBCConnection().open(user, pswd);
            } else {
                connStatus = jdbcDS.getDB2JDBCConnection().open();
            }
            
            if (connStatus != DB2JDBCConnection.CONN_SUCCESS) {
                env.println("patch.steps.select.noconn", new Object[] {
                    jdbcDS.getDataSource().getDatabaseName(), 
                    jdbcDS.getDataSource().getServerName(), 
                    jdbcDS.getDataSource().getPortNumber(),
                    jdbcDS.getDataSource().getDbUserName()
                });
                env.printlnErr("patch.jdbc.open.error", 
                        new Object[]{ 
                            jdbcDS.getDB2JDBCConnection().getProblemCategory(),
                            jdbcDS.getDB2JDBCConnection().getLastExceptionMsg()} );
                env.getLog().severe("Could not open connection to database");
                env.getLog().exiting("RunSQLMigScript", "runScript", false);
                return false;
            }
            // The second argument is true except in silent mode. The script's result becomes the
            // step's result.
            ret = jdbcDS.getDB2JDBCConnection().runMigSQLScript(script, !PatchExecutionEnv.getInstance().isSilentMode());
            
            jdbcDS.getDB2JDBCConnection().close();
        } catch(Exception e) {
            env.println("patch.steps.runmig.exception", e.getLocalizedMessage() );
            env.getLog().traceException(e);
            // An exception during open or run prints a message and makes the step fail.
            ret = false;
        }
        
        env.getLog().exiting("RunSQLMigScript", "runScript", ret);
        return ret; 
    }
    
    public Document getStdOut() {        
        return stdout; 
    }
    
    public Document getStderr() {
        return stderr; 
    }

}
