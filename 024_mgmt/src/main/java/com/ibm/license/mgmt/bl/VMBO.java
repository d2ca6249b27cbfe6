package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AgentPartialVmDAO;
import com.ibm.license.mgmt.dao.AgentVmRelDAO;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ExcludedTargetsDAO;
import com.ibm.license.mgmt.dao.TopologyLateDataDAO;
import com.ibm.license.mgmt.dao.VMDAO;
import com.ibm.license.mgmt.dao.constants.VMType;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Business object for table VM
 * 
 */
public class VMBO extends BO {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "
			+ "All rights reserved.";

	private VMDAO.VMVO vo;

	private static TraceHandler.TraceFeeder staticTrace = new TraceHandler.TraceFeeder(VMBO.class);

	/**
	 * Mobility values for session links; NO_MOBILITY and the two excluded values share this value
	 * space.
	 */
	public static final short IS_RUNNING_LAYER = 1;

	public static final short NO_RUNNING_LAYER = 0;

	public static final short IS_COMPLETE = 1;

	public static final short NO_MOBILITY = 0;

	/**
	 * Values for the standalone argument.
	 */
	public static final boolean STANDALONE_AGENT = true;

	public static final boolean NORMAL_AGENT = false;
	
	public static final short SOURCE_EXCLUDED = 1;
	
	public static final short TARGET_EXCLUDED = 2;
	
    /**
     * Any prefix is allowed. Group 1 holds eight space-separated lowercase hex bytes, a dash, then
     * eight more. This is the form produced by transformManagerUUID.
     */
    public final static String AGENT_VM_UUID_REGEX = ".*([0-9a-f]{2} [0-9a-f]{2} [0-9a-f]{2} [0-9a-f]{2} [0-9a-f]{2} [0-9a-f]{2} [0-9a-f]{2} [0-9a-f]{2}\\-[0-9a-f]{2} [0-9a-f]{2} [0-9a-f]{2} [0-9a-f]{2} [0-9a-f]{2} [0-9a-f]{2} [0-9a-f]{2} [0-9a-f]{2})";
    
    /**
     * Matches a lowercase 8-4-4-4-12 hex UUID, one group per byte (16 groups). Uppercase hex does
     * not match.
     */
    public final static String MANAGER_VM_UUID_REGEX = "([0-9a-f]{2})([0-9a-f]{2})([0-9a-f]{2})([0-9a-f]{2})\\-([0-9a-f]{2})([0-9a-f]{2})\\-([0-9a-f]{2})([0-9a-f]{2})\\-([0-9a-f]{2})([0-9a-f]{2})\\-([0-9a-f]{2})([0-9a-f]{2})([0-9a-f]{2})([0-9a-f]{2})([0-9a-f]{2})([0-9a-f]{2})";

	/**
	 * no arg constructor
	 */
	public VMBO() {
		this.vo = new VMDAO.VMVO();
	}

	/**
	 * Private constructor
	 */
	private VMBO(VMDAO.VMVO vo) {
		// The given VO is wrapped without copying, so changes made through this object reach the
		// caller's VO.
		this.vo = vo;
	}

	/**
	 * Delete object from DB.
	 * @throws SlmException
	 */
	public void delete() throws SlmException {
		VMDAO dao = DAOFactory.getVMDAO();
		dao.delete(vo);
	}

	/**
	 * Save object to the DB.
	 * @throws SlmException
	 */
	public void save() throws SlmException {
		DAOFactory.getVMDAO().save(vo);
	}

	/**
	 * Load the object from the DB.
	 * 
	 * @param oid
	 *            -primary key
	 * @return object with specified oid
	 */
	public static VMBO findByID(Long oid) throws SlmException {

		staticTrace.debug("findByID" + "(" + oid + ")");

		VMDAO.VMVO vo = null;
		// A null oid throws SlmException with an empty message.
		if (oid == null)
			throw new SlmException("");

		VMDAO vmdao = DAOFactory.getVMDAO();
		vo = (VMDAO.VMVO) vmdao.load(oid);
		VMBO vmbo = new VMBO();
		vmbo.vo = vo;

		return vmbo;
	}

	/**
	 * This method check consistence of Node and layer information sent by the
	 * agent
	 * 
	 * @param layers
	 *            Layers that describe a Virtual Machine hierarchy. The first in
	 *            this list is the one with type node
	 * @param nodeName
	 *            Node name of the corresponding subnode
	 * @param agentOid
	 *            OID of the Agent that is sending the layers information (it
	 *            should be the first but somtimes is not )
	 * @param sampleDate
	 *            Sample date of the session between agent and server
	 * @throws SlmException
	 *             if the consistence cannot be holded
	 */
	public static void checkConsistenceData(List<VMBO> layers, String nodeName,
			long agentOid, Long sampleDate) throws SlmException {

		// Check for node layer
		VMDAO.VMVO nodeLayer = layers.get(0).vo;
		

		// Type 0 marks the node layer, which must come first. layers must not be empty.
		if (nodeLayer.getType() != VMType.NODE) {

			// The agent has send wrong information here !!!
			staticTrace
					.jlog("checkConsistenceData",
							"The Agent has sent a hierarchy with a wrong order");
			staticTrace.jlog("checkConsistenceData", layers.toString());
			throw new SlmException("CODDB3013E");

		} else if (!nodeName.equals(nodeLayer.getLayerName())) {

			// The agent has sent a node name different from its real name
			// It is not a big issue because I can save also with a different
			// name
			staticTrace
					.jlog("checkConsistenceData",
							"The Agent has sent a Node name different from the first layer "
									+ "name");
			staticTrace.jlog("checkConsistenceData", layers.toString());

		}

		// Now search the node using the hash (but if not found using the name).
		// Load the old node layer
		String nodeHash = nodeLayer.getLayerHash();
		NodeBO nodeBO = NodeBO.findByHash(nodeHash);
		if (nodeBO == null) {
			
            // try to find by node name
			nodeBO = NodeBO.findByNamePreferringSameAgent(nodeLayer.getLayerName(), agentOid);
			if(nodeBO == null){
                
				//need to check if the node isn't managed by the manager
				boolean managed = false;
				// A node that is missing while its agent is managed by the manager is an error.
				// Only unmanaged agents create nodes here.
				AgentBO agent = AgentBO.findByID(agentOid);
				managed = agent.isManagedByManager();
				if( managed ) {
					// If was managed, we shoudn't be in this situation
					throw new SlmException("CODDB2002E");
				}
								
				// if node not found, try to save a new one
				// insert node into db
				nodeBO = new NodeBO();
				nodeBO.setName( nodeLayer.getLayerName() );
			    nodeBO.setHash( nodeLayer.getLayerHash() );
				nodeBO.setCustomerOid( agent.getCustomerOid() );
				// sampleDate must not be null on this path. Plugin time and creation time are both
				// set to the sample date.
				nodeBO.setPluginTime(new Date(sampleDate.longValue()));
				nodeBO.setCreationTime(nodeBO.getPluginTime());
			    nodeBO.save();    
				staticTrace
                    .jlog("checkConsistenceData",
	                    "The node " + nodeBO.getName() + " was added to DB.");

			} else {
				// Node part of the hash are equals and node name are equals but
				// hash are different.
				// It means that something is different in the part of the hash between
				// the hash of the agent and the hash of the older node in the DB.
				// We need to update that part
				String 	nodeKey = nodeBO.getNodePart();
				// The node was found by name but not by hash, so the incoming layer hashes are
				// rebuilt from the stored node key. This lets them match the hashes already stored
				// for that node.
				reCalculateHashForIncomingVm( nodeKey  ,  layers);
			} 
		}
		// Only the first layer gets the node oid. insertVMTotal reads it from there.
		layers.get(0).vo.setNodeOid(nodeBO.getOid());
	}

	/**
	 * With no agent or sample date, layers are stored but no agent session is linked, and the
	 * excluded list is dropped.
	 */
	public static void insertVMTotal(VMBO... layers) throws SlmException {
		insertVMTotal(Arrays.asList(layers), null, null, NO_MOBILITY,
				NORMAL_AGENT);
	}

	/**
	 * This method insert the new layers in the total VM database structure.
	 * 
	 * @param layers
	 *            Layers that describe a Virtual Machine hierarchy. The first in
	 *            this list is the one with type node
	 * @param agentOid
	 * 			  Id of agent sending topology
	 * @param sampleDate
	 * 			  Agent scan date and time
     * @param mobility
	 * 		      Initial mobility of OS instance
     * @param standalone
	 *            It shows if the agent is a standalone agent.
	 * @throws SlmException
	 * 			  In caso of errors in inserting or retrieving data on the DB
	 * 
	 * @return  List of OID's of OS instances excluded because of mobility
	 */
	public static List<Long> insertVMTotal(List<VMBO> layers, Long agentOid, Long sampleDate, 
			short mobility, boolean standalone) throws SlmException {

		VMDAO vmDAO = DAOFactory.getVMDAO();

        List<Long> excludedLayers = new LinkedList<Long>();
		VMBO firstLayer = layers.get(0);
		// Load the old node layer
		long nodeId = -1;
		Long clusterId = null;
		short depth = 0;
		// if the first layer is a vm layer
		if (firstLayer.getDepth() == -1) {
			clusterId = firstLayer.getNodeOid();
			if (layers.size() > 1)
				nodeId = layers.get(1).getNodeOid();
			depth = -1;
		} else if (firstLayer.getDepth() == 0) {
			nodeId = firstLayer.getNodeOid();
		}

		// the old levels of hierarchy for the given node
		Map<String, VMDAO.VMVO> hierarchyStored = vmDAO.loadExistentHierarchy(nodeId);
		// the new levels of hierarchy
		Map<String, VMDAO.VMVO> hierarchyReceived = new HashMap<String, VMDAO.VMVO>();

		// the id of the parent layer, is an estimation, because I don't know if
		// this level already exists
		Long parentId = null;
		long VMid = 0;
		// for every layer in this set
		for (VMBO layerBO : layers) {
			VMDAO.VMVO layer = layerBO.vo;

			// if this hash is already received in this hierarchy, don't do
			// anything and set the VMid value equals to the oid of this layer
			// passed previously
			if (hierarchyReceived.containsKey(layer.getLayerHash())) {
				VMDAO.VMVO vmLayer = hierarchyReceived.get(layer.getLayerHash());
				VMid = vmLayer.getOid();
				depth = vmLayer.getDepth();
			}
			// else if this hash is new
			else if (!hierarchyStored.containsKey(layer.getLayerHash())) {

				staticTrace.jtrace("insertVMTotal()", "VM layer with hash "
						+ layer.getLayerHash() + " NOT YET stored");

				VMDAO.VMVO vm = null;

				// For layers of type 5, reuse a layer already stored with this hash
				if (layer.getType() == VMType.CLUSTER) {
					List<VMDAO.VMVO> list = vmDAO.findByHashes(Arrays
							.asList(new String[] { layer.getLayerHash() }));
					if (!list.isEmpty())
						vm = list.get(0);
				}

				if (vm == null) {
					// The parent is null for the top layer: depth -1, or depth 0 when there is no
					// cluster. Otherwise the parent is the layer handled just before. parentId is
					// only null on the first pass, and the first pass always gets a null parent,
					// so the unboxing does not meet null.
					vm = new VMDAO.VMVO(0L, layer.getLayerName(), layer
							.getLayerHash(),
							depth == -1 ? clusterId : nodeId,
							depth == -1 ? null : (depth == 0 && clusterId == null) ? null
									: new Long(parentId), layer.getType(),
							depth, clusterId != null ? clusterId : nodeId,
							layer.getLayerHashByAgent());
					vmDAO.insert(vm);
				}
				VMid = vm.getOid();
				hierarchyStored.put(vm.getLayerHash(), vm);
				hierarchyReceived.put(vm.getLayerHash(), vm);
			}
			// else if it isn't already received and it is also already stored
			else {

				staticTrace.jtrace("insertVMTotal()", "VM layer with hash "
						+ layer.getLayerHash() + " ALREADY stored");

				// get the vm depth and oid and check if the parent is still the
				// same
				VMDAO.VMVO vmLayer = hierarchyStored.get(layer.getLayerHash());
				VMid = vmLayer.getOid();
				// A stored layer is moved if it has no parent where one is now expected, or a
				// parent other than the previous layer, or a different depth.
				if ((vmLayer.getVmParentOid() == null && ((clusterId != null && depth != -1) || (clusterId == null && depth != 0)))
						|| (vmLayer.getVmParentOid() != null && !vmLayer
								.getVmParentOid().equals(parentId))
						|| vmLayer.getDepth() != depth) {
					staticTrace
							.jtrace(
									"insertVMTotal()",
									"The topology has changed : move the VM = "
											+ VMid
											+ " from old parentId = "
											+ vmLayer.getVmParentOid()
											+ " to the new parentId = "
											+ parentId);
					vmLayer
							.setVmParentOid(depth == -1 ? null
									: (depth == 0 && clusterId == null) ? null
											: new Long(parentId));
					vmLayer.setDepth(depth);
					vmDAO.update(vmLayer);
				}
				hierarchyReceived.put(vmLayer.getLayerHash(), vmLayer);
			}

			// The oid of this layer becomes the parent of the next layer.
			parentId = VMid;
			// set the link with the agent only for the running layer
			if (agentOid != null && sampleDate != null & layer.isRun()) {
				// load and update if necessary with the id of the layer to
				// which the server is now linked
				excludedLayers = updateFirstLevelLayerSession(agentOid,
						VMid, sampleDate, null, mobility, standalone);

				// close the partial link with the agent
				closePartialVMLink(agentOid, sampleDate, standalone);
			}
			// Partial links waiting on this hash are turned into full links to the layer. This
			// runs for every layer, running or not.
			resolvePartialVM(layer.getLayerHash(), VMid, standalone);
			depth++;
		}

        return excludedLayers;
	}

	/**
	 * Stores the VM layer that a VM manager reports for a guest, below the node layer of its host
	 * (stored by the host merge with its cluster layer), and links the agent on the guest to it
	 * from the scan time on. The agent's open link to its old layer is closed at that time.
	 * 
	 * @param agentOid
	 *            Id of the agent installed on the guest
	 * @param scanTime
	 *            Time of the VM manager scan (start of the new link)
	 * @param oldVmLayer
	 *            Layer the agent is linked to now
	 * @param newVmLayer
	 *            Layer of the guest built from the VM manager data
	 * @param nodeLayer
	 *            Layer of the host node
	 * @throws SlmException
	 *             In case of errors in inserting or retrieving data on the DB
	 */
	public static void insertVMForVmMangers(long agentOid, long scanTime,
			VMBO oldVmLayer, VMBO newVmLayer, VMBO nodeLayer) throws SlmException {

		VMDAO vmDAO = DAOFactory.getVMDAO();
		Map<String, VMDAO.VMVO> hierarchyStored = vmDAO.loadExistentHierarchy(nodeLayer.getNodeOid());
		VMDAO.VMVO parent = hierarchyStored.get(nodeLayer.getLayerHash());
		if (parent == null) {
			// the node layer is not stored yet: store both layers as for an agent topology
			insertVMTotal(Arrays.asList(nodeLayer, newVmLayer), agentOid, scanTime,
					NO_MOBILITY, NORMAL_AGENT);
			return;
		}

		short depth = (short) (parent.getDepth() + 1);
		VMDAO.VMVO vm = hierarchyStored.get(newVmLayer.getLayerHash());
		if (vm == null) {
			vm = new VMDAO.VMVO(0L, newVmLayer.getLayerName(), newVmLayer.getLayerHash(),
					parent.getNodeOid(), Long.valueOf(parent.getOid()), newVmLayer.getType(),
					depth, newVmLayer.getChargedId(), newVmLayer.getLayerHashByAgent());
			vmDAO.insert(vm);
		} else if (!Long.valueOf(parent.getOid()).equals(vm.getVmParentOid())
				|| vm.getDepth() != depth) {
			// the guest moved below this node
			vm.setVmParentOid(Long.valueOf(parent.getOid()));
			vm.setDepth(depth);
			vmDAO.update(vm);
		}

		staticTrace.jtrace("insertVMForVmMangers()", "Agent " + agentOid
				+ " moves from VM layer " + oldVmLayer.getLayerName() + " ("
				+ oldVmLayer.getLayerHash() + ") to VM layer " + vm.getLayerName()
				+ " (" + vm.getLayerHash() + ")");

		updateFirstLevelLayerSession(agentOid, vm.getOid(), scanTime, null,
				NO_MOBILITY, NORMAL_AGENT);
		closePartialVMLink(agentOid, scanTime, NORMAL_AGENT);
		resolvePartialVM(vm.getLayerHash(), vm.getOid(), NORMAL_AGENT);
	}

	/**
	 * layers needs at least two entries; only the second one is looked up, inside the first one's
	 * node hierarchy. If its hash is unknown, the agent gets a partial link by hash and its full
	 * link is closed. Otherwise it works the other way round.
	 */
	public static void insertVMPartial(List<VMBO> layers, long agentOid,
			long sampleDate, boolean standalone) throws SlmException {

		VMDAO vmDAO = DAOFactory.getVMDAO();

		VMDAO.VMVO layer = layers.get(0).vo;

		// Load the old node layer
		long nodeId = layer.getNodeOid();

		// load the hierarchy already stored for the node
		Map<String, VMDAO.VMVO> hierarchyStored = vmDAO.loadExistentHierarchy(nodeId);

		layer = layers.get(1).vo;
		if (!hierarchyStored.containsKey(layer.getLayerHash())) {

			staticTrace.jtrace("insert", "Topology incomplete and no hash"
					+ " found for agent " + agentOid);

			updatePartialFirstLevelLayerSession(agentOid, layer.getLayerHash(),
					sampleDate, standalone);

			closeVMLink(agentOid, sampleDate, standalone);
		} else {

			staticTrace.jtrace("insert", "VM layer with hash "
					+ layer.getLayerHash() + " ALREADY stored");

			// get the oid of the stored vm
			long VMid = hierarchyStored.get(layer.getLayerHash()).getOid();

			updateFirstLevelLayerSession(agentOid, VMid, sampleDate, null,
					NO_MOBILITY, standalone);

			// close the partial link with the agent
			closePartialVMLink(agentOid, sampleDate, standalone);
		}
	}

	/**
	 * This method is used to exclude from aggregation a set of layers
	 * 
	 * @param layers
	 *            Layers that describe a Virtual Machine hierarchy. The first in
	 *            this list is the one with type node
	 * @param excludedLayer
	 * 				  VMBO of a layer to be excluded
	 * @param agentOid
	 * 			  Id of agent sending topology
	 * @param sampleDate
	 * 			  Agent scan date and time
	 * @throws SlmException
	 * 			  In caso of errors in inserting or retrieving data on the DB
	 */
	public static void excludeVmLayers(List<VMBO> layers, VMBO excludedLayer,
			long agentOid, Date sampleDate) throws SlmException {
		
        VMDAO vmDAO = DAOFactory.getVMDAO();

        AgentVmRelDAO agtVmRelDAO = DAOFactory.getAgentVmRelDAO();

        ExcludedTargetsDAO excludedTargetsDAO = DAOFactory.getExcludedTargetsDAO();
        
        //has a layer of the hierarchy already been found excluded?
        boolean vmExcluded = false;        
        
        //was a layer queued for exclusion with no excluded layer above it?
        boolean exclusionFlag = false;
        
        List<String> toExclude = new ArrayList<String>();
        
		// Once a layer is found excluded, every later layer is queued too, but only while the
		// agent has at least two relations on that day. The layer equal to excludedLayer is always
		// queued. The && pairs bind before the ||.
		for( int i = 0; i < layers.size(); i++ )
		{            
            VMDAO.VMVO layer = layers.get(i).vo;

            if( excludedTargetsDAO.checkVmExclusion(layer.getLayerHash(),
            		sampleDate) == true )
            {
            	vmExcluded = true;
            }
            else if( (vmExcluded) && 
                (agtVmRelDAO.countNumberOfRelationForADay(agentOid, sampleDate) >= 2) ||
			(excludedLayer != null) && (excludedLayer.getLayerHash().equals(layer.getLayerHash())) )
            {
            	toExclude.add(layer.getLayerHash());
            	if (vmExcluded == false)
            	{
            		// The flag is set when excludedLayer was queued before any excluded layer was
            		// met, so it is not queued a second time below.
            		exclusionFlag = true;
            	}
            }
        }
                
		if (excludedLayer != null)
		{
	        if ((exclusionFlag == false) && (excludedTargetsDAO.checkVmExclusion
	        		(excludedLayer.getLayerHash(), sampleDate) == false))
	        {
	        	toExclude.add(excludedLayer.getLayerHash());
	        }
	        
	        // Children of excludedLayer that are not yet excluded are excluded for maintenance as
	        // well.
	        List<VMDAO.VMVO> childrenToExclude = vmDAO.findChildrenByHashes(excludedLayer.getLayerHash());
	        List<VMDAO.VMVO> voList = new ArrayList<VMDAO.VMVO>();
	        for( int i = 0; i < childrenToExclude.size(); i++ )
			{          
	            VMDAO.VMVO vo = childrenToExclude.get(i);
	            if (excludedTargetsDAO.checkVmExclusion(vo.getLayerHash(),
	            		sampleDate) == false)
	            {
	                voList.add(vo);
	            }
	        }
	        if (voList.size() > 0)
	        {
	        	excludedTargetsDAO.excludeVmLayers(voList, sampleDate,
	        			ExclusionReason.maintenance);
	        }
		}
        if (toExclude.size() > 0)
        {
            List<VMDAO.VMVO> voList = vmDAO.findByHashes(toExclude);
        	excludedTargetsDAO.excludeVmLayers(voList, sampleDate,
        			ExclusionReason.maintenance);
        }
	}
	
	public static String getLayerHashByAgentId(long agentOid) throws SlmException
	{
		VMDAO dao = DAOFactory.getVMDAO();
		VMDAO.VMVO vo = dao.getVMByAgentId(agentOid);		
		return vo == null ? null : vo.getLayerHash();		
	}
	
    public static VMBO getVMByScanTimeForGivenAgent(long agentOid, Date date) 
		throws SlmException
	{
		VMDAO.VMVO vo = null;
		
		VMDAO dao = DAOFactory.getVMDAO();
		vo = dao.getVMByScanTimeForGivenAgent(agentOid, date);		
		return vo == null ? null : new VMBO(vo);		
	}
    
	/**
	 * Return the bottom layer (layer linked with the agent) for given agent. 
	 * 
	 * @param agentOid
	 * @return the bottom layer linked with the agent
	 * @throws SlmException
	 */
	public static VMBO getLayerByAgentId(long agentOid) throws SlmException
	{
		VMDAO.VMVO vo = null;
		
		VMDAO dao = DAOFactory.getVMDAO();
		vo = dao.getVMByAgentId(agentOid);		
		return vo == null ? null : new VMBO(vo);		
	}

    /**
     * It gets the list of vm with the same node and it recalculates the
     * vm/layer hash for each of them
     * 
     * @param nodeId
     *            Node id of the vm information
     * 
     * @param nodePart
     *            Node Part need to merge with the vm/layer part to create the
     *            vm/layer hash
     * @throws SlmException
     */
    public static void updateVmHash(Long nodeId, String nodePart)
            throws SlmException {

    	// Every layer of the node is rehashed from nodePart plus its root-to-layer path, and all
    	// layers are written back in one call.
    	VMDAO dao = DAOFactory.getVMDAO();
        // get the map of vm for the given node id
        Map<Long, VMDAO.VMVO> vmMap = dao.loadExistentHierarchyUpdateMode(nodeId);
        
        List<DAO.PersistentVO> vmList = calculateLayerPart(vmMap, nodePart);

        dao.updateAll(vmList);
    }

    /**
     * Calculate layer part and get hash of each layer for the given list
     * 
     * @param layers
     * @param node
     */
    public static void calculateLayerHashes(List<VMBO> layers, NodeBO node) {
        String layerHash = null;
        // A type 0 layer takes the node hash and restarts the chain. Every other layer appends its
        // separator and name and hashes the whole chain. With node part P and layers [node, A, B],
        // A gets hash(P+sep(A)+"A") and B gets hash(P+sep(A)+"A"+sep(B)+"B").
        String layerPart = node.getNodePart();
        
        for (VMBO vm : layers) {

            if (vm.getType() == VMType.NODE) {
                vm.setLayerHash(node.getHash());
                layerPart = node.getNodePart();
            } else {
                layerPart += VMType.getCharSeparator(vm.getType())
                        + vm.getLayerName();
                layerHash = SlmUtility.generateHash(layerPart);
                vm.setLayerHash(layerHash);
            }

        }
    }

    /**
	 * Calculate layer part and get hash of each layer for the given list
	 * 
	 * @param layers
	 * @param node
	 */
	public static void calculateLayerHashesForHPHost(List<VMBO> layers,
			NodeBO node) {
		String layerHash = null;
		String layerPart = null;
		// Unlike calculateLayerHashes, each layer is hashed from the node part plus its own
		// separator and name only. Layers with the same type and name under one node therefore get
		// the same hash at any depth.
		for (VMBO vm : layers) {

			if (vm.getType() == VMType.NODE) {
				vm.setLayerHash(node.getHash());
			} else {
				layerPart = node.getNodePart()
						+ VMType.getCharSeparator(vm.getType())
						+ vm.getLayerName();
				layerHash = SlmUtility.generateHash(layerPart);
				vm.setLayerHash(layerHash);
			}

		}
	}

	/**
	 * It finds the last hierarchies of vms linked to the agents from the date
	 * passed. If no date is specified it gets only the vms without children
	 * with the related parents
	 * 
	 * @param agentId
	 *            Id of the agent to get the information
	 * @param previousDate
	 *            Limit date to get agents date higher than the limit or 'null'
	 *            to get only the agents without children
	 * @return List of VM filtered by the date limit or 'null'
	 * @throws SlmException
	 *             in case of errors in retrieving data from DB
	 */
	public static List<VMBO> findHierarchyForAgent(long agentId, Date previousDate)
			throws SlmException {

		List<VMDAO.VMVO> vos = DAOFactory.getVMDAO().findHierarchyForAgent(agentId,
				previousDate);

		List<VMBO> bos = new ArrayList<VMBO>(vos.size());
		for (VMDAO.VMVO vo : vos) {
			bos.add(new VMBO(vo));
		}
		return bos;
	}

	
    /**
     * Function load previous known hierarchy of layers with the given node oid 
     * 
     * @param nodeOid
     *            OID of the Node (or cluster if the node is a VM)
     * @return the map of layer 
     * @throws SlmException
     *             in case of errors in retrieving data from DB
     */
    public static Map<String, VMBO> loadExistentHierarchy(long nodeOid)
            throws SlmException {

    	Map<String, VMDAO.VMVO> vos = 
			DAOFactory.getVMDAO().loadExistentHierarchy(nodeOid);

        Map<String, VMBO> bos = new HashMap<String, VMBO>(vos.size());
    	for (String layerHash :vos.keySet())
        {
    		bos.put(layerHash, new VMBO(vos.get(layerHash)));
        }
        return bos;
    }

    
	/**
	 * Function load VM with specific layer hash and agent id.
	 * 
	 * @param layerHash
	 *            Hash of the layer to search for
	 * @param agentId
	 *            Id of the agent
	 * @return Filled VMObject if it exists null otherwise
	 */
	public static VMBO findByAgentLayerHashAgentId(String layerHash, long agentId)
	throws SlmException {
		
		VMBO bo = null;			
		VMDAO.VMVO vo = 
			DAOFactory.getVMDAO().findByAgentLayerHashAgentId(layerHash, agentId);
		if (vo != null)
		{
			bo = new VMBO(vo);
		}	
		return bo;
	}
	
	/**
	 * Function load VM with specific layer name and related node id.
	 * 
	 * @param layerName
	 *            Name of the VM layer to search for
     * @param nodeId
     *            Id of the related Node
	 * @return Filled VMObject if it exists, null otherwise
	 */
	public static VMBO findByNameAndNode(String layerName, long nodeId)
	throws SlmException {
		
		VMBO bo = null;			
		VMDAO.VMVO vo = 
			DAOFactory.getVMDAO().findByNameAndNode(layerName, nodeId);
		if (vo != null)
		{
			bo = new VMBO(vo);
		}	
		return bo;
	}
	
	/**
	 * Function load the VM linked with the hash passed.
	 * 
	 * @param hashes
	 *            List of the hashes to search for
	 * @return List<VMBO> containing the VMBO objects filled
	 */
	public static List<VMBO> findByHashes(String... hashes) throws SlmException {

		List<VMDAO.VMVO> vos = DAOFactory.getVMDAO().findByHashes(
				Arrays.asList(hashes));

		List<VMBO> bos = new ArrayList<VMBO>(vos.size());
		for (VMDAO.VMVO vo : vos) {
			bos.add(new VMBO(vo));
		}
		return bos;
	}
	
	/**
	 * Function load VM with specific layer name and type.
	 * 
	 * @param layerName
	 *            Name of the VM layer to search for
     * @param type
     *            Type of the layer
	 * @return Filled VMObject if it exists, null otherwise
	 */
	public static VMBO findByNameAndType(String layerName, short type)
	throws SlmException {
		
		VMBO bo = null;			
		VMDAO.VMVO vo = 
			DAOFactory.getVMDAO().findByNameAndType(layerName, type);
		if (vo != null)
		{
			bo = new VMBO(vo);
		}	
		return bo;
	}

	
	/**
	 * Recalculate the hashes for a list of vm layers
	 * @param layers The hierarchy to be re-calculated 
	 */
	public static void recalculateLayerHashes(List<VMBO> layers) {

		// The key is built from names and types only, so hashes already replaced earlier in the
		// loop do not affect later layers.
		for (VMBO layer : layers) {

			layer.setLayerHash(recalculateLayerHashForLayer(layers, layer));

		}

	}
	
	/**
	 * The list is walked up to the target, which is matched by identity rather than equals. A
	 * layer missing from the list throws IllegalArgumentException. A type 5 layer adds its name
	 * without a separator, followed by '!' unless it is the target or the last entry. For [S type
	 * 5, A], S gets hash("S") and A gets hash("S!" + sep(A) + "A").
	 */
	public static String recalculateLayerHashForLayer(List<VMBO> layers, VMBO layerToRecalculate){
		
		StringBuilder layerKey = new StringBuilder();
		for( int i=0; i<layers.size(); i++ ) {
			VMBO layer = layers.get( i );
			
			if( layer.getType() == VMType.CLUSTER ) {
				layerKey.append(layer.getLayerName());

				if( layers.size() > i+1 && layerToRecalculate != layer )
					layerKey.append('!');
			}
			else {
				layerKey.append(VMType.getCharSeparator(layer.getType()));
				layerKey.append(layer.getLayerName());
			}

			if( layer == layerToRecalculate )
				return SlmUtility.generateHash(layerKey.toString());
		}
		
		throw new IllegalArgumentException( "Layer passed as parameter is not found in the layers list" );
	}
	

	/**
	 * Example: "00112233-4455-6677-8899-aabbccddeeff" becomes "00 11 22 33 44 55 66 77-88 99 aa bb
	 * cc dd ee ff". Input that does not match throws CODVN0001E.
	 */
	public static String transformManagerUUID(String uuid) throws SlmException {

		StringBuilder outputUUID = new StringBuilder();

		Pattern pattern = Pattern.compile(MANAGER_VM_UUID_REGEX);
		Matcher matcher = pattern.matcher(uuid);

		if (!matcher.matches()) {
			throw new SlmException("CODVN0001E");
		}

		for (int i = 1; i <= 16; i++) {
			outputUUID.append(matcher.group(i));
			if (i == 8) {
				outputUUID.append("-");
			} else {
				outputUUID.append(" ");
			}
		}
		// Drops the space appended after the sixteenth byte.
		outputUUID.delete(outputUUID.length() - 1, outputUUID.length());

		return outputUUID.toString();
	}

	
	private static void resolvePartialVM(String hash, long VMid,
			boolean standalone) 
	throws SlmException 
	{
	    
	    // Partial links are only carried over from the first day to aggregate onwards. Earlier
	    // starts are clipped to that day, and the partial end time is kept.
	    AgentPartialVmDAO agtPartialVmDAO = 
			DAOFactory.getAgentPartialVmDAO();  
	    
        // Get the first scan date that can be recalculated
        ControlHandlerDAO cH = DAOFactory.getControlHandlerDAO();
		ControlHandlerDAO.ControlVO controlVO = (ControlHandlerDAO.ControlVO) cH.load("FIRST_TO_AGGREGATE_DAY");
		Date firstToAggregateDate = DB2Utility.parseDay(controlVO.getValue());                    
		staticTrace.jtrace("resolvePartialVM()", "All the partial VM layer "
				+ "with hash " + hash + " are resolved");
			
		//load the list of partial vm with the given hash and sample date bigger 
        //than first to aggregate date
		List<AgentPartialVmDAO.AgentPartialVmVO> partialVmList = 
				agtPartialVmDAO.loadByHash( hash, 
						new Timestamp(firstToAggregateDate.getTime()) );  
		for (AgentPartialVmDAO.AgentPartialVmVO partialVM : partialVmList)
		{
			Timestamp start = partialVM.getStartTime();
			Timestamp end = partialVM.getEndTime();
			if (start.before(firstToAggregateDate))
			{
				// There was a recalculation before this. We need to consider only the date
				// from the first to aggregate day 
				start = new Timestamp(firstToAggregateDate.getTime());
				staticTrace.jdebug("resolvePartialVM()" , "Move from partial to total vm with start date " +
						firstToAggregateDate);
			}
			
			updateFirstLevelLayerSession(partialVM.getAgentOid(), VMid,
					start.getTime(), end.getTime(), NO_MOBILITY, standalone);
			
		}
		
		// delete partial vm for this hash
		agtPartialVmDAO.deleteByHash(hash); 
				
	}
	
	/**
	 * This method fix the VM related to the agents using this VM for a node
	 * @param hostVM      the VM associated with the host (where the zones are running)
	 * @param node        the node associated with the agents on Solaris local zones
	 * @param sampleDate  the full time stamp of this sample
	 * @return            list of updated agents
	 */
	public static List<AgentBO> updateLayersForLocalZones(
		VMBO hostVM, NodeBO node, 
		long sampleDate)
	throws SlmException {
		// Calls are serialized on one shared lock object. notifyAll runs in finally, so waiting
		// threads are woken even when the update throws.
		synchronized ( UpdateLayersForLocalZonesMutex.getInstance() )
		{
			try {
				return 
				updateLayersForLocalZonesNotSynchronized(hostVM, node, sampleDate);
			}
			finally {
				UpdateLayersForLocalZonesMutex.getInstance().notifyAll();
			}
		}
	}
	
	private static List<AgentBO> updateLayersForLocalZonesNotSynchronized(
			VMBO hostVM, NodeBO node, 
			long sampleDate) 
	throws SlmException 
	{
		
		AgentVmRelDAO agtVmRelDAO = 
		DAOFactory.getAgentVmRelDAO();
			
		//load all session for the given node that was in incomplete state
		List<AgentVmRelDAO.AgentVmRelVO> incompleteLayers = 
				agtVmRelDAO.getIncompleteAgents(node.getName());
		if(incompleteLayers == null || incompleteLayers.size() == 0 )
		{
			staticTrace.jdebug("updateLayersForLocalZones", "There are no incomplete agents on local " +
					"zones");
			return new ArrayList<AgentBO>();
		}
        
        List<AgentBO> updatedAgents = new ArrayList<AgentBO>();
        List<DAO.PersistentVO> newLayers = new ArrayList<DAO.PersistentVO>(incompleteLayers.size());
        
		for (AgentVmRelDAO.AgentVmRelVO agtVmRelVO : incompleteLayers)
		{
			
			
			VMBO vm = VMBO.findByID(agtVmRelVO.getVmOid());
			// check if the layer has to be processed
			Pattern pattern = Pattern.compile("TLM_VM_" +
					node.getName() + "_(.+)");
            Matcher matcher = pattern.matcher(vm.getLayerName());
			
            if( matcher.matches() )
            {
            	//  get the hash contained in the name of the layer
            	String newLayerHash = matcher.group(1);
            	
            	List<VMBO> layers = findByHashes(newLayerHash);
            	if (layers == null || layers.size() ==0)
            	{
            		staticTrace.jlog("updateLayersForLocalZones", "Destination layer for agent on local " +
            				"zone does not exist.");
            		//if the layer where the agents have to me moved does not exists
            		//the processing cannot continue until that layer is created
				    continue;
            	}

				//close session linked with the incomplete layer
				agtVmRelDAO.updateEndTime( agtVmRelVO.getAgentOid(), agtVmRelVO.getVmOid(),
						new Timestamp(sampleDate) );

				//update node oid on the related agent
				AgentBO agent = AgentBO.findByID(agtVmRelVO.getAgentOid());
				agent.setNodeOid(node.getOid());
				agent.save();

            	//insert new session                    
                //set new start time
				agtVmRelVO.setStartTime(new Timestamp(sampleDate));   
                //create new session
				agtVmRelVO.setVmOid(layers.get(0).getOid());
				
                newLayers.add(agtVmRelVO);
                
                // update the VMguest association to hosthypervisor
                if( hostVM != null ) {
                    VMGuestBO vmGuestInfo = new VMGuestBO(hostVM.getOid(), layers.get(0).getLayerName(), layers.get(0).getOid());
                    vmGuestInfo.insertOrUpdate();
                }
                
                updatedAgents.add(agent);
                            
                
            }
		}

        if(newLayers.size() > 0) {
            agtVmRelDAO.insertAll(newLayers);
        }

        return updatedAgents;
	}
	

	private static void closeVMLink(long agentOid, long sampleDate, boolean standalone)
		throws SlmException
	{
		staticTrace.jtrace("closeVMLink", "Closed the link with vm from agent " +
				agentOid);
		// VMid 0 closes every open link of the agent without opening a new one.
		updateFirstLevelLayerSession(agentOid,
				0, sampleDate, null, NO_MOBILITY, standalone);
	}
	
	private static void closePartialVMLink(long agentOid, long sampleDate, boolean standalone)
	throws SlmException
	{
		staticTrace.jtrace("closePartialVMLink", "Closed the link with partial vm from agent " +
				agentOid);
		// A null hash inserts nothing and only closes the open partial link.
		updatePartialFirstLevelLayerSession(agentOid, null, sampleDate, standalone);
	}

	
	/**
	 * Function insert the agent partial link with new VM and close the old one 
	 * 
	 * @param agentId
	 *            OID of the agent
	 * 
	 * @param newHash
	 *            Hash of the new linked vm 
	 * 
	 * @param sampleDate
	 *            Time in UTC of the scan operation in with the hierarchy gets
	 *            linked
	 * 
	 * @param standalone
	 *            It shows if the agent is a standalone agent.
	 * 
	 * @throws SlmException
	 *             in case of errors in inserting or retrieving data on the DB
	 */
	private static void updatePartialFirstLevelLayerSession( long agentId,
		String newHash, long sampleDate, boolean standalone )
	throws SlmException
	{

        // Load the last hierarchy linked to the agent        
        AgentPartialVmDAO agtPartialVmDAO = 
			DAOFactory.getAgentPartialVmDAO();
        AgentPartialVmDAO.AgentPartialVmVO oldHierarchy =
                agtPartialVmDAO.loadByAgentId(agentId);

        String oldHash = (oldHierarchy == null) ? null : oldHierarchy.getLayerHash();
		

        boolean lateTopology = false;
        if (standalone)
        {
        	lateTopology = isTopologyLate(new Timestamp(sampleDate));
        }
        
        // Try to insert in the DB the new layer (if it is a new layer )
        if( (newHash != null) &&
            (oldHash == null || oldHash.compareTo(newHash) != 0) )
        {
            // insert in the DB for the first time the VM link
            staticTrace.jtrace("insert", "Partial VM layer with hash " 
                    + newHash + " NOT YET stored");
            
            AgentPartialVmDAO.AgentPartialVmVO agtPartialVO = new AgentPartialVmDAO.AgentPartialVmVO(agentId, newHash, 
            		new Timestamp(sampleDate), DB2Utility.GMT_MAX_END_TIMESTAMP );
            
            agtPartialVmDAO.insert(agtPartialVO);
            
        }

        if ( (oldHash != null) &&
             (newHash == null || oldHash.compareTo(newHash) != 0) )
		{
            staticTrace.jtrace("insert", "Close Partial VM layer with hash " 
                    + oldHash + " previously stored");
            
            // For late standalone data whose old row starts at or after the sample, the old row is
            // not ended. Instead a row for a non-null newHash is added, running from the sample to
            // the old start.
            if (standalone && lateTopology)
            {
            	Timestamp startTime = oldHierarchy.getStartTime();
            	if (startTime.before(new Timestamp(sampleDate)))
            	{
            		// normal update of end time -> we don't need to move a session
            		agtPartialVmDAO.updateEndTime( agentId, oldHash.toString(), 
            				new Timestamp(sampleDate) );
            	}
            	else if (newHash != null)
            	{
            		// we are updating the old session removing the partial linked to it
            		AgentPartialVmDAO.AgentPartialVmVO agtPartialVO = new AgentPartialVmDAO.AgentPartialVmVO(agentId, 
            				newHash, new Timestamp(sampleDate), startTime );
                    
            		agtPartialVmDAO.insert(agtPartialVO);
            	}
            }
            else 
            {
            	agtPartialVmDAO.updateEndTime(agentId, oldHash.toString(), 
            			new Timestamp(sampleDate));
            }
                        
		}
					
	}
	
    /**
	 * Function checks if the topology sent with a given scan date is a late topology data.
	 * 
	 * @param scanDate
	 *            date when the agent client sent the sample.
	 * 
	 * @return true if the scan date is before the first day to aggregate
	 * 
	 * @throws SlmException
	 *             in case there is an error while retrieving the first day
	 *             to aggregate.
	 */
	private static boolean isTopologyLate(
			Date scanDate
	) throws SlmException
	{
		ControlHandlerBO controlHandlerBO = new ControlHandlerBO();
    	Date firstToAggregateScanDate = 
    		controlHandlerBO.getDayValue("FIRST_TO_AGGREGATE_DAY");
    	
    	// A scan exactly on the first day to aggregate counts as not late.
    	return scanDate.getTime() < firstToAggregateScanDate.getTime();
	}
	
	/**
	 * Function insert the agent link with new VM and close the old one
	 * 
	 * @param agentId
	 *            OID of the agent that is linking to a VM
	 * 
	 * @param VMid
	 *            OID of the VM to which the agent is linking
	 * 
	 * @param sampleDate
	 *            Time in UTC of the scan operation with which the link is
	 *            created
     * 
     * @param endDate
     *            End time of the new link, or null for an open link
     * 
     * @param mobility
     *            Mobility of the OS instance
     * 
     * @param standalone
     *            It shows if the agent is a standalone agent.
	 * 
	 * @return List of OID's of OS instances excluded because of mobility
	 * 
	 * @throws SlmException
	 *             in case of errors in inserting or retrieving data on the DB
	 */
	private static List<Long> updateFirstLevelLayerSession(long agentId,
			long VMid, long sampleDate, Long endDate, short mobility, boolean standalone)
			throws SlmException {

        // The list is empty unless a session moves to another VM with a mobility that excludes a
        // layer.
        List<Long> excludedLayers = new LinkedList<Long>();
        
        // A standalone agent whose scan is before the first day to aggregate is only recorded as
        // late topology data. Stored sessions are left alone and the returned list is empty.
        if (standalone)
        {
        	boolean lateTopology = isTopologyLate(new Timestamp(sampleDate));
        	if (lateTopology)
        	{
        		//store the topology as late data
        		TopologyLateDataDAO ltDAO =
                    DAOFactory.getTopologyLateDataDAO();
        		TopologyLateDataDAO.TopologyLateDataVO vo = new TopologyLateDataDAO.TopologyLateDataVO();
        		vo.setAgentId(agentId);
        		vo.setVmId(VMid);
        		vo.setDateScan(new Timestamp(sampleDate));
        		vo.setComplete(true);
        		vo.setHash(null);
        		ltDAO.insert(vo);
        		return excludedLayers;
        	}
        }
        
		AgentVmRelDAO agtVmRelDAO = DAOFactory
				.getAgentVmRelDAO();

		// Load the last hierarchy(all sessions) linked to the agent
		List<AgentVmRelDAO.AgentVmRelVO> storedSessions = 
			agtVmRelDAO.getAgtVmRelByAgentId(agentId);

		boolean duplicateSession = false;

        Timestamp newSampleDate = new Timestamp(sampleDate);

		// Each stored session is checked against the new VM. An open session on another VM is
		// closed, an open session on the same VM means the link already exists, and every session,
		// open or closed, can raise the start time of the new link.
		for (Iterator<AgentVmRelDAO.AgentVmRelVO> it = storedSessions.iterator(); it
				.hasNext();) {

			AgentVmRelDAO.AgentVmRelVO layerSession = it.next();
			long vmIdStored = layerSession.getVmOid();
			Timestamp endTime = layerSession.getEndTime();
			Timestamp previousStartTime = layerSession.getStartTime();
			short storedMobility = layerSession.getMobility();			
			
			/* make sure that sampleDate is set as new value only if is not 
			 * older than startTime */
			if (newSampleDate.before(previousStartTime)) {
				// newSampleDate now refers to the stored session's own Timestamp object, so the
				// setTime below also changes that object.
				newSampleDate = previousStartTime;
			}
			
			// if the old session is still open on a different VM
			if (endTime.equals(DB2Utility.GMT_MAX_END_TIMESTAMP)
					&& vmIdStored != VMid) {
                
                if (new Timestamp(sampleDate).after(previousStartTime)) {
                    agtVmRelDAO.updateEndTime(agentId, vmIdStored,
                                              new Timestamp(sampleDate));
                    staticTrace.trace("Old session for VM id: " + vmIdStored
                                      + " closed");
				} else {
					// Worked example: stored start 10:00, sample 09:58. newSampleDate is raised to
					// 10:00, the old session ends at 10:01, and the new link also starts at 10:01,
					// so end never precedes start on either row.
					newSampleDate.setTime(newSampleDate.getTime() + 60 * 1000L);
					agtVmRelDAO.updateEndTime(agentId, vmIdStored, newSampleDate);
                    staticTrace.trace("Old session for VM id: " + vmIdStored
					                      + " closed");
                    staticTrace.trace("End time (" + newSampleDate +
							") of closed session is adjust to avoid situation " +
							"when it is before start time");
				}

                // IS_RUNNING_LAYER has the same value (1) as SOURCE_EXCLUDED, and NO_RUNNING_LAYER
                // the same value (0) as NO_MOBILITY, so those pairs take the same branch here. The
                // VM left behind is excluded in the first case; the VM arrived at is excluded in
                // the second, unless it is 0.
                if (mobility ==IS_RUNNING_LAYER
                        || (mobility == NO_RUNNING_LAYER && storedMobility == IS_RUNNING_LAYER)) {

                    excludedLayers.add(vmIdStored);
                } else if ((VMid != 0) && (mobility == TARGET_EXCLUDED
                        || storedMobility == TARGET_EXCLUDED)) {

                    excludedLayers.add(VMid);
                }

                // After the first open session on another VM, mobility is reset. Later sessions
                // then add no exclusions, and the new link is stored with NO_MOBILITY.
                mobility = NO_MOBILITY;
			} else if (endTime.equals(DB2Utility.GMT_MAX_END_TIMESTAMP)
					&& vmIdStored == VMid) {
				duplicateSession = true;
				// update mobility for current session
				if (mobility != NO_MOBILITY) {
					agtVmRelDAO.updateMobility(agentId, VMid, mobility);
				}
			}
		}
		// if it is a new couple agent-vm
		if (!duplicateSession && VMid != 0) {

			Timestamp end = endDate == null
							? DB2Utility.GMT_MAX_END_TIMESTAMP
							: new Timestamp(endDate);
			
			// makes sure end time is not before start time
			if(end.before(newSampleDate)){
				end = new Timestamp(newSampleDate.getTime() + 60 * 1000L);
			}

			// create the new link with the new VM
			AgentVmRelDAO.AgentVmRelVO agtVmRelVO = new AgentVmRelDAO.AgentVmRelVO(agentId, VMid,
					newSampleDate, end, mobility);
			agtVmRelDAO.insert(agtVmRelVO);

			staticTrace.trace("New session for VM id: " + VMid + " stored");
		}

        return excludedLayers;
	}
    
    /**
     * Each layer gets the hash of the node key plus the separators and names of the layers before
     * it, but not its own. For layers [N type 0, V], N gets hash(key) and V gets hash(key + sep(0)
     * + "N").
     */
    private static void reCalculateHashForIncomingVm(String nodeKey, List<VMBO> vmInfo) {
        
    	// hash of the node layer
        String layerHash = SlmUtility.generateHash(nodeKey);
        String layerKey = "";
        for( VMBO layerBO : vmInfo ) {
        	
            VMDAO.VMVO layer = layerBO.vo;

            layer.setLayerHash(layerHash);
            layerKey += VMType.getCharSeparator(layer.getType()) + layer.getLayerName();
			layerHash = SlmUtility.generateHash(nodeKey + layerKey);
        }
    }
    
    /**
     * Re-calculate new hash for the given vm layers
     * 
     * @param vmMap
     *            A Map of vm with the vm id as key
     * @param nodePart
     *            node part of the hash
     * @return the updated vm layers
     */
    private static List<DAO.PersistentVO> calculateLayerPart(Map<Long, VMDAO.VMVO> vmMap, String nodePart) {
    	
    	List<DAO.PersistentVO> layers = new ArrayList<DAO.PersistentVO>(vmMap.size());
        
        // for each vm layer in the Map
        for( VMDAO.VMVO vmVO : vmMap.values() ) {
        	
            String layerPart = getLayerPart(vmVO, vmMap);
            
            String layerHash = null;

            if(layerPart == null) {
                layerHash = SlmUtility.generateHash(nodePart);
            }
            else {
                layerHash = SlmUtility.generateHash(nodePart + layerPart);
            }
            
            vmVO.setLayerHash(layerHash);
            layers.add(vmVO);
        }
        
        return layers;
    }
    
    /**
     * It recalculates part of the hash for a vm layer passed in input. In order to do so the
     * method goes back into the vm hierarchy in order to calculate the layer part of the hash
     * of the layer given in input.
     * 
     * @param vmLayer  The layer from which the hash have to be recalculated
     * @param vmMap 
     * @return         Part of the hash for the layer given in input
     */
    private static String getLayerPart(VMDAO.VMVO vmLayer, Map<Long, VMDAO.VMVO> vmMap){ 
    	
    	String subLayerPart = ""; 
    	subLayerPart = VMType.getCharSeparator(vmLayer.getType()) + vmLayer.getLayerName();
    	
    	//the vm is root
		if(vmLayer.getVmParentOid() == null )
			return subLayerPart;
		
		VMDAO.VMVO parentVmLayer = vmMap.get(vmLayer.getVmParentOid());
		return getLayerPart(parentVmLayer, vmMap) + subLayerPart;
	}
    
    
	  
	private static class UpdateLayersForLocalZonesMutex
	{
		private static Object instance = new Object();
		
		public static Object getInstance()
		{
			return instance;
		}
	}
	
	// EXPOSED METHODS
	// ---------------
	
	@Override
	public boolean equals(Object o) {
		return (o instanceof VMBO) && vo.equals(((VMBO) o).vo);
	}
	
	public short getDepth() {
		return vo.getDepth();
	}
	
	public Date getLastModified() {
		return vo.getLastModified();
	}
	
	public String getLayerHash() {
		return vo.getLayerHash();
	}
	
	public String getLayerName() {
		return vo.getLayerName();
	}
	
	public long getNodeOid() {
		return vo.getNodeOid();
	}
	
	public long getOid() {
		return vo.getOid();
	}
	
	public short getType() {
		return vo.getType();
	}
	
	public Long getVmParentOid() {
		return vo.getVmParentOid();
	}
	
	@Override
	public int hashCode() {
		return vo.hashCode();
	}
	
	public void setDepth(short depth) {
		vo.setDepth(depth);
	}
	
	public void setLayerName(String layerName) {
		vo.setLayerName(layerName);
	}
	
	public void setNodeOid(long nodeOid) {
		vo.setNodeOid(nodeOid);
	}
	
	public void setOid(long oid) {
		vo.setOid(oid);
	}
	
	public void setRun(boolean run) {
		vo.setRun(run);
	}
	
	public boolean isRun() {
		return vo.isRun();
	}
	
	public void setType(short type) {
		vo.setType(type);
	}
	
	public void setVmParentOid(Long vmParentOid) {
		vo.setVmParentOid(vmParentOid);
	}

	public void setLayerHash(String layerHash) {
		vo.setLayerHash(layerHash);
	}
	
	@Override
	public String toString() {
		return vo.toString();
	}
	
	public void setChargedId(long chargedId) {
		vo.setChargedId(chargedId);
	}
	
	public long getChargedId() {
		return vo.getChargedId();
	}
	
	public String getLayerHashByAgent() {
		return vo.getLayerHashByAgent();
	}
	
	public void setLayerHashByAgent(String layerHashByAgent) {
		vo.setLayerHashByAgent(layerHashByAgent);
	}
	// ---------------

}
