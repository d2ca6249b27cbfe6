/*
 * Lists a customer's agents that have products, optionally only charged products, as
 * ClassifiedAgentBeans. The report query can return several rows for one agent, each with its own
 * node name. createBeansFromBOs merges these rows by agent oid: a first pass gathers the node
 * names for each agent, and a second pass emits one bean per agent at its first row.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ClassifiedAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ClassifiedAgentFilters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetAgentsWithProductsAction extends AbstractCustomerSpecificAction {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private ClassifiedAgentFilters filters;

    private boolean onlyChargedProducts;
    private ClassifiedAgentBean[] agentList;

    private ClassifiedAgentBean[] createBeansFromBOs(List<AgentReportBO> boList) throws SlmException {
        // Keyed by agent oid. Each list keeps node names in row order, including repeats if rows
        // repeat a name.
        Map<Long,List<String>> instancesMap = new HashMap<Long, List<String>>();
        Iterator<AgentReportBO> iter = boList.iterator();
        // iterate and insert agent instance names to an array indexed with agent id
        while(iter.hasNext()) {
            AgentReportBO bo = iter.next();
            List<String> instances = null;
            if(instancesMap.containsKey(bo.getOid())) {
                instances = instancesMap.get(bo.getOid());
                instances.add(bo.getNodeName());
            }
            else {
                instances = new ArrayList<String>();
                instances.add(bo.getNodeName());
                instancesMap.put(bo.getOid(), instances);
            }
        }
        // create agent report bean for each unique agent
        ClassifiedAgentBean[] beans = new ClassifiedAgentBean[instancesMap.size()];
        int beanNumber = 0;
        iter = boList.iterator();
        while(iter.hasNext()) {
            AgentReportBO bo = iter.next();
            // OS name, network address, division and deletion data come from the agent's first row
            // only.
            if(instancesMap.containsKey(bo.getOid())) {
                ClassifiedAgentBean bean = new ClassifiedAgentBean();
                bean.setAgentId(bo.getOid());
                bean.setFullOsName(bo.getOsFull());
                bean.setNetworkAddress(bo.getNetworkAddress());
                bean.setDivision(bo.getDivisionName());
                List<String> instancesList = instancesMap.get(bo.getOid());
                String[] instancesTable = new String[instancesList.size()];
                for(int i = 0; i < instancesList.size(); i++)
                    instancesTable[i] = instancesList.get(i);
                bean.setServersTags(instancesTable);
                bean.setDeleted(bo.isDeleted());
                bean.setDeletedTime(bo.getDeletedTime());
                // Removing the entry marks the agent as done, so its later rows fail the
                // containsKey check and every array slot is filled exactly once.
                instancesMap.remove(bo.getOid());
                beans[beanNumber++] = bean;
            }
        }
        return beans;
    }


    /** {@inheritDoc} */
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        // customerId comes from the customer-specific base action; filters stays null if
        // setFilters was not called.
        List<AgentReportBO> boList = AgentReportBO.findAgentsWithProducts(customerId, 
            onlyChargedProducts, filters);
        agentList = createBeansFromBOs(boList);
        trace.exit("doAction");
    }

    /**
     * Sets whether only charged products are taken into account.
     */
    public void setOnlyChargedProducts(boolean onlyChargedProducts) {
        this.onlyChargedProducts = onlyChargedProducts;
    }
    
    public ClassifiedAgentBean[] getAgentList() {
        return agentList;
    }

    public void setFilters(ClassifiedAgentFilters filters) {
        this.filters = filters;
    }

}
