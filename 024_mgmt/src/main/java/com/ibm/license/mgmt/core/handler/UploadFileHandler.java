/*
 * Handles an agent's file upload. Each file name is checked against a name pattern, gzip or zip
 * content is decompressed in place, and every file becomes a MessageInfo tagged with the agent id.
 * The first file's name alone selects, through UploadFileMapping, the UploadMessage action that
 * receives the whole list. setFiles must be called before handleInput. In standalone mode local
 * inventory uploads run without a transaction and other uploads through doAction; otherwise
 * execute is used, and the action's result and return code become this handler's.
 */
package com.ibm.license.mgmt.core.handler;

import com.ibm.license.mgmt.core.blaction.MessageInfo;
import com.ibm.license.mgmt.core.blaction.UploadMessage;
import com.ibm.license.mgmt.core.handler.utils.CommonServiceParametersBean;
import com.ibm.license.mgmt.core.handler.utils.FileContent;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handler class of the 'uploadFiles' protocol
 */
public class UploadFileHandler extends AbstractHandler {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * File name prefixes; UploadFileMapping uses them as keys to choose the upload action.
	 */
	public static final String UPLOAD_FULL_HW = "tlm_fullhw";
	public static final String UPLOAD_HW = "tlm_hw";
	public static final String UPLOAD_INVENTORY = "tlm_local_sw";
	public static final String UPLOAD_REMOTE_INVENTORY = "tlm_remote_sw";
	public static final String UPLOAD_USE = "tlm_use";
	public static final String UPLOAD_MOBILITY = "tlm_mobility"; 
	public static final String UPLOAD_SUBCAPACITY = "tlm_subcapacity"; 
	public static final String ZIP_EXTENSION = "zip";
	public static final String GZIP_EXTENSION = "gz";
	/**
	 * Group 1 is the prefix used for mapping, group 2 the suffix after the remote inventory
	 * prefix, groups 3 and 4 the two numbers, and group 5 the extension. For "tlm_hw_12-34.gz",
	 * group 1 is "tlm_hw" and group 5 is "gz". The pattern is case-sensitive, so only lower-case
	 * extensions match.
	 */
	public static final String FILE_NAME_PATTERN = "(" + UPLOAD_REMOTE_INVENTORY + "_(\\w+)|\\w+)_(\\d+)-(\\d+)\\.(" + ZIP_EXTENSION + "|" + GZIP_EXTENSION + "|xml|txt|cfg)";

	private List<FileContent> files;
	
	private boolean standaloneMode = false;

	public UploadFileHandler(String version, 
			CommonServiceParametersBean commonParameters) {
		super(version, commonParameters);
	}
	
	/**
	 * Handles the uploaded files.
	 * @throws SlmException 
	 */
	public void handleInput() throws SlmException {
		trace.jlog("handleInput", "begin with standalone mode = "
				+ standaloneMode);

		int returnCode = 0;

		// ----------------------------------
		// unzip storage elements
		// ----------------------------------
		unzipFileContent();

		// ----------------------------------
		// create local bean
		// ----------------------------------
		List<MessageInfo> messages = processFiles();
		// All messages go to the action chosen by the first file's name, whatever the names of the
		// later files.
		String firstMessageFilename = messages.get(0).getFileName(); 

		UploadMessage uploadMessage = UploadFileMapping
				.getClassToHandleRequest(firstMessageFilename);
		uploadMessage.setMessage(messages);
		uploadMessage.setStandaloneMode(standaloneMode);
		
		// ----------------------------------
		// upload info
		// ----------------------------------
		boolean result = false;

		if(this.standaloneMode){
			// This prefix test also covers names such as "tlm_local_sw_1-2.xml", since it checks
			// only how the name starts.
			if(firstMessageFilename.startsWith(UPLOAD_INVENTORY))
				result = uploadMessage.executeNoTransaction();
			else
				result = uploadMessage.doAction();
		}
		else
			result = uploadMessage.execute();

		// Status and return code both come from the upload action, not from the decompression
		// steps, which signal failure by throwing.
		setStatus(result);
		setReturnCode(uploadMessage.getReturnCode());
		trace.exit("handleInput");
	}

	/*
	 * ----------------------------------------- SETTERS
	 * -----------------------------------------
	 */

	public void setFiles(List<FileContent> files) {
		this.files = files;
	}

	/* ******************************************************************** */
	/* **************** decompress uploaded data if needed **************** */
	/* ******************************************************************** */

	private byte[] decompressGzip(byte[] gzipFile) throws SlmException {
		trace.entry("decompressGzip");
		ZipUtility zipUtil = new ZipUtility();
		byte[] internalFileContent = null;

		try {
			internalFileContent = zipUtil.unGzip(gzipFile);
		} catch (IOException e) {
			trace.jerror("decompressGzip", e);
			trace
					.jlog(
							"decompressGzip",
							"Cannot decompress uploaded file, file seems corrupted!");
			// The IOException is traced and replaced by CODIF8150E, so one corrupt file stops the
			// whole upload before any message is built.
			throw new SlmException("CODIF8150E", new Object[] {});
		}
		trace.exit("decompressGzip");
		return internalFileContent;

	}

	private byte[] decompressZip(byte[] gzipFile) throws SlmException {
		trace.entry("decompressZip");
		ZipUtility zipUtil = new ZipUtility();
		byte[] internalFileContent = null;

		try {
			internalFileContent = zipUtil.unZip(gzipFile);
		} catch (IOException e) {
			trace.jerror("decompressZip", e);
			trace
					.jlog(
							"decompressGzip",
							"Cannot decompress uploaded file, file seems corrupted!");
			throw new SlmException("CODIF8150E", new Object[] {});
		}
		trace.exit("decompressZip");
		return internalFileContent;

	}

	/* ******************************************************************** */
	/* **************** decompress uploaded data if needed **************** */
	/* ******************************************************************** */

	private void unzipFileContent() throws SlmException {
		trace.entry("unzipFileContent");

		// Each FileContent's bytes are replaced in place, so processFiles later reads the expanded
		// content. Files ending in xml, txt or cfg keep their bytes unchanged.
		for (FileContent fileContent : files) {
			String fileName = fileContent.getFileName();

			Pattern pattern = Pattern.compile(FILE_NAME_PATTERN);
			Matcher matcher = pattern.matcher(fileName);

			if (matcher.matches()) {
				if (GZIP_EXTENSION.equalsIgnoreCase(matcher.group(5))) {

					fileContent.setFileContent(decompressGzip(fileContent
							.getFileContent()));
				} else if (ZIP_EXTENSION.equalsIgnoreCase(matcher.group(5))) {
					// Overwrites only files with zipped content
					fileContent.setFileContent(decompressZip(fileContent
							.getFileContent()));
				}
			} else {
				trace.jlog("getClassToHandleRequest",
						"Filename not supported, filename = " + fileName);
				// A name that does not match rejects the whole upload with CODIF8148E, even if
				// earlier files in the list were already decompressed.
				throw new SlmException("CODIF8148E",
						new Object[] { fileName });
			}

		}
		trace.exit("unzipFileContent");
	}

	/* ******************************************************************** */
	/* ********************* process files to objects ********************* */
	/* ******************************************************************** */

	private List<MessageInfo> processFiles() {
		trace.entry("processFiles");

		List<MessageInfo> messages = new ArrayList<MessageInfo>();

		for (FileContent fileContent : files) {
			// Each message carries the agent id from the common parameters and the file's bytes
			// after decompression; the list keeps the order of the files.
			messages.add(new MessageInfo(getCommonParameters().getAgentId(), 0, fileContent
					.getFileName(), fileContent.getFileContent()));
		}

		trace.exit("processFiles");

		return messages;
	}

	/* **************************************************************** */
	/*                                                                  */
	/* ***************************** STANDALONE ************************* */
	/*                                                                  */
	/* **************************************************************** */

	/**
	 * Sets the stand-alone flag.
	 * 
	 * @param standaloneMode
	 *            is running in stand-alone mode (true) or not (false)
	 */

	public void setStandaloneMode(boolean standaloneMode) {
		// Read only in handleInput, where it selects the execution path and is passed on to the
		// upload action.
		this.standaloneMode = standaloneMode;
	}

	/**
	 * @return true if running in stand-alone mode
	 */
	public boolean isStandaloneMode() {
		return standaloneMode;
	}

	
}
