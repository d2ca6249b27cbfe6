/*
 * Groups three lists of ignored entries: plain instances, confirm records and rebundle records.
 * JAXB binds them as repeated Instance, InstanceRebundle and InstanceConfirm elements under an
 * Ignored root. The constructor stores the given lists as they are. The no-argument form leaves
 * all three null, so SkippedInstances fills each with an empty list before appending to it.
 */
package com.ibm.license.mgmt.model.entities;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "Ignored")
@XmlType(name = "IgnoredType")
public class IgnoredInstances {

	private List<IgnoredInstance> ignoredInstances;
	private List<IgnoredInstanceConfirm> ignoredInstancesConfirm;
	private List<IgnoredInstanceRebundle> ignoredInstancesRebundle;

	public IgnoredInstances() {
	}

	public IgnoredInstances(List<IgnoredInstance> ignoredInstances, List<IgnoredInstanceConfirm> ignoredInstancesConfirm,
							List<IgnoredInstanceRebundle> ignoredInstancesRebundle) {
		this.ignoredInstances = ignoredInstances;
		this.ignoredInstancesConfirm = ignoredInstancesConfirm;
		this.ignoredInstancesRebundle = ignoredInstancesRebundle;
	}

	@XmlElement(name = "Instance")
	public List<IgnoredInstance> getIgnoredInstance() {
		return this.ignoredInstances;
	}

	public void setIgnoredInstance(List<IgnoredInstance> ignoredInstances) {
		this.ignoredInstances = ignoredInstances;
	}

	@XmlElement(name = "InstanceRebundle")
	public List<IgnoredInstanceRebundle> getIgnoredInstanceRebundle() {
		return this.ignoredInstancesRebundle;
	}

	public void setIgnoredInstanceRebundle(List<IgnoredInstanceRebundle> ignoredInstancesRebundle) {
		this.ignoredInstancesRebundle = ignoredInstancesRebundle;
	}
	
	@XmlElement(name = "InstanceConfirm")
	public List<IgnoredInstanceConfirm> getIgnoredInstanceConfirm() {
		return this.ignoredInstancesConfirm;
	}

	public void setIgnoredInstanceConfirm(List<IgnoredInstanceConfirm> ignoredInstancesConfirm) {
		this.ignoredInstancesConfirm = ignoredInstancesConfirm;
	}

	/**
	 * Renders only the Instance list, with each entry in brackets: entries a and b give [[a][b]],
	 * and an empty list gives []. That list must be non-null when this runs.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (IgnoredInstance si : this.ignoredInstances) {
			sb.append("[");
			sb.append(si.toString());
			sb.append("]");
		}
		sb.append("]");
		return sb.toString();
	}
}
