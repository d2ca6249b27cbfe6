package com.ibm.license.mgmt.ejb.session;

import com.ibm.license.mgmt.core.actions.reassign.ReassignMultipleSoftwareInstancesAction;
import com.ibm.license.mgmt.core.concurrent.CatalogReadWriteCoordinator;
import com.ibm.license.mgmt.model.entities.ReportGroup;
import com.ibm.license.mgmt.model.entities.SkippedInstances;
import com.ibm.license.mgmt.model.entities.SoftwareInstance;
import com.ibm.license.mgmt.model.exception.BadRequestException;
import com.ibm.license.mgmt.model.exception.EntityNotFoundException;
import com.ibm.license.mgmt.model.exception.RequestEntityToLargeException;
import com.ibm.license.mgmt.model.exception.RequestedRangeTooLargeException;
import com.ibm.license.mgmt.model.exception.TransactionDeadlockOrTimeOut;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

/**
 * The Software Instance EJB class
 */

@Stateless
public class SoftwareInstanceTaskBean implements SoftwareInstanceTask {

    public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved.";

    public ReportGroupTaskBean reportGroupTask = new ReportGroupTaskBean();

    /**
     * Paging with setFirstResult depends on a repeatable order. p.id breaks ties between rows of
     * the same report group, so successive ranges neither overlap nor skip rows.
     */
    private static final String SQL_ORDER_BY = " ORDER BY r.name, p.id";
    /**
     * The string to select the total number of rows - used for the count() method
     */
    private static final String SELECT_COUNT = " SELECT count(p.id) ";

    /**
    * The FROM clause shared by all the SELECT statements
    */
    private static final String SQL_SELECT_FROM = 
        " FROM\tadm.prod_inv p INNER JOIN adm.agent_full_distinct_v a ON p.agent_id = a.id INNER JOIN adm.division_full_v d on a.division_id = d.id " +
        " INNER JOIN adm.node n ON a.node_id = n.id INNER JOIN swcat.swproduct s ON p.product_id = s.id INNER JOIN swcat.component c ON p.component_id = c.id " +
        "INNER JOIN adm.report_group r ON p.report_group_id = r.id";
    
    /**
     * The SQL fragments are joined by plain concatenation, so each must keep its leading or
     * trailing space. The native queries map this select list onto SoftwareInstance, so column
     * names and aliases must fit that mapping.
     */
    private static final String SQL_SELECT_ALL =
            " SELECT p.id, " +
            "\t\tp.agent_id, " +
            "\t\td.name as scanGroupName, " +
            "\t\tp.component_id, " +
            "\t\tp.product_id, " +
            "\t\tp.report_group_id, " +
            "\t\tp.scope, " +
            "\t\tp.start_time, " +
            "\t\tp.end_time, " +
            "\t\ta.hostname, " +
            "\t\tn.tag, " +
            "c.name as componentName, " +
            "\t\tc.version as componentVersion, " +
            "\t\ts.name as productName, " +
            "\t\ts.version as productVersion,  " +
            "\t\tr.name as reportGroupName";

    private static final String SQL_FIND_ALL = SQL_SELECT_ALL + SQL_SELECT_FROM + SQL_ORDER_BY;
    
    /**
     * The count queries reuse the FROM clause of the finds, so a count always matches the rows a
     * find can page through. Prod_inv rows with no match in any joined table are neither counted
     * nor returned. A count needs no ORDER BY.
     */
    private static final String SQL_COUNT_ALL = SELECT_COUNT + SQL_SELECT_FROM;

    private static final String SQL_FIND_BY_HOSTNAME = SQL_SELECT_ALL + SQL_SELECT_FROM + " WHERE a.hostname = ?1" + SQL_ORDER_BY;
    
    private static final String SQL_COUNT_BY_HOSTNAME = SELECT_COUNT + SQL_SELECT_FROM + " WHERE a.hostname = ?1";
   
    private static final String SQL_FIND_BY_REPORT_GROUP_NAME = SQL_SELECT_ALL + SQL_SELECT_FROM + " WHERE r.name = ?1" + SQL_ORDER_BY;

    private static final String SQL_COUNT_BY_REPORT_GROUP_NAME = SELECT_COUNT + SQL_SELECT_FROM + " WHERE r.name = ?1";

    private static final String SQL_FIND_BY_REPORT_GROUP_ID = SQL_SELECT_ALL + SQL_SELECT_FROM + " WHERE r.id = ?1" + SQL_ORDER_BY;

    private static final String SQL_COUNT_BY_REPORT_GROUP_ID = SELECT_COUNT + SQL_SELECT_FROM + " WHERE r.id = ?1";

    private static final String SQL_FIND_BY_ID = SQL_SELECT_ALL + SQL_SELECT_FROM + " WHERE p.id = ?1" + SQL_ORDER_BY;

    /**
     * The EMF used for the select operations
     */
    public EntityManagerFactory emfForSelects = PersistenceManager.getInstance().getEntityManagerFactory(
            PersistenceManager.EntityManagerFactoryType.TLMA);

    public EntityManagerFactory emfForUpdates = PersistenceManager.getInstance().getEntityManagerFactory(
            PersistenceManager.EntityManagerFactoryType.TLMA_REPEATABLE_READ);

    /**
     * Output Trace for the EJB.
     */
    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

    /**
     * Finds all the {@link SoftwareInstance}-s.
     * @param maxNumberOfROws Maximum allowed number of rows to be returned, value coming from externalized resources file.
     * @return the found {@link SoftwareInstance}-s.
     * @throws RequestedRangeTooLargeException in case the number of the entities exceeds the pre-set limitation.
     * @throws ServiceException in case of entity manager problems (e.g. rollback on transaction)
     */
    @Override
    public List<SoftwareInstance> findAll(int maxNumberOfROws) throws RequestedRangeTooLargeException, ServiceException {
        int numberOfDBRows = this.countAll();
        // With no rows the range would be 0..-1, which validate rejects as start > end with a
        // BadRequestException, so the empty list has to be returned here. When rows exist the
        // whole set is requested, so more rows than maxNumberOfROws ends in
        // RequestedRangeTooLargeException rather than a truncated list.
        if (numberOfDBRows == 0) {
            return new ArrayList<SoftwareInstance>();
        }
        return findAllRange(0, numberOfDBRows - 1, maxNumberOfROws, SQL_FIND_ALL, null, SQL_COUNT_ALL, "findAll(int)"); 
    }
   
    /**
     * Finds the requested range of {@link SoftwareInstance}-s.
     * @param start The starting index. Must be >= 0 and <= end.
     * @param end The last index. Must be >= start and <= total - 1.
     * @param maxNumberOfROws Maximum allowed number of rows to be returned, value coming from externalized resources file.
     * @return the found {@link SoftwareInstance}-s.
     * @throws RequestedRangeTooLargeException in case the number of the returned entities exceeds the pre-set limitation.
     * @throws ServiceException in case of entity manager problems (e.g. rollback on transaction).
     */
    @Override
    public List<SoftwareInstance> findAll(int start, int end, int maxNumberOfROws) throws RequestedRangeTooLargeException, ServiceException {
        return findAllRange(start, end, maxNumberOfROws, SQL_FIND_ALL, null, SQL_COUNT_ALL, "findAll(int,int,int)");
    }
    
    /**
     * @return the total number of software Instances, returned by the EJB.
     * @throws ServiceException 
     */
    @Override
    public int countAll() throws ServiceException {
        // Counting is refused with CODIF8119E while the catalog write side is held. findAll(int)
        // calls this method and so fails the same way; the other count and find methods do not
        // check.
        if (CatalogReadWriteCoordinator.isWriteAcquired())
        {
            ServiceException exc = new ServiceException("CODIF8119E", null);
            trace.jerror("countAll()", exc);
            throw exc;
        }
        return count(SQL_COUNT_ALL, null, "countAll()");
    }

    /**
     * Finds all the {@link SoftwareInstance}-s for specific host name.
     * @param hostname the hostname
     * @param maxNumberOfROws Maximum allowed number of rows to be returned, value coming from externalized resources file.
     * @return the found {@link SoftwareInstance}-s.
     * @throws RequestedRangeTooLargeException in case the number of the entities exceeds the pre-set limitation.
     * @throws ServiceException in case of entity manager problems (e.g. rollback on transaction)
     */
    @Override
    public List<SoftwareInstance> findByHostname(String hostname, int maxNumberOfROws) throws RequestedRangeTooLargeException, ServiceException {
        int numberOfDBRows = this.countByHostname(hostname);
        if (numberOfDBRows == 0) {
            return new ArrayList<SoftwareInstance>();
        }
        return findAllRange(0, numberOfDBRows - 1, maxNumberOfROws, SQL_FIND_BY_HOSTNAME, hostname, SQL_COUNT_BY_HOSTNAME, "findByHostname(String,int)");
    }
    
    /**
     * Finds the requested range of {@link SoftwareInstance}-s for specific host name.
     * @param hostname the hostname
     * @param start The starting index. Must be >= 0 and <= end.
     * @param end The last index. Must be >= start and <= total - 1.
     * @param maxNumberOfROws Maximum allowed number of rows to be returned, value coming from externalized resources file.
     * @return the found {@link SoftwareInstance}-s.
     * @throws RequestedRangeTooLargeException in case the number of the returned entities exceeds the pre-set limitation.
     * @throws ServiceException in case of entity manager problems (e.g. rollback on transaction).
     */
    @Override
    public List<SoftwareInstance> findByHostname(String hostname, int start, int end, int maxNumberOfROws) throws RequestedRangeTooLargeException, ServiceException {
        return findAllRange(start, end, maxNumberOfROws, SQL_FIND_BY_HOSTNAME, hostname, SQL_COUNT_BY_HOSTNAME, "findByHostname(String,int,int,int)");
    }
    
    /**
     * @return the total number of software Instances for specific host name, returned by the EJB.
     * @throws ServiceException 
     */
    @Override
    public int countByHostname(String hostname) throws ServiceException {
        return count(SQL_COUNT_BY_HOSTNAME, hostname, "countByHostname(String,int)");
    }

    /**
     * Finds all the {@link SoftwareInstance}-s for specific report group denoted by its name.
     * @param reportGroupName the reportGroupName
     * @param maxNumberOfROws Maximum allowed number of rows to be returned, value coming from externalized resources file.
     * @return the found {@link SoftwareInstance}-s.
     * @throws EntityNotFoundException if the report group doesn't exists.
     * @throws RequestedRangeTooLargeException in case the number of the entities exceeds the pre-set limitation.
     * @throws ServiceException in case of entity manager problems (e.g. rollback on transaction)
     */
    @Override
    public List<SoftwareInstance> findByReportGroup(String reportGroupName, int maxNumberOfROws) throws EntityNotFoundException, RequestedRangeTooLargeException, ServiceException {
        // For the ordinary user, report group not found exception is more important than any range exception
        reportGroupTask.findByName(reportGroupName);
        
        // An existing report group with no instances gives an empty list, not an error.
        int numberOfDBRows = this.countByReportGroup(reportGroupName);
        if (numberOfDBRows == 0) {
            return new ArrayList<SoftwareInstance>();
        }
        return findAllRange(0, numberOfDBRows - 1, maxNumberOfROws, SQL_FIND_BY_REPORT_GROUP_NAME, reportGroupName, SQL_COUNT_BY_REPORT_GROUP_NAME, "findByReportGroup(String,int)");
    }
    
    /**
     * Finds the requested range of {@link SoftwareInstance}-s for specific report group denoted by its name.
     * @param reportGroupName the reportGroupName
     * @param start The starting index. Must be >= 0 and <= end.
     * @param end The last index. Must be >= start and <= total - 1.
     * @param maxNumberOfROws Maximum allowed number of rows to be returned, value coming from externalized resources file.
     * @return the found {@link SoftwareInstance}-s.
     * @throws EntityNotFoundException if the report group doesn't exists.
     * @throws RequestedRangeTooLargeException in case the number of the returned entities exceeds the pre-set limitation.
     * @throws ServiceException in case of entity manager problems (e.g. rollback on transaction).
     */
    @Override
    public List<SoftwareInstance> findByReportGroup(String reportGroupName, int start, int end, int maxNumberOfROws) throws EntityNotFoundException, RequestedRangeTooLargeException, ServiceException {
        // For the ordinary user, report group not found exception is more important than any range exception
        reportGroupTask.findByName(reportGroupName);
        
        return findAllRange(start, end, maxNumberOfROws, SQL_FIND_BY_REPORT_GROUP_NAME, reportGroupName, SQL_COUNT_BY_REPORT_GROUP_NAME, "findByReportGroup(String,int,int,int)");
    }
    
    /**
     * @return the number of all software instances for specific report group denoted by its name, returned by the EJB.
     * @throws ServiceException 
     */
    @Override
    public int countByReportGroup(String reportGroupName) throws ServiceException {
        return count(SQL_COUNT_BY_REPORT_GROUP_NAME, reportGroupName, "countByReportGroup(String)");
    }

    /**
     * Finds all the {@link SoftwareInstance}-s for specific report group denoted by its ID.
     * @param reportGroupId the report group ID
     * @param maxNumberOfROws Maximum allowed number of rows to be returned, value coming from externalized resources file.
     * @return the found {@link SoftwareInstance}-s.
     * @throws EntityNotFoundException if the report group doesn't exists.
     * @throws RequestedRangeTooLargeException in case the number of the entities exceeds the pre-set limitation.
     * @throws ServiceException in case of entity manager problems (e.g. rollback on transaction)
     */
    @Override
    public List<SoftwareInstance> findByReportGroup(long reportGroupId, int maxNumberOfROws) throws EntityNotFoundException, RequestedRangeTooLargeException, ServiceException {
        // For the ordinary user, report group not found exception is more important than any range exception
        reportGroupTask.find(reportGroupId);
        
        // An existing report group with no instances gives an empty list, not an error.
        int numberOfDBRows = this.countByReportGroup(reportGroupId);
        if (numberOfDBRows == 0) {
            return new ArrayList<SoftwareInstance>();
        }
        return findAllRange(0, numberOfDBRows - 1, maxNumberOfROws, SQL_FIND_BY_REPORT_GROUP_ID, reportGroupId, SQL_COUNT_BY_REPORT_GROUP_ID, "findByReportGroup(int,int)");
    }
    
    /**
     * Finds the requested range of {@link SoftwareInstance}-s for specific report group denoted by its ID.
     * @param reportGroupId the report group ID
     * @param start The starting index. Must be >= 0 and <= end.
     * @param end The last index. Must be >= start and <= total - 1.
     * @param maxNumberOfROws Maximum allowed number of rows to be returned, value coming from externalized resources file.
     * @return the found {@link SoftwareInstance}-s.
     * @throws EntityNotFoundException if the report group doesn't exists.
     * @throws RequestedRangeTooLargeException in case the number of the returned entities exceeds the pre-set limitation.
     * @throws ServiceException in case of entity manager problems (e.g. rollback on transaction).
     */
    @Override
    public List<SoftwareInstance> findByReportGroup(long reportGroupId, int start, int end, int maxNumberOfROws) throws EntityNotFoundException, RequestedRangeTooLargeException, ServiceException {
        
        // For the ordinary user, report group not found exception is more important than any range exception
        reportGroupTask.find(reportGroupId);
        
        return findAllRange(start, end, maxNumberOfROws, SQL_FIND_BY_REPORT_GROUP_ID, reportGroupId, SQL_COUNT_BY_REPORT_GROUP_ID, "findByReportGroup(int,int,int,int)");
    }
    
    /**
     * @return the number of all software instances for specific report group denoted by its ID, returned by the EJB.
     * @throws RequestedRangeTooLargeException in case the number of the returned entities exceeds the pre-set limitation.
     * @throws ServiceException in case of entity manager problems (e.g. rollback on transaction)
     */
    @Override
    public int countByReportGroup(long reportGroupId) throws RequestedRangeTooLargeException, ServiceException {
        return count(SQL_COUNT_BY_REPORT_GROUP_ID, reportGroupId, "countByReportGroup(int)");
    }

    /**
     * Finds {@link SoftwareInstance} by the primary key.
     * @param id The primary key, represents the ID of the {@link SoftwareInstance}.
     * @return The {@link SoftwareInstance} found by the primary key.
     * @throws EntityNotFoundException in case no such entity found.
     * @throws ServiceException in case of entity manager problems (e.g. rollback on transaction).
     */
    @Override
    public SoftwareInstance find(long id) throws EntityNotFoundException, ServiceException {
        // The range 0..1 asks for up to two rows, and the limit of 3 lets it pass validate. The
        // count SQL is null so that an unknown id yields an empty list, which becomes
        // EntityNotFoundException below, instead of a range error.
        List<SoftwareInstance> softwareInstanceList = findAllRange(0, 1, 3, SQL_FIND_BY_ID, id, null, "find(int)");
        if (softwareInstanceList.isEmpty()) {
            EntityNotFoundException e = new EntityNotFoundException("CODDB2011E", new Object[] {"SoftwareInstance", String.valueOf(id)});
            trace.jerror("find(long)", e);
            throw e;
        }
        return softwareInstanceList.get(0);
    }
    
    /**
     * Finds a range of entities by the specified sql.
     * @param  start The starting index. Must be >= 0 and <= end.
     * @param  end The last index. Must be >= start and <= total - 1.
     * @param  maxNumberOfRows Maximum allowed number of rows to be returned, value coming from externalized resources file.
     * @param  sql The native sql to use.
     * @param  parameter The parameter which will be set to the query; null value means no parameter.
     * @param  countSql The sql to get the total number of rows to be returned, if it's null no check is performed. 
     * @param  methodName The name of the method which invokes this method, to be used in trace messages.
     * @return the found {@link SoftwareInstance}-s.
     * @throws RequestedRangeTooLargeException in case the number of the returned entities exceeds the pre-set limitation.
     * @throws ServiceException in case of entity manager problems (e.g. rollback on transaction).
     */
    private List<SoftwareInstance> findAllRange(int start, int end, int maxNumberOfRows, String sql, Object parameter, String countSql, String methodName) throws RequestedRangeTooLargeException, ServiceException {
        trace.entry(methodName);
        // Validation runs before any database work, so a bad or oversized range costs no query.
        validate(start, end, maxNumberOfRows);
        
        List<SoftwareInstance> softwareInstanceList = null;
        
        EntityManager em = null;
        EntityTransaction tr = null;
        try {
            em = emfForSelects.createEntityManager();
            tr = em.getTransaction();
            if (!tr.isActive()) {
                tr.begin();
            }
            em.flush();
            Query q = em.createNativeQuery(sql, SoftwareInstance.class);
            // A null parameter leaves ?1 unbound, so null may only be passed with SQL that has no
            // ?1 placeholder, such as the findAll queries.
            if (parameter != null) {
                q.setParameter(1, parameter);
            }
            q.setFirstResult(start);
            // The range is inclusive at both ends, so start 10 and end 19 fetch 10 rows beginning
            // at offset 10.
            q.setMaxResults(end - start + 1);
            softwareInstanceList = q.getResultList();
            tr.commit();
            // Clearing detaches the loaded instances before the manager is closed in finally.
            em.clear();
        } catch (RollbackException e) {
            trace.jerror(methodName, e);
            throw new ServiceException("CODDB2012E", null);
        } catch (IllegalStateException e) {
            trace.jerror(methodName, e);
            rollback(tr);
            throw new ServiceException("CODDB2010E", null);
        } catch (PersistenceException e) {
            trace.jerror(methodName, e);
            rollback(tr);
            throw new ServiceException("CODDB3007E", null);
        } finally {
            em.close();
        }
        
        // A short page is treated as a range error, not a partial result. If the query returned
        // fewer rows than end - start + 1, the requested end lies past the last row. For example,
        // with 25 matching rows, start 20 and end 29 ask for 10 rows but get 5, so this throws and
        // reports the current total from a fresh count. Callers that pass a null countSql, such as
        // find(long), get the short list instead.
        if (countSql != null) {
            if (softwareInstanceList.size() < (end - start + 1)) {
                RequestedRangeTooLargeException e = new RequestedRangeTooLargeException("CODDB2023E", new Object[] {String.valueOf(end), count(countSql, parameter, methodName)});
                trace.jerror(methodName, e);
                throw e;
            }
        }

        trace.exit(methodName);
        return softwareInstanceList;
    }
    
    /**
     * Validates the request parameters.
     * @param start The start of the range.
     * @param end The end of the range.
     * @param maxNumberOfRows - the maximum number of rows, which can be returned/updated by the EJB.
     * @throws RequestedRangeTooLargeException in case the range exceeds the maximum number of rows, which can be returned/updated by the EJB.
     * @throws BadRequestException in case of invalid range.
     */
    private void validate(int start, int end, int maxNumberOfRows) throws RequestedRangeTooLargeException, BadRequestException {
        // The checks run in this order, so a negative start is reported before an inverted range,
        // and both before the size limit. Example: start 0 and end 99 is 100 rows, which with a
        // limit of 50 throws CODDB2022E.
        if (start < 0) {
            BadRequestException e = new BadRequestException("CODDB2020E", new Object[] {"0"});
            trace.jerror("validate", e);
            throw e;
        }
        if (start > end) {
            BadRequestException e = new BadRequestException("CODDB2021E", new Object[] {String.valueOf(start), String.valueOf(end)});
            trace.jerror("validate", e);
            throw e;
        }
        if ((end - start + 1) > maxNumberOfRows) {
            RequestedRangeTooLargeException e = new RequestedRangeTooLargeException("CODDB2022E", new
                    Object[] {String.valueOf(end - start + 1), String.valueOf(maxNumberOfRows)});
            trace.jerror("validate", e);
            throw e;
        }
    }
    
    /**
     * Performs count on selected entities.
     * @param  sql The native sql to use.
     * @param  parameter The parameter which will be set to the query.
     * @param  methodName The name of the method which invokes this method, to be used in trace messages.
     * @return The total number of entities, as returned by the EJB.
     * @throws ServiceException in case of entity manager problems (e.g. rollback on transaction).
     */
    private int count(String sql, Object parameter, String methodName) throws ServiceException {
        trace.entry(methodName);
        
        Integer count = new Integer(0);
        
        EntityManager em = null;
        EntityTransaction tr = null;
        try {
            em = emfForSelects.createEntityManager();
            tr = em.getTransaction();
            if (!tr.isActive()) {
                tr.begin();
            }
            em.flush();
            Query q = em.createNativeQuery(sql, Integer.class);
            if (parameter != null) {
                q.setParameter(1, parameter);
            }
            count = (Integer) q.getSingleResult();
            tr.commit();
            em.clear();
        } catch (RollbackException e) {
            trace.jerror(methodName, e);
            throw new ServiceException("CODDB2012E", null);
        } catch (IllegalStateException e) {
            trace.jerror(methodName, e);
            rollback(tr);
            throw new ServiceException("CODDB2010E", null);
        } catch (PersistenceException e) {
            trace.jerror(methodName, e);
            rollback(tr);
            throw new ServiceException("CODDB3007E", null);
        } finally {
            if (!tr.isActive()) {
                em.close();
            }
        }
        
        trace.exit(methodName);
        return count;
    }    
    
    /**
     * Updates the specified objects.
     * @param maxNumberOfRows maximum number of rows, which can be processed at once, value coming from externalized resources file.
     * @param softwareInstances The array of software instances to be updated.
     * @return The skipped instances.
     * @throws EntityNotFoundException in case of invalid report group ID, specified as one of the new settings in softwareInstances.
     * @throws RequestEntityToLargeException in case the maximum number of products to be updated per request is exceeded.
     * @throws TransactionDeadlockOrTimeOut in case of transaction deadlock or time-out.
     * @throws BadRequestException in case of invalid or missing parameters. 
     * @throws ServiceException in case of entity manager problems (e.g. rollback on transaction).
     */
    @Override
    public SkippedInstances update(int maxNumberOfRows, List<SoftwareInstance> softwareInstances) throws EntityNotFoundException,
        RequestEntityToLargeException, TransactionDeadlockOrTimeOut, BadRequestException, ServiceException {
        
        trace.entry("update");
        // A null or empty list is rejected with CODDB2016E in the else branch.
        if ((softwareInstances != null) && !softwareInstances.isEmpty()) {
            if (softwareInstances.size() > maxNumberOfRows) {
                RequestEntityToLargeException e = new RequestEntityToLargeException("CODDB2024E", new Object[] {String.valueOf(softwareInstances.size()), String.valueOf(maxNumberOfRows)});
                trace.jerror("validate", e);
                throw e;
            }
            
            // The size limit is checked first, so an oversized request fails before this query.
            // All report group ids are loaded once into a set, so each instance's group can be
            // checked in memory instead of with one query per instance.
            List<ReportGroup> allReportGroups = reportGroupTask.findAll();
            Set<Long> allReportGroupsIds = new TreeSet<Long>();
            for (ReportGroup rg : allReportGroups) {
                allReportGroupsIds.add(rg.getId());
            }
            
            // Every instance is validated before the action runs, so one bad entry rejects the
            // whole request and nothing is reassigned.
            validateForUpdate(softwareInstances, true, allReportGroupsIds);
            
            ReassignMultipleSoftwareInstancesAction action = new ReassignMultipleSoftwareInstancesAction();        
            action.setSoftwareInstances(softwareInstances);
            action.execute();
            SkippedInstances result = action.getSkippedInstances();
            trace.exit("update");
            return result;
        } else {
            throw new BadRequestException("CODDB2016E", null);
        }
    }
    
    /**
     * Updates all the specified objects with specified new report group.
     * @param newReportGroupId The newReportGroupId, to be set in the softwareInstances.
     * @param maxNumberOfRows maximum number of rows, which can be processed at once, value coming from externalized resources file.
     * @param softwareInstances The list of software instances to be updated.
     * @return The skipped instances.
     * @throws EntityNotFoundException in case of invalid report group ID.
     * @throws RequestEntityToLargeException in case the maximum number of products to be updated per request is exceeded.
     * @throws TransactionDeadlockOrTimeOut in case of transaction deadlock or time-out.
     * @throws BadRequestException in case of invalid or missing parameters. 
     * @throws ServiceException in case of entity manager problems (e.g. rollback on transaction).
     */
    @Override
    public SkippedInstances update(int maxNumberOfRows, Long newReportGroupId, List<SoftwareInstance> softwareInstances) throws EntityNotFoundException,
        RequestEntityToLargeException, TransactionDeadlockOrTimeOut, BadRequestException, ServiceException {
        
        trace.entry("update");
        
        if ((softwareInstances != null) && !softwareInstances.isEmpty()) {
            // A null or zero target group is rejected with CODDB2016E. The per-instance group ids
            // are not validated here because they are overwritten below.
            if ((newReportGroupId != null) && (newReportGroupId != 0)) {
                // check if we have more to update now than the maximum we can
                if (softwareInstances.size() > maxNumberOfRows) {
                    RequestEntityToLargeException e = new RequestEntityToLargeException("CODDB2024E", new Object[] {String.valueOf(softwareInstances.size()), String.valueOf(maxNumberOfRows)});
                    trace.jerror("validate", e);
                    throw e;
                }
                
                // check the input parameters
                validateForUpdate(softwareInstances, false, null);

                // check if report group exists
                reportGroupTask.find(newReportGroupId);
                
                // set the new id in all software instances
                for (SoftwareInstance s : softwareInstances) {
                    // This changes the caller's objects in place. It runs only after every check
                    // has passed, so a rejected request leaves them untouched.
                    s.setReportGroupId(newReportGroupId);
                }
                
                ReassignMultipleSoftwareInstancesAction action = new ReassignMultipleSoftwareInstancesAction();
    
                action.setSoftwareInstances(softwareInstances);
                action.execute();
                SkippedInstances result = action.getSkippedInstances();
                trace.exit("update");
                return result;
            } else {
                throw new BadRequestException("CODDB2016E", null);
            }
        } else {
            throw new BadRequestException("CODDB2016E", null);
        }
    }
    
    /**
     * Updates the specified objects.
     * @param maxNumberOfROws maximum number of rows, which can be processed at once, value coming from externalized resources file.
     * @param softwareInstances Software instances, to be updated.
     * @return The skipped instances.
     * @throws EntityNotFoundException in case of invalid report group ID, specified as one of the new settings in softwareInstances.
     * @throws RequestEntityToLargeException in case the maximum number of products to be updated per request is exceeded.
     * @throws TransactionDeadlockOrTimeOut in case of transaction deadlock or time-out.
     * @throws BadRequestException in case of invalid or missing parameters. 
     * @throws ServiceException in case of entity manager problems (e.g. rollback on transaction).
     */
    @Override
    public SkippedInstances update(int maxNumberOfROws, SoftwareInstance... softwareInstances) throws EntityNotFoundException, RequestEntityToLargeException, TransactionDeadlockOrTimeOut, BadRequestException, ServiceException {
        trace.entry("update");
        // With no arguments the list is empty and the request is rejected as a bad request.
        // Arrays.asList views the varargs array without copying it, so the same objects are
        // validated and updated.
        SkippedInstances updateStatus = update(maxNumberOfROws, Arrays.asList(softwareInstances));
        trace.exit("update");
        return updateStatus;
    }
    
    /**
     * Checks all the specified objects for correctness.
     * @param softwareInstances The list of software instances to be checked.
     * @param validateRgId - if true - the report group id will be validated
     * @param allReportGroupsIds -only needed for the report groupid validations
     * @throws BadRequestException in case of bad parameters.
     * @throws EntityNotFoundException in case of invalid report group ID.
     * @throws ServiceException in case of entity manager problems (e.g. rollback on transaction).
     */
    private void validateForUpdate(List<SoftwareInstance> softwareInstances, boolean validateRgId, Set<Long> allReportGroupsIds) throws ServiceException {
        // Stops at the first bad entry. A null entry and a prodInvId of zero or less both give
        // CODDB2017E. Group ids are checked only when validateRgId is true, and then
        // allReportGroupsIds must not be null.
        for (SoftwareInstance si : softwareInstances) {
            if (si == null) {
                throw new BadRequestException("CODDB2017E", null);
            }
            if (si.getProdInvId() <= 0) {
                throw new BadRequestException("CODDB2017E", null);
            }
            if (validateRgId) {
                if (si.getReportGroupId() <= 0) {
                    throw new BadRequestException("CODDB2017E", null);
                }
                if (!allReportGroupsIds.contains(si.getReportGroupId())) {
                    throw new EntityNotFoundException("CODDB2011E", new Object[] { "ReportGroup", String.valueOf(si.getReportGroupId()) });
                }
            }
        }
    }    
    
    /**
     * Rolls back the specified transaction.
     * @param tr The transaction.
     */
    private void rollback(EntityTransaction tr) {
        // Only an active transaction is rolled back. A failure to roll back is swallowed so that
        // the caller sees the ServiceException raised for the original error.
        if (tr.isActive()) {
            try {
                tr.rollback();
            } catch (RollbackException ignore) { }
        }
    }
}
