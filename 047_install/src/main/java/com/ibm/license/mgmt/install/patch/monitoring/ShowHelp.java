package com.ibm.license.mgmt.install.patch.monitoring;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Class for creating a dialog with help text.
 */
public class ShowHelp {

	/**
	 * Open a standard help dialog containing the given help text.
	 * 
	 * @param help help text
	 */
	public static void display(String help) {
		String title = MonitorResources.getInstance().getMessageText("monitoring.help"); //$NON-NLS-1$
		display(help, title);
	}

	/**
	 * Open a standard help dialog containing the given help text in a
	 * given title.
	 * 
	 * @param help help text
	 * @param title dialog title
	 */
	public static void display(String help, String title) {
		// An unseen owner frame exists only to carry the monitor icon for the dialog; the close
		// button disposes it together with the dialog.
		JFrame frame = new JFrame();
		BufferedImage image = new BufferedImage(MonitorResources.getIconMonitor().getIconWidth(), MonitorResources
				.getIconMonitor().getIconHeight(), BufferedImage.TYPE_INT_RGB);
		MonitorResources.getIconMonitor().paintIcon(null, image.getGraphics(), 0, 0);
		frame.setIconImage(image);

		final JDialog dialog = new JDialog(frame, title);
		JTextArea textArea = new JTextArea();
		textArea.setText(help);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);
		// Fixing the width at 300 before reading the preferred size makes the wrapped text report
		// the height it needs at that width.
		textArea.setSize(300, Short.MAX_VALUE);
		JScrollPane scrollPane = new JScrollPane(textArea);
		// The extra 2 and 7 pixels leave room for the scroll pane's border around the text.
		scrollPane.setPreferredSize(new Dimension(textArea.getPreferredSize().width + 2, textArea.getPreferredSize().height + 7));

		JButton closeButton = new JButton(MonitorResources.getInstance().getMessageText("monitoring.close")); //$NON-NLS-1$
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
				dialog.dispose();
				frame.dispose();
			}
		});
		JPanel closePanel = new JPanel();
		closePanel.setLayout(new BoxLayout(closePanel, BoxLayout.LINE_AXIS));
		closePanel.add(Box.createHorizontalGlue());
		closePanel.add(closeButton);
		closePanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(scrollPane, BorderLayout.CENTER);
		contentPane.add(closePanel, BorderLayout.PAGE_END);
		contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		contentPane.setOpaque(true); // content panes must be opaque
		dialog.setContentPane(contentPane);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		// Modal, so the setVisible call below does not return until the dialog is closed.
		dialog.setModal(true);
		dialog.setVisible(true);

	}
}
