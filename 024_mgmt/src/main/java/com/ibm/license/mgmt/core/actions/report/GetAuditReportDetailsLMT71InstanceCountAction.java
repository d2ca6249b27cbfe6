/*
 * Counts the product instances on a single node within the report's period, using the LMT71
 * details business object. The constructor captures the report, product and node ids plus the
 * filters. doAction runs initialize() and then the count query with the inherited period dates,
 * and getInstanceCount reads the result afterwards. Before doAction has run, getInstanceCount
 * returns 0, the int default.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportLMT71DetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71InstanceFilters;

public class GetAuditReportDetailsLMT71InstanceCountAction extends AbstractReportDetailsAction {
    static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved.";

    /**
     * Node whose instances are counted; changing it with setNodeId only affects a later doAction
     * run.
     */
    private long nodeId;
    private int instanceCount;
    private AuditReportDetailsLMT71InstanceFilters filters;

    public GetAuditReportDetailsLMT71InstanceCountAction(long reportId, long productId, long nodeId,
            AuditReportDetailsLMT71InstanceFilters filters) {
        this.reportId = reportId;
        this.productId = productId;
        this.nodeId = nodeId;
        this.filters = filters;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // initialize() is called before the query below reads reportStartDate and reportEndDate,
        // so the query must stay after it.
        initialize();

        // Product, node, period bounds and filters all narrow the count. The filters field is
        // passed as it stands, so a change made with setFilters before doAction is seen here.
        instanceCount = IBMReportLMT71DetailsBO.getProductInstanceCountForNode(productId, nodeId, reportStartDate,
                reportEndDate, filters);

        trace.exit("doAction");
    }

    /**
     * @return the filters
     */
    public AuditReportDetailsLMT71InstanceFilters getFilters() {
        return filters;
    }

    /**
     * @param filters
     *            the filters to set
     */
    public void setFilters(AuditReportDetailsLMT71InstanceFilters filters) {
        this.filters = filters;
    }

    /**
     * @return the nodeId
     */
    public long getNodeId() {
        return nodeId;
    }

    /**
     * @param nodeId
     *            the nodeId to set
     */
    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * @return the instanceCount
     */
    public int getInstanceCount() {
        return instanceCount;
    }
}
