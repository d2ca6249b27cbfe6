package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.IBMReportDetailsBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;
import com.ibm.license.mgmt.util.system.Version;

/**
 * This is the base action for the actions handling delta-based audit report requests.
 * 
 * <p>
 * This abstract action provides methods for:
 * </p>
 * <ul>
 *     <li>Ensuring the delta-based audit reporting limitations are being respected</li>
 *     <li>Finding the latest signed audit report of the customer of a chosen report</li>
 *     <li>Finding the charged servers for a given product for a given audit report</li>
 *     <li>Checking whether charged server data differs between two audit reports</li>
 *     <li>Checking that the chosen report can be created, being aware of the delta limitations, and that
 *     the regeneration flag of the report is set (for those report actions which require it)</li>
 * </ul>
 */
public abstract class AbstractReportDeltaAction extends AbstractAction {
	
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    
    /**
     * Report OID.
     */
    protected long reportId;
    
    /**
     * Does all work common to all actions handling delta-based audit reports.
     * 
     * <ul>
     *     <li>Does the validation common to all actions handling delta-based audit reports</li>
     *     <li>Calls the action-specific work using {@link #doValidatedAction()} method</li>
     * </ul>
     * 
     * @throws SlmException if any error should occur
     * @see AbstractAction#doAction()
     */
    @Override
    protected void doAction() throws SlmException {
        // Every subclass action first rejects a report that is still being generated, so
        // doValidatedAction never sees a running report.
        validateReportNotRunning();

        doValidatedAction();
    }

    
    /**
     * Does all work specific to action.
     * 
     * <p>
     * This method is called within {@link #doAction()} method by the actions
     * handling delta-based audit reports.
     * </p>
     * 
     * @throws SlmException if any error should occur
     */
    protected abstract void doValidatedAction() throws SlmException;
        

    /**
     * Gets the newest signed audit report of the customer of the 'current report' 
     * with the given id, if any.
     * 
     * @return The newest signed audit report of the customer of the 'current report', 
     *         or <code>null</code> if it doesn't exist
     * @throws SlmException if any exception should occur
     */
    protected IBMReportBO getLastSignedAuditReport() throws SlmException {
        // The current report is loaded only to find its customer. Returns null when that customer
        // has no signed report.
        trace.entry("getLastSignedAuditReportId");

        IBMReportBO currentReport = new IBMReportBO();
        currentReport.load(reportId);
        
        IBMReportBO latestSignedReport = IBMReportBO.getLastSignedReport(currentReport.getCustomerId());
        
        trace.exit("getLastSignedAuditReportId");
        
        return latestSignedReport;
    }
    
    /**
     * Gets the charged servers for a single product for a given report.
     * 
     * @param reportId The id of the selected delta-based audit report
     * @param productId The id of the selected product
     * 
     * @return The array of AuditReportDetailsServerBean beans representing the charged servers for the given product
     * @throws SlmException
     */
    protected AuditReportDetailsServerBean[] getServersForProduct(long reportId, long productId) throws SlmException {
    	trace.entry("getServersForProduct(" + reportId + ", " + productId + ")");
        IBMReportBO report = new IBMReportBO();
        report.load(reportId);
        
        // Servers are looked up by product and by the loaded report's begin and end period. The
        // reportId itself is not passed to the query.
        AuditReportDetailsServerBean[] result = IBMReportDetailsBO.findServersForProduct
                (
                		productId, 
                		report.getPeriodBegin(), 
                		report.getPeriodEnd(), 
                		null
                );
        trace.exit("getServersForProduct(" + reportId + ", " + productId + ")");
        return result;
    }
    
    /**
     * Checks whether two charged servers' data differ
     * 
     * @param newServer The new server data
     * @param oldServer The old server data
     * @return <code>true</code> if the new server data differs from the old server data
     */
    protected boolean serversDiffer(AuditReportDetailsServerBean newServer, AuditReportDetailsServerBean oldServer) {
        // Only the charged entity and the four sub-capacity values count as a difference; any
        // other server fields are ignored.
        return (
                (newServer.getChargedEntityId() != oldServer.getChargedEntityId())
                || (newServer.getPvuSubCapacityLimit() != oldServer.getPvuSubCapacityLimit())
                || (newServer.getPvuSubCapacity() != oldServer.getPvuSubCapacity())
                || (newServer.getCpuCoresSubCapacityLimit() != oldServer.getCpuCoresSubCapacityLimit())
                || (newServer.getCpuCoresSubCapacity() != oldServer.getCpuCoresSubCapacity())
                );
    }
    
    
    
    /**
     * Checks that the chosen report is not currently running.
     * 
     * @throws SlmException if any error should occur or the report 
     *         is still being generated
     */
    private void validateReportNotRunning() throws SlmException {
        trace.entry("validateReportNotRunning");
        
        IBMReportBO report = new IBMReportBO();
        report.load(reportId);
        
        // A running report is rejected with CODIF8010E.
        if (report.isRunning())
            throw new SlmException("CODIF8010E");
        
        trace.exit("validateReportNotRunning");
    }

    /**
     * Makes sure that there exists a signed report that can be compared to the given report 
     * (that is, the last signed audit report of the customer was generated with a version 7.2.2 or later).
     * 
     * @throws SlmException if any error should occur or such report doesn't exist 
     */
    protected void validateSignedComparableReportExists() throws SlmException {
        trace.entry("validateSignedComparableReportExists");
    
        // Two checks run in order: no signed report for the customer gives CODIF8095E, and a
        // signed report of an older version gives CODIC0018I.
        IBMReportBO lastSignedAuditReport = getLastSignedAuditReport();
        
        if (lastSignedAuditReport == null) 
            throw new SlmException("CODIF8095E");

        // if audit report is older than 7.2.2 then it is incomparable with delta
        if (Version.compareVersion(lastSignedAuditReport.getVersion(), "7.2.2") < 0)
            throw new SlmException("CODIC0018I");
        
        trace.exit("validateSignedComparableReportExists");
    }
    
    /**
     * Makes sure that the chosen report has delta-based data generated.
     * 
     * <p>
     * This method is used for actions which require delta-based data to be available in the 
     * chosen report
     * </p>
     * 
     * @throws SlmException if error happens or the report has null
     *         (unknown) or negative regeneration flag, or the report has regeneration flag > 0, 
     *         which indicates the report hasn't been generated yet or has just been
     *         requested to be regenerated
     */
    protected void ensureDeltaRequestedAndGenerated() throws SlmException {
        trace.entry("ensureDeltaRequestedAndGenerated");
        
        // Ensure the report has delta-based data
        Integer flag = IBMReportBO.selectRegenerationFlag(reportId);

        // Only a flag of exactly 0 passes. Null or negative gives CODDB3013E, and any positive
        // value (pending or not yet regenerated) gives CODIF8110E.
        if ( (flag == null) || (flag < 0) ) {
            // This shouldn't happen
            trace.jlog("ensureDeltaRequestedAndGenerated", "ERROR: unexpected value of the report regeneration flag.");
            throw new SlmException("CODDB3013E");
        }
        else { 
            // If flag (regeneration attempts) is greater than 0 the
            //     report has been requested to regenerate (i.e. pending) or it hasn't been regenerated yet
            // If flag is 0 everything is OK (the report has delta-based data)
            if (flag > 0) {
                throw new SlmException("CODIF8110E");
            }
        }
        
        trace.exit("ensureDeltaRequestedAndGenerated");
    }

    /**
     * Gets the value of change based on the new and old value passed.
     * 
     * @param oldValue Old value. 
     * @param newValue New value. 
     * @return The change value. Null if both old and new value are null.
     */
    public static Integer getChange(Integer oldValue, Integer newValue) {
        // A null value counts as zero unless both are null. For example, 5 to 8 gives 3, null to 4
        // gives 4, and 6 to null gives -6.
        if (oldValue == null && newValue == null)
            return null;
        if (oldValue == null)
            return newValue;
        if (newValue == null)
            return -oldValue;
        
        return newValue - oldValue;
    }

    /**
     * Converts int optional to Integer
     * 
     * @param optInt int optional to convert
     * @return Object of class Integer corresponding to given optional. 
     * 		   If value is optionally absent (value is -1), <code>null</code> is returned.
     */
    protected static Integer optInt2Integer(int optInt) {
        // Only -1 marks an absent value. Every other int, including other negatives, is returned
        // boxed.
        if (optInt == -1)
            return null;
        else
            return optInt;
    }

    public long getReportId() {
        return reportId;
    }

    /**
     * Must be set before doAction, because the running check and every helper load the report by
     * this id.
     */
    public void setReportId(long reportId) {
        this.reportId = reportId;
    }
}
