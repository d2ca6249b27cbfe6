/*
 * Builds one ProcessorBean for each ServerCoretypeBO found for the current customer. doAction
 * first calls the inherited setMinPvuValue. It then loads the processor records using the
 * inherited customerId and asf, passes each one through createBeanFromBO, and appends the bean to
 * the list that getProcessors returns.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ServerCoretypeBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProcessorBean;

import java.util.ArrayList;
import java.util.List;

public class GetProcessorsAction extends GetProcessorsAbstractAction {
	
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$     

    /**
     * The list is created once per instance and doAction only appends to it, so running the same
     * instance twice lists each processor twice.
     */
    List<ProcessorBean> processors = new ArrayList<ProcessorBean>();
  
    public List<ProcessorBean> getProcessors() {
        return processors;
    }
    
	@Override
	protected void doAction() throws SlmException {		
		trace.entry("doAction");
        setMinPvuValue();
        List<ServerCoretypeBO> boList = ServerCoretypeBO.findByCustomer(customerId, asf);        
        
        // Beans are added in the order the query returns the records, and an empty result leaves
        // the list empty rather than null.
        for (ServerCoretypeBO processorBO : boList) {
           ProcessorBean bean = createBeanFromBO(processorBO);
           processors.add(bean);
        }
		trace.exit("doAction");
	}
    
    /**
     * Copies fields one to one into a new bean. The server and agent processor counts stay
     * separate, as do the current and default PVU.
     */
    private ProcessorBean createBeanFromBO(ServerCoretypeBO bo) {
        ProcessorBean bean = new ProcessorBean();
        bean.setServerId(bo.getServerId());
        bean.setProcessorType(bo.getType());
        bean.setProcessorBrand(bo.getBrand());
        bean.setProcessorVendor(bo.getVendor());
        bean.setProcessorModel(bo.getModel());
        bean.setNoProcessorsSrv(bo.getNoProcessorsSrv());
        bean.setNoProcessorsAgt(bo.getNoProcessorsAgt());
        bean.setPvu(bo.getPvu());
        bean.setHostname(bo.getHostname());
        bean.setLogicalCPUcoresOnServer(bo.getLogicalCPUCoresOnServer());
        bean.setDefaultPvu(bo.getDefaultPvu());
        bean.setCluster(bo.isCluster());
        bean.setSystemModel(bo.getSystemModel());
        return bean;
    }
}
