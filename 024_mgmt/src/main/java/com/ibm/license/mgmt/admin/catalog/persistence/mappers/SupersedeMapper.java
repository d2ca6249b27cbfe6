/*
 * Maps supersede relations, which are pairs of product ids where one product replaces another, to
 * and from the SWCAT.PROD_REPLACEMENT table. The single-row insert and delete each open a
 * connection from DatabaseManager, run one prepared statement and commit; on SQLException they
 * roll back and rethrow it as PersistenceException, and findAll reads every row the same way.
 * fillByExtIDs resolves external product ids to local ids against swcat.swproduct in batches,
 * filling supersede objects that insert can then write. The inherited single-id load, update,
 * insert and delete entry points are rejected, because rows here are addressed only by their id
 * pair.
 */
package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.Supersede;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Supersede mapper.
 */
public class SupersedeMapper extends AbstractMapper {

   static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

   /**
    * Holds one row per replaced/replacing pair; every statement in this class except the
    * external-id lookup targets this table.
    */
   private static final String SUPSEDS_TABLE_NAME = "SWCAT.PROD_REPLACEMENT";

   /**
    * Create an empty Supersede instance.
    * 
    * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#createPersistentObject
    */
   protected PersistentObject createPersistentObject() {
      return new Supersede();
   }

   /**
    * Create insert statement.
    */
   protected String insertStatement() {
      // Order matters: doInsert binds the old id as parameter 1 and the new id as parameter 2, so
      // the old id lands in REPLACED_ID and the new id in REPLACING_ID.
      String[] columns = new String[] { "REPLACED_ID", "REPLACING_ID" };
      return createInsertStatement(columns, SUPSEDS_TABLE_NAME);
   }

   /**
    * Insert.
    * 
    * @param object
    * @param preparedStatement
    * @throws SQLException
    * @throws PersistenceException
    */
   protected void doInsert(PersistentObject object, PreparedStatement preparedStatement) throws SQLException,
            PersistenceException {
      Supersede customListItem = (Supersede) object;
      preparedStatement.setLong(1, customListItem.getOldID());
      preparedStatement.setLong(2, customListItem.getNewID());
   }

   /**
    * Create load statement.
    */
   protected String loadStatement() {
      // doLoad reads these columns by position, so their order must stay replaced id, replacing
      // id, deployment time.
      StringBuffer sql = new StringBuffer("SELECT replaced_id, replacing_id,deployment_time ");

      sql.append("FROM ").append(SUPSEDS_TABLE_NAME);

      return sql.toString();
   }

   /**
    * Do load
    * 
    * @param resultSet
    * @return Persistent Object
    * @throws SQLException
    * @throws PersistenceException
    */
   protected PersistentObject doLoad(ResultSet resultSet) throws SQLException, PersistenceException {

      Supersede supersed = (Supersede) createPersistentObject();
      int i = 1;
      supersed.setOldID(resultSet.getLong(i++));
      supersed.setNewID(resultSet.getLong(i++));
      // The third column is not kept as a value; the deployed flag is true exactly when
      // deployment_time is non-null.
      supersed.setDeployed(null != resultSet.getTimestamp(i));

      return supersed;
   }

   /**
    *This is not supported method from this class
    */
   public PersistentObject load(Long id) throws PersistenceException {
      // Always throws; relations are read in bulk through findAll instead.
      throw new PersistenceException("Invalid call. This method is not supported fromt his class");
   }

   /**
    * This is not supported method from this class
    */
   protected String updateStatement() {
      // Returns no SQL, and doUpdate throws as well, so this mapper offers no update.
      return null;
   }

   /**
    *This is not supported method from this class
    */
   protected void doUpdate(PersistentObject object, PreparedStatement preparedStatement) throws SQLException,
            PersistenceException {
      throw new PersistenceException("Invalid call. This method is not supported fromt his class");

   }

   /**
    * Create delete statement.
    */
   public String deleteStatement() {
      // Reversed relative to the insert columns: delete binds newID first and replacedID second,
      // which pairs newID with REPLACING_ID and replacedID with REPLACED_ID.
      String[] columns = new String[] { "REPLACING_ID", "REPLACED_ID" };
      return createDeleteStatement(SUPSEDS_TABLE_NAME, columns);
   }

   /**
    * Insert supersede
    * 
    * @param supersede
    * @throws PersistenceException
    * @throws DuplicateKeyException
    */
   public void insert(Supersede supersede) throws PersistenceException, DuplicateKeyException {

      Connection connection = null;
      PreparedStatement preparedStatement = null;
      try {
         // Each call uses its own connection and commits right after the single insert, so one
         // relation is written per transaction.
         connection = DatabaseManager.getConnection();
         preparedStatement = connection.prepareStatement(insertStatement());
         doInsert(supersede, preparedStatement);

         preparedStatement.execute();

         DatabaseManager.commit(connection);
      } catch (SQLException sqlEx) {
         // On failure the relation is traced, the transaction is rolled back and the SQLException
         // is wrapped; either way the finally block closes the statement before the connection.
         trace.jlog("insert", supersede.toString());
         DatabaseManager.rollback(connection);
         throw new PersistenceException(sqlEx);
      } finally {
         DatabaseManager.cleanUp(preparedStatement);
         DatabaseManager.cleanUp(connection);

      }
   }

   /**
    *This is not supported method from this class
    * @throws DuplicateKeyException
    */
   public Long insert(PersistentObject object) throws PersistenceException, DuplicateKeyException {
      // Always throws; callers must use insert(Supersede), which returns no generated id because
      // the row key is the id pair.
      throw new PersistenceException("Invalid call. This method is not supported fromt his class");
   }

   /**
    * Delete supersede relation
    * 
    * @param newID
    * @param replacedID
    * @throws PersistenceException
    */
   public void delete(long newID, long replacedID) throws PersistenceException {

      Connection connection = null;
      PreparedStatement preparedStatement = null;
      try {
         connection = DatabaseManager.getConnection();

         preparedStatement = connection.prepareStatement(deleteStatement());
         preparedStatement.setLong(1, newID);
         preparedStatement.setLong(2, replacedID);
         preparedStatement.execute();
         DatabaseManager.commit(connection);
      } catch (SQLException sqlEx) {
         // Both ids are traced before the rollback so that the failing pair is recorded.
         trace.jlog("delete", String.format("NewOid = %d, OldOid = %d", newID, replacedID));
         DatabaseManager.rollback(connection);
         throw new PersistenceException(sqlEx);
      } finally {
         DatabaseManager.cleanUp(preparedStatement);
         DatabaseManager.cleanUp(connection);

      }

   }

   /**
    *This is not supported method from this class
    */
   public void delete(Long id) throws PersistenceException {
      throw new PersistenceException("Invalid call. This method is not supported fromt his class");
   }

   /**
    * Returns null rather than throwing, unlike the other unsupported lookups.
    */
   public PersistentObject load(PersistentObject object) throws PersistenceException {
      return null;
   }

   public List findAll() throws PersistenceException {

      Connection connection = null;
      Statement statement = null; // to avoid compiler warn
      Supersede supersed = null;
      List supersedes = new ArrayList();
      try {
         connection = DatabaseManager.getConnection();
         statement = connection.createStatement();
         // Runs the unfiltered load statement, so every relation in the table is materialized; an
         // empty table yields an empty list, never null.
         statement.execute(loadStatement());
         ResultSet resultSet = statement.getResultSet();

         while (resultSet.next()) {
            supersed = (Supersede) doLoad(resultSet);
            supersedes.add(supersed);

         }
         // Commits even though only reads happened, which ends the transaction before the
         // connection is released.
         DatabaseManager.commit(connection);

      } catch (SQLException sqlEx) {
         DatabaseManager.rollback(connection);
         throw new PersistenceException(sqlEx);

      } finally {

         DatabaseManager.cleanUp(statement);
         DatabaseManager.cleanUp(connection);
      }
      return supersedes;

   }

   /**
    * The external-id lookup targets the product table, not the supersede table, and returns pairs
    * of ext_id and local id.
    */
   private static final String ID_IN_FIND = "ext_id";

   private static final String TABLE_NAME = "swcat.swproduct";

   private String createFindByExtStatement(String inClause) {
      StringBuffer sql = new StringBuffer("SELECT ");
      sql.append(ID_IN_FIND).append(",").append("id").append(" FROM ").append(TABLE_NAME).append(" WHERE ").append(
               ID_IN_FIND).append(" IN ").append(inClause);

      return sql.toString();
   }

   /**
    * Create IN clause string.
    */
   private String createINclauseByExtIds(Supersede[] supersedes, int index, int range) {
      // Builds two placeholders per array element in [index, index+range), with commas only
      // between pairs: for index 0 and range 2 the result is " ( ?,?,?,? )".
      String inClause = " ( ";
      for (int i = index; i < (index + range); i++) {
         // one placeholder for the new id and one for the old id
         inClause += "?,?";
         if ((index + range) - 1 > i) {
            inClause += ",";
         }
      }
      inClause += " )";
      return inClause;
   }

   /**
    * Resolves each element's external new and old ids to local product ids and stores them in the
    * element itself. Only elements whose two ids both resolved are returned, and the rest are
    * dropped. An empty input runs no query and returns an empty array.
    */
   public Supersede[] fillByExtIDs(Supersede[] arrayPObjects) throws PersistenceException {
      Connection connection = null;
      Statement statement = null; // To avoid compiler warning
      ResultSet resultSet = null; // To avoid compiler warning
      List supersedList = null;
      try {
         connection = DatabaseManager.getConnection();

         // Split the query into many queries in order to have a limited number
         // of records for each query
         int maxInClause = 250;
         // Calculate the number of queries to be fired (query size)
         int querySize = (arrayPObjects.length + maxInClause - 1) / maxInClause;
         // The current set in query
         int currRange;
         int currIndx = -1;
         int tmpIndx = -1;
         // Create a map containing the instance for each id.
         Map idsMap = new HashMap();
         // The results of every batch accumulate in the one map; a repeated ext_id overwrites the
         // earlier entry under the same key.
         for (int i = 0; i < querySize; i++) {
            currIndx = i * 250;
            if (i * 250 + 250 <= arrayPObjects.length) {
               currRange = 250;
            } else {
               currRange = arrayPObjects.length - i * 250;
            }

            PreparedStatement preparedStatement = null;
            try {
               preparedStatement = connection.prepareStatement(createFindByExtStatement(createINclauseByExtIds(
                        arrayPObjects, currIndx, currRange)));
               int param = 1;
               for (int j = currIndx; j < currIndx + currRange; j++) {
                  // External ids are bound as strings, in the same new-then-old order for which
                  // the IN clause placeholders were generated.
                  preparedStatement.setString(param++, String.valueOf(arrayPObjects[j].getEXTNewID()));
                  preparedStatement.setString(param++, String.valueOf(arrayPObjects[j].getEXTOldID()));
               }
               resultSet = preparedStatement.executeQuery();

               while (resultSet.next()) {
                  // Keys are the ext_id strings from column 1, and values are the local ids from
                  // column 2.
                  idsMap.put(resultSet.getString(1), new Long(resultSet.getLong(2)));

               }
            } finally {
               // The inner finally releases each batch's result set and statement before the next
               // batch prepares its own, while the connection stays open across all batches.
               DatabaseManager.cleanUp(resultSet);
               DatabaseManager.cleanUp(preparedStatement);
            }
         }
         supersedList = new ArrayList();

         // assign local OIDs last for all element of the array
         for (int counter = 0; counter < arrayPObjects.length; counter++) {
            Long idNew = (Long) idsMap.get(arrayPObjects[counter].getEXTNewID());
            Long idOld = (Long) idsMap.get(arrayPObjects[counter].getEXTOldID());
            // Both ids must be found; a half-resolved pair is left untouched and is excluded from
            // the returned array.
            if (null != idNew && null != idOld) {
               arrayPObjects[counter].setNewID(idNew);
               arrayPObjects[counter].setOldID(idOld);

               supersedList.add(arrayPObjects[counter]);

            }
         }

         // clean the temporary map
         idsMap.clear();
         DatabaseManager.commit(connection);
      } catch (SQLException sqlEx) {
         DatabaseManager.rollback(connection);
         throw new PersistenceException(sqlEx);
      } finally {
         DatabaseManager.cleanUp(statement);
         DatabaseManager.cleanUp(connection);
      }
      // The returned array holds the same instances as the input, now updated with local ids.
      return (Supersede[]) supersedList.toArray(new Supersede[] {});

   }
}
