/*
 * Builds an options form of rows, each made of a checkbox, a label and an editor component, and
 * shows it in a modal dialog. Callers add rows with addRow, call initialize to lay them out with
 * SpringLayout, then call showOptions, which blocks until OK or Cancel and returns DLG_OK or
 * DLG_CANCEL. Ticking a row's checkbox enables its editor, and getControl hands out an editor only
 * while its box is ticked. Labels are padded to one common width, and editors are widened to fill
 * the panel whenever it is resized.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor;

import java.awt.BorderLayout;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

public class OptionsPanel extends JPanel {

	/**
	 * One row; it listens to its own checkbox and enables the editor only while the box is
	 * selected.
	 */
	private static class OptionsRow extends JPanel implements ItemListener
	{						
		private JCheckBox checkbox = new JCheckBox();
		private JLabel label;
		private JComponent edit;

		private static final int DEFAULT_HEIGHT = 20;
		
		public OptionsRow(JLabel label, JComponent edit, boolean defaultEnabled) {
			
			this.label = label;
			this.edit = edit;

			setLayout(new FlowLayout(FlowLayout.LEFT));
			setBackground(Color.WHITE);
			setAlignmentX(Component.LEFT_ALIGNMENT);
			
			// Unbounded width but at most 32 pixels high, with a one-pixel bottom rule between
			// rows.
			setMaximumSize(new Dimension (Short.MAX_VALUE, 32));
			setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.DARK_GRAY));
			
			checkbox.setBackground(Color.WHITE);
			checkbox.addItemListener(this);
			checkbox.setSelected(defaultEnabled);
			// setSelected(false) on a fresh checkbox fires no item event, so the editor's state is
			// also set directly.
			edit.setEnabled(defaultEnabled);
			
			prepareStatusEditField(edit);
			
			add(checkbox);
			add(label);
			add(edit);
		}
		
		public JComponent getControl() {
			return edit;
		}
		
		public boolean isControlEnabled() {
			return checkbox.isSelected();
		}
		
		private void prepareStatusEditField(JComponent edit) {
			edit.setBorder(null);
		}
		
		public int getLabelWidth() {
			return (label != null) ? label.getPreferredSize().width : 0;
		}

		/**
		 * Fixes the label at the given width and DEFAULT_HEIGHT; afterwards getLabelWidth returns
		 * this width, not the text's natural one.
		 */
		public void setLabelWidth(int width) {
			if (label != null) {
				Dimension dim = label.getPreferredSize();
				dim = new Dimension(width, DEFAULT_HEIGHT);
				label.setMinimumSize(dim);
				label.setPreferredSize(dim);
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

		public void itemStateChanged(ItemEvent e) {
			edit.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
		}
	}
	
	/**
	 * labelWidth is the widest label seen plus margin; margin and gap are pixel spacings around
	 * and between rows.
	 */
	private Vector<OptionsRow> rows = new Vector<OptionsRow>();
	private int labelWidth = 0;
	private int margin = 32;
	private int gap = 5;
	
	public OptionsPanel() {
		super();
		
		setBackground(Color.WHITE);
		
		super.addComponentListener(new ComponentListener() {
			public void componentHidden(ComponentEvent event) {}
			public void componentMoved(ComponentEvent event) {}
			// Each editor gets the panel width minus its label width minus four margins, e.g. 600
			// - 150 - 128 = 322 with the default margin of 32.
			public void componentResized(ComponentEvent event) {
				if (rows != null) {
					int size = rows.size();
					for (int idx = 0; idx<size; idx++) {
						int defEditWidth = getSize().width - rows.elementAt(idx).getLabelWidth() - 4*margin;
						rows.elementAt(idx).setEditWidth(defEditWidth);
						rows.elementAt(idx).invalidate();
						rows.elementAt(idx).validate();
					}
				}
			}
			public void componentShown(ComponentEvent event) {}
		});
	}
	
	/**
	 * Must run after all addRow calls, since it places only the rows present now. The first row
	 * sits margin below the top, each later row sits gap below the previous one, and all are inset
	 * by margin on both sides.
	 */
	public void initialize() {
		SpringLayout layout = new SpringLayout();
		setLayout(layout);
		
		int height = margin;
		OptionsRow prevRow = null;
		for (OptionsRow row : rows) {
			add(row);
			
			height += row.getPreferredSize().height;
			
			height += gap;
			
			layout.putConstraint(SpringLayout.WEST, row, margin, SpringLayout.WEST, this);
			layout.putConstraint(SpringLayout.EAST, row, -margin, SpringLayout.EAST, this);
			
			if (prevRow == null) {
				layout.putConstraint(SpringLayout.NORTH, row, margin, SpringLayout.NORTH, this);
			} else {
				layout.putConstraint(SpringLayout.NORTH, row, gap, SpringLayout.SOUTH, prevRow);
			}
			
			prevRow = row;
		}
		
		// Preferred height is margin, plus each row's height and gap, plus margin: two 30-pixel
		// rows give 32 + 35 + 35 + 32 = 134. Width is three label widths plus both margins.
		height += margin;
		
		setPreferredSize(new Dimension(3*labelWidth + 2*margin, height));
	}
	
	public void addRow(String key, String label, JComponent edit, boolean enabled) {
		OptionsRow row = new OptionsRow(new JLabel(label), edit, enabled);
				
		row.setName(key);
		
		rows.add(row);
		
		// A label wider than all before it raises labelWidth and re-pads every row, this one
		// included; otherwise only the new row is padded.
		int width = row.getLabelWidth() + margin;
		
		if (width > labelWidth) {
			labelWidth = width;
			int size = rows.size();
			for (int idx = 0; idx < size; idx++) {
				rows.elementAt(idx).setLabelWidth(labelWidth);
			}
		} else {
			row.setLabelWidth(labelWidth);
		}
		
	}
	
	public void addRow(String key, String label, JComponent edit) {
		addRow(key, label, edit, true);
	}
	
	/**
	 * Shows or hides the label's parent container, which for a label inside a row is the whole
	 * row.
	 */
	public void setRowVisible(JLabel label, boolean b) {
		Container row  = label.getParent(); 
		row.setVisible(b);
	}
	
	public void setMargin(int margin) {this.margin = margin;}
	public int getMargin() {return margin;}
	
	public JComponent getControl(String key) {
		for (OptionsRow row : rows) {
			// Rows match by the name set from key, and the first match decides, giving null when
			// its checkbox is clear; unknown keys also give null.
			if (row.getName().equals(key)) return row.isControlEnabled() ? row.getControl() : null;
		}
		
		return null;
	}

	private int retFromDlg = DLG_CANCEL;
	
	public static final int DLG_OK = 1;
	public static final int DLG_CANCEL = 0;
	
	private void setRetFromDialog(int ret) {
		this.retFromDlg = ret;
	}
	
	public int showOptions(JFrame frame, String title, final int minWidth, final int minHeight) {
		// Reset so that closing the dialog without a button reports DLG_CANCEL.
		retFromDlg = DLG_CANCEL;
		
		JPanel dlgPanel = new JPanel();

		dlgPanel.setBackground(Color.WHITE);
		dlgPanel.setLayout(new BorderLayout());
		dlgPanel.add(new JScrollPane(this), BorderLayout.CENTER);

		JPanel btnsPanel = new JPanel();
		btnsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		this.setBackground(Color.WHITE);
		this.setAlignmentX(Component.LEFT_ALIGNMENT);

		JButton btnOK = new JButton("OK");
		JButton btnCancel = new JButton("Cancel");

		btnsPanel.add(btnOK);
		btnsPanel.add(btnCancel);

		btnsPanel.setBackground(Color.WHITE);

		dlgPanel.add(btnsPanel, BorderLayout.SOUTH);
	
		final JDialog dlg = new JDialog(frame, title);

		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setRetFromDialog(DLG_OK);
				dlg.dispose();
			}
		});
		
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setRetFromDialog(DLG_CANCEL);
				dlg.dispose();
			}
		});
	
		dlg.getContentPane().add(dlgPanel);
		
		// Dialog size is the panel's preferred size plus margins, raised to the minimums and then
		// capped at 1000 by 800; e.g. preferred 500 by 138 with margin 32 gives 628 by 234.
		int width = this.getPreferredSize().width + 4*margin;
		int height = this.getPreferredSize().height + 3*margin;
		
		if (width < minWidth) width = minWidth;
		if (height < minHeight) height = minHeight;
		if (width > 1000) width = 1000;
		if (height > 800) height = 800;
		
		dlg.setSize(width, height);
		
		// frame must not be null; the dialog opens 20 pixels right of and below the frame's
		// corner.
		dlg.setLocation(frame.getLocation().x + 20, frame.getLocation().y + 20);
		
		dlg.setModal(true);
		
		// The dialog is modal, so setVisible blocks until the dialog is closed or disposed, and
		// only then is retFromDlg read.
		dlg.setVisible(true);
		
		return retFromDlg;
	}
}
