package com.ibm.license.mgmt.install.patch.monitoring;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.monitor.AggrPendingReader;
import com.ibm.license.mgmt.install.patch.utils.monitor.IntegerPicker;
import com.ibm.license.mgmt.install.patch.utils.monitor.OptionsPanel;
import com.ibm.license.mgmt.install.patch.utils.monitor.TopContributorHost;
import com.ibm.license.mgmt.install.patch.utils.monitor.TopContributorScope;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.DateTickUnitType;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.TimeTableXYDataset;

/**
 * Panel showing top n contributors for HOST, HOST_SCOPE and aggregation pending
 * details as report. Operator has possibility to set how many top entries shall
 * be display (by default top 10 are shown).
 */
public class TopContributorsAndAggrPendingMonitor extends AbstractMonitor {


  /**
   * options name for top n entries
   */
  public static final String OPTION_TOP = "top";

  /**
   * number of top entries shown
   */
  private int top = 10;


  /**
   * Creates a new instance with given log and JDBC connection.
   * 
   * @param log
   *          logger for this class
   * @param connection
   *          JDBC connection object
   * @param frame
   *          Main Monitor frame panel. In order to have all sub-panels launched
   *          in a modal way (blocking) it is necessary to set proper parent.
   */
  public TopContributorsAndAggrPendingMonitor(PatchLogger log, DB2JDBCConnection connection,
      MonitorFrame frame) {
    super(log, connection, frame);
  }


  /**
   * Creates the panel: read the data, create the needed charts and adds them to
   * the panel.
   * 
   * @throws SQLException
   *           in case of database access problems.
   * @throws IOException
   *           in case of I/O problems.
   */
  @Override
  public void initialize() throws SQLException, IOException {
    // read data
    TopContributorHost modelHost = new TopContributorHost();
    TopContributorScope modelScope = new TopContributorScope();

    // Each read is guarded on its own, so a failure is logged and the other parts are still built.
    // The affected table or chart may then be empty.
    try {
      // top limits how many entries each table reads.
      modelHost.read(connection, top);
    } catch (SQLException e) {
      log.traceException(e);
    }

    try {
      modelScope.read(connection, top);
    } catch (SQLException e) {
      log.traceException(e);
    }

    // create the component and make all visible
    JTable tableHost = new JTable(modelHost);
    JTable tableScope = new JTable(modelScope);
    JScrollPane jspHost = new JScrollPane(tableHost);
    JScrollPane jspScope = new JScrollPane(tableScope);
    jspHost.setBorder(BorderFactory.createTitledBorder(MonitorResources.getInstance()//NON-NLS-1$
        .getMessageText("label.top.host")));//NON-NLS-1$
    jspScope.setBorder(BorderFactory.createTitledBorder(MonitorResources.getInstance()//NON-NLS-1$
        .getMessageText("label.top.scope")));//NON-NLS-1$

    // read aggregation pending data
    AggrPendingReader reader = new AggrPendingReader(log);
    try {
      reader.read(connection);
    } catch (SQLException e) {
      log.traceException(e);
    }

    // create chart
    TimeTableXYDataset data = reader.getDataset();
    JFreeChart chart =
        ChartFactory.createStackedXYAreaChart(MonitorResources.getInstance().getMessageText(
            "label.aggr.pending"),//NON-NLS-1$
            "",//NON-NLS-1$
            "",//NON-NLS-1$
            data, PlotOrientation.VERTICAL, true, true, false);

    // format chart
    XYPlot plot = chart.getXYPlot();
    // Reports are added to the plot before the series colours and the domain axis are set.
    reader.addReports(plot);
    // Indices are the dataset series order, painted green, red and blue.
    plot.getRenderer().setSeriesPaint(0, Color.GREEN);
    plot.getRenderer().setSeriesPaint(1, Color.RED);
    plot.getRenderer().setSeriesPaint(2, Color.BLUE);
    // The default domain axis is replaced by a date axis with one tick per day, labelled
    // month/day.
    DateAxis dateAxis = new DateAxis();
    dateAxis.setDateFormatOverride(new SimpleDateFormat("MM/dd"));//NON-NLS-1$
    dateAxis.setTickUnit(new DateTickUnit(DateTickUnitType.DAY, 1));
    plot.setDomainAxis(dateAxis);

    // create panel with chart and add it together with table views to main
    // panel
    ChartPanel panelChart = new ChartPanel(chart);
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    // Row 0 holds the two tables side by side, each taking half the width. Row 1 holds the chart
    // across both columns. Each row gets half the height.
    c.weighty = 0.5;
    c.weightx = 0.5;
    c.fill = GridBagConstraints.BOTH;
    c.gridx = 0;
    c.gridy = 0;
    add(jspHost, c);
    c.gridx = 1;
    c.gridy = 0;
    add(jspScope, c);
    c.weighty = 0.5;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.BOTH;
    c.gridx = 0;
    c.gridy = 1;
    // The constraints object is reused, so gridwidth is set only here, after both tables were
    // added with the default width of one column.
    c.gridwidth = 2;
    add(panelChart, c);
  }


  /**
   * @see com.ibm.license.mgmt.install.patch.monitoring.AbstractMonitor#getTitle()
   */
  @Override
  public String getTitle() {
    return MonitorResources.getInstance().getMessageText("monitor.misc");//NON-NLS-1$
  }


  /**
   * @see com.ibm.license.mgmt.install.patch.monitoring.AbstractMonitor#getIcon()
   */
  @Override
  public Icon getIcon() {
    return MonitorResources.getIconMisc();
  }


  /**
   * Get options panel for this monitor.
   * 
   * @return options panel
   */
  @Override
  protected OptionsPanel getOptions() {
    OptionsPanel options = new OptionsPanel();
    // The picker starts at the current top value. Its other arguments are the bounds used by
    // IntegerPicker.
    options.addRow(OPTION_TOP, MonitorResources.getInstance().getMessageText("label.top"),//NON-NLS-1$
        new IntegerPicker(top, 3, 100, 3));
    options.initialize();
    return options;
  }


  /**
   * @see com.ibm.license.mgmt.install.patch.monitoring.AbstractMonitor#updateOptions(com.ibm.license.mgmt.install.patch.utils.monitor.OptionsPanel)
   */
  @Override
  protected boolean updateOptions(OptionsPanel options) {
    // If the control is missing, top stays unchanged and false is returned.
    IntegerPicker inPicker = (IntegerPicker) options.getControl(OPTION_TOP);
    if (inPicker != null) {
      top = inPicker.getValue();
      return true;
    }
    return false;
  }
}
