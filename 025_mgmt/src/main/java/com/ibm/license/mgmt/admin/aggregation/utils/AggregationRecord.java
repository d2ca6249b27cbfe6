package com.ibm.license.mgmt.admin.aggregation.utils;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Root interface for various aggregation tables operations.
 *
 */
public interface AggregationRecord {

   /**
    * Interface fields are implicitly public, static and final, so this constant is inherited by
    * every implementing class. The explicit static final modifiers change nothing.
    */
   static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

   /**
    * Inserts the values from this instance into the specified prepared statement.
    * Each fill*Statement invokes a member method of this form:
    * <DIR> void myMethod(PreparedStatement) </DIR>
    * <BR>
    * This method must set all the correct statement parameters using the setter methods provided by
    * the DB2Utility object:
    * <UL>
    * <LI>DB2Utility.setBytes</LI>
    * <LI>DB2Utility.setByte</LI>
    * <LI>DB2Utility.setShort</LI>
    * <LI>DB2Utility.setInteger</LI>
    * <LI>DB2Utility.setLong</LI>
    * <LI>DB2Utility.setDay</LI>
    * <LI>DB2Utility.setString</LI>
    * </UL>
    * @param stmt A PreparedStatement to fill
    * @throws SQLException on SQLErrors
    */
   void insertIntoStatement(PreparedStatement stmt)
                                   throws SQLException;

   /**
    * Return the name of the table that this record belongs to
    * @return the name of the table that this record belongs to
    */
   String getTableName();

   /**
    * Return the sql-insert statement that can be used to insert a record
    * @return the sql-insert statement that can be used to insert a record
    */
   String getSqlInsertStatement();

   /**
    * Return the sql-delete statement that can be used to delete a record
    * @return the sql-delete statement that can be used to delete a record
    */
   String getSqlDeleteStatement();
}
