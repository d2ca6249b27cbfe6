/*
 * Maps rows of the adm.node table to NodeVO value objects and back, with further queries on the
 * agent, node-cluster relation, server coretype relation and VM manager tables. Writes take two
 * routes. The batch doInsert and doUpdate work on a connection the caller supplies, while the EDI,
 * static-id and lookup methods get their own connection with getConnection and release it in
 * finally. The loaders in this class build NodeVOs through createVOFromResultSet, which reads
 * columns by position, so the select lists and that method must keep the same column order.
 * NodeVO's creationTime decides which update statement doUpdate runs, and findByHash is the one
 * reader that fills it.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;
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
 * NodeDAO - Node access object
 */
public class NodeDAO extends DAO
{
   
   static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";


   /**
    * Fifteen columns in the exact order createVOFromResultSet reads them when withCreationTime is
    * false. Adding or reordering a column here needs the same change there and in
    * SQL_FIND_BY_NAME_AGENT.
    */
   private static final String TABLE_ATTRIB =
         "node1.id, node1.tag, node1.platform, node1.name, node1.hash, "
               + "node1.hardware_model, node1.hardware_manufacturer, node1.hardware_type, "
               + "node1.location, node1.description, "
               + "node1.plugin_time, node1.customer_id, node1.last_modified, node1.last_managed_update,"
               + "node1.vm_manager_id ";

   /**
    * Same list with creation_time placed right after plugin_time, matching the extra read
    * createVOFromResultSet does when withCreationTime is true; findByHash is the only method that
    * selects it.
    */
   private static final String TABLE_ATTRIB_WITH_CREATION_TIME =
         "node1.id, node1.tag, node1.platform, node1.name, node1.hash, "
               + "node1.hardware_model, node1.hardware_manufacturer, node1.hardware_type, "
               + "node1.location, node1.description, " + "node1.plugin_time, node1.creation_time, "
               + "node1.customer_id, node1.last_modified, node1.last_managed_update,"
               + "node1.vm_manager_id ";

   /**
    * The same fifteen columns, in the same order, qualified by the full table name rather than the
    * node1 alias.
    */
   private static final String TABLE_ATTRIB_WITH_TABLE_NAME =
      "adm.node.id, adm.node.tag, adm.node.platform, adm.node.name, adm.node.hash, "
            + "adm.node.hardware_model, adm.node.hardware_manufacturer, adm.node.hardware_type, "
            + "adm.node.location, adm.node.description, adm.node.plugin_time, "
            + "adm.node.customer_id, adm.node.last_modified, adm.node.last_managed_update, adm.node.vm_manager_id ";
   
   
   /**
    * Base select without creation_time; the condition constants below are appended directly to it,
    * so each must begin with WHERE or with a space and AND.
    */
   private static final String SQL_SELECT = "SELECT " + TABLE_ATTRIB
         + "FROM adm.node node1 ";

   private static final String SQL_SELECT_WITH_CREATION_TIME = "SELECT "
         + TABLE_ATTRIB_WITH_CREATION_TIME + "FROM adm.node node1 ";

   private static final String SQL_LOAD_COND = "WHERE id = ?";

   /**
    * Fourteen placeholders with id last. doInsert and insertNodeStaticId bind in this order, and
    * here hardware_manufacturer comes before hardware_model, the reverse of the select lists.
    * last_modified and last_managed_update are not written.
    */
   private static final String SQL_INSERT =
         "INSERT INTO adm.node (tag, platform, name, hash, hardware_manufacturer, hardware_model, hardware_type, location, description, plugin_time, creation_time, customer_id, vm_manager_id, id) "
               + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

   /**
    * Thirteen placeholders, used by doUpdate when creationTime is null so the stored creation_time
    * is left as it is.
    */
   private static final String SQL_UPDATE =
         "UPDATE adm.node SET "
               + "tag = ?, platform = ?, name = ?, hash = ?, hardware_manufacturer = ?, hardware_model = ?, hardware_type = ?, location = ?, description = ?, "
               + "plugin_time = ?, customer_id = ?, vm_manager_id = ? " + "WHERE id = ?";
   /**
    * Fourteen placeholders with creation_time bound between plugin_time and customer_id; used by
    * doUpdate when creationTime is set.
    */
   private static final String SQL_UPDATE_STANDALONE =
      "UPDATE adm.node SET "
            + "tag = ?, platform = ?, name = ?, hash = ?, hardware_manufacturer = ?, hardware_model = ?, hardware_type = ?, location = ?, description = ?, "
            + "plugin_time = ?, creation_time = ?, customer_id = ?, vm_manager_id = ? " + "WHERE id = ?";
   
   /**
    * Twelve placeholders with id first, unlike SQL_INSERT; plugin_time, vm_manager_id and
    * last_managed_update are not in the column list.
    */
   private static final String SQL_INSERT_EDI =
         "INSERT INTO adm.node (id, tag, platform, name, hash, location, description, customer_id, hardware_manufacturer, hardware_model, hardware_type, creation_time) "
               + "VALUES (?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?)";


   public static final String INCOMPLETE = "TLM_VM_";

   /**
    * Changes only these five columns; name, hash, manufacturer, type, customer and VM manager keep
    * their stored values.
    */
   private static final String SQL_UPDATE_EDI =
         "UPDATE adm.node SET " + "tag = ?, platform = ?, location = ?, description = ?, hardware_model = ? "
               + "WHERE id = ?";

   /**
    * Binds the cluster id and then a timestamp. BETWEEN is inclusive, so a node whose relation
    * ends exactly at the given time is still returned.
    */
   private static final String SQL_FIND_ALL_ATTACHED_TO_CLUSTER_AT_GIVEN_TIME = 
      "SELECT " + TABLE_ATTRIB + 
      "FROM adm.node node1 " + 
      "JOIN adm.node_clust_rel rel ON rel.node_id = node1.id " + 
      "WHERE rel.cluster_id = ? AND ? BETWEEN rel.start_time AND rel.end_time";

   /**
    * Start of the condition loadEdi builds; the manufacturer fragment and then the type fragment
    * are appended in that order.
    */
   private static final String SQL_LOAD_EDI_COND = "WHERE name = ? ";
   
   private static final String SQL_LOAD_EDI_MANUFACTURER_COND = " AND hardware_manufacturer = ? ";
   /**
    * The IS NULL variants exist because "= ?" bound to null matches no row in SQL, so a null field
    * needs its own fragment and binds no parameter.
    */
   private static final String SQL_LOAD_EDI_MANUFACTURER_NULL_COND = " AND hardware_manufacturer is null ";
   private static final String SQL_LOAD_EDI_TYPE_COND = " AND hardware_type = ? ";
   private static final String SQL_LOAD_EDI_TYPE_NULL_COND = " AND hardware_type is null ";
   
   private static final String SQL_FIND_BY_CUSTOMER_ID_COND = "WHERE customer_id = ?";

   private static final String SQL_FIND_BY_HASH_COND = "WHERE hash = ?";
   private static final String SQL_FIND_BY_NAME_COND = "WHERE name = ?";

   /**
    * Implicit join of node to agent that selects the same columns in the same order as
    * TABLE_ATTRIB, so its rows go through createVOFromResultSet without creation time. Parameters
    * are the agent id, then the node name.
    */
   private static final String SQL_FIND_BY_NAME_AGENT =
         "SELECT adm.node.id, adm.node.tag, adm.node.platform, adm.node.name, adm.node.hash, "
               + "adm.node.hardware_model, adm.node.hardware_manufacturer, adm.node.hardware_type, "
               + "adm.node.location, adm.node.description, adm.node.plugin_time, "
               + "adm.node.customer_id, adm.node.last_modified, adm.node.last_managed_update, adm.node.vm_manager_id "
               + "FROM adm.node, adm.agent "
               + "WHERE adm.node.id = adm.agent.node_id AND adm.agent.id = ? AND adm.node.name = ? ";
   /**
    * Picks the row with the smallest id among the nodes with that name. When no node has the name,
    * MIN yields NULL, id = NULL matches nothing, and the query returns no row.
    */
   private static final String SQL_FIND_LOWER_BY_NAME = "SELECT " + TABLE_ATTRIB
         + "FROM adm.node node1 " + "WHERE id =  "
         + "  (SELECT MIN(id) " + "    FROM adm.node node2 " + "    WHERE node2.name = ?)";
   
   /**
    * Parameter is the node id; one node may have several rows, and findProcessorId reads only the
    * first.
    */
   private static final String SQL_FIND_PROCESSOR_ID =
         "SELECT  processor_type_id "
         + " FROM adm.server_coretype_rel "
         + " WHERE  node_id = ?";

   /**
    * Strict less-than; rows whose last_managed_update is NULL never satisfy the comparison and are
    * left out.
    */
   private static final String SQL_FIND_ALL_LAST_MANAGED_UPDATE_LESS_THEN = 
         "SELECT " + TABLE_ATTRIB +
         "FROM adm.node node1 " +
         "WHERE node1.last_managed_update < ?";

   /**
    * Nodes of a VM manager that the manager's last merge did not update (last_managed_update
    * before the manager's last_merge_time).
    */
   private static final String SQL_FIND_ALL_LAST_MANAGED_UPDATE_LESS_THEN_LAST_MERGE =
         "SELECT " + TABLE_ATTRIB +
         "FROM adm.node node1 JOIN adm.vm_manager vmman ON vmman.id = node1.vm_manager_id " +
         "WHERE node1.last_managed_update < vmman.last_merge_time";

   /**
    * Parameters are the new timestamp, then the node id.
    */
   private static final String SQL_UPDATE_LAST_MANAGED_UPDATE = 
         "UPDATE adm.node SET last_managed_update = ? WHERE id = ?";
   
   /**
    * Parameters are the new end time, the node id, then the same time twice, so only relation rows
    * whose interval contains that moment are closed at it.
    */
   private static final String SQL_DETACH_FROM_CLUSTER = 
			"UPDATE adm.node_clust_rel SET end_time = ? WHERE node_id = ? AND start_time <= ? AND end_time >= ?";

   /**
    * Class Constructor
    */
   public NodeDAO()
   {
      // Sets the inherited tableName field to the node table.
      tableName = "adm.node";
   }

   /**
    * Inserts each NodeVO on the caller's connection. A non-persistent item first receives an oid
    * from getNextOid, and after each execute its lastModified is refreshed. The connection is
    * neither committed nor released here. An item that is not a NodeVO stops the loop with an
    * exception, and the rows of earlier items have already been executed on the connection.
    */
   protected void doInsert(Connection conn, List<PersistentVO> pVOs) throws SlmException
   {
      PreparedStatement stmt = null;
      try
      {
         // Prepared once and rebound for each item, so every item in the list goes through the
         // same statement.
         stmt = conn.prepareStatement(SQL_INSERT);

         for (PersistentVO pVO : pVOs)
         {
            NodeVO nodeVO = null;
            if (pVO instanceof NodeVO)
            {
               nodeVO = (NodeVO) pVO;

               // A persistent item keeps its oid, which is bound as the id column in the last
               // position.
               if (!pVO.isPersistent())
               {
                  pVO.oid = getNextOid();
               }
               // Bind order must follow the SQL_INSERT column list: tag through vm_manager_id,
               // then the id as parameter 14.
               int i = 1;
               DB2Utility.setString(stmt, i++, nodeVO.tag);
               DB2Utility.setOptString(stmt, i++, nodeVO.platform);
               DB2Utility.setString(stmt, i++, nodeVO.name);
               DB2Utility.setString(stmt, i++, nodeVO.hash);
               DB2Utility.setOptString(stmt, i++, nodeVO.hardwareManufacturer);
               DB2Utility.setOptString(stmt, i++, nodeVO.hardwareModel);
               DB2Utility.setOptString(stmt, i++, nodeVO.hardwareType);
               DB2Utility.setOptString(stmt, i++, nodeVO.location);
               DB2Utility.setOptString(stmt, i++, nodeVO.description);
               DB2Utility.setDateTime(stmt, i++, nodeVO.pluginTime);
               DB2Utility.setDateTime(stmt, i++, nodeVO.creationTime);
               DB2Utility.setLong(stmt, i++, nodeVO.customerOid);
               // vmManagerId is a Long that may be null, so it goes through setOptLong;
               // customerOid is a primitive long.
               DB2Utility.setOptLong(stmt, i++, nodeVO.vmManagerId);
               DB2Utility.setLong(stmt, i++, nodeVO.oid);
               
               // Execute insert
               stmt.execute();
               
               // Refreshed through getDbLastModified, passing the same connection the insert ran
               // on.
               nodeVO.lastModified = getDbLastModified(nodeVO, conn);
            }
            else
            {
               throw objectTypeIncorrectSlmException();
            }
         }
      }
      catch (SQLException e)
      {
         throw SqlUtility.sqlToSlmException(e);
      }
      finally
      {
         // Only the statement is closed; the connection belongs to the caller.
         DB2Utility.close(stmt);
      }
   }

   /**
    * Updates each NodeVO on the caller's connection. Both update statements are prepared before
    * the loop, and stmt points at one of them for each item, so one list can mix items with and
    * without creationTime. The finally block closes the two prepared statements and not stmt,
    * which only aliases one of them.
    */
   protected void doUpdate(Connection conn, List<PersistentVO> pVOs) throws SlmException
   {
      PreparedStatement stmt = null;
      PreparedStatement stmt_normal = null;
      PreparedStatement stmt_standalone = null;
      try
      {
         stmt_normal = conn.prepareStatement(SQL_UPDATE);
         stmt_standalone = conn.prepareStatement(SQL_UPDATE_STANDALONE);

         for (PersistentVO pVO : pVOs)
         {
            NodeVO nodeVO = null;
            if (pVO instanceof NodeVO)
            {
               nodeVO = (NodeVO) pVO;

               if (!pVO.isPersistent())
               {
                  pVO.oid = getNextOid();
               }
               // The creation time is only updated when it is set
               if (nodeVO.creationTime == null) {
                  stmt = stmt_normal;
               } else {
                  stmt = stmt_standalone;
               }
               
               int i = 1;
               DB2Utility.setString(stmt, i++, nodeVO.tag);
               DB2Utility.setOptString(stmt, i++, nodeVO.platform);
               DB2Utility.setString(stmt, i++, nodeVO.name);
               DB2Utility.setString(stmt, i++, nodeVO.hash);
               DB2Utility.setOptString(stmt, i++, nodeVO.hardwareManufacturer);
               DB2Utility.setOptString(stmt, i++, nodeVO.hardwareModel);
               DB2Utility.setOptString(stmt, i++, nodeVO.hardwareType);
               DB2Utility.setOptString(stmt, i++, nodeVO.location);
               DB2Utility.setOptString(stmt, i++, nodeVO.description);
               DB2Utility.setDateTime(stmt, i++, nodeVO.pluginTime);
               // The extra parameter shifts customer_id, vm_manager_id and id by one, so the id
               // lands at position 14 instead of 13.
               if (stmt == stmt_standalone) {
                  DB2Utility.setDateTime(stmt, i++, nodeVO.creationTime);
               }
               DB2Utility.setLong(stmt, i++, nodeVO.customerOid);
               DB2Utility.setOptLong(stmt, i++, nodeVO.vmManagerId);
               DB2Utility.setLong(stmt, i++, nodeVO.oid);

               // Execute update
               stmt.execute();
               
               nodeVO.lastModified = getDbLastModified(nodeVO, conn);
            }
            else
            {
               throw objectTypeIncorrectSlmException();
            }
         }
      }
      catch (SQLException e)
      {
         throw SqlUtility.sqlToSlmException(e);
      }
      finally
      {
         DB2Utility.close(stmt_standalone);
         DB2Utility.close(stmt_normal);
      }
   }

   /**
    * Uses the inherited loadVO with the plain select and WHERE id = ?. creation_time is not in
    * this select list, so unless the caller sets creationTime afterwards, a later doUpdate of the
    * result leaves the stored creation time untouched.
    */
   protected PersistentVO doLoad(Connection conn, long oid) throws SlmException
   {
      trace.jtrace("doLoad", "(" + oid + ")");
      NodeVO nodeVO = (NodeVO) loadVO(SQL_SELECT + SQL_LOAD_COND, oid);
      trace.jdata("doLoad", "Loaded object " + ((nodeVO == null) ? "object not found with this id" : nodeVO.toString()));
      return nodeVO;
   }

   /**
    * Loads a NodeVO according to the given prepared statement
    * @param stmt
    * @param withCreationTime
    * @return single NodeVO or null if cursor returned no results
    * @throws SlmException
    */
   private NodeVO loadNodeVO(PreparedStatement stmt, boolean withCreationTime) throws SlmException
   {
      // Only the first row becomes a NodeVO; any further rows are ignored, and the result stays
      // null when the query returns none. The result set is closed here, and the statement is left
      // for the caller to close.
      ResultSet rs = null;
      NodeVO nodeVO = null;
      try
      {
         rs = stmt.executeQuery();
         if (rs.next())
         {
            nodeVO = createVOFromResultSet(rs, withCreationTime);
         }
      }
      catch (SQLException e)
      {
         throw SqlUtility.sqlToSlmException(e);
      }
      finally
      {
         DB2Utility.close(rs);
      }
      return nodeVO;
   }

   /**
    * Loads a list of NodeVO according to the given prepared statement
    * @param stmt
    * @return List of NodeVO retrieved from db
    * @throws SlmException
    */
   private List<NodeVO> loadNodeVOs(PreparedStatement stmt) throws SlmException
   {
      // Maps every row without creation_time and returns an empty list, not null, when nothing
      // matches. Like loadNodeVO, it closes only the result set.
      ResultSet rs = null;
      List<NodeVO> nodeVOList = new ArrayList<NodeVO>();
      try {
         rs = stmt.executeQuery();
         while (rs.next()) {
            NodeVO nodeVO = createVOFromResultSet(rs, false);
            nodeVOList.add(nodeVO);
         }
      } catch (SQLException e) {
         throw SqlUtility.sqlToSlmException(e);
      } finally {
         DB2Utility.close(rs);
      }
      return nodeVOList;
   }

   /**
    * Returns all the nodes matching by name, hardware manufacturer and hardware type
    * @param nodeVO
    * @return List containing NodeVO for requested <code>name</code>
    * @throws SlmException
    */
   public List<NodeVO> loadEdi(NodeVO nodeVO) throws SlmException {
      // Match is exact on name and on the two hardware fields, with null matching only null.
      trace.jtrace("loadEdi", "nodeVO: " + nodeVO.toString());
      Connection conn = getConnection();
      PreparedStatement stmt = null;
      List<NodeVO> nodeVOList = new ArrayList<NodeVO>();

      // Example: name "n1", manufacturer null and type "T" give WHERE name = ? AND
      // hardware_manufacturer is null AND hardware_type = ?, with "n1" bound at 1 and "T" at 2.
      String query = SQL_SELECT + SQL_LOAD_EDI_COND
         + (nodeVO.hardwareManufacturer == null ? SQL_LOAD_EDI_MANUFACTURER_NULL_COND : SQL_LOAD_EDI_MANUFACTURER_COND)
         + (nodeVO.hardwareType == null ? SQL_LOAD_EDI_TYPE_NULL_COND : SQL_LOAD_EDI_TYPE_COND);
      try {
         stmt = conn.prepareStatement(query);
         // Position 1 is always the name, so the optional parameters start at 2 and the counter
         // advances only when a non-null field has added a placeholder.
         int poz = 2;
         DB2Utility.setString(stmt, 1, nodeVO.name);
         if (nodeVO.hardwareManufacturer != null) {
            DB2Utility.setString(stmt, poz++, nodeVO.hardwareManufacturer);
         }
         if (nodeVO.hardwareType != null) {
            DB2Utility.setString(stmt, poz++, nodeVO.hardwareType);
         }
         nodeVOList = loadNodeVOs(stmt);
      } catch (SQLException e) {
         throw SqlUtility.sqlToSlmException(e);
      } finally {
         DB2Utility.close(stmt);
         // Released in finally, so the connection is given back even when preparing or executing
         // fails.
         releaseConnection(conn);
      }
      return nodeVOList;
   }

   /**
    * Updates the Node description, location, tag, platform and hardware model after EDI
    * @param nodeVO
    * @throws SlmException
    */
   public void updateEdi(NodeVO nodeVO) throws SlmException {
      // Runs on its own connection, apart from any batch going through doUpdate. nodeVO.oid must
      // name an existing row; when none matches, no row changes, yet lastModified is still
      // refreshed.
      trace.jtrace("updateEdi", "nodeVO: " + nodeVO.toString());
      Connection conn = getConnection();
      PreparedStatement stmt = null;

      try {
         stmt = conn.prepareStatement(SQL_UPDATE_EDI);
         DB2Utility.setString(stmt, 1, nodeVO.tag);
         DB2Utility.setOptString(stmt, 2, nodeVO.platform);
         DB2Utility.setOptString(stmt, 3, nodeVO.location);
         DB2Utility.setOptString(stmt, 4, nodeVO.description);
         DB2Utility.setOptString(stmt, 5, nodeVO.hardwareModel);

         // set primary key of updated Node
         DB2Utility.setLong(stmt, 6, nodeVO.oid);

         stmt.execute();
         nodeVO.lastModified = getDbLastModified(nodeVO, conn);
  
      } catch (SQLException e) {
         throw SqlUtility.sqlToSlmException(e);
      } finally {
         DB2Utility.close(stmt);
         releaseConnection(conn);
      }
   }

   /**
    * Inserts the Node discovered by EDI with a newly generated id.
    * @param nodeVO
    * @throws SlmException
    */
   public void insertEdi(NodeVO nodeVO) throws SlmException {
      // Always draws a fresh oid from getNextOid, replacing any oid the object already had, and
      // binds it as parameter 1.
      trace.jtrace("insertEdi", "nodeVO: " + nodeVO.toString());
      Connection conn = getConnection();
      PreparedStatement stmt = null;

      try {
         stmt = conn.prepareStatement(SQL_INSERT_EDI);

         nodeVO.oid = getNextOid();

         DB2Utility.setLong(stmt, 1, nodeVO.oid);
         DB2Utility.setString(stmt, 2, nodeVO.tag);
         DB2Utility.setOptString(stmt, 3, nodeVO.platform);
         DB2Utility.setString(stmt, 4, nodeVO.name);
         DB2Utility.setString(stmt, 5, nodeVO.hash);
         DB2Utility.setOptString(stmt, 6, nodeVO.location);
         DB2Utility.setOptString(stmt, 7, nodeVO.description);
         DB2Utility.setLong(stmt, 8, nodeVO.customerOid);
         DB2Utility.setOptString(stmt, 9, nodeVO.hardwareManufacturer);
         DB2Utility.setOptString(stmt, 10, nodeVO.hardwareModel);
         DB2Utility.setOptString(stmt, 11, nodeVO.hardwareType);
         DB2Utility.setDateTime(stmt, 12, nodeVO.creationTime);

         stmt.execute();

         nodeVO.lastModified = getDbLastModified(nodeVO, conn);
      } catch (SQLException e) {
         throw SqlUtility.sqlToSlmException(e);
      } finally {
         DB2Utility.close(stmt);
         releaseConnection(conn);
      }
   }

   /**
   * Inserts the Node with the specified id.
   * @param oid
   * @param nodeVO
   */
  public void insertNodeStaticId(long oid, NodeVO nodeVO) throws SlmException {
     // The given oid is bound as the id column, but nodeVO.oid is not assigned, so the caller's
     // object keeps whatever oid it had.
     PreparedStatement stmt = null;
     Connection conn = getConnection();

     try {
        stmt = conn.prepareStatement(SQL_INSERT);
        
        DB2Utility.setString(stmt, 1, nodeVO.tag);
        DB2Utility.setOptString(stmt, 2, nodeVO.platform);
        DB2Utility.setString(stmt, 3, nodeVO.name);
        DB2Utility.setString(stmt, 4, nodeVO.hash);
        DB2Utility.setOptString(stmt, 5, nodeVO.hardwareManufacturer);
        DB2Utility.setOptString(stmt, 6, nodeVO.hardwareModel);
        DB2Utility.setOptString(stmt, 7, nodeVO.hardwareType);
        DB2Utility.setOptString(stmt, 8, nodeVO.location);
        DB2Utility.setOptString(stmt, 9, nodeVO.description);
        DB2Utility.setDateTime(stmt, 10, nodeVO.pluginTime);
        DB2Utility.setDateTime(stmt, 11, nodeVO.creationTime);
        DB2Utility.setLong(stmt, 12, nodeVO.customerOid);
        DB2Utility.setOptLong(stmt, 13, nodeVO.vmManagerId);
        DB2Utility.setLong(stmt, 14, oid);

        // Execute insert
        stmt.execute();

        // After successful insert, use the current time as last modification time
        nodeVO.lastModified = new Timestamp(System.currentTimeMillis());
     } catch (SQLException e) {
        throw SqlUtility.sqlToSlmException(e);
     } finally {
        releaseConnection(conn);
        DB2Utility.close(stmt);
     }
  }
   
   /**
    * Delegates to the inherited loadMultipleVO with the customer id as the single parameter;
    * creation_time is not selected.
    */
   public List<NodeVO> findByCustomer(long customerOid) throws SlmException
   {
      trace.jtrace("findByCustomer", "(customerOid=" + customerOid + ")");
      return loadMultipleVO(SQL_SELECT + SQL_FIND_BY_CUSTOMER_ID_COND, NodeVO.class, customerOid);

   }

   /**
    * Finds a node by node hash
    * @param nodeHash 
    * @return NodeVO
    * @throws SlmException
    */
   public NodeVO findByHash(String nodeHash) throws SlmException {
      // The one lookup here that selects creation_time, so its result can carry a creationTime,
      // and a later doUpdate of it then uses SQL_UPDATE_STANDALONE. If several nodes share a hash,
      // only the first row returned is used.
      trace.jtrace("findByHash", "(nodeHash=" + nodeHash + ")");
      NodeVO nodeVO = null;
      PreparedStatement stmt = null;

      String query = SQL_SELECT_WITH_CREATION_TIME + SQL_FIND_BY_HASH_COND;
      Connection conn = getConnection();
      try {
         stmt = conn.prepareStatement(query);
         DB2Utility.setString(stmt, 1, nodeHash);
         
         nodeVO = loadNodeVO(stmt, true);
         
      } catch (SQLException e) {
         throw SqlUtility.sqlToSlmException(e);
      } finally {
         DB2Utility.close(stmt);
         releaseConnection(conn);
      }
      trace.jdata("findByHash", "nodeVO: " + ((nodeVO == null) ? "node not found with this nodeHash" : nodeVO.toString()));
      return nodeVO;
   }

   /**
    * Checks if a Node exists with this nodeHash
    * @param nodeHash
    * @return true if exists
    * @throws SlmException
    */
   public boolean checkExistenceByHash(String nodeHash) throws SlmException {
      // Runs the full select and only tests whether a first row exists; no NodeVO is built.
      trace.jtrace("checkExistenceByHash", "(nodeHash=" + nodeHash + ")");
      Connection conn = getConnection();
      ResultSet rs = null;
      PreparedStatement stmt = null;
      String query = SQL_SELECT + SQL_FIND_BY_HASH_COND;
      boolean result = false;
      
      try {
         stmt = conn.prepareStatement(query);
         DB2Utility.setString(stmt, 1, nodeHash);
         rs = stmt.executeQuery();
         if (rs.next()) {
            result = true;
         }
       } catch (SQLException e) {
          throw SqlUtility.sqlToSlmException(e);
      } finally {
         DB2Utility.close(rs);
         DB2Utility.close(stmt);
         releaseConnection(conn);
      }
      trace.jdata("checkExistenceByHash", "node exists = " + result);
      return result;
   }
   
   /**
    * Same pattern as checkExistenceByHash but keyed on name; returns true when at least one node
    * has exactly this name.
    */
   public boolean checkExistenceByName(String nodeName) throws SlmException {
      trace.jtrace("checkExistenceByName", "(nodeName=" + nodeName + ")");
      Connection conn = getConnection();
      ResultSet rs = null;
      PreparedStatement stmt = null;
      String query = SQL_SELECT + SQL_FIND_BY_NAME_COND;
      boolean result = false;
      
      try {
         stmt = conn.prepareStatement(query);
         DB2Utility.setString(stmt, 1, nodeName);
         rs = stmt.executeQuery();
         if (rs.next()) {
            result = true;
         }
       } catch (SQLException e) {
          throw SqlUtility.sqlToSlmException(e);
      } finally {
         DB2Utility.close(rs);
         DB2Utility.close(stmt);
         releaseConnection(conn);
      }
      trace.jdata("checkExistenceByName", "node exists = " + result);
      return result;
   }
   
   /**
    * Finds a node with the given name that is managed by the given agent,
    * or otherwise the node with the same name and the smallest id
    * (first created)
    * @param nodeName the name of the node to be found
    * @param agentId the id of the agent that should manage the node
    * @return NodeVO if found any meeting the criteria, null if not.
    * @throws SlmException
    */
   public NodeVO findByNamePrefferingSameAgent(String nodeName, long agentId) throws SlmException {
      // Both queries run on one connection. Example: if agent 7 manages a node named "n1", that
      // node is returned; otherwise the node named "n1" with the smallest id is returned, and null
      // when no node has that name.
      trace.jtrace("findByNamePrefferingSameAgent", "(nodeName=" + nodeName + "agentId=" + agentId + ")");
      
      NodeVO nodeVO = null;      
      PreparedStatement stmt = null;
      Connection conn = getConnection(); 
      try {         
         stmt = conn.prepareStatement(SQL_FIND_BY_NAME_AGENT);
         DB2Utility.setLong(stmt, 1, agentId);
         DB2Utility.setString(stmt, 2, nodeName);
         nodeVO = loadNodeVO(stmt, false);
         // The first statement is closed here because stmt is reassigned below, and the finally
         // block only reaches the statement stmt holds last.
         DB2Utility.close(stmt);
         
         // if cannot find by nodeName and agentID, 
         // get by name and the lowest oid
         if (nodeVO == null) {
            // Fallback: the smallest id among all nodes with this name, whichever agent manages
            // them.
            stmt = conn.prepareStatement(SQL_FIND_LOWER_BY_NAME);
            DB2Utility.setString(stmt, 1, nodeName);
            nodeVO = loadNodeVO(stmt, false);               
         }
      } catch (SQLException e) {
         throw SqlUtility.sqlToSlmException(e);
      } finally {
         DB2Utility.close(stmt);
         releaseConnection(conn);
      }
      trace.jdata("findByNamePrefferingSameAgent", "nodeVO: " + ((nodeVO == null) ? "node not found with this nodeName and agentID" : nodeVO.toString()));

      return nodeVO;
   }

   /**
    * Returns the processor type id assigned to the given node
    * Or null if not found
    */
   public Long findProcessorId(long oid) throws SlmException {
         // A missing row and a NULL processor_type_id both yield null, the latter through
         // getOptLong.
         Long processorId = null;      
         PreparedStatement stmt = null;
         Connection conn = getConnection(); 
         ResultSet rs = null;
         try {
            stmt = conn.prepareStatement(SQL_FIND_PROCESSOR_ID);
            DB2Utility.setLong(stmt, 1, oid);
            rs = stmt.executeQuery();
            if (rs.next()) {
               processorId = DB2Utility.getOptLong(rs, 1);                         
            }
         } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
         } finally {
            DB2Utility.close(stmt);
            releaseConnection(conn);
         }
      
      return processorId;   
   }
   
   /**
    * Converts the millisecond value to a Timestamp and returns the nodes whose cluster relation
    * covers that instant.
    */
   public List<NodeVO> findAllAttachedToCluster(long clusterId, long timestamp) throws SlmException
	{
		return loadMultipleVO(SQL_FIND_ALL_ATTACHED_TO_CLUSTER_AT_GIVEN_TIME, NodeVO.class,
					  clusterId, new Timestamp(timestamp));
	}
   
   /**
    * Calculates node key according to node name,
    * hardware manufacturer and hardware type
    * Node key has following form
    * if type != null
    * <manufacturer> | <type> | <name>
    * and if type == null
    * key = name
    * @param name
    * @param hwManufacturer
    * @param hwType
    * @param hwModel
    * @return key
    */
   public static String calculateNodeKey(String name, String hwManufacturer, String hwType, String hwModel) {
      // Example: name "srv", manufacturer "M" and type "T" give "M|T|srv"; with type null the key
      // is just "srv", whatever the manufacturer. A null manufacturer with a non-null type is
      // concatenated as the text "null".
      if (hwType == null) {
         return name;
      } else {
         char sep = '|';
         return hwManufacturer + sep + hwType + sep + name;
      }
   }

   /**
    * Return a list of nodes with lastManagedUpdate less then the specified boundary date.
    * 
    * @param boundaryDate 
    * @return list of nodes, empty list if none found
    * @throws SlmException
    */
   public List<NodeVO> findAllWithLastManagedUpdateLessThan(Date boundaryDate) throws SlmException {
      // Converts boundaryDate to a Timestamp; a null boundaryDate throws NullPointerException
      // before any query runs.
      return loadMultipleVO(SQL_FIND_ALL_LAST_MANAGED_UPDATE_LESS_THEN, NodeVO.class, new Timestamp(boundaryDate.getTime()));
   }

   /**
    * Return a list of nodes that the last merge of their VM manager did not update.
    * 
    * @return list of nodes, empty list if none found
    * @throws SlmException
    */
   public List<NodeVO> findAllWithLastManagedUpdateLessThan() throws SlmException {
      // Binds no parameter: the bound comes from each node's own VM manager row, and the inner
      // join drops nodes without a matching vm_manager_id.
      return loadMultipleVO(SQL_FIND_ALL_LAST_MANAGED_UPDATE_LESS_THEN_LAST_MERGE, NodeVO.class);
   }

   /**
    * Update last_managed_update field with the given date.
    * 
    * @param oid
    * @param date
    * @return number of rows updated
    * @throws SlmException
    */
   public int updateLastManagedUpdate(long oid, Date date) throws SlmException {
      // Returns 0 when no node has this oid.
      return executeUpdate(SQL_UPDATE_LAST_MANAGED_UPDATE, new Timestamp(date.getTime()), oid);
   }
   
   /**
    * Closes, at the given moment, each cluster relation of the node that is open at that moment,
    * and returns how many relation rows changed: 0 when the node was in no cluster then.
    */
   public int detachFromCluster(long oid, Date date) throws SlmException
   {
   	Timestamp timestamp = new Timestamp(date.getTime());
      return executeUpdate(SQL_DETACH_FROM_CLUSTER, timestamp, oid, timestamp, timestamp);
   }
   
   /**
    * Create NodeVO object from ResultSet, assumes the columns are in the order
    * of the node select lists, with creation_time after plugin_time
    * when withCreationTime is set.
    */
   protected NodeVO createVOFromResultSet(ResultSet rs, boolean withCreationTime)
      throws SQLException {
      // Reads strictly by position through i. With withCreationTime false, customer_id is column
      // 12; with true it is 13, and every later column shifts by one.
      int i = 1;
      NodeVO nodeVO = new NodeVO();
      
      nodeVO.oid = DB2Utility.getLong(rs, i++);
      nodeVO.tag = DB2Utility.getString(rs, i++);
      nodeVO.platform = DB2Utility.getOptString(rs, i++);
      nodeVO.name = DB2Utility.getString(rs, i++);
      nodeVO.hash = DB2Utility.getChar(rs, i++);
      nodeVO.hardwareModel = DB2Utility.getOptString(rs, i++);
      nodeVO.hardwareManufacturer = DB2Utility.getOptString(rs, i++);
      nodeVO.hardwareType = DB2Utility.getOptString(rs, i++);
      nodeVO.location = DB2Utility.getOptString(rs, i++);
      nodeVO.description = DB2Utility.getOptString(rs, i++);
      nodeVO.pluginTime = DB2Utility.getDateTime(rs, i++);
      
      if (withCreationTime) {
         // Pass true only when the select has creation_time right after plugin_time; against
         // SQL_SELECT it would misread every later column.
         nodeVO.creationTime = DB2Utility.getDateTime(rs, i++);
      }
      nodeVO.customerOid = DB2Utility.getLong(rs, i++);
      nodeVO.lastModified = DB2Utility.getGmtTimestamp(rs, i++);

      // last_managed_update may be missing, in which case lastManagedUpdate stays null
      Timestamp managedUpdate = DB2Utility.getOptGmtTimestamp(rs, i++);
      // Copies the timestamp's milliseconds into a plain Date, so lastManagedUpdate does not hold
      // a Timestamp.
      nodeVO.lastManagedUpdate = (managedUpdate == null ? null : new Date(managedUpdate.getTime()));

      nodeVO.vmManagerId = DB2Utility.getOptLong(rs, i++);

      return nodeVO;
   }

   /**
    * The one-argument form always reads without creation_time.
    */
   protected NodeVO createVOFromResultSet(ResultSet rs) throws SQLException
   {
      return createVOFromResultSet(rs, false);
   }

   /**
    * Value object representing a Node
    */
   public static class NodeVO extends PersistentVO
   {
      static final String COPYRIGHT =
         "(C) Copyright Example Corp 2001,2010. All rights reserved.";

      private String tag;

      private String platform;

      private String name;

      private String hash;

      private String location;

      private String description;

      /**
       * Set from TimeManager.getDate() when the object is built, so a new node bound by doInsert
       * or insertNodeStaticId has a plugin time even if the setter is never called. Rows read from
       * the table overwrite it.
       */
      private Date pluginTime = TimeManager.getDate();

      /**
       * Stays null unless set by a caller or read by findByHash; while null, doUpdate keeps the
       * stored creation_time.
       */
      private Date creationTime = null;

      /**
       * Primitive, so an unset customer is 0, and the inserts bind it as such.
       */
      private long customerOid;

      private String hardwareModel;

      private String hardwareType;

      private String hardwareManufacturer;

      /**
       * Carried on the object, but no statement in this class reads or writes it.
       */
      private String agentName;

      private Date lastManagedUpdate;
      
      /**
       * Like agentName, it takes part in no statement of this class.
       */
      private long agentId;

      /**
       * Boxed so that a node without a VM manager can be held as null; it is bound with setOptLong
       * and read with getOptLong.
       */
      private Long vmManagerId;

      /**
       * @param agentName The agentName to set.
       */
      public void setAgentName(String agentName)
      {
         this.agentName = agentName;
      }

      /**
       * @return Returns the agentName.
       */
      public String getAgentName()
      {
         return agentName;
      }

      /**
       * @param agentId agent id to set.
       */
      public void setAgentId(long agentId)
      {
         this.agentId = agentId;
      }

      /**
       * @return Returns the agentId.
       */
      public long getAgentId()
      {
         return agentId;
      }

      /**
       * Assigns the inherited oid field directly; doInsert keeps this value for an object that
       * isPersistent reports as persistent.
       */
      public void setOid(long oid)
      {
         this.oid = oid;
      }

      public long getCustomerOid()
      {
         return customerOid;
      }

      public void setCustomerOid(long customerOid)
      {
         this.customerOid = customerOid;
      }

      public String getDescription()
      {
         return description;
      }

      public void setDescription(String description)
      {
         this.description = description;
      }

      public String getHardwareManufacturer()
      {
         return hardwareManufacturer;
      }

      public void setHardwareManufacturer(String hardwareManufacturer)
      {
         this.hardwareManufacturer = hardwareManufacturer;
      }

      public String getHardwareModel()
      {
         return hardwareModel;
      }

      public void setHardwareModel(String hardwareModel)
      {
         this.hardwareModel = hardwareModel;
      }

      public String getHardwareType()
      {
         return hardwareType;
      }

      public void setHardwareType(String hardwareType)
      {
         this.hardwareType = hardwareType;
      }

      public String getHash()
      {
         return hash;
      }

      public void setHash(String hash)
      {
         this.hash = hash;
      }

      public String getLocation()
      {
         return location;
      }

      public void setLocation(String location)
      {
         this.location = location;
      }

      public String getName()
      {
         return name;
      }

      public void setName(String name)
      {
         this.name = name;
      }

      public String getPlatform()
      {
         return platform;
      }

      public void setPlatform(String platform)
      {
         this.platform = platform;
      }

      public Date getPluginTime()
      {
         return pluginTime;
      }

      public void setPluginTime(Date pluginTime)
      {
         this.pluginTime = pluginTime;
      }

      public Date getCreationTime()
      {
         return creationTime;
      }

      public void setCreationTime(Date creationTime)
      {
         this.creationTime = creationTime;
      }

      public String getTag()
      {
         return tag;
      }

      public void setTag(String tag)
      {
         this.tag = tag;
      }

      public Date getLastManagedUpdate()
      {
         return lastManagedUpdate;
      }

      public void setLastManagedUpdate(Date lastManagedUpdate)
      {
         this.lastManagedUpdate = lastManagedUpdate;
      }

      public Long getVmManagerId()
      {
         return vmManagerId;
      }

      public void setVmManagerId(Long managerId)
      {
         this.vmManagerId = managerId;
      }

      public String toString()
      {
         // creationTime is written as the text "null" instead of formatting a null date. location,
         // description, the agent fields, lastModified and lastManagedUpdate are not printed.
         return "Node (" + oid + "): tag=" + tag + ", platform=" + platform + ", name=" + name
               + ", hash=" + hash + ", pluginTime=" + DB2Utility.formatDate(pluginTime)
               + ", creationTime=" + (creationTime != null ? DB2Utility.formatDate(creationTime) : "null")
               + ", customerOid=" + customerOid + ", hardwareManufacturer=" + hardwareManufacturer + 
               ", hardwareModel=" + hardwareModel + ", hardwareType=" + hardwareType +", vmManagerId=" + vmManagerId ;
      }
   }
}
