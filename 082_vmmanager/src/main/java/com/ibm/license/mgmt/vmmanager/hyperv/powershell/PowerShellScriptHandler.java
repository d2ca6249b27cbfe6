/*
 * Fills PowerShell command templates, runs them through cmd and powershell with Runtime.exec, and
 * turns their text output into strings or lists of Properties. The public query, script, version
 * and password methods substitute placeholders, then call executePSCommand or executePSScript, and
 * both of those go through exec. exec reads stdout until an "end" line or the timeout, and for
 * credentialed calls it answers a "pending" line by writing the password into a per-call named
 * pipe through PasswordPipe. WMI output is split into blank-line-separated blocks of "Name :
 * Value" lines. One shared instance from getInstance holds only the trace feeder, and each call
 * creates its own process and pipe.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.powershell;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.resources.ResourceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Handles templates of PowerShell commands and script files and executes those 
 * PowerShell commands and scripts
 */
public class PowerShellScriptHandler
{ 
  static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; 
  
  private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder (this);

  /**
   * getPSVersion returns these: "0.0" when PowerShell is missing or prints no PSVersion line, and
   * "1.0" when the version command prints nothing at all.
   */
  public static final String NO_POWERSHELL = "0.0";
  public static final String POWERSHELL_1_0  = "1.0";
  
  /**
   * Placeholders are swapped in with String.replace, so every literal occurrence in a template is
   * replaced, and no escaping happens unless a caller adds it.
   */
  public static final String USER_NAME_PLACEHOLDER = "{userName}";
  public static final String PASSWORD_PLACEHOLDER  = "{password}";
  public static final String PASSWORD_FILE_PLACEHOLDER = "{passwordFile}";
  public static final String QUERY_PLACEHOLDER     = "{query}";
  public static final String NAMESPACE_PLACEHOLDER = "{namespace}";
  public static final String COMPUTER_IP_PLACEHOLDER = "{computerIP}";
  public static final String PIPENAME_PLACEHOLDER  = "{pipeName}";
  
  /**
   * Scripts print these markers as whole lines. exec writes the password on "pending" and stops
   * reading on "end", and callers compare the trimmed output with "ok".
   */
  private static final String STATUS_OK = "ok";
  private static final String STATUS_FAILED = "fail";
  private static final String STATUS_PENDING = "pending";
  private static final String STATUS_END = "end";
  
  /**
   * Every command or -file argument is appended directly after this prefix. Any text a caller
   * passes therefore lands on the cmd command line unchanged.
   */
  private static final String CMD_POWERSHELL_COMMAND_PART = "cmd /c powershell  -noprofile -noninteractive ";
  private static final String REMOTE_SIGNED_PART = " -executionpolicy RemoteSigned ";
  
  /**
   Powershell command to check the connection by sending the ping or the packet.
   Example: 
     if (Test-Connection 203.0.113.4 -Count 1 -ErrorAction SilentlyContinue)
     {  
       write-host "ok"
     }
     else
     {  
       write-host "fail"
     }
     write-host "end"
   */
  private static final String TEST_CONNECTION_COMMAND =        
         "if (Test-Connection " + COMPUTER_IP_PLACEHOLDER + " -Count 1 -ErrorAction SilentlyContinue)" +
         " { " +
         " write-host \"" + STATUS_OK + "\"" +
         "} else { " +
         " write-host \"" + STATUS_FAILED + "\"" +
         "};" + 
         "write-host \"" + STATUS_END + "\"";
  /**
   * Script to collect basic installation properties of powershell.
   */
  private static final String GET_PS_VERSION_COMMAND =  "$PSVersionTable; write-host \"end\"";
  /**
   * getPSVersion matches output lines that start with this name. It takes the trimmed remainder,
   * so "PSVersion    5.1" yields "5.1".
   */
  private static final String PS_VERSION_PROPERTY_NAME = "PSVersion";
  
  /*
   * Checks for the dotnet installation.
   * Example: 
   *  if ([reflection.Assembly]::LoadWithPartialName('system.core') -eq $null)
   *  {  
   *    write-host "fail"
   *  }
   *  else
   *  {  
   *    write-host "ok"
   *  }
   *  write-host "end"
   */
  private static final String CHECK_DOTNET_COMMAND =        
          "if ([reflection.Assembly]::LoadWithPartialName('system.core') -eq $null) " +
            "{ " +
            " write-host \"" + STATUS_FAILED + "\"" +
            "} else { " +
            " write-host \"" + STATUS_OK + "\"" +
            "};" + 
            "write-host \"" + STATUS_END + "\"";  
  
  /*
   * Name Pipe Command parts. We to use the inter-process communication for the
   * sending Windows password to Powershell script.
   */
  
  /*
   * Creates named pipe and waits for connection
   */
  private static final String CREATE_NAMED_PIPE_PART = "[reflection.Assembly]::LoadWithPartialName('system.core'); " +
                                                       "$pipe = new-object system." + 
                                                       "IO.Pipes.NamedPipeServerStream" +
                                                       "('" + PIPENAME_PLACEHOLDER + "'); " + 
                                                       "write-host \"" + STATUS_PENDING + "\"; " + 
                                                       "$pipe.WaitForConnection(); " + 
                                                       "$sr = new-object System.IO.StreamReader($pipe); " + 
                                                       "$cmd = $sr.ReadLine();";
  /*
   * Closes named pipe
   */
  private static final String CLOSE_NAMED_PIPE_PART = " $sr.dispose(); $pipe.dispose();";
  
  /*
   * Creates credentials
   */
  private static final String SET_CREDENTIALS_QUERY_PART = " set-variable -name SPAdmin -value '" + USER_NAME_PLACEHOLDER + 
                                                           "'; " +
                                                           "$Password = convertto-securestring $cmd; " + 
                                                           "$Credential = new-" + 
                                                           "object -typename System.Management.Automation.PSCredential " +
                                                           "-argumentlist $SPAdmin, $Password; ";
  
  /*
   * Powershell command to execute the query . Example: 
   * $output = (get-wmiobject  -query "ASSOCIATORS OF {Msvm_ComputerSystem.Name=\"F47D95FE-BEB8-4551-824E-68F8524A4E61\"} 
   * WHERE AssocClass = Msvm_SystemDevice ResultRole = PartComponent"  -namespace 'root/virtualization'  
   * -computername 203.0.113.4  
   * -credential $Credential  
   * -authentication PacketPrivacy -impersonation Impersonate)
   */
  private static final String RUN_GET_WMIOBJECT_QUERY_PART = "$output = (get-wmiobject  -query \\\"" + QUERY_PLACEHOLDER + "\\\" " + 
                                                             "-namespace '" + NAMESPACE_PLACEHOLDER + "'";

  /**
   * Refers to $Credential, so it has to come after SET_CREDENTIALS_QUERY_PART in the assembled
   * command.
   */
  private static final String REMOTE_COMPUTER_PART = " -computername " + COMPUTER_IP_PLACEHOLDER +
                                                     " -credential $Credential"; 

  /**
   * Appended only when the caller sets packetPrivacy. It precedes DISPLAY_OUTPUT, which closes the
   * get-wmiobject parenthesis.
   */
  private static final String AUTHENTICATION_PACKET_PRIVACY = " -authentication PacketPrivacy -impersonation Impersonate";

  /*
   * Final powershell command part
   */
  private static final String DISPLAY_OUTPUT = ");" +
                                               "if ($output -eq $null)" +
                                               " { " +
                                               " write-host \"" + STATUS_OK + "\"" +
                                               "} else { " +
                                               " $output" +
                                               "};" + 
                                               "write-host \"" + STATUS_END + "\"";
        
  /*
   * Pipe name
   */
  public static final String PIPENAME = "hyperv_powershell_pipe";
  
  /*
   * Generates encrypted password
   */
  private static final String GENERATE_PASSWORD = "[reflection.Assembly]::LoadWithPartialName('system.core'); " +
                                                  "$pipe = new-object system." + 
                                                  "IO.Pipes.NamedPipeServerStream" +
                                                  "('" + PIPENAME_PLACEHOLDER + "'); " + 
                                                  "write-host \"" + STATUS_PENDING + "\"; " + 
                                                  "$pipe.WaitForConnection(); " + 
                                                  "$sr = new-object System.IO.StreamReader($pipe); " + 
                                                  "$cmd = $sr.ReadLine(); " +
                                                  "$password = convertto-securestring $cmd -asplaintext -force; " +
                                                  "$sr.dispose(); $pipe.dispose(); " +
                                                  "$encryptedPassword = convertfrom-securestring $password; " +
                                                  "$encryptedPassword; " +
                                                  "write-host \"end\";";
  
  /**
   * Prefixed to every namespace argument, so "virtualization" becomes "root/virtualization".
   */
  private static final String NAMESPACE_ROOT = "root/";
  
  /**
   * Group 1 is the property name and group 2 is everything after the first colon. "Path : C:\x"
   * gives Path and "C:\x".
   */
  private static final String PROPERTY_LINE_PATTERN = "(\\w+)\\s*:\\s*(.+)";
  /**
   * exec ends every line with "\n", so an empty output line shows up as "\n\n". That separates one
   * WMI object's block from the next.
   */
  private static final String PROPERTY_SEPARATOR = "\n\n";
  private static final String PROPERTY_LINE_SEPARATOR = "\n";
  /**
   * exec looks for this text in stderr and maps it to CODVM0003E instead of the generic
   * CODVM0000E.
   */
  private static final String ERROR_ACCESS_DENIED = "Get-WmiObject : Access is denied.";
  
  /**
   * Lazily created singleton. getInstance is synchronized, so concurrent first calls still get the
   * same object.
   */
  private static PowerShellScriptHandler instance = null;
  private PowerShellScriptHandler () {}
  public static synchronized PowerShellScriptHandler getInstance()
  {
    if (instance == null)
    {
      instance = new PowerShellScriptHandler (); 
    }      
    return instance;
  }
  
  /**
   * This method executes any simple PowerShell command 
   *  
   * @param command
   *          PowerShell command to execute
   * @param remoteSigned
   *          true if the "-executionpolicy RemoteSigned" command option should 
   *          be included in command.
   * @param timeout
   *          Timeout for the process in milliseconds
   * @param passwordPipe
   *          pipe used to send the password (may be null)
   * 
   * @return the output of PowerShell execution
   * 
   * @throws VmManagerException
   *           In cases when - process execution error occur - execution has
   *           been timed out.
   *           
   */
  public String executePSCommand (String command, boolean remoteSigned, int timeout, PasswordPipe passwordPipe)
   throws VmManagerException
  {   
    // The command is appended raw, with no quoting or escaping. A non-positive timeout makes exec
    // report a timeout unless stderr had text.
    String cmd = CMD_POWERSHELL_COMMAND_PART + (remoteSigned ? REMOTE_SIGNED_PART : "") + command;
    
    return exec (cmd, timeout, passwordPipe);
  } 
  
  /**
   * Test connection.
   * 
   * @param serverIP
   *          the windows server IP address
   * @param timeout
   *          Timeout for the process in milliseconds
   * @return true if the process completed successfully (can connect to IP address)
   */
  public boolean testConnection (String serverIP, int timeout)
                    throws VmManagerException
  {
    trace.entry ("testConnection");
    
    String cmd = TEST_CONNECTION_COMMAND.replace (COMPUTER_IP_PLACEHOLDER, serverIP);
    
    String result = executePSCommand (cmd, true, timeout, null);
    
    trace.exit ("testConnection");
    
    // True only when the trimmed output, cut off at "end", is exactly "ok". A "fail" line or no
    // output gives false.
    return result == null ? false :  result.equals (STATUS_OK); 
  }
  
  /**
   * Collects PowerShell version information.  
   * 
   * @param timeout
   *          Timeout for the process in milliseconds
   * @return the PowerShell version, "0.0" when PowerShell was not found or
   *         "1.0" when no version was reported.
   */
  public String getPSVersion (int timeout) throws VmManagerException
  {
    trace.entry ("getPSVersion");
    
    String result = null;
    String output = null;
    
    //Following command will generate error outputs
    //We should return PS version installed or "0.0" version as predefined constant
    try
    {
      // No pipe is used, so every stdout line before "end" is collected, including the table
      // header and other rows.
      output = executePSCommand (GET_PS_VERSION_COMMAND, false, timeout, null);
      
      if (output != null && output.length() > 0)
      {
        String [] lines = output.split (PROPERTY_LINE_SEPARATOR);
        
        for (String line : lines)
        {
          // If several lines match, the last one wins.
          if (line.startsWith (PS_VERSION_PROPERTY_NAME))
          {
            result = line.substring (PS_VERSION_PROPERTY_NAME.length ()).trim ();
          }
        }
      }
    }
    catch (VmManagerException e)
    {
      // CODVM0000E from exec covers a launch or IO failure and any stderr text, and each is read
      // as "no PowerShell". Timeout and access-denied codes are rethrown.
      if ("CODVM0000E".equals (e.getErrorCode ()))
      {
        trace.jdebug ("getPSVersion", "The Powershell installation was not discovered.");
        result = NO_POWERSHELL;
      }
      else
      {
        throw e;
      }
    }
    
    //Some more checks
    if (result == null)
    {
      // Empty output, which also covers the error path above, is taken as version 1.0. Output that
      // has text but no PSVersion line gives 0.0.
      if (output == null || output.length () == 0)
      {
        result = POWERSHELL_1_0;
        
        trace.jdebug ("getPSVersion", "Not supported Powershell " + result + " version is installed.");
      }
      else
      {
        result = NO_POWERSHELL;
        trace.jdebug ("getPSVersion", "The Powershell installation was not discovered.");
      }
    }
    
    trace.exit ("getPSVersion");
    
    return result;
  }
  
  /**
   * Checks for the required Dotnet version installation.  
   * 
   * @param timeout
   *          Timeout for the process in milliseconds
   *         
   * @return true if .Net is installed properly.
   */
  public boolean checkDotNetInstallation (int timeout) throws VmManagerException
  {
    trace.entry ("checkDotNetInstallation");
    
    // The script prints "fail" when system.core cannot be loaded and "ok" otherwise. Only an exact
    // "ok" returns true.
    String cmd = CHECK_DOTNET_COMMAND;
    
    String result = executePSCommand (cmd, false, timeout, null);
    
    trace.exit ("checkDotNetInstallation");
    
    return result == null ? false :  result.equals (STATUS_OK);
  }
  
  /*
   * Executes a WMI query on a remote machine
   * 
   * @param namespace
   *         Namespace to execute query in
   * @param query
   *         Query to execute
   * @param userName
   *         User name used during the query
   * @param password
   *         Password used during the query
   * @param ipAddress
   *         Target IP address
   * @param packetPrivacy
   *         If container is Msvm namespace, then it is required to specify this parameters, 
   *         otherwise, we will get "Invalid name space" error.
   * @param timeout
   *         Timeout for the process in milliseconds
   *         
   * @return
   *         Queried properties
   */
  public List<Properties> executePSGetWMIQueryRemotely (String userName, String password,
                                                        String ipAddress,
                                                        String query, String namespace, 
                                                        boolean packetPrivacy, int timeout) throws VmManagerException
  {
    trace.entry ("executePSGetWMIQueryRemotely");

    // The random int makes each call's pipe name distinct, for example hyperv_powershell_pipe_-42.
    // exec, PasswordPipe and the script all use this same name.
    Random rand = new SecureRandom ();
    //Creating command
    String pipeName = PIPENAME + "_" + rand.nextInt ();
    
    // The order is fixed. The script opens the pipe, prints "pending" and reads one line, builds
    // $Credential from that line, closes the pipe, runs get-wmiobject against the remote host, and
    // then prints the result and "end".
    String command = CREATE_NAMED_PIPE_PART;

    // The line read from the pipe goes through convertto-securestring without -asplaintext. The
    // password must therefore already be an encrypted standard string, the form generatePassword
    // returns.
    command += SET_CREDENTIALS_QUERY_PART;
    command += CLOSE_NAMED_PIPE_PART;
    command += RUN_GET_WMIOBJECT_QUERY_PART;
    command += REMOTE_COMPUTER_PART;
    if (packetPrivacy)
    {
      command += AUTHENTICATION_PACKET_PRIVACY;
    }
     
    command += DISPLAY_OUTPUT;
    // Swaps the backslash-escaped double quotes around the query for single quotes before any
    // value is substituted, so the query text itself is never touched by this replace.
    command = command.replace ("\\\"" + QUERY_PLACEHOLDER + "\\\"", "'" + QUERY_PLACEHOLDER + "'");

    command = command.replace (PIPENAME_PLACEHOLDER, pipeName);
    // psQuote doubles single quotes, so a query like Name='a' becomes Name=''a'' inside the
    // single-quoted literal.
    command = command.replace (QUERY_PLACEHOLDER, psQuote (query));
    command = command.replace (NAMESPACE_PLACEHOLDER, psQuote (NAMESPACE_ROOT + namespace));
    command = command.replace (USER_NAME_PLACEHOLDER, psQuote (userName));
    // The IP template has no quotes of its own, so they are added here around the escaped value.
    command = command.replace (COMPUTER_IP_PLACEHOLDER, "'" + psQuote (ipAddress) + "'");

    // Not used until exec sees the "pending" line printed by the script.
    PasswordPipe passwordPipe = new PasswordPipe (password, pipeName);

    //Executing Powershell command
    String encoded = Base64.getEncoder ().encodeToString (command.getBytes (StandardCharsets.UTF_16LE));
    // -encodedcommand takes Base64 of the UTF-16LE script text, so the quotes and semicolons in
    // the assembled command never pass through cmd parsing.
    String output = executePSCommand (" -encodedcommand " + encoded, true, timeout, passwordPipe);

    // DISPLAY_OUTPUT prints "ok" when the query returned nothing. Stripping it turns that case
    // into "" and an empty list.
    if (output != null && output.endsWith (STATUS_OK))
    {
      output = output.substring (0, output.length () - STATUS_OK.length ()).trim ();
    }

    List<Properties> result = getPropertiesFromResponse (output);

    trace.exit ("executePSGetWMIQueryRemotely");

    return result;
  }
  
  /*
   * Executes a WMI query locally
   * 
   * @param namespace
   *         Namespace to execute query in
   * @param query
   *         Query to execute
   * @param timeout
   *         Timeout for the process in milliseconds
   *         
   * @return
   *         Queried properties
   */
  public List<Properties> executePSGetWMIQueryLocally (String query, String namespace, int timeout) 
                            throws VmManagerException
  {
    trace.entry ("executePSGetWMIQueryLocally");

    //Creating command
    String command = RUN_GET_WMIOBJECT_QUERY_PART + DISPLAY_OUTPUT;

    command = command.replace (QUERY_PLACEHOLDER, query);
    command = command.replace (NAMESPACE_PLACEHOLDER, NAMESPACE_ROOT + namespace);

    //Executing Powershell command
    String output = executePSCommand (command, true, timeout, null);

    // Removes the "ok" that DISPLAY_OUTPUT prints for an empty result, so no stray token reaches
    // the parser.
    if (output != null && output.endsWith (STATUS_OK))
    {
      output = output.substring (0, output.length () - STATUS_OK.length ()).trim ();
    }

    List<Properties> result = getPropertiesFromResponse (output);

    trace.exit ("executePSGetWMIQueryLocally");

    return result;
  }
  
  public List<Properties> executePSGetWMIScriptRemotely (String userName, String password,
                                                         String ipAddress,
                                                         String query, String namespace, 
                                                         int timeout, String paramToExpand) throws VmManagerException
  {
    trace.entry ("executePSGetWMIScriptRemotely");

    Random rand = new SecureRandom ();
    //Creating command
    String pipeName = PIPENAME + "_" + rand.nextInt ();
    
    // The script path comes from ResourceManager. executePSScript throws CODVM0000E before
    // launching if the file is missing.
    String scriptFilename =  ResourceManager.getInstance ().getResourcePath (ResourceManager.VMManagerResource.HYPERV_GETDETAILEDWMIOBJECT_SCRIPT);
    
    // Arguments are separated by spaces. Only the user name and the query are wrapped in double
    // quotes, so the pipe name, IP and namespace must not contain spaces. paramToExpand goes last,
    // unmodified.
    StringBuilder args = new StringBuilder ();
    
    args.append ("\"" + userName + "\" ");
    args.append (pipeName +  " ");
    args.append (ipAddress + " ");
    args.append ("\"" + query  + "\" ");
    args.append (NAMESPACE_ROOT + namespace + " ");
    args.append (paramToExpand);

    // The password reaches the script only if the script prints a "pending" line and then reads
    // the pipe named in the second argument.
    PasswordPipe passwordPipe = new PasswordPipe (password, pipeName);

    //Executing Powershell command
    String output = executePSScript (scriptFilename, args.toString (), true, timeout, passwordPipe);

    if (output != null && output.endsWith (STATUS_OK))
    {
      output = output.substring (0, output.length () - STATUS_OK.length ()).trim ();
    }
    
    List<Properties> result = getPropertiesFromResponse (output);

    trace.exit ("executePSGetWMIScriptRemotely");

    return result;
  }
  
  public List<Properties> executePSGetWMIScriptLocally (String query, String namespace, 
                                                        int timeout, String paramToExpand) throws VmManagerException
  {
    trace.entry ("executePSGetWMIScriptLocally");

    String scriptFilename =  ResourceManager.getInstance ().getResourcePath (ResourceManager.VMManagerResource.HYPERV_GETDETAILEDWMIOBJECT_LOCAL_SCRIPT);
    
    StringBuilder args = new StringBuilder ();
    
    // Only the query and namespace precede paramToExpand. No credentials or pipe are involved.
    args.append ("\"" + query  + "\" ");
    args.append (NAMESPACE_ROOT + namespace + " ");
    args.append (paramToExpand);

    //Executing Powershell command
    String output = executePSScript (scriptFilename, args.toString (), true, timeout, null);

    // Unlike the other query methods, no trailing "ok" is stripped here. Such a token would only
    // be dropped if it matched no property line.
    List<Properties> result = getPropertiesFromResponse (output);

    trace.exit ("executePSGetWMIScriptLocally");

    return result;
  }  
  
  /*
   * Generates password using the powershell script
   * 
   * @param password
   *         password to set
   * @param timeout
   *         Timeout for the process in milliseconds
   *         
   * @return
   *         encrypted password string
   *         
   * @throws VmManagerException
   *      In cases when - process execution error occur - execution has
   *                      been timed out.
   */
  public String generatePassword (String password, int timeout) throws VmManagerException
  {
    trace.entry ("generatePassword");
    
    Random rand = new SecureRandom ();
    String encryptedPassword = null;
    //Creating command
    String pipeName = PIPENAME + "_" + rand.nextInt ();
    
    // The template reads the plaintext line from the pipe, converts it with -asplaintext, closes
    // the pipe, and prints the convertfrom-securestring result before "end".
    String command = GENERATE_PASSWORD;
    
    command = command.replace (PIPENAME_PLACEHOLDER, pipeName);

    PasswordPipe passwordPipe = new PasswordPipe (password, pipeName);
    
    // exec drops every line up to and including "pending", so the output holds only the encrypted
    // string.
    encryptedPassword = executePSCommand (command, true, timeout, passwordPipe);
    
    if (encryptedPassword != null)
    {
      // Removes the "\n" that exec puts between output lines, so a result split over several lines
      // becomes one string.
      encryptedPassword = encryptedPassword.replaceAll ("\n", "");
    }
    
    trace.exit ("generatePassword");
    
    return encryptedPassword;
  }
  
  /**
   * This method executes Powershell (.ps1) script using Powershell.exe process
   *  
   * @param scriptFilename
   *          Script file name
   * @param args
   *          Script arguments command
   * @param remoteSigned
   *          true if the "-executionpolicy RemoteSigned" command option should 
   *          be included in command.
   * @param timeout
   *          Timeout for the process in milliseconds
   * @param passwordPipe
   *          pipe used to send the password (may be null)
   * 
   * @return the output of PowerShell execution
   * 
   * @throws VmManagerException
   *           In cases when - process execution error occur - execution has
   *           been timed out.
   *           
   */
  public String executePSScript (String scriptFilename, String args, boolean remoteSigned, int timeout, PasswordPipe passwordPipe)
                                         throws VmManagerException
  {
    trace.entry ("executePSScript");
   
    // The existence check runs before any process starts. A missing script gives the same
    // CODVM0000E code as an execution failure.
    if (!new File (scriptFilename).exists ())
    {
      trace.jlog ("executePSScript", "Error: Script file doesn't exist: " + scriptFilename);
      
      throw new VmManagerException ("CODVM0000E");
    }
  
    // The script path is quoted so it may contain spaces. The arguments follow after one space
    // exactly as the caller built them.
    String cmd = CMD_POWERSHELL_COMMAND_PART + (remoteSigned ? REMOTE_SIGNED_PART : "") + " -file \"" + scriptFilename + "\"";
                 
    if (args != null && args.length () > 0)
    {
      cmd += " " + args;
    }
    
    String result = exec (cmd, timeout, passwordPipe);
    
    trace.exit ("executePSScript");
    
    return result;      
  } 

  // Doubles every single-quote character so the value stays literal inside a single-quoted PowerShell string
  private static String psQuote (String value)
  {
    // Example: it's becomes it''s. $0$0 repeats the matched character, so a typographic quote is
    // doubled as itself.
    return value.replaceAll ("['\\u2018\\u2019\\u201A\\u201B]", "$0$0");
  }

  /**
   * Runs the command and collects stdout lines until "end", end of stream or the timeout. It then
   * fails on any stderr text or an exhausted timeout, and otherwise returns the trimmed stdout
   * with lines joined by "\n".
   */
  private String exec (String command, int timeout, PasswordPipe passwordPipe) throws VmManagerException
  {
    trace.entry ("exec");

    StringBuffer sbInput = new StringBuffer ();
    
    StringBuffer sbError = new StringBuffer ();

    InputStream inputStream = null;
    InputStream errorStream = null;
    
    InputStreamReader inputStreamReader = null;
    InputStreamReader errorStreamReader = null;
    
    BufferedReader inputBufferedReader = null;
    BufferedReader errorBufferedReader = null;
    Process proc = null;

    try
    {      
      Runtime runtime       = Runtime.getRuntime ();
      // Runtime.exec(String) splits the command on whitespace before starting the process.
      proc          = runtime.exec (command);
      
      // Closes the child's stdin at once, so it never waits for console input. The password
      // travels only through the named pipe.
      proc.getOutputStream ().close ();
      
      inputStream = proc.getInputStream ();
      errorStream = proc.getErrorStream ();
      
      inputStreamReader = new InputStreamReader (inputStream);
      errorStreamReader = new InputStreamReader (errorStream);
      
      inputBufferedReader = new BufferedReader (inputStreamReader);
      errorBufferedReader = new BufferedReader (errorStreamReader);

      //Reading return values
      String line = null;
      
      // The budget is counted down in whole seconds. A timeout of 2500 sleeps three times and ends
      // at -500, and a value of zero or less at the end means timeout.
      int second = 1000;
      
      //Check for the stream or timeout (i.e. wait for response).
      if (!inputBufferedReader.ready () && !errorBufferedReader.ready () && timeout > 0)
      {
        while (timeout > 0 && !inputBufferedReader.ready () && !errorBufferedReader.ready ())
        {
          Thread.sleep (second);
          
          timeout -= second;
        } 
      }
      
      if (inputBufferedReader.ready ())
      {   
        // With a password pipe, lines are discarded until "pending" arrives. "pending" itself is
        // never stored, and "end" is only honoured after it.
        boolean processingStarted = false;
        
        do
        {
          //Reading input stream content
          if ((line = inputBufferedReader.readLine ()) == null)
          {
            break;
          }
          
          // passwordPipe.send connects to the pipe and writes the password. This must happen after
          // "pending", because the script creates the pipe just before printing it.
          if (passwordPipe != null && !processingStarted)
          {
            if (line != null && line.equals (STATUS_PENDING))
            {
              passwordPipe.send ();
              
              processingStarted = true;
            }
          }
          else
          {
            //If 'end' tag found, stopping
            if (line != null && line.equals (STATUS_END))
            {
              // Breaking on "end" leaves time in the budget, which is how a normal finish is told
              // apart from a timeout below.
              break;
            }
            
            sbInput.append (line + PROPERTY_LINE_SEPARATOR);
          }
          
          //Waiting until more output is available
          while (timeout > 0 && !inputBufferedReader.ready ())
          {
            Thread.sleep (second);
            
            timeout -= second;
          }
        } while (timeout > 0 || inputBufferedReader.ready ());
      }
      
      // Stderr is read only after stdout, and only the lines that are ready without blocking.
      if (errorBufferedReader.ready ())
      {
        while (errorBufferedReader.ready () && (line = errorBufferedReader.readLine ()) != null)
        {
          sbError.append (line + PROPERTY_LINE_SEPARATOR);
        }  
      }
    }
    catch (IOException e)
    {
      trace.jerror ("exec", e);

      throw new VmManagerException ("CODVM0000E");
    }
    catch (InterruptedException e)
    {
      trace.jerror ("exec", e);

      throw new VmManagerException ("CODVM0000E");
    }
    finally
    {
      // Only the streams are closed here. The process is destroyed only on the timeout path below.
      try
      {
        if (inputStream != null) inputStream.close ();
        if (errorStream != null) errorStream.close ();

        if (inputStreamReader != null) inputStreamReader.close ();
        if (errorStreamReader != null) errorStreamReader.close ();

        if (inputBufferedReader != null) inputBufferedReader.close ();
        if (errorBufferedReader != null) errorBufferedReader.close ();
      }
      catch (IOException e)
      {
        trace.jerror ("exec", e);

        throw new VmManagerException ("CODVM0000E");
      }
    }
    
    //Return the output value
    if (sbError.length () > 0)
    {
      String error = sbError.toString ();
      
      trace.jlog ("exec", "Error: The command [" + command + "] failed to execute!\n\nResult returned:\n" + error);
      
      if (error.contains (ERROR_ACCESS_DENIED)) //Checking whether the password wasn't set or incorrect
      {
        throw new VmManagerException ("CODVM0003E"); 
      }
      else
      {
        throw new VmManagerException ("CODVM0000E");
      }
    }
    else if (timeout <= 0)
    {
      // This also covers a non-positive timeout passed in. The still-running process is destroyed
      // before CODVM0006E is thrown.
      trace.jlog ("exec", "Timeout while executing the command [" + command + "]");
      
      if (proc != null) proc.destroy ();
      
      throw new VmManagerException ("CODVM0006E");
    }
    
    trace.debug ("The command [" + command + "] executed successfully!\n\nResult returned:\n" + sbInput.toString ().trim ()); 
    
    trace.exit ("exec");
    
    // Trimming removes the final "\n" and surrounding blanks. This is why callers can compare the
    // result directly with "ok".
    return sbInput.toString ().trim ();
  }
  
  /*
   * Parses the PS response to the list of Properties.
   */
  private static List<Properties> getPropertiesFromResponse (String psResponse)
  {
    // Example: "Name : A\nState : 2\n\nName : B" gives two Properties, {Name=A, State=2} and
    // {Name=B}. Empty input gives an empty list.
    String[] parts = psResponse.split (PROPERTY_SEPARATOR);
    
    List<Properties> result = new LinkedList<Properties> ();
    
    //Regex to is to go over each line and grab the property name and value
    Pattern r = Pattern.compile (PROPERTY_LINE_PATTERN);

    for (String psResponseElem : parts)
    {
      String[] lines = psResponseElem.split (PROPERTY_LINE_SEPARATOR);
      
      Properties props = new Properties ();
      
      boolean isValidProp = false;
      
      for (String line : lines)
      {
        Matcher m = r.matcher (line);
        
        // find matches anywhere in the line, so leading indentation is allowed. Lines without
        // "word : value" are ignored.
        if (m.find ())
        {
          //Some WMI returns additional fields, which should be ignored (start with __)
          if (m.group (1) != null && !m.group (1).startsWith ("__"))
          {
            // Properties.put overwrites, so when a name repeats within one block its last value
            // wins.
            props.put (m.group (1), m.group (2));
            
            isValidProp = true;
          }
        } 
      }
      
      // Blocks with no kept property, such as empty parts from extra blank lines or only "__"
      // fields, are left out of the list.
      if (isValidProp)
      {
        result.add (props);
      }
    }
    
    return result;
  }
  
  
  /**
   * An inner class rather than a static one, so it can use the outer instance's trace feeder. It
   * holds the password and pipe name for one exec call.
   */
  private class PasswordPipe
  {
    private String password   = null;
    private String pipeName = null;
  
    public PasswordPipe (String password, String pipeName)
    {
      this.password = password;
      this.pipeName = pipeName;
    }
    
    /**
     * Called once by exec after "pending" is seen. Open or write failures become CODVM0000E, and a
     * failure to close is only traced.
     */
    public void send () throws VmManagerException
    {     
      RandomAccessFile pipe = null;
      
      try
      {
        // Opens the Windows named pipe \\.\pipe\<pipeName> as a file, which connects to the server
        // stream the script is waiting on.
        pipe = new RandomAccessFile ("\\\\.\\pipe\\" + pipeName, "rw");
        
        // Uses the platform default charset and adds no line break. The script's ReadLine returns
        // the text once the pipe is closed in the finally block.
        pipe.write (password.getBytes ());
      }
      catch (FileNotFoundException e)
      {
        trace.jerror ("generatePasswordTempFile", e);
        
        throw new VmManagerException ("CODVM0000E");
      }
      catch (IOException e)
      {
        trace.jerror ("generatePasswordTempFile", e);
        
        throw new VmManagerException ("CODVM0000E");
      }
      finally
      {
        // Closing the pipe ends the stream for the script's reader, so this runs on both the
        // success and the error path.
        if (pipe != null)
        {
          try
          {
            pipe.close ();
          }
          catch (IOException e)
          {
            trace.jerror ("generatePasswordTempFile", e);
          }
        }
      } 
    }
  }
}
