/*
 * Charts message-handler activity read from a dump file for a chosen date window. The options
 * panel round trip works like this: getOptions builds rows from the current fields, and
 * updateOptions reads the controls back into the same fields. initialize then creates a fresh
 * reader, reads the window and builds three charts stacked vertically: message counts per enabled
 * series and service type, average request time, and service distribution as a pie. Changed
 * options show up only when initialize runs again, because it alone builds the charts.
 */
package com.ibm.license.mgmt.install.patch.monitoring;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.monitor.ColorPicker;
import com.ibm.license.mgmt.install.patch.utils.monitor.DatePicker;
import com.ibm.license.mgmt.install.patch.utils.monitor.FilePicker;
import com.ibm.license.mgmt.install.patch.utils.monitor.OptionsPanel;
import com.ibm.license.mgmt.install.patch.utils.monitor.msghandler.MsgHandlerDumpEntry;
import com.ibm.license.mgmt.install.patch.utils.monitor.msghandler.MsgHandlerDumpReader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Icon;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Class that charts the messages read from the
 * message handler dump file
 */
public class MsgHandlerDumpMonitor extends AbstractMonitor {
    /**
     * Replaced by a new reader on each initialize call, so data from an earlier window is not
     * kept.
     */
    private MsgHandlerDumpReader reader = null;
    private JFreeChart chartUploads;
    private JFreeChart chartTime;
    private JFreeChart chartDistribution;
    
    // Properties mapping
    public final static String OPTION_BEGIN = "start";
    public final static String OPTION_END = "stop";
    /**
     * Same text as the property key that the constructor reads for the default path.
     */
    public final static String OPTION_DUMP_PATH = "msgHandlerDumpCSV";
    public final static String OPTION_COLOR_INCOMING = "color_incoming";
    public final static String OPTION_COLOR_SERVED = "color_served";
    public final static String OPTION_COLOR_FAILED = "color_failed";
    public final static String OPTION_COLOR_REJECTED = "color_rejected";
    public final static String OPTION_SHOW_AGGR = "showAggr";

    
    // Adjustable parameters
    private Date start = null;
    /**
     * Null means the window has no upper bound.
     */
    private Date stop = null;
    /**
     * Null if MonitorResources.setProperties was not called before this monitor was built.
     */
    private String msgHandlerDumpCSV = null;
    private Color clSerieIncoming = Color.BLUE;
    private Color clSerieServed = Color.GREEN;
    private Color clSerieFailed = Color.RED;
    private Color clSerieRejected = Color.BLACK;
    /**
     * One colour per service type, where index i matches MsgHandlerDumpEntry.SERVICE_NAME[i] in
     * getOptions and updateOptions.
     */
    private Color[] clTypes = new Color[27];
    
    /**
     * By default incoming is hidden while served, failed and rejected are shown.
     */
    private boolean showSerieIncoming = false;
    private boolean showSerieServed = true;
    private boolean showSerieFailed = true;
    private boolean showSerieRejected = true;
    /**
     * All false at first, so no per-type series is charted until the user enables a type in the
     * options.
     */
    private boolean[] showTypes = new boolean[27];


    /**
     * Constructor
     * @param log Logger
     * @param connection Database connection
     * @param frame Monitoring window
     */
    public MsgHandlerDumpMonitor(PatchLogger log, DB2JDBCConnection connection, MonitorFrame frame) {
        super(log, connection, frame);

        // Load the defaults
        msgHandlerDumpCSV = MonitorResources.getProperty("msgHandlerDumpCSV");
        
        // Truncates the current time to midnight today and then goes back 48 hours. For example, a
        // monitor built on a Wednesday afternoon starts at Monday 00:00.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        
        cal.add(Calendar.HOUR_OF_DAY, -48);
        start = cal.getTime();
 
        // Builds a shading from yellow where each type is darker than the one before. Color.darker
        // scales each component by 0.7, so (255,255,0) becomes (178,178,0), then (124,124,0), and
        // so on.
        clTypes[0] = Color.YELLOW;
        for (int idx = 1; idx < 27; idx++) {
            clTypes[idx] = clTypes[idx-1].darker();
        }
    }


	@Override
	public void initialize() throws SQLException, IOException {
		// Created from the path as it is now, so a path changed in the options applies here.
		reader = new MsgHandlerDumpReader(log, msgHandlerDumpCSV);
        
		// A failed read is only logged, and the charts below are still built from whatever the
		// reader holds.
		try {
			reader.read(start, stop);
		} catch (Exception e) {
			// We'll just dump the output
			log.traceException(e);
		}
		
        // The dataset holds only the enabled series. The colour indices below assume the reader
        // adds them in this order: incoming, served, failed, rejected, then the enabled types in
        // index order.
        XYSeriesCollection dataSet = reader.createDataSetMessages(showSerieIncoming, showSerieServed,
        		showSerieFailed, showSerieRejected, showTypes);
        
        chartUploads = ChartFactory.createXYStepChart(MonitorResources.getInstance().getMessageText("label.uploads"), "", "", dataSet, PlotOrientation.VERTICAL, true, true, false);
        ChartPanel panelUploads = new ChartPanel(chartUploads);

        // Select the color for the different series
        XYPlot plot = chartUploads.getXYPlot();
        // Counts only the series that are present. For example, with incoming off, the other three
        // on and only type 3 enabled, served is 0, failed 1, rejected 2 and type 3 gets 3.
        int serieIdx = 0;
        
        if (showSerieIncoming) {
        	plot.getRenderer().setSeriesStroke(serieIdx, new BasicStroke(2));
            plot.getRenderer().setSeriesPaint(serieIdx++, clSerieIncoming);
        }
        if (showSerieServed) {
        	plot.getRenderer().setSeriesStroke(serieIdx, new BasicStroke(2));
            plot.getRenderer().setSeriesPaint(serieIdx++, clSerieServed);
        }
        if (showSerieFailed) {
        	plot.getRenderer().setSeriesStroke(serieIdx, new BasicStroke(2));
            plot.getRenderer().setSeriesPaint(serieIdx++, clSerieFailed);
        }
        if (showSerieRejected) {
        	plot.getRenderer().setSeriesStroke(serieIdx, new BasicStroke(2));
            plot.getRenderer().setSeriesPaint(serieIdx++, clSerieRejected);
        }
        // Per-type series get only a colour and keep the renderer's default stroke, which sets
        // them apart from the four thicker main series.
        for (int idx = 0; idx < 27; idx++) {
        	if (showTypes[idx]) {
        		plot.getRenderer().setSeriesPaint(serieIdx++, clTypes[idx]);
        	}
        }

        chartTime = ChartFactory.createXYStepChart(MonitorResources.getInstance().getMessageText("label.request.time"), "", "", reader.createDataSetAvarageTime(), PlotOrientation.VERTICAL, true, true, false);
        
        // Applied to both step charts, which share a time axis; the pie chart gets no tasks.
        this.addTasksToCharts(chartUploads);
        this.addTasksToCharts(chartTime);
        
        ChartPanel panelTime = new ChartPanel(chartTime);

        // The pie is created with its legend turned off.
        chartDistribution = ChartFactory.createPieChart(MonitorResources.getInstance().getMessageText("label.request.distribution"), reader.createPieDataSetServicesDistibution(), false, true, false);
        ChartPanel panelDistribution = new ChartPanel(chartDistribution);

        this.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // Uploads gets 0.4 of the spare vertical space and the two charts below get 0.3 each, with
        // all three filling their cells.
        c.weighty = 0.4;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.BOTH;
        
        c.gridx = 0;
        c.gridy = 0;
        add(panelUploads, c);
        
        c.weighty = 0.3;
        c.gridx = 0;
        c.gridy = 1;
        add(panelTime, c);

        c.weighty = 0.3;
        c.gridx = 0;
        c.gridy = 2;
        add(panelDistribution, c);
	}
    

    @Override
    public String getTitle() {
        return(MonitorResources.getInstance().getMessageText("monitor.msghandlerdump"));
    }


    @Override
    public Icon getIcon() {
        return(MonitorResources.getIconMsgHandler());
    }

    @Override
    protected OptionsPanel getOptions() {
        OptionsPanel options = new OptionsPanel();

        // Fill up the table
        options.addRow(OPTION_BEGIN, MonitorResources.getInstance().getMessageText("label.begin"), new DatePicker(start), start != null);
        options.addRow(OPTION_END, MonitorResources.getInstance().getMessageText("label.end"), new DatePicker(stop), stop != null);
        options.addRow(OPTION_DUMP_PATH, MonitorResources.getInstance().getMessageText("label.path.dump"), new FilePicker(msgHandlerDumpCSV));

        options.addRow(OPTION_COLOR_INCOMING, MonitorResources.getInstance().getMessageText("label.serie.incoming"), new ColorPicker(clSerieIncoming), showSerieIncoming);
        options.addRow(OPTION_COLOR_SERVED, MonitorResources.getInstance().getMessageText("label.serie.served"), new ColorPicker(clSerieServed), showSerieServed);
        options.addRow(OPTION_COLOR_FAILED, MonitorResources.getInstance().getMessageText("label.serie.failed"), new ColorPicker(clSerieFailed), showSerieFailed);
        options.addRow(OPTION_COLOR_REJECTED, MonitorResources.getInstance().getMessageText("label.serie.rejected"), new ColorPicker(clSerieRejected), showSerieRejected);

        // Uses the aggregation colour kept in the base class, which updateOptions reads back along
        // with showAggregation.
        options.addRow(OPTION_SHOW_AGGR, MonitorResources.getInstance().getMessageText("label.show.aggr"), new ColorPicker(clTaskAggregation));

        for (int idx = 0; idx < 27; idx++) {
        	// The service name is both the row key and its label, so these labels are not
        	// translated.
        	options.addRow(MsgHandlerDumpEntry.SERVICE_NAME[idx], MsgHandlerDumpEntry.SERVICE_NAME[idx], new ColorPicker(clTypes[idx]), showTypes[idx]);
        }

        options.initialize();
        
        return(options);
    }



    /* (non-Javadoc)
	 * @see com.ibm.license.mgmt.install.patch.monitoring.AbstractMonitor#updateOptions(com.ibm.license.mgmt.install.patch.utils.monitor.OptionsPanel)
	 */
	@Override
	protected boolean updateOptions(OptionsPanel options) {
		// Each control is cast to the type added for its key in getOptions.
		FilePicker fpPath = (FilePicker) options.getControl(OPTION_DUMP_PATH);
        if (fpPath != null) {
            msgHandlerDumpCSV = fpPath.getPath();
        }
        DatePicker dpDate = (DatePicker) options.getControl(OPTION_BEGIN);
        // A null control clears the bound, which leaves that side of the window open on the next
        // read.
        if (dpDate != null) {
            this.start = dpDate.getDate();
        } else {
        	this.start = null;
        }
        dpDate = (DatePicker) options.getControl(OPTION_END);
        if (dpDate != null) {
            this.stop = dpDate.getDate();
        } else {
        	this.stop = null;
        }
        ColorPicker clPicker = (ColorPicker) options.getControl(OPTION_COLOR_INCOMING);
        // A null control hides the series; the colour is kept so it comes back unchanged if the
        // series is enabled again.
        this.showSerieIncoming = (clPicker != null);
        if (this.showSerieIncoming) {
        	this.clSerieIncoming = clPicker.getColor();
        }
        clPicker = (ColorPicker) options.getControl(OPTION_COLOR_SERVED);
        this.showSerieServed = (clPicker != null);
        if (this.showSerieServed) {
        	this.clSerieServed = clPicker.getColor();
        }
        clPicker = (ColorPicker) options.getControl(OPTION_COLOR_FAILED);
        this.showSerieFailed = (clPicker != null);
        if (this.showSerieFailed) {
        	this.clSerieFailed = clPicker.getColor();
        }
        clPicker = (ColorPicker) options.getControl(OPTION_COLOR_REJECTED);
        this.showSerieRejected = (clPicker != null);
        if (this.showSerieRejected) {
        	this.clSerieRejected = clPicker.getColor();
        }

		clPicker = (ColorPicker) options.getControl(OPTION_SHOW_AGGR);
		// showAggregation and clTaskAggregation are fields of the base class.
		this.showAggregation = (clPicker != null);
		if (this.showAggregation) {
			this.clTaskAggregation = clPicker.getColor();
		}

        // Looks up each type by its service name, the same key getOptions used.
        for (int idx = 0; idx < 27; idx++) {
        	clPicker = (ColorPicker) options.getControl(MsgHandlerDumpEntry.SERVICE_NAME[idx]);
        	this.showTypes[idx] = (clPicker != null);
        	if (this.showTypes[idx]) {
        		this.clTypes[idx] = clPicker.getColor();
        	}
        }
       
		// Returns true in every case; no option value is rejected here.
		return true;
	}

}
