/*
 * Contract for a row of an aggregated table. Implementations name the table, build and fill
 * select, insert and update statements on a given connection, and compare their content with
 * another record.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

/**
 * This interface represents record from the aggregated tables.
 */
public interface IAggrRecord {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	public PreparedStatement prepareAndFillSelectStatement(Connection conn, Long objectId, Date aggrDate)
			throws SQLException;

	/**
	 * Paired with fillInsertStatement. ContiniousAggregationRecord.insert prepares, fills and
	 * executes in that order.
	 */
	public PreparedStatement prepareInsertStatement(Connection conn) throws SQLException;

	public PreparedStatement prepareUpdateStatement(Connection conn) throws SQLException;

	public void fillInsertStatement(PreparedStatement stmt) throws SQLException;

	public void fillUpdateStatement(PreparedStatement stmt) throws SQLException;

	public boolean compareContent(IAggrRecord other);

	public String getTableName();

	public void setEndDate(Date endDate);
}
