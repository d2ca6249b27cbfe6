package com.ibm.license.mgmt.core.actions.vmman.algorithm;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.vmmanager.model.Root;

import java.util.Date;

/**
 * Class implements processing of root entity from VM manager's data model
 * ({@link Root} class). It delegates further processing to
 * {@link MergeClusterStrategy#process} and
 * {@link MergeHostStrategy#process}.
 * <p>
 * <code>Root</code> object is processed as a whole.
 *
 * @see MergeClusterStrategy
 * @see MergeHostStrategy
 */
public class MergeRootStrategy extends AbstractMergingStrategy {

/** Control string */
static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. "
        + "All rights reserved.";

protected MergeClusterStrategy clusterStrategy;
protected MergeHostStrategy hostStrategy;
protected MergeGuestStrategy guestStrategy;
protected Date firstValidDate;

/**
 * Constructs root strategy with given cluster, host and guest strategies
 * which are used to process data model.
 *
 * @param clusterStrategy cluster processing strategy.
 * @param hostStrategy host processing strategy.
 * @param guestStrategy guest processing strategy.
 */
public MergeRootStrategy(MergeClusterStrategy clusterStrategy,
        MergeHostStrategy hostStrategy,
        MergeGuestStrategy guestStrategy) {
    // The host strategy given here is the same instance that the cluster strategy uses for
    // clustered nodes and that this class uses for top-level hosts.
    this.clusterStrategy = clusterStrategy;
    this.clusterStrategy.setHostStrategy(hostStrategy);

    this.hostStrategy = hostStrategy;
    this.hostStrategy.setGuestStrategy(guestStrategy);

    this.guestStrategy = guestStrategy;
}

@Override
public void setVMManager(VMManagerBO manager) {
    super.setVMManager(manager);
    // The manager and root are pushed to every child strategy so they all work on the same data.
    clusterStrategy.setVMManager(manager);
    hostStrategy.setVMManager(manager);
    guestStrategy.setVMManager(manager);
}

/**
 * Sets value of first valid date.
 *
 * @param firstValidDate first valid date.
 */
public void setFirstValidDate(Date firstValidDate) {
    this.firstValidDate = firstValidDate;
    clusterStrategy.setFirstValidDate(firstValidDate);
    hostStrategy.setFirstValidDate(firstValidDate);
    guestStrategy.setFirstValidDate(firstValidDate);
}

/**
 * Processes data model of certain VM manager under scope passed and with
 * date passed to processing thread.
 * <p>
 * This method is calling more specialized up to {@link #afterProcess()}
 * method.
 *
 * @see #afterProcess()
 * @param scanTime date of heart beat representing current time.
 * @throws SlmException in case of any error
 */
public void process(Date scanTime) throws SlmException {
    // Clusters run before top-level hosts. A host listed in both places therefore ends up detached
    // from its cluster by the later top-level pass.
    clusterStrategy.process(root.getClusters(), scanTime);

    // The host strategy still holds the last cluster's context. Clearing it makes these hosts
    // top-level, so they are detached from clusters and charged to themselves.
    hostStrategy.reset();
    hostStrategy.setCluster(null);
    hostStrategy.setClusterBO(null);
    hostStrategy.setClusterLayer(null);
    hostStrategy.process(root.getHosts(), scanTime);

    afterProcess();
}

/**
 * Method is called after processing of whole VM manager data model during
 * call to {@link #process(Date)} method.
 *
 * @throws SlmException in case of any error.
 */
protected void afterProcess() throws SlmException {
    // Just for extension point
}

@Override
public void setRoot(Root root) {
    super.setRoot(root);
    clusterStrategy.setRoot(root);
    hostStrategy.setRoot(root);
    guestStrategy.setRoot(root);
}

}
