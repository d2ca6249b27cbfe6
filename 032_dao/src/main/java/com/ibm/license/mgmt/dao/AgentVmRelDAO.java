/*
 * Stores and queries rows of adm.agt_vm_rel through JDBC prepared statements; each row links an
 * agent to a VM for a time span and carries a mobility value. Batch insert and delete are
 * overrides of the DAO base methods and work on a connection handed in by the caller. The public
 * finders and updaters take a connection from getConnection and return it with releaseConnection
 * in a finally block. Every SELECT returns the five relation columns in one fixed order, so
 * createVOFromResultSet can map a row from any of them. A relation is open while its end_time
 * holds the maximum end timestamp, and updateEndTime, updateMobility and several finders key on
 * that value.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class responsible to manage the agent vm relation into the database. 
 */
public class AgentVmRelDAO extends DAO {

   /**
    * Copyright
    */
   static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
   
   /**
    * List with all columns used in this class. 
    */
   private static final String ALL = 
            " agent_id,  "
            + "vm_id,  "
            + "start_time,  "
            + "end_time,  "
            + "mobility ";

   /**
    * Same five positions as ALL, but a constant smallint 0 fills the mobility slot, so the shared
    * row mapper still finds five columns and sets mobility to 0.
    */
   private static final String ALL_WITH_PREFIX_WITHOUT_MOBILITY = 
       " rel.agent_id,  "
       + "rel.vm_id,  "
       + "rel.start_time,  "
       + "rel.end_time,  "
       + "cast(0 as smallint) ";


   /**
    * Table-qualified column list for queries that join other tables, where a bare agent_id or
    * vm_id could be ambiguous.
    */
   private static final String ALL_WITH_PREFIX = 
           " rel.agent_id,  "
           + "rel.vm_id,  "
           + "rel.start_time,  "
           + "rel.end_time,  "
           + "rel.mobility ";


   /**
    * Query for inserting into the database. 
    */
   private static final String SQL_INSERT = " INSERT INTO adm.agt_vm_rel " 
           + " ( " + ALL + " ) "
           +  " VALUES (?, ?, ?, ?, ?) ";

   /**
    * Deletes by agent, VM and start time together, so these three values are what identify one
    * relation row.
    */
   private static final String SQL_DELETE = 
           " DELETE FROM adm.agt_vm_rel "
           + " WHERE " 
           + "   agent_id = ?"
           + " AND "
           + "   vm_id = ?"
           + " AND "
           + "   start_time = ? ";
   
   /**
    * Matches on the current end_time and not on the start time; passing the maximum end timestamp
    * as the old value closes only the open relation of the pair.
    */
   private static final String SQL_UPDATE_VM_ENDTIME = 
      "UPDATE adm.agt_vm_rel SET end_time = ? WHERE agent_id = ? AND vm_id = ? AND end_time = ? ";
   
   /**
    * Only the open relation, the one whose end_time equals the bound maximum, gets the new
    * mobility.
    */
   private static final String SQL_UPDATE_MOBILITY = 
       "UPDATE adm.agt_vm_rel SET mobility = ? WHERE agent_id = ? AND vm_id = ? AND end_time = ? ";

   /**
    * Ascending end_time puts an open relation, whose end_time is the maximum, after the closed
    * ones.
    */
   private static final String SQL_LOAD_BY_AGENT_ID = "SELECT " + ALL + "FROM adm.agt_vm_rel "
           + "WHERE agent_id = ? ORDER BY end_time ASC";

   
   /**
    * Counts rows with end_time after the first bound and start_time before the second, that is
    * rows overlapping the day. Both bounds are GMT timestamps.
    */
   private static final String SQL_COUNT_REL_FOR_A_DAY = 
       "SELECT count(*) FROM " + 
       "adm.agt_vm_rel AS agt_vm_rel " + 
       "WHERE "
       +  "agt_vm_rel.agent_id = ? AND "
       + "(agt_vm_rel.end_time > ? AND "
       + "agt_vm_rel.start_time < ?) ";
  
   /**
    * Compares vm.uuid with two values by equality, not by a LIKE pattern. It keeps open relations
    * that have already started, where subtracting CURRENT TIMEZONE turns the server's local time
    * into GMT so it matches the stored GMT times. Rows come with the most recently alive agent
    * first.
    */
   private static final String SQL_FIND_BY_LAYER_NAME_LIKE = "SELECT "
       + ALL_WITH_PREFIX_WITHOUT_MOBILITY 
       + "FROM "
       + "ADM.VIRTUAL_VM_UUID vm JOIN adm.agt_vm_rel rel ON rel.vm_id = vm.vm_id "
       + "JOIN adm.agent_alive alive on rel.agent_id = alive.agent_id "
       + "WHERE vm.uuid in (?, ?) AND rel.start_time <= CURRENT TIMESTAMP - CURRENT TIMEZONE "
       + "AND rel.end_time = '" + DbUtility.MAX_END_TIMESTAMP + "'"
       + "ORDER BY alive.alive_time DESC";
   
   /**
    * The inner joins drop relations whose VM has no adm.vm row or whose agent has no agent_alive
    * row. Both bounds are inclusive and use the current GMT time.
    */
   private static final String SQL_FIND_BY_AGENT_ID = "SELECT "
       + ALL_WITH_PREFIX 
       + "FROM "
       + "adm.agt_vm_rel rel JOIN adm.vm vm ON rel.vm_id = vm.id "
       + "JOIN adm.agent_alive alive on rel.agent_id = alive.agent_id "
       + "WHERE rel.agent_id = ? AND rel.start_time <= CURRENT TIMESTAMP - CURRENT TIMEZONE "
       + "AND rel.end_time >= CURRENT TIMESTAMP - CURRENT TIMEZONE "
       + "ORDER BY alive.alive_time DESC";
   
   /**
    * The relation current now for one VM, the most recently alive agent first.
    */
   private static final String SQL_FIND_BY_VM_ID = "SELECT "
       + ALL_WITH_PREFIX 
       + "FROM "
       + "adm.agt_vm_rel rel "
       + "JOIN adm.agent_alive alive on rel.agent_id = alive.agent_id "
       + "WHERE rel.vm_id = ? AND rel.start_time <= CURRENT TIMESTAMP - CURRENT TIMEZONE "
       + "AND rel.end_time >= CURRENT TIMESTAMP - CURRENT TIMEZONE "
       + "ORDER BY alive.alive_time DESC";

   /**
    * The fourth placeholder is a point in time that must lie between start_time and end_time
    * inclusive. Node, layer name and VM type must all match.
    */
   private static final String SQL_FIND_BY_NODE_LAYER_ID = "SELECT "
       + ALL_WITH_PREFIX 
       + "FROM adm.agt_vm_rel rel "
       + "JOIN adm.agent agent on agent.id = rel.agent_id "
       + "JOIN adm.agent_alive alive on agent.id = alive.agent_id "
       + "JOIN adm.node node on agent.node_id = node.id "
       + "JOIN adm.vm vm on rel.vm_id = vm.id "
       + "WHERE node.name = ? AND vm.layer_name = ? AND "
       + "vm.type = ? AND ? "
       + "BETWEEN rel.start_time AND rel.end_time ORDER BY alive.alive_time DESC";

   /**
    * The LIKE pattern is built in SQL as 'TLM_VM_' followed by the bound name and '%'. For
    * example, the name abc matches layers that begin with TLM_VM_abc. Only open relations are
    * returned.
    */
   private static final String SQL_FIND_INCOMPLETE_AGENTS = "SELECT "
       + ALL_WITH_PREFIX 
       + "FROM"
       + " adm.agt_vm_rel rel INNER JOIN adm.vm vm"
       + " ON vm.id = rel.vm_id WHERE"
       + "   vm.layer_name LIKE concat(concat('TLM_VM_', ?), '%') "
       + "  AND rel.end_time = '" + DbUtility.MAX_END_TIMESTAMP + "'";
   
   /**
    * Inclusive on both ends, so a relation that starts or ends exactly at the bound time still
    * matches.
    */
   private static final String SQL_GET_RELATION_AT_TIME = 
       "SELECT agent_id, vm_id, start_time, end_time, mobility FROM adm.agt_vm_rel AS agt_vm_rel " + 
       "WHERE " 
       + "agt_vm_rel.agent_id = ? "
       + "AND ("
       + "agt_vm_rel.start_time <= ? AND "
       + "agt_vm_rel.end_time >= ?) ";
   
   /**
    * The subquery finds the earliest start_time strictly after the bound time for the agent. The
    * outer query then takes the rows of that same agent that start at that moment, so the agent id
    * is bound twice.
    */
   private static final String SQL_GET_NEXT_RELATION = 
       "SELECT agent_id, vm_id, start_time, end_time, mobility FROM adm.agt_vm_rel AS agt_vm_rel " + 
       "WHERE " 
       + "agt_vm_rel.start_time = "
       + "(SELECT min(start_time) FROM adm.agt_vm_rel AS agt_vm_rel WHERE " 
       + "agt_vm_rel.agent_id = ? AND "
       + "agt_vm_rel.start_time > ? ) "
       + "AND agt_vm_rel.agent_id = ?";
   
   /**
    * Like the end-time update, this finds the row by its current start_time and then replaces that
    * value.
    */
   private static final String SQL_UPDATE_VM_STARTTIME = 
       "UPDATE adm.agt_vm_rel SET start_time = ? WHERE agent_id = ? AND vm_id = ? AND "
       + "start_time = ? ";
   

   /**
    * Constructor, it is only for DAO factory.
    */
   protected AgentVmRelDAO() {
      // Base-class table name; it is the same table every statement in this class addresses.
      this.tableName = "adm.agt_vm_rel";
   }
   

   /* (non-Javadoc)
    * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, java.util.List)
    */
   @Override
   protected void doInsert(Connection con, List<PersistentVO> pVOs)
         throws SlmException {
      trace.debug("doInsert(Connection con, List<PersistentVO> pVOs)");
      PreparedStatement stmt = null;
      try {
         AgentVmRelVO agtVmRelVO;

         // One statement is prepared for the whole list and each element only adds a batch entry,
         // so the list is written in a single batch round trip.
         stmt = con.prepareStatement(SQL_INSERT);

         for (PersistentVO pVO : pVOs) {
            if (pVO instanceof AgentVmRelVO) {
               agtVmRelVO = (AgentVmRelVO) pVO;

               // Placeholders are bound in the order of the ALL list: agent, VM, start, end,
               // mobility.
               int i = 1;

               DB2Utility.setLong(stmt, i++, agtVmRelVO.getAgentOid());
               DB2Utility.setLong(stmt, i++, agtVmRelVO.getVmOid());
               DB2Utility.setGmtTimestamp(stmt, i++, agtVmRelVO.getStartTime());
               DB2Utility.setGmtTimestamp(stmt, i++, agtVmRelVO.getEndTime());
               DB2Utility.setShort(stmt, i++, agtVmRelVO.getMobility());

               DB2Utility.addBatchUpdate(stmt);
            } else {
               // Throwing here skips sendBatchUpdate, so no entry of this batch reaches the
               // database, including the ones already added.
               throw objectTypeIncorrectSlmException();
            }
         }
         // An empty list sends an empty batch.
         DB2Utility.sendBatchUpdate(stmt);
      } catch (SQLException e) {
         throw SqlUtility.sqlToSlmException(e);
      } finally {
         // Closed in finally whether the batch succeeded or failed; the connection belongs to the
         // caller and stays open.
         DB2Utility.close(stmt);
      }
   }


   /* (non-Javadoc)
    * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
    */
   @Override
   protected PersistentVO doLoad(Connection con, long oid)
         throws SlmException {
      // Relations have no single oid key, so load by oid always fails with this code.
      throw new SlmException("CODIF0667E");
   }


   /* (non-Javadoc)
    * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, java.util.List)
    */
   @Override
   protected void doUpdate(Connection con, List<PersistentVO> pVOs)
         throws SlmException {
      // There is no general update for relations; callers use modifyStartTime, modifyEndTime or
      // updateMobility.
      throw new SlmException("CODIF0667E");
   }


   /**
    * Removes a list of records from the database.
    * @param con database <code>Connection</code>
    * @param pVOs list of objects
    * @throws SlmException
    */
   @Override
   protected void doDelete(Connection con, List<PersistentVO> pVOs)
         throws SlmException {
      PreparedStatement stmt = null;
      
      try {
         AgentVmRelVO vo = null;
         stmt = con.prepareStatement(SQL_DELETE);
         // Every element must be an AgentVmRelVO; end time and mobility are ignored because the
         // delete key is agent, VM and start time.
         for (PersistentVO pVO : pVOs) {
            if(pVO instanceof AgentVmRelVO) {
               vo = (AgentVmRelVO)pVO;
               int i = 1;

               DB2Utility.setLong(stmt, i++, vo.getAgentOid());
               DB2Utility.setLong(stmt, i++, vo.getVmOid());
               DB2Utility.setGmtTimestamp(stmt, i++, vo.getStartTime());
               DB2Utility.addBatchUpdate(stmt);
            } else {
               // As in doInsert, this aborts before the batch is sent, so nothing from this list
               // is deleted.
               throw objectTypeIncorrectSlmException();
            }
         }
         DB2Utility.sendBatchUpdate(stmt);
      } catch(SQLException sqle) {
         SqlUtilityForExceptions.traceSQLException(sqle, "doDelete");
         throw SqlUtility.sqlToSlmException(sqle);
      } finally {
         DB2Utility.close(stmt);
      }
   }

   /**
    * Returns the list with the objects that matches with agentOId.
    * @param agentId
    * @return
    * @throws SlmException 
    */
   public List<AgentVmRelVO> getAgtVmRelByAgentId(long agentId) throws SlmException {
      trace.debug("getAgtVmRelByAgentId(" + agentId + ")");
      // Returns an empty list, not null, when the agent has no relations.
      List<AgentVmRelVO> sessions = new ArrayList<AgentVmRelVO>();
      AgentVmRelVO layerSession;
      Connection conn = getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;

      try {
         stmt = conn.prepareStatement(SQL_LOAD_BY_AGENT_ID);
         stmt.setLong(1, agentId);
         rs = stmt.executeQuery();
         while (rs.next()) {
            layerSession = createVOFromResultSet(rs);
            sessions.add(layerSession);
         }
      } catch (SQLException e) {
         DB2Utility.traceSQLException(e, "getAgtVmRelByAgentId(" + agentId +")");
         throw SqlUtility.sqlToSlmException(e);
      } finally {
         DB2Utility.close(rs);
         DB2Utility.close(stmt);
         // The finally block closes the result set and statement and releases the connection on
         // success and on failure alike.
         releaseConnection(conn);
      }
      return sessions;
   }
   
   public AgentVmRelVO findLayerNameEndsWith(String layerName,
                                             String alternativeName) 
       throws SlmException {
      AgentVmRelVO vo = null;
      // With both names null no query is run.
      if (layerName == null && alternativeName == null) {
         return null;
      }
      List<AgentVmRelVO> vos = findLayersNameEndsWith(layerName, alternativeName);
      // The list is ordered by alive_time descending, so the first entry is the relation of the
      // most recently alive agent.
      if (vos.size() > 0) {
         vo = vos.get(0);
      }
      
      // Trace if multiple objects were returned
      if (vos.size() > 1) {         
         // Entries after the first are only traced as obsolete and are not returned or changed.
         for (int i = 1; i < vos.size(); i++) {
            AgentVmRelVO tmpVo = vos.get(i);
            trace.jdebug("findLayerNameEndsWith", 
                         String.format("Obsolete agent associated with a layer: %s", 
                                       tmpVo));
         }
      }

      return vo;
   }

   /**
    * Returns every open relation of a VM layer with one of the two names, the agent with the
    * latest alive_time first; empty when no name is given.
    */
   public List<AgentVmRelVO> findLayersNameEndsWith(String layerName,
                                                    String alternativeName) 
       throws SlmException {
      if (layerName == null && alternativeName == null) {
         return new ArrayList<AgentVmRelVO>();
      }
      // A missing name is replaced by the other one so that both placeholders get a value. For
      // example, ("ABC", null) binds "abc" twice.
      if (layerName == null && alternativeName != null) {
         layerName = alternativeName;
      }
      if (alternativeName == null && layerName != null) {
         alternativeName = layerName;
      }
      // Both values are lowercased before binding, so they only match uuid values stored in
      // lowercase.
      return loadMultipleVO(SQL_FIND_BY_LAYER_NAME_LIKE,
          AgentVmRelVO.class, layerName.toLowerCase(), alternativeName.toLowerCase());
   }

   public AgentVmRelVO findCurrentByAgentId(long agentId) throws SlmException {
      AgentVmRelVO vo = null;
      List<AgentVmRelVO> vos = loadMultipleVO(SQL_FIND_BY_AGENT_ID,
          AgentVmRelVO.class, agentId);

      // Several current rows can exist; the one whose agent was alive most recently is kept.
      if (!vos.isEmpty()) {
         vo = vos.get(0);
      }
      return vo;
   }
   
   public AgentVmRelVO findCurrentByVmId(long vmId) throws SlmException {
      List<AgentVmRelVO> vos = loadMultipleVO(SQL_FIND_BY_VM_ID,
          AgentVmRelVO.class, vmId);
      // Returns null when no relation for the VM is current now.
      return vos.isEmpty() ? null : vos.get(0);
   }

   public List<AgentVmRelVO> findCurrentByNodeNameLayerName(String nodeName,
         String layerName, short vmType, 
         Date date) throws SlmException {
      // The Date is wrapped in a Timestamp with the same millisecond value and bound as the
      // BETWEEN point.
      List<AgentVmRelVO> vos = loadMultipleVO(SQL_FIND_BY_NODE_LAYER_ID,
          AgentVmRelVO.class, nodeName, layerName, vmType, 
          new Timestamp(date.getTime()));
      return vos;
   }
   
   public void updateEndTime(long agentOid, long vmOid, 
         Timestamp endTime) throws SlmException {
      trace.debug("updateEndTime(" + agentOid + ", " + vmOid
                  + ", " + endTime + ")");
      // Closes the open relation: the row whose end_time is the maximum end timestamp gets
      // endTime. If the pair has no open relation, no row changes.
      modifyEndTime(agentOid, vmOid, DB2Utility.GMT_MAX_END_TIMESTAMP,
                   endTime);      
   }
   
   public void modifyStartTime(long agentOid, long vmOid, 
         Timestamp oldStartTime, Timestamp newStartTime) throws SlmException {
      trace.debug("modifyStartTime(" + agentOid + ", " + vmOid
                  + ", " + oldStartTime + ", " + newStartTime + ")");
      Connection con = getConnection();
      PreparedStatement stmt = null;

      try {
         // Binding order follows the SET and WHERE clauses: new start, agent, VM, old start.
         stmt = con.prepareStatement(SQL_UPDATE_VM_STARTTIME);
         DB2Utility.setGmtTimestamp(stmt, 1, newStartTime);
         DB2Utility.setLong(stmt, 2, agentOid);
         DB2Utility.setLong(stmt, 3, vmOid);
         DB2Utility.setGmtTimestamp(stmt, 4, oldStartTime);
         // A single update on a connection this method owns; if the old start time matches no row,
         // nothing changes.
         DB2Utility.executeUpdate(stmt);
         
      } catch (SQLException sqle) {
         throw SqlUtility.sqlToSlmException(sqle);
      } finally {
         DB2Utility.close(stmt);
         releaseConnection(con);
      }
      
   }
   
   public void modifyEndTime(long agentOid, long vmOid, 
         Timestamp oldEndTime, Timestamp newEndTime) throws SlmException {
      trace.debug("modifyEndTime(" + agentOid + ", " + vmOid
                  + ", " + oldEndTime + ", " + newEndTime + ")");
      Connection con = getConnection();
      PreparedStatement stmt = null;
      
      try {
         // Binding order is new end, agent, VM, old end. The old value must equal the stored
         // end_time exactly, in GMT, for the row to change.
         stmt = con.prepareStatement(SQL_UPDATE_VM_ENDTIME);
         DB2Utility.setGmtTimestamp(stmt, 1, newEndTime);
         DB2Utility.setLong(stmt, 2, agentOid);
         DB2Utility.setLong(stmt, 3, vmOid);
         DB2Utility.setGmtTimestamp(stmt, 4, oldEndTime);
         DB2Utility.executeUpdate(stmt);
      } catch(SQLException sqle) {
         throw SqlUtility.sqlToSlmException(sqle);
      } finally {
         DB2Utility.close(stmt);
         releaseConnection(con);
      }
   }
   
   public AgentVmRelVO getAgtVmRelAtTime(long agentOid, Timestamp time)  throws SlmException {
      trace.debug("getAgtVmRelAtTime(" + agentOid + ", " + time + ")");
      Connection con = getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      AgentVmRelVO result = null;
      
      try {
         // The same time is bound twice, once for each inclusive bound of the interval.
         stmt = con.prepareStatement(SQL_GET_RELATION_AT_TIME);
         DB2Utility.setLong(stmt, 1, agentOid);
         DB2Utility.setGmtTimestamp(stmt, 2, time);
         DB2Utility.setGmtTimestamp(stmt, 3, time);
         rs = stmt.executeQuery();
         // When several relations contain the time, only the first row read is returned, and the
         // query sets no order among them.
         if (!rs.next()) {
            trace.debug("getAgtVmRelAtTime - returning null");
            result = null;
         } else {
            trace.debug("getAgtVmRelAtTime - returning new VO");
            result =  createVOFromResultSet(rs);
         }
      } catch(SQLException sqle) {
         throw SqlUtility.sqlToSlmException(sqle); 
      } finally {
         DB2Utility.close(rs);
         DB2Utility.close(stmt);
         releaseConnection(con);
      }
      return result;
   }
   
   /**
    * This method returns next relation from time point.
    * @param agentOid
    * @param time
    * @return
    * @throws SlmException
    */
   public AgentVmRelVO getAgtVmNextRel(final long agentOid, final Timestamp time) 
      throws SlmException {
      trace.debug("getAgtVmNextRel(" + agentOid + ", " + time + ")");
      final Connection con = getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      
      try {
         // Placeholders one and three are both the agent id, for the subquery and the outer query.
         stmt = con.prepareStatement(SQL_GET_NEXT_RELATION);
         DB2Utility.setLong(stmt, 1, agentOid);
         DB2Utility.setGmtTimestamp(stmt, 2, time);
         DB2Utility.setLong(stmt, 3, agentOid);
         rs = stmt.executeQuery();
         // Null when the agent has no relation that starts after the given time.
         if (!rs.next()) {
            return null;
         } 
         // If several rows share the earliest later start, only the first one read is returned.
         return createVOFromResultSet(rs);
      } catch (SQLException sqle) {
         throw SqlUtility.sqlToSlmException(sqle);
      } finally {
         DB2Utility.close(stmt);
         releaseConnection(con);
      }
   }
   
   
   
   /**
    * This method update relation's mobility.
    * @param agentOid
    * @param vmOid
    * @param mobility
    * @throws SlmException
    */
   
   public void updateMobility(final long agentOid, final long vmOid, 
         final short mobility) throws SlmException {
      trace.debug("updateMobility(" + agentOid + ", " + vmOid
                  + ", " + mobility + ")");
      final Connection con = getConnection();
      PreparedStatement stmt = null;

      try {
         stmt = con.prepareStatement(SQL_UPDATE_MOBILITY);
         DB2Utility.setShort(stmt, 1, mobility);
         DB2Utility.setLong(stmt, 2, agentOid);
         DB2Utility.setLong(stmt, 3, vmOid);
         // The old end time is fixed to the maximum, so only the agent's open relation with this
         // VM is updated.
         DB2Utility.setGmtTimestamp(stmt, 4, DB2Utility.GMT_MAX_END_TIMESTAMP);
         DB2Utility.executeUpdate(stmt);

      } catch (SQLException sqle) {
         throw SqlUtility.sqlToSlmException(sqle);
      } finally {
         DB2Utility.close(stmt);
         releaseConnection(con);
      }
   }
   
   /**
    * Counts the agent's relations that end after the beginning of the given
    * day and start before the beginning of the following day.
    * @param agentOid
    * @param day
    * @return
    * @throws SlmException 
    */
   public int countNumberOfRelationForADay(final long agentOid, Date day) throws SlmException {
      trace.debug("countNumberOfRelationForADay(" + agentOid + ", " + day + ")");
      Connection conn = getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try {
         // The day is reduced to its start through DB2Utility before it is used as the lower
         // bound.
         DB2Utility.removeTimeOfDay(day);
         stmt = conn.prepareStatement(SQL_COUNT_REL_FOR_A_DAY);
         DB2Utility.setLong(stmt, 1, agentOid);
         DB2Utility.setGmtTimestamp(stmt, 2, new Timestamp(day.getTime()));
         // The upper bound is one day later: 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in
         // an int. For example, a relation from 23:00 the day before to 01:00 on the day ends
         // after the lower bound and starts before the upper one, so it is counted.
         DB2Utility.setGmtTimestamp(stmt, 3, new Timestamp(day.getTime() + (24 * 60 * 60 * 1000)));
         rs = stmt.executeQuery();
         // count(*) always returns one row; the cursor is moved onto that row before column one is
         // read.
         DB2Utility.forceNextResultSet(rs);
         return DB2Utility.getInteger(rs , 1);
      } catch (SQLException e) {
         throw SqlUtility.sqlToSlmException(e);
      } finally {
         DB2Utility.close(rs);
         DB2Utility.close(stmt);
         releaseConnection(conn);
      }
   }
   
   /**
    * This method searches for the agents which were not properly terminated.
    * Incomplete agents are those for which an entry in AGT_VM_REL exists that:
    * - its end_time is the maximum end timestamp
    * - its VM's layer name starts with TLM_VM_ followed by the given layer name
    * 
    * @param layerName
    * @return List of AgentVmRelVO
    * @throws SlmException
    */
   public List<AgentVmRelVO> getIncompleteAgents(String layerName) throws SlmException {
      trace.debug("getIncompleteAgents(" + layerName + ")");
      List<AgentVmRelVO> sessions = new ArrayList<AgentVmRelVO>();
      AgentVmRelVO layerSession;
      Connection conn = getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;

      try {
         stmt = conn.prepareStatement(SQL_FIND_INCOMPLETE_AGENTS);
         // The layer name fills the middle of the LIKE pattern built in SQL.
         DB2Utility.setString(stmt, 1, layerName);
         rs = stmt.executeQuery();
         while (rs.next()) {
            layerSession = createVOFromResultSet(rs);
            sessions.add(layerSession);
         }
      } catch (SQLException e) {
         DB2Utility.traceSQLException(e, "getIncompleteAgents(" + layerName +")");
         throw SqlUtility.sqlToSlmException(e);
      } finally {
         DB2Utility.close(rs);
         DB2Utility.close(stmt);
         releaseConnection(conn);
      }
      return sessions;
   }
   
   
   /**
    * Creates a specific value object from the result set provided. The content is
    * set from the result set.
    * @param rs Result set container.
    * @return Returns the value object with the initialized fields.
    * @throws SQLException
    */
   @Override
   protected AgentVmRelVO createVOFromResultSet(ResultSet rs) 
      throws SQLException {
      // Reads by position, so this mapper fits every query here only because each one selects
      // agent, VM, start, end and mobility in that order.
      AgentVmRelVO vo = new AgentVmRelVO();
      int i = 1;
      

      vo.setAgentOid(DB2Utility.getLong(rs, i++));
      vo.setVmOid(DB2Utility.getLong(rs, i++));
      // Both times are read as GMT, to match how they are bound on insert and update.
      vo.setStartTime(DB2Utility.getGmtTimestamp(rs, i++));
      vo.setEndTime(DB2Utility.getGmtTimestamp(rs, i++));
      vo.setMobility(DB2Utility.getShort(rs, i++));

      return vo;
   }

   
   /**
    * Generic object to keep the query data from database. All fields are here.
    */
   public static class AgentVmRelVO extends PersistentVO {

      /**
       * Agent's object id.
       */
      private long agentOid;
      
      /**
       * VM's object id. 
       */
      private long vmOid;
      
      /**
       * Relation start time. 
       */
      private Timestamp startTime;
      
      /**
       * Relation end time. 
       */
      private Timestamp endTime;
      
      /**
       * Virtual machine mobility
       */
      private short mobility = 0;
      
      /**
       * Constructor, all fields are set externally.
       */
      public AgentVmRelVO() {
         // Fields keep their defaults until set; mobility starts at 0.
         super();
      }

      /**
       * Constructor, all fields are set from the parameters.
       */
      public AgentVmRelVO(long agentOid, long vmOid, 
                          Timestamp startTime, Timestamp endTime, 
                          short mobility) {
         // Assigns all five values as given, so the timestamps are not copied here.
         super();
         this.agentOid = agentOid;
         this.vmOid = vmOid;
         this.startTime = startTime;
         this.endTime = endTime;
         this.mobility = mobility;
      }
      
      @Override
      public String toString() {
         String temp = "agentOid: %d, vmOid: %d, startTime: %s, " + 
                       "endTime: %s";
         // Mobility is not part of the text. Both timestamps are shown as Date values, so
         // sub-millisecond precision is dropped.
         return String.format(temp, agentOid, vmOid, new Date(startTime.getTime()), 
                              new Date(endTime.getTime()));
      }

      /**
       * @return Returns the agentOid.
       */
      public long getAgentOid() {
         return agentOid;
      }
      /**
       * @param agentOid The agentOid to set.
       */
      public void setAgentOid(long agentOid) {
         this.agentOid = agentOid;
      }
      /**
       * @return Returns the endTime.
       */
      public Timestamp getEndTime() {
         return endTime;
      }
      /**
       * @param endTime The endTime to set.
       */
      public void setEndTime(Timestamp endTime) {
         this.endTime = endTime;
      }
      /**
       * @return Returns the startTime.
       */
      public Timestamp getStartTime() {
         return startTime;
      }
      /**
       * @param startTime The startTime to set.
       */
      public void setStartTime(Timestamp startTime) {
         this.startTime = startTime;
      }
      /**
       * @return Returns the vmOid.
       */
      public long getVmOid() {
         return vmOid;
      }
      /**
       * @param vmOid The vmOid to set.
       */
      public void setVmOid(long vmOid) {
         this.vmOid = vmOid;
      }
      
      /**
       * Value as read from the fifth column; it is 0 for rows from the layer-name query, which
       * selects a constant there.
       */
      public short getMobility() {
         return mobility;
      }

      public void setMobility(short mobility) {
         this.mobility = mobility;
      }
      

   }
   /**
    * Fixed at false for this DAO; the mapped columns hold no last-modified date.
    */
   @Override
   public boolean isUsingLastModifiedDate() {
      return false;
   }
}
