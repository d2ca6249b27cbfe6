package com.ibm.license.mgmt.ejb.session;

import com.ibm.license.mgmt.model.entities.SkippedInstances;
import com.ibm.license.mgmt.model.entities.SoftwareInstance;
import com.ibm.license.mgmt.model.exception.BadRequestException;
import com.ibm.license.mgmt.model.exception.EntityNotFoundException;
import com.ibm.license.mgmt.model.exception.RequestEntityToLargeException;
import com.ibm.license.mgmt.model.exception.RequestedRangeTooLargeException;
import com.ibm.license.mgmt.model.exception.TransactionDeadlockOrTimeOut;
import com.ibm.license.mgmt.srvfrontend.rest.beans.RequestParametersBean;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.util.List;

import javax.ejb.Local;

/**
 * SoftwareInstanceTask session bean interface
 */
@Local
public interface SoftwareInstanceTask {
    /**
     * Interface fields are implicitly public, static and final, so every implementing bean sees
     * this constant in its own namespace. The two literals join into one compile-time constant,
     * which the compiler copies into any class that reads it, so changing the text only reaches
     * such callers once they are recompiled. Each $NON-NLS-1$ marker tells the Eclipse string
     * externalization check that the literal on that line is not meant for translation.
     */
    public static final String COPYRIGHT = "(C) Copyright Acme Software 2001,"//$NON-NLS-1$
                    + "2012. All rights reserved."; //$NON-NLS-1$

    /**
     * Find all software instances
     * 
     * @param firstResult
     *            First list element to retrieve
     * @param maxResults
     *            Maximum number of elements to retrieve
     * @param requestParameters
     *            Request parameters used for filtering
     * @return List of all software instances
     * @throws RequestedRangeTooLargeException
     *             If requested chunk is too big
     * @throws ServiceException
     *             Generic service exception
     */
    List<SoftwareInstance> findAll(int firstResult, int maxResults, RequestParametersBean requestParameters)
                    throws RequestedRangeTooLargeException, ServiceException;

    /**
     * Count all software instances
     * 
     * @param requestParameters
     *            Request parameters used for filtering
     * @return Maximal number of software instances
     * @throws ServiceException
     *             Generic service exception
     */
    int countAll(RequestParametersBean requestParameters) throws ServiceException;

    /**
     * Count software instances with specified report group name
     * 
     * @param reportGroupName
     *            Report group name
     * @return Number of software instances
     * @throws ServiceException
     *             If it was not possible to count software instances
     */
    int countByReportGroup(String reportGroupName) throws ServiceException;

    /**
     * Find all software instances with specified reportGroupId
     * 
     * @param reportGroupId
     *            Report group identified
     * @param firstResult
     *            First list element to retrieve
     * @param maxResults
     *            Maximum number of elements to retrieve
     * @param requestParameters
     *            Request parameters used for filtering
     * 
     * @return List of all software instances in specified group
     * @throws RequestedRangeTooLargeException
     *             If requested chunk is too big
     * @throws EntityNotFoundException
     *             If reportGroup has not been found
     * @throws ServiceException
     *             If it was not possible to localize processor value
     */
    List<SoftwareInstance> findByReportGroup(long reportGroupId, int firstResult, int maxResults,
                    RequestParametersBean requestParameters) throws EntityNotFoundException,
                                    RequestedRangeTooLargeException, ServiceException;

    /**
     * Count all software instances with specified reportGroupId
     * 
     * @param reportGroupId
     *            Report group identified
     * @param requestParameters
     *            Request parameters used for filtering
     * @return Maximal number of software instances in specified group
     * @throws ServiceException
     *             Generic service exception
     */
    int countByReportGroup(long reportGroupId, RequestParametersBean requestParameters) throws ServiceException;

    /**
     * Find software instance
     * 
     * @param softwareInstanceId
     *            Identifier of the software instance that needs to be found
     * @return software instance
     * @throws EntityNotFoundException
     *             If software instance has not been found in database
     * @throws ServiceException
     *             If it was not possible to localize processor value
     */
    SoftwareInstance find(long softwareInstanceId) throws EntityNotFoundException, ServiceException;

    /**
     * Update software instances. For every software instance its exact reportGroup id needs to be set
     * 
     * IMPORTANT!!! This method does not throw any Exception from underlying data access layer but it
     * rolls back current user transaction via ejbContext and throws
     * TransactionDeadlockOrTimeOut exception if there is any exception from data access layer!
     * 
     * @param softwareInstances
     *            Software instances that need to be updated
     * @param reportGroupReassign
     *            Flag which specifies if report group reassignment should also be performed
     * @return Skipped instances
     * @throws EntityNotFoundException
     *             If updated software instances reference to non-existing reportGroup
     * @throws RequestEntityToLargeException
     *             If too many instances are updated in single transaction
     * @throws TransactionDeadlockOrTimeOut
     *             There was deadlock or time out in current transaction
     * @throws BadRequestException
     *             If result set was truncated for search on specific field
     * @throws ServiceException
     *             If it was not possible to localize processor value
     */
    SkippedInstances update(List<SoftwareInstance> softwareInstances, boolean reportGroupReassign)
                    throws EntityNotFoundException, RequestEntityToLargeException, TransactionDeadlockOrTimeOut,
                    BadRequestException, ServiceException;

    /**
     * Update all software instances in report group. For every software instance its report group will be
     * set to specified reportGroupId parameter.
     * IMPORTANT!!! This method does not throw any Exception from underlying data access layer but it
     * rolls back current user transaction via ejbContext and throws
     * TransactionDeadlockOrTimeOut exception if there is any exception from data access layer!
     * 
     * @param reportGroupId Report group identifier
     * @param softwareInstances
     *            Software instances that need to be updated
     * @param reportGroupReassign
     *            Flag which specifies if report group reassignment should also be performed
     * @return Skipped instances
     * @throws EntityNotFoundException
     *             If updated software instances reference to non-existing reportGroup
     * @throws RequestEntityToLargeException
     *             If too many instances are updated in single transaction
     * @throws TransactionDeadlockOrTimeOut
     *             There was deadlock or time out in current transaction
     * @throws BadRequestException
     *             If result set was truncated for search on specific field
     * @throws ServiceException
     *             If it was not possible to localize processor value
     */
    SkippedInstances update(Long reportGroupId, List<SoftwareInstance> softwareInstances, boolean reportGroupReassign)
                    throws EntityNotFoundException, RequestEntityToLargeException, TransactionDeadlockOrTimeOut,
                    BadRequestException, ServiceException;
    
    
    /**
     * Update software instances. For every software instance its exact reportGroup id needs to be set
     * 
     * IMPORTANT!!! This method does not throw any Exception from underlying data access layer but it
     * rolls back current user transaction via ejbContext and throws
     * TransactionDeadlockOrTimeOut exception if there is any exception from data access layer!
     * 
     * @param softwareInstances
     *            Array of software instances that need to be updated
     * @param reportGroupReassign
     *            Flag which specifies if report group reassignment should also be performed
     * @return Skipped instances
     * @throws EntityNotFoundException
     *             If updated software instances reference to non-existing reportGroup
     * @throws RequestEntityToLargeException
     *             If too many instances are updated in single transaction
     * @throws TransactionDeadlockOrTimeOut
     *             There was deadlock or time out in current transaction
     * @throws BadRequestException
     *             If searchName parameter is missing in XML or No Content in the body of PUT call
     * @throws ServiceException
     *             If it was not possible to localize processor value
     */
    SkippedInstances update(boolean reportGroupReassign, SoftwareInstance... softwareInstances)
                    throws EntityNotFoundException, RequestEntityToLargeException, TransactionDeadlockOrTimeOut,
                    BadRequestException, ServiceException;
}
