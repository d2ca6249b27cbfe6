package com.ibm.license.mgmt.install.patch.monitoring;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.monitoring.checks.CheckPanel;
import com.ibm.license.mgmt.install.patch.monitoring.checks.DuplicateVMUuids;
import com.ibm.license.mgmt.install.patch.monitoring.checks.AggregationStatusCheck;
import com.ibm.license.mgmt.install.patch.monitoring.checks.DuplicatedMeasures;
import com.ibm.license.mgmt.install.patch.monitoring.checks.MultiLinkCheck;
import com.ibm.license.mgmt.install.patch.monitoring.checks.MultipleOpenVMRels;
import com.ibm.license.mgmt.install.patch.monitoring.checks.NodeAgentVsVM;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.awt.BorderLayout;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.Icon;

/**
 * Panel with various sanity checks.
 */
public class SanityCheckMonitor extends AbstractMonitor {

  /**
   * main panel containing checks
   */
  private CheckPanel checkPanel;

  /**
   * name of {@link MultipleOpenVMRels} check
   */
  private static final String CHECK_MULTIPLE_VMRELS = "CHECK_MULTIPLE_VMRELS";

  /**
   * name of {@link NodeAgentVsVM} check
   */
  private static final String CHECK_NODE_AGT2VM = "CHECK_NODE_AGT2VM";

  /**
   * name of {@link DuplicatedMeasures} check
   */
  private static final String CHECK_DUP_MEASURE = "CHECK_DUP_MEASURE";

  /**
   * name of {@link DuplicateVMUuids} check
   */
  private static final String CHECK_DUP_VMUUIDS = "CHECK_DUP_VMUUIDS";
  private static final String CHECK_MULTI_LINK = "CHECK_MULTI_LINK";
  private static final String CHECK_AGGREGATION = "CHECK_AGGREGATION";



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
  public SanityCheckMonitor(PatchLogger log, DB2JDBCConnection connection, MonitorFrame frame) {
    super(log, connection, frame);
  }


  /**
   * @see com.ibm.license.mgmt.install.patch.monitoring.AbstractMonitor#initialize()
   */
  @Override
  public void initialize() throws SQLException, IOException {

    // A new CheckPanel is built on every call. Each check gets the same log, connection and frame.
    checkPanel = new CheckPanel();
    checkPanel.addRow(CHECK_MULTIPLE_VMRELS, new MultipleOpenVMRels(log, connection, frame));
    checkPanel.addRow(CHECK_NODE_AGT2VM, new NodeAgentVsVM(log, connection, frame));
    checkPanel.addRow(CHECK_DUP_MEASURE, new DuplicatedMeasures(log, connection, frame));
    checkPanel.addRow(CHECK_DUP_VMUUIDS, new DuplicateVMUuids(log, connection, frame));
    checkPanel.addRow(CHECK_MULTI_LINK, new MultiLinkCheck(log, connection, frame));
    checkPanel.addRow(CHECK_AGGREGATION, new AggregationStatusCheck(log, connection, frame));
    // The panel is initialized after all rows are added and before it is shown or run.
    checkPanel.initialize();

    setLayout(new BorderLayout());

    add(checkPanel, BorderLayout.CENTER);

    // The checks run once right away. refreshData runs them again.
    checkPanel.runChecks();
  }


  /**
   * @see com.ibm.license.mgmt.install.patch.monitoring.AbstractMonitor#refreshData()
   */
  @Override
  public void refreshData() {
    // This relies on initialize having created checkPanel. Before that call, checkPanel is null.
    checkPanel.runChecks();
  }


  /**
   * @see com.ibm.license.mgmt.install.patch.monitoring.AbstractMonitor#getTitle()
   */
  @Override
  public String getTitle() {
    return MonitorResources.getInstance().getMessageText("monitor.checks");
  }


  /**
   * @see com.ibm.license.mgmt.install.patch.monitoring.AbstractMonitor#getIcon()
   */
  @Override
  public Icon getIcon() {
    return MonitorResources.getIconChecks();
  }
}
