package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.NodeDAO;
import com.ibm.license.mgmt.dao.NodeDAO.NodeVO;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * This class implements the business logic for the "Node" business object.
 * @see BO
 * @see NodeDAO
 * @see NodeDAO.NodeVO
 */
public class NodeBO extends BO 
{

  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
  

	private NodeVO nodeVO;
	
	/**
	 * Shared by all instances. The default constructor copies it as the starting tag, and
	 * resolveTag later expands it. If it is still null, resolveTag throws NullPointerException
	 * unless the node name starts with NOT_ASSIGNED_TAG.
	 */
	static private String nodeTagTemplate;
	
	/**
	 * resolveTag cuts the tag to this length. This is stricter than the 240 limit that setTag
	 * passes to subsrt.
	 */
	private static final int MAX_NODE_TAG = 80;

	
	  /** constant for the scope of search clusters */
	  public static final short ALL = 1;
	  /** constant for the scope of search clusters */
	  public static final short WITHOUT_AGENTS = 2;
	  /** constant for the scope of search clusters */
	  public static final short WITH_AGENTS = 3;
	  /** constant for the scope of search clusters */
	  public static final short WITHOUT_ASSIGNED_NODE_TAG = 4;

	/**
	 * A node name with this prefix is used as the tag verbatim, with no template expansion.
	 */
	public static final String NOT_ASSIGNED_TAG = "TLM_";
	
	public static final String INCOMPLETE = "TLM_VM_";
	/**
	 * Default constructor
	 */
	public NodeBO() {
		nodeVO = new NodeVO();
		nodeVO.setTag(nodeTagTemplate);
	}
	
	/**
	 * Private constructor for BO iteratables
	 */
	private NodeBO(NodeVO nodeVO) {
		this.nodeVO = nodeVO;
	}
	
	/**
	 * Insert node in system
	 * @throws SlmException
	 */
	public void insert() throws SlmException {
	    // The tag template must be expanded before the VO is written, so that the stored tag is
	    // final.
	    resolveTag();
		DAOFactory.getNodeDAO().insert(nodeVO);
	}
	
	/**
	 * Save node to system
	 * @throws SlmException
	 */
	public void save() throws SlmException {
	    resolveTag();
		DAOFactory.getNodeDAO().save(nodeVO);
	}
	
	/**
	 * Load object with specific OID
	 * @param oid the OID
	 * @throws SlmException
	 */
	public void load(long oid) throws SlmException {
		nodeVO = (NodeVO) DAOFactory.getNodeDAO().load(oid);
	}
	
	/**
	  * Check if node with specific hash exist in system
	  * @param hash 
	  * @return true if node exist.
	  * @throws SlmException
	  */
	public static boolean checkExistenceByHash(String hash) throws SlmException {
		return DAOFactory.getNodeDAO().checkExistenceByHash(hash);
	}
	
	/**
	  * Check if node exists in system
	  * @param name Node name
	  * @return true if node exist.
	  * @throws SlmException
	  */
	public static boolean checkExistenceByName(String name) throws SlmException {
		return DAOFactory.getNodeDAO().checkExistenceByName(name);
	}
	
	/**
	 * Find all nodes by customer id
	 * @param customerOid customer OID 
	 * @return Iteratable of node BO
	 * @throws SlmException
	 */
	public static List<NodeBO> findByCustomer(long customerOid) throws SlmException {
		List list = new ArrayList();
		for (Iterator it = DAOFactory.getNodeDAO().findByCustomer(customerOid).iterator(); it.hasNext(); ) {
			list.add(new NodeBO((NodeVO) it.next()));
		}
		return list;
	}
	
	/** 
	 * Find all nodes by customer id
	 * @param customerOid customer OID 
	 * @return Enumeration of Long node OIDs
	 * @throws SlmException
	 */
	public static Enumeration findByCustomerEnum(long customerOid) throws SlmException {
	
		Vector vector = new Vector();
		for (Iterator it = DAOFactory.getNodeDAO().findByCustomer(customerOid).iterator(); it.hasNext(); ) {
			// Returns only the OIDs, boxed as Long, not the BOs.
			vector.add(new Long(((NodeVO) it.next()).getOid()));
		}
		return vector.elements();
	}
	
	
	/** 
	 * Find node by hash (key)
	 * @param hash 
	 * @return NodeBO or null if doesn't exist
	 * @throws SlmException
	 */
	public static NodeBO findByHash(String hash) throws SlmException {

		NodeVO vo = DAOFactory.getNodeDAO().findByHash( hash );
		if ( vo == null ) return null;
		return new NodeBO( vo );
	}
	
	/**
	 * Find node by name. If more the one nodes found, prefer to return node
	 * associated with the given id
	 * @param name name of the node
	 * @param associatedAgentId agent ID to prefer
	 * @return NodeBO or null if doesn't exist
	 * @throws SlmException
	 */
	public static NodeBO findByNamePreferringSameAgent( String name, long associatedAgentId ) throws SlmException {
		NodeVO vo = DAOFactory.getNodeDAO().findByNamePrefferingSameAgent(name, associatedAgentId);
		return vo==null ? null : new NodeBO(vo);
	}

	/**
	 * Find all nodes with last managed update less than the given timestamp
	 * @param lastManagedUpdateMax max timestamp 
	 * @return list of NodeBO
	 * @throws SlmException
	 */
	public static List<NodeBO> findAllWithLastManagedUpdateLessThan(Date lastManagedUpdateMax) throws SlmException 
	{
		List<NodeVO> nodeList = DAOFactory.getNodeDAO().findAllWithLastManagedUpdateLessThan(lastManagedUpdateMax);
		List<NodeBO> nodeBOList = new ArrayList<NodeBO>(nodeList.size());
		for (NodeVO nodeVO : nodeList)
			nodeBOList.add(new NodeBO(nodeVO));
		return nodeBOList;
	}

	/**
	 * Finds the nodes of VM managers that the last merge of their manager did not update
	 * (no longer seen in the scope of the manager).
	 * @return list of NodeBO
	 * @throws SlmException
	 */
	public static List<NodeBO> findAllWithLastManagedUpdateLessThan() throws SlmException 
	{
		List<NodeVO> nodeList = DAOFactory.getNodeDAO().findAllWithLastManagedUpdateLessThan();
		List<NodeBO> nodeBOList = new ArrayList<NodeBO>(nodeList.size());
		for (NodeVO nodeVO : nodeList)
			nodeBOList.add(new NodeBO(nodeVO));
		return nodeBOList;
	}

	/**
	 * Update last managed update for node
	 * @param lastManagedUpdate timestamp for last managed update
	 * @throws SlmException
	 */	
	public void updateLastManagedUpdate(Date lastManagedUpdate) throws SlmException {
		DAOFactory.getNodeDAO().updateLastManagedUpdate(getOid(), lastManagedUpdate);
	}

	/**
	 * Update detach date for node that belongs to cluster 
	 * @param detachedAtDate date node detached from cluster
	 * @throws SlmException
	 */
	public void detachFromCluster(Date detachedAtDate) throws SlmException {
		DAOFactory.getNodeDAO().detachFromCluster(getOid(), detachedAtDate);
	}
	
	/**
	 * EDI save
	 * @param customerOid customer OID
	 * @param name node name
	 * @param hardwareManufacturer hardware manufacturer
	 * @param hardwareType hardware type
	 * @throws SlmException
	 */
	public void ediSave(long customerOid, String name, String hardwareManufacturer, String hardwareType) throws SlmException {
		// The fields are set and the tag is resolved before loadEdi, so the lookup and the
		// duplicate check below compare against the final values.
		nodeVO.setName(name);
		nodeVO.setHardwareManufacturer(hardwareManufacturer);
		nodeVO.setHardwareType(hardwareType);
		nodeVO.setCustomerOid(customerOid);
		resolveTag();
		
		// need to check if the node already exists in the given customer
		// Since both HW manufacturer and HW type may be 'null' (for Windows like nodes)
		// we need to check the Name, HW Manufacture and HW Type fields  
		NodeDAO nodeDAO = DAOFactory.getNodeDAO();
		List list = nodeDAO.loadEdi(nodeVO);
	    boolean nodeFound = false;
	    for (Iterator it = list.iterator(); it.hasNext() && !nodeFound; ) 
	    {
            NodeVO vo = (NodeVO) it.next();
            // The OID is copied before the match test, so that updateEdi below targets the matched
            // row.
            nodeVO.setOid(vo.getOid());

            // The name must match exactly. A null manufacturer or type on the incoming node
            // matches any stored value.
            if (vo.getName().equals(nodeVO.getName()) && 
                (nodeVO.getHardwareManufacturer()==null || nodeVO.getHardwareManufacturer().equals(vo.getHardwareManufacturer())) && 
                (nodeVO.getHardwareType()==null || nodeVO.getHardwareType().equals(vo.getHardwareType())))
            {

                // the node is found - we need to check the customers oid - if the same - update the node,
                // otherwise throw an exception
                nodeFound = true;
                
                // A node with the same identity under a different customer is rejected and not
                // moved.
                if (nodeVO.getCustomerOid() != vo.getCustomerOid())
                {
                	trace.jlog("ediSave", "Node " + nodeVO.getName() + " already exists on customer " + vo.getCustomerOid() + "could not import on customer " + nodeVO.getCustomerOid());
                	throw new SlmException("CODCS6006E");
                }

                // Optimization - detect a duplicated record: update the node only
                // if some of the new fields are different
                // DbUtility.optEqualsTo handles null Strings
                if (vo.getTag().equals(nodeVO.getTag()) && 
                        DbUtility.optEqualsTo(vo.getPlatform(), nodeVO.getPlatform()) &&
                        DbUtility.optEqualsTo(vo.getLocation(), nodeVO.getLocation()) &&
                        DbUtility.optEqualsTo(vo.getDescription(), nodeVO.getDescription()) &&
                        DbUtility.optEqualsTo(vo.getHardwareModel(), nodeVO.getHardwareModel()))
                {
                	// The break leaves nodeFound true, so nothing is inserted either.
                	trace.jlog("ediSave", "Skipping object");
                	// Detected a duplicate with no change in fields - skip this update block
                	break;
                }

                trace.jlog("ediSave", "Updating object");

                nodeDAO.updateEdi(nodeVO);
                break;
            }
	    }
	    
	    
		if (!nodeFound)
		{
		    // The hash is built from the name alone only when both manufacturer and type are null.
		    // Otherwise calculateNodeKey decides, and it also falls back to the name alone when
		    // only the type is null.
		    if ((nodeVO.getHardwareManufacturer() == null) && (nodeVO.getHardwareType() == null)) {
		        // nodes without HW manufacturer and type are hashed by name only
		        nodeVO.setHash(SlmUtility.generateHash(name));
		    } else {
		        nodeVO.setHash(SlmUtility.generateHash(calculateNodeKey(nodeVO.getName(), nodeVO.getHardwareManufacturer(), nodeVO.getHardwareType(), nodeVO.getHardwareModel())));
		    }
			// The creation time is set only on insert; updates keep the stored one.
			nodeVO.setCreationTime(new Date());
			nodeDAO.insertEdi(nodeVO);
		}
	}
	
	/**
	 * Expands the %MODEL, %TYPE, %VENDOR, %NAME and %ID placeholders in the current tag. The name
	 * must not be null.
	 */
	private void resolveTag()
	{
		String model, manu, type;
		// Nulls become "" because String.replace throws NullPointerException on a null
		// replacement.
		model = nodeVO.getHardwareModel() == null ? "" : nodeVO.getHardwareModel();
		manu  = nodeVO.getHardwareManufacturer() == null ? "" : nodeVO.getHardwareManufacturer();
		type  = nodeVO.getHardwareType() == null ? "" : nodeVO.getHardwareType();
		String srcName = nodeVO.getName();
		String resolvedTag;
		String nodeTag;
		if (srcName.startsWith(NOT_ASSIGNED_TAG)){
			resolvedTag = srcName;
		}else{
			// Only the template is upper-cased, so placeholders match whatever their case in the
			// template, while the substituted values keep their case. Locale.US keeps the case
			// mapping independent of the default locale. Example: template "%vendor-%name" with
			// vendor "acme" and name "srv1" gives "acme-srv1". %ID uses whatever OID the VO holds
			// at this point.
			nodeTag = nodeVO.getTag().toUpperCase(Locale.US).replace(
															  "%MODEL", model).replace(
															  "%TYPE",  type).replace(
															  "%VENDOR",manu).replace(
															  "%NAME",  srcName).replace(
															  "%ID",	Long.toString(nodeVO.getOid()));
			resolvedTag = nodeTag;
			// When the template expands to nothing, the tag falls back to "vendor type name". The
			// trim below removes the leading spaces left by empty parts: "", "x86", "n1" gives
			// "x86 n1".
			if (resolvedTag.equals(""))
				resolvedTag = manu + " " + type + " " + srcName;
		}
		
		resolvedTag = resolvedTag.trim();
		// Tags longer than MAX_NODE_TAG are cut to the first 80 characters.
		if (resolvedTag.length() > MAX_NODE_TAG){
			nodeVO.setTag(resolvedTag.substring(0, MAX_NODE_TAG));			
		}else{
			nodeVO.setTag(resolvedTag);						
		}
		
		return ;
	}

		
	/**
	 * This is the same key that ediSave hashes for nodes that have hardware data.
	 */
	public String getNodePart()
	{
		return calculateNodeKey(nodeVO.getName(), nodeVO.getHardwareManufacturer(), nodeVO.getHardwareType(), getHardwareModel());
	}
    
    public void insertNodeStaticId(long nodeStaticId) throws SlmException {
      resolveTag();
      DAOFactory.getNodeDAO().insertNodeStaticId(nodeStaticId, nodeVO);  
    }
    
    /**
     * The hardware model does not take part in the key. Example: ("node1", "IBM", "9117", any)
     * gives "IBM|9117|node1"; a null type gives "node1" even when a manufacturer is set.
     */
    public static String calculateNodeKey(String name, String hardwareManufacturer, String hardwareType, String hardwareModel) {
        if (hardwareType == null) {
            return name;
        } else {
            final char separator = '|';
            return hardwareManufacturer + separator + hardwareType + separator + name;
        }
    }
    
    /**
	 * Find all nodes attached to cluster
	 * @param clusterOid cluster OID
     * @param customerOid customer OID
	 * @return Iteratable of node BO
	 * @throws SlmException
	 */
	public static List<NodeBO> findAllAttachedToCluster(long clusterOid, long customerOid) throws SlmException {
		List nodes = DAOFactory.getNodeDAO().findAllAttachedToCluster(clusterOid, customerOid);
		List result = new LinkedList();
		for (Iterator nodeIt = nodes.iterator(); nodeIt.hasNext();) {
			result.add( new NodeBO( (NodeVO) nodeIt.next() ) );
		}
		return result;
	}


/**
	 * find the node's (unassigned) processor dao OID
	 */
	public Long getProcessorId() throws SlmException {
			Long id =  DAOFactory.getNodeDAO().findProcessorId(nodeVO.getOid());
			return id;
	}
/**
	 * check whether the node's TAG is incomplete
	 */
	public static boolean tagIncomplete(String tag) {
			// The tag must not be null.
			return tag.startsWith(INCOMPLETE);
	}
	
	public long getCustomerOid() {
		return nodeVO.getCustomerOid();
	}

	public String getDescription() {
		return nodeVO.getDescription();
	}

	public String getHardwareManufacturer() {
		return nodeVO.getHardwareManufacturer();
	}

	public String getHardwareModel() {
		return nodeVO.getHardwareModel();
	}

	public String getHardwareType() {
		return nodeVO.getHardwareType();
	}

	public String getHash() {
		return nodeVO.getHash();
	}

	public Date getLastModified() {
		return nodeVO.getLastModified();
	}

	public String getLocation() {
		return nodeVO.getLocation();
	}

	public String getName() {
		return nodeVO.getName();
	}

	public long getOid() {
		return nodeVO.getOid();
	}

	public String getPlatform() {
		return nodeVO.getPlatform();
	}

	public Date getPluginTime() {
		return nodeVO.getPluginTime();
	}
	
    public Date getCreationTime() {
        return nodeVO.getCreationTime();
    }


	public String getTag() {
		return nodeVO.getTag();
	}
	
	public String getAgentName() {
		return nodeVO.getAgentName();
	}
	
	
	public long getAgentId() {
		return nodeVO.getAgentId();
	}
	

	public void setCustomerOid(long customerOid) {
		nodeVO.setCustomerOid(customerOid);
	}

	public void setDescription(String description) {
		nodeVO.setDescription(subsrt(description, 240));
	}

	public void setHardwareManufacturer(String hardwareManufacturer) {
		nodeVO.setHardwareManufacturer(subsrt(hardwareManufacturer, 31));
	}

	public void setHardwareModel(String hardwareModel) {
		nodeVO.setHardwareModel(subsrt(hardwareModel, 63));
	}

	public void setHardwareType(String hardwareType) {
		nodeVO.setHardwareType(subsrt(hardwareType, 31));
	}

	public void setHash(String hash) {
		nodeVO.setHash(subsrt(hash, 24));
	}


	public void setLocation(String location) {
		nodeVO.setLocation(subsrt(location, 240));
	}

	public void setName(String name) {
		nodeVO.setName(subsrt(name, 192));
	}

	public void setPlatform(String platform) {
		nodeVO.setPlatform(subsrt(platform, 20));
	}

	public void setPluginTime(Date pluginTime) {
		nodeVO.setPluginTime(pluginTime);
	}
	
    public void setCreationTime(Date creationTime) {
        nodeVO.setCreationTime(creationTime);
    }


	public void setTag(String tag) {
		this.nodeVO.setTag(subsrt(tag,240));
	}
	
	public Date getLastManagedUpdate() {return nodeVO.getLastManagedUpdate();}
	
	public void setVmManagerId(Long vmManagerId) {
	    nodeVO.setVmManagerId( vmManagerId );
	}
	
	public Long getVmManagerId() {return nodeVO.getVmManagerId();}
	
	public String toString() {
		return nodeVO.toString();
	}

	/**
	 * @param nodeTagTemplate string to be used as node tag
	 */
	public static void setNodeTagTemplate(String nodeTagTemplate) {
		NodeBO.nodeTagTemplate = nodeTagTemplate;
	}

	/**
	 * @return string to be used as node tag
	 */
	public static String getNodeTagTemplate() {
		return nodeTagTemplate;
	}

}
