/*
 * Saves EDI entities to the database one at a time. The constructor runs DBHome.initialize and
 * close runs DBHome.terminate. The first write creates one DBHome from that entity's kind and
 * reuses it for later writes, so one writer is meant for a single kind. For each entity other than
 * agentRemapping, write sets the filter's organization name and, except for deployment, resolves
 * it through setFilter. It then calls entity.save.
 */
package com.ibm.license.mgmt.core.admin.edi.db;

import com.ibm.license.mgmt.core.admin.edi.entities.EntityFilter;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.util.copyright.Copyright;

public final class DBWriter {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2001;
	
	private DBHome home;
	EntityFilter filter = null;
	
	private TraceHandler.TraceFeeder trace = null;
	
	public DBWriter() throws EdiException {
	  
	  trace = new TraceHandler.TraceFeeder(DBWriter.class);
	  trace.entry("default constructor");
	  DBHome.initialize();
	  trace.exit("default constructor");
		
	}
	
	public void write(DBEntity entity) throws EdiException {
		
	  trace.debug("write");
	  
	  // Created lazily because the entity kind is known only from the first entity written.
	  if ( home == null ) {
	    
	    home = new DBHome(entity.getName());
	    filter = new EntityFilter();
	    
	  }
	  
	  if ( !entity.getName().equals("agentRemapping") ) {
		  try {
			  filter.setStringFilter("OrganizationName", entity.getCustomerName());
			  // Skipped for deployment because DBHome.setFilter would parse the organization name
			  // as a number, and the name is still placed in the filter.
			  if (!entity.getName().equalsIgnoreCase("DEPLOYMENT")) {  
                 home.setFilter(filter);
              }
          } catch ( EdiException edi ) {
              trace.log("write: customer not found");
              throw edi;
          }
		  
	  }
	  
	  try {      
        entity.save(home);
      } catch ( EdiException edi ) {
          trace.log("Error saving the entity, skip to next one");
          throw edi;
      }

	}
	
	public void close() {
	  
	  trace.debug("write");
	  DBHome.terminate();
		
	}
	
	public void finalizeImport() {
		
	}
	
}
