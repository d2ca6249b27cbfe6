/*
 * Shows a vertical list of sanity-check rows, each with a description label, a disabled status
 * field and a help button that calls the check's showDialog. Callers add rows with addRow, then
 * call initialize, which is what adds the rows to the panel and lays them out with SpringLayout,
 * then runChecks to start every check. Each row runs its check on a new thread and sets an icon
 * and status text from the result. All labels share the widest label width, and on resize each
 * status field is stretched to the remaining width.
 */
package com.ibm.license.mgmt.install.patch.monitoring.checks;

import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Panel with collection of sanity checks
 * 
 */
public class CheckPanel extends JPanel {

	/**
	 * A single "row" with sanity check label, status and help button
	 * 
	 */
	private static class Row extends JPanel implements ItemListener,
			ActionListener {
		private JLabel label;
		private JTextField edit;
		private JButton help;
		private ISanityCheck check;

		private final static int DEFAULT_HEIGHT = 20;

		/**
		 * Registers itself as the help button's listener, so a click goes straight to the check's
		 * showDialog.
		 */
		public Row(final ISanityCheck check) {
			this.check = check;
			label = new JLabel(check.getDescription());
			edit = new JTextField();
			help = new JButton(MonitorResources.getIconHelp());

			help.setOpaque(false);
			help.setContentAreaFilled(false);
			help.setBorderPainted(false);

			help.addActionListener(this);

			setLayout(new FlowLayout(FlowLayout.LEFT));
			setBackground(Color.WHITE);
			setAlignmentX(Component.LEFT_ALIGNMENT);
			// Unbounded width but at most 32 pixels high, so a stretching parent does not make
			// rows taller.
			setMaximumSize(new Dimension(Short.MAX_VALUE, 32));
			setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
					Color.DARK_GRAY));
			prepareStatusEditField();
			add(label);
			add(edit);
			add(help);
		}

		private void prepareStatusEditField() {
			edit.setBorder(null);
			edit.setEnabled(false);
			edit.setText(MonitorResources.getInstance().getMessageText(
					"monitor.checks.notrun")); //$NON-NLS-1$
		}

		/**
		 * Each call starts a fresh thread, so the database work in check.doCheck does not block
		 * the caller; the running icon and text stay until a result or an exception replaces them.
		 */
		public void doCheck() {
			Thread thread = new Thread() {
				public void run() {
					label.setIcon(MonitorResources.getIconRunning());
					edit.setText(MonitorResources.getInstance().getMessageText(
							"monitor.checks.running")); //$NON-NLS-1$
					try {
						ISanityCheck.RESULT res = check.doCheck();
						switch (res) {
						case SUCCESS:
							label.setIcon(MonitorResources.getIconSuccess());
							edit.setText(MonitorResources.getInstance()
									.getMessageText("monitor.checks.success")); //$NON-NLS-1$
							break;
						case WARNING:
							label.setIcon(MonitorResources.getIconWarning());
							// A non-empty status from the check, such as the no-connection text
							// from AbstractCheck, replaces the generic warning message.
							if (check.getStatusText().length() > 0) {
								edit.setText(check.getStatusText());
							} else {
								edit.setText(MonitorResources.getInstance()
										.getMessageText(
												"monitor.checks.warning")); //$NON-NLS-1$
							}
							break;
						case FAIL:
							label.setIcon(MonitorResources.getIconError());
							if (check.getStatusText().length() > 0) {
								edit.setText(check.getStatusText());
							} else {
								edit.setText(MonitorResources.getInstance()
										.getMessageText("monitor.checks.fail")); //$NON-NLS-1$
							}
							break;
						// Not reached by the three current RESULT values; it shows the raw enum
						// name.
						default:
							label.setIcon(MonitorResources.getIconWarning());
							edit.setText(res.toString());
							break;
						}
					} catch (SQLException e) {
						label.setIcon(MonitorResources.getIconWarning());
						edit.setText(e.getLocalizedMessage());
					}
				}
			};
			thread.start();
		}

		public int getLabelWidth() {
			return label != null ? label.getPreferredSize().width : 0;
		}

		/**
		 * Fixes both minimum and preferred size to the given width and a height of 20, so every
		 * label takes the same column width.
		 */
		public void setLabelWidth(int width) {
			if (label != null) {
				label.getPreferredSize();
				Dimension size = new Dimension(width, DEFAULT_HEIGHT);
				label.setMinimumSize(size);
				label.setPreferredSize(size);
			}
		}

		public void setEditPreferredWidth(int width) {
			if (edit != null) {
				edit.setPreferredSize(new Dimension(width, DEFAULT_HEIGHT));
			}
		}

		public void setEditWidth(int defaultWidth) {
			setEditPreferredWidth(defaultWidth);
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			edit.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			check.showDialog();
		}

	}

	/**
	 * Rows in insertion order; initialize stacks them top to bottom in this order.
	 */
	private Vector<Row> rows = new Vector<Row>();
	/**
	 * Widest label preferred width seen so far plus margin; every row's label is kept at this
	 * width.
	 */
	private int labelWidth = 0;
	private int margin = 32;
	private int gap = 5;

	public final static int DLG_OK = 1;
	public final static int DLG_CANCEL = 0;

	public CheckPanel() {
		setBackground(Color.WHITE);

		super.addComponentListener(new ComponentListener() {

			@Override
			public void componentHidden(ComponentEvent event) {

			}

			@Override
			public void componentMoved(ComponentEvent event) {

			}

			@Override
			public void componentResized(ComponentEvent event) {
				if (rows != null) {
					int size = rows.size();
					for (int idx = 0; idx < size; ++idx) {
						// Field width is panel width minus the row's label width minus five
						// margins; e.g. panel 600, label 182, margin 32 gives 600 - 182 - 160 =
						// 258.
						int defEditWidth = getSize().width
								- rows.elementAt(idx).getLabelWidth() - 5
								* margin;

						rows.elementAt(idx).setEditWidth(defEditWidth);
						// Invalidating then validating makes the row lay out again with the new
						// preferred field width.
						rows.elementAt(idx).invalidate();
						rows.elementAt(idx).validate();
					}
				}
			}

			@Override
			public void componentShown(ComponentEvent event) {
			}

		});

	}

	/**
	 * Place elements in the container using layout manager
	 */
	public void initialize() {
		SpringLayout layout = new SpringLayout();
		setLayout(layout);
		// Height starts at the top margin and grows by each row's preferred height plus the gap,
		// then the bottom margin; e.g. two rows of height 30 with margin 32 and gap 5 give 32 + 35
		// + 35 + 32 = 134.
		int height = margin;
		Row prevRow = null;
		for (final Row row : rows) {
			add(row);
			height += row.getPreferredSize().height;
			height += gap;
			// place row against left and right borders, below the previous row
			layout.putConstraint(SpringLayout.WEST, row, margin,
					SpringLayout.WEST, this);

			// Negative offset because the east edge is measured leftward from the panel's east
			// side, leaving a right margin.
			layout.putConstraint(SpringLayout.EAST, row, -margin,
					SpringLayout.EAST, this);
			if (prevRow == null) {
				layout.putConstraint(SpringLayout.NORTH, row, margin,
						SpringLayout.NORTH, this);
			} else {
				// Each later row hangs below the previous row's bottom edge by the gap, not from
				// the panel top.
				layout.putConstraint(SpringLayout.NORTH, row, gap,
						SpringLayout.SOUTH, prevRow);
			}
			prevRow = row;
		}
		height += margin;

		// Preferred width is three label widths plus both margins; e.g. labelWidth 182 and margin
		// 32 give 546 + 64 = 610.
		setPreferredSize(new Dimension(3 * labelWidth + 2 * margin, height));
	}

	public void addRow(final String key, final ISanityCheck check) {
		final Row row = new Row(check);
		row.setName(key);
		rows.add(row);
		// A new widest label widens every existing row to the new width; otherwise only the new
		// row takes the current width. E.g. labels 100 then 150 with margin 32: first 132, then
		// both rows become 182.
		int width = row.getLabelWidth() + margin;
		if (width > labelWidth) {
			labelWidth = width;

			int size = rows.size();
			for (int idx = 0; idx < size; ++idx) {
				Row r = rows.elementAt(idx);
				r.setLabelWidth(labelWidth);
			}
		} else {
			row.setLabelWidth(labelWidth);
		}
	}

	/**
	 * Hides or shows the whole row containing the label, since a row label's parent is its Row.
	 */
	public void setRowVisible(final JLabel label, boolean visible) {
		Container row = label.getParent();
		row.setVisible(visible);
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public int getMargin() {
		return margin;
	}

	/**
	 * Returns at once; each row's check runs on its own thread, so checks may run at the same
	 * time.
	 */
	public void runChecks() {
		for (final Row row : rows) {
			row.doCheck();
		}
	}

}
