package com.ibm.license.mgmt.admin.catalog.domain.algorithms;

import com.ibm.license.mgmt.admin.catalog.domain.enums.ProductComponentRelationType;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class aims at managing a full path of a tree.
 * A tree is defined as a pair <list of nodes, leaf node>.
 * This pair is the key of the tree.
 * <br>Functionality of this Class
 * <ul>
 * <li>Manage path as string and get access to its elements.
 * </ul>
 *  
 */
public class Branch extends PersistentObject 
    implements Cloneable
{
    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

    /**
     * Put between node ids by getPath, so a branch holding nodes 5, 7 and 9 gives the path "5 7
     * 9".
     */
    public static final String PATH_SEPARATOR = " ";

    /**
     * List of nodes in the current branch.
     */
    private List nodes; // List<Long>

    /**
     * States the relation type of this branch.
     * This type is set in {@see BranchBuilder}.
     */
    private ProductComponentRelationType type;

    /**
     * States if this branch is marked as deleted.
     */
    private boolean isDeleted = false;

    public Branch() {
        // Nodes keep insertion order, root first and external node last; a new branch starts empty
        // with type CHARGED.
        this.nodes = new LinkedList(); // LinkedList<Long>
        this.type = ProductComponentRelationType.CHARGED;
    }
    
    /**
     * @return String representation of the nodes list
     */
    public String getPath()
    {
        StringBuffer path = new StringBuffer();
        int myCounter=0; 
        // No separator goes before the first element, and an empty branch gives "".
        for (Iterator i = nodes.listIterator(); i.hasNext();)  
        {
            Long element = (Long) i.next();
            if (myCounter++ > 0)
                path.append(PATH_SEPARATOR);
            path.append(element);
        }        
        return path.toString();
    }
     
    /**
     * @return List<Long> All nodes included in a Branch.
     */
    public List getNodes()
    {
        // Returns the live list, so changes made by the caller change this branch and every clone
        // sharing the list.
        return nodes;
    }

    /**
     * Return the root node of this branch.
     * @return        localOID of the node at the beginning of the branch 
     */
    public Long getRootNode()
    {
        // Returns null, not an exception, when the branch holds no nodes.
        Long result = null;
        if (nodes.size() > 0) 
        {
            // Nodes are topology sorted. 
            // First node is therefore the root node.
            result = (Long) nodes.get(0);
        }
        return result;
    }
    
    /**
     * Return the external node of this branch.
     * @return        localOID of the node at the end of the branch 
     */
    public Long getExternalNode()
    {
        Long result = null;
        if (nodes.size() > 0) 
        {
            // Nodes are topology sorted. 
            // Last node is therefore the external node. 
            result = (Long) nodes.get(nodes.size()-1);
        }
        return result;
    }

    /**
     * This method adds the specified node to the 
     * end of the <code>Branch</code>. 
     * 
     * <p><code>null</code> values are ignored</p>
     * 
     * @param localOID
     * 
     * @return this
     */
    public Branch addNode(Long localOID)
    {
        // Skipping null keeps the list free of nulls, so getRootNode and getExternalNode return
        // null only for an empty branch.
        if (localOID != null)
            nodes.add(localOID);
        return this;
    }

    /**
     * This method adds a node whose localOID is specified 
     * to the end of the <code>Branch</code>.
     * 
     * @param localOID
     * 
     * @return this
     */
    public Branch addNode(long localOID)
    // This interface has been provided 
    // to avoid to autobox the primitive argument
    {
        return addNode(new Long(localOID));
    }
    
    /**
     * @param lNodes List<Long> containing localOIDs of nodes
     * @return this
     */
    public Branch addNodes(List lNodes)
    {
        // Every element must be a Long or the cast throws ClassCastException; null elements are
        // dropped by addNode.
        for (Iterator iter = lNodes.iterator(); iter.hasNext();) {
            Long localOID = (Long) iter.next();
            addNode(localOID);
        }
        return this;
    }

    /**
     * @return Returns the type.
     */
    public ProductComponentRelationType getType() {
        return type;
    }

    /**
     * Sets the relation type of this branch.
     * @param type The type to set.
     */
    public void setType( ProductComponentRelationType type ) {
        this.type = type;
    }

    /* (non-Javadoc)
     * @see PersistentObject#isDeleted()
     */
    public boolean isDeleted()
    {
        return isDeleted;
    }

    /**
     * Sets this branch as deleted.
     * @param isDeleted
     */
    public Branch setDeleted(boolean isDeleted)
    {
        this.isDeleted = isDeleted;
        return this;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o)
    {
        if (o == null)
            return false;

        if (o == this)
            return true;

        if (!(o instanceof Branch))
            return false;

        Branch branch = (Branch) o;

        // Node order counts: two branches holding the same ids in another order are not equal.
        return EqualsUtil.areEquals(branch.nodes, this.nodes)
            && EqualsUtil.areEqual(branch.type, this.type)
            && EqualsUtil.areEqual(branch.isDeleted, this.isDeleted)
            && super.equals(o);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Combines the same four parts as equals, so equal branches hash alike; the hash changes
        // as nodes are added, so a branch should not change while held in a hash-based collection.
        return HashCodeUtil.hash(
                HashCodeUtil.hash(
                HashCodeUtil.hash(
                HashCodeUtil.hash(23, super.hashCode()),
                this.nodes),
                this.type),
                this.isDeleted);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append(" Branch[").append(super.toString());
        buff.append(" path={").append(getPath()).append("}");
        buff.append(" type=" + getType());
        // The deleted flag is printed only when it is set.
        if (this.isDeleted) {
            buff.append(" isDeleted=").append(Boolean.TRUE);
        }
        buff.append(" ]");
        return buff.toString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        // Built through the constructor instead of super.clone(); the node list is shared, not
        // copied, so adding a node to the clone also adds it to the original.
        Branch clone = new Branch(); // use of empty constructor
        clone.nodes = this.nodes;
        clone.type = this.type;
        clone.isDeleted = this.isDeleted;
        clone.localOID = this.localOID;
        clone.externalOID = this.externalOID;
        return clone;
    }

}
