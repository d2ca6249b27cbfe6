/*
 * Holds a high-water mark made of a core count and an agent count, the timestamp at which it was
 * reached, and copies of the node records present at that moment. Candidate marks are offered
 * through the compareAndSubstitute methods, which replace this mark when the candidate is at least
 * as high, comparing cores first and using agent count to break ties. Node copies come either from
 * the candidate's own list or from a map of current nodes. For sub-capacity marks, a companion
 * full-capacity mark is rewritten whenever the sub-capacity mark is replaced, so both describe the
 * same moment.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RvuHWM implements IHWM {
    static final String COPYRIGHT = "(C) Copyright Example Corp. 2001,2012. All rights reserved.";

    int cores;
    int numberOfAgents;
    
    ArrayList<INodeEventRecord> HWMNodes;
    Timestamp timestamp;
    
    RvuHWM fullCapHwm;
    
    public RvuHWM() {
        super();
        cores = 0;
        numberOfAgents = 0;
        HWMNodes = new ArrayList<INodeEventRecord>(500);
        fullCapHwm = null;
    }

    /**
     * Leaves the node list null, so setHWMNodes must be called before any substitution, because
     * substitution clears that list.
     */
    public RvuHWM(int cores, int numberOfAgents) {
        super();
        this.cores = cores;
        this.numberOfAgents = numberOfAgents;
        fullCapHwm = null;
    }
    
    @Override
    public IHWM createEmptyHWMInstance() {
        return new RvuHWM();
    }

    @Override
    public void updateWithDelta(IHWM delta) {
        // Adds the delta's counts without touching the timestamp or node list; a delta of another
        // IHWM type fails the cast.
        RvuHWM argDelta = (RvuHWM) delta;
        cores += argDelta.cores;
        numberOfAgents += argDelta.numberOfAgents;
    }
    
    @Override
    public void compareAndSubstitute(IHWM hwm) {
        RvuHWM argHwm = (RvuHWM) hwm;
        // On replacement the node list becomes clones of the candidate's nodes, so later changes
        // to those records do not alter this snapshot.
        if(compare(argHwm)) {
            substitute(argHwm);            
            HWMNodes.clear();
            for(INodeEventRecord nodeHwm : argHwm.HWMNodes)
                HWMNodes.add((INodeEventRecord) nodeHwm.clone());
        }
    }   
    
    @Override
    public void compareAndSubstitute(IHWM hwm, Map<Long, INodeEventRecord> currentNodesMap) {
        RvuHWM argHwm = (RvuHWM) hwm;
        compareAndSubstitue(argHwm, currentNodesMap);
    }

    @Override
    public void compareAndSubstituteSubCapacity(IHWM subCapHwm, IHWM fullCapHwm, Map<Long, INodeEventRecord> currentNodesMap) {
        RvuHWM argSubCapHwm = (RvuHWM) subCapHwm;
        // The full-capacity companion is created on first use and then overwritten without any
        // comparison, taking the given full-capacity values and the same current-node snapshot.
        boolean substituted = compareAndSubstitue(argSubCapHwm, currentNodesMap);
        if (substituted) {
            RvuHWM argFullCapHwm = (RvuHWM) fullCapHwm;
            if(this.fullCapHwm == null)
                this.fullCapHwm = new RvuHWM();
            this.fullCapHwm.substitute(argFullCapHwm, currentNodesMap);
        }
    }

    @Override
    public List<INodeEventRecord> getHWMNodes() {
        // Returns the live list, not a copy.
        return HWMNodes;
    }
    public void setHWMNodes(ArrayList<INodeEventRecord> nodes) {
        HWMNodes = nodes;
    }
    
    @Override
    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public Timestamp getTimestamp() {
        return timestamp;
    }
    
    public int getCores() {
        return cores;
    }

    public void setCores(int cores) {
        this.cores = cores;
    }

    public int getNumberOfAgents() {
        return numberOfAgents;
    }

    public void setNumberOfAgents(int numberOfAgents) {
        this.numberOfAgents = numberOfAgents;
    }

    @Override
    public RvuHWM getFullCapHwm() {
        return fullCapHwm;
    }
    public void setFullCapHwm(RvuHWM fullCapHwm) {
        this.fullCapHwm = fullCapHwm;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("[HWM values: Cores - ");
        sb.append(cores);
        sb.append(", NOA - ");
        sb.append(numberOfAgents);
        sb.append(", TS - ");
        sb.append(timestamp);
        sb.append(".]");
        return sb.toString();
    }
    
    private boolean compareAndSubstitue(RvuHWM argHwm, Map<Long, INodeEventRecord> currentNodesMap) {
        boolean substituted = false;
        if(compare(argHwm)) {
            substitute(argHwm,  currentNodesMap);
            substituted = true;
        }
        return substituted;
    }

    /**
     * Returns true when the candidate is at least as high. For example, a mark of 8 cores and 3
     * agents is replaced by 8 and 3, 8 and 5, or 10 and 0, but not by 8 and 2 or 6 and 9. An equal
     * candidate therefore still replaces this mark and its timestamp.
     */
    private boolean compare(RvuHWM argHwm) {
        boolean substituted = false;
        if (cores < argHwm.cores) {
            substituted = true;
        }
        else if (cores == argHwm.cores) {
            if (numberOfAgents < argHwm.numberOfAgents) {
                substituted = true;
            }
            else if (numberOfAgents == argHwm.numberOfAgents) {
                substituted = true;
            }
        }
        return substituted;
    }
    

    private void substitute(RvuHWM hwm) {
        cores = hwm.cores;
        numberOfAgents = hwm.numberOfAgents;
        timestamp = hwm.timestamp;
    }
    /**
     * Clones each node currently in the map, so the snapshot stays fixed when the map's records
     * change later.
     */
    private void substitute(RvuHWM hwm, Map<Long, INodeEventRecord> currentNodesMap) {
        substitute(hwm);
        HWMNodes.clear();      
        Iterator<INodeEventRecord> iterator = currentNodesMap.values().iterator();
        while (iterator.hasNext()) {
            INodeEventRecord nodeHWM = iterator.next();
            HWMNodes.add((INodeEventRecord) nodeHWM.clone());
        }
    }
}
