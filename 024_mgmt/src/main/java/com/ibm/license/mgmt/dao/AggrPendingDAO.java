package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * DAO for adm.aggr_pending, the pending tasks that make aggregation data be rebuilt from a start
 * day on. A row is found by target_id, target_type, prod_id, main_aggr_task, recalc_type,
 * customer_id and prod_inv_id. Classification tasks are also found by their dates. Each row covers
 * start_date to end_date.
 */
public class AggrPendingDAO extends DAO {
    static final String COPYRIGHT = 
        "(C) Copyright Sample Vendor Ltd 2001,2010. All rights reserved.";
    private final int COMMIT_RATE = 150;
  
    /*
     * Possible reasons of rebuilding aggregation and other data for the given
     * day and all following days: 
     * Change of server usage or one of accountable costs.
     * Change of the "include" flag.
     * Change of split info.
     */
    public static final short RECALC_TARGET_INCLUDE_EXCLUDE = 0;

    public static final short RECALC_BUNDLING_CHANGED_INVENTORY = 1;

    public static short RECALC_INSTANCE_SPLIT = 2;
    
    public static final int RECALCULATION_MAIN_THREAD = 1;
    public static final int RECALCULATION_SEPARATE_THREAD = 0;
  
    /**
     * createVoFromRS reads these columns by position and doInsert binds them by position. Change
     * all three together.
     */
    private static final String ALL = 
            "prod_id, target_id, target_type, " +
            "include, main_aggr_task, " +
            "start_date, end_date," + 
            "recalc_type, customer_id, prod_inv_id "; 
    
    private static final String SQL_INSERT = 
        "INSERT INTO adm.aggr_pending (" + ALL + ") " +
        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";    

    /**
     * Dates are not in the WHERE clause, so one update rewrites every row sharing the seven key
     * columns.
     */
    private static final String SQL_UPDATE =
        "UPDATE \tadm.aggr_pending SET " +
        " \t\tinclude = ?," +
        "   start_date = ?," +
        "   end_date = ? " +
        "WHERE " + 
        "\t\ttarget_id = ? AND " +
        "   target_type = ? AND " +
        "   prod_id = ? AND " +
        "   main_aggr_task = ? AND " + 
        "\trecalc_type = ? AND " +
        "\tcustomer_id = ? AND " + 
        "\tprod_inv_id = ? "; 
       
    /**
     * Dates are ignored here too, so every row with the key is deleted.
     */
    private static final String SQL_DELETE =
        "DELETE FROM \tadm.aggr_pending WHERE " +
        "\t\ttarget_id = ? AND " +
        "   target_type = ? AND " +
        "   prod_id = ? AND " +
        "   main_aggr_task = ? AND " + 
        "\trecalc_type = ? AND " +
        "\tcustomer_id = ? AND " + 
        "\tprod_inv_id = ? "; 
 
    private static final String SQL_DELETE_RECALCULATED =
        "DELETE FROM \tadm.aggr_pending WHERE " +
        "\t   main_aggr_task = ? AND " + 
        "\tend_date <= ? AND " +
        "   creation_time < ? ";
 
    private static final String SQL_UPDATE_RECALCULATED =
        "UPDATE \tadm.aggr_pending SET " +
        "  start_date = ? WHERE " +
        "\t   main_aggr_task = ? AND " +
        "\tstart_date = ? AND " +
        "   creation_time < ? ";
 
    private static final String SQL_FIND_BY_MAINAGGRTASK =
        "  SELECT " + ALL + "FROM adm.aggr_pending " +
        "WHERE main_aggr_task = ? " +
        "ORDER BY " +
        "  start_date, " + 
        "  creation_time, " + 
        "  prod_id " ; 
    
    /**
     * BETWEEN includes both ends, so a task matches on its start day and on its end day.
     */
    private static final String SQL_FIND_BY_DAY_AND_MAINAGGRTASK =
        "SELECT " + ALL + 
        " FROM  adm.aggr_pending " +
        "WHERE main_aggr_task = ? " +
        "AND \t   ? BETWEEN start_date AND end_date"; 
    
    private static final String SQL_FIND_BY_TARGET_PRODUCT_MAINAGGRTASK =
        "SELECT " + ALL + 
        " FROM \tadm.aggr_pending " +  
        "WHERE  " +
        "\ttarget_id = ? AND " +
        "   target_type = ? AND " +
        "   prod_id = ? AND " +
        "   main_aggr_task = ? AND " +
        "\trecalc_type = ? AND " +
        "\tcustomer_id = ? AND " +
        "\tprod_inv_id = ? ";
    
    private static final String SQL_FIND_BY_TARGET_PRODUCT_MAINAGGRTASK_DATES =
        "SELECT " + ALL + 
        " FROM \tadm.aggr_pending " +  
        "WHERE  " +
        "\ttarget_id = ? AND " +
        "   target_type = ? AND " +
        "   prod_id = ? AND " +
        "   main_aggr_task = ? AND " +
        "\trecalc_type = ? AND " +
        "\tcustomer_id = ? AND " +
        "\tprod_inv_id = ? " +
        " AND \tstart_date = ? AND \tend_date = ? ";

    private AggrPendingVO createVoFromRS(ResultSet rs)
    throws SQLException {
        AggrPendingVO vo = new AggrPendingVO();
        // Columns are read by position in the order of ALL, so every query passed here must select
        // ALL.
        int idx = 1;
        vo.setProdId(DB2Utility.getLong(rs, idx++));
        vo.setTargetId(DB2Utility.getLong(rs, idx++));
        vo.setTargetType(DB2Utility.getShort(rs, idx++));
        vo.setInclude(DB2Utility.getBoolean(rs, idx++));
        vo.setMainAggrTask(DB2Utility.getBoolean(rs, idx++));
        vo.setStartDate(DB2Utility.getDay(rs, idx++));
        vo.setEndDate(DB2Utility.getDay(rs, idx++));
        vo.setRecalcType(DB2Utility.getShort(rs, idx++));
        vo.setCustomerId(DB2Utility.getLong(rs, idx++));
        vo.setProdInvId(DB2Utility.getLong(rs, idx++));
        return vo;
    }    

    /**
     * Executes "doInsert" operation for the given entity.
     * @param conn the connection to use
     * @param values list of objects to insert.
     */
    protected void doInsert(Connection conn, List<PersistentVO> values)
        throws SlmException {
      PreparedStatement ps = null;
      int cnt = 0;
      try {
          ps = conn.prepareStatement(SQL_INSERT);
          for (PersistentVO value: values) {
              AggrPendingVO vo = null;
              if (value instanceof AggrPendingVO) {
                  vo = (AggrPendingVO) value;
              } else {
                  // Stops at the first value of another type. Batches already sent for earlier
                  // values are not undone here.
                  throw objectTypeIncorrectSlmException();
              }
              // Bind order must follow the column list in ALL.
              int idx = 1;
              DB2Utility.setLong(ps, idx++, vo.getProdId());
              DB2Utility.setLong(ps, idx++, vo.getTargetId());
              DB2Utility.setShort(ps, idx++, vo.getTargetType());
              DB2Utility.setBoolean(ps, idx++, vo.getInclude());
              DB2Utility.setBoolean(ps, idx++, vo.isMainAggrTask());
              DB2Utility.setDay(ps, idx++, vo.getStartDate());
              DB2Utility.setDay(ps, idx++, vo.getEndDate());
              DB2Utility.setShort(ps, idx++, vo.getRecalcType());
              DB2Utility.setLong(ps, idx++, vo.getCustomerId());
              DB2Utility.setLong(ps, idx++, vo.getProdInvId());
              DB2Utility.addBatchUpdate(ps);
              cnt++;
              // send batch each COMMIT_RATE iterations or at the end
              if (cnt % COMMIT_RATE == 0) {
                  trace.jtrace("doInsert", 
                          "executing the batch of {0} operations.", cnt);
                  // cnt is reset after each send, so a batch goes out every 150 rows. For example,
                  // 320 values are sent as 150, 150 and the last 20 at the final send. This method
                  // issues no commit; that is left to whoever owns the connection.
                  DB2Utility.sendBatchUpdate(ps);
                  cnt = 0;
              }
          }
          DB2Utility.sendBatchUpdate(ps); // last batch
      } catch (SQLException e) {
          throw SqlUtility.sqlToSlmException(e);
      } finally {
          DB2Utility.close(ps);
      }
    }

    /**
     * not supported for this business object 
     * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
     */
    protected PersistentVO doLoad(Connection conn, long oid)
    throws SlmException {
        // Rows are addressed by the seven key columns, not by an OID, so loading by OID always
        // fails.
        throw new SlmException("CODIF0667E");
    }

    /**
     * Executes "doUpdate" operation for the given persistent instances.
     * @param conn the connection to use
     * @param values list of objects to update.
     */
    protected void doUpdate(Connection conn, List<PersistentVO> values)
    throws SlmException {
        PreparedStatement ps = null;
        int cnt = 0;      
        try {
            ps = conn.prepareStatement(SQL_UPDATE);
            for (PersistentVO value: values) {
                AggrPendingVO vo = null;
                if (value instanceof AggrPendingVO) {
                    vo = (AggrPendingVO) value;
                } else {
                    throw objectTypeIncorrectSlmException();
                }

                // Binds the three SET values first, then the seven key columns, in the order of
                // SQL_UPDATE.
                int idx = 1;
                DB2Utility.setBoolean(ps, idx++, vo.getInclude());
                DB2Utility.setDay(ps, idx++, vo.getStartDate());
                DB2Utility.setDay(ps, idx++, vo.getEndDate());
                DB2Utility.setLong(ps, idx++, vo.getTargetId());
                DB2Utility.setShort(ps, idx++, vo.getTargetType());
                DB2Utility.setLong(ps, idx++, vo.getProdId());
                DB2Utility.setBoolean(ps, idx++, vo.isMainAggrTask());
                DB2Utility.setShort(ps, idx++, vo.getRecalcType());
                DB2Utility.setLong(ps, idx++, vo.getCustomerId());
                DB2Utility.setLong(ps, idx++, vo.getProdInvId());
                DB2Utility.addBatchUpdate(ps);                
                cnt ++;  
                // send batch each COMMIT_RATE iterations or at the end
                if (cnt % COMMIT_RATE == 0) {
                    trace.jtrace("doUpdate", 
                          "executing the batch of {0} operations.", cnt);                    
                    DB2Utility.sendBatchUpdate(ps);   
                    cnt = 0;
                }
            }
            DB2Utility.sendBatchUpdate(ps); // last batch
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(ps);
        }
    }     
    
    /**
     * Executes "doDelete" operation for the given persistent instances.
     * @param conn the connection to use
     * @param values list of objects to delete.
     */
    protected void doDelete(Connection conn, List<PersistentVO> values)
    throws SlmException {
        PreparedStatement ps = null;
        int cnt = 0;      
        try {
            ps = conn.prepareStatement(SQL_DELETE);
            for (PersistentVO value: values) {
                AggrPendingVO vo = null;
                if (value instanceof AggrPendingVO) {
                    vo = (AggrPendingVO) value;
                } else {
                    throw objectTypeIncorrectSlmException();
                }

                // Binds the same seven key columns, in the order of SQL_DELETE.
                int idx = 1;
                DB2Utility.setLong(ps, idx++, vo.getTargetId());
                DB2Utility.setShort(ps, idx++, vo.getTargetType());
                DB2Utility.setLong(ps, idx++, vo.getProdId());
                DB2Utility.setBoolean(ps, idx++, vo.isMainAggrTask());
                DB2Utility.setShort(ps, idx++, vo.getRecalcType());
                DB2Utility.setLong(ps, idx++, vo.getCustomerId());
                DB2Utility.setLong(ps, idx++, vo.getProdInvId());
                DB2Utility.addBatchUpdate(ps);                
                cnt ++;
                // send batch each COMMIT_RATE iterations or at the end
                if (cnt % COMMIT_RATE == 0) {
                    trace.jtrace("doDelete", 
                          "executing the batch of {0} operations.", cnt);                    
                    DB2Utility.sendBatchUpdate(ps);   
                    cnt = 0;
                }
            }
            DB2Utility.sendBatchUpdate(ps); // last batch
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(ps);
        }
    }
    
    public void insertAll(List<PersistentVO> values, boolean 
            mergeExistBySumming) throws SlmException {
        Connection c = null;
        try {
            c = getConnection();
            List<PersistentVO> updateList = new ArrayList<PersistentVO>();
            List<PersistentVO> insertList = new ArrayList<PersistentVO>();
            for (PersistentVO value: values) {
                AggrPendingVO newVo = (AggrPendingVO) value;
                // Each value is looked up on its own. Values in the same list are not compared
                // with each other, so two equal new tasks missing from the database are both
                // inserted.
                AggrPendingVO dbVo = findAutomatically(newVo);
                if (dbVo == null) {
                    insertList.add(newVo);
                } else {
                    int pos0;
                    int pos1;

                    Date s0 = newVo.getStartDate();
                    Date s1 = newVo.getEndDate();
                    Date dbStart = dbVo.getStartDate();
                    Date dbEnd = dbVo.getEndDate();

                    if (mergeExistBySumming) {
                        // If getPos returns 0 for the new start against the stored range, the
                        // stored start is kept. The end becomes the later of the two ends.
                        pos0 = EqualsUtil.getPos(dbStart, dbEnd, s0);
                        if (0 == pos0) {
                            newVo.setStartDate(dbStart);
                            if (dbEnd.after(s1)) {
                                newVo.setEndDate(dbEnd);
                            } else {
                                newVo.setEndDate(s1);
                            }
                            // doUpdate finds rows by the seven key columns only, so the merged
                            // range is written to every stored row sharing that key.
                            updateList.add(newVo);
                            continue;
                        }
                        // Same test with the roles swapped: the stored start against the new
                        // range. Here the new start is kept, and the end again becomes the later
                        // of the two.
                        pos1 = EqualsUtil.getPos(s0, s1, dbStart);
                        if (0 == pos1) {
                            if (dbEnd.after(s1)) {
                                newVo.setEndDate(dbEnd);
                            } else {
                                newVo.setEndDate(s1);
                            }
                            updateList.add(newVo);
                            continue;
                        }
                        // Other cases should be inserted.
                        insertList.add(newVo);
                        continue;
                    } else {
                        // Not merge mode. 
                        if (dbStart.after(s0)) {
                            updateList.add(newVo);
                            continue;
                        } else {
                            trace.jdebug("insertAll", "skipping record (it " + 
                                    "is already in the database): " + newVo); 
                        }
                    }
                }
            }
            // Both lists go through connection c. The lookups above run through findAutomatically,
            // which takes and releases a connection of its own for each value.
            doInsert(c, insertList);
            doUpdate(c, updateList);
        } catch (SlmException ex) {
            // insert failed, need to clear OIDs.
            for (PersistentVO pVo: values) {
                pVo.oid = 0L;
            }
            throw ex;
        } finally {
            releaseConnection(c);
        }
    }
    
    public void insertAll(List<PersistentVO> values) throws SlmException {
        // Uses the non-merging mode: a stored task is replaced only by one that starts earlier.
        insertAll(values, false);
    }

    /**
     * Delete all pending aggregation tasks, which can be aggregated. 
     * @param conn
     * @param mainAggrTask 
     * @param endDayToCompare date to which we aggregating. Pending tasks for 
     * the following days should be processed during next aggregation. 
     * @param pendingTasksCreatedBefore We need also to 
     * check that we deleting only tasks, which was created before launching of 
     * aggregation task. If there are new tasks, which were inserted since 
     * aggregation task started, than it is necessary to process it too, during 
     * next aggregation. 
     * @throws SlmException
     */
    public void deleteRecalculated(Connection conn, 
            boolean mainAggrTask,
            DateValue endDayToCompare,
            Timestamp pendingTasksCreatedBefore
            ) throws SlmException {
        PreparedStatement ps = null;
        try {
            // Removes tasks whose range ends at or before the timestamp from
            // getGmtLastMidNightTimestamp, and only those created before
            // pendingTasksCreatedBefore. Tasks added later stay for the next run. The connection
            // belongs to the caller and is not released here.
            ps = conn.prepareStatement(SQL_DELETE_RECALCULATED);
            DB2Utility.setBoolean(ps, 1, mainAggrTask);
            DB2Utility.setGmtTimestamp(ps, 2, endDayToCompare
                    .getGmtLastMidNightTimestamp());
            DB2Utility.setGmtTimestamp(ps, 3, 
                    pendingTasksCreatedBefore);
            ps.executeUpdate();
        } catch (SQLException ex) {
            throw SqlUtilityForExceptions.sqlToSlmException(ex);
        } finally {
            DB2Utility.close(ps);
         }
    }

    
    /**
     * Update property "start day" of all pending aggregation tasks, which was
     * processed for limited number of days. Set for them start date of 
     * aggregation = next day of aggregation to simplify processing next time. 
     * @param conn
     * @param mainAggrTask 
     * @param endDayToCompare date to which we aggregating. Pending tasks for 
     * the following days should be processed during next aggregation. 
     * @param pendingTasksCreatedBefore We need also to 
     * check that we updating only tasks, which was created before launching of 
     * aggregation task. If there are new tasks, which were inserted since 
     * aggregation task started, than it is necessary to process it too, during 
     * next aggregation. 
     * @throws SlmException
     */
    public void updateRecalculated(Connection conn, boolean mainAggrTask,
            DateValue endDayToCompare, Timestamp pendingTasksCreatedBefore)
            throws SlmException {
        PreparedStatement ps = null;
        try {
            // Only tasks starting exactly at endDayToCompare's last midnight move to its next
            // midnight. Tasks starting on earlier days keep their start. Bind order follows
            // SQL_UPDATE_RECALCULATED: new start, flag, old start, creation cutoff.
            ps = conn.prepareStatement(SQL_UPDATE_RECALCULATED);
            DB2Utility.setGmtTimestamp(ps, 1, endDayToCompare
                    .getGmtNextMidNightTimestamp());
            DB2Utility.setBoolean(ps, 2, mainAggrTask);
            DB2Utility.setGmtTimestamp(ps, 3, endDayToCompare
                    .getGmtLastMidNightTimestamp());
            DB2Utility.setGmtTimestamp(ps, 4, 
                    pendingTasksCreatedBefore);
            ps.executeUpdate();
        } catch (SQLException ex) {
            throw SqlUtilityForExceptions.sqlToSlmException(ex);
        } finally {
            DB2Utility.close(ps);
         }
    }

    /**
     * Loads all pending aggregation tasks with provided 
     * mainAggrTask flag, grouped by start day and then by product id.
     * Means that for required start day we have a lot of tasks with 
     * different products. For each product we can have some tasks.
     * @param conn
     * @param mainAggrTask
     * @param expectedStartDate tasks are created only for days before this
     * date.
     * @return Map: start date -> Map: product -> tasks
     * @throws SlmException
     */
    public Map<Date, Map<Long, List<AggrPendingVO>>> 
                findByMainAggrTask(Connection conn, 
                        boolean mainAggrTask,
                        Date expectedStartDate
                        ) throws SlmException {
        // TreeMap keeps the days ascending. Rows arrive ordered by start_date, creation_time and
        // prod_id, so each product's list for a day keeps that row order. No rows gives an empty
        // map.
        Map<Date, Map<Long, List<AggrPendingVO>>> result = 
            new TreeMap<Date, Map<Long, List<AggrPendingVO>>> ();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(SQL_FIND_BY_MAINAGGRTASK);
            DB2Utility.setBoolean(ps, 1, mainAggrTask);
            rs = ps.executeQuery();
            while (rs.next()) {
                // Example: a row with start D, end D+3 and expectedStartDate D+2 gives entries for
                // D and D+1 only. A row whose end is before its start, or whose start is not
                // before expectedStartDate, adds nothing.
                AggrPendingVO tmp = createVoFromRS(rs);
                // Create a task for each day, starting from the start day
                // till the end of changes, but only before the expected 
                // start day.
                while ((!tmp.getStartDate().after(tmp.getEndDate())) && 
                        (tmp.getStartDate().before(expectedStartDate))) {
                    Map<Long, List<AggrPendingVO>> pendingTasksForDay;
                    if (result.containsKey(tmp.getStartDate())) {
                        pendingTasksForDay = result.get(tmp.getStartDate());
                    } else {
                        pendingTasksForDay = 
                            new HashMap<Long, List<AggrPendingVO>>();
                    }
                    List<AggrPendingVO> tasksForProd; 
                    if (pendingTasksForDay.containsKey(tmp.getProdId())) {
                        tasksForProd = pendingTasksForDay.get(
                                tmp.getProdId());    
                    } else {
                        tasksForProd = new ArrayList<AggrPendingVO>();
                    }
                    tasksForProd.add(tmp);
                    pendingTasksForDay.put(tmp.getProdId(), tasksForProd);
                    result.put(tmp.getStartDate(), pendingTasksForDay);
                    // go to the next day.
                    tmp = (AggrPendingVO) tmp.clone();
                    // Steps by 86 400 000 ms, exactly 24 hours, so each new key is the previous
                    // one plus one 24-hour span.
                    tmp.setStartDate(new Date(tmp.getStartDate()
                            .getTime() + 86400000L));
                }
            }
        } catch (SQLException ex) {
            throw SqlUtilityForExceptions.sqlToSlmException(ex);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
        }
        return result;
    }

    public AggrPendingVO findAutomatically(AggrPendingVO entity)
            throws SlmException {
        AggrPendingVO dbVo;
        // Classification tasks are also matched on start and end date, so several may coexist for
        // one key with different ranges. Any other task is matched by the seven key columns alone.
        if (entity.isCausedByVmClassification()) {
            // Object describes tasks for
            // vm classification. We should check also boundary dates.
            dbVo = findByTargetProductMainAgrrTaskAndDates
                    (entity.getTargetId(), entity.getTargetType(), 
                            entity.getProdId(),
                            entity.isMainAggrTask(), 
                            entity.getRecalcType(), 
                            entity.getCustomerId(), 
                            entity.getProdInvId(),
                            entity.getStartDate(), entity.getEndDate());
        } else {
            dbVo = findByTargetProductAndMainAgrrTask (
                    entity.getTargetId(), 
                    entity.getTargetType(), 
                    entity.getProdId(), 
                    entity.isMainAggrTask(), 
                    entity.getRecalcType(), 
                    entity.getCustomerId(), 
                    entity.getProdInvId()); 
        }
        return dbVo;
    }

    /**
     * Loads all pending aggregation tasks with main or secondary aggregation, 
     * and with this day included into date range, when it is necessary to 
     * change (modify include flag) aggregation for this day. Note that 
     * pending tasks also should be observed for any data related changes.      
     * @param day
     * @return
     * @throws SlmException
     */
    public List<AggrPendingVO> findByDayAndMainAggrTask
            (Date day, boolean mainAggrTask) throws SlmException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Connection c = null;
        List<AggrPendingVO> result = new ArrayList<AggrPendingVO>();
        try {
            c = getConnection();
            ps = c.prepareStatement(SQL_FIND_BY_DAY_AND_MAINAGGRTASK);
            DB2Utility.setBoolean(ps, 1, mainAggrTask);
            DB2Utility.setDay(ps, 2, day);
            rs = ps.executeQuery();
            while (rs.next()) {
                AggrPendingVO vo = createVoFromRS(rs);
                result.add(vo);
                trace.trace("Loaded: " + vo);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            releaseConnection(c);
        }
        return result;
    }

    /**
     * Find aggregation task, which is pending for particular product 
     * or for particular reserved resource.
     * @param targetId reserved resource id or product id
     * @param targetType 0 - if targetId is product OID, 1 - if reserved 
     * resource OID
     * @param recalcType as well as flag "main aggregation" is specifying 
     * source for aggregation task. 
     * @param customerId
     * @param prodInvId
     * @return Aggregation task, which is already in DB, or null, if no 
     * aggregation tasks are found by parameters (in DB).
     * @throws SlmException
     */
    public AggrPendingVO findByTargetProductAndMainAgrrTask(
            long targetId, 
            short targetType, 
            long prodId, 
            boolean isMainAggrTask, 
            short recalcType, 
            long customerId, 
            long prodInvId) 
            throws SlmException {
         PreparedStatement ps = null;
         ResultSet rs = null;
         Connection c = null;
         AggrPendingVO vo = null;
         try {
             c = getConnection();
             ps = c.prepareStatement(SQL_FIND_BY_TARGET_PRODUCT_MAINAGGRTASK);
             DB2Utility.setLong(ps, 1, targetId);
             DB2Utility.setShort(ps, 2, targetType);
             DB2Utility.setLong(ps, 3, prodId);
             DB2Utility.setBoolean(ps, 4, isMainAggrTask);
             DB2Utility.setShort(ps, 5, recalcType);
             DB2Utility.setLong(ps, 6, customerId);
             DB2Utility.setLong(ps, 7, prodInvId);
             rs = ps.executeQuery();
             // The query has no ORDER BY. When several rows share the key, the database decides
             // which comes first, and only that one is returned.
             if (rs.next()) {
                 vo = createVoFromRS(rs);
             }
         } catch (SQLException e) {
             throw SqlUtility.sqlToSlmException(e);
         } finally {
             DB2Utility.close(rs);
             DB2Utility.close(ps);
             releaseConnection(c);
         }
         return vo;
     }
    
    public AggrPendingVO findByTargetProductMainAgrrTaskAndDates(
            long targetId, 
            short targetType, 
            long prodId, 
            boolean isMainAggrTask, 
            short recalcType, 
            long customerId, 
            long prodInvId, 
            Date startDate, 
            Date endDate)
            throws SlmException {
         PreparedStatement ps = null;
         ResultSet rs = null;
         Connection c = null;
         AggrPendingVO vo = null;
         try {
             c = getConnection();
             ps = c.prepareStatement(
                     SQL_FIND_BY_TARGET_PRODUCT_MAINAGGRTASK_DATES);
             DB2Utility.setLong(ps, 1, targetId);
             DB2Utility.setShort(ps, 2, targetType);
             DB2Utility.setLong(ps, 3, prodId);
             DB2Utility.setBoolean(ps, 4, isMainAggrTask);
             DB2Utility.setShort(ps, 5, recalcType);
             DB2Utility.setLong(ps, 6, customerId);
             DB2Utility.setLong(ps, 7, prodInvId);
             // Both dates must match exactly; overlapping ranges are not found.
             DB2Utility.setDay(ps, 8, startDate);
             DB2Utility.setDay(ps, 9, endDate);
             rs = ps.executeQuery();
             if (rs.next()) {
                 vo = createVoFromRS(rs);
             }
         } catch (SQLException e) {
             throw SqlUtility.sqlToSlmException(e);
         } finally {
             DB2Utility.close(rs);
             DB2Utility.close(ps);
             releaseConnection(c);
         }
         return vo;
     }    

    /**
     * Get day, for which aggregation was done last time.
     * @return last date, which can be used to find pending aggregation task
     * and launch the aggregation for this date.
     * @throws SlmException
     */
    public static Date getLastDateWithAggregationData() throws SlmException {
        // Reads the control entry FIRST_TO_AGGREGATE_DAY and parses its value as a day.
        ControlHandlerDAO.ControlVO control = (ControlHandlerDAO.ControlVO)
        DAOFactory.getControlHandlerDAO().load
        ("FIRST_TO_AGGREGATE_DAY");
        return DB2Utility.parseDay(control.getValue());
    }
    
    /**
     * Please use it only for VO which belongs to nonpersistent state, which 
     * describes some report level or consumer. 
     * Check DB, to find out does anybody already create task with the same 
     * properties.
     * @param aggrPendingVO VO which describes aggregation task.
     * @return true, if the task for given entity already exists in DB, and 
     * false otherwise.
     */
    public boolean isExists(PersistentVO aggrPendingVO)
    throws SlmException {
        // Queries the database through findAutomatically on a connection of its own. Any type
        // other than AggrPendingVO is rejected.
        if (aggrPendingVO instanceof AggrPendingVO) {
            AggrPendingVO findVo = (AggrPendingVO)aggrPendingVO;
            AggrPendingVO dbVo = findAutomatically(findVo);
            boolean isExists = (dbVo != null);
            trace.debug("isExists " + isExists);
            return isExists;
        } else {
            throw objectTypeIncorrectSlmException();
        }
    }

    public boolean isUsingLastModifiedDate() {
        return false;
    }

    /**
     * One pending recalculation task. equals and hashCode use the same fields as
     * findAutomatically: the seven key columns, plus the dates for classification tasks.
     */
    public static class AggrPendingVO extends PersistentVO implements Cloneable {

        private long prodId;
        private long targetId;
        private short targetType;
        private short recalcType;
        private boolean include;
        private boolean mainAggrTask;
        private Date startDate;
        private Date endDate;
        private long customerId;
        private long prodInvId;

        {
            prodId = 0;
            targetId = 0;
            // targetType defaults to 1 and recalcType to 0. A VO whose prodId is then set to -1
            // counts as a classification task.
            targetType = 1; // 1 = ReservedResource, 0 = product
            include = true;
            endDate = null;
            prodInvId = 0;
        }
        
        /**
         * True for tasks with recalcType RECALC_TARGET_INCLUDE_EXCLUDE, targetType 1 and prodId
         * -1. Only for these do the dates count in equals, hashCode and findAutomatically.
         */
        public boolean isCausedByVmClassification() {
            return (recalcType == RECALC_TARGET_INCLUDE_EXCLUDE && 
                  targetType == 1 && prodId == -1);
        }
        
        public Object clone() {
            try{
                AggrPendingVO result = (AggrPendingVO) super.clone();
                // Dates are mutable. Copying them keeps changes made through the clone from
                // reaching the source.
                result.startDate = (startDate == null) ? null : 
                        (Date) this.startDate.clone();
                result.endDate = (endDate == null) ? null : 
                    (Date) this.endDate.clone();
                return result;
            }
            catch(CloneNotSupportedException e){
                // This class implements Cloneable, so this is reached only if the superclass
                // refuses cloning.
                throw new InternalError(e.toString());
            }
        }
        
        public int hashCode () {
            int result = 23;
            result = HashCodeUtil.hash(result, targetId);
            result = HashCodeUtil.hash(result, targetType);
            result = HashCodeUtil.hash(result, prodId);
            // include is left out of both hashCode and equals, so tasks that differ only in
            // include are equal.
            result = HashCodeUtil.hash(result, mainAggrTask);
            result = HashCodeUtil.hash(result, recalcType);
            result = HashCodeUtil.hash(result, customerId);
            result = HashCodeUtil.hash(result, prodInvId);
            if (isCausedByVmClassification()) {
                result = HashCodeUtil.hash(result, startDate);
                result = HashCodeUtil.hash(result, endDate);
            } else {
                // Hashes two nulls in place of the dates. Dates then count in the hash exactly
                // when equals compares them.
                result = HashCodeUtil.hash(result, null);
                result = HashCodeUtil.hash(result, null);
            }
            return result;
        }       
        
        public boolean equals (Object aThat) {
            if ( !(aThat instanceof AggrPendingVO) ) {
                return false;
            }
            AggrPendingVO that = (AggrPendingVO) aThat;
            boolean areEquals = 
                EqualsUtil.areEqual(this.targetId, that.targetId) && 
                EqualsUtil.areEqual(this.targetType, that.targetType) && 
                EqualsUtil.areEqual(this.prodId, that.prodId) && 
                EqualsUtil.areEqual(this.mainAggrTask, 
                        that.mainAggrTask) && 
                EqualsUtil.areEqual(this.recalcType, 
                        that.recalcType) && 
                EqualsUtil.areEqual(this.customerId, 
                        that.customerId) && 
                EqualsUtil.areEqual(this.prodInvId, 
                        that.prodInvId); 
            boolean areIncludingDates = 
                        true; 
            // The test depends only on fields already compared above, so two equal objects always
            // give the same answer. This keeps equals symmetric and in step with hashCode.
            if (isCausedByVmClassification()) {
                areIncludingDates = 
                        EqualsUtil.areEqual(this.startDate, that.startDate) &&
                        EqualsUtil.areEqual(this.endDate, that.endDate);
            }
            return (areEquals && areIncludingDates);
        }
        
        public String toString() {
            StringBuilder b = new StringBuilder();
            b.append("AggrPendingVO: ");
            b.append("prodId: ").append(prodId).append(", ");
            b.append("targetId: ").append(targetId).append(", ");
            b.append("targetType: ").append(targetType).append(", ");
            b.append("recalcType: ").append(recalcType).append(", ");
            b.append("include: ").append(include).append(", ");
            b.append("mainAggrTask: ").append(mainAggrTask).append(", ");
            b.append("startDate: ").append(startDate).append(", ");
            b.append("endDate: ").append(endDate).append(", ");
            b.append("customerId: ").append(customerId).append(", ");
            b.append("prodInvId: ").append(prodInvId).append(" ");
            return b.toString();
            }
      
        public Date getEndDate() {
            return endDate;
        }
        
        public void setEndDate(Date endDate) {
            this.endDate = endDate;
        }
        
        public boolean getInclude() {
            return include;
        }
        
        public void setInclude(boolean include) {
            this.include = include;
        }

        public boolean isMainAggrTask() {
            return mainAggrTask;
        }

        public void setMainAggrTask(boolean mainAggrTask) {
            this.mainAggrTask = mainAggrTask;
        }
        
        public long getProdId() {
            return prodId;
        }
        
        public void setProdId(long prodId) {
            this.prodId = prodId;
        }
        
        public Date getStartDate() {
            return startDate;
        }
        
        public void setStartDate(Date startDate) {
            this.startDate = startDate;     
        }
        public long getTargetId() {
            return targetId;
        }
        
        public void setTargetId(long targetId) {
            this.targetId = targetId;
        }
        
        public short getTargetType() {
            return targetType;
        }
        
        public void setTargetType(short targetType) {
            this.targetType = targetType;
        }

        public short getRecalcType() {
            return recalcType;
        }

        public void setRecalcType(short recalcType) {
            this.recalcType = recalcType;
        }

        public long getCustomerId() {
            return customerId;
        }
        
        public void setCustomerId(long customerId) {
            this.customerId = customerId;
        }
        
        public long getProdInvId() {
            return prodInvId;
        }
        
        public void setProdInvId(long prodInvId) {
            this.prodInvId = prodInvId;
        }        

    }

}
