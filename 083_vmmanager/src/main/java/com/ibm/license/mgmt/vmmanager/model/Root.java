package com.ibm.license.mgmt.vmmanager.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * This is a root for a model objects. Class is responsible for holding Managed Objects and
 * maintaining there references in the way that all relations will be synchronized inside objects.
 * 
 * 
 */
public class Root extends ModelObject
{

    static final String COPYRIGHT = "(C) Copyright Acme Ltd 2001,2010. All rights reserved.";

    /**
     * These sets hold the direct children. getChildren copies them, and the NoTrigger getters hand
     * them out unwrapped.
     */
    protected final Set<Cluster> clusters = new HashSet<Cluster>();

    protected final Set<Host> hosts = new HashSet<Host>();

    protected final Set<Decomissioning> decomissions = new HashSet<Decomissioning>();

    /**
     * Time at which the hierarchy was scanned, when it is known.
     */
    private Date scanDate;

    /**
     * This method allows to add cluster to root.
     * 
     * @param cluster Cluster to add to root.
     * @return boolean value indicating if cluster has been added.
     */
    public boolean add(Cluster cluster)
    {
        // The parent is set even when the cluster was already present, and no previous parent is
        // detached.
        boolean ret = clusters.add(cluster);
        cluster.setParentNoTrigger(this);
        return ret;
    }

    /**
     * Removes cluster from root object. If cluster has been removed successfully sets its parent
     * to null.
     * 
     * @param cluster cluster to remove
     * @return boolean value representing removebility of the cluster value.
     */
    public boolean remove(Cluster cluster)
    {
        boolean ret = clusters.remove(cluster);
        // The parent is cleared only when the cluster was actually in this set, so removing a
        // cluster held elsewhere leaves its parent alone.
        if (ret)
            cluster.setParentNoTrigger(null);
        return ret;
    }

    /**
     * Read access to clusters.
     * 
     * @return Unmodifiable view on the set of objects.
     */
    public Set<Cluster> getClusters()
    {
        return Collections.unmodifiableSet(clusters);
    }

    /**
     * Add host. If object is in another relation it is moved to new containment.
     * 
     * @param host host to add.
     * @return boolean value indicating successful adding object.
     */
    public boolean add(Host host)
    {
        boolean ret = hosts.add(host);

        // Skipped when the previous parent is this root, since its remove would take the host
        // straight back out of the set it was just added to. A previous parent that is neither a
        // Cluster nor a Root is not detached.
        ModelObject prevParent = host.getParent();
        // remove host from old parent
        if (prevParent != null && prevParent != this)
        {
            if (prevParent instanceof Cluster)
                ((Cluster) prevParent).remove(host);
            else if (prevParent instanceof Root)
                ((Root) prevParent).remove(host);
        }
        host.setParentNoTrigger(this);

        return ret;
    }

    /**
     * Remove host.
     * 
     * @param host host to remove.
     * @return Value indicating if host object has been removed.
     */
    public boolean remove(Host host)
    {
        boolean ret = hosts.remove(host);
        if (ret)
            host.setParentNoTrigger(null);
        return ret;
    }

    /**
     * Read access to hosts.
     * 
     * @return Unmodifiable view on the set of objects.
     */
    public Set<Host> getHosts()
    {
        return Collections.unmodifiableSet(hosts);
    }

    /**
     * Add decomission to the root.
     * 
     * @param decomission decomission to add to the root.
     * @return boolean value representing adding decomission ability.
     */
    public boolean add(Decomissioning decomission)
    {
        boolean ret = decomissions.add(decomission);
        decomission.setParentNoTrigger(this);
        return ret;
    }

    /**
     * Remove decomission from root.
     * 
     * @param decomission
     * @return boolean value representing successful remove.
     */
    public boolean remove(Decomissioning decomission)
    {
        boolean ret = decomissions.remove(decomission);
        if (ret)
            decomission.setParentNoTrigger(null);
        return ret;
    }

    /**
     * Read access to decomissions.
     * 
     * @return Unmodifiable view on the set of objects.
     */
    public Set<Decomissioning> getDecomissions()
    {
        return Collections.unmodifiableSet(decomissions);
    }

    @Override
    public List<? extends ModelObject> getChildren()
    {
        // Fresh list with clusters first, then hosts, then decomissionings.
        List<ModelObject> children = new ArrayList<ModelObject>(clusters);
        children.addAll(hosts);
        children.addAll(decomissions);

        return children;
    }

    @Override
    public void setParent(ModelObject parent)
    {
        // Root is the top of the tree and has no parent.
        throw new UnsupportedOperationException("Root object does not support setting parent");
    }

    /**
     * Checks if two Root objects are deeply equal. Clusters and hosts are checked by deepEquals
     * method, decomissions by equals.
     * 
     * @param obj
     * @return
     */
    public boolean deepEquals(Object obj)
    {

        // equals rejects anything that is not a Root, which makes the cast below safe.
        if (!equals(obj))
            return false;

        Root that = (Root) obj;

        // Compare clusters
        Set<Cluster> thatClusters = new TreeSet<Cluster>(that.getClusters());
        // Both sides are sorted by compareTo, type then extId, so the iterators pair up objects
        // with matching keys position by position. All elements must be of the same concrete
        // class, or building the TreeSet throws.
        Set<Cluster> thisClusters = new TreeSet<Cluster>(getClusters());

        // Sizes are compared after sorting, and objects that share type and extId collapse into
        // one TreeSet entry.
        if (thisClusters.size() != thatClusters.size())
            return false;

        Iterator<Cluster> thisClusterIter = thisClusters.iterator();
        Iterator<Cluster> thatClusterIter = thatClusters.iterator();

        while (thisClusterIter.hasNext() && thatClusterIter.hasNext())
        {
            Cluster thisCluster = thisClusterIter.next();
            Cluster thatCluster = thatClusterIter.next();
            if (!thisCluster.deepEquals(thatCluster))
                return false;
        }

        // Compare hosts
        Set<Host> thatHosts = new TreeSet<Host>(that.getHosts());
        Set<Host> thisHosts = new TreeSet<Host>(getHosts());

        if (thisHosts.size() != thatHosts.size())
            return false;

        Iterator<Host> thisHostIter = thisHosts.iterator();
        Iterator<Host> thatHostIter = thatHosts.iterator();

        while (thisHostIter.hasNext() && thatHostIter.hasNext())
        {
            Host thisHost = thisHostIter.next();
            Host thatHost = thatHostIter.next();
            if (!thisHost.deepEquals(thatHost))
                return false;
        }

        // Compare decomissions
        Set<Decomissioning> thisDecomissions = new TreeSet<Decomissioning>(getDecomissions());
        Set<Decomissioning> thatDecomissions = new TreeSet<Decomissioning>(that.getDecomissions());

        if (thisDecomissions.size() != thatDecomissions.size())
            return false;

        Iterator<Decomissioning> thisDecomissionsIter = thisDecomissions.iterator();
        Iterator<Decomissioning> thatDecomissionsIter = thatDecomissions.iterator();

        while (thisDecomissionsIter.hasNext() && thatDecomissionsIter.hasNext())
        {
            Decomissioning thisDecomission = thisDecomissionsIter.next();
            Decomissioning thatDecomission = thatDecomissionsIter.next();

            // Decomissionings are compared with equals, not deepEquals.
            if (!thisDecomission.equals(thatDecomission))
                return false;
        }

        // everything is equal
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        // Children are not compared here; deepEquals does that.
        if (!(obj instanceof Root))
            return false;
        return super.equals(obj);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        builder.append(String.format("[%s]\n", this.getClass().getSimpleName()));

        for (Cluster cluster : clusters)
        {
            builder.append(String.format("%s\n", cluster));
        }

        // Lists only the hosts held directly by this root.
        builder.append("Hosts not attached to cluster:\n");
        for (Host host : hosts)
        {
            builder.append(String.format("%s\n", host));
        }

        builder.append("Decomissionings:\n");
        for (Decomissioning decomission : decomissions)
        {
            builder.append(String.format("%s\n", decomission));
        }

        return builder.toString();
    }

	/**
	 * These getters return the backing sets for package code such as Host.setParent. Changes made
	 * through them do not update any parent field.
	 */
	Set<Cluster> getClustersNoTrigger()
	{
		return clusters;
	}

	/**
	 * 
	 * @return  set of hosts that do not belong to clusters
	 */
	Set<Host> getHostsNoTrigger()
	{
		return hosts;
	}

	Set<Decomissioning> getDecomissionsNoTrigger()
	{
		return decomissions;
	}

	public Date getScanDate()
	{
		return scanDate;
	}

	public void setScanDate(Date scanDate)
	{
		this.scanDate = scanDate;
	}

	/**
	 * Rebuilds the hash sets of the whole hierarchy. Objects are put into the sets before the
	 * connectors have set all their fields (e.g. the ext id), so their hash codes may have changed
	 * since; after the rebuild each object can be found and removed again.
	 */
	public void rebuild()
	{
		for (Cluster cluster : clusters)
		{
			for (Host host : cluster.getHostsNoTrigger())
			{
				rehash(host.getGuestsNoTrigger());
			}
			rehash(cluster.getHostsNoTrigger());
		}
		for (Host host : hosts)
		{
			rehash(host.getGuestsNoTrigger());
		}
		rehash(clusters);
		rehash(hosts);
		rehash(decomissions);
	}

	private static <T> void rehash(Set<T> set)
	{
		List<T> elements = new ArrayList<T>(set);
		set.clear();
		set.addAll(elements);
	}
}
