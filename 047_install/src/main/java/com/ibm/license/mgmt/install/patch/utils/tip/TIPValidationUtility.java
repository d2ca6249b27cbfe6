package com.ibm.license.mgmt.install.patch.utils.tip;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.ExecuteCmd;
import com.ibm.license.mgmt.install.patch.utils.OSInfo;
import com.ibm.license.mgmt.install.patch.utils.VRMF;
import com.ibm.license.mgmt.install.patch.utils.tip.TIPException.REASON;
import com.ibm.license.mgmt.install.patch.utils.was.WASInstance;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Helper class for encapsulating different functions used by validation methods
 */
public class TIPValidationUtility {
	
	/**
	 * Name of TIP pre check script
	 */
	private static final String TIP_PRE_CHECK = "TIPInstall_PreCheck";
	
	/**
	 * Validate that inputed path is not null or with zero lengths
	 * @param log Patch logger 
	 * @param path
	 * @throws TIPException
	 */
	private static void validatePathIsNotEmpty(PatchLogger log, String path) throws TIPException {
		log.traceDbg("entering TIPValidationUtility.validatePathIsNotEmpty");
		
		if (path == null || path.length() == 0) {
			throw new TIPException(REASON.USER_CHOICE_NULL_ERROR);
		}
	
		log.traceDbg("exiting TIPValidationUtility.validatePathIsNotEmpty");
	}
	
	/**
	 * Validate that inputed path does not contains spaces on unix environment
	 * @param log Patch logger
	 * @param path to validate
	 * @throws TIPException
	 */
	private static void validatePathDoesNotContainsSpacesOnUnix(PatchLogger log, String path) throws TIPException {
		log.traceDbg("entering validatePathDoesNotContainsSpacesOnUnix");
		
		//spaces are allowed on windows environment
		if (OSInfo.getInstance().isWindows()) {
			return;
		}
		
		// trim drops leading and trailing blanks, so only a space inside the path fails. A null
		// path passes here.
		if ((path != null) && (path.trim().indexOf(' ') > 0)) {
			throw new TIPException(REASON.DIR_WITH_SPACES);
		}
		
		log.traceDbg("exiting validatePathDoesNotContainsSpacesOnUnix");
	}
	
	/**
	 * Validate WAS path
	 * 
	 * @param log         Logger
	 * @param path        Path to WAS
	 * @throws TIPException
	 */
	public static void validateWASPath(PatchLogger log, String path) throws TIPException {
		log.traceDbg("entering TIPValidationUtility.validateWASPath");
		
		//empty path is invalid
		validatePathIsNotEmpty(log, path);
		
		WASInstance was = new WASInstance(log, path);
		if (!was.isValid()) {
			throw new TIPException(REASON.WAS_PATH_ERROR, new String[] {path});
		}
		
		log.traceInfo("A valid WAS was found in " + path + " in version " + was.getVersion());
		
		//reject WAS versions below the minimum supported one
		VRMF minWASVer = TIPInstance.MIN_WAS_VER;
		if (was.getVersion().isLowerThan(minWASVer)) {
			throw new TIPException(REASON.WAS_VERSION_ERROR, new String[] {path, was.getVersion().toString(), minWASVer.toString()});
		}
		
		log.traceInfo("Found WAS in supported version in location: " + was.getPath());
		log.traceInfo(was.getName() + "\n" + was.getId() + "\n" + was.getVersion());
		
		// Check that there is no profile already exist
		String tipProfile = path + File.separator + "profiles" + File.separator + "TIPProfile";
		// Any existing file or directory at <path>/profiles/TIPProfile rejects the path.
		File f = new File(tipProfile);
		if (f.exists()) {
			throw new TIPException(REASON.PROFILE_ALREADY_EXIST);
		}
			
		log.traceDbg("exiting TIPValidationUtility.validateWASPath");
	}
	
	/**
	 * Validates an existing path (if and only if is not creatable)
	 * prefered path length for windows should be 256 - profilename - cellname - nodename - servername
	 * (this is why profile name cell name node name and server name are passed as param) 
	 * @param log	PatchLogger to be used
	 * @param path	Path of directory to be validated
	 * @param profileName name of profile to be create
	 * @param cellName name of cell to be create
	 * @param nodeName name of node to be create
	 * @param serverName name of server to be create
	 * @throws TIPException
	 */
	public static void validateEWASPath(PatchLogger log, String path, String profileName, String cellName, String nodeName, String serverName) throws TIPException {
		log.traceDbg("entering TIPValidationUtility.validateEWASPath"); 	//$NON-NLS-1$

		// directory is null or empty
		validatePathIsNotEmpty(log, path);
		validatePathDoesNotContainsSpacesOnUnix(log, path);
		
		File fPath = new File(path);

		// check that the directory is absolte
		if (!fPath.isAbsolute()) {
			log.traceInfo("Provided path is not absolute");
			throw new TIPException(REASON.PATH_NOT_ABSOLUTE, new String[] {path});
		} else {
			log.traceInfo("Provided path is absolute");
		}
		
		//Check if a directory can be created at the provided location
		//by creating it and removing the directories that were created

		log.traceInfo("Validate if a directory can be created");

		// A missing path must be creatable, and the probe removes what it made; an existing path
		// must be an empty directory.
		if (!fPath.exists()) {
			log.traceInfo("Trying to create directory " + path);
			
			// record which directories do not exist yet, so they can be deleted after the test
			Vector<File> parents = new Vector<File>();
			
			// find which is the first parent directory that exists
			File fParent = fPath;
			// Collects the missing directories from the leaf upward. Example: for /a/b/c with only
			// /a present, the list is [/a/b/c, /a/b]. Deleting in that order removes each child
			// before its parent, which File.delete needs because it cannot remove a non-empty
			// directory.
			while (fParent != null && !fParent.exists()) {
				parents.add(fParent);
				// get the next in the chain
				fParent = fParent.getParentFile();
			}
			// the directory could not be created - this is an error
			if (!fPath.mkdirs()) {
				throw new TIPException(REASON.CREATE_DES_ERROR, new String[] {path});
			}
			// remove the just created paths
			for (int i = 0; i < parents.size(); i++) {
				File parent = parents.elementAt(i);
				if (parent.delete()) {
					log.traceInfo("Removed directory " + parent.getAbsolutePath());
				} else {
					log.traceError("Failed to delete directory " + parent.getAbsolutePath());
					// Stops at the first failed delete, because every remaining entry is an
					// ancestor that still holds it. Those directories stay on disk.
					break;
				}
			}
		} else {
			//check for previous errors
			//the file is not a dir
			if (!fPath.isDirectory()) {
				throw new TIPException(REASON.NOT_A_DIR, new String[] {path});
			}
			
			//the directory is not empty
			String[] list = fPath.list();
			// list() returns null on an I/O error, which is treated as empty.
			if ((list != null) && (list.length > 0)) {
				throw new TIPException(REASON.DIR_NOT_EMPTY, new String[] {path});
			}
		}

		log.traceDbg("exiting TIPValidationUtility.validateNonExistingPath"); 	//$NON-NLS-1$
		
		// On Windows, path length plus "profiles" plus the four names must not exceed 256. A null
		// name counts 0, but a null serverName counts 5. Example: a 200-character path with
		// profile "TIPProfile" (10), cell and node names of 8 and server "server1" (7) gives 200 +
		// 41 = 241, which is allowed. The error reports 256 - 41 = 215 as the room left.
		if (OSInfo.getInstance().isWindows()) {
			// get length
			log.traceDbg("Validate against maximum path length"); 	//$NON-NLS-1$
			int maxPath = 256;
			int fixedLen = "profiles".length()
						+ (profileName != null ? profileName.length() : 0)
						+ (cellName != null ? cellName.length() : 0)
						+ (nodeName != null ? nodeName.length() : 0)
						+ (serverName != null ? serverName.length() : 5);			
			if (path.length() + fixedLen > maxPath) {
				throw new TIPException(REASON.CREATE_PATH_TOO_LONG, new String[] {path, "" + (maxPath - fixedLen) /* available */});
			}
		}

		log.traceDbg("exiting TIPValidationUtility.validateEWASPath"); 	//$NON-NLS-1$
	}
	
	
	/**
	 * Check that the host name is valid (does not contain the _ character)
	 * 
	 * @param log         Logger
	 * @throws TIPException
	 */
	public static void validateHostName(PatchLogger log) throws TIPException {
		log.traceDbg("entering TIPValidationUtility.validateHostName");

		String hostName = null;
		try {
			hostName = InetAddress.getLocalHost().getHostName();
			log.traceDbg("hostName = " + hostName);
		} catch (UnknownHostException e) {
			hostName = null;
			log.traceException(e);
			log.traceError("The hostname could not be fetched");
			throw new TIPException(REASON.TIP_HOSTNAME_UNKNOWN);
		}
		
		// Reached only with a fetched name, since the catch always throws.
		if (hostName.contains("_")) {
			throw new TIPException(REASON.TIP_HOSTNAME_WITH_UNDERSCORE);
		}

		log.traceDbg("exiting TIPValidationUtility.validateHostName");
	}

	/**
	 * Check that the port is valid
	 * 
	 * @param log         Logger
	 * @param port        
	 * @param portName 	  Port name (description)
	 * @throws TIPException
	 */
	public static void validatePort(PatchLogger log, Integer port, String portName) throws TIPException {
		log.traceDbg("entering TIPValidationUtility.validatePort");

		if (port == null) {
			throw new TIPException(TIPException.REASON.TIP_PORT_NULL, new String[] {portName});
		}
		
		// Check that the port is legal
		if (port < 1 || port > 65535) {
			throw new TIPException(TIPException.REASON.TIP_PORT_NOT_IN_RANGE, new String[] {portName});
		}
		
		// Just check that it is possible to open a server socket on that port
		try {
			// The bind covers all local addresses, and any exception is reported as busy together
			// with the port number. The socket is closed at once, so the port is not held.
			ServerSocket socket = new ServerSocket(port);
			socket.close();
		} catch (Exception e) {
			throw new TIPException(TIPException.REASON.TIP_PORT_BUSY, new String[] {portName, port.toString()});
		}

		log.traceDbg("exiting TIPValidationUtility.validatePort");
	}
	
	/**
	 * Validates TIP (admin) user
	 * @param log Logger
	 * @param user
	 * @throws TIPException
	 */
	public static void validateUser(PatchLogger log, TIPUser user) throws TIPException {
		log.traceDbg("entering TIPValidationUtility.validateUser");
		
		// user must not be null. The empty checks run before the leading-dash check, so startsWith
		// never sees a null password.
		if (user.getName() == null || user.getName().length() ==0 ) {
			throw new TIPException(REASON.TIP_ADMIN_NAME_EMPTY);
		}
		
		if (user.getPassword() == null || user.getPassword().length() ==0)  {
			throw new TIPException(REASON.TIP_ADMIN_PASSWD_EMPTY);
		}
		
		// passwords starting with a - are rejected
		if (user.getPassword().startsWith("-")) {
			throw new TIPException(REASON.TIP_ADMIN_PASSWD_INVALID);
		}		
		
		log.traceDbg("exiting TIPValidationUtility.validateUser");
	}
	
	/**
	 * run pre check (shuld be run as a  sepearte proces)
	 * @param log Logger
	 * @param cdimage TIP CD-Image path
	 * @param installDir install location passed to the pre check
	 * @throws TIPException failed to run, failed during execution 
	 */
	public static void runTipPreCheck(PatchLogger log, String cdimage, String installDir) throws TIPException {
		// locate script and cfg files
		String pathToScipts = cdimage + File.separator + "COI" + File.separator +
			"PackageSteps" + File.separator +
			TIP_PRE_CHECK + File.separator +
			"FILES" + File.separator;
		// Both files live in <cdimage>/COI/PackageSteps/TIPInstall_PreCheck/FILES/. The script
		// ends in .bat on Windows and .sh elsewhere.
		String preCheckScript = pathToScipts + TIP_PRE_CHECK +
			((OSInfo.getInstance().isWindows()) ? ".bat" : ".sh");
		String preCheckCfg = pathToScipts + TIP_PRE_CHECK +  ".cfg";
		
  		// verify that pre check exists
		File preCheckCfgFile = new File(preCheckCfg);
		File preCheckScriptFile = new File(preCheckScript);
		// Existence is checked on the full paths before the cfg path is rewritten. A missing cfg
		// is reported before a missing script.
		if (!preCheckCfgFile.exists()) {
  			throw new TIPException(REASON.TIP_PRE_CHECK_MISSING_FILE,
  					new String[]{preCheckCfgFile.getAbsolutePath()});
  		}
  		if (!preCheckScriptFile.exists()) {
  			throw new TIPException(REASON.TIP_PRE_CHECK_MISSING_FILE,
  					new String[]{preCheckScriptFile.getAbsolutePath()});
  		}

		// in case spaces are detected use relative path instead of full path
  		if (preCheckCfg.indexOf(' ') > 0) {
			// Only the cfg argument is replaced, and a space at index 0 does not trigger it.
			preCheckCfg = ".." + File.separator + TIP_PRE_CHECK +  ".cfg";
		}
  		
  		// On Unix, ksh receives $0 = "ksh", $1 = cfg, $2 = installDir and $3 = script. The script
  		// then runs with PRQCHKCFG and INSTALL_LOCATION exported. The Windows command carries only
  		// the cfg path and -v.
  		String[] command = null; 
  		
  		// compose command based on OS type
  		if (OSInfo.getInstance().isWindows()) {
  			command = new String[]{preCheckScript, preCheckCfg, "-v"};
  		} else {
  			// values are passed as positional parameters so the shell does not interpret them
  			command = new String[]{"ksh", "-c", "export PRQCHKCFG=\"$1\"; " +
  					"export INSTALL_LOCATION=\"$2\"; \"$3\"",
  					"ksh", preCheckCfg, installDir, preCheckScript};
  		}
  		try {
  			// run it...
			ExecuteCmd.CmdResult cr = ExecuteCmd.execute(log, command);
			// check res
			if (cr.rc != 0) {
				// Any non-zero exit code fails, carrying rc, stdout and stderr into the exception.
				throw new TIPException(REASON.TIP_PRE_CHECK_FAILED, new String[] {"" + cr.rc, cr.stdout, cr.stderr});
			}
		} catch (IOException e) {
			throw new TIPException(REASON.TIP_PRE_CHECK_EXCEPTION, new String[] {e.getLocalizedMessage()});
		} catch (InterruptedException e) {
			throw new TIPException(REASON.TIP_PRE_CHECK_INTERRUPTED);
		}
	}
}
