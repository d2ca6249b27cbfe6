/*
 * Works like the per-host table model but groups by host and scope together. The result is a
 * three-column Swing model of host, scope and count, filled by read and served by the getters.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor;

import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TopContributorScope extends AbstractTableModel {

	private class Entry {
		public String host;
		public String scope;
		public int count;
	}

	private String[] columns = { MonitorResources.getInstance().getMessageText("label.hostname"),
			MonitorResources.getInstance().getMessageText("label.scope"),
			MonitorResources.getInstance().getMessageText("label.count.instances") };
	private List<Entry> entries = new LinkedList<Entry>();

	public void read(DB2JDBCConnection connection, int top) throws SQLException {
		// Rows with a null scope are skipped, so a host shows once per distinct scope. For
		// example, a host with 5 rows in scope A and 3 in scope B yields two rows, 5 then 3, if
		// both fit within top.
		String query = "select a.hostname, p.scope, count(*) from adm.agent a join adm.prod_inv p on p.agent_id = a.id where p.scope is not null and p.END_TIME  = '9999-12-31 00:00:00' group by a.hostname, p.scope order by count(*) desc fetch first "
				+ top + " rows only with ur";
		ResultSet rs = connection.executeQuery(query);
		while (rs.next()) {
			Entry entry = new Entry();
			entry.host = rs.getString(1);
			entry.scope = rs.getString(2);
			entry.count = rs.getInt(3);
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
		// Any column index other than 0 or 1 returns the count, which matches the third header.
		Entry entry = this.entries.get(rowIndex);
		if (columnIndex == 0) {
			return entry.host;
		} else if (columnIndex == 1) {
			return entry.scope;
		} else {
			return entry.count;
		}
	}

}
