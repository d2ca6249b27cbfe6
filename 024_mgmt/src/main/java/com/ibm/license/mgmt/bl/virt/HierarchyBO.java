/*
 * Loads and stores trees of virtualization records made of roots, clusters, hosts, guests and
 * decommissioning entries, held in TraversableVO nodes. Loading fetches each level with one DAO
 * query keyed by the oids of the level above and links every record under its parent node. Storing
 * walks a tree depth first, gives each node an oid from blocks reserved on a database sequence
 * plus its parent's oid, groups nodes by class and inserts the groups parent level first. The five
 * DAOs are static and shared by every caller.
 */
package com.ibm.license.mgmt.bl.virt;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.OidGenerator;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.virt.ClusterDAO;
import com.ibm.license.mgmt.dao.virt.DecomissioningDAO;
import com.ibm.license.mgmt.dao.virt.GuestDAO;
import com.ibm.license.mgmt.dao.virt.HostDAO;
import com.ibm.license.mgmt.dao.virt.RootDAO;
import com.ibm.license.mgmt.dao.virt.VirtualizationVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HierarchyBO extends BO {

	static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";
    
    private static final String VIRTUALIZATION_SEQUENCE = "virt.virtualization";
   
	/**
	 * Keyed by exact VO class. storeHierarchy looks up each node's getClass() here, so a node
	 * whose runtime class is not one of the five keys makes the list lookup return null and the
	 * add throw NullPointerException.
	 */
	private static Map<Class<? extends VirtualizationVO>, DAO> clazzToDaoMap;
	private static RootDAO rootDAO;
	private static ClusterDAO clusterDAO;
	private static HostDAO hostDAO;
	private static GuestDAO guestDAO;
	private static DecomissioningDAO decommissioningDAO;
	
	static {
	    rootDAO = new RootDAO();
	    clusterDAO = new ClusterDAO();
	    hostDAO = new HostDAO();
	    guestDAO = new GuestDAO();
	    decommissioningDAO = new DecomissioningDAO();
	    clazzToDaoMap = new HashMap<Class<? extends VirtualizationVO>, DAO>();
	    clazzToDaoMap.put(RootDAO.RootVO.class, rootDAO);
	    clazzToDaoMap.put(ClusterDAO.ClusterVO.class, clusterDAO);
	    clazzToDaoMap.put(HostDAO.HostVO.class, hostDAO);
	    clazzToDaoMap.put(GuestDAO.GuestVO.class, guestDAO);
	    clazzToDaoMap.put(DecomissioningDAO.DecomissioningVO.class, decommissioningDAO);
	}
	
	/**
	 * Number of oids reserved per sequence call, and the modulus augmentHierarchy uses to spot
	 * when a block is used up.
	 */
	private static final int BUNCH_SIZE = 50;

	/**
	 * One tree node: a value object plus its child nodes, starting with an empty mutable list that
	 * loading appends to.
	 */
	public static class TraversableVO {
		private VirtualizationVO vo;
		private List<TraversableVO> children;
		
		public TraversableVO(VirtualizationVO vo) {
			this.children = new LinkedList<TraversableVO>();
			this.vo = vo;
		}

		public VirtualizationVO getVO() {
			return vo;
		}

		public List<TraversableVO> getChildren() {
			return children;
		}
		
		public void setChildren(List<TraversableVO> children) {
			this.children = children;
		}
	}
	
	public static Collection<TraversableVO> loadByVmManager(Long... vmManagerIds) throws SlmException {
	    RootDAO.RootVO[] rootVOs = rootDAO.findByVMManager(vmManagerIds).toArray(new RootDAO.RootVO[0]);
	    return loadHierarchies(rootVOs);
	}
	
	/**
	 * Returns the scans of a VM manager that are not processed yet, oldest first.
	 */
	public static List<RootDAO.RootVO> loadScansByVmManager(long vmManagerId) throws SlmException {
	    return rootDAO.findNotProcessedByVMManager(vmManagerId);
	}

	/**
	 * Loads the hierarchy of one scan.
	 */
	public static TraversableVO loadByRoot(RootDAO.RootVO root) throws SlmException {
	    // A single root yields exactly one tree, so next() returns it; a null root throws
	    // NullPointerException on getOid inside loadHierarchies.
	    return loadHierarchies(root).iterator().next();
	}

	public static void markScanAsProcessed(RootDAO.RootVO root) throws SlmException {
	    rootDAO.markAsProcessed(root.getOid());
	}

	/**
	 * Deletes the processed scans and returns their number.
	 */
	public static int cleanProcessed() throws SlmException {
	    return rootDAO.deleteProcessed();
	}

	/**
	 * Deletes the scans made before the given date and returns their number.
	 */
	public static int cleanScannedBefore(Date date) throws SlmException {
	    return rootDAO.deleteScannedBefore(date);
	}
	
	public static void storeHierarchy(TraversableVO root) throws SlmException {
		Map<Class<? extends VirtualizationVO>, List<DAO.PersistentVO>> clazzToListMap = new HashMap<Class<? extends VirtualizationVO>, List<DAO.PersistentVO>>();
		for (Class<? extends VirtualizationVO> clazz : clazzToDaoMap.keySet()) {
			clazzToListMap.put(clazz, new LinkedList<DAO.PersistentVO>());
		}
		
		try {
			// Reserves the first block. The next free id that augmentHierarchy returns is not
			// kept, so each call starts from a new block.
			long nextId = getBunchOfIds();
			augmentHierarchy(null, root, nextId, clazzToListMap);
			
			// Insert parents before their children
			List<Class<? extends VirtualizationVO>> sorted = new LinkedList<Class<? extends VirtualizationVO>>();
			sorted.add(RootDAO.RootVO.class);
			sorted.add(ClusterDAO.ClusterVO.class);
			sorted.add(HostDAO.HostVO.class);
			sorted.add(GuestDAO.GuestVO.class);
			sorted.add(DecomissioningDAO.DecomissioningVO.class);
			// A class with no nodes gets an empty list, since every key of clazzToDaoMap was given
			// a list above.
			for (Class<? extends VirtualizationVO> clazz : sorted) {
				clazzToDaoMap.get(clazz).insertAll(clazzToListMap.get(clazz));
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
 	}
	
	/**
	 * Children are removed before parents, the reverse of the insert order in storeHierarchy.
	 */
	public static void cleanAll() throws SlmException {
	    guestDAO.cleanAll();
	    hostDAO.cleanAll();
	    clusterDAO.cleanAll();
	    decommissioningDAO.cleanAll();
	    rootDAO.cleanAll();
	}

	/**
	 * Duplicate root oids collapse into one node, and the result is the map's values in hash
	 * order, not argument order. A record whose parent oid is not among the keys passed to its
	 * query would make constructTraversable throw NullPointerException.
	 */
	private static Collection<TraversableVO> loadHierarchies(RootDAO.RootVO... roots) throws SlmException {
	    Map<Long,TraversableVO> rootsMap = new HashMap<Long,TraversableVO>();
	    for (RootDAO.RootVO root : roots) {
	        rootsMap.put(root.getOid(), new TraversableVO(root));
	    }

	    Collection<ClusterDAO.ClusterVO> clusters = clusterDAO.findAllByRoots(rootsMap.keySet());
	    Map<Long,TraversableVO> clustersMap = new HashMap<Long,TraversableVO>();
	    for (ClusterDAO.ClusterVO cluster : clusters) {
	        clustersMap.put(cluster.getOid(), constructTraversable(rootsMap.get(cluster.getParentId()), cluster));
	    }


	    Collection<HostDAO.HostVO> hosts = hostDAO.findAllByCluster(clustersMap.keySet());
	    Map<Long,TraversableVO> hostsMap = new HashMap<Long,TraversableVO>();
	    for (HostDAO.HostVO host : hosts) {
	        hostsMap.put(host.getOid(), constructTraversable(clustersMap.get(host.getParentId()), host));
	    }
	    // Hosts can also hang directly under a root. Both kinds go into hostsMap, so guests are
	    // then loaded for all of them.
	    for (HostDAO.HostVO host : hostDAO.findAllByRoots(rootsMap.keySet())) {
	        hostsMap.put(host.getOid(), constructTraversable(rootsMap.get(host.getParentId()), host));
	    }

	    // Guests and decommissioning entries are leaves, so their nodes are not kept in a map.
	    for (GuestDAO.GuestVO guest : guestDAO.findAllByHosts(hostsMap.keySet())) {
	        constructTraversable(hostsMap.get(guest.getParentId()), guest);
	    }

	    for (DecomissioningDAO.DecomissioningVO decommissioning : decommissioningDAO.findAllByRoots(rootsMap.keySet())) {
	        constructTraversable(rootsMap.get(decommissioning.getParentId()), decommissioning);
	    }
	    
	    return rootsMap.values();
	}
	
	private static TraversableVO constructTraversable(TraversableVO parent,
            VirtualizationVO child) {
        TraversableVO traversableChild = new TraversableVO(child);
        parent.getChildren().add(traversableChild);
        return traversableChild;
    }
	
	/**
	 * Assigns ids in preorder: a node gets its oid before its children are visited, so each child
	 * can read it as its parent id. The next unused id is returned so siblings continue the same
	 * run. Example with a block starting at 101: ids 101 to 149 are handed out, and when nextId
	 * reaches 150, 150 % 50 is 0 and a new block is fetched.
	 */
	private static long augmentHierarchy(TraversableVO parent, TraversableVO current, long nextId, Map<Class<? extends VirtualizationVO>, List<DAO.PersistentVO>> clazzToListMap) throws SQLException {
		VirtualizationVO currentVO = current.getVO();
		// Fetch a fresh block of ids once the current one is used up
		if ((nextId % BUNCH_SIZE) == 0) {
			nextId = getBunchOfIds();
		}
		
		long currentId = nextId++;
		currentVO.setOid(currentId);
		// The tree's top node gets a null parent id.
		Long parentId = parent == null ? null : parent.getVO().getOid();
		currentVO.setParentId(parentId);
		clazzToListMap.get(currentVO.getClass()).add(currentVO);

		for (TraversableVO child : current.getChildren()) {
			nextId = augmentHierarchy(current, child, nextId, clazzToListMap);
		}
		
		return nextId;
	}
 
	private static long getBunchOfIds() throws SQLException {
		long nextId;
		long dummy = -1;
		// Returns the first of BUNCH_SIZE oids reserved on the virtualization sequence.
		nextId = OidGenerator.getInstance().getBunchOfOids(VIRTUALIZATION_SEQUENCE, BUNCH_SIZE);
		return nextId;
	}
}
