/*
 * Feeds the agents report to the report framework. fetchData loads an AgentsReportBean for the
 * locale, applies the sort and filter criteria parsed from the request, stops if the filtered row
 * count is over the PDF limit, and then asks the bean for all rows. getBeans and getParameters
 * read only from that bean, so fetchData must run first on the same instance; until then
 * agentsReportBean is null and they throw NullPointerException.
 */
package com.ibm.license.mgmt.ui.agent;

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

/**
 * The data provider for Agent Report.
 */
public class AgentReportDataProvider implements IReportDataProvider {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private static final String REPORT_NAME = "AgentsReport";

    private static final String PARAM_KEY_INACTIVE_AGENTS = "paramInactiveAgents";

    private static final String PARAM_KEY_AGENTS_NUMBER = "paramAgentsNumber";

    private static final String PARAM_KEY_SHOW_AGENT_STATUS = "paramShowAgentStatus";

    private static final String PARAM_KEY_SHOW_SCAN_GROUP_TYPE = "paramShowScanGroupType";

    /**
     * Created by fetchData and read afterwards by getBeans, the row cursor and getParameters.
     */
    private AgentsReportBean agentsReportBean;

    /**
     * Saved so that getBeans can render the filter expressions in the request's locale.
     */
    private Locale locale;

    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
        AgentReportDataProvider.class);

    private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(
        AgentReportDataProvider.class);

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#fetchData(java.util.Map, java.util.Locale)
     */
    public void fetchData(Map<String, String> requestParameters, Locale locale) throws ReportException {

        tracer.entry("fetchData");

        this.locale = locale;

        agentsReportBean = new AgentsReportBean(locale);

        agentsReportBean.load();

        // get and set filter criteria
        ColumnFilterDescriptor[] filters = null;
        // A parse failure is logged and leaves filters null, and that null is passed to the bean,
        // so the report still goes on.
        try {
            filters = ReportSupport.extractTableFilterCriteria("agents", requestParameters, REPORT_NAME);
        } catch (ReportException re) {
            tracer.jerror("fetchData", re);
            feeder.log(re);
        }

        // get and set sort criteria
        ColumnSortDescriptor[] sort = null;
        try {
            sort = ReportSupport.extractTableSortCriteria("agents", requestParameters, REPORT_NAME);
        } catch (ReportException re) {
            tracer.jerror("fetchData", re);
            feeder.log(re);
        }

        // Both criteria are set before the filtered row count is read below, so the limit check
        // sees the filtered count.
        agentsReportBean.setAgentsListTableSortCriteria(sort);
        agentsReportBean.setAgentsListTableFilterCriteria(filters);

        // check number of rows to fetch
        int limitNumberPdfRows = ReportSupport.getMaxPdfRows();
        // Only a count strictly above the limit fails. With a limit of 5000, 5000 filtered rows
        // pass and 5001 throw CODUI4011W with 5000 as its argument.
        if (agentsReportBean.getAgentsListTableFilteredRowCount() > limitNumberPdfRows) {
            tracer.jlog("fetchData", "Generating report " + REPORT_NAME + " is failed. Maximum number of rows ("
                    + limitNumberPdfRows + ") to create pdf was exceeded.");
            throw new ReportException("CODUI4011W", new Object[] { limitNumberPdfRows });
        }
        // If okay, than do it
        agentsReportBean.setAgentsListTableRowsToBeRetrieved(0, agentsReportBean.getAgentsListTableRowCount());
        // Called after every bean call above, so the message queue it checks holds anything those
        // calls queued.
        ReportSupport.rethrowBeanException(agentsReportBean.getMessageQueue());

        tracer.exit("fetchData");

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getBeans()
     */
    public Map getBeans() {
        tracer.entry("getBeans");

        // prepare output bean (IRowCursor implementation provides row data using
        // agentsReportBean)
        IRowCursor rc = new IRowCursor() {

            public ItemDescriptor[] fetchRow(int rowIndex) {

                return agentsReportBean.getAgentsListTableRowAt(rowIndex);
            }

            public int getRowCount() {

                return agentsReportBean.getAgentsListTableFilteredRowCount();
            }

        };

        ResultSet agents = new ResultSet(rc);

        HashMap beans = new HashMap();
        beans.put("agents", agents);

        String[][] filterTable = null;
        // get filter criteria and set them to report
        ColumnDescriptor[] ds = agentsReportBean.getAgentsListTableRowStructure();
        ColumnFilterDescriptor[] fs = agentsReportBean.getAgentsListTableFilterCriteria();
        try {
            // If this fails, the "filters" key is left out of the map and only "agents" is
            // returned. The error is traced under the name fetchData.
            filterTable = ReportSupport.extractFilterExpression("agents", ds, fs, locale);
            beans.put("filters", filterTable);
        } catch (ReportException re) {
            tracer.jerror("fetchData", re);
            feeder.log(re);
        }

        tracer.exit("getBeans");

        return beans;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getParameters()
     */
    public Map getParameters() {
        tracer.entry("getParameters");

        HashMap params = new HashMap();

        // Each value is read from the bean at call time, so it reflects the last fetchData.
        params.put(PARAM_KEY_AGENTS_NUMBER, agentsReportBean.getAgentCount());

        params.put(PARAM_KEY_INACTIVE_AGENTS, agentsReportBean.getNumberOfInactiveAgentsLabel());

        params.put(PARAM_KEY_SHOW_AGENT_STATUS, agentsReportBean.showAgentStatus());

        params.put(PARAM_KEY_SHOW_SCAN_GROUP_TYPE, agentsReportBean.showScanGroupType());

        tracer.exit("getParameters");

        return params;
    }

    public String[] getRolesAllowed() {
        tracer.entry("getRolesAllowed");
        tracer.exit("getRolesAllowed");
        // Every call returns the same fixed single role.
        return new String[] { "all_authenticated_lmt_users" };
    }

}
