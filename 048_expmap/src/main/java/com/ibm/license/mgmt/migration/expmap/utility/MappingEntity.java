package com.ibm.license.mgmt.migration.expmap.utility;

import com.ibm.license.mgmt.migration.expmap.copyright.Copyright;
import com.ibm.license.mgmt.migration.expmap.dao.BranchDAO;
import com.ibm.license.mgmt.migration.expmap.dao.ComponentDAO;
import com.ibm.license.mgmt.migration.expmap.dao.DAOException;
import com.ibm.license.mgmt.migration.expmap.dao.DAOFactory;
import com.ibm.license.mgmt.migration.expmap.dao.LinkDAO;
import com.ibm.license.mgmt.migration.expmap.dao.ProductDAO;
import com.ibm.license.mgmt.migration.expmap.dao.Transaction;
import com.ibm.license.mgmt.migration.expmap.service.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class represents an entity of the LMS Mapping system as such as agent to products. This entity
 * represents all the deployment units and their products.
 */
public final class MappingEntity extends Entity implements EntityDefs
{
    /**
     * Holds the mappings of one agent at a time: each load call clears them and refills them for
     * its agentId.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

    /**
     * collection of links for an agent
     */
    private Map links = new HashMap();

    /**
     * current analyzed agent
     */
    private long agentId;

    /**
     * Separator of the product ids within a branch path.
     */
    private final String separator = " ";


    /**
     * Splits a branch path into product ids; a token is taken only when a separator follows it,
     * e.g. "12 34 " gives [12, 34]. A non-numeric or empty token, as between two adjacent
     * separators, makes new Long throw NumberFormatException.
     */
    private List buildProductList(String hrefs)
    {

        ArrayList result = new ArrayList();

        // The loop ends when no separator remains; each pass removes one token together with its
        // separator.
        while (hrefs.indexOf(separator) != -1) // it means that we still have a productId
        {
            String productString = hrefs.substring(0, hrefs.indexOf(separator));
            result.add(new Long(productString));
            hrefs = hrefs.substring(hrefs.indexOf(separator) + 1, hrefs.length());
        }

        return result;
    }

    /**
     * Gets the singular name of the class.
     *
     * @return the singular name of the class
     */
    public String getName()
    {
        return BUNDLE;
    }

    /**
     * Gets the plural name of the class.
     *
     * @return the plural name of the class
     */
    public String getNames()
    {
        return BUNDLES;
    }


    /**
     * Loads the mappings of the given agent from the database, together with the
     * external ids of their components and products.
     */
    public void load(Transaction tx, long agentId) throws ServiceException
    {
        Utility.entry(MappingEntity.class, "load");
        try
        {
            // current agent
            this.agentId = agentId;
            // Mappings of any agent loaded earlier are dropped, so hasLinks and toXML describe
            // only this agent.
            links.clear();

            // needed DAOs
            ComponentDAO componentDAO = DAOFactory.getComponentDAO();
            ProductDAO productDAO = DAOFactory.getProductDAO();
            BranchDAO branchDAO = DAOFactory.getBranchDAO();
            LinkDAO linkDAO = DAOFactory.getLinkDAO();

            // gets current mappings
            List allLinks = linkDAO.findActiveLinkByAgent(tx, agentId);

            // No links is not an error: the method returns normally and hasLinks() then reports
            // false.
            if (allLinks.size() == 0)
            {
                Utility.log(MappingEntity.class, "load",
                            "no links found for agent id=" + agentId + ". The output file will not be created.");
            }
            else
            {
                Utility.log(MappingEntity.class, "load", allLinks.size() + " links found for agent id=" + agentId);
            }

            for (Iterator iter = allLinks.iterator(); iter.hasNext(); )
            {
                LinkDAO.LinkVO link = (LinkDAO.LinkVO) iter.next();

                // gets the external id of the component
                link.setComponentExtId(componentDAO.getExtId(tx, link.getComponentId()));

                // preparation of the list of products ids
                List productList = new ArrayList();

                // iterates over the list of ids to find they extrenal ids
                String path = branchDAO.getPath(tx, link.getBranchId());

                // builds the list of identifiers for products
                List tempProductList = buildProductList(path);

                for (Iterator iterProductList = tempProductList.iterator(); iterProductList.hasNext(); )
                {
                    Long currentProductId = (Long) iterProductList.next();
                    String productExtId = productDAO.getExtId(tx, currentProductId);
                    productList.add(productExtId);
                }

                // The value is the list of product external ids in the order they appear in the
                // branch path; toXML writes them in that order.
                links.put(link, productList);

            }

        }
        catch (DAOException daoe)
        {
            Utility.error(MappingEntity.class, "load", "an error occurred: " + daoe);
            // Only the DAO message is carried over. Utility.exit is not logged on this path.
            throw new ServiceException(daoe.getMessage());
        }

        Utility.exit(MappingEntity.class, "load");

    }

    /**
     * Loads the mappings of the given agent from the database for the migration to 7.1.
     * Links of deleted branches and duplicated agent/component/product links are skipped,
     * and the scope and scope id of the loaded links are reset.
     */
    public void loadTo71(Transaction tx, long agentId) throws ServiceException
    {
        Utility.entry(MappingEntity.class, "load");
        // The duplicate check covers only this call, so links are deduplicated per agent, not
        // across agents.
        Set linksInserted = new HashSet();
        
        try
        {
            // current agent
            this.agentId = agentId;
            links.clear();

            // needed DAOs
            ComponentDAO componentDAO = DAOFactory.getComponentDAO();
            ProductDAO productDAO = DAOFactory.getProductDAO();
            BranchDAO branchDAO = DAOFactory.getBranchDAO();
            LinkDAO linkDAO = DAOFactory.getLinkDAO();

            // gets current mappings
            List allLinks = linkDAO.findActiveLinkByAgent(tx, agentId);

            if (allLinks.size() == 0)
            {
                Utility.log(MappingEntity.class, "load",
                            "no links found for agent id=" + agentId + ". The output file will not be created.");
            }
            else
            {
                Utility.log(MappingEntity.class, "load", allLinks.size() + " links found for agent id=" + agentId);
            }

            for (Iterator iter = allLinks.iterator(); iter.hasNext(); )
            {
                LinkDAO.LinkVO link = (LinkDAO.LinkVO) iter.next();

                // Deleted-branch links are skipped before the duplicate check, so they never claim
                // an agent/component/product key and cannot block a later live link with the same
                // key.
                if (link.isBranchDel()) {
                    Utility.log(MappingEntity.class, "load",
                    "The following link will be skipped because the corresponding branch have been deleted: "+link);
                	continue;
                }
                
                // Duplicates are decided by agent, component and product id; the first link met in
                // findActiveLinkByAgent order is kept and later ones are only logged.
                if (linksInserted.contains(new AgentComponentProduct(link.getAgentId(),link.getComponentId(),link.getProductId())))
                {
                	// a link for the same agent, component and product was already loaded
                	Utility.log(MappingEntity.class, "load",
                    " The following link will be skipped because a link for the agent, component and product has been already imported.");
                	Utility.log(MappingEntity.class, "load",
                    " Skipped link="+link	
                    );
                	continue;
                    
                }else {
                	// The key is recorded before the DAO lookups below. If one of them throws, the
                	// whole load fails with ServiceException.
                	linksInserted.add(new AgentComponentProduct(link.getAgentId(),link.getComponentId(),link.getProductId()));
                	//need to check and reset the scope/scopeId
                    if(link.getScopeId()!=null)
                    {
                    	Utility.log(MappingEntity.class, "load",
                        " The scopeId changed to null for the link= "+link	
                        );
                    	// Scope and scope id are cleared on the loaded link itself, so toXML
                    	// writes the cleared values for every link loaded here.
                    	link.setScopeId(null);
                    }
                    if(link.getScope()!=null)
                    {
                    	Utility.log(MappingEntity.class, "load",
                        " The scope changed to null for the link="+link	
                        );
                    	link.setScope(null);
                    }
                	
                	// gets the external id of the component
                    link.setComponentExtId(componentDAO.getExtId(tx, link.getComponentId()));

                    // preparation of the list of products ids
                    List productList = new ArrayList();

                    // iterates over the list of ids to find they extrenal ids
                    String path = branchDAO.getPath(tx, link.getBranchId());

                    // builds the list of identifiers for products
                    List tempProductList = buildProductList(path);

                    for (Iterator iterProductList = tempProductList.iterator(); iterProductList.hasNext(); )
                    {
                        Long currentProductId = (Long) iterProductList.next();
                        String productExtId = productDAO.getExtId(tx, currentProductId);
                        productList.add(productExtId);
                    }

                    links.put(link, productList);	
                	
                }

                
            }

        }
        catch (DAOException daoe)
        {
            Utility.error(MappingEntity.class, "load", "an error occurred: " + daoe);
            throw new ServiceException(daoe.getMessage());
        }

        Utility.exit(MappingEntity.class, "load");

    }
    /**
     * Converts the current mappings into a String that is the XML document that represents
     * the contained link objects.
     *
     * @return an XML representation of the contained mappings
     */
    public String toXML() throws ServiceException
    {
        Utility.entry(MappingEntity.class, "toXML");

        StringBuffer buffer = new StringBuffer();

        // header of the XML document
        buffer.append(getXMLHeader());

        // openTag adds no line break, so one is appended here. closeTag supplies its own.
        buffer.append(openTag(BUNDLES)).append(NEW_LINE);

        // agent id
        buffer.append(XML_SPACE_CHAR).append(openTag(AGENT_ID));
        // Written as the raw number from the last load call; it is 0 if load was never called.
        buffer.append(this.agentId);
        buffer.append(closeTag(AGENT_ID));

        Utility.log(MappingEntity.class, "toXML", "current agent id: "+this.agentId);

        // adds the bundle element
        // building the bundles field

        for (Iterator iter = links.keySet().iterator(); iter.hasNext(); )
        {
            // Bundles come out in HashMap key order, which is not the order the links were loaded.
            LinkDAO.LinkVO currentLink = (LinkDAO.LinkVO) iter.next();

            Utility.log(MappingEntity.class, "toXML", "current link: "+currentLink);
            buffer.append(XML_SPACE_CHAR).append(openTag(BUNDLE)).append(NEW_LINE);

            // adding the product ext_id
            List productExtIdsList = (List) links.get(currentLink);

            for (Iterator iterExtIdsProductList = productExtIdsList.iterator(); iterExtIdsProductList.hasNext(); )
            {
                String currentProductExtId = (String) iterExtIdsProductList.next();
                
                Utility.log(MappingEntity.class, "toXML", "current product ext_id: "+currentProductExtId);
                
                // One RELEASE_ID element per product in the branch path; an empty path gives a
                // bundle with no RELEASE_ID.
                buffer.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(openTag(RELEASE_ID));
                buffer.append(currentProductExtId);
                buffer.append(closeTag(RELEASE_ID));

            }



            buffer.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(openTag(COMPONENT)).append(NEW_LINE);
            buffer.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(openTag(COMPONENT_ID));

            // Component external id, scope and scope id are appended as returned, without passing
            // through toXMLString.
            buffer.append(currentLink.getComponentExtId());
            buffer.append(closeTag(COMPONENT_ID));


            buffer.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(openTag(COMPONENT_SCOPE));

            buffer.append(currentLink.getScope());
            buffer.append(closeTag(COMPONENT_SCOPE));

            buffer.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(openTag(COMPONENT_SCOPE_ID));

            buffer.append(currentLink.getScopeId());
            buffer.append(closeTag(COMPONENT_SCOPE_ID));

            buffer.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(closeTag(COMPONENT));

            buffer.append(XML_SPACE_CHAR).append(closeTag(BUNDLE));
        }

        // The root is closed here. Callers should not also append closeXML(), or BUNDLES would be
        // closed twice.
        buffer.append(closeTag(BUNDLES));

        Utility.exit(MappingEntity.class, "toXML");

        return buffer.toString();
    }


    /**
     * Verifies if there are links for the agent.
     *
     * @return boolean value that states if some links are present
     */
    public boolean hasLinks()
    {

        // True only after a load call that kept at least one link.
        return links.size() > 0;
    }
    
    /**
     * Key object for duplicate detection in loadTo71. It is a non-static inner class, so each
     * instance also holds a reference to its MappingEntity.
     */
    private class AgentComponentProduct{
    	  	
    	public AgentComponentProduct (long agentId,long componentId,long productId) {
    		this.agentId=agentId;
    		this.componentId=componentId;
    		this.productId=productId;
    	}

    	private long agentId;
    	private long componentId;	
    	private long productId;
    	
		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		public boolean equals(Object obj) {
		
			// Two keys are equal only when agent, component and product ids all match.
			if (obj instanceof AgentComponentProduct) {
				AgentComponentProduct agentComponentProduct = (AgentComponentProduct)obj;
				if ((agentComponentProduct.agentId)==agentId 
						&&(agentComponentProduct.componentId)==componentId
						&&(agentComponentProduct.productId)==productId)
					return true;
				else
					return false;
			}
			return false;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode() {
	        // Only agentId and componentId are hashed. Keys differing only in productId collide,
	        // but equal keys still get equal hashes, as HashSet requires. Example: agent 1,
	        // component 2 gives (17*37+1)*37+2 = 23312.
	        int hash = 17;
	        hash = 37 * hash + hashCode( agentId );
	        hash = 37 * hash + hashCode( componentId );
	        return hash;
		}
		
		/**
		 * Returns the hashcode of a <code>long</code> value.
		 * @param l a long value whose hash code has to be calculated.
		 * @return the hash code of the long value.
		 */
		private int hashCode(long l) {
		    // Folds the high 32 bits into the low ones, as Long.hashCode does. Example: 2^32+1
		    // gives (2^32+1) ^ 1 = 2^32, which casts to 0.
		    return (int)(l ^ (l >>> 32));
		}

    }
    
}
