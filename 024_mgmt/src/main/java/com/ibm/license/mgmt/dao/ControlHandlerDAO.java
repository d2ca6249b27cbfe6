package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**   
 *<p>Purpose: Operates on data in adm schema's control table.</p>
 */
public class ControlHandlerDAO extends DAO
{

   static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

   //Constants

   private static final String SQL_GET_VALUE =
      "SELECT value FROM adm.control WHERE name = ?";
   private static final String SQL_SET_VALUE =
      "UPDATE adm.control SET value = ? WHERE name = ?";

   /** Normal trace tool instance. */
   static TraceHandler.TraceFeeder strace =
           new TraceHandler.TraceFeeder(ControlHandlerDAO.class);

   protected ControlHandlerDAO()
   {
      tableName = "adm.control";
   }

   /**
    * The getValue method retrieves the value of the named control item
    * from the adm control table.
    * This method uses the connection passed into the method.
    * @param controlName the control item name to retrieve.
    * @param con the open db connection to use.
    * @return the value from the database.
    * @throws SlmException
    */
   public String getValue(String controlName, Connection con)
      throws SlmException
   {
      // The caller owns the connection. It is neither obtained nor released here, so the caller
      // decides when to commit and close.
      strace.debug("getValue( " + controlName + ", connection )");
      strace.jdata("getValue",controlName);

      String value = null;

      PreparedStatement st = null;
      ResultSet rst = null;

      try
      {
         st = con.prepareStatement(SQL_GET_VALUE);
         st.setString(1, controlName);

         rst = st.executeQuery();
         // This path does not test rst.next(). It relies on DB2Utility.forceNextResultSet to
         // position on the row, so what happens when no row has this name is up to that helper.
         // Use getOptValue where the entry may be absent.
         DB2Utility.forceNextResultSet(rst);
         value = rst.getString(1);
         strace.jdata("getValue",value);
      }
      catch (SQLException e)
      {
         strace.jerror("getValue",e);
         throw SqlUtility.sqlToSlmException(e);
      }
      finally
      {
         // don't complain if we can't close.
         DB2Utility.close(rst);
         // The statement is closed only after the result set it produced.
         DB2Utility.close(st);
      }
      return value;
   }

   /**
    *   Use this method to retrieve an optional control
    *   table entry. If no entry exists, it is NOT created
    *   in the table and null is returned to the caller.
    *
    *   @param controlName the control item name to retrieve.
    *   @return the value of the control item, or null
    *   @see DB2Utility
    */
   public static String getOptValue(String controlName)
      throws SlmException
   {
      strace.debug("getOptValue( " + controlName + ")");
      strace.jdata("getOptValue",controlName);

      String value = null;

      PreparedStatement st = null;
      ResultSet rst = null;
      // This method takes its own connection and always hands it back in the finally block, so
      // callers need not supply one.
      Connection con = getConnection();

      try
      {
         st = con.prepareStatement(SQL_GET_VALUE);
         st.setString(1, controlName);

         rst = st.executeQuery();
         // No matching row yields null and nothing is inserted. Callers must treat null as the
         // entry being absent.
         if ( !rst.next() ) // no row found
         {
            value = null;
         }
         else
         {
            value = DB2Utility.getString(rst,1);
         }
         // A null value is traced as the text "null".
         strace.jdata("getOptValue",(value!=null?value:"null"));
      }
      catch (SQLException e)
      {
         strace.jerror("getOptValue",e);
         throw SqlUtility.sqlToSlmException(e);
      }
      finally
      {
         // don't complain if we can't close.
         DB2Utility.close(rst);
         DB2Utility.close(st);
         // The connection is released last, after the result set and statement created on it are
         // closed.
         releaseConnection(con);
      }
      return value;
   }

   /**
    * The setValue method sets the value of the named control item
    * in the adm control table.  If the value passed in is null then
    * NULL is set in the database.  This method uses the connection passed
    * into the method.
    * @param con the open db connection to use.
    * @param controlName the control item name to set.
    * @param newValue the new value.
    * @throws SlmException
    */
   public void setValue(Connection con, String controlName, String newValue)
      throws SlmException
   {
      strace.debug("setValue( connection, " + controlName + ", " + newValue + " )");

      PreparedStatement st = null;

      try
      {
         // This is an UPDATE only. If no row has this name, zero rows change, the count from
         // executeUpdate is ignored and no error is raised. The entry must already exist.
         st = con.prepareStatement(SQL_SET_VALUE);
         // The binding order follows SQL_SET_VALUE: the value is parameter 1 and the name is
         // parameter 2. A null newValue writes SQL NULL.
         st.setString(1, newValue);
         st.setString(2, controlName);
         st.executeUpdate();
         strace.jdata("setValue( connection, " + controlName + ", " + newValue + " )","update executed");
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
      // Entries are addressed by name, and no insert path exists, so rows can only be changed,
      // never created, through this DAO.
      throw new UnsupportedOperationException("Insert not supported for ControlHandlerDAO");
   }

   protected DAO.PersistentVO doLoad(Connection con, long id) throws SlmException
   {
      throw new UnsupportedOperationException("Load not supported for ControlHandlerDAO");
   }

   protected void doUpdate(Connection con, List<DAO.PersistentVO> voList) throws SlmException
   {
      
      // Items that are not ControlVO are skipped without error.
      for(DAO.PersistentVO vo: voList)
      {
         String controlName = null;
         if(vo instanceof ControlVO)
         {
            ControlVO controlVO = (ControlVO)vo;
            setValue(con, controlVO.getName(), controlVO.getValue());
         }
      }
   }

   public DAO.PersistentVO load(long id) throws SlmException
   {
      strace.debug("load(" + id + ")");
      // Rows are keyed by name, not by a numeric id, so callers must use load(String).
      throw new UnsupportedOperationException("load(long oid) not supported for ControlHandlerDAO use load(String oid) instead");
            
   }

   public DAO.PersistentVO load(String oid) throws SlmException
   {
      strace.debug("load(" + oid + ")");
      
      Connection con = null;
      
      try
      {
         con = getConnection();
         // The connection is released in the finally block whether doLoad returns or throws.
         return doLoad(con, oid);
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
         
         // The single VO is wrapped in a list so the shared doUpdate path is reused. No
         // transaction is begun here.
         ArrayList<DAO.PersistentVO> voList = new ArrayList<DAO.PersistentVO>();
         voList.add(vo);
         
         doUpdate(con, voList);
      }
      finally
      {
         releaseConnection(con);
      }
   }
   
   /**
    * The doLoad method retrieves the value of the named control item
    * from the adm control table.
    * This method uses the connection passed into the method.
    * 
    * @param con the open db connection to use.
    * @param controlName the control item name to retrieve.
    * @return the VO representing the control item
    * @throws SlmException
    */
   protected DAO.PersistentVO doLoad(Connection con, String controlName)
      throws SlmException
   {
      String value = getValue( controlName, con);

      ControlVO controlVO = new ControlVO(controlName, value);
      
      return controlVO;
   }
   
   /**
    * The loadWithTransaction method retrieves the named control item
    * from the adm control table inside its own transaction.
    * @param oid the control item name to retrieve.
    * @return the VO representing the control item
    * @throws SlmException
    */
   public DAO.PersistentVO loadWithTransaction(String oid) throws SlmException
   {
      strace.debug("loadWithTransaction(" + oid + ")");
      
      ITransactionManager   itm = TransactionManagerFactory.getTransactionManager();
      Connection con = null;
      DAO.PersistentVO vo = null;
      
      try
      {
         // The transaction begins before the connection is obtained. In the finally block the
         // connection is released before end() is called.
         itm.begin();
         con = getConnection();
         vo = doLoad(con, oid);
         itm.commit();
      }
      catch (SlmException e)
      {
         // An SlmException from the load is rethrown unchanged after rollback. A
         // TransactionException from begin or commit becomes SlmException CODDB2005E.
         itm.rollback();
         trace.jerror("loadWithTransaction(" + oid + ")", e);  
         throw e;  
      }
      catch (TransactionException ex)
      {
         itm.rollback();
         trace.jerror("loadWithTransaction(" + oid + ")", ex);  
         throw new SlmException("CODDB2005E");
      }
      finally
      {
         releaseConnection(con);
         itm.end();
      }
      return vo;
   }
   
   /**
    * The updateWithTransaction method sets the value of the control item
    * described by the VO in the adm control table inside its own transaction.
    * If the value is null then NULL is set in the database.
    * @param vo the control item to write.
    * @throws SlmException
    */
   public void updateWithTransaction(DAO.PersistentVO vo) throws SlmException
   {
      strace.debug("updateWithTransaction()");
      
      ITransactionManager   itm = TransactionManagerFactory.getTransactionManager();
      Connection con = null;
      
      try
      {
         itm.begin();
         con = getConnection();
         
         // This follows the same begin, commit, rollback and release order as loadWithTransaction.
         // A VO of another type commits with no row changed.
         ArrayList voList = new ArrayList();
         voList.add(vo);
         
         doUpdate(con, voList);
         itm.commit();
      }
      catch (SlmException e)
      {
         itm.rollback();
         trace.jerror("updateWithTransaction()", e);  
         throw e;  
      }
      catch (TransactionException ex)
      {
         itm.rollback();
         trace.jerror("updateWithTransaction()", ex);  
         throw new SlmException("CODDB2005E");
      }
      finally
      {
         releaseConnection(con);
         itm.end();
      }
   }
   
   public static class ControlVO extends PersistentVO
   {
      private String name;
      private String value;
      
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
      public String toString()
      {
         // For example, name "x" with value null prints "(name=x, value=null)".
         return "(name=" + name + ", value=" + value + ")";
      }
      public ControlVO(String name, String value)
      {
         super();
         this.name = name;
         this.value = value;
      }
   }
   
}
