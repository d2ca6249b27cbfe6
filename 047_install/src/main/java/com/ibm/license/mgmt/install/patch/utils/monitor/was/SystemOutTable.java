/*
 * Shows the reader's events in a JTable. The first column uses a renderer that adds an icon for
 * the event type in front of the time text, looking up the entry by row in the reader. The
 * constructor binds the model and fixes the width of the time column.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.was;

import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class SystemOutTable extends JTable
{
	private class CellRenderer extends DefaultTableCellRenderer
	{
		private SystemOutReader model;
		
		public CellRenderer(SystemOutReader model)
		{
			this.model = model;
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (column == 0)
			{
				SystemOutEntry entry = model.getEntry(row);
				Icon icon = null;
				// UNKNOWN matches no case and leaves icon null; because the default renderer
				// reuses one label for every cell, setting null clears an icon left over from a
				// previous row.
				switch (entry.getType())
				{
					case EXCEPTION:
						icon = MonitorResources.getIconException();
						break;
					case HUNG_THREAD:
						icon = MonitorResources.getIconThread();
						break;
					case OOM:
						icon = MonitorResources.getIconMemory();
						break;
				}
				label.setIcon(icon);
				label.setText(value.toString());
			}
			return label;
		}
	}
	
	public SystemOutTable(SystemOutReader model)
	{
		super(model);
        super.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// The time column prefers 150 pixels and is capped at 200; the resize mode set last,
		// next-column, is the one that stays in effect.
		TableColumn col = getColumnModel().getColumn(0);
        col.setCellRenderer(new CellRenderer(model));
        col.setPreferredWidth(150);
        col.setMaxWidth(200);
        setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
	}
}
