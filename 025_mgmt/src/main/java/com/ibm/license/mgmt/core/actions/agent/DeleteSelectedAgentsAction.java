/*
 * Deletes agents by database ID. setIdsList copies a primitive array into a list of boxed IDs, and
 * doAction hands that whole list to AgentBO.deleteByOids in one call, so selectedIds stays null
 * until setIdsList has run.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.List;

public class DeleteSelectedAgentsAction extends AbstractAction {
    
    /** The copyright statement. */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007; // $NON-NLS-1$
    
    /** Selected agents to be deleted. */
    private List<Long> selectedIds = null;
    
    /**
     * Sets the ID list.
     * 
     * @param ids The ID list
     */
    public void setIdsList(long[] ids) {
        trace.entry("setIdsList");
        // Each call builds a fresh list, replacing any earlier IDs; a null array leaves an empty
        // list rather than null.
        selectedIds = new ArrayList<Long>();
        if (ids != null) {
            for (long l : ids) {
                selectedIds.add(l);
            }
        }
        trace.exit("setIdsList");
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction"); //$NON-NLS-1$
        
        // Every selected ID is passed as given, duplicates included, with no check of agent status
        // or customer.
        AgentBO.deleteByOids(selectedIds);
        
        trace.exit("doAction"); //$NON-NLS-1$
    }
}
