package com.ibm.license.mgmt.install.patch.monitoring;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.monitor.divisions.ScanGroup;
import com.ibm.license.mgmt.install.patch.utils.monitor.divisions.ScanGroupPanel;
import com.ibm.license.mgmt.install.patch.utils.monitor.divisions.ScanGroupReader;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel showing all scan groups and all agents assigned to them.
 */
public class ScanGroupsMonitor extends AbstractMonitor implements ListSelectionListener {

  /**
   * side panel for selected division
   */
  private JPanel sidePanel;

  /**
   * object: scan group table data
   */
  private ScanGroupReader readerSG;

  /**
   * table view of the scan group table data
   */
  private JTable tableSG;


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
  public ScanGroupsMonitor(PatchLogger log, DB2JDBCConnection connection, MonitorFrame frame) {
    super(log, connection, frame);
  }


  /**
   * @throws SQLException
   *           in case of database access problems.
   * @throws IOException
   *           in case of I/O problems.
   * @see com.ibm.license.mgmt.install.patch.monitoring.AbstractMonitor#initialize()
   */
  @Override
  public void initialize() throws SQLException, IOException {
    // With a closed connection, readerSG, tableSG and sidePanel stay null and the panel is left
    // empty.
    if (connection.isOpen()) {
      // read the data from DB
      readerSG = new ScanGroupReader(log);
      readerSG.read(connection);

      // prepare the GUI elements: table and side panel for selected division
      tableSG = new JTable(readerSG);
      tableSG.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Setting the lead index happens before this monitor is registered as listener, so it
      // triggers no valueChanged here.
      tableSG.getSelectionModel().setLeadSelectionIndex(0);
      tableSG.getSelectionModel().addListSelectionListener(this);
      JScrollPane spSG = new JScrollPane(tableSG);

      // read which agents have missing scans
      readerSG.readMissingScanAgents(log, connection, getCatalogTime());

      // create side panel
      sidePanel = new JPanel();
      sidePanel.setLayout(new BorderLayout());
      // The side panel is filled only if a row is actually selected. Otherwise it stays empty
      // until the user picks one.
      if (tableSG.getSelectedRow() >= 0) {
        ScanGroup sg = readerSG.getEntry(tableSG.getSelectedRow());
        if (sg != null) {
          sidePanel.add(new ScanGroupPanel(sg), BorderLayout.CENTER);
        }
      }

      // layout the panel with all elements
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      // The table takes 40% of the extra width and the side panel 60%. Both fill the full height.
      c.weighty = 1.0;
      c.weightx = 0.4;
      c.fill = GridBagConstraints.BOTH;
      c.gridx = 0;
      c.gridy = 0;
      add(spSG, c);

      c.weightx = 0.6;
      c.gridx = 1;
      c.gridy = 0;
      add(sidePanel, c);
    }
  }


  /**
   * Collects the catalog date from the DB. If the CATALOG_UPDATE is not found,
   * the current time is returned; if the query fails, a fixed fallback date
   * is used.
   * 
   * @return catalog update date (last catalog update)
   */
  private Date getCatalogTime() {
    // The current time is kept when the query returns no row.
    Date catalogTime = Calendar.getInstance().getTime();

    String query = "select ctrl_value from swcat.control where name = 'CATALOG_UPDATE' with ur";

    try {
      ResultSet rs = connection.executeQuery(query);
      if (rs.next()) {
        catalogTime = rs.getTimestamp(1);
        // The Timestamp is copied into a plain java.util.Date, so callers and log output get a
        // Date rather than a Timestamp.
        catalogTime = new Date(catalogTime.getTime());
        log.fine("catalogTime (db) is: " + catalogTime);
      }
      rs.close();
    } catch (SQLException e) {
      log.traceException(e);
      // A failed query falls back to this fixed time. If parsing it fails too, the current time
      // stays.
      String catalog = "2012-05-22 17:45:38";
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      try {
        catalogTime = sdf.parse(catalog);
      } catch (ParseException e1) {
        log.traceException(e1);
      }
    }

    log.fine("catalogTime (final) is: " + catalogTime);
    return catalogTime;
  }


  /**
   * @see com.ibm.license.mgmt.install.patch.monitoring.AbstractMonitor#getTitle()
   */
  @Override
  public String getTitle() {
    return MonitorResources.getInstance().getMessageText("monitor.division");//NON-NLS-1$
  }


  /**
   * @see com.ibm.license.mgmt.install.patch.monitoring.AbstractMonitor#getIcon()
   */
  @Override
  public Icon getIcon() {
    return MonitorResources.getIconDivision();
  }


  /**
   * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
   */
  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Intermediate adjusting events and a cleared selection are skipped, so the side panel is
    // rebuilt once per final selection.
    if (!e.getValueIsAdjusting() && tableSG.getSelectedRow() >= 0) {
      ScanGroup sg = readerSG.getEntry(tableSG.getSelectedRow());
      sidePanel.removeAll();
      sidePanel.add(new ScanGroupPanel(sg), BorderLayout.CENTER);
      // The layout is redone so the replaced side panel is shown.
      this.invalidate();
      this.validate();
    }
  }
}
