package com.ibm.license.mgmt.core.actions.ancap;

import com.ibm.license.mgmt.bl.ancap.AnalyzeCapacityInstanceBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AnalyzeCapacityClassifyInstancesBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AnalyzeCapacityClassifyInstancesFilters;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is a Service Facade. Its responsibility is to gather and return from the former data storage: list of
 * component versions, which can be included or excluded by a given user. Type: READ
 */
public class GetInstancesForClassifyInstancesAction extends AbstractCustomerSpecificAction {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private AnalyzeCapacityClassifyInstancesFilters filters = null;

    private AnalyzeCapacityClassifyInstancesBean[] instances;

    private long releaseId;

    private long[] agentIds;

    // display the rows count or the rows
    private int rowCount = -1;

    // check if it is necessary to count only
    private boolean countOnly = false;

    /**
     * Constructor.
     * 
     * @param aCustomerId
     * @param aReleaseId
     *            the id of the release
     * @param aAgentIds
     *            the ids of the agents running in the location group
     */
    public GetInstancesForClassifyInstancesAction(long aCustomerId, long aReleaseId, long[] aAgentIds) {
        trace.entry("GetInstancesForClassifyInstancesAction"); //$NON-NLS-1$
        this.customerId = aCustomerId;
        this.releaseId = aReleaseId;
        this.agentIds = aAgentIds;
        trace.exit("GetInstancesForClassifyInstancesAction"); //$NON-NLS-1$
    }

    /**
     * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction"); //$NON-NLS-1$
        // Count mode only fills rowCount and leaves instances as an earlier run left it, null at
        // first. Row mode only fills instances and leaves rowCount at -1 unless a count ran
        // before.
        if (this.countOnly) {
            rowCount = AnalyzeCapacityInstanceBO.getInstances_count(customerId.longValue(), releaseId, agentIds,
                    filters);
        } else {
            AnalyzeCapacityInstanceBO[] instancesBOs = AnalyzeCapacityInstanceBO.getInstances(customerId.longValue(),
                    releaseId, agentIds, filters);
            List<AnalyzeCapacityClassifyInstancesBean> instancesList = convertToListOfBeans(instancesBOs);
            // convert the list of beans to an array
            instances = new AnalyzeCapacityClassifyInstancesBean[instancesList.size()];
            // The array is sized exactly to the list, so toArray fills and returns that same
            // array.
            instances = (AnalyzeCapacityClassifyInstancesBean[]) instancesList.toArray(instances);
        }
        trace.exit("doAction"); //$NON-NLS-1$
    }

    /**
     * Converts an array of instances BOs to a List of ...ClassifyInstancesBeans
     * 
     * @param instancesBOs
     *            the array of BOs
     * @return a list of beans
     */
    private List<AnalyzeCapacityClassifyInstancesBean> convertToListOfBeans(AnalyzeCapacityInstanceBO[] instancesBOs) {
        // Groups the flat rows into one bean per agent, in the order each agent first appears in
        // the input.
        List<AnalyzeCapacityClassifyInstancesBean> result = new ArrayList<AnalyzeCapacityClassifyInstancesBean>();
        AnalyzeCapacityClassifyInstancesBean newBean = null;

        Map<Long, ArrayList<String>> componentNames = new LinkedHashMap<Long, ArrayList<String>>();
        Map<Long, ArrayList<String>> componentVersions = new LinkedHashMap<Long, ArrayList<String>>();
        Map<Long, ArrayList<String>> componentLabels = new LinkedHashMap<Long, ArrayList<String>>();
        Map<Long, AnalyzeCapacityClassifyInstancesBean> beans = new LinkedHashMap<Long, AnalyzeCapacityClassifyInstancesBean>();

        // An empty input array gives an empty list.
        for (int i = 0; i < instancesBOs.length; ++i) {
            AnalyzeCapacityInstanceBO instance = instancesBOs[i];
            long agentId = instance.getAgentId();
            String componentName = instance.getComponentName();
            String componentVersion = instance.getComponentVersion();
            // Name and version joined by a space, e.g. "DB" and "9.7" give "DB 9.7". The label is
            // used only to spot a repeated pair within an agent and is never copied to the bean.
            // Pairs whose joined text matches, such as "A B"+"C" and "A"+"B C", count as one.
            String componentLabel = instance.getComponentName() + " " + instance.getComponentVersion();

            // Agent-level fields such as division, inclusion, exclusion data, address, OS and
            // deletion are taken from the agent's first row only. Later rows of the same agent
            // only add components.
            if (!componentNames.containsKey(agentId)) {
                newBean = new AnalyzeCapacityClassifyInstancesBean();
                ArrayList<String> namesList = new ArrayList<String>();
                ArrayList<String> versionsList = new ArrayList<String>();
                ArrayList<String> labelsList = new ArrayList<String>();

                newBean.setAgentId(agentId);
                newBean.setDivision(instance.getDivision());
                newBean.setIncluded(instance.isIncluded());
                newBean.setExclusionComment(instance.getExclusionComment());
                newBean.setExclusionReason(instance.getExclusionReason());
                newBean.setNetworkAddress(instance.getNetworkAddress());
                newBean.setOsVersion(instance.getOsVersion());
                // Set when any row of the agent, first or later, has the default rule applied.
                if (instance.isDefaultRuleApplied()) {
                    newBean.setUnconfirmedOfferingInstances(true);
                }
                newBean.setDeleted(instance.isDeleted());
                newBean.setAgentDeletedTime(instance.getAgentDeletedTime());

                namesList.add(componentName);
                versionsList.add(componentVersion);
                labelsList.add(componentLabel);

                componentNames.put(agentId, namesList);
                componentVersions.put(agentId, versionsList);
                componentLabels.put(agentId, labelsList);
                beans.put(agentId, newBean);

                result.add(newBean);
            } else {
                ArrayList<String> namesList = componentNames.get(agentId);
                ArrayList<String> versionsList = componentVersions.get(agentId);
                ArrayList<String> labelsList = componentLabels.get(agentId);
                if (instance.isDefaultRuleApplied()) {
                    beans.get(agentId).setUnconfirmedOfferingInstances(true);
                }
                // Skips a name/version pair already recorded for this agent, so each pair appears
                // once per bean.
                if (!labelsList.contains(componentLabel)) {
                    namesList.add(componentName);
                    versionsList.add(componentVersion);
                    labelsList.add(componentLabel);
                }
            }
        }
        // Component arrays are filled in a second pass because an agent's lists are complete only
        // after every row has been read. Names and versions stay parallel, so the same index holds
        // the same pair.
        for (AnalyzeCapacityClassifyInstancesBean aBean : result) {
            long agentId = aBean.getAgentId();
            aBean.setComponentNames(componentNames.get(agentId).toArray(new String[componentNames.get(agentId).size()]));
            aBean.setComponentVersions(componentVersions.get(agentId).toArray(
                    new String[componentVersions.get(agentId).size()]));
        }

        return result;
    }

    /**
     * @return an array of agent IDs
     */
    public long[] getAgentIds() {
        return agentIds;
    }

    /**
     * @param aAgentIds
     *            an array of agent IDs
     */
    public void setAgentIds(long[] aAgentIds) {
        this.agentIds = aAgentIds;
    }

    /**
     * 
     * @return the release id
     */
    public long getReleaseId() {
        return releaseId;
    }

    /**
     * @param aReleaseId
     *            the id of the release
     */
    public void setReleaseId(long aReleaseId) {
        this.releaseId = aReleaseId;
    }

    /**
     * @return an array of ...InstancesBeans
     */
    public AnalyzeCapacityClassifyInstancesBean[] getInstances() {
        return instances;
    }

    /**
     * @param aFilters
     *            the filters to apply on the result set
     */
    public void setFilters(AnalyzeCapacityClassifyInstancesFilters aFilters) {
        this.filters = aFilters;
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * @param aCountOnly
     *            check if it is necessary to count only
     */
    public void setCountOnly(boolean aCountOnly) {
        this.countOnly = aCountOnly;
    }
}
