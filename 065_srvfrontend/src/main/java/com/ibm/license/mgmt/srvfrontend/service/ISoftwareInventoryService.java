package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.license.mgmt.srvfrontend.service.beans.ProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareInventoryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedSoftwareBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.SoftwareInventoryProductCountFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductFilters;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductForComponentBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareInventoryComponentBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SwComponentForAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedSoftwareOnAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductForComponentFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.SoftwareInventoryComponentCountFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.SwComponentsForAgentFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductOnAgentFilters;

/**
 * This interface defines (partitioned) software inventory operations services.
 */
public interface ISoftwareInventoryService {
	/**
	 * Every call is scoped by customerID, and each list method has a _count partner that takes the
	 * same customer and filters and returns how many entries that list holds for them. A change to
	 * the criteria one side applies must be made on the other side too, or the count and the list
	 * stop agreeing.
	 */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	
	/**
	 * Returns a list of product instances
	 * @param customerID customer identifier
	 * @param filters
	 * @return list of SoftwareInventoryProductBean
	 */
	SoftwareInventoryProductBean [] getProductInstanceCountList(long customerID, SoftwareInventoryProductCountFilters filters) 
		throws ServiceException;

	/**
	 * 
	 * @param customerID customer identifier
	 * @param filters
	 * @return integer representing a number of the product instances 
	 */
	int getProductInstanceCountList_count(long customerID, SoftwareInventoryProductCountFilters filters) 
    	throws ServiceException;
	
	/**
	 * Returns list of agents and scan servers belonging to a given customer
	 * @param customerID
	 * @return list of agents and scan servers 
	 */
	ProductInstanceBean [] getAgentList(long customerID) throws ServiceException;
	
	/**
	 * 
	 * Returns list of agents and scan servers belonging to a given customer and fulfilling filters criteria
	 * @param customerID
	 * @param filters
	 * @return list of agents and scan servers 
	 */
	ProductInstanceBean [] getAgentList(long customerID,
			ProductInstanceFilters filters)throws ServiceException;

	/**
	 * Returns number of agents and scan servers belonging to a given customer and fulfilling filters criteria
	 * @param customerID
	 * @param filters
	 * @return Number of agents and scan servers 
	 */
	int getAgentList_count(long customerID, ProductInstanceFilters filters) throws ServiceException;
	
	/**
	 * Returns list of software solutions running on the unrecognized agents and scan servers belonging to a given 
	 * customer
	 * @param customerID
	 * @param filters defining principal,partitions and/or solution name
	 * @return list of UnrecognizedSoftwareBean
	 */
	UnrecognizedSoftwareBean  [] getUnrecognizedSoftware(long customerID, UnrecognizedProductFilters filters)
		throws ServiceException ;
	
	/**
	 * Returns a number of software solutions running on the unrecognized agents and scan servers belonging to a given 
	 * customer
	 * @param customerID
	 * @param filters defining principal,partitions and/or solution name
	 * @return int response
	 */
	int getUnrecognizedSoftware_count(long customerID, UnrecognizedProductFilters filters)
		throws ServiceException;
	
	/**
	 * Returns a list of software solution running on the unrecognized agents and scan servers
	 * @param customerID
	 * @param prodId - software solution's identifier 
	 * @param filters - filters defining partitions and/or principal
	 * @return list of UnrecognizedInstanceBean
	 */
	UnrecognizedInstanceBean [] getUnrecognizedSoftwareDetails(long customerID,long prodId,
			UnrecognizedInstanceFilters filters) throws ServiceException;
	
	/**
	 * Returns a number of software solutions running on unrecognized agents and scan servers
	 * @param customerID
	 * @param prodId - software solution's identifier 
	 * @param filters - filters defining partitions and/or principal
	 * @return int response
	 */
	int getUnrecognizedSoftwareDetails_count(long customerID, long prodId,
			UnrecognizedInstanceFilters filters) throws ServiceException;	

    /**
     * Returns the software components with their numbers of instances.
     */
    SoftwareInventoryComponentBean[] getComponentInstanceCountList( long customerId,
            SoftwareInventoryComponentCountFilters filters ) throws ServiceException;

    int getComponentInstanceCountList_count( long customerId, SoftwareInventoryComponentCountFilters filters )
            throws ServiceException;

    /**
     * Returns the products that a software component belongs to.
     */
    ProductForComponentBean[] getProductsForComponents( long customerId, long componentId,
            ProductForComponentFilters filters ) throws ServiceException;

    int getProductsForComponents_count( long customerId, long componentId, ProductForComponentFilters filters )
            throws ServiceException;

    /**
     * Returns the software components found on an agent.
     */
    SwComponentForAgentBean[] getComponentsForAgent( long agentId, SwComponentsForAgentFilters filters )
            throws ServiceException;

    int getComponentsForAgent_count( long agentId, SwComponentsForAgentFilters filters ) throws ServiceException;

    /**
     * Returns the unrecognized software found on an agent.
     */
    UnrecognizedSoftwareOnAgentBean[] getUnrecognizedSoftwareOnAgent( long agentId,
            UnrecognizedProductOnAgentFilters filters ) throws ServiceException;

    int getUnrecognizedSoftwareOnAgent_count( long agentId, UnrecognizedProductOnAgentFilters filters )
            throws ServiceException;

    /**
     * Marks the given unrecognized software as hidden or shown.
     */
    void markSelectedUnrecognizedSoftwareHidden( long[] productIds, boolean isHidden ) throws ServiceException;
}
