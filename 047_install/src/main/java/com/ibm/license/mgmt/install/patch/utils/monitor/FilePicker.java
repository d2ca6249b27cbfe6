/*
 * A Swing panel holds an editable path field with a ".." button beside it. The button opens a file
 * chooser, and the canonical path of an approved file replaces the field text. getPath returns the
 * field text, so typed edits count as well. The path field only seeds the chooser's first
 * selection and is never updated, so every browse starts from the constructor path.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class FilePicker extends JPanel implements ActionListener {

	private String path;
	private JButton btnBrowse;
	private JTextField editBrowse;

	public FilePicker(final String path) {
		this.path = path;
		setBackground(Color.WHITE);
		SpringLayout layout = new SpringLayout();
		this.setLayout(layout);
		btnBrowse = new JButton("..");
		editBrowse = new JTextField(path);
		btnBrowse.addActionListener(this);

		this.add(editBrowse);
		this.add(btnBrowse);

		layout.putConstraint(SpringLayout.EAST, btnBrowse, 0, SpringLayout.EAST, this);
		layout.putConstraint(SpringLayout.EAST, editBrowse, -2, SpringLayout.WEST, btnBrowse);
		layout.putConstraint(SpringLayout.WEST, editBrowse, 0, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.SOUTH, btnBrowse, 0, SpringLayout.SOUTH, editBrowse);
		layout.putConstraint(SpringLayout.NORTH, btnBrowse, 0, SpringLayout.NORTH, editBrowse);
	}

	public void actionPerformed(final ActionEvent e) {
		try {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setFileHidingEnabled(false);
			
			// The size is captured before the initial file is selected and applied again
			// afterwards, so the chooser keeps that size.
			final Dimension prefSize = chooser.getPreferredSize();
			chooser.setSelectedFile(new File(this.path));
			chooser.setPreferredSize(prefSize);
			
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				try {
					// Canonical form resolves "." and ".." segments; an IOException leaves the
					// text unchanged.
					this.editBrowse.setText(chooser.getSelectedFile().getCanonicalPath());
				} catch (final IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		catch (final Exception e1) {
			e1.printStackTrace();
		}
	}

	public void setEnabled(final boolean b) {
		super.setEnabled(b);
		// The button and the text field are enabled or disabled together with the panel.
		this.btnBrowse.setEnabled(b);
		this.editBrowse.setEnabled(b);
	}

	public String getPath() {
		return this.editBrowse.getText();
	}
}
