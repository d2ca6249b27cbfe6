package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.dao.AgentInventoryDAO;
import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.LinkDAO;
import com.ibm.license.mgmt.dao.ProductInventoryDAO;
import com.ibm.license.mgmt.dao.swcat.BranchDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Business operations that move product instances and their links between products and branches.
 * Changes apply only from the customer's first not signed date: instances crossing that date are
 * split first, and every change queues a recalculation record in ADM.AGGR_PENDING.
 */
public class BundleBO extends BO {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. "
			+ "All rights reserved.";

	static TraceHandler.TraceFeeder staticTrace = new TraceHandler.TraceFeeder(BundleBO.class);

	/**
	 * Checks whether the link is default. If it is, then it is converted to
	 * user defined link.
	 * 
	 * @param linkId -
	 *            oid of a link
	 * @return true, if the default link has been converted to user defined link
	 * @throws SlmException
	 */
	private static boolean convertToUserDefinedLink(long linkId)
			throws SlmException {
		// Writes nothing and returns false when the link already has the user-defined type.
		// Callers use the result to queue a recalculation only on a real change, so approving the
		// same link twice adds no second record.
		BasePropertyDAO basePropertyDAO = DAOFactory.getBasePropertyDAO();
		BasePropertyDAO.BasePropertyVO basePropertyVO = 
			basePropertyDAO.loadLinkCreateProperty(linkId);
		boolean doneChange = false;
		if (basePropertyVO.getBasePropertyType() !=
				BasePropertyDAO.TYPE_USER_DEFINED_LINK) {
			basePropertyVO.setBaseType(BasePropertyDAO.TYPE_USER_DEFINED_LINK);
			basePropertyDAO.update(basePropertyVO);
			doneChange = true;
		}
		return doneChange;
	}

	/**
	 * Converts the link to user defined link and sets reason for confirmation.
	 * 
	 * @param linkId -
	 *            oid of a link
	 * @param reason -
	 *            reason of confirmation
	 * @throws SlmException
	 */
	private static void ediConvertToUserDefinedLink(long linkId, String reason)
			throws SlmException {
		staticTrace.entry("ediConvertToUserDefinedLink");
		// Unlike convertToUserDefinedLink, this always writes, so the stored reason is replaced
		// even when the link was already user defined.
		BasePropertyDAO basePropertyDAO = DAOFactory.getBasePropertyDAO();
		BasePropertyDAO.BasePropertyVO basePropertyVO = 
			basePropertyDAO.loadLinkCreateProperty(linkId);
		basePropertyVO.setBaseType(BasePropertyDAO.TYPE_USER_DEFINED_LINK);
		basePropertyVO.setBaseValueStr(reason);
		basePropertyDAO.update(basePropertyVO);
		staticTrace.exit("ediConvertToUserDefinedLink");
	}

	/**
	 * Writes a record in ADM.AGGR_PENDING that indicates that the inventory
	 * needs recalculation
	 * 
	 * @param prodId -
	 *            inventory for product prodId has changed and needs
	 *            recalculation
	 * @param agentId -
	 *            inventory for agent agentId has changed and needs
	 *            recalculation
	 * @param initTime -
	 *            inventory needs to be recalculated from initTime
	 * @param customerId
	 * 
	 * @throws SlmException
	 */
	private static void initializeInventoryRecalculation(long prodId,
			long agentId, Date initTime, long customerId) throws SlmException {
		// Initialize inventory recalculation
		AggrPendingBO aggrPending = new AggrPendingBO();
		aggrPending.setProdId(prodId);
		aggrPending.setMainAggrTask(false);
		aggrPending
				.setRecalcType(AggrPendingBO.RECALC_BUNDLING_CHANGED_INVENTORY);
		aggrPending.setStartDate(initTime);
		aggrPending.setTargetId(agentId);
		// Target type 1 is the same value updateExcludedTargets uses for the agent target type, so
		// agentId here is an agent id.
		aggrPending.setTargetType((short) 1);
		aggrPending.setCustomerId(customerId);
		aggrPending.insert();
	}

	/**
	 * Writes a record in ADM.AGGR_PENDING that indicates that usage of some
	 * instances have to be recalculated.
	 * 
	 * @param productInventoryId
	 *            - id of the instance
	 * @param startDate
	 *            - start date of first not signed period
	 * @param customerId
	 * @throws SlmException
	 */
	private static void initializeUsageRecalculation(
			long productInventoryId, Date startDate, long customerId)
			throws SlmException {
		// Initialize usage recalculation
		AggrPendingBO aggrPending = new AggrPendingBO();
		aggrPending.setMainAggrTask(false);
		aggrPending.setRecalcType(AggrPendingBO.RECALC_INSTANCE_SPLIT);
		aggrPending.setStartDate(startDate);
		// Start and end are both the date passed in; every caller here passes the first not signed
		// date.
		aggrPending.setEndDate(startDate);
		aggrPending.setProdInvId(productInventoryId);
		aggrPending.setCustomerId(customerId);
		aggrPending.insert();
	}

	/**
	 * Loads an instance and checks whether it is the same instance, as the one
	 * which has been viewed in the UI. Returns the full instance bean for the
	 * instance oid. Details:
	 * <ul>
	 * <li>loads the instance for the first argument;</li>
	 * <li>checks whether the instance for the first argument exists;</li>
	 * <li>checks whether the instance for the first argument has changed in
	 * the meantime (by comparing the second argument with
	 * ProductInventoryBO.LAST_MODIFIED);</li>
	 * <li>returns the ProductInventoryBO or throws SlmException CODDB3020E
	 * (exception containing a message that informs that the record has been
	 * applied by another user in the meantime and this request won't be
	 * attended).</li>
	 * </ul>
	 * 
	 * @param oldProdInvId -
	 *            the instance oid
	 * @param oldLastModified -
	 *            the LAST_MODIFIED column value from the ProductInventoryBO
	 * @return the loaded ProductInstanceBO
	 * @throws SlmException -
	 *             if the ProductInventoryBO for oldProdInvId does not exist or
	 *             if it's LAST_MODIFIED column is different than
	 *             oldLastModified
	 */
	private static ProductInventoryBO loadInstanceAndCheckCoincidence(
			long oldProdInvId, Timestamp oldLastModified) throws SlmException {
		// Existence is tested before findById, so a row deleted in the meantime ends in
		// CODDB3020E.
		if (!ProductInventoryBO.checkExistence(oldProdInvId)) {
			staticTrace.jlog("loadInstanceAndCheckCoincidence",
					"Parallelism error: " + "Can't find the record in "
							+ "ADM.PROD_INV" + " for id = "
							+ oldProdInvId);
			throw new SlmException("CODDB3020E");
		}

		ProductInventoryBO instance = ProductInventoryBO
				.findById(oldProdInvId);

		// Compares milliseconds only, so differences below one millisecond are not detected. A
		// null oldLastModified throws NullPointerException here instead of CODDB3020E.
		if (instance.getLastModified().getTime() != oldLastModified.getTime()) {
			staticTrace.jlog("loadInstanceAndCheckCoincidence",

					"Parallelism error: " + "The record in "
							+ "ADM.PROD_INV" + " for id = "
							+ oldProdInvId + " has been altered.");
			throw new SlmException("CODDB3020E");
		}

		return instance;

	}

	/**
	 * Loads a link and checks whether it is the same link, as the one which has
	 * been viewed in the UI. Returns the full link bean for the link oid.
	 * Details:
	 * <ul>
	 * <li>checks whether a record in link table with this oid exists;</li>
	 * <li>if a record exists, loads and returns the full O/R bean;</li>
	 * <li>if no record exists, throws an SlmException with message CODDB3020E
	 * (the record has been altered);</li>
	 * </ul>
	 * 
	 * @param oid
	 *            - oid of the link
	 * @return - the loaded LinkVO
	 * @throws SlmException
	 *             - +CODDB3020E
	 */
	private static LinkDAO.LinkVO loadLinkAndCheckCoincidence(long oid)
			throws SlmException {
		// Unlike the instance check, only existence is tested. A link changed since it was shown
		// still passes.
		LinkDAO linkDAO = DAOFactory.getLinkDAO();
		LinkDAO.LinkVO link = null;
		// check if the link is the same, as the viewed from user
		if (!linkDAO.checkExistence(oid)) {
			staticTrace.jlog("loadLinkAndCheckCoincidence",
					"Parallelism error: " + "Can't find the record in "
							+ "ADM.LINK" + " for id = "
							+ oid);
			throw new SlmException("CODDB3020E");
		}
		link = (LinkDAO.LinkVO) linkDAO.load(oid);
		return link;
	}

	/**
	 * Updates ADM.EXCLUDED_TARGETS table. Description:
	 * <ul>
	 * <li>loads the ADM.EXCLUDED_TARGETS record for the agentId, productId
	 * and the agent target type;</li>
	 * <li>if record exists and there are no instances of this agent and
	 * product left, removes the ADM.EXCLUDED_TARGETS record for agentId,
	 * productId and the agent target type;</li>
	 * </ul>
	 * 
	 * @param agentId -
	 *            id of the target
	 * @param productId -
	 *            id of the product
	 * @param customerId
	 * @throws SlmException
	 */
	private static void updateExcludedTargets(long agentId, long productId,
			long customerId, Date firstNotSignedDate) throws SlmException {
		ExcludedTargetsBO excludedTarget = ExcludedTargetsBO
				.findByTargetAndProduct(agentId, (short) 1,
						productId);
		// Nothing is done when the product is not excluded for this agent.
		if (excludedTarget != null) {
			// if there are no instance records left
			if (!ProductInventoryBO.checkExistenceByAgentProductAndDate(
					agentId, productId, firstNotSignedDate)) {
				staticTrace.jdebug("updateExcludedTargets",
						"Removing a record from " + "ADM.EXCLUDED_TARGETS"
								+ " for " + "agentId"
								+ " = " + agentId + ", and " + "productId"
								+ " = " + productId);
				// Runs only when checkExistenceByAgentProductAndDate reports no instance of this
				// agent and product for firstNotSignedDate.
				excludedTarget.include(customerId);
			}
		}
	}

	/**
	 * Creates the end date of a splitted instance.
	 * 
	 * @param customerId
	 * @return the end date
	 * @throws SlmException
	 */
	private static Timestamp createEndTimeForSplittingInstance(long customerId)
			throws SlmException {
		// Example: for first not signed day D this returns D-1 at 23:59:59.999 GMT, whatever the
		// time of day in endChunk. createStartTimeForSplittingInstance returns D at 00:00:00.000,
		// so the closed part and the new part are 1 ms apart and do not overlap.
		Date endChunk = IBMReportBO.getFirstNotSignedDate(customerId);
		Calendar cal = TimeManager.getGmtCalendar();
		cal.setTime(endChunk);
		cal.add(Calendar.DAY_OF_YEAR, -1);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		Timestamp endChunkTime = new Timestamp(cal.getTime().getTime());
		return endChunkTime;
	}

	/**
	 * Creates the start date of a splitted instance.
	 * 
	 * @param customerId
	 * @return the start date
	 * @throws SlmException
	 */
	private static Timestamp createStartTimeForSplittingInstance(long customerId)
			throws SlmException {
		Date startChunk = IBMReportBO.getFirstNotSignedDate(customerId);
		// No return value is taken; startChunk itself is used after this call.
		DB2Utility.removeTimeOfDayInUtcTimezone(startChunk);
		Timestamp startChunkTime = new Timestamp(startChunk.getTime());
		return startChunkTime;
	}

	/**
	 * Removes an instance completely from environment. The related link is
	 * also removed, if it exists.
	 * 
	 * @param prodInvId -
	 *            oid of the instance
	 * @throws SlmException -
	 *             if an error occurred during removing the instance
	 */
	private static void removeInstanceAndRelatedLink(long prodInvId)
			throws SlmException {
		AgentInventoryDAO agentInvDAO = DAOFactory.getAgentInventoryDAO();
		ProductInventoryDAO prodInvDAO = DAOFactory.getProductInventoryDAO();
		LinkDAO linkDAO = DAOFactory.getLinkDAO();
		// Loaded before the delete so its agent inventory id, type, end time and link id can still
		// be read afterwards.
		ProductInventoryDAO.ProductInventoryVO prodInvVO = (ProductInventoryDAO.ProductInventoryVO) prodInvDAO
				.load(prodInvId);
		// remove the product inventory
		prodInvDAO.delete(prodInvVO);
		// decrement the links number
		if (prodInvVO.getType() != 20
				&& prodInvVO.getEndTime()
						.equals(DB2Utility.GMT_MAX_END_TIMESTAMP)) {
			// Only open-ended instances (end time GMT_MAX_END_TIMESTAMP) of a type other than 20
			// are decremented here. splitInstance uses the same rule to increment.
			agentInvDAO.incrementAgentInvLinksNum(prodInvVO.getAgentInvId(),
					-1);
		}
		// check if the corresponding link exists.
		if (linkDAO.checkExistence(prodInvVO.getLinkId())) {
			// A link that no longer exists is not an error.
			linkDAO.delete(linkDAO.load(prodInvVO.getLinkId()));
		}
	}

	/**
	 * Closes an instance on the day before the first not signed day. If
	 * needed, modifies also the number of links in ADM.AGENT_INVENTORY.
	 * 
	 * @param sourceInstId
	 * @param customerId
	 * @throws SlmException
	 */
	private static void closeInstanceInLastSignedDay(long sourceInstId,
			long customerId) throws SlmException {
		AgentInventoryDAO agentInvDAO = DAOFactory.getAgentInventoryDAO();
		ProductInventoryDAO prodInvDAO = DAOFactory.getProductInventoryDAO();
		ProductInventoryDAO.ProductInventoryVO source = (ProductInventoryDAO.ProductInventoryVO) prodInvDAO
				.load(sourceInstId);
		// we want the links DB to be correct
		if (source.getType() != 20
				&& source.getEndTime().equals(DB2Utility.GMT_MAX_END_TIMESTAMP)) {
			// Paired with the increment in splitInstance. Splitting an open-ended instance gives
			// -1 then +1, so the count is unchanged. A bounded instance changes nothing.
			agentInvDAO.incrementAgentInvLinksNum(source.getAgentInvId(), -1);
		}
		prodInvDAO.closeProductInventory(source, createEndTimeForSplittingInstance(customerId), false);
	}

	/**
	 * Closes the source on the last signed day and inserts a copy starting on the first not signed
	 * day. Returns the oid of the copy.
	 */
	private static long splitInstance(long sourceInstId, long customerId)
			throws SlmException {
		ProductInventoryDAO prodInvDAO = DAOFactory.getProductInventoryDAO();
		AgentInventoryDAO agentInvDAO = DAOFactory.getAgentInventoryDAO();
		// close the old
		ProductInventoryDAO.ProductInventoryVO source = (ProductInventoryDAO.ProductInventoryVO) prodInvDAO
				.load(sourceInstId);
		// The source was read before this close, and the copy is built from that read. Only its
		// start time is replaced, so the end time is taken from the earlier read and an open-ended
		// source gives an open-ended new part.
		closeInstanceInLastSignedDay(sourceInstId, customerId);

		// open the new one
		source.setStartTime(createStartTimeForSplittingInstance(customerId));
		prodInvDAO.insert(source);
		// The oid is read after the insert and returned as the id of the new part.
		long result = source.getOid();

		// increment the links number
		if (source.getType() != 20
				&& source.getEndTime().equals(DB2Utility.GMT_MAX_END_TIMESTAMP)) {
			agentInvDAO.incrementAgentInvLinksNum(source.getAgentInvId(), 1);
		}
		return result;

	}

	/**
	 * Splits all instances indicated in the list into two records - moves the
	 * end time to the date before first not signed date, and inserts a new
	 * instance record with start time equal to first not signed date (usage is
	 * NULL in the new record).
	 * 
	 * @param instancesId -
	 *            list of the instances to split
	 * @param customerId
	 * @param firstNotSignedDate
	 * @throws SlmException
	 */
	private static void splitInstances(List<ProductInventoryBO> instancesId,
			long customerId, Date firstNotSignedDate) throws SlmException {
		// Entries with the same oid collapse into one map key.
		Map<Long, Timestamp> map = new HashMap<Long, Timestamp>();
		Iterator<ProductInventoryBO> it1 = instancesId.iterator();
		while (it1.hasNext()) {
			ProductInventoryBO instance = it1.next();
			map.put(new Long(instance.getOid()), instance.getLastModified());
		}
		splitInstances(map, customerId, firstNotSignedDate);
		// The list is refilled in place. Split instances are replaced by their new parts and the
		// rest are reloaded. The new order follows the HashMap keys, not the original list. An
		// empty list stays empty.
		instancesId.clear();
		for (Long oid : map.keySet()) {
			instancesId.add(ProductInventoryBO.findById(oid.longValue()));
		}
	}

	/**
	 * Splits all instances indicated in the list into two records - moves the
	 * end time to the date before first not signed date, and inserts a new
	 * instance record with start time equal to first not signed date (usage is
	 * NULL in the new record), but splits also instances for the same agent,
	 * component and scope in the time range of the instances used as map keys.
	 * 
	 * @param oldInstanceIds
	 *            - "inv_prod_id: last_modified" instances to be splitted
	 * @param customerId
	 * @param firstNotSignedDate
	 * @throws SlmException
	 */
	private static void splitInstances(Map<Long, Timestamp> oldInstanceIds,
			long customerId, Date firstNotSignedDate) throws SlmException {

		// Old instance --> new split part of instance.
		Map<ProductInventoryBO, ProductInventoryBO> newInstanceIds = new HashMap<ProductInventoryBO, ProductInventoryBO>();

		// Create all instances for the split component itself
		Iterator it = oldInstanceIds.keySet().iterator();
		// Each entry is checked against the caller's LAST_MODIFIED. A stale entry throws
		// CODDB3020E after earlier entries have already been split.
		while (it.hasNext()) {

			Long key = (Long) it.next();
			ProductInventoryBO inst = loadInstanceAndCheckCoincidence(key,
					oldInstanceIds.get(key));

			// Don't split if not needed - eg. not crossing the border between
			// the 'signed' and the
			// 'not signed' portion
			if (IBMReportBO.isPeriodCoverSignedAndNotSignedReport(customerId,
					inst.getStartTime(), inst.getEndTime())) {

				// Only instances spanning both the signed and the not signed period are split. The
				// others stay in the map unchanged.
				long splitInstId = splitInstance(inst.getOid(), customerId);

				// initialize recalculation of usage
				initializeUsageRecalculation(inst.getOid(),
						firstNotSignedDate, customerId);

				// Keep track of the new instances for the next step.
				newInstanceIds.put(inst, ProductInventoryBO
						.findById(splitInstId));
			}
		}

		// Create all instances for the other components
		for (ProductInventoryBO newInst : newInstanceIds.keySet()) {

			// The keys are the instances as loaded before the split, so the search uses their
			// original start and end times.
			Iterator<ProductInventoryBO> instancesIterator = ProductInventoryBO
			.findByAgentComponentScopeAndTime(newInst.getAgentId(),
					newInst.getComponentId(), newInst.getScopeId(),
					newInst.getStartTime(), newInst.getEndTime()).iterator();

			while (instancesIterator.hasNext()) {

				ProductInventoryBO companion_inst = (ProductInventoryBO) instancesIterator
						.next();

				// Companions are split without the signed/not signed check applied to the selected
				// instances.
				splitInstance(companion_inst
						.getOid(), customerId);

				// initialize recalculation of usage
				initializeUsageRecalculation(companion_inst
						.getOid(), firstNotSignedDate, customerId);

			}
		}

		// Update 'oldInstanceIds' with the new split instances.
		// The split instance is used for all subsequent processing.
		for (ProductInventoryBO oldInst : newInstanceIds.keySet()) {
			// The caller's map is rewritten. Each split entry is replaced by its new part and that
			// part's fresh LAST_MODIFIED, so the caller's later coincidence checks load the not
			// signed part and pass.
			oldInstanceIds.remove(new Long(oldInst.getOid()));
			ProductInventoryBO newInst = (ProductInventoryBO) newInstanceIds
					.get(oldInst);
			oldInstanceIds.put(new Long(newInst.getOid()), newInst
					.getLastModified());
		}
	}

	/**
	 * Confirms the default link by changing it's type to USER_DEFINED and
	 * initializing inventory recalculation from first not signed day. The
	 * operation is executed for the link of each supplied instance.
	 * 
	 * @param linkMap -
	 *            the map of instances whose links are to be confirmed:
	 *            "oid: lastModified"
	 * @param customerId
	 * @throws SlmException -
	 *             if an instance does not exist (e.g. it could have been
	 *             deleted from another window)
	 */
	public static void approveDefaultBundling(Map<Long, Timestamp> linkMap,
			long customerId) throws SlmException {

		// Read once so every queued recalculation in this call starts on the same date.
		Date firstNotSignedDate = IBMReportBO
				.getFirstNotSignedDate(customerId);
		Iterator<Long> linksIds = linkMap.keySet().iterator();
		while (linksIds.hasNext()) {
			Long oid = linksIds.next();
			// check that the instance exists
			ProductInventoryBO linkedInstance = loadInstanceAndCheckCoincidence(
					oid, linkMap.get(oid));
			Long linkId = linkedInstance.getLinkId();
			// An instance without a link is skipped with only a debug trace, not an error.
			if (linkId == null) {
				staticTrace
						.jdebug("approveDefaultBundling",
								"The instance can no be confirmed, "
										+ "because its link_id = NULL");
				continue;
			}
			// Recalculation is queued only when the link type actually changed. No split happens
			// in this method.
			if (convertToUserDefinedLink(linkId)) {
				initializeInventoryRecalculation(
						linkedInstance.getProductId(), linkedInstance
								.getAgentId(), firstNotSignedDate, customerId);
			}
		}
	}

	/**
	 * Changes bundling of instances given in a list of ids: oid: lastModified.
	 * The steps:
	 * <ul>
	 * <li>finds the first branch of the target product for the instance's
	 * component;</li>
	 * <li>for each instance id from the list
	 * <ul>
	 * <li>checks whether the resultant instance (after reassignment) does not
	 * exists already. If it does, deletes the instance, its Effective product
	 * inventory rows and its link; if doesn't, reassigns the instance;</li>
	 * <li>updates ADM.EXCLUDED_TARGETS for the old product and agent;</li>
	 * <li>mark the ADM.AGGR_PENDING table, that the instance's product needs
	 * to be recalculated;</li>
	 * </ul>
	 * </li>
	 * </ul>
	 * 
	 * @param prodId -
	 *            the target product id
	 * @param instanceMap -
	 *            the map "prod_inv_id: last_modified"
	 * @param customerId
	 * @throws SlmException
	 *             - CODDB3020E if one of the instances does not exist in
	 *             database - if changing instances to something that already
	 *             exists.
	 */
	public static void reassignInstances(long prodId,
			Map<Long, Timestamp> instanceMap, long customerId)
			throws SlmException {

		Date firstNotSignedDate = IBMReportBO
				.getFirstNotSignedDate(customerId);
		BranchDAO branchDAO = DAOFactory.getBranchDAO();
		LinkDAO linkDAO = DAOFactory.getLinkDAO();
		// Split first so that reassignment touches only the not signed part. The keys of
		// instanceMap are replaced by the split oids, which the loop below iterates.
		splitInstances(instanceMap, customerId, firstNotSignedDate);
		Iterator<Long> instancesIter = instanceMap.keySet().iterator();
		while (instancesIter.hasNext()) {
			long oid = instancesIter.next().longValue();
			// load the instance and check, if it is the same as displayed on
			// the page
			ProductInventoryBO instance = loadInstanceAndCheckCoincidence(oid,
					instanceMap.get(new Long(oid)));
			long oldProductId = instance.getProductId();
			long agentId = instance.getAgentId();
			// find the first branch for the reassigning product and
			// component
			BranchDAO.BranchVO branchAfter = branchDAO.findFirstBranch(prodId,
					instance.getComponentId());
			// set the product and branch to the target instance
			instance.setProductId(prodId);
			instance.setBranchId(branchAfter.getOid());
			// Product, branch and branch type are all set before the duplicate search, so the
			// search sees the instance as it would be after reassignment.
			instance.setType(branchAfter.getType());
			// check for duplicates
			Long found = ProductInventoryBO
					.findEqualAsThePassedOne(instance);
			// if already exists:
			if (found != null) {
				// The found instance's link id is unboxed for convertToUserDefinedLink, so a null
				// link id throws NullPointerException. When found is this same instance, only the
				// link conversion runs: nothing is removed or updated.
				staticTrace.jlog("reassignInstances",
						"Instance is already assigned: " + instance);
				// convert its link to user defined link, just to be sure
				convertToUserDefinedLink(ProductInventoryBO.findById(found)
						.getLinkId());
				// if not reassigning to itself
				if (instance.getOid() != found.longValue()) {
					// delete the duplicating instance together with its link
					staticTrace.jlog("reassignInstances",
							"Remove the reassinstance instance "
									+ "and its link");
					// Eff rows are deleted under oldProductId because they still carry the product
					// from before the reassignment.
					removeInstanceAndRelatedLink(instance.getOid());
					// if it is a remote one, delete all Eff records
					if (instance.isRemote()) {
						EffProdInvBO.deleteAll(instance.getAgentId(), instance
								.getComponentId(), oldProductId, instance
								.getScopeId(), instance.getStartTime(),
								instance.getEndTime());
					}
				}
			} else {
				// not found: just update the instance in place
				instance.update();
				// and update the link
				LinkDAO.LinkVO link = (LinkDAO.LinkVO) linkDAO.load(instance
						.getLinkId());
				// The link follows the instance: same branch and product, with branch type from
				// branchAfter.
				link.setBranchId(instance.getBranchId());
				link.setProductId(instance.getProductId());
				link.setBranchType(branchAfter.getType());
				linkDAO.update(link);
				convertToUserDefinedLink(instance.getLinkId());
				// if it is a remote one, update all Eff records
				if (instance.isRemote()) {
					EffProdInvBO.updateProductIdAll(instance.getAgentId(),
							instance.getComponentId(), oldProductId, instance
									.getScopeId(), instance.getStartTime(),
							instance.getEndTime(), prodId);
				}
				// PVU and STG: Align an instance's rated quantity to the max
				// rated quantity for
				// instances with the same product, component id and agent id.
				ProductInventoryBO.alignPvuAndStgPricedInstanceAfterReassign(instance
						.getOid());
			}
			// update excluded targets and mark the old product for
			// recalculation
			updateExcludedTargets(instance.getAgentId(), oldProductId,
					customerId, firstNotSignedDate);
			// The old product is always queued. The new one is queued only if it differs, so
			// reassigning within one product queues one record.
			initializeInventoryRecalculation(oldProductId, agentId,
					firstNotSignedDate, customerId);
			// mark the new product, if it is different
			if (prodId != oldProductId) {
				initializeInventoryRecalculation(prodId, agentId,
						firstNotSignedDate, customerId);
			}
		}
	}

	/**
	 * For the passed list of instances, for each oid creates a new Instance.
	 * The steps:
	 * <ul>
	 * <li>finds the first branch of the target product for the instance's
	 * component;</li>
	 * <li>for each instance id from the list
	 * <ul>
	 * <li>checks whether the resultant instance (after reassignment) does not
	 * exists already. If it does, converts the link of the existing instance
	 * to user defined and, if it was changed, marks it for recalculation; if
	 * doesn't, creates a new instance, a new link and new Eff records;</li>
	 * <li>mark the ADM.AGGR_PENDING table, that the instance's product needs
	 * to be recalculated from first not signed day;</li>
	 * </ul>
	 * </li>
	 * </ul>
	 * 
	 * @param prodId -
	 *            the target product id
	 * @param instanceList -
	 *            the map "prod_inv_id: last_modified"
	 * @param customerId
	 * @throws SlmException
	 *             - CODDB3020E if one of the instances does not exist in
	 *             database - if changing instances to something that already
	 *             exists.
	 */
	public static void addInstanceToBundle(long prodId,
			Map<Long, Timestamp> instanceList, long customerId)
			throws SlmException {

		Date firstNotSignedDate = IBMReportBO
				.getFirstNotSignedDate(customerId);
		BranchDAO branchDAO = DAOFactory.getBranchDAO();
		LinkDAO linkDAO = DAOFactory.getLinkDAO();
		// Here the loaded instance is never written back. setProductId and setBranchId only shape
		// the duplicate search and the link template, so the original instance keeps its product.
		splitInstances(instanceList, customerId, firstNotSignedDate);
		Iterator<Long> instancesIter = instanceList.keySet().iterator();
		while (instancesIter.hasNext()) {
			long oid = instancesIter.next().longValue();
			// load the instance and check, if it is the same as displayed on
			// the page
			ProductInventoryBO instance = loadInstanceAndCheckCoincidence(oid,
					instanceList.get(new Long(oid)));
			long oldProductId = instance.getProductId();
			long agentId = instance.getAgentId();
			// find the first branch for the reassigning product and
			// component
			BranchDAO.BranchVO branchAfter = branchDAO.findFirstBranch(prodId,
					instance.getComponentId());
			// set the target branch and see if duplicate already exists
			instance.setProductId(prodId);
			instance.setBranchId(branchAfter.getOid());
			// check for duplicates
			Long found = ProductInventoryBO
					.findEqualAsThePassedOne(instance);
			// if already exists:
			if (found != null) {
				staticTrace.jlog("reassignInstances",
						"Instance is already assigned");
				// mark it for recalculation if it was a default link
				if (convertToUserDefinedLink(ProductInventoryBO.findById(found)
						.getLinkId())) {
					// An existing match is queued only if its link was still default and has just
					// been converted.
					initializeInventoryRecalculation(prodId, agentId,
							firstNotSignedDate, customerId);
				}
			} else {
				// not found: create a new link, new instance(s) and new EFFs
				LinkDAO.LinkVO link = (LinkDAO.LinkVO) linkDAO.load(instance
						.getLinkId());
				// The loaded link is changed only in memory and serves as a template for
				// createLinks over the instance's time range. The original link row is not updated
				// here.
				link.setProductId(instance.getProductId());
				link.setBranchId(instance.getBranchId());
				link.setBranchType(branchAfter.getType());
				LinkBO.createLinks(new LinkDAO.LinkVO[] { link },
						"USER_DEFINED", instance.getStartTime(), instance
								.getEndTime());
				// if it is a remote one, create the Eff records
				if (instance.isRemote()) {
					// New Eff rows for prodId are built from the existing rows under oldProductId.
					EffProdInvBO.insertRelyOnExistingRowAll(instance
							.getAgentId(), instance.getComponentId(),
							oldProductId, instance.getScopeId(), instance
									.getStartTime(), instance.getEndTime(),
							prodId);
				}
				// mark it for recalculation
				initializeInventoryRecalculation(prodId, agentId,
						firstNotSignedDate, customerId);
			}
		}
	}

	/**
	 * Removes the passed instances. For each instance removes the related Eff
	 * records and marks the instance's product for recalculation. Throws
	 * CODDB3019E if an instance is the only one of its component on the agent.
	 * 
	 * @param instancesList -
	 *            the instances to be removed
	 * @param customerId
	 * @throws SlmException
	 */
	public static void removeDuplicatedInstances(
			Map<Long, Timestamp> instancesList, long customerId)
			throws SlmException {
		Date firstNotSignedDate = IBMReportBO
				.getFirstNotSignedDate(customerId);
		splitInstances(instancesList, customerId, firstNotSignedDate);
		// remove all the passed instances
		Iterator<Long> listIterator = instancesList.keySet().iterator();
		while (listIterator.hasNext()) {
			long oid = listIterator.next().longValue();
			// check, if the instance exists on the passed position
			ProductInventoryBO instance = loadInstanceAndCheckCoincidence(oid,
					instancesList.get(new Long(oid)));
			// Counts instances with the same agent, component, scope and start time. The count is
			// taken again before each removal, so selecting every instance of such a group removes
			// all but the last and then throws CODDB3019E on it.
			int instancesNumber = ProductInventoryBO.countInstancesByAgentComponentScopeAndStartTime(instance.getAgentId(),
					instance.getComponentId(), instance.getScopeId(), instance
							.getStartTime());
			if (instancesNumber == 1) {
				staticTrace
						.jlog("removeDuplicatedInstances",
								"Error: Can't delete all instances of the "
										+ "same component, installed on the "
										+ "same agent (" + "componentId"
										+ "="
										+ instance.getComponentId()
										+ ", "
										+ "agentId" + "="
										+ instance.getAgentId());
				throw new SlmException("CODDB3019E");
			}
			// remove the product inventory
			staticTrace.jdebug("reassignInstances",
					"Remove the instance and its link");
			removeInstanceAndRelatedLink(instance.getOid());
			// if it is a remote one, delete all Eff records
			if (instance.isRemote()) {
				// The product id was not changed in this method, so Eff rows are deleted under the
				// instance's own product.
				EffProdInvBO.deleteAll(instance.getAgentId(), instance
						.getComponentId(), instance.getProductId(), instance
						.getScopeId(), instance.getStartTime(), instance
						.getEndTime());
			}
			// update excluded targets and mark the product for recalculation
			updateExcludedTargets(instance.getAgentId(), instance
					.getProductId(), customerId, firstNotSignedDate);
			initializeInventoryRecalculation(instance.getProductId(), instance
					.getAgentId(), firstNotSignedDate, customerId);

		}

	}

	/**
	 * Converts the default link to user defined link, and initializes
	 * inventory recalculation.
	 * 
	 * @param linkId
	 * @param customerId
	 * @param reason -
	 *            reason for confirmation
	 * @throws SlmException
	 */
	public static void ediConfirmDefaultLink(long linkId, long customerId,
			String reason) throws SlmException {
		staticTrace.entry("ediConfirmDefaultLink");
		Date firstNotSignedDate = IBMReportBO
				.getFirstNotSignedDate(customerId);
		// Only the link's existence is checked, not whether it changed.
		LinkDAO.LinkVO link = loadLinkAndCheckCoincidence(linkId);
		// convert the link to user defined
		ediConvertToUserDefinedLink(link.getOid(), reason);
		// check if there are instances, based on the confirmed link, and
		// therefore need for recalculation
		if (ProductInventoryBO.findByLinkIdAndFirstNotSignedDay(linkId,
				firstNotSignedDate).size() > 0) {
			// Queued only when instances exist from the first not signed date. The conversion and
			// reason above are written either way.
			initializeInventoryRecalculation(link.getProductId(), link
					.getAgentId(), firstNotSignedDate, customerId);
		} else {
			staticTrace
					.jdebug("ediConfirmDefaultLink",
							"No records "
									+ "added to adm.aggr_pending, because there "
									+ "is no instance related to the link.");
		}
		staticTrace.exit("ediConfirmDefaultLink");
	}

	/**
	 * Executes the operation of reassigning a link based on the link id and
	 * new branch.
	 * 
	 * @param linkId
	 * @param branchId
	 * @param customerId
	 * @param reason
	 * @throws SlmException
	 */
	public static void ediReassignLink(long linkId, long branchId,
			long customerId, String reason) throws SlmException {
		staticTrace.entry("ediReassignLink");

		BranchDAO branchDAO = DAOFactory.getBranchDAO();
		LinkDAO linkDAO = DAOFactory.getLinkDAO();

		Date firstNotSignedDate = IBMReportBO
				.getFirstNotSignedDate(customerId);
		LinkDAO.LinkVO link = loadLinkAndCheckCoincidence(linkId);
		long currentProductId = link.getProductId();
		BranchDAO.BranchVO newBranch = branchDAO.load(branchId);
		long newProductId = newBranch.getProductId();
		// check if old and new branch are equal
		if (link.getBranchId() == branchId) {
			// do not change the product, just convert the link to user defined,
			// and mark for
			// recalculation
			staticTrace
					.debug("ediReassignLink",
							"The target "
									+ "branch is equal the old one - only type of the "
									+ "link will be changed to user defined.");
			// Same branch: the product is untouched, nothing is split and no duplicate check runs.
			ediConvertToUserDefinedLink(link.getOid(), reason);
			if (ProductInventoryBO.findByLinkIdAndFirstNotSignedDay(
					link.getOid(), firstNotSignedDate).size() > 0) {
				initializeInventoryRecalculation(link.getProductId(), link
						.getAgentId(), firstNotSignedDate, customerId);
			} else {
				staticTrace
						.jdebug("ediReassignLink",
								"No records "
										+ "added to adm.aggr_pending, because there "
										+ "is no instance related to the link.");
			}

		} else {
			// check, if a link already exists for the selected branch
			if ((currentProductId != newProductId)
					&& (LinkBO.countGenericLinkByAgentComponentProduct(link.getAgentId(),
							link.getComponentId(), newProductId) > 0)) {
				// The duplicate check runs only when the product changes. Moving to another branch
				// of the same product is always accepted.
				staticTrace.jlog("ediReassignLink",
						"There already exist in the database a "
								+ "link with the same agentId: "
								+ link.getAgentId() + ", " + "componentId: "
								+ link.getComponentId() + " and "
								+ "productId: " + newBranch.getProductId()
								+ ". " + "An exception will be thrown.");
				throw new SlmException("CODDB3020E");
			} else {
				staticTrace.jdebug("ediReassignLink", "Reassign the "
						+ "link from " + "currentProductId="
						+ currentProductId + " to " + "newProductId="
						+ newProductId + ".");
				// convert to user defined link
				ediConvertToUserDefinedLink(link.getOid(), reason);
				// change the link's product
				link.setProductId(newBranch.getProductId());
				// The link is updated before the instance lookup. The lookup uses the link oid,
				// which does not change.
				link.setBranchId(newBranch.getOid());
				link.setBranchType(newBranch.getType());
				link.setBranchDel(newBranch.isDeleted());
				linkDAO.update(link);

				List<ProductInventoryBO> instances = ProductInventoryBO
						.findByLinkIdAndFirstNotSignedDay(link.getOid(),
								firstNotSignedDate);
				// The list is refilled with the split parts, so instances are reassigned only from
				// the first not signed date on.
				splitInstances(instances, customerId, firstNotSignedDate);
				for (ProductInventoryBO instance : instances) {
					staticTrace.jdebug("ediReassignLink",
							"Reassign the instance: " + instance
									+ ", to branchId=" + newBranch.getOid());
					long oldProductId = instance.getProductId();
					// Equal to newProductId for every instance in the loop.
					long currentProductId_instance = newBranch.getProductId();
					long agentId = instance.getAgentId();

					instance.setProductId(newBranch.getProductId());
					instance.setBranchId(newBranch.getOid());
					instance.setType(newBranch.getType());
					// update the instance in database
					instance.update();
					// Eff rows are moved only when the product actually changes.
					if (currentProductId_instance != oldProductId) {
						// if it is a remote one, update all Eff records
						if (instance.isRemote()) {
							EffProdInvBO.updateProductIdAll(instance
									.getAgentId(), instance.getComponentId(),
									oldProductId, instance.getScopeId(),
									instance.getStartTime(), instance
											.getEndTime(),
									currentProductId_instance);
						}
					}
					// 1. mark for recalculation the product that it was
					// removed from
					initializeInventoryRecalculation(oldProductId, agentId,
							firstNotSignedDate, customerId);
					// 2. mark for recalculation this instance's product
					if (((currentProductId_instance) != oldProductId)) {
						initializeInventoryRecalculation(
								currentProductId_instance, agentId,
								firstNotSignedDate, customerId);
					}
				}
				// update the excluded targets of the old product
				if (newProductId != currentProductId) {
					// Runs after all instances were moved, so the existence check in
					// updateExcludedTargets no longer finds them under the old product.
					updateExcludedTargets(link.getAgentId(),
							currentProductId, customerId, firstNotSignedDate);
				}
			}
		}

		staticTrace.exit("ediReassignLink");
	}

	/**
	 * Creates a new link for a selected branch id, for the link passed. Also
	 * makes a duplicate of all instances that are used by this link, and
	 * modifies their branch id to the one chosen.
	 * 
	 * @param linkId
	 * @param branchId
	 * @param customerId
	 * @param reason
	 * @throws SlmException
	 */
	public static void ediAddLink(long linkId, long branchId, long customerId,
			String reason) throws SlmException {
		staticTrace.entry("ediAddLink");
		BranchDAO branchDAO = DAOFactory.getBranchDAO();
		LinkDAO linkDAO = DAOFactory.getLinkDAO();
		Date firstNotSignedDate = IBMReportBO
				.getFirstNotSignedDate(customerId);
		LinkDAO.LinkVO link = loadLinkAndCheckCoincidence(linkId);
		// The duplicate check uses the new branch's product.
		BranchDAO.BranchVO newBranch = branchDAO.load(branchId);
		// check, if a link already exists for the selected branch
		if (LinkBO.countGenericLinkByAgentComponentProduct(link.getAgentId(),
				link.getComponentId(), newBranch.getProductId()) > 0) {
			staticTrace.jlog("ediReassignLink",
					"There already exist in database a "
							+ "link the same agentId: " + link.getAgentId()
							+ ", " + "componentId: " + link.getComponentId()
							+ " and " + "productId: "
							+ newBranch.getProductId() + ". "
							+ "An exception will be thrown.");
			throw new SlmException("CODDB3020E");
		}

		// create new link
		LinkDAO.LinkVO newLink = (LinkDAO.LinkVO) linkDAO.load(link.getOid());
		newLink.setProductId(newBranch.getProductId());
		newLink.setBranchId(newBranch.getOid());
		newLink.setBranchType(newBranch.getType());
		staticTrace.jdebug("ediAddLink", "Create new link: " + newLink);
		linkDAO.insertLink(newLink, reason);
		// find all instances based on the old link and create new ones for
		// the new link
		List<ProductInventoryBO> instances = ProductInventoryBO
				.findByLinkIdAndFirstNotSignedDay(link.getOid(),
						firstNotSignedDate);
		// The originals are split but stay on the old link. New instances for newLink are created
		// through createLinks, one per instance time range.
		splitInstances(instances, customerId, firstNotSignedDate);
		for (ProductInventoryBO instance : instances) {
			staticTrace.jdebug("ediAddLink",
					"Create new instance based on: "
							+ instance
							+ ", related to the link: "
							+ newLink);
			long oldProductId = instance.getProductId();
			long newProductId = newBranch.getProductId();
			long agentId = instance.getAgentId();
			LinkBO.createLinks(new LinkDAO.LinkVO[] { newLink }, reason,
					instance.getStartTime(), instance.getEndTime());
			// if it is a remote one, create the Eff records
			if (instance.isRemote()) {
				EffProdInvBO.insertRelyOnExistingRowAll(instance.getAgentId(),
						instance.getComponentId(), oldProductId, instance
								.getScopeId(), instance.getStartTime(),
						instance.getEndTime(), newProductId);
			}
			// mark the product of the instance for
			// recalculation
			initializeInventoryRecalculation(newProductId, agentId,
					firstNotSignedDate, customerId);
		}
		staticTrace.exit("ediAddLink");
	}

	/**
	 * Used for tests - do not use anywhere else in the code!
	 * 
	 * @param prodInvId
	 * @throws SlmException
	 */
	public static void removeInstanceAndRelatedLink_OnlyForTest(long prodInvId)
			throws SlmException {
		removeInstanceAndRelatedLink(prodInvId);
	}

	/**
	 * Used for tests - do not use anywhere else in the code!
	 * 
	 * @param prodInvId
	 * @param customerId
	 * @throws SlmException
	 */
	public static void closeInstanceInLastSignedDay_OnlyForTest(
			long prodInvId, long customerId) throws SlmException {
		closeInstanceInLastSignedDay(prodInvId, customerId);
	}

	/**
	 * Used for tests - do not use anywhere else in the code!
	 * 
	 * @param oldProdInvId
	 * @param customerId
	 * @return the oid of the new instance
	 * @throws SlmException
	 */
	public static long splitInstance_OnlyForTest(long oldProdInvId,
			long customerId) throws SlmException {
		return splitInstance(oldProdInvId, customerId);
	}

};
