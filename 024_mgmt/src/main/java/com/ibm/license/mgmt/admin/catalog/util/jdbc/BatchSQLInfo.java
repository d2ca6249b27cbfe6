package com.ibm.license.mgmt.admin.catalog.util.jdbc;

import java.sql.Statement;

/**
 * Used to pack a result from the JDBC executeBatch().
 */
public final class BatchSQLInfo {

	/** The static copyright statement. */
	static final String COPYRIGHT = "(C) Copyright Example Ltd 2001,2010. All rights reserved.";

	/** Result array. */
	private int[] batchResult;

	/** The info string. */
	private String info;

	/** Number of successful JDBC operations. */
	private int successCount = 0;

	/** Number of failed JDBC operations. */
	private int failureCount = 0;


    /**
     * Construct a <code>BatchSQLInfo</code> object from a <code>int[]</code>.
     * 
     * @param batchResult
     *            The result array of the JDBC statement execution.
     */
    public BatchSQLInfo(int[] batchResult) {
        // The array is kept as given and counted once here. A null array throws
        // NullPointerException during counting.
        this.batchResult = batchResult;
        evaluateResult();
	}


    /**
     * Get the number of successful JDBC operations.
     * 
     * @return Returns the number of successful JDBC operations.
     */
	public int getSuccessCount() {
		return successCount;
    }


    /**
     * Get the number of failed JDBC operations.
     * 
     * @return the number of failed JDBC operations.
     */
	public int getFailureCount() {
		return failureCount;
    }


    /**
     * Get the success information as a string.
     * 
     * @return Returns the success information as a string.
     */
    public String getSuccessInfo() {
		StringBuffer buffer = new StringBuffer();
		// With 3 successes in a batch of 4 this gives " (3/4) ".
		buffer.append(" ("
				+ successCount + "/" + batchResult.length + ") ");

        return buffer.toString();
	}


    /**
     * Get the failure information as a string.
     * 
     * @return Returns the failure information as a string.
     */
    public String getFailureInfo() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" ("
				+ failureCount + "/" + batchResult.length + ") ");

        return buffer.toString();
	}


    /**
     * Get all information as a string.
     * 
     * @return Returns all information as a string.
     */
    public String getAllInfo() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" ["
				+ " total:" + batchResult.length + " success:"
				+ successCount + " failure:" + failureCount + " ] ");

        return buffer.toString();
	}


    /** Evaluate the result. */
	private void evaluateResult() {
        // Iterate through the result to find out success or failure of the
        // JDBC operations.
        for (int i = 0; i < batchResult.length; i++) {
			// Non-negative entries are update counts, and SUCCESS_NO_INFO marks a success without
			// a count. Only EXECUTE_FAILED counts as a failure. Any other negative value is
			// counted in neither, so success plus failure can be below the array length. {1, 0,
			// SUCCESS_NO_INFO, EXECUTE_FAILED} gives 3 successes and 1 failure.
			if (batchResult[i] >= 0
					|| batchResult[i] == Statement.SUCCESS_NO_INFO) {
				successCount++;
			} else if (batchResult[i] == Statement.EXECUTE_FAILED) {
				failureCount++;
			}
		}
	}

}
