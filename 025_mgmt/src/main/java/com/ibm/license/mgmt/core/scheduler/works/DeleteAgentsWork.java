/*
 * Deletes agents as scheduled work through DeleteAgentsAction. Call the setters before run. doWork
 * hands the status, hostnames and customer name to the action, executes it, and then exposes the
 * per-agent results through getResluts and the status parameters.
 */
package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.agent.DeleteAgentsAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.DeleteAgentStatusBean;

public class DeleteAgentsWork extends AbstractWork {
    final static String COPYRIGHT = "(C) Copyright Example Company 2001,2010. All rights reserved.";

    private int status;

    String[] hostnames;

    private String customerName;

    private DeleteAgentStatusBean[] results = null;

    public DeleteAgentsWork() {
        super("com.ibm.license.mgmt.scheduler.works.DeleteAgentsWork");
    }

    public void setAgentsStatus(int status) {
        this.status = status;
    }

    public void setHostnames(String[] hostnames) {
        this.hostnames = hostnames;
    }

    public void setCustomerName(String name) {
        customerName = name;
    }

    public DeleteAgentStatusBean[] getResluts() {
        return results;
    }

    @Override
    public void doWork() throws SlmException {
        DeleteAgentsAction action = new DeleteAgentsAction();
        action.setAgentsStatus(status);
        action.setHostnameList(hostnames);
        action.setCustomerName(customerName);
        // If execute throws SlmException, results stays null and AbstractWork.run marks the work
        // as failed.
        action.execute();
        results = action.getDeleteAgentResults();
        statusCodeParams = results;
        // maxProgress stays -1 unless setMaxProgress is called, so getProgress would then report
        // -1. The null status code does not count as failure, because run sets success once doWork
        // returns.
        setStatus(maxProgress, null, results);
    }
}
