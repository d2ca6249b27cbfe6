/*
 * Main window holding the monitors as tabs above a read-only output area. The constructor stores
 * the logger, connection and details document, and initialize() builds the layout, shows the
 * window, then opens the connection and reports the result through printText or printErrorText.
 * addView() must come after initialize(), because it adds a tab to the tabbed pane created there;
 * it builds a monitor by class name, initializes it and adds it as a tab. Switching tabs swaps the
 * top toolbar for the selected monitor's toolbar, and dispose() closes the connection.
 */
package com.ibm.license.mgmt.install.patch.monitoring;

import com.ibm.license.mgmt.install.patch.framework.DetailsDocument;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class MonitorFrame extends JFrame {

	private PatchLogger log;
	private DB2JDBCConnection connection;
	private JComponent mainPanel;
	private JComponent outputPanel;
	private DetailsDocument infoDoc;
	/**
	 * The selected monitor's toolbar, held at the content pane's NORTH position, or null when that
	 * monitor has none.
	 */
	private JToolBar currToolBar = null;

	/**
	 * Constructor for base monitor frame.
	 * 
	 */
	public MonitorFrame(PatchLogger log, DB2JDBCConnection connection, DetailsDocument infoDoc) {
		this.log = log;
		this.connection = connection;
		this.infoDoc = infoDoc;
		// Registers infoDoc in DetailsDocument's static current-document slot as a side effect of
		// construction.
		DetailsDocument.setCurrentDetailsDoc(infoDoc);
	}

	public void initialize() {
		setBackground(Color.WHITE);
		setTitle(MonitorResources.getInstance().getMessageText("monitor.title"));
		// Create and initialize main panel
		mainPanel = new JTabbedPane();
		mainPanel.setBackground(Color.WHITE);
		// The pane shows infoDoc and cannot be edited, so its text only comes from what is
		// inserted into that document.
		outputPanel = new JTextPane();
		((JTextPane) outputPanel).setContentType("text/plain");
		((JTextPane) outputPanel).setDocument(infoDoc);
		((JTextPane) outputPanel).setEditable(false);
		((JTextPane) outputPanel).setBackground(this.getBackground());
		JScrollPane infoSPane = new JScrollPane(outputPanel);
		infoSPane.setBackground(this.getBackground());
		infoSPane.getViewport().setBackground(this.getBackground());
		infoSPane.setBorder(BorderFactory.createTitledBorder(MonitorResources.getInstance().getMessageText("label.output")));
		((JTabbedPane) mainPanel).addChangeListener(new ChangeListener() {

			// Every tab is cast to AbstractMonitor, which holds because addView() only adds
			// monitors. The old toolbar is removed before the new one is added, so only one sits
			// at NORTH at a time. Adding the first tab moves the selection from -1 to 0 and fires
			// this listener too.
			public void stateChanged(ChangeEvent e) {
				JTabbedPane pane = (JTabbedPane) e.getSource();
				int sel = pane.getSelectedIndex();
				if (sel >= 0) {
					AbstractMonitor monitor = (AbstractMonitor) pane.getComponentAt(sel);
					if (currToolBar != null) {
						getContentPane().remove(currToolBar);
						currToolBar = null;
					}
					currToolBar = monitor.getToolbar(); 
					if (currToolBar != null) {
						getContentPane().add(currToolBar, BorderLayout.NORTH);
						getContentPane().repaint();
					}
				}
			}
			
		});
		
		JPanel panelMonitors = new JPanel();
		panelMonitors.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		panelMonitors.setMinimumSize(new Dimension(500,500));
		panelMonitors.setPreferredSize(new Dimension(500,500));
		c.weightx = 1;
		// The tabs get 0.9 of the spare height and fill both ways, while the output pane gets 0.1,
		// fills only horizontally and keeps at least 80 pixels of height.
		c.weighty = 0.9;
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 0;
		panelMonitors.add(mainPanel,c);
		c.weighty = 0.1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 1;
		infoSPane.setMinimumSize(new Dimension(0, 80));
		panelMonitors.add(infoSPane, c);
		
		Container mainPane = getContentPane();
		mainPane.setLayout(new BorderLayout());
		mainPane.add(panelMonitors, BorderLayout.CENTER);
	
		// The monitor icon is painted into an RGB image sized to match it, which then becomes the
		// window icon.
		BufferedImage image = new BufferedImage(MonitorResources.getIconMonitor().getIconWidth(), MonitorResources.getIconMonitor().getIconHeight(), BufferedImage.TYPE_INT_RGB);
		MonitorResources.getIconMonitor().paintIcon(null, image.getGraphics(), 0, 0);
		setIconImage(image);
		setVisible(true);
		setSize(1200, 800);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		invalidate();
		validate();

		// Open the database connection and report the result
		if (connection.open() == DB2JDBCConnection.CONN_SUCCESS)
			printText(MonitorResources.getInstance().getMessageText("connection.open.success"));
		else
			printErrorText(MonitorResources.getInstance().getMessageText("connection.open.failure"));
	}

	@Override
	public void dispose() {
		// The frame is disposed first and the database connection is closed after it.
		super.dispose();
		// Close the database connection
		connection.close();
	}

	/**
	 * Synchronized so that reading the length and inserting at it cannot interleave with another
	 * append. A null document makes this a no-op, and BadLocationException is ignored.
	 */
	public synchronized void printText(String text) {
		if (infoDoc != null) {
			try {
				infoDoc.insertString(infoDoc.getLength(), text +"\n", null);
			}
			catch (BadLocationException e) {
			}
		}
	}

	/**
	 * Same as printText, except that the line carries a red foreground attribute.
	 */
	public synchronized void printErrorText(String text) {
		if (infoDoc != null) {
			SimpleAttributeSet attrSet = new SimpleAttributeSet();
		    StyleConstants.setForeground(attrSet, Color.RED);
			try {
		    	infoDoc.insertString(infoDoc.getLength(), text +"\n", attrSet);
			} catch (BadLocationException e) {
			}
		}
	}

	/**
	 * The monitor class needs a public (PatchLogger, DB2JDBCConnection, MonitorFrame) constructor.
	 * Any failure, such as a class name that cannot be found, a failed cast or an exception from
	 * monitor.initialize(), is logged and printed in red with its message, and no tab is added.
	 */
	public void addView(String monitorClass) {
		log.fine("about to add a view " + monitorClass);
		printText(MonitorResources.getInstance().getMessageText("view.add", monitorClass));
		try {
			Class clazz = Class.forName(monitorClass);
			AbstractMonitor monitor = (AbstractMonitor) clazz.getDeclaredConstructor(new Class[] {PatchLogger.class, DB2JDBCConnection.class, MonitorFrame.class}).newInstance(new Object[] {log, connection, this});
			monitor.initialize();
			((JTabbedPane) mainPanel).addTab(monitor.getTitle(), monitor.getIcon(), monitor);
			log.fine("View created:" + monitorClass);
			printText(MonitorResources.getInstance().getMessageText("view.add.success"));
		}
		catch (Exception e) {
			log.traceException(e);
			printErrorText(MonitorResources.getInstance().getMessageText("view.add.failure", e.getMessage()));
		}
	}
}
