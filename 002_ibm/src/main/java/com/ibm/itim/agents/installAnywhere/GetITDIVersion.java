/*
 * Reads the version property from build.properties in the etc folder under the install directory
 * and stores it in the ITDI_VERSION installer variable. install() builds the folder path with the
 * platform separator, checks that the file exists through the installer's file service, then loads
 * it. A missing file or any failure is logged and does not set the variable. Only the install
 * status message has text.
 */
package com.ibm.itim.agents.installAnywhere;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Class to provide the ITDI version.
 */
public class GetITDIVersion extends CustomCodeAction {
	/**
	 * The file is looked up directly under etc, for example /opt/tdi/etc/build.properties on
	 * systems whose os.name lacks "Win".
	 */
	private final String fileName = "build.properties";

	public void install(InstallerProxy ip) throws InstallException {
		CustomError debugLogger = null;
		try {
			debugLogger = (CustomError) ip.getService(CustomError.class);
			debugLogger.appendMessage("In GetITDIVersion : install()");
			debugLogger.log();

			String itdiInstallLocation = ip.substitute("$USER_INSTALL_DIR$");
			String fullPathToETCFolder = "";
			FileService fileService = (FileService) ip
					.getService(FileService.class);

			// Any os.name containing "Win" selects backslashes; all others use forward slashes.
			if(System.getProperty("os.name").indexOf("Win")!=-1)
			{
				 fullPathToETCFolder = itdiInstallLocation + "\\etc\\";
			} else{
				 fullPathToETCFolder = itdiInstallLocation + "/etc/";
			}


			try {
				if (fileService.fileExists(fullPathToETCFolder + fileName)) {
					debugLogger
							.appendMessage("Path to build.properties file : "
									+ fullPathToETCFolder + fileName);
					debugLogger.log();
					Properties properties = new Properties();
					properties
							.load(new FileInputStream(fullPathToETCFolder
									+ fileName));
					// If the file has no version key, getProperty returns null, and that null is
					// passed on to setVariable.
					String version = properties.getProperty("version");
					ip.setVariable("$ITDI_VERSION$", version);
					debugLogger.appendMessage("ITDI Version is : " + version);
					debugLogger.log();
					return;

				} else {
					debugLogger
							.appendMessage("Build.properties file was not found in etc folder under ITDI installation");
					debugLogger.log();

					return;
				}

			} catch (ServiceException se) {
				// A failed existence check is logged as a file-not-found error. Both this path and
				// a read failure end the action without setting ITDI_VERSION.
				debugLogger
						.appendError(
								"Build.properties file was not found in etc folder under ITDI installation",
								97);
				debugLogger.setLogDescription("File not found");
				debugLogger
						.appendMessage("ServiceExeception occured : "
								+ se.getMessage());
				debugLogger.log();

				return;
			} catch (IOException ie) {
				debugLogger.appendError(
						"Error reading Build.properties file", 97);
				debugLogger.setLogDescription("Error reading Build.properties file");
				debugLogger.appendMessage("IOExeception occured : "
						+ ie.getMessage());
				debugLogger.log();

				return;
			}
		} catch (Exception e) {
			// Any other Exception, and any Error below, is logged with a description through the
			// same logger rather than rethrown to the installer.
			debugLogger.appendError("Exception occured", 97);
			debugLogger.setLogDescription("Error reading Build.properties file");
			debugLogger.appendMessage("Exeception occured : " + e.getMessage());
			debugLogger.log();
		} catch (Error e) {
			debugLogger.appendError(
					"Error occured while reading the Build.properties file ",
					97);
			debugLogger.setLogDescription("Error reading Build.properties file");
			debugLogger.appendMessage("Exeception occured : " + e.getMessage());
			debugLogger.log();
		}
	}

	public void uninstall(UninstallerProxy up) throws InstallException {

	}

	public String getInstallStatusMessage() {
		return "Checking for ITDI version...";
	}

	public String getUninstallStatusMessage() {
		return "";
	}
}
