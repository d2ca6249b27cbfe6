/*
 * Writes the processors table as CSV, one line per processor, with twelve columns. initialize must
 * run first, because it sets the resource bundle, the number format and the processor service that
 * every later method uses. loadTableData fetches the rows through the service, using the inherited
 * customer id and current filters. getColumnNames and getItemsToDisplay each fill a twelve-element
 * array in the same column order, so the header and each row line up position by position.
 * loadCommonData only traces, since the report has no report-wide data.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IProcessorService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProcessorBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProcessorsFilters;
import com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport;
import com.ibm.license.mgmt.ui.processors.ProcessorsBean;
import com.ibm.license.mgmt.ui.processors.ProcessorsElement;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * CSV report for processors table.
 * 
     */
public class ProcessorsCsvReport extends
        AbstractLargeCsvReport<ProcessorBean, ProcessorsFilters> implements
        ProcessorsElement {


    @SuppressWarnings("unused")
    static final String        COPYRIGHT                 =
            "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    /**
     * Trace feeder.
     */
    private static TraceHandler.TraceFeeder trace        = new TraceHandler.TraceFeeder(
                                                                 ProcessorsCsvReport.class);

    private ResourceBundle     bundle;
    /**
     * Fixed array size for both the header and each row; it must equal the number of assignments
     * in getColumnNames and getItemsToDisplay, or the extra assignment throws
     * ArrayIndexOutOfBoundsException.
     */
    private final int          columnNumber              = 12;

    private NumberFormat       numberFormat;

    private IProcessorService  service;

    /**
     * Inherited method.
     */
    @Override
    public void initialize(long customerId, Locale locale) {
        trace.entry("initialize");
        // Passes the base class fresh filters, the column mapping and a default-PVU mapping built
        // from the same Processors bundle, tied to the "ColumnDefaultPVU" key.
        super
                .initialize(
                        customerId,
                        locale,
                        "processors", "ProcessorsReport", new ProcessorsFilters(), ProcessorsBean.getColumnMapping(),
                        ProcessorsBean.getDefaultPvuMapping(ResourceBundle.getBundle("com.ibm.license.mgmt.ui.processors.Processors",
                                locale)), "ColumnDefaultPVU");
        bundle =
                ResourceBundle.getBundle(
                        "com.ibm.license.mgmt.ui.processors.Processors",
                        locale);
        numberFormat = NumberFormat.getNumberInstance(locale);
        // Caps output at two fraction digits, with locale grouping; for example, 1234.5 in an
        // English locale prints as "1,234.5".
        numberFormat.setMaximumFractionDigits(2);
        
        service = ServiceFactory.getProcessorService();

        trace.exit("initialize");
    }

    /**
     * Loads column names.
     * 
     * @return column names
     */
    @Override
    protected String[] getColumnNames() {
        trace.entry("getColumnNames");

        String[] columns = new String[columnNumber];
        int counter = 0;

        // Header order must mirror the order of the cells in getItemsToDisplay, because the CSV
        // matches them by position only.
        columns[counter++] =
                bundle
                        .getString("PanelMain.TableProcessors.ColumnProcessorVendor.TEXT"); //$NON-NLS-1$
        columns[counter++] =
                bundle
                        .getString("PanelMain.TableProcessors.ColumnProcessorBrand.TEXT"); //$NON-NLS-1$
        columns[counter++] =
                bundle
                        .getString("PanelMain.TableProcessors.ColumnProcessorType.TEXT"); //$NON-NLS-1$
        columns[counter++] =
                bundle
                        .getString("PanelMain.TableProcessors.ColumnProcessorModel.TEXT"); //$NON-NLS-1$
        columns[counter++] =
            bundle
                .getString("PanelMain.TableProcessors.ColumnProcessorSystemModel.TEXT"); //$NON-NLS-1$
        columns[counter++] =
                bundle
                        .getString("PanelMain.TableProcessors.ColumnPVU.TEXT"); //$NON-NLS-1$
        columns[counter++] =
                bundle
                        .getString("PanelMain.TableProcessors.ColumnDefaultPVU.TEXT"); //$NON-NLS-1$
        columns[counter++] =
                bundle
                        .getString("PanelMain.TableProcessors.ColumnNoProcessorsAgt.TEXT"); //$NON-NLS-1$
        columns[counter++] =
                bundle
                        .getString("PanelMain.TableProcessors.ColumnAgentNetworkAddress.TEXT"); //$NON-NLS-1$
        // Uses the ".CSV" variant of this label rather than the ".TEXT" one that the other columns
        // use.
        columns[counter++] =
                bundle
                        .getString("PanelMain.TableProcessors.ColumnHwScanUnsuccessful.CSV"); //$NON-NLS-1$
        columns[counter++] =
                bundle
                        .getString("PanelMain.TableProcessors.ColumnNoProcessorsSrv.TEXT"); //$NON-NLS-1$
        columns[counter++] =
                bundle
                        .getString("PanelMain.TableProcessors.ColumnServerID.TEXT"); //$NON-NLS-1$

        trace.exit("getColumnNames");
        return columns;
    }

    /**
     * Loads items to display.
     * 
     * @param bean
     *            bean for which items are read
     * @return items to display
     */
    @Override
    protected String[] getItemsToDisplay(ProcessorBean bean) {
        String[] items = new String[this.columnNumber];
        int counter = 0;

        items[counter++] = bean.getProcessorVendor();
        items[counter++] = bean.getProcessorBrand();
        items[counter++] = bean.getProcessorType();
        items[counter++] = bean.getProcessorModel();
        items[counter++] = bean.getSystemModel();
        // A PVU of -1 is written as an empty cell rather than as "-1".
        if (bean.getPvu() == -1) {
            items[counter++] = ""; //$NON-NLS-1$
        } else {
            items[counter++] = numberFormat.format(bean.getPvu());
        }
        // The default PVU cell is rendered by the ProcessorsBean helper using this report's
        // bundle.
        items[counter++] = ProcessorsBean.getDefPvuText(bean.getDefaultPvu(), bundle);
        items[counter++] = numberFormat.format(bean.getNoProcessorsAgt());
        items[counter++] = bean.getHostname();
        // Negated because the column reports scan failure: a successful hardware scan gives the
        // "false" text.
        items[counter++] = this.getBooleanText(!bean.isHwScanSuccessful());
        items[counter++] = numberFormat.format(bean.getNoProcessorsSrv());
        items[counter++] = bean.getServerId();

        return items;
    }

    /**
     * No report-wide data is needed, so this method only records entry and exit.
     */
    @Override
    public void loadCommonData() throws ServiceException {
        trace.entry("loadCommonData");
        trace.exit("loadCommonData");
    }

    @Override
    public ProcessorBean[] loadTableData() throws ServiceException {
        trace.entry("loadTableData");

        ProcessorBean[] beans;
        try {
            // Any ServiceException is traced and then rethrown unchanged, so the caller still sees
            // the failure.
            beans =
                    service.getProcessorsInInfrastructure(customerId,
                            currentFilters);
        } catch (ServiceException e) {
            trace.jerror("loadTableData", e);
            throw e;
        }
        trace.exit("loadTableData");
        return beans;
    }

}
