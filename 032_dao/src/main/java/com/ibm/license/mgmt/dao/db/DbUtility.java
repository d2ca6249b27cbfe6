package com.ibm.license.mgmt.dao.db;

import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Helper methods to build SQL clauses and to convert values used in
 * database access.
 */
public class DbUtility {
  static final String COPYRIGHT =
      "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

  /**
   * Max value for END group related dates (used for current versions)
   */
  public static final Timestamp MAX_END_TIMESTAMP = Timestamp
      .valueOf("9999-12-31 00:00:00.000000");

  /**
   * Append a string to an existing WHERE clause avoiding duplication
   *
   * @param whereCondition
   *          StringBuffer containing the existing WHERE clause.
   * @param toAppend
   *          string to be appended.
   *
   * @return StringBuffer containing the final string.
   */
  public static final StringBuffer appendWhere(
      StringBuffer whereCondition,
      String toAppend) {
    // A null or empty condition leaves the buffer unchanged. The same buffer is changed and
    // returned, so a null whereCondition fails only when there is something to append.
    if (toAppend == null || toAppend.length() <= 0) {
      return whereCondition;
    }
    else {
      if (whereCondition.length()!=0) {
        // Duplicates are found by substring search. toAppend is skipped whenever its text already
        // occurs anywhere in the clause, for example "a=1" when the clause holds "a=10".
        if (whereCondition.indexOf(toAppend)==-1) {
          whereCondition.append(" AND ").append(toAppend);
        }
      }else{
        // The first condition is added without a leading AND.
        whereCondition.append(toAppend);
      }
      return whereCondition;
    }
  }

  /**
   * Build a SQL string inclusion clause (IN ('item1','item2',...)
   *
   * @param collection
   *          collection containing elements to be transformed in IN clause.
   * @return IN clause.
   */
  public static final String buildInClause(
      Collection<?> collection) {
    return innerBuildInClause(collection, true, null);
  }

  /**
   * Build a SQL string inclusion clause for Integer fields
   * (IN(0,1,2,...) The default value is used to not have empty IN clauses
   *
   * @param collection
   *          collection containing elements to be transformed in IN clause.
   * @param defaultValue
   *          default value to be used in case of an empty list.
   * @return IN clause.
   */
  public static final String buildInClauseNums(
      Collection<? extends Number> collection,
      Number defaultValue) {
    return innerBuildInClause(collection, false, defaultValue);
  }

  /**
   * Build a SQL string inclusion clause
   *
   * @param collection collection containing elements to be transformed in
   *        IN clause.
   * @param useQuotes true to add single quotes to each item
   * @param defaultValue The default value to be used in case of an empty list
   * (ignored if null)
   * @return IN clause.
   */
  private static final String innerBuildInClause(
      Collection<?> collection,
      boolean useQuotes,
      Object defaultValue) {
    StringBuilder builder = new StringBuilder();
    int i = 0;
    // Size is read once before the loop. The comma rule relies on the collection not changing
    // while it is iterated.
    int size = collection.size();
    String quote = useQuotes ? "'" : "";

    builder.append(" IN( ");
    for (Object entry : collection) {
      // quoted values get their single quotes doubled
      String value = entry.toString();
      // With quotes, a and b'c give " IN( 'a', 'b''c' )". Without quotes, 1 and 2 give " IN( 1, 2
      // )". A null element throws NullPointerException.
      builder.append(quote + (useQuotes ? value.replace("'", "''") : value) + quote);
      if (++i < size) {
        builder.append(", ");
      }
    }
    // An empty collection with default 0 gives " IN( 0 )". With a null default the list stays
    // empty: " IN(  )". The default value is never escaped.
    if (collection.isEmpty() && defaultValue != null) {
      builder.append(quote + defaultValue.toString() + quote);
    }
    builder.append(" )");
    return builder.toString();
  }

  /**
   * Returns a <i>IN</i> clause for input array of Long values.
   * <br> If the input array is null, the function returns null, while
   * if the array is empty, the function returns an IN clause with -1.
   * @param x Array of ids which must be included in the IN statement.
   * @return Sql string containing the IN clause.
   */
  public static final String buildInClause(long x[]) {
    if (x != null) {
      // BELOW FORCED A where clause impossible to verify
      if (x.length == 0) {
        return " IN (-1)";
      }
      StringBuffer stringBuffer = new StringBuffer();
      stringBuffer.append(" IN (");
      int i = 0;
      // Every id except the last gets a trailing comma. The loop leaves i at x.length - 1, and
      // that last id closes the list. For example, {3, 5} gives " IN (3,5)".
      for (i = 0; i < x.length - 1; i++) {
        stringBuffer.append(x[i]).append(",");
      }
      stringBuffer.append(x[i]).append(")");
      return stringBuffer.toString();
    }
    else {
      return null;
    }
  }

  /**
   * Returns a <i>NOT IN</i> clause for input array of Long values.
   * <br> If the input array is null, the function returns null, while
   * if the array is empty, the function returns an NOTIN clause with -1.
   * @param x Array of ids which must be included in the NOT IN statement.
   * @return Sql string containing the NOT IN clause.
   */
  public static final String buildNotInClause(long x[]) {
    if (x != null) {
      // BELOW FORCED A where clause impossible to verify
      if (x.length == 0) {
        // With no ids the clause excludes only the value -1, so it keeps every row whose column is
        // neither -1 nor null.
        return " NOT IN (-1)";
      }
      StringBuffer stringBuffer = new StringBuffer();
      stringBuffer.append(" NOT IN (");
      int i = 0;
      for (i = 0; i < x.length - 1; i++) {
        stringBuffer.append(x[i]).append(",");
      }
      stringBuffer.append(x[i]).append(")");
      return stringBuffer.toString();
    }
    else {
      return null;
    }
  }

  /**
   * Returns a <i>IN</i> clause for input array of Number values.
   * <br> If the input array is null, the function returns null, while
   * if the array is empty, the functions return an IN clause with -1.
   *
   * @param x Array of ids which must be included in the IN statement.
   * @return Sql string containing the IN clause.
   */
  public static final String buildInClause(Number[] x) {
    if (x == null) {
      return null;
    }
    if (x.length == 0) {
      return " IN (-1)";
    }
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(" IN (");
    int i = 0;
    for (i = 0; i < x.length - 1; i++) {
      // A null element throws NullPointerException.
      stringBuffer.append(x[i].toString()).append(",");
    }
    stringBuffer.append(x[i].toString()).append(")");
    return stringBuffer.toString();
  }

  /**
   * Returns a <i>IN</i> clause for input array of Integer values.
   * <br> If the input array is null, the function returns null, while
   * if the array is empty, the function returns an IN clause with -1.
   *
   * @param x Array of ids which must be included in the IN statement.
   * @return Sql string containing the IN clause.
   */
  public static final String buildInClause(int x[]) {
    if (x == null) {
      return null;
    }
    if (x.length == 0) {
      return " IN (-1)";
    }
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(" IN (");
    int i = 0;
    for (i = 0; i < x.length - 1; i++) {
      stringBuffer.append(x[i]).append(",");
    }
    stringBuffer.append(x[i]).append(")");
    return stringBuffer.toString();
  }

  /**
   * Returns a <i>IN</i> clause for input array of Short values.
   * <br> If the input array is null, the function returns null, while
   * if the array is empty, the function returns an IN clause with -1.
   *
   * @param x Array of ids which must be included in the IN statement.
   * @return Sql string containing the IN clause.
   */
  public static final String buildInClause(short x[]) {
    if (x == null) {
      return null;
    }
    if (x.length == 0) {
      return " IN (-1)";
    }
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(" IN (");
    int i = 0;
    for (i = 0; i < x.length - 1; i++) {
      stringBuffer.append(x[i]).append(",");
    }
    stringBuffer.append(x[i]).append(")");
    return stringBuffer.toString();
  }

  /**
   * Build a SQL string inclusion clause (IN ('item1','item2',...)
   *
   * @param items array of strings with the elements of the clause.
   * @return IN clause.
   */
  public static final String buildInClause(
      String... items) {
    // Calling with no items gives " IN(  )", because no default value is passed.
    return innerBuildInClause(Arrays.asList(items), true, null);
  }

  /**
   * Build a SQL string ranging clause with Gmt values
   *
   * @param tableName table name for context columns.
   * @param constant the constant Date in between start and end
   * @param startField name of column containing start date.
   * @param endField name of column containing end date.
   * @param isLeftLimitIncluded left limit included or not.
   * @param isRigthLimitIncluded right limit included or not.
   * @return ranging clause.
   */
  public static final String buildGmtBetweenClause(
      String tableName,
      Date constant,
      String startField,
      String endField,
      boolean isLeftLimitIncluded,
      boolean isRigthLimitIncluded) {
    // With both limits included the result is "( t.start<=X AND t.end>=X) ", where X is the
    // printed constant. The column is on the left, so "<=" means the start is at or before the
    // constant.
    String leftMark = isLeftLimitIncluded ? "<=" : "<";
    String rightMark = isRigthLimitIncluded ? ">=" : ">";
    return "( " + tableName + "." + startField + leftMark
        + DB2Utility.printGmtDate(constant) + " AND " + tableName + "."
        + endField + rightMark + DB2Utility.printGmtDate(constant) + ") ";
  }

  /**
   * Build a SQL string ranging clause (BETWEEN ... AND ...) with Gmt values
   *
   * @param tableName table name for context columns.
   * @param constant the constant Date in between start and end
   * @param startField name of column containing start date.
   * @param endField name of column containing end date.
   * @return BETWEEN clause.
   */
  public static final String buildGmtBetweenClause(
      String tableName,
      Date constant,
      String startField,
      String endField) {
    // SQL BETWEEN includes both ends, so a constant equal to the start or end value matches.
    return DB2Utility.printGmtDate(constant) + " BETWEEN "
        + tableName + "." + startField + " AND " + tableName + "." + endField;
  }

  /**
   * Build a SQL string ranging clause (BETWEEN ... AND ...) with Day values
   *
   * @param tableName table name for context columns.
   * @param constant the constant Date in between start and end
   * @param startField name of column containing start date.
   * @param endField name of column containing end date.
   * @return BETWEEN clause, or null if the date is null.
   */
  public static final String buildDayBetweenClause(
      String tableName,
      Date constant,
      String startField,
      String endField) {
    // A null result is skipped when it is passed to appendWhere.
    if (constant != null) {
      return DB2Utility.printDay(constant) + " BETWEEN "
          + tableName + "." + startField + " AND " + tableName + "." + endField;
    }
    else {
      return null;
    }
  }

  /**
   * Build a SQL string ranging clause (BETWEEN ... AND ...)
   *
   * @param tableName table name for context column..
   * @param dateField name of column to be bound in between provided constants.
   * @param startDate start date for between clause.
   * @param endDate end date for between clause.
   * @return BETWEEN clause, or null if a date is null.
   */
  public static final String buildDayBetweenClause(
      String tableName,
      String dateField,
      Date startDate,
      Date endDate) {
    // Both dates must be non-null. Otherwise the result is null, which appendWhere skips.
    if (startDate != null && endDate != null) {
      return tableName + "." + dateField + " BETWEEN "
          + DB2Utility.printDay(startDate) + " AND "
          + DB2Utility.printDay(endDate) + " ";
    }
    else {
      return null;
    }
  }

  /**
   * Build a SQL string clause for the overlap of two intervals, the
   * first expressed with gmt dates
   *
   * @param tableName table name for fields
   * @param startTimestampField start timestamp name field
   * @param endTimestampField end timestamp name field
   * @param startDate start date constant
   * @param endDate end date constant
   * @return string containing the overlap clause
   */
  public static final String buildGmtExtendedBetweenClause(
      String tableName,
      String startTimestampField,
      String endTimestampField,
      Date startDate,
      Date endDate) {
    // Two intervals overlap when each starts no later than the other ends. For example, range
    // 10-20 matches a row 15-30 (10 <= 30 and 20 >= 15) but not a row 21-30, because 20 >= 21
    // fails.
    return "("
        + DB2Utility.printGmtDate(startDate) + " <=" + tableName + "."
        + endTimestampField + " AND " + DB2Utility.printGmtDate(endDate)
        + " >= " + tableName + "." + startTimestampField + ") ";

  }

  /**
   * Build a SQL string clause for the overlap of two intervals, the
   * first expressed with gmt dates
   *
   * @param tableName table name for fields
   * @param startTimestampField start timestamp name field
   * @param endTimestampField end timestamp name field
   * @param startDate start date constant
   * @param endDate end date constant
   * @param isStartDateIncluded start limit included or not
   * @param isEndDateIncluded end limit included or not
   * @return string containing the overlap clause
   */
  public static final String buildGmtExtendedBetweenClause(
      String tableName,
      String startTimestampField,
      String endTimestampField,
      Date startDate,
      Date endDate,
      boolean isStartDateIncluded,
      boolean isEndDateIncluded) {
    // The flags cross over: isEndDateIncluded sets the test of startDate against the row's end
    // column, and isStartDateIncluded sets the test of endDate against the row's start column.
    String leftMark = isEndDateIncluded ? "<=" : "<";
    String rightMark = isStartDateIncluded ? ">=" : ">";
    return "("
        + DB2Utility.printGmtDate(startDate) + leftMark + tableName + "."
        + endTimestampField + " AND " + DB2Utility.printGmtDate(endDate)
        + rightMark + tableName + "." + startTimestampField + ") ";

  }

  /**
   * Build a SQL string clause for the overlap of two day intervals
   *
   * @param tableName table name for fields
   * @param startDayField start day name field
   * @param endDayField end day name field
   * @param startDay start day constant
   * @param endDay end day constant
   * @return string containing the overlap clause, or null if a day is null
   */
  public static final String buildDayExtendedBetweenClause(
      String tableName,
      String startDayField,
      String endDayField,
      Date startDay,
      Date endDay) {
    if (startDay != null && endDay != null) {
      // This is the same overlap test as buildGmtExtendedBetweenClause, applied to day values.
      return "("
          + DB2Utility.printDay(startDay) + " <=" + tableName + "."
          + endDayField + " AND " + DB2Utility.printDay(endDay)
          + " >= " + tableName + "." + startDayField + ") ";
    }
    else {
      return null;
    }
  }

  /**
   * Generates a WHERE clause to be used on Usage for hierarchical navigation
   * and filter.
   *
   * @return SQL code for WHERE clause
   */
  public static final String buildUsageAgentClause(
      Long divisionOids[],
      Long agentOids[]) {
    StringBuffer result = new StringBuffer();
    // -- result stays empty when both parameters are null
    if (divisionOids != null) {
      // Long[] binds to the Number[] overload. An empty array gives " IN (-1)", and a null element
      // throws.
      appendWhere(result, "adm.usage_comp.division_id"
          + buildInClause(divisionOids));
    }
    if (agentOids != null) {
      appendWhere(result, "adm.usage_comp.agent_id"
          + buildInClause(agentOids));
    }
    return result.toString();
  }

  /**
   * Returns a SqlQuery object selecting the product ids joined with the
   * product hierarchy, filtered by the given condition on the hierarchy column.
   * <br> Method takes in input the tree level from which navigate the hierarchy
   * (PRODUCT=1, VERSION=2, RELEASE=3) and the condition.
   * @param treeLevel The level from which the GUI is navigating
   * PRODUCT=1, VERSION=2, RELEASE=3.
   * @param idCondition The condition applied to the hierarchy column.
   * @return The SqlQuery built.
   */
  public static final SqlUtility.SqlQuery buildNavigateHierarchyClause(int treeLevel,
      String idCondition) {
    SqlUtility.SqlQuery query = null;
    // -- Decide which result return
    String fieldName = getCompHierFieldName(treeLevel);
    // A product row matches when its id is the release, version or product id of a hierarchy row,
    // and the column chosen by treeLevel satisfies idCondition. idCondition is added after a
    // single space, for example " IN (1,2)".
    query = new SqlUtility.SqlQuery("adm.swproduct.id", "adm.swproduct, adm.swprod_hier",
        "(adm.swproduct.id = adm.swprod_hier.release_id OR "
        + "adm.swproduct.id = adm.swprod_hier.version_id OR "
        + "adm.swproduct.id = adm.swprod_hier.product_id ) AND "
        + fieldName + " " + idCondition);


    return query;
  }

  /**
   * Build a SQL string for hierarchical navigation of product component
   * "where" clause.
   * See method body to understand how this behaves
   *
   * @param table initialized table to whom add the hier table if necessary
   * @param fieldName Context information
   * @param fieldCondition condition of the field
   * @param treeLevel level in the hierarchy (product/version/release)
   *        from which navigate
   * @param isConditionOnRelease true if the returned column is the release
   * @return column identifier
   */
  public static final String buildCmpHierClause(
      SqlUtility.SqlQuery table,
      String fieldName,
      String fieldCondition,
      int treeLevel,
      boolean isConditionOnRelease) {
    String result = null;
    String startClause = null;
    StringBuffer where = table.getWhereCondition();
    // Level 3 filters the given column directly, with no join. Levels 2 and 1 join adm.swprod_hier
    // and return the other end of the hierarchy link.
    if (treeLevel == 3) {
      // -- Condition based on fieldName
      result = fieldName;
    }
    else { // 1/2 level
      if (treeLevel == 2) {
        // -- Filter on version
        if (isConditionOnRelease) {
          // -- Clause on version
          startClause = fieldName + " = adm.swprod_hier.version_id";
          // -- Result returned is release
          result = "adm.swprod_hier.release_id";
        }
        else {
          // -- Clause on release
          startClause = fieldName + " = adm.swprod_hier.release_id";
          // -- result returned is version
          result = "adm.swprod_hier.version_id";
        }

      }
      else if (treeLevel == 1) {
        // -- Filter on product
        if (isConditionOnRelease) {
          // -- Clause on product
          startClause = fieldName + " = adm.swprod_hier.product_id";
          // -- Result returned is release
          result = "adm.swprod_hier.release_id";
        }
        else {
          // -- Clause on release
          startClause = fieldName + " = adm.swprod_hier.release_id";
          // -- result returned is product
          result = "adm.swprod_hier.product_id";
        }
      }
      // Only levels 1 and 2 reach this join with a join condition set.
      table.innerJoinTable("adm.swprod_hier", startClause);
    }
    // A null fieldCondition adds no filter. Only the join and the returned column then apply.
    if (fieldCondition != null) {
      appendWhere(where, result + " " + fieldCondition);
    }
    return result;
  }
  /**
   * Returns a subquery selecting the products with inventory status 0
   * for the given customer.
   */
  public static String buildDiscoveryDisabledProductClause(Long customerId) {
    // customerId is concatenated as text. For example, 42 gives "(Select PRODUCT_ID from
    // adm.entitlement where INV_STATUS = 0 and CUSTOMER_ID = 42)". A null gives "CUSTOMER_ID =
    // null", which matches no row.
    final String subquery = "Select PRODUCT_ID from adm.entitlement" +
		" where INV_STATUS = 0 and CUSTOMER_ID = " + customerId;
	return "(" + subquery + ")";
}
  /**
   * Returns field name for Composite hierarchy to be used
   */
  public static String getCompHierFieldName(int treeLevel) {
    String fieldName = null;
    // Any treeLevel other than 2 or 3, including 0 and negative values, maps to the product
    // column.
    if (treeLevel == 3) {// release
      fieldName = "adm.swprod_hier.release_id";
    }
    else if (treeLevel == 2) {// version
      fieldName = "adm.swprod_hier.version_id";
    }
    else {// product
      fieldName = "adm.swprod_hier.product_id";
    }
    return fieldName;
  }

  /**
   * Returns a long[] starting from a Collection of Long objects
   *
   * @param oids The collection containing the Long objects
   * @return long[] Array of primitive longs
   */

  public static final long[] sqlGetOidsArray(Collection oids) {
    // Each element must be a non-null Long, or the copy throws ClassCastException or
    // NullPointerException. The length comes from size(), so the collection must not change during
    // the copy.
    long[] oidsArray = new long[oids.size()];
    Iterator oidsIterator = oids.iterator();

    for (int i = 0; i < oidsArray.length; i++) {
      oidsArray[i] = ((Long) oidsIterator.next()).longValue();
    }

    return oidsArray;
  }

  public static final Long[] sqlGetOidsArray(long[] oids) {

    // A null input gives null, and an empty input gives an empty array.
    if (oids == null) return null;
    Long[] oidsArray = new Long[oids.length];

    for (int i = 0; i < oids.length; i++) {
      oidsArray[i] = new Long(oids[i]);
    }

    return oidsArray;
  }

  public static final long[] sqlGetOidsArray(Long[] oids) {
    if (oids == null) return null;
    long[] oidsArray = new long[oids.length];

    for (int i = 0; i < oids.length; i++) {
      // A null element throws NullPointerException.
      oidsArray[i] = oids[i].longValue();
    }

    return oidsArray;
  }

  /**
   * This method returns an ArrayList with the oids present in the source
    * enumeration
   *
   * @param oidsEnumeration where to extract the oids
   * @return oidsList containing the values
   */

  public static final ArrayList getOidsList(Enumeration oidsEnumeration) {
    ArrayList oidsList = new ArrayList();

    // Keeps the enumeration order, duplicates and null elements. The enumeration is used up
    // afterwards.
    while (oidsEnumeration.hasMoreElements()) {
      Object tempId = oidsEnumeration.nextElement();
      oidsList.add(tempId);
    }

    return oidsList;
  }

  /**
   * Returns a boolean from 1/0.
   */
  public static final boolean shortToBoolean(short x){
    // Only 1 is true. 0, 2 and -1 are all false.
    return (x == 1 ? true : false);
  }

  public static final short booleanToShort(boolean x){
    return (x == true ? (short)1 : (short)0);
  }

  /**
   * Useful method to not check null values
   * @return The result for an optional equality
   */
  public static final boolean optEqualsTo(
      Object o1,
      Object o2) {
    // Two nulls are equal. Otherwise o1.equals(o2) decides, so an asymmetric equals gives a
    // different result when the arguments are swapped.
    return (o1 == null) ? (o2 == null) : o1.equals(o2);
  }
}
