/*
 * Shows events read from the database in a filterable table, with two side tables listing the
 * events that share the selected row's source and message id. The constructor sets the defaults
 * for start date, max rows and fetch size, and initialize() reads the events with those values and
 * then builds the panels. Check box toggles switch filter flags on the main model and reload it,
 * and row selection drives the two side models. getOptions() offers the three values as option
 * rows, and updateOptions() reads them back and resets the shared EventsList when the start date
 * or max rows changed.
 */
package com.ibm.license.mgmt.install.patch.monitoring;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.monitor.DatePicker;
import com.ibm.license.mgmt.install.patch.utils.monitor.IntegerPicker;
import com.ibm.license.mgmt.install.patch.utils.monitor.OptionsPanel;
import com.ibm.license.mgmt.install.patch.utils.monitor.events.DefaultEventsTable;
import com.ibm.license.mgmt.install.patch.utils.monitor.events.DefaultEventsTableModel;
import com.ibm.license.mgmt.install.patch.utils.monitor.events.Event;
import com.ibm.license.mgmt.install.patch.utils.monitor.events.EventsList;
import com.ibm.license.mgmt.install.patch.utils.monitor.events.EventsPerMessageTableModel;
import com.ibm.license.mgmt.install.patch.utils.monitor.events.EventsPerSourceTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EventsMonitor extends AbstractMonitor implements ItemListener, ListSelectionListener {

	/**
	 * The type boxes (info, warning, error) and source boxes (admin, agents, VM manager) each map
	 * to one show flag on model in itemStateChanged. All six start selected in initialize.
	 */
	private JCheckBox cbInfo =
		new JCheckBox(
			MonitorResources.getInstance().getMessageText("label.infos"));
	private JCheckBox cbWarn =
		new JCheckBox(
			MonitorResources.getInstance().getMessageText("label.warnings"));
	private JCheckBox cbErr =
		new JCheckBox(MonitorResources.getInstance().getMessageText("label.errors"));
	private JCheckBox cbAdmin =
			new JCheckBox(
				MonitorResources.getInstance().getMessageText("label.admin"));
	private JCheckBox cbAgents =
			new JCheckBox(
				MonitorResources.getInstance().getMessageText("label.agents"));
	private JCheckBox cbVMMgr =
			new JCheckBox(
				MonitorResources.getInstance().getMessageText("label.vmman"));
	private DefaultEventsTableModel model = new DefaultEventsTableModel();
	private DefaultEventsTable table = new DefaultEventsTable(model);
	/**
	 * Both side models start with id -1, so the first selected event whose id differs from -1
	 * makes valueChanged reload them.
	 */
	private EventsPerSourceTableModel modelPerSource = new EventsPerSourceTableModel(-1L);
	private EventsPerMessageTableModel modelPerMsg = new EventsPerMessageTableModel(-1);
	private JPanel perSourcePanel;
	private JPanel perMessagePanel;
	
	/**
	 * These keys name the rows added in getOptions() and are used again in updateOptions() to look
	 * up the same controls, so the two methods must use the same constants.
	 */
	public static final String OPTION_BEGIN = "start";
	public static final String OPTION_MAX_ROWS = "max_rows";
	public static final String OPTION_FETCH_SIZE = "fetch_size";
	
	/**
	 * Stays null when the property is missing or not a valid integer, or when the options panel
	 * has no max rows control. getOptions() then shows 25000 and passes false as that row's flag.
	 */
	private Integer maxRows = null;
	private int fetchSize;
	private Date start;
	
	public EventsMonitor(PatchLogger log, DB2JDBCConnection connection, MonitorFrame frame) {
		super(log, connection, frame);
		// Set the initial max rows
		String strMaxRows = MonitorResources.getProperty("maxInitialEvents");
		maxRows = null;
		// A value such as "abc" makes Integer.valueOf throw NumberFormatException, which is logged
		// while maxRows stays null.
		if (strMaxRows != null)
			try {
				maxRows = Integer.valueOf(strMaxRows);
			} catch (Exception e) {
				log.traceException(e);
			}
		// The fetch size is not read from any property; it only changes through updateOptions().
		fetchSize = 10000; // 10k, by default
		start = null;
	}

	/**
	 * The events list is read with the current start, maxRows and fetchSize before
	 * model.allocate() and before any panel is built. A SQLException or IOException from the read
	 * leaves this view without any components.
	 */
	@Override
	public void initialize() throws SQLException, IOException {
		// Get the initial events and store them for future reference
		EventsList.createEventsList(log, connection).read(start, maxRows, fetchSize);
		model.allocate();
		setBackground(Color.WHITE);
		JScrollPane scrollPane = new JScrollPane(table);
		// With single selection, valueChanged only ever deals with one selected row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(this);
		
		// Initialize CBs
		JPanel cbTypePanel = new JPanel();
		cbTypePanel.setBackground(Color.WHITE);
		cbTypePanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		cbTypePanel.add(cbInfo);
		cbTypePanel.add(cbWarn);
		cbTypePanel.add(cbErr);
		Border typeBorder = BorderFactory.createTitledBorder(MonitorResources.getInstance().getMessageText("label.type"));
		cbTypePanel.setBorder(typeBorder);
		// The boxes are selected before their listeners are added, so setting them during setup
		// never fires itemStateChanged or reloads the model.
		cbInfo.setSelected(true);
		cbWarn.setSelected(true);
		cbErr.setSelected(true);
		cbInfo.addItemListener(this);
		cbWarn.addItemListener(this);
		cbErr.addItemListener(this);
		cbInfo.setBackground(Color.WHITE);
		cbWarn.setBackground(Color.WHITE);
		cbErr.setBackground(Color.WHITE);
		
		JPanel cbSourcePanel = new JPanel();
		cbSourcePanel.setBackground(Color.WHITE);
		cbSourcePanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		cbSourcePanel.add(cbAdmin);
		cbSourcePanel.add(cbAgents);
		cbSourcePanel.add(cbVMMgr);
		Border sourceBorder = BorderFactory.createTitledBorder(MonitorResources.getInstance().getMessageText("label.source"));
		cbSourcePanel.setBorder(sourceBorder);
		cbAdmin.setSelected(true);
		cbAgents.setSelected(true);
		cbVMMgr.setSelected(true);
		cbAdmin.addItemListener(this);
		cbAgents.addItemListener(this);
		cbVMMgr.addItemListener(this);
		cbAdmin.setBackground(Color.WHITE);
		cbAgents.setBackground(Color.WHITE);
		cbVMMgr.setBackground(Color.WHITE);
		
		JPanel cbSelectorPanel = new JPanel();
		cbSelectorPanel.setBackground(Color.WHITE);
		cbSelectorPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		cbSelectorPanel.add(cbTypePanel);
		cbSelectorPanel.add(cbSourcePanel);

		JPanel mainView = new JPanel();
		mainView.setBackground(Color.WHITE);
		mainView.setLayout(new BorderLayout());
		mainView.add(cbSelectorPanel,BorderLayout.NORTH);
		mainView.add(scrollPane,BorderLayout.CENTER);
		
		perSourcePanel = new JPanel();
		perSourcePanel.setBackground(Color.WHITE);
		DefaultEventsTable tablePerSource = new DefaultEventsTable(modelPerSource);
		JScrollPane scrollPanePerSource = new JScrollPane(tablePerSource);
		perSourcePanel.setLayout(new BorderLayout());
		perSourcePanel.add(scrollPanePerSource, BorderLayout.CENTER);
		// Stays hidden until a selected event has a non-empty host name.
		perSourcePanel.setVisible(false);

		JPanel mainWithSourcePanel = new JPanel();
		mainWithSourcePanel.setBackground(Color.WHITE);
		mainWithSourcePanel.setLayout(new GridBagLayout());
		// Add the main view
        GridBagConstraints c = new GridBagConstraints();
        // The main view takes 0.7 of the spare height, and the per-source panel below it takes
        // 0.3.
        c.weighty = 0.7;
        c.weightx = 1;
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 0;
		mainWithSourcePanel.add(mainView,c);
		// Add the "per source" view at the bottom
        c.weighty = 0.3;
        c.gridx = 0;
        c.gridy = 1;
		mainWithSourcePanel.add(perSourcePanel,c);

		perMessagePanel = new JPanel();
		perMessagePanel.setBackground(Color.WHITE);
		DefaultEventsTable tablePerMessage = new DefaultEventsTable(modelPerMsg);
		JScrollPane scrollPanePerMessage = new JScrollPane(tablePerMessage);
		perMessagePanel.setLayout(new BorderLayout());
		perMessagePanel.add(scrollPanePerMessage, BorderLayout.CENTER);
		perMessagePanel.setVisible(false);

		JPanel mainWithSourceAndMsgPanel = new JPanel();
		mainWithSourceAndMsgPanel.setBackground(Color.WHITE);
		mainWithSourceAndMsgPanel.setLayout(new GridBagLayout());
		// Fresh constraints put the main-plus-source panel in column 0 and the per-message panel
		// in column 1 of one row.
		c = new GridBagConstraints();
        c.weighty = 1;
        c.weightx = 0.7;
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 0;
        mainWithSourceAndMsgPanel.add(mainWithSourcePanel, c);
        c.weighty = 0.3;
        c.gridx = 1;
        c.gridy = 0;
        mainWithSourceAndMsgPanel.add(perMessagePanel, c);
        
        setLayout(new BorderLayout());
        this.add(mainWithSourceAndMsgPanel, BorderLayout.CENTER);
	}

	/**
	 * ItemEvent fires on both check and uncheck, so unchecking Warnings calls
	 * setShowWarnings(false) and then reload(). The reload runs after every item event, even one
	 * from a source that matches no box.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == cbInfo)
			model.setShowInfos(cbInfo.isSelected());
		else if (e.getSource() == cbWarn)
			model.setShowWarnings(cbWarn.isSelected());
		else if (e.getSource() == cbErr)
			model.setShowErrors(cbErr.isSelected());
		else if (e.getSource() == cbAdmin)
			model.setShowAdmin(cbAdmin.isSelected());
		else if (e.getSource() == cbAgents)
			model.setShowAgents(cbAgents.isSelected());
		else if (e.getSource() == cbVMMgr)
			model.setShowVMMan(cbVMMgr.isSelected());
			
		model.reload();
	}

	/**
	 * Events still adjusting are skipped. When the selection is cleared, getSelectedRow() returns
	 * -1 and both side panels keep their current state.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		if (table.getSelectedRow() >= 0) {
			Event event = model.getEvent(table.getSelectedRow());
			// Each side model reloads only when the selected event's id differs from the one it
			// holds. Moving between two rows from the same source therefore leaves the per-source
			// table as it is.
			if (modelPerSource.getSourceId() != event.getSourceId()) {
					modelPerSource.setSourceId(event.getSourceId());
					modelPerSource.reload();
			}
			if (modelPerMsg.getMsgId() != event.getMsgId()) {
				modelPerMsg.setMsgId(event.getMsgId());
				modelPerMsg.reload();
			}
			// The per-message panel's visibility also depends on the host name: an event without a
			// host hides both side panels, even though both models were already updated.
			if (event.getHostName() != null && event.getHostName().length() > 0) {
				perSourcePanel.setBorder(BorderFactory.createTitledBorder(MonitorResources.getInstance().getMessageText("label.events.for.source", event.getHostName())));
				perSourcePanel.setVisible(true);
				perMessagePanel.setBorder(BorderFactory.createTitledBorder(MonitorResources.getInstance().getMessageText("label.events.for.msgid")));
				perMessagePanel.setVisible(true);
			}
			else {
				perSourcePanel.setVisible(false);
				perMessagePanel.setVisible(false);
			}
		}
	}

	@Override
	public String getTitle() {
		return MonitorResources.getInstance().getMessageText("monitor.events");
	}

	@Override
	public Icon getIcon() {
		return MonitorResources.getIconEvents();
	}

	/**
	 * The start row and max rows row get a flag that is true only when a value is set. The max
	 * rows picker falls back to 25000 within 0 to 100000. op.initialize() runs before the panel is
	 * returned.
	 */
	@Override
	protected OptionsPanel getOptions() {
		OptionsPanel op = new OptionsPanel();
		// Add the start row option
		DatePicker dp = new DatePicker(start);
		op.addRow(OPTION_BEGIN, MonitorResources.getInstance().getMessageText(
			"label.begin"), dp, start != null);

		// Add the max rows option
		IntegerPicker ip = new IntegerPicker((maxRows != null ? maxRows.intValue() : 25000), 0, 100000, 6);
		op.addRow(OPTION_MAX_ROWS, MonitorResources.getInstance().getMessageText(
			"label.maxRows"), ip, maxRows != null);

		// Add the fetch size option
		ip = new IntegerPicker(fetchSize, 0, 100000, 6);
		op.addRow(OPTION_FETCH_SIZE, MonitorResources.getInstance().getMessageText(
			"label.fetchSize"), ip);

		op.initialize();
		return op;
	}

	/**
	 * Any control that getControl() does not return resets its value: start to null, maxRows to
	 * null, fetchSize to 0. The method always returns true.
	 */
	@Override
	protected boolean updateOptions(OptionsPanel options) {
		Date oldStart = start;
		Integer oldMaxRows = maxRows;
		DatePicker dpDate = (DatePicker) options.getControl(OPTION_BEGIN);
		if (dpDate != null)
			start = dpDate.getDate();
		else
			start = null;
			
		IntegerPicker inPicker =
			(IntegerPicker) options.getControl(OPTION_MAX_ROWS);
		if (inPicker != null)
			maxRows = inPicker.getValue();
		else
			maxRows = null;
			
		inPicker = (IntegerPicker) options.getControl(OPTION_FETCH_SIZE);
		if (inPicker != null)
			fetchSize = inPicker.getValue();
		else
			fetchSize = 0;

		// If any of the options has changed, reset the list
		boolean maxRowsChanged = oldMaxRows == null ? maxRows != null : !oldMaxRows.equals(maxRows);
		boolean startChanged = oldStart == null ? start != null : !oldStart.equals(start);
		if (maxRowsChanged || startChanged)
			EventsList.reset();	
		
		return true;
	}
}
