package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.ACFS.IterationDeliverable;
import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.StepList;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.SLMRootDataSource;
import com.ibm.license.mgmt.install.patch.utils.VRMF;

import java.util.ListIterator;

import javax.swing.text.Document;

/**
 * The Step will traverse the actions of the current deliverable, keep the database migration scripts
 * for a fix number later than the one of the database and execute them.
 */

public class DeployDBChanges implements IStep {

    /**
     * Script paths are expected as this prefix, then the fix number, then a slash. For example,
     * "${patch}/FILES/db_component/admin/db/migration/3/a.sql" gives fix 3. The comparison uses
     * the unresolved text, so script parameters must keep the ${patch} placeholder.
     */
    public static String SCRIPT_PREFIX = "${patch}/FILES/db_component/admin/db/migration/";

    public boolean execute(PatchExecutionEnv env, StepDefinition definition) {

        // Retrieve list of SQL migration script steps from current deliverable
        IterationDeliverable deliverable = (IterationDeliverable) env.getNamedObject("THE_DELIVERABLE");
        // THE_DELIVERABLE must already have been stored by AssemblyDeliverable.
        ListIterator<StepDefinition> itDefs = deliverable.getActions().listIterator();

        // Obtain current fix number from database to validate SQL scripts with
        SLMRootDataSource jdbcDS = (SLMRootDataSource) env.getNamedObject("NAMED_OBJECT_LMT_JDBC");
        VRMF dbVersion = null;
        try {
            // The connection is opened only to read the database version and is closed again
            // before any script runs.
            if (jdbcDS.getDB2JDBCConnection().open() != DB2JDBCConnection.CONN_SUCCESS) {
                env.println(
                        "patch.steps.select.noconn",
                        new Object[] { jdbcDS.getDataSource().getDatabaseName(),
                                jdbcDS.getDataSource().getServerName(), jdbcDS.getDataSource().getPortNumber(),
                                jdbcDS.getDataSource().getDbUserName() });
                env.printlnErr(
                        "patch.jdbc.open.error",
                        new Object[] { jdbcDS.getDB2JDBCConnection().getProblemCategory(),
                                jdbcDS.getDB2JDBCConnection().getLastExceptionMsg() });
                env.getLog().severe("Could not open connection to database");
                env.getLog().exiting("DeployDBChanges", "execute", Boolean.valueOf(false));

                return false;
            }

            dbVersion = jdbcDS.getDBVersion();
            jdbcDS.getDB2JDBCConnection().close();
        }
        catch (Exception e) {
            env.getLog().severe("Could not fetch DB version");
            return false;
        }

        // Keep only the steps for a fix number later than the current one
        StepList steps = new StepList();
        while (itDefs.hasNext()) {
            StepDefinition def = itDefs.next();

            // A script for the database's current fix is not run again; only strictly greater fix
            // numbers pass.
            if (!(this.isValidSQLStep(steps, def, dbVersion.getFix()))) {
                // Ignore step if sql script is for installation or a previous iteration
                continue;
            }
            try {
                steps.add(def);
            }
            catch (Exception e) {
                env.getLog().severe("Could not validate step");
            }
        }

        // Runtime exceptions are switched on so that a failing script surfaces as the
        // RuntimeException caught below. The previous setting is restored in finally whichever way
        // execution ends.
        boolean useRE = env.isUseRuntimeExc();
        env.setUseRuntimeExc(true);

        try {
            steps.execute();
        }
        catch (RuntimeException re) {
            env.getLog().traceException(re);
            env.getLog().exiting("DeployDBChanges", "execute", Boolean.valueOf(false));
            return false;
        }
        finally {
            env.setUseRuntimeExc(useRE);
        }

        // Execution Succeded
        env.getLog().exiting("DeployDBChanges", "execute", Boolean.valueOf(true));
        return true;
    }

    /*
     * return true if sd is step for SQL script execution is for a later fix number or false otherwise
     */

    public boolean isValidSQLStep(StepList step, StepDefinition sd, int fix) {
        boolean typeValid = false;
        boolean versionValid = false;
        String stepClass = sd.getImpl();

        if (stepClass.contains("com.ibm.license.mgmt.install.patch.impl.steps.RunSQLMigScript")) {
            typeValid = true;
        }

        int script_version = -1;
        for (Object key : sd.getParams().keySet()) {

            if (key.equals("script")) {
                String script_name = (String) sd.getParams().get(key);
                script_version = getFixFromScript(script_name);
            }
        }

        if (script_version > fix) {
            versionValid = true;
        }
        return (typeValid && versionValid);
    }

    /**
     * The prefix is searched for anywhere in the string but cut from the start, so it must begin
     * the script path. Returns -1 outside the prefix. A non-numeric segment makes Integer.valueOf
     * throw.
     */
    private int getFixFromScript(String script) {

        if (script.contains(SCRIPT_PREFIX)) {
            String fix = script.substring(SCRIPT_PREFIX.length());
            fix = fix.substring(0, fix.indexOf('/'));
            return Integer.valueOf(fix);
        }

        return -1;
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
    public Document getStderr() {
        return null;
    }

}
