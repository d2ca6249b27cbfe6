/*
 * Turns an AIX hardware scan result into a node record, an ordered stack of virtualization layers
 * and processor and core measures for each layer. getNodeInfo fills the node from the ComponentID
 * and OperatingSystem groups. getVmLayers starts with a node layer built from the inherited node
 * field and appends pool, LPAR, RSET and WPAR layers as the LPAR and guest data allow; the deepest
 * layer is marked as the run layer. getMeasures then looks up each layer's hash by layer type and
 * emits total, dedicated and shared counts for it. State is shared through the inherited hwResult,
 * agent, node, capacityBean and scanDate fields, and -100 serves as the marker for a capacity that
 * could not be worked out.
 */
package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.parser.hwscan.ComponentID;
import com.ibm.license.mgmt.core.parser.hwscan.Lpar;
import com.ibm.license.mgmt.core.parser.hwscan.PhysicalProcessor;
import com.ibm.license.mgmt.core.parser.hwscan.VirtualMachineGuest;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * AixHwScan builds node, VM layers and measures from an AIX hwscan result
 */

public class AixHwScan extends AbstractHwScan
{

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Builds the node from the scan, failing with CODIF8150E when either required group is
     * missing. The hash is computed after the model, manufacturer, type and name are set, and
     * platform, times and customer come afterwards.
     */
    @Override
    protected NodeBO getNodeInfo() throws SlmException
    {
        NodeBO node = new NodeBO();

        ComponentID compID = hwResult.getComponentID();
        // Both groups are needed below: ComponentID for the hardware fields and OperatingSystem
        // for the platform architecture.
        if (compID == null || hwResult.getOperatingSystem() == null)
        {
            trace
                    .jlog(
                            "getNodeInfo",
                            "Error: ComponentID and OperatingSystem groups must always exists for AIX agents!");
            throw new SlmException("CODIF8150E");
        }

        String model = compID.getProduct();
        String manufacturer = compID.getManufacturer();
        String type = compID.getType();
        String serialNumber = compID.getSerialNumber();

        // A null or empty model, manufacturer or type is stored as "-", so an empty manufacturer
        // becomes "-". The serial number gets no such default and is used as the node name even
        // when it is null.
        if (model == null || model.length() == 0)
        {
            model = "-";
        }
        if (manufacturer == null || manufacturer.length() == 0)
        {
            manufacturer = "-";
        }
        if (type == null || type.length() == 0)
        {
            type = "-";
        }

        node.setHardwareModel(model);
        node.setHardwareManufacturer(manufacturer);
        node.setHardwareType(type);
        node.setName(serialNumber);
        node
                .setHash(SlmUtility
                        .generateHash(node.getNodePart()));
        node.setPlatform(hwResult.getOperatingSystem().getOsArch());
        node.setPluginTime(agent.getPluginTime());
        node.setCreationTime(agent.getCreationTime());
        node.setCustomerOid(agent.getCustomerOid());
        return node;
    }

    /**
     * Layer types used here are 0 node, 1 physical shared pool, 4 virtual shared pool, 2 LPAR, 6
     * RSET and 3 WPAR, appended in that order. Only the node layer receives a hash here; the
     * others get just a name and a type.
     */
    @Override
    protected List<VMBO> getVmLayers() throws ParseException
    {
        trace.entry("getVmLayers");

        List<VMBO> layers = new LinkedList<VMBO>();

        // Add node layer (type 0).
        VMBO nodeLayer = new VMBO();
        nodeLayer.setLayerName(node.getName());
        nodeLayer.setLayerHash(node.getHash());
        nodeLayer.setType((short) 0);
        layers.add(nodeLayer);

        // Without LPAR data the list holds only the node layer, which then becomes the run layer.
        Lpar lpar = hwResult.getLpar();
        if (lpar != null)
        {
            
            // The physical pool and virtual pool layers are added together or not at all. This
            // needs a non-empty pool id and a positive pool capacity in cores, and the physical
            // pool is always named "0".
            if (lpar.getSharedPoolId() != null && lpar.getSharedPoolId().length() > 0
                    && lpar.getSharedPoolCapacityInCores() > 0)
            {
                // LPAR is in virtual SP.

                // Add Physical SP layer (type 1).
                VMBO spLayer = new VMBO();
                spLayer.setLayerName("0");
                spLayer.setType((short) 1);
                layers.add(spLayer);

                // Add virtual SP layer (type 4).
                VMBO vspLayer = new VMBO();
                vspLayer.setLayerName(lpar.getSharedPoolId());
                vspLayer.setType((short) 4);
                layers.add(vspLayer);
            }
            
            // The LPAR layer needs a non-empty id and a positive capacity in cores. An LPAR with
            // zero cores is skipped even though the pool layers may already be present.
            if (lpar.getLparId() != null && lpar.getLparId().length() > 0
                    && lpar.getLparCapacityInCores() > 0)
            {

                // Add LPAR layer (type 2).
                VMBO lparLayer = new VMBO();
                lparLayer.setLayerName(lpar.getLparId());
                lparLayer.setType((short) 2);
                layers.add(lparLayer);
            }
            
            // The guest is only checked inside the LPAR branch, so an RSET layer appears only when
            // LPAR data exists. Once the guest is present, the RSET layer is added even if no LPAR
            // layer was.
            VirtualMachineGuest vmg = hwResult.getVirtualMachineGuest();
            if (vmg != null)
            {
                // Add RSET layer (type 6).
                VMBO rsetLayer = new VMBO();
                rsetLayer.setType((short) 6);
                // A missing RSET id becomes "0", which getMeasures reads as the system RSET.
                if (vmg.getRsetID() != null && vmg.getRsetID().length() > 0)
                {
                    rsetLayer.setLayerName(vmg.getRsetID());
                }
                else
                {
                    rsetLayer.setLayerName("0");
                }
                layers.add(rsetLayer);
                
                // The WPAR layer needs both a non-empty UUID and a positive capacity in cores.
                if (vmg.getUUID() != null && vmg.getUUID().length() > 0
                        && vmg.getCapacityInCores() > 0)
                {
                    // Add WPAR layer (type 3).
                    VMBO wparLayer = new VMBO();
                    wparLayer.setLayerName(vmg.getUUID());
                    wparLayer.setType((short) 3);
                    layers.add(wparLayer);
                }
            }
        }
        
        // The last layer appended is flagged as the run layer; the list is never empty because the
        // node layer is always added. For example, LPAR data plus a guest without a UUID makes the
        // RSET layer the run layer.
        layers.get(layers.size() - 1).setRun(true);

        trace.exit("getVmLayers");
        return layers;
    }

    /**
     * Returns an empty list when the scan has no LPAR data. Otherwise it adds measures for the
     * node and then for each layer type found in layerHashes. Entries whose capacity stayed -100
     * come back from getMeasure as null and are still added to the list.
     */
    @Override
    @SuppressWarnings("cast")
    protected List<MeasureBO> getMeasures(List<VMBO> layers)
            throws ParseException
    {
        trace.entry("getMeasures");

        List<MeasureBO> measures = new LinkedList<MeasureBO>();

        Lpar lpar = hwResult.getLpar();
        VirtualMachineGuest vmg = hwResult.getVirtualMachineGuest();
        List<PhysicalProcessor> physicalProcessors = hwResult.getPhysicalProcessors();

        if (lpar != null)
        {
            // Fetch data.
            long nodeCapacity = lpar.getNodeCapacity();
            // Logical processors are counted from the physical processor entries by the inherited
            // helper.
            long nodeCapacityInCores = lpar.getNodeCapacityInCores();
            long logicalCpu = getLogicalProcessors(physicalProcessors);

            // The map is keyed by layer type, and a missing type yields null, which is what every
            // layer check below tests.
            Map<Short, String> layerHashes = getLayerHashes(layers);

            // When the capacity bean is set, its values replace the LPAR's node counts. This also
            // affects the node shared values and the RSET and WPAR derivations below.
            if (this.capacityBean != null)
            {
                // When present, the capacity bean overrides node capacities.
                nodeCapacity = this.capacityBean.getNodeCapacityInPackages();
                nodeCapacityInCores = this.capacityBean
                        .getNodeCapacityInCores();
            }

            // Calculate and create installed TOTAL_PROCESSORS and CORES
            // measures.
            measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID,
                    layerHashes.get(Short
                            .valueOf((short) 0)),
                    nodeCapacity));
            measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, layerHashes
                    .get(Short.valueOf((short) 0)),
                    nodeCapacityInCores));
            // Unlimited cores always come from the LPAR's total core count and are not replaced by
            // the capacity bean.
            measures.add(getMeasure(MeasureBO.UNLIMITED_CORES_ID, layerHashes
                    .get(Short.valueOf((short) 0)),
                    lpar.getNodeTotalCoreCount()));

            // Calculate and create SystemModel and ProcessorType measures.
            measures.add(getSystemModelMeasure());
            // Model and processor-type measures do not depend on any layer hash.
            measures.addAll(getProcessorTypeMeasures(physicalProcessors));

            // With an LPAR or WPAR layer present, the node's dedicated counts are 0. Its shared
            // counts are 0 under an LPAR layer; with only a WPAR they equal the node capacity, so
            // a node with 4 cores reports 4 shared cores.
            if (layerHashes.get((short) 2) != null || layerHashes.get((short) 3) != null)
            {
                // Set parent node dedicated/shared measures to 0.
                measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
                        layerHashes.get(Short
                                .valueOf((short) 0)), 0));
                measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID,
                        layerHashes.get(Short
                                .valueOf((short) 0)), 0));
                if (layerHashes.get((short) 2) != null)
                {
                    measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
                            layerHashes.get(Short
                                    .valueOf((short) 0)),
                            0));
                    measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
                            layerHashes.get(Short
                                    .valueOf((short) 0)),
                            0));
                }
                else
                {
                    measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
                            layerHashes.get(Short
                                    .valueOf((short) 0)),
                            nodeCapacity));
                    measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
                            layerHashes.get(Short
                                    .valueOf((short) 0)),
                            nodeCapacityInCores));
                }
            }

            // The physical pool reports its full capacity as total, dedicated and shared alike.
            if (layerHashes.get((short) 1) != null)
            {
                long pspCap = lpar.getPhysicalSharedPoolCapacity();
                long pspCapInCores = lpar.getPhysicalSharedPoolCapacityInCores();

                measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID,
                        layerHashes.get(Short
                                .valueOf((short) 1)),
                        pspCap));
                measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, layerHashes
                        .get(Short.valueOf((short) 1)),
                        pspCapInCores));
                measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
                        layerHashes.get(Short
                                .valueOf((short) 1)),
                        pspCap));
                measures
                        .add(getMeasure(MeasureBO.DEDICATED_CORES_ID, layerHashes
                                .get(Short
                                        .valueOf((short) 1)),
                                pspCapInCores));
                measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
                        layerHashes.get(Short
                                .valueOf((short) 1)),
                        pspCap));
                measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, layerHashes
                        .get(Short.valueOf((short) 1)),
                        pspCapInCores));
            }

            // The virtual pool reports its capacity as total and shared, with 0 dedicated.
            if (layerHashes.get((short) 4) != null)
            {
                long vspCap = lpar.getSharedPoolCapacity();
                long vspCapInCores = lpar.getSharedPoolCapacityInCores();

                measures.add(getMeasure(
                        MeasureBO.TOTAL_PROCESSORS_ID,
                        layerHashes.get(Short.valueOf((short) 4)),
                        vspCap));
                measures.add(getMeasure(
                        MeasureBO.TOTAL_CORES_ID,
                        layerHashes.get(Short.valueOf((short) 4)),
                        vspCapInCores));
                measures.add(getMeasure(
                        MeasureBO.DEDICATED_PROCESSORS_ID,
                        layerHashes.get(Short.valueOf((short) 4)),
                        0));
                measures.add(getMeasure(
                        MeasureBO.DEDICATED_CORES_ID,
                        layerHashes.get(Short.valueOf((short) 4)),
                        0));
                measures.add(getMeasure(
                        MeasureBO.SHARED_PROCESSORS_ID,
                        layerHashes.get(Short.valueOf((short) 4)),
                        vspCap));
                measures.add(getMeasure(
                        MeasureBO.SHARED_CORES_ID,
                        layerHashes.get(Short.valueOf((short) 4)),
                        vspCapInCores));
            }
            // An LPAR in a shared pool has 0 dedicated, while a standalone LPAR is dedicated with
            // its own capacity. Checking type 1 is enough because both pool layers are added
            // together.
            if (layerHashes.get((short) 2) != null)
            {
                measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID,
                        layerHashes.get(Short.valueOf((short) 2)),
                        lpar.getLparCapacity()));
                measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID,
                        layerHashes.get(Short.valueOf((short) 2)), lpar
                                .getLparCapacityInCores()));
                if (layerHashes.get((short) 1) != null)
                {
                    measures
                            .add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
                                    layerHashes.get(Short
                                            .valueOf((short) 2)), 0));
                    measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID,
                            layerHashes.get(Short
                                    .valueOf((short) 2)), 0));
                }
                else
                {
                    measures
                            .add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
                                    layerHashes.get(Short
                                            .valueOf((short) 2)), lpar
                                            .getLparCapacity()));
                    measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID,
                            layerHashes.get(Short.valueOf((short) 2)),
                            lpar.getLparCapacityInCores()));
                }
                // The LPAR's capacity counts as shared only when it hosts virtual machines or a
                // guest; otherwise its shared counts are 0.
                if (hwResult.getVirtualMachines().size() > 0
                        || null != hwResult.getVirtualMachineGuest())
                {
                    measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
                            layerHashes.get(Short
                                    .valueOf((short) 2)), lpar
                                    .getLparCapacity()));
                    measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
                            layerHashes.get(Short
                                    .valueOf((short) 2)), lpar
                                    .getLparCapacityInCores()));
                }
                else
                {
                    measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
                            layerHashes.get(Short
                                    .valueOf((short) 2)), 0));
                    measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
                            layerHashes.get(Short
                                    .valueOf((short) 2)), 0));
                }
            }
            
            // Both values start at -100, so a processor count that cannot be derived produces no
            // measure.
            if (layerHashes.get((short) 6) != null)
            {
                long rsetCap = -100;
                long rsetCapInCores = -100;
                // An RSET named "0" is the system RSET and takes the LPAR's capacity, or the
                // node's when there is no LPAR layer.
                if (getLayerName(layers, (short) 6).equals("0"))
                {
                    // System RSET
                    if (layerHashes.get((short) 2) != null)
                    {
                        // LPAR
                        rsetCap = lpar.getLparCapacity();
                        rsetCapInCores = lpar.getLparCapacityInCores();
                    }
                    else
                    {
                        // Dedicated
                        rsetCap = nodeCapacity;
                        rsetCapInCores = nodeCapacityInCores;
                    }
                }
                else
                {
                    // User RSET
                    rsetCapInCores = vmg.getRsetCpuCount() > 0 ? vmg.getRsetCpuCount() : 0;
                    // For a user RSET, cores come from its CPU count, with anything not positive
                    // giving 0. Processors are scaled by the node's ratio with integer division: 8
                    // cores on a node of 4 packages and 16 cores give 8*4/16 = 2, while 3 cores
                    // give 0.
                    if (nodeCapacity > 0 && nodeCapacityInCores > 0)
                    {
                        rsetCap = (rsetCapInCores * nodeCapacity) / nodeCapacityInCores;
                    }
                }
                
                measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID,
                        layerHashes.get(Short.valueOf((short) 6)),
                        rsetCap));
                measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID,
                        layerHashes.get(Short.valueOf((short) 6)),
                        rsetCapInCores));
                
                measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
                        layerHashes.get(Short.valueOf((short) 6)),
                        0));
                measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID,
                        layerHashes.get(Short.valueOf((short) 6)),
                        0));
                
                measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
                        layerHashes.get(Short.valueOf((short) 6)),
                        rsetCap));
                measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
                        layerHashes.get(Short.valueOf((short) 6)),
                        rsetCapInCores));
            }
            
            // The guest is non-null here because a WPAR layer is only added when the guest exists.
            if (layerHashes.get((short) 3) != null)
            {
                long wparCapInCores = vmg.getCapacityInCores();
                long wparCap = -100;
                // Processors are derived the same way as for a user RSET: 4 cores on a node of 2
                // packages and 8 cores give 4*2/8 = 1. Without positive node counts the value
                // stays -100 and no processor measure is built.
                if (nodeCapacity > 0 && nodeCapacityInCores > 0)
                {
                    wparCap = (wparCapInCores * nodeCapacity) / nodeCapacityInCores;
                }
                measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID,
                        layerHashes.get(Short.valueOf((short) 3)),
                        wparCap));
                measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID,
                        layerHashes.get(Short.valueOf((short) 3)),
                        wparCapInCores));
                
                // A WPAR reports only totals; its dedicated and shared counts are all 0.
                measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
                        layerHashes.get(Short.valueOf((short) 3)),
                        0));
                measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID,
                        layerHashes.get(Short.valueOf((short) 3)),
                        0));
                
                measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
                        layerHashes.get(Short.valueOf((short) 3)),
                        0));
                measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
                        layerHashes.get(Short.valueOf((short) 3)),
                        0));
            }
            
            // Logical processors are recorded only when positive, and only on the run layer, which
            // is the last element of the list.
            if (logicalCpu > 0)
            {
                measures.add(getMeasure(MeasureBO.LOGICAL_PROCESSORS_ID,
                        layers.get(layers.size() - 1).getLayerHash(), logicalCpu));
            }            
        }

        trace.exit("getMeasures");
        return measures;
    }
    
    /**
     * Builds one measure for the agent at the scan date, or returns null when the capacity equals
     * the -100 marker. The long is cast to int before the check, so the stored quantity is the
     * truncated int value.
     */
    @SuppressWarnings("cast")
	protected MeasureBO getMeasure(short metricId, String layerHash,
            long capacity)
    {
        MeasureBO measure = null;
        int intCapacity = (int) capacity;
        if (intCapacity != -100)
        {
            measure = new MeasureBO();
            measure.setAgentOid(agent.getOid());
            measure.setMetricOid(metricId);
            measure.setQuantity(intCapacity);
            measure.setLayerHash(layerHash);
            measure.setScanDate(scanDate);
        }
        return measure;
    }
    
    /**
     * Returns the name of the first layer with the given type, or null when none matches.
     */
    private String getLayerName(List<VMBO> layers, short type)
    {
        String name = null;
        for (VMBO layer : layers)
        {
            if (layer.getType() == type)
            {
                name = layer.getLayerName();
                break;
            }
        }
        return name;
    }
}
