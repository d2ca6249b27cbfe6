/*
 * Wraps a TIP installation as a WAS server runtime so that it can be stopped and its credentials
 * checked. createInstance resolves the TIP's profile, cell, node and server names into a WASServer
 * and stores the result as the shared instance, which getInstance returns and reset clears.
 * Stopping runs the TCR stop script when the TIP has a TCR component home, and the WAS stop
 * command otherwise. Both stopping and the credential check update the inherited status and
 * runningCommand fields.
 */
package com.ibm.license.mgmt.install.patch.utils;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.tip.TIPInstance;
import com.ibm.license.mgmt.install.patch.utils.was.WASInstance;
import com.ibm.license.mgmt.install.patch.utils.was.WASServer;
import com.ibm.license.mgmt.install.patch.utils.was.WASServerRuntime;

import java.io.File;
import java.io.IOException;

import javax.swing.text.Document;

public class TIPServer extends WASServerRuntime {
	private static final String TIPCLI_CMD = "tipcli." + OSInfo.getInstance().getDefaultScriptExtension();
	private static final String TCR_COMPONENT = "TCR";
	private static final String TCR_STOP_CMD = "stopTCRserver." + (OSInfo.getInstance().isWindows() ? "cmd" : "sh");

	private TIPInstance tip;

	private TIPServer(PatchLogger log, WASServer was, TIPInstance tip, WASServerRuntime.CONN_TYPE connType, String user, String password) {
		super(log, was, connType, user, password);
		this.tip = tip;
	}

	/**
	 * Resolves the profile, then the cell, node and server, using the TIP's names. Any exception
	 * along that chain is traced and yields null, which createInstance treats as no instance.
	 */
	private static WASServer TIP2WAS(PatchLogger log, TIPInstance tip) {
		WASInstance was = new WASInstance(log, tip.getLocation());
		WASServer server = null;
		try {
			server = was.getProfileForName(tip.getProfileName()).getCellForName(tip.getCellName()).getNodeForName(tip.getNodeName())
					.getServerForName(tip.getServerName());
		} catch (Exception e) {
			log.traceException(e);
		}
		return server;
	}

	private static TIPServer instance = null;

	/**
	 * Each call replaces the shared instance. When the server can't be resolved, the shared
	 * instance is set to null rather than left as it was, so later getInstance calls also return
	 * null.
	 */
	public static synchronized TIPServer createInstance(PatchLogger log, TIPInstance tip, WASServerRuntime.CONN_TYPE connType, String user,
			String password) {
		WASServer server = TIP2WAS(log, tip);
		if (server != null) {
			instance = new TIPServer(log, server, tip, connType, user, password);
		} else {
			instance = null;
		}
		return instance;
	}

	public static synchronized TIPServer getInstance() {
		return instance;
	}

	public static synchronized void reset() {
		instance = null;
	}

	@Override
	public boolean stop(Document docStdout, Document docStderr) {
		// An already stopped server returns true without running any command.
		if (status != WASServerRuntime.STATUS.STOPED) {
			try {
				// Status is marked UNKNOWN before the command runs, so a failed stop does not keep
				// the earlier status.
				status = WASServerRuntime.STATUS.UNKNOWN;
				runningCommand = true;
				ExecuteCmd.CmdResult cr = runStopCommand(docStdout, docStderr);
				if (cr.rc == 0) {
					status = WASServerRuntime.STATUS.STOPED;
					return true;
				} else if (!isTCR()) { // Only for TCR we'll check if it stopped with a non-zero rc
					return false;
				} else {
					// For TCR, a non-zero rc is followed by a fresh status query, and the result
					// is true only if that query reports STOPED.
					return (getStatus(true, docStdout, docStderr) == STATUS.STOPED);
				}
			} catch (IOException e) {
				log.traceException(e);
				return false;
			} catch (InterruptedException e) {
				log.traceException(e);
				return false;
			} finally {
				// Cleared on every exit path, including the early returns above.
				runningCommand = false;
			}
		} else {
			return true;
		}
	}

	private ExecuteCmd.CmdResult runStopCommand(Document docStdout, Document docStderr) throws IOException, InterruptedException {
		// A non-null TCR home selects the TCR stop script, which takes user and password as plain
		// arguments. Otherwise the WAS stop command gets the server name and the labelled
		// credentials.
		String tcrHome = tip.getComponentHome(TCR_COMPONENT);
		if (tcrHome != null) {
			return ExecuteCmd.execute(log, new String[] { tcrHome + File.separator + "bin" + File.separator + TCR_STOP_CMD, user, password },
					2, docStdout, docStderr);
		} else {
			return ExecuteCmd.execute(log, new String[] { binPath + STOP_CMD, server.getName(), "-username", user, "-password", password },
					5, docStdout, docStderr);
		}
	}

	public boolean isTCR() {
		String tcrHome = tip.getComponentHome(TCR_COMPONENT);
		return tcrHome != null;
	}

	/**
	 * Check that the given user has sufficient privileges to get information about the server, thus it might have the privileges to
	 * stop/start it.
	 * 
	 * @param user
	 * @param password
	 * @return the status of the credentials
	 */
	@Override
	public CREDENTIALS_STATUS checkCredentials(String user, String password) {
		log.fine("start");
		// The status is refreshed first, with the given user and password. A started server answers
		// the question through the status query itself, so the role listing only runs when the
		// server is not reported as started.
		super.checkCredentials(user, password);
		if (this.status == STATUS.INSUFFICIENT_CREDENTIALS) {
			log.fine("stop: STARTED_INSUFFICIENT");
			return CREDENTIALS_STATUS.STARTED_INSUFFICIENT;
		} else if (this.status == STATUS.STARTED) {
			log.fine("stop: STARTED_USER_OK");
			return CREDENTIALS_STATUS.STARTED_USER_OK;
		} else {
			try {
				runningCommand = true;
				// Lists the members of the iscadmins role through the TIP CLI in the server's bin
				// path.
				ExecuteCmd.CmdResult cr = ExecuteCmd.execute(log, new String[] { binPath + TIPCLI_CMD, "ListUsersFromRole", "--roleName", "iscadmins" },
						null, null);
				if (cr.rc == 0) {
					// Including the trailing comma keeps a short name from matching a longer one:
					// user adm does not match UID=admin,.
					if (cr.stdout.contains("UID=" + user + ",")) {
						log.fine("stop: STOPED_USER_KNOWN");
						return CREDENTIALS_STATUS.STOPED_USER_KNOWN;
					} else {
						log.fine("stop: STOPED_USER_UNKNOWN");
						return CREDENTIALS_STATUS.STOPED_USER_UNKNOWN;
					}
				}
			} catch (IOException e) {
				log.traceException(e);
			} catch (InterruptedException e) {
				log.traceException(e);
			} finally {
				runningCommand = false;
			}
			// Reached when the role listing returns a non-zero rc or throws.
			log.fine("stop: UNKNOWN");
			return CREDENTIALS_STATUS.UNKNOWN;
		}
	}
}
