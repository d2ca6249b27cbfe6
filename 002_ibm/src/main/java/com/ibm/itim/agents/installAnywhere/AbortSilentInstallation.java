/*
 * Stops a silent-mode installation when an abort reason is available. The install() hook reads two
 * installer variables and logs the reason. It then calls abortInstallation on the proxy only when
 * the UI mode is silent; in any other mode it only logs start and end markers. The uninstall hook
 * does nothing, and both status messages are empty.
 */
package com.ibm.itim.agents.installAnywhere;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Class to handle the Abort Installation for Silent installation.
 *
 */
public class AbortSilentInstallation extends CustomCodeAction {

	public AbortSilentInstallation() {
	}


	/**
	 * Any Exception or Error raised here is only logged through the same logger, not rethrown to
	 * the installer.
	 */
	public void install(InstallerProxy ip) throws InstallException {
		CustomError debugLogger = null;
		try{
			debugLogger = (CustomError) ip.getService(CustomError.class);
			debugLogger.appendMessage("************************************* Start AbortSilentInstallation ************************************* : install()");
			debugLogger.log();

			String abortInstallationReasonstr = ip.substitute("$ABORTINSTALLTION_REASON$");
			String InstallationType = ip.substitute("$INSTALLER_UI$");

			// The reason is checked only for null, so any non-null text aborts a silent run. The
			// mode test ignores case, so "Silent" and "SILENT" both match.
			if(abortInstallationReasonstr != null && InstallationType != null && InstallationType.equalsIgnoreCase("silent")){
				debugLogger.appendMessage("Silent Installation");
				debugLogger.log();
				debugLogger.appendMessage(abortInstallationReasonstr);
				debugLogger.log();
				ip.abortInstallation(0);
			}

			debugLogger.appendMessage("************************************* End AbortSilentInstallation ************************************* : install()");
			debugLogger.log();

		}catch(Exception e){
			debugLogger.appendError("Exception occured", 97);
			debugLogger.appendMessage("Exeception occured : " + e.getMessage());
			debugLogger.log();
		}catch(Error e){
			debugLogger.appendMessage("Error occured : " + e.getMessage());
			debugLogger.log();
		}
	}

	public void uninstall(UninstallerProxy up) throws InstallException {

	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}


}
