/*
 * Regenerates delta reports for customer 1 that are flagged for regeneration, then deletes the
 * delta summary and detail rows of reports whose delta is no longer available. Both passes are
 * skipped when there is no last signed report. A commit follows each report that is handled. A
 * CODIF8109E error while lowering a flag rolls back only that report's work, so the next run picks
 * it up again. Transaction failures are rolled back and rethrown as CODDB2005E, and manager.end()
 * runs on every exit path.
 */
package com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks;

import com.ibm.license.mgmt.bl.report.DeltaReportDetailsBO;
import com.ibm.license.mgmt.bl.report.DeltaReportSummaryBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.report.GenerateDeltaReportAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import java.util.Date;
import java.util.List;

/**
 * This task regenerates the delta reports that are flagged for regeneration
 * and removes the delta reports that are no longer available.
 */
public class GenerateDeltaReportTask extends AbstractTask {
    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";

    /**
     * The default constructor.
     */
    public GenerateDeltaReportTask() {
        super(GenerateDeltaReportTask.class.getName());
    }

    /**
     * This method determines the reports to be regenerated or cleaned, then
     * calls the correspondent action.
     * 
     * @throws SlmException
     *             - If any of the steps of generation or clean failed, it will
     *             abort the task
     * @see com.ibm.license.mgmt.core.scheduler.AbstractTask#doTask()
     */
    @Override
    public void doTask() throws SlmException {
        trace.entry("doTask");
        ITransactionManager manager = TransactionManagerFactory.getTransactionManager();
        // Set to true when either report list is non-empty; only while it stays false does the
        // closing commit at the end run.
        boolean didAnything = false;
        try {
            manager.begin();
            // The customer id is fixed at 1 for every lookup below.
            Long customerIdFixed = 1L;
            IBMReportBO lastSigned = IBMReportBO.getLastSignedReport(customerIdFixed);
            // With no signed report, the read-only transaction is committed and the method returns
            // before any regeneration or cleanup.
            if (lastSigned == null) {
                // do not delete delta reports if there is no report to be
                // signed
                trace.jlog("doTask",
                        String.format("No signed report. Delta report regeneration & cleaning skipped."));
                manager.commit();
                return;
            }

            List<IBMReportBO> reportsToGenereate = IBMReportBO.findAllToPregenerate(customerIdFixed);
            trace.jlog("doTask", String.format(
                    "%d reports that need delta regeneration have been found", reportsToGenereate.size()));

            // Once set to true it stays true; an empty list leaves the value unchanged.
            didAnything = reportsToGenereate.isEmpty() ? didAnything : true;
            for (IBMReportBO report : reportsToGenereate) {
                // The flag value read here is passed back when lowering the flag, and the handlers
                // below treat CODIF8109E from that call as a concurrent change.
                Integer regenerateFlag = IBMReportBO.selectRegenerationFlag(report.getReportId());

                // A report whose delta is no longer available only has its flag lowered; no delta
                // is generated for it.
                if (!report.isDeltaAvailable()) {
                    try {
                        IBMReportBO.lowerRegenerationFlag(report.getReportId(), regenerateFlag);
                        manager.commit();
                    } catch (SlmException e) {
                        // Only CODIF8109E is absorbed: the rollback leaves the flag raised for the
                        // next run, and any other error goes to the outer handler, which rolls
                        // back.
                        if ("CODIF8109E".equals(e.getErrorCode())) {
                            // concurrent flag modification found - to be
                            // regenerated next time
                            trace.jlog(
                                    "doTask",
                                    "Concurrent flag modification found. Delta will be regenerated next time recalculation runs");
                            manager.rollback();
                        } else {
                            throw e;
                        }
                    }
                    continue;
                }

                // A report listed for regeneration but with no flag is skipped without generating,
                // lowering or committing.
                if (regenerateFlag == null) {
                    trace.jlog(
                            "doTask",
                            "Report was found as needed regeneration but the regeneration flag was dropped. Manual database modification ?");
                    continue;
                }

                // generate the delta for report
                int originalIsolation = manager.getIsolation();
                // Isolation is changed to 1 only for the generation call, and the finally block
                // restores the previous level even if the action throws.
                manager.setIsolation(1);
                try {
                    new GenerateDeltaReportAction(report.getReportId()).executeNoTransaction();
                } finally {
                    manager.setIsolation(originalIsolation);
                }

                try {
                    IBMReportBO.lowerRegenerationFlag(report.getReportId(), regenerateFlag);
                    manager.commit();
                } catch (SlmException e) {
                    if (e.getErrorCode().equals("CODIF8109E")) {
                        // concurrent flag modification found
                        String traceText = "Concurrent flag modification found. Delta will be regenerated next time recalculation runs";
                        trace.jlog("pregenerateDeltaReports", traceText);
                        manager.rollback();
                    } else {
                        trace.jerror("pregenerateDeltaReports", e);
                        throw e;
                    }
                }
            }

            // Cleanup pass: for each report without an available delta, the summary and detail
            // rows are deleted, any pending flag is lowered, and the work is committed per report.
            List<IBMReportBO> reportsToClean = IBMReportBO.findAllWithDeltaReports(customerIdFixed);
            didAnything = reportsToClean.isEmpty() ? didAnything : true;
            for (IBMReportBO report : reportsToClean) {
                        if (!report.isDeltaAvailable()) {
                    DeltaReportSummaryBO.deleteByReportId(report.getReportId());
                    DeltaReportDetailsBO.deleteByReportId(report.getReportId());
                    Integer regenerateFlag = IBMReportBO.selectRegenerationFlag(report.getReportId());
                    if (regenerateFlag != null) {
                        // clear the pending regeneration flag of the cleaned
                        // report
                        IBMReportBO.lowerRegenerationFlag(report.getReportId(), regenerateFlag);
                    }
                    manager.commit();
                }
            }
            if (!didAnything) {
                manager.commit();
            }
        } catch (TransactionException e) {
            trace.jerror("doTask", e);
            // The rollback only happens while a transaction is still open; the error is then
            // rethrown as CODDB2005E.
            if (manager.getTransaction() != null) {
                manager.rollback();
            }
            throw new SlmException("CODDB2005E");
        } catch (SlmException se) {
            trace.jerror("doTask", se);
            manager.rollback();
            throw se;
        } finally {
            // Runs on every path, including the early return when no signed report exists.
            manager.end();
        }

        trace.exit("doTask");
    }

    public long getDelay() {
        // Fixed period of 24 × 60 × 60 × 1000 = 86,400,000 ms, counted from the configured
        // deltaReportGenerationTime start.
        return 24 * 60 * 60 * 1000; // One day
    }

    public Date getStartDate() throws SlmException {
        return getConfigurableStartDate("deltaReportGenerationTime");
    }
}
