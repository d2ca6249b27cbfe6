package com.ibm.license.mgmt.model.entities;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <strong>SplitInstances</strong> encapsulates list of <strong>SplitInstance</strong>.
 */
@XmlRootElement(name="Split")
@XmlType(name="SplitType")
public class SplitInstances {
	
	private List<SplitInstance> splitInstances;
	
	public SplitInstances(){	
	}
	
	public SplitInstances(List<SplitInstance> splitInstances){
		this.splitInstances = splitInstances;
	}
	
	/**
	 * Each entry is written as a repeated "Instance" element under the "Split" root, the same
	 * element name IgnoredInstances uses.
	 */
	@XmlElement(name="Instance")
	public List<SplitInstance> getSplitInstaces() {
		return splitInstances;
	}

	public void setSplitInstaces(List<SplitInstance> splitInstances) {
		this.splitInstances = splitInstances;
	}
	
	/**
	 * The list must be set first. Each entry is wrapped in its own brackets inside an outer pair,
	 * so an empty list gives "[]".
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for(SplitInstance si: splitInstances){
			sb.append("[");
			sb.append(si.toString());
			sb.append("]");
		}
		sb.append("]");
		
		return sb.toString();
	}

}
