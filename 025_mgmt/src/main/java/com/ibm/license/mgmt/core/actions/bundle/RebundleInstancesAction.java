package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.AutomaticBundleBO;
import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.swinv.RefreshConfidenceAggregatedAction;
import com.ibm.license.mgmt.dao.TempUIRebundleInfoDAO.TempUIRebundleInfoVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Sets new bundleId to product detail records and rebundles all other records
 * using bundles which reference to updated ones.
 */
public class RebundleInstancesAction extends AbstractBundleReportSigningCheckingAction {

    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    private long bundleId;

    private long[] prodInvIds;
    
    /**
     * @see AbstractBundleReportSigningCheckingAction#doValidatedAction
     * @throws SlmException
     *             when any error occurs
     */
    @Override
    protected void doValidatedAction() throws SlmException {
        trace.entry("doValidatedAction");
        // Converted once because the same id list feeds both inventory lookups.
        List<Long> prodInvIdList = CollectionUtils.toList(prodInvIds);
        Date firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(customerId);
        List<ProductInventoryBO> prodInvs = new ArrayList
            <ProductInventoryBO>(ProductInventoryBO.
                findByIdsAndFirstNotSignedDay(prodInvIdList, 
                    firstNotSignedDate).values());
        List <TempUIRebundleInfoVO> tempRebundleInfo = 
            convertToTempRebundleInfoList(firstNotSignedDate, bundleId, prodInvs);
        // Collected before the reassignment, so the product ids are those the records hold before
        // rebundling.
        List<Long> releaseIds = getReleasesToRefresh(prodInvIdList, firstNotSignedDate);
        AutomaticBundleBO.createTempUIRebundleInfoTable();
        // Split instances are closed on the day before the first not signed day of their own
        // report group.
        AutomaticBundleBO.reassignInstancesWithoutConfidence(customerId, 
            tempRebundleInfo, IBMReportBO.getFirstNotSignedDatesForAllReportGroups());
        // Refresh comes last so confidence reflects the reassigned instances.
        RefreshConfidenceAggregatedAction.refreshConfidenceForReleases(releaseIds);
        trace.exit("doValidatedAction");
    }

    /**
     * Collects the target bundle id and the product ids of the given instances.
     */
    private List<Long> getReleasesToRefresh(List<Long> prodInvIdList, Date firstNotSignedDate) 
        throws SlmException {
        // The capacity is one slot for the target bundle plus one per instance. Product ids shared
        // by several instances are added more than once.
        List<Long> releaseIds = new ArrayList<Long>(prodInvIdList.size() + 1);
        releaseIds.add(bundleId);
        // This repeats the lookup from doValidatedAction with the same ids and date, so it returns
        // the same set of records.
        Map<Long, ProductInventoryBO> prodInstancesMap = ProductInventoryBO.
            findByIdsAndFirstNotSignedDay(prodInvIdList, firstNotSignedDate); 
        for (ProductInventoryBO bo : prodInstancesMap.values()) {
            releaseIds.add(bo.getProductId());
        }
        return releaseIds;
    }

    /**
     * @param bundleId
     *            new bundle id to be set.
     */
    public void setBundleId(long bundleId) {
        this.bundleId = bundleId;
    }

    /**
     * @param prodInvIds
     *            the list of prod inv ids to be rebundled.
     */
    public void setProdInvIds(long[] prodInvIds) {
        this.prodInvIds = prodInvIds;
    }
}
