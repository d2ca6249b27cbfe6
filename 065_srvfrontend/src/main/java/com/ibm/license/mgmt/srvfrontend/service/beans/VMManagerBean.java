/*
 * Holds the connection settings and bookkeeping for one VM manager as a mutable bean: host, user
 * name, password, a numeric type, mode and protocol, plus status, failure count, last success time
 * and a deleted flag. Each setter assigns its argument directly with no checks, and each getter
 * returns the stored value or reference, so the class enforces no ranges and keeps no relation
 * between fields.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import java.util.Date;

public class VMManagerBean {
	
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	
	private long vmManagerId;
	private int status;
	private String hostName;
	private String userName;
	private String password;
	/**
	 * Starts at -1 rather than 0, so a bean whose type was never set can be told apart from one
	 * set to type 0.
	 */
	private int type = -1;
	
	// Informs when data was collected last time
	private Date lastSuccessfullOperation;
	
	// Contains the number of failure access attempts
	private int numberOfFailures;
	
	// During saving specifies whether there was sharing of credentials:
	// true if yes false other
	private boolean shareCredentials = false;
	
	private boolean deleted;

	/** Additional params if needed or null otherwise. */
	private String[] params;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;		
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getVmManagerId() {
		return vmManagerId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Date getLastSuccessfullOperation() {
		return lastSuccessfullOperation;
	}

	public void setLastSuccessfullOperation(Date lastSuccessfullOperation) {
		this.lastSuccessfullOperation = lastSuccessfullOperation;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVmManagerId(long vmManagerId) {
		this.vmManagerId = vmManagerId;
	}

	public boolean isShareCredentials() {
		return shareCredentials;
	}

	public void setShareCredentials(boolean shareCredentials) {
		this.shareCredentials = shareCredentials;
	}

	/**
	 * Returns the stored array itself, and setParams keeps the caller's array, so element changes
	 * made on either side show through the bean.
	 */
	public String[] getParams() {
		return params;
	}

	public void setParams(String[] params) {
		this.params = params;
	}

	public void setNumberOfFailures(int numberOfFailures) {
		this.numberOfFailures = numberOfFailures;
	}

	public int getNumberOfFailures() {
		return numberOfFailures;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	

	private int mode;
	/**
	 * Boxed Short, so unlike the int fields it stays null until setProtocol is called.
	 */
	private Short protocol;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public Short getProtocol() {
		return protocol;
	}

	public void setProtocol(Short protocol) {
		this.protocol = protocol;
	}
}
