/*
 * Node is a charged entity with no overlying target metric. It reports as its hosts the single VM
 * that the cache holds for its layer at a given sample time.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Node.
 */
public class Node extends AbstractChargedEntity implements ExludedTargets {
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	/**
	 * Creates a new  instance of Node.
	 * @param id		node id
	 * @param name		name
	 * @param platform	platform
	 */
	public Node( Long id, String platform, String name ) {
		super(id, platform, name);
	}

	/**
	 * The id-only form passes empty strings for platform and name.
	 */
	public Node( Long id ) {
		super(id, "", "");
	}
	
	public TargetMetric getOverlyingTargetMetric() {
		return null;
	}
	
	public String toString() {
			return "Node (" + getId()
					+ ") ";
	}

	/**
	 * {@inheritDoc}
	 */
	public List<VM> getHosts(Timestamp sampleTime, boolean isReleaseType) {
		List<VM> hosts = new ArrayList<VM>();
		// The layer id depends on the sample time. When the cache has no VM for that layer, the
		// list is returned empty rather than holding null.
		VM nodeLayer = Cache.getInstance().getVM(getLayerId(sampleTime));
		if (nodeLayer != null) {
			hosts.add(nodeLayer);
		}
		return hosts;
	}
	
}
