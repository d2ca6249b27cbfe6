package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//this utility is intended to insert aggregated data into database
public class StgAggrOutputWriter extends AbstractAggrOutputWriter {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    // Get a tracer

    private static final TraceHandler.TraceFeeder trace 
    	= new TraceHandler.TraceFeeder(StgAggrOutputWriter.class);
    
    /**
     * The flag is kept only to be passed on when the temporary product inventory statement is
     * built.
     */
    public StgAggrOutputWriter(boolean recalculationContext) {
    	this.recalculationContext = recalculationContext;
    }

    @Override
    protected IAggrRecord createNewProdRecord() {
        return new StgAggrProdRecord();
    }

    @Override
    protected IAggrRecord createNewProdRecord(ResultSet resultSet) throws SQLException {
        return new StgAggrProdRecord(resultSet);
    }

    /**
     * A sub-capacity high-water mark takes precedence: when subCapHWM is present, only its cores
     * are stored and the full value is -1. When it is absent, fullCapHWM must be non-null or the
     * cast value is dereferenced as null. Start and end are both the last GMT midnight, so the
     * record covers a single day.
     */
    @Override
    protected IAggrRecord createNewProdRecord(long productId, IHWM fullCapHWM,
            IHWM subCapHWM, DateValue dateToAggregate, boolean defaultRuleApplied) {
    	
    	final StgHWM fullHWM = ((StgHWM)fullCapHWM); 
    	final StgHWM subHWM = ((StgHWM)subCapHWM); 
    	
    	if (subHWM != null){
	        return new StgAggrProdRecord(productId, -1, subHWM.coresValue,
	                dateToAggregate.getGmtLastMidNightDate(), dateToAggregate
	                        .getGmtLastMidNightDate());
    	} else {
	        return new StgAggrProdRecord(productId, fullHWM.coresValue, -1,
	                dateToAggregate.getGmtLastMidNightDate(), dateToAggregate
	                        .getGmtLastMidNightDate());
    	}
    }

    @Override
    protected INodeRelRecord createNewNodeRelRecord() {
        return new StgAggrNodeRelRecord();
    }

    @Override
    protected INodeRelRecord createNewNodeRelRecord(ResultSet resultSet) throws SQLException {
        return new StgAggrNodeRelRecord(resultSet);
    }
    
    /**
     * Always reports true, whatever the lists hold.
     */
    @Override
    protected boolean computeNodeRelRecords(List<INodeEventRecord> fullCapNodes,
    		List<INodeEventRecord> subCapNodes) {
    	return true;
    }

    /**
     * Order matters. Sub-capacity nodes are recorded first, so full-capacity nodes only add
     * records for nodes not yet in nodeRelMap. Any node still in nodeTierMap afterwards gets a
     * -1/-1 record. A non-null subCapNodes list marks the product as sub-capacity even when the
     * list is empty. A node missing from defaultRuleMap counts as default rule not applied.
     */
    @Override
    protected void processFullAndSubCapHWMNodes(DateValue dateToAggregate,
            long productId, List<INodeEventRecord> fullCapNodes,
            List<INodeEventRecord> subCapNodes,
            HashMap<Long, INodeRelRecord> nodeRelMap,
            HashMap<Long, Boolean> defaultRuleMap,
            Map<Long, Long> nodeTierMap) {

        boolean subCapProduct = false;
        
        if (subCapNodes != null) {
            subCapProduct = true;
        }
        
        // 1. Process sub capacity nodes
        if (subCapNodes != null) {
            Iterator<INodeEventRecord> iterator = subCapNodes.iterator();
            while (iterator.hasNext()) {
                StgAggrNodeEventRecord nvb = (StgAggrNodeEventRecord) iterator
                        .next();
                
                Boolean ruleApplied = defaultRuleMap.get(nvb.getNodeId());
                
                final StgAggrNodeRelRecord nrb = new StgAggrNodeRelRecord(productId, nvb.getNodeId().longValue(),
                        nvb.getTierId().longValue(), -1, nvb.getHwmCoresSub(),
                        Boolean.TRUE.equals(ruleApplied),
                        dateToAggregate.getGmtLastMidNightDate(), dateToAggregate
                                .getGmtLastMidNightDate());
                
                nodeRelMap.put(nvb.getNodeId(), nrb);
                // Removing the node here keeps step 3 from creating a second record for it. This
                // edits the caller's map.
                nodeTierMap.remove(nvb.getNodeId());
            }
        }
        
        // 2. Process full capacity nodes
        if (fullCapNodes != null) {
            Iterator<INodeEventRecord> iterator = fullCapNodes.iterator();
            while (iterator.hasNext()) {
                StgAggrNodeEventRecord nvb = (StgAggrNodeEventRecord) iterator
                        .next();
                final StgAggrNodeRelRecord relBeanTemp = (StgAggrNodeRelRecord)nodeRelMap
                        .get(nvb.getNodeId());
                if (relBeanTemp != null) {
                    // Only a product without sub-capacity nodes copies full cores onto a record
                    // already in the map. For a sub-capacity product the existing record is left
                    // unchanged.
                    if (!subCapProduct) relBeanTemp.setHwmCoresFull(nvb.getHwmCoresFull());
                } else {
                    Boolean ruleApplied = defaultRuleMap.get(nvb.getNodeId());

                    final StgAggrNodeRelRecord nrb = new StgAggrNodeRelRecord(
                            productId, nvb.getNodeId().longValue(), nvb.getTierId().longValue(),
                            subCapProduct ? -1 : nvb.getHwmCoresFull(), 
                            	-1,
                            Boolean.TRUE.equals(ruleApplied),
                            dateToAggregate
                                    .getGmtLastMidNightDate(), dateToAggregate
                                    .getGmtLastMidNightDate());
                    
                    nodeRelMap.put(nvb.getNodeId(), nrb);
                    nodeTierMap.remove(nvb.getNodeId());
                }
            }
        }
        
        // 3. Process the leftovers of nodeTierMap
        if (nodeTierMap != null && !nodeTierMap.isEmpty()){
            Iterator<Long> iterator = nodeTierMap.keySet().iterator();
            while (iterator.hasNext()){
            	final Long nodeId = iterator.next();
            	Boolean ruleApplied = defaultRuleMap.get(nodeId);
                // Records already in nodeRelMap, including ones the caller put there, are kept as
                // they are.
                if (nodeRelMap.get(nodeId) == null){
	            	final StgAggrNodeRelRecord nrb = 
	            		new StgAggrNodeRelRecord(
	            				productId, 
	            				nodeId.longValue(), 
	            				nodeTierMap.get(nodeId).longValue(), 
	            				-1, 
	            				-1,
			                  Boolean.TRUE.equals(ruleApplied),
	            				dateToAggregate.getGmtLastMidNightDate(), 
	            				dateToAggregate.getGmtLastMidNightDate());
	                nodeRelMap.put(nodeId, nrb);
                }
            }
        }
    }

    /***************************************************************************************************************
     *                                                                                                              *
     *          HWM PRODUCTS are defined  for each OS node                                                          *
     *                                                                                                              *
     ***************************************************************************************************************/
    @Override
    protected IOsNodeRelRecord createNewOsNodeRecord() {
        return new StgAggrOsNodeRelRecord();
    }

    @Override
    protected IOsNodeRelRecord createNewOsNodeRecord(ResultSet resultSet)
            throws SQLException {
        return new StgAggrOsNodeRelRecord(resultSet);
    }
    
    /**
     * Always reports true, whatever the timestamps are.
     */
    @Override
    protected boolean computeOsNodeRecords(Timestamp fullCapHwmTimestamp,
    		Timestamp subCapHwmTimestamp) {
    	return true;
    }

    /******************************************************************************************************************
     *                                                                                                                *
     * prod_time rel table
     *                                                                                                                *
     *****************************************************************************************************************/
    @Override
    protected AbstractAggrTimeRecord createNewProdTimeRecord() {
        return new StgAggrTimeRecord();
    }

    @Override
    protected AbstractAggrTimeRecord createNewProdTimeRecord(
            DateValue dateToAggregate, long prodId, Date hwmFullTime, Date hwmSubTime) {
        return new StgAggrTimeRecord(dateToAggregate, prodId, hwmFullTime, hwmSubTime);
    }

    @Override
	protected AbstractAggrTimeRecord createNewProdTimeRecord(ResultSet resultSet)
			throws SQLException {
        return new StgAggrTimeRecord(resultSet);
	}
    
    /******************************************************************************************************************
     *                                                                                                                *
     * temporary prod_inv
     *                                                                                                                *
     *****************************************************************************************************************/


	/**
     * Prepare and fill tempProdInv statement
     *
     * @param connection
     * @param productId
     * @param fullCapHwmTimestamp
     * @param subCapHwmTimestamp
     * @return
     * @throws java.sql.SQLException
     */
	@Override
	public PreparedStatement prepareAndFillTempProdInvStatement(Connection connection,
			Long productId, Timestamp fullCapHwmTimestamp, Timestamp subCapHwmTimestamp)
			throws SQLException {
		return ProdInventoryUtils.prepareAndFillSTGTempProdInvStatement(
			connection, productId, fullCapHwmTimestamp, subCapHwmTimestamp, recalculationContext);
	}

    
	/**
	 * StgTempProdInv class.
	 * 
     * Containes information that will be usefull in temporary records creation and agent
	 * product agregation
	 *
	 */
	private static class StgTempProdInv {

		long productId; // Product Id
		long agentId; // Agent Id
		boolean defaultRuleApplied; // ids this product identified with default rule
		long vmId;
		long nodeId;
		boolean isExcluded;
		int cores;
		boolean existsInHwmPeak;
	    boolean remote;
	    int days;
		
		public StgTempProdInv(ResultSet resultSet)
				throws SQLException {
			int index = 1;
			productId = DB2Utility.getLong(resultSet, index++);
			agentId = DB2Utility.getLong(resultSet, index++);
			defaultRuleApplied = DB2Utility.getBoolean(resultSet, index++);
			vmId = DB2Utility.getLong(resultSet, index++);
			nodeId = DB2Utility.getLong(resultSet, index++);
			isExcluded = DB2Utility.getBoolean(resultSet, index++);
			cores = DB2Utility.getInteger(resultSet, index++);
			existsInHwmPeak = DB2Utility.getBoolean(resultSet, index++);
			remote = DB2Utility.getBoolean(resultSet, index++);
	        // Days is optional and defaults to -1. For a remote record, -1 means it is valid on no
	        // day.
	        days = DB2Utility.getOptInt(resultSet, index++, -1);
		}
		
		/**
		 * A record is valid when the system always includes shared products, when it is not
		 * remote, or when the bit for dayOfMonth is set in the days mask.
		 */
		public boolean isRemoteValid( int dayOfMonth){
	        boolean result = false;
	        
	        if (SlmSystem.ifAlwaysIncludeSharedProducts() || 
	                !remote || 
	                (remote && days != -1 && CommonAggregatorUtility.isTheBitEqualOneForEffProdInv(days, dayOfMonth))){
	            result = true;  
	        }
			return result;
		}
		
		/**
		 * Creates a string containg PVUTempProdInv properties
		 */
		@Override
		public String toString(){
			StringBuilder sb = new StringBuilder();
			sb.append("PVUTempProdInv: ");
			sb.append("productId: "); sb.append(productId);
			sb.append(", ");
			sb.append("agentId: "); sb.append(agentId);
			sb.append(", ");
			sb.append("vmId: "); sb.append(vmId);
			sb.append(", ");
			sb.append("nodeId: "); sb.append(nodeId);
			return sb.toString();
		}
		
		/**
		 * Returns productId
		 * @return productId
		 */
		public long getProductId() {
			return productId;
		}
		
		/**
		 * Sets productId
		 * @param productId
		 */
		public void setProductId(long productId) {
			this.productId = productId;
		}
		
		/**
		 * Returns agentId
		 * @return agentId
		 */
		public long getAgentId() {
			return agentId;
		}

		/**
		 * Sets agentId
		 * @param agentId
		 */
		public void setAgentId(long agentId) {
			this.agentId = agentId;
		}
		
		/**
		 * Returns boolean is default rule applied
		 * @return defaultRuleApplied
		 */
		public boolean isDefaultRuleApplied() {
			return defaultRuleApplied;
		}

		/**
		 * Sets defaultRuleApplied 
		 * @param defaultRuleApplied
		 */
		public void setDefaultRuleApplied(boolean defaultRuleApplied) {
			this.defaultRuleApplied = defaultRuleApplied;
		}

		/**
		 * Returns vmId
		 * @return vmId
		 */
		public long getVmId() {
			return vmId;
		}

		/**
		 * Sets vmId
		 * @param vmId
		 */
		public void setVmId(long vmId) {
			this.vmId = vmId;
		}

		/**
		 * Returns nodeId
		 * @return nodeId
		 */
		public long getNodeId() {
			return nodeId;
		}

		/**
		 * Sets nodeId
		 * @param nodeId
		 */
		public void setNodeId(long nodeId) {
			this.nodeId = nodeId;
		}

		/**
		 * Returns isExcluded
		 * @return isExcluded
		 */
		public boolean isExcluded() {
			return isExcluded;
		}

		/**
		 * Sets isExcluded
		 * @param isExcluded
		 */
		public void setExcluded(boolean isExcluded) {
			this.isExcluded = isExcluded;
		}

		/**
		 * Returns number of cores
		 * @return cores
		 */
		public int getCores() {
			return cores;
		}

		/**
		 * Sets number of cores
		 * @param cores
		 */
		public void setCores(int cores) {
			this.cores = cores;
		}
		
		/**
		 * @return remote
		 */
		public boolean isRemote() {
			return remote;
		}
		
		/**
		 * set remote
		 * @param remote
		 */
		public void setRemote(boolean remote) {
			this.remote = remote;
		}

		/**
		 * returns the bit mask of days in represented month
		 * @return days 
		 */
		public int getDays() {
			return days;
		}

		/**
		 * set the bit mask of days in represented month
		 * @param days
		 */
		public void setDays(int days) {
			this.days = days;
		}

		/**
		 * Returns boolean determining if exists in peak hwm
		 * @return existsInHwmPeak
		 */
		public boolean isExistsInHwmPeak() {
			return existsInHwmPeak;
		}
		
		/**
		 * Sets existsInHwmPeak 
		 * @param existsInHwmPeak
		 */
		public void setExistsInHwmPeak(boolean existsInHwmPeak) {
			this.existsInHwmPeak = existsInHwmPeak;
		}
	}

	/**
	 * Method to process temporary ProdInv for agent record aggregation
	 * 
	 * @param resultSet
	 * @param productId
	 * @param hwmRecordMap
	 * @param defaultRuleMap
	 * @param dateToAggregate
	 * @param maxCoresMap
	 * @param componentMap
	 * @param dayOfMonth
	 * @throws SQLException
	 */
	@Override
	protected void processOsNodeTempInv(ResultSet resultSet, long productId,
			HashMap<Integer, IOsNodeRelRecord> hwmRecordMap,
			HashMap<Long, Boolean> defaultRuleMap,
			DateValue dateToAggregate, 
			Map<Long, Map<Long, Map<Long, Map<String, Float>>>> maxCoresMap,
	        Map<String, TempInvTrio> componentMap,
	        int dayOfMonth) throws SQLException {

		final StgTempProdInv tempProdInv = new StgTempProdInv(resultSet);

        //
        // 1. filter on remote 'value'
        //
        if (!tempProdInv.isRemoteValid(dayOfMonth)){
            trace.jtrace("processOsNodeTempInv()", "Skipped record because of remote system: " + tempProdInv);
            return;
        }

        //
        // 2. Isincluded is variable to decide whether record is added
        //	
        boolean isIncluded = !tempProdInv.isExcluded();
        
        // The customer is fixed at 1. maxCoresMap must hold an entry for customer 1 and for this
        // product; only a missing node map is tolerated, and it skips the row.
        Long customer = 1L;
        Long product = tempProdInv.getProductId();
        Long node = tempProdInv.getNodeId();
        // create Key
		String key = CommonAggregatorUtility.createKeyForSTGOsNodeRelMap( tempProdInv.getAgentId(), tempProdInv.getProductId(), tempProdInv.getVmId() );
		// get max cores
		Map <Long, Map <Long, Map <String, Float>>> customerMap = maxCoresMap.get(customer);
		Map <Long, Map <String, Float>> productMap = customerMap.get(product);
		Map <String, Float> nodeMap = productMap.get(node);
        if (nodeMap == null){
            trace.jtrace("processOsNodeTempInv()", "Skipped record because of lack of max cores: " + tempProdInv);
            return;
        }
		// A missing key gives a max cores value of 0.
		Float maxCoresTemp = nodeMap.get(key);
		float maxCores = maxCoresTemp == null ? 0 : maxCoresTemp;
        // if record is included check cores, otherwise put -1
        float cores = tempProdInv.getCores() == -1 ? -1.0F :
            ((float)tempProdInv.getCores() / Metric.TOTAL_CORES.getRATIO());
        // Rows outside the HWM peak always get -1. Rows inside the peak with an unknown core count
        // (negative) default to 1.
        if (tempProdInv.isExistsInHwmPeak()){
            // in STG context we want to get the default value where at least one of these fields in hwm peak
            if (cores < 0) cores = 1;
        } else {
            cores = -1.0F;
        }
        
		// Create release operating system node relation
		StgAggrOsNodeRelRecord osRelRec = new StgAggrOsNodeRelRecord(
                productId,
				tempProdInv.getAgentId(),
                tempProdInv.getNodeId(),
                tempProdInv.getVmId(),
                tempProdInv.getProductId(),
                cores,
				maxCores,
                tempProdInv.isDefaultRuleApplied() && isIncluded,
                isIncluded,
				dateToAggregate.getGmtLastMidNightDate(),
				dateToAggregate.getGmtLastMidNightDate());

		// key for componentMap
		final String componentKey = osNodeSpecialKey(tempProdInv.getProductId(),
												tempProdInv.getAgentId(),
                                                tempProdInv.getVmId(),
                                                tempProdInv.getNodeId());		

		// Record is considered included only if all of its components
		// are included.
		final TempInvTrio oldTrio = componentMap.get(componentKey);
		// Merge rules: the default rule is set if any row has it, a row is included only if all
		// rows are, and cores is the maximum. Because -1 is the lowest value, any real count
		// replaces it.
		if (oldTrio != null) {
			final TempInvTrio newTrio = new TempInvTrio(
				// defaut rule applied when any of components is under default rule
                tempProdInv.isDefaultRuleApplied() || oldTrio.defaultRuleApplied,
				// isIncluded when all of components are included
                isIncluded && oldTrio.included,
				// cores is equal maximal number of cores from all components
                Math.max(cores, oldTrio.cores));
			
			// In order to create only one instance of osNodeRelRecord for a tuple
			// (productId, agentId, vmId, nodeId),
			// the earlier record is looked up and removed from hwmRecordMap.
			osRelRec.setDefaultRuleApplied(oldTrio.defaultRuleApplied 
                    && oldTrio.included);
			// The earlier values are restored before hashCode() is taken, so the removal key is
			// computed from the same values the previous row was stored with. Keep these setters
			// ahead of the remove.
			osRelRec.setIncluded(oldTrio.included);
			osRelRec.setCores(oldTrio.cores);
			
			hwmRecordMap.remove(osRelRec.hashCode());

			// fill trio record based on aggregated data
			osRelRec.setDefaultRuleApplied(newTrio.defaultRuleApplied 
                    && newTrio.included);
			osRelRec.setIncluded(newTrio.included);
			osRelRec.setCores(newTrio.cores);
			componentMap.put(componentKey, newTrio);
		} else {
			// fill data into trio record for the first time for given tuple
			componentMap.put(componentKey, 
					new TempInvTrio(
                            tempProdInv.isDefaultRuleApplied(),
                            isIncluded,
                            cores));
		}

        // The rule only counts for an included record.
        Boolean currentRuleApplied = new Boolean(
                osRelRec.isDefaultRuleApplied() && osRelRec.isIncluded());

        // Once the default rule is set for a node, it stays set
        if (Boolean.TRUE.equals(defaultRuleMap.get(tempProdInv.getNodeId()))){
            currentRuleApplied = Boolean.TRUE;
        }

        // Once a node is marked true it stays true for later rows, whatever their own values.
        defaultRuleMap.put(tempProdInv.getNodeId(), currentRuleApplied);
		
        // osRelRec is added here, to the hwmRecordMap
		hwmRecordMap.put(osRelRec.hashCode(), osRelRec);
	}
	
	/**
	 * This method creates a special key to identify record by release_id, agent_id, vm_id and node_id
	 * @param releaseId
	 * @param agentId
	 * @param vmId
	 * @param nodeId
	 * @return
	 */
	private String osNodeSpecialKey(	long releaseId,
										long agentId,
										long vmId,
										long nodeId ) {
		
		StringBuilder sb = new StringBuilder();
		sb.append( releaseId );
		sb.append( "|" );
		sb.append( agentId );
		sb.append( "|" );
        sb.append( vmId);
		sb.append( "|" );
		sb.append( nodeId );
		
		return sb.toString();
	}

	/**
	 * Fullcapacity not relevant in this implementation
	 */
	@Override
	protected boolean isDefRuleForFullCapInProdInvRecord(ResultSet resultSet,
			int dayOfMonth) throws SQLException {
		return false;
	}
}
