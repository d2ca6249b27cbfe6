package com.ibm.license.mgmt.ejb.session;

import com.ibm.license.mgmt.model.entities.SkippedInstances;
import com.ibm.license.mgmt.model.entities.SoftwareInstance;
import com.ibm.license.mgmt.model.exception.BadRequestException;
import com.ibm.license.mgmt.model.exception.EntityNotFoundException;
import com.ibm.license.mgmt.model.exception.RequestEntityToLargeException;
import com.ibm.license.mgmt.model.exception.RequestedRangeTooLargeException;
import com.ibm.license.mgmt.model.exception.TransactionDeadlockOrTimeOut;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.util.List;

import javax.ejb.Local;

/**
 * Local business interface for software instance lookups, counts and report group reassignment.
 * Each finder comes in two forms. One is bounded by a single limit or rendered-items value. The
 * other is paged by rendered items, rendered pages and page number. Either form may throw
 * RequestedRangeTooLargeException. Every paged finder has a matching count method that returns an
 * int. Lookups by report group exist both by group name and by group id, and the by-id forms take
 * a long. The three update overloads take the target report group id as an int and return a
 * SkippedInstances result. They accept either a list, a list together with an additional Long id,
 * or varargs instances. Each can throw EntityNotFoundException, RequestEntityToLargeException,
 * TransactionDeadlockOrTimeOut, BadRequestException or ServiceException.
 */
@Local
public interface SoftwareInstanceTask {
	// $codepro.audit.disable
	String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/**
	 * Find all.
	 * 
	 * @param renderedItems
	 *            the rendered items
	 * @return the list
	 * @throws RequestedRangeTooLargeException
	 */
	List<SoftwareInstance> findAll(int renderedItems) throws RequestedRangeTooLargeException, ServiceException;

	/**
	 * Find all.
	 * 
	 * @param renderedItems
	 *            the rendered items
	 * @param renderedPages
	 *            the rendered pages
	 * @param pageNumber
	 *            the page number
	 * @return the list
	 * @throws RequestedRangeTooLargeException
	 */
	List<SoftwareInstance> findAll(int renderedItems, int renderedPages, int pageNumber)
		throws RequestedRangeTooLargeException, ServiceException;

	/**
	 * Count all.
	 * 
	 * @return the int
	 * @throws ServiceException
	 *             the service exception
	 */
	int countAll() throws ServiceException;

	/**
	 * Find by hostname.
	 * 
	 * @param hostname
	 * @param limit
	 * @return the list
	 * @throws RequestedRangeTooLargeException
	 */
	List<SoftwareInstance> findByHostname(String hostname, int limit) throws RequestedRangeTooLargeException,
		ServiceException;

	/**
	 * Find by hostname.
	 * 
	 * @param hostname
	 * @param renderedItems
	 * @param renderedPages
	 * @param pageNumber
	 * @return the list
	 * @throws RequestedRangeTooLargeException
	 */
	List<SoftwareInstance> findByHostname(String hostname, int renderedItems, int renderedPages, int pageNumber)
		throws RequestedRangeTooLargeException, ServiceException;

	/**
	 * Count by hostname.
	 * 
	 * @param hostname
	 *            the hostname
	 * @return the int
	 * @throws ServiceException
	 *             the service exception
	 */
	int countByHostname(String hostname) throws ServiceException;

	/**
	 * Find by report group.
	 * 
	 * @param reportGroupName
	 *            the report group name
	 * @param limit
	 *            the limit
	 * @return the list
	 * @throws RequestedRangeTooLargeException
	 * @throws EntityNotFoundException
	 */
	List<SoftwareInstance> findByReportGroup(String reportGroupName, int limit) throws EntityNotFoundException,
		RequestedRangeTooLargeException, ServiceException;

	/**
	 * Find by report group.
	 * 
	 * @param reportGroupName
	 *            the report group name
	 * @param renderedItems
	 *            the rendered items
	 * @param renderedPages
	 *            the rendered pages
	 * @param pageNumber
	 *            the page number
	 * @return the list
	 * @throws RequestedRangeTooLargeException
	 * @throws EntityNotFoundException
	 */
	List<SoftwareInstance> findByReportGroup(String reportGroupName, int renderedItems, int renderedPages,
		int pageNumber) throws EntityNotFoundException, RequestedRangeTooLargeException, ServiceException;

	/**
	 * Count by report group.
	 * 
	 * @param reportGroupName
	 *            the report group name
	 * @return the int
	 * @throws ServiceException
	 *             the service exception
	 */
	int countByReportGroup(String reportGroupName) throws ServiceException;

	/**
	 * Find by report group.
	 * 
	 * @param reportGroupId
	 *            the report group id
	 * @param limit
	 *            the limit
	 * @return the list
	 * @throws RequestedRangeTooLargeException
	 * @throws EntityNotFoundException
	 */
	List<SoftwareInstance> findByReportGroup(long reportGroupId, int limit) throws EntityNotFoundException,
		RequestedRangeTooLargeException, ServiceException;

	/**
	 * Find by report group.
	 * 
	 * @param reportGroupId
	 *            the report group id
	 * @param renderedItems
	 *            the rendered items
	 * @param renderedPages
	 *            the rendered pages
	 * @param pageNumber
	 *            the page number
	 * @return the list
	 * @throws RequestedRangeTooLargeException
	 * @throws EntityNotFoundException
	 */
	List<SoftwareInstance> findByReportGroup(long reportGroupId, int renderedItems, int renderedPages, int pageNumber)
		throws EntityNotFoundException, RequestedRangeTooLargeException, ServiceException;

	/**
	 * Count by report group.
	 * 
	 * @param reportGroupId
	 *            the report group id
	 * @return the int
	 * @throws ServiceException
	 *             the service exception
	 */
	int countByReportGroup(long reportGroupId) throws ServiceException;

	/**
	 * Find the software instance with the given id.
	 * 
	 * @param id
	 *            the software instance id
	 * @return the software instance
	 * @throws EntityNotFoundException
	 *             the entity not found exception
	 * @throws ServiceException
	 *             the service exception
	 */
	SoftwareInstance find(long id) throws EntityNotFoundException, ServiceException;

	/**
	 * Update the software instances.
	 * 
	 * @param reportGroupId
	 * @param softwareInstances
	 *            the list to update.
	 * @return the skipped instances.
	 * 
	 * @throws TransactionDeadlockOrTimeOut
	 */
	SkippedInstances update(int reportGroupId, List<SoftwareInstance> softwareInstances)
		throws EntityNotFoundException, RequestEntityToLargeException, TransactionDeadlockOrTimeOut,
		BadRequestException, ServiceException;

	/**
	 * Update the software instances, with an additional id.
	 */
	SkippedInstances update(int reportGroupId, Long id, List<SoftwareInstance> softwareInstances)
		throws EntityNotFoundException, RequestEntityToLargeException, TransactionDeadlockOrTimeOut,
		BadRequestException, ServiceException;

	/**
	 * Update.
	 * 
	 * @param reportGroupId
	 *            the report group id
	 * @param softwareInstances
	 *            the software instances
	 * @throws TransactionDeadlockOrTimeOut
	 * @throws ServiceException
	 * @throws BadRequestException
	 * @throws RequestEntityToLargeException
	 * @throws EntityNotFoundException
	 */
	public SkippedInstances update(int reportGroupId, SoftwareInstance... softwareInstances)
		throws EntityNotFoundException, RequestEntityToLargeException, TransactionDeadlockOrTimeOut,
		BadRequestException, ServiceException;
}
