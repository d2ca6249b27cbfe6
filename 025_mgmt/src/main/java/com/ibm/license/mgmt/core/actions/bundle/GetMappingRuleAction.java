package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.SWInvAlgorithmBO;
import com.ibm.license.mgmt.dao.SWInvAlgorithmDAO;
import com.ibm.license.mgmt.dao.constants.SWAlgorithmRelationship;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.MappingRuleBean;

/**
 * This class is responsible for getting the current settings of the bundle duplicates mapping rules.
 * 
 */
public class GetMappingRuleAction extends AbstractMappingRuleAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private MappingRuleBean mappingRule = null;

    /**
     * Returns null before doAction has run, and also when no enablement entry matches the
     * organization name.
     */
    public MappingRuleBean getMappingRuleBean() {
        trace.entry("getMappingRules");

        trace.exit("getMappingRules");

        return mappingRule;
    }

    /**
     * Does the required action to get system duplicates mapping rules. Method
     * called after prerequisites has been checked.
     * 
     * @throws SlmException
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // The organization id is passed to find as a decimal string, keyed as an organization
        // target.
        long organizationId = getOrganizationId();

        String ruleName = getRuleName();

        SWInvAlgorithmBO swInvAlg = new SWInvAlgorithmBO();

        swInvAlg.find(SWAlgorithmRelationship.TARGET_TYPE_ORGANIZATION, Long.toString(organizationId), ruleName,
                true);

        mappingRule = createMappingRuleBean(swInvAlg);

        trace.exit("doAction");
    }

    /**
     * Create the MappingRuleBean from the SWInvAlgorithmBO object.
     * 
     * @param swInvAlg
     * @return the bean for the current organization, or null if none matches
     * @throws SlmException
     */
    private MappingRuleBean createMappingRuleBean(SWInvAlgorithmBO swInvAlg)
            throws SlmException {
        trace.entry("createMappingRuleList");

        // Entries are matched by organization name, although find was keyed by organization id.
        String orgName = getOrganizationName();

        for (SWInvAlgorithmDAO.SWAlgorithmEnablement algEn : swInvAlg.getSWAlgEnablementList()) {
            // The first entry whose target name matches wins; any later matching entries are
            // ignored.
            if (algEn.getTarget_name().equals(orgName)) {
                MappingRuleBean mrb = new MappingRuleBean();

                mrb.setTarget(algEn.getTarget_name());
                mrb.setAlgorithmName(algEn.getAlgorithm_name());
                // The algorithm name is used as both the algorithm name and the mapping rule name.
                mrb.setMappingRuleName(algEn.getAlgorithm_name());

                // Only the value 1 counts as enabled; 0 or any other value gives disabled.
                if (algEn.getEnabled() == 1) {
                    mrb.setEnabled(true);
                } else {
                    mrb.setEnabled(false);
                }
                trace.exit("createMappingRuleBean");
                return mrb;
            }

        }
        trace.exit("createMappingRuleBean");
        return null;
    }
}
