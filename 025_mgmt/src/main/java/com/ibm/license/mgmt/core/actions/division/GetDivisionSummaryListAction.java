/*
 * Builds an array of summary beans for every division of one customer. doAction loads the
 * customer's divisions, copies each one's fields into a bean through createBeanFromBO, and stores
 * the array for getDivisionList to return afterwards. The customer must be set with setCustomerId,
 * because doAction reads the id field directly; setCustomerName clears that field, so calling it
 * last makes doAction fail with a NullPointerException.
 */
package com.ibm.license.mgmt.core.actions.division;

import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionSummaryBean;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.ArrayList;
import java.util.List;

/**
 * Get virtual world list Action.
 *
 */
public class GetDivisionSummaryListAction extends AbstractDivisionAction {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    // output data fields
    private DivisionSummaryBean [] divisionList = null;

    /**
     * Create bean from BO.
     * 
     * @param bo
     * @return bean
     */
    private DivisionSummaryBean createBeanFromBO(DivisionBO bo) {
        
        DivisionSummaryBean bean = new DivisionSummaryBean();
        bean.setId(bo.getOid());
        bean.setName(bo.getName());
        bean.setDescription(bo.getDescription());
        bean.setExtId(bo.getExtId());
        bean.setCustomerOid(bo.getCustomerOid());
        bean.setUnlicensedFeature(bo.isUnlicensedFeature());
        bean.setIsDefault(bo.getIsDefault());
        bean.setAssignedAgentsNumber(bo.getAssignedAgentsNumber());
        bean.setType(bo.getType());
        
        return bean;
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        // getting list of divisions
        List<DivisionBO> boList = DivisionBO.findAllByCustomer(customerId.longValue());
        List<DivisionSummaryBean> beanList = new ArrayList<DivisionSummaryBean>();
        for (DivisionBO bo : boList) {
            beanList.add(createBeanFromBO(bo));
        }
        // The array is sized to the list, so a customer with no divisions yields a zero-length
        // array rather than null.
        divisionList = beanList.toArray(new DivisionSummaryBean[beanList.size()]);
        trace.exit("doAction");
    }
    
    // result getters.
    /**
     * Getter for divisionList.
     * 
     * @return the divisionList
     */
    public DivisionSummaryBean [] getDivisionList() {
        // This is null until doAction has completed.
        return divisionList;
    }
    
}
