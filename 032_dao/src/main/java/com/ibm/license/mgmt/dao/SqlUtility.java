package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.SQLException;

/**
 * Utility methods used to manage SQL exceptions.
 *
 */
public class SqlUtility {
   
   static final String COPYRIGHT  = Copyright.COPYRIGHT_2001;

   

   /**
    *   Trace handler for this class
    */
   private static TraceHandler.TraceFeeder trace =
      new TraceHandler.TraceFeeder(SqlUtility.class);

   /**
    * No row found during a select.
    */
    private static final String JDBC_NO_ROWS_SQL_STATE_ERROR_CODE    = "02000"; //$NON-NLS-1$

   /**
    * Connection pool empty.
    */
    private static final String JDBC_BL_POOLER_EMPTY        = "POOLER_EMPTY"; //$NON-NLS-1$

   /**
    * Connection pool full.
    */
   private static final String JDBC_BL_POOLER_FULL        = "POOLER_FULL"; //$NON-NLS-1$

   /**
    * Collision between two updates or duplicate value.
    */
   private static final String JDBC_SQL_STATE_UNIQUE_ERROR        = "70001"; //$NON-NLS-1$


   /**
    * This error code is thrown when a connection to a DB2 server is
    * lost permanently.
    */
   private static final String JDBC_SQL_STATE_CONNECTION_LOST   = "40003"; //$NON-NLS-1$
   
   
   /**
    * This SQL state error indicates that the SQL statement has been cancelled due to an interrupt.
    */
   private static final String JDBC_SQL_STATE_CANCELED_BY_INTR  = "57014"; //$NON-NLS-1$


   /**
    * Prints a description of an SQL exception to the log.
    * Also prints the associated SQL exceptions chained to the main exception.
    * Prints the exception to the error trace.
    * @param sqle a SQLException object
    * @param message the message to print
    */
   public static void traceSQLException(SQLException sqle, String message) {
      // A null exception is ignored. Each exception chained through getNextException is logged by
      // recursion under the message chained exception.
      if (sqle!=null){
         trace.jlog("traceSQLException", "SQLException -> Message       : "+message); //$NON-NLS-1$ //$NON-NLS-2$
         trace.jlog("traceSQLException", "             -> SQL message   : "+sqle.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$

         trace.jlog("traceSQLException", "             -> SQL errorcode : "+sqle.getErrorCode()); //$NON-NLS-1$ //$NON-NLS-2$
         trace.jlog("traceSQLException", "             -> SQL state     : "+sqle.getSQLState()); //$NON-NLS-1$ //$NON-NLS-2$
         trace.error(sqle);

         if (sqle.getNextException()!=null) traceSQLException(sqle.getNextException(), "chained exception"); //$NON-NLS-1$
         }
   }

   /**
    * Converts a SQL exception to an SLM exception.
    * @param e a SQLException object
    * @return a SlmException object
    */
   public static SlmException sqlToSlmException(SQLException e) {
      // Every conversion first traces the exception and its whole chain.
      traceSQLException(e, "mainException"); //$NON-NLS-1$

      // e must not be null: the trace step accepts null, but these calls do not.
      String sqlState = e.getSQLState();
      int errorCode = e.getErrorCode();
       SQLException ne = null;
       
      // The vendor error code selects the message, and the SQL state only refines a few codes.
      // Anything not matched ends in the generic CODDB2001E.
      switch (errorCode) {
         case -99999:
            if (sqlState != null && sqlState.equals(JDBC_SQL_STATE_CONNECTION_LOST)) {
               return new SlmException("CODIF6007E", e); //$NON-NLS-1$
            } else {
               // For -99999 with any other state, the next chained exception is classified
               // instead, recursively and traced again. With no next exception, the generic
               // message is used.
               ne = e.getNextException();
               if (ne != null) return sqlToSlmException(ne);
            }
            break;
         // -1224 and -30081 give the same message as a lost connection, with no check of the
         // state.
         case -1224:
            return new SlmException("CODIF6007E", e); //$NON-NLS-1$
         case -30081:
            return new SlmException("CODIF6007E", e); //$NON-NLS-1$
         case -302:
            return new SlmException("CODDB3018E", e); //$NON-NLS-1$
         // The same message as state 70001 under error code 0, the duplicate-value case.
         case -803:
            return new SlmException("CODDB2003E", e); //$NON-NLS-1$
            case -911:
            return new SlmException("CODDB3021E", e); //$NON-NLS-1$
            case -952:
            // -952 is mapped only with state 57014, cancelled by an interrupt; with other states
            // it falls to the generic message.
            if (sqlState != null && sqlState.equals(JDBC_SQL_STATE_CANCELED_BY_INTR)) {
               return new SlmException("CODDB2009E", e); //$NON-NLS-1$
            }
            break;
         case 0:
            // Error code 0 is matched on the state string. POOLER_EMPTY, 02000 and 70001 each have
            // their own message, and any other non-null state breaks to the generic message. Only
            // a null state or POOLER_FULL reaches the return below.
            if (sqlState != null && !sqlState.equals(JDBC_BL_POOLER_FULL)) {
               if (sqlState.equals(JDBC_BL_POOLER_EMPTY)) return new SlmException("CODIF2805E", e); //$NON-NLS-1$
               else {
                  if (sqlState.equals(JDBC_NO_ROWS_SQL_STATE_ERROR_CODE)) {
                     return new SlmException("CODDB2002E", e); //$NON-NLS-1$
                  }
                  else {
                     if (sqlState.equals(JDBC_SQL_STATE_UNIQUE_ERROR)) return new SlmException("CODDB2003E", e); //$NON-NLS-1$
                  }
               }
               break;
            }
            // pool full or no SQL state
            return new SlmException("CODIF6006E", e); //$NON-NLS-1$
          default:
             break;
         }

      // The generic message carries the original text and the vendor error code as parameters.
      Object [] msgParams = {e.getMessage(), new Integer(e.getErrorCode())};
      return new SlmException("CODDB2001E", msgParams, e); //$NON-NLS-1$
   }

   //----
   // SQL query
   //----

   /**
    * SQL query.
    * A SQL query is composed of these elements:
    *     - the common table expression of the WITH clause (optional)
    *     - the list of fields to select
    *     - the list of tables to use
    *     - the where condition (optional)
    *     - the group by (optional)
    *     - the having clause (optional)
    *     - the order by (optional)
    */
   public static class SqlQuery {

      private String selectedFields = null;
      private String tables = null;
      private StringBuffer whereCondition = null;
      private String groupBy = null;
      private String orderBy = null;
      private String withTable = null;
      private String having = null;

      /**
       *  Constructor for class SqlQuery
       */
      public SqlQuery(){
         // The where buffer is never null, since the other constructors chain here. An empty
         // buffer means no WHERE clause.
         whereCondition = new StringBuffer();
      }

      /**
       *  Constructor for class SqlQuery
       *
       *  @param selectedFields      List of fields to select
       *  @param tables               table(s) at which the fields are selected
       *  @param whereCondition      Where condition
       */
      public SqlQuery(String selectedFields, String tables, String whereCondition) {
         this();

         this.selectedFields = selectedFields;
         this.tables = tables;
         // A null condition leaves the buffer empty.
         if (whereCondition != null) {
            this.whereCondition.append(whereCondition);
         }
      }



      /**
       *  Constructor for class SqlQuery
       *
       *  @param selectedFields      List of fields to select
       *  @param tables               table(s) at which the fields are selected
       *  @param whereCondition      Where condition
       *  @param groupBy               Group by clause
       *  @param orderBy               order by clause
       */
      public SqlQuery(String selectedFields, String tables, String whereCondition, String groupBy, String orderBy) {
         this(selectedFields, tables, whereCondition);

         this.groupBy = groupBy;
         this.orderBy = orderBy;
      }

      /**
       *  Add a table if it is not already present.
       *  Tables are added using a comma, join clauses are appended as they are.
       *
       *  @param table   table to add.
       */
      public void addTable(String table){

         // Presence is tested by substring. A table whose text already appears inside tables, for
         // example in a longer name or a join clause, is not added again.
         if (tables == null) {
            tables = table;
         } else  if (tables.indexOf(table)==-1) {
            // Plain tables are separated by commas. Text containing JOIN is appended as it is and
            // must start with its own space.
            if (table.indexOf("JOIN") == -1) { //$NON-NLS-1$
               tables += (","+table); //$NON-NLS-1$
            } else {
               tables += table;
            }
         }
      }

      /**
       *  Joins a table
       *
       *  @param joinTable      Table to join
       *  @param onCondition   Condition on which to join
       */
      public void innerJoinTable(String joinTable, String onCondition) {

         // With no table yet, joinTable becomes the only table and onCondition is not used.
         if (tables == null) {
            tables = joinTable;
         } else if (tables.indexOf("JOIN") == -1) { //$NON-NLS-1$
            addTable(joinTable);
            DbUtility.appendWhere(whereCondition, onCondition);
         } else {
            addTable(" INNER JOIN " + joinTable + " ON " + onCondition); //$NON-NLS-1$ //$NON-NLS-2$
         }

      }

      /**
       *  Return a string representation of the query
       *
       *  @return a string representation
       */
      public String toString(){
         // Clauses are emitted in SQL order: WITH, SELECT, FROM, WHERE, GROUP BY, HAVING, ORDER
         // BY. Null or empty optional parts are left out.
         StringBuffer sBuffer = new StringBuffer();
         if (withTable != null) {
            sBuffer.append("WITH " + withTable + " "); //$NON-NLS-1$ //$NON-NLS-2$
         }
         sBuffer.append("SELECT " + selectedFields); //$NON-NLS-1$
         sBuffer.append(" FROM " + tables); //$NON-NLS-1$
         if (whereCondition.length() > 0) {
            sBuffer.append(" WHERE " + whereCondition); //$NON-NLS-1$
         }
         if (groupBy != null) {
            sBuffer.append(" GROUP BY " + groupBy); //$NON-NLS-1$
         }
         if (having != null) {
            sBuffer.append(" HAVING " + having); //$NON-NLS-1$
         }
         if (orderBy != null) {
            sBuffer.append(" ORDER BY " + orderBy); //$NON-NLS-1$
         }
         return sBuffer.toString();
      }

      /**
       *  Returns the value of a field.
       *
       *  @return the value of field selectedFields
       */
      public String getSelectedFields () {
         return selectedFields;
      }

      
      /**
       *  Returns the value of a field.
       *
       *  @return the value of field tables
       */
      public String getTables () {
         return tables;
      }

      
      /**
       *  Returns the value of a field.
       *
       *  @return the value of field whereCondition
       */
      public StringBuffer getWhereCondition () {
         // Returns the buffer itself, so appending to it changes the WHERE clause of this query.
         return whereCondition;
      }

      
      /**
       *  Returns the value of a field.
       *
       *  @return the value of field groupBy
       */
      public String getGroupBy () {
         return groupBy;
      }
      
      
      /**
       *  Returns the value of a field.
       *
       *  @return the value of field having
       */
      public String getHaving () {
         return having;
      }

      
      /**
       *  Returns the value of a field.
       *
       *  @return the value of field orderBy
       */
      public String getOrderBy () {
         return orderBy;
      }

      
      /**
       *  Returns the value of a field.
       *
       *  @return the value of field withTable
       */
      public String getWithTable () {
         return withTable;
      }

      
      /**
       *  Sets the value of a field.
       *
       *  @param value the value to set
       */
      public void setSelectedFields(String value) {
         selectedFields = value;
      }

      
      /**
       *  Sets the value of a field.
       *
       *  @param value the value to set
       */
      public void setTables(String value) {
         tables = value;
      }

      
      /**
       *  Sets the value of a field.
       *
       *  @param value the value to set
       */
      public void setGroupBy(String value) {
         groupBy = value;
      }

      
      /**
       *  Sets the value of a field.
       *
       *  @param value the value to set
       */
      public void setHaving(String value) {
         having = value;
      }

      
      /**
       *  Sets the value of a field.
       *
       *  @param value the value to set
       */
      public void setOrderBy(String value) {
         orderBy = value;
      }

      
      /**
       *  Sets the value of a field.
       *
       *  @param value the value to set
       */
      public void setWithTable(String value) {
         withTable = value;
      }

   }

}
