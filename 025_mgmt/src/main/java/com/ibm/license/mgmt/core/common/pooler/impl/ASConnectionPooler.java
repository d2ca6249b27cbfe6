package com.ibm.license.mgmt.core.common.pooler.impl;

import com.ibm.license.mgmt.core.common.pooler.ConnectionPooler;
import com.ibm.license.mgmt.core.common.pooler.ConnectionPoolerManager;
import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Connection Pooler (Singleton).
 * Thin wrapper for AppServer datasource (JNDI lookup) 
 * 
 */
public final class ASConnectionPooler extends ConnectionPoolerManager
                                                 implements ConnectionPooler {

   static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
   
   
   //Trace generator
   private TraceHandler.TraceFeeder trace = null;
   
   //Singleton  
   private static volatile ASConnectionPooler pooler = null;

   //Datasource
   private DataSource ds = null;  
   
   //Db JNDI name used to look up the data source
   private static String dbJndiName = null;

   //Messages 
   private SlmMessage msg;
   private MessageGenerator.MessageFeeder feeder;
   private Object[] messageParms = null;
   
   /**
    * Setter for db jndi name, used to init a datasource instance. 
    * @param jndiName
    */
   public static final void setDbJndiName(String jndiName) {
      // Must be set before the first getInstance call. Once the singleton exists, a new name has
      // no effect.
      dbJndiName = jndiName;
   }
   
   /**
    * Private constructor - pooler creator
    *
   */
   private ASConnectionPooler() throws CmnException {
      //Init of Trace generator
      trace = new TraceHandler.TraceFeeder(this);
      trace.entry("ASConnectionPooler constructor");
      //Only external implementation is supported
      trace.trace("Database connection pooler: using external implementation");      
      
      // If init throws, no instance is stored and the next getInstance call tries again.
      init();
      
      trace.trace("Data source intialized.");
      //Trace exit this subroutine
      trace.exit("ASConnectionPooler constructor");      
   }

   
   /**
    * Init method.
    * This method:
    * <ul>
    * <li>Validates configuration parameters</li>
    * <li>Initializes properties</li>
    * <li>Method <code>ConnectionPoolerManager.setup</code> invocation</li>
    * </ul>
    * 
    * @throws CmnException
    */  
    private void init() throws CmnException {
      //Checks config params
      if (dbJndiName == null ) {
         trace.log("Error during external pooler creation: one or more " +
                     "parameters are not set");
         // This check only fails for a null name, so the traced value is always null here.
         trace.data("Db jndi name:{0}", dbJndiName);
         throw new CmnException("CODIF1502E");
      }

      Context ctx = null;
      //Get data source by JNDI interface
      trace.trace("Initializing data source...");
      try {
         Hashtable env = new Hashtable();
         //Initialization
         env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, 
                 "com.ibm.websphere.naming.WsnInitialContextFactory");
         // The datasource name is resolved relative to java:comp/env. The WebSphere context
         // factory class must be loadable for this to succeed.
         ctx = (Context) new javax.naming.InitialContext(env).
               lookup("java:comp/env");
         //Get data source by db jndi name    
         trace.data("Looking up data source {0}...", dbJndiName);
         // The cast throws ClassCastException if the name is bound to something other than a
         // DataSource.
         ds = (DataSource) ctx.lookup(dbJndiName);
         //Close context
         ctx.close();
      } catch (NamingException ne) {
         trace.log("Error during external pooler creation: Naming exception occurred.");
         trace.data("Data source with JNDI name ={0} was not found.", dbJndiName);
         //Logging for unexpected exception  
         msg = new SlmMessage("CODIF6011E", null);
         feeder = new MessageGenerator.MessageFeeder(this.getClass());
         feeder.log(msg);
         trace.error(ne);            
         //Throw a CmnException (unexpected exception)...
         throw new CmnException(
               "CODIF0666E", new Object[] { ne.getMessage() });
      }  
      
      //Setup this database connection pooler
      try {
         //Method  invocation
         setup();
      } catch (SQLException sqle) {
         //Logging...
         trace.log("SQL exception during external pooler setup:");
         trace.log("         -> SQL errorcode : " + sqle.getErrorCode());
         trace.log("         -> SQL state     : " + sqle.getSQLState());
         trace.log("         -> SQL message   : " + sqle.getMessage());
         //Array that contains message parameters 
         messageParms = new Object[] {
               new Integer(sqle.getErrorCode()),
               sqle.getSQLState(),
               sqle.getMessage(), };   
         //Logging...
         msg = new SlmMessage("CODIF2809E", messageParms);
         feeder = new MessageGenerator.MessageFeeder(this.getClass());
         feeder.log(msg);  
         trace.error(sqle);            
         //Throw a CmnException (unexpected exception)...
         throw new CmnException(
               "CODIF0666E", new Object[] { sqle.getMessage() });
      }
   }

   /**
    * Pooler instance getter.
    * 
    * @return pooler is one of connection poolers
    * @throws CmnException 
    *         if a problem with the creation of this database connection 
    *         pooler arises
    */
   public static ASConnectionPooler getInstance() 
      throws CmnException {
      // The unsynchronized check skips locking once the pooler exists. The second check inside the
      // lock stops two waiting threads from each building a pooler.
      if (pooler == null) {
         synchronized (ASConnectionPooler.class) {
            if (pooler == null) {
               pooler = new ASConnectionPooler();                             
            }
         }
      }
      return pooler;
   }
   
   /**
    * Setup.
    * In this class it is not necessary (Pooling is managed by AppServer).
    */
   public void setup() throws SQLException {
      // Do nothing
   }
   
   /**
    * Shutdown.
    * In this class it is not necessary (Pooling is managed by AppServer).
    */
   public void shutdown() throws SQLException {
      // Do nothing
   }  
   
   /**
    * Obtain a database connection.
    * @param holdingClass The name of the class that asked for the connection.
    * @return conn the new connection
    * @throws SQLException if database communication error occurs
    */
   public Connection getConnection(String holdingClass)
                              throws SQLException {
      Connection conn = ds.getConnection();
      // Connections are returned with auto-commit off, so callers must commit or roll back
      // themselves.
      conn.setAutoCommit(false);
      return conn;   
   }
   
   /**
    * Obtain a database connection.
    * @return conn
    *             The new connection.
    * @throws SQLException
    * If database communication error occurs.
    */
   public Connection getConnection()
                              throws SQLException {
      Connection conn = ds.getConnection();
      conn.setAutoCommit(false);
      return conn;      
   }
   
   /**
    * Releases a database connection by closing it.
    * @param conn
    * the connection to be released.
    */
   public void releaseConnection(Connection conn) {
      if ( conn != null ) {
         try {
            // Closing returns the connection to the application server's pool. Failures are only
            // traced.
            conn.close();
         } catch (SQLException sqle) {
            //Logging...
            trace.log("SQL exception during connection release:");
            trace.log("         -> SQL errorcode : " + sqle.getErrorCode());
            trace.log("         -> SQL state     : " + sqle.getSQLState());
            trace.log("         -> SQL message   : " + sqle.getMessage());
            trace.error(sqle);
         }
      } else {
         // A null connection is only traced, never thrown.
         trace.log("WARNING! Cannot release db connection: the reference is null");
      }
   }

   
   /**
    * Get method for properties.
    * This method is necessary for extending to super class.
    * In this implementation no status information is available.
    * @return    a new empty List.
    */
   public List getConnectionsStatus() {
         // Each call returns a new empty list, so callers may modify it freely.
         return new ArrayList();      
   }
   
}
