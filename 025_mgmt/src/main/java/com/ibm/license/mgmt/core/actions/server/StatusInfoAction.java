package com.ibm.license.mgmt.core.actions.server;

import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.cli.tshellextension.util.ITLMServerCLITools;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.trace.TivoliCommonDir;
import com.ibm.license.mgmt.srvfrontend.service.beans.ServerParameterBean;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.zip.ZipUtility;
import com.ibm.ws.ant.utils.WasUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Action class for gathering of Server related logs for proper failure analysis
 */
public class StatusInfoAction extends AbstractAction {

	/** Copyright statement. **/
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private static class LogDirectories {
		String trace = null;
		String event = null;
		String message = null;
	}

	/**
	 * Paths the logs are read from. The fields are static, so all StatusInfoAction instances share
	 * one set and each run overwrites it.
	 */
	private static class SourceDirectories {
		static String config = null;
		static LogDirectories adminLogs = new LogDirectories();
		static LogDirectories msghandlerLogs = new LogDirectories();
		static String was = null;
	}

	/**
	 * Paths inside the status info directory that the logs are copied to. They are static and
	 * shared in the same way as SourceDirectories.
	 */
	private static class DestinationDirectories {
		static String config = null;
		static LogDirectories adminLogs = new LogDirectories();
		static LogDirectories msghandlerLogs = new LogDirectories();
		static String was = null;
	}

	/**
	 * Trace feeder.
	 */
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(StatusInfoAction.class);

	private boolean extractTraces = false;

	private boolean extractMessages = false;

	private boolean extractConfiguration = false;

	private boolean extractEvents = false;

	private boolean extractWAS = false;

	private String adminTivoliCommonDir = null;

	private String msghandlerTivoliCommonDir = null;

	private String statusInfoDir = null;

	private File statusInfoZip = null;

	/**
	 * Collects the selected logs into a zip file and removes the temporary
	 * directory.
	 */
	@Override
	protected void doAction() throws SlmException {

		// Order matters here. The destination paths are built from the admin directory found while
		// resolving the sources. The temporary directory is deleted only after its zip has been
		// written beside it, so the zip survives the delete.
		trace.entry("doAction");

		setSourceDirectories();
		setDestinationDirectories();
		copyLogs();
		zipLogs();
		// The result of deleteDir is not checked, so a directory that could not be removed does
		// not fail the action.
		deleteDir(new File(statusInfoDir));

		trace.exit("doAction");
	}

	/**
	 * Resolves the directories the logs are copied from.
	 *
	 * @throws SlmException
	 *             if the tivoli common directories cannot be determined
	 */
	private void setSourceDirectories() throws SlmException {
		
		trace.entry("setSourceDirectories");

		// configuration
		SourceDirectories.config = SlmRoot.getInstance().getConfFileLocation();

		// getting two possible tivoli common directories
		try {
			// getLogDirectory answers for the component last passed to setComponent, so each set
			// must come right before its get. The shared instance is left set to the message
			// handler afterwards.
			TivoliCommonDir.getInstance().setComponent(TivoliCommonDir.ADMIN_COMPONENT_ID);
			adminTivoliCommonDir = TivoliCommonDir.getInstance().getLogDirectory();
			TivoliCommonDir.getInstance().setComponent(TivoliCommonDir.MSG_HANDLER_ID);
			msghandlerTivoliCommonDir = TivoliCommonDir.getInstance().getLogDirectory();
		} catch (Exception e) {
			trace.error(e);
			// Only the message of the cause is kept in the SlmException.
			throw new SlmException(e.getMessage());
		}

		// admin
		SourceDirectories.adminLogs.trace = adminTivoliCommonDir + File.separator + "trace";
		SourceDirectories.adminLogs.event = adminTivoliCommonDir + File.separator + "event";
		SourceDirectories.adminLogs.message = adminTivoliCommonDir + File.separator + "message";

		// msghandler
		SourceDirectories.msghandlerLogs.trace = msghandlerTivoliCommonDir + File.separator + "trace";
		SourceDirectories.msghandlerLogs.event = msghandlerTivoliCommonDir + File.separator + "event";
		SourceDirectories.msghandlerLogs.message = msghandlerTivoliCommonDir + File.separator + "message";

		// WAS logs
		SourceDirectories.was = WasUtils.getDefaultWasUserHome() + File.separator + "logs";

		trace.exit("setSourceDirectories");
	}

	/**
	 * Resolves the directories the logs are copied to.
	 */
	private void setDestinationDirectories() {

		// This must run after setSourceDirectories, which sets adminTivoliCommonDir.
		trace.entry("setDestinationDirectories");

		// statusinfo is created next to the logs directory of the admin
		// tivoli common directory, in a subdirectory named by timestamp
		String timeStamp = ITLMServerCLITools.getCurrTimeStamp();
		// The status info root is everything before the first "logs" in the admin path. For
		// example, "/opt/tcd/logs/admin" gives "/opt/tcd/", so the files go to
		// "/opt/tcd/statusinfo/<timestamp>".
		int index = adminTivoliCommonDir.indexOf("logs");
		statusInfoDir = adminTivoliCommonDir.substring(0, index);
		statusInfoDir = statusInfoDir.concat("statusinfo" + File.separator + timeStamp);
		trace.jlog("setDestinationDirectories", "directory of status info: " + statusInfoDir); //$NON-NLS-1$

		// configuration
		DestinationDirectories.config = statusInfoDir + File.separator + "configuration"; //$NON-NLS-1$

		// admin
		DestinationDirectories.adminLogs.trace = statusInfoDir + File.separator + "traceLogs" + File.separator + "admin";
		DestinationDirectories.adminLogs.event = statusInfoDir + File.separator + "eventLogs" + File.separator + "admin";
		DestinationDirectories.adminLogs.message = statusInfoDir + File.separator + "messageLogs" + File.separator
				+ "admin";

		// msghandler
		DestinationDirectories.msghandlerLogs.trace = statusInfoDir + File.separator + "traceLogs" + File.separator
				+ "msghandler";
		DestinationDirectories.msghandlerLogs.event = statusInfoDir + File.separator + "eventLogs" + File.separator
				+ "msghandler";
		DestinationDirectories.msghandlerLogs.message = statusInfoDir + File.separator + "messageLogs" + File.separator
				+ "msghandler";

		DestinationDirectories.was = statusInfoDir + File.separator + "wasLogs";

		trace.exit("setDestinationDirectories");
	}

	/**
	 * Writes the server configuration stored in the database to a properties
	 * file.
	 *
	 * @param directory
	 *            target directory
	 * @return true if an error occurred
	 */
	private boolean writeDatabaseConfiguration(String directory) {

		FileOutputStream output = null;

		boolean warning = false;

		// Any failure is logged and reported through the return value instead of being thrown, so
		// the other logs are still collected. This includes a null parameter list or a null name
		// or value that Properties rejects.
		try {

			// do really same thing as get-server-conf, and write to file
			GetServerConfAction getServerConfAction = new GetServerConfAction();

			// null to get all conf properties
			getServerConfAction.setKeyName(null);
			getServerConfAction.executeNoTransaction();
			ServerParameterBean[] serverConf = getServerConfAction.getServerParametersList();

			Properties serverConfProperties = new Properties();

			for (ServerParameterBean bean : serverConf) {
				serverConfProperties.put(bean.getName(), bean.getValue());
			}

			// FileOutputStream does not create missing directories. If the target directory is
			// absent, the method ends here and returns true.
			output = new FileOutputStream(directory + File.separator + "serverDatabaseConf" + ".properties");

			serverConfProperties.store(output, null);

		} catch (Exception e) {

			trace.jerror("writeDatabaseConfiguration", e);
			// application will continue
			warning = true;

		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					trace.jerror("writeDatabaseConfiguration", e);
					// A failed close also counts as a warning, even when the data was written.
					warning = true;
				}
			}
		}

		return warning;
	}

	/**
	 * Copies the selected logs to the status info directory.
	 */
	private void copyLogs() {

		trace.entry("copyLogs");

		// Every step reassigns warning, so it reflects only the last step and only picks the log
		// line. copyLogs itself never fails.
		boolean warning = false;

		// there is possibility that source dirs does not exist, i.e. admin or
		// msg handler didn't even run before. Application will not end. Error
		// message or warning will come from CompleteCopier

		// configuration
		if (isExtractConfiguration()) {
			trace.jlog("copyLogs", "Copying the configuration."); //$NON-NLS-1$

			// copy configuration files
			warning = ITLMServerCLITools.CompleteCopier.FilteredCompleteCopy(SourceDirectories.config,
					DestinationDirectories.config, "");

			if (warning) {
				trace.jlog("copyLogs", "Error occurs during server configuration files copy. Application will continue."); //$NON-NLS-1$
			}

			// read from database and write to file
			trace.jlog("copyLogs", "Reading and writing to file the configuration from database."); //$NON-NLS-1$

			// This runs after the file copy and writes into the same destination directory.
			warning = writeDatabaseConfiguration(DestinationDirectories.config);

			if (warning) {
				trace.jlog("copyLogs",
						"Error occurs during server database configuration files writing. Application will continue."); //$NON-NLS-1$
			}
		}

		// WAS logs
		if (isExtractWAS()) {

			trace.jlog("copyLogs", "Copying WAS logs."); //$NON-NLS-1$

			warning = ITLMServerCLITools.CompleteCopier.FilteredCompleteCopy(SourceDirectories.was,
					DestinationDirectories.was, "");

			if (warning) {
				trace.jlog("copyLogs", "Error occurs during WAS logs copy. Application will continue."); //$NON-NLS-1$
			}
		}

		// event
		if (isExtractEvents()) {
			
			trace.jlog("copyLogs", "Copying event logs."); //$NON-NLS-1$
			
			warning = ITLMServerCLITools.CompleteCopier.FilteredCompleteCopy(SourceDirectories.adminLogs.event,
					DestinationDirectories.adminLogs.event, "");
			
			if (warning) {
				trace.jlog("copyLogs", "Error occurs during admin event logs copy. Application will continue."); //$NON-NLS-1$
			}

			warning = ITLMServerCLITools.CompleteCopier.FilteredCompleteCopy(SourceDirectories.msghandlerLogs.event,
					DestinationDirectories.msghandlerLogs.event, "");

			if (warning) {
				trace.jlog("copyLogs",
						"Error occurs during msghandler event logs copy. Application will continue."); //$NON-NLS-1$
			}
		}

		// message
		if (isExtractMessages()) {
			
			trace.jlog("copyLogs", "Copying message logs."); //$NON-NLS-1$
						
			warning = ITLMServerCLITools.CompleteCopier.FilteredCompleteCopy(SourceDirectories.adminLogs.message,
					DestinationDirectories.adminLogs.message, "");
			
			if (warning) {
				trace.jlog("copyLogs", "Error occurs during admin message logs copy. Application will continue."); //$NON-NLS-1$
			}

			warning = ITLMServerCLITools.CompleteCopier.FilteredCompleteCopy(SourceDirectories.msghandlerLogs.message,
					DestinationDirectories.msghandlerLogs.message, "");
			
			if (warning) {
				trace.jlog("copyLogs",
						"Error occurs during msghandler message logs copy. Application will continue."); //$NON-NLS-1$
			}
		}

		// trace
		if (isExtractTraces()) {
			
			trace.jlog("copyLogs", "Copying trace logs."); //$NON-NLS-1$
			
			warning = ITLMServerCLITools.CompleteCopier.FilteredCompleteCopy(SourceDirectories.adminLogs.trace,
					DestinationDirectories.adminLogs.trace, "");
			
			if (warning) {
				trace.jlog("copyLogs", "Error occurs during admin trace logs copy. Application will continue."); //$NON-NLS-1$
			}

			warning = ITLMServerCLITools.CompleteCopier.FilteredCompleteCopy(SourceDirectories.msghandlerLogs.trace,
					DestinationDirectories.msghandlerLogs.trace, "");
			
			if (warning) {
				trace.jlog("copyLogs",
						"Error occurs during msghandler trace logs copy. Application will continue."); //$NON-NLS-1$
			}
		}

		trace.exit("copyLogs");
	}

	private void zipLogs() throws SlmException {

		trace.entry("zipLogs");

		ArrayList<File> files = new ArrayList<File>();

		// Only the top status info directory is passed. The zip goes beside it as the same path
		// plus ".zip".
		files.add(new File(statusInfoDir));

		statusInfoZip = new File(statusInfoDir + ".zip");

		try {
			new ZipUtility().zip(files, statusInfoZip);
		} catch (Exception e) {
			throw new SlmException(e.getMessage());
		}

		trace.exit("zipLogs");
	}

	private boolean deleteDir(File dir) {

		trace.entry("deleteDir");

		// Deletion is depth first, because File.delete only removes empty directories. The first
		// failure stops the walk, leaves the rest in place and skips the exit trace.
		if (dir.isDirectory()) {

			String[] children = dir.list();

			for (int i = 0; i < children.length; i++) {

				boolean success = deleteDir(new File(dir, children[i]));

				if (!success) {
					return false;
				}
			}
		}

		trace.exit("deleteDir");

		// the directory is now empty so delete it
		return dir.delete();
	}

	/**
	 * This reads the zip made by doAction. Before doAction has run, statusInfoZip is null and the
	 * call ends in an SlmException. The buffer is sized from the file length at the time of the
	 * call.
	 */
	public byte[] getLogsAsByteArray() throws SlmException {

		FileInputStream fis = null;

		byte[] buffer = null;

		try {
			fis = new FileInputStream(statusInfoZip);
			buffer = new byte[(int) statusInfoZip.length()];
			fis.read(buffer, 0, buffer.length);
		} catch (Exception e) {
			throw new SlmException(e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					trace.jerror("getLogsAsByteArray", e);
				}
			}
		}

		return buffer;
	}

	/**
	 * @return the extractConfiguration
	 */
	public boolean isExtractConfiguration() {
		return extractConfiguration;
	}

	/**
	 * @param extractConfiguration
	 *            the extractConfiguration to set
	 */
	public void setExtractConfiguration(boolean extractConfiguration) {
		this.extractConfiguration = extractConfiguration;
	}

	/**
	 * @return the extractEvents
	 */
	public boolean isExtractEvents() {
		return extractEvents;
	}

	/**
	 * @param extractEvents
	 *            the extractEvents to set
	 */
	public void setExtractEvents(boolean extractEvents) {
		this.extractEvents = extractEvents;
	}

	/**
	 * @return the extractMessages
	 */
	public boolean isExtractMessages() {
		return extractMessages;
	}

	/**
	 * @param extractMessages
	 *            the extractMessages to set
	 */
	public void setExtractMessages(boolean extractMessages) {
		this.extractMessages = extractMessages;
	}

	/**
	 * @return the extractTraces
	 */
	public boolean isExtractTraces() {
		return extractTraces;
	}

	/**
	 * @param extractTraces
	 *            the extractTraces to set
	 */
	public void setExtractTraces(boolean extractTraces) {
		this.extractTraces = extractTraces;
	}

	/**
	 * @return the extractWAS
	 */
	public boolean isExtractWAS() {
		return extractWAS;
	}

	/**
	 * @param extractWAS
	 *            the extractWAS to set
	 */
	public void setExtractWAS(boolean extractWAS) {
		this.extractWAS = extractWAS;
	}

}
