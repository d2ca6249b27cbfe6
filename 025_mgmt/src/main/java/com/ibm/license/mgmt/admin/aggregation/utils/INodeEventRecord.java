package com.ibm.license.mgmt.admin.aggregation.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

/**
 * This interface represents object, which changes peak usage.
 */
public interface INodeEventRecord extends Cloneable {
	/**
	 * Extending Cloneable lets implementations call super.clone() without
	 * CloneNotSupportedException.
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * Redeclared public, because Object.clone is protected, so callers can copy events through
	 * this interface.
	 */
	public Object clone();

	public Timestamp getEventTime();

	public Long getNodeId();

	public Long getProductId();

	/**
	 * Calculates the deltas of this event from the previous event and the hwm before and after the event, and updates
	 * the record with them.
	 * 
	 * @param prevEvent
	 *            previous event to this one (including creation deltas)
	 * @param before
	 *            hwm before additional event.
	 * @param after
	 *            hwm after applied event.
	 */
	public INodeEventRecord computeDeltasAndUpdateRecord(INodeEventRecord prevEvent, IHWM before, IHWM after);

	/**
	 * This method prepares statement for selecting all products related to this event.
	 * 
	 * @param conn
	 *            connection to DB
	 * @return statement ready for execution
	 * @throws SQLException
	 */
	public PreparedStatement prepareAndFillSelectAllProductsStatement(Connection conn) throws SQLException;

	/**
	 * This method prepares statement for selecting all events related to this event.
	 * 
	 * @param conn
	 *            connection to DB
	 * @return statement ready for execution
	 * @throws SQLException
	 */
	public PreparedStatement prepareAndFillSelectAllEventsStatement(Connection conn, Timestamp startDate,
			Timestamp endDate, Set<Long> filteredNodes, boolean anyFilteredNodes) throws SQLException;

	public boolean isZero();

	/**
	 * @param nodeTiers
	 *            (node id, it's aggregation node id) tier for given node.
	 */
	public void updateNodeTier(Map<Long, Long> nodeTiers);
}
