/*
 * Serves a file download request. handleInput parses the stored message lines and checks that
 * every required key has a value. It then hands the file type, OS name, catalog version, protocol
 * version and agent id to a DownloadFile action. The action's status and return code are recorded
 * on every run, but its redirect flag, file URL, content, version and hash are copied only when
 * the status is true. setLines must be called before handleInput.
 */
package com.ibm.license.mgmt.msghandler.core.handler;

import com.ibm.license.mgmt.core.handler.AbstractHandler;
import com.ibm.license.mgmt.core.handler.utils.CommonServiceParametersBean;
import com.ibm.license.mgmt.core.util.KeyValueParser;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.core.blaction.DownloadFile;

import java.util.List;
import java.util.Map;

public class DownloadFileHandler extends AbstractHandler {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	public static final int DOWNLOAD_CONFIG_HW = 0;

	public static final int DOWNLOAD_CONFIG_FULL_HW = 1;

	public static final int DOWNLOAD_CONFIG_LOCAL_SW = 2;

	public static final int DOWNLOAD_CONFIG_REMOTE_SW = 3;

	public static final int DOWNLOAD_CONFIG_USE = 4;

	public static final int DOWNLOAD_CATALOG = 5;

	private static final char HTTP_SEP = '/';
	
	/**
	 * Keys used in the Download File message
	 */
	public enum Key {
		/**
		 * fileType must be present and non-empty, while osName is optional and reaches
		 * DownloadFile as null when absent.
		 */
		FILE_TYPE("fileType", true), OS_NAME("osName", false);
		
		private Key(String name, boolean required) {
			this.name = name;
			this.required = required;
		}

		public String getName() {
			return name;
		}

		public boolean isRequired() {
			return required;
		}

		private String name;

		private boolean required;
	}
	
	private List<String> lines;

	private boolean isRedirect;

	private String fileURL;

	private byte[] fileContent;

	private String fileVersion;
	
	private String fileHash;

	/**
	 * The catalog version and hash passed here are what getFileVersion and getFileHash return if
	 * the action fails, because handleInput overwrites them only on success.
	 */
	public DownloadFileHandler(String protocolVersion,
			CommonServiceParametersBean commonParameters,String catalogVersion,String hash) {
		super(protocolVersion, commonParameters);
		this.fileVersion = catalogVersion; 
		this.fileHash = hash;
	}

	public void handleInput() throws SlmException {
		Map<String, String> values = KeyValueParser.getKeyValueMap(lines);
		checkKeys(values);
		// checkKeys has already rejected a missing or empty fileType, but a non-integer value
		// still throws NumberFormatException here.
		int fileType = Integer.parseInt(values
				.get(Key.FILE_TYPE.getName()));
		String osName = values.get(Key.OS_NAME.getName());
		DownloadFile downloadFile = new DownloadFile();
		downloadFile.setCommonParameters(getCommonParameters());
		downloadFile.setFileType(fileType);
		downloadFile.setFileVersion(fileVersion);
		downloadFile.setOsName(osName);
		// The handler's protocol version is what DownloadFile receives as the agent version.
		downloadFile.setAgentVersion(getProtocolVersion());
		downloadFile.setAgentOid(getCommonParameters().getAgentId());
		setStatus(downloadFile.execute());
		setReturnCode(downloadFile.getReturnCode());
		if (getStatus()) {
			this.isRedirect = downloadFile.isRedirect();
			this.fileURL = downloadFile.getFileURL();
			this.fileContent = downloadFile.getFileContent();
			this.fileVersion = downloadFile.getFileVersion();
			this.fileHash = downloadFile.getFileHash();
		}
	}

	/**
	 * Joins the base and the stored path with '/', turning backslashes into '/'. For example, base
	 * "base" and path "cat\a.zip" give "base/cat/a.zip". fileURL is set only by a successful
	 * handleInput; while it is null this throws NullPointerException.
	 */
	public String getFileURL(String downloadURL) {
		return downloadURL + HTTP_SEP + fileURL.replace('\\', HTTP_SEP);
	}
	
	public byte[] getFileContent() {
		return fileContent;
	}

	public String getFileVersion() {
		return fileVersion;
	}
	
	public String getFileHash() {
		return fileHash;
	}

	public boolean isRedirect() {
		return isRedirect;
	}

	public void setLines(List<String> lines) {
		this.lines = lines;
	}

	/**
	 * Checks if all the required keys have values
	 * 
	 * @param values Map containing all key, value pairs
	 * 
	 * @throws SlmException Value exception if at least one of the required keys
	 * has no value
	 */
	private static void checkKeys(Map<String, String> values) throws SlmException {
		// Only keys flagged required are checked. An absent key and an empty value both raise
		// CODIF8147E, naming the first failing key in enum order.
		for (Key key : Key.values()) {
			if (key.isRequired()) {
				String value = values.get(key.getName());
				if (value == null || value.length() == 0) {
					throw new SlmException("CODIF8147E",
							new Object[] { key.getName() });
				}
			}
		}
	}
}
