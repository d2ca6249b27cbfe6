package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.ClusterDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class ClusterBO extends BO {

    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
    private ClusterDAO.ClusterVO vo;

    public ClusterBO() {
        this.vo = new ClusterDAO.ClusterVO();
    }

    /**
     * Wraps a value object returned by the DAO. The public constructor starts from an empty one
     * instead.
     */
    private ClusterBO(ClusterDAO.ClusterVO cluster) {
        this.vo = cluster;
    }

    /**
     * Retrieves cluster object by name.
     * 
     * @param name cluster name.
     * @return found cluster or null if not found.
     * 
     * @exception SlmException
     */
    public static ClusterBO findByName(String name) throws SlmException {
        ClusterDAO.ClusterVO vo = DAOFactory.getClusterDAO()
                .findByName(name);
        return vo == null
               ? null
               : new ClusterBO(vo);
    }

    public void attachNode(NodeBO node) throws SlmException {
        // Attaches with no VM manager id, passing null to the DAO.
        DAOFactory.getClusterDAO()
                .attachNode(node.getOid(),
                            getOid(),
                            null);
    }

    /**
     * Atach given node to the cluster.
     * 
     * @param node - node business object.
     * @param vmManagerId - can be null.
     * 
     * @exception SlmException
     */
    public void attachNode(NodeBO node,
                           Long vmManagerId) throws SlmException {
        DAOFactory.getClusterDAO()
                .attachNode(node.getOid(),
                            getOid(),
                            vmManagerId);
    }

    /**
     * Detach node from the cluster.
     * 
     * @param node - node business object.
     * @param vmManagerId - can be null.
     * 
     * @exception SlmException
     */
    public void detachNode(NodeBO node,
                           Long vmManagerId) throws SlmException {
        DAOFactory.getClusterDAO()
                .detachNode(node.getOid(),
                            getOid(),
                            vmManagerId);
    }

    /**
     * Gets Attached Cluster of given node.
     * 
     * @param node - node object.
     * @return attached cluster or null.
     * @throws SlmException
     */
    public static ClusterBO getAttachedCluster(NodeBO node) throws SlmException {
        ClusterDAO.ClusterVO vo = DAOFactory.getClusterDAO()
                .getAttachedCluster(node.getOid());
        return vo == null
               ? null
               : new ClusterBO(vo);
    }

    public void load() throws SlmException {
        // Reloads by the current oid and replaces the whole value object, so setOid must come
        // first. The generic load result is cast to a cluster value object.
        this.vo = (ClusterDAO.ClusterVO)DAOFactory.getClusterDAO()
                .load(this.vo.getOid());
    }

    public void save() throws SlmException {
        DAOFactory.getClusterDAO()
                .save(this.vo);
    }

    public String getName() {
        return vo.getName();
    }

    public long getOid() {
        return vo.getOid();
    }

    public long getVmManagerId() {
        return vo.getVmManagerId();
    }

    public void setName(String name) {
        // The name is stored as subsrt(name, 200) returns it, so getName need not equal the value
        // passed in.
        this.vo.setName(subsrt(name,
                               200));
    }

    public void setOid(long oid) {
        this.vo.setOid(oid);
    }

    public void setVmManagerId(long vmManagerId) {
        this.vo.setVmManagerId(vmManagerId);
    }

    @Override
    public String toString() {
        // Example: "ClusterBO [...]" with the value object's text inside. A subclass shows its own
        // simple name.
        return String.format("%s [%s]",
                             this.getClass()
                                     .getSimpleName(),
                             vo);
    }

    @Override
    public int hashCode() {
        return vo.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so null is never equal. Equality then depends only on the
        // value objects.
        if (!(obj instanceof ClusterBO)) {
            return false;
        }

        ClusterBO other = (ClusterBO)obj;

        return this.vo.equals(other.vo);
    }
}
