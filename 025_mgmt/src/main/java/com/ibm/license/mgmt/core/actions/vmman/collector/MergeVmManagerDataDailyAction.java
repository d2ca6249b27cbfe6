/*
 * Runs the daily merge of data fetched from VM managers: it first deletes stored scans older than
 * the last allowed date, then submits one MergeDataDailyTask per manager to a scheduler pool and
 * polls until every task has run at least once. It then shuts the pool down and runs
 * PostprocessMergeAction. The tasks report the earliest day needing recalculation through the
 * static MergeDataDailyTask.firstToRecalculateDate, which is persisted even if merging throws.
 * Each database step runs in its own transaction and turns a TransactionException into
 * SlmException CODDB2005E after rollback.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.vmman.VMMANUtils;
import com.ibm.license.mgmt.core.actions.vmman.collector.tasks.MergeDataDailyTask;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.scheduler.impl.SchedulerServiceImpl;
import com.ibm.license.mgmt.util.DateUtil;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Calendar;
import java.util.Date;

/**
 * <p>Coordinator class for entire processing chain after fetching
 * data from remote VMManagers.</p>
 */
public class MergeVmManagerDataDailyAction {

	static final String COPYRIGHT =
		"(C) Copyright Example Vendor 2001,2012. All rights reserved.";
	
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	private VMManagerBO[] managers;
	/**
	 * Pool size handed to the SchedulerServiceImpl in execute(); defaults to two.
	 */
	private int numberOfThreads = 2;
	
	public void setNumberOfThreads(int nr) {
		this.numberOfThreads = nr;
	}

	/**
	 * <p>Sets a list of vm managers from which the current thread will
	 * try to retrieve an infrastructure tree, and finally merge it in the license server
	 * database.</p>
	 * 
	 * @param managers Vm Managers from which the current thread will
	 * try to retrieve an infrastructure tree
	 */
	public void setVmManagers(VMManagerBO... managers) {
		// Must be set before execute(), which iterates this array to create one task per manager.
		this.managers = managers;
	}
	
	/**
	 * <p>Run the main processing thread.</p>
	 * 
	 * @throws SlmException
	 */
	public void execute() throws SlmException {
		trace.entry("execute()");

		// The field is static and outlives a run, so it is reset here; otherwise a date left by an
		// earlier run would be persisted again.
		MergeDataDailyTask.firstToRecalculateDate = null;

		clearTooOldScans();
		try {
			SchedulerServiceImpl impl = new SchedulerServiceImpl(numberOfThreads, "MergeDataDailyTask");
			for (VMManagerBO manager : managers) {
				impl.submitTask(new MergeDataDailyTask(manager));
			}
			// Polls every two seconds; an interrupt is only traced and the loop keeps waiting, so
			// the pool is never shut down before each task has run.
			while (!impl.allTasksRunAtLeastOnce()) {
				try {
					Thread.sleep(2000);
				}
				catch (InterruptedException e) {
					trace.jerror("execute", e);
				}
			}
			impl.shutdown();
			
			PostprocessMergeAction postprocessingFacade = new PostprocessMergeAction();
			postprocessingFacade.execute();
		} finally {
			// In the finally block so that a date reported by tasks is still saved when a task or
			// postprocessing throws.
			if (MergeDataDailyTask.firstToRecalculateDate != null) {
				setupFirstToRecalculateDate(MergeDataDailyTask.firstToRecalculateDate);
			}
		}

		// Reached only when the try block completed normally, so scans stay stored after a failed
		// merge.
		clearProcessedScans();
		trace.exit("execute()");
	}

	private void clearTooOldScans() throws SlmException {
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();

		try {
			tx_mgr.begin();
			new RawPersistenceManager().clearTooOldScans(VMMANUtils.getLastAllowedDate());
			tx_mgr.commit();
		} catch (TransactionException e) {
			tx_mgr.rollback();
			trace.jerror("cleanAll", e);
			throw new SlmException("CODDB2005E");
		} finally {
			tx_mgr.end();
		}
	}

	private void clearProcessedScans() throws SlmException {
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();

		try {
			tx_mgr.begin();
			new RawPersistenceManager().clearProcessedScans();
			tx_mgr.commit();
		} catch (TransactionException e) {
			tx_mgr.rollback();
			trace.jerror("cleanAll", e);
			throw new SlmException("CODDB2005E");
		} finally {
			tx_mgr.end();
		}
	}
	
	private void setupFirstToRecalculateDate(Date firstToRecalculateDate) throws SlmException {
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();

		try {
			tx_mgr.begin();
			ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
			ControlHandlerDAO.ControlVO controlVO = (ControlHandlerDAO.ControlVO)controlHandlerDAO.load("FIRST_TO_RECALCULATE_DAY");
			Date oldFirstToRecalculateDate = null;
			Calendar cal = TimeManager.getGmtCalendar();

			// A missing or empty stored value leaves the old date null, so the new date is written
			// unconditionally.
			if (controlVO != null && controlVO.getValue() != null && !controlVO.getValue().isEmpty()) {
				oldFirstToRecalculateDate = DB2Utility.parseDay(controlVO.getValue());
				cal.setTime(oldFirstToRecalculateDate);
				DateUtil.trimHours(cal);
				oldFirstToRecalculateDate = cal.getTime();
			}
			// Both dates are truncated to the start of the GMT day so they compare by day only.
			cal.setTime(firstToRecalculateDate);
			DateUtil.trimHours(cal);
			firstToRecalculateDate = cal.getTime();
			
			// Keeps the earliest day: stored the 10th and new the 8th at 15:30 becomes the 8th at
			// 00:00, which is earlier, so the 8th is written; a new date of the 12th leaves the
			// 10th in place.
			if (oldFirstToRecalculateDate == null || oldFirstToRecalculateDate.after(firstToRecalculateDate)) {
				controlVO.setValue(DB2Utility.formatDay(firstToRecalculateDate));
				controlHandlerDAO.update(controlVO);
			}
			tx_mgr.commit();
		} catch (TransactionException e) {
			tx_mgr.rollback();
			trace.jerror("cleanAll", e);
			throw new SlmException("CODDB2005E");
		} finally {
			tx_mgr.end();
		}
	}

}
