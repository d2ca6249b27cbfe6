/*
 * Reads and writes hardware scan settings kept on ADM.DIVISION rows, either for one division or
 * for every division of a customer, plus two global values held through ControlHandlerBO. Every
 * SQL method takes the current DB2Transaction from TransactionManagerFactory and works on its
 * connection; no commit or rollback happens here, so the transaction is used as the caller finds
 * it. Update methods close their statement in finally, while the find methods hand the open
 * statement and result set to HWScanConfIterator, which turns each row into a
 * HWScanConfProperties. SQL errors surface as DB2DAOException and ControlHandlerBO errors as
 * DAOException.
 */
package com.ibm.license.mgmt.core.admin.integration.dao.db2;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.core.admin.dto.HWScanConfProperties;
import com.ibm.license.mgmt.core.admin.integration.dao.IHWScanConfDAO;
import com.ibm.license.mgmt.core.system.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.IResultIterator;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2DAOException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2ResultIterator;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class DB2HWScanConfDAO implements IHWScanConfDAO
{
  public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
  
 
  
  private static String SQL_UPDATE_DIVISION_TIMESTAMP = 
      "UPDATE ADM.DIVISION SET CREATION_TIME=CREATION_TIME";
  
  /**
   * Customer-level variant: one execution rewrites the schedule columns on every division row of
   * that customer, so any per-division schedule under it is overwritten.
   */
  private static String SQL_UPDATE_SCHEDULE_BY_CUSTOMER = 
      "UPDATE ADM.DIVISION as DIVISION SET DIVISION.HWINV_START_DATE=?, DIVISION.HWINV_RATE_TYPE=?, " +
      "DIVISION.HWINV_RATE_VALUE=? WHERE DIVISION.CUSTOMER_ID = ?";
  
  /**
   * The column records whether virtual scanning is disabled, so the update methods store the
   * inverse of the scan-virtual value.
   */
  private static String SQL_UPDATE_VIRTUAL_BY_CUSTOMER = 
      "UPDATE ADM.DIVISION as DIVISION SET DIVISION.HWINV_VIRTUAL_DISABLED= ? WHERE DIVISION.CUSTOMER_ID = ?";
  
  private static String SQL_UPDATE_SCHEDULE_BY_DIVISION = 
      "UPDATE ADM.DIVISION as DIVISION SET DIVISION.HWINV_START_DATE= ?, DIVISION.HWINV_RATE_TYPE= ?, DIVISION.HWINV_RATE_VALUE= ? " +
      "WHERE DIVISION.ID = ?";
  
  private static String SQL_UPDATE_VIRTUAL_BY_DIVISION = 
      "UPDATE ADM.DIVISION as DIVISION SET DIVISION.HWINV_VIRTUAL_DISABLED= ? WHERE DIVISION.ID = ?";
 
  /**
   * The join returns one row per division of the customer with customer name, division id and
   * division name, in that column order, which HWScanConfIterator.nextObject reads by position.
   */
  private static String SQL_FIND_HWSCANCONF_BY_CUSTOMER =
      "SELECT CUSTOMER.NAME, DIVISION.ID, DIVISION.NAME " +
      "FROM ADM.DIVISION as DIVISION, ADM.CUSTOMER AS CUSTOMER " +
      "WHERE CUSTOMER.ID = DIVISION.CUSTOMER_ID " +
      "AND CUSTOMER.ID = ?";

  /**
   * Same columns and column order as the customer query, but filtered on DIVISION.ID instead of
   * the customer.
   */
  private static String SQL_FIND_HWSCANCONF_BY_DIVISION =
      "SELECT CUSTOMER.NAME, DIVISION.ID, DIVISION.NAME " +
      "FROM ADM.DIVISION as DIVISION, ADM.CUSTOMER AS CUSTOMER " +
      "WHERE CUSTOMER.ID = DIVISION.CUSTOMER_ID " +
      "AND DIVISION.ID = ?";

  
  /* (non-Javadoc)
   * @see com.ibm.license.mgmt.core.admin.integration.dao.IHWScanConfDAO#updateScheduleByCustomer(long, com.ibm.license.mgmt.core.admin.dto.HWScanConfProperties)
   */
  public void updateScheduleByCustomer(long customerId,
      HWScanConfProperties hwSchedule) throws DAOException 
  {
	PreparedStatement updateStatement = null;
	
    // The transaction comes from the factory rather than a parameter, so this update runs inside
    // whatever transaction the manager currently provides.
    DB2Transaction tx = (DB2Transaction)
    TransactionManagerFactory.getTransactionManager().getTransaction();

    try 
    {
      updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE_SCHEDULE_BY_CUSTOMER);		      
      // Parameter indexes follow the placeholder order in the SQL: start date, rate type, rate
      // value, then customer id. The start date is rebuilt from its millisecond value; a null
      // start date raises NullPointerException before execution, and the finally block still
      // closes the statement.
      SqlUtility.setGmtTimestamp(updateStatement, 1, new Timestamp(hwSchedule.getScanStartDate().getTime()));
      updateStatement.setInt(2, hwSchedule.getScanRateType());
      updateStatement.setInt(3, hwSchedule.getScanRateValue());
      updateStatement.setLong(4, customerId);
      // The affected row count is ignored, so a customer with no divisions updates nothing and
      // reports no error.
      updateStatement.executeUpdate();
    } 
    catch (SQLException sqle) 
    {
      // The SQLException is wrapped as DB2DAOException, which callers see in place of the raw JDBC
      // error.
      throw new DB2DAOException(sqle);
    } 
    finally 
    {
      // Runs on success and failure; only the statement is closed, since the connection belongs to
      // the transaction.
      SqlUtility.closeStatement(updateStatement);
    } // finally
  } // updateScheduleByCustomer

  /**
   * update some values in hwSchedule for a certain division id 
   * @param  divisionId - division Id
   * @param  hwSchedule - updated hwSchedule that fits the requested divisionId
   * @throws DAOException
   */
  public void updateScheduleByDivision(long divisionId,
      HWScanConfProperties hwSchedule) throws DAOException
  {
    PreparedStatement updateStatement = null;
    
    DB2Transaction tx = (DB2Transaction)
    TransactionManagerFactory.getTransactionManager().getTransaction();

    try 
    {
      updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE_SCHEDULE_BY_DIVISION);              
      // Same binding order as the customer variant, with the division id as fourth parameter, so
      // only that division's schedule changes.
      SqlUtility.setGmtTimestamp(updateStatement, 1, new Timestamp(hwSchedule.getScanStartDate().getTime()));
      updateStatement.setInt(2, hwSchedule.getScanRateType());
      updateStatement.setInt(3, hwSchedule.getScanRateValue());
      updateStatement.setLong(4, divisionId);
      updateStatement.executeUpdate();
    } 
    catch (SQLException sqle) 
    {
      throw new DB2DAOException(sqle);
    } 
    finally 
    {
      SqlUtility.closeStatement(updateStatement);
    } // finally
  } // updateScheduleByDivision

  /**
   * update the virtual scan setting for all divisions of a certain customer id 
   * @param  customerId - customer Id
   * @param  hwSchedule - updated hwSchedule that fits the requested customerId
   * @throws DAOException
   */
  public void updateVirtualByCustomer(long customerId,
      HWScanConfProperties hwSchedule) throws DAOException
  {
    PreparedStatement updateStatement = null;
    
    DB2Transaction tx = (DB2Transaction)
    TransactionManagerFactory.getTransactionManager().getTransaction();

    try 
    {
      updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE_VIRTUAL_BY_CUSTOMER);              
      // Inverts the flag: scanVirtualValue 0 stores 1 (disabled), and any other value, for example
      // 1 or 2, stores 0 (enabled), on every division of the customer.
      updateStatement.setInt(1, hwSchedule.getScanVirtualValue() == 0 ? 1 : 0);
      updateStatement.setLong(2, customerId);
      updateStatement.executeUpdate();
    } 
    catch (SQLException sqle) 
    {
      throw new DB2DAOException(sqle);
    } 
    finally 
    {
      SqlUtility.closeStatement(updateStatement);
    } // finally
  } // updateVirtualByCustomer

  /**
   * update the virtual scan setting for a certain division id 
   * @param  divisionId - division Id
   * @param  hwSchedule - updated hwSchedule that fits the requested divisionId
   * @throws DAOException
   */
  public void updateVirtualByDivision(long divisionId,
      HWScanConfProperties hwSchedule) throws DAOException
  {
    PreparedStatement updateStatement = null;
    
    DB2Transaction tx = (DB2Transaction)
    TransactionManagerFactory.getTransactionManager().getTransaction();

    try 
    {
      updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE_VIRTUAL_BY_DIVISION);              
      // Same inversion as updateVirtualByCustomer for a single division: a value of 0 writes
      // HWINV_VIRTUAL_DISABLED = 1.
      updateStatement.setInt(1, hwSchedule.getScanVirtualValue() == 0 ? 1 : 0);
      updateStatement.setLong(2, divisionId);
      updateStatement.executeUpdate();
    } 
    catch (SQLException sqle) 
    {
      throw new DB2DAOException(sqle);
    } 
    finally 
    {
      SqlUtility.closeStatement(updateStatement);
    } // finally
  } // updateVirtualByDivision
  
  /**
   * update guid rule => guid rule does not refer to a specific customer / division, 
   *                       therefore all divisions are influenced
   * @throws DAOException
   */
  public void updateGuidRule(String guidRule) throws DAOException 
  {
    Statement updateStatement = null;
    
    try 
    {
      // The rule is stored as the COMPUTER_GUID_RULE control value through ControlHandlerBO rather
      // than in ADM.DIVISION, which is why it applies to all divisions at once.
      ControlHandlerBO controlHandler = new ControlHandlerBO();
                        
      controlHandler.setValue("COMPUTER_GUID_RULE", guidRule);
    } 
    catch (SlmException slme) 
    {
      // The SlmException's error code and text parameters are copied into the DAOException so the
      // message keeps its parameters.
      throw new DAOException(slme.getErrorCode(), slme.getTextParameters());
    } 
    finally 
    {
      SqlUtility.closeStatement(updateStatement);
    } // finally
  } // updateGuidRule

  /**
   * find IBM_USE_ONLY from control-table
   * @return value of IBM_USE_ONLY as boolean
   * @throws DAOException
   */
  public boolean findIBMUseOnly() throws DAOException
  {
    try
    {
      ControlHandlerBO controlHandler = new ControlHandlerBO();
      String ibmUseOnlyString = controlHandler.getValue("IBM_USE_ONLY");
      
      // Boolean.valueOf yields true only for "true" in any letter case; null, empty or any other
      // text gives false.
      return (Boolean.valueOf(ibmUseOnlyString)).booleanValue();
    }
    catch( SlmException slme )
    {
      throw new DAOException(slme.getErrorCode(), slme.getTextParameters());
    }
  } // findIBMUseOnly
  
  /** 
   * find HWScanConf data for a customerId to be supplied data will be: customer-name,
   *                                                                   division-id
   *                                                                   and division-name
   * this routine returns a resultIterator for found records
   * 
   * @param customerId
   * @return iterator over the found records
   * @throws DAOException
   */
  public IResultIterator findByCustomer(long customerId) throws DAOException 
  {
    PreparedStatement queryStatement = null;
    ResultSet         rs             = null;
    
    DB2Transaction tx = (DB2Transaction)
    TransactionManagerFactory.getTransactionManager().getTransaction();

    try 
    {
      queryStatement = tx.getConnection().prepareStatement(SQL_FIND_HWSCANCONF_BY_CUSTOMER);
      queryStatement.setLong(1, customerId);
      rs = queryStatement.executeQuery();

      // On success the statement and result set are not closed here; they stay open inside the
      // returned iterator, which reads rows from them.
      return new HWScanConfIterator(queryStatement, rs);
    } 
    catch (SQLException sqle) 
    {
      // No iterator exists on this path, so both resources are closed here, result set first,
      // before the wrapped exception is thrown.
      DB2Utility.close(rs);
      DB2Utility.close(queryStatement);

      throw new DB2DAOException(sqle);
    }
    catch (RuntimeException sqle)
    {
      // RuntimeExceptions get the same cleanup and are rethrown unchanged, so a failure before the
      // iterator is built leaves neither resource open.
      DB2Utility.close(rs);
      DB2Utility.close(queryStatement);

      throw sqle;
    } // catch RuntimeException
  } // findByCustomer
  
  /** 
   * find HWScanConf data for a divisionId to be supplied data will be: customer-name,
   *                                                                   division-id
   *                                                                   and division-name
   * this routine returns a resultIterator for found records
   * 
   * @param divisionId
   * @return iterator over the found records
   * @throws DAOException
   */
  public IResultIterator findByDivision(long divisionId) throws DAOException 
  {
    PreparedStatement queryStatement = null;
    ResultSet         rs             = null;
    
    DB2Transaction tx = (DB2Transaction)
    TransactionManagerFactory.getTransactionManager().getTransaction();

    try 
    {
      queryStatement = tx.getConnection().prepareStatement(SQL_FIND_HWSCANCONF_BY_DIVISION);
      queryStatement.setLong(1, divisionId);
      rs = queryStatement.executeQuery();

      // Same hand-off as findByCustomer: the iterator keeps the statement and result set open for
      // reading.
      return new HWScanConfIterator(queryStatement, rs);
    } 
    catch (SQLException sqle) 
    {
      DB2Utility.close(rs);
      DB2Utility.close(queryStatement);

      throw new DB2DAOException(sqle);
    }
    catch (RuntimeException sqle)
    {
      DB2Utility.close(rs);
      DB2Utility.close(queryStatement);

      throw sqle;
    } // catch RuntimeException
  } // findByDivision

 
  /**
   * Inner class that adapts rows of the two find queries into HWScanConfProperties objects,
   * reading from the result set held by its DB2ResultIterator base.
   */
  private class HWScanConfIterator extends DB2ResultIterator 
  {
    public HWScanConfIterator(Statement stmt, ResultSet rs) 
    {
      super(stmt, rs);
    } // HWScanConfIterator

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.util.integration.dao.db2.DB2ResultIterator#nextObject()
     */
    public Object nextObject() throws SQLException
    {
      // Only customer name, division id and division name are filled, from columns 1 to 3 in the
      // SELECT order; schedule and virtual fields are not set here.
      HWScanConfProperties hwScan = new HWScanConfProperties();
      
      hwScan.setCustomerName(SqlUtility.getString(rs, 1));
      hwScan.setDivisionId(SqlUtility.getLong(rs, 2));
      hwScan.setDivisionName(SqlUtility.getString(rs, 3));
      
      return hwScan;
    } // nextObject
  } // HWScanConfIterator
} // DB2HWScanConfDAO
