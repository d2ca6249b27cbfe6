package com.ibm.license.mgmt.util;

/**
 * Receives the progress of a long running job (catalog import, scan upload, ...). The scheduler
 * works implement it and show the values to the user.
 */
public interface IProgressListener {

	/**
	 * @param progress new progress indication
	 */
	void setStatus(int progress);

	/**
	 * @param progress new progress indication
	 * @param statusCode message code of the current step
	 */
	void setStatus(int progress, String statusCode);

	/**
	 * @param maxProgress the progress value that means the job is complete
	 */
	void setMaxProgress(int maxProgress);
}
