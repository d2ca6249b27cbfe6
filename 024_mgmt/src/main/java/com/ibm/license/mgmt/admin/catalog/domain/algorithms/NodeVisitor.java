package com.ibm.license.mgmt.admin.catalog.domain.algorithms;

import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.domain.Release;
import com.ibm.license.mgmt.admin.catalog.domain.ReleaseComponentLink;
import com.ibm.license.mgmt.admin.catalog.domain.ReleaseReleaseLink;

import java.util.Stack;

/**
 * Visitor pattern to visit a <code>Release</code> hierarchy 
 * and build branches.
 * 
 */
public abstract class NodeVisitor
    implements IHierarchicalVisitor {

    /**
     * Stacks the list of nodes currently visiting.
     * List is updated on {@link #visitEnter(Release)} and {@link #visitLeave(Release)}.
     * <p><code>branchNodes</code> list is maintained as an actualize-revert pattern:
     * which means a node id is added to the list on action 'visit' and removed
     * on the 'leave' event.<br>Use of a list allows easy and safe recursion. ie. a specific behavior
     * is not needed whenever the visit passes two times on the same node within the same branch.
     * </p>
     */
    protected Stack branchNodes = new Stack(); //Stack<Long>

    /**
     * This method is specific to a real relation between two components.
     * @param link
     * @return
     */
    public abstract boolean visit(ReleaseComponentLink link);

    /**
     * This method is specific to a relation between an instance and an embedded instance.
     * @param link
     * @return
     */
    public abstract boolean visit(ReleaseReleaseLink link);

    /**
     * This method is specific to a 'leaf' instance of a branch that is a component instance.
     * @param current
     * @return
     */
    public abstract boolean visit(Component current);
  
    /**
     * This method is specific to a node instance typically a <code>Release</code>
     * node of the current branch. 
     * 
     * @param current
     * @return
     */
    public boolean visitEnter ( Release current ) {
        // Pushes the release id so branchNodes lists the releases on the current path, outermost
        // first; overrides must call super to keep it in step.
        branchNodes.add(current.getLocalOID());
        return true;
    }
    
    /**
     * This method is specific to a node instance while leaving a node instance, 
     * typically a <code>Release</code> element.
     * @param current
     * @return
     */
    public boolean visitLeave ( Release current ) {
        // Must pair with an earlier visitEnter; a leave without an enter makes Stack.pop throw
        // EmptyStackException.
        branchNodes.pop();
        return true;
    }

}
