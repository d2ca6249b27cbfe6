/*
 * Shows a modal dialog that collects database connection settings, tests them, and hands the
 * resulting connection object to later patch steps. execute loads saved settings from an optional
 * properties file and builds the connection from them. It then lays out the form and blocks on the
 * modal dialog until the OK listener gets a successful open or the user closes the window. The
 * dialog's listeners share the connection, the properties and the file path through fields set
 * earlier in execute. They write the accepted values back to that file, and the password is stored
 * Base64-encoded only when the user asks.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.misc.BASE64Decoder;
import com.ibm.misc.BASE64Encoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.InternationalFormatter;

public class LaunchConnectionSetupFrame extends JFrame implements IStep {

	private static final long serialVersionUID = 1L;
	/**
	 * Assigned at the start of execute; the password helpers and the OK listener log through it,
	 * so they must not run before execute.
	 */
	PatchLogger log;

	/**
	 * Created empty and only handed out by getStdOut; nothing here writes to it.
	 */
	private Document stdout = new DefaultStyledDocument();

	private Document stderr = new DefaultStyledDocument();

	private JDialog connectionDialog;

	private JLabel hostInputLabel;
	private JLabel portInputLabel;
	private JLabel dbNameInputLabel;
	private JLabel userInputLabel;
	private JLabel passwdInputLabel;

	private JTextField hostInput;
	private JFormattedTextField portInput;
	private JTextField dbNameInput;
	private JTextField userInput;
	private JPasswordField passwdInput;

	private JCheckBox savePassCheckBox;

	private JButton connectionButton;

	/**
	 * Built from the saved settings, then updated by the OK listener on each attempt, and finally
	 * published under the step id.
	 */
	private DB2JDBCConnection connection;

	/**
	 * Reset to false on each execute and set true only by a successful open, so closing the dialog
	 * without connecting makes execute return false.
	 */
	boolean stepResult;

	/**
	 * Null when the step has no db2_conn_conf_file parameter; every load and save below is skipped
	 * in that case.
	 */
	private String db2ConfConnFile;

	/**
	 * One Properties instance serves both load and save, so keys this form never edits survive a
	 * rewrite of the file.
	 */
	private Properties db2ConnProps;

	public LaunchConnectionSetupFrame() {

	}

	public boolean execute(PatchExecutionEnv env, StepDefinition definition) {

		log = env.getLog();
		log.entering("LaunchConnectionSetupFrame", "execute");

		// execute can run more than once on the same instance, so a true result from an earlier
		// run must not carry over.
		stepResult = false;

		db2ConfConnFile = definition.getParams().getProperty("db2_conn_conf_file");
		log.fine("db2_conn_conf_file = " + db2ConfConnFile);

		db2ConnProps = new Properties();

		if (db2ConfConnFile != null) {
			db2ConfConnFile = env.resolve(db2ConfConnFile);

			// A missing or unreadable file is only traced, so the form then opens with empty
			// fields and a null savePass.
			try {
				FileInputStream fis = new FileInputStream(db2ConfConnFile);
				db2ConnProps.load(fis);
				fis.close();

			} catch (FileNotFoundException e) {
				log.traceException(e);
			} catch (IOException e) {
				log.traceException(e);
			}
		}

		final String host = db2ConnProps.getProperty("host");
		final String port = db2ConnProps.getProperty("port");
		final String dbName = db2ConnProps.getProperty("dbName");
		final String user = db2ConnProps.getProperty("user");
		final String savePass = db2ConnProps.getProperty("savePass");
		// Missing or undecodable password entries come back as an empty string, not null.
		final String passwd = decodePassword(db2ConnProps.getProperty("passwd"));

		// gets id of step
		final String id = definition.getParams().getProperty("id");

		connection = new DB2JDBCConnection(log, host, port, dbName, user, passwd);

		setBackground(Color.WHITE);
		setTitle(MonitorResources.getInstance().getMessageText("connection_setup.title"));
		// The frame has no decorations and exists mainly as the owner of the modal dialog and the
		// carrier of the window icon.
		setUndecorated(true);
		setVisible(true);
		setLocationRelativeTo(null);

		connectionDialog = new JDialog(this, MonitorResources.getInstance().getMessageText(
				"connection_setup.title"));
		BufferedImage image = new BufferedImage(MonitorResources.getIconMonitor().getIconWidth(),
				MonitorResources.getIconMonitor().getIconHeight(), BufferedImage.TYPE_INT_RGB);
		MonitorResources.getIconMonitor().paintIcon(null, image.getGraphics(), 0, 0);
		this.setIconImage(image);
		// Because the dialog is modal, the setVisible(true) call further down blocks execute until
		// the dialog is hidden or disposed.
		connectionDialog.setModal(true);
		connectionDialog.setBounds(232, 232, 300, 200);

		hostInput = new JTextField();

		// Accepts only whole values from 1 to 65535, so a port such as 70000 is rejected by the
		// field rather than by the connection.
		InternationalFormatter intForm = new InternationalFormatter();
		intForm.setMinimum(new Long(1));
		intForm.setMaximum(new Long(65535));
		portInput = new JFormattedTextField(intForm);

		dbNameInput = new JTextField();
		dbNameInput.setDocument(new JTextFieldLimit());

		userInput = new JTextField();

		passwdInput = new JPasswordField();
		// Enter typed in the password field triggers the same validation and connection attempt as
		// pressing OK.
		passwdInput.addKeyListener(new KeyListener() {

			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == '\n')
					connectionButton.doClick();
			}

			public void keyReleased(KeyEvent e) {
				// Absorb the event.
			}

			public void keyPressed(KeyEvent e) {
				// Absorb the event.
			}
		});

		savePassCheckBox = new JCheckBox(MonitorResources.getInstance().getMessageText("connection_setup.savePassword"));

		// Closing the dialog disposes it, which releases the blocked execute with stepResult still
		// false.
		connectionDialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				e.getWindow().dispose();
			}
		});

		connectionButton = new JButton("OK");
		connectionButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// every connection field must be filled in
				if ("".equals(hostInput.getText().trim())) {
					JOptionPane.showMessageDialog(connectionDialog, MonitorResources.getInstance().getMessageText(
							"connection_setup.error.emptyField",
							MonitorResources.getInstance().getMessageText("label.hostname")), null,
							JOptionPane.ERROR_MESSAGE, MonitorResources.getIconError());
					return;

				} else if ("".equals(portInput.getText().trim())) {
					JOptionPane.showMessageDialog(connectionDialog, MonitorResources.getInstance().getMessageText(
							"connection_setup.error.emptyField",
							MonitorResources.getInstance().getMessageText("label.port")), null,
							JOptionPane.ERROR_MESSAGE, MonitorResources.getIconError());
					return;

				} else if ("".equals(dbNameInput.getText().trim())) {
					JOptionPane.showMessageDialog(connectionDialog, MonitorResources.getInstance().getMessageText(
							"connection_setup.error.emptyField",
							MonitorResources.getInstance().getMessageText("label.dbName")), null,
							JOptionPane.ERROR_MESSAGE, MonitorResources.getIconError());
					return;

				} else if ("".equals(userInput.getText().trim())) {
					JOptionPane.showMessageDialog(connectionDialog, MonitorResources.getInstance().getMessageText(
							"connection_setup.error.emptyField",
							MonitorResources.getInstance().getMessageText("label.user")), null,
							JOptionPane.ERROR_MESSAGE, MonitorResources.getIconError());
					return;

				} else if ("".equals(passwdInput.getText().trim())) {
					JOptionPane.showMessageDialog(connectionDialog, MonitorResources.getInstance().getMessageText(
							"connection_setup.error.emptyField",
							MonitorResources.getInstance().getMessageText("label.passwd")), null,
							JOptionPane.ERROR_MESSAGE, MonitorResources.getIconError());
					return;
				}

				connection.setHost(hostInput.getText().trim());
				// The formatter may display grouping separators depending on locale, so 50,000 or
				// 50.000 is reduced to 50000 before it reaches the connection.
				connection.setPort(portInput.getText().trim().replace(",", "").replace(".", ""));
				connection.setDbName(dbNameInput.getText().trim());
				connection.setUser(userInput.getText().trim());
				connection.setPasswd(new String(passwdInput.getPassword()));

				// The non-secret fields are saved before the connection is tried, so they persist
				// even when the attempt fails; passwd and savePass keep their earlier file values
				// here.
				if (db2ConfConnFile != null)
				try {
					OutputStream os = new FileOutputStream(db2ConfConnFile);
					db2ConnProps.setProperty("host", connection.getHost());
					db2ConnProps.setProperty("port", connection.getPort());
					db2ConnProps.setProperty("dbName", connection.getDbName());
					db2ConnProps.setProperty("user", connection.getUser());
					db2ConnProps.store(os, "DB2 configuration");
					os.close();

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					log.severe("Could not save to file: " + db2ConfConnFile);
				} catch (IOException e1) {
					e1.printStackTrace();
					log.severe("IOException while writing to file: " + db2ConfConnFile);
				}

				// Opening is used only to test the settings; the connection is closed again on
				// every path, and later steps receive the configured but closed object.
				switch (connection.open()) {
				case DB2JDBCConnection.CONN_SUCCESS:

					// The file is rewritten after a successful open so the password is stored only
					// for settings known to work, and is blanked when the box is unchecked.
					if (db2ConfConnFile != null)
					try {
						OutputStream os = new FileOutputStream(db2ConfConnFile);
						if (savePassCheckBox.isSelected()) {
							db2ConnProps.setProperty("savePass", "yes");
							db2ConnProps.setProperty("passwd", encodePassword(connection.getPasswd()));

						} else {
							db2ConnProps.setProperty("passwd", "");
							db2ConnProps.setProperty("savePass", "no");
						}
						db2ConnProps.store(os, "DB2 configuration");
						os.close();

					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
						log.severe("Could not save to file: " + db2ConfConnFile);
					} catch (IOException e1) {
						e1.printStackTrace();
						log.severe("IOException while writing to file: " + db2ConfConnFile);
					}

					connection.close();

					// Hiding the modal dialog unblocks execute, which then publishes the
					// connection and returns this true result.
					stepResult = true;
					connectionDialog.setVisible(false);
					setVisible(false);
					dispose();
					break;

				// Any failure picks a message from the problem category, with a generic message
				// for categories not listed, and leaves the dialog open for another attempt.
				default:
					if (connection.getProblemCategory() == DB2JDBCConnection.CONNECTION_PROBLEM_CATEGORY.CREDENTIALS) {
						JOptionPane.showMessageDialog(connectionDialog, MonitorResources.getInstance()
								.getMessageText("connection_setup.error.credential"), null, JOptionPane.ERROR_MESSAGE,
								MonitorResources.getIconError());
					} else if (connection.getProblemCategory() == DB2JDBCConnection.CONNECTION_PROBLEM_CATEGORY.DRIVER) {
						JOptionPane.showMessageDialog(connectionDialog, MonitorResources.getInstance().getMessageText(
								"connection_setup.error.driver"), null, JOptionPane.ERROR_MESSAGE,
								MonitorResources.getIconError());
					} else if (connection.getProblemCategory() == DB2JDBCConnection.CONNECTION_PROBLEM_CATEGORY.DB_NOT_FOUND) {
						JOptionPane.showMessageDialog(connectionDialog, MonitorResources.getInstance().getMessageText(
								"connection_setup.error.dbNotFound"), null, JOptionPane.ERROR_MESSAGE,
								MonitorResources.getIconError());
					} else {
						JOptionPane.showMessageDialog(connectionDialog, MonitorResources.getInstance().getMessageText(
								"connection_setup.error.other"), null, JOptionPane.ERROR_MESSAGE,
								MonitorResources.getIconError());
					}
					connection.close();
					break;
				}
			}
		});

		hostInputLabel = new JLabel(MonitorResources.getInstance().getMessageText("label.hostname"));
		portInputLabel = new JLabel(MonitorResources.getInstance().getMessageText("label.port"));
		dbNameInputLabel = new JLabel(MonitorResources.getInstance().getMessageText("label.dbName"));
		userInputLabel = new JLabel(MonitorResources.getInstance().getMessageText("label.user"));
		passwdInputLabel = new JLabel(MonitorResources.getInstance().getMessageText("label.passwd"));

		hostInputLabel.setLabelFor(hostInput);
		portInputLabel.setLabelFor(portInput);
		dbNameInputLabel.setLabelFor(dbNameInput);
		userInputLabel.setLabelFor(userInput);
		passwdInputLabel.setLabelFor(passwdInput);

		// Both panels use one column with seven rows each, so each label lines up with its field,
		// the checkbox with a blank cell, and a blank cell with the OK button.
		JPanel labelPanel = new JPanel(new GridLayout(0, 1));
		labelPanel.add(hostInputLabel);
		labelPanel.add(portInputLabel);
		labelPanel.add(dbNameInputLabel);
		labelPanel.add(userInputLabel);
		labelPanel.add(passwdInputLabel);
		labelPanel.add(savePassCheckBox);
		labelPanel.add(new JLabel());
		labelPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

		JPanel fieldPanel = new JPanel(new GridLayout(0, 1));
		fieldPanel.add(hostInput);
		fieldPanel.add(portInput);
		fieldPanel.add(dbNameInput);
		fieldPanel.add(userInput);
		fieldPanel.add(passwdInput);
		fieldPanel.add(new JLabel());
		fieldPanel.add(connectionButton);
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(15, 0, 15, 15));

		// With GridLayout the BorderLayout.CENTER constraints have no effect, and the two panels
		// fill the left and right columns in the order they are added.
		connectionDialog.setLayout(new GridLayout(0, 2));
		connectionDialog.add(labelPanel, BorderLayout.CENTER);
		connectionDialog.add(fieldPanel, BorderLayout.CENTER);
		connectionDialog.setSize(400, 230);
		connectionDialog.setResizable(false);

		// The fields are prefilled from the connection built from the saved settings, so a saved
		// password lets the user accept with a single Enter.
		hostInput.setText(connection.getHost());
		portInput.setText(connection.getPort());
		dbNameInput.setText(connection.getDbName());
		userInput.setText(connection.getUser());
		passwdInput.setText(connection.getPasswd());

		if ("yes".equalsIgnoreCase(savePass)) {
			savePassCheckBox.setSelected(true);
		}

		// Blocks here until the OK listener hides the dialog after a success or the user closes
		// it.
		connectionDialog.setVisible(true);

		// The connection is registered under the step id whether or not a connection succeeded.
		env.setNamedObject(id, connection);

		log.exiting("LaunchConnectionSetupFrame", "execute", true);

		return stepResult;
	}

	/**
	 * Encodes the platform-default bytes of the password as Base64. If the encoder class is
	 * missing at runtime it logs and returns an empty string, so an empty passwd entry is stored.
	 */
	private String encodePassword(String password) {

		try {
			BASE64Encoder encoder = new BASE64Encoder();
			return new String(encoder.encodeBuffer(password.getBytes()));
			
		} catch (NoClassDefFoundError er) {
			String logErrorMessage = "Password cannot be encoded and will not be saved, most probably because you use non IBM java implementation.";
			
			System.out.println(logErrorMessage);
			log.severe(logErrorMessage);
			log.severe(er.toString());
			
			return "";
		}

	}

	/**
	 * Reverses encodePassword. A null input, a decoding error or a missing decoder class all yield
	 * an empty string, so callers never receive null.
	 */
	private String decodePassword(String password) {

		if (password == null) {
			return "";
		}

		String decodedPass = "";

		try {
			BASE64Decoder decoder = new BASE64Decoder();
			decodedPass = new String(decoder.decodeBuffer(password));

		} catch (IOException e) {
			log.severe(e.toString());
			e.printStackTrace();

		} catch (NoClassDefFoundError er) {
			String logErrorMessage = "Password cannot be retrieved, most probably because you use non IBM java implementation.";
			
			System.out.println(logErrorMessage);
			log.severe(logErrorMessage);
			log.severe(er.toString());
		}

		return decodedPass;
	}

	/**
	 * Returns the empty document created with the instance; this class never adds text to it.
	 */
	public Document getStdOut() {

		return stdout;
	}

	/**
	 * Like getStdOut, returns a document that stays empty here.
	 */
	public Document getStderr() {

		return stderr;
	}
}
