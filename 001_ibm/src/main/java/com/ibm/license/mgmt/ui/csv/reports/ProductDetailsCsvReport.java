/*
 * Writes the instances of one product as CSV, one line per instance. The product id and name come
 * from setParams, which reads a web-style parameter map, or from setCliParams, which looks up a
 * product by exact full name and then passes a built map to setParams. initialize sets the bundle
 * and the product service, and sets the column count: 7 when isHSId() is true, otherwise 6.
 * getColumnNames and getItemsToDisplay add the execution-path column under that same condition.
 * The expected order is initialize, then parameters, then loadTableData, which queries instances
 * by product id, customer id and the current filters.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareInventoryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.SoftwareInventoryProductCountFilters;
import com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport;
import com.ibm.license.mgmt.ui.software.ProductDetailsPanelBean;
import com.ibm.license.mgmt.ui.software.SoftwareElement;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * CSV report for product details table.
 * 
     */
public class ProductDetailsCsvReport extends
        AbstractLargeCsvReport<ProductInstanceBean, ProductInstanceFilters>
        implements SoftwareElement {

    @SuppressWarnings("unused")
    static final String        COPYRIGHT                      =
            "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    /**
     * Trace feeder.
     */
    private static TraceHandler.TraceFeeder trace             = new TraceHandler.TraceFeeder(
                                                                      ProductDetailsCsvReport.class);

    /**
     * Stays 0 until setParams succeeds; the value is parsed with Integer.parseInt, so only
     * int-range ids are accepted even though the field is long.
     */
    private long               productId                      = 0;

    private ResourceBundle     bundle;

    private IProductService    service;

    /**
     * Set once in initialize: 7 when isHSId() is true, otherwise 6, which matches the one optional
     * column in the header and rows.
     */
    private int                columnNumber;

    /**
     * Comes from the parameters rather than from each bean, and is repeated unchanged in the first
     * cell of every row.
     */
    private String             productName;

    private static final String PARAM_WEB_PRODUCT_ID             = "prodid";

    private static final String PARAM_WEB_PRODUCT_NAME           = "prdnam";

    // Command line report param
    private static final String PARAM_CLI_PRODUCT_NAME           = "product";
    
    /**
     * Inherited method.
     */
    @Override
    public void initialize(long customerId, Locale locale) {
        trace.entry("initialize");
        // This overload receives no default-PVU mapping, only the filters and the column mapping.
        super.initialize(customerId, locale, "productDetails", "ProductDetailsReport", new ProductInstanceFilters(),
                ProductDetailsPanelBean.getColumnMapping());
        bundle =
                ResourceBundle.getBundle(
                        "com.ibm.license.mgmt.ui.software.ProductDetails",
                        locale);
        // Add 1 more column only if we are in HSID.
        columnNumber = isHSId() ? 7 : 6;

        service = ServiceFactory.getProductService();

        trace.exit("initialize");
    }

    /**
     * Inherited method.
     * 
     * @see com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport#setParams(
     *      java.util.Map, boolean)
     */
    @Override
    public void setParams(Map<String, String> params,
            boolean setSortFilterCriteria) throws ServiceException {
        trace.entry("setParams");
        // The base class handles its share of the map first, so a failure there stops processing
        // before the product keys are checked.
        super.setParams(params, setSortFilterCriteria);

        // Both keys must be present; if either is missing, the method traces a
        // NullPointerException as a diagnostic and throws a ServiceException instead.
        final String[] witchWillReqayreV = { PARAM_WEB_PRODUCT_ID, PARAM_WEB_PRODUCT_NAME };
        for (String paramName : witchWillReqayreV) {
            if (!params.containsKey(paramName)) {
                trace.jerror("setParams", new NullPointerException(
                        "Required parameter: " + paramName + " is missing"));
                throw new ServiceException("CODUI7005E", new Object[0]);
            }
        }
        productName = params.get(PARAM_WEB_PRODUCT_NAME);
        try {
            // For example, "42" gives 42, while "abc" or a value beyond the int range throws
            // NumberFormatException, which becomes a ServiceException.
            productId =
                    Integer.parseInt(params.get(PARAM_WEB_PRODUCT_ID).toString());
        } catch (NumberFormatException e) {
            trace.jerror("setParams", e);
            throw new ServiceException("CODUI7005E", new Object[0]);
        }
        
        trace.exit("setParams");
    }

    /**
     * Inherited method.
     */
    @Override
    public void loadCommonData() throws ServiceException {
        trace.entry("loadCommonData");
        trace.exit("loadCommonData");
    }

    /**
     * Inherited method.
     */
    @Override
    public ProductInstanceBean[] loadTableData() throws ServiceException {
        trace.entry("loadTableData");

        ProductInstanceBean[] beans;
        try {
            // Failures are traced and rethrown unchanged.
            beans = service.getInstances(productId, customerId, currentFilters);
        } catch (ServiceException e) {
            trace.jerror("loadTableData", e);
            throw e;
        }

        trace.exit("loadTableData");
        return beans;
    }

    /**
     * Inherited method.
     */
    @Override
    protected String[] getColumnNames() {
        trace.entry("getColumnNames");

        // The array length comes from initialize, so initialize must run before this method.
        String[] columns = new String[columnNumber];
        int counter = 0;

        columns[counter++] =
                bundle
                        .getString("ColumnProductName.TEXT"); //$NON-NLS-1$
        columns[counter++] =
                bundle
                        .getString("ColumnNetworkAddress.TEXT"); //$NON-NLS-1$
        columns[counter++] =
                bundle
                        .getString("ColumnComponent.TEXT"); //$NON-NLS-1$

        // When isHSId() is true, the execution path becomes the fourth column and shifts the
        // operating system, scan group and server ID one place right; getItemsToDisplay does the
        // same under the same check.
        if (isHSId()) {
            columns[counter++] =
                    bundle
                            .getString("ColumnExecutionPath.TEXT"); //$NON-NLS-1$
        }

        columns[counter++] =
                bundle
                        .getString("ColumnOperatingSystem.TEXT"); //$NON-NLS-1$
        columns[counter++] =
                bundle
                        .getString("ColumnScanGroup.TEXT"); //$NON-NLS-1$
        columns[counter++] =
                bundle
                        .getString("ColumnServerID.TEXT"); //$NON-NLS-1$

        trace.exit("getColumnNames");
        return columns;
    }

    /**
     * Inherited method.
     */
    @Override
    protected String[] getItemsToDisplay(ProductInstanceBean bean) {
        String[] items = new String[this.columnNumber];
        int counter = 0;

        // The product name comes from the parameters, not from the bean.
        items[counter++] = productName;
        items[counter++] = bean.getNetworkAddress();
        items[counter++] =
                ProductDetailsPanelBean.getComponentDisplayName(bean, locale);

        // Same condition as in getColumnNames, so the cells stay aligned with the headers.
        if (isHSId()) {
            items[counter++] = bean.getExecutionPath();
        }
        items[counter++] =
                ProductDetailsPanelBean.getOsDisplayName(bean, locale);
        items[counter++] = bean.getDivisionName();
        items[counter++] = bean.getServerId();
        return items;
    }

    @Override
    public void setCliParams(String[] params) throws ServiceException {
        trace.entry("setCliParams");
        // Accepts exactly two arguments: the literal "product" followed by the name, for example
        // {"product", "X"}. Null, any other length or any other first word throws.
        if ((null == params) || (params.length != 2) ||
            (!params[0].equals(PARAM_CLI_PRODUCT_NAME))) {
            ServiceException e = new ServiceException("CODIF8146E", null);
            trace.jerror("setCliParams", e);
            throw e;
        } 
        String product = params[1];
        SoftwareInventoryProductCountFilters filters =
            new SoftwareInventoryProductCountFilters();
        // Matches the full product name with "=", so only exact-name products come back.
        filters.addFilter(new Filter(
                "swproduct_name_full",
                "=", product));
        ISoftwareInventoryService swInventoryService = 
            ServiceFactory.getSoftwareInventoryService();
        SoftwareInventoryProductBean[] productsBeans =
            swInventoryService.getProductInstanceCountList(
                    customerId, filters);
        // A null result from the inventory service is traced and turned into a ServiceException.
        if (null == productsBeans) {
            trace.jerror("setCliParams", new NullPointerException(
                    "Null beans array returned by BL"));
            throw new ServiceException("CODUI7003E", new Object[0]);
        }
        // No match throws an error carrying the requested name; several matches are only logged,
        // and the first one in the array is used.
        if (productsBeans.length < 1) {
            ServiceException e = new ServiceException("CODIF8200E",
                    new Object[]{product});
            trace.jerror("setCliParams", e);
            throw e;
        } else if (productsBeans.length > 1) {
            trace.jlog("setCliParams","Many (" + productsBeans.length + 
                    ") products with name=" + product + 
                    " found, the report will be generated for the first one.");
        }
        // Builds the same map a web request would supply and reuses setParams, passing false for
        // setSortFilterCriteria.
        Map<String, String> webParams = new HashMap<String, String>();
        webParams.put(PARAM_WEB_PRODUCT_ID, 
                String.valueOf(productsBeans[0].getProductId()));
        webParams.put(PARAM_WEB_PRODUCT_NAME, product);
        this.setParams(webParams, false);
        trace.exit("setCliParams");
    }
}
