/*
 * Supplies callers with the partition data access object as its DB2 implementation, building a new
 * instance on each request rather than sharing one.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.integration.dao.db2.DB2PartitionDAO;

/**
 * Class for Partition DAO Factory.
 */
public class PartitionDAOFactory {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	public static IPartitionDAO getPartitionDAO() {
		return new DB2PartitionDAO();
	}
}
