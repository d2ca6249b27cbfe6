package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean;
import com.ibm.license.mgmt.util.zip.ZipUtility;
import com.ibm.license.mgmt.ws.serialization.service.util.SerializationUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

/**
 * Import software catalog.
 * This command uploads a specified XML file, which has to be a software catalog,
 * to the SLM Server.
 */
public class ImpCat extends AbstractImportXMLCommand {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
        
	//name of the syntax message
	private static final String SYNTAX_MESSAGE = "impcat.syntax";

	/**
	 *  --forceDate
	 */
	private ParameterDefinitionTemplate forceDateFlag = null;
	
    /**
     * --forceSource
     */
    private ParameterDefinitionTemplate forceSourceFlag = null;

	/**
	 * Flag, which specifies the --forceDate option.
	 */
	public static final String FORCE_DATE_FLAG = "forceDate";
	
    /**
     * Flag, which specifies the --forceSource option.
     */
    public static final String FORCE_SOURCE_FLAG = "forceSource";

	
	/**
	 * This method starts the Software Catalog import and
	 * returns the work status ID of that import.
	 * 
	 * @param   service   pointer to the CLI service
	 * @return  work status ID of the import
	 */
    @Override
	String startImport(CLIService service, byte[] xmlContents) 
	throws ServiceException, RemoteException {
		trace.entry("startImport");
		
		// Each force option is true only when its flag was given on the command line.
		final boolean forceDate = (forceDateFlag.hasBeenParsed()) ? true: false;
		final boolean forceSource = (forceSourceFlag.hasBeenParsed()) ? true: false;

		// import the software catalog
		final String workStatusID = service.importSoftwareCatalog(ZipUtility.compress(xmlContents), forceSource, forceDate);
		
		trace.exit("startImport");
		return workStatusID;
	}

	/**
	 * This method carries out the import of the specified XML file, which has to be
	 * a software catalog file.
	 * First it reads the bytes of the specified file, then it sends them
	 * to the SLM Server via the SLM CLI API.
	 * @exception EdiException, runtime exception
	 */
	public void executeCommand() throws EdiException {
		trace.entry("executeCommand");
		
		// Stays null when -f was not parsed, and then reaches startImport as null.
		byte[] xmlContents = null;
		
		// read the XML content of the file
		if (fileNameFlag.hasBeenParsed()) {
			final File file = new File(fileNameFlag.getValue());
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
			} catch (final FileNotFoundException e) {
				trace.error(e);
                CmdMessagePrinter.printMessage("CODCL7050E", 
                        new Object[] { file.getAbsolutePath() }, this.getClass().getName(), 
                        "executeCommand");
                throw new EdiException();
			}			
			
			xmlContents = new byte[(int)file.length()];
			try {
				fis.read(xmlContents, 0, xmlContents.length);
			    fis.close();
			} catch (final IOException e) {
				trace.error(e);
                CmdMessagePrinter.printMessage("CODCL7053E", null, 
                        this.getClass().getName(), "executeCommand");
                throw new EdiException();
			}
		}
		
		String workId = null;
		CLIService service = null;
		try {
			service = getCliService();			
			workId = startImport(service, xmlContents);
			
			// check the work status and print the status depending on it
			checkWorkStatus(service, workId);
		} catch (final ServiceException e) {
			// The server warnings CODBL0002W and CODBL0003W are shown as the CLI messages
			// CODCL7269W and CODCL7270W with the same parameters. checkWorkStatus uses the same
			// mapping, so both paths print the same text. Every branch ends the command with
			// EdiException.
			if (e.getMessageCode().equalsIgnoreCase("CODBL0002W")) {
				final ServiceException e1 = new ServiceException("CODCL7269W", e.getMsgParams());
				printError(e1);
			} else if (e.getMessageCode().equalsIgnoreCase("CODBL0003W")) {
				final ServiceException e1 = new ServiceException("CODCL7270W", e.getMsgParams());
				printError(e1);
			} else {
		        printError(e);
		    }
			throw new EdiException();
		} catch (final RemoteException e) {
			printError(e);
			throw new EdiException();
		}
		
		CmdMessagePrinter.printMessage("CODCL0033I", null, 
				this.getClass().getName(), "executeCommand");
		
		trace.exit("executeCommand");
	}
	
	/**
	 * Periodically checks the status of the import Work and displays
	 * progress messages as the tasks are being processed.
	 * 
	 * @param service   interface to the CLI service
	 * @param workId    string ID of the work to be watched 
	 * @exception EdiException   upon an error
	 */
    @Override
	void checkWorkStatus(CLIService service, String workId) 
		throws EdiException, ServiceException {
		trace.entry("checkWorkStatus");
		
		// Printed once, before polling begins.
		CmdMessagePrinter.printMessage("CODCL0035I", null, 
				this.getClass().getName(), "checkWorkStatus");
		
		WorkStatusBean bean = null;
		// Polls until getWorkStatus is non-zero. Each pass prints progress, sleeps for
		// getTaskSleep and then checks for the two stopping warnings, so the sleep also runs on
		// the last pass.
		do {
			try {
				trace.jtrace("checkWorkStatus", "getting work status");
				bean = service.getWorkStatus(workId);
				trace.jtrace("checkWorkStatus", "work status successfully loaded");
				
				// print work status if the bean is not null
				if (null != bean) {
					System.out.print(getProgress(bean));
				}
				
				try {
					Thread.sleep(getTaskSleep());
				} catch (final InterruptedException e) {
					// An interrupt is only traced, and polling carries on.
					trace.error(e);
				}
				
				// the status code is only checked when a bean was returned
				if (null != bean) {
					// These two warnings end the command at once instead of waiting for the work
					// to finish.
					if ("CODBL0002W".equalsIgnoreCase(bean.getStatusCode())) {
						final ServiceException e = new ServiceException("CODCL7269W", bean.getStatusCodeParams());
						printError(e);
						throw new EdiException();
					} else if ("CODBL0003W".equalsIgnoreCase(bean.getStatusCode())) {
						final ServiceException e = new ServiceException("CODCL7270W", bean.getStatusCodeParams());
						printError(e);
						throw new EdiException();
					}
				}				
			} catch (final RemoteException e) {
				trace.error(e);
				printError(e);
				throw new EdiException();
			} catch (final ServiceException e) {
				trace.error(e);
				printError(e);
				throw new EdiException();
			}
		}
		while (null == bean || WorkStatusBean.IN_PROGRESS == bean.getWorkStatus());
		// Ends the progress line, which was written with print and has no newline.
		System.out.println();
		
		// the bean's status code holds the message ID that was reported
		if (null != bean.getStatusCode()) {
			CmdMessagePrinter.printMessage(bean.getStatusCode(), 
					SerializationUtil.msgParams2Objects(bean.getStatusCodeParams()),
					this.getClass().getName(), "checkWorkStatus");

			// A status code ending in "E" fails the command after its message is printed. Any
			// other code is printed and the command returns normally.
			if (bean.getStatusCode().endsWith("E")) {
				throw new EdiException();
			}
		}
		trace.exit("checkWorkStatus");
	}
	
	@Override
	boolean isShowingProgress() {
		return true;
	}
	
	/**
	 * Constructor. Prepares the list of command's flags.
	 */
	public ImpCat(final String[] args) {
		super(args, SYNTAX_MESSAGE);		
		trace.entry("ImpCat");
		
		forceDateFlag = new ParameterDefinitionTemplate(FORCE_DATE_FLAG, true, false, null);
        forceSourceFlag = new ParameterDefinitionTemplate(FORCE_SOURCE_FLAG, true, false, null);
		
		// parametersList is not created in this class; these flags are added to the list built by
		// the super(args, SYNTAX_MESSAGE) call.
		parametersList.addFlag(forceDateFlag);
        parametersList.addFlag(forceSourceFlag);
		
		trace.exit("ImpCat");
	}
}
