/*
 * Runs the DAO step that marks non-usage products, then commits a connection taken from
 * DatabaseManager. An SQLException or SlmException rolls that connection back and is rethrown as
 * PersistenceException.
 */
package com.ibm.license.mgmt.admin.catalog.domain.algorithms;

import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Connection;
import java.sql.SQLException;

public class ProductsAugmenter {

	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	public void augmentProductsWithIsMonitored() throws PersistenceException {
		Connection con = null;
		try {
			con = DatabaseManager.getConnection();
			trace.jlog("augmentProductsWithIsMonitored", "Starting to augment products with IS_MONITORED information...");
			// The DAO call is given no connection; the commit and rollback here act on the one
			// obtained just above.
			DAOFactory.getSWProductDAO().markNonUsageProducts();
			DatabaseManager.commit(con);
		} catch (SQLException e) {
            DatabaseManager.rollback(con);
			throw new PersistenceException("Exception occured when augmenting products with IS_MONITORED information", e);
		} catch (SlmException e) {
            DatabaseManager.rollback(con);
            throw new PersistenceException("Exception occured when augmenting products with IS_MONITORED information", e);
        }
		// Logged only on success, since both catch blocks rethrow.
		trace.jlog("augmentProductsWithIsMonitored", "Products have been successfully augmented");
	}
}
