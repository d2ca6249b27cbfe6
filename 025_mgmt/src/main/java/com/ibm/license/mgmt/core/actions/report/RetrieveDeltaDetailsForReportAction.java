/*
 * Builds the delta details view for one product of one report. After the inherited delta check, it
 * loads the product's delta summary and copies its old and new CPU-core and PVU values, for full
 * and sub capacity, into a product bean, with a change figure for each from the inherited
 * getChange. It then queries the per-server delta rows for the same report and product, narrowed
 * by the optional filters, and turns each row into a server bean. The report id, product id and
 * filters must be set before the action runs, and the result is read through
 * getDeltaDetailsProduct afterwards.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.DeltaReportDetailsBO;
import com.ibm.license.mgmt.bl.report.DeltaReportSummaryBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaDetailsProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.DeltaReportDetailsFilters;

import java.util.List;

/**
 * This class retrieves the Delta Report Details for a specific report and
 * product.
 */
public class RetrieveDeltaDetailsForReportAction extends
        AbstractReportDeltaAction {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    /**
     * The -1 start value is replaced by the constructor, the only place that sets it.
     */
    private long productId = -1;

    /**
     * Null until doValidatedAction finishes, and replaced by a new bean on each run.
     */
    private ReportDeltaDetailsProductBean deltaDetailsProduct;

    /**
     * Stays null unless setFilters is called before the action runs, and is passed unchanged to
     * the per-server query.
     */
    private DeltaReportDetailsFilters filters;

    /**
     * Ctor.
     * 
     * @param reportId
     *            The id of the report.
     * @param productId
     *            The id of the product.
     */
    public RetrieveDeltaDetailsForReportAction(final long reportId,
            final long productId) {
        super();

        // reportId is an inherited field. Both ids are stored without checks, so any value reaches
        // the loads in doValidatedAction.
        this.reportId = reportId;
        this.productId = productId;
    }

    /**
     * @param filters
     *            The filters.
     */
    public void setFilters(DeltaReportDetailsFilters filters) {
        this.filters = filters;
    }

    /**
     * @return The found delta details for the specific product and the
     *         specific report.
     */
    public ReportDeltaDetailsProductBean getDeltaDetailsProduct() {
        return deltaDetailsProduct;
    }

    @Override
    protected void doValidatedAction() throws SlmException {
        trace.entry("doAction");

        // Called ahead of every load, so a failure it raises stops the action before the summary
        // or servers are read and leaves deltaDetailsProduct unchanged.
        ensureDeltaRequestedAndGenerated();

        DeltaReportSummaryBO deltaSummary = new DeltaReportSummaryBO();
        deltaSummary.setReportId(reportId);
        deltaSummary.setProductId(productId);
        deltaSummary.load();

        deltaDetailsProduct = new ReportDeltaDetailsProductBean();
        // The product id here comes from the loaded summary, not from the constructor argument.
        deltaDetailsProduct.setProductId(deltaSummary.getProductId());
        deltaDetailsProduct.setProductName(deltaSummary.getProductName());
        deltaDetailsProduct.setProductVersion(deltaSummary.getProductVersion());
        deltaDetailsProduct.setNewCpuCoresFullCapacity(deltaSummary
                .getNewCPUCoresFullCapacity());
        deltaDetailsProduct.setOldCpuCoresFullCapacity(deltaSummary
                .getOldCPUCoresFullCapacity());
        // getChange takes the old value first and the new one second, and the same order is used
        // for each of the four measures below.
        Integer changeCpuCoresFullCapacity = getChange(deltaSummary
                .getOldCPUCoresFullCapacity(), deltaSummary
                .getNewCPUCoresFullCapacity());
        deltaDetailsProduct
                .setChangeCpuCoresFullCapacity(changeCpuCoresFullCapacity);

        deltaDetailsProduct.setNewCpuCoresSubCapacity(deltaSummary
                .getNewCPUCoresSubCapacity());
        deltaDetailsProduct.setOldCpuCoresSubCapacity(deltaSummary
                .getOldCPUCoresSubCapacity());
        Integer changeCpuCoresSubCapacity = getChange(deltaSummary
                .getOldCPUCoresSubCapacity(), deltaSummary
                .getNewCPUCoresSubCapacity());
        deltaDetailsProduct
                .setChangeCpuCoresSubCapacity(changeCpuCoresSubCapacity);

        deltaDetailsProduct.setNewPvuFullCapacity(deltaSummary
                .getNewPVUFullCapacity());
        deltaDetailsProduct.setOldPvuFullCapacity(deltaSummary
                .getOldPVUFullCapacity());
        Integer changePvuFullCapacity = getChange(deltaSummary
                .getOldPVUFullCapacity(), deltaSummary
                .getNewPVUFullCapacity());
        deltaDetailsProduct.setChangePvuFullCapacity(changePvuFullCapacity);

        deltaDetailsProduct.setNewPvuSubCapacity(deltaSummary
                .getNewPVUSubCapacity());
        deltaDetailsProduct.setOldPvuSubCapacity(deltaSummary
                .getOldPVUSubCapacity());
        Integer changePvuSubCapacity = getChange(deltaSummary
                .getOldPVUSubCapacity(), deltaSummary.getNewPVUSubCapacity());
        deltaDetailsProduct.setChangePvuSubCapacity(changePvuSubCapacity);

        // Uses the same report and product ids as the summary load, so the servers match the
        // product header, while the filters may narrow the rows.
        List<DeltaReportDetailsBO> deltas = DeltaReportDetailsBO
                .findByReportAndProductIds(reportId, productId, filters);

        // The array is sized from the list, so an empty result gives a zero-length array rather
        // than null, and the order follows the list.
        ReportDeltaDetailsServerBean[] serverBeans = new ReportDeltaDetailsServerBean[deltas
                .size()];

        for (int i = 0; i < deltas.size(); i++) {
            serverBeans[i] = createBeanFromBO(deltas.get(i));
        }

        deltaDetailsProduct.setServers(serverBeans);

        trace.exit("doAction");
    }

    /**
     * Copies one per-server delta row into a bean. Identity and processor fields are copied as
     * they are, and the display id is taken from the charged entity tag. Only the sub-capacity
     * CPU-core and PVU values are copied, each with its limit and a change computed by getChange
     * from old then new.
     */
    private ReportDeltaDetailsServerBean createBeanFromBO(
            DeltaReportDetailsBO bo) {
        trace.entry("createBeanFromBO");

        ReportDeltaDetailsServerBean bean = new ReportDeltaDetailsServerBean();

        bean.setChargedEntityId(bo.getChargedEntityId());
        bean.setChargedEntityDisplayId(bo.getChargedEntityTag());
        bean.setCluster(bo.isCluster());
        bean.setProcessorType(bo.getProcessorType());
        bean.setProcessorModel(bo.getProcessorModel());
        bean.setProcessorVendor(bo.getProcessorVendor());
        bean.setProcessorBrand(bo.getProcessorBrand());
        bean.setPvuPerCore(bo.getPvuPerCore());

        bean.setNewCpuCoresSubCapacityLimit(bo
                .getNewCPUCoresSubCapacityLimit());
        bean.setOldCpuCoresSubCapacityLimit(bo
                .getOldCPUCoresSubCapacityLimit());

        bean.setNewCpuCoresSubCapacity(bo.getNewCPUCoresSubCapacity());
        bean.setOldCpuCoresSubCapacity(bo.getOldCPUCoresSubCapacity());

        bean.setChangePvuSubCapacityLimit(getChange(bo
                .getOldPVUSubCapacityLimit(), bo.getNewPVUSubCapacityLimit()));

        bean.setChangePvuSubCapacity(getChange(bo.getOldPVUSubCapacity(), bo
                .getNewPVUSubCapacity()));

        bean.setChangeCpuCoresSubCapacityLimit(getChange(bo
                .getOldCPUCoresSubCapacityLimit(), bo
                .getNewCPUCoresSubCapacityLimit()));

        bean
                .setChangeCpuCoresSubCapacity(getChange(
                        bo.getOldCPUCoresSubCapacity(), bo
                                .getNewCPUCoresSubCapacity()));

        bean.setNewPvuSubCapacityLimit(bo.getNewPVUSubCapacityLimit());
        bean.setOldPvuSubCapacityLimit(bo.getOldPVUSubCapacityLimit());

        bean.setNewPvuSubCapacity(bo.getNewPVUSubCapacity());
        bean.setOldPvuSubCapacity(bo.getOldPVUSubCapacity());

        trace.exit("createBeanFromBO");
        return bean;
    }
}
