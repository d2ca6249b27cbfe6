/*
 * Reads all entities of one kind from the database and passes them to a DBContentHandler in
 * batches of at most 1000. The constructor runs DBHome.initialize and close runs DBHome.terminate,
 * and setContentHandler must be called before load. For each id from DBHome, load creates an
 * entity through EntityFactory, loads it and collects it. It then sends the remainder and calls
 * endData.
 */
package com.ibm.license.mgmt.core.admin.edi.db;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.core.admin.edi.entities.EntityFactory;
import com.ibm.license.mgmt.core.admin.edi.entities.EntityFilter;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.EdiBundle;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.ArrayList;
import java.util.List;

public final class DBReader {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2001;
	
	private DBContentHandler handler;
	private TraceHandler.TraceFeeder trace = null;
	/**
	 * Passed to EntityFactory for each entity; among the kinds it builds, only the deployment
	 * mapping entity takes it.
	 */
	private boolean useExtId = false;
	
	public DBReader(boolean useExtId) throws EdiException {
	  
	  trace = new TraceHandler.TraceFeeder(DBReader.class);
	  trace.entry("default constructor");
	  DBHome.initialize();
	  this.useExtId = useExtId;
	  trace.exit("default constructor");
	}
	
	public void setContentHandler(DBContentHandler handler) {
		
		this.handler = handler;
		
	}
	
	/**
	 * The same type text is matched case-sensitively by DBHome and EntityFactory but
	 * case-insensitively for the topology check. Entities that fail to load are reported with
	 * CODCL7043E and skipped. For example, 2500 ids that all load give batches of 1000, 1000 and
	 * 500, and then endData.
	 */
	public void load(String entityType, EntityFilter filter) throws EdiException {
		
	  trace.entry("load: "+entityType);

	  DBHome home = new DBHome(entityType);
	  
	  home.setFilter(filter);
	  
      long[] oids;
	  // When the handler names an organization, topology uses only that customer's oid instead of
	  // the ids from home.find().
	  if (entityType.equalsIgnoreCase("TOPOLOGY") 
	                       && handler.getOrganizationToFilter() != null) {
	    oids = new long[1];

        try {
          CustomerBO custBO = CustomerBO.findByName(handler.getOrganizationToFilter());
          if (custBO == null){
            // A null lookup result is turned into an exception so the same catch reports
            // CODCL7044E for a missing organization.
            throw new SlmException("");
          }
          
          oids[0] = custBO.getOid();
        } catch (SlmException ex) {
            EdiBundle.printMessage("CODCL7044E", new Object[] { handler.getOrganizationToFilter() }, this.getClass().getName(), "load");
            throw new EdiException();
        }	    
	  } else {
		oids = home.find();
      }

	  // One list is reused for every batch, because callHandler empties it after each handoff.
	  ArrayList list = new ArrayList(1000);
	  
	  // Load, parse and return the entities from the DBHome in batches of
	  // 1000
	  trace.debug("number of entities = "+oids.length);
	  for(int i = 0; i < oids.length; i++) {

	    // Create an instance of the entity
	    DBEntity entity = EntityFactory.createDBEntity(entityType, this.useExtId);

	    // Load the entity from the DBHome
	    try {
	      entity.load(oids[i], home);
	    } catch (EdiException ex) {
		  EdiBundle.printMessage("CODCL7043E",null, this.getClass().getName(), "load");
	      continue;
	    }
	    
	    // Add the entity to the array list
	    list.add(entity);
	    
		// Send an array of entities to the handler if the maximum amount is reached.
		if(list.size() >= 1000) { callHandler(list); }
	    
	  }
	  
      // Call the handler with the remaining data
	  callHandler(list);
	  
	  // Notify the handler of the end of data
	  handler.endData();
	  
	  trace.exit("load: "+entityType);

		
	}
	
	/**
	 * Skips the handler for an empty batch. It copies the list into a new array before clearing,
	 * so the handler keeps its entities after the list is reused.
	 */
	private void callHandler(List list) throws EdiException {
		
      trace.debug("callHandler: "+list.size());
      
	  if(list.size() == 0) {return;}
	  
	  DBEntity[] entities = new DBEntity[list.size()];
	  
	  list.toArray(entities);
	  
	  handler.handleEntities(entities);
	  
	  list.clear();
		
	}
	
	public void close() {
	  
	  trace.debug("close");
	  DBHome.terminate();
	}
	
}
