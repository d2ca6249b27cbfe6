/*
 * Processes uploaded files for one agent. Each name must match FILE_NAME_PATTERN, and .gz and .zip
 * contents are decompressed in place. Each file then becomes a MessageInfo carrying the agent id
 * from the common parameters. The first file's name alone picks the business action through
 * UploadFileMapping, and that action receives the whole list. Files must be given through setFiles
 * before handleInput, whose status and return code come from the chosen action.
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

public class UploadFileHandler extends AbstractHandler {
	
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	/**
	 * UploadFileMapping keys its table by these prefixes, compared with group 1 of
	 * FILE_NAME_PATTERN.
	 */
	public static final String UPLOAD_FULL_HW = "tlm_fullhw";
	public static final String UPLOAD_HW = "tlm_hw";
	public static final String UPLOAD_INVENTORY = "tlm_local_sw";
	public static final String UPLOAD_REMOTE_INVENTORY = "tlm_remote_sw";
	public static final String UPLOAD_USE  = "tlm_use";
	public static final String UPLOAD_MOBILITY = "tlm_mobility";
	public static final String UPLOAD_SUBCAPACITY = "tlm_subcapacity";

	
	public static final String ZIP_EXTENSION = "zip";
	public static final String GZIP_EXTENSION = "gz";
	/**
	 * Group 1 is either tlm_remote_sw_ plus a word (the word is group 2) or any word, groups 3 and
	 * 4 are digit runs, and group 5 is the extension. Because \w also matches underscores,
	 * tlm_hw_12-34.gz gives group 1 tlm_hw and group 5 gz. tlm_remote_sw_aix_1-2.xml takes the
	 * first branch, with group 2 aix.
	 */
	public static final String FILE_NAME_PATTERN = "(tlm_remote_sw_(\\w+)|\\w+)_(\\d+)-(\\d+)\\.(zip|gz|xml|txt|cfg)";
	
	private List<FileContent> files;
	private boolean standaloneMode = false;


	public UploadFileHandler(String protocolVersion, CommonServiceParametersBean commonParameters) {
		super(protocolVersion, commonParameters);
	}

	public void handleInput() throws SlmException {
		trace.jlog("handleInput", "begin with standalone mode = " + standaloneMode);		

		boolean status = false;
		// Decompression must come first, because processFiles copies each file's current content
		// into its MessageInfo.
		unzipFileContent();
		List<MessageInfo> messageInfoList = processFiles();
		// Only the first file's name, in setFiles order, selects the action for the whole batch.
		String fileName = messageInfoList.get(0).getFileName();
				
		UploadMessage businessAction = UploadFileMapping.getClassToHandleRequest(fileName);
		businessAction.setMessage(messageInfoList);
		businessAction.setStandaloneMode(standaloneMode);
		if (standaloneMode) {
			// Standalone local inventory uploads call executeNoTransaction; other standalone
			// uploads call doAction.
			if (fileName.startsWith("tlm_local_sw")){				
				//totally not transaction save way
				status = businessAction.executeNoTransaction();
			} else {
				status = businessAction.doAction();
			}
		} else {
			status = businessAction.execute();
		}
		
		setStatus(status);
		setReturnCode(businessAction.getReturnCode());
		trace.exit("handleInput");
	}
	
	public void setFiles(List<FileContent> files) {
		this.files = files;
	}
	
	/**
	 * Turns an IOException from ZipUtility into an SlmException after tracing the cause;
	 * decompressZip does the same for zip.
	 */
	private byte[] decompressGzip(byte[] fileContent) throws SlmException {
		trace.entry("decompressGzip");
		
		ZipUtility zip = new ZipUtility();
		byte[] uncompressedContent;
		try {
			uncompressedContent = zip.unGzip(fileContent);
		} catch (IOException e) {
			trace.jerror("decompressGzip", e);
			trace.jlog("decompressGzip", "Cannot decompress uploaded file, file seems corrupted!");
			throw new SlmException("CODIF8150E", new Object[0]);
		}
		
		trace.exit("decompressGzip");
		return uncompressedContent;
	}
	
	private byte[] decompressZip(byte[] fileContent) throws SlmException{
		trace.entry("decompressZip");
			
		ZipUtility zip = new ZipUtility();
		byte[] uncompressedContent;
		try {
			uncompressedContent = zip.unZip(fileContent);
		} catch (IOException e) {
			trace.jerror("decompressZip", e);
			trace.jlog("decompressGzip", "Cannot decompress uploaded file, file seems corrupted!");
			throw new SlmException("CODIF8150E", new Object[0]);
		}

		trace.exit("decompressZip");
		return uncompressedContent;
	}
	
	private void unzipFileContent() throws SlmException {
		trace.entry("unzipFileContent");
		
		// A name that does not match stops the loop with an exception, and files before it stay
		// decompressed. Files ending in xml, txt or cfg keep their bytes as they are.
		for (FileContent fileContents : files) {
			String fileName = fileContents.getFileName();
			Pattern pattern = Pattern.compile(FILE_NAME_PATTERN);
			Matcher matcher = pattern.matcher(fileName);
			byte[] unzippedFileContent;

			if(matcher.matches()) {

				if (GZIP_EXTENSION.equalsIgnoreCase(matcher.group(5))) {
					unzippedFileContent = decompressGzip(fileContents.getFileContent());
					fileContents.setFileContent(unzippedFileContent);
				} else if (ZIP_EXTENSION.equalsIgnoreCase(matcher.group(5))) {
					unzippedFileContent = decompressZip(fileContents.getFileContent());
					fileContents.setFileContent(unzippedFileContent);
				}
			} else {
				trace.jlog("getClassToHandleRequest", "Filename not supported, filename = " + fileName);
				throw new SlmException ("CODIF8148E", new Object[] {fileName});
			}
			
		} // end for (FileContent fileContents : files)

		trace.exit("unzipFileContent");
	}

	
	/**
	 * Builds one MessageInfo per file in list order, with the agent id from the common parameters.
	 */
	private List<MessageInfo> processFiles() {
		trace.entry("processFiles");
				
		List<MessageInfo> messageInfoList = new ArrayList<MessageInfo> ();
		
		for(FileContent file :files){
			MessageInfo info = new MessageInfo(getCommonParameters().getAgentId(), 0, 
					file.getFileName(), file.getFileContent());
			messageInfoList.add(info);
		}
		
		trace.exit("processFiles");
		return messageInfoList;
	}

	public void setStandaloneMode(boolean standaloneMode) {
		this.standaloneMode = standaloneMode;
	}
	
	public boolean isStandaloneMode() {
		return this.standaloneMode;
	}
}
