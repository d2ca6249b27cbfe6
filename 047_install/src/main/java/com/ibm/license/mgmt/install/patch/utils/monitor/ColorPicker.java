/*
 * A Swing panel shows a color swatch with a ".." button beside it. The button opens a modal
 * JColorChooser, and a color the user accepts becomes the swatch background. SpringLayout pins the
 * button to the right edge and stretches the swatch from the left edge to 2 pixels before the
 * button, with both sharing the same top and bottom.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class ColorPicker extends JPanel implements ActionListener
{
	/**
	 * The last accepted color, kept so that setEnabled(true) can restore the swatch.
	 */
	private Color color;
	private JButton btnBrowse;
	private JLabel lblBrowse;
	
	public ColorPicker(final Color color)
	{
		this.color = color;
		
		SpringLayout layout = new SpringLayout();		
		this.setLayout(layout);
		
		btnBrowse = new JButton("..");
		lblBrowse = new JLabel("        ");
		lblBrowse.setOpaque(true);
		lblBrowse.setBackground(color);
		btnBrowse.addActionListener(this);
		
		this.add(lblBrowse);
		this.add(btnBrowse);
		
		layout.putConstraint(SpringLayout.EAST, btnBrowse, 0, SpringLayout.EAST, this);
		layout.putConstraint(SpringLayout.EAST, lblBrowse, -2, SpringLayout.WEST, btnBrowse);
		layout.putConstraint(SpringLayout.WEST, lblBrowse, 0, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.SOUTH, btnBrowse, 0, SpringLayout.SOUTH, lblBrowse);
		layout.putConstraint(SpringLayout.NORTH, btnBrowse, 0, SpringLayout.NORTH, lblBrowse);
	}

	public void actionPerformed(final ActionEvent e) {
		try
		{
			final JColorChooser chooser = new JColorChooser(this.color);
			// A one-element array lets the anonymous OK listener record acceptance; the cancel
			// listener is null, so cancelling leaves it false.
			final boolean[] accepted = new boolean[1];
			final JDialog dialog = JColorChooser.createDialog(this, "Dialog Title", true, chooser, new ActionListener() {
				public void actionPerformed(final ActionEvent ev) {
					accepted[0] = true;
				}
			}, null);
			// The dialog is modal, so this call blocks until the dialog closes.
			dialog.setVisible(true);
			
			if (accepted[0])
			{
				this.color = chooser.getColor();
				this.lblBrowse.setBackground(this.color);
			}
		}
        catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	public void setEnabled(final boolean b)
	{
		super.setEnabled(b);
		this.btnBrowse.setEnabled(b);
		// While disabled, the swatch shows light gray instead of the chosen color.
		this.lblBrowse.setBackground(b ? color : Color.LIGHT_GRAY);
	}
	
	public Color getColor()
	{
		// Reads the swatch background, so a disabled panel reports LIGHT_GRAY rather than the
		// stored color.
		return this.lblBrowse.getBackground();
	}
}
