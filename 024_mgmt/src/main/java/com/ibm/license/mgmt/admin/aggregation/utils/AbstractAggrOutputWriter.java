package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.admin.aggregation.cache.Software;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
* <p>
* This class is responsible for storing aggregation and recalculation output records in the database
* </p>
 */
public abstract class AbstractAggrOutputWriter {
    static final String COPYRIGHT = "(C) Copyright Example Corp. All rights reserved.";
     
    /**Batch update rate**/
    private static final int BATCH_RATE= 1024;
    /** Writer in recalculationContext mode */
    protected boolean recalculationContext;
    
    /**
     * Creates empty product aggregation record
     */
    protected abstract IAggrRecord createNewProdRecord();
    
    /**
     * Creates a new product aggregation record
     */ 
    protected abstract IAggrRecord createNewProdRecord(long softwareId, IHWM fullCapHwm, IHWM subCapHwm, 
            DateValue date,boolean defaultRuleApplied);
    
    /**
     * Creates a product aggregation record with values from a db2 result set
     */
    protected abstract IAggrRecord createNewProdRecord(ResultSet rs) throws SQLException;
    
    /**
     * Creates empty product time record
     */
    protected abstract AbstractAggrTimeRecord createNewProdTimeRecord();
    
    /**
     * Creates a new product time record.
     */
    protected abstract AbstractAggrTimeRecord createNewProdTimeRecord(DateValue date, long softwareId, Date fullHwm, Date subHwm);
        
    
    /**
     * Creates a product time record with values from a db2 result set
     */
    protected abstract AbstractAggrTimeRecord createNewProdTimeRecord(ResultSet rs) throws SQLException;
    
    /**
     * Creates an empty time record.
     */
    public AbstractAggrTimeRecord createEmptyTimeRecord() {
        return createNewProdTimeRecord();
    }
    
    /**
     * Merges the execution results represented by the full cap and sub cap HWMs in to the
     * prodAggregationTime table. The existing record is inserted if missing, or updated
     * if modified.
     */
    public void updatePrdAggrTimeRecord(Connection con, DateValue date, 
            Software software, 
            IHWM fullCapHWM, IHWM subCapHWM) throws SlmException {
        
        PreparedStatement pSelect = null, pInsert = null, pUpdate = null;
        ResultSet rsList = null;
        // The template is used only to prepare statements, while the rows themselves come from the
        // other factory methods.
        AbstractAggrTimeRecord emptyTemplate = createNewProdTimeRecord(); 
        
        try {
            //Select old entry from DB
            pSelect = emptyTemplate.prepareAndFillSelectStatement(con, software.getId(), date);
            rsList = pSelect.executeQuery();
            
            AbstractAggrTimeRecord oldEntry; 
            if (rsList.next()) {
                // Only the first row is used. The select is keyed by software id and this exact
                // date, not yesterday.
                oldEntry = createNewProdTimeRecord(rsList);
            } else {
                oldEntry = null;
            }
            
            //Create new entry
           AbstractAggrTimeRecord newEntry = createNewProdTimeRecord(date, software.getId().longValue(), 
                    fullCapHWM.getTimestamp(), subCapHWM==null?null:subCapHWM.getTimestamp());
          
           // No row for this day gets an insert. An existing row is rewritten only when equals
           // reports a difference, so an unchanged repeat run writes nothing.
           if (oldEntry == null) { // If missing, insert.
                pInsert = emptyTemplate.prepareInsertStatement(con);
                newEntry.fillInsertStatement(pInsert);
                pInsert.executeUpdate();  
            }else { // Else, if modified, update.
               if (!newEntry.equals(oldEntry)) {
                    //Update record in DB
                    pUpdate = emptyTemplate.prepareUpdateStatement(con);
                    newEntry.fillUpdateStatement(pUpdate);
                    pUpdate.executeUpdate();    
                }                
            }
        } catch (SQLException e) {
            // Every SQL failure is traced and rethrown as SlmException. Statements and the result
            // set are closed in the finally block in either case.
            DB2Utility.traceSQLException(e, "Error when fetching existing prodAggr rows.");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(pSelect);
            DB2Utility.close(pUpdate);
            DB2Utility.close(pInsert);
            DB2Utility.close(rsList);
        }
    }
    
    /**
     * Merges the execution results represented by the full cap HWM, loaded from 
     * the working tables, into the the prodAggregation table.
     */
    public  void updatePrdAggrRecord(Connection conn, DateValue date, 
            Software software, 
            IHWM fullCapHWM, boolean defaultRuleApplied) throws SlmException {
        // A null sub capacity HWM is passed on to the record factory.
        updatePrdAggrRecord(conn, date, software, fullCapHWM, null, defaultRuleApplied);
    }
    
    /**
     * Merges the execution results represented by the full cap and sub cap HWMs, loaded from 
     * the working tables, into the the prodAggregation table.
     */
    public  void updatePrdAggrRecord(Connection conn, DateValue date, 
            Software software, 
            IHWM fullCapHWM, IHWM subCapHWM, boolean defaultRuleApplied) throws SlmException {
        // recalculationContext picks the path. Aggregation extends or adds rows relative to
        // yesterday, while recalculation merges into rows already stored for this day.
        if (recalculationContext) {
            updatePrdAggrRecordRecalculation(conn, date, software, fullCapHWM, subCapHWM, defaultRuleApplied);
        } else {
            updatePrdAggrRecordAggregation(conn, date, software, fullCapHWM, subCapHWM, defaultRuleApplied);
        }
    }

    /**
     * Updates the prodAggr table assuming an aggregation context, in this case, yesterday's
     * record with the same content gets its end date updated, otherwise a new one is inserted.
     */
    private  void updatePrdAggrRecordAggregation(Connection conn, DateValue date, 
            Software software, 
            IHWM fullCapHWM, IHWM subCapHWM, boolean defaultRuleApplied) throws SlmException {
        
        PreparedStatement pSelect = null, pInsert = null, pUpdate = null;
        ResultSet rsList = null;
        IAggrRecord emptyTemplate = createNewProdRecord();
        try {
            //Selects yesterday's value
            DateValue yesterday = getPreviousDay(date);         
            // Looks up the row ending yesterday, found through the GMT midnight of the previous
            // day.
            pSelect = emptyTemplate.prepareAndFillSelectStatement(conn, software.getId(), 
                    yesterday.getGmtLastMidNightDate());
            rsList = pSelect.executeQuery();
            IAggrRecord oldRecord;
            if (rsList.next()) {
                oldRecord = createNewProdRecord(rsList);
            } else {
                oldRecord = null;
            }
            
            IAggrRecord newRecord = createNewProdRecord(software.getId().longValue(), 
                    fullCapHWM, subCapHWM, date, defaultRuleApplied);
            
            // A null old record means nothing was stored for yesterday. That case and changed
            // content both insert a new row, while matching content only moves yesterday's end
            // date to today.
            if ((oldRecord != null) && newRecord.compareContent(oldRecord)) { 
                //If old record contents were the same as new record, set end date
                oldRecord.setEndDate(date.getGmtLastMidNightDate());
                pUpdate = emptyTemplate.prepareUpdateStatement(conn);
                oldRecord.fillUpdateStatement(pUpdate);
                pUpdate.executeUpdate();
            } else { 
                // otherwise insert new record
                pInsert = emptyTemplate.prepareInsertStatement(conn);
                newRecord.fillInsertStatement(pInsert);
                pInsert.executeUpdate();  
            } 
        }catch (SQLException e) {
            // Every SQL failure is traced and rethrown as SlmException. Statements and the result
            // set are closed in the finally block in either case.
            DB2Utility.traceSQLException(e, "Error when fetching existing prodAggr rows.");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(pSelect);
            DB2Utility.close(pUpdate);
            DB2Utility.close(pInsert);
            DB2Utility.close(rsList);
        }
    }
    
    /** 
     * Updates the prodAggr table assuming a recalculation context, in this case, the new
     * record is merged into the stored results.
     */
    private  void updatePrdAggrRecordRecalculation(Connection conn, DateValue date, 
            Software software, 
            IHWM fullCapHWM, IHWM subCapHWM, boolean defaultRuleApplied) throws SlmException {
        IAggrRecord newRecord = createNewProdRecord(software.getId().longValue(), 
                    fullCapHWM, subCapHWM, date, defaultRuleApplied);
        
        ((ContiniousAggregationRecord)newRecord).mergeRecalculated(conn, date.getGmtLastMidNightDate());
    }
    
    /**
     * Creates an empty product rel record
     */
    protected abstract INodeRelRecord createNewNodeRelRecord();
    
    /**
     * Creates a product rel record with values from a db2 result set
     */
    protected abstract INodeRelRecord createNewNodeRelRecord(ResultSet rs) throws SQLException;
    
    /**
     * Process full cap and sub cap node event records
     * and saves the contributing node id -> hwm hash into the produced map. 
     */
    protected abstract void processFullAndSubCapHWMNodes(DateValue date, long softwareId, List<INodeEventRecord> fullCapNodeEventRecords, List<INodeEventRecord> subCapNodeEventRecords, HashMap<Long, INodeRelRecord> nodeRelMap, HashMap<Long, Boolean> defRuleResults, Map<Long, Long> reducedCapacityLparHwm);
    
    /**
     * Returns whether the node rel records should be computed
     * for the given full cap and sub cap node event records.
     */
    protected abstract boolean computeNodeRelRecords(List<INodeEventRecord> fullCapNodeEventRecords, List<INodeEventRecord> subCapNodeEventRecords);
    
    /**
     * Merges the execution results represented by the full cap and sub cap HWMs, loaded from 
     * the working tables, into the the nodeRelAggregation table, responsible for storing which
     * nodes contributed towards an HWM amount, for each product. 
     */
    public  void updatePrdAggrNodeRelRecords(Connection conn, DateValue date, 
            Software software,                
            List<INodeEventRecord> fullCapNodeEventRecords, List<INodeEventRecord> subCapNodeEventRecords,
            HashMap<Long, Boolean> defRuleResults, Map<Long, Long> reducedCapacityLparHwm) throws SlmException {
        
        //Compute which nodes contributed towards sub & full capacity HWM.
        if (!computeNodeRelRecords(fullCapNodeEventRecords, subCapNodeEventRecords)) {
            // Nothing is read or written for this product when no node rel records are due.
            return;
        }
        HashMap<Long, INodeRelRecord> nodeRelMap = new HashMap<Long, INodeRelRecord>();
        processFullAndSubCapHWMNodes(date, software.getId(), fullCapNodeEventRecords,
                subCapNodeEventRecords, nodeRelMap, defRuleResults, reducedCapacityLparHwm);
        
        // The map is complete at this point, and both branches consume it. The aggregation branch
        // empties it while matching.
        if (recalculationContext) {
            updatePrdAggrNodeRelRecordsRecalculation(conn, date, nodeRelMap);
        }else {
            updatePrdAggrNodeRelRecordsAggregation(conn, date, software, nodeRelMap);
        }
    }
    
    /**
     * Processes the aggregation data representing which nodes contributed towards an HWM amount
     * for each product. 
     * It does that by first fetching the content of the existing nodeRel table, and creating the missing/deleted
     * pairs. After that, all new entries are in the map. 
     * 
     */
    private  void updatePrdAggrNodeRelRecordsAggregation(Connection conn, DateValue date, 
            Software software,
            HashMap<Long, INodeRelRecord> nodeRelHwm) throws SlmException {
        DateValue yesterday = getPreviousDay(date);
        
        ResultSet oldNodeRel = null;
        PreparedStatement selectOldNodeRel = null;
        PreparedStatement insertNewNodeRel = null;
        PreparedStatement updateModNodeRel = null;
        
        int iInsCnt = 0;
        int iUpdCnt = 0;
        IAggrRecord dummyRecod = createNewNodeRelRecord();
        try {
            
            //Get old records from node rel table
            selectOldNodeRel = dummyRecod.prepareAndFillSelectStatement(conn, software.getId(), yesterday.getGmtLastMidNightDate());
            oldNodeRel = selectOldNodeRel.executeQuery();
            
            // Both statements are prepared once and reused for every batched row of this call.
            insertNewNodeRel = dummyRecod.prepareInsertStatement(conn);
            updateModNodeRel = dummyRecod.prepareUpdateStatement(conn);
            
            //For each record, check if it's new, modified or missing.
            while (oldNodeRel.next()) {
                INodeRelRecord oldNodeRelRecord = createNewNodeRelRecord(oldNodeRel);
                
                INodeRelRecord relationOnMap = nodeRelHwm.get(oldNodeRelRecord.getNodeId());
                if(relationOnMap != null) {
                    // Changed content leaves yesterday's row alone, so its range ends yesterday,
                    // and a new row starting today is queued for insert.
                    if (!relationOnMap.compareContent(oldNodeRelRecord)) {
                        relationOnMap.fillInsertStatement(insertNewNodeRel);
                        DB2Utility.addBatchUpdate(insertNewNodeRel);
                        iInsCnt++;
                    }else {
                        // If yesterday's node/product relation was still considered
                        // then update its end date
                        oldNodeRelRecord.setEndDate(date.getGmtLastMidNightDate());
                        oldNodeRelRecord.fillUpdateStatement(updateModNodeRel);
                        DB2Utility.addBatchUpdate(updateModNodeRel);
                        iUpdCnt++;
                    }
                } //Else node is not in today's results, nothing to do
                
                //Remove record from cache
                nodeRelHwm.remove(oldNodeRelRecord.getNodeId());
                
                if ((iInsCnt & BATCH_RATE) == 0){
                    DB2Utility.sendBatchUpdate(insertNewNodeRel);
                }
                if ((iUpdCnt & BATCH_RATE) == 0){
                    DB2Utility.sendBatchUpdate(updateModNodeRel);
                }
            }
            //Those records still in the map are missing in yesterday's data
            //Insert them.
            if (nodeRelHwm.size() > 0) {
                Set<Long> nodeIds = nodeRelHwm.keySet();
                for (Long nodeId : nodeIds) {
                    INodeRelRecord relationOnMap = nodeRelHwm.get(nodeId);
                    relationOnMap.fillInsertStatement(insertNewNodeRel);
                    DB2Utility.addBatchUpdate(insertNewNodeRel);
                    iInsCnt++;
                    if ((iInsCnt & BATCH_RATE) == 0){
                        DB2Utility.sendBatchUpdate(insertNewNodeRel);
                    }
                }
            }
            
            //Flush any batched updates
            if (iInsCnt > 0) {
                DB2Utility.sendBatchUpdate(insertNewNodeRel);
            }
            //Flush any batched updates
            if (iUpdCnt > 0) {
                DB2Utility.sendBatchUpdate(updateModNodeRel);
            }
             
            
        }catch (SQLException e) {
            // Batched statements queued before the failure are not sent by this method, since the
            // flush calls are skipped.
            DB2Utility.traceSQLException(e, "Error when reading/updating node rel table.");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(oldNodeRel);
            DB2Utility.close(insertNewNodeRel);
            DB2Utility.close(updateModNodeRel);
            DB2Utility.close(selectOldNodeRel);
        }
    }
    
    /**
     * Merges the node rel records from the map into the storage.
     */
    private  void updatePrdAggrNodeRelRecordsRecalculation(Connection conn, DateValue date, 
            HashMap<Long, INodeRelRecord> nodeRelHwm) throws SlmException {
        if (nodeRelHwm.size() > 0) {
            Set<Long> nodeIds = nodeRelHwm.keySet();
            for (Long nodeId : nodeIds) {
                // In recalculation mode every map value must be a ContiniousAggregationRecord,
                // otherwise this cast throws ClassCastException.
                ContiniousAggregationRecord relationOnMap = (ContiniousAggregationRecord) nodeRelHwm.get(nodeId);
                relationOnMap.mergeRecalculated(conn, date.getGmtLastMidNightDate());
            }
        }
    }
    
    /**
     * Creates an empty os node rel record
     */
    protected abstract IOsNodeRelRecord createNewOsNodeRecord();
    
    /**
     * Creates an os node rel record with values from a db2 result set
     */
    protected abstract IOsNodeRelRecord createNewOsNodeRecord(ResultSet rs) throws SQLException;
    
    /**
     * Prepares the statement to retrieve data from the temporary product inventory
     */
    protected abstract PreparedStatement prepareAndFillTempProdInvStatement(Connection con, Long softwareId, Timestamp fullHwmTime, Timestamp subHwmTime) throws SQLException;
    
    /**
     * Process records obtained from the temporary product inventory and populates the OsNode rel 
     * hash map using them.
     */
    protected abstract void processOsNodeTempInv(ResultSet tempInv, long softwareId, HashMap<Integer, IOsNodeRelRecord> osNodeRelHwm, HashMap<Long, Boolean> defRuleResults, DateValue date, Map<Long, Map<Long, Map<Long, Map<String, Float>>>> reducedCapacityLpars, Map<String, TempInvTrio> reducedCapLparMap, int day) throws SQLException;
    
    /**
     * Returns whether the os node rel records should be computed
     * for the given full cap and sub cap HWM times.
     */
    protected abstract boolean computeOsNodeRecords(Timestamp fullCapHWMTime, Timestamp subCapHWMTime);
    
    /**
     * Merges the execution results represented by the full cap and sub cap HWMs, loaded from 
     * the working tables, into the the osNodeRelAggregation table, responsible for storing which
     * nodes contributed towards an HWM amount, for each product. 
     */
    public  void updatePrdOsNodeAggrRelRecords(Connection conn, DateValue date, 
            Software software,                
            Timestamp fullCapHWMTime, Timestamp subCapHWMTime, HashMap<Long, Boolean> defRuleResults, Map<Long, Map<Long, Map<Long, Map<String, Float>>>> reducedCapacityLpars) throws SlmException {
        //Do nothing if no os node records are to be computed.
        if (!computeOsNodeRecords(fullCapHWMTime, subCapHWMTime) ){
            return;
        }
          
        ResultSet tempInv = null;
        PreparedStatement pSelect = null;
        IOsNodeRelRecord dummyRec = createNewOsNodeRecord();
         
        //Holds: OS+Node hash -> os node rel record
        HashMap<Integer, IOsNodeRelRecord> osNodeRelHwm = new HashMap<Integer, IOsNodeRelRecord>();
        try {
            //Retrieve data from temp working inventory.
            pSelect = prepareAndFillTempProdInvStatement(conn, software.getId(), fullCapHWMTime, subCapHWMTime);
            tempInv = pSelect.executeQuery();
            
            // Day of month, 1 to 31, taken from the date's GMT midnight and passed to each row
            // handler.
            int iCurrentDay = CommonAggregatorUtility.getFieldFromDate(date.getGmtLastMidNightTimestamp(), Calendar.DAY_OF_MONTH);
            
            // This map lives for the whole result set, so processOsNodeTempInv can carry
            // per-partition state from one row to the next.
            Map<String, TempInvTrio> redcuedCapacityLparFactor = new HashMap<String, TempInvTrio>();
            
            //Process the records obtained from the temp inventory into records that are the osNode rel output
            while (tempInv.next()) {
                processOsNodeTempInv(tempInv, software.getId(), osNodeRelHwm, defRuleResults, date, reducedCapacityLpars, redcuedCapacityLparFactor, iCurrentDay);        
            }
            //Cleanup.
            redcuedCapacityLparFactor = null;
            
            // The map is fully built before either branch runs, so both modes see the whole day's
            // set of pairs.
            if (recalculationContext) {
                updatePrdOsNodeAggrRelRecordsRecalculation(conn, date, osNodeRelHwm);
            } else {
                updatePrdOsNodeAggrRelRecordsAggregation(conn, date, software, dummyRec, osNodeRelHwm);
            }
             
        }catch (SQLException e) {
            DB2Utility.traceSQLException(e, "Error when reading/updating os node rel table.");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(tempInv);
            DB2Utility.close(pSelect);
        }
    }
    
    /**
     * Saves the OS + Node rel table data,
     * by creating the missing results, and updating
     * the ones that still exist.
     */
    private void updatePrdOsNodeAggrRelRecordsAggregation(Connection conn, DateValue date,
            Software software, IOsNodeRelRecord dummyRec,
            HashMap<Integer, IOsNodeRelRecord> osNodeRelHwm) throws SlmException {
        
        ResultSet oldOsNodeRel = null;
        PreparedStatement pSelect = null;
        PreparedStatement insertNewOSNodeRel = null;
        PreparedStatement updateModOSNodeRel = null;
        
        int iInsCnt = 0;
        int iUpdCnt = 0;
        try {
            
            //Get old records
            DateValue yesterdayDate = getPreviousDay(date);
            pSelect = dummyRec.prepareAndFillSelectStatement(conn,software.getId(), yesterdayDate.getGmtLastMidNightDate());
            oldOsNodeRel = pSelect.executeQuery();
            
            // Both statements are prepared once and reused for every batched row of this call.
            insertNewOSNodeRel = dummyRec.prepareInsertStatement(conn);
            updateModOSNodeRel = dummyRec.prepareUpdateStatement(conn);
            
            //For each record, check if it's new, modified or missing.
            while (oldOsNodeRel.next()) {
                IOsNodeRelRecord oldOsNodeRelRecord = createNewOsNodeRecord(oldOsNodeRel);
                
                // The map is keyed by each record's hashCode, so processOsNodeTempInv must key its
                // entries the same way for a stored row to find today's counterpart.
                Integer osNodeHash = Integer.valueOf(oldOsNodeRelRecord.hashCode());
                IOsNodeRelRecord relationOnMap = osNodeRelHwm.get(osNodeHash);
                if(relationOnMap != null) {
                    // Changed content leaves yesterday's row alone, so its range ends yesterday,
                    // and a new row starting today is queued for insert.
                    if (!relationOnMap.compareContent(oldOsNodeRelRecord)) {
                        relationOnMap.fillInsertStatement(insertNewOSNodeRel);
                        DB2Utility.addBatchUpdate(insertNewOSNodeRel);
                        iInsCnt++;
                    }else {
                        // If yesterday's node/product relation was still considered
                        // then update its end date
                        oldOsNodeRelRecord.setEndDate(date.getGmtLastMidNightDate());
                        oldOsNodeRelRecord.fillUpdateStatement(updateModOSNodeRel);
                        DB2Utility.addBatchUpdate(updateModOSNodeRel);
                        iUpdCnt++;
                    } 
                } //Else node is not in today's results, nothing to do
                
                //Remove record from cache
                osNodeRelHwm.remove(osNodeHash);
                if ((iInsCnt & BATCH_RATE) == 0){
                    DB2Utility.sendBatchUpdate(insertNewOSNodeRel);
                }
                if ((iUpdCnt & BATCH_RATE) == 0){
                    DB2Utility.sendBatchUpdate(updateModOSNodeRel);
                }
            }
            //Those records still in the map are missing in yesterday's data
            //Insert them.
            if (osNodeRelHwm.size() > 0) {
                Set<Integer> nodeIds = osNodeRelHwm.keySet();
                for (Integer osNodeId : nodeIds) {
                    IOsNodeRelRecord relationOnMap = osNodeRelHwm.get(osNodeId);
                    relationOnMap.fillInsertStatement(insertNewOSNodeRel);
                    DB2Utility.addBatchUpdate(insertNewOSNodeRel);
                    iInsCnt++;
                    if ((iInsCnt & BATCH_RATE) == 0){
                        DB2Utility.sendBatchUpdate(insertNewOSNodeRel);
                    }
                }
            }
            
            //Flush any batched updates
            if (iInsCnt > 0) {
                DB2Utility.sendBatchUpdate(insertNewOSNodeRel);
            }
            //Flush any batched updates
            if (iUpdCnt > 0) {
                DB2Utility.sendBatchUpdate(updateModOSNodeRel);
            }
            
        }catch (SQLException e) {
            // Batched statements queued before the failure are not sent by this method, since the
            // flush calls are skipped.
            DB2Utility.traceSQLException(e, "Error when reading/updating os node rel table.");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(oldOsNodeRel);
            DB2Utility.close(pSelect);
            DB2Utility.close(insertNewOSNodeRel);
            DB2Utility.close(updateModOSNodeRel);
        }
    }

    /**
     * Merges the OS + Node rel records from the map into the storage.
     */
    private void updatePrdOsNodeAggrRelRecordsRecalculation(Connection conn, DateValue date,
            HashMap<Integer, IOsNodeRelRecord> osNodeRelHwm) throws SlmException {
        if (osNodeRelHwm.size() > 0) {
            Set<Integer> nodeIds = osNodeRelHwm.keySet();
            for (Integer osNodeId : nodeIds) {
                // In recalculation mode every map value must be a ContiniousAggregationRecord,
                // otherwise this cast throws ClassCastException.
                ContiniousAggregationRecord relationOnMap = (ContiniousAggregationRecord) osNodeRelHwm.get(osNodeId);
                relationOnMap.mergeRecalculated(conn, date.getGmtLastMidNightDate());
            }
        }
    }
    
    /**
     * Returns true if the default rule was applied to 
     * a given product at the target time, according to
     * the temporary product inventory records.
     * Returns false if not found/not applied
     */
    public boolean isDefaultRuleAppliedForProduct(Connection conn, DateValue date, 
            Software software,
            Timestamp targetTime) throws SlmException {
        ResultSet tempInv = null;
        PreparedStatement selectStatement = null;
        
        boolean defaultRuleApplied = false;
        try {
            // Day of month, 1 to 31, of the date's GMT midnight, handed to the per-row check.
            int day = CommonAggregatorUtility.getFieldFromDate(date.getGmtLastMidNightTimestamp(), Calendar.DAY_OF_MONTH);
            // targetTime is passed as both the full and sub capacity time.
            selectStatement = prepareAndFillTempProdInvStatement(conn, software.getId(), targetTime, targetTime);
            tempInv = selectStatement.executeQuery();
            // Stops at the first row showing the default rule for full capacity. An empty result
            // leaves the answer false.
            while (tempInv.next()) {
                if (isDefRuleForFullCapInProdInvRecord(tempInv, day)) {
                    defaultRuleApplied = true;
                    break;
                }
            }
        }catch (SQLException e) {
            DB2Utility.traceSQLException(e, "Error when checking if default rule is applied.");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(tempInv);
            DB2Utility.close(selectStatement);
        }
        
        return defaultRuleApplied;
    }
    
    
    /**
     * Returns true if the product record represented by the result set
     * corresponds to full capacity, and the default rule was in place for that.
     */
    abstract protected boolean isDefRuleForFullCapInProdInvRecord(ResultSet prodInvRecord, int day) throws SQLException;
    
    /**
     * Cleans all aggregated records for this day and software id. 
     */
    public void cleanOutputRecordsForRecalculationResults(Connection con, DateValue date, long softwareId) throws SlmException {
        ResultSet existingRows = null ;
        PreparedStatement pStatementOsNodeRel = null;
        PreparedStatement pStatementNodeRel = null;
        PreparedStatement pStatementProd = null;
        
        IOsNodeRelRecord osNodeRelTemplate = this.createNewOsNodeRecord();
        INodeRelRecord nodeRelTemplate = this.createNewNodeRelRecord();
        IAggrRecord aggrTemplate = this.createNewProdRecord();
       
        try {
            // Tables are cleaned in the order os node rel, node rel, then product. Each query
            // selects rows for this exact day, not for yesterday.
            pStatementOsNodeRel = osNodeRelTemplate.prepareAndFillSelectStatement(con, softwareId, date.getGmtLastMidNightDate());
            existingRows = pStatementOsNodeRel.executeQuery();
            while (existingRows.next()) {
                // The rows returned by each template must be ContiniousAggregationRecord
                // instances, otherwise this cast throws ClassCastException.
                ContiniousAggregationRecord rec = (ContiniousAggregationRecord) createNewOsNodeRecord(existingRows);
                rec.deleteNonExistent(con, date.getGmtLastMidNightDate());
            }
            // existingRows is reused for the next query and the finally block closes only the last
            // result set, so each earlier one is closed here.
            DB2Utility.close(existingRows);
            
            pStatementNodeRel = nodeRelTemplate.prepareAndFillSelectStatement(con, softwareId, date.getGmtLastMidNightDate());
            existingRows = pStatementNodeRel.executeQuery();
            while (existingRows.next()) {
                ContiniousAggregationRecord rec = (ContiniousAggregationRecord) createNewNodeRelRecord(existingRows);
                rec.deleteNonExistent(con, date.getGmtLastMidNightDate());
            }
            // Closed before the variable is reassigned to the product query.
            DB2Utility.close(existingRows);
            
            pStatementProd = aggrTemplate.prepareAndFillSelectStatement(con, softwareId, date.getGmtLastMidNightDate());
            existingRows = pStatementProd.executeQuery();
            while (existingRows.next()) {
                ContiniousAggregationRecord rec = (ContiniousAggregationRecord) createNewProdRecord(existingRows);
                rec.deleteNonExistent(con, date.getGmtLastMidNightDate());
            }
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "Error when cleaning aggregation output for recalculation."); 
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(existingRows);
            DB2Utility.close(pStatementProd);
            DB2Utility.close(pStatementNodeRel);
            DB2Utility.close(pStatementOsNodeRel);
        }
        
    }
    
    /**
     * Returns the previous day for a given date
     * 
     * @param date input date
     * @return the previous day, in UTC
     */
    protected DateValue getPreviousDay(DateValue date) {
        // Starts from the GMT midnight of the given date, so the result is the previous GMT
        // midnight regardless of the time of day.
        Date nowGmt = date.getGmtLastMidNightDate();
        
        //Go from today to yesterday
        Date prevDayGmt = DB2Utility.addTime(nowGmt, 0, 0, -1, 0, 0);
        // The calendar is forced to UTC so the returned DateValue is built from a UTC calendar and
        // not the JVM's default zone.
        Calendar nowUTC = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        nowUTC.setTime(prevDayGmt);
         
        return new DateValue(nowUTC);
    }
    
    /**
     * A struct-like object, for package access.
     */
    class TempInvTrio {
        /** If this pair was set from a partition that had the default rule applied **/
        boolean defaultRuleApplied;
        /** If this pair was included in the HWM considered value or not **/
        boolean included;
        /** Cores, if any - if none, -2**/
        float cores = -2;
        
        public TempInvTrio(boolean rule, boolean included) {
            this.included = included;
            this.defaultRuleApplied = rule;
        }
        
        public TempInvTrio(boolean rule, boolean included, float cores) {
            // Sets both flags first, and then the cores value replaces the -2 default.
            this(rule, included);
            this.cores = cores;
        }
    }
}
