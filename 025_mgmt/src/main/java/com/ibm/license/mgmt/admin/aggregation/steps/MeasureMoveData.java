/*
 * Copies one day's raw measure rows into adm.measure as time-ranged entries, then deletes those
 * raw rows. aggregate runs transferMeasures before cleanOldRawMeasures, so raw rows are deleted
 * only after the transfer returns without an exception. For each metric, transferMeasures loads
 * the open entries (end_time at the maximum timestamp) into a map, copies the day's raw rows into
 * a session temporary table, reads them sorted and groups consecutive rows by MeasureKey.
 * updateMeasuresForAgentMetric handles each finished group: it leaves the open entry alone, or
 * batches an update that closes it and an insert that opens a new one, and it keeps the map in
 * step with what those batches will write.
 */
package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractTargetMetric;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.dao.OidGenerator;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.util.DAOUtil;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This step collects measures data stored in MEASURE_RAW tables.
 * MEASURE_RAW tables store raw measures collected each measure scan.
 *
 */
public class MeasureMoveData extends AbstractAggregator
{
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";
         
    /** Tracer */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder( MeasureMoveData.class ); 
    
    /**Initial timestamp of the current daily job.**/
    private final Timestamp initialTimestamp; 
    /**Final timestamp of the current daily job.**/  
    private final Timestamp finalTimestamp;
    
    /** Measure temporary table name */
    private static final String MEASURE_RAW_TEMP_TABLE_NAME = "SESSION.MEASURE_RAW_TEMP_TABLE";

    /** SQL for declaring the MEASURE_RAW_TEMP_TABLE table */
    private static final String SQL_CREATE_MEASURE_RAW_TEMP_TABLE = 
          " DECLARE GLOBAL TEMPORARY TABLE " + MEASURE_RAW_TEMP_TABLE_NAME + " ( " +
          "   METRIC_ID           smallint           not null," + 
          "    LAYER_HASH          char(24)," + 
          "    AGENT_ID            bigint," + 
          "    QUANTITY            integer            not null," + 
          "    QUALIFIER           varchar(800)," + 
          "    DATE_SCAN           timestamp          not null" +
          "  ) " +  
          " ON COMMIT PRESERVE ROWS " + 
          " NOT LOGGED" +
          " ON ROLLBACK DELETE ROWS " +
          " WITH REPLACE ";
    
    /**
     * The index columns follow the same order as the ORDER BY of SQL_GET_MEASURE_RAW_FROM_TEMP
     * (date_scan, layer_hash, agent_id).
     */
    private static final String SQL_CREATE_MEASURE_RAW_TEMP_TABLE_INDEX =  
        " CREATE INDEX SESSION.MRTT_IDX1" +
        "    ON " + MEASURE_RAW_TEMP_TABLE_NAME + " ( " +            
                            "\t\tDATE_SCAN, " +
                            "\t\tLAYER_HASH, " +
                            "\t\tAGENT_ID " +
       " ) ";
    
    /** SQL for populating the MEASURE_RAW_TEMP_TABLE table */
    private static final String SQL_POPULATE_MEASURE_RAW_TEMP_TABLE =        
        " INSERT INTO " + MEASURE_RAW_TEMP_TABLE_NAME + " (" +
            "    METRIC_ID," +
            "    LAYER_HASH," +
            "    AGENT_ID," +
            "    QUANTITY," +
            "    QUALIFIER," +
            "    DATE_SCAN" + 
        "  ) " + 
        " SELECT" + 
            "    METRIC_ID," +
            "    LAYER_HASH," +
            "    AGENT_ID," +
            "    QUANTITY," +
            "    QUALIFIER," +
            "    DATE_SCAN" +
        "  FROM ADM.MEASURE_RAW" +
        " WHERE " +
        "\t\tdate_scan BETWEEN ? AND ? " +
        "\t\tAND metric_id = ? ";
    
    /**  SQL for reading the copied raw measures from the temporary table */
    private static final String SQL_GET_MEASURE_RAW_FROM_TEMP = 
      "SELECT" +
          "    METRIC_ID," +
          "    AGENT_ID," +
          "    LAYER_HASH," +
          "    QUANTITY," +
          "    QUALIFIER," +
          "    DATE_SCAN" +
        "  FROM " + MEASURE_RAW_TEMP_TABLE_NAME +
        " ORDER BY date_scan, layer_hash, agent_id ";

    /**
     * Every inserted row gets the maximum timestamp as end_time, which marks it as the open entry
     * that SQL_UPDATE_MEASURE and SQL_GET_MEASURE look for; start_time is the scan date.
     */
    private static final String SQL_INSERT_MEASURE =
        "INSERT INTO adm.measure (" +
        "id, " +
        "metric_id, " +
        "target_id, " +
        "target_type, " +
        "quantity, " +
        "qualifier, " +
        "start_time, " +
        "end_time" + 
        ") VALUES (?,?,?,?,?,?,?," + DB2Utility.printMaxTimestamp() + ")";

    /**
     * Closes the open entry of one target and metric by setting end_time to the scan date. The
     * start_time < ? bound gets that same scan date, so a row inserted for this scan date cannot
     * match. Inserts are sent every 512 rows and updates only at commit points or at the end, so
     * the new entry may already exist when the update runs; the bound keeps it from being closed
     * along with the old one.
     */
    private static final String SQL_UPDATE_MEASURE = 
        "UPDATE adm.measure" +
        " SET end_time = ?" +
        " WHERE target_id = ? AND " +
        "target_type = ? AND metric_id = ? AND " +
        "end_time=" + DB2Utility.printMaxTimestamp() +
        " AND start_time < ?";
    
    /**
     * Reads the open entries of one metric; buildUnlimitedMeasureEntryMap turns the result into
     * its lookup map.
     */
    private static final String SQL_GET_MEASURE =
        "SELECT metric_id, target_id, " + 
        "target_type, quantity, qualifier" +
        " FROM adm.measure" +
        " WHERE metric_id = ? AND " +
        "end_time = " + DB2Utility.printMaxTimestamp();
    
    /** Max number of rows to write in a batch update */
    private static final int MAX_BATCH_UPDATE_ROWS = 512;
    
    /** Numbers of rows to process before committing */
    private static final long COMMIT_RATE = 20480L;
    
    /** Artificial ID used during the processing*/
    private static final long ARTIFICIAL_MEASURE_ID = -1L;

    /**
     * Deletes at most COMMIT_RATE rows per execution by deleting from a fullselect limited with
     * FETCH FIRST; cleanOldRawMeasures repeats it until one run removes fewer rows than that.
     */
    private static final String SQL_DELETE_MEASURE_RAW = 
        "DELETE FROM (" +
        "SELECT " +
        "     id" +
        "  FROM " +
        "     adm.measure_raw" +
        "  WHERE " +
        "   date_scan BETWEEN ? AND ? " + 
        " FETCH FIRST " + COMMIT_RATE + " ROWS ONLY" +
        ")";
    
    /**
     * Constructor
     * @param step_number
     * @param dateToAggregate
     */
    public MeasureMoveData ( int step_number , DateValue dateToAggregate )
    {
        super( step_number , dateToAggregate );
        
        // The window runs from the GMT midnight that starts the aggregated day to the next GMT
        // midnight. Both the copy and the delete use it with an inclusive BETWEEN, so a row
        // scanned exactly at the next midnight is copied and also deleted.
        this.initialTimestamp = dateToAggregate.getGmtLastMidNightTimestamp();
        this.finalTimestamp = dateToAggregate.getGmtNextMidNightTimestamp();
    }
    
    /**
     * 
     * @throws SlmException
     */
    public void aggregate () throws SlmException 
    {
     trace.entry( "aggregate" );
     // If the transfer throws, cleanOldRawMeasures is never reached and the day's raw rows stay in
     // MEASURE_RAW.
     transferMeasures();
     cleanOldRawMeasures();
     trace.exit( "aggregate" );
    }
    
    /**
    * Move the raw measures of the day from MEASURE_RAW into MEASURE.
    * 
    * @throws SlmException
    */
   private void transferMeasures() throws SlmException
   {
      trace.entry( "transferMeasures" );
      ITransactionManager tx_mgr = null;               
      tx_mgr = TransactionManagerFactory.getTransactionManager();
      
      Connection connection = null;
      Statement stmtRead = null; 
      PreparedStatement stmtInsert = null;
      PreparedStatement stmtUpdate = null;
      ResultSet resultSet = null;
      // Declared outside the metric loop, so the count keeps running across metrics; the batch and
      // commit checks and the logged total all use this running count.
      int numOfRawMeasureProcessed = 0; 
      try
      {    
           // Begin the tx
           tx_mgr.begin();  
          
           trace.jtrace( "transferMeasures", "Getting db connections" );
           // Every statement of the transfer runs on this one transaction connection, including
           // those of buildUnlimitedMeasureEntryMap, so each tx_mgr.commit commits all pending
           // work on it.
           connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
           
           trace.jtrace( "transferMeasures", "Db connections successfully obtained" );

           /* Measures are processed one metric at a time */
           for (Metric metric : Metric.AVAILABLE_METRICS) {
          // Both maps are created before the try so the finally block can clear them even when
          // loading the open entries fails.
          Map<String,Measure> unlimitedMeasureEntries = new HashMap<String,Measure>();
          Map<MeasureKey, List<Measure>> currentRawMeasures = new HashMap<MeasureKey, List<Measure>>();
                try         
                {
               /*
                * CREATE DECLARED GLOBAL TEMPORARY TABLE
                */
                tx_mgr.setIsolation(1);
                
                // The keys are "metric|target|type" strings from buildUnlimitedMeasureMapId; they
                // are matched against the grouped raw rows below.
                unlimitedMeasureEntries = buildUnlimitedMeasureEntryMap(connection, metric.getId());
                
                trace.jdebug( "transferMeasures", "Getting raw measures from MEASURE_RAW" );
                
                // The table is declared WITH REPLACE, so each metric starts from an empty copy. ON
                // COMMIT PRESERVE ROWS keeps the copied rows across the commits made while
                // reading; a rollback deletes them.
                DB2Utility.executeUpdate(SQL_CREATE_MEASURE_RAW_TEMP_TABLE, connection);
                
                DB2Utility.executeUpdate(SQL_CREATE_MEASURE_RAW_TEMP_TABLE_INDEX, connection);
                
                // Only this metric's rows scanned inside the day window are copied.
                DB2Utility.executeUpdate(SQL_POPULATE_MEASURE_RAW_TEMP_TABLE,
                        connection,
                                            new Object[]{initialTimestamp, finalTimestamp, metric.getId()});

                     
              // Commit the creation of the temp table
              tx_mgr.commit();              
              tx_mgr.setIsolation(8);
              
              // Keep the cursor open across the periodic commits done while reading
              connection.setHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT);
              
              stmtRead = connection.createStatement();
              // Read the copied raw measures ordered by scan date, layer and agent
              resultSet = stmtRead.executeQuery(SQL_GET_MEASURE_RAW_FROM_TEMP);
              
              trace.jdebug( "transferMeasures", "Query to get raw measures from MEASURE_RAW successfully executed" );
              
              stmtInsert =  connection.prepareStatement(SQL_INSERT_MEASURE);
              stmtUpdate = connection.prepareStatement(SQL_UPDATE_MEASURE);
              currentRawMeasures = new HashMap<MeasureKey, List<Measure>>();
                
              // Consecutive rows with the same key are collected into one list. When a row with a
              // new key arrives, the collected group is written first and the map is cleared, so
              // currentRawMeasures never holds more than one key.
              while( resultSet.next() )
              {

               // The count is taken before the layer check, so rows skipped below are counted too.
               numOfRawMeasureProcessed++;
               
               // Column positions follow SQL_GET_MEASURE_RAW_FROM_TEMP, where AGENT_ID is column 2
               // and LAYER_HASH is column 3, unlike the temp table definition.
               short metricId = DB2Utility.getShort( resultSet, 1 );
               Long targetId = DB2Utility.getOptLong( resultSet, 2 );
                     // A null agent becomes -1 so it fits the long-valued key and map id, e.g.
                     // "3|-1|0" for metric 3.
                     if ( targetId == null )
                      targetId = ARTIFICIAL_MEASURE_ID;
               String layerHash = DB2Utility.getString( resultSet, 3 );
               int quantity = DB2Utility.getInteger( resultSet, 4 );
               String qualifier = DB2Utility.getOptString( resultSet, 5 );
               java.sql.Timestamp dateScan = DB2Utility.getGmtTimestamp( resultSet , 6 );
               int targetType = 0;
               // With a layer hash, target id and type come from the cached layer and the agent id
               // is discarded; without one, the row stays an agent-level measure with target type
               // 0.
               if(layerHash!=null) // if for virtual resource 
               {
              AbstractTargetMetric layer = (AbstractTargetMetric)Cache.getInstance().getTargetMetric( layerHash );
              // If the layer is not stored in the cache
                    if( layer == null )
                    {
                      // A row whose layer is not in the cache is dropped: it is neither grouped
                      // nor written.
                      continue;
                    }
                    targetId = layer.getId().longValue();
                    targetType = layer.getType();
               }              
              
               MeasureKey mK = new MeasureKey(metricId, targetId, targetType, dateScan);
               
               List<Measure> measures = (List) currentRawMeasures.get(mK);
               if (measures != null)
               {
                  measures.add(new Measure(new Integer(quantity), qualifier));
                  currentRawMeasures.put(mK, measures);
               }
               else
               {
                  // Writes the group collected so far before starting the new one; on a metric's
                  // first row the map is empty and nothing is written.
                  updateMeasuresForAgentMetric(currentRawMeasures, unlimitedMeasureEntries,
                                              stmtInsert, stmtUpdate);
                  currentRawMeasures.clear();
                  measures = new ArrayList<Measure>(1);
                  measures.add(new Measure(new Integer(quantity), qualifier));
                  currentRawMeasures.put(mK, measures);
                  
                  // These checks run only on rows that start a new group. If a multiple falls on a
                  // row that joins a group or is skipped, that flush waits for the next multiple
                  // that starts a group, or for the end. Since 20480 is 40 × 512, a row that
                  // triggers a commit also sends the insert batch first.
                  if( ( numOfRawMeasureProcessed % MAX_BATCH_UPDATE_ROWS ) == 0 )
                 DB2Utility.sendBatchUpdate(stmtInsert);
                  // The read cursor survives this commit because holdability was set to
                  // HOLD_CURSORS_OVER_COMMIT before the query.
                  if( ( numOfRawMeasureProcessed % COMMIT_RATE ) == 0 ) {
                      DB2Utility.sendBatchUpdate(stmtUpdate);
                      tx_mgr.commit();
                  }
               }
            }              
            
            // The total is cumulative over all metrics processed so far.
            trace.jlog("transferMeasures", "Number of raw measures processed = " + numOfRawMeasureProcessed);
            
              // batch update of prepared statement of insert/update in MEASURE
               trace.jdebug( "transferMeasures", "Batching of prepared statement of insert/update in MEASURE" );
               
               // Writes the last group, which the loop never flushes because no later key follows
               // it.
               updateMeasuresForAgentMetric(currentRawMeasures, unlimitedMeasureEntries, stmtInsert, stmtUpdate);

               // Inserts are sent before updates; the start_time bound in SQL_UPDATE_MEASURE keeps
               // the just-inserted entries from being closed.
               DB2Utility.sendBatchUpdate(stmtInsert);
               DB2Utility.sendBatchUpdate(stmtUpdate);
               
               trace.jdebug( "transferMeasures", "Batching of prepared statement successfully executed" );
               closeStep( connection );
           } 
           catch ( SQLException sqle )
           {
               DB2Utility.traceSQLException( sqle, "Some errors occurred while aggregating measures" );          
               // The SlmException passes through the finally block, which drops the temp table,
               // and then reaches the outer catch, which rolls back only uncommitted work; groups
               // committed at earlier COMMIT_RATE points, and earlier metrics, stay.
               throw new SlmException("Unable to transfer measures: "+ sqle.getMessage());
           }
            finally
            {
               unlimitedMeasureEntries.clear();
               currentRawMeasures.clear();
               // Dropped after each metric, on success or failure.
               DAOUtil.dropSessionTableByName(connection, MEASURE_RAW_TEMP_TABLE_NAME);
               
               // The statements are closed for each metric and created again on the next
               // iteration.
               DB2Utility.close( resultSet );
               DB2Utility.close( stmtRead );
               DB2Utility.close( stmtInsert );
               DB2Utility.close( stmtUpdate );
               
               trace.jlog( "transferMeasures", "Db resources released" );   
            }                         
           // Commit the transaction
           tx_mgr.commit(); 
           trace.jlog( "transferMeasures", "Db connections committed" );       
           } // end metrics loop

      } catch (SlmException slme)
      { 
         tx_mgr.rollback();
         trace.jlog( "transferMeasures", "Db connections rolled-back" );       
         throw slme;  
      }
      catch ( TransactionException te )
      {
         tx_mgr.rollback();
         trace.jlog( "transferMeasures", "Db connections rolled-back" );       
         throw new SlmException( te.getMessage() );
      }
      finally
      {
         tx_mgr.end();
      }
      
      trace.exit( "transferMeasures" );
   }

   /**
    * Picks one measure from a group of raw rows with the same key. Qualifiers are checked only
    * when the group has at least two measures and an open entry exists: it returns the first
    * measure whose qualifier equals the open entry's (two nulls match), otherwise the first
    * measure. Example: group [(5,"a"),(7,"b")] with open qualifier "b" returns (7,"b"); quantity
    * plays no part in the choice.
    */
   private Measure selectValidMeasureForAgentMetric(String mainKAsSTR, List measures, Map unlimitedMeasureEntries)
   {   
      if ((measures.size() >= 2) && (unlimitedMeasureEntries.get(mainKAsSTR) != null)) 
      {
    Measure oldValue = (Measure) unlimitedMeasureEntries.get(mainKAsSTR);
    Iterator measuresIter = measures.iterator();
    while ( measuresIter.hasNext() )
        {
           Measure val = (Measure)measuresIter.next();
           
           // Prefer the measure whose qualifier matches the open entry
           if ((val.getQualifier() == null && oldValue.getQualifier() == null) || 
               (val.getQualifier() != null && val.getQualifier().equals(oldValue.getQualifier())))
           {
              return val;
           }
        }
        return (Measure) measures.get(0);
      }
      return (Measure) measures.get(0);
   }
   
   
   /**
    * Reads only the first key of the map, which holds at most one. If an open entry exists and
    * differs from the chosen measure, it batches closing that entry at the scan date and inserting
    * a new one starting there; if they are equal, nothing is written and the open entry runs on.
    * Without an open entry, it batches an insert. In both write cases the map is updated, so later
    * groups for the same target compare against the new value before the batches have run.
    */
   private void updateMeasuresForAgentMetric(Map<MeasureKey, List<Measure>> measuresToProcess,
                                 Map<String,Measure> unlimitedMeasureEntries,
                                                 PreparedStatement stmtInsertMeasures, 
                                                 PreparedStatement stmtCloseMeasureEntry) throws SQLException
   {
      Iterator measuresKIter = measuresToProcess.keySet().iterator();
      if (measuresKIter.hasNext() == false)
      { 
         trace.jtrace("updateMeasuresForAgentMetric", "There aren't measure to be processed....exiting");
         return;
      }
      MeasureKey mainK = (MeasureKey) measuresKIter.next();
      String mainKAsSTR = buildUnlimitedMeasureMapId(mainK.metricId, mainK.targetId, mainK.targetT); 
      
      // Get the list of measures from the map
      List measures = (List) measuresToProcess.get(mainK);    
      // Select the proper measure from the list of measures to be processed for a giver layer/agent/metric
      Measure currentVal = selectValidMeasureForAgentMetric(mainKAsSTR, measures, unlimitedMeasureEntries);
      
      Measure oldValue = unlimitedMeasureEntries.get(mainKAsSTR);
      
      if ( oldValue != null )
         {
            // Oldest usage unlimited measure found in MEASURE table          

            if(!currentVal.equals(oldValue))
          {
               // The measure currently found is different from the UNLIMITED measure entry  
          // --> close the old (UNLIMITED) measure entry and open a new one       
               closeMeasureEntry(mainK.metricId, mainK.targetId, mainK.targetT, mainK.sampleD, stmtCloseMeasureEntry);
               
               insertMeasureEntry(mainK.metricId, mainK.targetId, mainK.targetT, currentVal.getValue(), 
            currentVal.getQualifier(), mainK.sampleD, stmtInsertMeasures);
               
               // Store the replaced UNLIMITED measure   entry        
               unlimitedMeasureEntries.put(mainKAsSTR, currentVal);
          }
         }
         else
         {
      // No measure entry found in the MEASURE table for the current metricId+targetId+targetType
           insertMeasureEntry(mainK.metricId, mainK.targetId, mainK.targetT, 
                            currentVal.getValue(), currentVal.getQualifier(), mainK.sampleD, 
                            stmtInsertMeasures);
           unlimitedMeasureEntries.put(mainKAsSTR, currentVal);
         } 
   }
   
   
   
   /**
      * Build the map of the open (not yet ended) measure entries
      * of the given metric
      * 
      * @param conn
      * @param pmetricId
   * @return Map with metric, target and target type as key and the
   *         open measure as value
      * @throws SQLException
      */
     private HashMap<String,Measure> buildUnlimitedMeasureEntryMap(Connection conn, 
                                                 int pmetricId) 
         throws SQLException
     {
        HashMap<String,Measure> unlimitedMeasureMap = new HashMap<String,Measure>();
          
        PreparedStatement stmtRead = null;
      ResultSet resultSet = null;
        try
        {
            trace.jdebug("buildUnlimitedMeasureEntryMap", "Getting unlimited measure entries from MEASURE" );
            stmtRead = conn.prepareStatement(SQL_GET_MEASURE);
            DB2Utility.setInteger(stmtRead,1, pmetricId);
        
            resultSet = stmtRead.executeQuery();
        
            trace.jdebug( "buildUnlimitedMeasureEntryMap", "Query to get unlimited measure entries from MEASURE successfully executed. Building the hash map of unlimited measure entries" );
              
            while (resultSet.next())
            {
                short metricId = DB2Utility.getShort( resultSet, 1 );
                Long targetId = DB2Utility.getLong(resultSet, 2);
                // Null target ids become -1, the same substitution as in the read loop, so both
                // sides build the same map id.
                if ( targetId == null )
                    targetId = ARTIFICIAL_MEASURE_ID;
                short targetType = DB2Utility.getShort(resultSet, 3);
                int quantity = DB2Utility.getInteger(resultSet, 4);
                String qualifier = DB2Utility.getOptString( resultSet, 5);
                String map_ID = buildUnlimitedMeasureMapId(metricId, targetId, targetType);
                Object mappedEntry = unlimitedMeasureMap.get(map_ID);
                 
                if (mappedEntry != null)
                {        
                    /*
                     * More than one open entry is a critical situation: it is only
                     * logged and the first entry found is kept
                     */
                        trace.jdata("buildUnlimitedMeasureEntryMap", "More then an entry has been found...this is a critical situation for the aggregation results..");
                    }
                else
                {
                 unlimitedMeasureMap.put(map_ID, new Measure(new Integer(quantity), qualifier));
                }
            }
            
         trace.jdebug( "buildUnlimitedMeasureEntryMap", "Hash map of unlimited measure entries successfully built" );
         
        } 
        catch (SQLException sqle)
        {
            DB2Utility.traceSQLException( sqle, "Some errors occurred while building the unlimited measure entry map" );
            throw sqle;
        }
        finally
     {
         DB2Utility.close(resultSet);
         DB2Utility.close(stmtRead);
        }
        
      return unlimitedMeasureMap;
     }

     /**
      * Joins the three fields with '|'; metric 3, target 42, type 0 gives "3|42|0". The separators
      * keep pairs such as (1,23) and (12,3) apart: "1|23|0" versus "12|3|0".
      */
     private String buildUnlimitedMeasureMapId(short metricId, long targetId, int targetType)
     {
         return Integer.toString(metricId) + '|' + Long.toString(targetId) + '|' + Integer.toString(targetType);
      }
    
     /**
     * Insert a new measure entry with given data into MEASURE table
     * @param metricId The save metricId
     * @param targetId The save targetId
     * @param targetType The save targetType
     * @param quantity The save quantity
     * @param qualifier The save qualifier
     * @param dateScan The save dateScan
     * @param stmtInsert The insert statement the entry is batched on
     * @throws SQLException
     */
    private void insertMeasureEntry(short metricId, long targetId, int targetType,
            int quantity, String qualifier, java.sql.Timestamp dateScan, PreparedStatement stmtInsert) throws SQLException
   {      
      // Each entry takes a fresh id from OidGenerator for adm.measure. Parameters 1 to 7 follow
      // the column list; end_time is fixed in the SQL.
      DB2Utility.setLong(stmtInsert,1, OidGenerator.getInstance().getNextId("adm.measure"));
      DB2Utility.setShort(stmtInsert,2, metricId);
      DB2Utility.setLong(stmtInsert,3, targetId);
      DB2Utility.setShort(stmtInsert,4, (short)targetType);
      DB2Utility.setInteger(stmtInsert,5, quantity);
      DB2Utility.setOptString(stmtInsert,6, qualifier);
      DB2Utility.setGmtTimestamp(stmtInsert,7, dateScan);
      
      // Only queued: nothing reaches the database until transferMeasures calls sendBatchUpdate.
      DB2Utility.addBatchUpdate(stmtInsert);
   }  
   
   /**
    * Close a measure entry with given data into MEASURE table by updating its 
    * end_time
    * @param metricId The save metricId
    * @param targetId The save targetId
    * @param targetType The save targetType
    * @param dateScan The save dateScan
    * @param stmtUpdate The update statement the change is batched on
    * @throws SQLException
    */
   private void closeMeasureEntry(short metricId, long targetId, int targetType,
           java.sql.Timestamp dateScan, PreparedStatement stmtUpdate) throws SQLException
   {      
      // Parameter 1 sets end_time and parameter 5 the start_time bound, both to the scan date, so
      // the old entry ends exactly where the new one starts.
      DB2Utility.setGmtTimestamp(stmtUpdate,1, dateScan);
      DB2Utility.setLong(stmtUpdate,2, targetId);
      DB2Utility.setShort(stmtUpdate,3, (short)targetType);
      DB2Utility.setShort(stmtUpdate,4, metricId);
      DB2Utility.setGmtTimestamp(stmtUpdate,5, dateScan);
      DB2Utility.addBatchUpdate(stmtUpdate);
   }  
   
   /**
    * Groups raw rows that share metric, target, target type and scan time; the separate fields
    * supply the values for the statements and map ids.
    */
   private class MeasureKey
   {
      final short metricId;
      final long targetId;      
      final java.sql.Timestamp sampleD;
      final int targetT;
      
      private final String KEY;
      
      /**
       * 
       * @param metricId
       * @param targetId
       * @param targetType
       * @param sampleDate
       */
      public MeasureKey(short metricId, long targetId, int targetType, java.sql.Timestamp sampleDate)
      {
         this.metricId = metricId;
         this.targetId = targetId;
         this.sampleD = sampleDate;
         this.targetT = targetType;
         
         // Equality and hashing rest only on this string built from the four fields.
         KEY = new StringBuffer().append(metricId).append(targetId).append(targetType).append(sampleDate).toString();
      }
      
      public int hashCode()
      {
         return KEY.hashCode();
      }
      
      public boolean equals(Object obj)
      {
         if(obj!=null && (obj instanceof MeasureKey))
         {
            MeasureKey compObj = (MeasureKey)obj;
            return KEY.equals(compObj.KEY);
         }
         
         return false;       
      }
   }
   
   /**
    * Erase old measure_raw rows with scan_date between
    * initialTimestamp and finalTimestamp
    * @throws SlmException 
    */
   private void cleanOldRawMeasures() throws SlmException 
   {
      trace.entry( "cleanOldRawMeasures" );
      trace.jlog( "cleanOldRawMeasures",  "Clean all raw measure rows collected before " + finalTimestamp );
      PreparedStatement stmtDelete = null;
      ITransactionManager tx_mgr = null;
      tx_mgr = TransactionManagerFactory.getTransactionManager();
      Connection connection = null;
      try {
      tx_mgr.begin();
      // The isolation in force at the start is saved here and restored after the final commit.
      int oldTransactionIsolation =  tx_mgr.getIsolation();
      connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
      tx_mgr.setIsolation(1);                
      
      trace.jtrace("cleanOldRawMeasures", "Cleaning raw measure tables...");
            stmtDelete = connection.prepareStatement(SQL_DELETE_MEASURE_RAW);
            DB2Utility.setGmtTimestamp(stmtDelete, 1, initialTimestamp);
            DB2Utility.setGmtTimestamp(stmtDelete, 2, finalTimestamp);
            
            // Each run deletes up to COMMIT_RATE rows, and each full chunk is committed. Example:
            // 45000 rows are deleted as 20480, 20480 and then 4040, which ends the loop and is
            // committed below; with exactly 40960 rows, a third run deleting 0 ends it.
            while(stmtDelete.executeUpdate()==COMMIT_RATE)
            { 
               trace.jtrace("cleanOldRawMeasures", "Committing transaction (bunchSize="+COMMIT_RATE+")");
               tx_mgr.commit();
            }      
            tx_mgr.commit();
          tx_mgr.setIsolation(oldTransactionIsolation);
      
      }catch (TransactionException te){
         // Only the chunk in progress is undone; earlier chunks were already committed.
         tx_mgr.rollback();  
         throw new SlmException(te.getMessage());        
     }catch (SQLException e){
         tx_mgr.rollback();  
         throw SqlUtility.sqlToSlmException(e);
     }finally{
          DB2Utility.close(stmtDelete);
          tx_mgr.end();
     }
      trace.exit("cleanOldRawMeasures");
   }
}
