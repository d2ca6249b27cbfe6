/*
 * Stops the dispatcher before an install or uninstall step and starts it again afterwards, as an
 * InstallAnywhere custom action. Install and uninstall each run in two phases, chosen by an
 * installer variable ($PRE_INSTALL$ or $PRE_UNINSTALL$). Any value other than "no" selects the
 * stop phase, which records in a state variable whether the dispatcher was running and then sets
 * the phase variable to "no", so the next call runs the start phase. On Windows the service is
 * queried, stopped and started through the Win32Service held in a field, after its name is read
 * from ibmdiservice.props. On other systems a shell pipeline or a pid file decides whether the
 * dispatcher runs, and the ITIMAd script in the solution directory is then called with start or
 * stop (startsrc or stopsrc on AIX).
 */
package com.ibm.itim.agents.installAnywhere;

import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.platform.win32.win32service.NTServiceStatus;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * This class is used to check whether Dispatcher service is up and running in the installation/un-installation
 * folder under ITDI installation. If yes, it would stop the service, else do-nothing
 * On Post install activity, it starts the dispatcher service
 */
public class StartStopDispatcherService extends CustomCodeAction {

	/**
	 * Windows service handle, fetched from the proxy before any query, start or stop helper runs;
	 * on other systems it stays null, and those helpers are only called from Windows branches.
	 */
	private Win32Service dispatcherService = null;
	/**
	 * Base name of the dispatcher pid file looked for in the solution directory on Solaris; those
	 * branches prefix it with "/" in this field itself when the directory has no trailing slash.
	 */
	private String fileName = "itimadpid";
    /**
     * install method overridden from the CustomCodeAction class and called
     * by Installer framework
     * 
     * @param ip
     * @throws InstallException
     */
	public void install(InstallerProxy ip) throws InstallException {
		// All of the logic below runs in one try whose catch ignores any exception, so a failure
		// leaves the installer variables as far as they had been set.
		try {		
			CustomError logger = null;
			StringBuffer buffer = new StringBuffer();
			StringBuffer errorbuff = new StringBuffer();
			// Starts at 1 and is only overwritten by runCommand results, which are logged but
			// never tested.
			int nReturnCode = 1;
			logger = (CustomError) ip.getService(com.zerog.ia.api.pub.CustomError.class);
			
			logger.appendMessage("************************************* Start StartStopDispatcherService ************************************* : install()");
			logger.log();
					
			// These variables drive the run: $PRE_INSTALL$ picks the phase,
			// $Dispatcher_service_state$ carries what the stop phase saw, and a force flag of
			// "yes" lets the start phase proceed even if the service had been stopped.
			String itdiInstallLocation = ip.substitute("$USER_INSTALL_DIR$");
			String adaptersolDir= ip.substitute("$SOLUTION_DIR_NAME$");
			String installationType=ip.substitute("$PRE_INSTALL$");
			String dispatcherstarted=ip.substitute("$Dispatcher_service_state$");
			String forcestartdispatcherstr=ip.substitute("$FORCE_DISPATCHER_SERVICE_START_ONINSTALL$");
			String serviceName=null;			
			// os.name is matched by substring below: "Win" selects the Win32Service path, "AIX"
			// the src verbs, and "Solaris" or "SunOS" the pid file check.
			String operatingSystemName=System.getProperty("os.name");
			logger.appendMessage("Osname is:"+operatingSystemName);logger.log();
			logger.appendMessage("$FORCE_DISPATCHER_SERVICE_START_ONINSTALL$ is:"+forcestartdispatcherstr);logger.log();
			
			String command="";
	    	// A null or any value other than "no" falls to the stop branch, so the first call of a
	    	// pair is the stop phase; every stop path that does not throw ends by setting the
	    	// variable to "no".
	    	if(installationType!=null && installationType.equalsIgnoreCase("no")){
	    		// Only the verb is chosen here; on non-Windows systems it is appended to the
	    		// ITIMAd script path further down.
	    		if(operatingSystemName.contains("AIX"))
	    			command = "startsrc";
	    		else
	    			command = "start";	    		
	    		logger.appendMessage("In PostInstall");logger.log();
	    		// Relies on the name that setDispatcherServiceName stored during the stop phase;
	    		// ibmdiservice.props is not read again here.
	    		serviceName=ip.substitute("$DISPATCHER_SERVICE_NAME$");	    		
	    		// Because && binds tighter than ||, this is true when the recorded state is
	    		// non-null and not "stop", or when the force flag is "yes". For example, state
	    		// "stop" with force "no" takes the early return, while state "start" passes.
	    		if(dispatcherstarted != null && !dispatcherstarted.equalsIgnoreCase("stop") || (forcestartdispatcherstr != null && forcestartdispatcherstr.equalsIgnoreCase("yes"))){	    			
		    		// On Windows the service is started here directly; other systems reach the
		    		// ITIMAd start command after this branch.
		    		if(operatingSystemName.indexOf("Win") != -1){
		    			dispatcherService = (Win32Service)ip.getService(Win32Service.class);
		    			if(startWindowsService(serviceName)){
		    				logger.appendMessage("The SERVICE:"+serviceName+" is started");logger.log();
		    			}
		    		}
	    		}
	    		else{
	    			logger.appendMessage("Exit PostInstallation");logger.log();
	    			return;
	    		}	    			    		
	    	}else{
	    		if(operatingSystemName.contains("AIX"))
	    			command = "stopsrc";
	    		else
	    			command = "stop";
	    		
	    		logger.appendMessage("In PreInstall");logger.log();
	    		// The Win32Service must be assigned before the helpers are used.
	    		// setDispatcherServiceName must also run before the substitute call, since it is
	    		// what sets $DISPATCHER_SERVICE_NAME$.
	    		if(operatingSystemName.indexOf("Win") != -1){	    
	    			dispatcherService = (Win32Service)ip.getService(Win32Service.class);	    			
	    			setDispatcherServiceName(true,ip);
		    		serviceName = ip.substitute("$DISPATCHER_SERVICE_NAME$");	    		
		    		// A ServiceException during the query, such as for a missing service, counts
		    		// as not running and ends the stop phase with state "stop".
		    		if(!isWindowsServiceStarted(serviceName))
		    		{
		    			ip.setVariable("$PRE_INSTALL$", "no");
			    		ip.setVariable("$Dispatcher_service_state$", "stop");
			    			
			    		logger.appendMessage("Exit PreInstallation");logger.log();
			    		logger.appendMessage("The dispatcher SERVICE:"+serviceName+" is in stop Mode");logger.log();
			    		return;
		    		}else{			    			
		    			logger.appendMessage("SERVICE:"+serviceName+" is in start Mode");logger.log();
		    			// Recording "start" here is what lets the later start phase pass its check
		    			// and restart the service; it is set even if the stop call then fails.
		    			ip.setVariable("$Dispatcher_service_state$", "start");
		    			if(stopWindowsService(serviceName)){
		    				logger.appendMessage("SERVICE:"+serviceName+" is successfully stopped");logger.log();
		    			}
		    		}
	    		}
	    		else if(operatingSystemName.contains("Solaris") || operatingSystemName.contains("SunOS")){	    			
					// On Solaris only the presence of the pid file is tested; if the file exists,
					// no process check follows and the code goes straight to the ITIMAd stop
					// command.
					FileService fileService = (FileService) ip.getService(FileService.class);
					// Example: "/opt/sol" gives "/opt/sol/itimadpid", while "/opt/sol/" leaves the
					// name unprefixed and gives the same path.
					if(!adaptersolDir.endsWith("/"))
						fileName = "/" + fileName;
					logger.appendMessage("Dispatcher process Id file path is:"+adaptersolDir+fileName);logger.log();		
					if(!fileService.fileExists(adaptersolDir+fileName))
						{
			    			ip.setVariable("$PRE_INSTALL$", "no");
				    		ip.setVariable("$Dispatcher_service_state$", "stop");				    		
				    		logger.appendMessage("itimadpid file was not found in adapter solution folder under ITDI installation");logger.log();
				    		logger.appendMessage("Exit PreInstallation");logger.log();
				    		return;			    		
						}					
		    	}
	    		else{
		    		// Lists ibmdisrv processes under the install location whose ps line contains
		    		// ITIM_RMI; awk prints only the second ps column, so the output is one PID per
		    		// line or nothing.
		    		String dispatcherstatuscommand = "ps -ef | grep "+itdiInstallLocation+"/ibmdisrv | grep -v grep | grep ITIM_RMI | awk '{print $2}'";
		    		logger.appendMessage("Command is : "+dispatcherstatuscommand);logger.log();
					nReturnCode = runCommand(dispatcherstatuscommand, buffer, errorbuff);/* empty output means the dispatcher process is not running */
					logger.appendMessage("Command ReturnCode : "+nReturnCode);logger.log();
					logger.appendMessage("Dispatcher Service Status:"+buffer.toString());logger.log();
					logger.appendMessage("Dispatcher Error Status: "+errorbuff.toString());logger.log();
					// The return code is not consulted here, and whitespace-only output counts the
					// same as none.
					if(buffer.toString().trim().equalsIgnoreCase("")){
			    		ip.setVariable("$PRE_INSTALL$", "no");
			    		ip.setVariable("$Dispatcher_service_state$", "stop");
			    		logger.appendMessage("Exit PreInstallation");logger.log();
			    		return;
					}
					// Fresh buffers keep the ps output out of the logs of the ITIMAd command that
					// follows.
					buffer = new StringBuffer();
					errorbuff = new StringBuffer();
	    		}
	    	}
	    	
	    	// Runs in both phases on non-Windows systems. For example, adaptersolDir "/opt/sol"
	    	// builds "/opt/sol/ITIMAd stopsrc" in the stop phase on AIX, and "/opt/sol/ITIMAd
	    	// start" in the start phase on Linux.
	    	if(operatingSystemName.indexOf("Win") == -1){
	    		if(adaptersolDir.endsWith("/")){
					command = adaptersolDir + "ITIMAd " + command;
	    		}
	    		else{
		    		command = adaptersolDir + "/ITIMAd " + command;
	    		}
	    		logger.appendMessage("adaptersolDir path is: "+adaptersolDir);logger.log();
				logger.appendMessage("Command is : "+command);logger.log();
				nReturnCode = runCommand(command, buffer, errorbuff);
				logger.appendMessage("Command ReturnCode : "+nReturnCode);logger.log();
				logger.appendMessage("Dispatcher Script Output: "+buffer.toString());logger.log();
				logger.appendMessage("Dispatcher Error Status: "+errorbuff.toString());logger.log();
	    	}	
			// Setting "no" makes the next invocation take the start branch; in the start phase it
			// keeps the value unchanged.
			ip.setVariable("$PRE_INSTALL$", "no");
			logger.appendMessage("************************************* End StartStopDispatcherService ************************************* : install()");
			logger.log();
		} catch (Exception e) {}
	}

	/**
	 * It will execute the action command
	 * @param action
     * @throws IOException
     */

	public int runCommand(String action, StringBuffer outputbuffer, StringBuffer errorbuff) throws IOException {
		// Running the string through /bin/sh -c lets pipes and quotes in the command work as they
		// would in a shell.
		Runtime runtime = Runtime.getRuntime();
		String[] commandArray = { "/bin/sh", "-c", action };
		Process proc = runtime.exec(commandArray);
		InputStream inputstream = proc.getInputStream();
		InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
		BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
		int Returcode = 1;
		
		try {
			// The process is awaited before stdout is read; its exit code becomes the return
			// value, or the value stays 1 if the wait is interrupted.
			if ((Returcode = proc.waitFor()) != 0) {
				System.err.println("exit value = " + proc.exitValue());
			}
		} catch (InterruptedException e) {
			System.err.println(e);
			errorbuff.append("exception occured = "+e);
			errorbuff.append("\n");
		}
		
		// Stdout is collected after exit, one line at a time with a newline appended; stderr is
		// never read, so errorbuff only ever receives the interruption message.
		String line = null;
		while ((line = bufferedreader.readLine()) != null) {
			outputbuffer.append(line).append("\n");
		}

		// Closing the stream and destroying the process releases them before the exit code is
		// returned.
		proc.getInputStream().close();
		proc.destroy();
		proc = null;
		return Returcode;
	}
	
    /**
     * uninstall method overridden from the CustomCodeAction class and called
     * by Installer framework
     * 
     * @param up
     * @throws InstallException
     */
	public void uninstall(UninstallerProxy up) throws InstallException {
		// Follows the same two-phase logic as install, keyed on $PRE_UNINSTALL$,
		// $Dispatcher_service_state_uninstall$ and its own force flag, but logs to standard output
		// instead of CustomError.
		try {
			System.out.println("************************************* Start StartStopDispatcherService ************************************* : uninstall()");
			String adaptersolDir= up.substitute("$SOLUTION_DIR_NAME$");
			int nReturnCode = 1;			
			System.out.println("adaptersolDir path is: "+adaptersolDir);
			String installationType=up.substitute("$PRE_UNINSTALL$");
			String itdiInstallLocation = up.substitute("$USER_INSTALL_DIR$");
			String dispatcherstarted=up.substitute("$Dispatcher_service_state_uninstall$");
			String forcestartdispatcherstr=up.substitute("$FORCE_DISPATCHER_SERVICE_START_ONUNINSTALL$");
			String serviceName=null;			
			String operatingSystemName=System.getProperty("os.name");
			System.out.println("Osname is:"+operatingSystemName);
			System.out.println("$FORCE_DISPATCHER_SERVICE_START_ONUNINSTALL$ is:"+forcestartdispatcherstr);
			StringBuffer buffer = new StringBuffer();
			StringBuffer errorbuff = new StringBuffer();
			String command="";
	    	if(installationType!=null && installationType.equalsIgnoreCase("no")){
	    		if(operatingSystemName.contains("AIX"))
	    			command = "startsrc";
	    		else
	    			command = "start";	    		
	    		System.out.println("In PostUninstall");
	    		// As in install, && binds first: the start phase proceeds if the recorded state is
	    		// non-null and not "stop", or if the force flag is "yes".
	    		if(dispatcherstarted != null && !dispatcherstarted.equalsIgnoreCase("stop") || (forcestartdispatcherstr != null && forcestartdispatcherstr.equalsIgnoreCase("yes"))){	 	    			
	    			if(operatingSystemName.indexOf("Win") != -1){
			    		serviceName = up.substitute("$DISPATCHER_SERVICE_NAME$");
			    		dispatcherService = (Win32Service)up.getService(Win32Service.class);
		    			if(startWindowsService(serviceName)){
		    				System.out.println("The SERVICE:"+serviceName+" is started");
		    			}
	    			}
	    		}else{
	    			System.out.println("Exit PostUnInstallation");
	    			return;
	    		}	    			    	
	    	}else{
	    		if(operatingSystemName.contains("AIX"))
	    			command = "stopsrc";
	    		else
	    			command = "stop";	    		
	    		System.out.println("In PreUninstall");
	    		if(operatingSystemName.indexOf("Win") != -1){	    			
		    		dispatcherService = (Win32Service)up.getService(Win32Service.class);
		    		// Passing false tells setDispatcherServiceName to cast the proxy to
		    		// UninstallerProxy and set its variables.
		    		setDispatcherServiceName(false,up);
		    		serviceName = up.substitute("$DISPATCHER_SERVICE_NAME$");	    		
		    		if(!isWindowsServiceStarted(serviceName))
		    		{
			    		up.setVariable("$PRE_UNINSTALL$", "no");
			    		up.setVariable("$Dispatcher_service_state_uninstall$", "stop");			    			
			    		System.out.println("The dispatcher SERVICE:"+serviceName+" is in stop Mode");
			    		System.out.println("Exit PreUnInstallation");
			    		return;
		    		}else{			    			
		    			System.out.println("SERVICE:"+serviceName+" is in start Mode");
		    			// Recording "start" is what lets the later post-uninstall call restart the
		    			// service.
		    			up.setVariable("$Dispatcher_service_state_uninstall$", "start");
		    			if(stopWindowsService(serviceName)){
		    				System.out.println("SERVICE:"+serviceName+" is successfully stopped");
		    			}
		    		}
	    		}else if(operatingSystemName.contains("Solaris") || operatingSystemName.contains("SunOS")){
					FileService fileService = (FileService) up.getService(FileService.class);
					if(!adaptersolDir.endsWith("/"))
						fileName = "/" + fileName;
					
					System.out.println("Dispatcher process Id file path is:"+adaptersolDir+fileName);
					if(!fileService.fileExists(adaptersolDir+fileName))
						{
				    		up.setVariable("$PRE_UNINSTALL$", "no");
				    		up.setVariable("$Dispatcher_service_state_uninstall$", "stop");
				    		System.out.println("itimadpid file was not found in adapter solution folder under ITDI installation");
				    		System.out.println("Exit PreUninstallation");
				    		return;
					}
	    		}
	    		else{
		    		// Same ps pipeline as in install; a blank result ends the stop phase with
		    		// state "stop".
		    		String dispatcherstatuscommand = "ps -ef | grep "+itdiInstallLocation+"/ibmdisrv | grep -v grep | grep ITIM_RMI | awk '{print $2}'";
		    		System.out.println("Command is : "+dispatcherstatuscommand);
					nReturnCode = runCommand(dispatcherstatuscommand, buffer, errorbuff);/* empty output means the dispatcher process is not running */
					System.out.println("Command ReturnCode : "+nReturnCode);
					System.out.println("Dispatcher Service Status:"+buffer.toString());
					System.out.println("Dispatcher Error Status: "+errorbuff.toString());
					System.out.println("Dispatcher Status: "+buffer.toString());
					if(buffer.toString().trim().equalsIgnoreCase("")){
						System.out.println("Exit PreUninstallation");
			    		up.setVariable("$PRE_UNINSTALL$", "no");
			    		up.setVariable("$Dispatcher_service_state_uninstall$", "stop");
			    		return;
					}
					buffer = new StringBuffer();
					errorbuff = new StringBuffer();
	    		}
	    	}	    		    		    		   	       			    		
	    	// ITIMAd is called with the phase verb, built the same way as in install.
	    	if(operatingSystemName.indexOf("Win") == -1){
	    		if(adaptersolDir.endsWith("/")){
					command = adaptersolDir + "ITIMAd " + command;
	    		}else{
		    		command = adaptersolDir + "/ITIMAd " + command;
	    		}
				System.out.println("Command is : "+command);
				nReturnCode = runCommand(command, buffer, errorbuff);
				System.out.println("Command ReturnCode : "+nReturnCode);
				System.out.println("Dispatcher Script Output: "+buffer.toString());
				System.out.println("Dispatcher Error Status: "+errorbuff.toString());
	    	}	    	
			// Flips the phase so that the next uninstall call runs the start branch.
			up.setVariable("$PRE_UNINSTALL$", "no");
			System.out.println("************************************* End StartStopDispatcherService ************************************* : uninstall()");
		} catch (Exception e) {}
	}
	
    /**
     * getInstallStatusMessage method overriden from the CustomCodeAction 
     * class and called by the Installer framework
     */
	public String getInstallStatusMessage() {
		// Both status messages are empty strings.
		return("");
	}
	
    /**
     * getUnInstallStatusMessage method overriden from the CustomCodeAction 
     * class and called by the Installer framework
     */
	public String getUninstallStatusMessage() {
		return("");
	}
	
	/**
	 * Reads servicename from ibmdiservice.props in the solution directory and stores two variables
	 * on the proxy; isInstall decides whether it is cast to InstallerProxy or UninstallerProxy.
	 * For example, servicename " agent1 " sets $DISPATCHER_SERVICE_NAME$ to "ibmdisrv-agent1" and
	 * $USER_DISPATCHER_SERVICE_NAME$ to "agent1".
	 */
	public void setDispatcherServiceName(Boolean isInstall,Object IAProxy){		
		String path = null;
		StringBuffer propFilepath = new StringBuffer();
		InstallerProxy installerproxy = null;
		UninstallerProxy uninstallerProxy= null;
		
		if(isInstall){
			installerproxy = (InstallerProxy) IAProxy;
			path = installerproxy.substitute("$SOLUTION_DIR_NAME$");
		}else{
			uninstallerProxy = (UninstallerProxy) IAProxy;
			path = uninstallerProxy.substitute("$SOLUTION_DIR_NAME$");
		}
		propFilepath.append(path);
		// A File.separator is added only when the directory lacks one, so "C:\sol" becomes
		// "C:\sol\ibmdiservice.props".
		if(!path.endsWith(File.separator))
			propFilepath.append(File.separator);
		propFilepath.append("ibmdiservice.props");
		FileInputStream fstream = null;
		try
		{
			File propertiesFile = new File(propFilepath.toString());
			// A missing file is thrown here and caught below, which only prints the trace and
			// leaves both variables untouched.
			if(!propertiesFile.exists()){
				throw new FileNotFoundException("File not found : "+propFilepath.toString());
			}
			Properties p = new Properties();
			String serviceName = null;
			fstream = new FileInputStream(propFilepath.toString());				
			p.load(fstream);
			String serviceName_PropertyFile = p.getProperty("servicename");
			serviceName_PropertyFile = serviceName_PropertyFile.trim();
			String serviceNamePrepend = "ibmdisrv-";
			
			if(isInstall){			
				installerproxy = (InstallerProxy) IAProxy;
				serviceName = serviceNamePrepend + serviceName_PropertyFile;				
				installerproxy.setVariable("$DISPATCHER_SERVICE_NAME$", serviceName);
				installerproxy.setVariable("$USER_DISPATCHER_SERVICE_NAME$", serviceName_PropertyFile);
			}
			else{
				uninstallerProxy = (UninstallerProxy) IAProxy;
				serviceName = serviceNamePrepend + serviceName_PropertyFile;				
				uninstallerProxy.setVariable("$DISPATCHER_SERVICE_NAME$", serviceName);
				uninstallerProxy.setVariable("$USER_DISPATCHER_SERVICE_NAME$", serviceName_PropertyFile);
			}				
		}
		catch (FileNotFoundException e)
		{
				e.printStackTrace();
		}
		catch (IOException e){
			e.printStackTrace();
		}	
		finally{
			// The stream is closed whatever happened, and any failure while closing it is ignored.
			try{
				if(fstream != null)
					fstream.close();
			}catch (Exception e) {}
		}
	}
	
	/**
	 * Returns true only when the current state equals the running code; any ServiceException
	 * yields false.
	 */
	public boolean isWindowsServiceStarted(String serviceName){
		Boolean isServiceStarted = false;
		NTServiceStatus serviceStatus = null;
		try {			
			serviceStatus = dispatcherService.queryNTServiceStatus(serviceName);
			// 4 is the Windows SERVICE_RUNNING state
			if(4 == serviceStatus.getCurrentState()){
				isServiceStarted=true;
			}				
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return isServiceStarted;
	}
	
	/**
	 * A true result only means startNTService returned without throwing a ServiceException; a
	 * thrown one is printed and gives false.
	 */
	public Boolean startWindowsService(String serviceName){
		try {
			dispatcherService.startNTService(serviceName, null);
		} catch (ServiceException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Follows the same convention: true means controlNTService returned without a
	 * ServiceException.
	 */
	public Boolean stopWindowsService(String serviceName){
		try {
			// 1 is the Windows SERVICE_CONTROL_STOP code
			dispatcherService.controlNTService(serviceName, 1);
		} catch (ServiceException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
}
