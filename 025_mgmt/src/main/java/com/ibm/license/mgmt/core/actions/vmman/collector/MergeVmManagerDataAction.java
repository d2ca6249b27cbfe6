/*
 * Merges the hierarchies stored by the extractors into the agent-side data one VM manager at a
 * time, then runs PostprocessMergeFacade. setVmManagers and setProcessingStartDate must be called
 * before doAction: the manager array selects which stored hierarchies are loaded, fifty oids per
 * read, and the start date is handed to post-processing. Each manager's merge is committed on its
 * own; a failing merge is rolled back, the manager is saved with STATUS_UNKNOWN_PROBLEM and
 * processing continues, while a failing commit aborts the action. The merge strategy comes from
 * StrategyFactory and receives the first valid date and a scan time rounded down to the minute.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.AggrPendingBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.EventBO;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.MergeRootStrategy;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.StrategyFactory;
import com.ibm.license.mgmt.core.system.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.vmmanager.model.Root;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This action retrieves a data (virtualization hierarchy) extracted from VM
 * Managers by {@link ExtractionCoordinator} and merges it with data received
 * from agents. If successfull then it invokes post-processing facade that should
 * ensure data consistency.
 */
public class MergeVmManagerDataAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$
	
	/**
	 * Managers that will be considered in this merging process
	 */
	private VMManagerBO[] managers;

	/**
	 * The first day of last unaggregated day.
	 */
	private Date firstValidDate;

	/**
	 * The moment when processing has been started.
	 */
	private Date processingStart;

	/**
	 * The vm manager being currently processed.
	 */
	private VMManagerBO currentManager = null;

	/**
	 * Managers responsible for retrieving data from db
	 */
	private RawPersistenceManager persistenceManager;

	/**
	 * Transaction manager
	 */
	private ITransactionManager tm;

	/**
	 * The size of a single db read operation
	 */
	private final int BUNCH_SIZE = 50;

	public MergeVmManagerDataAction() {
		super();
		persistenceManager = new RawPersistenceManager();
		tm = TransactionManagerFactory.getTransactionManager();
	}

	/**
	 * The array is used as given; its order decides which managers fall into each fifty-oid read.
	 */
	public void setVmManagers(VMManagerBO... managers) {
		this.managers = managers;
	}

	public void setProcessingStartDate(Date processingStart) {
		this.processingStart = processingStart;
	}

	/**
	 * For each VM Manager to be processed it retrieves the Virtualization
	 * hierarchy from the db. After successful processing of all managers it
	 * detaches all lost nodes performing postprocessing operations.
	 */
	@Override
	protected void doAction() throws SlmException {
		// The LAST_AGGREGATE_STEP control value must parse as an int, otherwise
		// NumberFormatException is thrown before any merge.
		int lastAggregationStep = Integer.parseInt(new ControlHandlerBO().getValue("LAST_AGGREGATE_STEP")); //$NON-NLS-1$
		firstValidDate = AggrPendingBO.getFirstToAggregateDay();
		
		/* We do it to avoid aggregating data from not fully partitioned day (agent_detail_day) (prvent last partial day) - when aggregating it never returns e.g. 20130623 000000,
		 * we do not know it it's the beginning of the the day or summaries of ended scans. We shift the date by one day if some aggr step was finished,
		 * otherwise we might not add any data to sv and report will have no data. For FO 2.0 it's OK as we select data from sv a bit
		 * earlier than the rest of potential data, so even if we lack some data here in sv table we have it from the previous
		 * time interval.
		 * 
		 * Scenario: Aggregation for 23.06 was already done and new scans have been added with 24.06 date, these scans' data is still
		 * in agent_detail_day table and will be persisted to sv with date disregarding the time so 000000. We process this scans now
		 * and if we add data to sv using 000000 date we may not find such date because it's still partially in agent_detail_day.
		 * So aggregation won't take this 000000 data.
		 */
		if(lastAggregationStep != 0) {
			// For example, a first-to-aggregate day of 23.06 moves to 24.06 when any aggregation
			// step is recorded; a step of 0 leaves 23.06.
			firstValidDate = SqlUtility.addTime(firstValidDate, 1, 0, 0);
		}
		long scanTime = System.currentTimeMillis();
		// Integer division drops the seconds and milliseconds, so 12:34:56.789 becomes
		// 12:34:00.000; this one value is the scan time for every manager merged in this run.
		long roundedScanTime = scanTime / 60000 * 60000; // remove ms and later
		// This map is essential. It contains the same objects that
		// persistenceManager.loadByVMManagerId uses, because so the status can
		// be updated
		Map<Long, VMManagerBO> managersMap = new HashMap<Long, VMManagerBO>();
		for (VMManagerBO manager : managers) {
			managersMap.put(manager.getOid(), manager);
		}
		List<Long> ids = new ArrayList<Long>(100);
		int position = 0;
		try {
			// Commits whatever the transaction already holds before the first merge, so a rollback
			// for one manager cannot undo earlier work.
			tm.commit();
		} catch (TransactionException te) {
			throw new SlmException(te.getErrorCode(), // NOPMD do not use
														// printStackTrace
														// method
					te.getImplementation().getTextParameters());
		}

		do {
			ids.clear();
			// Takes at most BUNCH_SIZE oids from the current position: with 120 managers the
			// passes read 50, 50, 20 and then none, and the final empty pass calls
			// loadByVMManagerId with an empty array before the loop ends.
			for (int i = position; i < managers.length && i < position + BUNCH_SIZE; ++i) {
				ids.add(managers[i].getOid());
			}
			Map<Long, Root> roots = persistenceManager.loadByVMManagerId(ids
					.toArray(new Long[ids.size()]));
			// Iterates only the oids returned with a hierarchy; a manager with nothing loaded gets
			// no merge, no events and no status change.
			for (Long managerId : roots.keySet()) {
				currentManager = managersMap.get(managerId);
				Root root = roots.get(managerId);
				trace.jlog("doAction", String.format(
						"VM Manager %s is to be processed...", currentManager //$NON-NLS-1$
								.getHostName()));
				try {
					EventBO.saveVMManagerRelatedInfo(managerId, EventBO.EVENT_MSG.VM_MAN_1, "Merges data retrieved from VM manager with data obtained from agents - start"); //$NON-NLS-1$
					mergeData(root, new Date(roundedScanTime));
					// The commit per manager keeps earlier successful merges if a later one fails;
					// a TransactionException here records an error event and aborts the whole
					// action.
					tm.commit();
					EventBO.saveVMManagerRelatedInfo(managerId, EventBO.EVENT_MSG.VM_MAN_2, "Merges data retrieved from VM manager with data obtained from agents - stop"); //$NON-NLS-1$
				} catch (TransactionException te) {
					EventBO.saveVMManagerRelatedError(managerId, EventBO.EVENT_MSG.VM_MAN_3, "Merges data retrieved from VM manager with data obtained from agents - error", te); //$NON-NLS-1$
					throw new SlmException(// NOPMD do not use printStackTrace
													// method
							te.getErrorCode(), te.getImplementation()
									.getTextParameters());

				} catch (Exception e) {
					EventBO.saveVMManagerRelatedError(managerId, EventBO.EVENT_MSG.VM_MAN_3, "Merges data retrieved from VM manager with data obtained from agents - error", e); //$NON-NLS-1$
					trace.jlog(
							"doAction", String.format("An error occurred while processing data retrieved by VM Manager %s. The data coming from this VM manager will be discarded.", //$NON-NLS-1$ //$NON-NLS-2$
									currentManager.getHostName())); // NOPMD do
																	// not use
																	// printStackTrace
																	// method
					trace.jerror("doAction", e); //$NON-NLS-1$
					// Rollback discards this manager's partial merge; the status change that
					// follows is committed by itself so the remaining managers still run.
					tm.rollback();
					// no transient mode, as the buffers are filled with local
					// objects, which contains changed status!
					currentManager.setStatus(VMManagerBO.STATUS_UNKNOWN_PROBLEM);
					currentManager.save();
					try {
						tm.commit();
					} catch (TransactionException te) {
						throw new SlmException(// NOPMD do not use
														// printStackTrace
														// method
								te.getErrorCode(), te.getImplementation()
										.getTextParameters());
					}
				}
			}
			position += ids.size();
		} while (ids.size() > 0);

		// Runs once after all bunches, also when some managers were marked with an error;
		// processingStart is passed through unchanged, null included.
		PostprocessMergeFacade postprocessingFacade = new PostprocessMergeFacade();
		postprocessingFacade.setLastProcessingDate(processingStart);
		postprocessingFacade.process();
	}

	/**
	 * Chooses the strategy from currentManager's type and sets the root, firstValidDate and
	 * currentManager on it before process is called.
	 */
	private void mergeData(Root root, Date scanTime) throws SlmException {
		MergeRootStrategy strategy = StrategyFactory.createStrategy(currentManager.getType());
		strategy.setRoot(root);
		strategy.setFirstValidDate(firstValidDate);
		strategy.setVMManager(currentManager);
		strategy.process(scanTime);
	}

}
