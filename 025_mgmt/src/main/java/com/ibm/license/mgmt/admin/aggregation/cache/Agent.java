package com.ibm.license.mgmt.admin.aggregation.cache;

import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Agent - consists of CU and changing RPS
 * 
 */
public class Agent extends TargetLicense implements ExludedTargets {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved.";
	
	// agent can belong only to one VM (so in case of changing VM and host node it will appear
	// twice with different agentHash
	private List<AbstractChargedEntity> chargedEntities;
	
	// edges between agent and VM or cluster - not both - create two layers
	// change in VM node can change VM host
	private List<VM> vms;
	private List<Date> changeVmDates;
	
	private final Long divisionId;
	private final Customer customer;
	private final int hash;
	public List<Long> excludedProducts; // list of ids of exluded products or their versions depending on the sampling
	public boolean allExcluded=false;
	
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(Agent.class);
	
	/**
	 * <Code>CUnit</Code> can not be null so the constructor is sufficient
	 * 
	 * <p>
	 * CU is in direct relationship only with last node (VM node can have unknown
	 * changed hosts)
	 * 
	 * @param id
	 * @param entity
	 * @param rpsId
	 * @param customer
	 */
	Agent(Long id, AbstractChargedEntity entity, Long rpsId, Customer customer) {
		super(id);
		this.chargedEntities = new ArrayList<AbstractChargedEntity>(1);
		this.chargedEntities.add(entity);
		this.vms = null;
		this.changeVmDates = null;
		this.divisionId = rpsId;
		this.customer = customer;
		// Derived only from the id's decimal text, so the same id always gives the same hash.
		this.hash = EncryptionAlgorithm.md5HashPositiveInt(id.toString());

	}
	
	/*
	 * provide a VM node relationship creation
	 * 
	 */
	void addVmRelation(VM vm, Date changeDate) {
		// vms and changeVmDates are parallel: vms[i] applies from changeVmDates[i]. While they are
		// null there is no VM layer.
		if (vms == null) {
			vms = new ArrayList<VM>(1);
			changeVmDates = new ArrayList<Date>(0);
			vms.add(vm);
			changeVmDates.add(changeDate);
		} else {
			vms.add(vm);
			changeVmDates.add(changeDate);
		}
		// The VM's charged entity is added too, at most once per id.
		addChargedEntity(vm.getChargedEntity());
	}
	
	public TargetMetric getOverlyingTargetMetric(Date startDate, Date endDate, AbstractChargedEntity finalEntity) {
		if (vms == null) {
			trace.jlog("getOverlyingTargetMetric", "VM layer not avalible for agent: " + this.getId());
			return null;
		} else {
			return getVM(startDate, endDate, finalEntity);
		}
	}
	
	private VM getVM(Date startDate, Date endDate, AbstractChargedEntity finalEntity) { 
		// VM i covers [changeVmDates[i], changeVmDates[i+1]]. The last VM has no closing date, so
		// the loop never tests it and it is reached only by the fallback. Dates must be ascending.
		for (int i = 0; i < changeVmDates.size()-1; i++) {
			// The whole range, both ends inclusive, must fall inside one VM interval.
			if (startDate.compareTo(changeVmDates.get(i)) >= 0  && endDate.compareTo(changeVmDates.get(i+1)) <=0 ) {
				VM vm = vms.get(i);
				// Ids are compared as long values because == on Long objects compares references.
				if (vm.getChargedEntity().getId().longValue() == finalEntity.getId().longValue()) {
					return vm;
				}
			}
		}
		// if not found, return the last one
		return vms.get(vms.size() -1);
	}

	public TargetMetric getOverlyingTargetMetric(Date timestamp, AbstractChargedEntity finalEntity, boolean isLeftLimitIncluded) {
		if (vms == null) {
			trace.jlog("getOverlyingTargetMetric", "VM layer not avalible for agent: " + this.getId());
			return null;
		} else {
			return getVM(timestamp, finalEntity, isLeftLimitIncluded);
		}
	}
	
	private VM getVM(Date timestamp, AbstractChargedEntity finalEntity, boolean isLeftLimitIncluded) { 
		for (int i = 0; i < changeVmDates.size()-1; i++) {
			final int lastTimestampCompare = timestamp.compareTo(changeVmDates.get(i)); 
			final int nextTimestampCompare = timestamp.compareTo(changeVmDates.get(i+1));
			// With dates [10,20] and t = 20, vms[0] is tested only when isLeftLimitIncluded is
			// true. Otherwise the fallback returns vms[1].
			if (lastTimestampCompare >= 0  && (nextTimestampCompare < 0  || ( isLeftLimitIncluded && nextTimestampCompare == 0))) { // t >= last && ( t < next || isInclusive && t == next)
				VM vm = vms.get(i);
				if (vm.getChargedEntity().getId().longValue() == finalEntity.getId().longValue()) {
					return vm;
				}
			}
		}
		// if not found, return the last one
		return vms.get(vms.size() -1);
	}
	
	public TargetMetric getBottomLayer(Date timestamp, Node finalEntity, boolean isLeftLimitIncluded) {
		TargetMetric parent = (vms == null) ? null : getVM(timestamp, finalEntity, isLeftLimitIncluded);
		TargetMetric target = null;
		// Follows the overlying links upward and returns the last non-null target.
		while (parent != null) {
			target = parent;
			parent = target.getOverlyingTargetMetric();
		}
		return target;
	}

	public Long getDivision() {
		return divisionId;
	}

	public Customer getCustomer() {
		return customer;
	}

	public int getHash() {
		return hash;
	}
	
	public String toString() {
		String nodelist = "";
		for (AbstractChargedEntity entity: chargedEntities) {
			nodelist = nodelist.concat(" " + entity.getId());
		}
		return "Agent (" + this.getId() + "): " +
			   "nodes(ID)=" + nodelist +
			   ", division(ID)=" + divisionId +
			   ", customer=" + ((customer == null) ? null : customer.getId()) +
			   ", hash=" + hash;
	}
	
	public boolean isExcluded(long productId, AbstractChargedEntity finalEntity, Date timestamp, boolean isLeftLimit) {
		final VM vm = (vms == null) ? null : getVM(timestamp, finalEntity, isLeftLimit);
		// The product counts as excluded if the VM chosen for the timestamp excludes it or the
		// agent's own list does.
		return (vm != null && vm.isExcluded(productId)) || isExcluded(productId);
	}
	
	/*
	 * vms are in order and last vms correspond to last nodes of charged entities
	 */
	private void addChargedEntity(AbstractChargedEntity entity) {
		boolean isFound = false;
		for (AbstractChargedEntity agtEntity: chargedEntities) {
			// Entities are matched by id value, so each id is recorded once.
			if (agtEntity.getId().longValue() == entity.getId().longValue()) {
				isFound = true;
				break;
			}
		}
		if (!isFound) {
			this.chargedEntities.add(entity);
		}
	}
}
