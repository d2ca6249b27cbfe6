package com.ibm.license.mgmt.cli.tshellextension.util;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.service.CLIServiceServiceLocator;
import com.ibm.license.mgmt.cli.service.UserTokenHandler;
import com.ibm.license.mgmt.cli.tshell.util.TrustStorePasswordToken;
import com.ibm.license.mgmt.msgandtrace.access.CliLogger;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiBundle;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.ws.webservices.engine.WebServicesFault;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.HandlerInfo;

/**
 * Abstract class for each command implementation.
 */

public abstract class AbstractCliCommand implements ITLMServerCLIDefs {
	
	  static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
	
	protected String commandSyntaxMessageId = null;
	protected ParameterTemplateList parametersList = null;
	protected FlagDependencyList dependencyList = null;
	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());
	protected String[] command = null;
	protected boolean isInteractive = true;
	
	/**
	 * Captured once when the class loads; run() restores stderr to this stream, not to whatever
	 * stderr was when run() was called.
	 */
	private static PrintStream originalErr = System.err;

	public AbstractCliCommand() {
		this.command = null;
	}
	
	
	public AbstractCliCommand(String[] command) {
		this.command = command;
	}
	
	
	public void setInteractive(boolean isInteractive) {
		this.isInteractive = isInteractive;
	}


	
	/**
	 * <p>
	 * Auxiliary method used when processing command line flags. Specifies
	 * processing needed for ad-hoc parameters 
	 * <em>not linked to a specific flag</em> 
	 * but starting with anything but <code>'-'</code>.
	 * <p> 
	 * By default, such an ad-hoc parameter is translated into an error message and
	 * an exception is thrown.
	 * The instance method can (and should) be overridden by the 
	 * implementation of each command.
	 * The default implementation is provided here for completeness only.
	 *   
	 * <p> 
	 * @param nextElement the next parameter in the command line
	 * @throws EdiException to be thrown only if the parameter shall be considered an error.
	 * 
	 */
	public void manageNotFlagParamatersElements(String nextElement, int argumentPosition) throws EdiException {
		
		//defaults to define the ad-hoc aparameter as an error
		EdiBundle.printMessage(
				  "CODCL7034E",
				  new Object[] {nextElement}, //arguments for the ID code
				  this.getClass().getName(), "checkCommandSyntax");
			  throw new EdiException();
	}
	
	
	/**
	 * Parses args against parametersList and dependencyList. On a syntax error the command's
	 * syntax label, when set, is printed before the exception is passed on.
	 */
	public void checkCommandSyntax(String[] args) throws EdiException {
		CommandLineParametersProcessor cliParser = new CommandLineParametersProcessor(this);
		try {
			cliParser.processArgs(args);
		} catch (EdiException e) {
			if (commandSyntaxMessageId != null) {
				CmdMessagePrinter.printLabelString(commandSyntaxMessageId);
			}
			throw e;
		}
	}
	
	/**
	 * Returns 0 when executeCommand finishes and 1 on any EdiException, whether it comes from the
	 * syntax check or from the command. Other exceptions propagate, but stderr is still restored.
	 */
	public int run() {
		this.trace.entry("run");

		ByteArrayOutputStream out = null;
		
		int exitCode = 0;
		
		try {
			// A null command skips the syntax check, so a command built with the no-argument
			// constructor has no flags parsed.
			if(command != null) {
				checkCommandSyntax(command);
			}
			
			trace.debug("Setting custom std err before executing command");
			out	= new ByteArrayOutputStream();
			// While the command runs, anything written to stderr is buffered. It is only sent to
			// trace in the finally block and is never shown to the user.
			System.setErr(new PrintStream(out));
			executeCommand();
		} catch (EdiException e) {
			return 1;
		} finally {
			
			if (null != out && out.toString().length() > 0) {
				trace.debug("Tracing out custom error output");
				trace.debug(out.toString());
			}
			
			System.setErr(originalErr);
		}

		this.trace.exit("run");
		return exitCode;
	}

	/**
	 * Implements the command functionality. 
	 * @throws EdiException to be thrown only if the parameter shall be considered an error.
	 */
	public abstract void executeCommand() throws EdiException;

	
	public String getCommandSyntaxMessageId() {
		return commandSyntaxMessageId;
	}


	public void setCommandSyntaxMessageId(String commandSyntaxMessageId) {
		this.commandSyntaxMessageId = commandSyntaxMessageId;
	}


	public ParameterTemplateList getParametersList() {
		return parametersList;
	}


	public void setParametersList(ParameterTemplateList parametersList) {
		this.parametersList = parametersList;
	}


	public FlagDependencyList getDependencyList() {
		return dependencyList;
	}


	public void setDependencyList(FlagDependencyList dependencyList) {
		this.dependencyList = dependencyList;
	}
	

	/**
	 * SSL properties must be set before the locator builds the stub. A locator ServiceException is
	 * traced and raises CODCL7571E; a malformed URL raises CODCL7581E instead.
	 */
	protected CLIService getCliService() throws ServiceException {
		this.trace.entry("getCliService");
		
		  CLIService service = null;

		 setupSSL();
		 
		 CLIServiceServiceLocator servlocator = new CLIServiceServiceLocator();
		 
		 //Register the inline token
		 QName servicePortName = new QName(servlocator.getCLIServicePortName());
		 // The user token handler is appended to the port's handler chain before the service stub
		 // is created, so every call made through the stub passes through UserTokenHandler.
		 List<Object> chain = servlocator.getHandlerRegistry().getHandlerChain(servicePortName);
		 HandlerInfo info = new HandlerInfo(UserTokenHandler.class, new HashMap<Object, Object>(), new QName[] { servicePortName});
		 chain.add(info);
		 
		try {  
			String url = getCLIServiceURL();
			service =  servlocator.getCLIService(new URL(url));
		} catch (javax.xml.rpc.ServiceException e) {
			
			this.trace.error(e);
			
			throw new ServiceException("CODCL7571E", null);
		} catch (MalformedURLException e) {
			
			this.trace.error(e);
			
			throw new ServiceException("CODCL7581E", new Object[] { getCLIServiceURL() });
			
		}
		
		this.trace.exit("getCliService");
		
		return service;
	}

	/*
	 * Sets up properties related to SSL connection 
	 */
	private void setupSSL() throws ServiceException {
		// Setup SSL
		System.setProperty( "java.protocol.handler.pkgs", "com.ibm.net.ssl.internal.www.protocol");
		// These two properties are set before the path check, so they stay set even when the check
		// throws CODCL7585E.
		System.setProperty("javax.net.ssl.trustStorePassword", TrustStorePasswordToken.instance().getPassword());
		
		String trustStore = CLIProperties.getInstance().getProperty("trustStorePath");
		String sslConfig = CLIProperties.getInstance().getProperty("sslPropsPath");
		//----------------------------------
		// if null is passed as trust store value, then we'll get NPE if we use
		// trustStore.trim()
		if( trustStore == null ||
			trustStore.trim().length() == 0 ||
			sslConfig == null ||
			sslConfig.trim().length() == 0
		) {
			throw new ServiceException("CODCL7585E", null);
		}
		//----------------------------------
		System.setProperty("javax.net.ssl.trustStore", trustStore.trim()); 
		System.setProperty("com.ibm.SSL.ConfigURL", "file:///" + sslConfig.trim());
	}

	
	protected void printError(ServiceException e) {
		
		this.trace.error(e);
		
		CmdMessagePrinter.printMessage(e.getMessageCode(),
				e.getMessageParameters(),
				this,
				"printError");
	}
	
	

	
	/**
	 * A null exception, or one without a cause, gets the generic CODCL7571E. A WebServicesFault
	 * whose fault code local part is FailedAuthentication gets a message that depends on
	 * isInteractive. Any other cause has its text printed to stdout and logged.
	 */
	protected void printError(RemoteException e){
		
		this.trace.entry("printError");
	
		this.trace.error(e);
		
		if(null != e) {
			if (e.getCause() != null) {
				// Only checked when a cause exists, so a WebServicesFault with no cause gets the
				// generic message.
				if (e instanceof WebServicesFault) {
					// get the faultCode part of this error
					QName qn = ((WebServicesFault)e).getFaultCode();
					// it's of the form prefix:localpart
					if (qn.getLocalPart().equals("FailedAuthentication")) {
						if (this.isInteractive) {
							CmdMessagePrinter.printMessage("CODCL7258W",
									this,
									"printError");
						} else {
							CmdMessagePrinter.printMessage("CODCL7586E",
									this,
									"printError");
						}
					} else {
						CmdMessagePrinter.printMessage("CODCL7571E",
								null,
								this,
								"printError");
					}
				} else {
					System.out.println(e.getCause().getLocalizedMessage());
					
					CliLogger.logMessage(this.getClass().getName(),
							"printError",
							e.getCause().getLocalizedMessage(),
							null);
				}
			} else {
				CmdMessagePrinter.printMessage("CODCL7571E",
						null,
						this,
						"printError");
			}
		} else {
			CmdMessagePrinter.printMessage("CODCL7571E",
					null,
					this,
					"printError");
		}
		this.trace.exit("printError");
	}

	private String getCLIServiceURL() throws ServiceException {
		this.trace.entry("getCLIServiceURL");
		
		String url = null;
		
		try {
			int port = Integer.parseInt(CLIProperties.getInstance().getProperty("secureAdminPort"));

			StringBuffer buf = new StringBuffer();
			buf.append("https://localhost:");
			buf.append(port);
	  
			buf.append("/ibm/lmt/services/CLIService");
			url = buf.toString();
			
		} catch (NumberFormatException e) {
			
			CliLogger.logMessage(this.getClass().getName(),
					"getCLIServiceURL",
					e.getMessage(),
					null);
			
			throw new ServiceException("CODCL7585E", null);
		}
		
		this.trace.exit("getCLIServiceURL");
		
		return url.toString();
	}

}
