package com.ibm.license.mgmt.ui.software.component;

import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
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

/**
 * Data provider for the installed components detailed report - instances panel.
 * 
 */
public class ComponentInstancesDataProvider implements IReportDataProvider {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$

	private static final String REPORT_NAME = "ProductsByComponentReport"; //NLS_MRI_IGNORE //$NON-NLS-1$
	/**
	 * Request parameter name for the component name that should be displayed in the report title.
	 */
	private static final String PARAM_KEY_COMPONENT_NAME = "paramComponentName"; //NLS_MRI_IGNORE //$NON-NLS-1$
	/**
	 * Request parameter name for the variable determining whether TAD4D version is used.
	 */
	private static final String PARAM_KEY_IS_TAD4D = "paramIsTAD4D"; //NLS_MRI_IGNORE //$NON-NLS-1$

	/**
	 * Data bean of instances panel for the report.
	 */
	private ComponentInstancePanelBean componentInstancesPanelBean;

	/**
	 * Locale used for the report.
	 */
	private Locale locale;
	/**
	 * Component name that is being displayed in the report title.
	 */
	private String componentName;

	/**
	 * Tracer of this class.
	 */
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ComponentInstancesDataProvider.class);

	/**
	 * Message feeder of this class.
	 */
	private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(ComponentInstancesDataProvider.class);

	/**
	 * Fetches data to be presented in the report.
	 * 
	 * @param requestParameters Collection of all parameters passed to the report.
	 * @param locale Locale to be used for the report.
	 * @throws ReportException Exception encountered while fetching data for the report.
	 * 
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#fetchData(java.util.Map, java.util.Locale)
	 */
	public void fetchData(Map<String, String> requestParameters, Locale locale) throws ReportException {
		tracer.entry("fetchData"); //NLS_MRI_IGNORE //$NON-NLS-1$
		this.locale = locale;
		// get request parameters for bean
		int componentId = 0;
		// Throws NumberFormatException if "compid" is missing or not a number; it is unchecked and
		// is not caught here, so it escapes fetchData.
		componentId  = Integer.parseInt(requestParameters.get("compid")); //NLS_MRI_IGNORE //$NON-NLS-1$
		// May be null when "compnam" is absent; it is kept only to be returned from getParameters
		// for the title.
		componentName = requestParameters.get("compnam"); //NLS_MRI_IGNORE //$NON-NLS-1$
		// prepare bean
		componentInstancesPanelBean = new ComponentInstancePanelBean(locale, componentId, componentName);
		componentInstancesPanelBean.load();
		// get sort and filter criteria from request parameters
		ColumnFilterDescriptor[] filters = null;
		// A failure to read filter criteria is logged and generation goes on with filters left
		// null rather than failing the report.
		try {
			filters = ReportSupport.extractTableFilterCriteria("componentInstances", requestParameters, REPORT_NAME); //NLS_MRI_IGNORE //$NON-NLS-1$
		} catch (ReportException re) {
			tracer.jerror("fetchData", re); //NLS_MRI_IGNORE //$NON-NLS-1$
			feeder.log(re);
		}

		// Same handling as for filters: on failure sort stays null and the report is still
		// produced.
		ColumnSortDescriptor[] sort = null;
		try {
			sort = ReportSupport.extractTableSortCriteria("componentInstances", requestParameters, REPORT_NAME); //NLS_MRI_IGNORE //$NON-NLS-1$
		} catch (ReportException re) {
			tracer.jerror("fetchData", re); //NLS_MRI_IGNORE //$NON-NLS-1$
			feeder.log(re);
		}
		// set sort and filter criteria in the bean
		componentInstancesPanelBean.setProductsTableSortCriteria(sort);
		componentInstancesPanelBean.setProductsTableFilterCriteria(filters);
		// verify if there are not too many rows (which could consume too much memory)
		int limitNumberPdfRows = ReportSupport.getMaxPdfRows();
		// Checked after the criteria are set so that the limit applies to the filtered row count,
		// and before any rows are requested so that an oversized report fails without loading
		// them.
		if (componentInstancesPanelBean.getProductsTableFilteredRowCount() > limitNumberPdfRows) {
			tracer.jlog("fetchData", "Generating report " + REPORT_NAME + " is failed. Maximum number of rows (" + limitNumberPdfRows + ") to create pdf was exceeded."); //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$
			throw new ReportException("CODUI4011W", new Object[] { limitNumberPdfRows }); //NLS_MRI_IGNORE //$NON-NLS-1$
		}
		// Start 0 with a count of Integer.MAX_VALUE asks for every filtered row in one page.
		componentInstancesPanelBean.setProductsTableRowsToBeRetrieved(0, Integer.MAX_VALUE);
		//throws an exception if there is any error
		ReportSupport.rethrowBeanException(componentInstancesPanelBean.getMessageQueue());
		tracer.exit("fetchData"); //NLS_MRI_IGNORE //$NON-NLS-1$
	}

	/**
	 * Returns a map of beans accessible from the report.
	 * 
	 * @return Map of beans accessible from the reports.
	 * 
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getBeans()
	 */
	public Map getBeans() {
		// Relies on fetchData having run first; otherwise componentInstancesPanelBean is null and
		// this throws NullPointerException.
		tracer.entry("getBeans"); //NLS_MRI_IGNORE //$NON-NLS-1$
		// cursor - row fetcher
		// Embedded class
		IRowCursor rc = new IRowCursor() {
			/**
			 * Fetch a specific row.
			 * 
			 * @param fetchRowIndex Index of row to return.
			 * @return Returns the row with a given index.
			 * 
			 * @see com.ibm.license.mgmt.ui.report.IRowCursor#fetchRow(int)
			 */
			public ItemDescriptor[] fetchRow(int fetchRowIndex) {
				// Rows are read from the bean when the report asks for them, not copied here.
				return componentInstancesPanelBean.getProductsTableRowAt(fetchRowIndex);
			}

			/**
			 * Return count of rows with given sort and filter criteria.
			 * 
			 * @return Count of rows with given sort and filter criteria.
			 * 
			 * @see com.ibm.license.mgmt.ui.report.IRowCursor#getRowCount()
			 */
			public int getRowCount() {
				return componentInstancesPanelBean.getProductsTableFilteredRowCount();
			}
		};

		// create resultset
		ResultSet rs = new ResultSet(rc);
		// create the beans map
		HashMap<String, Object> beans = new HashMap<String, Object>();
		// The same flag is also returned by getParameters, so the report can read it either as a
		// bean or as a parameter.
		beans.put(PARAM_KEY_IS_TAD4D, componentInstancesPanelBean.isTAD4D());
		beans.put("componentInstances", rs); //NLS_MRI_IGNORE //$NON-NLS-1$
		String[][] filterTable = null;
		ColumnDescriptor[] ds = componentInstancesPanelBean.getProductsTableRowStructure();
		ColumnFilterDescriptor[] fs = componentInstancesPanelBean.getProductsTableFilterCriteria();
		// If the filter text cannot be built, the "filters" key is left out of the map and the
		// footer gets no filter table.
		try {
			filterTable = ReportSupport.extractFilterExpression("componentInstances", ds, fs, this.locale); //NLS_MRI_IGNORE //$NON-NLS-1$
			beans.put("filters", filterTable); //Filters in report footer section. //NLS_MRI_IGNORE //$NON-NLS-1$
		} catch (ReportException re) {
			tracer.jerror("getBeans", re); //NLS_MRI_IGNORE //$NON-NLS-1$
			feeder.log(re);
		}
		tracer.exit("getBeans"); //NLS_MRI_IGNORE //$NON-NLS-1$
		return beans;
	}

	/**
	 * Returns a map of parameters accessible from the report.
	 * 
	 * @return Map of parameters accessible from the report.
	 *
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getParameters()
	 */
	public Map getParameters() {
		// componentName is put as is, so the title parameter is null when "compnam" was not
		// passed.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(PARAM_KEY_COMPONENT_NAME, componentName);
		params.put(PARAM_KEY_IS_TAD4D, componentInstancesPanelBean.isTAD4D());
		return params;
	}

	public String[] getRolesAllowed() {		
		return new String[]{"all_authenticated_lmt_users"}; //NLS_MRI_IGNORE //$NON-NLS-1$
	}
}
