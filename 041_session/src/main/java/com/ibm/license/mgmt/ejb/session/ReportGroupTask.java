/*
 * Declares the local EJB business view for report group operations: creating, updating and
 * deleting groups in batches or one at a time, and looking them up by id, by name, as a full list
 * or as the default group. Callers receive failures as the checked exceptions named in each
 * signature. Among the reads, only the lookups by id and by name declare EntityNotFoundException.
 */
package com.ibm.license.mgmt.ejb.session;

import com.ibm.license.mgmt.model.entities.ReportGroup;
import com.ibm.license.mgmt.model.exception.BadRequestException;
import com.ibm.license.mgmt.model.exception.DataConflictException;
import com.ibm.license.mgmt.model.exception.EntityNotFoundException;
import com.ibm.license.mgmt.model.exception.TransactionDeadlockOrTimeOut;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.util.List;

import javax.ejb.Local;

@Local
public interface ReportGroupTask {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/**
	 * Create returns a list, unlike the void deletes. It is the only write that declares neither
	 * EntityNotFoundException nor TransactionDeadlockOrTimeOut.
	 */
	public List<ReportGroup> create(List<ReportGroup> reportGroups)
			throws BadRequestException, DataConflictException, ServiceException;

	void delete(List<ReportGroup> reportGroups)
			throws EntityNotFoundException, TransactionDeadlockOrTimeOut, BadRequestException, ServiceException;

	void delete(long id)
			throws EntityNotFoundException, BadRequestException, TransactionDeadlockOrTimeOut, ServiceException;

	List<ReportGroup> update(List<ReportGroup> reportGroups)
			throws EntityNotFoundException, TransactionDeadlockOrTimeOut, DataConflictException, BadRequestException,
			ServiceException;

	ReportGroup update(ReportGroup reportGroup)
			throws EntityNotFoundException, TransactionDeadlockOrTimeOut, DataConflictException, BadRequestException,
			ServiceException;

	List<ReportGroup> findAll() throws ServiceException;

	ReportGroup find(long id) throws EntityNotFoundException, ServiceException;

	ReportGroup findByName(String name) throws EntityNotFoundException, ServiceException;

	ReportGroup findDefaultReportGroup() throws ServiceException;
}
