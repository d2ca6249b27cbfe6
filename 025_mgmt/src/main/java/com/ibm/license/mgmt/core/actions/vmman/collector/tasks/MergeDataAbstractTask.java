/*
 * Base for the merge tasks: it holds the VM manager being merged and a RawPersistenceManager that
 * loads its stored scans, and it supplies mergeData(), which subclasses call once for each
 * topology.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector.tasks;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.MergeRootStrategy;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.StrategyFactory;
import com.ibm.license.mgmt.core.actions.vmman.collector.RawPersistenceManager;
import com.ibm.license.mgmt.core.concurrent.AggregationDateCoordinator;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.vmmanager.model.Root;

import java.util.Date;

public abstract class MergeDataAbstractTask extends AbstractTransactionTask {

    protected VMManagerBO manager;
    
    protected RawPersistenceManager persistenceManager = new RawPersistenceManager();
    
    public MergeDataAbstractTask(VMManagerBO manager) {
        this.manager = manager;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.scheduler.Task#getName()
     */
    @Override
    public String getName() {
        return new StringBuilder("Merger for the vmmanager:").append(manager.getHostName()).toString();
    }
    
    protected void mergeData(Root root, Date scanTime) throws SlmException {
        // Picks the strategy by the manager's type and hands it the topology, the first date still
        // open for aggregation and the manager; all setters run before process() uses them.
        MergeRootStrategy strategy = StrategyFactory.createStrategy(manager.getType());
        strategy.setRoot(root);
        strategy.setFirstValidDate(AggregationDateCoordinator.getFirstToAggregateDate());
        strategy.setVMManager(manager);
        strategy.process(scanTime);
    }
    
}
