package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.core.admin.edi.EdiBundle;
import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.log.Level;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Super class for all Command Line Actions
 */
public abstract class AbstractCLIAction extends AbstractAction {

	/**
	 * Denotes the copyright.
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * The name of the admin application archive within the base path.
	 */
	private static final String ADMINEAR = "SLM_Admin_Application.ear";
	
	/**
	 * The Path to CLI tools
	 */
	private static final String CLIPATH = "cli" + File.separator;

	/**
	 * Given a string with path to a file tries to per form the file object
	 * @param inputfilename
	 * @return file object
	 * @throws SlmException
	 */
	protected File assignFile(String inputfilename) throws SlmException {
		File actualInputFile;
		// A name wrapped in double quotes, as a shell may pass it, has the quotes stripped; a lone
		// leading or trailing quote is kept.
		if (inputfilename.startsWith("\"") && inputfilename.endsWith("\"")) {
			String infile = inputfilename.substring(1, inputfilename.length() -1);
			inputfilename = infile;
		}
		final File inputFile = new File(inputfilename);
		String completeFilename;
		if (! inputFile.isAbsolute()) { // relative paths are resolved against the cli directory
		    String basepath = SlmRoot.getInstance().getBasePath();
		    // The install path is the base path cut at the admin archive name, so a relative
		    // "x.xml" resolves to the install path plus "cli", the platform separator and "x.xml".
		    String installpath = basepath.substring(0, basepath.indexOf(ADMINEAR));
		    completeFilename = installpath + CLIPATH + inputfilename;
		}
		else {
			completeFilename = inputfilename;
		}
		actualInputFile = new File(completeFilename);
		// A directory is rejected like a missing file, and the UI gets the catalogmgr.fileerror
		// message key.
		if(!actualInputFile.exists() || actualInputFile.isDirectory()) {
			trace.jlog("assignFile", "the input file does not exist " +
					inputFile.getAbsolutePath());
			setActionStatusMessage("catalogmgr.fileerror");
			throw new SlmException("File not found");
		}
		trace.exit("assignFile");
		return actualInputFile;
	}

	/**
	 * 
	 * @param param path to a potential place where a user want to place an output
	 * @return a File that represents path in a system, which can be considered as
	 * an output
	 */
	protected File assignOutputDir(String param) throws SlmException{
		trace.debug("assignOutputDir param: " + param);
		param = doubleQuoteParamCleaner(param);
		File outputPath = new File(param);
		// The path must be an existing, writable directory; quotes are stripped first, so a quoted
		// path is checked without them.
		if(!outputPath.isDirectory() || !outputPath.canWrite()) {
			trace.log("assignOutputDir:output cannot be written:" + outputPath.getAbsolutePath());
			EdiBundle.printMessage("edi.PathNotExist",
					new Object[]{outputPath.getAbsolutePath()}, Level.ERROR, getClass().getName(), "assignOutputDir");
			throw new SlmException("Path not exist");
		}
		return outputPath;
	}
	
	protected String doubleQuoteParamCleaner(String param) {
		trace.debug("doubleQuoteParamCleaner param: " + param);
		if (param.startsWith("\"") && param.endsWith("\"")) {
			String infile = param.substring(1, param.length() -1);
			param = infile;
		}
		return param;
	}

	/**
	 * Gets a string representing the content of an xml file
	 * 
	 * @param fileName A reference to the xml file
	 */
	protected String fillStringFromXmlFile(File fileName) throws SlmException {
		trace.entry("fillStringFromXmlFile");
		FileInputStream fis = null;
		boolean exc = false;
		String fileString = null;
		try {
			fis = new FileInputStream(fileName);
			// The whole file is read into one buffer sized from its length and decoded as UTF-8.
			byte[] bytes = new byte[(int) fileName.length()];
			fis.read(bytes, 0, (int) fileName.length());
			fileString = new String(bytes, "UTF-8");
		} catch (IOException e) {
			exc = true;
			trace.jerror("fillStringFromXmlFile", e);
		} finally {
			FileUtils.closeStream(fis);
		}
		// exc is tested first, so fileString is never dereferenced when reading failed; an empty
		// file is treated the same as an unreadable one.
		if (exc || fileString.length() == 0) {
			setActionStatusMessage("eeimport.eeFileCorruptOrEmptyOrNoRead");
			throw new SlmException("File corrupted or empty or missing permission");

		}
		trace.exit("fillStringFromXmlFile");
		return fileString;
	}
	
	protected void createZipFromList(File zipFile, List filesToZip) throws SlmException {
		byte[] buffer = new byte[1024];
		FileInputStream fileInputStream = null;
		ZipOutputStream zipStream = null;
		try {
			zipStream = new ZipOutputStream(new  FileOutputStream(zipFile));
			Iterator fileIterator = filesToZip.iterator();
			while(fileIterator.hasNext()){
				File file = (File)fileIterator.next();
				fileInputStream = new FileInputStream(file);
				int bufferLength = 0;
				// Entries are named by the bare file name, so two files with the same name in
				// different directories make ZipOutputStream throw, which surfaces as
				// SlmException.
				ZipEntry zipEntry = new ZipEntry(file.getName());
				zipStream.putNextEntry(zipEntry);
				while ((bufferLength = fileInputStream.read(buffer)) != -1) {
					zipStream.write(buffer, 0, bufferLength);
				}
				zipStream.closeEntry();
				FileUtils.closeStream(fileInputStream);
			}
		} catch (Exception exc) {
			trace.jerror("createZipFromList(File,List)", exc);
			throw new SlmException(exc.getMessage());
		} finally {
			FileUtils.closeStream(fileInputStream);
			FileUtils.closeStream(zipStream);
		}
	}
}
