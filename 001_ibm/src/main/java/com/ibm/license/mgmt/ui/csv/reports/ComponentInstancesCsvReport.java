/*
 * Produces a CSV report listing every product and host on which one software component is
 * installed, for one customer. initialize must run first, since it sets the resource bundle, the
 * inventory service and the column count that the other methods rely on. The component is chosen
 * either through setParams, which takes the web keys compid and compnam, or through setCliParams,
 * which looks up a component name and then calls setParams. loadTableData fetches the rows for
 * that component id. getColumnNames and getItemsToDisplay then build the headers and the cells in
 * the same order, so the two must change together.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductForComponentBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareInventoryComponentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductForComponentFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.SoftwareInventoryComponentCountFilters;
import com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport;
import com.ibm.license.mgmt.ui.software.component.ComponentInstancePanelBean;
import com.ibm.license.mgmt.ui.software.component.ComponentInstancePanelElement;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class ComponentInstancesCsvReport extends
		AbstractLargeCsvReport<ProductForComponentBean,ProductForComponentFilters> implements ComponentInstancePanelElement {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$
	
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			ComponentInstancesCsvReport.class);

	/**
	 * The keyword that setCliParams expects as the first of its two command-line arguments.
	 */
	private static final String PARAM_CLI_COMPONENT_NAME = "component";   //$NON-NLS-1$
	
	private ResourceBundle bundle;
	
	private ISoftwareInventoryService service;
	
	/**
	 * The number of headers and of cells per row, fixed in initialize at 5 or 6. It must equal the
	 * number of assignments made in getColumnNames and getItemsToDisplay, or those arrays overflow
	 * or end with a null cell.
	 */
	private int columnNumber;
	
	/**
	 * Holds 0 until setParams parses compid, and it is the key that loadTableData queries by.
	 */
	private long componentId;
	
	/**
	 * Written unchanged as the first cell of every row, so each row repeats the component name
	 * given in the params.
	 */
	private String componentName;
	
	public void initialize(long customerId, Locale locale) {
		trace.entry("initialize"); //$NON-NLS-1$
		super.initialize(
				customerId,
				locale,
				"componentInstances", //$NON-NLS-1$
				"ProductsByComponentReport", //$NON-NLS-1$
				new ProductForComponentFilters(),
				ComponentInstancePanelBean.getColumnMapping());
		bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.software.component.ComponentInstancesPanel",locale); //$NON-NLS-1$
		service = ServiceFactory.getSoftwareInventoryService();
		// Six columns when isHSId() adds the install-path column, otherwise five: component,
		// network address, product, operating system and classification.
		columnNumber = isHSId() ? 6 : 5;
		trace.exit("initialize"); //$NON-NLS-1$
	}
	
	/**
	 * Obtains the component name and ID from the params.
	 * @throws ServiceException - if any of the required params is missing or could not be read
	 */
	public void setParams(Map<String, String> params, boolean setSortFilterCriteria)
			throws ServiceException {
		trace.entry("setParams"); //$NON-NLS-1$
		// The superclass processes its own keys first, and the component keys are checked only
		// after that. A missing key and a non-numeric id both end in the same CODUI7005E error.
		super.setParams(params, setSortFilterCriteria);
		// Read path parameters
		String[] requiredParams = new String [] {"compid", "compnam"}; //$NON-NLS-1$ //$NON-NLS-2$
		for (String paramName:requiredParams) {
			if (!params.containsKey(paramName)) {
				trace.jerror("setParams", new NullPointerException("Required parameter: " + paramName + " is missing")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				throw new ServiceException("CODUI7005E", new Object[0]); //$NON-NLS-1$
			}
		}
		
		componentName = params.get("compnam"); //$NON-NLS-1$
		try {
			// For example, "42" becomes 42, while "abc" or "" throws NumberFormatException, which
			// is logged and rethrown as CODUI7005E.
			componentId = Long.parseLong(params.get("compid").toString()); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			trace.jerror("setParams", e); //$NON-NLS-1$
			throw new ServiceException("CODUI7005E", new Object[0]); //$NON-NLS-1$
		}
		trace.exit("setParams"); //$NON-NLS-1$
	}

	/**
	 * @return a String array with the names for each needed column.
	 */
	protected String[] getColumnNames() {
		trace.entry("getColumnNames"); //$NON-NLS-1$
		String[] columns = new String[columnNumber];
		int counter = 0;
		columns[counter++] = bundle.getString("ComponentName.TEXT"); //$NON-NLS-1$
		columns[counter++] = bundle.getString("NetworkAddress.TEXT"); //$NON-NLS-1$
		// The optional install-path header sits third, shifting the later headers by one.
		// getItemsToDisplay tests the same condition at the same position.
		if (isHSId()) {
			columns[counter++] = bundle.getString("InstallPath.TEXT"); //$NON-NLS-1$
		}
		columns[counter++] = bundle.getString("ProductName.TEXT"); //$NON-NLS-1$
		columns[counter++] = bundle.getString("OperatingSystem.TEXT"); //$NON-NLS-1$
		columns[counter++] = bundle.getString("CurrentClassification.TEXT"); //$NON-NLS-1$
		trace.exit("getColumnNames"); //$NON-NLS-1$
		return columns;
	}

	@Override
	protected String[] getItemsToDisplay(ProductForComponentBean bean) {
		trace.entry("getItemsToDisplay"); //$NON-NLS-1$
		// With isHSId() false, the row is [componentName, host name, product name/version, OS
		// name/version, classification], which is five cells to match five headers.
		String[] items = new String[columnNumber];
    	int counter = 0;
		items[counter++] = componentName;
		items[counter++] = bean.getHostName();
		if (isHSId()) {
			items[counter++] = bean.getInstallPath();
		}
		items[counter++] = bean.getProductNameVersion();
		items[counter++] = bean.getOsNameVersion();
		// The classification text comes from the capacity Instances bundle, not the component
		// bundle loaded in initialize, and is resolved for the report locale on each row.
		items[counter++] = ComponentInstancePanelBean.getClassification(bean,ResourceBundle.getBundle(
				"com.ibm.license.mgmt.ui.capacity.instances.Instances", locale), locale); //$NON-NLS-1$
		trace.exit("getItemsToDisplay"); //$NON-NLS-1$
		return items;
	}
	
	/**
	 * @see AbstractLargeCsvReport#loadCommonData()
	 */
	@Override
	protected void loadCommonData() throws ServiceException {
		trace.entry("loadCommonData"); //$NON-NLS-1$
		trace.exit("loadCommonData"); //$NON-NLS-1$
	}
	
	@Override
	protected ProductForComponentBean[] loadTableData() throws ServiceException {
		trace.entry("loadTableData"); //$NON-NLS-1$
		ProductForComponentBean[] beans;
		try {
			// Queries by customer and component id using the inherited current filters. The result
			// is returned as is, with no null or empty check here.
			beans = service.getProductsForComponents(customerId, componentId, currentFilters);
		} catch (ServiceException e) {
			trace.jerror("loadTableData",e); //$NON-NLS-1$
			throw e;
		}
		trace.exit("loadTableData"); //$NON-NLS-1$
		return beans;
	}
	
	/**
	 * Extracts the component name from the input params and sets it in the superclass to generate the report.
	 * @param params	- the input params.
	 * @throws ServiceException
	 */
	public void setCliParams(String[] params) throws ServiceException {
		trace.entry("setCliParams"); //$NON-NLS-1$
		// For example, {"component", "X"} passes, while null, {"component"} or {"name", "X"} fails
		// with CODIF8146E.
		if (params == null || params.length != 2 || !params[0].equals(PARAM_CLI_COMPONENT_NAME)) {
			ServiceException e = new ServiceException("CODIF8146E", null); //$NON-NLS-1$
			trace.jerror("setCliParams", e); //$NON-NLS-1$
			throw e;
		}
		String component = params[1];
		SoftwareInventoryComponentCountFilters filters = new SoftwareInventoryComponentCountFilters();
		// Uses an exact "=" match on the full component name, so the name must match completely.
		filters.addFilter(new Filter("component_name_full", "=", component)); //$NON-NLS-1$ //$NON-NLS-2$
		SoftwareInventoryComponentBean[] componentsBeans = service.getComponentInstanceCountList(customerId, filters);
		if (componentsBeans == null) {
			trace.jerror("setCliParams", new NullPointerException("Null beans array returned by BL")); //$NON-NLS-1$ //$NON-NLS-2$
			throw new ServiceException("CODUI7003E", new Object[0]); //$NON-NLS-1$
		}
		if (componentsBeans.length < 1) {
			ServiceException e = new ServiceException("CODIF8202E", new Object[] {component}); //$NON-NLS-1$
			trace.jerror("setCliParams", e); //$NON-NLS-1$
			throw e;
		}
		// Several components can share a name. In that case only the first returned bean's id is
		// used, and the others are only logged.
		if (componentsBeans.length > 1) {
			trace.jlog("setCliParams", "Many ("+componentsBeans.length+") components with name=" + component + " found, the report will be generated for the first one."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		Map<String, String> webParams = new HashMap<String, String>();
		webParams.put("compid", String.valueOf(componentsBeans[0].getComponentId())); //$NON-NLS-1$
		webParams.put("compnam", component); //$NON-NLS-1$
		// Reusing setParams applies the same presence and number checks as the web path, with
		// false passed for setSortFilterCriteria.
		setParams(webParams, false);
		trace.exit("setCliParams"); //$NON-NLS-1$
	}
	
}
