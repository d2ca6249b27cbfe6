package com.ibm.license.mgmt.core.actions.reassign;

import com.ibm.license.mgmt.bl.AggregationPerReportGroupBO;
import com.ibm.license.mgmt.bl.EffProdInvBO;
import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.swinv.RefreshConfidenceAggregatedAction;
import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.LinkDAO;
import com.ibm.license.mgmt.model.entities.IgnoredInstance;
import com.ibm.license.mgmt.model.entities.SkippedInstances;
import com.ibm.license.mgmt.model.entities.SoftwareInstance;
import com.ibm.license.mgmt.model.entities.SplitInstance;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.DateUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Moves each listed software instance to its new report group, records skipped and split
 * instances, and marks the affected report groups for recalculation.
 */
public class ReassignMultipleSoftwareInstancesAction extends
		ReassignMultipleSoftwareInstancesAbstractAction {

	TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

	public static final String COPYRIGHT = "(C) Copyright Sample Software Ltd 2001,2012. All rights reserved.";

	private List<SoftwareInstance> softwareInstances;

	private SkippedInstances skipped;

	public void setSoftwareInstances(List<SoftwareInstance> softwareInstances) {
		this.softwareInstances = softwareInstances;
	}

	public SkippedInstances getSkippedInstances() {
		return skipped;
	}

	@Override
	protected void doValidatedAction() throws SlmException {

		// A null or empty list does nothing and leaves skipped as it was, null on a first run.
		if (softwareInstances == null || softwareInstances.size() == 0) {
			return;
		}
		skipped = new SkippedInstances();

		// Map of date of first to recalculate for all custReportgroups in
		// current customer
		Map<Long, Date> currentAggrPerReportGroupMap = AggregationPerReportGroupBO
				.findAllWithFirstToRecalculateTimes();

		// Map that should be updated with new first to recalculate times, only
		// for changed elements;
		Map<Long, Date> mapToUpdate = new HashMap<Long, Date>();

		// Map of first not signed dates for report groups
		Map<Long, Date> firstNotSignedDates = IBMReportBO.getFirstNotSignedDatesForAllReportGroups();

		List<Long> releaseIds = new ArrayList<Long>();

		for (SoftwareInstance si : softwareInstances) {
			// Set before processing, so a failure is reported against this instance.
			prodInvId = si.getProdInvId();
			Long releaseId = processOneProdInv(prodInvId, si.getReportGroupId(),
					currentAggrPerReportGroupMap, mapToUpdate,
					firstNotSignedDates, skipped);
			// Release ids are kept unique, so three instances of one product cause a single
			// confidence refresh.
			if(releaseId != null && !releaseIds.contains(releaseId)){
				releaseIds.add(releaseId);
			}
		}

		// Both bulk updates run once, after all instances are processed.
		if (releaseIds.size() > 0) {
			RefreshConfidenceAggregatedAction.refreshConfidenceForReleases(releaseIds);	  		
		}
		if (mapToUpdate.size() > 0) {
			AggregationPerReportGroupBO
					.updateFirstToRecalculateTimes(mapToUpdate);
		}
	}

	/*
	 * Updates passed prodInv with new reportGroupId. Returns the product id of
	 * the updated instance, or null when the instance was not reassigned
	 * (same group, already existing, or skipped).
	 */
	private Long processOneProdInv(long prodInvId, long newReportGroupId,
			/** Map of dates of first to recalculate for groups from db */
			Map<Long, Date> currentAggrPerReportGroupMap,
			/** Map of first to recalculate dates for group with new changes */
			Map<Long, Date> mapToUpdate,
			/** Map of first not signed dates for report groups */
			Map<Long, Date> firstNotSignedDates,
			/** Info about skipped and split instances */
			SkippedInstances skipped) throws SlmException {

		ProductInventoryBO bo = new ProductInventoryBO();
		bo.loadWithIsAggregableFlag(prodInvId);

		long oldReportGroupId = bo.getReportGroupId();
		// Reassigning to the same group is a no-op and returns null.
		if(oldReportGroupId == newReportGroupId){
			return null;
		}
		
		
		//check if prodInv already exists in the new group, if so delete passed one
		ProductInventoryBO existingBO = new ProductInventoryBO();
		// A separate copy is loaded so that changing its group does not touch bo; it is only used
		// to look for an equal record in the target group.
		existingBO.loadWithIsAggregableFlag(prodInvId);
		existingBO.setReportGroupId(newReportGroupId);
		
		Long existingId = ProductInventoryBO
				.findEqualAsThePassedOne(existingBO);
		
		if(existingId != null) {
			//already exist, so remove one being reassigned
			trace.log("ProdInv already exists; probably was shared before, so remove one being reassigned");
			// With a duplicate in the target group the instance is deleted, and no recalculation
			// date or release refresh is recorded for it.
			bo.delete();
			return null;
		}
		
		

		if (bo.isAggregable()) {

			// determine startDate of instance to be set
			Date newDate = DateUtil
					.getDateWithTrimedHours(bo.getStartTime());
			// Both dates are trimmed to the day, so all comparisons below are by day.
			Date endDate = DateUtil.getDateWithTrimedHours(bo.getEndTime());
			
			// if destination group or origin group is signed, skip instance or
			// split it
			if (firstNotSignedDates.get(newReportGroupId).after(newDate) || firstNotSignedDates.get(oldReportGroupId).after(newDate)) {

				// An instance that also ends on or before either group's first unsigned day is
				// skipped: starting day 1, ending day 10, with first unsigned day 15, it is
				// skipped.
				if (!endDate.after(firstNotSignedDates.get(newReportGroupId)) || !endDate.after(firstNotSignedDates.get(oldReportGroupId))) {
					// skip instance

					IgnoredInstance ignored = new IgnoredInstance();
					ignored.setId(prodInvId);
					skipped.getIgnored().getIgnoredInstance().add(ignored);

					return null;
				}

				// instance is split

				if (firstNotSignedDates.get(newReportGroupId).after(firstNotSignedDates.get(oldReportGroupId))) {
					newDate = DateUtil.getDateWithTrimedHours(firstNotSignedDates.get(newReportGroupId));
				} else {
					newDate = DateUtil.getDateWithTrimedHours(firstNotSignedDates.get(oldReportGroupId));
				}

				// From here bo is the new instance starting at newDate; the original one stays in
				// the old group.
				bo = splitInstance(bo, newDate);

				// add structute to collection of split instances
				SplitInstance split = new SplitInstance();
				split.setId(prodInvId);
				split.setTargetId(bo.getOid());
				split.setSplitDate(newDate);
				skipped.getSplit().getSplitInstaces().add(split);
			}

			
			// Each group keeps the earliest date it must recalculate from: a stored day 12 and a
			// newDate of day 5 record day 5, unless mapToUpdate already holds an earlier day.
			if (currentAggrPerReportGroupMap.get(oldReportGroupId) == null
					|| newDate.before(currentAggrPerReportGroupMap
							.get(oldReportGroupId))) {
				// old report group was rebilded after new instance date, so we
				// must mark this instance to be rebilded, when delete it

				if (mapToUpdate.containsKey(oldReportGroupId)) {
					if (newDate.before(mapToUpdate.get(oldReportGroupId))) {
						mapToUpdate.put(oldReportGroupId, newDate);
					}
				} else {
					mapToUpdate.put(oldReportGroupId, newDate);
				}
			}

			if (currentAggrPerReportGroupMap.get(newReportGroupId) == null
					|| newDate.before(currentAggrPerReportGroupMap
							.get(newReportGroupId))) {
				// new report group was rebilded after new instance date, so we
				// must mark this instance to be rebilded, when update it

				if (mapToUpdate.containsKey(newReportGroupId)) {
					if (newDate.before(mapToUpdate.get(newReportGroupId))) {
						mapToUpdate.put(newReportGroupId, newDate);
					}
				} else {
					mapToUpdate.put(newReportGroupId, newDate);
				}
			}
		}

		// Effective records are matched on the old group and on the times of bo, which after a
		// split are those of the new instance.
		if (bo.isRemote()) {
			// update all effective records for this prodInv
			EffProdInvBO.updateReportGroupId(bo.getAgentId(), bo
					.getComponentId(), bo.getProductId(), bo.getScopeId(), bo
					.getStartTime(), bo.getEndTime(), bo.getReportGroupId(),
					newReportGroupId);
		}

		if (bo.getLinkId() != null) {
			LinkDAO linkDAO = DAOFactory.getLinkDAO();
			BasePropertyDAO baseDAO = DAOFactory.getBasePropertyDAO();
			Long id = linkDAO
					.getLinkId(bo.getComponentId(), bo.getAgentId(), bo
							.getScopeId(), bo.getBranchId(), bo.getType(),
							newReportGroupId);
			// With no link yet in the new group, the link and its create property are copied; this
			// relies on insert giving vo its new oid.
			if (id == null) {
				LinkDAO.LinkVO vo = (LinkDAO.LinkVO) linkDAO.load(bo.getLinkId());
				BasePropertyDAO.BasePropertyVO bVO = baseDAO
						.loadLinkCreateProperty(vo.getOid());

				// insert a copy of the link for the new report group
				vo.setReportGroupId(newReportGroupId);
				linkDAO.insert(vo);

				// insert a copy of the link create property too
				bVO.setBaseOwnerId(vo.getOid());
				baseDAO.insertProperty(bVO);
				id = vo.getOid();
			}
			bo.setLinkId(id);
		}

		// set new reportGroupId of product Inventory
		bo.setReportGroupId(newReportGroupId);
		bo.save();

		// The product id is returned so its confidence can be refreshed.
		return bo.getProductId();
	}

	private ProductInventoryBO splitInstance(ProductInventoryBO bo, Date newDate) throws SlmException {
		// create new instance as a copy of the original one
		ProductInventoryBO newInstanceBO = new ProductInventoryBO(bo);

		// update original instance (close it on the day before newDate);
		// don't update open hours (false) indicates this
		ProductInventoryBO.closeProductInventory(bo,
				DateUtil.getPreviousDayBeforeMidnight(newDate), false);

		newInstanceBO.setStartTime(new Timestamp(newDate.getTime()));
		newInstanceBO.insert();

		return newInstanceBO;
	}

}
