package com.ibm.license.mgmt.admin.aggregation.cache;

import com.ibm.license.mgmt.admin.aggregation.core.AggrProductType;
import com.ibm.license.mgmt.admin.aggregation.core.AggrSoftware;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * One cache per thread through a ThreadLocal. getInstance returns null on a thread until
 * createCache runs there. deleteCache drops it, so a reused thread does not keep an earlier run's
 * data.
 */
public class Cache {
    
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";
    
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CacheLoader.class);
    
    private final Map<Long, Release> releaseMap = new HashMap<Long, Release>();

    private final Map<Long, Version> versionMap = new HashMap<Long, Version>();

    private final Map<Long, Product> productMap = new HashMap<Long, Product>();

    private final Map<Long, Agent> agentMap = new HashMap<Long, Agent>();

    private final Map<Long, Customer> customerMap = new HashMap<Long, Customer>();

    private final Map<Long, AbstractChargedEntity> chargedEntityMap = new HashMap<Long, AbstractChargedEntity>();

    private final Map<Long, VM> vmMapIdKey = new HashMap<Long, VM>();

    /**
     * Only VMs are put here, keyed by their hash string.
     */
    private final Map<String, TargetMetric> targetMetricMapHashKey = new HashMap<String, TargetMetric>();

    private final Map<String, Tier> tierMap = new HashMap<String, Tier>();
    
    private static ThreadLocal<Cache> cache = new ThreadLocal<Cache>();

    static void createCache(){
        cache.set(new Cache());
    }

    public static void deleteCache(){
        cache.remove();
    }

    public static Cache getInstance(){
        return cache.get();
    }
    /* Getters */
    
    public Agent getAgent(Long pId){
        return agentMap.get(pId);
    }

    public AbstractChargedEntity getChargedEntity(Long pId) {
        return chargedEntityMap.get(pId);
    }

    public Customer getCustomer(Long pId){
        return customerMap.get(pId);
    }

    public VM getVM(Long pId){
        return vmMapIdKey.get(pId);
    }

    public TargetMetric getTargetMetric(String pHash){
        return targetMetricMapHashKey.get(pHash);
    }

    public Release getRelease(Long pId){
        return releaseMap.get(pId);
    }
    
    public AggrSoftware getAggrRelease(Long pId, AggrProductType aggrProductType){
        return new AggrSoftware(releaseMap.get(pId), aggrProductType);
    }

    /**
     * Looks up product, then version, then release, so a product wins when the same id is in
     * several maps. Returns null when the id is in none.
     */
    public Software getSoftware(Long pId){
        Software result = (Software)productMap.get(pId);
        if(result == null){
            result = (Software)versionMap.get(pId);
        }
        if(result == null){
            result = (Software)releaseMap.get(pId);
        }
        return result;
    }

    public AggrSoftware getAggrSoftware(Long pId, AggrProductType aggrProductType){
        Software result = (Software)productMap.get(pId);
        if(result == null){
            result = (Software)versionMap.get(pId);
        }
        if(result == null){
            result = (Software)releaseMap.get(pId);
        }
        return new AggrSoftware(result, aggrProductType);
    }
    
    public Product getProduct(Long pId){
        return productMap.get(pId);
    }

    public Version getVersion(Long pId){
        return versionMap.get(pId);
    }

    public List<Software> getSoftwareTree(long releaseID){
        List<Software> softwareTree = new ArrayList<Software>();
        Release release = getRelease(releaseID);
        if(release==null) return softwareTree;
        softwareTree.add(release);
        Version version = release.getParentVersion();
        softwareTree.add(version);
        softwareTree.add(version.getParentProduct());
        return softwareTree;
    }

    /**
     * Falls back to the Default/Default tier. Returns -1 when that tier is missing as well.
     */
    public long getTierId(String pStgGroup, String pSystemModel){
        String key = Tier.generateKey(pStgGroup, pSystemModel);
        Tier tier = tierMap.get(key);
        if (tier != null) {
            return tier.getId();
        }

        trace.jdata("getTierId", String.format("Can not find tier for specified arguments: stgGroup=%s, " +
                "systemModel=%s", pStgGroup, pSystemModel));

        //If tier was not found return DEFAULT tier
        key = Tier.generateKey("Default", "Default");
        tier = tierMap.get(key);

        if (tier != null) {
            return tier.getId();
        }

        //If DEFAULT tier is not defined - log this information.
        trace.jlog("getTierId", String.format("Missing DEFAULT tier (stgGroup=%s, systemModel=%s)",
                "Default", "Default"));

        //-1 signals that no tier was found
        return -1;
    }

    /* Setters */

    Product createProduct(Long pId, boolean pIsPVU, boolean pBelongsToParentComponent, String pName){
        Product product = new Product(pId, pIsPVU, pBelongsToParentComponent, pName);
        productMap.put(pId, product);
        return product;
    }

    /**
     * The parent product must be created first. Otherwise the version is built with a null
     * product. Releases likewise need their version loaded first.
     */
    Version createVersion(Long pId, Long pPARENT_LVL, boolean pIsPVU, boolean pBelongsToParentComponent, String pName){
        Product product = getProduct(pPARENT_LVL);

        Version version = new Version(pId, product, pIsPVU, pBelongsToParentComponent, pName);
        versionMap.put(pId, version);
        return version;
    }

    Release createRelease(Long pId, Long pPARENT_LVL, boolean pIsPVU, boolean pBelongsToParentComponent, String pName){
        Version  version = getVersion(pPARENT_LVL);

        Release release = new Release(pId, version, pIsPVU, pBelongsToParentComponent, pName);
        releaseMap.put(pId, release);
        return release;
    }

    Customer createCustomer(Long pId){
        Customer customer = new Customer(pId);
        customerMap.put(pId, customer);
        return customer;
    }

    /**
     * Always creates a Node. getAllNodes relies on this when copying the values into a Node array.
     */
    AbstractChargedEntity createChargedEntity(Long pId, String pPLATFORM, String pNAME){
        AbstractChargedEntity node = new Node(pId, pPLATFORM, pNAME);
        chargedEntityMap.put(pId, node);
        return node;
    }
    /**
     * Creates new VM.
     *
     * @param pId VM's ID
     * @param pName VM's name
     * @param pHash hash value of ID
     * @param pLayerId not used
     * @param pPARENT_LVL_ID ID of VM that is parent to the created VM
     * @param pPURPOSE VMs purpose
     * @param pPRIORITY VMs priority
     * @param pNODES_ID ID of Node that this VM belongs to
     * @return VM
     */
    VM createVM(Long pId, String pName, String pHash, Long pLayerId, Long pPARENT_LVL_ID, short pPURPOSE, int pPRIORITY, Long pNODES_ID){
        // The node must already be cached or the VM is skipped. The parent VM must be created
        // before its child, or the child gets a null parent.
        AbstractChargedEntity chargedEntity = getChargedEntity(pNODES_ID);
        if(chargedEntity == null){
            trace.jdebug("createVM", "Skipping VM (id="+pId+"). "+"Node (id="+pNODES_ID+" ) not found in cache");
            return null;
        }
        VM parentVM = (pPARENT_LVL_ID == null)? null: getVM(pPARENT_LVL_ID);
        VM vm = new VM(pId, pName, pHash, chargedEntity, parentVM, pPURPOSE, pPRIORITY, pNODES_ID);
        vmMapIdKey.put(pId, vm);
        // Registered by id and by hash. deleteVMs clears only the id map, and deleteMeasures
        // clears the hash map.
        targetMetricMapHashKey.put(pHash, vm);
        return vm;

    }

    /**
     * Creates new Agent.
     *
     * @param pId agent's ID
     * @param pNODES_ID ID of Node that this Agent belongs to
     * @param pDivisionId ID of Division that this Agent belongs to
     * @param pCUSTOMERS_ID ID of Customer that this Agent belongs to
     * @return new Agent
     */
    Agent createAgent(Long pId, Long pNODES_ID, Long pDivisionId, Long pCUSTOMERS_ID){
        AbstractChargedEntity node = getChargedEntity(pNODES_ID);
        Customer customer = getCustomer(pCUSTOMERS_ID);
        // Both node and customer must already be cached; otherwise null is returned and nothing is
        // stored.
        if(node==null || customer==null) {
            trace.jlog("createAgent", "Skipping Agent (id="+pId+"). "+"Node (id="+pNODES_ID+") or Customer (id="+pCUSTOMERS_ID+") not found in cache");
            return null;
        }

        Agent agent = new Agent(pId, node, pDivisionId, customer);
        agentMap.put(pId, agent);
        return agent;
    }

    /**
     * Creates new Tier.
     *
     * @param pId tier's ID
     * @param pSTGGROUP storage group
     * @param pSYSTEM_MODEL system model
     * @return new Tier
     */
    Tier createTier(Long pId, String pSTGGROUP, String pSYSTEM_MODEL) {
        Tier tier = new Tier(pId, pSTGGROUP, pSYSTEM_MODEL);
        // A second tier with the same key replaces the first.
        tierMap.put(tier.getKey(), tier);
        return tier;
    }

    /* Array versions of getters */

    public Customer[] getAllCustomers() {
        Customer[] result = new Customer[customerMap.size()];
        return (Customer[]) customerMap.values().toArray(result);
    }

    public Node[] getAllNodes() {
        Node[] result = new Node[chargedEntityMap.size()];
        return (Node[]) chargedEntityMap.values().toArray(result);
    }
    public SortedSet<TargetLicense> getAllSortedNodes(){
        // Ordered by TargetLicense's compareTo. A TreeSet keeps one of any entries that compare
        // equal.
        return new TreeSet(chargedEntityMap.values());
    }

    public VM[] getAllVMs() {
        VM[] result = new VM[vmMapIdKey.size()];
        return (VM[])vmMapIdKey.values().toArray(result);
    }

    public SortedSet<TargetLicense> getAllSortedVMs(){
        return new TreeSet(vmMapIdKey.values());
    }

    public Agent[] getAllAgents() {
        Agent[] result = new Agent[agentMap.size()];
        return (Agent[])agentMap.values().toArray(result);
    }

    public SortedSet<TargetLicense> getAllSortedAgents(){
        return new TreeSet(agentMap.values());
    }
    public int getReleaseCount(){
        return releaseMap.values().toArray().length;
    }
    public int getComponentCount(){
        return releaseMap.values().size() +
            productMap.values().size() +
            versionMap.values().size();
    }

    /* Deleters */

    public void deleteVMs() {
        vmMapIdKey.clear();
    }

    public void deleteAgents() {
        agentMap.clear();
    }

    public void deleteMeasures() {
        targetMetricMapHashKey.clear();
    }

    public void deleteEntities() {
        chargedEntityMap.clear();
    }

    public void deleteTiers() {
        tierMap.clear();
    }

    /* Diagnostic method */

    public SortedSet<TargetLicense> getBunchOfEntities(int from, int count){
        // Example with five entities, from=1 and count=2: to=3, headSet gives positions 0 to 2,
        // and tailSet gives positions 1 and 2. When from+count reaches the size, to is clamped to
        // the last position and no headSet is taken. When the clamped to equals from, the result
        // is empty. Results are views of the TreeSet.
        SortedSet<TargetLicense> result = new TreeSet<TargetLicense>(chargedEntityMap.values());
        if(from == 0 && result.size() == 1) return result;

        int to = from+count;
        if(result.size()==0) to=0;
        else if(to>=result.size()) to = result.size()-1;
        if(from>=to) from = to;

        TargetLicense[] array = new TargetLicense[result.size()];
        array = result.toArray(array);
        if( from == to && result.size() > 0){
            result = result.subSet(array[to], array[to]);
        }else if(result.size() > 0){

            if(result.last().compareTo(array[to]) > 0){
                result = result.headSet(array[to]);
            }

            result = result.tailSet(array[from]);
        }
        return result;
    }


    /** Method for diagnostic purposes. */
    public String toString(){
        return "Cache content: "+
        "releaseMap: "+releaseMap+
        ", versionMap: "+versionMap+
        ", productMap: "+productMap+
        ", agentMap: "+agentMap+
        ", customerMap: "+customerMap+
        ", chargedEntityMap: "+chargedEntityMap+
        ", vMMap: "+vmMapIdKey+
        ", tierMap: "+tierMap;
    }

    /**
     * Returns the start date followed by the dates when any metric value of any metric as specified by the metrics
     * array changed (was measured after start date exclusive, and before end date exclusive) for target and its
     * overlying layers (target is checked first, then each overlying layer going up).
     *
     * @param target for which the measure changes will be listed
     * @param metrics array of metrics
     * @param startDate start date (exclusive). All dates before the startDate are ignored.
     * @param endDate end date (exclusive)
     * @return a sorted list of the start date and the dates when any metric value of any metric as specified by the
     *         metrics array changed
     */
    public List<Date> getMeasureChangeTimes(TargetMetric target, Metric[] metrics, Date startDate, Date endDate) {

        List<Date> result = new ArrayList<Date>();
        // Every date added later lies strictly after startDate, so startDate stays first and the
        // list stays sorted.
        result.add(startDate);

        TargetMetric currentTargetMetricLayer = target;

        // The target comes first, then each overlying layer, until getOverlyingTargetMetric
        // returns null.
        while (currentTargetMetricLayer != null) {

            fillChangedMetricTimeIntervals(currentTargetMetricLayer, metrics, result, startDate, endDate);

            currentTargetMetricLayer = currentTargetMetricLayer.getOverlyingTargetMetric();
        }

        return result;
    }

    /**
     * Returns number of cores for VM at given date. Works according this algorithm:
     * <ul>
     * <li> if VM has non-null TOTAL_CORES measure valid at the given time, pick it;
     * <li> otherwise, use default value 100.
     * </ul>
     * The value is divided by the TOTAL_CORES ratio.
     * @param pVMId
     * @param pTime
     * @return number of processor cores for VM at given date
     */
    public float getNumberOfCoresForVm(Date pTime, Long pVMId) {
        // Used as the measure value when the VM has no TOTAL_CORES measure at pTime.
        int MAX_TOTAL_CORES_VALUE = 100;

        VM vm = getVM(pVMId);
        Measure cores = vm.getMeasure(Metric.TOTAL_CORES, pTime, false);
        if (cores == null){
            trace.jtrace("getNumberOfCoresForVm", "TOTAL_CORES measure not found for vmId="+pVMId);
            cores = new Measure(new Integer(MAX_TOTAL_CORES_VALUE), null);
        }
        // Converted to float before dividing, so a fractional core count is kept.
        float result = (float)(cores.getValue().intValue()) / Metric.TOTAL_CORES.getRATIO();

        return result;
    }

    // Local helpers 
    /**
     * Adds to the sorted result list the dates when any metric value of any metric as specified by
     * the metrics array changed (was measured after start date exclusive, and before end date
     * exclusive) for target, skipping dates already present.
     *
     * @param target for which the measure changes will be listed
     * @param metrics array of metrics
     * @param result sorted list the dates are inserted into
     * @param startDate start date (exclusive). All dates before the startDate are ignored.
     * @param endDate end date (exclusive)
     */
    private void fillChangedMetricTimeIntervals(TargetMetric target, Metric[] metrics, List<Date> result, Date startDate, Date endDate) {

        // result must already be sorted. Inserting at the binarySearch point keeps it sorted and
        // skips dates already present.
        List<Date> measureChangeTimeIntervals = target.getChangedMetricTimeIntervals(metrics, startDate, endDate);
        for (Date intervalDate : measureChangeTimeIntervals) {
            int pos = Collections.binarySearch(result, intervalDate);
            if (pos < 0) {
                result.add(-(pos+1), intervalDate);
            }
        }
    }
}
