/*
 * Runs one command-line invocation of the VM manager data collector and turns its outcome into a
 * process exit code. execute resets per-run state, starts logging, parses the arguments into
 * system properties and reads the chosen command back from them, then dispatches. The help and
 * service commands run before any key or resource setup; every other command first needs the
 * security service, resources and cache folder. Task threads can raise the shared errorOccured
 * flag, and execute then turns an OK result into EXECUTION_ERROR.
 */
package com.ibm.license.mgmt.datacollector;

import com.ibm.crypto.provider.IBMJCE;
import com.ibm.license.mgmt.datacollector.CommandLineParser.CommandType;
import com.ibm.license.mgmt.datacollector.common.CollectorCodes;
import com.ibm.license.mgmt.datacollector.common.CollectorCodes.ExitCode;
import com.ibm.license.mgmt.datacollector.configuration.Configuration;
import com.ibm.license.mgmt.datacollector.configuration.ConfigurationHelper;
import com.ibm.license.mgmt.datacollector.configuration.ConfigurationManager;
import com.ibm.license.mgmt.datacollector.configuration.DataCollectorProperties;
import com.ibm.license.mgmt.datacollector.configuration.MainConfiguration;
import com.ibm.license.mgmt.datacollector.configuration.VMConfiguration;
import com.ibm.license.mgmt.datacollector.dto.model.Status;
import com.ibm.license.mgmt.datacollector.exception.AbstractVMMANException;
import com.ibm.license.mgmt.datacollector.exception.DataCollectorException;
import com.ibm.license.mgmt.datacollector.rmi.JSON_RMI;
import com.ibm.license.mgmt.datacollector.rmi.RMIInterface;
import com.ibm.license.mgmt.datacollector.rmi.ServerController;
import com.ibm.license.mgmt.datacollector.security.impl.DataCollectorSecurityServiceImpl;
import com.ibm.license.mgmt.datacollector.service.ServiceUtils;
import com.ibm.license.mgmt.datacollector.status.StatusUtils;
import com.ibm.license.mgmt.datacollector.status.impl.XmlPersistenceStatusManager;
import com.ibm.license.mgmt.datacollector.status.model.VMStatus;
import com.ibm.license.mgmt.datacollector.tasks.CollectorTask;
import com.ibm.license.mgmt.datacollector.tasks.CollectorTaskResult;
import com.ibm.license.mgmt.datacollector.tasks.VMCollectorTask;
import com.ibm.license.mgmt.datacollector.util.CLILogger;
import com.ibm.license.mgmt.datacollector.util.TextTools;
import com.ibm.license.mgmt.msgandtrace.access.ItlmLogManager;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.scheduler.SchedulerService;
import com.ibm.license.mgmt.scheduler.impl.SchedulerServiceImpl;
import com.ibm.license.mgmt.vmmanager.resources.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.BindException;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The VM Manager Data Collector program: reads the command line (see {@link CommandType}) and
 * carries out the command. Run with the system property
 * com.ibm.license.mgmt.datacollector.home.path set to the collector's home, which holds config/,
 * resources/, keydb/ and cache/.
 */
public class Runner {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

	/**
	 * Trace feeder shared by every method here; the first argument of each jlog or jerror call
	 * names the reporting method.
	 */
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(Runner.class);

	/** Label bundle of the status report (the console's VM manager texts). */
	private static final String STATUS_BUNDLE = "VMManager";

	private static final String LOG_FOLDER_NAME = "logs";

	private static final String VENDOR_PROVIDER = "IBMJCE";

	private static final long TASK_POLL_MILLIS = 500;

	/**
	 * Set by setErrorOccured, which is public and also called while tasks run; volatile so a write
	 * made on another thread is seen when execute reads it at the end.
	 */
	private static volatile boolean errorOccured = false;

	public static void main(String[] args) {
		// execute returns the code instead of exiting itself, so it can be called repeatedly
		// within one JVM; only main ends the process.
		System.exit(execute(args));
	}

	/**
	 * Marks that a command ended with an error; the program then exits with EXECUTION_ERROR.
	 */
	public static void setErrorOccured() {
		errorOccured = true;
	}

	/**
	 * Carries out the command given.
	 * 
	 * @param args the command line
	 * @return the exit code (the ordinal of an {@link ExitCode})
	 */
	public static int execute(String[] args) {
		// Reset first so that an error from an earlier call in the same JVM does not turn this
		// run's OK into EXECUTION_ERROR.
		errorOccured = false;
		// The parser reports the command through system properties, and getCommand reads them
		// back; stale properties from a previous call would otherwise select the wrong command.
		for (CommandType ct : CommandType.values()) {
			System.clearProperty(ct.getPropertyName());
		}
		// Reset so that the exit code chosen when the security service fails below reflects only
		// this run.
		DataCollectorSecurityServiceImpl.ifRMI = false;
		try {
			// Both label bundles are registered before logging starts, so the syntax text and
			// messages can be printed even if a later step fails.
			CLILogger.setMessageBundle(STATUS_BUNDLE);
			CLILogger.setMessageBundle(CollectorCodes.CLI_COMMANDS_PROPERTIES_FILENAME);
			initLogging();
		} catch (Exception e) {
			System.err.println("The logging of the VM Manager Data Collector cannot be started: " + e);
			// Exit codes are enum ordinals, so reordering ExitCode changes the numbers the process
			// returns.
			return ExitCode.LOGGER_INITIALIZATION_FAILED.ordinal();
		}

		CommandType command;
		try {
			CommandLineParser.parseAndExportCommandLineOptions(args);
			command = getCommand();
		} catch (DataCollectorException e) {
			printAndLog(e, "execute");
			CLILogger.printLabelString(CollectorCodes.VMMAN_SYNTAX_MSG, CollectorCodes.CLI_COMMANDS_PROPERTIES_FILENAME);
			return ExitCode.INCORRECT_COMMAND_LINE_PARAMETERS.ordinal();
		}
		trace.jlog("execute", "Command: " + command.getCommand());

		// Help, install and remove need neither keys, resources nor the cache folder, so they are
		// handled before any of that is set up.
		switch (command) {
		case HELP:
			CLILogger.printLabelString(CollectorCodes.VMMAN_SYNTAX_MSG, CollectorCodes.CLI_COMMANDS_PROPERTIES_FILENAME);
			return ExitCode.OK.ordinal();
		case INSTALL:
			return install();
		case REMOVE:
			return remove();
		default:
			break;
		}

		// the cryptography provider of the vendor JDK (e.g. MD4 for NTLM), as at server start-up
		if (Security.getProvider(VENDOR_PROVIDER) == null) {
			Security.addProvider(new IBMJCE());
		}
		try {
			DataCollectorSecurityServiceImpl.getInstance();
		} catch (AbstractVMMANException e) {
			printAndLog(e, "execute");
			// a client without the keys of the collector: the collector has never run
			return DataCollectorSecurityServiceImpl.ifRMI ? ExitCode.EXECUTION_ERROR.ordinal()
					: ExitCode.SECURITY_INITIALIZATION_FAILED.ordinal();
		}
		// The separator is appended because the manager is given a folder prefix rather than a
		// File.
		ResourceManager.initialize(ConfigurationHelper.getResourcesFolderPath() + File.separator);
		// capacity reports are written to the cache first
		new File(ConfigurationHelper.getCachePath()).mkdirs();

		// Every command below returns an ordinal; configuration read failures (IOException) and
		// collector exceptions both map to CONFIGURATION_SETTING_FAILED.
		int exit;
		try {
			switch (command) {
			case RUN:
			case RUN_SERVICE:
				exit = run(command);
				break;
			case RUN_ONCE:
				exit = runOnce(loadConfiguration(), false);
				break;
			case TEST_CONNECTION:
				exit = runOnce(loadConfiguration(), true);
				break;
			case PASSWORD:
				exit = setPassword();
				break;
			case STATUS:
				exit = printStatus();
				break;
			case REGENERATE_KEYS:
				exit = regenerateKeys();
				break;
			case STOP:
			case RELOAD_CONFIG:
			case TEST_RUNNIG_STATUS:
				exit = callRunningCollector(command);
				break;
			default:
				// A command that was parsed but has no handler here is only warned about and still
				// exits OK.
				CLILogger.printAndLogMessage("CODSV0001W", new Object[] { command.getCommand() }, "execute");
				exit = ExitCode.OK.ordinal();
			}
		} catch (IOException e) {
			trace.jerror("execute", e);
			CLILogger.printAndLogMessage(CollectorCodes.INVALID_CONFIG_PATH, new Object[] { e.getMessage() }, "execute");
			exit = ExitCode.CONFIGURATION_SETTING_FAILED.ordinal();
		} catch (AbstractVMMANException e) {
			printAndLog(e, "execute");
			exit = ExitCode.CONFIGURATION_SETTING_FAILED.ordinal();
		}
		// Commands such as runOnce always return OK and report task failures only through the
		// flag; any non-OK code they return is kept unchanged.
		if (exit == ExitCode.OK.ordinal() && errorOccured) {
			exit = ExitCode.EXECUTION_ERROR.ordinal();
		}
		return exit;
	}

	/**
	 * The command given: the one whose system property the parser has set.
	 */
	private static CommandType getCommand() {
		// Scans in enum order and returns the first command whose property is set. For "-status
		// -config a.properties" both STATUS and CONFIG are set; CONFIG is skipped because it is an
		// option, so STATUS is returned. With no command property at all the result is HELP.
		for (CommandType ct : CommandType.values()) {
			if (ct != CommandType.CONFIG && System.getProperty(ct.getPropertyName()) != null) {
				return ct;
			}
		}
		return CommandType.HELP;
	}

	/**
	 * Starts the trace and message logs: in the common directory of the products when one is
	 * set, otherwise in logs/ under the home; the logging configuration is config/log.properties.
	 */
	private static void initLogging() throws Exception {
		// A log manager from an earlier call is reused, so the log location is fixed by the first
		// call in the JVM.
		if (ItlmLogManager.getInstance() != null) {
			return;
		}
		String logDir;
		try {
			// A DataCollectorException here means no common directory is available; logging then
			// falls back to logs/ under the home path, created if needed.
			logDir = ConfigurationHelper.getTivoliCommonDir();
		} catch (DataCollectorException e) {
			File dir = new File(ConfigurationHelper.getHomePath(), LOG_FOLDER_NAME);
			dir.mkdirs();
			logDir = dir.getAbsolutePath();
		}
		ItlmLogManager.createInstance(logDir, logDir, ConfigurationHelper.getConfigurationFolderPathNotLogged(),
				ItlmLogManager.ADMIN_SERVER_COMPONENT, null);
	}

	/**
	 * The configuration of all VM managers, or of the one file given with -config (a path, or a
	 * file name in the configuration folder).
	 */
	private static Configuration loadConfiguration() throws IOException, AbstractVMMANException {
		File file = getConfigFile();
		Configuration configuration = file == null ? new Configuration() : new Configuration(file);
		// The configuration is registered with the manager before being returned, so later code
		// that looks it up gets the same instance.
		ConfigurationManager.initializeConfiguration(configuration);
		return configuration;
	}

	private static File getConfigFile() {
		// Null or empty means -config was not given, and callers then use the whole configuration
		// folder.
		String path = System.getProperty(CommandType.CONFIG.getPropertyName());
		if (TextTools.isEmpty(path)) {
			return null;
		}
		File file = new File(path);
		// Only a relative path that does not exist from the working directory is resolved in the
		// configuration folder: "vc1.properties" becomes configuration folder/vc1.properties. A
		// missing absolute path is returned unchanged and fails when read.
		if (!file.exists() && !file.isAbsolute()) {
			file = new File(ConfigurationHelper.getConfigurationFolderPath(), path);
		}
		return file;
	}

	/**
	 * -run / -runservice: starts the collector and serves until it is stopped.
	 */
	private static int run(CommandType command) throws IOException, AbstractVMMANException {
		Configuration configuration = loadConfiguration();
		// Checked before the status store or server is touched, so a missing scan output directory
		// leaves no side effects.
		if (!checkScanOutputDir(configuration.getMainConfiguration())) {
			return ExitCode.LMT_AGENT_NOT_FOUND.ordinal();
		}
		XmlPersistenceStatusManager.init();
		// Each configured VM manager starts as PENDING, keyed by its file name; two configurations
		// with the same file name keep only the later one.
		Map<String, VMStatus> statuses = new HashMap<String, VMStatus>();
		for (VMConfiguration vmconf : configuration.getVmConfiguraions()) {
			VMStatus status = new VMStatus();
			status.setFileName(vmconf.getFileName());
			status.setStatus(Status.PENDING);
			statuses.put(vmconf.getFileName(), status);
		}
		XmlPersistenceStatusManager.synchronizeWithHistory(statuses);

		ServerController controller = new ServerController(configuration);
		try {
			controller.start();
		} catch (BindException e) {
			trace.jerror("run", e);
			CLILogger.printLabelString(CollectorCodes.VMMAN_EXIT_ALREADY_RUNNING, CollectorCodes.CLI_COMMANDS_PROPERTIES_FILENAME);
			return command == CommandType.RUN_SERVICE ? ExitCode.SERVICE_START_ERROR.ordinal()
					: ExitCode.EXECUTION_ERROR.ordinal();
		}
		CLILogger.printAndLogMessage(CollectorCodes.INFORMATION_START, "run");
		// Blocks while the collector serves; OK is returned only after it has been stopped.
		controller.serve();
		return ExitCode.OK.ordinal();
	}

	/**
	 * -runonce / -testconnection: runs the task of each VM manager once and waits for them.
	 */
	private static int runOnce(Configuration configuration, boolean testConnectionOnly) throws DataCollectorException {
		MainConfiguration main = configuration.getMainConfiguration();
		// A connection test writes no capacity reports, so it skips the scan output directory
		// check.
		if (!testConnectionOnly && !checkScanOutputDir(main)) {
			return ExitCode.LMT_AGENT_NOT_FOUND.ordinal();
		}
		XmlPersistenceStatusManager.init();
		SchedulerService scheduler = new SchedulerServiceImpl(main.getThreadPoolSize(), null);
		List<CollectorTask> tasks = new ArrayList<CollectorTask>();
		// Set up with the number of VM managers before any task is created, since the tasks share
		// these static fields.
		VMCollectorTask.setupStaticFields(configuration.getVmConfiguraions().size());
		for (VMConfiguration vmconf : configuration.getVmConfiguraions()) {
			CollectorTask task = new VMCollectorTask(vmconf, main.getScanOutputDir(), main.getPoolingTimeInterval(),
					testConnectionOnly);
			tasks.add(task);
			scheduler.submitTask(task);
		}
		CLILogger.printAndLogMessage(CollectorCodes.DATA_COLLECTOR_STARTED_WAITING_FOR_TASKS_TO_FINISH, "runOnce");
		try {
			// Polls every TASK_POLL_MILLIS until each submitted task has run once; an interrupt
			// ends the wait early and counts as an error.
			while (!scheduler.allTasksRunAtLeastOnce()) {
				Thread.sleep(TASK_POLL_MILLIS);
			}
		} catch (InterruptedException e) {
			trace.jerror("runOnce", e);
			setErrorOccured();
		} finally {
			// In finally so the pool is shut down whether the wait completes or is interrupted.
			scheduler.shutdown();
		}
		for (CollectorTask task : tasks) {
			// Any result other than SUCCESS is traced by task name and raises the error flag;
			// execute then converts this method's OK into EXECUTION_ERROR.
			if (task.getResult() != CollectorTaskResult.SUCCESS) {
				trace.jlog("runOnce", "Task ended with " + task.getResult() + ": " + task.getName());
				setErrorOccured();
			}
		}
		if (!errorOccured) {
			CLILogger.printAndLogMessage(CollectorCodes.INFORMATION_COMMAND_FINISHED_WITH_SUCCESS, "runOnce");
		}
		return ExitCode.OK.ordinal();
	}

	/**
	 * The capacity reports go to the scan output directory, where the agent uploads them from;
	 * it must be set in the main configuration.
	 */
	private static boolean checkScanOutputDir(MainConfiguration main) {
		// Null or empty both count as unset; the message names the main configuration file where
		// it must be set.
		if (TextTools.isEmpty(main.getScanOutputDir())) {
			CLILogger.printAndLogMessage(CollectorCodes.ERROR_ILMT_TAD4D_AGENT_NOT_FOUND,
					new Object[] { ConfigurationHelper.getMainConfigurationPropertyFilePath() }, "checkScanOutputDir");
			return false;
		}
		return true;
	}

	/**
	 * -passwd &lt;password&gt; -config &lt;file&gt;: stores the password, encrypted, in the file.
	 */
	private static int setPassword() throws IOException, AbstractVMMANException {
		File file = getConfigFile();
		// The Configuration constructor taking the password does the storing; the created object
		// itself is not used afterwards. A null file (no -config) is passed through as is.
		new Configuration(file, System.getProperty(CommandType.PASSWORD.getPropertyName()));
		CLILogger.printAndLogMessage(CollectorCodes.INFORMATION_COMMAND_FINISHED_WITH_SUCCESS, "setPassword");
		return ExitCode.OK.ordinal();
	}

	/**
	 * -status [-config &lt;file&gt;]: prints the last known status of the VM managers.
	 */
	private static int printStatus() throws IOException, AbstractVMMANException {
		Configuration configuration = loadConfiguration();
		XmlPersistenceStatusManager.init();
		StatusUtils.printStatus(configuration);
		return ExitCode.OK.ordinal();
	}

	/**
	 * -regeneratekeys: makes new keys and encrypts the VM manager passwords again with them.
	 */
	private static int regenerateKeys() throws IOException, AbstractVMMANException {
		// Every password is captured into the map before regenerateKeys is called, then each is
		// passed through encryptIfNotEncrypted with the new keys and written back to its own file
		// in the configuration folder.
		Configuration configuration = new Configuration();
		Map<VMConfiguration, String> passwords = new HashMap<VMConfiguration, String>();
		for (VMConfiguration vmconf : configuration.getVmConfiguraions()) {
			passwords.put(vmconf, vmconf.getPassword());
		}
		DataCollectorSecurityServiceImpl security = DataCollectorSecurityServiceImpl.getInstance();
		security.regenerateKeys();
		for (Map.Entry<VMConfiguration, String> entry : passwords.entrySet()) {
			VMConfiguration vmconf = entry.getKey();
			vmconf.setPassword(security.encryptIfNotEncrypted(entry.getValue()));
			DataCollectorProperties.writeVMConfiguration(
					new File(ConfigurationHelper.getConfigurationFolderPath(), vmconf.getFileName()), vmconf);
		}
		CLILogger.printAndLogMessage(CollectorCodes.INFORMATION_COMMAND_FINISHED_WITH_SUCCESS, "regenerateKeys");
		return ExitCode.OK.ordinal();
	}

	/**
	 * -stop, -reloadconfig, -testandprintrunningstatus: calls the running collector through the
	 * control channel.
	 */
	private static int callRunningCollector(CommandType command) throws IOException, AbstractVMMANException {
		// Only host and port of the main configuration are needed to reach the running collector.
		MainConfiguration main = new Configuration(false).getMainConfiguration();
		RMIInterface client = JSON_RMI.getClient(RMIInterface.class, main.getHost(), main.getPort());
		String result;
		try {
			switch (command) {
			case STOP:
				result = client.stopService();
				break;
			case RELOAD_CONFIG:
				result = client.reloadConfiguration();
				break;
			default:
				result = client.checkStatus();
			}
			((JSON_RMI) Proxy.getInvocationHandler(client)).close();
		} catch (RuntimeException e) {
			trace.jerror("callRunningCollector", e);
			// A RuntimeException from the proxy is treated as the collector not being reachable,
			// and the message shows the host address and port that were tried.
			CLILogger.printAndLogMessage(CollectorCodes.ERROR_RMI_CAN_NOT_CONNECT_TO_SERVICE,
					new Object[] { main.getHost().getHostAddress() + ":" + main.getPort() }, "callRunningCollector");
			return ExitCode.EXECUTION_ERROR.ordinal();
		}
		// Only the exact success message counts as success; for the running-status test this
		// prints the "running" label instead of the generic success message.
		if (RMIInterface.MESSAGE_SUCCESS.equals(result)) {
			if (command == CommandType.TEST_RUNNIG_STATUS) {
				CLILogger.printLabelString("vmman.cmd.running", CollectorCodes.CLI_COMMANDS_PROPERTIES_FILENAME);
			} else {
				CLILogger.printAndLogMessage(CollectorCodes.INFORMATION_COMMAND_FINISHED_WITH_SUCCESS, "callRunningCollector");
			}
			return ExitCode.OK.ordinal();
		}
		// No reply or the failure message gives the plain failure text; any other reply string is
		// shown to the user as the reason.
		if (result == null || RMIInterface.MESSAGE_FAILURE.equals(result)) {
			CLILogger.printAndLogMessage(CollectorCodes.ERROR_RMI_COMMAND_FAILED, new Object[] { command.getCommand() },
					"callRunningCollector");
		} else {
			CLILogger.printAndLogMessage(CollectorCodes.ERROR_RMI_COMMAND_FAILED_WITH_MESSAGE,
					new Object[] { command.getCommand(), result }, "callRunningCollector");
		}
		return ExitCode.EXECUTION_ERROR.ordinal();
	}

	/**
	 * -install: installs the collector as a service of the operating system.
	 */
	private static int install() {
		try {
			// Installing an already installed service is not an error and exits OK.
			if (ServiceUtils.isServiceInstalled()) {
				CLILogger.printAndLogMessage(CollectorCodes.INFORMATION_SERVICE_ALREADY_INSTALLED, "install");
				return ExitCode.OK.ordinal();
			}
			ServiceUtils.createService();
		} catch (DataCollectorException e) {
			printAndLog(e, "install");
			return ExitCode.EXECUTION_ERROR.ordinal();
		}
		CLILogger.printAndLogMessage(CollectorCodes.INFORMATION_COMMAND_FINISHED_WITH_SUCCESS, "install");
		return ExitCode.OK.ordinal();
	}

	/**
	 * -remove: removes the service of the collector.
	 */
	private static int remove() {
		try {
			// Unlike install, removing a service that is not installed returns its own non-OK
			// code, so scripts can tell it apart from a successful removal.
			if (!ServiceUtils.isServiceInstalled()) {
				CLILogger.printAndLogMessage(CollectorCodes.INFORMATION_SERVICE_NOT_INSTALLED, "remove");
				return ExitCode.SERVICE_NOT_INSTALLED.ordinal();
			}
			ServiceUtils.removeService();
		} catch (DataCollectorException e) {
			printAndLog(e, "remove");
			return ExitCode.EXECUTION_ERROR.ordinal();
		}
		CLILogger.printAndLogMessage(CollectorCodes.INFORMATION_COMMAND_FINISHED_WITH_SUCCESS, "remove");
		return ExitCode.OK.ordinal();
	}

	/**
	 * Sends the full exception to the trace and the user-facing message, built from the
	 * exception's error code and parameters, to the console and message log.
	 */
	private static void printAndLog(AbstractVMMANException e, String method) {
		trace.jerror(method, e);
		CLILogger.printAndLogMessage(e.getErrorCode(), e.getParameters(), method);
	}
}
