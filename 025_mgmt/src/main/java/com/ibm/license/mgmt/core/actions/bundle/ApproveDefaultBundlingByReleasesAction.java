/*
 * Approves default bundling for every instance found under a list of releases, using the view
 * type, period and details filters of the inherited software inventory action. Both setters must
 * be called. If either field is null, or no instances are found, the method only logs and returns,
 * approving and refreshing nothing.
 */
package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.BundleBO;
import com.ibm.license.mgmt.bl.swinv.SoftwareInventoryInstanceLevelBO;
import com.ibm.license.mgmt.core.actions.swinv.AbstractSoftwareInventoryAction;
import com.ibm.license.mgmt.core.actions.swinv.RefreshConfidenceAggregatedAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This action approves bundling for all instances in releases.
 */
public class ApproveDefaultBundlingByReleasesAction extends AbstractSoftwareInventoryAction {

	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private SoftwareInventoryDetailsFilters filters;
    private long[] releaseIds;

	/**
	 * @param InstancelevelBOs
	 * @return map where key is product instance id, value is it's last modified date
	 */
	protected Map<Long,Timestamp> getIdsAndTimes(List<SoftwareInventoryInstanceLevelBO> InstancelevelBOs) {
		// LinkedHashMap keeps instances in release order and then in findInstances order. An
		// instance found under two releases keeps its first position but takes the later update
		// time.
		Map<Long,Timestamp> result = new LinkedHashMap<Long, Timestamp>();
		for(SoftwareInventoryInstanceLevelBO bo : InstancelevelBOs)
		{
			// The Timestamp is rebuilt from the millisecond value of getUpdateTime.
			result.put((long)bo.getProdInvId().intValue(), new Timestamp(bo.getUpdateTime().getTime()));
		}
		return result;
	}

	@Override
	protected void doValidatedAction() throws SlmException
	{
		trace.entry("doValidatedAction");
        if(releaseIds == null)
        {
            trace.jlog("doValidatedAction", "releaseIds is null");
            return;
        }

        if(filters == null)
        {
            trace.jlog("doValidatedAction", "filters are null");
            return;
        }

		List<SoftwareInventoryInstanceLevelBO> list = new ArrayList<SoftwareInventoryInstanceLevelBO>();

        for(long id : releaseIds)
        {
            // The same view type, start, end and filters are applied to each release, and the
            // results are appended in releaseIds order.
            list.addAll(SoftwareInventoryInstanceLevelBO.findInstances(getViewType(), getStart(), getEnd(), id, filters));
        }
    
        if(list.size() == 0)
        {
            trace.jlog("doValidatedAction", "No BOs in list");
            return;
        }
		
		BundleBO.approveDefaultBundling(getIdsAndTimes(list), getCustomerId());
        // Confidence is refreshed for the requested releases themselves, boxed into a List<Long>,
        // and not for the products of the approved instances.
        Long[] releaseIdsLong = new Long[releaseIds.length];
        for(int i = 0; i < releaseIds.length; i++)
            releaseIdsLong[i] = new Long(releaseIds[i]);
        List<Long> releaseIdsList = Arrays.asList(releaseIdsLong);
		RefreshConfidenceAggregatedAction.refreshConfidenceForReleases(releaseIdsList);
        trace.exit("doValidatedAction");
	}

	public void setFilters(SoftwareInventoryDetailsFilters filters) {
		this.filters = filters;
	}

    public void setReleaseIds(long[] releaseIds) {
        this.releaseIds = releaseIds;
    }
}
