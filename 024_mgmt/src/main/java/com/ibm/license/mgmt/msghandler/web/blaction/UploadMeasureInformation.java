package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AggrPendingBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.system.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.properties.business.Platform;
import com.ibm.license.mgmt.util.system.Version;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Upload Measure Information business logic.
 * 
 */

public class UploadMeasureInformation extends ServiceNoDataloss {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            UploadMeasureInformation.class);

    /** List of all the measures. */
	private List<MeasureBO> measures = null;
    
    /**
     * the OID of the agent.
     */
    private long agentOid;
    
	/**
	 * Constructor.
	 * @param agentOid - agent oid 
     * @param messageSendTime - time when the message was sent
	 */
	public UploadMeasureInformation(long agentOid, long messageSendTime) {
		super(agentOid, 13, messageSendTime);
        this.agentOid = agentOid;
	}

	/**
     * Executes upload measure information request.
	 */
    protected boolean executeNoDatalossService() throws SlmException {
    	// setMeasures must have been given a non-null list before this runs, because the
    	// workaround and the SystemModel loop below iterate it without a null check.
    	trace.entry("executeNoDatalossService");
    	
		/* Get the last aggregate step */
		int lastAggregateStep = Integer.parseInt(
				new ControlHandlerBO().getValue("LAST_AGGREGATE_STEP"));

        /* 
         * First day we need to be aggregated at. 
         * Do not consider measures received to be recent if we aggregated at their same scan day. */ 
        Date firstDayToBeAggregated = AggrPendingBO.getFirstToAggregateDay();
        
        /* An aggregation step is pending, so the first day to aggregate is moved forward */
        if (lastAggregateStep != 0) {
        	// A non-zero LAST_AGGREGATE_STEP means an aggregation step is pending, so the first
        	// day to aggregate is shifted forward before it is passed to MeasureBO.process.
        	firstDayToBeAggregated = SqlUtility.addTime(firstDayToBeAggregated, 
					1, 
					0, 
					0);
		}
        
        /* Retrieving agent version and platform.
         * If they do not match the condition that requires the workaround below,
         * this workaround does not need to be applied.
         * We force it only for x86 agents older than version 7.2. */
        AgentBO agent = AgentBO.findByID(this.agentOid);
        NodeBO node = new NodeBO();
        node.load(agent.getNodeOid());
        // The dummy measures are added only for x86 agents whose version compares lower than
        // "7.2". For other agents the received list is left as is.
        if ((Version.compareVersion(agent.getVersion(),"7.2") < 0) &&
				Platform.isX86(node.getPlatform())) {
			/* Scan date -> dummy measure (null if no VM was found for that scan date) */
			Map<Date, MeasureBO> noAgentRunningDateToMeasures = new HashMap<Date, MeasureBO>();
			/* For every scan date of measures received with a layer hash, a dummy
			 * logical processors measure with quantity 0 is created for the VM
			 * the agent belonged to at the scan time. */
			for (MeasureBO m : measures) {
				//if measures received with layer hash, and there is no measure for the scan day yet
				if (m.getLayerHash() != null 
						&& !noAgentRunningDateToMeasures.containsKey(m.getScanDate())) {
					// The VM lookup runs at most once per scan date, because the date is put into
					// the map even when no VM is found.
					VMBO hyp = VMBO.getVMByScanTimeForGivenAgent(this.agentOid, m.getScanDate());
					/* if no vm agent in that period, nothing to fix */ 
					MeasureBO vmMeasure = null;
					// With no VM at that scan time, null is stored for the date so it is not
					// looked up again and nothing is added for it.
					if (hyp != null) {
						vmMeasure = new MeasureBO();
						vmMeasure.setAgentOid(this.agentOid);
						vmMeasure.setLayerHash( hyp.getLayerHash() );
						vmMeasure.setMetricOid( MeasureBO.LOGICAL_PROCESSORS_ID );
						// The dummy measure has quantity 0 and uses the VM's layer hash, not the
						// hash the agent reported.
						vmMeasure.setQuantity( 0 );
						vmMeasure.setScanDate( m.getScanDate() );
					}
					/* add dummy measure (or null to avoid check) to stop checking this day */
					noAgentRunningDateToMeasures.put(m.getScanDate(), vmMeasure);
				}
			}
			//add the measures created to the list
			for (MeasureBO mFix : noAgentRunningDateToMeasures.values()) {
				if (mFix != null) {
					// The dummies are appended only after the first loop has finished, so the list
					// is not changed while it is being iterated. They then go through the
					// VM-manager and processing steps like received measures.
					measures.add(mFix);
				}
			}	
		}
        
        /*
         * For agents managed by a VM manager, logical processors measures reported
         * on the agent's own layer are dropped, so the CPUs of the VM are not counted twice.
         * Other measures on that layer are moved to the layer known by the VM manager. */ 
        boolean isVMAgent = false;
        // isVMAgent stays false for an empty list or a missing agent, which skips the layer
        // rewrite.
        if (measures != null && measures.size() > 0 && agent != null) {
        	isVMAgent = agent.isManagedByManager();
        }
        
        if (isVMAgent) {
            //We will go through all the measures received
            Iterator<MeasureBO> it = measures.iterator();
            // If the agent has no known layer, every measure is left unchanged.
            VMBO layerVMAgent = VMBO.getLayerByAgentId(agent.getOid());
            if (layerVMAgent != null) {
                // Measures are dropped through the iterator, because removing them from the list
                // inside the loop would break the iteration.
                while (it.hasNext()) {
                	MeasureBO measure = it.next();
                    //For each measure reported on the layer known by the agent
                    if (measure.getLayerHash() != null
                    		&& measure.getLayerHash().equals(layerVMAgent.getLayerHashByAgent())) {
                    	//if measure of logical processors, discard
	                    if (measure.getMetricOid() == MeasureBO.LOGICAL_PROCESSORS_ID) {
	                        //Drop this measure!
	                        it.remove();
	                    } else {
	                    	//otherwise move the measure to the layer known by the VM manager
	                    	measure.setLayerHash(layerVMAgent.getLayerHash());
	                	}
                    }
                }
            }
        }

        /*
         * SystemModel measures may carry the "IBM," prefix in the qualifier.
         * The prefix is removed, so that the model is not reported with a
         * duplicated prefix.
         */
        for (MeasureBO measure : measures) {
            if (measure.getMetricOid() == MeasureBO.SYSTEM_MODEL_ID) {
                String qualifier = measure.getQualifier();
                if(qualifier != null) {
                	qualifier = qualifier.trim();
                	// The check ignores case and surrounding spaces, so " ibm,ABC " is stored as
                	// "ABC". Only a prefixed value is written back, so other qualifiers keep their
                	// original spacing.
                	if (qualifier.toUpperCase().startsWith("IBM,")) {
                		measure.setQualifier(qualifier.substring("IBM,".length()));
                	}
                } else {
                	trace.jtrace("executeNoDatalossService", "Empty qualifier was sent " +
                			"for SYSTEM_MODEL metric");
                }
            }
        }

		/* Processing the measures */
		trace.jtrace("executeNoDatalossService", "Processing measures...");	
		
		// Returns the OIDs of agents whose measures were not stored. An empty set means everything
		// was stored.
		HashSet<Long> agentsNotStored = MeasureBO.process(measures, firstDayToBeAggregated);
		
		/* Send force synch operation to agents, if any */
		if(agentsNotStored.isEmpty()) {
			trace.jtrace("executeNoDatalossService", "Every measures correctly stored");	
		} else {
			trace.jtrace("executeNoDatalossService", 
					"Some measures were not stored since their scan date " +
					"is too old. Some agents need to re-synch");
			// Agents whose measures were rejected for an old scan date are told to re-synchronise.
			AgentBO.forceAgentSynchronization(agentsNotStored);
		}
		
    	trace.exit("executeNoDatalossService");
		
        // Returns true even when some measures were rejected.
        return true;
    }
    
    /**
     * Sets the list with the measures.
     * @param m - list with the measures
     */
    public void setMeasures(final List<MeasureBO> m) {
        this.measures = m;
    }
    
}
