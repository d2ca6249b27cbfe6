/*
 * Serves software inventory rows (adm.prod_inv) for paged listing, counting, single lookup and
 * reassignment. Reads are built as native SQL from one shared column list and one shared join
 * chain, plus optional filter text from getFilterFromParameters. They run through findAllRange or
 * count, and each call opens its own EntityManager and resource-local transaction. Updates first
 * validate the input list and then run the reassign, rebundle and confirm actions in that order.
 * The SkippedInstances object produced by reassignment is handed to the two later actions and
 * returned to the caller. reportGroupTask does the report group existence checks.
 */
package com.ibm.license.mgmt.ejb.session;

import com.ibm.license.mgmt.core.actions.reassign.ConfirmMultipleSoftwareInstancesAction;
import com.ibm.license.mgmt.core.actions.reassign.ReassignMultipleSoftwareInstancesAction;
import com.ibm.license.mgmt.core.actions.reassign.RebundleMultipleSoftwareInstancesAction;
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
import com.ibm.license.mgmt.srvfrontend.rest.beans.RequestParametersBean;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

@Stateless
public class SoftwareInstanceTaskBean implements SoftwareInstanceTask {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/**
	 * Created with new, so it is a plain object, not one supplied by the container. It is used to
	 * check that a report group exists and to list all report groups.
	 */
	public ReportGroupTaskBean reportGroupTask = new ReportGroupTaskBean();

	/**
	 * Sorting by report group id and then by instance id gives a fixed row order, so pages cut by
	 * setFirstResult and setMaxResults do not overlap or skip rows between calls.
	 */
	private static final String SQL_ORDER_BY = new StringBuilder(
			" ORDER BY r.id, p.id").toString();

	private static final String SELECT_COUNT = " SELECT count(p.id) ";

	/**
	 * The find and count queries share this join chain, so a count always covers the same rows a
	 * listing returns. The joins are inner joins, so a row drops out of both when a join finds no
	 * match. Examples are an agent with a null node_id, or an end_time before its report group's
	 * first_timestamp.
	 */
	private static final String SQL_SELECT_FROM = new StringBuilder(
			" FROM\tadm.prod_inv p ")
			.append("INNER JOIN adm.first_not_signed_dates_per_report_group fnst ON p.report_group_id = fnst.report_group_id AND p.end_time >= fnst.first_timestamp ")
			.append(" INNER JOIN adm.report_group r ON p.report_group_id = r.id ")
			.append(" INNER JOIN adm.agent_full_distinct_v a ON p.agent_id = a.id AND a.node_id is not null ")
			.append(" INNER JOIN adm.division_full_v d on a.division_id = d.id ")
			.append(" INNER JOIN adm.node n ON a.node_id = n.id")
			.append(" INNER JOIN swcat.swproduct s ON p.product_id = s.id")
			.append(" INNER JOIN swcat.vendor sv ON s.vendor_id = sv.id ")
			.append(" INNER JOIN swcat.component c ON p.component_id = c.id")
			.append(" INNER JOIN swcat.vendor cv ON c.vendor_id = cv.id ")
			.toString();

	/**
	 * createNativeQuery maps these columns onto SoftwareInstance. The confirmed column is 2 when
	 * link_id is null, 1 when it is linked with confidence 100, and 0 when it is linked below 100.
	 * For example, a linked row with confidence 80 gets 0.
	 */
	private static final String SQL_SELECT_ALL = new StringBuilder(
			" SELECT p.id, ")
			.append(" p.agent_id, ")
			.append(" d.id as scanGroupId, ")
			.append(" d.name as scanGroupName, ")
			.append(" p.component_id, ")
			.append(" p.product_id, ")
			.append(" p.report_group_id, p.scope, ")
			.append(" p.start_time, ")
			.append(" p.end_time, p.confidence_level, ")
			.append("CASE WHEN p.link_id is null THEN 2 ELSE CASE WHEN p.confidence_level = 100 THEN 1 ELSE 0 END END as confirmed, a.hostname, ")
			.append(" n.tag, ")
			.append(" c.name as componentName, ")
			.append(" c.version as componentVersion, ")
			.append(" c.guid as componentGUID, ")
			.append(" cv.name as componentVendor, ")
			.append(" s.name as productName, ")
			.append(" s.version as productVersion, ")
			.append(" s.guid as productGUID, ")
			.append(" sv.name as productVendor, ")
			.append(" r.name as reportGroupName, p.last_modified ")
			.toString();

	/**
	 * This query has no WHERE clause, so callers build the WHERE from getFilterFromParameters with
	 * addWhere set to true.
	 */
	private static final String SQL_FIND_ALL = new StringBuilder(
			SQL_SELECT_ALL).append(SQL_SELECT_FROM).toString();

	private static final String SQL_COUNT_ALL = new StringBuilder(
			SELECT_COUNT).append(SQL_SELECT_FROM).toString();

	/**
	 * ?1 is bound to the report group name. ORDER BY is already included, so nothing can be
	 * appended to this text.
	 */
	private static final String SQL_FIND_BY_REPORT_GROUP_NAME = new StringBuilder(
			SQL_SELECT_ALL).append(SQL_SELECT_FROM)
			.append(" WHERE r.name = ?1").append(SQL_ORDER_BY).toString();

	private static final String SQL_COUNT_BY_REPORT_GROUP_NAME = new StringBuilder(
			SELECT_COUNT).append(SQL_SELECT_FROM).append(" WHERE r.name = ?1")
			.toString();

	/**
	 * ORDER BY is left out here because callers append filter text after WHERE r.id = ?1 and must
	 * add ORDER BY after it.
	 */
	private static final String SQL_FIND_BY_REPORT_GROUP_ID = new StringBuilder(
			SQL_SELECT_ALL).append(SQL_SELECT_FROM).append(" WHERE r.id = ?1")
			.toString();

	private static final String SQL_COUNT_BY_REPORT_GROUP_ID = new StringBuilder(
			SELECT_COUNT).append(SQL_SELECT_FROM).append(" WHERE r.id = ?1")
			.toString();

	/**
	 * Looks up one instance by prod_inv id, with ?1 bound to that id.
	 */
	private static final String SQL_FIND_BY_ID = new StringBuilder(
			SQL_SELECT_ALL).append(SQL_SELECT_FROM).append(" WHERE p.id = ?1")
			.append(SQL_ORDER_BY).toString();

	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			getClass());

	/**
	 * Every read in this bean creates a fresh EntityManager from this factory.
	 */
	public EntityManagerFactory emfForSelects = PersistenceManager.getInstance()
			.getEntityManagerFactory(
					PersistenceManager.EntityManagerFactoryType.TLMA);

	@Override
	public List<SoftwareInstance> findAll(int start, int end,
			RequestParametersBean parameters)
			throws RequestedRangeTooLargeException, ServiceException {
		// Parts are appended in the order SQL requires: SELECT and FROM, then the WHERE built from
		// parameters, then ORDER BY. start and end are inclusive row positions.
		List<SoftwareInstance> softwareInstanceList = findAllRange(start, end,
				new StringBuilder(SQL_FIND_ALL).append(
						getFilterFromParameters(parameters, true, false))
						.append(SQL_ORDER_BY).toString(), null, "findAll(int,int,param)");
		return softwareInstanceList;
	}

	@Override
	public int countAll(RequestParametersBean parameters) throws ServiceException {
		// Throws before any query runs while the catalog write side is held.
		if(CatalogReadWriteCoordinator.isWriteAcquired()){
			ServiceException exc = new ServiceException("CODIF8119E",null);
			trace.jerror("countAll()", exc);
			throw exc;
		}
		int count = count(
				new StringBuilder(SQL_COUNT_ALL).append(
						getFilterFromParameters(parameters, true, false)).toString(),
						null, "countAll()");
		return count;
	}

	public List<SoftwareInstance> findByReportGroup(String reportGroupName)
			throws EntityNotFoundException, RequestedRangeTooLargeException,
			ServiceException {
		// find report group - if name wrong then EntityNotFound will be thrown
		reportGroupTask.findByName(reportGroupName);
		// The count is taken first, so an empty group returns an empty list without a range query.
		// For 25 rows, the range becomes 0 to 24, which asks for 25 results.
		int numberOfDBRows = countByReportGroup(reportGroupName);
		if (numberOfDBRows == 0) {
			return new ArrayList<SoftwareInstance>();
		}
		List<SoftwareInstance> softwareInstanceList = findAllRange(0,
				numberOfDBRows - 1, SQL_FIND_BY_REPORT_GROUP_NAME,
				reportGroupName, "findByReportGroup(String)");
		return softwareInstanceList;
	}

	@Override
	public int countByReportGroup(String reportGroupName) throws ServiceException {
		int count = count(SQL_COUNT_BY_REPORT_GROUP_NAME, reportGroupName,
				"countByReportGroup(String)");
		return count;
	}

	@Override
	public List<SoftwareInstance> findByReportGroup(long reportGroupId, int start,
			int end, RequestParametersBean parameters) throws EntityNotFoundException,
			RequestedRangeTooLargeException, ServiceException {
		// find report group - if id is wrong, EntityNotFound will be thrown
		reportGroupTask.find(reportGroupId);

		// addWhere is false and addAnd is true because the SQL already has WHERE r.id = ?1. Any
		// filter text therefore starts with AND.
		List<SoftwareInstance> softwareInstanceList = findAllRange(start, end,
				new StringBuilder(SQL_FIND_BY_REPORT_GROUP_ID).append(getFilterFromParameters(parameters, false, true))
				.append(SQL_ORDER_BY).toString(), reportGroupId,
				"findByReportGroup(long,int,int,param)");
		return softwareInstanceList;
	}

	@Override
	public int countByReportGroup(long reportGroupId, RequestParametersBean parameters)
			throws RequestedRangeTooLargeException, ServiceException {
		// the REST listing counts first: an unknown report group is reported here, as findByReportGroup does
		reportGroupTask.find(reportGroupId);
		// Uses the same filter flags as findByReportGroup(long,int,int,...), so the total matches
		// the pages that method returns.
		int count = count(new StringBuilder(SQL_COUNT_BY_REPORT_GROUP_ID).append(getFilterFromParameters(parameters, false, true)).toString(),
				reportGroupId, "countByReportGroup(int)");
		return count;
	}

	@Override
	public SoftwareInstance find(long id) throws EntityNotFoundException,
			ServiceException {
		// The range 0 to 1 gives maxResults 1-0+1 = 2. Only the first row is returned, and an
		// empty list becomes EntityNotFoundException.
		List<SoftwareInstance> softwareInstanceList = findAllRange(0, 1,
				SQL_FIND_BY_ID, id, "find(int)");
		if (softwareInstanceList.isEmpty() == true) {
			// such entity does not exist in DB
			EntityNotFoundException e = new EntityNotFoundException("CODDB2011E",
					new Object[] { "SoftwareInstance", String.valueOf(id) });
			trace.jerror("find(long)", e);

			throw e;
		}
		return softwareInstanceList.get(0);
	}

	/**
	 * Returns the rows from position start to end, both inclusive and counted from zero. For start
	 * 10 and end 19, the first result is 10 and the maximum is 10 rows. A non-null parameter is
	 * always bound to position 1, so SQL that contains ?1 needs a non-null parameter. Loaded
	 * entities are detached by em.clear before they are returned.
	 */
	private List<SoftwareInstance> findAllRange(int start, int end,
			String sql, Object parameter, String methodName)
			throws RequestedRangeTooLargeException, ServiceException {
		trace.entry(methodName);
		List<SoftwareInstance> softwareInstanceList = null;
		EntityManager em = null;
		EntityTransaction tr = null;
		try {
			em = emfForSelects.createEntityManager();
			tr = em.getTransaction();
			// A transaction is begun only when none is active on this EntityManager.
			if (!tr.isActive()) {
				tr.begin();
			}
			em.flush();
			Query q = em.createNativeQuery(sql, SoftwareInstance.class);
			if (parameter != null) {
				q.setParameter(1, parameter);
			}
			q.setFirstResult(start);
			q.setMaxResults(end - start + 1);
			softwareInstanceList = q.getResultList();
			// The commit ends the read transaction. clear then detaches the loaded entities, so
			// later changes to them are not tracked by this EntityManager.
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
			// The EntityManager is closed once its transaction is no longer active, whether it
			// ended by commit or by rollback.
			if (tr != null && !tr.isActive()) {
				em.close();
			}
		}
		trace.exit(methodName);
		return softwareInstanceList;
	}

	/**
	 * Follows the same lifecycle and error mapping as findAllRange, but reads a single value
	 * mapped to Integer. count starts at 0 and keeps that value only until the query result
	 * replaces it.
	 */
	private int count(String sql, Object parameter, String methodName) throws ServiceException {
		trace.entry(methodName);
		Integer count = 0;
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
			if (tr != null && !tr.isActive()) {
				em.close();
			}
		}
		trace.exit(methodName);
		return count;
	}

	/**
	 * Each instance keeps the report group id it carries. All report group ids are loaded once
	 * into a set, so validation checks every instance without querying per instance.
	 */
	@Override
	public SkippedInstances update(List<SoftwareInstance> softwareInstances, boolean overwriteAll)
			throws EntityNotFoundException, RequestEntityToLargeException,
			TransactionDeadlockOrTimeOut, BadRequestException,
			ServiceException {
		trace.entry("update");
		// the target report group of each instance is taken from the instance itself
		if (softwareInstances == null || softwareInstances.isEmpty()) {
			throw new BadRequestException("CODDB2016E", null);
		}
		List<ReportGroup> allReportGroups = reportGroupTask.findAll();
		Set<Long> allReportGroupsIds = new TreeSet<Long>();
		for (ReportGroup rg : allReportGroups) {
			allReportGroupsIds.add(rg.getId());
		}
		// validate input consistency
		validateForUpdate(softwareInstances,true,allReportGroupsIds);

		// reassign the instances
		ReassignMultipleSoftwareInstancesAction action = new ReassignMultipleSoftwareInstancesAction();
		action.setSoftwareInstances(softwareInstances);
		action.execute();
		// This SkippedInstances object is shared by the rebundle and confirm actions and is
		// returned to the caller. What those actions add to it is visible only through this
		// object.
		SkippedInstances result = action.getSkippedInstances();
		action = null;

		// rebundle the instances
		RebundleMultipleSoftwareInstancesAction rebundleAction = new RebundleMultipleSoftwareInstancesAction();
		rebundleAction.setSoftwareInstances(softwareInstances);
		rebundleAction.setSkippedInstances(result);
		rebundleAction.setOverwriteAll(overwriteAll);
		// overwriteAll goes only to the rebundle and confirm steps. The reassign step does not
		// receive it.
		rebundleAction.execute();
		
		// confirm the instances
		ConfirmMultipleSoftwareInstancesAction confirmAction = new ConfirmMultipleSoftwareInstancesAction();
		confirmAction.setSoftwareInstances(softwareInstances);
		confirmAction.setSkippedInstances(result);
		confirmAction.setOverwriteAll(overwriteAll);
		confirmAction.execute();
		
		trace.exit("update");
		return result;
	}

	@Override
	public SkippedInstances update(Long newReportGroupId,List<SoftwareInstance> softwareInstances, boolean overwriteAll)
			throws EntityNotFoundException, RequestEntityToLargeException,
			TransactionDeadlockOrTimeOut, BadRequestException,
			ServiceException {
		trace.entry("update");
		if (softwareInstances == null || softwareInstances.isEmpty()) {
			throw new BadRequestException("CODDB2016E", null);
		}
		// A null or zero target id is rejected here. A negative id passes this check and is left
		// to reportGroupTask.find.
		if(newReportGroupId == null || newReportGroupId == 0L){
			throw new BadRequestException("CODDB2016E", null);
		}
		// validate input consistency
		validateForUpdate(softwareInstances,false, null);

		// check if the given report group id exists in DB
		reportGroupTask.find(newReportGroupId);
		
		// Overwrites the report group id on the caller's own objects. This runs only after find
		// has confirmed the group exists, so a bad id leaves the instances unchanged.
		for(SoftwareInstance s : softwareInstances){
			s.setReportGroupId(newReportGroupId);
		}

		// reassign the instances
		ReassignMultipleSoftwareInstancesAction action = new ReassignMultipleSoftwareInstancesAction();
		action.setSoftwareInstances(softwareInstances);
		action.execute();
		SkippedInstances result = action.getSkippedInstances();
		action = null;

		// rebundle the instances
		RebundleMultipleSoftwareInstancesAction rebundleAction = new RebundleMultipleSoftwareInstancesAction();
		rebundleAction.setSoftwareInstances(softwareInstances);
		rebundleAction.setSkippedInstances(result);
		rebundleAction.setOverwriteAll(overwriteAll);
		rebundleAction.execute();
		
		// confirm the instances
		ConfirmMultipleSoftwareInstancesAction confirmAction = new ConfirmMultipleSoftwareInstancesAction();
		confirmAction.setSoftwareInstances(softwareInstances);
		confirmAction.setSkippedInstances(result);
		confirmAction.setOverwriteAll(overwriteAll);
		confirmAction.execute();
		
		trace.exit("update");
		return result;
	}
	
	@Override
	public SkippedInstances update(boolean overwriteAll, SoftwareInstance... softwareInstances)
			throws EntityNotFoundException, RequestEntityToLargeException,
			TransactionDeadlockOrTimeOut, BadRequestException,
			ServiceException {
		trace.entry("update");
		// Delegates to the list overload, where each instance keeps its own report group id.
		// Passing no instances gives an empty list, which is rejected with BadRequestException.
		SkippedInstances updateStatus = update(Arrays.asList(softwareInstances), overwriteAll);
		trace.exit("update");
		return updateStatus;
	}
	

	/**
	 * Checks the instances in list order and stops at the first bad one. An instance fails if it
	 * is null or its prodInvId is not positive. When validateRgId is true, it also fails if its
	 * report group id is not positive or is missing from allReportGroupsIds. When validateRgId is
	 * false, the set is never read, so null may be passed.
	 */
	private void validateForUpdate(List<SoftwareInstance> softwareInstances, boolean validateRgId, Set<Long> allReportGroupsIds) throws ServiceException{
		for (SoftwareInstance si : softwareInstances) {
			if (si == null) {
				throw new BadRequestException("CODDB2017E", null);
			}
			if (si.getProdInvId() <= 0) {
				// id must be set and positive
				throw new BadRequestException("CODDB2017E", null);
			}
			if(validateRgId){
				if (si.getReportGroupId() <= 0) {
					// id must be set and positive
					throw new BadRequestException("CODDB2017E", null);
				} 
				if (allReportGroupsIds.contains(si.getReportGroupId()) == false) {
					EntityNotFoundException e = new EntityNotFoundException(
							"CODDB2011E", new Object[] { "ReportGroup",
									String.valueOf(si.getReportGroupId()) });
					throw e;
				}
			
				}
			}

	}

	/**
	 * Rolls back only while the transaction is still active. A RollbackException here is
	 * swallowed, so the caller sees the ServiceException raised for the original error.
	 */
	private void rollback(EntityTransaction tr) {
		if (tr.isActive() == true) {
			try {
				tr.rollback();
			} catch (RollbackException e) {
				// we do not want any exceptions from rolling back
			}
		}
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeQuotes(String value) {
		// For example, O'Brien becomes O''Brien, which keeps the quote inside the surrounding
		// '...' literal.
		return value.replace("'", "''");
	}
	
	/**
	 * Builds the conditions for every non-null parameter, joined by AND, with isFirst tracking
	 * whether an AND is needed before the next one. addAnd true makes even the first condition
	 * start with AND. addWhere adds WHERE only when at least one condition exists. Null
	 * parameters, or parameters with no fields set, give an empty string. For example, componentId
	 * 5 and productName "Ab" with addWhere true give " WHERE  c.id = 5  AND  LOWER(s.name) like
	 * '%ab%' ".
	 */
	private String getFilterFromParameters(RequestParametersBean parameters, boolean addWhere, boolean addAnd){
		trace.entry("getFilterFromParameters");
		StringBuilder sb = new StringBuilder();
		if(parameters != null){
			boolean isFirst = !addAnd;
			if(parameters.getComponentId() != null){
				if(!isFirst){
					sb.append(" AND ");
				}
				// Numeric ids are appended as text without quotes.
				sb.append(" c.id = ").append(parameters.getComponentId()).append(" ");
				isFirst = false;
			}
			if(parameters.getComponentName() != null){
				if(!isFirst){
					sb.append(" AND ");
				}
				// Both sides are lowercased, the value with Locale.US and the column with LOWER,
				// so this is a case-insensitive contains match.
				sb.append(" LOWER(c.name) like '%").append(escapeQuotes(parameters.getComponentName().toLowerCase(Locale.US))).append("%' ");
				isFirst = false;
			}
			if(parameters.getComplexComponent() != null){
				if(!isFirst){
					sb.append(" AND ");
				}
				// True keeps linked rows (link_id not null), and false keeps unlinked rows.
				if(parameters.getComplexComponent()){
					sb.append(" p.link_id is not null ");
				}else{
					sb.append(" p.link_id is null ");
				}
				isFirst = false;
			}
			if(parameters.getConfirmed() != null){
				if(!isFirst){
					sb.append(" AND ");
				}
				// Both branches require a link. This matches confirmed values 1 and 0, so unlinked
				// rows (confirmed 2) are excluded whichever value is given.
				if(parameters.getConfirmed()){
					sb.append(" p.link_id is not null AND p.confidence_level = 100 ");
				}else{
					sb.append(" p.link_id is not null AND p.confidence_level < 100 ");
				}
				isFirst = false;
			}
			if(parameters.getProductId() != null){
				if(!isFirst){
					sb.append(" AND ");
				}
				sb.append(" s.id = ").append(parameters.getProductId()).append(" ");
				isFirst = false;
			}
			if(parameters.getProductName() != null){
				if(!isFirst){
					sb.append(" AND ");
				}
				sb.append(" LOWER(s.name) like '%").append(escapeQuotes(parameters.getProductName().toLowerCase(Locale.US))).append("%' ");
				isFirst = false;
			}
			if(parameters.getComponentVendorName() != null){
				if(!isFirst){
					sb.append(" AND ");
				}
				sb.append(" LOWER(cv.name) like '%").append(escapeQuotes(parameters.getComponentVendorName().toLowerCase(Locale.US))).append("%' ");
				isFirst = false;
			}
			if(parameters.getProductVendorName() != null){
				if(!isFirst){
					sb.append(" AND ");
				}
				sb.append(" LOWER(sv.name) like '%").append(escapeQuotes(parameters.getProductVendorName().toLowerCase(Locale.US))).append("%' ");
				isFirst = false;
			}
			if(parameters.getScanGroupId() != null){
				if(!isFirst){
					sb.append(" AND ");
				}
				sb.append(" d.id = ").append(parameters.getScanGroupId()).append(" ");
				isFirst = false;
			}
			if(parameters.getScanGroupName() != null){
				if(!isFirst){
					sb.append(" AND ");
				}
				sb.append(" LOWER(d.name) like '%").append(escapeQuotes(parameters.getScanGroupName().toLowerCase(Locale.US))).append("%' ");
				isFirst = false;
			}
			if(parameters.getProductGuid() != null){
				if(!isFirst){
					sb.append(" AND ");
				}
				// GUIDs are compared exactly as given, with no lowercasing and no wildcards.
				sb.append(" s.guid = '").append(escapeQuotes(parameters.getProductGuid())).append("' ");
				isFirst = false;
			}
			if(parameters.getComponentGuid() != null){
				if(!isFirst){
					sb.append(" AND ");
				}
				sb.append(" c.guid = '").append(escapeQuotes(parameters.getComponentGuid())).append("' ");
				isFirst = false;
			}
		}
		String result = "";
		// When addWhere is false, the text is returned as is for SQL that already has a WHERE
		// clause.
		if(addWhere){
			if(sb.length() > 0){
				result = " WHERE "+sb.toString();
			}
		}else{
			result =  sb.toString();
		}
		trace.exit("getFilterFromParameters");

		return result;
	}
}
