package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.SWInvAlgorithmBO;
import com.ibm.license.mgmt.dao.constants.SWAlgorithmRelationship;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Setting new bundle duplicates mapping rule.
 * 
 */
public class SetMappingRuleAction extends AbstractMappingRuleAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Defaults to true, so running the action without calling setEnabled enables the rule.
     */
    private boolean enable = true;

    /**
     * Sets enabled/disabled status of algorithm.
     * 
     * @param enable
     */
    public void setEnabled(boolean enable) {
        trace.entry("setEnabled");

        this.enable = enable;

        trace.exit("setEnabled");
    }

    /**
     * Does the required action to set system duplicates mapping rules. Method
     * called after prerequisites has been checked.
     * 
     * @throws SlmException
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // The lookup uses the same key as GetMappingRuleAction, so both work on the same
        // organization and rule entry.
        long organizationId = getOrganizationId();

        String ruleName = getRuleName();

        SWInvAlgorithmBO swInvAlg = new SWInvAlgorithmBO();

        swInvAlg.find(SWAlgorithmRelationship.TARGET_TYPE_ORGANIZATION, Long.toString(organizationId), ruleName,
                true);

        if (swInvAlg == null) {
            throw new SlmException("CODIF8031E", new Object[]{ruleName});
        }

        // The flag is applied only after find has loaded the entry for this organization and rule.
        swInvAlg.update(enable);

        trace.exit("doAction");
    }
}
