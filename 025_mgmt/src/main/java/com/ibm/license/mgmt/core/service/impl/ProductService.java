/*
 * Exposes the product, bundle, instance, capacity and software-inventory operations of the service
 * interface by handing each request to a single-use action object. Each public method either
 * builds a new action, sets its inputs from the arguments, runs it and reads its output getters,
 * or delegates to a sibling overload that does. An action failure arrives as SlmException, is
 * written to the trace and is rethrown as the ServiceException built by ServiceUtility, so callers
 * see only ServiceException. The static trace feeder is the only state shared between calls,
 * because every action lives in a local variable. Many reads run at the JDBC read-uncommitted
 * isolation level, and many list methods have a _count partner that takes the same filters.
 */
package com.ibm.license.mgmt.core.service.impl;

import java.sql.Connection;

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
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.actions.swinv.CountProductInstancesForCustomerAction;
import com.ibm.license.mgmt.core.actions.swinv.GetProductInstancesForCustomerAction;
import com.ibm.license.mgmt.core.actions.swinv.GetProductsForAgentAction;
import com.ibm.license.mgmt.core.actions.syscap.GetSystemsCapacityClassifyInstancesAction;
import com.ibm.license.mgmt.core.actions.syscap.GetSystemsCapacityInstancesAction;
import com.ibm.license.mgmt.core.actions.syscap.GetSystemsCapacityProductsAction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.ServerConstants;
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
import com.ibm.license.mgmt.core.actions.bundle.AddInstanceToMultipleProductsAction;
import com.ibm.license.mgmt.core.actions.bundle.ApproveDefaultBundlingByReleasesAction;
import com.ibm.license.mgmt.core.actions.bundle.ApproveDefaultBundlingForMultipleComponentsAction;
import com.ibm.license.mgmt.core.actions.bundle.GetBundlingOptionsForComponentsAction;
import com.ibm.license.mgmt.core.actions.bundle.GetBundlingOptionsForMultipleComponentsAction;
import com.ibm.license.mgmt.core.actions.bundle.GetBundlingOptionsForReleaseAction;
import com.ibm.license.mgmt.core.actions.bundle.GetBundlingOptionsForSharingAction;
import com.ibm.license.mgmt.core.actions.bundle.RebundleInstancesAction;
import com.ibm.license.mgmt.core.actions.swinv.CheckIfMQTIsUpToDateAction;
import com.ibm.license.mgmt.core.actions.swinv.ExcludeMultipleTargetsAction;
import com.ibm.license.mgmt.core.actions.swinv.GetAllComponentsToBeExcluded;
import com.ibm.license.mgmt.core.actions.swinv.GetCSVSoftwareInventoryDataAction;
import com.ibm.license.mgmt.core.actions.swinv.GetLastDataModificationDateAction;
import com.ibm.license.mgmt.core.actions.swinv.GetSoftwareInventoryInstanceLevelAction;
import com.ibm.license.mgmt.core.actions.swinv.GetSoftwareInventoryProductLevelAction;
import com.ibm.license.mgmt.core.actions.swinv.GetSoftwareInventoryReleaseLevelAction;
import com.ibm.license.mgmt.core.actions.swinv.IncludeMultipleTargetsAction;
import com.ibm.license.mgmt.core.actions.swinv.RefreshMQTAction;
import com.ibm.license.mgmt.srvfrontend.service.beans.AbstractJsonBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.BundlingBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.BundlingOptionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.BundlingOptionForReleaseBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.SoftwareInventoryInstanceLevelPanelBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.SoftwareInventoryProductLevelBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.SoftwareInventoryReleaseLevelBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class is only a delegator of the service calls to specific actions.
 */
public class ProductService implements IProductService {
    
    // Feed the trace handler.
    protected static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ProductService.class);
    
    /**
     * Adds the given grouped instances to the bundle for the customer. The action is fully
     * configured before execute runs, and is then dropped. Nothing is returned, so a caller learns
     * of success only because no ServiceException was thrown.
     */
    public void addInstanceToBundle(long bundleId, GroupedProductInstanceBean[] instancesBeans, long customerId) throws ServiceException {
        
        trace.entry("addInstanceToBundle"); 
        
        // A new action for every call keeps the inputs and results of concurrent requests apart,
        // since the static trace field is the only shared state.
        AddInstanceToBundleAction action = new AddInstanceToBundleAction();
        
        // The customer, bundle and instance beans are all set before execute, which is the one
        // step in this method that does the work.
        action.setCustomerId(customerId);
        action.setBundleId(bundleId);
        action.setInstancesBeans(instancesBeans);
        
        // execute is the only call here that can fail. Its SlmException is traced and converted,
        // so the exit trace below is reached only on success.
        try {
            action.execute();
        } catch (SlmException e) {
            trace.error(e);
            // The converted exception is thrown, not returned, so control leaves here. For a
            // failed call the trace then shows an entry and an error but no matching exit.
            throw ServiceUtility.convertSlmException(e);
        }

        // Written only after execute returned normally, which makes entry/exit pairs in the trace
        // a record of successful calls.
        trace.exit("addInstanceToBundle");
    }
    
    /**
     * Approves the default bundling of the given instances for the customer. Unlike the add and
     * reassign operations it takes no bundle id, so only the instances and the customer reach the
     * action.
     */
    public void approveDefaultBundling(GroupedProductInstanceBean[] instancesBeans, long customerId) throws ServiceException {
        
        trace.entry("approveDefaultBundling"); 
        
        ApproveDefaultBundlingAction action = new ApproveDefaultBundlingAction();
        
        action.setCustomerId(customerId);
        action.setInstancesBeans(instancesBeans);
        
        // A failure here is logged with trace.error without the method name, as in the other
        // mutating methods above.
        try {
            action.execute();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("approveDefaultBundling");
    }
   
    /**
     * Runs ReassignInstancesAction with the same three inputs and the same setup as the bean-based
     * reassignInstances further down. The two service calls therefore reach the action in the same
     * way and differ only in the names written to the trace.
     */
    public void assignUnconfirmedInstances(long bundleId, GroupedProductInstanceBean[] instancesBeans, long customerId) throws ServiceException {
        
        trace.entry("assignUnconfirmedInstances"); 
        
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

        trace.exit("assignUnconfirmedInstances");
    }
    
    /**
     * Returns the customer's bundles with instances, narrowed by the filters. getAllBundles_count
     * is its partner and uses a separate action with the same customer and filters, so a caller
     * paging through the list should give both the same filters if the total is to describe the
     * list.
     */
    public ProductBean[] getAllBundles(long customerId, ProductFilters filters) throws ServiceException {
        
        trace.entry("getAllBundles"); 
                
        GetAllBundlesWithInstancesAction action = new GetAllBundlesWithInstancesAction();
        
        action.setCustomerId(customerId);
        action.setFilters(filters);
        
        // Stays null only if execute fails, and in that case the catch rethrows. A null can reach
        // the caller only when the action's getter itself yields null.
        ProductBean[] result = null;

        try {
            action.execute();
            
            // Read inside the try, so the list is taken only after execute has completed without
            // an exception.
            result = action.getBundleList();
        } catch (SlmException e) {
            trace.jerror("getAllBundles", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getAllBundles");
        
        return result;
        
    }

    /**
     * Counts what getAllBundles lists, using GetCountOfAllBundlesWithInstancesAction with the same
     * customer and filter inputs. The int comes from getBundlesCount.
     */
    public int getAllBundles_count(long customerId, ProductFilters filters) throws ServiceException {
        
        trace.entry("getAllBundles_count");
        
        GetCountOfAllBundlesWithInstancesAction action = new GetCountOfAllBundlesWithInstancesAction();
        
        action.setCustomerId(customerId);
        action.setFilters(filters);
        
        int result = 0;

        try {
            action.execute();
            
            // Read from the action only after a successful execute.
            result = action.getBundlesCount();
        } catch (SlmException e) {
            trace.jerror("getAllBundles_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getAllBundles_count");
        
        return result;
        
    }

    /**
     * Same shape as getAllBundles, but the action selects unconfirmed bundles. Its count partner
     * is getAllUnconfirmedBundles_count.
     */
    public ProductBean[] getAllUnconfirmedBundles(long customerId, ProductFilters filters) throws ServiceException {
        
        trace.entry("getAllUnconfirmedBundles"); 
                
        GetAllUnconfirmedBundlesWithInstancesAction action = new GetAllUnconfirmedBundlesWithInstancesAction();
        
        action.setCustomerId(customerId);
        action.setFilters(filters);
        
        ProductBean[] result = null;

        try {
            // The bundle list is read only after the unconfirmed-bundle query has run without
            // error.
            action.execute();
            
            result = action.getBundleList();
        } catch (SlmException e) {
            trace.jerror("getAllUnconfirmedBundles", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getAllUnconfirmedBundles");
        
        return result;
        
    }

    /**
     * Count partner of getAllUnconfirmedBundles, read from getBundlesCount after a successful
     * execute.
     */
    public int getAllUnconfirmedBundles_count(long customerId, ProductFilters filters) throws ServiceException {
        
        trace.entry("getAllUnconfirmedBundles_count");
        
        GetCountOfAllUnconfirmedBundlesWithInstancesAction action = new GetCountOfAllUnconfirmedBundlesWithInstancesAction();
        
        action.setCustomerId(customerId);
        action.setFilters(filters);
        
        int result = 0;

        try {
            action.execute();
            
            result = action.getBundlesCount();
        } catch (SlmException e) {
            trace.jerror("getAllUnconfirmedBundles_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getAllUnconfirmedBundles_count");
        
        return result;
        
    }

    /**
     * Returns grouped products with instances, filtered by ComponentFilters instead of the
     * ProductFilters that the bundle getters use. getProductsList is read only after execute
     * succeeds.
     */
    public GroupedProductBean[] getAllProducts(long customerId, ComponentFilters filters) throws ServiceException {
        
        trace.entry("getAllProducts"); 
                
        GetAllProductsWithInstancesAction action = new GetAllProductsWithInstancesAction();
        
        action.setCustomerId(customerId);
        action.setFilters(filters);
        
        GroupedProductBean[] result = null;

        try {
            // The action runs with the customer and component filters set above, and the list is
            // taken from it right after.
            action.execute();
            
            result = action.getProductsList();
        } catch (SlmException e) {
            trace.jerror("getAllProducts", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getAllProducts");
        
        return result;
        
    }

    /**
     * Count partner of getAllProducts. Give it the same ComponentFilters as the list call so that
     * paging totals line up.
     */
    public int getAllProducts_count(long customerId, ComponentFilters filters) throws ServiceException {
        
        trace.entry("getAllProducts_count"); 
                
        GetCountOfAllProductsWithInstancesAction action = new GetCountOfAllProductsWithInstancesAction();
        
        action.setCustomerId(customerId);
        action.setFilters(filters);
        
        int result = 0;

        try {
            action.execute();
            
            result = action.getProductsCount();
        } catch (SlmException e) {
            trace.jerror("getAllProducts_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getAllProducts_count");
        
        return result;
        
    }

    /**
     * Lists the products on one agent. No customer id is involved: the agent id goes to the
     * action's constructor. The withUR flag chooses how the query runs. True uses the JDBC
     * read-uncommitted level, which may return rows that other transactions have not committed
     * yet. False runs the action's plain execute.
     */
    public ProductBean[] getProductsInstalledOnAgent(long agentId, boolean withUR) throws ServiceException {
        // The agent id is built into the trace label, so each agent shows up as a separate entry
        // name in the trace.
        trace.entry("getProductsInstalledOnAgent(" + agentId + ")");
        GetProductsForAgentAction action = new GetProductsForAgentAction(agentId);
        
        try {
        	// Example: withUR true calls executeWithChoosenIsolationLevel with
        	// Connection.TRANSACTION_READ_UNCOMMITTED, and false calls execute. Both paths share
        	// the same catch.
        	if(withUR)
        		action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        	else 
        		action.execute();
        } catch (SlmException e) {
            trace.jerror("getProductsInstalledOnAgent(" + agentId + ")", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getProductsInstalledOnAgent(" + agentId + ")"); 
        // The result is fetched after the exit trace and outside the try. It is reached only when
        // neither execute branch threw.
        return action.getProductsForAgent();
    }

    /**
     * Lists grouped products whose instances are still unconfirmed, with the usual customer and
     * component-filter inputs.
     */
    public GroupedProductBean[] getAllUnconfirmedProducts(long customerId, ComponentFilters filters) throws ServiceException {
            
        trace.entry("getAllUnconfirmedProducts"); 
            
        GetAllUnconfirmedProductsWithInstancesAction action = new GetAllUnconfirmedProductsWithInstancesAction();
        
        action.setCustomerId(customerId);
        action.setFilters(filters);
        
        GroupedProductBean[] result = null;
        
        try {
            action.execute();
            
            result = action.getProductsList();
        } catch (SlmException e) {
            trace.jerror("getAllUnconfirmedProducts", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getAllUnconfirmedProducts");
        
        return result;
        
    }
    
    /**
     * Count partner of getAllUnconfirmedProducts, taking the same customer and filters and reading
     * getProductsCount.
     */
    public int getAllUnconfirmedProducts_count(long customerId, ComponentFilters filters) throws ServiceException {
        
        trace.entry("getAllUnconfirmedProducts_count"); 
            
        GetCountOfAllUnconfirmedProductsWithInstancesAction action = 
                new GetCountOfAllUnconfirmedProductsWithInstancesAction();
        
        action.setCustomerId(customerId);
        action.setFilters(filters);
        
        int result = 0;
        
        try {
            action.execute();
            
            result = action.getProductsCount();
        } catch (SlmException e) {
            trace.jerror("getAllUnconfirmedProducts", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getAllUnconfirmedProducts");
        
        return result;
        
    }
    
    /**
     * Lists grouped products that have duplicated instances for the customer. Its count partner is
     * getAllDuplicatedProducts_count.
     */
    public GroupedProductBean[] getAllDuplicatedProducts(long customerId, ComponentFilters filters) throws ServiceException {
    
        trace.entry("getAllDuplicatedProducts"); 
    
        GetAllDuplicatedProductsWithInstancesAction action = new GetAllDuplicatedProductsWithInstancesAction();
            
        action.setCustomerId(customerId);
        action.setFilters(filters);
        
        GroupedProductBean[] result = null;
        
        try {
            action.execute();
            
            result = action.getProductsList();
        } catch (SlmException e) {
            trace.jerror("getAllDuplicatedProducts", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getAllDuplicatedProducts");
        
        return result;
            
    }
    
    /**
     * Count partner of getAllDuplicatedProducts with identical inputs.
     */
    public int getAllDuplicatedProducts_count(long customerId, ComponentFilters filters) throws ServiceException {
    
        trace.entry("getAllDuplicatedProducts_count"); 
    
        GetCountOfAllDuplicatedProductsWithInstancesAction action = new GetCountOfAllDuplicatedProductsWithInstancesAction();
        
        action.setCustomerId(customerId);
        action.setFilters(filters);
        
        int result = 0;
        
        try {
            action.execute();
            
            result = action.getProductsCount();
        } catch (SlmException e) {
            trace.jerror("getAllDuplicatedProducts_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getAllDuplicatedProducts_count");
        
        return result;
            
    }
    
    /**
     * Convenience overload with no filters and no read-uncommitted. It behaves like the
     * four-argument form called with null filters and withUR false. Both methods write entry and
     * exit traces, so a single call shows nested pairs.
     */
    public ProductInstanceBean[] getInstances(long productId, long customerId) throws ServiceException {
    	trace.entry("getInstances(long productId, long customerId)");
    	// Null filters are forwarded unchanged to the action's setFilters.
    	ProductInstanceBean[] results = getInstances(productId, customerId, null, false);
    	trace.exit("getInstances(long productId, long customerId)");
    	return results;
    }
    
    /**
     * Lists the instances of one product for one customer. The product and customer go to the
     * constructor and the filters through a setter. withUR chooses between read-uncommitted and
     * the plain execute, as in getProductsInstalledOnAgent.
     */
    public ProductInstanceBean[] getInstances(long productId, long customerId, ProductInstanceFilters filters, boolean withUR) throws ServiceException {
    	trace.entry("getInstances(long productId, long customerId, ProductInstanceFilters filters)");
        GetProductInstancesForCustomerAction action = new GetProductInstancesForCustomerAction(productId, customerId);
        action.setFilters(filters);
        
        try {
        	// The isolation choice is made for each call, so the same filters can be read with or
        	// without uncommitted rows.
        	if(withUR)
        		action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        	else 
        		action.execute();
        } catch (SlmException e) {
            // The error label names the two-argument form even when reached through the
            // four-argument call, so trace entries for both overloads share it.
            trace.jerror("getInstances(long productId, long customerId)", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getInstances(long productId, long customerId, ProductInstanceFilters filters)");
        // Results are read after the exit trace, and only when neither execute branch threw.
        return action.getProductInstancesForCustomer();
    }
    
    /**
     * Counts the instances listed by getInstances. The list call uses read-uncommitted only when
     * withUR is true, but this count always reads at read-uncommitted, so a list and its total can
     * be taken at different isolation levels.
     */
    public int getInstances_count(long productId, long customerId, ProductInstanceFilters filters) throws ServiceException {
    	trace.entry("getInstances_count(long productId, long customerId, ProductInstanceFilters filters)");
    	// Product and customer are constructor arguments, as in the list action. The filters are
    	// added through the setter.
    	CountProductInstancesForCustomerAction action = new CountProductInstancesForCustomerAction(productId, customerId);
        action.setFilters(filters);
        
        int result = 0;
        try {
            // getResult is read right after the run inside the try, so it is reached only on
            // success.
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
            result = action.getResult();
        } catch (SlmException e) {
        	trace.jerror("getInstances_count(long productId, long customerId)", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getInstances_count(long productId, long customerId, ProductInstanceFilters filters)");
        
        return result;
    }
    
    /**
     * Lists the grouped instances that belong to the given bundles. The bundle ids are handed to
     * the action through setProductIds.
     */
    public GroupedProductInstanceBean[] getInstancesOfBundles(long[] bundleIds, long customerId, GroupedProductInstanceFilters filters) throws ServiceException {
        
        trace.entry("getInstancesOfBundles"); 
                
        GetAllBundlesProductsInstancesAction action = new GetAllBundlesProductsInstancesAction();
        
        action.setCustomerId(customerId);
        action.setProductIds(bundleIds);
        action.setFilters(filters);
        
        GroupedProductInstanceBean[] result = null;
        
        try {
            action.execute();
            
            // getInstanceList is read only after the bundle instances query has run.
            result = action.getInstanceList();
        } catch (SlmException e) {
            trace.jerror("getInstancesOfBundles", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getInstancesOfBundles");

        return result;
        
    }
    
    /**
     * Count partner of getInstancesOfBundles: same bundle ids, customer and filters, with the
     * result taken from getInstancesCount.
     */
    public int getInstancesOfBundles_count(long[] bundleIds, long customerId, GroupedProductInstanceFilters filters) throws ServiceException {
        
        trace.entry("getInstancesOfBundles_count"); 
                
        GetCountOfAllBundlesProductsInstancesAction action = new GetCountOfAllBundlesProductsInstancesAction();
        
        action.setCustomerId(customerId);
        action.setProductIds(bundleIds);
        action.setFilters(filters);
        
        int result = 0;
        
        try {
            action.execute();
            
            result = action.getInstancesCount();
        } catch (SlmException e) {
            trace.jerror("getInstancesOfBundles_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getInstancesOfBundles_count");

        return result;
        
    }
    
    /**
     * Lists the instances of the given products. The ids go to setComponentIds on
     * GetAllInstancesOfBundleComponentsAction, so the action receives them as component ids.
     */
    public GroupedProductInstanceBean[] getInstancesOfProducts(long[] productIds, long customerId, GroupedProductInstanceFilters filters) throws ServiceException {
            
        trace.entry("getInstancesOfProducts");
            
        GetAllInstancesOfBundleComponentsAction action = new GetAllInstancesOfBundleComponentsAction();
        
        action.setCustomerId(customerId);
        // The product ids are passed as component ids. The count partner does the same, so both
        // see identical ids.
        action.setComponentIds(productIds);
        action.setFilters(filters);
        
        GroupedProductInstanceBean[] result = null;
        
        try {
            // The action runs once with the customer, component ids and filters set above.
            action.execute();
            
            result = action.getInstanceList();
        } catch (SlmException e) {
            trace.jerror("getInstancesOfProducts", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getInstancesOfProducts");

        return result;
            
    }
    
    /**
     * Count partner of getInstancesOfProducts, with the same component ids and filters.
     */
    public int getInstancesOfProducts_count(long[] productIds, long customerId, GroupedProductInstanceFilters filters) throws ServiceException {
            
        trace.entry("getInstancesOfProducts_count");
            
        GetCountOfAllInstancesOfBundleComponentsAction action = new GetCountOfAllInstancesOfBundleComponentsAction();
        
        action.setCustomerId(customerId);
        action.setComponentIds(productIds);
        action.setFilters(filters);
        
        int result = 0;
        
        try {
            action.execute();
            
            result = action.getInstancesCount();
        } catch (SlmException e) {
            trace.jerror("getInstancesOfProducts_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getInstancesOfProducts_count");

        return result;
            
    }
    
    /**
     * Lists the duplicated instances among the given products. This action's setter is named
     * setComponentsIds, not setComponentIds as in the non-duplicate variant.
     */
    public GroupedProductInstanceBean[] getDuplicatedInstancesOfProducts(long[] productsIds, long customerId, GroupedProductInstanceFilters filters) throws ServiceException {

        trace.entry("getDuplicatedInstancesOfProducts");
            
        GetDuplicatedInstancesOfBundleComponentsAction action = new GetDuplicatedInstancesOfBundleComponentsAction();
        
        action.setCustomerId(customerId);
        action.setComponentsIds(productsIds);
        action.setFilters(filters);
        
        GroupedProductInstanceBean[] result = null;
        
        try {
            action.execute();
            
            result = action.getInstanceList();
        } catch (SlmException e) {
            trace.jerror("getDuplicatedInstancesOfProducts", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getDuplicatedInstancesOfProducts");

        return result;
            
    }
    
    /**
     * Count partner of getDuplicatedInstancesOfProducts with identical inputs.
     */
    public int getDuplicatedInstancesOfProducts_count(long[] productsIds, long customerId, GroupedProductInstanceFilters filters) throws ServiceException {

        trace.entry("getDuplicatedInstancesOfProducts_count");
            
        GetCountOfDuplicatedInstancesOfBundleComponentsAction action = new GetCountOfDuplicatedInstancesOfBundleComponentsAction();
        
        action.setCustomerId(customerId);
        action.setComponentsIds(productsIds);
        action.setFilters(filters);
        
        int result = 0;
        
        try {
            action.execute();
            
            result = action.getInstancesCount();
        } catch (SlmException e) {
            trace.jerror("getDuplicatedInstancesOfProducts_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getDuplicatedInstancesOfProducts_count");

        return result;
            
    }
    
    /**
     * Lists target bundles for the given instance ids. No customer id is taken, so only the
     * instance ids and filters reach the action.
     */
    public ProductBean[] getTargetBundles(long[] instancesId, ProductFilters filters) throws ServiceException {
        
        trace.entry("getTargetBundles");
        
        GetTargetBundlesAction action = new GetTargetBundlesAction();
                
        action.setInstancesId(instancesId);
        action.setFilters(filters);
        
        ProductBean[] result = null;
        
        try {
            action.execute();
            
            result = action.getBundleList();
        } catch (SlmException e) {
            // Logged through trace.error without the method name, unlike the jerror calls that
            // most sibling getters use.
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getTargetBundles");
        
        return result;
        
    }
    
    /**
     * Count partner of getTargetBundles using GetCountOfTargetBundlesAction. It takes the same
     * instance ids and filters and no customer.
     */
    public int getTargetBundles_count(long[] instancesId, ProductFilters filters) throws ServiceException {
            
        trace.entry("getTargetBundles_count");
            
        GetCountOfTargetBundlesAction action = new GetCountOfTargetBundlesAction();
                
        action.setInstancesId(instancesId);
        action.setFilters(filters);
        
        int result = 0;
        
        try {
            action.execute();
            
            result = action.getBundlesCount();
        } catch (SlmException e) {
            trace.jerror("getTargetBundles_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getTargetBundles_count");
        
        return result;
            
    }
    
    /**
     * Same inputs as getTargetBundles, but runs GetAllTargetBundlesAction. The choice of action
     * class is the only difference between the two methods.
     */
    public ProductBean[] getAllTargetBundles(long[] instancesId, ProductFilters filters) throws ServiceException {
        
        trace.entry("getAllTargetBundles");
        
        GetAllTargetBundlesAction action = new GetAllTargetBundlesAction();
                
        action.setInstancesId(instancesId);
        action.setFilters(filters);
        
        ProductBean[] result = null;
        
        try {
            action.execute();
            
            result = action.getBundleList();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getAllTargetBundles");
        
        return result;
        
    }
    
    /**
     * Count partner of getAllTargetBundles, built from the same instance ids and filters.
     */
    public int getAllTargetBundles_count(long[] instancesId, ProductFilters filters) throws ServiceException {
            
        trace.entry("getAllTargetBundles_count");
            
        GetCountOfAllTargetBundlesAction action = new GetCountOfAllTargetBundlesAction();
                
        action.setInstancesId(instancesId);
        action.setFilters(filters);
        
        int result = 0;
        
        try {
            action.execute();
            
            result = action.getBundlesCount();
        } catch (SlmException e) {
            trace.jerror("getAllTargetBundles_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getAllTargetBundles_count");
        
        return result;
            
    }
    
    /**
     * Lists the unconfirmed instances of the given bundles. The ids go through setProductIds, as
     * in getInstancesOfBundles.
     */
    public GroupedProductInstanceBean[] getUnconfirmedInstancesOfBundles(long[] bundleIds, long customerId, GroupedProductInstanceFilters filters) throws ServiceException {

        trace.entry("getUnconfirmedInstancesOfBundles");
            
        GetUnconfirmedInstancesOfBundleProductsAction action = new GetUnconfirmedInstancesOfBundleProductsAction();
        
        action.setCustomerId(customerId);
        action.setProductIds(bundleIds);
        action.setFilters(filters);
        
        GroupedProductInstanceBean[] result = null;
        
        try {
            action.execute();
            
            result = action.getInstanceList();
        } catch (SlmException e) {
            trace.jerror("getUnconfirmedInstancesOfBundles", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getUnconfirmedInstancesOfBundles");

        return result;
            
    }
    
    /**
     * Count partner of getUnconfirmedInstancesOfBundles with the same bundle ids, customer and
     * filters.
     */
    public int getUnconfirmedInstancesOfBundles_count(long[] bundlesIds, long customerId, GroupedProductInstanceFilters filters) throws ServiceException {

        trace.entry("getUnconfirmedInstancesOfBundles_count");
            
        GetCountOfUnconfirmedInstancesOfBundleProductsAction action = new GetCountOfUnconfirmedInstancesOfBundleProductsAction();
        
        action.setCustomerId(customerId);
        action.setProductIds(bundlesIds);
        action.setFilters(filters);
        
        int result = 0;
        
        try {
            action.execute();
            
            result = action.getInstancesCount();
        } catch (SlmException e) {
            trace.jerror("getUnconfirmedInstancesOfBundles_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getUnconfirmedInstancesOfBundles_count");

        return result;
            
    }
    
    /**
     * Lists the unconfirmed instances of the given products, passing the ids as component ids to
     * GetUnconfirmedBundlesProductsInstancesAction.
     */
    public GroupedProductInstanceBean[] getUnconfirmedInstancesOfProducts(long[] productIds, long customerId, GroupedProductInstanceFilters filters) throws ServiceException {

        trace.entry("getUnconfirmedInstancesOfProducts");
            
        GetUnconfirmedBundlesProductsInstancesAction action = new GetUnconfirmedBundlesProductsInstancesAction();
        
        action.setCustomerId(customerId);
        action.setComponentIds(productIds);
        action.setFilters(filters);
        
        GroupedProductInstanceBean[] result = null;
        
        try {
            action.execute();
            
            result = action.getInstanceList();
        } catch (SlmException e) {
            trace.jerror("getUnconfirmedInstancesOfProducts", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getUnconfirmedInstancesOfProducts");

        return result;
            
    }
    
    /**
     * Count partner of getUnconfirmedInstancesOfProducts, configured with the same three inputs.
     */
    public int getUnconfirmedInstancesOfProducts_count(long[] productIds, long customerId, GroupedProductInstanceFilters filters) throws ServiceException {

        trace.entry("getUnconfirmedInstancesOfProducts_count");
            
        GetCountOfUnconfirmedBundlesProductsInstancesAction action = new GetCountOfUnconfirmedBundlesProductsInstancesAction();
        
        action.setCustomerId(customerId);
        action.setComponentIds(productIds);
        action.setFilters(filters);
        
        int result = 0;
        
        try {
            action.execute();
            
            result = action.getInstancesCount();
        } catch (SlmException e) {
            trace.jerror("getUnconfirmedInstancesOfProducts_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getUnconfirmedInstancesOfProducts_count");

        return result;
            
    }
    
    /**
     * Moves the given grouped instances to the bundle, configuring ReassignInstancesAction exactly
     * as assignUnconfirmedInstances does. An overload with the same name that takes plain instance
     * ids uses RebundleInstancesAction instead.
     */
    public void reassignInstances(long bundleId, GroupedProductInstanceBean[] instancesBeans, long customerId) throws ServiceException {

        trace.entry("reassignInstances");
            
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

        trace.exit("reassignInstances");
            
    }
    
    /**
     * Removes the given duplicated instances for the customer. No check runs here:
     * checkDuplicatedInstancesBeforeRemove is a separate call that a caller can make beforehand.
     */
    public void removeDuplicatedInstances(GroupedProductInstanceBean[] instancesBeans, long customerId) throws ServiceException {

        trace.entry("removeDuplicatedInstances");
            
        RemoveDuplicatedInstancesAction action = new RemoveDuplicatedInstancesAction();
        
        action.setCustomerId(customerId);
        action.setInstancesBeans(instancesBeans);
        
        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("removeDuplicatedInstances", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("removeDuplicatedInstances");
            
    }
    
    /**
     * Runs a check over the given instance ids for the customer and returns the action's
     * getNumberOfWrongInstallations. Failures rethrow, so a zero result is a zero reported by the
     * action.
     */
    public int checkDuplicatedInstancesBeforeRemove(long[] instancesIds, long customerId) throws ServiceException {

        trace.entry("checkDuplicatedInstancesBeforeRemove");
            
        CheckDuplicatedInstancesBeforeRemoveAction action = new CheckDuplicatedInstancesBeforeRemoveAction();
            
        action.setCustomerId(customerId);
        action.setInstancesIds(instancesIds);
        
        int result = 0;
        
        
        try {
            action.execute();
            
            result = action.getNumberOfWrongInstallations();
        } catch (SlmException e) {
            trace.jerror("checkDuplicatedInstancesBeforeRemove", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("checkDuplicatedInstancesBeforeRemove");

        return result;
            
    }
    
    /**
     * Excludes the targets described by the classification beans for the customer. The target type
     * is fixed to 1 here and in includeProductOnAgent, so exclude and include work on the same
     * kind of target and callers cannot choose another.
     */
    public void excludeProductOnAgent(ClassificationBean[] beanList, long customerId) throws ServiceException {
        trace.entry("excludeProductOnAgent");
        ExcludeTargetAction action = new ExcludeTargetAction();
            
        action.setCustomerId(customerId);
        action.setTargetsList(beanList);
        // The cast is needed because a plain 1 literal is an int, and Java does not narrow an int
        // constant to short when passing a method argument.
        action.setTargetType((short) 1);
        
        try {
            action.execute();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("excludeProductOnAgent");
    }
    
    /**
     * Undoes excludeProductOnAgent with the same inputs and the same target type, using
     * IncludeTargetAction.
     */
    public void includeProductOnAgent(ClassificationBean[] beanList, long customerId) throws ServiceException {
        trace.entry("includeProductOnAgent");
        IncludeTargetAction action = new IncludeTargetAction();
            
        action.setCustomerId(customerId);
        action.setTargetsList(beanList);
        // Kept equal to the type used when excluding, so include and exclude address targets of
        // the same type.
        action.setTargetType((short) 1);
        
        try {
            action.execute();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("includeProductOnAgent");
    }
    
    /**
     * Lists the instances of one release on one server for the customer. All three ids go to the
     * constructor, and the read runs at read-uncommitted.
     */
    public AuditReportDetailsInstanceBean[] getReleaseInstancesOnServer(long customerId, long releaseId, long serverId,
            ProductInstancesOnServerFilters filters) throws ServiceException {
        trace.entry("getReleaseInstancesOnServer");
        // Filters are the only input set after construction. The count partner builds the same
        // action in the same way.
        GetInstancesOfComponentsOnServerAction action = new GetInstancesOfComponentsOnServerAction(customerId, releaseId, serverId);
        action.setFilters(filters);
        
        try {
            // Read-uncommitted lets this query return rows from transactions that have not
            // committed, which the plain execute used by several other getters does not choose
            // explicitly.
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getReleaseInstancesOnServer");
        return action.getInstancesOfComponentsOnServer();
    }

    /**
     * Counts the rows that getReleaseInstancesOnServer would list. It reuses the same action class
     * with setCountOnly(true) and reads getRowCount.
     */
    public int getReleaseInstancesOnServer_count(long customerId, long releaseId, long serverId,
            ProductInstancesOnServerFilters filters) throws ServiceException {
        trace.entry("getReleaseInstancesOnServer_count");
        GetInstancesOfComponentsOnServerAction action = new GetInstancesOfComponentsOnServerAction(customerId, releaseId, serverId);
        action.setFilters(filters);
        // Count mode is switched on before the action runs, and this is the only difference in
        // setup from the list method.
        action.setCountOnly(true);
        try {
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getReleaseInstancesOnServer_count");
        // The count comes from the same action class and filters as the list, so both describe one
        // query definition.
        return action.getRowCount();
    }

    /**
     * Lists the products found in the customer's infrastructure, narrowed by capacity filters and
     * read at read-uncommitted. The customer id also goes into the trace labels.
     */
    public AuditReportSummaryProductBean[] getProductsInInfrastructure(long customerId, AnalyzeCapacityProductsFilters filters) throws ServiceException {
        trace.entry("getProductsInInfrastructure(" + customerId + ", filters)");
        // The customer id is a constructor argument here, not a setter as in the bundle actions.
        GetProductsInInfrastructureAction action = new GetProductsInInfrastructureAction(customerId);
        action.setFilters(filters);
        
        try {
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getProductsInInfrastructure(" + customerId + ", filters)");
        return action.getProductsInInfrastructure();
    }
    
    /**
     * Count partner built on the same action class in count-only mode, in the same way as
     * getReleaseInstancesOnServer_count.
     */
    public int getProductsInInfrastructure_count(long customerId, AnalyzeCapacityProductsFilters filters) throws ServiceException {
        trace.entry("getProductsInInfrastructure_count(" + customerId + ", filters)");
        GetProductsInInfrastructureAction action = new GetProductsInInfrastructureAction(customerId);
        action.setFilters(filters);
        // Set before execution so that the one run yields the row count read below.
        action.setCountOnly(true);
        
        try {
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getProductsInInfrastructure_count(" + customerId + ", filters)");
        return action.getRowCount();
    }

    /**
     * Returns the capacity date bean for the customer. It is read with a plain execute, not at
     * read-uncommitted.
     */
    public AnalyzeCapacityDateBean getAnalyzeCapacityDate(long customerId) throws ServiceException {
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
     * Lists the servers that hold instances of the product for the customer, read at
     * read-uncommitted.
     */
    public AuditReportDetailsServerBean[] getServerDetails(long customerId, long productId, ServerWithInstancesOfProductFilters filters) throws ServiceException {
        trace.entry("getServerDetails");
        GetServersWithInstancesOfProductAction action = new GetServersWithInstancesOfProductAction(customerId, productId);
        action.setFilters(filters);
        try {
            // Runs at the same isolation level as getServerDetails_count, so the list and its
            // count read alike.
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getServerDetails");
        return action.getServersWithInstancesOfProduct();
    }

    /**
     * Count of what getServerDetails lists, from the same action in count-only mode.
     */
    public int getServerDetails_count(long customerId, long productId, ServerWithInstancesOfProductFilters filters) throws ServiceException {
        trace.entry("getServerDetails_count");
        GetServersWithInstancesOfProductAction action = new GetServersWithInstancesOfProductAction(customerId, productId);
        action.setFilters(filters);
        action.setCountOnly(true);
        try {
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getServerDetails_count");
        return action.getRowCount();
    }
    
    /**
     * Lists products with their instances for the customer and product ids. This action's setters
     * use Oid names for the customer and the products.
     */
    public ProductWithInstancesBean[] getAllInstancesOfProducts(long customerId, long[] productIds, ClassifiedInstanceFilters filters) throws ServiceException {
        trace.entry("getAllInstancesOfProducts");
        GetAllInstancesOfProductsAction action = new GetAllInstancesOfProductsAction();
        // The customer id goes in through setCustomerOid, so the same long value reaches the
        // action under the Oid setter name.
        action.setCustomerOid(customerId);
        action.setProductOids(productIds);
        action.setFilters(filters);
        ProductWithInstancesBean[] result = null;
        
        try {
            action.execute();
            // getProductsInfo is read inside the try, only after execute succeeded.
            result = action.getProductsInfo();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllInstancesOfProducts");
        return result;
    }
    
    /**
     * Count partner of getAllInstancesOfProducts with identical inputs.
     */
    public int getAllInstancesOfProducts_count(long customerId, long[] productIds, ClassifiedInstanceFilters filters) throws ServiceException {
        trace.entry("getAllInstancesOfProducts_count");
        GetCountOfAllInstancesOfProductsAction action = new GetCountOfAllInstancesOfProductsAction();
        action.setCustomerOid(customerId);
        action.setProductOids(productIds);
        action.setFilters(filters);
        int result = 0;
        
        try {
            action.execute();
            result = action.getInstancesCount();
        } catch (SlmException e) {
            trace.jerror("getAllInstancesOfProducts_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAllInstancesOfProducts_count");
        return result;
    }
    
    /**
     * Lists products with instances on the given agents, restricted to charged products. The flag
     * is fixed to true, so this method cannot be used to see uncharged ones.
     */
    public ProductWithInstancesBean[] getProductWithInstancesOnAgents(long[] agentIds, long customerId, ClassifiedInstanceFilters filters) throws ServiceException {
        trace.entry("getProductWithInstancesOnAgents");
        GetProductWithInstancesOnAgentsAction action = new GetProductWithInstancesOnAgentsAction();
        action.setCustomerOid(customerId);
        action.setAgentsOids(agentIds);
        // The count partner sets the same flag, so the list and its count apply the same
        // restriction.
        action.setOnlyChargedProducts(true);
        action.setFilters(filters);        
        ProductWithInstancesBean[] result = null;
        
        try {
            action.execute();
            result = action.getProductsInfo();
        } catch (SlmException e) {
            trace.jerror("getProductWithInstancesOnAgents", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getProductWithInstancesOnAgents");
        return result;
    }
    
    /**
     * Count partner of getProductWithInstancesOnAgents, with the same charged-only flag.
     */
    public int getProductWithInstancesOnAgents_count(long[] agentIds, long customerId, ClassifiedInstanceFilters filters) throws ServiceException {
        trace.entry("getProductWithInstancesOnAgents_count");
        GetCountOfProductWithInstancesOnAgentsAction action = new GetCountOfProductWithInstancesOnAgentsAction();
        action.setCustomerOid(customerId);
        action.setAgentsOids(agentIds);
        action.setOnlyChargedProducts(true);
        action.setFilters(filters);        
        int result = 0;
        
        try {
            action.execute();
            result = action.getInstancesCount();
        } catch (SlmException e) {
            trace.jerror("getProductWithInstancesOnAgents_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getProductWithInstancesOnAgents_count");
        return result;
    }
    
    /**
     * Lists the bundles for the classify-instances view, again restricted to charged products.
     */
    public ProductBean[] getAllBundlesForClassifyInstances(long customerId, ProductFilters filters) throws ServiceException {
        
        trace.entry("getAllBundlesForClassifyInstances"); 
                
        GetAllBundlesForClassifyInstancesAction action = new GetAllBundlesForClassifyInstancesAction();
        
        action.setFilters(filters);
        action.setCustomerId(customerId);
        // Fixed to true here and in the count partner, so both read the same subset.
        action.setOnlyChargedProducts(true);
        
        ProductBean[] result = null;

        try {
            action.execute();
            result = action.getBundleList();
        } catch (SlmException e) {
            trace.jerror("getAllBundlesForClassifyInstances(long customerId)", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getAllBundlesForClassifyInstances");
        
        return result;
        
    }
    
    /**
     * Count partner of getAllBundlesForClassifyInstances, with the same charged-only flag and
     * filters.
     */
    public int getAllBundlesForClassifyInstances_count(long customerId, ProductFilters filters) throws ServiceException {

        trace.entry("getAllBundlesForClassifyInstances_count"); 
                
        GetCountOfBundlesForClassifyInstancesAction action = new GetCountOfBundlesForClassifyInstancesAction();
        
        action.setCustomerId(customerId);
        action.setFilters(filters);
        action.setOnlyChargedProducts(true);
        
        int result = 0;

        try {
            action.execute();
            
            result = action.getBundlesCount();
        } catch (SlmException e) {
            trace.jerror("getAllBundlesForClassifyInstances_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        trace.exit("getAllBundlesForClassifyInstances_count");
        
        return result;        
    }
     
    /**
     * Returns one details bean for the product. Only the product id reaches the action, and the
     * read runs at read-uncommitted.
     */
    public ProductDetailsBean getProductPidsAndPassportAdvantageNumbers(long productId) throws ServiceException { 
        trace.entry("getProductPidsAndPassportAdvantageNumbers");
        GetProductPidsAndPassportAdvantageNumbersAction action = new GetProductPidsAndPassportAdvantageNumbersAction(productId);
        try {
            // The whole lookup runs at read-uncommitted, so the bean can include data that has not
            // been committed.
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (SlmException e) {
            trace.jerror("getProductPidsAndPassportAdvantageNumbers", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getProductPidsAndPassportAdvantageNumbers");
        return action.getProductPidsAndPassportAdvantageNumbers();
    }

    /**
     * Lists classify-instance rows for one release on the given agents. The customer, release and
     * agent ids are constructor arguments, and the filters are set afterwards.
     */
    public AnalyzeCapacityClassifyInstancesBean[] getClassificationInstancesForReleaseOnAgents(long customerId,
            long releaseId, long[] agentIds, AnalyzeCapacityClassifyInstancesFilters filters) throws ServiceException {
        trace.entry("getClassificationInstancesForReleaseOnAgents");
        GetInstancesForClassifyInstancesAction action = new GetInstancesForClassifyInstancesAction(
                customerId, releaseId, agentIds);
        action.setFilters(filters);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("getClassificationInstancesForReleaseOnAgents", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getClassificationInstancesForProductOnAgents");
        return action.getInstances();
    }
    
    /**
     * Count partner that reuses GetInstancesForClassifyInstancesAction in count-only mode, with a
     * plain execute like the list method.
     */
    public int getClassificationInstancesForReleaseOnAgents_count(long customerId,
            long releaseId, long[] agentIds, AnalyzeCapacityClassifyInstancesFilters filters) throws ServiceException {
        trace.entry("getClassificationInstancesForReleaseOnAgents_count");
        GetInstancesForClassifyInstancesAction action = new GetInstancesForClassifyInstancesAction(
                customerId, releaseId, agentIds);
        action.setFilters(filters);
        // Must come before execute so the single run produces the row count returned below.
        action.setCountOnly(true);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("getClassificationInstancesForReleaseOnAgents_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getClassificationInstancesForProductOnAgents_count");
        return action.getRowCount();
    }   

    /**
     * Returns the bundle management summary for the customer, read at read-uncommitted.
     */
    public BundleManagementSummaryBean getBundleManagementSummary(long customerId) throws ServiceException {
        trace.entry("getBundleManagementSummary");
        GetBundleManagementSummaryAction action = new GetBundleManagementSummaryAction();
        action.setCustomerId(customerId);
        try {
            // The summary is read in a single run, so all its figures come from one query
            // execution at this isolation level.
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (SlmException e) {
            trace.jerror("getBundleManagementSummary", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getBundleManagementSummary");
        return action.getSummaryBean();
    }
    
    /**
     * Sets data collection parameters for the given products. Each ignore flag replaces its
     * setting with null, which is what the action receives for an ignored setting, so one call can
     * carry one setting while nulling the other.
     */
    public void setDataCollectionParameters(long customerId, long[] productIds, 
            boolean miEnabled, int usageCollectionLevel, boolean miIgnored, boolean usageIgnored) throws ServiceException {
        trace.entry("setDataCollectionParameters");

        SetDataCollectionLevelAction action = new SetDataCollectionLevelAction();
        
        // The customer and product ids are set before the two nullable settings, and all four are
        // in place before execute.
        action.setCustomerId(customerId);
        action.setProductIds(productIds);
        // Example: miIgnored true gives null whatever miEnabled holds. miIgnored false with
        // miEnabled true gives Boolean.TRUE.
        action.setMiEnabled(miIgnored ? null : Boolean.valueOf(miEnabled));
        // Example: usageIgnored false with level 2 gives Integer 2. usageIgnored true gives null,
        // and the level argument is then not used.
        action.setUsageCollectionLevel(usageIgnored ? null : Integer.valueOf(usageCollectionLevel));
        
        try {
            // One execute applies whatever non-null settings were given to all the product ids
            // together.
            action.execute();
        } catch (SlmException e) {
            trace.jerror("setDataCollectionParameters", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("setDataCollectionParameters");        
    }

    /**
     * Lists the releases of the product on a charged entity. The constructor takes the product,
     * the charged entity and then the customer, an order that differs from this method's
     * parameters.
     */
    public ProductBean[] getProductReleasesOnChargedEntity(long customerId, long productId, long chargedEntityId) throws ServiceException {
        trace.entry("getProductReleasesOnChargedEntity");
        GetProductReleasesOnChargedEntityAction action = new GetProductReleasesOnChargedEntityAction(productId, chargedEntityId, customerId);
        try {
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (SlmException e) {
            trace.jerror("getProductReleasesOnChargedEntity", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getProductReleasesOnChargedEntity");
        return action.getReleases();
    }
    
    /**
     * Returns PID beans for the product through GetProductDetailsAction at read-uncommitted. Only
     * the product id and the filters are passed to the action.
     */
    public PIDBean[] getPids(long customerId, long productId, PIDFilters filters) throws ServiceException {
        trace.entry("getPids");
        PIDBean[] beans = null;
        GetProductDetailsAction action = new GetProductDetailsAction();
        action.setProductId(productId);
        action.setFilters(filters);
        try {
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
            // The beans are read inside the try, so they are taken only after a successful run.
            beans = action.getBeans();
        } catch (SlmException e) {
            trace.jerror("getPids", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getPids");
        return beans;
    }

    /**
     * Count partner of getPids, using GetProductDetailsCountAction with the same product id and
     * filters.
     */
    public int getPids_count(long customerId, long productId, PIDFilters filters) throws ServiceException {
        trace.entry("getPids_count");
        int result = 0;
        GetProductDetailsCountAction action = new GetProductDetailsCountAction();
        action.setProductId(productId);
        action.setFilters(filters);
        try {
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
            // getCount is read right after the run, under the same read-uncommitted level as the
            // list.
            result = action.getCount();
        } catch (SlmException e) {
            trace.jerror("getPids_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getPids_count");
        return result;
    }
    
    /**
     * Returns the action's isAggrPendingPresent flag for the customer and product. Failures
     * rethrow, so false is returned only when the action reports false.
     */
    public boolean isAggrPendingPresentForProduct(long customerId, long productId) throws ServiceException {
        trace.entry("isAggrPendingPresentForProduct");
        boolean result = false;
        IsAggrPendingPresentForProductAction action = new IsAggrPendingPresentForProductAction(customerId, productId);
        try {
            action.execute();
            result = action.isAggrPendingPresent();
        } catch (SlmException e) {
            trace.jerror("isAggrPendingPresentForProduct", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("isAggrPendingPresentForProduct");
        return result;
    }

    /**
     * Looks up a product id by release name. The Long comes straight from the action's
     * getProductId.
     */
    public Long getProductForRelease(String releaseName) throws ServiceException {
        trace.entry("getProductForRelease");
        GetProductForReleaseAction action = new GetProductForReleaseAction(releaseName);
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
     * Lists the systems-capacity products for the customer with a plain execute, not
     * read-uncommitted.
     */
    public SystemsCapacityProductBean[] getSystemsCapacityProducts(long customerId, SystemsCapacityProductFilters filters) throws ServiceException {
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
     * Count partner on the same action in count-only mode, also with a plain execute.
     */
    public int getSystemsCapacityProducts_count(long customerId, SystemsCapacityProductFilters filters) throws ServiceException {
        trace.entry("getSystemsCapacityProducts_count");
        GetSystemsCapacityProductsAction action = new GetSystemsCapacityProductsAction(customerId);
        action.setFilters(filters);
        // Set before the run so that getRowCount below holds the total rather than a list.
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
     * Lists the systems-capacity instances of one product for the customer, at read-uncommitted.
     */
    public SystemsCapacityInstanceBean[] getSystemsCapacityInstances(long customerId, 
            long productId, SystemsCapacityInstanceFilters filters) throws ServiceException {
        trace.entry("getSystemsCapacityInstances");
        GetSystemsCapacityInstancesAction action = new GetSystemsCapacityInstancesAction(customerId, productId);
        action.setFilters(filters);
        try {
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getSystemsCapacityInstances");
        return action.getInstances();
    }

    /**
     * Count partner on the same action in count-only mode and at the same isolation level.
     */
    public int getSystemsCapacityInstances_count(long customerId,
            long productId, SystemsCapacityInstanceFilters filters) throws ServiceException {
        trace.entry("getSystemsCapacityInstances_count");
        GetSystemsCapacityInstancesAction action = new GetSystemsCapacityInstancesAction(customerId, productId);
        action.setFilters(filters);
        action.setCountOnly(true);
        try {
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getSystemsCapacityInstances_count");
        return action.getRowCount();
    }

    /**
     * Lists classify-instance rows for the product on the given agents. No filters are taken, and
     * the read uses a plain execute.
     */
    public AnalyzeCapacityClassifyInstancesBean[] getSystemsCapacityClassifyInstances(
            long customerId, long productId, long[] agentIds) throws ServiceException {
        trace.entry("getSystemsCapacityClassifyInstances");
        // The customer, product and agent ids are all constructor arguments, so the action needs
        // no setters before it runs.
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
     * Returns a PID string for the product at read-uncommitted. Only the product id reaches the
     * action.
     */
    public String getPIDForSTGProduct(long customerId, long productId) throws ServiceException {
        trace.entry("getPIDForSTGProduct");
        GetSTGProductPIDsAction action = new GetSTGProductPIDsAction();
        action.setProductId(productId);
        try {
            action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        } catch (SlmException e) {
            trace.jerror("getPIDForSTGProduct", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getPIDForSTGProduct");
        return action.getPid();
    }

    // ----- Software inventory (the tree-table of the console) -----

    public ProductInstanceBean[] getInstances(long productId, long customerId, ProductInstanceFilters filters)
            throws ServiceException {
        // Delegates with withUR false, so the read uses the action's plain execute. This overload
        // writes no trace of its own: the four-argument form writes entry and exit.
        return getInstances(productId, customerId, filters, false);
    }

    public ProductBean[] getProductsInstalledOnAgent(long agentId) throws ServiceException {
        // Same pattern for agents: withUR false, with the trace written only by the two-argument
        // form.
        return getProductsInstalledOnAgent(agentId, false);
    }

    /** Runs an action, turning its failure into a ServiceException. */
    private static void run(String method, AbstractAction action) throws ServiceException {
        // Entry is written after the caller has configured the action, so any problem in the
        // setters happens before this trace line.
        trace.entry(method);
        try {
            // Runs with the action's plain execute. None of the methods routed through run choose
            // read-uncommitted.
            action.execute();
        } catch (SlmException e) {
            trace.jerror(method, e);
            throw ServiceUtility.convertSlmException(e);
        }
        // Reached only on success, because the catch always rethrows.
        trace.exit(method);
    }

    /**
     * Builds the product level of the software-inventory tree for a view type, date range, report
     * group and filters. No customer id is taken from the caller.
     */
    public SoftwareInventoryProductLevelBean[] getSoftwareInventoryProductLevel(SoftwareInventoryViewType viewType,
            Date startDate, Date endDate, long reportGroupId, SoftwareInventoryDetailsFilters filters)
            throws ServiceException {
        GetSoftwareInventoryProductLevelAction action = new GetSoftwareInventoryProductLevelAction();
        // the inventory of the one customer
        action.setCustomerId(ServerConstants.UNIVERSAL_CUSTOMER_ID);
        action.setViewType(viewType);
        action.setStart(startDate);
        action.setEnd(endDate);
        action.setReportGroupId(reportGroupId);
        action.setFilters(filters);
        // run does the tracing and the error conversion. getBeans is read only if run returned
        // normally.
        run("getSoftwareInventoryProductLevel", action);
        return action.getBeans();
    }

    /**
     * Release level of the tree. It narrows to one product and uses the same view, dates, report
     * group and filters as the product level.
     */
    public SoftwareInventoryReleaseLevelBean[] getSoftwareInventoryReleaseLevel(SoftwareInventoryViewType viewType,
            Date startDate, Date endDate, long productId, long reportGroupId, SoftwareInventoryDetailsFilters filters)
            throws ServiceException {
        GetSoftwareInventoryReleaseLevelAction action = new GetSoftwareInventoryReleaseLevelAction();
        // the inventory of the one customer
        action.setCustomerId(ServerConstants.UNIVERSAL_CUSTOMER_ID);
        action.setViewType(viewType);
        action.setStart(startDate);
        action.setEnd(endDate);
        action.setReportGroupId(reportGroupId);
        action.setProductId(productId);
        action.setFilters(filters);
        run("getSoftwareInventoryReleaseLevel", action);
        return action.getBeans();
    }

    /**
     * Instance level of the tree for one release, configured like the release level.
     */
    public SoftwareInventoryInstanceLevelPanelBean[] getSoftwareInventoryInstanceLevel(SoftwareInventoryViewType viewType,
            Date startDate, Date endDate, long releaseId, long reportGroupId, SoftwareInventoryDetailsFilters filters)
            throws ServiceException {
        GetSoftwareInventoryInstanceLevelAction action = new GetSoftwareInventoryInstanceLevelAction();
        // the inventory of the one customer
        action.setCustomerId(ServerConstants.UNIVERSAL_CUSTOMER_ID);
        action.setViewType(viewType);
        action.setStart(startDate);
        action.setEnd(endDate);
        action.setReportGroupId(reportGroupId);
        action.setProductId(releaseId);
        action.setFilters(filters);
        run("getSoftwareInventoryInstanceLevel", action);
        return action.getBeans();
    }

    /** The instances of each of the releases, in the order of the releases. */
    public List<SoftwareInventoryInstanceLevelPanelBean> getFilteredProductInstancesOfReleases(long[] releaseIds,
            SoftwareInventoryViewType viewType, Date startDate, Date endDate, long reportGroupId,
            SoftwareInventoryDetailsFilters filters) throws ServiceException {
        // A new list for every call. For an empty releaseIds it comes back empty without any
        // action running.
        List<SoftwareInventoryInstanceLevelPanelBean> result = new ArrayList<SoftwareInventoryInstanceLevelPanelBean>();
        // Each release gets its own call and action. Example: ids {7, 9} returning 3 and 2 beans
        // give a list of 5, with release 7's beans first. A failure on release 9 throws and
        // discards the 3 already collected. A null array throws NullPointerException in the loop
        // header.
        for (long releaseId : releaseIds) {
            result.addAll(Arrays.asList(getSoftwareInventoryInstanceLevel(viewType, startDate, endDate, releaseId,
                    reportGroupId, filters)));
        }
        return result;
    }

    /**
     * Produces the inventory export as a byte array. Unlike the tree getters, it takes the
     * customer id from the caller, along with column labels, a resource bundle and a locale for
     * the text it writes.
     */
    public byte[] getCSVProducts(long customerId, SoftwareInventoryViewType viewType, Date startDate, Date endDate,
            long reportGroupId, SoftwareInventoryDetailsFilters filters, HashMap<String, String> columnLabels,
            ResourceBundle bundle, Locale locale) throws ServiceException {
        GetCSVSoftwareInventoryDataAction action = new GetCSVSoftwareInventoryDataAction();
        // The customer id comes from the argument here, while the tree getters use the universal
        // customer constant.
        action.setCustomerId(customerId);
        action.setViewType(viewType);
        action.setStart(startDate);
        action.setEnd(endDate);
        action.setReportGroupId(reportGroupId);
        action.setFilters(filters);
        action.setColumnLabels(columnLabels);
        action.setBundle(bundle);
        action.setLocale(locale);
        // getFile returns the bytes only after run returned normally.
        run("getCSVProducts", action);
        return action.getFile();
    }

    /**
     * Returns true when the action reports that the MQT is not up to date. Example: isMQTUpToDate
     * false gives true, and true gives false.
     */
    public boolean checkIfMQTNeedsRefresh() throws ServiceException {
        CheckIfMQTIsUpToDateAction action = new CheckIfMQTIsUpToDateAction();
        run("checkIfMQTNeedsRefresh", action);
        return !action.isMQTUpToDate();
    }

    /**
     * Returns the date the action holds after run completed.
     */
    public Date getLastDataModificationDate() throws ServiceException {
        GetLastDataModificationDateAction action = new GetLastDataModificationDateAction();
        run("getLastDataModificationDate", action);
        return action.getLastDataModificationDate();
    }

    /**
     * Refreshes the MQT from the given start date. Nothing is returned, so a failure is seen only
     * as a ServiceException.
     */
    public void refreshMQT(Date startDate) throws ServiceException {
        RefreshMQTAction action = new RefreshMQTAction();
        // The start date is the only input. It is set before run so the action has it when it
        // executes.
        action.setStartDate(startDate);
        run("refreshMQT", action);
    }

    /**
     * Excludes several prodInv ids in one action, with a reason and a comment that the
     * single-target excludeProductOnAgent does not carry.
     */
    public void excludeMultipleProducts(long[] prodInvIds, String reason, String comment, long customerId)
            throws ServiceException {
        ExcludeMultipleTargetsAction action = new ExcludeMultipleTargetsAction();
        action.setCustomerId(customerId);
        // The whole id array goes to one action, so all the ids are handled by a single execute.
        action.setProdInvIds(prodInvIds);
        action.setReason(reason);
        action.setComment(comment);
        run("excludeMultipleProducts", action);
    }

    /**
     * Includes the given prodInv ids again for the customer. Reason and comment are not part of
     * inclusion.
     */
    public void includeMultipleProducts(long[] prodInvIds, long customerId) throws ServiceException {
        IncludeMultipleTargetsAction action = new IncludeMultipleTargetsAction();
        action.setCustomerId(customerId);
        action.setProdInvIds(prodInvIds);
        run("includeMultipleProducts", action);
    }

    /** The component instances that an exclusion of the given instances would exclude too. */
    public AbstractJsonBean[] getAllExcludedTargets(long[] prodInvIds, long customerId, long reportGroupId)
            throws ServiceException {
        // The beans come back typed as AbstractJsonBean, so callers see only the base type of each
        // entry.
        GetAllComponentsToBeExcluded action = new GetAllComponentsToBeExcluded();
        action.setCustomerId(customerId);
        action.setProdInvIds(prodInvIds);
        run("getAllExcludedTargets", action);
        return action.getBeans();
    }

    /**
     * Adds one instance to several bundles. The updated time goes to the action together with the
     * instance id and the bundle ids.
     */
    public void addInstanceToMultipleBundles(long prodInvId, Timestamp updatedTime, long[] bundleIds, long customerId)
            throws ServiceException {
        AddInstanceToMultipleProductsAction action = new AddInstanceToMultipleProductsAction();
        action.setCustomerId(customerId);
        action.setProdInvId(prodInvId);
        // The timestamp is passed through unchanged and is set before run like the other inputs.
        action.setUpdatedTime(updatedTime);
        action.setBundlesIds(bundleIds);
        run("addInstanceToMultipleBundles", action);
    }

    /** Assigns the component instances to the bundle (product). */
    public void reassignInstances(long bundleId, long[] prodInvIds, long customerId) throws ServiceException {
        // Unlike the bean overload, which uses ReassignInstancesAction, this one uses
        // RebundleInstancesAction and takes bare ids.
        RebundleInstancesAction action = new RebundleInstancesAction();
        action.setCustomerId(customerId);
        action.setBundleId(bundleId);
        action.setProdInvIds(prodInvIds);
        run("reassignInstances", action);
    }

    /**
     * Approves default bundling for a list of component ids. The bean-based approveDefaultBundling
     * uses ApproveDefaultBundlingAction instead.
     */
    public void approveDefaulBundling(long[] prodInvIds, long customerId) throws ServiceException {
        ApproveDefaultBundlingForMultipleComponentsAction action = new ApproveDefaultBundlingForMultipleComponentsAction();
        action.setCustomerId(customerId);
        action.setProdInvIds(prodInvIds);
        run("approveDefaulBundling", action);
    }

    /**
     * Passes the releases to the action together with the view type, date range, report group and
     * filters that the tree getters use.
     */
    public void approveDefaultBundlingByReleases(long[] releaseIds, long customerId, long reportGroupId,
            SoftwareInventoryViewType viewType, Date startDate, Date endDate, SoftwareInventoryDetailsFilters filters)
            throws ServiceException {
        ApproveDefaultBundlingByReleasesAction action = new ApproveDefaultBundlingByReleasesAction();
        action.setCustomerId(customerId);
        action.setReportGroupId(reportGroupId);
        action.setViewType(viewType);
        action.setStart(startDate);
        action.setEnd(endDate);
        action.setFilters(filters);
        // The release ids are set last, after the same scoping inputs the tree getters take.
        action.setReleaseIds(releaseIds);
        run("approveDefaultBundlingByReleases", action);
    }

    /**
     * Returns the bundling options for one component instance. Only the customer and the instance
     * id reach the action.
     */
    public BundlingOptionBean[] computeBundlingOptionsForComponentInstance(long prodInvId, long customerId,
            long reportGroupId) throws ServiceException {
        GetBundlingOptionsForComponentsAction action = new GetBundlingOptionsForComponentsAction();
        action.setCustomerId(customerId);
        action.setProdInvId(prodInvId);
        run("computeBundlingOptionsForComponentInstance", action);
        return action.getBundlingOptions();
    }

    /**
     * Combines two outputs of a single action run into a new BundlingBean.
     */
    public BundlingBean computeBundlingOptionsForListOfComponentInstances(long[] prodInvIds, long customerId,
            long reportGroupId) throws ServiceException {
        GetBundlingOptionsForMultipleComponentsAction action = new GetBundlingOptionsForMultipleComponentsAction();
        action.setCustomerId(customerId);
        // The whole id array goes through setProdInvId, a singular setter name that here takes an
        // array.
        action.setProdInvId(prodInvIds);
        run("computeBundlingOptionsForListOfComponentInstances", action);
        // A fresh bean for every call. Both getters are read after run, so the options and the
        // shared-instance count come from the same execution.
        BundlingBean result = new BundlingBean();
        result.setBundlingOptions(action.getBundlingOptions());
        result.setNumberOfSharedInstances(action.getNumberOfSharedInstances());
        return result;
    }

    /**
     * Returns the per-release bundling options for one release. Only the customer and the release
     * id reach the action.
     */
    public BundlingOptionForReleaseBean[] computeBundlingOptionsForRelease(long releaseId, long customerId,
            long reportGroupId) throws ServiceException {
        GetBundlingOptionsForReleaseAction action = new GetBundlingOptionsForReleaseAction();
        action.setCustomerId(customerId);
        // The release id is the only selection input. It is set before run like the customer.
        action.setReleaseId(releaseId);
        run("computeBundlingOptionsForRelease", action);
        return action.getBundlingOptionsForRelease();
    }

    /**
     * Returns the sharing options for one instance using GetBundlingOptionsForSharingAction. Its
     * inputs match those of computeBundlingOptionsForComponentInstance.
     */
    public BundlingOptionBean[] getSharingOptions(long prodInvId, long customerId, long reportGroupId)
            throws ServiceException {
        GetBundlingOptionsForSharingAction action = new GetBundlingOptionsForSharingAction();
        action.setCustomerId(customerId);
        action.setProdInvId(prodInvId);
        run("getSharingOptions", action);
        return action.getBundlingOptions();
    }
}
