package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.MsgParam;

/**
 * workStatus is not set in the constructor, so a new bean reports 0, which is IN_PROGRESS, not
 * UNKNOWN_STATUS.
 */
public class WorkStatusBean {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Defines the possible status types: <ul>
	 *  <li>{@link #UNKNOWN_STATUS} - status of the task is unknown</li>
	 *  <li>{@link #IN_PROGRESS} - task has not finished yet</li>
	 *  <li>{@link #SUCCEEDED} - task has successfully finished</li>
	 *  <li>{@link #FAILED} - task has failed</li>
	 *  <li>{@link #CANCELED} - task has been canceled</li>
	 * </ul>
	 */
	public static final int UNKNOWN_STATUS = -1;
	public static final int IN_PROGRESS = 0;
	public static final int SUCCEEDED = 1;
	public static final int FAILED = 2;
	public static final int CANCELED = 3;

	/**
	 * Stores progress value of the working task
	 */
	private int progress;
	
	/**
	 * Stores the status of working task
	 * 
	 * @see #UNKNOWN_STATUS
	 * @see #IN_PROGRESS
	 * @see #SUCCEEDED
	 * @see #FAILED
	 * @see #CANCELED 
	 */
	private int workStatus;
	
	/**
	 * Stores the messageID of the working task
	 */
	private String statusCode;
	
	/**
	 * Stores the parameters to insert into message (gathered from messageID)
	 */
	private MsgParam[] statusCodeParams;

	public WorkStatusBean() {
		// -1 until setProgress is called.
		progress = -1;
	}
	
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public MsgParam[] getStatusCodeParams() {
		return statusCodeParams;
	}

	public void setStatusCodeParams(MsgParam[] statusCodeParams) {
		this.statusCodeParams = statusCodeParams;
	}
	
	/**
	 * A null array leaves the current params unchanged, unlike the MsgParam[] overload. A
	 * MsgParam[] argument or a bare null picks that other overload. Every element, null included,
	 * is passed to new MsgParam.
	 */
	public void setStatusCodeParams(Object[] statusCodeParams) {
		if (statusCodeParams == null) return;
		this.statusCodeParams = new MsgParam[statusCodeParams.length]; 
		for (int i = 0; i < statusCodeParams.length; i++) {
			this.statusCodeParams[i] = new MsgParam(statusCodeParams[i]);
		}
	}

	public int getWorkStatus() {
		return workStatus;
	}

	public void setWorkStatus(int status) {
		this.workStatus = status;
	}
}
