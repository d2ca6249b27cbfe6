/*
 * Wraps an ExtractorWork as a scheduled transactional task: processTask() only calls doWork(), so
 * the work runs between begin and commit in AbstractTransactionTask.process().
 */
package com.ibm.license.mgmt.core.actions.vmman.collector.tasks;

import com.ibm.license.mgmt.core.actions.vmman.collector.ExtractorWork;

public class ExtractionTask extends AbstractTransactionTask {

    private ExtractorWork work;
    
    public ExtractionTask(ExtractorWork work) {
        this.work = work;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.scheduler.Task#getName()
     */
    @Override
    public String getName() {
        return new StringBuilder("Extractor for the vmmanager:").append(work.vmManager.getHostName()).toString();
    }
    
    protected void processTask() throws Exception {
        work.doWork();
    }
    
}
