/*
 * Base Swing panel for one monitor view, holding the logger, database connection and parent frame
 * that subclasses use. A subclass builds its contents in initialize, and refreshData clears the
 * panel and calls initialize again. A subclass can also supply an options dialog through
 * getOptions and read it back through updateOptions. getToolbar wires these together: a reload
 * button calls refreshData, and an options button, added only when getOptions returns a panel,
 * calls updateOptions and then refreshData. addTasksToCharts overlays aggregation task intervals
 * on a subclass's chart.
 */
package com.ibm.license.mgmt.install.patch.monitoring;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.monitor.OptionsPanel;
import com.ibm.license.mgmt.install.patch.utils.monitor.events.BackgroundTask;
import com.ibm.license.mgmt.install.patch.utils.monitor.events.EventsList;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.XYPlot;

/**
 * Abstract monitoring panel
 */
public class AbstractMonitor extends JPanel {
	protected final PatchLogger log;
	protected final DB2JDBCConnection connection;
	protected final MonitorFrame frame;
	/**
	 * Built lazily by getToolbar on the first call, then returned as is on every later call.
	 */
	protected JToolBar toolbar = null;
	/**
	 * Fill colour of aggregation task markers; subclasses may replace it from their options.
	 */
	protected Color clTaskAggregation = new Color(220,220,255);
	/**
	 * When false, addTasksToCharts adds no markers at all.
	 */
	protected boolean showAggregation = true;

	/**
	 * Creates panel associated to the given patch logger
	 * @param log patch logger
	 * @param connection DB connection
	 * @param frame the parent frame containing this panel
	 */
	public AbstractMonitor(PatchLogger log, DB2JDBCConnection connection, MonitorFrame frame) {
		this.log = log;
		this.connection = connection;
		this.frame = frame;
	}
	
	/**
	 * Initializes panel
	 * @throws SQLException
	 * @throws IOException
	 */
	public void initialize() throws SQLException, IOException {
	}
	
	/**
	 * @return the title of this panel
	 */
	public String getTitle() {
		return getClass().getSimpleName();
	}

	/**
	 * @return the icon associated to this panel
	 */
	public Icon getIcon() {
		return null;
	}
	
	/**
	 * Refreshes data
	 */
	public void refreshData() {
		try {
			// Contents are cleared first so that initialize adds a fresh set of components instead
			// of stacking a second copy.
			removeAll();
			initialize();
		} catch(Exception e) {
			// Failures are logged, not rethrown, so the panel keeps whatever initialize added
			// before the failure.
			log.traceException(e);
		}
	}
	
	/**
	 * @return options panel if any option, otherwise null
	 */
	protected OptionsPanel getOptions() {
		return null;
	}
	
	/**
	 * update options
	 * @param options options panel
	 * @return true if options changed
	 */
	protected boolean updateOptions(OptionsPanel options) {
		return false;
	}
	
	/**
	 * @return toolbar associated to this panel
	 */
	public JToolBar getToolbar() {
		// getOptions is consulted only here, so the same OptionsPanel instance is reused each time
		// the dialog opens.
		if (toolbar == null) {
			toolbar = new JToolBar();
			final AbstractMonitor currMonitor = this;
			
			final JButton btnRefresh = new JButton();
			btnRefresh.setIcon(MonitorResources.getIconReloadEnabled());
			btnRefresh.setDisabledIcon(MonitorResources.getIconReloadDisabled());
			btnRefresh.setToolTipText(MonitorResources.getInstance().getMessageText("label.reload"));
			btnRefresh.setActionCommand(MonitorResources.getInstance().getMessageText("label.reload"));
			btnRefresh.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// The button is disabled only while refreshData runs synchronously inside this
					// listener.
					btnRefresh.setEnabled(false);
					currMonitor.refreshData();
					btnRefresh.setEnabled(true);
				}
			});
			
			toolbar.add(btnRefresh);
			
			final OptionsPanel options = getOptions();
			if (options != null) {
				final JButton btnOpt = new JButton();
				btnOpt.setIcon(MonitorResources.getIconSettings());
				btnOpt.setToolTipText(MonitorResources.getInstance().getMessageText("label.options"));
				btnOpt.setActionCommand(MonitorResources.getInstance().getMessageText("label.options"));
				btnOpt.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						btnOpt.setEnabled(false);
						int ret = options.showOptions(frame, MonitorResources.getInstance().getMessageText("label.options"), 0, 0);
						// The panel reloads only when the dialog returns 1 and updateOptions
						// reports a change.
						if (ret == 1 && updateOptions(options)) {
							refreshData();
						}
						btnOpt.setEnabled(true);
					}
				});
				
				toolbar.add(btnOpt);
			}
		}
		
		return toolbar;
	}
	
	/**
	 * Adds task markers to chart
	 * @param chart jfreeChart
	 */
	protected void addTasksToCharts(JFreeChart chart) {
		// An events list that already exists is reused; only when none exists is one created and
		// read from the database.
		EventsList events = EventsList.getEventsList();
		if (events == null) {
			events = EventsList.createEventsList(log, connection);
			
			try {
				events.read(null, null, 0);
			} catch (SQLException e) {
				// On a database error the list just created is still used, with whatever tasks it
				// holds.
				log.traceException(e);
			}
		}
		if (events != null) {
			XYPlot plot1 = chart.getXYPlot();
			List<BackgroundTask> tasks = events.getTasksList();
			for(BackgroundTask task : tasks) {
				if (task.getType() == BackgroundTask.TYPE.AGGREGATION && showAggregation) {
					// Bounds are epoch milliseconds, so the markers line up only with a chart
					// whose x values use the same unit.
					Marker marker = new IntervalMarker(task.getStart().getTime(), task.getStop().getTime(), clTaskAggregation);
					marker.setLabel(task.getType().name());
					plot1.addDomainMarker(marker);
				}
			}
		}
		
	}
}
