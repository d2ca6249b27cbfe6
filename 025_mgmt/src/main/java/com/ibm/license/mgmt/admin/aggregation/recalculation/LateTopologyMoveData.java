/*
 * Reconciles agent-to-VM assignment intervals with late topology scans, so that later aggregation
 * can be rerun for the nodes whose history changed. processData reads the min and max id of the
 * late table, runs process while holding the MergeDataStepLockSingleton monitor, and then deletes
 * that whole id range. process reads every row in the range and, for each complete scan, either
 * trims the current assignment, inserts a new interval or moves the start of the next one. Each
 * change adds a node and time range to the static nodesToUpdate map, which is passed to
 * updateAggregarionPendings once all rows are read and then cleared.
 */
package com.ibm.license.mgmt.admin.aggregation.recalculation;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.dao.AgentVmRelDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.TopologyLateDataDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.sortedlist.Range;
import com.ibm.license.mgmt.util.sortedlist.SortedDateList;
import com.ibm.license.mgmt.util.synchronization.MergeDataStepLockSingleton;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * This class is responsible for handling late topology records.
 *  
 */

public class LateTopologyMoveData extends AbstractLateMoveData {

static final String COPYRIGHT =
      "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
  

  static final String name = "LateTopologyMoveData";

  public static String getName() {
    return name;
  }
   

  /**
   * The join with adm.vm supplies the node of the scanned VM, and BETWEEN includes both the min
   * and the max id.
   */
  private final static String SQL_GET_TOPOLOGY_LATE_DATA = "SELECT "
    + "tl.agent_id, tl.vm_id, tl.layer_hash, tl.date_scan, tl.is_complete, vm.node_id " 
    + "from adm.topology_late_data tl " 
    + "INNER JOIN adm.vm as vm on vm.id = tl.vm_id "
    + " where tl.id between ? and ?";

  
  /**
   * Maps node id to the sorted date ranges that need re-aggregation. It is static, so entries
   * persist across calls until the clear at the end of process.
   */
  static HashMap<Long, SortedDateList> nodesToUpdate = new HashMap<Long, SortedDateList>();
  
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
      LateTopologyMoveData.class);
  
  /**
   * The method gets the min and max ID available in the LATE table
   * and processes records from that range. 
   * 
   * Once processing is done, these records are no longer needed, so they are deleted.
   * 
   * @param conn
   * @throws SlmException
   */
  public static void processData(Connection conn, ITransactionManager tx_mgr)
      throws SlmException {
    trace.jdata("processData", name);

    MergeDataStepLockSingleton mutex = MergeDataStepLockSingleton
        .getInstance();

    
    try {
      Long [] values = DAOFactory.getTopologyLateDataDAO()
      .getLDataMinMaxID(conn);
      // The check below treats -1 in either slot as an empty late table.
      long minId = values[0];
      long maxId = values[1];

      trace.jlog("processData", "Processing from:" + minId + " to " + maxId);
      if (maxId != -1 && minId != -1) {
        trace.jlog("processData", "Before mutex");
        // Only the reconciliation runs under the lock; the delete below runs after the lock is
        // released.
        synchronized (mutex) {
          process(conn, tx_mgr, minId, maxId);
        }
        trace.jlog("processData", "After mutex");
        TopologyLateDataDAO ltDAO = DAOFactory.getTopologyLateDataDAO();
        // The whole range is deleted, including incomplete rows that process skipped, so those
        // rows are never applied.
        ltDAO.deleteRange(conn, minId, maxId);
      } else {
        trace.debug("Nothing to process");
      }
    } catch (SlmException e) {
      // When an exception is thrown, the delete is not reached, so the rows stay in the table for
      // the next run.
      trace.jerror("processData", e);
      throw e;
    }
  }
  
   
  /**
   * processes the range.
   * 
   * completeness is checked. incomplete records are skipped.
   * 
   * 
   * @param conn
   * @param minId
   * @param maxId
   * @throws SlmException
   */
  private static void process(Connection conn, ITransactionManager tx_mgr,
      long minId, long maxId) throws SlmException {

    AgentVmRelDAO agtVmRelDAO = DAOFactory.getAgentVmRelDAO();
    ControlHandlerBO controlHandlerBO = new ControlHandlerBO();
    // Used below as the end of the recalculation range when an open-ended assignment is inserted.
    Date firstToAggregateDay = controlHandlerBO
        .getDayValue("FIRST_TO_AGGREGATE_DAY");
    PreparedStatement stmtLateTopologyData = null;
    // A single value object is reused for every row, and each field is overwritten before it is
    // used.
    TopologyLateDataDAO.TopologyLateDataVO lateTopologyVO = new TopologyLateDataDAO.TopologyLateDataVO();

    //      process Topology_late
    try{
      stmtLateTopologyData = conn.prepareStatement(SQL_GET_TOPOLOGY_LATE_DATA);
      DB2Utility.setLong(stmtLateTopologyData, 1, minId);
      DB2Utility.setLong(stmtLateTopologyData, 2, maxId);
      ResultSet resultSet = stmtLateTopologyData.executeQuery();
      try{
        while (resultSet.next()){
          // The read order must match the column order of the SELECT list.
          int column = 1;
          lateTopologyVO.setAgentId(DB2Utility.getLong(resultSet,
              column++));
          lateTopologyVO.setVmId(DB2Utility.getLong(resultSet, column++));
          lateTopologyVO.setHash(DB2Utility.getString(resultSet, column++));
          lateTopologyVO.setDateScan(DB2Utility.getGmtTimestamp(resultSet, column++));
          lateTopologyVO.setComplete(DB2Utility.getBoolean(resultSet, column++));
          // A null node id makes addNodeToRecalc skip the recalculation for this row.
          Long nodeId = DB2Utility.getOptLong(resultSet, column++);
          trace.jlog("process","LateTopologyVO:" + lateTopologyVO);
          if(lateTopologyVO.isComplete()) {
            // Index 0 holds the assignment found at the scan time and index 1 holds the next
            // assignment; either may be null.
            AgentVmRelDAO.AgentVmRelVO[] assignments = getAgentVMRelCurrentAndNext(lateTopologyVO.getAgentId(), new Timestamp(lateTopologyVO.getDateScan().getTime()));

            if(assignments[0] != null) { // there is a current assignment
              if(assignments[0].getVmOid() != lateTopologyVO.getVmId()) { // The current is different from the scan
                // end the current assignment at the scan time
                agtVmRelDAO.modifyEndTime(assignments[0].getAgentOid(), assignments[0].getVmOid(), 
                    assignments[0].getEndTime(), new Timestamp(lateTopologyVO.getDateScan().getTime()));
                // The old VM's node is recalculated from the scan time to its former end. For
                // example, if the current assignment to VM 7 runs from t1 to the max timestamp and
                // a scan at t5 reports VM 9, VM 7 ends at t5 and its node gets the range t5 to the
                // max timestamp.
                addNodeToRecalc(getNodeIdForVm(assignments[0].getVmOid()), new Timestamp(lateTopologyVO.getDateScan().getTime()), assignments[0].getEndTime());
              }
              // The scan agrees with the existing assignment, so nothing else is changed for this
              // row.
              if (assignments[0].getVmOid() == lateTopologyVO.getVmId()) // The scanned VM is already associated
                continue;
            }
            // 1. check to see if there is a 1
            if(assignments[1]== null) { // There is no next assignment
              AgentVmRelDAO.AgentVmRelVO agtVmRelVO = new AgentVmRelDAO.AgentVmRelVO();
              agtVmRelVO.setAgentOid(lateTopologyVO.getAgentId());
              agtVmRelVO.setMobility((short) 0);
              agtVmRelVO.setVmOid(lateTopologyVO.getVmId());
              agtVmRelVO.setStartTime(new Timestamp(lateTopologyVO.getDateScan().getTime()));
              agtVmRelVO.setEndTime(DB2Utility.GMT_MAX_END_TIMESTAMP);
              
              agtVmRelDAO.insert(agtVmRelVO);
              addNodeToRecalc(nodeId,lateTopologyVO.getDateScan(), firstToAggregateDay);

            } else { // there is a next assignment
              // The new interval fills the gap from the scan up to the start of the next
              // assignment, so the two intervals do not overlap.
              if(assignments[1].getVmOid() != lateTopologyVO.getVmId()) { // the next assignment is for a different VM
            	  AgentVmRelDAO.AgentVmRelVO agtVmRelVO = new AgentVmRelDAO.AgentVmRelVO();
                  agtVmRelVO.setAgentOid(lateTopologyVO.getAgentId());
                  agtVmRelVO.setMobility((short) 0);
                  agtVmRelVO.setVmOid(lateTopologyVO.getVmId());
                  agtVmRelVO.setStartTime(new Timestamp(lateTopologyVO.getDateScan().getTime()));
                  agtVmRelVO.setEndTime(assignments[1].getStartTime());
                  
                  agtVmRelDAO.insert(agtVmRelVO);
                  addNodeToRecalc(nodeId,lateTopologyVO.getDateScan(),assignments[1].getStartTime());
              } else { // modify start
            	  // The next assignment is for the same VM, so its start is pulled back to the
            	  // scan time instead of inserting a new row.
            	  agtVmRelDAO.modifyStartTime(assignments[1].getAgentOid(), assignments[1].getVmOid(), 
            		         assignments[1].getStartTime(), new Timestamp(lateTopologyVO.getDateScan().getTime())); 
            	  addNodeToRecalc(nodeId,lateTopologyVO.getDateScan(),assignments[1].getStartTime());
              }
            }
          }
        }
      } catch(SQLException e){
        throw(SqlUtility.sqlToSlmException(e));
      }finally{
        DB2Utility.close(resultSet);
      }
    }catch(SQLException e){
      throw(SqlUtility.sqlToSlmException(e));
    }finally{
      DB2Utility.close(stmtLateTopologyData);
    }
    // This is not reached when an exception is thrown, so any ranges collected up to that point
    // stay in the static map until a later call completes.
    updateAggregarionPendings(nodesToUpdate, conn);
    nodesToUpdate.clear();
  }

/**
 * Returns null when no VM is found for the id; addNodeToRecalc then ignores the range.
 */
private static Long getNodeIdForVm(long vmOid) throws SlmException {
	VMBO vmbo = VMBO.findByID(vmOid);
	if(vmbo != null)
		return vmbo.getNodeOid();
	else 
		return null;
}

private static AgentVmRelDAO.AgentVmRelVO[] getAgentVMRelCurrentAndNext(long agentId, Timestamp dateScan) throws SlmException {
	AgentVmRelDAO agtVmRelDAO = DAOFactory.getAgentVmRelDAO();
	AgentVmRelDAO.AgentVmRelVO currentAssignment = agtVmRelDAO.getAgtVmRelAtTime(agentId, dateScan);
	AgentVmRelDAO.AgentVmRelVO nextAssignment = agtVmRelDAO.getAgtVmNextRel(agentId, dateScan);
	AgentVmRelDAO.AgentVmRelVO assignments[] = new AgentVmRelDAO.AgentVmRelVO[2];
	assignments[0]=currentAssignment;
	assignments[1]=nextAssignment;
	return assignments;
}

/**
 * These overloads convert Date values to Timestamp through their millisecond value and then
 * delegate to the Timestamp version.
 */
private static void addNodeToRecalc(Long nodeId, Date startTime, Date endTime) {
	addNodeToRecalc(nodeId, new Timestamp(startTime.getTime()), new Timestamp(endTime.getTime()));
}

private static void addNodeToRecalc(Long nodeId, Date startTime, Timestamp endTime) {
	addNodeToRecalc(nodeId, new Timestamp(startTime.getTime()), endTime);
}

/**
 * Creates the node's list on first use and adds the range to it; calls with a null node id add
 * nothing.
 */
private static void addNodeToRecalc(Long nodeId, Timestamp startTime, Timestamp endTime) {
    
  
    if (nodeId==null) {
      trace.debug("addNodeToRecalc: got null node");
      return;
    }
    SortedDateList list = null;
    Range range;
    list = nodesToUpdate.get(nodeId);
    if (null != list) {
    	range = new Range(startTime, endTime);
      
      list.add(range);
    } else {
      list = new SortedDateList();
	  range = new Range(startTime, endTime); 
      list.add(range);
      nodesToUpdate.put(nodeId, list);
    }
    


  }
  

}
