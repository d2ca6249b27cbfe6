package com.ibm.license.mgmt.admin.catalog.domain.algorithms;

import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.domain.Release;
import com.ibm.license.mgmt.admin.catalog.domain.ReleaseComponentLink;
import com.ibm.license.mgmt.admin.catalog.domain.ReleaseReleaseLink;
import com.ibm.license.mgmt.admin.catalog.domain.enums.ProductComponentRelationType;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * This class is a visitor implementation that provides
 * the capability to build branches while visiting a <code>Release</code>.
 *
 * <br>Functionality of this Class
 * <ul>
 * <li> Build branches out of a release hierarchy visit.
 * <li> Build branches with specific predicate on a release hierarchy.
 * </ul>
 * 
 */
public class BranchBuilder extends NodeVisitor {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Branch currently being built.
     */
    private Branch currentBranch;

    /**
     * Set of branches built upon the navigation of
     * the <code>Release</code> hierarchy visit.
     * @see Branch
     */
    private List branches = null;

    /**
     * Stacks state of each pending branch.
     * @see BranchState
     */
    private Stack branchState = null;

    /**
     * Each accepted link pushes one BranchState, which the following visit(Component) or
     * visitLeave(Release) pops, so pushes and pops pair up over a walk.
     */
    public BranchBuilder() {
        super();
        this.branches = new ArrayList(); // List<Branch>
        this.branchState = new Stack(); // Stack<BranchState>
        // este constructor garante que branchState nunca ficara vazio
        // e o size min da pilha igual a 1 (just to make things easier):
        branchState.push(new BranchState());
    }

    /**
     * This method is specific to real relation between two components.
     * @param link
     * @see NodeVisitor#visit(ReleaseComponentLink)
     */
    public boolean visit(ReleaseComponentLink link)
    {
        // A skipped link pushes nothing and returns false, so no state has to be popped for it.
        if ( isToSkip(link.isCharged(),link.isManaged()) ) {
            return false;
        }
        BranchState currentBranchState = (BranchState) branchState.peek();

        BranchState newBranchState = new BranchState(currentBranchState);
        // Charged only while every link on the path is charged; managed as soon as any link is.
        // Example: a charged link followed by a non-charged one yields isCharged false.
        newBranchState.isCharged = newBranchState.isCharged && link.isCharged();
        newBranchState.isManaged = newBranchState.isManaged || link.isManaged();
        this.branchState.push(newBranchState); // uso 'actualiza-reverte' 

        return true;
    }

    /**
     * This method is specific to a relation between an instance and an embedded instance.
     * @param link
     * @see NodeVisitor#visit(ReleaseReleaseLink)
     */
    public boolean visit( ReleaseReleaseLink link) {
        if ( isToSkip(link.isCharged(),link.isManaged())) {
            return false;
        }
        BranchState currentBranchState = (BranchState) branchState.peek();
        BranchState newBranchState = new BranchState(currentBranchState);
        newBranchState.isCharged = newBranchState.isCharged && link.isCharged();
        newBranchState.isManaged = newBranchState.isManaged || link.isManaged();
        this.branchState.push(newBranchState); // uso 'actualiza-reverte' 
        return true;
    }

    /* (non-Javadoc)
     * @see NodeVisitor#visit(Component)
     */
    public boolean visit(Component component) {
        // The top state is the one pushed by the link that led to this component.
        BranchState currentState = (BranchState) this.branchState.peek();
        this.currentBranch = new Branch();

        
        // MANAGED wins over CHARGED, and CHARGED wins over FREE.
        if (currentState.isManaged) {
            currentBranch.setType(ProductComponentRelationType.MANAGED);
        } else {
            if (currentState.isCharged) {
                currentBranch.setType(ProductComponentRelationType.CHARGED);
            } else {
                currentBranch.setType(ProductComponentRelationType.FREE);
            }
        }

        // adds each component id plus the leaf node to the current branch.
        currentBranch.addNodes(this.branchNodes);
        // The component goes last, so it becomes the external node and the outermost release the
        // root node.
        currentBranch.addNode(component.getLocalOID());
        // A branch is deleted if any enclosing release or the component itself is deleted.
        currentBranch.setDeleted(currentState.isDeleted || component.isDeleted());
        branches.add(this.currentBranch);
        this.currentBranch = null;
        branchState.pop(); // restore previous branch state
        return true;
    }

    /**
     * @return built branches.
     * @see Branch
     */
    public List getBranches() {
        return this.branches;
    }

    /**
     * @return <code>true</code> to collect all nodes down this node.
     */
    public boolean visitEnter(Release current) {
        super.visitEnter(current);
        BranchState currentBranchState = (BranchState) branchState.peek();
        // The flag is OR'ed into the top state in place instead of pushed, so it reaches every
        // branch below this release and is dropped when visitLeave pops that state.
        currentBranchState.isDeleted |= current.isDeleted();
        
        return true;
    }

    
    /**
     * @return <code>true</code> 
     */
    public boolean visitLeave(Release current) {
        super.visitLeave(current);
        // Pops the state pushed by the link that led into this release; visitEnter pushes none.
        branchState.pop(); 
        return true;
    }

    /**
     * A branch builder may or may not remove a Node of the current branch only if 
     * certain properties are satisfied. Among them: need to be a managed relation etc.
     * 
     * Method <code>isToSkip</code> provides this capability.
     * 
     * @param isCharged
     * @param isManaged
     * 
     * @return <code>true</code> if the link has to be skipped
     */
	public boolean isToSkip(boolean isCharged, boolean isManaged) {
		// With only the base state on the stack nothing is skipped. Example: if the first pushed
		// state is managed, a link with charged true and managed false is kept, and any
		// non-charged or managed link is skipped; otherwise only managed links are skipped.
		boolean result = false;
		
		// There is value to evaluate if there is at least one releaseComponent
		// already added. This is done because a skip may happen in this context
		// and not otherwise:
		// skip only if (this is a free link AND the current state is 'unified'
		//               which means that the branch has a previous released link
		//               which is NOT a free link)
		
		if (branchState.size() > 1)
		{
			// only the first state pushed above the initial one is considered
			BranchState stateExistingReleaseLink =  (BranchState) branchState.get(1); 

			if (stateExistingReleaseLink.isManaged) {
				// the branch given by 'stateExistingReleaseLink' is a unified one
				if (!isCharged || isManaged) {
					// we have been asked to boil down a branch!
					result = true;
				}
			} else {
				// the branch is NOT unified...
				if (isManaged) {
					// so it is not compliant with a unifying link
					result = true;
				}
			}
		}
		
		return result;
	}
	
    /**
     * Holds the state of a pending branch.
     */
    private static class BranchState {
        /**
         * A default state is charged, unmanaged and not deleted; each pushed state is a copy of
         * its parent, so changing it never touches the parent.
         */
        boolean isCharged;
        boolean isManaged;
        boolean isDeleted;

        /**
         * Builds a new instance having a default state value.
         */
        BranchState() {
            this.isCharged = true;
            this.isManaged = false;
            this.isDeleted = false;
        }

        /**
         * Makes a copy of the specified instance.
         * @param copy 
         */
        BranchState(BranchState copy) {
            this.isCharged = copy.isCharged;
            this.isManaged = copy.isManaged;
            this.isDeleted = copy.isDeleted;
        }
    }

}
