/*
 * Gathers the data for an audit report details view. fetchData reads the request parameters, loads
 * the report's products from the report service, and looks up PIDs and part numbers for each
 * product through the static getPids. It then builds a localized title from the report period and
 * fetches the agents with inconsistent scans for that period. The results stay in instance fields
 * that getBeans and getParameters expose under fixed keys, so fetchData must finish before either
 * is called. A report version of "7.1" changes the report name, the service call used for
 * products, and how product names are shown.
 */
package com.ibm.license.mgmt.ui.pvu;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.TimeZone;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentsWithInconsistentSwScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductDetailsBean;
import com.ibm.license.mgmt.ui.report.IReportDataProvider;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.PidAndPassportsBean;
import com.ibm.license.mgmt.ui.util.ProductPidsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

public class AuditReportDetailsDataProvider implements IReportDataProvider, AuditReportSummaryElement {
    @SuppressWarnings("unused")
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";

    private ResourceBundle bundle;

    /**
     * Used only in trace messages and passed to getPids for its trace; fetchData replaces it for
     * version "7.1" reports.
     */
    private String reportName = "AuditReportDetails";

    private static final String PRODUCTS_BEAN_NAME = "products";

    private static final String PRODUCT_PIDS_BEAN_NAME = "pids";

	private static final String AGENTS_WITH_INCONSICTENT_SW_SCAN_BEAN_NAME = "agentsWithInconsistentSwScanBean";

	private static final String REPORT_SERVICE = "reportService";

    private static final String PARAM_TITLE = "paramTitle";

    private static final String PARAM_TITLE_LABEL = "BIRT.ReportName"; //$NON-NLS-1$

    private static final String PARAM_TITLE_LABEL_REPORT_GROUP = "BIRT.ReportNameWithReportGroup"; //$NON-NLS-1$

    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(AuditReportDetailsDataProvider.class);

    /**
     * Runs parallel to productSummaryBeans: pids[i] holds the PIDs of productSummaryBeans[i].
     */
    private ProductPidsBean[] pids;

    private String paramTitle;

    private String reportVersion;

    private String reportGroupName;

    private AuditReportSummaryProductBean[] productSummaryBeans;

	private IReportService reportService;
	
	private AgentsWithInconsistentSwScanBean agentsWithInconsistentSwScanBean;

    @Override
    public void fetchData(Map<String, String> parameters, Locale locale) throws ReportException {
        // Loaded on each call for the given locale; it supplies the title pattern read further
        // down.
        bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.pvu.AuditReportSummary", locale);
        
		this.reportVersion = parameters.get("reportVersion");
		
        // report name differs for LMT 7.1 reports
        if (reportVersion.equals("7.1")) {
        	reportName = "AuditReportLMT71Details";
        }

        this.reportGroupName = parameters.get("rptgrname");
        // replace empty string with null, so that report can check it properly
        if(this.reportGroupName != null && this.reportGroupName.trim().length()==0){
            this.reportGroupName = null;
        }
        
        String strReportId = parameters.get("rptid");
        // A missing rptid is logged and reported as CODUI7005E, the same code a non-numeric rptid
        // gets in the catch below.
        if (strReportId == null) {
            tracer.jerror("fetchData", new Throwable("Retrieving report parameter: "
                + "rptid" + " failed for report " + this.reportName));

            throw new ReportException("CODUI7005E", null);
        } else {
            try {
                // Integer.parseInt, not Long.parseLong, is used, so an id beyond int range such as
                // "3000000000" fails with NumberFormatException like a non-numeric one and ends as
                // CODUI7005E.
                long reportId = Integer.parseInt(strReportId);

                reportService = ServiceFactory.getReportService();
                // The size check runs before any field below is assigned, so an oversized report
                // makes no further service calls and leaves with CODUI4012W.
                if (!reportService.isReportPdfEligible(reportId, false)) {
                    tracer.jlog("fetchData", "Generating report " + this.reportName
                        + " is failed. Report is to big to create PDF.");
                    throw new ReportException("CODUI4012W", null);
                }

                Long productId;
                
                tracer.jlog("fetchData", "Fetching audit report data for reportId " + reportId
                        + ", all products - productId parameter was not passed.");
                
                // based on report version call a different service method
                if (this.reportVersion.equals("7.1")) {
			        this.productSummaryBeans = reportService.getAuditReportSummaryProducts(reportId);
                } else {
                    this.productSummaryBeans = reportService.getAuditReportSummarySubcapacityEligibleProducts(reportId);
                }
		        // Sized to the product array so each index pairs a product with its PIDs; a report
		        // with no products leaves both arrays empty.
		        this.pids = new ProductPidsBean[this.productSummaryBeans.length];
			for (int i = 0; i < this.productSummaryBeans.length; i++) {
				productId = Long.valueOf(this.productSummaryBeans[i].getProductId());

			        // update product name for 7.1 reports with version
                    if (this.reportVersion.equals("7.1")) {
	                // For "7.1" the shown name becomes the ComponentNameVersion text built from
	                // name and version, for example from ("X", "2") for product X version 2.
	                this.productSummaryBeans[i].setProductName(getJoinedNameVersion(this.productSummaryBeans[i], locale));
			        }
				// Each product costs one product-service call; a ServiceException there comes out
				// of getPids already turned into a ReportException.
				this.pids[i] = new ProductPidsBean(getPids(productId.longValue(), this.reportName));
				
			}

                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
                // UTC keeps each period bound on the same calendar day whatever the server's
                // default zone; the period values are formatted as epoch milliseconds, which is
                // also how the Date constructor below reads them.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                AuditReportStatusBean reportStatusBean = reportService.getAuditReportById(reportId);
                // autoQuoteApostrophe doubles lone apostrophes so a translated label containing
                // one prints it literally instead of opening a quoted section; the group variant
                // of the label is used only when a group name is present.
                MessageFormat msgFormat = new MessageFormat(MessageFormat.autoQuoteApostrophe(bundle
                    .getString((this.reportGroupName == null ? PARAM_TITLE_LABEL : PARAM_TITLE_LABEL_REPORT_GROUP))), locale);

                // Argument {0} is the period start date, {1} the end date, and {2} the group name,
                // or an empty string when there is none.
                this.paramTitle = msgFormat.format(new Object[] {
                    dateFormat.format(Long.valueOf(reportStatusBean.getPeriodBegin())),
                    dateFormat.format(Long.valueOf(reportStatusBean.getPeriodEnd())),
                    this.reportGroupName == null ? "" : this.reportGroupName });
                
            		// The agent data covers the same period as the title, passed as Date objects
            		// built from the same millisecond values.
            		this.agentsWithInconsistentSwScanBean = reportService
                    .getAgentsWithInconsistentSwScanData(new Date(reportStatusBean.getPeriodBegin()),
                    		new Date(reportStatusBean.getPeriodEnd()));

            } catch (NumberFormatException nfe) {
                tracer.jlog("callingMethod",
                    "Parsing report data provider parameters failed for report " + this.reportName);
                tracer.jerror("fetchData", nfe);
                // Any NumberFormatException raised in the try, not only one from rptid, maps to
                // CODUI7005E.
                throw new ReportException("CODUI7005E", null);
            } catch (ServiceException e) {
                tracer.jlog("fetchData", "Fetching data failed for report " + this.reportName);
                tracer.jerror("fetchData", e);
                // Service failures keep their message code and parameters, so the caller receives
                // the service's own message.
                throw new ReportException(e.getMessageCode(), e.getMessageParameters());
            }
        }

    }

    @Override
    public Map<String, Object> getBeans() {
        // A new map is built on each call, but it holds the field arrays themselves, so changes
        // made through a returned array show up in later calls.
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
        // A new array is returned on each call, so a caller that alters it does not affect later
        // results.
        return new String[] { "all_authenticated_lmt_users" };
    }

    /**
     * Builds one PidAndPassportsBean per PID of the product, each holding three parallel arrays of
     * equal length: part numbers, their descriptions and import flags. A product with no PIDs
     * yields an empty array, and a service failure becomes a ReportException with the same code
     * and parameters.
     */
    public static PidAndPassportsBean[]
                                      getPids(long productId, String reportName) throws ReportException {
        IProductService productService = ServiceFactory.getProductService();
        ProductDetailsBean pdb;

        try {
            pdb = productService.getProductPidsAndPassportAdvantageNumbers(productId);
        } catch (ServiceException e) {
            tracer.jlog("getPids", "Failed to load product details in report " + reportName);
            tracer.jerror("fetchData", e);
            throw new ReportException(e.getMessageCode(), e.getMessageParameters());
        }

        ArrayList<PidAndPassportsBean> tmpPids = new ArrayList<PidAndPassportsBean>();
        ArrayList<String> tmpPartNumbers;
        ArrayList<String> tmpComments;
        ArrayList<Boolean> tmpIsImported;

        // Per PID the bean holds its part numbers with their descriptions; it carries no import
        // flag, so no part number is marked as imported.
        Dictionary<String, Dictionary<String, String>> details = pdb.getProductDetails();
        // The set keeps the dictionary's enumeration order, so the beans come out in that order.
        Set<String> pid = new LinkedHashSet<String>(Collections.list(details.keys()));
        for (String currentPid : pid) {

            // New lists are created for each PID, because each bean takes its own arrays.
            tmpPartNumbers = new ArrayList<String>();
            tmpComments = new ArrayList<String>();
            tmpIsImported = new ArrayList<Boolean>();

            Dictionary<String, String> info = details.get(currentPid);
            for (String partNo : Collections.list(info.keys())) {
                String comment = info.get(partNo);
                Boolean isImported = Boolean.FALSE;

                tmpPartNumbers.add(partNo);
                tmpComments.add(comment);
                tmpIsImported.add(isImported);
            }

            // For example, a PID with part numbers A and B gives three arrays of length two, with
            // flags {false, false}.
            tmpPids.add(new PidAndPassportsBean(currentPid, tmpPartNumbers.toArray(new String[tmpPartNumbers
                .size()]), tmpComments.toArray(new String[tmpComments.size()]),
                tmpIsImported.toArray(new Boolean[tmpIsImported.size()])));

        }

        return tmpPids.toArray(new PidAndPassportsBean[tmpPids.size()]);
    }

    /**
     * Returns the product name joined with its version.
     */
    String getJoinedNameVersion(AuditReportSummaryProductBean bean, Locale locale) {
       // The text comes from the shared message key ComponentNameVersion, with the name as
       // argument {0} and the version as {1}, localized for the given locale.
       return CommonMessages.getMessage("ComponentNameVersion", new Object[] {bean.getProductName(), bean.getProductVersion()}, locale);
    }
}
