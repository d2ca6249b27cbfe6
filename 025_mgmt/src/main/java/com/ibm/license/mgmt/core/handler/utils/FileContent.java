/*
 * Mutable pair of a file name and its bytes; the byte array is stored and returned as is, not
 * copied.
 */
package com.ibm.license.mgmt.core.handler.utils;

/**
 * One file uploaded by an agent (or read from a stand-alone scan): its name and its bytes.
 */
public class FileContent {

	private String fileName;

	private byte[] fileContent;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getFileContent() {
		return fileContent;
	}

	public void setFileContent(byte[] fileContent) {
		this.fileContent = fileContent;
	}
}
