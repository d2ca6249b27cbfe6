/*
 * Report data provider for the RVU audit details report, using the same bean and parameter keys as
 * AuditReportDetailsDataProvider. Its fetchData loads the locale's bundle, turns a blank group
 * name into null and rejects a request that has no rptid. It reads no report data, and getBeans
 * and getParameters hand out whatever the product, PID, service, agent and title fields hold,
 * which this class never assigns.
 */
package com.ibm.license.mgmt.ui.pvu;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentsWithInconsistentSwScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;
import com.ibm.license.mgmt.ui.report.IReportDataProvider;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.util.ProductPidsBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class AuditReportDetailsRVUDataProvider implements IReportDataProvider, AuditReportSummaryElement {
    @SuppressWarnings("unused")
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";

    private ResourceBundle bundle;

    /**
     * Appears only in the trace message for a missing rptid.
     */
    private String reportName = "RVUAuditReportDetails";

    private static final String PRODUCTS_BEAN_NAME = "products";

    private static final String PRODUCT_PIDS_BEAN_NAME = "pids";

	private static final String AGENTS_WITH_INCONSICTENT_SW_SCAN_BEAN_NAME = "agentsWithInconsistentSwScanBean";

	private static final String REPORT_SERVICE = "reportService";

    private static final String PARAM_TITLE = "paramTitle";

    private static final String PARAM_TITLE_LABEL = "BIRT.ReportName"; //$NON-NLS-1$

    private static final String PARAM_TITLE_LABEL_REPORT_GROUP = "BIRT.ReportNameWithReportGroup"; //$NON-NLS-1$

    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(AuditReportDetailsRVUDataProvider.class);

    private ProductPidsBean[] pids;

    private String paramTitle;

    private String reportGroupName;

    private AuditReportSummaryProductBean[] productSummaryBeans;

	private IReportService reportService;
	
	private AgentsWithInconsistentSwScanBean agentsWithInconsistentSwScanBean;

    @Override
    public void fetchData(Map<String, String> parameters, Locale locale) throws ReportException {
    	
        bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.pvu.AuditReportSummary", locale);
        
        this.reportGroupName = parameters.get("rptgrname");
        // replace empty string with null, so that report can check it properly
        if(this.reportGroupName != null && this.reportGroupName.trim().length()==0){
            this.reportGroupName = null;
        }
        
        String strReportId = parameters.get("rptid");
        // Only presence is checked here; the value is not parsed, so a non-numeric rptid passes.
        if (strReportId == null) {
            tracer.jerror("fetchData", new Throwable("Retrieving report parameter: "
                + "rptid" + " failed for report " + this.reportName));

            // Same message code that the details provider uses for a missing rptid.
            throw new ReportException("CODUI7005E", null);
        }

    }

    @Override
    public Map<String, Object> getBeans() {
        // Built fresh on each call, with the same four keys as the details provider.
        Map<String, Object> beans = new HashMap<String, Object>();

        beans.put(PRODUCTS_BEAN_NAME, this.productSummaryBeans);
        beans.put(PRODUCT_PIDS_BEAN_NAME, this.pids);
        beans.put(REPORT_SERVICE, this.reportService);
		beans.put(AGENTS_WITH_INCONSICTENT_SW_SCAN_BEAN_NAME, agentsWithInconsistentSwScanBean);
		
        return beans;
    }

    @Override
    public Map<String, Object> getParameters() {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put(PARAM_TITLE, this.paramTitle);

        return params;
    }

    @Override
    public String[] getRolesAllowed() {
        // Same single role as the details provider, returned in a new array on each call.
        return new String[] { "all_authenticated_lmt_users" };
    }

}
