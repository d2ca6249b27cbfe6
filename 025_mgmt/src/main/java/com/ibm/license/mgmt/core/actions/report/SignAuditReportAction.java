package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.TimePeriodLockBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.IBMReportDescBO;
import com.ibm.license.mgmt.bl.report.LastSignedMaxBO;
import com.ibm.license.mgmt.core.actions.GetControlValueAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDescriptionBean;
import com.ibm.license.mgmt.util.synchronization.LockSingleton;
import com.ibm.license.mgmt.util.synchronization.MergeDataStepLockSingleton;

import java.io.File;
import java.util.Date;

/*********************************<hla>
 *This action signs the agregated results retrieved for the report period with the received credentials.</hla>*/

public class SignAuditReportAction extends AbstractReportAction {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    // input
    private Long reportId;

    private String approverName;

    private String approverComments;

    /**
     * Defaults to true. It must match the customer's STG_REPORTING_ENABLED control value, or
     * validate throws CODIF8155E. For a customer with systems reporting off,
     * setSystemsReportingEnabled(false) has to be called first.
     */
    private boolean systemsReportingEnabled = true;

    private String approverSystemsComments;

    // temporary files holding the report contents and signatures
    private File reportContentFile = null;

    private File reportSignatureFile = null;

    private File systemsReportContentFile = null;

    private File systemsReportSignatureFile = null;

    
    /**
     * DoAction.
     * Locks the time period for the report, builds the report contents and signature
     * and signs the report. Saves the report description and replaces the LastSigned
     * maxima for the report period. Unlocks the time period for the report, deletes the
     * files stored locally for report contents and signature and marks the deltas
     * for pregeneration.
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        IBMReportBO reportBO = new IBMReportBO();
        reportBO.load(reportId.longValue());
        // Validation happens before any lock is taken, so a signed, running or unavailable report
        // fails without locking anything.
        validate(reportBO);

        // The description is read here, before locking and signing, and saved only after the
        // report is signed.
        GetAuditReportDescriptionAction reportDescriptionAction = new GetAuditReportDescriptionAction(
                reportId);
        reportDescriptionAction.executeNoTransaction();
        AuditReportDescriptionBean reportDescription = reportDescriptionAction
                .getAuditReportDescription();

        // This is taken outside the try. If it throws, the finally block does not run and no
        // unlock is attempted.
        TimePeriodLockBO.lockTimePeriodForReport(reportBO);

        // First the aggregation output lock is taken, then the merge data step lock.
        LockSingleton aggrOutputProcessingLock = LockSingleton.getInstance();
        // The result is checked inside the try, so a failed acquisition still releases the time
        // period lock and deletes no files. The aggregation output lock is always taken before the
        // merge data step monitor; keep this order.
        boolean locked = aggrOutputProcessingLock
                .lock((short) 1);

        try {
            if (!locked) {
                throw new SlmException("CODIF8143E");
            }

            //
            // Build the report XML contents and signature
            synchronized (MergeDataStepLockSingleton.getInstance()) {
                // Both XML files are built while holding the monitor of the
                // MergeDataStepLockSingleton instance. Code synchronizing on that same instance
                // cannot run meanwhile. The systems files stay null when systems reporting is off.
                buildPvuReportXml();
                if (systemsReportingEnabled) {
                    buildStgReportXml();
                }
            }

            //
            // Sign the report
            reportBO.load(reportId.longValue());
            // The report is reloaded and checked again after the XML is built, so the decision to
            // sign rests on the state read at this point, not on the state read before the locks
            // were taken.
            validate(reportBO);
            reportBO.signReport(approverName, reportContentFile,
                    reportSignatureFile, approverComments,
                    systemsReportContentFile, systemsReportSignatureFile,
                    approverSystemsComments);

            saveReportDescription(reportDescription);

            Date reportStart = reportBO.getPeriodBegin();
            Date reportEnd = reportBO.getPeriodEnd();

            // Replace LastSigned PVU table records affected by the newly signed
            // report
            LastSignedMaxBO.replaceFormerPvuMaxsWithMaxsForPeriod(reportStart,
                    reportEnd);

            // Changes to NodeProductAggregation for the affected time period
            LastSignedMaxBO.updateNodeProductAggregation(reportStart,
                    reportEnd);

            // Replace LastSigned STG table records affected by the newly signed
            // report
            if (systemsReportingEnabled) {
                LastSignedMaxBO.replaceFormerStgMaxsWithMaxsForPeriod(
                        reportStart, reportEnd);
            }

            // The signed period moves the first not signed day of the report's group.
            IBMReportBO.refreshFirstNotSignedDateTable();
        } finally {
            if (locked) {
                aggrOutputProcessingLock.unlock();
            }

            // The time period lock is released and the temporary files are deleted on every path
            // that got past the time period lock, including failed signing. The result of delete
            // is ignored.
            TimePeriodLockBO.unlockTimePeriodForReport(reportBO);

            if (reportContentFile != null) {
                reportContentFile.delete();
            }

            if (reportSignatureFile != null) {
                reportSignatureFile.delete();
            }

            if (systemsReportContentFile != null) {
                systemsReportContentFile.delete();
            }

            if (systemsReportSignatureFile != null) {
                systemsReportSignatureFile.delete();
            }
        }

        // Reached only when signing succeeded, and only after all locks are released. Any
        // exception above skips it.
        markDeltasForPregeneration(reportBO);

        trace.exit("doAction");

    }

    private void buildPvuReportXml() throws SlmException {
        BuildAuditReportXmlAction action = new BuildAuditReportXmlAction();
        action.setReportId(reportId);
        action.setReportKeySigning(true);
        action.setApproverName(approverName);
        action.setApproverComments(approverComments);
        action.executeNoTransaction();

        reportContentFile = action.getReportContentFile();
        reportSignatureFile = action.getReportSignatureFile();
    }

    private void buildStgReportXml() throws SlmException {
        BuildSystemsReportXmlAction action = new BuildSystemsReportXmlAction();
        action.setReportId(reportId);
        action.setReportKeySigning(true);
        action.setApproverName(approverName);
        action.setApproverComments(approverSystemsComments);
        action.executeNoTransaction();

        systemsReportContentFile = action.getReportContentFile();
        systemsReportSignatureFile = action.getReportSignatureFile();
    }

    private void markDeltasForPregeneration(IBMReportBO reportBO) throws SlmException {
        MarkReportsForDeltaPregenerationAction markAction = new MarkReportsForDeltaPregenerationAction();
        markAction.setCustomerId(reportBO.getCustomerId());
        // Marking starts from the end of the signed report's period.
        markAction.setStartDate(reportBO.getPeriodEnd());
        markAction.executeNoTransaction();
    }

    /**
     * Checks that the report can be signed.
     * If the bo is null, the method loads it.
     * 
     * @param bo
     *            The BO of the report to sign (if bo is null, the report
     *            is loaded by reportId).
     * @throws SlmException
     */
    private void validate(IBMReportBO bo) throws SlmException {
        // The checks run in a fixed order, and the first failure decides the error code: missing
        // id CODIF8001E, signed CODIF8099E, running CODIF8010E, signing unavailable CODIF8100E,
        // systems reporting mismatch CODIF8155E.
        trace.entry("validate");

        if (reportId == null) {
            throw new SlmException("CODIF8001E");
        }

        // Reassigning bo only changes the local parameter. The caller's reference is not replaced.
        if (bo == null) {
            bo = new IBMReportBO();
            bo.load(reportId.longValue());
        }

        if (bo.isSigned()) {
            throw new SlmException("CODIF8099E");
        }

        if (bo.isRunning()) {
            throw new SlmException("CODIF8010E");
        }

        if (!bo.isSigningAvailable()) {
            throw new SlmException("CODIF8100E");
        }

        if (systemsReportingUnexpectedlyChanged()) {
            throw new SlmException("CODIF8155E");
        }

        trace.exit("validate");
    }

    private boolean systemsReportingUnexpectedlyChanged() throws SlmException {
        trace.entry("systemsReportingUnexpectedlyChanged");

        GetControlValueAction action = new GetControlValueAction();
        action.setCustomerId(customerId);
        action.setName("STG_REPORTING_ENABLED");
        action.executeNoTransaction();

        trace.exit("systemsReportingUnexpectedlyChanged");

        // Boolean.valueOf is true only for "true" in any case. A missing or other value counts as
        // disabled.
        return systemsReportingEnabled != Boolean.valueOf(action.getValue())
                .booleanValue();
    }

    private void saveReportDescription(AuditReportDescriptionBean reportDescription)
            throws SlmException {
        trace.entry("saveReportDescription");

        IBMReportDescBO bo = new IBMReportDescBO();

        bo.setReportId(reportId);
        bo.setPvuTableVersion(reportDescription.getPvuTableVersion());
        bo.setSwCatalogVersion(reportDescription.getSwCatalogVersion());
        bo.setNumberOfDiscoveredSystems(reportDescription
                .getNumberOfDiscoveredSystems());
        bo.setNumberOfExcludedDiscoveredSystems(reportDescription
                .getNumberOfExcludedDiscoveredSystems());
        bo.setNumberOfSystemsWithoutAgents(reportDescription
                .getNumberOfSystemsWithoutAgents());
        bo.setTierTableVersion(reportDescription.getTierTableVersion());

        bo.save();

        trace.exit("saveReportDescription");
    }

    /**
     * @param reportId
     *            the reportId to set
     */
    public void setReportId(final long reportId) {
        // The primitive is boxed, so reportId is never null after this call. The null check in
        // validate only catches the case where the setter was never called.
        trace.entry("setReportId(" + reportId + ")");

        this.reportId = reportId;

        trace.exit("setReportId");
    }

    /**
     * @param approverName
     *            the approverName to set
     */
    public void setApproverName(final String approverName) {
        trace.entry("setApproverName(" + approverName + ")");

        this.approverName = approverName;

        trace.exit("setApproverName");
    }

    /**
     * @param approverComments
     *            the approverComments to set
     */
    public void setApproverComments(final String approverComments) {
        trace.entry("setApproverComments(" + approverComments + ")");

        this.approverComments = approverComments;

        trace.exit("setApproverComments");
    }

    /**
     * @param approverSystemsComments
     *            the approverSystemsComments to set
     */
    public void setApproverSystemsComments(final String approverSystemsComments) {
        trace.entry("setApproverSystemsComments(" + approverSystemsComments
                + ")");

        this.approverSystemsComments = approverSystemsComments;

        trace.exit("setApproverSystemsComments");
    }

    /**
     * @param systemsReportingEnabled
     *            the systemsReportingEnabled to set
     */
    public void setSystemsReportingEnabled(
            final boolean systemsReportingEnabled) {
        trace.entry("setSystemsReportingEnabled(" + systemsReportingEnabled
                + ")");

        this.systemsReportingEnabled = systemsReportingEnabled;

        trace.exit("setSystemsReportingEnabled");
    }
}
