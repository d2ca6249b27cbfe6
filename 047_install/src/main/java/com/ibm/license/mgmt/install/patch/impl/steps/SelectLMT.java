/*
 * Finds an installed product instance for a patch run and publishes its layout as Java system
 * properties and as named objects in the env. execute reads its step parameters, then picks a
 * start directory from TLM_ROOT, from a VPDGen2 or ZeroG registry entry (chosen by the required
 * version), or by scanning the WAS instances NIF reports. SLMRootInstance.lookupLMT confirms the
 * application there, with one more try under an eWAS subdirectory. The found version and flavor
 * are checked against the parameters, and with acquire-jdbc the database is opened once to read
 * the schema version. SLM_HOME and CLI_HOME are shared through system properties: the registry
 * branch and getAndSetTheCLI set them early, and the end of execute fills or checks whatever is
 * still missing.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.SLMRootDataSource;
import com.ibm.license.mgmt.install.patch.utils.SLMRootInstance;
import com.ibm.license.mgmt.install.patch.utils.VRMF;
import com.ibm.license.mgmt.install.patch.utils.VRMFFormatException;
import com.ibm.license.mgmt.install.patch.utils.reg.NIF;
import com.ibm.license.mgmt.install.patch.utils.reg.VPDGen2;
import com.ibm.license.mgmt.install.patch.utils.reg.ZeroG;
import com.ibm.license.mgmt.install.patch.utils.was.WASInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

/**
 * This class is responsible for discovering TLM. After this step is finished
 * there should be parameters set as Java system properties, i.e.:
 * {@link System#setProperty(String, String)}. The parameters will describe the
 * found instance of TLM.
 */
public class SelectLMT implements IStep {

    /**
     * A named object in env. It is an instance of SLMRootInstance for found
     * LMT.
     */
    public final static String NAMED_OBJECT_LMT = "NAMED_OBJECT_LMT";

    /**
     * A named object in env. It is an instance of SLMRootDataSource for found
     * LMT.
     */
    public final static String NAMED_OBJECT_LMT_JDBC = "NAMED_OBJECT_LMT_JDBC";

    /**
     * A named object in env. It is an instance of VRMF for found schema
     * version of LMT.
     */
    public final static String NAMED_OBJECT_LMT_SCHEMA_VERSION = "NAMED_OBJECT_LMT_SCHEMA_VERSION";

    /**
     * Nothing in this class writes to this document; it is only handed out by getStdOut.
     */
    private Document stdout = new DefaultStyledDocument();

    /**
     * Like stdout, only handed out, here by getStderr.
     */
    private Document stderr = new DefaultStyledDocument();

    /**
     * Returns true only when an instance is found whose version and flavor match the parameters
     * and, with acquire-jdbc, whose database could be opened and read; system properties set
     * before a false return are left in place.
     */
    @Override
    public boolean execute(PatchExecutionEnv env, StepDefinition definition) {
        env.getLog().entering("SelectLMT", "execute");
        // A null or empty TLM_ROOT turns on registry and NIF discovery below; a given value is
        // treated as a WAS home, or as a product root when an eWAS directory sits under it.
        String wasHome = definition.getValue("TLM_ROOT");

        WASInstance was = null;
        // Both lookups stay true in regexp mode, where version is a pattern that cannot choose a
        // registry, so VPD is tried first and ZeroG after it.
        boolean vpdLookup = true;
        boolean zerogLookup = true;
        SLMRootInstance lmtApp = null;
        String version = definition.getParams().getProperty("version");
        VRMF schemaVersion = null;
        boolean regexp = false;
        VRMF vrmf = null;
        boolean acquireJDBC = false;
        SLMRootDataSource jdbcDS = null;
        // Left null when the parameter is absent, which skips the flavor check further down.
        Boolean commercial = null;
        boolean verbose = false;

        // Boolean.valueOf yields true only for the text true in any case; any other value gives
        // false.
        if (definition.getParams().getProperty("version-regexp") != null)
            regexp = Boolean.valueOf(definition.getParams().getProperty("version-regexp")).booleanValue();

        if (definition.getParams().getProperty("acquire-jdbc") != null)
            acquireJDBC = Boolean.valueOf(definition.getParams().getProperty("acquire-jdbc")).booleanValue();

        if (definition.getParams().getProperty("commercial") != null)
            commercial = Boolean.valueOf(definition.getParams().getProperty("commercial"));

        if (definition.getParams().getProperty("verbose") != null)
            verbose = Boolean.valueOf(definition.getParams().getProperty("verbose")).booleanValue();

        env.getLog().fine("Search path set to " + wasHome);

        if (!regexp) {
            try {
                vrmf = VRMF.valueOf(version);
                if (vrmf.isLowerThan(new VRMF(7, 2, 2, 0))) {
                    vpdLookup = true;
                    zerogLookup = false;
                } else {
                    vpdLookup = false;
                    zerogLookup = true;
                }
            } catch (VRMFFormatException e) {
                env.getLog().traceException(e);
                env.getLog().exiting("SelectLMT", "execute", Boolean.valueOf(false));
                return false;
            }

        }

        if (wasHome == null || wasHome.length() == 0) {
            if (vpdLookup) {
                // The INSTALL_LOCATION of this VPD entry becomes SLM_HOME, and its eWAS
                // subdirectory becomes the WAS home candidate.
                VPDGen2 vpdGen2 = new VPDGen2(env.getLog(), "ITLCM-SERVER");
                Properties vpdProps = vpdGen2.getDBEntry("TLMROOT0");

                if (vpdProps != null) {
                    env.getLog().finer("found LMT in VPD reg:");
                    env.getLog().finer("Location: " + vpdProps.getProperty("INSTALL_LOCATION"));
                    env.getLog().finer("Version : " + vpdProps.getProperty("VERSION"));
                    env.getLog().finer("Name    : " + vpdProps.getProperty("NAME"));
                    env.getLog().finer("Display : " + vpdProps.getProperty("DISPLAY_NAME"));
                    System.setProperty("SLM_HOME", vpdProps.getProperty("INSTALL_LOCATION"));
                    wasHome = vpdProps.getProperty("INSTALL_LOCATION") + File.separator + "eWAS";
                    File eWAS = new File(wasHome);
                    // A missing eWAS directory resets wasHome to null so that ZeroG, if enabled,
                    // or the NIF scan gets its turn; SLM_HOME stays set regardless.
                    if (!eWAS.exists()) {
                        env.getLog().severe("Location of the product does not exist : " + wasHome);
                        wasHome = null;
                    } else {
                        getAndSetTheCLI(env.getLog(), vpdProps.getProperty("INSTALL_LOCATION"));
                    }
                }
            }
            // ZeroG is read only when the VPD step produced no usable WAS home.
            if ((zerogLookup) && (wasHome == null || wasHome.length() == 0)) {
                ZeroG zeroG = new ZeroG(env.getLog());
                Properties zerogProps = zeroG.getDBEntry("dc44d3c4-1ef2-11b2-afa7-b6ef25df9157");
                if (zerogProps != null) {
                    env.getLog().finer("found LMT in ZeroG reg:");
                    env.getLog().finer("Location: " + zerogProps.getProperty("location"));
                    env.getLog().finer("Version : " + zerogProps.getProperty("version"));
                    env.getLog().finer("Name    : " + zerogProps.getProperty("name"));
                    System.setProperty("SLM_HOME", zerogProps.getProperty("location"));

                    // TLM_WAS_PATH from master.tag takes precedence; only when it is absent is the
                    // location plus eWAS used.
                    wasHome = getWASPathFromMasterTag(env.getLog(), zerogProps.getProperty("location"));
                    if (wasHome == null) {
                        wasHome = zerogProps.getProperty("location") + File.separator + "eWAS";
                        env.getLog().finer("was home from master.tag: " + wasHome);
                    }
                    File eWAS = new File(wasHome);
                    if (!eWAS.exists()) {
                        env.getLog().severe("Location of the product does not exist : " + wasHome);
                        wasHome = null;
                    } else {
                        getAndSetTheCLI(env.getLog(), zerogProps.getProperty("location"));
                    }
                }
            }
        }
        {
            // With no registry result, the first WAS instance from NIF on which lookupLMT returns
            // an application wins, and both was and wasHome are taken from it.
            if (wasHome == null || wasHome.length() == 0) {
                // there was no direction from registry, let's try nif
                NIF nif = new NIF(env.getLog());

                for (Iterator wasIterator = nif.getWasInstances().iterator(); wasIterator.hasNext();) {
                    WASInstance wi = (WASInstance) wasIterator.next();
                    env.getLog().fine("processing was object : " + wi);
                    lmtApp = SLMRootInstance.lookupLMT(env.getLog(), wi);
                    if (lmtApp != null) {
                        was = wi;
                        wasHome = wi.getPath();
                        break;
                    }
                }
            } else {
                // An explicit path that is not a valid WAS instance is retried with eWAS appended:
                // a TLM_ROOT of /opt/p with /opt/p/eWAS present becomes the absolute path
                // /opt/p/eWAS.
                was = new WASInstance(env.getLog(), wasHome);
                if (!was.isValid()) {
                    // let's try was appended by eWAS
                    File fEWas = new File(wasHome + File.separator + "eWAS");
                    if (fEWas.exists()) {
                        env.getLog().fine("Invalid WAS path - was it perhaps LMT path - try " + wasHome);
                        wasHome = fEWas.getAbsolutePath();
                        was = new WASInstance(env.getLog(), wasHome);
                    }
                }
                lmtApp = SLMRootInstance.lookupLMT(env.getLog(), was);
            }
        }

        // One last attempt appends eWAS to whatever wasHome now holds and looks the application up
        // there.
        if (lmtApp == null) {
            env.getLog().warning("App not found in wasHome=" + wasHome + " try eWAS subdir");
            wasHome = wasHome + File.separator + "eWAS";
            was = new WASInstance(env.getLog(), wasHome);
            lmtApp = SLMRootInstance.lookupLMT(env.getLog(), was);
        }

        // Only here is a missing product reported to the user, after every lookup path has been
        // exhausted.
        if (lmtApp == null) {
            env.println("patch.steps.select.notfound");
            env.getLog().severe("The product was not found");
            env.getLog().exiting("SelectLMT", "execute", Boolean.valueOf(false));
            return false;
        }

        env.getLog().fine("SLMRoot found:" + lmtApp);

        boolean versionOk = false;

        // now we have to check the version
        if (regexp) {
            // String.matches needs the pattern to cover the whole toString text of the found
            // version, not just a prefix of it.
            versionOk = lmtApp.getVersion().toString().matches(version);
        } else {
            // Exact mode relies on VRMF.equals against the version parsed earlier.
            versionOk = lmtApp.getVersion().equals(vrmf);
        }

        if (!versionOk) {
            env.println("patch.steps.select.wrongver", new Object[] { lmtApp.getVersion(), version });
            env.getLog().severe("Version of found LMT does not match was " + lmtApp.getVersion() + " vs expected " + version);
            env.getLog().exiting("SelectLMT", "execute", Boolean.valueOf(false));
            return false;
        }

        // The flavor check runs only when commercial was given, comparing it with isCommercial.
        if (commercial != null && lmtApp.isCommercial() != commercial.booleanValue()) {
            env.println("patch.steps.select.wrongflavor");
            env.getLog().severe("LMT vs TAD4D check failed was " + lmtApp.isCommercial() + " vs expected " + commercial);
            env.getLog().exiting("SelectLMT", "execute", Boolean.valueOf(false));
            return false;
        }

        if (acquireJDBC) {
            jdbcDS = new SLMRootDataSource(lmtApp);

            if (jdbcDS == null) {
                env.println("patch.steps.select.nojdbc");
                env.getLog().severe("Could not fetch information about DataSource");
                env.getLog().exiting("SelectLMT", "execute", Boolean.valueOf(false));
                return false;
            }

            // The connection is opened only to read the schema version and is closed again; a
            // failed open prints the database name, server, port and user along with the
            // connection's problem category and last message.
            try {
                if (jdbcDS.getDB2JDBCConnection().open() != DB2JDBCConnection.CONN_SUCCESS) {
                    env.println("patch.steps.select.noconn", new Object[] { jdbcDS.getDataSource().getDatabaseName(), jdbcDS.getDataSource().getServerName(), jdbcDS.getDataSource().getPortNumber(),
                            jdbcDS.getDataSource().getDbUserName() });
                    env.printlnErr("patch.jdbc.open.error", new Object[] { jdbcDS.getDB2JDBCConnection().getProblemCategory(), jdbcDS.getDB2JDBCConnection().getLastExceptionMsg() });
                    env.getLog().severe("Could not open connection to database");
                    env.getLog().exiting("SelectLMT", "execute", Boolean.valueOf(false));
                    return false;
                }

                schemaVersion = jdbcDS.getSchemaVersion();

                env.getLog().fine("Schema version = " + schemaVersion);

                jdbcDS.getDB2JDBCConnection().close();

            } catch (SQLException e) {
                env.println("patch.steps.select.exception", e.getLocalizedMessage());
                env.getLog().traceException(e);
                env.getLog().severe("Could not fetch schema version");
                env.getLog().exiting("SelectLMT", "execute", Boolean.valueOf(false));
                return false;
            }
        }

        // product version conforms to requirements
        boolean isLocalhost = true;

        if (jdbcDS != null && jdbcDS.getDataSource() != null) {
            String serverName = jdbcDS.getDataSource().getServerName();
            if (serverName != null) {
                isLocalhost = "localhost".equalsIgnoreCase(serverName) || "127.0.0.1".equalsIgnoreCase(serverName);
            }
        }

        // The WAS instance and the application are published to the env before the system
        // properties are written.
        env.setWas(was);

        env.setNamedObject(NAMED_OBJECT_LMT, lmtApp);

        System.setProperty("LMT_DISTRIBUTED", Boolean.valueOf(!isLocalhost).toString());

        System.setProperty("WAS_HOME", was.getPath());

        // Profile, cell, node and server values all come from one chain starting at the
        // application's WAS server.
        System.setProperty("PROFILE_HOME", lmtApp.getWasApp().getWASServer().getNode().getCell().getProfile().getHome());
        System.setProperty("PROFILE_NAME", lmtApp.getWasApp().getWASServer().getNode().getCell().getProfile().getName());
        System.setProperty("CELL_NAME", lmtApp.getWasApp().getWASServer().getNode().getCell().getName());
        System.setProperty("NODE_NAME", lmtApp.getWasApp().getWASServer().getNode().getName());
        System.setProperty("SERVER_NAME", lmtApp.getWasApp().getWASServer().getName());
        System.setProperty("LMT_ADMIN_HOME", lmtApp.getAdminHome());
        System.setProperty("LMT_ADMIN_CONFIG_HOME", lmtApp.getAdminConfigHome());
        System.setProperty("LMT_MSGHANDLER_HOME", lmtApp.getMsgHandlerHome());
        System.setProperty("LMT_ADMIN_NAME", lmtApp.getAdminName());

        // ADMIN_TYPE mirrors the same isCommercial flag used in the flavor check.
        if (lmtApp.isCommercial())
            System.setProperty("ADMIN_TYPE", "TAD4D");
        else
            System.setProperty("ADMIN_TYPE", "ILMT");

        /* New properties for command line tools support */
        if (System.getProperty("SLM_HOME") == null) {
            // SLM_HOME is still unset when the path came from TLM_ROOT or NIF; ZeroG is then read
            // whatever the version, and an empty string is stored when it has no entry, so the
            // property is no longer null.
            ZeroG zeroG = new ZeroG(env.getLog());
            Properties zerogProps = zeroG.getDBEntry("dc44d3c4-1ef2-11b2-afa7-b6ef25df9157");
            if (zerogProps != null) {
                System.setProperty("SLM_HOME", zerogProps.getProperty("location"));
            } else {
                System.setProperty("SLM_HOME", "");
            }
        }
        // An unset or empty CLI_HOME is derived from SLM_HOME. One that is already set must name a
        // directory holding at least one entry starting with lmtcli; listFiles returns null when
        // the path is not a readable directory, and that case also fails the step.
        if (System.getProperty("CLI_HOME") == null || System.getProperty("CLI_HOME").isEmpty()) {
            getAndSetTheCLI(env.getLog(), System.getProperty("SLM_HOME"));
        } else {
            File clihomedir = new File(System.getProperty("CLI_HOME"));
            File[] fs = clihomedir.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    // Lower-casing first lets a name such as LmtCli.bat match.
                    return name.toLowerCase().startsWith("lmtcli");
                }
            });
            if (fs == null || fs.length == 0) {
                env.getLog().severe("Location of the product does not exist : " + System.getProperty("CLI_HOME"));
                return false;
            }
        }
        // The JDBC objects and TLMA_VERSION are published only when they were acquired;
        // TLMA_VERSION takes the version without its build part.
        if (acquireJDBC) {
            env.setNamedObject(NAMED_OBJECT_LMT_JDBC, jdbcDS);
            env.setNamedObject(NAMED_OBJECT_LMT_SCHEMA_VERSION, schemaVersion);
            System.setProperty("TLMA_VERSION", schemaVersion.toStringNoBuild());
        }

        if (verbose) {
            // Listed names that nothing has set print as null, because string concatenation
            // renders a null from System.getProperty that way.
            String[] printOuts = new String[] { "LMT_DISTRIBUTED", "WAS_HOME", "PROFILE_HOME", "CELL_NAME", "NODE_NAME", "SERVER_NAME", "LMT_ADMIN_HOME", "LMT_MSGHANDLER_HOME", "TLMA_VERSION",
                    "JDBC_PROPERTY_MAJOR_VERSION", "JDBC_PROPERTY_MINOR_VERSION", "JDBC_PROPERTY_PRODUCT_VERSION", "JDBC_PROPERTY_PRODUCT_NAME" };

            for (String name : printOuts) {
                env.println(name + " = " + System.getProperty(name));
            }
        }

        env.getLog().exiting("SelectLMT", "execute", Boolean.valueOf(true));
        return true;
    }

    /**
     * Loads tlmRoot/admin/master.tag as a properties file and returns its TLM_WAS_PATH value, or
     * null when the file is missing or unreadable or the key is absent.
     */
    private String getWASPathFromMasterTag(PatchLogger log, String tlmRoot) {
        String file = tlmRoot + File.separator + "admin" + File.separator + "master.tag";
        Properties props = new Properties();
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            props.load(fis);
            return props.getProperty("TLM_WAS_PATH");
        } catch (FileNotFoundException e) {
            log.traceException(e);
        } catch (IOException e) {
            log.traceException(e);
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
                log.traceException(e);
            }
        }

        return null;
    }

    /**
     * Sets CLI_HOME to tlmRoot/cli when that exists, or else to tlmRoot/../cli; the .. stays in
     * the stored value because getAbsolutePath does not normalize. When neither exists, CLI_HOME
     * is left as it was.
     */
    private void getAndSetTheCLI(PatchLogger log, String tlmRoot) {
        log.entering("SelectLMT", "getAndSetTheCLI", tlmRoot);
        File fCLI = new File(tlmRoot + File.separator + "cli");
        boolean found = false;

        if (!fCLI.exists()) {
            log.finer(fCLI.getAbsolutePath() + " does not exist");
            fCLI = new File(tlmRoot + File.separator + ".." + File.separator + "cli");
            if (fCLI.exists()) {
                found = true;
            } else {
                log.finer(fCLI.getAbsolutePath() + " does not exist");
            }
        } else {
            found = true;
        }

        if (found) {
            log.exiting("SelectLMT", "getAndSetTheCLI", fCLI.getAbsolutePath());
            System.setProperty("CLI_HOME", fCLI.getAbsolutePath());
        } else {
            log.exiting("SelectLMT", "getAndSetTheCLI");
        }
    }

    /**
     * Does the same two-place search as getAndSetTheCLI but only reports, through the return
     * value, whether a cli directory exists, without setting any property.
     */
    private boolean getTheCLI(PatchLogger log, String tlmRoot) {
        log.entering("SelectLMT", "getTheCLI", tlmRoot);
        File fCLI = new File(tlmRoot + File.separator + "cli");
        boolean found = false;

        if (!fCLI.exists()) {
            log.finer(fCLI.getAbsolutePath() + " does not exist");
            fCLI = new File(tlmRoot + File.separator + ".." + File.separator + "cli");
            if (fCLI.exists()) {
                found = true;
            } else {
                log.finer(fCLI.getAbsolutePath() + " does not exist");
            }
        } else {
            found = true;
            log.finer(fCLI.getAbsolutePath() + " exists!");
        }

        if (found) {
            log.exiting("SelectLMT", "getTheCLI", fCLI.getAbsolutePath());
        } else {
            log.exiting("SelectLMT", "getTheCLI");
        }

        return found;
    }

    @Override
    public Document getStdOut() {
        return stdout;
    }

    @Override
    public Document getStderr() {
        return stderr;
    }

}
