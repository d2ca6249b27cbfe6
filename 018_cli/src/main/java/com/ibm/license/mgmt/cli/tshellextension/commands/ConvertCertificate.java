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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Command that zips the P12 files of a keystore directory, has the server convert them, and
 * unpacks the returned zip into that same directory.
 */
public class ConvertCertificate extends AbstractCliCommand {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private static final String KEYSTORE_DIRECTORY_FLAG = "d";

	private static final String INPUT_FILE_FLAG = "f";

	private static final String P12_PASSWORD_FLAG = "p";

	private static final String CMS_PASSWORD_FLAG = "op";
	
	private static final String OS400_FLAG = "os400";

	private ParameterDefinitionTemplate keystoreDirectoryFlag = null;

	private ParameterDefinitionTemplate inputFileFlag = null;

	private ParameterDefinitionTemplate p12PasswordFlag = null;

	private ParameterDefinitionTemplate cmsPasswordFlag = null;
	
	private ParameterDefinitionTemplate os400Flag = null;

	private static final String CC__SYNTAX_MSG = "convertcertificate.syntax";
	
	private ArrayList<File> p12Files = null;
	
	private ArrayList<String> p12UserSelectedFiles = null;
	
	public ConvertCertificate(String[] args) {
		super(args);
		trace = new TraceHandler.TraceFeeder(ConvertCertificate.class);
		trace.entry("ConvertCertificate");
		commandSyntaxMessageId = CC__SYNTAX_MSG; 
		dependencyList = new FlagDependencyList(); // No dependencies for this flag.

		keystoreDirectoryFlag = new ParameterDefinitionTemplate(
				KEYSTORE_DIRECTORY_FLAG, false, true, null);
		inputFileFlag = new ParameterDefinitionTemplate(INPUT_FILE_FLAG,
				true, true, null);
		p12PasswordFlag = new ParameterDefinitionTemplate(
				P12_PASSWORD_FLAG, false, true, null);
		cmsPasswordFlag = new ParameterDefinitionTemplate(
				CMS_PASSWORD_FLAG, false, true, null);
		// The -os400 flag is declared mandatory and accepts only y, n, Y or N; line 245
		// lower-cases the value, so both "Y" and "y" turn os400 on.
		os400Flag = new ParameterDefinitionTemplate(OS400_FLAG, true, true, null, new String[] {"y", "n", "Y", "N"});

		parametersList = new ParameterTemplateList();
		parametersList.addFlag(keystoreDirectoryFlag);
		parametersList.addFlag(inputFileFlag);
		parametersList.addFlag(p12PasswordFlag);
		parametersList.addFlag(cmsPasswordFlag);
		parametersList.addFlag(os400Flag);

		trace.exit("ConvertCertificate");
	}

	/**
	 * Send the P12 files of the keystore directory to the server for conversion
	 * and unpack the converted result into the keystore directory.
	 * 
	 * @see com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand#executeCommand()
	 */
	@Override
	public void executeCommand() throws EdiException {
		trace.entry("executeCommand");
		// When -f is given, only the names listed in that file are sent; otherwise
		// p12UserSelectedFiles stays null, and getP12Files then takes every .p12 file in the
		// directory.
		if (inputFileFlag.hasBeenParsed()) {
			p12UserSelectedFiles = getPredefinedP12Names(inputFileFlag.getValue());
		} // if

		p12Files = getP12Files(keystoreDirectoryFlag.getValue(), p12UserSelectedFiles);
		byte[] buffer = p12ToCompressedByteArray(p12Files);
		// send the P12 files to the server.		
		boolean os400 = false;		
		if (os400Flag.hasBeenParsed()){
			if (os400Flag.getValue().toLowerCase().equals("y")){
				os400 = true;
			}				
		} 		
		try {
			CLIService service = getCliService();
			// The converted result is unpacked into the keystore directory given by -d, the same
			// directory the P12 files were read from.
			byte[] converted = service.convertCertificate(buffer, null, p12PasswordFlag.getValue(), cmsPasswordFlag.getValue(), os400);			
			compressedByteArrayToP12(converted);
		}// end try
		catch (ServiceException e) 
		{
			printError(e);
			throw new EdiException();
		}
		catch (RemoteException e)
		{
			printError(e);
			throw new EdiException();
		}
		CmdMessagePrinter.printMessage(
			"CODCL0033I", // command completed successfully 
			null, 
			this.getClass().getName(), 
			"executeCommand"); 
		trace.exit("executeCommand");
	}
	
	/** 
	 * Get a list of P12 file names as strings defined using the -f flag on the command line. 
	 *  
	 * @param fileName the file that contains the list of file names
	 * @return ArrayList of strings
	 * @throws EdiException
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<String> getPredefinedP12Names(String fileName) throws EdiException {
		trace.entry("getPredefinedP12Files");
		// Lines are trimmed and blank lines skipped, so a list holding only whitespace gives an
		// empty, non-null list, and getP12Files then stops with CODCL7111E. Duplicate names are
		// kept, so the same file is added twice.
		ArrayList<String> predefinedNames = new ArrayList();
		File file = new File(fileName);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = null;
			while ((line = reader.readLine()) != null) {
				String trimmedLine = line.trim();
				if (trimmedLine.length() > 0) {
					predefinedNames.add(trimmedLine);
				} // if
			}// while
		}// try
		catch (FileNotFoundException e) { // file does not exists
			trace.error(e);
			CmdMessagePrinter.printMessage("CODCL7050E", // Cannot access the file {0}
					new Object[] { fileName }, 
					this.getClass().getName(), "getPredefinedP12Files"); 
			throw new EdiException();
		}// catch file not found
		catch (IOException e) { // could not read file contents
			trace.error(e);
			CmdMessagePrinter.printMessage("CODCL7053E", // An internal error occurred while running the command - check your log for more information
					null, this.getClass().getName(), "getPredefinedP12Files"); 
			throw new EdiException();
		}// catch io exceptions
		finally {
			// The reader is closed on every path, including after an error; a failure while
			// closing is only traced, so it cannot hide the original error.
			try { // close the file
				if (null != reader) {
					reader.close();
				} // if
			}// try close
			catch (IOException e) {
				trace.error(e);
			}// catch io exceptions
		}// finally 	
		trace.exit("getPredefinedP12Files");
		return predefinedNames;
	} // getPredefinedP12Names
	
	/**
	 * Return an array with all files to convert
	 *  
	 * @param keystoreDirectory
	 * @param userSelectedFiles
	 * @return
	 * @throws EdiException
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<File> getP12Files(String keystoreDirectory, ArrayList<String> userSelectedFiles) throws EdiException {
		trace.entry("getP12Files");

		File keystore = new File(keystoreDirectory);
		// The directory must exist before anything is zipped; a missing path or a plain file stops
		// the command with CODCL7050E.
		if(!(keystore.exists() && keystore.isDirectory())) {
			CmdMessagePrinter.printMessage("CODCL7050E", // Cannot access the file {0}
				new Object[] {keystore.getAbsolutePath()}, 
				this.getClass().getName(), 
				"getP12Files"); 
			throw new EdiException();
		}
		ArrayList<File> p12Files = new ArrayList();
		if(null == userSelectedFiles) {			
		FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// Only the text after the last dot is compared, ignoring case: "a.P12"
					// matches, while "a.p12.bak" and a bare "p12" with no dot do not.
					int index = name.lastIndexOf(".");
					if(-1 != index) {
							String ext = name.substring(index);
							if(ext.toLowerCase().equals(".p12")) {
								return true;
							} // if
						} // if
					return false;
				} // accept
			}; // filter
			String[] p12FileNames = keystore.list(filter);
			for(String p12 : p12FileNames) {
				p12Files.add(new File(keystore.getAbsolutePath() + File.separator + p12));
			} // for 
		}
		else {
			for(String file : userSelectedFiles) {
				// Listed names are resolved relative to the keystore directory, not the current
				// working directory.
				File expectedFile = new File(keystore, file);
				if(expectedFile.exists() && !expectedFile.isDirectory()) {
					p12Files.add(expectedFile);
				} // if
				else {// fail at once on one missing file.
					CmdMessagePrinter.printMessage("CODCL7050E", 
							new Object[] {expectedFile.getAbsolutePath()}, 
							this.getClass().getName(), 
							"getP12Files"); 
					CmdMessagePrinter.printMessage("CODCL7112E", 
							new Object[] {inputFileFlag.getValue()}, 
							this.getClass().getName(), 
							"getP12Files"); 
					throw new EdiException();					
				} //else print error and stop
			} // for
		} // if
		if(0 == p12Files.size())	{ // if there are no files to process scream and stop :-)
			CmdMessagePrinter.printMessage("CODCL7111E", 
				new Object[] {keystoreDirectory}, 
				this.getClass().getName(), "getP12Files"); 
			throw new EdiException();
		} // if no files to process
		trace.exit("getP12Files");
		return p12Files;
	} // getP12Files
	
	/**
	 * Zip the given P12 files into a temporary file and return its contents.
	 * 
	 * @param p12Files A collection of P12 files to put into a single zip file. 
	 * @return
	 * @throws EdiException
	 */
	private byte[] p12ToCompressedByteArray(ArrayList<File> p12Files) throws EdiException {
		trace.entry("p12ToCompressedByteArray");
		File zipFile = null;
		try {
			// The zip is built in the default temp directory, and the finally block below removes
			// it on both success and failure.
			zipFile = File.createTempFile("~cli", null);
		} 
		catch (IOException e) { 
			trace.error(e);
			CmdMessagePrinter.printMessage("CODCL7050E", // Cannot access the file {0}
				new Object[] { zipFile != null ? zipFile.getParent() : System.getProperty("java.io.tmpdir") }, 
				this.getClass().getName(), "p12ToCompressedByteArray"); 
			throw new EdiException();
		}
		byte[] buffer = null;
		FileInputStream fis = null; // file upload stream			
		try {
			ZipUtility zipper = new ZipUtility();
			zipper.zip(p12Files, zipFile);
			fis = new FileInputStream(zipFile);
			// The buffer is sized from the finished zip file and filled with a single read call.
			buffer = new byte[(int) zipFile.length()];
			fis.read(buffer, 0, buffer.length);
		} 
		catch (Exception e) { // any io exceptions
			trace.error(e);
			CmdMessagePrinter.printMessage("CODCL7053E", // An internal error occurred while running the command - check your log for more information
					null,
					this.getClass().getName(), "p12ToCompressedByteArray"); 
			throw new EdiException();
		}// catch io exception
		finally {
			try { // close fis 
				if (fis != null) {
					fis.close();
				}
			}// try close
			catch (IOException e) {
				trace.error(e);
			}// catch io exceptions					
			if(zipFile.exists()) {
				zipFile.delete();
			} // if zipFile should be removed
		} // finally
		trace.exit("p12ToCompressedByteArray");
		return buffer;
	} // p12ToCompressedByteArray
	
	/**
	 * Write a byte array to a temporary zip file in the keystore directory and unzip it.
	 * 
	 * @param buffer The byte array that holds the zipped p12 information. 
	 * @throws EdiException
	 */
	private void compressedByteArrayToP12(byte[] buffer) throws EdiException {
		trace.entry("compressedByteArrayToP12");
		File zipFile = null;
		FileOutputStream fos = null;
		// create a temporary zip file
		try {
			// Unlike the outgoing zip, this temporary file is created inside the keystore
			// directory given by -d.
			zipFile = File.createTempFile("~cli", null, new File(keystoreDirectoryFlag.getValue()));
			fos = new FileOutputStream(zipFile);
		}
		// any io exceptions
		catch (IOException e) {
			trace.error(e);
			CmdMessagePrinter
					.printMessage("CODCL7050E", // Cannot access the file {0}
							new Object[] { zipFile != null ? zipFile.getParent() : keystoreDirectoryFlag.getValue() }, this
									.getClass().getName(),
							"compressedByteArrayToP12");
			throw new EdiException();
		}
		try {
			fos.write(buffer, 0, buffer.length);
			// The stream is closed before unzipping, so the complete zip is on disk when the unzip
			// reads it.
			fos.close();
			ZipUtility unzipper = new ZipUtility();
			unzipper.unzip(zipFile);
		} 
		catch (Exception e) { // any trouble during the unzip 
			trace.error(e);
			CmdMessagePrinter.printMessage("CODCL7053E", // An internal error occurred while running the command - check your log for more information
					null,
					this.getClass().getName(), "compressedByteArrayToP12"); 
			throw new EdiException();
		}// catch trouble during unzip of the p12 
		finally {
			// zipFile is never null here, because a failure to create it already threw above.
			if(zipFile.exists()) {
				zipFile.delete();
			} // if zipFile should be removed
		} // finally
		trace.exit("compressedByteArrayToP12");
	} // compressedByteArrayToP12 
	
} // ConvertCertificate
