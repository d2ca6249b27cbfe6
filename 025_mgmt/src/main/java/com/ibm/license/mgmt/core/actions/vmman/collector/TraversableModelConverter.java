package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.virt.HierarchyBO.TraversableVO;
import com.ibm.license.mgmt.dao.virt.ClusterDAO.ClusterVO;
import com.ibm.license.mgmt.dao.virt.DecomissioningDAO.DecomissioningVO;
import com.ibm.license.mgmt.dao.virt.GuestDAO.GuestVO;
import com.ibm.license.mgmt.dao.virt.HostDAO.HostVO;
import com.ibm.license.mgmt.dao.virt.RootDAO.RootVO;
import com.ibm.license.mgmt.dao.virt.VirtualizationVO;
import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Decomissioning;
import com.ibm.license.mgmt.vmmanager.model.Decomissioning.DecomissionType;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.Host.ConnectionState;
import com.ibm.license.mgmt.vmmanager.model.Host.PowerState;
import com.ibm.license.mgmt.vmmanager.model.ModelObject;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

import java.sql.Timestamp;

/** 
* Builds traversable data out of model objects and otherwise.
* Also does conversions between different types of VMManager weaving model.
* DOES NOT DO ANY DATABASE-ORIENTED OPERATIONS, IT ONLY CONVERTS BETWEEN JAVA ENTITY OBJECTS
* ! NO DATABASE LOGIC HERE !
*/
class TraversableModelConverter {

	//building traversable hierarchy

	/** Builds traversable hierarchy out of <code>Root</code> representing VMManager's model.
	 * @param vmManagerId id of VMManager that VMManager's model relates to
	 * @param root model root
	 * @return traversable data containing traversable model
	 */
	public TraversableVO buildTraversableHierarchy(long vmManagerId, Root root){
		// The root has no parent, hence null. Only a Root model yields a RootVO, so the cast below
		// throws ClassCastException for any other model. The manager id is set on the top node
		// only.
		TraversableVO traversableRoot = translateToTraversableHierarchy(null, root);
		((RootVO)traversableRoot.getVO()).setVmManagerId(vmManagerId);
		return traversableRoot;
	}

	//building model hierarchy

	/** Builds model hierarchy out of traversable representing model data.
	 * @param traversableHierarchy data containing traversable model
	 * @return <code>Root</code> of VMManager's model
	 */
	public Root buildModelHierarchy(TraversableVO traversableHierarchy){
		// The top traversable must carry a RootVO, otherwise this cast throws ClassCastException.
		return (Root)buildModelHierarchy(null, traversableHierarchy);
	}

	//elementary methods
	
	/** Recursively builds model hierarchy from traversable model hierarchy.
	 * @param parent parent of model object we are building
	 * @param traversable traversable data representing object we are building
	 * @return model object representing the data
	 */
	private ModelObject buildModelHierarchy(ModelObject parent, TraversableVO traversable){
		// Only this node's VO is read here. Children are converted below in getChildren order and
		// then linked to this model by setParent.
		ModelObject model = translateToModel(traversable);
		for(TraversableVO child : traversable.getChildren()){
			ModelObject childModel = buildModelHierarchy(model, child);
			childModel.setParent(model);
		}
		return model;
	}
	
	/** Transforms model object into traversable model object, recursively
	 * creating hierarchy from the object.
	 * @param parent parent of the object that is to be converted
	 * @param model model object that should be converted and optionally passed to recursive hierarchy creation
	 * @return traversable data representing given model object
	 */
	private TraversableVO translateToTraversableHierarchy(ModelObject parent, ModelObject model){
		// Dispatch is by runtime class. Any other ModelObject subtype throws
		// IllegalArgumentException before its children are visited.
		VirtualizationVO vo = null;
		if(model instanceof Root){
			vo = translateToVO(parent, (Root)model);
		}
		else if(model instanceof Cluster){
			vo = translateToVO(parent, (Cluster)model);
		}
		else if(model instanceof Host){
			vo = translateToVO(parent, (Host)model);
		}
		else if(model instanceof Guest){
			vo = translateToVO(parent, (Guest)model);
		}
		else if(model instanceof Decomissioning){
			vo = translateToVO(parent, (Decomissioning)model);
		}
		else
			throw new IllegalArgumentException("Object of unhandled class passed");
		
		// Children are visited depth first. This model is passed as their parent so that a Host
		// can record whether it sits under the root or under a cluster.
		TraversableVO traversable = new TraversableVO(vo);
		for(ModelObject child : model.getChildren()){
			TraversableVO traversableChild = translateToTraversableHierarchy(model, child);
			traversable.getChildren().add(traversableChild);
		}
		return traversable;
	}

	/** Transforms model raw object into database's VO object.
	 * @param parent parent of model object <code>model</code>
	 * @param model object that is to be converted
	 * @return database's VO object
	 */
	private RootVO translateToVO(ModelObject parent, Root model) {
		RootVO vo = new RootVO();
		vo.setExtId(model.getExtId());
		// Types are stored as text and restored with VirtualizationType.getByText, so the text
		// must read the same in both directions.
		vo.setType(model.getType().getText());
		vo.setScanDate(model.getScanDate());
		return vo;
	}

	/** Transforms model raw object into database's VO object.
	 * @param parent parent of model object <code>model</code>
	 * @param model object that is to be converted
	 * @return database's VO object
	 */
	private ClusterVO translateToVO(ModelObject parent, Cluster model) {
		ClusterVO vo = new ClusterVO();
		vo.setExtId(model.getExtId());
		vo.setName(model.getName());
		vo.setType(model.getType().getText());
		return vo;
	}
	
	/** Transforms model raw object into database's VO object.
	 * @param parent parent of model object <code>model</code>
	 * @param model object that is to be converted
	 * @return database's VO object
	 */
	private HostVO translateToVO(ModelObject parent, Host model) {
		HostVO host = new HostVO();
		host.setExtId(model.getExtId());
		host.setHostName(model.getHostName());
		host.setType(model.getType().getText());
		
		host.setHardwareVendor(model.getVendor());
		host.setHardwareModel(model.getModel());
		host.setProcessorVendor(model.getCpuVendor());
		host.setProcessorDescription(model.getCpuDescription());
		host.setProcessorNumber(model.getCpuNumber());
		host.setTotalCores(model.getTotalCores());
		// States are stored as codes and restored with getInstanceByCode in
		// translateToModel(HostVO).
		host.setConnectionState(model.getConnectionState().getCode());
		host.setPowerState(model.getPowerState().getCode());
		
		// parent type: 0 - root, 1 - cluster
		if(parent instanceof Root)
			host.setParentType(0);
		else if(parent instanceof Cluster)
			host.setParentType(1);
		// A parent that is neither a Root nor a Cluster leaves the parent type unset here.
		return host;
	}
	
	/** Transforms model raw object into database's VO object.
	 * @param parent parent of model object <code>model</code>
	 * @param model object that is to be converted
	 * @return database's VO object
	 */
	private GuestVO translateToVO(ModelObject parent, Guest model) {
		GuestVO guest = new GuestVO();
		guest.setExtId(model.getExtId());
		guest.setCpuNumber(model.getCPUNum());
		guest.setType(model.getType().getText());
		guest.setAgentId(model.getAgentId());
		return guest;
	}

	/** Transforms model raw object into database's VO object.
	 * @param parent parent of model object <code>model</code>
	 * @param model object that is to be converted
	 * @return database's VO object
	 */
	private DecomissioningVO translateToVO(ModelObject parent, Decomissioning model) {
		DecomissioningVO decomission = new DecomissioningVO();
		decomission.setGuestExtId(model.getGuestExtId());
		decomission.setAgentId(model.getAgentId());
		decomission.setHostExtId(model.getHostExtId());
		// The date is copied as milliseconds into a new Timestamp. A null decommission date throws
		// NullPointerException here.
		decomission.setDecomissionDate(new Timestamp(model.getDecomissionDate().getTime()));
		// The decommission type is stored as the text of its VirtualizationType.
		// translateToModel(DecomissioningVO) reverses this with getByText and then getByType.
		decomission.setType(model.getDecomissionType().getType().getText());
		return decomission;
	}
	
	/** Transforms traversable object into full model object.
	 * @param traversable traversable data that is to be converted into model
	 * @return model object
	 */
	private ModelObject translateToModel(TraversableVO traversable){
		// Each VO class maps back to the model class it came from in translateToVO. Any other VO
		// class throws IllegalArgumentException.
		ModelObject model = null;
		VirtualizationVO vo = traversable.getVO();
		if(vo instanceof RootVO){
			model = translateToModel((RootVO)vo);
		}
		else if(vo instanceof ClusterVO){
			model = translateToModel((ClusterVO)vo);
		}
		else if(vo instanceof HostVO){
			model = translateToModel((HostVO)vo);
		}
		else if(vo instanceof GuestVO){
			model = translateToModel((GuestVO)vo);
		}
		else if(vo instanceof DecomissioningVO){
			model = translateToModel((DecomissioningVO)vo);
		}
		else
			throw new IllegalArgumentException("Object of unhandled class passed");
		
		return model;
	}
	
	/** Transforms raw model object.
	 * @param vo object from database entity that is to be converted into model class
	 * @return model object
	 */
	private Root translateToModel(RootVO vo){
		Root model = new Root();
		model.setExtId(vo.getExtId());
		model.setType(VirtualizationType.getByText(vo.getType()));
		model.setScanDate(vo.getScanDate());
		return model;
	}

	/** Transforms raw model object.
	 * @param vo object from database entity that is to be converted into model class
	 * @return model object
	 */
	private Cluster translateToModel(ClusterVO vo){
		Cluster model = new Cluster();
		model.setExtId(vo.getExtId());
		model.setName(vo.getName());
		model.setType(VirtualizationType.getByText(vo.getType()));
		return model;
	}
	
	/** Transforms raw model object.
	 * @param vo object from database entity that is to be converted into model class
	 * @return model object
	 */
	private Host translateToModel(HostVO vo){
		// The parent type of the HostVO is not read back. The rebuilt Host gets its parent from
		// its position in the tree.
		Host model = new Host();
		model.setExtId(vo.getExtId());
		model.setHostName(vo.getHostName());
		model.setType(VirtualizationType.getByText(vo.getType()));
		model.setConnectionState(ConnectionState.getInstanceByCode(vo.getConnectionState()));
		model.setCpuDescription(vo.getProcessorDescription());
		model.setCpuNumber(vo.getProcessorNumber());
		model.setCpuVendor(vo.getProcessorVendor());
		model.setModel(vo.getHardwareModel());
		model.setPowerState(PowerState.getInstanceByCode(vo.getPowerState()));
		model.setTotalCores(vo.getTotalCores());
		model.setVendor(vo.getHardwareVendor());
		return model;
	}
	
	/** Transforms raw model object.
	 * @param vo object from database entity that is to be converted into model class
	 * @return model object
	 */
	private Guest translateToModel(GuestVO vo){
		Guest model = new Guest();
		model.setExtId(vo.getExtId());
		model.setType(VirtualizationType.getByText(vo.getType()));
		model.setCPUNum(vo.getCpuNumber());
		model.setAgentId(vo.getAgentId());
		return model;
	}
	
	/** Transforms raw model object.
	 * @param vo object from database entity that is to be converted into model class
	 * @return model object
	 */
	private Decomissioning translateToModel(DecomissioningVO vo){
		Decomissioning model = new Decomissioning();
		model.setGuestExtId(vo.getGuestExtId());
		model.setAgentId(vo.getAgentId());
		model.setHostExtId(vo.getHostExtId());
		model.setDecomissionDate(vo.getDecomissionDate());
		model.setDecomissionType(DecomissionType.getByType(VirtualizationType.getByText(vo.getType())));
		return model;
	}

}
