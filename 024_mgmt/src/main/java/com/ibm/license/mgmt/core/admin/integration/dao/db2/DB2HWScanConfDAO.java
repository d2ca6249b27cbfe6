/*
 * Implements the hardware scan DAO against the ADM.DIVISION and ADM.CUSTOMER tables with prepared
 * statements on the connection of the current DB2Transaction from TransactionManagerFactory.
 * Update methods bind values, execute, and close only their statement; the connection belongs to
 * the transaction and is neither closed nor committed here. Finder methods run a customer-division
 * join and hand the open statement and result set to HWScanConfIterator. The GUID rule and
 * IBM_USE_ONLY go through ControlHandlerBO instead of SQL, with SlmException rewrapped as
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

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class DB2HWScanConfDAO implements IHWScanConfDAO {
    public static final String COPYRIGHT =
        "(C) Copyright Sample Vendor Ltd 2001,2010. All rights reserved."; 
    
    private static String SQL_UPDATE_DIVISION_TIMESTAMP =
        "UPDATE ADM.DIVISION "
        + "SET CREATION_TIME=CREATION_TIME";
    /**
     * Bind order is start date, rate type, rate value, then customer id; every division row of
     * that customer is updated, and a customer with no divisions updates no rows without error.
     */
    private static String SQL_UPDATE_SCHEDULE_BY_CUSTOMER =
        "UPDATE ADM.DIVISION as DIVISION "
        + "SET DIVISION.HWINV_START_DATE=?, "
        + "DIVISION.HWINV_RATE_TYPE=?, "
        + "DIVISION.HWINV_RATE_VALUE=? "
        + "WHERE DIVISION.CUSTOMER_ID = ?";
    /**
     * Writes a disabled flag, so the value bound is the inverse of the properties' virtual value.
     */
    private static String SQL_UPDATE_VIRTUAL_BY_CUSTOMER =
        "UPDATE ADM.DIVISION as DIVISION "
        + "SET DIVISION.HWINV_VIRTUAL_DISABLED= ? "
        + "WHERE DIVISION.CUSTOMER_ID = ?";
    private static String SQL_UPDATE_SCHEDULE_BY_DIVISION =
        "UPDATE ADM.DIVISION as DIVISION "
        + "SET DIVISION.HWINV_START_DATE= ?, "
        + "DIVISION.HWINV_RATE_TYPE= ?, "
        + "DIVISION.HWINV_RATE_VALUE= ? "
        + "WHERE DIVISION.ID = ?";
    private static String SQL_UPDATE_VIRTUAL_BY_DIVISION =
        "UPDATE ADM.DIVISION as DIVISION "
        + "SET DIVISION.HWINV_VIRTUAL_DISABLED= ? "
        + "WHERE DIVISION.ID = ?";
    /**
     * The inner join drops any division whose CUSTOMER_ID has no customer row; the column order
     * here must match the read order in HWScanConfIterator.nextObject.
     */
    private static String SQL_FIND_HWSCANCONF_BY_CUSTOMER =
        "SELECT CUSTOMER.NAME, DIVISION.ID, DIVISION.NAME " +
        "FROM ADM.DIVISION as DIVISION, ADM.CUSTOMER AS CUSTOMER " + 
        "WHERE CUSTOMER.ID = DIVISION.CUSTOMER_ID AND CUSTOMER.ID = ?";
    private static String SQL_FIND_HWSCANCONF_BY_DIVISION =
        "SELECT CUSTOMER.NAME, DIVISION.ID, DIVISION.NAME " +
        "FROM ADM.DIVISION as DIVISION, ADM.CUSTOMER AS CUSTOMER " +  
        "WHERE CUSTOMER.ID = DIVISION.CUSTOMER_ID AND DIVISION.ID = ?";
     
   
  /* (non-Javadoc)
   * @see com.ibm.license.mgmt.core.admin.integration.dao.IHWScanConfDAO#updateScheduleByCustomer(long, com.ibm.license.mgmt.core.admin.dto.HWScanConfProperties)
   */
  public void updateScheduleByCustomer(long customerId,
      HWScanConfProperties scanConf) throws DAOException {
              
      PreparedStatement pstmt = null;
      Connection con = null;
      // The cast fails with ClassCastException if the current transaction is not a DB2Transaction.
      DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
              .getTransactionManager().getTransaction();
      try {            
          con = transaction.getConnection();
          pstmt = con.prepareStatement(SQL_UPDATE_SCHEDULE_BY_CUSTOMER);           
          // The start date is turned into a Timestamp from its millisecond value; a null start
          // date throws NullPointerException, which is not caught as SQLException, although the
          // finally block still closes the statement.
          SqlUtility.setGmtTimestamp(pstmt, 1, 
                                     new Timestamp(scanConf.getScanStartDate().getTime()));
          pstmt.setInt(2, scanConf.getScanRateType());
          pstmt.setInt(3, scanConf.getScanRateValue());
          pstmt.setLong(4, customerId);
          // The updated row count is ignored, so an unknown customer id completes silently.
          pstmt.executeUpdate();

      } catch (SQLException e) {
          throw new DB2DAOException(e);
      } finally {
          // Only the statement is closed; the connection stays open for the enclosing transaction.
          SqlUtility.closeStatement(pstmt);
      }   
  }

  /* (non-Javadoc)
   * @see com.ibm.license.mgmt.core.admin.integration.dao.IHWScanConfDAO#updateScheduleByDivision(long, com.ibm.license.mgmt.core.admin.dto.HWScanConfProperties)
   */
  public void updateScheduleByDivision(long divisionId,
      HWScanConfProperties scanConf) throws DAOException {
      PreparedStatement pstmt = null;
      Connection con = null;
      DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
              .getTransactionManager().getTransaction();
      try {            
          con = transaction.getConnection();
          pstmt = con.prepareStatement(SQL_UPDATE_SCHEDULE_BY_DIVISION);
          SqlUtility.setGmtTimestamp(pstmt, 1, 
                  new Timestamp(scanConf.getScanStartDate().getTime()));
          pstmt.setInt(2, scanConf.getScanRateType());
          pstmt.setInt(3, scanConf.getScanRateValue());
          pstmt.setLong(4, divisionId);
          pstmt.executeUpdate();

      } catch (SQLException e) {
          throw new DB2DAOException(e);
      } finally {
          SqlUtility.closeStatement(pstmt);
      }

  }

  /* (non-Javadoc)
   * @see com.ibm.license.mgmt.core.admin.integration.dao.IHWScanConfDAO#updateVirtualByCustomer(long, com.ibm.license.mgmt.core.admin.dto.HWScanConfProperties)
   */
  public void updateVirtualByCustomer(long customerId,
          HWScanConfProperties scanConf) throws DAOException {
      
      PreparedStatement pstmt = null;
      Connection con = null;
      DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
              .getTransactionManager().getTransaction();
      try {            
          con = transaction.getConnection();           
          pstmt = con.prepareStatement(SQL_UPDATE_VIRTUAL_BY_CUSTOMER);
          // Maps virtual value 0 to disabled 1 and any other value, such as 1 or 2, to disabled 0.
          pstmt.setInt(1,(scanConf.getScanVirtualValue()==0)? 1:0 );
          pstmt.setLong(2, customerId);
          pstmt.executeUpdate();

      } catch (SQLException e) {
          throw new DB2DAOException(e);
      } finally {
          SqlUtility.closeStatement(pstmt);
      }   
  }

  /* (non-Javadoc)
   * @see com.ibm.license.mgmt.core.admin.integration.dao.IHWScanConfDAO#updateVirtualByDivision(long, com.ibm.license.mgmt.core.admin.dto.HWScanConfProperties)
   */
  public void updateVirtualByDivision(long divisionId,
          HWScanConfProperties scanConf) throws DAOException {
      PreparedStatement pstmt = null;
      Connection con = null;
      DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
              .getTransactionManager().getTransaction();
      try {            
          con = transaction.getConnection();
          pstmt = con.prepareStatement(SQL_UPDATE_VIRTUAL_BY_DIVISION);
          // Same inversion as the customer-wide update, limited to the division with this id.
          pstmt.setInt(1,(scanConf.getScanVirtualValue()==0)? 1:0 ); 
          pstmt.setLong(2, divisionId);
          pstmt.executeUpdate();

      } catch (SQLException e) {
          throw new DB2DAOException(e);
      } finally {
          SqlUtility.closeStatement(pstmt);
      }

  }

  /* (non-Javadoc)
   * @see com.ibm.license.mgmt.core.admin.integration.dao.IHWScanConfDAO#updateGuidRule(java.lang.String)
   */
  public void updateGuidRule(String computerGuidRule)
          throws DAOException {   

      Statement stmt = null;
      try {
          ControlHandlerBO cb=new ControlHandlerBO();
          // The rule is stored under the COMPUTER_GUID_RULE control key through ControlHandlerBO,
          // not through the prepared-statement path; its SlmException error code and text
          // parameters carry over into the DAOException.
          cb.setValue("COMPUTER_GUID_RULE", computerGuidRule);
      } catch (SlmException se) {
          throw new DAOException(se.getErrorCode(), se.getTextParameters());
      }
       finally {
          SqlUtility.closeStatement(stmt);
      }
  }

  /* (non-Javadoc)
   * @see com.ibm.license.mgmt.core.admin.integration.dao.IHWScanConfDAO#findIBMUseOnly()
   */
  public boolean findIBMUseOnly() throws DAOException {
      try{
          ControlHandlerBO cb=new ControlHandlerBO();
          String ibmUseOnlyStr=cb.getValue("IBM_USE_ONLY");
          // Boolean.valueOf gives true only for the text "true" in any letter case; "TRUE" yields
          // true, while "yes", "1" or a null value yield false.
          return Boolean.valueOf(ibmUseOnlyStr).booleanValue();
      }catch (SlmException se) {
          throw new DAOException(se.getErrorCode(), se.getTextParameters());
      }
    
  }

  /* (non-Javadoc)
   * @see com.ibm.license.mgmt.core.admin.integration.dao.IHWScanConfDAO#findByCustomer(long)
   */
  public IResultIterator findByCustomer(long customerId) throws DAOException {

      PreparedStatement pstmt = null;
      ResultSet rs = null;
      DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
              .getTransactionManager().getTransaction();
      Connection con = null;
      try {            
          con = transaction.getConnection();
          pstmt = con.prepareStatement(SQL_FIND_HWSCANCONF_BY_CUSTOMER);
          pstmt.setLong(1, customerId);
          rs = pstmt.executeQuery();           
          // On success the statement and result set stay open and pass to the iterator, which
          // reads rows from them; this method does not close them.
          return new HWScanConfIterator(pstmt, rs);
      } catch (SQLException e) {
          // On a SQL failure both resources are released before wrapping, so a failed prepare or
          // query does not leave them open.
          DB2Utility.close(rs);
          DB2Utility.close(pstmt);
          throw new DB2DAOException(e);
      } catch (RuntimeException e) {
          DB2Utility.close(rs);
          DB2Utility.close(pstmt);
          throw e;
      }
  }


  /* (non-Javadoc)
   * @see com.ibm.license.mgmt.core.admin.integration.dao.IHWScanConfDAO#findByDivision(long)
   */
  public IResultIterator findByDivision(long divisionId) throws DAOException {

      PreparedStatement pstmt = null;
      ResultSet rs = null;
      DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
              .getTransactionManager().getTransaction();
      Connection con = null;
      try {            
          con = transaction.getConnection();
          pstmt = con.prepareStatement(SQL_FIND_HWSCANCONF_BY_DIVISION);
          pstmt.setLong(1, divisionId);
          rs = pstmt.executeQuery();           
          // Same ownership hand-off as findByCustomer; the query matches at most the one division
          // with this id.
          return new HWScanConfIterator(pstmt, rs);
      } catch (SQLException e) {
          DB2Utility.close(rs);
          DB2Utility.close(pstmt);
          throw new DB2DAOException(e);
      } catch (RuntimeException e) {
          DB2Utility.close(rs);
          DB2Utility.close(pstmt);
          throw e;
      }
  }
   
 /**
  * Turns each result row into a HWScanConfProperties for callers walking the IResultIterator.
  */
 private class HWScanConfIterator extends DB2ResultIterator {
     
     public HWScanConfIterator(Statement stmt, ResultSet rs) {
         super(stmt, rs);
     }
     
     public Object nextObject() throws SQLException {
         
         HWScanConfProperties prop = new HWScanConfProperties();
         // The index runs 1, 2, 3 to match CUSTOMER.NAME, DIVISION.ID, DIVISION.NAME in both
         // SELECTs; reordering those columns requires reordering these reads. The schedule and
         // virtual fields are never set here.
         int index=1;
         prop.setCustomerName(SqlUtility.getString(rs,index++));
         prop.setDivisionId(SqlUtility.getLong(rs, index++));
         prop.setDivisionName(SqlUtility.getString(rs, index++));
         return prop;
     }   
 }

}
