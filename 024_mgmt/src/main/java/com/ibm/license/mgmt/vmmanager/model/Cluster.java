/*
 * Model node for a cluster that owns a set of hosts and hangs under a Root. Parent and child links
 * are kept in step from either side. add and remove update the host set and the host's parent, and
 * setParent updates the root's cluster set, using the NoTrigger accessors so neither side calls
 * back into the other. Equality rests on the name plus the inherited checks. deepEquals also
 * compares the hosts one by one.
 */
package com.ibm.license.mgmt.vmmanager.model;

import com.ibm.license.mgmt.util.EqualsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Cluster extends ModelObject {

	
	private String name;
	private final Set<Host> hosts;

	public Cluster() {
		
		hosts = new HashSet<Host>();
	}

	public Set<Host> getHosts() {
		return Collections.unmodifiableSet(hosts);
	}

	/**
	 * Package private access to the modifiable host set, without updating
	 * the parent of the hosts
	 */
	Set<Host> getHostsNoTrigger() {
		return hosts;
	}

	public boolean add(Host host) {
		// The host is added before it is detached from its old owner, and its parent is set last.
		// It therefore ends pointing at this cluster whatever the old owner's remove did to its
		// link.
		boolean ret = hosts.add(host);
		// remove the host from previous owner
		ModelObject parent = host.getParent();
		if (parent != null && parent != this) {
			if (parent instanceof Cluster) {
				((Cluster) parent).remove(host);
			} else if (parent instanceof Root) {
				((Root) parent).remove(host);
			}
		}
		host.setParentNoTrigger(this);
		return ret;
	}

	public boolean remove(Host host) {
		boolean ret = hosts.remove(host);
		if (ret) {
			host.setParent(null);
		}
		return ret;
	}

	@Override
	public Root getParent() {
		return (Root) super.getParent();
	}

	@Override
	public void setParent(ModelObject object) {
		Root root = (Root) object;
		// A null argument detaches this cluster from its current root. A null argument with no
		// parent does nothing.
		if (object == null && parent != null) {
			// Triggered from remove, no need to call remove back (cyclic)
			getParent().getClustersNoTrigger().remove(this);
			setParentNoTrigger(null);

		} else if (root != null) {
			setParentNoTrigger(root);
			root.add(this);
		}
	}

	@Override
	public List<? extends ModelObject> getChildren() {
		// Return a copy
		return new ArrayList<Host>(this.hosts);
	}
	
	//overriding toString
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(String.format("\t" + "[%s] extId=%s, name=%s, type=%s\n",
					this.getClass().getSimpleName(), getExtId(), getName(),getType()));
			for (Host h : hosts) {
				sb.append(String.format("%s\n", h));
			}
			return sb.toString();
		}

	public boolean deepEquals(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}
		boolean result = true;
		Cluster otherCluster = (Cluster) obj;
		// Both host sets are copied into TreeSets so hosts are paired in sorted order. E.g. two
		// clusters with hosts {a, b} compare a with a, then b with b, stopping at the first pair
		// that differs.
		final Set<Host> oHosts = new TreeSet<Host>(otherCluster.getHosts());
		final Set<Host> vs = new TreeSet<Host>(getHosts());
		if (vs.size() != oHosts.size()) {
			return false;
		}
		final Iterator<Host> hostItr = vs.iterator();
		final Iterator<Host> oHostItr = oHosts.iterator();
		while (hostItr.hasNext() && oHostItr.hasNext()) {
			Host host = hostItr.next();
			Host oHost = oHostItr.next();
			result = host.deepEquals(oHost);
			if (!result) {
				break;
			}
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		return name==null ? 0 : name.hashCode() ; // name is unique identifier of a cluster
	}
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Cluster))
			return false;
		return super.equals(obj)
		       && EqualsUtil.areEqual(getName(), ((Cluster)obj).getName());	
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
