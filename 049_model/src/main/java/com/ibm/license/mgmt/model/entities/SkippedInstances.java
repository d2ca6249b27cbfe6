package com.ibm.license.mgmt.model.entities;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <strong>SkippedInstances</strong> encapsulates <strong>SplitInstances</strong> and <strong>IgnoredInstances</strong>.
 */
@XmlRootElement(name="SkippedInstances")
@XmlType(name="SkippedInstancesType")
public class SkippedInstances {
	
	/**
	 * Field initializers run before the constructor body, so this holder already exists when its
	 * list is set below.
	 */
	private IgnoredInstances ignored = new IgnoredInstances();
	private SplitInstances split;
	
	/**
	 * Both holders start with empty lists, so a fresh object marshals and prints without null
	 * checks. The setters can still replace them with null.
	 */
	public SkippedInstances(){
		ignored.setIgnoredInstance(new ArrayList<IgnoredInstance>());
		split = new SplitInstances();
		split.setSplitInstaces(new ArrayList<SplitInstance>());
	}

	@XmlElement(name="Ignored")
	public IgnoredInstances getIgnored() {
		return ignored;
	}

	public void setIgnored(IgnoredInstances ignored) {
		this.ignored = ignored;
	}

	@XmlElement(name="Split")
	public SplitInstances getSplit() {
		return split;
	}

	public void setSplit(SplitInstances split) {
		this.split = split;
	}
	
	
}
