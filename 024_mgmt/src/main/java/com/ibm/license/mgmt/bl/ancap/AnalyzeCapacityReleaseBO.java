/*
 * Lists the releases of one product found on a charged entity as business objects that expose id,
 * name, version and two status flags. findProductReleasesOnChargedEntity passes the charged entity
 * instance inventory id, the product id and the entity id to the DAO. It then wraps each returned
 * value object in a new BO, keeping the DAO's list order.
 */
package com.ibm.license.mgmt.bl.ancap;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ancap.AnalyzeCapacityReleaseDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.List;

public class AnalyzeCapacityReleaseBO extends BO {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
    private AnalyzeCapacityReleaseDAO.AnalyzeCapacityReleaseVO vo = null;
	
    /**
     * Returns a list of all releases that occur on the specified charged entity and belong to the
     * specified product.
     * 
     * @param chargedEntInstInvId
     * @param productId
     * @param entityId
     * @throws SlmException
     */
    public static List<AnalyzeCapacityReleaseBO> findProductReleasesOnChargedEntity (final long chargedEntInstInvId, 
    		final long productId, final long entityId) throws SlmException {
    	
    	final List<AnalyzeCapacityReleaseDAO.AnalyzeCapacityReleaseVO> vos = DAOFactory.getAnalyzeCapacityReleaseDAO().findProductReleasesOnChargedEntity(
    			chargedEntInstInvId, productId, entityId);
    	
    	final List<AnalyzeCapacityReleaseBO> bos = new ArrayList<AnalyzeCapacityReleaseBO>();
    	
    	for (final AnalyzeCapacityReleaseDAO.AnalyzeCapacityReleaseVO vo : vos) {
    		// The class declares no constructor, so this uses the implicit public no-argument one
    		// and sets vo directly on the next line. A BO whose vo is never set would throw
    		// NullPointerException from every getter.
    		final  AnalyzeCapacityReleaseBO bo = new AnalyzeCapacityReleaseBO();
    		
    		bo.vo = vo;

    		bos.add(bo);
    	}
    	
    	return bos;
    }
    
    public long getId() {
    	return this.vo.getId();
    }
    
    public String getReleaseVersion() {
    	return this.vo.getVersion();
    }

    public String getReleaseName() {
    	return this.vo.getName();
    }

    public boolean hasUnconfirmedInstances() {
    	return this.vo.hasUnconfirmedInstances();
    }
    
    public boolean hasInstancesOnSharedDisks() {
    	return this.vo.hasInstancesOnSharedDisks();
    }
}
