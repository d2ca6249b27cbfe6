package com.ibm.license.mgmt.admin.aggregation.cache;

import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An agent with the charged entities it belongs to and its VM relations over time.
 */
public class Agent extends TargetLicense implements ExludedTargets{

    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    /** Charged entities this Agent belongs to, without duplicates. */
    private List<AbstractChargedEntity> chargedEntities;

    private List<VM> vms;                              // in the order the relations were added

    private List<Date> changeVmDates;                  // start date of each relation in vms

    private final Long divisionId;

    private final Customer customer;

    private final int hash;

    public List<Long> excludedProducts;

    public boolean allExcluded = false; 

    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(Agent.class);

    /**
     * Constructs new agent belonging to the specified Node and Division
     *
     * @param pId Agent's ID
     * @param pCHARGED_ENTITIES charged entity (Node) that this Agent belongs to
     * @param pDivisionId ID of Division that this Agent belongs to
     * @param pCustomer Customer that this Agent belongs to
     */
    Agent(Long pId, AbstractChargedEntity pCHARGED_ENTITIES, Long pDivisionId, Customer pCustomer){
        // pId must not be null, because its toString feeds the hash. vms stays null until the
        // first addVmRelation, and the public getters then return null.
        super(pId);
        chargedEntities = new ArrayList<AbstractChargedEntity>(1);
        chargedEntities.add(pCHARGED_ENTITIES);

        vms = null;
        changeVmDates = null;
        divisionId = pDivisionId;
        customer = pCustomer;
        hash = EncryptionAlgorithm.md5HashPositiveInt(pId.toString());

    }


    /**
     * Add relation to the given VM valid from the given date.
     *
     * @param pVM VM object correlated to this Agent (dependent VM)
     * @param pDate date from which the correlation is valid
     */
    void addVmRelation(VM pVM, Date pDate){
        // Relations must be added in ascending date order. Relation i is treated as valid from
        // changeVmDates[i] up to changeVmDates[i+1].
        if(vms==null){
            vms = new ArrayList<VM>(1);
            changeVmDates = new ArrayList<Date>(0);
            vms.add(pVM);
            changeVmDates.add(pDate);
        }else{
            vms.add(pVM);
            changeVmDates.add(pDate);
        }
        // Also records the VM's charged entity, without duplicates by id.
        addChargedEntity(pVM.getChargedEntity());
    }


    /* Getters */

    /**
     * Finds VM to which this Agent was correlated at the given time period.
     *
     * @param pStartDate start date of correlation checking
     * @param pEndDate end date of correlation checking
     * @return corelated VM
     */
    public TargetMetric getOverlyingTargetMetric(Date pStartDate, Date pEndDate, AbstractChargedEntity pChargedEntity){
        if(vms==null){
            trace.jlog("getOverlyingTargetMetric", "VM layer not avalible for agent: "+getId());
            return null;
        }

        return getVM(pStartDate, pEndDate, pChargedEntity);
    }


    /**
     * The whole window must fit within one relation's span. The last relation has no end date and
     * is returned only as the fallback, whatever its charged entity.
     */
    private VM getVM(Date pStartDate, Date pEndDate, AbstractChargedEntity pCHARGED_ENTITIES){

        // Example with dates [1 Jan, 1 Mar, 1 Jun]. A window from 10 Jan to 20 Feb picks vms[0] if
        // its charged entity matches. A window from Feb to Apr crosses a change and falls back to
        // vms[2].
        for(int i=0; i<(changeVmDates.size()-1); i++){
            int startChangeComparison = pStartDate.compareTo(changeVmDates.get(i)); 
            int endChangeComparison = pEndDate.compareTo(changeVmDates.get(i+1)); 
            if(startChangeComparison>=0 && endChangeComparison <= 0  ){
                
                VM vm  = vms.get(i);
                
                // only if the VM belongs to the given charged entity
                if(vm.getChargedEntity().getId().longValue() == pCHARGED_ENTITIES.getId().longValue()){
                    return vm;
                }
            }
        }
        //return last vm for this agent
        return vms.get(vms.size() -1);
    }
    
    public TargetMetric getOverlyingTargetMetric(Date pCalcDate, AbstractChargedEntity pCHARGED_ENTITIES, boolean pTakeIntoAccountCalcDate){
        if(vms==null){
            trace.jlog("getOverlyingTargetMetric", "VM layer not avalible for agent: "+getId());
            return null;
        }

        return getVM(pCalcDate, pCHARGED_ENTITIES, pTakeIntoAccountCalcDate);
    }
    
    /**
     * Relation i is valid from its date inclusive to the next date exclusive. With
     * pTakeIntoAccountCalcDate, the next date itself still counts. Example with dates [1 Jan, 1
     * Mar] and calc date 1 Mar: false gives the last VM, true gives vms[0] if its charged entity
     * matches.
     */
    private VM getVM(Date pCalcDate, AbstractChargedEntity pCHARGED_ENTITIES, boolean pTakeIntoAccountCalcDate){

        for(int i=0; i<(changeVmDates.size()-1); i++){
            
            int startChangeValidation = pCalcDate.compareTo(changeVmDates.get(i)); 
            
            int endChangeValidation = pCalcDate.compareTo(changeVmDates.get(i+1));
            
            // only if cal date is acceptable
            if (startChangeValidation >= 0) {
                
                if (endChangeValidation < 0 || (pTakeIntoAccountCalcDate && endChangeValidation == 0)) {
                    
                    VM vm  = vms.get(i);
                    
                    // only if the VM belongs to the given charged entity
                    if(vm.getChargedEntity().getId().longValue() == pCHARGED_ENTITIES.getId().longValue()){
                        return vm;
                    }
                }
            }
        }

        return vms.get(vms.size() -1);
    }

    /**
     * Finds VM to which this Agent was correlated at the given day and follows
     * its overlying layers up to the last one.
     *
     * @param pCalcDate date of correlation checking
     * @return the last TargetMetric going all the way up from the VM
     *         which is correlated to this Agent
     */
    public TargetMetric getBottomLayer(Date pCalcDate, Node pCHARGED_ENTITIES, boolean pTakeIntoAccountCalcDate) {
        // Follows getOverlyingTargetMetric from the VM until it returns null, and returns the last
        // layer reached.
        TargetMetric result = (vms == null) ? null : getVM(pCalcDate, pCHARGED_ENTITIES, pTakeIntoAccountCalcDate);

        //  find lowest layer
        TargetMetric layerResult = null;
        while(result != null) {
            layerResult = result;
            result = result.getOverlyingTargetMetric();
        }

        return layerResult;
    }

    public Long getDivision(){
        return divisionId;
    }

    public Customer getCustomer(){
        return customer;
    }

    /** Positive 32-bit MD5 hash of the agent id */
    public int getHash(){
        return hash;
    } 

    public String toString(){
        String nodeIDs = "";
        for(AbstractChargedEntity chargedEntity : chargedEntities){
            nodeIDs = nodeIDs.concat(" "+chargedEntity.getId());
        }
        return "Agent ("+getId()+"): "+
        "nodes(ID)="+nodeIDs+", division(ID)="+divisionId+", customer="+((customer==null)? null:customer.getId())+", hash="+hash;
    }    

    /**
     * An exclusion on the VM valid at pCalcDate wins. Otherwise the answer comes from
     * isExcluded(productId).
     */
    public boolean isExcluded(long productId, AbstractChargedEntity pCHARGED_ENTITIES, Date pCalcDate, boolean pTakeIntoAccountCalcDate) {

        VM vm = (vms == null) ? null : getVM(pCalcDate, pCHARGED_ENTITIES, pTakeIntoAccountCalcDate);

        boolean isExcluded = false;

        if (vm != null) {
            isExcluded = vm.isExcluded(productId);
            if ( isExcluded) {
                return true;
            }
        }

        isExcluded = isExcluded(productId);

        return isExcluded;
    }

    /**
     * The flag is set when an entity with the same id is already listed, so the first instance is
     * kept.
     */
    private void addChargedEntity(AbstractChargedEntity pChargedEntity) {

        boolean addChargedEntity = false;

        for(AbstractChargedEntity ce : chargedEntities){

            if(ce.getId().longValue() == pChargedEntity.getId().longValue()){
                addChargedEntity = true; break;
            }
        }

        if(!addChargedEntity) {
            chargedEntities.add(pChargedEntity);
        }
    }
}
