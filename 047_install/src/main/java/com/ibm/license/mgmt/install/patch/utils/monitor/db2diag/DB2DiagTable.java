/*
 * Shows a DB2DiagReader as a JTable and puts an icon beside the formatted time in the first column
 * to mark each entry's kind.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.db2diag;

import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class DB2DiagTable extends JTable {

	private class CellRenderer extends DefaultTableCellRenderer {

		private DB2DiagReader model;

		public CellRenderer(DB2DiagReader model) {
			super();
			this.model = model;
		}

		/**
		 * Only column 0 is changed. The entry is read by view row index straight from the model,
		 * so view rows must match model rows. Icons go by lock timeout, then deadlock, then
		 * escalation, and only then by level. UNKNOWN gets no icon, and the text is set from the
		 * cell value.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
					column);

			if (column == 0) {

				DB2DiagEntry entry = this.model.getEntry(row);
				Icon icon = null;
				if (entry.isLockTimeout()) {
					icon = MonitorResources.getIconDB2DiagLockTimeout();
				} else if (entry.isDeadlock()) {
					icon = MonitorResources.getIconDB2DiagDeadlock();
				} else if (entry.isLockEscalation()) {
					icon = MonitorResources.getIconDB2DiagLockEscalation();
				} else {
					switch (entry.getLevel()) {
					case Info:
					case Event:
						icon = MonitorResources.getIconInfo();
						break;
					case Warning:
						icon = MonitorResources.getIconWarning();
						break;
					case Error:
						icon = MonitorResources.getIconError();
						break;
					case Severe:
						icon = MonitorResources.getIconSevere();
						break;
					default:
						break;
					}
				}

				label.setIcon(icon);
				label.setText(value.toString());
			}

			return label;
		}

	};

	public DB2DiagTable(DB2DiagReader model) {
		super(model);
		// The second setAutoResizeMode call is the one that stays, so resizing shifts width to the
		// next column. Column 0 starts at 150 pixels and is capped at 200.
		super.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		TableColumn col = getColumnModel().getColumn(0);
		col.setCellRenderer(new CellRenderer(model));
		col.setPreferredWidth(150);
		col.setMaxWidth(200);
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
	}

}
