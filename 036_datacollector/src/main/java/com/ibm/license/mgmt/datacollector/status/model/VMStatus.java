/*
 * JAXB-bound record of one virtual manager's scan state, identified by fileName. The three dates
 * pass through DateAdapter, so an epoch date is saved as empty text and read back as null.
 */
package com.ibm.license.mgmt.datacollector.status.model;

import com.ibm.license.mgmt.datacollector.dto.model.Status;

import java.util.Date;

import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The propOrder names must match the bean properties and fix the order of the child elements in
 * the XML.
 */
@XmlType(propOrder = { "fileName", "lastSuccessfullScan", "lastScanAttempt", "status", "failuresNumber", "params",
		"scanHash", "lastDataTransfer" })
public class VMStatus {
	final static String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. All rights reserved.";

	private String fileName;
	private Date lastSuccessfullScan, lastScanAttempt, lastDataTransfer;;
	private Status status;
	// Starts at 0 rather than null, so incrementNumberOfFailures can unbox it on a fresh instance.
	private Integer failuresNumber = 0;
	private String params;
	private String scanHash;

	// The adapter sits on the getter because JAXB binds this class through its public getter and
	// setter pairs.
	@XmlJavaTypeAdapter(DateAdapter.class)
	public Date getLastDataTransfer() {
		return lastDataTransfer;
	}

	public void setLastDataTransfer(Date lastDataTransfer) {
		this.lastDataTransfer = lastDataTransfer;
	}

	public String getScanHash() {
		return scanHash;
	}

	public void setScanHash(String scanHash) {
		this.scanHash = scanHash;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@XmlJavaTypeAdapter(DateAdapter.class)
	public Date getLastSuccessfullScan() {
		return lastSuccessfullScan;
	}

	public void setLastSuccessfullScan(Date lastSuccessfullScan) {
		this.lastSuccessfullScan = lastSuccessfullScan;
	}

	@XmlJavaTypeAdapter(DateAdapter.class)
	public Date getLastScanAttempt() {
		return lastScanAttempt;
	}

	public void setLastScanAttempt(Date lastScanAttempt) {
		this.lastScanAttempt = lastScanAttempt;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setFailuresNumber(Integer failuresNumber) {
		this.failuresNumber = failuresNumber;
	}

	public Integer getFailuresNumber() {
		return failuresNumber;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getParams() {
		return params;
	}

	// Unboxes and reboxes the Integer; the change stays in memory until the status is passed to
	// XmlPersistenceStatusManager.persist.
	public void incrementNumberOfFailures() {
		failuresNumber++;

	}
}
