package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A record valid over the inclusive day range startDate..endDate. It is reconciled with its
 * neighbours through MergeHelper before the changes are written.
 */
public abstract class ContiniousAggregationRecord implements IAggrRecord {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	protected long id;

	protected long productId;

	protected Date startDate;

	protected Date endDate;

	protected MergeHelper merger = new MergeHelper();

	public ContiniousAggregationRecord(long id, long productId, Date startDate, Date endDate) {
		this.id = id;
		this.productId = productId;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	@Override
	public abstract ContiniousAggregationRecord clone();

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((endDate == null) ? 0 : endDate.hashCode());
		result = PRIME * result + ((startDate == null) ? 0 : startDate.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so records of different subclasses are never equal.
		if (getClass() != obj.getClass())
			return false;
		final ContiniousAggregationRecord other = (ContiniousAggregationRecord) obj;
		if (endDate == null) {
			if (other.endDate != null)
				return false;
		} else if (!endDate.equals(other.endDate))
			return false;
		if (startDate == null) {
			if (other.startDate != null)
				return false;
		} else if (!startDate.equals(other.startDate))
			return false;
		return true;
	}

	/**
	 * Compares the content of this record to the record passed as an argument, ignoring start- and end-dates.
	 */
	public abstract boolean compareContent(IAggrRecord other);

	/**
	 * Resolves the removal of this record on the given day against its neighbor records and writes the resulting
	 * changes.
	 * 
	 * @param conn
	 * @param aggrDate
	 *            the aggregated day on which this record no longer exists.
	 */
	public void deleteNonExistent(Connection conn, Date aggrDate) throws SlmException {
		// Neighbours are loaded before the merger runs, because the merge decisions depend on
		// them.
		List<ContiniousAggregationRecord> neighbors = loadNeighbors(conn, aggrDate);
		merger.resolveDeletion(neighbors, aggrDate);
		modifyData(conn);
	}

	/**
	 * Merges this recalculated record with its neighbor records and writes the resulting changes.
	 * 
	 * @param conn
	 * @param aggrDate
	 * @throws SlmException
	 */
	public void mergeRecalculated(Connection conn, Date aggrDate) throws SlmException {
		List<ContiniousAggregationRecord> neighbors = loadNeighbors(conn, aggrDate);
		merger.resolveModifications(neighbors, this);
		modifyData(conn);
	}

	protected abstract PreparedStatement prepareAndFillNeighborsStatement(Connection conn, Date prevDay, Date nextDay)
			throws SQLException;

	protected abstract ContiniousAggregationRecord createNeighborRecord(ResultSet rs) throws SQLException;

	/**
	 * The function loads neighbor records of this one and returns it as list.
	 * 
	 * @param aggrDate
	 *            - date of aggregation - the day before and the day after it are used to select the records.
	 * @return list of neighbor records.
	 * @throws SlmException
	 */
	public List<ContiniousAggregationRecord> loadNeighbors(Connection conn, Date aggrDate) throws SlmException {
		// Neighbours are selected with the day before and the day after aggrDate, so adjacent
		// ranges can be joined or split.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<ContiniousAggregationRecord> ret = new ArrayList<ContiniousAggregationRecord>();
		try {
			Date prevDay = DB2Utility.addTime(aggrDate, 0, 0, -1, 0, 0);
			Date nextDay = DB2Utility.addTime(aggrDate, 0, 0, 1, 0, 0);
			stmt = prepareAndFillNeighborsStatement(conn, prevDay, nextDay);
			rs = stmt.executeQuery();
			while (rs.next()) {
				ret.add(createNeighborRecord(rs));
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		return ret;
	}

	/*
	 * Executes the deletions, updates and insertions collected by the merger.
	 */
	private void modifyData(Connection conn) throws SlmException {
		// Does not commit; the caller owns the transaction on conn.
		try {
			for (ContiniousAggregationRecord rec : merger.getRecordsToDelete()) {
				rec.delete(conn);
			}
			for (ContiniousAggregationRecord rec : merger.getRecordsToUpdate()) {
				rec.update(conn);
			}
			for (ContiniousAggregationRecord rec : merger.getRecordsToInsert()) {
				rec.insert(conn);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
	}

	public boolean containsDay(Date aggrDate) {
		// Both ends are inclusive. A null start or end date throws NullPointerException.
		if ((aggrDate.compareTo(startDate) >= 0) && (aggrDate.compareTo(endDate) <= 0)) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Fills start date, end date and id into parameters 1 to 3.
	 */
	protected void updateContiniousStatement(PreparedStatement stmtUpdateAgg) throws SQLException {
		// Update SQL of subclasses must place start date, end date and id at parameters 1, 2 and
		// 3.
		DB2Utility.setDay(stmtUpdateAgg, 1, startDate);
		DB2Utility.setDay(stmtUpdateAgg, 2, endDate);
		DB2Utility.setLong(stmtUpdateAgg, 3, id);
	}

	protected void delete(Connection conn) throws SQLException {
		PreparedStatement stmt = null;
		// Deletes by id only; does not commit.
		final String SQL_DELETE_CONTINIOUS_AGGR_NODE_REL = "DELETE FROM " + " " + getTableName() + " WHERE id = ?";
		try {
			stmt = conn.prepareStatement(SQL_DELETE_CONTINIOUS_AGGR_NODE_REL);
			DB2Utility.setLong(stmt, 1, id);
			stmt.executeUpdate();
		} finally {
			DB2Utility.close(stmt);
		}
	}

	protected void update(Connection connection) throws SQLException {
		PreparedStatement stmt = null;
		try {
			stmt = prepareUpdateStatement(connection);
			fillUpdateStatement(stmt);
			stmt.executeUpdate();
		} finally {
			DB2Utility.close(stmt);
		}
	}

	protected void insert(Connection connection) throws SQLException {
		PreparedStatement stmt = null;
		try {
			stmt = prepareInsertStatement(connection);
			fillInsertStatement(stmt);
			stmt.executeUpdate();
		} finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the productId
	 */
	public long getProductId() {
		return productId;
	}

	/**
	 * @param productId
	 *            the productId to set
	 */
	public void setProductId(long productId) {
		this.productId = productId;
	}

	/**
	 * @return the startDate
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * @param startDate
	 *            the startDate to set
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * @return the endDate
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * @param endDate
	 *            the endDate to set
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
