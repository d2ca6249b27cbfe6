package com.ibm.license.mgmt.core.actions.filegenerators;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * A base class for all generators of a file to return to the agent
 */
public abstract class AbstractFileGenerator {

	public static final String COPYRIGHT =  "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$
	
    /**
     * Created per instance from getClass(), so trace output names the concrete generator rather
     * than this abstract base.
     */
    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());   
    
    // A content of the file to generate
	protected byte[] fileContent;

	// xml file url to be returned to the Agent
	protected String fileUrl;
	
	// whether the file provided will be accepted or redirection will be sent instead
	private boolean blockRedirect;	
	
	// Version and hash (if applicable) of the file to generate and return
	protected String fileVersion;
	
	/**
	 * None of these generators reads fileVersion or fileHash; they are only stored for whoever
	 * uses the generator.
	 */
	protected String fileHash;
	
	// The platform of the file content to generate
	protected String platform;
	
	/**
	 * Main method of generator - where file content will be generated
	 * Expects the file related parameters to be set before hand by proper setters
	 */
	public abstract void generateFile() throws SlmException;	

	/**
	 * Getter of fileContent field
	 * @return fileContent current value of the field
	 */
	public byte[] getFileContent() {
		// Returns the array itself, not a copy, and is null until generateFile has run.
		return fileContent;
	}
	
	/**
	 * Getter of fileUrl field
	 * @return fileUrl current value of the field
	 */
	public String getFileUrl() {
		return fileUrl;
	}
	
	/**
	 * Getter of blockRedirect field
	 * @return blockRedirect current value of the field
	 */
	
	public boolean isBlockRedirect() {
		// False unless setBlockRedirect(true) has been called.
		return blockRedirect;
	}

	/**
	 * Getter of fileVersion field
	 * @return fileVersion current value of the field
	 */
	public String getFileVersion() {
		return fileVersion;
	}

	/**
	 * Getter of fileHash field
	 * @return fileHash current value of the field
	 */	
	public String getFileHash() {
		return fileHash;
	}
	
	/**
	 * Setter for fileVersion field
	 * @param fileVersion new, required value of the field
	 */	
	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}
	
	/**
	 * Setter for fileHash field
	 * @param fileHash new, required value of the field
	 */		
	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	/**
	 * Setter for blockRedirect field
	 * @param blockRedirect new, required value of the field
	 */		
	public void setBlockRedirect(boolean blockRedirect) {
		this.blockRedirect = blockRedirect;
	}	
	
	/**
	 * Setter for platform field
	 * @param platform new, required value of the field
	 */	
	public void setPlatform(String platform) {
		this.platform = platform;
	}	
	
}
