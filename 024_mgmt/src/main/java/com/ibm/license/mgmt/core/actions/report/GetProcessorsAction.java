/*
 * Lists the current customer's processors. doAction applies the parent's PVU lower-bound rule,
 * queries ServerCoretypeBO with the customer id and filters, and turns each returned BO into a
 * ProcessorBean, keeping the query order.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ServerCoretypeBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProcessorBean;

import java.util.ArrayList;
import java.util.List;

public class GetProcessorsAction extends GetProcessorsAbstractAction {

  static final String COPYRIGHT = 
      "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
  
  /**
   * Filled by doAction and returned as this same list by getProcessors; it is empty until the
   * action has run.
   */
  List<ProcessorBean> processors = new ArrayList<ProcessorBean>();
  public List<ProcessorBean> getProcessors() {
    return processors;
  }

  @Override
  protected void doAction() throws SlmException {
    trace.entry("doAction");

    setMinPvuValue();
    List<ServerCoretypeBO> bos = ServerCoretypeBO.findByCustomer(customerId, asf);
    for (ServerCoretypeBO bo : bos) {
      ProcessorBean bean = createBeanFromBO(bo);
      processors.add(bean);
    }
    trace.exit("doAction");

  }

  /**
   * Field-by-field copy; the BO's type, brand, vendor and model go into the bean's
   * processor-prefixed properties, and every other value keeps its name.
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
