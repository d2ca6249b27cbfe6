/*
 * Queries, starts and stops one application server by running the serverStatus, startServer and
 * stopServer scripts from the profile's bin directory through ExecuteCmd, and reads the result
 * from the exit code and from message codes in stdout. The outcome is cached in the status field,
 * which start, stop, setConnTypeToUse and checkCredentials read before deciding whether to run a
 * command. getStatus is the only method that sets STARTED, STOPED or INSUFFICIENT_CREDENTIALS from
 * the status script's output. checkCredentials swaps in other credentials for one status check and
 * restores them afterwards. runningCommand is true only while a script is executing.
 */
package com.ibm.license.mgmt.install.patch.utils.was;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.ExecuteCmd;
import com.ibm.license.mgmt.install.patch.utils.OSInfo;

import java.io.File;
import java.io.IOException;

import javax.swing.text.Document;

public class WASServerRuntime {

    /**
     * Cached server state; STOPED and the other names here are used as spelled throughout.
     */
    public static enum STATUS {
        STOPED, STARTED, INSUFFICIENT_CREDENTIALS, UNKNOWN
    };

    public static enum CREDENTIALS_STATUS {
        STARTED_USER_OK, STARTED_INSUFFICIENT, STOPED_USER_KNOWN, STOPED_USER_UNKNOWN, UNKNOWN
    };

    public static enum CONN_TYPE {
        AUTO, SOAP, NONE
    };

    // WAS ADMIN RETURN CODES - NLS coded messages
    protected static final String CODE_STOPED = "ADMU0509I";
    /**
     * Message codes searched for as substrings of the scripts' stdout; getStatus uses the first
     * three and start uses the last three.
     */
    protected static final String CODE_STARTED = "ADMU0508I";
    protected static final String CODE_INSUFFICIENT_CREDENTIALS = "ADMU0002E";
    protected static final String CODE_WINSRVC_FAILED = "ADMU7704E";
    protected static final String CODE_INIT_FAILED = "ADMU3011E";
    protected static final String CODE_WINSRVC_RUNNING = "ADMU3027E";
    
    /**
     * Script names get the platform's default script extension from OSInfo, and are appended to
     * binPath when run.
     */
    protected static final String STATUS_CMD = "serverStatus." + OSInfo.getInstance().getDefaultScriptExtension();
    protected static final String START_CMD = "startServer." + OSInfo.getInstance().getDefaultScriptExtension();
    protected static final String STOP_CMD = "stopServer." + OSInfo.getInstance().getDefaultScriptExtension();

    protected PatchLogger log;
    
    /**
     * Starts as UNKNOWN, so the first setConnTypeToUse call runs a status check.
     */
    protected STATUS status = STATUS.UNKNOWN;
    
    protected CONN_TYPE connType = CONN_TYPE.AUTO;
    
    protected String user;
    
    protected String password;

    protected WASServer server;
    
    /**
     * Ends with a separator, so a script name can be appended directly.
     */
    protected String binPath;

    /**
     * Set before each script run and cleared in a finally block, so it returns to false even when
     * the command throws.
     */
    protected boolean runningCommand = false;
    
    public WASServerRuntime(PatchLogger log, WASServer server, CONN_TYPE connType, String user, String password) {
        this.server = server;
        this.log = log;
        this.connType = connType;
        this.user = user;
        this.password = password;
        binPath = server.getNode().getCell().getProfile().getHome() + File.separator + "bin" + File.separator;
    }
    
    /**
     * Runs the status script only when reread is true or status is null; otherwise it returns the
     * cached value without running anything. The two documents are handed unchanged to
     * ExecuteCmd.execute.
     */
    public STATUS getStatus(boolean reread, Document docStdout, Document docStderr) {
        log.entering("WASServerRuntime", "getStatus", reread);
        if (status == null || reread) {
            log.fine("Fetch status for was server at "+binPath);
            try {
                // Empty or null credentials are replaced with placeholder strings, so the
                // -username and -password options always get a value.
                String password2use = password;
                if (password == null || password.length() == 0) {
                    log.fine("password is empty - use dummy one");
                    password2use = "dummypassword";
                }
                String user2use = user;
                if (user == null || user.length() == 0) {
                    log.fine("user is empty - use dummy one");
                    user2use = "dummyuser";
                }
                // Reset before the run, so a non-zero exit code, unrecognised output or an
                // exception leaves UNKNOWN.
                status = STATUS.UNKNOWN;
                runningCommand = true;
                ExecuteCmd.CmdResult cr = ExecuteCmd.execute(log, new String[] {binPath + STATUS_CMD, server.getName(), "-username", user2use, "-password", password2use }, 5, docStdout, docStderr);
                
                if (cr.rc == 0) {
                    // The started code is tested first, so output that contains both it and the
                    // stopped code counts as STARTED.
                    if (cr.stdout.contains(CODE_STARTED)) {
                        status = STATUS.STARTED;
                    } else if (cr.stdout.contains(CODE_STOPED)) {
                        status = STATUS.STOPED;
                    } else if (cr.stdout.contains(CODE_INSUFFICIENT_CREDENTIALS)) {
                        status = STATUS.INSUFFICIENT_CREDENTIALS;
                    }
                }
            } catch (IOException e) {
                log.traceException(e);
            } catch (InterruptedException e) {
                log.traceException(e);
            } finally {
                runningCommand = false;
            }
            log.fine("WAS server at " + binPath + " status is: " + status);

        }
        log.exiting("WASServerRuntime", "getStatus", status);
        return status;
    }

    /**
     * Returns true at once, without running the script, when the cached status is STARTED.
     * Otherwise it runs startServer and returns true only for a zero exit code whose output has
     * none of the three failure codes.
     */
    public boolean start(Document docStdout, Document docStderr) {
        log.entering("WASServerRuntime", "start");
        if (status != STATUS.STARTED) {
            try {
                runningCommand = true;
                // Unlike the status and stop calls, this passes no credentials and no numeric
                // argument.
                ExecuteCmd.CmdResult cr = ExecuteCmd.execute(log, new String[] {binPath + START_CMD, server.getName() }, docStdout, docStderr);
                
                // Any of the three codes marks the server STOPED; a zero exit code with none of
                // them counts as STARTED.
                if (cr.rc == 0) {
                    if (cr.stdout.contains(CODE_WINSRVC_FAILED)) {
                        status = STATUS.STOPED;
                    } else if (cr.stdout.contains(CODE_INIT_FAILED)) {
                        status = STATUS.STOPED;
                    } else if (cr.stdout.contains(CODE_WINSRVC_RUNNING)) {
                        status = STATUS.STOPED;
                    } else {
                        status = STATUS.STARTED;
                    }
                    
                    boolean ret = status == STATUS.STARTED;
                    log.exiting("WASServerRuntime", "start", ret);
                    return ret;
                }
            } catch (IOException e) {
                log.traceException(e);
            } catch (InterruptedException e) {
                log.traceException(e);
            } finally {
                runningCommand = false;
            }
            // Reached on a non-zero exit code or an exception; status keeps whatever value it had
            // before the call.
            log.exiting("WASServerRuntime", "start", false);
            return false;
        } else {
            log.exiting("WASServerRuntime", "start", true);
            return true;
        }
    }
    
    /**
     * Skips the script and returns true when the cached status is already STOPED; every other
     * status, UNKNOWN included, runs stopServer.
     */
    public boolean stop(Document docStdout, Document docStderr) {
        log.entering("WASServerRuntime", "stop");
        if (status != STATUS.STOPED) {
            try {
                // Cleared first, so after a failed stop the cached state is UNKNOWN and the next
                // setConnTypeToUse call re-reads it.
                status = STATUS.UNKNOWN;
                runningCommand = true;
                String password2use = password;
                if (password == null || password.length() == 0) {
                    log.fine("password is empty - use dummy one");
                    password2use = "dummypassword";
                }
                String user2use = user;
                if (user == null || user.length() == 0) {
                    log.fine("user is empty - use dummy one");
                    user2use = "dummyuser";
                }
                ExecuteCmd.CmdResult cr = ExecuteCmd.execute(log, new String[] {binPath + STOP_CMD, server.getName(), "-username", user2use, "-password", password2use }, 5, docStdout, docStderr);
                
                // A zero exit code alone counts as success; stdout is not inspected.
                if (cr.rc == 0) {
                    status = STATUS.STOPED;
                    log.exiting("WASServerRuntime", "stop", true);
                    return true;
                }
            } catch (IOException e) {
                log.traceException(e);
            } catch (InterruptedException e) {
                log.traceException(e);
            } finally {
                runningCommand = false;
            }
            log.exiting("WASServerRuntime", "stop", false);
            return false;
        } else {
            log.exiting("WASServerRuntime", "stop", true);
            return true;
        }
    }

    public CONN_TYPE getConnType() {
        return connType;
    }

    public void setConnType(CONN_TYPE connType) {
        this.connType = connType;
    }
    /**
     * Return ConnType that is to be used for fetching WAS objects. For AUTO it returns either NONE or SOAP,
     * depending if WAS is running or not
     */
    public CONN_TYPE setConnTypeToUse() {
        // Despite its name, this only computes and returns a value; the connType field is not
        // changed.
        log.entering("WASServerRuntime", "setConnTypeToUse");
        // Only AUTO is examined; any other setting, NONE included, yields SOAP.
        CONN_TYPE connTypeToUse = CONN_TYPE.SOAP;
        if (connType == CONN_TYPE.AUTO) {
            // Only an UNKNOWN cached status triggers a fresh check; STARTED, STOPED or
            // INSUFFICIENT_CREDENTIALS is used as it stands. INSUFFICIENT_CREDENTIALS therefore
            // leads to NONE, just like STOPED.
            if(status == STATUS.UNKNOWN)
                getStatus(true, null, null);
            if(status != STATUS.STARTED) {
                connTypeToUse = CONN_TYPE.NONE;
            }
        }
        log.fine("Connection type to use set to "+connTypeToUse);
        log.exiting("WASServerRuntime", "setConnTypeToUse", connTypeToUse);
        return connTypeToUse;
    }

    public String getPath() {
        return server.getNode().getCell().getProfile().getWas().getPath();
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRunningCommand() {
        return runningCommand;
    }

    /**
     * Tests the given credentials with one status run and maps the result. The new status stays
     * cached afterwards, but the stored user and password are put back.
     */
    public CREDENTIALS_STATUS checkCredentials(String user, String password) {
        log.entering("WASServerRuntime", "checkCredentials", user);
        String savedUser = this.user;
        String savedPassword = this.password;
        this.user = user;
        this.password = password;
        // The finally block restores the saved credentials even when getStatus throws.
        try {
            getStatus(true, null, null);
        } finally {
            this.user = savedUser;
            this.password = savedPassword;
        }
        // INSUFFICIENT_CREDENTIALS maps to STARTED_INSUFFICIENT, STARTED to STARTED_USER_OK,
        // STOPED to STOPED_USER_UNKNOWN, and UNKNOWN to UNKNOWN. STOPED_USER_KNOWN is never
        // returned here.
        CREDENTIALS_STATUS ret = CREDENTIALS_STATUS.UNKNOWN;
        if (status == STATUS.INSUFFICIENT_CREDENTIALS) {
            ret = CREDENTIALS_STATUS.STARTED_INSUFFICIENT;
        } else if (status == STATUS.STARTED) {
            ret = CREDENTIALS_STATUS.STARTED_USER_OK;
        } else if (status == STATUS.STOPED) {
            ret = CREDENTIALS_STATUS.STOPED_USER_UNKNOWN;
        }
        log.exiting("WASServerRuntime", "checkCredentials", ret);
        return ret;
    }
}
