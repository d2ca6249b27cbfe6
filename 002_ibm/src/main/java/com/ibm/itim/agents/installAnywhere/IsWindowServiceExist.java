package com.ibm.itim.agents.installAnywhere;

import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.ServiceException;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Class provides whether window service is installed or not
 *
 */
public class IsWindowServiceExist extends CustomCodeAction {

	private Win32Service dispatcherService = null;

	/**
	 * Checks whether a Windows service named "ibmdisrv-" plus the trimmed
	 * $USER_DISPATCHER_SERVICE_NAME$ already exists. Any exception is swallowed without logging,
	 * which leaves both installer variables as they were.
	 */
	public void install(InstallerProxy ip) throws InstallException {
		CustomError debugLogger = null;
		try{
			debugLogger = (CustomError) ip.getService(CustomError.class);
			debugLogger.appendMessage("************************************* Start IsWindowServiceExist ************************************* : install()");
			debugLogger.log();
			String serviceName = ip.substitute("$USER_DISPATCHER_SERVICE_NAME$");
			debugLogger.appendMessage("serviceName is:" + serviceName);
			debugLogger.log();
			/**
			 * Trim the service name
			 */
			serviceName = serviceName.trim();
			/**
			 * If service name is empty, than set IS_DISPATCHER_SERVICE_EXIST = true.
			 * and log the error.
			 */
			if (serviceName.length() == 0) {
				ip.setVariable("$IS_DISPATCHER_SERVICE_EXIST$", "true");
				debugLogger.appendMessage("Blank service name is not allowed");
				debugLogger.log();
				return;
			}
			// The prefix is part of both the name checked and the name stored. For the input "
			// main ", $DISPATCHER_SERVICE_NAME$ receives "ibmdisrv-main".
			serviceName = "ibmdisrv-" + serviceName;
			String operatingSystemName = System.getProperty("os.name");
			debugLogger.appendMessage("Osname is:" + operatingSystemName);
			debugLogger.log();
			dispatcherService = (Win32Service) ip.getService(Win32Service.class);

			/**
			 * Check for Window service exist for this given service name
			 */
			if (isWindowsServiceExist(serviceName)) {
				debugLogger.appendMessage("SERVICE:" + serviceName + " exist");
				debugLogger.log();
				/**
				 * It means the service of this name already exist
				 */
				ip.setVariable("$IS_DISPATCHER_SERVICE_EXIST$", "true");
			} else {
				/**
				 * Serive does not exist, so it can be created.
				 */

				ip.setVariable("$IS_DISPATCHER_SERVICE_EXIST$", "false");
				/**
				 * Dispatcher_Service_Name is the scoped variable at installer
				 * level which is to be set.
				 */

				ip.setVariable("$DISPATCHER_SERVICE_NAME$", serviceName);
				debugLogger.appendMessage("SERVICE:" + serviceName + " Does not exist");
				debugLogger.log();
			}
			
			debugLogger.appendMessage("************************************* Stop IsWindowServiceExist ************************************* : install()");
			debugLogger.log();
			
		}catch(Exception e){
			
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

	/**
	 * Returns false when the lookup throws ServiceException. A failed lookup therefore reads as
	 * "service does not exist", and the name is accepted.
	 */
	public boolean isWindowsServiceExist(String serviceName) {
		Boolean isServiceStarted = false;
		try {
			isServiceStarted = dispatcherService.serviceExists(serviceName);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return isServiceStarted;
	}
}
