/*
 * Signs a report that is not yet signed. It validates the report and reads its description, then
 * locks the report's time period and a single-instance lock. Under the data-model monitor it
 * builds the PVU XML, and also the systems XML when systems reporting is enabled. It then
 * re-validates, signs with the generated files, saves the description and replaces the last-signed
 * maximum values for the report period. The finally block releases both locks and deletes every
 * generated file whether signing succeeded or failed. Delta pregeneration is marked only when no
 * exception escaped. Callers set the report id, approver fields and systems flag before running
 * the action.
 */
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

/**
 * Sign generated report.
 */
public class SignAuditReportAction
extends AbstractReportAction {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Boxed so that validate can detect a report id that was never set.
     */
    private Long reportId;
    private String approverName;
    private String approverComments;
    /**
     * Defaults to true. It must equal the STG_REPORTING_ENABLED control value or validate throws,
     * and it decides whether the systems XML and systems maximum values are produced.
     */
    private boolean systemsReportingEnabled = true;
    private String approverSystemsComments;
    /**
     * The four files are filled in by the build helpers and deleted in the finally block; systems
     * files stay null when systems reporting is disabled.
     */
    private File reportContentFile = null;
    private File reportSignatureFile = null;
    private File systemsReportContentFile = null;
    private File systemsReportSignatureFile = null;

    @Override
    protected void doAction()
    throws SlmException {
        trace.entry("doAction");

        IBMReportBO irBO = new IBMReportBO();

        irBO.load(reportId.longValue());

        // The first check happens before any lock is taken, so a report that cannot be signed is
        // rejected without locking anything.
        validate(irBO);

        // The description is read before signing and saved only after signReport succeeds.
        GetAuditReportDescriptionAction getARDescAction = new GetAuditReportDescriptionAction(reportId);
        getARDescAction.executeNoTransaction();
        AuditReportDescriptionBean arDesc = getARDescAction.getAuditReportDescription();

        TimePeriodLockBO.lockTimePeriodForReport(irBO);

        // Lock current instance
        LockSingleton singleton = LockSingleton.getInstance();
        // The result is kept so the finally block unlocks only a lock this call actually acquired.
        boolean lockSuccess = singleton.lock((short) 1);

        try {
        	// Throwing inside the try still runs the finally block, which releases the time-period
        	// lock.
        	if(!lockSuccess) throw new SlmException("CODIF8143E");

        	// lock data model
            MergeDataStepLockSingleton mdlLock = MergeDataStepLockSingleton.getInstance();
            // Every build runs while holding the monitor of the shared MergeDataStepLockSingleton
            // instance, so it does not interleave with other code synchronizing on that object.
            synchronized(mdlLock){
	            buildPvuReportXml();
	            if (this.systemsReportingEnabled) {
	                buildStgReportXml();
	            }
            }

            // The report is reloaded and checked again after the XML is built, so a report signed
            // or changed meanwhile is rejected before signReport.
            irBO.load(reportId.longValue());
            validate(irBO);

            // When systems reporting is disabled, the two systems file fields are still null here
            // and are passed as null.
            irBO.signReport(this.approverName, this.reportContentFile, this.reportSignatureFile, this.approverComments, this.systemsReportContentFile, this.systemsReportSignatureFile, this.approverSystemsComments);

            saveReportDescription(arDesc);

            java.util.Date periodBegin = irBO.getPeriodBegin();
            java.util.Date periodEnd = irBO.getPeriodEnd();
			LastSignedMaxBO.replaceFormerPvuMaxsWithMaxsForPeriod(periodBegin, periodEnd);
			LastSignedMaxBO.updateNodeProductAggregation(periodBegin, periodEnd);
            //check parameter related to Systems Reporting (If it is not the case, don't generate the maxs for the stg report)
            if (this.systemsReportingEnabled) {
            	// Runs only when systems reporting is enabled, matching whether the systems XML
            	// was built.
            	LastSignedMaxBO.replaceFormerStgMaxsWithMaxsForPeriod(periodBegin, periodEnd);
            }

        } finally {
            if(lockSuccess) singleton.unlock();
            TimePeriodLockBO.unlockTimePeriodForReport(irBO);

            // Each generated file is deleted once signing has used it; the boolean result of
            // delete is not checked.
            if (this.reportContentFile != null) {
                reportContentFile.delete();
            }
            if (this.reportSignatureFile != null) {
                reportSignatureFile.delete();
            }
            if (this.systemsReportContentFile != null) {
                systemsReportContentFile.delete();
            }
            if (this.systemsReportSignatureFile != null) {
                systemsReportSignatureFile.delete();
            }
        }

        // Mark reports for delta reports pregeneration
        markDeltasForPregeneration(irBO);

        trace.exit("doAction");
    }

    /**
     * Builds the signed PVU report XML within the current action and records its content and
     * signature files for signReport and later deletion.
     */
    private void buildPvuReportXml()
    throws SlmException {
        BuildAuditReportXmlAction buildReportAction = new BuildAuditReportXmlAction();
        buildReportAction.setReportId(this.reportId);
        buildReportAction.setReportKeySigning(true);
        buildReportAction.setApproverName(this.approverName);
        buildReportAction.setApproverComments(this.approverComments);
        buildReportAction.executeNoTransaction();
        this.reportContentFile = buildReportAction.getReportContentFile();
        this.reportSignatureFile = buildReportAction.getReportSignatureFile();
    }

    private void buildStgReportXml()
    throws SlmException {
        BuildSystemsReportXmlAction buildReportAction = new BuildSystemsReportXmlAction();
        buildReportAction.setReportId(this.reportId);
        buildReportAction.setReportKeySigning(true);
        buildReportAction.setApproverName(this.approverName);
        // Differs from the PVU build by passing the systems comments instead of the general
        // approver comments.
        buildReportAction.setApproverComments(this.approverSystemsComments);
        buildReportAction.executeNoTransaction();
        this.systemsReportContentFile = buildReportAction.getReportContentFile();
        this.systemsReportSignatureFile = buildReportAction.getReportSignatureFile();
    }

    private void markDeltasForPregeneration(IBMReportBO irBO)
    throws SlmException {
        MarkReportsForDeltaPregenerationAction markAction = new MarkReportsForDeltaPregenerationAction();
        markAction.setCustomerId(irBO.getCustomerId());
        // Marking starts from the end of the signed period.
        markAction.setStartDate(irBO.getPeriodEnd());
        markAction.executeNoTransaction();
    }

    /**
     * Rejects, in this order, a missing report id, a signed report, a running report, a report not
     * available for signing and a systems-reporting flag that differs from the stored control
     * value; a null irBO is loaded by id first.
     */
    private void validate(IBMReportBO irBO)
    throws SlmException {
        trace.entry("validate");

        if (this.reportId == null) {
            throw new SlmException("CODIF8001E");
        }

        if (irBO == null) {
            irBO = new IBMReportBO();
            irBO.load(reportId.longValue());
        }
        if (irBO.isSigned()) {
            throw new SlmException("CODIF8099E");
        }

        if (irBO.isRunning()) {
            throw new SlmException("CODIF8010E");
        }

        if (!irBO.isSigningAvailable()) {
            throw new SlmException("CODIF8100E");
        }

        if (systemsReportingUnexpectedlyChanged()) {
            throw new SlmException("CODIF8155E");
        }

        trace.exit("validate");
    }

    /**
     * Returns true when the caller's flag differs from the stored control. For example, with the
     * flag true and the value "TRUE", Boolean.valueOf gives true and nothing changed; with a null
     * value it gives false, so the result is true.
     */
    private boolean systemsReportingUnexpectedlyChanged()
    throws SlmException {
        trace.entry("systemsReportingUnexpectedlyChanged");

        GetControlValueAction action = new GetControlValueAction();
        action.setCustomerId(customerId);
        action.setName("STG_REPORTING_ENABLED");
        action.executeNoTransaction();

        trace.exit("systemsReportingUnexpectedlyChanged");
        return systemsReportingEnabled != Boolean.valueOf(action.getValue()).booleanValue();
    }

    /**
     * Copies the description fields gathered before signing into a new IBMReportDescBO for this
     * report and saves it.
     */
    private void saveReportDescription(AuditReportDescriptionBean arDesc)
    throws SlmException {
        trace.entry("saveReportDescription");

        IBMReportDescBO descBO = new IBMReportDescBO();
        descBO.setReportId(this.reportId);
        descBO.setPvuTableVersion(arDesc.getPvuTableVersion());
        descBO.setSwCatalogVersion(arDesc.getSwCatalogVersion());
        descBO.setNumberOfDiscoveredSystems(arDesc.getNumberOfDiscoveredSystems());
        descBO.setNumberOfExcludedDiscoveredSystems(arDesc.getNumberOfExcludedDiscoveredSystems());
        descBO.setNumberOfSystemsWithoutAgents(arDesc.getNumberOfSystemsWithoutAgents());
        descBO.setTierTableVersion(arDesc.getTierTableVersion());
        descBO.save();

        trace.exit("saveReportDescription");
    }

    public void setReportId(long reportId) {
        trace.entry("setReportId(" + reportId + ")");
        // Boxing here lets validate treat an unset id as null.
        this.reportId = Long.valueOf(reportId);
        trace.exit("setReportId");
    }

    public void setApproverName(String approverName) {
        trace.entry("setApproverName(" + approverName + ")");
        this.approverName = approverName;
        trace.exit("setApproverName");
    }

    public void setApproverComments(String approverComments) {
        trace.entry("setApproverComments(" + approverComments + ")");
        this.approverComments = approverComments;
        trace.exit("setApproverComments");
    }

    public void setApproverSystemsComments(String approverSystemsComments) {
        trace.entry("setApproverSystemsComments(" + approverSystemsComments + ")");
        this.approverSystemsComments = approverSystemsComments;
        trace.exit("setApproverSystemsComments");
    }

    public void setSystemsReportingEnabled(boolean systemsReportingEnabled) {
        trace.entry("setSystemsReportingEnabled(" + systemsReportingEnabled + ")");
        this.systemsReportingEnabled = systemsReportingEnabled;
        trace.exit("setSystemsReportingEnabled");
    }
}
