/*
 * Computes a cluster-wide full-capacity high water mark for a charged entity. While the mark is
 * still zero, it walks each change time of the VM's core and processor-type measures across the
 * event's GMT day. At each time it sums converted value units and raw cores over the hosts,
 * keeping the largest unit sum together with its cores. fillAggregationRecord then scales both
 * values into limit fields or full high water mark fields.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.admin.aggregation.cache.VM;
import com.ibm.license.mgmt.admin.aggregation.utils.ProductAggrNodeRelRecord;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ClusterFullCapacityHWMFilter extends AbstractFullCapacityHWMFilter {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd 2001,2008. All rights reserved.";
	/**
	 * Raw core total of the hosts at the time that set the current high water mark; it is updated
	 * only alongside setHWM.
	 */
	private int coresHwm = 0;

	protected ClusterFullCapacityHWMFilter() {
	}

	@Override
	public String getHWMType() {
		return "HWM_CLUSTER_FULL";
	}

	@Override
	public int calculateEvent(byte eventType, Date eventTime, Agent agent, TempProdInvAggr prodInvAggr) {

		// Once a nonzero peak is stored, later events skip the scan; if every sum was zero, the
		// next event scans again.
		if (getCurrentHwm() == 0) {
			Cache cache = Cache.getInstance();
			boolean excluded = false;
			AbstractChargedEntity chargedEntity = cache.getChargedEntity(prodInvAggr.getChargedId());
			VM vm = cache.getVM(chargedEntity.getLayerId());
			Calendar gmtCalendar = TimeManager.getGmtCalendar();
			gmtCalendar.setTime(eventTime);
			DateValue date = new DateValue(gmtCalendar);
			// The window runs from the last GMT midnight before eventTime to the next one.
			for (Date time : cache.getMeasureChangeTimes(vm, new Metric[] { Metric.TOTAL_CORES, Metric.PROCESSOR_TYPE },
					date.getGmtLastMidNightDate(), date.getGmtNextMidNightDate())) {
				List<VM> hosts = chargedEntity.getHosts(time, excluded);
				int current = 0;
				int coresCapacity = 0;
				Metric metric = Metric.TOTAL_CORES;
				for (VM host : hosts) {
					Measure measure = host.getMeasure(metric, time, false);
					Measure pt = host.getMeasure(Metric.PROCESSOR_TYPE, time, false);
					// a host without a cores measure is counted with a default of 100
					if (measure == null) {
						measure = new Measure(new Integer(100), null);
					}
					// Value units depend on the processor type together with the core count, while
					// coresCapacity adds only raw cores.
					current += IPLAValueUnitsAlgorithm.convertToIPLAvutValue(pt, measure.getValue()).getQuantity();
					coresCapacity += measure.getValue().intValue();
				}
				// A strict comparison keeps the earlier time on ties: sums of 400 then 400 keep
				// the first time's cores.
				if (current > getCurrentHwm()) {
					setHWM(current);
					coresHwm = coresCapacity;
				}
			}
			setCurrentQuantity(getCurrentHwm());
		}
		// Always returns 0 whether or not a scan ran.
		return 0;
	}

	@Override
	public void fillAggregationRecord(ProductAggrNodeRelRecord prodRecordToFill, boolean workingOnCapacityLimits) {
		// Integer division truncates any remainder below one ratio unit.
		int pvu = (getCurrentQuantity() / Metric.LOGICAL_PROCESSORS.getRATIO());
		int cores = (getCoresQuantity() / Metric.TOTAL_CORES.getRATIO());
		if (workingOnCapacityLimits) {
			prodRecordToFill.setPvuLimit((long) pvu);
			prodRecordToFill.setCoresLimit((long) cores);
		} else {
			prodRecordToFill.setHwmPvuFull((long) pvu);
			prodRecordToFill.setHwmCoresFull((long) cores);
			// This keeps sub-capacity at or below full capacity: a sub value of 500 with a full
			// value of 400 becomes 400.
			if (prodRecordToFill.getHwmPvuSub().intValue() > pvu) {
				prodRecordToFill.setHwmPvuSub((long) pvu);
			}
			if (prodRecordToFill.getHwmCoresSub().intValue() > cores) {
				prodRecordToFill.setHwmCoresSub((long) cores);
			}
			// Limits are filled here only when no earlier pass set them.
			if (prodRecordToFill.getPvuLimit() == null) {
				prodRecordToFill.setPvuLimit((long) pvu);
			}
			if (prodRecordToFill.getCoresLimit() == null) {
				prodRecordToFill.setCoresLimit((long) cores);
			}
		}
	}

	@Override
	public void copyContent(AbstractFilter exampleFilter) {
		// Filters of any other class leave this one unchanged.
		if (exampleFilter instanceof ClusterFullCapacityHWMFilter) {
			setHWM(((ClusterFullCapacityHWMFilter) exampleFilter).getCurrentHwm());
			setCoresHwm(((ClusterFullCapacityHWMFilter) exampleFilter).getCoresQuantity());
			setCurrentQuantity((((ClusterFullCapacityHWMFilter) exampleFilter).getCurrentQuantity()));
		}

	}

	@Override
	public int getCoresQuantity() {
		return coresHwm;
	}

	@Override
	public int getPvuQuantity(AbstractChargedEntity chargedEntity, Date filterTime) {
		// Both arguments are ignored; the stored high water mark is returned.
		return getCurrentQuantity();
	}

	public void setCoresHwm(int coresHwm) {
		this.coresHwm = coresHwm;
	}
}
