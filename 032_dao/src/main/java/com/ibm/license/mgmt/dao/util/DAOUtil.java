/*
 * Creates DB2 declared global temporary tables under the SESSION schema with random names, fills
 * them with a set of longs or strings in a batched insert, and drops them. A caller creates a
 * table and embeds the returned name in a query, for example a public SELECT prefix followed by
 * the name. When done, it passes the name to dropSessionTableByName on the same connection. The
 * tables delete their rows on commit and on rollback, so the data must be used within the
 * transaction that inserted it.
 */
package com.ibm.license.mgmt.dao.util;

import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Random;
import java.util.Set;

public class DAOUtil {

   private static final Random generator = new Random();
   private static final char[] SHORT_ALPHABET = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T' };

   /**
    * The placeholders are replaced with replaceAll; they contain no regex metacharacters, and the
    * generated names hold only letters, digits and a dot, which replaceAll treats literally as
    * replacements.
    */
   private static final String TABLE_NAME_PLACEHOLDER = "%tababalenaname%";
   private static final String PRECISION_PLACEHOLDER = "%precisionPlchdlr%";

   private static final String SQL_CREATE_LONG_TEMP_TABLE = "DECLARE GLOBAL TEMPORARY TABLE " + TABLE_NAME_PLACEHOLDER + " ( "
       + "   id        BIGINT     NOT NULL " + " ) ON COMMIT DELETE ROWS "
       + " NOT LOGGED ON ROLLBACK DELETE ROWS  ";

   private static final String SQL_CREATE_STRINGS_TEMP_TABLE = "DECLARE GLOBAL TEMPORARY TABLE " + TABLE_NAME_PLACEHOLDER + " ( "
       + "   string        VARCHAR(" + PRECISION_PLACEHOLDER + ")     NOT NULL " + " ) ON COMMIT DELETE ROWS "
       + " NOT LOGGED ON ROLLBACK DELETE ROWS  ";

   private static final String SQL_INSERT_LONGS = "INSERT INTO " + TABLE_NAME_PLACEHOLDER + " ( id ) VALUES (?) ";

   private static final String SQL_INSERT_STRINGS = "INSERT INTO " + TABLE_NAME_PLACEHOLDER + " ( string ) VALUES (?) ";

   public static final String SQL_SELECT_LONGS_FROM_TEMP_TABLE = "SELECT id FROM ";
   public static final String SQL_SELECT_STRINGS_FROM_TEMP_TABLE = "SELECT string FROM ";

   private static final String SQL_DROP_TEMP_TABLE = "DROP TABLE " + TABLE_NAME_PLACEHOLDER;

   public static String createSessionTableWithLongAndReturnItsName(Connection conn, Set<Long> ids) throws SQLException {
      PreparedStatement stmt = null;

      String tableName = prepareRandomTableName();
      try {
         stmt = conn
             .prepareStatement(SQL_CREATE_LONG_TEMP_TABLE
                 .replaceAll(TABLE_NAME_PLACEHOLDER, tableName));
         stmt.executeUpdate();

         // The create statement is closed before the variable is reused, because the finally block
         // closes only the insert statement.
         DB2Utility.close(stmt);
         stmt = conn
             .prepareStatement(SQL_INSERT_LONGS.replaceAll(
                 TABLE_NAME_PLACEHOLDER, tableName));

         // Each id is bound to the single parameter and queued, and the whole batch is sent in one
         // call.
         for (Long id : ids) {
            DB2Utility.setLong(stmt, 1, id);
            DB2Utility.addBatchUpdate(stmt);
         }

         DB2Utility.sendBatchUpdate(stmt);

      } finally {
         DB2Utility.close(stmt);
      }

      return tableName;
   }

   public static String createSessionTableWithStringsAndReturnItsName(Connection conn, int varcharLength, Set<String> strings) throws SQLException {
      PreparedStatement stmt = null;

      String tableName = prepareRandomTableName();
      try {
         stmt = conn
             .prepareStatement(SQL_CREATE_STRINGS_TEMP_TABLE
                 .replaceAll(TABLE_NAME_PLACEHOLDER,
                     tableName)
                 .replaceAll(PRECISION_PLACEHOLDER,
                     String.valueOf(varcharLength)));
         stmt.executeUpdate();

         DB2Utility.close(stmt);
         stmt = conn
             .prepareStatement(SQL_INSERT_STRINGS.replaceAll(
                 TABLE_NAME_PLACEHOLDER, tableName));

         for (String str : strings) {
            DB2Utility.setString(stmt, 1, str);
            DB2Utility.addBatchUpdate(stmt);
         }

         DB2Utility.sendBatchUpdate(stmt);
      } finally {
         DB2Utility.close(stmt);
      }

      return tableName;
   }

   /**
    * Builds SESSION. plus a letter, followed by a random number in which every occurrence of one
    * chosen digit is replaced by that letter. For number 40721 with index 1 and letter C, each 0
    * becomes C, giving SESSION.C4C721. The leading letter keeps the name from starting with a
    * digit.
    */
   private static String prepareRandomTableName() {
      StringBuilder sb = new StringBuilder("SESSION.");

      String partName = String.valueOf(generator.nextInt(Integer.MAX_VALUE));

      int index = generator.nextInt(partName.length());
      String numberToReplace = String.valueOf(partName.charAt(index));
      String letter = String.valueOf(SHORT_ALPHABET[generator.nextInt(SHORT_ALPHABET.length)]);

      sb.append(letter);
      sb.append(partName.replaceAll(numberToReplace, letter));

      return sb.toString();
   }

   public static void dropSessionTableByName(Connection conn, String tableName) {
      PreparedStatement stmt = null;

      // A null or blank name means no table was created, so there is nothing to drop.
      if (tableName == null || tableName.trim().equals("")) {
         return;
      }

      try {
         stmt = conn
             .prepareStatement(SQL_DROP_TEMP_TABLE
                 .replaceAll(TABLE_NAME_PLACEHOLDER, tableName));
         stmt.executeUpdate();
      } catch (SQLException e) {
         // failure to drop the temporary table is ignored
      } finally {
         DB2Utility.close(stmt);
      }
   }
}
