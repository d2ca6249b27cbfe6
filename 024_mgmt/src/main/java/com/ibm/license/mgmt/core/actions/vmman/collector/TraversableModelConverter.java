/*
 * Converts between a tree of vmmanager model objects and a tree of TraversableVO nodes that wrap
 * DAO value objects, in both directions. Each direction walks the tree depth-first, converts a
 * node by dispatching on its runtime class to a type-specific copy method, then recurses into that
 * node's children. Any class other than the five handled kinds (root, cluster, host, guest,
 * decommissioning) raises IllegalArgumentException and aborts the whole conversion. Toward the
 * VOs, enums are stored as their text or numeric code. The reverse direction resolves them through
 * VirtualizationType.getByText and the host state enums' getInstanceByCode.
 */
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
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.ModelObject;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

import java.sql.Timestamp;
import java.util.List;

/*
 * This class converts traversable hierarchy to model objects hierarchy and vice versa
 */
class TraversableModelConverter
{
    /*
     * Transforms model objects hierarchy to traversable hierarchy
     */
    public TraversableVO buildTraversableHierarchy(long vmManagerId, Root modelRoot)
    {
        // The root is converted with a null parent. The cast to RootVO holds because a Root is
        // always dispatched to the RootVO copy method, and only this top VO receives the manager
        // id.
        TraversableVO result = translateToTraversableHierarchy(null, modelRoot);
        ((RootVO) result.getVO()).setVmManagerId(vmManagerId);

        return result;
    }

    /*
     * Transforms traversable objects hierarchy to model hierarchy
     */
    public Root buildModelHierarchy(TraversableVO root)
    {
        // The cast holds only when the top node wraps a RootVO; any other VO at the top makes it
        // throw ClassCastException.
        return (Root) buildModelHierarchy(null, root);
    }
    
    /**
     * Builds this node's model object first, then recurses into each child, so the tree is rebuilt
     * in pre-order.
     */
    private ModelObject buildModelHierarchy(ModelObject parent, TraversableVO child)
    {
        ModelObject self = translateToModel(child);

        for (TraversableVO tmpChild : child.getChildren())
        {
            // Each child's whole subtree is built before that child is linked to this node through
            // setParent.
            buildModelHierarchy(self, tmpChild).setParent(self);
        }

        return self;
    }

    /**
     * Passes the model node down as the parent of its children, so a host can record whether it
     * sits directly under a root or under a cluster.
     */
    private TraversableVO translateToTraversableHierarchy(ModelObject parent, ModelObject child)
    {
        VirtualizationVO self = null;

        if (child instanceof Root)
        {
            self = translateToVO(parent, (Root) child);
        }
        else if (child instanceof Cluster)
        {
            self = translateToVO(parent, (Cluster) child);
        }
        else if (child instanceof Host)
        {
            self = translateToVO(parent, (Host) child);
        }
        else if (child instanceof Guest)
        {
            self = translateToVO(parent, (Guest) child);
        }
        else if (child instanceof Decomissioning)
        {
            self = translateToVO(parent, (Decomissioning) child);
        }
        else
        {
            // Reached for any ModelObject subclass outside the five handled kinds, so adding a new
            // kind needs a branch here and in translateToModel.
            throw new IllegalArgumentException("Object of unhandled class passed");
        }

        TraversableVO result = new TraversableVO(self);

        // Children are appended in the order the model's getChildren returns them, so that order
        // is kept in the traversable tree.
        for (ModelObject modelChild : child.getChildren())
        {
            TraversableVO traversableChild = translateToTraversableHierarchy(child, modelChild);
            result.getChildren().add(traversableChild);
        }

        return result;
    }

    private RootVO translateToVO(ModelObject parent, Root source)
    {
        RootVO result = new RootVO();

        result.setExtId(source.getExtId());
        // The type is stored as its text, so getType() must be non-null here or a
        // NullPointerException is thrown; getByText reverses this on the way back.
        result.setType(source.getType().getText());

        return result;
    }

    private ClusterVO translateToVO(ModelObject parent, Cluster source)
    {
        ClusterVO result = new ClusterVO();

        result.setExtId(source.getExtId());
        result.setName(source.getName());
        result.setType(source.getType().getText());

        return result;
    }

    private HostVO translateToVO(ModelObject parent, Host source)
    {
        HostVO result = new HostVO();

        result.setExtId(source.getExtId());
        result.setHostName(source.getHostName());
        result.setType(source.getType().getText());

        result.setHardwareVendor(source.getVendor());
        result.setHardwareModel(source.getModel());

        result.setProcessorVendor(source.getCpuVendor());
        result.setProcessorDescription(source.getCpuDescription());
        result.setProcessorNumber(source.getCpuNumber());

        result.setTotalCores(source.getTotalCores());

        // Connection and power states are stored as codes and turned back into enums by
        // getInstanceByCode in translateToModel(HostVO).
        result.setConnectionState(source.getConnectionState().getCode());
        result.setPowerState(source.getPowerState().getCode());

        // parentType is 0 for a host directly under a root and 1 for one under a cluster; for any
        // other parent it is not set and keeps HostVO's default.
        if (parent instanceof Root)
        {
            result.setParentType(0);
        }
        else if (parent instanceof Cluster)
        {
            result.setParentType(1);
        }

        return result;
    }

    private GuestVO translateToVO(ModelObject parent, Guest source)
    {
        GuestVO result = new GuestVO();

        result.setExtId(source.getExtId());
        result.setCpuNumber(source.getCPUNum());

        result.setType(source.getType().getText());
        result.setAgentId(source.getAgentId());

        return result;
    }
    
    private DecomissioningVO translateToVO(ModelObject parent, Decomissioning source)
    {
      DecomissioningVO result = new DecomissioningVO();

      result.setGuestExtId(source.getGuestExtId());
      result.setAgentId(source.getAgentId());
      result.setHostExtId(source.getHostExtId());
      // Builds a new java.sql.Timestamp from the date's millisecond value; the reverse method
      // passes the VO's date through unchanged.
      result.setDecomissionDate(new Timestamp(source.getDecomissionDate().getTime()));
      // The stored text is that of the decommission type's underlying VirtualizationType; the
      // reverse method maps the text back to a VirtualizationType and then to a DecomissionType.
      result.setType(source.getDecomissionType().getType().getText());

      return result;
    }
    
    /**
     * Mirrors the dispatch in translateToTraversableHierarchy but converts only this one node;
     * children are handled by buildModelHierarchy.
     */
    private ModelObject translateToModel(TraversableVO child)
    {
        ModelObject result = null;

        VirtualizationVO source = child.getVO();

        if (source instanceof RootVO)
        {
            result = translateToModel((RootVO) source);
        }
        else if (source instanceof ClusterVO)
        {
            result = translateToModel((ClusterVO) source);
        }
        else if (source instanceof HostVO)
        {
            result = translateToModel((HostVO) source);
        }
        else if (source instanceof GuestVO)
        {
            result = translateToModel((GuestVO) source);
        }
        else if (source instanceof DecomissioningVO)
        {
            result = translateToModel((DecomissioningVO) source);
        }
        else
        {
            throw new IllegalArgumentException("Object of unhandled class passed");
        }

        return result;
    }

    private Root translateToModel(RootVO source)
    {
        Root result = new Root();

        result.setExtId(source.getExtId());
        result.setType(VirtualizationType.getByText(source.getType()));

        return result;
    }

    private Cluster translateToModel(ClusterVO source)
    {
        Cluster result = new Cluster();

        result.setExtId(source.getExtId());
        result.setName(source.getName());
        result.setType(VirtualizationType.getByText(source.getType()));
        return result;
    }

    private Host translateToModel(HostVO source)
    {
        Host result = new Host();

        result.setExtId(source.getExtId());
        result.setHostName(source.getHostName());
        result.setType(VirtualizationType.getByText(source.getType()));

        // Codes written by translateToVO(HostVO) are resolved back into the host's ConnectionState
        // and PowerState enums.
        result.setConnectionState(Host.ConnectionState.getInstanceByCode(source.getConnectionState()));

        result.setCpuDescription(source.getProcessorDescription());
        result.setCpuNumber(source.getProcessorNumber());
        result.setCpuVendor(source.getProcessorVendor());
        result.setModel(source.getHardwareModel());
        result.setPowerState(Host.PowerState.getInstanceByCode(source.getPowerState()));
        result.setTotalCores(source.getTotalCores());
        result.setVendor(source.getHardwareVendor());

        return result;
    }

    private Guest translateToModel(GuestVO source)
    {
        Guest result = new Guest();

        result.setExtId(source.getExtId());
        result.setType(VirtualizationType.getByText(source.getType()));

        result.setCPUNum(source.getCpuNumber());
        result.setAgentId(source.getAgentId());

        return result;
    }
    
    private Decomissioning translateToModel(DecomissioningVO source)
    {
      Decomissioning result = new Decomissioning();

      result.setGuestExtId(source.getGuestExtId());
      result.setAgentId(source.getAgentId());
      result.setHostExtId(source.getHostExtId());
      result.setDecomissionDate(source.getDecomissionDate());
      result.setDecomissionType(Decomissioning.DecomissionType.getByType(VirtualizationType.getByText(source.getType())));

      return result;
    }

}
