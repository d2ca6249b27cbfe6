package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.rmi.RemoteException;

/**
 * This command uploads a network scan result file specified to the SLM service
 * by calling the <i>importDiscovery()</i> method of the CLI service.
 * No progress is shown by this command.
 */
public class ImpNetScan extends AbstractImportXMLCommand {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
    
	
	//name of the syntax message
	private static final String SYNTAX_MESSAGE = "impnetscan.syntax";
	
	/**
	 * This method actually implements the import network scan task.
	 * 
	 * @param service       pointer to the interface to the CLI service
	 * @param xmlContents   XML file contents to be processed
	 * @return work status ID of the import
	 */
    @Override
	String  startImport(CLIService service, byte[] xmlContents) 
		throws ServiceException, RemoteException {
		// The contents are compressed before upload, as in the catalog import, but no force
		// options apply to a network scan.
		trace.entry("startImport");
		
		// import the discovery
		final String workStatusID = service.importDiscovery(ZipUtility.compress(xmlContents));
		
		trace.exit("startImport");
		return workStatusID;
	}
	
	@Override
	boolean isShowingProgress() {
		return false;
	}
	
	/**
	 * Constructor.
	 */
	public ImpNetScan(final String[] args) {
		// Adds no flags of its own; every flag comes from the superclass set up with the
		// impnetscan syntax message.
		super(args, SYNTAX_MESSAGE);
		trace.entry("ImpNetScan");
		trace.exit("ImpNetScan");
	}
}
