package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.dao.AgentInventoryDAO;
import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.LinkDAO;
import com.ibm.license.mgmt.dao.LinkDAO.LinkVO;
import com.ibm.license.mgmt.dao.ProductInventoryDAO;
import com.ibm.license.mgmt.dao.swcat.BranchDAO;
import com.ibm.license.mgmt.dao.swcat.BranchDAO.BranchVO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Business logic for bundling product inventory instances and their links.
 */
public class BundleBO extends BO {
    static final String COPYRIGHT =
    	"(C) Copyright Example Vendor 2001,2010. All rights reserved.";
    
    /**
     * Static trace instance.
     */
    static TraceHandler.TraceFeeder staticTrace = new TraceHandler.TraceFeeder(BundleBO.class);

    /* ==========================================================
     *                PRIVATE METHODS 
     * ==========================================================*/   
    /**
     * Conversion of the link to user defined.
     * @param linkId a link Id.
     * @return true if the record in adm.base_prop table has been changed.
     * @throws SlmException if there is a general error.
     */    
    private static boolean convertToUserDefinedLink(long linkId) throws SlmException {
    	BasePropertyDAO basePropertyDAO = DAOFactory.getBasePropertyDAO();
    	BasePropertyDAO.BasePropertyVO bpVO = basePropertyDAO.loadLinkCreateProperty(linkId); 
    	boolean recordChanged = false;
    	// The row is written only when the type differs. A false return lets callers skip queueing
    	// a recalculation for a link that was already user defined.
    	if (bpVO.getBasePropertyType() != BasePropertyDAO.TYPE_USER_DEFINED_LINK) {
    		bpVO.setBaseType(BasePropertyDAO.TYPE_USER_DEFINED_LINK);
    		basePropertyDAO.update(bpVO);
    		recordChanged = true;
    	}
    	return recordChanged;
    }
   
    /**
	 * Conversion of the link to server defined. 
     * @param linkId a link Id.
     * @return true if the record in adm.base_prop table has been changed.
     * @throws SlmException if there is a general error.
     */    
    private static boolean convertToServerDefinedLink(long linkId) throws SlmException {
    	BasePropertyDAO basePropertyDAO = DAOFactory.getBasePropertyDAO();
    	BasePropertyDAO.BasePropertyVO bpVO = basePropertyDAO.loadLinkCreateProperty(linkId);
    	boolean recordChanged = false;
    	if (bpVO.getBasePropertyType() != BasePropertyDAO.TYPE_SERVER_DEFINED_LINK) {
    		bpVO.setBaseType(BasePropertyDAO.TYPE_SERVER_DEFINED_LINK);
    		basePropertyDAO.update(bpVO);
    		recordChanged = true;
    	}
    	return recordChanged;
    }

    /**
     * Conversion of the link to user defined, storing the name of the user
     * who confirmed it.
     * @param linkId a link Id.
     * @param userName a name of the user.
     * @throws SlmException if there is a general error.
     */    
    private static void ediConvertToUserDefinedLink(long linkId, String userName) throws SlmException {
    	staticTrace.entry("ediConvertToUserDefinedLink");
    	BasePropertyDAO basePropertyDAO = DAOFactory.getBasePropertyDAO();
    	BasePropertyDAO.BasePropertyVO bpVO = basePropertyDAO.loadLinkCreateProperty(linkId); 
		// This is written even when the link is already user defined, so the user name is always
		// stored.
		bpVO.setBaseType(BasePropertyDAO.TYPE_USER_DEFINED_LINK);
		bpVO.setBaseValueStr(userName);
		basePropertyDAO.update(bpVO);
        staticTrace.exit("ediConvertToUserDefinedLink");
    }    
    
    /**
     * Initialize aggregation task of the type 
     * RECALC_BUNDLING_CHANGED_INVENTORY for one product on one agent.
     * 
     * @param productId product Id.
     * @param agentId agent Id.
     * @param startDate start date from when aggregation task need to be run.
     * @param customerId customer id.
     * @throws SlmException
     */
    private static void initializeInventoryRecalculation(long productId, long agentId,
    												Date startDate, long customerId) throws SlmException {
    	AggrPendingBO aggrPendingBO = new AggrPendingBO();
    	aggrPendingBO.setProdId(productId);
    	aggrPendingBO.setMainAggrTask(false);
    	// No end date is set here, unlike the usage recalculation, which is limited to a single
    	// day.
    	aggrPendingBO.setRecalcType(AggrPendingBO.RECALC_BUNDLING_CHANGED_INVENTORY);
    	aggrPendingBO.setStartDate(startDate);
    	aggrPendingBO.setTargetId(agentId);
    	aggrPendingBO.setTargetType((short) 1);
		aggrPendingBO.setCustomerId(customerId);
		
    	aggrPendingBO.insert();
    }
    
    /**
     * Initialize aggregation task of the type 
     * RECALC_INSTANCE_SPLIT for one instance.
     * 
     * @param prodInvId product inventory instance Id.
     * @param startDate start date from when aggregation task need to be run.
     * @param customerId customer id.
     * @throws SlmException
     */
    private static void initializeUsageRecalculation(long prodInvId, 
			Date startDate, long customerId) throws SlmException {
    	AggrPendingBO aggrPendingBO = new AggrPendingBO();
    	aggrPendingBO.setMainAggrTask(false);
    	aggrPendingBO.setRecalcType(AggrPendingBO.RECALC_INSTANCE_SPLIT);
    	aggrPendingBO.setStartDate(startDate);
    	// Scheduled just for one day.
    	aggrPendingBO.setEndDate(startDate); 
    	aggrPendingBO.setProdInvId(prodInvId);
    	aggrPendingBO.setCustomerId(customerId);
    	
    	aggrPendingBO.insert();
    }
    
	
	/**
	 * Load the product inventory instance from adm.prod_inv table by the instance Id.
	 * If check of identity of the adm.prod_inv table records has been set to true,
	 * then a exception will be thrown if the adm.prod_inv record has been changed 
	 * meanwhile. 
	 * @param id product inventory Id.
	 * @param lastModified last modified time.
	 * @param ifCheckLastModifiedDates flag indicating whether check of identity of the 
	 * 			adm.prod_inv table records will be done.
	 * @return product inventory instance.
	 * @throws SlmException if instance with product inventory Id doesn't exist in the db, 
	 * 		or instance has been changed meanwhile.
	 */
	private static ProductInventoryBO loadInstanceAndCheckCoincidence(
							long id, Timestamp lastModified, 
							boolean ifCheckLastModifiedDates) throws SlmException {
		// Existence is checked first, so a missing row and a changed row both report CODDB3020E.
		if (!ProductInventoryBO.checkExistence(id)) {
			staticTrace.jlog("loadInstanceAndCheckCoincidence", 
				"Parallelism error: Can't find the record in ADM.PROD_INV for id = " + id);
			throw new SlmException("CODDB3020E");			
		}
		ProductInventoryBO bo = ProductInventoryBO.findById(id);
	    // This compares milliseconds only, so sub-millisecond nanos of the Timestamps are ignored.
	    // Because of the short-circuit, lastModified may be null only when the flag is false.
	    if (ifCheckLastModifiedDates && (bo.getLastModified().getTime() != lastModified.getTime())) {
			staticTrace.jlog("loadInstanceAndCheckCoincidence", 
				"Parallelism error: The record in ADM.PROD_INV for id = " + id + 
						" has been altered.");
			throw new SlmException("CODDB3020E");						    	
	    }
	    return bo;
	}    
    
    /**
     * Load the link from adm.link table by the link Id.
     * @param id link Id.
     * @return link object.
     * @throws SlmException if link with link Id doesn't exist in the db.
     */
    private static LinkVO loadLinkAndCheckCoincidence(long id) throws SlmException {
    	LinkDAO linkDAO = DAOFactory.getLinkDAO();
    	LinkDAO.LinkVO vo = null;

    	if (!linkDAO.checkExistence(id)) {
			staticTrace.jlog("loadLinkAndCheckCoincidence", "Parallelism error: Can't find the record in ADM.LINK for id = " + id);
			throw new SlmException("CODDB3020E");		
    	}
    	vo = (LinkDAO.LinkVO) linkDAO.load(id);
    	
    	return vo;
    }
    
    /**
     * Update exclude list table method. Remove record from exclude list table 
     * if there are not more instances related to the agent and product, located in the db.
     * @param agentId agent Id.
     * @param productId product Id.
     * @param customerId customer id. 
     * @param firstNotSignedDate first not signed date.
     * @throws SlmException in case of general error..
     */
    private static void updateExcludedTargets(long agentId,
											 long productId,
											 long customerId,
											 Date firstNotSignedDate) throws SlmException {
		ExcludedTargetsBO bo = ExcludedTargetsBO.findByTargetAndProduct(agentId,
				(short) 1,
				productId);
		//
		// If instances of the agent and product exist from firstNotSignedDay,
		// the exclude list is not updated. 
		//
		if (bo != null && 
			(!ProductInventoryBO.checkExistenceByAgentProductAndDate(agentId, productId, firstNotSignedDate))) {
			// This is reached only when an exclude record exists and no instance of the agent and
			// product remains from firstNotSignedDate onward. Callers run it after their instances
			// were removed or moved, so those instances no longer count.
			staticTrace.jdebug("updateExcludedTargets", 
					"Removing a record from ADM.EXCLUDED_TARGETS for agentId = " + agentId + ", and productId = " + productId);
    		bo.include(customerId);
		}
    }

	/**
	 * Creates end time for an history instance, which is an split of a origin instance.
	 * @param customerId customer Id.
	 * @return the timestamp representing end time.
	 * @throws SlmException in case of a error of a report plan configuration retrieval
	 * 			or database error.
	 */
	private static Timestamp createEndTimeForSplittingInstance(long customerId) throws SlmException {
	    Date firstNotSignedDay = IBMReportBO.getFirstNotSignedDate(customerId);	
	    Calendar calendar = TimeManager.getGmtCalendar();
	    calendar.setTime(firstNotSignedDay);
	    // If the first not signed day is D, the result is D-1 at 23:59:59.999 GMT. The copy made
	    // by splitInstance starts at D 00:00:00.000, so the two pieces meet without overlapping.
	    calendar.add(Calendar.DAY_OF_YEAR, -1);
	    calendar.set(Calendar.HOUR_OF_DAY, 23);
	    calendar.set(Calendar.MINUTE, 59);
	    calendar.set(Calendar.SECOND, 59);
	    calendar.set(Calendar.MILLISECOND, 999);
	    
	    return new Timestamp(calendar.getTime().getTime());
	}
	
	/**
	 * Creates start time for an history instance, which is an split of a origin instance.
	 * @param customerId customer Id.
	 * @return the timestamp representing start time.
	 * @throws SlmException in case of a error of a report plan configuration retrieval
	 * 			or database error.
	 */
	private static Timestamp createStartTimeForSplittingInstance(long customerId) throws SlmException {
	    Date firstNotSignedDay = IBMReportBO.getFirstNotSignedDate(customerId);
	    // Nothing is assigned from this call; the code relies on it changing firstNotSignedDay
	    // itself before the timestamp is built.
	    DB2Utility.removeTimeOfDayInUtcTimezone(firstNotSignedDay);
	    
	    return new Timestamp(firstNotSignedDay.getTime());
	}
	
	/**
	 * Remove the instance and its one link from the database.
	 * @param instanceId id of instance.
	 * @throws SlmException in case of DB error.
	 */
	private static void removeInstanceAndRelatedLink(long instanceId)
	throws SlmException {
    	final AgentInventoryDAO aiDAO = DAOFactory.getAgentInventoryDAO();
    	final ProductInventoryDAO piDAO = DAOFactory.getProductInventoryDAO();
    	final LinkDAO linkDAO = DAOFactory.getLinkDAO();

    	// The VO is loaded before the delete, so its type, end time, agent inventory and link id
    	// can still be read afterwards.
    	ProductInventoryDAO.ProductInventoryVO piVO = (ProductInventoryDAO.ProductInventoryVO)piDAO.load(instanceId);    	
    	piDAO.delete(piVO);
    	
    	if (piVO.getType() != 20) {
    		if (piVO.getEndTime().equals(DB2Utility.GMT_MAX_END_TIMESTAMP)) { 
        		aiDAO.incrementAgentInvLinksNum(piVO.getAgentInvId(), -1);
    		}
    	}

		// A link that no longer exists is skipped, not treated as an error.
		if (linkDAO.checkExistence(piVO.getLinkId())) {
			linkDAO.delete(linkDAO.load(piVO.getLinkId()));
		}
	}
	
	/**
	 * Closes a instance in last signed day.
	 * @param instanceId a instance id.
	 * @param customerId a customer id.
	 * @throws SlmException in case of DB error.
	 */
	public static void closeInstanceInLastSignedDay(long instanceId, long customerId)
	throws SlmException {
    	final AgentInventoryDAO aiDAO = DAOFactory.getAgentInventoryDAO();
    	final ProductInventoryDAO piDAO = DAOFactory.getProductInventoryDAO();
    	
    	ProductInventoryDAO.ProductInventoryVO piVO = (ProductInventoryDAO.ProductInventoryVO)piDAO.load(instanceId);

    	// This is decided on the state loaded before closing. The agent inventory link count drops
    	// only for an instance that was still open-ended and whose type is not 20, matching the
    	// increment in splitInstance.
    	if (piVO.getType() != 20) {
    		if (piVO.getEndTime().equals(DB2Utility.GMT_MAX_END_TIMESTAMP)) { 
        		aiDAO.incrementAgentInvLinksNum(piVO.getAgentInvId(), -1);
    		}
    	}
    	
		piDAO.closeProductInventory(piVO, createEndTimeForSplittingInstance(customerId), false);
	}
	
	/**
	 * Creates a new instance, closes old instance and increments the link number.
	 * @param instanceId id of the origin instance.
	 * @param customerId id of a customer id.
	 * @return id of a newly created instance.
	 * @throws SlmException in case of DB error.
	 */
	private static long splitInstance(long instanceId, long customerId)
	throws SlmException {
    	final ProductInventoryDAO piDAO = DAOFactory.getProductInventoryDAO();
    	final AgentInventoryDAO aiDAO = DAOFactory.getAgentInventoryDAO();
    	
        // The VO is loaded before the origin is closed, so it still holds the original end time.
        // Reinserting it with a new start time gives a copy that runs from the first not signed
        // day to that original end, while the origin row is cut off at the end of the last signed
        // day.
        ProductInventoryDAO.ProductInventoryVO instanceVO = (ProductInventoryDAO.ProductInventoryVO)piDAO.load(instanceId);
        //
        // Closing of the origin instance.
        //
        closeInstanceInLastSignedDay(instanceId, customerId);
        instanceVO.setStartTime(createStartTimeForSplittingInstance(customerId));
        piDAO.insert(instanceVO);
        // The new id is read from the same VO after insert. instanceId still names the origin,
        // which is now closed.
        long newInstanceId = instanceVO.getOid();
        
    	// This mirrors the decrement in closeInstanceInLastSignedDay. For an open-ended instance
    	// whose type is not 20 the two steps cancel, so a split leaves the agent inventory link
    	// count unchanged.
    	if (instanceVO.getType() != 20) {
    		if (instanceVO.getEndTime().equals(DB2Utility.GMT_MAX_END_TIMESTAMP)) { 
        		aiDAO.incrementAgentInvLinksNum(instanceVO.getAgentInvId(), 1);
    		}
    	}

        return newInstanceId;
	}
	
	/**
	 * Split the instances (if it is necessary) and update the instances list with
	 * the new instances, if necessary.
	 * @param processingInstances list of instances to be split;
	 *							the method modifies this list, so that it represents the instances after the split
	 * @param customerId id of a customer id.
	 * @param firstNotSignedDate first not signed date.
	 * @throws SlmException in case of DB error.
	 */
	private static void splitInstances(List<ProductInventoryBO> processingInstances,
			long customerId, Date firstNotSignedDate) throws SlmException {
		Map<Long, Timestamp> mapInstances = new HashMap<Long, Timestamp>();
		
		for (ProductInventoryBO inventoryBO : processingInstances) {
			mapInstances.put(new Long(inventoryBO.getOid()), inventoryBO.getLastModified());
		}
		
		splitInstances(mapInstances, customerId, firstNotSignedDate, true);
		// The list is rebuilt from the map's keys, so its order follows HashMap iteration, not the
		// order passed in. Each element is reloaded and carries the state after the split. The
		// lastModified check is always on here.
		processingInstances.clear();

		Set<Long> instancesId = mapInstances.keySet();
		for (Long oid : instancesId) {
			processingInstances.add(ProductInventoryBO.findById(oid));
		}

	}

	/**
	 * Split the instances (if it is necessary) and update the instances list with
	 * the id and lastModifiedDate of the new instances, if necessary. 
	 * @param processingInstances map of instance IDs and last modified dates to be split
	 * 							the method modifies this map, so that it represents the instances after the split
	 * @param customerId id of a customer id.
	 * @param firstNotSignedDate first not signed date.
	 * @param ifCheckLastModifiedDates flag indicating whether check
	 * 	of identity of the adm.prod_inv table records will be done.
	 * @throws SlmException in case of DB error.
	 */
	private static void splitInstances(Map<Long, Timestamp> processingInstances,
			long customerId, Date firstNotSignedDate, boolean ifCheckLastModifiedDates) throws SlmException {
    	Map<ProductInventoryBO, ProductInventoryBO> changedInstances = new HashMap<ProductInventoryBO, ProductInventoryBO>();
    	ProductInventoryBO newInstanceBO = null;
    	Set<Long> instancesId = processingInstances.keySet();
    	long oid;
    	// 
    	// First we have to split our instances, and save the old and new versions in changedInstances
    	//
    	for (Long key : instancesId) {
    		oid = key.longValue();
    		ProductInventoryBO oldInstanceBO = loadInstanceAndCheckCoincidence(oid, processingInstances.get(key), ifCheckLastModifiedDates);
    		// Only an instance whose period spans both signed and not signed report days is split.
    		// Every other instance keeps its id in the map.
    		if (IBMReportBO.isPeriodCoverSignedAndNotSignedReport(customerId, oldInstanceBO.getStartTime(), 
    				            oldInstanceBO.getEndTime())) {
    			long newInstanceId = splitInstance(oldInstanceBO.getOid(), customerId);

    			// The recalculation is queued for the origin id and covers only the first not
    			// signed day.
    			initializeUsageRecalculation(oldInstanceBO.getOid(), 
    					firstNotSignedDate, 
    					customerId);
    			
    			newInstanceBO = ProductInventoryBO.findById(newInstanceId);
    			changedInstances.put(oldInstanceBO, newInstanceBO);
    		}
    	}
    	
    	// 
    	// Now we have to split all duplicating instances
    	//
		Set<ProductInventoryBO> oldInstanceBOs = changedInstances.keySet();
		for (ProductInventoryBO oldInstanceBO : oldInstanceBOs) {
			// oldInstanceBO still holds the times it had before the split, so duplicates are
			// searched over the original period. Split duplicates are not added to
			// processingInstances.
			List<ProductInventoryBO> duplicatingInstances = ProductInventoryBO.findByAgentComponentScopeAndTime(
					oldInstanceBO.getAgentId(), oldInstanceBO.getComponentId(),
					oldInstanceBO.getScopeId(), oldInstanceBO.getStartTime(), oldInstanceBO.getEndTime());
			for (ProductInventoryBO duplicatingInstanceBO : duplicatingInstances) {
				splitInstance(duplicatingInstanceBO.getOid(), customerId);
	    		initializeUsageRecalculation(duplicatingInstanceBO.getOid(), 
	    		firstNotSignedDate, 
	    		customerId);
			}
		}

    	// 
    	// Now updating proc output to show changed instances.
    	//
		oldInstanceBOs = changedInstances.keySet();
		// Each split origin is replaced by its copy, so callers continue with the ids and
		// lastModified values of the instances starting at the first not signed day.
		for (ProductInventoryBO oldInstanceBO : oldInstanceBOs) {
			processingInstances.remove(new Long(oldInstanceBO.getOid()));	    			
			newInstanceBO = changedInstances.get(oldInstanceBO);
			processingInstances.put(new Long(newInstanceBO.getOid()), newInstanceBO.getLastModified());
		}
	}
	
    /* ======================================================
     *                     PUBLIC METHODS 
     * ======================================================*/ 
	
	/**
	 * Approve the default link for the selected instances. For each link converted
	 * to user defined, an inventory recalculation is registered in AGGR_PENDING table.
	 * @param instances a map of instance IDs and last modified dates representing selected instances
	 * @param customerId id of a customer id.
	 * @throws SlmException in case of any error.
	 */
	public static void approveDefaultBundling(Map<Long, Timestamp> instances,
            long customerId) 
  	throws SlmException {
         /*
          * Initialize date from when new aggregation task will be started.  
          */
    	Date firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(customerId);
    	
    	Set<Long> instancesId = instances.keySet();
    	for (Long oid : instancesId) {
    		ProductInventoryBO bo = loadInstanceAndCheckCoincidence(oid, instances.get(oid), true);
    		
    		Long link_id = bo.getLinkId(); 
    		if (link_id == null) {
    			staticTrace.jdebug("approveDefaultBundling", "The instance can no be confirmed, " +
    					"because its link_id = NULL");
    			continue;
    		}
    		
    		if (convertToUserDefinedLink(link_id)) {
    			initializeInventoryRecalculation(bo.getProductId(), 
								    		bo.getAgentId(),
								    		firstNotSignedDate,
								    		customerId);
    		}
    	}
	}	
	
    /**
     * Move the instances to the first branch of the given product.
     * The instances are split first, if necessary. If an equal instance already exists,
     * its link is converted and the moved instance with its link is removed; otherwise
     * the instance and its link are updated. Afterwards the exclude list is updated and
     * inventory recalculations are registered in AGGR_PENDING table.
     * In case of some parallelism mistake (instance is not found or lastModifiedDate doesn't coincide)
     * throws an exception.
     * @param newProductId id of product.
     * @param instances a map of instance IDs and last modified dates representing selected instances.
     * @param customerId id of a customer id.
     * @param ifCheckLastModifiedDates flag indicating whether check
     * 	of identity of the adm.prod_inv table records will be done.(parallelism check)
     * @throws SlmException in case of any error.
     */
	public static void reassignInstances(long newProductId,
			 				  Map<Long, Timestamp> instances,
			                  long customerId,
			                  boolean ifCheckLastModifiedDates) throws SlmException {
		// A customer id of 0 is replaced by 1 before the first not signed date is read, and every
		// later call in this method uses 1.
		if (customerId == 0) {
			customerId = 1;
		}
    	Date firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(customerId);
    	BranchDAO branchDAO = DAOFactory.getBranchDAO();
    	LinkDAO linkDAO = DAOFactory.getLinkDAO();

		// Splitting happens before the loop, so the map then holds the ids and lastModified values
		// after the split, and the loop reloads exactly those.
		splitInstances(instances, customerId, firstNotSignedDate, ifCheckLastModifiedDates);

		Set<Long> instancesId = instances.keySet();
		for (long oid : instancesId) {
    		ProductInventoryBO bo = loadInstanceAndCheckCoincidence(oid, instances.get(oid), ifCheckLastModifiedDates);
    		
    		// These are captured before the product is changed on bo. They drive the EffProdInv,
    		// exclude list and recalculation steps below.
    		long oldProductId = bo.getProductId();
    		long agentId = bo.getAgentId();
    		BranchDAO.BranchVO brvo = branchDAO.findFirstBranch(newProductId, bo.getComponentId());
    		
    		bo.setProductId(newProductId);
    		bo.setBranchId(brvo.getOid());
    		bo.setType(brvo.getType());
    		
    		// The search runs after the new product, branch and type are set, so it matches an
    		// instance that is already in the target state.
    		Long foundedId = ProductInventoryBO.findEqualAsThePassedOne(bo);
    		
    		if (foundedId != null) {
				staticTrace.jlog("reassignInstances", "Instance is already assigned: " + bo);    	    					
				ProductInventoryBO foundedBO = ProductInventoryBO.findById(foundedId);
		    	// The parallelism flag also selects the link origin: user defined when the check
		    	// is on, server defined otherwise.
		    	if (foundedBO.getLinkId() != null) {
		    	if (ifCheckLastModifiedDates) {
		    		convertToUserDefinedLink(foundedBO.getLinkId());
		    	}
		    	else {
		    		convertToServerDefinedLink(foundedBO.getLinkId());
		    	}
		    	}
				// If the match is bo itself, nothing is removed and the in-memory changes are not
				// written.
				if (bo.getOid() != foundedId) {
					staticTrace.jlog("reassignInstances", "Remove the reassinstance instance and its link");    	    					
					removeInstanceAndRelatedLink(bo.getOid());
					if (bo.isRemote()) {
					    // The EffProdInv rows are deleted under oldProductId, because they still
					    // carry the product from before the reassignment.
					    EffProdInvBO.deleteAll(bo.getAgentId(),   
					    					   bo.getComponentId(),
					    					   oldProductId, 
					    					   bo.getScopeId(),
					    					   bo.getStartTime(), bo.getEndTime());
					}
				}
    		}
    		else {
		    	// The instance is updated before its link, so both end up on the new branch.
		    	// branchDel is cleared on the link.
		    	bo.update();

		    	if (bo.getLinkId() != null) {
		    	LinkVO lvo = (LinkVO) linkDAO.load(bo.getLinkId());
		    	lvo.setBranchId(bo.getBranchId());
		    	lvo.setProductId(bo.getProductId());
		    	lvo.setBranchType(brvo.getType());
		    	lvo.setBranchDel(false);
		    	
		    	linkDAO.update(lvo);
		    	
		    	if (ifCheckLastModifiedDates) {
		    		convertToUserDefinedLink(bo.getLinkId());
		    	}
		    	else {
		    		convertToServerDefinedLink(bo.getLinkId());
		    	}
		    	}
		    	
        		if (bo.isRemote()) {
        			EffProdInvBO.updateProductIdAll(bo.getAgentId(),   
        					 		   bo.getComponentId(),
        					 		   oldProductId, 
			    					   bo.getScopeId(), 
			    					   bo.getStartTime(), bo.getEndTime(),
        					   newProductId);
        		}
        		
        		ProductInventoryBO.alignPvuAndStgPricedInstanceAfterReassign(bo.getOid());
    		}

    		// The exclude list is checked for the old product, after the instance has been moved
    		// or removed, so it no longer counts.
    		updateExcludedTargets(bo.getAgentId(),  
		    		oldProductId,
		    		customerId,
		    		firstNotSignedDate);

    		initializeInventoryRecalculation(oldProductId, 
		    		agentId,
		    		firstNotSignedDate, 
		    		customerId);

    		// This avoids queueing a second, identical task when the product did not change.
    		if (newProductId != oldProductId) {
		    	initializeInventoryRecalculation(newProductId, 
		    									agentId,
		    									firstNotSignedDate,
		    									customerId);		
    		}
    	}
	}

	/**
	 * Add instances to the existing bundle and confirm them.
	 * A copy of the link related to each instance is created for the first branch of
	 * the bundle product. If an equal instance already exists, its link is just
	 * converted to user defined.
	 * In case of some parallelism mistake (instance is not found or lastModifiedDate doesn't coincide)
	 * throws an exception.
	 * @param newProductId id of product.
	 * @param instances a map of instance IDs and last modified dates representing selected instances.
	 * @param customerId id of a customer id.
	 * @throws SlmException in case of any error.
	 */	
	public static void addInstanceToBundle(long newProductId,
            								Map<Long, Timestamp> instances,           
            								long customerId) throws SlmException {
    	Date firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(customerId);
    	BranchDAO branchDAO = DAOFactory.getBranchDAO();
    	LinkDAO linkDAO = DAOFactory.getLinkDAO();

		splitInstances(instances, customerId, firstNotSignedDate, true);

		Set<Long> instancesId = instances.keySet();
		for (long oid : instancesId) {
    		ProductInventoryBO bo = loadInstanceAndCheckCoincidence(oid, instances.get(oid), true);
    		long oldProductId = bo.getProductId();
    		long agentId = bo.getAgentId();
    		BranchDAO.BranchVO brvo = branchDAO.findFirstBranch(newProductId, bo.getComponentId());
    		
    		bo.setProductId(newProductId);
    		bo.setBranchId(brvo.getOid());
    		
    		// bo is changed only in memory, for the equality search and as values for the new
    		// link. It is never updated, so the original row keeps its old product. Unlike
    		// reassignInstances, the type is not set.
    		Long foundedId = ProductInventoryBO.findEqualAsThePassedOne(bo);
    		
    		if (foundedId != null) {
				staticTrace.jlog("reassignInstances", "Instance is already assigned");    	    					
				ProductInventoryBO foundedBO = ProductInventoryBO.findById(foundedId);
		    	// A recalculation is queued only when the existing link actually changed type.
		    	if (foundedBO.getLinkId() != null && convertToUserDefinedLink(foundedBO.getLinkId())) {
					initializeInventoryRecalculation(newProductId, 
							agentId,
							firstNotSignedDate, customerId);				
		    	}
				continue;
    		}

    		if (bo.getLinkId() == null) {
    			staticTrace.jdebug("addInstanceToBundle", "The instance can no be added, " +
    					"because its link_id = NULL");
    			continue;
    		}

	    	// The loaded link is not written back; it only serves as the template passed to
	    	// createLinks.
	    	LinkVO lvo = (LinkVO) linkDAO.load(bo.getLinkId());
	    	lvo.setProductId(bo.getProductId());
	    	lvo.setBranchId(bo.getBranchId());
	    	lvo.setBranchType(brvo.getType());
	    	// the load reads no report group: the new link and instance are the instance's group's
	    	lvo.setReportGroupId(bo.getReportGroupId());

    		LinkBO.createLinks(	new LinkVO[]{lvo}, "USER_DEFINED", 
    				bo.getAgentInvId(), bo.getSignatureId(), bo.getStartTime(), bo.getEndTime());		    		

    		if (bo.isRemote()) {
    		    EffProdInvBO.insertRelyOnExistingRowAll(bo.getAgentId(),    					 		
    		    					   bo.getComponentId(), 
    		    					   oldProductId,
    		    					   bo.getScopeId(),
    		    					   bo.getStartTime(), bo.getEndTime(),    					   					
    					   			   newProductId);
    		}
    		
    		// Only the new product is recalculated, because the original instance and its link
    		// stay unchanged.
    		initializeInventoryRecalculation(newProductId, 
					agentId,
					firstNotSignedDate,
					customerId);
    	}
	}
	
    /**
     * Remove the instance and it link, which it is related to, and 
     * update the exclude list, if necessary.
     * In case of some parallelism mistake (instance is not found or lastModifiedDate doesn't coincide)
     * throws an exception.
     * @param instances a map of instance IDs and last modified dates representing selected instances.
     * @param customerId id of a customer id.
     * @throws SlmException in case of any error.
     */    
	public static void removeDuplicatedInstances(Map<Long, Timestamp> instances,
			                  long customerId) throws SlmException {
		removeDuplicatedInstances(instances, customerId, true, true);
	}

    /**
     * Like removeDuplicatedInstances(Map, long), for callers that have already closed the
     * instances on the last signed day (ifSplitInstances false) or changed them within the same
     * request (ifCheckLastModifiedDates false).
     * @param ifSplitInstances whether instances spanning signed and not signed days are split
     * 	first, so that only their not signed part is removed.
     * @param ifCheckLastModifiedDates whether each instance must still have the given last
     * 	modified date.
     */
	public static void removeDuplicatedInstances(Map<Long, Timestamp> instances,
			                  long customerId, boolean ifSplitInstances, boolean ifCheckLastModifiedDates)
			                  throws SlmException {
    	Date firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(customerId);

    	if (ifSplitInstances) {
    		splitInstances(instances, customerId, firstNotSignedDate, ifCheckLastModifiedDates);
    	}

		Set<Long> instancesId = instances.keySet();
		for (long oid : instancesId) {
    		ProductInventoryBO bo = loadInstanceAndCheckCoincidence(oid, instances.get(oid), ifCheckLastModifiedDates);
    		
    		// The last instance of a component on an agent with a given start time cannot be
    		// removed. Earlier iterations have already deleted rows, so if every instance of such
    		// a group is selected, the last one fails this check.
    		if (ProductInventoryBO.countInstancesByAgentComponentScopeAndStartTime(	bo.getAgentId(), 
    											bo.getComponentId(), 
    											bo.getScopeId(), 
    											bo.getStartTime()) == 1) {
        		staticTrace.jlog("removeDuplicatedInstances", "Error: Can't delete all instances of the same " +
        							"component, installed on the same agent (componentId="+bo.getComponentId()+", agentId="+bo.getAgentId());
        		throw new SlmException("CODDB3019E");    			    			
    		}
    		staticTrace.jdebug("reassignInstances", "Remove the instance and its link");    	    					
		
    		removeInstanceAndRelatedLink(bo.getOid());
    		
    		// bo was loaded before the removal, so its fields are still available here.
    		if (bo.isRemote()) {
	    		EffProdInvBO.deleteAll(
	    		   bo.getAgentId(),  
	    		   bo.getComponentId(), 
	    		   bo.getProductId(), 
	    		   bo.getScopeId(), 
	    		   bo.getStartTime(), bo.getEndTime());
    		}

    		updateExcludedTargets(bo.getAgentId(), 
    							  bo.getProductId(),
    							  customerId, firstNotSignedDate);    		

    		initializeInventoryRecalculation(bo.getProductId(), 
					bo.getAgentId(),
					firstNotSignedDate, 
					customerId);    		
    	        	
    	}
	}
	
    /**
     * Shares one instance among several products: the instance is first split on the first not
     * signed day if it spans signed and not signed days, and its not signed part is then added to
     * every given product (for its own product the link is only confirmed as user defined).
     * @param productIds the products that share the instance.
     * @param instanceId the instance.
     * @param lastModified the last modified date the instance must still have.
     * @param customerId id of a customer.
     * @return the id of the shared instance: the not signed part when it was split, the given
     * 	id otherwise.
     * @throws SlmException in case of any error.
     */
	public static long addInstanceToMultipleProducts(long[] productIds, long instanceId,
			Timestamp lastModified, Long customerId) throws SlmException {
		Map<Long, Timestamp> instance = new HashMap<Long, Timestamp>();
		instance.put(instanceId, lastModified);
		splitInstances(instance, customerId, IBMReportBO.getFirstNotSignedDate(customerId), true);
		long sharedId = instance.keySet().iterator().next().longValue();
		for (long productId : productIds) {
			Map<Long, Timestamp> current = new HashMap<Long, Timestamp>();
			current.put(sharedId, instance.get(sharedId));
			addInstanceToBundle(productId, current, customerId);
		}
		return sharedId;
	}

    /**
     * Confirm the default link: the link is converted to user defined, and if instances
     * related to the link exist from the first not signed day, an inventory recalculation
     * is registered in AGGR_PENDING table.
     * @param linkId link Id.
     * @param customerId id of a customer id.
     * @param userName name of the user.
     * @throws SlmException if link with link Id doesn't exist in the db, or in case of any error.
     */
	public static void ediConfirmDefaultLink(long linkId, 
										  long customerId,
										  String userName) throws SlmException {
		staticTrace.entry("ediConfirmDefaultLink");
		Date firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(customerId);
		LinkDAO.LinkVO vo = loadLinkAndCheckCoincidence(linkId);
		
		ediConvertToUserDefinedLink(vo.getOid(), userName);
		
    	// A recalculation is queued only if the link has instances from the first not signed day
    	// onward. The link is converted either way.
    	if (ProductInventoryBO.findByLinkIdAndFirstNotSignedDay(linkId, 
    					firstNotSignedDate).size() > 0) {
	    	initializeInventoryRecalculation(vo.getProductId(), 
								    		vo.getAgentId(),
								    		firstNotSignedDate,
								    		customerId);		
    	}
    	else {
    		staticTrace.jdebug("ediConfirmDefaultLink", "No records added to adm.aggr_pending, " +
    				"because there is no instance related to the link.");
    	}
    	staticTrace.exit("ediConfirmDefaultLink");
	}

	/**
     * Reassign the link and the instances related to, to the some branch or just apporve it  
     * if newBranchId is equal to linkVO.getBranchId().
	 * @param linkId link Id.
	 * @param newBranchId branch Id.
     * @param customerId id of a customer id.
     * @param userName name of the user.
	 * @throws SlmException in case of any error.
	 */
	public static void ediReassignLink(long linkId,
	 		                   long newBranchId,
			                   long customerId, 
			                   String userName) throws SlmException {
		staticTrace.entry("ediReassignLink");

    	BranchDAO branchDAO = DAOFactory.getBranchDAO(); 			
    	LinkDAO linkDAO = DAOFactory.getLinkDAO();
    	Date   firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(customerId);
    	LinkVO linkVO = loadLinkAndCheckCoincidence(linkId);
    	
    	long   linkOldProductId = linkVO.getProductId();	
    	
    	BranchVO branchVO  = branchDAO.load(newBranchId);
    	long   linkNewProductId = branchVO.getProductId(); 
    	
    	// When the target branch is the current one, the link is only confirmed, and its instances
    	// are neither split nor moved.
    	if (linkVO.getBranchId() == newBranchId) {
    		staticTrace.debug("ediReassignLink",
    				"The target branch is equal the old one - only type of the link will be changed to user defined.");
        	ediConvertToUserDefinedLink(linkVO.getOid(), userName);
        	
        	if (ProductInventoryBO.findByLinkIdAndFirstNotSignedDay(linkVO.getOid(), 
        						firstNotSignedDate).size() > 0) {
		    	initializeInventoryRecalculation(linkVO.getProductId(), 
									    		linkVO.getAgentId(),
									    		firstNotSignedDate,
									    		customerId);		
        	}
        	else {
				staticTrace.jdebug("ediReassignLink", "No records added to adm.aggr_pending, " +
						"because there is no instance related to the link.");
        	}
    	}
    	else {
	    	// The conflict check runs only when the product changes. Moving to another branch of
	    	// the same product skips it.
	    	if (linkOldProductId != linkNewProductId) {
	        	if (LinkBO.countGenericLinkByAgentComponentProduct(
	                            linkVO.getAgentId(), linkVO.getComponentId(), linkNewProductId) > 0)  {
				    staticTrace.jlog("ediReassignLink", 
				    new StringBuilder().append("There already exist in the database a link ")
						 .append("with the same agentId: ").append(linkVO.getAgentId()).append(", ")
						 .append("componentId: ").append(linkVO.getComponentId()).append(" and ")
						 .append("productId: ").append(branchVO.getProductId()).append(". ")
						 .append("An exception will be thrown.").toString());
				    throw new SlmException("CODDB3020E");    		
	        	}    		
	    	}
	    	
    		staticTrace.jdebug("ediReassignLink",
    					"Reassign the link from currentProductId=" + 
    					linkOldProductId + " to newProductId=" + linkNewProductId + ".");
    		
        	ediConvertToUserDefinedLink(linkVO.getOid(), userName);
    
    		linkVO.setProductId(branchVO.getProductId());
    		linkVO.setBranchId(branchVO.getOid());
    		linkVO.setBranchType(branchVO.getType());
    		linkVO.setBranchDel(branchVO.isDeleted());
	    	linkDAO.update(linkVO);
	    	
	    	// Only instances from the first not signed day onward are taken. They are split, so
	    	// the part before that day stays on the old branch and only the copies are reassigned.
	    	List<ProductInventoryBO> instancesBOs = ProductInventoryBO.findByLinkIdAndFirstNotSignedDay(
	    				linkVO.getOid(), firstNotSignedDate);
	    	
	    	splitInstances(instancesBOs, customerId, firstNotSignedDate); 
	    	
	    	for (ProductInventoryBO inventoryBO : instancesBOs) {
				staticTrace.jdebug("ediReassignLink",
						"Reassign the instance: " + inventoryBO + ", to branchId=" + branchVO.getOid());
				long oldProductId = inventoryBO.getProductId();
				long newProductId = branchVO.getProductId();
				long agentId = inventoryBO.getAgentId();
				
				inventoryBO.setProductId(branchVO.getProductId());
				inventoryBO.setBranchId(branchVO.getOid());
				inventoryBO.setType(branchVO.getType());
				
				inventoryBO.update();

	    		// EffProdInv rows are touched only when the product actually changes.
	    		if ((newProductId != oldProductId) && inventoryBO.isRemote()) {
	    			EffProdInvBO.updateProductIdAll(inventoryBO.getAgentId(),
						 inventoryBO.getComponentId(), 
						 oldProductId,
						 inventoryBO.getScopeId(),
						 inventoryBO.getStartTime(), inventoryBO.getEndTime(),
			    				   newProductId);
	    		}

	    		initializeInventoryRecalculation(oldProductId,
						agentId,
						firstNotSignedDate, customerId);
		    	
	    		if (newProductId != oldProductId) {
	    			initializeInventoryRecalculation(newProductId, 
							agentId,
							firstNotSignedDate, customerId);			
	    		}
	    	}
	    	
	    	// This runs once per link, after the loop, so the moved instances no longer count for
	    	// the old product.
	    	if (linkNewProductId != linkOldProductId) {
		    	updateExcludedTargets(linkVO.getAgentId(), linkOldProductId,
		    				customerId, firstNotSignedDate);
	    	}
    	}
    	
    	staticTrace.exit("ediReassignLink");
	}
	
	/**
     * Create a copy of the model link for the given branch, together with
     * copies of the instances related to the model link.
     * @param modelLinkId model link Id.
	 * @param newBranchId branch Id.
     * @param customerId id of a customer id.
     * @param userName name of the user.
	 * @throws SlmException in case of any error.
	 */
	public static void ediAddLink(long modelLinkId,
					   long newBranchId,
					   long customerId, 
					   String userName) throws SlmException {
    	staticTrace.entry("ediAddLink");
		BranchDAO branchDAO = DAOFactory.getBranchDAO(); 			
    	LinkDAO linkDAO = DAOFactory.getLinkDAO();
    	Date   firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(customerId);
    	LinkVO modelLinkVO = loadLinkAndCheckCoincidence(modelLinkId);
    	BranchVO newBranchVO  = branchDAO.load(newBranchId);
    	if (LinkBO.countGenericLinkByAgentComponentProduct(
            modelLinkVO.getAgentId(), modelLinkVO.getComponentId(), newBranchVO.getProductId()) > 0)  {
		    staticTrace.jlog("ediReassignLink", 
		    new StringBuilder().append("There already exist in database a link ")
				 .append("the same agentId: ").append(modelLinkVO.getAgentId()).append(", ")
				 .append("componentId: ").append(modelLinkVO.getComponentId()).append(" and ")
				 .append("productId: ").append(newBranchVO.getProductId()).append(". ")
				 .append("An exception will be thrown.").toString());
		    throw new SlmException("CODDB3020E");    		
    	}    		
	    // newLinkVO gets the target product and branch. modelLinkVO.getOid() is still used below
	    // to find the model link's instances.
	    LinkVO newLinkVO = (LinkVO) linkDAO.load(modelLinkVO.getOid());
	    newLinkVO.setProductId(newBranchVO.getProductId());
	    newLinkVO.setBranchId(newBranchVO.getOid());
	    newLinkVO.setBranchType(newBranchVO.getType());
		staticTrace.jdebug("ediAddLink", "Create new link: " + newLinkVO);
		linkDAO.insertLink(newLinkVO, userName);
    	List<ProductInventoryBO> instancesBOs = ProductInventoryBO.findByLinkIdAndFirstNotSignedDay(
				modelLinkVO.getOid(), firstNotSignedDate);
    	// After the split, a new link is created for each post-split instance, while the model's
    	// instances keep their own link.
    	splitInstances(instancesBOs, customerId, firstNotSignedDate); 
    	
    	for (ProductInventoryBO inventoryBO : instancesBOs) {
			staticTrace.jdebug("ediAddLink",
					"Create new instance based on: " + inventoryBO + ", related to the link: " + newLinkVO);
			long oldProductId = inventoryBO.getProductId();
			long newProductId = newBranchVO.getProductId();
			long agentId = inventoryBO.getAgentId();
			
    		LinkBO.createLinks(	new LinkVO[]{newLinkVO}, userName,
					inventoryBO.getAgentInvId(), inventoryBO.getSignatureId(), inventoryBO.getStartTime(), inventoryBO.getEndTime());		    		
    		
			if (inventoryBO.isRemote()) {
			    EffProdInvBO.insertRelyOnExistingRowAll(
			    					   inventoryBO.getAgentId(),    					 		
			    					   inventoryBO.getComponentId(), 
			    					   oldProductId,
			    					   inventoryBO.getScopeId(),
			    					   inventoryBO.getStartTime(),
			    					   inventoryBO.getEndTime(),    					   					
			    					   newProductId);
			}

    		initializeInventoryRecalculation(newProductId, 
											agentId,
											firstNotSignedDate, customerId);			
    	}

    	
    	staticTrace.exit("ediAddLink");
	}


	/**
	 * Exposes removeInstanceAndRelatedLink for tests.
	 * @param instanceId id of instance.
	 * @throws SlmException in case of DB error.
	 */
	public static void removeInstanceAndRelatedLink_OnlyForTest(long instanceId)	throws SlmException {
		removeInstanceAndRelatedLink(instanceId);
	}
	
	/**
	 * Exposes closeInstanceInLastSignedDay for tests.
	 * @param instanceId a instance id.
	 * @param customerId a customer id.	 
	 * @throws SlmException in case of DB error.
	 */
	public static void closeInstanceInLastSignedDay_OnlyForTest(long instanceId, long customerId)
	throws SlmException {
		closeInstanceInLastSignedDay(instanceId, customerId);
	}
	
	/**
	 * Exposes splitInstance for tests.
	 * @param instanceId id of the origin instance.
	 * @param customerId id of a customer id.
	 * @return id of a newly created instance.
	 * @throws SlmException in case of DB error.
	 */
	public static long splitInstance_OnlyForTest(long instanceId, long customerId)
	throws SlmException {
		return splitInstance(instanceId, customerId);
	}


}
