/*
 * Serves product, bundle, instance and capacity queries and updates by handing each request to a
 * separate action object. Every public method follows the same path: it creates a fresh action,
 * loads the arguments into it through the constructor or setters, runs it, and returns whatever
 * the action's result getter yields. Most listing methods have a _count partner. That partner runs
 * either a dedicated count action or the same action class switched to count-only mode, and it
 * passes the same kind of filters, so a caller can fetch rows and their total separately. An
 * SlmException thrown while an action runs is traced and rethrown as the ServiceException built by
 * ServiceUtility.convertSlmException. The static tracer is the only state shared between calls, so
 * calls do not depend on each other or on their order. Some methods run their action through
 * executeWithChoosenIsolationLevel(1) and others through plain execute().
 */
package com.ibm.license.mgmt.core.service.impl;

import com.ibm.license.mgmt.core.actions.ExcludeTargetAction;
import com.ibm.license.mgmt.core.actions.IncludeTargetAction;
import com.ibm.license.mgmt.core.actions.SetDataCollectionLevelAction;
import com.ibm.license.mgmt.core.actions.ancap.GetAnalyzeCapacityDateAction;
import com.ibm.license.mgmt.core.actions.ancap.GetInstancesForClassifyInstancesAction;
import com.ibm.license.mgmt.core.actions.ancap.GetInstancesOfComponentsOnServerAction;
import com.ibm.license.mgmt.core.actions.ancap.GetProductForReleaseAction;
import com.ibm.license.mgmt.core.actions.ancap.GetProductReleasesOnChargedEntityAction;
import com.ibm.license.mgmt.core.actions.ancap.GetProductsInInfrastructureAction;
import com.ibm.license.mgmt.core.actions.ancap.GetServersWithInstancesOfProductAction;
import com.ibm.license.mgmt.core.actions.ancap.IsAggrPendingPresentForProductAction;
import com.ibm.license.mgmt.core.actions.bundle.AddInstanceToBundleAction;
import com.ibm.license.mgmt.core.actions.bundle.ApproveDefaultBundlingAction;
import com.ibm.license.mgmt.core.actions.bundle.CheckDuplicatedInstancesBeforeRemoveAction;
import com.ibm.license.mgmt.core.actions.bundle.GetAllBundlesForClassifyInstancesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetAllBundlesProductsInstancesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetAllBundlesWithInstancesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetAllDuplicatedProductsWithInstancesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetAllInstancesOfBundleComponentsAction;
import com.ibm.license.mgmt.core.actions.bundle.GetAllProductsWithInstancesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetAllTargetBundlesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetAllUnconfirmedBundlesWithInstancesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetAllUnconfirmedProductsWithInstancesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetCountOfAllBundlesProductsInstancesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetCountOfAllBundlesWithInstancesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetCountOfAllDuplicatedProductsWithInstancesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetCountOfAllInstancesOfBundleComponentsAction;
import com.ibm.license.mgmt.core.actions.bundle.GetCountOfAllProductsWithInstancesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetCountOfAllTargetBundlesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetCountOfAllUnconfirmedBundlesWithInstancesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetCountOfAllUnconfirmedProductsWithInstancesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetCountOfBundlesForClassifyInstancesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetCountOfDuplicatedInstancesOfBundleComponentsAction;
import com.ibm.license.mgmt.core.actions.bundle.GetCountOfTargetBundlesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetCountOfUnconfirmedBundlesProductsInstancesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetCountOfUnconfirmedInstancesOfBundleProductsAction;
import com.ibm.license.mgmt.core.actions.bundle.GetDuplicatedInstancesOfBundleComponentsAction;
import com.ibm.license.mgmt.core.actions.bundle.GetTargetBundlesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetUnconfirmedBundlesProductsInstancesAction;
import com.ibm.license.mgmt.core.actions.bundle.GetUnconfirmedInstancesOfBundleProductsAction;
import com.ibm.license.mgmt.core.actions.bundle.ReassignInstancesAction;
import com.ibm.license.mgmt.core.actions.bundle.RemoveDuplicatedInstancesAction;
import com.ibm.license.mgmt.core.actions.product.GetAllInstancesOfProductsAction;
import com.ibm.license.mgmt.core.actions.product.GetBundleManagementSummaryAction;
import com.ibm.license.mgmt.core.actions.product.GetCountOfAllInstancesOfProductsAction;
import com.ibm.license.mgmt.core.actions.product.GetCountOfProductWithInstancesOnAgentsAction;
import com.ibm.license.mgmt.core.actions.product.GetProductDetailsAction;
import com.ibm.license.mgmt.core.actions.product.GetProductDetailsCountAction;
import com.ibm.license.mgmt.core.actions.product.GetProductPidsAndPassportAdvantageNumbersAction;
import com.ibm.license.mgmt.core.actions.product.GetProductWithInstancesOnAgentsAction;
import com.ibm.license.mgmt.core.actions.product.GetSTGProductPIDsAction;
import com.ibm.license.mgmt.core.actions.swinv.CountProductInstancesForCustomerAction;
import com.ibm.license.mgmt.core.actions.swinv.GetProductInstancesForCustomerAction;
import com.ibm.license.mgmt.core.actions.swinv.GetProductsForAgentAction;
import com.ibm.license.mgmt.core.actions.syscap.GetSystemsCapacityClassifyInstancesAction;
import com.ibm.license.mgmt.core.actions.syscap.GetSystemsCapacityInstancesAction;
import com.ibm.license.mgmt.core.actions.syscap.GetSystemsCapacityProductsAction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AnalyzeCapacityClassifyInstancesBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AnalyzeCapacityDateBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.BundleManagementSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ClassificationBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.PIDBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductDetailsBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductWithInstancesBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SystemsCapacityInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SystemsCapacityProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AnalyzeCapacityClassifyInstancesFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.AnalyzeCapacityProductsFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ClassifiedInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ComponentFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.GroupedProductInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.PIDFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstancesOnServerFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ServerWithInstancesOfProductFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.SystemsCapacityInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.SystemsCapacityProductFilters;

/**
 * Declares no instance fields, so one instance can serve any number of calls in any order. Each
 * method builds its own action, and no action outlives the call that created it.
 */
public class ProductService implements IProductService {
    
    static final String COPYRIGHT =
            "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$
    
    /**
     * Shared by every instance and every method, because it is static. Each method writes entry
     * and exit records under a label. On failure it writes either error(e), with the exception
     * only, or jerror(label, e), with the method label as well.
     */
    protected static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ProductService.class);

    /**
     * Adds the given instance beans to the bundle with id bundleId for the customer by running
     * AddInstanceToBundleAction. The method returns nothing. Its outcome is visible only through
     * the effects of the action or through the ServiceException thrown on failure.
     */
    public void addInstanceToBundle(long bundleId, GroupedProductInstanceBean[] instancesBeans, long customerId)
            throws ServiceException {
        trace.entry("addInstanceToBundle"); //$NON-NLS-1$
        AddInstanceToBundleAction action = new AddInstanceToBundleAction();
        action.setCustomerId(customerId);
        action.setBundleId(bundleId);
        action.setInstancesBeans(instancesBeans);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.error(e);
            // Throwing the converted exception leaves the method at once, so trace.exit below
            // never runs on failure. A failed call therefore leaves an entry record and an error
            // record with no matching exit.
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("addInstanceToBundle"); //$NON-NLS-1$
    }

    /**
     * Runs ApproveDefaultBundlingAction on the given instance beans for the customer. Unlike
     * addInstanceToBundle, it takes no bundle id, so the action receives only the customer and the
     * instances.
     */
    public void approveDefaultBundling(GroupedProductInstanceBean[] instancesBeans, long customerId)
            throws ServiceException {
        trace.entry("approveDefaultBundling"); //$NON-NLS-1$
        ApproveDefaultBundlingAction action = new ApproveDefaultBundlingAction();
        action.setCustomerId(customerId);
        action.setInstancesBeans(instancesBeans);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("approveDefaultBundling"); //$NON-NLS-1$
    }

    /**
     * Builds a ReassignInstancesAction with exactly the same setters and values as
     * reassignInstances. The two public methods therefore behave the same for the same arguments,
     * and they differ only in their trace labels.
     */
    public void assignUnconfirmedInstances(long bundleId, GroupedProductInstanceBean[] instancesBeans, long customerId)
            throws ServiceException {
        trace.entry("assignUnconfirmedInstances"); //$NON-NLS-1$
        ReassignInstancesAction action = new ReassignInstancesAction();
        action.setCustomerId(customerId);
        action.setBundleId(bundleId);
        action.setInstancesBeans(instancesBeans);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("assignUnconfirmedInstances"); //$NON-NLS-1$
    }

    /**
     * Lists bundles for the customer that pass the filters, using GetAllBundlesWithInstancesAction
     * and its getBundleList() result. It pairs with getAllBundles_count, which takes the same
     * customer and filter arguments.
     */
    public ProductBean[] getAllBundles(long customerId, ProductFilters filters)
            throws ServiceException {
        trace.entry("getAllBundles"); //$NON-NLS-1$
        GetAllBundlesWithInstancesAction action = new GetAllBundlesWithInstancesAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        // Starts as null but is only returned after execute() and getBundleList() have both run. A
        // failure throws before the return, so this initial null never reaches the caller from the
        // error path.
        ProductBean[] bundles = null;
        try {
            action.execute();
            // Read inside the try, right after execute(), so the getter is only called once the
            // action has completed without an SlmException.
            bundles = action.getBundleList();
        } catch (SlmException e) {
            trace.jerror("getAllBundles", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllBundles"); //$NON-NLS-1$
        return bundles;
    }

    /**
     * Counts what getAllBundles would list for the same customer and filters. It runs the separate
     * GetCountOfAllBundlesWithInstancesAction rather than fetching the rows and measuring the
     * array.
     */
    public int getAllBundles_count(long customerId, ProductFilters filters)
            throws ServiceException {
        trace.entry("getAllBundles_count"); //$NON-NLS-1$
        GetCountOfAllBundlesWithInstancesAction action = new GetCountOfAllBundlesWithInstancesAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        // The zero is only a placeholder. A failed execute() throws before the return, so an error
        // never comes back as a count of zero.
        int count = 0;
        try {
            action.execute();
            count = action.getBundlesCount();
        } catch (SlmException e) {
            trace.jerror("getAllBundles_count", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllBundles_count"); //$NON-NLS-1$
        return count;
    }

    /**
     * Same flow as getAllBundles, but it runs GetAllUnconfirmedBundlesWithInstancesAction and
     * returns its bundle list. Its partner is getAllUnconfirmedBundles_count.
     */
    public ProductBean[] getAllUnconfirmedBundles(long customerId, ProductFilters filters)
            throws ServiceException {
        trace.entry("getAllUnconfirmedBundles"); //$NON-NLS-1$
        GetAllUnconfirmedBundlesWithInstancesAction action = new GetAllUnconfirmedBundlesWithInstancesAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        ProductBean[] bundlesList = null;
        try {
            action.execute();
            bundlesList = action.getBundleList();
        } catch (SlmException e) {
            trace.jerror("getAllUnconfirmedBundles", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllUnconfirmedBundles"); //$NON-NLS-1$
        return bundlesList;
    }

    /**
     * Totals the rows for getAllUnconfirmedBundles through a dedicated count action, reading
     * getBundlesCount() only after execute() succeeds.
     */
    public int getAllUnconfirmedBundles_count(long customerId, ProductFilters filters)
            throws ServiceException {
        trace.entry("getAllUnconfirmedBundles_count"); //$NON-NLS-1$
        GetCountOfAllUnconfirmedBundlesWithInstancesAction action = new GetCountOfAllUnconfirmedBundlesWithInstancesAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        int count = 0;
        try {
            action.execute();
            count = action.getBundlesCount();
        } catch (SlmException e) {
            trace.jerror("getAllUnconfirmedBundles_count", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllUnconfirmedBundles_count"); //$NON-NLS-1$
        return count;
    }

    /**
     * Returns grouped product beans for the customer under component filters, taken from
     * GetAllProductsWithInstancesAction.getProductsList(). It pairs with getAllProducts_count.
     */
    public GroupedProductBean[] getAllProducts(long customerId, ComponentFilters filters)
            throws ServiceException {
        trace.entry("getAllProducts"); //$NON-NLS-1$
        GetAllProductsWithInstancesAction action = new GetAllProductsWithInstancesAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        GroupedProductBean[] instances = null;
        try {
            action.execute();
            instances = action.getProductsList();
        } catch (SlmException e) {
            trace.jerror("getAllProducts", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllProducts"); //$NON-NLS-1$
        return instances;
    }

    /**
     * Count partner of getAllProducts. It passes the same customer and component filters to a
     * dedicated count action and returns getProductsCount().
     */
    public int getAllProducts_count(long customerId, ComponentFilters filters)
            throws ServiceException {
        trace.entry("getAllProducts_count"); //$NON-NLS-1$
        GetCountOfAllProductsWithInstancesAction action = new GetCountOfAllProductsWithInstancesAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        int count = 0;
        try {
            action.execute();
            count = action.getProductsCount();
        } catch (SlmException e) {
            trace.jerror("getAllProducts_count", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllProducts_count"); //$NON-NLS-1$
        return count;
    }

    /**
     * Lists the products the action reports for one agent. The flag only selects how the action
     * runs: with true it goes through executeWithChoosenIsolationLevel(1), and with false through
     * plain execute().
     */
    public ProductBean[] getProductsInstalledOnAgent(long agentId,
            boolean useChosenIsolationLevel) throws ServiceException {
        // The agent id is part of every trace label here, so records for different agents can be
        // told apart. For agentId 42 the label reads getProductsInstalledOnAgent(42).
        trace.entry("getProductsInstalledOnAgent(" + agentId + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        GetProductsForAgentAction action = new GetProductsForAgentAction(agentId);
        try {
            if (useChosenIsolationLevel) {
                action.executeWithChoosenIsolationLevel(1);
            } else {
                action.execute();
            }
        } catch (SlmException e) {
            trace.jerror("getProductsInstalledOnAgent(" + agentId + ")", e); //$NON-NLS-1$ //$NON-NLS-2$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getProductsInstalledOnAgent(" + agentId + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        // The result is read after the try block. It is reached only when neither execution path
        // threw.
        return action.getProductsForAgent();
    }

    /**
     * Unconfirmed counterpart of getAllProducts. It returns the product list of
     * GetAllUnconfirmedProductsWithInstancesAction for the customer and component filters.
     */
    public GroupedProductBean[] getAllUnconfirmedProducts(long customerId, ComponentFilters filters)
            throws ServiceException {
        trace.entry("getAllUnconfirmedProducts"); //$NON-NLS-1$
        GetAllUnconfirmedProductsWithInstancesAction action = new GetAllUnconfirmedProductsWithInstancesAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        GroupedProductBean[] instances = null;
        try {
            action.execute();
            instances = action.getProductsList();
        } catch (SlmException e) {
            trace.jerror("getAllUnconfirmedProducts", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllUnconfirmedProducts"); //$NON-NLS-1$
        return instances;
    }

    /**
     * Returns the total for getAllUnconfirmedProducts from
     * GetCountOfAllUnconfirmedProductsWithInstancesAction.getProductsCount(), using the same
     * customer and filters.
     */
    public int getAllUnconfirmedProducts_count(long customerId, ComponentFilters filters)
            throws ServiceException {
        trace.entry("getAllUnconfirmedProducts_count"); //$NON-NLS-1$
        GetCountOfAllUnconfirmedProductsWithInstancesAction action = new GetCountOfAllUnconfirmedProductsWithInstancesAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        int count = 0;
        try {
            action.execute();
            count = action.getProductsCount();
        } catch (SlmException e) {
            trace.jerror("getAllUnconfirmedProducts", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllUnconfirmedProducts"); //$NON-NLS-1$
        return count;
    }

    /**
     * Lists grouped products through GetAllDuplicatedProductsWithInstancesAction for the customer
     * and component filters. Its partner is getAllDuplicatedProducts_count.
     */
    public GroupedProductBean[] getAllDuplicatedProducts(long customerId, ComponentFilters filters)
            throws ServiceException {
        trace.entry("getAllDuplicatedProducts"); //$NON-NLS-1$
        GetAllDuplicatedProductsWithInstancesAction action = new GetAllDuplicatedProductsWithInstancesAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        GroupedProductBean[] instances = null;
        try {
            action.execute();
            instances = action.getProductsList();
        } catch (SlmException e) {
            trace.jerror("getAllDuplicatedProducts", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllDuplicatedProducts"); //$NON-NLS-1$
        return instances;
    }

    /**
     * Count partner of getAllDuplicatedProducts. It reads getProductsCount() from its own count
     * action after execute() completes.
     */
    public int getAllDuplicatedProducts_count(long customerId, ComponentFilters filters)
            throws ServiceException {
        trace.entry("getAllDuplicatedProducts_count"); //$NON-NLS-1$
        GetCountOfAllDuplicatedProductsWithInstancesAction action = new GetCountOfAllDuplicatedProductsWithInstancesAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        int count = 0;
        try {
            action.execute();
            count = action.getProductsCount();
        } catch (SlmException e) {
            trace.jerror("getAllDuplicatedProducts_count", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllDuplicatedProducts_count"); //$NON-NLS-1$
        return count;
    }

    /**
     * Convenience overload that passes null filters and false for the isolation flag. It therefore
     * always takes the plain execute() path of the four-argument overload.
     */
    public ProductInstanceBean[] getInstances(long productId, long customerId)
            throws ServiceException {
        trace.entry("getInstances(long productId, long customerId)"); //$NON-NLS-1$
        // The delegate writes its own entry and exit records, so one call here produces nested
        // trace records under two different labels.
        ProductInstanceBean[] result = getInstances(productId, customerId, null, false);
        trace.exit("getInstances(long productId, long customerId)"); //$NON-NLS-1$
        return result;
    }

    /**
     * Fetches the instances of one product for one customer. Both ids go into the action's
     * constructor, the filters go in through a setter, and null filters are passed through
     * unchanged from the two-argument overload.
     */
    public ProductInstanceBean[] getInstances(long productId, long customerId, ProductInstanceFilters filters, boolean useChosenIsolationLevel)
            throws ServiceException {
        trace.entry("getInstances(long productId, long customerId, ProductInstanceFilters filters)"); //$NON-NLS-1$
        GetProductInstancesForCustomerAction action = new GetProductInstancesForCustomerAction(productId, customerId);
        action.setFilters(filters);
        try {
            // The caller's flag decides the execution path. True uses isolation level value 1, and
            // false uses execute().
            if (useChosenIsolationLevel) {
                action.executeWithChoosenIsolationLevel(1);
            } else {
                action.execute();
            }
        } catch (SlmException e) {
            trace.jerror("getInstances(long productId, long customerId)", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getInstances(long productId, long customerId, ProductInstanceFilters filters)"); //$NON-NLS-1$
        // Returns the action's result array after successful execution. The array is not copied or
        // checked for null here.
        return action.getProductInstancesForCustomer();
    }
    
    /**
     * Counts product instances with CountProductInstancesForCustomerAction. It always uses
     * executeWithChoosenIsolationLevel(1) and has no flag, unlike the four-argument getInstances,
     * which can also run plain execute().
     */
    public int getInstances_count(long productId, long customerId, ProductInstanceFilters filters)
            throws ServiceException {
        trace.entry("getInstances_count(long productId, long customerId, ProductInstanceFilters filters)"); //$NON-NLS-1$
        CountProductInstancesForCustomerAction action = new CountProductInstancesForCustomerAction(productId, customerId);
        action.setFilters(filters);
        int count = 0;
        try {
            // The count is read inside the try right after execution, so getResult() is never
            // called on an action that failed.
            action.executeWithChoosenIsolationLevel(1);
            count = action.getResult();
        } catch (SlmException e) {
            trace.jerror("getInstances_count(long productId, long customerId)", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getInstances_count(long productId, long customerId, ProductInstanceFilters filters)"); //$NON-NLS-1$
        return count;
    }

    /**
     * Lists grouped instances belonging to the given product ids for the customer under instance
     * filters, using GetAllBundlesProductsInstancesAction. Its partner is
     * getInstancesOfBundles_count.
     */
    public GroupedProductInstanceBean[] getInstancesOfBundles(long[] productIds,
            long customerId, GroupedProductInstanceFilters filters) throws ServiceException {
        trace.entry("getInstancesOfBundles"); //$NON-NLS-1$
        GetAllBundlesProductsInstancesAction action = new GetAllBundlesProductsInstancesAction();
        action.setCustomerId(customerId);
        action.setProductIds(productIds);
        action.setFilters(filters);
        GroupedProductInstanceBean[] instances = null;
        try {
            action.execute();
            instances = action.getInstanceList();
        } catch (SlmException e) {
            trace.jerror("getInstancesOfBundles", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getInstancesOfBundles"); //$NON-NLS-1$
        return instances;
    }

    /**
     * Totals what getInstancesOfBundles lists. It gives the same customer, product ids and filters
     * to GetCountOfAllBundlesProductsInstancesAction and returns getInstancesCount().
     */
    public int getInstancesOfBundles_count(long[] productIds,
            long customerId, GroupedProductInstanceFilters filters) throws ServiceException {
        trace.entry("getInstancesOfBundles_count"); //$NON-NLS-1$
        GetCountOfAllBundlesProductsInstancesAction action = new GetCountOfAllBundlesProductsInstancesAction();
        action.setCustomerId(customerId);
        action.setProductIds(productIds);
        action.setFilters(filters);
        int count = 0;
        try {
            action.execute();
            count = action.getInstancesCount();
        } catch (SlmException e) {
            trace.jerror("getInstancesOfBundles_count", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getInstancesOfBundles_count"); //$NON-NLS-1$
        return count;
    }

    /**
     * Despite its name, this method passes component ids to
     * GetAllInstancesOfBundleComponentsAction and returns that action's instance list. The count
     * partner is getInstancesOfProducts_count.
     */
    public GroupedProductInstanceBean[] getInstancesOfProducts(long[] componentIds,
            long customerId, GroupedProductInstanceFilters filters) throws ServiceException {
        trace.entry("getInstancesOfProducts"); //$NON-NLS-1$
        GetAllInstancesOfBundleComponentsAction action = new GetAllInstancesOfBundleComponentsAction();
        action.setCustomerId(customerId);
        action.setComponentIds(componentIds);
        action.setFilters(filters);
        GroupedProductInstanceBean[] instances = null;
        try {
            action.execute();
            instances = action.getInstanceList();
        } catch (SlmException e) {
            trace.jerror("getInstancesOfProducts", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getInstancesOfProducts"); //$NON-NLS-1$
        return instances;
    }

    /**
     * Count partner of getInstancesOfProducts. It uses the same component ids, customer and
     * filters with the dedicated count action.
     */
    public int getInstancesOfProducts_count(long[] componentIds,
            long customerId, GroupedProductInstanceFilters filters) throws ServiceException {
        trace.entry("getInstancesOfProducts_count"); //$NON-NLS-1$
        GetCountOfAllInstancesOfBundleComponentsAction action = new GetCountOfAllInstancesOfBundleComponentsAction();
        action.setCustomerId(customerId);
        action.setComponentIds(componentIds);
        action.setFilters(filters);
        int count = 0;
        try {
            action.execute();
            count = action.getInstancesCount();
        } catch (SlmException e) {
            trace.jerror("getInstancesOfProducts_count", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getInstancesOfProducts_count"); //$NON-NLS-1$
        return count;
    }

    /**
     * Lists duplicated instances for the given component ids. Note that this action's setter is
     * setComponentsIds, spelled differently from setComponentIds on the actions used elsewhere.
     */
    public GroupedProductInstanceBean[] getDuplicatedInstancesOfProducts(long[] componentIds,
            long customerId, GroupedProductInstanceFilters filters) throws ServiceException {
        trace.entry("getDuplicatedInstancesOfProducts"); //$NON-NLS-1$
        GetDuplicatedInstancesOfBundleComponentsAction action = new GetDuplicatedInstancesOfBundleComponentsAction();
        action.setCustomerId(customerId);
        action.setComponentsIds(componentIds);
        action.setFilters(filters);
        GroupedProductInstanceBean[] instances = null;
        try {
            action.execute();
            instances = action.getInstanceList();
        } catch (SlmException e) {
            trace.jerror("getDuplicatedInstancesOfProducts", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getDuplicatedInstancesOfProducts"); //$NON-NLS-1$
        return instances;
    }

    /**
     * Returns the total for getDuplicatedInstancesOfProducts from
     * GetCountOfDuplicatedInstancesOfBundleComponentsAction, configured with the same three
     * inputs.
     */
    public int getDuplicatedInstancesOfProducts_count(long[] componentIds,
            long customerId, GroupedProductInstanceFilters filters) throws ServiceException {
        trace.entry("getDuplicatedInstancesOfProducts_count"); //$NON-NLS-1$
        GetCountOfDuplicatedInstancesOfBundleComponentsAction action = new GetCountOfDuplicatedInstancesOfBundleComponentsAction();
        action.setCustomerId(customerId);
        action.setComponentsIds(componentIds);
        action.setFilters(filters);
        int count = 0;
        try {
            action.execute();
            count = action.getInstancesCount();
        } catch (SlmException e) {
            trace.jerror("getDuplicatedInstancesOfProducts_count", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getDuplicatedInstancesOfProducts_count"); //$NON-NLS-1$
        return count;
    }

    /**
     * Looks up bundles for a set of instance ids. No customer id is passed here; the action
     * receives only the instance ids and the filters. Its partner is getTargetBundles_count.
     */
    public ProductBean[] getTargetBundles(long[] instancesIds, ProductFilters filters)
            throws ServiceException {
        trace.entry("getTargetBundles"); //$NON-NLS-1$
        GetTargetBundlesAction action = new GetTargetBundlesAction();
        action.setInstancesId(instancesIds);
        action.setFilters(filters);
        ProductBean[] bundles = null;
        try {
            action.execute();
            bundles = action.getBundleList();
        } catch (SlmException e) {
            // Traces the exception without the method label, unlike the jerror calls used in most
            // listing methods.
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getTargetBundles"); //$NON-NLS-1$
        return bundles;
    }

    /**
     * Count partner of getTargetBundles. It gives the same instance ids and filters to
     * GetCountOfTargetBundlesAction and returns getBundlesCount().
     */
    public int getTargetBundles_count(long[] instancesIds, ProductFilters filters)
            throws ServiceException {
        trace.entry("getTargetBundles_count"); //$NON-NLS-1$
        GetCountOfTargetBundlesAction action = new GetCountOfTargetBundlesAction();
        action.setInstancesId(instancesIds);
        action.setFilters(filters);
        int count = 0;
        try {
            action.execute();
            count = action.getBundlesCount();
        } catch (SlmException e) {
            trace.jerror("getTargetBundles_count", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getTargetBundles_count"); //$NON-NLS-1$
        return count;
    }

    /**
     * Same inputs as getTargetBundles, but it runs GetAllTargetBundlesAction. The two methods
     * differ only in the action class they execute.
     */
    public ProductBean[] getAllTargetBundles(long[] instancesIds, ProductFilters filters)
            throws ServiceException {
        trace.entry("getAllTargetBundles"); //$NON-NLS-1$
        GetAllTargetBundlesAction action = new GetAllTargetBundlesAction();
        action.setInstancesId(instancesIds);
        action.setFilters(filters);
        ProductBean[] bundles = null;
        try {
            action.execute();
            bundles = action.getBundleList();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllTargetBundles"); //$NON-NLS-1$
        return bundles;
    }

    /**
     * Returns the total matching getAllTargetBundles, using GetCountOfAllTargetBundlesAction with
     * the same instance ids and filters.
     */
    public int getAllTargetBundles_count(long[] instancesIds, ProductFilters filters)
            throws ServiceException {
        trace.entry("getAllTargetBundles_count"); //$NON-NLS-1$
        GetCountOfAllTargetBundlesAction action = new GetCountOfAllTargetBundlesAction();
        action.setInstancesId(instancesIds);
        action.setFilters(filters);
        int count = 0;
        try {
            action.execute();
            count = action.getBundlesCount();
        } catch (SlmException e) {
            trace.jerror("getAllTargetBundles_count", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllTargetBundles_count"); //$NON-NLS-1$
        return count;
    }

    /**
     * Lists unconfirmed instances for the given product ids of the customer, taken from
     * GetUnconfirmedInstancesOfBundleProductsAction. It is paired with
     * getUnconfirmedInstancesOfBundles_count.
     */
    public GroupedProductInstanceBean[] getUnconfirmedInstancesOfBundles(long[] productIds, long customerId,
            GroupedProductInstanceFilters filters) throws ServiceException {
        trace.entry("getUnconfirmedInstancesOfBundles"); //$NON-NLS-1$
        GetUnconfirmedInstancesOfBundleProductsAction action = new GetUnconfirmedInstancesOfBundleProductsAction();
        action.setCustomerId(customerId);
        action.setProductIds(productIds);
        action.setFilters(filters);
        GroupedProductInstanceBean[] instances = null;
        try {
            action.execute();
            instances = action.getInstanceList();
        } catch (SlmException e) {
            trace.jerror("getUnconfirmedInstancesOfBundles", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getUnconfirmedInstancesOfBundles"); //$NON-NLS-1$
        return instances;
    }

    /**
     * Count partner of getUnconfirmedInstancesOfBundles. It passes product ids, customer and
     * filters to its own count action.
     */
    public int getUnconfirmedInstancesOfBundles_count(long[] productIds, long customerId,
            GroupedProductInstanceFilters filters) throws ServiceException {
        trace.entry("getUnconfirmedInstancesOfBundles_count"); //$NON-NLS-1$
        GetCountOfUnconfirmedInstancesOfBundleProductsAction action = new GetCountOfUnconfirmedInstancesOfBundleProductsAction();
        action.setCustomerId(customerId);
        action.setProductIds(productIds);
        action.setFilters(filters);
        int count = 0;
        try {
            action.execute();
            count = action.getInstancesCount();
        } catch (SlmException e) {
            trace.jerror("getUnconfirmedInstancesOfBundles_count", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getUnconfirmedInstancesOfBundles_count"); //$NON-NLS-1$
        return count;
    }

    /**
     * Lists unconfirmed instances keyed by component ids rather than product ids, through
     * GetUnconfirmedBundlesProductsInstancesAction.
     */
    public GroupedProductInstanceBean[] getUnconfirmedInstancesOfProducts(long[] componentIds, long customerId,
            GroupedProductInstanceFilters filters) throws ServiceException {
        trace.entry("getUnconfirmedInstancesOfProducts"); //$NON-NLS-1$
        GetUnconfirmedBundlesProductsInstancesAction action = new GetUnconfirmedBundlesProductsInstancesAction();
        action.setCustomerId(customerId);
        action.setComponentIds(componentIds);
        action.setFilters(filters);
        GroupedProductInstanceBean[] instances = null;
        try {
            action.execute();
            instances = action.getInstanceList();
        } catch (SlmException e) {
            trace.jerror("getUnconfirmedInstancesOfProducts", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getUnconfirmedInstancesOfProducts"); //$NON-NLS-1$
        return instances;
    }

    /**
     * Totals what getUnconfirmedInstancesOfProducts lists, using the matching count action and the
     * same component ids, customer and filters.
     */
    public int getUnconfirmedInstancesOfProducts_count(long[] componentIds, long customerId,
            GroupedProductInstanceFilters filters) throws ServiceException {
        trace.entry("getUnconfirmedInstancesOfProducts_count"); //$NON-NLS-1$
        GetCountOfUnconfirmedBundlesProductsInstancesAction action = new GetCountOfUnconfirmedBundlesProductsInstancesAction();
        action.setCustomerId(customerId);
        action.setComponentIds(componentIds);
        action.setFilters(filters);
        int count = 0;
        try {
            action.execute();
            count = action.getInstancesCount();
        } catch (SlmException e) {
            trace.jerror("getUnconfirmedInstancesOfProducts_count", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getUnconfirmedInstancesOfProducts_count"); //$NON-NLS-1$
        return count;
    }

    /**
     * Moves the given instance beans to the bundle with id bundleId through
     * ReassignInstancesAction. Its body is identical to assignUnconfirmedInstances apart from the
     * trace labels.
     */
    public void reassignInstances(long bundleId, GroupedProductInstanceBean[] instancesBeans, long customerId)
            throws ServiceException {
        trace.entry("reassignInstances"); //$NON-NLS-1$
        ReassignInstancesAction action = new ReassignInstancesAction();
        action.setCustomerId(customerId);
        action.setBundleId(bundleId);
        action.setInstancesBeans(instancesBeans);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("reassignInstances"); //$NON-NLS-1$
    }

    /**
     * Runs RemoveDuplicatedInstancesAction on the given instance beans for the customer. Unlike
     * the bundle-assignment methods, it traces failures with jerror and the method label.
     */
    public void removeDuplicatedInstances(GroupedProductInstanceBean[] instancesBeans, long customerId)
            throws ServiceException {
        trace.entry("removeDuplicatedInstances"); //$NON-NLS-1$
        RemoveDuplicatedInstancesAction action = new RemoveDuplicatedInstancesAction();
        action.setCustomerId(customerId);
        action.setInstancesBeans(instancesBeans);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("removeDuplicatedInstances", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("removeDuplicatedInstances"); //$NON-NLS-1$
    }
    
    /**
     * Runs CheckDuplicatedInstancesBeforeRemoveAction on the given instance ids and returns the
     * number reported by getNumberOfWrongInstallations().
     */
    public int checkDuplicatedInstancesBeforeRemove(long[] instancesIds, long customerId)
            throws ServiceException {
        trace.entry("checkDuplicatedInstancesBeforeRemove"); //$NON-NLS-1$
        CheckDuplicatedInstancesBeforeRemoveAction action = new CheckDuplicatedInstancesBeforeRemoveAction();
        action.setCustomerId(customerId);
        action.setInstancesIds(instancesIds);
        // The -1 is never returned. A successful run overwrites it, and a failed run throws before
        // the return statement.
        int result = -1;
        try {
            action.execute();
            result = action.getNumberOfWrongInstallations();
        } catch (SlmException e) {
            trace.jerror("checkDuplicatedInstancesBeforeRemove", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("checkDuplicatedInstancesBeforeRemove"); //$NON-NLS-1$
        return result;
    }

    /**
     * Runs ExcludeTargetAction on the classification beans for the customer. The target type is
     * fixed at 1 and cannot be chosen by the caller.
     */
    public void excludeProductOnAgent(ClassificationBean[] targets, long customerId)
            throws ServiceException {
        trace.entry("excludeProductOnAgent"); //$NON-NLS-1$
        ExcludeTargetAction action = new ExcludeTargetAction();
        action.setCustomerId(customerId);
        action.setTargetsList(targets);
        // The cast is required because Java does not narrow an int literal to short when passing a
        // method argument. Without it the call would not compile against a short parameter.
        action.setTargetType((short) 1);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("excludeProductOnAgent"); //$NON-NLS-1$
    }

    /**
     * Mirror of excludeProductOnAgent. It runs IncludeTargetAction with the same customer, targets
     * and fixed target type 1.
     */
    public void includeProductOnAgent(ClassificationBean[] targets, long customerId)
            throws ServiceException {
        trace.entry("includeProductOnAgent"); //$NON-NLS-1$
        IncludeTargetAction action = new IncludeTargetAction();
        action.setCustomerId(customerId);
        action.setTargetsList(targets);
        action.setTargetType((short) 1);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("includeProductOnAgent"); //$NON-NLS-1$
    }

    /**
     * Lists instance details for one product on one server. The customer, product and server ids
     * go into the constructor in that order, and the filters go in through a setter.
     */
    public AuditReportDetailsInstanceBean[] getReleaseInstancesOnServer(long customerId, long productId,
            long serverId, ProductInstancesOnServerFilters filters)
            throws ServiceException {
        trace.entry("getReleaseInstancesOnServer"); //$NON-NLS-1$
        GetInstancesOfComponentsOnServerAction action = new GetInstancesOfComponentsOnServerAction(customerId,
                productId, serverId);
        action.setFilters(filters);
        try {
            // Always runs with isolation level value 1. No caller-controlled flag selects the
            // plain execute() path here.
            action.executeWithChoosenIsolationLevel(1);
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getReleaseInstancesOnServer"); //$NON-NLS-1$
        return action.getInstancesOfComponentsOnServer();
    }
    
    /**
     * Builds the same action class as getReleaseInstancesOnServer, with the same inputs. The
     * count-only switch makes it return getRowCount() instead of the bean array.
     */
    public int getReleaseInstancesOnServer_count(long customerId, long productId,
            long serverId, ProductInstancesOnServerFilters filters)
            throws ServiceException {
        trace.entry("getReleaseInstancesOnServer_count"); //$NON-NLS-1$
        GetInstancesOfComponentsOnServerAction action = new GetInstancesOfComponentsOnServerAction(customerId,
                productId, serverId);
        action.setFilters(filters);
        // Must be set before execution so the action runs in count mode. Without it the action
        // runs its listing path, as in the method above.
        action.setCountOnly(true);
        try {
            action.executeWithChoosenIsolationLevel(1);
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getReleaseInstancesOnServer_count"); //$NON-NLS-1$
        return action.getRowCount();
    }

    /**
     * Lists the products the action reports for the customer under capacity filters. Only the
     * customer id is passed to the constructor.
     */
    public AuditReportSummaryProductBean[] getProductsInInfrastructure(long customerId,
            AnalyzeCapacityProductsFilters filters) throws ServiceException {
        // The customer id is embedded in the trace label. For customerId 7 the entry reads
        // getProductsInInfrastructure(7, filters).
        trace.entry("getProductsInInfrastructure(" + customerId + ", filters)"); //$NON-NLS-1$ //$NON-NLS-2$
        GetProductsInInfrastructureAction action = new GetProductsInInfrastructureAction(customerId);
        action.setFilters(filters);
        try {
            action.executeWithChoosenIsolationLevel(1);
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getProductsInInfrastructure(" + customerId + ", filters)"); //$NON-NLS-1$ //$NON-NLS-2$
        return action.getProductsInInfrastructure();
    }
    
    /**
     * Count partner of getProductsInInfrastructure. It uses the same action class with count-only
     * mode and returns getRowCount().
     */
    public int getProductsInInfrastructure_count(long customerId,
            AnalyzeCapacityProductsFilters filters) throws ServiceException {
        trace.entry("getProductsInInfrastructure_count(" + customerId + ", filters)"); //$NON-NLS-1$ //$NON-NLS-2$
        GetProductsInInfrastructureAction action = new GetProductsInInfrastructureAction(customerId);
        action.setFilters(filters);
        action.setCountOnly(true);
        try {
            action.executeWithChoosenIsolationLevel(1);
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getProductsInInfrastructure_count(" + customerId + ", filters)"); //$NON-NLS-1$ //$NON-NLS-2$
        return action.getRowCount();
    }

	/**
	 * Returns the capacity date bean for the customer, read from GetAnalyzeCapacityDateAction
	 * after a plain execute(). It takes no filters.
	 */
	public AnalyzeCapacityDateBean getAnalyzeCapacityDate(long customerId)
			throws ServiceException {
		trace.entry("getAnalyzeCapacityDate");
		GetAnalyzeCapacityDateAction action = new GetAnalyzeCapacityDateAction(customerId);
		try {
			action.execute();
		} catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAnalyzeCapacityDate");
		return action.getAnalyzeCapacityDate();
	}

    /**
     * Lists the servers that hold instances of the product for the customer, using
     * executeWithChoosenIsolationLevel(1). Its partner is getServerDetails_count.
     */
    public AuditReportDetailsServerBean[] getServerDetails(long customerId, long productId,
            ServerWithInstancesOfProductFilters filters)
            throws ServiceException {
        trace.entry("getServerDetails"); //$NON-NLS-1$
        GetServersWithInstancesOfProductAction action = new GetServersWithInstancesOfProductAction(
                customerId, productId);
        action.setFilters(filters);
        try {
            action.executeWithChoosenIsolationLevel(1);
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getServerDetails"); //$NON-NLS-1$
        return action.getServersWithInstancesOfProduct();
    }
    
    /**
     * Reuses the action class of getServerDetails with count-only mode set. It returns
     * getRowCount() for the same customer, product and filters.
     */
    public int getServerDetails_count(long customerId, long productId,
            ServerWithInstancesOfProductFilters filters)
            throws ServiceException {
        trace.entry("getServerDetails_count"); //$NON-NLS-1$
        GetServersWithInstancesOfProductAction action = new GetServersWithInstancesOfProductAction(
                customerId, productId);
        action.setFilters(filters);
        action.setCountOnly(true);
        try {
            action.executeWithChoosenIsolationLevel(1);
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getServerDetails_count"); //$NON-NLS-1$
        return action.getRowCount();
    }

    /**
     * Returns instance details grouped per product for the given product oids of the customer,
     * taken from GetAllInstancesOfProductsAction.getProductsInfo(). Its partner is
     * getAllInstancesOfProducts_count.
     */
    public ProductWithInstancesBean[] getAllInstancesOfProducts(long customerOid, long[] productOids,
            ClassifiedInstanceFilters filters) throws ServiceException {
        trace.entry("getAllInstancesOfProducts"); //$NON-NLS-1$
        GetAllInstancesOfProductsAction action = new GetAllInstancesOfProductsAction();
        action.setCustomerOid(customerOid);
        action.setProductOids(productOids);
        action.setFilters(filters);
        ProductWithInstancesBean[] productsInfo = null;
        try {
            action.execute();
            productsInfo = action.getProductsInfo();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllInstancesOfProducts"); //$NON-NLS-1$
        return productsInfo;
    }
    
    /**
     * Count partner of getAllInstancesOfProducts. It gives the same customer oid, product oids and
     * filters to a dedicated count action and returns getInstancesCount().
     */
    public int getAllInstancesOfProducts_count(long customerOid, long[] productOids,
            ClassifiedInstanceFilters filters) throws ServiceException {
        trace.entry("getAllInstancesOfProducts_count"); //$NON-NLS-1$
        GetCountOfAllInstancesOfProductsAction action = new GetCountOfAllInstancesOfProductsAction();
        action.setCustomerOid(customerOid);
        action.setProductOids(productOids);
        action.setFilters(filters);
        int count = 0;
        try {
            action.execute();
            count = action.getInstancesCount();
        } catch (SlmException e) {
            trace.jerror("getAllInstancesOfProducts_count", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllInstancesOfProducts_count"); //$NON-NLS-1$
        return count;
    }

    /**
     * Lists products with instances on the given agents for the customer. The charged-only
     * restriction is always on here, so callers cannot turn it off through this method.
     */
    public ProductWithInstancesBean[] getProductWithInstancesOnAgents(long[] agentsOids,
            long customerOid, ClassifiedInstanceFilters filters) throws ServiceException {
        trace.entry("getProductWithInstancesOnAgents"); //$NON-NLS-1$
        GetProductWithInstancesOnAgentsAction action = new GetProductWithInstancesOnAgentsAction();
        action.setCustomerOid(customerOid);
        action.setAgentsOids(agentsOids);
        // The count partner sets the same flag to true. This keeps the listing and its total
        // restricted in the same way.
        action.setOnlyChargedProducts(true);
        action.setFilters(filters);
        ProductWithInstancesBean[] productsInfo = null;
        try {
            action.execute();
            productsInfo = action.getProductsInfo();
        } catch (SlmException e) {
            trace.jerror("getProductWithInstancesOnAgents", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getProductWithInstancesOnAgents"); //$NON-NLS-1$
        return productsInfo;
    }
    
    /**
     * Totals what getProductWithInstancesOnAgents lists, using the same agents, customer, filters
     * and charged-only flag. The value is read through getInstancesCount().
     */
    public int getProductWithInstancesOnAgents_count(long[] agentsOids,
            long customerOid, ClassifiedInstanceFilters filters) throws ServiceException {
        trace.entry("getProductWithInstancesOnAgents_count"); //$NON-NLS-1$
        GetCountOfProductWithInstancesOnAgentsAction action = new GetCountOfProductWithInstancesOnAgentsAction();
        action.setCustomerOid(customerOid);
        action.setAgentsOids(agentsOids);
        action.setOnlyChargedProducts(true);
        action.setFilters(filters);
        int count = 0;
        try {
            action.execute();
            count = action.getInstancesCount();
        } catch (SlmException e) {
            trace.jerror("getProductWithInstancesOnAgents_count", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getProductWithInstancesOnAgents_count"); //$NON-NLS-1$
        return count;
    }
    
    /**
     * Lists bundles for the classify-instances view with the charged-only flag forced on. Its
     * partner is getAllBundlesForClassifyInstances_count, which sets the same flag.
     */
    public ProductBean[] getAllBundlesForClassifyInstances(long customerId, ProductFilters filters)
            throws ServiceException {
        trace.entry("getAllBundlesForClassifyInstances"); //$NON-NLS-1$
        GetAllBundlesForClassifyInstancesAction action = new GetAllBundlesForClassifyInstancesAction();
        action.setFilters(filters);
        action.setCustomerId(customerId);
        action.setOnlyChargedProducts(true);

        ProductBean[] bundles = null;
        try {
            action.execute();
            bundles = action.getBundleList();
        } catch (SlmException e) {
            trace.jerror("getAllBundlesForClassifyInstances(long customerId)", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllBundlesForClassifyInstances"); //$NON-NLS-1$
        return bundles;
    }
    
    /**
     * Count partner of getAllBundlesForClassifyInstances. It uses the same customer, filters and
     * charged-only setting, and returns getBundlesCount().
     */
    public int getAllBundlesForClassifyInstances_count(long customerId, ProductFilters filters)
            throws ServiceException {
        trace.entry("getAllBundlesForClassifyInstances_count"); //$NON-NLS-1$
        GetCountOfBundlesForClassifyInstancesAction action = new GetCountOfBundlesForClassifyInstancesAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        action.setOnlyChargedProducts(true);

        int count = 0;
        try {
            action.execute();
            count = action.getBundlesCount();
        } catch (SlmException e) {
            trace.jerror("getAllBundlesForClassifyInstances_count", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllBundlesForClassifyInstances_count"); //$NON-NLS-1$
        return count;
    }
    
    /**
     * Returns the product details bean for one product from
     * GetProductPidsAndPassportAdvantageNumbersAction. The action is built from the product id
     * alone and run with isolation level value 1.
     */
    public ProductDetailsBean getProductPidsAndPassportAdvantageNumbers(
            long productId) throws ServiceException {
        trace.entry("getProductPidsAndPassportAdvantageNumbers"); //$NON-NLS-1$
        GetProductPidsAndPassportAdvantageNumbersAction action = new GetProductPidsAndPassportAdvantageNumbersAction(productId);
        try {
            action.executeWithChoosenIsolationLevel(1);
        } catch (SlmException e) {
            trace.jerror("getProductPidsAndPassportAdvantageNumbers", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getProductPidsAndPassportAdvantageNumbers"); //$NON-NLS-1$
        return action.getProductPidsAndPassportAdvantageNumbers();
    }
    
    /**
     * Lists the instances to classify for one release on the given agents. Customer, release and
     * agent ids go into the constructor in that order, and the filters go in through a setter.
     */
    public AnalyzeCapacityClassifyInstancesBean[] getClassificationInstancesForReleaseOnAgents(
    		long customerId, long releaseId, long[] agentsIds, 
    		AnalyzeCapacityClassifyInstancesFilters filters) throws ServiceException {
    	trace.entry("getClassificationInstancesForReleaseOnAgents");
		GetInstancesForClassifyInstancesAction action = new GetInstancesForClassifyInstancesAction(customerId,
				releaseId, agentsIds);
		action.setFilters(filters);
		try {
			action.execute();
		} catch (SlmException e) {
            trace.jerror("getClassificationInstancesForReleaseOnAgents", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getClassificationInstancesForProductOnAgents");
		return action.getInstances();
    }
    
    /**
     * Uses the same action class as the listing method above, with count-only mode set. It returns
     * getRowCount() instead of the instance array.
     */
    public int getClassificationInstancesForReleaseOnAgents_count(
    		long customerId, long releaseId, long[] agentsIds,
    		AnalyzeCapacityClassifyInstancesFilters filters) throws ServiceException {
    	trace.entry("getClassificationInstancesForReleaseOnAgents_count");
		GetInstancesForClassifyInstancesAction action = new GetInstancesForClassifyInstancesAction(customerId,
				releaseId, agentsIds);
		action.setFilters(filters);
		// Switches the action to counting before execute(), which is why getRowCount() below
		// carries the total rather than a page of rows.
		action.setCountOnly(true);
		try {
			action.execute();
		} catch (SlmException e) {
            trace.jerror("getClassificationInstancesForReleaseOnAgents_count", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getClassificationInstancesForProductOnAgents_count");
		return action.getRowCount();
    }

    /**
     * Returns one summary bean for the customer, read from GetBundleManagementSummaryAction after
     * a run at isolation level value 1.
     */
    public BundleManagementSummaryBean getBundleManagementSummary(long customerId)
            throws ServiceException {
        trace.entry("getBundleManagementSummary"); //$NON-NLS-1$
        GetBundleManagementSummaryAction action = new GetBundleManagementSummaryAction();
        action.setCustomerId(customerId);
        try {
            action.executeWithChoosenIsolationLevel(1);
        } catch (SlmException e) {
            trace.jerror("getBundleManagementSummary", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getBundleManagementSummary"); //$NON-NLS-1$
        return action.getSummaryBean();
    }
    
    /**
     * Applies data collection settings to the given products of the customer. Each of the two
     * settings can be left unset: its unset flag passes null in place of the boxed value.
     */
    public void setDataCollectionParameters(long customerId, long[] productIds, boolean miEnabled,
            int usageCollectionLevel, boolean miEnabledUnset, boolean usageCollectionLevelUnset) throws ServiceException {
        trace.entry("setDataCollectionParameters"); //$NON-NLS-1$
        SetDataCollectionLevelAction action = new SetDataCollectionLevelAction();
        action.setCustomerId(customerId);
        action.setProductIds(productIds);
        // When miEnabledUnset is true, the action gets null and the value of miEnabled is ignored.
        // Otherwise it gets Boolean.valueOf(miEnabled). For example, unset=false with
        // miEnabled=true passes Boolean.TRUE.
        action.setMiEnabled(miEnabledUnset ? null : Boolean.valueOf(miEnabled));
        // The same scheme applies to the level. With usageCollectionLevelUnset=false and a level
        // of 2 the action gets Integer 2, and with the flag true it gets null whatever the level
        // is.
        action.setUsageCollectionLevel(usageCollectionLevelUnset ? null : Integer.valueOf(usageCollectionLevel));
        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("setDataCollectionParameters", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("setDataCollectionParameters"); //$NON-NLS-1$
    }

	/**
	 * Returns the release beans the action finds for the customer, product and release, run at
	 * isolation level value 1.
	 */
	public ProductBean[] getProductReleasesOnChargedEntity(long customerId, long productId,
			long releaseId) throws ServiceException 
	{
		trace.entry("getProductReleasesOnChargedEntity");
		// The constructor takes productId, releaseId, customerId, which is a different order from
		// this method's parameters. Keep the order when editing, since all three are long and a
		// swap would still compile.
		GetProductReleasesOnChargedEntityAction action = new GetProductReleasesOnChargedEntityAction(productId, releaseId, customerId);
		try {
			action.executeWithChoosenIsolationLevel(1);
		} catch (SlmException e) {
            trace.jerror("getProductReleasesOnChargedEntity", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
		}
        trace.exit("getProductReleasesOnChargedEntity"); //$NON-NLS-1$
		return action.getReleases();
	}

    /**
     * Returns PID beans from GetProductDetailsAction, run at isolation level value 1. The action
     * is given the product id and the filters through setters.
     */
    public PIDBean[] getPids(long customerId, long productId, PIDFilters filters) throws ServiceException {
        trace.entry("getPids"); //$NON-NLS-1$
        PIDBean[] result = null;
        GetProductDetailsAction action = new GetProductDetailsAction();
        action.setProductId(productId);
        action.setFilters(filters);
        try {
            action.executeWithChoosenIsolationLevel(1);
            result = action.getBeans();
        } catch (SlmException e) {
            trace.jerror("getPids", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getPids"); //$NON-NLS-1$
        return result;
    }
	
    /**
     * Count partner of getPids. It runs GetProductDetailsCountAction with the same product id and
     * filters and returns getCount().
     */
    public int getPids_count(long customerId, long productId, PIDFilters filters) throws ServiceException {
        trace.entry("getPids_count"); //$NON-NLS-1$
        int result = 0;
        GetProductDetailsCountAction action = new GetProductDetailsCountAction();
        action.setProductId(productId);
        action.setFilters(filters);
        try {
            action.executeWithChoosenIsolationLevel(1);
            result = action.getCount();
        } catch (SlmException e) {
            trace.jerror("getPids_count", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getPids_count"); //$NON-NLS-1$
        return result;
    }

    /**
     * Answers with the flag the action reports for the customer and product. The false default is
     * never returned on failure, because the exception is thrown first.
     */
    public boolean isAggrPendingPresentForProduct(long customerId, long productId)
            throws ServiceException {
        trace.entry("isAggrPendingPresentForProduct"); //$NON-NLS-1$
        boolean result = false;
        IsAggrPendingPresentForProductAction action = new IsAggrPendingPresentForProductAction(customerId, productId);
        try {
            action.execute();
            result = action.isAggrPendingPresent();
        } catch (SlmException e) {
            trace.jerror("isAggrPendingPresentForProduct", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("isAggrPendingPresentForProduct"); //$NON-NLS-1$
        return result;
    }

	/**
	 * Looks up a product id from a release string through GetProductForReleaseAction. It returns
	 * the action's boxed Long exactly as the action provides it.
	 */
	public Long getProductForRelease(String release) throws ServiceException {
		trace.entry("getProductForRelease");
		GetProductForReleaseAction action = new GetProductForReleaseAction(release);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getProductForRelease");
		return action.getProductId();
	}

	/**
	 * Lists products for the customer under capacity filters, using plain execute() rather than an
	 * explicit isolation level.
	 */
	public SystemsCapacityProductBean[] getSystemsCapacityProducts(long customerId,
			SystemsCapacityProductFilters filters) throws ServiceException {
		trace.entry("getSystemsCapacityProducts");
		GetSystemsCapacityProductsAction action = new GetSystemsCapacityProductsAction(customerId);
		action.setFilters(filters);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getSystemsCapacityProducts");
		return action.getProducts();
	}
	
	/**
	 * Uses the same action class as getSystemsCapacityProducts with count-only mode set, and
	 * returns getRowCount() for the same customer and filters.
	 */
	public int getSystemsCapacityProducts_count(long customerId,
			SystemsCapacityProductFilters filters) throws ServiceException {
		trace.entry("getSystemsCapacityProducts_count");
		GetSystemsCapacityProductsAction action = new GetSystemsCapacityProductsAction(customerId);
		action.setFilters(filters);
		action.setCountOnly(true);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getSystemsCapacityProducts_count");
		return action.getRowCount();
	}

	/**
	 * Lists instances for one product of the customer under filters, run at isolation level value
	 * 1. Its partner is getSystemsCapacityInstances_count.
	 */
	public SystemsCapacityInstanceBean[] getSystemsCapacityInstances(long customerId,
			long productId, SystemsCapacityInstanceFilters filters) throws ServiceException {
		trace.entry("getSystemsCapacityInstances");
		GetSystemsCapacityInstancesAction action = new GetSystemsCapacityInstancesAction(customerId, productId);
		action.setFilters(filters);
		try {
			action.executeWithChoosenIsolationLevel(1);
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getSystemsCapacityInstances");
		return action.getInstances();
	}
	
	/**
	 * Count partner of getSystemsCapacityInstances. It uses the same action class, inputs and
	 * isolation level, switched to count-only, and returns getRowCount().
	 */
	public int getSystemsCapacityInstances_count(long customerId,
			long productId, SystemsCapacityInstanceFilters filters) throws ServiceException {
		trace.entry("getSystemsCapacityInstances_count");
		GetSystemsCapacityInstancesAction action = new GetSystemsCapacityInstancesAction(customerId, productId);
		action.setFilters(filters);
		action.setCountOnly(true);
		try {
			action.executeWithChoosenIsolationLevel(1);
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getSystemsCapacityInstances_count");
		return action.getRowCount();
	}

	/**
	 * Returns the instances to classify for a product on the given agents. Customer, product and
	 * agent ids all go into the constructor, and no filters are applied.
	 */
	public AnalyzeCapacityClassifyInstancesBean[] getSystemsCapacityClassifyInstances(long customerId,
			long productId, long[] agentIds) throws ServiceException {

		trace.entry("getSystemsCapacityClassifyInstances");
		GetSystemsCapacityClassifyInstancesAction action = new GetSystemsCapacityClassifyInstancesAction(customerId, productId, agentIds);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getSystemsCapacityClassifyInstances");
		return action.getInstances();
	}

    /**
     * Returns a PID string from GetSTGProductPIDsAction. Only the product id is given to the
     * action, and it runs at isolation level value 1.
     */
    public String getPIDForSTGProduct(long customerId, long productId)
        throws ServiceException  {
    	trace.entry("getPIDForSTGProduct");
    	GetSTGProductPIDsAction action = new GetSTGProductPIDsAction();
    	action.setProductId(productId);
    	try {
			action.executeWithChoosenIsolationLevel(1);
		} catch (SlmException e) {
            trace.jerror("getPIDForSTGProduct", e); //$NON-NLS-1$
            throw ServiceUtility.convertSlmException(e);
		}
    	trace.exit("getPIDForSTGProduct");
        return action.getPid();
    }

}
