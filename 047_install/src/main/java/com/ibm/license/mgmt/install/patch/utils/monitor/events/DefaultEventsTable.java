/*
 * Displays an events table model in a JTable. The first column gets a renderer that puts an icon
 * beside the cell text. The icon is chosen by the category of the event that the model holds at
 * that row.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.events;

import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class DefaultEventsTable extends JTable {
	private class EventsCellRenderer extends DefaultTableCellRenderer {
		private AbstractEventsTableModel model;
		
		public EventsCellRenderer(AbstractEventsTableModel model) {
			this.model = model;
	    }
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The row index goes to the model unconverted, so the view and model row order must
			// match for the icon to belong to the right event.
			if(column == 0) {
				Event event = model.getEvent(row);
				Icon icon = null;
				// A category other than 0, 1 or 2 leaves the icon null, which also clears any icon
				// left on the reused label.
				switch(event.getCategory()) {
				case 0:
					icon = MonitorResources.getIconInfo();
					break;
				case 1:
					icon = MonitorResources.getIconWarning();
					break;
				case 2:
					icon = MonitorResources.getIconError();
					break;
				}
				label.setIcon(icon);
				label.setText(value.toString());
			}
				
			return label;
		}
	};
	
	public DefaultEventsTable(AbstractEventsTableModel model) {
		super(model);
		super.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		
		
		TableColumn col = getColumnModel().getColumn(0);
		col.setCellRenderer(new EventsCellRenderer(model));
		col.setPreferredWidth(150);
		col.setMaxWidth(200);
		
		// This replaces the last-column mode set in the constructor's first lines, so next-column
		// resizing is what stays in effect.
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
	}

}
