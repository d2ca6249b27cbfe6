package com.ibm.license.mgmt.admin.periodictasks.actions;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.CustomerDivisionCompositeBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.admin.event.AgentInactive;
import com.ibm.license.mgmt.core.admin.event.AgentPending;
import com.ibm.license.mgmt.core.admin.event.AgentUnsupported;
import com.ibm.license.mgmt.core.admin.event.LogHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Checks the agents and logs events for agents with an unsupported version,
 * for inactive agents and for agents with a pending topology.
 */
public class AgentCheckAction extends AbstractAction {
	
	/**
	 * The copyright.
	 */
    static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001,2010. All rights reserved.";
	
	
	/**
	 * Each check calls flush right after log, so every event is written before the next one is
	 * built.
	 */
	protected LogHandler.LogFeeder log = new LogHandler.LogFeeder();

     
    /**
     * Perform the action
     */
    protected void doAction() throws SlmException {
    
         // The checks run in this order; an SlmException from one stops the ones after it.
         trace.entry("doAction");
         
                 	
         // Check for unupported agents
         checkUnsupportAgents();
        
         //check for inactive agents
         checkInactiveAgents();
        
         //check for pending agents
         checkPendingAgents();
        
         trace.exit("doAction");
    }
    
    
    /**
     * Logs an event if there are customer divisions with inactive agents.
     * 
     * @throws SlmException 
     */
    private void checkInactiveAgents() throws SlmException {    
    	
  	   trace.entry("checkInactiveAgents");
  	      	   	  
  	   // -1 means the level was never read, so the finally block restores only a level that was
  	   // actually obtained.
  	   int oldTransIso = -1;
  	
  	   // contains inactive agents for each customer division
  	   Map inactiveAgents = null;
  	  
  	   try {
  		  
  		// retrieve current transaction level
  		oldTransIso = getTransactionIsolation();
  		
  		// Uncommitted read is used only for this lookup; the previous level is restored in the
  		// finally block, whether or not the lookup succeeds.
  		setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
  		 	   
  		   
  		// retrieve the list of inactive agents for each customer's division
	   	inactiveAgents = CustomerDivisionCompositeBO
	   	.getAllDivisionsWithInactiveAgents();
  		   
  	   } catch (TransactionException e) {
  		   // The finally block still restores the isolation level before this exception leaves the
  		   // method.
  		   throw new SlmException("CODDB3007E");
  	   } finally {
  		   // restore old transaction level
  		   if (oldTransIso != -1) {
  			   // A failure to restore is only traced, so it neither replaces the lookup's
  			   // exception nor stops the logging below.
  			   try {
  				   setTransactionIsolation(oldTransIso);
  			   } catch (TransactionException e) {
  				   trace.jerror("checkInactiveAgents", e);
  			   }
  		   }
  	   }
  	
  	   // When no division has inactive agents, nothing is logged.
  	   if (!inactiveAgents.isEmpty()) {
  		
		   // A single AgentInactive event collects every division key in the map. Its customer
		   // name is taken from the first key the iterator returns.
		   AgentInactive ai = null;
		
		   // get inactive agents info  
		   for ( Iterator i = inactiveAgents.keySet().iterator(); i.hasNext();) { 
			   CustomerDivisionCompositeBO comp = (CustomerDivisionCompositeBO) i.next();
			   if (null == ai) {
				   // initialize AgentInactive
				   ai = new AgentInactive(comp.getCustomerName());
			   }
			   // Each division is recorded with the Integer value the map holds for it.
			   ai.addDivisionInfo(comp.getDivisionName(), 
					   (Integer) inactiveAgents.get(comp));
		   }
		 
		   // inactive agents have been found; generate a log event
           String logMsg = "Notify presence of inactive agent(s) for customerName: "
        	   + ai.getCustomerName();    
           
           trace.jdebug("checkInactiveAgents", logMsg);
           
           // log the event
           log.log(ai);
           log.flush();
	   
	   }
  
       trace.exit("checkInactiveAgents");
  }    
                    
    /**
     * Check the versions of the agentControllers.
     * 
     * @throws SlmException 
     */
    private void checkUnsupportAgents() throws SlmException {    
    	
    	trace.entry("checkUnsupportAgents");
    	
    	// list of agent oids
	    List agentOidList = null;
	
	    // Only agents reporting exactly "1.1.1" count as unsupported. The same literal is stored
	    // in the event below, so the two must change together.
	    agentOidList = AgentBO.findByVersion("1.1.1");
	   
	    // customerOid/agentUnsupported hashtable
	    Map map = new HashMap();
	
	    Iterator iter = agentOidList.iterator();
	    
	    // Agents are grouped by customer oid, so each customer gets one event listing all of its
	    // matching agents.
	    while (iter.hasNext()) {
	        // The list element is used only for its oid; the full agent is reloaded from the
	        // database.
	        long oid = ((AgentBO)iter.next()).getOid();
	      
	        // load AgentBO from DB
	        AgentBO ac = new AgentBO();
	        ac.load(oid);
	      
	        // create the related log event
	        if (map.containsKey(new Long(ac.getCustomerOid()))) {
	        	// the related log event already exists
	        	// update with information of new AgentUnsupported
	        	AgentUnsupported au = (AgentUnsupported) map.get(new Long(ac.getCustomerOid()));	        	
	  	        au.addAgentEvent(ac);
	        	
	       } else {      
	           
	    	   // load the corresponding customer
	           CustomerBO customer = new CustomerBO();
	           // The customer is loaded only for its first agent; later agents reuse the event
	           // stored in the map.
	           customer.load(ac.getCustomerOid());
	           
	           // create a new AgentUnsupported
	           AgentUnsupported au = new AgentUnsupported(customer.getName(),
	        		   customer.getOid());
	           
	           au.setUnsupportedVersion("1.1.1");
	           
	           au.addAgentEvent(ac);
	        
	           // This key must equal the Long built from ac.getCustomerOid() above, or later
	           // agents of this customer would start a second event.
	           map.put(new Long(customer.getOid()), au);
	       }        
	    }
	    
     	// generate log events
        Iterator it = map.values().iterator();
		
		// One event is logged per customer. HashMap iteration gives no fixed customer order.
		while (it.hasNext()) {
			AgentUnsupported info = (AgentUnsupported)  it.next();
			
			 String logMsg = "The version of the " +
         		"agent(s) (customerName: "
         		+ info.getCustomerName() + ") is unsupported"; 
					 
             trace.jdebug("checkUnsupportAgents", logMsg);
					
			 log.log(info);        	
			 log.flush();
		}                  

		trace.exit("checkUnsupportAgents");
    }


    /**
     * Check the toplogy processed of the agentControllers.

     * @throws SlmException 
     */
    private void checkPendingAgents() throws SlmException {    
    	
    	trace.entry("checkPendingAgents()");
    	
    	// list of agent oids
    	List agentOidList = null;
    	
    	// find all pending agents
    	agentOidList = AgentBO.findPendingAgents();
    	
    	// customerOid/AgentPending hashtable
    	Map map = new HashMap();
    	// Agents are grouped by customer oid, so each customer gets one pending-topology event
    	// covering all of its pending agents.
    	Iterator iter = agentOidList.iterator();
    	
	    while (iter.hasNext()) {
	        // The list element is used only for its oid; the full agent is reloaded before its
	        // data goes into the event.
	        long oid = ((AgentBO)iter.next()).getOid();
	        
	        // load AgentBO from DB
	        AgentBO ac = new AgentBO();
	        ac.load(oid);
	        
	        // create the related log event
	        if (map.containsKey(new Long(ac.getCustomerOid()))) {
	        	// the related log event already exists
	        	// update with information of new AgentPending
	        	AgentPending ap = (AgentPending) map.get(new Long(ac.getCustomerOid()));	        	
	        	ap.addAgentEvent(ac);
	        	
	        } else {      	           
	        	// load the corresponding customer
	        	CustomerBO customer = new CustomerBO();
	        	customer.load(ac.getCustomerOid());
	        	
	        	// create a new AgentPending
	        	AgentPending ap = new AgentPending(customer.getName());
	        	ap.addAgentEvent(ac);
	        	// Keyed by the loaded customer's oid, which must match ac.getCustomerOid() for
	        	// later agents to join this event.
	        	map.put(new Long(customer.getOid()), ap);
	       }        
	    }
	    
     	// generate log events
        Iterator it = map.values().iterator();
        
		// One event per customer, written in HashMap order, which is not fixed.
		while (it.hasNext()) {
			AgentPending event = (AgentPending)  it.next();
			
			String logMsg = "Notify presence of agent(s) " +
			"with pending topology for customerName: " +
			event.getCustomerName();			 
			
			trace.jdebug("checkPendingAgents()", logMsg);			 
			
			log.log(event);        	
			log.flush();
		}
		
		trace.exit("checkPendingAgents()");
    }
	  
}
