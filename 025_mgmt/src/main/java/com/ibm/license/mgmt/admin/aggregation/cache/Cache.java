package com.ibm.license.mgmt.admin.aggregation.cache;

import com.ibm.license.mgmt.admin.aggregation.core.AggrSoftware;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.admin.aggregation.core.AggrProductType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Cache class to maintain entities, entities measures data during
 * aggregation. Loader fills in Cache with data and then data can be used for
 * lookup during aggregation. One Cache instance is kept per thread.
 * <p>
 */
public class Cache {

    /**
     * Copyright string.
     */
    final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";

    /**
     * Default RVU.
     */
    final static String DEFAULT_RVU = "VUE139";

    /**
     * Logger.
     */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            CacheLoader.class);

    /**
     * Map of Releases.
     */
    private final Map<Long, Release> releaseMap = new HashMap<Long, Release>();

    /**
     * Map of Versions.
     */
    private final Map<Long, Version> versionMap = new HashMap<Long, Version>();

    /**
     * Map of Products.
     */
    private final Map<Long, Product> productMap = new HashMap<Long, Product>();

    private final Map<Long, Agent> agentMap = new HashMap<Long, Agent>();

    private final Map<Long, Customer> customerMap = new HashMap<Long, Customer>();

    /**
     * Only createChargedEntity fills this map, and it always stores a Node. getAllNodes relies on
     * that for its array type.
     */
    private final Map<Long, AbstractChargedEntity> chargedEntityMap = 
                            new HashMap<Long, AbstractChargedEntity>();

    private final Map<Long, VM> vmMapIdKey = new HashMap<Long, VM>();

    /**
     * Keyed by layerHash and filled by createVM. A later VM with the same layerHash replaces the
     * earlier one here but stays in vmMapIdKey.
     */
    private final Map<String, TargetMetric> targetMetricMapHashKey = 
                            new HashMap<String, TargetMetric>();

    /**
     * Map of tiers keyed by stgGroup and systemModel.
     */
    private final Map<String, Tier> tierMap = new HashMap<String, Tier>();

    /**
     * Keyed by RvuTier.generateKey, an upper-cased "unit.level" string.
     */
    private final Map<String, RvuTier> rvuTierMap = new HashMap<String, RvuTier>(); 

    /**
     * ThreadLocal cache.
     */
    private static ThreadLocal<Cache> cache = new ThreadLocal<Cache>();

    /**
     * Replaces any cache this thread already holds. Until this runs on a thread, getInstance
     * returns null there.
     */
    static void createCache() {
        cache.set(new Cache());
    }

    /**
     * Drops this thread's cache, so getInstance returns null on this thread until createCache runs
     * again.
     */
    public static void deleteCache() {
        cache.remove();
    }

    /**
     * Each thread sees only its own instance. Node.getHosts reaches the cache through here, so it
     * needs a cache created on the same thread.
     */
    public static Cache getInstance() {
        return cache.get();
    }

    public Agent getAgent(Long id) {
        return agentMap.get(id);
    }

    public AbstractChargedEntity getChargedEntity(Long id) {
        return chargedEntityMap.get(id);
    }

    public Customer getCustomer(Long id) {
        return customerMap.get(id);
    }

    public VM getVM(Long id) {
        return vmMapIdKey.get(id);
    }

    public TargetMetric getTargetMetric(String hash) {
        return targetMetricMapHashKey.get(hash);
    }

    /**
     * Gets Release by id.
     * 
     * @param id
     *            id.
     * @return Release.
     */
    public Release getRelease(Long id) {
        return releaseMap.get(id);
    }

    /**
     * Get Release for aggregation by id.
     * 
     * @param id
     *            id.
     * @param licenseType
     *            product type.
     * @return Release for aggregation.
     */
    public AggrSoftware getAggrRelease(Long id, AggrProductType licenseType) {
        // A wrapper is built even when no release has this id; it then wraps null.
        return new AggrSoftware(releaseMap.get(id), licenseType);
    }

    /**
     * Get Software by id.
     * 
     * @param id
     *            id.
     * @return Software(Product, Version, Release)
     */
    public Software getSoftware(Long id) {
        // Lookup order is product, then version, then release, so an id present in more than one
        // map resolves to the product. Returns null when no map holds the id.
        Software comp;
        if ((comp = (Software) productMap.get(id)) == null) {
            if ((comp = (Software) versionMap.get(id)) == null) {

                comp = (Software) releaseMap.get(id);
            }
        }
        return comp;
    }

    /**
     * Get Software for aggregation by id.
     * 
     * @param id
     *            id.
     * @param licenseType
     *            product type
     * @return AggrSoftware(Product, Version, Release) for aggregation.
     */
    public AggrSoftware getAggrSoftware(Long id, AggrProductType licenseType) {
        // Same lookup order as getSoftware. A wrapper is returned even when nothing matched.
        Software comp;
        if ((comp = (Software) productMap.get(id)) == null) {
            if ((comp = (Software) versionMap.get(id)) == null) {
                comp = (Software) releaseMap.get(id);
            }
        }
        return new AggrSoftware(comp, licenseType);
    }

    /**
     * Get Product by id.
     * 
     * @param id
     *            id.
     * @return Product.
     */
    public Product getProduct(Long id) {
        return productMap.get(id);
    }

    /**
     * Get Version by id.
     * 
     * @param id
     *            id.
     * @return Version.
     */
    public Version getVersion(Long id) {
        return versionMap.get(id);
    }

    /**
     * Get Parents Tree by Release's id.
     * 
     * @param releaseId
     *            id.
     * @return List of parents.
     */
    public List<Software> getSoftwareTree(long releaseId) {
        // Returns release, version, product in that order, or an empty list for an unknown release
        // id. The release's parent version is used without a null check.
        List<Software> ret = new ArrayList<Software>();

        Release rel = getRelease(releaseId);
        if (rel == null) {
            return ret;
        }

        ret.add(rel);
        Version ver = rel.getParentVersion();
        ret.add(ver);
        Product prod = ver.getParentProduct();
        ret.add(prod);

        return ret;
    }
    
    /**
     * Keys are upper-cased, so stgGroup and systemModel match regardless of case. An unknown pair
     * falls back to the Default/Default tier.
     */
    public long getTierId(String stgGroup, String systemModel) {
        String key = Tier.generateKey(stgGroup, systemModel);

        Tier matchedTier = tierMap.get(key);
        if (matchedTier != null) {
            return matchedTier.getId();
        }
        
        trace.jdata("getTierId", String.format("Can not find tier for specified arguments: stgGroup=%s, systemModel=%s", stgGroup, systemModel));

        // fall back to the default tier
        key = Tier.generateKey("Default", "Default");
        matchedTier = tierMap.get(key);
        if (matchedTier != null) {
            return matchedTier.getId();
        }

        // -1 means neither the requested tier nor the default tier is loaded.
        trace.jlog("getTierId", String.format("Missing DEFAULT tier (stgGroup=%s, systemModel=%s)", "Default", "Default"));
        return -1L;
    }

    /**
     * An existing product with the same id is replaced.
     */
    Product createProduct(Long id, int type, boolean isSubCap, String stgGroup, String chargeUnit) {
        Product product = new Product(id, type, isSubCap, stgGroup, chargeUnit);
        productMap.put(id, product);
        return product;
    }

    /**
     * The parent product is resolved now. Products must therefore be created before their
     * versions, or the version keeps a null parent.
     */
    Version createVersion(Long id, Long parentProductId, int type, boolean isSubCap, String stgGroup, String chargeUnit) {
        Product product = getProduct(parentProductId);
        Version version = new Version(id, product, type, isSubCap, stgGroup, chargeUnit);
        versionMap.put(id, version);
        return version;
    }

    /**
     * The parent version is resolved now, so versions must be loaded before their releases.
     */
    Release createRelease(Long id, Long parentVersionId, int type, boolean isSubCap, String stgGroup, String chargeUnit) {
        Version parentVersion = getVersion(parentVersionId);
        Release release = new Release(id, parentVersion, type, isSubCap, stgGroup, chargeUnit);
        releaseMap.put(id, release);
        return release;
    }

    /**
     * Creates a product, version or release from the catalog flags the loader reads (is_pvu,
     * is_sub_cap, stg_group).
     */
    Product createProduct(Long id, boolean isPvu, boolean isSubCap, String stgGroup) {
        Product product = new Product(id, isPvu, isSubCap, stgGroup);
        productMap.put(id, product);
        return product;
    }

    Version createVersion(Long id, Long parentProductId, boolean isPvu, boolean isSubCap, String stgGroup) {
        Version version = new Version(id, getProduct(parentProductId), isPvu, isSubCap, stgGroup);
        versionMap.put(id, version);
        return version;
    }

    Release createRelease(Long id, Long parentVersionId, boolean isPvu, boolean isSubCap, String stgGroup) {
        Release release = new Release(id, getVersion(parentVersionId), isPvu, isSubCap, stgGroup);
        releaseMap.put(id, release);
        return release;
    }

    Customer createCustomer(Long id) {
        Customer customer = new Customer(id);
        customerMap.put(id, customer);
        return customer;
    }

    AbstractChargedEntity createChargedEntity(Long id, String platform, String name) {
        AbstractChargedEntity entity = new Node(id, platform, name);
        chargedEntityMap.put(id, entity);
        return entity;
    }

    /**
     * Returns null and stores nothing when the node is not cached. The parent VM is resolved at
     * creation, so parent VMs must be created before their children. The VM is registered both by
     * id and by layerHash.
     */
    VM createVM(Long id, String name, String layerHash, Long chargedId,
            Long parentVmId, short vmType, int layerConstant, Long nodeId) {
        AbstractChargedEntity entity = getChargedEntity(nodeId);

        if (entity != null) {
            VM parentVm = null;
            if (parentVmId != null) {
                parentVm = getVM(parentVmId);
            }
            VM vm = new VM(id, name, layerHash, entity, parentVm, vmType,
                    layerConstant, nodeId);
            vmMapIdKey.put(id, vm);
            targetMetricMapHashKey.put(layerHash, vm);
            return vm;
        }
        trace.jdebug("createVM", "Skipping VM (id=" + id + 
                "). Node (id=" + nodeId + " ) not found in cache");
        return null;
    }

    /**
     * The agent is stored only when both its node and its customer are already cached; otherwise
     * this returns null.
     */
    Agent createAgent(Long id, Long nodeId, Long divisionId, Long customerId) {
        AbstractChargedEntity entity = getChargedEntity(nodeId);
        Customer customer = getCustomer(customerId);
        if (entity != null && customer != null) {
            Agent agent = new Agent(id, entity, divisionId, customer);
            agentMap.put(id, agent);
            return agent;
        }
        trace.jlog("createAgent", "Skipping Agent (id=" + id + 
                "). Node (id=" + nodeId + ") or Customer (id=" + customerId + 
                ") not found in cache");
        return null;
    }

    /**
     * Tiers with the same upper-cased group and model key replace each other.
     */
    Tier createTier(Long id, String stgGroup, String systemModel) {
        Tier tier = new Tier(id, stgGroup, systemModel);
        tierMap.put(tier.getKey(), tier);
        return tier;
    }

    RvuTier createRvuTier(String charge_unit, int level, int min, int max, double factor) {
        RvuTier rvuTier = new RvuTier(charge_unit,level, min, max, factor);
        rvuTierMap.put(rvuTier.getKey(),rvuTier);
        return rvuTier;
    }

    /**
     * Keys are upper-cased, so charge_unit must be passed in upper case to match.
     */
    private List<RvuTier> getRvuLevels(String charge_unit) {
        List<RvuTier> levels = new ArrayList<RvuTier>();
        Set<String> keySet  = rvuTierMap.keySet();
        for (Iterator<String> it = keySet.iterator();it.hasNext();) {
            String key = it.next();
            if (key.startsWith(charge_unit + ".")) {
                levels.add(rvuTierMap.get(key));
            }
        }
        Collections.sort(levels, new Comparator<RvuTier>() {
            public int compare(RvuTier a, RvuTier b) {
                return a.getMin() < b.getMin() ? -1 : (a.getMin() == b.getMin() ? 0 : 1);
            }
        });
        
        return levels;
    }

    /**
     * Sums cores per tier, with each tier counting from the previous tier's max up to its own max.
     * Example with tiers (min 1, max 10, factor 1.0) and (min 11, max 20, factor 0.5), and 15
     * cores: 10 * 1.0 + (15 - 10) * 0.5 = 12.5, returned as 12. The cast truncates. No tiers gives
     * 0.
     */
    public long calculateRVU(String charge_unit, int cores) {
        double rvuValue = 0;
        int prevMax = 0;
        List<RvuTier> rvuTiers = getRvuLevels(charge_unit);
        for (RvuTier tier : rvuTiers) {
            int min = tier.getMin();
            int max = tier.getMax();
            double factor = tier.getFactor();            
            if (cores >= max) {
                rvuValue += (max - prevMax) * factor;
            } else {
                // Stops at the first tier whose min is above the core count and returns what has
                // been summed so far. This assumes tiers are visited in ascending order.
                if (cores < min || cores > max) {
                    return (long) rvuValue;
                }
                rvuValue += (cores - prevMax) * factor;
            }
            prevMax = max;
          }
        return (long) rvuValue;
     }
      
    /**
     * Get all customers.
     * 
     * @return Array of Customer objects.
     */
    public Customer[] getAllCustomers() {
        return customerMap.values().toArray(new Customer[customerMap.size()]);
    }

    /**
     * Get all nodes.
     * 
     * @return array of Node objects.
     */
    public Node[] getAllNodes() {
        // The cast holds because createChargedEntity stores only Node instances.
        return chargedEntityMap.values().toArray(new Node[chargedEntityMap.size()]);       
    }

    /**
     * Get all nodes sorted.
     * 
     * @return sorted set of Node objects.
     */
    public SortedSet<TargetLicense> getAllSortedNodes() {
        // Order comes from TargetLicense.compareTo. Entities that compare equal collapse into one
        // element.
        return new TreeSet<TargetLicense>(chargedEntityMap.values());
    }

    /**
     * Get all VMs.
     * 
     * @return Array of VM layer objects.
     */
    public VM[] getAllVMs() {
        return vmMapIdKey.values().toArray(new VM[vmMapIdKey.size()]);
    }
    
    
    /**
     * Get all VMs sorted.
     * 
     * @return sorted set of VM layer objects.
     */
    public SortedSet<TargetLicense> getAllSortedVMs() {
        return new TreeSet<TargetLicense>(vmMapIdKey.values());
    }

    /**
     * Get all agents.
     * 
     * @return Array of Agent objects.
     */
    public Agent[] getAllAgents() {
        return agentMap.values().toArray(new Agent[agentMap.size()]);
    }
    
    /**
     * Get all agents sorted.
     * 
     * @return sorted set of Agent objects.
     */
    public SortedSet<TargetLicense> getAllSortedAgents() {
        return new TreeSet<TargetLicense>(agentMap.values());
    }
    
    /**
     * Get amount of releases.
     * 
     * @return int value corresponds to release amount in cache.
     */
    public int getReleaseCount() {
        return releaseMap.values().toArray().length;
    }

    /**
     * Get amount of all cache's components.
     * 
     * @return int value corresponds to cache components amount.
     */
    public int getComponentCount() {
        // An id present in more than one map is counted once per map.
        return releaseMap.values().size() + productMap.values().size() + 
           versionMap.values().size();
    }
       
    /**
     * Delete all VMs in collection. 
     */
    public void deleteVMs() {
        // VMs stay reachable by layerHash until deleteMeasures clears that map too.
        vmMapIdKey.clear();
    }

    /**
     * Delete all agents in collection. 
     */
    public void deleteAgents() {
        agentMap.clear();
    }

    /**
     * Delete all measures in collection.
     */
    public void deleteMeasures() {
        targetMetricMapHashKey.clear();
    }

    /**
     * Delete all nodes in collection. 
     */
    public void deleteEntities() {
        chargedEntityMap.clear();
    }
    
    
    /**
     * Delete all tiers in collection. 
     */
    public void deleteTiers() {
        tierMap.clear();
    }
    
    /**
     * Delete all RVU tiers in collection. 
     */
    public void deleteRVUTiers() {
        rvuTierMap.clear();
    }

    /**
     * Get a sorted subset of charged entities starting at given index.
     * 
     */
    public SortedSet<TargetLicense> getBunchOfEntities(int startInx, int size) {
        // The TreeSet is a fresh copy, so the returned views never touch the cache maps. The
        // result covers positions startInx up to, but excluding, toIndex. When toIndex is clamped
        // to the last position, the last element is included. With 5 entities, (0, 2) gives
        // positions 0-1 and (2, 2) gives positions 2-4. An empty cache gives an empty set.
        TreeSet<TargetLicense> entities = new TreeSet<TargetLicense>(
                chargedEntityMap.values());

        if (startInx == 0 && entities.size() == 1) {
            return entities;
        }

        int toIndex = startInx + size;

        if (entities.size() == 0) {
            toIndex = 0;
        } else if (toIndex >= entities.size()) {
            toIndex = entities.size() - 1;
        }

        if (startInx >= toIndex) {
            startInx = toIndex;
        }

        AbstractChargedEntity[] entityArray = entities
                .toArray(new AbstractChargedEntity[entities.size()]);

        if (startInx == toIndex && entities.size() > 0) {
            return entities.subSet(entityArray[toIndex], entityArray[toIndex]);
        } else if (entities.size() > 0) {
            SortedSet<TargetLicense> retSet = entities;
            if (entities.last().compareTo(entityArray[toIndex]) > 0) {
                retSet = entities.headSet(entityArray[toIndex]);
            }
            return retSet.tailSet(entityArray[startInx]);
        }

        return entities;
    }

    /**
     * Returns string representing cache content.
     * 
     * @return String value corresponds to cache components and types.
     */
    @Override
    public String toString() {
        return new StringBuilder().
                append("Cache content: ").
                append("releaseMap: ").append(releaseMap).append(", ").
                append("versionMap: ").append(versionMap).append(", ").
                append("productMap: ").append(productMap).append(", ").
                append("agentMap: ").append(agentMap).append(", ").
                append("customerMap: ").append(customerMap).append(", ").
                append("chargedEntityMap: ").append(chargedEntityMap).append(", ").
                append("vMMap: ").append(vmMapIdKey).append(", ").
                append("tierMap: ").append(tierMap).
                                    toString();
    }
 
    /**
     * Get change times in all measures of given target
     * for supported metrics. 
     * @param target target Measure
     * @param metrics array of Metrics
     * @return List of dates list
     */
    public List<Date> getMeasureChangeTimes(TargetMetric target, Metric[] metrics, 
                                     Date startTime, Date endTime) {

        // The list starts with startTime and stays sorted without duplicates. The walk ends when
        // getOverlyingTargetMetric returns null, which is always the case for a Node.
        List <Date> measureDateList = new ArrayList<Date>();
        measureDateList.add(startTime);

        while (target != null) {
            fillChangedMetricTimeIntervals(target, metrics, measureDateList, 
                    startTime, endTime);
            target = target.getOverlyingTargetMetric();
        }

        return measureDateList;
    }


    /**
     * For given vmId return the number of CPU cores.
     * @param eventTime - event time
     * @param vmId - VM id
     * @returns the number of cores
     */
    public float getNumberOfCoresForVm(Date eventTime, Long vmId) {
        // vmId must be in the cache, because the VM is used without a null check.
        VM nodeLayer = getVM(vmId);

        Measure totalCoresMeasure = nodeLayer.getMeasure(Metric.TOTAL_CORES, eventTime, false);

        if (totalCoresMeasure == null) {
            trace.jtrace("getNumberOfCoresForVm", "TOTAL_CORES measure not found for vmId=" + vmId);
            // When no TOTAL_CORES measure exists, a raw value of 100 is used before dividing by
            // the ratio.
            totalCoresMeasure = new Measure(new Integer(100), null);
        }

        // The cast applies to the int value, so the division is done in float.
        return (float) totalCoresMeasure.getValue().intValue() / Metric.TOTAL_CORES.getRATIO();
    }

    /**
     * Adds change times in all measures of given target
     * for supported metrics to the sorted list of dates. 
     * @param target target Measure
     * @param metrics array of Metrics
     * @param measureDateList sorted list of dates to fill
     */
    private void fillChangedMetricTimeIntervals(TargetMetric target, Metric[] metrics,
               List<Date> measureDateList, Date startTime, Date endTime) {
        List<Date> changeDates = target.
        getChangedMetricTimeIntervals(metrics, startTime, endTime);

        for (Date date : changeDates) {
            // A miss returns -(insertionPoint) - 1. For example, -3 means insert at 2, which keeps
            // the list sorted. Dates already present are skipped.
            int indexDate = Collections.binarySearch(measureDateList, date);
            if (indexDate < 0) {
                measureDateList.add((-1 * (indexDate + 1)), date);
            }
        }
    }

    /**
     * Always returns DEFAULT_RVU and takes no input.
     */
    public String getDefaultChargedUnitIfNull()
    {  
        return DEFAULT_RVU;
    }
    
}
