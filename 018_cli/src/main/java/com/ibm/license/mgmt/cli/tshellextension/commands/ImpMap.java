package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * This Class provides instruments for load mapping XML
 */
public class ImpMap extends AbstractCliCommand {

	//---------------------------------------
    // CONSTANTS
    //---------------------------------------
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
	
	/** flag that specifies filename */
	private static final String FILE_NAME_FLAG = "f";
	
	/** definition of the -f fileName flag */
	private ParameterDefinitionTemplate fileNameFlag = null;
	
	/** pointer to the set of messages for the impmap command */
    private static final String IMPMAP_SYNTAX_MSG = "impmap.syntax";

    
    
	/**
	 * Constructor. Prepares the list of command's flags.
	 */
	public ImpMap(String[] args) {
		super(args);
	
		trace = new TraceHandler.TraceFeeder(ImpMap.class);
		trace.entry("ImpMap");
		
		commandSyntaxMessageId = IMPMAP_SYNTAX_MSG;

		// Specify flag dependencies. none

		dependencyList = new FlagDependencyList();

		// Create flags of the ImportMap command

    	fileNameFlag = new ParameterDefinitionTemplate(FILE_NAME_FLAG, false, true, null);

		// Add flags to the list
    	parametersList = new ParameterTemplateList();
    	// -f is the only flag of this command.
    	parametersList.addFlag(fileNameFlag);
    	
    	trace.exit("ImpMap");
	}

	/**
	 * This method reads the specified mapping file, zips it and passes it to importConfMapping.
	 */
	public void executeCommand() throws EdiException {
		trace.entry("executeCommand");
		
		// read the XML content of the file
		if (fileNameFlag.hasBeenParsed()) {
			final File file = new File(fileNameFlag.getValue());
			FileInputStream fis = null;
			byte[][] xmlContents = (byte[][]) null;
			try {
				fis = new FileInputStream(file);
			} catch (final FileNotFoundException e) {
				trace.error(e);
                CmdMessagePrinter.printMessage("CODCL7050E", 
                        new Object[] { file.getAbsolutePath() }, this.getClass().getName(), 
                        "executeCommand");
                throw new EdiException();
			}
			
			// A single-element array of contents pairs with the single-entry name list. zip
			// receives them in parallel, so index 0 of each belongs to the same entry, named by
			// the file name without its directory.
			xmlContents = new byte[1][(int)file.length()];
			ArrayList<String> entries = new ArrayList<String>();
			entries.add(file.getName());
			byte[] buffer = null;
			try {
				fis.read(xmlContents[0], 0, xmlContents[0].length);
			    fis.close();
			    ZipUtility zu = new ZipUtility();
			    buffer = zu.zip(entries, xmlContents);
			} catch (final Exception e) {
				trace.error(e);
                CmdMessagePrinter.printMessage("CODCL7053E", null, 
                        this.getClass().getName(), "executeCommand");
                throw new EdiException();
			}
			
			try {		
				final CLIService service = getCliService();
				// Only the zipped buffer is built from user input; the other two arguments are
				// fixed.
				service.importConfMapping(buffer, null, true);
			} catch (final ServiceException e) {
				printError(e);
				throw new EdiException();
			} catch (final RemoteException e) {
				printError(e);
				throw new EdiException();
			}
			
		}
		
		// Without -f nothing is read or sent, yet this completion message is still printed.
		CmdMessagePrinter.printMessage("CODCL0033I", null, 
				this.getClass().getName(), "executeCommand");
		trace.exit("executeCommand");
	}
}
