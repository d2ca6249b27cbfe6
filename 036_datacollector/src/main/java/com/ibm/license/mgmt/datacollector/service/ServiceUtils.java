/*
 * Installs, detects and removes the data collector as an operating-system service, choosing a
 * Windows or Linux path from the os.name property. The three public entry points each call
 * isWindowsOS first, then a platform method that reads the service name, display name and run
 * script from system properties with built-in defaults. On Windows the work is done by running
 * prunsrv.exe and sc query. On Linux an init script is generated from a template with %...%
 * placeholders, written under /etc/init.d, and registered or unregistered with chkconfig. Every
 * external command goes through runProcess, whose exit code and standard output decide success,
 * and failures surface as DataCollectorException carrying a message code.
 */
package com.ibm.license.mgmt.datacollector.service;

import com.ibm.license.mgmt.datacollector.Runner;
import com.ibm.license.mgmt.datacollector.common.CollectorCodes;
import com.ibm.license.mgmt.datacollector.configuration.ConfigurationHelper;
import com.ibm.license.mgmt.datacollector.exception.DataCollectorException;
import com.ibm.license.mgmt.datacollector.util.CLILogger;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Locale;

public class ServiceUtils {

	/**
	 * Shared by every method here for jlog tracing of commands and results and for jerror on
	 * caught exceptions.
	 */
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ServiceUtils.class);

	/** Template constants */
	private static final String HOME_PATH = "%home_path%";
	/**
	 * These placeholders are substituted with String.replaceAll, so they are regular expressions;
	 * none contains a metacharacter, so each matches literally, while a '$' or '\' in a
	 * substituted value is read by replaceAll as a group reference or escape.
	 */
	private static final String DISPLAY_NAME = "%display_name%";
	private static final String SERVICE_NAME = "%service_name%";
	private static final String ABSOLUTE_RUN_FILE_PATH = "%absolute_run_file_path%";
	
	/**
	 * Read with System.getProperty and a default, so a -D option on the JVM command line overrides
	 * each name; with no option the service is called vmmansvc.
	 */
	private static final String SERVICE_NAME_PROPERTY = "com.ibm.license.mgmt.datacollector.service.name";
	private static final String SERVICE_DISPLAY_NAME_PROPERTY = "com.ibm.license.mgmt.datacollector.service.displayname";
	private static final String DEFAULT_SERVICE_NAME = "vmmansvc";
	/**
	 * Also used on Windows as the service description when the localized label lookup returns
	 * null.
	 */
	private static final String DEFAULT_SERVICE_DISPLAY_NAME = "IBM VM Manager Data Collector";
	private static final String RUN_SCRIPT_NAME_PROPERTY = "com.ibm.license.mgmt.datacollector.service.runscript";
	
	/**
	 * Appended to the home path with File.separator; for example, a home path of /opt/dc gives
	 * /opt/dc/vmman.sh on Linux.
	 */
	private static final String WINDOWS_DEFAULT_RUN_SCRIPT_NAME = "vmman.bat";
	private static final String LINUX_DEFAULT_RUN_SCRIPT_NAME = "vmman.sh";
	
	/** Windows constants */
	private static final String WINDOWS_COMMONS_DEAMON_COMMAND = "prunsrv.exe";
	/**
	 * Log folder created under the common directory, or under the home path when that directory is
	 * null.
	 */
	private static final String WINDOWS_COMMONS_LOGGING_FOLDER = "install";
	
	/** Linux constants */
	private static final String LINUX_SERVICE_FILE_PATH = "/etc/init.d/" + SERVICE_NAME;
	/**
	 * The file path and these commands embed the %service_name% placeholder; callers swap in the
	 * real name, so with the default the add command becomes /sbin/chkconfig --add vmmansvc and
	 * the file /etc/init.d/vmmansvc.
	 */
	private static final String LINUX_ADD_SERVICE = "/sbin/chkconfig --add " + SERVICE_NAME;
	private static final String LINUX_DELETE_SERVICE = "/sbin/chkconfig --del " + SERVICE_NAME;
	private static final String LINUX_REMOVE_SERVICE_FILE = "rm -f /etc/init.d/" + SERVICE_NAME;
	/**
	 * Init script template. The chkconfig header starts it in runlevels 2, 3 and 5 with start
	 * order 99 and stop order 01. start, reload and stop call the run script with -run,
	 * -reloadconfig and -stop; exit code 6 from -stop ends with 1. The wait loop adds one dot per
	 * 2-second sleep, so i goes from "." to "......" after five sleeps, 10 seconds; then kill -9
	 * targets matching processes whose parent PID field is 1.
	 */
	private static final String LINUX_SERVICE_FILE_CONTENTS = 
			"#!/bin/sh\n" +
			"\n" +
			"###############################################################################\n" +
			"# Licensed Materials - Property of IBM                                        #\n" +
			"# 5724-T40 IBM License Metric Tool                                            #\n" +
			"# 5725-C68 IBM Tivoli Asset Discovery for Distributed                         #\n" +
			"#                                                                             #\n" +
			"# (C) Copyright IBM Corp. 2012.  All Rights Reserved.                         #\n" +
			"#                                                                             #\n" +
			"# US Government Users Restricted Rights - Use, duplication or                 #\n" +
			"# disclosure restricted by GSA ADP Schedule Contract with IBM Corp.           #\n" +
			"###############################################################################\n" +
			"# " + SERVICE_NAME + "            This script starts or stops the " + DISPLAY_NAME + "\n" +
			"#\n" +
			"# chkconfig: 235 99 01\n" +
			"# description: starts the " + DISPLAY_NAME + " service\n" +
			"\n" +
			"\n" +
			"### BEGIN INIT INFO\n" +
			"# Provides:          vmman\n" +
			"# Required-Start:    $syslog $network $named +pcmcia\n" +
			"# Required-Stop:     $syslog $network +pcmcia\n" +
			"# Default-Start:     2 3 5\n" +
			"# Default-Stop:      0 1\n" +
			"# Short-Description:\n" +
			"# Description:\n" +
			"### END INIT INFO\n" +
			"\n" +
			"PATH=/usr:/usr/bin:/sbin:/usr/sbin:/bin:" + HOME_PATH + "; export PATH\n" +
			"\n" +
			"[ -f " + ABSOLUTE_RUN_FILE_PATH + " ] || exit 1\n" +
			"\n" +
			"case \"$*\" in\n" +
			"'start')\n" +
			"         # " + DISPLAY_NAME + " Start Command\n" +
			"         " + ABSOLUTE_RUN_FILE_PATH + " -run\n" +
			"         if [ $? -ne 0 ] ; then\n" +
			"                 exit 1\n" +
			"         fi\n" +
			"         ;;\n" +
			"\n" +
			"'reload')\n" +
			"         # " + DISPLAY_NAME + " Reload Command\n" +
			"         " + ABSOLUTE_RUN_FILE_PATH + " -reloadconfig\n" +
			"         if [ $? -ne 0 ] ; then\n" +
			"                 exit 1\n" +
			"         fi\n" +
			"         ;;\n" +
			"\n" +
			"'stop')\n" +
			"         # " + DISPLAY_NAME + " Stop Command\n" +
			"         " + ABSOLUTE_RUN_FILE_PATH + " -stop\n" +
			"\n" +
			"         # If " + DISPLAY_NAME + " was not running exit now\n" +
			"         if [ $? -eq 6 ] ; then\n" +
			"                 exit 1\n" +
			"         fi\n" +
			"\n" +
			"         # Wait until process(es) termination\n" +
			"         i=\".\"\n" +
			"         while [ $i != \"......\" ]\n" +
			"         do\n" +
			"                 ps -ef | egrep 'com.ibm.license.mgmt.datacollector.Runner -run$|com.ibm.license.mgmt.datacollector.Runner$' >/dev/null 2>&1\n" +
			"                 if [ $? -eq 0 ] ; then\n" +
			"                         sleep 2\n" +
			"                         i=${i}\".\"\n" +
			"                 else\n" +
			"                         break\n" +
			"                 fi\n" +
			"         done\n" +
			"\n" +
			"         # If 10 seconds have elapsed kill process(es) brutally\n" +
			"         if [ $i = \"......\" ] ; then\n" +
			"                 kill -9 `ps -eo pid,ppid,cmd | grep \"com.ibm.license.mgmt.datacollector.Runner -run\" "
			+ "| tr -s ' ' | cut -d ' ' -f1,2 | grep \" 1$\" | cut -d ' ' -f1`>/dev/null 2>&1\n" +
			"         fi\n" +
			"         ;;\n" +
			"*)\n" +
			"         echo \"Usage: $0 { start | stop | reload }\"\n" +
			"         exit 1\n" +
			"         ;;\n" +
			"\n" +
			"esac\n" +
			"exit 0\n";
	/**
	 * Checks if the script is running under Windows OS. If the operating system is neither Windows
	 * nor Linux, an error message is printed and the JVM exits.
	 * @return true if running under Windows, false if under Linux.
	 */
	private static boolean isWindowsOS() {
		// The null check avoids calling toLowerCase on a missing property; Locale.US keeps the
		// lowercase mapping independent of the default locale.
		final String osName = System.getProperty("os.name") == null ? 
				null : System.getProperty("os.name").toLowerCase(Locale.US);
		// A substring match, so any os.name containing "windows" or "linux" is accepted regardless
		// of edition or suffix.
		if (osName != null && osName.contains("windows")) {
			return true;
		} else if (osName != null && osName.contains("linux")) {
			return false;
		} else {
			// Reached for every other OS and for a missing property, in which case the message
			// argument is null.
			CLILogger.printAndLogMessage("CODSV0010E", new Object[] {osName}, "installOrRemoveService()");
			Runner.setErrorOccured();
			System.exit(CollectorCodes.ExitCode.EXECUTION_ERROR.ordinal());
			// Not reached when System.exit terminates the JVM, but the compiler needs a return on
			// this path because exit is an ordinary method call.
			return false;
		}
	}

	/**
	 * Creates the service for specific operating system. 
	 * Default values can be overridden with the following system properties (-D option):
	 * service.name - service name (and service file for linux)
	 * service.displayname - service display name
	 * service.runscript - script that will be started by service (and executed with parameters start/stop/reload
	 * for linux)
	 * 
	 * @exception if any unexpected error occurs during service creation.
	 */
	public static void createService() throws DataCollectorException {
		// On an unsupported OS the JVM exits inside isWindowsOS, so neither platform method runs.
		if (isWindowsOS()) {
			createWindowsService();
		} else {
			createLinuxService();
		}
	}
	
	/**
	 * Checks is service installed.
	 * 
	 * @return true if service already installed.
	 * @throws DataCollectorException
	 */
	public static boolean isServiceInstalled() throws DataCollectorException {
		if (isWindowsOS()) {
			return isWindowsServiceInstalled();
		} else {
			return isLinuxServiceInstalled();
		}		
	}
	
	/**
	 * Removes the service for specific operating system.
	 * 
	 * @exception if any unexpected error occurs during service removal.
	 */
	public static void removeService() throws DataCollectorException {
		if (isWindowsOS()) {
			removeWindowsService();
		} else {
			removeLinuxService();
		}
	}
	
	/**
	 * Checks is linux service installed.
	 * 
	 * @return true if service already installed.
	 */
	private static boolean isLinuxServiceInstalled() {
		// get service data
		final String serviceName = System.getProperty(SERVICE_NAME_PROPERTY, DEFAULT_SERVICE_NAME);
		
		// set service file
		File scriptFile = new File(LINUX_SERVICE_FILE_PATH.replaceAll(SERVICE_NAME, serviceName));
		// Only the init script's presence is checked; chkconfig registration is not consulted, so
		// a file left by a failed removal still counts as installed.
		if (scriptFile.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Checks is Windows service installed.
	 * 
	 * @return true if service already installed.
	 * @throws DataCollectorException
	 */
	private static boolean isWindowsServiceInstalled() throws DataCollectorException {
		final String METHOD_SIGNATURE = "isWindowsServiceInstalled()";
		
		final String serviceName = System.getProperty(SERVICE_NAME_PROPERTY, DEFAULT_SERVICE_NAME);
		
		StringBuilder command = new StringBuilder();
		command.append("sc query \"");
		command.append(serviceName);
		command.append("\"");
		
		trace.jlog(METHOD_SIGNATURE, "Trying to check service existence using command: " + command.toString() + ".");
		final ProcessResult pr = runProcess(command.toString());
		// sc query reports a missing service either through exit code 1060 or, with exit code 0,
		// through "1060:" in its output; both mean not installed.
		if (pr.getReturnCode() == 1060) {
			// service doesn't exist
			return false;
		} else if (pr.getReturnCode() == 0) {
			String output = pr.getOutput();
			if (output != null && output.contains("1060:")) {
				// service doesn't exist
				return false;
			}
		} else if (pr.getReturnCode() != 0) {
			// unexpected return code
			throw new DataCollectorException("CODSV0012E", command.toString(), pr.getReturnCode(), pr.getOutput());
		}
		
		// we are here, so service exists:
		trace.jlog(METHOD_SIGNATURE, "Found that service: " + serviceName + " is installed.");
		// Reached only for exit code 0 whose output lacks "1060:".
		return true;
	}
	
	/**
	 * Installs the service for Windows OS.
	 * 
	 * @exception if any unexpected error occurs during service installation.
	 */
	private static void createWindowsService() throws DataCollectorException {
		final String displayName = System.getProperty(
				SERVICE_DISPLAY_NAME_PROPERTY, 
				DEFAULT_SERVICE_DISPLAY_NAME);
		final String serviceName = System.getProperty(SERVICE_NAME_PROPERTY, DEFAULT_SERVICE_NAME);
		// The no-argument variants resolve names from system properties so the overloads taking
		// explicit names stay independent of -D options.
		createWindowsService(serviceName, displayName);
	}
	
	/**
	 * Removes the Windows service.
	 * 
	 * @exception if any unexpected error occurs during service removal.
	 */
	private static void removeWindowsService() throws DataCollectorException {
		final String serviceName = System.getProperty(SERVICE_NAME_PROPERTY, DEFAULT_SERVICE_NAME);
		removeWindowsService(serviceName);
	}
	
	/**
	 * Installs the service for Linux OS.
	 * 
	 * @exception if any unexpected error occurs during service installation.
	 */
	private static void createLinuxService() throws DataCollectorException {
		final String displayName = System.getProperty(SERVICE_DISPLAY_NAME_PROPERTY, DEFAULT_SERVICE_DISPLAY_NAME);
		final String serviceName = System.getProperty(SERVICE_NAME_PROPERTY, DEFAULT_SERVICE_NAME);
		createLinuxService(serviceName, displayName);
	}
	
	/**
	 * Removes the Linux service.
	 * 
	 * @exception if any unexpected error occurs during service removal.
	 */
	private static void removeLinuxService() throws DataCollectorException {
		final String serviceName = System.getProperty(SERVICE_NAME_PROPERTY, DEFAULT_SERVICE_NAME);
		removeLinuxService(serviceName);
	}
	
	/**
	 * Creates Windows service.
	 * 
	 * @param serviceName service name
	 * @param serviceDisplayName service display name
	 * @exception if any unexpected error occurs during service creation.
	 */
	private static void createWindowsService(String serviceName, String serviceDisplayName) 
			throws DataCollectorException {
		final String METHOD_SIGNATURE = "createWindowsService(String,String)";
		
		StringBuilder command = new StringBuilder();
		String homePath = ConfigurationHelper.getHomePath();
		
		// For example, a home path of C:\dc and no override gives C:\dc\vmman.bat, used as both
		// start and stop image below.
		final String runPath = homePath + File.separator + System.getProperty(RUN_SCRIPT_NAME_PROPERTY, WINDOWS_DEFAULT_RUN_SCRIPT_NAME);						
		String serviceDescription = CLILogger.getLabelString("vmman.service.description", "commands");
		// A missing label falls back to the default display name, not to the display name passed
		// in.
		if (serviceDescription == null) {
			serviceDescription = DEFAULT_SERVICE_DISPLAY_NAME;
		}
		String tivoliCommonDir = ConfigurationHelper.getTivoliCommonDir();
		if (tivoliCommonDir == null) {
			tivoliCommonDir = homePath;
		}
		// Builds one procrun install command (//IS//): the run script is started with -runservice
		// and stopped with -stop, both with the home path as working directory, logs go to
		// <commonDir>\install with prefix vmmansrvc.log, and startup is automatic.
		command.append(ConfigurationHelper.getLibPath());
		command.append(File.separator);
		command.append(WINDOWS_COMMONS_DEAMON_COMMAND);
		command.append(" //IS//");
		command.append(serviceName);
		command.append(" --DisplayName=\"");
		command.append(serviceDisplayName);
		command.append("\" --Description=\"");
		command.append(serviceDescription);
		command.append("\" --StartMode=exe --StartImage=\"");
		command.append(runPath);
		command.append("\" ++StartParams=-runservice" +
				" --StopMode=exe --StopImage=\"");
		command.append(runPath);
		command.append("\" ++StopParams=-stop" +
				" --StartPath=\"");
		command.append(homePath);
		command.append("\" --StopPath=\"");
		command.append(homePath);
		command.append("\" --LogPath=\"");
		command.append(tivoliCommonDir);
		command.append(File.separator);
		command.append(WINDOWS_COMMONS_LOGGING_FOLDER);
		command.append("\" ");
		command.append(" --LogPrefix=vmmansrvc.log" +
				" --Startup=auto ");
		
		trace.jlog(METHOD_SIGNATURE, "Trying to create service using command: " + command.toString() + ".");
		final ProcessResult pr = runProcess(command.toString());
		if (pr.getReturnCode() != 0) {
			// Exit code 7 gets its own message keyed on the service name; every other nonzero code
			// gets the generic message with command, code and output.
			if (pr.getReturnCode() == 7) {
				throw new DataCollectorException("CODSV0015E", serviceName);
			} else {
				throw new DataCollectorException("CODSV0012E", command.toString(), pr.getReturnCode(), pr.getOutput());
			}
		}
	}
	
	/**
	 * Removes Windows service.
	 * @param serviceName service name
	 * @exception if any unexpected error occurs during service removal.
	 */
	private static void removeWindowsService(String serviceName) throws DataCollectorException {
		final String METHOD_SIGNATURE = "removeWindowsService(String)";
		
		StringBuilder command = new StringBuilder();

		command.append(ConfigurationHelper.getLibPath());
		command.append(File.separator);
		command.append(WINDOWS_COMMONS_DEAMON_COMMAND);
		// //DS// asks prunsrv to delete the named service; it uses the same library path as
		// installation.
		command.append(" //DS//");
		command.append(serviceName);

		trace.jlog(METHOD_SIGNATURE, "Trying to remove service using command: " + command.toString() + ".");
		final ProcessResult pr = runProcess(command.toString());
		if (pr.getReturnCode() != 0) {
			// Exit code 8 gets its own message keyed on the service name; other nonzero codes get
			// the generic message.
			if (pr.getReturnCode() == 8) {
				throw new DataCollectorException("CODSV0014E", serviceName);
			} else {
				throw new DataCollectorException("CODSV0012E", command.toString(), pr.getReturnCode(), pr.getOutput());
			}
		}
	}
	
	/**
	 * Creates Linux service.
	 * @param serviceName service name
	 * @param serviceDisplayName service display name
	 * @exception if any unexpected error occurs during service creation.
	 */
	private static void createLinuxService(String serviceName, String serviceDisplayName) 
			throws DataCollectorException {
		final String METHOD_SIGNATURE = "createLinuxService(String,String)";
		
		// set service file
		File scriptFile = new File(LINUX_SERVICE_FILE_PATH.replaceAll(SERVICE_NAME, serviceName));
		PrintWriter out = null;
		try {
			// An existing script is deleted and recreated, so the file always starts empty before
			// the template is written.
			if (!scriptFile.exists()) {
				trace.jlog(METHOD_SIGNATURE, "Service file: " + scriptFile.getAbsolutePath() + 
						" doesn't exist. Creating new one.");
				scriptFile.createNewFile();
			} else {
				trace.jlog(METHOD_SIGNATURE, "Service file: " + scriptFile.getAbsolutePath() + 
						" already exist. Removing old and creating new one.");
				scriptFile.delete();
				scriptFile.createNewFile();
			}
			
			trace.jlog(METHOD_SIGNATURE, "Service file: " + scriptFile.getAbsolutePath() + 
					" - Trying to set readable and executable permissions.");
			// The single-argument forms of setReadable and setExecutable apply to the owner only,
			// per java.io.File; their boolean results are ignored.
			scriptFile.setReadable(true);
			scriptFile.setExecutable(true);
			
			final String homePath = ConfigurationHelper.getHomePath();
			// Opening the writer truncates the file; a FileNotFoundException here is an
			// IOException and lands in the catch below.
			out = new PrintWriter(new File(scriptFile.getAbsolutePath()));
			trace.jlog(METHOD_SIGNATURE, "Service file: " + scriptFile.getAbsolutePath() + 
					" - Trying to write script contents.");
			// Placeholders are replaced in this order, so a display name containing a later
			// placeholder such as %home_path% would itself be substituted. With home /opt/dc the
			// run path becomes /opt/dc/vmman.sh.
			final String contents = LINUX_SERVICE_FILE_CONTENTS
				.replaceAll(DISPLAY_NAME, serviceDisplayName)
				.replaceAll(HOME_PATH, homePath)
				.replaceAll(SERVICE_NAME, serviceName)
				.replaceAll(ABSOLUTE_RUN_FILE_PATH, 
						homePath + File.separator + System.getProperty(RUN_SCRIPT_NAME_PROPERTY, 
								LINUX_DEFAULT_RUN_SCRIPT_NAME));
			
			out.print(contents);
			// Flushing is required before chkconfig runs, because the writer is closed only in the
			// finally block, after the add command.
			out.flush();
			
			trace.jlog(METHOD_SIGNATURE, "Service file: " + scriptFile.getAbsolutePath() + 
					" created. Trying to add service using chkconfig command.");
			final ProcessResult result = runProcess(LINUX_ADD_SERVICE.replaceAll(SERVICE_NAME, serviceName));
			if (result.getReturnCode() != 0) {
				throw new DataCollectorException("CODSV0012E", LINUX_ADD_SERVICE.replaceAll(SERVICE_NAME, serviceName), result.getReturnCode(), result.getOutput());
			}
		} catch (IOException e) {
			// Only IOException from file creation or writing is wrapped as CODSV0011E; the
			// DataCollectorException from a failed chkconfig add passes through unchanged.
			trace.jerror(METHOD_SIGNATURE, e);
			throw new DataCollectorException("CODSV0011E", e.getMessage());
		} finally {
			// Closes the writer on every path, including a chkconfig failure, and skips it when
			// creation failed before the writer existed.
			if (out != null) {
				out.close();
			}
		}
	}
	
	/**
	 * Removes Linux service.
	 * @param serviceName service name
	 * @exception if any unexpected error occurs during service removal.
	 */
	private static void removeLinuxService(String serviceName) throws DataCollectorException {
		final String METHOD_SIGNATURE = "removeLinuxService(String)";
		
		trace.jlog(METHOD_SIGNATURE, "Trying to remove service using chkconfig command.");
		// Unregistration runs first; if it fails, the method throws and the script file stays, so
		// isLinuxServiceInstalled still returns true.
		ProcessResult result = runProcess(LINUX_DELETE_SERVICE.replaceAll(SERVICE_NAME, serviceName));
		if (result.getReturnCode() != 0) {
			throw new DataCollectorException("CODSV0012E", LINUX_DELETE_SERVICE.replaceAll(SERVICE_NAME, serviceName), result.getReturnCode(), result.getOutput());
		}
		
		trace.jlog(METHOD_SIGNATURE, "Trying to remove remove service script using rm -f command.");
		// rm -f exits with 0 even when the file is already gone, so a missing script does not fail
		// this step.
		result = runProcess(LINUX_REMOVE_SERVICE_FILE.replaceAll(SERVICE_NAME, serviceName));
		if (result.getReturnCode() != 0) {
			throw new DataCollectorException("CODSV0012E", LINUX_REMOVE_SERVICE_FILE.replaceAll(SERVICE_NAME, serviceName), result.getReturnCode(), result.getOutput());
		}
	}
	
	/**
	 * Runs a command through Runtime.exec(String), which splits it on whitespace, waits for it to
	 * end, then collects standard output and the exit code into a ProcessResult; standard error is
	 * not read.
	 */
	private static ProcessResult runProcess(String command) throws DataCollectorException {
		final String METHOD_SIGNATURE = "runProcess(String)";
		
		try {
			final Process process = Runtime.getRuntime().exec(command);
			// The process must have terminated before exitValue is called below, otherwise
			// exitValue throws IllegalThreadStateException.
			process.waitFor();
			
			// get process output 
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			StringBuilder sb = new StringBuilder();
			// Each line is re-terminated with "\n", so two output lines "a" and "b" become
			// "a\nb\n"; no output gives an empty string, never null.
			while((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			reader.close();
			
			trace.jlog(METHOD_SIGNATURE, "Command: " + command + " executed. " +
					"Return code: " + process.exitValue() + ", command output: " + sb.toString());
				
			final ProcessResult result = new ProcessResult(sb.toString(), process.exitValue());
			return result;
		} catch (IOException e) {
			trace.jerror(METHOD_SIGNATURE, e);
			// Both I/O and interrupt failures map to CODSV0011E with the exception message, so
			// callers cannot tell them apart by code.
			throw new DataCollectorException("CODSV0011E", e.getMessage());
		} catch (InterruptedException e) {
			trace.jerror(METHOD_SIGNATURE, e);
			throw new DataCollectorException("CODSV0011E", e.getMessage());
		}
		
	}
	
	/**
	 * Immutable pair of captured standard output and exit code, created only by runProcess and
	 * read by the callers that check codes.
	 */
	private static class ProcessResult {
		private final String output;
		private final int returnCode;
		
		ProcessResult(String output, int returnCode) {
			this.output = output;
			this.returnCode = returnCode;
		}

		public String getOutput() {
			return output;
		}

		public int getReturnCode() {
			return returnCode;
		}
		
		/**
		 * Formats as, for example, "Code: 0, output: RUNNING\n".
		 */
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("Code: ");
			sb.append(returnCode);
			sb.append(", output: ");
			sb.append(output);
			
			return sb.toString();
		}
	}
}
