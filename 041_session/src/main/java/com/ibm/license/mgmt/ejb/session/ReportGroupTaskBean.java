/*
 * Creates, reads, updates and deletes ReportGroup entities through resource-local JPA transactions
 * drawn from one shared EntityManagerFactory. Each public method opens its own EntityManager,
 * begins a transaction if none is active, does its work and commits; its finally block rolls back
 * anything still active and closes the manager once no transaction is active. Write methods check
 * their input first (validate for create and update, validateForDelete for delete), then check
 * existence, name uniqueness and open-period usage inside the transaction. After a successful
 * commit they run AllReportGroupsAction with refresh set, and create and delete also run
 * RefreshFirstNotSignedDateTableAction.
 */
package com.ibm.license.mgmt.ejb.session;

import com.ibm.license.mgmt.core.actions.AllReportGroupsAction;
import com.ibm.license.mgmt.core.actions.EnableServiceProvidersFeatureAction;
import com.ibm.license.mgmt.core.actions.report.RefreshFirstNotSignedDateTableAction;
import com.ibm.license.mgmt.core.service.impl.ServiceUtility;
import com.ibm.license.mgmt.model.entities.ReportGroup;
import com.ibm.license.mgmt.model.exception.BadRequestException;
import com.ibm.license.mgmt.model.exception.DataConflictException;
import com.ibm.license.mgmt.model.exception.EntityNotFoundException;
import com.ibm.license.mgmt.model.exception.ExceptionUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

/**
 * Stateless bean: it holds no per-client data, only the trace feeder and the factory, and every
 * method opens and closes its own EntityManager.
 */
@Stateless
// use defaults for @TransactionAttribute and @TransactionManagement.
public class ReportGroupTaskBean implements ReportGroupTask {
	public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	/**
	 * Fetched once for each bean instance when it is constructed; every method creates its
	 * EntityManager from this factory.
	 */
	public EntityManagerFactory emf = PersistenceManager.getInstance().getEntityManagerFactory(
			PersistenceManager.EntityManagerFactoryType.TLMA);

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.license.mgmt.ejb.session.ReportGroupTask#find(long)
	 */
	@Override
	public ReportGroup find(long id) throws ServiceException {
		trace.entry("find");
		ReportGroup reportGroup = null;

		EntityManager em = null;
		EntityTransaction tr = null;
		// Runs the whole lookup inside a transaction so the entity read and the not-found check
		// share one unit of work.
		try {
			em = emf.createEntityManager();
			tr = em.getTransaction();
			// Begins only when the transaction is not already active, so begin is never called
			// twice on the same transaction.
			if (!tr.isActive()) {
				tr.begin();
			}
			reportGroup = em.find(ReportGroup.class, id);
			// A missing id becomes EntityNotFoundException with the type label and the id as
			// message arguments; the finally block still rolls back the open transaction and
			// closes the manager.
			if (reportGroup == null) {
				throw new EntityNotFoundException("CODDB2011E", new Object[] { "reportGroup", Long.toString(id) });
			}
			tr.commit();
		} catch (IllegalStateException e) {
			trace.jerror("find", e);
			rollback(tr);
			throw new ServiceException("CODDB2010E", null);
		} catch (RollbackException e) {
			trace.jerror("find", e);

			throw new ServiceException("CODDB2012E", null);
		} finally {
			// After a successful commit the transaction is no longer active, so this rollback does
			// nothing; it only ends a transaction that an exception left open.
			rollback(tr);
			if (!tr.isActive()) {
				em.close();
			}
		}
		trace.exit("find");

		return reportGroup;
	}

	/**
	 * Rollback
	 * 
	 * @param tr
	 */
	private void rollback(EntityTransaction tr) {
		// Acts only on an active transaction, and a RollbackException raised while rolling back is
		// dropped, so cleanup in a finally block does not replace the exception already being
		// thrown.
		if (tr.isActive()) {
			try {
				tr.rollback();
			} catch (RollbackException e1) {
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.license.mgmt.ejb.session.ReportGroupTask#findAll()
	 */
	@Override
	public List<ReportGroup> findAll() throws ServiceException {
		trace.entry("findAll");

		List<ReportGroup> rgList = null;
		EntityManager em = null;
		EntityTransaction tr = null;
		try {
			em = emf.createEntityManager();
			tr = em.getTransaction();
			if (!tr.isActive()) {
				tr.begin();
			}
			em.flush();
			Query q = em.createQuery("select t from ReportGroup t order by t.id");
			rgList = q.getResultList();
			for (ReportGroup reportGroup : rgList) {
				// Rereads each result's state from the database, so the returned values reflect
				// the stored rows and not state the persistence context already held.
				em.refresh(reportGroup);
			}
			tr.commit();
			// Clearing detaches every returned entity, so changes the caller later makes to them
			// are not written back through this manager.
			em.clear();
		} catch (RollbackException e) {
			trace.jerror("findAll", e);
			throw new ServiceException("CODDB2012E", null);
		} catch (IllegalStateException e) {
			trace.jerror("findAll", e);
			rollback(tr);
			throw new ServiceException("CODDB2010E", null);
		} catch (PersistenceException e) {
			// This handler sits after the RollbackException one because RollbackException is a
			// PersistenceException subtype; in the reverse order the later catch would be
			// unreachable and would not compile.
			trace.jerror("findAll", e);
			rollback(tr);
			throw new ServiceException("CODDB3007E", null);
		} finally {
			if (!tr.isActive()) {
				em.close();
			}
		}
		trace.exit("findAll");
		return rgList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.license.mgmt.ejb.session.ReportGroupTask#update(com.ibm.license.mgmt.model.entities.ReportGroup)
	 */
	@Override
	public ReportGroup update(ReportGroup rg) throws EntityNotFoundException, DataConflictException, BadRequestException,
		ServiceException {

		trace.entry("update");

		// Validation runs before any manager is opened, and with validateId set an id of 0 is
		// rejected, so bad input fails without touching the database.
		validate(true, rg);

		EntityManager em = null;
		EntityTransaction tr = null;
		try {
			em = emf.createEntityManager();
			tr = em.getTransaction();
			if (!tr.isActive()) {
				tr.begin();
			}

			ReportGroup rg1 = em.find(ReportGroup.class, rg.getId());
			if (rg1 == null) {
				throw new EntityNotFoundException("CODDB2011E",
					new Object[] { "ReportGroup", Long.toString(rg.getId()) });
			}

			// A match with a different id means another group already owns the name; a match with
			// the same id is the group keeping its own name. Example: updating id 5 to the name
			// held by id 7 raises CODDB2013E with Name and that name.
			rg1 = findByNamePrivate(em, rg.getName());

			if (null != rg1 && rg1.getId() != rg.getId()) {
				throw new DataConflictException("CODDB2013E", new Object[] { "Name", rg.getName() });
			}

			// merge copies the caller's state onto a managed instance; the caller's rg object is
			// not made managed and is what gets returned.
			em.merge(rg);
			tr.commit();
			em.clear();

			// Runs only after the commit succeeded; if it throws SlmException, the change is
			// already stored and the caller still receives the converted exception.
			AllReportGroupsAction action = new AllReportGroupsAction();
			action.setIfRefresh(true);
			action.execute();

		} catch (IllegalStateException e) {
			trace.jerror("update", e);
			rollback(tr);
			throw new ServiceException("CODDB2012E", null);
		} catch (PersistenceException e) {
			trace.jerror("updatw", e);
			rollback(tr);
			throw ExceptionUtility.exceptionToServiceException(e);
		} catch (SlmException e) {
			trace.jerror("delete", e);
			throw ServiceUtility.convertSlmException(e);
		} finally {
			rollback(tr);
			if (!tr.isActive()) {
				em.close();
			}
		}
		trace.exit("update");

		return rg;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.license.mgmt.ejb.session.ReportGroupTask#update(java.util.List)
	 */
	@Override
	public List<ReportGroup> update(List<ReportGroup> list) throws EntityNotFoundException, DataConflictException,
		BadRequestException, ServiceException {

		trace.entry("update");

		// A null or empty list is rejected with CODDB2016E before validation.
		if (list == null || list.isEmpty()) {
			throw new BadRequestException("CODDB2016E", null);
		}

		// Every element is validated before the transaction starts, so one bad element rejects the
		// whole batch without database work.
		validate(true, list.toArray(new ReportGroup[list.size()]));

		List<ReportGroup> rgList = new ArrayList<ReportGroup>();
		EntityManager em = null;
		EntityTransaction tr = null;
		try {
			em = emf.createEntityManager();
			tr = em.getTransaction();
			if (!tr.isActive()) {
				tr.begin();
			}

			// All groups are checked and merged in one transaction; the first missing id or name
			// clash throws, the finally block rolls back, and none of the list is saved.
			for (ReportGroup reportGroup : list) {
				ReportGroup rg1 = em.find(ReportGroup.class, reportGroup.getId());
				if (rg1 == null) {
					throw new EntityNotFoundException("CODDB2011E", new Object[] { "ReportGroup",
						Long.toString(reportGroup.getId()) });
				}
				ReportGroup rg = findByNamePrivate(em, reportGroup.getName());

				if (null != rg && rg.getId() != reportGroup.getId()) {
					throw new DataConflictException("CODDB2013E", new Object[] { "Name", reportGroup.getName() });
				}

				em.merge(reportGroup);
				// The returned list holds the caller's own objects, not the managed copies
				// produced by merge.
				rgList.add(reportGroup);

			}
			tr.commit();
			em.clear();

			AllReportGroupsAction action = new AllReportGroupsAction();
			action.setIfRefresh(true);
			action.execute();

		} catch (IllegalStateException e) {
			trace.jerror("update", e);
			rollback(tr);
			throw new ServiceException("CODDB2012E", null);
		} catch (RollbackException e) {
			trace.jerror("update", e);

			throw new ServiceException("CODDB2012E", null);
		} catch (PersistenceException e) {
			trace.jerror("updatw", e);
			rollback(tr);
			throw ExceptionUtility.exceptionToServiceException(e);
		} catch (SlmException e) {
			trace.jerror("delete", e);
			throw ServiceUtility.convertSlmException(e);
		} finally {
			rollback(tr);
			if (!tr.isActive()) {
				em.close();
			}
		}
		trace.exit("update");
		return rgList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.license.mgmt.ejb.session.ReportGroupTask#delete(long)
	 */
	@Override
	public void delete(long id) throws EntityNotFoundException, BadRequestException, ServiceException {

		trace.entry("delete");

		// A placeholder carrying only the id lets the single-id path reuse validateForDelete,
		// which rejects an id of 0 with CODDB2017E.
		ReportGroup rg = new ReportGroup();
		rg.setId(id);
		validateForDelete(rg);

		EntityManager em = null;
		EntityTransaction tr = null;
		try {
			em = emf.createEntityManager();
			tr = em.getTransaction();
			if (!tr.isActive()) {
				tr.begin();
			}

			ReportGroup reportGroup = em.find(ReportGroup.class, id);
			if (reportGroup == null) {
				throw new EntityNotFoundException("CODDB2011E", new Object[] { "ReportGroup", Long.toString(id) });
			}
			// The default report group can never be removed; this check comes before the usage
			// counts.
			if (reportGroup.isDefault()) {
				throw new DataConflictException("CODDB2018E", null);
			}

			// Deletion is refused with CODDB2019E if either native count is nonzero: inventory
			// records ending at or after the group's first not signed timestamp, or reports ending
			// at or after its first not signed date.
			if (getCountFromQuery(em, id, ACTIVE_INVENTORY_RECORDS_ON_REPORT_GROUP_COUNT) != 0
				|| getCountFromQuery(em, id, REPORTS_IN_UNSIGNED_PERIOD_COUNT) != 0) {
				throw new DataConflictException("CODDB2019E",
					new Object[] { reportGroup.getName(), Long.toString(id) });
			}
			em.remove(reportGroup);
			tr.commit();
			em.clear();

			// Both actions run only after the removal is committed: first the not-signed-date
			// refresh, then the report group refresh.
			RefreshFirstNotSignedDateTableAction action = new RefreshFirstNotSignedDateTableAction();
			action.execute();

			AllReportGroupsAction action2 = new AllReportGroupsAction();
			action2.setIfRefresh(true);
			action2.execute();
		} catch (IllegalStateException e) {
			trace.jerror("delete", e);
			rollback(tr);
			throw new ServiceException("CODDB2012E", null);
		} catch (PersistenceException e) {
			trace.jerror("delete", e);
			rollback(tr);
			throw ExceptionUtility.exceptionToServiceException(e);
		} catch (SlmException e) {
			trace.jerror("delete", e);
			throw ServiceUtility.convertSlmException(e);
		} finally {
			rollback(tr);
			if (!tr.isActive()) {
				em.close();
			}
		}
		trace.exit("delete");
	}

	/**
	 * If the entity count&gt;0 there are pending products or entitled testified records assigned to a report group.
	 * 
	 * @param em
	 * @param reportGroupId
	 * @param query
	 */
	private long getCountFromQuery(EntityManager em, long reportGroupId, String query) {
		// Runs a native count with the report group id bound to ?1 and converts the single result
		// through its string form, so any numeric type the driver returns is accepted if it prints
		// as an integer.
		return Long.parseLong(em.createNativeQuery(query).setParameter(1, reportGroupId).getSingleResult().toString());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.license.mgmt.ejb.session.ReportGroupTask#delete(java.util.List)
	 */
	@Override
	public void delete(List<ReportGroup> list) throws EntityNotFoundException, BadRequestException, ServiceException {

		trace.entry("delete");

		if (list == null || list.isEmpty()) {
			throw new BadRequestException("CODDB2016E", null);
		}
		validateForDelete(list.toArray(new ReportGroup[list.size()]));

		EntityManager em = null;
		EntityTransaction tr = null;
		try {
			em = emf.createEntityManager();
			tr = em.getTransaction();
			if (!tr.isActive()) {
				tr.begin();
			}
			// Each group is looked up, checked for default status and open-period usage, then
			// removed, all in one transaction; a failing check on any element aborts the loop and
			// the rollback keeps every group.
			for (ReportGroup reportGroup : list) {
				ReportGroup rg1 = em.find(ReportGroup.class, reportGroup.getId());
				if (rg1 == null) {
					throw new EntityNotFoundException("CODDB2011E", new Object[] { "ReportGroup",
						Long.toString(reportGroup.getId()) });
				}
				if (rg1.isDefault()) {
					throw new DataConflictException("CODDB2018E", null);
				}
				if (getCountFromQuery(em, reportGroup.getId(), ACTIVE_INVENTORY_RECORDS_ON_REPORT_GROUP_COUNT) != 0
					|| getCountFromQuery(em, reportGroup.getId(), REPORTS_IN_UNSIGNED_PERIOD_COUNT) != 0) {
					throw new DataConflictException("CODDB2019E", new Object[] { rg1.getName(),
						Long.toString(rg1.getId()) });
				}
				em.remove(rg1);
			}
			tr.commit();
			em.clear();
			RefreshFirstNotSignedDateTableAction action = new RefreshFirstNotSignedDateTableAction();
			action.execute();

			AllReportGroupsAction action2 = new AllReportGroupsAction();
			action2.setIfRefresh(true);
			action2.execute();
		} catch (IllegalStateException e) {
			trace.jerror("delete", e);
			rollback(tr);
			throw new ServiceException("CODDB2012E", null);
		} catch (PersistenceException e) {
			trace.jerror("delete", e);
			rollback(tr);
			throw ExceptionUtility.exceptionToServiceException(e);
		} catch (SlmException e) {
			trace.jerror("delete", e);
			throw ServiceUtility.convertSlmException(e);
		} finally {
			rollback(tr);
			if (!tr.isActive()) {
				em.close();
			}
		}
		trace.exit("delete");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.license.mgmt.ejb.session.ReportGroupTask#create(java.util.List)
	 */
	@Override
	public List<ReportGroup> create(List<ReportGroup> list) throws BadRequestException, DataConflictException,
		ServiceException {

		trace.entry("create");

		if (list == null || list.isEmpty()) {
			throw new BadRequestException("CODDB2016E", null);
		}
		validate(false, list.toArray(new ReportGroup[list.size()]));

		EntityManager em = null;
		EntityTransaction tr = null;

		try {
			em = emf.createEntityManager();
			tr = em.getTransaction();
			if (!tr.isActive()) {
				tr.begin();
			}
			for (ReportGroup reportGroup : list) {
				// Any id the caller supplied is reset to 0 before persisting.
				reportGroup.setId(0);
				// Uniqueness is checked with a native count on ADM.REPORT_GROUP_FULL_V rather than
				// with the ReportGroup entity query used by update.
				if (ifNameAlreadyUsedInThePast(em, reportGroup.getName())) {
					throw new DataConflictException("CODDB2013E", new Object[] { "Name", reportGroup.getName() });
				}
				em.persist(reportGroup);
			}
			tr.commit();
			em.clear();

			RefreshFirstNotSignedDateTableAction action1 = new RefreshFirstNotSignedDateTableAction();
			action1.execute();

			// Create also runs this action, between the two refresh actions that delete and update
			// use.
			EnableServiceProvidersFeatureAction action2 = new EnableServiceProvidersFeatureAction();
			action2.execute();

			AllReportGroupsAction action3 = new AllReportGroupsAction();
			action3.setIfRefresh(true);
			action3.execute();
		} catch (IllegalStateException e) {
			trace.jerror("create", e);
			rollback(tr);
			throw new ServiceException("CODDB2012E", null);
		} catch (PersistenceException e) {

			throw ExceptionUtility.exceptionToServiceException(e);
		} catch (SlmException e) {
			trace.jerror("delete", e);
			throw ServiceUtility.convertSlmException(e);
		} finally {
			rollback(tr);
			if (!tr.isActive()) {
				em.close();
			}
		}

		trace.exit("create");
		// Returns the caller's own list; persist made these objects managed before clear detached
		// them.
		return list;
	}

	private boolean ifNameAlreadyUsedInThePast(EntityManager em, String name) {

		// Counts rows in the view with exactly this name; any count above 0 means the name is
		// taken.
		long l = Long.parseLong(em.createNativeQuery("select count(*) from ADM.REPORT_GROUP_FULL_V where name = ?1")
			.setParameter(1, name).getSingleResult().toString());

		if (l > 0) {
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.license.mgmt.ejb.session.ReportGroupTask#findByName(java.lang.String)
	 */
	@Override
	public ReportGroup findByName(String name) throws EntityNotFoundException, ServiceException {
		trace.entry("find");
		ReportGroup reportGroup = null;

		EntityManager em = null;
		EntityTransaction tr = null;
		try {
			em = emf.createEntityManager();
			tr = em.getTransaction();
			if (!tr.isActive()) {
				tr.begin();
			}

			// Uses the same JPQL name lookup as the uniqueness checks in update; a null result
			// becomes EntityNotFoundException with the name as argument.
			reportGroup = findByNamePrivate(em, name);

			if (reportGroup == null) {
				throw new EntityNotFoundException("CODDB2011E", new Object[] { "reportGroup", name });
			}
			tr.commit();
		} catch (IllegalStateException e) {
			trace.jerror("find", e);
			rollback(tr);
			throw new ServiceException("CODDB2010E", null);
		} catch (RollbackException e) {
			trace.jerror("find", e);

			throw new ServiceException("CODDB2012E", null);
		} finally {
			rollback(tr);
			if (!tr.isActive()) {
				em.close();
			}
		}
		trace.exit("find");

		return reportGroup;
	}

	private ReportGroup findByNamePrivate(EntityManager em, String name) {
		Query q = em.createQuery("select t from ReportGroup t where t.name = ?1");
		q.setParameter(1, name);
		Object rg1 = null;
		try {
			// getSingleResult throws NoResultException for zero rows, which is turned into null;
			// two or more rows raise NonUniqueResultException, which is not caught here.
			rg1 = q.getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
		return (ReportGroup) rg1;
	}

	/**
	 * Validate
	 * 
	 * @param validateId
	 * @param reportGroups
	 * @throws ServiceException
	 */
	private void validate(boolean validateId, ReportGroup... reportGroups) throws ServiceException {
		// Stops at the first invalid element: null gives CODDB2017E, and so does an id of 0 when
		// validateId is set; name must be present and nonempty (CODDB2015E).
		for (ReportGroup rg : reportGroups) {

			if (rg == null) {
				throw new BadRequestException("CODDB2017E", null);
			}
			if (validateId && 0 == rg.getId()) {
				throw new BadRequestException("CODDB2017E", null);
			}

			if (rg.getName() == null || rg.getName().length() == 0) {
				throw new BadRequestException("CODDB2015E", new Object[] { "Name" });
			}
			// Limits are counted in Java chars: a 51-character name fails with CODDB2014E and
			// arguments Name, 50, while a description may be null or up to 255 characters.
			if (rg.getName().length() > 50) {
				throw new BadRequestException("CODDB2014E", new Object[] { "Name", 50 });
			}
			if (rg.getDescription() != null && rg.getDescription().length() > 255) {
				throw new BadRequestException("CODDB2014E", new Object[] { "Description", 255 });
			}
		}

	}

	/**
	 * Validate for delete.
	 * 
	 * @param reportGroups
	 *            the report groups
	 * @throws BadRequestException
	 *             the bad request exception
	 */
	private void validateForDelete(ReportGroup... reportGroups) throws BadRequestException {
		for (ReportGroup rg : reportGroups) {
			// Only identity is checked for deletes: a null element or an id of 0 fails with
			// CODDB2017E, and name and description are ignored.
			if (rg == null || 0 == rg.getId()) {
				throw new BadRequestException("CODDB2017E", null);
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.license.mgmt.ejb.session.ReportGroupTask#findDefaultReportGroup()
	 */
	@Override
	public ReportGroup findDefaultReportGroup() throws ServiceException {
		trace.entry("findDefaultReportGroup");

		ReportGroup reportGroup = null;

		EntityManager em = null;
		EntityTransaction tr = null;
		try {
			em = emf.createEntityManager();
			tr = em.getTransaction();
			if (!tr.isActive()) {
				tr.begin();
			}
			em.flush();
			// Exactly one row must be flagged default: none throws NoResultException and several
			// throw NonUniqueResultException, both PersistenceException subtypes that the handlers
			// below report as CODDB3007E.
			Query q = em.createQuery("select t from ReportGroup t where t.Default = true");
			reportGroup = (ReportGroup) q.getSingleResult();
			tr.commit();
			em.clear();
		} catch (RollbackException e) {
			trace.jerror("findDefaultReportGroup", e);
			throw new ServiceException("CODDB2012E", null);
		} catch (IllegalStateException e) {
			trace.jerror("findDefaultReportGroup", e);
			rollback(tr);
			throw new ServiceException("CODDB2010E", null);
		} catch (PersistenceException e) {
			trace.jerror("findDefaultReportGroup", e);
			rollback(tr);
			throw new ServiceException("CODDB3007E", null);
		} finally {
			if (!tr.isActive()) {
				em.close();
			}
		}
		trace.exit("findDefaultReportGroup");
		return reportGroup;
	}

	/**
	 * Active inventory records on report group count.
	 */
	private static final String ACTIVE_INVENTORY_RECORDS_ON_REPORT_GROUP_COUNT = "SELECT count(p.id) FROM adm.PROD_INV p "
		+ "JOIN ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST "
		+ "\tON p.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID "
		+ "\t\tAND p.end_time >= FNST.FIRST_TIMESTAMP where p.REPORT_GROUP_ID = ?1";

	/**
	 * Reports in unsigned period count.
	 */
	private static final String REPORTS_IN_UNSIGNED_PERIOD_COUNT = "SELECT count(R.id) FROM adm.IBM_REPORT R "
		+ "JOIN ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST "
		+ "\tON R.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID "
		+ "\t\tAND R.end_date >= FNST.FIRST_DATE where R.REPORT_GROUP_ID = ?1";

}
