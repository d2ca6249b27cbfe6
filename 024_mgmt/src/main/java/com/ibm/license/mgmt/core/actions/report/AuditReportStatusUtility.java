package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

public class AuditReportStatusUtility {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /** Trace feeder */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AuditReportStatusUtility.class);
    
    /**
     * Filling conversion
     */
    static void  fillAuditReportStatusBean(AuditReportStatusBean bean, IBMReportBO bo) throws SlmException{
        trace.entry("fillAuditReportStatusBean");
        bean.setReportId(bo.getReportId());
        if(bo.getPeriodBegin() != null){
            bean.setPeriodBegin(bo.getPeriodBegin().getTime());
        }
        if(bo.getPeriodEnd() != null){
            bean.setPeriodEnd(bo.getPeriodEnd().getTime()); 
        }
        if (bo.getSignatureDate()!= null) {
           bean.setSignatureDate(bo.getSignatureDate().getTime());
        }
        bean.setApprover(bo.getApprover());
        bean.setComment(bo.getComment());
        bean.setSystemsComment(bo.getStgComment());
        
        // status codes: 1 signed, 8 being signed, 6 running, 3 view only, 2 not run,
        // 4 not contiguous, 5 previous report not signed, 7 waiting
        if (bo.isSigned()) {
            bean.setStatus(1);
        } else if (bo.isBeingSigned()) {
            bean.setStatus(8);
        } else if (bo.isRunning()) {
            bean.setStatus(6);
        } else if (bo.isViewOnly()) {
            bean.setStatus(3);
        } else if (bo.isSpecialFlagSet()
        // special case: report was partially run but never signed,
        // and now we want to launch it again
        && IBMReportBO.isFirstReport(bo.getPeriodBegin())
        //it is the first report
        && DB2Utility.isSameDay(bo.getPeriodBegin(), IBMReportBO.getReportingStartDay())
        // and its period begins at the reporting start date
                && bo.isContiguousReport()
                // no gap in time and the first report exists
                && !bo.isWaiting()) {
        // Reached only for a first report that starts on the reporting start day, has the special
        // flag, is contiguous and is not waiting. It is offered to run again as 2 before the
        // contiguity and previous-signature checks below.
        bean.setStatus(2);
        } else if (!bo.isContiguousReport()) {
        bean.setStatus(4);
        } else if (!bo.isPreviousReportSigned()) {
        bean.setStatus(5);
        } else if (bo.isWaiting()){
                bean.setStatus(7);
        }
        else{
        	// Fallback: the report is contiguous, the previous report is signed and nothing is
        	// pending, so it can be run.
        	bean.setStatus(2);
        }
        
        bean.setVersion(bo.getVersion());
        bean.setDeltaStatus(bo.getDeltaStatus());
        
        trace.exit("fillAuditReportStatusBean");
    }
}
