package com.ibm.license.mgmt.model.entities;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <strong>IgnoredInstances</strong> encapsulates list of <strong>IgnoredInstance</strong>.
 */
@XmlRootElement(name="Ignored")
@XmlType(name="IgnoredType")
public class IgnoredInstances {
	
	private List<IgnoredInstance> ignoredInstances;
	
	public IgnoredInstances(){
	}
	
	public IgnoredInstances(List<IgnoredInstance> ignoredInstances){
		this.ignoredInstances = ignoredInstances;
	}
	
	/**
	 * Each list entry is written as a repeated "Instance" element inside the "Ignored" root.
	 */
	@XmlElement(name="Instance")
	public List<IgnoredInstance> getIgnoredInstance() {
		// Returns the stored list itself, so changes made by callers show up here.
		return ignoredInstances;
	}

	public void setIgnoredInstance(List<IgnoredInstance> ignoredInstances) {
		this.ignoredInstances = ignoredInstances;
	}
	
	/**
	 * The list must be set first, because the no-arg constructor leaves it null. Ids 5 and 7 give
	 * "[[id: 5][id: 7]]", and an empty list gives "[]".
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for(IgnoredInstance si: ignoredInstances){
			sb.append("[");
			sb.append(si.toString());
			sb.append("]");
		}
		sb.append("]");
		
		return sb.toString();
	}

}
