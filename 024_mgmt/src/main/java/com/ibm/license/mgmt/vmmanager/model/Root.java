package com.ibm.license.mgmt.vmmanager.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Object that represents the VMM tree. Contains:
 * clusters, hosts not attached to any cluster and decomissionings.
 */
public class Root extends ModelObject {
  
  static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

  /**
   * Members are found by hashCode, so a cluster, host or decomissioning must not change its hashed
   * fields while inside these sets.
   */
  protected final Set<Cluster> clusters = new HashSet<Cluster>();

  protected final Set<Host> hosts = new HashSet<Host>();

  protected final Set<Decomissioning> decomissions = new HashSet<Decomissioning>();

  /**
   * Adds a cluster. The "parent" state of cluster is changed to this root
   * object.
   * 
   * @param cluster
   *          cluster to add
   * @return true if the cluster wasn't previously in the set.
   */
  public boolean add(Cluster cluster) {
    // Unlike add(Host), this does not detach the cluster from an earlier parent.
    boolean result = clusters.add(cluster);
    // Setting Cluster's parent
    cluster.setParentNoTrigger(this);
    return result;
  }

  /**
   * Removes a cluster.
   * 
   * @param cluster
   *          cluster to remove
   * @return true if the cluster was present in the root set.
   */
  public boolean remove(Cluster cluster) {
    boolean result = clusters.remove(cluster);
    // The parent is cleared only if the cluster was in this set, so removing a cluster held
    // elsewhere leaves its parent intact. The host and decomissioning removes follow the same
    // rule.
    if (result) {
      cluster.setParentNoTrigger(null);
    }
    return result;
  }

  /**
   * Returns clusters list.
   * 
   * @return current clusters list.
   */
  public Set<Cluster> getClusters() {
    return Collections.unmodifiableSet(clusters);
  }

  /**
   * Adds a host object to the root set. If host had previously any parent, it
   * is removed. Parent is changed to the root object.
   * 
   * @param host
   *          host to add
   * @return true if the host object didn't exist before.
   */
  public boolean add(Host host) {
    boolean result = hosts.add(host);

    ModelObject oldParent = host.getParent();
    // Skipping this root matters: re-adding a host it already holds would otherwise remove it from
    // the set it was just added to. Any parent other than Cluster or Root is simply overwritten
    // below.
    if (oldParent != null && oldParent != this) {
      if (oldParent instanceof Cluster) {
        ((Cluster) oldParent).remove(host);
      } else if (oldParent instanceof Root) {
        ((Root) oldParent).remove(host);
      }
    }

    // Setting Host's parent as the Root object
    host.setParentNoTrigger(this);

    return result;
  }

  /**
   * Removes a host from the root set.
   * 
   * @param host
   *          host to be removed.
   * @return true if the host was a member of the root set.
   */
  public boolean remove(Host host) {
    boolean result = hosts.remove(host);
    if (result) {
      host.setParentNoTrigger(null);
    }
    return result;
  }

  /**
   * Returns a set of hosts added to the root object. These hosts are not
   * attached to any Cluster.
   * 
   * @return an unmodifiable set of Host objects.
   */
  public Set<Host> getHosts() {
    return Collections.unmodifiableSet(hosts);
  }

  /**
   * Adds a decomission task to the root set. The parent of the task is changed
   * to the root object.
   * 
   * @param decomissioning
   *          task to add
   * @return true if the task didn't exist before.
   */
  public boolean add(Decomissioning decomissioning) {
    boolean result = decomissions.add(decomissioning);

    decomissioning.setParentNoTrigger(this);

    return result;
  }

  /**
   * Removes a decomission task from the root set.
   * 
   * @param decomissioning
   *          task to be removed.
   * @return true if the task was a member of the root set.
   */
  public boolean remove(Decomissioning decomissioning) {
    boolean result = decomissions.remove(decomissioning);
    if (result) {
      decomissioning.setParentNoTrigger(null);
    }
    return result;
  }

  /**
   * Returns a set of decomissionings in the root object.
   * 
   * @return an unmodifiable set of Decomissioning objects.
   */
  public Set<Decomissioning> getDecomissions() {
    return Collections.unmodifiableSet(decomissions);
  }

  @Override
  public List<? extends ModelObject> getChildren() {
    // A fresh list: clusters first, then hosts, then decomissionings, each in hash set order.
    List<ModelObject> childrenList = new ArrayList<ModelObject>(clusters);
    childrenList.addAll(hosts);
    childrenList.addAll(decomissions);
    return childrenList;
  }

  @Override
  public void setParent(ModelObject aParent) {
    // A root is always the top of the tree and never takes a parent.
    throw new UnsupportedOperationException(
        "Root object does not support setting parent");
  }

  /**
   * Compares this root with another one by value, including its clusters,
   * hosts and decomissionings.
   * 
   * @param other
   *          Object to check against
   * @return true if the whole trees are equal by value
   */
  public boolean deepEquals(Object other) {

    // This catches null references and objects of other classes
    if (!equals(other))
      return false;

    Root otherRoot = (Root) other;

    //    Converting Set to TreeSet provides VMM objects order that allows comparison.
    Set<Cluster> c1 = new TreeSet<Cluster>(otherRoot.getClusters());
    // TreeSet orders both sides by compareTo, type then extId, so matching elements pair up in the
    // loops below. Elements that share type and extId collapse to one, and a set mixing classes
    // makes compareTo throw.
    Set<Cluster> c2 = new TreeSet<Cluster>(this.getClusters());

    // Sizes are checked first so the paired loop covers every element.
    if (!(c2.size() == c1.size()))
      return false;

    Iterator<Cluster> c2iter = c2.iterator();
    Iterator<Cluster> c1iter = c1.iterator();
    while (c2iter.hasNext() && c1iter.hasNext()) {
      if (!c2iter.next().deepEquals(c1iter.next()))
        return false;
    }

    // Host deepEquals also compares each host's guests.
    Set<Host> h1 = new TreeSet<Host>(otherRoot.getHosts());
    Set<Host> h2 = new TreeSet<Host>(this.getHosts());

    if (!(h2.size() == h1.size()))
      return false;

    Iterator<Host> h2iter = h2.iterator();
    Iterator<Host> h1iter = h1.iterator();
    while (h2iter.hasNext() && h1iter.hasNext()) {
      if (!h2iter.next().deepEquals(h1iter.next()))
        return false;
    }

    // Decomissionings are compared with equals only, not deeply.
    Set<Decomissioning> d1 = new TreeSet<Decomissioning>(this.getDecomissions());
    Set<Decomissioning> d2 = new TreeSet<Decomissioning>(otherRoot.getDecomissions());

    if (!(d1.size() == d2.size()))
      return false;

    Iterator<Decomissioning> d2iter = d1.iterator();
    Iterator<Decomissioning> d1iter = d2.iterator();
    while (d2iter.hasNext() && d1iter.hasNext()) {
      if (!d2iter.next().equals(d1iter.next()))
        return false;
    }

    return true;
  }

  /**
   * Only extId and type are compared and the contents are ignored, so two roots with different
   * trees are equal here. Use deepEquals to compare contents.
   */
  @Override
  public boolean equals(Object other) {

    // This instanceof also rejects null references
    if (!(other instanceof Root))
      return false;

    // Once we know *other* is instance of Root, we can cast it.
    Root otherRoot = (Root) other;

    // Check fields that discriminate ME from the rest.
    return super.equals(otherRoot);
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    // Children print in hash set order, so the output order can differ between equal trees.
    b.append(String.format("[%s]\n", getClass().getSimpleName()));
    for (Cluster cl : clusters) {
      b.append(String.format("%s\n", cl));
    }
    b.append("Hosts not attached to cluster:\n");
    for (Host h : hosts) {
      b.append(String.format("%s\n", h));
    }
    b.append("Decomissionings:\n");
    for (Decomissioning d : decomissions) {
      b.append(String.format("%s\n", d));
    }
    return b.toString();
  }

  /* INTERNAL USE */
  Set<Cluster> getClustersNoTrigger() {
    return clusters;
  }

  /**
   * Host.setParent adds itself here directly; changes made through this set bypass the bookkeeping
   * in add and remove.
   */
  Set<Host> getHostsNoTrigger() {
    return hosts;
  }

  Set<Decomissioning> getDecomissionsNoTrigger() {
    return decomissions;
  }

}
