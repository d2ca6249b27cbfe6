package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportLMT71DetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71InstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71InstanceFilters;

/**
 * This action searches for the product instances in the output of aggregation
 * that for the specified productId reportId and nodeId
 * 
 */
public class GetAuditReportDetailsLMT71InstancesAction extends AbstractReportDetailsAction {
    static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved.";

    private long nodeId;
    private AuditReportDetailsLMT71InstanceFilters filters;
    private AuditReportDetailsLMT71InstanceBean[] instances;

    /**
     * reportId is kept in the inherited field but not read here; the lookup is keyed by productId,
     * nodeId and the report period.
     */
    public GetAuditReportDetailsLMT71InstancesAction(long reportId, long productId, long nodeId,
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

        // Keep ahead of the lookup, which reads the inherited reportStartDate and reportEndDate
        // that this class never sets.
        initialize();

        instances = IBMReportLMT71DetailsBO.getProductInstancesForNode(productId, nodeId, reportStartDate, reportEndDate,
                filters);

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
     * @return the product instances found for the node
     */
    public AuditReportDetailsLMT71InstanceBean[] getInstances() {
        // Null until doAction() has run; the nodeId and filters setters do not refresh it until
        // doAction() runs again.
        return instances;
    }
}
