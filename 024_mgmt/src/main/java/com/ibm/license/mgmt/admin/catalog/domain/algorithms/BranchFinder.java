package com.ibm.license.mgmt.admin.catalog.domain.algorithms;

import java.util.List;

/**
 * A branch finder aims at helping find sub branches by round trips to the 
 * database.
 * 
 * <br>Functionality of this Class
 * <ul>
 * <li> Finds sub branches out of a higher branch id.
 * <li> Retrieves a branch by one of his node id.
 * </ul>
 *
 */
public interface BranchFinder {

    /**
     * Finds all the sub branches of a specified branch, 
     * given by parent_id of the specified branch.
     * 
     * @param branchParentId
     * 
     * @return List<Branch> the sub branches found
     */
    public List findByRelease(Long branchParentId);

    /**
     * Finds branch when having one of its node_id.
     * The branch found is the one ending by the specified node.
     * 
     * @param node_id     a node identifier
     * @return Branch     the branch having the specified node as an external node
     */
    public Branch findByLocalOID(Long node_id);

    /**
     * Finds branch when having one of its node_id.
     * The branch found is the one ending by the specified node.
     * 
     * @param localOID     a node identifier
     * @return Branch     the branch having the specified node as an external node
     */
    public Branch findByLocalOID(long localOID)
    // This interface has been provided 
    // to avoid to autobox the primitive argument
    ;
    
}
