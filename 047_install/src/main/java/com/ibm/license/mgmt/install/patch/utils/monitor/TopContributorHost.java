/*
 * Loads the host names with the most matching inventory rows from DB2 and serves them as a
 * two-column Swing table model: host name, then count. read fills the list, and the getters only
 * report what it has added, so the table stays empty until read runs.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor;

import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TopContributorHost extends AbstractTableModel {

	private class Entry {
		public String host;
		public int count;
	}

	private String[] columns = { MonitorResources.getInstance().getMessageText("label.hostname"),
			MonitorResources.getInstance().getMessageText("label.count.instances") };
	private List<Entry> entries = new LinkedList<Entry>();

	/**
	 * Joins agent to prod_inv, keeps rows whose END_TIME equals the fixed literal, counts them per
	 * hostname and returns the largest counts first. top goes straight into the FETCH FIRST
	 * clause, and WITH UR reads uncommitted data. Rows are appended in the order the query returns
	 * them.
	 */
	public void read(DB2JDBCConnection connection, int top) throws SQLException {
		String query = "select a.hostname, count(*) from adm.agent a join adm.prod_inv p on p.agent_id = a.id where p.END_TIME  = '9999-12-31 00:00:00' group by a.hostname order by count(*) desc fetch first "
				+ top + " rows only with ur";
		ResultSet rs = connection.executeQuery(query);
		while (rs.next()) {
			Entry entry = new Entry();
			entry.host = rs.getString(1);
			entry.count = rs.getInt(2);
			this.entries.add(entry);
		}
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	@Override
	public int getRowCount() {
		return this.entries.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Entry entry = this.entries.get(rowIndex);
		if (columnIndex == 0) {
			return entry.host;
		} else {
			return entry.count;
		}
	}

}
