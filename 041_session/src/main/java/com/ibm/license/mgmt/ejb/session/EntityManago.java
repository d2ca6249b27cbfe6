/*
 * Keeps one process-wide EntityManager, opened from the persistence unit named in the constructor,
 * and runs each ReportGroup operation in its own resource-local transaction on it. Every method
 * follows the same order: begin, do the work and flush, commit, roll back in the finally block if
 * commit was not reached, then clear the persistence context so that no entity stays managed
 * between calls.
 */
package com.ibm.license.mgmt.ejb.session;

import com.ibm.license.mgmt.model.entities.ReportGroup;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.Query;

public class EntityManago {
	private static EntityManago instance;

	private EntityManager em;

	private EntityManago() {
		EntityManagerFactory factory = Persistence.createEntityManagerFactory(
				"Test1");
		em = factory.createEntityManager();
	}

	public synchronized static EntityManago getInstance() {
		if (null == instance) {
			instance = new EntityManago();
		}
		return instance;
	}

	public void save(Object entity) {
		em.getTransaction().begin();
		try {
			em.persist(entity);
			em.flush();
			em.getTransaction().commit();
		} finally {
			// The transaction is still active only when an exception skipped the commit. That
			// exception then propagates, and the clear below is not reached.
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
		}
		em.clear();

	}

	@SuppressWarnings("unchecked")
	public List<ReportGroup> loadAll() {
		List<ReportGroup> rgList = null;
		em.getTransaction().begin();
		try {
			em.flush();
			Query q = em.createQuery("select t from ReportGroup t");
			// These entities become detached once clear runs, so changes made to them later reach
			// the database only through update.
			rgList = (List<ReportGroup>) q.getResultList();
			em.getTransaction().commit();
		} finally {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
		}
		em.clear();
		return rgList;
	}

	public void update(List<ReportGroup> rgList) {
		em.getTransaction().begin();
		try {
			for (ReportGroup rg : rgList) {
				// merge copies each detached group's state onto a managed instance, and the
				// objects in the caller's list stay detached.
				em.merge(rg);
			}
			em.flush();
			em.getTransaction().commit();
		} finally {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
		}
		em.clear();
	}
	
	@SuppressWarnings("unchecked")
	public void delete() {
		em.getTransaction().begin();
		try {
			em.flush();
			// Groups are loaded inside this transaction so that remove receives managed instances.
			// Every ReportGroup row is then deleted.
			Query q = em.createQuery("select t from ReportGroup t");
			List<ReportGroup> rgList = (List<ReportGroup>) q.getResultList();
			for (ReportGroup rg : rgList) {
				em.remove(rg);
			}
			em.getTransaction().commit();
		} finally {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
		}
		em.clear();
	}
}
