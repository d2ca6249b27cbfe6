package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;
import java.util.List;

/**
 * 
 *  Business logic for uploading VM hierarchy 
 */

public class UploadVMHierarchy extends ServiceNoDataloss {
    
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(UploadVMHierarchy.class);

    /** VM layers hierarchy. */
	private List<VMBO> layers = null;
    
	/**
	 * the OID of the agent.
	 */
	private long agentOid;

	/**
	 * the sample date.
	 */
	private long sampleDate;

	/**
	 * the node name.
	 */
	private String nodeName;

	/**
	 * is complete or partial. 
	 */
	private boolean isComplete;
	/**
	 * node excluded from the hierarchy.
	 */
	private VMBO excludedLayer = null;

	/**
	 * Constructor.
	 * @param agentOid - agent oid
     * @param messageSendTime - time when the message was sent
	 */
	public UploadVMHierarchy(long agentOid, long messageSendTime) {
		super(agentOid, 10, messageSendTime);		
		this.agentOid = agentOid;
	}
	
	/**
	 * 
	 *  @param l the layers hierarchy (also named VM Hierarchy).
	 */
    public void setVMLayers(final List<VMBO> l) {
        this.layers = l;
    }
    
    /**
     * Save information about a node that shouldn't appear in the infrastructure.
     * @param l the node that should be excluded from the infrastructure
     */
    public void setExcludedLayer(final VMBO l) {
        this.excludedLayer = l;
    }
   
    /**
     * Mark if list provided with sample hierarchy is complete or partial.
     * @param b - true if complete. False if partial
     */
    public void setComplete(boolean b) {
    	this.isComplete = b;
    }
    
	/**
	 * Save information about the node name. Used in case there is no VM 
	 * information so we could create an initial one.
	 * @param n node name 
	 */
	public void setNodeName(String n) {
		this.nodeName = n;
	}
	
	/**
	 * set the sample date.
	 * @param date sample Date
	 */
	public void setSampleDate(long date) {
		this.sampleDate = date;
	}
	
    /**
     * Process the given layer hierarchy.
     *
     * @return true
     */
    protected boolean executeNoDatalossService() throws SlmException {
    	trace.entry("executeNoDatalossService");
		/*
        * Agents managed by a VM manager only update the layer hash known by the agent.
        */
       final boolean isVMAgent = AgentBO.findByID(agentOid).isManagedByManager();
       
       // A managed agent only records the hash of the last layer it sent and returns before the
       // hierarchy is inserted. This branch needs at least one layer in the list.
       if (isVMAgent && layers != null && !layers.isEmpty()) {
          trace.jlog("executeNoDatalossService", "Agent managed by VM manager uploaded its VM hierarchy");
          /* Handle the last node of the list */
          VMBO hyp = layers.get(layers.size()-1);
          
          VMBO vmagent = VMBO.getLayerByAgentId(agentOid);
          vmagent.setLayerHashByAgent(hyp.getLayerHash());
          vmagent.save();
          // This early return skips the exit trace.
          return true;
       } else if (layers != null && layers.size() > 0) {
    	   trace.jdebug("executeNoDatalossService", "There are vm hierarchy samples to insert..");
    	   try {
	    	   final VMBO layer0 = layers.get(0);
	    	   
               // A first layer named with the TLM_VM_ prefix replaces the node name used by the
               // consistency check.
               if (layer0.getLayerName().startsWith("TLM_VM_") 
                       && this.nodeName != layer0.getLayerName()) {
                    this.nodeName = layer0.getLayerName();
               }
               // The data is checked against nodeName, the agent and the sample date before
               // anything is inserted.
               VMBO.checkConsistenceData(layers, this.nodeName, 
					this.agentOid, this.sampleDate);		
					trace.jdata("process", "Adding vm info: " + this.layers);  			
				// A complete sample replaces the hierarchy, while a partial one only adds the
				// given layers.
				if (isComplete) {
					VMBO.insertVMTotal(layers, this.agentOid, this.sampleDate, (short) 0, false);
				} else {
					VMBO.insertVMPartial(layers, this.agentOid, this.sampleDate, false);
				}
				// The exclusion runs after the insert, for the sample date.
				VMBO.excludeVmLayers(layers, excludedLayer, agentOid, new Date(sampleDate));
    	   
    	   } catch (SlmException ee) {
    		   // CODDB2002E is treated as a deleted node: it sets -3 and returns false. Every
    		   // other error is rethrown.
    		   if (ee.getErrorCode().equals("CODDB2002E")) {
    			   /*
    			    * if node deleted treat exception as 
    			    * Unknown Reported Node
    			    */
    			   final int returnCode  = -3;
    			    this.setReturnCode(returnCode); 
    				trace.jstop("doAction()", "Unknown node: " + returnCode);
    				return false;
    		   } else {
    			   throw ee;
    		   }
    	   }
       	} else {
               trace.jtrace("executeNoDatalossService", "Null or empty list passed.. nothing to update");
        }
       trace.exit("executeNoDatalossService");
       // Returns true also when the list was null or empty and nothing was written.
       return true;
    }
}
