/*
 * Collects skipped instances from several sources into one object, bound to XML as
 * SkippedInstances with Ignored and Split children. The constructor gives every inner list an
 * empty ArrayList, so addAll can append without null checks.
 */
package com.ibm.license.mgmt.model.entities;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "SkippedInstances")
@XmlType(name = "SkippedInstancesType")
public class SkippedInstances {

	private IgnoredInstances ignored;
	private SplitInstances split;

	public SkippedInstances() {
		this.ignored = new IgnoredInstances();
		this.ignored.setIgnoredInstance(new ArrayList<IgnoredInstance>());
		this.ignored.setIgnoredInstanceRebundle(new ArrayList<IgnoredInstanceRebundle>());
		this.ignored.setIgnoredInstanceConfirm(new ArrayList<IgnoredInstanceConfirm>());
		this.split = new SplitInstances();
		this.split.setSplitInstaces(new ArrayList<>());
	}

	/**
	 * Appends the argument's four lists to this object's lists, keeping their order and any
	 * duplicates. The argument's lists must be non-null. This object's lists must accept adds,
	 * which the constructor ensures until a setter replaces them.
	 */
	public void addAll(SkippedInstances skipped) {
		this.ignored.getIgnoredInstance().addAll(skipped.getIgnored().getIgnoredInstance());
		this.ignored.getIgnoredInstanceRebundle().addAll(skipped.getIgnored().getIgnoredInstanceRebundle());
		this.ignored.getIgnoredInstanceConfirm().addAll(skipped.getIgnored().getIgnoredInstanceConfirm());
		this.split.getSplitInstaces().addAll(skipped.getSplit().getSplitInstaces());
	}

	@XmlElement(name = "Ignored")
	public IgnoredInstances getIgnored() {
		return this.ignored;
	}

	public void setIgnored(IgnoredInstances ignored) {
		this.ignored = ignored;
	}

	@XmlElement(name = "Split")
	public SplitInstances getSplit() {
		return this.split;
	}

	public void setSplit(SplitInstances split) {
		this.split = split;
	}
}
