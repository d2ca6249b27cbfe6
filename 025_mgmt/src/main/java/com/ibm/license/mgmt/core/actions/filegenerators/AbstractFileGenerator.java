/*
 * Defines the shared shape of a file generator: a subclass builds its output in generateFile and
 * callers read it back through the getters. Callers set version, hash, platform and the
 * redirect-blocking flag, while content and URL are left for subclasses to fill and stay null
 * until they do.
 */
package com.ibm.license.mgmt.core.actions.filegenerators;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public abstract class AbstractFileGenerator {
	public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * The feeder is built from getClass(), so trace output names the concrete subclass rather than
	 * this base class.
	 */
	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			getClass());

	protected String platform;

	protected String fileVersion;

	protected String fileHash;

	protected byte[] fileContent;

	protected String fileUrl;

	private boolean blockRedirect;

	/**
	 * Must run before the content getters, which otherwise return whatever the fields held, null
	 * by default.
	 */
	public abstract void generateFile() throws SlmException;

	public byte[] getFileContent() {
		return this.fileContent;
	}

	/**
	 * The generated file. Generators that keep their output elsewhere override this.
	 */
	public byte[] getGeneratedFile() {
		return this.fileContent;
	}

	public String getFileUrl() {
		return this.fileUrl;
	}

	public boolean isBlockRedirect() {
		return this.blockRedirect;
	}

	public String getFileVersion() {
		return this.fileVersion;
	}

	public String getFileHash() {
		return this.fileHash;
	}

	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}

	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	public void setBlockRedirect(boolean blockRedirect) {
		this.blockRedirect = blockRedirect;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
}
