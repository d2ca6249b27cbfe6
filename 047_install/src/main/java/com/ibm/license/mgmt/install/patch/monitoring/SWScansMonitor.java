package com.ibm.license.mgmt.install.patch.monitoring;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.monitor.DatePicker;
import com.ibm.license.mgmt.install.patch.utils.monitor.IncommingSWDailyView;
import com.ibm.license.mgmt.install.patch.utils.monitor.IntegerPicker;
import com.ibm.license.mgmt.install.patch.utils.monitor.OptionsPanel;
import com.ibm.license.mgmt.install.patch.utils.monitor.divisions.IncommingScansReader;
import com.ibm.license.mgmt.install.patch.utils.monitor.divisions.ScanGroupReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JDialog;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.GroupedStackedBarRenderer;
import org.jfree.data.KeyToGroupMap;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Panel showing SW scans monitoring for the date ranges. At initialization
 * method this panel will be automatically adjusted to contain following chart
 * <ul>
 * <li>chart showing expected/received division scans over date range</li>
 * </ul>
 */
public class SWScansMonitor extends AbstractMonitor {

  /**
   * options name for interval begin
   */
  public static final String OPTION_BEGIN = "start";

  /**
   * options name for interval end
   */
  public static final String OPTION_END = "stop";

  /**
   * options name for hours back (to calculate first scan)
   */
  public static final String OPTION_HOURS_BACK = "hours_back";

  /**
   * begin of monitoring interval
   */
  private Date start = null;

  /**
   * end of monitoring interval
   */
  private Date stop = null;

  /**
   * number of hours back to be taken into consideration
   */
  private int hoursBack = 0;

  /**
   * time window used for the schedule
   */
  private int window = 24;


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
  public SWScansMonitor(PatchLogger log, DB2JDBCConnection connection, MonitorFrame frame) {
    // The interval covers the 14 days before today and the 7 days after it. For example, if today
    // is the 20th, start is the 6th at 00:00 and stop is the 27th at 00:00.
    super(log, connection, frame);
    Calendar cal = Calendar.getInstance();
    // Clearing the time fields puts both interval ends on midnight, so every day in the range is
    // whole.
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    cal.add(Calendar.DATE, -14);
    start = cal.getTime();
    // This adds to the already shifted calendar, so 21 days after start is 7 days after today's
    // midnight.
    cal.add(Calendar.DATE, 21);
    stop = cal.getTime();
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
    // When the connection is closed, nothing is read or added and the panel stays empty.
    if (connection.isOpen()) {
      // prepare and read all needed data
      ScanGroupReader reader = new ScanGroupReader(log);
      reader.read(connection);
      // The expected schedule is built over the same start/stop as the incoming scans, using a
      // time window of 24.
      reader.initSchedule(start, stop, window);
      IncommingScansReader readerInc = new IncommingScansReader(log);
      readerInc.initSchedule(connection, start, stop);

      // create stacked bar chart from data
      JFreeChart chart =
          ChartFactory.createStackedBarChart("",
              MonitorResources.getInstance().getMessageText("label.day"), MonitorResources
                  .getInstance().getMessageText("label.amount"), getScheduleAsChartDataSet(reader,
                  readerInc), PlotOrientation.HORIZONTAL, true, true, false);
      CategoryPlot p = chart.getCategoryPlot();
      GroupedStackedBarRenderer renderer = new GroupedStackedBarRenderer();
      // Keys not mapped fall into the default group G1. Expected scans stay in G1, while received
      // and resent stack together in G2. Each day therefore shows an expected bar next to a
      // received/resent bar. The keys must equal the labels used in getScheduleAsChartDataSet.
      KeyToGroupMap map = new KeyToGroupMap("G1");
      map.mapKeyToGroup(
          MonitorResources.getInstance().getMessageText("label.expected.sw"), "G1");//NON-NLS-1$ //NON-NLS-2$
      map.mapKeyToGroup(MonitorResources.getInstance().getMessageText(
          "label.received.sw"), "G2");//NON-NLS-1$ //NON-NLS-2$
      map.mapKeyToGroup(
          MonitorResources.getInstance().getMessageText("label.resent.sw"), "G2");//NON-NLS-1$ //NON-NLS-2$
      renderer.setSeriesToGroupMap(map);
      // Indices are dataset row indices, which follow the order in which the series were first
      // added to the DefaultCategoryDataset.
      renderer.setSeriesPaint(0, Color.BLUE);
      renderer.setSeriesPaint(1, new Color(0, 125, 0));
      renderer.setSeriesPaint(2, Color.RED);
      p.setRenderer(renderer);

      // create new chart panel and add it to this panel
      ChartPanel panel = new ChartPanel(chart);
      setLayout(new BorderLayout());
      add(panel, BorderLayout.CENTER);

      // create tooltips for chart (for all rows)
      class CustomToolTipGenerator implements CategoryToolTipGenerator {
        private String[] toolTipsSW;

        private String[] toolTipsHW;


        CustomToolTipGenerator(String[] toolTipsSW, String[] toolTipsHW) {
          this.toolTipsSW = toolTipsSW;
          this.toolTipsHW = toolTipsHW;
        }


        @Override
        public String generateToolTip(CategoryDataset dataset, int row, int column) {
          // Row 0 takes the SW tooltips and row 1 the HW tooltips, but only where the array covers
          // the column. Every other case falls back to "key = value".
          if (row == 0 && toolTipsSW != null && toolTipsSW.length > column) {
            return toolTipsSW[column];
          }
          if (row == 1 && toolTipsHW != null && toolTipsHW.length > column) {
            return toolTipsHW[column];
          }
          dataset.getRowKey(row);
          return dataset.getRowKey(row) + " = " + dataset.getValue(row, column).intValue();//NON-NLS-1$
        }
      }
      ;
      final CustomToolTipGenerator toolTipGenerator =
          new CustomToolTipGenerator(reader.getToolTipsSW(), reader.getToolTipsHW());

      // One generator serves all three series because it tells the rows apart itself.
      p.getRenderer().setSeriesToolTipGenerator(0, toolTipGenerator);
      p.getRenderer().setSeriesToolTipGenerator(1, toolTipGenerator);
      p.getRenderer().setSeriesToolTipGenerator(2, toolTipGenerator);

      /**
       * Mouse listener
       */
      class CustomChartMouseListener implements ChartMouseListener {
        private PatchLogger log;

        private DB2JDBCConnection conn;


        CustomChartMouseListener(PatchLogger log, DB2JDBCConnection conn) {
          this.log = log;
          this.conn = conn;
        }


        public void chartMouseMoved(ChartMouseEvent event) {
          // ignore
        }


        public void chartMouseClicked(ChartMouseEvent event) {
          // Clicks on anything other than a bar, such as the axes or the legend, are ignored.
          if (event.getEntity() == null || !(event.getEntity() instanceof CategoryItemEntity)) {
            return;
          }
          CategoryItemEntity entity = (CategoryItemEntity) event.getEntity();
          try {
            // The column key is the day label in the short-day format. Parsing it back gives the
            // clicked day. If parsing fails, the error is logged and no dialog opens.
            Date day =
                MonitorResources.getDateformatShortDay().parse(entity.getColumnKey().toString());
            IncommingSWDailyView view =
                new IncommingSWDailyView(log, day, reader, SWScansMonitor.this.hoursBack);
            // The connection is opened only if it is closed, and only then closed again after
            // reading, so its state after the click is the same as before.
            boolean doClose = false;
            if (!conn.isOpen()) {
              conn.open();
              doClose = true;
            }
            view.read(conn);
            if (doClose) {
              conn.close();
            }
            view.initialize();
            // The main frame is the owner, so the dialog belongs to the monitor window.
            JDialog dlg = new JDialog(SWScansMonitor.this.frame, MonitorResources.getInstance()
                .getMessageText("label.dailyView", MonitorResources.getDateformatShortDay().format(
                    day)));//NON-NLS-1$
            dlg.getContentPane().add(view);
            dlg.setVisible(true);
            dlg.setSize(1000, 800);
            dlg.setModal(true);
            dlg.invalidate();
            dlg.validate();
          } catch (ParseException e) {
            log.traceException(e);
          }
        }
      }
      
      panel.addChartMouseListener(new CustomChartMouseListener(log, connection));
    }
  }


  /**
   * Builds the chart data set with the expected, received and resent scans
   * for all days.
   * 
   * @param reader
   *          input data reader
   * @param readerInc
   *          incoming scans data reader
   * @return chart data set
   */
  private DefaultCategoryDataset getScheduleAsChartDataSet(ScanGroupReader reader,
      IncommingScansReader readerInc) {
    DefaultCategoryDataset dataset = new DefaultCategoryDataset();
    // The expected label is passed twice, so the expected series and its second name argument
    // share one key.
    reader.addInvScheduleToChartDataSet(dataset,
        MonitorResources.getInstance().getMessageText("label.expected.sw"), MonitorResources//NON-NLS-1$
            .getInstance().getMessageText("label.expected.sw"));
    readerInc.addIncommingSWToChartDataSet(dataset, MonitorResources.getInstance()
        .getMessageText("label.received.sw"), MonitorResources.getInstance()//NON-NLS-1$
        .getMessageText("label.resent.sw"));//NON-NLS-1$
    return dataset;
  }


  /**
   * @see com.ibm.license.mgmt.install.patch.monitoring.AbstractMonitor#getTitle()
   */
  @Override
  public String getTitle() {
    return MonitorResources.getInstance().getMessageText("monitor.swscans");//NON-NLS-1$
  }


  /**
   * @see com.ibm.license.mgmt.install.patch.monitoring.AbstractMonitor#getIcon()
   */
  @Override
  public Icon getIcon() {
    return MonitorResources.getIconScans();
  }


  /**
   * @see com.ibm.license.mgmt.install.patch.monitoring.AbstractMonitor#getOptions()
   */
  @Override
  protected OptionsPanel getOptions() {
    OptionsPanel options = new OptionsPanel();
    options.addRow(OPTION_BEGIN, MonitorResources.getInstance().getMessageText("label.begin"),//NON-NLS-1$
        new DatePicker(start), start != null);
    options.addRow(OPTION_END, MonitorResources.getInstance().getMessageText("label.end"),//NON-NLS-1$
        new DatePicker(stop), stop != null);
    options.addRow(OPTION_HOURS_BACK, MonitorResources.getInstance().getMessageText(
        "label.hoursBack"), new IntegerPicker(hoursBack, 0, 96, 2));//NON-NLS-1$
    options.initialize();
    return options;
  }


  /**
   * @see com.ibm.license.mgmt.install.patch.monitoring.AbstractMonitor#updateOptions(com.ibm.license.mgmt.install.patch.utils.monitor.OptionsPanel)
   */
  @Override
  protected boolean updateOptions(OptionsPanel options) {
    // A control missing from the panel leaves the current value unchanged. The result is always
    // true.
    DatePicker dpDate = (DatePicker) options.getControl(OPTION_BEGIN);
    if (dpDate != null) {
      start = dpDate.getDate();
    }
    dpDate = (DatePicker) options.getControl(OPTION_END);
    if (dpDate != null) {
      stop = dpDate.getDate();
    }
    IntegerPicker inPicker = (IntegerPicker) options.getControl(OPTION_HOURS_BACK);
    if (inPicker != null) {
      hoursBack = inPicker.getValue();
    }

    return true;
  }
}
