/*
 * Lists the database object ids for one kind of EDI entity and translates between customer names
 * and customer ids. The constructor fixes the entity type from its name, and setFilter turns the
 * filter's organization name into customerId. findByFilter then uses that customerId to pick ids
 * for the type. The static initialize prepares encryption, a connection pool and four static
 * caches, and terminate releases the pool and empties the caches; both are synchronized on the
 * class. getCustomerName and getCustomerId serve the entity classes through those caches and fall
 * back to CustomerBO on a miss, so initialize must have run before they are called.
 */
package com.ibm.license.mgmt.core.admin.edi.db;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.core.admin.edi.entities.EntityFilter;
import com.ibm.license.mgmt.core.pooler.SlmPoolerFactory;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.EdiBundle;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public final class DBHome {

  static final String COPYRIGHT = Copyright.COPYRIGHT_2001;
  
  // DB layer entities
  static final short DB_DIVISION         = 1;
  static final short DB_NODE             = 2;
  static final short DB_TOPOLOGY         = 7;
  static final short DB_RUNTIME          = 8;
  static final short DB_BUNDLE           = 10;
  static final short DB_AGENT_REMAPPING  = 11;

  /**
   * Size passed to SlmPoolerFactory.initialize, so at most this many pooled connections are
   * requested.
   */
  static final int MAX_DB_CONNECTION = 2;
  static final String ERROR_CRYPTO_INITIALIZATION = "errorCryptoInitialization";
  
  // -- Attributes
  // Filter (depend on the "entity type")
  private EntityFilter filter            = null;
  /**
   * Stays -1 until setFilter resolves an organization, so findByFilter called before setFilter
   * queries with -1.
   */
  private long         customerId        = -1;
  
  private short entityType; 
  /**
   * Shared by every DBHome user in the JVM; a single terminate call ends the pool for every reader
   * and writer, because nothing counts how many are open.
   */
  private static boolean dbInitialized = false;
  
  private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(DBHome.class);
  
  /**
   * Static caches created by initialize; customersName is keyed by customer id and customersID by
   * customer name, and both live until terminate clears them.
   */
  private static HashMap componentsID; 
  private static HashMap entitlementsID;
  private static HashMap customersName;
  private static HashMap customersID;
  
  /**
   * Names are matched exactly and case-sensitively, e.g. "Node" gives DB_NODE, while "node" fails
   * with message CODCL7047E and an EdiException.
   */
  public DBHome(String entityName) throws EdiException {
    
    trace.entry("constructor("+entityName+")");
    
	if ( entityName.equals("ScanGroup") ) {
	  entityType = DBHome.DB_DIVISION;
	} else if ( entityName.equals("Node") ) {
	  entityType = DBHome.DB_NODE;
	} else if ( entityName.equals("Topology") ) {
	  entityType = DBHome.DB_TOPOLOGY;
	} else if ( entityName.equals("Deployment") ) {
	  entityType = DBHome.DB_BUNDLE;
	} else if ( entityName.equals("agentRemapping")) {
      entityType = DBHome.DB_AGENT_REMAPPING;
	} else {
	  trace.log("Entity name not valid");
	  EdiBundle.printMessage("CODCL7047E", new Object[] { entityName }, this.getClass().getName(), "DBHome");
	  throw new EdiException();
	} 
	  
  }

    /**
     * Runs its body only once until terminate resets the flag. A failure in encryption setup is
     * only reported and does not stop the pool from starting. A pool failure becomes an
     * EdiException and leaves dbInitialized false, so the next call retries.
     */
    public static synchronized void initialize() throws EdiException {
	  
	  if ( !dbInitialized ) {
	    try {
          try {
            // initialize EncryptionAlgorithm 
            EncryptionAlgorithm.init(Boolean.valueOf(
                SlmSystem.getInstance().getProperty("fipsEnabled")), 
                SlmRoot.getInstance().getBasePath());
          } catch (Exception e) {
            EdiBundle.printMessage(ERROR_CRYPTO_INITIALIZATION, null, "DBHome", "initialize");
          }
          
          // Reached even if encryption setup failed, because that failure is caught inside the
          // inner try.
          SlmPoolerFactory.initialize(MAX_DB_CONNECTION);
	      dbInitialized = true;
	    } catch (Throwable t) {
		    throw new EdiException();
		}
        // The caches are created only after the pool started; a failed start throws before this
        // point, so the maps stay unset.
        componentsID = new HashMap();
        entitlementsID = new HashMap();
        customersName = new HashMap();
        customersID = new HashMap();
	  }
	  
	}

  /**
   * Clears the caches but keeps the map objects; a later initialize replaces them with new maps
   * because dbInitialized is false again.
   */
  public static synchronized void terminate(){
    
    if ( dbInitialized ) {
      SlmPoolerFactory.terminate();
      dbInitialized = false;
    }

    if ( componentsID != null) {
      componentsID.clear();
      entitlementsID.clear();
      customersName.clear();
      customersID.clear();
    }
    
  }
  
  long[] find() throws EdiException {
    // Find all the OIDs of the entities that match the filter
    long[] oids = findByFilter();
    
    return oids;
  }
  
  /**
   * Division and node ids come from database queries for customerId. For topology and deployment
   * the customer id itself is the single result, e.g. customerId 42 gives {42}, and the entity's
   * load receives that customer oid. Any other type, agentRemapping included, reports CODCL7053E.
   * Every exception in the lookup, including the one thrown for an unknown type, is traced and
   * rethrown as a new EdiException.
   */
  public long[] findByFilter() throws EdiException {
    // Find all the OIDs of the entities that match the filter and return them
    // in an array of long integers.
    
    trace.debug("findByFilter");

    Enumeration en;
    try {
      switch ( entityType ) {
      case DBHome.DB_DIVISION:
        // Find all divisions belonging to the customer identified by
        // the field 'customerId'.
        en = DivisionBO.findByCustomer(customerId, SlmSystem
            .getAllowedClockSkew(), SlmSystem.getScanGracePeriod());
        break;
      case DBHome.DB_NODE:
        // Find all nodes belonging to the organization identified by
        // the field 'customerId'.
        en = NodeBO.findByCustomerEnum(customerId);
        break;
      case DBHome.DB_TOPOLOGY:
        // The topology is handled for a single customer.
        Vector v = new Vector();
        v.add(new Long(customerId));
        en = v.elements();
        break;
      case DBHome.DB_BUNDLE:
        Vector vector = new Vector();
        vector.add(new Long(customerId));
        en = vector.elements();
        break;
      default:
        trace.log("findByFilter: wrong entity type : " + entityType);
        EdiBundle.printMessage("CODCL7053E", null, this.getClass().getName(), "findByFilter");
        throw new EdiException();
      }
    } catch (Exception ex) {
      trace.error(ex);
      throw new EdiException();
    }

    // Insert all the OIDs to be returned into an array of long integers.
    return extractIds(en);
  }

  long[] findAll() throws EdiException {
    
    trace.debug("findAll");
    
    long[] oids = findByFilter();
    
    return oids;    
    
  }
  
  /*
   * Collects the ids into an array and returns it
   * @param en enumeration of entity ids
   */
  private long[] extractIds(Enumeration en) {
    
    ArrayList entries = new ArrayList();
    while ( en.hasMoreElements() ) entries.add(en.nextElement());
    
    long[] ids = new long[entries.size()];
    for (int i=0; i< ids.length; i++) {
        ids[i] = ((Long)entries.get(i)).longValue(); 
    }
    
    return ids;
    
  }
  
  /**
   * A null filter keeps the previous filter and customerId. For deployment the organization name
   * must be numeric text, e.g. "17" gives 17; non-numeric text throws NumberFormatException rather
   * than EdiException. Other types resolve the name through getCustomerId, which throws
   * EdiException for an unknown customer.
   */
  public void setFilter(EntityFilter filter) throws EdiException {
    
    // Save the filter in a variable to be used by the method
    // findByFilter(). If no instance of EntityFilter is provided,
    // nothing is changed.
    
    if ( filter == null ) {
      return;
    }

    trace.debug("setFilter(" + filter.toString() + ")");
    
    this.filter = filter;
    
    String customerName = filter.getStringFilter("OrganizationName");
    
    if (entityType != DBHome.DB_BUNDLE) {
    	customerId = getCustomerId(customerName); 
    } else { // for deployment the OrganizationName is the Id
    	String cusId = customerName;
    	customerId =  Long.parseLong(cusId);
    }
    
    // Stored under a Long key.
    customersName.put(new Long(customerId),customerName);
    
  }
    
  public EntityFilter getFilter(){
    
    return filter;
    
  }
  
  // Methods used by the DB entities

  public static String getCustomerName(long customerId) throws EdiException {
    
    String name = "";
    
    try {
		
      String KEY = Long.toString(customerId);
    
      if ( customersName.containsKey(Long.toString(customerId)) ) {
    	return (String)customersName.get(KEY);
      } else {
        try {
          CustomerBO cust = new CustomerBO();
          cust.load(customerId);
          name = cust.getName();
          customersName.put(KEY, name);
        } catch (Exception ex) {
          trace.error(ex);
          EdiBundle.printMessage("CODCL7019E", null, DBHome.class.getName(), "getCustomerName");
          throw new EdiException();
        }
      }
	
    } catch (Exception ex) {
      ex.printStackTrace();
      trace.jerror("dbHome",ex);
    }
    
    return name;
  }

  /**
   * A cache hit returns at once. A missing customer reports CODCL7044E with the name and throws
   * EdiException, and no negative result is cached.
   */
  public static long getCustomerId(String customerName) throws EdiException {
    
    if (customersID.containsKey(customerName)) {
      return ((Long)customersID.get(customerName)).longValue();
    }
    
    try { 
      CustomerBO customer = CustomerBO.findByName(customerName);
      
      if ( customer == null ) {
        throw new Exception("The customer with given name does not exist.");
      }
      long oid = customer.getOid();
      customersID.put(customerName, new Long(oid));
      return oid;
      
    } catch (Exception ex) {
      trace.error(ex);
      EdiBundle.printMessage("CODCL7044E", new Object[] { customerName }, DBHome.class.getName(), "getCustomerId");
      throw new EdiException();
    }
    
  }

}
