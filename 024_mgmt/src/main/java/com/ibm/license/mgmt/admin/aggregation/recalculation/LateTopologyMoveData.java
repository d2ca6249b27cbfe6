/*
 * Reads one id range of late topology rows (agent, VM, scan time, completeness, VM's node) and
 * rewrites the agent-to-VM relation history so that the agent sits on the scanned VM from the scan
 * time onward. processData finds the id range, runs process under the shared merge-step lock, and
 * then deletes that range of late rows. For each complete row, process ends, inserts or pulls back
 * relations, and records each affected node and time span in the static nodesToUpdate map through
 * addNodeToRecalc. writeAggrPending, called at the end of process, turns that map into
 * aggregation-pending rows for the default customer and then empties it.
 */
package com.ibm.license.mgmt.admin.aggregation.recalculation;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.util.Range;
import com.ibm.license.mgmt.core.util.SortedDateList;
import com.ibm.license.mgmt.dao.AgentVmRelDAO;
import com.ibm.license.mgmt.dao.AgentVmRelDAO.AgentVmRelVO;
import com.ibm.license.mgmt.dao.AggrPendingDAO;
import com.ibm.license.mgmt.dao.AggrPendingDAO.AggrPendingVO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.TopologyLateDataDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.synchronization.MergeDataStepLockSingleton;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LateTopologyMoveData 
{
    static final String  COPYRIGHT = 
        "(C) Copyright Acme Ltd 2001,2010. All rights reserved.";
    static final String name = "LateTopologyMoveData";
    
    public static String getName()
    {
        return name;
    }
    
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(LateTopologyMoveData.class);
    
    /**
     * The inner join to adm.vm supplies node_id, so a late row whose VM has no adm.vm row is not
     * returned and is never processed, though processData still deletes it with the rest of its
     * range.
     */
    private static final String SQL_GET_TOPOLOGY_LATE_DATA =  
            "SELECT tl.agent_id, tl.vm_id, tl.layer_hash, tl.date_scan, " +
            "tl.is_complete, vm.node_id " +
            "from adm.topology_late_data tl"+
            " INNER JOIN adm.vm as vm on vm.id = tl.vm_id " +
            " where tl.id between ? and ?";

    
    /**
     * Keyed by node id, each value collects the time ranges of that node whose aggregation must be
     * redone; it is filled during process and drained by writeAggrPending, and it keeps its
     * contents between calls.
     */
    static HashMap<Long, SortedDateList> nodesToUpdate = 
           new HashMap<Long, SortedDateList>();
       
    /**
     * Processes the pending topology late data. 
     * @param dbConnection
     * @param txMgr
     */
    public static void processData(Connection dbConnection, ITransactionManager txMgr)
        throws SlmException
    {
        trace.jdata("processData", name); //$NON-NLS-1$
        MergeDataStepLockSingleton mergeDataStepLockSingleton = MergeDataStepLockSingleton.getInstance();
        try
        {
            // Element 0 is the smallest pending id and element 1 the largest; the check below
            // treats -1 in either as an empty table.
            Long[] range = DAOFactory.getTopologyLateDataDAO().getLDataMinMaxID(dbConnection);            
            long minID = range[0];
            long maxID = range[1];
            trace.jlog("processData", "Processing from:"+minID+" to "+maxID);
            if((maxID==-1) || (minID==-1)){
                trace.debug("Nothing to process");
            }else{
                trace.jlog("processData", "Before mutex");
                // Holding this lock keeps the relation rewrite and the aggregation-pending insert
                // from running at the same time as the merge data step.
                synchronized(mergeDataStepLockSingleton)
                {
                   process(dbConnection, txMgr, minID,maxID);
                }    
                trace.jlog("processData", "After mutex");
                // Runs only after process returns normally; if process throws, this is skipped and
                // the same late rows are read again on the next run.
                DAOFactory.getTopologyLateDataDAO().deleteRange(dbConnection,minID,maxID);
            }
        }
        catch (SlmException e)
        {
            trace.jerror("processData", e); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Fetch Late Topology data - process it for a given bucket(minID to maxID)
     * @param dbConnection
     * @param txMgr
     * @param minID
     * @param maxID
     * @throws SlmException
     */
    private static void  process(Connection dbConnection, ITransactionManager txMgr, long minID, long maxID)throws SlmException 
    {
        AgentVmRelDAO agtVmRelDAO = DAOFactory.getAgentVmRelDAO();        
        ControlHandlerBO controlHandlerBO = new ControlHandlerBO();
        // Used only as the end of the recalculation range when an open-ended relation is inserted.
        Date firstToAggrDate = controlHandlerBO.getDayValue("FIRST_TO_AGGREGATE_DAY");
        // A single value object is reused for every row; each field is overwritten before the row
        // is used.
        TopologyLateDataDAO.TopologyLateDataVO lateData = 
            new TopologyLateDataDAO.TopologyLateDataVO();
        PreparedStatement psFindLateTpologyData = null;
        try
        {
            psFindLateTpologyData = dbConnection.prepareStatement(
                    SQL_GET_TOPOLOGY_LATE_DATA);                
        
            DB2Utility.setLong(psFindLateTpologyData, 1, minID);
            DB2Utility.setLong(psFindLateTpologyData, 2, maxID);
            ResultSet rs = psFindLateTpologyData.executeQuery();
            try
            {
                while (rs.next())
                {
                    int index = 1;
                    lateData.setAgentId(DB2Utility.getLong(rs, index++));
                    lateData.setVmId(DB2Utility.getLong(rs, index++));
                    lateData.setHash(DB2Utility.getString(rs, index++));
                    lateData.setDateScan(DB2Utility.getGmtTimestamp(rs, index++));
                    lateData.setComplete(DB2Utility.getBoolean(rs, index++));
                    // Optional because the node may be absent; a null node is traced and skipped
                    // by addNodeToRecalc.
                    Long nodeId = DB2Utility.getOptLong(rs, index++);  
                    
                    trace.jlog("process","LateTopologyVO:"+lateData);
                    // Incomplete scans change no relation and add no range, yet they are deleted
                    // with the range like the others.
                    if(lateData.isComplete()){
                       // Element 0 is the relation in force at the scan time and element 1 the
                       // next relation after it; either may be null.
                       AgentVmRelDAO.AgentVmRelVO[] curAndNextRel = 
                                   getAgentVMRelCurrentAndNext(lateData.getAgentId(),
                                                               new Timestamp(lateData.getDateScan().getTime()));
                       //End the current relation to another VM at the scan time.
                       if(curAndNextRel[0] != null 
                          && curAndNextRel[0].getVmOid() != lateData.getVmId().longValue()){
                           // The agent was on another VM at scan time, so that relation is cut to
                           // end at the scan time, and its node is queued from the scan time to
                           // the relation's old end time.
                           agtVmRelDAO.modifyEndTime(curAndNextRel[0].getAgentOid(), 
                                                     curAndNextRel[0].getVmOid(), 
                                                     curAndNextRel[0].getEndTime(), 
                                                     (Timestamp)lateData.getDateScan());
                           // Returns null when the VM is not found, in which case no range is
                           // queued for the old node.
                           Long curRelNodeOid = getNodeIdForVm(curAndNextRel[0].getVmOid());
                           addNodeToRecalc(curRelNodeOid, (Timestamp)lateData.getDateScan(), curAndNextRel[0].getEndTime());
                       }
                             
                       // Once the agent is already on this VM at scan time, nothing is inserted or
                       // moved.
                       if(curAndNextRel[0] != null
                              && curAndNextRel[0].getVmOid() == lateData.getVmId().longValue()){
                          //Current relation already points to this VM
                          continue;
                       }else if(curAndNextRel[1] == null){
                          //No later relation exists; open-ended relation to this VM.
                          AgentVmRelVO newRel = new AgentVmRelVO();
                          newRel.setAgentOid(lateData.getAgentId());
                          newRel.setMobility((short) 0);
                          newRel.setVmOid(lateData.getVmId());
                          newRel.setStartTime((Timestamp)lateData.getDateScan());
                          // Marks the relation as open-ended; writeAggrPending replaces this end
                          // with lastDate when it builds the pending rows.
                          newRel.setEndTime(DB2Utility.GMT_MAX_END_TIMESTAMP);
                          
                          agtVmRelDAO.insert(newRel);
                          addNodeToRecalc(nodeId, lateData.getDateScan(), firstToAggrDate);
                       }else if(curAndNextRel[1].getVmOid() != lateData.getVmId().longValue()){
                           //Next relation is for a different VM.
                          AgentVmRelVO newRel = new AgentVmRelVO();
                          newRel.setAgentOid(lateData.getAgentId());
                          newRel.setMobility((short) 0);
                          newRel.setVmOid(lateData.getVmId());
                          newRel.setStartTime((Timestamp)lateData.getDateScan());
                          // Ending at the next relation's start keeps the two from overlapping.
                          // Example: scan at 10:00 for VM 5 with the next relation to VM 7
                          // starting at 14:00 inserts VM 5 from 10:00 to 14:00 and queues
                          // 10:00–14:00 for the node.
                          newRel.setEndTime(curAndNextRel[1].getStartTime());
                          
                          agtVmRelDAO.insert(newRel);
                          addNodeToRecalc(nodeId, lateData.getDateScan(),
                                          (Timestamp)curAndNextRel[1].getStartTime());                          
                       }else{
                          //Move the start of the next relation back to the scan time.
                          agtVmRelDAO.modifyStartTime(curAndNextRel[1].getAgentOid(), 
                                  curAndNextRel[1].getVmOid(), 
                                  curAndNextRel[1].getStartTime(), 
                                  (Timestamp)lateData.getDateScan());
                          // The value object still holds the old start time, so the queued range
                          // is exactly the span newly covered, from the scan time to the old
                          // start.
                          addNodeToRecalc(nodeId, lateData.getDateScan(),
                                          (Timestamp)curAndNextRel[1].getStartTime());
                       }               
                    }
                }//End - while
            }
            catch(SQLException sqlex)
            {
                // SQL errors from reading rows are turned into SlmException so callers see a
                // single exception type.
                throw SqlUtility.sqlToSlmException(sqlex);
            }
            finally   
            {
                // The result set is closed before the outer finally closes its statement.
                DB2Utility.close(rs);
            }
        }
        catch (SQLException sqlex)
        {
            throw SqlUtility.sqlToSlmException(sqlex);
        }
        finally
        {
            if (psFindLateTpologyData != null)
            {
                try
                {
                    psFindLateTpologyData.close();
                }
                catch (SQLException sqlex)
                {
                    // A close failure is only traced, so it does not hide an exception already
                    // thrown by the query.
                    trace.debug("process: statement close failed: " + sqlex);
                }
            }
        }
        // Called once after all rows, still inside the caller's lock; it also sees ranges left by
        // an earlier call that failed, because the map is static and cleared only once written.
        writeAggrPending();
    }
    
    /**
     * Retrieves the VM's node_id. 
     * @param vmOid
     * @return
     * @throws SlmException
     */
    private static Long getNodeIdForVm(long vmOid)
        throws SlmException
    {
        // Each call fetches the VM through VMBO, so every row that ends another VM's relation
        // costs one lookup.
        VMBO vm = VMBO.findByID(vmOid);
        if(vm != null){
           return vm.getNodeOid(); 
        }
        return null;            
    }

    /**
     * Retrieves the agent-VM rel for the given date. Also retrieves the 
     * next agent-VM rel after the given date. 
     * @param agentOid
     * @param date
     * @return current and next AgentVmRel.
     * @throws SlmException
     */
    private static AgentVmRelVO[] getAgentVMRelCurrentAndNext(long agentOid, 
            Timestamp date) throws SlmException
    {
        AgentVmRelDAO agentVmRelDAO = DAOFactory.getAgentVmRelDAO();
        
        // Both lookups use the same scan time, so the current and next relations are computed
        // against one point in time.
        AgentVmRelVO curAgtVmRel = agentVmRelDAO.getAgtVmRelAtTime(agentOid, date);
        
        AgentVmRelVO nextAgtVmRel = agentVmRelDAO.getAgtVmNextRel(agentOid, date);
        
        AgentVmRelVO[] result = new AgentVmRelVO[2];
        result[0] = curAgtVmRel;
        result[1] =  nextAgtVmRel;
        return result;
    }

    /**
     * These two overloads convert Date values to Timestamp through their millisecond value and
     * pass everything on to the Timestamp version.
     */
    private static void addNodeToRecalc(Long node, Date start, Date end) 
    {
        addNodeToRecalc(node, new Timestamp(start.getTime()),new Timestamp(end.getTime()));
        
    }
    
     private static void addNodeToRecalc(Long node, Date start, Timestamp end) 
     {
         addNodeToRecalc(node, new Timestamp(start.getTime()),end);            
     }

    private static void addNodeToRecalc(Long node, Timestamp start, Timestamp end) 
    {
        if(node == null){
            trace.debug("addNodeToRecalc: got null node");
            return;
        }
        // The first range for a node creates its list, and later ranges for that node are added to
        // the same list.
        SortedDateList dates = nodesToUpdate.get(node);
        if(null != dates)
        {
            dates.add(new Range(start,end));
        }
        else
        {
            dates = new SortedDateList();            
            dates.add(new Range(start,end));
            nodesToUpdate.put(node, dates);
        }        
    }
    
    /**
     * Populate AggrPending with data
     * @throws SlmException
     */
    private static void writeAggrPending()
        throws SlmException
    {
        AggrPendingVO aggrPendingVO = null;
        CustomerBO defCustomerBO = CustomerBO.getDefaultCustomer();
        long defCustomer = defCustomerBO.getOid();
        // lastDate takes the place of the open-ended end time, so a pending row never extends past
        // the latest aggregated data.
        Date nowDate = AggrPendingDAO.getLastDateWithAggregationData();
        Date lastDate = DB2Utility.addTime(nowDate, -1, 0, 0);
        List<AggrPendingVO> aggrPendingVOs = new ArrayList<AggrPendingVO>();        
        HashMap map = null;
        Iterator idIter = nodesToUpdate.entrySet().iterator();
        while (idIter.hasNext())
        {
            Map.Entry idEntry = (Map.Entry)idIter.next();
            SortedDateList list = (SortedDateList)idEntry.getValue();            
            
            // This map is rebuilt for each node and keyed by start time; a range is skipped only
            // when the last range kept with that start has the same adjusted end. For example, two
            // ranges from 10:00 to the open end both become 10:00 to lastDate, so only one row is
            // written.
            map = new HashMap();
            for (Iterator iter = list.iterator(); iter.hasNext();)
            {
                Range range = (Range)iter.next();
                aggrPendingVO = new AggrPendingVO();
                
                aggrPendingVO.setTargetId((Long)idEntry.getKey());
                aggrPendingVO.setProdId(-1L);
                Timestamp sourceStartDate = range.getStartTime();
                aggrPendingVO.setStartDate(sourceStartDate);
                Date sourceEndDate               = range.getEndTime();
                Date adjustedEndDate             = sourceEndDate.equals(DB2Utility.GMT_MAX_END_TIMESTAMP) ? lastDate : sourceEndDate;                
                aggrPendingVO.setEndDate(adjustedEndDate);
                aggrPendingVO.setTargetType((short) 0);
                aggrPendingVO.setRecalcType((short) 1);
                aggrPendingVO.setMainAggrTask(true);
                aggrPendingVO.setInclude(false);
                // Every pending row goes to the default customer, whatever customer the node
                // belongs to.
                aggrPendingVO.setCustomerId(defCustomer);
                if (!map.containsKey(sourceStartDate) || !((Date)map.get(sourceStartDate)).equals(adjustedEndDate))
                {
                    map.put(sourceStartDate, adjustedEndDate);
                    aggrPendingVOs.add(aggrPendingVO);
                }
                
            }//end - inner for
            
        }//end - outer while
        
        // If the insert throws, the clear below is skipped, so the collected ranges stay for the
        // next call.
        DAOFactory.getAggrPendingDAO().insertAll(aggrPendingVOs,true);
        nodesToUpdate.clear();
    }
    
}
