/*
 * Reads and writes single values in the per-customer control table, where a row is found by
 * customer id together with control name. getValue and setValue each run one prepared statement on
 * a connection the caller supplies, and turn any SQLException into an SlmException. load and
 * update take a connection from the base class, go through doLoad and doUpdate, and release the
 * connection in finally. The insert hook and the id-only load hook reject every call with the same
 * error code.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**   
 *<p>Purpose: Operates on data in adm schema's customer_control table.</p>
 */
public class CustomerControlDAO extends DAO
{

   static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

   //Constants

   private static final String SQL_GET_VALUE =
      "SELECT value FROM adm.customer_control " +
      "WHERE customer_id = ? AND name = ?";
         
   private static final String SQL_SET_VALUE =
      "UPDATE adm.customer_control SET value = ? " +
      "WHERE customer_id = ? AND name = ?";

   /** Normal trace tool instance. */
   static TraceHandler.TraceFeeder strace =
           new TraceHandler.TraceFeeder(CustomerControlDAO.class);

   protected CustomerControlDAO()
   {
      tableName = "adm.customer_control";
   }

   /**
    * The value column is read with getString(1) without a rst.next() check here, so positioning on
    * the first matching row is left to DB2Utility.forceNextResultSet.
    */
   public String getValue(long customerId, String controlName, Connection con)
      throws SlmException
   {
      strace.debug("getValue(" + customerId + ", " + controlName + ", connection )" );
      
      String value = null;

      PreparedStatement st = null;
      ResultSet rst = null;

      try
      {
         st = con.prepareStatement(SQL_GET_VALUE);
         st.setLong(1, customerId);
         st.setString(2, controlName);

         rst = st.executeQuery();
         // A fresh ResultSet cursor sits before the first row, so it must be advanced before any
         // column can be read.
         DB2Utility.forceNextResultSet(rst);
         value = rst.getString(1);
         strace.jdata("getValue",value);
      }
      catch (SQLException e)
      {
         strace.jerror("getValue",e);
         // The result set and statement are still closed in finally before this converted
         // exception reaches the caller.
         throw SqlUtility.sqlToSlmException(e);
      }
      finally
      {
         // don't complain if we can't close.
         DB2Utility.close(rst);
         DB2Utility.close(st);
      }
      return value;
   }

   /**
    * Parameters are bound in placeholder order: the new value first, then the customer id, then
    * the name. A null newValue is bound as-is. The executeUpdate count is ignored, so when no row
    * matches, nothing is written, no row is created and no error is raised.
    */
   public void setValue(Connection con, long customerId, String controlName, String newValue)
      throws SlmException
   {
      strace.debug("setValue( connection, " + customerId + ", " + controlName + ", " + newValue + " )");

      PreparedStatement st = null;

      try
      {
         st = con.prepareStatement(SQL_SET_VALUE);
         st.setString(1, newValue);
         st.setLong(2, customerId);
         st.setString(3, controlName);
         st.executeUpdate();
         strace.jdata("setValue( connection, " + customerId + ", " + controlName + ", " + newValue + " )", "update executed" );
      }
      catch (SQLException e)
      {
         strace.jerror("setValue",e);
         throw SqlUtility.sqlToSlmException(e);
      }
      finally
      {
         // don't complain if we can't close.
         DB2Utility.close(st);
      }
   }

   protected void doInsert(Connection con, List<DAO.PersistentVO> voList) throws SlmException
   {
      // Rows cannot be added through this DAO, so the error is traced and then thrown.
      SlmException e = new SlmException("CODIF0667E");
      strace.jerror("doInsert",e);
      throw e;
   }
   
   /**
    * A customer id alone does not identify a row, so this overload always fails; the
    * three-argument doLoad is the working path.
    */
   protected DAO.PersistentVO doLoad(Connection con, long customerId) throws SlmException
   {
      SlmException e = new SlmException("CODIF0667E");
      strace.jerror("doLoad",e);
      throw e;
   }
   
   protected void doUpdate(Connection con, List<DAO.PersistentVO> voList) throws SlmException
   {
      // Any VO that is not a CustomerControlVO is skipped silently. Each matching VO issues its
      // own UPDATE on the same connection, so if one fails, the earlier updates have already been
      // executed.
      for(DAO.PersistentVO vo: voList)
      {
         String controlName = null;
         if(vo instanceof CustomerControlVO)
         {
            CustomerControlVO customerControlVO = (CustomerControlVO)vo;
            setValue(con, customerControlVO.getCustomerId(), customerControlVO.getName(), customerControlVO.getValue());
         }
      }   
   }

   public DAO.PersistentVO load(long customerId, String controlName) throws SlmException
   {
      strace.debug("load(" + customerId + ", " + controlName + ")");
      
      Connection con = null;
      
      try
      {
         // If getConnection throws, con is still null and the finally block passes null to
         // releaseConnection.
         con = getConnection();
         return doLoad(con, customerId, controlName);
      }
      finally
      {
         releaseConnection(con);
      }
   }

   public void update(DAO.PersistentVO vo) throws SlmException
   {
      Connection con = null;
      
      try
      {
         con = getConnection();
         
         // The single VO is wrapped in a list so that update can reuse the list-based doUpdate.
         ArrayList<DAO.PersistentVO> voList = new ArrayList<DAO.PersistentVO>();
         voList.add(vo);
         
         doUpdate(con, voList);
      }
      finally
      {
         releaseConnection(con);
      }
   }
   
   protected DAO.PersistentVO doLoad(Connection con, long customerId, String controlName) throws SlmException
   {
      String value = getValue(customerId, controlName, con);

      // The VO holds whatever getValue returned, including null when the column is NULL.
      CustomerControlVO customerControlVO = new CustomerControlVO(customerId, controlName, value);
      
      return customerControlVO;
   }
      
   /**
    * Every field can be changed through a setter. Because doUpdate targets the row by customer id
    * and name, changing either one makes update write to a different row.
    */
   public static class CustomerControlVO extends PersistentVO
   {
      private long customerId;
      private String name;
      private String value;
      
      public CustomerControlVO(long customerId, String name, String value)
      {
         super();
         this.customerId = customerId;
         this.name = name;
         this.value = value;
      }
      
      public void setValue(String value)
      {
         this.value = value;
      }
      public String getName()
      {
         return name;
      }
      public void setName(String name)
      {
         this.name = name;
      }
      public String getValue()
      {
         return value;
      }
      public long getCustomerId()
      {
         return customerId;
      }
      public void setCustomerId(long customerId)
      {
         this.customerId = customerId;
      }
      public String toString()
      {
         return "(customerId=" + customerId + ", name=" + name + ", value=" + value + ")";
      }
   }   
}
