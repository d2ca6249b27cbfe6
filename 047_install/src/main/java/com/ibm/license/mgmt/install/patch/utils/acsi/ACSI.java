package com.ibm.license.mgmt.install.patch.utils.acsi;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.ExecuteCmd;
import com.ibm.license.mgmt.install.patch.utils.OSInfo;
import com.ibm.license.mgmt.install.patch.utils.tip.TIPException;
import com.ibm.license.mgmt.install.patch.utils.tip.TIPInstance;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

/*
 * Locates the local ACSI installation and runs its commands
 * 
 */

public class ACSI {

	private String acsiLocation;
	private boolean acsiInstalled = false;
	TIPInstance [] tips = null;
	private PatchLogger log;

	/**
	 * The lock guards creation and replacement of the singleton. initialize runs inside it, so
	 * concurrent callers wait for the location probing and the version command.
	 */
	private static Object semaphore = new Object();
	private static ACSI instance = null;

	/**
	 * Environment variable that points to the root location of the ACSI
	 */
	private static final String ENV_DE_PATH = "SI_PATH";
	private static final String SETENV_CMD_WIN = "setenv.cmd";
	private static final String SETENV_CMD_UX = "setenv.sh";
	private static final String CMD_LIST_WIN = "de_lsrootiu.cmd";
	private static final String CMD_LIST_UX = "de_lsrootiu.sh";
	private static final String MANAGE_IU_WIN = "manage_iu.cmd";
	private static final String MANAGE_IU_UX = "manageIU.sh";
	private static final String VER12_WIN = "siversion.cmd";
	private static final String VER12_UX = "siversion";
	private static final String DE_SECUR_WIN = "de_security.cmd";
	private static final String DE_SECUR_UX = "de_security.sh";
	
	private boolean isSI12 = false;
	
	private ACSI(PatchLogger log) {
		this.log = log;
	}

	/**
	 * Creates a new instance of <code>ACSI</code> or returns an already existing instance, if one exists.
	 * <p>
	 * Before returning the ACSI instance, its state is initialized that is {path to ACSI directory is determined} and methods called on this instance
	 * will return the correct information.
	 * </p>
	 * 
	 * @return singleton instance of the ACSI
	 */
	public static ACSI getInstance(PatchLogger log) {
		return getInstance(log, false);
	}

	/**
	 * Creates a new instance of <code>ACSI</code> or returns an already existing instance, if one exists.
	 * <p>
	 * Before returning the ACSI instance, its state is initialized that is {path to ACSI directory is determined} and methods called on this instance
	 * will return the correct information.
	 * </p>
	 * 
	 * @param reinitialize
	 *            if true <code>ACSI</code> is re-initialized
	 * @return singleton instance of the ACSI
	 */
	public static ACSI getInstance(PatchLogger log, boolean reinitialize) {
		synchronized (semaphore) {
			if (reinitialize) {
				// A reinitialize drops the old object along with its cached TIP list, so the next
				// getTIPs runs the listing command again.
				instance = null;
			}
			if (instance == null) {
				instance = new ACSI(log);
				instance.initialize(log);
			}
		}
		return instance;
	}

	/**
	 * Search order: SI_PATH, then user.home/acsi_/user.name. After that comes ProgramFiles and
	 * then ProgramFiles(x86) on Windows, or /var/ibm/common/acsi/ elsewhere. The first directory
	 * holding the setenv script wins, and the stored location ends with a separator. When nothing
	 * is found, acsiLocation keeps SI_PATH plus a separator, or null if SI_PATH is unset.
	 */
	private void initialize(PatchLogger log) {
		String [] cmd = null;
		log.traceDbg("entering ACSI.initialize");
		acsiLocation = System.getenv(ENV_DE_PATH);
		if (acsiLocation != null && acsiLocation.length() > 0) {
			acsiLocation += File.separator;
			log.traceDbg("looking for ACSI in location indicated by "+ENV_DE_PATH+" environment variable"); 
			if (new File(acsiLocation + (OSInfo.getInstance().isWindows() ? SETENV_CMD_WIN : SETENV_CMD_UX)).exists()) {
				log.traceDbg("ACSI found in user location");
				acsiInstalled = true;
			}
		}

		// if SI_PATH is not set proceed with other options

		if (!acsiInstalled) {
			String userHome = System.getProperty("user.home");
			String userName = System.getProperty("user.name");
			log.traceDbg("user home: "+userHome); 
			log.traceDbg("user name: "+userName); 
			// First we check if the ACSI location was customized
			String tryPathUser = userHome + File.separator + "acsi_" + File.separator + userName + File.separator; 
			log.traceDbg("looking for ACSI in user location "+ tryPathUser); 
			if (new File(tryPathUser + (OSInfo.getInstance().isWindows() ? SETENV_CMD_WIN : SETENV_CMD_UX)).exists()) {
				log.traceDbg("ACSI found in user location"); 
				acsiInstalled = true;
				acsiLocation = tryPathUser;
			} else {
				// Next we check the default location of the ACSI
				if (OSInfo.getInstance().isWindows()) {
					String dirPrograms = System.getenv("ProgramFiles");
					String tryPathDef = dirPrograms + "\\IBM\\Common\\acsi\\";
					log.traceDbg("looking for ACSI in default location " + tryPathDef); 
					cmd = new String[] { tryPathDef + SETENV_CMD_WIN };
					if (new File(cmd[0]).exists()) {
						acsiInstalled = true;
						acsiLocation = tryPathDef;
					} else {
						// Last check if this is 64 bit Windows and ACSI is installed as 32 bit application
						String dirPrograms32 = System.getenv("ProgramFiles(x86)");
						if(dirPrograms32 != null){
							String tryPathDef32 = dirPrograms32 + "\\IBM\\Common\\acsi\\";
							log.traceDbg("looking for ACSI in default 32bit location " + tryPathDef32); 
	
							cmd = new String[] { tryPathDef32 + SETENV_CMD_WIN };
							if (new File(cmd[0]).exists()){
								acsiInstalled = true;
								acsiLocation = tryPathDef32;
							}
						}
					}
				} else {
					String tryPathDef = "/var/ibm/common/acsi/";
					if (new File(tryPathDef + SETENV_CMD_UX).exists()){ 
						acsiInstalled = true;
						acsiLocation = tryPathDef;
					}
				}
			}

		}
		log.traceDbg("ACSI installed: "+acsiInstalled); 
		if (acsiInstalled) {
			// The version is probed once per initialization. isSI12 only returns the cached
			// result.
			isSI12 = this.readSI12();
			log.traceDbg("is ACSI 1.2: "+isSI12); 
			log.traceDbg("ACSI location: "+acsiLocation); 
		}

		log.traceDbg("exiting ACSI.initialize");
	}

	private TIPInstance [] findTIPs(){
		log.traceDbg("entering ACSI.findTIPs");
		// Set to empty before running the command, so a failed listing is cached as empty and
		// getTIPs does not retry it.
		tips = new TIPInstance[0];
		if (acsiInstalled) {
			String acsiBinLocation = acsiLocation + "bin" + File.separator;
			try {
				ExecuteCmd.CmdResult cr;
				if (OSInfo.getInstance().isWindows()){
					// setenv and the listing command are run in a single command line
					String cmd = "\"" + acsiLocation + SETENV_CMD_WIN + "\" && \"" + acsiBinLocation + CMD_LIST_WIN + "\"";
					cr = ExecuteCmd.execute(log, cmd);
				}
				else{
					// The script is sourced with "." in the same ksh, so the command runs from the
					// $SI_PATH it exports rather than from acsiLocation. LANG=C fixes the locale
					// for output that is parsed as text.
					String [] cmd = new String[] { "/bin/ksh", "-c", "LANG=C;. "+acsiLocation + SETENV_CMD_UX + "; $" + ENV_DE_PATH + "/bin/" + CMD_LIST_UX };
					cr = ExecuteCmd.execute(log, cmd);
				}
				if (cr.rc == 0) {
					ACSIReader reader = new ACSIReader(log);
					reader.parse(new StringReader(cr.stdout));
					tips = reader.getTIPs();
				}
			} catch (IOException e) {
				log.traceException(e);
			} catch (InterruptedException e) {
				log.traceException(e);
			}
		}
		log.traceDbg("exiting ACSI.findTIPs");
		return tips;
	}

	
	/**
	 * @return a copy of the <code>TIPInstance</code>s registered in the current ACSI. If ACSI is not installed an empty array is returned
	 */
	public TIPInstance [] getTIPs() {
		// Filled on the first call. clone copies the array only, so callers share the TIPInstance
		// objects.
		if (tips == null) {
			tips = findTIPs();
		}
		return tips.clone();
	}
	

	/**
	 * @return the location of the ACSI on the filesystem
	 */
	public String getAcsiLocation() {
		return acsiLocation;
	}
	

	/**
	 * @return <code>true</code> if ACSI is installed in the system else returns <code>false</code>
	 */
	public boolean isAcsiInstalled() {
		return acsiInstalled;
	}
	

	/**
	 * Invokes the manage_iu command to install/uninstall the given package in the ACSI.
	 * 
	 * @param operation
	 * @param discriminant
	 * @param packagedIU
	 * @throws TIPException
	 */
	public void runManageIU(String operation, String discriminant, String packagedIU) throws TIPException {
		log.traceDbg("entering ACSI.runManageIU"); 
		// check if ACSI is installed
		if (acsiInstalled) {
			String acsiBinLocation = acsiLocation + "bin" + File.separator;
			try {
				ExecuteCmd.CmdResult cr;
				if (OSInfo.getInstance().isWindows()){
					// On Unix the arguments go unquoted into the ksh command line. Values
					// containing spaces or shell characters must not be passed there.
					String cmd = "\"" + acsiLocation + SETENV_CMD_WIN	+ "\" && \""  + acsiBinLocation + MANAGE_IU_WIN + "\" -o "
																	+ operation   + " -r \""			+ discriminant + "\" -p \""			+ packagedIU + "\"";
					cr = ExecuteCmd.execute(log, cmd);
				}
				else{
					String [] cmd = new String[] { "/bin/ksh", "-c", "LANG=C;. " + acsiLocation + SETENV_CMD_UX + "; $" + ENV_DE_PATH + "/bin/" + MANAGE_IU_UX 
											+ " -o " + operation   + " -r " + discriminant            + " -p " + packagedIU 
											};
					cr = ExecuteCmd.execute(log, cmd);
					log.traceDbg("exiting ACSI.runManageIU"); 
				}
				// A nonzero rc becomes a TIPException. When ACSI is not installed the request is
				// dropped without any exception.
				if (cr.rc != 0) {
					throw new TIPException(TIPException.REASON.COMMAND_RUN_RC_NON_ZERO, new String[] { "manage_iu", ""+cr.rc });
				}
				log.traceDbg("exiting ACSI.runManageIU"); 
			} catch (IOException e) {
				log.traceException(e);
				throw new TIPException(TIPException.REASON.COMMAND_RUN_EXCEPTION, new String[] { "manage_iu", e.getLocalizedMessage() });
			} catch (InterruptedException e) {
				log.traceException(e);
				throw new TIPException(TIPException.REASON.COMMAND_RUN_INTERRUPTED, new String[] { "manage_iu" });
			}
		} else {
			log.traceDbg("ACSI is not installed - ignore request"); 
			log.traceDbg("exiting ACSI.runManageIU"); 
		}
	}

	/**
	 * Get ACSI logs folder
	 * @return path to ACSI folder
	 * @throws TIPException 
	 */
	public String getAcsiLogsPath() throws TIPException {
		log.traceDbg("entering getAcsiLogsPath"); 
		// Stays empty when ACSI is not installed.
		String retString = "";
		if (acsiInstalled) {
			try {
				if (OSInfo.getInstance().isWindows()) {
					// Windows returns the detected location without running setenv. Unix returns
					// SI_PATH as set by setenv, trimmed of the newline echo adds.
					retString = acsiLocation;
				} else {
					String[] cmd = new String[] { "/bin/ksh", "-c",
							"LANG=C;. " + acsiLocation + SETENV_CMD_UX + "; echo $" + ENV_DE_PATH };
					ExecuteCmd.CmdResult cr = ExecuteCmd.execute(log, cmd);
					if (cr.rc != 0) {
						throw new TIPException(TIPException.REASON.COMMAND_RUN_RC_NON_ZERO, new String[] { "echo $SI_PATH", "" + cr.rc });
					} else {
						retString = cr.stdout.trim();
					}
				}
				log.traceDbg("getAcsiLogsPath executed successfully");

			} catch (IOException e) {
				log.traceException(e);
				throw new TIPException(TIPException.REASON.COMMAND_RUN_EXCEPTION, new String[] { "echo $SI_PATH", e.getLocalizedMessage() });
			} catch (InterruptedException e) {
				log.traceException(e);
				throw new TIPException(TIPException.REASON.COMMAND_RUN_INTERRUPTED, new String[] { "echo $SI_PATH" });
			}
		} else {
			log.traceDbg("ACSI is not installed - ignore request"); 
		}

		log.traceDbg("exiting getAcsiLogsPath"); 
		return retString;
	}

	private boolean readSI12() {
		boolean ret = false;
		ExecuteCmd.CmdResult cr = null;
		log.traceDbg("entering ACSI.isSI12"); 
		// check if ACSI is installed
		if (acsiInstalled) {
			String acsiBinLocation = acsiLocation + "bin" + File.separator;
			try {
				if (OSInfo.getInstance().isWindows()){
					String cmd = "\"" + acsiLocation + SETENV_CMD_WIN	+ "\" && \""  + acsiBinLocation + VER12_WIN + "\"";
					cr = ExecuteCmd.execute(log, cmd);
				}
				else{
					String [] cmd = new String[] { "/bin/ksh", "-c", "LANG=C;. " + acsiLocation + SETENV_CMD_UX + "; $" + ENV_DE_PATH + "/bin/" + VER12_UX 
					};
					cr = ExecuteCmd.execute(log, cmd);
					log.traceDbg("exiting ACSI.runManageIU"); 
				}
				// A nonzero rc or an exception leaves the result false.
				if (cr.rc == 0) {
					// This is a substring test, so any output containing "1.2", such as "1.2.1",
					// counts.
					ret = cr.stdout.contains("1.2");
				} 
			} catch (IOException e) {
				log.traceException(e);
			} catch (InterruptedException e) {
				log.traceException(e);
			}
		} else {
			log.traceDbg("ACSI is not installed - ignore request"); 
		}
		log.traceDbg("exiting ACSI.isSI12 "+ret); 
		return ret;
	}

	/**
	 * @return <code>true</code> if the ACSI version output contains 1.2 else return <code>false</code> 
	 */
	public boolean isSI12() {
		return isSI12;
	}

	/**
	 * @return <code>true</code> if ACSI operates in global mode else return <code>false</code> 
	 * @throws TIPException 
	 */
	public boolean isGlobalMode() throws TIPException {
		
		log.traceDbg("entering ACSI.isGlobalMode"); 
		// check if ACSI is installed
		if (acsiInstalled) {
			String acsiBinLocation = acsiLocation + "bin" + File.separator;
			try {
				ExecuteCmd.CmdResult cr;
				if (OSInfo.getInstance().isWindows()){
					String cmd = "\""									+ acsiLocation + SETENV_CMD_WIN 			+ "\" && "
						+ "\""			+ acsiBinLocation + DE_SECUR_WIN 			+ "\""; 
					cr = ExecuteCmd.execute(log, cmd);
				}
				else{
					String [] cmd = new String[] { "/bin/ksh", "-c", "LANG=C;. " + acsiLocation + SETENV_CMD_UX + "; $" + ENV_DE_PATH + "/bin/" + DE_SECUR_UX
											};
					cr = ExecuteCmd.execute(log, cmd);
				}
				if (cr.rc != 0) {
					throw new TIPException(TIPException.REASON.COMMAND_RUN_RC_NON_ZERO, new String[] { "de_security", ""+cr.rc });
				}
				log.traceDbg("exiting ACSI.isGlobalMode"); 
				// Global mode is recognized only by the word "global" appearing anywhere in the
				// de_security output.
				return cr.stdout.contains("global");
			} catch (IOException e) {
				log.traceException(e);
				throw new TIPException(TIPException.REASON.COMMAND_RUN_EXCEPTION, new String[] { "de_security", e.getLocalizedMessage() });
			} catch (InterruptedException e) {
				log.traceException(e);
				throw new TIPException(TIPException.REASON.COMMAND_RUN_INTERRUPTED, new String[] { "de_security" });
			}
		} else {
			log.traceDbg("ACSI is not installed - ignore request"); 
			log.traceDbg("exiting ACSI.isGlobalMode"); 
			return false;
		}
	}
	
	/**
	 * Invokes the de_security command to restrict access to the ACSI when it operates in global mode
	 * @throws TIPException 
	 */
	public void restrictAccess() throws TIPException {
		log.traceDbg("entering ACSI.restrictAccess"); 
		// Runs de_security once to read the mode and again to restrict. When ACSI is not installed
		// nothing happens. A TIPException from the mode check propagates.
		if (isGlobalMode()){
			String acsiBinLocation = acsiLocation + "bin" + File.separator;
			try {
				ExecuteCmd.CmdResult cr;
				if (OSInfo.getInstance().isWindows()){
					// Windows restricts to a single user, Unix restricts to the root group.
					String cmd = "\"" + acsiLocation + SETENV_CMD_WIN	+ "\" && \""  + acsiBinLocation + DE_SECUR_WIN + "\" -singleUser";
					cr = ExecuteCmd.execute(log, cmd);
				}
				else{
					String [] cmd = new String[] { "/bin/ksh", "-c", "LANG=C;. " + acsiLocation + SETENV_CMD_UX + "; $" + ENV_DE_PATH + "/bin/" + DE_SECUR_UX 
											+ " -group root"                                           
											};
					cr = ExecuteCmd.execute(log, cmd);
				}
				if (cr.rc != 0) {
					throw new TIPException(TIPException.REASON.COMMAND_RUN_RC_NON_ZERO, new String[] { "de_security", ""+cr.rc });
				}
				log.traceDbg("exiting ACSI.restrictAccess"); 
			} catch (IOException e) {
				log.traceException(e);
				throw new TIPException(TIPException.REASON.COMMAND_RUN_EXCEPTION, new String[] { "de_security", e.getLocalizedMessage() });
			} catch (InterruptedException e) {
				log.traceException(e);
				throw new TIPException(TIPException.REASON.COMMAND_RUN_INTERRUPTED, new String[] { "de_security" });
			}

		}
	}

}
