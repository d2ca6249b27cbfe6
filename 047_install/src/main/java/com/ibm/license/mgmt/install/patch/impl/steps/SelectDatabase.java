/*
 * Chooses the database to patch and records what later steps need from it. The name comes from a
 * response parameter, defaulting to "TLMA" when empty, and is asked for unless in silent mode. A
 * connection with default credentials reads the schema version, the current user and an edition
 * flag. On success the data source and schema version are stored as named objects that
 * RequestAuthorities and RunSQLMigScript read, and the ADMIN_TYPE and TLMA_VERSION system
 * properties are set. So this step must run before any step that reads NAMED_OBJECT_LMT_JDBC.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.ResponseParam;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.SLMRootDataSource;
import com.ibm.license.mgmt.install.patch.utils.VRMF;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

/**
 * asks the user which DB2 database to use and detects the product edition (TAD4D or ILMT)
 * 
 */
public class SelectDatabase implements IStep {
    // identifiers to fetch value from response params defined in XML for this step
    public static final String RSP_DB2_NAME = "DB2_NAME";

    // identifiers of objects saved in PatchExecutionEnv for later reuse
    public static final String NAMED_OBJECT_LMT_JDBC = "NAMED_OBJECT_LMT_JDBC";
    public static final String NAMED_OBJECT_LMT_SCHEMA_VERSION = "NAMED_OBJECT_LMT_SCHEMA_VERSION";
    public static final String NAMED_OBJECT_LMT_DB_VERSION = "NAMED_OBJECT_LMT_DB_VERSION";

    private Document stdout = new DefaultStyledDocument();
    private Document stderr = new DefaultStyledDocument();

    public boolean execute(PatchExecutionEnv env, StepDefinition definition) {
        SLMRootDataSource jdbcDS = null;

        VRMF schemaVersion = null;
        Boolean isCommercial = null;

        // step 1: request database name
        ResponseParam rpName = definition.getResponseParam(RSP_DB2_NAME);

        // The default applies to both null and empty values, so the prompt below starts from a
        // non-empty name.
        if (rpName.getValue() == null || rpName.getValue().length() == 0) {
            rpName.setValue("TLMA");
        }

        if (!PatchExecutionEnv.getInstance().isSilentMode())
            rpName.askForValue();

        // The data source is built from the name finally chosen, whether prompted, preset or
        // defaulted.
        jdbcDS = new SLMRootDataSource(env, rpName.getValue());
        try {
            if (jdbcDS.getDB2JDBCConnection().open() != DB2JDBCConnection.CONN_SUCCESS) {
                env.println("patch.steps.select.noconn", new Object[] {
                        jdbcDS.getDataSource().getDatabaseName(),
                        jdbcDS.getDataSource().getServerName(),
                        jdbcDS.getDataSource().getPortNumber(),
                        jdbcDS.getDataSource().getDbUserName()
                });
                env.printlnErr("patch.jdbc.open.error", new Object[] {
                        jdbcDS.getDB2JDBCConnection().getProblemCategory(),
                        jdbcDS.getDB2JDBCConnection().getLastExceptionMsg()
                });
                env.getLog().severe("Could not open connection to database");
                env.getLog().exiting("SelectDatabase", "execute", false);
                return false;
            }
            schemaVersion = jdbcDS.getSchemaVersion();
            env.getLog().fine("Schema version = " + schemaVersion);
            String currentUser = jdbcDS.getCurrentUser();
            env.getLog().fine("Current user = " + currentUser);
            // Later messages that print getDbUserName show the user actually connected.
            jdbcDS.getDataSource().setDbUserName(currentUser);
            isCommercial = jdbcDS.isCommercial();
            env.getLog().fine("isCommercial = " + isCommercial);

            jdbcDS.getDB2JDBCConnection().close();
        } catch (Exception e) {
            env.println("patch.steps.select.exception", e.getLocalizedMessage());
            env.getLog().traceException(e);
            env.getLog().severe("Could not fetch user name");
            env.getLog().exiting("SelectDatabase", "execute", false);
            return false;
        }
        // isCommercial is a Boolean, and null means the edition could not be determined, which
        // fails the step.
        if (isCommercial == null) {
            env.println("patch.steps.edition");
            env.getLog().severe("Could determine product edition: TAD4d / ILMT");
            env.getLog().exiting("SelectDatabase", "execute", false);
            return false;
        }

        // Unboxing cannot throw here because null was handled above.
        if (isCommercial) {
            System.setProperty("ADMIN_TYPE", "TAD4D");
        } else {
            System.setProperty("ADMIN_TYPE", "ILMT");
        }

        // Named objects are stored only on success, so later steps find the data source only if
        // this step passed.
        env.setNamedObject(NAMED_OBJECT_LMT_JDBC, jdbcDS);
        env.setNamedObject(NAMED_OBJECT_LMT_SCHEMA_VERSION, schemaVersion);
        System.setProperty("TLMA_VERSION", schemaVersion.toStringNoBuild());
        return true;
    }

    public Document getStdOut() {
        return stdout;
    }

    public Document getStderr() {
        return stderr;
    }
}
