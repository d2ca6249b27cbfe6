/*
 * Wraps one link (agent, component, branch, product, scope and customer) as a LinkVO and drives
 * its lookup, creation and deletion through LinkDAO, ProductInventoryDAO and AgentInventoryDAO.
 * Creating a link first reuses or inserts the link row. It then attaches product inventory rows to
 * the matching agent inventory rows, inserting them fresh or cloning them when an actual timestamp
 * is given. It also raises each agent inventory's link counter unless the branch type is 20 or the
 * actual timestamp is neither null nor the maximum end timestamp. defineAgentDeployment71OrLater
 * reconciles a requested list of links with the agent's existing ones: a consistency check, then
 * three passes that each remove what they claim from the shared request list, then an insert of
 * whatever is left.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.bl.swcat.BranchBO;
import com.ibm.license.mgmt.dao.AgentInventoryDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.EntitlementDAO;
import com.ibm.license.mgmt.dao.LinkDAO;
import com.ibm.license.mgmt.dao.ProductInventoryDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LinkBO extends BO{

    static final String COPYRIGHT = 
        "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    /**
     * The one VO that getters, setters, hashCode and the DAO calls act on; load replaces it, and
     * the deployment passes change its confirmed flag and customer id in memory.
     */
    private LinkDAO.LinkVO vo;
    /**
     * The static methods log through this feeder, while the instance method load logs through
     * trace.
     */
    private static TraceHandler.TraceFeeder staticTrace = new TraceHandler.TraceFeeder(LinkBO.class);
    
    public LinkBO(Long oid, String scope, String scopeId, long agentId, long componentId, short branchType, 
    		long branchOid, long productId, long customerId, boolean confirmed){
    	vo = new LinkDAO.LinkVO(null, scope, scopeId, agentId, componentId, branchType, 
        		branchOid, productId, customerId,confirmed);
    }
    
    /**
     * Wraps a VO read from the database without copying it, so setConfirmed and similar calls
     * change that same VO.
     */
    private LinkBO(LinkDAO.LinkVO l) {
        vo = l;
    }

    public void delete() throws SlmException {
            // Deletes whatever VO is held at the time, which is the one the constructor or the
            // last load put there.
            DAOFactory.getLinkDAO().delete(vo);
    }

    public void load(long id) throws SlmException {
        trace.debug("load(" + id + ")");
        // Replaces the held VO with the row loaded by id; the cast assumes the link DAO hands back
        // a LinkVO.
        vo = (LinkDAO.LinkVO) DAOFactory.getLinkDAO().load(id);
    }

    //--------------------------------------------------------------------------
    // Links processing
    //--------------------------------------------------------------------------
    
    /**
     * Retrieve all active links related to the passed agent.
     *   
     * @param agentOid - parameter of the retrieve operation
     * 
     * @return result of the retrieve operation
     * 
     * @throws SlmException
     */
    public static LinkBO[] findByAgentId ( long agentOid ) throws SlmException {
        staticTrace.debug("findByAgentId(" + agentOid + ")");
		LinkDAO linkDAO = DAOFactory.getLinkDAO();
        List allLinks = linkDAO.findActiveLinkByAgent(agentOid);
        // One BO per active link, in the order the DAO returned them; an agent with no active
        // links gives an empty array.
        LinkBO[] allLinkVos = new LinkBO[allLinks.size()];
        for (int i = 0; i < allLinkVos.length; i++) {
        	allLinkVos[i] = new LinkBO((LinkDAO.LinkVO)allLinks.get(i));    
        };
		return allLinkVos;
	}   
	
	public static List<LinkBO> findByAgentIdWithCheckingConfirmation ( long agentOid ) throws SlmException {
        staticTrace.debug("findByAgentIdWithConfirmation(" + agentOid + ")");
		LinkDAO linkDAO = DAOFactory.getLinkDAO();
        // The deployment passes below read and change the confirmed flag of the BOs built from
        // these VOs.
        List<LinkDAO.LinkVO> allLinks = linkDAO.findActiveLinkByAgentWithCheckingConfirmation(agentOid);
        List<LinkBO> allLinkVos = new ArrayList<LinkBO>();
        for (LinkDAO.LinkVO l : allLinks) {
        	allLinkVos.add(new LinkBO(l));    
        };
		return allLinkVos;
	}
	
	/**
	 * Creates the links and the associated inventories.
	 * 
	 * @param linkVOs
	 * @param userName
	 * @param detailsTimestamp
	 * @param actualTimestamp
	 * @throws SlmException
	 */
    public static void createLinks(LinkDAO.LinkVO[] linkVOs, String userName, Timestamp detailsTimestamp, Timestamp actualTimestamp) throws SlmException {		  	
    	// Each VO goes through createLink in array order, which picks the specific or generic path
    	// per VO.
    	for (LinkDAO.LinkVO linkVO : linkVOs) {
			createLink(linkVO, userName, detailsTimestamp, actualTimestamp);
		}		
	}

    /**
     * Creates the links for one known agent inventory row, as when an existing instance is
     * bundled to another product: each link gets an instance on that agent inventory, with the
     * instance's signature, over the given times, instead of on the inventory rows the link would
     * match.
     */
    public static void createLinks(LinkDAO.LinkVO[] linkVOs, String userName, long agentInvId, long signatureId,
            Timestamp detailsTimestamp, Timestamp actualTimestamp) throws SlmException {
        AgentInventoryDAO agentInventoryDAO = DAOFactory.getAgentInventoryDAO();
        AgentInventoryDAO.AgentInventoryVO agInvVO = (AgentInventoryDAO.AgentInventoryVO) agentInventoryDAO.load(agentInvId);
        // The signature is set only on this loaded VO in memory, and the same VO is handed to
        // every insert or clone below.
        agInvVO.setSignatureId(signatureId);
        ProductInventoryDAO productInventoryDAO = DAOFactory.getProductInventoryDAO();
        LinkDAO linkDAO = DAOFactory.getLinkDAO();
        for (LinkDAO.LinkVO vo : linkVOs) {
            // Reuses a link with the same component, agent, scope id, branch and branch type,
            // inserting one only when the lookup finds none.
            Long linkOid = linkDAO.getLinkId(vo.getComponentId(), vo.getAgentId(), vo.getScopeId(),
                    vo.getBranchId(), vo.getBranchType());
            if (linkOid == null) {
                linkOid = linkDAO.insertLink(vo, userName);
            }
            // A null actualTimestamp means a plain insert at detailsTimestamp; otherwise the
            // product inventory row is cloned with both timestamps.
            if (actualTimestamp == null) {
                productInventoryDAO.insertProdInv(vo, linkOid, agInvVO, detailsTimestamp);
            } else {
                productInventoryDAO.cloneProdInv(vo, linkOid, agInvVO, detailsTimestamp, actualTimestamp);
            }
            // Counted under the same branch type and timestamp rule as the other link paths.
            if (vo.getBranchType() != 20
                    && (actualTimestamp == null || actualTimestamp.equals(DB2Utility.GMT_MAX_END_TIMESTAMP))) {
                // Adds exactly 1 per link here, unlike createSpecificLink, which also adds the
                // number of associations it closed.
                agentInventoryDAO.incrementAgentInvLinksNum(agInvVO.getOid(), 1);
            }
        }
    }

    /**
     * Reconciles the requested links with the agent's active links and applies the result. The
     * order matters. The check fills in customer id and branch type and drops links without a
     * discovery-enabled entitlement. Each later pass removes the request links it matched, so it
     * sees only what earlier passes left. The confirm pass marks existing links confirmed, which
     * steers both the reassign pass (unconfirmed only) and the add pass (confirmed only). The
     * caller's list is changed in place.
     */
    public static void defineAgentDeployment71OrLater(long agentOid, List<LinkBO> links, String userName) throws SlmException {
        staticTrace.entry("defineAgentDeployment71OrLater");

		// 8 = data trace level
		if (staticTrace.isTraceable(8))
		{
			staticTrace.jdata("defineAgentDeployment", "" + agentOid);
			staticTrace.jdata("defineAgentDeployment", "" + links);
		}
		
		// Check deployment consistence condition
		staticTrace.jdebug("defineAgentDeployment71OrLater", "Checking deployment consistence.");
		// Runs before any database write in this method, so an inconsistent link fails the whole
		// call before anything is confirmed, reassigned or inserted.
		checkDeploymentConsistence(agentOid, links);
		
		// Check which links need to be confirmed, reassigned, and added 
		staticTrace.jdebug("defineAgentDeployment71OrLater", "Determining links to be added, reassigned and confirmed.");
		List<LinkBO> existingLinks = findByAgentIdWithCheckingConfirmation(agentOid);
		List<LinkBO> linksToConfirm = getLinksToConfirm(links, existingLinks);
		Map<LinkBO, Long> linksToReassign = getLinksToReassign(links, existingLinks);
		Map<LinkBO, Long> linksToAddWithModelLink = getLinksToAddWithModelLink(links, existingLinks);
		
		staticTrace.jdebug("defineAgentDeployment71OrLater", "Start adding, reassigning and confirming.");
		// Confirm links
		for (LinkBO link: linksToConfirm) {
            // Confirmation uses the existing link's own oid and customer id.
            BundleBO.ediConfirmDefaultLink(link.getOid(),link.getCustomerId(), userName);
		}

		// Reassign links
		for (LinkBO link: linksToReassign.keySet()) {
			// The value is the branch id taken from the request link that matched this existing
			// link.
			BundleBO.ediReassignLink(link.getOid(), linksToReassign.get(link), link.getCustomerId(), userName);
		}
		
		// Add links
		for (LinkBO link: linksToAddWithModelLink.keySet()) {
			// The existing link is the key and the requested branch id the value, as collected by
			// getLinksToAddWithModelLink.
			BundleBO.ediAddLink(link.getOid(), linksToAddWithModelLink.get(link), link.getCustomerId(), userName);
		}
		
		// Add all the remaining links
		for (LinkBO link: links) {
			// Only request links that none of the three passes matched are left here; each is
			// inserted with the customer id and branch type set during the consistency check.
			DAOFactory.getLinkDAO().insertLink(link.vo, userName);
		}
		
		staticTrace.exit("defineAgentDeployment71OrLater");
	}
	
	public static int countSpecificLinkByAgentComponent(long agentOid, long componentOid) throws SlmException {
		return DAOFactory.getLinkDAO().countSpecificLinkByAgentComponent(agentOid, componentOid);
	}

	/**
	 * serialNumber is passed as the scope id argument of the DAO count.
	 */
	public static int countSpecificLinkByAgentComponentScopeId(long agentOid, long componentOid, String serialNumber) throws SlmException {
		return DAOFactory.getLinkDAO().countSpecificLinkByAgentComponentScopeId(agentOid, componentOid, serialNumber);
	}  
	
	public static int countSpecificLinkByAgentComponentProduct(long agentOid, long componentOid, long productOid) throws SlmException {
		return DAOFactory.getLinkDAO().countSpecificLinkByAgentComponentProduct(agentOid, componentOid, productOid);
	}

	public static int countGenericLinkByAgentComponent(long agentOid, long componentOid) throws SlmException {
		return DAOFactory.getLinkDAO().countGenericLinkByAgentComponent(agentOid, componentOid);
	}
	
	public static int countGenericLinkByAgentComponentProduct(long agentOid, long componentOid, long productOid) throws SlmException {
		return DAOFactory.getLinkDAO().countGenericLinkByAgentComponentProduct(agentOid, componentOid, productOid);
	}

	/**
	 * Matches by branch id alone. For each request link, the first existing link on the same
	 * branch is returned for confirming and marked confirmed in memory, and the request link is
	 * dropped from the list.
	 */
	private static List<LinkBO> getLinksToConfirm(List<LinkBO> links, List<LinkBO> existingLinks) {
		staticTrace.debug("getLinksToConfirm");
		List<LinkBO> result = new ArrayList<LinkBO>();
		List<Long> removeIndexes = new ArrayList<Long>();
		int i = 0;
		for (LinkBO link : links) {
			for (LinkBO existingLink : existingLinks) {
				if(existingLink.getBranchId() == link.getBranchId()){
					result.add(existingLink);
					existingLink.setConfirmed(true);
					// Records the position in links, not in existingLinks, since only request
					// links are removed.
					removeIndexes.add(new Long(i));
					break;
				}
			}
			i++;
		}
		
		// Indexes were collected in ascending order, so removing from the last keeps earlier
		// positions valid; matches at 0 and 2 in a list of 3 remove index 2 first, then 0.
		for (int j = removeIndexes.size() -1; j >= 0 ; j--) {
      // intValue selects List.remove(int), removing by position; passing the Long would call
      // remove(Object), which matches no LinkBO and removes nothing.
      links.remove(removeIndexes.get(j).intValue());
		}
		return result;
	}
	
	/**
	 * A request link becomes a reassignment of an existing link in two cases. The first is the
	 * same component and product on a different branch. The second is the same component with
	 * another product while the existing link is unconfirmed. The first existing link meeting
	 * either case wins.
	 */
	private static Map<LinkBO, Long> getLinksToReassign(List<LinkBO> links, List<LinkBO> existingLinks) {
		staticTrace.debug("getLinksToReassign");
		Map<LinkBO, Long> result = new HashMap<LinkBO, Long>();
		List<Long> removeIndexes = new ArrayList<Long>();
		int i = 0;
		for (LinkBO link : links) {
			for (LinkBO existingLink : existingLinks) {
				if(existingLink.getComponentId() == link.getComponentId() && existingLink.getProductId() == link.getProductId() 
						&& existingLink.getBranchId() != link.getBranchId()){
					// If one existing link matches several request links, only the last request
					// link's branch id remains, since put replaces the value for the same key.
					result.put(existingLink, link.getBranchId());
					removeIndexes.add(new Long(i));
					break;
				}
				if(existingLink.getComponentId() == link.getComponentId() && existingLink.getProductId() != link.getProductId() 
						&& !existingLink.isConfirmed()){
					result.put(existingLink, link.getBranchId());
                    // Marking it confirmed stops later request links from claiming it through this
                    // second case and lets getLinksToAddWithModelLink match it instead.
                    existingLink.setConfirmed(true);
					removeIndexes.add(new Long(i));
					break;
				}
			}
			i++;
		}
		
		for (int j = removeIndexes.size() -1; j >= 0 ; j--) {
			links.remove(removeIndexes.get(j).intValue());
		}		
		return result;
	}
		
	/**
	 * Takes request links whose component is already held by a confirmed existing link of another
	 * product, including links confirmed by the two earlier passes.
	 */
	private static Map<LinkBO, Long> getLinksToAddWithModelLink(List<LinkBO> links, List<LinkBO> existingLinks) {
		staticTrace.debug("getLinksToAddWithModelLink");
		Map<LinkBO, Long> result = new HashMap<LinkBO, Long>();
		List<Long> removeIndexes = new ArrayList<Long>();
		int i = 0;
		for (LinkBO link : links) {
			for (LinkBO existingLink : existingLinks) {
				if(existingLink.getComponentId() == link.getComponentId() && existingLink.getProductId() != link.getProductId() 
						&& existingLink.isConfirmed()){
					result.put(existingLink, link.getBranchId());
					removeIndexes.add(new Long(i));
					break;
				}
			}
			i++;
		}
		
		for (int j = removeIndexes.size() -1; j >= 0 ; j--) {
			links.remove(removeIndexes.get(j).intValue());
		}		
		return result;
	}


	private static void checkDeploymentConsistence(long agentOid, List<LinkBO> links) throws SlmException {
        final AgentBO agent = new AgentBO();
        agent.load(agentOid);
        // Walks backwards so removing index i does not shift the entries still to be visited.
        for (int i = links.size() -1; i >=0 ; i--) {
        	LinkBO link = links.get(i);
        	// The customer id comes from the agent and is set before the check because the
        	// entitlement lookup in the check reads it from the VO.
        	link.vo.setCustomerId(agent.getCustomerOid());
            if (!checkDeploymentConsistence(agentOid, link.vo)) {
            	links.remove(i);
            }
        }
	}
	
	/**
	 * Returns false only to drop a link whose product entitlement is not discovery enabled. It
	 * throws CODDB3013E for a different agent, a non-complex branch or a deleted branch.
	 */
	private static boolean checkDeploymentConsistence(long agentOid, LinkDAO.LinkVO vo) throws SlmException {
        if (agentOid != vo.getAgentId()) {
            staticTrace.jlog("checkDeploymentConsistence","agentId not consistent (" + agentOid + ", " + vo + ")" );
            throw new SlmException( "CODDB3013E" );
        }

        final BranchBO branchBO = BranchBO.findByID(vo.getBranchId());
        if(!branchBO.isComplex()){
            staticTrace.jlog("checkDeploymentConsistence","branch is not complex (" + vo + ")" );
            throw new SlmException( "CODDB3013E" );
        }
        
        if(branchBO.isDeleted()){
            staticTrace.jlog("checkDeploymentConsistence","branch has been deleted (" + vo + ")" );
            throw new SlmException( "CODDB3013E" );
        }
        
        if(!EntitlementDAO.load(vo.getProductId(), vo.getCustomerId()).isDiscoveryEnabled()){
        	staticTrace.jlog("checkDeploymentConsistence","branch is related to a discovery disabled release (" + vo + ")" );
            return false;
        }
		// The branch type comes from the branch itself and overwrites the value the caller passed
		// in.
		vo.setBranchType(branchBO.getType());
		return true;
	}

	private static void createLink(LinkDAO.LinkVO vo, String userName, Timestamp detailsTimestamp, Timestamp actualTimestamp) throws SlmException{
		
		staticTrace.jdata("createLink(LinkVO linkVO, String userName, Timestamp aggregationDate)",
									"linkVO = " + vo);
		
		// A non-null scope id marks a specific link, tied to one agent inventory row; otherwise
		// the link is generic and may attach to many rows.
		if(isSpecificLink(vo)) {
			createSpecificLink(vo, userName, detailsTimestamp, actualTimestamp);
		}
		else {		
			createGenericLink(vo, userName, detailsTimestamp, actualTimestamp);
		}
	}
	
	private static void createSpecificLink(LinkDAO.LinkVO vo, String userName, Timestamp detailsTimestamp,Timestamp actualTimestamp) 
	throws SlmException{		
		
    	ProductInventoryDAO  productInventoryDAO = DAOFactory.getProductInventoryDAO();
    	AgentInventoryDAO agentInventoryDAO = DAOFactory.getAgentInventoryDAO();
    	LinkDAO linkDAO = DAOFactory.getLinkDAO();
        int updatedCounter = 0;
    	
        // The link row is looked up or inserted before the inventory is checked, so it exists even
        // when no inventory is found below.
        Long linkVoOid = linkDAO.getLinkId(vo.getComponentId(), vo.getAgentId(), 
    			vo.getScopeId(), vo.getBranchId(), vo.getBranchType() );   
            
    	if(linkVoOid == null) {
    		linkVoOid = linkDAO.insertLink(vo, userName);
    	}
    	
		AgentInventoryDAO.AgentInventoryVO agInvVO = agentInventoryDAO.getAgentInventoryForLink(vo);
		
		if(agInvVO != null){
	    	// A null links value is treated as an inventory not yet processed by the core, and
	    	// nothing is attached to it.
	    	if(agInvVO.getLinks() != null){
				// The number of same-type associations closed seeds updatedCounter, which is added
				// to the agent inventory's link count below.
				updatedCounter = productInventoryDAO.closeSameTypeAssociationsFoLinkVO(vo,agInvVO.getOid(),detailsTimestamp);
	    	
		    	if ( actualTimestamp == null ) {
		    		productInventoryDAO.insertProdInv(vo,linkVoOid,agInvVO, detailsTimestamp );
		    	} else {
		    		productInventoryDAO.cloneProdInv(vo, linkVoOid, agInvVO, detailsTimestamp, actualTimestamp);
		    	}
				// branch type 20 links are not counted
				if(vo.getBranchType() != 20 && 
				   (actualTimestamp == null || actualTimestamp.equals(DB2Utility.GMT_MAX_END_TIMESTAMP))){
				   
					// Example: 2 associations closed, branch type 10 and a null actualTimestamp
					// give updatedCounter 3; with branch type 20 it stays 2.
					updatedCounter++; // add the current link		 
		    	}
		    	
		    	agentInventoryDAO.incrementAgentInvLinksNum (agInvVO.getOid(), updatedCounter);
	    	}
	    	else{
	    		// new link that has to be processed by the core
	    		staticTrace.jtrace("createSpecificLink", "the agentInvId " + agInvVO.getOid() + " has not been processed by the core!!");
	    	}
		}
		else{
			staticTrace.jtrace("createSpecificLink", "the specific link (" + 
					linkVoOid + ") just created haven't any inventory associated");
		}
	}
	
	private static void createGenericLink(LinkDAO.LinkVO vo, String userName, Timestamp detailsTimestamp,Timestamp actualTimestamp) 
		throws SlmException{
	    	
		LinkDAO linkDAO = DAOFactory.getLinkDAO();
    	ProductInventoryDAO productInventoryDAO = DAOFactory.getProductInventoryDAO();
		AgentInventoryDAO agInvDAO = DAOFactory.getAgentInventoryDAO();
       	
		// check if the declared link has already been set
		Long linkOid = linkDAO.getLinkId(vo.getComponentId(), vo.getAgentId(), vo.getScopeId(), 
		                vo.getBranchId(), vo.getBranchType() );
    	
    	if(linkOid == null) {
    		linkOid = linkDAO.insertLink(vo, userName);
    	}
    		
		// retrieve the agentInventories to be linked
 		List agentInvList = agInvDAO.getNotSpecificAgentInvRows(vo);   				

 		Iterator iter = agentInvList.iterator();
 		AgentInventoryDAO.AgentInventoryVO agInvVO = null;
 		
 		while(iter.hasNext()){
 			agInvVO = (AgentInventoryDAO.AgentInventoryVO)iter.next();
			staticTrace.jdata("createGenericLink", "found eligible inventory: " + agInvVO);
			if ( actualTimestamp == null ) {
				productInventoryDAO.insertProdInv(vo,linkOid,agInvVO, detailsTimestamp );
			} else {
				productInventoryDAO.cloneProdInv(vo, linkOid, agInvVO, detailsTimestamp, actualTimestamp);
			}
			if(vo.getBranchType() != 20 &&
				(actualTimestamp == null || actualTimestamp.equals(DB2Utility.GMT_MAX_END_TIMESTAMP))){
			    // Adds 1 per row, so a counted link attached to 3 rows adds 1 to each of those 3
			    // agent inventories.
			    agInvDAO.incrementAgentInvLinksNum (agInvVO.getOid(), 1);
			}
 		}
	}
	
 	/**
 	 * Classifies only by whether a scope id is present; createLink relies on this to choose the
 	 * specific or generic path.
 	 */
 	private static boolean isSpecificLink(LinkDAO.LinkVO vo) {
 		return vo.getScopeId() != null;
 	}

    public boolean equals(Object o) {
        return vo.equals(o);
    }
    
    public long getAgentId() {
        return vo.getAgentId();
    }
    
	public boolean isBranchDel() {
		return vo.isBranchDel();
	}
    
	public long getBranchId() {
    	return vo.getBranchId();
	}    

	public void setBranchId( long branchOid ) {
		vo.setBranchId(branchOid);
	}
	public short getBranchType() {
        return vo.getBranchType();
    }
	
    public long getComponentId() {
        return vo.getComponentId();
    }
    
	public long getCustomerId() {
        return vo.getCustomerId();
	}
	
    public Date getLastModified() {
        return vo.getLastModified();
    }
    
    public long getOid() {
        return vo.getOid();
    }
    
    public long getProductId() {
        return vo.getProductId();
    }
    
	public String getScope() {
		return vo.getScope();
	}

	public String getScopeId() {
        return vo.getScopeId();
    }
    
    /**
     * LinkBO keys in the deployment passes' HashMaps hash by the wrapped VO.
     */
    public int hashCode() {
        return vo.hashCode();
    }

    public String toString() {
        return vo.toString();
    }

	public boolean isPersistent() {
        return vo.isPersistent();
	}

	public boolean isConfirmed() {
		return vo.isConfirmed();
	}

	/**
	 * Changes only the in-memory VO and writes nothing; the deployment passes rely on this to
	 * steer later matches.
	 */
	public void setConfirmed(boolean isConfirmed) {
		this.vo.setConfirmed(isConfirmed);
	}
}
