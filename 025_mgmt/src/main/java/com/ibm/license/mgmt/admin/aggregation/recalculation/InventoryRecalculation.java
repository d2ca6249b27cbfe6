package com.ibm.license.mgmt.admin.aggregation.recalculation;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Node;
import com.ibm.license.mgmt.admin.aggregation.cache.Product;
import com.ibm.license.mgmt.admin.aggregation.cache.Release;
import com.ibm.license.mgmt.admin.aggregation.cache.TargetMetric;
import com.ibm.license.mgmt.admin.aggregation.cache.Version;
import com.ibm.license.mgmt.admin.aggregation.core.AggrProductType;
import com.ibm.license.mgmt.admin.aggregation.core.ProductInventoryProcessor;
import com.ibm.license.mgmt.admin.aggregation.core.TempProdInvAggr;
import com.ibm.license.mgmt.admin.aggregation.steps.InventoryMoveDataStep;
import com.ibm.license.mgmt.admin.aggregation.steps.PreInventoryMoveDataStep;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class organizes the recalculation of inventory data.
 */
public class InventoryRecalculation {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(InventoryRecalculation.class);

    /**
     * An agent-VM relation overlaps the window when it starts before the window end and ends at or
     * after the window start. DISTINCT returns each node once even if several VMs or relations map
     * to it.
     */
    private static final String SQL_FIND_NODE_FOR_AGENT_VM = 
                        "SELECT DISTINCT \tvm.node_id FROM \tadm.agt_vm_rel AS avr,  \tadm.vm AS vm WHERE" +
                        " \tavr.agent_id = ? AND \tavr.vm_id = vm.id AND " +
                        " \t(avr.start_time < ? AND avr.end_time >= ?) ";
    
    /**
     * The text ends with "eff.month = ", so a date literal for the first day of the month must be
     * appended. The outer join keeps inventory rows with no eff_prod_inv match, and their days
     * value is then null. The column order must match the reads in getProductInventory.
     */
    private static String SQL_JOIN_INV_PRODUCT_EFF =
                       " SELECT \tt.product_id, \tt.agent_id, \tt.component_id, \tt.scope_id, \tt.is_remote, " +
                       "\tt.default_rule_applied, \tt.node_id, \tt.start_time, \tt.end_time, \tt.vm_id," +
                       " \tis_vm_change, \teff.days," +
                       "    t.product_type" +
                       " FROM" +
                       " \tTEMP_INV_PROD_VM t LEFT OUTER JOIN" +
                       " \t\tadm.eff_prod_inv eff" +
                       "  ON \t\teff.agent_id = t.agent_id" +
                       " \tAND eff.node_id = t.node_id" +
                       " \tAND eff.prod_id = t.product_id" +
                       "    AND eff.component_id = t.component_id" +
                       " \tAND (eff.scope_id = t.scope_id OR (eff.scope_id IS NULL AND t.scope_id IS NULL) )" +
                       " \tAND eff.month = ";

    /**
     * Method used by inventory recalculation to export the new calculated inventory.
     * 
     * @param inventoryProcessor - processor the recalculated events are added to
     * @param productId - id of the product release to recalculate
     * @param aggrDate - calculation date
     * @param isSeparateThread - if we run in a separate thread
     * @param nodesToRecalculate - nodes for which the capping is reapplied
     * @param processedPvuProducts - PVU products already processed; key is product id, value is the set
     * of nodes. It is updated with the products processed by this call.
     * @param connection - connection
     * @throws SlmException
     * @throws TransactionException
     */
    public static void recalculate(ProductInventoryProcessor inventoryProcessor, long productId,
    							   DateValue aggrDate, boolean isSeparateThread,
    							   Set<Node> nodesToRecalculate, Map<Long, Set<Long>> processedPvuProducts, 
    							   Connection connection) throws SlmException,
                                                                 TransactionException {
        // An SQLException from any node is converted. Events of nodes processed before the failure
        // are already in the processor.
        try {
        
        	// for each node, reapply pvu capping
        	for (Node node : nodesToRecalculate) {
            	// Each call merges the PVU products it handled into processedPvuProducts, so later
            	// calls skip them for the same node.
            	reapplyCapping(node.getId(), aggrDate, productId, inventoryProcessor,
            			       processedPvuProducts, connection);
        	}

            trace.jdebug("recalculateBundleMappingChange", "Finished recalculating bundle mapping change");
        } catch (SQLException e) {
            trace.jerror("recalculateBundleMappingChange", e);
            throw SqlUtility.sqlToSlmException(e);
        }

    }
    
    public static void uploadTempEvents(ProductInventoryProcessor inventoryProcessor, 
    									DateValue aggrDate, Connection connection)
                                                                                  throws TransactionException,
                                                                                  SlmException {
        try {
            inventoryProcessor.writeProdAggrNodeRecordList(connection, aggrDate, true);
        } catch (SQLException e) {
            trace.jerror("uploadTempEvents", e);
            throw SqlUtility.sqlToSlmException(e);
        }
    }

    /**
     * Return list of nodes that given agent measured against
     * 
     * @param agentId
     * @param startTime
     * @param endTime
     * @param connection
     * @return list of nodes
     * @throws SlmException
     */
    public static List<Node> getNodesPerAgent(Connection connection, long agentId, Timestamp startTime, Timestamp endTime)
                                                                                                    throws SlmException {
        PreparedStatement stmtNodes = null;
        ResultSet rsNodes = null;
        ArrayList<Node> nodes = new ArrayList<Node>();

        try {
            stmtNodes = connection.prepareStatement(SQL_FIND_NODE_FOR_AGENT_VM);

            DB2Utility.setLong(stmtNodes, 1, agentId);
            // End time binds to start_time < ? and start time to end_time >= ?, which gives an
            // overlap test. For a window of 00:00 to 24:00, a relation from 22:00 the day before
            // to 01:00 matches.
            DB2Utility.setGmtTimestamp(stmtNodes, 2, endTime);
            DB2Utility.setGmtTimestamp(stmtNodes, 3, startTime);

            rsNodes = stmtNodes.executeQuery();

            while (rsNodes.next()) {
                Long foundNodeId = DB2Utility.getLong(rsNodes, 1);
                nodes.add(new Node(foundNodeId));
            }
        } catch (SQLException e) {
            trace.jerror("getNodesPerAgent", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rsNodes);
            DB2Utility.close(stmtNodes);
        }

        return nodes;
    }

    /**
     * Adds the inventory events of the given node on the calculation day to the inventory processor.
     * 
     * @param nodeId
     * @param aggrDate
     * @param productId
     * @param inventoryProcessor
     * @param processedPvuProducts
     * @param connection
     * @throws SQLException
     * @throws TransactionException
     * @throws SlmException
     */
    private static void reapplyCapping(long nodeId, DateValue aggrDate, long productId,
    		ProductInventoryProcessor inventoryProcessor, Map<Long, Set<Long>> processedPvuProducts,
                                                        Connection connection) throws SQLException,
                                                                              TransactionException, SlmException {
        PreparedStatement stmtProdInv = null;

        try {
            String query = getInvProdAggrQuery(aggrDate, nodeId, productId, false);

            // A null query means the release is not in the cache, so this node contributes no
            // events.
            if (null == query) {
                trace.jlog("getInvProdAggrQuery()",
                           "Requested release not found in software hierarchy, skipping generation of base query for releaseID: "
                               + productId);
                return;
            }

            stmtProdInv = connection.prepareStatement(query);

            // The data is sorted by time!!!
            // For the same event time, the events that contained in the "left" part of the string are prior to the
            // other events.
            // End of previous event and beginning of the next event happen in the same time in certain cases
            // But end event must be processed before start event to keep charges calculated correctly
            TreeSet<TempProdInvAggr> prodInvSet = getProductInventory(stmtProdInv, aggrDate);
            Iterator<TempProdInvAggr> prodInvIt = prodInvSet.iterator();
            Map<Long, Set<Long>> currentlyProcessedPvuProds = new HashMap<Long, Set<Long>>();

            while (prodInvIt.hasNext()) {
                TempProdInvAggr prodInv = prodInvIt.next();

                // No need to process the events that take place during the next calculation day
                // This may happen because there are topology updates on the previous business days
                if (prodInv.getEventTime().before(aggrDate.getGmtNextMidNightDate())) {
                    if (prodInv.getProductType() == AggrProductType.PVU) {
                        Cache cache = Cache.getInstance();
                        Release release = cache.getRelease(prodInv.getSoftwareId());

                        // This event is skipped and the rest of the node's events are still
                        // processed.
                        if (release == null) {
                            trace.jlog("reapplyCapping()",
                                       "Requested release not found in software hierarchy, skipping inserting event for releaseID: "
                                           + prodInv.getSoftwareId());
                            continue;
                        }

                        Version version = release.getParentVersion();
                        Product product = version.getParentProduct();

                        // Skips the product when an earlier call already handled it for this node.
                        if (productToSkip(processedPvuProducts, product.getId(), nodeId)) {
                            continue;
                        }

                        // add this product and node to list of processed, even if it is not
                        // recalculated by separate thread, it will be equal the assumption
                        // that it has been processed - because the caller thread is in fact processing
                        // this product
                        Set<Long> nodes = currentlyProcessedPvuProds.get(product.getId());

                        if (nodes == null) {
                            nodes = new HashSet<Long>();
                        }

                        nodes.add(prodInv.getNodeId());
                        currentlyProcessedPvuProds.put(product.getId(), nodes);
                    }

                    inventoryProcessor.addInventoryEvent(prodInv, aggrDate);
                }
            }
            
            // Runs only after every event was added. If an exception escapes the loop, nothing is
            // merged.
            mergeRecalculatedProducts(processedPvuProducts, currentlyProcessedPvuProds);
            
        } finally { // resources clean up
            DB2Utility.close(stmtProdInv);
        }
    }

    /**
     * Method used to get the query that selects product inventory records for the given period of date.
     * 
     * @param dateToRecalc - inventory calculation date
     * @param chargedId - id of the node
     * @param productId - id of the product (it can be main product releae id, or mapped product release id)
     * @param isForRemoteUsage flags if the query is used for checking remote usage
     * @return the query, or null if the release is not found in the software hierarchy
     */
    private static String getInvProdAggrQuery(final DateValue dateToRecalc, final long chargedId, 
                                              final long productId, final boolean isForRemoteUsage) {
        String productsCondition = null;
        // A product id of -1 adds no product join, so all products on the node are selected.
        if (productId != -1) {
            Release release = Cache.getInstance().getRelease(productId);
            if (null == release) {
                trace.jlog("getInvProdAggrQuery()",
                    "Requested release not found in software hierarchy, skipping generation of base query for releaseID: "
                    + productId);
                return null;

            }
            // Joins on the parent product, so the query selects every release of that product and
            // not only the given one.
            long parentProductId = Cache.getInstance().getRelease(productId).getParentVersion().getParentProduct().getId();
            productsCondition = "\t\tINNER JOIN swcat.swprod_hier sh ON sh.product_id = " + parentProductId + 
                                    " AND sh.release_id = pi.product_id ";
        }
        String query = PreInventoryMoveDataStep.getProdInvQuery(dateToRecalc.getGmtLastMidNightDate(),
                               dateToRecalc.getGmtNextMidNightDate(), productsCondition,
                               false);
        // The node id is concatenated as a number, so the statement has no bind parameters.
        query += " WHERE vm.node_id = " + chargedId + ") ";

        if (!isForRemoteUsage) {
            // Get the beginning of the month
            java.util.Date monthDate = CommonAggregatorUtility.setFieldInDate(dateToRecalc.getGmtLastMidNightTimestamp(),
                              Calendar.DATE, 1);
            // Without this join the days column is absent. getProductInventory reads it, so
            // reapplyCapping always asks for the joined form.
            query += SQL_JOIN_INV_PRODUCT_EFF + DB2Utility.printDay(monthDate);
        }
        return query;
    }

    /**
     * Returns list of events during recalculation day
     * 
     * @param stmtProdInv
     * @param aggrDate
     * @return list of events during recalculation day
     * @throws SQLException
     */
    private static TreeSet<TempProdInvAggr> getProductInventory(PreparedStatement stmtProdInv, DateValue aggrDate)
                                                                                                       throws SQLException {
        Cache cache = Cache.getInstance();
        TreeSet<TempProdInvAggr> prodInvSet = new TreeSet<TempProdInvAggr>();
        // Check what day of month it is
        int dayOfMonth = CommonAggregatorUtility.getFieldFromDate(aggrDate.getGmtLastMidNightTimestamp(), Calendar.DATE);

        ResultSet prodInvRS = null;

        try {
            prodInvRS = stmtProdInv.executeQuery();

            while (prodInvRS.next()) {
                int index = 1;
                long productId = DB2Utility.getLong(prodInvRS, index++);
                long agentId = DB2Utility.getLong(prodInvRS, index++);
                long componentId = DB2Utility.getLong(prodInvRS, index++);
                String scopeId = DB2Utility.getString(prodInvRS, index++);
                boolean isRemote = DB2Utility.getBoolean(prodInvRS, index++);
                boolean defaultRuleApplied = DB2Utility.getBoolean(prodInvRS, index++);
                long nodeId = DB2Utility.getLong(prodInvRS, index++);
                // Dates from DB are already truncated and expressed in GMT
                Date startTime = DB2Utility.getGmtTimestamp(prodInvRS, index++);
                Date endTime = DB2Utility.getGmtTimestamp(prodInvRS, index++);
                Long vmId = DB2Utility.getOptLong(prodInvRS, index++);
                // Skips is_vm_change.
                index++; // Parameter no longer needed
                Integer days = DB2Utility.getOptInteger(prodInvRS, index++);
                AggrProductType productType = AggrProductType.getByDbValue(DB2Utility.getShort(prodInvRS, index++));

                // Rows with equal start and end times are kept.
                if (endTime.before(startTime)) {
                    trace.jlog("getProductInventory", "Data Error - endTime before startTime. "
                                                      + "The row will be skipped: " + "agentId=" + agentId + ", "
                                                      + "startTime=" + startTime + ", " + "endTime=" + endTime);
                    // skip the row
                    continue;
                }
                // Built with a null event time only to test remote validity. It is never added to
                // the set.
                TempProdInvAggr tempProdInvAggr = new TempProdInvAggr(productId, agentId, componentId, scopeId,
                                                                      defaultRuleApplied, nodeId, null, (byte) 1,
                                                                      isRemote, days, vmId, productId, productType);

                // Check if the remote is valid for current day
                if (!tempProdInvAggr.isRemoteValid(dayOfMonth)) {
                    trace.jdata("getProductInventory", "Skipped record because of remote system: " + tempProdInvAggr);
                    continue;
                }

                Agent agent = cache.getAgent(agentId);
                AbstractChargedEntity chargedEntity = cache.getChargedEntity(nodeId);

                // Rows whose agent or node is missing from the cache produce no events.
                if ((agent == null) || (chargedEntity == null)) {
                    trace.jlog("insertTempProdInv", "Skipping Agent. Agent: " + agentId + " or Node: " + nodeId
                                                    + " not found in cache");
                    continue;
                }

                // Now each TempProdInvAggr may have more than one event date
                TargetMetric target = agent.getOverlyingTargetMetric(startTime, endTime, chargedEntity);

                if (target == null) {
                    trace.jlog("insertTempProdInv", "Skipping Agent :" + agent.getId() + " , no underlying topology found for it");
                    continue;
                }

                // Times at which the core metrics change within the row's interval. The first
                // entry is the start time.
                List<Date> measureDateList = cache.getMeasureChangeTimes(target, InventoryMoveDataStep.CORES_METRICS,
                                                                         startTime, endTime);

                // No metric change inside the interval, so a single start event is added.
                if (measureDateList.size() == 1) {
                    // MeasureDate List contains only the startTime
                    Date eventTimestamp = measureDateList.get(0);
                    TempProdInvAggr prodInvAggr = new TempProdInvAggr(productId, agentId, componentId, scopeId,
                                                                      defaultRuleApplied, nodeId, eventTimestamp,
                                                                      (byte) 1, isRemote, days, vmId, productId,
                                                                      productType);
                    prodInvSet.add(prodInvAggr);
                } else {
                    // Each change ends the previous segment and starts a new one. For the times
                    // 08:00, 12:00 and 18:00 the events are start 08:00, end 12:00, start 12:00,
                    // end 18:00 and start 18:00. The end at 12:00 sorts before the start at 12:00.
                    for (int i = 0; i < measureDateList.size(); i++) {
                        Date eventTimestamp = measureDateList.get(i);
                        TempProdInvAggr prodInvAggr = new TempProdInvAggr(productId, agentId, componentId, scopeId,
                                                                          defaultRuleApplied, nodeId, eventTimestamp,
                                                                          (byte) 1, isRemote, days, vmId, productId,
                                                                          productType);
                        prodInvSet.add(prodInvAggr);

                        // We don't need the last 'end' event - that will be provided (if needed) by the endTime variable
                        if (i < (measureDateList.size() - 1)) {
                            // Now we need to add end event to the set - it will serve
                            // to end the current event when needed.
                            eventTimestamp = measureDateList.get(i + 1);

                            prodInvAggr = new TempProdInvAggr(productId, agentId, componentId, scopeId,
                                                              defaultRuleApplied, nodeId, eventTimestamp, (byte) 0,
                                                              isRemote, days, vmId, productId, productType);
                            prodInvSet.add(prodInvAggr);
                        }
                    }
                }

                // If endTime == next day's 00:00 there is no need to add the end date
                if (!endTime.equals(aggrDate.getGmtNextMidNightDate())) {
                    // We were not here for the full day, so we need to add event for endTime
                    Date eventTimestamp = endTime;
                    TempProdInvAggr prodInvAggr = new TempProdInvAggr(productId, agentId, componentId, scopeId,
                                                                      defaultRuleApplied, nodeId, eventTimestamp,
                                                                      (byte) 0, isRemote, days, vmId, productId,
                                                                      productType);
                    prodInvSet.add(prodInvAggr);
                }
            }
        } finally { // resource clean up
            DB2Utility.close(prodInvRS);
        }

        return prodInvSet;
    }

    /**
     * Checks if the product should be skipped in the PVU recalculation performed by caller thread.
     * 
     * @param processedPvuProducts map containing list of already processed products - key is product id
     * @param productId id of the product
     * @param nodeId id of the processor (node)
     * @return true if the product was already processed for the node
     */
    private static boolean productToSkip(Map<Long, Set<Long>> processedPvuProducts, long productId, long nodeId) {
        boolean result = false;
        Set<Long> nodes = processedPvuProducts.get(productId);
        
        // A product with no entry is not skipped.
        if (nodes != null) {
            if (nodes.contains(nodeId)) {
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Merges the recalculated products.
     * @param map1 map the node lists are merged into
     * @param map2 node list and product that is merged to map1
     * @return map1
     */
    private static Map<Long, Set<Long>> mergeRecalculatedProducts(Map<Long, Set<Long>> map1, 
    															  Map<Long, Set<Long>> map2) {
    	// map1 is modified in place. An existing node set in map1 is extended, and a missing one
    	// is created and filled from map2.
    	for (Map.Entry<Long, Set<Long>> entry : map2.entrySet()) {
    		Set<Long> nodes = map1.get(entry.getKey());
    		
    		if (nodes == null) {
    			nodes = new HashSet<Long>();
    		}
    		
    		nodes.addAll(entry.getValue());
    		
    		map1.put(entry.getKey(), nodes);
    	}
    	
    	return map1;
    }
}
