/*
 * Builds the data for the product details PDF report from a ProductDetailsPanelBean. fetchData
 * reads the product id and name from the request, loads the bean, applies any table filter and
 * sort criteria, and refuses the report when too many rows remain. It then widens the row range to
 * all rows and rethrows any error queued in the bean. getBeans and getParameters read that same
 * bean, so fetchData must run first or they fail on a null bean.
 */
package com.ibm.license.mgmt.ui.software;

import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.report.IReportDataProvider;
import com.ibm.license.mgmt.ui.report.IRowCursor;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.report.ResultSet;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.ItemDescriptor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ProductDetailsDataProvider implements IReportDataProvider {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	// report id
	private static final String REPORT_NAME = "ProductDetailsReport";
	/**
	 * Map key for the product name; 431's key is used in both the beans map and the parameters
	 * map.
	 */
	private static final String PARAM_KEY_PRODUCT_NAME = "paramProductName";
	private static final String PARAM_KEY_IS_HSID = "paramIsHSId";
	
	/**
	 * Set only by fetchData; every later call reads it.
	 */
	private ProductDetailsPanelBean productDetailsPanelBean;
	private String productName;
	private Locale locale;

	/*
	 * Trace stuff
	 */
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			ProductDetailsDataProvider.class);

	/*
	 * Message stuff: MessageFeeder for statically logging exceptions and
	 * warnings.
	 */
	private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(
			ProductDetailsDataProvider.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#fetchData(java.util.Map,java.util.Locale)
	 */
	public void fetchData(Map<String, String> pRequestParameters,
			Locale pLocale) throws ReportException {
		tracer.entry("fetchData");

		// store locale
		locale = pLocale;

		// solve the URL parameters
		int productId = 0;
		// get product id - key
		productId = Integer.parseInt(pRequestParameters.get("prodid"));
		// get product name
		productName = pRequestParameters.get("prdnam");

		// create and initialize bean
		productDetailsPanelBean = new ProductDetailsPanelBean(productId,
				productName, null, locale);

		// load data
		productDetailsPanelBean.load();

		// extract filter and sort criteria
		ColumnFilterDescriptor[] filters = null;
		// A failure to read filter or sort criteria is traced and logged but not rethrown, so the
		// report goes on with null criteria for that part.
		try {
			filters = ReportSupport.extractTableFilterCriteria(
					"productDetails", pRequestParameters,
					REPORT_NAME);
		} catch (ReportException re) {
			tracer.jerror("fetchData", re);
			feeder.log(re);
		}

		ColumnSortDescriptor[] sort = null;
		try {
			sort = ReportSupport.extractTableSortCriteria(
					"productDetails", pRequestParameters,
					REPORT_NAME);
		} catch (ReportException re) {
			tracer.jerror("fetchData", re);
			feeder.log(re);
		}

		productDetailsPanelBean
				.setTableProductInstancesSortCriteria(sort);

		productDetailsPanelBean
				.setTableProductInstancesFilterCriteria(filters);

		// check filtered row count against the pdf row limit
		int limitNumberPdfRows = ReportSupport.getMaxPdfRows();
		// The check runs after the filters are set, so it counts only the filtered rows; with a
		// limit of 5000, 5001 filtered rows throw CODUI4011W with 5000 as its argument.
		if (productDetailsPanelBean
				.getTableProductInstancesFilteredRowCount() > limitNumberPdfRows) {
			tracer.jlog("fetchData",
					"Generating report "
							+ REPORT_NAME
							+ " is failed. Maximum number of rows ("
							+ limitNumberPdfRows
							+ ") to create pdf was exceeded.");
			throw new ReportException("CODUI4011W", new Object[] { Integer.valueOf(
					limitNumberPdfRows) });
		}

		// set the range of rows that will be retrieved from panel's backing
		// beans
		productDetailsPanelBean.setTableProductInstancesRowsToBeRetrieved(0,
				Integer.MAX_VALUE);

		// processing of exceptions
		ReportSupport.rethrowBeanException(productDetailsPanelBean
				.getMessageQueue());

		tracer.exit("fetchData");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getBeans()
	 */
	public Map getBeans() {
		tracer.entry("getBeans");

		// The cursor holds no rows itself; each fetch asks the bean for row index, and the count
		// is the filtered count, so the report sees only filtered rows.
		IRowCursor rc = new IRowCursor() {

			public ItemDescriptor[] fetchRow(int index) {
				return productDetailsPanelBean
						.getTableProductInstancesRowAt(index);
			}

			public int getRowCount() {
				return productDetailsPanelBean
						.getTableProductInstancesFilteredRowCount();
			}
		};

		ResultSet productDetails = new ResultSet(rc);

		HashMap<String,Object> beans = new HashMap<String,Object>();
		beans.put(PARAM_KEY_IS_HSID, productDetailsPanelBean
				.isHSId());
		// The "productDetails" key must match the table name passed to ReportSupport, which is the
		// same string used for the filter and sort criteria.
		beans.put("productDetails",
				productDetails);

		// extract and apply filters to pdf
		String[][] filterTable = (String[][]) null;
		ColumnDescriptor[] ds = productDetailsPanelBean
				.getTableProductInstancesRowStructure();
		ColumnFilterDescriptor[] fs = productDetailsPanelBean
				.getTableProductInstancesFilterCriteria();
		// The "filters" entry is added only when the expression is built; on a ReportException the
		// map has no "filters" key at all.
		try {
			filterTable = ReportSupport.extractFilterExpression(
					"productDetails", ds, fs, locale);
			beans.put("filters", filterTable);
		} catch (ReportException re) {
			tracer.jerror("fetchData", re);
			feeder.log(re);
		}

		tracer.exit("getBeans");
		return beans;
	}

	/**
	 * Returns the product name from the request, which may be null if "prdnam" was absent, and the
	 * HS id flag read from the bean.
	 */
	public Map getParameters() {
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put(PARAM_KEY_PRODUCT_NAME, productName);
		params.put(PARAM_KEY_IS_HSID, productDetailsPanelBean
				.isHSId());
		return params;
	}

	/**
	 * Only this one role name is allowed to run the report.
	 */
	public String[] getRolesAllowed() {
		return new String[] { "all_authenticated_lmt_users" };
	}

}
