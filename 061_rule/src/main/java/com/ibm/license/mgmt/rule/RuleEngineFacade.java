/*
 * Works out, for discovered software inventory instances, which catalog products each instance can
 * be bundled into and with what confidence. Rule types are loaded from the database once per
 * instance of the facade (newInstance) and kept in ruleMapping. A computation first flags
 * instances touched by special links, then loads a CatalogResult, lets every rule from RuleFactory
 * add its hits to it, and turns those hits into one RuleEngineResult per instance. For each
 * candidate product, the scores of the rules that hit it are combined into a 0–100 confidence.
 * Add-instance and reinstall special links then prune or align the options of the instances they
 * affect.
 */
package com.ibm.license.mgmt.rule;

import com.ibm.license.mgmt.bl.LinkSpecialBO;
import com.ibm.license.mgmt.dao.BundleDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.LinkSpecialDAO;
import com.ibm.license.mgmt.dao.RuleTypeDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.engine.AbstractRule;
import com.ibm.license.mgmt.rule.engine.CatalogResult;
import com.ibm.license.mgmt.rule.engine.RuleFactory;
import com.ibm.license.mgmt.util.HashCodeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Main facade class of the rule engine. Use it to call the rule engine from external modules.
 */
public class RuleEngineFacade {
    
    static final String COPYRIGHT =
            "(C) Copyright Example Vendor 2001, 2014. " + "All rights reserved.";

    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(RuleEngineFacade.class);

    /** Rule ID used for DEPENDENCY_DISCOVERY rule. */
    public static final String DEPENDENCY_DISCOVERY_RULE_ID = "DEPD_RULE";
    
    /** Rule ID used for for DEPENDENCY_DISCOVERY_UNCONFIRMED rule. */
    public static final String DEPENDENCY_DISCOVERY_UNCONFIRMED_RULE_ID = "DEPD_UNCON_RULE";
    
    /** Rule ID used for for PART_NUMBER rule. */
    public static final String PART_NUMBER_RULE_ID = "PN_RULE";
    
    /** Rule ID used for for COLOCATION_AGENT rule. */
    public static final String COLOCATION_AGENT_RULE_ID = "COLOC_AGT_RULE";

    /** Rule ID used for for COLOCATION_SYSTEM rule. */
    public static final String COLOCATION_SYSTEM_RULE_ID = "COLOC_SYS_RULE";
    
    /** Rule ID used for for MIN_PATH rule. */
    public static final String MIN_PATH_RULE_ID = "MIN_PATH_RULE";

    /** Rule ID used for CATALOG rule. */
    public static final String CATALOG_RULE_ID = "CATALOG_RULE";

    /**
     * Puts results with more bundling options first, then higher first-option confidence first,
     * then orders by component name and version. The third key is only used when rer1 has options,
     * so results with no options all compare as equal and keep the order they had.
     */
    private static final Comparator<RuleEngineResult> RELEASE_INSTANCES_COMPARATOR =
            new Comparator<RuleEngineResult>() {
                public int compare(RuleEngineResult rer1, RuleEngineResult rer2) {
                    // The operands are reversed (rer2 against rer1), which makes the sort
                    // descending: sizes 2 and 1 give a positive result, so the result with 2
                    // options sorts first.
                    int result = Integer.valueOf(rer2.getBundligOptionsWithConfidence().size())
                            .compareTo(rer1.getBundligOptionsWithConfidence().size());
                    if (0 == result && rer2.getBundligOptionsWithConfidence().size() > 0) {
                        result = Short.valueOf(rer2.getBundligOptionsWithConfidence().get(0)
                                .getConfidenceLevel()).compareTo(
                                rer1.getBundligOptionsWithConfidence().get(0)
                                        .getConfidenceLevel());
                    }
                    if (0 == result && rer1.getBundligOptionsWithConfidence().size() > 0) {
                        result = rer1.getComponentNameVersion().compareTo(
                                rer2.getComponentNameVersion());
                    }
                    return result;
                }
            };

    /**
     * Sorts LinkInfo entries by the confidence of their first bundling option, highest first. An
     * entry with no options counts as confidence 0, so it goes to the end.
     */
    private static final Comparator<LinkInfo> LINK_INFO_COMPARATOR =
            new Comparator<LinkInfo>() {

                public int compare(LinkInfo li1, LinkInfo li2) {
                    Short confidence1 = 0;
                    List<RuleConfidenceBean> bo1 = li1.rer.getBundligOptionsWithConfidence();
                    if (bo1.size() > 0) {
                        confidence1 = bo1.get(0).getConfidenceLevel();
                    }
                    Short confidence2 = 0;
                    List<RuleConfidenceBean> bo2 = li2.rer.getBundligOptionsWithConfidence();
                    if (bo2.size() > 0) {
                        confidence2 = bo2.get(0).getConfidenceLevel();
                    }
                    // Negating the natural Short order gives descending order: confidences 90 and
                    // 80 compare to a negative number, so 90 comes first.
                    return -1 * confidence1.compareTo(confidence2);
                }
            };

    /**
     * Ascending componentId order puts the instances of each component next to each other, which
     * processResults needs to release catalog data one component at a time.
     */
    private static final Comparator<InventoryInstanceBean> IIB_COMPONENT_COMPARATOR =
            new Comparator<InventoryInstanceBean>() {
                public int compare(InventoryInstanceBean iib1, InventoryInstanceBean iib2) {
                    return Long.valueOf(iib1.getComponentId()).compareTo(iib2.getComponentId());
                }
            };

    /**
     * Map of rule types: ruleId to RuleTypeBean
     */
    private Map<String, RuleTypeBean> ruleMapping = new HashMap<String, RuleTypeBean>();

    /**
     * Creates new instance. Use newInstance() factory method.
     */
    private RuleEngineFacade() {
    }

    /**
     * Calulates for given collection of inventory this bundling options. Returns list of
     * RulegEngineResults.
     * 
     * @param inventoryInstances
     *            collection of inventory instances
     * @param context
     *            rule engine context
     * @return list of RuleEngineResults
     * @throws SlmException
     */
    public List<RuleEngineResult> computeTargetProductsForInstances(
            List<InventoryInstanceBean> inventoryInstances, RuleEngineContext context)
            throws SlmException {
        // Same as the three-argument form, with add-instance filtering kept on and every
        // confidence option kept.
        return computeTargetProductsForInstances(inventoryInstances, context, false);
    }


    /**
     * Calulates for given collection of inventory this bundling options. Returns list of
     * RulegEngineResults.
     * 
     * @param inventoryInstances
     *            collection of inventory instances
     * @param context
     *            rule engine context
     * @param turnOffAddInstanceFilter
     *            If true, addInstance filtering (to remove risky links) is turned off.
     * @return list of RuleEngineResults
     * @throws SlmException
     */
    public List<RuleEngineResult> computeTargetProductsForInstances(
            List<InventoryInstanceBean> inventoryInstances, RuleEngineContext context,
            final boolean turnOffAddInstanceFilter) throws SlmException {
        // Keeps every confidence option for all instances. Only the filter switch is passed
        // through.
        return computeTargetProductsForInstances(inventoryInstances, context,
                turnOffAddInstanceFilter, false);
    }


    /**
     * Calulates for given collection of inventory this bundling options. Returns list of
     * RulegEngineResults.
     * 
     * @param inventoryInstances
     *            collection of inventory instances; sorted here by componentId
     * @param context
     *            rule engine context
     * @param turnOffAddInstanceFilter
     *            If true, addInstance filtering (to remove risky links) is turned off.
     * @param returnOnlyHighestConfidence
     *            If true, then for instances not affected by any addInstance/reinstall special
     *            links it is returned only highest confidence result.
     * @return list of RuleEngineResults
     * @throws SlmException
     */
    public List<RuleEngineResult> computeTargetProductsForInstances(
            List<InventoryInstanceBean> inventoryInstances, RuleEngineContext context,
            final boolean turnOffAddInstanceFilter, final boolean returnOnlyHighestConfidence)
            throws SlmException {
        trace.entry("computeTargetProductsForInstances");
        long st = System.currentTimeMillis();

        // A null or empty input returns a new, empty, modifiable list without touching the
        // database.
        if (inventoryInstances == null || inventoryInstances.size() == 0) {
            trace.jlog("computeTargetProductsForInstances", "RE: Input list is empty. Nothing to do.");
            return new ArrayList<RuleEngineResult>();
        }

        // Sorts the caller's list in place, so the caller sees it in componentId order afterwards.
        // The sort is what allows inventorySorted=true to be passed below.
        Collections.sort(inventoryInstances, IIB_COMPONENT_COMPARATOR);

        List<RuleEngineResult> engineResult =
                calculateBundlingOptions(inventoryInstances, context, true,
                        turnOffAddInstanceFilter, returnOnlyHighestConfidence);

        trace.jlog("computeTargetProductsForInstances",
                "RE: Finished rule engine computations in: " + (System.currentTimeMillis() - st)
                        + " ms.");
        trace.exit("computeTargetProductsForInstances");
        return engineResult;
    }


    /**
     * Calulates for given releaseId which instances should be updated to this release. Returns list
     * of RulegEngineResults.
     * 
     * @param releaseId
     * @param context
     *            rule engine context
     * @return list of RuleEngineResults
     * @throws SlmException
     */
    public List<RuleEngineResult> computeTargetInstancesForRelease(long releaseId,
            RuleEngineContext context) throws SlmException {
        // Recomputes bundling for the instances that BundleDAO links to this release at the
        // context's last signed report date and report group. Each result keeps only the option
        // for releaseId and also carries the instance's previous bundle type, rules, confidence
        // and product name.
        trace.entry("computeTargetInstancesForRelease");
        long st = System.currentTimeMillis();

        // Filled by getInventoryInstancesForRelease with each product inventory id mapped to its
        // stored bundle row. Later it supplies the "old" values copied into each result.
        Map<Long, BundleDAO.BundleVO> bundlingInfoMap = new HashMap<Long, BundleDAO.BundleVO>();
        List<InventoryInstanceBean> inventoryInstances =
                getInventoryInstancesForRelease(releaseId, bundlingInfoMap, context);

        // inventorySorted is false because this list is not sorted by componentId. Releasing a
        // component's data when the id changes is only valid when equal ids are adjacent.
        // Add-instance filtering stays on (turnOff=false), and all options are kept so that the
        // one for releaseId can be found.
        List<RuleEngineResult> engineResult =
                calculateBundlingOptions(inventoryInstances, context, false, false, false);

        for (RuleEngineResult rer : engineResult) {
            BundleDAO.BundleVO oldBundlingInfo = bundlingInfoMap.get(rer.getProductInventoryId());
            if (oldBundlingInfo != null) {
                rer.setOldBundleType(oldBundlingInfo.getBpType());
                rer.setOldCombinedRules(oldBundlingInfo.getBpCombinedRules());
                rer.setOldConfidenceLevel(oldBundlingInfo.getBpConfidenceLevel());
                rer.setOldProductNameVersion(oldBundlingInfo.getProductName() + " "
                        + oldBundlingInfo.getProductVersion());
                // The component name and version set here are the third sort key of
                // RELEASE_INSTANCES_COMPARATOR.
                rer.setComponentNameVersion(oldBundlingInfo.getComponentName() + " "
                        + oldBundlingInfo.getComponentVersion());
            }

            Collection<RuleConfidenceBean> coll = rer.getConfidenceSet();
            RuleConfidenceBean foundRcb = null;
            // Only the first option whose newProductId equals releaseId is kept. A result with no
            // such option ends up with an empty confidence set.
            for (RuleConfidenceBean rcb : coll) {
                if (rcb.getNewProductId() == releaseId) {
                    foundRcb = rcb;
                    break;
                }
            }
            rer.clearConfidenceSet();
            if (foundRcb != null) {
                rer.addConfidenceLevel(foundRcb);
            }
        }

        // Sorting happens after the confidence sets are reduced, so each comparison only sees
        // options for this release.
        Collections.sort(engineResult, RELEASE_INSTANCES_COMPARATOR);

        trace.jlog("computeTargetInstancesForRelease",
                "RE: Finished rule engine computations for release: " + releaseId + " in: "
                        + (System.currentTimeMillis() - st) + " ms.");
        trace.exit("computeTargetInstancesForRelease");
        return engineResult;
    }


    /**
     * Decode combined rule string and return set of rules. Result does not have to contain all
     * mentioned rules. Only rules whose ids exist in the database are returned.
     * 
     * @param combinedRules
     *            string consisting of rules id separated by whitespace
     * @return Set of RuleTypeBeans based on ids obtained from passed combinedRules string.
     */
    public Set<RuleTypeBean> decodeCombinedRules(String combinedRules) {
        // Always returns a set, possibly empty. A null or empty string gives an empty set.
        Set<RuleTypeBean> result = new HashSet<RuleTypeBean>();

        if (combinedRules != null && combinedRules.length() > 0) {
            // StringTokenizer with no delimiter argument splits on spaces, tabs, newlines,
            // carriage returns and form feeds, so "3  7" and "3 7" give the same tokens.
            StringTokenizer st = new StringTokenizer(combinedRules);
            Set<Long> ids = new HashSet<Long>();
            while (st.hasMoreTokens()) {
                String sid = st.nextToken();
                Long id = null;
                try {
                    // A token that is not a whole number is logged and skipped. For "3 x 7", the
                    // ids are 3 and 7.
                    id = Long.valueOf(sid);
                }
                catch (NumberFormatException e) {
                    trace.jlog("decodeCombinedRuleNumber",
                            "RE: WARNING! Combined rules string has wrong format. Tried to parse to long integer following string:"
                                    + sid);
                }
                if (id != null) {
                    ids.add(id);
                }
            }

            // Matching uses the numeric database id (getId), not the string ruleId. This is the
            // reverse of the combined-rules string built in calculateConfidenceLevel, which lists
            // numeric ids.
            for (RuleTypeBean rule : ruleMapping.values()) {
                Long ruleId = rule.getId();
                if (ids.contains(ruleId)) {
                    result.add(rule);
                }
            }
        }
        return result;
    }

    /**
     * Decode combined rule string and return map of ruleId to rule name. Result does not have to
     * contain all mentioned rules. Only rules whose ids exist in the database are returned.
     * 
     * @param combinedRules
     *            string consisting of rules id separated by whitespace
     * @return Map of ruleId to rule name.
     */
    public Map<String, String> decodeCombinedRulesIntoIds(String combinedRules) {
        // Keys are string rule ids such as PN_RULE, and values are display names. Because
        // decodeCombinedRules returns a set, a numeric id repeated in the string yields one entry.
        Map<String, String> result = new HashMap<String, String>();
        Set<RuleTypeBean> rtbSet = decodeCombinedRules(combinedRules);
        for (RuleTypeBean rtb : rtbSet) {
            result.put(rtb.getRuleId(), rtb.getDisplayName());
        }
        return result;
    }

    /**
     * Returns RuleTypeBean assosiated with given ruleId.
     * 
     * @return rule type bean if exists, null otherwise
     */
    public RuleTypeBean getRuleTypeBean(String ruleId) {
        // A null rule id is rejected with an explicit NullPointerException rather than being
        // looked up as a missing key.
        if (ruleId == null) {
            throw new NullPointerException();
        }

        // The unconfirmed dependency-discovery rule has no rule type of its own. It uses the
        // confirmed rule's bean, and so its score and numeric id.
        if (DEPENDENCY_DISCOVERY_UNCONFIRMED_RULE_ID.equals(ruleId)) {
            ruleId = DEPENDENCY_DISCOVERY_RULE_ID;
        }
        RuleTypeBean rule = ruleMapping.get(ruleId);
        return rule;
    }

    /**
     * Factory method to create new instance of rule engine.
     * 
     * @return new instance of rule engine
     * @throws SlmException
     */
    public static RuleEngineFacade newInstance() throws SlmException {
        // The rule types must be loaded before any computation, because confidence lookups go
        // through ruleMapping. Each new facade reads them from the database again.
        RuleEngineFacade engineFacade = new RuleEngineFacade();
        engineFacade.loadRuleTypes();
        return engineFacade;
    }

    private List<InventoryInstanceBean> getInventoryInstancesForRelease(long releaseId,
            Map<Long, BundleDAO.BundleVO> bundlingInfoMap, RuleEngineContext context) throws SlmException {
        // The report date and report group come from the context. The rows are turned into engine
        // input here, and each row is also kept for later use.
        List<BundleDAO.BundleVO> bundles = DAOFactory.getBundleDAO().getInstancesForRelease(
                context.getLastSignedReportDate(), releaseId, context.getReportGroupId());

        List<InventoryInstanceBean> inventoryInstances =
                new ArrayList<InventoryInstanceBean>(bundles.size());
        for (BundleDAO.BundleVO bvo : bundles) {
            inventoryInstances
                    .add(new InventoryInstanceBean(bvo.getProdInvId(), bvo.getAgentInvId(), bvo
                            .getComponentId(), bvo.getScopeId(), bvo.getScope(), bvo.isRemote(),
                            bvo.isValidRemote(), bvo.getAgentId(), bvo.getHostname(), bvo
                                    .getProductId(), bvo.getBranchId(), bvo.getBranchType(), bvo
                                    .getLastModified(), bvo.isBorderLastSignedReport(), bvo
                                    .getBpConfidenceLevel(), bvo.getBpCombinedRules()));
            // If two rows share a product inventory id, the later one is kept in the map, but both
            // stay in the returned list.
            bundlingInfoMap.put(bvo.getProdInvId(), bvo);
        }
        return inventoryInstances;
    }

    /**
     * The order of steps matters. Special-link flags must be set before processResults reads them.
     * The catalog must be loaded before rules run, and every rule must run before results are read
     * from catalogResult.
     */
    private List<RuleEngineResult> calculateBundlingOptions(List<InventoryInstanceBean> inventory,
            RuleEngineContext context, boolean inventorySorted, boolean turnOffAddInstanceFilter,
            boolean returnOnlyHighestConfidence) throws SlmException {

        markInstancesWithSpecialLinks(inventory);

        CatalogResult catalogResult = new CatalogResult();

        try {
            // The failure is traced here and rethrown unchanged, so the caller still receives the
            // original SlmException.
            catalogResult.loadCatalog(inventory);
        }
        catch (SlmException e) {
            trace.jerror("calculateBundlingOptions", e);
            throw e;
        }

        // Each rule adds its hits to the shared catalogResult in the order RuleFactory returns
        // them.
        List<AbstractRule> rules = RuleFactory.getRules();

        for (AbstractRule rule : rules) {
            // this modifies catalogResult object content
            rule.execute(inventory, context, catalogResult);
        }

        // process catalogResult into bundling results
        List<RuleEngineResult> engineResults =
                processResults(inventory, context, inventorySorted, catalogResult,
                        turnOffAddInstanceFilter, returnOnlyHighestConfidence);

        return engineResults;
    }

    /**
     * Builds one RuleEngineResult per input instance, in input order. It also gathers, by agent
     * and then by product inventory id, the results of instances flagged by special links, so that
     * they can be filtered once every result exists.
     */
    private List<RuleEngineResult> processResults(List<InventoryInstanceBean> inventoryInstances,
            RuleEngineContext context, boolean inventorySorted, CatalogResult catalogResult,
            boolean turnOffAddInstanceFilter, boolean returnOnlyHighestConfidence)
            throws SlmException {

        List<RuleEngineResult> bundlingResults = new ArrayList<RuleEngineResult>(inventoryInstances
                .size());

        // Outer key is agentId and inner key is productInventoryId. This is the shape
        // filterOutRiskyLinksFromResults looks up by.
        Map<Long, Map<Long, LinkInfo>> linkInfoMap = new HashMap<Long, Map<Long, LinkInfo>>();
        // Rule ids missing from the database are collected across all instances, so the warning is
        // logged once rather than once per instance.
        Set<String> missingRuleIds = new HashSet<String>();

        // The start value -1 differs from any componentId in the input, so the first instance
        // always counts as a change of component.
        Long lastComponent = -1L;
        for (InventoryInstanceBean iib : inventoryInstances) {
            RuleEngineResult br = calculateConfidenceLevel(iib, catalogResult, missingRuleIds);
            bundlingResults.add(br);
            
            // Instances flagged by a special link keep their full option list, because the
            // add-instance filter may need to fall back to a lower-ranked product.
            if (returnOnlyHighestConfidence && !iib.isAffectedBySpecialLink()) {
                br.storeHighestConfidenceAndCleanConfidenceSet();
            }
            
            if (inventorySorted) {
                // we need it here, so we can cleanup catalogResult structure.
                if (!lastComponent.equals(iib.getComponentId())) {
                    // The previous component's data is released only after the current instance's
                    // confidences have been computed. This relies on the componentId sort, so a
                    // released component never appears again.
                    catalogResult.cleanComponentData(lastComponent);
                    lastComponent = iib.getComponentId();
                }
            }

            // With the filter turned off, no LinkInfo is collected, and the link map stays empty.
            if (!turnOffAddInstanceFilter && iib.isAffectedBySpecialLink()) {

                Long agentId = iib.getAgentId();

                Map<Long, LinkInfo> prodInvMap = linkInfoMap.get(agentId);

                if (prodInvMap == null) {
                    prodInvMap = new HashMap<Long, LinkInfo>();
                    linkInfoMap.put(agentId, prodInvMap);
                }

                Long productInventoryId = iib.getProductInventoryId();

                LinkInfo li =
                        new LinkInfo(productInventoryId, iib.getComponentId(), iib.getScopeId(),
                                iib.getOldProductId(), br);

                // A second instance with the same agent and product inventory id replaces the
                // first entry.
                prodInvMap.put(productInventoryId, li);
            }
        }

        if (missingRuleIds.size() > 0) {
            trace.jlog("calculateConfidenceLevel",
                    "RE: WARNING - following rule IDs not found in database (confidence computation skipped for them):"
                            + missingRuleIds.toString());
        }


        // Filter bundling results according to addInstance special links
        if (!turnOffAddInstanceFilter) {
            filterOutRiskyLinksFromResults(linkInfoMap);
        }

        return bundlingResults;
    }

    /**
     * Loads every special link for the agents that have flagged instances. Each link's product
     * inventory ids are split into add-instance and reinstall sets, which then go to their own
     * filters. Ids that belong to instances outside this run have no LinkInfo and are skipped.
     */
    private void filterOutRiskyLinksFromResults(Map<Long, Map<Long, LinkInfo>> linkInfoMap)
            throws SlmException {
        List<LinkSpecialBO> links = LinkSpecialBO.getAllSpecialLinksForAgents(linkInfoMap.keySet());

        for (LinkSpecialBO sLink : links) {

            Map<Long, LinkInfo> prodMap = linkInfoMap.get(sLink.getAgentId());

            Set<Long> prodInvIds = sLink.getProductInventoryIds();

            Set<LinkInfo> riskyLinksReinstall = new HashSet<LinkInfo>();
            Set<LinkInfo> riskyLinksAddInstance = new HashSet<LinkInfo>();

            for (Long productInventoryId : prodInvIds) {

                // prodMap is the map for the link's agent, built in processResults from the same
                // agent ids that were used in the query.
                LinkInfo linkInfo = prodMap.get(productInventoryId);

                if (linkInfo != null) {
                    LinkSpecialDAO.SpecialLinkType linkType = sLink.getLinkType(productInventoryId);
                    if (LinkSpecialDAO.SpecialLinkType.ADD_INSTANCE.equals(linkType)) {
                        riskyLinksAddInstance.add(linkInfo);
                    }
                    else if (LinkSpecialDAO.SpecialLinkType.REINSTALL.equals(linkType)) {
                        riskyLinksReinstall.add(linkInfo);
                    }
                    else {
                        // A link id that is neither ADD_INSTANCE nor REINSTALL is logged and left
                        // out of both filters.
                        trace.jlog("filterOutRiskyLinksFromResults",
                                "RE: WARNING: Some data problem in link processing. There is no link type for instance id:"
                                        + productInventoryId);
                    }
                }
            }

            // The add-instance filter runs before the reinstall filter for each link.
            filterAddInstance(sLink, riskyLinksAddInstance);

            filterReinstall(sLink, riskyLinksReinstall);
        }
    }

    /**
     * Within each component-and-scope group, instances are visited in order of best confidence,
     * highest first. Each one drops products that are already taken, then claims its own best
     * product, so instances in the same group end up on different products.
     */
    private void filterAddInstance(LinkSpecialBO sLink, Set<LinkInfo> riskyLinksAddInstance) {
        if (riskyLinksAddInstance.size() > 0) {
            // Groups are keyed by getHashForComponentAndScope, so links with the same componentId
            // and scopeId fall into the same set.
            Map<Integer, Set<LinkInfo>> groupedMap = groupLinksByComponentAndScope(riskyLinksAddInstance);

            for (Set<LinkInfo> set : groupedMap.values()) {
                ArrayList<LinkInfo> list = new ArrayList<LinkInfo>(set);
                if (list.size() > 1) {
                    Collections.sort(list, LINK_INFO_COMPARATOR);
                }

                Set<Long> instancesToExclude = new HashSet<Long>();

                // All members of a group share componentId and scopeId, so the values left after
                // the loop are those of the group.
                long componentId = -1L;
                String scopeId = null;
                for (LinkInfo li : set) {
                    componentId = li.componentId;
                    scopeId = li.scopeId;
                    instancesToExclude.add(li.productInventoryId);
                }

                // The link supplies the products that are invalid for this component and scope,
                // excluding this group's own instances. Products used by other instances therefore
                // start out blocked. The result is copied into a new HashSet so that it can be
                // extended below.
                Set<Long> invalidProducts =
                        new HashSet<Long>(sLink.getInvalidProdIdsExcludingInstances(componentId,
                                scopeId, LinkSpecialDAO.SpecialLinkType.ADD_INSTANCE, instancesToExclude));
                
                // Example: A has best P1 at 90, and B has P1 at 80 and P2 at 70, with nothing
                // invalid at the start. A keeps P1 and adds it to the blocked set. B loses P1, its
                // first option becomes P2, and P2 is added too.
                for (LinkInfo li : list) {
                    // let's reduce invalid products from confidence set
                    li.rer.removeProductsFromConfidenceSet(invalidProducts);

                    // and add the best product to invalid products set
                    List<RuleConfidenceBean> bundlingOptions = li.rer.getBundligOptionsWithConfidence();
                    // An instance with no option left blocks its old product instead, so later
                    // instances cannot move onto it.
                    if (bundlingOptions.size() > 0) {
                        RuleConfidenceBean confidenceBean = bundlingOptions.get(0);
                        invalidProducts.add(confidenceBean.getNewProductId());
                    }
                    else {
                        // lets add an old, invalid product id
                        invalidProducts.add(li.oldProductId);
                    }
                }
                
                // we step back and in second loop we filter 'the best product' after
                // we have full list of bad products to filter out
                for (LinkInfo li : list) {
                    // 0 is passed when the instance has no options, so nothing extra is spared for
                    // it.
                    long productIdToExclude = 0;
                    // the best product of this instance is kept
                    List<RuleConfidenceBean> bundlingOptions = li.rer.getBundligOptionsWithConfidence();
                    if (bundlingOptions.size() > 0) {
                        productIdToExclude =bundlingOptions.get(0).getNewProductId();  
                    }
                    
                    // Continuing the example, the blocked set is {P1, P2}. A drops P2 and keeps
                    // P1, and B keeps P2. Instances checked earlier also lose products that later
                    // instances claimed.
                    li.rer.removeProductsFromConfidenceSet(invalidProducts, productIdToExclude);
                }
                
                
                
            }
        }
    }

    /**
     * Queries the special links once for the distinct agents in the input. It then flags each
     * instance whose product inventory id is affected, and never clears a flag that is already
     * set.
     */
    private void markInstancesWithSpecialLinks(List<InventoryInstanceBean> inventory)
            throws SlmException {

        Set<Long> agentIds = new HashSet<Long>();

        for (InventoryInstanceBean iib : inventory) {
            agentIds.add(iib.getAgentId());
        }

        Set<Long> affectedProdInvs = LinkSpecialBO.getProdInvsAffectedBySpecialLinks(agentIds);

        if (affectedProdInvs.size() > 0) {
            for (InventoryInstanceBean iib : inventory) {
                if (affectedProdInvs.contains(iib.getProductInventoryId())) {
                    iib.setAffectedBySpecialLink(true);
                }
            }
        }
    }

    /**
     * In every component-and-scope group with more than one reinstall-linked instance, all members
     * are given the best first-option confidence found in the group, with its product and rules.
     * Single-instance groups are left unchanged.
     */
    private void filterReinstall(LinkSpecialBO sLink, Set<LinkInfo> riskyLinksReinstall) {
        if (riskyLinksReinstall.size() > 0) {

            Map<Integer, Set<LinkInfo>> groupedMap = groupLinksByComponentAndScope(riskyLinksReinstall);

            for (Set<LinkInfo> set : groupedMap.values()) {
                if (set.size() > 1) {
                    // we are searching for the best confidence available
                    short maxConfidence = 0;
                    long maxConfidenceProd = 0;
                    String maxCombinedRules = null;

                    for (LinkInfo li : set) {
                        List<RuleConfidenceBean> optionsWithConfidence =
                                li.rer.getBundligOptionsWithConfidence();
                        if (optionsWithConfidence.size() > 0) {
                            RuleConfidenceBean rcb = optionsWithConfidence.get(0);
                            // The strict > keeps the first maximum found. For equal confidences,
                            // the winner depends on HashSet iteration order. Example: A has P1 at
                            // 70 and B has P2 at 85, so both become P2 at 85.
                            if (rcb.getConfidenceLevel() > maxConfidence) {
                                maxConfidence = rcb.getConfidenceLevel();
                                maxConfidenceProd = rcb.getNewProductId();
                                maxCombinedRules = rcb.getCombinedRules();
                            }
                        }
                    }

                    // now we are performing update of confidence level for all risky, but we
                    // don't change oldConfidence levels
                    if (maxConfidence != 0 && maxConfidenceProd != 0) {
                        for (LinkInfo li : set) {
                            li.rer.setNewConfidenceLevel(maxConfidenceProd, maxConfidence,
                                    maxCombinedRules);
                        }
                    }
                }
            }

        }
    }

    /**
     * Sets are keyed by the Integer from getHashForComponentAndScope, not by the componentId and
     * scopeId pair itself.
     */
    private Map<Integer, Set<LinkInfo>> groupLinksByComponentAndScope(Set<LinkInfo> links) {
        Map<Integer, Set<LinkInfo>> groupedMap = new HashMap<Integer, Set<LinkInfo>>();

        for (LinkInfo li : links) {
            Integer key = li.getHashForComponentAndScope();
            Set<LinkInfo> set = groupedMap.get(key);
            if (set == null) {
                set = new HashSet<LinkInfo>();
                groupedMap.put(key, set);
            }
            set.add(li);
        }
        return groupedMap;
    }

    /**
     * Computes one RuleConfidenceBean per candidate product (result branch) of the instance's
     * component. An instance whose component has no branches gets a result with an empty
     * confidence set.
     */
    private RuleEngineResult calculateConfidenceLevel(InventoryInstanceBean iib,
            CatalogResult catalogResult, Set<String> missingRuleIds) {
        RuleEngineResult bundlingResult = new RuleEngineResult(iib);

        Map<Long, CatalogResult.ResultBranch> resultBranches =
                catalogResult.getResultBranchesForComponent(iib.getComponentId());

        if (resultBranches != null) {
    
            // 1st loop just to count on how many branches each rule was hit
            Map<String, Integer> branchesCountMap = new HashMap<String, Integer>();
            // First pass: for this instance, count how many branches each rule hit. The catalog
            // rule is counted once for every branch, even when the branch has no rule list.
            for (Long newProductId : resultBranches.keySet()) {
    
                CatalogResult.ResultBranch rb = resultBranches.get(newProductId);
                List<String> ruleIds =
                        (rb == null ? null : rb.getRuleIds(iib.getProductInventoryId()));
                if (ruleIds != null) {
                    for (String ruleId : ruleIds) {
                        Integer count = branchesCountMap.get(ruleId);
                        if (count == null) {
                            count = 0;
                        }
                        branchesCountMap.put(ruleId, count + 1);
                    }
                }
                // catalog rule is counted for every branch
                Integer count = branchesCountMap.get(CATALOG_RULE_ID);
                branchesCountMap.put(CATALOG_RULE_ID, (count == null ? 1 : count + 1));
            }

            // for partNumber and DependencyDiscovery counters greater than 1 are reset to 1,
            // so that their rule score is not divided below
            Integer pnBc = branchesCountMap.get(PART_NUMBER_RULE_ID);
            // Part-number and dependency-discovery counters are capped at 1. The unconfirmed
            // dependency id keeps its own counter, which is not capped, so its score is still
            // divided when it hits several branches.
            if (pnBc != null) {
                if (pnBc > 1) {
                    branchesCountMap.put(PART_NUMBER_RULE_ID, 1);
                }
            }
            
            Integer ddBc = branchesCountMap.get(DEPENDENCY_DISCOVERY_RULE_ID);
            if (ddBc != null) {
                if (ddBc > 1) {
                    branchesCountMap.put(DEPENDENCY_DISCOVERY_RULE_ID, 1);
                }
            }
            

            // Second pass: combine the scores of the rules that hit each branch into that branch's
            // confidence.
            for (Long newProductId : resultBranches.keySet()) {
                CatalogResult.ResultBranch rb = resultBranches.get(newProductId);
                List<String> ruleIds =
                        (rb == null ? null : rb.getRuleIds(iib.getProductInventoryId()));

                double cl = 0;
                ArrayList<Long> combinedRules = new ArrayList<Long>();
                if (ruleIds != null) {
                    for (String ruleId : ruleIds) {
                        // The confirmed and unconfirmed dependency ids resolve to the same rule
                        // type, so counting both would add the same score and numeric id twice.
                        if (DEPENDENCY_DISCOVERY_UNCONFIRMED_RULE_ID.equals(ruleId)) {
                            if (ruleIds != null && (ruleIds.contains(DEPENDENCY_DISCOVERY_RULE_ID))) {
                                // the unconfirmed rule maps to the same rule type as
                                // DEPENDENCY_DISCOVERY_RULE_ID, so it is not counted twice
                                continue;
                            }
                        }
                        double res =
                                calcualteConfidenceForRule(ruleId, cl, branchesCountMap,
                                        missingRuleIds, combinedRules);
                        // -1 means the rule type is missing, and the confidence so far is kept.
                        if (res != -1) {
                            cl = res;
                        }
                    }
                }
                // always call catalog rule to have it as a last one
                double res =
                        calcualteConfidenceForRule(CATALOG_RULE_ID, cl, branchesCountMap,
                                missingRuleIds, combinedRules);
                if (res != -1) {
                    cl = res;
                }

                // Each step is cl += (1 − cl)·score/100, so the result equals 1 − Π(1 −
                // score/100), whatever the order. For scores 60, 50 and catalog 10: 0.6, then 0.8,
                // then 0.82, which rounds to 82.
                short confidenceLevel = (short) Math.round(cl * 100.0);

                // building combined rule string
                StringBuilder sb = new StringBuilder(combinedRules.size() * 3);
                try {
                    // The numeric ids are sorted ascending and joined with spaces, and the
                    // trailing space is trimmed. Ids 7 and 3 give "3 7", the format
                    // decodeCombinedRules reads back.
                    Collections.sort(combinedRules);
                    for (Long id : combinedRules) {
                        sb.append(id).append(" ");
                    }
                }
                catch (OutOfMemoryError e) {
                    trace.jerror("calculateConfidenceLevel", e);
                    trace.jlog(
                            "calculateConfidenceLevel",
                            "Major error in processing inventory. Please collect TLMA database backup and deliver to Example Vendor Support.");
                }

                // creating result
                RuleConfidenceBean bcb =
                        new RuleConfidenceBean(newProductId, confidenceLevel, sb.toString().trim(),
                                catalogResult.getProductGuid(newProductId));
                // The product GUID is taken from catalogResult, together with the product id,
                // confidence and rules string.
                bundlingResult.addConfidenceLevel(bcb);
            }
        }
        return bundlingResult;
    }

    /**
     * Returns the updated confidence after applying one rule, or -1 when the rule type is missing.
     * If scores are at most 100, cl starts at 0 and never leaves 0..1, so -1 cannot be a real
     * confidence.
     */
    private double calcualteConfidenceForRule(String ruleId, double cl,
            Map<String, Integer> branchesCountMap, Set<String> missingRuleIds,
            List<Long> combinedRules) {
        RuleTypeBean rule = getRuleTypeBean(ruleId);

        if (rule != null) {
            double ruleScore = rule.getScore();

            // The counter is looked up by the original ruleId, while the bean comes from the
            // aliased id.
            Integer bc = branchesCountMap.get(ruleId);
            if (bc != null && bc > 1) {
                // Score 60 hit on 3 branches gives 20 for each branch. The division is done in
                // double arithmetic.
                ruleScore = ruleScore / bc;
            }
            
            // We need (sometimes) when partNumber rule (or another rule with many possible result
            // branches) divide rule score then we need to have rule impact > 0.
            if (ruleScore < 1) {
                // A divided score below 1 is raised to 1. For example, score 2 split over 4
                // branches gives 0.5, which becomes 1, so the rule still counts.
                ruleScore = 1;
            }

            // The numeric id is recorded only for rules that exist, so missing rules do not appear
            // in the combined-rules string.
            combinedRules.add(rule.getId());
            cl += (1 - cl) * (ruleScore) / 100.0;
            return cl;
        }
        else {
            // The set is shared across instances, so each missing id is reported once.
            missingRuleIds.add(ruleId);
            // value -1 marks a rule missing in the database
            return -1;
        }
    }

    /**
     * Fills ruleMapping keyed by string ruleId. When several rows share a ruleId, the first one
     * read wins, and each later one is logged and skipped.
     */
    private void loadRuleTypes() throws SlmException {
        RuleTypeDAO dao =
                (RuleTypeDAO) DAOFactory.getOrCreate(RuleTypeDAO.class.getName());
        List<RuleTypeDAO.RuleTypeVO> allRuleTypes = dao.getAllRuleTypes();
        for (RuleTypeDAO.RuleTypeVO vo : allRuleTypes) {
            RuleTypeBean rtb =
                    new RuleTypeBean(vo.getId(), vo.getRuleId(), vo.getScore(), vo
                            .getDisplayName());
            if (ruleMapping.get(vo.getRuleId()) != null) {
                trace.jlog("loadRuleTypes",
                        "RE: WARNING - not unique ruleId. Ommiting rule:" + rtb);
            }
            else {
                ruleMapping.put(vo.getRuleId(), rtb);
            }
        }
    }

    /**
     * Class used for processing results which should filter confidence level for addInstance
     * special links.
     * 
     */
    private static class LinkInfo {
        private Long productInventoryId;

        private long componentId;

        private String scopeId;
        
        private long oldProductId;

        /**
         * The result this entry refers to. The filters change it through this reference, which
         * updates the list returned to the caller.
         */
        private RuleEngineResult rer;

        public LinkInfo(Long productInventoryId, long componentId, String scopeId,
                long oldProductId, RuleEngineResult rer) {
            super();
            this.productInventoryId = productInventoryId;
            this.componentId = componentId;
            this.scopeId = scopeId;
            this.oldProductId = oldProductId;
            this.rer = rer;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof LinkInfo)) {
                return false;
            }
            LinkInfo li = (LinkInfo) o;
            // Equality uses the product inventory id, component, scope and old product, but not
            // rer. Two entries with the same values collapse into one in a HashSet.
            return ((this.productInventoryId == li.productInventoryId || (this.productInventoryId != null && this.productInventoryId
                    .equals(li.productInventoryId)))
                    && this.componentId == li.componentId
                    && (this.scopeId == li.scopeId || (this.scopeId != null && this.scopeId
                            .equals(li.scopeId))) && this.oldProductId == li.oldProductId);
        }

        @Override
        public int hashCode() {
            int seed = 23;
            seed = HashCodeUtil.hash(seed, this.productInventoryId);
            seed = HashCodeUtil.hash(seed, this.componentId);
            seed = HashCodeUtil.hash(seed, this.scopeId);
            seed = HashCodeUtil.hash(seed, this.oldProductId);
            return seed;
        }

        /**
         * Hashes only componentId and scopeId. The result is the grouping key in
         * groupLinksByComponentAndScope.
         */
        public Integer getHashForComponentAndScope() {
            int seed = 23;
            seed = HashCodeUtil.hash(seed, this.componentId);
            seed = HashCodeUtil.hash(seed, this.scopeId);
            return seed;
        }

    }

    /**
     * Partial result of bundling calculation for one agent. It holds a bundle product with its
     * confidence level for one component for one agent.
     */
    public static class PartialBundleResult {
        // these fields are used by equals and hashCode
        long agentId;
        long componentId;
        long newProductId;

        // confidence level for agentId,componentId,newProductId
        short confidenceLevel;

        // this is one of the agentInventoryId that have been used to get this result.
        long agentInventoryId;

        public PartialBundleResult(long agentId, long componentId, long newProductId,
                short confidenceLevel, long agentInventoryId) {
            super();
            this.agentId = agentId;
            this.componentId = componentId;
            this.newProductId = newProductId;
            this.confidenceLevel = confidenceLevel;
            this.agentInventoryId = agentInventoryId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PartialBundleResult)) {
                return false;
            }
            PartialBundleResult pbr = (PartialBundleResult) o;
            // Equality also includes confidenceLevel, but not agentInventoryId. Results reached
            // through different agent inventories with the same agent, component, product and
            // confidence are therefore equal.
            return (this.agentId == pbr.agentId && this.componentId == pbr.componentId
                    && this.newProductId == pbr.newProductId && this.confidenceLevel == pbr.confidenceLevel);
        }

        @Override
        public int hashCode() {
            int seed = 23;
            seed = HashCodeUtil.hash(seed, this.agentId);
            seed = HashCodeUtil.hash(seed, this.componentId);
            seed = HashCodeUtil.hash(seed, this.newProductId);
            // confidenceLevel is part of the hash, to stay consistent with equals.
            seed = HashCodeUtil.hash(seed, this.confidenceLevel);
            return seed;
        }

        public long getAgentId() {
            return agentId;
        }

        public long getComponentId() {
            return componentId;
        }

        public long getNewProductId() {
            return newProductId;
        }

        public short getConfidenceLevel() {
            return confidenceLevel;
        }

        public long getAgentInventoryId() {
            return agentInventoryId;
        }
    }

}
