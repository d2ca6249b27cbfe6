/*
 * Base type for the data access classes that DAOFactory creates; its nested PersistentVO holds the
 * database id of a row.
 */
package com.ibm.license.mgmt.migration.expmap.dao;

import com.ibm.license.mgmt.migration.expmap.copyright.Copyright;

/**
 * Abstract class for DAO, defining base VO for DAO.
 * 
 * 
 */
public abstract class DAO {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

	/**
	 * All database entities must extend this class.
	 * 
	 */
	public abstract static class PersistentVO {
		static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

		/**
		 * Row id. LinkDAO sets it from the id column, and 0 means no database id was assigned.
		 */
		protected long oid;

		// ---------------------------------------------
		public boolean isPersistent() {
			// An oid of 0 reports not persistent, and any other value, including a negative one,
			// reports persistent.
			return oid != 0;
		}

		// ---------------------------------------------
		public long getOid() {
			return oid;
		}

		// ---------------------------------------------
		@Override
		public abstract String toString();

		// ---------------------------------------------

	}

	// ------------------------------------------------------------------------
}
