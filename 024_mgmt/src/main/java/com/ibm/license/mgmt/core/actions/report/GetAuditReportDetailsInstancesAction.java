package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsInstanceFilters;

/**
 * This action searches for the product instances in the output of aggregation
 * that for the specified productId reportId and nodeId
 * 
 */
public class GetAuditReportDetailsInstancesAction extends AbstractReportDetailsAction {
    static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved.";

    private long nodeId;
    private AuditReportDetailsInstanceFilters filters;
    private AuditReportDetailsInstanceBean[] instances;

    /**
     * Only productId, nodeId and filters reach the lookup; reportId is stored in the inherited
     * field and not read here.
     */
    public GetAuditReportDetailsInstancesAction(long reportId, long productId, long nodeId,
            AuditReportDetailsInstanceFilters filters) {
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

        // Must run before the lookup, which reads the inherited reportStartDate and reportEndDate
        // that this class never sets itself.
        initialize();

        instances = IBMReportDetailsBO.findProductInstancesForNode(productId, nodeId, reportStartDate, reportEndDate,
                filters);

        trace.exit("doAction");
    }

    /**
     * @return the filters
     */
    public AuditReportDetailsInstanceFilters getFilters() {
        return filters;
    }

    /**
     * @param filters
     *            the filters to set
     */
    public void setFilters(AuditReportDetailsInstanceFilters filters) {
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
    public AuditReportDetailsInstanceBean[] getInstances() {
        // Null until doAction() has run. It holds whatever array the lookup returned, so changing
        // filters or nodeId does not refresh it.
        return instances;
    }
}
