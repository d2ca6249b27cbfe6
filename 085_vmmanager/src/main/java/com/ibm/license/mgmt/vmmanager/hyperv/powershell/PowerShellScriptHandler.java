/*
 * Builds PowerShell command lines, runs them as child processes through cmd and turns their text
 * output into results: a connectivity check, the installed PowerShell version, and WMI objects as
 * lists of Properties. Every path ends in the private exec. It launches the process, waits in
 * one-second steps for output, and maps error-stream text, I/O failure and empty output to
 * VmManagerException codes. The WMI methods fill placeholders in fixed script fragments, or pass
 * arguments to a resource script file, then strip a trailing OK status. They hand the text to
 * getPropertiesFromResponse, which makes one Properties per blank-line-separated block. The single
 * shared instance from getInstance holds only the trace feeder.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.powershell;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.resources.ResourceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is responsible for executing PowerShell scripts. 
 * It is singleton, but can be used from different threads.
 */
public class PowerShellScriptHandler {
	
	static final String COPYRIGHT =
		"(C) Copyright Example Corporation 2001,2012. All rights reserved.";
	
	/**
	 * Trace feeder tied to this instance; since there is one instance, all callers share it.
	 */
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);
	
	// *************************************************************************************************
	// public constants
	// *************************************************************************************************
	public static final String NO_POWERSHELL = "0.0"; 
	/**
	 * Returned by getPSVersion when the version query produced no output within the timeout;
	 * NO_POWERSHELL is returned when the launch fails, stderr has text, or no PSVersion line is
	 * printed.
	 */
	public static final String POWERSHELL_1_0 = "1.0"; 
	
	/**
     * The {userName} placeholder. 
     */
	public static final String USER_NAME_PLACEHOLDER = "{userName}";
	/**
     * The {password} placeholder.
     */	
	public static final String PASSWORD_PLACEHOLDER = "{password}";
	/**
     * The {query} placeholder.
     */	
	public static final String QUERY_PLACEHOLDER = "{query}";
	/**
     * The {namespace} placeholder. 
     */	
	public static final String NAMESPACE_PLACEHOLDER = "{namespace}";
	/**
     * The {computerIP} placeholder.
     */	
	public static final String COMPUTER_IP_PLACEHOLDER = "{computerIP}";
		
	// *************************************************************************************************
	// private constants
	// *************************************************************************************************
	private static final String STATUS_OK = "OK";
	/**
	 * Printed by the test-connection script when the ping fails; any result other than OK makes
	 * testConnection return false.
	 */
	private static final String STATUS_FAILED = "FAIL";
	/**
	 * Prefix of every command line: cmd runs powershell without a profile and in non-interactive
	 * mode, and exec also closes stdin, so the child does not wait on input.
	 */
	private static final String CMD_POWERSHELL_COMMAND_PART = "cmd /c powershell  -noprofile -noninteractive ";
	/**
	 * Inserted between the prefix and the script when remoteSigned is true, and always for the
	 * remote WMI query.
	 */
	private static final String REMOTE_SIGNED_PART = " -executionpolicy RemoteSigned ";
	/**
	 * One-ping check that prints OK or FAIL on stdout instead of failing, so the outcome is always
	 * read from output; testConnection fills the placeholder.
	 */
	private static final String TEST_CONNECTION_COMMAND = 
			"if (Test-Connection " + COMPUTER_IP_PLACEHOLDER + " " +
			"-Count 1 " +
			"-ErrorAction SilentlyContinue) { " + 
			" write-host \""+STATUS_OK+"\"" + "} " +
			"else { " +
			" write-host \""+STATUS_FAILED+"\"" +"}";
	/**
	 * Its table output contains a line starting with PSVersion, which getPSVersion parses.
	 */
	private static final String GET_PS_VERSION_COMMAND = "$PSVersionTable";
	/**
	 * Also the prefix cut off before the remaining text is trimmed into the version string.
	 */
	private static final String PS_VERSION_PROPERTY_NAME = "PSVersion";
	
	/**
	 * Builds $Credential from the user name and password placeholders and must come before the
	 * query part, whose -credential $Credential refers to it. The placeholders sit inside single
	 * quotes, which is why the remote method passes the values through psQuote.
	 */
	private static final String SET_CREDENTIALS_QUERY_PART = 
			"set-variable -name SPAdmin -value '" + USER_NAME_PLACEHOLDER + "'; "+
			"$Password = convertto-securestring '" + PASSWORD_PLACEHOLDER + "' -asplaintext -force; "+
			"$Credential = new-object -typename System.Management.Automation.PSCredential "+
			"-argumentlist $SPAdmin, $Password; ";
	
	/**
	 * Opens a parenthesis that DISPLAY_OUTPUT closes, so REMOTE_COMPUTER_PART and the
	 * authentication flags must be appended between them. The query is wrapped in
	 * backslash-escaped double quotes for the command-line form; the remote method swaps these for
	 * single quotes before encoding.
	 */
	private static final String RUN_GET_WMIOBJECT_QUERY_PART = 
			"$output = (get-wmiobject " +
			" -query \\\"" + QUERY_PLACEHOLDER + "\\\"" +
			" -namespace '" + NAMESPACE_PLACEHOLDER + "'" ;
	
	/**
	 * Targets the remote computer with the $Credential built by SET_CREDENTIALS_QUERY_PART; only
	 * the remote query appends it.
	 */
	private static final String REMOTE_COMPUTER_PART =
			" -computername " + COMPUTER_IP_PLACEHOLDER + 
			" -credential $Credential";
	
	/**
	 * Adds the PacketPrivacy authentication level and the Impersonate impersonation level to
	 * Get-WmiObject; appended only when packetPrivacy is true.
	 */
	private static final String AUTHENTICATION_PACKET_PRIVACY =
		" -authentication PacketPrivacy -impersonation Impersonate";

	/**
	 * When the query returns nothing it prints OK so the process still writes output; otherwise
	 * exec would see empty stdout and throw the timeout code CODVM0006E. Callers strip that
	 * trailing OK.
	 */
	private static final String DISPLAY_OUTPUT = 
			");if ($output -eq $null) { " +
			" write-host \""+STATUS_OK+"\"" + "} " +
			"else { " +
			" $output" +"}";
	
	/**
	 * Prefixed to every namespace argument, so a caller passing "virtualization" yields
	 * "root/virtualization".
	 */
	private static final String NAMESPACE_ROOT = "root/";
	
	/**
	 * Group 1 is the property name made of word characters, group 2 is everything after the first
	 * colon and its spaces; e.g. "ElementName : vm01" gives ElementName=vm01.
	 */
	private static final String PROPERTY_LINE_PATTERN = "(\\w+)\\s*:\\s*(.+)";
	/**
	 * Blank line between objects in PowerShell list output; exec rebuilds output with "\n" line
	 * ends, so no carriage returns appear here.
	 */
	private static final String PROPERTY_SEPARATOR = "\n\n";
	private static final String PROPERTY_LINE_SEPARATOR = "\n";
	
	/**
	 * Matched anywhere in the error stream to raise CODVM0003E instead of the generic CODVM0000E.
	 */
	private static final String ERROR_ACCESS_DENIED = "Get-WmiObject : Access is denied.";
	
	// *************************************************************************************************
	// private variables
	// *************************************************************************************************
	// Instance of this - singleton
	private static PowerShellScriptHandler instance = null;

	// *************************************************************************************************
	// constructor and methods
	// *************************************************************************************************
	private PowerShellScriptHandler(){
	}
	
	/**
	 * Create or retrieve the Singleton instance of PowerShellScriptHandler
	 * @return The Singleton instance of PowerShellScriptHandler
	 */
	public static synchronized PowerShellScriptHandler getInstance(){
		// Lazy creation; the method is synchronized so two first callers cannot create two
		// instances.
		if(instance == null){
			instance = new PowerShellScriptHandler();
		}
		return instance;
	}
	
	/**
	 * Executes a PowerShell script (it should be in long form and may contain several lines)
	 * in PowerShell. The script could be added after the PS command parts (e.g get-wmiobject).<br><br>
	 * Note: this method does not verify the correctness of the script. If the script is not correct,
	 * a VmManagerException will be thrown and the reason will be in errorcode.
	 * 
	 * @param command the command (the actual PS script)
	 * @param remoteSigned if true, the script has the RemoteSigned execution policy
	 * @param timeout the maximum time in milliseconds to wait for the output before timing out and throwing an error.
	 * If timeout is 0, it will not wait for the output
	 * @return A String representing the output of this script in PowerShell
	 * @throws VmManagerException In case of a bad PowerShell script 
	 * or a timeout is reached of the output is delayed
	 */
	public String executePSCommand(String command, boolean remoteSigned, int timeout) throws VmManagerException{
		// The script is appended as raw text, so it must already be quoted for cmd; no escaping is
		// done here.
		String cmd = CMD_POWERSHELL_COMMAND_PART + ((remoteSigned) ? REMOTE_SIGNED_PART : "") +
				command;
		return exec(cmd, timeout);
	}
	
	/**
	 * Test the connection to the hypervisor in order to check if it's available
	 * 
	 * @param serverIP the IP address of the hypervisor server
	 * @param timeout the maximum time in milliseconds to wait for the output before timing out and throwing an error.
	 * If timeout is 0, it will not wait for the output
	 * @return true, if the connection can be established;<br>
	 * false, otherwise
	 * @throws VmManagerException in case there are problems identified during the ping command execution: 
	 * timeout is reached of the output is delayed, or 
	 * other not specific problems, that could not be captured 
	 */
	public boolean testConnection(String serverIP, int timeout) throws VmManagerException{
		trace.entry("testConnection");
		// serverIP is inserted unquoted into the script text.
		String cmd = TEST_CONNECTION_COMMAND.replace(COMPUTER_IP_PLACEHOLDER, serverIP);
		
		// Runs with the RemoteSigned policy; exceptions from exec, such as stderr output or no
		// output within the timeout, propagate to the caller rather than yielding false.
		String result = executePSCommand(cmd, true, timeout);
		trace.exit("testConnection");
		// exec returns trimmed output, so a single "OK" line compares equal, while "FAIL" gives
		// false.
		return (result == null) ? false : result.equals(STATUS_OK);
	}

	/**
	 * Get the Powershell version from the target system. It looks for the installed Powershell by 
	 * invoking the $PSVersionTable command.
	 * 
	 * @param timeout the maximum time in milliseconds to wait for the output before timing out and throwing an error.
	 * If timeout is 0, it will not wait for the output
	 * @return PowerShell version as a String in 1.0 format (major.minor),<br>
	 * NO_POWERSHELL (0.0) if the corresponding error is returned from the $PSVersionTable call,<br>
	 * POWERSHELL_1_0 (1.0) - if the $PSVersionTable call returned no output
	 * @throws VmManagerException for any unexpected errors  
	 */
	public String getPSVersion(int timeout) throws VmManagerException{
		trace.entry("getPSVersion");
		String result = null;
		String output = null;
		try {
			// A timeout of 0 skips waiting, so unless output is ready at once this ends in
			// CODVM0006E, handled below.
			output = executePSCommand(GET_PS_VERSION_COMMAND, false, timeout);
			if (output != null) {
				String [] lines = output.split("\n");
				
				for (String line : lines){
					// Every matching line overwrites result, so the last PSVersion line wins; e.g.
					// "PSVersion   5.1.14393" gives "5.1.14393".
					if (line.startsWith(PS_VERSION_PROPERTY_NAME)) {
						result = line.substring(PS_VERSION_PROPERTY_NAME.length()).trim();
					} 
				}
			}
		} catch (VmManagerException e) {
			// CODVM0000E comes from a launch I/O failure or any stderr text, and both are read as
			// PowerShell not being installed.
			if ("CODVM0000E".equals(e.getErrorCode())) {
				trace.jdebug("getPSVersion", "The Powershell installation was not discovered.");
				result = NO_POWERSHELL;
			} else if (!("CODVM0006E".equals(e.getErrorCode()))) {
				throw e;
			}
		}
		
		// Reached when parsing found no PSVersion line or when the timeout code was swallowed; the
		// CODVM0000E case already set result and skips this block.
		if (result == null){
			if (output == null) {
				//PowerShellScriptHandler.executePSCommand returned no output, 
				//which is treated as the unsupported PowerShell 1.0
				result = POWERSHELL_1_0;
				trace.jdebug("getPSVersion", "Not supported Powershell " + result + " version is installed.");
			} else {
				// Powershell is not installed
				result = NO_POWERSHELL;
				trace.jdebug("getPSVersion", "The Powershell installation was not discovered.");
			}
			
		}
		trace.exit("getPSVersion");
		return result;
	}
	
	/**
	 * Get the required WMI information based on a query and a namespace, from a remote system.
	 * The query and namespace will also be passed as parameter to the PowerShell Get-WmiObject 
	 * command, and all of the properties returned for each object should be 
	 * passed as output parameters formatted as a List of Properties interlocking.
	 * 
	 * @param userName The user to connect to the remote system
	 * @param password The password of this user
	 * @param ipAddress The IP of the remote system
	 * @param query The query to pe passed as a parameter to the Get-WmiObject command
	 * @param namespace The name of the Windows namespace to be passed as parameter 
	 * to the Get-WmiObject command
	 * @param packetPrivacy boolean indicating whetether the packet privacy should be used
	 * @param timeout The maximum time in milliseconds to wait for the output before timing out and throwing an error.
	 * If timeout is 0, it will not wait for the output
	 * @return A List of Properties representing the information retrieved. 
	 * An empty List if nothing was found
	 * @throws VmManagerException In case of a bad powershell script 
	 * or a timeout is reached of the output is delayed.
	 */
	public List<Properties> executePSGetWMIQueryRemotely(String userName, 
			String password, String ipAddress, String query, String namespace, boolean packetPrivacy, int timeout) 
			throws VmManagerException
	{
		trace.entry("executePSGetWMIQueryRemotely");
		// Fragments are joined in the order the script needs: credentials, then the query with its
		// remote target, optional authentication flags, then the output handling that closes the
		// parenthesis.
		String command = SET_CREDENTIALS_QUERY_PART;
		command = command + RUN_GET_WMIOBJECT_QUERY_PART +
				REMOTE_COMPUTER_PART;
		if(packetPrivacy) {
			command = command+AUTHENTICATION_PACKET_PRIVACY;
		}
		command = command + DISPLAY_OUTPUT;
		// Must run before the query placeholder is filled, since it matches the placeholder text
		// itself; the encoded command does not pass through cmd, so single quotes replace the
		// cmd-escaped double quotes.
		command = command.replace("\\\"" + QUERY_PLACEHOLDER + "\\\"", "'" + QUERY_PLACEHOLDER + "'");
		
		// Every value below lands in a single-quoted PowerShell string, so psQuote doubles any
		// quote it contains; e.g. a query containing 'x' becomes ''x''.
		command = command.replace(QUERY_PLACEHOLDER, psQuote(query));
		command = command.replace(NAMESPACE_PLACEHOLDER, psQuote(NAMESPACE_ROOT + namespace));
		command = command.replace(USER_NAME_PLACEHOLDER, psQuote(userName));
		command = command.replace(PASSWORD_PLACEHOLDER, psQuote(password));
		// Unlike the other placeholders, the IP slot in the template has no quotes, so they are
		// added here.
		command = command.replace(COMPUTER_IP_PLACEHOLDER, "'" + psQuote(ipAddress) + "'");
		
		// PowerShell's -encodedcommand expects Base64 of UTF-16LE text, which also keeps the
		// script's quotes and semicolons away from cmd parsing.
		String encoded = Base64.getEncoder().encodeToString(command.getBytes(StandardCharsets.UTF_16LE));
		// The encoded string is passed as the secret, so the trace shows **** in place of the
		// whole payload that carries the password.
		String output = exec(CMD_POWERSHELL_COMMAND_PART + REMOTE_SIGNED_PART + " -encodedcommand " + encoded,
				timeout, encoded);
		// DISPLAY_OUTPUT printed OK because the query returned nothing; removing it leaves an
		// empty string, which getPropertiesFromResponse turns into an empty list.
		if ((output != null) && output.endsWith(STATUS_OK)) {
			// PowerShellScriptHandler.executePSCommand returned STATUS_OK, and the OK must be removed
			output = output.substring(0, output.length() - STATUS_OK.length()).trim();
		}
		
		List<Properties> result = getPropertiesFromResponse(output);
		trace.exit("executePSGetWMIQueryRemotely");
		return result;
	}

	/**
	 * Get the required WMI information based on a query and a namespace, from the localhost
	 * The query and namespace will also be passed as parameter to the PowerShell Get-WmiObject 
	 * command, and all of the properties returned for each object should be 
	 * passed as output parameters formatted as a List of Properties interlocking, each representing a object.
	 * 
	 * @param query The query to be passed as a parameter to the Get-WmiObject command
	 * @param namespace The name of the Windows namespace to be passed as parameter 
	 * to the Get-WmiObject command
	 * @param timeout The maximum time in milliseconds to wait for the output before timing out and throwing an error.
	 * If timeout is 0, it will not wait for the output
	 * @return A List of Properties representing the information retrieved. 
	 * An empty List if nothing was found
	 * @throws VmManagerException In case of a bad powershell script 
	 * or a timeout is reached of the output is delayed
	 */
	public List<Properties> executePSGetWMIQueryLocally(String query, String namespace, int timeout) 
			throws VmManagerException
	{
		trace.entry("executePSGetWMIQueryLocally");
		String command = RUN_GET_WMIOBJECT_QUERY_PART;

		command = command + DISPLAY_OUTPUT;
		
		// Here the values are inserted without psQuote; the query stays inside the
		// backslash-escaped double quotes of the template and the whole script passes through cmd.
		command = command.replace(QUERY_PLACEHOLDER, query);
		command = command.replace(NAMESPACE_PLACEHOLDER, NAMESPACE_ROOT + namespace);
		
		String output = executePSCommand(command, true, timeout);
		if ((output != null) && output.endsWith(STATUS_OK)) {
			// PowerShellScriptHandler.executePSCommand returned STATUS_OK, and the OK must be removed
			output = output.substring(0, output.length() - STATUS_OK.length()).trim();
		}
		
		List<Properties> result = getPropertiesFromResponse(output);

		trace.exit("executePSGetWMIQueryLocally");

		return result;
	}
		
	/**
	 * Get the required WMI information based on a query and a namespace, from a remote system, using a PowerShell script 
	 * thus being able to pass more complex queries.
	 *   
	 * @param userName The user to connect to the remote system
	 * @param password The password of this user
	 * @param ipAddress The IP of the remote system
	 * @param query The query to bes passed as a parameter to a PowerShell script
	 * @param namespace The name of the Windows namespace to be passed as parameter 
	 * to the PowerShell script
	 * @param timeout The maximum time in milliseconds to wait for the output before timing out and throwing an error.
	 * If timeout is 0, it will not wait for the output
	 * @param paramToExpand The parameter containing list of properties separated by coma, to be 
	 * expanded within the script (as $propertyName.propertyValue)
	 * @return A List of Properties representing the information retrieved. 
	 * An empty List if nothing was found
	 * @throws VmManagerException In case of bad query 
	 * or a timeout is reached of the output is delayed.
	 */
	public List<Properties> executePSGetWMIScriptRemotely(String userName, 
			String password, String ipAddress, String query, String namespace, int timeout, 
			String paramToExpand) throws VmManagerException{
		trace.entry("executePSGetWMIScriptRemotely");
		// The script file location comes from ResourceManager; executePSScript checks that the
		// file exists before launching.
		String scriptFilename = ResourceManager.getInstance().getResourcePath(
				ResourceManager.VMManagerResource.HYPERV_GETDETAILEDWMIOBJECT_SCRIPT);
		StringBuilder args = new StringBuilder();
		// Arguments are positional and space-separated, so their order must match what the script
		// reads; only the query is wrapped in double quotes, so a space in any other value would
		// split it into two arguments.
		args.append(userName + " ");
		args.append(password + " ");
		args.append(ipAddress + " ");
		args.append("\"" + query + "\" ");
		args.append(NAMESPACE_ROOT + namespace + " ");
		args.append(paramToExpand);
		// The password is passed as the secret so it is masked wherever the command line is
		// traced.
		String output = executePSScript(scriptFilename, args.toString(), true, timeout, password);
		if ((output != null) && output.endsWith(STATUS_OK)) {
			// PowerShellScriptHandler.executePSScript returned STATUS_OK, and the OK must be removed
			output = output.substring(0, output.length() - STATUS_OK.length()).trim();
		}
		
		List<Properties> result = getPropertiesFromResponse(output);
		trace.exit("executePSGetWMIScriptRemotely");
		return result;
	}
	
	/**
	 * Get the required WMI information based on a query and a namespace, from the localhost, 
	 * using a PowerShell script thus being able to pass more complex queries.
	 * 
	 * @param query The query to bes passed as a parameter to a PowerShell script
	 * @param namespace The name of the Windows namespace to be passed as parameter 
	 * to the PowerShell script
	 * @param timeout The maximum time in milliseconds to wait for the output before timing out and throwing an error.
	 * If timeout is 0, it will not wait for the output
	 * @param paramToExpand The parameter containing list of properties separated by coma, to be 
	 * expanded within the script (as $propertyName.propertyValue)
	 * @return A List of Properties representing the information retrieved. 
	 * An empty List if nothing was found
	 * @throws VmManagerException In case of a bad powershell script 
	 * or a timeout is reached of the output is delayed
	 */
	public List<Properties> executePSGetWMIScriptLocally(String query, String namespace, int timeout, 
			String paramToExpand) throws VmManagerException{
		trace.entry("executePSGetWMIScriptLocally");
		String scriptFilename = ResourceManager.getInstance().getResourcePath(
				ResourceManager.VMManagerResource.HYPERV_GETDETAILEDWMIOBJECT_LOCAL_SCRIPT);
		StringBuilder args = new StringBuilder();
		args.append("\"" + query + "\" ");
		args.append(NAMESPACE_ROOT + namespace + " ");
		args.append(paramToExpand);
		// Unlike the remote variant, no trailing OK is stripped here; lines that are not
		// name-colon-value are dropped by the parser anyway.
		String output = executePSScript(scriptFilename, args.toString(), true, timeout);
		
		List<Properties> result = getPropertiesFromResponse(output);
		trace.exit("executePSGetWMIScriptLocally");
		return result;
	}

	/**
	 * Executes a PowerShell script (it should be in long form and may contain several lines)
	 * in PowerShell, with its file name and a string with the arguments (in right order),
	 *  as parameter.
	 * 
	 * @param scriptFilename the name of the file containing the script
	 * @param args the string containing the arguments, separated by space, in order,
	 * formatted in way expected by the script
	 * @param remoteSigned if true, the script has the RemoteSigned execution policy
	 * @param timeout the maximum time in milliseconds to wait for the output before timing out and throwing an error.
	 * If timeout is 0, it will not wait for the output
	 * @return A String representing the output of this script in PowerShell
	 * @throws VmManagerException In case of a bad powerShell script 
	 * or a timeout is reached of the output is delayed
	 */
	public String executePSScript(String scriptFilename, String args, boolean remoteSigned, int timeout) 
		throws VmManagerException{
		return executePSScript(scriptFilename, args, remoteSigned, timeout, null);
	}

	// Same as the public variant; the given secret is masked in the trace output
	private String executePSScript(String scriptFilename, String args, boolean remoteSigned, int timeout,
			String secret) throws VmManagerException{
		trace.entry("executePSScript");
		// Checked before launching, so a missing file gives CODVM0000E at once instead of a
		// PowerShell error.
		if (!(new File(scriptFilename).exists())){
			trace.jlog("executePSScript", "Error: Script file doesn't exist: " + scriptFilename);
			throw new VmManagerException("CODVM0000E");
		}

		String cmd = CMD_POWERSHELL_COMMAND_PART + ((remoteSigned) ? REMOTE_SIGNED_PART : "") +
				" -file \"" + scriptFilename + "\"";
		// Null or empty args add nothing, leaving just the -file part.
		if ((args != null) && args.length() > 0){
			cmd += " " + args;
		}
		
		String result = exec(cmd, timeout, secret);
		trace.exit("executePSScript");
		return result;
	}
	
	private String exec(String command, int timeout) throws VmManagerException {
		// No secret, so the full command appears in the trace.
		return exec(command, timeout, null);
	}
	
	// Doubles every single-quote character so the value stays literal inside a single-quoted PowerShell string
	private static String psQuote(String value) {
		// The character class covers the ASCII apostrophe and the Unicode single-quote characters
		// U+2018 to U+201B; $0$0 writes each match twice, e.g. a'b becomes a''b. A null value
		// throws NullPointerException.
		return value.replaceAll("['\\u2018\\u2019\\u201A\\u201B]", "$0$0");
	}
	
	/**
	 * Runs the given command line, waiting up to the timeout for the first output.
	 * 
	 * @param command the command line to run
	 * @param timeout the maximum time in milliseconds to wait for the output
	 * @param secret a value to be masked in the trace output, or null
	 * @return the trimmed standard output of the command
	 * @throws VmManagerException if the command fails, writes to the error stream 
	 * or produces no output
	 */
	private String exec(String command, int timeout, String secret) throws VmManagerException {
		trace.entry("exec");
		// Masking is plain text replacement, so it hides the secret only where it appears verbatim
		// in the command.
		String loggedCommand = (secret == null || secret.isEmpty()) ? command : command.replace(secret, "****");
		StringBuffer sbInput = new StringBuffer();
		StringBuffer sbError = new StringBuffer(); 
		InputStream inputStream = null;
		InputStream errorStream = null;
		InputStreamReader inputStreamReader = null;
		InputStreamReader errorStreamReader = null;
		BufferedReader inputBufferedReader = null;
		BufferedReader errorBufferedReader = null;
		String line;
		Process proc = null;
		try {
			Runtime runtime = Runtime.getRuntime();
	        // Runtime.exec splits the command string on whitespace and cmd /c rejoins the rest, so
	        // quoting inside the script must suit cmd.
	        proc = runtime.exec(command);
			// Closing stdin means a child that tries to read input gets end-of-file instead of
			// waiting.
			proc.getOutputStream().close();
			inputStream = proc.getInputStream();
	        errorStream = proc.getErrorStream();
	        inputStreamReader = new InputStreamReader(inputStream); 
	        errorStreamReader = new InputStreamReader(errorStream);
	        inputBufferedReader = new BufferedReader(inputStreamReader);
	        errorBufferedReader = new BufferedReader(errorStreamReader);
	        //allows the error and input streams to be populated...
	        if (!inputBufferedReader.ready() && !errorBufferedReader.ready() && timeout > 0){
	        	int second = 1000;
	        	while (timeout > 0 && !inputBufferedReader.ready() && !errorBufferedReader.ready()){
	        		Thread.sleep(second);
	        		timeout -= second;
	        	}
	        }
	        
	        // A stream is read only if it had data at this moment; readLine then continues to end
	        // of stream, which returns only after the process closes its output. Each line is
	        // re-terminated with "\n" alone.
	        if (inputBufferedReader.ready()){
		        while ((line = inputBufferedReader.readLine()) != null) {
		        	sbInput.append(line + "\n");
		        }
	        }
	        // Any error text collected here makes the call fail below, even if stdout also had
	        // output.
	        if (errorBufferedReader.ready()){
		        while ((line = errorBufferedReader.readLine()) != null) {
		        	sbError.append(line + "\n");
		        }
	        }
		} catch (IOException e) {
			// Both a launch failure and an interrupted sleep are reported as the generic
			// CODVM0000E.
			trace.jerror("exec", e);
			throw new VmManagerException("CODVM0000E");
		} catch (InterruptedException e) {
			trace.jerror("exec", e);
			throw new VmManagerException("CODVM0000E");
		}finally {
			// A failure while closing any of the six also becomes CODVM0000E and replaces any
			// exception already being thrown.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				
				if (errorStream != null) {
					errorStream.close();
				}
				
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
				
				if (errorStreamReader != null) {
					errorStreamReader.close();		
				}
				
				if (inputBufferedReader != null) {
					inputBufferedReader.close();
				}
				
				if (errorBufferedReader != null) {
					errorBufferedReader.close();					
				}
			} catch (IOException e) {
				trace.jerror("exec", e);
				throw new VmManagerException("CODVM0000E");
			}
		}
		// Error text takes precedence over stdout: any stderr output fails the call, and only the
		// access-denied message gets its own code.
		if (sbError.length() > 0) {
			String error = sbError.toString();
			trace.jlog("exec", "Error: The command [" + loggedCommand + "] failed to execute!" +
					"\n\nResult returned:\n" + error);
			if (error.contains(ERROR_ACCESS_DENIED)) {
				throw new VmManagerException("CODVM0003E");
			} else {
				throw new VmManagerException("CODVM0000E");
			}
		}

		// Empty stdout is treated as a timeout, whether the wait ran out or the command printed
		// nothing; the process is destroyed before throwing. Because of this check a successful
		// call never returns an empty string.
		if (sbInput.length() == 0) {
			// no output was read within the timeout
			trace.jlog("exec", "Timeout while executing the command [" + loggedCommand + "]");
			if (proc != null) proc.destroy();
			throw new VmManagerException("CODVM0006E");
		}
		trace.debug("The command [" + loggedCommand + "] executed successfully!" + 
				"\n\nResult returned:\n" + sbInput.toString());

		trace.exit("exec");
		// Trimming removes the final "\n" and surrounding blanks, which lets callers test
		// equals(OK) and endsWith(OK).
		return sbInput.toString().trim();
	}
	

	/**
	 * Extracts all possible <b>Key=value</b> properties from a WMI Get-WmiObject response. 
	 * The result is a List of Properties interlocking.
	 * 
	 * @param psResponse A String representing The result value of a WMI command, executed 
	 * with PowerShell.
	 * @return A List of Properties objects interlocking
	 */
	private static List<Properties> getPropertiesFromResponse (String psResponse){
		// Each blank-line-separated block is one candidate object; e.g. "A : 1\nB : 2\n\nA : 3"
		// gives two blocks.
		String [] parts = psResponse.split(PROPERTY_SEPARATOR);
		
		List<Properties> result = new LinkedList<Properties>();
		
		Pattern pattern = Pattern.compile(PROPERTY_LINE_PATTERN);
		String [] lines;
		Properties props; 	
		for(String psResponseElem : parts){
			lines = psResponseElem.split(PROPERTY_LINE_SEPARATOR);
			// A fresh Properties per block; a name repeated inside one block keeps its last value.
			props = new Properties();
			boolean isValidProp = false;
			for(String line : lines){
				Matcher m = pattern.matcher(line);
				 
				// find() allows leading spaces before the name; names starting with a double
				// underscore are skipped, so a block holding only such lines is dropped.
				if(m.find() && (m.group(1) != null) && !m.group(1).startsWith("__")){
					props.put(m.group(1), m.group(2));
					isValidProp = true;
				}
			}
			// Blocks with no accepted line add nothing; an empty response splits into one empty
			// block, so it yields an empty list.
			if (isValidProp) {
				// this is a valid property
				result.add(props);
			}
		}
		return result;
	}
}
