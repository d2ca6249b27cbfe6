package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsInstanceFilters;

/**
 * This action returns the number of instances for a product installed on a node
 * 
 */
public class GetAuditReportDetailsInstanceCountAction extends AbstractReportDetailsAction {
    static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved.";

    private long nodeId;
    private int instanceCount;
    private AuditReportDetailsInstanceFilters filters;

    /**
     * Only productId, nodeId and filters reach the count query; reportId is stored in the
     * inherited field and not read in this class.
     */
    public GetAuditReportDetailsInstanceCountAction(long reportId, long productId, long nodeId,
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

        // Keep initialize() first: the query reads the inherited reportStartDate and
        // reportEndDate, which this class never assigns.
        initialize();

        instanceCount = IBMReportDetailsBO.findProductInstancesForNode_count(productId, nodeId, reportStartDate,
                reportEndDate, filters);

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
        // A new filter or node takes effect only on the next doAction(); instanceCount keeps the
        // previous result until then.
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
