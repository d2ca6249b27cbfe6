/*
 * Each public method serves one inventory query or update for a customer, agent, product or
 * component. It does this by building a fresh action object from the core actions packages,
 * handing it the ids and the caller's filter object, calling execute(), and then reading the
 * result from the same action. Most queries come in pairs: a list method that returns a bean array
 * and a _count method that returns an int. For product counts, component counts, products for a
 * component and components on an agent, one action class serves both methods, switched by
 * setCountOnly. An SlmException from execute() is traced and rethrown as a ServiceException. No
 * state is kept between calls apart from the static trace feeder.
 */
package com.ibm.license.mgmt.core.service.impl;

import com.ibm.license.mgmt.core.actions.GetComponentsForAgentAction;
import com.ibm.license.mgmt.core.actions.GetProductForComponentAction;
import com.ibm.license.mgmt.core.actions.GetUnrecognizedSoftwareAction;
import com.ibm.license.mgmt.core.actions.GetUnrecognizedSoftwareActionCount;
import com.ibm.license.mgmt.core.actions.GetUnrecognizedSoftwareDetailsAction;
import com.ibm.license.mgmt.core.actions.GetUnrecognizedSoftwareDetailsActionCount;
import com.ibm.license.mgmt.core.actions.GetUnrecognizedSoftwareOnAgentAction;
import com.ibm.license.mgmt.core.actions.GetUnrecognizedSoftwareOnAgentActionCount;
import com.ibm.license.mgmt.core.actions.MarkSelectedUnrecognizedSWHiddenAction;
import com.ibm.license.mgmt.core.actions.swinv.CountAgentsForCustomerAction;
import com.ibm.license.mgmt.core.actions.swinv.GetAgentsForCustomerAction;
import com.ibm.license.mgmt.core.actions.swinv.GetComponentCountForCustomerAction;
import com.ibm.license.mgmt.core.actions.swinv.GetProductCountForCustomerAction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductForComponentBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareInventoryComponentBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareInventoryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SwComponentForAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedSoftwareBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedSoftwareOnAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductForComponentFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.SoftwareInventoryComponentCountFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.SoftwareInventoryProductCountFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.SwComponentsForAgentFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductOnAgentFilters;

/**
 *
 * This class handles all the the functions from the SoftwareInventoryService's interface.
 *
 */
public class SoftwareInventoryService implements ISoftwareInventoryService {

    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved.";

    /**
     * Static and shared by every method for its entry, exit and error tracing. Each method traces
     * its own method name as a string, so the output can be told apart without relying on the
     * class passed here.
     */
    protected static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            ReportService.class);

    /**
     * Delegates to the two-argument overload with null filters, so this call returns whatever
     * GetAgentsForCustomerAction yields when no filter object has been set.
     */
    public ProductInstanceBean[] getAgentList(long customerId)
            throws ServiceException {
        trace.entry("getAgentList(" + customerId + ")");

        ProductInstanceBean[] results = getAgentList(customerId, null);

        trace.exit("getAgentList(" + customerId + ")");

        return results;
    }

    /**
     *
     * Gets a list of agents for the customer
     */
    public ProductInstanceBean[] getAgentList(long customerId,
            ProductInstanceFilters filters) throws ServiceException {
        trace.entry("getAgentList(" + customerId + ", filters)");

        GetAgentsForCustomerAction action = null;
        action = new GetAgentsForCustomerAction(customerId);
        // Filters must be set before execute(), because the action reads them when it runs. A null
        // value is passed through unchanged.
        action.setFilters(filters);

        try {
            // The agent beans are read only after execute() returns normally. On failure the
            // method leaves through the throw below, so the exit trace is never written and the
            // trace shows an entry and an error but no exit.
            action.execute();
        } catch (SlmException e) {
            trace.jerror("getAgentList(" + customerId + ")", e);
            // The SlmException is traced first, with the method name and customer id, and then
            // converted by ServiceUtility.convertSlmException so that callers only ever see
            // ServiceException.
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getAgentList(" + customerId + ", filters)");

        return action.getAgentsForCustomer();
    }

    /**
     * Counts agents with a separate action class, CountAgentsForCustomerAction, so that the number
     * matches the list from getAgentList under the same filters. The initial 0 is never returned
     * on an error, because any failure throws before the return.
     */
    public int getAgentList_count(long customerId,
            ProductInstanceFilters filters) throws ServiceException {
        trace.entry("getAgentList_count(" + customerId + ", filters)");

        CountAgentsForCustomerAction action = null;
        action = new CountAgentsForCustomerAction(customerId);
        int result = 0;

        action.setFilters(filters);

        try {
            action.execute();
            // The result is read inside the try, right after execute(), so an exception skips it
            // entirely and no partially filled value can leak out.
            result = action.getResult();
        } catch (SlmException e) {
            trace.jerror("getAgentList_count(" + customerId + ")", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getAgentList_count(" + customerId + ", filters)");

        return result;
    }

    /**
     * Uses the same GetProductCountForCustomerAction as the _count variant but leaves the
     * count-only flag at the action's default. It then reads the bean array from
     * getProductCountForCustomer.
     */
    public SoftwareInventoryProductBean[] getProductInstanceCountList(
            long customerId, SoftwareInventoryProductCountFilters currentFilters)
            throws ServiceException {
        trace.entry("getProductInstanceCountList(" + customerId + ", filters)");

        GetProductCountForCustomerAction action = null;
        action = new GetProductCountForCustomerAction(customerId);
        action.setFilters(currentFilters);

        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("getProductInstanceCountList(" + customerId
                    + ", filters)", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getProductInstanceCountList(" + customerId + ", filters)");

        return action.getProductCountForCustomer();
    }

    public int getProductInstanceCountList_count(long customerId,
            SoftwareInventoryProductCountFilters currentFilters)
            throws ServiceException {
        trace
                .entry("getProductInstanceCountList_count(" + customerId
                        + ", filters)");

        GetProductCountForCustomerAction action = null;
        action = new GetProductCountForCustomerAction(customerId);
        // Count-only mode is switched on before execute(), and the answer is then taken from
        // getRowCount instead of from the bean array.
        action.setCountOnly(true);
        action.setFilters(currentFilters);

        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("getProductInstanceCountList_count(" + customerId
                    + ", filters)", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getProductInstanceCountList_count(" + customerId
                + ", filters)");

        return action.getRowCount();
    }

    /**
     * Unlike the agent and product actions, this action is built with a no-argument constructor,
     * and the customer id is passed through a setter. Both setters must run before execute().
     */
    public UnrecognizedSoftwareBean[] getUnrecognizedSoftware(long customerId,
            UnrecognizedProductFilters filters) throws ServiceException {
        trace.entry("getUnrecognizedSoftware");

        // Starts as null but is assigned only after a successful execute(). Failures throw, so the
        // null is never returned by this method itself.
        UnrecognizedSoftwareBean[] beans = null;

        GetUnrecognizedSoftwareAction action = new GetUnrecognizedSoftwareAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);

        try {
            action.execute();
            beans = action.getUnrecognizedSoftwareBeans();
        } catch (SlmException e) {
            trace.jerror("getUnrecognizedSoftware", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getUnrecognizedSoftware");

        return beans;
    }

    /**
     * Narrows the unrecognized software for a customer to the instances of one product, given by
     * productId. The filter object goes through setUnrecognizedInstanceFilters rather than
     * setFilters.
     */
    public UnrecognizedInstanceBean[] getUnrecognizedSoftwareDetails(
            long customerId, long productId,
            UnrecognizedInstanceFilters filters) throws ServiceException {
        trace.entry("getUnrecognizedSoftwareDetails");

        UnrecognizedInstanceBean[] beans = null;

        GetUnrecognizedSoftwareDetailsAction action = new GetUnrecognizedSoftwareDetailsAction();
        action.setProductId(productId);
        action.setCustomerId(customerId);
        action.setUnrecognizedInstanceFilters(filters);

        try {
            action.execute();
            beans = action.getUnrecognizedInstanceBeans();
        } catch (SlmException e) {
            trace.jerror("getUnrecognizedSoftwareDetails", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getUnrecognizedSoftwareDetails");

        return beans;
    }
    /**
     * Paired with getUnrecognizedSoftwareDetails, but uses a dedicated count action whose total is
     * read from getRowNumber. The same customer, product and filters should be passed so the count
     * agrees with the list.
     */
    public int getUnrecognizedSoftwareDetails_count(long customerId,
            long productId, UnrecognizedInstanceFilters filters)
            throws ServiceException {
        trace.entry("getUnrecognizedSoftwareDetails_count");

        int result = 0;

        GetUnrecognizedSoftwareDetailsActionCount action = new GetUnrecognizedSoftwareDetailsActionCount();
        action.setCustomerId(customerId);
        action.setUnrecognizedInstanceFilters(filters);
        action.setProductId(productId);

        try {
            action.execute();
            result = action.getRowNumber();
        } catch (SlmException e) {
            trace.jerror("getUnrecognizedSoftwareDetails_count", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getUnrecognizedSoftwareDetails_count");

        return result;
    }



    /**
     * Companion count for getUnrecognizedSoftware. It is taken from
     * GetUnrecognizedSoftwareActionCount through getRowNumber after execute().
     */
    public int getUnrecognizedSoftware_count(long customerId,
            UnrecognizedProductFilters filters) throws ServiceException {
        trace.entry("getUnrecognizedSoftware_count");

        int result = 0;

        GetUnrecognizedSoftwareActionCount action = new GetUnrecognizedSoftwareActionCount();
        action.setCustomerId(customerId);
        action.setFilters(filters);

        try {
            action.execute();
            result = action.getRowNumber();
        } catch (SlmException e) {
            trace.jerror("getUnrecognizedSoftware_count", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getUnrecognizedSoftware_count");

        return result;
    }

    /**
     * Keyed by agent id alone, with no customer id. It returns the unrecognized software that the
     * action reports for that single agent.
     */
    public UnrecognizedSoftwareOnAgentBean[] getUnrecognizedSoftwareOnAgent(
            long agentId, UnrecognizedProductOnAgentFilters filters)
            throws ServiceException {
        trace.entry("getUnrecognizedSoftwareOnAgent");

        UnrecognizedSoftwareOnAgentBean[] beans = null;

        GetUnrecognizedSoftwareOnAgentAction action = new GetUnrecognizedSoftwareOnAgentAction();
        action.setAgentId(agentId);
        action.setFilters(filters);

        try {
            action.execute();
            beans = action.getUnrecognizedSoftwareOnAgentBeans();
        } catch (SlmException e) {
            trace.jerror("getUnrecognizedSoftwareOnAgent", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getUnrecognizedSoftwareOnAgent");

        return beans;
    }

    /**
     * Count companion to getUnrecognizedSoftwareOnAgent. It takes the same agent id and filter
     * type, and its total is read from getRowNumber.
     */
    public int getUnrecognizedSoftwareOnAgent_count(long agentId,
            UnrecognizedProductOnAgentFilters filters) throws ServiceException {
        trace.entry("getUnrecognizedSoftwareOnAgent_count");

        int result = 0;

        GetUnrecognizedSoftwareOnAgentActionCount action = new GetUnrecognizedSoftwareOnAgentActionCount();
        action.setAgentId(agentId);
        action.setFilters(filters);

        try {
            action.execute();
            result = action.getRowNumber();
        } catch (SlmException e) {
            trace.jerror("getUnrecognizedSoftwareOnAgent_count", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getUnrecognizedSoftwareOnAgent_count");

        return result;
    }

    /*
     *
     * (non-Javadoc)
     *
     * @see com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService#getComponentInstanceCountList(...)
     */
    public SoftwareInventoryComponentBean[] getComponentInstanceCountList(
            long customerId, SoftwareInventoryComponentCountFilters currentFilters)
            throws ServiceException {
        trace.entry("getComponentInstanceCountList");

        GetComponentCountForCustomerAction action = null;

        action = new GetComponentCountForCustomerAction();
        action.setCustomerId(customerId);
        action.setFilters(currentFilters);
        // The flag is set explicitly to false so that execute() builds the bean array read by
        // getBeans. The _count method below sets it to true and reads getRowCount instead.
        action.setCountOnly(false);

        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("getComponentInstanceCountList", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getComponentInstanceCountList");

        return action.getBeans();
    }

    /*
     *
     * (non-Javadoc)
     *
     * @see com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService#getComponentInstanceCountList_count(...)
     */
    public int getComponentInstanceCountList_count(long customerId,
            SoftwareInventoryComponentCountFilters currentFilters)
            throws ServiceException {
        trace.entry("getComponentInstanceCountList_count");

        GetComponentCountForCustomerAction action = null;
        action = new GetComponentCountForCustomerAction();
        action.setCustomerId(customerId);
        action.setFilters(currentFilters);
        action.setCountOnly(true);

        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("getComponentInstanceCountList_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getComponentInstanceCountList_count");
        return action.getRowCount();
    }

    /**
     * Lists products for one component within a customer, with both ids set on the action.
     * Count-only mode is off, so getBeans holds the result.
     */
    public ProductForComponentBean[] getProductsForComponents(long customerId,
            long componentId, ProductForComponentFilters currentFilters)
            throws ServiceException {
        trace.entry("getProductsForComponents");

        GetProductForComponentAction action = null;

        action = new GetProductForComponentAction();
        action.setCustomerId(customerId);
        action.setComponentId(componentId);
        action.setFilters(currentFilters);
        action.setCountOnly(false);

        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("getProductsForComponents", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getProductsForComponents");

        return action.getBeans();
    }

    public int getProductsForComponents_count(long customerId,
            long componentId, ProductForComponentFilters currentFilters)
            throws ServiceException {
        trace.entry("getProductsForComponents_count");

        GetProductForComponentAction action = null;
        action = new GetProductForComponentAction();
        action.setCustomerId(customerId);
        action.setComponentId(componentId);
        action.setFilters(currentFilters);
        // Same action as getProductsForComponents, but in count-only mode. Here the total comes
        // from getRowNumber, not from getRowCount as in the component-count pair above.
        action.setCountOnly(true);

        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("getProductsForComponents_count", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getProductsForComponents_count");

        return action.getRowNumber();
    }


    /**
     * Lists software components on a single agent. Count-only mode is off, so the result is read
     * from getBeans after execute().
     */
    public SwComponentForAgentBean[] getComponentsForAgent(long agentId,
            SwComponentsForAgentFilters currentFilters) throws ServiceException {
        trace.entry("getComponentsForAgent");

        GetComponentsForAgentAction action = null;

        action = new GetComponentsForAgentAction();
        action.setAgentId(agentId);
        action.setFilters(currentFilters);
        action.setCountOnly(false);

        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("getComponentsForAgent", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getComponentsForAgent");

        return action.getBeans();
    }





    /**
     * Count variant of getComponentsForAgent, which uses the same action with count-only mode on.
     * It returns getRowNumber.
     */
    public int getComponentsForAgent_count(long agentId,
            SwComponentsForAgentFilters currentFilters) throws ServiceException {
        trace.entry("getComponentsForAgent_count");

        GetComponentsForAgentAction action = null;
        action = new GetComponentsForAgentAction();

        action.setAgentId(agentId);
        action.setFilters(currentFilters);
        action.setCountOnly(true);

        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("getComponentsForAgent_count", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getComponentsForAgent_count");

        return action.getRowNumber();
    }


    /**
     * Passes the product id array and the flag through unchanged to
     * MarkSelectedUnrecognizedSWHiddenAction, so one call handles both values of isHidden. Nothing
     * is returned, and the exit trace is written only when execute() succeeds.
     */
    public void markSelectedUnrecognizedSoftwareHidden(long[] productIds, boolean isHidden) throws ServiceException {
        trace.entry("markSelectedUnrecognizedSoftwareHidden");

        MarkSelectedUnrecognizedSWHiddenAction action = null;
        action = new MarkSelectedUnrecognizedSWHiddenAction();

        action.setProductIds(productIds);
        action.setHide(isHidden);

        try {
            action.execute();
        } catch (SlmException e) {
            trace.jerror("markSelectedUnrecognizedSoftwareHidden", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("markSelectedUnrecognizedSoftwareHidden");
    }
}
