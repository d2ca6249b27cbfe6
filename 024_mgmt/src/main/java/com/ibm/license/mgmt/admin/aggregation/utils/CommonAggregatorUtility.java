package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.AbstractTargetMetric;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.ExludedTargets;
import com.ibm.license.mgmt.admin.aggregation.cache.TargetLicense;
import com.ibm.license.mgmt.admin.aggregation.core.AggrProductType;
import com.ibm.license.mgmt.admin.aggregation.core.TempProdInvAggr;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TimeZone;

/**
 * Static helpers shared by the aggregation steps: batch and single writes of aggregation records,
 * bit flags on ints, UTC date fields, map keys, id intervals and cleanup of a partly aggregated
 * day.
 */
public class CommonAggregatorUtility {

    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";


    /**
     * Trace Feeder 
     */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CommonAggregatorUtility.class);


    public static final int DEFAULT_NO_PRODUCTS_ON_NODE = 256;


    public static final int DEFAULT_NO_AGGREATION_RECORDS = 3000;
    
    
    /**
     * Converts java.util.Date to com.ibm.license.mgmt.util.date.DateValue
     * @param date source java Date
     * @return DateValue version in GMT calendar
     */
    public static DateValue convertToDateValue(Date date){

        // The calendar is in GMT, so the DateValue is built from the GMT fields of the date, not
        // from the JVM's default time zone.
        final Calendar gmtCal = TimeManager.getGmtCalendar();
        gmtCal.setTime(date);

        return new DateValue(gmtCal);
    }
    
    /**
     * Inserts Collection of AggregationRecord into the table in a batch.
     * @param con
     * @param list The list that should be inserted into the table.
     * @throws SQLException
     */
    public static void insertAggregationRecordList(final Connection con,
         final Collection<AggregationRecord> list) throws SQLException {

        PreparedStatement pst=null;
        // There is one prepared statement per table name, so a mixed list puts each table's rows
        // into that table's own batch. The first record seen for a table supplies that table's
        // insert SQL.
        HashMap<String, PreparedStatement> insStatements=new HashMap<String, PreparedStatement>();
        
        // An empty list prepares nothing and only writes a trace line.
        if (list.size() > 0){ 
        try {            

            // Iterating through iterator and inserting to the table
            int i = 0;
            for (final AggregationRecord eachAggregationRecord : list) {              
                
                if (insStatements.containsKey(eachAggregationRecord.getTableName()))
                {
                    pst= insStatements.get(eachAggregationRecord.getTableName());
                }
                else
                {  
                    pst = con.prepareStatement(eachAggregationRecord.getSqlInsertStatement());
                    insStatements.put(eachAggregationRecord.getTableName(), pst);
                }
                eachAggregationRecord.insertIntoStatement(pst);
                // Adding this insert to batch update
                DB2Utility.addBatchUpdate(pst);
                
                // Sending out the batch update in batches of 1024 pieces
                if ((i & 0x3FF) == 0x3FF) {                    
                    // i & 0x3FF equals 0x3FF when i is 1023, 2047 and so on, so every 1024th
                    // record flushes the batches of all tables. The first flush comes after 1024
                    // records, and each table is committed right after its own batch is sent.
                    for(final PreparedStatement eachPst : insStatements.values())
                    {    
                        DB2Utility.sendBatchUpdate(eachPst);
                        con.commit(); 
                    }
                }
                i++;
            }

            // This sends whatever is still pending after the last flush. For 2500 records, flushes
            // happen after records 1024 and 2048, and this sends the last 452.
            for(final PreparedStatement eachPst : insStatements.values())
            {    
                // Execute the batch update again to not miss the remaining rows
                DB2Utility.sendBatchUpdate(eachPst);                 
                // Wrap it up by committing the remaining changes to the database
                con.commit();                 
            }

            
        } catch (Exception e) {
            // Any failure is traced and rethrown as an SQLException. Batches
            // committed before the failure stay in the tables.
            trace.error(e);
            throw toSqlException(e);
        }             
        finally {
            // Statements are closed in every case, including after an error.
            for(final PreparedStatement eachPst : insStatements.values())
            {            
                DB2Utility.close(eachPst);
            }            
        }
        } else {
           trace.jtrace("insertAggregationRecordList","Nothing to insert at this step");            
        }

    }

    /**
     * Deleting all the AggregationRecord that have the same class as the recordClass
     * @param con 
     * @param recordClass The className representing the type of record that should be deleted.
     * @throws SQLException 
     */
    public static void deleteAllAggregationRecords(final Connection con,
         @SuppressWarnings("unchecked")
        final Class recordClass) throws SQLException {

        PreparedStatement pst = null;

        try {

            // Only AggregationRecord types are accepted. Any other class is logged and nothing is
            // deleted.
            if (AggregationRecord.class.isAssignableFrom(recordClass)) {

                // The instance exists only to read its delete SQL, so the class needs an
                // accessible no-argument constructor. Otherwise the reflection exception is caught,
                // traced and rethrown below.
                final AggregationRecord record = (AggregationRecord) recordClass
                        .newInstance();

                // Preparing the statement
                pst = con.prepareStatement(record.getSqlDeleteStatement());

                DB2Utility.executeUpdate(pst);
                con.commit();
                
            } else {
                trace.jlog("deleteAllAggregationRecords","Class "
                        + recordClass.getCanonicalName() + " is not a AggregationRecord");
            }

        } catch (Exception e) {
            // Errors are traced and rethrown as an SQLException, so the caller learns when nothing
            // was deleted.
            trace.error(e);
            throw toSqlException(e);
        } 
        finally {
            DB2Utility.close(pst);
        } 
    }

    /**
     * Returns the given exception as an SQLException, wrapping it when needed.
     * @param e the caught exception
     * @return SQLException to throw
     */
    private static SQLException toSqlException(final Exception e) {
        if (e instanceof SQLException) {
            return (SQLException) e;
        }
        final SQLException sqlEx = new SQLException(e.toString());
        sqlEx.initCause(e);
        return sqlEx;
    }
    
    /**
     * Updates a single IServerCoreTypeRelRecord in the table
     * @param con 
     * @param record
     * @throws SQLException
     */
    public static void updateAggregationRecord(final Connection con,
        final IServerCoreTypeRelRecord record) throws SQLException {

        PreparedStatement pst = null;

        try {

            // Preparing the statement
            pst = con.prepareStatement(record.updateSqlUpdateStatement());

            // Unlike the batch insert, this does not commit; the caller's transaction decides.
            record.updateStatement(pst);

            DB2Utility.executeUpdate(pst);

        } finally {
            DB2Utility.close(pst);
        }

    }
    
    /**
     * Inserts a single AggregationRecord in the table
     * @param con 
     * @param record
     * @throws SQLException
     */
    public static void insertAggregationRecord(final Connection con,
               final AggregationRecord record) throws SQLException {

        PreparedStatement pst = null;

        try {

            // Preparing the statement
            pst = con.prepareStatement(record.getSqlInsertStatement());

            // No commit here; the write becomes durable only when the caller commits.
            record.insertIntoStatement(pst);

            DB2Utility.executeUpdate(pst);

        } finally {
            DB2Utility.close(pst);
        }

    }
    
    /**
     * Gets the latest value of aggregated step from the DB.
     * @return int The last aggregated step
     */
    public static int getAggregatingStep() throws SlmException{
       // The control value is stored as text. A non-numeric value throws NumberFormatException.
       return Integer.parseInt(((ControlHandlerDAO.ControlVO) DAOFactory.
                                   getControlHandlerDAO().
                                       load("LAST_AGGREGATE_STEP")).
                         getValue());
    }

    /**
     * Returns the index of the given long inside the given long array.
     * If the value does not exist, 
     * the return value is -1.
     * @param array long array
     * @param val long value
     * @return int index of the array
     */
    public static int getIndex(final long[] array, final long val) {

        // This is a linear scan, and the first match wins when the value occurs more than once.
        for (int i = 0; i < array.length; i++) {
            if (array[i] == val) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Checks if the given value is excluded.
     * If not, returns 1 for included.
     * @param list ExcludedTargets List
     * @param val long 
     * @return 1 if not excluded 0 if excluded
     */
    public static int isIncluded(final ExludedTargets list, final long val) {
        return ((list.isExcluded(val)) ? 0 : 1);
    }

    /**
     * Sets the given field to the given value on the timestamp, in UTC.
     * @param time Timestamp
     * @param field int
     * @param fieldVal int
     * @return the changed date.
     */
    public static Date setFieldInDate(final Timestamp time, final int field,
                                      final int fieldVal) {

        // The zone is set to UTC before setTime, so set(field, ...) changes UTC fields. For
        // example, setting HOUR_OF_DAY to 0 gives midnight of the timestamp's UTC day. Calendar
        // holds milliseconds, so the Timestamp's sub-millisecond part is lost.
        final Calendar gmtCal = Calendar.getInstance();
        gmtCal.setTimeZone(TimeZone.getTimeZone("UTC"));
        gmtCal.setTime(time);
        gmtCal.set(field, fieldVal);

        return gmtCal.getTime();

    }

    /**
     * Gets the value of the given field of the timestamp, in UTC.
     * @param time Timestamp
     * @param field int
     * @return the field value.
     */
    public static int getFieldFromDate(final Timestamp time, final int field) {

        // The field is read in UTC, so near midnight the day can differ from the one in the local
        // zone.
        final Calendar gmtCal = Calendar.getInstance();
        gmtCal.setTimeZone(TimeZone.getTimeZone("UTC"));
        gmtCal.setTime(time);

        return gmtCal.get(field);

    }

    /**
     * If the value is set to TRUE
     * Set the bit value on an on an int
     * for the specified bit location.
     * If the value is set to FALSE 
     * Clears the  bit for the on an int
     * for the specified bit location.
     * @param value Int
     * @param bit int, 1-based bit location
     * @param setTheBit whether to set or clear the bit
     * @return the changed value.
     */
    public static int setTheBitForEffProdInv(int value, final int bit,final boolean setTheBit) {
        if(setTheBit){
          // Bit positions are 1-based: bit 1 is mask 1 and bit 3 is mask 4. Setting bit 3 on 1
          // gives 5. Bits 1 to 31 map to exact powers of two.
          value =  value | (int)(Math.pow(2, bit-1));
        } else {
          // The complement keeps every other bit. Clearing bit 3 on 7 gives 3.
          value =  value & (~((int)(Math.pow(2, bit-1))));      
        }
        return value;
    }

    /**
     * For the specified bit location  returns true if the bit on an int variable is set
     * for the specified bit location.
     * @param value Int
     * @param effProdInvCode int, 1-based bit location
     * @return true if the bit on an int variable is set
     * for the specified bit location.
     */
    public static boolean isTheBitEqualOneForEffProdInv(final int value, final int effProdInvCode) {
        boolean isTheBitEqualOne=false;
        // With value 5 and code 3 the mask is 4, so the result is true. With code 2 the mask is 2,
        // so the result is false.
        if ((value & (int)(Math.pow(2, effProdInvCode-1)))>0 ){
            isTheBitEqualOne=true;
        }
       return isTheBitEqualOne;
    }
    
    
    /**
     * Creates the ' = ID' or 'BETWEEN FIRST_ID AND LAST_ID' part of an
     * SQL statement
     * @param targetLicenseSet
     * @return String with criterias
     */
    public static String createBetweenCondition(SortedSet<TargetLicense> targetLicenseSet){
        
        // An empty set yields " = 0", so the condition matches only id 0.
        String between = " = 0 ";
        
        if ( targetLicenseSet.size() == 1 ){
            between = " = " + targetLicenseSet.first().getId();
        } else if ( targetLicenseSet.size() > 1 ){
            // first() and last() follow the set's ordering, and the range also covers ids between
            // them that are not in the set. For example, ids 4 and 9 give " BETWEEN 4 AND 9".
            between = " BETWEEN " + targetLicenseSet.first().getId() + " AND " + 
                                    targetLicenseSet.last().getId() ;
        }   
        
        return between;
    }
    
    /**
     * Some aggregation records are created multiple times.<br/>
     * If aggregation fails, those records might not be
     * consistens.<br/>
     * Before aggregation is started:
     * 1. we must clean all partially created aggregation records records.<br/>
     * 2. we must stich data with for aggregation from previous days<br/>
     * @param today
     *            actual date from time estimator
     * @throws SlmException
     */
    public static void clearPartiallyAggregatedData(DateValue today)
    throws SlmException {

        trace.entry("clearPartialyAggreagatedData");
        
        // All six tables are cleared on one transaction's connection, and manager.end() runs in
        // every case. clearAggregatedDataForDay commits after each id window, so windows already
        // done stay committed if a later step fails.
        ITransactionManager manager = TransactionManagerFactory
                .getTransactionManager();
        DB2Transaction tran = null;
        try {
            // start transaction
            manager.begin();
           
            // get connection from transaction
            tran = (DB2Transaction) manager.getTransaction();
            Connection connection = tran.getConnection();
            
            // delete from fact table & stich aggregation records
            clearAggregatedDataForDay(new AggrProdRecord().getTableName(), today, 
                    connection);
            clearAggregatedDataForDay(new AggrNodeRelRecord().getTableName(), today, 
                    connection);
            clearAggregatedDataForDay(new AggrOsNodeRelRecord().getTableName(), today, 
                    connection);
            
            // delete from fact table & stich staging aggregation records
            clearAggregatedDataForDay(new StgAggrProdRecord().getTableName(), today, 
                    connection);
            clearAggregatedDataForDay(new StgAggrNodeRelRecord().getTableName(), today, 
                    connection);
            clearAggregatedDataForDay(new StgAggrOsNodeRelRecord().getTableName(), today, 
                    connection);
            
        } catch (TransactionException e) {
            trace.jerror("clearPartialyAggreagatedData", e);
            // Transaction failures map to message code CODDB2005E, while SQL failures are
            // converted by SqlUtility.
            throw new SlmException("CODDB2005E"); //$NON-NLS-1$
        } catch (SQLException e) {
            trace.jerror("clearPartialyAggreagatedData", e);
            throw SqlUtility.sqlToSlmException(e);
        }finally {
            manager.end();
        }

        trace.exit("clearPartialyAggreagatedData");
    }

    /**
     * Creates key which separates entities on a node by resource,agent,product.<br>
     * For product of type PVU returned key will be:<br>
     * agentId | productType | sofwareId | vmId<br>
     * Otherwise the key of createKeyForSTGOsNodeRelMap is returned.
     * @param aggr
     * @param vmId
     * @return key
     */
    public static String createKeyForOsNodeRelMap(TempProdInvAggr aggr, long vmId) {
       
        String key=null;
        // PVU keys use the software id. Every other product type falls back to the release-based
        // STG key. The second field carries the product type, so a PVU key and an STG key differ
        // in that field.
        if (AggrProductType.PVU == aggr.getProductType() ) {
            key = aggr.getAgentId() + "|" +
                aggr.getProductType() + "|" + 
                aggr.getSoftwareId() + "|" + vmId;
        } else {
            key = createKeyForSTGOsNodeRelMap(aggr.getAgentId(), aggr.getReleaseId(),
                    vmId);
        }
        
        return key;
    }

    /**
     * Creates key which separates entities on a node by resource,agent,product:
     * agentId | STG | releaseId | vmId
     * @param agentId
     * @param releaseId
     * @param vmId
     * @return key
     */
    public static String createKeyForSTGOsNodeRelMap(final long agentId,
            final long releaseId, final long vmId) {
        // Every reader of these maps must build the key in exactly this order,
        // agentId|STG|releaseId|vmId. MaxCoresUtil relies on this method to produce matching keys.
        return agentId + "|" + AggrProductType.STG
                + "|" + releaseId + "|"
                + vmId;
    }

    /**
     * Gets vmId from the licenseInventory metrics
     * @param date
     * @param aggr
     * @param agent
     * @param includeExcluded
     * @return id of the overlying metric of type 1, or null
     */
    public static Long getVmId(final Date date,
                 final AbstractChargedEntity aggr,
                 final Agent agent,
                 final boolean includeExcluded) {

        // Returns null when there is no overlying metric or when its type is not 1.
        Long vmId = null;
        final AbstractTargetMetric metric = (AbstractTargetMetric) agent.
                getOverlyingTargetMetric(date, aggr, includeExcluded);
        if (metric != null &&
            metric.getType() == 1) {
            vmId = metric.getId();
        }
        return vmId;
    }
    
    /**
     * Gets a subset of ids from database inserted in ordered fashion
     * @param rs ResultSet with the id as first field, scrollable.
     * @param nthId number of rows in each interval; the upper bound is taken
     * nthId-1 rows after the lower bound. If the end of the result set is
     * reached, the upper bound is the last id.
     * @return map of lower bound to upper bound of each interval
     * @throws SQLException 
     */
    public static Map<Long, Long> getSubsetList(ResultSet rs, int nthId) throws SQLException {
       
        // LinkedHashMap keeps the intervals in the order of the result set.
        Map<Long,Long> source = new LinkedHashMap<Long, Long>();
        
        long low = 0L, high = 0L;
        
        while (rs.next()){
            low = DB2Utility.getLong(rs, 1);
            // relative(nthId-1) jumps to the last row of the interval. Ids 1..25 with nthId 10
            // give 1→10, 11→20 and 21→25. When the jump runs past the end, last() supplies the
            // final id and the next rs.next() is false, which ends the loop. The result set must
            // be scrollable, and nthId 1 maps each id to itself.
            if ( rs.relative(nthId-1) ){
                high = DB2Utility.getLong(rs, 1);
            } else {
                rs.last();
                high = DB2Utility.getLong(rs, 1);
            }
            source.put(low,high);
        }
        return source;
    }
    
    /**
     * Deletes records starting on or after the given day and ends records
     * overlapping it on the previous day, in id ranges of 100000
     * @param tableName
     * @param today
     * @param connection
     * @throws SQLException 
     */
    private static void clearAggregatedDataForDay(String tableName, 
            DateValue today, Connection connection) throws SQLException {
        PreparedStatement deletePst = null;
        PreparedStatement updatePst = null;
        PreparedStatement nodeRelIdNode = null;
        ResultSet nodeRelResult = null;

        // Ids are processed in inclusive windows 100000 wide. A min of 5 and a max of 250000 give
        // 5..100005, 100005..200005 and 200005..300005, so each boundary id falls into two
        // windows.
        long upperBound = 100000L;
        long nodeRelId = 0;
        
        // SELECT THE MIN AND MAX ID FROM A TABLE 
    	String minAndMaxId = "SELECT "
                + " min(id) as minimal, max(id) as maximal " // ID
                + " FROM "
                + tableName
                + " WHERE end_date >= ? OR start_date >= ?";
        
	// DELETE CURRENT DAY RECORDS		
            String deleteCurrentDayRecords = "DELETE FROM "
                + tableName
                + " WHERE  start_date >= ? AND id BETWEEN ";
    	
	 // UPDATE RECORDS WHICH OVERLAPS PAST DAY		
	 String updatePastDayRecords = "UPDATE "
		+ tableName
		+ " SET end_date = DATE(DATE('"
		+ today.toString()
		+ "') -1 DAY) " // SET TO LAST ENDING DATE
		+ " WHERE end_date >= ? AND id BETWEEN ";

        try {
            // select min and max id from relationship table
            nodeRelIdNode = connection.prepareStatement(minAndMaxId);
            // set the day to the end_date condition
            DB2Utility.setDay(nodeRelIdNode, 1, today.getGmtLastMidNightDate());
            // set the day to the start_date condition
            DB2Utility.setDay(nodeRelIdNode, 2, today.getGmtLastMidNightDate());
            nodeRelResult = nodeRelIdNode.executeQuery();
            
            // The loop runs only while minimalId is not past maximalId.
            if (nodeRelResult.next()) {
                // get the minimal id
                long minimalId = DB2Utility.getLong(nodeRelResult, 1);
                // get the maximal id
                long maximalId = DB2Utility.getLong(nodeRelResult, 2);
                
                while (minimalId <= maximalId) {
                
                	nodeRelId = (long) minimalId + upperBound;
                    
                	// In each window the delete runs before the update. Rows starting on or after
                	// today are removed first, so the update only trims rows that began earlier
                	// but end on or after today back to the day before.
                	deletePst = connection.prepareStatement(deleteCurrentDayRecords + minimalId + " AND " + nodeRelId );
                	DB2Utility.setDay(deletePst, 1, today.getGmtLastMidNightDate());
                	deletePst.executeUpdate();
                	DB2Utility.close(deletePst);
                	
                	// UPDATE RECORDS WHICH OVERLAPS PAST DAY
                	
                	updatePst = connection.prepareStatement(updatePastDayRecords +
                            minimalId + " AND " + (long) nodeRelId);
                	DB2Utility.setDay(updatePst, 1,today.getGmtLastMidNightDate());
                    updatePst.executeUpdate();
                    // Each window is committed before the next one starts, so each unit of work
                    // covers one id window.
                    connection.commit();
                    DB2Utility.close(updatePst);
                    
                    minimalId = (long) minimalId + upperBound;
                }
            }
        } finally {
            DB2Utility.close(nodeRelResult);
            DB2Utility.close(nodeRelIdNode);
            DB2Utility.close(deletePst);
            DB2Utility.close(updatePst);
        }
    }

}
