/*
 * Shows a DB2 diagnostic log and a WAS SystemOut log side by side for one time window. Each log
 * gets a table over its reader, plus a read-only text area that shows the full content of the
 * selected row. A step chart below plots both readers' time series, with aggregation task markers
 * from the base class. The window start and end, both file paths, and the marker colour are held
 * in fields. The options dialog edits these fields through getOptions and updateOptions, and
 * refreshData then rebuilds every component from them.
 */
package com.ibm.license.mgmt.install.patch.monitoring;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.monitor.ColorPicker;
import com.ibm.license.mgmt.install.patch.utils.monitor.DatePicker;
import com.ibm.license.mgmt.install.patch.utils.monitor.FilePicker;
import com.ibm.license.mgmt.install.patch.utils.monitor.OptionsPanel;
import com.ibm.license.mgmt.install.patch.utils.monitor.db2diag.DB2DiagReader;
import com.ibm.license.mgmt.install.patch.utils.monitor.db2diag.DB2DiagTable;
import com.ibm.license.mgmt.install.patch.utils.monitor.was.SystemOutReader;
import com.ibm.license.mgmt.install.patch.utils.monitor.was.SystemOutTable;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Contains panel to display DB2 diag log and WAS SystemOut log
 */
public class DB2AndWASMonitor extends AbstractMonitor {
	private DB2DiagReader modelDB2;
    private JTable tableDB2;
    private JTextArea textDB2;
    
    private SystemOutReader modelWAS;
    private JTable tableWAS;
    private JTextArea textWAS;
    
	public static final String OPTION_BEGIN = "start";
	public static final String OPTION_END = "stop";
	public static final String OPTION_DB2DIAG_PATH = "db2diagLog";
	public static final String OPTION_WASSYSOUT_PATH = "wasSystemOut";
	public static final String OPTION_SHOW_AGGR = "showAggr";

	/**
	 * Null start or stop is shown as an unchecked row in the options dialog.
	 */
	private Date start = null;
	private Date stop = null;
	private String db2diagPath = null;
	private String wasSystemOutPath = null;
	
	public DB2AndWASMonitor(PatchLogger log, DB2JDBCConnection connection, MonitorFrame frame) {
		super(log, connection, frame);
		// The default window starts at midnight two days before today, so a panel opened at 15:20
		// begins at 00:00 two days earlier, with no end.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.add(Calendar.HOUR_OF_DAY, -48);
		start = cal.getTime();
		// Initial log paths come from properties; the options dialog can replace them later.
		db2diagPath = MonitorResources.getProperty(OPTION_DB2DIAG_PATH);
		wasSystemOutPath = MonitorResources.getProperty(OPTION_WASSYSOUT_PATH);
	}
	
	/**
	 * @return the icon associated to this panel
	 */
	public Icon getIcon() {
		return MonitorResources.getIconDB2Diag();
	}
	
	/**
	 * @return the title of this panel
	 */
	public String getTitle() {
		return MonitorResources.getInstance().getMessageText("monitor.db2andWas");
	}
	
	/**
	 * Initializes panel
	 * @throws SQLException
	 * @throws IOException 
	 */
	public void initialize() throws SQLException, IOException {
		// New readers are created on each initialize, so a refresh rereads both files with the
		// current paths and window.
		modelDB2 = new DB2DiagReader(log, db2diagPath);
		modelWAS = new SystemOutReader(log, wasSystemOutPath);
		
		// The readers must be read before the tables and chart are built, because those take their
		// rows and series from them.
		initReaders();
		
		tableDB2 = new DB2DiagTable(modelDB2);
        JScrollPane scrollPaneDB2 = new JScrollPane(tableDB2);

        tableDB2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The listener reads textDB2 when a selection event fires, so the field must be assigned
        // before the user can select a row.
        tableDB2.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        	public void valueChanged(ListSelectionEvent e) {
        		int idx = tableDB2.getSelectedRow();
        		if (idx >= 0) {
        			textDB2.setText(modelDB2.getEntry(idx).getContent().toString());
        			// Moving the caret to the start keeps the enclosing scroll pane at the top of
        			// long entries.
        			textDB2.select(0, 0);
        		}
        		else  {
        			textDB2.setText("");
        		}
        	}
        });
		
        textDB2 = new JTextArea();
        textDB2.setEditable(false);

        JScrollPane scrollPaneTextDB2 = new JScrollPane(textDB2);
        JPanel panelDB2 = new JPanel();
        panelDB2.setBackground(Color.WHITE);
        panelDB2.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        // The table gets 70% and the detail text 30% of any extra height.
        c.weighty = 0.7; c.weightx = 1.0; c.fill = GridBagConstraints.BOTH; c.gridx = 0; c.gridy = 0;
        panelDB2.add(scrollPaneDB2, c);
        c.weighty = 0.3; c.gridx = 0; c.gridy = 1;
        panelDB2.add(scrollPaneTextDB2, c);

		tableWAS = new SystemOutTable(modelWAS);
        JScrollPane scrollPaneWAS = new JScrollPane(tableWAS);

        tableWAS.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableWAS.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        	public void valueChanged(ListSelectionEvent e) {
        		int idx = tableWAS.getSelectedRow();
        		if (idx >= 0) {
        			textWAS.setText(modelWAS.getEntry(idx).getContent().toString());
        			textWAS.select(0, 0);
        		}
        		else  {
        			textWAS.setText("");
        		}
        	}
        });
		
        textWAS = new JTextArea();
        textWAS.setEditable(false);

        JScrollPane scrollPaneTextWAS = new JScrollPane(textWAS);
        JPanel panelWAS = new JPanel();
        panelWAS.setBackground(Color.WHITE);
        panelWAS.setLayout(new GridBagLayout());
        
        // Constraints object c is reused, so every field that matters is set again before each
        // add.
        c.weighty = 0.7; c.weightx = 1.0; c.fill = GridBagConstraints.BOTH; c.gridx = 0; c.gridy = 0;
        panelWAS.add(scrollPaneWAS, c);
        c.weighty = 0.3; c.fill = GridBagConstraints.BOTH; c.gridx = 0; c.gridy = 1;
        panelWAS.add(scrollPaneTextWAS, c);

        XYSeriesCollection data = new XYSeriesCollection();
        data.addSeries(modelDB2.getTimeXYSerie());
		data.addSeries(modelWAS.getTimeXYSerie());
        // Standard JFreeChart arguments: empty title and axis labels, vertical orientation, legend
        // and tooltips on, URLs off.
        JFreeChart chartEvents = ChartFactory.createXYStepChart("", "", "", data, PlotOrientation.VERTICAL, true, true, false);
        ChartPanel panelChart = new ChartPanel(chartEvents);

        addTasksToCharts(chartEvents);
        
        setLayout(new GridBagLayout());
        c.weighty = 0.7; c.weightx = 0.5; c.fill = GridBagConstraints.BOTH; c.gridx = 0; c.gridy = 0;
        add(panelDB2, c);
        c.gridx = 1; c.gridy = 0;
        add(panelWAS, c);
        
        // gridwidth 2 lets the chart span both log columns; it is set last because c is not used
        // again.
        c.weighty = 0.3; c.weightx = 1.0; c.fill = GridBagConstraints.BOTH; c.gridx = 0; c.gridy = 1; c.gridwidth = 2;
        add(panelChart, c);
	}
	
	/**
	 * initialize readers
	 */
	private void initReaders() {
		// Each reader is read in its own try block, so a missing or unreadable file for one log
		// still lets the other load.
		try {
			modelDB2.read(start, stop);
			modelDB2.fireTableDataChanged();
		} catch (IOException e) {
			log.traceException(e);
		}
		
		try {
			modelWAS.read(start, stop);
			modelWAS.fireTableDataChanged();
		} catch (IOException e) {
			log.traceException(e);
		}
	}

	@Override
	protected OptionsPanel getOptions() {
		OptionsPanel options = new OptionsPanel();
		// The final flag marks whether a date row starts enabled, matching whether a start or stop
		// is currently set.
		options.addRow(OPTION_BEGIN, MonitorResources.getInstance().getMessageText("label.begin"), new DatePicker(start), start != null);
		options.addRow(OPTION_END, MonitorResources.getInstance().getMessageText("label.end"), new DatePicker(stop), stop != null);
		options.addRow(OPTION_DB2DIAG_PATH, MonitorResources.getInstance().getMessageText("label.path.db2diag"), new FilePicker(db2diagPath));
		options.addRow(OPTION_WASSYSOUT_PATH, MonitorResources.getInstance().getMessageText("label.path.wassysout"), new FilePicker(wasSystemOutPath));
		options.addRow(OPTION_SHOW_AGGR, MonitorResources.getInstance().getMessageText("label.show.aggr"), new ColorPicker(clTaskAggregation));
		options.initialize();
		return options;
	}
	
	/**
	 * Always returns true, so any accepted dialog causes the base toolbar to reload the panel.
	 */
	@Override
	protected boolean updateOptions(OptionsPanel options) {
		FilePicker fpPath = (FilePicker)options.getControl(OPTION_DB2DIAG_PATH);
		if (fpPath != null) {
			db2diagPath = fpPath.getPath();
		}
		fpPath = (FilePicker)options.getControl(OPTION_WASSYSOUT_PATH);
		if (fpPath != null) {
			wasSystemOutPath = fpPath.getPath();
		}
		DatePicker dpDate = (DatePicker)options.getControl(OPTION_BEGIN);
		// A null control leaves start null, which getOptions later shows as an unchecked begin
		// row; the end date is handled the same way below.
		if (dpDate != null) {
			start = dpDate.getDate();
		}
		else {
			start = null;
		}
		dpDate = (DatePicker)options.getControl(OPTION_END);
		if (dpDate != null) {
			stop = dpDate.getDate();
		}
		else {
			stop = null;
		}
		ColorPicker clPicker = (ColorPicker)options.getControl(OPTION_SHOW_AGGR);
		// The assignment also sets showAggregation, so with no colour control the markers are
		// turned off and the previous colour is kept.
		if ((showAggregation = (clPicker != null))) {
			clTaskAggregation = clPicker.getColor();
		}
		
		return true;
	}
}
