/*
 * Shows agents in a Swing table and colours three columns per row: a last activity, plugin or
 * catalog cell gets a background when the row's Agent has the matching flag set. setModel installs
 * the model and attaches a renderer to columns 1, 2 and 4, and each renderer finds the painted
 * row's Agent in the model's list by row index. The colours are table fields that the renderer
 * reads at paint time, so a change made through a setter shows on the next repaint.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.divisions;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public class AgentsTable extends JTable {

	private class CellRenderer extends DefaultTableCellRenderer {

		private AgentsTableModel model;

		public CellRenderer(AgentsTableModel model) {
			this.model = model;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			Agent agent = model.getAgents().get(row);
			Color bck = null;
			if (agent != null) {
				switch (column) {
				case 1: // last activity
					if (agent.isNoActivity())
						bck = crNoActive;
					break;
				case 2: // plugin
					if (agent.isNewPlugin())
						bck = crNewPlug;
					break;
				case 4: // catalog
					if (agent.isOldCatalog())
						bck = crOldCat;
					break;
				}
			}
			// DefaultTableCellRenderer hands back the same label for every cell, so opacity must
			// be cleared on uncoloured cells or a colour set for an earlier cell would show again.
			if (bck == null)
				label.setOpaque(false);
			else {
				label.setOpaque(true);
				label.setBackground(bck);
			}
			return label;
		}
	}

	private Color crNoActive = new Color(85, 255, 85);
	private Color crNewPlug = new Color(85, 85, 255);
	private Color crOldCat = Color.YELLOW;

	/**
	 * Renderers are attached after super.setModel because, with automatic column creation on, that
	 * call rebuilds the column model and drops earlier renderers; indexes 1, 2 and 4 follow
	 * AgentsTableModel's column order.
	 */
	public void setModel(AgentsTableModel model) {
		super.setModel(model);
		super.setAutoResizeMode(AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		TableColumn col = getColumnModel().getColumn(1);
		col.setCellRenderer(new CellRenderer(model));
		col = getColumnModel().getColumn(2);
		col.setCellRenderer(new CellRenderer(model));
		col = getColumnModel().getColumn(4);
		col.setCellRenderer(new CellRenderer(model));
		setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);
	}

	public Color getCrNoActive() {
		return crNoActive;
	}

	public void setCrNoActive(Color crNoActive) {
		this.crNoActive = crNoActive;
	}

	public Color getCrNewPlug() {
		return crNewPlug;
	}

	public void setCrNewPlug(Color crNewPlug) {
		this.crNewPlug = crNewPlug;
	}

	public Color getCrOldCat() {
		return crOldCat;
	}

	public void setCrOldCat(Color crOldCat) {
		this.crOldCat = crOldCat;
	}

}
