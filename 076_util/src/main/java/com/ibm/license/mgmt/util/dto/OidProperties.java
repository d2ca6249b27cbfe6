/*
 * Immutable, serializable value of one id-allocation row; OidManager reads it to learn each
 * table's block size.
 */
package com.ibm.license.mgmt.util.dto;

import java.io.Serializable;

/**
 * One row of lic.oid: the last id handed out for a table and the size of the blocks in which
 * ids for it are reserved.
 */
public class OidProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as given; OidManager treats values below 1 as 1.
	 */
	private final int blockSize;

	private final String tableName;

	private final long lastId;

	public OidProperties(int blockSize, String tableName, long lastId) {
		this.blockSize = blockSize;
		this.tableName = tableName;
		this.lastId = lastId;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public String getTableName() {
		return tableName;
	}

	public long getLastId() {
		return lastId;
	}
}
