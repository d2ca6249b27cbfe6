/*
 * Gathers credentials for each database-type authority that the deliverable declares, then checks
 * that each one holds the privileges its actions need. execute reads the data source stored by
 * SelectDatabase and the "THE_DELIVERABLE" named object, so both must already be set in the
 * environment. For each database authority, requestDBUser first connects with the data source's
 * own credentials to read the schema owner and current user. It then either checks that the
 * current user is that owner (DB-only mode) or takes a password and verifies it by reconnecting,
 * and records the result in the Authority. execute then merges the privilege sets of all actions
 * bound to that authority and tests the union.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.ACFS.Authority;
import com.ibm.license.mgmt.install.patch.framework.ACFS.DB2PrivilegesSet;
import com.ibm.license.mgmt.install.patch.framework.ACFS.IterationDeliverable;
import com.ibm.license.mgmt.install.patch.framework.ExitCodes;
import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.ResponseParam;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.SLMRootDataSource;

import java.util.List;

import javax.swing.text.Document;

/**
 * collects authorities required by patch
 *
 */
public class RequestAuthorities implements IStep {
    
    // next constants are used to fetch valuses from step definition response params section defined in XML
    public static final String RSP_USR_NAME = "DB2_USER_NAME";
    public static final String RSP_USR_PASS = "DB2_USER_PASSWORD";

    /**
     * Returns true only when every database authority was obtained and passed its privilege test.
     * Authorities of other types are skipped, and any exception is traced and turned into false.
     */
    public boolean execute(PatchExecutionEnv env, StepDefinition definition) {
        try {
            // The data source is used here only to put the server name into the message printed
            // when privileges are missing.
            SLMRootDataSource jdbcDS = (SLMRootDataSource)env.getNamedObject(SelectDatabase.NAMED_OBJECT_LMT_JDBC);
            
            IterationDeliverable deliverable = (IterationDeliverable)env.getNamedObject("THE_DELIVERABLE");
            
            for (Authority auth : deliverable.getAuthorities()) {
                
                // Only database authorities are requested and tested; any other type goes through
                // the loop untouched.
                if (auth.getType() == Authority.TYPE.DB) {
                
                    // step 1: request DB authority
                    if (!requestDBUser(env, definition, auth)) return false;
                    
                    // step 2: test DB authority against union of privileges required by iteration
                    
                    // collect DB2Privileges from actions performed with given authority
                    // requirement that do not have privileges defined are ignored here 
                    
                   DB2PrivilegesSet privSet = new DB2PrivilegesSet();
                   // Every action of the deliverable is scanned, not only the ones that run after
                   // this step.
                   List<StepDefinition> steps = deliverable.getActions();
                   for (StepDefinition step : steps) {
                       // The match is by string: an action with auth="X" counts only toward the
                       // authority whose value prints as "X". An action that has a privilege set
                       // but no auth attribute is skipped, even though it may later run under the
                       // global authority.
                       String stepAuth = step.getParams().getProperty("auth");
                       DB2PrivilegesSet stepSet = (DB2PrivilegesSet)step.getCustomData("privileges");
                       
                       // ignore step without defined privileges or authority
                       if (stepSet == null || stepAuth == null) continue;
                       // step with same authority required -> merge requirements
                       if (stepAuth.equals(auth.getValue().toString())) {
                           // merge builds the union, so actions that share one authority are
                           // tested together in a single testSet call.
                           privSet.merge(stepSet);
                       }
                   }
                   // testSet gets the authority carrying the user, and the password outside
                   // DB-only mode, that requestDBUser just stored in it.
                   if (!privSet.testSet(env, auth)) {
                       env.println();
                       env.println("patch.steps.auth.dbadmin.info", jdbcDS.getDataSource().getServerName());
                       env.getLog().severe("missing privileges for authority");
                       return false;
                   }
                }
            }
            return true;
            
        } catch(Exception e){
            env.getLog().traceException(e);
            return false;
        }
    }

    /**
     * Works in two phases on one connection object. First it opens with the data source's default
     * credentials to learn the schema owner and the current user, then closes. Then either DB-only
     * mode accepts the current user only if it equals the owner, or the chosen user and a password
     * are proven by a second open. Every failure prints a message and returns false instead of
     * throwing.
     */
    private boolean requestDBUser(PatchExecutionEnv env, StepDefinition definition, Authority auth) {
        try {
            String adminName        =""; 
            String currentUser      = "";
            String user             =""; 
            String pass             =""; 
            
            // get JDBC connection provided in SelectDatabase step and open cnnection using provided credentials
            SLMRootDataSource jdbcDS = (SLMRootDataSource)env.getNamedObject(SelectDatabase.NAMED_OBJECT_LMT_JDBC);
            DB2JDBCConnection connection = jdbcDS.getDB2JDBCConnection();
        
            // step 1: fetch user name
            try {
                // This first open uses the data source's default credentials, the same ones
                // SelectDatabase connected with.
                if (connection.open() != DB2JDBCConnection.CONN_SUCCESS) {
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
                    env.getLog().exiting("RequestAuthorities", "execute", false);
                    return false;
                }   
                
                adminName = jdbcDS.getADMSchemaOwner();
                currentUser = jdbcDS.getCurrentUser();
                // Later messages built from getDbUserName will show the user actually connected.
                jdbcDS.getDataSource().setDbUserName(currentUser);
                env.getLog().fine("User name = "+adminName);
                
                // Closed before the second open below, which reuses the same connection object
                // with other credentials.
                connection.close();
                
            } catch (Exception e) {
                env.println("patch.steps.select.exception", e.getLocalizedMessage());
                env.getLog().traceException(e);
                env.getLog().severe("Could not fetch user name");
                env.getLog().exiting("SelectLMT", "execute", false);
                return false;
            }

            // these definitions are necessary for AppOnly mode
            if (env.isAppOnly()) {
                // In app-only mode the user is fixed, and pass is preset to the data source's user
                // name. Outside DB-only mode that value is later replaced by the response
                // parameter.
                user = "tlmsrv";
                pass = jdbcDS.getDataSource().getDbUserName();  // passed in JDBC user name is used here
            } else {
                user = adminName;
            }

            //step 2: request password (in UI usually) - skipped in silent mode
            if (env.isDbOnly()) {
                // Case-insensitive, so "ADMIN" and "admin" count as the same user. A mismatch
                // aborts the patch with STEP_FAILED.
                if (!adminName.equalsIgnoreCase(currentUser)) {
                    env.abort(ExitCodes.STEP_FAILED, 
                            "patch.steps.wrong.user", 
                            new Object[] {currentUser, adminName});
                    return false;
                }
                // DB-only mode stores only the user, no password, and does not set the global
                // authority.
                auth.setUser(currentUser);
                return true;
            } else {
                
                    env.println("patch.steps.auth.user", new Object[] {
                            adminName });

                    definition.getResponseParams();
                    ResponseParam rpPasswd = definition.getResponseParam(
                            RequestAuthorities.RSP_USR_PASS);
                // In silent mode no prompt is shown and the value already held by the response
                // parameter, for instance from a response file, is used.
                if (!PatchExecutionEnv.getInstance().isSilentMode()) rpPasswd.askForValue();
                pass = rpPasswd.getValue();
                        
                // Reconnecting with the chosen user and password is the check. On failure nothing
                // is stored in the authority.
                if (connection.open(user, pass) != DB2JDBCConnection.CONN_SUCCESS) {
                    env.println("patch.steps.select.noconn", new Object[] {jdbcDS.getDataSource().getDatabaseName(), jdbcDS.getDataSource().getServerName(), jdbcDS.getDataSource().getPortNumber(),
                            adminName});
                    env.printlnErr("patch.jdbc.open.error", new Object[]{ jdbcDS.getDB2JDBCConnection().getProblemCategory(),
                            jdbcDS.getDB2JDBCConnection().getLastExceptionMsg()} );
                    env.getLog().severe("Could not open connection to database");
                    env.getLog().exiting("RequestAuthorities", "execute", false);
                    return false;
                }
                connection.close();
                
                auth.setUser(user);
                auth.setPasswd(pass);
            
                // first authority encountered set as global authority 
                // this authority will be used for all steps (SQL scripts execution)
                // that do not define auth="..." attribute explicitly
                if (env.getGlobalAuthority() == null) {
                    // Only the first authority verified this way becomes global; later ones never
                    // replace it. Script steps without an auth attribute then run with these
                    // credentials.
                    env.setGlobalAuthority(auth);
                }
                
                env.getLog().exiting("RequestAuthorities", "execute", true);
                return true;
            }
        } catch(Exception e){
            env.getLog().traceException(e);
            env.getLog().exiting("RequestAuthorities", "execute", false);
            return false;
        }
    }
    
    /**
     * Returns null rather than a document, so callers must allow for a step with no output
     * documents.
     */
    public Document getStdOut() {
        return null;
    }

    public Document getStderr() {
        return null;
    }

}
