/*
 * Base for product actions that share a customer id and turn inventory detail records into one
 * bean per product-and-agent pair. createBeansFromBOs first groups component names by pair. It
 * then walks the records again, builds a bean from the first record of each pair and removes that
 * pair so its later records are skipped. Exclusion reasons are translated to IProductService codes
 * on the way.
 */
package com.ibm.license.mgmt.core.actions.product;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductWithInstancesBean;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractProductAction extends AbstractAction
{
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Set via setCustomerOid and read by subclasses in their queries; it is 0 until set.
     */
    protected long customerOid;

    public long getCustomerOid()
    {
        return customerOid;
    }

    public void setCustomerOid(long customerOid)
    {
        this.customerOid = customerOid;
    }

    /**
     * The result has one slot per distinct pair, and beans appear in the order each pair is first
     * met in the list; an empty list yields an empty array.
     */
    protected ProductWithInstancesBean[] createBeansFromBOs(List<ProductInventoryDetailsBO> bosList)
            throws SlmException
    {
        Map<String, List<String>> instancesOfProductsOnAgents = new HashMap<String, List<String>>();
        for (ProductInventoryDetailsBO beanDetailsBO : bosList)
        {
            // The key joins product id and agent id with a hyphen, e.g. product 12 on agent 7
            // gives "12-7"; the leading "" makes the whole expression string concatenation.
            String key = "" + beanDetailsBO.getProductId() + "-" + beanDetailsBO.getAgentId();
            List<String> instances = null;
            // Names are appended in list order, so a component name that repeats for one pair is
            // kept each time.
            if (instancesOfProductsOnAgents.containsKey(key))
            {
                instances = instancesOfProductsOnAgents.get(key);
                instances.add(beanDetailsBO.getFullComponentName());
            }
            else
            {
                instances = new ArrayList<String>();
                instances.add(beanDetailsBO.getFullComponentName());
                instancesOfProductsOnAgents.put(key, instances);
            }
        }
        ProductWithInstancesBean[] toRet = new ProductWithInstancesBean[instancesOfProductsOnAgents.size()];
        int id = 0;
        for (ProductInventoryDetailsBO beanDetailsBO : bosList)
        {
            String key = "" + beanDetailsBO.getProductId() + "-" + beanDetailsBO.getAgentId();
            if (instancesOfProductsOnAgents.containsKey(key))
            {
                // All fields except the instance names come from the first record of the pair;
                // later records contribute only their component names.
                ProductWithInstancesBean bean = new ProductWithInstancesBean();
                bean.setProductId(beanDetailsBO.getProductId());
                bean.setAgentId(beanDetailsBO.getAgentId());
                bean.setDivision(beanDetailsBO.getDivisionName());
                bean.setNetworkAddress(beanDetailsBO.getHostName());
				bean.setOfferingName(beanDetailsBO.getFullProductName());
				bean.setExcludedReason(getReasonMapping(beanDetailsBO.getExcludedReason()));
                bean.setExcludedComment(beanDetailsBO.getExcludedComment());
                bean.setIncluded(beanDetailsBO.isIncluded());

                String executionPath = beanDetailsBO.getExecutionPath();
                bean.setExecutionPath(executionPath);

                List<String> instancesOfProduct = instancesOfProductsOnAgents.get(key);
                String[] instancesForProductOnAgent = new String[instancesOfProduct.size()];
                for (int i = 0; i < instancesOfProduct.size(); i++)
                {
                    instancesForProductOnAgent[i] = instancesOfProduct.get(i);
                }
                bean.setInstancesNames(instancesForProductOnAgent);
                bean.setAgentDeleted(beanDetailsBO.isAgentDeleted());
                bean.setAgentDeletedTime(beanDetailsBO.getAgentDeletedTime());
                // Removing the key makes containsKey false for later records of the same pair, so
                // each pair yields exactly one bean and id never runs past the array's length.
                instancesOfProductsOnAgents.remove(key);
                toRet[id++] = bean;
            }
        }
        return toRet;
    }

    /**
     * Maps exclusion reasons 0–7 to the matching IProductService constants, and any other value
     * falls back to REASON_OTHER; a null reason returns null, so the bean gets no reason. For
     * example, intValue 3 gives REASON_COMPONENT.
     */
    private Short getReasonMapping(ExclusionReason slmExclusionReason)
    {
    	short internalReason;
    	if (null != slmExclusionReason)
    	{
    		// 0 evaluation, 1 backup, 2 beta, 3 component, 4 licensing, 5 compatible, 6 other, 7 maintenance
    		switch (slmExclusionReason.intValue())
    		{
    		case 0:
    			internalReason = IProductService.REASON_EVALUATION;
    			break;
    		case 1:
    			internalReason = IProductService.REASON_BACKUP;
    			break;
    		case 2:
    			internalReason = IProductService.REASON_BETA;
    			break;
    		case 3:
    			internalReason = IProductService.REASON_COMPONENT;
    			break;
    		case 4:
    			internalReason = IProductService.REASON_LICENSING;
    			break;
    		case 5:
    			internalReason = IProductService.REASON_COMPATIBLE;
    			break;
    		case 6:
    			internalReason = IProductService.REASON_OTHER;
    			break;
    		case 7:
    			internalReason = IProductService.REASON_MAINTENANCE;
    			break;
    		default:
    		    internalReason = IProductService.REASON_OTHER;
     		    break;
    		}
        }
        else
        {
            return null;
        }
        return new Short(internalReason);
    }
}
