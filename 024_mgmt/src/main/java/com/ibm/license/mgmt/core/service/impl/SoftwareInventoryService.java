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
 * Thin service facade: every method builds one action, configures it, runs it, and rethrows any
 * SlmException as a ServiceException through ServiceUtility. Each *_count method is meant to
 * report how many rows its list method returns for the same customer or agent and the same
 * filters, so callers can page through results. Keep the filters and setters of each pair in step.
 */
public class SoftwareInventoryService implements ISoftwareInventoryService {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	protected static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ReportService.class);
	
    /**
     * Returns list of agents which belong to specified customer.
     * @param customerId ID of customer which agents list should be retrieved
     * @return array with agents beans.
     */
    public ProductInstanceBean[] getAgentList(long customerId) throws ServiceException {
        // Delegates with null filters, so this call and the two-argument overload given null
        // filters always return the same agents. The nested call writes its own entry and exit
        // trace inside this one.
        trace.entry("getAgentList(" + customerId + ")");
        ProductInstanceBean[] result = getAgentList(customerId, null);
        trace.exit("getAgentList(" + customerId + ")");
        return result;
    }

    /**
     * Returns list of agents which belong to specified customer. Filters could be passed as argument to
     * reduce number of agents in result.
     * @param customerId ID of customer which agents list should be retrieved
     * @param filters argument with filters for agent (agents with all specified features will be included on result list)  
     * @return array with agents beans.
     */
    public ProductInstanceBean[] getAgentList(long customerId, ProductInstanceFilters filters) throws ServiceException {
        trace.entry("getAgentList(" + customerId + ", filters)");
        // The customer id goes through the constructor and the filters through a setter. The
        // filters must be set before execute runs.
        GetAgentsForCustomerAction action = new GetAgentsForCustomerAction(customerId);
        action.setFilters(filters);
        try {
            action.execute();
        } catch (SlmException e) {
            // The failure is traced before conversion, so the original SlmException stays in the
            // trace. No exit trace is written on this path, and the caller sees only the converted
            // ServiceException.
            trace.jerror("getAgentList(" + customerId + ")", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAgentList(" + customerId + ", filters)");
        // Read only after execute has returned without error.
        return action.getAgentsForCustomer();
    }
    
    /**
     * Counts agents that belong to specified customer and match specified filters.
     * @param customerId ID of customer which agents list should be retrieved
     * @param filters argument with filters for agent (agents with all specified features will be included on result list)  
     * @return number of agents that belong to customer and match filters. 
     * @see getAgentList()
     */
    public int getAgentList_count(long customerId, ProductInstanceFilters filters) throws ServiceException {
        trace.entry("getAgentList_count(" + customerId + ", filters)");
        CountAgentsForCustomerAction action = new CountAgentsForCustomerAction(customerId);
        // The returned value always comes from getResult after a successful execute, because a
        // failure throws instead. A returned 0 therefore means zero matching agents, never an
        // error.
        int result = 0;
        action.setFilters(filters);
        try {
            action.execute();
            result = action.getResult();
        } catch (SlmException e) {
            trace.jerror("getAgentList_count(" + customerId + ")", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getAgentList_count(" + customerId + ", filters)");
        return result;
    }

	/**
     * Returns instances count for customer's products.
     * 
     * @param customerId ID of customer which agents list should be retrieved
     * @param filters argument with filters for agent (agents with all specified features will be included on result list)
     * @param useIsolationLevel if true, ReadUncommited level of isolation will be used
     * @return customer's products count.
     * @throws ServiceException when SlmException caught.
	 */
	public SoftwareInventoryProductBean[] getProductInstanceCountList(long customerId, SoftwareInventoryProductCountFilters filters, boolean useIsolationLevel) throws ServiceException {
        trace.entry("getProductInstanceCountList(" + customerId + ", filters)");
		GetProductCountForCustomerAction action = new GetProductCountForCustomerAction( customerId );
		action.setFilters(filters);
        try {
			// For list queries the caller picks the isolation level; when false, execute runs at
			// the action's own default. The paired _count method always uses level 1, so a list
			// read with false and its count may be taken at different levels and need not match.
			if( useIsolationLevel ) {
				action.executeWithChoosenIsolationLevel(1);
			} else {
				action.execute();
			}
        } catch (SlmException e) {
            trace.jerror("getProductInstanceCountList(" + customerId + ", filters)", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getProductInstanceCountList(" + customerId + ", filters)");
        return action.getProductCountForCustomer();
	}
     
	/**
	 * Returns count of instances count for customer's products which match given feature.
	 * <code>getProductInstanceCountList</code> should return list with <code>count</code>
	 * number of elements.
	 * 
     * @param customerId ID of customer which agents list should be retrieved
     * @param filters argument with filters for agent (agents with all specified features will be included on result list)
     * @return number of products for customer matching given filters.
	 */
	public int getProductInstanceCountList_count(long customerId, SoftwareInventoryProductCountFilters filters) throws ServiceException {
        trace.entry("getProductInstanceCountList_count(" + customerId + ", filters)");
		GetProductCountForCustomerAction action = new GetProductCountForCustomerAction( customerId );
		// Count-only mode must be set before execute. The answer then comes from getRowCount
		// rather than getProductCountForCustomer. Unlike the list method, this always runs at
		// level 1.
		action.setCountOnly(true);
		action.setFilters(filters);
        try {
			action.executeWithChoosenIsolationLevel(1);
        } catch (SlmException e) {
            trace.jerror("getProductInstanceCountList_count(" + customerId + ", filters)", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getProductInstanceCountList_count(" + customerId + ", filters)");
        return action.getRowCount();
	}

	/**
	 * Returns list with all products information, which are not recognized.
	 * Filters can be passed as arguments to limit number of products in result.
	 *
     * @param customerId ID of customer which agents list should be retrieved
	 * @param filters argument with filters (unrecognized products passed to return meet defined criteria).
     * @param useIsolationLevel if true, ReadUncommited level of isolation will be used
	 * @return array with UnrecognizedSoftwareBean	
     * @throws ServiceException when SlmException caught.
	 */
	public UnrecognizedSoftwareBean[] getUnrecognizedSoftware(long customerId, UnrecognizedProductFilters filters, boolean useIsolationLevel) throws ServiceException {
		trace.entry("getUnrecognizedSoftware");
		
		// This action takes the customer id through a setter rather than the constructor. Both
		// setters must run before execute.
		GetUnrecognizedSoftwareAction action = new GetUnrecognizedSoftwareAction();
        action.setCustomerId(customerId);
		action.setFilters(filters);
		UnrecognizedSoftwareBean[] unrecognizedSoftwareBeans;
		try {
			if(useIsolationLevel) {
				action.executeWithChoosenIsolationLevel(1);
			} else {
				action.execute();
			}
			// Assigned inside the try, so the array is taken only once execute has succeeded.
			// Every path that reaches the return has assigned it, because the catch always throws.
			unrecognizedSoftwareBeans = action.getUnrecognizedSoftwareBeans();
		} catch(SlmException swe) {
			trace.jerror("getUnrecognizedSoftware", swe);
			throw ServiceUtility.convertSlmException(swe);
		}
		
		trace.exit("getUnrecognizedSoftware");
		return unrecognizedSoftwareBeans;
	}
	
	/**
	 * Returns list of unrecognized products instances with additional information for each found instance.
	 * 
     * @param customerId ID of customer which agents list should be retrieved
	 * @param productId ID of product to make list of detected instances
	 * @param filters filters arguments passed to action
	 * @return array of UnrecognizedInstanceBean 
     * @throws ServiceException when SlmException caught.
	 */

	public UnrecognizedInstanceBean[] getUnrecognizedSoftwareDetails( long customerId, long productId, UnrecognizedInstanceFilters filters ) throws ServiceException {
		trace.entry("getUnrecognizedSoftwareDetails");
		
		// This null is never returned. Either the getter's value is assigned or the catch throws.
		UnrecognizedInstanceBean[] arrayOfUnrecognizedInstances = null;
		GetUnrecognizedSoftwareDetailsAction action = new GetUnrecognizedSoftwareDetailsAction();
        action.setProductId(productId);
		action.setCustomerId(customerId);
		action.setUnrecognizedInstanceFilters(filters);
		try {
			// The detail listing has no isolation flag and always runs at level 1, the same level
			// as its count.
			action.executeWithChoosenIsolationLevel(1);
			arrayOfUnrecognizedInstances = action.getUnrecognizedInstanceBeans();
			
		} catch(SlmException swe) {
			trace.jerror("getUnrecognizedSoftwareDetails", swe);
			throw ServiceUtility.convertSlmException(swe);
		}
		
		trace.exit("getUnrecognizedSoftwareDetails");
		return arrayOfUnrecognizedInstances;
		
	}

	/**
	 * Returns count of unrecognized product instances.
	 * 
     * @param customerId ID of customer which agents list should be retrieved
	 * @param productId ID of product to make list of detected instances  
	 * @param filters filters arguments passed to action
	 * @return detected instances count
     * @throws ServiceException when SlmException caught.
	 */
	public int getUnrecognizedSoftwareDetails_count(long customerId, long productId, UnrecognizedInstanceFilters filters) throws ServiceException {
	    trace.entry("getUnrecognizedSoftwareDetails_count");
	    int rowNumber = 0;
	    // Uses a separate count action class instead of a count-only flag. It must get the same
	    // customer, product and filters as getUnrecognizedSoftwareDetails for the two results to
	    // line up.
	    GetUnrecognizedSoftwareDetailsActionCount action = new GetUnrecognizedSoftwareDetailsActionCount();
	    action.setCustomerId(customerId);
	    action.setUnrecognizedInstanceFilters(filters);
	    action.setProductId(productId);
        try {
            action.executeWithChoosenIsolationLevel(1);
            rowNumber = action.getRowNumber();
        } catch (SlmException e) {
            trace.jerror("getUnrecognizedSoftwareDetails_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getUnrecognizedSoftwareDetails_count");
        return rowNumber;
	}
    
    /**
     * Returns count of unrecognized products for given customerId.
     * If you want to fetch data about these product, you should call getUnrecognizedSoftware with same filters, 
     * so that number of elements will match.
     * This action will operate always at READ_UNCOMMITED level of isolation. 
     * 
     * @param customerId ID of customer which agents list should be retrieved
     * @param filters argument with filters for agent (agents with all specified features will be included on result list)
     * @return number of unrecognized products for customer
     * @see getUnrecognizedSoftware
     * @throws ServiceException when SlmException caught.
     */
    public int getUnrecognizedSoftware_count(long customerId, UnrecognizedProductFilters filters) throws ServiceException {
        trace.entry("getUnrecognizedSoftware_count");
        int rowNumber = 0;
        // Same separate-count-class pattern. The customer and filters here must match a
        // getUnrecognizedSoftware call for the numbers to agree.
        GetUnrecognizedSoftwareActionCount action = new GetUnrecognizedSoftwareActionCount();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        try {
            action.executeWithChoosenIsolationLevel(1);
            rowNumber = action.getRowNumber();
        } catch (SlmException e) {
            trace.jerror("getUnrecognizedSoftware_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getUnrecognizedSoftware_count");
        return rowNumber;
	}

	/**
	 * Retrieves list of unrecognized software for given agent.
	 *
     * @param agentId ID of agent for which unrecognized software should be retrieved.
	 * @param filters filters which unrecognized products should pass through to be returned.
     * @param useIsolationLevel if true, ReadUncommited level of isolation will be used
	 * @return list of UnrecognizedSoftwareOnAgentBean with data taken from DB
     * @throws ServiceException when SlmException caught.
	 */	
	public UnrecognizedSoftwareOnAgentBean[] getUnrecognizedSoftwareOnAgent(long agentId, UnrecognizedProductOnAgentFilters filters, boolean useIsolationLevel) throws ServiceException {
		trace.entry("getUnrecognizedSoftwareOnAgent");
		
		// Scoped by agent rather than by customer; no customer id is set on this action.
		GetUnrecognizedSoftwareOnAgentAction action = new GetUnrecognizedSoftwareOnAgentAction();
		action.setAgentId(agentId);
		action.setFilters(filters);
		UnrecognizedSoftwareOnAgentBean[] unrecognizedSoftwareOnAgentBeans;
		try {
			if (useIsolationLevel) {
				action.executeWithChoosenIsolationLevel(1);
			} else {
				action.execute();
			}
			unrecognizedSoftwareOnAgentBeans = action.getUnrecognizedSoftwareOnAgentBeans();
		} catch(SlmException e) {
			trace.jerror("getUnrecognizedSoftwareOnAgent", e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getUnrecognizedSoftwareOnAgent");
		return unrecognizedSoftwareOnAgentBeans;  
	}
	
    /**
     * Returns count of unrecognized products for agent with given Id.
     *
     * @param agentId ID of agent which unrecognized software count should be found.
     * @param filters filters which unrecognized products should pass through to be returned.
     * @return count of unrecognized products for agent with given Id
     * @throws ServiceException when SlmException caught.
     */	
	public int getUnrecognizedSoftwareOnAgent_count(long agentId, UnrecognizedProductOnAgentFilters filters) throws ServiceException {
        trace.entry("getUnrecognizedSoftwareOnAgent_count");
        int rowNumber = 0;
        // Needs the same agent and filters as getUnrecognizedSoftwareOnAgent for the counts to
        // agree. It always runs at level 1, whatever level the list call used.
        GetUnrecognizedSoftwareOnAgentActionCount action = new GetUnrecognizedSoftwareOnAgentActionCount();
        action.setAgentId(agentId);
        action.setFilters(filters);
        try {
            action.executeWithChoosenIsolationLevel(1);
            rowNumber = action.getRowNumber();
        } catch (SlmException e) {
            trace.jerror("getUnrecognizedSoftwareOnAgent_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getUnrecognizedSoftwareOnAgent_count");
        return rowNumber;
    }

    /**
     * Returns software components which match given filters.
     *
     * @param customerId ID of customer which software components should be found.
     * @param filters software components which should be found for customer
     * @param useIsolationLevel if true, ReadUncommited level of isolation will be used
     * @return array of SoftwareInventoryComponentBean
     * @throws ServiceException when SlmException caught.
     */
	public SoftwareInventoryComponentBean[] getComponentInstanceCountList(long customerId, SoftwareInventoryComponentCountFilters filters, boolean useIsolationLevel) throws ServiceException {
        trace.entry("getComponentInstanceCountList");
        GetComponentCountForCustomerAction action = new GetComponentCountForCustomerAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        // Count-only is set to false here so the action fills its beans. The count method sets the
        // same flag to true on an otherwise identical action.
        action.setCountOnly(false);
        try {
			if( useIsolationLevel ) {
				action.executeWithChoosenIsolationLevel(1);
			} else {
				action.execute();
			}
        } catch (SlmException e) {
            trace.jerror("getComponentInstanceCountList", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getComponentInstanceCountList");
		return action.getBeans();
	}

    /**
     * Returns number of software components which match given filters.
     *
     * @param customerId ID of customer which number retrieved
     * @param filters filter definitions
     * @return number of software components which match filters
     * @throws ServiceException When SlmException is caught
     * @see getComponentInstanceCountList()
     */
	public int getComponentInstanceCountList_count(long customerId, SoftwareInventoryComponentCountFilters filters) throws ServiceException {
        trace.entry("getComponentInstanceCountList_count");
        GetComponentCountForCustomerAction action = new GetComponentCountForCustomerAction();
        action.setCustomerId(customerId);
        action.setFilters(filters);
        // Same action and setters as getComponentInstanceCountList, differing only in count-only
        // mode. The result is read with getRowCount.
        action.setCountOnly(true);
        try {
            action.executeWithChoosenIsolationLevel(1);
        } catch (SlmException e) {
            trace.jerror("getComponentInstanceCountList_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getComponentInstanceCountList_count");
        return action.getRowCount();
	}

    /**
     * Returns products list which have component, specified via <code>componentId</code> argument.
     *
     * @param customerId customer id - products for specified customerId are used.
     * @param componentId ID of software component that should be found on products
     * @param filters filters arguments for GetProductForComponentAction
     * @param useIsolationLevel if true, ReadUncommited level of isolation will be used
     * @return array of ProductForComponentBean.
     * @throws ServiceException when SlmException caught.
     */
	public ProductForComponentBean[] getProductsForComponents(long customerId, long componentId, ProductForComponentFilters filters, boolean useIsolationLevel) throws ServiceException {
        trace.entry("getProductsForComponents");
        GetProductForComponentAction action = new GetProductForComponentAction();
        action.setCustomerId(customerId);
        action.setComponentId(componentId);
        action.setFilters(filters);
        // List mode is set here. The count method builds the same action with count-only set to
        // true.
        action.setCountOnly(false);
        try {
			if( useIsolationLevel ) {
				action.executeWithChoosenIsolationLevel(1);
			} else {
				action.execute();
			}
        } catch (SlmException e) {
            trace.jerror("getProductsForComponents", e);
            throw ServiceUtility.convertSlmException(e);
        }

        trace.exit("getProductsForComponents");
		return action.getBeans();
	}

	/**
	 * Returns number of rows that <code>getProductsForComponents</code>
	 * should return for the same arguments.
	 *
     * @param customerId customer id - products for specified customerId are used.
     * @param componentId ID of software component that should be found on products
     * @param filters filters arguments for GetProductForComponentAction
	 * @return rows number
	 */
	public int getProductsForComponents_count(long customerId, long componentId, ProductForComponentFilters filters) throws ServiceException {
        trace.entry("getProductsForComponents_count");
        GetProductForComponentAction action = new GetProductForComponentAction();
        action.setCustomerId(customerId);
        action.setComponentId(componentId);
        action.setFilters(filters);
        action.setCountOnly(true);
        try {
            action.executeWithChoosenIsolationLevel(1);
        } catch (SlmException e) {
            trace.jerror("getProductsForComponents_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getProductsForComponents_count");
		// For this action the count-only result comes from getRowNumber, not from getRowCount as
		// in the component and product count methods. Which getter holds the count depends on the
		// action class.
		return action.getRowNumber();
	}

	/**
	 * Returns agent swComponents.
     *
     * @param agentId ID of agent which sw components should be retrieved
	 * @param filters filter arguments used to filter values which should be retrieved from database
	 * @param useIsolationLevel if true, ReadUncommited level of isolation will be used
	 * @return array of <code>SwComponentForAgentBean</code>
     * @throws ServiceException when SlmException caught.
	 */
	public SwComponentForAgentBean[] getComponentsForAgent(long agentId, SwComponentsForAgentFilters filters, boolean useIsolationLevel) throws ServiceException {
        trace.entry("getComponentsForAgent");
        GetComponentsForAgentAction action = new GetComponentsForAgentAction( );
        action.setAgentId(agentId);
        action.setFilters(filters);
        action.setCountOnly(false);
        try {
			if( useIsolationLevel ) {
				action.executeWithChoosenIsolationLevel(1);
			} else {
				action.execute();
			}
        } catch (SlmException e) {
            trace.jerror("getComponentsForAgent", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getComponentsForAgent");
		return action.getBeans( );
	}

	/**
	 * Returns count of sw components for given agent matching filters. It should return
	 * the same as size of <code>SwComponentForAgentBean</code> array from 
	 * <code>getComponentsForAgent</code>.
	 * 
	 * @param agentId id of agent for which sw components should checked
	 * @param filters arguments passed to <code>getComponentsForAgent</code> 
	 * method
     * @throws ServiceException when SlmException caught.
	 */
	public int getComponentsForAgent_count(long agentId, SwComponentsForAgentFilters filters) throws ServiceException {
        trace.entry("getComponentsForAgent_count");
        GetComponentsForAgentAction action = new GetComponentsForAgentAction( );
        action.setAgentId(agentId);
        action.setFilters(filters);
        // Mirrors getComponentsForAgent with count-only switched on. As with the
        // product-for-component count, the result is read with getRowNumber.
        action.setCountOnly(true);
        try {
            action.executeWithChoosenIsolationLevel(1);
        } catch (SlmException e) {
            trace.jerror("getComponentsForAgent_count", e);
            throw ServiceUtility.convertSlmException(e);
        }
        trace.exit("getComponentsForAgent_count");
		return action.getRowNumber();
	}

	/**
	 * Sets "hidden" flag for unrecognized products, which ID are passed as parameter.
	 *
	 * @param productIds array with products IDs, which 'hidden' flag will be changed
	 * @param hide if "true", products will be hidden on unrecognized products list
	 */
	public void markSelectedUnrecognizedSoftwareHidden(long[] productIds, boolean hide) throws ServiceException{
		trace.entry("markSelectedUnrecognizedSoftwareHidden");

		// A hide value of false clears the flag, so the same call both hides products and brings
		// them back. It runs with plain execute, and no isolation level is chosen for this update.
		MarkSelectedUnrecognizedSWHiddenAction action = new MarkSelectedUnrecognizedSWHiddenAction();
		action.setProductIds(productIds);
		action.setHide(hide);
		
		try {
			action.execute();
		} catch (SlmException swe) {
			trace.jerror("markSelectedUnrecognizedSoftwareHidden", swe);
			throw ServiceUtility.convertSlmException(swe);
		}
		
		trace.exit("markSelectedUnrecognizedSoftwareHidden");
	}

}
